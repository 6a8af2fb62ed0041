/*
 * Shows the signed-in SPO the performance feedback others submitted about them. onCreateView
 * checks the network and, if online, fetchFeedbackFromGoogleSheet sends one Volley GET for every
 * stored row. The reply goes to parseItems, which keeps only rows whose spoId equals
 * MainDashboardActivity.roleID. setListViewForMyFeedback then turns each kept row into one
 * multi-line string for a ListView. mContext is set in onAttach and cleared in onDetach, and the
 * reply handler checks it; the lazily made RequestQueue is cancelled and stopped in onDestroy.
 */
package com.zensania.cpplanner.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.android.volley.RequestQueue;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zensania.cpplanner.BuildConfig;
import com.zensania.cpplanner.R;
import com.zensania.cpplanner.activities.MainDashboardActivity;
import com.zensania.cpplanner.classes.CheckNetworkConnection;
import com.zensania.cpplanner.classes.DailyPerformanceModel;
import com.google.android.material.snackbar.Snackbar;
import com.labo.kaji.fragmentanimations.FlipAnimation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * "Performance Feedback Score": reads back the rows DailyPerformanceFeedbackFragment posts to its
 * sheet and lists those about the signed-in SPO (spoId equal to roleID), one feedback per row.
 */
public class FetchDailyPerformanceReportFragment extends Fragment {

