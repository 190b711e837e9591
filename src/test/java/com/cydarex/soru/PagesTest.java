/*
 * Checks the non-exam screens against the quiz server: the home buttons, the profile form, topic
 * lists with their topic and video pages, statistics pages and the bottom bar. It also checks how
 * URLGenerate carries Base64 and Turkish text. Screens are built with Robolectric and judged by
 * the intents they start and the URLs their WebViews were asked to load. The test then fetches
 * those URLs itself through Quiz.get and Quiz.json and compares what the server returns. The
 * shadow WebView only records loads, so page events such as a finished page, an error or a script
 * result are fired by hand.
 */
package com.cydarex.soru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.cydarex.soru.Activities.MainActivity;
import com.cydarex.soru.Activities.categories;
import com.cydarex.soru.Activities.favquestions;
import com.cydarex.soru.Activities.istatistik;
import com.cydarex.soru.Activities.konucategories;
import com.cydarex.soru.Activities.konudetails;
import com.cydarex.soru.Activities.profil;
import com.cydarex.soru.Activities.random;
import com.cydarex.soru.Activities.settings;
import com.cydarex.soru.Activities.splash;
import com.cydarex.soru.Activities.videodetails;
import com.cydarex.soru.Adapters.konucatadapter;
import com.cydarex.soru.Models.konucat;
import com.cydarex.soru.Utils.URLGenerate;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Home, profile, topics, topic and video pages, statistics, bottom bar. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    /**
     * Extras come as name, value, name, value. With none, the screen gets a bare intent, which the
     * detail pages answer by finishing.
     */
    private static Activity open(Class<? extends Activity> screen, String... extras) {
        Intent intent = new Intent(Quiz.context(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Clicks the view and returns the intent the screen started, after Quiz.started has checked
     * that its target is expected.
     */
    private static Intent click(Activity screen, int id, Class<? extends Activity> expected) {
        screen.findViewById(id).performClick();
        return Quiz.started(screen, expected);
    }

    private static WebView web(Activity screen, int id) {
        return screen.findViewById(id);
    }

    /** Waits for the topic list to show n rows and taps the row with the given id. */
    private static Intent tap(konucategories screen, int rows, String rowId, Class<? extends Activity> expected) {
        ListView list = screen.findViewById(R.id.liste);
        // Waits until the list holds exactly the given number of rows, so a partly filled adapter
        // is never searched.
        Quiz.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        for (int i = 0; i < rows; i++) {
            if (((konucat) list.getAdapter().getItem(i)).getId().equals(rowId)) {
                // A real row view is built for the click so the listener gets a view like the one
                // on screen. Position and id are both i.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return Quiz.started(screen, expected);
            }
        }
        throw new AssertionError("no row " + rowId);
    }

    private static void assertOpens(Intent intent, String id, String title) {
        assertEquals(id, intent.getStringExtra("id"));
        assertEquals(title, intent.getStringExtra("title"));
    }

    /**
     * Reads the current "view" counter of one topic from the server's list for that group. Tests
     * call it before and after fetching a page to see the count rise.
     */
    private static int views(String apicode, String group, String id) throws Exception {
        JSONArray rows = Quiz.json(URLGenerate.setDefaultURLwithID("konucategories", apicode, group)).getJSONArray("konucategories");
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getString("id").equals(id)) {
                return Integer.parseInt(rows.getJSONObject(i).getString("view"));
            }
        }
        throw new AssertionError("no row " + id);
    }

    @Test
    public void homeOpensEverySection() throws Exception {
        Quiz.signIn("5", "1");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(home, R.id.btn_testler, categories.class);
        click(home, R.id.btn_random, random.class);
        click(home, R.id.btn_konular, konucategories.class);
        // The three statistics buttons open the same istatistik screen and differ only in the link
        // extra: 1, 2 or 3.
        assertEquals("1", click(home, R.id.btn_istatistik, istatistik.class).getStringExtra("link"));
        assertEquals("2", click(home, R.id.btn_sayac, istatistik.class).getStringExtra("link"));
        assertEquals("3", click(home, R.id.btn_oyunlar, istatistik.class).getStringExtra("link"));
        click(home, R.id.btn_favoriler, favquestions.class);
        click(home, R.id.btn_profil, profil.class);
        click(home, R.id.btn_ayarlar, settings.class);
    }

    @Test
    public void profileFormUpdatesTheClassAndGoesBackThroughSplash() throws Exception {
        String apicode = Quiz.signIn("5", "1");
        // Picks a level different from the stored one (6 becomes 5, anything else becomes 6), so
        // the update shows on the server afterwards.
        String level = Quiz.json(URLGenerate.setUserURL(apicode)).getString("sinif").equals("6") ? "5" : "6";
        profil screen = Robolectric.buildActivity(profil.class).setup().get();
        WebView webview = web(screen, R.id.webview);
        String page = shadowOf(webview).getLastLoadedUrl();
        assertEquals(URLGenerate.setprofilurl(apicode), page);

        // Submit the page's form as a browser would: its fields, the select set to the new level.
        String html = Quiz.get(page);
        Matcher form = Pattern.compile("<form method=\"get\" action=\"([^\"]+)\"").matcher(html);
        assertTrue(html, form.find());
        assertTrue(html, html.contains("<option value=\"" + level + "\""));
        Map<String, String> fields = new LinkedHashMap<>();
        // The LinkedHashMap keeps the hidden inputs in document order. The select's value is then
        // set to the chosen level.
        Matcher input = Pattern.compile("<input type=\"hidden\" name=\"(\\w+)\" value=\"([^\"]*)\"").matcher(html);
        while (input.find()) {
            fields.put(input.group(1), input.group(2));
        }
        Matcher select = Pattern.compile("<select name=\"(\\w+)\"").matcher(html);
        assertTrue(html, select.find());
        fields.put(select.group(1), level);
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> f : fields.entrySet()) {
            // Pairs are joined with '&' and each value is URL-encoded, as a browser does when it
            // submits a GET form.
            query.append(query.length() == 0 ? "" : "&").append(f.getKey()).append('=').append(URLEncoder.encode(f.getValue(), "UTF-8"));
        }
        // The form's action is resolved against the page URL, so a relative action lands beside
        // the profile page.
        String submitted = new URL(new URL(page), form.group(1)) + "?" + query;

        webview.loadUrl(submitted);
        // The shadow WebView runs no pages. The test therefore fires onPageFinished itself, then
        // passes the submitted page's body to the callback of the last evaluateJavascript call, as
        // if the script had returned it.
        WebViewClient client = shadowOf(webview).getWebViewClient();
        client.onPageFinished(webview, submitted);
        shadowOf(webview).getLastEvaluatedJavascriptCallback().onReceiveValue(Quiz.get(submitted));
        // That reply makes profil start splash and finish, and the server now holds the new level.
        Quiz.started(screen, splash.class);
        assertTrue(screen.isFinishing());
        assertEquals(level, Quiz.json(URLGenerate.setUserURL(apicode)).getString("sinif"));

        // A page that fails to load sends the user to settings.
        profil failing = Robolectric.buildActivity(profil.class).setup().get();
        WebView failed = web(failing, R.id.webview);
        shadowOf(failed).getWebViewClient().onReceivedError(failed, -2, "x", page);
        Quiz.started(failing, settings.class);
    }

    @Test
    public void topicListsOpenDeeperListsTopicsAndVideos() throws Exception {
        Quiz.signIn("5", "1");
        konucategories top = Robolectric.buildActivity(konucategories.class).setup().get();
        // The top topic list has two rows. Row 501 opens another konucategories screen with that
        // id and title.
        Intent deeper = tap(top, 2, "501", konucategories.class);
        assertOpens(deeper, "501", "Matematik Konuları");

        konucategories group = Robolectric.buildActivity(konucategories.class, deeper).setup().get();
        assertEquals("Matematik Konuları", group.getTitle().toString());
        // Inside group 501, row 5011 opens konudetails and row 5012 opens videodetails, each with
        // its id and title.
        assertOpens(tap(group, 2, "5011", konudetails.class), "5011", "Doğal Sayılar");
        assertOpens(tap(group, 2, "5012", videodetails.class), "5012", "Kesirlere Giriş");
    }

    @Test
    public void topicRowShowsNewForZeroViewsAndHidesCountOnCategories() {
        ArrayList<konucat> rows = new ArrayList<>();
        // Each case gives a type, a view count and a background: a "konu" row with 0 views, a
        // "video" row with 7 and a "cat" row with 3.
        String[][] data = {{"konu", "0", "green"}, {"video", "7", "red"}, {"cat", "3", "blue"}};
        for (String[] d : data) {
            konucat row = new konucat();
            row.setId("1");
            row.setTitle("t");
            row.setImg("");
            row.setType(d[0]);
            row.setView(d[1]);
            row.setBackground(d[2]);
            rows.add(row);
        }
        Context context = Quiz.context();
        konucatadapter adapter = new konucatadapter(context, R.layout.item_konucat, rows);
        TextView[] counts = new TextView[3];
        for (int i = 0; i < 3; i++) {
            counts[i] = adapter.getView(i, null, null).findViewById(R.id.tv_view);
        }
        // A count of 0 shows the konucat_item_view string instead of a number. A "cat" row hides
        // its count whatever the value.
        assertEquals(context.getString(R.string.konucat_item_view), counts[0].getText().toString());
        assertEquals(View.VISIBLE, counts[0].getVisibility());
        assertEquals("7", counts[1].getText().toString());
        assertEquals(View.VISIBLE, counts[1].getVisibility());
        assertEquals(View.INVISIBLE, counts[2].getVisibility());
    }

    @Test
    public void topicAndVideoPagesLoadTheServerPageAndCountAView() throws Exception {
        String apicode = Quiz.signIn("5", "1");
        String[][] pages = {{"videodetails", "5012", "Kesirlere Giriş"}, {"konudetails", "5011", "Doğal Sayılar"}};
        for (String[] p : pages) {
            Class<? extends Activity> type = p[0].equals("videodetails") ? videodetails.class : konudetails.class;
            Activity screen = open(type, "id", p[1], "title", p[2]);
            assertEquals(p[2], screen.getTitle().toString());
            String url = shadowOf(web(screen, R.id.web_view)).getLastLoadedUrl();
            assertEquals(URLGenerate.setDefaultURLwithID(p[0], apicode, p[1]), url);
            // Fetching the page URL must raise that topic's view counter by exactly one. Both
            // topics are listed in group 501.
            int before = views(apicode, "501", p[1]);
            assertTrue(Quiz.get(url).contains("<title>" + p[2] + "</title>"));
            assertEquals(before + 1, views(apicode, "501", p[1]));
        }
        // A video page that the user leaves and comes back to plays again.
        Intent video = new Intent(Quiz.context(), videodetails.class).putExtra("id", "5012").putExtra("title", "t");
        // The video screen must pass its pause and resume on to its WebView.
        ActivityController<videodetails> back = Robolectric.buildActivity(videodetails.class, video).setup().pause();
        assertTrue(shadowOf(web(back.get(), R.id.web_view)).wasOnPauseCalled());
        back.resume();
        assertTrue(shadowOf(web(back.get(), R.id.web_view)).wasOnResumeCalled());

        // Without id and title extras, both detail pages finish at once.
        assertTrue(open(videodetails.class).isFinishing());
        assertTrue(open(konudetails.class).isFinishing());
    }

    @Test
    public void statisticsPagesLoadForTheUserAndHideWithoutNetwork() throws Exception {
        String apicode = Quiz.signIn("5", "1");
        // Each link value maps to a page name and a title. HashMap order does not matter, since
        // each entry is checked on its own.
        Map<String, String> pages = new HashMap<>();
        pages.put("1", "istatistik|İstatistiklerim");
        pages.put("2", "sayac|Sınav Sayacı");
        pages.put("3", "oyunlar|Oyunlar");
        for (Map.Entry<String, String> p : pages.entrySet()) {
            String[] page = p.getValue().split("\\|");
            String url = shadowOf(web(open(istatistik.class, "link", p.getKey()), R.id.webview)).getLastLoadedUrl();
            // The expected URL puts apicode first and the stored class level 5 second, so the
            // screen must build it in that order.
            assertEquals(URLGenerate.getBaseURL() + page[0] + ".php?apicode=" + apicode + "&sinif=5", url);
            assertTrue(Quiz.get(url).contains("<title>" + page[1] + "</title>"));
        }

        ConnectivityManager network = (ConnectivityManager) Quiz.context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the page view is hidden and no URL is loaded.
        shadowOf(network).setActiveNetworkInfo(null);
        WebView offline = web(open(istatistik.class, "link", "1"), R.id.webview);
        assertEquals(View.GONE, offline.getVisibility());
        assertNull(shadowOf(offline).getLastLoadedUrl());
    }

    @Test
    public void bottomBarOpensSectionsAndGoesBack() throws Exception {
        Quiz.signIn("5", "1");
        konucategories screen = Robolectric.buildActivity(konucategories.class).setup().get();
        click(screen, R.id.gohome, MainActivity.class);
        click(screen, R.id.gotestler, categories.class);
        assertEquals("1", click(screen, R.id.goistatistik, istatistik.class).getStringExtra("link"));
        click(screen, R.id.gofavori, favquestions.class);
        // goback finishes the screen instead of starting another one.
        screen.findViewById(R.id.goback).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void urlsCarryBase64AnswersAndTurkishReportsUnchanged() throws Exception {
        // Answers as examresult sends them: JSON, UTF-8, Base64.DEFAULT (line breaks, '+' and '/').
        StringBuilder json = new StringBuilder("{\"answer\":[");
        // Twelve entries make the JSON long enough for Base64.DEFAULT to break lines every 76
        // characters, and the non-ASCII text yields '+' and '/' in the output. The assertion below
        // confirms the data really contains all three.
        for (int i = 0; i < 12; i++) {
            json.append(i == 0 ? "" : ",").append("{\"id\":\"10").append(i).append("\",\"ans\":\"A\",\"uans\":\"ş?>\",\"ansval\":\"ÿ\"}");
        }
        String data = Base64.encodeToString(json.append("]}").toString().getBytes("UTF-8"), Base64.DEFAULT);
        assertTrue(data, data.contains("\n") && data.contains("+") && data.contains("/"));
        String report = "Soru hatalı ğüşiöç";

        // Both values must come back unchanged after URL decoding. This shows that '+', '/', line
        // breaks and Turkish letters survive URLGenerate.
        assertEquals(data, query(URLGenerate.setSendAnsURL("k", data, "3", "52", "5")).get("data"));
        assertEquals(report, query(URLGenerate.setWrongQuesURL("k", "108", report)).get("msg"));
    }

    private static Map<String, String> query(String url) throws Exception {
        // A raw space or line break would mean a value escaped encoding. The check also confirms
        // the URL starts with the base.
        assertTrue(url, url.startsWith(URLGenerate.getBaseURL()) && !url.contains(" ") && !url.contains("\n"));
        Map<String, String> values = new HashMap<>();
        // Each pair is split at its first '=' only, so any later '=' would stay in the value.
        // Encoded values carry '=' as %3D anyway.
        for (String pair : url.substring(url.indexOf('?') + 1).split("&")) {
            String[] kv = pair.split("=", 2);
            values.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
        }
        return values;
    }
}
