/*
 * Loads the user's earlier detailing evaluation from a remote sheet service and shows it in a
 * dialog. onCreateView starts one GET request, and the success callback hands the body to
 * parseItems. parseItems looks for the row whose Id matches MainDashboardActivity.roleID, copies
 * that row's scores into fields, then calls showDialogForPreviousScore or
 * showDialogForNoResultFound. A network error only closes the progress dialog and writes a log
 * line. The request queue is created on first use, and onDestroy cancels its requests and
 * dismisses any progress dialog still showing.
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

import androidx.fragment.app.Fragment;

import com.android.volley.RequestQueue;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zensania.cpplanner.BuildConfig;
import com.zensania.cpplanner.R;
import com.zensania.cpplanner.activities.MainDashboardActivity;
import com.labo.kaji.fragmentanimations.FlipAnimation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreviousDetailingScoreFragment extends Fragment {

    RequestQueue requestQueue;
    ProgressDialog progressDialog;
    View view;
    /**
     * Starts false and becomes true only when parseItems finds a matching row; it decides which of
     * the two dialogs appears.
     */
    boolean previouslyEvaluated;
    /**
     * Filled only from the matching row and read by showDialogForPreviousScore; they stay null
     * when no row matches.
     */
    String previousScore, previousDate, time, literatureHandlingScore, commandScore, confidenceScore, closingScore, convictionScore,
            attireScore, evaluationDoneById, evaluationDoneByName, evaluationDoneByRoleType;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_previous_detailing_score, container, false);
        // The toolbar is a static field of MainDashboardActivity, so this line assumes that
        // activity has already set it up.
        MainDashboardActivity.toolbar.setTitle("Detailing Evaluation Previous Score");
        // The request is sent on every view creation, so returning to this screen fetches the data
        // again.
        fetchResultsFromGoogleMasterSheet();
        return view;
    }


    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (enter) {
            // Entering flips upward and leaving flips downward, both over 800 ms.
            return FlipAnimation.create(FlipAnimation.UP, true, 800);
        }
        return FlipAnimation.create(FlipAnimation.DOWN, false, 800);
    }


    private void fetchResultsFromGoogleMasterSheet() {
        progressDialog = ProgressDialog.show(requireActivity(), "Fetching your previous result from the database...",
                "please wait...", false, true);
        // ProgressDialog.show is asked for a cancelable dialog, and this line overrides that. The
        // user can't dismiss it, so it goes away only when one of the two callbacks, or onDestroy,
        // hides it.
        progressDialog.setCancelable(false);
        StringRequest request = new StringRequest(StringRequest.Method.GET, BuildConfig.SHEETS_HOST + "/macros/s/YOUR_SCRIPT_ID/exec/exec?action=getItems",
                response -> {
                    Log.d("hamilton", "response ok");
                    progressDialog.dismiss();
                    // The progress dialog is dismissed first so it is gone before parseItems opens
                    // a result dialog.
                    parseItems(response);
                },
                error -> {
                    progressDialog.dismiss();
                    Log.d("checker", "error response");
                });

        // 50000 ms timeout with zero retries, so exactly one attempt is made; the backoff
        // multiplier has no effect when there are no retries.
        RetryPolicy policy = new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        // Clearing the queue's cache before adding the request means the answer comes from the
        // network, not from a stored earlier response.
        getRequestQueue().getCache().clear();
        getRequestQueue().add(request);
    }


    void parseItems(String jsonResponse) {
        try {
            JSONObject jsonObject = new JSONObject(jsonResponse);
            // The body must be an object with an "items" array; a missing key throws and lands in
            // the catch below, so no dialog appears.
            JSONArray jsonArray = jsonObject.getJSONArray("items");


            for (int i = 0; i < jsonArray.length(); i++) {
                // getString throws on a missing key, which ends the whole loop and skips both
                // dialogs.
                JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                // fields are read one by one, so a row stops being checked at its first empty field
                if (!jsonObject1.getString("Id").isEmpty() && !jsonObject1.getString("Name").isEmpty()
                        && !jsonObject1.getString("Role").isEmpty() && !jsonObject1.getString("Team").isEmpty()
                        && !jsonObject1.getString("Date").isEmpty() && !jsonObject1.getString("Time").isEmpty()
                        && !jsonObject1.getString("Literature Handling Score").isEmpty()
                        && !jsonObject1.getString("Command Score").isEmpty()
                        && !jsonObject1.getString("Confidence Score").isEmpty()
                        && !jsonObject1.getString("Conviction Score").isEmpty()
                        && !jsonObject1.getString("Closing Score").isEmpty()
                        && !jsonObject1.getString("Total Score").isEmpty()) {

                    // Only Id is trimmed before the exact comparison, so a cell " E12 " matches a
                    // roleID of "E12".
                    String id = jsonObject1.getString("Id").trim();
                    Log.d("hamilton", "Id: " + id);

                    // The loop doesn't stop at a match, so when several rows match, the values of
                    // the last one remain.
                    if (id.equals(MainDashboardActivity.roleID)) {

                        previouslyEvaluated = true;
                        previousScore = jsonObject1.getString("Total Score");
                        previousDate = jsonObject1.getString("Date");
                        this.time = jsonObject1.getString("Time");
                        literatureHandlingScore = jsonObject1.getString("Literature Handling Score");
                        commandScore = jsonObject1.getString("Command Score");
                        confidenceScore = jsonObject1.getString("Confidence Score");
                        closingScore = jsonObject1.getString("Closing Score");
                        convictionScore = jsonObject1.getString("Conviction Score");
                        // This key and the three evaluator keys below are not in the emptiness
                        // check, so an empty value is shown as is; a missing key still throws.
                        attireScore = jsonObject1.getString("Attire Score");
                        evaluationDoneById = jsonObject1.getString("Evaluation Done By(Id)");
                        evaluationDoneByName = jsonObject1.getString("Evaluation Done By(Name)");
                        evaluationDoneByRoleType = jsonObject1.getString("Evaluation Done By(Role Type)");

                    }
                }
            }

            // Decided only after the whole array has been scanned.
            if (previouslyEvaluated)
                showDialogForPreviousScore();
            else
                showDialogForNoResultFound();

        } catch (
                JSONException e) {
            // A malformed body only prints the stack trace, and the user gets no dialog.
            e.printStackTrace();
        }

    }


    public void showDialogForPreviousScore() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(requireActivity());
        alertDialog.setMessage("Previous score obtained by you was " + previousScore + ", on date of " + previousDate + " at time: " + time +
                ".\nIt was evaluated by: " + evaluationDoneById + "(" + evaluationDoneByName + ")." + "\n\nDetails are as follows:" + "\n" +
                "Attire Score: " + attireScore + "\n" + "Literature Handling Score: " + literatureHandlingScore + "\n" + "Command Score: " +
                commandScore + "\n" + "Confidence Score: " + confidenceScore + "\n" + "Conviction Score: " + convictionScore + "\n" +
                "Closing Score: " + closingScore + "\n");
        // show() returns the built AlertDialog, and making it non-cancelable leaves the OKAY
        // button as the only way to close it.
        alertDialog.setPositiveButton("OKAY", (dialog, which) -> dialog.dismiss()).show().setCancelable(false);
    }


    public void showDialogForNoResultFound() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(requireActivity());
        alertDialog.setMessage("No result found!");
        alertDialog.setPositiveButton("OKAY", (dialog, which) -> dialog.dismiss()).show().setCancelable(false);
    }

    private RequestQueue getRequestQueue() {
        // Created once and reused by this fragment instance.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(requireActivity());
        }
        return requestQueue;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            // The predicate matches every request, so all pending ones are cancelled and their
            // callbacks are not delivered; parseItems can't run after the fragment is gone.
            requestQueue.cancelAll(request -> true);
            requestQueue.stop();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
