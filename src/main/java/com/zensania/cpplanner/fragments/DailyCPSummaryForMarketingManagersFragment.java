/*
 * Builds a one-day summary of the logged-in marketing manager's team and shows it as counts per
 * session, morning and evening; tapping a count opens a searchable list. Loading is a chain of
 * single Firebase reads in which each callback starts the next step: active team members first,
 * then punched attendance, then approved requests. Local list work then gives the reported,
 * unreported and vacant figures, and an unapproved-leave read and a travelling check follow. The
 * steps append into shared ArrayList and HashMap fields, so those fields are emptied before every
 * load. The three CNS sub-teams are read one after another and merged, while any other team gets
 * one read of each node.
 */
package com.zensania.cpplanner.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

/**
 * Depends on its host and on two static sources. The host must be MainDashboardActivity: its
 * static roleType and roleTeam pick the team, and its toolbar and iv_filterMenu are changed
 * directly. AllCPDatesForManagementAdapter.date names the day under every dated database path read
 * here. The view fields are found once in onCreateView, the data fields are filled by the Firebase
 * callbacks, and the click handlers read those data fields at the moment a label is tapped.
 */
public class DailyCPSummaryForMarketingManagersFragment extends Fragment {

    View view;
    /**
     * Count views for the evening session, plus the morning vacant count. The loading chain writes
     * list sizes into them as text. The jt_ labels declared below are what the user taps to open
     * the list behind a count.
     */
    TextView tv_totalReportedEvening,
            tv_totalShortLeaveEvening, tv_totalSickLeaveEvening, tv_totalCasualLeaveEvening,
            tv_totalAdminDayEvening, tv_totalMeetingEvening, tv_totalUnReportedEvening, tv_vacantReportedEvening, tv_EveningPresent, tv_EveningCPPercentage,
    tv_vacantReportedMorning;
    /**
     * Present counts per session. Each is written several times while loading: per team during the
     * attendance reads, summed for CNS, and last by the duplicate-removal step.
     */
    TextView tv_MorningPresent, tv_MorningCPPercentage;
    TextView tv_noOfLeaves, tv_noOfMeetings;
    TextView tv_totalReportedMorning, tv_totalUnReportedMorning, tv_totalTravellingMorning, tv_totalShortLeaveMorning, tv_totalSickLeaveMorning, tv_totalCasualLeaveMorning,
            tv_totalAdminDayMorning, tv_totalMeetingMorning, tv_totalTravellingEvening, tv_note, tv_requestType, tv_totalUnApprovedLeavesMorning,
            tv_teamTotalEmployees, tv_totalUnApprovedLeavesEvening;
    /**
     * Tappable labels, one per category and session. Each click handler opens the list field of
     * the same category. jt_travellingCP and jt_travellingCPUnmarked also have their text
     * rewritten with a count once the travelling check has run.
     */
    TextView jt_reportedMorning, jt_unReportedMorning, jt_fieldCPMorning, jt_travellingMorning, jt_shortLeaveMorning, jt_sickLeaveMorning, jt_casualLeaveMorning,
            jt_adminDayMorning, jt_meetingMorning, jt_reportedEvening, jt_vacantReportedEvening, jt_unReportedEvening, jt_fieldCPEvening, jt_travellingEvening, jt_shortLeaveEvening, jt_sickLeaveEvening,
            jt_casualLeaveEvening, jt_adminDayEvening, jt_meetingEvening, jt_unApprovedLeavesMorning, jt_unApprovedLeavesEvening,
            jt_vacantReportedMorning, jt_travellingCP, jt_travellingCPUnmarked;
    /**
     * Shows whichever category list was tapped, bound by setListViewForApprovedCPRequests. Its
     * parent panel and summaryView are always toggled opposite each other by the handlers, so one
     * of the summary and the list is on screen at a time.
     */
    ListView listViewOfApprovedCPRequest;
    EditText et_searchInListView;
    ProgressBar progressBar;
    ScrollView summaryView;
    ConstraintLayout parentViewOfListViewOfApprovedCPRequests;
    /**
     * Host context, saved in onAttach and set to null in onDetach. Every cast to
     * MainDashboardActivity and every ArrayAdapter built here goes through it, so it may only be
     * used between those two callbacks.
     */
    Context mContext;
    /**
     * Anchor for the retry snackbars: the activity's content view, found in onCreateView. The
     * snackbar is therefore placed on the activity's whole content area rather than inside this
     * fragment's layout.
     */
    View snackBarView;
    /**
     * Holds the most recently shown indefinite snackbar; both snackbar methods overwrite it.
     */
    Snackbar snackbar;
    /**
     * Number of active members read for the team. It is set from listOfAllActiveIDs.size() and
     * shown by setTotalNoOfEmployeesForThisTeam.
     */
    int latestCountForTotalEmployees;
    /**
     * Reported morning entries whose ID is not among the active IDs, filled by
     * findThoseWhoAreNotActiveIDsAndPresentInReportedCountMorning. Their count is shown as vacant
     * and subtracted from the reported figure.
     */
    ArrayList<String> thoseIDsWhoAreInactiveButPresentInReportedCountMorning = new ArrayList<>();
    /**
     * Evening counterpart of the vacant morning list, filled by the evening vacant step.
     */
    ArrayList<String> thoseIDsWhoAreInactiveButPresentInReportedCountEvening = new ArrayList<>();
    /**
     * Bare active IDs, used for membership tests. The vacant checks and the unapproved-leave
     * filter compare plain IDs against this list.
     */
    ArrayList<String> listOfAllActiveIDs2 = new ArrayList<>();
    /**
     * Active members as "id-name" strings. A member is listed as unreported when its ID, the text
     * up to the first hyphen, is missing from a session's reported IDs. The size of this list is
     * the team total.
     */
    ArrayList<String> listOfAllActiveIDs = new ArrayList<>();

    /**
     * Morning entries from all seven category lists, reduced to one entry per ID by
     * removeDuplicatesMorning. For an ID that appears more than once, the category appended first
     * wins.
     */
    ArrayList<String> listOfReportedMorning = new ArrayList<>();
    /**
     * Active members with no morning entry of any category. It is filled from listOfAllActiveIDs,
     * so each item is in "id-name" form.
     */
    ArrayList<String> listOfUnReportedMorning = new ArrayList<>();
    /**
     * One entry per ID that punched a Morning session, built from attendance records. Each entry
     * starts with the ID and a hyphen, followed by name details and the system-taken CP location.
     */
    ArrayList<String> listOfFieldCPMorning = new ArrayList<>();
    /**
     * Approved travelling-morning requests as "id-roleName-roleType". It is kept index-aligned
     * with listOfTravellingMorningIDs because both are appended in the same loops.
     */
    ArrayList<String> listOfTravellingMorning = new ArrayList<>();
    ArrayList<String> listOfShortLeaveMorning = new ArrayList<>();
    ArrayList<String> listOfSickLeaveMorning = new ArrayList<>();
    ArrayList<String> listOfCasualLeaveMorning = new ArrayList<>();
    ArrayList<String> listOfAdminDayMorning = new ArrayList<>();
    ArrayList<String> listOfMeetingMorning = new ArrayList<>();

    /**
     * Evening counterpart of listOfReportedMorning, reduced to one entry per ID in the same way by
     * removeDuplicatesEvening.
     */
    ArrayList<String> listOfReportedEvening = new ArrayList<>();
    ArrayList<String> listOfUnReportedEvening = new ArrayList<>();
    ArrayList<String> listOfFieldCPEvening = new ArrayList<>();
    ArrayList<String> listOfTravellingEvening = new ArrayList<>();
    ArrayList<String> listOfShortLeaveEvening = new ArrayList<>();
    ArrayList<String> listOfSickLeaveEvening = new ArrayList<>();
    ArrayList<String> listOfCasualLeaveEvening = new ArrayList<>();
    ArrayList<String> listOfAdminDayEvening = new ArrayList<>();
    ArrayList<String> listOfMeetingEvening = new ArrayList<>();

    /**
     * Pending leave requests of active members for the date, split by whether the request type
     * contains Morning or Evening. Each entry is the id and name, then the type after a line
     * break.
     */
    ArrayList<String> listOfUnapprovedLeavesMorning = new ArrayList<>();
    ArrayList<String> listOfUnapprovedLeavesEvening = new ArrayList<>();
    /**
     * Bare IDs of travelling-morning requests, in the same order as listOfTravellingMorning, so
     * index i in both lists refers to the same request.
     */
    ArrayList<String> listOfTravellingMorningIDs = new ArrayList<>();
    /**
     * Travelling-morning entries whose ID also punched an Evening session.
     * listOfTravellingCPUnmarked holds the remaining travelling-morning entries.
     */
    ArrayList<String> listOfTravellingCPMarked = new ArrayList<>();
    ArrayList<String> listOfTravellingCPUnmarked = new ArrayList<>();
    /**
     * IDs already counted for the Morning session. A second Morning record for the same ID is
     * skipped, even when it comes from another CNS sub-team node, so each person is counted once
     * per session.
     */
    ArrayList<String> morningIDs = new ArrayList<>();
    /**
     * IDs already counted for the Evening session. The travelling check also reads this list to
     * see who punched in the evening.
     */
    ArrayList<String> eveningIDs = new ArrayList<>();
    /**
     * Morning punch count per roleTeam, taken from each record rather than from the node being
     * read. setFinalResultForCNSCombined sums the three CNS sub-team keys from it.
     */
    HashMap<String, Integer> teamsAndMorningPresent = new HashMap<>();
    HashMap<String, Integer> teamsAndEveningPresent = new HashMap<>();

    /**
     * Reused holder: each attendance loop replaces it with the record just read, so it holds the
     * last record processed.
     */
    AttendancePunchingDetails attendancePunchingDetails = new AttendancePunchingDetails();
    /**
     * The search listener currently attached to et_searchInListView. It is kept so it can be
     * removed before the next list gets its own listener.
     */
    TextWatcher searchWatcher;

