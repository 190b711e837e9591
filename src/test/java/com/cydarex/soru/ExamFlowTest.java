/*
 * Drives the quiz screens under Robolectric against the server behind URLGenerate's base URL. It
 * covers category lists, the exam screen's marking and counters, the result screen's stored and
 * sent figures, the answer review, wrong-question reports, banner and interstitial ads, and the
 * exam clocks. Each test first signs in through Quiz.signIn with a class level and a second value
 * that decides whether ads show. It then builds activities and checks the intents they start.
 * Server calls go through the shared Volley queue, so checks that depend on a reply poll with
 * Quiz.waitFor. Local rows are read back through the examcat, tmpques and favqueslog records.
 */
package com.cydarex.soru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.cydarex.soru.Activities.MainActivity;
import com.cydarex.soru.Activities.categories;
import com.cydarex.soru.Activities.exam;
import com.cydarex.soru.Activities.examresult;
import com.cydarex.soru.Activities.listquestions;
import com.cydarex.soru.Activities.profil;
import com.cydarex.soru.Activities.rndexam;
import com.cydarex.soru.Activities.videodetails;
import com.cydarex.soru.Adapters.categoryadapter;
import com.cydarex.soru.Dbmodels.examcat;
import com.cydarex.soru.Dbmodels.favqueslog;
import com.cydarex.soru.Dbmodels.tmpques;
import com.cydarex.soru.Models.category;
import com.cydarex.soru.Utils.RequestManager;
import com.cydarex.soru.Utils.URLGenerate;
import com.google.android.gms.ads.AdView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Test lists, taking a test, its result, its review, reports and ads. */
@RunWith(RobolectricTestRunner.class)
public class ExamFlowTest {
    /**
     * These are the share text views for choices 1 to 5, in the same order as the c1 to c5 counts
     * that assertShares reads from the server's listquestions rows.
     */
    private static final int[] SHARES = {R.id.c1, R.id.c2, R.id.c3, R.id.c4, R.id.c5};

    @Test
    public void categoriesOpenGroupsAndTests() throws Exception {
        // Level "5" with a second value of "1" keeps ads off. The top list then holds the two
        // groups 51 and 52.
        Quiz.signIn("5", "1");
        categories top = Robolectric.buildActivity(categories.class).setup().get();
        assertEquals(List.of("51", "52"), ids(top));
        ((ListView) top.findViewById(R.id.liste)).performItemClick(null, 0, 0);
        categories group = Quiz.follow(top, categories.class);
        assertEquals("Matematik", group.getTitle().toString());
        assertEquals(List.of("511", "512"), ids(group));
        ((ListView) group.findViewById(R.id.liste)).performItemClick(null, 0, 0);
        // Tapping a test row starts exam with the row's id and an optnum of "5" as string extras.
        Intent test = Quiz.started(group, exam.class);
        assertEquals("511", test.getStringExtra("id"));
        assertEquals("5", test.getStringExtra("optnum"));
    }

    @Test
    public void noClassLevelSendsToProfil() throws Exception {
        // A class level of "0" counts as none, so both categories and exam must start profil.
        Quiz.signIn("0", "1");
        Quiz.started(Robolectric.buildActivity(categories.class).setup().get(), profil.class);
        Quiz.started(Robolectric.buildActivity(exam.class, examIntent("511")).setup().get(), profil.class);
    }

    @Test
    public void categoryAdapterScoresTestsAndHidesFiguresOfOtherRows() {
        // Three rows: a scored test, a test with no questions yet, and a "cat" group row.
        ArrayList<category> rows = new ArrayList<>();
        rows.add(row("exam", "9", "7", "2"));
        rows.add(row("exam", "0", "0", "0"));
        rows.add(row("cat", "0", "0", "0"));
        categoryadapter adapter = new categoryadapter(Quiz.context(), R.layout.item_cat, rows);
        View scored = adapter.getView(0, null, null);
        assertEquals("77", text(scored, R.id.tv_not_ans)); // 7 right of 9: 700/9 = 77
        assertEquals("7", text(scored, R.id.tv_trueans));
        assertEquals("2", text(scored, R.id.tv_false_ans));
        assertFigures(scored, View.VISIBLE);
        // A test row with 0 questions hides the same five views as a group row. The adapter
        // therefore checks the question count, not only the type.
        assertFigures(adapter.getView(1, null, null), View.INVISIBLE);
        View group = adapter.getView(2, null, null);
        assertFigures(group, View.INVISIBLE);
        // a recycled "cat" row shows the figures again for a test with figures
        assertFigures(adapter.getView(0, group, null), View.VISIBLE);
    }

