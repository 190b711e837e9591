package com.cydarex.soru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.cydarex.soru.Activities.MainActivity;
import com.cydarex.soru.Activities.reglog;
import com.cydarex.soru.Activities.splash;
import com.cydarex.soru.Utils.PreferencesManager;
import com.cydarex.soru.Utils.URLGenerate;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start, as the README runs it: launches splash with nothing stored and follows the app
 * from screen to screen until the home screen is open, printing each screen it passes.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startRegistersAGuestAndOpensHome() throws Exception {
        Quiz.startServer();
        Activity screen = Robolectric.buildActivity(splash.class).setup().get();
        System.out.println("screen: splash");
        // With no "apicode" stored, splash hands over to reglog. reglog registers a guest and goes
        // back to splash.
        screen = Quiz.follow(screen, reglog.class);
        System.out.println("screen: reglog");
        screen = Quiz.follow(screen, splash.class);
        System.out.println("screen: splash");
        // Registration has stored the apicode by the time splash is shown again.
        assertNotNull(PreferencesManager.getPrefData(screen, "apicode"));
        screen = Quiz.follow(screen, MainActivity.class);
        System.out.println("screen: MainActivity");

        // splash stored the account's class level and ads flag as the server holds them.
        JSONObject user = Quiz.json(URLGenerate.setUserURL(PreferencesManager.getPrefData(screen, "apicode")));
        // The user URL is built from the stored apicode, so this compares the server's values for
        // that same account with what splash saved.
        assertEquals(user.getString("sinif"), PreferencesManager.getPrefData(screen, "sinif"));
        assertEquals(user.getString("noads"), PreferencesManager.getPrefData(screen, "noads"));
    }

    @Test
    public void aFailedRegistrationSaysSoAndClosesTheScreen() throws Exception {
        Quiz.startServer();
        String api = System.getProperty("soru.api");
        // URLGenerate reads the property on every call, so the change takes effect for the next
        // request without restarting anything.
        System.setProperty("soru.api", api.replace("/nouserquiz/api/", "/yok/")); // the server answers 404
        try {
            Activity screen = Robolectric.buildActivity(reglog.class).setup().get();
            // reglog closes itself after the failure. The test waits for that rather than a fixed
            // delay.
            Quiz.waitFor(screen::isFinishing);
            assertEquals("Sunucuya bağlanılamadı.", ShadowToast.getTextOfLatestToast().toString());
            // A failed registration leaves nothing stored.
            assertNull(PreferencesManager.getPrefData(screen, "apicode"));
        } finally {
            // Restored even when an assertion fails, so later tests reach the real API path.
            System.setProperty("soru.api", api);
        }
    }
}
