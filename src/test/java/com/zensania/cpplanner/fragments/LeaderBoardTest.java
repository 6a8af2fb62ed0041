/*
 * Seeds rosters under TeamsAndTheirActiveRoleIDs and quiz results under Quiz/<team>/<quiz>, then
 * opens the leader board as BOSS, MARKETING MANAGER and SPO. It checks attempt and punctuality
 * counts against the roster, ranking order, top-three lists, the not-attempted list, and the .xls
 * export read back with Apache POI. The helpers build single-quoted JSON fragments that the tests
 * splice into seeded documents. Rows whose id is not on the team roster never count, and no-result
 * and reload paths must not crash.
 */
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
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.zensania.cpplanner.R;
import com.zensania.cpplanner.TestHost;
import com.zensania.cpplanner.activities.MainDashboardActivity;
import com.zensania.cpplanner.adapters.LeaderBoardAdapter;
import com.zensania.cpplanner.classes.QuizResult;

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
        // Every test seeds its own roster and quizzes, so stored data is cleared first.
        TestHost.reset();
    }

    /** A result record as TakeQuizFragment writes it. */
    static String result(String id, String name, String score, String time, String eligibility) {
        // Only id, name, score, time and eligibility vary; team, avgRT, attempts and date are
        // fixed, and the third test edits attempts with a string replace. The entry is keyed by id
        // so several can be joined inside one 'result' object.
        return "'" + id + "':{'id':'" + id + "','name':'" + name + "','team':'t','avgScore':'" + score + "','avgRT':'40','attempts':'1',"
                + "'date':'01-01-2024','time':'" + time + "','roleType':'SPO','timeEligibility':'" + eligibility + "'}";
    }

    /**
     * Takes id/name pairs; roster("1001","Asim") gives
     * {'1001':{'id':'1001','name':'Asim','status':'active'}}. An odd argument count throws
     * ArrayIndexOutOfBoundsException at idsAndNames[i + 1].
     */
    static String roster(String... idsAndNames) {
        StringBuilder json = new StringBuilder("{");
        for (int i = 0; i < idsAndNames.length; i += 2) {
            json.append(i > 0 ? "," : "").append("'").append(idsAndNames[i]).append("':{'id':'").append(idsAndNames[i])
                    .append("','name':'").append(idsAndNames[i + 1]).append("','status':'active'}");
        }
        return json.append("}").toString();
    }

    /**
     * Matches list items by equals on the text shown, clicks with a null view, and runs the
     * resulting work; it fails with an AssertionError naming the team if no item matches.
     */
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
        // The roster has two people, so one attempt leaves one "not attempted"; the FHC Promo quiz
        // belongs to another team and must not leak into the Trade board.
        seed("TeamsAndTheirActiveRoleIDs/FHC Trade", roster("1001", "Asim", "1002", "Bilal"));
        seed("Quiz/FHC Trade/A 01", "{'leaderboard':'closed','result':{" + result("1001", "Asim", "3.0", "10:00", "in time") + "}}");
        seed("Quiz/FHC Trade/B 02", "{'leaderboard':'open','result':{" + result("1002", "Bilal", "4.0", "10:00", "Late") + "}}");
        seed("Quiz/FHC Promo/A 01", "{'leaderboard':'open','result':{" + result("1009", "Promo", "5.0", "10:00", "Late") + "}}");

        MainDashboardActivity boss = dashboard("BOSS", "", "CEO", "Boss");
        tap(boss, "E-Learning");
        // The boss's list offers "Trade", and picking it shows the FHC Trade board.
        pickTeam(boss, "Trade");
        String board = screen(boss);
        // The boss sees quiz A 01 even though its leaderboard is 'closed': one attempt, in time,
        // plus one roster member without an attempt.
        assertTrue(board, board.contains("Attempted\n1\nin time\n1\nLate\n0\nnot attempted\n1\n") && board.contains("SPO - Asim - 1001"));

        MainDashboardActivity manager = dashboard("MARKETING MANAGER", "", "Team Lead", "FHC Trade");
        tap(manager, "E-Learning");
        // A marketing manager of FHC Trade gets the same board without picking a team.
        assertTrue(screen(manager).contains("SPO - Asim - 1001"));

        MainDashboardActivity spo = dashboard("SPO", "1002", "Bilal", "FHC Trade", "afmID", "2000");
        tap(spo, "E-Learning Portal");
        spo.findViewById(R.id.btn_leaderBoard).performClick();
        // For the sales force the first quiz, A 01, is closed, so a dialog replaces the board.
        assertTrue(screen(spo).endsWith("|dialog|Leader Board Closed\nLeader Board for the quiz A 01 will be opened later.\nOKAY\n"));
        ((Spinner) spo.findViewById(R.id.spinner_quizName)).setSelection(1);
        board = screen(spo);
        // Selecting B 02, which is open, ranks only its own result, Bilal at 4.0 shown as
        // "4.00pt", and leaves Asim's A 01 result out.
        assertTrue(board, board.contains("01\nSPO - Bilal - 1002\nAvg score: 4.00pt\n") && !board.contains("Asim"));
    }

    @Test
    public void ranksByScoreThenTimeFillsTheTopThreeCountsTheRosterAndExportsTheSheets() throws IOException {
        // Six roster members; "A new quiz" has content but no results, while Heart holds five
        // roster results plus 9999, who is not on the roster.
        seed("TeamsAndTheirActiveRoleIDs/Cardio Metabolic", roster("1001", "Asim", "1002", "Bilal", "1003", "Chand", "1004", "Dawood", "1005", "Ehsan", "1006", "Faraz"));
        seed("Quiz/Cardio Metabolic/A new quiz", "{'status':'open','content':{'q1':{'question':'Sky?'}}}");
        seed("Quiz/Cardio Metabolic/Heart", "{'result':{" + result("1001", "Asim", "20.0", "10:05", "in time") + "," + result("1002", "Bilal", "25.0", "10:10", "Late")
                + "," + result("1003", "Chand", "20.0", "09:50", "in time") + "," + result("1004", "Dawood", "15.0", "11:00", "Late")
                + "," + result("1005", "Ehsan", "10.0", "09:00", "Late") + "," + result("9999", "Stranger", "25.0", "09:00", "in time") + "}}");
        MainDashboardActivity manager = dashboard("MARKETING MANAGER", "", "Team Lead", "Cardio Metabolic");
        tap(manager, "E-Learning");
        String board = screen(manager);
        assertFalse(board, board.contains("No result available as yet"));
        // 9999 is dropped, so 5 attempted: 2 in time (Asim, Chand), 3 Late, and 1 not attempted
        // (Faraz).
        assertTrue(board, board.contains("Attempted\n5\nin time\n2\nLate\n3\nnot attempted\n1\n") && !board.contains("Stranger")
                && board.contains("01\nSPO - Bilal - 1002\nAvg score: 25.00pt\n"));
        StringBuilder order = new StringBuilder();
        for (QuizResult row : ((LeaderBoardAdapter) ((RecyclerView) manager.findViewById(R.id.recyclerView)).getAdapter()).listOfAllFiltered) {
            order.append(row.getId()).append(' ');
        }
        // Sorted by score, descending, with ties broken by earlier time: 25 Bilal, then 20 Chand
        // at 09:50 before 20 Asim at 10:05, then 15 Dawood and 10 Ehsan.
        assertEquals("1002 1003 1001 1004 1005 ", order.toString());
        assertEquals("Bilal - 1002\n", texts(manager.findViewById(R.id.listView_firstPosition)));
        // Places go by distinct score, so both 20.0 results share second place and 15.0 is third;
        // Ehsan at 10.0 appears in none of the three lists.
        assertEquals("Chand - 1003\nAsim - 1001\n", texts(manager.findViewById(R.id.listView_2ndPosition)));
        assertEquals("Dawood - 1004\n", texts(manager.findViewById(R.id.listView_3rdPosition)));
        // Tapping the counter switches to the list of roster members with no result.
        manager.findViewById(R.id.tv_attemptedOrNotAttempted).performClick();
        assertTrue(screen(manager).contains("Not Attempted: 1\n"));
        assertEquals("1006 - Faraz\n", texts(manager.findViewById(R.id.listView_NotAttempted)));

        manager.findViewById(R.id.createExcelFile).performClick();
        // The export starts a chooser, and the share intent sits in its EXTRA_INTENT.
        Intent share = shadowOf(manager).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The file name upper-cases the quiz name ("Heart" becomes "HEART"), and the space is
        // percent-encoded in the content URI.
        assertEquals("content://com.zensania.cpplanner/documents/Quiz%20Result%20HEART.xls", share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        File file = new File(manager.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "Quiz Result HEART.xls");
        try (HSSFWorkbook workbook = new HSSFWorkbook(new FileInputStream(file))) {
            assertEquals("1006 Faraz SPO Cardio Metabolic N/A N/A N/A N/A N/A N/A", cells(workbook.getSheet("Detailed Result").getRow(6)));
            // Last row index 6 means a header plus one row per roster member; 9999 gets no row,
            // while Faraz's row shows N/A in every score cell.
            assertEquals(6, workbook.getSheet("Detailed Result").getLastRowNum());
            // trim drops separators that empty cells at the row's ends would add to the joined
            // text.
            assertEquals("Cardio Metabolic 6 5 1 2 1 2 2", cells(workbook.getSheet("Summary").getRow(1)).trim());
        }
    }

    @Test
    public void searchBeforeAnyResultIsNoCrashTheBoardComesBackFromTheDrawerAndAttemptsAreCountedByTheirNumber() {
        // With a roster but no quiz, the board must show its empty message.
        seed("TeamsAndTheirActiveRoleIDs/Cardio Metabolic", roster("1001", "Asim", "1002", "Bilal", "1003", "Chand"));
        MainDashboardActivity manager = dashboard("MARKETING MANAGER", "", "Team Lead", "Cardio Metabolic");
        tap(manager, "E-Learning");
        assertTrue(screen(manager).contains("No result available as yet"));
        ((EditText) manager.findViewById(R.id.et_searchRecord)).setText("As");
        idle();

        seed("Quiz/Cardio Metabolic/Heart", "{'result':{" + result("1001", "Asim", "20.0", "10:05", "in time") + ","
                + result("1002", "Bilal", "25.0", "10:10", "Late").replace("'attempts':'1'", "'attempts':'3'") + "," + result("1003", "Chand", "15.0", "09:50", "in time") + "}}");
        // Going to the circle menu and back reloads the board, so the Heart results seeded
        // meanwhile appear.
        tap(manager, "Circle Menu");
        manager.onBackPressed();
        String board = screen(manager);
        // Attempts are counted by the 'attempts' value: Bilal's 3 lands in "2 or more", while the
        // other two count as one attempt.
        assertTrue(board, board.contains("Attempted\n3\n") && board.contains("One Attempt\n2\n2 or more Attempts\n1\n"));
    }

    static String cells(Row row) {
        StringBuilder text = new StringBuilder();
        // getStringCellValue throws on numeric cells, so this helper expects every cell written as
        // text; the values are joined with single spaces.
        row.forEach(cell -> text.append(text.length() > 0 ? " " : "").append(cell.getStringCellValue()));
        return text.toString();
    }

    @Test
    public void aCnsSplitTeamCountsOnlyItsOwnPeopleOfTheCnsRoster() {
        // The CNS roster holds three IDs, and Roles splits them: 1001 and AFM 2000 belong to CNS
        // Focus, while 1002 belongs to CNS Main.
        seed("TeamsAndTheirActiveRoleIDs/CNS", roster("1001", "Asim", "1002", "Bilal", "2000", "Zafar"));
        seed("Roles", "{'SPO':{'1001':{'spoTeam':'CNS Focus'},'1002':{'spoTeam':'CNS Main'}},'AFM':{'2000':{'afmTeam':'CNS Focus'}}}");
        seed("Quiz/CNS Focus/Mind 01", "{'result':{" + result("1001", "Asim", "5.0", "10:00", "in time") + "}}");
        MainDashboardActivity manager = dashboard("MARKETING MANAGER", "", "Team Lead", "CNS Focus");
        tap(manager, "E-Learning");
        // A manager of a CNS split team first gets a three-entry team picker instead of a board.
        assertEquals("Select a team", MainDashboardActivity.toolbar.getTitle().toString());
        assertEquals(3, ((ListView) manager.findViewById(R.id.listView_allTeams)).getCount());
        LeaderBoardTest.pickTeam(manager, "CNS Focus");
        String board = screen(manager);
        // Only CNS Focus people count: 1001 attempted in time and 2000 did not; 1002 is excluded.
        assertTrue(board, board.contains("Attempted\n1\nin time\n1\nLate\n0\nnot attempted\n1\n") && board.contains("SPO - Asim - 1001"));
    }
}
