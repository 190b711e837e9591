// Stand-in for the Google Mobile Ads library (com.google.android.gms:play-services-ads): that
// library is not served by the package registry here, and an ad service is not rebuilt. Only the
// members the app's screens call are present; no ad is ever fetched or shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * A plain light grey placeholder that keeps the unit id it is given and takes the size of its
 * AdSize, as a real banner does, so the screen's own views keep their room beside it.
 */
public class AdView extends View {
    private AdSize adSize;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (adSize == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = adSize.width == AdSize.FULL_WIDTH
                ? metrics.widthPixels : Math.round(adSize.width * metrics.density);
        int height = Math.round(adSize.height * metrics.density);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    /**
     * Can be set again here; the library throws IllegalStateException once a size is set.
     */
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
