/*
 * Runs a timed quiz of random questions. The category and count arrive in the intent, the
 * questions are fetched as JSON, and the user steps through them by index, answering, going back,
 * marking favourites or reporting a question. sorucek loads the question at soruid into the
 * labels, image and option buttons, and gonext, the back button and the first fetch all go through
 * it. Answers are stored as "+" or "-" per question id through PreferencesManager, and refresh
 * recounts the totals from that store. Two main-thread handlers keep time, and bitir hands the
 * totals and elapsed seconds to the result screen; ads appear only while the noads preference is
 * "0".
 */
package com.cydarex.soru.Activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.cydarex.soru.Dbmodels.favqueslog;
import com.cydarex.soru.Models.catquestions;
import com.cydarex.soru.R;
import com.cydarex.soru.Utils.IntentManager;
import com.cydarex.soru.Utils.PreferencesManager;
import com.cydarex.soru.Utils.RequestManager;
import com.cydarex.soru.Utils.TypefaceManager;
import com.cydarex.soru.Utils.URLGenerate;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields are shared across the handlers and callbacks below. Every handler, Volley listener,
 * dialog callback and onPostExecute runs on the main thread, so the fields are read and written
 * without locking.
 */
public class rndexam extends AppCompatActivity {
    /**
     * Seconds shown by running_Timer's clock. It and is_running are the only timing state saved
     * across recreation, so saniye restarts at zero when the activity is rebuilt.
     */
    private int sec = 0;
    private boolean is_running;
    MediaPlayer mp;
    AssetFileDescriptor afd;
    private ImageView question;
    String questiontxt,opt1txt,opt2txt,opt3txt,opt4txt,opt5txt,answertxt,limit,cat,quesid,adstxt;
    List<String> opts;
    ArrayList<catquestions> questionlist;
    /**
     * Zero-based index into questionlist of the question on screen. gonext raises it, the back
     * button lowers it, and sorucek reads it.
     */
    int soruid = 0;
    /**
     * Elapsed seconds passed to the result screen. It is counted by a handler separate from the
     * visible clock and is stopped in bitir.
     */
    int saniye;

