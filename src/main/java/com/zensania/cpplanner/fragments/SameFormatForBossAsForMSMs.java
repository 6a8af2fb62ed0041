/*
 * Builds one day's attendance summary for a chosen team, or for all teams, by chaining
 * single-value Firebase reads and then counting who reported in the morning and evening sessions.
 * A spinner selection starts the chain. Active member IDs are read first, then the punched
 * sessions for the date held in AllCPDatesForManagementAdapter.date, then the approved requests by
 * category. After that, the reported, unreported, vacant, travelling and unapproved-leave figures
 * are derived in a fixed sequence of calls. Every step shares the fragment's list and map fields,
 * so each new selection clears them and raises loadGeneration, and callbacks from an earlier
 * selection then return without writing. Tapping a count label swaps the summary for a searchable
 * list of the entries behind that count, and tapping the list header swaps back.
 */
package com.zensania.cpplanner.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.zensania.cpplanner.R;
import com.zensania.cpplanner.activities.MainDashboardActivity;
import com.zensania.cpplanner.adapters.AllCPDatesForManagementAdapter;
import com.zensania.cpplanner.classes.ApprovalInformationToRelevantManager;
import com.zensania.cpplanner.classes.AttendancePunchingDetails;
import com.zensania.cpplanner.classes.CheckNetworkConnection;
import com.zensania.cpplanner.classes.TeamsAndTheirActiveRoleIDsAndNames;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.labo.kaji.fragmentanimations.FlipAnimation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Objects;

/**
 * Firebase delivers these listener callbacks on the main thread, so the shared lists are changed
 * without locking. Correctness depends instead on the strict call order of the chain and on
 * loadGeneration discarding stale results. Every list entry is a hyphen-joined string, and the
 * text before its first hyphen is the role ID. Several methods split on that first hyphen to
 * compare people across lists.
 */
public class SameFormatForBossAsForMSMs extends Fragment {

    Snackbar snackbar;
    Context mContext;
    View view, snackBarView;
    ProgressBar progressBar;
    EditText et_searchInListView;
    ListView listViewOfApprovedCPRequest;
    ScrollView summaryView; //scrollView
    ConstraintLayout parentViewOfListViewOfApprovedCPRequests; //constraintLayout
    Spinner spinner_selectTeamForBoss;
    /**
     * Counts onItemSelected calls. The value 1 marks the callback the spinner fires for its
     * initial selection right after its adapter is set. That callback loads the national view
     * without clearing any data first.
     */
    int countForSpinner;
    /**
     * Label of the team last requested after a user change; a new selection equal to it starts
     * nothing. It stays empty through the initial national load. It is only updated once the
     * network check passes, so an offline attempt does not record the team.
     */
    String selectedTeamSpinnerText = "";
    /**
     * Raised each time the data is cleared for another team; read callbacks started under an
     * earlier value are ignored.
     */
    int loadGeneration;
    /**
     * Hidden together with summaryView whenever a detail list is shown, and made visible again
     * when tv_requestType is tapped.
     */
    ConstraintLayout cl_morningAndEveningLayoutDesign;
    //general
    TextView tv_totalTravellingMorning, tv_totalShortLeaveMorning, tv_totalSickLeaveMorning, tv_totalCasualLeaveMorning, tv_totalAdminDayMorning, tv_totalMeetingMorning,
            tv_totalReportedMorning, tv_totalUnReportedMorning, tv_MorningPresent, tv_MorningCPPercentage, tv_totalUnReportedZSMMorning, tv_totalUnReportedDFMMorning;
    TextView tv_totalShortLeaveEvening, tv_totalSickLeaveEvening, tv_totalCasualLeaveEvening, tv_totalAdminDayEvening, tv_totalMeetingEvening,
            tv_totalReportedEvening, tv_totalUnReportedEvening, tv_EveningPresent, tv_EveningCPPercentage, tv_totalUnReportedZSMEvening, tv_totalUnReportedDFMEvening;
    TextView jt_travellingMorning, jt_shortLeaveMorning, jt_sickLeaveMorning, jt_casualLeaveMorning, jt_adminDayMorning, jt_meetingMorning,
            jt_reportedMorning, jt_unReportedMorning, jt_fieldCPMorning, jt_unReportedZSMMorning, jt_unReportedDFMMorning, jt_travellingCP, jt_travellingCPUnmarked;
    TextView jt_travellingEvening, jt_shortLeaveEvening, jt_sickLeaveEvening, jt_casualLeaveEvening, jt_adminDayEvening, jt_meetingEvening,
            jt_reportedEvening, jt_unReportedEvening, jt_fieldCPEvening, jt_unReportedZSMEvening, jt_unReportedDFMEvening, jt_travellingEveningUnmarked;

    TextView tv_noOfLeaves, tv_noOfMeetings;

    TextView jt_unApprovedLeavesMorning, tv_totalUnApprovedLeavesMorning, jt_unApprovedLeavesEvening, tv_totalUnApprovedLeavesEvening;
    TextView jt_vacantReportedMorning, tv_vacantReportedMorning;
    TextView jt_vacantReportedEvening, tv_vacantReportedEvening;
    /**
     * Size of listOfAllActiveIDs after a single-team or SFE member read;
     * setTotalNoOfEmployeesForThisTeam writes it to tv_teamTotalEmployees. The national path
     * leaves it untouched, and the team-change clear resets it to zero.
     */
    int latestCountForTotalEmployees;
    /**
     * Reported entries whose role ID is missing from listOfAllActiveIDs2, moved out of
     * listOfReportedMorning by findThoseWhoAreNotActiveIDsAndPresentInReportedCountMorning. The
     * evening list below is filled the same way from listOfReportedEvening, one step later in the
     * chain.
     */
    ArrayList<String> thoseIDsWhoAreInactiveButPresentInReportedCountMorning = new ArrayList<>();
    ArrayList<String> thoseIDsWhoAreInactiveButPresentInReportedCountEvening = new ArrayList<>();
    TextView tv_justDayText, tv_justDateText;
    TextView tv_teamTotalEmployees;
    TextView tv_requestType; // textView
    /**
     * Bare role IDs of active members, used for membership tests: vacant detection and
     * unapproved-leave filtering. It is filled in step with listOfAllActiveIDs, which holds the
     * same people as display strings.
     */
    ArrayList<String> listOfAllActiveIDs2 = new ArrayList<>();
    /**
     * Display strings of active members in the form id-name; the pre-added SFE entries carry extra
     * hyphen-separated parts. Its size is the employee count. removeDuplicatesMorning and
     * removeDuplicatesEvening take the text before the first hyphen as the ID when finding who did
     * not report.
     */
    ArrayList<String> listOfAllActiveIDs = new ArrayList<>();
    HashMap<String, String> hashMap = new HashMap<>();
    /**
     * Morning category lists built from punches and approved requests, each entry starting with
     * the role ID and a hyphen. listOfReportedMorning is derived from the others.
     * listOfUnReportedMorning and its ZSM and DFM subsets are derived from the active list.
     */
    ArrayList<String> listOfReportedMorning = new ArrayList<>(),
            listOfUnReportedMorning = new ArrayList<>(),
            listOfUnReportedZSMMorning = new ArrayList<>(),
            listOfUnReportedDFMMorning = new ArrayList<>(),
            listOfFieldCPMorning = new ArrayList<>(),
            listOfTravellingMorning = new ArrayList<>(),
            listOfShortLeaveMorning = new ArrayList<>(),
            listOfSickLeaveMorning = new ArrayList<>(),
            listOfCasualLeaveMorning = new ArrayList<>(),
            listOfAdminDayMorning = new ArrayList<>(),
            listOfMeetingMorning = new ArrayList<>();
    /**
     * Evening counterparts of the morning lists. listOfTravellingEvening feeds the reported
     * evening total but has no count view or click target of its own in this class.
     */
    ArrayList<String> listOfReportedEvening = new ArrayList<>(),
            listOfUnReportedEvening = new ArrayList<>(),
            listOfUnReportedZSMEvening = new ArrayList<>(),
            listOfUnReportedDFMEvening = new ArrayList<>(),
            listOfFieldCPEvening = new ArrayList<>(),
            listOfTravellingEvening = new ArrayList<>(),
            listOfShortLeaveEvening = new ArrayList<>(),
            listOfSickLeaveEvening = new ArrayList<>(),
            listOfCasualLeaveEvening = new ArrayList<>(),
            listOfAdminDayEvening = new ArrayList<>(),
            listOfMeetingEvening = new ArrayList<>();
    //unapproved leaves
    ArrayList<String> listOfUnapprovedLeavesMorning = new ArrayList<>();
    ArrayList<String> listOfUnapprovedLeavesEvening = new ArrayList<>();
    /**
     * Role IDs from every Travelling Morning approval. Each is appended in the same loop iteration
     * as the matching entry of listOfTravellingMorning, so index i in both lists names the same
     * person. findPeopleWhoMarkedTravellingMorningAndMarkedEveningCP depends on that alignment.
     */
    ArrayList<String> listOfTravellingMorningIDs = new ArrayList<>();
    /**
     * Split of listOfTravellingMorning into people whose ID also appears in eveningIDs (marked)
     * and everyone else (unmarked), filled once per load at the very end of the chain.
     */
    ArrayList<String> listOfTravellingCPMarked = new ArrayList<>();
    ArrayList<String> listOfTravellingCPUnmarked = new ArrayList<>();
    /**
     * Role IDs already counted for each session in the current load. They are not reset between
     * the three CNS reads. A person punched under two CNS sub-teams is therefore counted once,
     * under the sub-team read first in the Focus, Main, Special order.
     */
    ArrayList<String> morningIDs = new ArrayList<>(), eveningIDs = new ArrayList<>();
    /**
     * Count of distinct punches per roleTeam value in the current load, one map per session.
     * setFinalResultForCNSCombined sums the three CNS sub-team keys from these maps.
     */
    HashMap<String, Integer> teamsAndMorningPresent = new HashMap<>();
    HashMap<String, Integer> teamsAndEveningPresent = new HashMap<>();

    /**
     * Reassigned for each attendance child before it is read, so it holds only the record
     * currently being processed.
     */
    AttendancePunchingDetails attendancePunchingDetails = new AttendancePunchingDetails();
    /**
     * The watcher currently attached to et_searchInListView. It is kept so that opening another
     * list can detach it first, leaving only one filter reacting to typing.
     */
    TextWatcher searchWatcher;

