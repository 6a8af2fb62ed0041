/*
 * Tests punching attendance for today's planned CP. The OneAddress shadow replaces
 * Geocoder.getFromLocation so any coordinates give one fixed address line. setUp runs
 * CPPlanFlowTest's setup and nulls the static fix held by LocationService, so no earlier location
 * carries over. The first test grants fine location, starts the service, feeds it one GPS fix,
 * plans a Morning CP for day(0) and punches it, then checks the stored record and that a second
 * punch is refused. The second test plans only for day(1), leaving nothing to punch today.
 */
package com.zensania.cpplanner.fragments;

import static com.zensania.cpplanner.TestHost.read;
import static com.zensania.cpplanner.TestHost.screen;
import static com.zensania.cpplanner.TestHost.tap;
import static com.zensania.cpplanner.fragments.CPPlanFlowTest.day;
import static com.zensania.cpplanner.fragments.CPPlanFlowTest.plan;
import static com.zensania.cpplanner.fragments.LeaveRequestFragmentTest.TODAY;
import static com.zensania.cpplanner.fragments.LeaveRequestFragmentTest.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.zensania.cpplanner.TestHost;
import com.zensania.cpplanner.R;
import com.zensania.cpplanner.activities.MainDashboardActivity;
import com.zensania.cpplanner.services.LocationService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlannedCPExecutionFragmentTest.OneAddress.class)
public class PlannedCPExecutionFragmentTest {

    /** The geocoder of a device that knows the place. */
    @Implements(Geocoder.class)
    public static class OneAddress {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.getDefault());
            address.setAddressLine(0, "Main Boulevard, Gulberg");
            return Collections.singletonList(address);
        }
    }

    @Before
    public void setUp() {
        new CPPlanFlowTest().setUp();
        // Chained assignment: both latitude and longitude become null.
        LocationService.currentLocationLatitude = LocationService.currentLocationLongitude = null;
        LocationService.currentLocation = null;
    }

    @Test
    public void todaysPlannedCPIsPunchedAtTheDevicesPlace() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The service is created and started before the fix is simulated, so it is running when
        // the fix is delivered.
        Robolectric.buildService(LocationService.class).create().startCommand(0, 0);
        // The coordinates 31.5 and 74.3 come back later as the stored record's latitude and
        // longitude.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.5);
        fix.setLongitude(74.3);
        fix.setTime(System.currentTimeMillis());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(fix);
        // Runs pending work so the simulated fix is handled before any screen reads the location.
        TestHost.idle();

        MainDashboardActivity spo = LeaveRequestFragmentTest.spo();
        tap(spo, "Plan a CP");
        plan(spo, day(0), "Morning");
        tap(spo, "Planned CP Execution");
        // The planned card lists today's date, the area, the CP name and the session of the plan
        // just made.
        assertTrue(screen(spo).contains(TODAY + "\nGulberg\nDr Ali Clinic\nMorning"));
        spo.findViewById(R.id.btn_punchAttendance).performClick();
        // Confirms the punch in the dialog that the button opens.
        press(DialogInterface.BUTTON_POSITIVE);

        assertTrue(screen(spo).contains("CP Attendance on Dr Ali Clinic for Morning session has been punched successfully."));
        assertTrue(screen(spo).contains("All planned CPs for today's date have been executed"));
        Map<String, Object> punched = (Map) read("Roles/SPO/1001/All Attendances/1");
        // Joined with '|' so that one comparison shows every field: the address line from
        // OneAddress, the fix's coordinates, and the plan's CP, session and today's date.
        assertEquals("Main Boulevard, Gulberg|31.5|74.3|Dr Ali Clinic|Morning|" + TODAY, punched.get("cpLocationTakenBySystem") + "|" + punched.get("latitude") + "|"
                + punched.get("longitude") + "|" + punched.get("plannedCPLocation") + "|" + punched.get("session") + "|" + punched.get("dateOfPunching"));
        // The same record is mirrored under the national node, keyed by date and session, and
        // under the overall list.
        assertEquals(punched, read("National Attendances/SPO/1001/Planned Attendances/" + TODAY + "/Morning"));
        assertEquals(punched, read("Overall Attendances/1"));

        // Dismisses the success dialog before the screen is opened again.
        press(DialogInterface.BUTTON_POSITIVE);
        tap(spo, "Planned CP Execution");
        // The Morning session is now punched, so the second visit is refused.
        assertTrue(screen(spo).contains("You have already punched CP for Morning session for today's date"));
    }

    @Test
    public void withoutAPlanForTodayThereIsNothingToPunch() {
        MainDashboardActivity spo = LeaveRequestFragmentTest.spo();
        tap(spo, "Plan a CP");
        plan(spo, day(1), "Morning");
        tap(spo, "Planned CP Execution");
        // The only plan is for day(1), not today's day(0), so today has nothing to punch.
        assertTrue(screen(spo).contains("You don't have any planned CP for today's date"));
    }
}
