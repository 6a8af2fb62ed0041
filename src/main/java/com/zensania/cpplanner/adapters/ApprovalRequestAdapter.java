/*
 * Shows a manager the approval requests sent to them as RecyclerView rows, and carries out the
 * accept or reject they pick in the Firebase Realtime Database. An accept runs a chain of
 * callbacks: one record goes into national attendance, approved records go under the sender's team
 * and then under the approver's team, and then the sender's request status is set to Approved.
 * After that the manager's received copy is removed, and then any unapproved leave entry for that
 * session is removed too. A reject only sets the status to Rejected and removes the received copy.
 * The two paths share the flags requestAccepted and requestRejected and the field
 * sessionOfRequest, and the callbacks read these later to decide which dialog or message to show.
 * Each step starts only from the success callback of the step before it, so a failure stops the
 * chain and later records are not written.
 */
package com.zensania.cpplanner.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zensania.cpplanner.R;
import com.zensania.cpplanner.activities.MainDashboardActivity;
import com.zensania.cpplanner.classes.ApprovalInformationToRelevantManager;
import com.zensania.cpplanner.classes.ApprovedCPRequests;
import com.zensania.cpplanner.classes.AttendancePunchingDetails;
import com.zensania.cpplanner.classes.CPPlanHandler;
import com.zensania.cpplanner.classes.CheckNetworkConnection;
import com.zensania.cpplanner.fragments.ApprovalRequestsFragment;
import com.zensania.cpplanner.fragments.ShowPlanForApprovalFragment;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Rows come from dataFiltered, not dataList, so the filter decides both what is shown and how many
 * rows getItemCount reports.
 */
public class ApprovalRequestAdapter extends RecyclerView.Adapter<ApprovalRequestAdapter.ViewHolder> implements Filterable {
    /**
     * The full, unfiltered list given to the constructor. An empty filter query puts this list
     * back as the visible one.
     */
    List<ApprovalInformationToRelevantManager> dataList;
    /**
     * Starts as the same list object as dataList. The filter replaces it with whatever list
     * publishResults gets back.
     */
    public List<ApprovalInformationToRelevantManager> dataFiltered;
    Context context;
    CPPlanHandler cpPlanHandler;
    Snackbar snackbar;
    public View view;
    AttendancePunchingDetails attendancePunchingDetails = new AttendancePunchingDetails();
    /**
     * Of these statics, only id is written in this adapter: it is set when a row's watch-plan
     * button is tapped.
     */
    public static String id, roleID, session, lat, lon, date;
    /**
     * Set by a non-empty filter query to whether that query left any rows.
     */
    public static boolean match;
    /**
     * Written by a row's accept tap and read much later by the leave cleanup step. A type holding
     * neither "Morning" nor "Evening" leaves the value from an earlier tap in place, or the
     * initial "".
     */
    String sessionOfRequest = "";
    Boolean requestRejected;
    /**
     * The chained assignment sets both flags to false. Each of rejectThisRequest and
     * acceptThisRequest sets both flags before calling the delete step, which reads them.
     */
    Boolean requestAccepted = requestRejected = false;

    /**
     * No copy is taken, so dataList and dataFiltered begin as the caller's own list object.
     */
    public ApprovalRequestAdapter(List<ApprovalInformationToRelevantManager> dataList, Context context) {
        this.dataList = dataList;
        dataFiltered = dataList;
        this.context = context;
        cpPlanHandler = new CPPlanHandler(context);
    }

