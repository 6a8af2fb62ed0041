/*
 * Drives the login screen under Robolectric against a seeded test database and checks which
 * dashboard each kind of user reaches. The signIn helper clears the kept-login preference, fills
 * both fields, drops any activity intents already queued and clicks login. dashboardAfter then
 * takes the one intent that sign-in queued, builds the dashboard from it and returns its tile and
 * drawer texts for the assertions. Because MainDashboardActivity keeps the signed-in role in
 * static fields, each test reads those fields right after the sign-in it cares about.
 * TestHost.reset runs before every test, so seeded records never carry over between tests.
 */
package com.zensania.cpplanner.activities;

import static com.zensania.cpplanner.TestHost.db;
import static com.zensania.cpplanner.TestHost.idle;
import static com.zensania.cpplanner.TestHost.read;
import static com.zensania.cpplanner.TestHost.seed;
import static com.zensania.cpplanner.TestHost.texts;
import static com.zensania.cpplanner.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.zensania.cpplanner.R;
import com.zensania.cpplanner.TestHost;

import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() {
        // Clears whatever TestHost holds from an earlier test, so each test starts from only what
        // it seeds itself.
        TestHost.reset();
    }

    /** Signs in from a login screen opened while nobody is kept logged in. */
    static LoginActivity signIn(String username, String password) {
        // A successful sign-in keeps the device logged in, and a LoginActivity built in that state
        // finishes at once (see the keep-me-logged-in test), so the preference is cleared first to
        // keep the form on screen.
        RuntimeEnvironment.getApplication().getSharedPreferences("KeepMeLoggedIn", Context.MODE_PRIVATE).edit().clear().commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText(username);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        // getNextStartedActivity pops one intent per call, so looping until null empties the queue
        // and leaves only what the click below starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // what earlier screens started is not this sign-in's
        }
        login.findViewById(R.id.btn_login).performClick();
        // The click's work and its database callbacks are posted to the main looper; this runs
        // everything due within one second before the caller inspects the screen.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        return login;
    }

    /** The dashboard that the sign-in opened, with its tiles and drawer shown. */
    static String dashboardAfter(LoginActivity login) {
        // Fails with "no dashboard started" when the sign-in was refused, because a refused
        // sign-in queues no intent.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertNotNull("no dashboard started", next);
        assertEquals(MainDashboardActivity.class.getName(), next.getComponent().getClassName());
        // Building the dashboard from the same intent hands it whatever extras the login screen
        // put there.
        MainDashboardActivity dashboard = Robolectric.buildActivity(MainDashboardActivity.class, next).setup().get();
        idle();
        // Tile texts and drawer texts are joined with a "|drawer|" marker, so a single contains
        // call can look for a label in either place.
        return texts(dashboard.findViewById(R.id.recyclerviewTeams)) + "|drawer|" + texts(dashboard.findViewById(R.id.lv_drawerOther));
    }

    /**
     * Idles first so that messages posted after the click are on screen, then gathers every text
     * under the window's decor view.
     */
    static String screen(android.app.Activity activity) {
        idle();
        return texts(activity.getWindow().getDecorView());
    }

    @Test
    public void salesForceSignInFindsTheRoleOfTheIdAndShowsItsDashboard() {
        // Each pair is a role and an ID; the role's lowercase form prefixes every field name, so
        // SPO 1001 is stored with spoPassword "pw1001", spoID, spoName and spoTeam.
        String[][] people = {{"SPO", "1001"}, {"AFM", "2000"}, {"DFM", "31"}, {"ZSM", "180"}};
        for (String[] person : people) {
            String role = person[0].toLowerCase();
            seed("Roles/" + person[0] + "/" + person[1], "{\"" + role + "Password\":\"pw" + person[1] + "\",\"" + role + "ID\":\"" + person[1]
                    + "\",\"" + role + "Name\":\"Name " + person[1] + "\",\"" + role + "Team\":\"Cardio Metabolic\",\"employeeStatus\":\"active\"}");
        }
        for (String[] person : people) {
            // The password is "pw" plus the ID, the same value seeded above.
            String dashboard = dashboardAfter(signIn(person[1], "pw" + person[1]));
            // roleType and roleName are static, so each pass of the loop overwrites what the
            // previous sign-in left.
            assertEquals(person[0], MainDashboardActivity.roleType);
            assertEquals("Name " + person[1], MainDashboardActivity.roleName);
            assertTrue(dashboard, dashboard.contains("Daily CP Execution"));
            // assertEquals on booleans: only an SPO is expected to lack "Team Under Me", and every
            // other role must show it.
            assertEquals(dashboard, !person[0].equals("SPO"), dashboard.contains("Team Under Me"));
            assertTrue(dashboard, dashboard.contains("Plan a CP"));
            assertEquals(dashboard, !person[0].equals("SPO"), dashboard.contains("Plans for Approval"));
        }
        // Checked once after the loop, so it reflects the last sign-in (ZSM 180); all four records
        // share the team, so the expected value is the same either way.
        SharedPreferencesCheck.roleData("roleTeam", "Cardio Metabolic");
    }

    @Test
    public void managementSignsInWithTheTeamAsPassword() {
        // Nothing is seeded in this test: a management user types the same text as username and
        // password, and "Boss" signs in as role BOSS.
        String boss = dashboardAfter(signIn("Boss", "Boss"));
        assertEquals("BOSS", MainDashboardActivity.roleType);
        assertTrue(boss, boss.contains("CP\nAttendance"));
        // A team name used as both fields signs in as MARKETING MANAGER, with that name kept as
        // roleTeam.
        String teamLead = dashboardAfter(signIn("Gut & Brain Care", "Gut & Brain Care"));
        assertEquals("MARKETING MANAGER", MainDashboardActivity.roleType);
        assertEquals("Gut & Brain Care", MainDashboardActivity.roleTeam);
        assertTrue(teamLead, teamLead.contains("Figurative Summary") && teamLead.contains("My Team"));

        // The password comparison is case sensitive, so "boss" is refused for "Boss" and no
        // activity is started.
        LoginActivity wrong = signIn("Boss", "boss");
        assertNull(shadowOf(wrong).getNextStartedActivity());
        assertTrue(screen(wrong).contains("You have entered wrong password."));
        assertTrue(screen(signIn("Nobody Here", "x")).contains("This username is not registered with us."));
    }

    @Test
    public void hybridPersonSignsInWithTheirIdsAndTeams() {
        // A hybrid record maps each extra ID to a map keyed by team, and Teams lists every team
        // the person covers.
        seed("Hybrid People/H77", "{\"Password\":\"hp\",\"Designation\":\"AFM\",\"Original Designation\":\"AFM Cardio\",\"Id\":\"H77\",\"Name\":\"Hina\","
                + "\"Ids\":{\"2010\":{\"Cardio Metabolic\":\"x\"},\"2020\":{\"CNS Focus\":\"x\"}},\"Teams\":{\"Cardio Metabolic\":\"x\",\"CNS Focus\":\"x\"}}");
        LoginActivity login = signIn("H77", "hp");
        String dashboard = dashboardAfter(login);
        assertEquals("Hybrid", MainDashboardActivity.roleType);
        // The team "CNS Focus" seeded for ID 2020 is expected back as plain "CNS".
        assertEquals("CNS", MainDashboardActivity.hybridIdsAndTheirTeams.get("2020"));
        assertEquals(2, MainDashboardActivity.hybridTeamsList.size());
        assertTrue(dashboard, dashboard.contains("Team Under Me") && dashboard.contains("Summary For the Day"));
        // A hybrid user who gets the password wrong sees a different message from the sales-force
        // one above.
        assertTrue(screen(signIn("H77", "wrong")).contains("Wrong password entered."));
    }

    @Test
    public void sfeMemberSignsInAndGetsTheCPAttendanceTile() {
        seed("SFE Members/SFE5", "{\"password\":\"s5\",\"name\":\"Sana\"}");
        String dashboard = dashboardAfter(signIn("SFE5", "s5"));
        assertEquals("SFE", MainDashboardActivity.roleType);
        assertEquals("Sales Force Effectiveness", MainDashboardActivity.roleTeam);
        assertTrue(dashboard, dashboard.contains("CP Attendance") && dashboard.contains("Add CP"));
        assertTrue(screen(signIn("SFE6", "s5")).contains("This username is not registered with us"));
    }

    @Test
    public void hybridAndSfeUserNamesWithADotAreNotRegistered() {
        // Realtime Database keys may not contain '.', and both names are expected to end at the
        // not-registered message with no screen started.
        for (String userName : new String[]{"H12.5", "SFE.1"}) {
            LoginActivity login = signIn(userName, "x");
            assertNull(shadowOf(login).getNextStartedActivity());
            assertTrue(userName, screen(login).contains("This username is not registered with us"));
        }
    }

    @Test
    public void hybridSheetRowWithTwoIdsOfOneTeamWritesBothIds() throws Exception {
        StringBuilder row = new StringBuilder("{\"HREmpId\":\"500\",\"EmployeeName\":\"Hamid\",\"Designation\":\"AFM Cardio\",\"Deg\":\"AFM\"");
        // Builds the sheet's twelve IdTeam/Team column pairs; j=1 gives IdTeam1 "2010" with Team1
        // "Cardio Metabolic", j=2 gives 2011 with the same team, and j=3 to 12 give empty strings
        // for both columns.
        for (int j = 1; j <= 12; j++) {
            String id = j == 1 ? "2010" : j == 2 ? "2011" : "";
            row.append(",\"IdTeam").append(j).append("\":\"").append(id).append("\",\"Team").append(j).append("\":\"").append(id.isEmpty() ? "" : "Cardio Metabolic").append('"');
        }
        // Supplies this single row as the sheet's answer to the getItemsForHybridManagers request.
        TestHost.sheet("<hybrid-script-id>", "getItemsForHybridManagers", "[" + row + "}]");
        // H500 is not in the database, so this sign-in triggers the registration from the sheet;
        // its own outcome is not checked.
        signIn("H500", "x");
        // The write happens asynchronously, so waitFor polls until the Ids node exists.
        assertTrue(waitFor(() -> read("Hybrid People/H500/Ids") != null));
        // Two IDs sharing one team must both be kept, each mapping the team name to itself.
        assertEquals(Map.of("2010", Map.of("Cardio Metabolic", "Cardio Metabolic"), "2011", Map.of("Cardio Metabolic", "Cardio Metabolic")),
                read("Hybrid People/H500/Ids"));
    }

    @Test
    public void wrongPasswordBlockedIdAndEmptyFieldsAreRefused() {
        seed("Roles/SPO/1002", "{\"spoPassword\":\"right\",\"spoID\":\"1002\",\"spoName\":\"B\",\"spoTeam\":\"Child Care\"}");
        // The blocked record carries the correct password, so employeeStatus is the only thing
        // that can refuse it.
        seed("Roles/SPO/1003", "{\"employeeStatus\":\"blocked\",\"spoPassword\":\"right\",\"spoID\":\"1003\"}");

        LoginActivity wrong = signIn("1002", "wrong");
        assertNull(shadowOf(wrong).getNextStartedActivity());
        assertTrue(screen(wrong).contains("You have entered wrong password."));

        LoginActivity blocked = signIn("1003", "right");
        assertNull(shadowOf(blocked).getNextStartedActivity());
        // A blocked ID is reported in a dialog, not in the screen text, so the most recently shown
        // dialog is read.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("This ID is blocked maybe because of a vacancy or misuse."));

        // Both fields blank gives one combined message; otherwise the message names whichever
        // field is empty.
        assertTrue(screen(signIn("", "")).contains("Mandatory fields left blank."));
        assertTrue(screen(signIn("", "x")).contains("Username not entered."));
        assertTrue(screen(signIn("1002", "")).contains("Password not entered."));
    }

    @Test
    public void unknownSalesForceIdIsRegisteredFromTheStructureSheet() throws Exception {
        // Describes one SPO, 1009, with its managers; the sheet gives no password for this person.
        TestHost.sheet("<structure-script-id>", "getItems", "[{\"ZSMId\":\"177\",\"ZSMName\":\"Zain\",\"DFMId\":\"12\",\"SMBase\":\"Lahore\",\"DFMName\":\"Dawood\","
                + "\"AFMId\":\"2030\",\"AFMName\":\"Ahmad\",\"SPOId\":\"1009\",\"SPOName\":\"Saad-Lahore\",\"TeamName\":\"Family Health Trade\"}]");
        LoginActivity login = signIn("1009", "1009");
        // The first attempt by an unknown ID is refused even though it starts registering the ID
        // from the sheet.
        assertTrue(screen(login).contains("This username is not registered with us."));
        final String[] team = new String[1];
        // Each poll attaches a fresh single-value listener and idles so its callback can run;
        // polling stops once the team has been read.
        assertTrue(waitFor(() -> {
            db().child("Roles/SPO/1009/spoTeam").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    team[0] = (String) snapshot.getValue();
                }

                @Override
                public void onCancelled(DatabaseError error) {
                }
            });
            idle();
            return team[0] != null;
        }));
        // The sheet's "Family Health Trade" is expected to be stored as "FHC Trade".
        assertEquals("FHC Trade", team[0]);
        // The second attempt succeeds with the ID as password, and the stored name "Saad" lacks
        // the "-Lahore" suffix the sheet gives.
        String dashboard = dashboardAfter(signIn("1009", "1009"));
        assertEquals("Saad", MainDashboardActivity.roleName);
        assertTrue(dashboard.contains("Daily CP Execution"));
    }

    @Test
    public void keepMeLoggedInOpensTheDashboardAndLogOutReturnsToTheFilledLogin() {
        seed("Roles/SPO/1004", "{\"spoPassword\":\"pw\",\"spoID\":\"1004\",\"spoName\":\"Kamran\",\"spoTeam\":\"Bone Care\"}");
        // This sign-in leaves the device kept logged in, which the rest of the test depends on.
        dashboardAfter(signIn("1004", "pw"));

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With a kept login, the login screen finishes at once and queues the dashboard intent
        // read below.
        assertTrue(again.isFinishing());
        Intent next = shadowOf(again).getNextStartedActivity();
        MainDashboardActivity dashboard = Robolectric.buildActivity(MainDashboardActivity.class, next).setup().get();
        idle();
        assertEquals("1004", MainDashboardActivity.roleID);

        android.widget.ListView drawer = dashboard.findViewById(R.id.lv_drawerOther);
        // "Log out" is expected to be the last entry of the drawer list.
        int last = drawer.getCount() - 1;
        assertEquals("Log out", drawer.getItemAtPosition(last));
        // performItemClick with a null view is enough to trigger the list's item listener for that
        // position.
        drawer.performItemClick(null, last, last);
        idle();
        Intent toLogin = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        assertTrue(dashboard.isFinishing());

        // The logout intent must reopen the form rather than pass straight through, prefilled with
        // the ID and password that just logged out.
        LoginActivity loggedOut = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        assertFalse(loggedOut.isFinishing());
        assertTrue(screen(loggedOut).contains("Logged out successfully"));
        assertEquals("1004", ((EditText) loggedOut.findViewById(R.id.et_username)).getText().toString());
        assertEquals("pw", ((EditText) loggedOut.findViewById(R.id.et_password)).getText().toString());
    }

    static class SharedPreferencesCheck {
        static void roleData(String key, String value) {
            // Reads the "roleData" preferences the sign-in wrote, returning null when the key is
            // absent.
            assertEquals(value, RuntimeEnvironment.getApplication().getSharedPreferences("roleData", Context.MODE_PRIVATE).getString(key, null));
        }
    }
}
