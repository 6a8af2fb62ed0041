package com.zensania.cpplanner.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zensania.cpplanner.R;
import com.zensania.cpplanner.activities.MainDashboardActivity;
import com.zensania.cpplanner.adapters.AllCPDatesForManagementAdapter;
import com.zensania.cpplanner.classes.AttendancePunchingDetails;
import com.zensania.cpplanner.classes.CheckNetworkConnection;
import com.google.android.material.snackbar.Snackbar;
import java.util.ArrayList;
import java.util.HashMap;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import android.view.animation.Animation;
import com.labo.kaji.fragmentanimations.FlipAnimation;
import java.text.DecimalFormat;
import java.util.Objects;

// Fragment that builds the daily attendance summary screen for a boss user.
public class DailyCPSummaryProperFormatForBossFragment extends Fragment {


    /**
     * Root of the layout inflated in onCreateView, and every findViewById there searches it. The
     * Retry lambdas declare their own parameter named view, which hides this field inside those
     * lambdas only.
     */
    View view;
    /**
     * Host context, assigned in onAttach and cleared at the end of onDetach. The lifecycle hooks
     * cast it to MainDashboardActivity, so the fragment must be hosted by that activity.
     * onCreateView and onActivityCreated rely on onAttach having run first, which the fragment
     * lifecycle guarantees.
     */
    Context mContext;
    /**
     * Made visible at the start of a load. It is hidden by either punch callback on success or
     * failure, or by a failed team-count read. A load that stops at an earlier step leaves it as
     * it is.
     */
    ProgressBar progressBar;
    TableLayout tableLayout;

    /**
     * Read as text and compared with "0" in
     * setMorningAbsentAndEveningAbsentToTotalEmployeesIfNoAttendance, CNS Combined's among them.
     */
    TextView tv_CNSCombined, tv_teamCNSCombinedTotalEmployees, tv_CNSCombinedMorningPresent, tv_CNSCombinedMorningAbsent, tv_CNSCombinedEveningPresent,
    tv_CNSCombinedEveningAbsent, tv_CNSCombinedCPPercentage, tv_allTotalEmployees, tv_allMorningPresent, tv_allMorningAbsent, tv_allEveningPresent, tv_allEveningAbsent,
    tv_allCPPercentage,

    tv_teamBoneCare, tv_teamBoneCareTotalEmployees, tv_BoneCareMorningPresent, tv_BoneCareMorningAbsent, tv_BoneCareEveningPresent, tv_BoneCareEveningAbsent, tv_BoneCareCPPercentage,

    tv_teamCardio, tv_teamCardioTotalEmployees, tv_CardioMorningPresent, tv_CardioMorningAbsent, tv_CardioEveningPresent, tv_CardioEveningAbsent, tv_CardioCPPercentage,

    tv_teamChildCare, tv_teamChildCareTotalEmployees, tv_ChildCareMorningPresent, tv_ChildCareMorningAbsent, tv_ChildCareEveningPresent, tv_ChildCareEveningAbsent, tv_ChildCareCPPercentage,

    tv_teamCNSFocus, tv_teamCNSFocusTotalEmployees,tv_CNSFocusMorningPresent, tv_CNSFocusMorningAbsent, tv_CNSFocusEveningPresent, tv_CNSFocusEveningAbsent, tv_CNSFocusCPPercentage,

    tv_teamCNSMain, tv_teamCNSMainTotalEmployees,tv_CNSMainMorningPresent, tv_CNSMainMorningAbsent, tv_CNSMainEveningPresent, tv_CNSMainEveningAbsent, tv_CNSMainCPPercentage,

    tv_teamCNSSpecial, tv_teamCNSSpecialTotalEmployees, tv_CNSSpecialMorningPresent, tv_CNSSpecialMorningAbsent, tv_CNSSpecialEveningPresent, tv_CNSSpecialEveningAbsent, tv_CNSSpecialCPPercentage,

    tv_teamCNSVita, tv_teamCNSVitaTotalEmployees, tv_CNSVitaMorningPresent, tv_CNSVitaMorningAbsent, tv_CNSVitaEveningPresent, tv_CNSVitaEveningAbsent, tv_CNSVitaCPPercentage,

    tv_teamFamilyHealthCare, tv_teamFamilyHealthCareTotalEmployees, tv_FamilyHealthCareMorningPresent, tv_FamilyHealthCareMorningAbsent, tv_FamilyHealthCareEveningPresent,
    tv_FamilyHealthCareEveningAbsent, tv_FamilyHealthCareCPPercentage,

    tv_teamGutBrain, tv_teamGutBrainTotalEmployees, tv_GutBrainMorningPresent, tv_GutBrainMorningAbsent, tv_GutBrainEveningPresent, tv_GutBrainEveningAbsent, tv_GutBrainCPPercentage,

    tv_teamReproductive, tv_teamReproductiveTotalEmployees, tv_ReproductiveMorningPresent, tv_ReproductiveMorningAbsent, tv_ReproductiveEveningPresent, tv_ReproductiveEveningAbsent, tv_ReproductiveCPPercentage,

    tv_totalCPPercentage;

    /**
     * Formatted national percentage with up to two decimals. setTotalNationalCPPercentage writes
     * it and addToTotalDataTableRow reads it for the all-teams cell, which is why the national
     * figure must be computed before the totals row. A ratio of 0.875 is stored here as "87.5".
     */
    String nationalPercentageInString;

    /**
     * National ratio of punches to twice the employee count, kept as a fraction rather than a
     * percentage. For example, 60 punches for 40 employees gives 60 / 80 = 0.75, and only the
     * formatted text multiplies it by 100.
     */
    double nationalPercentage;

    ImageButton addBtn, minusBtn;
    TextView qty, tv;
    int a;



    /**
     * Role IDs taken from the child keys of the "CNS Combined IDs" node. Punches by these IDs
     * under CNS Special, CNS Main or CNS Focus are counted under the "CNS Combined" key instead of
     * their own team. The list is filled before the punch read starts because the reads are
     * chained, and each contains call is a linear scan.
     */
    ArrayList<String> CNSCombinedIDS = new ArrayList<>();
    /**
     * These dedupe lists span all teams. onActivityCreated clears them before each load, so a
     * rebuilt view counts every ID afresh.
     */
    ArrayList<String> morningIDs = new ArrayList<>();
    /**
     * A role ID counts once per session across every team. If the same ID punches in the evening
     * under two different teams, only the first of those records seen in the loop adds to a team's
     * evening count.
     */
    ArrayList<String> eveningIDs = new ArrayList<>();

    /**
     * These running totals start at zero. The instance is kept when the fragment's view is
     * rebuilt, so onActivityCreated sets totalEmployeesNationally back to zero before each load.
     */
    /**
     * totalEmployeesNationally is added to in getTotalTeamCountForEveryTeam, once per team in each
     * load.
     */
    int totalEmployeesNationally = 0, morningCount = 0, eveningCount = 0;

    //HashMap for storing all Teams IDs and the total employees in each team.
    HashMap<String, Integer> teamsAndTotalEmployees = new HashMap<>();

    //HashMap for storing all Teams IDs and the total employees in each team PRESENT IN MORNING.
    /**
     * These hold present counts per session. The keys are the team names, such as "Cardio
     * Metabolic", whatever the records' spelling, plus the fixed key "CNS Combined".
     */
    /**
     * Keyed by the team name, holding how many morning records were seen for that team.
     * onActivityCreated clears this map before each load, so a rebuilt view counts afresh.
     */
    HashMap<String, Integer> teamsAndMorningPresent = new HashMap<>();

    //HashMap for storing all Teams IDs and the total employees in each team PRESENT IN EVENING.
    HashMap<String, Integer> teamsAndEveningPresent = new HashMap<>();

    //HashMap for storing all Role IDs and their corresponding Morning presence status.
    HashMap<String, String> roleIDAndMorningPresence = new HashMap<>();

    //HashMap for storing all Role IDs and their corresponding Evening presence status.
    HashMap<String, String> roleIDAndEveningPresence = new HashMap<>();

    //ArrayList for storing all Role IDs present in the company database employees details.
    ArrayList<String> allRoleIDsInducted = new ArrayList<>();

    /**
     * Reassigned to each deserialised punch record inside the loops. The boss loop also rewrites
     * the record's team name through setRoleTeam before counting, so later reads of getRoleTeam in
     * the same iteration see the single normalised spelling.
     */
    AttendancePunchingDetails attendancePunchingDetails = new AttendancePunchingDetails();

    /**
     * Holds the three-second timer started by
     * setMorningAbsentAndEveningAbsentToTotalEmployeesIfNoAttendance. A later call replaces the
     * reference with a new timer.
     */
    CountDownTimer countDownTimer;

    Snackbar snackbar; // Will be using this for showing appropriate messages when refresh page method to be called.

    /**
     * The activity's content view, so snackbars anchor to the whole screen rather than to this
     * fragment's own layout.
     */
    public View snackBarView;

    /**
     * Carries one team's Active count from getTotalTeamCountForEveryTeam into
     * setTotalNoOfEmployeesForEachTeam, which reads this field instead of taking a parameter. It
     * must be assigned immediately before each such call. Afterwards it holds the count of the
     * last team read.
     */
    int latestCountForTotalEmployees;

