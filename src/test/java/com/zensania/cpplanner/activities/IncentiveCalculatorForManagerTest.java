/*
 * Checks the manager's incentive calculator using sheet files and database seeds. The policy sheet
 * gives Ossin tiers 1..4 and cardio rates 5..7, and the target sheet holds three SPOs. Only the
 * SPOs seeded under the manager's role in the database count toward the team's target. Each test
 * signs in through TestHost.dashboard, opens the calculator from the dashboard tile with the
 * helpers of IncentiveCalculatorForSPOTest, and compares the visible texts and dialogs. The
 * expected amounts are 30 percent of what the SPO rates give on the summed team target.
 */
package com.zensania.cpplanner.activities;

import static com.zensania.cpplanner.TestHost.dashboard;
import static com.zensania.cpplanner.TestHost.screen;
import static com.zensania.cpplanner.activities.IncentiveCalculatorForSPOTest.SCRIPT;
import static com.zensania.cpplanner.activities.IncentiveCalculatorForSPOTest.backToTheDashboard;
import static com.zensania.cpplanner.activities.IncentiveCalculatorForSPOTest.calculator;
import static com.zensania.cpplanner.activities.IncentiveCalculatorForSPOTest.desired;
import static com.zensania.cpplanner.activities.IncentiveCalculatorForSPOTest.dialog;
import static com.zensania.cpplanner.activities.IncentiveCalculatorForSPOTest.policy;
import static com.zensania.cpplanner.activities.IncentiveCalculatorForSPOTest.sharesAPdf;
import static com.zensania.cpplanner.activities.IncentiveCalculatorForSPOTest.target;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.zensania.cpplanner.R;
import com.zensania.cpplanner.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Uses the same PdfDocument shadow as the SPO test, so the share icon can write a PDF in the host.
 */
@Config(shadows = IncentiveCalculatorForSPOTest.ShadowPdfDocument.class)
@RunWith(RobolectricTestRunner.class)
public class IncentiveCalculatorForManagerTest {

    @Before
    public void setUp() throws Exception {
        // Reset runs first, so the sheet files written next and the role seeded in each test start
        // from an empty database and folder.
        TestHost.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        // One policy row: tier1..tier4 are 1..4 and c1..c3 are 5..7.
        TestHost.sheet(SCRIPT, "getIncentivePolicy", "[" + policy("Ossin", 1, 2, 3, 4, 5, 6, 7) + "]");
        // SPO 1003 has a target of 900 but no test seeds it under a manager, so a team total of
        // 160 shows that it is left out.
        TestHost.sheet(SCRIPT, "getItems", "[" + target("1001", "Ossin", 100) + "," + target("1002", "Ossin", 60) + "," + target("1003", "Ossin", 900) + "]");
    }

    @Test
    public void managerSeesThirtyPercentOfTheIncentiveOfTheTeamsTargets() throws Exception {
        // Only 1001 and 1002 belong to manager 2000, giving a team target of 100 + 60 = 160.
        TestHost.seed("Roles/AFM/2000/SPO", "{\"1001\":\"Asim\",\"1002\":\"Bilal\"}");
        IncentiveCalculatorForManager activity = calculator(dashboard("AFM", "2000", "Haris", "Bone Care"), IncentiveCalculatorForManager.class);
        // the team's target 160; 30 % of 2 * 144, 3 * 160 and 4 * 168
        assertTrue(screen(activity), screen(activity).contains("Haris\nAFM - Bone Care\n2000\nossin\n100% achv.\n"));
        // 90 % of 160 is 144, and 0.3 * 2 * 144 = 86.40; 105 % is 168, and 0.3 * 4 * 168 = 201.60;
        // the 100 % level is 0.3 * 3 * 160 = 144.00.
        assertTrue(screen(activity), screen(activity).contains("\n160\n144.00\n90% achv.\n144\n86.40\n105% achv.\n168\n201.60\nYour desire\n0\n"));
        String team = dialog(activity, R.id.iv_info_manager);
        // The team dialog lists each seeded SPO as id - name, one per line.
        assertTrue(team, team.contains("30 PERCENT of the cumulative incentive of your 2 subsequent SPOs") && team.contains("1001 - Asim\n") && team.contains("1002 - Bilal\n"));
        assertTrue(dialog(activity, R.id.info_105PercentIncentive).contains("You will earn Rs. 201.60 approximately if you achieve 105 percent target for each unit."));
        // 150 of 160 is between 90 and 100 %: 30 % of 2 * 150
        assertEquals("You will earn approximately\nRs. 90\n You may achieve Rs. 201.60 incentive by achieving 105%", desired(activity, "150"));
        // 165 is between 100 and 105 %: 30 % of 3 * 165
        assertTrue(desired(activity, "165").startsWith("You will earn approximately\nRs. 148.5\n"));
        sharesAPdf(activity);
        backToTheDashboard(activity);
    }

