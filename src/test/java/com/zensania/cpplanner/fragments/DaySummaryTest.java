/*
 * Checks the day-summary screens each role reaches from the management date list by seeding
 * database nodes, opening a date and reading the figures and the name lists behind them. seedDay
 * lays down a shared day of active people, approved requests and one unapproved leave. Punches are
 * then added under national, team-wise or per-person attendance paths, depending on which summary
 * reads them. counts joins the text of given views into one space-separated string, and names taps
 * a label and reads the list it opens. Boss tests also build the proper-format and high-noon
 * tables straight from the adapter, using its static date, and switch teams with a spinner.
 */
package com.zensania.cpplanner.fragments;

import static com.zensania.cpplanner.TestHost.dashboard;
import static com.zensania.cpplanner.TestHost.idle;
import static com.zensania.cpplanner.TestHost.seed;
import static com.zensania.cpplanner.TestHost.tap;
import static com.zensania.cpplanner.TestHost.texts;
import static com.zensania.cpplanner.fragments.AttendanceHistoryTest.day;
import static com.zensania.cpplanner.fragments.AttendanceHistoryTest.punch;
import static com.zensania.cpplanner.fragments.AttendanceHistoryTest.row;
import static com.zensania.cpplanner.fragments.AttendanceHistoryTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.zensania.cpplanner.R;
import com.zensania.cpplanner.TestHost;
import com.zensania.cpplanner.activities.MainDashboardActivity;
import com.zensania.cpplanner.adapters.AllCPDatesForManagementAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DaySummaryTest {

    /**
     * MORNING and EVENING keep the order in which counts joins the figures, so each assertion
     * string lines up with these ids position by position.
     */
    static final int[] MORNING = {R.id.tv_totalReportedMorning, R.id.tv_totalFieldCPMorning, R.id.tv_totalUnReportedMorning, R.id.tv_totalVacantReportedMorning,
            R.id.tv_totalSickLeaveMorning, R.id.tv_totalTravellingMorning, R.id.tv_totalUnapprovedLeavesMorning};
    static final int[] EVENING = {R.id.tv_totalReportedEvening, R.id.tv_totalFieldCPEvening, R.id.tv_totalUnReportedEvening, R.id.tv_totalVacantReportedEvening,
            R.id.tv_totalMeetingEvening, R.id.tv_justTextTravellingCP, R.id.tv_justTextTravellingCPUnMarked};

    @Before
    public void setUp() {
        TestHost.reset();
    }

    /**
     * The separator depends on the builder's length, so if the first view's text is empty no space
     * follows it and the next text starts the string.
     */
    static String counts(Activity activity, int... ids) {
        StringBuilder builder = new StringBuilder();
        for (int id : ids) {
            builder.append(builder.length() == 0 ? "" : " ").append(((TextView) activity.findViewById(id)).getText());
        }
        return builder.toString();
    }

    /** Taps a summary label and returns the heading and the names of the list it opens. */
    static String names(Activity activity, int label) {
        activity.findViewById(label).performClick();
        idle();
        String shown = texts(activity.findViewById(R.id.tv_approvedCPRequestType)) + texts(activity.findViewById(R.id.listViewOfApprovedCPRequests));
        // The heading is tapped once its text is read, so consecutive names calls each start again
        // from the summary's labels, as the tests chain several.
        activity.findViewById(R.id.tv_approvedCPRequestType).performClick();
        return shown;
    }

    /**
     * Builds the JSON of one approved request; the seeding code keys it by the person's id under a
     * request kind.
     */
    static String request(String name, String type) {
        return "{\"roleName\":\"" + name + "\",\"roleType\":\"" + type + "\"}";
    }

    /** Dashboard tile -> date list -> the date's row. */
    static MainDashboardActivity open(MainDashboardActivity activity, String tile, int daysBefore) {
        tap(activity, tile);
        assertTrue(shown(activity) instanceof AllCPDatesForManagementFragment);
        // The row index is the same n the test passes to day(n) when seeding, which is how each
        // test lands on its seeded date.
        row(activity, R.id.recyclerView, daysBefore).performClick();
        idle();
        return activity;
    }

    /** Active people of two teams (2002 not active), a ZSM among them, and one approved request of each kind the counts use. */
    static void seedDay(String date) {
        // Four active people in all: 1001, 1002 and 1003 in Cardio Metabolic, and 2001 in Bone
        // Care. 2002's inactive status keeps it out of every active total.
        seed("TeamsAndTheirActiveRoleIDs", "{\"Cardio Metabolic\":{\"1001\":{\"id\":\"1001\",\"name\":\"Asim Khan\",\"status\":\"active\"},"
                + "\"1002\":{\"id\":\"1002\",\"name\":\"Zubair Shah\",\"status\":\"active\"},\"1003\":{\"id\":\"1003\",\"name\":\"Omer Butt\",\"status\":\"active\"}},"
                + "\"Bone Care\":{\"2001\":{\"id\":\"2001\",\"name\":\"Sara Iqbal\",\"status\":\"active\"},\"2002\":{\"id\":\"2002\",\"name\":\"Left Man\",\"status\":\"inactive\"}}}");
        // Only 1002 has a ZSM node, so only Zubair Shah appears in the ZSM lists.
        seed("Roles/ZSM/1002", "{\"zsmName\":\"Zubair Shah\"}");
        // Approved requests are stored per team and date, grouped by request kind and then by
        // person id.
        seed("Approved CP Requests/Cardio Metabolic/" + date, "{\"Sick Leave Morning\":{\"1002\":" + request("Zubair Shah", "ZSM")
                + "},\"Travelling Morning\":{\"1003\":" + request("Omer Butt", "SPO") + "}}");
        seed("Approved CP Requests/Bone Care/" + date, "{\"Meeting Evening\":{\"2001\":" + request("Sara Iqbal", "SPO") + "}}");
        // Unapproved leave is stored per date rather than per team, and it names 1003, who also
        // has an approved travelling request.
        seed("Unapproved Leave Requests/" + date, "{\"Morning\":{\"1003\":{\"id\":\"1003\",\"name\":\"Omer Butt\",\"type\":\"Casual Leave Morning\"}}}");
    }

    @Test
    public void bossSummaryCountsTheNationsPunchesRequestsAndLeaveOfTheDateAndLeavingBeforeTheReadsIsNoCrash() throws Exception {
        // Worked morning figures: of the four active people, 1001 punched, 1002 is on sick leave
        // and 1003 travels, which leaves only 2001 unreported. 9999 punched but is not an active
        // person, so it is the one vacant report.
        seedDay(day(2));
        // Punches a and b are the same morning punch of 1001 entered twice.
        seed("National Attendances/" + day(2), "{\"a\":" + punch("1001", "Asim Khan", "SPO", "Cardio Metabolic", "Morning")
                + ",\"b\":" + punch("1001", "Asim Khan", "SPO", "Cardio Metabolic", "Morning")
                + ",\"c\":" + punch("1001", "Asim Khan", "SPO", "Cardio Metabolic", "Evening")
                + ",\"d\":" + punch("9999", "Gone Away", "SPO", "Cardio Metabolic", "Morning")
                + ",\"e\":" + punch("2001", "Sara Iqbal", "SPO", "Bone Care", "Evening") + "}");
        MainDashboardActivity activity = open(dashboard("BOSS", "", "CEO", "Boss"), "CP\nAttendance", 2);
        assertTrue(shown(activity) instanceof NewCodeForBossSummaryFragment);
        assertEquals(day(2), counts(activity, R.id.tv_justDateText));
        assertEquals("Active Employees 4", counts(activity, R.id.tv_totalActiveEmployees));
        // reported, field CP, unreported, vacant, sick leave, travelling, unapproved leave
        assertEquals("3 2 1 1 1 1 1", counts(activity, MORNING));
        // reported, field CP, unreported, vacant, meeting, travelling marked / unmarked
        assertEquals("2 2 2 0 1 0 1", counts(activity, EVENING));
        assertEquals("UnReported Morning Total (1)\n2001-Sara Iqbal\n", names(activity, R.id.tv_justTextUnReportedMorning));
        assertEquals("Vacant Reported Morning (1)\n9999-Gone Away-SPO\n", names(activity, R.id.tv_justTextVacantReportedMorning));
        // In the evening 1001 and 2001 punched and 2001 also has a meeting, so 1002 and 1003 are
        // the two unreported. 1002 is the only ZSM, so it alone makes the ZSM evening list.
        assertEquals("UnReported ZSM Evening (1)\n1002-Zubair Shah\n", names(activity, R.id.tv_justTextUnReportedZSMEvening));

        // the national read starts again, and the person leaves before it answers
        ((NewCodeForBossSummaryFragment) shown(activity)).getPunchedCPHistoryNationally();
        // The test passes only if closing the screen while that read is still pending throws
        // nothing.
        TestHost.closeBeforeTheAnswer();
    }

    @Test
    public void marketingManagersFigurativeSummaryCountsTheirTeamsDay() {
        // Uses today's date and team-wise attendances, the node seeded for this summary in place
        // of national punches.
        seedDay(day(0));
        seed("TeamWise Attendances/Cardio Metabolic/" + day(0), "{\"a\":" + punch("1001", "Asim Khan", "SPO", "Cardio Metabolic", "Morning")
                + ",\"c\":" + punch("1001", "Asim Khan", "SPO", "Cardio Metabolic", "Evening")
                + ",\"d\":" + punch("9999", "Gone Away", "SPO", "Cardio Metabolic", "Morning") + "}");
        MainDashboardActivity activity = open(dashboard("MARKETING MANAGER", "", "Team Lead", "Cardio Metabolic"), "Figurative Summary", 0);
        assertTrue(shown(activity) instanceof SegmentedCPSummaryForMSMsFragment);
        // Only Cardio Metabolic's three active people count. With 1001 punched, 1002 sick and 1003
        // travelling, no one is unreported in the morning, and 9999's punch is again the vacant
        // one.
        assertEquals("Active Employees 3", counts(activity, R.id.tv_totalActiveEmployees));
        assertEquals("3 2 0 1 1 1 1", counts(activity, MORNING));
        assertEquals("1 1 2 0 0 0 1", counts(activity, EVENING));
        assertEquals("UnReported Evening Total (2)\n1002-Zubair Shah\n1003-Omer Butt\n", names(activity, R.id.tv_justTextUnReportedEvening));
        assertEquals("UnReported ZSM Evening (1)\n1002-Zubair Shah\n", names(activity, R.id.tv_justTextUnReportedZSMEvening));
    }

    /** An AFM and two SPOs under the manager; 1002's approved leave is not the manager's. */
    static void seedTeam(String path) {
        seedDay(day(1));
        seed(path, "{\"AFM\":{\"2000\":\"Bilal Ahmad\"},\"SPO\":{\"1001\":\"Asim Khan\",\"1003\":\"Omer Butt\"}}");
        // Punches are seeded under each subordinate's own All Attendances node: 1001 morning and
        // evening, the AFM 2000 evening only, and 1003 none.
        seed("Roles/SPO/1001/All Attendances/" + day(1), "{\"a\":" + punch("1001", "Asim Khan", "SPO", "Cardio Metabolic", "Morning")
                + ",\"b\":" + punch("1001", "Asim Khan", "SPO", "Cardio Metabolic", "Evening") + "}");
        seed("Roles/AFM/2000/All Attendances/" + day(1), "{\"a\":" + punch("2000", "Bilal Ahmad", "AFM", "Cardio Metabolic", "Evening") + "}");
    }

    static void assertTeamDay(MainDashboardActivity activity) {
        // Three people are under the manager: the AFM and two SPOs.
        assertEquals("Team Under Me -> 3", counts(activity, R.id.tv_totalActiveEmployees));
        // Morning: 1001 punched, and 1003 travels and has the unapproved leave, so the AFM 2000 is
        // the one unreported. Sick leave is 0 because 1002 is not under this manager.
        assertEquals("2 1 1 0 0 1 1", counts(activity, MORNING));
        // Evening: 2000 and 1001 punched, which leaves 1003 unreported.
        assertEquals("2 2 1 0 0 0 1", counts(activity, EVENING));
        assertEquals("Field CP Evening (2)\n2000-Bilal Ahmad- CP Location by System: Jail Road\n1001-Asim Khan- CP Location by System: Jail Road\n",
                names(activity, R.id.tv_justTextFieldCPEvening));
        assertEquals("UnReported Morning (1)\n2000-Bilal Ahmad\n", names(activity, R.id.tv_justTextUnReportedMorning));
    }

    @Test
    public void managersSummaryCountsThePeopleUnderThem() {
        // The team node's path carries the same DFM id, 31, that the dashboard is given.
        seedTeam("Roles/DFM/31");
        MainDashboardActivity activity = open(dashboard("DFM", "31", "Danish Ali", "Cardio Metabolic", "zsmID", "180"), "Summary For the Day", 1);
        assertTrue(shown(activity) instanceof SegmentedSummaryForAllManagersFragment);
        assertTeamDay(activity);
    }

    @Test
    public void aDfmWithoutAnAfmListStillGetsTheSummaryOfTheirSPOs() {
        // Here the manager's node has no AFM key, yet loading must still finish with the progress
        // bar gone and the two SPOs counted.
        seedDay(day(1));
        seed("Roles/DFM/31", "{\"SPO\":{\"1001\":\"Asim Khan\",\"1003\":\"Omer Butt\"}}");
        seed("Roles/SPO/1001/All Attendances/" + day(1), "{\"a\":" + punch("1001", "Asim Khan", "SPO", "Cardio Metabolic", "Morning") + "}");
        MainDashboardActivity activity = open(dashboard("DFM", "31", "Danish Ali", "Cardio Metabolic", "zsmID", "180"), "Summary For the Day", 1);
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        assertEquals("Team Under Me -> 2", counts(activity, R.id.tv_totalActiveEmployees));
    }

    @Test
    public void aManagersSummaryLeftAfterTheConnectionCameBackTakesItsRetryAlong() {
        MainDashboardActivity activity = dashboard("DFM", "31", "Danish Ali", "Cardio Metabolic", "zsmID", "180");
        tap(activity, "Summary For the Day");
        android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager) activity.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        // Dropping the active network before the date is opened makes the summary show its
        // snackbar. The original network info is kept so it can be restored afterwards.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        row(activity, R.id.recyclerView, 1).performClick();
        idle();
        SegmentedSummaryForAllManagersFragment summary = (SegmentedSummaryForAllManagersFragment) shown(activity);
        assertTrue(summary.snackbar.isShown());
        // After the network is restored and the screen left, the snackbar must be neither shown
        // nor queued.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        activity.onBackPressed();
        idle();
        assertFalse(summary.snackbar.isShownOrQueued());
    }

    @Test
    public void hybridSummaryCountsThePeopleUnderThemInTheirTeams() {
        seedTeam("Hybrid People/H900");
        // The roleData preferences are given a HybridTeams set holding only Cardio Metabolic
        // before the hybrid dashboard opens.
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("roleData", 0).edit()
                .putStringSet("HybridTeams", new java.util.HashSet<>(java.util.Arrays.asList("Cardio Metabolic"))).commit();
        MainDashboardActivity activity = open(dashboard("Hybrid", "H900", "Hina Malik", "Hybrid Teams", "HybridDesignation", "AFM"), "Summary For the Day", 1);
        assertTrue(shown(activity) instanceof SegmentedSummaryForHybridPeopleFragment);
        assertTeamDay(activity);

        // Removing the SPO list leaves only the AFM, so loading must still end and one person is
        // counted.
        TestHost.db().child("Hybrid People/H900/SPO").removeValue();
        activity = open(dashboard("Hybrid", "H900", "Hina Malik", "Hybrid Teams", "HybridDesignation", "AFM"), "Summary For the Day", 1);
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        assertEquals("Team Under Me -> 1", counts(activity, R.id.tv_totalActiveEmployees));
    }

    @Test
    public void bossTeamSpinnerSumsTheThreeCnsTeamsAndNationalCountsADayWithoutNationalPunchesAfresh() {
        // On this date the punches exist only under TeamWise Attendances, and the date is reached
        // through the search box rather than a list row.
        String date = day(4);
        // Three active CNS people. Fahad's morning punch is seeded under both CNS Focus and CNS
        // Main.
        seed("TeamsAndTheirActiveRoleIDs/CNS", "{\"3001\":{\"id\":\"3001\",\"name\":\"Fahad\",\"status\":\"active\"},"
                + "\"3002\":{\"id\":\"3002\",\"name\":\"Maria\",\"status\":\"active\"},\"3003\":{\"id\":\"3003\",\"name\":\"Saad\",\"status\":\"active\"}}");
        seed("TeamWise Attendances/CNS Focus/" + date, "{\"a\":" + punch("3001", "Fahad", "SPO", "CNS Focus", "Morning") + "}");
        seed("TeamWise Attendances/CNS Main/" + date, "{\"a\":" + punch("3002", "Maria", "SPO", "CNS Main", "Evening")
                + ",\"b\":" + punch("3001", "Fahad", "SPO", "CNS Focus", "Morning") + "}");
        seed("TeamWise Attendances/CNS Special/" + date, "{\"a\":" + punch("3003", "Saad", "SPO", "CNS Special", "Evening") + "}");
        seed("Approved CP Requests/CNS Special/" + date, "{\"Travelling Morning\":{\"3003\":" + request("Saad", "SPO") + "}}");
        MainDashboardActivity activity = dashboard("BOSS", "", "CEO", "Boss");
        tap(activity, "CP\nAttendance");
        ((android.widget.EditText) activity.findViewById(R.id.et_searchForAllPreviousAttendanceDates)).setText(date);
        activity.findViewById(R.id.btn_searchDate).performClick();
        idle();
        android.widget.Spinner teams = activity.findViewById(R.id.spinnerSelectTeamForBoss);
        // nobody's punch is in National Attendances: the active people are unreported, Saad travels
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        // National counts 3 active: 3001 and 3002 are unreported in the morning while Saad
        // travels, and with no national punches all three are unreported in the evening.
        assertEquals("Active Employees 3", counts(activity, R.id.tv_totalActiveEmployees));
        assertEquals("1 0 2 0 0 1 0", counts(activity, MORNING));
        assertEquals("0 0 3 0 0 0 1", counts(activity, EVENING));

        // Position 5 is the CNS entry, whose figures take in CNS Focus, Main and Special together.
        teams.setSelection(5);
        idle();
        assertEquals("CNS", teams.getSelectedItem());
        assertEquals("Active Employees 3", counts(activity, R.id.tv_totalActiveEmployees));
        // Fahad's two copies of the same morning punch count once as field CP, leaving Maria the
        // one unreported. In the evening Maria and Saad punched, so only Fahad is unreported.
        assertEquals("2 1 1 0 0 1 0", counts(activity, MORNING));
        assertEquals("2 2 1 0 0 1 0", counts(activity, EVENING));
        assertEquals("Travelling CP Marked (1)\n3003-Saad-SPO\n", names(activity, R.id.tv_justTextTravellingEvening));

        teams.setSelection(0);
        idle();
        assertEquals("Active Employees 3", counts(activity, R.id.tv_totalActiveEmployees));
        assertEquals("1 0 2 0 0 1 0", counts(activity, MORNING));
        assertEquals("0 0 3 0 0 0 1", counts(activity, EVENING));

        // CNS is picked and, before its reads answer, National again: only National's figures show
        teams.setSelection(5);
        // Runs main-looper tasks one at a time until the progress bar shows, so the CNS reads have
        // started but not yet answered when National is picked.
        while (activity.findViewById(R.id.progressBar).getVisibility() != android.view.View.VISIBLE) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).runOneTask();
        }
        teams.setSelection(0);
        idle();
        // Matching the first National figures shows that CNS answers arriving late do not replace
        // them.
        assertEquals("Active Employees 3", counts(activity, R.id.tv_totalActiveEmployees));
        assertEquals("1 0 2 0 0 1 0", counts(activity, MORNING));
        assertEquals("0 0 3 0 0 0 1", counts(activity, EVENING));
    }

    /** The proper-format boss table as the adapter opens it; back from another screen, the same fragment counts the day afresh. */
    @Test
    public void bossProperFormatCountsTheDayAgainWhenItsViewIsRebuilt() {
        // The adapter's static date selects the day these boss tables read, so it is set before
        // the fragment is built.
        AllCPDatesForManagementAdapter.date = day(1);
        seed("CNS Combined IDs", "{\"3009\":\"x\"}");
        // The per-team Active values give 3 + 1 = 4 people. With one morning punch that yields 1
        // present and 3 absent in the morning, and 0 present and 4 absent in the evening.
        seed("AllTeamsActiveAndVacantTotal", "{\"Cardio Metabolic\":{\"Active\":\"3\"},\"Bone Care\":{\"Active\":\"1\"}}");
        seed("National Attendances/" + day(1), "{\"a\":" + punch("1001", "Asim Khan", "SPO", "Cardio Metabolic", "Morning") + "}");
        MainDashboardActivity activity = dashboard("BOSS", "", "CEO", "Boss");
        AllCPDatesForManagementAdapter adapter = new AllCPDatesForManagementAdapter(new ArrayList<>(), activity);
        adapter.replaceFragmentWithDailySummaryProperFormatForBossFragment(activity.findViewById(R.id.fragmentPlace));
        // After the high-noon table replaces this one and the back stack is popped, the rebuilt
        // view must show the same figures as the first round, not figures added on top of them.
        for (int round = 0; round < 2; round++) {
            // idleFor advances the looper clock by four seconds and runs every post due within
            // that time before the figures are read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            // total, morning present and absent, evening present and absent
            assertEquals("4 1 3 0 4", counts(activity, R.id.tv_allTotalEmployees, R.id.tv_allMorningPresent, R.id.tv_allMorningAbsent,
                    R.id.tv_allEveningPresent, R.id.tv_allEveningAbsent));
            adapter.replaceFragmentWithDailySummaryHighNoonFormatForBossFragment(activity.findViewById(R.id.fragmentPlace));
            idle();
            activity.getSupportFragmentManager().popBackStack();
        }
    }

    /** Without a CNS Combined IDs node the proper-format table still loads, every CNS punch under its own team. */
    @Test
    public void bossProperFormatLoadsTheDayWithoutCnsCombinedIDs() {
        AllCPDatesForManagementAdapter.date = day(1);
        // CNS Special's total is 2, so its one morning punch gives 1 present and 1 absent. One
        // punch over 2 people times 2 sessions is 25 percent.
        seed("AllTeamsActiveAndVacantTotal", "{\"CNS Special\":{\"Active\":\"2\"}}");
        seed("National Attendances/" + day(1), "{\"a\":" + punch("3009", "Saad", "SPO", "CNS Special", "Morning") + "}");
        MainDashboardActivity activity = dashboard("BOSS", "", "CEO", "Boss");
        new AllCPDatesForManagementAdapter(new ArrayList<>(), activity).replaceFragmentWithDailySummaryProperFormatForBossFragment(activity.findViewById(R.id.fragmentPlace));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        // CNS Special's total, morning present and absent, then the national percentage
        assertEquals("2 1 1 Total CP Percentage: 25", counts(activity, R.id.tv_CNSSpecialTotalEmployees, R.id.tv_CNSSpecialMorningPresent,
                R.id.tv_CNSSpecialMorningAbsent, R.id.tv_totalCPPercentage));
    }

    /** One team's punches in two letter cases count together, and CNS Combined punches count in the national percentage. */
    @Test
    public void bossProperFormatCountsATeamInAnyCaseAndCnsCombinedInTheNation() {
        AllCPDatesForManagementAdapter.date = day(1);
        seed("CNS Combined IDs", "{\"3009\":\"x\"}");
        // Cardio's three morning punches, one with the team name in upper case, make 3 present and
        // 0 absent. 3009 is listed in CNS Combined IDs, so it counts as CNS Combined's evening
        // present although its punch names CNS Special.
        seed("AllTeamsActiveAndVacantTotal", "{\"Cardio Metabolic\":{\"Active\":\"3\"},\"CNS Combined\":{\"Active\":\"1\"}}");
        seed("National Attendances/" + day(1), "{\"a\":" + punch("1001", "Asim Khan", "SPO", "Cardio Metabolic", "Morning")
                + ",\"b\":" + punch("1002", "Zubair Shah", "SPO", "CARDIO METABOLIC", "Morning")
                + ",\"c\":" + punch("1003", "Omer Butt", "SPO", "Cardio Metabolic", "Morning")
                + ",\"d\":" + punch("3009", "Saad", "SPO", "CNS Special", "Evening") + "}");
        MainDashboardActivity activity = dashboard("BOSS", "", "CEO", "Boss");
        new AllCPDatesForManagementAdapter(new ArrayList<>(), activity).replaceFragmentWithDailySummaryProperFormatForBossFragment(activity.findViewById(R.id.fragmentPlace));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Cardio's morning present and absent, CNS Combined's evening present, then 4 punches of 4 people's 8
        assertEquals("3 0 1 Total CP Percentage: 50", counts(activity, R.id.tv_cardioMorningPresent, R.id.tv_cardioMorningAbsent,
                R.id.tv_CNSCombinedEveningPresent, R.id.tv_totalCPPercentage));
        // nobody of CNS Combined punched in the morning, and the national morning absent counts them
        assertEquals("1 1", counts(activity, R.id.tv_CNSCombinedMorningAbsent, R.id.tv_allMorningAbsent));
    }

    /** High-noon boss summary: approved requests of one kind in several teams add up, for CNS and for National. */
    @Test
    public void bossHighNoonAddsTheTeamsApprovedRequests() {
        AllCPDatesForManagementAdapter.date = day(3);
        seed("CNS Combined IDs", "{\"3009\":\"x\"}");
        // Active totals: the CNS teams give 2 + 2 + 1 + 0 = 5, which is also the whole total,
        // since no other team is listed.
        seed("AllTeamsActiveAndVacantTotal", "{\"CNS Focus\":{\"Active\":\"2\"},\"CNS Main\":{\"Active\":\"2\"},\"CNS Special\":{\"Active\":\"1\"},\"CNS Combined\":{\"Active\":\"0\"}}");
        seed("Approved CP Requests/CNS Focus/" + day(3), "{\"Sick Leave Morning\":{\"3001\":" + request("Fahad", "SPO") + "}}");
        seed("Approved CP Requests/CNS Main/" + day(3), "{\"Sick Leave Morning\":{\"3002\":" + request("Maria", "SPO") + "}}");
        seed("Approved CP Requests/Bone Care/" + day(3), "{\"Sick Leave Morning\":{\"2001\":" + request("Sara Iqbal", "SPO") + "}}");
        MainDashboardActivity activity = dashboard("BOSS", "", "CEO", "Boss");
        new AllCPDatesForManagementAdapter(new ArrayList<>(), activity).replaceFragmentWithDailySummaryHighNoonFormatForBossFragment(activity.findViewById(R.id.fragmentPlace));
        idle();
        android.widget.Spinner teams = activity.findViewById(R.id.spinnerSelectTeamForBoss);
        // At position 5 the two CNS sick leaves count as reported, which leaves 5 - 2 = 3
        // unreported.
        teams.setSelection(5);
        idle();
        // sick leave, reported, unreported
        assertEquals("2 2 3", counts(activity, R.id.tv_totalSickLeaveMorning, R.id.tv_totalReportedMorning, R.id.tv_totalUnReportedMorning));
        // At position 1 Bone Care's sick leave joins them, giving 3 reported and 5 - 3 = 2
        // unreported.
        teams.setSelection(1);
        idle();
        assertEquals("3 3 2", counts(activity, R.id.tv_totalSickLeaveMorning, R.id.tv_totalReportedMorning, R.id.tv_totalUnReportedMorning));
    }

    @Test
    public void bossHighNoonLoadsTheNationWithoutCnsCombinedIDs() {
        AllCPDatesForManagementAdapter.date = day(3);
        // Active totals are 2 + 3 = 5. The one Bone Care sick leave counts as reported, which
        // leaves 4 unreported, and this loads with no CNS Combined IDs node.
        seed("AllTeamsActiveAndVacantTotal", "{\"CNS Focus\":{\"Active\":\"2\"},\"Bone Care\":{\"Active\":\"3\"}}");
        seed("Approved CP Requests/Bone Care/" + day(3), "{\"Sick Leave Morning\":{\"2001\":" + request("Sara Iqbal", "SPO") + "}}");
        MainDashboardActivity activity = dashboard("BOSS", "", "CEO", "Boss");
        new AllCPDatesForManagementAdapter(new ArrayList<>(), activity).replaceFragmentWithDailySummaryHighNoonFormatForBossFragment(activity.findViewById(R.id.fragmentPlace));
        idle();
        ((android.widget.Spinner) activity.findViewById(R.id.spinnerSelectTeamForBoss)).setSelection(1);
        idle();
        assertEquals("1 1 4", counts(activity, R.id.tv_totalSickLeaveMorning, R.id.tv_totalReportedMorning, R.id.tv_totalUnReportedMorning));
    }
}