    @Test
    public void examMarksAnswersAndFinishesToTheResult() throws Exception {
        // With ads off, the banner container is GONE.
        Quiz.signIn("5", "1");
        exam screen = openExam("511");
        assertEquals(View.GONE, screen.findViewById(R.id.adView).getVisibility());
        TextView a = screen.findViewById(R.id.opt1);
        a.performClick(); // 101: A is right
        // A right pick gives the picked choice the oval_opt_true background and raises the right
        // counter. It also disables the other choices, checked here on opt3.
        assertEquals(R.drawable.oval_opt_true, bg(a));
        assertEquals("1", text(screen, R.id.exam_true_txt));
        assertFalse(screen.findViewById(R.id.opt3).isEnabled());
        click(screen, R.id.exam_next);
        assertEquals("2 / 3", text(screen, R.id.exam_ques_txt));
        a.performClick(); // 102: C is right
        // A wrong pick marks itself with oval_opt_false and marks the right choice, opt3, with
        // oval_opt_true. Each counter now stands at 1.
        assertEquals(R.drawable.oval_opt_false, bg(a));
        assertEquals(R.drawable.oval_opt_true, bg(screen.findViewById(R.id.opt3)));
        assertEquals("1", text(screen, R.id.exam_false_txt));
        assertEquals("1", text(screen, R.id.exam_true_txt));
        // Back and next move only the position. The third question is left unanswered.
        click(screen, R.id.exam_back);
        assertEquals("1 / 3", text(screen, R.id.exam_ques_txt));
        click(screen, R.id.exam_next);
        click(screen, R.id.exam_next);
        assertEquals("3 / 3", text(screen, R.id.exam_ques_txt));
        // On the last question the next button's tag becomes "Bitir", and the same click then
        // finishes the exam instead of moving on.
        assertEquals("Bitir", screen.findViewById(R.id.exam_next).getTag());
        click(screen, R.id.exam_next);
        Intent result = Quiz.started(screen, examresult.class);
        // For one right, one wrong and one blank answer, each of ds, ys and bos is "1". The test
        // id is passed along with them.
        assertEquals("1", result.getStringExtra("ds"));
        assertEquals("1", result.getStringExtra("ys"));
        assertEquals("1", result.getStringExtra("bos"));
        assertEquals("511", result.getStringExtra("tid"));
        // Only the two answered questions leave a tmpques row. Question 102's row holds the right
        // choice C, the picked A and an ansval of A.
        assertEquals(2, tmpques.listAll(tmpques.class).size());
        tmpques wrong = tmpques.find(tmpques.class, "qid = ?", "102").get(0);
        assertEquals("C A A", wrong.getAns() + " " + wrong.getUans() + " " + wrong.getAnsval());
    }

