/*
 * Shows the questions of test tid one at a time, with the option matching the answer and any
 * stored choice marked, and lets the user step back and forth, report a question and toggle it as
 * a favourite. onCreate calls inits, which binds the views and reads the intent extras. Only when
 * all six extras are present does it fetch the list through getquestions and wire the buttons in
 * setclickevents. The response fills questionlist and calls sorucek, which draws
 * questionlist[soruid]; the previous and next handlers move soruid and redraw through the same
 * method. soruidm counts moves and, with the noads preference, decides when an interstitial loaded
 * by setAds is shown first.
 */
package com.cydarex.soru.Activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.cydarex.soru.Dbmodels.favqueslog;
import com.cydarex.soru.Dbmodels.tmpques;
import com.cydarex.soru.Models.questionslist;
import com.cydarex.soru.R;
import com.cydarex.soru.Utils.IntentManager;
import com.cydarex.soru.Utils.PreferencesManager;
import com.cydarex.soru.Utils.RequestManager;
import com.cydarex.soru.Utils.TypefaceManager;
import com.cydarex.soru.Utils.URLGenerate;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class listquestions  extends AppCompatActivity {

    /**
     * Bound to the same view id as questionImage; sorucek reaches that view through findViewById
     * as a PhotoView rather than through either field.
     */
    ImageView question;

    ImageView exam_wrong;
    ImageView exam_next;
    ImageView exam_previous;
    ImageView favimg;
    ImageView questionImage;

    /**
     * opt1 to opt5 hold the letter or tick label of each option; c1 to c5 show each option's share
     * of the counts as a percentage.
     */
    TextView opt1,opt2,opt3,opt4,opt5;
    TextView c1,c2,c3,c4,c5;

    /**
     * Rows whose background marks an option as neutral, true or false, and whose visibility hides
     * options that are not used.
     */
    LinearLayout ll_opt1,ll_opt2,ll_opt3,ll_opt4,ll_opt5;
    LinearLayout ll_opt6;
    LinearLayout line3;
    /**
     * Id of the question on screen; it keys the favqueslog and tmpques lookups and the report
     * request.
     */
    String quesid;
    /**
     * Index into questionlist of the question on screen; sorucek needs 0 <= soruid < size.
     */
    int soruid= 0;
    /**
     * Rises by one with each completed move either way and is never lowered, so the ad branch
     * applies only on the move made while it equals 3. Starting from 0, it reaches 3 after three
     * moves, and the fourth move takes the ad branch.
     */
    int soruidm= 0;

    ArrayList<questionslist> questionlist;

    /**
     * Counts parsed from getC1 to getC5; a value that does not parse becomes 0.
     */
    Integer c1int,c2int,c3int,c4int,c5int;

    /**
     * Holds a loaded interstitial or null: null while loading, after a failed load and after a
     * shown one is dismissed.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * The image download for the current question, kept so the next sorucek call can cancel it.
     */
    private DownloadImageTask imageTask;
    String questiontxt,opt1txt,opt2txt,opt3txt,opt4txt,answertxt,opt5txt;
    /**
     * Extras received from the intent and passed on unchanged to examresult; saniyetxt2 is only
     * ever set to "0" here.
     */
    String ds,ys,bos,tid,point,saniyetxt,saniyetxt2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listquestions);
        // inits may already queue the question request, so the views are bound and the request
        // sent before the ads SDK is initialised.
        inits();

        question = findViewById(R.id.questionImage);

        // The completion listener is empty; setAds runs right after without waiting for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        setAds();
    }

    /**
     * Starts an asynchronous load of the interstitial named by R.string.gecis and stores the
     * outcome in mInterstitialAd. It runs once from onCreate and again after each dismissal, so a
     * fresh ad starts loading once the previous one has been used.
     */
    public void setAds(){
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this,getString(R.string.gecis), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });
    }

    /**
     * Must run after setContentView, because every findViewById here looks in that layout.
     */
    void inits() {

        // Clears the stored answer data held by PreferencesManager each time this screen is
        // created.
        PreferencesManager.delAllAnsData(getApplicationContext());

        question = findViewById(R.id.questionImage);
        questionImage = findViewById(R.id.questionImage);

        opt1 = findViewById(R.id.opt1);
        opt2 = findViewById(R.id.opt2);
        opt3 = findViewById(R.id.opt3);
        opt4 = findViewById(R.id.opt4);
        opt5 = findViewById(R.id.opt5);

        c1 = findViewById(R.id.c1);
        c2 = findViewById(R.id.c2);
        c3 = findViewById(R.id.c3);
        c4 = findViewById(R.id.c4);
        c5 = findViewById(R.id.c5);

        ll_opt1 = findViewById(R.id.ll_opt1);
        ll_opt2 = findViewById(R.id.ll_opt2);
        ll_opt3 = findViewById(R.id.ll_opt3);
        ll_opt4 = findViewById(R.id.ll_opt4);
        ll_opt5 = findViewById(R.id.ll_opt5);
        ll_opt6 = findViewById(R.id.ll_opt6);

        line3 = findViewById(R.id.line3);

        // The sinif preference must parse as an integer, otherwise parseInt throws during
        // onCreate. Values 3 to 7 remove line3 from the layout.
        int sinif =  Integer.parseInt(PreferencesManager.getPrefData(getApplicationContext(),"sinif"));
        if (sinif == 3 || sinif == 4 || sinif == 5 || sinif == 6 || sinif == 7) {
            line3.setVisibility(View.GONE);
        }

        // Values 1 and 2 also hide option D while keeping its space. optclear later sets ll_opt4's
        // visibility again from the option text, so this holds only until the first question is
        // drawn.
        if (sinif == 1 || sinif == 2) {
            ll_opt4.setVisibility(View.INVISIBLE);
            line3.setVisibility(View.GONE);
        }

        exam_wrong = findViewById(R.id.exam_wrong);
        exam_previous = findViewById(R.id.exam_previous);
        exam_next = findViewById(R.id.exam_next);
        favimg = findViewById(R.id.favimg);

        // Only the option labels get the Book typeface; the percentage views keep the layout's
        // font.
        opt1.setTypeface(TypefaceManager.Book(getApplicationContext()));
        opt2.setTypeface(TypefaceManager.Book(getApplicationContext()));
        opt3.setTypeface(TypefaceManager.Book(getApplicationContext()));
        opt4.setTypeface(TypefaceManager.Book(getApplicationContext()));
        opt5.setTypeface(TypefaceManager.Book(getApplicationContext()));

        Intent intent = getIntent();
        // All six extras are required; if any is missing, nothing is fetched and setclickevents
        // never runs, so those buttons get no listeners.
        if (intent.hasExtra("saniye") && intent.hasExtra("ds") && intent.hasExtra("ys") && intent.hasExtra("bos") && intent.hasExtra("tid") && intent.hasExtra("point")) {

            ds = intent.getStringExtra("ds");
            ys = intent.getStringExtra("ys");
            bos = intent.getStringExtra("bos");
            tid = intent.getStringExtra("tid");
            point = intent.getStringExtra("point");
            saniyetxt = intent.getStringExtra("saniye");
            saniyetxt2 = "0";
            // The request is only queued here. setclickevents runs right after, before any
            // response arrives, which is why next checks for a tag.
            getquestions();
            setclickevents();
        }

    }

    @Override

    public void onBackPressed() {

        // Replaces the default back behaviour without calling super, so the screen is left only
        // through examresult or the fallback below. String.valueOf turns a null ds or ys into the
        // text "null", while the other extras are passed as they are.
        try {
            Intent intent = new Intent(listquestions.this, examresult.class);
            intent.putExtra("gizle", "evet");
            intent.putExtra("ds", String.valueOf(ds));
            intent.putExtra("ys", String.valueOf(ys));
            intent.putExtra("bos", bos);
            intent.putExtra("tid", tid);
            intent.putExtra("point", point);
            intent.putExtra("saniye", saniyetxt);
            intent.putExtra("saniye2", saniyetxt2);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            // If building or starting the intent throws, IntentManager.goActivity is called with
            // MainActivity instead.
            IntentManager.goActivity(this,MainActivity.class);
        }

    }

    /**
     * The same hand-off to examresult as onBackPressed, but with no fallback; next calls it when
     * its tag reads Bitir.
     */
    void bitir() {

        Intent intent = new Intent(listquestions.this, examresult.class);
        intent.putExtra("gizle", "evet");
        intent.putExtra("ds", String.valueOf(ds));
        intent.putExtra("ys", String.valueOf(ys));
        intent.putExtra("bos", bos);
        intent.putExtra("tid", tid);
        intent.putExtra("point", point);
        intent.putExtra("saniye", saniyetxt);
        intent.putExtra("saniye2", saniyetxt2);
        startActivity(intent);
        finish();

    }

    /**
     * Renders questionlist[soruid]. Callers must keep soruid within 0..size-1, because get()
     * throws otherwise. An empty list from the server throws here, inside the request's catch,
     * which goes back to examresult.
     */
    void sorucek() {

        // The tag drives the next button. With 10 questions and soruid 9, 9 + 1 >= 10, so the tag
        // is Bitir and next ends the list instead of moving on.
        if ((soruid + 1) >= questionlist.size()) {
            exam_next.setTag("Bitir");
        } else {
            exam_next.setTag("İleri");
        }

        questiontxt = questionlist.get(soruid).getQuestion();
        opt1txt = questionlist.get(soruid).getOpt1();
        opt2txt = questionlist.get(soruid).getOpt2();
        opt3txt = questionlist.get(soruid).getOpt3();
        opt4txt = questionlist.get(soruid).getOpt4();
        opt5txt = questionlist.get(soruid).getOpt5();
        answertxt = questionlist.get(soruid).getAnswer();
        quesid  = questionlist.get(soruid).getId();

        // Each count is parsed on its own, so one bad or missing value becomes 0 without affecting
        // the others.
        try {
            c1int = Integer.parseInt(questionlist.get(soruid).getC1());
        } catch (Exception e) {
            c1int = 0;
        }

        try {
            c2int = Integer.parseInt(questionlist.get(soruid).getC2());
        } catch (Exception e) {
            c2int = 0;
        }

        try {
            c3int = Integer.parseInt(questionlist.get(soruid).getC3());
        } catch (Exception e) {
            c3int = 0;
        }

        try {
            c4int = Integer.parseInt(questionlist.get(soruid).getC4());
        } catch (Exception e) {
            c4int = 0;
        }

        try {
            c5int = Integer.parseInt(questionlist.get(soruid).getC5());
        } catch (Exception e) {
            c5int = 0;
        }

        try {

            // Each share is its count times 100 / total, shown with two decimals after a percent
            // sign. For counts 3,1,0,0,0 the total is 4 and the unit 25.0, so c1 shows %75.00, c2
            // %25.00 and the rest %0.00. String.format uses the default locale, so the decimal
            // separator can be a comma.
            int toplamoran = (c1int + c2int + c3int + c4int + c5int);

            // A zero total skips the division and shows %0.00 for all five options.
            if(toplamoran == 0){

                c1.setText("%"+String.format("%.2f",(c1int * 0.0)));
                c2.setText("%"+String.format("%.2f", (c2int * 0.0)));
                c3.setText("%"+String.format("%.2f",(c3int * 0.0)));
                c4.setText("%"+String.format("%.2f",(c4int * 0.0)));
                c5.setText("%"+String.format("%.2f",(c5int * 0.0)));

            }else{

                double unitorantoplam = 100.0 / toplamoran;
                c1.setText("%" + String.format("%.2f",(unitorantoplam * c1int)));
                c2.setText("%" + String.format("%.2f", (unitorantoplam * c2int)));
                c3.setText("%" + String.format("%.2f",(unitorantoplam * c3int)));
                c4.setText("%" + String.format("%.2f",(unitorantoplam * c4int)));
                c5.setText("%" + String.format("%.2f",(unitorantoplam * c5int)));

            }

        } catch (Exception e) {

            // Any failure while formatting blanks all five percentages, so the previous question's
            // values do not stay on screen.
            c1.setText("");
            c2.setText("");
            c3.setText("");
            c4.setText("");
            c5.setText("");

        }

        // Labels go back to letters before the stored-answer step below, which may replace one of
        // them with the tick text followed by the option text.
        opt1.setText("A");
        opt2.setText("B");
        opt3.setText("C");
        opt4.setText("D");
        opt5.setText("E");


        PhotoView photoView = findViewById(R.id.questionImage);

        // Drawable.createFromPath reads questiontxt as a local file path and yields null when
        // nothing decodes there. The previous image is then cleared until the download finishes.
        photoView.setImageDrawable(Drawable.createFromPath(questiontxt));

        // Loads the same location as a URL off the main thread. The result replaces the image when
        // it arrives, or clears it if decoding fails. The previous question's download is
        // cancelled, so it cannot finish last and show the wrong image.
        if (imageTask != null) {
            imageTask.cancel(true);
        }
        imageTask = new DownloadImageTask(findViewById(R.id.questionImage));
        imageTask.execute(questiontxt);



        // optclear must run after the opt*txt fields are set, because it picks each option's
        // visibility from them. It must also run before the marking below, which overrides its
        // neutral colours.
        optclear();


        // The favourite icon shows whether favqueslog holds a row for this question id; favimg's
        // listener toggles by the same test.
        List<favqueslog> favqueslogs = favqueslog.find(favqueslog.class, "soruid = ?", quesid);
        if (favqueslogs.size() > 0) {
            favimg.setImageDrawable(getResources().getDrawable(R.drawable.exam_fav_remove));
        } else {
            favimg.setImageDrawable(getResources().getDrawable(R.drawable.exam_fav_add));
        }



        // Only the first tmpques row found for this id is used.
        List<tmpques> tmpquesll = tmpques.find(tmpques.class, "qid = ?", quesid);

        if (tmpquesll.size() > 0) {

            tmpques item = tmpquesll.get(0);

            // When ans equals uans, only the option named by the letter in ansval is marked, with
            // white text, the tick plus option text and the true background. An ansval outside A
            // to E marks nothing.
            if(item.getAns().equals(item.getUans())){

                if (item.getAnsval().equals("A")) {
                    opt1.setTextColor(Color.WHITE);
                    c1.setTextColor(Color.WHITE);
                    opt1.setText(getString(R.string.listques_tick)+opt1txt);
                    ll_opt1.setBackground( getDrawable(R.drawable.oval_opt_true));
                }

                if (item.getAnsval().equals("B")) {
                    opt2.setTextColor(Color.WHITE);
                    c2.setTextColor(Color.WHITE);
                    opt2.setText(getString(R.string.listques_tick)+opt2txt);
                    ll_opt2.setBackground( getDrawable(R.drawable.oval_opt_true));
                }

                if (item.getAnsval().equals("C")) {
                    opt3.setTextColor(Color.WHITE);
                    c3.setTextColor(Color.WHITE);
                    opt3.setText(getString(R.string.listques_tick)+opt3txt);
                    ll_opt3.setBackground( getDrawable(R.drawable.oval_opt_true));
                }

                if (item.getAnsval().equals("D")) {
                    opt4.setTextColor(Color.WHITE);
                    c4.setTextColor(Color.WHITE);
                    opt4.setText(getString(R.string.listques_tick)+opt4txt);
                    ll_opt4.setBackground( getDrawable(R.drawable.oval_opt_true));
                }

                if (item.getAnsval().equals("E")) {
                    opt5.setTextColor(Color.WHITE);
                    c5.setTextColor(Color.WHITE);
                    opt5.setText(getString(R.string.listques_tick)+opt5txt);
                    ll_opt5.setBackground( getDrawable(R.drawable.oval_opt_true));
                }

            }else{


                // Otherwise the option whose text equals ans gets the true background, and the
                // option named by ansval then gets the tick and the false background.
                if (item.getAns().equals(opt1txt)) {
                    opt1.setTextColor(Color.WHITE);
                    c1.setTextColor(Color.WHITE);
                    ll_opt1.setBackground( getDrawable(R.drawable.oval_opt_true));
                }

                if (item.getAns().equals(opt2txt)) {
                    opt2.setTextColor(Color.WHITE);
                    c2.setTextColor(Color.WHITE);
                    ll_opt2.setBackground( getDrawable(R.drawable.oval_opt_true));
                }

                if (item.getAns().equals(opt3txt)) {
                    opt3.setTextColor(Color.WHITE);
                    c3.setTextColor(Color.WHITE);
                    ll_opt3.setBackground( getDrawable(R.drawable.oval_opt_true));
                }

                if (item.getAns().equals(opt4txt)) {
                    opt4.setTextColor(Color.WHITE);
                    c4.setTextColor(Color.WHITE);
                    ll_opt4.setBackground( getDrawable(R.drawable.oval_opt_true));
                }

                if (item.getAns().equals(opt5txt)) {
                    opt5.setTextColor(Color.WHITE);
                    c5.setTextColor(Color.WHITE);
                    ll_opt5.setBackground( getDrawable(R.drawable.oval_opt_true));
                }


                // These run after the true marking, so if ansval names the same option whose text
                // equals ans, that option ends up with the false background.
                if (item.getAnsval().equals("A")) {
                    opt1.setTextColor(Color.WHITE);
                    c1.setTextColor(Color.WHITE);
                    opt1.setText(getString(R.string.listques_tick)+opt1txt);
                    ll_opt1.setBackground( getDrawable(R.drawable.oval_opt_false));
                }

                if (item.getAnsval().equals("B")) {
                    opt2.setTextColor(Color.WHITE);
                    c2.setTextColor(Color.WHITE);
                    opt2.setText(getString(R.string.listques_tick)+opt2txt);
                    ll_opt2.setBackground( getDrawable(R.drawable.oval_opt_false));
                }

                if (item.getAnsval().equals("C")) {
                    opt3.setTextColor(Color.WHITE);
                    c3.setTextColor(Color.WHITE);
                    opt3.setText(getString(R.string.listques_tick)+opt3txt);
                    ll_opt3.setBackground( getDrawable(R.drawable.oval_opt_false));
                }

                if (item.getAnsval().equals("D")) {
                    opt4.setTextColor(Color.WHITE);
                    c4.setTextColor(Color.WHITE);
                    opt4.setText(getString(R.string.listques_tick)+opt4txt);
                    ll_opt4.setBackground( getDrawable(R.drawable.oval_opt_false));
                }

                if (item.getAnsval().equals("E")) {
                    opt5.setTextColor(Color.WHITE);
                    c5.setTextColor(Color.WHITE);
                    opt5.setText(getString(R.string.listques_tick)+opt5txt);
                    ll_opt5.setBackground( getDrawable(R.drawable.oval_opt_false));
                }

            }



        } else {

            // With no stored row, every option whose text equals answer is marked true. If none
            // matches, nothing is highlighted.
            if (answertxt.equals(opt1txt)) {
                opt1.setTextColor(Color.WHITE);
                c1.setTextColor(Color.WHITE);
                ll_opt1.setBackground( getDrawable(R.drawable.oval_opt_true));
            }

            if (answertxt.equals(opt2txt)) {
                opt2.setTextColor(Color.WHITE);
                c2.setTextColor(Color.WHITE);
                ll_opt2.setBackground( getDrawable(R.drawable.oval_opt_true));
            }

            if (answertxt.equals(opt3txt)) {
                opt3.setTextColor(Color.WHITE);
                c3.setTextColor(Color.WHITE);
                ll_opt3.setBackground( getDrawable(R.drawable.oval_opt_true));
            }

            if (answertxt.equals(opt4txt)) {
                opt4.setTextColor(Color.WHITE);
                c4.setTextColor(Color.WHITE);
                ll_opt4.setBackground( getDrawable(R.drawable.oval_opt_true));
            }

            if (answertxt.equals(opt5txt)) {
                opt5.setTextColor(Color.WHITE);
                c5.setTextColor(Color.WHITE);
                ll_opt5.setBackground( getDrawable(R.drawable.oval_opt_true));
            }

        }

    }

    /**
     * Resets all five rows to the neutral background and dark text. It then hides each option
     * whose text equals the fixed marker string. INVISIBLE keeps the row's space, so the remaining
     * options keep their positions.
     */
    void optclear() {

        ll_opt1.setBackground(getDrawable(R.drawable.oval_exam_opt));
        ll_opt2.setBackground(getDrawable(R.drawable.oval_exam_opt));
        ll_opt3.setBackground(getDrawable(R.drawable.oval_exam_opt));
        ll_opt4.setBackground(getDrawable(R.drawable.oval_exam_opt));
        ll_opt5.setBackground(getDrawable(R.drawable.oval_exam_opt));

        opt1.setTextColor(Color.parseColor("#3d3d3d"));
        c1.setTextColor(Color.parseColor("#3d3d3d"));
        opt2.setTextColor(Color.parseColor("#3d3d3d"));
        c2.setTextColor(Color.parseColor("#3d3d3d"));
        opt3.setTextColor(Color.parseColor("#3d3d3d"));
        c3.setTextColor(Color.parseColor("#3d3d3d"));
        opt4.setTextColor(Color.parseColor("#3d3d3d"));
        c4.setTextColor(Color.parseColor("#3d3d3d"));
        opt5.setTextColor(Color.parseColor("#3d3d3d"));
        c5.setTextColor(Color.parseColor("#3d3d3d"));

        if (opt1txt.equals("bdc6a9d55a26ee383a9b5e7bf8e42c83")) {
            ll_opt1.setVisibility(View.INVISIBLE);
        } else {
            ll_opt1.setVisibility(View.VISIBLE);
        }

        if (opt2txt.equals("bdc6a9d55a26ee383a9b5e7bf8e42c83")) {
            ll_opt2.setVisibility(View.INVISIBLE);
        } else {
            ll_opt2.setVisibility(View.VISIBLE);
        }
        if (opt3txt.equals("bdc6a9d55a26ee383a9b5e7bf8e42c83")) {
            ll_opt3.setVisibility(View.INVISIBLE);
        } else {
            ll_opt3.setVisibility(View.VISIBLE);
        }
        if (opt4txt.equals("bdc6a9d55a26ee383a9b5e7bf8e42c83")) {
            ll_opt4.setVisibility(View.INVISIBLE);
        } else {
            ll_opt4.setVisibility(View.VISIBLE);
        }
        if (opt5txt.equals("bdc6a9d55a26ee383a9b5e7bf8e42c83")) {
            ll_opt5.setVisibility(View.INVISIBLE);
        } else {
            ll_opt5.setVisibility(View.VISIBLE);
        }
        setoptpaddings();

    }

    void setoptpaddings(){

        // 15dp converted to pixels and rounded: at density 2.0 that is 30 px, applied on every
        // side of each option text.
        int dps = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics()));

        opt1.setPadding(dps,dps,dps,dps);
        opt2.setPadding(dps,dps,dps,dps);
        opt3.setPadding(dps,dps,dps,dps);
        opt4.setPadding(dps,dps,dps,dps);
        opt5.setPadding(dps,dps,dps,dps);


    }

    /**
     * Fetches the question list for test tid. The list is replaced before the request goes out, so
     * questionlist is empty until the response arrives; next does nothing until then. A list that
     * cannot be had goes back to examresult.
     */
    void getquestions(){

        questionlist = new ArrayList<>();

        // The URL is built from the apicode preference and tid; the response must be a JSON object
        // holding a listquestions array.
        String url_get_data = URLGenerate.setDefaultURLwithID("listquestions",PreferencesManager.getPrefData(getApplicationContext(),"apicode"),tid);
        RequestQueue queue = RequestManager.getQueue(getApplicationContext());
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url_get_data, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {

                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("listquestions");

                    // Items keep the server's order, so soruid 0 is the first array element.
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject object = jsonArray.getJSONObject(i);
                        questionslist items = new questionslist();
                        // Each field is required: a missing key throws JSONException. The whole
                        // response is then dropped, and the catch goes back to examresult.
                        items.setId(new String(object.getString("id").getBytes("UTF-8"), "UTF-8"));
                        items.setQuestion(new String(object.getString("question").getBytes("UTF-8"), "UTF-8"));
                        items.setAnswer(new String(object.getString("answer").getBytes("UTF-8"), "UTF-8"));
                        items.setOpt1(new String(object.getString("opt1").getBytes("UTF-8"), "UTF-8"));
                        items.setOpt2(new String(object.getString("opt2").getBytes("UTF-8"), "UTF-8"));
                        items.setOpt3(new String(object.getString("opt3").getBytes("UTF-8"), "UTF-8"));
                        items.setOpt4(new String(object.getString("opt4").getBytes("UTF-8"), "UTF-8"));
                        items.setOpt5(new String(object.getString("opt5").getBytes("UTF-8"), "UTF-8"));
                        items.setC1(new String(object.getString("c1").getBytes("UTF-8"), "UTF-8"));
                        items.setC2(new String(object.getString("c2").getBytes("UTF-8"), "UTF-8"));
                        items.setC3(new String(object.getString("c3").getBytes("UTF-8"), "UTF-8"));
                        items.setC4(new String(object.getString("c4").getBytes("UTF-8"), "UTF-8"));
                        items.setC5(new String(object.getString("c5").getBytes("UTF-8"), "UTF-8"));
                        questionlist.add(items);
                    }

                    // Drawing starts at the current soruid, which is 0 after inits.
                    sorucek();

                } catch (Exception e) {
                    onBackPressed();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP error leaves the screen the same way as a response that cannot
                // be parsed.
                onBackPressed();
            }
        });
        queue.add(stringRequest);

    }

    /**
     * Called once from inits, right after the question request is queued. It attaches the report,
     * previous, next and favourite listeners, which act on soruid, quesid and questionlist.
     */
    void setclickevents(){

        exam_wrong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builderSingle = new AlertDialog.Builder(listquestions.this);
                builderSingle.setTitle(getString(R.string.exam_alert_wq_title));

                // The three report reasons come from string resources, and the text of the chosen
                // item is itself sent along with quesid.
                final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(listquestions.this, android.R.layout.select_dialog_singlechoice);
                arrayAdapter.add(getString(R.string.exam_alert_wq_opt1));
                arrayAdapter.add(getString(R.string.exam_alert_wq_opt2));
                arrayAdapter.add(getString(R.string.exam_alert_wq_opt3));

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

                            String selval = arrayAdapter.getItem(which);
                            // The report needs no answer: only a msg value of 1 shows a
                            // confirmation toast. Other values, JSON errors and network errors
                            // give no feedback.
                            String url_get_data = URLGenerate.setWrongQuesURL(PreferencesManager.getPrefData(getApplicationContext(),"apicode"),quesid,selval);
                            RequestQueue queue = RequestManager.getQueue(getApplicationContext());
                            StringRequest stringRequest = new StringRequest(Request.Method.GET, url_get_data, new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {

                                    try {

                                        JSONObject object = new JSONObject(response);
                                        int msgval = Integer.parseInt(object.getString("msg"));

                                        if (msgval == 1) {

                                            SpannableStringBuilder ssBuilder = new SpannableStringBuilder(getString(R.string.exam_wq_ok));
                                            ssBuilder.setSpan(new RelativeSizeSpan(getResources().getDimension(R.dimen.dp0_5)), 0, getString(R.string.exam_wq_ok).length(), 0);
                                            Toast.makeText(listquestions.this,ssBuilder, Toast.LENGTH_SHORT).show();

                                        }

                                    } catch (JSONException e) {

                                    }


                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {

                                }
                            });
                            queue.add(stringRequest);

                        }catch (SecurityException ignored){

                        }

                    }
                });
                builderSingle.show();
            }
        });

        exam_previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The ad path applies only on the move made while soruidm is 3 and the noads
                // preference equals "0". The single & evaluates both sides, so the preference is
                // read on every press.
                if(soruidm == 3 & PreferencesManager.getPrefData(getApplicationContext(),"noads").equals("0")){

                    if (mInterstitialAd != null) {

                        // Navigation waits for the ad. The callback below moves back only after
                        // the ad is closed or fails to show, then drops the used ad and loads
                        // another.
                        mInterstitialAd.show(listquestions.this);

                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            // An ad that cannot show, for example an expired one, moves on as a closed one does.
                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                onAdDismissedFullScreenContent();
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();

                                // At the first question nothing moves and a toast says so; soruidm
                                // is not raised in that case.
                                if (soruid == 0) {

                                    SpannableStringBuilder ssBuilder = new SpannableStringBuilder(getString(R.string.exam_alert_fq));
                                    ssBuilder.setSpan(new RelativeSizeSpan(getResources().getDimension(R.dimen.dp0_5)), 0, getString(R.string.exam_alert_fq).length(), 0);
                                    Toast.makeText(listquestions.this,ssBuilder, Toast.LENGTH_SHORT).show();

                                } else {
                                    soruid = soruid - 1;
                                    soruidm += 1;
                                    sorucek();
                                }


                                mInterstitialAd = null;

                                setAds();

                            }
                        });

                    }else{

                        // With no ad loaded, the move happens at once and soruidm still rises, so
                        // the next press no longer takes the ad path.
                        if (soruid == 0) {

                            SpannableStringBuilder ssBuilder = new SpannableStringBuilder(getString(R.string.exam_alert_fq));
                            ssBuilder.setSpan(new RelativeSizeSpan(getResources().getDimension(R.dimen.dp0_5)), 0, getString(R.string.exam_alert_fq).length(), 0);
                            Toast.makeText(listquestions.this,ssBuilder, Toast.LENGTH_SHORT).show();

                        } else {
                            soruid--;
                            soruidm++;
                            sorucek();
                        }

                    }

                }else{

                    // Ordinary move: step back one question, or show a toast at the first one.
                    if (soruid == 0) {

                        SpannableStringBuilder ssBuilder = new SpannableStringBuilder(getString(R.string.exam_alert_fq));
                        ssBuilder.setSpan(new RelativeSizeSpan(getResources().getDimension(R.dimen.dp0_5)), 0, getString(R.string.exam_alert_fq).length(), 0);
                        Toast.makeText(listquestions.this,ssBuilder, Toast.LENGTH_SHORT).show();

                    } else {
                        soruid--;
                        soruidm++;
                        sorucek();
                    }

                }

            }
        });

        exam_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // sorucek sets the tag once the questions have arrived; until then next does nothing.
                if (exam_next.getTag() == null) {
                    return;
                }

                // Mirrors previous: the same soruidm and noads rule, and the same wait for
                // dismissal before moving.
                if(soruidm == 3 & PreferencesManager.getPrefData(getApplicationContext(),"noads").equals("0")){

                    if (mInterstitialAd != null) {

                        mInterstitialAd.show(listquestions.this);

                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                onAdDismissedFullScreenContent();
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();

                                // The tag is read at dismissal time; when it is Bitir, the ad is
                                // followed by bitir, which leaves this screen.
                                if(exam_next.getTag().toString().contains("Bitir")) {
                                    bitir();
                                }else {
                                    soruid = soruid + 1;
                                    soruidm += 1;
                                    sorucek();
                                }


                                mInterstitialAd = null;

                                setAds();

                            }
                        });

                    }else{

                        if(exam_next.getTag().toString().contains("Bitir")) {
                            bitir();
                        }else {
                            soruid++;
                            soruidm++;
                            sorucek();
                        }

                    }

                }else{

                    // Without the ad path, Bitir ends through bitir. Otherwise soruid moves
                    // forward, and it stays below size because the last question's tag reads
                    // Bitir.
                    if(exam_next.getTag().toString().contains("Bitir")) {
                        bitir();
                    }else {
                        soruid++;
                        soruidm++;
                        sorucek();
                    }

                }

            }
        });

        favimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the favourite: if a row exists for quesid it is deleted, otherwise one
                // is inserted, and the icon switches to match. The DELETE removes every row with
                // that id, including duplicates.
                List<favqueslog> favqueslogs = favqueslog.find(favqueslog.class, "soruid = ?", quesid);
                if (favqueslogs.size() > 0) {
                    favqueslog.executeQuery("DELETE FROM favqueslog WHERE soruid = ?;", quesid);
                    favimg.setImageDrawable(getResources().getDrawable(R.drawable.exam_fav_add));
                } else {
                    favqueslog.executeQuery("INSERT INTO favqueslog (soruid) VALUES (?);", quesid);
                    favimg.setImageDrawable(getResources().getDrawable(R.drawable.exam_fav_remove));
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Takes a View so it can serve as a click handler; it leaves the screen by the same path as
     * the back button.
     */
    public void gocikis(View view) {
        onBackPressed();
    }

    /**
     * Loads a bitmap from the given location on a background thread and sets it on the view
     * captured when the task is built.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        protected Bitmap doInBackground(String... urls) {
            // Only the first argument is used.
            String urldisplay = urls[0];
            Bitmap bitmap = null;
            // try-with-resources closes the stream on success and on failure. If the open fails,
            // or decodeStream cannot decode, bitmap stays null.
            try (InputStream in = new URL(urldisplay).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                // Log.e takes no null message, and getMessage can be null.
                Log.e("Error", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            return bitmap;
        }

        /**
         * Runs on the main thread after doInBackground; a null result clears the image.
         */
        protected void onPostExecute(Bitmap result) {
            bmImage.setImageBitmap(result);
        }

    }

}
