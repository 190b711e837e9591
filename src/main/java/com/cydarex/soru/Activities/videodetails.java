/*
 * Shows one video page in a WebView and can put an interstitial ad in front of each move to
 * another screen. onCreate reads the "id" and "title" extras, builds the page address from the
 * stored "apicode" preference, and shows a non-cancelable progress dialog until the page reports
 * full progress. With no "id" extra the activity finishes at once. setAds fills the shared
 * mInterstitialAd field. Each navigation handler shows that ad first when the "noads" preference
 * is "0" and an ad is loaded, moves on only after the ad closes or fails, and then requests a
 * fresh one. The lifecycle overrides pause, resume and destroy the WebView along with the
 * activity.
 */
package com.cydarex.soru.Activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.cydarex.soru.R;
import com.cydarex.soru.Utils.PreferencesManager;
import com.cydarex.soru.Utils.URLGenerate;

public class videodetails extends AppCompatActivity {

    /**
     * Holds the ad loaded by setAds. It is null before a load finishes, after a failed load, and
     * after a shown ad is closed, so every caller checks it before use.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Video id taken from the launching intent's "id" extra; it is the only varying part of the
     * page address.
     */
    String id;
    /**
     * Loading dialog that the WebChromeClient below shows and dismisses as progress changes;
     * onDestroy dismisses it too.
     */
    ProgressDialog progress;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videodetails);

        // Created before the intent check, so onDestroy finds it set even when the activity
        // finishes at once for lack of an "id" extra.
        progress = new ProgressDialog(this);
        progress.setMessage("Yükleniyor...");
        // Not cancelable, so the back key cannot close the dialog while a page loads; only full
        // progress or onDestroy removes it.
        progress.setCancelable(false);

        WebView vidview = findViewById(R.id.web_view);

        //Customize webview
        vidview.setVerticalScrollBarEnabled(true);
        vidview.getSettings().setLoadWithOverviewMode(true);
        vidview.requestFocus();
        vidview.getSettings().setDefaultTextEncodingName("utf-8"); //make webview open turkish characters
        // The page runs with JavaScript on; the SuppressLint on onCreate silences the lint warning
        // for this call.
        vidview.getSettings().setJavaScriptEnabled(true);

        // Starts the ads SDK; the completion callback is empty, and setAds runs right after
        // without waiting for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        
        setAds();

        Intent intent = getIntent();
        // The title is set only together with a valid id; the else branch closes the screen
        // because there is nothing to load.
        if (intent.hasExtra("id")) {
            this.setTitle(intent.getStringExtra("title"));
            id = intent.getStringExtra("id");

            // The address is built from the "videodetails" endpoint name, the "apicode" preference
            // and the id taken from the intent.
            String vidadress = URLGenerate.setDefaultURLwithID("videodetails", PreferencesManager.getPrefData(getApplicationContext(), "apicode"), id);

            vidview.loadUrl(vidadress);

            vidview.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Each link followed inside the page loads into this same WebView; returning
                    // true tells the WebView the URL was handled here, so no outside browser
                    // opens.
                    view.loadUrl(url);
                    return true;
                }
            });

            vidview.setWebChromeClient(new WebChromeClient() {
                public void onProgressChanged(WebView view, int newProgress) {
                    // Any update below 100 shows the dialog again, for example when a followed
                    // link starts a new page, and exactly 100 dismisses it.
                    if(newProgress < 100){
                        progress.show();
                    }
                    if (newProgress == 100) {
                        progress.dismiss();
                    }
                }
            });
        }
        else{
            finish();
        }
    }

    /**
     * Requests one interstitial under the ad unit id in R.string.gecis5. The load is asynchronous,
     * so mInterstitialAd keeps its old value until one of the callbacks below runs.
     */
    public void setAds() {
        // Instantiate an InterstitialAd object.
        final AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getString(R.string.gecis5), adRequest,new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                // The mInterstitialAd reference will be null until
                // an ad is loaded.
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // After a failed load the field is null, so the navigation handlers skip the ad
                // and move on at once; nothing here retries the load.
                mInterstitialAd = null;
            }
        });
    }

    /**
     * Opens MainActivity, showing a loaded interstitial first when ads are on. It takes a View so
     * that it fits the click-handler signature.
     */
    public void gohome(View view) {

        final Intent summaryIntent = new Intent(this, MainActivity.class);
        // Ads show only when "noads" is exactly "0"; any other value goes straight to the target.
        // A null preference value would make equals throw.
        if (PreferencesManager.getPrefData(getApplicationContext(), "noads").equals("0")){
            if (mInterstitialAd != null) {
                mInterstitialAd.show(this);
                // The callback is set after show(); navigation happens only when the ad is
                // dismissed or fails to show, and the used ad is dropped and a new one requested,
                // because an interstitial shows only once.
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    // An ad that cannot show, for example an expired one, moves on as a closed one does.
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        onAdDismissedFullScreenContent();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        startActivity(summaryIntent);

                        mInterstitialAd=null;
                        setAds();
                    }

                });
            } else {
                startActivity(summaryIntent);
            }
        }
        else{
            startActivity(summaryIntent);
        }
    }

    /**
     * Same ad gate and flow as gohome, with categories as the target.
     */
    public void gotestler(View view) {

        final Intent summaryIntent = new Intent(this, categories.class);
        if (PreferencesManager.getPrefData(getApplicationContext(), "noads").equals("0")){
            if (mInterstitialAd != null) {
                mInterstitialAd.show(this);
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        onAdDismissedFullScreenContent();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        startActivity(summaryIntent);

                        mInterstitialAd=null;
                        setAds();
                    }

                });
            } else {
                startActivity(summaryIntent);
            }
        }
        else{
            startActivity(summaryIntent);
        }
    }

    public void goistatistik(View view) {

        // Same flow as gohome, with istatistik as the target and a "link" extra of "1" set before
        // any ad shows.
        final Intent summaryIntent = new Intent(this, istatistik.class);
        summaryIntent.putExtra("link","1");
        if (PreferencesManager.getPrefData(getApplicationContext(), "noads").equals("0")){
            if (mInterstitialAd != null) {
                mInterstitialAd.show(this);
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        onAdDismissedFullScreenContent();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        startActivity(summaryIntent);

                        mInterstitialAd=null;
                        setAds();
                    }

                });
            } else {
                startActivity(summaryIntent);
            }
        }
        else{
            startActivity(summaryIntent);
        }
    }

    public void gofavori(View view) {

        // Same flow as gohome, with favquestions as the target.
        final Intent summaryIntent = new Intent(this, favquestions.class);
        if (PreferencesManager.getPrefData(getApplicationContext(), "noads").equals("0")){
            if (mInterstitialAd != null) {
                mInterstitialAd.show(this);
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        onAdDismissedFullScreenContent();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        startActivity(summaryIntent);

                        mInterstitialAd=null;
                        setAds();
                    }

                });
            } else {
                startActivity(summaryIntent);
            }
        }
        else{
            startActivity(summaryIntent);
        }
    }

    /**
     * Same ad gate, but each path runs this class's onBackPressed instead of starting an activity,
     * so the screen ends with its WebView destroyed.
     */
    public void goback(View view) {

        if (PreferencesManager.getPrefData(getApplicationContext(), "noads").equals("0")){
            if (mInterstitialAd != null) {
                mInterstitialAd.show(this);
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        onAdDismissedFullScreenContent();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        onBackPressed();

                        mInterstitialAd=null;
                        setAds();
                    }

                });
            } else {
                onBackPressed();
            }
        }
        else{
            onBackPressed();
        }
    }

    /**
     * Leaving through back destroys the WebView before finish(); the default super handling is not
     * called.
     */
    @Override
    public void onBackPressed() {
        WebView vidview = findViewById(R.id.web_view);
        vidview.destroy();
        finish();
    }

    @Override
    public void onPause() {
        // Pausing the WebView stops its media and scripts while the activity is not in front.
        WebView vidview = findViewById(R.id.web_view);
        super.onPause();
        vidview.onPause();
    }

    @Override
    public void onResume() {
        // Resumes the media and scripts that onPause halted.
        super.onResume();
        WebView vidview = findViewById(R.id.web_view);
        vidview.onResume();
    }

    /**
     * Dismissing before super keeps the dialog from outliving its window.
     */
    @Override
    public void onDestroy() {
        // A page still loading leaves the dialog showing; it goes with the screen.
        progress.dismiss();
        super.onDestroy();
    }


    /**
     * WebViewClient subclass whose page-start and page-finish hooks only call through to the base
     * class.
     */
    class Browser_home extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }


    /**
     * WebChromeClient that lays a page's fullscreen view, such as a playing video, over the whole
     * window and restores the previous screen when it ends.
     */
    private class MyChrome extends WebChromeClient {
        /**
         * The view and callback are set only while a fullscreen view is shown. The saved
         * orientation and UI flags are restored when it is hidden.
         */
        private View mCustomView;
        private CustomViewCallback mCustomViewCallback;
        protected FrameLayout mFullscreenContainer;
        private int mOriginalOrientation;
        private int mOriginalSystemUiVisibility;

        MyChrome() {}

        /**
         * Returns null when no fullscreen view is up; otherwise it decodes the video_poster
         * drawable from the app resources.
         */
        public Bitmap getDefaultVideoPoster()
        {
            if (mCustomView == null) {
                return null;
            }
            return BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.video_poster);
        }

        /**
         * Undoes onShowCustomView in order: it removes the view from the decor, restores the saved
         * UI flags and orientation, then tells the WebView through its callback. It relies on
         * onShowCustomView having set mCustomViewCallback.
         */
        public void onHideCustomView()
        {
            ((FrameLayout)getWindow().getDecorView()).removeView(this.mCustomView);
            this.mCustomView = null;
            getWindow().getDecorView().setSystemUiVisibility(this.mOriginalSystemUiVisibility);
            setRequestedOrientation(this.mOriginalOrientation);
            this.mCustomViewCallback.onCustomViewHidden();
            this.mCustomViewCallback = null;
        }

        public void onShowCustomView(View view, CustomViewCallback callback)
        {
            // A show request that arrives while a view is already up hides the current one and
            // does not show the new one.
            if (this.mCustomView != null)
            {
                onHideCustomView();
                return;
            }
            this.mCustomView = view;
            // Saved before the window changes, so onHideCustomView can put them back.
            this.mOriginalSystemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
            this.mOriginalOrientation = getRequestedOrientation();
            this.mCustomViewCallback = callback;
            ((FrameLayout)getWindow().getDecorView()).addView(this.mCustomView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // Immersive fullscreen hides the status and navigation bars, and the content lays out
            // beneath them.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }
    }
}