    /**
     * Inflates the table layout and binds every cell once per view. Because the detach and attach
     * in refreshCurrentFragment rebuild the view, a refresh starts again from the layout's own
     * cell texts.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        view = inflater.inflate(R.layout.fragment_daily_c_p_summary_for_boss_proper_format, container, false);

        progressBar = view.findViewById(R.id.progressBar);

        tableLayout = view.findViewById(R.id.tableLayout);

        snackBarView = requireActivity().findViewById(android.R.id.content); // Acquiring snackbarView for showing snackbars over the activity content.

        // Shows the national figure with the prefix "Total CP Percentage: ", written by
        // setTotalNationalCPPercentage.
        tv_totalCPPercentage = view.findViewById(R.id.tv_totalCPPercentage);

        // getTotalTeamCountForEveryTeam overwrites the total-employee cells, and the absent and
        // percentage methods then parse them. Each must hold integer text by the time those
        // methods run, or Integer.parseInt throws NumberFormatException.
        tv_teamCNSCombinedTotalEmployees = view.findViewById(R.id.tv_CNSCombinedTotalEmployees);

        tv_CNSCombinedMorningPresent = view.findViewById(R.id.tv_CNSCombinedMorningPresent);

        tv_CNSCombinedMorningAbsent = view.findViewById(R.id.tv_CNSCombinedMorningAbsent);

        tv_CNSCombinedEveningPresent = view.findViewById(R.id.tv_CNSCombinedEveningPresent);

        tv_CNSCombinedEveningAbsent = view.findViewById(R.id.tv_CNSCombinedEveningAbsent);

        tv_CNSCombinedCPPercentage = view.findViewById(R.id.tv_CNSCombinedCPPercentage);

        // Only addToTotalDataTableRow writes the all-teams row, after the percentage timer fires.
        tv_allTotalEmployees = view.findViewById(R.id.tv_allTotalEmployees);

        tv_allMorningPresent = view.findViewById(R.id.tv_allMorningPresent);

        tv_allMorningAbsent = view.findViewById(R.id.tv_allMorningAbsent);

        tv_allEveningPresent = view.findViewById(R.id.tv_allEveningPresent);

        tv_allEveningAbsent = view.findViewById(R.id.tv_allEveningAbsent);

        tv_allCPPercentage = view.findViewById(R.id.tv_allCPPercentage);

        // Team label cells are rewritten in three ways: with the raw record spelling during the
        // punch loop, with the fixed short names from setTeamNamesAsPerYourChoice, and, for Gut &
        // Brain Care only, with the text set further below. Whatever they hold just before the
        // punch loop is what the percentage timer uses as team keys.
        tv_teamBoneCare = view.findViewById(R.id.tv_teamBoneCare);

        tv_teamBoneCareTotalEmployees = view.findViewById(R.id.tv_boneCareTotalEmployees);

        tv_BoneCareMorningPresent = view.findViewById(R.id.tv_boneCareMorningPresent);

        tv_BoneCareMorningAbsent = view.findViewById(R.id.tv_boneCareMorningAbsent);

        tv_BoneCareEveningPresent = view.findViewById(R.id.tv_boneCareEveningPresent);

        tv_BoneCareEveningAbsent = view.findViewById(R.id.tv_boneCareEveningAbsent);

        tv_BoneCareCPPercentage = view.findViewById(R.id.tv_boneCareCPPercentage);

        tv_teamCardio = view.findViewById(R.id.tv_teamCardio);

        tv_teamCardioTotalEmployees = view.findViewById(R.id.tv_cardioTotalEmployees);

        tv_CardioMorningPresent = view.findViewById(R.id.tv_cardioMorningPresent);

        tv_CardioMorningAbsent = view.findViewById(R.id.tv_cardioMorningAbsent);

        tv_CardioEveningPresent = view.findViewById(R.id.tv_cardioEveningPresent);

        tv_CardioEveningAbsent = view.findViewById(R.id.tv_cardioEveningAbsent);

        tv_CardioCPPercentage = view.findViewById(R.id.tv_cardioCPPercentage);

        tv_teamChildCare = view.findViewById(R.id.tv_teamChildCare);

        tv_teamChildCareTotalEmployees = view.findViewById(R.id.tv_childCareTotalEmployees);

        tv_ChildCareMorningPresent = view.findViewById(R.id.tv_childCareMorningPresent);

        tv_ChildCareMorningAbsent = view.findViewById(R.id.tv_childCareMorningAbsent);

        tv_ChildCareEveningPresent = view.findViewById(R.id.tv_childCareEveningPresent);

        tv_ChildCareEveningAbsent = view.findViewById(R.id.tv_childCareEveningAbsent);

        tv_ChildCareCPPercentage = view.findViewById(R.id.tv_childCareCPPercentage);

        tv_teamCNSFocus = view.findViewById(R.id.tv_teamCNSFocus);

        tv_teamCNSFocusTotalEmployees = view.findViewById(R.id.tv_CNSFocusTotalEmployees);

        tv_CNSFocusMorningPresent = view.findViewById(R.id.tv_CNSFocusMorningPresent);

        tv_CNSFocusMorningAbsent = view.findViewById(R.id.tv_CNSFocusMorningAbsent);

        tv_CNSFocusEveningPresent = view.findViewById(R.id.tv_CNSFocusEveningPresent);

        tv_CNSFocusEveningAbsent = view.findViewById(R.id.tv_CNSFocusEveningAbsent);

        tv_CNSFocusCPPercentage = view.findViewById(R.id.tv_CNSFocusCPPercentage);

        tv_teamCNSMain = view.findViewById(R.id.tv_teamCNSMain);

        tv_teamCNSMainTotalEmployees = view.findViewById(R.id.tv_CNSMainTotalEmployees);

        tv_CNSMainMorningPresent = view.findViewById(R.id.tv_CNSMainMorningPresent);

        tv_CNSMainMorningAbsent = view.findViewById(R.id.tv_CNSMainMorningAbsent);

        tv_CNSMainEveningPresent = view.findViewById(R.id.tv_CNSMainEveningPresent);

        tv_CNSMainEveningAbsent = view.findViewById(R.id.tv_CNSMainEveningAbsent);

        tv_CNSMainCPPercentage = view.findViewById(R.id.tv_CNSMainCPPercentage);

        tv_teamCNSSpecial = view.findViewById(R.id.tv_teamCNSSpecial);

        tv_teamCNSSpecialTotalEmployees = view.findViewById(R.id.tv_CNSSpecialTotalEmployees);

        tv_CNSSpecialMorningPresent = view.findViewById(R.id.tv_CNSSpecialMorningPresent);

        tv_CNSSpecialMorningAbsent = view.findViewById(R.id.tv_CNSSpecialMorningAbsent);

        tv_CNSSpecialEveningPresent = view.findViewById(R.id.tv_CNSSpecialEveningPresent);

        tv_CNSSpecialEveningAbsent = view.findViewById(R.id.tv_CNSSpecialEveningAbsent);

        tv_CNSSpecialCPPercentage = view.findViewById(R.id.tv_CNSSpecialCPPercentage);

        tv_teamCNSVita = view.findViewById(R.id.tv_teamCNSVita);

        tv_teamCNSVitaTotalEmployees = view.findViewById(R.id.tv_CNSVitaTotalEmployees);

        tv_CNSVitaMorningPresent = view.findViewById(R.id.tv_CNSVitaMorningPresent);

        tv_CNSVitaMorningAbsent = view.findViewById(R.id.tv_CCNSVitaMorningAbsent);

        tv_CNSVitaEveningPresent = view.findViewById(R.id.tv_CNSVitaEveningPresent);

        tv_CNSVitaEveningAbsent = view.findViewById(R.id.tv_CNSVitaEveningAbsent);

        tv_CNSVitaCPPercentage = view.findViewById(R.id.tv_CNSVitaCPPercentage);

        tv_teamFamilyHealthCare = view.findViewById(R.id.tv_teamFamilyHealthCare);

        tv_teamFamilyHealthCareTotalEmployees = view.findViewById(R.id.tv_FamilyHealthCareTotalEmployees);

        tv_FamilyHealthCareMorningPresent = view.findViewById(R.id.tv_FamilyHealthCareMorningPresent);

        tv_FamilyHealthCareMorningAbsent = view.findViewById(R.id.tv_FamilyHealthCareMorningAbsent);

        tv_FamilyHealthCareEveningPresent = view.findViewById(R.id.tv_FamilyHealthCareaEveningPresent);

        tv_FamilyHealthCareEveningAbsent = view.findViewById(R.id.tv_FamilyHealthCareEveningAbsent);

        tv_FamilyHealthCareCPPercentage = view.findViewById(R.id.tv_FamilyHealthCareCPPercentage);

        tv_teamGutBrain = view.findViewById(R.id.tv_teamGutBrain);

        tv_teamGutBrainTotalEmployees = view.findViewById(R.id.tv_GutBrainTotalEmployees);

        tv_GutBrainMorningPresent = view.findViewById(R.id.tv_GutBrainMorningPresent);

        tv_GutBrainMorningAbsent = view.findViewById(R.id.tv_GutBrainMorningAbsent);

        tv_GutBrainEveningPresent = view.findViewById(R.id.tv_GutBrainaEveningPresent);

        tv_GutBrainEveningAbsent = view.findViewById(R.id.tv_GutBrainEveningAbsent);

        tv_GutBrainCPPercentage = view.findViewById(R.id.tv_GutBrainCPPercentage);

        // Setting this label now makes the list built in
        // setMorningAbsentAndEveningAbsentToTotalEmployeesIfNoAttendance hold "Gut & Brain Care",
        // which matches a case in setCPPercentageForEachTeam. The other labels keep their layout
        // text until a punch or the short-name pass overwrites them.
        tv_teamGutBrain.setText("Gut & Brain Care");

        tv_teamReproductive = view.findViewById(R.id.tv_teamReproductive);

        tv_teamReproductiveTotalEmployees = view.findViewById(R.id.tv_ReproductiveTotalEmployees);

        tv_ReproductiveMorningPresent = view.findViewById(R.id.tv_ReproductiveMorningPresent);

        tv_ReproductiveMorningAbsent = view.findViewById(R.id.tv_ReproductiveMorningAbsent);

        tv_ReproductiveEveningPresent = view.findViewById(R.id.tv_ReproductiveEveningPresent);

        tv_ReproductiveEveningAbsent = view.findViewById(R.id.tv_ReproductiveEveningAbsent);

        tv_ReproductiveCPPercentage = view.findViewById(R.id.tv_ReproductiveCPPercentage);

        snackBarView = requireActivity().findViewById(android.R.id.content);

        // The title shows the same static date that keys both attendance reads, so the heading and
        // the counted punches refer to one day.
        MainDashboardActivity.toolbar.setTitle("Summary For " + AllCPDatesForManagementAdapter.date);

        // Uses the normal title style while this screen is shown, and onDestroyView sets
        // Toolbar_TitleText back. mContext is already set here because onAttach runs before
        // onCreateView.
        MainDashboardActivity.toolbar.setTitleTextAppearance(mContext, R.style.Toolbar_TitleTextNormal);


        return view;


    }

    @Override
    public void onDetach() {
        // onDetach runs after onDestroyView and onDestroy. mContext therefore still holds the
        // activity for the cast below, and it is set to null only afterwards.
        super.onDetach();
        ((MainDashboardActivity) mContext).iv_filterMenu.setVisibility(View.GONE);
        mContext = null;
        Log.d("player", "onDetach");
    }

    @Override
    public void onDestroy() {
        // Like onDestroyView and onDetach, this hides the activity's filter menu. When the
        // fragment is removed, all three run, and whichever runs first hides the menu.
        super.onDestroy();
        ((MainDashboardActivity) mContext).iv_filterMenu.setVisibility(View.GONE);
        Log.d("player", "onDestroy");
    }

    @Override
    public void onDestroyView() {
        // A detach and attach in refreshCurrentFragment reaches this method but not onDestroy or
        // onDetach. On refresh, the filter menu is hidden and the title style reset, and then
        // onCreateView applies the normal style again.
        super.onDestroyView();
        ((MainDashboardActivity) mContext).iv_filterMenu.setVisibility(View.GONE);
        MainDashboardActivity.toolbar.setTitleTextAppearance(mContext, R.style.Toolbar_TitleText);
        Log.d("player", "onDestroyView");
    }

    @Override
    public void onAttach(@NonNull Context context) {
        // This is the earliest hook in the class. Storing the context first lets onCreateView,
        // onActivityCreated and the network check use it.
        super.onAttach(context);
        mContext = context;
    }

    public void showIndefiniteSnackBarForNoInternetConnection(String message) {
        // Retry runs the whole load again by rebuilding the view, which repeats the connection
        // check in onActivityCreated. A LENGTH_INDEFINITE snackbar stays until it is tapped or
        // dismissed, and each call stores the new one in snackbar.
        snackbar = Snackbar.make(snackBarView, message, Snackbar.LENGTH_INDEFINITE).setAction("Retry", view -> refreshCurrentFragment());
        snackbar.show();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Runs after onCreateView, so every cell is bound before the reads below start writing to
        // them.
        super.onActivityCreated(savedInstanceState);

        // Every load starts from zero, because this instance can outlive its view.
        totalEmployeesNationally = 0; CNSCombinedIDS.clear(); morningIDs.clear(); eveningIDs.clear(); teamsAndMorningPresent.clear(); teamsAndEveningPresent.clear();

        // Reads start only when the check returns true. Otherwise the snackbar in the else branch
        // is the only output, and the table keeps its layout text.
        if (CheckNetworkConnection.isNetworkConnected(mContext)) {

            // Shown before the first read of the chain, and hidden only by a later callback.
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(1);

                    //Calling appropriate method if role type is boss.
                    if(MainDashboardActivity.roleType.equals("BOSS")) {

                    // Starts the chain of one-shot reads: CNS Combined IDs, then each team's
                    // Active count, then the date's punches. Each read is started from the
                    // previous callback, so no punch is counted before the combined IDs and the
                    // totals are in place.
                    getCNSCombinedIDs();
                } else if(MainDashboardActivity.roleType.equals("MARKETING MANAGER")) {

                        }

                    } else {

                        // Retry on this snackbar rebuilds the view, which runs this connection
                        // check again.
                        showIndefiniteSnackBarForNoInternetConnection("No internet connection. Please try again.");
                    }


                };

    public void showIndefiniteSnackBarForDatabaseError(String message) {
        // Shown by the punch reads' onCancelled, with the same Retry action as the connection
        // snackbar. It stays until it is tapped or dismissed.
        snackbar = Snackbar.make(snackBarView, message, Snackbar.LENGTH_INDEFINITE).setAction("Retry", view -> refreshCurrentFragment());
        snackbar.show();
    }

                    /*
         here I am detaching and re attaching the current fragment to refresh the view
         */
    public void refreshCurrentFragment() {
        // Detaching and attaching in one transaction keeps this fragment instance but tears down
        // and rebuilds its view. onDestroyView, onCreateView and onActivityCreated run again, and
        // onActivityCreated empties the counters, lists and maps the load fills.
        getParentFragmentManager().beginTransaction().detach(this).attach(this).commit();
    }

