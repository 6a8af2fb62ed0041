/*
 * Builds a one-date attendance summary for the signed-in manager's hybrid team and lets the user
 * open the list of people behind each count. Loading is a chain of single-value Firebase reads:
 * the DFM, AFM and SPO members under MainDashboardActivity.roleID come first, and each member's
 * own attendance node is read for the date. Approved requests are then read team by team from
 * MainDashboardActivity.hybridTeamsList. The chain ends by merging, deduplicating and counting the
 * morning lists, then the evening ones, then the vacant, unapproved-leave and travelling figures.
 * All results live in the fragment's list fields, which onActivityCreated empties before each
 * load.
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
 * Holds the lists that each load fills and the views that show their sizes. List entries are
 * strings that begin with a role ID followed by a hyphen, and the dedupe, unreported and vacant
 * steps split on that first hyphen to get the ID back.
 */
public class SegmentedSummaryForHybridPeopleFragment extends Fragment {

    View view;
    /**
     * Set in onAttach and cleared in onDetach. The lifecycle callbacks cast it to
     * MainDashboardActivity, so the host activity must be of that type.
     */
    Context mContext;
    /**
     * The host activity's content root, looked up in onCreateView, so both error snackbars attach
     * to the whole screen rather than to this fragment's own layout.
     */
    View snackBarView;
    /**
     * Holds the last snackbar shown by either error helper; each call to a helper replaces the
     * reference.
     */
    Snackbar snackbar;
    TextView tv_justDayText, tv_justDateText;
    TextView tv_vacantReportedMorning, tv_vacantReportedEvening, jt_vacantReportedMorning, jt_vacantReportedEvening;

    HashMap<String, String> DFMIDsAndNames = new HashMap<>();
    ArrayList<String> DFMIDsAndNamesList = new ArrayList<>();
    HashMap<String, String> AFMIDsAndNames = new HashMap<>();
    ArrayList<String> AFMIDsAndNamesList = new ArrayList<>();

    HashMap<String, String> SPOIDsAndNames = new HashMap<>();
    ArrayList<String> SPOIDsAndNamesList = new ArrayList<>();

    /**
     * Entries from the merged morning reported list whose role ID is not in listOfAllActiveIDs2.
     * Their count is shown as vacant and is subtracted from the reported total shown on screen.
     */
    ArrayList<String> thoseIDsWhoAreInactiveButPresentInReportedCountMorning = new ArrayList<>();
    ArrayList<String> thoseIDsWhoAreInactiveButPresentInReportedCountEvening = new ArrayList<>();
    /**
     * Bare role IDs of every DFM, AFM and SPO read under the current role, filled in the same step
     * as listOfAllActiveIDs. It is the membership test used for approved requests, unapproved
     * leaves and vacant entries, and its size is the team total.
     */
    ArrayList<String> listOfAllActiveIDs2 = new ArrayList<>();
    /**
     * Same members as listOfAllActiveIDs2 but stored as ID-name strings. The unreported lists are
     * built from it by taking the text before the first hyphen and looking it up among the
     * reported IDs.
     */
    ArrayList<String> listOfAllActiveIDs = new ArrayList<>();
    /**
     * Union of all morning category lists with one entry kept per role ID. It is built in
     * setListOfReportedMorning and then narrowed in place by removeDuplicatesMorning.
     */
    ArrayList<String> listOfReportedMorning = new ArrayList<>();
    /**
     * Active members with no morning entry of any kind, in the ID-name form copied from
     * listOfAllActiveIDs.
     */
    ArrayList<String> listOfUnReportedMorning = new ArrayList<>();
    /**
     * Morning punches read from each member's own attendance node, one entry per role ID, in the
     * form ID-name-type- CP Location by System: location.
     */
    ArrayList<String> listOfFieldCPMorning = new ArrayList<>();
    ArrayList<String> listOfTravellingMorning = new ArrayList<>();
    ArrayList<String> listOfShortLeaveMorning = new ArrayList<>();
    ArrayList<String> listOfSickLeaveMorning = new ArrayList<>();
    ArrayList<String> listOfCasualLeaveMorning = new ArrayList<>();
    ArrayList<String> listOfAdminDayMorning = new ArrayList<>();
    ArrayList<String> listOfMeetingMorning = new ArrayList<>();

    /**
     * Evening counterpart of listOfReportedMorning, built by setListOfReportedEvening and narrowed
     * by removeDuplicatesEvening.
     */
    ArrayList<String> listOfReportedEvening = new ArrayList<>();
    ArrayList<String> listOfUnReportedEvening = new ArrayList<>();
    /**
     * Evening punches from the members' attendance nodes, one per role ID, in the form ID-name- CP
     * Location by System: location, without the role type that morning entries carry.
     */
    ArrayList<String> listOfFieldCPEvening = new ArrayList<>();
    ArrayList<String> listOfTravellingEvening = new ArrayList<>();
    ArrayList<String> listOfShortLeaveEvening = new ArrayList<>();
    ArrayList<String> listOfSickLeaveEvening = new ArrayList<>();
    ArrayList<String> listOfCasualLeaveEvening = new ArrayList<>();
    ArrayList<String> listOfAdminDayEvening = new ArrayList<>();
    ArrayList<String> listOfMeetingEvening = new ArrayList<>();

    /**
     * Unapproved leave requests of this manager's members for the date, split by whether the
     * request type names the morning or the evening session.
     */
    ArrayList<String> listOfUnapprovedLeavesMorning = new ArrayList<>();
    ArrayList<String> listOfUnapprovedLeavesEvening = new ArrayList<>();

    //these are used to find out travelling morning count and travelling cp marked / unmarked count in evening
    ArrayList<String> listOfTravellingMorningIDs = new ArrayList<>();
    /**
     * Travelling-morning entries whose ID also has an evening punch, and the remaining
     * travelling-morning entries; both are filled by
     * findPeopleWhoMarkedTravellingMorningAndMarkedEveningCP.
     */
    ArrayList<String> listOfTravellingCPMarked = new ArrayList<>();
    ArrayList<String> listOfTravellingCPUnmarked = new ArrayList<>();


    TextView tv_noOfMeetings, tv_noOfLeaves;


    TextView tv_teamTotalEmployees;
    TextView tv_MorningPresent;
    TextView tv_MorningCPPercentage;
    TextView tv_EveningPresent;
    TextView tv_EveningCPPercentage;
    ScrollView summaryView;

    ConstraintLayout parentViewOfListViewOfApprovedCPRequests;
    TextView tv_requestType;
    EditText et_searchInListView;
    ListView listViewOfApprovedCPRequest;

    TextView tv_totalReportedMorning, tv_totalUnReportedMorning, tv_totalTravellingMorning, tv_totalShortLeaveMorning,
            tv_totalSickLeaveMorning, tv_totalCasualLeaveMorning, tv_totalAdminDayMorning, tv_totalMeetingMorning;

    TextView tv_totalReportedEvening, tv_totalUnReportedEvening, tv_totalShortLeaveEvening,
            tv_totalSickLeaveEvening, tv_totalCasualLeaveEvening, tv_totalAdminDayEvening, tv_totalMeetingEvening;

    TextView jt_reportedMorning, jt_unReportedMorning, jt_fieldCPMorning, jt_travellingMorning, jt_shortLeaveMorning,
            jt_sickLeaveMorning, jt_casualLeaveMorning, jt_adminDayMorning, jt_meetingMorning;

    TextView jt_reportedEvening, jt_unReportedEvening, jt_fieldCPEvening, jt_travellingEvening, jt_shortLeaveEvening,
            jt_sickLeaveEvening, jt_casualLeaveEvening, jt_adminDayEvening, jt_meetingEvening, jt_travellingEveningUnmarked;

    TextView tv_totalUnApprovedLeavesMorning, jt_unApprovedLeavesMorning;
    TextView tv_totalUnApprovedLeavesEvening, jt_unApprovedLeavesEvening;

    TextView jt_travellingCP, jt_travellingCPUnmarked;

    ProgressBar progressBar;
    /**
     * Role IDs whose morning punch has already been counted, so a member with several morning
     * records yields one count and one entry. eveningIDs does the same for evening punches and is
     * also read by the travelling CP check.
     */
    ArrayList<String> morningIDs = new ArrayList<>();
    ArrayList<String> eveningIDs = new ArrayList<>();
    /**
     * Running number of distinct punches per team name, keyed by getRoleTeam(). Example: two
     * different members of one team punching in the morning give that team's key the value 2.
     */
    HashMap<String, Integer> teamsAndMorningPresent = new HashMap<>();
    HashMap<String, Integer> teamsAndEveningPresent = new HashMap<>();
    AttendancePunchingDetails attendancePunchingDetails  = new AttendancePunchingDetails();
    /**
     * The watcher currently attached to the search box. It is kept so that the next call to
     * setListViewForApprovedCPRequests can remove it before adding its own.
     */
    TextWatcher searchWatcher;

