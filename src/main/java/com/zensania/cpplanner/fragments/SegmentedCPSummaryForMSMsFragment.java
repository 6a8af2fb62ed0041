/*
 * Builds a one-day attendance summary for a single team, or for three CNS teams combined, from
 * Firebase Realtime Database reads, and shows morning and evening counts of reported, unreported,
 * leave, meeting, travelling and vacant entries. Loading starts in onActivityCreated and runs as a
 * chain of single-value reads in which each callback calls the next step, so the order is fixed:
 * active IDs, punched records, approved requests, the reported and unreported totals, the vacant
 * check, then unapproved leaves and the travelling comparison. Every step reads and appends to the
 * fragment's shared list and map fields, which are cleared before each load. Tapping a label swaps
 * the summary for a searchable list of the entries behind that count, and tapping the list title
 * swaps back.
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
import android.widget.Spinner;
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
import com.google.firebase.database.DatabaseReference;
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
 * Most list fields hold strings made of an ID, a hyphen, a name and sometimes further
 * hyphen-separated parts. The splitting code treats the text before the first hyphen as the ID, so
 * those entries must contain a hyphen. listOfAllActiveIDs2, morningIDs, eveningIDs and
 * listOfTravellingMorningIDs hold bare IDs instead. Database callbacks fill the lists in place and
 * the click listeners read them, so a tap made before loading finishes shows only what has arrived
 * so far. The day being summarised is always read from the static
 * AllCPDatesForManagementAdapter.date.
 */
public class SegmentedCPSummaryForMSMsFragment extends Fragment
{
    // TextViews
    TextView tv_teamTotalEmployees, tv_justDayText, tv_justDateText, tv_totalReportedMorning, tv_totalUnReportedMorning, tv_totalReportedEvening, tv_totalUnReportedEvening, tv_MorningPresent, tv_MorningCPPercentage, tv_EveningPresent, tv_totalTravellingMorning, tv_totalShortLeaveMorning, tv_totalSickLeaveMorning, tv_totalCasualLeaveMorning, tv_totalAdminDayMorning, tv_totalMeetingMorning, tv_totalShortLeaveEvening, tv_totalSickLeaveEvening, tv_totalCasualLeaveEvening, tv_totalAdminDayEvening, tv_totalMeetingEvening, tv_totalUnApprovedLeavesMorning, tv_totalUnApprovedLeavesEvening, jt_reportedMorning, jt_unReportedMorning, jt_fieldCPMorning, jt_travellingMorning, jt_shortLeaveMorning, jt_sickLeaveMorning, jt_casualLeaveMorning, jt_adminDayMorning, jt_meetingMorning, jt_reportedEvening, jt_unReportedEvening, jt_fieldCPEvening, jt_travellingEvening, jt_shortLeaveEvening, jt_sickLeaveEvening, jt_casualLeaveEvening, jt_adminDayEvening, jt_meetingEvening, jt_unApprovedLeavesMorning, jt_unApprovedLeavesEvening, jt_travellingCP, jt_travellingCPUnmarked, jt_travellingEveningUnmarked, tv_requestType, tv_noOfMeetings, tv_noOfLeaves, tv_vacantReportedMorning, tv_vacantReportedEvening,jt_vacantReportedMorning,jt_vacantReportedEvening, tv_EveningCPPercentage, tv_totalUnReportedZSMMorning, tv_totalUnReportedDFMMorning, tv_totalUnReportedZSMEvening, tv_totalUnReportedDFMEvening,jt_unReportedZSMMorning,jt_unReportedDFMMorning,jt_unReportedZSMEvening,jt_unReportedDFMEvening;

    // Layout Design
    ConstraintLayout cl_morningAndEveningLayoutDesign, parentViewOfListViewOfApprovedCPRequests;

    // EditTexts
    EditText et_searchInListView;

    // Context
    Context mContext;

    // View
    View view;

    // Spinner to select a team
    Spinner spinner_selectTeamForBoss;

    // ListView
    ListView listViewOfApprovedCPRequest;

    // SnackBar
    Snackbar snackbar;
    /**
     * Looked up from the hosting activity's content root rather than from this fragment's inflated
     * view, so every snackbar made here attaches to the whole screen and not to the summary
     * layout.
     */
    View snackBarView;

    // ProgressBar
    ProgressBar progressBar;

    // Scroll View
    ScrollView summaryView;

    // Integers
    int latestCountForTotalEmployees;

    // Arraylists that will save all the IDs which are inactive but still present in reported count
    ArrayList<String> thoseIDsWhoAreInactiveButPresentInReportedCountMorning = new ArrayList<>(),
                      thoseIDsWhoAreInactiveButPresentInReportedCountEvening = new ArrayList<>();

    // Temporary ArrayLists to fetch from database
    ArrayList<String> listOfAllActiveIDs2 = new ArrayList<>(), listOfAllActiveIDs = new ArrayList<>(),
                      listOfReportedMorning = new ArrayList<>(), listOfUnReportedMorning = new ArrayList<>(), listOfUnReportedZSMMorning = new ArrayList<>(), listOfUnReportedDFMMorning = new ArrayList<>(), listOfFieldCPMorning= new ArrayList<>(), listOfTravellingMorning= new ArrayList<>(), listOfShortLeaveMorning= new ArrayList<>(), listOfSickLeaveMorning= new ArrayList<>(), listOfCasualLeaveMorning= new ArrayList<>(), listOfAdminDayMorning= new ArrayList<>(), listOfMeetingMorning= new ArrayList<>(), listOfReportedEvening= new ArrayList<>(), listOfUnReportedEvening= new ArrayList<>(), listOfUnReportedZSMEvening= new ArrayList<>(),listOfUnReportedDFMEvening= new ArrayList<>(),listOfFieldCPEvening= new ArrayList<>(), listOfTravellingEvening= new ArrayList<>(),listOfShortLeaveEvening= new ArrayList<>(), listOfSickLeaveEvening= new ArrayList<>(), listOfCasualLeaveEvening= new ArrayList<>(), listOfAdminDayEvening= new ArrayList<>(), listOfMeetingEvening= new ArrayList<>(), listOfUnapprovedLeavesMorning= new ArrayList<>(), listOfUnapprovedLeavesEvening= new ArrayList<>(), listOfTravellingMorningIDs= new ArrayList<>(), listOfTravellingCPMarked= new ArrayList<>(), listOfTravellingCPUnmarked= new ArrayList<>();

    // ArrayLists to store morning and evening IDs
    ArrayList<String> morningIDs = new ArrayList<>(), eveningIDs = new ArrayList<>();

    // HashMap to store the teams and their morning and evening respective present count
    HashMap<String,Integer> teamsAndMorningPresent = new HashMap<>(), teamsAndEveningPresent = new HashMap<>();

    // An instance of the model class
    AttendancePunchingDetails attendancePunchingDetails = new AttendancePunchingDetails();
    /**
     * Holds the single search listener currently registered on et_searchInListView.
     * setListViewForApprovedCPRequests removes it before creating a replacement, so only the list
     * bound most recently reacts to typing.
     */
    TextWatcher searchWatcher;

    /**
     * Inflates the layout, binds the widgets and wires the click listeners, but loads no data. The
     * lists these listeners read are filled later by the chain started in onActivityCreated.
     * mContext is already set when this runs because onAttach comes before onCreateView in the
     * fragment lifecycle, and the toolbar style call below depends on that.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Initialization of widgets
        view = inflater.inflate(R.layout.new_cp_summary_for_msms_in_segments, container, false);
        // This field is bound again further down to tv_totalActiveEmployees. The later
        // findViewById is the one that stays, so every count written through tv_teamTotalEmployees
        // goes to that second view.
        tv_teamTotalEmployees = view.findViewById(R.id.tv_TotalEmployees);
        cl_morningAndEveningLayoutDesign = view.findViewById(R.id.morningAndEveningLayoutDesign);
        // The dashboard's static toolbar is hidden while this screen is shown. onDestroyView,
        // onDestroy and onDetach each make it visible again, so leaving by any of those paths
        // brings it back.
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
        // The summary views and this list panel share the screen and are swapped by visibility.
        // Each label listener below hides the design layout and the scroll view and shows this
        // panel. The title listener on tv_requestType reverses all three changes.
        parentViewOfListViewOfApprovedCPRequests = view.findViewById(R.id.parentViewOfListViewOfApprovedCPRequests);
        listViewOfApprovedCPRequest = view.findViewById(R.id.listViewOfApprovedCPRequests);
        tv_requestType = view.findViewById(R.id.tv_approvedCPRequestType);
        tv_teamTotalEmployees = view.findViewById(R.id.tv_totalActiveEmployees);
        tv_MorningPresent = view.findViewById(R.id.tv_MorningPresent);
        // Replaces the binding made on the previous line, so tv_MorningPresent ends up pointing at
        // the field CP morning total view. All of the morning present-count writes further down
        // land in that view.
        tv_MorningPresent = view.findViewById(R.id.tv_totalFieldCPMorning);
        tv_MorningCPPercentage = view.findViewById(R.id.tv_MorningCPPercentage);
        tv_EveningPresent = view.findViewById(R.id.tv_EveningPresent);
        // Same double binding as for the morning count: the second lookup wins, so evening present
        // counts are written into the field CP evening total view.
        tv_EveningPresent = view.findViewById(R.id.tv_totalFieldCPEvening);
        tv_EveningCPPercentage = view.findViewById(R.id.tv_EveningCPPercentage);
        tv_noOfMeetings = view.findViewById(R.id.tv_noOfMeetings);
        tv_noOfLeaves = view.findViewById(R.id.tv_noOfLeaves);
        snackBarView = requireActivity().findViewById(android.R.id.content);
        progressBar = view.findViewById(R.id.progressBar);
        // The title shows the static date that AllCPDatesForManagementAdapter holds. The next line
        // switches the title to the normal text style, and onDestroyView switches it back to
        // Toolbar_TitleText when the view is torn down.
        MainDashboardActivity.toolbar.setTitle("Summary For "+ AllCPDatesForManagementAdapter.date);
        MainDashboardActivity.toolbar.setTitleTextAppearance(mContext,R.style.Toolbar_TitleTextNormal);

        // Reported Morning widgets
        jt_reportedMorning = view.findViewById(R.id.tv_justTextReportedMorning);
        // The jt_ views are the tappable labels whose listeners below open the matching list. The
        // tv_total views receive the counts written at the end of the loading chain.
        jt_unReportedMorning = view.findViewById(R.id.tv_justTextUnReportedMorning);
        jt_fieldCPMorning = view.findViewById(R.id.tv_justTextFieldCPMorning);
        jt_unReportedZSMMorning = view.findViewById(R.id.tv_justTextUnReportedZSMMorning);
        jt_unReportedDFMMorning = view.findViewById(R.id.tv_justTextUnReportedDFMMorning);
        // There is a travelling count view only for the morning. Evening travelling is not shown
        // as its own total and instead feeds the marked and unmarked counts set on the
        // jt_travellingCP views.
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


        // Reported Evening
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
        // jt_travellingEvening opens the list of people who travelled in the morning and also have
        // an evening punch record. jt_travellingEveningUnmarked opens those who have no evening
        // punch record. Neither of them opens listOfTravellingEvening.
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
        // No click listener is attached to these two views.
        // findPeopleWhoMarkedTravellingMorningAndMarkedEveningCP writes the marked and unmarked
        // counts straight into their text.
        jt_travellingCP = view.findViewById(R.id.tv_justTextTravellingCP);
        jt_travellingCPUnmarked = view.findViewById(R.id.tv_justTextTravellingCPUnMarked);

        // Morning Travelling on click listener
        jt_travellingMorning.setOnClickListener(view -> {
            // Every label listener below follows this pattern. A non-empty list hides the summary,
            // shows the list panel titled with the list's size and binds that list. An empty list
            // only shows a toast, and the summary stays where it is. The size is read at tap time,
            // so it includes whatever the callbacks have appended so far.
            if(listOfTravellingMorning.size() > 0){
                // Both the design layout and its scroll view are hidden here. The tv_requestType
                // listener makes both visible again, so a new pair of hide calls in any listener
                // must be matched there.
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                // Example: if three people are approved for morning travelling across the teams
                // read, the title becomes Travelling Morning (3).
                tv_requestType.setText("Travelling Morning ("+listOfTravellingMorning.size()+")");
                // Binds listOfTravellingMorning. It holds one ID-name-type entry per approved
                // Travelling Morning request, in the order the database returned them and team by
                // team in the CNS path.
                setListViewForApprovedCPRequests(listOfTravellingMorning);
            } else {
                // requireActivity throws IllegalStateException when the fragment is not attached.
                // Taps can only reach this listener while the view is on screen, and the fragment
                // is attached then.
                Toast.makeText(requireActivity(),"Nothing there",Toast.LENGTH_SHORT).show();
            }
        });

        // Morning Short Leave on click listener
        jt_shortLeaveMorning.setOnClickListener(view -> {
            // The short leave, sick leave, casual leave, admin day and meeting lists are filled
            // only from Approved CP Requests categories whose keys match these names exactly. A
            // category stored under any other spelling leaves its list empty, and its label then
            // gives the toast.
            if(listOfShortLeaveMorning.size() > 0){
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Short Leave Morning ("+listOfShortLeaveMorning.size()+")");
                // The same ID approved for short leave under two CNS teams appears twice in this
                // list. The reported list keeps only one entry per ID, so the two lists can differ
                // in size.
                setListViewForApprovedCPRequests(listOfShortLeaveMorning);
            } else {
                Toast.makeText(requireActivity(),"Nothing there",Toast.LENGTH_SHORT).show();
            }
        });

        // Morning Sick Leave on click listener
        jt_sickLeaveMorning.setOnClickListener(view -> {
            // Sick leave entries come from the same approved-request read as every other category.
            // They are appended once per team read, and the lists are never cleared between teams.
            if(listOfSickLeaveMorning.size() > 0){
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                // The title count is this list's full size, including any duplicate IDs
                // contributed by several CNS teams.
                tv_requestType.setText("Sick Leave Morning ("+listOfSickLeaveMorning.size()+")");
                setListViewForApprovedCPRequests(listOfSickLeaveMorning);
            } else {
                Toast.makeText(requireActivity(),"Nothing there",Toast.LENGTH_SHORT).show();
            }
        });

        /** ------------------------------- Casual Leave Morning ------------------------------- **/
        jt_casualLeaveMorning.setOnClickListener(view -> {
            // A casual leave ID also counts as reported in the morning, so it is excluded from the
            // unreported list even though it has no punch record.
            if(listOfCasualLeaveMorning.size() > 0){
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Casual Leave Morning ("+listOfCasualLeaveMorning.size()+")");
                // Entries are ID-roleName-roleType. requireNonNull made sure both fields existed
                // while the list was filled.
                setListViewForApprovedCPRequests(listOfCasualLeaveMorning);
            } else {
                Toast.makeText(requireActivity(),"Nothing there",Toast.LENGTH_SHORT).show();
            }
        });

