/*
 * Loads a topic page, addressed by the "id" extra and the stored apicode, into a WebView with
 * JavaScript on. The title comes from the "title" extra. The WebView's pause and resume follow the
 * activity's lifecycle. The remaining public methods are navigation handlers that start other
 * screens or go back.
 */
package com.cydarex.soru.Activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.cydarex.soru.R;
import com.cydarex.soru.Utils.PreferencesManager;
import com.cydarex.soru.Utils.URLGenerate;

/**
 * Shows one topic page in a WebView, loaded by the "id" extra; without it the screen finishes.
 */
public class konudetails extends AppCompatActivity {

    String id;
    /**
     * Assigned in onCreate before the early finish, so onPause and onResume can use it even when
     * no id was given.
     */
    WebView webview;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_konudetails);

        webview = findViewById(R.id.web_view);

        webview.setVerticalScrollBarEnabled(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setDefaultTextEncodingName("utf-8"); //make webview open turkish characters
        // Lets pages that rely on scripts run; the SuppressLint on onCreate silences the lint
        // warning this line raises.
        webview.getSettings().setJavaScriptEnabled(true);

        // Every link the page follows is loaded in this same WebView, never in an outside browser.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loadUrl cancels the original navigation, so each link loads
                // once, here.
                view.loadUrl(url);
                return true;
            }
        });

        Intent intent = getIntent();
        if (intent.hasExtra("id")) {
            // Without a "title" extra, getStringExtra gives null and the title is set to null.
            setTitle(intent.getStringExtra("title"));
            id = intent.getStringExtra("id");
            webview.loadUrl(URLGenerate.setDefaultURLwithID("konudetails", PreferencesManager.getPrefData(getApplicationContext(), "apicode"), id));
        }
        else {
            // No page is loaded and the screen closes.
            finish();
        }
    }

    public void gohome(View view) {
        final Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }
    public void gotestler(View view) {
        final Intent intent = new Intent(this, categories.class);
        startActivity(intent);
    }
    public void goistatistik(View v) {
        final Intent intent = new Intent(this, istatistik.class);
        intent.putExtra("link", "1");
        startActivity(intent);
    }
    public void gofavori(View view) {
        final Intent intent = new Intent(this, favquestions.class);
        startActivity(intent);
    }
    public void goback(View view) {
        onBackPressed();
    }

    @Override
    public void onPause() {
        // Pauses the page's scripts and media while the screen is hidden.
        super.onPause();
        webview.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webview.onResume();
    }

}
