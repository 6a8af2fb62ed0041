/*
 * Robolectric tests drive the CP-planning screens through real views: the SPO adds CPs with the
 * date picker and session spinner, submits the plan from a toolbar menu, and an AFM or DFM
 * approves it from the Plans for Approval screen. Each test checks both the visible text and the
 * database nodes the flow writes or removes. setUp shares the leave-request tests' host state,
 * seeds one contact point, and resets two static flags that would otherwise carry a submitted
 * state into the next test. plan opens a new form and hands it to fill; fill is also called alone
 * to retry an already open form after a refusal.
 */
package com.zensania.cpplanner.fragments;

import static com.zensania.cpplanner.TestHost.dashboard;
import static com.zensania.cpplanner.TestHost.read;
import static com.zensania.cpplanner.TestHost.screen;
import static com.zensania.cpplanner.TestHost.seed;
import static com.zensania.cpplanner.TestHost.tap;
import static com.zensania.cpplanner.fragments.LeaveRequestFragmentTest.press;
import static com.zensania.cpplanner.fragments.LeaveRequestFragmentTest.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.skydoves.powermenu.PowerMenu;
import com.zensania.cpplanner.R;
import com.zensania.cpplanner.TestHost;
import com.zensania.cpplanner.activities.MainDashboardActivity;
import com.zensania.cpplanner.adapters.AllPlannedCPAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CPPlanFlowTest {

    @Before
    public void setUp() {
        // Runs the leave-request tests' setup, because this class calls their spo(), request() and
        // press() helpers and needs the host state they expect.
        new LeaveRequestFragmentTest().setUp();
        // The single contact point under key "1" is the area and CP that every planned row in
        // these tests shows.
        seed("National Contact Points", "{\"1\":{\"area\":\"Gulberg\",\"cp\":\"Dr Ali Clinic\"}}");
        // Both flags are static, so a submission in one test would stay set for the next unless
        // they are cleared here.
        AllPlannedCPAdapter.next = false;
        AllPlannedCPFragment.planSubmission = false;
    }

    /**
     * Offsets the current moment by whole days. Negative values give past days; for example,
     * day(-1) is yesterday, used for the previous-date refusal.
     */
    static Calendar day(int fromToday) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, fromToday);
        return day;
    }

    /**
     * Formats a day as the app's date key: two-digit day, unpadded month, four-digit year. Day 7
     * of month 9 becomes "07-9-" followed by the year.
     */
    static String key(Calendar day) {
        return new SimpleDateFormat("dd-M-yyyy").format(day.getTime());
    }

    /** On All Planned CPs: +, the date from the calendar, the session, save. */
    static void plan(MainDashboardActivity activity, Calendar day, String session) {
        activity.findViewById(R.id.btn_addNewCP).performClick();
        // Waits for the form fragment to be attached, so fill can find its views.
        TestHost.idle();
        fill(activity, day, session);
    }

    static void fill(MainDashboardActivity activity, Calendar day, String session) {
        // A null day skips the picker and keeps whatever the date field holds. This tests the
        // missing-date refusal and lets an edit change only the session.
        if (day != null) {
            activity.findViewById(R.id.et_cpDate).performClick();
            TestHost.idle();
            // Clicking the date field shows a DatePickerDialog, so the latest dialog is that
            // picker.
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // DatePickerDialog and Calendar both count months from zero, so the month passes
            // through unchanged.
            picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            TestHost.idle();
        }
        Spinner sessions = activity.findViewById(R.id.spinner_session);
        // Selects by title rather than index, so a test can pass "Select a Session" to keep the
        // prompt entry chosen.
        sessions.setSelection(((ArrayAdapter<String>) sessions.getAdapter()).getPosition(session));
        activity.findViewById(R.id.btn_saveCP).performClick();
        // Lets the save's toasts and screen change run before the caller reads the screen.
        TestHost.idle();
    }

    /** Taps a toolbar icon and the item of the menu it opens. */
    static void menu(MainDashboardActivity activity, int icon, String item) {
        activity.findViewById(icon).performClick();
        TestHost.idle();
        // The menu belongs to whichever fragment currently fills the dashboard's container.
        Fragment screen = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentPlace);
        // Only these two fragment types are handled; any other screen here fails with a
        // ClassCastException.
        PowerMenu menu = screen instanceof AllPlannedCPFragment ? ((AllPlannedCPFragment) screen).powerMenu : ((ShowPlanForApprovalFragment) screen).powerMenu;
        ListView list = menu.getListView();
        // Items are matched by title, so a change in menu order does not break the tests.
        for (int i = 0; i < list.getCount(); i++) {
            if (menu.getItemList().get(i).getTitle().equals(item)) {
                // Position and id are both i, which fires the PowerMenu's item listener as a user
                // tap would.
                list.performItemClick(null, i, i);
                TestHost.idle();
                return;
            }
        }
        // Fails the test when no item carries the title, instead of silently doing nothing.
        throw new AssertionError("no menu item " + item);
    }

    @Test
    public void anSPOsPlanIsMadeSubmittedAndApprovedByTheAFM() {
        MainDashboardActivity spo = LeaveRequestFragmentTest.spo();
        tap(spo, "Plan a CP");
        // Before any plan exists, the list shows its empty-state hint.
        assertTrue(screen(spo).contains("You have not planned any CP as yet. Tap + to plan a new CP."));
        plan(spo, day(2), "Evening");
        // A row's text is its number, CP, area, date key and session, each on its own line.
        assertTrue(screen(spo).contains("1\nDr Ali Clinic\nGulberg\n" + key(day(2)) + "\nEvening"));
        menu(spo, R.id.iv_submitPlan, "Submit Plan");
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen(spo).contains("Your plan has been submitted successfully."));
        // The submitted row is copied under the AFM's Submission Requests, keyed by the SPO's id
        // and then the row number.
        Map<String, Object> submitted = (Map) read("Roles/AFM/2000/Submission Requests/1001/1");
        assertEquals("Dr Ali Clinic|Gulberg|Evening|" + key(day(2)) + "|1001|Asim",
                submitted.get("cpName") + "|" + submitted.get("area") + "|" + submitted.get("session") + "|" + submitted.get("date") + "|" + submitted.get("roleID") + "|" + submitted.get("roleName"));
        // The SPO's own Plan Submission status records that the plan is awaiting approval.
        assertEquals("Submitted", read("Roles/SPO/1001/Plan Submission"));

        // A confirmed leave request from the SPO comes before the AFM opens the approvals screen.
        request(LeaveRequestFragmentTest.spo(), "Sick Leave Morning");
        press(DialogInterface.BUTTON_POSITIVE);
        MainDashboardActivity afm = ApprovalRequestsFragmentTest.afm();
        tap(afm, "Plans for Approval");
        ((Spinner) afm.findViewById(R.id.spinnerOfRequestDates)).setSelection(1);
        // After the second entry of the request-date spinner is chosen, idling lets the matching
        // requests load.
        TestHost.idle();
        // The first listed request's watch button opens that SPO's plan.
        ApprovalRequestsFragmentTest.layout(afm.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.btn_watchPlan).performClick();
        TestHost.idle();
        // Called only for its effect on the newly shown list, before the list's text is read.
        ApprovalRequestsFragmentTest.layout(afm.findViewById(R.id.recyclerView));
        assertTrue(screen(afm).contains("1\nDr Ali Clinic\nGulberg\n" + key(day(2)) + "\nEvening"));
        menu(afm, R.id.iv_approvePlan, "Approve Plan");
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen(afm).contains("This plan has been approved by you."));
        // Approval flips the SPO's status. The AFM's whole Submission Requests node then reads
        // null, because its only request was removed.
        assertEquals("Approved", read("Roles/SPO/1001/Plan Submission"));
        assertNull(read("Roles/AFM/2000/Submission Requests"));

        // A fresh SPO dashboard must reflect the approved status on the plan screen.
        spo = LeaveRequestFragmentTest.spo();
        tap(spo, "Plan a CP");
        assertTrue(screen(spo).contains("Your plan has been Approved"));
    }

    @Test
    public void aDfmApprovesAnAfmsPlanAndItLeavesTheList() {
        // The DFM's role node needs only its team for the approvals screen in this test.
        seed("Roles/DFM/31", "{\"dfmTeam\":\"Cardio Metabolic DFM\"}");
        request(ApprovalRequestsFragmentTest.afm(), "Sick Leave Morning");
        press(DialogInterface.BUTTON_POSITIVE);
        // The AFM's submission is seeded straight into the DFM's requests instead of being planned
        // through the AFM's screens.
        seed("Roles/DFM/31/Submission Requests/2000/1", "{\"roleID\":\"2000\",\"roleName\":\"Bilal\",\"cpName\":\"Dr Ali Clinic\",\"area\":\"Gulberg\","
                + "\"session\":\"Evening\",\"date\":\"" + key(day(2)) + "\"}");
        MainDashboardActivity dfm = dashboard("DFM", "31", "Kamran", "Cardio Metabolic DFM", "zsmID", "180");
        tap(dfm, "Plans for Approval");
        ((Spinner) dfm.findViewById(R.id.spinnerOfRequestDates)).setSelection(1);
        TestHost.idle();
        ApprovalRequestsFragmentTest.layout(dfm.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.btn_watchPlan).performClick();
        TestHost.idle();
        menu(dfm, R.id.iv_approvePlan, "Approve Plan");
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen(dfm).contains("This plan has been approved by you."));
        // Approval writes back under the AFM's own node, the id the request carries as roleID.
        assertEquals("Approved", read("Roles/AFM/2000/Plan Submission"));
        assertNull(read("Roles/DFM/31/Submission Requests"));
    }

    @Test
    public void theContactPointsXlsOfTheFileHostIsUploadedToNationalContactPoints() throws Exception {
        // Serves the spreadsheet at the path the add-CP form downloads from. The cells expected
        // below come from it.
        QuizTest.xls("TextFile/Contact Points Morning & Evening National.xls", "CPs", 3, 3);
        MainDashboardActivity spo = LeaveRequestFragmentTest.spo();
        tap(spo, "Plan a CP");
        spo.findViewById(R.id.btn_addNewCP).performClick();
        TestHost.idle();
        ((PlanANewCPFragment) spo.getSupportFragmentManager().findFragmentById(R.id.fragmentPlace)).readExcelFileFromTheServer();
        // The upload finishes off the test thread, so the test polls until a second row exists.
        assertTrue(TestHost.waitFor(() -> read("National Contact Points/2") != null));
        // The values keep their surrounding spaces, so cell text is stored untrimmed. Row 1
        // replaces the contact point seeded in setUp.
        assertEquals(Map.of("area", " A1 ", "cp", " B1 "), read("National Contact Points/1"));
        assertEquals(Map.of("area", " A2 ", "cp", " B2 "), read("National Contact Points/2"));
    }

    @Test
    public void aPlanIsRefusedWithoutDateOrSessionForAPastDayOrATakenOrPunchedSession() {
        // A planned attendance for tomorrow's Morning makes the form treat that slot as already
        // punched.
        seed("National Attendances/SPO/1001/Planned Attendances/" + key(day(1)) + "/Morning", "{\"session\":\"Morning\"}");
        MainDashboardActivity spo = LeaveRequestFragmentTest.spo();
        tap(spo, "Plan a CP");
        // No date is picked, so saving must stop at the date check.
        plan(spo, null, "Morning");
        assertTrue(screen(spo).contains("Please select a date first"));
        // The same open form is filled again; the prompt entry counts as no session.
        fill(spo, day(1), "Select a Session");
        assertTrue(screen(spo).contains("Session not selected"));
        fill(spo, day(-1), "Morning");
        assertTrue(screen(spo).contains("You can't plan a CP for a previous date."));
        // Tomorrow's Morning hits the seeded attendance from the first line of this test.
        fill(spo, day(1), "Morning");
        assertTrue(screen(spo).contains("You have already punched attendance on this date and session."));
        // Tomorrow's Evening is free, so this save succeeds. Planning it again on the next line
        // must be refused as a duplicate.
        fill(spo, day(1), "Evening");
        plan(spo, day(1), "Evening");
        assertTrue(screen(spo).contains("This date already has a planned CP for this session"));
        spo.onBackPressed();
        TestHost.idle();
        assertTrue(screen(spo).contains("1\nDr Ali Clinic\nGulberg\n" + key(day(1)) + "\nEvening"));
        // Only the one saved plan reached the list; the refused saves added nothing.
        assertEquals(1, ((RecyclerView) spo.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void plansAreFilteredEditedAndDeletedUntilSubmitted() {
        MainDashboardActivity spo = LeaveRequestFragmentTest.spo();
        tap(spo, "Plan a CP");
        // Two Morning plans on different days give the filter and edit steps two rows to work on.
        plan(spo, day(1), "Morning");
        plan(spo, day(2), "Morning");
        menu(spo, R.id.iv_filterMenu, "Sort By Evening");
        // The filter may update the list later, so the test waits for its text and then checks the
        // count.
        TestHost.waitFor(() -> screen(spo).contains("No match found."));
        assertEquals(0, rows(spo).getAdapter().getItemCount());
        // Restores the full list before rows are tapped by index.
        menu(spo, R.id.iv_filterMenu, "Sort By All");

        // Tapping a row before submission opens the form in update mode, as the toolbar title
        // shows.
        rows(spo).getChildAt(1).performClick();
        TestHost.idle();
        assertEquals("Update CP", MainDashboardActivity.toolbar.getTitle().toString());
        // Only the session changes, so the second row keeps its date and becomes Evening.
        fill(spo, null, "Evening");
        assertTrue(screen(spo).contains("1\nDr Ali Clinic\nGulberg\n" + key(day(1)) + "\nMorning\n2\nDr Ali Clinic\nGulberg\n" + key(day(2)) + "\nEvening"));

        // Deletes the first row through its delete icon and a confirmed dialog.
        rows(spo).getChildAt(0).findViewById(R.id.iv_delete).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen(spo).contains("CP entry deleted"));
        assertEquals(1, rows(spo).getAdapter().getItemCount());

        menu(spo, R.id.iv_submitPlan, "Submit Plan");
        press(DialogInterface.BUTTON_POSITIVE);
        // Once the plan is submitted, tapping a row must give the refusal message instead of the
        // update form.
        rows(spo).getChildAt(0).performClick();
        assertTrue(screen(spo).contains("You can't alter plan once submitted."));
    }

    @Test
    public void anEditedPlanMovedToADateWhoseSessionIsTakenIsRefused() {
        MainDashboardActivity spo = LeaveRequestFragmentTest.spo();
        tap(spo, "Plan a CP");
        plan(spo, day(1), "Morning");
        plan(spo, day(2), "Morning");
        // Opens the day-2 plan for editing and moves it onto day 1's Morning, which row 1 already
        // holds.
        rows(spo).getChildAt(1).performClick();
        TestHost.idle();
        fill(spo, day(1), "Morning");
        assertTrue(screen(spo).contains("This date already has a planned CP for this session"));
        spo.onBackPressed();
        TestHost.idle();
        // After Back, both rows are unchanged; the refused edit did not overwrite either one.
        assertTrue(screen(spo).contains("1\nDr Ali Clinic\nGulberg\n" + key(day(1)) + "\nMorning\n2\nDr Ali Clinic\nGulberg\n" + key(day(2)) + "\nMorning"));
    }

    @Test
    public void leavingBeforeTheAreasOrThePunchCheckAnswerIsNoCrashAndThePlanIsKept() throws Exception {
        MainDashboardActivity spo = LeaveRequestFragmentTest.spo();
        tap(spo, "Plan a CP");
        spo.findViewById(R.id.btn_addNewCP).performClick();
        // Leaves the new-CP form before its area list has answered, which must not crash.
        TestHost.closeBeforeTheAnswer();

        spo = LeaveRequestFragmentTest.spo();
        tap(spo, "Plan a CP");
        spo.findViewById(R.id.btn_addNewCP).performClick();
        TestHost.idle();
        Spinner sessions = spo.findViewById(R.id.spinner_session);
        sessions.setSelection(((ArrayAdapter<String>) sessions.getAdapter()).getPosition("Evening"));
        ((android.widget.EditText) spo.findViewById(R.id.et_cpDate)).setText(key(day(2)));
        spo.findViewById(R.id.btn_saveCP).performClick();
        // Leaves again while the save's punch check is still pending.
        TestHost.closeBeforeTheAnswer();
        spo = LeaveRequestFragmentTest.spo();
        tap(spo, "Plan a CP");
        // The plan saved before leaving is still listed on return.
        assertTrue(screen(spo).contains("1\nDr Ali Clinic\nGulberg\n" + key(day(2)) + "\nEvening"));
    }

    /**
     * The planned-CP list, passed through the approval tests' layout helper before its rows are
     * read by index.
     */
    static RecyclerView rows(MainDashboardActivity activity) {
        return ApprovalRequestsFragmentTest.layout(activity.findViewById(R.id.recyclerView));
    }
}