    ImageView exam_back, exam_next, exam_wrong, exitexam, exam_ads, favimg;
    TextView exam_ques_txt, exam_false_txt, exam_true_txt,opt1,opt2,opt3,opt4,opt5;
    /**
     * Correct (ds) and wrong (ys) totals. refresh rebuilds both from the stored answers instead of
     * adding to them.
     */
    int ds=0,ys=0;
    CountDownTimer cdt;
    Handler handler, handle;
    /**
     * Stays null until setAds' load succeeds, and gonext sets it back to null after each
     * dismissal. The null check in gonext therefore also covers a load still in progress.
     */
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rndexam);
        // Restores the shown clock's seconds and the running flag saved in onSaveInstanceState.
        if (savedInstanceState != null) {
            sec = savedInstanceState.getInt("seconds");
            is_running = savedInstanceState.getBoolean("running");
        }
        // The clock's runnable is only posted here, not run, so it runs after onCreate returns. By
        // then is_running is already true and the first tick counts.
        running_Timer();
        is_running = true;
        // inits starts the question fetch, which is asynchronous. The click guards in gonext and
        // optclick cover the time before the questions arrive.
        inits();
        //Sureyi başlat
        saniye = 0;
        // The first increment comes one second after onCreate. Each run reposts itself, so saniye
        // counts whole seconds until bitir or onDestroy removes the callbacks.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                saniye++;
                handler.postDelayed(this, 1000);
            }
        }, 1000);
        //Reklamları yükle
        if(PreferencesManager.getPrefData(getApplicationContext(),"noads").equals("0")){
            AdView adView = new AdView(this);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(getString(R.string.banner));
            AdRequest adRequest = new AdRequest.Builder().build();
            if (adView.getAdSize() != null || adView.getAdUnitId() != null)
                adView.loadAd(adRequest);
            LinearLayout element = findViewById(R.id.adView);
            element.addView(adView);

        }
        //reklamları aç
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // Starts the first interstitial load at once, so one may be ready by the time the user
        // reaches the second question.
        setAds();

        // questionImage is the view that goedit captures. It and question both refer to the
        // questionImage view.
        questionImage = findViewById(R.id.questionImage);
        question = findViewById(R.id.questionImage);

    }

    /**
     * Requests one interstitial using the ad unit from the gecis string. The result arrives
     * asynchronously in the callbacks below and is kept only in mInterstitialAd.
     */
    public void setAds(){
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, getString(R.string.gecis), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt("seconds", sec);
        savedInstanceState.putBoolean("running", is_running);
    }

    /**
     * Drives the visible clock as minutes and seconds. For example, sec = 3725 gives 3725 % 3600 =
     * 125, then 125 / 60 = 2 minutes and 3725 % 60 = 5 seconds, shown as "02:05"; whole hours are
     * dropped from the display.
     */
    private void running_Timer() {
        final TextView t_View = findViewById(R.id.time_view);
        handle = new Handler();
        handle.post(new Runnable() {
            @Override
            public void run() {
                int mins = sec % 3600 / 60;
                int secs = sec % 60;
                String time = String.format(Locale.getDefault(),
                        "%02d:%02d",
                        mins, secs);
                t_View.setText(time);
                // The text is drawn on every tick, but the count advances only while is_running is
                // true, so a restored false value would freeze the shown time.
                if (is_running) {
                    sec++;
                }
                // Reschedules itself every second until onDestroy removes it.
                handle.postDelayed(this, 1000);
            }
        });
    }

    /**
     * Called by the next button. The interstitial is tried only when leaving the question at index
     * 1 or 9 (the second or tenth) and the noads preference is "0". In every other case the quiz
     * advances or finishes at once.
     */
    public void gonext(View view) {
        // sorucek sets the tag once the questions have arrived; until then next does nothing.
        if (exam_next.getTag() == null) {
            return;
        }
        // The single & evaluates both sides, so the preference is read on every press, not only at
        // indexes 1 and 9.
        if((soruid==1||soruid==9)&PreferencesManager.getPrefData(getApplicationContext(),"noads").equals("0")){
            if (mInterstitialAd != null) {
                mInterstitialAd.show(this);
                // The callback is attached after show(), and the next question or finish runs only
                // when the ad is dismissed or fails to show, so the quiz does not advance
                // underneath the full-screen ad.
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    // An ad that cannot show, for example an expired one, moves on as a closed one does.
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        onAdDismissedFullScreenContent();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        // The tag holds "Bitir" only on the last question (set in sorucek), so
                        // this branch ends the quiz instead of moving past the end of the list.
                        if(exam_next.getTag().toString().contains("Bitir"))
                            bitir();
                        else{
                            soruid++;
                            sorucek();
                        }
                        mInterstitialAd=null;
                        // Loads a fresh interstitial for the next trigger point, because a shown
                        // ad is dropped above.
                        setAds();
                    }
                });
            } else {
                if(exam_next.getTag().toString().contains("Bitir"))
                    bitir();
                else{
                    soruid++;
                    sorucek();
                }
            }
        }else{
            if(exam_next.getTag().toString().contains("Bitir"))
                bitir();
            else{
                soruid++;
                sorucek();
            }
        }
    }

    void setSound(String file){
        if (PreferencesManager.getBoolPrefData(getApplicationContext(),"sound",false)) {
            try {
                afd = getAssets().openFd(file+".mp3");
                mp = new MediaPlayer();
                mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                // The descriptor is closed once the data source is set; the player then prepares
                // and plays from the source it was given.
                afd.close();
                mp.prepare();
                mp.start();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Stops and releases the current player. It acts only while the sound preference is on,
     * matching setSound, which creates players only in that case.
     */
    void stopsound(){
        if(PreferencesManager.getBoolPrefData(getApplicationContext(),"sound",false))
        try{
            if(mp!=null){
                mp.stop();
                mp.release();
            }
        }catch (Exception e){}
    }

    /**
     * Recounts from every stored answer instead of adjusting the totals. For example, entries "+",
     * "+", "-" give ds = 2 and ys = 1; values other than "+" or "-" are not counted.
     */
    void refresh(){
        ds=0;
        ys=0;
        for (Map.Entry<String, ?> entry : PreferencesManager.getAllAnsData(getApplicationContext()).entrySet()) {
            if("+".equals(entry.getValue().toString())){
                ds++;
            }
            if("-".equals(entry.getValue().toString())){
                ys++;
            }
        }
        exam_false_txt.setText(String.valueOf(ys));
        exam_true_txt.setText(String.valueOf(ds));


    }

    void inits() {
        // Clears the answers kept from an earlier quiz, so refresh and bitir count only answers
        // given in this one.
        PreferencesManager.delAllAnsData(getApplicationContext());

        question = findViewById(R.id.questionImage);
        opt1 = findViewById(R.id.opt1);
        opt2 = findViewById(R.id.opt2);
        opt3 = findViewById(R.id.opt3);
        opt4 = findViewById(R.id.opt4);
        opt5 = findViewById(R.id.opt5);

        exam_true_txt = findViewById(R.id.exam_true_txt);
        exam_false_txt = findViewById(R.id.exam_false_txt);
        exam_ques_txt = findViewById(R.id.exam_ques_txt);

        exam_wrong = findViewById(R.id.exam_wrong);
        exam_next = findViewById(R.id.exam_next);
        exam_ads = findViewById(R.id.exam_ads);
        favimg = findViewById(R.id.favimg);
        exam_back = findViewById(R.id.exam_back);
        exitexam = findViewById(R.id.exitexam);

        exam_ques_txt.setTypeface(TypefaceManager.BookItalic(getApplicationContext()));
        exam_false_txt.setTypeface(TypefaceManager.Book(getApplicationContext()));
        exam_true_txt.setTypeface(TypefaceManager.Book(getApplicationContext()));

        Intent intent = getIntent();
        // Both limit and cat must be present, because they build the question URL. If either is
        // missing, nothing is fetched and the user is sent to the category screen.
        if(intent.hasExtra("limit")&&intent.hasExtra("cat")) {
            limit = intent.getStringExtra("limit");
            cat = intent.getStringExtra("cat");
            getquestions();
            setclickevents();
            optclick(opt1);
            optclick(opt2);
            optclick(opt3);
            optclick(opt4);
            optclick(opt5);
        } else {
            IntentManager.goActivity(rndexam.this,rndcategories.class);
        }
    }

    /**
     * Ends the quiz. The saniye counter is stopped first, so the seconds passed on do not advance
     * further.
     */
    void bitir(){
        try{handler.removeCallbacksAndMessages( null );}catch (Exception e){}
        Intent intent = new Intent(rndexam.this, rndexamresult.class);
        intent.putExtra("ds", String.valueOf(ds));
        intent.putExtra("ys", String.valueOf(ys));
        // Unanswered count. For example, with 10 questions, 6 correct and 3 wrong, "bos" is 10 - 6
        // - 3 = 1.
        intent.putExtra("bos", String.valueOf(questionlist.size()-ds-ys));
        intent.putExtra("point", PreferencesManager.getPrefData(getApplicationContext(),"rndcatpoint"));
        intent.putExtra("cat",cat);
        intent.putExtra("saniye",String.valueOf(saniye));

        startActivity(intent);
        finish();
    }

    /**
     * Converts density-independent pixels to whole pixels, truncating. For example, 15 dp on a
     * screen of density 2.0 gives 30.
     */
    public int dptoint(Integer dp)
    {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Renders the question at soruid and expects 0 <= soruid < questionlist.size(). It fills the
     * shared fields that optclick and the favourite button read (answertxt, quesid), resets the
     * option buttons, and starts the image load.
     */
    void sorucek() {
        exam_ques_txt.setText((soruid + 1) + " / " + questionlist.size());
        // The last index marks the next button "Bitir". For example, with 10 questions, soruid 9
        // gives 9 + 1 >= 10, so gonext finishes instead of advancing.
        if (soruid + 1 >= questionlist.size()) {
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
        quesid = questionlist.get(soruid).getId();
        adstxt = questionlist.get(soruid).getAds();
        // The buttons always show only the letters A to E. optclick compares the answer field
        // against these letters, not against the option texts.
        opt1.setText("A");
        opt2.setText("B");
        opt3.setText("C");
        opt4.setText("D");
        opt5.setText("E");

        PhotoView photo = findViewById(R.id.questionImage);

        // The question field is treated as a path or URL; the local decode is tried first and the
        // download task then replaces the image when it completes. The previous question's
        // download is cancelled, so it cannot finish last and show the wrong image.
        photo.setImageDrawable(Drawable.createFromPath(questiontxt));
        if (imageTask != null) {
            imageTask.cancel(true);
        }
        imageTask = new DownloadImageTask(findViewById(R.id.questionImage));
        imageTask.execute(questiontxt);

        optclear();

        // The favourite icon shows the remove or add state, depending on whether a stored row
        // already exists for this question id.
        if(favqueslog.find(favqueslog.class,"soruid = ?", quesid).size()>0){
            favimg.setImageDrawable(getResources().getDrawable(R.drawable.exam_fav_remove));
        }else{
            favimg.setImageDrawable(getResources().getDrawable(R.drawable.exam_fav_add));
        }
        // Stops the previous question's answer sound when moving to another question.
        stopsound();
    }

    /**
     * Sets every option back to the enabled, neutral state that optclick changes. An option whose
     * text equals the fixed marker string is hidden.
     */
    void optclear(){
        opt1.setEnabled(true);
        opt2.setEnabled(true);
        opt3.setEnabled(true);
        opt4.setEnabled(true);
        opt5.setEnabled(true);

        opt1.setBackground(getDrawable(R.drawable.oval_exam_opt));
        opt2.setBackground(getDrawable(R.drawable.oval_exam_opt));
        opt3.setBackground(getDrawable(R.drawable.oval_exam_opt));
        opt4.setBackground(getDrawable(R.drawable.oval_exam_opt));
        opt5.setBackground(getDrawable(R.drawable.oval_exam_opt));

        if(opt1txt.equals("bdc6a9d55a26ee383a9b5e7bf8e42c83")){
            // Unlike the other four options, the first is made INVISIBLE rather than GONE, so its
            // space in the layout is kept.
            opt1.setVisibility(View.INVISIBLE);
        }else{
            opt1.setVisibility(View.VISIBLE);
        }
        if(opt2txt.equals("bdc6a9d55a26ee383a9b5e7bf8e42c83")){
            opt2.setVisibility(View.GONE);
        }else{
            opt2.setVisibility(View.VISIBLE);
        }
        if(opt3txt.equals("bdc6a9d55a26ee383a9b5e7bf8e42c83")){
            opt3.setVisibility(View.GONE);
        }else{
            opt3.setVisibility(View.VISIBLE);
        }
        if(opt4txt.equals("bdc6a9d55a26ee383a9b5e7bf8e42c83")){
            opt4.setVisibility(View.GONE);
        }else{
            opt4.setVisibility(View.VISIBLE);
        }
        if(opt5txt.equals("bdc6a9d55a26ee383a9b5e7bf8e42c83")){
            opt5.setVisibility(View.GONE);
        }else{
            opt5.setVisibility(View.VISIBLE);
        }
        setoptpaddings();
    }

    void setoptpaddings(){
        int padding_in_px = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                15,
                getResources().getDisplayMetrics()));

    }

    /**
     * Strips every "A) " to "E) " prefix wherever it appears. For example, "C) 42" becomes "42",
     * and a bare letter such as "B" is returned unchanged.
     */
    public String removeval(String fulldata) {
        return fulldata.replace("A) ", "").replace("B) ", "").replace("C) ", "").replace("D) ", "").replace("E) ", "");
    }

    /**
     * Fetches limit questions for cat through the shared Volley queue and fills a new
     * questionlist. The first question is shown only after the whole array has parsed.
     */
    void getquestions() {
        questionlist = new ArrayList<catquestions>();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URLGenerate.setRndQuesURL(PreferencesManager.getPrefData(getApplicationContext(), "apicode"),limit,cat),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            JSONArray jsonArray = obj.getJSONArray("rndquestions");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject catsoru = jsonArray.getJSONObject(i);
                                catquestions cq= new catquestions();
                                // Each field is encoded as UTF-8 and decoded again with the same
                                // charset. A missing key throws JSONException, which sends the
                                // user to the category screen.
                                cq.setId(new String(catsoru.getString("id").getBytes("UTF-8"),
                                        "UTF-8"));
                                cq.setQuestion(new String(catsoru.getString("question").getBytes("UTF-8"),
                                        "UTF-8"));
                                cq.setAnswer(new String(catsoru.getString("answer").getBytes("UTF-8"),
                                        "UTF-8"));
                                cq.setOpt1(new String(catsoru.getString("opt1").getBytes("UTF-8"),
                                        "UTF-8"));
                                cq.setOpt2(new String(catsoru.getString("opt2").getBytes("UTF-8"),
                                        "UTF-8"));
                                cq.setOpt3(new String(catsoru.getString("opt3").getBytes("UTF-8"),
                                        "UTF-8"));
                                cq.setOpt4(new String(catsoru.getString("opt4").getBytes("UTF-8"),
                                        "UTF-8"));
                                cq.setOpt5(new String(catsoru.getString("opt5").getBytes("UTF-8"),
                                        "UTF-8"));
                                // Every fetched question gets an ads value of "0".
                                cq.setAds("0");
                                questionlist.add(cq);
                            }
                            // soruid is still 0 here, so the first question is shown. With an
                            // empty array, the get(0) inside sorucek throws and the catch below
                            // sends the user to the category screen.
                            sorucek();
                        } catch (Exception e) {
                            IntentManager.goActivity(rndexam.this,rndcategories.class);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        IntentManager.goActivity(rndexam.this,rndcategories.class);
                    }
                });
        RequestQueue requestQueue = RequestManager.getQueue(getApplicationContext());
        requestQueue.add(stringRequest);
    }

    /**
     * Returns a value in the inclusive range min to max. For example, min 1 and max 5 gives
     * nextInt(5) + 1, which is 1 to 5.
     */
    private int getRandomNumber(int min, int max) {
        return new Random().nextInt((max - min ) + 1) + min;
    }

    /**
     * Gives one option button its answer handler. A choice is recorded as "+" or "-" under the
     * current question id, the totals are recounted, and all five options are locked until sorucek
     * re-enables them.
     */
    void optclick(TextView optx){
        optx.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Until the questions have arrived there is no answer to compare with.
                if (answertxt == null) {
                    return;
                }
                // The answer field must equal the button's letter after removeval. A mismatch
                // marks the chosen option red.
                if (answertxt.equals(removeval(optx.getText().toString()))) {
                    optx.setBackground(getDrawable(R.drawable.oval_opt_true));
                    setSound("s_true");
                    PreferencesManager.saveAnsData(getApplicationContext(),quesid,"+");
                    refresh();
                } else {
                    optx.setBackground(getDrawable(R.drawable.oval_opt_false));
                    setSound("s_false");
                    PreferencesManager.saveAnsData(getApplicationContext(),quesid,"-");
                    refresh();
                    // After a wrong choice, each option whose letter equals the answer is marked
                    // as correct, so the right one is shown.
                    if (answertxt.equals(removeval(opt1.getText().toString())))
                        opt1.setBackground(getDrawable(R.drawable.oval_opt_true));
                    if (answertxt.equals(removeval(opt2.getText().toString())))
                        opt2.setBackground(getDrawable(R.drawable.oval_opt_true));
                    if (answertxt.equals(removeval(opt3.getText().toString())))
                        opt3.setBackground(getDrawable(R.drawable.oval_opt_true));
                    if (answertxt.equals(removeval(opt4.getText().toString())))
                        opt4.setBackground(getDrawable(R.drawable.oval_opt_true));
                    if (answertxt.equals(removeval(opt5.getText().toString())))
                        opt5.setBackground(getDrawable(R.drawable.oval_opt_true));
                }
                setoptpaddings();
                opt1.setEnabled(false);
                opt2.setEnabled(false);
                opt3.setEnabled(false);
                opt4.setEnabled(false);
                opt5.setEnabled(false);
            }
        });
    }

    /**
     * Wires the report, back, exit and favourite buttons. These read quesid and soruid from the
     * question that sorucek last showed.
     */
    void setclickevents() {
        exam_wrong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(rndexam.this);
                builder.setTitle(getString(R.string.exam_alert_wq_title));
                final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(rndexam.this, android.R.layout.select_dialog_singlechoice);
                arrayAdapter.add(getString(R.string.exam_alert_wq_opt1));
                arrayAdapter.add(getString(R.string.exam_alert_wq_opt2));
                arrayAdapter.add(getString(R.string.exam_alert_wq_opt3));
                builder.setNegativeButton(getString(R.string.exam_alert_wq_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                // The chosen reason's text is sent with the current question id. Only a reply with
                // msg equal to 1 shows the confirmation toast; other replies, bad JSON and network
                // errors show nothing.
                builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            String strName = arrayAdapter.getItem(which);
                            StringRequest stringRequest = new StringRequest(Request.Method.GET, URLGenerate.setWrongQuesURL(PreferencesManager.getPrefData(getApplicationContext(), "apicode"),quesid,strName),
                                    new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {
                                            try {
                                                JSONObject obj = new JSONObject(response);
                                                int msg = Integer.parseInt(obj.getString("msg"));
                                                if(msg==1){
                                                    SpannableStringBuilder ssBuilder = new SpannableStringBuilder(getString(R.string.exam_wq_ok));
                                                    // The whole confirmation text is scaled by the dp0_5
                                                    // dimension, read in pixels, as its relative size.
                                                    ssBuilder.setSpan(
                                                            new RelativeSizeSpan(getResources().getDimension(R.dimen.dp0_5)),
                                                            0,                                         // start
                                                            getString(R.string.exam_wq_ok).length(), // end
                                                            0
                                                    );

                                                    Toast.makeText(rndexam.this,ssBuilder,Toast.LENGTH_SHORT).show();
                                                }

                                            } catch (JSONException e) {

                                            }
                                        }
                                    },
                                    new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {

                                        }
                                    });
                            RequestQueue requestQueue = RequestManager.getQueue(getApplicationContext());
                            requestQueue.add(stringRequest);
                        } catch (SecurityException ex) {

                        }

                    }
                });
                builder.show();
            }
        });

        exam_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing on the first question. Going back re-renders and re-enables the
                // options, so an earlier question can be answered again.
                if (soruid != 0) {
                    soruid--;
                    sorucek();
                }
            }
        });

        exitexam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContextThemeWrapper cw = new ContextThemeWrapper(rndexam.this, R.style.AlertDialogCustom);

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(cw);

                // Setting Dialog Title
                TextView tv = new TextView(cw);
                tv.setTextColor(Color.WHITE);
                tv.setText(getString(R.string.exam_alert));
                tv.setTextSize((int) getResources().getDimension(R.dimen.dp8));

                // Setting Dialog Title
                alertDialogBuilder.setCustomTitle(tv)
                        .setPositiveButton(getText(R.string.exam_no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        })
                        .setNegativeButton(getText(R.string.exam_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                bitir();
                            }
                        }).show();
            }
        });

        favimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the favourite for the current question id. A stored row is deleted,
                // otherwise one is inserted, and the icon changes to match.
                if(favqueslog.find(favqueslog.class,"soruid = ?", quesid).size()>0){
                    favqueslog.executeQuery("DELETE FROM favqueslog WHERE soruid=?;", quesid);
                    favimg.setImageDrawable(getResources().getDrawable(R.drawable.exam_fav_add));
                }else {
                    favqueslog.executeQuery("INSERT INTO favqueslog (soruid) VALUES (?);", quesid);
                    favimg.setImageDrawable(getResources().getDrawable(R.drawable.exam_fav_remove));
                }
            }
        });
    }

    /**
     * Asks for confirmation the same way as the exit button. Confirming here goes to the category
     * screen instead of bitir, so no result screen is shown.
     */
    @Override
    public void onBackPressed()
    {
        ContextThemeWrapper cw = new ContextThemeWrapper( this , R.style.AlertDialogCustom );
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(cw);
        // Setting Dialog Title
        TextView tv = new TextView(cw);
        tv.setTextColor(Color.WHITE);
        tv.setText(getString(R.string.exam_alert));
        tv.setTextSize((int) getResources().getDimension(R.dimen.dp8));
        alertDialogBuilder.setCustomTitle(tv)
                .setPositiveButton(getText(R.string.exam_no),new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .setNegativeButton(getText(R.string.exam_ok),new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,int id) {
                        IntentManager.goActivity(rndexam.this,rndcategories.class);
                    }
                }).show();
    }

    /**
     * Stops the saniye handler, running_Timer's clock and the answer sound.
     */
    @Override
    public void onDestroy() {
        // The whole block shares one catch, so if the clock handler is null the saniye handler is
        // not cleared either.
        try{
            if(cdt!=null)
                cdt.cancel();
            handle.removeCallbacksAndMessages( null );
            handler.removeCallbacksAndMessages( null );}catch (Exception e){
        }
        stopsound();
        super.onDestroy();
    }

    private ImageView questionImage;
    private DownloadImageTask imageTask;
    Bitmap bmp;

    /**
     * Draws the view into an RGB_565 bitmap, which has no transparency, at the view's current
     * size. It returns null while the view has not yet been measured with a non-zero width and
     * height.
     */
    public Bitmap screenShot(View view) {
        Bitmap bitmap;
        if(view.getWidth()>0&&view.getHeight()>0){
            bitmap = Bitmap.createBitmap(view.getWidth(),
                    view.getHeight(), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
        }else{
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Saves the image view as the private file bitmap.png and opens soruduzenle with that file
     * name. If screenShot returned null, compress throws, the exception is printed, and no screen
     * opens.
     */
    public void goedit(View view){
        bmp=screenShot(questionImage);
        try (FileOutputStream out = openFileOutput("bitmap.png", Context.MODE_PRIVATE)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            bmp.recycle();
            Intent intent = new Intent(rndexam.this, soruduzenle.class);
            intent.putExtra("image", "bitmap.png");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Loads the question image from the URL on a background thread and shows it in the given view.
     * sorucek cancels the previous task before starting a new one.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap bitmap = null;
            // Any failure, such as an invalid URL or a network error, leaves bitmap null. The
            // stream is closed by try-with-resources.
            try (InputStream in = new URL(urldisplay).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                // getMessage can be null for some exceptions, and Log.e takes no null message.
                Log.e("Error", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            return bitmap;
        }

        /**
         * Runs on the main thread and only for a task that was not cancelled. A null result clears
         * whatever the local decode in sorucek had shown.
         */
        protected void onPostExecute(Bitmap result) {
            bmImage.setImageBitmap(result);
        }
    }
}
