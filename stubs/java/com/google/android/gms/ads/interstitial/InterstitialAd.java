// Stand-in for the Google Mobile Ads library (com.google.android.gms:play-services-ads): that
// library is not served by the package registry here, and an ad service is not rebuilt. Only the
// members the app's screens call are present; no ad is ever fetched or shown.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Every load succeeds: a new ad is handed to the callback on the main looper. show() displays
 * nothing; on a later turn of the main looper it reports the ad as dismissed to the callback
 * set at that time (the screens set it right after calling show). An ad loaded more than an hour
 * before has expired: it reports that it failed to show instead.
 */
public class InterstitialAd {
    private static final long EXPIRY_MILLIS = 60 * 60 * 1000;

    private final long loadedAt = SystemClock.uptimeMillis();
    private FullScreenContentCallback fullScreenContentCallback;

    public static void load(Context context, String adUnitId, AdRequest request,
                            final InterstitialAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAdLoaded(new InterstitialAd());
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    public void show(Activity activity) {
        final boolean expired = SystemClock.uptimeMillis() - loadedAt > EXPIRY_MILLIS;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                FullScreenContentCallback callback = fullScreenContentCallback;
                if (callback == null) {
                    return;
                }
                if (expired) {
                    callback.onAdFailedToShowFullScreenContent(new AdError());
                } else {
                    // Goes straight to dismissal; the library first calls
                    // onAdShowedFullScreenContent, a method this stub's callback does not have.
                    callback.onAdDismissedFullScreenContent();
                }
            }
        });
    }
}
