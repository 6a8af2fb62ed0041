/*
 * Builds dashboards for chosen roles through TestHost and checks what the dashboard offers and
 * opens. One test taps a drawer entry and a tile and checks which fragment fills fragmentPlace,
 * including a return through the back press. The other compares each role's drawer entries and
 * checks that logging out of a hybrid account refills the username but not a password left in
 * preferences by another user. The drawer helper reads the adapter's data list, so the comparison
 * does not depend on which rows are laid out.
 */
package com.zensania.cpplanner.activities;

import static com.zensania.cpplanner.TestHost.dashboard;
import static com.zensania.cpplanner.TestHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.zensania.cpplanner.R;
import com.zensania.cpplanner.TestHost;
import com.zensania.cpplanner.adapters.MainDashboardFragmentRecyclerAdapter;
import com.zensania.cpplanner.classes.MainDashboardFragmentData;
import com.zensania.cpplanner.fragments.AllPlannedCPFragment;
import com.zensania.cpplanner.fragments.MainDashboardFragment;
import com.zensania.cpplanner.fragments.MyManagerIDFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainDashboardActivityTest {

    @Before
    public void setUp() {
        TestHost.reset();
    }

    @Test
    public void drawerOpensWhatTheSwitchOpensAndTheScreensNoTileOpens() {
        // Location permission is granted first because the dashboard is expected to start
        // LocationService, checked just below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        MainDashboardActivity activity = dashboard("SPO", "1001", "Asim", "Cardio Metabolic", "afmID", "2000");
        // The dashboard opens on MainDashboardFragment with the toolbar titled "Main Dashboard".
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentPlace) instanceof MainDashboardFragment);
        assertEquals("Main Dashboard", MainDashboardActivity.toolbar.getTitle().toString());
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("com.zensania.cpplanner.services.LocationService", service.getComponent().getClassName());

        // "My Manager ID" is an SPO drawer entry (see the next test), while "Plan a CP" below is a
        // tile, so both ways of opening a screen are exercised.
        tap(activity, "My Manager ID");
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentPlace) instanceof MyManagerIDFragment);
        // The back press pops the entry's fragment and brings MainDashboardFragment back; idle
        // runs the pending fragment transaction.
        activity.onBackPressed();
        TestHost.idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentPlace) instanceof MainDashboardFragment);

        tap(activity, "Plan a CP");
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentPlace) instanceof AllPlannedCPFragment);
    }

    @Test
    public void eachRoleIsOfferedOnlyTheScreensItsCodeServesAndLogOutKeepsNoEarlierPassword() {
        // The exact list in order: adding, dropping or reordering an SPO drawer entry breaks this
        // assertion.
        assertEquals("[My Requests, Attendance History, Sugar Check-Up Camp, Change of Name, Add Upcountry CP, Performance Feedback Score, "
                + "My Detailing Evaluation Score, My Manager ID]", drawer(dashboard("SPO", "1001", "Asim", "Cardio Metabolic")));
        assertEquals("[Quiz Leader board]", drawer(dashboard("BOSS", "", "Boss", "BOSS")));

        // an SPO signed in on this device earlier
        RuntimeEnvironment.getApplication().getSharedPreferences("roleData", Context.MODE_PRIVATE).edit().putString("password", "Child Care").commit();
        MainDashboardActivity hybrid = dashboard("Hybrid", "H900", "Hina", "Hybrid Teams", "HybridDesignation", "SPO");
        // A hybrid user is expected to have no drawer entries at all.
        assertEquals("[]", drawer(hybrid));
        tap(hybrid, "Log out");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(hybrid).getNextStartedActivity()).setup().get();
        // After logout the form holds the hybrid ID but an empty password, not the stored "Child
        // Care".
        assertEquals("H900", ((EditText) login.findViewById(R.id.et_username)).getText().toString());
        assertEquals("", ((EditText) login.findViewById(R.id.et_password)).getText().toString());
    }

    private static String drawer(MainDashboardActivity activity) {
        List<String> names = new ArrayList<>();
        RecyclerView drawer = activity.findViewById(R.id.rv_drawer);
        // The adapter's mainDashboardDataList is read directly, so entries count even when no row
        // view exists.
        for (MainDashboardFragmentData item : ((MainDashboardFragmentRecyclerAdapter) drawer.getAdapter()).mainDashboardDataList) {
            names.add(item.getFeatureName());
        }
        return names.toString();
    }
}