    @Test
    public void resultShowsStoresAndSendsTheAnswers() throws Exception {
        // Test 512 has four questions. 104 is answered right, 105 (four choices only) is answered
        // wrong, and the last two are left blank.
        String apicode = Quiz.signIn("5", "1");
        exam screen = openExam("512");
        screen.findViewById(R.id.opt2).performClick(); // 104: B is right
        click(screen, R.id.exam_next);
        assertEquals(View.GONE, screen.findViewById(R.id.opt5).getVisibility()); // 105 has no E
        screen.findViewById(R.id.opt1).performClick(); // 105: D is right
        click(screen, R.id.exam_next);
        click(screen, R.id.exam_next);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        click(screen, R.id.exam_next);
        // saniye is replaced by 3725 so the shown time is fixed: 3725 s is 1 h, 2 min and 5 s,
        // shown as 01:02:05.
        Intent sent = Quiz.started(screen, examresult.class).putExtra("saniye", "3725");
        examresult result = Robolectric.buildActivity(examresult.class, sent).setup().get();
        // The point value 25 matches one right answer out of four questions: 100 × 1 / 4.
        assertEquals("25 1 1 2", text(result, R.id.tv_point) + " " + text(result, R.id.dogru) + " "
                + text(result, R.id.yanlis) + " " + text(result, R.id.bosum));
        assertEquals("01:02:05", text(result, R.id.saat) + ":" + text(result, R.id.dakika) + ":" + text(result, R.id.saniye));
        // ts is 4, the number of questions in the test.
        assertEquals("512 1 1 2 4", stored());
        // The answers reach the server through the Volley queue, so the test polls group 51's row
        // for test 512 until the sent figures show.
        Quiz.waitFor(() -> "2 1 1 2".equals(serverFigures(apicode, "51", "512")));

        // a second result for the test updates its row; one with saniye2 "0" stores nothing
        Robolectric.buildActivity(examresult.class, new Intent(sent).putExtra("ds", "2").putExtra("ys", "0")).setup();
        // There is still only one row, because the second result overwrote the first instead of
        // adding a row.
        assertEquals("512 2 0 2 4", stored());
        Robolectric.buildActivity(examresult.class, new Intent(sent).putExtra("ds", "3").putExtra("saniye2", "0")).setup();
        // saniye2 "0", the value listquestions sends when it returns here, leaves the stored row
        // untouched.
        assertEquals("512 2 0 2 4", stored());

        // sorularigor opens the review for the same test id, and bitir returns to categories.
        click(result, R.id.sorularigor);
        assertEquals("512", Quiz.started(result, listquestions.class).getStringExtra("tid"));
        click(result, R.id.bitir);
        Quiz.started(result, categories.class);
    }

    @Test
    public void reviewShowsRightChoiceSharesAndFavourite() throws Exception {
        String apicode = Quiz.signIn("5", "1");
        exam screen = openExam("52");
        screen.findViewById(R.id.opt4).performClick(); // 108: D is right
        click(screen, R.id.exam_next);
        screen.findViewById(R.id.opt1).performClick(); // 109: B is right
        click(screen, R.id.exam_next); // 110 left blank
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        click(screen, R.id.exam_next);
        examresult result = Quiz.follow(screen, examresult.class);
        Quiz.waitFor(() -> "2 1 1 1".equals(serverFigures(apicode, "5", "52")));
        click(result, R.id.sorularigor);
        RequestQueue queue = RequestManager.getQueue(Quiz.context());
        // With the shared queue stopped, the review's list request stays pending. The next click
        // therefore meets an empty list and must neither move nor fail.
        queue.stop(); // holds the list back
        listquestions review = Quiz.follow(result, listquestions.class);
        click(review, R.id.exam_next); // before the list has arrived: nothing happens
        // Restarting the queue lets the list arrive. The first question is ready once opt4's text
        // begins with the tick string that marks the user's pick.
        queue.start();
        String tick = review.getString(R.string.listques_tick);
        Quiz.waitFor(() -> text(review, R.id.opt4).startsWith(tick));
        // The server's own c1 to c5 counts for the three questions, in review order, are the
        // reference for the share percentages.
        JSONArray counts = Quiz.json(URLGenerate.setDefaultURLwithID("listquestions", apicode, "52")).getJSONArray("listquestions");

        assertEquals(tick + "D", text(review, R.id.opt4));
        assertEquals(R.drawable.oval_opt_true, bg(review.findViewById(R.id.ll_opt4)));
        assertShares(review, counts.getJSONObject(0));
        // The favourite icon toggles. A first tap stores one favqueslog row for question 108, and
        // a second tap deletes it, leaving no rows.
        click(review, R.id.favimg);
        assertEquals(1, favqueslog.find(favqueslog.class, "soruid = ?", "108").size());
        click(review, R.id.favimg);
        assertEquals(0, favqueslog.listAll(favqueslog.class).size());

        click(review, R.id.exam_next); // 109: picked A, B is right
        assertEquals(tick + "A", text(review, R.id.opt1));
        assertEquals(R.drawable.oval_opt_false, bg(review.findViewById(R.id.ll_opt1)));
        assertEquals(R.drawable.oval_opt_true, bg(review.findViewById(R.id.ll_opt2)));
        assertShares(review, counts.getJSONObject(1));

        click(review, R.id.exam_next); // 110: blank, E is right
        // For a blank question, opt5 shows a plain E with no tick, yet its row is still marked
        // right with oval_opt_true.
        assertEquals("E", text(review, R.id.opt5));
        assertEquals(R.drawable.oval_opt_true, bg(review.findViewById(R.id.ll_opt5)));
        assertShares(review, counts.getJSONObject(2));

        click(review, R.id.cikis);
        // cikis returns to examresult for the same test with saniye2 "0", which the previous test
        // showed makes the result store nothing.
        Intent back = Quiz.started(review, examresult.class);
        assertEquals("0", back.getStringExtra("saniye2"));
        assertEquals("52", back.getStringExtra("tid"));
    }

