/*
 * Checks the attendance history screens against punches seeded in the shape the CP execution
 * screens write. day builds the date keys used in database paths, and punch builds one record with
 * a fixed place and time and the given person and session. row measures a RecyclerView at a fixed
 * size so its rows exist, and list uses it to read all row texts. The tests cover a user's own
 * history and its date search, the map opened from a punch, a marketing manager's per-day team
 * summary with its session filter, SFE members, a day without team punches, and a CNS Main team
 * whose summary must still list its punches.
 */
package com.zensania.cpplanner.fragments;

import static com.zensania.cpplanner.TestHost.dashboard;
import static com.zensania.cpplanner.TestHost.idle;
import static com.zensania.cpplanner.TestHost.seed;
import static com.zensania.cpplanner.TestHost.tap;
import static com.zensania.cpplanner.TestHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zensania.cpplanner.R;
import com.zensania.cpplanner.TestHost;
import com.zensania.cpplanner.activities.MainDashboardActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AttendanceHistoryTest {

    @Before
    public void setUp() {
        // Every test starts from a cleared TestHost and seeds only what it reads.
        TestHost.reset();
    }

    /** The date key the code writes: "dd-M-yyyy", days before today. */
    static String day(int before) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -before);
        // The month is not zero-padded but the day is, so the 7th day of the third month gives
        // "07-3-" followed by the year; keys in any other format would not match the ones the code
        // writes.
        return new SimpleDateFormat("dd-M-yyyy").format(calendar.getTime());
    }

    /** One punch as the CP execution screens write it. */
    static String punch(String id, String name, String type, String team, String session) {
        // Only ID, name, role, team and session vary, so row texts can be matched on those; every
        // punch is dated today, even when it is seeded under another day's key.
        return "{\"roleID\":\"" + id + "\",\"roleName\":\"" + name + "\",\"roleType\":\"" + type + "\",\"roleTeam\":\"" + team
                + "\",\"plannedCPArea\":\"Gulberg\",\"plannedCPLocation\":\"Services Hospital\",\"cpLocationTakenBySystem\":\"Jail Road\""
                + ",\"timeOfPunching\":\"09:15\",\"session\":\"" + session + "\",\"latitude\":\"31.5\",\"longitude\":\"74.3\",\"dateOfPunching\":\"" + day(0) + "\"}";
    }

    static Fragment shown(MainDashboardActivity activity) {
        // Returns whichever fragment currently fills the dashboard's fragmentPlace container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentPlace);
    }

    /** Lays the list out and returns the row's view. */
    static android.view.View row(Activity activity, int list, int position) {
        RecyclerView recyclerView = activity.findViewById(list);
        // Exact 1080 by 4000 specs give the list room to bind its rows;
        // findViewHolderForAdapterPosition returns null for a position that has not been laid out.
        recyclerView.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(4000, android.view.View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 4000);
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    static String list(Activity activity) {
        // The layout pass comes first so that the row views exist before their texts are gathered.
        row(activity, R.id.recyclerView, 0);
        return texts(activity.findViewById(R.id.recyclerView));
    }

    @Test
    public void ownHistoryShowsTodaysPunchesAndTheDateSearchFindsOtherDays() {
        // Two punches for today under the keys a and b, one for each session.
        seed("Roles/SPO/1001/All Attendances/" + day(0), "{\"a\":" + punch("1001", "Asim Khan", "SPO", "Cardio Metabolic", "Morning")
                + ",\"b\":" + punch("1001", "Asim Khan", "SPO", "Cardio Metabolic", "Evening") + "}");
        MainDashboardActivity activity = dashboard("SPO", "1001", "Asim Khan", "Cardio Metabolic", "afmID", "2000");
        tap(activity, "Attendance History");
        assertTrue(shown(activity) instanceof AttendancePunchingHistoryFragment);
        assertEquals("Attendance History", MainDashboardActivity.toolbar.getTitle().toString());
        String rows = list(activity);
        // A row lists name, ID, "role - team", planned location, area, "session-time" and the
        // system-taken location, one per line.
        assertTrue(rows, rows.contains("Asim Khan\n1001\nSPO - Cardio Metabolic\nServices Hospital\nGulberg\nMorning-09:15\nJail Road"));
        assertTrue(rows, rows.contains("Evening-09:15"));

        ((EditText) activity.findViewById(R.id.et_searchForAllPreviousAttendanceDates)).setText(day(3));
        activity.findViewById(R.id.btn_searchDate).performClick();
        idle();
        assertEquals("You have not punched attendance on this date (" + day(3) + ").", ((TextView) activity.findViewById(R.id.tv_message)).getText().toString());
        assertFalse(activity.findViewById(R.id.recyclerView).isShown());
    }

    @Test
    public void tappingAPunchShowsItsPlaceOnTheMapsScreen() {
        seed("Roles/AFM/2000/All Attendances/" + day(0), "{\"a\":" + punch("2000", "Bilal Ahmad", "AFM", "Cardio Metabolic", "Evening") + "}");
        MainDashboardActivity activity = dashboard("AFM", "2000", "Bilal Ahmad", "Cardio Metabolic", "dfmID", "31");
        tap(activity, "Attendance History");
        // Tapping a punch opens MapsFragment showing the punch's date, session and coordinates.
        row(activity, R.id.recyclerView, 0).performClick();
        idle();
        assertTrue(shown(activity) instanceof MapsFragment);
        assertEquals("Date: " + day(0) + "\nSession: Evening\nLatitude: 31.5\nLongitude: 74.3",
                ((TextView) activity.findViewById(R.id.tv_location)).getText().toString());
    }

    @Test
    public void marketingManagersSummaryListsTheTeamsPunchesOfTheDateAndFiltersBySession() {
        // Seeds the team's people under Roles, then yesterday's team punches under TeamWise
        // Attendances.
        seed("Roles", "{\"SPO\":{\"1001\":{\"spoName\":\"Asim Khan\",\"spoTeam\":\"Cardio Metabolic\",\"employeeStatus\":\"active\"}},"
                + "\"AFM\":{\"2000\":{\"afmName\":\"Bilal Ahmad\",\"afmTeam\":\"Cardio Metabolic\",\"employeeStatus\":\"active\"}}}");
        seed("TeamWise Attendances/Cardio Metabolic/" + day(1), "{\"a\":" + punch("1001", "Asim Khan", "SPO", "Cardio Metabolic", "Morning")
                + ",\"b\":" + punch("2000", "Bilal Ahmad", "AFM", "Cardio Metabolic", "Evening") + "}");
        MainDashboardActivity activity = dashboard("MARKETING MANAGER", "", "Team Lead", "Cardio Metabolic");
        tap(activity, "Summary For the Day");
        assertTrue(shown(activity) instanceof AllCPDatesForManagementFragment);
        // Row 1 of the dates list opens the summary for the day before today, as the title check
        // below shows.
        row(activity, R.id.recyclerView, 1).performClick();
        idle();
        AttendancePunchingHistoryFragment history = (AttendancePunchingHistoryFragment) shown(activity);
        assertEquals("Summary For " + day(1), MainDashboardActivity.toolbar.getTitle().toString());
        String rows = list(activity);
        assertTrue(rows, rows.contains("Asim Khan\n1001\nSPO - Cardio Metabolic") && rows.contains("Bilal Ahmad\n2000\nAFM - Cardio Metabolic"));

        assertTrue(activity.iv_filterMenu.isShown());
        activity.iv_filterMenu.performClick();
        // Menu position 2 is expected to keep only Evening punches, which here leaves Bilal's
        // alone.
        history.powerMenu.getMenuListView().performItemClick(null, 2, 2);
        // Filtering updates the list asynchronously, so this waits until one item remains.
        TestHost.waitFor(() -> ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 1);
        rows = list(activity);
        assertTrue(rows, rows.contains("Bilal Ahmad") && !rows.contains("Asim Khan"));
    }

    @Test
    public void sfeMembersSeeTodaysPunchesAndADayWithoutTeamPunchesShowsTheMessage() {
        // An SFE member's punches are read from under SFE Members instead of Roles.
        seed("SFE Members/SFE1/All Attendances/" + day(0), "{\"a\":" + punch("SFE1", "Sana Tariq", "SFE", "Sales Force Effectiveness", "Morning") + "}");
        MainDashboardActivity activity = dashboard("SFE", "SFE1", "Sana Tariq", "Sales Force Effectiveness");
        tap(activity, "Attendance History");
        String rows = list(activity);
        assertTrue(rows, rows.contains("Sana Tariq\nSFE1\nSFE - Sales Force Effectiveness"));

        // Bone Care has an active member but no team punches, so opening a date shows the message
        // and hides the filter icon.
        seed("Roles/SPO/1001", "{\"spoName\":\"Asim Khan\",\"spoTeam\":\"Bone Care\",\"employeeStatus\":\"active\"}");
        activity = dashboard("MARKETING MANAGER", "", "Team Lead", "Bone Care");
        tap(activity, "Summary For the Day");
        row(activity, R.id.recyclerView, 5).performClick();
        idle();
        assertEquals("None of your team members has marked CP for today's date as yet.", ((TextView) activity.findViewById(R.id.tv_message)).getText().toString());
        assertFalse(activity.iv_filterMenu.isShown());
    }

    @Test
    public void aCnsManagersSummaryListsCnsMainsPunchesWhenCnsFocusAndCnsSpecialHaveNoneThatDay() {
        // Only CNS Main has punches that day; its summary must list them, hide the message, show
        // the filter and end with the progress bar hidden.
        seed("Roles/SPO/3002", "{\"spoName\":\"Maria\",\"spoTeam\":\"CNS Main\",\"employeeStatus\":\"active\"}");
        seed("TeamWise Attendances/CNS Main/" + day(1), "{\"a\":" + punch("3002", "Maria", "SPO", "CNS Main", "Evening") + "}");
        MainDashboardActivity activity = dashboard("MARKETING MANAGER", "", "Team Lead", "CNS Main");
        tap(activity, "Summary For the Day");
        row(activity, R.id.recyclerView, 1).performClick();
        idle();
        String rows = list(activity);
        assertTrue(rows, rows.contains("Maria\n3002\nSPO - CNS Main"));
        assertFalse(activity.findViewById(R.id.tv_message).isShown());
        assertTrue(activity.iv_filterMenu.isShown());
        assertFalse(shown(activity).requireView().findViewById(R.id.progressBar).isShown());
    }
}
