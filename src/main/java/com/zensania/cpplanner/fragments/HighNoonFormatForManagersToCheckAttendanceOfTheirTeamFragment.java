/*
 * Builds a one-day attendance summary of a manager's team, split into morning and evening
 * sessions, and lets the manager open the member list behind each count. On each load,
 * onActivityCreated empties the shared lists and, by the signed-in role type, starts a chain of
 * single-value Firebase reads. The chain reads the DFM, AFM and SPO groups listed under the user's
 * own role node, then the approved request categories of the user's team, or the three CNS
 * subtrees in turn; each callback starts the next read. Every group member found also starts an
 * attendance read that the chain does not wait for, and those callbacks fill the field CP lists
 * and the session ID lists. When the last approved-request read returns, the session lists are
 * merged and deduplicated by the ID before the first dash, unreported and vacant lists are
 * derived, the counters are written, and unapproved leaves and the travelling follow-up are
 * computed.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

/**
 * All results live in instance fields instead of being passed along the chain. Each step appends
 * to those fields and reads what the earlier steps left, so within one load the steps must run in
 * their chained order.
 */
public class HighNoonFormatForManagersToCheckAttendanceOfTheirTeamFragment extends Fragment
{
    /**
     * Set in onAttach and cleared in onDetach. The code casts it to MainDashboardActivity to reach
     * the toolbar and the filter menu icon, so the host activity must be that type or the cast
     * throws ClassCastException.
     */
    Context mContext;
    View view;
    /**
     * tv_MorningPresent and tv_EveningPresent end up bound to the field CP total views, and
     * tv_teamTotalEmployees to the active employee total. onCreateView looks each of them up
     * twice, and the second lookup replaces the first.
     */
    TextView tv_teamTotalEmployees,tv_MorningPresent,tv_MorningCPPercentage,tv_EveningPresent,tv_EveningCPPercentage,tv_noOfMeetings,tv_noOfLeaves;
    /**
     * Anchor for both retry snackbars. onCreateView takes it from the activity's
     * android.R.id.content view, not from this fragment's layout.
     */
    View snackBarView;
    /**
     * Holds the most recent retry snackbar; each call to a show method replaces the reference.
     */
    Snackbar snackbar;

    /**
     * Shows whichever category list was opened last. A new ArrayAdapter is set on each open and on
     * each search keystroke.
     */
    ListView listViewOfApprovedCPRequest;
    EditText et_searchInListView;
    /**
     * Kept so that the watcher of the previously opened list can be removed before a new one is
     * added. Without this, every opened list would leave a watcher on the search box, each
     * keystroke would run all of them, and the last one added would decide what the list shows.
     */
    TextWatcher searchInListViewWatcher;
    /**
     * Holds the search box and the list. It is shown while a category list is open and hidden
     * again, with the summary brought back, when tv_requestType is tapped.
     */
    ConstraintLayout parentViewOfListViewOfApprovedCPRequests;
    /**
     * tv_requestType shows the opened category with its count and also acts as the back control.
     * tv_note is hidden and shown together with the summary.
     */
    TextView tv_requestType,tv_note;
    ProgressBar progressBar;
    ScrollView summaryView;
    /**
     * Views prefixed jt_ are the tappable labels that open a category list, and views prefixed
     * tv_total hold that category's count as text. jt_fieldCPMorning has no count view in this
     * group: its count is written to tv_MorningPresent.
     */
    TextView jt_reportedMorning,tv_totalReportedMorning,jt_unReportedMorning,tv_totalUnReportedMorning,jt_fieldCPMorning,
            jt_travellingMorning,tv_totalTravellingMorning,jt_shortLeaveMorning,tv_totalShortLeaveMorning,
            jt_sickLeaveMorning,tv_totalSickLeaveMorning,jt_casualLeaveMorning,tv_totalCasualLeaveMorning,
            jt_adminDayMorning,tv_totalAdminDayMorning,jt_meetingMorning,tv_totalMeetingMorning;

    /**
     * The evening views mirror the morning set. The field CP evening count is written to
     * tv_EveningPresent.
     */
    TextView jt_reportedEvening,tv_totalReportedEvening,jt_unReportedEvening,tv_totalUnReportedEvening,jt_fieldCPEvening,
            jt_travellingEvening,tv_totalTravellingEvening,jt_shortLeaveEvening,tv_totalShortLeaveEvening,
            jt_sickLeaveEvening,tv_totalSickLeaveEvening,jt_casualLeaveEvening,tv_totalCasualLeaveEvening,
            jt_adminDayEvening,tv_totalAdminDayEvening,jt_meetingEvening,tv_totalMeetingEvening;

    /**
     * The unapproved-leave counts are written by a separate read that starts after the reported
     * totals. jt_travellingCP and jt_travellingCPUnmarked carry their counts in their own label
     * text instead of in a separate count view.
     */
    TextView jt_unApprovedLeavesMorning,tv_totalUnApprovedLeavesMorning,jt_unApprovedLeavesEvening,tv_totalUnApprovedLeavesEvening,jt_travellingCP,jt_travellingCPUnmarked;

    /**
     * For each session, these show how many deduplicated reported entries have an ID that is not
     * in listOfAllActiveIDs2. Tapping the jt_ label opens those entries.
     */
    TextView jt_vacantReportedMorning,tv_vacantReportedMorning,jt_vacantReportedEvening,tv_vacantReportedEvening;
    HashMap<String,String> DFMIDsAndNames = new HashMap<>();
    ArrayList<String> DFMIDsAndNamesList = new ArrayList<>();
    HashMap<String,String> AFMIDsAndNames = new HashMap<>();
    ArrayList<String> AFMIDsAndNamesList = new ArrayList<>();
    HashMap<String,String> SPOIDsAndNames = new HashMap<>();
    ArrayList<String> SPOIDsAndNamesList = new ArrayList<>();

    //those IDs who are inactive but present in reported counts find

    ArrayList<String> thoseIDsWhoAreInactiveButPresentInReportedCountMorning = new ArrayList<>();
    /**
     * The morning and evening vacant lists hold full entry strings and are filled once per load by
     * the vacant checks. The reported total shown for a session is the reported list size minus
     * the size of its vacant list.
     */
    ArrayList<String> thoseIDsWhoAreInactiveButPresentInReportedCountEvening = new ArrayList<>();

    /**
     * Bare member IDs from the DFM, AFM and SPO groups, in the order they were read. This list
     * filters every approved request, every unapproved leave and every vacant check, and its size
     * is the team total shown. An ID listed under two groups appears twice and is counted twice.
     */
    ArrayList<String> listOfAllActiveIDs2 = new ArrayList<>();

    /**
     * The same members as listOfAllActiveIDs2, added in the same steps but as ID-name strings
     * built from each group child's key and value. Only the unreported checks read this list, and
     * they cut each entry at its first dash.
     */
    ArrayList<String> listOfAllActiveIDs = new ArrayList<>();
    /**
     * Built once per load by setListOfReportedMorning from the seven morning category lists, then
     * reduced in place to the first entry for each ID.
     */
    ArrayList<String> listOfReportedMorning = new ArrayList<>();
    /**
     * Every listOfAllActiveIDs entry whose ID has no entry in the deduplicated reported morning
     * list, kept in its ID-name form.
     */
    ArrayList<String> listOfUnReportedMorning = new ArrayList<>();
    /**
     * Filled by the attendance callbacks with one ID-name-roleType entry for each roleID that has
     * a Morning record.
     */
    ArrayList<String> listOfFieldCPMorning = new ArrayList<>();
    /**
     * Filled from the Travelling Morning category of the approved requests. It stays index-aligned
     * with listOfTravellingMorningIDs because both lists are appended in the same step.
     */
    ArrayList<String> listOfTravellingMorning = new ArrayList<>();
    ArrayList<String> listOfShortLeaveMorning = new ArrayList<>();
    ArrayList<String> listOfSickLeaveMorning = new ArrayList<>();
    ArrayList<String> listOfCasualLeaveMorning = new ArrayList<>();
    ArrayList<String> listOfAdminDayMorning = new ArrayList<>();
    ArrayList<String> listOfMeetingMorning = new ArrayList<>();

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
     * Each entry is id-name- followed by a line break and the request type, so the type shows on
     * its own line in the list row.
     */
    ArrayList<String> listOfUnapprovedLeavesMorning = new ArrayList<>();
    ArrayList<String> listOfUnapprovedLeavesEvening = new ArrayList<>();

    /**
     * Bare IDs of the travelling morning entries. The ID at index i belongs to the
     * listOfTravellingMorning entry at index i, and the travelling CP check relies on this when it
     * copies entries by index.
     */
    ArrayList<String> listOfTravellingMorningIDs = new ArrayList<>();
    /**
     * Travelling morning entries whose ID also appears in eveningIDs. The next list holds the
     * remaining travelling morning entries.
     */
    ArrayList<String> listOfTravellingCPMarked = new ArrayList<>();
    ArrayList<String> listOfTravellingCPUnmarked = new ArrayList<>();

