/*
 * Drives the daily performance feedback form from a manager's dashboard under Robolectric. Fields
 * are filled by position, and submit raises a confirmation with the total; its positive button
 * sends the scores, which the evaluated SPO then reads back. openForm is the shared path to the
 * form for both tests. The second test checks the per-field cap of 10 and the empty-field guard.
 * The first also leaves the screen while the upload's wait dialog is still showing.
 */
package com.zensania.cpplanner.fragments;

import static com.zensania.cpplanner.TestHost.dashboard;
import static com.zensania.cpplanner.TestHost.screen;
import static com.zensania.cpplanner.TestHost.tap;
import static com.zensania.cpplanner.TestHost.waitFor;
import static com.zensania.cpplanner.fragments.DetailingEvaluationFragmentTest.sheetRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.zensania.cpplanner.R;
import com.zensania.cpplanner.TestHost;
import com.zensania.cpplanner.activities.MainDashboardActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DailyPerformanceFeedbackFragmentTest {

    /**
     * openForm writes its i-th value into FIELDS[i], so the first two entries are the SPO's id and
     * name and the next ten are scores. As the posted row shows, the first five scores make the
     * sales-call subtotal (7+8+6+9+5 = 35) and the last five the detailing subtotal (10+4+8+7+9 =
     * 38).
     */
    static final int[] FIELDS = {R.id.et_spoId, R.id.et_spoName, R.id.et_attire, R.id.et_chemistCall, R.id.et_preCallPreparation, R.id.et_chamberPerformance,
            R.id.et_postCallAnalysis, R.id.et_literatureHandling, R.id.et_command, R.id.et_confidence, R.id.et_conviction, R.id.et_commitment};

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
    }

    /**
     * Fills only as many fields as values are given, so passing eleven values leaves the last
     * score empty. The form view is taken from whatever fragment sits in R.id.fragmentPlace after
     * the tile tap.
     */
    static View openForm(MainDashboardActivity activity, String... values) {
        tap(activity, "Daily\nPerformance\nFeedback");
        View form = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentPlace).requireView();
        for (int i = 0; i < values.length; i++) {
            ((EditText) form.findViewById(FIELDS[i])).setText(values[i]);
        }
        return form;
    }

    @Test
    public void feedbackIsPostedTheSpoReadsItBackAsPerformanceFeedbackScoreAndLeavingBeforeTheAnswerIsNoCrashAndLeavesNoWaitDialog() throws Exception {
        MainDashboardActivity manager = dashboard("AFM", "2000", "Bilal", "Cardio Metabolic", "dfmID", "31", "zsmID", "180");
        View form = openForm(manager, "1001", "Asim", "7", "8", "6", "9", "5", "10", "4", "8", "7", "9");
        form.findViewById(R.id.btn_submitFeedbackScore).performClick();
        // The confirmation reports the sum of all ten scores, 35 + 38 = 73, out of 100.
        assertTrue(screen(manager), screen(manager).contains("You have evaluated Asim with 73/100."));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> screen(manager).contains("Feedback information successfully added to database.")));
        JSONObject row = sheetRows("YOUR_SCRIPT_ID").getJSONObject(0);
        // The row pairs the form's SPO id and name with the manager's team, id, name and role from
        // the dashboard, and the two subtotals with their sum.
        assertEquals("1001|Asim|Cardio Metabolic|35|38|73|2000|Bilal|AFM", row.getString("spoId") + "|" + row.getString("spoName") + "|" + row.getString("team")
                + "|" + row.getString("salesCallProtocolsTotalScore") + "|" + row.getString("detailingFundamentalsTotalScore") + "|" + row.getString("totalScore")
                + "|" + row.getString("submittedById") + "|" + row.getString("submittedByName") + "|" + row.getString("submittedByRoleType"));

        // Opening the score tile, the evaluated SPO sees the evaluator, the total, and each
        // section's subtotal over 50 with its five scores in form order.
        MainDashboardActivity spo = dashboard("SPO", "1001", "Asim", "Cardio Metabolic", "afmID", "2000");
        tap(spo, "Performance Feedback Score");
        assertTrue(waitFor(() -> screen(spo).contains("Evaluated by: Bilal (2000, AFM)\nTotal Score: 73/100")));
        assertTrue(screen(spo).contains("Sales Call Interaction Protocols: 35/50\nAttire: 7\nChemist Call: 8\nPre-Call Preparation: 6\nChamber Performance: 9\nPost-Call Analysis: 5"));
        assertTrue(screen(spo).contains("Fundamentals of Detailing: 38/50\nLiterature Handling: 10\nCommand: 4\nConfidence: 8\nConviction: 7\nCommitment: 9"));

        // A different SPO id gets the empty message, so the feedback shown is tied to the SPO id
        // entered in the form.
        MainDashboardActivity other = dashboard("SPO", "1002", "Sara", "Cardio Metabolic", "afmID", "2000");
        tap(other, "Performance Feedback Score");
        assertTrue(waitFor(() -> screen(other).contains("No performance feedback found for you.")));

        // A fresh manager session submits the same form again, this time to catch the upload while
        // it is still pending.
        MainDashboardActivity gone = dashboard("AFM", "2000", "Bilal", "Cardio Metabolic", "dfmID", "31", "zsmID", "180");
        openForm(gone, "1001", "Asim", "7", "8", "6", "9", "5", "10", "4", "8", "7", "9").findViewById(R.id.btn_submitFeedbackScore).performClick();
        TestHost.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the dialog's answer runs on the next turn of the main looper, which starts the upload
        shadowOf(Looper.getMainLooper()).runOneTask();
        // After that one task the upload is in flight, and its progress dialog is now the latest
        // dialog.
        android.app.ProgressDialog wait = (android.app.ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        TestHost.closeBeforeTheAnswer();
        // the wait dialog goes with the screen
        assertFalse(wait.isShowing());
    }

    @Test
    public void aScoreOver10IsClearedAndAnEmptyFieldStopsTheForm() {
        MainDashboardActivity manager = dashboard("AFM", "2000", "Bilal", "Cardio Metabolic", "dfmID", "31", "zsmID", "180");
        // Eleven values leave the commitment field empty for the submit check below.
        View form = openForm(manager, "1001", "Asim", "7", "8", "6", "9", "5", "10", "4", "8", "7");
        EditText conviction = form.findViewById(R.id.et_conviction);
        // A value above 10 shows a toast and empties the field at once, while 10 itself is kept.
        conviction.setText("11");
        assertEquals("Score cannot exceed 10", ShadowToast.getTextOfLatestToast());
        assertEquals("", conviction.getText().toString());
        conviction.setText("10");
        assertEquals("10", conviction.getText().toString());

        // With commitment still empty, submit only toasts. The screen text has no dialog marker,
        // so no confirmation was raised.
        form.findViewById(R.id.btn_submitFeedbackScore).performClick();
        assertEquals("Please fill in all the information", ShadowToast.getTextOfLatestToast());
        assertFalse(screen(manager).contains("|dialog|"));
    }
}