    /**
     * Inflates the layout, binds the view fields and wires the click handlers; loading starts
     * later, in onActivityCreated, once the view exists. The handlers read the list fields at tap
     * time. A tap before loading finishes therefore shows whatever has been appended so far, or
     * the Nothing there toast for a list that is still empty.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_daily_c_p_summary_for_marketing_managers, container, false);

        tv_teamTotalEmployees = view.findViewById(R.id.tv_TotalEmployees);

        tv_vacantReportedMorning = view.findViewById(R.id.tv_totalVacantReportedMorning);
        jt_vacantReportedMorning = view.findViewById(R.id.tv_justTextVacantReportedMorning);

        tv_vacantReportedEvening = view.findViewById(R.id.tv_totalVacantReportedEvening);
        jt_vacantReportedEvening = view.findViewById(R.id.tv_justTextVacantReportedEvening);

        // Pieces of the list panel: the search box, the list, its title (which also acts as the
        // back control) and the note that is hidden while a list is open.
        et_searchInListView = view.findViewById(R.id.et_searchInListView);
        summaryView = view.findViewById(R.id.summaryView);
        parentViewOfListViewOfApprovedCPRequests = view.findViewById(R.id.parentViewOfListViewOfApprovedCPRequests);
        listViewOfApprovedCPRequest = view.findViewById(R.id.listViewOfApprovedCPRequests);
        tv_requestType = view.findViewById(R.id.tv_approvedCPRequestType);
        tv_note = view.findViewById(R.id.tv_justnote);

        // The view that setTotalNoOfEmployeesForThisTeam writes the team size into.
        tv_teamTotalEmployees = view.findViewById(R.id.tv_totalActiveEmployees);
        tv_MorningPresent = view.findViewById(R.id.tv_MorningPresent);
        // tv_MorningPresent ends up bound to tv_totalFieldCPMorning, the view that the field CP
        // morning count is written into.
        tv_MorningPresent = view.findViewById(R.id.tv_totalFieldCPMorning);
        tv_MorningCPPercentage = view.findViewById(R.id.tv_MorningCPPercentage);

        tv_EveningPresent = view.findViewById(R.id.tv_EveningPresent);
        // tv_EveningPresent ends up bound to tv_totalFieldCPEvening, the view that the field CP
        // evening count is written into.
        tv_EveningPresent = view.findViewById(R.id.tv_totalFieldCPEvening);
        tv_EveningCPPercentage = view.findViewById(R.id.tv_EveningCPPercentage);

        tv_noOfMeetings = view.findViewById(R.id.tv_noOfMeetings);
        tv_noOfLeaves = view.findViewById(R.id.tv_noOfLeaves);

        snackBarView = requireActivity().findViewById(android.R.id.content);
        progressBar = view.findViewById(R.id.progressBar);

        // The cast needs the host activity to be MainDashboardActivity; any other host throws
        // ClassCastException here. The title shows the date chosen earlier, and the normal-weight
        // title style set here is swapped back in onDestroyView.
        MainDashboardActivity mainDashboardActivity = (MainDashboardActivity) mContext;
        mainDashboardActivity.toolbar.setTitle("Summary For " + AllCPDatesForManagementAdapter.date);
        mainDashboardActivity.toolbar.setTitleTextAppearance(mContext, R.style.Toolbar_TitleTextNormal);

        jt_reportedMorning = view.findViewById(R.id.tv_justTextReportedMorning);
        jt_unReportedMorning = view.findViewById(R.id.tv_justTextUnReportedMorning);
        jt_fieldCPMorning = view.findViewById(R.id.tv_justTextFieldCPMorning);
        tv_totalTravellingMorning = view.findViewById(R.id.tv_totalTravellingMorning);
        tv_totalShortLeaveMorning = view.findViewById(R.id.tv_totalShortLeaveMorning);
        tv_totalSickLeaveMorning = view.findViewById(R.id.tv_totalSickLeaveMorning);
        tv_totalCasualLeaveMorning = view.findViewById(R.id.tv_totalCasualLeaveMorning);
        tv_totalAdminDayMorning = view.findViewById(R.id.tv_totalAdminDayMorning);
        tv_totalMeetingMorning = view.findViewById(R.id.tv_totalMeetingMorning);
        tv_totalReportedMorning = view.findViewById(R.id.tv_totalReportedMorning);
        tv_totalUnReportedMorning = view.findViewById(R.id.tv_totalUnReportedMorning);

        jt_reportedEvening = view.findViewById(R.id.tv_justTextReportedEvening);
        jt_unReportedEvening = view.findViewById(R.id.tv_justTextUnReportedEvening);
        jt_fieldCPEvening = view.findViewById(R.id.tv_justTextFieldCPEvening);
        tv_totalTravellingEvening = view.findViewById(R.id.tv_totalTravellingEvening);
        tv_totalShortLeaveEvening = view.findViewById(R.id.tv_totalShortLeaveEvening);
        tv_totalSickLeaveEvening = view.findViewById(R.id.tv_totalSickLeaveEvening);
        tv_totalCasualLeaveEvening = view.findViewById(R.id.tv_totalCasualLeaveEvening);
        tv_totalAdminDayEvening = view.findViewById(R.id.tv_totalAdminDayEvening);
        tv_totalMeetingEvening = view.findViewById(R.id.tv_totalMeetingEvening);
        tv_totalReportedEvening = view.findViewById(R.id.tv_totalReportedEvening);
        tv_totalUnReportedEvening = view.findViewById(R.id.tv_totalUnReportedEvening);

        jt_travellingMorning = view.findViewById(R.id.tv_justTextTravellingMorning);
        jt_shortLeaveMorning = view.findViewById(R.id.tv_justTextShortLeaveMorning);
        jt_sickLeaveMorning = view.findViewById(R.id.tv_justTextSickLeaveMorning);
        jt_casualLeaveMorning = view.findViewById(R.id.tv_justTextCasualLeaveMorning);
        jt_adminDayMorning = view.findViewById(R.id.tv_justTextAdminDayMorning);
        jt_meetingMorning = view.findViewById(R.id.tv_justTextMeetingMorning);

        jt_travellingEvening = view.findViewById(R.id.tv_justTextTravellingEvening);
        jt_shortLeaveEvening = view.findViewById(R.id.tv_justTextShortLeaveEvening);
        jt_sickLeaveEvening = view.findViewById(R.id.tv_justTextSickLeaveEvening);
        jt_casualLeaveEvening = view.findViewById(R.id.tv_justTextCasualLeaveEvening);
        jt_adminDayEvening = view.findViewById(R.id.tv_justTextAdminDayEvening);
        jt_meetingEvening = view.findViewById(R.id.tv_justTextMeetingEvening);

        jt_unApprovedLeavesMorning = view.findViewById(R.id.tv_justTextUnapprovedLeavesMorning);
        tv_totalUnApprovedLeavesMorning = view.findViewById(R.id.tv_totalUnapprovedLeavesMorning);

        jt_unApprovedLeavesEvening = view.findViewById(R.id.tv_justTextUnapprovedLeavesEvening);
        tv_totalUnApprovedLeavesEvening = view.findViewById(R.id.tv_totalUnapprovedLeavesEvening);

        jt_travellingCP = view.findViewById(R.id.tv_justTextTravellingCP);
        jt_travellingCPUnmarked = view.findViewById(R.id.tv_justTextTravellingCPUnMarked);

        // Each category label below follows the same pattern. A non-empty list hides the note and
        // the summary, shows the list panel, titles it with the category and its size, and binds
        // the list. For example, three entries give the title Travelling Morning (3). An empty
        // list only shows a toast.
        jt_travellingMorning.setOnClickListener(v -> {
            if (listOfTravellingMorning.size() > 0){
                tv_note.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Travelling Morning ("+listOfTravellingMorning.size()+")");
                setListViewForApprovedCPRequests(listOfTravellingMorning);
            } else{
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
            }
        });

        jt_shortLeaveMorning.setOnClickListener(v -> {
            if (listOfShortLeaveMorning.size() > 0){
                tv_note.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Short Leave Morning ("+listOfShortLeaveMorning.size()+")");
                setListViewForApprovedCPRequests(listOfShortLeaveMorning);
            } else{
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
            }
        });

        jt_sickLeaveMorning.setOnClickListener(v -> {
            if (listOfSickLeaveMorning.size() > 0){
                tv_note.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Sick Leave Morning ("+listOfSickLeaveMorning.size()+")");
                setListViewForApprovedCPRequests(listOfSickLeaveMorning);
            } else{
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
            }
        });

        jt_casualLeaveMorning.setOnClickListener(v -> {
            if (listOfCasualLeaveMorning.size() > 0){
                tv_note.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Casual Leave Morning ("+listOfCasualLeaveMorning.size()+")");
                setListViewForApprovedCPRequests(listOfCasualLeaveMorning);
            } else{
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
            }
        });

        jt_adminDayMorning.setOnClickListener(v -> {
            if (listOfAdminDayMorning.size() > 0){
                tv_note.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Admin Day Morning ("+listOfAdminDayMorning.size()+")");
                setListViewForApprovedCPRequests(listOfAdminDayMorning);
            } else{
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
            }
        });

        jt_meetingMorning.setOnClickListener(v -> {
            if (listOfMeetingMorning.size() > 0){
                tv_note.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Meeting Morning ("+listOfMeetingMorning.size()+")");
                setListViewForApprovedCPRequests(listOfMeetingMorning);
            } else{
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
            }
        });

        jt_fieldCPMorning.setOnClickListener(v -> {
            if (listOfFieldCPMorning.size() > 0){
                tv_note.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Field CP Morning ("+listOfFieldCPMorning.size()+")");
                setListViewForApprovedCPRequests(listOfFieldCPMorning);
            } else{
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
            }
        });

        jt_unReportedMorning.setOnClickListener(v -> {
           if (listOfUnReportedMorning.size() > 0){
               tv_note.setVisibility(View.GONE);
               summaryView.setVisibility(View.GONE);
               parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
               tv_requestType.setText("UnReported Morning ("+listOfUnReportedMorning.size()+")");
               setListViewForApprovedCPRequests(listOfUnReportedMorning);
           } else{
               Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
           }
        });

        // Opens the entries whose ID is not among the active IDs. This list is filled at the end
        // of loading, so it stays empty until the whole chain has run.
        jt_vacantReportedMorning.setOnClickListener(v -> {
            if (thoseIDsWhoAreInactiveButPresentInReportedCountMorning.size() > 0){
                tv_note.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Vacant Reported Morning (" + thoseIDsWhoAreInactiveButPresentInReportedCountMorning.size() + ")");
                setListViewForApprovedCPRequests(thoseIDsWhoAreInactiveButPresentInReportedCountMorning);
            } else{
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
            }
        });

        jt_travellingEvening.setOnClickListener(v -> {
            if (listOfTravellingEvening.size() > 0){
                tv_note.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Travelling Evening ("+listOfTravellingEvening.size()+")");
                setListViewForApprovedCPRequests(listOfTravellingEvening);
            } else{
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
            }
        });

        jt_shortLeaveEvening.setOnClickListener(v -> {
            if (listOfShortLeaveEvening.size() > 0){
                tv_note.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Short Leave Evening ("+listOfShortLeaveEvening.size()+")");
                setListViewForApprovedCPRequests(listOfShortLeaveEvening);
            } else{
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
            }
        });

        jt_sickLeaveEvening.setOnClickListener(v -> {
            if (listOfSickLeaveEvening.size() > 0){
                tv_note.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Sick Leave Evening ("+listOfSickLeaveEvening.size()+")");
                setListViewForApprovedCPRequests(listOfSickLeaveEvening);
            } else{
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
            }
        });

        jt_casualLeaveEvening.setOnClickListener(v -> {
            if (listOfCasualLeaveEvening.size() > 0){
                tv_note.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Casual Leave Evening ("+listOfCasualLeaveEvening.size()+")");
                setListViewForApprovedCPRequests(listOfCasualLeaveEvening);
            } else{
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
            }
        });

        jt_adminDayEvening.setOnClickListener(v -> {
            if (listOfAdminDayEvening.size() > 0){
                tv_note.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Admin Day Evening ("+listOfAdminDayEvening.size()+")");
                setListViewForApprovedCPRequests(listOfAdminDayEvening);
            } else{
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
            }
        });

        jt_meetingEvening.setOnClickListener(v -> {
            if (listOfMeetingEvening.size() > 0){
                tv_note.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Meeting Evening ("+listOfMeetingEvening.size()+")");
                setListViewForApprovedCPRequests(listOfMeetingEvening);
            } else{
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
            }
        });

        jt_fieldCPEvening.setOnClickListener(v -> {
            if (listOfFieldCPEvening.size() > 0){
                tv_note.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Field CP Evening ("+listOfFieldCPEvening.size()+")");
                setListViewForApprovedCPRequests(listOfFieldCPEvening);
            } else{
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
            }
        });

        jt_unReportedEvening.setOnClickListener(v -> {
            if (listOfUnReportedEvening.size() > 0){
                tv_note.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("UnReported Evening ("+listOfUnReportedEvening.size()+")");
                setListViewForApprovedCPRequests(listOfUnReportedEvening);
            } else{
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
            }
        });

        jt_vacantReportedEvening.setOnClickListener(v -> {
            if (thoseIDsWhoAreInactiveButPresentInReportedCountEvening.size() > 0){
                tv_note.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Vacant Reported Evening (" + thoseIDsWhoAreInactiveButPresentInReportedCountEvening.size() + ")");
                setListViewForApprovedCPRequests(thoseIDsWhoAreInactiveButPresentInReportedCountEvening);
            } else{
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
            }
        });


        // The unapproved leave lists come from a separate read started last, which can finish
        // after the rest of the summary is already on screen.
        jt_unApprovedLeavesMorning.setOnClickListener(v -> {
            if (listOfUnapprovedLeavesMorning.size() > 0){
                tv_note.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Unapproved Leaves Morning ("+listOfUnapprovedLeavesMorning.size()+")");
                setListViewForApprovedCPRequests(listOfUnapprovedLeavesMorning);
            } else{
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
            }
        });

        jt_unApprovedLeavesEvening.setOnClickListener(v -> {
            if (listOfUnapprovedLeavesEvening.size() > 0){
                tv_note.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Unapproved Leaves Evening ("+listOfUnapprovedLeavesEvening.size()+")");
                setListViewForApprovedCPRequests(listOfUnapprovedLeavesEvening);
            } else{
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
            }
        });

        // The travelling CP lists are built by
        // findPeopleWhoMarkedTravellingMorningAndMarkedEveningCP from travelling-morning requests
        // and evening punches.
        jt_travellingCP.setOnClickListener(v -> {
            if (listOfTravellingCPMarked.size() > 0){
                tv_note.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Travelling CP Marked ("+listOfTravellingCPMarked.size()+")");
                setListViewForApprovedCPRequests(listOfTravellingCPMarked);
            } else{
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
            }
        });

        jt_travellingCPUnmarked.setOnClickListener(v -> {
            if (listOfTravellingCPUnmarked.size() > 0){
                tv_note.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Travelling CP Unmarked ("+listOfTravellingCPUnmarked.size()+")");
                setListViewForApprovedCPRequests(listOfTravellingCPUnmarked);
            } else{
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
            }
        });

        // Tapping the list title returns to the summary. The list panel is hidden, but its adapter
        // and search listener stay attached until another list is opened.
        tv_requestType.setOnClickListener(v -> {
            tv_note.setVisibility(View.VISIBLE);
            summaryView.setVisibility(View.VISIBLE);
            parentViewOfListViewOfApprovedCPRequests.setVisibility(View.GONE);
        });

        return view;
    }

    /**
     * In the fragment lifecycle this runs after onDestroyView and onDestroy, so those two can
     * still cast mContext. Clearing it here ends the window in which the host is reachable.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        MainDashboardActivity mainDashboardActivity = (MainDashboardActivity) mContext;
        mainDashboardActivity.iv_filterMenu.setVisibility(View.GONE);
        mContext = null;
    }

    /**
     * Hides the host's filter icon again; mContext is still set because onDetach has not run yet.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        MainDashboardActivity mainDashboardActivity = (MainDashboardActivity) mContext;
        mainDashboardActivity.iv_filterMenu.setVisibility(View.GONE);
    }

    /**
     * Restores the host toolbar's usual title style, undoing the normal style set in onCreateView.
     * The title text itself is left as onCreateView set it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MainDashboardActivity mainDashboardActivity = (MainDashboardActivity) mContext;
        mainDashboardActivity.iv_filterMenu.setVisibility(View.GONE);
        mainDashboardActivity.toolbar.setTitleTextAppearance(mContext, R.style.Toolbar_TitleText);
    }

    /**
     * Saves the context before onCreateView runs, since onCreateView casts it to
     * MainDashboardActivity.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * Starts a fresh load each time the view is created, including after the detach and attach
     * done by refreshCurrentFragment. Loading needs a network connection and the MARKETING MANAGER
     * role type. For any other role no read is started.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Every load starts from empty lists, because this instance can outlive its view.
        listOfAllActiveIDs.clear(); listOfAllActiveIDs2.clear(); morningIDs.clear(); eveningIDs.clear();
        teamsAndMorningPresent.clear(); teamsAndEveningPresent.clear();
        thoseIDsWhoAreInactiveButPresentInReportedCountMorning.clear(); thoseIDsWhoAreInactiveButPresentInReportedCountEvening.clear();
        listOfReportedMorning.clear(); listOfUnReportedMorning.clear(); listOfFieldCPMorning.clear(); listOfTravellingMorning.clear(); listOfShortLeaveMorning.clear();
        listOfSickLeaveMorning.clear(); listOfCasualLeaveMorning.clear(); listOfAdminDayMorning.clear(); listOfMeetingMorning.clear();
        listOfReportedEvening.clear(); listOfUnReportedEvening.clear(); listOfFieldCPEvening.clear(); listOfTravellingEvening.clear(); listOfShortLeaveEvening.clear();
        listOfSickLeaveEvening.clear(); listOfCasualLeaveEvening.clear(); listOfAdminDayEvening.clear(); listOfMeetingEvening.clear();
        listOfUnapprovedLeavesMorning.clear(); listOfUnapprovedLeavesEvening.clear(); listOfTravellingMorningIDs.clear(); listOfTravellingCPMarked.clear(); listOfTravellingCPUnmarked.clear();

        // Without a connection no read is started; the indefinite snackbar offers Retry, which
        // reloads through refreshCurrentFragment.
        if (CheckNetworkConnection.isNetworkConnected(mContext)){
            progressBar.setVisibility(View.VISIBLE);
            // Makes the progress bar visible for the chain; it is hidden again by
            // removeDuplicatesEvening or by any onCancelled handler.
            progressBar.setProgress(1);
            if (MainDashboardActivity.roleType.equals("MARKETING MANAGER")){
                // The three CNS sub-teams share one active-member node named CNS. That name is
                // also what later routes getAllActiveIDsOfMyTeam onto the three-step CNS chains.
                if (MainDashboardActivity.roleTeam.equals("CNS Focus") || MainDashboardActivity.roleTeam.equals("CNS Main") || MainDashboardActivity.roleTeam.equals("CNS Special")){
                    getAllActiveIDsOfMyTeam("CNS");
                }
                else{
                    getAllActiveIDsOfMyTeam(MainDashboardActivity.roleTeam);
                }
            }
        }else{
            showIndefiniteSnackBarForNoInternetConnection("No internet connection. Please try again.");
        }
    }

    /**
     * Shown when there is no connection. It stays until dismissed or until Retry is tapped, which
     * reloads the fragment.
     */
    public void showIndefiniteSnackBarForNoInternetConnection(String message){

        snackbar = Snackbar.make(snackBarView, message, Snackbar.LENGTH_INDEFINITE)
                .setAction("Retry", view -> refreshCurrentFragment());
        snackbar.show();
    }

