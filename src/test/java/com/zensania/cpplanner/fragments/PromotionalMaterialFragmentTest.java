/*
 * Tests the Promotional Material list, which is filled from a sheet script's getItems answer.
 * row() builds one JSON row with fixed plan and sent counts except the PS sent count, and
 * TestHost.sheet registers the answer the script gives. The first test expects one line per row,
 * and that leaving before the answer also closes the wait dialog. The second expects an empty list
 * when no answer is registered, and the network dialog for an answer that is not JSON rows.
 */
package com.zensania.cpplanner.fragments;

import static com.zensania.cpplanner.TestHost.dashboard;
import static com.zensania.cpplanner.TestHost.screen;
import static com.zensania.cpplanner.TestHost.tap;
import static com.zensania.cpplanner.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.zensania.cpplanner.R;
import com.zensania.cpplanner.TestHost;
import com.zensania.cpplanner.activities.MainDashboardActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PromotionalMaterialFragmentTest {

    @Before
    public void setUp() {
        TestHost.reset();
    }

    static String row(String spo, String name, String product, int sent) {
        // SPOName is padded with spaces, and the list shows it trimmed and in lower case. For
        // example, row("1001", "Asim", "Ossin", 8) is shown as "1001 - asim, ossin, jan" with "PS
        // 8/10".
        return "{\"SPOID\":\"" + spo + "\",\"SPOName\":\" " + name + " \",\"Team\":\"Bone Care\",\"Month\":\"JAN\",\"Product\":\"" + product + "\",\"PSPlan\":\"10\",\"PSSent\":\""
                + sent + "\",\"DCPlan\":\"5\",\"DCSent\":\"5\",\"VAPlan\":\"2\",\"VASent\":\"1\",\"GA1Plan\":\"3\",\"GA1Sent\":\"3\",\"GA2Plan\":\"4\",\"GA2Sent\":\"0\","
                + "\"GA1Name\":\"Pen\",\"GA2Name\":\"Pad\"}";
    }

    @Test
    public void theDrawerOpensTheListOfPromotionalMaterialRowsAndLeavingBeforeThemIsNoCrash() throws Exception {
        TestHost.sheet("YOUR_SCRIPT_ID", "getItems", "[" + row("1001", "Asim", "Ossin", 8) + "," + row("1002", "Bilal", "Calcium", 10) + "]");
        MainDashboardActivity activity = dashboard("SPO", "1001", "Asim", "Bone Care", "afmID", "2000");
        tap(activity, "Promotional Material");
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The list fills only after the answer arrives, so the test polls until the adapter holds
        // both rows.
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getChildCount() == 2));
        assertTrue(screen(activity), screen(activity).contains("1001 - asim, ossin, jan\nPS 8/10, DC 5/5, VA 1/2, pen 3/3, pad 0/4 sent/planned\n"
                + "1002 - bilal, calcium, jan\nPS 10/10, DC 5/5, VA 1/2, pen 3/3, pad 0/4 sent/planned\n"));

        MainDashboardActivity gone = dashboard("SPO", "1001", "Asim", "Bone Care", "afmID", "2000");
        TestHost.click(gone, "Promotional Material");
        // The screen closes before the answer.
        TestHost.closeBeforeTheAnswer();
        // the wait dialog goes with the screen
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void noRowsListNothingAndASheetThatCantBeReachedShowsTheNetworkMessage() throws Exception {
        MainDashboardActivity activity = dashboard("SPO", "1001", "Asim", "Bone Care", "afmID", "2000");
        tap(activity, "Promotional Material");
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertTrue(waitFor(() -> list.getAdapter() != null));
        // With no answer registered, the adapter is still set, holding zero rows.
        assertEquals(0, list.getAdapter().getItemCount());

        TestHost.sheet("YOUR_SCRIPT_ID", "getItems", "not rows");
        MainDashboardActivity again = dashboard("SPO", "1001", "Asim", "Bone Care", "afmID", "2000");
        tap(again, "Promotional Material");
        // "not rows" cannot be read as rows, so the network-issue dialog ends the screen text.
        assertTrue(waitFor(() -> screen(again).endsWith("|dialog|Network issue\nNo response due to network issue, kindly check back\nOkay\n")));
    }
}