    /**
     * Binds every summary view and installs one click listener per count label. No data is loaded
     * here; loading begins in onActivityCreated once the views exist. The shared toolbar is hidden
     * for this screen and restored by the teardown callbacks.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.cp_summary_new_format_for_boss_in_segments, container, false);
        tv_teamTotalEmployees = view.findViewById(R.id.tv_TotalEmployees);
        cl_morningAndEveningLayoutDesign = view.findViewById(R.id.morningAndEveningLayoutDesign);
        MainDashboardActivity.toolbar.setVisibility(View.GONE);
        spinner_selectTeamForBoss = view.findViewById(R.id.spinnerSelectTeamForBoss);
        tv_justDayText = view.findViewById(R.id.tv_justDayText);
        tv_justDateText = view.findViewById(R.id.tv_justDateText);
        tv_vacantReportedMorning = view.findViewById(R.id.tv_totalVacantReportedMorning);
        jt_vacantReportedMorning = view.findViewById(R.id.tv_justTextVacantReportedMorning);
        tv_vacantReportedEvening = view.findViewById(R.id.tv_totalVacantReportedEvening);
        jt_vacantReportedEvening = view.findViewById(R.id.tv_justTextVacantReportedEvening);
        et_searchInListView = view.findViewById(R.id.et_searchInListView);
        summaryView = view.findViewById(R.id.summaryView);
        parentViewOfListViewOfApprovedCPRequests = view.findViewById(R.id.parentViewOfListViewOfApprovedCPRequests);
        listViewOfApprovedCPRequest = view.findViewById(R.id.listViewOfApprovedCPRequests);
        tv_requestType = view.findViewById(R.id.tv_approvedCPRequestType);
        // tv_teamTotalEmployees is looked up twice, and this second assignment wins. All later
        // text for it goes to the tv_totalActiveEmployees view.
        tv_teamTotalEmployees = view.findViewById(R.id.tv_totalActiveEmployees);
        //set to morning
        tv_MorningPresent = view.findViewById(R.id.tv_MorningPresent);
        // The field keeps this second lookup, so morning present counts are written to the
        // tv_totalFieldCPMorning view.
        tv_MorningPresent = view.findViewById(R.id.tv_totalFieldCPMorning);
        //set morning percentage
        tv_MorningCPPercentage = view.findViewById(R.id.tv_MorningCPPercentage);
        //set to evening
        tv_EveningPresent = view.findViewById(R.id.tv_EveningPresent);
        // Likewise the evening present counts go to the tv_totalFieldCPEvening view.
        tv_EveningPresent = view.findViewById(R.id.tv_totalFieldCPEvening);
        //set evening percentage
        tv_EveningCPPercentage = view.findViewById(R.id.tv_EveningCPPercentage);
        tv_noOfMeetings = view.findViewById(R.id.tv_noOfMeetings);
        tv_noOfLeaves = view.findViewById(R.id.tv_noOfLeaves);
        // Snackbars anchor to the activity's content view rather than to this fragment's layout,
        // so they span the whole screen.
        snackBarView = requireActivity().findViewById(android.R.id.content);
        progressBar = view.findViewById(R.id.progressBar);
        // AllCPDatesForManagementAdapter.date is a static value set before this fragment opens. It
        // is also the date segment of every database path read here and the input to
        // getWeekDayName.
        MainDashboardActivity.toolbar.setTitle("Summary For " + AllCPDatesForManagementAdapter.date);
        // mContext is available here because onAttach runs before onCreateView; onDestroyView
        // switches back to the default title style.
        MainDashboardActivity.toolbar.setTitleTextAppearance(mContext, R.style.Toolbar_TitleTextNormal);
        //defining general
        jt_reportedMorning = view.findViewById(R.id.tv_justTextReportedMorning);
        jt_unReportedMorning = view.findViewById(R.id.tv_justTextUnReportedMorning);
        jt_fieldCPMorning = view.findViewById(R.id.tv_justTextFieldCPMorning);
        jt_unReportedZSMMorning = view.findViewById(R.id.tv_justTextUnReportedZSMMorning);
        jt_unReportedDFMMorning = view.findViewById(R.id.tv_justTextUnReportedDFMMorning);
        tv_totalTravellingMorning = view.findViewById(R.id.tv_totalTravellingMorning);
        tv_totalShortLeaveMorning = view.findViewById(R.id.tv_totalShortLeaveMorning);
        tv_totalSickLeaveMorning = view.findViewById(R.id.tv_totalSickLeaveMorning);
        tv_totalCasualLeaveMorning = view.findViewById(R.id.tv_totalCasualLeaveMorning);
        tv_totalAdminDayMorning = view.findViewById(R.id.tv_totalAdminDayMorning);
        tv_totalMeetingMorning = view.findViewById(R.id.tv_totalMeetingMorning);
        tv_totalReportedMorning = view.findViewById(R.id.tv_totalReportedMorning);
        tv_totalUnReportedMorning = view.findViewById(R.id.tv_totalUnReportedMorning);
        tv_totalUnReportedZSMMorning = view.findViewById(R.id.tv_totalUnReportedZSMMorning);
        tv_totalUnReportedDFMMorning = view.findViewById(R.id.tv_totalUnReportedDFMMorning);
        jt_reportedEvening = view.findViewById(R.id.tv_justTextReportedEvening);
        jt_unReportedEvening = view.findViewById(R.id.tv_justTextUnReportedEvening);
        jt_fieldCPEvening = view.findViewById(R.id.tv_justTextFieldCPEvening);
        jt_unReportedZSMEvening = view.findViewById(R.id.tv_justTextUnReportedZSMEvening);
        jt_unReportedDFMEvening = view.findViewById(R.id.tv_justTextUnReportedDFMEvening);
        tv_totalShortLeaveEvening = view.findViewById(R.id.tv_totalShortLeaveEvening);
        tv_totalSickLeaveEvening = view.findViewById(R.id.tv_totalSickLeaveEvening);
        tv_totalCasualLeaveEvening = view.findViewById(R.id.tv_totalCasualLeaveEvening);
        tv_totalAdminDayEvening = view.findViewById(R.id.tv_totalAdminDayEvening);
        tv_totalMeetingEvening = view.findViewById(R.id.tv_totalMeetingEvening);
        tv_totalReportedEvening = view.findViewById(R.id.tv_totalReportedEvening);
        tv_totalUnReportedEvening = view.findViewById(R.id.tv_totalUnReportedEvening);
        tv_totalUnReportedZSMEvening = view.findViewById(R.id.tv_totalUnReportedZSMEvening);
        tv_totalUnReportedDFMEvening = view.findViewById(R.id.tv_totalUnReportedDFMEvening);
        jt_travellingMorning = view.findViewById(R.id.tv_justTextTravellingMorning);
        jt_shortLeaveMorning = view.findViewById(R.id.tv_justTextShortLeaveMorning);
        jt_sickLeaveMorning = view.findViewById(R.id.tv_justTextSickLeaveMorning);
        jt_casualLeaveMorning = view.findViewById(R.id.tv_justTextCasualLeaveMorning);
        jt_adminDayMorning = view.findViewById(R.id.tv_justTextAdminDayMorning);
        jt_meetingMorning = view.findViewById(R.id.tv_justTextMeetingMorning);
        jt_travellingEvening = view.findViewById(R.id.tv_justTextTravellingEvening);
        jt_travellingEveningUnmarked = view.findViewById(R.id.tv_justTextTravellingEveningUnmarked);
        jt_shortLeaveEvening = view.findViewById(R.id.tv_justTextShortLeaveEvening);
        jt_sickLeaveEvening = view.findViewById(R.id.tv_justTextSickLeaveEvening);
        jt_casualLeaveEvening = view.findViewById(R.id.tv_justTextCasualLeaveEvening);
        jt_adminDayEvening = view.findViewById(R.id.tv_justTextAdminDayEvening);
        jt_meetingEvening = view.findViewById(R.id.tv_justTextMeetingEvening);
        jt_unApprovedLeavesMorning = view.findViewById(R.id.tv_justTextUnapprovedLeavesMorning);
        tv_totalUnApprovedLeavesMorning = view.findViewById(R.id.tv_totalUnapprovedLeavesMorning);
        jt_unApprovedLeavesEvening = view.findViewById(R.id.tv_justTextUnapprovedLeavesEvening);
        tv_totalUnApprovedLeavesEvening = view.findViewById(R.id.tv_totalUnapprovedLeavesEvening);
        //travelling marked and unmarked
        jt_travellingCP = view.findViewById(R.id.tv_justTextTravellingCP);
        jt_travellingCPUnmarked = view.findViewById(R.id.tv_justTextTravellingCPUnMarked);
        // Every label below follows the same pattern. With a non-empty list, it hides the summary,
        // shows the list panel under a header of label and size, and hands the list itself to
        // setListViewForApprovedCPRequests. With an empty list it only shows a short toast. The
        // size is read at tap time, so it reflects whatever the chain has filled so far.
        jt_travellingMorning.setOnClickListener(view -> {
            if (listOfTravellingMorning.size() > 0) {
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Travelling Morning" + " (" + listOfTravellingMorning.size() + ")");
                setListViewForApprovedCPRequests(listOfTravellingMorning);
            } else {
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
            }
        });
        jt_shortLeaveMorning.setOnClickListener(view -> {
            if (listOfShortLeaveMorning.size() > 0) {
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Short Leave Morning" + " (" + listOfShortLeaveMorning.size() + ")");
                setListViewForApprovedCPRequests(listOfShortLeaveMorning);
            } else {
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
            }
        });
        jt_sickLeaveMorning.setOnClickListener(view -> {
            if (listOfSickLeaveMorning.size() > 0) {
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Sick Leave Morning" + " (" + listOfSickLeaveMorning.size() + ")");
                setListViewForApprovedCPRequests(listOfSickLeaveMorning);
            } else {
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
            }
        });
        jt_casualLeaveMorning.setOnClickListener(view -> {
            if (listOfCasualLeaveMorning.size() > 0) {
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Casual Leave Morning" + " (" + listOfCasualLeaveMorning.size() + ")");
                setListViewForApprovedCPRequests(listOfCasualLeaveMorning);
            } else {
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
            }
        });
        jt_adminDayMorning.setOnClickListener(view -> {
            if (listOfAdminDayMorning.size() > 0) {
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Admin Day Morning" + " (" + listOfAdminDayMorning.size() + ")");
                setListViewForApprovedCPRequests(listOfAdminDayMorning);
            } else {
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
            }
        });
        jt_meetingMorning.setOnClickListener(view -> {
            if (listOfMeetingMorning.size() > 0) {
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Meeting Morning" + " (" + listOfMeetingMorning.size() + ")");
                setListViewForApprovedCPRequests(listOfMeetingMorning);
            } else {
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
            }
        });
        // Field entries come from punch records; rows from CNS reads lack the type part that the
        // per-team and national paths include.
        jt_fieldCPMorning.setOnClickListener(view -> {
            if (listOfFieldCPMorning.size() > 0) {
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Field CP Morning" + " (" + listOfFieldCPMorning.size() + ")");
                setListViewForApprovedCPRequests(listOfFieldCPMorning);
            } else {
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
            }
        });
        // After the chain completes this list holds one entry per role ID, minus the entries moved
        // to the vacant list, so its size matches tv_totalReportedMorning.
        jt_reportedMorning.setOnClickListener(view -> {
            if (listOfReportedMorning.size() > 0) {
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Reported Morning" + " (" + listOfReportedMorning.size() + ")");
                setListViewForApprovedCPRequests(listOfReportedMorning);
            } else {
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
            }
        });
        // Unreported entries are active-member strings, so these rows show the active list's
        // format rather than the punch or approval format.
        jt_unReportedMorning.setOnClickListener(view -> {
            if (listOfUnReportedMorning.size() > 0) {
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("UnReported Morning Total" + " (" + listOfUnReportedMorning.size() + ")");
                setListViewForApprovedCPRequests(listOfUnReportedMorning);
            } else {
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
            }
        });
        // The ZSM and DFM subsets are filled by separate asynchronous role lookups, one per
        // unreported person, so tapping before they all return shows a partial list.
        jt_unReportedZSMMorning.setOnClickListener(view -> {
            if (listOfUnReportedZSMMorning.size() > 0) {
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("UnReported ZSM Morning" + " (" + listOfUnReportedZSMMorning.size() + ")");
                setListViewForApprovedCPRequests(listOfUnReportedZSMMorning);
            } else {
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
            }
        });
        jt_unReportedDFMMorning.setOnClickListener(view -> {
            if (listOfUnReportedDFMMorning.size() > 0) {
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("UnReported DFM Morning" + " (" + listOfUnReportedDFMMorning.size() + ")");
                setListViewForApprovedCPRequests(listOfUnReportedDFMMorning);
            } else {
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
            }
        });
        // Lists people counted as reported whose IDs are not among the active IDs of the selected
        // scope.
        jt_vacantReportedMorning.setOnClickListener(view -> {
            if (thoseIDsWhoAreInactiveButPresentInReportedCountMorning.size() > 0) {
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Vacant Reported Morning" + " (" + thoseIDsWhoAreInactiveButPresentInReportedCountMorning.size() + ")");
                setListViewForApprovedCPRequests(thoseIDsWhoAreInactiveButPresentInReportedCountMorning);
            } else {
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
            }
        });
        jt_shortLeaveEvening.setOnClickListener(view -> {
            if (listOfShortLeaveEvening.size() > 0) {
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Short Leave Evening" + " (" + listOfShortLeaveEvening.size() + ")");
                setListViewForApprovedCPRequests(listOfShortLeaveEvening);
            } else {
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
            }
        });
        jt_sickLeaveEvening.setOnClickListener(view -> {
            if (listOfSickLeaveEvening.size() > 0) {
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Sick Leave Evening" + " (" + listOfSickLeaveEvening.size() + ")");
                setListViewForApprovedCPRequests(listOfSickLeaveEvening);
            } else {
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
            }
        });
        jt_casualLeaveEvening.setOnClickListener(view -> {
            if (listOfCasualLeaveEvening.size() > 0) {
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Casual Leave Evening" + " (" + listOfCasualLeaveEvening.size() + ")");
                setListViewForApprovedCPRequests(listOfCasualLeaveEvening);
            } else {
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
            }
        });
        jt_adminDayEvening.setOnClickListener(view -> {
            if (listOfAdminDayEvening.size() > 0) {
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Admin Day Evening" + " (" + listOfAdminDayEvening.size() + ")");
                setListViewForApprovedCPRequests(listOfAdminDayEvening);
            } else {
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
            }
        });
        jt_meetingEvening.setOnClickListener(view -> {
            if (listOfMeetingEvening.size() > 0) {
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Meeting Evening" + " (" + listOfMeetingEvening.size() + ")");
                setListViewForApprovedCPRequests(listOfMeetingEvening);
            } else {
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
            }
        });
        jt_fieldCPEvening.setOnClickListener(view -> {
            if (listOfFieldCPEvening.size() > 0) {
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Field CP Evening" + " (" + listOfFieldCPEvening.size() + ")");
                setListViewForApprovedCPRequests(listOfFieldCPEvening);
            } else {
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
            }
        });
        // The reported evening list includes travelling evening approvals, even though travelling
        // evening has no count of its own on this screen.
        jt_reportedEvening.setOnClickListener(view -> {
            if (listOfReportedEvening.size() > 0) {
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Reported Evening" + " (" + listOfReportedEvening.size() + ")");
                setListViewForApprovedCPRequests(listOfReportedEvening);
            } else {
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
            }
        });
        jt_unReportedEvening.setOnClickListener(view -> {
            if (listOfUnReportedEvening.size() > 0) {
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("UnReported Evening Total" + " (" + listOfUnReportedEvening.size() + ")");
                setListViewForApprovedCPRequests(listOfUnReportedEvening);
            } else {
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
            }
        });
        // Evening vacant entries are computed right after the morning ones, in
        // findThoseWhoAreNotActiveIDsAndPresentInReportedCountEvening.
        jt_vacantReportedEvening.setOnClickListener(view -> {
            if (thoseIDsWhoAreInactiveButPresentInReportedCountEvening.size() > 0) {
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Vacant Reported Evening" + " (" + thoseIDsWhoAreInactiveButPresentInReportedCountEvening.size() + ")");
                setListViewForApprovedCPRequests(thoseIDsWhoAreInactiveButPresentInReportedCountEvening);
            } else {
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
            }
        });
        // Unapproved entries contain a line break before the request type, giving two-line rows in
        // this list.
        jt_unApprovedLeavesMorning.setOnClickListener(view -> {
            if (listOfUnapprovedLeavesMorning.size() > 0) {
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Unapproved Leaves Morning" + " (" + listOfUnapprovedLeavesMorning.size() + ")");
                setListViewForApprovedCPRequests(listOfUnapprovedLeavesMorning);
            } else {
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
            }
        });
        jt_unApprovedLeavesEvening.setOnClickListener(view -> {
            if (listOfUnapprovedLeavesEvening.size() > 0) {
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Unapproved Leaves Evening" + " (" + listOfUnapprovedLeavesEvening.size() + ")");
                setListViewForApprovedCPRequests(listOfUnapprovedLeavesEvening);
            } else {
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
            }
        });
        // This label opens the travelling people who also punched an evening session, while
        // jt_travellingCP shows their count. jt_travellingEveningUnmarked below opens the
        // remainder of the travelling morning list.
        jt_travellingEvening.setOnClickListener(view -> {
            if (listOfTravellingCPMarked.size() > 0) {
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Travelling CP Marked" + " (" + listOfTravellingCPMarked.size() + ")");
                setListViewForApprovedCPRequests(listOfTravellingCPMarked);
            } else {
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
            }
        });
        jt_travellingEveningUnmarked.setOnClickListener(view -> {
            if (listOfTravellingCPUnmarked.size() > 0) {
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Travelling CP Unmarked" + " (" + listOfTravellingCPUnmarked.size() + ")");
                setListViewForApprovedCPRequests(listOfTravellingCPUnmarked);
            } else {
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
            }
        });
        jt_unReportedZSMEvening.setOnClickListener(view -> {
            if (listOfUnReportedZSMEvening.size() > 0) {
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("UnReported ZSM Evening" + " (" + listOfUnReportedZSMEvening.size() + ")");
                setListViewForApprovedCPRequests(listOfUnReportedZSMEvening);
            } else {
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
            }
        });
        jt_unReportedDFMEvening.setOnClickListener(view -> {
            if (listOfUnReportedDFMEvening.size() > 0) {
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("UnReported DFM Evening" + " (" + listOfUnReportedDFMEvening.size() + ")");
                setListViewForApprovedCPRequests(listOfUnReportedDFMEvening);
            } else {
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
            }
        });
        // Tapping the list header is the only way back from a detail list to the summary. The
        // list's adapter and the search watcher stay in place until the next list opens.
        tv_requestType.setOnClickListener(view -> {
            cl_morningAndEveningLayoutDesign.setVisibility(View.VISIBLE);
            summaryView.setVisibility(View.VISIBLE);
            parentViewOfListViewOfApprovedCPRequests.setVisibility(View.GONE);
        });
        tv_justDateText.setText(AllCPDatesForManagementAdapter.date);
        // If the date cannot be parsed, getWeekDayName returns null and this TextView shows no
        // text.
        tv_justDayText.setText(getWeekDayName(AllCPDatesForManagementAdapter.date));
        return view;
    }

    @Override
    public void onDetach() {
        // Runs last of the teardown callbacks. mContext is cleared only after the toolbar is
        // restored, which is why onDestroyView and onDestroy, which run earlier, can still cast
        // it.
        super.onDetach();
        ((MainDashboardActivity) mContext).iv_filterMenu.setVisibility(View.GONE);
        MainDashboardActivity.toolbar.setVisibility(View.VISIBLE);
        mContext = null;
    }

    @Override
    public void onDestroy() {
        // Repeats the visibility restore done in onDestroyView; setting the same visibility again
        // has no further effect.
        super.onDestroy();
        ((MainDashboardActivity) mContext).iv_filterMenu.setVisibility(View.GONE);
        MainDashboardActivity.toolbar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        // MainDashboardActivity.toolbar is a static view shared with other screens, so the title
        // style replaced in onCreateView and the hidden state must both be undone here.
        super.onDestroyView();
        ((MainDashboardActivity) mContext).iv_filterMenu.setVisibility(View.GONE);
        MainDashboardActivity.toolbar.setTitleTextAppearance(mContext, R.style.Toolbar_TitleText);
        MainDashboardActivity.toolbar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Stored for adapters, the network check and toolbar styling; all of these assume the
        // fragment is still attached.
        mContext = context;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Loading starts only when a connection is present. Setting the spinner adapter makes the
        // spinner report its initial selection, and that callback triggers the first data load.
        // When offline, only the snackbar appears, and its Retry rebuilds the view.
        super.onActivityCreated(savedInstanceState);
        if (CheckNetworkConnection.isNetworkConnected(mContext)) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(1);
            setAdapterForAllTeamsSpinner();
        } else {
            showIndefiniteSnackBarForNoInternetConnection("No internet connection. Please try again.");
        }
    }

    /**
     * The indefinite snackbar stays until Retry is tapped. Retry detaches and reattaches this
     * fragment rather than repeating a single read.
     */
    public void showIndefiniteSnackBarForNoInternetConnection(String message) {
        snackbar = Snackbar.make(snackBarView, message, Snackbar.LENGTH_INDEFINITE)
                .setAction("Retry", view -> {
                    refreshCurrentFragment();
                });
        snackbar.show();
    }

