/*
 * Shows the result of a finished exam from values passed in the launching Intent and, unless the
 * saniye2 extra is "0", reports the answers to the server and stores the totals locally. onCreate
 * asks for an in-app review, sets fonts, and adds a banner ad when the noads preference is "0". It
 * then reads ds, ys, bos, tid, point, saniye and saniye2, formats saniye as hours, minutes and
 * seconds, and computes the score. sendpoint turns every tmpques row into a Base64 JSON payload
 * for a GET request, and examcat gets an update or an insert keyed by tid. The two buttons either
 * leave for categories or open listquestions with the same extras.
 */
package com.cydarex.soru.Activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.cydarex.soru.Dbmodels.examcat;
import com.cydarex.soru.Dbmodels.tmpques;
import com.cydarex.soru.R;
import com.cydarex.soru.Utils.IntentManager;
import com.cydarex.soru.Utils.PreferencesManager;
import com.cydarex.soru.Utils.RequestManager;
import com.cydarex.soru.Utils.TypefaceManager;
import com.cydarex.soru.Utils.URLGenerate;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class examresult extends AppCompatActivity{

    /**
     * Raw Intent extras kept as strings in fields so the sorularigor click listener can forward
     * them to listquestions after onCreate returns.
     */
    String ds,ys,bos,tid,saniyetxt,saniyetxt2;
    TextView tv_point,dogru,yanlis,bosum,bitir,saniye,saat,dakika,txt1,txt2,txt3,sorularigor;
    /**
     * Sum of ds, ys and bos, assigned in onCreate before sendpoint is called, which then reads it
     * for the request URL.
     */
    int toplam;
    WebView webview;
    String point;

    private ReviewManager reviewManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examresult);
        // The review manager has to exist before showRateApp runs, because that method calls it at
        // once.
        reviewManager = ReviewManagerFactory.create(this);
        showRateApp();

        tv_point =findViewById(R.id.tv_point);
        dogru =findViewById(R.id.dogru);
        yanlis =findViewById(R.id.yanlis);
        bosum =findViewById(R.id.bosum);
        bitir =findViewById(R.id.bitir);
        txt1 =findViewById(R.id.txt1);
        txt2 =findViewById(R.id.txt2);
        txt3 =findViewById(R.id.txt3);
        saniye =findViewById(R.id.saniye);
        saat =findViewById(R.id.saat);
        dakika =findViewById(R.id.dakika);
        sorularigor=findViewById(R.id.sorularigor);

        tv_point.setTypeface(TypefaceManager.SemiBold(getApplicationContext()));
        bitir.setTypeface(TypefaceManager.Light(getApplicationContext()),Typeface.BOLD);
        sorularigor.setTypeface(TypefaceManager.Light(getApplicationContext()),Typeface.BOLD);
        txt1.setTypeface(TypefaceManager.Book(getApplicationContext()));
        txt2.setTypeface(TypefaceManager.Book(getApplicationContext()));
        txt3.setTypeface(TypefaceManager.Book(getApplicationContext()));
        saniye.setTypeface(TypefaceManager.Medium(getApplicationContext()));
        saat.setTypeface(TypefaceManager.Medium(getApplicationContext()));
        dakika.setTypeface(TypefaceManager.Medium(getApplicationContext()));
        dogru.setTypeface(TypefaceManager.Medium(getApplicationContext()));
        yanlis.setTypeface(TypefaceManager.Medium(getApplicationContext()));
        bosum.setTypeface(TypefaceManager.Medium(getApplicationContext()));


        // The ad view is created only when noads equals "0"; any other value leaves the adView
        // container empty.
        String ads = PreferencesManager.getPrefData(getApplicationContext(),"noads");
        if(ads.equals("0")){
            // banner ad
            AdView mAdView = new AdView(this);
            mAdView.setAdSize(AdSize.LARGE_BANNER);
            mAdView.setAdUnitId(getString(R.string.banner));

            FrameLayout layout = findViewById(R.id.adView);
            layout.addView(mAdView);

            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }

        Intent intent =getIntent();
        // Unless all six of these extras are present, nothing is read: the labels keep their
        // layout text and nothing is sent or saved.
        if(intent.hasExtra("saniye") && intent.hasExtra("ds") && intent.hasExtra("ys") && intent.hasExtra("bos") && intent.hasExtra("tid") && intent.hasExtra("point") ) {
            ds = intent.getStringExtra("ds");
            ys = intent.getStringExtra("ys");
            bos = intent.getStringExtra("bos");
            tid = intent.getStringExtra("tid");
            point = intent.getStringExtra("point");
            saniyetxt = intent.getStringExtra("saniye");
            saniyetxt2 = intent.getStringExtra("saniye2");
            // Formatting in UTC makes the Date act as a duration: saniye "3725" becomes 3725000
            // ms, formatted as 01:02:05, so saat shows 01, dakika 02 and saniye 05. A non-numeric
            // value is caught here and the three time labels stay as they were.
            try{
                TimeZone tz = TimeZone.getTimeZone("UTC");
                SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
                df.setTimeZone(tz);
                String time = df.format(new Date(Integer.parseInt(saniyetxt)*1000));
                String[] splited = time.split(":");

                saat.setText(splited[0]);
                dakika.setText(splited[1]);
                saniye.setText(splited[2]);
            }catch(Exception e){

            }

            // These parses are outside the try above, so a non-numeric ds, ys or bos throws out of
            // onCreate.
            int ds2=Integer.parseInt(ds);
            int ys2=Integer.parseInt(ys);
            int bos2=Integer.parseInt(bos);
            toplam = ds2+ys2+bos2;
            // Integer percentage of ds over the total, truncated toward zero. With ds 7, ys 2 and
            // bos 1, toplam is 10 and puan is 70. With ds 2 out of 3, puan is 66. The point extra
            // plays no part in this value.
            int puan=(ds2*100)/toplam;

            tv_point.setText(String.valueOf(puan));
            dogru.setText(String.valueOf(ds));
            yanlis.setText(String.valueOf(ys));
            bosum.setText(String.valueOf(bos));

            // When saniye2 is "0" the screen only displays the result: no request is sent and
            // examcat is left untouched.
            if(!saniyetxt2.equals("0")){
                sendpoint();
                // Upsert by tid: if a row for this tid exists, its ts, ds, ys and bos are
                // overwritten with this result; otherwise a new row is inserted.
                List<examcat> queryList = examcat.find(examcat.class,"tid = ?",tid);
                if (queryList.size() > 0) {
                    examcat.executeQuery("UPDATE examcat SET ts=?, ds=?, ys=?, bos=? WHERE tid=?", String.valueOf(toplam), ds, ys, bos, tid);
                } else {
                    examcat.executeQuery("INSERT INTO examcat (tid,ds,ys,bos,ts) VALUES (?,?,?,?,?);", tid, ds, ys, bos, String.valueOf(toplam));
                }
            }

        }

        // Goes to categories through IntentManager; with back disabled, this and sorularigor are
        // the ways off the screen.
        bitir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentManager.goActivity(examresult.this, categories.class);
            }
        });

        sorularigor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes on the values this screen received so listquestions gets the same result
                // data; saniye2 is not forwarded.
                Intent intent = new Intent(examresult.this, listquestions.class);
                intent.putExtra("ds",String.valueOf(ds));
                intent.putExtra("ys",String.valueOf(ys));
                intent.putExtra("bos",String.valueOf(bos));
                intent.putExtra("tid",tid);
                intent.putExtra("point",point);
                intent.putExtra("saniye",saniyetxt);
                startActivity(intent);
            }
        });

    }


    @Override
    public void onBackPressed() {
        // back navigation is disabled on the result screen
    }


    /**
     * Requests a review flow from the Play review API and launches it only if that request
     * succeeds. Failures and the launch outcome are ignored, and whether a dialog actually appears
     * is decided by the library.
     */
    public void showRateApp(){

        Task<ReviewInfo> request = reviewManager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if(task.isSuccessful()){
                ReviewInfo info = task.getResult();
                reviewManager.launchReviewFlow(this,info).addOnCompleteListener(task1 -> {
                });
            }
        });

    }


    /**
     * Builds {"answer":[{id,ans,uans,ansval},...]} with one object per tmpques row. The JSON
     * string is encoded as UTF-8, then as Base64 with DEFAULT flags, which wrap long output with
     * line breaks. The result is passed to URLGenerate.setSendAnsURL with the apicode and sinif
     * preferences, toplam and tid. An empty table still sends an empty answer array.
     */
    void sendpoint() {

        try {
            JSONObject postData = new JSONObject();

            JSONArray answer = new JSONArray();

            List<tmpques> ans = tmpques.listAll(tmpques.class);
            if(ans.size()>0){
                for (int i = 0; i < ans.size(); i++) {
                    tmpques ans2 = ans.get(i);
                    JSONObject posts1 = new JSONObject();
                    posts1.put("id",ans2.getQid());
                    posts1.put("ans",ans2.getAns());
                    posts1.put("uans",ans2.getUans());
                    posts1.put("ansval",ans2.getAnsval());
                    answer.put(posts1);
                }
            }
            postData.put("answer",answer);
            String finalanss = postData.toString();
            byte[] data = finalanss.getBytes("UTF-8");
            String finaldata = Base64.encodeToString(data,Base64.DEFAULT);

            RequestQueue queue = RequestManager.getQueue(getApplicationContext());

            String apicode = PreferencesManager.getPrefData(getApplicationContext(), "apicode");
            String sinif = PreferencesManager.getPrefData(getApplicationContext(), "sinif");

            // The request uses GET, so the whole payload travels in the URL that URLGenerate
            // builds. The response is parsed into a JSONObject but not read further, and network
            // errors are ignored.
            StringRequest stringRequest = new StringRequest(Request.Method.GET, URLGenerate.setSendAnsURL(apicode,finaldata,String.valueOf(toplam),tid,sinif), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject obj = new JSONObject(response);

                    } catch (Exception e) {

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });

            // Queued on the queue obtained from RequestManager; sendpoint returns before the
            // request completes.
            queue.add(stringRequest);

        } catch (Exception e) {
        }

    }


}
