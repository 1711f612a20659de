/*
 * Checks StartActivity's quiz flow in Robolectric against the real bank it copies. The tests cover
 * the first-launch copy, the countdown, right and wrong picks with their green and red marks and
 * sounds, and the rest after a pick. They also cover time-outs, skips, moving with Previous and
 * Next, sharing, and the counts handed to ResultActivity. AppHost prepares the data folder before
 * each test and deletes the copy after it, so each test begins with a first launch. Right and
 * wrong options are found by looking up the shown question in the bank, so no test depends on
 * which question comes first.
 */
package com.weldano.GeneralScience;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.Button;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    private final AppHost host = new AppHost();

    @Before
    public void setUp() {
        // Makes the data folders so the activity's copy of the bank has somewhere to go.
        host.prepare();
    }

    @After
    public void tearDown() {
        // Deletes the copy so the next test sees a first launch again.
        host.cleanUp();
    }

    private static StartActivity launch() {
        // setup takes the activity through create, start and resume, so the first question and its
        // countdown are live on return.
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    private static void pass(int seconds) {
        // Advances the main looper's clock and runs every posted task that falls due in that time,
        // so timers move without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Reads the shown question's row from the copied bank: its four options, then the answer. */
    private static String[] row(StartActivity activity) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(AppHost.DATABASE.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // The lookup is by the shown question text, and only the first matching row is read.
        try (Cursor cursor = db.rawQuery("SELECT option1, option2, option3, option4, answer FROM questions WHERE question = ?",
                new String[] {activity.tvSetQ.getText().toString()})) {
            assertTrue("the shown question is in the bank", cursor.moveToFirst());
            return new String[] {cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4)};
        } finally {
            db.close();
        }
    }

    private static Button[] options(StartActivity activity) {
        return new Button[] {activity.btnA, activity.btnB, activity.btnC, activity.btnD};
    }

    private static Button option(StartActivity activity, boolean right) {
        // Index 4 holds the answer column.
        String answer = row(activity)[4];
        for (Button button : options(activity)) {
            // With right true, this returns the button whose text equals the answer; with right
            // false, the first button whose text doesn't. For example, with the answer on C, true
            // gives C and false gives A.
            if (button.getText().toString().equals(answer) == right) {
                return button;
            }
        }
        throw new AssertionError("no such option");
    }

    private static boolean playing(MediaPlayer player) {
        return shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED;
    }

    @Test
    public void launcherStartsAQuizFromTheBundledBank() {
        // Precondition: tearDown removed any earlier copy, so this launch has to make it.
        assertFalse(AppHost.DATABASE.exists());
        StartActivity activity = launch();

        assertTrue("the bank is copied on first launch", AppHost.DATABASE.exists());
        String[] row = row(activity);
        Button[] options = options(activity);
        // Buttons A to D show option1 to option4 in that order.
        for (int i = 0; i < 4; i++) {
            assertEquals(row[i], options[i].getText().toString());
        }
        assertEquals("Question no:1", activity.tvCountQ.getText().toString());
        assertEquals("Attemp Question 0/20", activity.tvAttemptQ.getText().toString());
        // Accepting 30 or 29 keeps the check from hinging on whether a tick has passed by launch.
        // Ten seconds later, 20 or 19 shows a count of one per second.
        assertTrue(activity.tvTimer.getText().toString().matches("00:(30|29)"));
        pass(10);
        assertTrue(activity.tvTimer.getText().toString().matches("00:(20|19)"));
    }

    @Test
    public void rightAnswerTurnsGreenCountsAndMovesOnAfterTheRest() {
        StartActivity activity = launch();
        Button right = option(activity, true);
        right.performClick();

        assertEquals("green", AppHost.mark(right));
        assertTrue(playing(activity.mp));
        assertEquals(1, StartActivity.correct);
        assertEquals(0, StartActivity.wrong);

        // A second pick right after the first must not count, so the sum stays at 1.
        option(activity, false).performClick();
        assertEquals("taps during the rest are ignored", 1, StartActivity.correct + StartActivity.wrong);
        // The question is unchanged at two seconds and has moved by three, so the move after a
        // pick falls between two and three seconds.
        pass(2);
        assertEquals("Question no:1", activity.tvCountQ.getText().toString());
        pass(1);
        assertEquals("Question no:2", activity.tvCountQ.getText().toString());
        assertEquals("Attemp Question 1/20", activity.tvAttemptQ.getText().toString());
    }

    @Test
    public void wrongPickMarksBothButtonsAndIsShownReadOnlyWhenRevisited() {
        StartActivity activity = launch();
        Button wrong = option(activity, false);
        Button right = option(activity, true);
        wrong.performClick();

        assertEquals("red", AppHost.mark(wrong));
        assertEquals("green", AppHost.mark(right));
        assertTrue(playing(activity.mp1));
        assertEquals(1, StartActivity.wrong);
        assertEquals(0, StartActivity.correct);

        // Waits out the rest so the move to question 2 has happened before going back.
        pass(3);
        activity.btnPrevious.performClick();
        assertEquals("Question no:1", activity.tvCountQ.getText().toString());
        assertEquals("red", AppHost.mark(wrong));
        assertEquals("green", AppHost.mark(right));
        // An answered question shown again keeps its marks but takes no taps.
        for (Button button : options(activity)) {
            assertFalse(button.isClickable());
        }
        String shownTime = activity.tvTimer.getText().toString();
        // Forty seconds is past a full 30-second countdown. An unchanged timer and question show
        // that nothing runs on a revisited answered question.
        pass(40);
        assertEquals("the countdown is stopped", shownTime, activity.tvTimer.getText().toString());
        assertEquals("Question no:1", activity.tvCountQ.getText().toString());

        // Next leaves the read-only question, and the new one takes taps again.
        activity.btnNext.performClick();
        assertEquals("Question no:2", activity.tvCountQ.getText().toString());
        assertTrue(activity.btnA.isClickable());
    }

    @Test
    public void timeOutShowsTheAnswerThenMovesOnUnanswered() {
        StartActivity activity = launch();
        Button right = option(activity, true);
        // A full 30 seconds with no tap times the question out.
        pass(30);

        assertEquals("green", AppHost.mark(right));
        // The time-out reveals the answer without marking the question attempted or counting it as
        // right or wrong.
        assertFalse(activity.quiz.getAttempted());
        pass(3);
        assertEquals("Question no:2", activity.tvCountQ.getText().toString());
        assertEquals("Attemp Question 0/20", activity.tvAttemptQ.getText().toString());
        assertEquals(0, StartActivity.correct + StartActivity.wrong);
    }

    @Test
    public void timeOutAtTheLastSlotEndsTheQuiz() {
        StartActivity activity = launch();
        // Thirty-eight Next taps from slot 1 reach slot 39.
        for (int i = 0; i < 38; i++) {
            activity.btnNext.performClick();
        }
        assertEquals("Question no:39", activity.tvCountQ.getText().toString());
        // One more Next stays on 39 and starts nothing, so 39 is the last slot.
        activity.btnNext.performClick();
        assertEquals("Next stops at the last slot", "Question no:39", activity.tvCountQ.getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The time-out on the last slot opens ResultActivity and finishes the quiz.
        pass(30);
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void skipAtTheLastSlotEndsTheQuiz() {
        StartActivity activity = launch();
        for (int i = 0; i < 38; i++) {
            activity.btnNext.performClick();
        }
        // A skip there ends the quiz at once, with no wait.
        activity.btnSkip.performClick();
        assertEquals(ResultActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingTheQuizStopsItsCountdownAndItsPendingMove() {
        // Two quizzes: one with its countdown running, and one in the rest after a right pick.
        ActivityController<StartActivity> running = Robolectric.buildActivity(StartActivity.class).setup();
        ActivityController<StartActivity> resting = Robolectric.buildActivity(StartActivity.class).setup();
        option(resting.get(), true).performClick();
        running.destroy();
        resting.destroy();
        // After both are destroyed, 40 seconds covers both the countdown and the rest, yet neither
        // moves past question 1.
        pass(40);
        assertEquals("Question no:1", running.get().tvCountQ.getText().toString());
        assertEquals("Question no:1", resting.get().tvCountQ.getText().toString());
    }

    @Test
    public void skippedQuestionCountsAndCanStillBeAnswered() {
        StartActivity activity = launch();
        String skipped = activity.tvSetQ.getText().toString();
        // A skip moves on at once and counts toward the attempted total and skip, not toward
        // correct or wrong.
        activity.btnSkip.performClick();

        assertEquals("Question no:2", activity.tvCountQ.getText().toString());
        assertEquals("Attemp Question 1/20", activity.tvAttemptQ.getText().toString());
        assertEquals(1, activity.skip);

        // Unlike an answered question, a skipped one can be revisited and still answered.
        activity.btnPrevious.performClick();
        assertEquals(skipped, activity.tvSetQ.getText().toString());
        assertTrue(activity.btnA.isClickable());
        Button right = option(activity, true);
        right.performClick();
        assertEquals("green", AppHost.mark(right));
        assertEquals(1, StartActivity.correct);
    }

    @Test
    public void shareSendsTheQuestionAndItsOptionsAsPlainText() {
        StartActivity activity = launch();
        activity.btnShare.performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        String[] row = row(activity);
        assertEquals("Question:" + activity.tvSetQ.getText() + "\nA:" + row[0] + "\nB:" + row[1] + "\nC:" + row[2] + "\nD:" + row[3],
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void finishedQuizOpensTheResultScreenWithItsNumbers() {
        // This wrong pick in a throwaway quiz would leave wrong at 2 below if the static counts
        // carried over. The expected wrong of 1 shows a new launch starts from zero.
        option(launch(), false).performClick();
        StartActivity activity = launch();
        option(activity, true).performClick();
        pass(3);
        option(activity, false).performClick();
        pass(3);
        // Two answers plus 17 skips make 19 attempts and no result yet; the 18th skip makes 20 and
        // ends the quiz.
        for (int i = 0; i < 17; i++) {
            activity.btnSkip.performClick();
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.btnSkip.performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), intent.getComponent().getClassName());
        // The numbers trace to 1 correct + 1 wrong + 18 skips = 20 total, at level 1.
        assertEquals(1, intent.getIntExtra("correct", -1));
        assertEquals(1, intent.getIntExtra("wrong", -1));
        assertEquals(18, intent.getIntExtra("skip", -1));
        assertEquals(20, intent.getIntExtra("totalQuestion", -1));
        assertEquals(1, intent.getIntExtra("LEVEL", -1));
        assertTrue(activity.isFinishing());

        ResultActivity result = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
        // One line per text view, in the order ResultActivity adds them, with no marks.
        assertEquals("Level 1\nCorrect: 1\nWrong: 1\nSkip: 18\nTotal Question: 20\n", AppHost.screen(result));
    }

    @Test
    public void quizPastTwentyAfterASkipAtSlot21EndsOnTheNextMove() {
        StartActivity activity = launch();
        activity.btnNext.performClick();
        for (int i = 0; i < 20; i++) {
            activity.btnSkip.performClick();
        }
        // After Next and 20 skips, the quiz is on question 21 and has not ended.
        assertEquals("Question no:21", activity.tvCountQ.getText().toString());
        option(activity, true).performClick();
        pass(3);
        // Answering question 21 and waiting out the rest ends the quiz, with 21 as the total.
        assertEquals(21, shadowOf(activity).getNextStartedActivity().getIntExtra("totalQuestion", -1));
    }

    @Test
    public void existingDatabaseCopyIsKeptOnTheNextLaunch() {
        // The first launch makes the copy, and finish leaves it in place.
        launch().finish();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(AppHost.DATABASE.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // Rewrites every question's text in the copy, so a fresh copy from the bundled bank would
        // show different text.
        db.execSQL("UPDATE questions SET question = ?", new Object[] {"Kept copy"});
        db.close();

        // The second launch shows the edited text, so an existing copy is not overwritten.
        assertEquals("Kept copy", launch().tvSetQ.getText().toString());
    }
}
