/*
 * Lets a manager score one team member's detailing on six 0–10 number pickers, send the scores to
 * a web endpoint under BuildConfig.SHEETS_HOST, and look up that member's earlier evaluation. The
 * member's name and Id come from static fields on TeamStructureForAllManagersAdapter, and the
 * evaluator's details and team come from static fields on MainDashboardActivity. Picker listeners
 * keep the score fields and a running total up to date. The submit button asks for confirmation,
 * then posts those fields. The image button fetches all rows with a GET, and parseItems copies the
 * matching row into fields that a dialog then shows. Both calls share one lazily built Volley
 * queue and one progress dialog field, which onDestroy cancels and dismisses.
 */
package com.zensania.cpplanner.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zensania.cpplanner.BuildConfig;
import com.zensania.cpplanner.R;
import com.zensania.cpplanner.activities.MainDashboardActivity;
import com.zensania.cpplanner.adapters.TeamStructureForAllManagersAdapter;
import com.zensania.cpplanner.classes.CheckNetworkConnection;
import com.labo.kaji.fragmentanimations.FlipAnimation;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailingEvaluationFragment extends Fragment {
    RequestQueue requestQueue;
    View view;
    TextView tv_attire, tv_nameAndID, tv_totalScore, tv_LH, tv_command, tv_confidence, tv_conviction, tv_closing;
    NumberPicker numberPickerAttire, numberPickerLiteratureHandling, numberPickerCommand, numberPickerConfidence, numberPickerConviction, numberPickerClosing;
    Button btn_submitEvaluationScore;
    /**
     * Listeners set these only when a picker changes, so a picker the user never moves counts as
     * 0. That matches each picker's minimum value.
     */
    int totalScore, literatureHandlingScore, commandScore, confidenceScore, convictionScore, closingScore, attireScore;
    /**
     * parseItems fills these from the last row whose Id matches the evaluated member, and
     * showDialogForPreviousScore reads them.
     */
    String scorePrevious, datePrevious, timePrevious, literatureHandlingScorePrevious, commandScorePrevious, confidenceScorePrevious, attireScorePrevious, closingScorePrevious, convictionScorePrevious,evaluationDoneById,evaluationDoneByName,evaluationDoneByRoleType;
    /**
     * Set to true once parseItems finds a matching row, and decides which result dialog is shown.
     */
    Boolean previouslyEvaluated = false;
    double percentage;
    ImageView iv_previousResult;
    /**
     * Upload and fetch share this field, so it holds whichever dialog was opened last; onDestroy
     * dismisses that one.
     */
    ProgressDialog progressDialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_evaluation_detailing, container, false);
        iv_previousResult = view.findViewById(R.id.iv_previousResult);
        MainDashboardActivity.toolbar.setTitle("Detailing Evaluation");
        btn_submitEvaluationScore = view.findViewById(R.id.btn_submitEvaluationScore);
        tv_attire = view.findViewById(R.id.tv_attire);
        tv_nameAndID = view.findViewById(R.id.tv_evaluationNameAndID);
        // These adapter fields are static, so they must be set before this view is built. If they
        // are unset, Java string concatenation shows "null (null)".
        String x = TeamStructureForAllManagersAdapter.name + " (" + TeamStructureForAllManagersAdapter.Id + ")";
        tv_nameAndID.setText(x);
        tv_totalScore = view.findViewById(R.id.tv_totalScore);
        tv_LH = view.findViewById(R.id.tv_LH);
        tv_command = view.findViewById(R.id.tv_command);
        tv_confidence = view.findViewById(R.id.tv_confidence);
        tv_conviction = view.findViewById(R.id.tv_conviction);
        tv_closing = view.findViewById(R.id.tv_closing);
        numberPickerLiteratureHandling = view.findViewById(R.id.numberPickerLiteratureHandling);
        numberPickerCommand = view.findViewById(R.id.numberPickerCommand);
        numberPickerConfidence = view.findViewById(R.id.numberPickerConfidence);
        numberPickerConviction = view.findViewById(R.id.numberPickerConviction);
        numberPickerClosing = view.findViewById(R.id.numberPickerClosing);
        numberPickerAttire = view.findViewById(R.id.numberPickerAttire);
        numberPickerAttire.setMinValue(0);
        numberPickerAttire.setMaxValue(10);
        numberPickerLiteratureHandling.setMinValue(0);
        numberPickerLiteratureHandling.setMaxValue(10);
        numberPickerCommand.setMinValue(0);
        numberPickerCommand.setMaxValue(10);
        numberPickerConfidence.setMinValue(0);
        numberPickerConfidence.setMaxValue(10);
        numberPickerConviction.setMinValue(0);
        numberPickerConviction.setMaxValue(10);
        numberPickerClosing.setMinValue(0);
        numberPickerClosing.setMaxValue(10);
        // Unlike the other five listeners, this one does not refresh the total, so attire never
        // counts toward it.
        numberPickerAttire.setOnValueChangedListener((picker, oldVal, newVal) -> {
            attireScore = picker.getValue();
            String s = "Attire (" + attireScore + ")";
            tv_attire.setText(s);
        });
        numberPickerLiteratureHandling.setOnValueChangedListener((picker, oldVal, newVal) -> {
            literatureHandlingScore = picker.getValue();
            String s = "Literature Handling (" + literatureHandlingScore + ")";
            tv_LH.setText(s);
            addAllScoresAndDisplayInTotal();
        });
        numberPickerCommand.setOnValueChangedListener((picker, oldVal, newVal) -> {
            commandScore = picker.getValue();
            String s = "Command (" + commandScore + ")";
            tv_command.setText(s);
            addAllScoresAndDisplayInTotal();
        });
        numberPickerConfidence.setOnValueChangedListener((picker, oldVal, newVal) -> {
            confidenceScore = picker.getValue();
            String s = "Confidence (" + confidenceScore + ")";
            tv_confidence.setText(s);
            addAllScoresAndDisplayInTotal();
        });
        numberPickerConviction.setOnValueChangedListener((picker, oldVal, newVal) -> {
            convictionScore = picker.getValue();
            String s = "Conviction (" + convictionScore + ")";
            tv_conviction.setText(s);
            addAllScoresAndDisplayInTotal();
        });
        numberPickerClosing.setOnValueChangedListener((picker, oldVal, newVal) -> {
            closingScore = picker.getValue();
            String s = "Closing (" + closingScore + ")";
            tv_closing.setText(s);
            addAllScoresAndDisplayInTotal();
        });
        btn_submitEvaluationScore.setOnClickListener(v -> showConfirmationDialogToUploadDetailingEvaluationScore());
        iv_previousResult.setOnClickListener(v -> {
            // The connection is checked at click time, so offline taps show a toast and send no
            // request.
            if (CheckNetworkConnection.isNetworkConnected(requireActivity())) {
                fetchResultsFromGoogleMasterSheet();
            } else Toast.makeText(requireActivity(), "No internet connection", Toast.LENGTH_SHORT).show();
        });
        return view;
    }

    /**
     * Adds the five scores other than attire, giving a range of 0 to 50. For example, 8+7+9+6+10
     * gives "Total: 40".
     */
    public void addAllScoresAndDisplayInTotal() {
        totalScore = literatureHandlingScore + commandScore + confidenceScore + convictionScore + closingScore;
        String x = "Total: " + totalScore;
        tv_totalScore.setText(x);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Flips upward over 800 ms when the fragment enters and downward when it leaves.
        if (enter) return FlipAnimation.create(FlipAnimation.UP, true, 800);
        else return FlipAnimation.create(FlipAnimation.DOWN, false, 800);
    }

    public void uploadResultToOnlineGoogleMasterSpreadSheet() {
        // The cast to double is needed before dividing. Integer division would turn 40/50 into 0,
        // while this gives 40 / 50 × 100 = 80.0. The divisor 50 is the largest possible total.
        percentage = ((double) totalScore / 50) * 100;
        final String uri = BuildConfig.SHEETS_HOST + "/macros/s/YOUR_SCRIPT_ID/exec";
        // Blocks the screen until one of the callbacks below dismisses it.
        progressDialog = ProgressDialog.show(requireActivity(), "Uploading Result...", "Please wait");
        // Both the success and error callbacks dismiss the progress dialog before showing their
        // own feedback; onDestroy, which cancels the upload, dismisses it too.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, uri, s -> {
            progressDialog.dismiss();
            showDialogWhenScoreGetsUploadedSuccessfully();
        }, volleyError -> {
            progressDialog.dismiss();
            Log.d("hamilton", volleyError.toString());
            Toast.makeText(requireActivity(), volleyError.toString(), Toast.LENGTH_LONG).show();
        }) {

            @Override
            protected Map<String, String> getParams() {

                // Volley sends this map as the form-encoded POST body. The "action" value selects
                // the add operation at the endpoint, and each int is turned into text by
                // concatenating it with "".
                Map<String, String> params = new HashMap<>();
                params.put("action", "addItem");
                params.put("id", TeamStructureForAllManagersAdapter.Id);
                params.put("name", TeamStructureForAllManagersAdapter.name);
                params.put("role", TeamStructureForAllManagersAdapter.roleType);
                params.put("team", MainDashboardActivity.roleTeam);
                params.put("literatureHandlingScore", "" + literatureHandlingScore);
                params.put("commandScore", "" + commandScore);
                params.put("confidenceScore", "" + confidenceScore);
                params.put("convictionScore", "" + convictionScore);
                params.put("closingScore", "" + closingScore);
                params.put("totalScore", "" + totalScore);
                params.put("percentage", "" + percentage);
                params.put("attireScore", "" + attireScore);
                // The evaluator's Id, name and role come from the dashboard's static fields, not
                // from this fragment.
                params.put("evaluationDoneByID",""+MainDashboardActivity.roleID);
                params.put("evaluationDoneByName",""+MainDashboardActivity.roleName);
                params.put("evaluationDoneByRole",""+MainDashboardActivity.roleType);

                return params;
            }
        };

        int socketTimeout = 50000;
        // Sets a 50-second timeout with zero retries, so each upload is sent at most once.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        getRequestQueue().add(stringRequest);
    }

    public void showConfirmationDialogToUploadDetailingEvaluationScore() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(requireActivity());
        alertDialog.setTitle("Upload Detailing Evaluation Score");
        // The total shown is the value at the moment the dialog opens; the upload reads the fields
        // again when it runs.
        String x = "Are you sure you want to evaluate this user(" + TeamStructureForAllManagersAdapter.Id + " - " + TeamStructureForAllManagersAdapter.name + ") with a score of " + totalScore + "?";
        alertDialog.setMessage(x);
        alertDialog.setPositiveButton("Yes", (dialog, which) -> {
            // The connection is checked again when "Yes" is pressed, because it may have dropped
            // since the submit tap.
            if (CheckNetworkConnection.isNetworkConnected(requireActivity())) {
                dialog.dismiss();
                uploadResultToOnlineGoogleMasterSpreadSheet();
            } else {
                dialog.dismiss();
                Toast.makeText(requireActivity(), "No internet connection", Toast.LENGTH_SHORT).show();
            }
        });
        alertDialog.setNegativeButton("No", (dialog, which) -> dialog.dismiss()).show();
    }

    private void fetchResultsFromGoogleMasterSheet() {
        final String uri = BuildConfig.SHEETS_HOST + "/macros/s/YOUR_SCRIPT_ID/exec?action=getItems";
        // This overload makes the dialog cancelable, but the next line turns that off, so only the
        // callbacks or onDestroy close it.
        progressDialog = ProgressDialog.show(requireActivity(), "Fetching previous result from the database...", "please wait...", false, true);
        progressDialog.setCancelable(false);
        // On success the raw body goes to parseItems. On error the dialog is dismissed and the
        // error is only logged, so the user sees no message.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, uri, response -> {
            Log.d("hamilton", "response ok");
            progressDialog.dismiss();
            parseItems(response);
        }, error -> {
            progressDialog.dismiss();
            Log.d("checker", "error response");
        });
        // Same 50-second, single-attempt policy as the upload.
        int socketTimout = 50000;// 50 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        // Volley may cache GET responses. Clearing the cache first means the list reflects the
        // latest rows rather than an earlier fetch.
        getRequestQueue().getCache().clear();
        getRequestQueue().add(stringRequest);

    }

    void parseItems(String jsonResponse) {

        try {

            // Expects a top-level object with an "items" array. A body that is not in this shape
            // throws JSONException and lands in the catch below.
            JSONObject jobj = new JSONObject(jsonResponse);
            JSONArray jarray = jobj.getJSONArray("items");

            for (int i = 0; i < jarray.length(); i++) {
                JSONObject jb = jarray.getJSONObject(i);
                // Rows where any of these twelve columns is empty are skipped. The attire and
                // evaluator columns are read below but not checked here. getString throws if a key
                // is absent, which ends the whole loop.
                if (!jb.getString("Id").isEmpty() && !jb.getString("Name").isEmpty() && !jb.getString("Role").isEmpty()
                        && !jb.getString("Team").isEmpty() && !jb.getString("Date").isEmpty() && !jb.getString("Time").isEmpty()
                        && !jb.getString("Literature Handling Score").isEmpty() && !jb.getString("Command Score").isEmpty()
                        && !jb.getString("Confidence Score").isEmpty() && !jb.getString("Conviction Score").isEmpty()
                        && !jb.getString("Closing Score").isEmpty() && !jb.getString("Total Score").isEmpty()) {
                    // Trimming drops stray spaces around the Id before the exact, case-sensitive
                    // match against the adapter's Id.
                    String p = jb.getString("Id").trim();
                    Log.d("hamilton", "Id: " + p);
                    // Each match overwrites the previous one, so with several evaluations of the
                    // same Id the last row in the array is the one shown.
                    if (p.equals(TeamStructureForAllManagersAdapter.Id)) {
                        previouslyEvaluated = true;
                        scorePrevious = jb.getString("Total Score");
                        datePrevious = jb.getString("Date");
                        timePrevious = jb.getString("Time");
                        literatureHandlingScorePrevious = jb.getString("Literature Handling Score");
                        commandScorePrevious = jb.getString("Command Score");
                        confidenceScorePrevious = jb.getString("Confidence Score");
                        closingScorePrevious = jb.getString("Closing Score");
                        convictionScorePrevious = jb.getString("Conviction Score");
                        attireScorePrevious = jb.getString("Attire Score");
                        evaluationDoneById = jb.getString("Evaluation Done By(Id)");
                        evaluationDoneByName = jb.getString("Evaluation Done By(Name)");
                        evaluationDoneByRoleType = jb.getString("Evaluation Done By(Role Type)");
                    }
                }
            }
            // Runs only after every row has been checked, so exactly one result dialog appears per
            // successful parse.
            if (previouslyEvaluated)
                showDialogForPreviousScore();
            else
                showDialogForNoResultFound();

        } catch (JSONException e) {
            // On a parse failure no dialog is shown; the stack trace goes only to the log.
            e.printStackTrace();
        }
    }

    public void showDialogForPreviousScore() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(requireActivity());
        // Builds one message from the fields parseItems copied, with each score on its own line.
        // The evaluator appears as Id followed by name in parentheses.
        String msg = "Previous score obtained by this Id was " + scorePrevious + ", on date of " + datePrevious + " at time: " + timePrevious + ".\n" +
                "It was evaluated by: "+evaluationDoneById+"("+evaluationDoneByName+").\n"+"\nDetails are as follows:\nAttire Score: "+attireScorePrevious+"\nLiterature Handling Score: " + literatureHandlingScorePrevious +
                "\nCommand Score: "+commandScorePrevious+"\nConfidence Score: "+confidenceScorePrevious+"\nConviction Score: "+convictionScorePrevious+"\nClosing Score: "+closingScorePrevious+"\n";
        alertDialog.setMessage(msg);
        // setCancelable(false) is called on the dialog returned by show(), so back presses and
        // outside taps do not close it; only OKAY does.
        alertDialog.setPositiveButton("OKAY", (dialog, which) -> dialog.dismiss()).show().setCancelable(false);
    }

    public void showDialogForNoResultFound() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(requireActivity());
        String msg = "No result found!";
        alertDialog.setMessage(msg);
        // Same non-cancelable OKAY dialog as the previous-score case.
        alertDialog.setPositiveButton("OKAY", (dialog, which) -> dialog.dismiss()).show().setCancelable(false);

    }

    public void showDialogWhenScoreGetsUploadedSuccessfully() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(requireActivity());
        String msg = "Evaluation score successfully uploaded to database";
        alertDialog.setMessage(msg);
        // Here cancelability is set on the builder before show(), which gives the same result as
        // the other two dialogs.
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton("OKAY", (dialog, which) -> dialog.dismiss()).show();

    }

    /**
     * Builds the queue on first use and reuses it, so upload and fetch share one queue that
     * onDestroy can cancel.
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(requireActivity());
        }
        return requestQueue;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            // The filter matches every request, so all pending uploads and fetches are cancelled.
            // Volley does not deliver responses for cancelled requests, so callbacks that call
            // requireActivity() cannot run after the fragment is gone.
            requestQueue.cancelAll(request -> true);
            requestQueue.stop();
        }
        // Dismisses whichever progress dialog was last shown, in case a cancelled request would
        // otherwise have left it open.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
