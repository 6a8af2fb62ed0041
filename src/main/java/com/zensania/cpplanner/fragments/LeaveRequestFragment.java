/*
 * Lets the signed-in role choose a leave or activity type for today's date and record it in the
 * Firebase Realtime Database. On creation it requires automatic date and time zone to be on. It
 * fills the date field with today's date and reads today's attendance to decide which session
 * types the spinner offers. On submit, the role from MainDashboardActivity picks the path. SFE and
 * ZSM write straight to "Approved CP Requests" and then "National Attendances". SPO, AFM and DFM
 * first look up their manager's team; "Leave" types go through a chain of approval writes and
 * other types take the direct path. Each write starts from the previous write's success listener,
 * and the chain shares the myManagerTeam and approvalInformationToRelevantManager fields and the
 * progress bar.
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
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.labo.kaji.fragmentanimations.FlipAnimation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * Screen for submitting a leave or missed-activity request; all Firebase work runs from
 * asynchronous listeners that chain one write to the next.
 */
public class LeaveRequestFragment extends Fragment {

    // linking layout widgets with code

    View view, snackBarView;
    /**
     * Shown while attendance loads and during a submission chain; every success and failure branch
     * that ends a chain sets it to GONE.
     */
    ProgressBar progressBar;
    /**
     * Holds no adapter until the attendance check picks one of the three set...InSpinner lists, so
     * getSelectedItem() can be null before then.
     */
    Spinner spinner_typeOfActivity;
    ImageView iv_calendar;
    /**
     * The date field is disabled and only filled by code from getCurrentDate(); every write path
     * reads it back and pads its day part.
     */
    EditText et_dateToMissActivity, et_reasonForMissingActivity;
    Button btn_submitApproval;
    /**
     * Team name of the immediate manager, read by the getTeamOfMyImmediateManager lookups; when
     * non-null the markPresent methods also write a copy under this team. It is set back to null
     * on lookup failure, write failure, and after the national attendance write succeeds.
     */
    String myManagerTeam;
    /**
     * Built in sendApprovalToRelevantManager and then written again, unchanged, by
     * setSentApprovalStatusDateWise and markRequestInUnApprovedLeaveRequests, so those two must
     * only run after it has been built.
     */
    ApprovalInformationToRelevantManager approvalInformationToRelevantManager;
    CheckBox cb_leave;
    TextView tv_message;
    //boolean to check if user has already executed both cp of the day
    Boolean morningCPExecuted = false, eveningCPExecuted = false;

    /**
     * Set in onAttach and cleared in onDetach; every AlertDialog here is built with it, and late
     * success callbacks check it for null before showing a dialog.
     */
    Context mContext;
    /**
     * Keeps the most recently shown snackbar; each show call replaces it.
     */
    Snackbar snackbar;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The view is kept in a field because the dialog buttons later pass it to
        // replaceFragmentWithMainDashboardFragment.
        view = inflater.inflate(R.layout.fragment_c_p_management, container, false);

        // finding views for widgets in the layout

        progressBar = view.findViewById(R.id.progressBar);
        cb_leave = view.findViewById(R.id.checkBox_leave);
        tv_message = view.findViewById(R.id.tv_message);
        btn_submitApproval = view.findViewById(R.id.btn_submit);
        spinner_typeOfActivity = view.findViewById(R.id.spinner_selectActivityType);
        iv_calendar = view.findViewById(R.id.iv_selectDateOfMissingActivity);
        et_dateToMissActivity = view.findViewById(R.id.et_dateOfMissingActivity);
        // Disabled so the user cannot type a date; the request is always for the date set by
        // checkIfAutoDateAndTimeZoneIsOn.
        et_dateToMissActivity.setEnabled(false);
        et_reasonForMissingActivity = view.findViewById(R.id.et_reasonForMissingActivity);

        //to display snack bars
        snackBarView = requireActivity().findViewById(android.R.id.content);

        // Submission starts only through a confirmation dialog; no database write happens in this
        // listener itself.
        btn_submitApproval.setOnClickListener(v -> {
            // The null check covers the spinner before any adapter is set, and "Select Type" is
            // the placeholder at index 0 of every list.
            if (spinner_typeOfActivity.getSelectedItem() == null || spinner_typeOfActivity.getSelectedItem().toString().equals("Select Type")) {
                showSnackBar("Please select a type first");
                return;
            } else {
                // SFE and ZSM get submission wording because their path writes directly without a
                // manager; every other role gets approval wording, though the path it takes is
                // still decided later from the selected type.
                if (MainDashboardActivity.roleType.equals("SFE")){
                    showConfirmationDialogToSendApprovalRequestToTheManager("Request Submission", "Are you sure you want to submit this request?");
                }
                else if (MainDashboardActivity.roleType.equals("ZSM")) {
                    showConfirmationDialogToSendApprovalRequestToTheManager("Request Submission", "Are you sure you want to submit this request?");
                } else {
                    showConfirmationDialogToSendApprovalRequestToTheManager("Approval Request", "Are you sure you want to send approval request for this query to your manager?");
                }

            }
        });

