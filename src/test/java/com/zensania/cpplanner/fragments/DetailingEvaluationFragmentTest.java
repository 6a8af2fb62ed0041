/*
 * Drives the e-detailing evaluation screen end to end under Robolectric, starting from a dashboard
 * built by TestHost. In the first test a manager scores a team member with number pickers,
 * confirms, and the posted row is read back from the sheet over HTTP. Their previous result is
 * then shown from a canned getItems answer. The second test covers a member's own last result, the
 * "No result found!" case, and leaving before the answer arrives. Sheet answers and seeded data
 * live in TestHost, so each test starts from TestHost.reset().
 */
package com.zensania.cpplanner.fragments;

import static com.zensania.cpplanner.TestHost.dashboard;
import static com.zensania.cpplanner.TestHost.screen;
import static com.zensania.cpplanner.TestHost.seed;
import static com.zensania.cpplanner.TestHost.tap;
import static com.zensania.cpplanner.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.NumberPicker;

import androidx.recyclerview.widget.RecyclerView;

import com.zensania.cpplanner.BuildConfig;
import com.zensania.cpplanner.R;
import com.zensania.cpplanner.TestHost;
import com.zensania.cpplanner.activities.MainDashboardActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class DetailingEvaluationFragmentTest {

    /**
     * A one-row getItems answer in the sheet's named-column form. Its Closing Score of 5 differs
     * from the 10 picked in the first test, so the details shown afterwards can only come from
     * this row and not from the scores just posted.
     */
    static final String PREVIOUS = "[{\"Id\":\"1001\",\"Name\":\"Asim\",\"Role\":\"SPO\",\"Team\":\"Cardio Metabolic\",\"Date\":\"05-3-2024\",\"Time\":\"10:15\","
            + "\"Literature Handling Score\":\"8\",\"Command Score\":\"7\",\"Confidence Score\":\"6\",\"Conviction Score\":\"9\",\"Closing Score\":\"5\","
            + "\"Total Score\":\"35\",\"Attire Score\":\"4\",\"Evaluation Done By(Id)\":\"2000\",\"Evaluation Done By(Name)\":\"Bilal\","
            + "\"Evaluation Done By(Role Type)\":\"AFM\"}]";

    @Before
    public void setUp() {
        // Clears seeded paths and canned sheet answers so that one test's data can never satisfy
        // another test's assertions.
        TestHost.reset();
    }

    /** The rows a sheet answers for GET ?action=getItems. */
    static JSONArray sheetRows(String script) throws Exception {
        // Builds SHEETS_HOST + "/macros/s/<script>/exec?action=getItems", reads the whole body as
        // UTF-8 and returns its "items" array; getJSONArray throws if the answer has no such key,
        // failing the test.
        try (InputStream in = new URL(BuildConfig.SHEETS_HOST + "/macros/s/" + script + "/exec?action=getItems").openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("items");
        }
    }

    /** Turns a picker to a value as a person's scroll ends: through the picker, telling its listener. */
    static void pick(View root, int id, int value) throws Exception {
        // NumberPicker.setValue passes notify=false internally, so the private setValueInternal is
        // called with true to fire the OnValueChangedListener; without it the form's running total
        // would never update.
        Method setValueInternal = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        setValueInternal.setAccessible(true);
        setValueInternal.invoke(root.findViewById(id), value, true);
    }

    static void clickRow(RecyclerView list, int position, int id) {
        // A RecyclerView binds no view holders until it is measured and laid out, so
        // findViewHolderForAdapterPosition would return null; a fixed 1080x1920 box is enough to
        // bind row 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
        // Runs work posted by the click, such as the fragment transaction, before the caller
        // inspects the screen.
        TestHost.idle();
    }

    static AlertDialog latest() {
        // ShadowAlertDialog tracks the framework android.app.AlertDialog, hence the cast to that
        // type rather than the androidx one.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void eDetailingOfATeamMemberPostsTheScoresAndShowsThePreviousResult() throws Exception {
        // AFM 2000's SPO list holds one member, so Asim is row 0 of "Team Under Me".
        seed("Roles/AFM/2000/SPO", "{\"1001\":\"Asim\"}");
        MainDashboardActivity activity = dashboard("AFM", "2000", "Bilal", "Cardio Metabolic", "dfmID", "31", "zsmID", "180");
        tap(activity, "Team Under Me");
        // The row's e-detailing icon opens the evaluation form in fragmentPlace.
        clickRow(activity.findViewById(R.id.recyclerView), 0, R.id.iv_eDetailing);
        View form = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentPlace).requireView();
        // The total shown and posted is 8+7+6+9+10 = 40; attire (4) is shown and posted in its own
        // column and is not part of the total.
        pick(form, R.id.numberPickerAttire, 4);
        pick(form, R.id.numberPickerLiteratureHandling, 8);
        pick(form, R.id.numberPickerCommand, 7);
        pick(form, R.id.numberPickerConfidence, 6);
        pick(form, R.id.numberPickerConviction, 9);
        pick(form, R.id.numberPickerClosing, 10);
        assertTrue(screen(activity), screen(activity).contains("Asim (1001)\n"));
        assertTrue(screen(activity).contains("Attire (4)\n"));
        assertTrue(screen(activity).contains("Total: 40\n"));

        // Submitting only asks for confirmation; nothing is posted until the positive button is
        // pressed.
        form.findViewById(R.id.btn_submitEvaluationScore).performClick();
        assertTrue(screen(activity), screen(activity).contains("evaluate this user(1001 - Asim) with a score of 40?"));
        latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The upload is asynchronous, so waitFor polls the screen for the success text.
        assertTrue(waitFor(() -> screen(activity).contains("Evaluation score successfully uploaded to database")));
        JSONObject row = sheetRows("YOUR_SCRIPT_ID").getJSONObject(0);
        // All posted fields are joined with "|" so a single comparison shows every mismatch at
        // once; the row carries percentage 80.0 beside total 40.
        assertEquals("1001|Asim|SPO|Cardio Metabolic|8|7|6|9|10|40|80.0|4|2000|Bilal|AFM", row.getString("id") + "|" + row.getString("name") + "|"
                + row.getString("role") + "|" + row.getString("team") + "|" + row.getString("literatureHandlingScore") + "|" + row.getString("commandScore") + "|"
                + row.getString("confidenceScore") + "|" + row.getString("convictionScore") + "|" + row.getString("closingScore") + "|" + row.getString("totalScore") + "|"
                + row.getString("percentage") + "|" + row.getString("attireScore") + "|" + row.getString("evaluationDoneByID") + "|"
                + row.getString("evaluationDoneByName") + "|" + row.getString("evaluationDoneByRole"));
        // Dismisses the success dialog so the form is back in front for the previous-result
        // lookup.
        latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The real script keeps the form as named sheet columns (with its own Date and Time); those are what the lookup reads.
        TestHost.sheet("YOUR_SCRIPT_ID", "getItems", PREVIOUS);
        // The lookup reads the canned PREVIOUS row for ID 1001, which was set just above.
        form.findViewById(R.id.iv_previousResult).performClick();
        assertTrue(waitFor(() -> screen(activity).contains("Previous score obtained by this Id was 35, on date of 05-3-2024 at time: 10:15.")));
        assertTrue(screen(activity).contains("It was evaluated by: 2000(Bilal)."));
        assertTrue(screen(activity).contains("Attire Score: 4\nLiterature Handling Score: 8\nCommand Score: 7\nConfidence Score: 6\nConviction Score: 9\nClosing Score: 5"));

        // leaving while the previous result loads takes the wait dialog along
        form.findViewById(R.id.iv_previousResult).performClick();
        // A second lookup is started and its wait dialog captured before any answer arrives.
        android.app.ProgressDialog wait = (android.app.ProgressDialog) ShadowAlertDialog.getLatestDialog();
        TestHost.closeBeforeTheAnswer();
        // Closing the screen mid-load must dismiss that dialog too.
        assertFalse(wait.isShowing());
    }

    @Test
    public void myDetailingEvaluationScoreShowsMyLastResultOrNoneAndLeavingBeforeTheAnswerIsNoCrash() throws Exception {
        // The canned answer is set before the dashboard opens, because the screen queries the
        // sheet as soon as it is tapped.
        TestHost.sheet("YOUR_SCRIPT_ID", "getItems", PREVIOUS);
        MainDashboardActivity activity = dashboard("SPO", "1001", "Asim", "Cardio Metabolic", "afmID", "2000");
        tap(activity, "My Detailing Evaluation Score");
        assertTrue(waitFor(() -> screen(activity).contains("Previous score obtained by you was 35, on date of 05-3-2024 at time: 10:15.")));
        assertTrue(screen(activity).contains("It was evaluated by: 2000(Bilal).\n\nDetails are as follows:\nAttire Score: 4\nLiterature Handling Score: 8"));

        // ID 1002 has no row in the canned answer, so this member's lookup ends in "No result
        // found!".
        MainDashboardActivity other = dashboard("SPO", "1002", "Sara", "Cardio Metabolic", "afmID", "2000");
        tap(other, "My Detailing Evaluation Score");
        assertTrue(waitFor(() -> screen(other).contains("No result found!")));

        TestHost.click(other, "My Detailing Evaluation Score");
        // The screen is closed before the sheet answers; the test passes only if no crash occurs
        // and the wait dialog is gone.
        TestHost.closeBeforeTheAnswer();
        // the wait dialog goes with the screen
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }
}