        /** ------------------------------- Admin Day Morning ------------------------------- **/
        jt_adminDayMorning.setOnClickListener(view -> {
            // An admin day ID is treated as reported, so it never appears among the unreported
            // morning IDs or in the ZSM and DFM lookups that follow from them.
            if(listOfAdminDayMorning.size() > 0){
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Admin Day Morning ("+listOfAdminDayMorning.size()+")");
                // The list keeps database order within each team, and teams are appended one after
                // another in the CNS path.
                setListViewForApprovedCPRequests(listOfAdminDayMorning);
            } else {
                Toast.makeText(requireActivity(),"Nothing there",Toast.LENGTH_SHORT).show();
            }
        });

        /** ------------------------------- Meeting Morning ------------------------------- **/
        jt_meetingMorning.setOnClickListener(view -> {
            // Meetings are appended last when the reported list is built. A person with both a
            // punch and a meeting therefore keeps the punch entry under Reported Morning but is
            // still listed here.
            if(listOfMeetingMorning.size() > 0){
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Meeting Morning ("+listOfMeetingMorning.size()+")");
                // Example: two meeting approvals for the same ID under two teams make this title
                // read Meeting Morning (2), while Reported Morning counts that ID once.
                setListViewForApprovedCPRequests(listOfMeetingMorning);
            } else {
                Toast.makeText(requireActivity(),"Nothing there",Toast.LENGTH_SHORT).show();
            }
        });

        /** ------------------------------- Field CP Morning ------------------------------- **/
        jt_fieldCPMorning.setOnClickListener(view -> {
            // Entries come from punched records. In the single-team path they are ID-name-type,
            // and in the CNS path they are ID-name. One load uses only one path, so formats do not
            // mix within a single load.
            if(listOfFieldCPMorning.size() > 0){
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Field CP Morning ("+listOfFieldCPMorning.size()+")");
                // The size here matches the morning present count that removeDuplicatesMorning
                // writes. Both count the distinct IDs with a morning punch.
                setListViewForApprovedCPRequests(listOfFieldCPMorning);
            } else {
                Toast.makeText(requireActivity(),"Nothing there",Toast.LENGTH_SHORT).show();
            }
        });

        /** ------------------------------- Reported Morning ------------------------------- **/
        jt_reportedMorning.setOnClickListener(view -> {
            // This list is final only after
            // findThoseWhoAreNotActiveIDsAndPresentInReportedCountMorning has moved entries with
            // inactive IDs into the vacant list. Before that step it may still contain them.
            if(listOfReportedMorning.size() > 0){
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Reported Morning ("+listOfReportedMorning.size()+")");
                // After deduplication each ID appears at most once here. The category an entry
                // comes from depends on the order used in setListOfReportedMorning.
                setListViewForApprovedCPRequests(listOfReportedMorning);
            } else {
                Toast.makeText(requireActivity(),"Nothing there",Toast.LENGTH_SHORT).show();
            }
        });

        /** ------------------------------- UnReported Morning ------------------------------- **/
        jt_unReportedMorning.setOnClickListener(view -> {
            // Holds each active member whose ID matches no morning reported entry. It is built
            // once per load from listOfAllActiveIDs, so its entries are ID-name.
            if(listOfUnReportedMorning.size() > 0){
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("UnReported Morning Total ("+listOfUnReportedMorning.size()+")");
                // The title carries the word Total because this list is the superset that the ZSM
                // and DFM lists below are drawn from.
                setListViewForApprovedCPRequests(listOfUnReportedMorning);
            } else {
                Toast.makeText(requireActivity(),"Nothing there",Toast.LENGTH_SHORT).show();
            }
        });

        /** ------------------------------- UnReported ZSM Morning ------------------------------- **/
        jt_unReportedZSMMorning.setOnClickListener(view -> {
            // Filled asynchronously by one Roles/ZSM read per unreported morning ID. The list can
            // still grow after the progress bar is gone, and its order follows the order in which
            // callbacks arrive.
            if(listOfUnReportedZSMMorning.size() > 0){
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("UnReported ZSM Morning ("+listOfUnReportedZSMMorning.size()+")");
                // The count is read now. A tap made before every lookup has answered shows fewer
                // entries than will finally be found.
                setListViewForApprovedCPRequests(listOfUnReportedZSMMorning);
            } else {
                Toast.makeText(requireActivity(),"Nothing there",Toast.LENGTH_SHORT).show();
            }
        });


        /** ------------------------------- UnReported DFM Morning ------------------------------- **/
        jt_unReportedDFMMorning.setOnClickListener(view -> {
            // Built the same way from Roles/DFM. An ID found under both role nodes appears in both
            // this list and the ZSM list.
            if(listOfUnReportedDFMMorning.size() > 0){
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("UnReported DFM Morning ("+listOfUnReportedDFMMorning.size()+")");
                // The title count is taken at tap time, like the ZSM one, so it reflects only the
                // lookups answered so far.
                setListViewForApprovedCPRequests(listOfUnReportedDFMMorning);
            } else {
                Toast.makeText(requireActivity(),"Nothing there",Toast.LENGTH_SHORT).show();
            }
        });

        /** ------------------------------- Vacant Reported Morning ------------------------------- **/
        jt_vacantReportedMorning.setOnClickListener(view -> {
            // Holds reported morning entries whose ID is missing from listOfAllActiveIDs2. They
            // are removed from listOfReportedMorning, so the reported count covers active IDs
            // only.
            if(thoseIDsWhoAreInactiveButPresentInReportedCountMorning.size() > 0){
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Vacant Reported Morning ("+thoseIDsWhoAreInactiveButPresentInReportedCountMorning.size()+")");
                // Entries keep the format they had in the reported list, which may be ID-name or
                // ID-name-type depending on their source category.
                setListViewForApprovedCPRequests(thoseIDsWhoAreInactiveButPresentInReportedCountMorning);
            } else {
                Toast.makeText(requireActivity(),"Nothing there",Toast.LENGTH_SHORT).show();
            }
        });


        /** ------------------------------- Short Leave Evening ------------------------------- **/
        jt_shortLeaveEvening.setOnClickListener(view -> {
            // Evening leave lists are filled in the same pass over approved requests that fills
            // the morning lists, one category key per list.
            if(listOfShortLeaveEvening.size() > 0){
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Short Leave Evening ("+listOfShortLeaveEvening.size()+")");
                // Example: one approved short leave evening request gives the title Short Leave
                // Evening (1) and an entry in the form ID-roleName-roleType.
                setListViewForApprovedCPRequests(listOfShortLeaveEvening);
            } else {
                Toast.makeText(requireActivity(),"Nothing there",Toast.LENGTH_SHORT).show();
            }
        });

        /** ------------------------------- Sick Leave Evening ------------------------------- **/
        jt_sickLeaveEvening.setOnClickListener(view -> {
            // Sick leave evening IDs count as reported in the evening and are excluded from the
            // unreported evening list.
            if(listOfSickLeaveEvening.size() > 0){
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Sick Leave Evening ("+listOfSickLeaveEvening.size()+")");
                setListViewForApprovedCPRequests(listOfSickLeaveEvening);
            } else {
                Toast.makeText(requireActivity(),"Nothing there",Toast.LENGTH_SHORT).show();
            }
        });

        /** ------------------------------- Casual Leave Evening ------------------------------- **/
        jt_casualLeaveEvening.setOnClickListener(view -> {
            // As with the morning lists, duplicate IDs from different CNS teams stay in this list
            // but collapse to a single entry in Reported Evening.
            if(listOfCasualLeaveEvening.size() > 0){
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Casual Leave Evening ("+listOfCasualLeaveEvening.size()+")");
                setListViewForApprovedCPRequests(listOfCasualLeaveEvening);
            } else {
                Toast.makeText(requireActivity(),"Nothing there",Toast.LENGTH_SHORT).show();
            }
        });

        /** ------------------------------- Admin Day Evening ------------------------------- **/
        jt_adminDayEvening.setOnClickListener(view -> {
            // Admin day evening entries feed listOfReportedEvening, where they are appended after
            // casual leave and before travelling.
            if(listOfAdminDayEvening.size() > 0){
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Admin Day Evening ("+listOfAdminDayEvening.size()+")");
                setListViewForApprovedCPRequests(listOfAdminDayEvening);
            } else {
                Toast.makeText(requireActivity(),"Nothing there",Toast.LENGTH_SHORT).show();
            }
        });

        /** ------------------------------- Meeting Evening ------------------------------- **/
        jt_meetingEvening.setOnClickListener(view -> {
            // Meeting evening entries are appended last to the evening reported list, so any
            // earlier category for the same ID wins there.
            if(listOfMeetingEvening.size() > 0){
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Meeting Evening ("+listOfMeetingEvening.size()+")");
                setListViewForApprovedCPRequests(listOfMeetingEvening);
            } else {
                Toast.makeText(requireActivity(),"Nothing there",Toast.LENGTH_SHORT).show();
            }
        });