    @Test
    public void aCardioManagerGetsThirtyPercentOfTheCRatesAndOneWithoutSposOrSheetIsSentBack() throws Exception {
        // The same two SPOs sit under a cardio manager, so the team target is again 160.
        TestHost.seed("Roles/DFM/31/SPO", "{\"1001\":\"Asim\",\"1002\":\"Bilal\"}");
        IncentiveCalculatorForManager cardio = calculator(dashboard("DFM", "31", "Haris", "Cardio Metabolic"), IncentiveCalculatorForManager.class);
        // 30 % of c2 * 152 and of c3 * 168; the target column shows 95 %
        assertTrue(screen(cardio), screen(cardio).contains("95% achv.\n"));
        // 95 % of 160 is 152, and 0.3 * 6 * 152 = 273.60; 105 % is 168, and 0.3 * 7 * 168 =
        // 352.80.
        assertTrue(screen(cardio), screen(cardio).contains("\n152\n273.60\n105% achv.\n168\n352.80\nYour desire\n0\n"));
        // 30 % of c1 on the units below 95 % and of c3 from 105 %
        assertTrue(desired(cardio, "151").startsWith("You will earn approximately\nRs. 226.5\n"));
        // 171 is past the 105 % level of 168, so 0.3 * 7 * 171 = 359.1; the 151 above stays below
        // 152 and gets 0.3 * 5 * 151 = 226.5.
        assertEquals("You will earn approximately\nRs. 359.1", desired(cardio, "171"));

        // Manager 2001 has nothing seeded under Roles, so the calculator answers with the no-SPOs
        // dialog instead of the table.
        IncentiveCalculatorForManager noTeam = calculator(dashboard("AFM", "2001", "Omar", "Bone Care"), IncentiveCalculatorForManager.class);
        assertTrue(screen(noTeam).endsWith("|dialog|No SPOs found\nYou don't have any SPOs added in your Team Under Me. You need to add them first to use the incentive calculator.\nOkay\n"));

        // A body that is not JSON rows makes the target fetch fail, and the calculator shows this
        // as a network issue.
        TestHost.sheet(SCRIPT, "getItems", "not rows");
        IncentiveCalculatorForManager unreachable = calculator(dashboard("DFM", "31", "Haris", "Cardio Metabolic"), IncentiveCalculatorForManager.class);
        assertTrue(screen(unreachable).endsWith("|dialog|Network issue\nNo response due to network issue, kindly check back\nOkay\n"));
    }

    @Test
    public void aBlankMonthInTheTargetSheetIsReportedInsteadOfCrashing() throws Exception {
        TestHost.seed("Roles/AFM/2000/SPO", "{\"1001\":\"Asim\"}");
        // target() writes the same value in all twelve months; replacing march's 100 with an empty
        // string leaves one blank month in the only row.
        TestHost.sheet(SCRIPT, "getItems", "[" + target("1001", "Ossin", 100).replace("\"march\":\"100\"", "\"march\":\"\"") + "]");
        IncentiveCalculatorForManager activity = calculator(dashboard("AFM", "2000", "Haris", "Bone Care"), IncentiveCalculatorForManager.class);
        // calculator() stops waiting once an Okay dialog shows, so the error dialog ends the
        // screen's texts.
        assertTrue(screen(activity), screen(activity).endsWith("|dialog|Data issue\nThe targets could not be read, kindly check back\nOkay\n"));
    }
}
