/*
 * Drives the Sale-O-Meter screen through Robolectric with a fake sales sheet made of JSON rows.
 * Sales and target figures are checked for the shown month and for the year to date. The year to
 * date covers only months before the current calendar month, so the expected totals are computed
 * from NOW. The tests cover an SPO's own rows, managers who sum their team's rows, a boss who
 * switches team with a spinner, a manager opening a member's meter, returning to the screen, and
 * empty, unreadable or abandoned fetches. Static fields on the team-structure adapters select
 * whose sales are shown, so each test clears them first.
 */
package com.zensania.cpplanner.fragments;

import static com.zensania.cpplanner.TestHost.dashboard;
import static com.zensania.cpplanner.TestHost.screen;
import static com.zensania.cpplanner.TestHost.tap;
import static com.zensania.cpplanner.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.dravitor.gruzer.gaugelibrary.HalfGauge;
import com.zensania.cpplanner.R;
import com.zensania.cpplanner.TestHost;
import com.zensania.cpplanner.activities.MainDashboardActivity;
import com.zensania.cpplanner.adapters.TeamStructureForAllManagersAdapter;
import com.zensania.cpplanner.adapters.TeamStructureForMSMsAdapter;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SaleOMeterFragmentTest {

    /**
     * The array is indexed by the zero-based Calendar month, so MONTHS[0] is "JAN" and row(..., 1,
     * ...) writes "2024 FEB".
     */
    static final String[] MONTHS = {"JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"};
    /**
     * NOW is zero-based (January is 0) and is read once when the class loads. Every year-to-date
     * expectation is derived from it.
     */
    static final int NOW = Calendar.getInstance().get(Calendar.MONTH);

    @Before
    public void setUp() {
        TestHost.reset();
        // These static fields survive between tests. A value left over from a "member's sale
        // check" test would make the next screen show that member instead of the logged-in role.
        TeamStructureForAllManagersAdapter.saleIdToCheck = TeamStructureForAllManagersAdapter.saleRoleTypeToCheck = TeamStructureForAllManagersAdapter.saleRoleName = null;
        TeamStructureForMSMsAdapter.saleIdToCheck = TeamStructureForMSMsAdapter.saleRoleTypeToCheck = TeamStructureForMSMsAdapter.saleRoleName = null;
    }

    /** A row of the sales sheet. */
    static String row(String team, String afm, String spo, int month, int sale, int target) {
        // Only TEAM, AFM ID, SPO ID, YEAR MONTH, SALES VALUE and TARGET VALUE vary. The other
        // columns are fixed, and all values are written as JSON strings, as the sheet returns
        // them.
        return "{\"TEAM\":\"" + team + "\",\"ZSM ID\":\"180\",\"ZSM\":\"Z\",\"DFM ID\":\"31\",\"DFM\":\"D\",\"AFM ID\":\"" + afm + "\",\"AFM\":\"A\",\"SPO ID\":\""
                + spo + "\",\"SPO\":\"S\",\"YEAR MONTH\":\"2024 " + MONTHS[month] + "\",\"SALES VALUE\":\"" + sale + "\",\"TARGET VALUE\":\"" + target
                + "\",\"LM SALE VALUE\":\"-\",\"LY SALE VALUE\":\"-\"}";
    }

    static void sheet(String... rows) throws Exception {
        // Every row goes into one JSON array, served as the "getItems" answer for the script ID
        // the screen queries.
        TestHost.sheet("YOUR_SCRIPT_ID", "getItems", "[" + String.join(",", rows) + "]");
    }

    /** The value the screen set on a gauge. */
    static double gauge(MainDashboardActivity activity, int id) throws Exception {
        // HalfGauge keeps its value in a private field. Reading it by reflection shows the
        // percentage the screen computed, for example 900 sale against 1000 target gives 90.0.
        java.lang.reflect.Field value = HalfGauge.class.getDeclaredField("value");
        value.setAccessible(true);
        return (double) value.get(activity.findViewById(id));
    }

    static String figures(int mtdSale, int mtdTarget, int ytdSale, int ytdTarget) {
        // The layout is month-to-date sale and target, then year-to-date sale and target. %,d
        // groups thousands with the default locale, so 1000 prints as "1,000". The extra spaces
        // after "Sale:" match the screen text.
        return String.format("Sale:     %,d\nTarget: %,d\nSale:     %,d\nTarget: %,d\n", mtdSale, mtdTarget, ytdSale, ytdTarget);
    }

    static MainDashboardActivity saleOMeter(String roleType, String roleID, String roleTeam, String... more) {
        MainDashboardActivity activity = dashboard(roleType, roleID, "Asim", roleTeam, more);
        tap(activity, "Sale-O-Meter");
        // While figures are missing, a label is followed directly by a newline ("Sale:\n").
        // Waiting until that disappears means the fetch has filled the values in.
        assertTrue(waitFor(() -> !screen(activity).contains("Sale:\n")));
        return activity;
    }

    static void select(MainDashboardActivity activity, int spinner, int position) {
        ((Spinner) activity.findViewById(spinner)).setSelection(position);
        // Idling the main looper lets the spinner's selection listener run and redraw the figures
        // before the caller reads the screen.
        TestHost.idle();
    }

    @Test
    public void spoSeesTheMonthAndYearToDateOfItsOwnRows() throws Exception {
        // The 1002 row belongs to another SPO, so it must not count toward 1001's figures even
        // though it shares the AFM.
        sheet(row("Bone Care", "2000", "1001", 0, 900, 1000), row("Bone Care", "2000", "1002", 0, 5000, 5000), row("Bone Care", "2000", "1001", 1, 1100, 1000));
        MainDashboardActivity activity = saleOMeter("SPO", "1001", "Bone Care", "afmID", "2000");
        // The year to date adds only months that have already ended. In March (NOW = 2), JAN and
        // FEB both count, giving 2000 sale against 2000 target. In January (NOW = 0), both totals
        // are 0.
        int ytdSale = (NOW > 0 ? 900 : 0) + (NOW > 1 ? 1100 : 0);
        int ytdTarget = (NOW > 0 ? 1000 : 0) + (NOW > 1 ? 1000 : 0);
        assertTrue(screen(activity), screen(activity).contains("JAN\n" + figures(900, 1000, ytdSale, ytdTarget)));
        assertEquals(90.0, gauge(activity, R.id.MTDhalfGauge), 0.001);

        // Position 1 of the month spinner is FEB, whose single row gives 1100 of 1000, or 110
        // percent.
        select(activity, R.id.spinner_month, 1);
        assertTrue(screen(activity).contains("FEB\n" + figures(1100, 1000, ytdSale, ytdTarget)));
        assertEquals(110.0, gauge(activity, R.id.MTDhalfGauge), 0.001);
    }

    @Test
    public void managersSumTheirRowsOfAMonthAndTheYearToDateStopsBeforeThisMonth() throws Exception {
        // rows of this month too (unless it's January), which the year to date leaves out as the boss's does
        String thisMonth = NOW > 0 ? "," + row("Bone Care", "2000", "1001", NOW, 700, 700) + "," + row("Cardio Metabolic", "2100", "1101", NOW, 70, 70) : "";
        TestHost.sheet("YOUR_SCRIPT_ID", "getItems", "[" + row("Bone Care", "2000", "1001", 0, 400, 500) + "," + row("Bone Care", "2000", "1002", 0, 500, 500)
                + "," + row("Cardio Metabolic", "2100", "1101", 0, 300, 200) + "," + row("Family Health Care", "2200", "1201", 0, 50, 100) + thisMonth + "]");
        // ytd is 1 when January is already over and 0 during January. Multiplying by it switches
        // the expected year-to-date figures between the January sum and zero.
        int ytd = NOW > 0 ? 1 : 0;
        MainDashboardActivity afm = saleOMeter("AFM", "2000", "Bone Care");
        // AFM 2000 sums both of its SPOs' January rows: 400 + 500 = 900 sale and 500 + 500 = 1000
        // target.
        assertTrue(screen(afm), screen(afm).contains("JAN\n" + figures(900, 1000, 900 * ytd, 1000 * ytd)));
        assertEquals(90.0, gauge(afm, R.id.MTDhalfGauge), 0.001);

        // A marketing manager has no ID here and is matched by team alone, so only the Cardio
        // Metabolic row (300 of 200) counts.
        MainDashboardActivity marketingManager = saleOMeter("MARKETING MANAGER", "", "Cardio Metabolic");
        assertTrue(screen(marketingManager), screen(marketingManager).contains("JAN\n" + figures(300, 200, 300 * ytd, 200 * ytd)));

        // The team name "FHC Promo" must select the Family Health Care rows, which give 50 of 100.
        MainDashboardActivity promo = saleOMeter("MARKETING MANAGER", "", "FHC Promo");
        assertTrue(screen(promo), screen(promo).contains("JAN\n" + figures(50, 100, 50 * ytd, 100 * ytd)));

        MainDashboardActivity boss = saleOMeter("BOSS", "", "Boss");
        // The boss's team spinner starts on Bone Care and shows that team's January sums.
        assertTrue(screen(boss), screen(boss).contains("Bone Care\nMonth\nJAN\n" + figures(900, 1000, 900 * ytd, 1000 * ytd)));
        select(boss, R.id.spinner_team, 1);
        assertTrue(screen(boss), screen(boss).contains("Cardio Metabolic\nMonth\nJAN\n" + figures(300, 200, 300 * ytd, 200 * ytd)));
        // After switching to Cardio Metabolic, the gauge shows 300 / 200 = 150 percent.
        assertEquals(150.0, gauge(boss, R.id.MTDhalfGauge), 0.001);
    }

    @Test
    public void aManagerSeesTheSameTotalsAfterComingBackToTheSaleOMeter() throws Exception {
        sheet(row("Bone Care", "2000", "1001", 0, 400, 500), row("Bone Care", "2000", "1002", 0, 500, 500));
        int ytd = NOW > 0 ? 1 : 0;
        MainDashboardActivity afm = saleOMeter("AFM", "2000", "Bone Care");
        assertTrue(screen(afm), screen(afm).contains("JAN\n" + figures(900, 1000, 900 * ytd, 1000 * ytd)));
        tap(afm, "Attendance History");
        // Returning rebuilds the view and fetches again. The totals must not grow by adding the
        // rows a second time.
        afm.onBackPressed(); // the same screen makes its view again and reads the sheet again
        TestHost.idle();
        assertTrue(waitFor(() -> !screen(afm).contains("Sale:\n")));
        assertTrue(screen(afm), screen(afm).contains("JAN\n" + figures(900, 1000, 900 * ytd, 1000 * ytd)));
    }

    @Test
    public void aManagerOpensTheSaleOMeterOfAMemberOfTheTeam() throws Exception {
        sheet(row("Bone Care", "2000", "1001", 0, 900, 1000), row("Bone Care", "2000", "1002", 0, 5000, 5000));
        TestHost.seed("Roles/AFM/2000/SPO", "{\"1001\":\"Asim\",\"1002\":\"Bilal\"}");
        MainDashboardActivity activity = dashboard("AFM", "2000", "Haris", "Bone Care");
        tap(activity, "Team Under Me");
        RecyclerView team = activity.findViewById(R.id.recyclerView);
        // The team list binds asynchronously, so the check waits for a bound first row before
        // clicking its sale icon.
        assertTrue(waitFor(() -> team.getAdapter() != null && team.findViewHolderForAdapterPosition(0) != null));
        team.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_saleCheck).performClick();
        assertTrue(waitFor(() -> screen(activity).contains("belong to")));
        // Only member 1001's row is shown (900 of 1000), not a sum with 1002's row, even though
        // both rows share AFM 2000.
        assertTrue(screen(activity), screen(activity).contains("JAN\nSale:     900\nTarget: 1,000\n"));
        assertTrue(screen(activity).contains("The sales data above belong to Id: 1001, Asim, SPO"));
    }

    @Test
    public void noRowsShowNoFiguresASheetThatCantBeReachedShowsTheNetworkMessageAndLeavingBeforeTheAnswerIsNoCrash() throws Exception {
        // The sheet has no row for SPO 1001, so the fetch succeeds with nothing to show.
        sheet(row("Bone Care", "2000", "1002", 0, 5000, 5000));
        MainDashboardActivity activity = dashboard("SPO", "1001", "Asim", "Bone Care", "afmID", "2000");
        tap(activity, "Sale-O-Meter");
        // The "Success" toast marks the end of the fetch, because the figures never fill in and
        // waiting on them would hang.
        assertTrue(waitFor(() -> "Success".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        // With no rows, no month is offered and every figure label stays empty.
        assertEquals(0, ((Spinner) activity.findViewById(R.id.spinner_month)).getCount());
        assertTrue(screen(activity).contains("Month\nSale:\nTarget:\nSale:\nTarget:\n"));

        // An answer that is not a JSON array is handled like a failed request: a network-issue
        // dialog appears and no figures are shown.
        TestHost.sheet("YOUR_SCRIPT_ID", "getItems", "not rows");
        MainDashboardActivity again = dashboard("SPO", "1001", "Asim", "Bone Care", "afmID", "2000");
        tap(again, "Sale-O-Meter");
        assertTrue(waitFor(() -> screen(again).contains("|dialog|Network issue\nNo response due to network issue, kindly check back")));
        assertFalse(screen(again).contains("Sale:     "));

        MainDashboardActivity gone = dashboard("SPO", "1001", "Asim", "Bone Care", "afmID", "2000");
        // The fetch is started, and the screen is closed before the answer arrives.
        TestHost.click(gone, "Sale-O-Meter");
        TestHost.closeBeforeTheAnswer();
        // the wait dialog goes with the screen
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }
}