        /** ------------------------------- Field CP Evening ------------------------------- **/
        jt_fieldCPEvening.setOnClickListener(view -> {
            // Evening punch entries are ID-name in both load paths, unlike single-team morning
            // entries, which also carry the role type.
            if(listOfFieldCPEvening.size() > 0){
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Field CP Evening ("+listOfFieldCPEvening.size()+")");
                // The size matches the evening present count written in removeDuplicatesEvening,
                // since both come from distinct evening punch IDs.
                setListViewForApprovedCPRequests(listOfFieldCPEvening);
            } else {
                Toast.makeText(requireActivity(),"Nothing there",Toast.LENGTH_SHORT).show();
            }
        });

        /** ------------------------------- Reported Evening ------------------------------- **/
        jt_reportedEvening.setOnClickListener(view -> {
            // Final only after findThoseWhoAreNotActiveIDsAndPresentInReportedCountEvening has
            // removed inactive IDs. That step runs after the morning vacant check.
            if(listOfReportedEvening.size() > 0){
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Reported Evening ("+listOfReportedEvening.size()+")");
                // The count shown equals tv_totalReportedEvening once loading has finished,
                // because both are read from this same list.
                setListViewForApprovedCPRequests(listOfReportedEvening);
            } else {
                Toast.makeText(requireActivity(),"Nothing there",Toast.LENGTH_SHORT).show();
            }
        });

        /** ------------------------------- UnReported Evening ------------------------------- **/
        jt_unReportedEvening.setOnClickListener(view -> {
            // Active members with no evening reported entry, in ID-name form and in the order of
            // listOfAllActiveIDs.
            if(listOfUnReportedEvening.size() > 0){
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("UnReported Evening Total ("+listOfUnReportedEvening.size()+")");
                // The title says Total because the ZSM and DFM evening lists are drawn from this
                // list.
                setListViewForApprovedCPRequests(listOfUnReportedEvening);
            } else {
                Toast.makeText(requireActivity(),"Nothing there",Toast.LENGTH_SHORT).show();
            }
        });

        /** ------------------------------- Vacant Reported Evening ------------------------------- **/
        jt_vacantReportedEvening.setOnClickListener(view -> {
            // Reported evening entries whose ID is not active. They are shown here instead of
            // being counted as reported.
            if(thoseIDsWhoAreInactiveButPresentInReportedCountEvening.size() > 0){
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Vacant Reported Evening ("+thoseIDsWhoAreInactiveButPresentInReportedCountEvening.size()+")");
                // The vacant count view shows this same size, written at the end of the evening
                // vacant check.
                setListViewForApprovedCPRequests(thoseIDsWhoAreInactiveButPresentInReportedCountEvening);
            } else {
                Toast.makeText(requireActivity(),"Nothing there",Toast.LENGTH_SHORT).show();
            }
        });

        /** ------------------------------- Unapproved Leaves Morning ------------------------------- **/
        jt_unApprovedLeavesMorning.setOnClickListener(view -> {
            // Filled by fetchUnapprovedLeavesOfMyTeamFromUnapprovedLeaveRequests, which starts
            // only at the very end of the chain. An early tap can give the toast even when
            // requests exist.
            if(listOfUnapprovedLeavesMorning.size() > 0){
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Unapproved Leaves Morning ("+listOfUnapprovedLeavesMorning.size()+")");
                // Entries are ID, name and type, with a newline in front of the type, so each item
                // shows the type on its own line.
                setListViewForApprovedCPRequests(listOfUnapprovedLeavesMorning);
            } else {
                Toast.makeText(requireActivity(),"Nothing there",Toast.LENGTH_SHORT).show();
            }
        });

        /** ------------------------------- Unapproved Leaves Evening ------------------------------- **/
        jt_unApprovedLeavesEvening.setOnClickListener(view -> {
            // Only requests whose key is an active ID of the loaded team reach this list, even
            // though the node read covers all teams.
            if(listOfUnapprovedLeavesEvening.size() > 0){
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Unapproved Leaves Evening ("+listOfUnapprovedLeavesEvening.size()+")");
                setListViewForApprovedCPRequests(listOfUnapprovedLeavesEvening);
            } else {
                Toast.makeText(requireActivity(),"Nothing there",Toast.LENGTH_SHORT).show();
            }
        });

        /** ------------------------------- Travelling CP Marked ------------------------------- **/
        jt_travellingEvening.setOnClickListener(view -> {
            // This label opens listOfTravellingCPMarked, which holds the morning travelling
            // entries whose ID also has an evening punch record.
            if(listOfTravellingCPMarked.size() > 0){
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Travelling CP Marked ("+listOfTravellingCPMarked.size()+")");
                // Entries are copied from listOfTravellingMorning, so they keep the ID-name-type
                // format of the approved requests.
                setListViewForApprovedCPRequests(listOfTravellingCPMarked);
            } else {
                Toast.makeText(requireActivity(),"Nothing there",Toast.LENGTH_SHORT).show();
            }
        });

        /** ------------------------------- Travelling CP Unmarked ------------------------------- **/
        jt_travellingEveningUnmarked.setOnClickListener(view -> {
            // The complement of the marked list. Every morning travelling entry that was not
            // marked lands here.
            if(listOfTravellingCPUnmarked.size() > 0){
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Travelling CP Unmarked ("+listOfTravellingCPUnmarked.size()+")");
                // Example: three morning travellers, one of whom punched in the evening, give
                // Travelling CP Marked (1) here and Travelling CP Unmarked (2).
                setListViewForApprovedCPRequests(listOfTravellingCPUnmarked);
            } else {
                Toast.makeText(requireActivity(),"Nothing there",Toast.LENGTH_SHORT).show();
            }
        });


        /** ------------------------------- UnReported ZSM Evening ------------------------------- **/
        jt_unReportedZSMEvening.setOnClickListener(view -> {
            // Filled by the Roles/ZSM lookups started for each unreported evening ID. It grows as
            // callbacks arrive.
            if(listOfUnReportedZSMEvening.size() > 0){
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("UnReported ZSM Evening ("+listOfUnReportedZSMEvening.size()+")");
                setListViewForApprovedCPRequests(listOfUnReportedZSMEvening);
            } else {
                Toast.makeText(requireActivity(),"Nothing there",Toast.LENGTH_SHORT).show();
            }
        });


        /** ------------------------------- UnReported DFM Evening ------------------------------- **/
        jt_unReportedDFMEvening.setOnClickListener(view -> {
            // Filled by the Roles/DFM lookups for unreported evening IDs, independently of the ZSM
            // list.
            if(listOfUnReportedDFMEvening.size() > 0){
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("UnReported DFM Evening ("+listOfUnReportedDFMEvening.size()+")");
                setListViewForApprovedCPRequests(listOfUnReportedDFMEvening);
            } else {
                Toast.makeText(requireActivity(),"Nothing there",Toast.LENGTH_SHORT).show();
            }
        });

        // Tapping the list title returns to the summary. The search text and the adapter bound
        // last are left as they are, and the next label tap rebinds the list.
        tv_requestType.setOnClickListener(view -> {
            // Restores exactly the two views every label listener hides, then hides the list panel
            // again.
            cl_morningAndEveningLayoutDesign.setVisibility(View.VISIBLE);
            summaryView.setVisibility(View.VISIBLE);
            parentViewOfListViewOfApprovedCPRequests.setVisibility(View.GONE);
        });

        // Both date views use the static selection. getWeekDayName returns null if the string does
        // not parse as dd-MM-yyyy.
        tv_justDateText.setText(AllCPDatesForManagementAdapter.date);
        // The weekday name is formatted in the device's default locale.
        tv_justDayText.setText(getWeekDayName(AllCPDatesForManagementAdapter.date));