    /**
     * Same retry path as the network snackbar, shown when a read is cancelled.
     */
    public void showIndefiniteSnackBarForDatabaseError(String message) {
        snackbar = Snackbar.make(snackBarView, message, Snackbar.LENGTH_INDEFINITE)
                .setAction("Retry", view -> {
                    refreshCurrentFragment();
                });
        snackbar.show();
    }

    /**
     * A detach followed by an attach in one transaction destroys and recreates this fragment's
     * view while keeping the instance. Fields such as the lists, countForSpinner and
     * loadGeneration keep their values across the refresh.
     */
    public void refreshCurrentFragment() {
        getParentFragmentManager()
                .beginTransaction()
                .detach(this)
                .attach(this)
                .commit();
    }

    /**
     * Writes the bare number. findThoseWhoAreNotActiveIDsAndPresentInReportedCountEvening later
     * overwrites the same view with a count prefixed by Active Employees.
     */
    public void setTotalNoOfEmployeesForThisTeam() {
        tv_teamTotalEmployees.setText("" + latestCountForTotalEmployees);
    }

    //fetch present CPs here
    public void getPunchedCPHistoryOfParticularTeamForToday(String selectedTeam) {
        // Reads punches under TeamWise Attendances/<team>/<date>. A single-value listener fires
        // once and is then removed, so each call is one read. Both outcomes continue to
        // fetchApprovedCPRequests, so a team with no punches that day still gets its request and
        // unreported figures.
        FirebaseDatabase.getInstance().getReference().child("TeamWise Attendances").child(selectedTeam).child(AllCPDatesForManagementAdapter.date).addListenerForSingleValueEvent(new ValueEventListener() {
            // Captures loadGeneration when the listener is constructed, which is when this method
            // runs; every listener in the class makes the same capture.
            final int generation = loadGeneration;

            @SuppressLint("SetTextI18n")
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // A team change in the meantime has raised loadGeneration and cleared the shared
                // lists. This late result therefore returns before adding to them or continuing
                // the chain.
                if (generation != loadGeneration) return;
                if (snapshot.exists()) {
                    Log.d("pillow", "exists");
                    for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                        // Each child must map to AttendancePunchingDetails with a non-null
                        // session, or the equals call throws inside the callback and the chain
                        // stops.
                        attendancePunchingDetails = dataSnapshot.getValue(AttendancePunchingDetails.class);
                        if (attendancePunchingDetails.getSession().equals("Morning")) {
                            // Only the first punch per role ID and session counts. A person who
                            // punched twice in the morning adds one list entry and one to the team
                            // count.
                            if (!morningIDs.contains(attendancePunchingDetails.getRoleID())) {
                                morningIDs.add(attendancePunchingDetails.getRoleID());
                                if (teamsAndMorningPresent.containsKey(attendancePunchingDetails.getRoleTeam())) {
                                    // containsKey guards the unboxing, so the stored Integer is
                                    // present here. For example, two earlier morning punches for
                                    // team T read as 2, this record stores 3, and the view shows
                                    // 3.
                                    int morningPresent = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                    teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(), morningPresent + 1);
                                    int finalMorningPresent = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                    // This is an interim value showing only the current record's
                                    // team. removeDuplicatesMorning later sets the view to the
                                    // size of listOfFieldCPMorning.
                                    tv_MorningPresent.setText("" + finalMorningPresent);
                                } else {
                                    Log.d("kevin", "else morning");
                                    teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(), 1);
                                    int finalMorningPresent = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                    Log.d("kevin", "" + finalMorningPresent);
                                    tv_MorningPresent.setText("" + finalMorningPresent);
                                }
                                // The entry here is id-name-type, while evening field entries omit
                                // the type.
                                listOfFieldCPMorning.add(attendancePunchingDetails.getRoleID() + "-" + attendancePunchingDetails.getRoleName() + "-" + attendancePunchingDetails.getRoleType());
                            }
                        } else {
                            // Any session value other than exactly Morning or Evening falls
                            // through both checks and is ignored.
                            if (attendancePunchingDetails.getSession().equals("Evening")) {
                                if (!eveningIDs.contains(attendancePunchingDetails.getRoleID())) {
                                    eveningIDs.add(attendancePunchingDetails.getRoleID());
                                    if (teamsAndEveningPresent.containsKey(attendancePunchingDetails.getRoleTeam())) {
                                        int eveningPresent = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                        teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(), eveningPresent + 1);
                                        int finalEveningPresent = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                        tv_EveningPresent.setText("" + finalEveningPresent);
                                    } else {
                                        teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(), 1);
                                        int finalEveningPresent = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                        Log.d("kevin", "" + finalEveningPresent);
                                        tv_EveningPresent.setText("" + finalEveningPresent);
                                    }
                                    listOfFieldCPEvening.add(attendancePunchingDetails.getRoleID() + "-" + attendancePunchingDetails.getRoleName());
                                }
                            }
                        }
                    }
                    fetchApprovedCPRequests(selectedTeam);
                } else {
                    fetchApprovedCPRequests(selectedTeam);
                    Log.d("pillow", "doesn't exist");
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // A cancelled read ends the chain here. The progress bar is hidden, and the
                // snackbar's Retry rebuilds the view.
                progressBar.setVisibility(View.GONE);
                showIndefiniteSnackBarForDatabaseError("CP marking not fetched due to uncertain/network error.");
            }
        });
    }

    /**
     * National variant: reads every punch for the date from a single National Attendances node
     * instead of per team. It then moves on to fetchApprovedCPRequestsOfAllTeams whether or not
     * anything was found.
     */
    public void getPunchedCPHistoryNationally() {
        FirebaseDatabase.getInstance().getReference().child("National Attendances").child(AllCPDatesForManagementAdapter.date).addListenerForSingleValueEvent(new ValueEventListener() {
            final int generation = loadGeneration;

            @SuppressLint("SetTextI18n")
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (generation != loadGeneration) return;
                if (snapshot.exists()) {
                    Log.d("pillow", "exists");
                    for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                        // Per-team counts still build up in teamsAndMorningPresent, keyed by each
                        // record's roleTeam. The national view only ever shows the interim count
                        // of the latest record's team before removeDuplicatesMorning replaces it.
                        attendancePunchingDetails = dataSnapshot.getValue(AttendancePunchingDetails.class);
                        if (attendancePunchingDetails.getSession().equals("Morning")) {
                            if (!morningIDs.contains(attendancePunchingDetails.getRoleID())) {
                                morningIDs.add(attendancePunchingDetails.getRoleID());
                                if (teamsAndMorningPresent.containsKey(attendancePunchingDetails.getRoleTeam())) {
                                    int morningPresent = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                    teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(), morningPresent + 1);
                                    int finalMorningPresent = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                    tv_MorningPresent.setText("" + finalMorningPresent);
                                } else {
                                    Log.d("kevin", "else morning");
                                    teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(), 1);
                                    int finalMorningPresent = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                    Log.d("kevin", "" + finalMorningPresent);
                                    tv_MorningPresent.setText("" + finalMorningPresent);
                                }
                                // Morning entries keep the role type suffix on this path as well.
                                listOfFieldCPMorning.add(attendancePunchingDetails.getRoleID() + "-" + attendancePunchingDetails.getRoleName() + "-" + attendancePunchingDetails.getRoleType());
                            }
                        } else {
                            if (attendancePunchingDetails.getSession().equals("Evening")) {
                                if (!eveningIDs.contains(attendancePunchingDetails.getRoleID())) {
                                    eveningIDs.add(attendancePunchingDetails.getRoleID());
                                    if (teamsAndEveningPresent.containsKey(attendancePunchingDetails.getRoleTeam())) {
                                        int eveningPresent = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                        teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(), eveningPresent + 1);
                                        int finalEveningPresent = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                        tv_EveningPresent.setText("" + finalEveningPresent);
                                    } else {
                                        teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(), 1);
                                        int finalEveningPresent = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                        Log.d("kevin", "" + finalEveningPresent);
                                        tv_EveningPresent.setText("" + finalEveningPresent);
                                    }
                                    listOfFieldCPEvening.add(attendancePunchingDetails.getRoleID() + "-" + attendancePunchingDetails.getRoleName());
                                }
                            }
                        }
                    }
                    fetchApprovedCPRequestsOfAllTeams();
                } else {
                    fetchApprovedCPRequestsOfAllTeams();
                    Log.d("pillow", "doesn't exist");
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                progressBar.setVisibility(View.GONE);
                showIndefiniteSnackBarForDatabaseError("CP marking not fetched due to uncertain/network error.");
            }
        });
    }

    /**
     * First of three chained CNS reads, in the order Focus, Main, Special. Unlike the per-team
     * read, each step continues to the next whether or not its node exists. The shared morningIDs
     * and eveningIDs deduplicate people across the three sub-teams.
     */
    public void getPunchedCPHistoryOfCNSFocus() {
        FirebaseDatabase.getInstance().getReference().child("TeamWise Attendances").child("CNS Focus").child(AllCPDatesForManagementAdapter.date).addListenerForSingleValueEvent(new ValueEventListener() {
            final int generation = loadGeneration;

            @SuppressLint("SetTextI18n")
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (generation != loadGeneration) return;
                if (snapshot.exists()) {
                    Log.d("pillow", "exists");
                    for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                        attendancePunchingDetails = dataSnapshot.getValue(AttendancePunchingDetails.class);
                        if (attendancePunchingDetails.getSession().equals("Morning")) {
                            if (!morningIDs.contains(attendancePunchingDetails.getRoleID())) {
                                morningIDs.add(attendancePunchingDetails.getRoleID());
                                if (teamsAndMorningPresent.containsKey(attendancePunchingDetails.getRoleTeam())) {
                                    int morningPresent = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                    teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(), morningPresent + 1);
                                    int finalMorningPresent = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                    tv_MorningPresent.setText("" + finalMorningPresent);
                                } else {
                                    Log.d("kevin", "else morning");
                                    teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(), 1);
                                    int finalMorningPresent = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                    Log.d("kevin", "" + finalMorningPresent);
                                    tv_MorningPresent.setText("" + finalMorningPresent);
                                }
                                // CNS morning entries are id-name without the type, so their list
                                // rows differ from those of other teams.
                                listOfFieldCPMorning.add(attendancePunchingDetails.getRoleID() + "-" + attendancePunchingDetails.getRoleName());
                            }
                        } else {
                            if (attendancePunchingDetails.getSession().equals("Evening")) {
                                if (!eveningIDs.contains(attendancePunchingDetails.getRoleID())) {
                                    eveningIDs.add(attendancePunchingDetails.getRoleID());
                                    if (teamsAndEveningPresent.containsKey(attendancePunchingDetails.getRoleTeam())) {
                                        int eveningPresent = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                        teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(), eveningPresent + 1);
                                        int finalEveningPresent = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                        tv_EveningPresent.setText("" + finalEveningPresent);
                                    } else {
                                        teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(), 1);
                                        int finalEveningPresent = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                        Log.d("kevin", "" + finalEveningPresent);
                                        tv_EveningPresent.setText("" + finalEveningPresent);
                                    }
                                    listOfFieldCPEvening.add(attendancePunchingDetails.getRoleID() + "-" + attendancePunchingDetails.getRoleName());
                                }
                            }
                        }
                    }
                }
                // Continues even when the Focus node is absent; only onCancelled stops this chain.
                getPunchedCPHistoryOfCNSMain();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                progressBar.setVisibility(View.GONE);
                showIndefiniteSnackBarForDatabaseError("CP marking not fetched due to uncertain/network error.");
            }
        });
    }

    /**
     * Second CNS punch read, processed exactly like Focus, then continuing to the Special read.
     */
    public void getPunchedCPHistoryOfCNSMain() {
        FirebaseDatabase.getInstance().getReference().child("TeamWise Attendances").child("CNS Main").child(AllCPDatesForManagementAdapter.date).addListenerForSingleValueEvent(new ValueEventListener() {
            final int generation = loadGeneration;

            @SuppressLint("SetTextI18n")
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (generation != loadGeneration) return;
                if (snapshot.exists()) {
                    Log.d("pillow", "exists");
                    for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                        attendancePunchingDetails = dataSnapshot.getValue(AttendancePunchingDetails.class);
                        if (attendancePunchingDetails.getSession().equals("Morning")) {
                            if (!morningIDs.contains(attendancePunchingDetails.getRoleID())) {
                                morningIDs.add(attendancePunchingDetails.getRoleID());
                                if (teamsAndMorningPresent.containsKey(attendancePunchingDetails.getRoleTeam())) {
                                    int morningPresent = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                    teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(), morningPresent + 1);
                                    int finalMorningPresent = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                    tv_MorningPresent.setText("" + finalMorningPresent);
                                } else {
                                    Log.d("kevin", "else morning");
                                    teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(), 1);
                                    int finalMorningPresent = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                    Log.d("kevin", "" + finalMorningPresent);
                                    tv_MorningPresent.setText("" + finalMorningPresent);
                                }
                                listOfFieldCPMorning.add(attendancePunchingDetails.getRoleID() + "-" + attendancePunchingDetails.getRoleName());
                            }
                        } else {
                            if (attendancePunchingDetails.getSession().equals("Evening")) {
                                if (!eveningIDs.contains(attendancePunchingDetails.getRoleID())) {
                                    eveningIDs.add(attendancePunchingDetails.getRoleID());
                                    if (teamsAndEveningPresent.containsKey(attendancePunchingDetails.getRoleTeam())) {
                                        int eveningPresent = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                        teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(), eveningPresent + 1);
                                        int finalEveningPresent = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                        tv_EveningPresent.setText("" + finalEveningPresent);
                                    } else {
                                        teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(), 1);
                                        int finalEveningPresent = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                        Log.d("kevin", "" + finalEveningPresent);
                                        tv_EveningPresent.setText("" + finalEveningPresent);
                                    }
                                    listOfFieldCPEvening.add(attendancePunchingDetails.getRoleID() + "-" + attendancePunchingDetails.getRoleName());
                                }
                            }
                        }
                    }
                }
                getPunchedCPHistoryOfCNSSpecial();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                progressBar.setVisibility(View.GONE);
                showIndefiniteSnackBarForDatabaseError("CP marking not fetched due to uncertain/network error.");
            }
        });
    }

    /**
     * Last CNS punch read. Afterwards setFinalResultForCNSCombined turns the per-team maps into
     * session totals and starts the CNS approved-request reads.
     */
    public void getPunchedCPHistoryOfCNSSpecial() {
        FirebaseDatabase.getInstance().getReference().child("TeamWise Attendances").child("CNS Special").child(AllCPDatesForManagementAdapter.date).addListenerForSingleValueEvent(new ValueEventListener() {
            final int generation = loadGeneration;

            @SuppressLint("SetTextI18n")
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (generation != loadGeneration) return;
                if (snapshot.exists()) {
                    Log.d("pillow", "exists");
                    for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                        attendancePunchingDetails = dataSnapshot.getValue(AttendancePunchingDetails.class);
                        if (attendancePunchingDetails.getSession().equals("Morning")) {
                            if (!morningIDs.contains(attendancePunchingDetails.getRoleID())) {
                                morningIDs.add(attendancePunchingDetails.getRoleID());
                                if (teamsAndMorningPresent.containsKey(attendancePunchingDetails.getRoleTeam())) {
                                    int morningPresent = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                    teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(), morningPresent + 1);
                                    int finalMorningPresent = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                    tv_MorningPresent.setText("" + finalMorningPresent);
                                } else {
                                    Log.d("kevin", "else morning");
                                    teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(), 1);
                                    int finalMorningPresent = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                    Log.d("kevin", "" + finalMorningPresent);
                                    tv_MorningPresent.setText("" + finalMorningPresent);
                                }
                                listOfFieldCPMorning.add(attendancePunchingDetails.getRoleID() + "-" + attendancePunchingDetails.getRoleName());
                            }
                        } else {
                            if (attendancePunchingDetails.getSession().equals("Evening")) {
                                if (!eveningIDs.contains(attendancePunchingDetails.getRoleID())) {
                                    eveningIDs.add(attendancePunchingDetails.getRoleID());
                                    if (teamsAndEveningPresent.containsKey(attendancePunchingDetails.getRoleTeam())) {
                                        int eveningPresent = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                        teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(), eveningPresent + 1);
                                        int finalEveningPresent = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                        tv_EveningPresent.setText("" + finalEveningPresent);
                                    } else {
                                        teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(), 1);
                                        int finalEveningPresent = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                        Log.d("kevin", "" + finalEveningPresent);
                                        tv_EveningPresent.setText("" + finalEveningPresent);
                                    }
                                    listOfFieldCPEvening.add(attendancePunchingDetails.getRoleID() + "-" + attendancePunchingDetails.getRoleName());
                                }
                            }
                        }
                    }
                }
                setFinalResultForCNSCombined();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                progressBar.setVisibility(View.GONE);
                showIndefiniteSnackBarForDatabaseError("CP marking not fetched due to uncertain/network error.");
            }
        });
    }

    /**
     * National variant of the approved-request read. It loads the whole Approved CP Requests node
     * and, for each team child with an entry for the date, sorts that day's requests into the
     * category lists. Reading the node returns every team's data for every date, not just the
     * selected day.
     */
    public void fetchApprovedCPRequestsOfAllTeams() {
        FirebaseDatabase.getInstance().getReference().child("Approved CP Requests").addListenerForSingleValueEvent(new ValueEventListener() {
            final int generation = loadGeneration;

            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (generation != loadGeneration) return;
                if (snapshot.exists()) {
                    for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                        // Teams without requests for the date are skipped without error.
                        if (dataSnapshot.child(AllCPDatesForManagementAdapter.date).exists()) {
                            Log.d("pooler", "here");
                            for (DataSnapshot secondDataSnapshot : dataSnapshot.child(AllCPDatesForManagementAdapter.date).getChildren()) {
                                Log.d("charger", "here 1st");
                                // The category key selects the target list; an unrecognised key
                                // matches no branch and its children are ignored. Only Travelling
                                // Morning also records the bare ID, which keeps
                                // listOfTravellingMorningIDs aligned with listOfTravellingMorning.
                                if (Objects.equals(secondDataSnapshot.getKey(), "Travelling Morning")) {
                                    for (DataSnapshot thirdDataSnapshot : secondDataSnapshot.getChildren()) {
                                        listOfTravellingMorningIDs.add(thirdDataSnapshot.getKey());
                                        // Every request child must carry roleName and roleType. A
                                        // missing one makes requireNonNull throw inside the
                                        // callback, so setListOfReportedMorning is never reached
                                        // for this load. For example, child key R1 with roleName N
                                        // and roleType T becomes R1-N-T.
                                        listOfTravellingMorning.add(thirdDataSnapshot.getKey() + "-" + Objects.requireNonNull(thirdDataSnapshot.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(thirdDataSnapshot.child("roleType").getValue()).toString());
                                    }
                                } else {
                                    if (Objects.equals(secondDataSnapshot.getKey(), "Travelling Evening")) {
                                        for (DataSnapshot thirdDataSnapshot : secondDataSnapshot.getChildren()) {
                                            listOfTravellingEvening.add(thirdDataSnapshot.getKey() + "-" + Objects.requireNonNull(thirdDataSnapshot.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(thirdDataSnapshot.child("roleType").getValue()).toString());
                                        }
                                    } else {
                                        if (secondDataSnapshot.getKey().equals("Short Leave Morning")) {
                                            for (DataSnapshot thirdDataSnapshot : secondDataSnapshot.getChildren()) {
                                                listOfShortLeaveMorning.add(thirdDataSnapshot.getKey() + "-" + Objects.requireNonNull(thirdDataSnapshot.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(thirdDataSnapshot.child("roleType").getValue()).toString());
                                            }
                                        } else {
                                            if (secondDataSnapshot.getKey().equals("Short Leave Evening")) {
                                                for (DataSnapshot thirdDataSnapshot : secondDataSnapshot.getChildren()) {
                                                    listOfShortLeaveEvening.add(thirdDataSnapshot.getKey() + "-" + Objects.requireNonNull(thirdDataSnapshot.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(thirdDataSnapshot.child("roleType").getValue()).toString());
                                                }
                                            } else {
                                                if (secondDataSnapshot.getKey().equals("Sick Leave Morning")) {
                                                    for (DataSnapshot thirdDataSnapshot : secondDataSnapshot.getChildren()) {
                                                        listOfSickLeaveMorning.add(thirdDataSnapshot.getKey() + "-" + Objects.requireNonNull(thirdDataSnapshot.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(thirdDataSnapshot.child("roleType").getValue()).toString());
                                                    }
                                                } else {
                                                    if (secondDataSnapshot.getKey().equals("Sick Leave Evening")) {
                                                        for (DataSnapshot thirdDataSnapshot : secondDataSnapshot.getChildren()) {
                                                            listOfSickLeaveEvening.add(thirdDataSnapshot.getKey() + "-" + Objects.requireNonNull(thirdDataSnapshot.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(thirdDataSnapshot.child("roleType").getValue()).toString());
                                                        }
                                                    } else {
                                                        if (secondDataSnapshot.getKey().equals("Casual Leave Morning")) {
                                                            for (DataSnapshot thirdDataSnapshot : secondDataSnapshot.getChildren()) {
                                                                listOfCasualLeaveMorning.add(thirdDataSnapshot.getKey() + "-" + Objects.requireNonNull(thirdDataSnapshot.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(thirdDataSnapshot.child("roleType").getValue()).toString());
                                                            }
                                                        } else {
                                                            if (secondDataSnapshot.getKey().equals("Casual Leave Evening")) {
                                                                for (DataSnapshot thirdDataSnapshot : secondDataSnapshot.getChildren()) {
                                                                    listOfCasualLeaveEvening.add(thirdDataSnapshot.getKey() + "-" + Objects.requireNonNull(thirdDataSnapshot.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(thirdDataSnapshot.child("roleType").getValue()).toString());
                                                                }
                                                            } else {
                                                                if (secondDataSnapshot.getKey().equals("Admin Day Morning")) {
                                                                    for (DataSnapshot thirdDataSnapshot : secondDataSnapshot.getChildren()) {
                                                                        listOfAdminDayMorning.add(thirdDataSnapshot.getKey() + "-" + Objects.requireNonNull(thirdDataSnapshot.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(thirdDataSnapshot.child("roleType").getValue()).toString());
                                                                    }
                                                                } else {
                                                                    if (secondDataSnapshot.getKey().equals("Admin Day Evening")) {
                                                                        for (DataSnapshot thirdDataSnapshot : secondDataSnapshot.getChildren()) {
                                                                            listOfAdminDayEvening.add(thirdDataSnapshot.getKey() + "-" + Objects.requireNonNull(thirdDataSnapshot.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(thirdDataSnapshot.child("roleType").getValue()).toString());
                                                                        }
                                                                    } else {
                                                                        if (secondDataSnapshot.getKey().equals("Meeting Morning")) {
                                                                            for (DataSnapshot thirdDataSnapshot : secondDataSnapshot.getChildren()) {
                                                                                listOfMeetingMorning.add(thirdDataSnapshot.getKey() + "-" + Objects.requireNonNull(thirdDataSnapshot.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(thirdDataSnapshot.child("roleType").getValue()).toString());
                                                                            }
                                                                        } else {
                                                                            if (secondDataSnapshot.getKey().equals("Meeting Evening")) {
                                                                                for (DataSnapshot thirdDataSnapshot : secondDataSnapshot.getChildren()) {
                                                                                    listOfMeetingEvening.add(thirdDataSnapshot.getKey() + "-" + Objects.requireNonNull(thirdDataSnapshot.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(thirdDataSnapshot.child("roleType").getValue()).toString());
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Runs even when the node is empty, so the summary still completes with punches
                // alone.
                setListOfReportedMorning();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                progressBar.setVisibility(View.GONE);
                showIndefiniteSnackBarForDatabaseError("Approved requests not fetched due to uncertain/network error.");
            }
        });
    }

    //fetch requests here
    public void fetchApprovedCPRequests(String team) {
        // Reads approved requests under Approved CP Requests/<team>/<date>. It is one level
        // shallower than the national loop because the team and date are already in the path.
        FirebaseDatabase.getInstance().getReference().child("Approved CP Requests").child(team).child(AllCPDatesForManagementAdapter.date).addListenerForSingleValueEvent(new ValueEventListener() {
            final int generation = loadGeneration;

            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (generation != loadGeneration) return;
                if (snapshot.exists()) {
                    for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                        Log.d("charger", "here 1st");
                        if (Objects.equals(dataSnapshot.getKey(), "Travelling Morning")) {
                            for (DataSnapshot secondDataSnapshot : dataSnapshot.getChildren()) {
                                listOfTravellingMorningIDs.add(secondDataSnapshot.getKey());
                                listOfTravellingMorning.add(secondDataSnapshot.getKey() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleType").getValue()).toString());
                            }
                        } else {
                            if (Objects.equals(dataSnapshot.getKey(), "Travelling Evening")) {
                                for (DataSnapshot secondDataSnapshot : dataSnapshot.getChildren()) {
                                    listOfTravellingEvening.add(secondDataSnapshot.getKey() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleType").getValue()).toString());
                                }
                            } else {
                                if (dataSnapshot.getKey().equals("Short Leave Morning")) {
                                    for (DataSnapshot secondDataSnapshot : dataSnapshot.getChildren()) {
                                        listOfShortLeaveMorning.add(secondDataSnapshot.getKey() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleType").getValue()).toString());
                                    }
                                } else {
                                    if (dataSnapshot.getKey().equals("Short Leave Evening")) {
                                        for (DataSnapshot secondDataSnapshot : dataSnapshot.getChildren()) {
                                            listOfShortLeaveEvening.add(secondDataSnapshot.getKey() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleType").getValue()).toString());
                                        }
                                    } else {
                                        if (dataSnapshot.getKey().equals("Sick Leave Morning")) {
                                            for (DataSnapshot secondDataSnapshot : dataSnapshot.getChildren()) {
                                                listOfSickLeaveMorning.add(secondDataSnapshot.getKey() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleType").getValue()).toString());
                                            }
                                        } else {
                                            if (dataSnapshot.getKey().equals("Sick Leave Evening")) {
                                                for (DataSnapshot secondDataSnapshot : dataSnapshot.getChildren()) {
                                                    listOfSickLeaveEvening.add(secondDataSnapshot.getKey() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleType").getValue()).toString());
                                                }
                                            } else {
                                                if (dataSnapshot.getKey().equals("Casual Leave Morning")) {
                                                    for (DataSnapshot secondDataSnapshot : dataSnapshot.getChildren()) {
                                                        listOfCasualLeaveMorning.add(secondDataSnapshot.getKey() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleType").getValue()).toString());
                                                    }
                                                } else {
                                                    if (dataSnapshot.getKey().equals("Casual Leave Evening")) {
                                                        for (DataSnapshot secondDataSnapshot : dataSnapshot.getChildren()) {
                                                            listOfCasualLeaveEvening.add(secondDataSnapshot.getKey() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleType").getValue()).toString());
                                                        }
                                                    } else {
                                                        if (dataSnapshot.getKey().equals("Admin Day Morning")) {
                                                            for (DataSnapshot secondDataSnapshot : dataSnapshot.getChildren()) {
                                                                listOfAdminDayMorning.add(secondDataSnapshot.getKey() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleType").getValue()).toString());
                                                            }
                                                        } else {
                                                            if (dataSnapshot.getKey().equals("Admin Day Evening")) {
                                                                for (DataSnapshot secondDataSnapshot : dataSnapshot.getChildren()) {
                                                                    listOfAdminDayEvening.add(secondDataSnapshot.getKey() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleType").getValue()).toString());
                                                                }
                                                            } else {
                                                                if (dataSnapshot.getKey().equals("Meeting Morning")) {
                                                                    for (DataSnapshot secondDataSnapshot : dataSnapshot.getChildren()) {
                                                                        listOfMeetingMorning.add(secondDataSnapshot.getKey() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleType").getValue()).toString());
                                                                    }
                                                                } else {
                                                                    if (dataSnapshot.getKey().equals("Meeting Evening")) {
                                                                        for (DataSnapshot secondDataSnapshot : dataSnapshot.getChildren()) {
                                                                            listOfMeetingEvening.add(secondDataSnapshot.getKey() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleType").getValue()).toString());
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Hands over to the derivation steps. These run synchronously to the end of the
                // chain, apart from the role and unapproved-leave lookups they start.
                setListOfReportedMorning();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                progressBar.setVisibility(View.GONE);
                showIndefiniteSnackBarForDatabaseError("Approved requests not fetched due to uncertain/network error.");
            }
        });
    }

    //fetch CNS Focus
    public void fetchApprovedCPRequestsForCNSFocus() {
        // First of three CNS request reads, chained in the same Focus, Main, Special order as the
        // punches. All three append to the same category lists, and only the Special read
        // continues to setListOfReportedMorning.
        FirebaseDatabase.getInstance().getReference().child("Approved CP Requests").child("CNS Focus").child(AllCPDatesForManagementAdapter.date).addListenerForSingleValueEvent(new ValueEventListener() {
            final int generation = loadGeneration;

            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (generation != loadGeneration) return;
                if (snapshot.exists()) {
                    for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                        Log.d("charger", "here 1st");
                        if (Objects.equals(dataSnapshot.getKey(), "Travelling Morning")) {
                            for (DataSnapshot secondDataSnapshot : dataSnapshot.getChildren()) {
                                listOfTravellingMorningIDs.add(secondDataSnapshot.getKey());
                                listOfTravellingMorning.add(secondDataSnapshot.getKey() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleType").getValue()).toString());
                            }
                        } else {
                            if (Objects.equals(dataSnapshot.getKey(), "Travelling Evening")) {
                                for (DataSnapshot secondDataSnapshot : dataSnapshot.getChildren()) {
                                    listOfTravellingEvening.add(secondDataSnapshot.getKey() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleType").getValue()).toString());
                                }
                            } else {
                                if (dataSnapshot.getKey().equals("Short Leave Morning")) {
                                    for (DataSnapshot secondDataSnapshot : dataSnapshot.getChildren()) {
                                        listOfShortLeaveMorning.add(secondDataSnapshot.getKey() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleType").getValue()).toString());
                                    }
                                } else {
                                    if (dataSnapshot.getKey().equals("Short Leave Evening")) {
                                        for (DataSnapshot secondDataSnapshot : dataSnapshot.getChildren()) {
                                            listOfShortLeaveEvening.add(secondDataSnapshot.getKey() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleType").getValue()).toString());
                                        }
                                    } else {
                                        if (dataSnapshot.getKey().equals("Sick Leave Morning")) {
                                            for (DataSnapshot secondDataSnapshot : dataSnapshot.getChildren()) {
                                                listOfSickLeaveMorning.add(secondDataSnapshot.getKey() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleType").getValue()).toString());
                                            }
                                        } else {
                                            if (dataSnapshot.getKey().equals("Sick Leave Evening")) {
                                                for (DataSnapshot secondDataSnapshot : dataSnapshot.getChildren()) {
                                                    listOfSickLeaveEvening.add(secondDataSnapshot.getKey() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleType").getValue()).toString());
                                                }
                                            } else {
                                                if (dataSnapshot.getKey().equals("Casual Leave Morning")) {
                                                    for (DataSnapshot secondDataSnapshot : dataSnapshot.getChildren()) {
                                                        listOfCasualLeaveMorning.add(secondDataSnapshot.getKey() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleType").getValue()).toString());
                                                    }
                                                } else {
                                                    if (dataSnapshot.getKey().equals("Casual Leave Evening")) {
                                                        for (DataSnapshot secondDataSnapshot : dataSnapshot.getChildren()) {
                                                            listOfCasualLeaveEvening.add(secondDataSnapshot.getKey() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleType").getValue()).toString());
                                                        }
                                                    } else {
                                                        if (dataSnapshot.getKey().equals("Admin Day Morning")) {
                                                            for (DataSnapshot secondDataSnapshot : dataSnapshot.getChildren()) {
                                                                listOfAdminDayMorning.add(secondDataSnapshot.getKey() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleType").getValue()).toString());
                                                            }
                                                        } else {
                                                            if (dataSnapshot.getKey().equals("Admin Day Evening")) {
                                                                for (DataSnapshot secondDataSnapshot : dataSnapshot.getChildren()) {
                                                                    listOfAdminDayEvening.add(secondDataSnapshot.getKey() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleType").getValue()).toString());
                                                                }
                                                            } else {
                                                                if (dataSnapshot.getKey().equals("Meeting Morning")) {
                                                                    for (DataSnapshot secondDataSnapshot : dataSnapshot.getChildren()) {
                                                                        listOfMeetingMorning.add(secondDataSnapshot.getKey() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleType").getValue()).toString());
                                                                    }
                                                                } else {
                                                                    if (dataSnapshot.getKey().equals("Meeting Evening")) {
                                                                        for (DataSnapshot secondDataSnapshot : dataSnapshot.getChildren()) {
                                                                            listOfMeetingEvening.add(secondDataSnapshot.getKey() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleType").getValue()).toString());
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                fetchApprovedCPRequestsForCNSMain();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                progressBar.setVisibility(View.GONE);
                showIndefiniteSnackBarForDatabaseError("Approved requests not fetched due to uncertain/network error.");
            }
        });
    }

    //fetch CNS Main
    public void fetchApprovedCPRequestsForCNSMain() {
        // Second CNS request read, with the same category handling as Focus.
        FirebaseDatabase.getInstance().getReference().child("Approved CP Requests").child("CNS Main").child(AllCPDatesForManagementAdapter.date).addListenerForSingleValueEvent(new ValueEventListener() {
            final int generation = loadGeneration;

            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (generation != loadGeneration) return;
                if (snapshot.exists()) {
                    for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                        Log.d("charger", "here 1st");
                        if (Objects.equals(dataSnapshot.getKey(), "Travelling Morning")) {
                            for (DataSnapshot secondDataSnapshot : dataSnapshot.getChildren()) {
                                listOfTravellingMorningIDs.add(secondDataSnapshot.getKey());
                                listOfTravellingMorning.add(secondDataSnapshot.getKey() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleType").getValue()).toString());
                            }
                        } else {
                            if (Objects.equals(dataSnapshot.getKey(), "Travelling Evening")) {
                                for (DataSnapshot secondDataSnapshot : dataSnapshot.getChildren()) {
                                    listOfTravellingEvening.add(secondDataSnapshot.getKey() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleType").getValue()).toString());
                                }
                            } else {
                                if (dataSnapshot.getKey().equals("Short Leave Morning")) {
                                    for (DataSnapshot secondDataSnapshot : dataSnapshot.getChildren()) {
                                        listOfShortLeaveMorning.add(secondDataSnapshot.getKey() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleType").getValue()).toString());
                                    }
                                } else {
                                    if (dataSnapshot.getKey().equals("Short Leave Evening")) {
                                        for (DataSnapshot secondDataSnapshot : dataSnapshot.getChildren()) {
                                            listOfShortLeaveEvening.add(secondDataSnapshot.getKey() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleType").getValue()).toString());
                                        }
                                    } else {
                                        if (dataSnapshot.getKey().equals("Sick Leave Morning")) {
                                            for (DataSnapshot secondDataSnapshot : dataSnapshot.getChildren()) {
                                                listOfSickLeaveMorning.add(secondDataSnapshot.getKey() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleType").getValue()).toString());
                                            }
                                        } else {
                                            if (dataSnapshot.getKey().equals("Sick Leave Evening")) {
                                                for (DataSnapshot secondDataSnapshot : dataSnapshot.getChildren()) {
                                                    listOfSickLeaveEvening.add(secondDataSnapshot.getKey() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleType").getValue()).toString());
                                                }
                                            } else {
                                                if (dataSnapshot.getKey().equals("Casual Leave Morning")) {
                                                    for (DataSnapshot secondDataSnapshot : dataSnapshot.getChildren()) {
                                                        listOfCasualLeaveMorning.add(secondDataSnapshot.getKey() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleType").getValue()).toString());
                                                    }
                                                } else {
                                                    if (dataSnapshot.getKey().equals("Casual Leave Evening")) {
                                                        for (DataSnapshot secondDataSnapshot : dataSnapshot.getChildren()) {
                                                            listOfCasualLeaveEvening.add(secondDataSnapshot.getKey() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleType").getValue()).toString());
                                                        }
                                                    } else {
                                                        if (dataSnapshot.getKey().equals("Admin Day Morning")) {
                                                            for (DataSnapshot secondDataSnapshot : dataSnapshot.getChildren()) {
                                                                listOfAdminDayMorning.add(secondDataSnapshot.getKey() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleType").getValue()).toString());
                                                            }
                                                        } else {
                                                            if (dataSnapshot.getKey().equals("Admin Day Evening")) {
                                                                for (DataSnapshot secondDataSnapshot : dataSnapshot.getChildren()) {
                                                                    listOfAdminDayEvening.add(secondDataSnapshot.getKey() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleType").getValue()).toString());
                                                                }
                                                            } else {
                                                                if (dataSnapshot.getKey().equals("Meeting Morning")) {
                                                                    for (DataSnapshot secondDataSnapshot : dataSnapshot.getChildren()) {
                                                                        listOfMeetingMorning.add(secondDataSnapshot.getKey() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleType").getValue()).toString());
                                                                    }
                                                                } else {
                                                                    if (dataSnapshot.getKey().equals("Meeting Evening")) {
                                                                        for (DataSnapshot secondDataSnapshot : dataSnapshot.getChildren()) {
                                                                            listOfMeetingEvening.add(secondDataSnapshot.getKey() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleType").getValue()).toString());
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                fetchApprovedCPRequestsForCNSSpecial();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                progressBar.setVisibility(View.GONE);
                showIndefiniteSnackBarForDatabaseError("Approved requests not fetched due to uncertain/network error.");
            }
        });
    }

    //fetch CNS Special
    public void fetchApprovedCPRequestsForCNSSpecial() {
        // Last CNS request read; its completion is where the CNS path joins the shared derivation
        // steps.
        FirebaseDatabase.getInstance().getReference().child("Approved CP Requests").child("CNS Special").child(AllCPDatesForManagementAdapter.date).addListenerForSingleValueEvent(new ValueEventListener() {
            final int generation = loadGeneration;

            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (generation != loadGeneration) return;
                if (snapshot.exists()) {
                    for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                        Log.d("charger", "here 1st");
                        if (Objects.equals(dataSnapshot.getKey(), "Travelling Morning")) {
                            for (DataSnapshot secondDataSnapshot : dataSnapshot.getChildren()) {
                                listOfTravellingMorningIDs.add(secondDataSnapshot.getKey());
                                listOfTravellingMorning.add(secondDataSnapshot.getKey() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleType").getValue()).toString());
                            }
                        } else {
                            if (Objects.equals(dataSnapshot.getKey(), "Travelling Evening")) {
                                for (DataSnapshot secondDataSnapshot : dataSnapshot.getChildren()) {
                                    listOfTravellingEvening.add(secondDataSnapshot.getKey() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleType").getValue()).toString());
                                }
                            } else {
                                if (dataSnapshot.getKey().equals("Short Leave Morning")) {
                                    for (DataSnapshot secondDataSnapshot : dataSnapshot.getChildren()) {
                                        listOfShortLeaveMorning.add(secondDataSnapshot.getKey() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleType").getValue()).toString());
                                    }
                                } else {
                                    if (dataSnapshot.getKey().equals("Short Leave Evening")) {
                                        for (DataSnapshot secondDataSnapshot : dataSnapshot.getChildren()) {
                                            listOfShortLeaveEvening.add(secondDataSnapshot.getKey() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleType").getValue()).toString());
                                        }
                                    } else {
                                        if (dataSnapshot.getKey().equals("Sick Leave Morning")) {
                                            for (DataSnapshot secondDataSnapshot : dataSnapshot.getChildren()) {
                                                listOfSickLeaveMorning.add(secondDataSnapshot.getKey() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleType").getValue()).toString());
                                            }
                                        } else {
                                            if (dataSnapshot.getKey().equals("Sick Leave Evening")) {
                                                for (DataSnapshot secondDataSnapshot : dataSnapshot.getChildren()) {
                                                    listOfSickLeaveEvening.add(secondDataSnapshot.getKey() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleType").getValue()).toString());
                                                }
                                            } else {
                                                if (dataSnapshot.getKey().equals("Casual Leave Morning")) {
                                                    for (DataSnapshot secondDataSnapshot : dataSnapshot.getChildren()) {
                                                        listOfCasualLeaveMorning.add(secondDataSnapshot.getKey() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleType").getValue()).toString());
                                                    }
                                                } else {
                                                    if (dataSnapshot.getKey().equals("Casual Leave Evening")) {
                                                        for (DataSnapshot secondDataSnapshot : dataSnapshot.getChildren()) {
                                                            listOfCasualLeaveEvening.add(secondDataSnapshot.getKey() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleType").getValue()).toString());
                                                        }
                                                    } else {
                                                        if (dataSnapshot.getKey().equals("Admin Day Morning")) {
                                                            for (DataSnapshot secondDataSnapshot : dataSnapshot.getChildren()) {
                                                                listOfAdminDayMorning.add(secondDataSnapshot.getKey() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleType").getValue()).toString());
                                                            }
                                                        } else {
                                                            if (dataSnapshot.getKey().equals("Admin Day Evening")) {
                                                                for (DataSnapshot secondDataSnapshot : dataSnapshot.getChildren()) {
                                                                    listOfAdminDayEvening.add(secondDataSnapshot.getKey() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleType").getValue()).toString());
                                                                }
                                                            } else {
                                                                if (dataSnapshot.getKey().equals("Meeting Morning")) {
                                                                    for (DataSnapshot secondDataSnapshot : dataSnapshot.getChildren()) {
                                                                        listOfMeetingMorning.add(secondDataSnapshot.getKey() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleType").getValue()).toString());
                                                                    }
                                                                } else {
                                                                    if (dataSnapshot.getKey().equals("Meeting Evening")) {
                                                                        for (DataSnapshot secondDataSnapshot : dataSnapshot.getChildren()) {
                                                                            listOfMeetingEvening.add(secondDataSnapshot.getKey() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(secondDataSnapshot.child("roleType").getValue()).toString());
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                setListOfReportedMorning();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                progressBar.setVisibility(View.GONE);
                showIndefiniteSnackBarForDatabaseError("Approved requests not fetched due to uncertain/network error.");
            }
        });
    }

    /**
     * Shows the given list in the detail panel and installs a search filter over it. The adapter
     * wraps the field list itself rather than a copy, and the watcher below keeps a reference to
     * that same list.
     */
    public void setListViewForApprovedCPRequests(ArrayList<String> listType) {
        // Dropping the old adapter first detaches the previous list before the new one is
        // attached.
        listViewOfApprovedCPRequest.setAdapter(null);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(mContext, R.layout.multiline_textview_for_listview, R.id.tv_result, listType);
        listViewOfApprovedCPRequest.setAdapter(arrayAdapter);
        listViewOfApprovedCPRequest.setTextFilterEnabled(true);
        // Removing the previous watcher keeps one filter active. Otherwise the watcher of every
        // earlier list would also fire on each keystroke, and the last one to run would decide
        // what the ListView shows.
        if (searchWatcher != null) {
            et_searchInListView.removeTextChangedListener(searchWatcher);
        }
        searchWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering is a case-insensitive substring match on the whole entry, so IDs,
                // names and types all match. For example, the list A1-Ann-X, B2-Bob-Y with search
                // bo yields only B2-Bob-Y. An empty search matches every entry.
                ArrayList<String> filteredList = new ArrayList<>();
                String searchText = et_searchInListView.getText().toString().toLowerCase();
                for (int i = 0; i < listType.size(); i++) {
                    if (listType.get(i).toLowerCase().contains(searchText)) {
                        filteredList.add(listType.get(i));
                    }
                }
                // A new adapter per keystroke replaces what the ListView shows; the source list is
                // not modified.
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(mContext, R.layout.multiline_textview_for_listview, R.id.tv_result, filteredList);
                listViewOfApprovedCPRequest.setAdapter(arrayAdapter);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box restores the unfiltered list. Text left in the box from an
                // earlier list is not applied to a newly opened list until the next edit.
                if (s.toString().isEmpty()) {
                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(mContext, R.layout.multiline_textview_for_listview, R.id.tv_result, listType);
                    listViewOfApprovedCPRequest.setAdapter(arrayAdapter);
                    listViewOfApprovedCPRequest.setTextFilterEnabled(true);
                }
            }
        };
        et_searchInListView.addTextChangedListener(searchWatcher);
    }

    /**
     * Reads TeamsAndTheirActiveRoleIDs/<team> and keeps members whose status is exactly active. It
     * then starts the punch read suited to the team.
     */
    public void getAllActiveIDsOfMyTeam(String selectedTeam) {
        FirebaseDatabase.getInstance().getReference().child("TeamsAndTheirActiveRoleIDs").child(selectedTeam).addListenerForSingleValueEvent(new ValueEventListener() {
            final int generation = loadGeneration;

            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (generation != loadGeneration) return;
                // If the team node is absent, nothing further runs: the chain stops here and the
                // progress bar made visible by the spinner handler stays shown.
                if (snapshot.exists()) {
                    for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                        TeamsAndTheirActiveRoleIDsAndNames teamsAndTheirActiveRoleIDsAndNames = dataSnapshot.getValue(TeamsAndTheirActiveRoleIDsAndNames.class);
                        // Each child must map to TeamsAndTheirActiveRoleIDsAndNames with a
                        // non-null status. Any other status value leaves the member out of both
                        // active lists.
                        if (teamsAndTheirActiveRoleIDsAndNames.getStatus().equals("active")) {
                            listOfAllActiveIDs.add(teamsAndTheirActiveRoleIDsAndNames.getId() + "-" + teamsAndTheirActiveRoleIDsAndNames.getName());
                            listOfAllActiveIDs2.add(teamsAndTheirActiveRoleIDsAndNames.getId());
                        }
                    }
                    latestCountForTotalEmployees = listOfAllActiveIDs.size();
                    setTotalNoOfEmployeesForThisTeam();
                    // CNS members are read from one node, but its punches come from three sub-team
                    // nodes, so it takes the chained Focus, Main, Special path.
                    if (selectedTeam.equals("CNS")) {
                        getPunchedCPHistoryOfCNSFocus();
                    } else {
                        getPunchedCPHistoryOfParticularTeamForToday(selectedTeam);
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                progressBar.setVisibility(View.GONE);
                showIndefiniteSnackBarForDatabaseError("Team members not fetched due to uncertain/network error.");
            }
        });
    }

    /**
     * SFE members come from a separate SFE Members node; the key of each member child is itself
     * the role ID.
     */
    public void getAllActiveIDsOfSFE() {
        FirebaseDatabase.getInstance().getReference().child("SFE Members").addListenerForSingleValueEvent(new ValueEventListener() {
            final int generation = loadGeneration;

            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (generation != loadGeneration) return;
                if (snapshot.exists()) {
                    for (DataSnapshot sfeRolesSnapshot : snapshot.getChildren()) {
                        // Children whose key lacks SFE are skipped.
                        if (sfeRolesSnapshot.getKey().contains("SFE")) {
                            for (DataSnapshot keysOfRolesSnapshot : sfeRolesSnapshot.getChildren()) {
                                // Only the child named name contributes, giving key-name. A member
                                // node without it is left out of both active lists.
                                if (keysOfRolesSnapshot.getKey().equals("name")) {
                                    listOfAllActiveIDs.add(sfeRolesSnapshot.getKey() + "-" + keysOfRolesSnapshot.getValue().toString());
                                    listOfAllActiveIDs2.add(sfeRolesSnapshot.getKey());
                                }
                            }
                        }
                    }
                    latestCountForTotalEmployees = listOfAllActiveIDs.size();
                    setTotalNoOfEmployeesForThisTeam();
                    // Punches and approved requests for this selection are read under the literal
                    // team key passed here, not under the spinner label.
                    getPunchedCPHistoryOfParticularTeamForToday("Sales Force Effectiveness");
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                progressBar.setVisibility(View.GONE);
                showIndefiniteSnackBarForDatabaseError("Team members not fetched due to uncertain/network error.");
            }
        });
    }

    /**
     * Reads every team's members in one read, walking team children and then member children. A
     * person listed under two teams is added twice to both lists and counted twice in the active
     * total.
     */
    public void getAllActiveIDsOfAllTeams() {
        FirebaseDatabase.getInstance().getReference().child("TeamsAndTheirActiveRoleIDs").addListenerForSingleValueEvent(new ValueEventListener() {
            final int generation = loadGeneration;

            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (generation != loadGeneration) return;
                if (snapshot.exists()) {
                    for (DataSnapshot allSnapshots : snapshot.getChildren()) {
                        for (DataSnapshot dataSnapshot : allSnapshots.getChildren()) {
                            TeamsAndTheirActiveRoleIDsAndNames teamsAndTheirActiveRoleIDsAndNames = dataSnapshot.getValue(TeamsAndTheirActiveRoleIDsAndNames.class);
                            if (teamsAndTheirActiveRoleIDsAndNames.getStatus().equals("active")) {
                                listOfAllActiveIDs.add(teamsAndTheirActiveRoleIDsAndNames.getId() + "-" + teamsAndTheirActiveRoleIDsAndNames.getName());
                                listOfAllActiveIDs2.add(teamsAndTheirActiveRoleIDsAndNames.getId());
                            }
                        }
                    }
                    // This path does not set latestCountForTotalEmployees. The active-employee
                    // label is written at the end of the chain from listOfAllActiveIDs2, which
                    // includes the six entries added by addPreSFEMembersToActiveList.
                    getPunchedCPHistoryNationally();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                progressBar.setVisibility(View.GONE);
                showIndefiniteSnackBarForDatabaseError("Team members not fetched due to uncertain/network error.");
            }
        });
    }

    /**
     * The order of these appends decides which entry survives deduplication for a person in
     * several categories, because the first one wins. A field punch beats any approval, short
     * leave beats sick leave, and so on down to meeting. For example, R1 with a field punch and a
     * meeting approval keeps its field entry.
     */
    public void setListOfReportedMorning() {
        listOfReportedMorning.addAll(listOfFieldCPMorning);
        listOfReportedMorning.addAll(listOfShortLeaveMorning);
        listOfReportedMorning.addAll(listOfSickLeaveMorning);
        listOfReportedMorning.addAll(listOfCasualLeaveMorning);
        listOfReportedMorning.addAll(listOfAdminDayMorning);
        listOfReportedMorning.addAll(listOfTravellingMorning);
        listOfReportedMorning.addAll(listOfMeetingMorning);
        // Passes the field itself; removeDuplicatesMorning rebuilds it in place and then continues
        // the chain.
        removeDuplicatesMorning(listOfReportedMorning);
    }

    /**
     * Called only from removeDuplicatesMorning. The same category precedence applies, with
     * travelling evening in place of travelling morning.
     */
    public void setListOfReportedEvening() {
        listOfReportedEvening.addAll(listOfFieldCPEvening);
        listOfReportedEvening.addAll(listOfShortLeaveEvening);
        listOfReportedEvening.addAll(listOfSickLeaveEvening);
        listOfReportedEvening.addAll(listOfCasualLeaveEvening);
        listOfReportedEvening.addAll(listOfAdminDayEvening);
        listOfReportedEvening.addAll(listOfTravellingEvening);
        listOfReportedEvening.addAll(listOfMeetingEvening);
        removeDuplicatesEvening(listOfReportedEvening);
    }

    @SuppressLint("SetTextI18n")
    public void removeDuplicatesMorning(ArrayList<String> listName) {
        // Keeps the first entry per role ID, taking the ID as the text before the first hyphen.
        // For example, R1-A-T, R2-B, R1-A-X becomes R1-A-T, R2-B with IDs R1 and R2. The contains
        // checks on ArrayLists make this quadratic in the list size.
        ArrayList<String> sortedIDsList = new ArrayList<>();
        ArrayList<String> newList = new ArrayList<>();
        for (String i : listName) {
            // Every entry needs a hyphen: otherwise indexOf returns -1 and substring(0, -1)
            // throws. Role IDs must not contain a hyphen themselves, or they would be cut short.
            String idFromListName = i.substring(0, i.indexOf("-"));
            if (!sortedIDsList.contains(idFromListName)) {
                sortedIDsList.add(idFromListName);
                newList.add(i);
            }
        }
        // The result always goes to listOfReportedMorning, whatever list was passed. newList is
        // built first because the argument is that same list and is cleared here.
        listOfReportedMorning.clear();
        listOfReportedMorning.addAll(newList);
        // now checking unreported listwise
        for (int i = 0; i < listOfAllActiveIDs.size(); i++) {
            // Active members whose ID is not among the reported IDs are unreported. For example,
            // active R1-A and R3-C with reported IDs R1 and R2 give unreported R3-C.
            String idFromListName = listOfAllActiveIDs.get(i).substring(0, listOfAllActiveIDs.get(i).trim().indexOf("-"));
            if (!sortedIDsList.contains(idFromListName)) {
                listOfUnReportedMorning.add(listOfAllActiveIDs.get(i));
            }
        }
        //finding unreported ZSMs and DFMs
        for (int j = 0; j < listOfUnReportedMorning.size(); j++) {
            // Each unreported person starts two asynchronous role lookups whose results arrive
            // after this method returns. The ZSM and DFM counts therefore update independently of
            // the rest of the summary. An unreported list of n people issues 2n reads.
            String idFromListName = listOfUnReportedMorning.get(j).substring(0, listOfUnReportedMorning.get(j).trim().indexOf("-"));
            getListOfUnReportedZSMsMorning(idFromListName, listOfUnReportedMorning.get(j));
            getListOfUnReportedDFMsMorning(idFromListName, listOfUnReportedMorning.get(j));
        }
        Log.d("sizer", "" + listOfReportedMorning.size());
        tv_totalReportedMorning.setText("" + listOfReportedMorning.size());
        tv_totalUnReportedMorning.setText("" + listOfUnReportedMorning.size());
        // Replaces the interim per-team count shown during the punch reads with the number of
        // distinct morning punches.
        tv_MorningPresent.setText("" + listOfFieldCPMorning.size());
        tv_totalTravellingMorning.setText("" + listOfTravellingMorning.size());
        tv_totalShortLeaveMorning.setText("" + listOfShortLeaveMorning.size());
        tv_totalSickLeaveMorning.setText("" + listOfSickLeaveMorning.size());
        tv_totalCasualLeaveMorning.setText("" + listOfCasualLeaveMorning.size());
        tv_totalAdminDayMorning.setText("" + listOfAdminDayMorning.size());
        tv_totalMeetingMorning.setText("" + listOfMeetingMorning.size());
        // go to next one
        setListOfReportedEvening();
    }

    @SuppressLint("SetTextI18n")
    public void removeDuplicatesEvening(ArrayList<String> listName) {
        // Same algorithm as removeDuplicatesMorning, applied to the evening lists and writing to
        // listOfReportedEvening.
        ArrayList<String> sortedIDsList = new ArrayList<>();
        ArrayList<String> newList = new ArrayList<>();
        for (String i : listName) {
            String idFromListName = i.substring(0, i.indexOf("-"));
            if (!sortedIDsList.contains(idFromListName)) {
                sortedIDsList.add(idFromListName);
                newList.add(i);
            }
        }
        listOfReportedEvening.clear();
        listOfReportedEvening.addAll(newList);
        // now checking unreported listwise
        for (int i = 0; i < listOfAllActiveIDs.size(); i++) {
            String idFromListName = listOfAllActiveIDs.get(i).substring(0, listOfAllActiveIDs.get(i).trim().indexOf("-"));
            if (!sortedIDsList.contains(idFromListName)) {
                listOfUnReportedEvening.add(listOfAllActiveIDs.get(i));
            }
        }
        //finding unreported ZSMs and DFMs
        for (int j = 0; j < listOfUnReportedEvening.size(); j++) {
            String idFromListName = listOfUnReportedEvening.get(j).substring(0, listOfUnReportedEvening.get(j).trim().indexOf("-"));
            getListOfUnReportedZSMsEvening(idFromListName, listOfUnReportedEvening.get(j));
            getListOfUnReportedDFMsEvening(idFromListName, listOfUnReportedEvening.get(j));
        }
        tv_totalReportedEvening.setText("" + listOfReportedEvening.size());
        tv_totalUnReportedEvening.setText("" + listOfUnReportedEvening.size());
        tv_EveningPresent.setText("" + listOfFieldCPEvening.size());
        tv_totalShortLeaveEvening.setText("" + listOfShortLeaveEvening.size());
        tv_totalSickLeaveEvening.setText("" + listOfSickLeaveEvening.size());
        tv_totalCasualLeaveEvening.setText("" + listOfCasualLeaveEvening.size());
        tv_totalAdminDayEvening.setText("" + listOfAdminDayEvening.size());
        tv_totalMeetingEvening.setText("" + listOfMeetingEvening.size());
        // The progress bar hides once the synchronous counts are set. The role lookups and the
        // unapproved-leave read started by this chain may still be pending.
        progressBar.setVisibility(View.GONE);
        //find those who are present even though they are not active anymore (Morning)
        findThoseWhoAreNotActiveIDsAndPresentInReportedCountMorning(listOfReportedMorning);
    }

    @SuppressLint("SetTextI18n")
    public void setFinalResultForCNSCombined() {
        // Sums the CNS sub-team counts gathered by the three punch reads; a sub-team missing from
        // the map adds nothing. For example, Focus 4 and Special 2 with no Main give a morning
        // total of 6.
        int ptsMorning = 0, ptsEvening = 0;
        if (teamsAndMorningPresent.containsKey("CNS Focus")) {
            int pts1 = teamsAndMorningPresent.get("CNS Focus");
            ptsMorning += pts1;
        }
        if (teamsAndMorningPresent.containsKey("CNS Main")) {
            int pts1 = teamsAndMorningPresent.get("CNS Main");
            ptsMorning += pts1;
        }
        if (teamsAndMorningPresent.containsKey("CNS Special")) {
            int pts1 = teamsAndMorningPresent.get("CNS Special");
            ptsMorning += pts1;
        }
        // removeDuplicatesMorning later replaces this with the size of listOfFieldCPMorning.
        tv_MorningPresent.setText("" + ptsMorning);
        //showing evening result below
        if (teamsAndEveningPresent.containsKey("CNS Focus")) {
            int pts1 = teamsAndEveningPresent.get("CNS Focus");
            ptsEvening += pts1;
        }
        if (teamsAndEveningPresent.containsKey("CNS Main")) {
            int pts1 = teamsAndEveningPresent.get("CNS Main");
            ptsEvening += pts1;
        }
        if (teamsAndEveningPresent.containsKey("CNS Special")) {
            int pts1 = teamsAndEveningPresent.get("CNS Special");
            ptsEvening += pts1;
        }
        tv_EveningPresent.setText("" + ptsEvening);
        // The CNS approved-request reads start only after all three punch reads, so the derivation
        // steps see every sub-team's punches.
        fetchApprovedCPRequestsForCNSFocus();
    }

    public void getListOfUnReportedZSMsMorning(String idFromListName, String finalResult) {
        // The person counts as an unreported ZSM when a node exists at Roles/ZSM/<id>; the node's
        // content is not read.
        FirebaseDatabase.getInstance().getReference().child("Roles").child("ZSM").child(idFromListName).addListenerForSingleValueEvent(new ValueEventListener() {
            final int generation = loadGeneration;

            @SuppressLint("SetTextI18n")
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (generation != loadGeneration) return;
                if (snapshot.exists()) {
                    // Results arrive in network order, so this list's order need not match
                    // listOfUnReportedMorning.
                    listOfUnReportedZSMMorning.add(finalResult);
                    tv_totalUnReportedZSMMorning.setText("" + listOfUnReportedZSMMorning.size());
                }
            }

            // A cancelled lookup is ignored, which leaves that person out of the ZSM count without
            // any message.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    public void getListOfUnReportedDFMsMorning(String idFromListName, String finalResult) {
        // Same existence test against Roles/DFM/<id>. A person found under both roles appears in
        // both subsets.
        FirebaseDatabase.getInstance().getReference().child("Roles").child("DFM").child(idFromListName).addListenerForSingleValueEvent(new ValueEventListener() {
            final int generation = loadGeneration;

            @SuppressLint("SetTextI18n")
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (generation != loadGeneration) return;
                if (snapshot.exists()) {
                    listOfUnReportedDFMMorning.add(finalResult);
                    tv_totalUnReportedDFMMorning.setText("" + listOfUnReportedDFMMorning.size());
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    public void getListOfUnReportedZSMsEvening(String idFromListName, String finalResult) {
        // Evening counterpart of the morning ZSM lookup, fed from listOfUnReportedEvening.
        FirebaseDatabase.getInstance().getReference().child("Roles").child("ZSM").child(idFromListName).addListenerForSingleValueEvent(new ValueEventListener() {
            final int generation = loadGeneration;

            @SuppressLint("SetTextI18n")
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (generation != loadGeneration) return;
                if (snapshot.exists()) {
                    listOfUnReportedZSMEvening.add(finalResult);
                    tv_totalUnReportedZSMEvening.setText("" + listOfUnReportedZSMEvening.size());
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    public void getListOfUnReportedDFMsEvening(String idFromListName, String finalResult) {
        // Evening counterpart of the morning DFM lookup. A cancelled read is ignored here too.
        FirebaseDatabase.getInstance().getReference().child("Roles").child("DFM").child(idFromListName).addListenerForSingleValueEvent(new ValueEventListener() {
            final int generation = loadGeneration;

            @SuppressLint("SetTextI18n")
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (generation != loadGeneration) return;
                if (snapshot.exists()) {
                    listOfUnReportedDFMEvening.add(finalResult);
                    tv_totalUnReportedDFMEvening.setText("" + listOfUnReportedDFMEvening.size());
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    @SuppressLint("SetTextI18n")
    public void findThoseWhoAreNotActiveIDsAndPresentInReportedCountMorning(ArrayList<String> presentList) {
        Log.d("CID", "Morning");
        // Moves reported entries whose ID is not in listOfAllActiveIDs2 to the vacant list. For
        // example, reported R1-A and R9-Z with active IDs R1 leave reported R1-A and vacant R9-Z,
        // so both views show 1.
        ArrayList<String> differenceList = new ArrayList<>();
        for (String data : presentList) {
            // Same hyphen precondition as the deduplication step; an entry without a hyphen throws
            // here.
            String sr = data.substring(0, data.indexOf("-"));
            if (!listOfAllActiveIDs2.contains(sr)) {
                differenceList.add(data); // add those who are reported but not in the active list
            }
        }
        // Appends rather than replaces, so it relies on
        // setAllDataToNoneWhenTeamGetsChangedInSpinner having cleared the list before a reload.
        thoseIDsWhoAreInactiveButPresentInReportedCountMorning.addAll(differenceList);
        //remove them from listOfReportedMorning
        if (differenceList.size() > 0) {
            for (int i = 0; i < differenceList.size(); i++) {
                // remove(Object) drops the first equal string. Entries are unique after
                // deduplication, so each call removes exactly its own entry.
                listOfReportedMorning.remove(differenceList.get(i));
            }
        }
        if (thoseIDsWhoAreInactiveButPresentInReportedCountMorning.size() > 0) {
            for (int i = 0; i < thoseIDsWhoAreInactiveButPresentInReportedCountMorning.size(); i++) {
                Log.d("CID", thoseIDsWhoAreInactiveButPresentInReportedCountMorning.get(i));
            }
        }
        // Rewrites the reported total set in removeDuplicatesMorning, now excluding vacant
        // entries.
        tv_totalReportedMorning.setText("" + listOfReportedMorning.size());
        tv_vacantReportedMorning.setText("" + thoseIDsWhoAreInactiveButPresentInReportedCountMorning.size());
        //Move to Evening
        findThoseWhoAreNotActiveIDsAndPresentInReportedCountEvening(listOfReportedEvening);
    }

    @SuppressLint("SetTextI18n")
    public void findThoseWhoAreNotActiveIDsAndPresentInReportedCountEvening(ArrayList<String> presentList) {
        Log.d("CID", "Evening");
        // Evening pass of the same move. It ends the synchronous chain and starts the last two
        // steps.
        ArrayList<String> differenceList = new ArrayList<>();
        for (String data : presentList) {
            String sr = data.substring(0, data.indexOf("-"));
            if (!listOfAllActiveIDs2.contains(sr)) {
                differenceList.add(data); // add those who are reported but not in the active list
            }
        }
        thoseIDsWhoAreInactiveButPresentInReportedCountEvening.addAll(differenceList);
        //remove them from listOfReportedEvening
        if (differenceList.size() > 0) {
            for (int i = 0; i < differenceList.size(); i++) {
                listOfReportedEvening.remove(differenceList.get(i));
            }
        }
        if (thoseIDsWhoAreInactiveButPresentInReportedCountEvening.size() > 0) {
            for (int i = 0; i < thoseIDsWhoAreInactiveButPresentInReportedCountEvening.size(); i++) {
                Log.d("CID", thoseIDsWhoAreInactiveButPresentInReportedCountEvening.get(i));
            }
        }
        // The evening reported total, too, now excludes vacant entries.
        tv_totalReportedEvening.setText("" + listOfReportedEvening.size());
        tv_vacantReportedEvening.setText("" + thoseIDsWhoAreInactiveButPresentInReportedCountEvening.size());

        //show total active employees
        tv_teamTotalEmployees.setText("Active Employees " + listOfAllActiveIDs2.size());
        //now finding unapproved leaves
        fetchUnapprovedLeavesOfMyTeamFromUnapprovedLeaveRequests();
        //now find people who marked travelling CP morning and marked CP evening
        findPeopleWhoMarkedTravellingMorningAndMarkedEveningCP();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Entering flips up and leaving flips down, each over 800 ms, using the
        // fragment-animations library.
        return enter ? FlipAnimation.create(FlipAnimation.UP, true, 800L) : FlipAnimation.create(FlipAnimation.DOWN, false, 800L);
    }

    @SuppressLint("SetTextI18n")
    public void setAdapterForAllTeamsSpinner() {
        // Spinner labels. National, CNS and SFE take dedicated load paths, and every other label
        // is used directly as the team key under TeamsAndTheirActiveRoleIDs.
        ArrayList<String> allTeamsList = new ArrayList<>();
        allTeamsList.add("National");
        allTeamsList.add("Bone Care");
        allTeamsList.add("Cardio Metabolic");
        allTeamsList.add("Child Care");
        allTeamsList.add("CNS");
        allTeamsList.add("CNS Vita");
        allTeamsList.add("Family Health Care");
        allTeamsList.add("Gut & Brain Care");
        allTeamsList.add("Reproductive");
        allTeamsList.add("SFE");
        ArrayAdapter<String> allTeamsAdapter = new ArrayAdapter<>(requireActivity(), android.R.layout.simple_spinner_item, allTeamsList);
        allTeamsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_selectTeamForBoss.setAdapter(allTeamsAdapter);
        spinner_selectTeamForBoss.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The first callback comes from the spinner itself after the adapter is set,
                // before any user choice. It loads the national view on the still-empty lists and
                // skips the clear.
                countForSpinner++;
                if (countForSpinner == 1) {
                    addPreSFEMembersToActiveList();
                    getAllActiveIDsOfAllTeams();
                } else {
                    // A label equal to the last loaded one starts nothing.
                    if (!selectedTeamSpinnerText.equals(spinner_selectTeamForBoss.getSelectedItem().toString())) {
                        if (spinner_selectTeamForBoss.getSelectedItem().toString().equals("National")) {
                            if (CheckNetworkConnection.isNetworkConnected(requireActivity())) {
                                progressBar.setVisibility(View.VISIBLE);
                                progressBar.setProgress(1);
                                // The clear must come first. It raises loadGeneration so that any
                                // read still in flight for the previous team drops its result, and
                                // the new chain then fills empty lists.
                                setAllDataToNoneWhenTeamGetsChangedInSpinner();
                                // The fixed entries are re-added after the clear, so each national
                                // load holds them exactly once.
                                addPreSFEMembersToActiveList();
                                // Recorded only after the network check passes, so an offline
                                // selection leaves the previous label in place.
                                selectedTeamSpinnerText = spinner_selectTeamForBoss.getSelectedItem().toString();
                                getAllActiveIDsOfAllTeams();
                            } else {
                                showIndefiniteSnackBarForNoInternetConnection("No internet connection. Please try again.");
                            }
                        } else {
                            if (spinner_selectTeamForBoss.getSelectedItem().toString().equals("CNS")) {
                                if (CheckNetworkConnection.isNetworkConnected(requireActivity())) {
                                    progressBar.setVisibility(View.VISIBLE);
                                    progressBar.setProgress(1);
                                    setAllDataToNoneWhenTeamGetsChangedInSpinner();
                                    selectedTeamSpinnerText = spinner_selectTeamForBoss.getSelectedItem().toString();
                                    getAllActiveIDsOfMyTeam("CNS");
                                } else {
                                    showIndefiniteSnackBarForNoInternetConnection("No internet connection. Please try again.");
                                }
                            } else {
                                if (spinner_selectTeamForBoss.getSelectedItem().toString().equals("SFE")) {
                                    if (CheckNetworkConnection.isNetworkConnected(requireActivity())) {
                                        progressBar.setVisibility(View.VISIBLE);
                                        progressBar.setProgress(1);
                                        setAllDataToNoneWhenTeamGetsChangedInSpinner();
                                        selectedTeamSpinnerText = spinner_selectTeamForBoss.getSelectedItem().toString();
                                        // SFE reads its own member node instead of
                                        // TeamsAndTheirActiveRoleIDs.
                                        getAllActiveIDsOfSFE();
                                    } else {
                                        showIndefiniteSnackBarForNoInternetConnection("No internet connection. Please try again.");
                                    }
                                } else {
                                    if (CheckNetworkConnection.isNetworkConnected(mContext)) {
                                        progressBar.setVisibility(View.VISIBLE);
                                        progressBar.setProgress(1);
                                        setAllDataToNoneWhenTeamGetsChangedInSpinner();
                                        selectedTeamSpinnerText = spinner_selectTeamForBoss.getSelectedItem().toString();
                                        // Any remaining label is the team key for the member read
                                        // and, through getAllActiveIDsOfMyTeam, for the punch and
                                        // request reads too.
                                        getAllActiveIDsOfMyTeam(spinner_selectTeamForBoss.getSelectedItem().toString());
                                    } else {
                                        showIndefiniteSnackBarForNoInternetConnection("No internet connection. Please try again.");
                                    }
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    public void addPreSFEMembersToActiveList() {
        // Adds six fixed IDs to both active lists for the national view. They count as active
        // employees, and their punches are not moved to the vacant list. The SFE selection does
        // not use these entries.
        listOfAllActiveIDs2.add("SFE 99952");
        listOfAllActiveIDs2.add("SFE 99953");
        listOfAllActiveIDs2.add("SFE 99954");
        listOfAllActiveIDs2.add("SFE 99956");
        listOfAllActiveIDs2.add("SFE 99957");
        listOfAllActiveIDs2.add("SFE 99958");
        // These display strings carry more hyphen-separated parts than other entries; only the
        // text before the first hyphen is used as the ID.
        listOfAllActiveIDs.add("SFE 99952" + "-Alex Morgan-LHR-" + "SFE");
        listOfAllActiveIDs.add("SFE 99953" + "-Jordan Lee-KHI-" + "SFE");
        listOfAllActiveIDs.add("SFE 99954" + "-Sam Carter-MTN-" + "SFE");
        listOfAllActiveIDs.add("SFE 99956" + "-Casey Brooks-HYD-" + "SFE");
        listOfAllActiveIDs.add("SFE 99957" + "-Taylor Quinn-PSW-" + "SFE");
        listOfAllActiveIDs.add("SFE 99958" + "-Riley Evans-RWP-" + "SFE");
    }

    @SuppressLint("SetTextI18n")
    public void setAllDataToNoneWhenTeamGetsChangedInSpinner() {
        // Raising the generation first makes every listener created before this point ignore its
        // result, since each compares its captured value with this field.
        loadGeneration++;
        //clear
        listOfUnReportedZSMMorning.clear();
        // Lists are emptied and count views zeroed so the screen does not keep showing the
        // previous team's figures while the new reads run.
        listOfUnReportedZSMEvening.clear();
        listOfUnReportedDFMMorning.clear();
        listOfUnReportedDFMEvening.clear();
        tv_totalUnReportedZSMMorning.setText("0");
        tv_totalUnReportedZSMEvening.setText("0");
        tv_totalUnReportedDFMMorning.setText("0");
        tv_totalUnReportedDFMEvening.setText("0");
        //travelling
        listOfTravellingMorningIDs.clear();
        listOfTravellingCPMarked.clear();
        listOfTravellingCPUnmarked.clear();
        eveningIDs.clear();
        morningIDs.clear();
        listOfUnapprovedLeavesMorning.clear();
        listOfUnapprovedLeavesEvening.clear();
        listOfAllActiveIDs.clear();
        listOfAllActiveIDs2.clear();
        tv_totalUnApprovedLeavesMorning.setText("0");
        tv_totalUnApprovedLeavesEvening.setText("0");
        jt_travellingCPUnmarked.setText("0");
        jt_travellingCP.setText("0");
        //morning
        tv_teamTotalEmployees.setText("Active Employees " + 0);
        tv_totalReportedMorning.setText("0");
        tv_totalUnReportedMorning.setText("0");
        tv_MorningPresent.setText("0");
        tv_totalTravellingMorning.setText("0");
        tv_totalShortLeaveMorning.setText("0");
        tv_totalSickLeaveMorning.setText("0");
        tv_totalCasualLeaveMorning.setText("0");
        tv_totalAdminDayMorning.setText("0");
        tv_totalMeetingMorning.setText("0");
        tv_vacantReportedMorning.setText("0");
        //evening
        tv_totalReportedEvening.setText("0");
        tv_totalUnReportedEvening.setText("0");
        tv_EveningPresent.setText("0");
        tv_totalShortLeaveEvening.setText("0");
        tv_totalSickLeaveEvening.setText("0");
        tv_totalCasualLeaveEvening.setText("0");
        tv_totalAdminDayEvening.setText("0");
        tv_totalMeetingEvening.setText("0");
        tv_vacantReportedEvening.setText("0");
        // Zeroed so a later path that skips setting it cannot show the previous team's count.
        latestCountForTotalEmployees = 0;
        listOfReportedMorning.clear();
        listOfUnReportedMorning.clear();
        listOfTravellingMorning.clear();
        listOfShortLeaveMorning.clear();
        listOfSickLeaveMorning.clear();
        listOfCasualLeaveMorning.clear();
        listOfAdminDayMorning.clear();
        listOfMeetingMorning.clear();
        listOfFieldCPMorning.clear();
        thoseIDsWhoAreInactiveButPresentInReportedCountMorning.clear();
        listOfUnReportedEvening.clear();
        listOfReportedEvening.clear();
        listOfTravellingEvening.clear();
        listOfShortLeaveEvening.clear();
        listOfSickLeaveEvening.clear();
        listOfCasualLeaveEvening.clear();
        listOfAdminDayEvening.clear();
        listOfMeetingEvening.clear();
        listOfFieldCPEvening.clear();
        thoseIDsWhoAreInactiveButPresentInReportedCountEvening.clear();
        morningIDs.clear();
        eveningIDs.clear();
        // The per-team counters must start empty so the first punch of the new load begins its
        // team at 1.
        teamsAndMorningPresent.clear();
        teamsAndEveningPresent.clear();
    }

    @SuppressLint("SetTextI18n")
    public void fetchUnapprovedLeavesOfMyTeamFromUnapprovedLeaveRequests() {
        // Reads every unapproved leave request for the date, two levels deep, and keeps only those
        // whose second-level key is an active ID in the current scope. It runs asynchronously
        // after the rest of the summary is complete.
        FirebaseDatabase.getInstance().getReference().child("Unapproved Leave Requests").child(AllCPDatesForManagementAdapter.date).addListenerForSingleValueEvent(new ValueEventListener() {
            final int generation = loadGeneration;

            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (generation != loadGeneration) return;
                if (snapshot.exists()) {
                    for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                        for (DataSnapshot notifiedExecutiveSnapshot : dataSnapshot.getChildren()) {
                            // The key is compared with bare active IDs, so only members of the
                            // selected team or scope are counted.
                            if (listOfAllActiveIDs2.contains(notifiedExecutiveSnapshot.getKey())) {
                                ApprovalInformationToRelevantManager approvalInformationToRelevantManager = notifiedExecutiveSnapshot.getValue(ApprovalInformationToRelevantManager.class);
                                // A type containing Morning goes to the morning list even if it
                                // also contains Evening; a type with neither is dropped.
                                if (approvalInformationToRelevantManager.getType().contains("Morning")) {
                                    // The embedded newline puts the type on a second line of the
                                    // multiline list row.
                                    listOfUnapprovedLeavesMorning.add(approvalInformationToRelevantManager.getId() + "-" + approvalInformationToRelevantManager.getName() + "-\n" + approvalInformationToRelevantManager.getType());
                                } else {
                                    if (approvalInformationToRelevantManager.getType().contains("Evening")) {
                                        listOfUnapprovedLeavesEvening.add(approvalInformationToRelevantManager.getId() + "-" + approvalInformationToRelevantManager.getName() + "-\n" + approvalInformationToRelevantManager.getType());
                                    }
                                }
                            }
                        }
                    }
                    // Counts are written only when the node exists; otherwise the views keep
                    // whatever text they already had.
                    tv_totalUnApprovedLeavesMorning.setText("" + listOfUnapprovedLeavesMorning.size());
                    tv_totalUnApprovedLeavesEvening.setText("" + listOfUnapprovedLeavesEvening.size());
                }
            }

            // A cancelled read is ignored, and the unapproved counts stay unchanged.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    @SuppressLint("SetTextI18n")
    public void findPeopleWhoMarkedTravellingMorningAndMarkedEveningCP() {
        //collect travelling people who marked evening CP
        for (int i = 0; i < listOfTravellingMorningIDs.size(); i++) {
            // Index i in listOfTravellingMorningIDs and listOfTravellingMorning names the same
            // person, because both were appended in the same loop iteration. For example, IDs R1
            // and R2 with R2 in eveningIDs give one marked entry (R2's) and one unmarked entry
            // (R1's).
            if (eveningIDs.contains(listOfTravellingMorningIDs.get(i))) {
                listOfTravellingCPMarked.add(listOfTravellingMorning.get(i));
            }
        }
        jt_travellingCP.setText("" + listOfTravellingCPMarked.size());
        //collect travelling people who did not mark evening CP
        for (int i = 0; i < listOfTravellingMorning.size(); i++) {
            // Unmarked means everything in listOfTravellingMorning not already marked, compared by
            // whole entry string.
            if (!listOfTravellingCPMarked.contains(listOfTravellingMorning.get(i))) {
                listOfTravellingCPUnmarked.add(listOfTravellingMorning.get(i));
            }
        }
        jt_travellingCPUnmarked.setText("" + listOfTravellingCPUnmarked.size());
    }

    public String getWeekDayName(String selectedDate) {
        // Expects the date as day-month-year joined by hyphens. SimpleDateFormat is lenient by
        // default, so an out-of-range day rolls into the next month instead of failing.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        String dayOfTheWeek = null;
        try {
            //Setting the date to the given date
            Date givenDate = dateFormat.parse(selectedDate);
            //Creating a SimpleDateFormat object
            SimpleDateFormat simpleDateformat = new SimpleDateFormat("EEEE");
            //Formatting the given date
            dayOfTheWeek = simpleDateformat.format(givenDate);
        } catch (ParseException e) {
            // On a parse failure the stack trace is printed and null is returned.
            e.printStackTrace();
        }

        return dayOfTheWeek;
    }
}
