/*
 * Lists the categories for a class level fetched from the server, and opens rndcategories for the
 * tapped one. It first requires the stored class level ("sinif") to be above zero; otherwise it
 * toasts and opens profil. The id sent comes from the launching intent's "id" extra, or falls back
 * to the stored class level, and it goes with the apicode in a GET request on the shared Volley
 * queue. The JSON reply fills category models that back the ListView, and a tap passes the tapped
 * item's id on.
 */
package com.cydarex.soru.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cydarex.soru.Adapters.categoryadapter;
import com.cydarex.soru.Models.category;
import com.cydarex.soru.R;
import com.cydarex.soru.Utils.PreferencesManager;
import com.cydarex.soru.Utils.RequestManager;
import com.cydarex.soru.Utils.URLGenerate;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class random extends AppCompatActivity {

    /**
     * Id sent in the request: the "id" extra when present, else the "sinif" preference.
     */
    String id;

    ListView liste;
    /**
     * Filled in onResponse and indexed by list position in the click listener, so its order must
     * match the adapter's.
     */
    ArrayList<category> listdata;
    categoryadapter listadapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categories);

        setTitle(getString(R.string.cat_title));

        // parseInt throws NumberFormatException when the stored text is not a number. A value of
        // zero or less means no class has been chosen.
        if(Integer.parseInt(PreferencesManager.getPrefData(getApplicationContext(), "sinif")) <= 0) {

            final Intent intent = new Intent(this, profil.class);

            SpannableStringBuilder ssbuilder = new SpannableStringBuilder("Sınıf Seviyesi Seçmelisiniz.");
            ssbuilder.setSpan(
                    new RelativeSizeSpan(getResources().getDimension(R.dimen.dp0_5)),
                    0,
                    "Sınıf Seviyesi Seçmelisiniz.".length(),
                    0
            );
            Toast d = Toast.makeText(this, ssbuilder, Toast.LENGTH_SHORT);
            d.show();

            startActivity(intent);
            // finish closes this screen so that going back from profil does not return here.
            finish();

        }

        liste = findViewById(R.id.liste);

        Intent intentus = getIntent();
        // With an "id" extra, the title comes from a "title" extra when given, else it falls back
        // to cat_title; without an "id" extra, the title stays as set above.
        if (intentus.hasExtra("id")) {
            id = intentus.getStringExtra("id");
            if (intentus.hasExtra("title")) {
                setTitle(intentus.getStringExtra("title"));
            }
            else {
                setTitle(getString(R.string.cat_title));
            }
        }
        else {
            // With no "id" extra, the user's stored class level is the id sent to the server.
            id = PreferencesManager.getPrefData(getApplicationContext(), "sinif");
        }

        listdata = new ArrayList<category>();

        // The request goes on the app's one shared queue.
        RequestQueue queue = RequestManager.getQueue(getApplicationContext());

        // URLGenerate builds the address from the "categories" name, the apicode and the id chosen
        // above.
        StringRequest request = new StringRequest(Request.Method.GET, URLGenerate.setDefaultURLwithID("categories", PreferencesManager.getPrefData(getApplicationContext(), "apicode"), id), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObj = new JSONObject(response);
                    // The reply must contain a "categories" array. A missing array or field
                    // throws, and the empty catch leaves the list unset.
                    JSONArray jsonarr = jsonObj.getJSONArray("categories");
                    for (int i = 0; i < jsonarr.length(); i++) {
                        JSONObject jsonobj = jsonarr.getJSONObject(i);

                        category cat = new category();

                        // Encoding to UTF-8 bytes and decoding them as UTF-8 gives back the same
                        // text. Because the adapter is attached only after the loop, one item
                        // missing a field means nothing is shown at all.
                        String cattype = new String(jsonobj.getString("type").getBytes("UTF-8"), "UTF-8");
                        String catid = new String(jsonobj.getString("id").getBytes("UTF-8"), "UTF-8");

                        // Every category gets the same "fusya" background value, whatever its
                        // type.
                        cat.setBackground("fusya");

                        cat.setId(catid);
                        cat.setTitle(new String(jsonobj.getString("title").getBytes("UTF-8"), "UTF-8"));
                        cat.setImg(new String(jsonobj.getString("img").getBytes("UTF-8"), "UTF-8"));

                        cat.setType(cattype);
                        cat.setOptnum(new String(jsonobj.getString("optnum").getBytes("UTF-8"), "UTF-8"));
                        cat.setQues(new String(jsonobj.getString("ques").getBytes("UTF-8"), "UTF-8"));
                        cat.setCtrue(new String(jsonobj.getString("ctrue").getBytes("UTF-8"), "UTF-8"));
                        cat.setCfalse(new String(jsonobj.getString("cfalse").getBytes("UTF-8"), "UTF-8"));
                        cat.setCna(new String(jsonobj.getString("cna").getBytes("UTF-8"), "UTF-8"));

                        cat.setCat(new String(jsonobj.getString("cat").getBytes("UTF-8"), "UTF-8"));

                        listdata.add(cat);
                    }

                    // The adapter is built only after every item has been parsed, so the list
                    // appears all at once.
                    listadapter = new categoryadapter(getApplicationContext(), R.layout.item_cat, listdata);
                    liste.setAdapter(listadapter);
                    liste.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        // This lambda's id parameter shadows the activity's id field; the id
                        // passed on is the tapped model's own.
                        public void onItemClick(AdapterView<?> a, View v, int pos, long id) {

                            final Intent intent = new Intent(getApplicationContext(), rndcategories.class);
                            intent.putExtra("id", listdata.get(pos).getId());
                            startActivity(intent);

                        }
                    });
                }
                catch (Exception ex) {

                }
            }
        }, new Response.ErrorListener() {

            // Network errors are dropped, which leaves the list empty with no message.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        // Volley runs the request in the background and delivers onResponse on the main thread,
        // where the ListView can be touched.
        queue.add(request);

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
    public void onBackPressed() {
        super.onBackPressed();
    }

}
