/*
 * Loads the plans of one submission request from Firebase into a RecyclerView, lets the user
 * filter them by text or by a Morning/Evening menu, and records an approval for the request. The
 * read starts in onActivityCreated. Only when the request exists does onDataChange build the
 * adapter, hook up the search box and menus, and show the activity's filter and approve icons,
 * which are the routes into code that uses the adapter. Approval runs through a confirmation
 * dialog, a network check, a write chosen by the approver's role, removal of the request, and a
 * success dialog that returns to the approvals list. Every database path is keyed by the static
 * ApprovalRequestAdapter.id and the activity's static role fields.
 */
package com.zensania.cpplanner.fragments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zensania.cpplanner.R;
import com.zensania.cpplanner.activities.MainDashboardActivity;
import com.zensania.cpplanner.adapters.ApprovalRequestAdapter;
import com.zensania.cpplanner.adapters.AttendancePunchingHistoryAdapter;
import com.zensania.cpplanner.adapters.ShowPlanForApprovalAdapter;
import com.zensania.cpplanner.classes.CPBasicData;
import com.zensania.cpplanner.classes.CheckNetworkConnection;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.labo.kaji.fragmentanimations.FlipAnimation;
import com.skydoves.powermenu.MenuAnimation;
import com.skydoves.powermenu.PowerMenu;
import com.skydoves.powermenu.PowerMenuItem;

import java.util.ArrayList;
import java.util.List;

public class ShowPlanForApprovalFragment extends Fragment  {

