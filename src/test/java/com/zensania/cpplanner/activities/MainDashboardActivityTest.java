package com.zensania.cpplanner.activities;

import static com.zensania.cpplanner.TestHost.dashboard;
import static com.zensania.cpplanner.TestHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zensania.cpplanner.R;
import com.zensania.cpplanner.TestHost;
import com.zensania.cpplanner.fragments.AllPlannedCPFragment;
import com.zensania.cpplanner.fragments.MainDashboardFragment;
import com.zensania.cpplanner.fragments.MyManagerIDFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainDashboardActivityTest {

    @Before
    public void setUp() {
        TestHost.reset();
    }

    @Test
    public void drawerOpensWhatTheSwitchOpensAndTheScreensNoTileOpens() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        MainDashboardActivity activity = dashboard("SPO", "1001", "Asim", "Cardio Metabolic", "afmID", "2000");
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentPlace) instanceof MainDashboardFragment);
        assertEquals("Main Dashboard", MainDashboardActivity.toolbar.getTitle().toString());
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("com.zensania.cpplanner.services.LocationService", service.getComponent().getClassName());

        tap(activity, "My Manager ID");
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentPlace) instanceof MyManagerIDFragment);
        activity.onBackPressed();
        TestHost.idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentPlace) instanceof MainDashboardFragment);

        tap(activity, "Plan a CP");
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentPlace) instanceof AllPlannedCPFragment);
    }
}
