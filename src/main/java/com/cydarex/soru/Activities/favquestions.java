/*
 * Runs a practice screen for the user's favourite questions. It reads the saved question ids from
 * the favqueslog store, joins them into a comma-separated list, and fetches those questions from
 * the server with Volley. It then shows one question at a time: the question value is loaded as an
 * image, and five options are labelled A to E. Tapping an option scores it against the answer, and
 * previous and next move through the list, showing an interstitial ad after certain numbers of
 * moves. The click handlers are installed before the data arrives, so they read the shared
 * current-question fields (soruid, answertxt, quesid and the next button's tag) and do nothing
 * until sorucek has filled them.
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
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity holds all quiz state in fields. sorucek writes the current-question fields from
 * questionlist at index soruid, and the click handlers read them.
 */
public class favquestions extends AppCompatActivity {
    //UI
    TextView exam_ques_txt, exam_false_txt, exam_true_txt;
    TextView opt1, opt2, opt3, opt4, opt5;
    ImageView exam_wrong, exam_previous, exam_next, favimg, exitexam;
    ImageView question;
    String cat, limit;
    /**
     * Zero-based index into questionlist of the question on screen. Previous and next change it by
     * one and then call sorucek.
     */
    int soruid = 0;
    /**
     * Counts successful previous or next moves in either direction. Both handlers compare it with
     * 2, 12 and 25 to decide when to show an interstitial.
     */
    int soruidm = 0;
    ScrollView scroll;
    //questions
    String questiontxt, opt1txt, opt2txt, opt3txt, opt4txt, opt5txt, answertxt, quesid, questionid, adstxt;
    /**
     * Filled by the network response in getquestions. Until the response arrives it is empty, and
     * sorucek must not run before then.
     */
    ArrayList<catquestions> questionlist;
    //result var
    int ds = 0;
    int ys = 0;
    /**
     * Player for the current feedback sound. setSound replaces it on each answer, and stopsound
     * stops and releases it.
     */
    MediaPlayer mp;
    CountDownTimer cdt;
    //ad
    boolean adslimit = true;
    /**
     * Holds the preloaded interstitial ad, or null while one is loading or after a load fails.
     * Both navigation handlers fall back to moving directly when it is null.
     */
    private InterstitialAd mInterstitialAd;
    AssetFileDescriptor afd;
    Bitmap bmp;
    private ImageView questionImage;
    /**
     * Keeps the latest image download, so sorucek can cancel it when the user moves to another
     * question.
     */
    private DownloadImageTask imageTask;

