/*
 * Lists topic categories fetched from the server for one parent id and routes taps by entry type.
 * onCreate first redirects to profil if the sinif preference is zero or less. It then takes the
 * parent id from the Intent's id extra, or from sinif at top level. A GET request built by
 * URLGenerate.setDefaultURLwithID returns a konucategories array whose rows become konucat
 * entries. The adapter and click listener are attached only after the whole response parses, and
 * tapping a cat row reopens this activity one level deeper.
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
import com.cydarex.soru.Adapters.konucatadapter;
import com.cydarex.soru.Models.konucat;
import com.cydarex.soru.R;
import com.cydarex.soru.Utils.PreferencesManager;
import com.cydarex.soru.Utils.RequestManager;
import com.cydarex.soru.Utils.URLGenerate;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Topic category list. Entries of type "konu" open topic details, entries of type "video" open the
 * video page, and entries of type "cat" open this same screen again one level deeper.
 */
public class konucategories extends AppCompatActivity {

    ListView liste;
    ArrayList<konucat> listdata;
    konucatadapter listadapter;

    String id;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_konucategories);

        setTitle(getString(R.string.cat_title));

        // sinif must be a numeric string. A value of zero or less shows a toast, starts profil and
        // calls finish, but the rest of onCreate still runs and sends the request.
        int sinif = Integer.parseInt(PreferencesManager.getPrefData(getApplicationContext(),"sinif"));
        if(sinif<=0){
            Intent intent = new Intent(this, profil.class);
            SpannableStringBuilder str = new SpannableStringBuilder("Sınıf Seviyesi Seçmelisiniz.");
            // The span covers characters 0 to 28, the full 28-character message, and uses the
            // dp0_5 dimension, in pixels, as the relative size factor.
            str.setSpan(new RelativeSizeSpan(getResources().getDimension(R.dimen.dp0_5)), 0, 28, 0);
            Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
            startActivity(intent);
            finish();
        }

        liste = findViewById(R.id.liste);

        Intent intent = getIntent();
        // A child screen gets its id, and optionally its title, from the tapped cat row. The
        // top-level screen uses sinif as the parent id and keeps the default title.
        if(intent.hasExtra("id")){
            id = intent.getStringExtra("id");
            if(intent.hasExtra("title")){
                setTitle(intent.getStringExtra("title"));
            }else{
                setTitle(getString(R.string.cat_title));
            }
        }else{
            id = PreferencesManager.getPrefData(getApplicationContext(),"sinif");
        }

        // Filled only inside the response callback, so the list shows nothing until the response
        // arrives.
        listdata = new ArrayList<>();

        RequestQueue queue = RequestManager.getQueue(getApplicationContext());

        String apicode = PreferencesManager.getPrefData(getApplicationContext(), "apicode");

        // The response must be a JSON object holding a konucategories array, and every row needs
        // all seven string fields. If any field is missing, getString throws, the catch swallows
        // it, and no adapter is set, so the screen stays empty.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URLGenerate.setDefaultURLwithID("konucategories",apicode,id), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    JSONArray konucategories = obj.getJSONArray("konucategories");
                    for(int i = 0;i<konucategories.length();i++) {
                        JSONObject row = konucategories.getJSONObject(i);
                        konucat entry = new konucat();
                        String type = new String(row.getString("type").getBytes("UTF-8"), "UTF-8");
                        entry.setId(new String(row.getString("id").getBytes("UTF-8"), "UTF-8"));
                        entry.setTitle(new String(row.getString("title").getBytes("UTF-8"), "UTF-8"));
                        entry.setImg(new String(row.getString("img").getBytes("UTF-8"), "UTF-8"));
                        entry.setType(type);
                        entry.setCat(new String(row.getString("cat").getBytes("UTF-8"), "UTF-8"));
                        entry.setView(new String(row.getString("view").getBytes("UTF-8"), "UTF-8"));
                        entry.setBackground(new String(row.getString("background").getBytes("UTF-8"), "UTF-8"));
                        listdata.add(entry);
                    }
                    // Built only after every row has parsed, using the application context and the
                    // item_konucat row layout.
                    listadapter = new konucatadapter(getApplicationContext(),R.layout.item_konucat,listdata);
                    liste.setAdapter(listadapter);
                    liste.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,int position, long id) {

                            // "video" rows open videodetails; types other than "konu", "video" and
                            // "cat" do nothing when tapped.
                            if(listdata.get(position).getType().equals("konu")){

                                // Each target activity receives the tapped row's id and title as
                                // string extras.
                                Intent intent = new Intent(getApplicationContext(), konudetails.class);
                                intent.putExtra("id", listdata.get(position).getId());
                                intent.putExtra("title", listdata.get(position).getTitle());
                                startActivity(intent);

                            }else if(listdata.get(position).getType().equals("video")){

                                Intent intent = new Intent(getApplicationContext(), videodetails.class);
                                intent.putExtra("id", listdata.get(position).getId());
                                intent.putExtra("title", listdata.get(position).getTitle());
                                startActivity(intent);

                            }else if(listdata.get(position).getType().equals("cat")){

                                // Reopens this same class with the row's id as the parent, so the
                                // new screen requests that category's children and shows its
                                // title.
                                Intent intent = new Intent(getApplicationContext(), konucategories.class);
                                intent.putExtra("id", listdata.get(position).getId());
                                intent.putExtra("title", listdata.get(position).getTitle());
                                startActivity(intent);

                            }

                        }
                    });

                } catch (Exception e) {
                }
            }
        }, new Response.ErrorListener() {
            // Network failures leave the list empty and show no message.
            @Override
            public void onErrorResponse(VolleyError error) {}
        });

        queue.add(stringRequest);

    }



    /**
     * Click handlers for the bottom navigation; each starts a new activity and leaves this one on
     * the back stack.
     */
    public void gohome(View view){
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    public void gotestler(View view){
        Intent intent = new Intent(this, categories.class);
        startActivity(intent);
    }

    /**
     * Passes link "1" so istatistik loads istatistik.php.
     */
    public void goistatistik(View view){
        Intent intent = new Intent(this, istatistik.class);
        intent.putExtra("link","1");
        startActivity(intent);
    }

    public void gofavori(View view){
        Intent intent = new Intent(this, favquestions.class);
        startActivity(intent);
    }

    public void goback(View view){
        onBackPressed();
    }


    /**
     * Default back behaviour: finishes this screen and returns to the previous category level or
     * whatever launched it.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
