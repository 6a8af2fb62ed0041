/*
 * Builds the tiles of the main dashboard grid and sends a tap on any tile to the screen for that
 * feature. Each tile's label is matched in a switch. Role values held statically on
 * MainDashboardActivity, plus a network check, then choose between swapping a fragment into
 * R.id.fragmentPlace, starting an activity, or showing a snackbar. For Daily CP Execution outside
 * hybrid roles, a Firebase read, then a Volley sheet request, then a JSON scan decide between an
 * alert, the host callback and the execution screen. The static selectedValue carries the tapped
 * label alongside the fragment swap for the attendance, summary and request tiles.
 */
package com.zensania.cpplanner.adapters;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zensania.cpplanner.BuildConfig;
import com.zensania.cpplanner.R;
import com.zensania.cpplanner.activities.IncentiveCalculatorForManager;
import com.zensania.cpplanner.activities.IncentiveCalculatorForSPO;
import com.zensania.cpplanner.activities.MainDashboardActivity;
import com.zensania.cpplanner.classes.CheckNetworkConnection;
import com.zensania.cpplanner.classes.MainDashboardFragmentData;
import com.zensania.cpplanner.fragments.AddCPForSFEFragment;
import com.zensania.cpplanner.fragments.AddSPOUnderMeFragment;
import com.zensania.cpplanner.fragments.AllCPDatesForManagementFragment;
import com.zensania.cpplanner.fragments.ApprovalRequestsFragment;
import com.zensania.cpplanner.fragments.AttendancePunchingHistoryFragment;
import com.zensania.cpplanner.fragments.CPExecutionForSFEMembersFragment;
import com.zensania.cpplanner.fragments.DailyCPExecutionForHybridPeopleFragment;
import com.zensania.cpplanner.fragments.DailyCPExecutionFragment;
import com.zensania.cpplanner.fragments.DailyPerformanceFeedbackFragment;
import com.zensania.cpplanner.fragments.DetailingEvaluationFragment;
import com.zensania.cpplanner.fragments.FetchDailyPerformanceReportFragment;
import com.zensania.cpplanner.fragments.LeaderBoardFragment;
import com.zensania.cpplanner.fragments.LeaveRequestFragment;
import com.zensania.cpplanner.fragments.MyManagerIDFragment;
import com.zensania.cpplanner.fragments.MyTeamStructureFragment;
import com.zensania.cpplanner.fragments.NameChangeFragment;
import com.zensania.cpplanner.fragments.OurSocialPagesFragment;
import com.zensania.cpplanner.fragments.PreviousDetailingScoreFragment;
import com.zensania.cpplanner.fragments.QuizPortalFragment;
import com.zensania.cpplanner.fragments.SFEWinnersFragment;
import com.zensania.cpplanner.fragments.SaleOMeterFragment;
import com.zensania.cpplanner.fragments.SelectAQuizTeamForBoss;
import com.zensania.cpplanner.fragments.SugarCampPortalFragment;
import com.zensania.cpplanner.fragments.TeamStructureForAllManagersFragment;
import com.zensania.cpplanner.fragments.TeamStructureForHybridPeopleFragment;
import com.zensania.cpplanner.fragments.TeamStructureForMSMsFragment;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter over a list of feature tiles. A tile's label string is both its display text and the key
 * that every click switch matches on. Renaming a label in the data silently breaks its routing
 * unless the case strings are changed to match.
 */
public class MainDashboardFragmentRecyclerAdapter extends RecyclerView.Adapter<MainDashboardViewHolder> {

    /**
     * Held by reference exactly as passed in, not copied. getItemCount and every click handler
     * read it, so a position bound earlier must still be a valid index when the tile is tapped, or
     * get(position) throws.
     */
    public List<MainDashboardFragmentData> mainDashboardDataList;
    /**
     * Used for network checks, the progress dialog, alerts, toasts, the Volley queue and starting
     * activities. The dialogs need an activity context to show.
     */
    public Context mContext;

    /**
     * Static, so it outlives this adapter and is shared by every instance and by any code that
     * reads it. The attendance and summary branches reset it to null and then set it to the tapped
     * label before the swap. The request branches overwrite it directly. Branches that never touch
     * it leave the previous label in place.
     */
    public static String selectedValue;

    /**
     * Host callback for the Daily CP Execution path when no sync record exists. It may be null, in
     * which case that path ends with only log lines.
     */
    private FragmentCommunication mListener;

    /**
     * Shared between the sheet request and the parser. The parser hides it again after the
     * response handler has already dismissed it.
     */
    ProgressDialog progressDialog;
    /**
     * Last snackbar shown, kept in a field so that the Dismiss action's listener can reach it.
     */
    Snackbar snackbar;
    /**
     * Created on the first hybrid check and set back to null by stopRequestQueue once that check
     * is answered, so each check runs on a fresh queue.
     */
    private RequestQueue requestQueue;

    /**
     * Stores the three references without copying. The listener may be null, and the list is read
     * live by binding and by every tap.
     */
    public MainDashboardFragmentRecyclerAdapter(Context mContext, List<MainDashboardFragmentData> mainDashboardDataList, FragmentCommunication mListener) {
        this.mContext = mContext;
        this.mainDashboardDataList = mainDashboardDataList;
        this.mListener = mListener;
    }

