package com.zensania.cpplanner.fragments;

import static com.zensania.cpplanner.TestHost.dashboard;
import static com.zensania.cpplanner.TestHost.idle;
import static com.zensania.cpplanner.TestHost.screen;
import static com.zensania.cpplanner.TestHost.seed;
import static com.zensania.cpplanner.TestHost.tap;
import static com.zensania.cpplanner.TestHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;
import android.widget.Spinner;

import com.zensania.cpplanner.R;
import com.zensania.cpplanner.TestHost;
import com.zensania.cpplanner.activities.MainDashboardActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Leader Board for the sales force, the marketing manager and the boss; ranking and the .xls export. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class LeaderBoardTest {

    @Before
    public void setUp() {
        TestHost.reset();
    }

    /** A result record as TakeQuizFragment writes it. */
    static String result(String id, String name, String score, String time, String eligibility) {
        return "'" + id + "':{'id':'" + id + "','name':'" + name + "','team':'t','avgScore':'" + score + "','avgRT':'40','attempts':'1',"
                + "'date':'01-01-2024','time':'" + time + "','roleType':'SPO','timeEligibility':'" + eligibility + "'}";
    }

    static String roster(String... idsAndNames) {
        StringBuilder json = new StringBuilder("{");
        for (int i = 0; i < idsAndNames.length; i += 2) {
            json.append(i > 0 ? "," : "").append("'").append(idsAndNames[i]).append("':{'id':'").append(idsAndNames[i])
                    .append("','name':'").append(idsAndNames[i + 1]).append("','status':'active'}");
        }
        return json.append("}").toString();
    }

    static void pickTeam(MainDashboardActivity activity, String team) {
        ListView teams = activity.findViewById(R.id.listView_allTeams);
        for (int i = 0; i < teams.getCount(); i++) {
            if (teams.getItemAtPosition(i).equals(team)) {
                teams.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no team " + team);
    }

    @Test
    public void bossPicksATeamManagerAndSalesForceSeeTheirOwnTeamsBoardWhenItIsOpen() {
        seed("TeamsAndTheirActiveRoleIDs/FHC Trade", roster("1001", "Asim", "1002", "Bilal"));
        seed("Quiz/FHC Trade/A 01", "{'leaderboard':'closed','result':{" + result("1001", "Asim", "3.0", "10:00", "in time") + "}}");
        seed("Quiz/FHC Trade/B 02", "{'leaderboard':'open','result':{" + result("1002", "Bilal", "4.0", "10:00", "Late") + "}}");
        seed("Quiz/FHC Promo/A 01", "{'leaderboard':'open','result':{" + result("1009", "Promo", "5.0", "10:00", "Late") + "}}");

        MainDashboardActivity boss = dashboard("BOSS", "", "CEO", "Boss");
        tap(boss, "E-Learning");
        pickTeam(boss, "Trade");
        String board = screen(boss);
        assertTrue(board, board.contains("Attempted\n1\nin time\n1\nLate\n0\nnot attempted\n1\n") && board.contains("SPO - Asim - 1001"));

        MainDashboardActivity manager = dashboard("MARKETING MANAGER", "", "Team Lead", "FHC Trade");
        tap(manager, "E-Learning");
        assertTrue(screen(manager).contains("SPO - Asim - 1001"));

        MainDashboardActivity spo = dashboard("SPO", "1002", "Bilal", "FHC Trade", "afmID", "2000");
        tap(spo, "E-Learning Portal");
        spo.findViewById(R.id.btn_leaderBoard).performClick();
        assertTrue(screen(spo).endsWith("|dialog|Leader Board Closed\nLeader Board for the quiz A 01 will be opened later.\nOKAY\n"));
        ((Spinner) spo.findViewById(R.id.spinner_quizName)).setSelection(1);
        board = screen(spo);
        assertTrue(board, board.contains("01\nSPO - Bilal - 1002\nAvg score: 4.00pt\n") && !board.contains("Asim"));
    }
}