    /**
     * Shown together with summaryView for the summary screen and hidden together with it whenever
     * a detail list is opened.
     */
    ConstraintLayout cl_morningAndEveningLayoutDesign;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only binds views, sets up tap handlers and writes the title and weekday here. The data
        // load starts later in onActivityCreated, which relies on progressBar having been bound in
        // this method.
        view = inflater.inflate(R.layout.fragment_segmented_summary_for_hybrid_people, container, false);
        tv_teamTotalEmployees = view.findViewById(R.id.tv_TotalEmployees);
        cl_morningAndEveningLayoutDesign = view.findViewById(R.id.morningAndEveningLayoutDesign);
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
        tv_teamTotalEmployees = view.findViewById(R.id.tv_totalActiveEmployees);
        tv_MorningPresent = view.findViewById(R.id.tv_MorningPresent);
        tv_MorningPresent = view.findViewById(R.id.tv_totalFieldCPMorning);
        tv_MorningCPPercentage = view.findViewById(R.id.tv_MorningCPPercentage);
        tv_EveningPresent = view.findViewById(R.id.tv_EveningPresent);
        tv_EveningPresent = view.findViewById(R.id.tv_totalFieldCPEvening);
        tv_EveningCPPercentage = view.findViewById(R.id.tv_EveningCPPercentage);
        tv_noOfMeetings = view.findViewById(R.id.tv_noOfMeetings);
        tv_noOfLeaves = view.findViewById(R.id.tv_noOfLeaves);
        snackBarView = requireActivity().findViewById(android.R.id.content);
        progressBar = view.findViewById(R.id.progressBar);

        // The date used throughout comes from the static AllCPDatesForManagementAdapter.date,
        // which must be set before this fragment is created. Every Firebase path read by this
        // class is built from that same value.
        MainDashboardActivity.toolbar.setTitle("Summary For " + AllCPDatesForManagementAdapter.date);

        // mContext is already set at this point because onAttach runs before onCreateView.
        // onDestroyView later switches the title back to the Toolbar_TitleText style.
        MainDashboardActivity.toolbar.setTitleTextAppearance(mContext, R.style.Toolbar_TitleTextNormal);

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
        jt_travellingEveningUnmarked = view.findViewById(R.id.tv_justTextTravellingEveningUnmarked);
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

        //Morning
        jt_reportedMorning.setOnClickListener(v -> {
            // Every drill-down handler follows this shape: an empty list gives a short toast,
            // otherwise the summary and the two-session layout are hidden, the list panel is shown
            // with a title holding the count, and the list is bound to the ListView. The count is
            // read at tap time, so it matches what the load has put into the list by then.
            if (listOfReportedMorning.size()>0) {
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Reported Morning (" + listOfReportedMorning.size() + ")");
                setListViewForApprovedCPRequests(listOfReportedMorning);
            }
            else
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
        });

        jt_travellingMorning.setOnClickListener(v -> {
            // Shows approved Travelling Morning requests of active members, gathered from every
            // hybrid team read, in the ID-roleName-roleType form.
            if (listOfTravellingMorning.size()>0) {
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Travelling Morning (" + listOfTravellingMorning.size() + ")");
                setListViewForApprovedCPRequests(listOfTravellingMorning);
            }
            else
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
        });

        jt_shortLeaveMorning.setOnClickListener(v -> {
            // Shows approved Short Leave Morning requests of active members in the
            // ID-roleName-roleType form.
            if (listOfShortLeaveMorning.size()>0) {
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Short Leave Morning (" + listOfShortLeaveMorning.size() + ")");
                setListViewForApprovedCPRequests(listOfShortLeaveMorning);
            }
            else
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
        });

        jt_sickLeaveMorning.setOnClickListener(v -> {
            // Shows approved Sick Leave Morning requests of active members; the title count is the
            // list size before any search filtering.
            if (listOfSickLeaveMorning.size() > 0) {
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Sick Leave Morning (" + listOfSickLeaveMorning.size() + ")");
                setListViewForApprovedCPRequests(listOfSickLeaveMorning);
            }
            else
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
        });

        jt_casualLeaveMorning.setOnClickListener(v -> {
            // Shows approved Casual Leave Morning requests of active members, in the order the
            // team reads added them.
            if (listOfCasualLeaveMorning.size()>0) {
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Casual Leave Morning (" + listOfCasualLeaveMorning.size() + ")");
                setListViewForApprovedCPRequests(listOfCasualLeaveMorning);
            }
            else
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
        });

        jt_adminDayMorning.setOnClickListener(v -> {
            // Shows approved Admin Day Morning requests of active members in the
            // ID-roleName-roleType form.
            if (listOfAdminDayMorning.size()>0) {
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Admin Day Morning (" + listOfAdminDayMorning.size() + ")");
                setListViewForApprovedCPRequests(listOfAdminDayMorning);
            }
            else
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
        });

        jt_meetingMorning.setOnClickListener(v -> {
            // Shows approved Meeting Morning requests of active members in the
            // ID-roleName-roleType form.
            if (listOfMeetingMorning.size()>0) {
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Meeting Morning (" + listOfMeetingMorning.size() + ")");
                setListViewForApprovedCPRequests(listOfMeetingMorning);
            }
            else
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
        });

        jt_fieldCPMorning.setOnClickListener(v -> {
            // Field CP entries come from members' own morning punches, not from approved requests,
            // and carry the system-recorded CP location after the role type.
            if (listOfFieldCPMorning.size()>0) {
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Field CP Morning (" + listOfFieldCPMorning.size() + ")");
                setListViewForApprovedCPRequests(listOfFieldCPMorning);
            }
            else
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
        });

        jt_unReportedMorning.setOnClickListener(v -> {
            // Unreported morning holds every active member whose ID is missing from the
            // deduplicated reported list, so its entries are in the shorter ID-name form.
            if (listOfUnReportedMorning.size() > 0) {
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("UnReported Morning (" + listOfUnReportedMorning.size() + ")");
                setListViewForApprovedCPRequests(listOfUnReportedMorning);
            }
            else
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
        });

        //JustText Vacant Reported Morning
        jt_vacantReportedMorning.setOnClickListener(v -> {
            // Shows reported morning entries whose ID is not among the active IDs; the same number
            // is subtracted from the reported morning total.
            if (thoseIDsWhoAreInactiveButPresentInReportedCountMorning.size() > 0) {
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Vacant Reported Morning (" + thoseIDsWhoAreInactiveButPresentInReportedCountMorning.size() + ")");
                setListViewForApprovedCPRequests(thoseIDsWhoAreInactiveButPresentInReportedCountMorning);
            }
            else
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
        });


        //Evening
        jt_reportedEvening.setOnClickListener(v -> {
            // Shows the deduplicated evening list, including any vacant entries, although the
            // reported label shows the total with vacant entries subtracted.
            if (listOfReportedEvening.size()>0) {
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Reported Evening (" + listOfReportedEvening.size() + ")");
                setListViewForApprovedCPRequests(listOfReportedEvening);
            }
            else
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
        });

        jt_travellingEvening.setOnClickListener(v -> {
            // Shows approved Travelling Evening requests of active members in the
            // ID-roleName-roleType form.
            if (listOfTravellingEvening.size() > 0) {
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Travelling Evening (" + listOfTravellingEvening.size() + ")");
                setListViewForApprovedCPRequests(listOfTravellingEvening);
            }
            else
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
        });

        jt_shortLeaveEvening.setOnClickListener(v -> {
            // Shows approved Short Leave Evening requests of active members in the
            // ID-roleName-roleType form.
            if (listOfShortLeaveEvening.size() > 0) {
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Short Leave Evening (" + listOfShortLeaveEvening.size() + ")");
                setListViewForApprovedCPRequests(listOfShortLeaveEvening);
            }
            else
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
        });

        jt_sickLeaveEvening.setOnClickListener(v -> {
            // Shows approved Sick Leave Evening requests of active members in the
            // ID-roleName-roleType form.
            if (listOfSickLeaveEvening.size() > 0) {
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Sick Leave Evening (" + listOfSickLeaveEvening.size() + ")");
                setListViewForApprovedCPRequests(listOfSickLeaveEvening);
            }
            else
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
        });

        jt_casualLeaveEvening.setOnClickListener(v -> {
            // Shows approved Casual Leave Evening requests of active members in the
            // ID-roleName-roleType form.
            if (listOfCasualLeaveEvening.size() > 0) {
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Casual Leave Evening (" + listOfCasualLeaveEvening.size() + ")");
                setListViewForApprovedCPRequests(listOfCasualLeaveEvening);
            }
            else
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
        });

        jt_adminDayEvening.setOnClickListener(v -> {
            // Shows approved Admin Day Evening requests of active members in the
            // ID-roleName-roleType form.
            if (listOfAdminDayEvening.size() > 0) {
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Admin Day Evening (" + listOfAdminDayEvening.size() + ")");
                setListViewForApprovedCPRequests(listOfAdminDayEvening);
            }
            else
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
        });

        jt_meetingEvening.setOnClickListener(v -> {
            // Shows approved Meeting Evening requests of active members in the
            // ID-roleName-roleType form.
            if (listOfMeetingEvening.size() > 0) {
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Meeting Evening (" + listOfMeetingEvening.size() + ")");
                setListViewForApprovedCPRequests(listOfMeetingEvening);
            }
            else
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
        });

        jt_fieldCPEvening.setOnClickListener(v -> {
            // Shows evening punches from members' attendance nodes, which carry the CP location
            // but no role type.
            if (listOfFieldCPEvening.size() > 0) {
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Field CP Evening (" + listOfFieldCPEvening.size() + ")");
                setListViewForApprovedCPRequests(listOfFieldCPEvening);
            }
            else
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
        });

