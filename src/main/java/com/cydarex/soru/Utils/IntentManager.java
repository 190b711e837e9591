package com.cydarex.soru.Utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Screen changes that replace the current screen.
 */
public class IntentManager {
    /** Starts the given screen and finishes the calling one. */
    public static void goActivity(Activity from, Class<?> to) {
        from.startActivity(new Intent(from, to));
        // finish runs after the start, so the old screen leaves the back stack and Back from the
        // new one skips it.
        from.finish();
    }
}
