/*
 * Chooses the first screen at launch from the stored login data. With an apicode it asks the
 * server for the user record and keeps the class level and ads flag in preferences for other
 * screens. It then replaces itself with home through IntentManager, so back does not return here.
 * Any failure leaves the user on this screen with a toast.
 */
package com.cydarex.soru.Activities;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cydarex.soru.R;
import com.cydarex.soru.Utils.IntentManager;
import com.cydarex.soru.Utils.PreferencesManager;
import com.cydarex.soru.Utils.RequestManager;
import com.cydarex.soru.Utils.URLGenerate;

import org.json.JSONObject;

/**
 * Launcher screen. Without a stored apicode it opens reglog; otherwise it loads the user's class
 * level and ads flag into the preferences and opens the home screen.
 */
public class splash extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        String apicode = PreferencesManager.getPrefData(getApplicationContext(), "apicode");
        // A null apicode is taken to mean the user has not registered.
        if (apicode == null) {
            IntentManager.goActivity(splash.this, reglog.class);
            // return keeps the user request from being sent without a code.
            return;
        }

        RequestQueue queue = RequestManager.getQueue(getApplicationContext());

        // The answer is {"msg":"1","sinif":"5","noads":"0"}; only msg "1" is accepted.
        StringRequest request = new StringRequest(Request.Method.GET, URLGenerate.setUserURL(apicode), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jo = new JSONObject(response);
                    // Any other msg, a missing field or unparsable JSON falls through to the toast
                    // below.
                    if (jo.getString("msg").equals("1")) {
                        PreferencesManager.savePrefData(getApplicationContext(), "sinif", jo.getString("sinif"));
                        PreferencesManager.savePrefData(getApplicationContext(), "noads", jo.getString("noads"));
                        IntentManager.goActivity(splash.this, MainActivity.class);
                        // return skips the failure toast after a good answer.
                        return;
                    }
                } catch (Exception e) {
                }
                Toast.makeText(splash.this, "Kullanıcı bilgileri alınamadı.", Toast.LENGTH_SHORT).show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors get a different message from a bad answer; the screen
                // stays open and nothing retries.
                Toast.makeText(splash.this, "Sunucuya bağlanılamadı.", Toast.LENGTH_SHORT).show();
            }
        });

        queue.add(request);
    }

}
