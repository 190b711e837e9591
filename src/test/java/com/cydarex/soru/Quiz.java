package com.cydarex.soru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;


import com.cydarex.soru.Utils.PreferencesManager;
import com.cydarex.soru.Utils.URLGenerate;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * Test helpers: starts the stand-in quiz server (stubs/server) once per test run and stops it when
 * the JVM ends, registers this device with it, and drives screens the way the app moves between them.
 */
public final class Quiz {
    /**
     * Both the server it launches and the app's API address use this port; it is 8765 unless
     * server.port is set.
     */
    private static final int PORT = Integer.parseInt(System.getProperty("server.port", "8765"));

    private Quiz() {
    }

    public static synchronized void startServer() throws Exception {
        // Set before the check below, so a call that finds the server already up still points
        // soru.api at it.
        System.setProperty("soru.api", "http://127.0.0.1:" + PORT + "/nouserquiz/api/");
        // Anything that accepts a connection on the port counts as running; any failure to connect
        // starts a new one.
        try (Socket ignored = new Socket("127.0.0.1", PORT)) {
            return; // already running for this test run
        } catch (Exception notYet) {
            // start it below
        }
        String script = System.getProperty("server.script", "stubs/server/server.js");
        final Process server = new ProcessBuilder("node", script, String.valueOf(PORT))
                .redirectErrorStream(true).start();
        // Kills the node process when the JVM exits; nothing else stops it.
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8));
        // Blocks until the server's first line; with stderr merged, an error that stops node shows
        // in the failure message.
        String line = out.readLine();
        if (line == null || !line.startsWith("listening")) {
            fail("stand-in server did not start: " + line);
        }
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Registers this device with the server and stores what splash would have stored. */
    public static String signIn(String sinif, String noads) throws Exception {
        // Asks the server for a guest registration on every call.
        startServer();
        String apicode = json(URLGenerate.setRegisterGuestURL("0")).getString("apicode");
        PreferencesManager.savePrefData(context(), "apicode", apicode);
        PreferencesManager.savePrefData(context(), "sinif", sinif);
        PreferencesManager.savePrefData(context(), "noads", noads);
        return apicode;
    }

    /** Runs the main looper until the condition holds, e.g. until Volley has answered. */
    public static void waitFor(BooleanSupplier condition) {
        // Gives up after 15 s. Idling first delivers posted responses; the 20 ms sleep lets
        // background threads run before the next check.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /** Waits until the screen starts another one, checks that it is the given class and returns its intent. */
    public static Intent started(Activity from, Class<? extends Activity> expected) {
        final Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so it is kept here rather than
        // read again.
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Opens the screen that the given one started, with the intent it sent. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        return Robolectric.buildActivity(expected, started(from, expected)).setup().get();
    }

    public static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public static JSONObject json(String url) throws Exception {
        return new JSONObject(get(url));
    }

    /** The server's row for test tid in the list of group id, as the categories screen reads it. */
    public static JSONObject categoryRow(String apicode, String group, String tid) throws Exception {
        org.json.JSONArray rows = json(URLGenerate.setDefaultURLwithID("categories", apicode, group)).getJSONArray("categories");
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getString("id").equals(tid)) {
                return rows.getJSONObject(i);
            }
        }
        throw new AssertionError("no row " + tid);
    }
}
