/*
 * Drives the SPO incentive calculator through a Robolectric dashboard, with the policy and target
 * sheets written as files that the sheets server returns. It also holds the helpers that the
 * manager test reuses. target() and policy() build sheet rows; calculator() opens the screen from
 * the dashboard tile and waits for the table or an Okay dialog; desired() types quantities and
 * reads the result. dialog(), sharesAPdf() and backToTheDashboard() follow the info, share and
 * back paths. The PdfDocument shadow replaces the natives, so the share path can write a file.
 */
package com.zensania.cpplanner.activities;

import static com.zensania.cpplanner.TestHost.dashboard;
import static com.zensania.cpplanner.TestHost.screen;
import static com.zensania.cpplanner.TestHost.tap;
import static com.zensania.cpplanner.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.zensania.cpplanner.R;
import com.zensania.cpplanner.TestHost;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;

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

/**
 * Config applies the shadow to every test of this class.
 */
@Config(shadows = IncentiveCalculatorForSPOTest.ShadowPdfDocument.class)
@RunWith(RobolectricTestRunner.class)
public class IncentiveCalculatorForSPOTest {

    /**
     * Script name used in the sheet file names, which TestHost.sheet builds as script.action.json.
     */
    static final String SCRIPT = "YOUR_SCRIPT_DEPLOYMENT_ID";

    /** PdfDocument's natives, which the host lacks: a document that writes a PDF header. */
    @Implements(PdfDocument.class)
    public static class ShadowPdfDocument {
        @Implementation
        protected long nativeCreateDocument() {
            // Returns a fixed handle of 1; the shadowed natives below take it but do not use it.
            return 1;
        }

        @Implementation
        protected static long nativeStartPage(long document, int width, int height, int left, int top, int right, int bottom) {
            return 1;
        }

        @Implementation
        protected void nativeWriteTo(long document, OutputStream out, byte[] chunk) throws IOException {
            // Only the header is written, which is what sharesAPdf checks with startsWith("%PDF").
            out.write("%PDF-1.4".getBytes());
        }
    }

    @Before
    public void setUp() {
        TestHost.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** A row of the target sheet with the same target in every month. */
    static String target(String spo, String product, int target) {
        // Every value is a JSON string, numbers included, and team is always t.
        StringBuilder row = new StringBuilder("{\"spoId\":\"" + spo + "\",\"team\":\"t\",\"product\":\"" + product + "\"");
        // Every month gets the same target, so whichever month the calculator reads, the expected
        // amounts stay the same.
        for (String month : new String[]{"january", "february", "march", "april", "may", "june", "july", "august", "september", "october", "november", "december"}) {
            row.append(",\"").append(month).append("\":\"").append(target).append('"');
        }
        return row + "}";
    }

    /** A row of the policy sheet: tier1..tier4 then c1..c3. */
    static String policy(String product, int... rates) {
        // Rates are used in the order tier1..tier4, c1..c3, so a call with fewer than seven rates
        // throws ArrayIndexOutOfBoundsException.
        return String.format("{\"team\":\"t\",\"product\":\"%s\",\"tier1\":\"%d\",\"tier2\":\"%d\",\"tier3\":\"%d\",\"tier4\":\"%d\",\"c1\":\"%d\",\"c2\":\"%d\",\"c3\":\"%d\"}",
                product, rates[0], rates[1], rates[2], rates[3], rates[4], rates[5], rates[6]);
    }

    /** Taps the dashboard's calculator tile and opens the activity it starts. */
    static <T extends Activity> T calculator(MainDashboardActivity dashboard, Class<T> type) {
        // The tile's label carries a line break, matching the feature name in the dashboard
        // adapter.
        tap(dashboard, "Incentive\nCalculator");
        Intent started = shadowOf(dashboard).getNextStartedActivity();
        // The dashboard picks the calculator from roleType in roleData; the assert checks which
        // activity it started.
        assertEquals(type.getName(), started.getComponent().getClassName());
        // The activity is built from the started intent, so it gets the same extras.
        T activity = Robolectric.buildActivity(type, started).setup().get();
        // The sheets answer on other threads, so the wait ends either on the finished table in
        // sl_complete or on an error dialog with Okay. A false from waitFor after 10 s fails the
        // test.
        assertTrue(waitFor(() -> activity.findViewById(R.id.sl_complete).getVisibility() == View.VISIBLE || screen(activity).contains("\nOkay\n")));
        return activity;
    }

    /** Types the quantities into the "your desire" column and calculates. */
    static String desired(Activity activity, String... quantities) {
        // The EditTexts of ll_yourDesire are filled in child order, one quantity per product row.
        LinearLayout desire = activity.findViewById(R.id.ll_yourDesire);
        for (int i = 0; i < quantities.length; i++) {
            ((EditText) desire.getChildAt(i)).setText(quantities[i]);
        }
        activity.findViewById(R.id.btn_calculateYourDesiredIncentive).performClick();
        // Three seconds of looper time let delayed main-thread work run before the result text is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return ((android.widget.TextView) activity.findViewById(R.id.tv_incentiveDesired)).getText().toString();
    }

    static String dialog(Activity activity, int info) {
        activity.findViewById(info).performClick();
        // The text after the |dialog| marker that screen() adds is the dialog's content; with no
        // dialog showing, index 1 throws.
        return screen(activity).split("\\|dialog\\|")[1];
    }

    /** Taps the share icon with an app for PDFs on the device: the chooser offers the written PDF. */
    static void sharesAPdf(Activity activity) throws Exception {
        ResolveInfo pdfApp = new ResolveInfo();
        pdfApp.activityInfo = new ActivityInfo();
        pdfApp.activityInfo.packageName = "pdf.app";
        pdfApp.activityInfo.name = "Share";
        // Registering an app for ACTION_SEND with application/pdf lets the share intent resolve in
        // the host.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("application/pdf"), pdfApp);
        activity.findViewById(R.id.iv_sharePDF).performClick();
        // The started activity is a chooser whose EXTRA_INTENT holds the send intent.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", share.getType());
        Uri pdf = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.zensania.cpplanner.fileprovider", pdf.getAuthority());
        assertTrue(pdf.getLastPathSegment(), pdf.getLastPathSegment().endsWith(".pdf"));
        // The file sits in PDFs under the app's external Documents folder and begins with the
        // header that the shadow writes.
        assertTrue(new String(Files.readAllBytes(new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "PDFs/" + pdf.getLastPathSegment()).toPath())).startsWith("%PDF"));
    }