    /*
     * Loads the attendance punches of the selected date and counts, per team, the distinct
     * employees present in the morning and in the evening. Employees listed in CNSCombinedIDS
     * are counted under "CNS Combined" instead of their own CNS team.
     */
    public void getPunchedCPHistoryOfEveryTeamForTodayIfBossIsLoggedIn(){

        // This is a one-shot read, so punches added later for this date do not change the table
        // until the view is rebuilt.
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference();
        // The date comes from a static field of the adapter. The same value is the child key under
        // "National Attendances" and the date shown in the title.
        reference.child("National Attendances").child(AllCPDatesForManagementAdapter.date)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    // Firebase delivers this callback on the main thread, so the cell updates
                    // below happen on the UI thread and in record order.
                    @Override
                    public void onDataChange(@NonNull final DataSnapshot snapshot){

                        // The punches are in now, and the loop below counts them before the
                        // three-second timer started here works out the percentages.
                        setMorningAbsentAndEveningAbsentToTotalEmployeesIfNoAttendance();

                        // When the date has no node, no present count is touched; only the
                        // progress bar is hidden below.
                        if(snapshot.exists()){

                            Log.d("pillow","exists");
                            // Each child is one punch record. With no query ordering, Firebase
                            // returns children sorted by key, and that order decides which team
                            // first claims an ID that appears under two teams.
                            for(DataSnapshot grandChildSnapshot:snapshot.getChildren()){

                                // Firebase maps the record's fields onto
                                // AttendancePunchingDetails. The team and session strings read
                                // below come from that mapping.
                                attendancePunchingDetails = grandChildSnapshot.getValue(AttendancePunchingDetails.class);

                                // Matching is exact and case-sensitive. A team string not listed
                                // in any case, such as a differently capitalised spelling, matches
                                // nothing, and that record adds to no count.
                                switch (attendancePunchingDetails.getRoleTeam()){

                                    // Both spellings land here. The label below shows whichever
                                    // spelling came last until the short-name pass replaces it
                                    // with "GnB".
                                    case "Gut & Brain Care":
                                    case "GUT & BRAIN CARE":
                                        // The label takes the record's own spelling, such as "GUT
                                        // & BRAIN CARE", so after the loop it shows the spelling
                                        // of the last matching record.
                                        tv_teamGutBrain.setText(attendancePunchingDetails.getRoleTeam());
                                        // From here on the record carries the team's one name, so every
                                        // spelling adds to the same count and refreshes the same absent
                                        // figure.
                                        attendancePunchingDetails.setRoleTeam("Gut & Brain Care");

                                        // Session matching is exact: "Morning" and "Evening" are
                                        // the only values counted. A record with any other session
                                        // adds nothing for this team.
                                        if(attendancePunchingDetails.getSession().equals("Morning") ){

                                            // morningIDs spans every team, so an ID already
                                            // counted this morning under any team is not counted
                                            // again here.
                                            if(!morningIDs.contains(attendancePunchingDetails.getRoleID())){

                                                // Recording the ID before counting is what stops a
                                                // second morning punch by the same ID from raising
                                                // the count.
                                                morningIDs.add(attendancePunchingDetails.getRoleID());

                                                // The map is keyed by the team name set above, so
                                                // two IDs under "Gut & Brain Care" and one under
                                                // "GUT & BRAIN CARE" show 3.
                                                if(teamsAndMorningPresent.containsKey(attendancePunchingDetails.getRoleTeam())){

                                                    // The map holds boxed Integers. The branch has
                                                    // already checked that the key exists, so get
                                                    // returns a value here.
                                                    int count = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                    teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(),count+1);

                                                    // This reads back the value just stored, which
                                                    // always equals count + 1.
                                                    int latestCount = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                    // The present cell is rewritten after every new ID,
                                                    // so it shows the running count. The percentage
                                                    // timer later parses this text back.
                                                    tv_GutBrainMorningPresent.setText(""+latestCount);
                                                }

                                                else{
                                                    Log.d("tally","else morning");

                                                    // The first distinct ID for this team starts the
                                                    // count at 1.
                                                    teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(),1);

                                                    int latestCount = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                    Log.d("tally",""+latestCount);

                                                    // The first new morning ID for the team writes "1"
                                                    // into the present cell.
                                                    tv_GutBrainMorningPresent.setText(""+latestCount);
                                                }

                                            }
                                            // Runs for every morning record of this team, repeat
                                            // IDs included, and recomputes absent as total minus
                                            // present. With a total of "12" and a present count of
                                            // 5, the absent cell becomes "7".
                                            setMorningAbsentForEachTeam(attendancePunchingDetails.getRoleTeam());

                                        }

                                        else if(attendancePunchingDetails.getSession().equals("Evening")){

                                            // As in the morning branch, eveningIDs spans all
                                            // teams, so an evening ID is counted once for the
                                            // whole table.
                                            if(!eveningIDs.contains(attendancePunchingDetails.getRoleID())){

                                                eveningIDs.add(attendancePunchingDetails.getRoleID());

                                                // Example: the third distinct evening ID of the
                                                // team moves that count from 2 to 3, and the
                                                // view shows "3".
                                                if(teamsAndEveningPresent.containsKey(attendancePunchingDetails.getRoleTeam())){

                                                    int count = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                    teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(),count+1);

                                                    int latestCount = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                    tv_GutBrainEveningPresent.setText(""+latestCount);
                                                }

                                                else{

                                                    // With no evening entry yet for this team, the count
                                                    // starts at 1 and the cell shows "1".
                                                    teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(),1);
                                                    int latestCount = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                    Log.d("tally",""+latestCount);
                                                    tv_GutBrainEveningPresent.setText(""+latestCount);
                                                }

                                            }
                                            // Recomputes the evening absent figure from the total
                                            // cell. For example, a total of "4" and an evening
                                            // count of 3 give "1".
                                            setEveningAbsentForEachTeam(attendancePunchingDetails.getRoleTeam());

                                        }

                                        // Without this break, a Gut & Brain record would fall into
                                        // the Reproductive case and be counted again under that
                                        // team.
                                        break;

                                    // Four spellings are accepted, and all count under the one key
                                    // "Reproductive" in the Reproductive views.
                                    case "RPD":
                                    case "rpd":
                                    case "REPRODUCTIVE":
                                    case "Reproductive":
                                        // The label shows the raw spelling. If "rpd" is seen last,
                                        // it reads "rpd" until the short-name pass sets "RPD".
                                        tv_teamReproductive.setText(attendancePunchingDetails.getRoleTeam());
                                        attendancePunchingDetails.setRoleTeam("Reproductive");

                                        // Morning counting follows the same rules as Gut & Brain
                                        // Care: each new ID raises the single "Reproductive" count
                                        // by one.
                                        if(attendancePunchingDetails.getSession().equals("Morning")){

                                            if(!morningIDs.contains(attendancePunchingDetails.getRoleID())){

                                                morningIDs.add(attendancePunchingDetails.getRoleID());

                                                if(teamsAndMorningPresent.containsKey(attendancePunchingDetails.getRoleTeam())){

                                                    // Example: two earlier distinct IDs spelled "RPD"
                                                    // and "Reproductive" leave the count at 2. A third
                                                    // ID spelled "REPRODUCTIVE" reads 2 here and stores
                                                    // 3.
                                                    int count = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                    teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(),count+1);

                                                    int latestCount = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                    tv_ReproductiveMorningPresent.setText(""+latestCount);
                                                }

                                                else{
                                                    Log.d("tally","else morning");

                                                    teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(),1);

                                                    int latestCount = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                    Log.d("tally",""+latestCount);

                                                    tv_ReproductiveMorningPresent.setText(""+latestCount);
                                                }

                                            }
                                            // The absent cell uses the Reproductive total. A total
                                            // of "6" and a present count of 3 give "3".
                                            setMorningAbsentForEachTeam(attendancePunchingDetails.getRoleTeam());

                                        }

                                        else if(attendancePunchingDetails.getSession().equals("Evening")){

                                            // A role ID already counted this evening under another
                                            // team is skipped here, even if its team string
                                            // differs.
                                            if(!eveningIDs.contains(attendancePunchingDetails.getRoleID())){

                                                eveningIDs.add(attendancePunchingDetails.getRoleID());

                                                if(teamsAndEveningPresent.containsKey(attendancePunchingDetails.getRoleTeam())){

                                                    int count = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                    teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(),count+1);

                                                    int latestCount = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                    tv_ReproductiveEveningPresent.setText(""+latestCount);
                                                }

                                                else{

                                                    teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(),1);
                                                    int latestCount = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                    Log.d("tally",""+latestCount);
                                                    tv_ReproductiveEveningPresent.setText(""+latestCount);
                                                }

                                            }
                                            // Called for every Reproductive evening record, so the
                                            // absent cell tracks the running count.
                                            setEveningAbsentForEachTeam(attendancePunchingDetails.getRoleTeam());

                                        }

                                        // Ends the Reproductive case so its record is not counted
                                        // again under Cardio Metabolic.
                                        break;

                                    // This uses the same counting as Gut & Brain Care. The
                                    // title-case and upper-case spellings count together.
                                    case "Cardio Metabolic":
                                    case "CARDIO METABOLIC":
                                        // The label shows "CARDIO METABOLIC" or "Cardio
                                        // Metabolic", depending on the last matching record.
                                        tv_teamCardio.setText(attendancePunchingDetails.getRoleTeam());
                                        // The map key and the absent lookup both use this
                                        // normalised name. setMorningAbsentForEachTeam and
                                        // setEveningAbsentForEachTeam have cases only for the
                                        // title-case spelling.
                                        attendancePunchingDetails.setRoleTeam("Cardio Metabolic");

                                        if(attendancePunchingDetails.getSession().equals("Morning")){

                                            // A morning ID already recorded under any other team
                                            // is not counted for Cardio Metabolic.
                                            if(!morningIDs.contains(attendancePunchingDetails.getRoleID())){

                                                morningIDs.add(attendancePunchingDetails.getRoleID());

                                                if(teamsAndMorningPresent.containsKey(attendancePunchingDetails.getRoleTeam())){

                                                    // Example: with the Cardio count at 4, a new ID
                                                    // stores 5 and the cell shows "5".
                                                    int count = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                    teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(),count+1);

                                                    int latestCount = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                    tv_CardioMorningPresent.setText(""+latestCount);
                                                }

                                                else{
                                                    Log.d("tally","else morning");

                                                    teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(),1);

                                                    int latestCount = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                    Log.d("tally",""+latestCount);

                                                    tv_CardioMorningPresent.setText(""+latestCount);
                                                }

                                            }
                                            // Recomputes the Cardio morning absent figure. A total
                                            // of "12" and a present count of 5 give "7".
                                            setMorningAbsentForEachTeam(attendancePunchingDetails.getRoleTeam());

                                        }

                                        else if(attendancePunchingDetails.getSession().equals("Evening")){

                                            // Evening IDs are deduplicated separately from morning
                                            // IDs, so the same ID counts once in each session.
                                            if(!eveningIDs.contains(attendancePunchingDetails.getRoleID())){

                                                eveningIDs.add(attendancePunchingDetails.getRoleID());

                                                if(teamsAndEveningPresent.containsKey(attendancePunchingDetails.getRoleTeam())){

                                                    int count = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                    teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(),count+1);

                                                    int latestCount = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                    tv_CardioEveningPresent.setText(""+latestCount);
                                                }

                                                else{

                                                    // This branch handles the first distinct evening ID
                                                    // for Cardio Metabolic.
                                                    teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(),1);
                                                    int latestCount = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                    Log.d("tally",""+latestCount);
                                                    tv_CardioEveningPresent.setText(""+latestCount);
                                                }

                                            }
                                            // Example: a total of "12" and an evening present
                                            // count of 9 leave "3" absent.
                                            setEveningAbsentForEachTeam(attendancePunchingDetails.getRoleTeam());

                                        }

                                        break;

                                    // Four spellings of CNS Special are accepted. A spelling such
                                    // as "Cns Special" is not among them and matches no case.
                                    case "CNS Special":
                                    case "CNS SPECIAL":
                                    case "CNS special":
                                    case "cns special":
                                        // The label shows the raw spelling until the short-name
                                        // pass sets "CNS-S".
                                        tv_teamCNSSpecial.setText(attendancePunchingDetails.getRoleTeam());
                                        // This normalised name serves as both the map key and the
                                        // absent lookup for CNS Special IDs that are not combined.
                                        attendancePunchingDetails.setRoleTeam("CNS Special");

                                        if(attendancePunchingDetails.getSession().equals("Morning")){

                                            // IDs in CNSCombinedIDS are pulled out of CNS Special
                                            // and counted under the "CNS Combined" key and its own
                                            // views. All other IDs count under "CNS Special".
                                            if(!CNSCombinedIDS.contains(attendancePunchingDetails.getRoleID())){

                                                // Only IDs outside the combined list reach this
                                                // count. An ID in CNSCombinedIDS never adds to the
                                                // CNS Special key.
                                                if(!morningIDs.contains(attendancePunchingDetails.getRoleID())){

                                                    morningIDs.add(attendancePunchingDetails.getRoleID());

                                                    if(teamsAndMorningPresent.containsKey(attendancePunchingDetails.getRoleTeam())){

                                                        int count = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                        teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(),count+1);

                                                        int latestCount = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                        tv_CNSSpecialMorningPresent.setText(""+latestCount);
                                                    }

                                                    else{
                                                        Log.d("tally","else morning");

                                                        teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(),1);

                                                        int latestCount = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                        Log.d("tally",""+latestCount);

                                                        tv_CNSSpecialMorningPresent.setText(""+latestCount);
                                                    }

                                                }
                                                // Refreshes CNS Special's morning absent figure for
                                                // every record not in the combined list, repeat IDs
                                                // included.
                                                setMorningAbsentForEachTeam(attendancePunchingDetails.getRoleTeam());

                                            }

                                            else if(!morningIDs.contains(attendancePunchingDetails.getRoleID())){

                                                // The same morningIDs list guards the combined
                                                // count. A combined ID that punches in the morning
                                                // under CNS Special and again under CNS Main counts
                                                // once.
                                                morningIDs.add(attendancePunchingDetails.getRoleID());

                                                // CNS Special, CNS Main and CNS Focus all add to
                                                // this one fixed key, so their combined IDs form a
                                                // single row. For example, two combined IDs under
                                                // CNS Special and one under CNS Focus give 3.
                                                if(teamsAndMorningPresent.containsKey("CNS Combined")){

                                                    int count = teamsAndMorningPresent.get("CNS Combined").intValue();
                                                    teamsAndMorningPresent.put("CNS Combined",count+1);

                                                    int latestCount = teamsAndMorningPresent.get("CNS Combined").intValue();
                                                    tv_CNSCombinedMorningPresent.setText(""+latestCount);
                                                }

                                                else{
                                                    Log.d("tally","else morning");

                                                    // The first combined morning ID sets the key to 1.
                                                    teamsAndMorningPresent.put("CNS Combined",1);

                                                    int latestCount = teamsAndMorningPresent.get("CNS Combined").intValue();
                                                    Log.d("tally",""+latestCount);

                                                    tv_CNSCombinedMorningPresent.setText(""+latestCount);
                                                }

                                                // Here the absent refresh runs only when a new
                                                // combined ID was counted. The other branch above
                                                // refreshes for every record.
                                                setMorningAbsentForEachTeam("CNS Combined");
                                            }

                                        }

                                        else if(attendancePunchingDetails.getSession().equals("Evening")){

                                            // The evening uses the same split as the morning:
                                            // combined IDs go to "CNS Combined", the rest to the
                                            // team's own name.
                                            if(!CNSCombinedIDS.contains(attendancePunchingDetails.getRoleID())){

                                                // An evening ID that is not in the combined list is
                                                // deduplicated and counted under "CNS Special".
                                                if(!eveningIDs.contains(attendancePunchingDetails.getRoleID())){

                                                    eveningIDs.add(attendancePunchingDetails.getRoleID());

                                                    if(teamsAndEveningPresent.containsKey(attendancePunchingDetails.getRoleTeam())){

                                                        int count = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                        teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(),count+1);

                                                        int latestCount = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                        tv_CNSSpecialEveningPresent.setText(""+latestCount);
                                                    }

                                                    else{

                                                        teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(),1);
                                                        int latestCount = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                        Log.d("tally",""+latestCount);
                                                        tv_CNSSpecialEveningPresent.setText(""+latestCount);
                                                    }

                                                }
                                                // Refreshes CNS Special's evening absent cell for
                                                // every evening record not in the combined list.
                                                setEveningAbsentForEachTeam(attendancePunchingDetails.getRoleTeam());

                                            }

                                            else{

                                                // In the combined evening branch, the absent refresh
                                                // below runs even when the ID was already counted.
                                                if(!eveningIDs.contains(attendancePunchingDetails.getRoleID())){

                                                    eveningIDs.add(attendancePunchingDetails.getRoleID());

                                                    // Combined evening count: with 2 already stored, a
                                                    // new combined ID stores 3, and the CNS Combined
                                                    // evening cell shows "3".
                                                    if(teamsAndEveningPresent.containsKey("CNS Combined")){

                                                        int count = teamsAndEveningPresent.get("CNS Combined").intValue();
                                                        teamsAndEveningPresent.put("CNS Combined",count+1);

                                                        int latestCount = teamsAndEveningPresent.get("CNS Combined").intValue();
                                                        tv_CNSCombinedEveningPresent.setText(""+latestCount);
                                                    }

                                                    else{
                                                        Log.d("tally","else morning");

                                                        teamsAndEveningPresent.put("CNS Combined",1);

                                                        int latestCount = teamsAndEveningPresent.get("CNS Combined").intValue();
                                                        Log.d("tally",""+latestCount);

                                                        tv_CNSCombinedEveningPresent.setText(""+latestCount);
                                                    }
                                                }

                                                // Evening absent for the combined row: a CNS
                                                // Combined total of "6" and an evening count of 3
                                                // give "3".
                                                setEveningAbsentForEachTeam("CNS Combined");
                                            }

                                        }

                                        // Ends CNS Special so the record does not fall into the
                                        // CNS Main case.
                                        break;

                                    // Four spellings of CNS Main are accepted. Each counts under
                                    // "CNS Main", or under "CNS Combined" for IDs in the combined
                                    // list.
                                    case "CNS Main":
                                    case "CNS MAIN":
                                    case "CNS main":
                                    case "cns main":
                                        // The label shows the raw spelling until the short-name
                                        // pass sets "CNS-M".
                                        tv_teamCNSMain.setText(attendancePunchingDetails.getRoleTeam());
                                        attendancePunchingDetails.setRoleTeam("CNS Main");

                                        if(attendancePunchingDetails.getSession().equals("Morning")){

                                            // CNS Main uses the same split as CNS Special:
                                            // combined IDs go to the "CNS Combined" key, and all
                                            // others go to "CNS Main".
                                            if(!CNSCombinedIDS.contains(attendancePunchingDetails.getRoleID())){

                                                if(!morningIDs.contains(attendancePunchingDetails.getRoleID())){

                                                    morningIDs.add(attendancePunchingDetails.getRoleID());

                                                    if(teamsAndMorningPresent.containsKey(attendancePunchingDetails.getRoleTeam())){

                                                        int count = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                        teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(),count+1);

                                                        int latestCount = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                        tv_CNSMainMorningPresent.setText(""+latestCount);
                                                    }

                                                    else{
                                                        Log.d("tally","else morning");

                                                        teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(),1);

                                                        int latestCount = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                        Log.d("tally",""+latestCount);

                                                        tv_CNSMainMorningPresent.setText(""+latestCount);
                                                    }

                                                }
                                                // Example: a CNS Main total of "5" and a present
                                                // count of 2 give a morning absent figure of "3".
                                                setMorningAbsentForEachTeam(attendancePunchingDetails.getRoleTeam());

                                            }

                                            else if(!morningIDs.contains(attendancePunchingDetails.getRoleID())){

                                                // A combined ID counted here also stops the same ID
                                                // from counting again in the morning under CNS
                                                // Special or CNS Focus later in the loop.
                                                morningIDs.add(attendancePunchingDetails.getRoleID());

                                                if(teamsAndMorningPresent.containsKey("CNS Combined")){

                                                    int count = teamsAndMorningPresent.get("CNS Combined").intValue();
                                                    teamsAndMorningPresent.put("CNS Combined",count+1);

                                                    int latestCount = teamsAndMorningPresent.get("CNS Combined").intValue();
                                                    tv_CNSCombinedMorningPresent.setText(""+latestCount);
                                                }

                                                else{
                                                    Log.d("tally","else morning");

                                                    teamsAndMorningPresent.put("CNS Combined",1);

                                                    int latestCount = teamsAndMorningPresent.get("CNS Combined").intValue();
                                                    Log.d("tally",""+latestCount);

                                                    tv_CNSCombinedMorningPresent.setText(""+latestCount);
                                                }

                                                // Refreshes the combined row's morning absent figure
                                                // from its own total cell.
                                                setMorningAbsentForEachTeam("CNS Combined");
                                            }

                                        }

                                        else if(attendancePunchingDetails.getSession().equals("Evening")){

                                            // The evening split for CNS Main mirrors the morning
                                            // one.
                                            if(!CNSCombinedIDS.contains(attendancePunchingDetails.getRoleID())){

                                                if(!eveningIDs.contains(attendancePunchingDetails.getRoleID())){

                                                    eveningIDs.add(attendancePunchingDetails.getRoleID());

                                                    if(teamsAndEveningPresent.containsKey(attendancePunchingDetails.getRoleTeam())){

                                                        int count = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                        teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(),count+1);

                                                        int latestCount = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                        tv_CNSMainEveningPresent.setText(""+latestCount);
                                                    }

                                                    else{

                                                        teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(),1);
                                                        int latestCount = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                        Log.d("tally",""+latestCount);
                                                        tv_CNSMainEveningPresent.setText(""+latestCount);
                                                    }

                                                }
                                                // Runs for every CNS Main evening record that is not
                                                // in the combined list.
                                                setEveningAbsentForEachTeam(attendancePunchingDetails.getRoleTeam());

                                            }

                                            else{

                                                // Combined evening IDs from CNS Main share the
                                                // single "CNS Combined" evening key with the other
                                                // two CNS teams.
                                                if(!eveningIDs.contains(attendancePunchingDetails.getRoleID())){

                                                    eveningIDs.add(attendancePunchingDetails.getRoleID());

                                                    if(teamsAndEveningPresent.containsKey("CNS Combined")){

                                                        int count = teamsAndEveningPresent.get("CNS Combined").intValue();
                                                        teamsAndEveningPresent.put("CNS Combined",count+1);

                                                        int latestCount = teamsAndEveningPresent.get("CNS Combined").intValue();
                                                        tv_CNSCombinedEveningPresent.setText(""+latestCount);
                                                    }

                                                    else{
                                                        Log.d("tally","else morning");

                                                        teamsAndEveningPresent.put("CNS Combined",1);

                                                        int latestCount = teamsAndEveningPresent.get("CNS Combined").intValue();
                                                        Log.d("tally",""+latestCount);

                                                        tv_CNSCombinedEveningPresent.setText(""+latestCount);
                                                    }
                                                }

                                                // Recomputes the combined evening absent figure
                                                // after each combined record, repeat IDs included.
                                                setEveningAbsentForEachTeam("CNS Combined");
                                            }

                                        }

                                        break;

                                    // Two spellings are accepted, and both count together in the
                                    // Bone Care views.
                                    case "Bone Care":
                                    case "BONE CARE":
                                        // The label shows "BONE CARE" or "Bone Care" until the
                                        // short-name pass sets "BHC".
                                        tv_teamBoneCare.setText(attendancePunchingDetails.getRoleTeam());
                                        attendancePunchingDetails.setRoleTeam("Bone Care");

                                        if(attendancePunchingDetails.getSession().equals("Morning")){

                                            // Bone Care has no combined split, so every new
                                            // morning ID counts under "Bone Care".
                                            if(!morningIDs.contains(attendancePunchingDetails.getRoleID())){

                                                morningIDs.add(attendancePunchingDetails.getRoleID());

                                                if(teamsAndMorningPresent.containsKey(attendancePunchingDetails.getRoleTeam())){

                                                    // Example: with 7 already present, a new ID stores 8
                                                    // and the cell shows "8".
                                                    int count = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                    teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(),count+1);

                                                    int latestCount = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                    tv_BoneCareMorningPresent.setText(""+latestCount);
                                                }

                                                else{
                                                    Log.d("tally","else morning");

                                                    teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(),1);

                                                    int latestCount = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                    Log.d("tally",""+latestCount);

                                                    tv_BoneCareMorningPresent.setText(""+latestCount);
                                                }
                                            }
                                            // A Bone Care total of "10" and a present count of 8
                                            // give a morning absent figure of "2".
                                            setMorningAbsentForEachTeam(attendancePunchingDetails.getRoleTeam());

                                        }

                                        else if(attendancePunchingDetails.getSession().equals("Evening")){

                                            // Only new evening IDs are counted, so a second
                                            // evening punch by the same ID leaves the count
                                            // unchanged.
                                            if(!eveningIDs.contains(attendancePunchingDetails.getRoleID())){

                                                eveningIDs.add(attendancePunchingDetails.getRoleID());

                                                if(teamsAndEveningPresent.containsKey(attendancePunchingDetails.getRoleTeam())){

                                                    int count = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                    teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(),count+1);

                                                    int latestCount = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                    tv_BoneCareEveningPresent.setText(""+latestCount);
                                                }

                                                else{

                                                    teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(),1);
                                                    int latestCount = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                    Log.d("tally",""+latestCount);
                                                    tv_BoneCareEveningPresent.setText(""+latestCount);
                                                }
                                            }
                                            // Bone Care evening absent: a total of "10" and a
                                            // present count of 7 give "3".
                                            setEveningAbsentForEachTeam(attendancePunchingDetails.getRoleTeam());


                                        }

                                        break;

                                    // Two spellings are accepted, and both count together in the
                                    // Family Health Care views.
                                    case "Family Health Care":
                                    case "FAMILY HEALTH CARE":
                                        // The label shows the raw spelling until the short-name
                                        // pass sets "FHC".
                                        tv_teamFamilyHealthCare.setText(attendancePunchingDetails.getRoleTeam());
                                        attendancePunchingDetails.setRoleTeam("Family Health Care");

                                        if(attendancePunchingDetails.getSession().equals("Morning")){

                                            // A morning ID counted under any other team earlier in
                                            // the loop is skipped here.
                                            if(!morningIDs.contains(attendancePunchingDetails.getRoleID())){

                                                morningIDs.add(attendancePunchingDetails.getRoleID());

                                                if(teamsAndMorningPresent.containsKey(attendancePunchingDetails.getRoleTeam())){

                                                    int count = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                    teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(),count+1);

                                                    int latestCount = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                    tv_FamilyHealthCareMorningPresent.setText(""+latestCount);
                                                }

                                                else{
                                                    Log.d("tally","else morning");

                                                    teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(),1);

                                                    int latestCount = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                    Log.d("tally",""+latestCount);

                                                    tv_FamilyHealthCareMorningPresent.setText(""+latestCount);
                                                }
                                            }
                                            // A Family Health Care total of "12" and a present
                                            // count of 11 give "1".
                                            setMorningAbsentForEachTeam(attendancePunchingDetails.getRoleTeam());

                                        }

                                        else if(attendancePunchingDetails.getSession().equals("Evening")){

                                            if(!eveningIDs.contains(attendancePunchingDetails.getRoleID())){

                                                eveningIDs.add(attendancePunchingDetails.getRoleID());

                                                if(teamsAndEveningPresent.containsKey(attendancePunchingDetails.getRoleTeam())){

                                                    int count = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                    teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(),count+1);

                                                    int latestCount = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                    tv_FamilyHealthCareEveningPresent.setText(""+latestCount);
                                                }

                                                else{

                                                    teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(),1);
                                                    int latestCount = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                    Log.d("tally",""+latestCount);
                                                    tv_FamilyHealthCareEveningPresent.setText(""+latestCount);
                                                }
                                            }
                                            // Evening absent: a total of "12" and a present count
                                            // of 10 give "2".
                                            setEveningAbsentForEachTeam(attendancePunchingDetails.getRoleTeam());

                                        }

                                        break;

                                    // Two spellings are accepted, and both count together in the
                                    // Child Care views.
                                    case "Child Care":
                                    case "CHILD CARE":
                                        // The label shows the raw spelling until the short-name
                                        // pass sets "CHC".
                                        tv_teamChildCare.setText(attendancePunchingDetails.getRoleTeam());
                                        attendancePunchingDetails.setRoleTeam("Child Care");

                                        if(attendancePunchingDetails.getSession().equals("Morning")){

                                            // Only new morning IDs are counted, and Child Care has
                                            // no combined split.
                                            if(!morningIDs.contains(attendancePunchingDetails.getRoleID())){

                                                morningIDs.add(attendancePunchingDetails.getRoleID());

                                                if(teamsAndMorningPresent.containsKey(attendancePunchingDetails.getRoleTeam())){

                                                    int count = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                    teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(),count+1);

                                                    int latestCount = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                    // Example: the fourth distinct morning ID writes
                                                    // "4".
                                                    tv_ChildCareMorningPresent.setText("" + latestCount);
                                                } else {
                                                    Log.d("tally", "else morning");

                                                    teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(), 1);

                                                    int latestCount = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                    Log.d("tally", "" + latestCount);
                                                    tv_ChildCareMorningPresent.setText(""+latestCount);
                                                }
                                            }
                                            // A Child Care total of "5" and a present count of 4
                                            // give "1".
                                            setMorningAbsentForEachTeam(attendancePunchingDetails.getRoleTeam());

                                        }

                                        else if(attendancePunchingDetails.getSession().equals("Evening")){

                                            if(!eveningIDs.contains(attendancePunchingDetails.getRoleID())){

                                                eveningIDs.add(attendancePunchingDetails.getRoleID());

                                                if(teamsAndEveningPresent.containsKey(attendancePunchingDetails.getRoleTeam())){

                                                    int count = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                    teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(),count+1);

                                                    int latestCount = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                    tv_ChildCareEveningPresent.setText(""+latestCount);
                                                }

                                                else{

                                                    teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(),1);
                                                    int latestCount = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                    Log.d("tally",""+latestCount);
                                                    tv_ChildCareEveningPresent.setText(""+latestCount);
                                                }
                                            }
                                            // Child Care evening: a total of "5" and a present
                                            // count of 3 give "2".
                                            setEveningAbsentForEachTeam(attendancePunchingDetails.getRoleTeam());

                                        }

                                        break;

                                    case "CNS Focus":
                                    case "CNS FOCUS":
                                    case "cns Focus":
                                    case "cns focus":
                                    case "cns FOCUS":
                                        // Five spellings are accepted for CNS Focus, all counted
                                        // under "CNS Focus". Combined IDs still go to the one "CNS
                                        // Combined" key.
                                        tv_teamCNSFocus.setText(attendancePunchingDetails.getRoleTeam());
                                        // Normalising before counting lets the absent lookups find
                                        // this team, since they have a case only for "CNS Focus".
                                        attendancePunchingDetails.setRoleTeam("CNS Focus");

                                        if(attendancePunchingDetails.getSession().equals("Morning")){

                                            // CNS Focus IDs not in the combined list stay under
                                            // "CNS Focus". Combined IDs are counted in the else
                                            // branch.
                                            if(!CNSCombinedIDS.contains(attendancePunchingDetails.getRoleID())){

                                                if(!morningIDs.contains(attendancePunchingDetails.getRoleID())){

                                                    morningIDs.add(attendancePunchingDetails.getRoleID());

                                                    if(teamsAndMorningPresent.containsKey(attendancePunchingDetails.getRoleTeam())){

                                                        int count = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                        teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(),count+1);

                                                        int latestCount = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                        tv_CNSFocusMorningPresent.setText(""+latestCount);
                                                    }

                                                    else{
                                                        Log.d("tally","else morning");

                                                        teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(),1);

                                                        int latestCount = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                        Log.d("tally",""+latestCount);

                                                        tv_CNSFocusMorningPresent.setText(""+latestCount);
                                                    }

                                                }
                                                // Example: a CNS Focus total of "9" and a present
                                                // count of 7 give "2".
                                                setMorningAbsentForEachTeam(attendancePunchingDetails.getRoleTeam());

                                            }

                                            else if(!morningIDs.contains(attendancePunchingDetails.getRoleID())){

                                                // A combined ID first seen this morning under CNS
                                                // Focus takes its place in morningIDs, so it will
                                                // not count again under CNS Special or CNS Main.
                                                morningIDs.add(attendancePunchingDetails.getRoleID());

                                                if(teamsAndMorningPresent.containsKey("CNS Combined")){

                                                    int count = teamsAndMorningPresent.get("CNS Combined").intValue();
                                                    teamsAndMorningPresent.put("CNS Combined",count+1);

                                                    int latestCount = teamsAndMorningPresent.get("CNS Combined").intValue();
                                                    tv_CNSCombinedMorningPresent.setText(""+latestCount);
                                                }

                                                else{
                                                    Log.d("tally","else morning");

                                                    teamsAndMorningPresent.put("CNS Combined",1);

                                                    int latestCount = teamsAndMorningPresent.get("CNS Combined").intValue();
                                                    Log.d("tally",""+latestCount);

                                                    tv_CNSCombinedMorningPresent.setText(""+latestCount);
                                                }

                                                // Combined morning absent: a total of "6" and a
                                                // present count of 5 give "1".
                                                setMorningAbsentForEachTeam("CNS Combined");
                                            }

                                        }

                                        else if(attendancePunchingDetails.getSession().equals("Evening")){

                                            // The evening split for CNS Focus mirrors the morning
                                            // one.
                                            if(!CNSCombinedIDS.contains(attendancePunchingDetails.getRoleID())){

                                                if(!eveningIDs.contains(attendancePunchingDetails.getRoleID())){

                                                    eveningIDs.add(attendancePunchingDetails.getRoleID());

                                                    if(teamsAndEveningPresent.containsKey(attendancePunchingDetails.getRoleTeam())){

                                                        int count = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                        teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(),count+1);

                                                        int latestCount = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                        tv_CNSFocusEveningPresent.setText(""+latestCount);
                                                    }

                                                    else{

                                                        teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(),1);
                                                        int latestCount = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                        Log.d("tally",""+latestCount);
                                                        tv_CNSFocusEveningPresent.setText(""+latestCount);
                                                    }

                                                }
                                                // Runs for every CNS Focus evening record that is
                                                // not in the combined list.
                                                setEveningAbsentForEachTeam(attendancePunchingDetails.getRoleTeam());

                                            }

                                            else{

                                                // Combined evening IDs from CNS Focus join the same
                                                // "CNS Combined" count as those from the other two
                                                // CNS teams.
                                                if(!eveningIDs.contains(attendancePunchingDetails.getRoleID())){

                                                    eveningIDs.add(attendancePunchingDetails.getRoleID());

                                                    if(teamsAndEveningPresent.containsKey("CNS Combined")){

                                                        int count = teamsAndEveningPresent.get("CNS Combined").intValue();
                                                        teamsAndEveningPresent.put("CNS Combined",count+1);

                                                        int latestCount = teamsAndEveningPresent.get("CNS Combined").intValue();
                                                        tv_CNSCombinedEveningPresent.setText(""+latestCount);
                                                    }

                                                    else{
                                                        Log.d("tally","else morning");

                                                        teamsAndEveningPresent.put("CNS Combined",1);

                                                        int latestCount = teamsAndEveningPresent.get("CNS Combined").intValue();
                                                        Log.d("tally",""+latestCount);

                                                        tv_CNSCombinedEveningPresent.setText(""+latestCount);
                                                    }
                                                }
                                                // Recomputes the combined evening absent cell after
                                                // each combined CNS Focus record.
                                                setEveningAbsentForEachTeam("CNS Combined");

                                            }

                                        }

                                        break;

                                    // Only the exact spelling "CNS Vita" matches. There is no
                                    // setRoleTeam call and no combined split, so every new Vita ID
                                    // counts under "CNS Vita".
                                    case "CNS Vita":

                                        // The label shows "CNS Vita" until the short-name pass
                                        // sets "CNS-vita".
                                        tv_teamCNSVita.setText(attendancePunchingDetails.getRoleTeam());

                                        if(attendancePunchingDetails.getSession().equals("Morning")){

                                            // This list is shared with every other team, so an ID
                                            // already counted elsewhere this morning is skipped.
                                            if(!morningIDs.contains(attendancePunchingDetails.getRoleID())){

                                                morningIDs.add(attendancePunchingDetails.getRoleID());

                                                if(teamsAndMorningPresent.containsKey(attendancePunchingDetails.getRoleTeam())){

                                                    int count = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                    teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(),count+1);

                                                    int latestCount = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                    tv_CNSVitaMorningPresent.setText(""+latestCount);
                                                }

                                                else{
                                                    Log.d("tally","else morning");

                                                    teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(),1);

                                                    int latestCount = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                    Log.d("tally",""+latestCount);

                                                    tv_CNSVitaMorningPresent.setText(""+latestCount);
                                                }

                                            }
                                            // A CNS Vita total of "5" and a present count of 5
                                            // give "0".
                                            setMorningAbsentForEachTeam(attendancePunchingDetails.getRoleTeam());

                                        }

                                        else if(attendancePunchingDetails.getSession().equals("Evening")){

                                            if(!eveningIDs.contains(attendancePunchingDetails.getRoleID())){

                                                eveningIDs.add(attendancePunchingDetails.getRoleID());

                                                if(teamsAndEveningPresent.containsKey(attendancePunchingDetails.getRoleTeam())){

                                                    int count = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                    teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(),count+1);

                                                    int latestCount = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                    tv_CNSVitaEveningPresent.setText(""+latestCount);
                                                }

                                                else{

                                                    teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(),1);
                                                    int latestCount = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                    Log.d("tally",""+latestCount);
                                                    tv_CNSVitaEveningPresent.setText(""+latestCount);
                                                }

                                            }
                                            // Recomputes the CNS Vita evening absent figure from
                                            // its total cell after each evening record.
                                            setEveningAbsentForEachTeam(attendancePunchingDetails.getRoleTeam());

                                        }

                                        break;

                                }

                            }
                        }

                        else{
                            // A date with no node leaves every present and absent cell as it was
                            // before the loop. The timer started above still fills the percentages
                            // from those cells.
                            Log.d("pillow","doesn't exist");
                        }

                        // Hidden after the loop has finished, whether or not the date had records.
                        progressBar.setVisibility(View.GONE);

                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error){
                        // A failed read hides the bar and offers Retry. The timer is not started
                        // on this path, so the percentage and totals cells keep their previous
                        // text.
                        progressBar.setVisibility(View.GONE);
                        showIndefiniteSnackBarForDatabaseError("CP marking not fetched due to uncertain/network error.");
                    }
                });

    }

