/*
 * Registers the device as a guest when the screen opens, and stores the returned apicode, which
 * other screens send with their requests. The class string resource goes into the registration
 * URL. A reply "msg" of "1" (new account) or "9" (existing account) saves the apicode, opens
 * splash and shows a matching toast. A network error toasts and closes the screen, and back
 * presses are ignored.
 */
package com.cydarex.soru.Activities;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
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

import org.json.JSONException;
import org.json.JSONObject;

public class reglog extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reglog);

        RequestQueue queue = RequestManager.getQueue(getApplicationContext());

        // The class value comes from a string resource, not from the user's stored preference.
        String sinif = getString(R.string.sinif);

        StringRequest request = new StringRequest(Request.Method.GET, URLGenerate.setRegisterGuestURL(sinif), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jo = new JSONObject(response);

                    // Any "msg" other than "1" or "9" takes neither branch, and the screen stays
                    // open.
                    if (jo.getString("msg").equals("1")) {

                        // The apicode is saved under the same key that profil and the category
                        // screens read.
                        PreferencesManager.savePrefData(getApplicationContext(), "apicode", jo.getString("apicode"));
                        IntentManager.goActivity(reglog.this, splash.class);

                        SpannableStringBuilder ssbuilder = new SpannableStringBuilder(getString(R.string.alert_login_success));
                        ssbuilder.setSpan(
                                new RelativeSizeSpan(getResources().getDimension(R.dimen.dp0_5)),
                                0,
                                getString(R.string.alert_login_success).length(),
                                0
                        );
                        Toast d = Toast.makeText(reglog.this, ssbuilder, Toast.LENGTH_SHORT);
                        d.show();
                    } else if (jo.getString("msg").equals("9")) {
                        // Cihaza ait hesap varsa
                        PreferencesManager.savePrefData(getApplicationContext(), "apicode", jo.getString("apicode"));
                        // Like the "1" branch, this stores the account's apicode and moves on to
                        // splash.
                        IntentManager.goActivity(reglog.this, splash.class);

                        SpannableStringBuilder ssbuilder = new SpannableStringBuilder("Bu cihaza ait bir hesap zaten var");
                        ssbuilder.setSpan(
                                new RelativeSizeSpan(getResources().getDimension(R.dimen.dp0_5)),
                                0,
                                "Bu cihaza ait bir hesap zaten var".length(),
                                0
                        );
                        Toast d = Toast.makeText(reglog.this, ssbuilder, Toast.LENGTH_SHORT);
                        d.show();
                    }
                } catch (JSONException e) {

                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Back is ignored here, so a failed registration says so and closes the screen.
                Toast.makeText(reglog.this, "Sunucuya bağlanılamadı.", Toast.LENGTH_SHORT).show();
                finish();
            }
        });

        queue.add(request);

    }

    /**
     * Without the super call, the press has no effect; finish in the error listener is what closes
     * the screen.
     */
    @Override
    public void onBackPressed() {

    }

}
