/*
 * Runs one timed multiple-choice exam screen. The category id from the intent drives a network
 * request whose JSON fills questionlist, and sorucek then shows the question at index soruid as an
 * image with lettered option buttons. Each option tap grades the choice against the answer field
 * and records it in the tmpques table and in the answer preferences, and refresh recounts the
 * right and wrong totals from those preferences. The next, back and exit controls move soruid or
 * end the exam through bitir, which passes counts and elapsed seconds to examresult, and
 * interstitial ads may appear between some steps. Two handlers tick every second, one for the
 * result seconds and one for the on-screen clock, and onDestroy removes both.
 */
package com.cydarex.soru.Activities;

import android.app.AlertDialog;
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
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import com.cydarex.soru.Dbmodels.tmpques;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class exam extends AppCompatActivity {
    //exam >>> sınav
    String id, quesid, point, optnum, adstxt;
    /**
     * Text of the question now on screen, copied from questionlist by sorucek; the option handlers
     * compare against these, so they always refer to the question at soruid.
     */
    String questiontxt, opt1txt, opt2txt, opt3txt, opt4txt, opt5txt, answertxt;
    ArrayList<catquestions> questionlist;

    TextView opt1, opt2, opt3, opt4, opt5;
    TextView exam_true_txt, exam_false_txt, exam_ques_txt;
    ImageView exam_wrong, exam_back, exitexam, exam_next, exam_ads, favimg;
    /**
     * Right and wrong totals. refresh rebuilds both from the saved answer preferences instead of
     * adding on each tap, so a question answered more than once is counted only once.
     */
    int ds = 0, ys = 0;
    Bitmap bmp;
    /**
     * saniye counts whole seconds since onCreate for the result screen; after each tick saniye2
     * equals saniye + 1.
     */
    int saniye, saniye2, limit;
    Handler handler, handle;
    MediaPlayer mp;
    AssetFileDescriptor afd;
    CountDownTimer cdt;
    /**
     * Seconds shown by the on-screen clock, kept across activity recreation through the saved
     * bundle.
     */
    private int sec = 0;
    private boolean is_running;

    ImageView questionImage;
    private DownloadImageTask imageTask;

    LinearLayout adView;
    private InterstitialAd mInterstitialAd;
    List<String> opts;
    private ImageView question;
    /**
     * Zero-based index into questionlist of the question on screen.
     */
    int soruid = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam);
        // A restored bundle brings back the shown clock's seconds and the running flag. The flag is
        // then set to true right after the timer starts anyway.
        if (savedInstanceState != null) {
            sec = savedInstanceState.getInt("seconds");
            is_running = savedInstanceState.getBoolean("running");
        }

        // The clock's first tick is queued rather than run here, so it sees is_running already set
        // to true and displays the restored or zero value before advancing.
        running_Timer();
        is_running = true;

        // The grade level is stored as a string and parsed here; a value of zero or below shows a
        // toast, opens profil and finishes this screen.
        int sinif = Integer.parseInt(PreferencesManager.getPrefData(getApplicationContext(), "sinif"));
        if (sinif <= 0) {
            Intent intent = new Intent(exam.this, profil.class);
            SpannableStringBuilder str = new SpannableStringBuilder("Sınıf Seviyesi Seçmelisiniz.");
            // The span covers the whole 28-character message and scales it by the dp0_5 dimension
            // in pixels, so the toast text size follows screen density.
            str.setSpan(new RelativeSizeSpan(getResources().getDimension(R.dimen.dp0_5)), 0, 28, 0);
            Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
            startActivity(intent);
            finish();
        }

        // The ads SDK starts with an empty completion callback; setAds then requests the first
        // interstitial, whose result arrives later in mInterstitialAd.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        setAds();

        // Clears the per-exam answer table so rows from an earlier exam cannot mix with this one;
        // inits clears the answer preferences in the same way.
        tmpques.executeQuery("DELETE FROM tmpques");
        inits();
        saniye = 0;
        saniye2 = 0;
        // Elapsed-seconds counter for the result screen, ticking once a second until bitir or
        // onDestroy removes its callbacks.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                saniye++;
                saniye2 = saniye + 1;
                handler.postDelayed(this, 1000);
            }
        }, 1000);

        // When the noads preference is 0, a banner is built in code and added to the adView
        // container. Any other value hides the container and gives the scroll view a transparent
        // background and a dp130 bottom margin instead.
        if (PreferencesManager.getPrefData(getApplicationContext(), "noads").equals("0")) {
            AdView adView = new AdView(this);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(getString(R.string.banner));
            AdRequest adRequest = new AdRequest.Builder().build();
            if (adView.getAdSize() != null || adView.getAdUnitId() != null) {
                adView.loadAd(adRequest);
            }
            LinearLayout linearLayout = findViewById(R.id.adView);
            linearLayout.addView(adView);
        } else {
            adView = findViewById(R.id.adView);
            adView.setVisibility(View.GONE);
            ScrollView scrollView = findViewById(R.id.scroll);
            scrollView.setBackgroundColor(Color.TRANSPARENT);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.dp130));
            scrollView.setLayoutParams(layoutParams);
        }

        question = findViewById(R.id.questionImage);
    }

    /**
     * Loads one interstitial. On success it is kept for gonext; on failure the field is cleared,
     * so gonext falls through to plain navigation. gonext calls this again after each ad it shows.
     */
    public void setAds() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getString(R.string.gecis), adRequest, new InterstitialAdLoadCallback() {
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
     * Stores the display clock's seconds and running flag so onCreate can resume the clock after
     * recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt("seconds", sec);
        savedInstanceState.putBoolean("running", is_running);
    }

    /**
     * A separate display clock that redraws time_view every second. It advances sec only while
     * is_running is true, and onDestroy stops it.
     */
    private void running_Timer() {
        final TextView t_View = findViewById(R.id.time_view);
        handle = new Handler();
        handle.post(new Runnable() {
            @Override
            public void run() {
                // Minutes wrap every hour and hours are not shown: for sec = 3725, 3725 % 3600 =
                // 125, which gives 2 minutes and 5 seconds, displayed as 02:05.
                int mins = sec % 3600 / 60;
                int secs = sec % 60;
                String tim = String.format(Locale.getDefault(),
                        "%02d:%02d", mins, secs);
                t_View.setText(tim);
                if (is_running) {
                    sec++;
                }
                // Reposting itself keeps the tick going indefinitely; only removing callbacks from
                // handle stops it.
                handle.postDelayed(this, 1000);
            }
        });
    }

    /**
     * Cancels the countdown timer when one has been set; each option tap calls this first.
     */
    void stoptimer() {
        try {
            if (cdt != null) {
                cdt.cancel();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Plays the asset named snd plus .mp3 only when the sound preference is on, and silently
     * ignores any failure to open or prepare it. The player is kept in mp so stopsound can stop
     * it.
     */
    void setSound(String snd) {
        if (PreferencesManager.getBoolPrefData(getApplicationContext(), "sound", false)) {
            try {
                afd = getAssets().openFd(snd + ".mp3");
                mp = new MediaPlayer();
                mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                // The descriptor can be closed once the data source is set, because the player
                // keeps its own reference to the data.
                afd.close();
                mp.prepare();
                mp.start();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Stops and releases the last player started by setSound. sorucek and onDestroy call it so a
     * sound does not carry over into the next question or outlive the screen.
     */
    void stopsound() {
        if (PreferencesManager.getBoolPrefData(getApplicationContext(), "sound", false)) {
            try {
                if (mp != null) {
                    mp.stop();
                    mp.release();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Recounts the totals from every stored answer: each value + is a right answer and each - a
     * wrong one. For example, if a question is answered wrong and then answered right after going
     * back, its - is replaced by +, so ds rises by one and ys falls by one.
     */
    void refresh() {
        ds = 0;
        ys = 0;
        for (Map.Entry<String, ?> entry : PreferencesManager.getAllAnsData(getApplicationContext()).entrySet()) {
            if ("+".equals(entry.getValue().toString())) {
                ds += 1;
            }
            if ("-".equals(entry.getValue().toString())) {
                ys += 1;
            }
        }
        exam_false_txt.setText(String.valueOf(ys));
        exam_true_txt.setText(String.valueOf(ds));
    }

    /**
     * Clears answers saved by an earlier exam and binds the views. It then either loads questions
     * for the intent's id or leaves for categories when no id was passed.
     */
    void inits() {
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
        exam_back = findViewById(R.id.exam_back);
        exitexam = findViewById(R.id.exitexam);
        exam_next = findViewById(R.id.exam_next);
        exam_ads = findViewById(R.id.exam_ads);
        favimg = findViewById(R.id.favimg);

        questionImage = findViewById(R.id.questionImage);


        exam_ques_txt.setTypeface(TypefaceManager.BookItalic(getApplicationContext()));
        exam_false_txt.setTypeface(TypefaceManager.Book(getApplicationContext()));
        exam_true_txt.setTypeface(TypefaceManager.Book(getApplicationContext()));

        Intent intent = getIntent();
        // Without an id there is nothing to load. The option listeners are attached before any
        // questions arrive, and they guard against that case themselves.
        if (intent.hasExtra("id")) {
            id = intent.getStringExtra("id");
            optnum = intent.getStringExtra("optnum");

            getquestions();
            setclickevents();

            optclick(opt1);
            optclick(opt2);
            optclick(opt3);
            optclick(opt4);
            optclick(opt5);
        } else {
            IntentManager.goActivity(exam.this, categories.class);
        }
    }


    /**
     * Ends the exam: stops the result-seconds counter and opens examresult with the counts, the
     * category id and both second counts, all passed as strings.
     */
    void bitir() {
        try {
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
        }

        Intent intent = new Intent(exam.this, examresult.class);
        intent.putExtra("gizle", "hayir");
        intent.putExtra("ds", String.valueOf(ds));
        intent.putExtra("ys", String.valueOf(ys));
        // The unanswered count is derived: with 20 questions, 12 right and 5 wrong, bos is 20 - 12
        // - 5 = 3.
        intent.putExtra("bos", String.valueOf(questionlist.size() - ds - ys));
        intent.putExtra("tid",id);
        intent.putExtra("point", point);
        intent.putExtra("saniye", String.valueOf(saniye));
        intent.putExtra("saniye2", String.valueOf(saniye2));
        startActivity(intent);
    }

    /**
     * Converts dp to pixels using the display density; at density 2.0, 15 dp gives 30.
     */
    public int dptoint(Integer dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Shows the question at soruid by updating the counter, choosing the next button's tag,
     * copying the question fields, resetting the options and starting the image load. Callers must
     * keep soruid within the bounds of questionlist.
     */
    void sorucek() {
        // The counter is one-based: soruid 0 out of 10 questions shows 1 / 10.
        exam_ques_txt.setText((soruid + 1) + " / " + questionlist.size());
        // On the last question the tag becomes Bitir, which gonext reads to finish instead of
        // advancing; with 10 questions this happens at soruid 9, because 10 >= 10.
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
        quesid = questionlist.get(soruid).getId();
        adstxt = questionlist.get(soruid).getAds();



        // The buttons always show bare letters, so the value graded on a tap is the letter itself
        // after removeval.
        opt1.setText("A");
        opt2.setText("B");
        opt3.setText("C");
        opt4.setText("D");
        opt5.setText("E");


        // The question field is first tried as a local file path. The download task started below
        // then replaces the image with the bitmap fetched from the same string used as a URL.
        // The previous question's download is cancelled, so it cannot finish last and show the
        // wrong image.
        Drawable q = Drawable.createFromPath(questiontxt);
        PhotoView img = findViewById(R.id.questionImage);
        img.setImageDrawable(q);

        if (imageTask != null) {
            imageTask.cancel(true);
        }
        imageTask = new DownloadImageTask(findViewById(R.id.questionImage));
        imageTask.execute(questiontxt);

        // optclear reads the option texts copied above, so it must run after them.
        optclear();

        // The favourite icon shows whether favqueslog has a row for this question id.
        if (favqueslog.find(favqueslog.class, "soruid = ?", quesid).size() > 0) {
            favimg.setImageDrawable(getResources().getDrawable(R.drawable.exam_fav_remove));
        } else {
            favimg.setImageDrawable(getResources().getDrawable(R.drawable.exam_fav_add));
        }
        stopsound();
    }

    /**
     * Re-enables and restyles all five options for a new question, which also lets a revisited
     * question be answered again. An option whose text equals the fixed marker string is hidden:
     * option one becomes invisible and keeps its space, while the others are removed from the
     * layout.
     */
    void optclear() {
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

        if (opt1txt.equals("bdc6a9d55a26ee383a9b5e7bf8e42c83")) {
            opt1.setVisibility(View.INVISIBLE);
        } else {
            opt1.setVisibility(View.VISIBLE);
        }
        if (opt2txt.equals("bdc6a9d55a26ee383a9b5e7bf8e42c83")) {
            opt2.setVisibility(View.GONE);
        } else {
            opt2.setVisibility(View.VISIBLE);
        }
        if (opt3txt.equals("bdc6a9d55a26ee383a9b5e7bf8e42c83")) {
            opt3.setVisibility(View.GONE);
        } else {
            opt3.setVisibility(View.VISIBLE);
        }
        if (opt4txt.equals("bdc6a9d55a26ee383a9b5e7bf8e42c83")) {
            opt4.setVisibility(View.GONE);
        } else {
            opt4.setVisibility(View.VISIBLE);
        }
        if (opt5txt.equals("bdc6a9d55a26ee383a9b5e7bf8e42c83")) {
            opt5.setVisibility(View.GONE);
        } else {
            opt5.setVisibility(View.VISIBLE);
        }
        setoptpaddings();
    }

    void setoptpaddings() {
        int optpadding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics()));
    }

    /**
     * Requests the category's questions, fills questionlist on the main thread when the response
     * arrives, and then shows the first question. A parse failure, a missing key or a failed
     * request sends the user to categories.
     */
    void getquestions() {
        questionlist = new ArrayList<>();
        RequestQueue requestQueue = RequestManager.getQueue(getApplicationContext());
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URLGenerate.setDefaultURLwithID(
                "catquestions", PreferencesManager.getPrefData(getApplicationContext(), "apicode"), id),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            JSONArray jsonArray = obj.getJSONArray("catquestions");
                            // An empty array leaves questionlist empty; sorucek then throws on
                            // get(0), and the catch below turns that into the same return to
                            // categories.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                catquestions item = new catquestions();
                                // Each field is read as a string and re-encoded through UTF-8
                                // before it is stored.
                                item.setId(new String(object.getString("id").getBytes("UTF-8"), "UTF-8"));
                                item.setQuestion(new String(object.getString("question").getBytes("UTF-8"), "UTF-8"));
                                item.setAnswer(new String(object.getString("answer").getBytes("UTF-8"), "UTF-8"));

                                item.setAds(new String(object.getString("ads").getBytes("UTF-8"), "UTF-8"));

                                item.setOpt1(new String(object.getString("opt1").getBytes("UTF-8"), "UTF-8"));
                                item.setOpt2(new String(object.getString("opt2").getBytes("UTF-8"), "UTF-8"));
                                item.setOpt3(new String(object.getString("opt3").getBytes("UTF-8"), "UTF-8"));
                                item.setOpt4(new String(object.getString("opt4").getBytes("UTF-8"), "UTF-8"));
                                item.setOpt5(new String(object.getString("opt5").getBytes("UTF-8"), "UTF-8"));
                                questionlist.add(item);
                            }
                            sorucek();

                        } catch (Exception e) {
                            IntentManager.goActivity(exam.this, categories.class);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        IntentManager.goActivity(exam.this, categories.class);
                    }
                });

        requestQueue.add(stringRequest);
    }

    /**
     * Attaches the grading listener to one option button. A tap records the answer, colours the
     * buttons and disables all five until sorucek or optclear re-enables them.
     */
    void optclick(final TextView option) {
        option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Until the questions have arrived there is no answer to compare with.
                if (answertxt == null) {
                    return;
                }
                stoptimer();

                // anscheck names which of the five option fields equals the tapped text, A to E,
                // and stays - when none does. It is stored alongside the user's answer and the
                // correct answer.
                String anscheck = "-";
                if (opt1txt.equals(removeval(option.getText().toString()))) {
                    anscheck = "A";
                } else if (opt2txt.equals(removeval(option.getText().toString()))) {
                    anscheck = "B";
                } else if (opt3txt.equals(removeval(option.getText().toString()))) {
                    anscheck = "C";
                } else if (opt4txt.equals(removeval(option.getText().toString()))) {
                    anscheck = "D";
                } else if (opt5txt.equals(removeval(option.getText().toString()))) {
                    anscheck = "E";
                }

                // Keeps one tmpques row per question: answering again after going back updates
                // that row instead of adding a second one.
                if (tmpques.find(tmpques.class, "qid = ?", quesid).size() > 0) {
                    tmpques.executeQuery("UPDATE tmpques SET uans=?,ans=?,ansval=? WHERE qid=?", removeval(option.getText().toString()), answertxt, anscheck, quesid);
                } else {
                    tmpques.executeQuery("INSERT INTO tmpques (qid,ans,uans,ansval) VALUES (?,?,?,?);", quesid, answertxt, removeval(option.getText().toString()), anscheck);
                }

                // The answer field is compared with the tapped letter after removeval. On a match
                // the tapped option is marked true; otherwise it is marked false, and every option
                // whose letter matches the answer is marked as the right one.
                if (answertxt.equals(removeval(option.getText().toString()))) {
                    option.setBackground(getDrawable(R.drawable.oval_opt_true));
                    setSound("s_true");
                    // Saving under the question id overwrites any earlier mark for that question
                    // before refresh recounts.
                    PreferencesManager.saveAnsData(getApplicationContext(), quesid, "+");
                    refresh();
                } else {
                    option.setBackground(getDrawable(R.drawable.oval_opt_false));
                    setSound("s_false");
                    PreferencesManager.saveAnsData(getApplicationContext(), quesid, "-");
                    refresh();

                    if (answertxt.equals(removeval(opt1.getText().toString()))) {
                        opt1.setBackground(getDrawable(R.drawable.oval_opt_true));
                    }
                    if (answertxt.equals(removeval(opt2.getText().toString()))) {
                        opt2.setBackground(getDrawable(R.drawable.oval_opt_true));
                    }
                    if (answertxt.equals(removeval(opt3.getText().toString()))) {
                        opt3.setBackground(getDrawable(R.drawable.oval_opt_true));
                    }
                    if (answertxt.equals(removeval(opt4.getText().toString()))) {
                        opt4.setBackground(getDrawable(R.drawable.oval_opt_true));
                    }
                    if (answertxt.equals(removeval(opt5.getText().toString()))) {
                        opt5.setBackground(getDrawable(R.drawable.oval_opt_true));
                    }
                }

                setoptpaddings();
                // Disabling every option blocks a second tap on the same question until it is
                // shown again.
                opt1.setEnabled(false);
                opt2.setEnabled(false);
                opt3.setEnabled(false);
                opt4.setEnabled(false);
                opt5.setEnabled(false);
            }
        });
    }

    /**
     * Wires the report, back, exit and favourite controls, each of which acts on the question
     * currently held in quesid.
     */
    void setclickevents() {
        exam_wrong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In the report dialog, picking one of the three reason strings sends it with the
                // question id. A msg of 1 in the reply shows a confirmation toast, and other
                // replies or errors are ignored.
                AlertDialog.Builder builderSingle = new AlertDialog.Builder(exam.this);
                builderSingle.setTitle(getString(R.string.exam_alert_wq_title));
                final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(exam.this, android.R.layout.select_dialog_singlechoice);
                arrayAdapter.add(getString(R.string.exam_alert_wq_opt1));
                arrayAdapter.add(getString(R.string.exam_alert_wq_opt2));
                arrayAdapter.add(getString(R.string.exam_alert_wq_opt3));


                builderSingle.setNegativeButton(getString(R.string.exam_alert_wq_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builderSingle.setAdapter(arrayAdapter,
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface d,
                                    int which) {
                                try {
                                    final String opttext = arrayAdapter.getItem(which);
                                    RequestQueue requestQueue = RequestManager.getQueue(getApplicationContext());
                                    StringRequest stringRequest = new StringRequest(Request.Method.GET,
                                            URLGenerate.setWrongQuesURL(
                                                    PreferencesManager.getPrefData(getApplicationContext(), "apicode"), quesid, opttext),
                                            new Response.Listener<String>() {
                                                @Override
                                                public void onResponse(String response) {
                                                    try {
                                                        JSONObject obj = new JSONObject(response);
                                                        int reqinfo = Integer.parseInt(obj.getString("msg"));
                                                        if (reqinfo == 1) {
                                                            SpannableStringBuilder str = new SpannableStringBuilder(getString(R.string.exam_wq_ok));
                                                            str.setSpan(new RelativeSizeSpan(getResources().getDimension(R.dimen.dp0_5)), 0, getString(R.string.exam_wq_ok).length(), 0);
                                                            Toast.makeText(exam.this, str, Toast.LENGTH_SHORT).show();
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

                                    requestQueue.add(stringRequest);
                                } catch (SecurityException e) {

                                }
                            }
                        });
                builderSingle.show();
            }
        });

        exam_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back stops at the first question. Moving back reshows and re-enables a question
                // that may already have been answered.
                if (soruid != 0) {
                    soruid = soruid - 1;
                    sorucek();
                }
            }
        });


        // Exit asks for confirmation. Only the button labelled with exam_ok ends the exam, and it
        // does so through bitir, so the results are still shown.
        exitexam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContextThemeWrapper ctw = new ContextThemeWrapper(exam.this, R.style.AlertDialogCustom);
                AlertDialog.Builder builder = new AlertDialog.Builder(ctw);

                TextView tv = new TextView(ctw);
                tv.setTextColor(Color.WHITE);
                tv.setText(getString(R.string.exam_alert));
                tv.setTextSize((int) getResources().getDimension(R.dimen.dp8));

                builder
                        .setCustomTitle(tv)
                        .setPositiveButton(getText(R.string.exam_no),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                    }
                                }).setNegativeButton(getText(R.string.exam_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                bitir();
                            }
                        }).show();

            }
        });
        // Toggles the favourite row for the current question and swaps the icon to match the new
        // state.
        favimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (favqueslog.find(favqueslog.class, "soruid = ?", quesid).size() > 0) {
                    favqueslog.executeQuery("DELETE FROM favqueslog WHERE soruid=?;", quesid);
                    favimg.setImageDrawable(getResources().getDrawable(R.drawable.exam_fav_add));
                } else {
                    favqueslog.executeQuery("INSERT INTO favqueslog (soruid) VALUES (?);", quesid);
                    favimg.setImageDrawable(getResources().getDrawable(R.drawable.exam_fav_remove));
                }


            }
        });
    }


    /**
     * Advances to the next question, or finishes on the last one. When leaving index 1 or 8 with
     * noads at 0 and an ad loaded, the ad is shown first and the move happens in its dismiss
     * callback.
     */
    public void gonext(View view) {
        // sorucek sets the tag once the questions have arrived; until then next does nothing.
        if (exam_next.getTag() == null) {
            return;
        }
        // Both operands, including the preference read, are always evaluated here; the resulting
        // truth value is the same as with the short-circuit form.
        if (((soruid == 1) | (soruid == 8)) & PreferencesManager.getPrefData(getApplicationContext(), "noads").equals("0")) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(exam.this);

                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    // An ad that cannot show, for example an expired one, moves on as a closed one does.
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        onAdDismissedFullScreenContent();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();

                        if (exam_next.getTag().toString().contains("Bitir")) {
                            bitir();
                        } else {
                            soruid++;
                            sorucek();
                        }

                        // An interstitial is shown only once, so the field is cleared and a new
                        // load is started for the next ad slot.
                        mInterstitialAd = null;
                        setAds();
                    }
                });
            } else {
                // With no ad loaded, the move happens at once, the same as in the branch without
                // ads.
                if (exam_next.getTag().toString().contains("Bitir")) {
                    bitir();
                } else {
                    soruid++;
                    sorucek();
                }
            }
        } else {
            if (exam_next.getTag().toString().contains("Bitir")) {
                bitir();
            } else {
                soruid++;
                sorucek();
            }

        }
    }

    /**
     * Removes every occurrence of A) through E) followed by a space, so C) 42 becomes 42; bare
     * letters pass through unchanged.
     */
    public String removeval(String txt) {
        return txt.replace("A) ", "")
                .replace("B) ", "")
                .replace("C) ", "")
                .replace("D) ", "")
                .replace("E) ", "");
    }

    /**
     * Fetches a bitmap from a URL off the main thread and sets it on the given view when done. If
     * the string is not a reachable URL, the error is logged and a null bitmap is set, which
     * clears the image shown from the local path.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap bitmap = null;
            try (InputStream in = new URL(urldisplay).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("Error", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            return bitmap;
        }

        protected void onPostExecute(Bitmap result) {
            // A task cancelled by sorucek does not reach this method, so an older download cannot
            // overwrite the current image.
            bmImage.setImageBitmap(result);
        }
    }

    /**
     * Back asks for confirmation and, on exam_ok, returns to categories without going through
     * bitir, so no result screen is shown. super is not called, so pressing back alone never
     * closes the screen.
     */
    @Override
    public void onBackPressed() {
        ContextThemeWrapper ctw = new ContextThemeWrapper(exam.this, R.style.AlertDialogCustom);
        AlertDialog.Builder builder = new AlertDialog.Builder(ctw);

        TextView tv = new TextView(ctw);
        tv.setTextColor(Color.WHITE);
        tv.setText(getString(R.string.exam_alert));
        tv.setTextSize((int) getResources().getDimension(R.dimen.dp8));

        builder
                .setCustomTitle(tv)
                .setPositiveButton(getText(R.string.exam_no),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        }).setNegativeButton(getText(R.string.exam_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        IntentManager.goActivity(exam.this, categories.class);
                    }
                }).show();

    }

    /**
     * Stops the countdown, both one-second handlers and any playing sound; the try lets teardown
     * continue if one of these steps throws.
     */
    @Override
    public void onDestroy() {
        try {
            if (cdt != null) {
                cdt.cancel();
            }

            handle.removeCallbacksAndMessages(null);
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
        }
        stopsound();
        super.onDestroy();
    }

    /**
     * Draws the view into a new RGB_565 bitmap of its current size, which drops transparency. A
     * view that has not been laid out yet has zero size, so this returns null.
     */
    public Bitmap screenShot(View view) {
        Bitmap bitmap = null;
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                    Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
        }
        return bitmap;
    }

    /**
     * Saves a snapshot of the question image as bitmap.png in app-private storage and opens
     * soruduzenle with that file name. A null snapshot fails at compress and lands in the catch,
     * so no screen opens.
     */
    public void goedit(View view) {
        bmp = screenShot(questionImage);

        try (FileOutputStream fos = openFileOutput("bitmap.png", MODE_PRIVATE)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
            // The bitmap is recycled once it has been written, so it must not be drawn afterwards.
            bmp.recycle();

            Intent intent = new Intent(exam.this,soruduzenle.class);
            intent.putExtra("image","bitmap.png");
            startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