/**
 * Loads the team-wise attendance for the selected date from the database and fills in the
 * morning and evening present counts for each team.
 */
    public void getPunchedCPHistoryOfEveryTeamForTodayIfMarketingManagerIsLoggedIn(){
        // Reads one team's punches once, keyed by the static role team and then the date under
        // "TeamWise Attendances". Nothing here loads employee totals, so the absent cells subtract
        // from whatever the total cells hold.
        FirebaseDatabase.getInstance().getReference().child("TeamWise Attendances").child(MainDashboardActivity.roleTeam).child(AllCPDatesForManagementAdapter.date).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                // The punches are in now, and the loop below counts them before the three-second
                // timer started here works out the percentages.
                setMorningAbsentAndEveningAbsentToTotalEmployeesIfNoAttendance();

                // When no node exists for this team and date, no present count or label is touched
                // and only the progress bar is hidden.
                if(snapshot.exists()){
                    Log.d("pillow","exists");

                        // Records are counted as they come, with no morningIDs or eveningIDs
                        // check, so two punches by the same ID in one session count as 2.
                        for(DataSnapshot dp:snapshot.getChildren()){
                            attendancePunchingDetails = dp.getValue(AttendancePunchingDetails.class);
                            // Only exact title-case team names match. Spellings such as "CNS MAIN"
                            // or "rpd" are not normalised and add nothing.
                            switch (attendancePunchingDetails.getRoleTeam()) {
                                case "Family Health Care":
                                    tv_teamFamilyHealthCare.setText(attendancePunchingDetails.getRoleTeam());
                                    // "Morning" is matched exactly. Every other session value,
                                    // including "Evening", falls to the else branch and counts as
                                    // evening.
                                    if (attendancePunchingDetails.getSession().equals("Morning")) {
                                        Log.d("kpl", "morning count:" + morningCount);


                                        // Example: with 2 stored for this team, a record stores 3
                                        // and the cell shows "3".
                                        if (teamsAndMorningPresent.containsKey(attendancePunchingDetails.getRoleTeam())) {
                                            int val = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(), val + 1);
                                            val = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            tv_FamilyHealthCareMorningPresent.setText(val+"");
                                        } else {
                                            Log.d("kevin","else morning");
                                            teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(), 1);
                                            int val = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            Log.d("kevin", val + "");
                                            tv_FamilyHealthCareMorningPresent.setText(val+"");
                                        }
                                        // Family Health Care morning absent from its total cell: a
                                        // total of "12" and a present count of 3 give "9".
                                        setMorningAbsentForEachTeam(attendancePunchingDetails.getRoleTeam());

                                    } else {
                                        // Each record whose session is not "Morning" adds one to
                                        // the team's evening count.
                                        if (teamsAndEveningPresent.containsKey(attendancePunchingDetails.getRoleTeam())) {
                                            int val = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(), val + 1);
                                            val = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            tv_FamilyHealthCareEveningPresent.setText(val+"");
                                        } else {
                                            teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(), 1);
                                            int val = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            Log.d("kevin", val + "");
                                            tv_FamilyHealthCareEveningPresent.setText(val+"");
                                        }
                                        // Recomputes Family Health Care evening absent from its
                                        // total cell after every non-morning record.
                                        setEveningAbsentForEachTeam(attendancePunchingDetails.getRoleTeam());
                                    }
                                    break;
                                // Only the exact spelling "Reproductive" matches in this loader,
                                // so "RPD" and "rpd" records are skipped.
                                case "Reproductive":
                                    tv_teamReproductive.setText(attendancePunchingDetails.getRoleTeam());
                                    if (attendancePunchingDetails.getSession().equals("Morning")) {
                                        if (teamsAndMorningPresent.containsKey(attendancePunchingDetails.getRoleTeam())) {
                                            int val = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());

                                            teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(), val + 1);
                                            val = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            tv_ReproductiveMorningPresent.setText(val+"");
                                        } else {
                                            Log.d("kevin","else morning");
                                            teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(), 1);
                                            int val = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            Log.d("kevin", val + "");
                                            tv_ReproductiveMorningPresent.setText(val+"");
                                        }
                                        setMorningAbsentForEachTeam(attendancePunchingDetails.getRoleTeam());
                                    } else {
                                        if (teamsAndEveningPresent.containsKey(attendancePunchingDetails.getRoleTeam())) {
                                            int val = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(), val + 1);
                                            val = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            tv_ReproductiveEveningPresent.setText(val+"");
                                        } else {
                                            teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(), 1);
                                            int val = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            Log.d("kevin", val + "");
                                            tv_ReproductiveEveningPresent.setText(val+"");
                                        }
                                        // Reproductive evening absent is refreshed after each
                                        // non-morning record.
                                        setEveningAbsentForEachTeam(attendancePunchingDetails.getRoleTeam());

                                    }
                                    break;
                                // Cardio Metabolic counts every record, repeat IDs included.
                                case "Cardio Metabolic":
                                    tv_teamCardio.setText(attendancePunchingDetails.getRoleTeam());

                                    if (attendancePunchingDetails.getSession().equals("Morning")) {
                                        if (teamsAndMorningPresent.containsKey(attendancePunchingDetails.getRoleTeam())) {
                                            int val = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(), val + 1);
                                            val = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            tv_CardioMorningPresent.setText(val+"");
                                        } else {
                                            Log.d("kevin","else morning");
                                            teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(), 1);
                                            int val = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            Log.d("kevin", val + "");
                                            tv_CardioMorningPresent.setText(val+"");
                                        }

                                        setMorningAbsentForEachTeam(attendancePunchingDetails.getRoleTeam());
                                    } else {
                                        if (teamsAndEveningPresent.containsKey(attendancePunchingDetails.getRoleTeam())) {
                                            int val = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(), val + 1);
                                            val = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            tv_CardioEveningPresent.setText(val+"");
                                        } else {
                                            teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(), 1);
                                            int val = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            Log.d("kevin", val + "");
                                            tv_CardioEveningPresent.setText(val+"");
                                        }
                                        setEveningAbsentForEachTeam(attendancePunchingDetails.getRoleTeam());

                                    }
                                    break;
                                // Only this exact spelling matches, so "GUT & BRAIN CARE" records
                                // add nothing in this loader.
                                case "Gut & Brain Care":
                                    tv_teamGutBrain.setText(attendancePunchingDetails.getRoleTeam());

                                    if (attendancePunchingDetails.getSession().equals("Morning")) {
                                        if (teamsAndMorningPresent.containsKey(attendancePunchingDetails.getRoleTeam())) {
                                            int val = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(), val + 1);
                                            val = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            tv_GutBrainMorningPresent.setText(val+"");
                                        } else {
                                            Log.d("kevin","else morning");
                                            teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(), 1);
                                            int val = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            Log.d("kevin", val + "");
                                            tv_GutBrainMorningPresent.setText(val+"");
                                        }

                                        setMorningAbsentForEachTeam(attendancePunchingDetails.getRoleTeam());
                                    } else {
                                        if (teamsAndEveningPresent.containsKey(attendancePunchingDetails.getRoleTeam())) {
                                            int val = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(), val + 1);
                                            val = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            tv_GutBrainEveningPresent.setText(val+"");
                                        } else {
                                            teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(), 1);
                                            int val = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            Log.d("kevin", val + "");
                                            tv_GutBrainEveningPresent.setText(val+"");
                                        }
                                        setEveningAbsentForEachTeam(attendancePunchingDetails.getRoleTeam());

                                    }
                                    break;
                                // Bone Care counts every matching record. A second morning punch
                                // by the same ID raises the count again.
                                case "Bone Care":
                                    tv_teamBoneCare.setText(attendancePunchingDetails.getRoleTeam());

                                    if (attendancePunchingDetails.getSession().equals("Morning")) {
                                        if (teamsAndMorningPresent.containsKey(attendancePunchingDetails.getRoleTeam())) {
                                            int val = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(), val + 1);
                                            val = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            tv_BoneCareMorningPresent.setText(val+"");
                                        } else {
                                            Log.d("kevin","else morning");
                                            teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(), 1);
                                            int val = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            Log.d("kevin", val + "");
                                            tv_BoneCareMorningPresent.setText(val+"");
                                        }

                                        setMorningAbsentForEachTeam(attendancePunchingDetails.getRoleTeam());
                                    } else {
                                        if (teamsAndEveningPresent.containsKey(attendancePunchingDetails.getRoleTeam())) {
                                            int val = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(), val + 1);
                                            val = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            tv_BoneCareEveningPresent.setText(val+"");
                                        } else {
                                            teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(), 1);
                                            int val = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            Log.d("kevin", val + "");
                                            tv_BoneCareEveningPresent.setText(val+"");
                                        }
                                        setEveningAbsentForEachTeam(attendancePunchingDetails.getRoleTeam());

                                    }
                                    break;
                                // CNS Main records are counted under "CNS Main" only, because this
                                // loader has no CNS Combined split.
                                case "CNS Main":
                                    tv_teamCNSMain.setText(attendancePunchingDetails.getRoleTeam());

                                    if (attendancePunchingDetails.getSession().equals("Morning")) {
                                        if (teamsAndMorningPresent.containsKey(attendancePunchingDetails.getRoleTeam())) {
                                            int val = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(), val + 1);
                                            val = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            tv_CNSMainMorningPresent.setText(val+"");
                                        } else {
                                            Log.d("kevin","else morning");
                                            teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(), 1);
                                            int val = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            Log.d("kevin", val + "");
                                            tv_CNSMainMorningPresent.setText(val+"");
                                        }

                                        setMorningAbsentForEachTeam(attendancePunchingDetails.getRoleTeam());
                                    } else {
                                        if (teamsAndEveningPresent.containsKey(attendancePunchingDetails.getRoleTeam())) {
                                            int val = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(), val + 1);
                                            val = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            tv_CNSMainEveningPresent.setText(val+"");
                                        } else {
                                            teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(), 1);
                                            int val = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            Log.d("kevin", val + "");
                                            tv_CNSMainEveningPresent.setText(val+"");
                                        }
                                        setEveningAbsentForEachTeam(attendancePunchingDetails.getRoleTeam());
                                    }
                                    break;

                                // CNS Special likewise has no combined split here, so its combined
                                // IDs count under its own key.
                                case "CNS Special":
                                    tv_teamCNSSpecial.setText(attendancePunchingDetails.getRoleTeam());

                                    if (attendancePunchingDetails.getSession().equals("Morning")) {
                                        if (teamsAndMorningPresent.containsKey(attendancePunchingDetails.getRoleTeam())) {
                                            int val = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(), val + 1);
                                            val = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            tv_CNSSpecialMorningPresent.setText(val+"");
                                        } else {
                                            Log.d("kevin","else morning");
                                            teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(), 1);
                                            int val = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            Log.d("kevin", val + "");
                                            tv_CNSSpecialMorningPresent.setText(val+"");
                                        }

                                        setMorningAbsentForEachTeam(attendancePunchingDetails.getRoleTeam());
                                    } else {

                                        //add 1 to evening present of CNS SpecialTeam
                                        if (teamsAndEveningPresent.containsKey(attendancePunchingDetails.getRoleTeam())) {
                                            int val = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(), val + 1);
                                            val = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            tv_CNSSpecialEveningPresent.setText(val+"");
                                        } else {
                                            teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(), 1);
                                            int val = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            Log.d("kevin", val + "");
                                            tv_CNSSpecialEveningPresent.setText(val+"");
                                        }
                                        setEveningAbsentForEachTeam(attendancePunchingDetails.getRoleTeam());
                                    }
                                    break;
                                // CNS Focus counts every record under its own key, combined IDs
                                // included.
                                case "CNS Focus":
                                    tv_teamCNSFocus.setText(attendancePunchingDetails.getRoleTeam());

                                    if (attendancePunchingDetails.getSession().equals("Morning")) {
                                        if (teamsAndMorningPresent.containsKey(attendancePunchingDetails.getRoleTeam())) {
                                            int val = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(), val + 1);
                                            val = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            tv_CNSFocusMorningPresent.setText(val+"");
                                        } else {
                                            Log.d("kevin","else morning");
                                            teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(), 1);
                                            int val = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            Log.d("kevin", val + "");
                                            tv_CNSFocusMorningPresent.setText(val+"");
                                        }

                                        setMorningAbsentForEachTeam(attendancePunchingDetails.getRoleTeam());
                                    } else {
                                        if (teamsAndEveningPresent.containsKey(attendancePunchingDetails.getRoleTeam())) {
                                            int val = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(), val + 1);
                                            val = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            tv_CNSFocusEveningPresent.setText(val+"");
                                        } else {
                                            teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(), 1);
                                            int val = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            Log.d("kevin", val + "");
                                            tv_CNSFocusEveningPresent.setText(val+"");
                                        }
                                        setEveningAbsentForEachTeam(attendancePunchingDetails.getRoleTeam());

                                    }
                                    break;

                                // Child Care counts every record with this exact spelling.
                                case "Child Care":
                                    tv_teamChildCare.setText(attendancePunchingDetails.getRoleTeam());

                                    if (attendancePunchingDetails.getSession().equals("Morning")) {
                                        if (teamsAndMorningPresent.containsKey(attendancePunchingDetails.getRoleTeam())) {
                                            int val = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(), val + 1);
                                            val = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            tv_ChildCareMorningPresent.setText(val+"");
                                        } else {
                                            Log.d("kevin","else morning");
                                            teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(), 1);
                                            int val = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            Log.d("kevin", val + "");
                                            tv_ChildCareMorningPresent.setText(val+"");
                                        }

                                        setMorningAbsentForEachTeam(attendancePunchingDetails.getRoleTeam());
                                    } else {
                                        if (teamsAndEveningPresent.containsKey(attendancePunchingDetails.getRoleTeam())) {
                                            int val = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(), val + 1);
                                            val = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            tv_ChildCareEveningPresent.setText(val+"");
                                        } else {
                                            teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(), 1);
                                            int val = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            Log.d("kevin", val + "");
                                            tv_ChildCareEveningPresent.setText(val+"");
                                        }
                                        setEveningAbsentForEachTeam(attendancePunchingDetails.getRoleTeam());
                                    }
                                    break;

                                // CNS Vita counts every record with this exact spelling, in the
                                // same way as in the boss loader apart from the missing
                                // deduplication.
                                case "CNS Vita":
                                    tv_teamCNSVita.setText(attendancePunchingDetails.getRoleTeam());

                                    if (attendancePunchingDetails.getSession().equals("Morning")) {
                                        if (teamsAndMorningPresent.containsKey(attendancePunchingDetails.getRoleTeam())) {
                                            int val = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(), val + 1);
                                            val = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            tv_CNSVitaMorningPresent.setText(val+"");
                                        } else {
                                            Log.d("kevin","else morning");
                                            teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(), 1);
                                            int val = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            Log.d("kevin", val + "");
                                            tv_CNSVitaMorningPresent.setText(val+"");
                                        }

                                        setMorningAbsentForEachTeam(attendancePunchingDetails.getRoleTeam());
                                    } else {
                                        if (teamsAndEveningPresent.containsKey(attendancePunchingDetails.getRoleTeam())) {
                                            int val = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(), val + 1);
                                            val = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            tv_CNSVitaEveningPresent.setText(val+"");
                                        } else {
                                            teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(), 1);
                                            int val = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            Log.d("kevin", val + "");
                                            tv_CNSVitaEveningPresent.setText(val+"");
                                        }

                                        setEveningAbsentForEachTeam(attendancePunchingDetails.getRoleTeam());
                                    }


                                    break;

                            }
                        }
                        //we have got all morning present and evening present of all teams for a particular date

                }else{
                    Log.d("pillow","doesn't exist");
                }
                // Hidden once the loop ends, or at once when the node is missing.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // A failed read hides the bar and shows the Retry snackbar, and nothing is
                // counted.
                progressBar.setVisibility(View.GONE);
                showIndefiniteSnackBarForDatabaseError("CP marking not fetched due to uncertain/network error.");
            }
        });

    }

