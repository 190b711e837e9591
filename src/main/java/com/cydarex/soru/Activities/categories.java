/*
 * Fetches one level of the category tree from the server and shows it in a list. Tapping a row
 * either opens this same screen again with the row's id and title, or opens exam with the id and
 * the option count. The id comes from the "id" extra or, at top level, from the stored class level
 * "sinif", and the stored apicode is sent with the request. A class level of zero or less sends
 * the user to profil first. Parsing happens in the Volley listener, and the adapter and click
 * handler are set only after the whole array has been read.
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

/**
 * Lists the test categories of a class level. A "cat" row opens this screen one level deeper and
 * an "exam" row starts that test.
 */
public class categories extends AppCompatActivity {

    /**
     * Category id sent with the request; it is set once in onCreate, from the extra or from the
     * stored class level.
     */
    String id;

    ListView liste;
    /**
     * Filled in the response callback. The click listener reads rows from it by position, so it
     * must keep the adapter's order.
     */
    ArrayList<category> listdata;
    categoryadapter listadapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categories);

        setTitle(getString(R.string.cat_title));

        // A stored value of 0 or below means no class level has been chosen yet.
        if(Integer.parseInt(PreferencesManager.getPrefData(getApplicationContext(), "sinif")) <= 0) {

            final Intent intent = new Intent(this, profil.class);

            SpannableStringBuilder ssbuilder = new SpannableStringBuilder("Sınıf Seviyesi Seçmelisiniz.");
            // The span covers the whole message and scales it by the dimension's pixel value, so
            // the size factor depends on screen density.
            ssbuilder.setSpan(
                    new RelativeSizeSpan(getResources().getDimension(R.dimen.dp0_5)),
                    0,
                    "Sınıf Seviyesi Seçmelisiniz.".length(),
                    0
            );
            Toast d = Toast.makeText(this, ssbuilder, Toast.LENGTH_SHORT);
            d.show();

            startActivity(intent);
            // finish() only schedules the close; the rest of onCreate still runs, so the request
            // below is still sent.
            finish();

        }

        liste = findViewById(R.id.liste);

        Intent intentus = getIntent();
        // An "id" extra opens that category. Without it the user's class level is used as the id.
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
            // At top level the class level is used as the category id, so sinif "5" requests
            // category 5.
            id = PreferencesManager.getPrefData(getApplicationContext(), "sinif");
        }

        listdata = new ArrayList<category>();

        RequestQueue queue = RequestManager.getQueue(getApplicationContext());

        // Volley delivers onResponse on the main thread, so the list and adapter are set there
        // directly.
        StringRequest request = new StringRequest(Request.Method.GET, URLGenerate.setDefaultURLwithID("categories", PreferencesManager.getPrefData(getApplicationContext(), "apicode"), id), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObj = new JSONObject(response);
                    // getJSONArray and each getString throw if a key is missing, which lands in
                    // the empty catch below. Rows already added stay in listdata, but no adapter
                    // is set, so the list shows nothing.
                    JSONArray jsonarr = jsonObj.getJSONArray("categories");
                    for (int i = 0; i < jsonarr.length(); i++) {
                        JSONObject jsonobj = jsonarr.getJSONObject(i);

                        category cat = new category();

                        // Unlike random, each row keeps the server's background key.
                        cat.setBackground(jsonobj.getString("background"));

                        cat.setId(jsonobj.getString("id"));
                        cat.setTitle(jsonobj.getString("title"));
                        cat.setImg(jsonobj.getString("img"));

                        cat.setType(jsonobj.getString("type"));
                        cat.setOptnum(jsonobj.getString("optnum"));
                        cat.setQues(jsonobj.getString("ques"));
                        cat.setCtrue(jsonobj.getString("ctrue"));
                        cat.setCfalse(jsonobj.getString("cfalse"));
                        cat.setCna(jsonobj.getString("cna"));

                        cat.setCat(jsonobj.getString("cat"));

                        listdata.add(cat);
                    }

                    listadapter = new categoryadapter(getApplicationContext(), R.layout.item_cat, listdata);
                    liste.setAdapter(listadapter);
                    liste.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        // This id parameter shadows the field, so the row's id is read from
                        // listdata instead.
                        public void onItemClick(AdapterView<?> a, View v, int pos, long id) {

                            // Other types do nothing when tapped.
                            if (listdata.get(pos).getType().equals("cat")) {

                                Intent intent = new Intent(categories.this, categories.class);
                                intent.putExtra("id", listdata.get(pos).getId());
                                intent.putExtra("title", listdata.get(pos).getTitle());
                                startActivity(intent);

                            } else if (listdata.get(pos).getType().equals("exam")) {

                                // exam gets the option count as a string extra, exactly as the
                                // server sent optnum.
                                Intent intent = new Intent(categories.this, exam.class);
                                intent.putExtra("id", listdata.get(pos).getId());
                                intent.putExtra("optnum", listdata.get(pos).getOptnum());
                                startActivity(intent);

                            }

                        }
                    });
                }
                catch (Exception ex) {

                }
            }
        }, new Response.ErrorListener() {

            // A network error leaves the list empty and shows no message.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        queue.add(request);

    }

    /**
     * These navigation handlers put the target screen on top without finishing this one.
     */
    public void gohome(View view) {
        final Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }
    public void gotestler(View view) {
        // Opens categories with no extras, so the list starts again at the user's class level.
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
    /**
     * Acts like the system back key and returns to the previous screen on the stack, such as a
     * parent category or home.
     */
    public void goback(View view) {
        onBackPressed();
    }

}
