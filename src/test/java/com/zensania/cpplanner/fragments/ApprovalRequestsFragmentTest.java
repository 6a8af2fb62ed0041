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
        new LeaveRequestFragmentTest().setUp();
    }

    /** Opens the tile, picks today's date and answers the rows on screen. */
    static RecyclerView requests(MainDashboardActivity activity, String tile) {
        tap(activity, tile);
        Spinner dates = activity.findViewById(R.id.spinnerOfRequestDates);
        dates.setSelection(1);
        TestHost.idle();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    static MainDashboardActivity afm() {
        return dashboard("AFM", "2000", "Bilal", "Cardio Metabolic AFM", "dfmID", "31");
    }

    @Test
    public void theAFMAcceptsAnSPOsLeaveAndTheSPOSeesItApproved() {
        request(LeaveRequestFragmentTest.spo(), "Casual Leave Evening");
        press(DialogInterface.BUTTON_POSITIVE);
        String key = ((Map<String, Object>) read("Roles/AFM/2000/Received Approvals/" + TODAY)).keySet().iterator().next();

        MainDashboardActivity afm = afm();
        RecyclerView list = requests(afm, "Approval Requests");
        assertTrue(screen(afm).contains("Requested By: 1001 - Asim\nFor Date: " + TODAY + "\nType: Casual Leave Evening\nStatus: pending\nComment: fever"));
        list.getChildAt(0).findViewById(R.id.tv_accept).performClick();
        press(DialogInterface.BUTTON_POSITIVE);

        assertTrue(screen(afm).contains("You have accepted this request successfully"));
        assertTrue(screen(afm).contains("No pending approvals."));
        assertEquals("Approved", read("Roles/SPO/1001/Sent Approvals Status/" + TODAY + "/" + key + "/status"));
        assertNull(read("Roles/AFM/2000/Received Approvals"));
        assertNull(read("Unapproved Leave Requests/" + TODAY + "/Evening/1001"));
        Map<String, Map<String, Object>> attendances = (Map) read("National Attendances/" + TODAY);
        assertEquals(1, attendances.size());
        assertTrue(attendances.values().iterator().next().containsValue("Approved Casual Leave Evening"));
        assertNotNull(read("Approved CP Requests/Cardio Metabolic/" + TODAY + "/Casual Leave Evening/1001"));

        MainDashboardActivity spo = LeaveRequestFragmentTest.spo();
        requests(spo, "My Requests");
        assertTrue(screen(spo).contains("For Date: " + TODAY + "\nType: Casual Leave Evening\nStatus: Approved\nComment: fever"));
    }
}
