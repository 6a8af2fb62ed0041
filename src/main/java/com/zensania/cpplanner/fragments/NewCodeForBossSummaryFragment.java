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

public class NewCodeForBossSummaryFragment extends Fragment {
    /**
     * Position of the next team in the all-teams approved-request loop, counted from 1. After each
     * team's read it is increased, and while it is 2 to 12, teamNamesApprovedCPRequests.get(count
     * - 1) is read next. The spinner handler sets it back to 1 before every load. The attendance
     * callbacks declare their own local count, which hides this field inside them.
     */
    int count = 1;
    /**
     * Host context, stored in onAttach and set to null in onDetach. Adapters, network checks and
     * the casts to MainDashboardActivity all go through it, so those calls need the fragment to be
     * attached.
     */
    Context mContext;
    /**
     * Holds the most recent indefinite snackbar; each show method replaces it with a new one.
     */
    Snackbar snackbar;
    View view;
    /**
     * Scroll container of the summary. It is hidden together with cl_morningAndEveningLayoutDesign
     * while a detail list is on screen, and shown again when the list title is tapped.
     */
    ScrollView summaryView;
    /**
     * Node names under "Approved CP Requests", in the order the national loop visits them: index 0
     * is read first and index 11 last. The loop's count branches are written for exactly these
     * twelve positions, so a name added past index 11 would never be read. Entries are appended in
     * onCreateView.
     */
    ArrayList<String> teamNamesApprovedCPRequests = new ArrayList<>();
    /**
     * Spinner label whose data was last loaded through a change of selection; a new selection
     * equal to it is ignored. It stays empty after the first, automatic load, so choosing any item
     * afterwards, "National" included, counts as a change and reloads.
     */
    String selectedTeamSpinnerText = "";
    /**
     * Raised each time the data is cleared for another team, and when the screen is destroyed;
     * read callbacks started under an earlier value are ignored.
     */
    int loadGeneration;
    /**
     * Views whose names start with jt_ are the tap targets that open a detail list, and tv_ views
     * show counts. jt_travellingCP and jt_travellingCPUnmarked are the exception: they also
     * receive the travelling counts as their own text.
     */
    TextView jt_reportedMorning, jt_unReportedMorning, tv_justDateText,
            tv_justDayText,
            tv_totalUnReportedDFMEvening, tv_totalMeetingMorning,
            tv_totalMeetingEvening, tv_requestType, tv_vacantReportedMorning, tv_vacantReportedEvening, jt_vacantReportedMorning,
            jt_vacantReportedEvening, tv_EveningPresent, jt_fieldCPMorning, jt_fieldCPEvening, jt_reportedEvening, jt_unReportedEvening,
            jt_shortLeaveMorning, jt_shortLeaveEvening, jt_sickLeaveMorning, jt_sickLeaveEvening, jt_casualLeaveMorning,
            jt_casualLeaveEvening, jt_adminDayMorning, jt_adminDayEvening, jt_meetingMorning, jt_meetingEvening, jt_unApprovedLeavesMorning,
            jt_unApprovedLeavesEvening, jt_travellingEvening, jt_travellingEveningUnmarked, jt_travellingMorning, jt_travellingCP, jt_travellingCPUnmarked,
            tv_teamTotalEmployees, tv_MorningPresent, tv_MorningCPPercentage, tv_EveningCPPercentage, tv_noOfMeetings, tv_noOfLeaves, jt_unReportedZSMMorning, jt_unReportedDFMMorning,
            jt_unReportedZSMEvening, jt_unReportedDFMEvening;

    /**
     * Made visible when a load starts. Only the end of removeDuplicatesEvening and the onCancelled
     * handlers of the main reads hide it again.
     */
    ProgressBar progressBar;

    /**
     * Per-category count views for morning and evening. They are written once the lists are
     * complete and set to 0 on every team change.
     */
    TextView tv_totalTravellingMorning, tv_totalShortLeaveMorning, tv_totalSickLeaveMorning,
            tv_totalCasualLeaveMorning, tv_totalAdminDayMorning, tv_totalReportedMorning, tv_totalUnReportedMorning, tv_totalUnReportedZSMMorning,
            tv_totalUnReportedDFMMorning, tv_totalUnReportedEvening,
            tv_totalReportedEvening, tv_totalShortLeaveEvening, tv_totalSickLeaveEvening,
            tv_totalCasualLeaveEvening, tv_totalAdminDayEvening, tv_totalUnReportedZSMEvening;

    /**
     * Count views for unapproved leaves. They are filled by the last read of each chain, after the
     * other totals are already shown.
     */
    TextView tv_totalUnApprovedLeavesMorning, tv_totalUnApprovedLeavesEvening;
    View snackBarView;
    /**
     * Search box above the detail list. setListViewForApprovedCPRequests attaches a fresh watcher
     * to it each time a list is opened.
     */
    EditText et_searchInListView;
    /**
     * Detail list. Its adapter is replaced on every list opening and on every search keystroke.
     */
    ListView listViewOfApprovedCPRequest;
    /**
     * parentViewOfListViewOfApprovedCPRequests holds the detail list, its title and the search
     * box. It is shown only while summaryView and cl_morningAndEveningLayoutDesign are hidden.
     */
    ConstraintLayout parentViewOfListViewOfApprovedCPRequests, cl_morningAndEveningLayoutDesign;
    Spinner spinner_selectTeamForBoss;
    /**
     * The three references assigned in onCreateView are set only when the device is online.
     * getAllActiveIDsOfAllTeams and getPunchedCPHistoryNationally read through two of them, so the
     * national chain can only run after that assignment. databaseReferenceForTeam is assigned anew
     * by each getAllActiveIDsOfMyTeam call.
     */
    DatabaseReference databaseReferenceForNationalAttendanceForDate, databaseReferenceForApprovedCPRequests, databaseReferenceAllTeamActiveIDs, databaseReferenceForTeam;
    /**
     * Listeners are kept next to their references so that a callback can deregister itself and
     * clear its field once the data has been handled.
     */
    ValueEventListener valueEventListenerForNationalAttendanceForDate, valueEventListenerForApprovedCPRequests, valueEventListenerAllTeamActiveIDs, valueEventListenerForTeam;
    /**
     * Reported entries, morning and evening, whose role ID is not among the active IDs of the
     * current selection. They are filled by the two findThoseWhoAreNotActiveIDs methods after
     * deduplication and shown as the vacant counts.
     */
    ArrayList<String> thoseIDsWhoAreInactiveButPresentInReportedCountMorning = new ArrayList<>();
    ArrayList<String> thoseIDsWhoAreInactiveButPresentInReportedCountEvening = new ArrayList<>();
    /**
     * Bare role IDs of active members, kept in step with listOfAllActiveIDs, which holds the same
     * people as "ID-Name" strings. Both are filled together in the active-ID readers: the bare
     * list serves membership tests, and the other list supplies the entries of the unreported
     * lists.
     */
    ArrayList<String> listOfAllActiveIDs2 = new ArrayList<>();
    ArrayList<String> listOfAllActiveIDs = new ArrayList<>();
    HashMap<String, String> hashMap = new HashMap<>();
    /**
     * All morning categories merged, reduced to one entry per role ID, and then stripped of IDs
     * that are not active.
     */
    ArrayList<String> listOfReportedMorning = new ArrayList<>();
    /**
     * Active "ID-Name" entries whose ID appears in no morning category after the merge.
     */
    ArrayList<String> listOfUnReportedMorning = new ArrayList<>();
    /**
     * Subsets of listOfUnReportedMorning whose ID also exists under Roles/ZSM or Roles/DFM. They
     * grow as the per-ID lookups reply, which can be after the main totals are already shown.
     */
    ArrayList<String> listOfUnReportedZSMMorning = new ArrayList<>();
    ArrayList<String> listOfUnReportedDFMMorning = new ArrayList<>();
    /**
     * One entry per role ID punched with session "Morning", built from the attendance records of
     * the current selection.
     */
    ArrayList<String> listOfFieldCPMorning = new ArrayList<>();
    /**
     * Travelling-morning approvals as "ID-Name-Type". listOfTravellingMorningIDs receives the bare
     * ID at the same index, and findPeopleWhoMarkedTravellingMorningAndMarkedEveningCP depends on
     * that alignment.
     */
    ArrayList<String> listOfTravellingMorning = new ArrayList<>();
    ArrayList<String> listOfShortLeaveMorning = new ArrayList<>();
    ArrayList<String> listOfSickLeaveMorning = new ArrayList<>();
    ArrayList<String> listOfCasualLeaveMorning = new ArrayList<>();
    ArrayList<String> listOfAdminDayMorning = new ArrayList<>();
    ArrayList<String> listOfMeetingMorning = new ArrayList<>();
    /**
     * Evening counterpart of listOfReportedMorning, built the same way from the evening lists.
     */
    ArrayList<String> listOfReportedEvening = new ArrayList<>();
    ArrayList<String> listOfUnReportedEvening = new ArrayList<>();
    ArrayList<String> listOfUnReportedZSMEvening = new ArrayList<>();
    ArrayList<String> listOfUnReportedDFMEvening = new ArrayList<>();
    /**
     * Evening punches are stored as "ID-Name" only, without the type part that most morning
     * punches carry.
     */
    ArrayList<String> listOfFieldCPEvening = new ArrayList<>();
    ArrayList<String> listOfTravellingEvening = new ArrayList<>();
    ArrayList<String> listOfShortLeaveEvening = new ArrayList<>();
    ArrayList<String> listOfSickLeaveEvening = new ArrayList<>();
    ArrayList<String> listOfCasualLeaveEvening = new ArrayList<>();
    ArrayList<String> listOfAdminDayEvening = new ArrayList<>();
    ArrayList<String> listOfMeetingEvening = new ArrayList<>();

    /**
     * Unapproved leave entries for active IDs, stored as "ID-Name-" followed by a line break and
     * the request type. They are split by whether the type text contains "Morning" or "Evening".
     */
    ArrayList<String> listOfUnapprovedLeavesMorning = new ArrayList<>();
    ArrayList<String> listOfUnapprovedLeavesEvening = new ArrayList<>();
    /**
     * Bare IDs of travelling-morning approvals, index-aligned with listOfTravellingMorning.
     */
    ArrayList<String> listOfTravellingMorningIDs = new ArrayList<>();
    /**
     * The two halves of listOfTravellingMorning: entries whose ID also has an evening punch in
     * eveningIDs go to the marked list, the rest to the unmarked list.
     */
    ArrayList<String> listOfTravellingCPMarked = new ArrayList<>();
    ArrayList<String> listOfTravellingCPUnmarked = new ArrayList<>();

    /**
     * Role IDs already counted per session, so a second punch by the same ID in the same session
     * adds nothing. eveningIDs is also the reference set for the travelling cross-check.
     */
    ArrayList<String> morningIDs = new ArrayList<>();
    ArrayList<String> eveningIDs = new ArrayList<>();

    /**
     * Per-team present counts keyed by each record's team, shared by every attendance reader. The
     * CNS path sums its three sub-team keys from these maps.
     */
    HashMap<String, Integer> teamsAndMorningPresent = new HashMap<>();
    HashMap<String, Integer> teamsAndEveningPresent = new HashMap<>();
    /**
     * Reused for each attendance record as it is read, so it always holds the last record parsed.
     */
    AttendancePunchingDetails attendancePunchingDetails = new AttendancePunchingDetails();
    /**
     * The watcher currently attached to the search box. It is kept so the next opened list can
     * remove it before adding its own.
     */
    TextWatcher searchWatcher;