    @Test
    public void reportingAWrongQuestionIsConfirmed() throws Exception {
        Quiz.signIn("5", "1");
        exam screen = openExam("511");
        click(screen, R.id.exam_wrong);
        // Picking the dialog's first item sends the report. The confirmation toast appears only
        // after the server replies, hence the polling.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        String ok = screen.getString(R.string.exam_wq_ok);
        Quiz.waitFor(() -> ok.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void adsShowABannerAndAnInterstitialThatDelaysTheNextQuestion() throws Exception {
        // A second value of "0" turns ads on.
        Quiz.signIn("5", "0");
        exam screen = openExam("511");
        LinearLayout ads = screen.findViewById(R.id.adView);
        assertEquals(View.VISIBLE, ads.getVisibility());
        assertTrue(ads.getChildAt(0) instanceof AdView);
        float density = screen.getResources().getDisplayMetrics().density;
        // The banner is 50 dp tall, so its height in pixels is 50 × density: 50 at density 1, 100
        // at density 2.
        assertEquals(Math.round(50 * density), ads.getChildAt(0).getHeight());
        assertTrue(screen.findViewById(R.id.scroll).getHeight() > 0); // the question keeps its room
        // The first move shows no interstitial. The next one is an ad point, where the question
        // changes only after the looper runs the ad's dismissal.
        click(screen, R.id.exam_next);
        assertEquals("2 / 3", text(screen, R.id.exam_ques_txt));
        click(screen, R.id.exam_next); // the interstitial shows first
        assertEquals("2 / 3", text(screen, R.id.exam_ques_txt));
        shadowOf(Looper.getMainLooper()).idle(); // dismissed
        assertEquals("3 / 3", text(screen, R.id.exam_ques_txt));
    }

    @Test
    public void examClocksStopWhenTheScreensAreDestroyed() throws Exception {
        Quiz.signIn("5", "1");
        List<ActivityController<? extends Activity>> screens = List.of(
                Robolectric.buildActivity(exam.class, examIntent("511")).setup(),
                Robolectric.buildActivity(rndexam.class, randomIntent()).setup());
        // The check runs the same way for exam and rndexam. Once the screen is destroyed,
        // time_view must keep its text while three more seconds pass, so no clock update may still
        // run after destroy.
        for (ActivityController<? extends Activity> screen : screens) {
            TextView clock = screen.get().findViewById(R.id.time_view);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            screen.pause().stop().destroy();
            String shown = clock.getText().toString();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertEquals(shown, clock.getText().toString());
        }
    }

    @Test
    public void anInterstitialThatCannotShowStillMovesOn() throws Exception {
        Quiz.signIn("5", "0");
        // A random test drawn from tests 511 and 512, with five questions and ads on.
        rndexam run = Robolectric.buildActivity(rndexam.class, randomIntent()).setup().get();
        Quiz.waitFor(() -> text(run, R.id.exam_ques_txt).equals("1 / 5"));
        click(run, R.id.exam_next);
        ShadowSystemClock.advanceBy(Duration.ofHours(2)); // the loaded ad expires
        click(run, R.id.exam_next); // an ad point: the ad fails to show
        shadowOf(Looper.getMainLooper()).idle();
        // Even though the ad failed to show, the screen must still move on to question 3.
        assertEquals("3 / 5", text(run, R.id.exam_ques_txt));

        Intent page = new Intent(Quiz.context(), videodetails.class).putExtra("id", "5012").putExtra("title", "t");
        videodetails video = Robolectric.buildActivity(videodetails.class, page).setup().get();
        // The video page's ad behaves the same way: once expired, it must not stop gohome from
        // starting MainActivity.
        shadowOf(Looper.getMainLooper()).idle(); // its ad has loaded
        ShadowSystemClock.advanceBy(Duration.ofHours(2));
        click(video, R.id.gohome);
        Quiz.started(video, MainActivity.class);
    }

    private static Intent randomIntent() {
        return new Intent(Quiz.context(), rndexam.class).putExtra("cat", "511,512").putExtra("limit", "5");
    }

    private static Intent examIntent(String id) {
        return new Intent(Quiz.context(), exam.class).putExtra("id", id).putExtra("optnum", "5");
    }

    /**
     * Returns once the counter reads "1 / n", that is, once the questions have arrived.
     */
    private static exam openExam(String id) {
        exam screen = Robolectric.buildActivity(exam.class, examIntent(id)).setup().get();
        Quiz.waitFor(() -> text(screen, R.id.exam_ques_txt).startsWith("1 / "));
        return screen;
    }

    /**
     * Waits until the list has an adapter, then collects each row's id in order.
     */
    private static List<String> ids(Activity screen) {
        ListView list = screen.findViewById(R.id.liste);
        Quiz.waitFor(() -> list.getAdapter() != null);
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ids.add(((category) list.getAdapter().getItem(i)).getId());
        }
        return ids;
    }

    /**
     * Title, image and background are fixed, so only the type and the three counts vary between
     * rows.
     */
    private static category row(String type, String ques, String ctrue, String cfalse) {
        category c = new category();
        c.setType(type);
        c.setTitle("t");
        c.setImg("");
        c.setBackground("blue");
        c.setQues(ques);
        c.setCtrue(ctrue);
        c.setCfalse(cfalse);
        return c;
    }

    private static void assertFigures(View row, int visibility) {
        for (int id : new int[]{R.id.tv_ques, R.id.tv_trueans, R.id.tv_false_ans, R.id.tv_not_ans, R.id.yenidenalan}) {
            assertEquals(visibility, row.findViewById(id).getVisibility());
        }
    }

    /**
     * Each share is 100 / sum × count, shown with two decimals after a '%'. For counts 1, 3, 0, 0,
     * 0 the sum is 4 and the texts are %25.00, %75.00 and %0.00 three times. All-zero counts give
     * %0.00 everywhere instead of dividing by zero. String.format uses the JVM's default locale
     * for the decimal mark.
     */
    private static void assertShares(Activity review, JSONObject question) throws Exception {
        int[] n = new int[5];
        int sum = 0;
        for (int i = 0; i < 5; i++) {
            n[i] = Integer.parseInt(question.getString("c" + (i + 1)));
            sum += n[i];
        }
        for (int i = 0; i < 5; i++) {
            double share = sum == 0 ? 0.0 : 100.0 / sum * n[i];
            assertEquals("%" + String.format("%.2f", share), text(review, SHARES[i]));
        }
    }

    /**
     * Fails unless exactly one examcat row exists, then joins its tid, ds, ys, bos and ts with
     * spaces.
     */
    private static String stored() {
        List<examcat> rows = examcat.listAll(examcat.class);
        assertEquals(1, rows.size());
        examcat r = rows.get(0);
        return r.getTid() + " " + r.getDs() + " " + r.getYs() + " " + r.getBos() + " " + r.getTs();
    }

    /**
     * Reads ques, ctrue, cfalse and cna from test tid's row in group's list. Any fetch or parse
     * failure becomes an AssertionError that carries the cause.
     */
    private static String serverFigures(String apicode, String group, String tid) {
        try {
            JSONObject r = Quiz.categoryRow(apicode, group, tid);
            return r.getString("ques") + " " + r.getString("ctrue") + " " + r.getString("cfalse") + " " + r.getString("cna");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Returns the drawable resource id that Robolectric's drawable shadow recorded, so backgrounds
     * are compared by resource.
     */
    private static int bg(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