    View view;
    RecyclerView recyclerView;
    Context mContext;
    ProgressBar progressBar;
    List<CPBasicData> CPBasicDataList;
    ShowPlanForApprovalAdapter showPlanForApprovalAdapter;
    SearchView searchView;
    public PowerMenu powerMenu;
    /**
     * Item lists for the two menus. Both are recreated in onCreateView and filled once per load,
     * so the menus never gain repeated items.
     */
    List<PowerMenuItem> powerMenuFilterList, approvePlanList;
    TextView tv_message;
    /**
     * Shared by setTextToFilter and the search listener; each filter request replaces it with a
     * new timer.
     */
    CountDownTimer countDownTimer;
    public View snackBarView;
    Snackbar snackbar;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_show_plan_for_approval, container, false);
        powerMenuFilterList = new ArrayList<>();
        approvePlanList = new ArrayList<>();
        MainDashboardActivity.toolbar.setTitle("Plan");
        tv_message = view.findViewById(R.id.tv_message);
        progressBar = view.findViewById(R.id.progressBar);
        searchView = view.findViewById(R.id.searchView);
        CPBasicDataList = new ArrayList<>();
        snackBarView = requireActivity().findViewById(android.R.id.content);
        // Uses mContext, which onAttach set before onCreateView runs.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        ((MainDashboardActivity)mContext). iv_approvePlan.setOnClickListener(this::showPowerMenuApprovalList);
        ((MainDashboardActivity)mContext).iv_filterMenu.setOnClickListener(this::showPowerMenuFilterList);

        // The activity icon listeners above are attached before any data arrives, but the icons
        // stay hidden until onDataChange shows them.
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // The bar stays up until the single read in fetchAllPlans answers, whether it succeeds or
        // is cancelled.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(1);

        fetchAllPlans();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    public void fetchAllPlans() {

        // Reads Roles/<roleType>/<roleID>/Submission Requests/<request id> once with a
        // single-value listener, so later server changes do not reach this screen.
        // deletePlanAfterItIsApproved removes this same node.
        FirebaseDatabase.getInstance().getReference()
                .child("Roles")
                .child(MainDashboardActivity.roleType)
                .child(MainDashboardActivity.roleID)
                .child("Submission Requests")
                .child(ApprovalRequestAdapter.id)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override

                    public void onDataChange(@NonNull DataSnapshot snapshot) {

                        // With no data at that path, the list stays empty, the adapter stays null,
                        // and the search box and both icons stay hidden, so the filter is never
                        // reached on a null adapter.
                        if (snapshot.exists()){

                            for (DataSnapshot dataSnapshot : snapshot.getChildren()){
                                CPBasicData cpBasicData = dataSnapshot.getValue(CPBasicData.class);
                                CPBasicDataList.add(cpBasicData);
                                // The adapter is rebuilt over the growing list for each child, and
                                // the one set after the last child holds every plan. For example,
                                // three children set three adapters in turn, and the third shows
                                // all three rows.
                                showPlanForApprovalAdapter = new ShowPlanForApprovalAdapter(CPBasicDataList, mContext);
                                recyclerView.setAdapter(showPlanForApprovalAdapter);

                            }
                            // Hooking up the search box, filling the menus and showing the icons
                            // happen only here, after the adapter exists, because those paths call
                            // showPlanForApprovalAdapter.getFilter().
                            setSearchViewQueryListener();
                            searchView.setVisibility(View.VISIBLE);
                            addItemsInFilterList();
                            addItemsInPlanApprovalList();
                            ((MainDashboardActivity) mContext).iv_approvePlan.setVisibility(View.VISIBLE);
                            ((MainDashboardActivity) mContext). iv_filterMenu.setVisibility(View.VISIBLE);


                        }
                        progressBar.setVisibility(View.GONE);

                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        // On a cancelled read only the bar is hidden; the screen shows no list and
                        // no message.
                        progressBar.setVisibility(View.GONE);
                    }
                });

    }


    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

        if(enter){
            // Flips upward for 800 ms when entering and downward when leaving.
            return FlipAnimation.create(FlipAnimation.UP, true, 800);

        }else return FlipAnimation.create(FlipAnimation.DOWN, false, 800);

    }


    public void addItemsInFilterList() {

        // The titles double as keys, since the click handler compares them as strings. Renaming
        // one here means renaming its branch as well.
        powerMenuFilterList.add(new PowerMenuItem("Sort By All"));
        powerMenuFilterList.add(new PowerMenuItem("Sort By Morning"));
        powerMenuFilterList.add(new PowerMenuItem("Sort By Evening"));

    }

    public void addItemsInPlanApprovalList(){

        approvePlanList.add(new PowerMenuItem("Approve Plan"));

    }


    /**
     * Builds a new PowerMenu on each tap and stores it in powerMenu, the field the click lambda
     * reads to mark the selection and dismiss the menu.
     */
    public void showPowerMenuFilterList(View view) {

        powerMenu = new PowerMenu.Builder(mContext)
                .addItemList(powerMenuFilterList)
                .setAnimation(MenuAnimation.SHOWUP_BOTTOM_LEFT)
                .setMenuRadius(10f)
                .setMenuShadow(10f)
                .setTextSize(16)
                .setTextColor(ContextCompat.getColor(mContext, R.color.blue_genetics))
                .setTextGravity(Gravity.CENTER)
                .setTextTypeface(Typeface.create("sans-serif-medium", Typeface.BOLD))
                .setSelectedTextColor(Color.WHITE)
                .setMenuColor(Color.WHITE)
                .setSelectedMenuColor(ContextCompat.getColor(mContext, R.color.colorPrimary))
                .setOnMenuItemClickListener((position, item) -> {
                    if (item.getTitle().equals("Sort By All")) {

                        powerMenu.setSelectedPosition(position);
                        // "Sort By All" sends empty filter text, and for empty text the timer
                        // hides the message whatever the match flag says.
                        setTextToFilter("");
                        powerMenu.dismiss();

                    } else if (item.getTitle().equals("Sort By Morning")) {

                        powerMenu.setSelectedPosition(position);
                        setTextToFilter("Morning");
                        powerMenu.dismiss();

                    } else if(item.getTitle().equals("Sort By Evening")){

                        powerMenu.setSelectedPosition(position);
                        setTextToFilter("Evening");
                        powerMenu.dismiss();

                    }

                }).build();

        powerMenu.showAsAnchorLeftBottom(view);


    }

    /**
     * Shares the powerMenu field with the filter menu, so the handlers dismiss whichever menu was
     * opened last.
     */
    public void showPowerMenuApprovalList(View view){

        powerMenu = new PowerMenu.Builder(mContext)
                .addItemList(approvePlanList)
                .setAnimation(MenuAnimation.SHOWUP_BOTTOM_LEFT)
                .setMenuRadius(10f)
                .setMenuShadow(10f)
                .setTextSize(16)
                .setTextColor(ContextCompat.getColor(mContext, R.color.blue_genetics))
                .setTextGravity(Gravity.CENTER)
                .setTextTypeface(Typeface.create("sans-serif-medium", Typeface.BOLD))
                .setSelectedTextColor(Color.WHITE)
                .setMenuColor(Color.WHITE)
                .setSelectedMenuColor(ContextCompat.getColor(mContext, R.color.colorPrimary))
                .setOnMenuItemClickListener((position, item) -> {
                    if (item.getTitle().equals("Approve Plan")) {

                        // The anchor view is passed along so later snackbars can attach to it.
                        showConfirmationDialogToApprovePlan(view);
                        powerMenu.dismiss();

                    }
                }).build();

        powerMenu.showAsAnchorLeftBottom(view);

    }


    /**
     * Filters the adapter by text, then decides whether to show "No match found." from the static
     * ShowPlanForApprovalAdapter.match once the results are published.
     */
    public void setTextToFilter(String text) {

        // Runs for 2 s with a 1 s tick, started once the filter completes. Every branch below
        // cancels the timer, so the first tick's reading of match decides the message. onFinish
        // covers only a tick that never ran.
        countDownTimer = new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                Log.d("Cup", "" + AttendancePunchingHistoryAdapter.match);

                // A match hides the message. With no match, empty text also hides it and any other
                // text shows it. For example, "Evening" with match false shows the message.
                if (ShowPlanForApprovalAdapter.match) {

                    tv_message.setVisibility(View.GONE);
                    countDownTimer.cancel();
                    Log.d("Cup", "gone 1");

                } else if (text.isEmpty()) {
                    tv_message.setVisibility(View.GONE);
                    countDownTimer.cancel();

                } else {

                    tv_message.setVisibility(View.VISIBLE);
                    Log.d("Cup", "no match 1");
                    tv_message.setText("No match found.");
                    countDownTimer.cancel();

                }
            }

            @Override
            public void onFinish() {

                Log.d("Cup", "" + AttendancePunchingHistoryAdapter.match);

                if (ShowPlanForApprovalAdapter.match) {
                    tv_message.setVisibility(View.GONE);
                    countDownTimer.cancel();
                    Log.d("Cup", "gone 1");

                } else if (text.isEmpty()) {
                    tv_message.setVisibility(View.GONE);
                    countDownTimer.cancel();

                } else {

                    tv_message.setVisibility(View.VISIBLE);
                    Log.d("Cup", "no match 1");
                    tv_message.setText("No match found.");
                    countDownTimer.cancel();
                }

            }
        };
        // The listener runs after the filter publishes its results, so the timer reads match only
        // once the filtered list is in place.
        showPlanForApprovalAdapter.getFilter().filter(text, count -> countDownTimer.start());

    }

    public void showConfirmationDialogToApprovePlan(View view){

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // Not cancelable, so only the two buttons close it.
        builder.setCancelable(false);
        builder.setTitle("Plan Approval");
        builder.setMessage("Are you sure you want to approve this plan? This action cannot be undone.");

        builder.setNegativeButton("No", (dialog, which) -> dialog.dismiss())

                .setPositiveButton("YES", (dialog, which) -> {

                    // With no connection, only a snackbar on the anchor view is shown and nothing
                    // is written.
                    if(CheckNetworkConnection.isNetworkConnected(mContext)){

                        // The bar shown here is hidden again only on a failed write; on success
                        // the flow moves on to the dialog and a new fragment.
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(1);
                        approvePlan();
                        dialog.dismiss();

                    }else showSnackBar("No internet connection, please try again.", view);

                }).show();

    }

    public void showConfirmationDialogOfSuccessfulPlanApproval(View view){

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(false);
        builder.setTitle("Plan Approval Successful");
        builder.setMessage("This plan has been approved by you.");

        builder.setPositiveButton("OK", (dialog, which) -> {

            // Going back to the approvals list also requires a connection; offline, a snackbar is
            // shown instead.
            if(CheckNetworkConnection.isNetworkConnected(mContext)) {

                replaceFragmentWithListOfApprovalsFragment(view);
                dialog.dismiss();

            } else showSnackBar("No internet connection, please try again.", view);

        }).show();

    }


    public void showSnackBar(String message, View view) {

        snackbar = Snackbar.make(view, message, Snackbar.LENGTH_SHORT);
        snackbar.show();

    }

    public void approvePlan(){

        // Only after a confirmed write is the request removed and the success dialog shown. A
        // failed write does neither; it hides the progress bar and says so.
        OnCompleteListener<Void> whenWritten = task -> {
            if(task.isSuccessful()){
                deletePlanAfterItIsApproved();
                showConfirmationDialogOfSuccessfulPlanApproval(view);
            } else {
                progressBar.setVisibility(View.GONE);
                showSnackBar("Plan approval failed, please try again.", view);
            }
        };

        // The approver's role picks the node written. An AFM writes under "SPO", a DFM under "AFM"
        // and a ZSM under "DFM", each at Roles/<role>/<request id>/Plan Submission. Any other role
        // matches no case, so nothing is written and whenWritten never runs.
        switch (MainDashboardActivity.roleType){

            case "AFM":
                FirebaseDatabase.getInstance().getReference()
                        .child("Roles")
                        .child("SPO")
                        .child(ApprovalRequestAdapter.id)
                        .child("Plan Submission")
                        .setValue("Approved")
                        .addOnCompleteListener(whenWritten);
                break;

            case "DFM":
                FirebaseDatabase.getInstance().getReference()
                        .child("Roles")
                        .child("AFM")
                        .child(ApprovalRequestAdapter.id)
                        .child("Plan Submission")
                        .setValue("Approved")
                        .addOnCompleteListener(whenWritten);
                break;

            case "ZSM":
                FirebaseDatabase.getInstance().getReference()
                        .child("Roles")
                        .child("DFM")
                        .child(ApprovalRequestAdapter.id)
                        .child("Plan Submission")
                        .setValue("Approved")
                        .addOnCompleteListener(whenWritten);
                break;
        }

    }

    @Override
    public void onDestroyView() {
        // The icons belong to the activity and were shown by onDataChange. Hiding them at view,
        // fragment and detach teardown keeps them off the next screen.
        super.onDestroyView();
        ((MainDashboardActivity) mContext). iv_filterMenu.setVisibility(View.GONE);
        ((MainDashboardActivity) mContext). iv_approvePlan.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((MainDashboardActivity) mContext). iv_filterMenu.setVisibility(View.GONE);
        ((MainDashboardActivity) mContext). iv_approvePlan.setVisibility(View.GONE);
    }

    @Override
    public void onDetach() {
        // mContext is never cleared, so it still holds the activity at this point.
        super.onDetach();
        ((MainDashboardActivity) mContext). iv_filterMenu.setVisibility(View.GONE);
        ((MainDashboardActivity) mContext). iv_approvePlan.setVisibility(View.GONE);
    }

    /**
     * Uses the same timer scheme as setTextToFilter, run on every text change. Returning false
     * leaves default handling to the SearchView.
     */
    public void setSearchViewQueryListener() {

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                countDownTimer = new CountDownTimer(2000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        Log.d("Cup", "" + AttendancePunchingHistoryAdapter.match);

                        if (ShowPlanForApprovalAdapter.match) {

                            tv_message.setVisibility(View.GONE);
                            countDownTimer.cancel();
                            Log.d("Cup", "gone 1");

                        } else if (newText.isEmpty()) {
                            tv_message.setVisibility(View.GONE);
                            countDownTimer.cancel();

                        } else {

                            tv_message.setVisibility(View.VISIBLE);
                            Log.d("Cup", "no match 1");
                            tv_message.setText("No match found.");
                            countDownTimer.cancel();

                        }
                    }

                    @Override
                    public void onFinish() {

                        Log.d("Cup", "" + AttendancePunchingHistoryAdapter.match);

                        if (ShowPlanForApprovalAdapter.match) {
                            tv_message.setVisibility(View.GONE);
                            Log.d("Cup", "gone 1");

                        } else if (newText.isEmpty()) {
                            tv_message.setVisibility(View.GONE);

                        } else {

                            tv_message.setVisibility(View.VISIBLE);
                            Log.d("Cup", "no match 1");
                            tv_message.setText("No match found.");

                        }

                    }
                };
                // Each change replaces countDownTimer with a new timer, started once this query's
                // filter completes.
                showPlanForApprovalAdapter.getFilter().filter(newText, count -> countDownTimer.start());

                return false;
            }
        });
    }

    public void replaceFragmentWithListOfApprovalsFragment(View view){

        // Replaces the content of R.id.fragmentPlace with the approvals list, reaching the
        // fragment manager through the anchor view's activity.
        ApprovalRequestsFragment approvalRequestsFragment = new ApprovalRequestsFragment();
        FragmentManager fragmentManager = ((FragmentActivity)view.getContext()).getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragmentPlace, approvalRequestsFragment).commit();
        fragmentTransaction.addToBackStack(null);

    }

    /**
     * Removes the request that was just approved from the approver's own Submission Requests, the
     * same node fetchAllPlans read. It is called with no completion listener.
     */
    public void deletePlanAfterItIsApproved(){

        FirebaseDatabase.getInstance().getReference()
                .child("Roles")
                .child(MainDashboardActivity.roleType)
                .child(MainDashboardActivity.roleID)
                .child("Submission Requests")
                .child(ApprovalRequestAdapter.id)
                .removeValue();


    }
}
