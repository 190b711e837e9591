/*
 * Lets the user pick several categories and a question count, then starts rndexam with them. After
 * the same class-level check used by the category list, it shows a banner ad when "noads" is "0".
 * It then fetches the categories for the "id" extra into a grid, where each tap toggles an item's
 * selected flag between "0" and "1". A dialog sets sorusay to one of four count strings and
 * updates the subtitle. The go button joins the selected ids with commas and passes them as "cat",
 * with the count as "limit"; with nothing selected it shows a toast instead.
 */
package com.cydarex.soru.Activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.cydarex.soru.Adapters.rndcategoryadapter;
import com.cydarex.soru.Models.rndcategory;
import com.cydarex.soru.R;
import com.cydarex.soru.Utils.PreferencesManager;
import com.cydarex.soru.Utils.RequestManager;
import com.cydarex.soru.Utils.TypefaceManager;
import com.cydarex.soru.Utils.URLGenerate;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class rndcategories extends AppCompatActivity {

    /**
     * Read from the "id" extra in getlist; it is null when the extra is absent.
     */
    String id;

    /**
     * The selected flags on these items are the state the go button reads to build the category
     * list.
     */
    ArrayList<rndcategory> listdata;
    rndcategoryadapter listadapter;

    GridView liste;

    ImageView btngo;

    TextView tv_subtitle;

    LinearLayout kacsoru;

    /**
     * Starts at "10" so an exam can begin without opening the count dialog. It is passed on as a
     * string and not parsed here.
     */
    String sorusay = "10";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rndcategories);

        setTitle(getString(R.string.rndcat_title));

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
            finish();

        }

        // The banner appears only when the preference is exactly "0"; any other value leaves the
        // ad container empty.
        if(PreferencesManager.getPrefData(getApplicationContext(), "noads").equals("0")) {

            AdView adView = new AdView(this);
            // The banner is built in code and added to the adView container below.
            adView.setAdSize(AdSize.LARGE_BANNER);
            adView.setAdUnitId(getString(R.string.banner));

            AdRequest adRequest = new AdRequest.Builder().build();
            if (adView.getAdSize() != null
                    || adView.getAdUnitId() != null) {
                adView.loadAd(adRequest);
            }

            LinearLayout layout = findViewById(R.id.adView);
            layout.addView(adView);

        }


        tv_subtitle = findViewById(R.id.tv_subtitle);

        liste = findViewById(R.id.liste);

        btngo = findViewById(R.id.btngo);

        kacsoru = findViewById(R.id.kacsoru);

        tv_subtitle.setTypeface(TypefaceManager.Book(getApplicationContext()));

        // Runs after the views are found, because the response handler sets the adapter on liste.
        getlist();

        kacsoru.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builderSingle = new AlertDialog.Builder(rndcategories.this);
                builderSingle.setTitle(getString(R.string.rndcat_tv));

                final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(rndcategories.this, android.R.layout.select_dialog_singlechoice);

                // The add order fixes the which index in the click handler: 0 is num_5, 1 is
                // num_10, 2 is num_15, 3 is num_20.
                arrayAdapter.add(getString(R.string.num_5));
                arrayAdapter.add(getString(R.string.num_10));
                arrayAdapter.add(getString(R.string.num_15));
                arrayAdapter.add(getString(R.string.num_20));

                builderSingle.setNegativeButton(getString(R.string.exam_alert_wq_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            String strName = arrayAdapter.getItem(which);

                            // The count is the displayed text itself. For example, if num_15 read
                            // "15", the "limit" extra would be "15".
                            sorusay = strName;
                            // The "#" in the template is replaced by the count. For example, a
                            // template of "# soru" with "20" picked would read "20 soru".
                            tv_subtitle.setText(getString(R.string.rndcat_tvtxt).replace("#", strName));
                        }
                        catch (SecurityException ex) { }
                    }
                });

                builderSingle.show();

            }

        });

        btngo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {

                try {

                    // Each selected id is followed by a comma. For example, with ids "3" and "7"
                    // selected, cats becomes "3,7,", and removeLastChar turns it into "3,7".
                    String cats = "";
                    for (int i = 0; i < listdata.size(); i++) {
                        if (listdata.get(i).getSelected().equals("1")) {
                            cats += listdata.get(i).getId()+",";
                        }
                    }

                    String catids = removeLastChar(cats);
                    // An empty result means no category is selected, including when the list has
                    // not loaded yet.
                    if (catids.length() < 1) {
                        SpannableStringBuilder ssbuilder = new SpannableStringBuilder(getString(R.string.rndcat_alert_select));
                        ssbuilder.setSpan(
                                new RelativeSizeSpan(getResources().getDimension(R.dimen.dp0_5)),
                                0,
                                getString(R.string.rndcat_alert_select).length(),
                                0
                        );
                        Toast d = Toast.makeText(rndcategories.this, ssbuilder, Toast.LENGTH_SHORT);
                        d.show();
                    }
                    else {

                    // A count string with no characters is refused with its own toast before the
                    // exam starts.
                    if(sorusay.length() < 1) {
                        SpannableStringBuilder ssbuilder = new SpannableStringBuilder(getString(R.string.rndcat_alert_select_ques));
                        ssbuilder.setSpan(
                                new RelativeSizeSpan(getResources().getDimension(R.dimen.dp0_5)),
                                0,
                                getString(R.string.rndcat_alert_select_ques).length(),
                                0
                        );
                        Toast d = Toast.makeText(rndcategories.this, ssbuilder, Toast.LENGTH_SHORT);
                        d.show();
                    }
                    else {
                        final Intent intent = new Intent(getApplicationContext(), rndexam.class);
                        intent.putExtra("limit", sorusay); intent.putExtra("cat", catids); startActivity(intent);
                    }
                }

                } catch (Exception ex) {
                    // Any exception while building the selection shows the same select-categories
                    // toast as an empty selection.
                    SpannableStringBuilder ssbuilder = new SpannableStringBuilder(getString(R.string.rndcat_alert_select));
                    ssbuilder.setSpan(
                            new RelativeSizeSpan(getResources().getDimension(R.dimen.dp0_5)),
                            0,
                            getString(R.string.rndcat_alert_select).length(),
                            0
                    );
                    Toast d = Toast.makeText(rndcategories.this, ssbuilder, Toast.LENGTH_SHORT);
                    d.show();
                }

            }
        });

    }

    /**
     * Returns null or empty input unchanged; otherwise it drops exactly one trailing character,
     * which removes the last comma from the joined ids.
     */
    public String removeLastChar(String s) {
        if (s == null || s.length() == 0) {
            return s;
        }
        return s.substring(0, s.length()-1);
    }

    /**
     * Creates a fresh list, reads the "id" extra, and requests the "rndcategories" data with the
     * apicode. It fills the grid only once every item has parsed, and it wires the toggle on tap.
     */
    void getlist() {

        // The list exists before the reply arrives, so pressing go early finds no selection and
        // shows a toast.
        listdata = new ArrayList<rndcategory>();

        Intent intent = getIntent();
        id = intent.getStringExtra("id");

        RequestQueue queue = RequestManager.getQueue(getApplicationContext());

        StringRequest request = new StringRequest(Request.Method.GET, URLGenerate.setDefaultURLwithID("rndcategories", PreferencesManager.getPrefData(getApplicationContext(), "apicode"), id), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObj = new JSONObject(response);
                    JSONArray jsonarr = jsonObj.getJSONArray("rndcategories");
                    for (int i = 0; i < jsonarr.length(); i++) {
                        JSONObject jsonobj = jsonarr.getJSONObject(i);

                        rndcategory cat = new rndcategory();

                        cat.setId(new String(jsonobj.getString("id").getBytes("UTF-8"), "UTF-8"));
                        cat.setImg(new String(jsonobj.getString("img").getBytes("UTF-8"), "UTF-8"));
                        cat.setTitle(new String(jsonobj.getString("title").getBytes("UTF-8"), "UTF-8"));
                        // Each item starts unselected, so a new load has nothing chosen.
                        cat.setSelected("0");

                        listdata.add(cat);
                    }

                    listadapter = new rndcategoryadapter(getApplicationContext(), R.layout.item_rndcat, listdata);
                    liste.setAdapter(listadapter);
                    liste.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        public void onItemClick(AdapterView<?> a, View v, int pos, long id) {

                            // Each tap flips the flag between "0" and "1", so tapping the same
                            // cell twice returns it to unselected.
                            if (listdata.get(pos).getSelected().equals("1")) {
                                listdata.get(pos).setSelected("0");
                            }
                            else {
                                listdata.get(pos).setSelected("1");
                            }
                            // Tells the grid to redraw from the updated models so the new
                            // selection state shows.
                            listadapter.notifyDataSetChanged();

                        }
                    });
                }
                catch (Exception ex) {

                }
            }
        }, new Response.ErrorListener() {

            // Errors are dropped, which leaves the grid empty; go then reports that nothing is
            // selected.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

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
        // Only defers to the default back handling; goback above routes through here.
        super.onBackPressed();
    }

}
