// Stand-in for the Google Mobile Ads library (com.google.android.gms:play-services-ads): that
// library is not served by the package registry here, and an ad service is not rebuilt. Only the
// members the app's screens call are present; no ad is ever fetched or shown.
package com.google.android.gms.ads;

/** A banner's size in dp; a width of FULL_WIDTH takes the screen's width. */
public class AdSize {
    static final int FULL_WIDTH = -1;

    public static final AdSize LARGE_BANNER = new AdSize(320, 100);
    /**
     * Always 50 dp; the library's varies.
     */
    public static final AdSize SMART_BANNER = new AdSize(FULL_WIDTH, 50);

    final int width;
    final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