    /**
     * Null until getRequestQueue first makes it; onDestroy only cancels and stops it if it exists.
     */
    RequestQueue requestQueue;
    View view;
    /**
     * Set in onAttach and null after onDetach, so a non-null value tells a late network reply that
     * the fragment is still attached.
     */
    Context mContext;
    ProgressBar progressBar;
    TextView tv_message;
    ListView listView_feedbackScores;
    /**
     * Rows about the signed-in SPO, in the order the reply lists them; recreated in onCreateView,
     * so each new view starts empty.
     */
    ArrayList<DailyPerformanceModel> myFeedbackList;
    /**
     * One display string per entry of myFeedbackList, at the same position; this is the list the
     * ArrayAdapter shows.
     */
    ArrayList<String> myFeedbackTexts;
    Snackbar snackbar;
    View snackBarView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_fetch_daily_performance_report, container, false);
        MainDashboardActivity.toolbar.setTitle("Performance Feedback Score");
        // Snackbars are anchored on the activity's content view, not on this fragment's layout.
        snackBarView = requireActivity().findViewById(android.R.id.content);

        progressBar = view.findViewById(R.id.progressBar);
        tv_message = view.findViewById(R.id.tv_message);
        listView_feedbackScores = view.findViewById(R.id.listView_feedbackScores);

        myFeedbackList = new ArrayList<>();
        myFeedbackTexts = new ArrayList<>();

        // Offline, nothing is requested: the message and a snackbar are shown and the list stays
        // empty.
        if (CheckNetworkConnection.isNetworkConnected(mContext)) {
            fetchFeedbackFromGoogleSheet();
        } else {
            tv_message.setVisibility(View.VISIBLE);
            tv_message.setText("No internet connection, please try again.");
            showSnackBar("No internet connection.");
        }
        return view;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }

    /**
     * GETs the same sheet the feedback form posts to, with action=getItems ({"items":[...]}).
     */
    private void fetchFeedbackFromGoogleSheet() {
        // Stays visible until one of the two callbacks below hides it.
        progressBar.setVisibility(View.VISIBLE);
        StringRequest request = new StringRequest(StringRequest.Method.GET, BuildConfig.SHEETS_HOST + "/macros/s/YOUR_SCRIPT_ID/exec?action=getItems",
                response -> {
                    // If the fragment was detached before the reply arrived, the reply is dropped;
                    // setListViewForMyFeedback builds its ArrayAdapter from mContext.
                    if (mContext == null) return;
                    Log.d("hamilton", "response ok");
                    progressBar.setVisibility(View.GONE);
                    parseItems(response);
                },
                error -> {
                    // On failure the list is left untouched and only the message is shown.
                    progressBar.setVisibility(View.GONE);
                    Log.d("hamilton", error.toString());
                    tv_message.setVisibility(View.VISIBLE);
                    tv_message.setText("Feedback couldn't be fetched, please try again.");
                });

        // 50000 ms timeout with 0 retries: the GET is sent once and reported as an error if no
        // reply comes within 50 s. With no retries the backoff multiplier never applies.
        RetryPolicy policy = new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        getRequestQueue().add(request);
    }

    /**
     * Each item carries the fields the form posts (spoId, spoName, team, the ten scores, the two
     * subtotals, totalScore, submittedById/Name/RoleType, dateOfSubmission, timeOfSubmission).
     */
    void parseItems(String jsonResponse) {
        try {
            JSONObject jsonObject = new JSONObject(jsonResponse);
            // A reply without an "items" array throws JSONException and ends in the catch below.
            JSONArray jsonArray = jsonObject.getJSONArray("items");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                // The feedback is about an SPO, so the rows shown are those whose spoId is mine
                if (jsonObject1.getString("spoId").trim().equals(MainDashboardActivity.roleID)) {
                    DailyPerformanceModel model = new DailyPerformanceModel();
                    model.setSpoId(jsonObject1.getString("spoId"));
                    model.setSpoName(jsonObject1.getString("spoName"));
                    model.setTeam(jsonObject1.getString("team"));
                    model.setAttireScore(jsonObject1.getString("attireScore"));
                    model.setChemistCallScore(jsonObject1.getString("chemistCallScore"));
                    model.setPreCallPreparationScore(jsonObject1.getString("preCallPreparationScore"));
                    model.setChamberPerformanceScore(jsonObject1.getString("chamberPerformanceScore"));
                    model.setPostCallAnalysisScore(jsonObject1.getString("postCallAnalysisScore"));
                    model.setSalesCallProtocolsTotalScore(jsonObject1.getString("salesCallProtocolsTotalScore"));
                    model.setLiteratureHandlingScore(jsonObject1.getString("literatureHandlingScore"));
                    model.setCommandScore(jsonObject1.getString("commandScore"));
                    model.setConfidenceScore(jsonObject1.getString("confidenceScore"));
                    model.setConvictionScore(jsonObject1.getString("convictionScore"));
                    model.setCommitmentScore(jsonObject1.getString("commitmentScore"));
                    model.setDetailingFundamentalsTotalScore(jsonObject1.getString("detailingFundamentalsTotalScore"));
                    model.setTotalScore(jsonObject1.getString("totalScore"));
                    model.setSubmittedById(jsonObject1.getString("submittedById"));
                    model.setSubmittedByName(jsonObject1.getString("submittedByName"));
                    model.setSubmittedByRoleType(jsonObject1.getString("submittedByRoleType"));
                    model.setDateOfSubmission(jsonObject1.getString("dateOfSubmission"));
                    model.setTimeOfSubmission(jsonObject1.getString("timeOfSubmission"));
                    // getString throws if any listed field is missing from a matching row. That
                    // ends the whole parse in the catch, so rows kept before it are never shown.
                    myFeedbackList.add(model);
                }
            }
            // Called once after the loop, so the list is built from the complete set of matching
            // rows.
            setListViewForMyFeedback();

        } catch (JSONException e) {
            // Covers malformed JSON, a missing "items" array and a missing field in a matching
            // row.
            e.printStackTrace();
            tv_message.setVisibility(View.VISIBLE);
            tv_message.setText("Feedback couldn't be read, please try again.");
        }
    }

    public void setListViewForMyFeedback() {
        // No matching rows: the message explains it and no adapter is set.
        if (myFeedbackList.isEmpty()) {
            tv_message.setVisibility(View.VISIBLE);
            tv_message.setText("No performance feedback found for you.");
            return;
        }
        for (DailyPerformanceModel model : myFeedbackList) {
            // The scores are printed as the strings received. The "/100" and "/50" suffixes are
            // fixed text, not computed from the values.
            myFeedbackTexts.add("Date: " + model.getDateOfSubmission() + "\n"
                    + "Evaluated by: " + model.getSubmittedByName() + " (" + model.getSubmittedById() + ", " + model.getSubmittedByRoleType() + ")\n"
                    + "Total Score: " + model.getTotalScore() + "/100\n\n"
                    + "Sales Call Interaction Protocols: " + model.getSalesCallProtocolsTotalScore() + "/50\n"
                    + "Attire: " + model.getAttireScore() + "\n"
                    + "Chemist Call: " + model.getChemistCallScore() + "\n"
                    + "Pre-Call Preparation: " + model.getPreCallPreparationScore() + "\n"
                    + "Chamber Performance: " + model.getChamberPerformanceScore() + "\n"
                    + "Post-Call Analysis: " + model.getPostCallAnalysisScore() + "\n\n"
                    + "Fundamentals of Detailing: " + model.getDetailingFundamentalsTotalScore() + "/50\n"
                    + "Literature Handling: " + model.getLiteratureHandlingScore() + "\n"
                    + "Command: " + model.getCommandScore() + "\n"
                    + "Confidence: " + model.getConfidenceScore() + "\n"
                    + "Conviction: " + model.getConvictionScore() + "\n"
                    + "Commitment: " + model.getCommitmentScore());
        }
        // Reached only when at least one row exists, so any earlier message is hidden.
        tv_message.setVisibility(View.GONE);
        // Each string is placed in the tv_result view of the multi-line row layout; the adapter
        // reads myFeedbackTexts directly.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(mContext, R.layout.multiline_textview_for_listview, R.id.tv_result, myFeedbackTexts);
        listView_feedbackScores.setAdapter(arrayAdapter);
    }

    public void showSnackBar(String message) {
        snackbar = Snackbar.make(snackBarView, message, Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Flips up over 800 ms when entering and down over 800 ms when leaving.
        if (enter) {
            return FlipAnimation.create(FlipAnimation.UP, true, 800);
        }
        return FlipAnimation.create(FlipAnimation.DOWN, false, 800);
    }

    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // Made on first use and tied to the activity; the same queue serves every later
            // request from this fragment.
            requestQueue = Volley.newRequestQueue(requireActivity());
        }
        return requestQueue;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            // The predicate accepts every request, so a pending GET is cancelled and its callbacks
            // do not run after destroy; then the queue's worker threads are stopped.
            requestQueue.cancelAll(request -> true);
            requestQueue.stop();
        }
    }
}
