// Stand-in for the Google Mobile Ads library (com.google.android.gms:play-services-ads): that
// library is not served by the package registry here, and an ad service is not rebuilt. Only the
// members the app's screens call are present; no ad is ever fetched or shown.
package com.google.android.gms.ads;

public class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