    /**
     * Active member count of the selected single team, shown by setTotalNoOfEmployeesForThisTeam.
     */
    int latestCountForTotalEmployees;
    /**
     * Number of spinner selection callbacks received by this instance; the value 1 marks the first
     * one, which the spinner delivers for its initial item.
     */
    int countForSpinner;


    public NewCodeForBossSummaryFragment() {
        // Required empty public constructor
    }


    /**
     * Inflates the summary, binds all views, installs the tap handlers and fills the team-name
     * list. When online it also sets the database references and the spinner adapter, whose first
     * selection starts the national load. When offline it shows only the snackbar, and its Retry
     * recreates the view so this method runs again.
     */
    @SuppressLint("MissingInflatedId")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        view = inflater.inflate(R.layout.cp_summary_new_format_for_boss_in_segments, container, false);
        cl_morningAndEveningLayoutDesign=view.findViewById(R.id.morningAndEveningLayoutDesign);
        // The toolbar is a static field shared with the activity. It is hidden here and made
        // visible again in onDestroyView, onDestroy and onDetach.
        MainDashboardActivity.toolbar.setVisibility(View.GONE);
        spinner_selectTeamForBoss=view.findViewById(R.id.spinnerSelectTeamForBoss);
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
        // The second lookup replaces the first, so tv_MorningPresent ends up bound to the field-CP
        // morning total view. The same holds for tv_EveningPresent just below.
        tv_MorningPresent = view.findViewById(R.id.tv_totalFieldCPMorning);
        tv_MorningCPPercentage = view.findViewById(R.id.tv_MorningCPPercentage);
        tv_EveningPresent = view.findViewById(R.id.tv_EveningPresent);
        tv_EveningPresent = view.findViewById(R.id.tv_totalFieldCPEvening);
        tv_EveningCPPercentage = view.findViewById(R.id.tv_EveningCPPercentage);
        tv_noOfMeetings = view.findViewById(R.id.tv_noOfMeetings);
        tv_noOfLeaves = view.findViewById(R.id.tv_noOfLeaves);
        // Snackbars anchor to the activity's content view rather than to a view inside this
        // fragment's layout.
        snackBarView = requireActivity().findViewById(android.R.id.content);
        progressBar = view.findViewById(R.id.progressBar);
        // The date comes from a static field of AllCPDatesForManagementAdapter. The same value
        // keys every database path read below, so it has to be set before this fragment is
        // created.
        MainDashboardActivity.toolbar.setTitle("Summary For " + AllCPDatesForManagementAdapter.date);
        // mContext is already set at this point, because onAttach runs before onCreateView.
        MainDashboardActivity.toolbar.setTitleTextAppearance(mContext, R.style.Toolbar_TitleTextNormal);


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
        jt_travellingCP = view.findViewById(R.id.tv_justTextTravellingCP);
        jt_travellingCPUnmarked = view.findViewById(R.id.tv_justTextTravellingCPUnMarked);

