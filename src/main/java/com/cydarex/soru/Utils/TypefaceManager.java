/*
 * Loads the app's typefaces from assets. Each public method hands one fixed name to the private
 * helper, which builds the path fonts/<name>.ttf and calls Typeface.createFromAsset. Nothing is
 * kept here, so every call goes back to the asset manager.
 */
package com.cydarex.soru.Utils;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The app's fonts, read from assets/fonts.
 */
public class TypefaceManager {
    private static Typeface font(Context context, String name) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/" + name + ".ttf");
    }

    public static Typeface Book(Context context) {
        return font(context, "Book");
    }

    public static Typeface BookItalic(Context context) {
        return font(context, "BookItalic");
    }

    public static Typeface Light(Context context) {
        return font(context, "Light");
    }

    public static Typeface Medium(Context context) {
        return font(context, "Medium");
    }

    public static Typeface SemiBold(Context context) {
        return font(context, "SemiBold");
    }
}