    /**
     * Shown when a Firebase read is cancelled. Each onCancelled hides the progress bar first, and
     * Retry restarts the whole chain from the active-member read.
     */
    public void showIndefiniteSnackBarForDatabaseError(String message){

        snackbar = Snackbar.make(snackBarView, message, Snackbar.LENGTH_INDEFINITE)
                .setAction("Retry", view -> refreshCurrentFragment());
        snackbar.show();
    }

    /**
     * Detaching and re-attaching the same instance destroys and recreates its view. onCreateView
     * and onActivityCreated then run again, and the load restarts from cleared lists.
     */
    public void refreshCurrentFragment(){
        getParentFragmentManager().beginTransaction()
                .detach(DailyCPSummaryForMarketingManagersFragment.this)
                .attach(DailyCPSummaryForMarketingManagersFragment.this)
                .commit();
    }

    /**
     * String concatenation turns the int into text; setText given a bare int would look it up as a
     * string resource id instead.
     */
    public void setTotalNoOfEmployeesForThisTeam(){
        tv_teamTotalEmployees.setText(""+latestCountForTotalEmployees);
    }

    /**
     * Second step for a team outside CNS. It reads every attendance record of roleTeam for the
     * date once, keeping the first Morning and the first Evening record per ID. Whatever is found,
     * the chain continues with fetchApprovedCPRequests; only a cancelled read stops it.
     */
    public void getPunchedCPHistoryOfParticularTeamForTodayIfMarketingManagerIsLoggedIn(){
        FirebaseDatabase.getInstance().getReference().child("TeamWise Attendances")
                .child(MainDashboardActivity.roleTeam)
                .child(AllCPDatesForManagementAdapter.date)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (snapshot.exists()){
                            Log.d("pillow","exists");
                            // Each child is one punch record, mapped onto
                            // AttendancePunchingDetails and stored in the shared holder field.
                            for (DataSnapshot dataSnapshot1: snapshot.getChildren()){
                                attendancePunchingDetails = dataSnapshot1.getValue(AttendancePunchingDetails.class);
                                // Records are split by exact session text; a record whose session
                                // is neither Morning nor Evening adds nothing.
                                if (attendancePunchingDetails.getSession().equals("Morning")){
                                    // morningIDs turns a repeat Morning record for the same ID
                                    // into a no-op, so the count and the field CP list grow
                                    // together, by one per distinct ID.
                                    if (!morningIDs.contains(attendancePunchingDetails.getRoleID())){
                                        morningIDs.add(attendancePunchingDetails.getRoleID());

                                        // Counts per roleTeam of the record. For example, two
                                        // Morning records with roleTeam X give X → 1 and then X →
                                        // 2, and tv_MorningPresent shows 2.
                                        // removeDuplicatesMorning later replaces that text with
                                        // the field CP list size.
                                        if (teamsAndMorningPresent.containsKey(attendancePunchingDetails.getRoleTeam())) {
                                            int count = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(), count + 1);
                                            int myTeamCount = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            tv_MorningPresent.setText(""+myTeamCount);
                                        }
                                        else {
                                            Log.d("kevin","else morning");
                                            teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(), 1);
                                            int myTeamCount = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            Log.d("kevin",""+myTeamCount);
                                            tv_MorningPresent.setText(""+myTeamCount);
                                        }
                                        // The entry is the ID, name and role type joined by
                                        // hyphens, then the system-taken CP location. The part
                                        // before the first hyphen is later read back as the ID.
                                        listOfFieldCPMorning.add(attendancePunchingDetails.getRoleID()+"-"+attendancePunchingDetails.getRoleName()+"-"+attendancePunchingDetails.getRoleType()+" - CP Location by System: "+attendancePunchingDetails.getCpLocationTakenBySystem());
                                    }
                                } else if (attendancePunchingDetails.getSession().equals("Evening")){
                                    if (!eveningIDs.contains(attendancePunchingDetails.getRoleID())){
                                        eveningIDs.add(attendancePunchingDetails.getRoleID());

                                        if (teamsAndEveningPresent.containsKey(attendancePunchingDetails.getRoleTeam())) {
                                            int count = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(), count + 1);
                                            int myTeamCount = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            tv_EveningPresent.setText(""+myTeamCount);
                                        }
                                        else {
                                            teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(), 1);
                                            int myTeamCount = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            Log.d("kevin",""+myTeamCount);
                                            tv_EveningPresent.setText(""+myTeamCount);
                                        }
                                        // Evening entries leave out the role type, so they read
                                        // ID, name, then the CP location text.
                                        listOfFieldCPEvening.add(attendancePunchingDetails.getRoleID()+"-"+attendancePunchingDetails.getRoleName()+"- CP Location by System: "+attendancePunchingDetails.getCpLocationTakenBySystem());
                                    }
                                }
                            }
                            // Approved requests are fetched next, whether or not attendance
                            // exists for the date.
                            fetchApprovedCPRequests();
                        } else{
                            // No attendance for the date is not an error: approved requests are
                            // still fetched, and every punched count ends at zero.
                            Log.d("pillow","doesn't exist");
                            fetchApprovedCPRequests();
                        }
                    }

                    // A cancelled read stops the chain here; the snackbar's Retry reloads
                    // everything.
                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        progressBar.setVisibility(View.GONE);
                        showIndefiniteSnackBarForDatabaseError("CP marking not fetched due to uncertain/network error.");
                    }
                });
    }

    /**
     * First of three CNS attendance reads. Records are handled as in the single-team read, on the
     * CNS Focus node. The next sub-team read is started outside the if, so a missing node still
     * lets the chain continue.
     */
    public void getPunchedCPHistoryOfCNSFocus(){
        FirebaseDatabase.getInstance().getReference().child("TeamWise Attendances")
                .child("CNS Focus")
                .child(AllCPDatesForManagementAdapter.date)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (snapshot.exists()){
                            Log.d("pillow","exists");
                            for (DataSnapshot dataSnapshot1: snapshot.getChildren()){
                                attendancePunchingDetails = dataSnapshot1.getValue(AttendancePunchingDetails.class);
                                if (attendancePunchingDetails.getSession().equals("Morning")){
                                    if (!morningIDs.contains(attendancePunchingDetails.getRoleID())){
                                        morningIDs.add(attendancePunchingDetails.getRoleID());

                                        if (teamsAndMorningPresent.containsKey(attendancePunchingDetails.getRoleTeam())) {
                                            int count = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(), count + 1);
                                            int myTeamCount = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            tv_MorningPresent.setText(""+myTeamCount);
                                        }
                                        else {
                                            Log.d("kevin","else morning");
                                            teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(), 1);
                                            int myTeamCount = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            Log.d("kevin",""+myTeamCount);
                                            tv_MorningPresent.setText(""+myTeamCount);
                                        }

                                        // CNS morning entries carry the ID, name and location,
                                        // without the role type.
                                        listOfFieldCPMorning.add(attendancePunchingDetails.getRoleID()+"-"+attendancePunchingDetails.getRoleName()+" - CP Location by System: "+attendancePunchingDetails.getCpLocationTakenBySystem());
                                    }
                                } else if (attendancePunchingDetails.getSession().equals("Evening")){
                                    if (!eveningIDs.contains(attendancePunchingDetails.getRoleID())){
                                        eveningIDs.add(attendancePunchingDetails.getRoleID());

                                        if (teamsAndEveningPresent.containsKey(attendancePunchingDetails.getRoleTeam())) {
                                            int count = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(), count + 1);
                                            int myTeamCount = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            tv_EveningPresent.setText(""+myTeamCount);
                                        }
                                        else {
                                            teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(), 1);
                                            int myTeamCount = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            Log.d("kevin",""+myTeamCount);
                                            tv_EveningPresent.setText(""+myTeamCount);
                                        }

                                        listOfFieldCPEvening.add(attendancePunchingDetails.getRoleID()+"-"+attendancePunchingDetails.getRoleName()+"- CP Location by System: "+attendancePunchingDetails.getCpLocationTakenBySystem());
                                    }
                                }
                            }
                        }
                        // Runs whether or not CNS Focus had records, so the three sub-team reads
                        // happen in Focus, Main, Special order unless one is cancelled.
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
     * Second of three CNS attendance reads, on the CNS Main node. morningIDs and eveningIDs still
     * hold the Focus IDs, so anyone already counted from Focus is skipped here.
     */
    public void getPunchedCPHistoryOfCNSMain(){
        FirebaseDatabase.getInstance().getReference().child("TeamWise Attendances")
                .child("CNS Main")
                .child(AllCPDatesForManagementAdapter.date)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (snapshot.exists()){
                            Log.d("pillow","exists");
                            for (DataSnapshot dataSnapshot1: snapshot.getChildren()){
                                attendancePunchingDetails = dataSnapshot1.getValue(AttendancePunchingDetails.class);
                                if (attendancePunchingDetails.getSession().equals("Morning")){
                                    if (!morningIDs.contains(attendancePunchingDetails.getRoleID())){
                                        morningIDs.add(attendancePunchingDetails.getRoleID());

                                        if (teamsAndMorningPresent.containsKey(attendancePunchingDetails.getRoleTeam())) {
                                            int count = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(), count + 1);
                                            int myTeamCount = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            tv_MorningPresent.setText(""+myTeamCount);
                                        }
                                        else {
                                            Log.d("kevin","else morning");
                                            teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(), 1);
                                            int myTeamCount = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            Log.d("kevin",""+myTeamCount);
                                            tv_MorningPresent.setText(""+myTeamCount);
                                        }

                                        listOfFieldCPMorning.add(attendancePunchingDetails.getRoleID()+"-"+attendancePunchingDetails.getRoleName()+" - CP Location by System: "+attendancePunchingDetails.getCpLocationTakenBySystem());
                                    }
                                } else if (attendancePunchingDetails.getSession().equals("Evening")){
                                    if (!eveningIDs.contains(attendancePunchingDetails.getRoleID())){
                                        eveningIDs.add(attendancePunchingDetails.getRoleID());

                                        if (teamsAndEveningPresent.containsKey(attendancePunchingDetails.getRoleTeam())) {
                                            int count = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(), count + 1);
                                            int myTeamCount = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            tv_EveningPresent.setText(""+myTeamCount);
                                        }
                                        else {
                                            teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(), 1);
                                            int myTeamCount = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            Log.d("kevin",""+myTeamCount);
                                            tv_EveningPresent.setText(""+myTeamCount);
                                        }

                                        listOfFieldCPEvening.add(attendancePunchingDetails.getRoleID()+"-"+attendancePunchingDetails.getRoleName()+"- CP Location by System: "+attendancePunchingDetails.getCpLocationTakenBySystem());
                                    }
                                }
                            }
                        }
                        // Hands on to the last sub-team read, again whether or not CNS Main had
                        // records.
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
     * Third of three CNS attendance reads, on the CNS Special node. It finishes the attendance
     * part before the sub-team counts are summed.
     */
    public void getPunchedCPHistoryOfCNSSpecial(){
        FirebaseDatabase.getInstance().getReference().child("TeamWise Attendances")
                .child("CNS Special")
                .child(AllCPDatesForManagementAdapter.date)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (snapshot.exists()){
                            Log.d("pillow","exists");
                            for (DataSnapshot dataSnapshot1: snapshot.getChildren()){
                                attendancePunchingDetails = dataSnapshot1.getValue(AttendancePunchingDetails.class);
                                if (attendancePunchingDetails.getSession().equals("Morning")){
                                    if (!morningIDs.contains(attendancePunchingDetails.getRoleID())){
                                        morningIDs.add(attendancePunchingDetails.getRoleID());

                                        if (teamsAndMorningPresent.containsKey(attendancePunchingDetails.getRoleTeam())) {
                                            int count = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(), count + 1);
                                            int myTeamCount = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            tv_MorningPresent.setText(""+myTeamCount);
                                        }
                                        else {
                                            Log.d("kevin","else morning");
                                            teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(), 1);
                                            int myTeamCount = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            Log.d("kevin",""+myTeamCount);
                                            tv_MorningPresent.setText(""+myTeamCount);
                                        }

                                        listOfFieldCPMorning.add(attendancePunchingDetails.getRoleID()+"-"+attendancePunchingDetails.getRoleName()+" - CP Location by System: "+attendancePunchingDetails.getCpLocationTakenBySystem());
                                    }
                                } else if (attendancePunchingDetails.getSession().equals("Evening")){
                                    if (!eveningIDs.contains(attendancePunchingDetails.getRoleID())){
                                        eveningIDs.add(attendancePunchingDetails.getRoleID());

                                        if (teamsAndEveningPresent.containsKey(attendancePunchingDetails.getRoleTeam())) {
                                            int count = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(), count + 1);
                                            int myTeamCount = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            tv_EveningPresent.setText(""+myTeamCount);
                                        }
                                        else {
                                            teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(), 1);
                                            int myTeamCount = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            Log.d("kevin",""+myTeamCount);
                                            tv_EveningPresent.setText(""+myTeamCount);
                                        }

                                        listOfFieldCPEvening.add(attendancePunchingDetails.getRoleID()+"-"+attendancePunchingDetails.getRoleName()+"- CP Location by System: "+attendancePunchingDetails.getCpLocationTakenBySystem());
                                    }
                                }
                            }
                        }
                        // All three attendance reads have finished when this runs, so the per-team
                        // maps hold every distinct punch.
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
     * Third step for a team outside CNS: reads the approved requests of roleTeam for the date. The
     * node's children are category names such as Short Leave Morning. Each holds one child per ID
     * with roleName and roleType. Category names not listed here are ignored.
     */
    public void fetchApprovedCPRequests(){
        FirebaseDatabase.getInstance().getReference().child("Approved CP Requests")
                .child(MainDashboardActivity.roleTeam)
                .child(AllCPDatesForManagementAdapter.date)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (snapshot.exists()){
                            for (DataSnapshot dataSnapshot1: snapshot.getChildren()){
                                Log.d("charger","here 1st");
                                // Only this category also records bare IDs, which the travelling
                                // check needs in order to match requests against evening punches.
                                if (Objects.equals(dataSnapshot1.getKey(), "Travelling Morning")){
                                    for (DataSnapshot dataSnapshot2: dataSnapshot1.getChildren()){
                                        listOfTravellingMorningIDs.add(dataSnapshot2.getKey());
                                        // Each request must carry roleName and roleType.
                                        // requireNonNull throws on a missing one, and the callback
                                        // stops there.
                                        listOfTravellingMorning.add(dataSnapshot2.getKey()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleName").getValue()).toString()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleType").getValue()).toString());
                                    }
                                } else if (Objects.equals(dataSnapshot1.getKey(), "Travelling Evening")){
                                    for (DataSnapshot dataSnapshot2: dataSnapshot1.getChildren()){
                                        listOfTravellingEvening.add(dataSnapshot2.getKey()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleName").getValue()).toString()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleType").getValue()).toString());
                                    }
                                }   else if (dataSnapshot1.getKey().equals("Short Leave Morning")){
                                    for (DataSnapshot dataSnapshot2: dataSnapshot1.getChildren()){
                                        listOfShortLeaveMorning.add(dataSnapshot2.getKey()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleName").getValue()).toString()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleType").getValue()).toString());
                                    }
                                } else if (dataSnapshot1.getKey().equals("Short Leave Evening")){
                                    for (DataSnapshot dataSnapshot2: dataSnapshot1.getChildren()){
                                        listOfShortLeaveEvening.add(dataSnapshot2.getKey()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleName").getValue()).toString()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleType").getValue()).toString());
                                    }
                                }  else if (dataSnapshot1.getKey().equals("Sick Leave Morning")){
                                    for (DataSnapshot dataSnapshot2: dataSnapshot1.getChildren()){
                                        listOfSickLeaveMorning.add(dataSnapshot2.getKey()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleName").getValue()).toString()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleType").getValue()).toString());
                                    }
                                } else if (dataSnapshot1.getKey().equals("Sick Leave Evening")){
                                    for (DataSnapshot dataSnapshot2: dataSnapshot1.getChildren()){
                                        listOfSickLeaveEvening.add(dataSnapshot2.getKey()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleName").getValue()).toString()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleType").getValue()).toString());
                                    }
                                }   else if (dataSnapshot1.getKey().equals("Casual Leave Morning")){
                                    for (DataSnapshot dataSnapshot2: dataSnapshot1.getChildren()){
                                        listOfCasualLeaveMorning.add(dataSnapshot2.getKey()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleName").getValue()).toString()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleType").getValue()).toString());
                                    }
                                } else if (dataSnapshot1.getKey().equals("Casual Leave Evening")){
                                    for (DataSnapshot dataSnapshot2: dataSnapshot1.getChildren()){
                                        listOfCasualLeaveEvening.add(dataSnapshot2.getKey()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleName").getValue()).toString()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleType").getValue()).toString());
                                    }
                                }    else if (dataSnapshot1.getKey().equals("Admin Day Morning")){
                                    for (DataSnapshot dataSnapshot2: dataSnapshot1.getChildren()){
                                        listOfAdminDayMorning.add(dataSnapshot2.getKey()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleName").getValue()).toString()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleType").getValue()).toString());
                                    }
                                } else if (dataSnapshot1.getKey().equals("Admin Day Evening")){
                                    for (DataSnapshot dataSnapshot2: dataSnapshot1.getChildren()){
                                        listOfAdminDayEvening.add(dataSnapshot2.getKey()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleName").getValue()).toString()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleType").getValue()).toString());
                                    }
                                }    else if (dataSnapshot1.getKey().equals("Meeting Morning")){
                                    for (DataSnapshot dataSnapshot2: dataSnapshot1.getChildren()){
                                        listOfMeetingMorning.add(dataSnapshot2.getKey()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleName").getValue()).toString()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleType").getValue()).toString());
                                    }
                                } else if (dataSnapshot1.getKey().equals("Meeting Evening")){
                                    for (DataSnapshot dataSnapshot2: dataSnapshot1.getChildren()){
                                        listOfMeetingEvening.add(dataSnapshot2.getKey()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleName").getValue()).toString()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleType").getValue()).toString());
                                    }
                                }
                            }
                        }
                        // Summarising starts here whether or not the node exists. With no approved
                        // requests, the leave, meeting and travelling lists stay empty.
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
     * First of three CNS approved-request reads, on CNS Focus. It fills the same category lists
     * that the single-team read uses.
     */
    public void fetchApprovedCPRequestsForCNSFocus(){
        FirebaseDatabase.getInstance().getReference().child("Approved CP Requests")
                .child("CNS Focus")
                .child(AllCPDatesForManagementAdapter.date)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (snapshot.exists()){
                            for (DataSnapshot dataSnapshot1: snapshot.getChildren()){
                                Log.d("charger","here 1st");
                                if (Objects.equals(dataSnapshot1.getKey(), "Travelling Morning")){
                                    for (DataSnapshot dataSnapshot2: dataSnapshot1.getChildren()){
                                        listOfTravellingMorningIDs.add(dataSnapshot2.getKey());
                                        listOfTravellingMorning.add(dataSnapshot2.getKey()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleName").getValue()).toString()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleType").getValue()).toString());
                                    }
                                } else if (Objects.equals(dataSnapshot1.getKey(), "Travelling Evening")){
                                    for (DataSnapshot dataSnapshot2: dataSnapshot1.getChildren()){
                                        listOfTravellingEvening.add(dataSnapshot2.getKey()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleName").getValue()).toString()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleType").getValue()).toString());
                                    }
                                }   else if (dataSnapshot1.getKey().equals("Short Leave Morning")){
                                    for (DataSnapshot dataSnapshot2: dataSnapshot1.getChildren()){
                                        listOfShortLeaveMorning.add(dataSnapshot2.getKey()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleName").getValue()).toString()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleType").getValue()).toString());
                                    }
                                } else if (dataSnapshot1.getKey().equals("Short Leave Evening")){
                                    for (DataSnapshot dataSnapshot2: dataSnapshot1.getChildren()){
                                        listOfShortLeaveEvening.add(dataSnapshot2.getKey()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleName").getValue()).toString()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleType").getValue()).toString());
                                    }
                                }  else if (dataSnapshot1.getKey().equals("Sick Leave Morning")){
                                    for (DataSnapshot dataSnapshot2: dataSnapshot1.getChildren()){
                                        listOfSickLeaveMorning.add(dataSnapshot2.getKey()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleName").getValue()).toString()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleType").getValue()).toString());
                                    }
                                } else if (dataSnapshot1.getKey().equals("Sick Leave Evening")){
                                    for (DataSnapshot dataSnapshot2: dataSnapshot1.getChildren()){
                                        listOfSickLeaveEvening.add(dataSnapshot2.getKey()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleName").getValue()).toString()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleType").getValue()).toString());
                                    }
                                }   else if (dataSnapshot1.getKey().equals("Casual Leave Morning")){
                                    for (DataSnapshot dataSnapshot2: dataSnapshot1.getChildren()){
                                        listOfCasualLeaveMorning.add(dataSnapshot2.getKey()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleName").getValue()).toString()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleType").getValue()).toString());
                                    }
                                } else if (dataSnapshot1.getKey().equals("Casual Leave Evening")){
                                    for (DataSnapshot dataSnapshot2: dataSnapshot1.getChildren()){
                                        listOfCasualLeaveEvening.add(dataSnapshot2.getKey()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleName").getValue()).toString()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleType").getValue()).toString());
                                    }
                                }    else if (dataSnapshot1.getKey().equals("Admin Day Morning")){
                                    for (DataSnapshot dataSnapshot2: dataSnapshot1.getChildren()){
                                        listOfAdminDayMorning.add(dataSnapshot2.getKey()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleName").getValue()).toString()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleType").getValue()).toString());
                                    }
                                } else if (dataSnapshot1.getKey().equals("Admin Day Evening")){
                                    for (DataSnapshot dataSnapshot2: dataSnapshot1.getChildren()){
                                        listOfAdminDayEvening.add(dataSnapshot2.getKey()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleName").getValue()).toString()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleType").getValue()).toString());
                                    }
                                }    else if (dataSnapshot1.getKey().equals("Meeting Morning")){
                                    for (DataSnapshot dataSnapshot2: dataSnapshot1.getChildren()){
                                        listOfMeetingMorning.add(dataSnapshot2.getKey()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleName").getValue()).toString()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleType").getValue()).toString());
                                    }
                                } else if (dataSnapshot1.getKey().equals("Meeting Evening")){
                                    for (DataSnapshot dataSnapshot2: dataSnapshot1.getChildren()){
                                        listOfMeetingEvening.add(dataSnapshot2.getKey()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleName").getValue()).toString()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleType").getValue()).toString());
                                    }
                                }
                            }
                        }
                        // Continues to CNS Main even when Focus has no approved requests.
                        fetchApprovedCPRequestsForCNSMain();
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        progressBar.setVisibility(View.GONE);
                        showIndefiniteSnackBarForDatabaseError("Approved requests not fetched due to uncertain/network error.");

                    }
                });

    }

    /**
     * Second of three CNS approved-request reads. An ID approved in two sub-teams appears twice in
     * a category list; only the reported lists are later reduced to one entry per ID.
     */
    public void fetchApprovedCPRequestsForCNSMain(){
        FirebaseDatabase.getInstance().getReference().child("Approved CP Requests")
                .child("CNS Main")
                .child(AllCPDatesForManagementAdapter.date)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (snapshot.exists()){
                            for (DataSnapshot dataSnapshot1: snapshot.getChildren()){
                                Log.d("charger","here 1st");
                                if (Objects.equals(dataSnapshot1.getKey(), "Travelling Morning")){
                                    for (DataSnapshot dataSnapshot2: dataSnapshot1.getChildren()){
                                        listOfTravellingMorningIDs.add(dataSnapshot2.getKey());
                                        listOfTravellingMorning.add(dataSnapshot2.getKey()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleName").getValue()).toString()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleType").getValue()).toString());
                                    }
                                } else if (Objects.equals(dataSnapshot1.getKey(), "Travelling Evening")){
                                    for (DataSnapshot dataSnapshot2: dataSnapshot1.getChildren()){
                                        listOfTravellingEvening.add(dataSnapshot2.getKey()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleName").getValue()).toString()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleType").getValue()).toString());
                                    }
                                }   else if (dataSnapshot1.getKey().equals("Short Leave Morning")){
                                    for (DataSnapshot dataSnapshot2: dataSnapshot1.getChildren()){
                                        listOfShortLeaveMorning.add(dataSnapshot2.getKey()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleName").getValue()).toString()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleType").getValue()).toString());
                                    }
                                } else if (dataSnapshot1.getKey().equals("Short Leave Evening")){
                                    for (DataSnapshot dataSnapshot2: dataSnapshot1.getChildren()){
                                        listOfShortLeaveEvening.add(dataSnapshot2.getKey()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleName").getValue()).toString()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleType").getValue()).toString());
                                    }
                                }  else if (dataSnapshot1.getKey().equals("Sick Leave Morning")){
                                    for (DataSnapshot dataSnapshot2: dataSnapshot1.getChildren()){
                                        listOfSickLeaveMorning.add(dataSnapshot2.getKey()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleName").getValue()).toString()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleType").getValue()).toString());
                                    }
                                } else if (dataSnapshot1.getKey().equals("Sick Leave Evening")){
                                    for (DataSnapshot dataSnapshot2: dataSnapshot1.getChildren()){
                                        listOfSickLeaveEvening.add(dataSnapshot2.getKey()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleName").getValue()).toString()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleType").getValue()).toString());
                                    }
                                }   else if (dataSnapshot1.getKey().equals("Casual Leave Morning")){
                                    for (DataSnapshot dataSnapshot2: dataSnapshot1.getChildren()){
                                        listOfCasualLeaveMorning.add(dataSnapshot2.getKey()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleName").getValue()).toString()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleType").getValue()).toString());
                                    }
                                } else if (dataSnapshot1.getKey().equals("Casual Leave Evening")){
                                    for (DataSnapshot dataSnapshot2: dataSnapshot1.getChildren()){
                                        listOfCasualLeaveEvening.add(dataSnapshot2.getKey()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleName").getValue()).toString()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleType").getValue()).toString());
                                    }
                                }    else if (dataSnapshot1.getKey().equals("Admin Day Morning")){
                                    for (DataSnapshot dataSnapshot2: dataSnapshot1.getChildren()){
                                        listOfAdminDayMorning.add(dataSnapshot2.getKey()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleName").getValue()).toString()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleType").getValue()).toString());
                                    }
                                } else if (dataSnapshot1.getKey().equals("Admin Day Evening")){
                                    for (DataSnapshot dataSnapshot2: dataSnapshot1.getChildren()){
                                        listOfAdminDayEvening.add(dataSnapshot2.getKey()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleName").getValue()).toString()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleType").getValue()).toString());
                                    }
                                }    else if (dataSnapshot1.getKey().equals("Meeting Morning")){
                                    for (DataSnapshot dataSnapshot2: dataSnapshot1.getChildren()){
                                        listOfMeetingMorning.add(dataSnapshot2.getKey()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleName").getValue()).toString()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleType").getValue()).toString());
                                    }
                                } else if (dataSnapshot1.getKey().equals("Meeting Evening")){
                                    for (DataSnapshot dataSnapshot2: dataSnapshot1.getChildren()){
                                        listOfMeetingEvening.add(dataSnapshot2.getKey()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleName").getValue()).toString()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleType").getValue()).toString());
                                    }
                                }
                            }
                        }
                        // Moves on to the last sub-team's approved requests.
                        fetchApprovedCPRequestsForCNSSpecial();
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        progressBar.setVisibility(View.GONE);
                        showIndefiniteSnackBarForDatabaseError("Approved requests not fetched due to uncertain/network error.");

                    }
                });

    }

    /**
     * Third of three CNS approved-request reads. After it, CNS and non-CNS loads share the same
     * summarising path.
     */
    public void fetchApprovedCPRequestsForCNSSpecial(){
        FirebaseDatabase.getInstance().getReference().child("Approved CP Requests")
                .child("CNS Special")
                .child(AllCPDatesForManagementAdapter.date)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (snapshot.exists()){
                            for (DataSnapshot dataSnapshot1: snapshot.getChildren()){
                                Log.d("charger","here 1st");
                                if (Objects.equals(dataSnapshot1.getKey(), "Travelling Morning")){
                                    for (DataSnapshot dataSnapshot2: dataSnapshot1.getChildren()){
                                        listOfTravellingMorningIDs.add(dataSnapshot2.getKey());
                                        listOfTravellingMorning.add(dataSnapshot2.getKey()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleName").getValue()).toString()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleType").getValue()).toString());
                                    }
                                } else if (Objects.equals(dataSnapshot1.getKey(), "Travelling Evening")){
                                    for (DataSnapshot dataSnapshot2: dataSnapshot1.getChildren()){
                                        listOfTravellingEvening.add(dataSnapshot2.getKey()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleName").getValue()).toString()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleType").getValue()).toString());
                                    }
                                }   else if (dataSnapshot1.getKey().equals("Short Leave Morning")){
                                    for (DataSnapshot dataSnapshot2: dataSnapshot1.getChildren()){
                                        listOfShortLeaveMorning.add(dataSnapshot2.getKey()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleName").getValue()).toString()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleType").getValue()).toString());
                                    }
                                } else if (dataSnapshot1.getKey().equals("Short Leave Evening")){
                                    for (DataSnapshot dataSnapshot2: dataSnapshot1.getChildren()){
                                        listOfShortLeaveEvening.add(dataSnapshot2.getKey()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleName").getValue()).toString()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleType").getValue()).toString());
                                    }
                                }  else if (dataSnapshot1.getKey().equals("Sick Leave Morning")){
                                    for (DataSnapshot dataSnapshot2: dataSnapshot1.getChildren()){
                                        listOfSickLeaveMorning.add(dataSnapshot2.getKey()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleName").getValue()).toString()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleType").getValue()).toString());
                                    }
                                } else if (dataSnapshot1.getKey().equals("Sick Leave Evening")){
                                    for (DataSnapshot dataSnapshot2: dataSnapshot1.getChildren()){
                                        listOfSickLeaveEvening.add(dataSnapshot2.getKey()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleName").getValue()).toString()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleType").getValue()).toString());
                                    }
                                }   else if (dataSnapshot1.getKey().equals("Casual Leave Morning")){
                                    for (DataSnapshot dataSnapshot2: dataSnapshot1.getChildren()){
                                        listOfCasualLeaveMorning.add(dataSnapshot2.getKey()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleName").getValue()).toString()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleType").getValue()).toString());
                                    }
                                } else if (dataSnapshot1.getKey().equals("Casual Leave Evening")){
                                    for (DataSnapshot dataSnapshot2: dataSnapshot1.getChildren()){
                                        listOfCasualLeaveEvening.add(dataSnapshot2.getKey()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleName").getValue()).toString()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleType").getValue()).toString());
                                    }
                                }    else if (dataSnapshot1.getKey().equals("Admin Day Morning")){
                                    for (DataSnapshot dataSnapshot2: dataSnapshot1.getChildren()){
                                        listOfAdminDayMorning.add(dataSnapshot2.getKey()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleName").getValue()).toString()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleType").getValue()).toString());
                                    }
                                } else if (dataSnapshot1.getKey().equals("Admin Day Evening")){
                                    for (DataSnapshot dataSnapshot2: dataSnapshot1.getChildren()){
                                        listOfAdminDayEvening.add(dataSnapshot2.getKey()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleName").getValue()).toString()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleType").getValue()).toString());
                                    }
                                }    else if (dataSnapshot1.getKey().equals("Meeting Morning")){
                                    for (DataSnapshot dataSnapshot2: dataSnapshot1.getChildren()){
                                        listOfMeetingMorning.add(dataSnapshot2.getKey()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleName").getValue()).toString()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleType").getValue()).toString());
                                    }
                                } else if (dataSnapshot1.getKey().equals("Meeting Evening")){
                                    for (DataSnapshot dataSnapshot2: dataSnapshot1.getChildren()){
                                        listOfMeetingEvening.add(dataSnapshot2.getKey()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleName").getValue()).toString()+"-"+Objects.requireNonNull(dataSnapshot2.child("roleType").getValue()).toString());
                                    }
                                }
                            }
                        }
                        // Same entry point as the non-CNS chain, now with all three sub-teams
                        // merged into the shared lists.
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
     * Shows one category list and attaches a search filter to it. The watcher filters the list
     * passed in, so each search starts again from that full list and not from the last filtered
     * result.
     */
    public void setListViewForApprovedCPRequests(ArrayList<String> listType){
        listViewOfApprovedCPRequest.setAdapter(null);

        // Each row uses the multiline row layout and writes the entry text into its tv_result
        // view.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(mContext,R.layout.multiline_textview_for_listview,R.id.tv_result, listType);
        listViewOfApprovedCPRequest.setAdapter(arrayAdapter);
        listViewOfApprovedCPRequest.setTextFilterEnabled(true);

        // Removing the previous watcher keeps a single listener on the search box. A watcher left
        // over from an earlier list would also fire and could replace this list's adapter.
        if (searchWatcher != null) {
            et_searchInListView.removeTextChangedListener(searchWatcher);
        }
        // Built fresh for each list so that its callbacks capture this call's listType.
        searchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Filtering is a case-insensitive substring test on the whole entry text. For
                // example, typing SICK becomes sick and keeps any entry whose lowercase text
                // contains sick, whether in the ID, name or type.
                ArrayList<String> list1 = new ArrayList<>();
                String searchText = et_searchInListView.getText().toString().toLowerCase();
                for (int i=0; i<listType.size(); i++){
                    String entry = listType.get(i).toLowerCase();
                    if (entry.contains(searchText)){
                        list1.add(listType.get(i));
                    }
                }
                // A new adapter is made on each text change; listType itself is never modified.
                ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext,R.layout.multiline_textview_for_listview,R.id.tv_result, list1);
                listViewOfApprovedCPRequest.setAdapter(adapter);
            }


            @Override
            public void afterTextChanged(Editable s) {
                // When the box is cleared, the full list is bound again.
                if (s.toString().isEmpty()){
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext,R.layout.multiline_textview_for_listview,R.id.tv_result, listType);
                    listViewOfApprovedCPRequest.setAdapter(adapter);
                    listViewOfApprovedCPRequest.setTextFilterEnabled(true);
                }
            }
        };
        et_searchInListView.addTextChangedListener(searchWatcher);
    }

    /**
     * First step of every load. It reads the team's member node, keeps entries whose status is
     * active, shows the team size and starts the attendance reads. When the node does not exist
     * nothing further is started, so no counts are filled.
     */
    public void getAllActiveIDsOfMyTeam(final String myTeam) {
        FirebaseDatabase.getInstance().getReference().child("TeamsAndTheirActiveRoleIDs")
                .child(myTeam)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {

                        if (snapshot.exists()) {
                            for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                                TeamsAndTheirActiveRoleIDsAndNames teamsAndTheirActiveRoleIDsAndNames = dataSnapshot.getValue(TeamsAndTheirActiveRoleIDsAndNames.class);

                                // Status must equal active in lower case. Members with any other
                                // status are left out of the total, the unreported list and the
                                // active IDs used by the vacant check.
                                if (teamsAndTheirActiveRoleIDsAndNames.getStatus().equals("active")) {
                                    // Two forms of the same member: "id-name" for display and the
                                    // bare ID for membership tests.
                                    listOfAllActiveIDs.add(teamsAndTheirActiveRoleIDsAndNames.getId()+"-"+teamsAndTheirActiveRoleIDsAndNames.getName());
                                    listOfAllActiveIDs2.add(teamsAndTheirActiveRoleIDsAndNames.getId());
                                }
                            }
                            // For example, five children of which four are active give a team
                            // total of 4.
                            latestCountForTotalEmployees = listOfAllActiveIDs.size();
                            setTotalNoOfEmployeesForThisTeam();
                            // CNS reads the three sub-team attendance nodes in turn; any other
                            // team reads its own node once.
                            if (myTeam.equals("CNS")){
                                getPunchedCPHistoryOfCNSFocus();
                            } else {
                                getPunchedCPHistoryOfParticularTeamForTodayIfMarketingManagerIsLoggedIn();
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
     * Merges every morning category into one list. The append order sets the priority: field CP,
     * short leave, sick leave, casual leave, admin day, travelling, meeting.
     */
    public void setListOfReportedMorning(){
        listOfReportedMorning.addAll(listOfFieldCPMorning);
        listOfReportedMorning.addAll(listOfShortLeaveMorning);
        listOfReportedMorning.addAll(listOfSickLeaveMorning);
        listOfReportedMorning.addAll(listOfCasualLeaveMorning);
        listOfReportedMorning.addAll(listOfAdminDayMorning);
        listOfReportedMorning.addAll(listOfTravellingMorning);
        listOfReportedMorning.addAll(listOfMeetingMorning);

        // Duplicate removal then computes the unreported members, writes the morning counts and
        // continues into the evening summary.
        removeDuplicatesMorning(listOfReportedMorning);
    }

    /**
     * Same merge for the evening, with the same category order deciding which entry is kept per
     * ID.
     */
    public void setListOfReportedEvening(){
        listOfReportedEvening.addAll(listOfFieldCPEvening);
        listOfReportedEvening.addAll(listOfShortLeaveEvening);
        listOfReportedEvening.addAll(listOfSickLeaveEvening);
        listOfReportedEvening.addAll(listOfCasualLeaveEvening);
        listOfReportedEvening.addAll(listOfAdminDayEvening);
        listOfReportedEvening.addAll(listOfTravellingEvening);
        listOfReportedEvening.addAll(listOfMeetingEvening);

        removeDuplicatesEvening(listOfReportedEvening);
    }

    /**
     * Keeps the first entry per ID and rebuilds listOfReportedMorning from those entries. For
     * example, if E5 has a field CP entry and an approved sick leave, only the field CP entry
     * remains and E5 counts once as reported. IDs are compared as the text before the first
     * hyphen, so entries must start with a hyphen-free ID.
     */
    public void removeDuplicatesMorning(ArrayList<String> list){
        ArrayList<String> onlyIDMorning = new ArrayList<>();
        ArrayList<String> finalList = new ArrayList<>();
        for (String s : list){
            String id = s.substring(0,s.indexOf("-"));
            if (!onlyIDMorning.contains(id)){
                onlyIDMorning.add(id);
                finalList.add(s);
            }
        }
        // list is this same field, so the kept entries are collected into finalList before the
        // field is cleared and refilled.
        listOfReportedMorning.clear();
        listOfReportedMorning.addAll(finalList);
        // Unreported means active members whose ID is absent from the reported IDs. For example,
        // active A and B with reported IDs A and Z give unreported [B]; Z is picked up later as
        // vacant.
        for (int i=0; i<listOfAllActiveIDs.size(); i++){
            String s = listOfAllActiveIDs.get(i).substring(0,listOfAllActiveIDs.get(i).trim().indexOf("-"));
            if (!onlyIDMorning.contains(s)){
                listOfUnReportedMorning.add(listOfAllActiveIDs.get(i));
            }
        }
        // This first reported count still includes entries with inactive IDs;
        // findThoseWhoAreNotActiveIDsAndPresentInReportedCountMorning rewrites it without them.
        tv_totalReportedMorning.setText(""+listOfReportedMorning.size());
        tv_totalUnReportedMorning.setText(""+listOfUnReportedMorning.size());
        // Replaces the present figure written during the attendance reads with the field CP list
        // size. Both grow by one per distinct Morning ID.
        tv_MorningPresent.setText(""+listOfFieldCPMorning.size());
        tv_totalTravellingMorning.setText(""+listOfTravellingMorning.size());
        tv_totalShortLeaveMorning.setText(""+listOfShortLeaveMorning.size());
        tv_totalSickLeaveMorning.setText(""+listOfSickLeaveMorning.size());
        tv_totalCasualLeaveMorning.setText(""+listOfCasualLeaveMorning.size());
        tv_totalAdminDayMorning.setText(""+listOfAdminDayMorning.size());
        tv_totalMeetingMorning.setText(""+listOfMeetingMorning.size());
        // The evening summary runs next, and it is the step that moves on to the vacant check.
        setListOfReportedEvening();
    }

    /**
     * Evening counterpart of removeDuplicatesMorning: the first entry per ID is kept, unreported
     * members are built from the active list, and the evening counts are written.
     */
    public void removeDuplicatesEvening(ArrayList<String> list){
        ArrayList<String> onlyIDEvening = new ArrayList<>();
        ArrayList<String> finalList = new ArrayList<>();
        for (String s : list){
            String id = s.substring(0,s.indexOf("-"));
            if (!onlyIDEvening.contains(id)){
                onlyIDEvening.add(id);
                finalList.add(s);
            }
        }
        listOfReportedEvening.clear();
        listOfReportedEvening.addAll(finalList);
        for (int i=0; i<listOfAllActiveIDs.size(); i++){
            // Same unreported rule as the morning step, checked against the evening reported IDs.
            String s = listOfAllActiveIDs.get(i).substring(0,listOfAllActiveIDs.get(i).trim().indexOf("-"));
            if (!onlyIDEvening.contains(s)){
                listOfUnReportedEvening.add(listOfAllActiveIDs.get(i));
            }
        }
        tv_totalReportedEvening.setText(""+listOfReportedEvening.size());
        tv_totalUnReportedEvening.setText(""+listOfUnReportedEvening.size());
        // Overwrites the evening present figure from the attendance reads with the field CP
        // evening list size.
        tv_EveningPresent.setText(""+listOfFieldCPEvening.size());
        tv_totalTravellingEvening.setText(""+listOfTravellingEvening.size());
        tv_totalShortLeaveEvening.setText(""+listOfShortLeaveEvening.size());
        tv_totalSickLeaveEvening.setText(""+listOfSickLeaveEvening.size());
        tv_totalCasualLeaveEvening.setText(""+listOfCasualLeaveEvening.size());
        tv_totalAdminDayEvening.setText(""+listOfAdminDayEvening.size());
        tv_totalMeetingEvening.setText(""+listOfMeetingEvening.size());

        // Every read that feeds these counts has finished here, so the progress bar is hidden. The
        // unapproved-leave read started later runs without it.
        progressBar.setVisibility(View.GONE);
        // Passes the morning list with one entry per ID; the evening list is read from its field
        // inside the next step.
        findThoseWhoAreNotActiveIDsAndPresentInReportedCountMorning(listOfReportedMorning);
    }

    /**
     * CNS only: sums the Morning and Evening present counts of the three sub-teams, shows them,
     * then starts the approved-request reads. For example, Focus 4 and Main 3 with no Special key
     * give 7; a missing key adds nothing.
     */
    public void setFinalResultForCNSCombined(){
        int morningPresentTotal = 0, eveningPresentTotal = 0;

        if (teamsAndMorningPresent.containsKey("CNS Focus")) {
            int count = 0;
            count = count + teamsAndMorningPresent.get("CNS Focus");
            morningPresentTotal = count;
        }
        if (teamsAndMorningPresent.containsKey("CNS Main")) {
            int count = 0;
            count = count + teamsAndMorningPresent.get("CNS Main");
            morningPresentTotal = morningPresentTotal + count;
        }
        if (teamsAndMorningPresent.containsKey("CNS Special")) {
            int count = 0;
            count = count + teamsAndMorningPresent.get("CNS Special");
            morningPresentTotal = morningPresentTotal + count;
        }
        // Written now so that a figure is shown while the approved requests load;
        // removeDuplicatesMorning later writes the field CP list size into the same view.
        tv_MorningPresent.setText(""+morningPresentTotal);


        // Evening totals are built the same way from teamsAndEveningPresent.
        if (teamsAndEveningPresent.containsKey("CNS Focus")) {
            int count = 0;
            count = count + teamsAndEveningPresent.get("CNS Focus");
            eveningPresentTotal = count;
        }
        if (teamsAndEveningPresent.containsKey("CNS Main")) {
            int count = 0;
            count = count + teamsAndEveningPresent.get("CNS Main");
            eveningPresentTotal = eveningPresentTotal + count;
        }
        if (teamsAndEveningPresent.containsKey("CNS Special")) {
            int count = 0;
            count = count + teamsAndEveningPresent.get("CNS Special");
            eveningPresentTotal = eveningPresentTotal + count;
        }
        // Like the morning figure, this is replaced later by the field CP evening list size in
        // removeDuplicatesEvening.
        tv_EveningPresent.setText(""+eveningPresentTotal);

        // Begins the three-step approved-request chain for CNS.
        fetchApprovedCPRequestsForCNSFocus();


    }

    /**
     * Separates reported morning entries whose ID is not active and shows them as vacant. For
     * example, 10 reported entries, two of them with IDs missing from listOfAllActiveIDs2, give a
     * reported figure of 8 and a vacant figure of 2.
     */
    public void findThoseWhoAreNotActiveIDsAndPresentInReportedCountMorning(ArrayList<String> list){
        Log.d("CID","Morning");
        ArrayList<String> finalList = new ArrayList<>();
        for (String s : list){
            // The ID is the text before the first hyphen. Every reported entry is built with a
            // hyphen right after its ID.
            String id = s.substring(0,s.indexOf("-"));
            if (!listOfAllActiveIDs2.contains(id)){
                finalList.add(s);
            }
        }
        // Appending to the field relies on the clearing in onActivityCreated; without it, a reload
        // would repeat the previous vacant entries.
        thoseIDsWhoAreInactiveButPresentInReportedCountMorning.addAll(finalList);
        if (thoseIDsWhoAreInactiveButPresentInReportedCountMorning.size() > 0){
            for (int i=0; i<thoseIDsWhoAreInactiveButPresentInReportedCountMorning.size(); i++){
                Log.d("CID",thoseIDsWhoAreInactiveButPresentInReportedCountMorning.get(i));
            }
        }
        tv_totalReportedMorning.setText(""+(listOfReportedMorning.size() - thoseIDsWhoAreInactiveButPresentInReportedCountMorning.size()));
        tv_vacantReportedMorning.setText(""+thoseIDsWhoAreInactiveButPresentInReportedCountMorning.size());
        // The evening vacant step reads listOfReportedEvening, already built by
        // removeDuplicatesEvening. The unapproved-leave read is then started and left running, and
        // the travelling check runs at once on lists that are already complete.
        findThoseWhoAreNotActiveIDsAndPresentInReportedCountEvening(listOfReportedEvening);
        fetchUnapprovedLeavesOfMyTeamFromUnapprovedLeaveRequests();
        findPeopleWhoMarkedTravellingMorningAndMarkedEveningCP();
    }

    /**
     * Evening counterpart of the morning vacant step; the list passed in is listOfReportedEvening.
     */
    public void findThoseWhoAreNotActiveIDsAndPresentInReportedCountEvening(ArrayList<String> list){
        Log.d("CID","Evening");
        ArrayList<String> finalList = new ArrayList<>();
        for (String s : list){
            String id = s.substring(0,s.indexOf("-"));
            // Membership is tested against the bare IDs, so an entry counts as vacant when its ID
            // is missing from the active list.
            if (!listOfAllActiveIDs2.contains(id)){
                finalList.add(s);
            }
        }
        thoseIDsWhoAreInactiveButPresentInReportedCountEvening.addAll(finalList);
        if (thoseIDsWhoAreInactiveButPresentInReportedCountEvening.size() > 0){
            for (int i=0; i<thoseIDsWhoAreInactiveButPresentInReportedCountEvening.size(); i++){
                Log.d("CID",thoseIDsWhoAreInactiveButPresentInReportedCountEvening.get(i));
            }
        }
        // The reported evening figure excludes vacant entries, as in the morning step.
        tv_totalReportedEvening.setText(""+(listOfReportedEvening.size() - thoseIDsWhoAreInactiveButPresentInReportedCountEvening.size()));
        tv_vacantReportedEvening.setText(""+thoseIDsWhoAreInactiveButPresentInReportedCountEvening.size());

    }

    /**
     * Reads every pending leave request for the date and keeps those whose key is an active member
     * ID. There is no team in the path, so it walks every first-level child and, under each, one
     * child per ID.
     */
    public void fetchUnapprovedLeavesOfMyTeamFromUnapprovedLeaveRequests(){
        FirebaseDatabase.getInstance().getReference().child("Unapproved Leave Requests")
                .child(AllCPDatesForManagementAdapter.date)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (snapshot.exists()){
                            for (DataSnapshot dataSnapshot1 : snapshot.getChildren()){
                                for (DataSnapshot dataSnapshot2 : dataSnapshot1.getChildren()){
                                    // Filtering by active ID is what limits this read to the team;
                                    // requests under inactive or foreign IDs are not counted.
                                    if (listOfAllActiveIDs2.contains(dataSnapshot2.getKey())){
                                        ApprovalInformationToRelevantManager approvalInformationToRelevantManager2 = dataSnapshot2.getValue(ApprovalInformationToRelevantManager.class);
                                        // A type containing Morning is checked first; a type
                                        // containing neither word is skipped.
                                        if (approvalInformationToRelevantManager2.getType().contains("Morning")){
                                            listOfUnapprovedLeavesMorning.add(approvalInformationToRelevantManager2.getId()+"-"+approvalInformationToRelevantManager2.getName()+"-\n"+approvalInformationToRelevantManager2.getType());
                                        } else if (approvalInformationToRelevantManager2.getType().contains("Evening")){
                                            listOfUnapprovedLeavesEvening.add(approvalInformationToRelevantManager2.getId()+"-"+approvalInformationToRelevantManager2.getName()+"-\n"+approvalInformationToRelevantManager2.getType());
                                        }
                                    }
                                }
                            }
                            // Counts are written only when the node exists; with no pending
                            // requests for the date, the views keep their layout text.
                            tv_totalUnApprovedLeavesMorning.setText(""+listOfUnapprovedLeavesMorning.size());
                            tv_totalUnApprovedLeavesEvening.setText(""+listOfUnapprovedLeavesEvening.size());
                        }
                    }

                    // A cancelled read shows nothing and leaves the unapproved counts unset; the
                    // rest of the summary is already on screen.
                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
    }

    /**
     * Splits travelling-morning requests by whether the same ID punched an Evening session. For
     * example, travelling IDs T1 and T2 with only T2 in eveningIDs give one marked entry for T2
     * and one unmarked for T1. The labels then read Travelling CP Marked 1 and Travelling CP
     * Unmarked 1.
     */
    public void findPeopleWhoMarkedTravellingMorningAndMarkedEveningCP(){
        for (int i=0; i<listOfTravellingMorningIDs.size(); i++){
            if (eveningIDs.contains(listOfTravellingMorningIDs.get(i))){
                // Uses index i of listOfTravellingMorning for ID i, relying on both lists being
                // appended in the same loops.
                listOfTravellingCPMarked.add(listOfTravellingMorning.get(i));
            }
        }
        jt_travellingCP.setText("Travelling CP Marked "+listOfTravellingCPMarked.size());

        // Unmarked is every travelling-morning entry not already in the marked list, compared by
        // full entry text.
        for (int i=0; i<listOfTravellingMorning.size(); i++){
            if (!listOfTravellingCPMarked.contains(listOfTravellingMorning.get(i))){
                listOfTravellingCPUnmarked.add(listOfTravellingMorning.get(i));
            }
        }

        jt_travellingCPUnmarked.setText("Travelling CP Unmarked "+listOfTravellingCPUnmarked.size());
    }

    @Override
    public android.view.animation.Animation
    onCreateAnimation(int transit, boolean enter, int nextAnim) {

        // Flips in upward when entering and out downward when leaving, each over 800 ms.
        return enter ? FlipAnimation.create(FlipAnimation.UP, true, 800) :
                FlipAnimation.create(FlipAnimation.DOWN, false, 800);
    }



}
