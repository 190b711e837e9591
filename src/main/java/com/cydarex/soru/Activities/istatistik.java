/*
 * Shows a server page in a WebView chosen by the Intent's link extra: 1 loads istatistik.php, 2
 * loads sayac.php, and any other number loads oyunlar.php, each with the stored apicode and sinif
 * as query parameters. onCreate enables JavaScript and file access, loads the page, then adds a
 * banner ad when noads is "0". MyChrome handles full-screen custom views by attaching them to the
 * window's decor view and later restoring the saved UI flags and orientation. When a network is
 * available, loadWebsite replaces it with a client that only copies page titles. Offline, the
 * WebView is hidden.
 */
package com.cydarex.soru.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.cydarex.soru.R;
import com.cydarex.soru.Utils.PreferencesManager;
import com.cydarex.soru.Utils.URLGenerate;

public class istatistik extends AppCompatActivity {

    WebView webview;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_istatistik);

        // This fixed title stays until a loaded page reports a non-empty title of its own.
        setTitle("Soru İstatistiklerim");

        webview = findViewById(R.id.webview);
        // The MyChrome set here is replaced in loadWebsite whenever the connected branch runs.
        webview.setWebViewClient(new Browser_home());
        webview.setWebChromeClient(new MyChrome());

        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);

        loadWebsite();


        String ads = PreferencesManager.getPrefData(getApplicationContext(), "noads");
        if (ads.equals("0")) {
            // banner ad
            AdView mAdView = new AdView(this);
            mAdView.setAdSize(AdSize.LARGE_BANNER);
            mAdView.setAdUnitId(getString(R.string.banner));

            AdRequest adRequest = new AdRequest.Builder().build();

            // Size and unit id were both assigned just above, so this check passes and the ad
            // starts loading before it is attached to the layout.
            if (mAdView.getAdSize() != null || mAdView.getAdUnitId() != null) {
                mAdView.loadAd(adRequest);
            }

            // In this layout the adView container is a LinearLayout; the cast must match the view
            // type in activity_istatistik.
            LinearLayout layout = findViewById(R.id.adView);
            layout.addView(mAdView);
        }

    }

    /**
     * Shows a page's full-screen custom view over the whole window and undoes the change when the
     * page hides it.
     */
    private class MyChrome extends WebChromeClient {

        /**
         * Non-null while a full-screen view is showing; onShowCustomView and getDefaultVideoPoster
         * use it as the showing flag.
         */
        private View mCustomView;
        private WebChromeClient.CustomViewCallback mCustomViewCallback;
        protected FrameLayout mFullscreenContainer;
        private int mOriginalOrientation;
        private int mOriginalSystemUiVisibility;

        MyChrome() {
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            // Returns the poster bitmap only while a custom view is showing; null otherwise.
            if (mCustomView == null) {
                return null;
            }
            return BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.video_poster);
        }

        /**
         * Reverses onShowCustomView: it removes the view, restores the saved system UI flags and
         * orientation, tells the WebView the view is hidden, and clears the callback. It relies on
         * a prior onShowCustomView having set mCustomView and the callback.
         */
        @Override
        public void onHideCustomView() {
            ((FrameLayout) getWindow().getDecorView()).removeView(this.mCustomView);
            this.mCustomView = null;
            getWindow().getDecorView().setSystemUiVisibility(this.mOriginalSystemUiVisibility);
            setRequestedOrientation(this.mOriginalOrientation);
            this.mCustomViewCallback.onCustomViewHidden();
            this.mCustomViewCallback = null;
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            // A second show request while a view is already up hides the current view instead of
            // showing the new one.
            if (this.mCustomView != null) {
                onHideCustomView();
                return;
            }
            this.mCustomView = view;
            // Flags and orientation are saved before they change so onHideCustomView can put them
            // back.
            this.mOriginalSystemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
            this.mOriginalOrientation = getRequestedOrientation();
            this.mCustomViewCallback = callback;
            ((FrameLayout) getWindow().getDecorView()).addView(this.mCustomView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // Immersive flags hide the status and navigation bars and lay content out behind them,
            // giving the view the full screen.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }
    }

    /**
     * Only calls through to the default behaviour. Having a WebViewClient set keeps link
     * navigation inside the WebView instead of handing it to another app.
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

    private void loadWebsite() {

        // getActiveNetworkInfo returns null when no network is active, and the check below treats
        // that as offline.
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        String apicode = PreferencesManager.getPrefData(getApplicationContext(), "apicode");
        String sinif = PreferencesManager.getPrefData(getApplicationContext(), "sinif");

        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            Intent intent = getIntent();
            // The link extra must be a numeric string; it is parsed only when connected.
            // goistatistik in this class and in konucategories passes "1".
            int link = Integer.parseInt(intent.getStringExtra("link"));
            if(link == 1) {
                String url = URLGenerate.getBaseURL()+"istatistik.php?apicode="+apicode+"&sinif="+sinif;
                webview.loadUrl(url);
            }else if(link == 2) {
                String url = URLGenerate.getBaseURL()+"sayac.php?apicode="+apicode+"&sinif="+sinif;
                webview.loadUrl(url);
            }else{
                String url = URLGenerate.getBaseURL()+"oyunlar.php?apicode="+apicode+"&sinif="+sinif;
                webview.loadUrl(url);
            }

            // From here on, pages only update the activity title, and only when they report a
            // non-empty one.
            webview.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    if (!TextUtils.isEmpty(title)) setTitle(title);
                }
            });

        } else {
            // When offline, the WebView is hidden and no retry is attempted.
            webview.setVisibility(View.GONE);
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Public with a View parameter so they can serve as click handlers; each starts a new activity
     * without finishing this one.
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
     * Opens another istatistik with link "1", which loads istatistik.php, on top of this screen.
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

    /**
     * Same as pressing back: this activity finishes.
     */
    public void goback(View view){
        onBackPressed();
    }

}
