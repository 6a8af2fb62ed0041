/*
 * Walks leave requests through approval under Robolectric: an SPO or AFM sends a request, and the
 * manager accepts or rejects it from the Approval Requests screen. Setup and the request, press,
 * spo, items and TODAY helpers come from LeaveRequestFragmentTest, while requests opens a tile,
 * picks today's date in the spinner and lays out the list so rows can be clicked. After each
 * answer the tests read the database directly to check status, attendance and approved-request
 * entries, and which nodes were removed. The last two tests check that the requests list reloads
 * without duplicate dates after a return from another screen and after recreation.
 */
package com.zensania.cpplanner.fragments;

import static com.zensania.cpplanner.TestHost.dashboard;
import static com.zensania.cpplanner.TestHost.read;
import static com.zensania.cpplanner.TestHost.screen;
import static com.zensania.cpplanner.TestHost.tap;
import static com.zensania.cpplanner.fragments.LeaveRequestFragmentTest.TODAY;
import static com.zensania.cpplanner.fragments.LeaveRequestFragmentTest.press;
import static com.zensania.cpplanner.fragments.LeaveRequestFragmentTest.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.zensania.cpplanner.R;
import com.zensania.cpplanner.TestHost;
import com.zensania.cpplanner.activities.MainDashboardActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ApprovalRequestsFragmentTest {

    @Before
    public void setUp() {
        // Uses LeaveRequestFragmentTest's setup, so both classes start from the same state.
        new LeaveRequestFragmentTest().setUp();
    }

    /** Opens the tile, picks today's date and answers the rows on screen. */
    static RecyclerView requests(MainDashboardActivity activity, String tile) {
        tap(activity, tile);
        Spinner dates = activity.findViewById(R.id.spinnerOfRequestDates);
        // Position 0 is the "Select a date" prompt, so position 1 is the first real date, which
        // here is today.
        dates.setSelection(1);
        TestHost.idle();
        return layout(activity.findViewById(R.id.recyclerView));
    }

    static RecyclerView layout(RecyclerView list) {
        // A RecyclerView creates no child views until measured and laid out, and getChildAt(0)
        // would return null without this; measure(0, 0) passes the UNSPECIFIED spec.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    static MainDashboardActivity afm() {
        // An AFM whose DFM is 31, the manager that AFM leave requests go to.
        return dashboard("AFM", "2000", "Bilal", "Cardio Metabolic AFM", "dfmID", "31");
    }

    @Test
    public void theAFMAcceptsAnSPOsLeaveAndTheSPOSeesItApproved() {
        request(LeaveRequestFragmentTest.spo(), "Casual Leave Evening");
        press(DialogInterface.BUTTON_POSITIVE);
        // The request's generated key is read from the AFM's received approvals and reused to find
        // the SPO's own status entry.
        String key = ((Map<String, Object>) read("Roles/AFM/2000/Received Approvals/" + TODAY)).keySet().iterator().next();

        MainDashboardActivity afm = afm();
        RecyclerView list = requests(afm, "Approval Requests");
        // A pending row shows who asked, the date, the type, the status and the comment, one per
        // line.
        assertTrue(screen(afm).contains("Requested By: 1001 - Asim\nFor Date: " + TODAY + "\nType: Casual Leave Evening\nStatus: pending\nComment: fever"));
        list.getChildAt(0).findViewById(R.id.tv_accept).performClick();
        // The accept only takes effect once the confirmation dialog's positive button is pressed.
        press(DialogInterface.BUTTON_POSITIVE);

        assertTrue(screen(afm).contains("You have accepted this request successfully"));
        assertTrue(screen(afm).contains("No pending approvals."));
        assertEquals("Approved", read("Roles/SPO/1001/Sent Approvals Status/" + TODAY + "/" + key + "/status"));
        // The whole Received Approvals node is gone, because the single request was its only
        // child.
        assertNull(read("Roles/AFM/2000/Received Approvals"));
        assertNull(read("Unapproved Leave Requests/" + TODAY + "/Evening/1001"));
        // Exactly one attendance entry is written for the date, and its values include "Approved"
        // plus the leave type.
        Map<String, Map<String, Object>> attendances = (Map) read("National Attendances/" + TODAY);
        assertEquals(1, attendances.size());
        assertTrue(attendances.values().iterator().next().containsValue("Approved Casual Leave Evening"));
        // Filed under the SPO's team "Cardio Metabolic", not the AFM's "Cardio Metabolic AFM".
        assertNotNull(read("Approved CP Requests/Cardio Metabolic/" + TODAY + "/Casual Leave Evening/1001"));

        MainDashboardActivity spo = LeaveRequestFragmentTest.spo();
        requests(spo, "My Requests");
        assertTrue(screen(spo).contains("For Date: " + TODAY + "\nType: Casual Leave Evening\nStatus: Approved\nComment: fever"));
    }

    @Test
    public void aRejectedLeaveStaysUnapprovedAndEmptyListsSaySo() {
        // Before any request exists, both lists show their empty messages instead of rows.
        MainDashboardActivity afm = afm();
        tap(afm, "Approval Requests");
        assertTrue(screen(afm).contains("No requests received."));
        MainDashboardActivity spo = LeaveRequestFragmentTest.spo();
        tap(spo, "My Requests");
        assertTrue(screen(spo).contains("No requests sent for approval."));

        request(LeaveRequestFragmentTest.spo(), "Short Leave Morning");
        press(DialogInterface.BUTTON_POSITIVE);
        String key = ((Map<String, Object>) read("Roles/AFM/2000/Received Approvals/" + TODAY)).keySet().iterator().next();
        afm = afm();
        requests(afm, "Approval Requests").getChildAt(0).findViewById(R.id.tv_reject).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen(afm).contains("You have rejected this request successfully"));
        assertEquals("Rejected", read("Roles/SPO/1001/Sent Approvals Status/" + TODAY + "/" + key + "/status"));
        assertNull(read("Roles/AFM/2000/Received Approvals"));
        // A rejection keeps the unapproved-leave entry and writes no attendance at all.
        assertNotNull(read("Unapproved Leave Requests/" + TODAY + "/Morning/1001"));
        assertNull(read("National Attendances"));
    }

    @Test
    public void theSendersRoleComesFromItsIdAndWithoutATeamTheAcceptStops() {
        // DFM 31 needs a team record of its own for the AFM's request to reach it and be accepted.
        TestHost.seed("Roles/DFM/31", "{\"dfmTeam\":\"Cardio Metabolic DFM\"}");
        request(afm(), "Sick Leave Morning");
        press(DialogInterface.BUTTON_POSITIVE);
        MainDashboardActivity dfm = dashboard("DFM", "31", "Kamran", "Cardio Metabolic DFM", "zsmID", "180");
        requests(dfm, "Approval Requests").getChildAt(0).findViewById(R.id.tv_accept).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen(dfm).contains("You have accepted this request successfully"));
        // The AFM's approved request is filed under "Cardio Metabolic DFM", the team seeded for
        // DFM 31.
        assertNotNull(read("Approved CP Requests/Cardio Metabolic DFM/" + TODAY + "/Sick Leave Morning/2000"));

        request(LeaveRequestFragmentTest.spo(), "Sick Leave Evening");
        press(DialogInterface.BUTTON_POSITIVE);
        // Removing the sender's team makes the accept fail; the error message is shown and the
        // request stays in the AFM's received approvals.
        TestHost.db().child("Roles/SPO/1001/spoTeam").removeValue();
        MainDashboardActivity afm = afm();
        requests(afm, "Approval Requests").getChildAt(0).findViewById(R.id.tv_accept).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen(afm).contains("Request not accepted due to uncertain/database error."));
        assertNotNull(read("Roles/AFM/2000/Received Approvals/" + TODAY));
    }

    @Test
    public void comingBackToMyRequestsListsEachDateOnce() {
        request(LeaveRequestFragmentTest.spo(), "Casual Leave Evening");
        press(DialogInterface.BUTTON_POSITIVE);
        MainDashboardActivity spo = LeaveRequestFragmentTest.spo();
        tap(spo, "My Requests");
        // Leaving My Requests for another screen and coming back must reload the dates without
        // listing today twice.
        tap(spo, "Attendance History");
        spo.onBackPressed();
        TestHost.idle();
        assertEquals("Select a date|" + TODAY, LeaveRequestFragmentTest.items(spo.findViewById(R.id.spinnerOfRequestDates)));
    }

    @Test
    public void aManagersMyRequestsLoadAgainBackFromAnotherScreenAndWhenRecreated() {
        TestHost.seed("Roles/DFM/31", "{\"dfmTeam\":\"Cardio Metabolic DFM\"}");
        request(afm(), "Sick Leave Morning");
        press(DialogInterface.BUTTON_POSITIVE);
        MainDashboardActivity afm = afm();
        tap(afm, "My Requests");
        // The same check for an AFM, leaving through the Circle Menu screen; the toolbar title
        // must also come back as "My Requests".
        tap(afm, "Circle Menu");
        afm.onBackPressed();
        TestHost.idle();
        assertEquals("My Requests", MainDashboardActivity.toolbar.getTitle().toString());
        assertEquals("Select a date|" + TODAY, LeaveRequestFragmentTest.items(afm.findViewById(R.id.spinnerOfRequestDates)));

        // After recreation the list must load again with the same dates and title.
        afm.recreate();
        TestHost.idle();
        assertEquals("My Requests", MainDashboardActivity.toolbar.getTitle().toString());
        // The spinner is reached through the fragment's static progressBar field rather than
        // through afm.
        assertEquals("Select a date|" + TODAY, LeaveRequestFragmentTest.items(ApprovalRequestsFragment.progressBar.getRootView().findViewById(R.id.spinnerOfRequestDates)));
    }
}