        // Every label handler follows one pattern. With a non-empty list, it hides the summary
        // containers, shows the list container titled "label (size)" and hands the list object
        // itself, not a copy, to the adapter. With an empty list it only shows a toast. This
        // handler uses the travelling-morning approvals read from the "Travelling Morning" request
        // nodes.
        jt_travellingMorning.setOnClickListener(view1 -> {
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

        // Short-leave morning list, filled from each read "Short Leave Morning" request node as
        // "ID-Name-Type" entries.
        jt_shortLeaveMorning.setOnClickListener(view1 -> {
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

        // Sick-leave morning list, filled from the "Sick Leave Morning" request nodes of every
        // team read.
        jt_sickLeaveMorning.setOnClickListener(view1 -> {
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

        // Casual-leave morning list, filled from the "Casual Leave Morning" request nodes.
        jt_casualLeaveMorning.setOnClickListener(view1 -> {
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

        // Admin-day morning list, filled from the "Admin Day Morning" request nodes.
        jt_adminDayMorning.setOnClickListener(view1 -> {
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

        // Meeting morning list, filled from the "Meeting Morning" request nodes.
        jt_meetingMorning.setOnClickListener(view1 -> {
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

        // Field-CP morning list: one entry per role ID punched with session "Morning", whatever
        // number of punches that ID made.
        jt_fieldCPMorning.setOnClickListener(view1 -> {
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

        // Reported morning list: the merged morning categories with one entry per ID, minus IDs
        // that are not active. Its size can be below the sum of the category counts when one ID
        // appears in several categories.
        jt_reportedMorning.setOnClickListener(view1 -> {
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

        // Active members with no morning entry in any category.
        jt_unReportedMorning.setOnClickListener(view1 -> {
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

        // Unreported morning members whose ID exists under Roles/ZSM. The size in the title is the
        // number of lookups that had replied positively when the label was tapped.
        jt_unReportedZSMMorning.setOnClickListener(view1 -> {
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

        // Same as the ZSM list, but for IDs found under Roles/DFM.
        jt_unReportedDFMMorning.setOnClickListener(view1 -> {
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

        // Reported morning entries whose ID is not in listOfAllActiveIDs2; they were taken out of
        // the reported morning list.
        jt_vacantReportedMorning.setOnClickListener(view1 -> {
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

        // Short-leave evening list, filled from the "Short Leave Evening" request nodes.
        jt_shortLeaveEvening.setOnClickListener(view1 -> {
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

        // Sick-leave evening list, filled from the "Sick Leave Evening" nodes. Like every evening
        // category, it feeds listOfReportedEvening in setListOfReportedEvening.
        jt_sickLeaveEvening.setOnClickListener(view1 -> {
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

        // Casual-leave evening list, filled from the "Casual Leave Evening" nodes.
        jt_casualLeaveEvening.setOnClickListener(view1 -> {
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

        // Admin-day evening list, filled from the "Admin Day Evening" nodes.
        jt_adminDayEvening.setOnClickListener(view1 -> {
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

        // Meeting evening list, filled from the "Meeting Evening" nodes.
        jt_meetingEvening.setOnClickListener(view1 -> {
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

        // Field-CP evening list: one "ID-Name" entry per role ID punched with session "Evening".
        jt_fieldCPEvening.setOnClickListener(view1 -> {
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

        // Reported evening list: the merged evening categories, including travelling-evening
        // approvals, with one entry per ID and minus inactive IDs.
        jt_reportedEvening.setOnClickListener(view1 -> {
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

        // Active members with no evening entry in any category.
        jt_unReportedEvening.setOnClickListener(view1 -> {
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

        // Reported evening entries whose ID is not active.
        jt_vacantReportedEvening.setOnClickListener(view1 -> {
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

        // Unapproved morning leaves. They are filled after the main totals by
        // fetchUnapprovedLeavesOfMyTeamFromUnapprovedLeaveRequests, so the list can still be empty
        // right after the other counts appear.
        jt_unApprovedLeavesMorning.setOnClickListener(view1 -> {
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

        // Unapproved evening leaves, filled by the same late read as the morning ones.
        jt_unApprovedLeavesEvening.setOnClickListener(view1 -> {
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

        // Although bound to the travelling-evening label, this handler opens
        // listOfTravellingCPMarked: travelling-morning approvals whose ID also punched in the
        // evening.
        jt_travellingEvening.setOnClickListener(view1 -> {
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

        // Travelling-morning approvals whose ID has no evening punch.
        jt_travellingEveningUnmarked.setOnClickListener(view1 -> {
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

        // Unreported evening members whose ID exists under Roles/ZSM. The list is filled by
        // asynchronous lookups, as in the morning case.
        jt_unReportedZSMEvening.setOnClickListener(view1 -> {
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

        // Unreported evening members whose ID exists under Roles/DFM.
        jt_unReportedDFMEvening.setOnClickListener(view1 -> {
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

        // Tapping the list title returns to the summary. The list, its adapter and the search
        // watcher stay in place until another list is opened.
        tv_requestType.setOnClickListener(view1 -> {
            cl_morningAndEveningLayoutDesign.setVisibility(View.VISIBLE);
            summaryView.setVisibility(View.VISIBLE);
            parentViewOfListViewOfApprovedCPRequests.setVisibility(View.GONE);
        });


        tv_justDateText.setText(AllCPDatesForManagementAdapter.date);
        // getWeekDayName returns null when the date cannot be parsed in day-month-year form.
        tv_justDayText.setText(getWeekDayName(AllCPDatesForManagementAdapter.date));


        // Approved requests are stored per team node, and these are the node names the national
        // loop reads. The spinner shows partly different labels (FHC, Trade, CNS), which the
        // selection handler maps to nodes.
        teamNamesApprovedCPRequests.add("Bone Care");
        teamNamesApprovedCPRequests.add("CNS Focus");
        teamNamesApprovedCPRequests.add("CNS Main");
        teamNamesApprovedCPRequests.add("CNS Special");
        teamNamesApprovedCPRequests.add("CNS Ultra");
        teamNamesApprovedCPRequests.add("CNS Vita");
        teamNamesApprovedCPRequests.add("Cardio Metabolic");
        teamNamesApprovedCPRequests.add("Child Care");
        teamNamesApprovedCPRequests.add("FHC Promo");
        teamNamesApprovedCPRequests.add("FHC Trade");
        teamNamesApprovedCPRequests.add("Gut & Brain Care");
        teamNamesApprovedCPRequests.add("Reproductive");


        // All loading depends on this check. When offline, no reference is set and the spinner
        // gets no adapter, so no selection can start a read until Retry recreates the view.
        if (CheckNetworkConnection.isNetworkConnected(mContext)) {

            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(1);
            // Root of all active-member lists: one child per team, and below it one child per
            // member.
            databaseReferenceAllTeamActiveIDs = FirebaseDatabase.getInstance().getReference().child("TeamsAndTheirActiveRoleIDs");

            // Attendance for the shown date across all teams, read once by
            // getPunchedCPHistoryNationally.
            databaseReferenceForNationalAttendanceForDate = FirebaseDatabase.getInstance().getReference().child("National Attendances").child(AllCPDatesForManagementAdapter.date);
            databaseReferenceForApprovedCPRequests = FirebaseDatabase.getInstance().getReference().child("Approved CP Requests");
            // Setting the adapter makes the spinner report its first item, "National", and that
            // callback starts the all-teams load.
            setAdapterForAllTeamsSpinner();

        } else {
            showIndefiniteSnackBarForNoInternetConnection("No internet connection. Please try again.");
        }


        return view;
    }

    /**
     * Restores the activity's filter icon and toolbar, then drops the context. The cast requires
     * the host activity to be MainDashboardActivity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        ((MainDashboardActivity) mContext).iv_filterMenu.setVisibility(View.GONE);
        MainDashboardActivity.toolbar.setVisibility(View.VISIBLE);
        mContext = null;

    }

    /**
     * Raising loadGeneration makes every pending database callback return on its first line, so
     * none of them touches this fragment's lists or views afterwards.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        loadGeneration++;
        ((MainDashboardActivity) mContext).iv_filterMenu.setVisibility(View.GONE);
        MainDashboardActivity.toolbar.setVisibility(View.VISIBLE);
    }

    /**
     * Puts back the normal title style, replacing the Toolbar_TitleTextNormal style set in
     * onCreateView, and shows the toolbar again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((MainDashboardActivity) mContext).iv_filterMenu.setVisibility(View.GONE);
        MainDashboardActivity.toolbar.setTitleTextAppearance(mContext, R.style.Toolbar_TitleText);
        MainDashboardActivity.toolbar.setVisibility(View.VISIBLE);
    }

    /**
     * Stores the host context before onCreateView runs; onDetach clears it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }


    /**
     * Indefinite snackbar for missing connectivity. Retry recreates this fragment's view, so
     * onCreateView checks the connection again.
     */
    public void showIndefiniteSnackBarForNoInternetConnection(String text) {
        snackbar = Snackbar
                .make(snackBarView, text, Snackbar.LENGTH_INDEFINITE)
                .setAction("Retry", view -> refreshCurrentFragment());
        snackbar.show();
    }

    /**
     * Indefinite snackbar shown by the onCancelled handlers of the main reads. Retry recreates the
     * view, which sets a new adapter whose first selection starts a new load.
     */
    public void showIndefiniteSnackBarForDatabaseError(String text) {
        snackbar = Snackbar
                .make(snackBarView, text, Snackbar.LENGTH_INDEFINITE)
                .setAction("Retry", view -> refreshCurrentFragment());
        snackbar.show();
    }

    /**
     * Detaching and reattaching in one transaction destroys and rebuilds the view, so onCreateView
     * runs again on the same instance while its fields keep their current values.
     */
    public void refreshCurrentFragment() {
        getParentFragmentManager().beginTransaction().detach(this).attach(this).commit();
    }


    /**
     * Writes the bare number. findThoseWhoAreNotActiveIDsAndPresentInReportedCountEvening later
     * replaces it with "Active Employees n".
     */
    public void setTotalNoOfEmployeesForThisTeam() {
        tv_teamTotalEmployees.setText("" + latestCountForTotalEmployees);
    }


    /**
     * Reads the selected team's punches for the date from "TeamWise Attendances" and counts each
     * role ID once per session, then reads the team's approved requests. If the node is missing,
     * the counting is skipped but the chain still continues, so the summary still completes with
     * zero field CP.
     */
    public void getPunchedCPHistoryOfParticularTeamForToday(String selectedSpinnerItem) {


        FirebaseDatabase.getInstance().getReference().child("TeamWise Attendances").child(selectedSpinnerItem).child(AllCPDatesForManagementAdapter.date).addListenerForSingleValueEvent(new ValueEventListener() {
            // Captured when the listener is created. If a team change or onDestroy has raised
            // loadGeneration since then, the reply is dropped.
            final int generation = loadGeneration;

            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (generation != loadGeneration) return;
                if (snapshot.exists()) {
                    Log.d("pillow", "exists");
                    for (DataSnapshot snapshot1 : snapshot.getChildren()) {
                        attendancePunchingDetails = snapshot1.getValue(AttendancePunchingDetails.class);
                        // Only the exact strings "Morning" and "Evening" are counted; records with
                        // any other session value are skipped.
                        if (attendancePunchingDetails.getSession().equals("Morning")) {
                            // Example: two morning records for ID 42 give one morningIDs entry,
                            // one count and one field-CP entry; the second record is ignored.
                            if (!morningIDs.contains(attendancePunchingDetails.getRoleID())) {
                                morningIDs.add(attendancePunchingDetails.getRoleID());
                                // The map counts per team key, and the view shows the running
                                // value for this record's team, which for a single-team read is
                                // the team total so far. Example: the third new morning ID of the
                                // team turns 2 into 3.
                                if (teamsAndMorningPresent.containsKey(attendancePunchingDetails.getRoleTeam())) {
                                    int count = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                    teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(), count + 1);
                                    int latestCount = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                    tv_MorningPresent.setText("" + latestCount);
                                } else {
                                    Log.d("kevin", "else morning");
                                    teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(), 1);
                                    int latestCount = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                    Log.d("kevin", "" + latestCount);
                                    tv_MorningPresent.setText("" + latestCount);
                                }

                                // Morning entries here carry the type as a third part. Later
                                // deduplication and the active checks use only the ID before the
                                // first "-".
                                listOfFieldCPMorning.add(attendancePunchingDetails.getRoleID() + "-" + attendancePunchingDetails.getRoleName() + "-" + attendancePunchingDetails.getRoleType());
                            }

                        } else if (attendancePunchingDetails.getSession().equals("Evening")) {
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
                                    Log.d("kevin", "" + latestCount);
                                    tv_EveningPresent.setText("" + latestCount);
                                }

                                listOfFieldCPEvening.add(attendancePunchingDetails.getRoleID() + "-" + attendancePunchingDetails.getRoleName());

                            }


                        }

                    }
                    // Continues with the approved requests of the same team once all punches are
                    // counted.
                    fetchApprovedCPRequests(selectedSpinnerItem);


                } else {
                    // A missing attendance node still leads on to the approved requests, so leaves
                    // and approvals are counted for a day without punches.
                    fetchApprovedCPRequests(selectedSpinnerItem);
                    Log.d("pillow", "doesn't exist");

                }

            }

            // A failed read ends the chain: the progress bar is hidden and Retry is offered.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                progressBar.setVisibility(View.GONE);
                showIndefiniteSnackBarForDatabaseError("CP marking not fetched due to uncertain/network error.");
            }
        });


    }

    /**
     * All-teams version of the punch reader. It reads "National Attendances/<date>", counts each
     * role ID once per session across all teams, and then starts the approved-request loop at the
     * first team. While reading, tv_MorningPresent and tv_EveningPresent show the count for the
     * last record's team; removeDuplicatesMorning and removeDuplicatesEvening later overwrite them
     * with the field-CP list sizes.
     */
    public void getPunchedCPHistoryNationally() {
        valueEventListenerForNationalAttendanceForDate = new ValueEventListener() {
            final int generation = loadGeneration;

            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (generation != loadGeneration) return;
                if (snapshot.exists()) {
                    Log.d("pillow", "exists");
                    for (DataSnapshot snapshot1 : snapshot.getChildren()) {
                        attendancePunchingDetails = snapshot1.getValue(AttendancePunchingDetails.class);
                        if (attendancePunchingDetails.getSession().equals("Morning")) {
                            if (!morningIDs.contains(attendancePunchingDetails.getRoleID())) {
                                morningIDs.add(attendancePunchingDetails.getRoleID());
                                if (teamsAndMorningPresent.containsKey(attendancePunchingDetails.getRoleTeam())) {
                                    int count = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                    teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(), count + 1);
                                    int latestCount = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                    tv_MorningPresent.setText("" + latestCount);
                                } else {
                                    Log.d("kevin", "else morning");
                                    teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(), 1);
                                    int latestCount = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                    Log.d("kevin", "" + latestCount);
                                    tv_MorningPresent.setText("" + latestCount);
                                }

                                // Same entry form as the single-team reader: the ID, the name and
                                // the type, joined by "-".
                                listOfFieldCPMorning.add(attendancePunchingDetails.getRoleID() + "-" + attendancePunchingDetails.getRoleName() + "-" + attendancePunchingDetails.getRoleType());
                            }

                        } else if (attendancePunchingDetails.getSession().equals("Evening")) {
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
                                    Log.d("kevin", "" + latestCount);
                                    tv_EveningPresent.setText("" + latestCount);
                                }

                                listOfFieldCPEvening.add(attendancePunchingDetails.getRoleID() + "-" + attendancePunchingDetails.getRoleName());

                            }


                        }

                    }
                    // The listener is deregistered and its field cleared once the data is handled;
                    // each call to this method builds a new listener anyway.
                    databaseReferenceForNationalAttendanceForDate.removeEventListener(valueEventListenerForNationalAttendanceForDate);
                    valueEventListenerForNationalAttendanceForDate = null;

                    // Shown when the attendance read finishes, before any approved requests are
                    // read.
                    Toast.makeText(requireActivity(), "completed", Toast.LENGTH_SHORT).show();

                    // Starts the team loop at index 0. count must be 1 here, which the spinner
                    // handler ensures before each load, so the loop's next read is index 1.
                    fetchApprovedCPRequestsOfAllTeams("Bone Care");


                } else {
                    // With no attendance for the date, the loop still runs, so leaves and other
                    // approvals are counted.
                    fetchApprovedCPRequestsOfAllTeams("Bone Care");
                    Log.d("pillow", "doesn't exist");

                }

            }

            // A failed national read stops before the approved-request loop starts.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                progressBar.setVisibility(View.GONE);
                showIndefiniteSnackBarForDatabaseError("CP marking not fetched due to uncertain/network error.");
            }
        };
        databaseReferenceForNationalAttendanceForDate.addListenerForSingleValueEvent(valueEventListenerForNationalAttendanceForDate);


    }


    //    SELECT TEAM

    public void getPunchedCPHistoryOfCNSFocus() {


        // First of three CNS reads. Each one reads a sub-team's punches into the shared lists and
        // then calls the next, whether or not it found data. Because morningIDs and eveningIDs are
        // shared, an ID punched under two sub-teams is counted once. Morning entries in these CNS
        // reads have no type part.
        FirebaseDatabase.getInstance().getReference().child("TeamWise Attendances").child("CNS Focus").child(AllCPDatesForManagementAdapter.date).addListenerForSingleValueEvent(new ValueEventListener() {
            final int generation = loadGeneration;

            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Dropping a reply from an earlier selection also stops the rest of that CNS
                // chain, because the next read is only called below this line.
                if (generation != loadGeneration) return;
                if (snapshot.exists()) {
                    Log.d("pillow", "exists");
                    for (DataSnapshot snapshot1 : snapshot.getChildren()) {
                        attendancePunchingDetails = snapshot1.getValue(AttendancePunchingDetails.class);
                        if (attendancePunchingDetails.getSession().equals("Morning")) {
                            if (!morningIDs.contains(attendancePunchingDetails.getRoleID())) {
                                morningIDs.add(attendancePunchingDetails.getRoleID());
                                if (teamsAndMorningPresent.containsKey(attendancePunchingDetails.getRoleTeam())) {
                                    int count = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                    teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(), count + 1);
                                    int latestCount = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                    tv_MorningPresent.setText("" + latestCount);
                                } else {
                                    Log.d("kevin", "else morning");
                                    teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(), 1);
                                    int latestCount = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                    Log.d("kevin", "" + latestCount);
                                    tv_MorningPresent.setText("" + latestCount);
                                }

                                listOfFieldCPMorning.add(attendancePunchingDetails.getRoleID() + "-" + attendancePunchingDetails.getRoleName());
                            }

                        } else if (attendancePunchingDetails.getSession().equals("Evening")) {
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
                                    Log.d("kevin", "" + latestCount);
                                    tv_EveningPresent.setText("" + latestCount);
                                }

                                listOfFieldCPEvening.add(attendancePunchingDetails.getRoleID() + "-" + attendancePunchingDetails.getRoleName());

                            }


                        }

                    }


                }
                // Called outside the exists check, so a sub-team with no punches does not stop the
                // chain.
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
     * Second CNS read, for CNS Main. It follows the same rules as the CNS Focus read and passes on
     * to CNS Special.
     */
    public void getPunchedCPHistoryOfCNSMain() {


        FirebaseDatabase.getInstance().getReference().child("TeamWise Attendances").child("CNS Main").child(AllCPDatesForManagementAdapter.date).addListenerForSingleValueEvent(new ValueEventListener() {
            final int generation = loadGeneration;

            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (generation != loadGeneration) return;
                if (snapshot.exists()) {
                    Log.d("pillow", "exists");
                    for (DataSnapshot snapshot1 : snapshot.getChildren()) {
                        attendancePunchingDetails = snapshot1.getValue(AttendancePunchingDetails.class);
                        if (attendancePunchingDetails.getSession().equals("Morning")) {
                            if (!morningIDs.contains(attendancePunchingDetails.getRoleID())) {
                                morningIDs.add(attendancePunchingDetails.getRoleID());
                                if (teamsAndMorningPresent.containsKey(attendancePunchingDetails.getRoleTeam())) {
                                    int count = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                    teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(), count + 1);
                                    int latestCount = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                    tv_MorningPresent.setText("" + latestCount);
                                } else {
                                    Log.d("kevin", "else morning");
                                    teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(), 1);
                                    int latestCount = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                    Log.d("kevin", "" + latestCount);
                                    tv_MorningPresent.setText("" + latestCount);
                                }

                                listOfFieldCPMorning.add(attendancePunchingDetails.getRoleID() + "-" + attendancePunchingDetails.getRoleName());
                            }

                        } else if (attendancePunchingDetails.getSession().equals("Evening")) {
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
                                    Log.d("kevin", "" + latestCount);
                                    tv_EveningPresent.setText("" + latestCount);
                                }

                                listOfFieldCPEvening.add(attendancePunchingDetails.getRoleID() + "-" + attendancePunchingDetails.getRoleName());

                            }


                        }

                    }


                }
                // Continues with CNS Special whatever CNS Main returned.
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
     * Last CNS read, for CNS Special. After it, the three sub-team counts are summed.
     */
    public void getPunchedCPHistoryOfCNSSpecial() {


        FirebaseDatabase.getInstance().getReference().child("TeamWise Attendances").child("CNS Special").child(AllCPDatesForManagementAdapter.date).addListenerForSingleValueEvent(new ValueEventListener() {
            final int generation = loadGeneration;

            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (generation != loadGeneration) return;
                if (snapshot.exists()) {
                    Log.d("pillow", "exists");
                    for (DataSnapshot snapshot1 : snapshot.getChildren()) {
                        attendancePunchingDetails = snapshot1.getValue(AttendancePunchingDetails.class);
                        if (attendancePunchingDetails.getSession().equals("Morning")) {
                            if (!morningIDs.contains(attendancePunchingDetails.getRoleID())) {
                                morningIDs.add(attendancePunchingDetails.getRoleID());
                                if (teamsAndMorningPresent.containsKey(attendancePunchingDetails.getRoleTeam())) {
                                    int count = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                    teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(), count + 1);
                                    int latestCount = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                    tv_MorningPresent.setText("" + latestCount);
                                } else {
                                    Log.d("kevin", "else morning");
                                    teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(), 1);
                                    int latestCount = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                    Log.d("kevin", "" + latestCount);
                                    tv_MorningPresent.setText("" + latestCount);
                                }

                                listOfFieldCPMorning.add(attendancePunchingDetails.getRoleID() + "-" + attendancePunchingDetails.getRoleName());
                            }

                        } else if (attendancePunchingDetails.getSession().equals("Evening")) {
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
                                    Log.d("kevin", "" + latestCount);
                                    tv_EveningPresent.setText("" + latestCount);
                                }

                                listOfFieldCPEvening.add(attendancePunchingDetails.getRoleID() + "-" + attendancePunchingDetails.getRoleName());

                            }


                        }

                    }


                }
                // Runs once all three CNS reads are done, whether or not they found data.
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
     * Reads one team's approved requests for the date and then the next team, walking
     * teamNamesApprovedCPRequests in order with count; after the twelfth team it builds the
     * reported lists. Each category child holds one child per role ID with roleName and roleType,
     * and a missing value throws in Objects.requireNonNull. Keys not listed below are ignored.
     */
    public void fetchApprovedCPRequestsOfAllTeams(String teamName) {
        Log.d("Pakistan", "new code");
        FirebaseDatabase.getInstance().getReference().child("Approved CP Requests").child(teamName).child(AllCPDatesForManagementAdapter.date).addListenerForSingleValueEvent(new ValueEventListener() {
            final int generation = loadGeneration;

            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // A reply from before a team change or onDestroy is dropped, which also ends that
                // older loop, since the next team is only requested further down.
                if (generation != loadGeneration) return;
                if (snapshot.exists()) {
                    Log.d("Pakistan", "new code exists");
                    for (DataSnapshot snapshot1 : snapshot.getChildren()) {
                        Log.d("Pakistan", snapshot1.getKey());

                        // Each travelling-morning ID goes into both parallel lists at the same
                        // index.
                        if (Objects.equals(snapshot1.getKey(), "Travelling Morning")) {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren()) {
                                listOfTravellingMorningIDs.add(snapshot2.getKey());
                                listOfTravellingMorning.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()
                                        + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                Log.d("notebooks", "list of travelling morning size: " + listOfTravellingMorning.size());
                            }
                        } else if (Objects.equals(snapshot1.getKey(), "Travelling Evening")) {
                            // Travelling-evening entries only join the reported evening list; they
                            // take no part in the travelling cross-check.
                            for (DataSnapshot snapshot2 : snapshot1.getChildren()) {
                                listOfTravellingEvening.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()
                                        + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        } else if (snapshot1.getKey().equals("Short Leave Morning")) {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren()) {
                                listOfShortLeaveMorning.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()
                                        + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        } else if (snapshot1.getKey().equals("Short Leave Evening")) {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren()) {
                                listOfShortLeaveEvening.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()
                                        + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        } else if (snapshot1.getKey().equals("Sick Leave Morning")) {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren()) {
                                listOfSickLeaveMorning.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()
                                        + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        } else if (snapshot1.getKey().equals("Sick Leave Evening")) {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren()) {
                                listOfSickLeaveEvening.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()
                                        + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        } else if (snapshot1.getKey().equals("Casual Leave Morning")) {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren()) {
                                listOfCasualLeaveMorning.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()
                                        + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        } else if (snapshot1.getKey().equals("Casual Leave Evening")) {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren()) {
                                listOfCasualLeaveEvening.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()
                                        + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        } else if (snapshot1.getKey().equals("Admin Day Morning")) {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren()) {
                                listOfAdminDayMorning.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()
                                        + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        } else if (snapshot1.getKey().equals("Admin Day Evening")) {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren()) {
                                listOfAdminDayEvening.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()
                                        + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        } else if (snapshot1.getKey().equals("Meeting Morning")) {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren()) {
                                listOfMeetingMorning.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()
                                        + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        } else if (snapshot1.getKey().equals("Meeting Evening")) {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren()) {
                                listOfMeetingEvening.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()
                                        + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        }
                    }
                    // Worked trace: the first call (Bone Care) runs with count 1 and raises it to
                    // 2, so index 1 (CNS Focus) is read next. The call for index 11 (Reproductive)
                    // raises count to 13, no branch matches, and the reported lists are built.
                    // That makes 12 reads in all.
                    count++;
                    if (count == 2) {
                        fetchApprovedCPRequestsOfAllTeams(teamNamesApprovedCPRequests.get(1));
                    } else if (count == 3) {
                        fetchApprovedCPRequestsOfAllTeams(teamNamesApprovedCPRequests.get(2));
                    } else if (count == 4) {
                        fetchApprovedCPRequestsOfAllTeams(teamNamesApprovedCPRequests.get(3));
                    } else if (count == 5) {
                        fetchApprovedCPRequestsOfAllTeams(teamNamesApprovedCPRequests.get(4));
                    } else if (count == 6) {
                        fetchApprovedCPRequestsOfAllTeams(teamNamesApprovedCPRequests.get(5));
                    } else if (count == 7) {
                        fetchApprovedCPRequestsOfAllTeams(teamNamesApprovedCPRequests.get(6));
                    } else if (count == 8) {
                        fetchApprovedCPRequestsOfAllTeams(teamNamesApprovedCPRequests.get(7));
                    } else if (count == 9) {
                        fetchApprovedCPRequestsOfAllTeams(teamNamesApprovedCPRequests.get(8));
                    } else if (count == 10) {
                        fetchApprovedCPRequestsOfAllTeams(teamNamesApprovedCPRequests.get(9));
                    } else if (count == 11) {
                        fetchApprovedCPRequestsOfAllTeams(teamNamesApprovedCPRequests.get(10));
                    } else if (count == 12) {
                        fetchApprovedCPRequestsOfAllTeams(teamNamesApprovedCPRequests.get(11));
                    } else {
                        // All 12 teams have been read; the combined lists go on to merging.
                        setListOfReportedMorning();
                    }
                } else {
                    // An absent team node advances the loop the same way a present one does.
                    count++;
                    if (count == 2) {
                        fetchApprovedCPRequestsOfAllTeams(teamNamesApprovedCPRequests.get(1));
                    } else if (count == 3) {
                        fetchApprovedCPRequestsOfAllTeams(teamNamesApprovedCPRequests.get(2));
                    } else if (count == 4) {
                        fetchApprovedCPRequestsOfAllTeams(teamNamesApprovedCPRequests.get(3));
                    } else if (count == 5) {
                        fetchApprovedCPRequestsOfAllTeams(teamNamesApprovedCPRequests.get(4));
                    } else if (count == 6) {
                        fetchApprovedCPRequestsOfAllTeams(teamNamesApprovedCPRequests.get(5));
                    } else if (count == 7) {
                        fetchApprovedCPRequestsOfAllTeams(teamNamesApprovedCPRequests.get(6));
                    } else if (count == 8) {
                        fetchApprovedCPRequestsOfAllTeams(teamNamesApprovedCPRequests.get(7));
                    } else if (count == 9) {
                        fetchApprovedCPRequestsOfAllTeams(teamNamesApprovedCPRequests.get(8));
                    } else if (count == 10) {
                        fetchApprovedCPRequestsOfAllTeams(teamNamesApprovedCPRequests.get(9));
                    } else if (count == 11) {
                        fetchApprovedCPRequestsOfAllTeams(teamNamesApprovedCPRequests.get(10));
                    } else if (count == 12) {
                        fetchApprovedCPRequestsOfAllTeams(teamNamesApprovedCPRequests.get(11));
                    } else {
                        setListOfReportedMorning();
                    }
                    Log.d("Pakistan", "new code doesn't exist");
                }
            }

            // A failed read stops the loop where it is and offers Retry.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                progressBar.setVisibility(View.GONE);
                showIndefiniteSnackBarForDatabaseError("Approved requests not fetched due to uncertain/network error.");
            }
        });
    }


    /**
     * Single-team counterpart of the all-teams loop. It reads the selected team's approved
     * requests once and goes straight to merging, whether or not the node exists.
     */
    public void fetchApprovedCPRequests(String selectedSpinnerItem) {
        FirebaseDatabase.getInstance().getReference().child("Approved CP Requests").child(selectedSpinnerItem).child(AllCPDatesForManagementAdapter.date).addListenerForSingleValueEvent(new ValueEventListener() {
            final int generation = loadGeneration;

            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (generation != loadGeneration) return;
                if (snapshot.exists()) {


                    for (DataSnapshot snapshot1 : snapshot.getChildren()) {
                        Log.d("charger", "here 1st");
                        if (Objects.equals(snapshot1.getKey(), "Travelling Morning")) {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren()) {
                                listOfTravellingMorningIDs.add(snapshot2.getKey());
                                // Same entry form and the same parallel ID list as in the
                                // all-teams loop, so the travelling cross-check works the same way
                                // for one team.
                                listOfTravellingMorning.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()
                                        + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                Log.d("notebooks", "list of travelling morning size: " + listOfTravellingMorning.size());
                            }
                        } else if (Objects.equals(snapshot1.getKey(), "Travelling Evening")) {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren()) {
                                listOfTravellingEvening.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()
                                        + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        } else if (snapshot1.getKey().equals("Short Leave Morning")) {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren()) {
                                listOfShortLeaveMorning.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()
                                        + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        } else if (snapshot1.getKey().equals("Short Leave Evening")) {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren()) {
                                listOfShortLeaveEvening.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()
                                        + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        } else if (snapshot1.getKey().equals("Sick Leave Morning")) {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren()) {
                                listOfSickLeaveMorning.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()
                                        + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        } else if (snapshot1.getKey().equals("Sick Leave Evening")) {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren()) {
                                listOfSickLeaveEvening.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()
                                        + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        } else if (snapshot1.getKey().equals("Casual Leave Morning")) {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren()) {
                                listOfCasualLeaveMorning.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()
                                        + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        } else if (snapshot1.getKey().equals("Casual Leave Evening")) {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren()) {
                                listOfCasualLeaveEvening.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()
                                        + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        } else if (snapshot1.getKey().equals("Admin Day Morning")) {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren()) {
                                listOfAdminDayMorning.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()
                                        + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        } else if (snapshot1.getKey().equals("Admin Day Evening")) {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren()) {
                                listOfAdminDayEvening.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()
                                        + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        } else if (snapshot1.getKey().equals("Meeting Morning")) {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren()) {
                                listOfMeetingMorning.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()
                                        + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        } else if (snapshot1.getKey().equals("Meeting Evening")) {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren()) {
                                listOfMeetingEvening.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()
                                        + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        }
                    }
                }


                // Reached on both paths, so a team without approvals still gets its totals.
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
     * First of three CNS approval reads. Each appends to the same lists and then calls the next,
     * without checking whether its node existed before moving on.
     */
    public void fetchApprovedCPRequestsForCNSFocus() {
        FirebaseDatabase.getInstance().getReference().child("Approved CP Requests").child("CNS Focus").child(AllCPDatesForManagementAdapter.date).addListenerForSingleValueEvent(new ValueEventListener() {
            final int generation = loadGeneration;

            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (generation != loadGeneration) return;
                if (snapshot.exists()) {


                    for (DataSnapshot snapshot1 : snapshot.getChildren()) {
                        Log.d("charger", "here 1st");
                        if (Objects.equals(snapshot1.getKey(), "Travelling Morning")) {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren()) {
                                listOfTravellingMorningIDs.add(snapshot2.getKey());
                                listOfTravellingMorning.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()
                                        + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                Log.d("notebooks", "list of travelling morning size: " + listOfTravellingMorning.size());
                            }
                        } else if (Objects.equals(snapshot1.getKey(), "Travelling Evening")) {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren()) {
                                listOfTravellingEvening.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()
                                        + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        } else if (snapshot1.getKey().equals("Short Leave Morning")) {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren()) {
                                listOfShortLeaveMorning.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()
                                        + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        } else if (snapshot1.getKey().equals("Short Leave Evening")) {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren()) {
                                listOfShortLeaveEvening.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()
                                        + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        } else if (snapshot1.getKey().equals("Sick Leave Morning")) {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren()) {
                                listOfSickLeaveMorning.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()
                                        + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        } else if (snapshot1.getKey().equals("Sick Leave Evening")) {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren()) {
                                listOfSickLeaveEvening.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()
                                        + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        } else if (snapshot1.getKey().equals("Casual Leave Morning")) {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren()) {
                                listOfCasualLeaveMorning.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()
                                        + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        } else if (snapshot1.getKey().equals("Casual Leave Evening")) {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren()) {
                                listOfCasualLeaveEvening.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()
                                        + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        } else if (snapshot1.getKey().equals("Admin Day Morning")) {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren()) {
                                listOfAdminDayMorning.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()
                                        + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        } else if (snapshot1.getKey().equals("Admin Day Evening")) {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren()) {
                                listOfAdminDayEvening.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()
                                        + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        } else if (snapshot1.getKey().equals("Meeting Morning")) {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren()) {
                                listOfMeetingMorning.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()
                                        + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        } else if (snapshot1.getKey().equals("Meeting Evening")) {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren()) {
                                listOfMeetingEvening.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()
                                        + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        }
                    }
                }
                // Continues with CNS Main regardless of what was found.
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
     * Second CNS approval read, for CNS Main, with the same parsing as the others.
     */
    public void fetchApprovedCPRequestsForCNSMain() {
        FirebaseDatabase.getInstance().getReference().child("Approved CP Requests").child("CNS Main").child(AllCPDatesForManagementAdapter.date).addListenerForSingleValueEvent(new ValueEventListener() {
            final int generation = loadGeneration;

            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (generation != loadGeneration) return;
                if (snapshot.exists()) {


                    for (DataSnapshot snapshot1 : snapshot.getChildren()) {
                        Log.d("charger", "here 1st");
                        if (Objects.equals(snapshot1.getKey(), "Travelling Morning")) {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren()) {
                                listOfTravellingMorningIDs.add(snapshot2.getKey());
                                listOfTravellingMorning.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()
                                        + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                Log.d("notebooks", "list of travelling morning size: " + listOfTravellingMorning.size());
                            }
                        } else if (Objects.equals(snapshot1.getKey(), "Travelling Evening")) {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren()) {
                                listOfTravellingEvening.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()
                                        + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        } else if (snapshot1.getKey().equals("Short Leave Morning")) {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren()) {
                                listOfShortLeaveMorning.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()
                                        + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        } else if (snapshot1.getKey().equals("Short Leave Evening")) {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren()) {
                                listOfShortLeaveEvening.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()
                                        + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        } else if (snapshot1.getKey().equals("Sick Leave Morning")) {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren()) {
                                listOfSickLeaveMorning.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()
                                        + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        } else if (snapshot1.getKey().equals("Sick Leave Evening")) {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren()) {
                                listOfSickLeaveEvening.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()
                                        + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        } else if (snapshot1.getKey().equals("Casual Leave Morning")) {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren()) {
                                listOfCasualLeaveMorning.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()
                                        + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        } else if (snapshot1.getKey().equals("Casual Leave Evening")) {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren()) {
                                listOfCasualLeaveEvening.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()
                                        + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        } else if (snapshot1.getKey().equals("Admin Day Morning")) {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren()) {
                                listOfAdminDayMorning.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()
                                        + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        } else if (snapshot1.getKey().equals("Admin Day Evening")) {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren()) {
                                listOfAdminDayEvening.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()
                                        + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        } else if (snapshot1.getKey().equals("Meeting Morning")) {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren()) {
                                listOfMeetingMorning.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()
                                        + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        } else if (snapshot1.getKey().equals("Meeting Evening")) {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren()) {
                                listOfMeetingEvening.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()
                                        + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        }
                    }
                }
                // Continues with CNS Special.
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
     * Third CNS approval read. It ends the CNS chain by building the reported lists.
     */
    public void fetchApprovedCPRequestsForCNSSpecial() {
        FirebaseDatabase.getInstance().getReference().child("Approved CP Requests").child("CNS Special").child(AllCPDatesForManagementAdapter.date).addListenerForSingleValueEvent(new ValueEventListener() {
            final int generation = loadGeneration;

            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (generation != loadGeneration) return;
                if (snapshot.exists()) {


                    for (DataSnapshot snapshot1 : snapshot.getChildren()) {
                        Log.d("charger", "here 1st");
                        if (Objects.equals(snapshot1.getKey(), "Travelling Morning")) {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren()) {
                                listOfTravellingMorningIDs.add(snapshot2.getKey());
                                listOfTravellingMorning.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()
                                        + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                Log.d("notebooks", "list of travelling morning size: " + listOfTravellingMorning.size());
                            }
                        } else if (Objects.equals(snapshot1.getKey(), "Travelling Evening")) {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren()) {
                                listOfTravellingEvening.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()
                                        + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        } else if (snapshot1.getKey().equals("Short Leave Morning")) {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren()) {
                                listOfShortLeaveMorning.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()
                                        + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        } else if (snapshot1.getKey().equals("Short Leave Evening")) {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren()) {
                                listOfShortLeaveEvening.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()
                                        + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        } else if (snapshot1.getKey().equals("Sick Leave Morning")) {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren()) {
                                listOfSickLeaveMorning.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()
                                        + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        } else if (snapshot1.getKey().equals("Sick Leave Evening")) {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren()) {
                                listOfSickLeaveEvening.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()
                                        + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        } else if (snapshot1.getKey().equals("Casual Leave Morning")) {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren()) {
                                listOfCasualLeaveMorning.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()
                                        + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        } else if (snapshot1.getKey().equals("Casual Leave Evening")) {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren()) {
                                listOfCasualLeaveEvening.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()
                                        + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        } else if (snapshot1.getKey().equals("Admin Day Morning")) {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren()) {
                                listOfAdminDayMorning.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()
                                        + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        } else if (snapshot1.getKey().equals("Admin Day Evening")) {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren()) {
                                listOfAdminDayEvening.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()
                                        + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        } else if (snapshot1.getKey().equals("Meeting Morning")) {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren()) {
                                listOfMeetingMorning.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()
                                        + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        } else if (snapshot1.getKey().equals("Meeting Evening")) {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren()) {
                                listOfMeetingEvening.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()
                                        + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        }
                    }
                }


                // The reported lists are built from everything gathered across the three CNS
                // sub-teams.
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
     * Shows arrayList in the detail list and wires the search box to filter that same list. Each
     * text change builds a new adapter from the entries that contain the typed text, ignoring
     * case, and clearing the box restores the full list.
     */
    public void setListViewForApprovedCPRequests(ArrayList<String> arrayList) {
        listViewOfApprovedCPRequest.setAdapter(null);
        // The adapter uses the multiline row layout with its tv_result text view, over the list
        // object passed in rather than a copy of it.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(mContext, R.layout.multiline_textview_for_listview, R.id.tv_result, arrayList);
        listViewOfApprovedCPRequest.setAdapter(arrayAdapter);
        // The list's own text filter is switched on, but the filtering the user sees comes from
        // the watcher below, which swaps adapters.
        listViewOfApprovedCPRequest.setTextFilterEnabled(true);

        // Only one watcher should stay on the search box. Otherwise a watcher from an earlier list
        // would also run and could install its own results as the adapter.
        if (searchWatcher != null) {
            et_searchInListView.removeTextChangedListener(searchWatcher);
        }
        searchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Example: typing "AB" keeps "17-Xab-T" and drops "18-Cd-T", because both sides
                // are lowercased before the contains test.
                ArrayList<String> arrayList1 = new ArrayList<>();
                // Reads the box rather than charSequence; both hold the new text at this point.
                String searchKeyWord = et_searchInListView.getText().toString().toLowerCase();
                for (int j = 0; j < arrayList.size(); j++) {
                    if (arrayList.get(j).toLowerCase().contains(searchKeyWord)) {
                        arrayList1.add(arrayList.get(j));
                    }
                }


                // A new adapter is built on each keystroke, so the shown rows always come from the
                // full list, never from an earlier filter result.
                ArrayAdapter<String> arrayAdapter1 = new ArrayAdapter<>(mContext, R.layout.multiline_textview_for_listview, R.id.tv_result, arrayList1);
                listViewOfApprovedCPRequest.setAdapter(arrayAdapter1);
            }

            @Override
            public void afterTextChanged(Editable editable) {

                // An empty box shows the full list again. onTextChanged has already set an adapter
                // holding all entries, since every string contains the empty string; this replaces
                // it with one over the original list object.
                if (editable.toString().isEmpty()) {
                    ArrayAdapter<String> arrayAdapter2 = new ArrayAdapter<>(mContext, R.layout.multiline_textview_for_listview, R.id.tv_result, arrayList);
                    listViewOfApprovedCPRequest.setAdapter(arrayAdapter2);
                    listViewOfApprovedCPRequest.setTextFilterEnabled(true);
                }
            }
        };
        et_searchInListView.addTextChangedListener(searchWatcher);

    }


    /**
     * Loads the active members of one team node, records their count, and then reads that team's
     * punches. The node "CNS" switches to the three-part CNS chain instead.
     */
    public void getAllActiveIDsOfMyTeam(String myTeam) {

        // The reference is stored in a field so the callback can deregister its listener through
        // it.
        databaseReferenceForTeam = FirebaseDatabase.getInstance().getReference().child("TeamsAndTheirActiveRoleIDs").child(myTeam);
        valueEventListenerForTeam = new ValueEventListener() {
            final int generation = loadGeneration;

            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (generation != loadGeneration) return;
                // When the team node is absent, nothing further is called, so the counts stay at
                // the zeros set by the reset.
                if (snapshot.exists()) {
                    for (DataSnapshot snapshot1 : snapshot.getChildren()) {
                        TeamsAndTheirActiveRoleIDsAndNames teamsAndTheirActiveRoleIDsAndNames = snapshot1.getValue(TeamsAndTheirActiveRoleIDsAndNames.class);
                        // Only the status "active", matched exactly, adds a member, and both
                        // parallel lists receive that member at the same index.
                        if (teamsAndTheirActiveRoleIDsAndNames.getStatus().equals("active")) {
                            listOfAllActiveIDs.add(teamsAndTheirActiveRoleIDsAndNames.getId() + "-" + teamsAndTheirActiveRoleIDsAndNames.getName());
                            listOfAllActiveIDs2.add(teamsAndTheirActiveRoleIDsAndNames.getId());
                        }
                    }

                    databaseReferenceForTeam.removeEventListener(valueEventListenerForTeam);
                    valueEventListenerForTeam = null;

                    // The team size is the number of active entries; inactive members are not
                    // counted.
                    latestCountForTotalEmployees = listOfAllActiveIDs.size();
                    setTotalNoOfEmployeesForThisTeam();
                    // CNS active members come from a single node, while its punches and approvals
                    // are read from the three sub-team nodes.
                    if (myTeam.equals("CNS")) {
                        getPunchedCPHistoryOfCNSFocus();
                    } else {
                        getPunchedCPHistoryOfParticularTeamForToday(myTeam);
                    }

                }
            }

            // A failed read stops the chain before any attendance is read.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                progressBar.setVisibility(View.GONE);
                showIndefiniteSnackBarForDatabaseError("Team members not fetched due to uncertain/network error.");
            }
        };

        databaseReferenceForTeam.addListenerForSingleValueEvent(valueEventListenerForTeam);

    }

    /**
     * Loads the active members of every team by walking two levels, team and then member, and then
     * reads national attendance. An ID listed under two teams is added twice to both active lists.
     */
    public void getAllActiveIDsOfAllTeams() {
        valueEventListenerAllTeamActiveIDs = new ValueEventListener() {
            final int generation = loadGeneration;

            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (generation != loadGeneration) return;
                if (snapshot.exists()) {
                    for (DataSnapshot snapshot1 : snapshot.getChildren()) {
                        // Inner loop over one team's members; the team key itself is not kept.
                        for (DataSnapshot snapshot2 : snapshot1.getChildren()) {
                            TeamsAndTheirActiveRoleIDsAndNames teamsAndTheirActiveRoleIDsAndNames = snapshot2.getValue(TeamsAndTheirActiveRoleIDsAndNames.class);
                            if (teamsAndTheirActiveRoleIDsAndNames.getStatus().equals("active")) {
                                listOfAllActiveIDs.add(teamsAndTheirActiveRoleIDsAndNames.getId() + "-" + teamsAndTheirActiveRoleIDsAndNames.getName());
                                listOfAllActiveIDs2.add(teamsAndTheirActiveRoleIDsAndNames.getId());
                            }
                        }
                    }

                    databaseReferenceAllTeamActiveIDs.removeEventListener(valueEventListenerAllTeamActiveIDs);
                    valueEventListenerAllTeamActiveIDs = null;


                    // National attendance is read only after the active lists are complete,
                    // because the later unreported and inactive checks compare against them.
                    getPunchedCPHistoryNationally();

                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                progressBar.setVisibility(View.GONE);
                showIndefiniteSnackBarForDatabaseError("Team members not fetched due to uncertain/network error.");
            }
        };

        databaseReferenceAllTeamActiveIDs.addListenerForSingleValueEvent(valueEventListenerAllTeamActiveIDs);

    }

    /**
     * Merges the morning categories into listOfReportedMorning in a fixed order, field CP first,
     * so that for an ID in several categories the deduplication keeps its field-CP entry. It
     * appends to whatever the list already holds, which is nothing after a reset.
     */
    public void setListOfReportedMorning() {

        listOfReportedMorning.addAll(listOfFieldCPMorning);
        listOfReportedMorning.addAll(listOfShortLeaveMorning);
        listOfReportedMorning.addAll(listOfSickLeaveMorning);
        listOfReportedMorning.addAll(listOfCasualLeaveMorning);
        listOfReportedMorning.addAll(listOfAdminDayMorning);
        // Travelling-morning approvals count as reported for the morning.
        listOfReportedMorning.addAll(listOfTravellingMorning);
        listOfReportedMorning.addAll(listOfMeetingMorning);

        // The list is passed to the method that rewrites it; removeDuplicatesMorning clears it
        // only after building its result.
        removeDuplicatesMorning(listOfReportedMorning);

    }

    /**
     * Evening merge in the same order as the morning one; here the travelling-evening approvals
     * are included as well.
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
     * Keeps the first entry per role ID and writes the result back into listOfReportedMorning,
     * then derives the unreported morning list from the active members. It also starts the ZSM and
     * DFM lookups and shows the morning totals before moving on to the evening. The argument is
     * listOfReportedMorning itself, which is why the kept entries are collected in a separate list
     * before the clear.
     */
    public void removeDuplicatesMorning(ArrayList<String> listOfMyTeamMembers) {

        // IDs seen so far
        ArrayList<String> seenStrings = new ArrayList<>();

        // Entries kept, one per ID
        ArrayList<String> listWithoutDuplicates = new ArrayList<>();

        // Keep the first entry for each ID (the part before the first "-")
        for (String str : listOfMyTeamMembers) {
            // The ID is the text before the first "-": "101-Name-Type" gives "101". An entry
            // without "-" would make substring throw, so every list entry must keep that form.
            String id = str.substring(0, str.indexOf("-"));
            if (!seenStrings.contains(id)) {
                seenStrings.add(id);
                listWithoutDuplicates.add(str);
            }
        }
        // Safe to clear here: the loop over the same list has finished, and the kept entries are
        // in their own list.
        listOfReportedMorning.clear();
        listOfReportedMorning.addAll(listWithoutDuplicates);


        // Example: active entries "101-A" and "102-B" with seen IDs {"101"} leave "102-B" as
        // unreported.
        for (int i = 0; i < listOfAllActiveIDs.size(); i++) {

            if (!seenStrings.contains(listOfAllActiveIDs.get(i).substring(0, listOfAllActiveIDs.get(i).trim().indexOf("-")))) {
                listOfUnReportedMorning.add(listOfAllActiveIDs.get(i));
            }
        }

        // Two lookups per unreported ID are started without waiting. Their replies add to the ZSM
        // and DFM lists later, so those counts can rise after everything else is shown.
        for (int i = 0; i < listOfUnReportedMorning.size(); i++) {

            String thisRoleID = listOfUnReportedMorning.get(i).substring(0, listOfUnReportedMorning.get(i).trim().indexOf("-"));

            getListOfUnReportedZSMsMorning(thisRoleID, listOfUnReportedMorning.get(i));
            getListOfUnReportedDFMsMorning(thisRoleID, listOfUnReportedMorning.get(i));

        }


        Log.d("sizer", "" + listOfReportedMorning.size());

        tv_totalReportedMorning.setText("" + listOfReportedMorning.size());
        tv_totalUnReportedMorning.setText("" + listOfUnReportedMorning.size());
        // The field-CP view now shows the number of distinct morning punch IDs, replacing the
        // running per-team value written while reading.
        tv_MorningPresent.setText("" + listOfFieldCPMorning.size());
        tv_totalTravellingMorning.setText("" + listOfTravellingMorning.size());
        tv_totalShortLeaveMorning.setText("" + listOfShortLeaveMorning.size());
        tv_totalSickLeaveMorning.setText("" + listOfSickLeaveMorning.size());
        tv_totalCasualLeaveMorning.setText("" + listOfCasualLeaveMorning.size());
        tv_totalAdminDayMorning.setText("" + listOfAdminDayMorning.size());
        tv_totalMeetingMorning.setText("" + listOfMeetingMorning.size());


        // The evening side is built only after the morning side has finished.
        setListOfReportedEvening();

    }

    /**
     * Evening counterpart: deduplicates listOfReportedEvening, derives the unreported evening
     * list, starts its ZSM and DFM lookups and shows the evening totals. It then hides the
     * progress bar and hands over to the inactive-ID checks.
     */
    public void removeDuplicatesEvening(ArrayList<String> listOfMyTeamMembers) {

        // IDs seen so far
        ArrayList<String> seenStrings = new ArrayList<>();

        // Entries kept, one per ID
        ArrayList<String> listWithoutDuplicates = new ArrayList<>();

        // Keep the first entry for each ID (the part before the first "-")
        for (String str : listOfMyTeamMembers) {
            String id = str.substring(0, str.indexOf("-"));
            if (!seenStrings.contains(id)) {
                seenStrings.add(id);
                listWithoutDuplicates.add(str);
            }
        }
        // Same rewrite as in the morning method: the argument is listOfReportedEvening, so the
        // result is built first and copied back after the clear.
        listOfReportedEvening.clear();
        listOfReportedEvening.addAll(listWithoutDuplicates);


        // Unreported evening members are active entries whose ID has no evening entry. Example:
        // active "101-A" and "102-B" with only "102" reported in the evening leave "101-A".
        for (int i = 0; i < listOfAllActiveIDs.size(); i++) {

            if (!seenStrings.contains(listOfAllActiveIDs.get(i).substring(0, listOfAllActiveIDs.get(i).trim().indexOf("-")))) {
                listOfUnReportedEvening.add(listOfAllActiveIDs.get(i));
            }
        }


        for (int i = 0; i < listOfUnReportedEvening.size(); i++) {

            String thisRoleID = listOfUnReportedEvening.get(i).substring(0, listOfUnReportedEvening.get(i).trim().indexOf("-"));

            getListOfUnReportedZSMsEvening(thisRoleID, listOfUnReportedEvening.get(i));
            getListOfUnReportedDFMsEvening(thisRoleID, listOfUnReportedEvening.get(i));

        }


        tv_totalReportedEvening.setText("" + listOfReportedEvening.size());
        tv_totalUnReportedEvening.setText("" + listOfUnReportedEvening.size());
        // Shows the number of distinct evening punch IDs in the field-CP evening view.
        tv_EveningPresent.setText("" + listOfFieldCPEvening.size());
        tv_totalShortLeaveEvening.setText("" + listOfShortLeaveEvening.size());
        tv_totalSickLeaveEvening.setText("" + listOfSickLeaveEvening.size());
        tv_totalCasualLeaveEvening.setText("" + listOfCasualLeaveEvening.size());
        tv_totalAdminDayEvening.setText("" + listOfAdminDayEvening.size());
        tv_totalMeetingEvening.setText("" + listOfMeetingEvening.size());

        // The progress bar goes away here, although the role lookups and the unapproved-leave read
        // may still be pending.
        progressBar.setVisibility(View.GONE);
        // The inactive checks run on the already deduplicated reported lists.
        findThoseWhoAreNotActiveIDsAndPresentInReportedCountMorning(listOfReportedMorning);


    }

    /**
     * Sums the per-team present counts of the three CNS sub-teams, treating a missing key as 0,
     * and then starts the CNS approval reads. Example: CNS Focus 4, CNS Main 3 and no CNS Special
     * morning punches show 7.
     */
    public void setFinalResultForCNSCombined() {

        int morningTotalPresent = 0;
        int eveningTotalPresent = 0;
        if (teamsAndMorningPresent.containsKey("CNS Focus")) {
            morningTotalPresent += teamsAndMorningPresent.get("CNS Focus");
        }
        if (teamsAndMorningPresent.containsKey("CNS Main")) {
            morningTotalPresent += teamsAndMorningPresent.get("CNS Main");
        }
        if (teamsAndMorningPresent.containsKey("CNS Special")) {
            morningTotalPresent += teamsAndMorningPresent.get("CNS Special");
        }
        tv_MorningPresent.setText("" + morningTotalPresent);


        // Evening total, summed the same way from the evening map.
        if (teamsAndEveningPresent.containsKey("CNS Focus")) {
            eveningTotalPresent += teamsAndEveningPresent.get("CNS Focus");
        }
        if (teamsAndEveningPresent.containsKey("CNS Main")) {
            eveningTotalPresent += teamsAndEveningPresent.get("CNS Main");
        }
        if (teamsAndEveningPresent.containsKey("CNS Special")) {
            eveningTotalPresent += teamsAndEveningPresent.get("CNS Special");
        }
        tv_EveningPresent.setText("" + eveningTotalPresent);

        fetchApprovedCPRequestsForCNSFocus();

    }


    /**
     * Checks whether the unreported ID exists under Roles/ZSM. If it does, the full "ID-Name"
     * entry is added to the ZSM list and the new size is shown. Failures are ignored, which leaves
     * that ID out of the count.
     */
    public void getListOfUnReportedZSMsMorning(String roleID, String nameOfZSM) {

        FirebaseDatabase.getInstance().getReference().child("Roles")
                .child("ZSM").child(roleID)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    final int generation = loadGeneration;

                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        // Replies that arrive after a team change or onDestroy are dropped, so
                        // they cannot add to the next selection's lists.
                        if (generation != loadGeneration) return;
                        if (snapshot.exists()) {
                            listOfUnReportedZSMMorning.add(nameOfZSM);
                            tv_totalUnReportedZSMMorning.setText("" + listOfUnReportedZSMMorning.size());
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });


    }

    /**
     * Same check for Roles/DFM; a role ID found under both nodes is counted in both lists.
     */
    public void getListOfUnReportedDFMsMorning(String roleID, String nameOfDFM) {

        FirebaseDatabase.getInstance().getReference().child("Roles")
                .child("DFM").child(roleID)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    final int generation = loadGeneration;

                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (generation != loadGeneration) return;
                        if (snapshot.exists()) {
                            listOfUnReportedDFMMorning.add(nameOfDFM);
                            tv_totalUnReportedDFMMorning.setText("" + listOfUnReportedDFMMorning.size());
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });


    }


    /**
     * Evening ZSM check, identical to the morning one apart from the list and view it updates.
     */
    public void getListOfUnReportedZSMsEvening(String roleID, String nameOfZSM) {

        FirebaseDatabase.getInstance().getReference().child("Roles")
                .child("ZSM").child(roleID)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    final int generation = loadGeneration;

                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (generation != loadGeneration) return;
                        if (snapshot.exists()) {
                            listOfUnReportedZSMEvening.add(nameOfZSM);
                            tv_totalUnReportedZSMEvening.setText("" + listOfUnReportedZSMEvening.size());
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });


    }

    /**
     * Evening DFM check, identical to the morning one apart from the list and view it updates.
     */
    public void getListOfUnReportedDFMsEvening(String roleID, String nameOfDFM) {

        FirebaseDatabase.getInstance().getReference().child("Roles")
                .child("DFM").child(roleID)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    final int generation = loadGeneration;

                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (generation != loadGeneration) return;
                        if (snapshot.exists()) {
                            listOfUnReportedDFMEvening.add(nameOfDFM);
                            tv_totalUnReportedDFMEvening.setText("" + listOfUnReportedDFMEvening.size());
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });


    }

    /**
     * Moves reported morning entries whose ID is not among the active IDs into the vacant list,
     * refreshes the reported and vacant counts, and then runs the evening check. Example: reported
     * "101-A-T" and "900-B-T" with active IDs {"101"} leave 1 reported and 1 vacant.
     */
    public void findThoseWhoAreNotActiveIDsAndPresentInReportedCountMorning(ArrayList<String> reportedMorning) {
        Log.d("CID", "Morning");
        ArrayList<String> thoseWhoArrivedButAreNotActive = new ArrayList<>();
        for (String reportedEntry : reportedMorning) {
            String id = reportedEntry.substring(0, reportedEntry.indexOf("-"));
            if (!listOfAllActiveIDs2.contains(id)) {
                thoseWhoArrivedButAreNotActive.add(reportedEntry);
            }
        }
        // Appended, not replaced, so the vacant list relies on the reset before each load to start
        // empty.
        thoseIDsWhoAreInactiveButPresentInReportedCountMorning.addAll(thoseWhoArrivedButAreNotActive);

        if (thoseWhoArrivedButAreNotActive.size() > 0) {

            for (int i = 0; i < thoseWhoArrivedButAreNotActive.size(); i++) {
                // remove(Object) drops the first equal string. After deduplication each ID appears
                // once, so one removal per entry is enough.
                listOfReportedMorning.remove(thoseWhoArrivedButAreNotActive.get(i));
            }
        }

        // This block only writes the vacant entries to the log.
        if (thoseIDsWhoAreInactiveButPresentInReportedCountMorning.size() > 0) {
            for (int i = 0; i < thoseIDsWhoAreInactiveButPresentInReportedCountMorning.size(); i++) {

                Log.d("CID", thoseIDsWhoAreInactiveButPresentInReportedCountMorning.get(i));
            }
        }

        // Written again because the removal above may have lowered the reported count shown
        // earlier.
        tv_totalReportedMorning.setText("" + listOfReportedMorning.size());
        tv_vacantReportedMorning.setText("" + thoseIDsWhoAreInactiveButPresentInReportedCountMorning.size());

        findThoseWhoAreNotActiveIDsAndPresentInReportedCountEvening(listOfReportedEvening);


    }

    /**
     * Evening inactive check. After it, the header shows the active count and the last two steps
     * run: the unapproved-leave read, which replies later, and the travelling cross-check, which
     * runs at once.
     */
    public void findThoseWhoAreNotActiveIDsAndPresentInReportedCountEvening(ArrayList<String> reportedEvening) {
        Log.d("CID", "Evening");
        ArrayList<String> thoseWhoArrivedButAreNotActive = new ArrayList<>();
        for (String reportedEntry : reportedEvening) {
            String id = reportedEntry.substring(0, reportedEntry.indexOf("-"));

            if (!listOfAllActiveIDs2.contains(id)) {
                thoseWhoArrivedButAreNotActive.add(reportedEntry);
            }
        }

        // Appended to the vacant evening list, which the reset empties before each load.
        thoseIDsWhoAreInactiveButPresentInReportedCountEvening.addAll(thoseWhoArrivedButAreNotActive);

        if (thoseWhoArrivedButAreNotActive.size() > 0) {

            for (int i = 0; i < thoseWhoArrivedButAreNotActive.size(); i++) {
                listOfReportedEvening.remove(thoseWhoArrivedButAreNotActive.get(i));
            }
        }
        if (thoseIDsWhoAreInactiveButPresentInReportedCountEvening.size() > 0) {
            for (int i = 0; i < thoseIDsWhoAreInactiveButPresentInReportedCountEvening.size(); i++) {

                Log.d("CID", thoseIDsWhoAreInactiveButPresentInReportedCountEvening.get(i));
            }
        }

        // Reported evening count after the inactive entries were removed.
        tv_totalReportedEvening.setText("" + listOfReportedEvening.size());
        tv_vacantReportedEvening.setText("" + thoseIDsWhoAreInactiveButPresentInReportedCountEvening.size());

        // Replaces the bare number from setTotalNoOfEmployeesForThisTeam; on the national path
        // this is the first time the header gets a count. An ID listed under two teams is counted
        // twice in this size.
        tv_teamTotalEmployees.setText("Active Employees " + listOfAllActiveIDs2.size());


        fetchUnapprovedLeavesOfMyTeamFromUnapprovedLeaveRequests();
        // Needs eveningIDs from the punch readers and the travelling lists from the approval
        // readers, both complete by now.
        findPeopleWhoMarkedTravellingMorningAndMarkedEveningCP();


    }


    /**
     * Uses the library's flip animation: direction UP when entering and DOWN when leaving, 800 ms
     * each.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (enter) return FlipAnimation.create(FlipAnimation.UP,
                true, 800);
        else return FlipAnimation.create(FlipAnimation.DOWN,
                false, 800);
    }


    /**
     * Fills the team spinner and handles selections. Labels map to database nodes: "National"
     * reads all teams, "CNS" reads CNS and its three sub-teams, and "FHC" and "Trade" read "FHC
     * Promo" and "FHC Trade". Any other label is used as the node name directly.
     */
    public void setAdapterForAllTeamsSpinner() {

        ArrayList<String> listOfAllTeams = new ArrayList<>();

        // National comes first, so the spinner's initial selection loads all teams.
        listOfAllTeams.add("National");
        listOfAllTeams.add("Bone Care");
        listOfAllTeams.add("Cardio Metabolic");
        listOfAllTeams.add("Child Care");
        listOfAllTeams.add("CNS Ultra");
        // "CNS" has no counterpart in teamNamesApprovedCPRequests; it stands for the three CNS
        // sub-teams read one after another.
        listOfAllTeams.add("CNS");
        listOfAllTeams.add("CNS Vita");
        listOfAllTeams.add("FHC");
        listOfAllTeams.add("Trade");

        listOfAllTeams.add("Gut & Brain Care");
        listOfAllTeams.add("Reproductive");


        // The adapter works on the local list built above, so the labels are fixed once the
        // spinner is set.
        ArrayAdapter<String> arrayAdapterForAllTeamsspinner = new ArrayAdapter<>(
                requireActivity(), android.R.layout.simple_spinner_item, listOfAllTeams);
        arrayAdapterForAllTeamsspinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_selectTeamForBoss.setAdapter(arrayAdapterForAllTeamsspinner);

        spinner_selectTeamForBoss.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The all-teams loop counter starts over on every selection, the first one
                // included.
                count = 1;
                countForSpinner++;
                // The first callback loads all teams without a reset or a network check;
                // onCreateView sets the adapter only after finding a connection.
                if (countForSpinner == 1) {
                    getAllActiveIDsOfAllTeams();
                }
                else if (!selectedTeamSpinnerText.equals(spinner_selectTeamForBoss.getSelectedItem().toString())) {


                    // From here on, each branch checks the connection first and, only when online,
                    // resets, records the label and starts the chain for that selection.
                    if (spinner_selectTeamForBoss.getSelectedItem().toString().equals("National")) {
                        if (CheckNetworkConnection.isNetworkConnected(requireActivity())) {
                            progressBar.setVisibility(View.VISIBLE);
                            progressBar.setProgress(1);
                            // The reset must come before the new load. It raises loadGeneration,
                            // so replies for the previous selection are dropped, and it empties
                            // the lists the new chain appends to.
                            setAllDataToNoneWhenTeamGetsChangedInSpinner();
                            // The label is recorded only when a load actually starts.
                            selectedTeamSpinnerText = spinner_selectTeamForBoss.getSelectedItem().toString();
                            getAllActiveIDsOfAllTeams();
                        } else {
                            showIndefiniteSnackBarForNoInternetConnection("No internet connection. Please try again.");
                        }
                    } else if (spinner_selectTeamForBoss.getSelectedItem().toString().equals("CNS")) {
                        if (CheckNetworkConnection.isNetworkConnected(requireActivity())) {
                            progressBar.setVisibility(View.VISIBLE);
                            progressBar.setProgress(1);
                            setAllDataToNoneWhenTeamGetsChangedInSpinner();
                            selectedTeamSpinnerText = spinner_selectTeamForBoss.getSelectedItem().toString();
                            // CNS goes through the CNS branch of getAllActiveIDsOfMyTeam, which
                            // reads the three sub-teams.
                            getAllActiveIDsOfMyTeam("CNS");


                        } else {
                            showIndefiniteSnackBarForNoInternetConnection("No internet connection. Please try again.");
                        }

                    } else {
                        if (CheckNetworkConnection.isNetworkConnected(mContext)) {
                            progressBar.setVisibility(View.VISIBLE);
                            progressBar.setProgress(1);
                            setAllDataToNoneWhenTeamGetsChangedInSpinner();
                            selectedTeamSpinnerText = spinner_selectTeamForBoss.getSelectedItem().toString();
                            // These two labels differ from their database node names.
                            if (selectedTeamSpinnerText.equals("FHC")) {
                                getAllActiveIDsOfMyTeam("FHC Promo");
                            } else if (selectedTeamSpinnerText.equals("Trade")) {
                                getAllActiveIDsOfMyTeam("FHC Trade");
                            } else {
                                getAllActiveIDsOfMyTeam(spinner_selectTeamForBoss.getSelectedItem().toString());
                            }


                        } else {
                            showIndefiniteSnackBarForNoInternetConnection("No internet connection. Please try again.");
                        }

                    }

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Empties every list the load chain fills and zeroes the count views, after first raising
     * loadGeneration so that replies to the previous selection are ignored. count and
     * teamNamesApprovedCPRequests are not touched here; the spinner handler resets count itself.
     */
    public void setAllDataToNoneWhenTeamGetsChangedInSpinner() {
        loadGeneration++;

        // The ZSM and DFM lists are cleared before anything else, since lookups from the old
        // selection could otherwise still be adding to them; with the generation raised, those
        // lookups now return early.
        listOfUnReportedZSMMorning.clear();
        listOfUnReportedZSMEvening.clear();
        listOfUnReportedDFMMorning.clear();
        listOfUnReportedDFMEvening.clear();

        tv_totalUnReportedZSMMorning.setText("0");
        tv_totalUnReportedZSMEvening.setText("0");
        tv_totalUnReportedDFMMorning.setText("0");
        tv_totalUnReportedDFMEvening.setText("0");

        // Both travelling lists are rebuilt from scratch by the next cross-check, and the parallel
        // ID list must restart empty to stay aligned with listOfTravellingMorning.
        listOfTravellingMorningIDs.clear();
        listOfTravellingCPMarked.clear();
        listOfTravellingCPUnmarked.clear();

        eveningIDs.clear();
        morningIDs.clear();

        listOfUnapprovedLeavesMorning.clear();
        listOfUnapprovedLeavesEvening.clear();

        // The active lists are cleared too, because both active readers only append.
        listOfAllActiveIDs.clear();
        listOfAllActiveIDs2.clear();

        tv_totalUnApprovedLeavesMorning.setText("" + 0);
        tv_totalUnApprovedLeavesEvening.setText("" + 0);
        jt_travellingCPUnmarked.setText("" + 0);
        jt_travellingCP.setText("" + 0);
        // The header loses its number until the new active list is known.
        tv_teamTotalEmployees.setText("Active Employees");
        tv_totalReportedMorning.setText("" + 0);
        tv_totalUnReportedMorning.setText("" + 0);
        tv_MorningPresent.setText("" + 0);
        tv_totalTravellingMorning.setText("" + 0);
        tv_totalShortLeaveMorning.setText("" + 0);
        tv_totalSickLeaveMorning.setText("" + 0);
        tv_totalCasualLeaveMorning.setText("" + 0);
        tv_totalAdminDayMorning.setText("" + 0);
        tv_totalMeetingMorning.setText("" + 0);
        tv_vacantReportedMorning.setText("" + 0);
        tv_totalReportedEvening.setText("" + 0);
        tv_totalUnReportedEvening.setText("" + 0);
        tv_EveningPresent.setText("" + 0);
        tv_totalShortLeaveEvening.setText("" + 0);
        tv_totalSickLeaveEvening.setText("" + 0);
        tv_totalCasualLeaveEvening.setText("" + 0);
        tv_totalAdminDayEvening.setText("" + 0);
        tv_totalMeetingEvening.setText("" + 0);
        tv_vacantReportedEvening.setText("" + 0);
        latestCountForTotalEmployees = 0;

        // Every category list is emptied, because every reader appends and the merges add whole
        // lists.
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

        // The per-team counters restart, so the CNS sum and the single-team values start from
        // zero.
        teamsAndMorningPresent.clear();
        teamsAndEveningPresent.clear();


    }


    /**
     * Reads every unapproved leave request for the date, two levels deep, and keeps those whose
     * key is an active ID of the current selection; each one is sorted into morning or evening by
     * its type text. Counts are written only when the date node exists, and a failed read is
     * ignored.
     */
    public void fetchUnapprovedLeavesOfMyTeamFromUnapprovedLeaveRequests() {
        FirebaseDatabase.getInstance().getReference().child("Unapproved Leave Requests").child(AllCPDatesForManagementAdapter.date).addListenerForSingleValueEvent(new ValueEventListener() {
            final int generation = loadGeneration;

            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (generation != loadGeneration) return;
                if (snapshot.exists()) {
                    for (DataSnapshot snapshot1 : snapshot.getChildren()) {
                        for (DataSnapshot snapshot2 : snapshot1.getChildren()) {
                            // The child key is compared with the bare active IDs, so requests by
                            // members outside the selection are skipped.
                            if (listOfAllActiveIDs2.contains(snapshot2.getKey())) {
                                ApprovalInformationToRelevantManager approvalInformationToRelevantManager = snapshot2.getValue(ApprovalInformationToRelevantManager.class);
                                // Morning is tested first, so a type containing both words counts
                                // as morning; a type containing neither is dropped.
                                if (approvalInformationToRelevantManager.getType().contains("Morning")) {
                                    // The line break puts the type on its own line when the entry
                                    // is shown in the list.
                                    listOfUnapprovedLeavesMorning.add(approvalInformationToRelevantManager.getId() + "-" + approvalInformationToRelevantManager.getName() + "-\n" + approvalInformationToRelevantManager.getType());
                                } else if (approvalInformationToRelevantManager.getType().contains("Evening")) {
                                    listOfUnapprovedLeavesEvening.add(approvalInformationToRelevantManager.getId() + "-" + approvalInformationToRelevantManager.getName() + "-\n" + approvalInformationToRelevantManager.getType());
                                }
                            }

                        }
                    }

                    // Both counts are written together once the whole date node has been scanned.
                    tv_totalUnApprovedLeavesMorning.setText("" + listOfUnapprovedLeavesMorning.size());
                    tv_totalUnApprovedLeavesEvening.setText("" + listOfUnapprovedLeavesEvening.size());

                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }


    /**
     * Splits the travelling-morning approvals by whether the same ID also has an evening punch,
     * relying on the index alignment of listOfTravellingMorningIDs and listOfTravellingMorning.
     * Example: IDs ["7", "9"] with eveningIDs containing only "9" give one marked entry for 9 and
     * one unmarked entry for 7.
     */
    public void findPeopleWhoMarkedTravellingMorningAndMarkedEveningCP() {

        for (int i = 0; i < listOfTravellingMorningIDs.size(); i++) {

            if (eveningIDs.contains(listOfTravellingMorningIDs.get(i))) {
                // The entry is taken by the same index as the ID, which holds only while the two
                // lists are filled together.
                listOfTravellingCPMarked.add(listOfTravellingMorning.get(i));
            }
        }

        // The count is shown on the tap-target view itself.
        jt_travellingCP.setText("" + listOfTravellingCPMarked.size());

        //for unmarked CP
        for (int i = 0; i < listOfTravellingMorning.size(); i++) {

            // The unmarked test compares whole entry strings, so an entry equal to a marked one is
            // never listed as unmarked.
            if (!listOfTravellingCPMarked.contains(listOfTravellingMorning.get(i))) {
                listOfTravellingCPUnmarked.add(listOfTravellingMorning.get(i));
            }
        }

        jt_travellingCPUnmarked.setText("" + listOfTravellingCPUnmarked.size());


    }


    /**
     * Turns a date string in day-month-year form with dashes into the full weekday name in the
     * device's default locale. If parsing fails, the stack trace is printed and null is returned.
     */
    public String getWeekDayName(String strDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        Date date;
        String dayOfTheWeek = null;
        try {
            date = sdf.parse(strDate);
            // "EEEE" gives the full weekday name, not an abbreviation.
            SimpleDateFormat sdf2 = new SimpleDateFormat("EEEE");
            dayOfTheWeek = sdf2.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dayOfTheWeek;

    }


}