    /**
     * roleIDs seen in a Morning attendance record during this load. A later record for the same
     * roleID is skipped, so each ID adds at most one to the present counts and at most one field
     * CP entry.
     */
    ArrayList<String> morningIDs = new ArrayList<>();
    /**
     * roleIDs seen in an Evening attendance record. Besides deduplicating the evening counts, the
     * travelling CP check reads it to decide which travellers are marked.
     */
    ArrayList<String> eveningIDs = new ArrayList<>();

    /**
     * Keyed by the roleTeam of each attendance record. The value rises by one for each new morning
     * roleID of that team; for example, three members of one team marking Morning give that key
     * the value 3.
     */
    HashMap<String,Integer> teamsAndMorningPresent = new HashMap<>(); //teams and present total present statuses
    HashMap<String,Integer> teamsAndEveningPresent = new HashMap<>(); //teams and present total present statuses

    AttendancePunchingDetails attendancePunchingDetails = new AttendancePunchingDetails();


    /**
     * Returns a flip for both directions, whatever transit and nextAnim are: entering flips up and
     * leaving flips down, each over 800 milliseconds.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim)
    {
        if (enter)
        {
            return FlipAnimation.create(FlipAnimation.UP, true, 800L);
        }
        else
        {
            return FlipAnimation.create(FlipAnimation.DOWN, false, 800L);
        }
    }

    /**
     * Empty public constructor, which the fragment framework needs in order to recreate the
     * fragment.
     */
    public HighNoonFormatForManagersToCheckAttendanceOfTheirTeamFragment()
    {

    }

    /**
     * Inflates the summary layout, binds the views, titles the toolbar with the selected date and
     * wires each label to open its list. No data is read here; reading starts in
     * onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment

        view= inflater.inflate(R.layout.fragment_high_noon_format_for_managers_to_check_attendance_of_their_team, container, false);
        tv_teamTotalEmployees = view.findViewById(R.id.tv_TotalEmployees);
        tv_vacantReportedMorning = view.findViewById(R.id.tv_totalVacantReportedMorning);
        jt_vacantReportedMorning = view.findViewById(R.id.tv_justTextVacantReportedMorning);
        tv_vacantReportedEvening = view.findViewById(R.id.tv_totalVacantReportedEvening);
        jt_vacantReportedEvening = view.findViewById(R.id.tv_justTextVacantReportedEvening);
        et_searchInListView = view.findViewById(R.id.et_searchInListView);
        summaryView = view.findViewById(R.id.summaryView);
        parentViewOfListViewOfApprovedCPRequests = view.findViewById(R.id.parentViewOfListViewOfApprovedCPRequests);
        listViewOfApprovedCPRequest = view.findViewById(R.id.listViewOfApprovedCPRequests);
        tv_requestType = view.findViewById(R.id.tv_approvedCPRequestType);
        tv_note = view.findViewById(R.id.tv_justnote);
        // This replaces the earlier tv_TotalEmployees binding, so the team total from the evening
        // vacant step is written to the tv_totalActiveEmployees view.
        tv_teamTotalEmployees = view.findViewById(R.id.tv_totalActiveEmployees);
        tv_MorningPresent = view.findViewById(R.id.tv_MorningPresent);
        // This replaces the binding made on the line above. Both the per-team counts from the
        // attendance callbacks and the field CP total from the merge step are therefore written to
        // the tv_totalFieldCPMorning view.
        tv_MorningPresent = view.findViewById(R.id.tv_totalFieldCPMorning);
        tv_MorningCPPercentage = view.findViewById(R.id.tv_MorningCPPercentage);
        tv_EveningPresent = view.findViewById(R.id.tv_EveningPresent);
        // As for the morning view, the second lookup wins, so evening per-team counts and the
        // evening field CP total share the tv_totalFieldCPEvening view.
        tv_EveningPresent = view.findViewById(R.id.tv_totalFieldCPEvening);
        tv_EveningCPPercentage = view.findViewById(R.id.tv_EveningCPPercentage);
        tv_noOfMeetings = view.findViewById(R.id.tv_noOfMeetings);
        tv_noOfLeaves = view.findViewById(R.id.tv_noOfLeaves);
        // requireActivity throws IllegalStateException when no activity is attached. It is called
        // during view creation, while the fragment is attached.
        snackBarView = requireActivity().findViewById(android.R.id.content);
        // The two toolbar calls after this line build the title from the static
        // AllCPDatesForManagementAdapter.date and switch the title style to
        // Toolbar_TitleTextNormal. onDestroyView switches the style back to Toolbar_TitleText.
        progressBar = view.findViewById(R.id.progressBar);
        ((MainDashboardActivity)mContext).toolbar.setTitle("Summary For " + AllCPDatesForManagementAdapter.date);
        ((MainDashboardActivity)mContext).toolbar.setTitleTextAppearance(mContext, R.style.Toolbar_TitleTextNormal);
        // Morning labels and count views. The click listeners below attach to these labels, so
        // every label must be bound before its listener is set.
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

        // Every label listener follows one pattern. An empty list shows a short toast. Otherwise
        // the note and summary are hidden, the list panel is shown, the header gets the category
        // name and count, for example Travelling Morning (3), and the list is bound. The list is
        // read at tap time, so a tap before the reads finish shows only what has arrived.
        jt_travellingMorning.setOnClickListener(v -> {
            if (listOfTravellingMorning.size() > 0)
            {
                tv_note.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Travelling Morning (" + listOfTravellingMorning.size() + ")");
                setListViewForApprovedCPRequests(listOfTravellingMorning);
            }
            else
            {
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
            }

        });

        jt_shortLeaveMorning.setOnClickListener(v -> {
            if (listOfShortLeaveMorning.size() > 0)
            {
                tv_note.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Short Leave Morning (" + listOfShortLeaveMorning.size() + ")");
                setListViewForApprovedCPRequests(listOfShortLeaveMorning);
            }
            else
            {
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
            }

        });

        jt_sickLeaveMorning.setOnClickListener(v -> {
            if (listOfSickLeaveMorning.size() > 0)
            {
                tv_note.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Sick Leave Morning (" + listOfSickLeaveMorning.size() + ")");
                setListViewForApprovedCPRequests(listOfSickLeaveMorning);
            }
            else
            {
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
            }

        });

        jt_casualLeaveMorning.setOnClickListener(v -> {
            if (listOfCasualLeaveMorning.size() > 0)
            {
                tv_note.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Casual Leave Morning (" + listOfCasualLeaveMorning.size() + ")");
                setListViewForApprovedCPRequests(listOfCasualLeaveMorning);
            }
            else
            {
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
            }

        });

        jt_adminDayMorning.setOnClickListener(v -> {
            if (listOfAdminDayMorning.size() > 0)
            {
                tv_note.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Admin Day Morning (" + listOfAdminDayMorning.size() + ")");
                setListViewForApprovedCPRequests(listOfAdminDayMorning);
            }
            else
            {
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
            }

        });

        jt_meetingMorning.setOnClickListener(v -> {
            if (listOfMeetingMorning.size() > 0)
            {
                tv_note.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Meeting Morning (" + listOfMeetingMorning.size() + ")");
                setListViewForApprovedCPRequests(listOfMeetingMorning);
            }
            else
            {
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
            }

        });

        // The field CP list comes from the attendance callbacks rather than from the approved
        // requests. A tap while those reads are still arriving can therefore show fewer rows than
        // the final count.
        jt_fieldCPMorning.setOnClickListener(v -> {
            if (listOfFieldCPMorning.size() > 0)
            {
                tv_note.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Field CP Morning (" + listOfFieldCPMorning.size() + ")");
                setListViewForApprovedCPRequests(listOfFieldCPMorning);
            }
            else
            {
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
            }

        });

        // Unreported rows read ID-name, because they are copied from listOfAllActiveIDs rather
        // than from the category lists.
        jt_unReportedMorning.setOnClickListener(v -> {
            if (listOfUnReportedMorning.size() > 0)
            {
                tv_note.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("UnReported Morning (" + listOfUnReportedMorning.size() + ")");
                setListViewForApprovedCPRequests(listOfUnReportedMorning);
            }
            else
            {
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
            }

        });

        // Opens the reported morning entries whose ID is missing from listOfAllActiveIDs2; this is
        // the count shown in tv_vacantReportedMorning.
        jt_vacantReportedMorning.setOnClickListener(v -> {
            if (thoseIDsWhoAreInactiveButPresentInReportedCountMorning.size() > 0)
            {
                tv_note.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Vacant Reported Morning (" + thoseIDsWhoAreInactiveButPresentInReportedCountMorning.size() + ")");
                setListViewForApprovedCPRequests(thoseIDsWhoAreInactiveButPresentInReportedCountMorning);
            }
            else
            {
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
            }

        });

        //Evening---------------------------------------------------------------------------
        jt_travellingEvening.setOnClickListener(v -> {
            if (listOfTravellingEvening.size() > 0)
            {
                tv_note.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Travelling Evening (" + listOfTravellingEvening.size() + ")");
                setListViewForApprovedCPRequests(listOfTravellingEvening);
            }
            else
            {
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
            }

        });

        jt_shortLeaveEvening.setOnClickListener(v -> {
            if (listOfShortLeaveEvening.size() > 0)
            {
                tv_note.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Short Leave Evening (" + listOfShortLeaveEvening.size() + ")");
                setListViewForApprovedCPRequests(listOfShortLeaveEvening);
            }
            else
            {
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
            }

        });

        jt_sickLeaveEvening.setOnClickListener(v -> {
            if (listOfSickLeaveEvening.size() > 0)
            {
                tv_note.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Sick Leave Evening (" + listOfSickLeaveEvening.size() + ")");
                setListViewForApprovedCPRequests(listOfSickLeaveEvening);
            }
            else
            {
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
            }

        });

        jt_casualLeaveEvening.setOnClickListener(v -> {
            if (listOfCasualLeaveEvening.size() > 0)
            {
                tv_note.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Casual Leave Evening (" + listOfCasualLeaveEvening.size() + ")");
                setListViewForApprovedCPRequests(listOfCasualLeaveEvening);
            }
            else
            {
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
            }

        });

        jt_adminDayEvening.setOnClickListener(v -> {
            if (listOfAdminDayEvening.size() > 0)
            {
                tv_note.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Admin Day Evening (" + listOfAdminDayEvening.size() + ")");
                setListViewForApprovedCPRequests(listOfAdminDayEvening);
            }
            else
            {
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
            }

        });

        jt_meetingEvening.setOnClickListener(v -> {
            if (listOfMeetingEvening.size() > 0)
            {
                tv_note.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Meeting Evening (" + listOfMeetingEvening.size() + ")");
                setListViewForApprovedCPRequests(listOfMeetingEvening);
            }
            else
            {
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
            }

        });

        // Evening field CP entries carry no role type, unlike the morning ones, so these rows read
        // ID-name.
        jt_fieldCPEvening.setOnClickListener(v -> {
            if (listOfFieldCPEvening.size() > 0)
            {
                tv_note.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Field CP Evening (" + listOfFieldCPEvening.size() + ")");
                setListViewForApprovedCPRequests(listOfFieldCPEvening);
            }
            else
            {
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
            }

        });

        // Filled by removeDuplicatesEvening from the active members who have no evening entry
        // after deduplication.
        jt_unReportedEvening.setOnClickListener(v -> {
            if (listOfUnReportedEvening.size() > 0)
            {
                tv_note.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("UnReported Evening (" + listOfUnReportedEvening.size() + ")");
                setListViewForApprovedCPRequests(listOfUnReportedEvening);
            }
            else
            {
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
            }

        });

        // Shows the evening counterpart of the vacant morning list, filled by the evening vacant
        // check.
        jt_vacantReportedEvening.setOnClickListener(v -> {
            if (thoseIDsWhoAreInactiveButPresentInReportedCountEvening.size() > 0)
            {
                tv_note.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Vacant Reported Evening (" + thoseIDsWhoAreInactiveButPresentInReportedCountEvening.size() + ")");
                setListViewForApprovedCPRequests(thoseIDsWhoAreInactiveButPresentInReportedCountEvening);
            }
            else
            {
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
            }

        });

        //Unapproved leave requests click listeners

        jt_unApprovedLeavesMorning.setOnClickListener(v -> {
            // Each of these rows spans two lines because the stored entry has a line break before
            // the request type.
            if (listOfUnapprovedLeavesMorning.size() > 0)
            {
                tv_note.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Unapproved Leaves Morning (" + listOfUnapprovedLeavesMorning.size() + ")");
                setListViewForApprovedCPRequests(listOfUnapprovedLeavesMorning);
            }
            else
            {
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
            }

        });

        jt_unApprovedLeavesEvening.setOnClickListener(v -> {
            if (listOfUnapprovedLeavesEvening.size() > 0)
            {
                tv_note.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Unapproved Leaves Evening (" + listOfUnapprovedLeavesEvening.size() + ")");
                setListViewForApprovedCPRequests(listOfUnapprovedLeavesEvening);
            }
            else
            {
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
            }

        });

        //Travelling CP (Marked)
        jt_travellingCP.setOnClickListener(v -> {
            // Lists the travelling morning entries whose ID is also in eveningIDs, as computed at
            // the end of the load.
            if (listOfTravellingCPMarked.size() > 0)
            {
                tv_note.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Travelling CP Marked (" + listOfTravellingCPMarked.size() + ")");
                setListViewForApprovedCPRequests(listOfTravellingCPMarked);
            }
            else
            {
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
            }

        });

        //Travelling CP (UnMarked)

        jt_travellingCPUnmarked.setOnClickListener(v -> {
            // Lists the travelling morning entries that were not copied into the marked list.
            if (listOfTravellingCPUnmarked.size() > 0)
            {
                tv_note.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Travelling CP Unmarked (" + listOfTravellingCPUnmarked.size() + ")");
                setListViewForApprovedCPRequests(listOfTravellingCPUnmarked);
            }
            else
            {
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
            }

        });

        // Tapping the header returns to the summary. The search text and its watcher stay in
        // place, and the next list opened replaces the watcher.
        tv_requestType.setOnClickListener(v -> {
            tv_note.setVisibility(View.VISIBLE);
            summaryView.setVisibility(View.VISIBLE);
            parentViewOfListViewOfApprovedCPRequests.setVisibility(View.GONE);
        });

        return view;
    }

    /**
     * Runs after onDestroyView and onDestroy, which is why those two can still cast mContext.
     * Clearing mContext here drops the activity reference that this instance held.
     */
    @Override
    public void onDetach()
    {
        super.onDetach();
        ((MainDashboardActivity) mContext).iv_filterMenu.setVisibility(View.GONE);
        mContext = null;
    }

