/*
 * Collects one daily performance evaluation of a person identified by an ID and a name, made of
 * ten integer scores, and sends them with the submitter's details as a form POST to a remote
 * spreadsheet endpoint. Pressing submit checks that every field is filled. A confirmation dialog
 * then shows the summed total out of 100, and confirming checks connectivity before the request
 * goes onto a lazily created Volley queue. Per-field text watchers clear any score above 10 as it
 * is typed. The score sums live in fields shared by the confirmation and upload steps, and
 * onDestroy cancels pending requests and closes the progress dialog.
 */
package com.zensania.cpplanner.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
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
import com.zensania.cpplanner.classes.CheckNetworkConnection;
import com.labo.kaji.fragmentanimations.FlipAnimation;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Its views are looked up once in onCreateView and read again by the dialog, upload and
 * request-parameter code, so those steps can only run after the view has been created.
 */
public class DailyPerformanceFeedbackFragment extends Fragment {
    /**
     * Created on the first upload by getRequestQueue and kept for later submissions, so repeated
     * submits share one queue; onDestroy cancels and stops it.
     */
    RequestQueue requestQueue;
    /**
     * The first two hold the evaluated person's ID and name. The remaining ten each hold one
     * integer score: the first five after the name are summed into callProtocolsScore and the last
     * five into detailingFundamentalsScore.
     */
    EditText et_spoId,et_spoName,et_attire,et_chemistCall,et_preCallPreparation,et_chamberPerformance,et_postCallAnalysis,et_literatureHandling,et_command,et_confidence,et_conviction,et_commitment;
    Button btn_submitScore;
    View view;
    /**
     * Set during upload from the two sums; see the calculation there for how it relates to total.
     */
    double average;
    /**
     * Kept as a field so that the response callback, the error callback and onDestroy all dismiss
     * the same dialog.
     */
    ProgressDialog progressDialog;
    /**
     * Written by both the confirmation step and the upload step from the current field text; total
     * is their sum, at most 100 when each of the ten scores is at most 10.
     */
    int callProtocolsScore, detailingFundamentalsScore,total;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The toolbar title is set through the dashboard activity's static toolbar, so that
        // activity must have created it before this fragment is shown.
        view = inflater.inflate(R.layout.fragment_sales_super_heroes_feedback, container, false);
        MainDashboardActivity.toolbar.setTitle("Daily Performance Feedback");

        et_spoId = view.findViewById(R.id.et_spoId);
        et_spoName = view.findViewById(R.id.et_spoName);
        et_attire = view.findViewById(R.id.et_attire);
        et_chemistCall = view.findViewById(R.id.et_chemistCall);
        et_preCallPreparation = view.findViewById(R.id.et_preCallPreparation);
        et_chamberPerformance = view.findViewById(R.id.et_chamberPerformance);
        et_postCallAnalysis = view.findViewById(R.id.et_postCallAnalysis);
        et_literatureHandling = view.findViewById(R.id.et_literatureHandling);
        et_command = view.findViewById(R.id.et_command);
        et_confidence = view.findViewById(R.id.et_confidence);
        et_conviction = view.findViewById(R.id.et_conviction);
        et_commitment = view.findViewById(R.id.et_commitment);

