/*
 * Robolectric tests for the daily CP punch screen and the structure sync. They seed session hours
 * and data, install a Geocoder shadow, give LocationService a simulated GPS fix, open the punch
 * screen from a dashboard tile, and check the dialogs and the attendance nodes written per role,
 * team and the national list. setUp shifts the default time zone so the local clock reads about
 * 10:00, which makes the seeded Morning window current. tearDown restores the zone and clears
 * LocationService's static fix fields, which would otherwise leak into later tests. The sync tests
 * serve sheet rows through TestHost.sheet and read back the rewritten role, team and hybrid nodes.
 */
package com.zensania.cpplanner.fragments;

import static com.zensania.cpplanner.TestHost.dashboard;
import static com.zensania.cpplanner.TestHost.read;
import static com.zensania.cpplanner.TestHost.screen;
import static com.zensania.cpplanner.TestHost.seed;
import static com.zensania.cpplanner.TestHost.sheet;
import static com.zensania.cpplanner.TestHost.tap;
import static com.zensania.cpplanner.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.zensania.cpplanner.R;
import com.zensania.cpplanner.TestHost;
import com.zensania.cpplanner.activities.LoginActivity;
import com.zensania.cpplanner.activities.MainDashboardActivity;
import com.zensania.cpplanner.services.LocationService;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DailyCPExecutionTest.AddressedGeocoder.class)
public class DailyCPExecutionTest {

    /**
     * Default session hours. With the clock near 10:00, only the 08:00–13:00 Morning window holds,
     * so Morning is offered.
     */
    static final String TIMES = "{'Morning start time':'08:00','Morning end time':'13:00','Evening start time':'16:00','Evening end time':'21:00'}";
    /**
     * The zone in force before setUp, kept so tearDown can restore it.
     */
    TimeZone zone;

