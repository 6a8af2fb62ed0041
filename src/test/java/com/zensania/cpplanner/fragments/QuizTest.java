package com.zensania.cpplanner.fragments;

import static com.zensania.cpplanner.TestHost.dashboard;
import static com.zensania.cpplanner.TestHost.idle;
import static com.zensania.cpplanner.TestHost.read;
import static com.zensania.cpplanner.TestHost.screen;
import static com.zensania.cpplanner.TestHost.seed;
import static com.zensania.cpplanner.TestHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zensania.cpplanner.R;
import com.zensania.cpplanner.TestHost;
import com.zensania.cpplanner.activities.MainDashboardActivity;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/** E-Learning Portal: online and practice quizzes, taking a quiz, its score, saved results and rules. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class QuizTest {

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
        activity.findViewById(button).performClick();
        idle();
        ListView list = activity.findViewById(R.id.quizListView);
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i).equals(quiz)) {
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no quiz " + quiz);
    }

    static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    /** Plays the questions as they come (shuffled): pairs of question and the option tapped, null = let the time run out. */
    static void play(Activity activity, String... questionAndOption) {
        for (int n = 0; n < questionAndOption.length / 2; n++) {
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            String question = ((TextView) activity.findViewById(R.id.tv_question)).getText().toString();
            String option = null;
            for (int i = 0; i < questionAndOption.length; i += 2) {
                option = questionAndOption[i].equals(question) ? questionAndOption[i + 1] : option;
            }
            for (int id : new int[]{R.id.btn_option1, R.id.btn_option2, R.id.btn_option3, R.id.btn_option4}) {
                if (((TextView) activity.findViewById(id)).getText().toString().equals(option)) {
                    activity.findViewById(id).performClick();
                }
            }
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
        assertTrue(screen(spo).contains("This is your 1st attempt, its result will be RECORDED and FINAL."));
        press(DialogInterface.BUTTON_POSITIVE);
        play(spo, "Two and two?", "four", "Sky?", "blue");
        String score = screen(spo);
        assertTrue(score, score.startsWith("Heart 01-01-2024\nAsim(1001)\n") && score.endsWith("\n2\n2\n0\n0\n"));
        Map<?, ?> result = (Map<?, ?>) read("Quiz/Cardio Metabolic/Heart 01-01-2024/result/1001");
        assertEquals("2.0", result.get("avgScore"));
        assertEquals("1", result.get("attempts"));
        assertEquals("Late", result.get("timeEligibility"));

        MainDashboardActivity manager = dashboard("MARKETING MANAGER", "", "Team Lead", "Cardio Metabolic");
        tap(manager, "E-Learning");
        String board = screen(manager);
        assertTrue(board, board.contains("Attempted\n1\n") && board.contains("not attempted\n1\n")
                && board.contains("01\nSPO - Asim - 1001\nAvg score: 2.00pt\nAttempts: 1\n"));
    }
}
