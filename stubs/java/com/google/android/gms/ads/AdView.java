// Stand-in for the Google Mobile Ads library (com.google.android.gms:play-services-ads): that
// library is not served by the package registry here, and an ad service is not rebuilt. Only the
// members the app's screens call are present; no ad is ever fetched or shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** A plain, empty view that keeps the size and unit id it is given. */
public class AdView extends View {
    private AdSize adSize;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /** Loads nothing. */
    public void loadAd(AdRequest request) {
    }
}
