/*
 * Opens the circle menu from an SPO dashboard and checks the toasts its child buttons and its
 * centre raise. Clicking a child shows the child's title, and clicking the centre shows how many
 * children are selected. Toasts are collected by click order.
 */
package com.zensania.cpplanner.fragments;

import static com.zensania.cpplanner.TestHost.dashboard;
import static com.zensania.cpplanner.TestHost.tap;
import static com.zensania.cpplanner.fragments.SugarCampPlanningFragmentTest.current;
import static org.junit.Assert.assertEquals;

import com.imangazaliev.circlemenu.CircleMenu;
import com.zensania.cpplanner.R;
import com.zensania.cpplanner.TestHost;
import com.zensania.cpplanner.activities.MainDashboardActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CircleMenuFragmentTest {

    @Before
    public void setUp() {
        // Starts each test from a reset host, so no earlier dashboard or data affects the menu.
        TestHost.reset();
    }

    @Test
    public void eachButtonNamesItselfAndTheCentreCountsTheSelectedOnes() {
        MainDashboardActivity activity = dashboard("SPO", "1001", "Asim", "Cardio Metabolic", "afmID", "2000");
        tap(activity, "Circle Menu");
        CircleMenu menu = current(activity).findViewById(R.id.circle_menu_multiple_border);
        StringBuilder toasts = new StringBuilder();
        // Clicks every child once, in layout order, appending each latest toast. Afterwards all
        // four are selected.
        for (int i = 0; i < menu.getChildCount(); i++) {
            menu.getChildAt(i).performClick();
            toasts.append(ShadowToast.getTextOfLatestToast()).append('|');
        }
        assertEquals("Planned CP Execution|NatoDevil|History|Plan a CP|", toasts.toString());
        // Clicking child 1 a second time leaves three selected. The next centre click reports 3,
        // and a second centre click reports 0, so the first centre click also cleared the
        // selection.
        menu.getChildAt(1).performClick();
        menu.performClick();
        assertEquals("3", ShadowToast.getTextOfLatestToast());
        menu.performClick();
        assertEquals("0", ShadowToast.getTextOfLatestToast());
    }
}
