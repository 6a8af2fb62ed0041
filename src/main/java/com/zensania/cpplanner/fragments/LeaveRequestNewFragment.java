/*
 * Lets the signed-in role pick a leave or activity type for today and records it in Firebase
 * Realtime Database, either as a pending approval for the immediate manager or as an
 * already-approved entry. On creation it requires automatic date and time zone, fills the disabled
 * date field with today, and reads today's attendance punches so the spinner offers only sessions
 * not yet punched. For SPO, AFM and DFM a submit first reads the manager's team into
 * myManagerTeam. Types containing "Leave" then run a chain of writes ending in Unapproved Leave
 * Requests and Approved CP Requests, while other types, and every SFE and ZSM request, go to
 * Approved CP Requests and then National Attendances. Each chained step starts only from the
 * previous write's success listener, and the shared fields carry the request and team between
 * those callbacks.
 */
package com.zensania.cpplanner.fragments;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zensania.cpplanner.R;
import com.zensania.cpplanner.activities.MainDashboardActivity;
import com.zensania.cpplanner.classes.ApprovalInformationToRelevantManager;
import com.zensania.cpplanner.classes.ApprovedCPRequests;
import com.zensania.cpplanner.classes.AttendancePunchingDetails;
import com.zensania.cpplanner.classes.CheckNetworkConnection;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.labo.kaji.fragmentanimations.FlipAnimation;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * The fields below pass state between asynchronous database callbacks. Steps that run later read
 * them again instead of receiving values as parameters.
 */
public class LeaveRequestNewFragment extends Fragment {
    /**
     * Root view returned by onCreateView. The dialog buttons pass it to
     * replaceFragmentWithMainDashboardFragment, which reaches the activity through this view's
     * context.
     */
    View view;
    /**
     * Set in onAttach and cleared in onDetach. Dialogs and settings lookups use it, and two
     * success callbacks test it for null before building a dialog, so a detached fragment does not
     * try to show one.
     */
    Context mContext;
    /**
     * The activity's content view, used as the anchor for every snackbar this fragment shows.
     */
    View snackBarView;
    Snackbar snackbar;
    CheckBox cb_leave;
    TextView tv_message;
    Spinner spinner_typeOfActivity;
    Button btn_submitApproval;
    EditText et_dateToMissActivity, et_reasonForMissingActivity;
    ImageView iv_calendar;
    /**
     * Pending request built in sendApprovalToRelevantManager. setSentApprovalStatusDateWise and
     * markRequestInUnApprovedLeaveRequests write this same object, so it must be built first; the
     * success-listener chain ensures that order.
     */
    ApprovalInformationToRelevantManager approvalInformationToRelevantManager;
    ProgressBar progressBar;
    /**
     * Team value read from the manager's node. When non-null, the approved entry is also written
     * under this team as well as the requester's own. It is cleared after a National Attendances
     * success and on failures. The approval path does not clear it on success.
     */
    String myManagerTeam;
    /**
     * Set to true by the attendance readers when today's punches include that session. Nothing
     * here sets them back to false, so they carry over within one instance, including a Retry
     * refresh, which detaches and reattaches this same instance.
     */
    Boolean morningCPExecuted=false,eveningCPExecuted=false;

    public LeaveRequestNewFragment() {
        // Required empty public constructor
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_c_p_management, container, false);

        progressBar = view.findViewById(R.id.progressBar);

        cb_leave = view.findViewById(R.id.checkBox_leave);
        tv_message = view.findViewById(R.id.tv_message);
        btn_submitApproval = view.findViewById(R.id.btn_submit);
        spinner_typeOfActivity = view.findViewById(R.id.spinner_selectActivityType);
        iv_calendar = view.findViewById(R.id.iv_selectDateOfMissingActivity);
        et_dateToMissActivity = view.findViewById(R.id.et_dateOfMissingActivity);
        // Disabled so the user cannot type a date. Its text is set only by
        // checkIfAutoDateAndTimeZoneIsOn from the device clock, and later steps parse that text.
        et_dateToMissActivity.setEnabled(false);
        et_reasonForMissingActivity = view.findViewById(R.id.et_reasonForMissingActivity);
        snackBarView = requireActivity().findViewById(android.R.id.content);


        // Submit is blocked while the spinner has no adapter yet (getSelectedItem is null) or
        // still shows the "Select Type" placeholder at index 0. Otherwise a confirmation dialog
        // opens, and the role only decides its wording.
        btn_submitApproval.setOnClickListener(view -> {

            if (spinner_typeOfActivity.getSelectedItem() == null || spinner_typeOfActivity.getSelectedItem().toString().equals("Select Type")) {
                showSnackBar("Please select a type first");
            } else{
                // SFE and ZSM record requests directly without a manager, so they get submission
                // wording. Every other role gets approval wording, even when the chosen type later
                // skips approval.
                if (MainDashboardActivity.roleType.equals("SFE")){
                    showConfirmationDialogToSendApprovalRequestToTheManager("Request Submission", "Are you sure you want to submit this request?");
                }else if (MainDashboardActivity.roleType.equals("ZSM")){
                    showConfirmationDialogToSendApprovalRequestToTheManager("Request Submission", "Are you sure you want to submit this request?");
                }else {
                    showConfirmationDialogToSendApprovalRequestToTheManager("Approval Request", "Are you sure you want to send approval request for this query to your manager?");

                }
            }

        });