        jt_unReportedEvening.setOnClickListener(v -> {
            // Active members with no evening entry of any kind, in the ID-name form taken from
            // listOfAllActiveIDs.
            if (listOfUnReportedEvening.size() > 0) {
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("UnReported Evening (" + listOfUnReportedEvening.size() + ")");
                setListViewForApprovedCPRequests(listOfUnReportedEvening);
            }
            else
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
        });

        //JustText Vacant Reported Evening
        jt_vacantReportedEvening.setOnClickListener(v -> {
            // Shows reported evening entries whose ID is not among the active IDs; their number is
            // subtracted from the reported evening total.
            if (thoseIDsWhoAreInactiveButPresentInReportedCountEvening.size() > 0) {
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Vacant Reported Evening (" + thoseIDsWhoAreInactiveButPresentInReportedCountEvening.size() + ")");
                setListViewForApprovedCPRequests(thoseIDsWhoAreInactiveButPresentInReportedCountEvening);
            }
            else
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
        });

        jt_unApprovedLeavesMorning.setOnClickListener(v -> {
            // Unapproved morning leave entries put the request type on a second line, which the
            // multiline list item shows below the ID and name.
            if (listOfUnapprovedLeavesMorning.size() > 0) {
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Unapproved Leaves Morning (" + listOfUnapprovedLeavesMorning.size() + ")");
                setListViewForApprovedCPRequests(listOfUnapprovedLeavesMorning);
            }
            else
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
        });

        jt_unApprovedLeavesEvening.setOnClickListener(v -> {
            // Unapproved evening leave entries, filled by the background read started after the
            // vacant step, so the list can still be empty if that read has not returned.
            if (listOfUnapprovedLeavesEvening.size() > 0) {
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Unapproved Leaves Evening (" + listOfUnapprovedLeavesEvening.size() + ")");
                setListViewForApprovedCPRequests(listOfUnapprovedLeavesEvening);
            }
            else
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
        });

        // Shows travelling-morning entries for members who also have an evening punch. These are
        // the original morning strings, so they still carry the role name and type.
        jt_travellingEvening.setOnClickListener(v -> {      //travelling CP MARKED
            if (listOfTravellingCPMarked.size() > 0) {
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Travelling CP Marked (" + listOfTravellingCPMarked.size() + ")");
                setListViewForApprovedCPRequests(listOfTravellingCPMarked);
            }
            else
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
        });

        // Shows travelling-morning entries for members with no evening punch found in eveningIDs
        // when the travelling check ran.
        jt_travellingEveningUnmarked.setOnClickListener(v -> {      //travelling CP Unmarked
            if (listOfTravellingCPUnmarked.size() > 0) {
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Travelling CP Unmarked (" + listOfTravellingCPUnmarked.size() + ")");
                setListViewForApprovedCPRequests(listOfTravellingCPUnmarked);
            }
            else
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
        });

        // Tapping the list title returns to the summary: the two summary containers come back and
        // the list panel is hidden. The search text and the last adapter stay as they are until
        // another list is opened.
        tv_requestType.setOnClickListener(v -> {
            cl_morningAndEveningLayoutDesign.setVisibility(View.VISIBLE);
            summaryView.setVisibility(View.VISIBLE);
            parentViewOfListViewOfApprovedCPRequests.setVisibility(View.GONE);
        });

        // getWeekDayName returns null when the date does not parse as dd-MM-yyyy, and that value
        // is passed to the day label unchanged.
        tv_justDateText.setText(AllCPDatesForManagementAdapter.date);
        tv_justDayText.setText(getWeekDayName(AllCPDatesForManagementAdapter.date));

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ((MainDashboardActivity) mContext).iv_filterMenu.setVisibility(View.GONE);
        mContext = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((MainDashboardActivity) mContext).iv_filterMenu.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((MainDashboardActivity) mContext).iv_filterMenu.setVisibility(View.GONE);

