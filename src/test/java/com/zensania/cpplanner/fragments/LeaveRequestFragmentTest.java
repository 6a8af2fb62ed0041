/*
 * Fills in the leave request screen for an SPO or an SFE member and checks what the app writes to
 * the TestHost database. A sick leave from an SPO becomes a pending approval, copied under the
 * manager, the sender and the unapproved requests for that session. A meeting, or any SFE leave,
 * is approved at once and added to National Attendances. The type list shrinks with the sessions
 * already punched today, and requests are refused when auto time is off, the form is empty or the
 * manager ID is unknown.
 */
package com.zensania.cpplanner.fragments;

import static com.zensania.cpplanner.TestHost.dashboard;
import static com.zensania.cpplanner.TestHost.read;
import static com.zensania.cpplanner.TestHost.screen;
import static com.zensania.cpplanner.TestHost.seed;
import static com.zensania.cpplanner.TestHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.provider.Settings;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.zensania.cpplanner.R;
import com.zensania.cpplanner.TestHost;
import com.zensania.cpplanner.activities.MainDashboardActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LeaveRequestFragmentTest {

    /**
     * Must match the app's date keys, which have an unpadded month (for example 05-3-2024); it is
     * computed once when the class loads.
     */
    static final String TODAY = new SimpleDateFormat("dd-M-yyyy").format(new Date());

    @Before
    public void setUp() {
        TestHost.reset();
        // With auto date or time zone off, the screen only shows a warning, so every test starts
        // with both on.
        autoTime(1);
        // These team names become the two Approved CP Requests branches checked below.
        seed("Roles/AFM/2000", "{\"afmTeam\":\"Cardio Metabolic AFM\"}");
        seed("Roles/SPO/1001", "{\"spoTeam\":\"Cardio Metabolic\"}");
    }

    static void autoTime(int on) {
        // Both flags are written to the Robolectric application's Settings.Global.
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.AUTO_TIME, on);
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.AUTO_TIME_ZONE, on);
    }

    static MainDashboardActivity spo() {
        // SPO 1001 in Cardio Metabolic, whose manager is AFM 2000 as seeded in setUp.
        return dashboard("SPO", "1001", "Asim", "Cardio Metabolic", "afmID", "2000");
    }

    /** Presses a button of the dialog shown last. */
    static void press(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // Runs the work queued by the button press before the caller checks the screen or the
        // database.
        TestHost.idle();
    }

    /** Opens Leave Request, picks the type (when offered), writes the reason and submits. */
    static void request(MainDashboardActivity activity, String type) {
        tap(activity, "Leave Request");
        Spinner types = activity.findViewById(R.id.spinner_selectActivityType);
        // Selects the type by its position in the spinner's adapter, so it works whatever types
        // the current punches leave offered.
        types.setSelection(((ArrayAdapter<String>) types.getAdapter()).getPosition(type));
        ((EditText) activity.findViewById(R.id.et_reasonForMissingActivity)).setText("fever");
        activity.findViewById(R.id.btn_submit).performClick();
        // The submit click only shows the confirmation dialog; callers must still press its
        // positive button.
        TestHost.idle();
    }

    @Test
    public void anSPOsLeaveGoesToTheAFMPending() {
        MainDashboardActivity activity = spo();
        request(activity, "Sick Leave Morning");
        press(DialogInterface.BUTTON_POSITIVE);

        assertTrue(screen(activity).contains("Approval request has been sent to your manager successfully."));
        // The key under today's received approvals is a generated request number; the test takes
        // the only one present.
        Map<String, Map<String, Object>> received = (Map) read("Roles/AFM/2000/Received Approvals/" + TODAY);
        String key = received.keySet().iterator().next();
        assertEquals("1001", received.get(key).get("id"));
        assertEquals("Sick Leave Morning", received.get(key).get("type"));
        assertEquals("pending", received.get(key).get("status"));
        // The stored record carries its own key as "number".
        assertEquals(key, received.get(key).get("number"));
        assertEquals(received.get(key), read("Roles/SPO/1001/Sent Approvals Status/" + TODAY + "/" + key));
        // The same record is copied to the sender's status and under the Morning session, which
        // comes from the "Morning" type.
        assertEquals(received.get(key), read("Unapproved Leave Requests/" + TODAY + "/Morning/1001"));
        // Even while pending, the request is written under both the SPO team and the AFM team.
        assertNotNull(read("Approved CP Requests/Cardio Metabolic/" + TODAY + "/Sick Leave Morning/1001"));
        assertNotNull(read("Approved CP Requests/Cardio Metabolic AFM/" + TODAY + "/Sick Leave Morning/1001"));
    }

    @Test
    public void onlyTheSessionsNotPunchedAreOfferedAndAnEmptyFormIsRefused() {
        MainDashboardActivity activity = spo();
        tap(activity, "Leave Request");
        activity.findViewById(R.id.btn_submit).performClick();
        assertTrue(screen(activity).contains("Please select a type first"));
        // With nothing punched today, the spinner offers 12 entries, "Select Type" included.
        assertEquals(12, ((Spinner) activity.findViewById(R.id.spinner_selectActivityType)).getAdapter().getCount());

        seed("Roles/SPO/1001/All Attendances/" + TODAY + "/1", "{\"session\":\"Morning\"}");
        // A fresh dashboard is needed because the screen reads today's punches when it opens.
        activity = spo();
        tap(activity, "Leave Request");
        Spinner types = activity.findViewById(R.id.spinner_selectActivityType);
        // After a Morning punch, only Evening types remain after the "Select Type" entry.
        assertEquals("Select Type|Short Leave Evening|Sick Leave Evening|Casual Leave Evening|Admin Day Evening|Meeting Evening", items(types));

        seed("Roles/SPO/1001/All Attendances/" + TODAY + "/2", "{\"session\":\"Evening\"}");
        activity = spo();
        tap(activity, "Leave Request");
        // With both sessions punched, the screen refuses the request entirely.
        assertTrue(screen(activity).contains("You have already marked CPs for both morning and evening session. You don't need this leave now."));

        autoTime(0);
        activity = spo();
        tap(activity, "Leave Request");
        assertTrue(screen(activity).contains("Auto Date or Auto Time Zone is off in Settings"));
    }

    @Test
    public void submitBeforeTheTypesHaveLoadedAsksForATypeInsteadOfCrashing() {
        MainDashboardActivity activity = spo();
        // the screen is on, but the read of today's punches has not answered yet
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragmentPlace, new LeaveRequestFragment()).commitNow();
        activity.findViewById(R.id.btn_submit).performClick();
        assertTrue(screen(activity).contains("Please select a type first"));
        // The spinner already holds the full 12 entries even before that read answers.
        assertEquals(12, ((Spinner) activity.findViewById(R.id.spinner_selectActivityType)).getAdapter().getCount());
    }

    static String items(Spinner spinner) {
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            // Joins the adapter's items with "|", using their string form.
            items.append(i == 0 ? "" : "|").append(spinner.getAdapter().getItem(i));
        }
        return items.toString();
    }

    @Test
    public void otherTypesAndSFELeavesAreApprovedAtOnceAndAnUnknownManagerStopsTheRequest() {
        MainDashboardActivity activity = spo();
        request(activity, "Meeting Morning");
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen(activity).contains("Your request has been submitted successfully"));
        // Meeting types skip manager approval, so no approval or unapproved request is stored.
        assertNull(read("Roles/AFM/2000/Received Approvals"));
        assertNull(read("Unapproved Leave Requests"));
        assertNotNull(read("Approved CP Requests/Cardio Metabolic/" + TODAY + "/Meeting Morning/1001"));
        assertNotNull(read("Approved CP Requests/Cardio Metabolic AFM/" + TODAY + "/Meeting Morning/1001"));
        Map<String, Map<String, Object>> attendances = (Map) read("National Attendances/" + TODAY);
        // Approval at once also adds today's attendance, whose session is prefixed with
        // "Approved".
        assertEquals("Approved Meeting Morning", attendances.values().iterator().next().get("session"));

        seed("SFE Members/SFE5/All Attendances/" + TODAY + "/1", "{\"session\":\"Morning\"}");
        // The SFE dashboard has no manager arguments, and its punches live under SFE Members
        // rather than Roles.
        activity = dashboard("SFE", "SFE5", "Sana", "Sales Force Effectiveness");
        request(activity, "Sick Leave Evening");
        assertTrue(screen(activity).contains("Are you sure you want to submit this request?"));
        press(DialogInterface.BUTTON_POSITIVE);
        // An SFE sick leave is approved at once without going to any manager.
        assertTrue(screen(activity).contains("Your request has been submitted successfully"));
        assertNotNull(read("Approved CP Requests/Sales Force Effectiveness/" + TODAY + "/Sick Leave Evening/SFE5"));
        // Today's National Attendances now holds two entries: the SPO's meeting and the SFE leave.
        assertEquals(2, ((Map) read("National Attendances/" + TODAY)).size());

        // No Roles/AFM/2999 was seeded, so the manager lookup fails.
        activity = dashboard("SPO", "1002", "Omar", "Cardio Metabolic", "afmID", "2999");
        request(activity, "Sick Leave Evening");
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen(activity).contains("Your manager ID doesn't exist, request couldn't proceed"));
        // The refused request leaves nothing under the SPO's own role path.
        assertNull(read("Roles/SPO/1002"));
    }
}