    /**
     * Hides the activity's filter menu icon. mContext is still set at this point because onDetach
     * runs after onDestroy.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        ((MainDashboardActivity) mContext).iv_filterMenu.setVisibility(View.GONE);
    }

    /**
     * Runs on every view teardown, including the detach in refreshCurrentFragment. It hides the
     * filter menu icon and restores the toolbar title style that onCreateView changed.
     */
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        ((MainDashboardActivity) mContext).iv_filterMenu.setVisibility(View.GONE);
        ((MainDashboardActivity) mContext).toolbar.setTitleTextAppearance(mContext, R.style.Toolbar_TitleText);
    }

    /**
     * Stores the host context before onCreateView and onActivityCreated use it.
     */
    @Override
    public void onAttach(@NonNull Context context)
    {
        super.onAttach(context);

        mContext=context;
    }

    /**
     * Entry point of every load, including each retry, because detaching and attaching rebuilds
     * the view and this callback runs again.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Every load starts from empty lists, because this instance can outlive its view.
        listOfAllActiveIDs.clear(); listOfAllActiveIDs2.clear(); morningIDs.clear(); eveningIDs.clear(); teamsAndMorningPresent.clear(); teamsAndEveningPresent.clear();
        thoseIDsWhoAreInactiveButPresentInReportedCountMorning.clear(); thoseIDsWhoAreInactiveButPresentInReportedCountEvening.clear();
        listOfReportedMorning.clear(); listOfUnReportedMorning.clear(); listOfFieldCPMorning.clear(); listOfTravellingMorning.clear(); listOfShortLeaveMorning.clear();
        listOfSickLeaveMorning.clear(); listOfCasualLeaveMorning.clear(); listOfAdminDayMorning.clear(); listOfMeetingMorning.clear();
        listOfReportedEvening.clear(); listOfUnReportedEvening.clear(); listOfFieldCPEvening.clear(); listOfTravellingEvening.clear(); listOfShortLeaveEvening.clear();
        listOfSickLeaveEvening.clear(); listOfCasualLeaveEvening.clear(); listOfAdminDayEvening.clear(); listOfMeetingEvening.clear();
        listOfUnapprovedLeavesMorning.clear(); listOfUnapprovedLeavesEvening.clear(); listOfTravellingMorningIDs.clear(); listOfTravellingCPMarked.clear(); listOfTravellingCPUnmarked.clear();

        // Connectivity is checked once, up front. Without a connection no read starts, and the
        // snackbar's Retry runs this method again through a detach and attach.
        if (CheckNetworkConnection.isNetworkConnected(mContext))
        {
            // The bar is hidden again only in removeDuplicatesEvening, at the end of a completed
            // chain. A cancelled chain read leaves the bar showing behind the retry snackbar.
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(1);
            // The role decides where the chain starts: ZSM reads the DFM, AFM and SPO groups, DFM
            // reads AFM and SPO, and AFM reads only SPO. Any other role type starts no read, and
            // no list or count is filled.
            switch (MainDashboardActivity.roleType)
            {
                case "ZSM":
                    getDFMsUnderMe();
                    break;
                case "DFM":
                    getAFMsUnderMe();
                    break;
                case "AFM":
                    getSPOsUnderMe();
                    break;
            }
        }
        else
        {
            showIndefiniteSnackBarForNoInternetConnection("No internet connection. Please try again.");
        }
    }

    /**
     * The snackbar is indefinite, so it stays until Retry is tapped or it is dismissed. Retry
     * rebuilds this fragment's view through refreshCurrentFragment, which runs the whole load
     * again from empty lists.
     */
    public void showIndefiniteSnackBarForNoInternetConnection(String message)
    {
        snackbar = Snackbar.make(snackBarView, message, Snackbar.LENGTH_INDEFINITE).setAction("Retry", view -> {
            refreshCurrentFragment();
        });
        snackbar.show();
    }

    /**
     * Shows the same snackbar and Retry as for a missing connection; only the message given by
     * callers differs. The chain read that failed does not start its successor, so the load stops
     * there.
     */
    public void showIndefiniteSnackBarForDatabaseError(String message)
    {
        snackbar = Snackbar.make(snackBarView, message, Snackbar.LENGTH_INDEFINITE).setAction("Retry", view -> {
            refreshCurrentFragment();
        });
        snackbar.show();
    }

    /**
     * Detaching and reattaching the same instance in one transaction tears down and rebuilds only
     * its view, so onCreateView and onActivityCreated run again. onDestroy and onDetach do not run
     * on this path, so mContext stays set.
     */
    public void refreshCurrentFragment()
    {
        getParentFragmentManager().beginTransaction().detach(HighNoonFormatForManagersToCheckAttendanceOfTheirTeamFragment.this).attach(HighNoonFormatForManagersToCheckAttendanceOfTheirTeamFragment.this).commit();
    }

    /**
     * Used for teams whose name lacks Main, Focus and Special. It reads Approved CP
     * Requests/{team}/{date}, where each child is a category such as Travelling Morning and each
     * grandchild is keyed by a member ID holding roleName and roleType. Only IDs in
     * listOfAllActiveIDs2 are kept, as ID-roleName-roleType, and categories with other names are
     * skipped.
     */
    public void fetchApprovedCPRequests()
    {
        FirebaseDatabase.getInstance().getReference().child("Approved CP Requests").child(MainDashboardActivity.roleTeam).child(AllCPDatesForManagementAdapter.date).addListenerForSingleValueEvent(new ValueEventListener()
        {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot)
            {
                // A missing date node skips the loop but still reaches the merge step, so a day
                // without approved requests still shows the field CP and unreported counts.
                if (snapshot.exists())
                {
                    for (DataSnapshot snapshot1 : snapshot.getChildren())
                    {
                        Log.d("charger", "here 1st");
                        // Travelling Morning is the only category that also records the bare ID,
                        // appended in the same step as the entry so that the travelling CP check
                        // can pair them by index.
                        if (Objects.equals(snapshot1.getKey(), "Travelling Morning"))
                        {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren())
                            {
                                if (listOfAllActiveIDs2.contains(snapshot2.getKey()))
                                {
                                    listOfTravellingMorningIDs.add(snapshot2.getKey());
                                    // requireNonNull throws NullPointerException out of this
                                    // callback if a kept member lacks roleName or roleType. The
                                    // merge step after the loop is then not reached.
                                    listOfTravellingMorning.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                }
                            }

                        }
                        else if (Objects.equals(snapshot1.getKey(), "Travelling Evening"))
                        {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren())
                            {
                                if (listOfAllActiveIDs2.contains(snapshot2.getKey()))
                                {
                                    listOfTravellingEvening.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                }
                            }
                        }
                        else if (snapshot1.getKey().equals("Short Leave Morning"))
                        {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren())
                            {
                                if (listOfAllActiveIDs2.contains(snapshot2.getKey()))
                                {
                                    listOfShortLeaveMorning.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                }
                            }
                        }
                        else if (snapshot1.getKey().equals("Short Leave Evening"))
                        {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren())
                            {
                                if (listOfAllActiveIDs2.contains(snapshot2.getKey()))
                                {
                                    listOfShortLeaveEvening.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                }
                            }
                        }
                        else if (snapshot1.getKey().equals("Sick Leave Morning"))
                        {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren())
                            {
                                if (listOfAllActiveIDs2.contains(snapshot2.getKey()))
                                {
                                    listOfSickLeaveMorning.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                }
                            }
                        }
                        else if (snapshot1.getKey().equals("Sick Leave Evening"))
                        {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren())
                            {
                                if (listOfAllActiveIDs2.contains(snapshot2.getKey()))
                                {
                                    listOfSickLeaveEvening.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                }
                            }
                        }
                        else if (snapshot1.getKey().equals("Casual Leave Morning"))
                        {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren())
                            {
                                if (listOfAllActiveIDs2.contains(snapshot2.getKey()))
                                {
                                    listOfCasualLeaveMorning.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                }
                            }
                        }
                        else if (snapshot1.getKey().equals("Casual Leave Evening"))
                        {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren())
                            {
                                if (listOfAllActiveIDs2.contains(snapshot2.getKey()))
                                {
                                    listOfCasualLeaveEvening.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                }
                            }
                        }
                        else if (snapshot1.getKey().equals("Admin Day Morning"))
                        {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren())
                            {
                                if (listOfAllActiveIDs2.contains(snapshot2.getKey()))
                                {
                                    listOfAdminDayMorning.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                }
                            }
                        }
                        else if (snapshot1.getKey().equals("Admin Day Evening"))
                        {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren())
                            {
                                if (listOfAllActiveIDs2.contains(snapshot2.getKey()))
                                {
                                    listOfAdminDayEvening.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                }
                            }
                        }
                        else if (snapshot1.getKey().equals("Meeting Morning"))
                        {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren())
                            {
                                if (listOfAllActiveIDs2.contains(snapshot2.getKey()))
                                {
                                    listOfMeetingMorning.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                }
                            }
                        }
                        else if (snapshot1.getKey().equals("Meeting Evening"))
                        {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren())
                            {
                                if (listOfAllActiveIDs2.contains(snapshot2.getKey()))
                                {
                                    listOfMeetingEvening.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                }
                            }
                        }

                    }
                }
                // Runs after the loop whether or not the node existed, and starts the merge and
                // count steps.
                setListOfReportedMorning();
            }

            // A cancelled read stops the chain here, so no counts past the group reads are
            // written.
            @Override
            public void onCancelled(@NonNull DatabaseError error)
            {
                showIndefiniteSnackBarForDatabaseError("Something went wrong. Please try again.");
            }
        });
    }

    /**
     * First of three reads for teams whose name contains Main, Focus or Special. It parses CNS
     * Focus/{date} with the same rules and into the same lists as fetchApprovedCPRequests, then
     * hands on to CNS Main instead of the merge step. One ID can therefore gain entries from
     * several subtrees; the category lists keep every copy, and only the reported totals drop
     * duplicates.
     */
    public void fetchApprovedCPRequestsForCNSFocus()
    {
        FirebaseDatabase.getInstance().getReference().child("Approved CP Requests").child("CNS Focus").child(AllCPDatesForManagementAdapter.date).addListenerForSingleValueEvent(new ValueEventListener()
        {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot)
            {
                // A missing CNS Focus node for the date still moves on to the CNS Main read.
                if (snapshot.exists())
                {
                    for (DataSnapshot snapshot1 : snapshot.getChildren())
                    {
                        Log.d("charger", "here 1st");
                        if (Objects.equals(snapshot1.getKey(), "Travelling Morning"))
                        {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren())
                            {
                                if (listOfAllActiveIDs2.contains(snapshot2.getKey()))
                                {
                                    listOfTravellingMorningIDs.add(snapshot2.getKey());
                                    listOfTravellingMorning.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                }
                            }

                        }
                        else if (Objects.equals(snapshot1.getKey(), "Travelling Evening"))
                        {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren())
                            {
                                if (listOfAllActiveIDs2.contains(snapshot2.getKey()))
                                {
                                    listOfTravellingEvening.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                }
                            }
                        }
                        else if (snapshot1.getKey().equals("Short Leave Morning"))
                        {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren())
                            {
                                if (listOfAllActiveIDs2.contains(snapshot2.getKey()))
                                {
                                    listOfShortLeaveMorning.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                }
                            }
                        }
                        else if (snapshot1.getKey().equals("Short Leave Evening"))
                        {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren())
                            {
                                if (listOfAllActiveIDs2.contains(snapshot2.getKey()))
                                {
                                    listOfShortLeaveEvening.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                }
                            }
                        }
                        else if (snapshot1.getKey().equals("Sick Leave Morning"))
                        {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren())
                            {
                                if (listOfAllActiveIDs2.contains(snapshot2.getKey()))
                                {
                                    listOfSickLeaveMorning.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                }
                            }
                        }
                        else if (snapshot1.getKey().equals("Sick Leave Evening"))
                        {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren())
                            {
                                if (listOfAllActiveIDs2.contains(snapshot2.getKey()))
                                {
                                    listOfSickLeaveEvening.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                }
                            }
                        }
                        else if (snapshot1.getKey().equals("Casual Leave Morning"))
                        {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren())
                            {
                                if (listOfAllActiveIDs2.contains(snapshot2.getKey()))
                                {
                                    listOfCasualLeaveMorning.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                }
                            }
                        }
                        else if (snapshot1.getKey().equals("Casual Leave Evening"))
                        {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren())
                            {
                                if (listOfAllActiveIDs2.contains(snapshot2.getKey()))
                                {
                                    listOfCasualLeaveEvening.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                }
                            }
                        }
                        else if (snapshot1.getKey().equals("Admin Day Morning"))
                        {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren())
                            {
                                if (listOfAllActiveIDs2.contains(snapshot2.getKey()))
                                {
                                    listOfAdminDayMorning.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                }
                            }
                        }
                        else if (snapshot1.getKey().equals("Admin Day Evening"))
                        {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren())
                            {
                                if (listOfAllActiveIDs2.contains(snapshot2.getKey()))
                                {
                                    listOfAdminDayEvening.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                }
                            }
                        }
                        else if (snapshot1.getKey().equals("Meeting Morning"))
                        {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren())
                            {
                                if (listOfAllActiveIDs2.contains(snapshot2.getKey()))
                                {
                                    listOfMeetingMorning.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                }
                            }
                        }
                        else if (snapshot1.getKey().equals("Meeting Evening"))
                        {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren())
                            {
                                if (listOfAllActiveIDs2.contains(snapshot2.getKey()))
                                {
                                    listOfMeetingEvening.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                }
                            }
                        }

                    }
                }
                // Runs only after a successful read. A cancelled read shows the retry snackbar,
                // and the CNS Main and CNS Special reads do not start.
                fetchApprovedCPRequestsForCNSMain();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error)
            {
                showIndefiniteSnackBarForDatabaseError("Something went wrong. Please try again.");
            }
        });
    }

    /**
     * Second CNS read. It appends to the same lists after the CNS Focus entries, with the same
     * filter and entry format, then moves on to CNS Special.
     */
    public void fetchApprovedCPRequestsForCNSMain()
    {
        FirebaseDatabase.getInstance().getReference().child("Approved CP Requests").child("CNS Main").child(AllCPDatesForManagementAdapter.date).addListenerForSingleValueEvent(new ValueEventListener()
        {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot)
            {
                if (snapshot.exists())
                {
                    for (DataSnapshot snapshot1 : snapshot.getChildren())
                    {
                        Log.d("charger", "here 1st");
                        if (Objects.equals(snapshot1.getKey(), "Travelling Morning"))
                        {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren())
                            {
                                if (listOfAllActiveIDs2.contains(snapshot2.getKey()))
                                {
                                    // A member travelling in more than one subtree adds its ID
                                    // here once per subtree, and each copy stays aligned with its
                                    // own listOfTravellingMorning entry.
                                    listOfTravellingMorningIDs.add(snapshot2.getKey());
                                    listOfTravellingMorning.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                }
                            }

                        }
                        else if (Objects.equals(snapshot1.getKey(), "Travelling Evening"))
                        {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren())
                            {
                                if (listOfAllActiveIDs2.contains(snapshot2.getKey()))
                                {
                                    listOfTravellingEvening.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                }
                            }
                        }
                        else if (snapshot1.getKey().equals("Short Leave Morning"))
                        {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren())
                            {
                                if (listOfAllActiveIDs2.contains(snapshot2.getKey()))
                                {
                                    listOfShortLeaveMorning.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                }
                            }
                        }
                        else if (snapshot1.getKey().equals("Short Leave Evening"))
                        {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren())
                            {
                                if (listOfAllActiveIDs2.contains(snapshot2.getKey()))
                                {
                                    listOfShortLeaveEvening.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                }
                            }
                        }
                        else if (snapshot1.getKey().equals("Sick Leave Morning"))
                        {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren())
                            {
                                if (listOfAllActiveIDs2.contains(snapshot2.getKey()))
                                {
                                    listOfSickLeaveMorning.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                }
                            }
                        }
                        else if (snapshot1.getKey().equals("Sick Leave Evening"))
                        {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren())
                            {
                                if (listOfAllActiveIDs2.contains(snapshot2.getKey()))
                                {
                                    listOfSickLeaveEvening.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                }
                            }
                        }
                        else if (snapshot1.getKey().equals("Casual Leave Morning"))
                        {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren())
                            {
                                if (listOfAllActiveIDs2.contains(snapshot2.getKey()))
                                {
                                    listOfCasualLeaveMorning.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                }
                            }
                        }
                        else if (snapshot1.getKey().equals("Casual Leave Evening"))
                        {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren())
                            {
                                if (listOfAllActiveIDs2.contains(snapshot2.getKey()))
                                {
                                    listOfCasualLeaveEvening.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                }
                            }
                        }
                        else if (snapshot1.getKey().equals("Admin Day Morning"))
                        {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren())
                            {
                                if (listOfAllActiveIDs2.contains(snapshot2.getKey()))
                                {
                                    listOfAdminDayMorning.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                }
                            }
                        }
                        else if (snapshot1.getKey().equals("Admin Day Evening"))
                        {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren())
                            {
                                if (listOfAllActiveIDs2.contains(snapshot2.getKey()))
                                {
                                    listOfAdminDayEvening.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                }
                            }
                        }
                        else if (snapshot1.getKey().equals("Meeting Morning"))
                        {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren())
                            {
                                if (listOfAllActiveIDs2.contains(snapshot2.getKey()))
                                {
                                    listOfMeetingMorning.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                }
                            }
                        }
                        else if (snapshot1.getKey().equals("Meeting Evening"))
                        {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren())
                            {
                                if (listOfAllActiveIDs2.contains(snapshot2.getKey()))
                                {
                                    listOfMeetingEvening.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                }
                            }
                        }

                    }
                }
                // Continues to the last CNS subtree whether or not the CNS Main node existed.
                fetchApprovedCPRequestsForCNSSpecial();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error)
            {
                showIndefiniteSnackBarForDatabaseError("Something went wrong. Please try again.");
            }
        });
    }

    /**
     * Last CNS read. After it, the merge step sees the entries of all three subtrees together.
     */
    public void fetchApprovedCPRequestsForCNSSpecial()
    {
        FirebaseDatabase.getInstance().getReference().child("Approved CP Requests").child("CNS Special").child(AllCPDatesForManagementAdapter.date).addListenerForSingleValueEvent(new ValueEventListener()
        {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot)
            {
                if (snapshot.exists())
                {
                    for (DataSnapshot snapshot1 : snapshot.getChildren())
                    {
                        Log.d("charger", "here 1st");
                        if (Objects.equals(snapshot1.getKey(), "Travelling Morning"))
                        {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren())
                            {
                                if (listOfAllActiveIDs2.contains(snapshot2.getKey()))
                                {
                                    listOfTravellingMorningIDs.add(snapshot2.getKey());
                                    listOfTravellingMorning.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                }
                            }

                        }
                        else if (Objects.equals(snapshot1.getKey(), "Travelling Evening"))
                        {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren())
                            {
                                if (listOfAllActiveIDs2.contains(snapshot2.getKey()))
                                {
                                    listOfTravellingEvening.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                }
                            }
                        }
                        else if (snapshot1.getKey().equals("Short Leave Morning"))
                        {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren())
                            {
                                if (listOfAllActiveIDs2.contains(snapshot2.getKey()))
                                {
                                    listOfShortLeaveMorning.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                }
                            }
                        }
                        else if (snapshot1.getKey().equals("Short Leave Evening"))
                        {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren())
                            {
                                if (listOfAllActiveIDs2.contains(snapshot2.getKey()))
                                {
                                    listOfShortLeaveEvening.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                }
                            }
                        }
                        else if (snapshot1.getKey().equals("Sick Leave Morning"))
                        {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren())
                            {
                                if (listOfAllActiveIDs2.contains(snapshot2.getKey()))
                                {
                                    listOfSickLeaveMorning.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                }
                            }
                        }
                        else if (snapshot1.getKey().equals("Sick Leave Evening"))
                        {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren())
                            {
                                if (listOfAllActiveIDs2.contains(snapshot2.getKey()))
                                {
                                    listOfSickLeaveEvening.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                }
                            }
                        }
                        else if (snapshot1.getKey().equals("Casual Leave Morning"))
                        {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren())
                            {
                                if (listOfAllActiveIDs2.contains(snapshot2.getKey()))
                                {
                                    listOfCasualLeaveMorning.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                }
                            }
                        }
                        else if (snapshot1.getKey().equals("Casual Leave Evening"))
                        {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren())
                            {
                                if (listOfAllActiveIDs2.contains(snapshot2.getKey()))
                                {
                                    listOfCasualLeaveEvening.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                }
                            }
                        }
                        else if (snapshot1.getKey().equals("Admin Day Morning"))
                        {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren())
                            {
                                if (listOfAllActiveIDs2.contains(snapshot2.getKey()))
                                {
                                    listOfAdminDayMorning.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                }
                            }
                        }
                        else if (snapshot1.getKey().equals("Admin Day Evening"))
                        {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren())
                            {
                                if (listOfAllActiveIDs2.contains(snapshot2.getKey()))
                                {
                                    listOfAdminDayEvening.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                }
                            }
                        }
                        else if (snapshot1.getKey().equals("Meeting Morning"))
                        {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren())
                            {
                                if (listOfAllActiveIDs2.contains(snapshot2.getKey()))
                                {
                                    listOfMeetingMorning.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                }
                            }
                        }
                        else if (snapshot1.getKey().equals("Meeting Evening"))
                        {
                            for (DataSnapshot snapshot2 : snapshot1.getChildren())
                            {
                                if (listOfAllActiveIDs2.contains(snapshot2.getKey()))
                                {
                                    listOfMeetingEvening.add(snapshot2.getKey() + "-" + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString() + "-" + Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                }
                            }
                        }

                    }
                }
                // Same hand-off to the merge step as in fetchApprovedCPRequests, reached whether
                // or not the CNS Special node existed.
                setListOfReportedMorning();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error)
            {
                showIndefiniteSnackBarForDatabaseError("Something went wrong. Please try again.");
            }
        });
    }

    /**
     * Binds one category list to the list view and rewires the search box to filter it. The
     * adapter is built over listType itself, so the rows are the field's own entries. Filtering
     * builds a separate list, so the field's contents are not changed.
     */
    public void setListViewForApprovedCPRequests(ArrayList<String> listType)
    {
        // Clears the old adapter before the new one for the chosen list is set.
        listViewOfApprovedCPRequest.setAdapter(null);
        ArrayAdapter approvedCPRequestsArrayAdapter;
        approvedCPRequestsArrayAdapter = new ArrayAdapter<>(mContext, R.layout.multiline_textview_for_listview, R.id.tv_result, listType);
        listViewOfApprovedCPRequest.setAdapter(approvedCPRequestsArrayAdapter);
        listViewOfApprovedCPRequest.setTextFilterEnabled(true);
        // Removes the watcher of the previously opened list so that only the list now shown reacts
        // to typing.
        if (searchInListViewWatcher != null)
        {
            et_searchInListView.removeTextChangedListener(searchInListViewWatcher);
        }
        searchInListViewWatcher = new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            // Keeps each entry that contains the search text as a case-insensitive substring
            // anywhere in the whole entry, so a search can match the ID, the name or the role
            // type; for example, typing spo keeps an entry ending in -SPO. A new adapter is set on
            // every keystroke.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                ArrayList filterList;
                filterList = new ArrayList();
                ArrayAdapter arrayAdapter;
                for (int i = 0; i < listType.size(); i++)
                {
                    // Reads the box on each pass instead of using s. The box holds the same text
                    // as s at this point.
                    String s1 = et_searchInListView.getText().toString().toLowerCase();
                    if (listType.get(i).toLowerCase().contains(s1))
                    {
                        filterList.add(listType.get(i));
                    }
                }
                arrayAdapter = new ArrayAdapter(mContext, R.layout.multiline_textview_for_listview, R.id.tv_result, filterList);
                listViewOfApprovedCPRequest.setAdapter(arrayAdapter);
            }

            // When the box is cleared, the full list is bound again. onTextChanged has already
            // bound every entry, because every entry contains the empty string, so both bindings
            // show the same rows.
            @Override
            public void afterTextChanged(Editable editable)
            {
                if (editable.toString().isEmpty())
                {
                    ArrayAdapter approvedCPRequestsArrayAdapter1;

                    approvedCPRequestsArrayAdapter1 = new ArrayAdapter<>(mContext, R.layout.multiline_textview_for_listview, R.id.tv_result, listType);

                    listViewOfApprovedCPRequest.setAdapter(approvedCPRequestsArrayAdapter1);
                    listViewOfApprovedCPRequest.setTextFilterEnabled(true);
                }
            }
        };
        et_searchInListView.addTextChangedListener(searchInListViewWatcher);
    }

    /**
     * Appends the seven morning categories in a fixed order: field CP, then short, sick and casual
     * leave, admin day, travelling and meeting. The order matters because deduplication keeps the
     * first entry for each ID. It appends to the existing list, relying on onActivityCreated
     * having emptied it.
     */
    public void setListOfReportedMorning()
    {
        listOfReportedMorning.addAll(listOfFieldCPMorning);
        listOfReportedMorning.addAll(listOfShortLeaveMorning);
        listOfReportedMorning.addAll(listOfSickLeaveMorning);
        listOfReportedMorning.addAll(listOfCasualLeaveMorning);
        listOfReportedMorning.addAll(listOfAdminDayMorning);
        listOfReportedMorning.addAll(listOfTravellingMorning);
        listOfReportedMorning.addAll(listOfMeetingMorning);
        removeDuplicatesMorning(listOfReportedMorning);
    }

    /**
     * The same merge for the evening. It is called from the end of removeDuplicatesMorning, so all
     * morning counts are written before any evening count.
     */
    public void setListOfReportedEvening()
    {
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
     * The parameter is the listOfReportedMorning field itself, so clearing and refilling it below
     * changes the field. The method keeps the first entry for each ID, builds the unreported list
     * and writes every morning count.
     */
    public void removeDuplicatesMorning(ArrayList<String> listOfReportedMorning)
    {
        ArrayList duplicatedMorningIDs = new ArrayList();
        ArrayList duplicatedListMorning = new ArrayList();
        // The ID is the text before the first dash. Example: A1-X-SPO from field CP, B2-Y-SPO from
        // sick leave and A1-X-SPO from travelling become A1-X-SPO and B2-Y-SPO, so A1 counts once,
        // as field CP. Every entry must contain a dash: indexOf returns -1 otherwise and substring
        // throws.
        for (int i = 0; i < listOfReportedMorning.size(); i++) {
            String s = listOfReportedMorning.get(i).toString().substring(0, listOfReportedMorning.get(i).toString().indexOf("-"));
            if (duplicatedMorningIDs.contains(s)) {
                continue;
            } else {
                duplicatedMorningIDs.add(s);
                duplicatedListMorning.add(listOfReportedMorning.get(i));
            }
        }
        // Clears and refills in place instead of assigning a new list, because the parameter
        // refers to the field that the count views and click listeners read.
        listOfReportedMorning.clear();
        listOfReportedMorning.addAll(duplicatedListMorning);

        //UnReported Morning
        for (int j = 0; j < listOfAllActiveIDs.size(); j++) {
            // An active member whose ID is not among the reported IDs is unreported. Example:
            // active A1, B2 and C3 with reported A1 and B2 give one unreported entry, C3 with its
            // name, and a count of 1.
            String s1 = listOfAllActiveIDs.get(j).substring(0, listOfAllActiveIDs.get(j).trim().indexOf("-"));
            if (duplicatedMorningIDs.contains(s1))
            {
                continue;
            } else {
                listOfUnReportedMorning.add(listOfAllActiveIDs.get(j));
            }
        }
        // This total is overwritten later by the morning vacant check, which subtracts the vacant
        // entries.
        tv_totalReportedMorning.setText("" + listOfReportedMorning.size());

        tv_totalUnReportedMorning.setText("" + listOfUnReportedMorning.size());

        // tv_MorningPresent is the field CP total view, so this replaces any per-team count
        // written earlier with the size of the whole field CP list. Attendance callbacks that
        // arrive after this line write their own team's count again.
        tv_MorningPresent.setText("" + listOfFieldCPMorning.size());
        tv_totalTravellingMorning.setText("" + listOfTravellingMorning.size());
        tv_totalShortLeaveMorning.setText("" + listOfShortLeaveMorning.size());
        tv_totalSickLeaveMorning.setText("" + listOfSickLeaveMorning.size());
        tv_totalCasualLeaveMorning.setText("" + listOfCasualLeaveMorning.size());
        tv_totalAdminDayMorning.setText("" + listOfAdminDayMorning.size());
        tv_totalMeetingMorning.setText("" + listOfMeetingMorning.size());
        // Starts the evening merge only after all morning counts are written.
        setListOfReportedEvening();
    }

    /**
     * The evening counterpart of removeDuplicatesMorning, with the same first-entry-per-ID rule
     * and the same need for a dash in every entry. At the end it hides the progress bar and starts
     * the morning vacant check, which in turn leads to the evening one.
     */
    public void removeDuplicatesEvening(ArrayList<String> listOfReportedEvening) {
        //Updating evening values
        ArrayList duplicatedEveningIDs = new ArrayList();
        ArrayList duplicatedListEvening = new ArrayList();
        for (int i = 0; i < listOfReportedEvening.size(); i++) {
            String s = listOfReportedEvening.get(i).toString().substring(0, listOfReportedEvening.get(i).toString().indexOf("-"));
            if (duplicatedEveningIDs.contains(s)) {
                continue;
            } else {
                duplicatedEveningIDs.add(s);
                duplicatedListEvening.add(listOfReportedEvening.get(i));
            }
        }

        listOfReportedEvening.clear();
        listOfReportedEvening.addAll(duplicatedListEvening);

        //UnReported Evening
        for (int j = 0; j < listOfAllActiveIDs.size(); j++) {
            // Builds the evening unreported list from the same active member entries, against the
            // IDs kept by the evening deduplication.
            String s1 = listOfAllActiveIDs.get(j).substring(0, listOfAllActiveIDs.get(j).trim().indexOf("-"));
            if (duplicatedEveningIDs.contains(s1)) {
                continue;
            } else {
                listOfUnReportedEvening.add(listOfAllActiveIDs.get(j));
            }
        }

        tv_totalReportedEvening.setText("" + listOfReportedEvening.size());

        tv_totalUnReportedEvening.setText("" + listOfUnReportedEvening.size());

        // As in the morning step, this writes the whole evening field CP list size over any
        // per-team count already shown.
        tv_EveningPresent.setText("" + listOfFieldCPEvening.size());
        tv_totalTravellingEvening.setText("" + listOfTravellingEvening.size());
        tv_totalShortLeaveEvening.setText("" + listOfShortLeaveEvening.size());
        tv_totalSickLeaveEvening.setText("" + listOfSickLeaveEvening.size());
        tv_totalCasualLeaveEvening.setText("" + listOfCasualLeaveEvening.size());
        tv_totalAdminDayEvening.setText("" + listOfAdminDayEvening.size());
        tv_totalMeetingEvening.setText("" + listOfMeetingEvening.size());

        // The bar goes away before the unapproved leave read, which starts two calls later and
        // fills its counts whenever it returns.
        progressBar.setVisibility(View.GONE);
        findThoseWhoAreNotActiveIDsAndPresentInReportedCountMorning(this.listOfReportedMorning);
    }

    /**
     * Collects the reported morning entries whose ID is not in listOfAllActiveIDs2 and shows them
     * as vacant. Approved-request entries passed that filter when they were read, so only field CP
     * entries, whose ID comes from the attendance record's own roleID, can land here.
     */
    public void findThoseWhoAreNotActiveIDsAndPresentInReportedCountMorning(ArrayList<String> listOfReportedMorning)
    {
        Log.d("CID","Morning");
        //These IDs are reported but inactive status
        ArrayList<String> tempList = new ArrayList<>();
        for (String s : listOfReportedMorning)
        {
            String id = s.substring(0,s.indexOf("-"));
            if (!listOfAllActiveIDs2.contains(id))
            {
                tempList.add(s);
            }
        }
        // Appends to a list emptied at the start of the load, so each load fills it once.
        thoseIDsWhoAreInactiveButPresentInReportedCountMorning.addAll(tempList);

        if (thoseIDsWhoAreInactiveButPresentInReportedCountMorning.size()>0)
        {
            for (int i=0;i<thoseIDsWhoAreInactiveButPresentInReportedCountMorning.size();i++)
            {
                Log.d("CID",thoseIDsWhoAreInactiveButPresentInReportedCountMorning.get(i));
            }
        }
        // Example: 12 deduplicated reported entries of which 2 are vacant show 10 reported and 2
        // vacant.
        tv_totalReportedMorning.setText("" + (this.listOfReportedMorning.size()-thoseIDsWhoAreInactiveButPresentInReportedCountMorning.size()));
        tv_vacantReportedMorning.setText("" +thoseIDsWhoAreInactiveButPresentInReportedCountMorning.size());
        findThoseWhoAreNotActiveIDsAndPresentInReportedCountEvening(listOfReportedEvening);
    }

    /**
     * The same check for the evening. It then writes the team total and starts the two final
     * steps.
     */
    public void findThoseWhoAreNotActiveIDsAndPresentInReportedCountEvening(ArrayList<String> listOfReportedEvening)
    {
        Log.d("CID","Evening");
        //These IDs are reported but inactive status
        ArrayList<String> tempList = new ArrayList<>();
        for (String s : listOfReportedEvening)
        {
            String id = s.substring(0,s.indexOf("-"));
            if (!listOfAllActiveIDs2.contains(id))
            {
                tempList.add(s);
            }
        }
        thoseIDsWhoAreInactiveButPresentInReportedCountEvening.addAll(tempList);

        if (thoseIDsWhoAreInactiveButPresentInReportedCountEvening.size()>0)
        {
            for (int i=0;i<thoseIDsWhoAreInactiveButPresentInReportedCountEvening.size();i++)
            {
                Log.d("CID",thoseIDsWhoAreInactiveButPresentInReportedCountEvening.get(i));
            }
        }
        // The team total is the number of IDs read from the group lists, duplicates included.
        tv_teamTotalEmployees.setText("" + listOfAllActiveIDs2.size());
        tv_totalReportedEvening.setText("" + (this.listOfReportedEvening.size()-thoseIDsWhoAreInactiveButPresentInReportedCountEvening.size()));
        tv_vacantReportedEvening.setText("" +thoseIDsWhoAreInactiveButPresentInReportedCountEvening.size());
        // Starts the unapproved leave read, then computes the travelling CP lists at once from
        // data already held, without waiting for that read.
        fetchUnapprovedLeavesOfMyTeamFromUnapprovedLeaveRequests();
        findPeopleWhoMarkedTravellingMorningAndMarkedEveningCP();
    }

    /**
     * All three group reads use the signed-in user's own role path. Members of every level must
     * therefore be listed directly under that user's node. If the DFM node does not exist, the
     * chain goes on to the AFM read. A cancelled read ends the chain and offers a retry.
     */
    public void getDFMsUnderMe()
    {
        FirebaseDatabase.getInstance().getReference().child("Roles").child(MainDashboardActivity.roleType).child(MainDashboardActivity.roleID).child("DFM").addListenerForSingleValueEvent(new ValueEventListener()
        {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot)
            {
                if (snapshot.exists())
                {
                    for (DataSnapshot snapshot1 : snapshot.getChildren())
                    {
                        // Each child key is a member ID and its value is the name. The ID goes
                        // into both member lists in the same step, so their orders match. The name
                        // must be non-null here, and it is passed on to the attendance read as
                        // well.
                        listOfAllActiveIDs.add(snapshot1.getKey() + "-" + Objects.requireNonNull(snapshot1.getValue()).toString());
                        listOfAllActiveIDs2.add(snapshot1.getKey());
                        // Starts this member's attendance read for the selected date. The chain
                        // goes on without waiting, so field CP entries can arrive before, during
                        // or after the merge step.
                        fetchMyTeamAttendancesForAParticularDataFromTheirOwnNodes("DFM", snapshot1.getKey(), snapshot1.getValue().toString(), AllCPDatesForManagementAdapter.date);
                    }
                }
                getAFMsUnderMe();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error)
            {
                showIndefiniteSnackBarForDatabaseError("Something went wrong. Please try again.");
            }
        });
    }

    /**
     * Second group read for a ZSM user and the first for a DFM user. It fills both member lists
     * the same way, with role type AFM for the attendance reads.
     */
    public void getAFMsUnderMe()
    {
        FirebaseDatabase.getInstance().getReference().child("Roles").child(MainDashboardActivity.roleType).child(MainDashboardActivity.roleID).child("AFM").addListenerForSingleValueEvent(new ValueEventListener()
        {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot)
            {
                if (snapshot.exists())
                {
                    for (DataSnapshot snapshot1 : snapshot.getChildren())
                    {
                        listOfAllActiveIDs.add(snapshot1.getKey() + "-" + Objects.requireNonNull(snapshot1.getValue()).toString());
                        listOfAllActiveIDs2.add(snapshot1.getKey());
                        fetchMyTeamAttendancesForAParticularDataFromTheirOwnNodes("AFM", snapshot1.getKey(), snapshot1.getValue().toString(), AllCPDatesForManagementAdapter.date);
                    }
                }
                // Reached whether or not the AFM node exists, so SPOs and approved requests are
                // still read.
                getSPOsUnderMe();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error)
            {
                showIndefiniteSnackBarForDatabaseError("Something went wrong. Please try again.");
            }
        });
    }

    /**
     * Last group read, and the only one for an AFM user. After it, the approved-request reads
     * start.
     */
    public void getSPOsUnderMe()
    {
        FirebaseDatabase.getInstance().getReference().child("Roles").child(MainDashboardActivity.roleType).child(MainDashboardActivity.roleID).child("SPO").addListenerForSingleValueEvent(new ValueEventListener()
        {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot)
            {
                if (snapshot.exists())
                {
                    for (DataSnapshot snapshot1 : snapshot.getChildren())
                    {
                        listOfAllActiveIDs.add(snapshot1.getKey() + "-" + Objects.requireNonNull(snapshot1.getValue()).toString());
                        listOfAllActiveIDs2.add(snapshot1.getKey());
                        Log.d("Logitech", "SPO ID: " + snapshot1.getKey());
                        fetchMyTeamAttendancesForAParticularDataFromTheirOwnNodes("SPO", snapshot1.getKey(), snapshot1.getValue().toString(), AllCPDatesForManagementAdapter.date);
                    }
                }
                // A team whose name contains Main, Focus or Special reads all three CNS subtrees
                // in turn (Focus, then Main, then Special) into the same lists. Other teams read
                // only the subtree named after their own team. This runs whether or not the SPO
                // node exists.
                if (MainDashboardActivity.roleTeam.contains("Main") || MainDashboardActivity.roleTeam.contains("Focus") || MainDashboardActivity.roleTeam.contains("Special"))
                {
                    fetchApprovedCPRequestsForCNSFocus();
                }
                else
                {
                    fetchApprovedCPRequests();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error)
            {
                showIndefiniteSnackBarForDatabaseError("Something went wrong. Please try again.");
            }
        });
    }

    /**
     * Reads Roles/{roleType}/{roleID}/All Attendances/{date} for one member and adds to the shared
     * present counts and field CP lists. Several of these reads run at once, one per member, and
     * every callback updates the same lists. Firebase delivers the callbacks on the main thread,
     * so they do not run in parallel with each other or with the chain's callbacks.
     */
    public void fetchMyTeamAttendancesForAParticularDataFromTheirOwnNodes (String roleType,String roleID,String roleName,String date)
    {
        FirebaseDatabase.getInstance().getReference().child("Roles").child(roleType).child(roleID).child("All Attendances").child(date).addListenerForSingleValueEvent(new ValueEventListener()
        {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot)
            {
                if (snapshot.exists())
                {
                    Log.d("Logitech", roleType +" - Marked");
                    for (DataSnapshot snapshot1 : snapshot.getChildren())
                    {
                        // Each child is one attendance record, mapped onto
                        // AttendancePunchingDetails. A record whose session is neither Morning nor
                        // Evening is skipped, and a record without a session value throws
                        // NullPointerException at the equals call.
                        AttendancePunchingDetails attendancePunchingDetails = snapshot1.getValue(AttendancePunchingDetails.class);
                        if (attendancePunchingDetails.getSession().equals("Morning"))
                        {
                            // Deduplicates by the record's own roleID, not by the node's ID.
                            // Example: two Morning records for A1 add one field CP entry and raise
                            // A1's team count by one.
                            if (!morningIDs.contains(attendancePunchingDetails.getRoleID()))
                            {
                                morningIDs.add(attendancePunchingDetails.getRoleID());
                                //calculate the present count team-wise

                                if (teamsAndMorningPresent.containsKey(attendancePunchingDetails.getRoleTeam()))
                                {
                                    // The value shown is the count for this record's team only.
                                    // Example: a second Morning record from team T raises T from 1
                                    // to 2 and shows 2, even if members of other teams are present
                                    // too.
                                    int morningPresentPreviousCount = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                    morningPresentPreviousCount = morningPresentPreviousCount + 1;
                                    teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(),morningPresentPreviousCount);
                                    morningPresentPreviousCount = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                    tv_MorningPresent.setText("" + morningPresentPreviousCount);
                                }
                                else
                                {
                                    Log.d("kevin","else morning");
                                    teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(), 1);
                                    int morningPresentPreviousCount = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                    Log.d("kevin", "" + morningPresentPreviousCount);
                                    tv_MorningPresent.setText("" + morningPresentPreviousCount);
                                }



                                // Morning entries use the ID-name-roleType form of the approved
                                // requests, so the deduplication and vacant steps can cut them at
                                // the first dash.
                                listOfFieldCPMorning.add(attendancePunchingDetails.getRoleID() + "-" + attendancePunchingDetails.getRoleName() + "-" + attendancePunchingDetails.getRoleType());
                            }
                        }
                        else if (attendancePunchingDetails.getSession().equals("Evening"))
                        {
                            if (!eveningIDs.contains(attendancePunchingDetails.getRoleID()))
                            {
                                eveningIDs.add(attendancePunchingDetails.getRoleID());
                                //calculate the present count team-wise

                                if (teamsAndEveningPresent.containsKey(attendancePunchingDetails.getRoleTeam()))
                                {
                                    int eveningPresentPreviousCount = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                    eveningPresentPreviousCount = eveningPresentPreviousCount + 1;
                                    teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(),eveningPresentPreviousCount);
                                    eveningPresentPreviousCount = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                    tv_EveningPresent.setText("" + eveningPresentPreviousCount);
                                }
                                else
                                {
                                    teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(), 1);
                                    int eveningPresentPreviousCount = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                    Log.d("kevin", "" + eveningPresentPreviousCount);
                                    tv_EveningPresent.setText("" + eveningPresentPreviousCount);
                                }

                                // Evening entries leave out the role type, so these rows read
                                // ID-name. They still begin with the ID and a dash, which the
                                // evening deduplication needs.
                                listOfFieldCPEvening.add(attendancePunchingDetails.getRoleID() + "-" + attendancePunchingDetails.getRoleName());
                            }
                        }
                    }
                }
                else
                {
                    Log.d("Logitech", roleType + " - not marked list");

                }
            }

            // A cancelled attendance read adds nothing for that member, shows nothing and does not
            // stop the load.
            @Override
            public void onCancelled(@NonNull DatabaseError error)
            {

            }
        });
    }

    /**
     * Reads Unapproved Leave Requests/{date} two levels down to records keyed by member ID, and
     * keeps only records of listed members. A type containing Morning goes to the morning list,
     * and otherwise a type containing Evening goes to the evening list. A type containing both
     * counts as Morning, and one containing neither is dropped.
     */
    public void fetchUnapprovedLeavesOfMyTeamFromUnapprovedLeaveRequests()
    {
        FirebaseDatabase
                .getInstance()
                .getReference()
                .child("Unapproved Leave Requests")
                .child(AllCPDatesForManagementAdapter.date)
                .addListenerForSingleValueEvent(new ValueEventListener()
                {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot)
                    {
                        if (snapshot.exists())
                        {
                            for (DataSnapshot idTeamDataSnapshots: snapshot.getChildren())
                            {
                                for (DataSnapshot POJOSnapshot: idTeamDataSnapshots.getChildren())
                                {
                                    // The grandchild key is matched against the member IDs before
                                    // the record is mapped, so records of other teams are never
                                    // mapped.
                                    if (listOfAllActiveIDs2.contains(POJOSnapshot.getKey()))
                                    {
                                        ApprovalInformationToRelevantManager approvalInformationToRelevantManager = POJOSnapshot.getValue(ApprovalInformationToRelevantManager.class);
                                        if (approvalInformationToRelevantManager.getType().contains("Morning")) //Morning
                                        {
                                            listOfUnapprovedLeavesMorning.add(approvalInformationToRelevantManager.getId()+"-"+approvalInformationToRelevantManager.getName()+"-\n"+approvalInformationToRelevantManager.getType());
                                        }
                                        else if (approvalInformationToRelevantManager.getType().contains("Evening")) //Evening
                                        {
                                            listOfUnapprovedLeavesEvening.add(approvalInformationToRelevantManager.getId()+"-"+approvalInformationToRelevantManager.getName()+"-\n"+approvalInformationToRelevantManager.getType());
                                        }
                                    }
                                }

                            }
                            // The counts are written only when the date node exists. Without the
                            // node, both count views keep their current text.
                            tv_totalUnApprovedLeavesMorning.setText(""+ listOfUnapprovedLeavesMorning.size());
                            tv_totalUnApprovedLeavesEvening.setText(""+ listOfUnapprovedLeavesEvening.size());
                        }
                    }

                    // A cancelled read leaves both unapproved counts unchanged and shows no
                    // message.
                    @Override
                    public void onCancelled(@NonNull DatabaseError error)
                    {

                    }
                });
    }

    /**
     * Splits the travelling morning entries by whether the same ID is in eveningIDs. eveningIDs
     * holds only the attendance callbacks that have arrived by this point, so a later Evening
     * record does not move anyone into the marked list.
     */
    public void findPeopleWhoMarkedTravellingMorningAndMarkedEveningCP()
    {
        //listOfTravellingCPMarked
        for (int i=0;i<listOfTravellingMorningIDs.size();i++)
        {
            // Works by index, because ID i belongs to travelling entry i. Example: IDs A1 and B2,
            // with only A1 in eveningIDs, give a marked list holding A1's entry.
            if (eveningIDs.contains(listOfTravellingMorningIDs.get(i)))
            {
                listOfTravellingCPMarked.add(listOfTravellingMorning.get(i));
            }
        }
        // The marked count is shown inside the label text, for example Travelling CP Marked 1.
        jt_travellingCP.setText("Travelling CP Marked "+listOfTravellingCPMarked.size());
        //listOfTravellingCPUnmarked
        for (int j=0;j<listOfTravellingMorning.size();j++)
        {
            // Compares whole entry strings, so an entry equal to any marked entry is left out. Two
            // identical copies for one ID, from two subtrees, are both copied into the marked list
            // when that ID is in eveningIDs.
            if (!listOfTravellingCPMarked.contains(listOfTravellingMorning.get(j)))
            {
                listOfTravellingCPUnmarked.add(listOfTravellingMorning.get(j));
            }
        }
        // The unmarked count equals the travelling morning size minus the entries whose text
        // matches a marked entry; for example, 3 travellers with 1 marked show Travelling CP
        // Unmarked 2.
        jt_travellingCPUnmarked.setText("Travelling CP Unmarked "+listOfTravellingCPUnmarked.size());
    }
}
