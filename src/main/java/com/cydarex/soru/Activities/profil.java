/*
 * Shows the server's profile page in a WebView, after first showing a dialog explaining that the
 * chosen class limits which tests, videos and notes appear. The page URL is built from the stored
 * "apicode" preference. The WebViewClient sends the user to settings when a load error is
 * reported. After each page finishes, it pulls the page HTML through JavaScript; when the URL
 * holds "tamam" and the HTML holds "msg:1", it opens splash and toasts that the class was updated.
 * The View-taking methods at the end open the other main screens.
 */
package com.cydarex.soru.Activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;

import com.cydarex.soru.R;
import com.cydarex.soru.Utils.IntentManager;
import com.cydarex.soru.Utils.PreferencesManager;
import com.cydarex.soru.Utils.URLGenerate;

public class profil extends AppCompatActivity {

    /**
     * Fallback URI that handleUploadMessage reports when the result intent is null.
     */
    private Uri mCapturedImageURI = null;

    /**
     * Single-URI upload callback that handleUploadMessage answers once and then clears.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Holds the multi-file callback that WebView hands to onShowFileChooser.
     */
    private ValueCallback<Uri[]> mUploadMessages;

    WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profil);

        setTitle("PROFİL GÜNCELLE");

        // The AlertDialogCustom theme styles both the dialog and the title TextView, because both
        // are built from this same wrapped context.
        final ContextThemeWrapper context = new ContextThemeWrapper(this, R.style.AlertDialogCustom);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        TextView titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setText("Hangi sınıfı seçerseniz, sadece o sınıfa ait testler, videolar ve notları görebilirsiniz!");
        // getDimension returns the dp8 size already converted to pixels, and the int cast drops
        // any fraction before the value is used as the text size.
        titleView.setTextSize((int) getResources().getDimension(R.dimen.dp8));

        alertDialogBuilder.setCustomTitle(titleView)
        .setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
           // The button only closes the dialog; nothing else happens on confirm.
           public void onClick(DialogInterface dialog, int id) {}
        });
        // The dialog does not block, so the WebView setup below runs and loads behind it.
        alertDialogBuilder.show();

        webview = findViewById(R.id.webview);

        // JavaScript is needed by the page itself and by the evaluateJavascript call in
        // onPageFinished.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setDefaultTextEncodingName("utf-8");
        // The profile URL carries the apicode that reglog saves under the same "apicode" key.
        webview.loadUrl(URLGenerate.setprofilurl(PreferencesManager.getPrefData(getApplicationContext(), "apicode")));
        webview.setWebViewClient(new WebViewClient() {

            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                // Blanking the view removes the error page before leaving for settings.
                webview.loadUrl("about:blank");
                IntentManager.goActivity(profil.this, settings.class);

            }
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onPageFinished(WebView view, String url) {

                try {

                    // The script wraps the whole document in html tags. WebView hands the result
                    // back JSON-encoded, and a plain marker such as msg:1 still matches through
                    // contains.
                    webview.evaluateJavascript(
                            "(function() { return ('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>'); })();",
                            new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String html) {

                                    // Both conditions must hold. For example, a page showing msg:1
                                    // at a URL without "tamam" does not trigger the redirect.
                                    if (webview.getUrl().contains("tamam") && html.contains("msg:1")) {

                                        IntentManager.goActivity(profil.this, splash.class);

                                        SpannableStringBuilder ssbuilder = new SpannableStringBuilder("Sınıfınız güncellendi.");
                                        // RelativeSizeSpan treats its argument as a multiplier,
                                        // and here that is the dp0_5 dimension in pixels, so the
                                        // toast text size depends on screen density. The span
                                        // covers the message from index 0 to its full length.
                                        ssbuilder.setSpan(
                                                new RelativeSizeSpan(getResources().getDimension(R.dimen.dp0_5)),
                                                0,
                                                "Sınıfınız güncellendi.".length(),
                                                0
                                        );
                                        Toast d = Toast.makeText(profil.this, ssbuilder, Toast.LENGTH_SHORT);
                                        d.show();

                                    }
                                }
                            });
                }
                catch (Exception e) {

                }

            }

        }) ;

        webview.setWebChromeClient(new WebChromeClient(){

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // The callback is stored in mUploadMessages; returning true tells WebView that the
                // app takes charge of the chooser.
                mUploadMessages = filePathCallback;

                return true;
            }

        });

    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);

    }

    /**
     * With RESULT_OK, the URI comes from the intent's data, or from mCapturedImageURI when the
     * intent is null. Any other result code sends null to mUploadMessage, and the callback is
     * cleared afterwards so it is answered only once.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void handleUploadMessage(final int requestCode, final int resultCode, final Intent intent) {

        Uri result = null;

        if (resultCode == RESULT_OK) {
            try {
                if (intent == null) result = mCapturedImageURI;
                else result = intent.getData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        mUploadMessage.onReceiveValue(result);
        mUploadMessage = null;
    }

    public void gohome(View view) {
        final Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }
    public void gotestler(View view) {
        final Intent intent = new Intent(this, categories.class);
        startActivity(intent);
    }
    /**
     * Opens istatistik with the "link" extra set to "1"; that screen decides what the value means.
     */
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
