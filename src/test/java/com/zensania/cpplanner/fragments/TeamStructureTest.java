/*
 * Robolectric tests that drive the dashboard's team screens by tapping, then check both the text
 * on screen and the values stored under role and team paths. Each test seeds data, opens a
 * dashboard for one role and team, taps a menu entry, then clicks row icons and confirms dialogs.
 * Static helpers lay the list out so its rows exist, press the positive button of the latest
 * dialog, and fill the add-SPO form. setUp runs before and after every test, so TestHost and the
 * adapters' static fields start empty.
 */
package com.zensania.cpplanner.fragments;

import static com.zensania.cpplanner.TestHost.dashboard;
import static com.zensania.cpplanner.TestHost.read;
import static com.zensania.cpplanner.TestHost.screen;
import static com.zensania.cpplanner.TestHost.seed;
import static com.zensania.cpplanner.TestHost.tap;
import static com.zensania.cpplanner.TestHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.zensania.cpplanner.R;
import com.zensania.cpplanner.TestHost;
import com.zensania.cpplanner.activities.MainDashboardActivity;
import com.zensania.cpplanner.adapters.TeamStructureForAllManagersAdapter;
import com.zensania.cpplanner.adapters.TeamStructureForMSMsAdapter;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The Robolectric runner lets views, dialogs and toasts run on the JVM, and its shadows give the
 * tests the latest dialog and toast to inspect.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamStructureTest {

    /** Also after: the member a row icon picked stays in the adapters' statics and would steer other screens. */
    @Before
    @After
    public void setUp() {
        TestHost.reset();
        // Each adapter keeps its own copy of the picked id and role type, so both sets of statics
        // are cleared one by one.
        TeamStructureForAllManagersAdapter.IdHistory = null;
        TeamStructureForAllManagersAdapter.saleIdToCheck = null;
        TeamStructureForAllManagersAdapter.saleRoleTypeToCheck = null;
        TeamStructureForMSMsAdapter.saleIdToCheck = null;
        TeamStructureForMSMsAdapter.saleRoleTypeToCheck = null;
    }

    /**
     * Registers a one-row JSON answer for the sheet script's getItems call. The row ties the given
     * AFM and SPO to a fixed ZSM 180 and DFM 31, with sales of 90 against a target of 100. Both
     * callers register it before they open the dashboard.
     */
    static void salesRow(String afmID, String afm, String spoID, String spo) throws Exception {
        // The parameters fill only the AFM ID, AFM, SPO ID and SPO fields; with ids 2000 and 1001
        // the row holds "AFM ID":"2000" and "SPO ID":"1001", the ids that the sale check later
        // looks for.
        TestHost.sheet("YOUR_SCRIPT_ID", "getItems", "[{\"TEAM\":\"Cardio Metabolic\",\"ZSM ID\":\"180\",\"ZSM\":\"Z\",\"DFM ID\":\"31\",\"DFM\":\"D\","
                + "\"AFM ID\":\"" + afmID + "\",\"AFM\":\"" + afm + "\",\"SPO ID\":\"" + spoID + "\",\"SPO\":\"" + spo + "\",\"YEAR MONTH\":\"2024-JAN\","
                + "\"SALES VALUE\":\"90\",\"TARGET VALUE\":\"100\",\"LM SALE VALUE\":\"0\",\"LY SALE VALUE\":\"0\"}]");
    }

    /** The row at this position of the screen's list, laid out as it shows. */
    static View row(MainDashboardActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // A RecyclerView only creates view holders during layout, so without this measure and
        // layout findViewHolderForAdapterPosition returns null; 4000 pixels of height leaves room
        // for every row these tests reach.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        // Each call lays the list out again, so a row fetched after a change reflects the list as
        // it stands then.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void yes() {
        // ShadowAlertDialog tracks the platform AlertDialog used by the edit confirmations; idle
        // then runs the queued work, such as the writes and the success message.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestHost.idle();
    }

    @Test
    public void afmEditsTheNameOfAMemberAndRemovesAnother() {
        seed("Roles/AFM/2000", "{\"afmName\":\"Bashir\",\"SPO\":{\"1001\":\"Asim\",\"1002\":\"Bilal\"}}");
        // After role, id, name and team, the extra arguments come in key/value pairs, here the DFM
        // and ZSM ids of this AFM.
        MainDashboardActivity activity = dashboard("AFM", "2000", "Bashir", "Cardio Metabolic", "dfmID", "31", "zsmID", "180");
        tap(activity, "Team Under Me");
        assertEquals("Team Under Me", MainDashboardActivity.toolbar.getTitle().toString());
        // The row's own text is the assertion message, so a failure shows what the row held;
        // startsWith is used because the row carries more text after the role, id and name.
        assertTrue(texts(row(activity, 0)), texts(row(activity, 0)).startsWith("SPO\n1001\nAsim\n"));

        View asim = row(activity, 0);
        // The edit icon puts the row into edit mode, giving access to the name field and the
        // update and remove buttons.
        asim.findViewById(R.id.iv_editTeam).performClick();
        ((EditText) asim.findViewById(R.id.et_roleName)).setText("Asim Khan");
        asim.findViewById(R.id.btn_updatemMemberName).performClick();
        assertTrue(screen(activity).contains("Are you sure you want to update this name to Asim Khan?"));
        yes();
        // A rename is written in two places: the name under the AFM's SPO map, and the team's
        // record for the id, whose status stays active.
        assertEquals("Asim Khan", read("Roles/AFM/2000/SPO/1001"));
        assertEquals(Map.of("id", "1001", "name", "Asim Khan", "status", "active"), read("TeamsAndTheirActiveRoleIDs/Cardio Metabolic/1001"));
        assertTrue(screen(activity).contains("Team member has been updated successfully"));

        // Fetched again after the update rather than reused from before it, so it comes from the
        // list as it is now laid out.
        View bilal = row(activity, 1);
        bilal.findViewById(R.id.iv_editTeam).performClick();
        bilal.findViewById(R.id.btn_removeTeamMember).performClick();
        yes();
        // Removal deletes the id from the AFM's map but keeps the team record, with its status
        // turned to inactive.
        assertNull(read("Roles/AFM/2000/SPO/1002"));
        assertEquals(Map.of("id", "1002", "name", "Bilal", "status", "inactive"), read("TeamsAndTheirActiveRoleIDs/Cardio Metabolic/1002"));
        assertTrue(screen(activity).contains("Team member has been removed successfully"));
    }

    @Test
    public void rowIconsOpenSaleOMeterDetailingAndCampHistoryOfTheMember() throws Exception {
        salesRow("2000", "Bashir", "1001", "Asim");
        seed("Roles/AFM/2000", "{\"afmName\":\"Bashir\",\"SPO\":{\"1001\":\"Asim\"}}");
        MainDashboardActivity activity = dashboard("AFM", "2000", "Bashir", "Cardio Metabolic", "dfmID", "31", "zsmID", "180");
        tap(activity, "Team Under Me");

        row(activity, 0).findViewById(R.id.iv_saleCheck).performClick();
        TestHost.idle();
        // The sales data comes in after the click, so waitFor polls until the message naming the
        // member and his role appears.
        assertTrue(TestHost.waitFor(() -> screen(activity).contains("The sales data above belong to Id: 1001, Asim, SPO")));
        // Back returns to the team list; idle lets the screen change finish before the next row is
        // looked up.
        activity.onBackPressed();
        TestHost.idle();

        row(activity, 0).findViewById(R.id.iv_eDetailing).performClick();
        assertTrue(screen(activity).contains("Asim (1001)"));
        activity.onBackPressed();
        TestHost.idle();

        row(activity, 0).findViewById(R.id.tv_sugarCampPlanningHistory).performClick();
        assertTrue(screen(activity).contains("Planning by Asim - 1001"));
    }

    @Test
    public void hybridSeesTheMembersKeptUnderHybridPeople() {
        // A Hybrid user's members come from his node under Hybrid People, in separate DFM, AFM and
        // SPO maps.
        seed("Hybrid People/H900", "{\"Name\":\"Hadi\",\"DFM\":{\"31\":\"Dawood\"},\"AFM\":{\"2000\":\"Bashir\"},\"SPO\":{\"1001\":\"Asim\"}}");
        MainDashboardActivity activity = dashboard("Hybrid", "H900", "Hadi", "Hybrid Teams", "HybridDesignation", "DFM", "HybridOriginalDesignation", "DFM");
        tap(activity, "Team Under Me");
        // The rows come out grouped by role, DFMs first, then AFMs, then SPOs.
        assertTrue(texts(row(activity, 0)).startsWith("DFM\n31\nDawood\n"));
        assertTrue(texts(row(activity, 1)).startsWith("AFM\n2000\nBashir\n"));
        assertTrue(texts(row(activity, 2)).startsWith("SPO\n1001\nAsim\n"));

        row(activity, 1).findViewById(R.id.iv_eDetailing).performClick();
        assertTrue(screen(activity).contains("Bashir (2000)"));
    }

    @Test
    public void marketingManagerDeactivatesAMemberAndChecksTheSaleOfAnSPO() throws Exception {
        salesRow("2000", "Bashir", "1001", "Asim");
        seed("Roles/SPO/1001", "{\"spoName\":\"Asim\"}");
        seed("TeamsAndTheirActiveRoleIDs/Cardio Metabolic", "{\"1001\":{\"id\":\"1001\",\"name\":\"Asim\",\"status\":\"active\"}}");
        // A marketing manager is opened with an empty id and sees the team's records rather than a
        // role node.
        MainDashboardActivity activity = dashboard("MARKETING MANAGER", "", "Team Lead", "Cardio Metabolic");
        tap(activity, "My Team");
        assertEquals("My Team", MainDashboardActivity.toolbar.getTitle().toString());
        View asim = row(activity, 0);
        // In this list a row shows id, name and status, with no role label before them.
        assertTrue(texts(asim).startsWith("1001\nAsim\nActive\n"));

        asim.findViewById(R.id.iv_editTeam).performClick();
        ((Switch) asim.findViewById(R.id.switchActive)).setChecked(false);
        asim.findViewById(R.id.btn_updateTeam).performClick();
        assertTrue(screen(activity).contains("Are you sure you want to update Asim to inactive?"));
        yes();
        assertEquals(Map.of("id", "1001", "name", "Asim", "status", "inactive"), read("TeamsAndTheirActiveRoleIDs/Cardio Metabolic/1001"));
        assertTrue(screen(activity).contains("Team structure updated successfully."));

        // The id is looked up under AFM, then DFM, then SPO.
        row(activity, 0).findViewById(R.id.iv_saleCheck).performClick();
        // The role found for id 1001 appears in the message as SPO.
        assertTrue(TestHost.waitFor(() -> screen(activity).contains("The sales data above belong to Id: 1001, Asim, SPO")));
    }

    @Test
    public void renamingAnActiveMemberKeepsHisStatusWhileAnotherRowIsInEditMode() {
        seed("TeamsAndTheirActiveRoleIDs/Cardio Metabolic", "{\"1001\":{\"id\":\"1001\",\"name\":\"Asim\",\"status\":\"active\"},"
                + "\"1002\":{\"id\":\"1002\",\"name\":\"Bilal\",\"status\":\"inactive\"}}");
        MainDashboardActivity activity = dashboard("MARKETING MANAGER", "", "Team Lead", "Cardio Metabolic");
        tap(activity, "My Team");
        View asim = row(activity, 0);
        asim.findViewById(R.id.iv_editTeam).performClick();
        // A second row is put into edit mode before the first one is updated; the first row's
        // update must still use its own switch, so the status stays active.
        row(activity, 1).findViewById(R.id.iv_editTeam).performClick();
        ((EditText) asim.findViewById(R.id.et_roleName)).setText("Asim Khan");
        // Both the rename and the status are sent by this one button on this screen.
        asim.findViewById(R.id.btn_updateTeam).performClick();
        assertTrue(screen(activity).contains("Are you sure you want to update Asim Khan to active?"));
        yes();
        assertEquals(Map.of("id", "1001", "name", "Asim Khan", "status", "active"), read("TeamsAndTheirActiveRoleIDs/Cardio Metabolic/1001"));
    }

    @Test
    public void teamListsKeepTheirOrderTheirCnsNodeAndTheirMessages() {
        // A ZSM of CNS Focus: DFMs, then AFMs, then SPOs; names of the three CNS teams are kept under "CNS".
        seed("Roles/ZSM/180", "{\"SPO\":{\"1001\":\"Asim\"},\"AFM\":{\"2000\":\"Bashir\"},\"DFM\":{\"31\":\"Dawood\"}}");
        MainDashboardActivity zsm = dashboard("ZSM", "180", "Zafar", "CNS Focus");
        // zsm stays fixed for the lambda passed to waitFor, which needs an effectively final
        // variable, while activity is reassigned to later dashboards.
        MainDashboardActivity activity = zsm;
        tap(activity, "Team Under Me");
        assertTrue(texts(row(activity, 0)).startsWith("DFM\n31\n"));
        assertTrue(texts(row(activity, 1)).startsWith("AFM\n2000\n"));
        assertTrue(texts(row(activity, 2)).startsWith("SPO\n1001\n"));
        View dawood = row(activity, 0);
        dawood.findViewById(R.id.iv_editTeam).performClick();
        // Pressing update with the name unchanged shows a toast and opens no dialog.
        dawood.findViewById(R.id.btn_updatemMemberName).performClick();
        assertEquals("Please change name to update", ShadowToast.getTextOfLatestToast());
        ((EditText) dawood.findViewById(R.id.et_roleName)).setText("Dawood Ali");
        dawood.findViewById(R.id.btn_updatemMemberName).performClick();
        yes();
        assertEquals("Dawood Ali", read("Roles/ZSM/180/DFM/31"));
        // The team record is written under CNS, not under the user's team CNS Focus.
        assertEquals("active", ((Map<?, ?>) read("TeamsAndTheirActiveRoleIDs/CNS/31")).get("status"));
        SearchView search = activity.findViewById(R.id.searchView);
        // A query that matches no row replaces the list with a message; waitFor polls because the
        // message can appear after the query is handled.
        search.setQuery("nobody", false);
        assertTrue(TestHost.waitFor(() -> screen(zsm).contains("No match found.")));

        // An AFM with nothing seeded under his role node gets the empty-team message.
        activity = dashboard("AFM", "2000", "Bashir", "Cardio Metabolic");
        tap(activity, "Team Under Me");
        assertTrue(screen(activity).contains("No team members found under you."));

        activity = dashboard("MARKETING MANAGER", "", "Team Lead", "CNS Main");
        tap(activity, "My Team");
        View dawoodOfCns = row(activity, 0);
        // A manager of another CNS team reads the record the ZSM's rename wrote, new name
        // included.
        assertTrue(texts(dawoodOfCns).startsWith("31\nDawood Ali\nActive\n"));
        dawoodOfCns.findViewById(R.id.iv_editTeam).performClick();
        dawoodOfCns.findViewById(R.id.btn_updateTeam).performClick();
        // With neither name nor status changed, update is refused with a toast.
        assertEquals("Please change information to update", ShadowToast.getTextOfLatestToast());

        activity = dashboard("MARKETING MANAGER", "", "Team Lead", "Bone Care");
        tap(activity, "My Team");
        // A team with no records gets its own empty message, worded differently from the one shown
        // under a role.
        assertTrue(screen(activity).contains("No team members found."));
    }

    /**
     * Joins each adapter item's toString with a ';' after it, e.g. two items give "1001 - X;1002 -
     * Y;". A null adapter yields an empty string, because the loop checks it before calling
     * getCount.
     */
    static String items(MainDashboardActivity activity, int listView) {
        ListAdapter adapter = ((ListView) activity.findViewById(listView)).getAdapter();
        StringBuilder items = new StringBuilder();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            items.append(adapter.getItem(i)).append(';');
        }
        return items.toString();
    }

    @Test
    public void zsmSeesDfmsAfmsAndSposInMyTeamStructure() {
        seed("Roles/ZSM/180", "{\"SPO\":{\"1001\":\"Asim\",\"1002\":\"Bilal\"},\"AFM\":{\"2000\":\"Bashir\"},\"DFM\":{\"31\":\"Dawood\"}}");
        MainDashboardActivity activity = dashboard("ZSM", "180", "Zafar", "Cardio Metabolic");
        tap(activity, "My Team Structure");
        assertEquals("My Team Structure", MainDashboardActivity.toolbar.getTitle().toString());
        // Each role has its own list, with items in the form id - name.
        assertEquals("31 - Dawood;", items(activity, R.id.listView_myDFMs));
        assertEquals("2000 - Bashir;", items(activity, R.id.listView_myAFMs));
        assertEquals("1001 - Asim;1002 - Bilal;", items(activity, R.id.listView_mySPOs));
    }

    @Test
    public void myTeamStructureListsEachMemberOnceAfterComingBackToIt() {
        seed("Roles/ZSM/180", "{\"SPO\":{\"1001\":\"Asim\"},\"AFM\":{\"2000\":\"Bashir\"},\"DFM\":{\"31\":\"Dawood\"}}");
        MainDashboardActivity activity = dashboard("ZSM", "180", "Zafar", "Cardio Metabolic");
        tap(activity, "My Team Structure");
        // Leaving for the add form and coming back builds the screen again; each list must still
        // hold one entry per member and not repeat the ones loaded before.
        tap(activity, "Add an SPO");
        activity.onBackPressed();
        TestHost.idle();
        assertEquals("My Team Structure", MainDashboardActivity.toolbar.getTitle().toString());
        assertEquals("31 - Dawood;", items(activity, R.id.listView_myDFMs));
        assertEquals("2000 - Bashir;", items(activity, R.id.listView_myAFMs));
        assertEquals("1001 - Asim;", items(activity, R.id.listView_mySPOs));
    }

    static void addSPO(MainDashboardActivity activity, String id, String name) {
        ((EditText) activity.findViewById(R.id.et_spoID)).setText(id);
        ((EditText) activity.findViewById(R.id.et_spoName)).setText(name);
        // Only fills both fields and presses add; confirming is left to the caller, so a refused
        // input leaves no dialog to press.
        activity.findViewById(R.id.btn_addSPOUnderMe).performClick();
        TestHost.idle();
    }

    static void yesOfAppCompat() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestHost.idle();
    }

    @Test
    public void afmAddsAnSPOUnderHimself() {
        // An SPO can only be added if its id already exists under Roles/SPO.
        seed("Roles/SPO/1003", "{\"spoName\":\"Chand\"}");
        MainDashboardActivity activity = dashboard("AFM", "2000", "Bashir", "Cardio Metabolic");
        tap(activity, "Add an SPO");
        // Spaces around the input are trimmed: " 1003 " and "Chand Khan " become 1003 and "Chand
        // Khan" in the dialog and in the stored value.
        addSPO(activity, " 1003 ", "Chand Khan ");
        assertTrue(screen(activity).contains("Are you sure you want to add SPO ID: 1003 with Name: Chand Khan?"));
        yesOfAppCompat();
        assertEquals("Chand Khan", read("Roles/AFM/2000/SPO/1003"));
        assertTrue(screen(activity).contains("SPO has been added successfully"));
    }

    @Test
    public void addingAnSPONeedsBothFieldsAKnownIdAndOneNotYetUnderMe() {
        seed("Roles/SPO/1001", "{\"spoName\":\"Asim\"}");
        seed("Roles/AFM/2000/SPO", "{\"1001\":\"Asim\"}");
        MainDashboardActivity activity = dashboard("AFM", "2000", "Bashir", "Cardio Metabolic");
        tap(activity, "Add an SPO");
        // The three refusals are checked in turn: an empty name, an id that does not exist, and an
        // id already under this AFM.
        addSPO(activity, "1009", "");
        assertTrue(screen(activity).contains("Add missing field's information"));
        addSPO(activity, "1009", "Nobody");
        assertTrue(screen(activity).contains("SPO with this ID: 1009 doesn't exist in our database, you can't add this ID."));
        addSPO(activity, "1001", "Asim");
        assertTrue(screen(activity).contains("SPO with this ID 1001 already exists in your record. Try different SPO ID."));
        // None of the refused attempts writes the unknown id.
        assertNull(read("Roles/AFM/2000/SPO/1009"));
    }

    @Test
    public void anSPOIdOfSpacesOrWithADotIsRefusedAndNothingIsWritten() {
        seed("Roles/SPO/1003", "{\"spoName\":\"Chand\"}");
        MainDashboardActivity activity = dashboard("AFM", "2000", "Bashir", "Cardio Metabolic");
        tap(activity, "Add an SPO");
        // An id of only spaces counts as a missing field.
        addSPO(activity, "   ", "Chand");
        assertTrue(screen(activity).contains("Add missing field's information"));
        // No confirmation dialog was shown at all, not just left unconfirmed.
        assertNull(ShadowDialog.getLatestDialog());
        // An id with a dot is refused before any confirmation.
        addSPO(activity, "10.3", "Chand");
        assertTrue(screen(activity).contains("Invalid SPO ID, please try again"));
        // The AFM's SPO map is never created by either refused attempt.
        assertNull(read("Roles/AFM/2000/SPO"));
    }
}