        MainDashboardActivity.toolbar.setTitleTextAppearance(mContext, R.style.Toolbar_TitleText);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Stored for adapters, the network check and the casts to MainDashboardActivity in the
        // later lifecycle callbacks.
        this.mContext = context;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Every load starts from empty lists, because this instance can outlive its view.
        listOfAllActiveIDs.clear(); listOfAllActiveIDs2.clear(); morningIDs.clear(); eveningIDs.clear(); teamsAndMorningPresent.clear(); teamsAndEveningPresent.clear();
        thoseIDsWhoAreInactiveButPresentInReportedCountMorning.clear(); thoseIDsWhoAreInactiveButPresentInReportedCountEvening.clear();
        listOfReportedMorning.clear(); listOfUnReportedMorning.clear(); listOfFieldCPMorning.clear(); listOfTravellingMorning.clear(); listOfShortLeaveMorning.clear();
        listOfSickLeaveMorning.clear(); listOfCasualLeaveMorning.clear(); listOfAdminDayMorning.clear(); listOfMeetingMorning.clear();
        listOfReportedEvening.clear(); listOfUnReportedEvening.clear(); listOfFieldCPEvening.clear(); listOfTravellingEvening.clear(); listOfShortLeaveEvening.clear();
        listOfSickLeaveEvening.clear(); listOfCasualLeaveEvening.clear(); listOfAdminDayEvening.clear(); listOfMeetingEvening.clear();
        listOfUnapprovedLeavesMorning.clear(); listOfUnapprovedLeavesEvening.clear(); listOfTravellingMorningIDs.clear(); listOfTravellingCPMarked.clear(); listOfTravellingCPUnmarked.clear();
        // The progress bar is shown and the load starts with the DFM read; it is hidden again in
        // removeDuplicatesEvening or in an onCancelled that reports an error. Without a connection
        // no read is made and the snackbar's Retry rebuilds the fragment, which runs this method
        // again.
        if (CheckNetworkConnection.isNetworkConnected(mContext)) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(1);
            getDFMsUnderMe();
        }
        else
            showIndefiniteSnackBarForNoInternetConnection("No internet connection. Please try again.");
    }


    /**
     * LENGTH_INDEFINITE keeps the message on screen until the user acts or it is replaced. Retry
     * calls refreshCurrentFragment, so the whole load reruns from empty lists.
     */
    public void showIndefiniteSnackBarForNoInternetConnection(String msg) {
        snackbar = Snackbar.make(snackBarView, msg, Snackbar.LENGTH_INDEFINITE)
                .setAction("Retry", v -> {
                    refreshCurrentFragment();
                });
        snackbar.show();
    }

    /**
     * Same behaviour as the no-connection snackbar; a separate method lets read failures pass
     * their own wording.
     */
    public void showIndefiniteSnackBarForDatabaseError(String msg) {
        snackbar = Snackbar.make(snackBarView, msg, Snackbar.LENGTH_INDEFINITE)
                .setAction("Retry", v -> {
                    refreshCurrentFragment();
                });
        snackbar.show();
    }

    /**
     * Detaching and reattaching the same instance rebuilds its view. The instance is reused, so
     * field values such as the lists persist across it; onActivityCreated empties the lists.
     */
    public void refreshCurrentFragment() {
        getParentFragmentManager().beginTransaction()
                .detach(this)
                .attach(this)
                .commit();
    }

    /**
     * Reads approved requests for one team on the chosen date, then recurses with i + 1 until the
     * last index of MainDashboardActivity.hybridTeamsList, where it starts the merge. Example with
     * three teams: reads run for indexes 0, 1 and 2, and after index 2 the test 2 + 1 >= 3 calls
     * setListOfReportedMorning. Each read starts only after the previous one returns, so every
     * team is added before the merge.
     */
    public void fetchApprovedCPRequests(int i, String team) {
        //Approved CP Requests is constructed-> Approved CP Requests >> Team >> Date >> Type(Short leave Morning, Short leave Evening....) >> ID >> request Details
        //request Details is Nested within Type
        FirebaseDatabase.getInstance().getReference().child("Approved CP Requests").child(team).child(AllCPDatesForManagementAdapter.date).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // A team with no node for the date adds nothing but still moves the chain on to
                // the next team.
                if (snapshot.exists()) {
                    for (DataSnapshot individualTypes : snapshot.getChildren()) {
                        Log.d("charger", "here 1st");
                        // Travelling Morning also records the bare ID in
                        // listOfTravellingMorningIDs in the same step as the labelled entry, so
                        // the two lists stay index-aligned for the travelling CP check.
                        if (Objects.equals(individualTypes.getKey(), "Travelling Morning")) {
                            for (DataSnapshot id : individualTypes.getChildren()) {
                                // Only IDs in listOfAllActiveIDs2 are kept, so requests for people
                                // outside this manager's team are skipped. requireNonNull makes a
                                // request without roleName or roleType end the callback with a
                                // NullPointerException.
                                if (listOfAllActiveIDs2.contains(id.getKey())) {
                                    listOfTravellingMorningIDs.add(id.getKey());
                                    listOfTravellingMorning.add(id.getKey() + "-" + Objects.requireNonNull(id.child("roleName").getValue()).toString()
                                            + "-" + Objects.requireNonNull(id.child("roleType").getValue()).toString());
                                }
                            }
                        } else if (Objects.equals(individualTypes.getKey(), "Travelling Evening")) {
                            // Travelling Evening entries go only to the labelled list; the
                            // travelling CP check works from morning travel and evening punches,
                            // not from this list.
                            for (DataSnapshot id : individualTypes.getChildren()) {
                                if (listOfAllActiveIDs2.contains(id.getKey()))
                                    listOfTravellingEvening.add(id.getKey() + "-" + Objects.requireNonNull(id.child("roleName").getValue()).toString()
                                            + "-" + Objects.requireNonNull(id.child("roleType").getValue()).toString());
                            }
                        } else if (individualTypes.getKey().equals("Short Leave Morning")) {
                            // Each remaining type key fills its own morning or evening list with
                            // ID-roleName-roleType; a type key not named in this chain is passed
                            // over.
                            for (DataSnapshot id : individualTypes.getChildren()) {
                                if (listOfAllActiveIDs2.contains(id.getKey()))
                                    listOfShortLeaveMorning.add(id.getKey() + "-" + Objects.requireNonNull(id.child("roleName").getValue()).toString()
                                            + "-" + Objects.requireNonNull(id.child("roleType").getValue()).toString());
                            }
                        } else if (individualTypes.getKey().equals("Short Leave Evening")) {
                            for (DataSnapshot id : individualTypes.getChildren()) {
                                if (listOfAllActiveIDs2.contains(id.getKey()))
                                    listOfShortLeaveEvening.add(id.getKey() + "-" + Objects.requireNonNull(id.child("roleName").getValue()).toString()
                                            + "-" + Objects.requireNonNull(id.child("roleType").getValue()).toString());
                            }
                        } else if (individualTypes.getKey().equals("Sick Leave Morning")) {
                            for (DataSnapshot id : individualTypes.getChildren()) {
                                if (listOfAllActiveIDs2.contains(id.getKey()))
                                    listOfSickLeaveMorning.add(id.getKey() + "-" + Objects.requireNonNull(id.child("roleName").getValue()).toString()
                                            + "-" + Objects.requireNonNull(id.child("roleType").getValue()).toString());
                            }
                        } else if (individualTypes.getKey().equals("Sick Leave Evening")) {
                            for (DataSnapshot id : individualTypes.getChildren()) {
                                if (listOfAllActiveIDs2.contains(id.getKey()))
                                    listOfSickLeaveEvening.add(id.getKey() + "-" + Objects.requireNonNull(id.child("roleName").getValue()).toString()
                                            + "-" + Objects.requireNonNull(id.child("roleType").getValue()).toString());
                            }
                        } else if (individualTypes.getKey().equals("Casual Leave Morning")) {
                            for (DataSnapshot id : individualTypes.getChildren()) {
                                if (listOfAllActiveIDs2.contains(id.getKey()))
                                    listOfCasualLeaveMorning.add(id.getKey() + "-" + Objects.requireNonNull(id.child("roleName").getValue()).toString()
                                            + "-" + Objects.requireNonNull(id.child("roleType").getValue()).toString());
                            }
                        } else if (individualTypes.getKey().equals("Casual Leave Evening")) {
                            for (DataSnapshot id : individualTypes.getChildren()) {
                                if (listOfAllActiveIDs2.contains(id.getKey()))
                                    listOfCasualLeaveEvening.add(id.getKey() + "-" + Objects.requireNonNull(id.child("roleName").getValue()).toString()
                                            + "-" + Objects.requireNonNull(id.child("roleType").getValue()).toString());
                            }
                        } else if (individualTypes.getKey().equals("Admin Day Morning")) {
                            for (DataSnapshot id : individualTypes.getChildren()) {
                                if (listOfAllActiveIDs2.contains(id.getKey()))
                                    listOfAdminDayMorning.add(id.getKey() + "-" + Objects.requireNonNull(id.child("roleName").getValue()).toString()
                                            + "-" + Objects.requireNonNull(id.child("roleType").getValue()).toString());
                            }
                        } else if (individualTypes.getKey().equals("Admin Day Evening")) {
                            for (DataSnapshot id : individualTypes.getChildren()) {
                                if (listOfAllActiveIDs2.contains(id.getKey()))
                                    listOfAdminDayEvening.add(id.getKey() + "-" + Objects.requireNonNull(id.child("roleName").getValue()).toString()
                                            + "-" + Objects.requireNonNull(id.child("roleType").getValue()).toString());
                            }
                        } else if (individualTypes.getKey().equals("Meeting Morning")) {
                            for (DataSnapshot id : individualTypes.getChildren()) {
                                if (listOfAllActiveIDs2.contains(id.getKey()))
                                    listOfMeetingMorning.add(id.getKey() + "-" + Objects.requireNonNull(id.child("roleName").getValue()).toString()
                                            + "-" + Objects.requireNonNull(id.child("roleType").getValue()).toString());
                            }
                        } else if (individualTypes.getKey().equals("Meeting Evening")) {
                            for (DataSnapshot id : individualTypes.getChildren()) {
                                if (listOfAllActiveIDs2.contains(id.getKey()))
                                    listOfMeetingEvening.add(id.getKey() + "-" + Objects.requireNonNull(id.child("roleName").getValue()).toString()
                                            + "-" + Objects.requireNonNull(id.child("roleType").getValue()).toString());
                            }
                        }
                    }
                }
                // The same test ends the chain right away when the list holds a single team, since
                // 0 + 1 >= 1.
                if (i + 1 >= MainDashboardActivity.hybridTeamsList.size()) {
                    setListOfReportedMorning();
                } else
                    fetchApprovedCPRequests(i + 1, MainDashboardActivity.hybridTeamsList.get(i + 1));
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // A failed read stops the chain at this team; the spinner is hidden and Retry
                // reruns the whole load.
                progressBar.setVisibility(View.GONE);
                showIndefiniteSnackBarForDatabaseError("Could not load requests. Please try again.");
            }
        });
    }

    /**
     * Same parsing as fetchApprovedCPRequests but for the fixed team key CNS Focus. It hands on to
     * CNS Main, which hands on to CNS Special, which ends in setListOfReportedMorning, so the
     * lists fill from those three keys in that order before the merge.
     */
    public void fetchApprovedCPRequestsForCNSFocus() {
        //Approved CP Requests is constructed-> Approved CP Requests >> Team >> Date >> Type(Short leave Morning, Short leave Evening....) >> ID >> request Details
        //request Details is Nested within Type
        FirebaseDatabase.getInstance().getReference().child("Approved CP Requests").child("CNS Focus").child(AllCPDatesForManagementAdapter.date).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    for (DataSnapshot individualTypes : snapshot.getChildren()) {
                        Log.d("charger", "here 1st");
                        if (Objects.equals(individualTypes.getKey(), "Travelling Morning")) {
                            for (DataSnapshot id : individualTypes.getChildren()) {
                                if (listOfAllActiveIDs2.contains(id.getKey())) {
                                    listOfTravellingMorningIDs.add(id.getKey());
                                    listOfTravellingMorning.add(id.getKey() + "-" + Objects.requireNonNull(id.child("roleName").getValue()).toString()
                                            + "-" + Objects.requireNonNull(id.child("roleType").getValue()).toString());
                                }
                            }
                        } else if (Objects.equals(individualTypes.getKey(), "Travelling Evening")) {
                            for (DataSnapshot id : individualTypes.getChildren()) {
                                if (listOfAllActiveIDs2.contains(id.getKey()))
                                    listOfTravellingEvening.add(id.getKey() + "-" + Objects.requireNonNull(id.child("roleName").getValue()).toString()
                                            + "-" + Objects.requireNonNull(id.child("roleType").getValue()).toString());
                            }
                        } else if (individualTypes.getKey().equals("Short Leave Morning")) {
                            for (DataSnapshot id : individualTypes.getChildren()) {
                                if (listOfAllActiveIDs2.contains(id.getKey()))
                                    listOfShortLeaveMorning.add(id.getKey() + "-" + Objects.requireNonNull(id.child("roleName").getValue()).toString()
                                            + "-" + Objects.requireNonNull(id.child("roleType").getValue()).toString());
                            }
                        } else if (individualTypes.getKey().equals("Short Leave Evening")) {
                            for (DataSnapshot id : individualTypes.getChildren()) {
                                if (listOfAllActiveIDs2.contains(id.getKey()))
                                    listOfShortLeaveEvening.add(id.getKey() + "-" + Objects.requireNonNull(id.child("roleName").getValue()).toString()
                                            + "-" + Objects.requireNonNull(id.child("roleType").getValue()).toString());
                            }
                        } else if (individualTypes.getKey().equals("Sick Leave Morning")) {
                            for (DataSnapshot id : individualTypes.getChildren()) {
                                if (listOfAllActiveIDs2.contains(id.getKey()))
                                    listOfSickLeaveMorning.add(id.getKey() + "-" + Objects.requireNonNull(id.child("roleName").getValue()).toString()
                                            + "-" + Objects.requireNonNull(id.child("roleType").getValue()).toString());
                            }
                        } else if (individualTypes.getKey().equals("Sick Leave Evening")) {
                            for (DataSnapshot id : individualTypes.getChildren()) {
                                if (listOfAllActiveIDs2.contains(id.getKey()))
                                    listOfSickLeaveEvening.add(id.getKey() + "-" + Objects.requireNonNull(id.child("roleName").getValue()).toString()
                                            + "-" + Objects.requireNonNull(id.child("roleType").getValue()).toString());
                            }
                        } else if (individualTypes.getKey().equals("Casual Leave Morning")) {
                            for (DataSnapshot id : individualTypes.getChildren()) {
                                if (listOfAllActiveIDs2.contains(id.getKey()))
                                    listOfCasualLeaveMorning.add(id.getKey() + "-" + Objects.requireNonNull(id.child("roleName").getValue()).toString()
                                            + "-" + Objects.requireNonNull(id.child("roleType").getValue()).toString());
                            }
                        } else if (individualTypes.getKey().equals("Casual Leave Evening")) {
                            for (DataSnapshot id : individualTypes.getChildren()) {
                                if (listOfAllActiveIDs2.contains(id.getKey()))
                                    listOfCasualLeaveEvening.add(id.getKey() + "-" + Objects.requireNonNull(id.child("roleName").getValue()).toString()
                                            + "-" + Objects.requireNonNull(id.child("roleType").getValue()).toString());
                            }
                        } else if (individualTypes.getKey().equals("Admin Day Morning")) {
                            for (DataSnapshot id : individualTypes.getChildren()) {
                                if (listOfAllActiveIDs2.contains(id.getKey()))
                                    listOfAdminDayMorning.add(id.getKey() + "-" + Objects.requireNonNull(id.child("roleName").getValue()).toString()
                                            + "-" + Objects.requireNonNull(id.child("roleType").getValue()).toString());
                            }
                        } else if (individualTypes.getKey().equals("Admin Day Evening")) {
                            for (DataSnapshot id : individualTypes.getChildren()) {
                                if (listOfAllActiveIDs2.contains(id.getKey()))
                                    listOfAdminDayEvening.add(id.getKey() + "-" + Objects.requireNonNull(id.child("roleName").getValue()).toString()
                                            + "-" + Objects.requireNonNull(id.child("roleType").getValue()).toString());
                            }
                        } else if (individualTypes.getKey().equals("Meeting Morning")) {
                            for (DataSnapshot id : individualTypes.getChildren()) {
                                if (listOfAllActiveIDs2.contains(id.getKey()))
                                    listOfMeetingMorning.add(id.getKey() + "-" + Objects.requireNonNull(id.child("roleName").getValue()).toString()
                                            + "-" + Objects.requireNonNull(id.child("roleType").getValue()).toString());
                            }
                        } else if (individualTypes.getKey().equals("Meeting Evening")) {
                            for (DataSnapshot id : individualTypes.getChildren()) {
                                if (listOfAllActiveIDs2.contains(id.getKey()))
                                    listOfMeetingEvening.add(id.getKey() + "-" + Objects.requireNonNull(id.child("roleName").getValue()).toString()
                                            + "-" + Objects.requireNonNull(id.child("roleType").getValue()).toString());
                            }
                        }
                    }
                }
                // Starts the CNS Main read only after CNS Focus has been processed, keeping the
                // reads in sequence.
                fetchApprovedCPRequestsForCNSMain();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }

    /**
     * Reads approved requests under the CNS Main key for the chosen date with the same per-type
     * filtering by active ID, then moves on to CNS Special.
     */
    public void fetchApprovedCPRequestsForCNSMain() {
        //Approved CP Requests is constructed-> Approved CP Requests >> Team >> Date >> Type(Short leave Morning, Short leave Evening....) >> ID >> request Details
        //request Details is Nested within Type
        FirebaseDatabase.getInstance().getReference().child("Approved CP Requests").child("CNS Main").child(AllCPDatesForManagementAdapter.date).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    for (DataSnapshot individualTypes : snapshot.getChildren()) {
                        Log.d("charger", "here 1st");
                        if (Objects.equals(individualTypes.getKey(), "Travelling Morning")) {
                            for (DataSnapshot id : individualTypes.getChildren()) {
                                if (listOfAllActiveIDs2.contains(id.getKey())) {
                                    listOfTravellingMorningIDs.add(id.getKey());
                                    listOfTravellingMorning.add(id.getKey() + "-" + Objects.requireNonNull(id.child("roleName").getValue()).toString()
                                            + "-" + Objects.requireNonNull(id.child("roleType").getValue()).toString());
                                }
                            }
                        } else if (Objects.equals(individualTypes.getKey(), "Travelling Evening")) {
                            for (DataSnapshot id : individualTypes.getChildren()) {
                                if (listOfAllActiveIDs2.contains(id.getKey()))
                                    listOfTravellingEvening.add(id.getKey() + "-" + Objects.requireNonNull(id.child("roleName").getValue()).toString()
                                            + "-" + Objects.requireNonNull(id.child("roleType").getValue()).toString());
                            }
                        } else if (individualTypes.getKey().equals("Short Leave Morning")) {
                            for (DataSnapshot id : individualTypes.getChildren()) {
                                if (listOfAllActiveIDs2.contains(id.getKey()))
                                    listOfShortLeaveMorning.add(id.getKey() + "-" + Objects.requireNonNull(id.child("roleName").getValue()).toString()
                                            + "-" + Objects.requireNonNull(id.child("roleType").getValue()).toString());
                            }
                        } else if (individualTypes.getKey().equals("Short Leave Evening")) {
                            for (DataSnapshot id : individualTypes.getChildren()) {
                                if (listOfAllActiveIDs2.contains(id.getKey()))
                                    listOfShortLeaveEvening.add(id.getKey() + "-" + Objects.requireNonNull(id.child("roleName").getValue()).toString()
                                            + "-" + Objects.requireNonNull(id.child("roleType").getValue()).toString());
                            }
                        } else if (individualTypes.getKey().equals("Sick Leave Morning")) {
                            for (DataSnapshot id : individualTypes.getChildren()) {
                                if (listOfAllActiveIDs2.contains(id.getKey()))
                                    listOfSickLeaveMorning.add(id.getKey() + "-" + Objects.requireNonNull(id.child("roleName").getValue()).toString()
                                            + "-" + Objects.requireNonNull(id.child("roleType").getValue()).toString());
                            }
                        } else if (individualTypes.getKey().equals("Sick Leave Evening")) {
                            for (DataSnapshot id : individualTypes.getChildren()) {
                                if (listOfAllActiveIDs2.contains(id.getKey()))
                                    listOfSickLeaveEvening.add(id.getKey() + "-" + Objects.requireNonNull(id.child("roleName").getValue()).toString()
                                            + "-" + Objects.requireNonNull(id.child("roleType").getValue()).toString());
                            }
                        } else if (individualTypes.getKey().equals("Casual Leave Morning")) {
                            for (DataSnapshot id : individualTypes.getChildren()) {
                                if (listOfAllActiveIDs2.contains(id.getKey()))
                                    listOfCasualLeaveMorning.add(id.getKey() + "-" + Objects.requireNonNull(id.child("roleName").getValue()).toString()
                                            + "-" + Objects.requireNonNull(id.child("roleType").getValue()).toString());
                            }
                        } else if (individualTypes.getKey().equals("Casual Leave Evening")) {
                            for (DataSnapshot id : individualTypes.getChildren()) {
                                if (listOfAllActiveIDs2.contains(id.getKey()))
                                    listOfCasualLeaveEvening.add(id.getKey() + "-" + Objects.requireNonNull(id.child("roleName").getValue()).toString()
                                            + "-" + Objects.requireNonNull(id.child("roleType").getValue()).toString());
                            }
                        } else if (individualTypes.getKey().equals("Admin Day Morning")) {
                            for (DataSnapshot id : individualTypes.getChildren()) {
                                if (listOfAllActiveIDs2.contains(id.getKey()))
                                    listOfAdminDayMorning.add(id.getKey() + "-" + Objects.requireNonNull(id.child("roleName").getValue()).toString()
                                            + "-" + Objects.requireNonNull(id.child("roleType").getValue()).toString());
                            }
                        } else if (individualTypes.getKey().equals("Admin Day Evening")) {
                            for (DataSnapshot id : individualTypes.getChildren()) {
                                if (listOfAllActiveIDs2.contains(id.getKey()))
                                    listOfAdminDayEvening.add(id.getKey() + "-" + Objects.requireNonNull(id.child("roleName").getValue()).toString()
                                            + "-" + Objects.requireNonNull(id.child("roleType").getValue()).toString());
                            }
                        } else if (individualTypes.getKey().equals("Meeting Morning")) {
                            for (DataSnapshot id : individualTypes.getChildren()) {
                                if (listOfAllActiveIDs2.contains(id.getKey()))
                                    listOfMeetingMorning.add(id.getKey() + "-" + Objects.requireNonNull(id.child("roleName").getValue()).toString()
                                            + "-" + Objects.requireNonNull(id.child("roleType").getValue()).toString());
                            }
                        } else if (individualTypes.getKey().equals("Meeting Evening")) {
                            for (DataSnapshot id : individualTypes.getChildren()) {
                                if (listOfAllActiveIDs2.contains(id.getKey()))
                                    listOfMeetingEvening.add(id.getKey() + "-" + Objects.requireNonNull(id.child("roleName").getValue()).toString()
                                            + "-" + Objects.requireNonNull(id.child("roleType").getValue()).toString());
                            }
                        }
                    }
                }
                // Chains to the last fixed team read.
                fetchApprovedCPRequestsForCNSSpecial();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }

    /**
     * Last read of the fixed-team chain; after it has added its entries the morning merge begins.
     */
    public void fetchApprovedCPRequestsForCNSSpecial() {
        //Approved CP Requests is constructed-> Approved CP Requests >> Team >> Date >> Type(Short leave Morning, Short leave Evening....) >> ID >> request Details
        //request Details is Nested within Type
        FirebaseDatabase.getInstance().getReference().child("Approved CP Requests").child("CNS Special").child(AllCPDatesForManagementAdapter.date).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    for (DataSnapshot individualTypes : snapshot.getChildren()) {
                        Log.d("charger", "here 1st");
                        if (Objects.equals(individualTypes.getKey(), "Travelling Morning")) {
                            for (DataSnapshot id : individualTypes.getChildren()) {
                                if (listOfAllActiveIDs2.contains(id.getKey())) {
                                    listOfTravellingMorningIDs.add(id.getKey());
                                    listOfTravellingMorning.add(id.getKey() + "-" + Objects.requireNonNull(id.child("roleName").getValue()).toString()
                                            + "-" + Objects.requireNonNull(id.child("roleType").getValue()).toString());
                                }
                            }
                        } else if (Objects.equals(individualTypes.getKey(), "Travelling Evening")) {
                            for (DataSnapshot id : individualTypes.getChildren()) {
                                if (listOfAllActiveIDs2.contains(id.getKey()))
                                    listOfTravellingEvening.add(id.getKey() + "-" + Objects.requireNonNull(id.child("roleName").getValue()).toString()
                                            + "-" + Objects.requireNonNull(id.child("roleType").getValue()).toString());
                            }
                        } else if (individualTypes.getKey().equals("Short Leave Morning")) {
                            for (DataSnapshot id : individualTypes.getChildren()) {
                                if (listOfAllActiveIDs2.contains(id.getKey()))
                                    listOfShortLeaveMorning.add(id.getKey() + "-" + Objects.requireNonNull(id.child("roleName").getValue()).toString()
                                            + "-" + Objects.requireNonNull(id.child("roleType").getValue()).toString());
                            }
                        } else if (individualTypes.getKey().equals("Short Leave Evening")) {
                            for (DataSnapshot id : individualTypes.getChildren()) {
                                if (listOfAllActiveIDs2.contains(id.getKey()))
                                    listOfShortLeaveEvening.add(id.getKey() + "-" + Objects.requireNonNull(id.child("roleName").getValue()).toString()
                                            + "-" + Objects.requireNonNull(id.child("roleType").getValue()).toString());
                            }
                        } else if (individualTypes.getKey().equals("Sick Leave Morning")) {
                            for (DataSnapshot id : individualTypes.getChildren()) {
                                if (listOfAllActiveIDs2.contains(id.getKey()))
                                    listOfSickLeaveMorning.add(id.getKey() + "-" + Objects.requireNonNull(id.child("roleName").getValue()).toString()
                                            + "-" + Objects.requireNonNull(id.child("roleType").getValue()).toString());
                            }
                        } else if (individualTypes.getKey().equals("Sick Leave Evening")) {
                            for (DataSnapshot id : individualTypes.getChildren()) {
                                if (listOfAllActiveIDs2.contains(id.getKey()))
                                    listOfSickLeaveEvening.add(id.getKey() + "-" + Objects.requireNonNull(id.child("roleName").getValue()).toString()
                                            + "-" + Objects.requireNonNull(id.child("roleType").getValue()).toString());
                            }
                        } else if (individualTypes.getKey().equals("Casual Leave Morning")) {
                            for (DataSnapshot id : individualTypes.getChildren()) {
                                if (listOfAllActiveIDs2.contains(id.getKey()))
                                    listOfCasualLeaveMorning.add(id.getKey() + "-" + Objects.requireNonNull(id.child("roleName").getValue()).toString()
                                            + "-" + Objects.requireNonNull(id.child("roleType").getValue()).toString());
                            }
                        } else if (individualTypes.getKey().equals("Casual Leave Evening")) {
                            for (DataSnapshot id : individualTypes.getChildren()) {
                                if (listOfAllActiveIDs2.contains(id.getKey()))
                                    listOfCasualLeaveEvening.add(id.getKey() + "-" + Objects.requireNonNull(id.child("roleName").getValue()).toString()
                                            + "-" + Objects.requireNonNull(id.child("roleType").getValue()).toString());
                            }
                        } else if (individualTypes.getKey().equals("Admin Day Morning")) {
                            for (DataSnapshot id : individualTypes.getChildren()) {
                                if (listOfAllActiveIDs2.contains(id.getKey()))
                                    listOfAdminDayMorning.add(id.getKey() + "-" + Objects.requireNonNull(id.child("roleName").getValue()).toString()
                                            + "-" + Objects.requireNonNull(id.child("roleType").getValue()).toString());
                            }
                        } else if (individualTypes.getKey().equals("Admin Day Evening")) {
                            for (DataSnapshot id : individualTypes.getChildren()) {
                                if (listOfAllActiveIDs2.contains(id.getKey()))
                                    listOfAdminDayEvening.add(id.getKey() + "-" + Objects.requireNonNull(id.child("roleName").getValue()).toString()
                                            + "-" + Objects.requireNonNull(id.child("roleType").getValue()).toString());
                            }
                        } else if (individualTypes.getKey().equals("Meeting Morning")) {
                            for (DataSnapshot id : individualTypes.getChildren()) {
                                if (listOfAllActiveIDs2.contains(id.getKey()))
                                    listOfMeetingMorning.add(id.getKey() + "-" + Objects.requireNonNull(id.child("roleName").getValue()).toString()
                                            + "-" + Objects.requireNonNull(id.child("roleType").getValue()).toString());
                            }
                        } else if (individualTypes.getKey().equals("Meeting Evening")) {
                            for (DataSnapshot id : individualTypes.getChildren()) {
                                if (listOfAllActiveIDs2.contains(id.getKey()))
                                    listOfMeetingEvening.add(id.getKey() + "-" + Objects.requireNonNull(id.child("roleName").getValue()).toString()
                                            + "-" + Objects.requireNonNull(id.child("roleType").getValue()).toString());
                            }
                        }
                    }
                }

                // All three fixed teams have been added by this point, so the merge sees their
                // entries together.
                setListOfReportedMorning();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }

    /**
     * Binds a list to the detail ListView and wires the search box to filter that same list. The
     * adapter and the watcher hold the list passed in, so the field it came from is shown and
     * searched directly rather than a separate snapshot.
     */
    public void setListViewForApprovedCPRequests(ArrayList<String> list) {
        // The old adapter is removed before the new list is bound, so no rows from the previous
        // list remain during the swap.
        listViewOfApprovedCPRequest.setAdapter(null);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, R.layout.multiline_textview_for_listview, R.id.tv_result, list);
        listViewOfApprovedCPRequest.setAdapter(adapter);
        listViewOfApprovedCPRequest.setTextFilterEnabled(true);
        // The watcher from the previous call is removed, so only this list is filtered.
        if (searchWatcher != null) {
            et_searchInListView.removeTextChangedListener(searchWatcher);
        }
        // The watcher captures list, so searches keep working on the list that was opened even
        // after the title or other lists change.
        searchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke rebuilds the shown rows from the full list with a
                // case-insensitive substring match on the whole entry, so the search hits ID,
                // name, type or location. Example: typing sp keeps R4-X-SPO, because r4-x-spo
                // contains sp.
                ArrayList<String> tempList = new ArrayList<>();
                String filterText = et_searchInListView.getText().toString().toLowerCase();
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).toLowerCase().contains(filterText))
                        tempList.add(list.get(i));
                }
                ArrayAdapter<String> adapter2 = new ArrayAdapter<>(mContext, R.layout.multiline_textview_for_listview, R.id.tv_result, tempList);
                listViewOfApprovedCPRequest.setAdapter(adapter2);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Once the box is emptied the full list is bound again, the same rows that a match
                // on an empty string would give.
                if (s.toString().isEmpty()) {
                    ArrayAdapter<String> adapter3 = new ArrayAdapter<>(mContext, R.layout.multiline_textview_for_listview, R.id.tv_result, list);
                    listViewOfApprovedCPRequest.setAdapter(adapter3);
                    listViewOfApprovedCPRequest.setTextFilterEnabled(true);
                }
            }
        };
        et_searchInListView.addTextChangedListener(searchWatcher);
    }

    /**
     * Concatenates the seven morning category lists; a member found in several, such as Field CP
     * and Short Leave, appears more than once until removeDuplicatesMorning keeps only the first.
     * The add order decides which entry survives: a field punch wins over any request, then short,
     * sick, casual, admin, travelling and meeting.
     */
    public void setListOfReportedMorning() {
        listOfReportedMorning.addAll(listOfFieldCPMorning);
        listOfReportedMorning.addAll(listOfShortLeaveMorning);
        listOfReportedMorning.addAll(listOfSickLeaveMorning);
        listOfReportedMorning.addAll(listOfCasualLeaveMorning);
        listOfReportedMorning.addAll(listOfAdminDayMorning);
        listOfReportedMorning.addAll(listOfTravellingMorning);
        listOfReportedMorning.addAll(listOfMeetingMorning);

        // Starts the sequence that goes on to the evening, vacant, unapproved and travelling
        // steps.
        removeDuplicatesMorning(listOfReportedMorning);
    }

    /**
     * Evening counterpart with the same add order, so an evening punch wins over any evening
     * request for the same ID.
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


    /**
     * Keeps the first entry per role ID, where the ID is the text before the first hyphen.
     * Example: R1-X-DFM- CP Location..., R1-X-DFM and R2-Y-SPO become R1-X-DFM- CP Location... and
     * R2-Y-SPO, with tempIDs holding R1 and R2. It then builds the unreported list, writes the
     * morning counts and moves on to the evening merge.
     */
    public void removeDuplicatesMorning(ArrayList<String> list) {       //Removing duplicates from Morning Reported List
        // Create a new ArrayList
        ArrayList<String> tempIDs = new ArrayList<>();
        ArrayList<String> newList = new ArrayList<>();

        // Traverse through the first list
        for (String element : list) {
            // Entries built in this class put a hyphen after the ID; an entry without one would
            // make indexOf return -1 and substring throw.
            String ID = element.substring(0, element.indexOf("-"));
            // If this ID is not present in tempIDs then add the element
            if (!tempIDs.contains(ID)) {
                tempIDs.add(ID);
                newList.add(element);
            }
        }

        // The list is refilled in place because the drill-down handlers read this same field
        // object.
        listOfReportedMorning.clear();
        listOfReportedMorning.addAll(newList);

        //fetch UnReported Morning
        for (int i = 0; i < listOfAllActiveIDs.size(); i++) {
            // An active member is unreported when the ID part of their ID-name entry is not in
            // tempIDs. Example: active R1-X, R2-Y and R3-Z against reported IDs R1 and R2 gives
            // unreported R3-Z.
            String listOfAllActiveIDsString = listOfAllActiveIDs.get(i).substring(0, listOfAllActiveIDs.get(i).trim().indexOf("-"));
            if (!tempIDs.contains(listOfAllActiveIDsString))
                listOfUnReportedMorning.add(listOfAllActiveIDs.get(i));
        }

        // The reported figure written here is rewritten later with the vacant entries subtracted.
        tv_totalReportedMorning.setText("" + listOfReportedMorning.size());
        tv_totalUnReportedMorning.setText("" + listOfUnReportedMorning.size());
        // Replaces the per-team count that the attendance callbacks wrote with the size of the
        // whole Field CP morning list.
        tv_MorningPresent.setText("" + listOfFieldCPMorning.size());
        tv_totalTravellingMorning.setText("" + listOfTravellingMorning.size());
        tv_totalShortLeaveMorning.setText("" + listOfShortLeaveMorning.size());
        tv_totalSickLeaveMorning.setText("" + listOfSickLeaveMorning.size());
        tv_totalCasualLeaveMorning.setText("" + listOfCasualLeaveMorning.size());
        tv_totalAdminDayMorning.setText("" + listOfAdminDayMorning.size());
        tv_totalMeetingMorning.setText("" + listOfMeetingMorning.size());

        setListOfReportedEvening();
    }

    /**
     * Same dedupe as the morning version, keyed on the text before the first hyphen, but fills the
     * evening unreported list and evening counts and then starts the vacant check.
     */
    public void removeDuplicatesEvening(ArrayList<String> list) {        //Removing duplicates from Evening Reported List
        // Create a new ArrayList
        ArrayList<String> tempIDs = new ArrayList<>();
        ArrayList<String> newList = new ArrayList<>();

        // Traverse through the first list
        for (String element : list) {
            String ID = element.substring(0, element.indexOf("-"));
            // If this ID is not present in tempIDs then add the element
            if (!tempIDs.contains(ID)) {
                tempIDs.add(ID);
                newList.add(element);
            }
        }
        listOfReportedEvening.clear();
        listOfReportedEvening.addAll(newList);

        //fetch UnReported Evening
        for (int i = 0; i < listOfAllActiveIDs.size(); i++) {
            // Evening unreported uses the same ID-name split as the morning pass, checked against
            // the evening tempIDs.
            String listOfAllActiveIDsString = listOfAllActiveIDs.get(i).substring(0, listOfAllActiveIDs.get(i).trim().indexOf("-"));
            if (!tempIDs.contains(listOfAllActiveIDsString))
                listOfUnReportedEvening.add(listOfAllActiveIDs.get(i));
        }

        tv_totalReportedEvening.setText("" + listOfReportedEvening.size());
        tv_totalUnReportedEvening.setText("" + listOfUnReportedEvening.size());
        // Replaces the per-team evening count with the size of the whole Field CP evening list; no
        // travelling evening count is written in this step.
        tv_EveningPresent.setText("" + listOfFieldCPEvening.size());
        tv_totalShortLeaveEvening.setText("" + listOfShortLeaveEvening.size());
        tv_totalSickLeaveEvening.setText("" + listOfSickLeaveEvening.size());
        tv_totalCasualLeaveEvening.setText("" + listOfCasualLeaveEvening.size());
        tv_totalAdminDayEvening.setText("" + listOfAdminDayEvening.size());
        tv_totalMeetingEvening.setText("" + listOfMeetingEvening.size());

        // The spinner is hidden once both sessions are counted; the remaining steps only add
        // figures to the screen.
        progressBar.setVisibility(View.GONE);

        findThoseWhoAreNotActiveIDsAndPresentInReportedCountMorning(listOfReportedMorning);
    }

    /**
     * Collects reported entries whose ID is missing from listOfAllActiveIDs2 and subtracts them
     * from the shown reported total. Example: 12 reported entries with 2 such IDs shows 10
     * reported and 2 vacant.
     */
    public void findThoseWhoAreNotActiveIDsAndPresentInReportedCountMorning(ArrayList<String> list) {
        Log.d("CID", "Morning");
        ArrayList<String> tempReportedList = new ArrayList<>();
        for (String presentID : list) {
            String tempID = presentID.substring(0, presentID.indexOf("-"));
            if (!listOfAllActiveIDs2.contains(tempID))
                tempReportedList.add(presentID);
        }

        // Appended to the field, which starts each load empty because onActivityCreated clears it.
        thoseIDsWhoAreInactiveButPresentInReportedCountMorning.addAll(tempReportedList);

        if (thoseIDsWhoAreInactiveButPresentInReportedCountMorning.size() > 0) {
            for (int i = 0; i < thoseIDsWhoAreInactiveButPresentInReportedCountMorning.size(); i++) {
                Log.d("CID", thoseIDsWhoAreInactiveButPresentInReportedCountMorning.get(i));
            }
        }
        int temp = listOfReportedMorning.size() - thoseIDsWhoAreInactiveButPresentInReportedCountMorning.size();
        tv_totalReportedMorning.setText("" + temp);
        tv_vacantReportedMorning.setText("" + thoseIDsWhoAreInactiveButPresentInReportedCountMorning.size());

        findThoseWhoAreNotActiveIDsAndPresentInReportedCountEvening(listOfReportedEvening);
    }

    /**
     * Evening version of the vacant check; it also writes the team size and then starts the last
     * two steps.
     */
    public void findThoseWhoAreNotActiveIDsAndPresentInReportedCountEvening(ArrayList<String> list) {
        Log.d("CID", "Evening");
        ArrayList<String> tempReportedListEvening = new ArrayList<>();
        for (String presentID : list) {
            String tempID = presentID.substring(0, presentID.indexOf("-"));
            if (!listOfAllActiveIDs2.contains(tempID))
                tempReportedListEvening.add(presentID);
        }
        thoseIDsWhoAreInactiveButPresentInReportedCountEvening.addAll(tempReportedListEvening);
        if (thoseIDsWhoAreInactiveButPresentInReportedCountEvening.size() > 0) {
            for (int i = 0; i < thoseIDsWhoAreInactiveButPresentInReportedCountEvening.size(); i++) {
                Log.d("CID", thoseIDsWhoAreInactiveButPresentInReportedCountEvening.get(i));
            }
        }

        // The team size counts bare IDs read from the DFM, AFM and SPO nodes, so an ID listed
        // under two of these nodes counts twice.
        tv_teamTotalEmployees.setText("Team Under Me -> " + listOfAllActiveIDs2.size());

        int temp = listOfReportedEvening.size() - thoseIDsWhoAreInactiveButPresentInReportedCountEvening.size();
        tv_totalReportedEvening.setText("" + temp);

        tv_vacantReportedEvening.setText("" + thoseIDsWhoAreInactiveButPresentInReportedCountEvening.size());

        // The unapproved-leave read returns later on its own; the travelling check runs at once on
        // the lists already built.
        fetchUnapprovedLeavesOfMyTeamFromUnapprovedLeaveRequests();
        findPeopleWhoMarkedTravellingMorningAndMarkedEveningCP();
    }

    /**
     * First read of the load: each child under Hybrid People >> roleID >> DFM is a role ID key
     * with the member's name as its value. Each member is added to both active lists and its
     * attendance read is started without waiting for it. Whether or not the node exists, the chain
     * goes on to the AFMs.
     */
    public void getDFMsUnderMe() {
        FirebaseDatabase.getInstance().getReference().child("Hybrid People").child(MainDashboardActivity.roleID).child("DFM").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    for (DataSnapshot ID : snapshot.getChildren()) {        //IDs are the roleIDs
                        // requireNonNull ends the callback with a NullPointerException if a member
                        // key has no name value.
                        listOfAllActiveIDs.add(ID.getKey() + "-" + Objects.requireNonNull(ID.getValue()).toString());
                        listOfAllActiveIDs2.add(ID.getKey());
                        fetchMyTeamAttendancesForAParticularDataFromTheirOwnNodes("DFM", ID.getKey(), ID.getValue().toString(), AllCPDatesForManagementAdapter.date);
                    }
                    getAFMsUnderMe();
                } else
                    getAFMsUnderMe();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                progressBar.setVisibility(View.GONE);
                showIndefiniteSnackBarForDatabaseError("Could not load team members. Please try again.");
            }
        });
    }

    /**
     * Same as the DFM read for the AFM node, adding to the same active lists and then going on to
     * the SPOs either way.
     */
    public void getAFMsUnderMe() {
        FirebaseDatabase.getInstance().getReference().child("Hybrid People").child(MainDashboardActivity.roleID).child("AFM").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    for (DataSnapshot ID : snapshot.getChildren()) {//IDs are the AFM IDs
                        listOfAllActiveIDs.add(ID.getKey() + "-" + Objects.requireNonNull(ID.getValue()).toString());
                        listOfAllActiveIDs2.add(ID.getKey());
                        fetchMyTeamAttendancesForAParticularDataFromTheirOwnNodes("AFM", ID.getKey(), ID.getValue().toString(), AllCPDatesForManagementAdapter.date);
                    }
                    getSPOsUnderMe();
                } else {
                    getSPOsUnderMe();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                progressBar.setVisibility(View.GONE);
                showIndefiniteSnackBarForDatabaseError("Could not load team members. Please try again.");
            }
        });
    }

    /**
     * Last membership read; it then starts the approved-request reads at index 0 of
     * MainDashboardActivity.hybridTeamsList, which must hold at least one team because get(0) is
     * called in both branches.
     */
    public void getSPOsUnderMe() {
        FirebaseDatabase.getInstance().getReference().child("Hybrid People").child(MainDashboardActivity.roleID).child("SPO").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    for (DataSnapshot ID : snapshot.getChildren()) {//IDs are the SPO IDs
                        listOfAllActiveIDs.add(ID.getKey() + "-" + Objects.requireNonNull(ID.getValue()).toString());
                        listOfAllActiveIDs2.add(ID.getKey());
                        Log.d("Logitech", "SPO ID: " + ID.getKey());
                        fetchMyTeamAttendancesForAParticularDataFromTheirOwnNodes("SPO", ID.getKey(), ID.getValue().toString(), AllCPDatesForManagementAdapter.date);
                    }
                    fetchApprovedCPRequests(0, MainDashboardActivity.hybridTeamsList.get(0));
                } else
                    fetchApprovedCPRequests(0, MainDashboardActivity.hybridTeamsList.get(0));

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                progressBar.setVisibility(View.GONE);
                showIndefiniteSnackBarForDatabaseError("Could not load team members. Please try again.");
            }
        });
    }

    /**
     * Reads Roles >> roleName >> roleID >> All Attendances >> date for one member and records the
     * first morning and the first evening punch per role ID. Each child must map to
     * AttendancePunchingDetails with a non-null session, since equals is called on it. A member
     * with no node for the date only logs.
     */
    public void fetchMyTeamAttendancesForAParticularDataFromTheirOwnNodes(String roleName, String roleID, String fullName, String date) {
        FirebaseDatabase.getInstance().getReference().child("Roles").child(roleName).child(roleID).child("All Attendances").child(date).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    Log.d("Logitech", roleName + " - Marked");
                    for (DataSnapshot midWay : snapshot.getChildren()) {
                        AttendancePunchingDetails attendancePunchingDetails = midWay.getValue(AttendancePunchingDetails.class);

                        if (attendancePunchingDetails.getSession().equals("Morning")) {
                            // morningIDs makes a repeated morning record for the same ID add
                            // neither a second count nor a second entry.
                            if (!morningIDs.contains(attendancePunchingDetails.getRoleID())) {

                                morningIDs.add(attendancePunchingDetails.getRoleID());
                                // The team's count grows by one per new ID, and the label shows
                                // the count for the team of the punch just read.
                                if (teamsAndMorningPresent.containsKey(attendancePunchingDetails.getRoleTeam())) {
                                    int count = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                    teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(), count + 1);
                                    int latestCount = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                    tv_MorningPresent.setText("" + latestCount);
                                } else {
                                    Log.d("kevin", "else morning");
                                    teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(), 1);
                                    int latestCount = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                    Log.d("kevin", latestCount + "");
                                    tv_MorningPresent.setText("" + latestCount);
                                }
                                // The role ID leads the entry so the dedupe and vacant steps can
                                // split it off at the first hyphen.
                                listOfFieldCPMorning.add(attendancePunchingDetails.getRoleID() + "-" + attendancePunchingDetails.getRoleName()
                                        + "-" + attendancePunchingDetails.getRoleType() + "- CP Location by System: " + attendancePunchingDetails.getCpLocationTakenBySystem());
                            }
                        } else if (attendancePunchingDetails.getSession().equals("Evening")) {
                            // eveningIDs plays the same role for evening records and is the set
                            // the travelling CP check tests against.
                            if (!eveningIDs.contains(attendancePunchingDetails.getRoleID())) {

                                eveningIDs.add(attendancePunchingDetails.getRoleID());
                                if (teamsAndEveningPresent.containsKey(attendancePunchingDetails.getRoleTeam())) {
                                    int count = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                    teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(), count + 1);
                                    int latestCount = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                    tv_EveningPresent.setText("" + latestCount);
                                } else {
                                    teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(), 1);
                                    int latestCount = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                    Log.d("kevin", latestCount + "");
                                    tv_EveningPresent.setText("" + latestCount);
                                }
                                // Evening entries carry no role type, unlike the morning ones
                                // built above.
                                listOfFieldCPEvening.add(attendancePunchingDetails.getRoleID() + "-" + attendancePunchingDetails.getRoleName()
                                        + "- CP Location by System: " + attendancePunchingDetails.getCpLocationTakenBySystem());
                            }
                        }
                    }
                } else
                    Log.d("Logitech", roleName + " - not marked list");
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }

    /**
     * Reads Unapproved Leave Requests >> date for every team and keeps only IDs of this manager's
     * members. A leave goes to the morning list if its type contains Morning, else to the evening
     * list if it contains Evening; a type containing neither is left out, and one containing both
     * counts as morning.
     */
    public void fetchUnapprovedLeavesOfMyTeamFromUnapprovedLeaveRequests() {
        FirebaseDatabase.getInstance().getReference().child("Unapproved Leave Requests").child(AllCPDatesForManagementAdapter.date).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    for (DataSnapshot team : snapshot.getChildren()) {
                        for (DataSnapshot id : team.getChildren()) {
                            if (listOfAllActiveIDs2.contains(id.getKey())) {
                                ApprovalInformationToRelevantManager leaveDetails = id.getValue(ApprovalInformationToRelevantManager.class);
                                // Each entry puts the type on its own line after a line break,
                                // which the multiline list item shows.
                                if (leaveDetails.getType().contains("Morning"))
                                    listOfUnapprovedLeavesMorning.add(leaveDetails.getId() + "-" + leaveDetails.getName() + "-" + "\n" + leaveDetails.getType());
                                else if (leaveDetails.getType().contains("Evening"))
                                    listOfUnapprovedLeavesEvening.add(leaveDetails.getId() + "-" + leaveDetails.getName() + "-" + "\n" + leaveDetails.getType());
                            }
                        }
                    }
                    // Counts are written only when the date node exists; otherwise the two labels
                    // keep the text they had.
                    tv_totalUnApprovedLeavesMorning.setText(listOfUnapprovedLeavesMorning.size() + "");
                    tv_totalUnApprovedLeavesEvening.setText(listOfUnapprovedLeavesEvening.size() + "");
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }

    /**
     * Splits travelling-morning people by whether their ID has an evening punch. Index i of
     * listOfTravellingMorningIDs and listOfTravellingMorning names the same member, because both
     * are added together in each approved-request reader. Example: travelling IDs R1, R2 and R3
     * with only R2 in eveningIDs gives one marked and two unmarked.
     */
    public void findPeopleWhoMarkedTravellingMorningAndMarkedEveningCP() {
        for (int i = 0; i < listOfTravellingMorningIDs.size(); i++) {
            if (eveningIDs.contains(listOfTravellingMorningIDs.get(i)))
                listOfTravellingCPMarked.add(listOfTravellingMorning.get(i));
        }

        jt_travellingCP.setText("" + listOfTravellingCPMarked.size());

        // finding people who marked travelling cp morning but not marked cp in evening
        for (int i = 0; i < listOfTravellingMorning.size(); i++) {
            // Unmarked is every travelling-morning entry not already in the marked list, compared
            // as whole strings.
            if (!listOfTravellingCPMarked.contains(listOfTravellingMorning.get(i)))
                listOfTravellingCPUnmarked.add(listOfTravellingMorning.get(i));
        }

        jt_travellingCPUnmarked.setText("" + listOfTravellingCPUnmarked.size());
    }


    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (enter) {
            return FlipAnimation.create(FlipAnimation.UP, true, 800);
        } else {

            return FlipAnimation.create(FlipAnimation.DOWN, false, 800);
        }
    }

    /**
     * Parses a dd-MM-yyyy string and returns the full weekday name in the device's default locale,
     * or null when parsing fails. SimpleDateFormat is lenient by default, so an out-of-range day
     * or month rolls over to a later date instead of failing.
     */
    public String getWeekDayName(String date) {  //  dd-MM-yyyy format
        String day = null;
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        Date mydate; //object of date type
        try {
            mydate = dateFormat.parse(date);
            SimpleDateFormat simpleDateformat = new SimpleDateFormat("EEEE"); // the day of the week spelled out completely
            day = simpleDateformat.format(mydate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return day;
    }

}
