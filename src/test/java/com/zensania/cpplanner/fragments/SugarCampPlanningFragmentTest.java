/*
 * Exercises the sugar check-up camp screens through Robolectric: the planning form's validation
 * and upload, the planner's own history, and a manager's read-only view of a member's plan. A plan
 * is posted only after each required field passes validation. Each failing check surfaces as the
 * latest toast after submit(), and the fields are filled in the order those checks fire. The
 * history lists come from a fake sheet served under the deployment ID, filtered to the SPO whose
 * history is opened. Static fields on two adapters carry whose history is open between screens, so
 * setUp clears them.
 */
package com.zensania.cpplanner.fragments;

import static com.zensania.cpplanner.TestHost.dashboard;
import static com.zensania.cpplanner.TestHost.screen;
import static com.zensania.cpplanner.TestHost.seed;
import static com.zensania.cpplanner.TestHost.tap;
import static com.zensania.cpplanner.TestHost.waitFor;
import static com.zensania.cpplanner.fragments.DetailingEvaluationFragmentTest.clickRow;
import static com.zensania.cpplanner.fragments.DetailingEvaluationFragmentTest.pick;
import static com.zensania.cpplanner.fragments.DetailingEvaluationFragmentTest.sheetRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;

import com.zensania.cpplanner.R;
import com.zensania.cpplanner.TestHost;
import com.zensania.cpplanner.activities.MainDashboardActivity;
import com.zensania.cpplanner.adapters.SugarCampPlanningHistoryAdapter;
import com.zensania.cpplanner.adapters.TeamStructureForAllManagersAdapter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SugarCampPlanningFragmentTest {

    /**
     * Two plans by different SPOs are served together. Each history view must keep only the plan
     * of the SPO it belongs to (1001, doctor D77).
     */
    static final String PLANS = "[" + plan("1002", "Sara", "D9", "Dr Other Person") + "," + plan("1001", "Asim", "D77", "Dr Kamran Ali") + "]";

    /**
     * Only the plan's owner and doctor vary. Products 2 to 5 are empty strings, so the form must
     * load blank product slots without failing.
     */
    static String plan(String id, String name, String doctorId, String doctorName) {
        return "{\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"role\":\"SPO\",\"managerName\":\"Bilal Khan\",\"team\":\"Cardio Metabolic\","
                + "\"month\":\"March 2025\",\"date\":\"15-Mar-2025\",\"doctorId\":\"" + doctorId + "\",\"doctorName\":\"" + doctorName + "\",\"oldOrNew\":\"New\","
                + "\"speciality\":\"Diabetologist\",\"area\":\"Gulberg\",\"address\":\"Main Road\",\"time\":\"10:00 AM to 1:00 PM\",\"expectedNoOfPatients\":\"40\","
                + "\"expectedNoOfSugarStrips\":\"50\",\"p1\":\"Glucomet\",\"p1EB\":\"12\",\"p1A\":\"Yes\",\"p2\":\"\",\"p2EB\":\"\",\"p2A\":\"\",\"p3\":\"\",\"p3EB\":\"\","
                + "\"p3A\":\"\",\"p4\":\"\",\"p4EB\":\"\",\"p4A\":\"\",\"p5\":\"\",\"p5EB\":\"\",\"p5A\":\"\"}";
    }

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
        // Both statics outlive a test. A leftover member ID or adapter would make the next history
        // or form act as if a member's plan were open.
        TeamStructureForAllManagersAdapter.IdHistory = null;
        SugarCampPlanningHistoryAdapter.planningHistoryAdapter = null;
    }

    static View current(MainDashboardActivity activity) {
        // Each screen replaces the fragment in R.id.fragmentPlace, so this always returns the view
        // of whatever screen is showing now.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentPlace).requireView();
    }

    static void set(View form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /** Submit, then the press animation that the checks wait for. */
    static String submit(View form) {
        // The checks run after the button's press animation. Without advancing the clock 500 ms,
        // no toast would exist yet and the returned text would be stale.
        form.findViewById(R.id.btn_submitPlanForSugarCamp).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aPlanIsPostedOnceEveryRequiredFieldIsRight() throws Exception {
        MainDashboardActivity activity = dashboard("SPO", "1001", "Asim", "Cardio Metabolic", "afmID", "2000");
        tap(activity, "Sugar Check-Up Camp");
        current(activity).findViewById(R.id.btn_planningSugarCamp).performClick();
        TestHost.idle();
        View form = current(activity);
        // On an empty form, the first check that fails is the planning month, so later fields
        // cannot be tested until it is set.
        assertEquals("Please fill out the planning month field.", submit(form));

        long now = SystemClock.uptimeMillis();
        // The month field reacts to a touch-down, not a click, and opens a single-choice dialog of
        // month names.
        form.findViewById(R.id.et_planningMonth).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        AlertDialog months = (AlertDialog) ShadowDialog.getLatestDialog();
        for (View v : months.getWindow().getDecorView().getTouchables()) {
            if (v instanceof RadioButton && ((RadioButton) v).getText().toString().equals("March")) {
                v.performClick();
            }
        }
        months.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The chosen month is stored with the current year, so the expected text is built from the
        // clock rather than fixed.
        String month = "March " + Calendar.getInstance().get(Calendar.YEAR);
        assertTrue(screen(activity).contains(month + "\n"));

        set(form, R.id.et_dateOfSugarCamp, "15-Mar-2025");
        set(form, R.id.et_doctorId, "D77");
        set(form, R.id.et_doctorName, "Dr K");
        // "Dr K" has four characters, one short of the five-character minimum.
        assertEquals("Doctor name should at least be 5 characters long.", submit(form));
        set(form, R.id.et_doctorName, "Dr Kamran Ali");
        assertEquals("Please fill out old or new doctor field.", submit(form));
        form.findViewById(R.id.rb_new).performClick();
        set(form, R.id.et_speciality, "Diabetologist");
        set(form, R.id.et_areaOfSugarCamp, "Gulberg");
        // the time dialog keeps the slots its pickers show
        form.findViewById(R.id.et_timeOfSugarCamp).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        TestHost.idle();
        // The time field builds its text from two number pickers and the AM/PM radio groups. The
        // values picked here produce "10:00 AM to 1:00 PM", as checked in the posted row.
        AlertDialog times = (AlertDialog) ShadowDialog.getLatestDialog();
        View pickers = times.getWindow().getDecorView();
        pick(pickers, R.id.numberPicker_startTime, 20);
        pick(pickers, R.id.numberPicker_endTime, 2);
        ((RadioGroup) pickers.findViewById(R.id.radioGroupForStartTime)).getChildAt(0).performClick();
        ((RadioGroup) pickers.findViewById(R.id.radioGroupForEndTime)).getChildAt(1).performClick();
        times.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestHost.idle();
        set(form, R.id.et_managerName, "Bilal Khan");
        set(form, R.id.et_noOfPatientsInACamp, "40");
        set(form, R.id.et_noOfStrips, "50");
        set(form, R.id.et_p1, "Glucomet");
        set(form, R.id.et_p1ExpectedBusiness, "12");
        // Product 1's expected business is set but its availability is empty, and that check fires
        // before the confirmation dialog.
        assertEquals("Please fill out product 1 availability field.", submit(form));
        set(form, R.id.et_p1Availability, "Yes");
        // Once every check passes, submit shows a confirmation dialog instead of a toast, and
        // nothing is posted until it is accepted.
        submit(form);
        assertTrue(screen(activity), screen(activity).contains("Are you sure you want to add this planning information to database?"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> screen(activity).contains("Planning information successfully added to database.")));

        // The first row posted to the fake sheet is read back field by field and joined with "|".
        // One string comparison then shows every mismatched column.
        JSONObject row = sheetRows("YOUR_SCRIPT_ID").getJSONObject(0);
        // Address is never filled in and stays empty between "Gulberg" and the time. p2 is also
        // empty, which gives the trailing "|".
        assertEquals("1001|Asim|SPO|Cardio Metabolic|" + month + "|15-Mar-2025|D77|Dr Kamran Ali|New|Diabetologist|Gulberg||10:00 AM to 1:00 PM|Bilal Khan|40|50|Glucomet|12|Yes|",
                row.getString("id") + "|" + row.getString("name") + "|" + row.getString("role") + "|" + row.getString("team") + "|" + row.getString("month") + "|"
                        + row.getString("date") + "|" + row.getString("doctorId") + "|" + row.getString("doctorName") + "|" + row.getString("oldOrNew") + "|"
                        + row.getString("speciality") + "|" + row.getString("area") + "|" + row.getString("address") + "|" + row.getString("time") + "|"
                        + row.getString("managerName") + "|" + row.getString("expectedNoOfPatients") + "|" + row.getString("expectedNoOfSugarStrips") + "|"
                        + row.getString("p1") + "|" + row.getString("p1EB") + "|" + row.getString("p1A") + "|" + row.getString("p2"));

        // leaving while a plan uploads takes the wait dialog along
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A second submit of the same filled form reopens the confirmation dialog.
        submit(form);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running one task starts the upload and shows its progress dialog, but delivers no answer
        // yet.
        shadowOf(Looper.getMainLooper()).runOneTask();
        android.app.ProgressDialog wait = (android.app.ProgressDialog) ShadowDialog.getLatestDialog();
        TestHost.closeBeforeTheAnswer();
        // Closing the screen mid-upload must dismiss the progress dialog it opened.
        assertFalse(wait.isShowing());
    }

    @Test
    public void myHistoryListsMyPlansOpensOneToEditAndLeavingBeforeItIsNoCrash() throws Exception {
        TestHost.sheet("YOUR_SCRIPT_DEPLOYMENT_ID", "getItems", PLANS);
        MainDashboardActivity activity = dashboard("SPO", "1001", "Asim", "Cardio Metabolic", "afmID", "2000");
        tap(activity, "Sugar Check-Up Camp");
        current(activity).findViewById(R.id.btn_sugarCampPlanningHistory).performClick();
        // The wait ends when Asim's plan appears. Sara's plan (Dr Other Person) must be filtered
        // out because she is not the logged-in SPO.
        assertTrue(waitFor(() -> screen(activity).contains("Doctor name: Dr Kamran Ali\nDoctor Id: D77")));
        assertTrue(screen(activity).contains("Planning by Me\n"));
        assertFalse(screen(activity).contains("Dr Other Person"));

        // Tapping a row of one's own history opens the plan in the form with its fields filled in
        // and editable.
        clickRow(current(activity).findViewById(R.id.recyclerView), 0, R.id.linearLayout);
        View form = current(activity);
        assertEquals("Dr Kamran Ali", ((EditText) form.findViewById(R.id.et_doctorName)).getText().toString());
        assertEquals("Glucomet", ((EditText) form.findViewById(R.id.et_p1)).getText().toString());
        assertTrue(((RadioButton) form.findViewById(R.id.rb_new)).isChecked());
        // Doctor ID editable and the submit button visible mark the form as the owner's editable
        // copy.
        assertTrue(form.findViewById(R.id.et_doctorId).isEnabled());
        assertEquals(View.VISIBLE, form.findViewById(R.id.btn_submitPlanForSugarCamp).getVisibility());
        // the date field offers the days of the plan's month, March
        long now = SystemClock.uptimeMillis();
        form.findViewById(R.id.et_dateOfSugarCamp).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Calendar last = Calendar.getInstance();
        // The date picker's maximum is the last day of the plan's month. Calendar.MARCH is 2, so
        // the expected text is "2 31".
        last.setTimeInMillis(((android.app.DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker().getMaxDate());
        assertEquals(Calendar.MARCH + " 31", last.get(Calendar.MONTH) + " " + last.get(Calendar.DATE));

        MainDashboardActivity gone = dashboard("SPO", "1001", "Asim", "Cardio Metabolic", "afmID", "2000");
        tap(gone, "Sugar Check-Up Camp");
        current(gone).findViewById(R.id.btn_sugarCampPlanningHistory).performClick();
        // The history fetch is left unanswered while the screen closes, and its wait dialog must
        // close with it.
        TestHost.closeBeforeTheAnswer();
        // the wait dialog goes with the screen
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aMembersPlanOpensReadOnlyAndMyOwnCampIsMineAgainAfterwards() throws Exception {
        TestHost.sheet("YOUR_SCRIPT_DEPLOYMENT_ID", "getItems", PLANS);
        // Seeding the AFM's team with SPO 1001 puts Asim at position 0 of "Team Under Me".
        seed("Roles/AFM/2000/SPO", "{\"1001\":\"Asim\"}");
        MainDashboardActivity activity = dashboard("AFM", "2000", "Bilal", "Cardio Metabolic", "dfmID", "31", "zsmID", "180");
        tap(activity, "Team Under Me");
        // Opening a member's camp history sets static state that marks the list as someone else's,
        // which is why the header names "Asim - 1001".
        clickRow(current(activity).findViewById(R.id.recyclerView), 0, R.id.tv_sugarCampPlanningHistory);
        assertTrue(waitFor(() -> screen(activity).contains("Doctor name: Dr Kamran Ali\nDoctor Id: D77")));
        assertTrue(screen(activity).contains("Planning by Asim - 1001\n"));

        clickRow(current(activity).findViewById(R.id.recyclerView), 0, R.id.linearLayout);
        View form = current(activity);
        assertEquals("D77", ((EditText) form.findViewById(R.id.et_doctorId)).getText().toString());
        // A member's plan opens read-only: text fields and radio buttons are disabled and the
        // submit button is GONE.
        assertFalse(form.findViewById(R.id.et_doctorId).isEnabled());
        assertFalse(form.findViewById(R.id.et_p1ExpectedBusiness).isEnabled());
        assertFalse(form.findViewById(R.id.rb_old).isEnabled());
        assertEquals(View.GONE, form.findViewById(R.id.btn_submitPlanForSugarCamp).getVisibility());

        tap(activity, "Sugar Check-Up Camp");
        current(activity).findViewById(R.id.btn_planningSugarCamp).performClick();
        TestHost.idle();
        // Starting a new plan from the camp tile must clear the member state, so the form is
        // editable and submittable again.
        assertTrue(current(activity).findViewById(R.id.et_doctorId).isEnabled());
        assertEquals(View.VISIBLE, current(activity).findViewById(R.id.btn_submitPlanForSugarCamp).getVisibility());
        activity.onBackPressed();
        TestHost.idle();
        current(activity).findViewById(R.id.btn_sugarCampPlanningHistory).performClick();
        // After going back, the manager's own history header reads "Planning by Me" instead of the
        // member's name.
        assertTrue(waitFor(() -> screen(activity).contains("Planning by Me\n")));
    }
}