    /** Goes back and says yes: the dashboard starts. */
    static void backToTheDashboard(Activity activity) {
        // Back does not leave at once: it shows a Going Back dialog, and only its positive button
        // starts the dashboard.
        activity.onBackPressed();
        TestHost.idle();
        assertTrue(screen(activity).contains("|dialog|Going Back\nAre you sure you want to go back?"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestHost.idle();
        assertEquals(MainDashboardActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void spoSeesTheIncentiveOfItsTargetsAndSharesItAsAPdf() throws Exception {
        TestHost.sheet(SCRIPT, "getIncentivePolicy", "[" + policy("Ossin", 1, 2, 3, 4, 5, 6, 7) + "]");
        // Only SPO 1001 signs in, so its row with target 100 counts and the 900 of 1002 is
        // ignored.
        TestHost.sheet(SCRIPT, "getItems", "[" + target("1001", "Ossin", 100) + "," + target("1002", "Ossin", 900) + "]");
        // The extra afmID pair goes into roleData beside the four role fields.
        IncentiveCalculatorForSPO activity = calculator(dashboard("SPO", "1001", "Asim", "Bone Care", "afmID", "2000"), IncentiveCalculatorForSPO.class);
        // target 100; 90 % level 90 * tier2, 100 % 100 * tier3, 105 % 105 * tier4
        assertTrue(screen(activity), screen(activity).contains("Asim\nSPO - Bone Care\n1001\nossin\n"));
        assertTrue(screen(activity), screen(activity).contains("\n100\n300.00\n90% achv.\n90\n180.00\n105% achv.\n105\n420.00\nYour desire\n0\n"));
        assertTrue(dialog(activity, R.id.info_100PercentIncentive).contains("You will earn Rs. 300.00 approximately if you achieve 100 percent target for each unit."));
        // 95 lies between 90 and 100, so tier2 pays 2 * 95 = 190, and the hint names the 105 %
        // level of 420.00.
        assertEquals("You will earn approximately\nRs. 190\n You may achieve Rs. 420.00 incentive by achieving 105%", desired(activity, "95"));

        sharesAPdf(activity);
        backToTheDashboard(activity);
    }

    @Test
    public void theDesiredIncentivePaysEachProductsTierAndCardioItsOwnRates() throws Exception {
        // All four products share the same rates, so the sums depend only on the targets.
        TestHost.sheet(SCRIPT, "getIncentivePolicy", "[" + policy("A", 1, 2, 3, 4, 5, 6, 7) + "," + policy("B", 1, 2, 3, 4, 5, 6, 7) + ","
                + policy("C", 1, 2, 3, 4, 5, 6, 7) + "," + policy("D", 1, 2, 3, 4, 5, 6, 7) + "]");
        TestHost.sheet(SCRIPT, "getItems", "[" + target("1001", "A", 100) + "," + target("1001", "B", 100) + ","
                + target("1001", "C", 100) + "," + target("1001", "D", 37) + "]");
        IncentiveCalculatorForSPO spo = calculator(dashboard("SPO", "1001", "Asim", "Bone Care"), IncentiveCalculatorForSPO.class);
        // the levels add up over the products: 90 % 2 * (90 * 3 + 33.3), 100 % 3 * 337, 105 % 4 * 1.05 * 337
        assertTrue(screen(spo), screen(spo).contains("\n100\n100\n100\n37\n1011.00\n90% achv.\n90\n90\n90\n33\n606.60\n105% achv.\n105\n105\n105\n39\n1415.40\n"));
        // below 90 %: tier1 on the units; 90..100 %: tier2 on the units; 100..105 %: tier3 on the units; from 105 %: tier4 on the units;
        // D's levels are rounded (37 -> 33 and 39)
        assertTrue(desired(spo, "80", "95", "102", "33").startsWith("You will earn approximately\nRs. 642\n"));
        // In the call above, A's 80 pays 1 * 80, B's 95 pays 2 * 95, C's 102 pays 3 * 102, and D's
        // 33 reaches D's rounded 90 % level of 33 and pays 2 * 33, so 80 + 190 + 306 + 66 = 642.
        // Here 89 * 1 + 99 * 2 + 105 * 4 + 1000 * 4 = 4707, shown with a grouping comma.
        assertEquals("You will earn approximately\nRs. 4,707", desired(spo, "89", "99", "105", "1000"));

        // The same SPO signed in with the Cardio Metabolic team switches to the c rates.
        IncentiveCalculatorForSPO cardio = calculator(dashboard("SPO", "1001", "Asim", "Cardio Metabolic"), IncentiveCalculatorForSPO.class);
        // 95 %: c2 on 95 % of the targets, 105 %: c3 on 105 %; the 90 % column is hidden; the target column shows 95 %
        assertTrue(screen(cardio), screen(cardio).contains("95% achv.\n"));
        // The 95 % total is 6 * (285 + 35.15) = 1920.90 and the 105 % total is 7 * (315 + 38.85) =
        // 2476.95.
        assertTrue(screen(cardio), screen(cardio).contains("\n95\n95\n95\n35\n1920.90\n105% achv.\n105\n105\n105\n39\n2476.95\n"));
        assertFalse(screen(cardio).contains("90% achv."));
        // The info dialog names 95 percent for cardio; in the call below, 94 * 5 + 95 * 6 + 105 *
        // 7 + 0 = 1775.
        assertTrue(dialog(cardio, R.id.info_100PercentIncentive).contains("You will earn Rs. 1920.90 approximately if you achieve 95 percent target for each unit."));
        // below 95 %: c1, 95..105 %: c2, from 105 %: c3, all on the units
        assertTrue(desired(cardio, "94", "95", "105", "0").startsWith("You will earn approximately\nRs. 1,775\n"));
    }

    @Test
    public void noTargetsShowNoRowsAndASheetThatCantBeReachedSendsBackToTheDashboard() throws Exception {
        TestHost.sheet(SCRIPT, "getIncentivePolicy", "[" + policy("Ossin", 1, 2, 3, 4, 5, 6, 7) + "]");
        // The only target row is for 1002, so the signed-in 1001 gets no product rows and every
        // level stays 0.
        TestHost.sheet(SCRIPT, "getItems", "[" + target("1002", "Ossin", 900) + "]");
        IncentiveCalculatorForSPO activity = calculator(dashboard("SPO", "1001", "Asim", "Bone Care"), IncentiveCalculatorForSPO.class);
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.ll_product)).getChildCount());
        // With no rows, the desire column shows only its prompt text.
        assertTrue(screen(activity).contains("\n0\n90% achv.\n0\n105% achv.\n0\nYour desire\nCalculate your desired incentive\n"));

        // A policy body that is not JSON rows fails the load, and the calculator shows the network
        // dialog.
        TestHost.sheet(SCRIPT, "getIncentivePolicy", "not rows");
        IncentiveCalculatorForSPO unreachable = calculator(dashboard("SPO", "1001", "Asim", "Bone Care"), IncentiveCalculatorForSPO.class);
        assertTrue(screen(unreachable).endsWith("|dialog|Network issue\nNo response due to network issue, kindly check back\nOkay\n"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestHost.idle();
        // Okay on that dialog sends the user back to the dashboard.
        assertEquals(MainDashboardActivity.class.getName(), shadowOf(unreachable).getNextStartedActivity().getComponent().getClassName());
    }
}