        //set toolbar title of the activity
        MainDashboardActivity.toolbar.setTitle("Leave Request");
        // The progress bar stays visible until the attendance check or the settings check hides
        // it.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(1);

        //check if user, turned on automatic date and time zone settings
        checkIfAutoDateAndTimeZoneIsOn();

        return view;
    }

    // setting up fragment animations

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Entering flips up and leaving flips down.
        if (enter) {
            return FlipAnimation.create(FlipAnimation.UP, enter, 800); // flip in 800ms duration
        }
        return FlipAnimation.create(FlipAnimation.DOWN, enter, 800); // flip in 800ms duration
    }

    /**
     * Reached only from getTeamOfMyImmediateManagerWithoutApproval after the manager's team is
     * found. This is the first of four chained writes: manager inbox, own sent status, unapproved
     * leave list, then approved requests.
     */
    public void sendApprovalToRelevantManager(String managerType, String managerID) {

        // Spaces are stripped and a one-character day part is padded: a day part of "5" becomes
        // "05", while "12" is left alone. The text must contain a hyphen, or substring(0, -1)
        // throws.
        String dateSelected = et_dateToMissActivity.getText().toString().replace(" ", "");
        if (dateSelected.substring(0, dateSelected.indexOf("-")).length() < 2) {
            dateSelected = "0" + dateSelected;
        }
        DatabaseReference approvedApprovalRequestsReference = FirebaseDatabase.getInstance().getReference();

        // push().getKey() makes a unique key on the client without writing anything. The same key
        // is reused for the sender's "Sent Approvals Status" entry, so both records share one
        // identifier.
        String uniqueKeyForCPRequestReceivedApprovalStatusDateWise = approvedApprovalRequestsReference.child("Roles").child(managerType).child(managerID).child("Received Approvals").child(dateSelected).push().getKey();
        // Status starts as "pending", and the generated key is stored inside the object as well as
        // used in its path.
        approvalInformationToRelevantManager = new ApprovalInformationToRelevantManager(MainDashboardActivity.roleType, MainDashboardActivity.roleID, MainDashboardActivity.roleName, dateSelected, spinner_typeOfActivity.getSelectedItem().toString(),
                et_reasonForMissingActivity.getText().toString(), "pending", uniqueKeyForCPRequestReceivedApprovalStatusDateWise);

        // linking reference to the path in Firebase Database

        approvedApprovalRequestsReference = FirebaseDatabase.getInstance().getReference().child("Roles").child(managerType).child(managerID).child("Received Approvals").child(dateSelected).child(uniqueKeyForCPRequestReceivedApprovalStatusDateWise);


        // Success passes the key on to the next write; failure stops the chain, so nothing under
        // the sender's node is written.
        approvedApprovalRequestsReference.setValue(approvalInformationToRelevantManager)

                // implementing on success listener to check if approval request has been stored in Firebase Database
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        setSentApprovalStatusDateWise(uniqueKeyForCPRequestReceivedApprovalStatusDateWise);
                    }
                })

                // implementing on failure listener to check if approval request fails to get stored in the Firebase Database

                .addOnFailureListener(e -> {

                    // Only the progress bar and a snackbar are touched on failure; myManagerTeam
                    // keeps the value from the lookup.
                    progressBar.setVisibility(View.GONE);

                    // showing a snack bar

                    showSnackBar("Approval request couldn't be sent, please try again");
                });
    }

    /**
     * Second step of the approval chain; it writes the same approval object under the sender's own
     * role node, keyed by date and the key from the first write.
     */
    public void setSentApprovalStatusDateWise(String uniqueKey) {

        // Repeats the same day padding as sendApprovalToRelevantManager so both records land under
        // the same date node.
        String dateSelected = et_dateToMissActivity.getText().toString().replace(" ", "");
        if (dateSelected.substring(0, dateSelected.indexOf("-")).length() < 2) {
            dateSelected = "0" + dateSelected;
        }
        Log.d("screen", dateSelected);


        // A final copy is needed because dateSelected is reassigned above and the listener below
        // captures the date.
        String finalDateInCorrectFormat = dateSelected;

        DatabaseReference approvedApprovalRequestsReference = FirebaseDatabase.getInstance().getReference().child("Roles").child(MainDashboardActivity.roleType).child(MainDashboardActivity.roleID).child("Sent Approvals Status").child(dateSelected).child(uniqueKey);

        approvedApprovalRequestsReference.setValue(approvalInformationToRelevantManager)

                // implementing on success listener to check if sent approval status has been stored in Firebase Database
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        // after sending approval to the manager, mark that request in unapproved leave requests
                        String approvalType = "";
                        // The session is derived from the type text: "Sick Leave Morning" gives
                        // "Morning" and "Casual Leave Evening" gives "Evening". Every entry the
                        // spinner offers besides the placeholder ends in one of the two words.
                        if (approvalInformationToRelevantManager.getType().contains("Morning")) {
                            approvalType = "Morning";
                        } else if (approvalInformationToRelevantManager.getType().contains("Evening")) {
                            approvalType = "Evening";
                        }

                        // The third step is keyed by the session found above and the sender's own
                        // ID.
                        markRequestInUnApprovedLeaveRequests(finalDateInCorrectFormat, MainDashboardActivity.roleID, approvalType);
                    }
                })

                // implementing on failure listener to check if sent approval status fails to get stored in the Firebase Database

                .addOnFailureListener(e -> {

                    progressBar.setVisibility(View.GONE);

                    // showing a snack bar

                    showSnackBar("Approval request couldn't be sent, please try again");
                });
    }

    /**
     * Loads today's attendance for non-SFE roles from Roles/roleType/roleID/All
     * Attendances/<today>, once. It sets the session flags from each entry's session, then picks
     * which leave types the spinner may offer.
     */
    public void checkIfUserHasAlreadyPunchedCPForThisDateAndSession() {

        FirebaseDatabase.getInstance().getReference().child("Roles").child(MainDashboardActivity.roleType).child(MainDashboardActivity.roleID).child("All Attendances").child(getCurrentDate())
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        // A missing node means nothing was punched today, which leads to the full
                        // list in the else branch.
                        if (snapshot.exists()) {

                            for (DataSnapshot childSnapshot : snapshot.getChildren()) {
                                AttendancePunchingDetails attendancePunchingDetails = childSnapshot.getValue(AttendancePunchingDetails.class);

                                // Each child is one punch; any child with session "Morning" or
                                // "Evening" sets that flag, so several punches for one session
                                // give the same result as one.
                                if (attendancePunchingDetails.getSession().equals("Morning")) {
                                    morningCPExecuted = true;
                                }
                                if (attendancePunchingDetails.getSession().equals("Evening")) {
                                    eveningCPExecuted = true;
                                }
                            }

                            // Both sessions punched means no leave is left to request, and the
                            // dialog sends the user back to the dashboard. With one session
                            // punched, only the other session's types are offered.
                            if (morningCPExecuted && eveningCPExecuted) {

                                progressBar.setVisibility(View.GONE);

                                showDialogIfUserHasAlreadyMarkedCPForBothSessions();

                            } else if (morningCPExecuted) {
                                progressBar.setVisibility(View.GONE);

                                setEveningTypesOfLeavesInSpinner();

                            } else if (eveningCPExecuted) {

                                progressBar.setVisibility(View.GONE);

                                setMorningTypesOfLeavesInSpinner();
                            }

                        } else {

                            progressBar.setVisibility(View.GONE);

                            // setting default leave types in spinner

                            setTypesOfLeavesInSpinner();
                        }
                    }

                    // A read failure shows an indefinite snackbar whose Retry rebuilds the
                    // fragment and repeats the whole check.
                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        progressBar.setVisibility(View.GONE);
                        showIndefiniteSnackBarWithMessage("Couldn't load attendance. Please try again");
                    }
                });

    }

    /**
     * Same logic as checkIfUserHasAlreadyPunchedCPForThisDateAndSession, but SFE attendance is
     * read from "SFE Members/<roleID>" instead of the Roles tree.
     */
    public void checkIfSFEMemberHasAlreadyPunchedCPForThisDateAndSession() {

        FirebaseDatabase.getInstance().getReference().child("SFE Members").child(MainDashboardActivity.roleID).child("All Attendances").child(getCurrentDate())
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        // No attendance node for today leads to the full type list; otherwise the
                        // flags decide as in the non-SFE version.
                        if (snapshot.exists()) {

                            for (DataSnapshot childSnapshot : snapshot.getChildren()) {
                                AttendancePunchingDetails attendancePunchingDetails = childSnapshot.getValue(AttendancePunchingDetails.class);

                                if (attendancePunchingDetails.getSession().equals("Morning")) {
                                    morningCPExecuted = true;
                                }
                                if (attendancePunchingDetails.getSession().equals("Evening")) {
                                    eveningCPExecuted = true;
                                }
                            }

                            // Both flags true ends with the dashboard dialog; a single flag limits
                            // the spinner to the other session.
                            if (morningCPExecuted && eveningCPExecuted) {

                                progressBar.setVisibility(View.GONE);

                                showDialogIfUserHasAlreadyMarkedCPForBothSessions();

                            } else if (morningCPExecuted) {
                                progressBar.setVisibility(View.GONE);

                                setEveningTypesOfLeavesInSpinner();

                            } else if (eveningCPExecuted) {

                                progressBar.setVisibility(View.GONE);

                                setMorningTypesOfLeavesInSpinner();
                            }

                        } else {

                            progressBar.setVisibility(View.GONE);

                            // setting default leave types in spinner

                            setTypesOfLeavesInSpinner();
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        progressBar.setVisibility(View.GONE);
                        showIndefiniteSnackBarWithMessage("Couldn't load attendance. Please try again");
                    }
                });

    }

    /**
     * Anchored on the activity's content view rather than this fragment's view.
     */
    public void showSnackBar(String message) {
        snackbar = Snackbar.make(snackBarView, message, Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    /**
     * Shown after an approval request finishes its chain; non-cancelable, so only the button
     * closes it.
     */
    public void showDialogWhenApprovalHasBeenSentToTheManager(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("Alright", (dialogInterface, i) -> dialogInterface.dismiss()).show();
    }

    /**
     * The Yes handler checks the network first and then routes by role. SPO, AFM and DFM look up
     * the next manager up: AFM, DFM and ZSM respectively. SFE and ZSM mark the request directly.
     */
    public void showConfirmationDialogToSendApprovalRequestToTheManager(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("Yes", (dialogInterface, i) -> {

            // Without a connection no write is attempted and only a snackbar is shown.
            if (CheckNetworkConnection.isNetworkConnected(mContext)) {

                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(1);

                // A roleType matching no case writes nothing.
                switch (MainDashboardActivity.roleType) {
                    case "SPO":
                        // Any type containing "Leave" takes the approval chain; for example "Short
                        // Leave Evening" does, while "Meeting Morning" or "Admin Day Evening" go
                        // straight to approved requests.
                        if(spinner_typeOfActivity.getSelectedItem().toString().contains("Leave")){
                            Log.d("kane", "approval type");
                            getTeamOfMyImmediateManagerWithoutApproval("AFM", MainDashboardActivity.afmID);
                        } else{
                            Log.d("kane", "no approval required");
                            getTeamOfMyImmediateManager("AFM", MainDashboardActivity.afmID);

                        }
                        break;

                    case "AFM":
                        if(spinner_typeOfActivity.getSelectedItem().toString().contains("Leave")){
                            Log.d("kane", "approval type");
                            getTeamOfMyImmediateManagerWithoutApproval("DFM", MainDashboardActivity.dfmID);
                        } else{
                            Log.d("kane", "no approval required");
                            getTeamOfMyImmediateManager("DFM", MainDashboardActivity.dfmID);

                        }
                        break;


                    // SFE skips the manager lookup, so the manager-team copy is only written if
                    // myManagerTeam is still set from earlier.
                    case "SFE":
                        //automatically mark present for requested date
                        markPresentInApprovedCPRequests(MainDashboardActivity.roleID, MainDashboardActivity.roleName, MainDashboardActivity.roleTeam, MainDashboardActivity.roleType, spinner_typeOfActivity.getSelectedItem().toString(),
                                et_dateToMissActivity.getText().toString().trim(), et_reasonForMissingActivity.getText().toString());
                        break;

                    case "DFM":
                        if(spinner_typeOfActivity.getSelectedItem().toString().contains("Leave")){
                            Log.d("kane", "approval type");
                            getTeamOfMyImmediateManagerWithoutApproval("ZSM", MainDashboardActivity.zsmID);
                        } else{
                            Log.d("kane", "no approval required");
                            getTeamOfMyImmediateManager("ZSM", MainDashboardActivity.zsmID);

                        }
                        break;

                    // ZSM also writes directly, with the same arguments as the SFE case.
                    case "ZSM":
                        //automatically mark present for requested date
                        markPresentInApprovedCPRequests(MainDashboardActivity.roleID, MainDashboardActivity.roleName, MainDashboardActivity.roleTeam, MainDashboardActivity.roleType, spinner_typeOfActivity.getSelectedItem().toString(),
                                et_dateToMissActivity.getText().toString().trim(), et_reasonForMissingActivity.getText().toString());
                        break;
                }

                // Dismissing here does not wait for the asynchronous writes; their listeners
                // report the outcome later.
                dialogInterface.dismiss();
            } else {
                showSnackBar("No internet connection, please try again");
            }
        });
        builder.setNegativeButton("No", (dialogInterface, i) -> dialogInterface.dismiss()).show();
    }

    /**
     * Last step of the approval chain, called after the unapproved leave entry is saved. It writes
     * under the manager's team if known and always under the sender's own team, and it does not
     * add a national attendance record.
     */
    public void markPresentInApprovedCPRequestsWithoutApproval(String roleID, String roleName, String roleTeam, String roleType, String requestType, String date, String reason) {

        // Same day padding as the other write paths, applied to the date passed in.
        date = date.replace(" ", "");
        if (date.substring(0, date.indexOf("-")).length() < 2) {
            date = "0" + date;
        }
        Log.d("players", date);

        // Entries are keyed team/date/requestType/roleID, so a second request of the same type and
        // date by the same role overwrites the first instead of adding one.
        ApprovedCPRequests approvedCPRequests = new ApprovedCPRequests(roleID, roleName, roleType, roleTeam, requestType, date, reason);

        //save data in manager's team in manager's node
        if (myManagerTeam != null) {
            // This manager-team copy has no listeners, so its failure is not reported.
            FirebaseDatabase.getInstance().getReference().child("Approved CP Requests").child(myManagerTeam).child(date).child(requestType).child(roleID)
                    .setValue(approvedCPRequests);
        }

        //submitting request for the team
        FirebaseDatabase.getInstance().getReference().child("Approved CP Requests").child(roleTeam).child(date).child(requestType).child(roleID)
                .setValue(approvedCPRequests).addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {

                        // The caller has already hidden the progress bar, so success only shows a
                        // snackbar.
                        showSnackBar("Request submitted.");

                    }
                }).addOnFailureListener(e -> {
                    myManagerTeam = null;
                    showSnackBar("Request not submitted due to uncertain/database error.");
                    progressBar.setVisibility(View.GONE);
                });
    }

    /**
     * The view's context must be a FragmentActivity, otherwise the cast throws ClassCastException.
     */
    public void replaceFragmentWithMainDashboardFragment(View view) {
        MainDashboardFragment mainDashboardFragment = new MainDashboardFragment();

        FragmentManager fragmentManager = ((FragmentActivity) view.getContext()).getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.fragmentPlace, mainDashboardFragment).commit();
        fragmentTransaction.addToBackStack(null);
    }

    /**
     * Keeps the context for dialogs and settings reads until onDetach.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    /**
     * Clearing the context lets late Firebase callbacks detect that the fragment is gone.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        this.mContext = null;
    }

    /**
     * Used for load failures; the snackbar stays until the user taps Retry, which rebuilds this
     * fragment.
     */
    public void showIndefiniteSnackBarWithMessage(String message) {
        snackbar = Snackbar.make(snackBarView, message, Snackbar.LENGTH_INDEFINITE)
                .setAction("Retry", (v) -> {
                    refreshCurrentFragment();
                });
        snackbar.show();
    }

    /**
     * Detaching and re-attaching in one transaction destroys and recreates the view, so
     * onCreateView runs again and repeats the settings and attendance checks.
     */
    public void refreshCurrentFragment() {
        //detach and attach it
        getParentFragmentManager().beginTransaction().detach(this).attach(this).commit();
    }

    /**
     * Used when nothing has been punched today; it offers the placeholder plus 11 types, and only
     * the morning session includes "Travelling".
     */
    public void setTypesOfLeavesInSpinner(){
        List<String> selectionTypes = new ArrayList<>();
        selectionTypes.add(0, "Select Type");
        selectionTypes.add("Travelling Morning");
        selectionTypes.add("Short Leave Morning");
        selectionTypes.add("Short Leave Evening");
        selectionTypes.add("Sick Leave Morning");
        selectionTypes.add("Sick Leave Evening");
        selectionTypes.add("Casual Leave Morning");
        selectionTypes.add("Casual Leave Evening");
        selectionTypes.add("Admin Day Morning");
        selectionTypes.add("Admin Day Evening");
        selectionTypes.add("Meeting Morning");
        selectionTypes.add("Meeting Evening");

        // creating an array adapter for the spinner
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(requireActivity(), android.R.layout.simple_spinner_item, selectionTypes);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_typeOfActivity.setAdapter(arrayAdapter);
    }

    /**
     * Used when only the evening session is punched: the placeholder plus 6 morning types.
     */
    public void setMorningTypesOfLeavesInSpinner(){
        List<String> selectionTypes = new ArrayList<>();
        selectionTypes.add(0, "Select Type");
        selectionTypes.add("Travelling Morning");
        selectionTypes.add("Short Leave Morning");
        selectionTypes.add("Sick Leave Morning");
        selectionTypes.add("Casual Leave Morning");
        selectionTypes.add("Admin Day Morning");
        selectionTypes.add("Meeting Morning");

        // creating an array adapter for the spinner
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(requireActivity(), android.R.layout.simple_spinner_item, selectionTypes);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_typeOfActivity.setAdapter(arrayAdapter);

    }

    /**
     * Used when only the morning session is punched: the placeholder plus 5 evening types; no
     * travelling type exists for the evening.
     */
    public void setEveningTypesOfLeavesInSpinner() {
        List<String> selectionTypes = new ArrayList<>();
        selectionTypes.add(0, "Select Type");
        selectionTypes.add("Short Leave Evening");
        selectionTypes.add("Sick Leave Evening");
        selectionTypes.add("Casual Leave Evening");
        selectionTypes.add("Admin Day Evening");
        selectionTypes.add("Meeting Evening");

        // creating an array adapter for the spinner
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(requireActivity(), android.R.layout.simple_spinner_item, selectionTypes);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_typeOfActivity.setAdapter(arrayAdapter);
    }

    /**
     * Non-cancelable success dialog shown at the end of the direct submission chain.
     */
    public void showDialogIfRequestHasBeenSubmittedSuccessfully(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("ALRIGHT", (dialog, which) -> {
            dialog.dismiss();
        }).show();
    }

    /**
     * Direct path, used by SFE and ZSM and by SPO, AFM and DFM for types without "Leave". It pads
     * the date and saves the approved request under the manager's team (if known) and the role's
     * team. On success it calls markPresentInNationalAttendance.
     */
    public void markPresentInApprovedCPRequests(String roleIDToMarkPresentFor, String roleName, String roleTeam, String roleType, String spinnerSelectionRequest, String picker_dateToGiveCP, String etx_reasonForGivingCP) {
        picker_dateToGiveCP = picker_dateToGiveCP.replace(" ", "");
        if (picker_dateToGiveCP.substring(0, picker_dateToGiveCP.indexOf("-")).length() < 2) {
            picker_dateToGiveCP = "0" + picker_dateToGiveCP;
        }
        Log.d("players", picker_dateToGiveCP);


        // A final copy is needed because the parameter is reassigned and the success listener
        // captures it.
        String finalDateInCorrectFormat = picker_dateToGiveCP;
        ApprovedCPRequests approvedCPRequests = new ApprovedCPRequests(roleIDToMarkPresentFor, roleName, roleType, roleTeam, spinnerSelectionRequest, picker_dateToGiveCP, etx_reasonForGivingCP);

        //save data in manager's team in manager's node
        if (myManagerTeam != null) {
            // Written without a listener; only the team write below decides whether the chain
            // continues.
            FirebaseDatabase.getInstance().getReference().child("Approved CP Requests").child(myManagerTeam).child(picker_dateToGiveCP).child(spinnerSelectionRequest).child(roleIDToMarkPresentFor)
                    .setValue(approvedCPRequests);
        }

        //submitting request for the team
        FirebaseDatabase.getInstance().getReference().child("Approved CP Requests").child(roleTeam).child(picker_dateToGiveCP).child(spinnerSelectionRequest).child(roleIDToMarkPresentFor)
                .setValue(approvedCPRequests).addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {

                        markPresentInNationalAttendance(roleIDToMarkPresentFor, roleName, roleTeam, roleType, spinnerSelectionRequest, finalDateInCorrectFormat);
                    }
                }).addOnFailureListener(e -> {
                    myManagerTeam = null;
                    showSnackBar("Request not submitted due to uncertain/database error.");
                    progressBar.setVisibility(View.GONE);
                });
    }

    /**
     * Final step of the direct path; it records the request as an attendance entry for the given
     * date. Most fields are "N/A", and two are set to the request prefixed with "Approved ", such
     * as "Approved Meeting Morning".
     */
    public void markPresentInNationalAttendance(String roleID, String roleName, String roleTeam, String roleType, String requestType, String date) {

        AttendancePunchingDetails attendancePunchingDetails = new AttendancePunchingDetails(roleID, roleName, roleType, roleTeam,
                "N/A", "N/A", "N/A", date, "N/A", "Approved " + requestType, "N/A", "N/A", "Approved " + requestType, "N/A");

        // getting unique key for National Attendance
        String uniqueKeybyFirebaseForNationalAttendance = FirebaseDatabase.getInstance().getReference().child("National Attendances").child(date).push().getKey();
        FirebaseDatabase.getInstance().getReference().child("National Attendances").child(date).child(uniqueKeybyFirebaseForNationalAttendance)
                .setValue(attendancePunchingDetails).addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        // Clearing the manager team here ends the chain so the next submission
                        // starts from a fresh lookup.
                        myManagerTeam = null;
                        progressBar.setVisibility(View.GONE);
                        if (mContext != null) {
                            showDialogIfRequestHasBeenSubmittedSuccessfully("Request Submission", "Your request has been submitted successfully");
                        }
                    }
                }).addOnFailureListener(e -> {
                    myManagerTeam = null;
                    showSnackBar("Request not submitted due to uncertain/database error.");
                    progressBar.setVisibility(View.GONE);
                });
    }

    //time parameters

    private String getCurrentDate() {
        // "dd" pads the day to two digits while "M" leaves the month unpadded, in the device's
        // default time zone. The same string names the attendance node read here and the date
        // written with requests.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-M-yyyy");
        return sdf.format(new Date());
    }

    /**
     * Both Settings.Global AUTO_TIME and AUTO_TIME_ZONE must equal 1 before today's date is
     * trusted. Otherwise a dialog sends the user back to the dashboard. Runs from onCreateView,
     * after onAttach has set mContext.
     */
    public void checkIfAutoDateAndTimeZoneIsOn() {
        try {
            if (Settings.Global.getInt(mContext.getContentResolver(), Settings.Global.AUTO_TIME) == 1 &&
                    Settings.Global.getInt(mContext.getContentResolver(), Settings.Global.AUTO_TIME_ZONE) == 1) {

                // if auto time and zone is on, get the date from the device settings
                et_dateToMissActivity.setText(getCurrentDate());

                // SFE attendance lives under a separate tree, so SFE gets its own read.
                if (CheckNetworkConnection.isNetworkConnected(mContext)) {
                    if (MainDashboardActivity.roleType.equals("SFE")) {
                        checkIfSFEMemberHasAlreadyPunchedCPForThisDateAndSession();
                    } else {
                        checkIfUserHasAlreadyPunchedCPForThisDateAndSession();
                    }
                } else {
                    // The Retry action on this snackbar rebuilds the fragment, which repeats this
                    // check once the network is back.
                    showIndefiniteSnackBarWithMessage("No internet connection. Please try again");
                    progressBar.setVisibility(View.GONE);
                }
            } else {

                // hide progress bar

                progressBar.setVisibility(View.GONE);

                showDialogIfAutoDateOrAutoTimeZoneIsOff();
            }
        } catch (Settings.SettingNotFoundException e) {
            // If a setting is missing, the exception is only printed.
            e.printStackTrace();
        }
    }

    /**
     * Non-cancelable; its only button leaves this screen for the dashboard.
     */
    public void showDialogIfAutoDateOrAutoTimeZoneIsOff() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(false);
        builder.setTitle("Auto Date or Auto Time Zone is off in Settings");
        builder.setMessage("Please turn on your auto-date and auto-time zone from settings to retrieve proper date and time for CP Marking. Go to Advanced Settings -> Date And Time");
        builder.setPositiveButton("ALRIGHT", (dialog, which) -> {
            replaceFragmentWithMainDashboardFragment(view);
        }).show();
    }

    /**
     * Shown when both sessions are already punched today; its only button leaves this screen for
     * the dashboard.
     */
    public void showDialogIfUserHasAlreadyMarkedCPForBothSessions() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(false);
        builder.setTitle("CP Already Marked");
        builder.setMessage("You have already marked CPs for both morning and evening session. You don't need this leave now.");
        builder.setPositiveButton("Alright", (dialog, which) -> {

            replaceFragmentWithMainDashboardFragment(view);
            dialog.dismiss();
        }).show();
    }


    /**
     * Third step of the approval chain. The path is keyed by date, session and roleID, so one role
     * has at most one entry per session per date, and a new request overwrites the old one.
     */
    public void markRequestInUnApprovedLeaveRequests(String finalDateInCorrectFormat, String roleID, String approvalType) {

        // getting node name according to the date selected and approval type as in morning or evening session of that day

        DatabaseReference unApprovedLeaveRequestsReference = FirebaseDatabase.getInstance().getReference().child("Unapproved Leave Requests").child(finalDateInCorrectFormat).child(approvalType).child(roleID);

        unApprovedLeaveRequestsReference.setValue(approvalInformationToRelevantManager)

                // implementing on success listener to check if approval request for CP application has been stored in the Firebase Database
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        // The progress bar is hidden before the fourth write starts, and the
                        // success dialog is shown without waiting for that write.
                        progressBar.setVisibility(View.GONE);
                        //mark the request as present in approved CP requests
                        markPresentInApprovedCPRequestsWithoutApproval(MainDashboardActivity.roleID, MainDashboardActivity.roleName, MainDashboardActivity.roleTeam, MainDashboardActivity.roleType,
                                spinner_typeOfActivity.getSelectedItem().toString(),
                                et_dateToMissActivity.getText().toString().trim(), et_reasonForMissingActivity.getText().toString());

                        // The dialog is skipped if the fragment has been detached while the writes
                        // ran.
                        if (mContext != null) {
                            showDialogWhenApprovalHasBeenSentToTheManager("Approval Request", "Approval request has been sent to your manager successfully.");
                        }
                    }
                })

                // implementing on failure listener to check if approval request for CP application fails to get stored in the Firebase Database

                .addOnFailureListener(e -> {

                    // On failure the first two approval writes remain in the database; only a
                    // snackbar reports the error.
                    progressBar.setVisibility(View.GONE);

                    // showing a snack bar

                    showSnackBar("Approval request couldn't be sent, please try again");
                });
    }

    /**
     * Reads the manager's team name from Roles/<managerType>/<managerID>/<lowercased type>Team,
     * such as "afmTeam" for "AFM". It stores the name in myManagerTeam and then starts the
     * approval chain.
     */
    public void getTeamOfMyImmediateManagerWithoutApproval(String managerType, String managerID) {
        DatabaseReference myManagerTeamReference = FirebaseDatabase.getInstance().getReference().child("Roles").child(managerType).child(managerID).child(managerType.toLowerCase() + "Team");

        myManagerTeamReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                // exists() being true means getValue() is non-null, so requireNonNull does not
                // throw on this branch.
                if (snapshot.exists()) {
                    // getting manager team available in Firebase Database

                    myManagerTeam = Objects.requireNonNull(snapshot.getValue()).toString();

                    sendApprovalToRelevantManager(managerType, managerID);
                } else {

                    // A missing team node stops the request before anything is written.
                    myManagerTeam = null;
                    showSnackBar("Your manager ID doesn't exist, request couldn't proceed");
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

                // On a cancelled read, nothing is written and the progress bar is hidden.
                showSnackBar("Request not submitted due to uncertain/database error.");

                myManagerTeam = null;

                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Same team lookup as getTeamOfMyImmediateManagerWithoutApproval, but a found team leads to
     * the direct approved-request path instead of the approval chain.
     */
    public void getTeamOfMyImmediateManager(String managerType, String managerID) {

        DatabaseReference myManagerTeamReference = FirebaseDatabase.getInstance().getReference().child("Roles").child(managerType).child(managerID).child(managerType.toLowerCase() + "Team");

        myManagerTeamReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                // The team is stored before the write so markPresentInApprovedCPRequests also
                // saves a copy under the manager's team.
                if (snapshot.exists()) {
                    // getting manager team available in Firebase Database

                    myManagerTeam = Objects.requireNonNull(snapshot.getValue()).toString();

                    markPresentInApprovedCPRequests(MainDashboardActivity.roleID, MainDashboardActivity.roleName, MainDashboardActivity.roleTeam, MainDashboardActivity.roleType, spinner_typeOfActivity.getSelectedItem().toString(),
                            et_dateToMissActivity.getText().toString().trim(), et_reasonForMissingActivity.getText().toString());
                } else {

                    // A missing team node stops the request before anything is written.
                    myManagerTeam = null;
                    showSnackBar("Your manager ID doesn't exist, request couldn't proceed");
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

                // On a cancelled read, nothing is written; the team field is cleared and the
                // progress bar hidden.
                showSnackBar("Request not submitted due to uncertain/database error.");

                myManagerTeam = null;
                progressBar.setVisibility(View.GONE);
            }
        });
    }
}
