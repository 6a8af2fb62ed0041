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

// Fragment that builds the daily attendance summary screen for a boss user.
public class DailyCPSummaryProperFormatForBossFragment extends Fragment {


    View view;
    Context mContext;
    ProgressBar progressBar;
    TableLayout tableLayout;

    /**
     * Each team uses the same group of views: a name, a total, morning present and absent, evening
     * present and absent, and a CP percentage.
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

    String nationalPercentageInString;

    double nationalPercentage;

    ImageButton addBtn, minusBtn;
    TextView qty, tv;
    int a;



    ArrayList<String> CNSCombinedIDS = new ArrayList<>();
    ArrayList<String> morningIDs = new ArrayList<>();
    ArrayList<String> eveningIDs = new ArrayList<>();

    /**
     * These running totals start at zero. They are not reset when the fragment's view is rebuilt,
     * because the instance is kept.
     */
    int totalEmployeesNationally = 0, morningCount = 0, eveningCount = 0;

    //HashMap for storing all Teams IDs and the total employees in each team.
    HashMap<String, Integer> teamsAndTotalEmployees = new HashMap<>();

    //HashMap for storing all Teams IDs and the total employees in each team PRESENT IN MORNING.
    HashMap<String, Integer> teamsAndMorningPresent = new HashMap<>();

    //HashMap for storing all Teams IDs and the total employees in each team PRESENT IN EVENING.
    HashMap<String, Integer> teamsAndEveningPresent = new HashMap<>();

    //HashMap for storing all Role IDs and their corresponding Morning presence status.
    HashMap<String, String> roleIDAndMorningPresence = new HashMap<>();

    //HashMap for storing all Role IDs and their corresponding Evening presence status.
    HashMap<String, String> roleIDAndEveningPresence = new HashMap<>();

    //ArrayList for storing all Role IDs present in the company database employees details.
    ArrayList<String> allRoleIDsInducted = new ArrayList<>();

    AttendancePunchingDetails attendancePunchingDetails = new AttendancePunchingDetails();

    CountDownTimer countDownTimer;

    Snackbar snackbar; // Will be using this for showing appropriate messages when refresh page method to be called.

    public View snackBarView;

    int latestCountForTotalEmployees;

