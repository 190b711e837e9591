// Stand-in for the Google Mobile Ads library (com.google.android.gms:play-services-ads): that
// library is not served by the package registry here, and an ad service is not rebuilt. Only the
// members the app's screens call are present; no ad is ever fetched or shown.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    /** Reports completion at once. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        if (listener != null) {
            listener.onInitializationComplete(new InitializationStatus() {
            });
        }
    }
}