    /**
     * Builds the screen through inits, which starts the question fetch or leaves the screen when
     * there are no favourites. It then sets up ads. A banner is added only when the "noads"
     * preference equals "0", while an interstitial load is started in every case.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favquestions);
        inits();
        // The banner is created in code and placed into the adView LinearLayout container from the
        // layout.
        if (PreferencesManager.getPrefData(getApplicationContext(), "noads").equals("0")) {
            AdView mAdView = new AdView(this);
            mAdView.setAdSize(AdSize.SMART_BANNER);
            mAdView.setAdUnitId(getString(R.string.banner));
            AdRequest adRequest = new AdRequest.Builder().build();
            if (mAdView.getAdSize() != null || mAdView.getAdUnitId() != null)
                mAdView.loadAd(adRequest);
            LinearLayout adLayout = findViewById(R.id.adView);
            adLayout.addView(mAdView);
        }
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // Starts preloading the first interstitial, so one may be ready by the time the move count
        // reaches 2.
        setAds();

        question = findViewById(R.id.questionImage);

    }

    /**
     * Loads one interstitial into mInterstitialAd in the background. An interstitial can be shown
     * only once, so each dismiss callback clears the field and calls this again to load a fresh
     * ad.
     */
    public void setAds() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getString(R.string.gecis), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                mInterstitialAd = null;
            }
        });
    }

    /**
     * Binds the views and clears the stored answers from any earlier session, so the score counts
     * start from nothing. It then builds the id list from the favourites. If at least one
     * favourite exists, it starts the fetch and attaches the click handlers. Otherwise it returns
     * to MainActivity.
     */
    void inits() {
        PreferencesManager.delAllAnsData(getApplicationContext());
        question = findViewById(R.id.questionImage);
        questionImage = findViewById(R.id.questionImage);
        opt1 = findViewById(R.id.opt1);
        opt2 = findViewById(R.id.opt2);
        opt3 = findViewById(R.id.opt3);
        opt4 = findViewById(R.id.opt4);
        opt5 = findViewById(R.id.opt5);
        exam_true_txt = findViewById(R.id.exam_true_txt);
        exam_false_txt = findViewById(R.id.exam_false_txt);
        exam_ques_txt = findViewById(R.id.exam_ques_txt);
        exam_wrong = findViewById(R.id.exam_wrong);
        exam_previous = findViewById(R.id.exam_previous);
        exam_next = findViewById(R.id.exam_next);
        favimg = findViewById(R.id.favimg);
        exitexam = findViewById(R.id.exitexam);


        exam_ques_txt.setTypeface(TypefaceManager.BookItalic(getApplicationContext()));
        exam_false_txt.setTypeface(TypefaceManager.Book(getApplicationContext()));
        exam_true_txt.setTypeface(TypefaceManager.Book(getApplicationContext()));

        // Every saved favourite row is read. Its soruid values become the id list sent to the
        // server.
        List<favqueslog> listels = favqueslog.listAll(favqueslog.class);

        if (listels.size() > 0) {
            questionid = "";
            for (favqueslog e : listels) {
                questionid += e.getSoruid() + ",";
            }
            // The loop leaves a trailing comma. For example, ids 4 and 9 give "4,9," and then
            // "4,9".
            questionid = removeLastChar(questionid);
            // The fetch is asynchronous, so the handlers below are attached before any question is
            // loaded. optclick and the next button guard against that early state.
            getquestions();
            setclickevents();
            optclick(opt1);
            optclick(opt2);
            optclick(opt3);
            optclick(opt4);
            optclick(opt5);
        } else {
            // With no favourites there is nothing to show. A toast is enlarged by a
            // RelativeSizeSpan, using the dp0_5 dimension value as the scale, and then this
            // activity finishes.
            Intent intent = new Intent(this, MainActivity.class);
            SpannableStringBuilder biggerText = new SpannableStringBuilder(getString(R.string.fav_exit_msg));
            biggerText.setSpan(new RelativeSizeSpan(getResources().getDimension(R.dimen.dp0_5)), 0, getString(R.string.fav_exit_msg).length(), 0);
            Toast.makeText(this, biggerText, Toast.LENGTH_SHORT).show();
            startActivity(intent);
            finish();
        }
    }

    /**
     * Drops the final character. A null or empty string is returned unchanged, so an empty id list
     * cannot throw here.
     */
    public String removeLastChar(String s) {
        return (s == null || s.length() == 0)
                ? s : (s.substring(0, s.length() - 1));
    }

    /**
     * Called from the next button when the current question is the last one. It shows the fav_msg
     * toast, opens MainActivity and finishes this activity.
     */
    void bitir() {
        Intent intent = new Intent(this, MainActivity.class);
        SpannableStringBuilder biggerText = new SpannableStringBuilder(getString(R.string.fav_msg));
        biggerText.setSpan(new RelativeSizeSpan(getResources().getDimension(R.dimen.dp0_5)), 0, getString(R.string.fav_msg).length(), 0);
        Toast.makeText(this, biggerText, Toast.LENGTH_SHORT).show();
        startActivity(intent);
        finish();
    }

    /**
     * Plays the asset named by the argument plus ".mp3", for example "s_true" plays "s_true.mp3".
     * It does this only when the "sound" preference is true, which defaults to false. Any failure,
     * such as a missing asset, is swallowed and no sound plays.
     */
    void setSound(String sound) {
        if (PreferencesManager.getBoolPrefData(getApplicationContext(), "sound",false)){
            try {
                afd = getAssets().openFd(sound+".mp3");
                mp = new MediaPlayer();
                mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                // The player keeps its own reference to the file after setDataSource, so the asset
                // descriptor can be closed before prepare.
                afd.close();
                mp.prepare();
                mp.start();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Checks the same "sound" preference as setSound. When sound is off, no player was ever
     * created, so there is nothing to stop.
     */
    void stopsound() {
        if (PreferencesManager.getBoolPrefData(getApplicationContext(), "sound",false)){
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
     * Recomputes both scores from scratch by scanning every stored answer. For example, the stored
     * values "+", "-" and "+" give ds = 2 and ys = 1. The result is shown as the true and false
     * counts.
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

    public int dptoint(Integer dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Shows the question at index soruid. It copies that question's fields into the shared
     * strings, labels the options, starts the image load, resets the options, sets the favourite
     * icon and stops any playing sound. It must run only after questionlist has been filled.
     */
    void sorucek() {
        exam_ques_txt.setText((soruid + 1) + " / " + questionlist.size());
        // With 3 questions and soruid = 2, the label reads "3 / 3" and the tag becomes "Bitir".
        // The next button then finishes instead of advancing.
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
        // quesid is the key for the stored answer, the wrong-question report and the favourite
        // toggle. All three act on whichever question sorucek showed last.
        quesid = questionlist.get(soruid).getId();
        adstxt = questionlist.get(soruid).getAds();

        // The options show only letters, so optclick compares the answer string with these
        // letters. An answer of "C" matches opt3.
        opt1.setText("A");
        opt2.setText("B");
        opt3.setText("C");
        opt4.setText("D");
        opt5.setText("E");

        PhotoView photoView = findViewById(R.id.questionImage);
        // Shows any image already reachable at the question value as a path. The async download
        // that follows then replaces it with the fetched bitmap; the previous question's download
        // is cancelled, so it cannot finish last and show the wrong image.
        Drawable img = Drawable.createFromPath(questiontxt);
        photoView.setImageDrawable(img);
        if (imageTask != null) {
            imageTask.cancel(true);
        }
        imageTask = new DownloadImageTask(findViewById(R.id.questionImage));
        imageTask.execute(questiontxt);
        optclear();

        // The icon reflects whether this question is still a favourite. It can differ from the
        // list, because removing a favourite here does not drop it from questionlist.
        List<favqueslog> listels = favqueslog.find(favqueslog.class, "soruid = ?", quesid);
        if (listels.size() > 0) {
            favimg.setImageDrawable(getResources().getDrawable(R.drawable.exam_fav_remove));
        } else {
            favimg.setImageDrawable(getResources().getDrawable(R.drawable.exam_fav_add));
        }

        // Stops a feedback sound from the previous answer when the user moves on.
        stopsound();
    }

    /**
     * Undoes what an answer tap did: it re-enables all five options and restores their neutral
     * background. It also decides which options are visible for the new question.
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

        // options carrying this marker value are hidden
        if (opt1txt.equals("bdc6a9d55a26ee383a9b5e7bf8e42c83")) {
            // For the first option the marker makes it INVISIBLE, so it keeps its space. The other
            // four use GONE and collapse out of the layout.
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
     * Replaces questionlist with a new empty list, then queues a GET request built from the
     * "favquestions" name, the stored "apicode" and the comma-separated id list. Results arrive
     * later on the response listener.
     */
    void getquestions() {
        questionlist = new ArrayList<catquestions>();
        RequestQueue requestQueue = RequestManager.getQueue(getApplicationContext());
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URLGenerate.setDefaultURLwithID("favquestions", PreferencesManager.getPrefData(getApplicationContext(), "apicode"), questionid),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            // The response must be a JSON object with a "favquestions" array. Each
                            // entry needs id, question, answer and opt1 to opt5, or getString
                            // throws and the screen returns home.
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray("favquestions");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jo = jsonArray.getJSONObject(i);
                                catquestions soru = new catquestions();

                                soru.setId(new String(jo.getString("id").getBytes("UTF-8"), "UTF-8"));
                                soru.setQuestion(new String(jo.getString("question").getBytes("UTF-8"), "UTF-8"));
                                soru.setAnswer(new String(jo.getString("answer").getBytes("UTF-8"), "UTF-8"));
                                soru.setOpt1(new String(jo.getString("opt1").getBytes("UTF-8"), "UTF-8"));
                                soru.setOpt2(new String(jo.getString("opt2").getBytes("UTF-8"), "UTF-8"));
                                soru.setOpt3(new String(jo.getString("opt3").getBytes("UTF-8"), "UTF-8"));
                                soru.setOpt4(new String(jo.getString("opt4").getBytes("UTF-8"), "UTF-8"));
                                soru.setOpt5(new String(jo.getString("opt5").getBytes("UTF-8"), "UTF-8"));
                                // Favourite questions are never marked as ads, so every question
                                // gets "0".
                                soru.setAds("0");
                                questionlist.add(soru);
                            }
                            // Runs only after the whole array has been parsed. An empty array
                            // makes the lookup at index 0 throw, and the catch below goes home.
                            sorucek();
                        } catch (Exception e) {
                            // Any parse failure, including a missing field or an empty array,
                            // sends the user back to MainActivity.
                            IntentManager.goActivity(favquestions.this, MainActivity.class);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or server error leaves this screen the same way a bad response
                        // does.
                        IntentManager.goActivity(favquestions.this, MainActivity.class);
                    }
                });
        requestQueue.add(stringRequest);
    }

    /**
     * Attaches the answer handler to one option. A tap scores the option, saves "+" or "-" under
     * quesid, refreshes the counts, then disables all five options. The user cannot answer twice
     * until sorucek's optclear re-enables them.
     */
    void optclick(final TextView option) {
        option.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Until the questions have arrived there is no answer to compare with.
                if (answertxt == null) {
                    return;
                }
                // Compares the answer with the option's letter label, not with its text. If
                // answertxt is "B", only a tap on opt2 counts as correct.
                if (answertxt.equals(option.getText())) {
                    option.setBackground(getDrawable(R.drawable.oval_opt_true));
                    setSound("s_true");
                    PreferencesManager.saveAnsData(getApplicationContext(), quesid, "+");
                    refresh();

                } else {
                    option.setBackground(getDrawable(R.drawable.oval_opt_false));
                    setSound("s_false");
                    PreferencesManager.saveAnsData(getApplicationContext(), quesid, "-");
                    refresh();
                    // On a wrong tap, the option whose letter equals the answer is also turned
                    // green. For example, tapping B when the answer is D shows B red and D green.
                    // If the answer is none of A to E, no option turns green.
                    if (answertxt.equals(opt1.getText())) {
                        opt1.setBackground(getDrawable(R.drawable.oval_opt_true));
                    }
                    if (answertxt.equals(opt2.getText())) {
                        opt2.setBackground(getDrawable(R.drawable.oval_opt_true));
                    }
                    if (answertxt.equals(opt3.getText())) {
                        opt3.setBackground(getDrawable(R.drawable.oval_opt_true));
                    }
                    if (answertxt.equals(opt4.getText())) {
                        opt4.setBackground(getDrawable(R.drawable.oval_opt_true));
                    }
                    if (answertxt.equals(opt5.getText())) {
                        opt5.setBackground(getDrawable(R.drawable.oval_opt_true));
                    }
                }
                setoptpaddings();
                // Locks all options, so a second tap on the same question cannot save a different
                // result.
                opt1.setEnabled(false);
                opt2.setEnabled(false);
                opt3.setEnabled(false);
                opt4.setEnabled(false);
                opt5.setEnabled(false);
            }
        });
    }

    /**
     * Wires the report, previous, next, favourite and exit controls. These handlers share soruid,
     * soruidm and mInterstitialAd with the ad callbacks.
     */
    void setclickevents() {
        exam_wrong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(favquestions.this);
                builder.setTitle(
                        getString(R.string.exam_alert_wq_title));
                // The three report reasons come from string resources. The text of the chosen
                // reason is sent to the server as it stands.
                final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(favquestions.this, android.R.layout.select_dialog_singlechoice);
                arrayAdapter.add(getString(R.string.exam_alert_wq_opt1));
                arrayAdapter.add(getString(R.string.exam_alert_wq_opt2));
                arrayAdapter.add(getString(R.string.exam_alert_wq_opt3));

                builder.setNegativeButton(getString(R.string.exam_alert_wq_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                // Picking a reason sends quesid and the reason text with the stored apicode. A
                // success toast appears only when the JSON "msg" field parses to 1. Network errors
                // and JSON errors are silently ignored.
                builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        try {
                            final String strName = arrayAdapter.getItem(which);
                            RequestQueue requestQueue = RequestManager.getQueue(getApplicationContext());
                            StringRequest stringRequest = new StringRequest(Request.Method.GET,
                                    URLGenerate.setWrongQuesURL(PreferencesManager.getPrefData(getApplicationContext(), "apicode"),
                                            quesid,
                                            strName),
                                    new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {
                                            try {
                                                JSONObject jsonObject = new JSONObject(response);
                                                int veri = Integer.parseInt(jsonObject.getString("msg"));
                                                if (veri == 1) {
                                                    SpannableStringBuilder biggerText = new SpannableStringBuilder(getString(R.string.exam_wq_ok));
                                                    biggerText.setSpan(new RelativeSizeSpan(getResources().getDimension(R.dimen.dp0_5)), 0, getString(R.string.exam_wq_ok).length(), 0);
                                                    Toast.makeText(favquestions.this, biggerText, Toast.LENGTH_SHORT).show();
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
                builder.show();
            }

        });
        // Moves back one question. When the move count is exactly 2, 12 or 25 and ads are enabled,
        // a loaded interstitial is shown first and the move happens in its dismiss callback.
        // Without a loaded ad, the move happens at once.
        exam_previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The non-short-circuit | and & still give the ordinary boolean result, because
                // every operand here is a plain comparison or method call.
                if (((soruidm == 2) | (soruidm == 12) | (soruidm == 25)) & (PreferencesManager.getPrefData(getApplicationContext(), "noads").equals("0"))) {
                    if (mInterstitialAd != null) {
                        mInterstitialAd.show(favquestions.this);
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            // An ad that cannot show, for example an expired one, moves on as a closed one does.
                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                onAdDismissedFullScreenContent();
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();
                                if (soruid == 0) {
                                    SpannableStringBuilder biggerText = new SpannableStringBuilder(getString(R.string.exam_alert_fq));
                                    biggerText.setSpan(new RelativeSizeSpan(getResources().getDimension(R.dimen.dp0_5)), 0, getString(R.string.exam_alert_fq).length(), 0);
                                    Toast.makeText(favquestions.this, biggerText, Toast.LENGTH_SHORT).show();
                                } else {
                                    soruid = soruid - 1;
                                    soruidm = soruidm + 1;
                                    sorucek();
                                }
                                // The shown ad cannot be reused, so it is cleared and a new load
                                // starts for the next milestone.
                                mInterstitialAd = null;
                                setAds();
                            }
                        });
                    } else {
                        if (soruid == 0) {
                            SpannableStringBuilder biggerText = new SpannableStringBuilder(getString(R.string.exam_alert_fq));
                            biggerText.setSpan(new RelativeSizeSpan(getResources().getDimension(R.dimen.dp0_5)), 0, getString(R.string.exam_alert_fq).length(), 0);
                            Toast.makeText(favquestions.this, biggerText, Toast.LENGTH_SHORT).show();
                        } else {
                            soruid = soruid - 1;
                            soruidm = soruidm + 1;
                            sorucek();
                        }
                    }

                } else {
                    // At the first question the user only sees a toast. Neither soruid nor soruidm
                    // changes, so the same milestone count can trigger again on the next press.
                    if (soruid == 0) {
                            SpannableStringBuilder biggerText = new SpannableStringBuilder(getString(R.string.exam_alert_fq));
                            biggerText.setSpan(new RelativeSizeSpan(getResources().getDimension(R.dimen.dp0_5)), 0, getString(R.string.exam_alert_fq).length(), 0);
                            Toast.makeText(favquestions.this, biggerText, Toast.LENGTH_SHORT).show();
                        } else {
                    soruid = soruid - 1;
                    soruidm = soruidm + 1;
                    sorucek();
                }
                }
            }
        });
        // Moves forward one question, or finishes at the last question. It uses the same milestone
        // and ad rules as the previous button. The choice between moving and finishing comes from
        // the tag that sorucek set for the current index.
        exam_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // sorucek sets the tag once the questions have arrived; until then next does nothing.
                if (exam_next.getTag() == null) {
                    return;
                }
                if (((soruidm == 2) | (soruidm == 12) | (soruidm == 25)) & (PreferencesManager.getPrefData(getApplicationContext(), "noads").equals("0"))) {
                    if (mInterstitialAd != null) {
                        mInterstitialAd.show(favquestions.this);
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                onAdDismissedFullScreenContent();
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();

                                // The tag is read after the ad closes. It still reflects the
                                // question shown when the button was pressed, because nothing
                                // changes soruid while the ad is on screen.
                                if (exam_next.getTag().toString().contains("Bitir")) {
                                    bitir();
                                } else {
                                    soruid = soruid + 1;
                                    soruidm = soruidm + 1;
                                    sorucek();
                                }
                                mInterstitialAd = null;
                                setAds();
                            }
                        });
                    } else {
                        if (exam_next.getTag().toString().contains("Bitir")) {
                            bitir();
                        } else {
                            soruid = soruid + 1;
                            soruidm = soruidm + 1;
                            sorucek();
                        }

                    }

                } else {
                    if (exam_next.getTag().toString().contains("Bitir")) {
                        bitir();
                    } else {
                        soruid = soruid + 1;
                        soruidm = soruidm + 1;
                        sorucek();
                    }
                }
            }
        });
        // Toggles the current question in the favqueslog store. It deletes the question's row if
        // one exists, or inserts it if not, and swaps the icon to match. The loaded question list
        // is not changed, so the question stays in this session.
        favimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<favqueslog> listels = favqueslog.find(favqueslog.class, "soruid = ?", quesid);
                if (listels.size() > 0) {
                    favqueslog.executeQuery("DELETE FROM favqueslog WHERE soruid=?;", quesid);
                    favimg.setImageDrawable(getResources().getDrawable(R.drawable.exam_fav_add));
                } else {
                    favqueslog.executeQuery("INSERT INTO favqueslog (soruid) VALUES (?);", quesid);
                    favimg.setImageDrawable(getResources().getDrawable(R.drawable.exam_fav_remove));
                }

            }
        });
        // Asks for confirmation before leaving. The positive button (exam_no) only closes the
        // dialog, and the negative button (exam_ok) opens MainActivity.
        exitexam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContextThemeWrapper ctw = new ContextThemeWrapper(favquestions.this, R.style.AlertDialogCustom);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctw);
                TextView myMsg = new TextView(ctw);
                myMsg.setTextColor(Color.WHITE);
                myMsg.setText(getString(R.string.exam_alert));
                myMsg.setTextSize((int) getResources().getDimension(R.dimen.dp8));
                alertDialogBuilder.setCustomTitle(myMsg).setPositiveButton(getText(R.string.exam_no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                }).setNegativeButton(getText(R.string.exam_ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                IntentManager.goActivity(favquestions.this, MainActivity.class);
                            }
                        }).show();
            }
        });
    }

    /**
     * Replaces the default back behaviour with the same confirmation dialog as the exit icon.
     * super is not called, so back never closes the screen directly.
     */
    public void onBackPressed() {
        ContextThemeWrapper ctw = new ContextThemeWrapper(favquestions.this, R.style.AlertDialogCustom);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctw);
        TextView myMsg = new TextView(ctw);
        myMsg.setTextColor(Color.WHITE);
        myMsg.setText(getString(R.string.exam_alert));
        myMsg.setTextSize((int) getResources().getDimension(R.dimen.dp8));
        alertDialogBuilder.setCustomTitle(myMsg).setPositiveButton(getText(R.string.exam_no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        }).setNegativeButton(getText(R.string.exam_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        IntentManager.goActivity(favquestions.this, MainActivity.class);
                    }
                }).show();
    }


    /**
     * Stops any feedback sound before the activity is torn down. Otherwise a started player could
     * keep playing after the screen is gone.
     */
    public void onDestroy() {
        try {
            if (cdt != null) {
                cdt.cancel();
            }
        } catch (Exception e) {
        }
        stopsound();
        super.onDestroy();
    }

    /**
     * Draws the view into a new bitmap of the same size, for example 1080 by 600 pixels. RGB_565
     * stores no transparency. If the view has not been laid out and has zero width or height, it
     * returns null.
     */
    public Bitmap screenShot(View view) {
        Bitmap bitmap = null;
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
        }
        return bitmap;
    }

    /**
     * Saves the rendered question image as "bitmap.png" in app-private storage, then opens
     * soruduzenle with that file name under the "image" extra. If screenShot returns null,
     * compress throws, the exception is printed, and the editor is not opened.
     */
    public void goedit(View view) {
        bmp = screenShot(questionImage);
        try {
            FileOutputStream fileSave = openFileOutput("bitmap.png", MODE_PRIVATE);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fileSave);
            fileSave.close();
            // The PNG has been written and the bitmap is no longer needed, so its pixel memory is
            // released before leaving.
            bmp.recycle();
            Intent in = new Intent(this, soruduzenle.class);
            in.putExtra("image", "bitmap.png");
            startActivity(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads and decodes one image away from the main thread, then sets it on the given view. A
     * task cancelled by sorucek gets AsyncTask's onCancelled instead of onPostExecute, so its
     * stale image never appears.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        /**
         * Treats the question value as a URL and decodes whatever the stream holds. The
         * try-with-resources closes the stream even when decoding fails.
         */
        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap bitmap = null;
            try (InputStream in = new URL(urldisplay).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                // On any failure, such as a bad URL, no network or undecodable data, the error is
                // logged and null is returned.
                Log.e("Error", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            return bitmap;
        }

        /**
         * Runs on the main thread. A null result clears the image, so a failed download leaves the
         * view empty.
         */
        protected void onPostExecute(Bitmap result) {
            bmImage.setImageBitmap(result);
        }
    }
}