        btn_submitScore = view.findViewById(R.id.btn_submitFeedbackScore);
        // Submit only proceeds when all twelve fields have text left after trimming;
        // whitespace-only input counts as empty and produces the toast instead of the confirmation
        // dialog.
        btn_submitScore.setOnClickListener(view -> {
//            check if all fields are filled
            if (!et_spoId.getText().toString().trim().isEmpty() && !et_spoName.getText().toString().trim().isEmpty() && !et_attire.getText().toString().trim().isEmpty() &&
                    !et_chemistCall.getText().toString().trim().isEmpty() && !et_preCallPreparation.getText().toString().trim().isEmpty() &&
                    !et_chamberPerformance.getText().toString().trim().isEmpty() && !et_postCallAnalysis.getText().toString().trim().isEmpty() &&
                    !et_literatureHandling.getText().toString().trim().isEmpty() && !et_command.getText().toString().trim().isEmpty() && !et_confidence.getText().toString().trim().isEmpty() &&
                    !et_conviction.getText().toString().trim().isEmpty() && !et_commitment.getText().toString().trim().isEmpty()) {
                //                    if all information is filled
                showConfirmationDialogToAddInformationToSpreadSheet();
            }else {
//                    display message that all inputs should be filled
                Toast.makeText(requireActivity(), "Please fill in all the information", Toast.LENGTH_SHORT).show();
            }
        });
//        validation,the score can only be a maximum of 10
        et_attire.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit to the attire field. Example: typing 1 then 2 gives "12",
                // which parses to 12, exceeds 10, shows the toast and clears the field; typing 1
                // then 0 gives 10, which is kept.
                String text = editable.toString();
                // The replace below edits the same Editable, which fires this watcher again with
                // empty text; this check stops that second pass from parsing an empty string.
                if (!text.isEmpty()) {
                    int score = Integer.parseInt(text);
                    if (score > 10) {
                        Toast.makeText(requireActivity(), "Score cannot exceed 10", Toast.LENGTH_SHORT).show();
                        editable.replace(0, editable.length(), "");
                    }
                }
            }
        });
        // Same rule as the attire watcher: a value above 10 is reported and the whole field is
        // wiped, not cut back to a valid value.
        et_chemistCall.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = editable.toString();
                if (!text.isEmpty()) {
                    int score = Integer.parseInt(text);
                    if (score > 10) {
                        Toast.makeText(requireActivity(), "Score cannot exceed 10", Toast.LENGTH_SHORT).show();
                        editable.replace(0, editable.length(), "");
                    }
                }
            }
        });
        // Third of the five call-protocol scores; same limit and clearing behaviour.
        et_preCallPreparation.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = editable.toString();
                if (!text.isEmpty()) {
                    int score = Integer.parseInt(text);
                    if (score > 10) {
                        Toast.makeText(requireActivity(), "Score cannot exceed 10", Toast.LENGTH_SHORT).show();
                        editable.replace(0, editable.length(), "");
                    }
                }
            }
        });
        // Fourth call-protocol score, checked the same way.
        et_chamberPerformance.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = editable.toString();
                if (!text.isEmpty()) {
                    int score = Integer.parseInt(text);
                    if (score > 10) {
                        Toast.makeText(requireActivity(), "Score cannot exceed 10", Toast.LENGTH_SHORT).show();
                        editable.replace(0, editable.length(), "");
                    }
                }
            }
        });
        // Last call-protocol score; its value is the fifth term of callProtocolsScore.
        et_postCallAnalysis.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = editable.toString();
                if (!text.isEmpty()) {
                    int score = Integer.parseInt(text);
                    if (score > 10) {
                        Toast.makeText(requireActivity(), "Score cannot exceed 10", Toast.LENGTH_SHORT).show();
                        editable.replace(0, editable.length(), "");
                    }
                }
            }
        });
        // First of the five detailing-fundamentals scores; its watcher applies the same limit of
        // 10.
        et_literatureHandling.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = editable.toString();
                if (!text.isEmpty()) {
                    int score = Integer.parseInt(text);
                    if (score > 10) {
                        Toast.makeText(requireActivity(), "Score cannot exceed 10", Toast.LENGTH_SHORT).show();
                        editable.replace(0, editable.length(), "");
                    }
                }
            }
        });
        et_command.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = editable.toString();
                if (!text.isEmpty()) {
                    int score = Integer.parseInt(text);
                    if (score > 10) {
                        Toast.makeText(requireActivity(), "Score cannot exceed 10", Toast.LENGTH_SHORT).show();
                        editable.replace(0, editable.length(), "");
                    }
                }
            }
        });
        et_confidence.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = editable.toString();
                if (!text.isEmpty()) {
                    int score = Integer.parseInt(text);
                    if (score > 10) {
                        Toast.makeText(requireActivity(), "Score cannot exceed 10", Toast.LENGTH_SHORT).show();
                        editable.replace(0, editable.length(), "");
                    }
                }
            }
        });
        et_conviction.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = editable.toString();
                if (!text.isEmpty()) {
                    int score = Integer.parseInt(text);
                    if (score > 10) {
                        Toast.makeText(requireActivity(), "Score cannot exceed 10", Toast.LENGTH_SHORT).show();
                        editable.replace(0, editable.length(), "");
                    }
                }
            }
        });
        // Last detailing score. With every watcher in place, each accepted score is at most 10,
        // which is what lets the dialog present the total as out of 100.
        et_commitment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = editable.toString();
                if (!text.isEmpty()) {
                    int score = Integer.parseInt(text);
                    if (score > 10) {
                        Toast.makeText(requireActivity(), "Score cannot exceed 10", Toast.LENGTH_SHORT).show();
                        editable.replace(0, editable.length(), "");
                    }
                }
            }
        });
        // The click listener and watchers stay attached to the fields of this view for as long as
        // it exists.
        return view;
    }

    /**
     * Relies on the click listener's non-empty check having passed, then sums the scores and asks
     * for confirmation before anything is sent.
     */
    public void showConfirmationDialogToAddInformationToSpreadSheet() {
        // Five call-protocol scores, for example 8 + 7 + 9 + 6 + 10 = 40.
        callProtocolsScore = Integer.parseInt(et_attire.getText().toString()) + Integer.parseInt(et_chemistCall.getText().toString())
                + Integer.parseInt(et_preCallPreparation.getText().toString()) + Integer.parseInt(et_chamberPerformance.getText().toString())
                + Integer.parseInt(et_postCallAnalysis.getText().toString());
        // Five detailing scores, for example 9 + 8 + 7 + 10 + 9 = 43.
        detailingFundamentalsScore = Integer.parseInt(et_literatureHandling.getText().toString()) + Integer.parseInt(et_command.getText().toString())
                + Integer.parseInt(et_confidence.getText().toString()) + Integer.parseInt(et_conviction.getText().toString()) + Integer.parseInt(et_commitment.getText().toString());
        // With those numbers total is 83, which the message shows as 83/100.
        total = callProtocolsScore + detailingFundamentalsScore;
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setTitle("Daily Performance Feedback");
        // The name is trimmed for display only; the message reads the field directly, not any
        // stored copy.
        builder.setMessage("You have evaluated " + et_spoName.getText().toString().trim() + " with " + total + "/100. Are you sure you want to add this Feedback information to database?");

//        positive button
        builder.setPositiveButton("Yes", (dialogInterface, i) -> {
            // Connectivity is checked only once the user confirms; without a connection nothing is
            // queued, and the user has to press submit again to retry.
            if (CheckNetworkConnection.isNetworkConnected(requireActivity())) { //checks if the device has internet connection:
                uploadInformationToOnlineSpreadSheet();
            } else {
                Toast.makeText(requireActivity(), "No internet connection, please try again.", Toast.LENGTH_SHORT).show();
            }
        }).setNegativeButton("No", (dialogInterface, i) -> dialogInterface.dismiss()).show();
    }

    /**
     * Re-derives the sums from the current field text instead of reusing the confirmation step's
     * values, then shows a progress dialog and queues one POST.
     */
    private void uploadInformationToOnlineSpreadSheet() {
//        add to data base
        callProtocolsScore = Integer.parseInt(et_attire.getText().toString()) + Integer.parseInt(et_chemistCall.getText().toString())
                + Integer.parseInt(et_preCallPreparation.getText().toString()) + Integer.parseInt(et_chamberPerformance.getText().toString())
                + Integer.parseInt(et_postCallAnalysis.getText().toString());
        detailingFundamentalsScore = Integer.parseInt(et_literatureHandling.getText().toString()) + Integer.parseInt(et_command.getText().toString())
                + Integer.parseInt(et_confidence.getText().toString()) + Integer.parseInt(et_conviction.getText().toString()) + Integer.parseInt(et_commitment.getText().toString());
        total = (callProtocolsScore + detailingFundamentalsScore);
        // Dividing by 100.00 forces floating-point arithmetic and multiplying by 100 scales it
        // back, so the average follows the total: 83 becomes 0.83 and then about 83 as a double.
        average = (((callProtocolsScore + detailingFundamentalsScore) / 100.00) * 100);
        DecimalFormat df = new DecimalFormat("#.##");
        // Formatting with the "#.##" pattern keeps at most two decimal places before the value is
        // parsed back into a Double.
        Double finalAverage = Double.parseDouble(df.format(average));
        // The dialog is dismissed in both the response and the error callback, so a failed upload
        // does not leave the screen blocked, and in onDestroy, which cancels the upload.
        progressDialog = ProgressDialog.show(requireActivity(), "Adding Information...", "Please wait");
//where to upload information
        StringRequest stringRequest = new StringRequest(Request.Method.POST, BuildConfig.SHEETS_HOST + "/macros/s/YOUR_SCRIPT_ID/exec", response -> {
            // Any response body is treated as success and leads to the confirmation dialog; the
            // body itself is not inspected.
            progressDialog.dismiss();
            showDialogWhenInformationGetsUploadedSuccessfully();
        }, error -> {
            progressDialog.dismiss();
            // The error's toString text is written to the debug log and also shown to the user in
            // a long toast.
            Log.d("hamilton", error.toString());
            Toast.makeText(requireActivity(), error.toString(), Toast.LENGTH_LONG).show();

        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the form-encoded body, so the field text, date
                // and time are read at send time rather than when the user confirmed.
                Map<String, String> params = new HashMap<>();
                Date formatDate = new Date();
                // The English locale keeps the month abbreviation independent of the device
                // language; the pattern gives a two-digit day, abbreviated month and four-digit
                // year.
                SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                String dateOfSubmission = formatter.format(formatDate);
                // A second Date is sent through toString, which yields Java's default Date text
                // with weekday, time and time zone.
                Date time = new Date();
                // Tells the receiving script which operation to perform with the rest of the
                // parameters.
                params.put("action", "addItem");
                params.put("spoId", et_spoId.getText().toString().trim());
                params.put("spoName", et_spoName.getText().toString().trim());
                // Team and submitter values come from static fields on the dashboard activity, so
                // they must have been set before the request is built.
                params.put("team", MainDashboardActivity.roleTeam);
                params.put("attireScore", et_attire.getText().toString().trim());
                params.put("chemistCallScore", et_chemistCall.getText().toString().trim());
                params.put("preCallPreparationScore", et_preCallPreparation.getText().toString().trim());
                params.put("chamberPerformanceScore", et_chamberPerformance.getText().toString().trim());
                params.put("postCallAnalysisScore", et_postCallAnalysis.getText().toString().trim());
                // Sum values are the ints computed in the upload method, turned into strings by
                // concatenating an empty string.
                params.put("salesCallProtocolsTotalScore", callProtocolsScore + "");
                params.put("literatureHandlingScore", et_literatureHandling.getText().toString().trim());
                params.put("commandScore", et_command.getText().toString().trim());
                params.put("confidenceScore", et_confidence.getText().toString().trim());
                params.put("convictionScore", et_conviction.getText().toString().trim());
                params.put("commitmentScore", et_commitment.getText().toString().trim());
                params.put("detailingFundamentalsTotalScore", detailingFundamentalsScore + "");
                params.put("totalScore", total + "");
                params.put("submittedById", MainDashboardActivity.roleID.trim());
                params.put("submittedByName", MainDashboardActivity.roleName.trim());
                params.put("submittedByRoleType", MainDashboardActivity.roleType.trim());
                params.put("dateOfSubmission", dateOfSubmission.trim());
                params.put("timeOfSubmission", time.toString().trim());

                return params;
            }
        };
        // Passed as the initial timeout in milliseconds.
        int socketTimeOut = 35000;// 35 seconds

        // Zero retries means a single attempt, so the backoff multiplier has no effect here.
        RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeOut, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        stringRequest.setRetryPolicy(retryPolicy);
        // The first upload creates the queue here; later uploads reuse it.
        getRequestQueue().add(stringRequest);
    }

    /**
     * Shown only from the response callback, using the platform AlertDialog rather than the
     * AppCompat builder used for confirmation; it is not cancelable, so the user has to press Ok
     * to close it.
     */
    public void showDialogWhenInformationGetsUploadedSuccessfully() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(requireActivity());
        builder.setMessage("Feedback information" + " successfully" + " added to database.");
        builder.setCancelable(false);
        builder.setPositiveButton("Ok", (dialogInterface, i) -> dialogInterface.dismiss()).show();
        builder.setNegativeButton("No", (dialogInterface, i) -> dialogInterface.dismiss());
    }
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Entering flips up and leaving flips down, both with 800 as the duration argument.
        if (enter) {
            return FlipAnimation.create(FlipAnimation.UP, true, 800);
        }
        return FlipAnimation.create(FlipAnimation.DOWN, false, 800);
    }

    /**
     * Lazily creates one queue bound to the host activity; requireActivity throws if the fragment
     * is not attached at that moment.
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
            // A predicate that matches every request cancels all queued and in-flight requests, so
            // their callbacks are not delivered after the fragment is gone; the queue's
            // dispatchers are then stopped.
            requestQueue.cancelAll(request -> true);
            requestQueue.stop();
        }
        // The field stays null when no upload was started, so the dismiss is skipped in that case.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
