/*
 * Drives the quiz screens under Robolectric against the local quiz server that Quiz.signIn starts
 * and registers with, checking what each screen shows and which screen it opens next. The helpers
 * below idle the main looper through Quiz.waitFor until server answers have reached the views, so
 * assertions run only after the data has arrived. Every test but the settings one signs in first,
 * so the stored apicode, class and ads flag are in place before a screen asks the server for
 * anything. The tests cover the random test from group to result, the selection rules, favourites,
 * the edit snapshot and the sound switch.
 */
package com.cydarex.soru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.cydarex.soru.Activities.MainActivity;
import com.cydarex.soru.Activities.exam;
import com.cydarex.soru.Activities.favquestions;
import com.cydarex.soru.Activities.random;
import com.cydarex.soru.Activities.rndcategories;
import com.cydarex.soru.Activities.rndexam;
import com.cydarex.soru.Activities.rndexamresult;
import com.cydarex.soru.Activities.settings;
import com.cydarex.soru.Activities.soruduzenle;
import com.cydarex.soru.Dbmodels.favqueslog;
import com.cydarex.soru.Utils.PreferencesManager;
import com.cydarex.soru.Utils.RequestManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The random test, favourites, question edit and settings. */
@RunWith(RobolectricTestRunner.class)
public class PracticeTest {

    private static TextView text(Activity a, int id) {
        return a.findViewById(id);
    }