        //setting mainToolbar title
        MainDashboardActivity.toolbar.setTitle("Leave Request");

        //initializing Loading ProgressBar
        progressBar.setVisibility(View.VISIBLE);
        // The bar stays visible until the attendance read, the settings check or the network check
        // hides it.
        progressBar.setProgress(1);

        //checking if auto-date and auto-time zone is on
        checkIfAutoDateAndTimeZoneIsOn();


        return view;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Flips upward when entering and downward when leaving, each over 800 ms.
        if (enter) {
            return FlipAnimation.create(FlipAnimation.UP, enter, 800);
        } else {
            return FlipAnimation.create(FlipAnimation.DOWN, enter, 800);
        }
    }

    /**
     * First step of the approval path, reached after the manager's team is read. managerRole and
     * managerID select the node Roles/<managerRole>/<managerID>, where a fresh push key under
     * Received Approvals/<date> names the request.
     */
    public void sendApprovalToRelevantManager(String managerRole, String managerID) {
        // Normalises the date text: spaces are removed, and a one-character day is zero-padded.
        // For example, "7-3-yyyy" becomes "07-3-yyyy", while "12-3-yyyy" is unchanged. Text with
        // no dash makes substring(0, -1) throw StringIndexOutOfBoundsException.
        String finalDateInCorrectFormat = et_dateToMissActivity.getText().toString().replace(" ","");
        String day = finalDateInCorrectFormat.substring(0, finalDateInCorrectFormat.indexOf("-"));
        if (day.length() < 2) {
            finalDateInCorrectFormat = ("0" + finalDateInCorrectFormat);
        }

        //getting unique id for approval send request
        String uniqueKeyForCPRequestReceivedApprovalStatusDateWise = FirebaseDatabase.getInstance().getReference()
                .child("Roles")
                .child(managerRole)
                .child(managerID)
                .child("Received Approvals")
                .child(finalDateInCorrectFormat)
                .push()
                .getKey();

        //building the approval request for the manager
        approvalInformationToRelevantManager = new ApprovalInformationToRelevantManager(MainDashboardActivity.roleType, MainDashboardActivity.roleID, MainDashboardActivity.roleName, finalDateInCorrectFormat,
                spinner_typeOfActivity.getSelectedItem().toString(), et_reasonForMissingActivity.getText().toString(), "pending", uniqueKeyForCPRequestReceivedApprovalStatusDateWise);

        //adding approval request to the manager's node to check whether it has been approved or not
        FirebaseDatabase.getInstance().getReference().child("Roles").child(managerRole).child(managerID).child("Received Approvals")
                .child(finalDateInCorrectFormat).child(uniqueKeyForCPRequestReceivedApprovalStatusDateWise)
                .setValue(approvalInformationToRelevantManager)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    // Runs only after the manager-side write succeeds. It passes the same push
                    // key, so the requester's copy, the manager's copy and the key stored inside
                    // the object all match.
                    @Override
                    public void onSuccess(Void unused) {
                        setSentApprovalStatusDateWise(uniqueKeyForCPRequestReceivedApprovalStatusDateWise);
                    }
                })
                .addOnFailureListener(e -> {
                    // The manager-side write failed, so nothing further is written for this
                    // request and the chain stops here.
                    progressBar.setVisibility(View.GONE);
                    showSnackBar("Approval request couldn't be sent, please try again");
                });

    }

    /**
     * Second step of the approval path. It parses the date again from the field rather than
     * receiving it, so the field must still hold the same text as in the first step.
     */
    public void setSentApprovalStatusDateWise(String uniqueKey) {
        String finalDateInCorrectFormat = et_dateToMissActivity.getText().toString().replace(" ", "");
        String day = finalDateInCorrectFormat.substring(0, finalDateInCorrectFormat.indexOf("-"));
        if (day.length() < 2) {
            finalDateInCorrectFormat = ("0" + finalDateInCorrectFormat);
        }
        Log.d("screen", finalDateInCorrectFormat);

        // finalDateInCorrectFormat may be reassigned, so this unchanging copy is what the
        // anonymous listener can capture.
        String finalDate = finalDateInCorrectFormat;
        // Mirrors the request under the requester's own node Roles/<roleType>/<roleID>/Sent
        // Approvals Status/<date>/<key>.
        FirebaseDatabase.getInstance().getReference().child("Roles").child(MainDashboardActivity.roleType).child(MainDashboardActivity.roleID).child("Sent Approvals Status")
                .child(finalDateInCorrectFormat).child(uniqueKey).setValue(approvalInformationToRelevantManager).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void unused) {


                //we need to differentiate for which session the request has been made, for morning sessions type will contain keyword morning so we check that
                String session;
                // The session comes from the type name, with "Morning" checked first. For example,
                // "Sick Leave Evening" gives "Evening". Every entry in the three spinner lists
                // contains one of the two words, so the empty fallback applies only to other text.
                if (approvalInformationToRelevantManager.getType().contains("Morning")) {
                    session = "Morning";
                } else if (approvalInformationToRelevantManager.getType().contains("Evening")) {
                    session = "Evening";
                } else {
                    session = "";
                }

                // Third step of the approval path: it records the request per date and session
                // using the captured normalised date.
                markRequestInUnApprovedLeaveRequests(finalDate, MainDashboardActivity.roleID, session);
            }
        }).addOnFailureListener(e -> {
            // The mirror write failed. The manager-side copy already written stays in place, and
            // the chain stops.
            progressBar.setVisibility(View.GONE);
            showSnackBar("Approval request couldn't be sent, please try again");
        });

    }

    /**
     * Non-SFE roles: a single read of Roles/<roleType>/<roleID>/All Attendances/<today> decides
     * which leave types to offer.
     */
    public void checkIfUserHasAlreadyPunchedCPForThisDateAndSession(){
        FirebaseDatabase.getInstance().getReference().child("Roles").child(MainDashboardActivity.roleType).child(MainDashboardActivity.roleID)
                .child("All Attendances").child(getCurrentDate()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // A missing node means nothing has been punched today, so the full list of types
                // is offered.
                if (snapshot.exists()){

                    // Each child is one punch mapped to AttendancePunchingDetails. Its session
                    // string is compared exactly and case-sensitively.
                    for (DataSnapshot dataSnapshot : snapshot.getChildren()){
                        AttendancePunchingDetails attendancePunchingDetails = dataSnapshot.getValue(AttendancePunchingDetails.class);
                        assert attendancePunchingDetails != null;
                        // Two separate ifs, not else-if, so one pass over the children can set
                        // both flags.
                        if (attendancePunchingDetails.getSession().equals("Morning")){
                            morningCPExecuted=true;
                        }
                        if (attendancePunchingDetails.getSession().equals("Evening")){
                            eveningCPExecuted=true;
                        }
                    }
                    // Both sessions punched leads to a dialog that returns to the dashboard. Only
                    // morning punched leads to the evening list. Only evening punched leads to the
                    // morning list; for example, an evening punch leaves only the seven morning
                    // entries, including the placeholder.
                    if (morningCPExecuted && eveningCPExecuted){
                        progressBar.setVisibility(View.GONE);
                        showDialogIfUserHasAlreadyMarkedCPForBothSessions();
                    }else if (morningCPExecuted) {
                        progressBar.setVisibility(View.GONE);
                        setEveningTypesOfLeavesInSpinner();
                    }else if (eveningCPExecuted){
                        progressBar.setVisibility(View.GONE);
                        setMorningTypesOfLeavesInSpinner();
                    }
                    
                }else{
                    progressBar.setVisibility(View.GONE);
                    setTypesOfLeavesInSpinner();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // The read failed, so the user gets an indefinite snackbar whose Retry reloads the
                // whole fragment.
                progressBar.setVisibility(View.GONE);
                showIndefiniteSnackBarWithMessage("Couldn't load leave types, please try again");
            }
        });
    }

    /**
     * Same decision as checkIfUserHasAlreadyPunchedCPForThisDateAndSession, but it reads today's
     * punches from SFE Members/<roleID> instead of the Roles tree.
     */
    public void checkIfSFEMemberHasAlreadyPunchedCPForThisDateAndSession(){
        FirebaseDatabase.getInstance().getReference().child("SFE Members").child(MainDashboardActivity.roleID)
                .child("All Attendances").child(getCurrentDate()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // As in the non-SFE reader, a missing node offers every type, and present punches
                // narrow the list by session.
                if (snapshot.exists()){

                    for (DataSnapshot dataSnapshot : snapshot.getChildren()){
                        AttendancePunchingDetails attendancePunchingDetails = dataSnapshot.getValue(AttendancePunchingDetails.class);
                        assert attendancePunchingDetails != null;
                        if (attendancePunchingDetails.getSession().equals("Morning")){
                            morningCPExecuted=true;
                        }
                        if (attendancePunchingDetails.getSession().equals("Evening")){
                            eveningCPExecuted=true;
                        }
                    }
                    if (morningCPExecuted && eveningCPExecuted){
                        progressBar.setVisibility(View.GONE);
                        showDialogIfUserHasAlreadyMarkedCPForBothSessions();
                    }else if (morningCPExecuted) {
                        progressBar.setVisibility(View.GONE);
                        setEveningTypesOfLeavesInSpinner();
                    }else if (eveningCPExecuted){
                        progressBar.setVisibility(View.GONE);
                        setMorningTypesOfLeavesInSpinner();
                    }

                }else{
                    progressBar.setVisibility(View.GONE);
                    setTypesOfLeavesInSpinner();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // Failure to read gives the same Retry snackbar as the non-SFE reader.
                progressBar.setVisibility(View.GONE);
                showIndefiniteSnackBarWithMessage("Couldn't load leave types, please try again");
            }
        });
    }

    /**
     * Long-duration snackbar anchored to the activity content. It is replaced in the field each
     * time a snackbar is shown.
     */
    public void showSnackBar(String message) {
        snackbar = Snackbar.make(snackBarView, message, Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    /**
     * Non-cancellable notice shown once the approval request has been written. Its only button
     * dismisses it.
     */
    public void showDialogWhenApprovalHasBeenSentToTheManager(String title, String message) {
        AlertDialog.Builder alertADBox = new AlertDialog.Builder(mContext);
        alertADBox.setCancelable(false);
        alertADBox.setTitle(title);
        alertADBox.setMessage(message);
        alertADBox.setPositiveButton("Alright", (dialogInterface, i) -> {
            dialogInterface.dismiss();
        }).show();


    }

    /**
     * Non-cancellable, so back or an outside touch cannot skip the choice. "No" only dismisses the
     * dialog, and "Yes" starts the role-specific submission.
     */
    public void showConfirmationDialogToSendApprovalRequestToTheManager(String title, String message) {
        AlertDialog.Builder alertD = new AlertDialog.Builder(mContext);
        alertD.setCancelable(false);
        alertD.setTitle(title);
        alertD.setMessage(message);
        alertD.setPositiveButton("Yes", (dialogInterface, i) -> {

            // Connectivity is checked at tap time. Offline, a snackbar is shown and nothing is
            // written.
            if (CheckNetworkConnection.isNetworkConnected(mContext)) {

                // Stays visible until the last step of the chosen chain, or a failure in it, hides
                // the bar.
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(1);

                //role based uploads
                switch (MainDashboardActivity.roleType) {
                    // SPO reports to AFM. Types containing "Leave" (Short, Sick and Casual Leave)
                    // go through the approval path, while Travelling, Admin Day and Meeting types
                    // are recorded as approved after the manager's team is read.
                    case "SPO":
                        if (spinner_typeOfActivity.getSelectedItem().toString().contains("Leave")){
                            //sending approval to the manager
                            Log.d("kane","approval type");
                            getTeamOfMyImmediateManagerWithoutApproval("AFM", MainDashboardActivity.afmID);

                        }else{
                            //no need for approval dude!
                            Log.d("kane","no approval required");
                            getTeamOfMyImmediateManager("AFM", MainDashboardActivity.afmID);
                        }

                        break;
                    // DFM reports to ZSM, with the same split on "Leave".
                    case "DFM":
                        if (spinner_typeOfActivity.getSelectedItem().toString().contains("Leave")){
                            //sending approval to the manager
                            Log.d("kane","approval type");

                            getTeamOfMyImmediateManagerWithoutApproval("ZSM", MainDashboardActivity.zsmID);

                        }else{
                            //no need for approval dude!
                            Log.d("kane","no approval required");

                            getTeamOfMyImmediateManager("ZSM", MainDashboardActivity.zsmID);
                        }


                        break;
                    // SFE and ZSM skip the manager lookup and write approved entries directly.
                    // myManagerTeam is used only if an earlier step already set it.
                    case "SFE":
                        markPresentInApprovedCPRequests(MainDashboardActivity.roleID,
                                MainDashboardActivity.roleName,
                                MainDashboardActivity.roleTeam,
                                MainDashboardActivity.roleType,
                                spinner_typeOfActivity.getSelectedItem().toString(),
                                et_dateToMissActivity.getText().toString().trim(),
                                et_reasonForMissingActivity.getText().toString());
                        break;
                    case "ZSM":
                        markPresentInApprovedCPRequests(MainDashboardActivity.roleID,
                                MainDashboardActivity.roleName,
                                MainDashboardActivity.roleTeam,
                                MainDashboardActivity.roleType,
                                spinner_typeOfActivity.getSelectedItem().toString(),
                                et_dateToMissActivity.getText().toString().trim(),
                                et_reasonForMissingActivity.getText().toString());
                        break;
                    // AFM reports to DFM, with the same split on "Leave". A role matching none of
                    // these cases writes nothing.
                    case "AFM":
                        if (spinner_typeOfActivity.getSelectedItem().toString().contains("Leave")){
                            //sending approval to the manager
                            Log.d("kane","approval type");

                            getTeamOfMyImmediateManagerWithoutApproval("DFM", MainDashboardActivity.dfmID);

                        }else{
                            //no need for approval dude!
                            Log.d("kane","no approval required");

                            getTeamOfMyImmediateManager("DFM", MainDashboardActivity.dfmID);
                        }
                        break;

                }
                // The dialog is dismissed right after starting the asynchronous work. The rest of
                // the chain continues inside database listeners.
                dialogInterface.dismiss();

            } else {
                showSnackBar("No internet connection, please try again");
            }


        }).setNegativeButton("No", (dialogInterface, i) -> {
            dialogInterface.dismiss();
        }).show();
    }

    /**
     * Final step of the approval path. It writes the request into Approved CP Requests as a record
     * that it was sent, shows a snackbar, and, unlike markPresentInApprovedCPRequests, does not
     * write to National Attendances.
     */
    public void markPresentInApprovedCPRequestsWithoutApproval(String roleID, String roleName, String roleTeam, String roleType, String requestType, String date, String reason) {

        // Same date normalisation as the other steps. Text with no dash throws here too.
        String finalDateInCorrectFormat = date.replace(" ", "");
        String day = finalDateInCorrectFormat.substring(0, finalDateInCorrectFormat.indexOf("-"));
        if (day.length() < 2) {
            finalDateInCorrectFormat = ("0" + finalDateInCorrectFormat);
        }
        Log.d("players", finalDateInCorrectFormat);

        //object creation
        ApprovedCPRequests approvedCPRequests = new ApprovedCPRequests(roleID, roleName, roleType, roleTeam, requestType, finalDateInCorrectFormat, reason);

        //team wise upload of approved requests
        if (myManagerTeam != null) {
            // Path Approved CP Requests/<team>/<date>/<type>/<roleID> holds one entry per role,
            // type and date, so a repeated request overwrites it. This manager-team write has no
            // listener; only the own-team write below decides success or failure.
            FirebaseDatabase.getInstance().getReference().child("Approved CP Requests")
                    .child(myManagerTeam)
                    .child(finalDateInCorrectFormat)
                    .child(requestType)
                    .child(roleID)
                    .setValue(approvedCPRequests);
        }

        //assigned team for sent manager
        FirebaseDatabase.getInstance().getReference().child("Approved CP Requests")
                .child(roleTeam)
                .child(finalDateInCorrectFormat)
                .child(requestType)
                .child(roleID)
                .setValue(approvedCPRequests)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    // The progress bar was already hidden by markRequestInUnApprovedLeaveRequests,
                    // so success is shown only by the snackbar.
                    @Override
                    public void onSuccess(Void unused) {
                        showSnackBar("Request submitted.");
                    }
                })
                .addOnFailureListener(e -> {
                    // On failure the stored team is cleared, so a later submission reads it again.
                    myManagerTeam = null;
                    showSnackBar("Request not submitted due to uncertain/database error.");
                    progressBar.setVisibility(View.GONE);
                });
    }

    /**
     * Swaps the fragmentPlace container to a new MainDashboardFragment. The activity comes from
     * the view's context, which must be a FragmentActivity for the cast to work.
     */
    public void replaceFragmentWithMainDashboardFragment(View view1) {
        Fragment fragment = new MainDashboardFragment();
        FragmentManager fm1 = ((FragmentActivity) view1.getContext()).getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm1.beginTransaction();
        fragmentTransaction.replace(R.id.fragmentPlace, fragment).commit();
        fragmentTransaction.addToBackStack(null);
    }

    /**
     * Keeps the host context for dialogs and settings reads. onCreateView relies on this having
     * run first.
     */
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that late database callbacks can tell the fragment has left its host.
        mContext = null;
    }

    /**
     * Stays on screen until dismissed or until Retry is pressed. Retry reruns the whole load.
     */
    public void showIndefiniteSnackBarWithMessage(String message) {
        snackbar = Snackbar.make(snackBarView, message, Snackbar.LENGTH_INDEFINITE)
                .setAction("Retry", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        //refreshing the fragment only
                        refreshCurrentFragment();

                    }
                });
        snackbar.show();
    }

    /**
     * update the UI by detaching and re attaching current fragment
     */
    public void refreshCurrentFragment() {
        // Detach and attach destroy and rebuild the view on the same instance, so onCreateView
        // runs again: it rebinds views, rechecks settings and rereads attendance, while the fields
        // keep their values.
        getParentFragmentManager().beginTransaction().detach(this).attach(this).commit();
    }

    /**
     * Used when nothing has been punched today. "Select Type" at index 0 is the placeholder that
     * the submit button rejects, and Travelling exists only as a morning type.
     */
    public void setTypesOfLeavesInSpinner() {
        List<String> typeOfActivity = new ArrayList<>();
        typeOfActivity.add("Select Type");
        typeOfActivity.add("Travelling Morning");
        typeOfActivity.add("Short Leave Morning");
        typeOfActivity.add("Short Leave Evening");
        typeOfActivity.add("Sick Leave Morning");
        typeOfActivity.add("Sick Leave Evening");
        typeOfActivity.add("Casual Leave Morning");
        typeOfActivity.add("Casual Leave Evening");
        typeOfActivity.add("Admin Day Morning");
        typeOfActivity.add("Admin Day Evening");
        typeOfActivity.add("Meeting Morning");
        typeOfActivity.add("Meeting Evening");

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(requireActivity(), android.R.layout.simple_spinner_item, typeOfActivity);
        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        spinner_typeOfActivity.setAdapter(dataAdapter);
    }

    /**
     * Used when only the evening session is already punched, so every entry is a morning type.
     */
    public void setMorningTypesOfLeavesInSpinner() {
        List<String> typeOfActivity = new ArrayList<>();
        typeOfActivity.add("Select Type");
        typeOfActivity.add("Travelling Morning");
        typeOfActivity.add("Short Leave Morning");
        typeOfActivity.add("Sick Leave Morning");
        typeOfActivity.add("Casual Leave Morning");
        typeOfActivity.add("Admin Day Morning");
        typeOfActivity.add("Meeting Morning");

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(requireActivity(), android.R.layout.simple_spinner_item, typeOfActivity);
        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        spinner_typeOfActivity.setAdapter(dataAdapter);
    }

    /**
     * Used when only the morning session is already punched. It has no Travelling entry, since
     * that type exists only for mornings.
     */
    public void setEveningTypesOfLeavesInSpinner() {
        List<String> typeOfActivity = new ArrayList<>();
        typeOfActivity.add("Select Type");
        typeOfActivity.add("Short Leave Evening");
        typeOfActivity.add("Sick Leave Evening");
        typeOfActivity.add("Casual Leave Evening");
        typeOfActivity.add("Admin Day Evening");
        typeOfActivity.add("Meeting Evening");

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(requireActivity(), android.R.layout.simple_spinner_item, typeOfActivity);
        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        spinner_typeOfActivity.setAdapter(dataAdapter);
    }

    /**
     * Final confirmation for the direct path, shown only when mContext is still set.
     */
    public void showDialogIfRequestHasBeenSubmittedSuccessfully(String title, String message) {
        AlertDialog.Builder alertADBox = new AlertDialog.Builder(mContext);
        alertADBox.setCancelable(false);
        alertADBox.setTitle(title);
        alertADBox.setMessage(message);
        alertADBox.setPositiveButton("ALRIGHT", (dialogInterface, i) -> {
            dialogInterface.dismiss();
        }).show();

    }

    /**
     * Direct path. It writes the approved entry under the manager's team if known, then under the
     * requester's own team, and only after the own-team write succeeds it adds a National
     * Attendances record.
     */
    public void markPresentInApprovedCPRequests(String roleID, String roleName, String roleTeam, String roleType, String requestType, String date, String reason) {

        String finalDateInCorrectFormat = date.replace(" ", "");
        // Same normalisation: spaces removed and a one-character day zero-padded.
        String day = finalDateInCorrectFormat.substring(0, finalDateInCorrectFormat.indexOf("-"));
        if (day.length() < 2) {
            finalDateInCorrectFormat = ("0" + finalDateInCorrectFormat);
        }
        Log.d("players", finalDateInCorrectFormat);

        //object creation
        ApprovedCPRequests approvedCPRequests = new ApprovedCPRequests(roleID, roleName, roleType, roleTeam, requestType, finalDateInCorrectFormat, reason);

        //team wise upload of approved requests
        if (myManagerTeam != null) {
            FirebaseDatabase.getInstance().getReference().child("Approved CP Requests")
                    .child(myManagerTeam)
                    .child(finalDateInCorrectFormat)
                    .child(requestType)
                    .child(roleID)
                    .setValue(approvedCPRequests);
        }

        //assigned team for sent manager
        final String finalDate = finalDateInCorrectFormat;
        // The success of this own-team write is the only thing that advances the chain. The
        // manager-team write above has no listener.
        FirebaseDatabase.getInstance().getReference().child("Approved CP Requests")
                .child(roleTeam)
                .child(finalDateInCorrectFormat)
                .child(requestType)
                .child(roleID)
                .setValue(approvedCPRequests)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    // Passes the normalised date, so the National Attendances node matches the
                    // date key used in Approved CP Requests.
                    @Override
                    public void onSuccess(Void unused) {
                        //at last we need to mark this request as approved in national attendance
                        markPresentInNationalAttendance(roleID, roleName, roleTeam, roleType, requestType, finalDate);
                    }
                })
                .addOnFailureListener(e -> {
                    // On failure the team is cleared and the progress bar hidden, and no National
                    // Attendances record is written.
                    myManagerTeam = null;
                    showSnackBar("Request not submitted due to uncertain/database error.");
                    progressBar.setVisibility(View.GONE);
                });


    }

    /**
     * Builds a punch record in which unknown fields are "N/A" and two fields hold "Approved " plus
     * the type, for example "Approved Meeting Morning".
     */
    public void markPresentInNationalAttendance(String roleID, String roleName, String roleTeam, String roleType, String requestType, String date) {
        AttendancePunchingDetails attendancePunchingDetails = new AttendancePunchingDetails(roleID, roleName, roleType, roleTeam, "N/A", "N/A", "N/A", date, "N/A", "Approved " + requestType, "N/A", "N/A", "Approved " + requestType, "N/A");

        // A push key gives a new child under National Attendances/<date> on each call, so
        // submitting again adds a second record instead of replacing the first.
        String uniqueCPID = FirebaseDatabase.getInstance().getReference().child("National Attendances").child(date).push().getKey();
        FirebaseDatabase.getInstance().getReference().child("National Attendances").child(date)
                .child(uniqueCPID)
                .setValue(attendancePunchingDetails)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        // End of the direct path: the team is cleared, the bar hidden, and the
                        // dialog shown only if the fragment is still attached.
                        myManagerTeam = null;
                        progressBar.setVisibility(View.GONE);
                        if (mContext != null) {
                            showDialogIfRequestHasBeenSubmittedSuccessfully("Request Submission", "Your request has been submitted successfully");
                        }
                    }
                })
                .addOnFailureListener(e -> {
                    // The national record was not written, although the Approved CP Requests
                    // entries before it remain.
                    myManagerTeam = null;
                    showSnackBar("Request not submitted due to uncertain/database error.");
                    progressBar.setVisibility(View.GONE);
                });
    }

    /**
     * Pattern "dd-M-yyyy" gives a two-digit day and an unpadded month, using the default time
     * zone. For example, the fifth day of the eleventh month gives "05-11-yyyy". The same text is
     * both the attendance key read and the date field's value.
     */
    private String getCurrentDate(){
        DateFormat dateFormat = new SimpleDateFormat("dd-M-yyyy");
        return dateFormat.format(new Date());
    }

    /**
     * Both AUTO_TIME and AUTO_TIME_ZONE must equal 1 before today's date is taken from the device
     * clock. If either setting is missing, getInt throws SettingNotFoundException, which is only
     * printed, leaving the date and spinner unset.
     */
    public void checkIfAutoDateAndTimeZoneIsOn() {
        try {
            //checking if auto-date and auto time-zone are on/off
            if (Settings.Global.getInt(mContext.getContentResolver(), Settings.Global.AUTO_TIME) == 1
                    && Settings.Global.getInt(mContext.getContentResolver(), Settings.Global.AUTO_TIME_ZONE) == 1) {

                //getting current Date
                et_dateToMissActivity.setText(getCurrentDate());


                // Connectivity is checked before the attendance read. Offline, the user gets a
                // Retry snackbar and the bar is hidden.
                if (CheckNetworkConnection.isNetworkConnected(mContext)) {
                    //getting todays ca punched attendances profile to check if user has already punched the corresponding attendance
                    if (MainDashboardActivity.roleType.equals("SFE")){
                        checkIfSFEMemberHasAlreadyPunchedCPForThisDateAndSession();
                    }else{
                        checkIfUserHasAlreadyPunchedCPForThisDateAndSession();
                    }
                } else {
                    showIndefiniteSnackBarWithMessage("No internet connection. Please try again");
                    progressBar.setVisibility(View.GONE);
                }


            } else {
                // The bar is hidden before a dialog that sends the user back to the dashboard.
                progressBar.setVisibility(View.GONE);
                //show a dialog to update auto date and auto time zone settings
                showDialogIfAutoDateOrAutoTimeZoneIsOff();
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Has a single non-cancellable button, so the only way out is back to the dashboard; requests
     * cannot be made while either setting is off.
     */
    public void showDialogIfAutoDateOrAutoTimeZoneIsOff() {

        AlertDialog.Builder alertADBox = new AlertDialog.Builder(mContext);
        alertADBox.setCancelable(false);
        alertADBox.setTitle("Auto Date or Auto Time Zone is off in Settings");
        alertADBox.setMessage("Please turn on your auto-date and auto-time zone from settings to retrieve proper date and time for CP Marking. Go to Advanced Settings -> Date And Time");
        alertADBox.setPositiveButton("ALRIGHT", (dialogInterface, i) -> {

            replaceFragmentWithMainDashboardFragment(view);


        }).show();


    }

    /**
     * Shown when both sessions are already punched today. Its only button returns to the
     * dashboard.
     */
    public void showDialogIfUserHasAlreadyMarkedCPForBothSessions() {
        AlertDialog.Builder alertD = new AlertDialog.Builder(mContext);
        alertD.setCancelable(false);
        alertD.setTitle("CP Already Marked");
        alertD.setMessage("You have already marked CPs for both morning and evening session. You don't need this leave now.");
        alertD.setPositiveButton("Alright", (dialogInterface, i) -> {

            replaceFragmentWithMainDashboardFragment(view);
            dialogInterface.dismiss();

        }).show();

    }

    /**
     * Third step of the approval path. The request is stored under Unapproved Leave
     * Requests/<date>/<session>/<roleID>, so each role has one entry per date and session, and a
     * later request for the same session overwrites it.
     */
    public void markRequestInUnApprovedLeaveRequests(String date, String roleID, String session) {
        FirebaseDatabase.getInstance().getReference().
                child("Unapproved Leave Requests")
                .child(date)
                .child(session)
                .child(roleID)
                .setValue(approvalInformationToRelevantManager)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {

                        // The bar is hidden before the next step starts. The spinner, date and
                        // reason are then read again from the views at this moment, not from the
                        // stored request.
                        progressBar.setVisibility(View.GONE);

                        //as it is not approved we just mark it as sent, but if it is approved by office then it will be marked as present
                        markPresentInApprovedCPRequestsWithoutApproval(MainDashboardActivity.roleID,
                                MainDashboardActivity.roleName,
                                MainDashboardActivity.roleTeam,
                                MainDashboardActivity.roleType,
                                spinner_typeOfActivity.getSelectedItem().toString(),
                                et_dateToMissActivity.getText().toString().trim(),
                                et_reasonForMissingActivity.getText().toString());

                        // Shown only when still attached, because building the dialog needs
                        // mContext.
                        if (mContext != null) {
                            showDialogWhenApprovalHasBeenSentToTheManager("Approval Request", "Approval request has been sent to your manager successfully.");
                        }

                    }
                })
                .addOnFailureListener(e -> {
                    progressBar.setVisibility(View.GONE);
                    showSnackBar("Approval request couldn't be sent, please try again");
                });
    }

    /**
     * Entry to the approval path. It reads Roles/<roleName>/<managerRoleID>/<lowercased
     * roleName>Team; for example, "DFM" reads "dfmTeam". roleName here holds a role type such as
     * "AFM".
     */
    public void getTeamOfMyImmediateManagerWithoutApproval(String roleName, String managerRoleID) {

        FirebaseDatabase.getInstance().getReference().child("Roles")
                .child(roleName)
                .child(managerRoleID)
                .child(roleName.toLowerCase()+"Team")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (snapshot.exists()) {
                            // exists() was true, so getValue is not null here, and its text
                            // becomes the team name.
                            myManagerTeam = Objects.requireNonNull(snapshot.getValue()).toString();

                            sendApprovalToRelevantManager(roleName, managerRoleID);


                        } else {
                            // A missing team node means the manager's record is absent, so the
                            // request stops before anything is written.
                            myManagerTeam = null;
                            showSnackBar("Your manager ID doesn't exist, request couldn't proceed");
                            progressBar.setVisibility(View.GONE);

                        }

                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        // Read cancelled: nothing is written, and the team is cleared.
                        showSnackBar("Request not submitted due to uncertain/database error.");
                        myManagerTeam = null;
                        progressBar.setVisibility(View.GONE);
                    }
                });

    }

    /**
     * Same team read as getTeamOfMyImmediateManagerWithoutApproval, but it continues to the direct
     * path, which needs no approval.
     */
    public void getTeamOfMyImmediateManager(String roleName, String managerRoleID) {

        FirebaseDatabase.getInstance().getReference().child("Roles").child(roleName).child(managerRoleID).child(roleName.toLowerCase()+"Team").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    // With the team known, the approved entry can also be written under the
                    // manager's team.
                    myManagerTeam = Objects.requireNonNull(snapshot.getValue()).toString();

                    //as approval is not required the request is marked present directly
                    markPresentInApprovedCPRequests(MainDashboardActivity.roleID,
                            MainDashboardActivity.roleName,
                            MainDashboardActivity.roleTeam,
                            MainDashboardActivity.roleType,
                            spinner_typeOfActivity.getSelectedItem().toString(),
                            et_dateToMissActivity.getText().toString().trim(),
                            et_reasonForMissingActivity.getText().toString());


                } else {
                    // Without a team node nothing is written, and the user is told the manager ID
                    // is missing.
                    myManagerTeam = null;
                    showSnackBar("Your manager ID doesn't exist, request couldn't proceed");
                    progressBar.setVisibility(View.GONE);

                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // Read cancelled: the submission ends with a snackbar, and the team is cleared.
                showSnackBar("Request not submitted due to uncertain/database error.");
                myManagerTeam = null;
                progressBar.setVisibility(View.GONE);
            }
        });

    }
}