    /** The device's geocoder knows an address for every place. */
    @Implements(Geocoder.class)
    public static class AddressedGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Every lookup returns this one address. The SFE test expects it as the location the
            // system recorded.
            Address address = new Address(Locale.US);
            address.setAddressLine(0, "Model Town, Lahore");
            return Collections.singletonList(address);
        }
    }

    /** The device's zone is picked so that its clock reads about 10:00 now: the sessions' hours then don't depend on when tests run. */
    @Before
    public void setUp() {
        TestHost.reset();
        zone = TimeZone.getDefault();
        // Milliseconds to add to UTC to read 10:00, folded into one day. At 15:00 UTC: 10h minus
        // 15h is -5h, and floorMod gives 19h.
        long offset = Math.floorMod(10 * 3600000L - System.currentTimeMillis() % 86400000L, 86400000L);
        // Offsets over 12 hours are moved back a day so the zone stays within ±12h: 19h becomes
        // -5h, and 15:00 UTC minus 5h reads 10:00.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > 43200000L ? offset - 86400000L : offset), "CP"));
        Application app = RuntimeEnvironment.getApplication();
        // Turns on automatic time and automatic time zone in the global settings the app can read.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 1);
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME_ZONE, 1);
        // Grants fine location so LocationService can register for updates.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        noFix();
        // Every test starts with the default hours; sessionOffered overwrites them per case.
        seed("Time-barred-cp", TIMES);
    }

    /** The zone back, and no fix left for other tests. */
    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        // Clears the fix again, so a test that located the device leaves nothing behind.
        noFix();
    }

    static void noFix() {
        // openPunchScreen checks currentLocation to decide whether the screen will wait for a fix.
        LocationService.currentLocation = null;
        LocationService.currentLocationLatitude = null;
        LocationService.currentLocationLongitude = null;
    }

    static String today() {
        // The same key format as the plan tests, evaluated in the shifted zone so it matches the
        // app's notion of today.
        return new SimpleDateFormat("dd-M-yyyy").format(new Date());
    }

    /** Starts LocationService as the dashboard does and gives the device a fix. */
    static void locate(double latitude, double longitude, boolean mock) {
        // The service is created and started before the fix is simulated, so its listener exists
        // to receive the fix.
        Robolectric.buildService(LocationService.class).create().startCommand(0, 0);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Stamps the fix with the current time so it is recent when delivered.
        location.setTime(System.currentTimeMillis());
        // The mock flag lets a test present a faked fix; the mock test expects the punch screen to
        // refuse it.
        location.setMock(mock);
        // Delivers the fix through the shadowed LocationManager to whatever listeners are
        // registered.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        TestHost.idle();
    }

    static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        TestHost.idle();
    }

    /** The punch screen after the tile, once its loading is over. */
    static void openPunchScreen(MainDashboardActivity activity) {
        // SFE's tile has a different title; other roles use Daily CP Execution.
        tap(activity, activity.roleType.equals("SFE") ? "CP Attendance" : "Daily CP Execution");
        // First waits until the punching layout is attached or an alert has replaced the screen.
        waitFor(() -> activity.findViewById(R.id.cl_punchingLayout) != null || alert());
        // Skipped when a fix is already held, because the screen then has nothing to wait for.
        if (LocationService.currentLocation == null) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // the screen's wait for a fix
        }
        // Then waits until the form is actually visible, or an alert has explained why it is not.
        waitFor(() -> activity.findViewById(R.id.cl_punchingLayout).isShown() || alert());
    }

    /** An alert (not a progress dialog) is up. */
    static boolean alert() {
        // Both checks are needed: the latest dialog may be a progress dialog, or an alert that has
        // already closed.
        return ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing();
    }

    static void punch(MainDashboardActivity activity) {
        ((Spinner) activity.findViewById(R.id.spinner_session)).setSelection(1);
        // Position 1 is selected before the click, which is the only session the screen lists
        // after its prompt.
        activity.findViewById(R.id.btn_punchAttendance).performClick();
        TestHost.idle();
    }

    @Test
    public void spoPunchesAMorningCPAndItIsWrittenThreeTimes() throws Exception {
        // the gate passed: synced before, and the id is no Hybrid person's
        seed("Roles/SPO/1001", "{'spoName':'Asim','CPs':{'Model Town':'Dr Rafiq Clinic'}}");
        // A sync record for this id passes the CP tile's sync gate without a prompt.
        seed("Sync before 2025", "{'1001':'01-12-2024 10:00:00'}");
        // An empty hybrid sheet means the id is not tagged to any hybrid person.
        sheet("SCRIPT_ID_PLACEHOLDER", "getItemsForHybridManagers", "[]");
        MainDashboardActivity activity = dashboard("SPO", "1001", "Asim", "Cardio Metabolic", "afmID", "2000");
        locate(31.5204, 74.3587, false);
        openPunchScreen(activity);
        // Without a hybrid SPO list, the screen shows the area, its CP and the session prompt.
        assertTrue(screen(activity), screen(activity).contains("Model Town\nDr Rafiq Clinic\nSelect a Session\n"));
        assertEquals("Morning", ((Spinner) activity.findViewById(R.id.spinner_session)).getItemAtPosition(1));

        punch(activity);
        assertTrue(screen(activity), screen(activity).contains("Are you sure you want to punch attendance on this CP for Morning session?"));
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen(activity), screen(activity).contains("CP Attendance on Dr Rafiq Clinic for Morning session has been punched successfully."));
        // The first punch on an area stores its coordinates as strings under All Coordinates.
        assertEquals("31.5204", ((Map<?, ?>) read("All Coordinates/1001/Model Town")).get("latitude"));
        // Attendance entries sit under today's key with generated child keys, so the first value
        // is taken.
        Map<?, ?> punch = (Map<?, ?>) ((Map<?, ?>) read("Roles/SPO/1001/All Attendances/" + today())).values().iterator().next();
        // With no joint box ticked, jointWith is recorded as "self".
        assertEquals("Model Town|Dr Rafiq Clinic|Morning|74.3587|self", punch.get("plannedCPArea") + "|" + punch.get("plannedCPLocation") + "|" + punch.get("session") + "|" + punch.get("longitude") + "|" + punch.get("jointWith"));
        // The same punch also lands once in the national list and once in the team's list, giving
        // the three writes the test name counts.
        assertEquals(1, ((Map<?, ?>) read("National Attendances/" + today())).size());
        assertEquals(1, ((Map<?, ?>) read("TeamWise Attendances/Cardio Metabolic/" + today())).size());
    }

    @Test
    public void hybridPunchIsWrittenForEveryTaggedIdAndTeam() {
        // The hybrid person holds id 2000 with one team and id 31 with two teams; each id's role
        // type comes from IdsAndRoleTypes.
        seed("Hybrid People/H900", "{'Name':'Hina','Ids':{'2000':{'Cardio Metabolic':'Cardio Metabolic'},'31':{'Bone Care':'Bone Care','Child Care':'Child Care'}},"
                + "'IdsAndRoleTypes':{'2000':'AFM','31':'DFM'},'SPO':{'1001':'Asim'}}");
        seed("Roles/SPO/1001/CPs", "{'Model Town':'Dr Rafiq Clinic'}");
        MainDashboardActivity activity = dashboard("Hybrid", "H900", "Hina", "Hybrid Teams", "HybridDesignation", "AFM", "HybridOriginalDesignation", "AFM");
        locate(31.5204, 74.3587, false);
        openPunchScreen(activity);
        // A hybrid person's screen first lists the SPO to punch with, as "id - name".
        assertTrue(screen(activity), screen(activity).contains("1001 - Asim\nModel Town\nDr Rafiq Clinic\nSelect a Session\n"));

        punch(activity);
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen(activity), screen(activity).contains("CP Attendance on Dr Rafiq Clinic for Morning session has been punched successfully."));
        // One record per tagged team: one under the AFM id and two under the DFM id, making three
        // in the national list.
        assertEquals(1, ((Map<?, ?>) read("Roles/AFM/2000/All Attendances/" + today())).size());
        assertEquals(2, ((Map<?, ?>) read("Roles/DFM/31/All Attendances/" + today())).size());
        assertEquals(3, ((Map<?, ?>) read("National Attendances/" + today())).size());
        // Each team's list gets a record whose roleTeam names that team.
        for (String team : new String[]{"Cardio Metabolic", "Bone Care", "Child Care"}) {
            Map<?, ?> punch = (Map<?, ?>) ((Map<?, ?>) read("TeamWise Attendances/" + team + "/" + today())).values().iterator().next();
            assertEquals(team, punch.get("roleTeam"));
        }
    }

    @Test
    public void sfeAddsAnAreaAndPunchesAttendanceOnIt() {
        MainDashboardActivity activity = dashboard("SFE", "SFE1", "Sana", "Sales Force Effectiveness");
        tap(activity, "Add CP");
        ((EditText) activity.findViewById(R.id.et_area)).setText(" Gulberg ");
        activity.findViewById(R.id.btn_add).performClick();
        TestHost.idle();
        // The confirmation already shows the area trimmed of its spaces.
        assertTrue(screen(activity), screen(activity).contains("Are you sure you want to add Area: Gulberg?"));
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen(activity), screen(activity).contains("CP has been added successfully"));
        // The area is stored trimmed, under a generated key.
        assertEquals("[Gulberg]", ((Map<?, ?>) read("SFE Members/Areas")).values().toString());
        // Dismisses the success dialog; Back then returns to the dashboard.
        press(DialogInterface.BUTTON_POSITIVE);
        activity.onBackPressed();
        TestHost.idle();

        locate(31.5204, 74.3587, false);
        openPunchScreen(activity);
        // SFE punches on an area alone, with no CP name line.
        assertTrue(screen(activity), screen(activity).contains("Gulberg\nSelect a Session\n"));
        ((CheckBox) activity.findViewById(R.id.checkbox_AFM)).setChecked(true);
        ((CheckBox) activity.findViewById(R.id.checkbox_ZSM)).setChecked(true);
        punch(activity);
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen(activity), screen(activity).contains("CP Attendance on Gulberg for Morning session has been punched successfully."));
        Map<?, ?> punch = (Map<?, ?>) ((Map<?, ?>) read("SFE Members/SFE1/All Attendances/" + today())).values().iterator().next();
        // Ticked joint boxes are recorded lowercase and comma-joined. The system location is the
        // shadow Geocoder's address line.
        assertEquals("Gulberg|Model Town, Lahore|afm,zsm", punch.get("plannedCPArea") + "|" + punch.get("cpLocationTakenBySystem") + "|" + punch.get("jointWith"));
        assertEquals(1, ((Map<?, ?>) read("National Attendances/" + today())).size());
        assertEquals(1, ((Map<?, ?>) read("TeamWise Attendances/Sales Force Effectiveness/" + today())).size());
    }

    /**
     * A hybrid person with one tagged AFM id, whose single SPO has no CPs unless a test seeds
     * them.
     */
    static final String HINA = "{'Name':'Hina','Ids':{'2000':{'Cardio Metabolic':'Cardio Metabolic'}},'IdsAndRoleTypes':{'2000':'AFM'},'SPO':{'1001':'Asim'}}";

    static MainDashboardActivity hina() {
        return dashboard("Hybrid", "H900", "Hina", "Hybrid Teams", "HybridDesignation", "AFM", "HybridOriginalDesignation", "AFM");
    }

    @Test
    public void aHybridPersonAndAManagerWhoseSPOsHaveNoCPsGetTheMessageAndNoPunchingForm() {
        seed("Hybrid People/H900", HINA);
        // The AFM's SPO list names one SPO, and that SPO has no CPs seeded.
        seed("Roles/AFM/2000/SPO", "{'1001':'Asim'}");
        seed("Sync before 2025", "{'2000':'01-12-2024 10:00:00'}");
        locate(31.5204, 74.3587, false);
        // The same check runs for a hybrid person and for a plain AFM with the same SPO.
        noCPsAndNoForm(hina());
        noCPsAndNoForm(dashboard("AFM", "2000", "Amir", "Cardio Metabolic"));
    }

    static void noCPsAndNoForm(MainDashboardActivity activity) {
        tap(activity, "Daily CP Execution");
        // The message appears once the screen finds no CPs for any listed SPO.
        assertTrue(waitFor(() -> screen(activity).contains("None of your SPOs has been allotted any CPs as yet")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // past the 4-second wait for the SPOs' CPs
        // The message must survive the screen's later timer rather than being replaced.
        assertTrue(screen(activity), screen(activity).contains("None of your SPOs has been allotted any CPs as yet"));
        assertFalse(activity.findViewById(R.id.cl_punchingLayout).isShown()); // a punch would read a null area
    }

    /** Punches, leaves the success dialog for the dashboard and comes back (Back) to the same punch screen. */
    static void punchAndComeBack(MainDashboardActivity activity) {
        openPunchScreen(activity);
        punch(activity);
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen(activity), screen(activity).contains("has been punched successfully."));
        // The second OK dismisses the success dialog, which leaves the punch screen.
        press(DialogInterface.BUTTON_POSITIVE);
        activity.onBackPressed();
        TestHost.idle();
        // The test waits for the form to be visible again, or for an alert.
        assertTrue(waitFor(() -> activity.findViewById(R.id.cl_punchingLayout).isShown() || alert()));
    }

    @Test
    public void comingBackToTheSfeAndTheHybridPunchScreensListsEachAreaAndSPOOnce() {
        seed("SFE Members/Areas", "{'a1':'Gulberg'}");
        seed("Hybrid People/H900", HINA);
        seed("Roles/SPO/1001/CPs", "{'Model Town':'Dr Rafiq Clinic'}");
        locate(31.5204, 74.3587, false);
        MainDashboardActivity sfe = dashboard("SFE", "SFE1", "Sana", "Sales Force Effectiveness");
        punchAndComeBack(sfe);
        // After the round trip there is one area in the spinner, so reloading does not append a
        // duplicate.
        assertEquals(1, ((Spinner) sfe.findViewById(R.id.spinner_area)).getCount());
        MainDashboardActivity hybrid = hina();
        punchAndComeBack(hybrid);
        // Likewise, reopening the hybrid screen lists the SPO only once.
        assertEquals(1, ((Spinner) hybrid.findViewById(R.id.spinner_mySPOs)).getCount());
    }

    @Test
    public void leavingThePunchScreenWhileItWaitsForAFixLeavesNoTimerBehind() {
        seed("Roles/SPO/1001/CPs", "{'Model Town':'Dr Rafiq Clinic'}");
        seed("Sync before 2025", "{'1001':'01-12-2024 10:00:00'}");
        seed("SFE Members/Areas", "{'a1':'Gulberg'}");
        seed("Hybrid People/H900", HINA);
        // Each role has data to load, so only the missing fix keeps its screen waiting.
        leaveWhileWaitingForAFix(dashboard("SPO", "1001", "Asim", "Cardio Metabolic"), "Daily CP Execution");
        leaveWhileWaitingForAFix(dashboard("SFE", "SFE1", "Sana", "Sales Force Effectiveness"), "CP Attendance");
        leaveWhileWaitingForAFix(hina(), "Daily CP Execution");
    }

    static void leaveWhileWaitingForAFix(MainDashboardActivity activity, String tile) {
        tap(activity, tile); // no fix: the screen waits up to 10 s
        // Waits only for the layout to be attached, not shown, because the screen is still waiting
        // for a fix.
        assertTrue(waitFor(() -> activity.findViewById(R.id.cl_punchingLayout) != null));
        activity.onBackPressed();
        TestHost.idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11)); // a timer left behind would build its dialog on no context
        // After Back, the punch screen's layout is gone from the activity.
        assertEquals(null, activity.findViewById(R.id.cl_punchingLayout));
    }

    /**
     * One structure-sheet row linking SPO 1001 to AFM 2000, DFM 31 and ZSM 180 in one team. Tests
     * derive other rows from it by text replacement.
     */
    static final String ROW = "{'ZSMId':'180','ZSMName':'Zafar','DFMId':'31','SMBase':'Lahore','DFMName':'Danish','AFMId':'2000','AFMName':'Amir-LHR',"
            + "'SPOId':'1001','SPOName':'Asim Khan-LHR','TeamName':'Family Health Care'}";

    /** Opens the screen with these session hours and answers what it says. */
    static String sessionOffered(MainDashboardActivity activity, String hours) {
        // The hours are seeded before the screen opens, because they are read as it loads.
        seed("Time-barred-cp", hours);
        openPunchScreen(activity);
        // With an alert up, returns the screen text from its "|dialog|" marker onward, which is
        // the dialog's part. Otherwise returns the session at spinner position 1.
        String said = alert() ? screen(activity).substring(screen(activity).indexOf("|dialog|")) : "" + ((Spinner) activity.findViewById(R.id.spinner_session)).getItemAtPosition(1);
        // Closes whichever outcome appeared, so the next call starts from the dashboard.
        if (alert()) {
            press(DialogInterface.BUTTON_POSITIVE);
        } else {
            activity.onBackPressed();
            TestHost.idle();
        }
        return said;
    }

    @Test
    public void onlyTheSessionWhoseHoursHoldNowIsOffered() {
        seed("Roles/SPO/1001/CPs", "{'Model Town':'Dr Rafiq Clinic'}");
        seed("Sync before 2025", "{'1001':'01-12-2024 10:00:00'}");
        MainDashboardActivity activity = dashboard("SPO", "1001", "Asim", "Cardio Metabolic");
        locate(31.5204, 74.3587, false);
        // At about 10:00, a Morning window that starts at 10:30 has not begun.
        assertTrue(sessionOffered(activity, "{'Morning start time':'10:30','Morning end time':'13:00','Evening start time':'16:00','Evening end time':'21:00'}")
                .contains("You are early in time to be eligible to punch Morning CP"));
        // Morning ended at 09:00 and Evening starts at 16:00, so both parts of the message apply.
        assertTrue(sessionOffered(activity, "{'Morning start time':'08:00','Morning end time':'09:00','Evening start time':'16:00','Evening end time':'21:00'}")
                .contains("Morning CP-Punching time limit exceeded. You are early in time to be eligible to punch Evening CP"));
        // Evening from 09:00 to 21:00 holds at 10:00, so Evening is the session offered.
        assertEquals("Evening", sessionOffered(activity, "{'Morning start time':'08:00','Morning end time':'09:00','Evening start time':'09:00','Evening end time':'21:00'}"));
        // Evening ended at 09:30, so the screen reports it as too late.
        assertTrue(sessionOffered(activity, "{'Morning start time':'08:00','Morning end time':'09:00','Evening start time':'09:00','Evening end time':'09:30'}")
                .contains("Evening CP-Punching time limit exceeded. You are late in time to be eligible to punch Evening CP"));
    }

    @Test
    public void aManagersLaterPunchMustBeWithin500MetresOfTheAreasFirst() {
        // The AFM's two SPOs show that the screen picks the SPO with CPs.
        seed("Roles/AFM/2000/SPO", "{'1001':'Asim','1002':'Bilal'}");
        seed("Roles/SPO/1001/CPs", "{'Model Town':'Dr Rafiq Clinic'}");
        seed("Sync before 2025", "{'2000':'01-12-2024 10:00:00'}");
        // The area's first punch is already recorded; later punches are measured against this
        // point.
        seed("All Coordinates/2000/Model Town", "{'latitude':'31.5204','longitude':'74.3587'}");
        MainDashboardActivity activity = dashboard("AFM", "2000", "Amir", "Cardio Metabolic");
        locate(31.5258, 74.3587, false); // about 600 m north
        openPunchScreen(activity);
        assertTrue(screen(activity), screen(activity).contains("1001 - Asim\nModel Town\nDr Rafiq Clinic\nSelect a Session\n"));
        punch(activity);
        // At about 600 m, the punch is refused with the radius alert instead of a confirmation.
        assertTrue(screen(activity), screen(activity).contains("RADIUS BREACH ALERT"));
        press(DialogInterface.BUTTON_POSITIVE);

        locate(31.524, 74.3587, false); // about 400 m north
        punch(activity);
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen(activity), screen(activity).contains("has been punched successfully."));
        // The area's stored first point is unchanged by the later punch.
        assertEquals("31.5204", ((Map<?, ?>) read("All Coordinates/2000/Model Town")).get("latitude"));
        Map<?, ?> punch = (Map<?, ?>) ((Map<?, ?>) read("Roles/AFM/2000/All Attendances/" + today())).values().iterator().next();
        // The attendance records the position of this punch, not the area's first point.
        assertEquals("31.524", punch.get("latitude"));
    }

    @Test
    public void anApprovedRequestForTheSessionBlocksThePunch() {
        seed("Roles/SPO/1001/CPs", "{'Model Town':'Dr Rafiq Clinic'}");
        seed("Sync before 2025", "{'1001':'01-12-2024 10:00:00'}");
        // Today's approved requests hold an Evening leave for this SPO and a Morning leave for
        // another id; neither blocks this SPO's Morning.
        seed("Approved CP Requests/Cardio Metabolic/" + today(), "{'Short Leave Evening':{'1001':{'roleID':'1001'}},'Sick Leave Morning':{'1002':{'roleID':'1002'}}}");
        MainDashboardActivity activity = dashboard("SPO", "1001", "Asim", "Cardio Metabolic");
        locate(31.5204, 74.3587, false);
        // Morning is still offered despite those requests.
        assertEquals("Morning", sessionOffered(activity, TIMES));

        // Adding this SPO under the Morning leave makes the same session ineligible.
        seed("Approved CP Requests/Cardio Metabolic/" + today() + "/Sick Leave Morning/1001", "{'roleID':'1001'}");
        assertTrue(sessionOffered(activity, TIMES).contains("CP Punching Ineligible\nYou have already availed \"Sick Leave Morning\". You are now ineligible to punch this CP"));
    }

    @Test
    public void withoutALocationOrWithAMockOneThereIsNoPunch() {
        seed("Roles/SPO/1001/CPs", "{'Model Town':'Dr Rafiq Clinic'}");
        seed("Sync before 2025", "{'1001':'01-12-2024 10:00:00'}");
        MainDashboardActivity activity = dashboard("SPO", "1001", "Asim", "Cardio Metabolic");
        // No locate call here, so after the screen's wait the location alert appears.
        assertTrue(sessionOffered(activity, TIMES).contains("Location UnRetrievable\nUnfortunately, your location is unable to be retrieved this time. Try Again."));
        // A mock fix is refused even though its coordinates are the usual ones.
        locate(31.5204, 74.3587, true);
        assertTrue(sessionOffered(activity, TIMES).contains("VPN or Mock/Fake Location Detected"));
    }

    @Test
    public void theCPTileAsksForASyncOnceAndSendsATaggedIdToItsHybridId() throws Exception {
        // The stored AFM id differs from the sheet row's 2000, so the test can see the sync
        // rewrite it.
        seed("Roles/SPO/1001", "{'spoName':'Asim','spoTeam':'Cardio Metabolic','afmID':'1999'}");
        // No sync record is seeded, so the tile must ask for a sync first.
        sheet("YOUR_STRUCTURE_SCRIPT_ID", "getItems", "[" + ROW + "]");
        MainDashboardActivity activity = dashboard("SPO", "1001", "Asim", "Cardio Metabolic");
        tap(activity, "Daily CP Execution");
        assertTrue(screen(activity), screen(activity).contains("Sync Data\nYour data will first be synced before punching the CP."));
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(DailyCPExecutionTest::alert);
        assertTrue(screen(activity), screen(activity).contains("Sync Successful\nThe data have been synced successfully. You need to log back into your app."));
        // The sync stamps the id's sync record with a day-month-year time.
        assertTrue(read("Sync before 2025/1001").toString().matches("\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d:\\d\\d"));
        // The AFM id now matches the sheet row's AFMId.
        assertEquals("2000", read("Roles/SPO/1001/afmID"));
        press(DialogInterface.BUTTON_POSITIVE);
        // OK on the success dialog starts LoginActivity, so the user logs back in.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        sheet("SCRIPT_ID_PLACEHOLDER", "getItemsForHybridManagers", "[" + HYBRID_ROW + "]");
        // A fresh dashboard after the sync; the gate now passes and the hybrid check runs.
        activity = dashboard("SPO", "1001", "Asim", "Cardio Metabolic");
        tap(activity, "Daily CP Execution");
        waitFor(DailyCPExecutionTest::alert);
        // The expected hybrid id is the row's HREmpId 900 with an H in front.
        assertTrue(screen(activity), screen(activity).contains("Your Id is tagged with Hybrid Id\nPlease log in with Hybrid Id to mark CP, it will reflect in all your individual Ids.\n\nHybrid Id: H900"));
    }

    static final String HYBRID_ROW;

    static {
        // Builds one hybrid-sheet row with twelve IdTeam/Team column pairs.
        StringBuilder row = new StringBuilder("{'HREmpId':'900','EmployeeName':'Hina Malik','Designation':'AFM','Deg':'AFM'");
        String[][] idsAndTeams = {{"2000", "Cardio Metabolic"}, {"1001", "Family Health Care"}};
        // Only pairs 1 and 2 are filled, with ids 2000 and 1001 and their teams; pairs 3 to 12 are
        // empty strings.
        for (int i = 1; i <= 12; i++) {
            row.append(",'IdTeam").append(i).append("':'").append(i <= 2 ? idsAndTeams[i - 1][0] : "").append("','Team").append(i).append("':'").append(i <= 2 ? idsAndTeams[i - 1][1] : "").append("'");
        }
        HYBRID_ROW = row.append("}").toString();
    }

    static void syncStructure(MainDashboardActivity activity) {
        // The sync icon, its confirmation, and then a wait for the result alert.
        activity.findViewById(R.id.iv_syncStructure).performClick();
        TestHost.idle();
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(DailyCPExecutionTest::alert);
    }

    @Test
    public void theSyncIconRewritesTheRolesNodeFromTheStructureSheetThenLogsOut() throws Exception {
        seed("Roles/SPO/1001", "{'spoName':'Asim','spoTeam':'Cardio Metabolic','afmID':'1999','spoPassword':'1001'}");
        // The row for SPO 1002 comes first, so the sync must pick the row whose SPO id matches the
        // logged-in id.
        sheet("YOUR_STRUCTURE_SCRIPT_ID", "getItems", "[" + ROW.replace("1001", "1002") + "," + ROW + "]");
        MainDashboardActivity activity = dashboard("SPO", "1001", "Asim", "Cardio Metabolic");
        syncStructure(activity);
        assertTrue(screen(activity), screen(activity).contains("Sync Successful\nThe data have been synced successfully. You need to log back into your app."));
        // Sorted for a stable comparison. The name loses its "-LHR" suffix, the sheet's team is
        // stored as FHC Promo, the ids come from the row, and the password the sheet lacks is
        // kept.
        assertEquals("{afmID=2000, dfmID=31, spoName=Asim Khan, spoPassword=1001, spoTeam=FHC Promo, zsmID=180}", new TreeMap<>((Map<?, ?>) read("Roles/SPO/1001")).toString());
        // This sync removes the id's sync record.
        assertEquals(null, read("Sync before 2025/1001"));
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void syncRebuildsAMarketingManagersTeamListAndAHybridPersonsIds() throws Exception {
        // A stale member that the sync must drop.
        seed("TeamsAndTheirActiveRoleIDs/FHC Promo", "{'77':{'id':'77','name':'Gone','status':'active'}}");
        // A second row in another team, with SPO 1003, must not join FHC Promo's list.
        sheet("YOUR_STRUCTURE_SCRIPT_ID", "getItems", "[" + ROW + "," + ROW.replace("Family Health Care", "Bone Care").replace("1001", "1003") + "]");
        MainDashboardActivity activity = dashboard("MARKETING MANAGER", "", "FHC Promo", "FHC Promo");
        syncStructure(activity);
        // No "log back" line follows the success message for this role.
        assertTrue(screen(activity), screen(activity).contains("Sync Successful\nThe data have been synced successfully.\n"));
        // The team list is rebuilt from the matching row's four ids; the stale member 77 is gone
        // and 1003 is absent.
        assertEquals("[1001, 180, 2000, 31]", new TreeSet<>(((Map<?, ?>) read("TeamsAndTheirActiveRoleIDs/FHC Promo")).keySet()).toString());
        assertEquals("Asim Khan-LHR", read("TeamsAndTheirActiveRoleIDs/FHC Promo/1001/name"));
        press(DialogInterface.BUTTON_POSITIVE);
        // No activity is started after OK; this role is not sent to log in again.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        sheet("YOUR_HYBRID_SCRIPT_ID", "getItemsForHybridManagers", "[" + HYBRID_ROW + "]");
        activity = dashboard("Hybrid", "H900", "Hina", "Hybrid Teams", "HybridDesignation", "AFM", "HybridOriginalDesignation", "AFM");
        syncStructure(activity);
        assertTrue(screen(activity), screen(activity).contains("Sync Successful"));
        Map<?, ?> hybrid = (Map<?, ?>) read("Hybrid People/H900");
        // Each tagged id from the hybrid row is stored with its team, and id 1001's team is stored
        // as FHC Promo.
        assertEquals("{1001={FHC Promo=FHC Promo}, 2000={Cardio Metabolic=Cardio Metabolic}}", new TreeMap<>((Map<?, ?>) hybrid.get("Ids")).toString());
        assertEquals("{1001=SPO, 2000=AFM}", new TreeMap<>((Map<?, ?>) hybrid.get("IdsAndRoleTypes")).toString());
        // Both sheet rows have AFMId 2000, so both of their SPOs are listed for the hybrid person.
        assertEquals("{1001=Asim Khan-LHR, 1003=Asim Khan-LHR}", new TreeMap<>((Map<?, ?>) hybrid.get("SPO")).toString());
        press(DialogInterface.BUTTON_POSITIVE);
        // Unlike the marketing manager, the hybrid person is sent back to LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