    /**
     * This inflates the summary layout, binds every team's views and sets the toolbar title for
     * the chosen date. Loading starts afterwards in onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        view = inflater.inflate(R.layout.fragment_daily_c_p_summary_for_boss_proper_format, container, false);

        progressBar = view.findViewById(R.id.progressBar);

        tableLayout = view.findViewById(R.id.tableLayout);

        // Snackbars are anchored to the activity content view rather than to this fragment's view,
        // so they stay visible over the whole screen.
        snackBarView = requireActivity().findViewById(android.R.id.content); // Acquiring snackbarView for showing snackbars over the activity content.

        tv_totalCPPercentage = view.findViewById(R.id.tv_totalCPPercentage);

        tv_teamCNSCombinedTotalEmployees = view.findViewById(R.id.tv_CNSCombinedTotalEmployees);

        tv_CNSCombinedMorningPresent = view.findViewById(R.id.tv_CNSCombinedMorningPresent);

        tv_CNSCombinedMorningAbsent = view.findViewById(R.id.tv_CNSCombinedMorningAbsent);

        tv_CNSCombinedEveningPresent = view.findViewById(R.id.tv_CNSCombinedEveningPresent);

        tv_CNSCombinedEveningAbsent = view.findViewById(R.id.tv_CNSCombinedEveningAbsent);

        tv_CNSCombinedCPPercentage = view.findViewById(R.id.tv_CNSCombinedCPPercentage);

        tv_allTotalEmployees = view.findViewById(R.id.tv_allTotalEmployees);

        tv_allMorningPresent = view.findViewById(R.id.tv_allMorningPresent);

        tv_allMorningAbsent = view.findViewById(R.id.tv_allMorningAbsent);

        tv_allEveningPresent = view.findViewById(R.id.tv_allEveningPresent);

        tv_allEveningAbsent = view.findViewById(R.id.tv_allEveningAbsent);

        tv_allCPPercentage = view.findViewById(R.id.tv_allCPPercentage);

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

        // View IDs are looked up exactly as they are spelled in the layout, including
        // tv_CCNSVitaMorningAbsent. Renaming one here without renaming it in the layout makes
        // findViewById return null.
        tv_CNSVitaMorningAbsent = view.findViewById(R.id.tv_CCNSVitaMorningAbsent);

        tv_CNSVitaEveningPresent = view.findViewById(R.id.tv_CNSVitaEveningPresent);

        tv_CNSVitaEveningAbsent = view.findViewById(R.id.tv_CNSVitaEveningAbsent);

        tv_CNSVitaCPPercentage = view.findViewById(R.id.tv_CNSVitaCPPercentage);

        tv_teamFamilyHealthCare = view.findViewById(R.id.tv_teamFamilyHealthCare);

        tv_teamFamilyHealthCareTotalEmployees = view.findViewById(R.id.tv_FamilyHealthCareTotalEmployees);

        tv_FamilyHealthCareMorningPresent = view.findViewById(R.id.tv_FamilyHealthCareMorningPresent);

        tv_FamilyHealthCareMorningAbsent = view.findViewById(R.id.tv_FamilyHealthCareMorningAbsent);

        // This ID has "Carea" in it and must match the layout as written.
        tv_FamilyHealthCareEveningPresent = view.findViewById(R.id.tv_FamilyHealthCareaEveningPresent);

        tv_FamilyHealthCareEveningAbsent = view.findViewById(R.id.tv_FamilyHealthCareEveningAbsent);

        tv_FamilyHealthCareCPPercentage = view.findViewById(R.id.tv_FamilyHealthCareCPPercentage);

        tv_teamGutBrain = view.findViewById(R.id.tv_teamGutBrain);

        tv_teamGutBrainTotalEmployees = view.findViewById(R.id.tv_GutBrainTotalEmployees);

        tv_GutBrainMorningPresent = view.findViewById(R.id.tv_GutBrainMorningPresent);

        tv_GutBrainMorningAbsent = view.findViewById(R.id.tv_GutBrainMorningAbsent);

        // This ID has "Braina" in it and must match the layout as written.
        tv_GutBrainEveningPresent = view.findViewById(R.id.tv_GutBrainaEveningPresent);

        tv_GutBrainEveningAbsent = view.findViewById(R.id.tv_GutBrainEveningAbsent);

        tv_GutBrainCPPercentage = view.findViewById(R.id.tv_GutBrainCPPercentage);

        // This label is set in code, so it replaces whatever text the layout gives this team.
        tv_teamGutBrain.setText("Gut & Brain Care");

        tv_teamReproductive = view.findViewById(R.id.tv_teamReproductive);

        tv_teamReproductiveTotalEmployees = view.findViewById(R.id.tv_ReproductiveTotalEmployees);

        tv_ReproductiveMorningPresent = view.findViewById(R.id.tv_ReproductiveMorningPresent);

        tv_ReproductiveMorningAbsent = view.findViewById(R.id.tv_ReproductiveMorningAbsent);

        tv_ReproductiveEveningPresent = view.findViewById(R.id.tv_ReproductiveEveningPresent);

        tv_ReproductiveEveningAbsent = view.findViewById(R.id.tv_ReproductiveEveningAbsent);

        tv_ReproductiveCPPercentage = view.findViewById(R.id.tv_ReproductiveCPPercentage);

        snackBarView = requireActivity().findViewById(android.R.id.content);

        // The title reads the static date held by AllCPDatesForManagementAdapter when the view is
        // built. A refresh rebuilds the title from whatever that field holds then.
        MainDashboardActivity.toolbar.setTitle("Summary For " + AllCPDatesForManagementAdapter.date);

        // mContext is already set here because onAttach runs before onCreateView.
        MainDashboardActivity.toolbar.setTitleTextAppearance(mContext, R.style.Toolbar_TitleTextNormal);


        return view;


    }

    @Override
    public void onDetach() {
        // Fragment teardown runs onDestroyView, then onDestroy, then onDetach. This override is
        // the last of them, so the filter icon must be hidden before mContext is cleared on the
        // next lines.
        super.onDetach();
        ((MainDashboardActivity) mContext).iv_filterMenu.setVisibility(View.GONE);
        // Clearing the context here keeps the fragment from holding the activity once it is
        // detached. Nothing after this point may read mContext.
        mContext = null;
        Log.d("player", "onDetach");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((MainDashboardActivity) mContext).iv_filterMenu.setVisibility(View.GONE);
        Log.d("player", "onDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((MainDashboardActivity) mContext).iv_filterMenu.setVisibility(View.GONE);
        // This reverses the Toolbar_TitleTextNormal style applied in onCreateView, so other
        // screens get the default title style back. A refresh sets it again when the view is
        // recreated.
        MainDashboardActivity.toolbar.setTitleTextAppearance(mContext, R.style.Toolbar_TitleText);
        Log.d("player", "onDestroyView");
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host context is kept for the network check, the toolbar style calls and the
        // MainDashboardActivity casts during teardown.
        mContext = context;
    }

    public void showIndefiniteSnackBarForNoInternetConnection(String message) {
        // LENGTH_INDEFINITE keeps the message on screen until it is dismissed or Retry is tapped.
        // Retry rebuilds this fragment's view. The lambda parameter shadows the view field.
        snackbar = Snackbar.make(snackBarView, message, Snackbar.LENGTH_INDEFINITE).setAction("Retry", view -> refreshCurrentFragment());
        snackbar.show();
    }

    /**
     * This runs after onCreateView, so progressBar and snackBarView are already bound when loading
     * or the snackbar needs them.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Data loading starts only when a network connection is present. Otherwise an indefinite
        // snackbar offers a retry.
        if (CheckNetworkConnection.isNetworkConnected(mContext)) {

            progressBar.setVisibility(View.VISIBLE);
            // The bar is made visible and given a minimal progress value before loading begins.
            progressBar.setProgress(1);

                    //Calling appropriate method if role type is boss.
                    if(MainDashboardActivity.roleType.equals("BOSS")) {

                    // roleType must be non-null, because equals is called on it directly. Only the
                    // "BOSS" value starts loading the CNS combined IDs here.
                    getCNSCombinedIDs();
                } else if(MainDashboardActivity.roleType.equals("MARKETING MANAGER")) {

                        }

                    } else {

                        showIndefiniteSnackBarForNoInternetConnection("No internet connection. Please try again.");
                    }


                };

    public void showIndefiniteSnackBarForDatabaseError(String message) {
        // This shows the same indefinite snackbar with a Retry action, used here for database
        // error messages.
        snackbar = Snackbar.make(snackBarView, message, Snackbar.LENGTH_INDEFINITE).setAction("Retry", view -> refreshCurrentFragment());
        snackbar.show();
    }

                    /*
         here I am detaching and re attaching the current fragment to refresh the view
         */
    public void refreshCurrentFragment() {
        // Detaching and attaching in one transaction keeps this fragment instance but tears down
        // and rebuilds its view. onDestroyView, onCreateView and onActivityCreated run again,
        // while fields such as the counters, lists and maps keep the values they already hold.
        getParentFragmentManager().beginTransaction().detach(this).attach(this).commit();
    }

}
