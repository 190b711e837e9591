/*
 * Button handlers that take the clicked View and start another screen without finishing this one.
 * Three of them reach the same istatistik screen through golink and differ only in the extra they
 * pass.
 */
package com.cydarex.soru.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.cydarex.soru.R;

/**
 * Home screen: one button per section. Each opens its screen and home stays on the back stack.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    /**
     * The View parameter is unused. It matches the signature that a layout's android:onClick
     * attribute requires, so if the layout binds these handlers by name, the names and the (View)
     * parameter must stay as they are.
     */
    public void gotestler(View view) {
        startActivity(new Intent(this, categories.class));
    }

    public void gorandom(View view) {
        startActivity(new Intent(this, random.class));
    }

    public void gokonular(View view) {
        startActivity(new Intent(this, konucategories.class));
    }

    public void goistatistik(View view) {
        golink("1");
    }

    public void gosayac(View view) {
        golink("2");
    }

    public void gooyunlar(View view) {
        golink("3");
    }

    public void gofavori(View view) {
        startActivity(new Intent(this, favquestions.class));
    }

    public void goprofil(View view) {
        startActivity(new Intent(this, profil.class));
    }

    public void goayarlar(View view) {
        startActivity(new Intent(this, settings.class));
    }

    /**
     * istatistik picks its page by "link": 1 statistics, 2 counter, 3 games.
     */
    void golink(String link) {
        Intent intent = new Intent(this, istatistik.class);
        intent.putExtra("link", link);
        startActivity(intent);
    }

}