    @NonNull
    @Override
    public ApprovalRequestAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The field is overwritten on every inflation. Async callbacks use it as the Snackbar
        // anchor, so they attach to whichever row was inflated last.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_who_requested_for_approval, parent, false);
        return new ApprovalRequestAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ApprovalRequestAdapter.ViewHolder holder, int position) {
        // Position is counted in the filtered list, so row numbers restart at 1 after filtering.
        ApprovalInformationToRelevantManager approvalInformationToRelevantManager = dataFiltered.get(position);

        // The SPO role and the "My Requests" selection both get read-only rows: the requester,
        // accept and reject views are hidden and no click listeners are set.
        if (MainDashboardActivity.roleType.equals("SPO")){
            // The int sum is done before joining the string, so position 0 shows "1" and not "01".
            holder.tv_position.setText(position + 1 + "");
            holder.tv_requestBy.setVisibility(View.GONE);
            holder.tv_accept.setVisibility(View.GONE);
            holder.tv_reject.setVisibility(View.GONE);
            holder.tv_date.setText("For Date: " + approvalInformationToRelevantManager.getDate());
            holder.tv_type.setText("Type: " + approvalInformationToRelevantManager.getType());
            holder.tv_status.setText("Status: " + approvalInformationToRelevantManager.getStatus());
            holder.tv_comment.setText("Comment: " + approvalInformationToRelevantManager.getComment());
        } else if (MainDashboardFragmentRecyclerAdapter.selectedValue.equals("My Requests")){
            holder.tv_position.setText(position + 1 + "");
            holder.tv_requestBy.setVisibility(View.GONE);
            holder.tv_accept.setVisibility(View.GONE);
            holder.tv_reject.setVisibility(View.GONE);
            holder.tv_date.setText("For Date: " + approvalInformationToRelevantManager.getDate());
            holder.tv_type.setText("Type: " + approvalInformationToRelevantManager.getType());
            holder.tv_status.setText("Status: " + approvalInformationToRelevantManager.getStatus());
            holder.tv_comment.setText("Comment: " + approvalInformationToRelevantManager.getComment());
        } else {
            holder.tv_position.setText(position + 1 + "");
            // Any other role and selection gets the approver view, which has the requester line
            // and working accept, reject and watch-plan controls.
            holder.tv_requestBy.setText("Requested By: " + approvalInformationToRelevantManager.getId() + " - " + approvalInformationToRelevantManager.getName());
            holder.tv_date.setText("For Date: " + approvalInformationToRelevantManager.getDate());
            holder.tv_type.setText("Type: " + approvalInformationToRelevantManager.getType());
            holder.tv_status.setText("Status: " + approvalInformationToRelevantManager.getStatus());
            holder.tv_comment.setText("Comment: " + approvalInformationToRelevantManager.getComment());

            holder.tv_accept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d("table", "" + approvalInformationToRelevantManager.getNumber());
                    // The session is taken from the request type text, and the leave cleanup after
                    // an accept uses it as a path key.
                    if (approvalInformationToRelevantManager.getType().contains("Morning")){
                        sessionOfRequest = "Morning";
                    } else if (approvalInformationToRelevantManager.getType().contains("Evening")){
                        sessionOfRequest = "Evening";
                    }
                    Log.d("providerss", sessionOfRequest);
                    String title = "Accept Request";
                    String message = "Are you sure you want to accept this request?";

                    // Passes the approver's own team from MainDashboardActivity.roleTeam alongside
                    // the sender's id, role type, date and request number. The number is the child
                    // key used by the status and removal steps.
                    showConfirmationDialogToAcceptRequest(title, message, view, approvalInformationToRelevantManager.getId(),
                            approvalInformationToRelevantManager.getName(), MainDashboardActivity.roleTeam, approvalInformationToRelevantManager.getRoleType(), approvalInformationToRelevantManager.getType(),
                            approvalInformationToRelevantManager.getDate(), approvalInformationToRelevantManager.getComment(), approvalInformationToRelevantManager.getNumber());
                }
            });

            holder.tv_reject.setOnClickListener(view -> {
                String title = "Reject Request";
                String message = "Are you sure you want to reject this request?";

                // The reject path passes the date exactly as stored on the request. Only the
                // accept path zero-pads it first.
                showConfirmationDialogToRejectRequest(title, message, view, approvalInformationToRelevantManager.getRoleType(),
                        approvalInformationToRelevantManager.getId(), approvalInformationToRelevantManager.getDate(), approvalInformationToRelevantManager.getNumber());
            });

            // The sender's submitted plan: ShowPlanForApprovalFragment reads it under this id.
            holder.btn_watchPlan.setVisibility(View.VISIBLE);
            holder.btn_watchPlan.setOnClickListener(view -> {
                // The fragment is created with no arguments, so it reads the sender id from this
                // static field. The field must be set before the transaction.
                id = approvalInformationToRelevantManager.getId();
                ((FragmentActivity) view.getContext()).getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragmentPlace, new ShowPlanForApprovalFragment()).addToBackStack(null).commit();
            });
        }
    }

    /**
     * Writes "Approved" into the sender's own Sent Approvals Status node, keyed by the date and
     * the request number. The date it receives has already been zero-padded by the accept chain.
     */
    public void acceptThisRequest(String roleType, String roleID, String date, String position){
        FirebaseDatabase.getInstance().getReference().child("Roles").child(roleType).child(roleID).child("Sent Approvals Status").child(date).child(position)
                .child("status").setValue("Approved").addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // The flags are set before deletion because the delete callback reads them
                        // to pick the accept path.
                        if (task.isSuccessful()){
                            requestRejected = false;
                            requestAccepted = true;
                            //now finally delete the request since the request has been accepted
                            deleteApprovalRequestAfterAcceptingOrRejecting(date, position, roleID);
                        } else {
                            // Only a failure hides the progress bar here. On success it stays
                            // visible until the delete step finishes.
                            ApprovalRequestsFragment.progressBar.setVisibility(View.GONE);
                            showSnackBar("Request not accepted due to uncertain/database error.", view);
                        }
                    }
                });
    }

    /**
     * Same node as acceptThisRequest but the status is "Rejected". This path never shows the
     * progress bar.
     */
    public void rejectThisRequest(String roleType, String roleID, String date, String position){
        FirebaseDatabase.getInstance().getReference().child("Roles").child(roleType).child(roleID).child("Sent Approvals Status").child(date).child(position)
                .child("status").setValue("Rejected")
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // Setting both flags clears any value left over from an earlier accept on
                        // this adapter.
                        if (task.isSuccessful()){
                            requestAccepted = false;
                            requestRejected = true;

                            //now finally delete the request since the request has been rejected
                            deleteApprovalRequestAfterAcceptingOrRejecting(date, position, roleID);
                        } else {
                            showSnackBar("Request not rejected due to uncertain/database error.", view);
                        }
                    }
                });
    }

    /**
     * Removes the request from the signed-in approver's Received Approvals, which is found from
     * the static role fields in MainDashboardActivity. roleIDToWorkOn is the sender's id and is
     * only passed on to the leave cleanup.
     */
    public void deleteApprovalRequestAfterAcceptingOrRejecting(String date, String position, String roleIDToWorkOn){
        FirebaseDatabase.getInstance().getReference().child("Roles").child(MainDashboardActivity.roleType).child(MainDashboardActivity.roleID)
                .child("Received Approvals").child(date).child(position).removeValue()
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()){
                            // Only the accept path goes on to clean up unapproved leave requests;
                            // the reject path shows its dialog here. Each path sets both adapter
                            // flags before reaching this step.
                            if(!requestRejected){
                                if(requestAccepted){
                                    deleteRequestFromUnapprovedLeaveRequest(date, roleIDToWorkOn, sessionOfRequest);
                                }
                            } else {
                                //show a dialog that he has rejected it succesfully
                                //seperate dialog for accepting or rejecting a request
                                showDialogIfYouHaveRejectedOrAcceptedRequest("Request Rejected", "You have rejected this request successfully");
                            }
                        } else {
                            // The message comes from requestRejected, which the caller set just
                            // before this step.
                            showSnackBar(requestRejected ? "Request not rejected due to uncertain/database error."
                                    : "Request not accepted due to uncertain/database error.", view);
                        }
                        // Runs after every outcome of the removal. On the accept path the leave
                        // cleanup is still pending and hides the bar again itself.
                        ApprovalRequestsFragment.progressBar.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Checks for a leave entry under the date, then the session, then the sender id, and removes
     * it only if one is there. The approver sees "Request Accepted" either way, unless the read or
     * the removal fails.
     */
    public void deleteRequestFromUnapprovedLeaveRequest(String date, String roleIdToRemove, String session){
        // A single read, not a live listener, so the callback runs once and then the listener is
        // dropped.
        FirebaseDatabase.getInstance().getReference().child("Unapproved Leave Requests").child(date).child(session).child(roleIdToRemove)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        // If there is no entry for this session, the accept is treated as complete
                        // and the dialog is shown right away.
                        if(snapshot.exists()){
                            FirebaseDatabase.getInstance().getReference().child("Unapproved Leave Requests").child(date).child(session).child(roleIdToRemove)
                                    .removeValue().addOnSuccessListener(new OnSuccessListener<Void>() {
                                        @Override
                                        public void onSuccess(Void unused) {
                                            ApprovalRequestsFragment.progressBar.setVisibility(View.GONE);
                                            //show dialog that request has been accepted
                                            showDialogIfYouHaveRejectedOrAcceptedRequest("Request Accepted", "You have accepted this request successfully");
                                        }
                                    }).addOnFailureListener(e -> {
                                        ApprovalRequestsFragment.progressBar.setVisibility(View.GONE);
                                        showSnackBar("Request not accepted due to uncertain/database error.", view);
                                    });
                        } else {
                            ApprovalRequestsFragment.progressBar.setVisibility(View.GONE);
                            //show dialog that request has been accepted
                            showDialogIfYouHaveRejectedOrAcceptedRequest("Request Accepted", "You have accepted this request successfully");
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        // A cancelled read is reported as a failed accept, although the status has
                        // already been written as Approved and the received copy removed.
                        ApprovalRequestsFragment.progressBar.setVisibility(View.GONE);
                        showSnackBar("Request not accepted due to uncertain/database error.", view);
                    }
                });
    }

    /**
     * The last Snackbar is kept in the field. Each call creates and shows a new one.
     */
    public void showSnackBar(String message, View view){
        snackbar  = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    @Override
    public int getItemCount() {
        return dataFiltered.size();
    }

    @Override
    public Filter getFilter() {
        // Each call returns a new Filter that closes over this adapter and replaces dataFiltered
        // directly.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // An empty query shows the full dataList again and leaves match as it was.
                if (charString.isEmpty()) {
                    dataFiltered = dataList;
                } else {
                    List<ApprovalInformationToRelevantManager> filteredList = new ArrayList<>();
                    for (ApprovalInformationToRelevantManager model : dataList) {

                    }

                    Log.d("Pakistan", "size: " + filteredList.size());
                    // The size is checked before the list is assigned, so a query that keeps no
                    // rows sets match to false.
                    match = filteredList.size() > 0;
                    dataFiltered = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = dataFiltered;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The cast needs the list to be an ArrayList. With an empty query that list is the
                // constructor's dataList, so callers must pass an ArrayList.
                dataFiltered = (ArrayList<ApprovalInformationToRelevantManager>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Holds the views looked up once per inflated row layout, so binding does not search for them
     * again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        TextView tv_requestBy, tv_status, tv_date, tv_type, tv_position, tv_comment;
        TextView tv_accept, tv_reject;
        Button btn_watchPlan;
        ConstraintLayout constraintLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_requestBy = itemView.findViewById(R.id.tv_requestBy);
            tv_status = itemView.findViewById(R.id.tv_status);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_type = itemView.findViewById(R.id.tv_type);
            tv_accept = itemView.findViewById(R.id.tv_accept);
            tv_reject = itemView.findViewById(R.id.tv_reject);
            tv_comment = itemView.findViewById(R.id.tv_comment);
            tv_position = itemView.findViewById(R.id.tv_position);
            btn_watchPlan = itemView.findViewById(R.id.btn_watchPlan);
            constraintLayout = itemView.findViewById(R.id.constraintLayout);
        }
    }

    /**
     * setCancelable(false) means the approver must press Yes or No. The network check runs only
     * when Yes is pressed, and with no connection a Snackbar is shown and nothing is written.
     */
    public void showConfirmationDialogToAcceptRequest(String title, String message, View view, String id, String name, String roleTeam,
                                                      String roleType, String requestType, String date, String comment, String position){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setCancelable(false);
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton("Yes", (dialog, which) -> {
            if (CheckNetworkConnection.isNetworkConnected(context)){
                // The progress bar is static on ApprovalRequestsFragment, so that fragment's view
                // must exist while this chain runs.
                ApprovalRequestsFragment.progressBar.setVisibility(View.VISIBLE);
                ApprovalRequestsFragment.progressBar.setProgress(1);

                //mark him as present in the national attendance
                markPresentInNationalAttendance(id, name, roleTeam, roleType, requestType, date, position, comment);
                dialog.dismiss();
            } else {
                showSnackBar("No internet connection, please try again", view);
            }
        }).setNegativeButton("No", (dialog, which) -> {
            dialog.dismiss();
        }).show();
    }

    /**
     * Unlike accept, Yes goes straight to the status write with no attendance or team records.
     */
    public void showConfirmationDialogToRejectRequest(String title, String message, View view, String roleType,
                                                      String id, String date, String position){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setCancelable(false);
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton("Yes", (dialog, which) -> {
            if (CheckNetworkConnection.isNetworkConnected(context)){
                rejectThisRequest(roleType, id, date, position);
                dialog.dismiss();
            } else {
                showSnackBar("No internet connection, please try again", view);
            }
        }).setNegativeButton("No", (dialog, which) -> {
            dialog.dismiss();
        }).show();
    }

    /**
     * A single-button, non-cancellable dialog used to report the final outcome of either path.
     */
    public void showDialogIfYouHaveRejectedOrAcceptedRequest(String title, String message){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setCancelable(false);
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton("ALRIGHT", (dialog, which) -> {
            dialog.dismiss();
        }).show();
    }

    /**
     * Last write before the status change: the approved record goes under the approver's team
     * (roleTeam). So the record stored here carries roleTeam in its team field, not the sender's
     * own team.
     */
    public void markPresentInApprovedCPRequests(String roleIDToMarkPresentFor, String name, String roleTeam, String roleType, String requestType, String date, String comment, String position){
        // Spaces are removed, then a single-character part before the first "-" gets a leading
        // "0"; for example "7-x" becomes "07-x". The date must contain "-", since indexOf then
        // returns -1 and substring(0, -1) throws. Running this again on a padded date changes
        // nothing, because the first part is already two characters.
        date = date.replace(" ", "");
        String finalDateInCorrectFormat;
        int index = date.indexOf("-");
        String p = date.substring(0, index);
        if (p.length() < 2){
            finalDateInCorrectFormat = "0" + date;
        } else {
            finalDateInCorrectFormat = date;
        }
        Log.d("players", finalDateInCorrectFormat);

        // Key path: team, then padded date, then request type, then sender id. A second approval
        // for the same person, date and type overwrites the first instead of adding another.
        ApprovedCPRequests approvedCPRequests = new ApprovedCPRequests(roleIDToMarkPresentFor, name, roleType, roleTeam, requestType,
                finalDateInCorrectFormat, comment);
        FirebaseDatabase.getInstance().getReference().child("Approved CP Requests").child(roleTeam).child(finalDateInCorrectFormat).child(requestType).child(roleIDToMarkPresentFor)
                .setValue(approvedCPRequests).addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        //now lets make this request accepted
                        acceptThisRequest(roleType, roleIDToMarkPresentFor, finalDateInCorrectFormat, position);
                    }
                }).addOnFailureListener(e -> {
                    showSnackBar("Request not accepted due to uncertain/database error.", view);
                    ApprovalRequestsFragment.progressBar.setVisibility(View.GONE);
                });
    }

    /**
     * Works out which Roles node holds the sender from the numeric id alone, reads that node's
     * team, and passes it on. Id must parse as an int, or parseInt throws before anything is read.
     */
    public void getTeamOfTheOneWhoSentRequest(String Id, String roleName, String roleType, String requestType, String date, String comment, String position, String roleTeam){
        // Tests run in order: values 177 to 198 give "ZSM"; other ids of three or more characters
        // give "AFM" if they end in "0" and "SPO" if not; one- or two-character ids give "DFM".
        // For example "185" gives ZSM, "240" gives AFM, "241" gives SPO and "42" gives DFM.
        String title = null;
        //find out the role of the person from his id
        if(Integer.parseInt(Id) >= 177 && Integer.parseInt(Id) <= 198){
            //he is zsm
            title = "ZSM";
        } else if (Id.length() >= 3) {
            if (!Id.endsWith("0")) {
                //he is spo
                title = "SPO";
            } else if (Id.endsWith("0")) {
                //he is afm
                title = "AFM";
            }
        } else if (Id.length() == 1 || Id.length() == 2) {
            title = "DFM";
        }

        // The team key is the lower-cased title plus "Team", so an AFM sender is read from
        // Roles/AFM/<id>/afmTeam.
        String lowerCaseTitle = title.toLowerCase();

        FirebaseDatabase.getInstance().getReference().child("Roles").child(title).child(Id).child(lowerCaseTitle+"Team")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        // A sender with no team node stops the accept here. The attendance record
                        // written earlier is kept.
                        if(snapshot.exists()){
                            //he has exact team
                            String team = Objects.requireNonNull(snapshot.getValue()).toString();
                            //lets mark him present in approved cp requests using the team given above
                            markPresentInApprovedCPRequestsInTheTeamOfTheOneWhoSentIt(Id, roleName, team, roleType, requestType, date,
                                    comment, position,roleTeam);
                        } else {
                            //he has no team on record
                            showSnackBar("Request not accepted due to uncertain/database error.", view);
                            ApprovalRequestsFragment.progressBar.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        showSnackBar("Request not accepted due to uncertain/database error.", view);
                        ApprovalRequestsFragment.progressBar.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Writes the approved record under the sender's own team, then calls
     * markPresentInApprovedCPRequests to write it under the approver's team. When both teams are
     * the same, the second write lands on the same node.
     */
    public void markPresentInApprovedCPRequestsInTheTeamOfTheOneWhoSentIt(String id, String roleName, String team,
                                                                          String roleType, String requestType, String date,
                                                                          String comment, String position, String roleTeam){

        // Same zero-padding as in markPresentInApprovedCPRequests. The date has already been
        // padded by markPresentInNationalAttendance, so here it is left unchanged.
        date = date.replace(" ", "");
        String finalDateInCorrectFormat;
        int index = date.indexOf("-");
        String p = date.substring(0, index);
        if (p.length() < 2){
            finalDateInCorrectFormat = "0" + date;
        } else {
            finalDateInCorrectFormat = date;
        }
        Log.d("players", finalDateInCorrectFormat);

        // The record's team field is the sender's team read from the database, not roleTeam.
        ApprovedCPRequests approvedCPRequests = new ApprovedCPRequests(id, roleName, roleType, team, requestType,
                finalDateInCorrectFormat, comment);
        FirebaseDatabase.getInstance().getReference().child("Approved CP Requests").child(team).child(finalDateInCorrectFormat).child(requestType).child(id)
                .setValue(approvedCPRequests).addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        //also mark him present in approved cp requests under the approver's team
                        markPresentInApprovedCPRequests(id, roleName, roleTeam, roleType, requestType, finalDateInCorrectFormat, comment, position);
                    }
                }).addOnFailureListener(e -> {
                    showSnackBar("Request not accepted due to uncertain/database error.", view);
                    ApprovalRequestsFragment.progressBar.setVisibility(View.GONE);
                });
    }

    /**
     * First step of the accept chain. It adds an attendance record for the sender under the padded
     * date, and only on success goes on to look up the sender's team.
     */
    public void markPresentInNationalAttendance(String id, String name, String roleTeam, String roleType, String requestType,
                                                String date, String position, String comment) {
        // This is where the date is first padded. Every later step in the chain receives this
        // padded form, including the status and removal paths in acceptThisRequest and
        // deleteApprovalRequestAfterAcceptingOrRejecting.
        date = date.replace(" ", "");
        String finalDateInCorrectFormat;
        String p = date.substring(0, date.indexOf("-"));
        if (p.length() < 2) {
            finalDateInCorrectFormat = "0" + date;
        } else {
            finalDateInCorrectFormat = date;
        }

        // All fields except the identity, role, team and date are "N/A". Two of them carry
        // "Approved " followed by the request type.
        AttendancePunchingDetails attendancePunchingDetails = new AttendancePunchingDetails(id, name, roleType, roleTeam,
                "N/A", "N/A", "N/A", finalDateInCorrectFormat,
                "N/A", "Approved " + requestType, "N/A", "N/A",
                "Approved " + requestType, "N/A");
        // push().getKey() makes a new unique child key on the device without writing anything, so
        // every accept adds a new record and does not replace an old one.
        String key = FirebaseDatabase.getInstance().getReference().child("National Attendances").child(finalDateInCorrectFormat).push().getKey();
        // Because of the push key, a failure in any later step still leaves this attendance record
        // in place.
        FirebaseDatabase.getInstance().getReference().child("National Attendances").child(finalDateInCorrectFormat).child(key).setValue(attendancePunchingDetails)
                .addOnSuccessListener(e -> {
                    //now find the team of the one who sent the request and mark him present in approved cp requests
                    getTeamOfTheOneWhoSentRequest(id, name, roleType, requestType, finalDateInCorrectFormat, comment, position, roleTeam);
                }).addOnFailureListener(e -> {
                    showSnackBar("Request not accepted due to uncertain/database error.", view);
                    ApprovalRequestsFragment.progressBar.setVisibility(View.GONE);
                });
    }


}