// Fills in the per-team employee totals and the morning and evening absent counts,
// then schedules the per-team percentage update.
    public void setTotalNoOfEmployeesForEachTeam(String teamName) {
        // Writes the Active count just read into the matching total cell. The key is the team's
        // child key in "AllTeamsActiveAndVacantTotal", matched exactly. A key with no case changes
        // no cell, though the caller has already added its count to totalEmployeesNationally.
        switch(teamName) {
            case "CNS Focus":
                tv_teamCNSFocusTotalEmployees.setText(latestCountForTotalEmployees+"");
                break;

            case "CNS Main":
                tv_teamCNSMainTotalEmployees.setText(latestCountForTotalEmployees+"");
                break;

            case "CNS Vita":
                tv_teamCNSVitaTotalEmployees.setText(latestCountForTotalEmployees+"");
                break;

            // The "CNS Combined" key has its own total, which the combined row's absent and
            // percentage figures use.
            case "CNS Combined":
                tv_teamCNSCombinedTotalEmployees.setText(latestCountForTotalEmployees+"");
                break;

            case "CNS Special":
                tv_teamCNSSpecialTotalEmployees.setText(latestCountForTotalEmployees+"");
                break;

            case "Child Care":
                tv_teamChildCareTotalEmployees.setText(latestCountForTotalEmployees+"");
                break;

            case "Cardio Metabolic":
                tv_teamCardioTotalEmployees.setText(latestCountForTotalEmployees+"");
                break;

            case "Bone Care":
                tv_teamBoneCareTotalEmployees.setText(latestCountForTotalEmployees+"");
                break;

            case "Family Health Care":
                tv_teamFamilyHealthCareTotalEmployees.setText(latestCountForTotalEmployees+"");
                break;

            case "Gut & Brain Care":
                tv_teamGutBrainTotalEmployees.setText(latestCountForTotalEmployees+"");
                break;

            case "Reproductive":
                tv_teamReproductiveTotalEmployees.setText(latestCountForTotalEmployees+"");
                break;
        }
    }


    public void setMorningAbsentForEachTeam(String teamName) {
        // Morning absent is the total cell's integer minus the team's map count. For example, a
        // total of "12" and a present count of 5 give "7". Nothing clamps the result, so a present
        // count above the total shows a negative number such as "-1".
        switch(teamName) {
            case "CNS Focus":
               // The map must already hold this key, since a null Integer cannot be unboxed in the
               // subtraction.
               int morningAbsentCNSFocus = Integer.parseInt(tv_teamCNSFocusTotalEmployees.getText().toString())
                        - teamsAndMorningPresent.get(teamName);
               tv_CNSFocusMorningAbsent.setText(morningAbsentCNSFocus+"");
                break;

            case "CNS Main":
                int morningAbsentCNSMain = Integer.parseInt(tv_teamCNSMainTotalEmployees.getText().toString())
                        - teamsAndMorningPresent.get(teamName);
                tv_CNSMainMorningAbsent.setText(morningAbsentCNSMain+"");
                break;

            case "CNS Vita":
                int morningAbsentCNSVita = Integer.parseInt(tv_teamCNSVitaTotalEmployees.getText().toString())
                        - teamsAndMorningPresent.get(teamName);
                tv_CNSVitaMorningAbsent.setText(morningAbsentCNSVita+"");
                break;

            // The combined row subtracts the count gathered from combined IDs under CNS Special,
            // CNS Main and CNS Focus from its own total.
            case "CNS Combined":
                int morningAbsentCNSCombined = Integer.parseInt(tv_teamCNSCombinedTotalEmployees.getText().toString())
                        - teamsAndMorningPresent.get(teamName);
                tv_CNSCombinedMorningAbsent.setText(morningAbsentCNSCombined+"");
                break;

            case "CNS Special":
                int morningAbsentCNSSpecial = Integer.parseInt(tv_teamCNSSpecialTotalEmployees.getText().toString())
                        - teamsAndMorningPresent.get(teamName);
                tv_CNSSpecialMorningAbsent.setText(morningAbsentCNSSpecial+"");
                break;

            case "Child Care":
                int morningAbsentChildCare = Integer.parseInt(tv_teamChildCareTotalEmployees.getText().toString())
                        - teamsAndMorningPresent.get(teamName);
                tv_ChildCareMorningAbsent.setText(morningAbsentChildCare+"");
                break;

            case "Cardio Metabolic":
                int morningAbsentCardio = Integer.parseInt(tv_teamCardioTotalEmployees.getText().toString())
                        - teamsAndMorningPresent.get(teamName);
                tv_CardioMorningAbsent.setText(morningAbsentCardio+"");
                break;

            case "Bone Care":
                int morningAbsentBoneCare = Integer.parseInt(tv_teamBoneCareTotalEmployees.getText().toString())
                        - teamsAndMorningPresent.get(teamName);
                tv_BoneCareMorningAbsent.setText(morningAbsentBoneCare+"");
                break;

            case "Family Health Care":
                int morningAbsentFamilyHealthCare = Integer.parseInt(tv_teamFamilyHealthCareTotalEmployees.getText().toString())
                        - teamsAndMorningPresent.get(teamName);
                tv_FamilyHealthCareMorningAbsent.setText(morningAbsentFamilyHealthCare+"");
                break;

            case "Gut & Brain Care":
                int morningAbsentGutBrain = Integer.parseInt(tv_teamGutBrainTotalEmployees.getText().toString())
                        - teamsAndMorningPresent.get(teamName);
                tv_GutBrainMorningAbsent.setText(morningAbsentGutBrain+"");
                break;

            case "Reproductive":
                int morningAbsentReproductive = Integer.parseInt(tv_teamReproductiveTotalEmployees.getText().toString())
                        - teamsAndMorningPresent.get(teamName);
                tv_ReproductiveMorningAbsent.setText(morningAbsentReproductive+"");
                break;
        }
    }



    public void setEveningAbsentForEachTeam(String teamName) {
        // Evening counterpart of setMorningAbsentForEachTeam, reading teamsAndEveningPresent. For
        // example, a total of "10" and an evening present count of 7 give "3".
        switch(teamName) {
            case "CNS Focus":
                int EveningAbsentCNSFocus = Integer.parseInt(tv_teamCNSFocusTotalEmployees.getText().toString())
                        - teamsAndEveningPresent.get(teamName);
                tv_CNSFocusEveningAbsent.setText(EveningAbsentCNSFocus+"");
                break;

            case "CNS Main":
                int EveningAbsentCNSMain = Integer.parseInt(tv_teamCNSMainTotalEmployees.getText().toString())
                        - teamsAndEveningPresent.get(teamName);
                tv_CNSMainEveningAbsent.setText(EveningAbsentCNSMain+"");
                break;

            case "CNS Vita":
                int EveningAbsentCNSVita = Integer.parseInt(tv_teamCNSVitaTotalEmployees.getText().toString())
                        - teamsAndEveningPresent.get(teamName);
                tv_CNSVitaEveningAbsent.setText(EveningAbsentCNSVita+"");
                break;

            // Combined evening absent: a total of "6" and an evening present count of 4 give "2".
            case "CNS Combined":
                int EveningAbsentCNSCombined = Integer.parseInt(tv_teamCNSCombinedTotalEmployees.getText().toString())
                        - teamsAndEveningPresent.get(teamName);
                tv_CNSCombinedEveningAbsent.setText(EveningAbsentCNSCombined+"");
                break;

            case "CNS Special":
                int EveningAbsentCNSSpecial = Integer.parseInt(tv_teamCNSSpecialTotalEmployees.getText().toString())
                        - teamsAndEveningPresent.get(teamName);
                tv_CNSSpecialEveningAbsent.setText(EveningAbsentCNSSpecial+"");
                break;

            case "Child Care":
                int EveningAbsentChildCare = Integer.parseInt(tv_teamChildCareTotalEmployees.getText().toString())
                        - teamsAndEveningPresent.get(teamName);
                tv_ChildCareEveningAbsent.setText(EveningAbsentChildCare+"");
                break;

            case "Cardio Metabolic":
                int EveningAbsentCardio = Integer.parseInt(tv_teamCardioTotalEmployees.getText().toString())
                        - teamsAndEveningPresent.get(teamName);
                tv_CardioEveningAbsent.setText(EveningAbsentCardio+"");
                break;

            case "Bone Care":
                int EveningAbsentBoneCare = Integer.parseInt(tv_teamBoneCareTotalEmployees.getText().toString())
                        - teamsAndEveningPresent.get(teamName);
                tv_BoneCareEveningAbsent.setText(EveningAbsentBoneCare+"");
                break;

            case "Family Health Care":
                int EveningAbsentFamilyHealthCare = Integer.parseInt(tv_teamFamilyHealthCareTotalEmployees.getText().toString())
                        - teamsAndEveningPresent.get(teamName);
                tv_FamilyHealthCareEveningAbsent.setText(EveningAbsentFamilyHealthCare+"");
                break;

            case "Gut & Brain Care":
                int EveningAbsentGutBrain = Integer.parseInt(tv_teamGutBrainTotalEmployees.getText().toString())
                        - teamsAndEveningPresent.get(teamName);
                tv_GutBrainEveningAbsent.setText(EveningAbsentGutBrain+"");
                break;

            case "Reproductive":
                int EveningAbsentReproductive = Integer.parseInt(tv_teamReproductiveTotalEmployees.getText().toString())
                        - teamsAndEveningPresent.get(teamName);
                tv_ReproductiveEveningAbsent.setText(EveningAbsentReproductive+"");
                break;
        }
    }




    /**
     * Called first in each punch callback, before any record is counted. Each team whose morning
     * and evening present cells both read "0" gets its total copied into both absent cells, so a
     * team with no punches shows everyone absent. It then captures the ten team labels and starts
     * the three-second timer that computes every percentage.
     */
    public void setMorningAbsentAndEveningAbsentToTotalEmployeesIfNoAttendance() {

        // BoneCare
        if(tv_BoneCareMorningPresent.getText().toString().equals("0")) {
            // Both cells must read exactly "0". A team showing morning "0" and evening "2" keeps
            // its absent cells as they are.
            if(tv_BoneCareEveningPresent.getText().toString().equals("0")) {
                // Copies the total text as it stands, so both absent cells show the same figure as
                // the total cell, for example "10".
                tv_BoneCareMorningAbsent.setText(tv_teamBoneCareTotalEmployees.getText().toString());
                tv_BoneCareEveningAbsent.setText(tv_teamBoneCareTotalEmployees.getText().toString());
            }
        }

        // Cardio
        if(tv_CardioMorningPresent.getText().toString().equals("0")) {
            if(tv_CardioEveningPresent.getText().toString().equals("0")) {
                tv_CardioMorningAbsent.setText(tv_teamCardioTotalEmployees.getText().toString());
                tv_CardioEveningAbsent.setText(tv_teamCardioTotalEmployees.getText().toString());
            }
        }

        // ChildCare
        if(tv_ChildCareMorningPresent.getText().toString().equals("0")) {
            if(tv_ChildCareEveningPresent.getText().toString().equals("0")) {
                tv_ChildCareMorningAbsent.setText(tv_teamChildCareTotalEmployees.getText().toString());
                tv_ChildCareEveningAbsent.setText(tv_teamChildCareTotalEmployees.getText().toString());
            }
        }

        // CNS Combined
        if(tv_CNSCombinedMorningPresent.getText().toString().equals("0")) {
            // The combined row gets the same treatment from its own total cell.
            if(tv_CNSCombinedEveningPresent.getText().toString().equals("0")) {
                tv_CNSCombinedMorningAbsent.setText(tv_teamCNSCombinedTotalEmployees.getText().toString());
                tv_CNSCombinedEveningAbsent.setText(tv_teamCNSCombinedTotalEmployees.getText().toString());
            }
        }

        // CNS Focus
        if(tv_CNSFocusMorningPresent.getText().toString().equals("0")) {
            if(tv_CNSFocusEveningPresent.getText().toString().equals("0")) {
                tv_CNSFocusMorningAbsent.setText(tv_teamCNSFocusTotalEmployees.getText().toString());
                tv_CNSFocusEveningAbsent.setText(tv_teamCNSFocusTotalEmployees.getText().toString());
            }
        }

        // CNS Main
        if(tv_CNSMainMorningPresent.getText().toString().equals("0")) {
            if(tv_CNSMainEveningPresent.getText().toString().equals("0")) {
                tv_CNSMainMorningAbsent.setText(tv_teamCNSMainTotalEmployees.getText().toString());
                tv_CNSMainEveningAbsent.setText(tv_teamCNSMainTotalEmployees.getText().toString());
            }
        }

        // CNS Special
        if(tv_CNSSpecialMorningPresent.getText().toString().equals("0")) {
            if(tv_CNSSpecialEveningPresent.getText().toString().equals("0")) {
                tv_CNSSpecialMorningAbsent.setText(tv_teamCNSSpecialTotalEmployees.getText().toString());
                tv_CNSSpecialEveningAbsent.setText(tv_teamCNSSpecialTotalEmployees.getText().toString());
            }
        }

        // CNS Vita
        if(tv_CNSVitaMorningPresent.getText().toString().equals("0")) {
            if(tv_CNSVitaEveningPresent.getText().toString().equals("0")) {
                tv_CNSVitaMorningAbsent.setText(tv_teamCNSVitaTotalEmployees.getText().toString());
                tv_CNSVitaEveningAbsent.setText(tv_teamCNSVitaTotalEmployees.getText().toString());
            }
        }

        // Family Health Care
        if(tv_FamilyHealthCareMorningPresent.getText().toString().equals("0")) {
            if(tv_FamilyHealthCareEveningPresent.getText().toString().equals("0")) {
                tv_FamilyHealthCareMorningAbsent.setText(tv_teamFamilyHealthCareTotalEmployees.getText().toString());
                tv_FamilyHealthCareEveningAbsent.setText(tv_teamFamilyHealthCareTotalEmployees.getText().toString());
            }
        }

        // Gut & Brain
        if(tv_GutBrainMorningPresent.getText().toString().equals("0")) {
            if(tv_GutBrainEveningPresent.getText().toString().equals("0")) {
                tv_GutBrainMorningAbsent.setText(tv_teamGutBrainTotalEmployees.getText().toString());
                tv_GutBrainEveningAbsent.setText(tv_teamGutBrainTotalEmployees.getText().toString());
            }
        }

        // Reproductive
        if(tv_ReproductiveMorningPresent.getText().toString().equals("0")) {
            if(tv_ReproductiveEveningPresent.getText().toString().equals("0")) {
                tv_ReproductiveMorningAbsent.setText(tv_teamReproductiveTotalEmployees.getText().toString());
                tv_ReproductiveEveningAbsent.setText(tv_teamReproductiveTotalEmployees.getText().toString());
            }
        }


        // The labels are read here, before the punch loop rewrites them with record spellings, so
        // the captured names are the label texts as they stand at this point. Each name is later
        // passed to setCPPercentageForEachTeam, where only exact case matches compute a team
        // percentage.
        ArrayList<String> teamNames = new ArrayList<>();
        teamNames.add(tv_teamBoneCare.getText().toString());
        teamNames.add(tv_teamCardio.getText().toString());
        teamNames.add(tv_teamCNSFocus.getText().toString());
        teamNames.add(tv_teamCNSMain.getText().toString());
        teamNames.add(tv_teamCNSSpecial.getText().toString());
        teamNames.add(tv_teamCNSVita.getText().toString());
        teamNames.add(tv_teamChildCare.getText().toString());
        teamNames.add(tv_teamFamilyHealthCare.getText().toString());
        teamNames.add(tv_teamGutBrain.getText().toString());
        teamNames.add(tv_teamReproductive.getText().toString());

        // Update the percentages once, after three seconds
        countDownTimer = new CountDownTimer(3000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // Each name drives setCPPercentageForEachTeam, which then runs the national
                // percentage, totals row, short labels and combined row. With ten names, that
                // chain runs ten times, and the last pass leaves the final figures.
                for(int i=0;i<teamNames.size();i++) {
                    setCPPercentageForEachTeam(teamNames.get(i));
                }
            }
        }.start();


    }

