/*
 * Tests the E-Learning portal's quizzes on Robolectric's main looper, whose clock moves only when
 * a test idles it. QUIZ seeds a two-question open quiz, and tests append a third question or close
 * the quiz by string replacement. open() and pick() reach a quiz by its name in the list, press()
 * answers dialogs, and play() moves the clock in fixed steps while tapping the answer for the
 * shown question. stepTo() and optionsShown() move time in 10 ms steps to hit timer edges,
 * clockAt() shifts the default time zone to fix the local hour, and xls() writes workbooks for the
 * login upload.
 */
package com.zensania.cpplanner.fragments;

import static com.zensania.cpplanner.TestHost.dashboard;
import static com.zensania.cpplanner.TestHost.idle;
import static com.zensania.cpplanner.TestHost.read;
import static com.zensania.cpplanner.TestHost.screen;
import static com.zensania.cpplanner.TestHost.seed;
import static com.zensania.cpplanner.TestHost.tap;
import static com.zensania.cpplanner.TestHost.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.zensania.cpplanner.R;
import com.zensania.cpplanner.TestHost;
import com.zensania.cpplanner.activities.LoginActivity;
import com.zensania.cpplanner.activities.MainDashboardActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.eazegraph.lib.charts.PieChart;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/** E-Learning Portal: online and practice quizzes, taking a quiz, its score, saved results and rules. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class QuizTest {

    /**
     * Each question has four options and a correctAns equal to one of them; results are read back
     * from a result child of the quiz's path, keyed by SPO ID.
     */
    static final String QUIZ = "{'status':'open','leaderboard':'open','content':{"
            + "'q1':{'question':'Two and two?','a':'three','b':'four','c':'five','d':'six','correctAns':'four'},"
            + "'q2':{'question':'Sky?','a':'red','b':'green','c':'blue','d':'black','correctAns':'blue'}}}";

    @Before
    public void setUp() {
        TestHost.reset();
        // the silent clips of res/raw play as 100 ms sounds
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    /** From the portal: the online or practice button, then the quiz with this name in the list. */
    static void open(Activity activity, int button, String quiz) {
        // The button opens the quiz list; idling lets it fill before it is searched.
        activity.findViewById(button).performClick();
        idle();
        pick(activity, quiz);
    }

    static void pick(Activity activity, String quiz) {
        ListView list = activity.findViewById(R.id.quizListView);
        for (int i = 0; i < list.getCount(); i++) {
            // Compares each list item with the name, and the first match is clicked.
            if (list.getItemAtPosition(i).equals(quiz)) {
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        // A name missing from the list fails the test at once.
        throw new AssertionError("no quiz " + quiz);
    }

    /**
     * Clicks a button of the latest dialog, which must be an androidx AlertDialog, then idles.
     */
    static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    /** Plays the questions as they come (shuffled): pairs of question and the option tapped, null = let the time run out. */
    static void play(Activity activity, String... questionAndOption) {
        // One round per question-and-option pair. Each round handles whichever question is
        // showing, since the order is shuffled.
        for (int n = 0; n < questionAndOption.length / 2; n++) {
            // Three seconds lets the question finish appearing and the options show before they
            // are read.
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            String question = ((TextView) activity.findViewById(R.id.tv_question)).getText().toString();
            String option = null;
            for (int i = 0; i < questionAndOption.length; i += 2) {
                // Scans every pair. A question not in the pairs leaves option null, so nothing is
                // tapped.
                option = questionAndOption[i].equals(question) ? questionAndOption[i + 1] : option;
            }
            for (int id : new int[]{R.id.btn_option1, R.id.btn_option2, R.id.btn_option3, R.id.btn_option4}) {
                if (((TextView) activity.findViewById(id)).getText().toString().equals(option)) {
                    // The option is matched by its text, so whichever button holds the answer is
                    // the one tapped.
                    activity.findViewById(id).performClick();
                }
            }
            // Without a tap, 25 seconds passes the question's 21-second timer, so it runs out as
            // missed. After a tap, 4 seconds lets the next question come.
            ShadowLooper.idleMainLooper(option == null ? 25 : 4, TimeUnit.SECONDS);
        }
    }

    @Test
    public void spoTakesAnOnlineQuizAndItsResultShowsOnTheMarketingManagersLeaderBoard() {
        seed("Quiz/Cardio Metabolic/Heart 01-01-2024", QUIZ);
        seed("TeamsAndTheirActiveRoleIDs/Cardio Metabolic", "{'1001':{'id':'1001','name':'Asim','status':'active'},'1002':{'id':'1002','name':'Bilal','status':'active'}}");
        MainDashboardActivity spo = dashboard("SPO", "1001", "Asim", "Cardio Metabolic", "afmID", "2000");
        tap(spo, "E-Learning Portal");
        open(spo, R.id.btn_playOnlineQuiz, "Heart 01-01-2024");
        // A first attempt is announced as recorded and final.
        assertTrue(screen(spo).contains("This is your 1st attempt, its result will be RECORDED and FINAL."));
        press(DialogInterface.BUTTON_POSITIVE);
        // After 10 ms the question is only partly written out and the options are still hidden.
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        String typed = ((TextView) spo.findViewById(R.id.tv_question)).getText().toString();
        // Fewer than four characters, and a prefix of one of the two questions, since either may
        // come first.
        assertTrue(typed, !typed.isEmpty() && typed.length() < 4 && ("Two and two?".startsWith(typed) || "Sky?".startsWith(typed)));
        assertFalse(spo.findViewById(R.id.btn_option1).isShown());
        play(spo, "Two and two?", "four", "Sky?", "blue");
        String score = screen(spo);
        // The score screen starts with the quiz name and the SPO, and its last four lines are 2,
        // 2, 0, 0 for two right answers.
        assertTrue(score, score.startsWith("Heart 01-01-2024\nAsim(1001)\n") && score.endsWith("\n2\n2\n0\n0\n"));
        Map<?, ?> result = (Map<?, ?>) read("Quiz/Cardio Metabolic/Heart 01-01-2024/result/1001");
        // Stored as strings: average 2.0, one attempt, and Late for a quiz whose name carries a
        // past date.
        assertEquals("2.0", result.get("avgScore"));
        assertEquals("1", result.get("attempts"));
        assertEquals("Late", result.get("timeEligibility"));

        MainDashboardActivity manager = dashboard("MARKETING MANAGER", "", "Team Lead", "Cardio Metabolic");
        tap(manager, "E-Learning");
        String board = screen(manager);
        // The roster seeded above has two members, so one has attempted and one has not; the board
        // entry shows rank 01 and the average to two decimals.
        assertTrue(board, board.contains("Attempted\n1\n") && board.contains("not attempted\n1\n")
                && board.contains("01\nSPO - Asim - 1001\nAvg score: 2.00pt\nAttempts: 1\n"));
    }

    @Test
    public void closedQuizIsRefusedPracticeNeedsTheOnlineAttemptAndLaterAttemptsOnlyCount() {
        seed("Quiz/Cardio Metabolic/Closed 01", QUIZ.replace("'status':'open'", "'status':'closed'"));
        seed("Quiz/Cardio Metabolic/New 01", QUIZ);
        seed("Quiz/Cardio Metabolic/Old 01", QUIZ);
        // Old 01 already has a recorded online attempt for 1001, so practice may open it.
        seed("Quiz/Cardio Metabolic/Old 01/result/1001", "{'id':'1001','name':'Asim','avgScore':'1.0','attempts':'1','time':'10:00','timeEligibility':'in time'}");
        MainDashboardActivity spo = dashboard("SPO", "1001", "Asim", "Cardio Metabolic", "afmID", "2000");
        tap(spo, "E-Learning Portal");
        open(spo, R.id.btn_playOnlineQuiz, "Closed 01");
        // A closed quiz gives a dialog instead of starting.
        assertTrue(screen(spo).endsWith("|dialog|Quiz closed\nClosed 01 is closed for now.\nALRIGHT\n"));
        press(DialogInterface.BUTTON_POSITIVE);
        spo.onBackPressed();
        open(spo, R.id.btn_practiceQuiz, "New 01");
        // New 01 has no result for 1001, so practice is refused.
        assertTrue(screen(spo).contains("|dialog|Online Quiz UnAttempted\nYou first need to play this quiz Online."));
        press(DialogInterface.BUTTON_POSITIVE);
        pick(spo, "Old 01");
        // Practice on Old 01 is announced as attempt 2, with nothing recorded but the count.
        assertTrue(screen(spo).contains("This is your attempt no 2, its result will not be recorded except for attempt count."));
        press(DialogInterface.BUTTON_POSITIVE);
        play(spo, "Two and two?", "four", "Sky?", "blue");
        assertTrue(screen(spo).endsWith("\n2\n2\n0\n0\n"));
        // Still 1: the practice round did not change the stored attempts.
        assertEquals("1", read("Quiz/Cardio Metabolic/Old 01/result/1001/attempts"));

        spo = dashboard("SPO", "1001", "Asim", "Cardio Metabolic", "afmID", "2000");
        tap(spo, "E-Learning Portal");
        open(spo, R.id.btn_playOnlineQuiz, "Old 01");
        press(DialogInterface.BUTTON_POSITIVE);
        // One wrong answer this time, for a score of 1.
        play(spo, "Two and two?", "four", "Sky?", "red");
        assertTrue(screen(spo).endsWith("\n1\n1\n1\n0\n"));
        Map<?, ?> result = (Map<?, ?>) read("Quiz/Cardio Metabolic/Old 01/result/1001");
        // The online replay raises attempts to 2. Average 1.0 matches both the seeded score and
        // this one, and timeEligibility keeps the seeded "in time".
        assertEquals("2", result.get("attempts"));
        assertEquals("1.0", result.get("avgScore"));
        assertEquals("in time", result.get("timeEligibility"));
    }

    /** Runs the main looper in steps of 10 ms up to this time, so that the quiz's timers run on time. */
    static void stepTo(long uptime) {
        // Loops until the clock reaches uptime, overshooting by less than one 10 ms step.
        while (SystemClock.uptimeMillis() < uptime) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
    }

    /** Steps until the options are shown (or hidden); false if that takes more than 5 s. */
    static boolean optionsShown(Activity activity, boolean shown) {
        // Five seconds of looper time bounds the wait, so an ended quiz returns false instead of
        // stepping on.
        long end = SystemClock.uptimeMillis() + 5000;
        while (SystemClock.uptimeMillis() < end) {
            View option = activity.findViewById(R.id.btn_option1);
            // A missing button counts as hidden, e.g. once the score screen replaces the quiz.
            if ((option != null && option.isShown()) == shown) {
                return true;
            }
            stepTo(SystemClock.uptimeMillis() + 10);
        }
        return false;
    }

    @Test
    public void aTapInTheLastSecondOfAQuestionCountsOnceAndEveryQuestionIsAsked() {
        // A third question gives three rounds.
        seed("Quiz/Cardio Metabolic/Heart 01-01-2024", QUIZ.replace("}}}", "},'q3':{'question':'Sun?','a':'hot','b':'cold','c':'wet','d':'blue','correctAns':'hot'}}}"));
        MainDashboardActivity spo = dashboard("SPO", "1001", "Asim", "Cardio Metabolic", "afmID", "2000");
        tap(spo, "E-Learning Portal");
        open(spo, R.id.btn_playOnlineQuiz, "Heart 01-01-2024");
        press(DialogInterface.BUTTON_POSITIVE);
        Map<String, String> answers = Map.of("Two and two?", "four", "Sky?", "blue", "Sun?", "hot");
        Set<String> asked = new HashSet<>();
        // the right option tapped so many ms into the 21 s timer, which starts as the options show:
        // the press of the first ends between the last tick and the time-out, that of the second
        // after the time-out
        for (int tapAt : new int[]{20100, 20880, 2000}) {
            // Stops if no question shows within 5 s.
            if (!optionsShown(spo, true)) {
                break;
            }
            String question = ((TextView) spo.findViewById(R.id.tv_question)).getText().toString();
            asked.add(question);
            // Moves time to the planned tap moment: 20.1 s, then 20.88 s, then 2 s into the timer.
            stepTo(SystemClock.uptimeMillis() + tapAt);
            for (int id : new int[]{R.id.btn_option1, R.id.btn_option2, R.id.btn_option3, R.id.btn_option4}) {
                if (((TextView) spo.findViewById(id)).getText().toString().equals(answers.get(question))) {
                    spo.findViewById(id).performClick();
                }
            }
            // Waits for the options to hide as the question ends, so the next round starts on the
            // next question.
            optionsShown(spo, false);
        }
        stepTo(SystemClock.uptimeMillis() + 3000);
        // Each of the three questions was shown, whatever the order.
        assertEquals(answers.keySet(), asked);
        // Score 2: the taps at 20.1 s and 2 s count once each, and the tap at 20.88 s comes after
        // the time-out, so that question is missed (2 right, 0 wrong, 1 missed).
        assertTrue(screen(spo).endsWith("\n2\n2\n0\n1\n"));
    }

    @Test
    public void leavingTheQuizOrTheListBeforeItsReadAnswersLeavesNothingOfIt() throws Exception {
        seed("Quiz/Cardio Metabolic/Heart 01-01-2024", QUIZ);
        MainDashboardActivity spo = dashboard("SPO", "1001", "Asim", "Cardio Metabolic", "afmID", "2000");
        tap(spo, "E-Learning Portal");
        spo.findViewById(R.id.btn_playOnlineQuiz).performClick();
        idle();
        ((ListView) spo.findViewById(R.id.quizListView)).performItemClick(null, 0, 0);
        // the quiz screen is built, its attempt count not read yet, and the person goes back
        for (int i = 0; i < 20 && !(spo.getSupportFragmentManager().findFragmentById(R.id.fragmentPlace) instanceof TakeQuizFragment); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        spo.onBackPressed();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Only the list's single quiz name is left on screen; nothing of the quiz remains.
        assertEquals("Heart 01-01-2024\n", screen(spo));

        spo = dashboard("SPO", "1001", "Asim", "Cardio Metabolic", "afmID", "2000");
        tap(spo, "E-Learning Portal");
        spo.findViewById(R.id.btn_playOnlineQuiz).performClick();
        // Leaves before the quiz list read answers.
        TestHost.closeBeforeTheAnswer();
    }

    /** Makes the local time of day hh:mm (± the test's run) by the default time zone; gives today's date there. */
    static String clockAt(int hh, int mm) {
        // Picks a fixed-offset zone that makes local time hh:mm now, folding the offset into [−12
        // h, 12 h). For example, at 23:00 UTC with 10:00 wanted: 10 − 23 + 12 = −1 h, floorMod
        // gives 23 h, minus 12 h is +11 h, so local time is 10:00 of the next UTC day.
        long now = System.currentTimeMillis(), day = 24 * 3600000L;
        long offset = Math.floorMod(hh * 3600000L + mm * 60000L - now % day + day / 2, day) - day / 2;
        // The int cast holds, since the offset stays within ±12 h.
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "quiz"));
        // A SimpleDateFormat created after the change uses the new default zone, so the date is
        // the one at the shifted local time.
        return new SimpleDateFormat("dd-MM-yyyy").format(new Date());
    }

    @Test
    public void backFromTheScoreTheQuizCanBeTakenAgain() {
        seed("Quiz/Cardio Metabolic/Heart 01-01-2024", QUIZ);
        MainDashboardActivity spo = dashboard("SPO", "1001", "Asim", "Cardio Metabolic", "afmID", "2000");
        tap(spo, "E-Learning Portal");
        open(spo, R.id.btn_playOnlineQuiz, "Heart 01-01-2024");
        press(DialogInterface.BUTTON_POSITIVE);
        play(spo, "Two and two?", "four", "Sky?", "blue");
        spo.onBackPressed();
        idle();
        assertTrue(screen(spo).contains("This is your attempt no 2"));
        press(DialogInterface.BUTTON_POSITIVE);
        play(spo, "Two and two?", "five", "Sky?", "blue");
        // score, right, wrong, missed
        assertTrue(screen(spo), screen(spo).endsWith("\n1\n1\n1\n0\n"));
    }

    @Test
    public void rightAnswersScoreWrongAndMissedDoNotAndTodaysQuizIsInTimeUntil1710() {
        // The default zone is saved and restored in finally, since clockAt changes it for the
        // whole JVM.
        TimeZone zone = TimeZone.getDefault();
        try {
            // 10:00 local time today, before 17:10, so this attempt is in time.
            String today = "Heart " + clockAt(10, 0);
            seed("Quiz/Cardio Metabolic/" + today, QUIZ.replace("}}}", "},'q3':{'question':'Sun?','a':'hot','b':'cold','c':'wet','d':'blue','correctAns':'hot'}}}"));
            MainDashboardActivity spo = dashboard("SPO", "1001", "Asim", "Cardio Metabolic", "afmID", "2000");
            tap(spo, "E-Learning Portal");
            open(spo, R.id.btn_playOnlineQuiz, today);
            press(DialogInterface.BUTTON_POSITIVE);
            // One right, one wrong and one left to run out: score 1 with one of each.
            play(spo, "Two and two?", "four", "Sky?", "black", "Sun?", null);
            assertTrue(screen(spo).endsWith("\n1\n1\n1\n1\n"));
            Map<?, ?> result = (Map<?, ?>) read("Quiz/Cardio Metabolic/" + today + "/result/1001");
            assertEquals("1.0", result.get("avgScore"));
            assertEquals("in time", result.get("timeEligibility"));

            // 17:20 is after 17:10, so this attempt is Late.
            today = "Sky " + clockAt(17, 20);
            seed("Quiz/Cardio Metabolic/" + today, QUIZ);
            // Another SPO, so this is a first attempt that records time eligibility.
            spo = dashboard("SPO", "1002", "Bilal", "Cardio Metabolic", "afmID", "2000");
            tap(spo, "E-Learning Portal");
            open(spo, R.id.btn_playOnlineQuiz, today);
            press(DialogInterface.BUTTON_POSITIVE);
            play(spo, "Two and two?", "four", "Sky?", "blue");
            assertEquals("Late", read("Quiz/Cardio Metabolic/" + today + "/result/1002/timeEligibility"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void scoreAnalysisIsSavedAndSharedAndSavedResultsAndRulesShowFromThePortal() throws IOException {
        seed("Quiz/Cardio Metabolic/Heart 01-01-2024", QUIZ);
        MainDashboardActivity spo = dashboard("SPO", "1001", "Asim", "Cardio Metabolic", "afmID", "2000");
        tap(spo, "E-Learning Portal");
        spo.findViewById(R.id.btn_showSavedResult).performClick();
        // Before any save, the saved-results view is empty.
        assertTrue(screen(spo).contains("No saved result found"));
        spo.onBackPressed();
        open(spo, R.id.btn_playOnlineQuiz, "Heart 01-01-2024");
        press(DialogInterface.BUTTON_POSITIVE);
        // Sky? is left to run out, giving one right and one missed.
        play(spo, "Two and two?", "four", "Sky?", null);
        PieChart pie = spo.findViewById(R.id.pieChart);
        float[] slices = new float[pie.getData().size()];
        for (int i = 0; i < slices.length; i++) {
            slices[i] = pie.getData().get(i).getValue();
        }
        // Pie values 1, 1, 0, 1, matching a score of 1 with one right, none wrong and one missed.
        assertArrayEquals(new float[]{1, 1, 0, 1}, slices, 0);
        spo.findViewById(R.id.iv_saveScore).performClick();
        // WRITE_EXTERNAL_STORAGE is not yet granted, so saving shows the permission dialog.
        assertTrue(screen(spo).contains("|dialog|STORAGE PERMISSION REQUIRED TO SHARE/SAVE SCORE\nPlease turn on Storage permission from settings to proceed"));
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        spo.findViewById(R.id.iv_saveScore).performClick();
        assertTrue(screen(spo).contains("Result has been saved"));
        spo.findViewById(R.id.iv_shareScore).performClick();
        // The started activity is a chooser, and the share intent is its EXTRA_INTENT.
        Intent share = shadowOf(spo).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("My Quiz Score in Heart 01-01-2024 in CP BY GP App", share.getStringExtra(Intent.EXTRA_TEXT));
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath())) {
            assertEquals(4, in.read(head));
        }
        // A PNG file starts with byte 0x89 followed by the letters PNG.
        assertArrayEquals("the .png shared as image/png holds a PNG", new byte[]{(byte) 0x89, 'P', 'N', 'G'}, head);

        spo = dashboard("SPO", "1001", "Asim", "Cardio Metabolic", "afmID", "2000");
        tap(spo, "E-Learning Portal");
        spo.findViewById(R.id.btn_showSavedResult).performClick();
        idle();
        RecyclerView saved = spo.findViewById(R.id.recyclerView);
        // The one result saved earlier is listed, with its image.
        assertEquals(1, saved.getAdapter().getItemCount());
        assertTrue(((ImageView) saved.getChildAt(0).findViewById(R.id.iv_savedResult)).getDrawable() != null);
        spo.onBackPressed();
        spo.findViewById(R.id.tv_quizRules).performClick();
        assertTrue(screen(spo).contains("Quiz Rules\n1. Each question has four options and 20 seconds."));
    }

    /** An .xls on the file host stand-in: one sheet, cell (column, row) = letter of the column + row. */
    static void xls(String path, String sheet, int rows, int columns) throws Exception {
        // Cells hold the column's letter and the row number, padded with spaces. For example,
        // column 0 of row 26 is " Q26 "; columns 1 to 5 use A, B, C, D and A, and column index 6
        // would run past the letters string.
        File file = new File(TestHost.sheetsFolder, path);
        file.getParentFile().mkdirs();
        WritableWorkbook workbook = Workbook.createWorkbook(file);
        WritableSheet written = workbook.createSheet(sheet, 0);
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < columns; column++) {
                written.addCell(new Label(column, row, " " + "QABCDA".charAt(column) + row + " "));
            }
        }
        workbook.write();
        workbook.close();
    }

    @Test
    public void loginActivityUploadsQuizzesAndTheFhcTradeRosterFromTheXlsOfTheFileHost() throws Exception {
        xls("TextFile/raw/main/E-learning 2024 updated July 2024.xls", "Cardio Metabolic", 51, 6);
        xls("TextFile/raw/main/Vinher quiz 2.xls", "Vinher", 41, 6);
        xls("TextFile/raw/main/FHC Trade.xls", "Trade", 3, 2);
        // Clears the KeepMeLoggedIn preferences, so no kept login from an earlier test reaches the
        // new activity.
        RuntimeEnvironment.getApplication().getSharedPreferences("KeepMeLoggedIn", 0).edit().clear().commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The three uploads are called directly on the built activity; their writes arrive later,
        // so the test polls below.
        login.readExcelFileFromTheServerAndUploadQuiz();
        login.readExcelFileFromTheServerAndUploadVinherQuiz();
        login.readExcelFileFromTheServerAndUploadTeamFHCTrade();
        // The uploaded Cardio Metabolic quiz is named for the team and today's date, while the
        // Vinher quiz uses its own fixed name.
        String quiz = "Quiz/Cardio Metabolic/Cardio Metabolic " + new SimpleDateFormat("dd-MM-yyyy").format(new Date());
        String vinher = "Quiz/Gut & Brain Care/Vinher 18-02-2024";
        assertTrue(waitFor(() -> read(quiz + "/leaderboard") != null && read(vinher + "/leaderboard") != null
                && read("TeamsAndTheirActiveRoleIDs/FHC Trade/Q2") != null));
        Map<?, ?> content = (Map<?, ?>) read(quiz + "/content");
        // 25 questions from a sheet of 51 rows; the cell texts are trimmed, with options and
        // answer in lower case as asserted.
        assertEquals(25, content.size());
        assertTrue(content.values().toString(), content.containsValue(Map.of("question", "Q26", "a", "a26", "b", "b26", "c", "c26", "d", "d26", "correctAns", "a26")));
        assertEquals("open", read(quiz + "/status"));
        assertEquals("open", read(quiz + "/leaderboard"));
        content = (Map<?, ?>) read(vinher + "/content");
        // Forty questions from 41 rows, so one row is not a question; this quiz's status and
        // leaderboard start closed.
        assertEquals(40, content.size());
        assertTrue(content.containsValue(Map.of("question", "q40", "a", "a40", "b", "b40", "c", "c40", "d", "d40", "correctAns", "a40")));
        assertEquals("closed", read(vinher + "/status"));
        assertEquals("closed", read(vinher + "/leaderboard"));
        // Rows 1 and 2 of the Trade sheet become Q1/A1 and Q2/A2, while row 0 (" Q0 ", " A0 ") is
        // not a member.
        assertEquals(Map.of("Q1", Map.of("id", "Q1", "name", "A1", "status", "active"), "Q2", Map.of("id", "Q2", "name", "A2", "status", "active")),
                read("TeamsAndTheirActiveRoleIDs/FHC Trade"));
    }
}