    /** Waits until the list view with the given id shows n rows. */
    private static AdapterView<?> rows(Activity a, int n) {
        AdapterView<?> list = a.findViewById(R.id.liste);
        // The null check comes first because the adapter is set only once the server's list
        // arrives; the count test then waits for exactly n rows, such as the two tests of group
        // 51.
        Quiz.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == n);
        return list;
    }

    private static void tap(AdapterView<?> list, int pos) {
        // A null view with id equal to the position is enough to fire the list's item click
        // listener as a tap on that row would.
        list.performItemClick(null, pos, pos);
    }

    private static int rowBackground(AdapterView<?> list, int pos) {
        // A fresh row is built from the adapter, so its look comes from the adapter's current
        // selection state and not from a possibly stale visible child.
        View row = list.getAdapter().getView(pos, null, list);
        LinearLayout main = row.findViewById(R.id.mainlayout);
        // The shadow gives back the drawable resource the background was created from, so it can
        // be compared with R.drawable ids.
        return shadowOf(main.getBackground()).getCreatedFromResId();
    }

    /** Opens the questions screen and waits until the first of n questions shows. */
    private static <T extends Activity> T questions(Class<T> screen, Intent intent, int n) {
        T a = Robolectric.buildActivity(screen, intent).setup().get();
        // The counter reads "1 / n" only once the n questions have loaded and the first is shown.
        Quiz.waitFor(() -> text(a, R.id.exam_ques_txt).getText().toString().equals("1 / " + n));
        return a;
    }

    private static Intent examIntent() {
        return new Intent(Quiz.context(), exam.class).putExtra("id", "511").putExtra("optnum", "5");
    }

    @Test
    public void randomTestRunsFromCategoriesToResult() throws Exception {
        Quiz.signIn("5", "1");
        random home = Robolectric.buildActivity(random.class).setup().get();
        tap(rows(home, 2), 0); // group 51 "Matematik"
        rndcategories pick = Quiz.follow(home, rndcategories.class);
        // The categories screen receives the tapped group's id as its "id" extra.
        assertEquals("51", pick.getIntent().getStringExtra("id"));

        AdapterView<?> tests = rows(pick, 2); // tests 511 and 512
        tap(tests, 0);
        tap(tests, 1);
        // A tapped test is marked selected with the green oval.
        assertEquals(R.drawable.oval_item_cat_green, rowBackground(tests, 1));

        pick.findViewById(R.id.kacsoru).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Item 0 of the count dialog is five questions, and the subtitle's # is replaced with that
        // count.
        dialog.getListView().performItemClick(null, 0, 0); // "5"
        assertEquals(pick.getString(R.string.rndcat_tvtxt).replace("#", "5"), text(pick, R.id.tv_subtitle).getText().toString());

        pick.findViewById(R.id.btngo).performClick();
        Intent go = Quiz.started(pick, rndexam.class);
        // The selected test ids are sent joined by commas, here 511 and 512.
        assertEquals("511,512", go.getStringExtra("cat"));
        assertEquals("5", go.getStringExtra("limit"));

        rndexam run = questions(rndexam.class, go, 5);
        for (int i = 0; i < 5; i++) {
            if (i < 3) {
                run.findViewById(R.id.opt1).performClick(); // answers "A" to the first three
            }
            // The file's time is moved back a minute so it no longer matches what was last read,
            // and the reload reads the marks back from disk after the first answer.
            if (i == 0) { // the marks are read back from their file, as after it changed on disk
                File marks = new File(run.getDataDir(), "shared_prefs/soru_answers.xml");
                marks.setLastModified(marks.lastModified() - 60000);
                run.reloadSharedPreferences();
            }
            run.findViewById(R.id.exam_next).performClick();
        }
        String right = text(run, R.id.exam_true_txt).getText().toString();
        String wrong = text(run, R.id.exam_false_txt).getText().toString();
        // Only three questions were answered, so right and wrong add up to three whatever the
        // server's answer keys are.
        assertEquals(3, Integer.parseInt(right) + Integer.parseInt(wrong));

        rndexamresult result = Quiz.follow(run, rndexamresult.class);
        assertEquals(right, text(result, R.id.dogru).getText().toString());
        assertEquals(wrong, text(result, R.id.yanlis).getText().toString());
        // The two unanswered questions count as blank.
        assertEquals("2", text(result, R.id.bosum).getText().toString());
        // The score is right times 100 over the five questions, with integer division: 3 right
        // gives 60 and 2 right gives 40.
        assertEquals(String.valueOf(Integer.parseInt(right) * 100 / 5), text(result, R.id.tv_point).getText().toString());

        result.findViewById(R.id.bitir).performClick();
        Quiz.started(result, random.class);
    }

    @Test
    public void randomPickNeedsASelectionAndDefaultsToTenQuestions() throws Exception {
        Quiz.signIn("5", "1");
        Intent intent = new Intent(Quiz.context(), rndcategories.class).putExtra("id", "51");
        rndcategories pick = Robolectric.buildActivity(rndcategories.class, intent).setup().get();
        AdapterView<?> tests = rows(pick, 2);

        // A second tap takes the selection back, and go with nothing selected only says so.
        tap(tests, 1);
        tap(tests, 1);
        // Two taps on the same row leave it unselected with the plain oval again.
        assertEquals(R.drawable.oval_item_exam, rowBackground(tests, 1));
        pick.findViewById(R.id.btngo).performClick();
        assertEquals(pick.getString(R.string.rndcat_alert_select), ShadowToast.getTextOfLatestToast().toString());
        // With nothing selected, only the toast appears and no screen is started.
        assertNull(shadowOf(pick).getNextStartedActivity());

        // One test and no count chosen: that id alone and the default of 10 questions, of which it has 4.
        tap(tests, 1);
        pick.findViewById(R.id.btngo).performClick();
        Intent go = Quiz.started(pick, rndexam.class);
        assertEquals("512", go.getStringExtra("cat"));
        // With no count chosen, the limit defaults to 10.
        assertEquals("10", go.getStringExtra("limit"));
        // Test 512 has only four questions, so the counter shows "1 / 4" even though the limit is
        // 10.
        questions(rndexam.class, go, 4);
    }

    @Test
    public void favouriteToggledInExamIsPractised() throws Exception {
        Quiz.signIn("5", "1");
        exam run = questions(exam.class, examIntent(), 3);
        ImageView fav = run.findViewById(R.id.favimg);
        fav.performClick();
        // The first tap stores one favourite row for question 101.
        assertEquals(1, favqueslog.find(favqueslog.class, "soruid = ?", "101").size());
        assertEquals(R.drawable.exam_fav_remove, shadowOf(fav.getDrawable()).getCreatedFromResId());
        fav.performClick();
        // A second tap on the same question deletes that row again.
        assertEquals(0, favqueslog.count(favqueslog.class));
        assertEquals(R.drawable.exam_fav_add, shadowOf(fav.getDrawable()).getCreatedFromResId());

        fav.performClick();
        run.findViewById(R.id.exam_next).performClick();
        fav.performClick(); // question 102
        // Question 101 is favourited again, and so is 102, giving two rows.
        assertEquals(2, favqueslog.count(favqueslog.class));

        // Taps before the questions have arrived do nothing.
        RequestQueue queue = RequestManager.getQueue(Quiz.context());
        // Stopping the Volley queue holds the requests, so the taps below land before any question
        // exists.
        queue.stop();
        List<Runnable> downloads = new ArrayList<>();
        // Image downloads are collected in submission order instead of being run, so the test can
        // choose when each one finishes.
        ShadowPausedAsyncTask.overrideExecutor(downloads::add);
        favquestions practice = Robolectric.buildActivity(favquestions.class).setup().get();
        practice.findViewById(R.id.opt1).performClick();
        practice.findViewById(R.id.exam_next).performClick();
        queue.start();
        // The two favourites make up the practice set.
        Quiz.waitFor(() -> text(practice, R.id.exam_ques_txt).getText().toString().equals("1 / 2"));

        // The first question's image arrives after the second's: the second stays.
        practice.findViewById(R.id.exam_next).performClick();
        ImageView image = practice.findViewById(R.id.questionImage);
        // The second question's download finishes first and its image is shown once the looper is
        // idled.
        downloads.get(1).run();
        shadowOf(Looper.getMainLooper()).idle();
        Drawable second = image.getDrawable();
        downloads.get(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        // The late first image must not replace the second, so the same drawable object is still
        // in place.
        assertSame(second, image.getDrawable());
    }

    @Test
    public void noFavouritesSaysSoAndGoesHome() throws Exception {
        Quiz.signIn("5", "1");
        favquestions fav = Robolectric.buildActivity(favquestions.class).setup().get();
        assertEquals(fav.getString(R.string.fav_exit_msg), ShadowToast.getTextOfLatestToast().toString());
        Quiz.started(fav, MainActivity.class);
        // With no favourites, the screen shows a toast, opens the main screen and finishes itself.
        assertTrue(fav.isFinishing());
    }

    @Test
    public void editOpensASnapshotOfTheQuestion() throws Exception {
        Quiz.signIn("5", "1");
        exam run = questions(exam.class, examIntent(), 3);
        ImageView question = run.findViewById(R.id.questionImage);
        // The snapshot is taken from the loaded question image, so the test waits until it is
        // there.
        Quiz.waitFor(() -> question.getDrawable() != null);

        run.findViewById(R.id.exam_edit).performClick();
        Intent edit = Quiz.started(run, soruduzenle.class);
        assertEquals("bitmap.png", edit.getStringExtra("image"));
        File saved = new File(run.getFilesDir(), "bitmap.png");
        Bitmap snapshot = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(question.getWidth(), snapshot.getWidth());
        // The saved file has the same size as the image view.
        assertEquals(question.getHeight(), snapshot.getHeight());

        soruduzenle scratch = Robolectric.buildActivity(soruduzenle.class, edit).setup().get();
        ImageView image = scratch.findViewById(R.id.edit_image);
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(snapshot.getWidth(), shown.getWidth());
        assertEquals(snapshot.getHeight(), shown.getHeight());

        // A snapshot that is not there closes the editor.
        Intent missing = new Intent(Quiz.context(), soruduzenle.class).putExtra("image", "yok.png");
        // The editor finishes itself at once when the named file is not there.
        assertTrue(Robolectric.buildActivity(soruduzenle.class, missing).setup().get().isFinishing());
    }

    @Test
    public void soundSwitchStoresWhatTheExamScreensRead() {
        Switch sound = Robolectric.buildActivity(settings.class).setup().get().findViewById(R.id.sound);
        assertFalse(sound.isChecked());
        sound.performClick();
        // The default given is the opposite of the expected value, so the check passes only if the
        // switch really stored true.
        assertTrue(PreferencesManager.getBoolPrefData(Quiz.context(), "sound", false));

        Switch again = Robolectric.buildActivity(settings.class).setup().get().findViewById(R.id.sound);
        // A new settings screen reads the stored value back.
        assertTrue(again.isChecked());
        again.performClick();
        // Here the default is true, so only a stored false passes.
        assertFalse(PreferencesManager.getBoolPrefData(Quiz.context(), "sound", true));
    }
}