    /**
     * Sizes each tile from the RecyclerView's measured height so that a fixed number of rows fills
     * the visible area. The view is inflated against the parent, so it receives the layout
     * manager's params. The cast therefore requires the RecyclerView to use a GridLayoutManager.
     */
    @NonNull
    @Override
    public MainDashboardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_dashboard_data_sample, parent, false);

        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        // Example: with a parent measured at 1200 px, BOSS and MARKETING MANAGER tiles are 600 px
        // tall, giving two rows per screen. Every other role gets 400 px, giving three rows.
        // Integer division drops remainders, so 1000 px gives 333 px tiles. A parent not yet
        // measured yields 0. roleType must be non-null here, or equals throws.
        if (MainDashboardActivity.roleType.equals("BOSS") || MainDashboardActivity.roleType.equals("MARKETING MANAGER")) {
            layoutParams.height = parent.getMeasuredHeight() / 2;
        } else {
            layoutParams.height = parent.getMeasuredHeight() / 3;
        }

        view.setLayoutParams(layoutParams);
        return new MainDashboardViewHolder(view); // pass the view to View Holder
    }

    /**
     * Binds the image and label, then sets three click listeners: on the image, the label and the
     * card. The three switches have the same cases and the same outcomes, so a routing change for
     * any feature must be made in all three copies. Each lambda reads the list at the position
     * captured when this holder was bound, not at the holder's current adapter position.
     */
    @Override
    public void onBindViewHolder(@NonNull MainDashboardViewHolder holder, @SuppressLint("RecyclerView") int position) {

        // The card's tag is the label itself, the same string the switches below compare against.
        holder.cardView.setTag(mainDashboardDataList.get(position).getFeatureName());

        holder.iv_featureImage.setImageResource(mainDashboardDataList.get(position).getFeatureImage());
        holder.tv_featureName.setText(mainDashboardDataList.get(position).getFeatureName());

        /* Image clickers */

        holder.iv_featureImage.setOnClickListener(v -> {

            // Matching is on the exact label text, including embedded line breaks. The label with
            // a break between CP and Attendance is a different case from the single-line CP
            // Attendance, and the two lead to different screens. A label with no matching case
            // makes the tap do nothing.
            switch (mainDashboardDataList.get(position).getFeatureName()) {

                case "E-Learning":
                case "Quiz Leader board":

                    // Marketing managers whose roleTeam contains Main, Special or Focus pick a
                    // team first. Other marketing managers go straight to the leader board. BOSS
                    // always picks a team. Any other role gets no response from these two tiles,
                    // with no snackbar either.
                    if (MainDashboardActivity.roleType.equals("MARKETING MANAGER")) {

                        if (MainDashboardActivity.roleTeam.contains("Main") || MainDashboardActivity.roleTeam.contains("Special") || MainDashboardActivity.roleTeam.contains("Focus")) {

                            replaceFragmentWithSelectATeamFragment(v);

                        } else {

                            replaceFragmentWithQuizLeaderBoardFragment(v);

                        }

                    } else if (MainDashboardActivity.roleType.equals("BOSS")) {

                        replaceFragmentWithSelectATeamFragment(v);

                    }

                    break;

                case "Daily CP Execution":

                    // The network is checked first, and offline shows a snackbar and nothing else.
                    // Any roleType containing Hybrid skips the sync check and opens the hybrid
                    // execution screen at once. Every other role goes through the Firebase lookup,
                    // whose outcome arrives asynchronously after this handler returns.
                    if (CheckNetworkConnection.isNetworkConnected(mContext)) {

                        if (MainDashboardActivity.roleType.contains("Hybrid")) {

                            replaceFragmentWithDailyCPExecutionFragmentForHybridPeople(v);

                        } else {

                            checkIfDataHaveBeenSyncedOnceBefore1stJanuary2025(v);

                        }

                    } else {

                        showSnackBar("No internet connection. Please try again.", v);

                    }

                    break;

                case "CP\nAttendance":
                case "Summary For the Day":
                case "Attendance History":

                    // Only this image-listener copy logs before the reset; the label and card
                    // copies go straight to it.
                    Log.d("hardness", "summary");
                    // Both static selections are cleared before the network test, so even the
                    // offline path leaves them null rather than holding an older label.
                    if (selectedValue != null) {

                        selectedValue = null;

                    }

                    if (MainDashboardActivity.selectedValue != null) {

                        MainDashboardActivity.selectedValue = null;

                    }

                    if (CheckNetworkConnection.isNetworkConnected(mContext)) {

                        // For non-SPO roles, Attendance History opens the history screen and the
                        // other two labels open the CP dates screen. SPO opens the history screen
                        // for all three labels. Either way selectedValue holds the tapped label,
                        // for example Summary For the Day, when the transaction is committed.
                        if (!MainDashboardActivity.roleType.equals("SPO")) {

                            selectedValue = mainDashboardDataList.get(position).getFeatureName();
                            if (selectedValue.equals("Attendance History")) {

                                replaceFragmentWithAttendanceHistoryFragment(v);

                            } else {

                                replaceFragmentWithAllCPDatesForManagementFragment(v);

                            }

                        } else {

                            selectedValue = mainDashboardDataList.get(position).getFeatureName();

                            replaceFragmentWithAttendanceHistoryFragment(v);

                        }

                    } else {

                        showSnackBar("No internet connection. Please try again.", v);

                    }

                    break;

                case "Sugar Check-Up Camp":

                    replaceFragmentWithSugarCampPortalFragment(v);

                    break;

                case "My Team":

                    replaceFragmentWithMyTeamFragment(v);

                    break;

                case "Team Under Me":

                    // Uses an exact match on Hybrid, unlike the contains test for Daily CP
                    // Execution. A roleType that merely contains Hybrid therefore opens the
                    // all-managers team screen here.
                    if (MainDashboardActivity.roleType.equals("Hybrid")) {

                        replaceFragmentWithTeamUnderMeFragmentForHybridPeople(v);

                    } else {

                        replaceFragmentWithTeamUnderMeFragment(v);

                    }

                    break;

                case "Figurative Summary":

                    // Same double reset as the attendance cases. The CP dates screen is reached
                    // here for every role, with selectedValue set to Figurative Summary. That
                    // label is the only thing that differs from the Summary For the Day route.
                    if (selectedValue != null) {

                        selectedValue = null;

                    }

                    if (MainDashboardActivity.selectedValue != null) {

                        MainDashboardActivity.selectedValue = null;

                    }

                    if (CheckNetworkConnection.isNetworkConnected(mContext)) {

                        selectedValue = mainDashboardDataList.get(position).getFeatureName();
                        replaceFragmentWithAllCPDatesForManagementFragment(v);

                    } else {

                        showSnackBar("No internet connection. Please try again.", v);

                    }

                    break;

                case "Add Upcountry CP":

                    // Shows a notice with a Dismiss action and opens no screen. There is no
                    // network check.
                    showSnackBarWithDismissOption("This feature is currently closed.", v);

                    break;

                // The single-line label, distinct from the two-line CP Attendance case above. It
                // opens the SFE members execution screen with no network check and no change to
                // selectedValue.
                case "CP Attendance":

                    replaceFragmentWithCPExecutionForSFEMembersFragment(v);

                    break;

                case "Add CP":

                    replaceFragmentWithAddCPForSFEFragment(v);

                    break;

                case "Leave Request":

                    // Network-gated tiles are Daily CP Execution, the attendance and summary
                    // group, Figurative Summary, Leave Request, SFE Winners, My Detailing
                    // Evaluation Score, Incentive Calculator, My Team Structure, Sale-O-Meter and
                    // the two request tiles. All other matched tiles open directly even when
                    // offline.
                    if (CheckNetworkConnection.isNetworkConnected(mContext)) {

                        replaceFragmentWithLeaveRequestFragment(v);

                    } else {

                        showSnackBar("No internet connection. Please try again.", v);

                    }

                    break;

                case "E-Detailing":

                    replaceFragmentWithEDetailingFragment(v);

                    break;

                // Opens the quiz portal for every role. This differs from the E-Learning case
                // above, which depends on role and team.
                case "E-Learning Portal":

                    replaceFragmentWithQuizPortalFragmentFragment(v);

                    break;

                case "SFE Winners":

                    if (CheckNetworkConnection.isNetworkConnected(mContext)) {

                        replaceFragmentWithSFEWinnersFragment(v);

                    } else {

                        showSnackBar("No internet connection", v);

                    }

                    break;

                case "My Detailing Evaluation Score":

                    if (CheckNetworkConnection.isNetworkConnected(mContext)) {

                        replaceFragmentWithMyPreviousDetailingEvaluationScore(v);

                    } else {

                        showSnackBar("No internet connection. Please try again.", v);

                    }

                    break;

                case "Performance Feedback Score":

                    // Opens FetchDailyPerformanceReportFragment with no network check.
                    replaceFragmentWithFeedbackScoreFragment(v);

                    break;

                case "Add an SPO":

                    replaceFragmentWithAddSPOUnderMeFragment(v);

                    break;

                case "Daily\nPerformance\nFeedback":

                    replaceFragmentWithSalesSuperHeroesFeedback(v);

                    break;

                case "Change of Name":

                    replaceFragmentWithNameChangeFragment(v);

                    break;

                // Starts a separate activity instead of swapping a fragment. SPO gets the SPO
                // calculator and every other role gets the manager calculator.
                case "Incentive\nCalculator":

                    if (CheckNetworkConnection.isNetworkConnected(mContext)) {

                        if (MainDashboardActivity.roleType.equals("SPO")) {

                            replaceActivityWithIncentiveCalculatorActivityForSPO();

                        } else {

                            replaceActivityWithIncentiveCalculatorActivityForManager();

                        }

                    } else {

                        showSnackBar("No internet connection", v);

                    }

                    break;

                case "My Team Structure":

                    if (CheckNetworkConnection.isNetworkConnected(mContext)) {

                        replaceFragmentWithMyTeamStructureFragment(v);

                    } else {

                        showSnackBar("No internet connection. Please try again.", v);

                    }

                    break;

                case "My Manager ID":

                    replaceFragmentWithManagerIDFragment(v);

                    break;

                case "Social Media Pages":

                    replaceFragmentWithSocialMediaPagesFragment(v);

                    break;

                case "Sale-O-Meter":

                    if (CheckNetworkConnection.isNetworkConnected(mContext)) {

                        replaceFragmentWithSaleOMeterFragment(v);

                    } else {

                        showSnackBar("No internet connection", v);

                    }

                    break;

                // Both labels open the same approval list. selectedValue, set to the tapped label,
                // is the only thing that distinguishes them. It is overwritten without a prior
                // reset, and the offline path leaves the earlier value untouched.
                case "My Requests":
                case "Approval Requests":

                    if (CheckNetworkConnection.isNetworkConnected(mContext)) {

                        selectedValue = mainDashboardDataList.get(position).getFeatureName();

                        replaceFragmentWithListOfThoseWhoSentApprovalRequests(v);

                    } else {

                        showSnackBar("No internet connection. Please try again.", v);

                    }

                    break;

            }

        });

        // Label listener. It duplicates the image listener's switch so that a tap on the text
        // behaves exactly like a tap on the image.
        holder.tv_featureName.setOnClickListener(v -> {

            switch (mainDashboardDataList.get(position).getFeatureName()) {

                case "E-Learning":
                case "Quiz Leader board":

                    if (MainDashboardActivity.roleType.equals("MARKETING MANAGER")) {

                        if (MainDashboardActivity.roleTeam.contains("Main") || MainDashboardActivity.roleTeam.contains("Special") || MainDashboardActivity.roleTeam.contains("Focus")) {

                            replaceFragmentWithSelectATeamFragment(v);

                        } else {

                            replaceFragmentWithQuizLeaderBoardFragment(v);

                        }

                    } else if (MainDashboardActivity.roleType.equals("BOSS")) {

                        replaceFragmentWithSelectATeamFragment(v);

                    }

                    break;

                case "Daily CP Execution":

                    if (CheckNetworkConnection.isNetworkConnected(mContext)) {

                        if (MainDashboardActivity.roleType.contains("Hybrid")) {

                            replaceFragmentWithDailyCPExecutionFragmentForHybridPeople(v);

                        } else {

                            // Same asynchronous sync lookup as the image copy. Two fast taps on
                            // different parts of one tile can start two lookups.
                            checkIfDataHaveBeenSyncedOnceBefore1stJanuary2025(v);

                        }

                    } else {

                        showSnackBar("No internet connection. Please try again.", v);

                    }

                    break;

                case "CP\nAttendance":
                case "Summary For the Day":
                case "Attendance History":

                    if (selectedValue != null) {

                        selectedValue = null;

                    }

                    if (MainDashboardActivity.selectedValue != null) {

                        MainDashboardActivity.selectedValue = null;

                    }

                    if (CheckNetworkConnection.isNetworkConnected(mContext)) {

                        if (!MainDashboardActivity.roleType.equals("SPO")) {

                            selectedValue = mainDashboardDataList.get(position).getFeatureName();
                            if (selectedValue.equals("Attendance History")) {

                                replaceFragmentWithAttendanceHistoryFragment(v);

                            } else {

                                replaceFragmentWithAllCPDatesForManagementFragment(v);

                            }

                        } else {

                            // As in the image copy, SPO opens the history screen for all three
                            // attendance labels.
                            selectedValue = mainDashboardDataList.get(position).getFeatureName();

                            replaceFragmentWithAttendanceHistoryFragment(v);

                        }

                    } else {

                        showSnackBar("No internet connection. Please try again.", v);

                    }

                    break;

                case "Sugar Check-Up Camp":

                    replaceFragmentWithSugarCampPortalFragment(v);

                    break;

                case "My Team":

                    replaceFragmentWithMyTeamFragment(v);

                    break;

                case "Team Under Me":

                    if (MainDashboardActivity.roleType.equals("Hybrid")) {

                        replaceFragmentWithTeamUnderMeFragmentForHybridPeople(v);

                    } else {

                        replaceFragmentWithTeamUnderMeFragment(v);

                    }

                    break;

                case "Figurative Summary":

                    if (selectedValue != null) {

                        selectedValue = null;

                    }

                    if (MainDashboardActivity.selectedValue != null) {

                        MainDashboardActivity.selectedValue = null;

                    }

                    if (CheckNetworkConnection.isNetworkConnected(mContext)) {

                        selectedValue = mainDashboardDataList.get(position).getFeatureName();
                        replaceFragmentWithAllCPDatesForManagementFragment(v);

                    } else {

                        showSnackBar("No internet connection. Please try again.", v);

                    }

                    break;

                case "Add Upcountry CP":

                    showSnackBarWithDismissOption("This feature is currently closed.", v);

                    break;

                case "CP Attendance":

                    replaceFragmentWithCPExecutionForSFEMembersFragment(v);

                    break;

                case "Add CP":

                    replaceFragmentWithAddCPForSFEFragment(v);

                    break;

                case "Leave Request":

                    if (CheckNetworkConnection.isNetworkConnected(mContext)) {

                        replaceFragmentWithLeaveRequestFragment(v);

                    } else {

                        showSnackBar("No internet connection. Please try again.", v);

                    }

                    break;

                case "E-Detailing":

                    replaceFragmentWithEDetailingFragment(v);

                    break;

                case "E-Learning Portal":

                    replaceFragmentWithQuizPortalFragmentFragment(v);

                    break;

                case "SFE Winners":

                    if (CheckNetworkConnection.isNetworkConnected(mContext)) {

                        replaceFragmentWithSFEWinnersFragment(v);

                    } else {

                        showSnackBar("No internet connection", v);

                    }

                    break;

                case "My Detailing Evaluation Score":

                    if (CheckNetworkConnection.isNetworkConnected(mContext)) {

                        replaceFragmentWithMyPreviousDetailingEvaluationScore(v);

                    } else {

                        showSnackBar("No internet connection. Please try again.", v);

                    }

                    break;

                case "Performance Feedback Score":

                    replaceFragmentWithFeedbackScoreFragment(v);

                    break;

                case "Add an SPO":

                    replaceFragmentWithAddSPOUnderMeFragment(v);

                    break;

                case "Daily\nPerformance\nFeedback":

                    replaceFragmentWithSalesSuperHeroesFeedback(v);

                    break;

                case "Change of Name":

                    replaceFragmentWithNameChangeFragment(v);

                    break;

                case "Incentive\nCalculator":

                    if (CheckNetworkConnection.isNetworkConnected(mContext)) {

                        if (MainDashboardActivity.roleType.equals("SPO")) {

                            replaceActivityWithIncentiveCalculatorActivityForSPO();

                        } else {

                            replaceActivityWithIncentiveCalculatorActivityForManager();

                        }

                    } else {

                        showSnackBar("No internet connection", v);

                    }

                    break;

                case "My Team Structure":

                    if (CheckNetworkConnection.isNetworkConnected(mContext)) {

                        replaceFragmentWithMyTeamStructureFragment(v);

                    } else {

                        showSnackBar("No internet connection. Please try again.", v);

                    }

                    break;

                case "My Manager ID":

                    replaceFragmentWithManagerIDFragment(v);

                    break;

                case "Social Media Pages":

                    replaceFragmentWithSocialMediaPagesFragment(v);

                    break;

                case "Sale-O-Meter":

                    if (CheckNetworkConnection.isNetworkConnected(mContext)) {

                        replaceFragmentWithSaleOMeterFragment(v);

                    } else {

                        showSnackBar("No internet connection", v);

                    }

                    break;

                case "My Requests":
                case "Approval Requests":

                    if (CheckNetworkConnection.isNetworkConnected(mContext)) {

                        selectedValue = mainDashboardDataList.get(position).getFeatureName();

                        replaceFragmentWithListOfThoseWhoSentApprovalRequests(v);

                    } else {

                        showSnackBar("No internet connection. Please try again.", v);

                    }

                    break;

            }

        });

        // Card listener, the third copy of the switch. It covers taps on the tile outside the
        // image and the label.
        holder.cardView.setOnClickListener(v -> {

            switch (mainDashboardDataList.get(position).getFeatureName()) {

                case "E-Learning":
                case "Quiz Leader board":

                    if (MainDashboardActivity.roleType.equals("MARKETING MANAGER")) {

                        if (MainDashboardActivity.roleTeam.contains("Main") || MainDashboardActivity.roleTeam.contains("Special") || MainDashboardActivity.roleTeam.contains("Focus")) {

                            replaceFragmentWithSelectATeamFragment(v);

                        } else {

                            replaceFragmentWithQuizLeaderBoardFragment(v);

                        }

                    } else if (MainDashboardActivity.roleType.equals("BOSS")) {

                        replaceFragmentWithSelectATeamFragment(v);

                    }

                    break;

                case "Daily CP Execution":

                    if (CheckNetworkConnection.isNetworkConnected(mContext)) {

                        if (MainDashboardActivity.roleType.contains("Hybrid")) {

                            replaceFragmentWithDailyCPExecutionFragmentForHybridPeople(v);

                        } else {

                            // Third entry into the sync lookup. The lookup method holds no guard
                            // against a check already in flight.
                            checkIfDataHaveBeenSyncedOnceBefore1stJanuary2025(v);

                        }

                    } else {

                        showSnackBar("No internet connection. Please try again.", v);

                    }

                    break;

                case "CP\nAttendance":
                case "Summary For the Day":
                case "Attendance History":

                    if (selectedValue != null) {

                        selectedValue = null;

                    }

                    if (MainDashboardActivity.selectedValue != null) {

                        MainDashboardActivity.selectedValue = null;

                    }

                    if (CheckNetworkConnection.isNetworkConnected(mContext)) {

                        if (!MainDashboardActivity.roleType.equals("SPO")) {

                            selectedValue = mainDashboardDataList.get(position).getFeatureName();
                            if (selectedValue.equals("Attendance History")) {

                                replaceFragmentWithAttendanceHistoryFragment(v);

                            } else {

                                replaceFragmentWithAllCPDatesForManagementFragment(v);

                            }

                        } else {

                            selectedValue = mainDashboardDataList.get(position).getFeatureName();

                            replaceFragmentWithAttendanceHistoryFragment(v);

                        }

                    } else {

                        showSnackBar("No internet connection. Please try again.", v);

                    }

                    break;

                case "Sugar Check-Up Camp":

                    replaceFragmentWithSugarCampPortalFragment(v);

                    break;

                case "My Team":

                    replaceFragmentWithMyTeamFragment(v);

                    break;

                case "Team Under Me":

                    if (MainDashboardActivity.roleType.equals("Hybrid")) {

                        replaceFragmentWithTeamUnderMeFragmentForHybridPeople(v);

                    } else {

                        replaceFragmentWithTeamUnderMeFragment(v);

                    }

                    break;

                case "Figurative Summary":

                    if (selectedValue != null) {

                        selectedValue = null;

                    }

                    if (MainDashboardActivity.selectedValue != null) {

                        MainDashboardActivity.selectedValue = null;

                    }

                    if (CheckNetworkConnection.isNetworkConnected(mContext)) {

                        selectedValue = mainDashboardDataList.get(position).getFeatureName();
                        replaceFragmentWithAllCPDatesForManagementFragment(v);

                    } else {

                        showSnackBar("No internet connection. Please try again.", v);

                    }

                    break;

                case "Add Upcountry CP":

                    showSnackBarWithDismissOption("This feature is currently closed.", v);

                    break;

                case "CP Attendance":

                    replaceFragmentWithCPExecutionForSFEMembersFragment(v);

                    break;

                case "Add CP":

                    replaceFragmentWithAddCPForSFEFragment(v);

                    break;

                case "Leave Request":

                    if (CheckNetworkConnection.isNetworkConnected(mContext)) {

                        replaceFragmentWithLeaveRequestFragment(v);

                    } else {

                        showSnackBar("No internet connection. Please try again.", v);

                    }

                    break;

                case "E-Detailing":

                    replaceFragmentWithEDetailingFragment(v);

                    break;

                case "E-Learning Portal":

                    replaceFragmentWithQuizPortalFragmentFragment(v);

                    break;

                case "SFE Winners":

                    if (CheckNetworkConnection.isNetworkConnected(mContext)) {

                        replaceFragmentWithSFEWinnersFragment(v);

                    } else {

                        showSnackBar("No internet connection", v);

                    }

                    break;

                case "My Detailing Evaluation Score":

                    if (CheckNetworkConnection.isNetworkConnected(mContext)) {

                        replaceFragmentWithMyPreviousDetailingEvaluationScore(v);

                    } else {

                        showSnackBar("No internet connection. Please try again.", v);

                    }

                    break;

                case "Performance Feedback Score":

                    replaceFragmentWithFeedbackScoreFragment(v);

                    break;

                case "Add an SPO":

                    replaceFragmentWithAddSPOUnderMeFragment(v);

                    break;

                case "Daily\nPerformance\nFeedback":

                    replaceFragmentWithSalesSuperHeroesFeedback(v);

                    break;

                case "Change of Name":

                    replaceFragmentWithNameChangeFragment(v);

                    break;

                case "Incentive\nCalculator":

                    if (CheckNetworkConnection.isNetworkConnected(mContext)) {

                        if (MainDashboardActivity.roleType.equals("SPO")) {

                            replaceActivityWithIncentiveCalculatorActivityForSPO();

                        } else {

                            replaceActivityWithIncentiveCalculatorActivityForManager();

                        }

                    } else {

                        showSnackBar("No internet connection", v);

                    }

                    break;

                case "My Team Structure":

                    if (CheckNetworkConnection.isNetworkConnected(mContext)) {

                        replaceFragmentWithMyTeamStructureFragment(v);

                    } else {

                        showSnackBar("No internet connection. Please try again.", v);

                    }

                    break;

                case "My Manager ID":

                    replaceFragmentWithManagerIDFragment(v);

                    break;

                case "Social Media Pages":

                    replaceFragmentWithSocialMediaPagesFragment(v);

                    break;

                case "Sale-O-Meter":

                    if (CheckNetworkConnection.isNetworkConnected(mContext)) {

                        replaceFragmentWithSaleOMeterFragment(v);

                    } else {

                        showSnackBar("No internet connection", v);

                    }

                    break;

                case "My Requests":
                case "Approval Requests":

                    if (CheckNetworkConnection.isNetworkConnected(mContext)) {

                        selectedValue = mainDashboardDataList.get(position).getFeatureName();

                        replaceFragmentWithListOfThoseWhoSentApprovalRequests(v);

                    } else {

                        showSnackBar("No internet connection. Please try again.", v);

                    }

                    break;

            }

        });

    }

    /**
     * Reads the sync node for roleID once. If the node exists, the hybrid sheet check runs. If it
     * doesn't, the host callback is fired and this adapter opens nothing itself. The read is
     * asynchronous, so the tap returns before either branch runs. v is kept for the snackbar and
     * for a later fragment swap.
     */
    public void checkIfDataHaveBeenSyncedOnceBefore1stJanuary2025(View v) {

        // roleID is used as a path segment, so it must be a valid Firebase key for the reference
        // to be built.
        DatabaseReference syncDataRef = FirebaseDatabase.getInstance().getReference().child("Sync before 2025").child(MainDashboardActivity.roleID);

        syncDataRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                // Only the node's presence is tested. Its value is never read.
                if (snapshot.exists()) {

                    getHybridPeopleDataFromSpreadSheet(v);

                } else {

                    Log.d("syncdata", "called");
                    // With no listener set, a missing record ends the tap with only log output and
                    // no visible change.
                    if (mListener != null) {

                        Log.d("syncdata", "called with listener");
                        mListener.callMethod();

                    }

                }

            }

            // A cancelled read shows a message, so the tap still has a visible result.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

                showSnackBar("Could not check sync data. Please try again.", v);

            }
        });

    }

    /**
     * Fetches the hybrid staff sheet and passes the raw response to the parser. The dialog blocks
     * the screen until the response or error handler dismisses it.
     */
    public void getHybridPeopleDataFromSpreadSheet(View v) {

        // Created cancelable and then made non-cancelable, so a back press cannot close it. Only
        // the response or error handler dismisses it.
        progressDialog = ProgressDialog.show(mContext, "Verifying...", "This may take a few seconds, please wait...", false, true);
        progressDialog.setCancelable(false);

        // The action parameter selects the hybrid-manager rows. The reply is passed to the parser
        // as a raw string.
        final String NEW_URL_ADDRESS = BuildConfig.SHEETS_HOST + "/macros/s/SCRIPT_ID_PLACEHOLDER/exec?action=getItemsForHybridManagers";

        // Volley calls this handler on the main thread. The dialog is closed and the queue stopped
        // before parsing starts, so a parse failure leaves neither of them open.
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, NEW_URL_ADDRESS, s -> {

            Log.d("checker", "response ok");
            progressDialog.dismiss();
            stopRequestQueue();

            parseDataForHybridPeopleBeforePunchingCP(s, v);

        }, volleyError -> {

            // On an error or a timeout, the user sees both an alert and a toast and stays on the
            // dashboard.
            progressDialog.dismiss();
            stopRequestQueue();
            showAlert("Network issue", "No response due to network issue, kindly check back");
            Toast.makeText(mContext, "No response", Toast.LENGTH_SHORT).show();
            Log.d("checker", "error response");
        });

        int socketTimeout = 30000; // 30 seconds
        // no retries
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);

        // clearing the cache
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(mContext);
        }
        // Runs on every call, so each check asks the sheet again instead of reusing a stored
        // reply.
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);

    }

    /**
     * The dashboard makes a new adapter on every resume, so its queue is stopped as soon as the
     * one request it carries has been answered.
     */
    private void stopRequestQueue() {
        // Guarded because the queue may already be gone when this runs. After nulling, the next
        // check creates a new queue.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
    }

    /**
     * Scans each row's twelve team-ID columns for the logged-in roleID. On the first match, it
     * stops and shows the row's HREmpId prefixed with H as the hybrid login. If no row matches, it
     * opens the normal Daily CP Execution screen. Only the ID columns are compared. Names,
     * designations and team names are read but not kept.
     */
    void parseDataForHybridPeopleBeforePunchingCP(String string, View v) {

        // hybridID is overwritten on every row. After a break, it holds the matching row's
        // HREmpId. Without a match, it holds the last row's value, which is unused. hybridIdFinal
        // is assigned only in the match branch.
        String hybridID = "", hybridIdFinal;
        boolean hybridIdPresent = false;

        try {

            JSONObject jsonObject1 = new JSONObject(string);
            // A body without an items array throws here and lands in the catch. An empty array
            // runs no iterations, so the user goes straight to the normal screen.
            JSONArray jsonArray = jsonObject1.getJSONArray("items");

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject singleItemData = jsonArray.getJSONObject(i);

                hybridID = singleItemData.getString("HREmpId").trim();
                // These values are discarded, but getString still throws if a key is missing. A
                // single row missing any of these fields ends the whole parse in the catch below,
                // with an alert and no screen change.
                singleItemData.getString("EmployeeName").trim();
                singleItemData.getString("Designation").trim();
                singleItemData.getString("Deg").trim();
                String id1 = singleItemData.getString("IdTeam1").trim();
                singleItemData.getString("Team1").trim();
                String id2 = singleItemData.getString("IdTeam2").trim();
                singleItemData.getString("Team2").trim();
                String id3 = singleItemData.getString("IdTeam3").trim();
                singleItemData.getString("Team3").trim();
                String id4 = singleItemData.getString("IdTeam4").trim();
                singleItemData.getString("Team4").trim();
                String id5 = singleItemData.getString("IdTeam5").trim();
                singleItemData.getString("Team5").trim();
                String id6 = singleItemData.getString("IdTeam6").trim();
                singleItemData.getString("Team6").trim();
                String id7 = singleItemData.getString("IdTeam7").trim();
                singleItemData.getString("Team7").trim();
                String id8 = singleItemData.getString("IdTeam8").trim();
                singleItemData.getString("Team8").trim();
                String id9 = singleItemData.getString("IdTeam9").trim();
                singleItemData.getString("Team9").trim();
                String id10 = singleItemData.getString("IdTeam10").trim();
                singleItemData.getString("Team10").trim();
                String id11 = singleItemData.getString("IdTeam11").trim();
                singleItemData.getString("Team11").trim();
                String id12 = singleItemData.getString("IdTeam12").trim();
                singleItemData.getString("Team12").trim();

                // Connectivity is rechecked for each row. Losing it mid-scan shows an alert and
                // returns without any screen change.
                if (CheckNetworkConnection.isNetworkConnected(mContext)) {

                    // Exact string comparison against IdTeam1 to IdTeam12. The sheet values are
                    // trimmed but roleID is not. Example: roleID 1234 found in IdTeam5 of a row
                    // whose HREmpId is 567 sets the flag, and the alert below shows H567.
                    if (MainDashboardActivity.roleID.equals(id1) || MainDashboardActivity.roleID.equals(id2) || MainDashboardActivity.roleID.equals(id3) || MainDashboardActivity.roleID.equals(id4) || MainDashboardActivity.roleID.equals(id5) || MainDashboardActivity.roleID.equals(id6)
                            || MainDashboardActivity.roleID.equals(id7) || MainDashboardActivity.roleID.equals(id8) || MainDashboardActivity.roleID.equals(id9) || MainDashboardActivity.roleID.equals(id10) || MainDashboardActivity.roleID.equals(id11) || MainDashboardActivity.roleID.equals(id12)) {

                        hybridIdPresent = true;

                        progressDialog.hide();

                        break;

                    }

                } else {

                    progressDialog.hide();
                    showAlert("Check Unsuccessful", "No internet connection to check Hybrid data.");

                    return;

                }

            }

            progressDialog.hide();
            // Shown only when the check completes, whether or not a row matches.
            Toast.makeText(mContext, "Success", Toast.LENGTH_SHORT).show();

            if (hybridIdPresent) {

                // The H prefix plus the matched row's HREmpId forms the ID shown to the user. In
                // this case the execution screen is not opened.
                hybridIdFinal = "H" + hybridID;
                showAlert("Your Id is tagged with Hybrid Id", "Please log in with Hybrid Id to mark CP, it will reflect in all your individual Ids.\n\nHybrid Id: " + hybridIdFinal + "\nPassword: PASSWORD_PLACEHOLDER");

            } else {

                // No row lists this roleID, so the user proceeds to the standard execution screen.
                replaceFragmentWithDailyCPExecutionFragment(v);

            }

        } catch (JSONException e) {

            // A malformed response or a missing key ends here. The progress dialog is already
            // closed by the response handler, so the user is left on the dashboard with an alert.
            e.printStackTrace();
            showAlert("Check Unsuccessful", "Could not read Hybrid data. Please try again.");

        }

    }

    /**
     * Builds and shows a one-button alert. It is made non-cancelable after showing, so only Okay
     * closes it. It carries every failure and notice of the hybrid check.
     */
    public void showAlert(String title, String message) {

        AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                    }
                }).show();

        dialog.setCancelable(false);

    }

    /**
     * Anchored to the tapped view. Snackbar finds a suitable parent layout from it.
     */
    public void showSnackBar(String message, View view) {

        snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        snackbar.show();

    }

    /**
     * Same as showSnackBar but with a Dismiss action. The action closes whichever snackbar the
     * field holds at the moment it is clicked.
     */
    public void showSnackBarWithDismissOption(String message, View view) {

        snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG)
                .setAction("Dismiss", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        snackbar.dismiss();

                    }
                });

        snackbar.show();

    }

    /**
     * The tile count equals the list size. An empty list shows no tiles, and no click handlers are
     * set.
     */
    @Override
    public int getItemCount() {
        return mainDashboardDataList.size();
    }

    /* Activity replacer methods */

    public void replaceActivityWithIncentiveCalculatorActivityForSPO() {

        // Started from mContext with no extras on the intent.
        Intent intent = new Intent(mContext, IncentiveCalculatorForSPO.class);
        mContext.startActivity(intent);

    }

    public void replaceActivityWithIncentiveCalculatorActivityForManager() {

        // The counterpart for every role other than SPO, also started without extras.
        Intent intent = new Intent(mContext, IncentiveCalculatorForManager.class);
        mContext.startActivity(intent);

    }

    /* Fragment replacer methods */

    public void replaceFragmentWithSaleOMeterFragment(View v) {

        // Each replacer creates a new fragment and replaces whatever R.id.fragmentPlace holds. The
        // tapped view's context must be a FragmentActivity, or the cast throws. commit schedules
        // the swap, so it takes effect after the click handler returns.
        SaleOMeterFragment saleOMeterFragment = new SaleOMeterFragment();

        FragmentTransaction transaction = ((FragmentActivity) v.getContext()).getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentPlace, saleOMeterFragment).commit();
        transaction.addToBackStack(null);

    }

    public void replaceFragmentWithSFEWinnersFragment(View v) {

        // Reached from the SFE Winners tile, and only when online.
        SFEWinnersFragment sfeWinnersFragment = new SFEWinnersFragment();

        FragmentTransaction transaction = ((FragmentActivity) v.getContext()).getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentPlace, sfeWinnersFragment).commit();
        transaction.addToBackStack(null);

    }

    public void replaceFragmentWithEDetailingFragment(View v) {

        // The E-Detailing tile opens DetailingEvaluationFragment.
        DetailingEvaluationFragment detailingEvaluationFragment = new DetailingEvaluationFragment();

        FragmentTransaction transaction = ((FragmentActivity) v.getContext()).getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentPlace, detailingEvaluationFragment).commit();
        transaction.addToBackStack(null);

    }

    public void replaceFragmentWithListOfThoseWhoSentApprovalRequests(View v) {

        // Shared by My Requests and Approval Requests. The static selectedValue set just before is
        // the only difference between the two entries.
        ApprovalRequestsFragment approvalRequestsFragment = new ApprovalRequestsFragment();

        FragmentTransaction transaction = ((FragmentActivity) v.getContext()).getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentPlace, approvalRequestsFragment).commit();
        transaction.addToBackStack(null);

    }

    public void replaceFragmentWithSocialMediaPagesFragment(View v) {

        // Reached from Social Media Pages without a network check.
        OurSocialPagesFragment ourSocialPagesFragment = new OurSocialPagesFragment();

        FragmentTransaction transaction = ((FragmentActivity) v.getContext()).getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentPlace, ourSocialPagesFragment).commit();
        transaction.addToBackStack(null);

    }

    public void replaceFragmentWithMyPreviousDetailingEvaluationScore(View v) {

        // Reached from My Detailing Evaluation Score, and only when online.
        PreviousDetailingScoreFragment previousDetailingScoreFragment = new PreviousDetailingScoreFragment();

        FragmentTransaction transaction = ((FragmentActivity) v.getContext()).getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentPlace, previousDetailingScoreFragment).commit();
        transaction.addToBackStack(null);

    }

    public void replaceFragmentWithSugarCampPortalFragment(View v) {

        // Reached from Sugar Check-Up Camp without a network check.
        SugarCampPortalFragment sugarCampPortalFragment = new SugarCampPortalFragment();

        FragmentTransaction transaction = ((FragmentActivity) v.getContext()).getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentPlace, sugarCampPortalFragment).commit();
        transaction.addToBackStack(null);

    }

    public void replaceFragmentWithDailyCPExecutionFragmentForHybridPeople(View v) {

        // Used for roleType values containing Hybrid. These roles bypass both the Firebase lookup
        // and the sheet scan.
        DailyCPExecutionForHybridPeopleFragment dailyCPExecutionForHybridPeopleFragment = new DailyCPExecutionForHybridPeopleFragment();
        FragmentTransaction transaction = ((FragmentActivity) v.getContext()).getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentPlace, dailyCPExecutionForHybridPeopleFragment).commit();
        transaction.addToBackStack(null);

    }

    public void replaceFragmentWithDailyCPExecutionFragment(View v) {

        // Reached only from the parser, when no sheet row lists the current roleID.
        DailyCPExecutionFragment dailyCPExecutionFragment = new DailyCPExecutionFragment();

        FragmentTransaction transaction = ((FragmentActivity) v.getContext()).getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentPlace, dailyCPExecutionFragment).commit();
        transaction.addToBackStack(null);

    }

    public void replaceFragmentWithQuizLeaderBoardFragment(View v) {

        // Reached only by marketing managers whose roleTeam contains none of Main, Special or
        // Focus.
        LeaderBoardFragment leaderBoardFragment = new LeaderBoardFragment();

        FragmentTransaction transaction = ((FragmentActivity) v.getContext()).getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentPlace, leaderBoardFragment).commit();
        transaction.addToBackStack(null);

    }

    public void replaceFragmentWithSelectATeamFragment(View v) {

        // Opened for BOSS, and for marketing managers whose roleTeam contains Main, Special or
        // Focus.
        SelectAQuizTeamForBoss selectAQuizTeamForBoss = new SelectAQuizTeamForBoss();

        FragmentTransaction transaction = ((FragmentActivity) v.getContext()).getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentPlace, selectAQuizTeamForBoss).commit();
        transaction.addToBackStack(null);

    }

    public void replaceFragmentWithCPExecutionForSFEMembersFragment(View v) {

        // Target of the single-line CP Attendance tile.
        CPExecutionForSFEMembersFragment cpExecutionForSFEMembersFragment = new CPExecutionForSFEMembersFragment();

        FragmentTransaction transaction = ((FragmentActivity) v.getContext()).getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentPlace, cpExecutionForSFEMembersFragment).commit();
        transaction.addToBackStack(null);

    }

    public void replaceFragmentWithLeaveRequestFragment(View v) {

        // Target of Leave Request, and only when online.
        LeaveRequestFragment leaveRequestFragment = new LeaveRequestFragment();

        FragmentTransaction transaction = ((FragmentActivity) v.getContext()).getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentPlace, leaveRequestFragment).commit();
        transaction.addToBackStack(null);

    }

    public void replaceFragmentWithAttendanceHistoryFragment(View v) {

        // Opened by non-SPO roles for Attendance History, and by SPO for all three attendance
        // labels.
        AttendancePunchingHistoryFragment attendancePunchingHistoryFragment = new AttendancePunchingHistoryFragment();

        FragmentTransaction transaction = ((FragmentActivity) v.getContext()).getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentPlace, attendancePunchingHistoryFragment).commit();
        transaction.addToBackStack(null);

    }

    public void replaceFragmentWithAllCPDatesForManagementFragment(View v) {

        // Opened for the two-line CP Attendance and Summary For the Day labels by non-SPO roles,
        // and for Figurative Summary by every role.
        AllCPDatesForManagementFragment allCPDatesForManagementFragment = new AllCPDatesForManagementFragment();

        FragmentTransaction transaction = ((FragmentActivity) v.getContext()).getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentPlace, allCPDatesForManagementFragment).commit();
        transaction.addToBackStack(null);

    }

    public void replaceFragmentWithAddSPOUnderMeFragment(View v) {

        // Target of Add an SPO, with no network check.
        AddSPOUnderMeFragment addSPOUnderMeFragment = new AddSPOUnderMeFragment();

        FragmentTransaction transaction = ((FragmentActivity) v.getContext()).getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentPlace, addSPOUnderMeFragment).commit();
        transaction.addToBackStack(null);

    }

    public void replaceFragmentWithMyTeamStructureFragment(View v) {

        // Target of My Team Structure, and only when online. This is a different screen from the
        // one the My Team tile opens.
        MyTeamStructureFragment myTeamStructureFragment = new MyTeamStructureFragment();

        FragmentTransaction transaction = ((FragmentActivity) v.getContext()).getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentPlace, myTeamStructureFragment).commit();
        transaction.addToBackStack(null);

    }

    public void replaceFragmentWithSalesSuperHeroesFeedback(View v) {

        // The multi-line Daily Performance Feedback label opens DailyPerformanceFeedbackFragment.
        DailyPerformanceFeedbackFragment dailyPerformanceFeedbackFragment = new DailyPerformanceFeedbackFragment();

        FragmentTransaction transaction = ((FragmentActivity) v.getContext()).getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentPlace, dailyPerformanceFeedbackFragment).commit();
        transaction.addToBackStack(null);

    }

    public void replaceFragmentWithNameChangeFragment(View v) {

        // Target of Change of Name, with no network check.
        NameChangeFragment nameChangeFragment = new NameChangeFragment();

        FragmentTransaction transaction = ((FragmentActivity) v.getContext()).getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentPlace, nameChangeFragment).commit();
        transaction.addToBackStack(null);

    }

    public void replaceFragmentWithFeedbackScoreFragment(View v) {

        // The Performance Feedback Score tile opens FetchDailyPerformanceReportFragment.
        FetchDailyPerformanceReportFragment feedbackScoreFragment = new FetchDailyPerformanceReportFragment();

        FragmentTransaction transaction = ((FragmentActivity) v.getContext()).getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentPlace, feedbackScoreFragment).commit();
        transaction.addToBackStack(null);

    }

    public void replaceFragmentWithManagerIDFragment(View v) {

        // Target of My Manager ID, with no network check.
        MyManagerIDFragment managerIDFragment = new MyManagerIDFragment();

        FragmentTransaction transaction = ((FragmentActivity) v.getContext()).getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentPlace, managerIDFragment).commit();
        transaction.addToBackStack(null);

    }

    public void replaceFragmentWithMyTeamFragment(View v) {

        // The My Team tile opens TeamStructureForMSMsFragment regardless of role.
        TeamStructureForMSMsFragment teamStructureForMSMsFragment = new TeamStructureForMSMsFragment();

        FragmentTransaction transaction = ((FragmentActivity) v.getContext()).getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentPlace, teamStructureForMSMsFragment).commit();
        transaction.addToBackStack(null);

    }

    public void replaceFragmentWithTeamUnderMeFragmentForHybridPeople(View v) {

        // Opened only when roleType equals Hybrid exactly.
        TeamStructureForHybridPeopleFragment teamStructureForHybridPeopleFragment = new TeamStructureForHybridPeopleFragment();

        FragmentTransaction transaction = ((FragmentActivity) v.getContext()).getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentPlace, teamStructureForHybridPeopleFragment).commit();
        transaction.addToBackStack(null);

    }

    public void replaceFragmentWithTeamUnderMeFragment(View v) {

        // Team Under Me opens this for every roleType other than exactly Hybrid.
        TeamStructureForAllManagersFragment teamStructureForAllManagersFragment = new TeamStructureForAllManagersFragment();

        FragmentTransaction transaction = ((FragmentActivity) v.getContext()).getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentPlace, teamStructureForAllManagersFragment).commit();
        transaction.addToBackStack(null);

    }

    public void replaceFragmentWithAddCPForSFEFragment(View v) {

        // Target of Add CP, with no network check.
        AddCPForSFEFragment addCPForSFEFragment = new AddCPForSFEFragment();

        FragmentTransaction transaction = ((FragmentActivity) v.getContext()).getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentPlace, addCPForSFEFragment).commit();
        transaction.addToBackStack(null);

    }

    public void replaceFragmentWithQuizPortalFragmentFragment(View v) {

        // Target of E-Learning Portal for every role.
        QuizPortalFragment quizPortalFragment = new QuizPortalFragment();

        FragmentTransaction transaction = ((FragmentActivity) v.getContext()).getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentPlace, quizPortalFragment).commit();
        transaction.addToBackStack(null);

    }

    /**
     * Callback supplied by the host. The adapter calls it only from the Firebase read, when no
     * sync record exists for roleID.
     */
    public interface FragmentCommunication{

        /**
         * Called on the main thread from the Firebase result, after the tap handler has already
         * returned.
         */
        public void callMethod();

    }

}