        return view;
    }

    /**
     * In the fragment lifecycle this runs after onDestroyView and onDestroy, so those two methods
     * can still use mContext in their casts. It is cleared here, last.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        ((MainDashboardActivity) mContext).iv_filterMenu.setVisibility(View.GONE);
        // Makes the dashboard toolbar visible again, mirroring the hide done in onCreateView.
        MainDashboardActivity.toolbar.setVisibility(View.VISIBLE);

        // Until onAttach runs again, anything that passes mContext receives null: the network
        // check, the adapters and the toolbar style call.
        mContext = null;
    }

    /**
     * Repeats the toolbar and filter menu reset done in onDestroyView. The cast requires the host
     * to be MainDashboardActivity and throws ClassCastException if it is not.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ((MainDashboardActivity) mContext).iv_filterMenu.setVisibility(View.GONE);
        MainDashboardActivity.toolbar.setVisibility(View.VISIBLE);
    }

    /**
     * Runs on each teardown of the view, including the detach performed by refreshCurrentFragment.
     * The fragment instance and its list fields remain.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((MainDashboardActivity) mContext).iv_filterMenu.setVisibility(View.GONE);
        // Undoes the normal title style set in onCreateView, using mContext, which is still set
        // because onDetach has not run yet.
        MainDashboardActivity.toolbar.setTitleTextAppearance(mContext,R.style.Toolbar_TitleText);
        MainDashboardActivity.toolbar.setVisibility(View.VISIBLE);
    }

    /**
     * Stores the host context, which adapters, the network check and the teardown casts use later.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The only place mContext is set. onDetach sets it back to null.
        mContext = context;
    }

    /**
     * Starts every load. It runs after onCreateView, so progressBar and the other views exist, and
     * it runs again after refreshCurrentFragment's detach and attach.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Every load starts from empty lists, because this instance can outlive its view.
        listOfAllActiveIDs.clear(); listOfAllActiveIDs2.clear(); morningIDs.clear(); eveningIDs.clear(); teamsAndMorningPresent.clear(); teamsAndEveningPresent.clear();
        // The vacant lists are filled with addAll in the vacant checks, so without this clear a
        // reload would add the previous load's entries a second time.
        thoseIDsWhoAreInactiveButPresentInReportedCountMorning.clear(); thoseIDsWhoAreInactiveButPresentInReportedCountEvening.clear();
        listOfReportedMorning.clear(); listOfUnReportedMorning.clear(); listOfUnReportedZSMMorning.clear(); listOfUnReportedDFMMorning.clear(); listOfFieldCPMorning.clear(); listOfTravellingMorning.clear();
        listOfShortLeaveMorning.clear(); listOfSickLeaveMorning.clear(); listOfCasualLeaveMorning.clear(); listOfAdminDayMorning.clear(); listOfMeetingMorning.clear();
        listOfReportedEvening.clear(); listOfUnReportedEvening.clear(); listOfUnReportedZSMEvening.clear(); listOfUnReportedDFMEvening.clear(); listOfFieldCPEvening.clear(); listOfTravellingEvening.clear();
        listOfShortLeaveEvening.clear(); listOfSickLeaveEvening.clear(); listOfCasualLeaveEvening.clear(); listOfAdminDayEvening.clear(); listOfMeetingEvening.clear();
        listOfUnapprovedLeavesMorning.clear(); listOfUnapprovedLeavesEvening.clear(); listOfTravellingMorningIDs.clear(); listOfTravellingCPMarked.clear(); listOfTravellingCPUnmarked.clear();
        // Without a connection nothing is read, and an indefinite snackbar offers Retry, which
        // runs this method again through refreshCurrentFragment.
        if(CheckNetworkConnection.isNetworkConnected(mContext))
        {
            // The bar is hidden near the end of a successful chain in removeDuplicatesEvening, or
            // by any onCancelled that shows the error snackbar. If the active-ID node is missing
            // it stays visible, because that callback continues nowhere.
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(1);

            // Boss groups are summarised across all CNS teams, others only for their own team
            if (MainDashboardActivity.roleTeam.contains("Focus") || MainDashboardActivity.roleTeam.contains("Main") || MainDashboardActivity.roleTeam.contains("Special")) {
                // The check above uses contains, so any roleTeam text with Focus, Main or Special
                // in it picks this branch. The literal CNS is then both the node read for active
                // IDs and the value getAllActiveIDsOfMyTeam compares against.
                getAllActiveIDsOfMyTeam("CNS");
            } else {
                // Any other role team is used unchanged as a child key, both here and for the
                // attendance and approved-request nodes.
                getAllActiveIDsOfMyTeam(MainDashboardActivity.roleTeam);
            }
        }
        else
        {
            // No progress bar is shown in this branch, so the snackbar alone tells the user that
            // nothing loaded.
            showIndefiniteSnackBarForNoInternetConnection("No internet connection. Please try again.");
        }
    }

    // Show a SnackBar if there is no internet connection
    public void showIndefiniteSnackBarForNoInternetConnection(String message)
    {
        // LENGTH_INDEFINITE keeps the bar until it is dismissed or replaced. Retry rebuilds the
        // fragment instead of repeating a single read, so the whole chain restarts from cleared
        // lists.
        snackbar = Snackbar.make(snackBarView,message,Snackbar.LENGTH_INDEFINITE).
                setAction("Retry", view -> refreshCurrentFragment());
        snackbar.show();
    }

    // Show a SnackBar if there are some errors while fetching from the database
    public void showIndefiniteSnackBarForDatabaseError(String message)
    {
        // Behaves like the no-connection snackbar. Each onCancelled that calls it hides the
        // progress bar first, and the chain stops there because no next step is called.
        snackbar = Snackbar.make(snackBarView,message,Snackbar.LENGTH_INDEFINITE).
                setAction("Retry", view -> refreshCurrentFragment());
        snackbar.show();
    }

    /**
     * Detaching and reattaching in one transaction destroys and recreates the view on this same
     * instance. onCreateView and onActivityCreated therefore run again while the field lists keep
     * their contents until they are cleared.
     */
    public void refreshCurrentFragment(){
        // commit schedules the transaction rather than running it at once, so the rebuild happens
        // after the snackbar's click handler returns.
        getParentFragmentManager().beginTransaction().detach(this).attach(this).commit();
    }

    /**
     * Writes the bare count. The evening vacant check later replaces this text with Active
     * Employees followed by the size of listOfAllActiveIDs2, which is the same number because both
     * lists are appended together.
     */
    public void setTotalNoOfEmployeesForThisTeam(){
        tv_teamTotalEmployees.setText(latestCountForTotalEmployees + "");
    }

    // Used for any team other than the combined CNS teams
    public void getPunchedCPHistoryOfParticularTeamForToday(String teamName)
    {
            // Reads TeamWise Attendances, then the team, then the date, once. Each child is one
            // punch record. Whether or not the node exists, the chain continues to
            // fetchApprovedCPRequests for the same team.
            DatabaseReference getPunchedCPHistoryOfTheUserFromTeamWiseAttendances = FirebaseDatabase.getInstance().getReference().child("TeamWise Attendances").child(teamName).child(AllCPDatesForManagementAdapter.date);
            // A single-value listener fires once and is removed, so later database changes do not
            // update this screen until it reloads.
            getPunchedCPHistoryOfTheUserFromTeamWiseAttendances.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    // With no node for this day, both present counts keep their layout text until
                    // removeDuplicatesMorning and removeDuplicatesEvening write zero.
                    if(snapshot.exists()){
                        Log.d("pillow","exists");
                        for(DataSnapshot s: snapshot.getChildren()){
                            // Each record needs its session, role ID and role team set, because
                            // getSession().equals and the map keys are used without null checks.
                            attendancePunchingDetails = s.getValue(AttendancePunchingDetails.class);

                            // Only sessions spelled exactly Morning or Evening are counted. Any
                            // other value is skipped.
                            if(attendancePunchingDetails.getSession().equals("Morning")){
                                // morningIDs makes repeated morning records for one ID count once.
                                // Example: records 101 Morning, 101 Morning and 102 Morning give
                                // morningIDs [101, 102] and a team count of 2.
                                if(!morningIDs.contains(attendancePunchingDetails.getRoleID())){
                                    morningIDs.add(attendancePunchingDetails.getRoleID());
                                    // Counts are keyed by the roleTeam stored in each record, not
                                    // by the team node being read, so the map can hold several
                                    // keys.
                                    if(teamsAndMorningPresent.containsKey(attendancePunchingDetails.getRoleTeam())){
                                        // get is unboxed to int directly after containsKey has
                                        // confirmed the key, and only non-null Integers are ever
                                        // put into the map.
                                        int count = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                        teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(),count+1);
                                        int latestCount = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                        // Shows the running count of the record's own team.
                                        // removeDuplicatesMorning later overwrites this view with
                                        // the size of listOfFieldCPMorning.
                                        tv_MorningPresent.setText(latestCount + "");
                                    } else {
                                        Log.d("kevin","else morning");
                                        teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(),1);
                                        int latestCount = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                        Log.d("kevin",latestCount+"");
                                        tv_MorningPresent.setText(latestCount + "");
                                    }

                                    // Single-team morning entries carry a third part, the role
                                    // type. The CNS reads and all evening reads store only ID and
                                    // name.
                                    listOfFieldCPMorning.add(attendancePunchingDetails.getRoleID() + "-" + attendancePunchingDetails.getRoleName() + "-" + attendancePunchingDetails.getRoleType());

                                }

                            } else if(attendancePunchingDetails.getSession().equals("Evening")){
                                // Evening deduplication uses the separate eveningIDs list, so the
                                // same ID can be counted once in each session.
                                if(!eveningIDs.contains(attendancePunchingDetails.getRoleID())){
                                    eveningIDs.add(attendancePunchingDetails.getRoleID());
                                    // Per-team evening counts work like the morning ones, keyed by
                                    // the record's roleTeam.
                                    if(teamsAndEveningPresent.containsKey(attendancePunchingDetails.getRoleTeam())){
                                        int count = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                        teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(),count+1);
                                        int latestCount = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                        // A running value only. removeDuplicatesEvening replaces
                                        // it with the number of distinct evening punch IDs.
                                        tv_EveningPresent.setText(latestCount + "");
                                    } else {
                                        teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(),1);
                                        int latestCount = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                        Log.d("kevin",latestCount+"");
                                        tv_EveningPresent.setText(latestCount + "");
                                    }
                                    // eveningIDs is also read later by the travelling comparison
                                    // to decide which morning travellers punched in the evening.
                                    listOfFieldCPEvening.add(attendancePunchingDetails.getRoleID() + "-" + attendancePunchingDetails.getRoleName());
                                }
                            }
                        }
                        fetchApprovedCPRequests(teamName);
                    } else {
                        // Called in both branches, so a day with no punches still goes on to
                        // approved requests and to the reported and unreported totals.
                        fetchApprovedCPRequests(teamName);
                        Log.d("pillow","doesn't exist");
                    }
                }

                // A failed read stops the chain. No approved requests or totals are loaded after
                // this point.
                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    // Hidden before the error snackbar so that the bar does not keep spinning
                    // behind it.
                    progressBar.setVisibility(View.GONE);
                    showIndefiniteSnackBarForDatabaseError("CP marking not fetched due to uncertain/network error.");
                }
            });
    }

    // This function only applies to CNS Focus
    public void getPunchedCPHistoryOfCNSFocus()
    {
        // First of three reads, one after another, for the combined path. They share morningIDs
        // and eveningIDs, so an ID punched under two of these team nodes is counted once, under
        // the roleTeam of the first record read.
        DatabaseReference getPunchedCPHistoryOfTheUserFromTeamWiseAttendances = FirebaseDatabase.getInstance().getReference().child("TeamWise Attendances").child("CNS Focus").child(AllCPDatesForManagementAdapter.date);
        getPunchedCPHistoryOfTheUserFromTeamWiseAttendances.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // When the node is absent only the loop is skipped. The call to the next team sits
                // after the if, so the chain still continues.
                if(snapshot.exists()){
                    Log.d("pillow","exists");
                    for(DataSnapshot s: snapshot.getChildren()){
                        attendancePunchingDetails = s.getValue(AttendancePunchingDetails.class);

                        if(attendancePunchingDetails.getSession().equals("Morning")){
                            // An ID already added by an earlier record is skipped even if this
                            // record sits under a different team node.
                            if(!morningIDs.contains(attendancePunchingDetails.getRoleID())){
                                morningIDs.add(attendancePunchingDetails.getRoleID());
                                if(teamsAndMorningPresent.containsKey(attendancePunchingDetails.getRoleTeam())){
                                    int count = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                    teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(),count+1);
                                    int latestCount = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                    tv_MorningPresent.setText(latestCount + "");
                                } else {
                                    Log.d("kevin","else morning");
                                    teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(),1);
                                    int latestCount = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                    Log.d("kevin",latestCount+"");
                                    tv_MorningPresent.setText(latestCount + "");
                                }

                                // Entries in the CNS path are ID-name, with no role type.
                                listOfFieldCPMorning.add(attendancePunchingDetails.getRoleID() + "-" + attendancePunchingDetails.getRoleName());

                            }

                        } else if(attendancePunchingDetails.getSession().equals("Evening")){
                            if(!eveningIDs.contains(attendancePunchingDetails.getRoleID())){
                                eveningIDs.add(attendancePunchingDetails.getRoleID());
                                if(teamsAndEveningPresent.containsKey(attendancePunchingDetails.getRoleTeam())){
                                    int count = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                    teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(),count+1);
                                    int latestCount = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                    tv_EveningPresent.setText(latestCount + "");
                                } else {
                                    teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(),1);
                                    int latestCount = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                    Log.d("kevin",latestCount+"");
                                    tv_EveningPresent.setText(latestCount + "");
                                }
                                listOfFieldCPEvening.add(attendancePunchingDetails.getRoleID() + "-" + attendancePunchingDetails.getRoleName());
                            }
                        }
                    }
                }
                // CNS Main is read only once this callback has finished, so the three teams are
                // processed in a fixed order.
                getPunchedCPHistoryOfCNSMain();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                progressBar.setVisibility(View.GONE);
                showIndefiniteSnackBarForDatabaseError("CP marking not fetched due to uncertain/network error.");
            }
        });
    }


    // This function only applies to CNS Main
    public void getPunchedCPHistoryOfCNSMain()
    {
        // The same processing as the CNS Focus read, run on the CNS Main node. It goes on to CNS
        // Special.
        DatabaseReference getPunchedCPHistoryOfTheUserFromTeamWiseAttendances = FirebaseDatabase.getInstance().getReference().child("TeamWise Attendances").child("CNS Main").child(AllCPDatesForManagementAdapter.date);
        getPunchedCPHistoryOfTheUserFromTeamWiseAttendances.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // An absent node adds nothing, and the call to CNS Special below still runs.
                if(snapshot.exists()){
                    Log.d("pillow","exists");
                    for(DataSnapshot s: snapshot.getChildren()){
                        attendancePunchingDetails = s.getValue(AttendancePunchingDetails.class);

                        if(attendancePunchingDetails.getSession().equals("Morning")){
                            if(!morningIDs.contains(attendancePunchingDetails.getRoleID())){
                                morningIDs.add(attendancePunchingDetails.getRoleID());
                                if(teamsAndMorningPresent.containsKey(attendancePunchingDetails.getRoleTeam())){
                                    int count = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                    teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(),count+1);
                                    int latestCount = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                    tv_MorningPresent.setText(latestCount + "");
                                } else {
                                    Log.d("kevin","else morning");
                                    teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(),1);
                                    int latestCount = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                    Log.d("kevin",latestCount+"");
                                    tv_MorningPresent.setText(latestCount + "");
                                }

                                // Appends to the same list the Focus read filled, so team order is
                                // kept in listOfFieldCPMorning.
                                listOfFieldCPMorning.add(attendancePunchingDetails.getRoleID() + "-" + attendancePunchingDetails.getRoleName());

                            }

                        } else if(attendancePunchingDetails.getSession().equals("Evening")){
                            if(!eveningIDs.contains(attendancePunchingDetails.getRoleID())){
                                eveningIDs.add(attendancePunchingDetails.getRoleID());
                                if(teamsAndEveningPresent.containsKey(attendancePunchingDetails.getRoleTeam())){
                                    int count = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                    teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(),count+1);
                                    int latestCount = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                    tv_EveningPresent.setText(latestCount + "");
                                } else {
                                    teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(),1);
                                    int latestCount = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                    Log.d("kevin",latestCount+"");
                                    tv_EveningPresent.setText(latestCount + "");
                                }
                                listOfFieldCPEvening.add(attendancePunchingDetails.getRoleID() + "-" + attendancePunchingDetails.getRoleName());
                            }
                        }
                    }
                }
                // Always reached after a successful read, whether or not the node existed.
                getPunchedCPHistoryOfCNSSpecial();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                progressBar.setVisibility(View.GONE);
                showIndefiniteSnackBarForDatabaseError("CP marking not fetched due to uncertain/network error.");
            }
        });
    }

    // This function only applies to CNS Special
    public void getPunchedCPHistoryOfCNSSpecial()
    {
        // The last of the three punch reads. It leads into the combined totals.
        DatabaseReference getPunchedCPHistoryOfTheUserFromTeamWiseAttendances = FirebaseDatabase.getInstance().getReference().child("TeamWise Attendances").child("CNS Special").child(AllCPDatesForManagementAdapter.date);
        getPunchedCPHistoryOfTheUserFromTeamWiseAttendances.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if(snapshot.exists()){
                    Log.d("pillow","exists");
                    for(DataSnapshot s: snapshot.getChildren()){
                        attendancePunchingDetails = s.getValue(AttendancePunchingDetails.class);

                        if(attendancePunchingDetails.getSession().equals("Morning")){
                            if(!morningIDs.contains(attendancePunchingDetails.getRoleID())){
                                morningIDs.add(attendancePunchingDetails.getRoleID());
                                if(teamsAndMorningPresent.containsKey(attendancePunchingDetails.getRoleTeam())){
                                    int count = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                    teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(),count+1);
                                    int latestCount = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                    tv_MorningPresent.setText(latestCount + "");
                                } else {
                                    Log.d("kevin","else morning");
                                    teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(),1);
                                    int latestCount = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                    Log.d("kevin",latestCount+"");
                                    tv_MorningPresent.setText(latestCount + "");
                                }

                                // The last team's morning entries go at the end of
                                // listOfFieldCPMorning.
                                listOfFieldCPMorning.add(attendancePunchingDetails.getRoleID() + "-" + attendancePunchingDetails.getRoleName());

                            }

                        } else if(attendancePunchingDetails.getSession().equals("Evening")){
                            if(!eveningIDs.contains(attendancePunchingDetails.getRoleID())){
                                eveningIDs.add(attendancePunchingDetails.getRoleID());
                                if(teamsAndEveningPresent.containsKey(attendancePunchingDetails.getRoleTeam())){
                                    int count = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                    teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(),count+1);
                                    int latestCount = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                    tv_EveningPresent.setText(latestCount + "");
                                } else {
                                    teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(),1);
                                    int latestCount = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                    Log.d("kevin",latestCount+"");
                                    tv_EveningPresent.setText(latestCount + "");
                                }
                                listOfFieldCPEvening.add(attendancePunchingDetails.getRoleID() + "-" + attendancePunchingDetails.getRoleName());
                            }
                        }
                    }
                }
                // Once all three reads are done, the per-team present counts are summed and the
                // approved-request reads for the same three teams start.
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
     * Reads Approved CP Requests, then the team, then the date. Each child key names a request
     * category, and its children are keyed by role ID with roleName and roleType fields.
     */
    public void fetchApprovedCPRequests(String myTeam) {
        // The team name passed in must match a child key exactly. The date is the static
        // selection.
        DatabaseReference fetchApprovedCPRequestsAccordingToTheTeam = FirebaseDatabase.getInstance().getReference().child("Approved CP Requests").child(myTeam).child(AllCPDatesForManagementAdapter.date);
        fetchApprovedCPRequestsAccordingToTheTeam.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // An absent node leaves every category list empty, and the chain still continues
                // below.
                if (snapshot.exists()) {
                    // Matching on category keys is exact and case-sensitive. A key that matches
                    // none of the branches is ignored.
                    for (DataSnapshot s : snapshot.getChildren()) {
                        Log.d("charger","here 1st");
                        // Travelling Morning is the only category that also stores bare IDs, in
                        // listOfTravellingMorningIDs.
                        if (Objects.equals(s.getKey(), "Travelling Morning")) {
                            for(DataSnapshot ss : s.getChildren()){
                                // The bare ID and the full entry are added in the same iteration,
                                // so index i in both lists refers to the same request.
                                // findPeopleWhoMarkedTravellingMorningAndMarkedEveningCP depends
                                // on that alignment.
                                listOfTravellingMorningIDs.add(ss.getKey());
                                // requireNonNull throws NullPointerException if a request lacks
                                // roleName or roleType. That ends this callback, and the rest of
                                // the chain does not run.
                                listOfTravellingMorning.add(ss.getKey() + "-" + Objects.requireNonNull(ss.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(ss.child("roleType").getValue()).toString());
                            }
                        } else if (Objects.equals(s.getKey(), "Travelling Evening")) {
                            for(DataSnapshot ss : s.getChildren()){
                                // Travelling Evening entries only feed the evening reported list.
                                // They are not compared with anything else.
                                listOfTravellingEvening.add(ss.getKey() + "-" + Objects.requireNonNull(ss.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(ss.child("roleType").getValue()).toString());
                            }
                        } else if (s.getKey().equals("Short Leave Morning")) {

                            for(DataSnapshot ss : s.getChildren()){
                                // Short leave morning entries use the same ID-roleName-roleType
                                // format as every approved category.
                                listOfShortLeaveMorning.add(ss.getKey() + "-" + Objects.requireNonNull(ss.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(ss.child("roleType").getValue()).toString());
                            }
                        } else if (s.getKey().equals("Short Leave Evening")) {
                            for(DataSnapshot ss : s.getChildren()){
                                listOfShortLeaveEvening.add(ss.getKey() + "-" + Objects.requireNonNull(ss.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(ss.child("roleType").getValue()).toString());
                            }
                        } else if (s.getKey().equals("Sick Leave Morning")) {
                            for(DataSnapshot ss : s.getChildren()){
                                listOfSickLeaveMorning.add(ss.getKey() + "-" + Objects.requireNonNull(ss.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(ss.child("roleType").getValue()).toString());
                            }
                        } else if (s.getKey().equals("Sick Leave Evening")) {
                            for(DataSnapshot ss : s.getChildren()){
                                listOfSickLeaveEvening.add(ss.getKey() + "-" + Objects.requireNonNull(ss.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(ss.child("roleType").getValue()).toString());
                            }
                        } else if (s.getKey().equals("Casual Leave Morning")) {
                            for(DataSnapshot ss : s.getChildren()){
                                listOfCasualLeaveMorning.add(ss.getKey() + "-" + Objects.requireNonNull(ss.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(ss.child("roleType").getValue()).toString());
                            }
                        }
                        else if (s.getKey().equals("Casual Leave Evening")) {
                            for(DataSnapshot ss : s.getChildren()){
                                listOfCasualLeaveEvening.add(ss.getKey() + "-" + Objects.requireNonNull(ss.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(ss.child("roleType").getValue()).toString());
                            }
                        } else if (s.getKey().equals("Admin Day Morning")) {
                            for(DataSnapshot ss : s.getChildren()){
                                listOfAdminDayMorning.add(ss.getKey() + "-" + Objects.requireNonNull(ss.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(ss.child("roleType").getValue()).toString());
                            }
                        } else if (s.getKey().equals("Admin Day Evening")) {
                            for(DataSnapshot ss : s.getChildren()){
                                listOfAdminDayEvening.add(ss.getKey() + "-" + Objects.requireNonNull(ss.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(ss.child("roleType").getValue()).toString());
                            }

                        } else if (s.getKey().equals("Meeting Morning")) {
                            for(DataSnapshot ss : s.getChildren()){
                                listOfMeetingMorning.add(ss.getKey() + "-" + Objects.requireNonNull(ss.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(ss.child("roleType").getValue()).toString());
                            }
                        } else if (s.getKey().equals("Meeting Evening")) {
                            for(DataSnapshot ss : s.getChildren()){
                                // Meeting Evening is the last category handled. The order of these
                                // branches does not matter, because each key matches at most one
                                // branch.
                                listOfMeetingEvening.add(ss.getKey() + "-" + Objects.requireNonNull(ss.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(ss.child("roleType").getValue()).toString());
                            }
                        }
                    }
                }

                // Runs whether or not the node existed and moves on to build the morning reported
                // list.
                setListOfReportedMorning();
            }

            // A failure here stops the chain before any totals are computed, so the count views
            // keep whatever the punch reads wrote.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                progressBar.setVisibility(View.GONE);
                showIndefiniteSnackBarForDatabaseError("Approved requests not fetched due to uncertain/network error.");
            }
        });
    }

    /**
     * The same category parsing as fetchApprovedCPRequests, fixed to the CNS Focus node. It
     * appends to the same lists and continues to CNS Main, so each category ends up holding the
     * three teams' requests one after another.
     */
    public void fetchApprovedCPRequestsForCNSFocus() {
        DatabaseReference fetchApprovedCPRequestsAccordingToTheTeam = FirebaseDatabase.getInstance().getReference().child("Approved CP Requests").child("CNS Focus").child(AllCPDatesForManagementAdapter.date);
        fetchApprovedCPRequestsAccordingToTheTeam.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    for (DataSnapshot s : snapshot.getChildren()) {
                        Log.d("charger","here 1st");
                        // Alignment of the travelling ID and entry lists holds across all three
                        // teams because each pair is appended together.
                        if (Objects.equals(s.getKey(), "Travelling Morning")) {
                            for(DataSnapshot ss : s.getChildren()){
                                listOfTravellingMorningIDs.add(ss.getKey());
                                listOfTravellingMorning.add(ss.getKey() + "-" + Objects.requireNonNull(ss.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(ss.child("roleType").getValue()).toString());
                            }
                        } else if (Objects.equals(s.getKey(), "Travelling Evening")) {
                            for(DataSnapshot ss : s.getChildren()){
                                listOfTravellingEvening.add(ss.getKey() + "-" + Objects.requireNonNull(ss.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(ss.child("roleType").getValue()).toString());
                            }
                        } else if (s.getKey().equals("Short Leave Morning")) {

                            for(DataSnapshot ss : s.getChildren()){
                                listOfShortLeaveMorning.add(ss.getKey() + "-" + Objects.requireNonNull(ss.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(ss.child("roleType").getValue()).toString());
                            }
                        } else if (s.getKey().equals("Short Leave Evening")) {
                            for(DataSnapshot ss : s.getChildren()){
                                listOfShortLeaveEvening.add(ss.getKey() + "-" + Objects.requireNonNull(ss.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(ss.child("roleType").getValue()).toString());
                            }
                        } else if (s.getKey().equals("Sick Leave Morning")) {
                            for(DataSnapshot ss : s.getChildren()){
                                listOfSickLeaveMorning.add(ss.getKey() + "-" + Objects.requireNonNull(ss.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(ss.child("roleType").getValue()).toString());
                            }
                        } else if (s.getKey().equals("Sick Leave Evening")) {
                            for(DataSnapshot ss : s.getChildren()){
                                listOfSickLeaveEvening.add(ss.getKey() + "-" + Objects.requireNonNull(ss.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(ss.child("roleType").getValue()).toString());
                            }
                        } else if (s.getKey().equals("Casual Leave Morning")) {
                            for(DataSnapshot ss : s.getChildren()){
                                listOfCasualLeaveMorning.add(ss.getKey() + "-" + Objects.requireNonNull(ss.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(ss.child("roleType").getValue()).toString());
                            }
                        }
                        else if (s.getKey().equals("Casual Leave Evening")) {
                            for(DataSnapshot ss : s.getChildren()){
                                listOfCasualLeaveEvening.add(ss.getKey() + "-" + Objects.requireNonNull(ss.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(ss.child("roleType").getValue()).toString());
                            }
                        } else if (s.getKey().equals("Admin Day Morning")) {
                            for(DataSnapshot ss : s.getChildren()){
                                listOfAdminDayMorning.add(ss.getKey() + "-" + Objects.requireNonNull(ss.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(ss.child("roleType").getValue()).toString());
                            }
                        } else if (s.getKey().equals("Admin Day Evening")) {
                            for(DataSnapshot ss : s.getChildren()){
                                listOfAdminDayEvening.add(ss.getKey() + "-" + Objects.requireNonNull(ss.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(ss.child("roleType").getValue()).toString());
                            }

                        } else if (s.getKey().equals("Meeting Morning")) {
                            for(DataSnapshot ss : s.getChildren()){
                                listOfMeetingMorning.add(ss.getKey() + "-" + Objects.requireNonNull(ss.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(ss.child("roleType").getValue()).toString());
                            }
                        } else if (s.getKey().equals("Meeting Evening")) {
                            for(DataSnapshot ss : s.getChildren()){
                                listOfMeetingEvening.add(ss.getKey() + "-" + Objects.requireNonNull(ss.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(ss.child("roleType").getValue()).toString());
                            }
                        }
                    }
                }

                // Continues to CNS Main whether or not the Focus node existed.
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
     * The same parsing applied to CNS Main, appending after the Focus entries.
     */
    public void fetchApprovedCPRequestsForCNSMain() {
        DatabaseReference fetchApprovedCPRequestsAccordingToTheTeam = FirebaseDatabase.getInstance().getReference().child("Approved CP Requests").child("CNS Main").child(AllCPDatesForManagementAdapter.date);
        fetchApprovedCPRequestsAccordingToTheTeam.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    for (DataSnapshot s : snapshot.getChildren()) {
                        Log.d("charger","here 1st");
                        if (Objects.equals(s.getKey(), "Travelling Morning")) {
                            for(DataSnapshot ss : s.getChildren()){
                                listOfTravellingMorningIDs.add(ss.getKey());
                                listOfTravellingMorning.add(ss.getKey() + "-" + Objects.requireNonNull(ss.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(ss.child("roleType").getValue()).toString());
                            }
                        } else if (Objects.equals(s.getKey(), "Travelling Evening")) {
                            for(DataSnapshot ss : s.getChildren()){
                                listOfTravellingEvening.add(ss.getKey() + "-" + Objects.requireNonNull(ss.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(ss.child("roleType").getValue()).toString());
                            }
                        } else if (s.getKey().equals("Short Leave Morning")) {

                            for(DataSnapshot ss : s.getChildren()){
                                listOfShortLeaveMorning.add(ss.getKey() + "-" + Objects.requireNonNull(ss.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(ss.child("roleType").getValue()).toString());
                            }
                        } else if (s.getKey().equals("Short Leave Evening")) {
                            for(DataSnapshot ss : s.getChildren()){
                                listOfShortLeaveEvening.add(ss.getKey() + "-" + Objects.requireNonNull(ss.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(ss.child("roleType").getValue()).toString());
                            }
                        } else if (s.getKey().equals("Sick Leave Morning")) {
                            for(DataSnapshot ss : s.getChildren()){
                                listOfSickLeaveMorning.add(ss.getKey() + "-" + Objects.requireNonNull(ss.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(ss.child("roleType").getValue()).toString());
                            }
                        } else if (s.getKey().equals("Sick Leave Evening")) {
                            for(DataSnapshot ss : s.getChildren()){
                                listOfSickLeaveEvening.add(ss.getKey() + "-" + Objects.requireNonNull(ss.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(ss.child("roleType").getValue()).toString());
                            }
                        } else if (s.getKey().equals("Casual Leave Morning")) {
                            for(DataSnapshot ss : s.getChildren()){
                                listOfCasualLeaveMorning.add(ss.getKey() + "-" + Objects.requireNonNull(ss.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(ss.child("roleType").getValue()).toString());
                            }
                        }
                        else if (s.getKey().equals("Casual Leave Evening")) {
                            for(DataSnapshot ss : s.getChildren()){
                                listOfCasualLeaveEvening.add(ss.getKey() + "-" + Objects.requireNonNull(ss.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(ss.child("roleType").getValue()).toString());
                            }
                        } else if (s.getKey().equals("Admin Day Morning")) {
                            for(DataSnapshot ss : s.getChildren()){
                                listOfAdminDayMorning.add(ss.getKey() + "-" + Objects.requireNonNull(ss.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(ss.child("roleType").getValue()).toString());
                            }
                        } else if (s.getKey().equals("Admin Day Evening")) {
                            for(DataSnapshot ss : s.getChildren()){
                                listOfAdminDayEvening.add(ss.getKey() + "-" + Objects.requireNonNull(ss.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(ss.child("roleType").getValue()).toString());
                            }

                        } else if (s.getKey().equals("Meeting Morning")) {
                            for(DataSnapshot ss : s.getChildren()){
                                listOfMeetingMorning.add(ss.getKey() + "-" + Objects.requireNonNull(ss.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(ss.child("roleType").getValue()).toString());
                            }
                        } else if (s.getKey().equals("Meeting Evening")) {
                            for(DataSnapshot ss : s.getChildren()){
                                listOfMeetingEvening.add(ss.getKey() + "-" + Objects.requireNonNull(ss.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(ss.child("roleType").getValue()).toString());
                            }
                        }
                    }
                }

                // CNS Special is read last. Only its callback moves on to the totals.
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
     * The same parsing applied to CNS Special, the final approved-request read of the combined
     * path.
     */
    public void fetchApprovedCPRequestsForCNSSpecial() {
        DatabaseReference fetchApprovedCPRequestsAccordingToTheTeam = FirebaseDatabase.getInstance().getReference().child("Approved CP Requests").child("CNS Special").child(AllCPDatesForManagementAdapter.date);
        fetchApprovedCPRequestsAccordingToTheTeam.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    for (DataSnapshot s : snapshot.getChildren()) {
                        Log.d("charger","here 1st");
                        if (Objects.equals(s.getKey(), "Travelling Morning")) {
                            for(DataSnapshot ss : s.getChildren()){
                                listOfTravellingMorningIDs.add(ss.getKey());
                                listOfTravellingMorning.add(ss.getKey() + "-" + Objects.requireNonNull(ss.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(ss.child("roleType").getValue()).toString());
                            }
                        } else if (Objects.equals(s.getKey(), "Travelling Evening")) {
                            for(DataSnapshot ss : s.getChildren()){
                                listOfTravellingEvening.add(ss.getKey() + "-" + Objects.requireNonNull(ss.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(ss.child("roleType").getValue()).toString());
                            }
                        } else if (s.getKey().equals("Short Leave Morning")) {

                            for(DataSnapshot ss : s.getChildren()){
                                listOfShortLeaveMorning.add(ss.getKey() + "-" + Objects.requireNonNull(ss.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(ss.child("roleType").getValue()).toString());
                            }
                        } else if (s.getKey().equals("Short Leave Evening")) {
                            for(DataSnapshot ss : s.getChildren()){
                                listOfShortLeaveEvening.add(ss.getKey() + "-" + Objects.requireNonNull(ss.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(ss.child("roleType").getValue()).toString());
                            }
                        } else if (s.getKey().equals("Sick Leave Morning")) {
                            for(DataSnapshot ss : s.getChildren()){
                                listOfSickLeaveMorning.add(ss.getKey() + "-" + Objects.requireNonNull(ss.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(ss.child("roleType").getValue()).toString());
                            }
                        } else if (s.getKey().equals("Sick Leave Evening")) {
                            for(DataSnapshot ss : s.getChildren()){
                                listOfSickLeaveEvening.add(ss.getKey() + "-" + Objects.requireNonNull(ss.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(ss.child("roleType").getValue()).toString());
                            }
                        } else if (s.getKey().equals("Casual Leave Morning")) {
                            for(DataSnapshot ss : s.getChildren()){
                                listOfCasualLeaveMorning.add(ss.getKey() + "-" + Objects.requireNonNull(ss.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(ss.child("roleType").getValue()).toString());
                            }
                        }
                        else if (s.getKey().equals("Casual Leave Evening")) {
                            for(DataSnapshot ss : s.getChildren()){
                                listOfCasualLeaveEvening.add(ss.getKey() + "-" + Objects.requireNonNull(ss.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(ss.child("roleType").getValue()).toString());
                            }
                        } else if (s.getKey().equals("Admin Day Morning")) {
                            for(DataSnapshot ss : s.getChildren()){
                                listOfAdminDayMorning.add(ss.getKey() + "-" + Objects.requireNonNull(ss.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(ss.child("roleType").getValue()).toString());
                            }
                        } else if (s.getKey().equals("Admin Day Evening")) {
                            for(DataSnapshot ss : s.getChildren()){
                                listOfAdminDayEvening.add(ss.getKey() + "-" + Objects.requireNonNull(ss.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(ss.child("roleType").getValue()).toString());
                            }

                        } else if (s.getKey().equals("Meeting Morning")) {
                            for(DataSnapshot ss : s.getChildren()){
                                listOfMeetingMorning.add(ss.getKey() + "-" + Objects.requireNonNull(ss.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(ss.child("roleType").getValue()).toString());
                            }
                        } else if (s.getKey().equals("Meeting Evening")) {
                            for(DataSnapshot ss : s.getChildren()){
                                listOfMeetingEvening.add(ss.getKey() + "-" + Objects.requireNonNull(ss.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(ss.child("roleType").getValue()).toString());
                            }
                        }
                    }
                }

                // The combined path joins the single-team path here. From setListOfReportedMorning
                // onward, both paths run the same code.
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
     * Binds the given list to the list view and installs a search watcher that filters that same
     * list by substring.
     */
    public void setListViewForApprovedCPRequests(ArrayList<String> listToDisplay)
    {
        listViewOfApprovedCPRequest.setAdapter(null);
        // R.id.tv_result is the TextView inside each item layout that receives the entry string.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.multiline_textview_for_listview,R.id.tv_result,listToDisplay);
        listViewOfApprovedCPRequest.setAdapter(adapter);
        listViewOfApprovedCPRequest.setTextFilterEnabled(true);//setting filter for the arrayList

        // Without this removal, each earlier tap's watcher would stay registered and keep
        // replacing the adapter with results from its own list.
        if (searchWatcher != null) {
            et_searchInListView.removeTextChangedListener(searchWatcher);
        }
        // The watcher captures listToDisplay, so searching always filters the list of the label
        // tapped most recently.
        searchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                //get the text in the Edit text
                ArrayList<String> searchResult = new ArrayList<>();
                // Reads the whole box text rather than the changed range passed in, and
                // lower-cases it for a case-insensitive match.
                String searchString = et_searchInListView.getText().toString().toLowerCase();
                for(int x=0;x<listToDisplay.size();x++){
                    // A substring match on the full entry, so ID, name and type all match.
                    // Example: typing ab keeps 101-Abc-Type and drops 102-Xyz-Type.
                    if(listToDisplay.get(x).toLowerCase().contains(searchString)){
                        searchResult.add(listToDisplay.get(x));
                    }
                }
                // A new adapter is built on every change. An empty result leaves the list blank
                // with no message.
                ArrayAdapter<String> textFilteredAdapter = new ArrayAdapter<>(mContext, R.layout.multiline_textview_for_listview,R.id.tv_result,searchResult);
                listViewOfApprovedCPRequest.setAdapter(textFilteredAdapter);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Restore the full list once the search text is cleared
                String searchString = editable.toString();
                // An empty box already matches every entry in onTextChanged, because every string
                // contains the empty string. This rebinds the original list, keeping its order.
                if(searchString.isEmpty()){
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.multiline_textview_for_listview,R.id.tv_result,listToDisplay);
                    listViewOfApprovedCPRequest.setAdapter(adapter);
                    listViewOfApprovedCPRequest.setTextFilterEnabled(true);
                }
            }

        };
        // Registered after any previous watcher was removed, so exactly one watcher remains.
        et_searchInListView.addTextChangedListener(searchWatcher);

    }

    /** Fetch all the active IDs of the specific selectedTeam **/
    public void getAllActiveIDsOfMyTeam(String selectedTeam)
            {
                // Reads TeamsAndTheirActiveRoleIDs for the given team. In the combined path the
                // team is CNS.
                DatabaseReference getAllActiveIDsOfMyTeam = FirebaseDatabase.getInstance().getReference().child("TeamsAndTheirActiveRoleIDs").child(selectedTeam);
                getAllActiveIDsOfMyTeam.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot)
                    {
                        // When the node is absent no punch read starts, nothing further loads, and
                        // the progress bar stays shown.
                        if (snapshot.exists())
                        {
                            for (DataSnapshot ss : snapshot.getChildren())
                            {
                                TeamsAndTheirActiveRoleIDsAndNames teamsAndTheirActiveRoleIDsAndNames = ss.getValue(TeamsAndTheirActiveRoleIDsAndNames.class);

                                // getStatus().equals throws if a child has no status. The
                                // comparison is case-sensitive, so only the exact lowercase active
                                // counts.
                                if (teamsAndTheirActiveRoleIDsAndNames.getStatus().equals("active"))
                                {
                                    // Two parallel lists: ID-name entries for display and the
                                    // unreported lists, and bare IDs for membership checks in the
                                    // vacant and unapproved-leave steps.
                                    listOfAllActiveIDs.add(teamsAndTheirActiveRoleIDsAndNames.getId() + "-" + teamsAndTheirActiveRoleIDsAndNames.getName());
                                    // Kept in step with the list above, so both lists always have
                                    // the same size.
                                    listOfAllActiveIDs2.add(teamsAndTheirActiveRoleIDsAndNames.getId());
                                }
                            }
                            // Example: five children, four of them active, give a count of 4.
                            latestCountForTotalEmployees = listOfAllActiveIDs.size();
                            setTotalNoOfEmployeesForThisTeam();

                            // An exact comparison. Only the value CNS passed from
                            // onActivityCreated's combined branch takes the three-team chain.
                            if(selectedTeam.equals("CNS")){
                                getPunchedCPHistoryOfCNSFocus();
                            }
                            else {
                                // Any other team reads its own attendance node and then its own
                                // approved requests.
                                getPunchedCPHistoryOfParticularTeamForToday(selectedTeam);

                            }
                        }

                    }

                    // Stops the chain before any punch record is read.
                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        progressBar.setVisibility(View.GONE);
                        showIndefiniteSnackBarForDatabaseError("Team members not fetched due to uncertain/network error.");
                    }
                });
            }

    /**
     * Concatenates every morning category in a fixed order: field CP, short, sick, casual, admin,
     * travelling, meeting. removeDuplicatesMorning keeps the first entry for each ID, so this
     * order decides which category stands for a person who appears in several.
     */
    public void setListOfReportedMorning(){
        // addAll only appends, so the method relies on listOfReportedMorning having been emptied
        // by onActivityCreated.
        listOfReportedMorning.addAll(listOfFieldCPMorning);
        listOfReportedMorning.addAll(listOfShortLeaveMorning);
        listOfReportedMorning.addAll(listOfSickLeaveMorning);
        listOfReportedMorning.addAll(listOfCasualLeaveMorning);
        listOfReportedMorning.addAll(listOfAdminDayMorning);
        listOfReportedMorning.addAll(listOfTravellingMorning);
        listOfReportedMorning.addAll(listOfMeetingMorning);
        // removeDuplicatesMorning gets the list itself, not a copy, so it reads from and then
        // rewrites listOfReportedMorning. Its loop has to finish reading before that list is
        // cleared, or there would be nothing left to read.
        removeDuplicatesMorning(listOfReportedMorning);
    }

    /**
     * Uses the same category order as the morning builder. It is called at the end of
     * removeDuplicatesMorning, so evening work starts only after the morning totals are written.
     */
    public void setListOfReportedEvening(){
        listOfReportedEvening.addAll(listOfFieldCPEvening);
        listOfReportedEvening.addAll(listOfShortLeaveEvening);
        listOfReportedEvening.addAll(listOfSickLeaveEvening);
        listOfReportedEvening.addAll(listOfCasualLeaveEvening);
        listOfReportedEvening.addAll(listOfAdminDayEvening);
        listOfReportedEvening.addAll(listOfTravellingEvening);
        listOfReportedEvening.addAll(listOfMeetingEvening);
        // Passes the list itself, as the morning builder does. removeDuplicatesEvening reads it
        // before rewriting it.
        removeDuplicatesEvening(listOfReportedEvening);
    }

    /**
     * Beyond deduplicating, this derives the unreported IDs, starts the role lookups, writes every
     * morning total and then starts the evening builder. The rest of the chain depends on it.
     */
    public void removeDuplicatesMorning(ArrayList<String> listToRemoveDuplicatesFrom) {
        // Collects the distinct reported IDs. It is used again below to find active members with
        // no reported entry.
        ArrayList<String> tempList = new ArrayList<>();

        String  id = "";

        ArrayList<String> listWithoutDuplicates = new ArrayList<>();

        // Keep only the first entry for each ID
        for (String temp : listToRemoveDuplicatesFrom) {
            // Example: 101-Abc-Type gives the ID 101. An entry without a hyphen makes indexOf
            // return -1, and substring then throws.
            id = temp.substring(0, temp.indexOf("-"));
            // contains scans the whole list, so this step takes time quadratic in the number of
            // entries.
            if (!tempList.contains(id)) {
                tempList.add(id);
                listWithoutDuplicates.add(temp);
            }
        }

        // Clearing is only valid here, after the loop above has finished reading this same list
        // through listToRemoveDuplicatesFrom. The kept entries survive the clear because they sit
        // in the separate listWithoutDuplicates.
        listOfReportedMorning.clear();
        // The kept entries keep their original relative order.
        listOfReportedMorning.addAll(listWithoutDuplicates);

        // Example: active entries [101-Abc, 102-Def, 103-Ghi] with reported IDs [101, 103] add
        // 102-Def to the unreported list.
        for(int i=0;i<listOfAllActiveIDs.size();i++){
            // The hyphen position is found in the trimmed string but used to cut the untrimmed
            // one, so the cut gives the ID only when the entry has no leading whitespace.
            if(!tempList.contains(listOfAllActiveIDs.get(i).substring(0,listOfAllActiveIDs.get(i).trim().indexOf("-")))){
                listOfUnReportedMorning.add(listOfAllActiveIDs.get(i));
            }
        }

        // Each unreported ID starts two independent reads. Their callbacks arrive after this
        // method returns, so the ZSM and DFM counts fill in after the other totals.
        for(int i=0;i<listOfUnReportedMorning.size();i++){
            String zsmOrDFMID = listOfUnReportedMorning.get(i).substring(0,(listOfUnReportedMorning.get(i).trim().indexOf("-")));
            // The full ID-name entry is passed along, and it is what the callback stores in the
            // role list.
            getListOfUnReportedZSMsMorning(zsmOrDFMID,listOfUnReportedMorning.get(i));
            getListOfUnReportedDFMsMorning(zsmOrDFMID,listOfUnReportedMorning.get(i));
        }

        Log.d("sizer",listOfReportedMorning.size()+"");
        // This count still includes inactive IDs. The morning vacant check rewrites it after
        // moving them out.
        tv_totalReportedMorning.setText(listOfReportedMorning.size() + "");
        tv_totalUnReportedMorning.setText(listOfUnReportedMorning.size() + "");
        // Overwrites either the per-team running count or the CNS sum with the number of distinct
        // morning punch IDs.
        tv_MorningPresent.setText(listOfFieldCPMorning.size() + "");
        tv_totalTravellingMorning.setText(listOfTravellingMorning.size() + "");
        tv_totalShortLeaveMorning.setText(listOfShortLeaveMorning.size() + "");
        tv_totalSickLeaveMorning.setText(listOfSickLeaveMorning.size() + "");
        tv_totalCasualLeaveMorning.setText(listOfCasualLeaveMorning.size() + "");
        tv_totalAdminDayMorning.setText(listOfAdminDayMorning.size() + "");
        tv_totalMeetingMorning.setText(listOfMeetingMorning.size() + "");
        // Evening processing starts only now, so the morning totals are always written first.
        setListOfReportedEvening();

    }

    /**
     * Mirrors the morning step for the evening lists. It also hides the progress bar and then
     * starts the vacant check, beginning with the morning list.
     */
    public void removeDuplicatesEvening(ArrayList<String> listToRemoveDuplicatesFrom) {
        ArrayList<String> tempList = new ArrayList<>();

        String  id = "";

        ArrayList<String> listWithoutDuplicates = new ArrayList<>();

        // Keep only the first entry for each ID
        for (String temp : listToRemoveDuplicatesFrom) {
            id = temp.substring(0, temp.indexOf("-"));
            if (!tempList.contains(id)) {
                tempList.add(id);
                listWithoutDuplicates.add(temp);
            }
        }

        // Clearing only after the read loop, as in the morning version, is what lets this list
        // serve as both input and output.
        listOfReportedEvening.clear();
        listOfReportedEvening.addAll(listWithoutDuplicates);

        // Unreported evening is computed from the same active list, so one person can be
        // unreported in one session and reported in the other.
        for(int i = 0;i<listOfAllActiveIDs.size();i++){
            if(!tempList.contains(listOfAllActiveIDs.get(i).substring(0,listOfAllActiveIDs.get(i).trim().indexOf("-")))){
                listOfUnReportedEvening.add(listOfAllActiveIDs.get(i));
            }
        }

        for(int i=0;i<listOfUnReportedEvening.size();i++){
            String zsmOrDFMID = listOfUnReportedEvening.get(i).substring(0,(listOfUnReportedEvening.get(i).trim().indexOf("-")));
            getListOfUnReportedZSMsEvening(zsmOrDFMID,listOfUnReportedEvening.get(i));
            getListOfUnReportedDFMsEvening(zsmOrDFMID,listOfUnReportedEvening.get(i));
        }

        tv_totalReportedEvening.setText(listOfReportedEvening.size() + "");
        tv_totalUnReportedEvening.setText(listOfUnReportedEvening.size() + "");
        // Replaces the running evening count with the number of distinct evening punch IDs.
        tv_EveningPresent.setText(listOfFieldCPEvening.size() + "");
        tv_totalShortLeaveEvening.setText(listOfShortLeaveEvening.size() + "");
        tv_totalSickLeaveEvening.setText(listOfSickLeaveEvening.size() + "");
        tv_totalCasualLeaveEvening.setText(listOfCasualLeaveEvening.size() + "");
        tv_totalAdminDayEvening.setText(listOfAdminDayEvening.size() + "");
        tv_totalMeetingEvening.setText(listOfMeetingEvening.size() + "");
        // Hidden here even though the vacant checks, the unapproved-leave read and the role
        // lookups are still running or yet to run.
        progressBar.setVisibility(View.GONE);

        // Starts the vacant checks with the morning list. The morning check then calls the evening
        // one.
        findThoseWhoAreNotActiveIDsAndPresentInReportedCountMorning(listOfReportedMorning);

    }

    /**
     * Sums the per-team present counts for the three CNS keys only. Counts stored under any other
     * roleTeam key are left out. Example: Focus 4, Main 3 and no Special key give 7.
     */
    public void setFinalResultForCNSCombined(){

        int tempMorning, tempEvening;

        tempMorning = 0;

        // containsKey guards each lookup, because a team with no punches has no key and get would
        // return null, which cannot be unboxed.
        if(teamsAndMorningPresent.containsKey("CNS Focus")){
            tempMorning += teamsAndMorningPresent.get("CNS Focus");

        }
        if(teamsAndMorningPresent.containsKey("CNS Main")){
            tempMorning += teamsAndMorningPresent.get("CNS Main");

        }
        if(teamsAndMorningPresent.containsKey("CNS Special")){
            tempMorning += teamsAndMorningPresent.get("CNS Special");

        }
        // This sum is shown only until removeDuplicatesMorning replaces it with the distinct
        // morning punch count.
        tv_MorningPresent.setText(tempMorning + "");

        tempEvening = 0;

        if(teamsAndEveningPresent.containsKey("CNS Focus")){
            tempEvening += teamsAndEveningPresent.get("CNS Focus");

        }
        if(teamsAndEveningPresent.containsKey("CNS Main")){
            tempEvening += teamsAndEveningPresent.get("CNS Main");

        }
        if(teamsAndEveningPresent.containsKey("CNS Special")){
            tempEvening += teamsAndEveningPresent.get("CNS Special");

        }
        // Likewise replaced by removeDuplicatesEvening with the distinct evening punch count.
        tv_EveningPresent.setText(tempEvening + "");


        /** Fetch approved CP Requests for CNS Focus **/
        fetchApprovedCPRequestsForCNSFocus();
    }

    /**
     * Checks whether the ID exists under Roles/ZSM. Existence alone puts the entry into the
     * unreported ZSM morning list.
     */
    public void getListOfUnReportedZSMsMorning(String zsmID,String idAndName){
        DatabaseReference dr = FirebaseDatabase.getInstance().getReference().child("Roles").child("ZSM").child(zsmID);
        dr.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Only a hit updates the count view. If no unreported ID is found, the view keeps
                // its layout text.
                if(snapshot.exists()){
                    listOfUnReportedZSMMorning.add(idAndName);
                    tv_totalUnReportedZSMMorning.setText(listOfUnReportedZSMMorning.size()+"");

                }
            }

            // A cancelled read is dropped silently, and the entry is simply not counted.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * The same existence check under Roles/DFM for the morning session.
     */
    public void getListOfUnReportedDFMsMorning(String DFMID,String idAndName){
        DatabaseReference dr = FirebaseDatabase.getInstance().getReference().child("Roles").child("DFM").child(DFMID);
        dr.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if(snapshot.exists()){
                    listOfUnReportedDFMMorning.add(idAndName);
                    tv_totalUnReportedDFMMorning.setText(listOfUnReportedDFMMorning.size()+"");
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * The same check under Roles/ZSM for the unreported evening IDs, stored in the evening list.
     */
    public void getListOfUnReportedZSMsEvening(String zsmID,String idAndName){
        DatabaseReference dr = FirebaseDatabase.getInstance().getReference().child("Roles").child("ZSM").child(zsmID);
        dr.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if(snapshot.exists()){
                    listOfUnReportedZSMEvening.add(idAndName);
                    tv_totalUnReportedZSMEvening.setText(listOfUnReportedZSMEvening.size()+"");

                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * The same check under Roles/DFM for the unreported evening IDs.
     */
    public void getListOfUnReportedDFMsEvening(String DFMID,String idAndName){
        DatabaseReference dr = FirebaseDatabase.getInstance().getReference().child("Roles").child("DFM").child(DFMID);
        dr.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if(snapshot.exists()){
                    listOfUnReportedDFMEvening.add(idAndName);
                    tv_totalUnReportedDFMEvening.setText(listOfUnReportedDFMEvening.size()+"");
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }



    /**
     * Moves reported entries whose ID is not among the active IDs into the vacant list, so the
     * reported total counts active members only, then goes on to the evening check.
     */
    public void findThoseWhoAreNotActiveIDsAndPresentInReportedCountMorning(ArrayList<String> listToCheckFrom){
        Log.d("CID","Morning");

        ArrayList<String> tempList = new ArrayList<>();

        for(String a : listToCheckFrom){

            String id, name;
            // The first hyphen separates the ID. The rest, which can include the role type, is
            // kept as the name.
            int idPosition = a.indexOf("-");
            id  = a.substring(0,idPosition);
            name = a.substring(idPosition+1);

            // Example: reported entries [101-Abc, 205-Xyz-Type] with active IDs [101] move
            // 205-Xyz-Type out, so reported shows 1 and vacant shows 1.
            if(!listOfAllActiveIDs2.contains(id)){
                tempList.add(a);
                Log.d("checkers","id: " + id);
                Log.d("checkers","name: " + name);

            }
        }
        // Saving it to show it in the listView when the user clicks on the text
        thoseIDsWhoAreInactiveButPresentInReportedCountMorning.addAll(tempList);

        // remove(Object) drops the first equal string. After deduplication by ID each entry occurs
        // once, so one removal per vacant entry is enough.
        if(tempList.size() > 0){
            for(int i=0;i<tempList.size();i++){
                listOfReportedMorning.remove(tempList.get(i));
            }
        }

        // Only logs the vacant entries. Nothing is changed here.
        if(thoseIDsWhoAreInactiveButPresentInReportedCountMorning.size() > 0){
            for(int i=0;i<thoseIDsWhoAreInactiveButPresentInReportedCountMorning.size();i++){
                Log.d("CID", thoseIDsWhoAreInactiveButPresentInReportedCountMorning.get(i));
            }
        }

        // Final reported count is setting here
        tv_totalReportedMorning.setText(listOfReportedMorning.size()+"");

        // vacant reported count is getting value here
        tv_vacantReportedMorning.setText(thoseIDsWhoAreInactiveButPresentInReportedCountMorning.size()+"");

        // Now check the evening list
        findThoseWhoAreNotActiveIDsAndPresentInReportedCountEvening(listOfReportedEvening);
    }

    /**
     * The evening counterpart of the morning vacant check. At its end it writes the active
     * employee label and starts the last two steps.
     */
    public void findThoseWhoAreNotActiveIDsAndPresentInReportedCountEvening(ArrayList<String> listToCheckFrom){
        Log.d("CID","Evening");
        ArrayList<String> tempList = new ArrayList<>();

        for(String a : listToCheckFrom){

            String id, name;
            int idPosition = a.indexOf("-");
            id  = a.substring(0,idPosition);
            name = a.substring(idPosition+1);

            // Uses the same bare-ID list as the morning check, so one ID is vacant in both
            // sessions or in neither.
            if(!listOfAllActiveIDs2.contains(id)){
                tempList.add(a);
                Log.d("checkers","id: " + id);
                Log.d("checkers","name: " + name);

            }
        }
        // Saving it to show it in the listView when the user clicks on the text
        thoseIDsWhoAreInactiveButPresentInReportedCountEvening.addAll(tempList);

        // One removal per vacant entry is enough because evening entries were already deduplicated
        // by ID.
        if(tempList.size() > 0){
            for(int i=0;i<tempList.size();i++){
                listOfReportedEvening.remove(tempList.get(i));
            }
        }

        if(thoseIDsWhoAreInactiveButPresentInReportedCountEvening.size() > 0){
            for(int i=0;i<thoseIDsWhoAreInactiveButPresentInReportedCountEvening.size();i++){
                Log.d("CID", thoseIDsWhoAreInactiveButPresentInReportedCountEvening.get(i));
            }
        }

        // Final reported count is setting here
        tv_totalReportedEvening.setText(listOfReportedEvening.size()+"");

        // vacant reported count is getting value here
        tv_vacantReportedEvening.setText(thoseIDsWhoAreInactiveButPresentInReportedCountEvening.size()+"");

        // Setting active employees text as well as fetching unapproved leave requests
        tv_teamTotalEmployees.setText("Active Employees " + listOfAllActiveIDs2.size());
        // These two steps run independently. The unapproved-leave read is asynchronous, while the
        // travelling comparison runs at once on lists that are already complete.
        fetchUnapprovedLeavesOfMyTeamFromUnapprovedLeaveRequests();
        // By now listOfTravellingMorning, its ID list and eveningIDs have all been filled by the
        // earlier reads.
        findPeopleWhoMarkedTravellingMorningAndMarkedEveningCP();

    }

    /**
     * Flip animations of 800 ms: upward when the fragment enters and downward when it leaves.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim)
    {
        // enter is true for the incoming transition, so the same fragment uses a different
        // direction on the way out.
        if(enter)
        {
            return FlipAnimation.create(FlipAnimation.UP, true, 800L);
        }
        return FlipAnimation.create(FlipAnimation.DOWN, false, 800L);
    }

    /**
     * Reads Unapproved Leave Requests for the date across all teams, two levels deep (category,
     * then request keyed by role ID), and keeps only requests whose key is an active ID of the
     * loaded team.
     */
    public void fetchUnapprovedLeavesOfMyTeamFromUnapprovedLeaveRequests(){
        DatabaseReference fetchUnapprovedRequests = FirebaseDatabase.getInstance()
                .getReference()
                .child("Unapproved Leave Requests")
                .child(AllCPDatesForManagementAdapter.date);
        fetchUnapprovedRequests.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // If the node is absent, neither count is written, and both views keep their
                // layout text.
                if(snapshot.exists()){
                    for(DataSnapshot leaveType : snapshot.getChildren()){
                        for(DataSnapshot request : leaveType.getChildren()){
                            // Filtering the key against listOfAllActiveIDs2 is what limits these
                            // lists to the loaded team, since this node is not split by team.
                            if(listOfAllActiveIDs2.contains(request.getKey())){
                                ApprovalInformationToRelevantManager approvalInformationToRelevantManager = request.getValue(ApprovalInformationToRelevantManager.class);
                                // A type containing Morning goes to the morning list even if it
                                // also contains Evening. Types containing neither word are
                                // dropped.
                                if(approvalInformationToRelevantManager.getType().contains("Morning")){
                                    // The newline sits after the second hyphen, so the ID is still
                                    // the text before the first hyphen.
                                    listOfUnapprovedLeavesMorning.add(approvalInformationToRelevantManager.getId() + "-" + approvalInformationToRelevantManager.getName() + "-\n" + approvalInformationToRelevantManager.getType());
                                } else if(approvalInformationToRelevantManager.getType().contains("Evening"))
                                {
                                    listOfUnapprovedLeavesEvening.add(approvalInformationToRelevantManager.getId() + "-" + approvalInformationToRelevantManager.getName() + "-\n" + approvalInformationToRelevantManager.getType());
                                }
                            }
                        }
                    }
                    // Written once, after every category has been scanned.
                    tv_totalUnApprovedLeavesMorning.setText(listOfUnapprovedLeavesMorning.size()+"");
                    tv_totalUnApprovedLeavesEvening.setText(listOfUnapprovedLeavesEvening.size()+"");

                }
            }

            // A cancelled read is ignored, and no snackbar is shown for it.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * Splits the morning travelling entries into those whose ID also has an evening punch record
     * and those whose ID does not.
     */
    public void findPeopleWhoMarkedTravellingMorningAndMarkedEveningCP(){
        // Comparing both travelling morning with evening and check if the employee also marked CP
        for(int i=0;i<listOfTravellingMorningIDs.size();i++){
            // Index i is shared with listOfTravellingMorning because both lists were appended
            // together for each request. Example: travelling IDs [101, 102] with eveningIDs [102]
            // put the second travelling entry into the marked list.
            if(eveningIDs.contains(listOfTravellingMorningIDs.get(i))){
                // Indicates that the person in morning marked travelling and evening marked CP both
                listOfTravellingCPMarked.add(listOfTravellingMorning.get(i));
            }
        }

        // The count is written into the label view itself, not into a separate total view.
        jt_travellingCP.setText(listOfTravellingCPMarked.size()+"");


        // Comparing travelling morning with listOfTravellingCPMarked to find those who
        // marked travelling in the morning but didn't mark CP in the evening
        for(int i=0;i<listOfTravellingMorning.size();i++){
            // Whole entry strings are compared. Whatever was not marked above lands here, so
            // together the two lists cover the morning travelling entries.
            if(!listOfTravellingCPMarked.contains(listOfTravellingMorning.get(i))){
                // Indicates that the person marked travelling in the morning but no CP in the evening
                listOfTravellingCPUnmarked.add(listOfTravellingMorning.get(i));
            }
        }

        // Example: three travellers with one marked give 2 here.
        jt_travellingCPUnmarked.setText(listOfTravellingCPUnmarked.size()+"");

    }

    /**
     * Parses dd-MM-yyyy and formats the full weekday name in the default locale. On a parse
     * failure it prints the stack trace and returns null.
     */
    public String getWeekDayName(String todaysDate) {
        // SimpleDateFormat is lenient by default, so an out-of-range day or month rolls over to a
        // nearby date instead of failing.
        SimpleDateFormat simpledateformat = new SimpleDateFormat("dd-MM-yyyy");
        Date date = null;
        String weekDayName = null;
        try {
            // Throws ParseException only when the text does not start with a parsable date.
            // Trailing text after a valid date is ignored.
            date = simpledateformat.parse(todaysDate);
            SimpleDateFormat simpledateformat1 = new SimpleDateFormat("EEEE");
            weekDayName = simpledateformat1.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Returns null when parsing failed, because weekDayName is assigned only after a
        // successful parse.
        return weekDayName;
    }
}