/**
 * Boss view of the day's CP table: one row per team with morning and evening present and absent
 * counts, total employees and CP percentage, plus a CNS Combined row and a national totals row.
 * The TextViews are both the display and the only store of these counts, so the calculations parse
 * them back out.
 */
    // CP percentage = (morning present + evening present) / (employees * 2), since every employee punches twice a day
    public void setCPPercentageForEachTeam(String teamKey){
        // Formats with up to two decimals and no trailing zeros: 75.0 becomes "75", 87.5 becomes
        // "87.5", and 66.666... becomes "66.67".
        DecimalFormat decimalFormat = new DecimalFormat("#.##");

        // The key must match exactly. A name such as "CNS-M" or "BONE CARE" matches no case and
        // leaves every team cell unchanged, but the national chain below still runs. CNS Combined
        // has no case here, because addToCNSCombinedDataTableRow computes its percentage.
        switch (teamKey){
            case "Bone Care":{
                Log.d("kite", tv_BoneCareMorningPresent.getText().toString());
                // Bone Care example: a morning count of "8" plus an evening count of "7" gives 15.
                int totalPresentCountOfTeam = Integer.parseInt(tv_BoneCareMorningPresent.getText().toString())+Integer.parseInt(tv_BoneCareEveningPresent.getText().toString());
                Log.d("kite", totalPresentCountOfTeam + "");
                int totalEmployeesOfTeam = Integer.parseInt(tv_teamBoneCareTotalEmployees.getText().toString());
                Log.d("kite", totalEmployeesOfTeam + "");
                // Casting before dividing keeps the fraction: 15 / 20 is 0.75, times 100 gives 75,
                // shown as "75", where integer division would give 0. With a total of 0, the
                // double division yields NaN or Infinity instead of throwing.
                double CPPercentage = ((double) totalPresentCountOfTeam / (double) (totalEmployeesOfTeam * 2)) * 100;
                tv_BoneCareCPPercentage.setText(decimalFormat.format(CPPercentage) + "");
                break;
            }
            case "Gut & Brain Care":{
                // Gut & Brain example: 3 + 2 = 5 over 4 employees is 5 / 8 = 0.625, shown as
                // "62.5".
                int totalPresentCountOfTeam = Integer.parseInt(tv_GutBrainMorningPresent.getText().toString())+Integer.parseInt(tv_GutBrainEveningPresent.getText().toString());
                int totalEmployeesOfTeam = Integer.parseInt(tv_teamGutBrainTotalEmployees.getText().toString());
                double CPPercentage = ((double) totalPresentCountOfTeam / (double) (totalEmployeesOfTeam * 2)) * 100;
                Log.d("checkers", "here in gut and brain care");
                tv_GutBrainCPPercentage.setText(decimalFormat.format(CPPercentage) + "");
                break;
            }
            case "Child Care":{
                // Child Care example: 4 + 3 = 7 over 5 employees is 7 / 10, shown as "70".
                int totalPresentCountOfTeam = Integer.parseInt(tv_ChildCareMorningPresent.getText().toString())+Integer.parseInt(tv_ChildCareEveningPresent.getText().toString());
                int totalEmployeesOfTeam = Integer.parseInt(tv_teamChildCareTotalEmployees.getText().toString());
                double CPPercentage = ((double) totalPresentCountOfTeam / (double) (totalEmployeesOfTeam * 2)) * 100;
                tv_ChildCareCPPercentage.setText(decimalFormat.format(CPPercentage) + "");
                break;
            }
            case "Cardio Metabolic":{
                // Cardio example: 9 + 9 = 18 over 12 employees is 18 / 24, shown as "75".
                int totalPresentCountOfTeam = Integer.parseInt(tv_CardioMorningPresent.getText().toString())+Integer.parseInt(tv_CardioEveningPresent.getText().toString());
                int totalEmployeesOfTeam = Integer.parseInt(tv_teamCardioTotalEmployees.getText().toString());
                double CPPercentage = ((double) totalPresentCountOfTeam / (double) (totalEmployeesOfTeam * 2)) * 100;
                tv_CardioCPPercentage.setText(decimalFormat.format(CPPercentage) + "");
                break;
            }
            case "Reproductive":{
                // Reproductive example: 5 + 4 = 9 over 6 employees is 9 / 12, shown as "75".
                int totalPresentCountOfTeam = Integer.parseInt(tv_ReproductiveMorningPresent.getText().toString())+Integer.parseInt(tv_ReproductiveEveningPresent.getText().toString());
                int totalEmployeesOfTeam = Integer.parseInt(tv_teamReproductiveTotalEmployees.getText().toString());
                double CPPercentage = ((double) totalPresentCountOfTeam / (double) (totalEmployeesOfTeam * 2)) * 100;
                tv_ReproductiveCPPercentage.setText(decimalFormat.format(CPPercentage) + "");
                break;
            }
            case "Family Health Care":{
                // Family Health Care example: 11 + 10 = 21 over 12 employees is 21 / 24 = 0.875,
                // shown as "87.5".
                int totalPresentCountOfTeam = Integer.parseInt(tv_FamilyHealthCareMorningPresent.getText().toString())+Integer.parseInt(tv_FamilyHealthCareEveningPresent.getText().toString());
                int totalEmployeesOfTeam = Integer.parseInt(tv_teamFamilyHealthCareTotalEmployees.getText().toString());
                double CPPercentage = ((double) totalPresentCountOfTeam / (double) (totalEmployeesOfTeam * 2)) * 100;
                Log.d("checkers","here in FHC");
                tv_FamilyHealthCareCPPercentage.setText(decimalFormat.format(CPPercentage) + "");
                break;
            }
            case "CNS Main":{
                // CNS Main example: 2 + 1 over 3 employees is 3 / 6, shown as "50".
                int totalPresentCountOfTeam = Integer.parseInt(tv_CNSMainMorningPresent.getText().toString())+Integer.parseInt(tv_CNSMainEveningPresent.getText().toString());
                int totalEmployeesOfTeam = Integer.parseInt(tv_teamCNSMainTotalEmployees.getText().toString());
                double CPPercentage = ((double) totalPresentCountOfTeam / (double) (totalEmployeesOfTeam * 2)) * 100;
                tv_CNSMainCPPercentage.setText(decimalFormat.format(CPPercentage) + "");
                break;
            }
            case "CNS Focus":{
                // CNS Focus example: 7 + 6 = 13 over 9 employees is 13 / 18 = 0.7222..., shown as
                // "72.22".
                int totalPresentCountOfTeam = Integer.parseInt(tv_CNSFocusMorningPresent.getText().toString())+Integer.parseInt(tv_CNSFocusEveningPresent.getText().toString());
                int totalEmployeesOfTeam = Integer.parseInt(tv_teamCNSFocusTotalEmployees.getText().toString());
                double CPPercentage = ((double) totalPresentCountOfTeam / (double) (totalEmployeesOfTeam * 2)) * 100;
                tv_CNSFocusCPPercentage.setText(decimalFormat.format(CPPercentage) + "");
                break;
            }
            case "CNS Special":{
                // CNS Special example: 1 + 0 over 3 employees is 1 / 6 = 0.1666..., shown as
                // "16.67".
                int totalPresentCountOfTeam = Integer.parseInt(tv_CNSSpecialMorningPresent.getText().toString())+Integer.parseInt(tv_CNSSpecialEveningPresent.getText().toString());
                int totalEmployeesOfTeam = Integer.parseInt(tv_teamCNSSpecialTotalEmployees.getText().toString());
                double CPPercentage = ((double) totalPresentCountOfTeam / (double) (totalEmployeesOfTeam * 2)) * 100;
                tv_CNSSpecialCPPercentage.setText(decimalFormat.format(CPPercentage) + "");
                break;
            }
            case "CNS Vita":{
                // CNS Vita example: 5 + 5 over 5 employees is 10 / 10, shown as "100".
                int totalPresentCountOfTeam = Integer.parseInt(tv_CNSVitaMorningPresent.getText().toString())+Integer.parseInt(tv_CNSVitaEveningPresent.getText().toString());
                int totalEmployeesOfTeam = Integer.parseInt(tv_teamCNSVitaTotalEmployees.getText().toString());
                double CPPercentage = ((double) totalPresentCountOfTeam / (double) (totalEmployeesOfTeam * 2)) * 100;
                tv_CNSVitaCPPercentage.setText(decimalFormat.format(CPPercentage) + "");
                break;
            }

        }
        // Runs after every key, matched or not, so the national figure and the rows after it are
        // recomputed for each of the ten names.
        setTotalNationalCPPercentage();

    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Entering and leaving use different FlipAnimation directions (UP and DOWN), and each lasts 800 ms.
        if (enter)
            return FlipAnimation.create(FlipAnimation.UP, enter, 800);
        else
            return FlipAnimation.create(FlipAnimation.DOWN, enter, 800);

    }

    /**
     * The numerator is read from the cells. The denominator comes from totalEmployeesNationally,
     * the sum of every Active count read by getTotalTeamCountForEveryTeam, including keys that
     * have no cell in this table.
     */
    public void setTotalNationalCPPercentage(){
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        int totalAttendanceCount = 0;
        // This sums the ten named teams and the CNS Combined row, as addToTotalDataTableRow does
        // in its present and absent totals.
        totalAttendanceCount=Integer.parseInt(tv_BoneCareMorningPresent.getText().toString())+Integer.parseInt(tv_BoneCareEveningPresent.getText().toString()) + Integer.parseInt(tv_CardioMorningPresent.getText().toString()) + Integer.parseInt(tv_CardioEveningPresent.getText().toString()) + Integer.parseInt(tv_ChildCareMorningPresent.getText().toString()) + Integer.parseInt(tv_ChildCareEveningPresent.getText().toString()) +
                Integer.parseInt(tv_CNSFocusMorningPresent.getText().toString()) + Integer.parseInt(tv_CNSFocusEveningPresent.getText().toString()) + Integer.parseInt(tv_CNSMainMorningPresent.getText().toString())+ Integer.parseInt(tv_CNSMainEveningPresent.getText().toString()) + Integer.parseInt(tv_CNSSpecialMorningPresent.getText().toString())+ Integer.parseInt(tv_CNSSpecialEveningPresent.getText().toString()) +
                Integer.parseInt(tv_CNSVitaMorningPresent.getText().toString()) + Integer.parseInt(tv_CNSVitaEveningPresent.getText().toString()) + Integer.parseInt(tv_FamilyHealthCareMorningPresent.getText().toString()) + Integer.parseInt(tv_FamilyHealthCareEveningPresent.getText().toString()) +
                Integer.parseInt(tv_GutBrainMorningPresent.getText().toString())+ Integer.parseInt(tv_GutBrainEveningPresent.getText().toString()) + Integer.parseInt(tv_ReproductiveMorningPresent.getText().toString())+ Integer.parseInt(tv_ReproductiveEveningPresent.getText().toString()) +
                Integer.parseInt(tv_CNSCombinedMorningPresent.getText().toString()) + Integer.parseInt(tv_CNSCombinedEveningPresent.getText().toString());

        Log.d("cup","total employees nationally: "+totalEmployeesNationally);
        Log.d("cup","total attendance count: "+totalAttendanceCount);
        // stored as a ratio; shown as a percentage
        nationalPercentage = (double) totalAttendanceCount / (double) (totalEmployeesNationally*2);
        // Example: 60 punches and 40 employees give 60 / 80 = 0.75, stored as 0.75 and formatted
        // as "75". With totalEmployeesNationally at 0, the double division gives NaN or Infinity.
        nationalPercentageInString = decimalFormat.format(nationalPercentage * 100);

        // Writes the same formatted figure, with a text prefix, to the heading cell.
        tv_totalCPPercentage.setText("Total CP Percentage: " + decimalFormat.format(nationalPercentage * 100));
        // Must follow the assignment above, because the totals row copies
        // nationalPercentageInString.
        addToTotalDataTableRow();

    }

    /**
     * Fills the all-teams row from the per-team cells and totalEmployeesNationally, then renames
     * the labels and redoes the combined row.
     */
    public void addToTotalDataTableRow(){
        int totalNoOfMorningPresent,totalNoOfEveningPresent,totalNoOfMorningAbsent,totalNoOfEveningAbsent,totalNoOfEmployees;
        // The employee total comes from the Active counts, not from a sum of the total cells, so a
        // team key without a cell still adds here.
        totalNoOfEmployees=totalEmployeesNationally;
        tv_allTotalEmployees.setText(totalNoOfEmployees+"");

        // Sums eleven morning present cells, CNS Combined included. For example, present counts of
        // 8, 9 and 4 with zeros elsewhere give "21".
        totalNoOfMorningPresent = Integer.parseInt(tv_BoneCareMorningPresent.getText().toString())+Integer.parseInt(tv_CardioMorningPresent.getText().toString()) +Integer.parseInt(tv_ChildCareMorningPresent.getText().toString()) +Integer.parseInt(tv_CNSFocusMorningPresent.getText().toString())+
                Integer.parseInt(tv_CNSMainMorningPresent.getText().toString()) +Integer.parseInt(tv_CNSSpecialMorningPresent.getText().toString()) +Integer.parseInt(tv_CNSVitaMorningPresent.getText().toString()) +
                Integer.parseInt(tv_FamilyHealthCareMorningPresent.getText().toString()) +Integer.parseInt(tv_GutBrainMorningPresent.getText().toString()) +Integer.parseInt(tv_ReproductiveMorningPresent.getText().toString()) +Integer.parseInt(tv_CNSCombinedMorningPresent.getText().toString());
        tv_allMorningPresent.setText(totalNoOfMorningPresent+"");

        // The absent cells hold what the absent methods or the no-attendance pass wrote, or their
        // layout text for a team neither touched. Each must parse as an integer.
        totalNoOfMorningAbsent = Integer.parseInt(tv_BoneCareMorningAbsent.getText().toString())+Integer.parseInt(tv_CardioMorningAbsent.getText().toString()) +Integer.parseInt(tv_ChildCareMorningAbsent.getText().toString()) +Integer.parseInt(tv_CNSFocusMorningAbsent.getText().toString())+
                Integer.parseInt(tv_CNSMainMorningAbsent.getText().toString()) +Integer.parseInt(tv_CNSSpecialMorningAbsent.getText().toString()) +Integer.parseInt(tv_CNSVitaMorningAbsent.getText().toString()) +
                Integer.parseInt(tv_FamilyHealthCareMorningAbsent.getText().toString()) +Integer.parseInt(tv_GutBrainMorningAbsent.getText().toString()) +Integer.parseInt(tv_ReproductiveMorningAbsent.getText().toString()) +Integer.parseInt(tv_CNSCombinedMorningAbsent.getText().toString());
        tv_allMorningAbsent.setText(totalNoOfMorningAbsent+"");

        // Eleven evening present cells are summed the same way, so the row's present figures match
        // the counts used in the national percentage.
        totalNoOfEveningPresent = Integer.parseInt(tv_BoneCareEveningPresent.getText().toString())+Integer.parseInt(tv_CardioEveningPresent.getText().toString()) +Integer.parseInt(tv_ChildCareEveningPresent.getText().toString()) +Integer.parseInt(tv_CNSFocusEveningPresent.getText().toString())+
                Integer.parseInt(tv_CNSMainEveningPresent.getText().toString()) +Integer.parseInt(tv_CNSSpecialEveningPresent.getText().toString()) +Integer.parseInt(tv_CNSVitaEveningPresent.getText().toString()) +
                Integer.parseInt(tv_FamilyHealthCareEveningPresent.getText().toString()) +Integer.parseInt(tv_GutBrainEveningPresent.getText().toString()) +Integer.parseInt(tv_ReproductiveEveningPresent.getText().toString()) +Integer.parseInt(tv_CNSCombinedEveningPresent.getText().toString());
        tv_allEveningPresent.setText(totalNoOfEveningPresent+"");

        // Evening absent cells are summed as they stand, including any negative figure from a team
        // whose present count exceeds its total.
        totalNoOfEveningAbsent = Integer.parseInt(tv_BoneCareEveningAbsent.getText().toString())+Integer.parseInt(tv_CardioEveningAbsent.getText().toString()) +Integer.parseInt(tv_ChildCareEveningAbsent.getText().toString()) +Integer.parseInt(tv_CNSFocusEveningAbsent.getText().toString())+
                Integer.parseInt(tv_CNSMainEveningAbsent.getText().toString()) +Integer.parseInt(tv_CNSSpecialEveningAbsent.getText().toString()) +Integer.parseInt(tv_CNSVitaEveningAbsent.getText().toString()) +
                Integer.parseInt(tv_FamilyHealthCareEveningAbsent.getText().toString()) +Integer.parseInt(tv_GutBrainEveningAbsent.getText().toString()) +Integer.parseInt(tv_ReproductiveEveningAbsent.getText().toString()) +Integer.parseInt(tv_CNSCombinedEveningAbsent.getText().toString());
        tv_allEveningAbsent.setText(totalNoOfEveningAbsent+"");

        // Copies the national figure without the heading's prefix.
        tv_allCPPercentage.setText(nationalPercentageInString);

        // Runs after the sums and changes only labels. The team keys used by the timer were
        // captured earlier and are not affected.
        setTeamNamesAsPerYourChoice();

    }

    /**
     * Rebuilds the combined row from its own cells. Each integer is parsed and written back, which
     * turns text such as "05" into "5" and throws NumberFormatException if a cell does not hold an
     * integer.
     */
    public void addToCNSCombinedDataTableRow(){
        DecimalFormat decimalFormat = new DecimalFormat("#.##");

        int numberOfEmployeesForThisTeam = Integer.parseInt(tv_teamCNSCombinedTotalEmployees.getText().toString());
        tv_teamCNSCombinedTotalEmployees.setText(numberOfEmployeesForThisTeam+"");

        int morningPresentCount = Integer.parseInt(tv_CNSCombinedMorningPresent.getText().toString());
        tv_CNSCombinedMorningPresent.setText(morningPresentCount+"");

        int morningAbsentCount = Integer.parseInt(tv_CNSCombinedMorningAbsent.getText().toString());
        tv_CNSCombinedMorningAbsent.setText(morningAbsentCount+"");

        int eveningPresentCount = Integer.parseInt(tv_CNSCombinedEveningPresent.getText().toString());
        tv_CNSCombinedEveningPresent.setText(eveningPresentCount+"");

        int eveningAbsentCount = Integer.parseInt(tv_CNSCombinedEveningAbsent.getText().toString());
        tv_CNSCombinedEveningAbsent.setText(eveningAbsentCount+"");
        // Example: a total of "6", a morning count of "5" and an evening count of "4" give 9 / 12
        // = 0.75, shown as "75".
        double cpPercentage = ((double)(morningPresentCount + eveningPresentCount)/(double)(numberOfEmployeesForThisTeam*2))*100;

        tv_CNSCombinedCPPercentage.setText(decimalFormat.format(cpPercentage)+"");

    }

    /**
     * Replaces whatever spelling each label holds, such as "rpd" or "CNS SPECIAL", with a fixed
     * short label. After this, the labels no longer match any case of setCPPercentageForEachTeam.
     */
    public void setTeamNamesAsPerYourChoice(){
        tv_teamCNSMain.setText("CNS-M");
        tv_teamCNSFocus.setText("CNS-F");
        tv_teamCNSSpecial.setText("CNS-S");
        tv_teamBoneCare.setText("BHC");
        tv_teamGutBrain.setText("GnB");
        tv_teamChildCare.setText("CHC");
        tv_teamCardio.setText("CMB");
        tv_teamReproductive.setText("RPD");
        tv_teamFamilyHealthCare.setText("FHC");
        tv_teamCNSVita.setText("CNS-vita");
        // The combined row is redone last in each pass of the chain.
        addToCNSCombinedDataTableRow();

    }

    // sums the "Active" count of every team, then loads today's punches
    public void getTotalTeamCountForEveryTeam(){
        // Reads "AllTeamsActiveAndVacantTotal" once. Each child key names a team, and only that
        // team's "Active" child contributes.
        FirebaseDatabase.getInstance().getReference().child("AllTeamsActiveAndVacantTotal").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if(snapshot.exists()){
                    for(DataSnapshot teamDataSnapshot : snapshot.getChildren()){
                        for(DataSnapshot teamTypes : teamDataSnapshot.getChildren()){
                            // Objects.equals also handles a null key without throwing.
                            if(Objects.equals(teamTypes.getKey(), "Active")){
                                // Firebase returns the number as an object, and toString followed
                                // by parseInt turns 12 into 12. A null value throws through
                                // requireNonNull, and text such as "12.0" that is not a plain
                                // integer throws NumberFormatException.
                                latestCountForTotalEmployees = Integer.parseInt(Objects.requireNonNull(teamTypes.getValue()).toString());
                                // Keeps a running national total: Active counts of 12, 9 and 15
                                // add up to 36. onActivityCreated resets it to 0 before each load.
                                totalEmployeesNationally+=latestCountForTotalEmployees;
                                // Must follow the assignment above, since
                                // setTotalNoOfEmployeesForEachTeam reads
                                // latestCountForTotalEmployees.
                                setTotalNoOfEmployeesForEachTeam(Objects.requireNonNull(teamDataSnapshot.getKey()));
                            }
                        }
                    }
                    // Punches load only after every total is written, so the absent figures
                    // computed per record subtract from the loaded totals. When the node is
                    // missing, this read is never started.
                    getPunchedCPHistoryOfEveryTeamForTodayIfBossIsLoggedIn();
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // A failed read hides the bar. No snackbar is shown, and the punches are not read.
                progressBar.setVisibility(View.GONE);

            }
        });


    }

    public void getCNSCombinedIDs(){
        // Reads "CNS Combined IDs" once, and only the child keys matter.
        FirebaseDatabase.getInstance().getReference().child("CNS Combined IDs").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if(snapshot.exists()){
                    // Keys within one node are unique, so a single read adds no duplicate IDs.
                    for(DataSnapshot DS : snapshot.getChildren()){
                        // Only the child keys are kept and their values are ignored. The list is
                        // cleared in onActivityCreated before each load.
                        CNSCombinedIDS.add(DS.getKey());
                    }
                }
                // The team counts load whether or not the ID node exists; with an empty or missing
                // node every CNS punch counts under its own team.
                getTotalTeamCountForEveryTeam();
            }

            // On failure nothing further runs: the team counts and punches are not read, and the
            // progress bar stays visible.
            @Override
            public void onCancelled(DatabaseError error) {

            }
        });


    }

}
