package com.cydarex.soru.Activities;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import com.cydarex.soru.R;
import com.cydarex.soru.Utils.PreferencesManager;

/**
 * Settings: the "sound" switch that the exam screens read before playing answer sounds.
 */
public class settings extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        setTitle("Ayarlar");

        Switch sound = findViewById(R.id.sound);
        // False is used when the value has never been saved.
        sound.setChecked(PreferencesManager.getBoolPrefData(getApplicationContext(), "sound", false));
        // The listener is set after the initial value so that loading does not write it back.
        sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle is saved at once; the exam screens see the new value the next time
                // they read it.
                PreferencesManager.saveBoolPrefData(getApplicationContext(), "sound", isChecked);
            }
        });
    }

}
