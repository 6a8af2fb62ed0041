/*
 * Builds a one-day attendance summary for the signed-in manager's team, showing morning and
 * evening counts that can each be tapped to list the people behind them. Once the view exists, a
 * chain of single-value Firebase reads walks the role levels below the user (DFM, then AFM, then
 * SPO children under the user's own Roles record) and starts one attendance read per member. The
 * chain then reads the approved requests for the team and date. The last of those callbacks hands
 * off to setListOfReportedMorning, which runs the reported, unreported, vacant, unapproved-leave
 * and travelling steps in a fixed order over shared list fields. onActivityCreated empties those
 * fields first, so each load starts from nothing.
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
 * Every count list lives in a field so that the chained Firebase callbacks can fill it and the
 * label click handlers can read it later. Several lifecycle methods cast mContext to
 * MainDashboardActivity, so this fragment only works inside that activity. Firebase Realtime
 * Database delivers callbacks on the main thread, which is why the callbacks below write to views
 * directly.
 */
public class SegmentedSummaryForAllManagersFragment extends Fragment {

    View view;
    TextView tv_teamTotalEmployees;
    TextView tv_MorningPresent;
    TextView tv_MorningCPPercentage;
    TextView tv_EveningPresent;
    TextView tv_EveningCPPercentage;
    TextView tv_noOfLeaves;
    TextView tv_noOfMeetings;
    TextView tv_justDayText;
    TextView tv_justDateText;
    EditText et_searchInListView;
    Context mContext;
    View snackBarView;
    Snackbar snackbar;
    ScrollView summaryView;
    ConstraintLayout parentViewOfListViewOfApprovedCPRequests;
    ConstraintLayout cl_morningAndEveningLayoutDesign;
    ListView listViewOfApprovedCPRequest;
    TextView tv_requestType;
    ProgressBar progressBar;
    TextView tv_totalReportedMorning,
            tv_totalUnReportedMorning,
            tv_totalTravellingMorning,
            tv_totalShortLeaveMorning,
            tv_totalSickLeaveMorning,tv_totalCasualLeaveMorning,
            tv_totalAdminDayMorning,tv_totalMeetingMorning,
            tv_totalReportedEvening,
            tv_totalUnReportedEvening,
            tv_totalShortLeaveEvening,
            tv_totalSickLeaveEvening,tv_totalCasualLeaveEvening,
            tv_totalAdminDayEvening,tv_totalMeetingEvening;
    TextView tv_vacantReportedMorning,tv_vacantReportedEvening;
    TextView jt_reportedMorning,///j stands for just text view
            jt_unReportedMorning,
            jt_travellingMorning,
            jt_shortLeaveMorning,
            jt_sickLeaveMorning,jt_casualLeaveMorning,
            jt_adminDayMorning,jt_meetingMorning,
            jt_reportedEvening,
            jt_unReportedEvening,
            jt_travellingEvening,jt_travellingEveningUnmarked,
            jt_shortLeaveEvening,
            jt_sickLeaveEvening,jt_casualLeaveEvening,
            jt_adminDayEvening,jt_meetingEvening,jt_fieldCPMorning,jt_fieldCPEvening,jt_vacantReportedEvening,jt_vacantReportedMorning;
    TextView  jt_travellingCP,jt_travellingCPUnmarked,
            jt_unApprovedLeavesMorning,tv_totalUnApprovedLeavesMorning,jt_unApprovedLeavesEvening,tv_totalUnApprovedLeavesEvening;


    HashMap<String,String> DFMIDsAndNames=new HashMap<>();
    ArrayList<String> DFMIDsAndNamesList =new ArrayList<>();

    HashMap<String,String> AFMIDsAndNames=new HashMap<>();
    ArrayList<String> AFMIDsAndNamesList =new ArrayList<>();

    HashMap<String,String> SPOIDsAndNames=new HashMap<>();
    ArrayList<String> SPOIDsAndNamesList =new ArrayList<>();

    /**
     * Reported entries whose ID, the text before the first '-', is not one of the bare keys in
     * listOfAllActiveIDs2. The two find methods fill these lists, and their sizes are subtracted
     * from the reported totals that are shown.
     */
    ArrayList<String> thoseIDsWhoAreInactiveButPresentInReportedCountMorning =new ArrayList<>();
    ArrayList<String> thoseIDsWhoAreInactiveButPresentInReportedCountEvening=new ArrayList<>();

    /**
     * Bare member keys taken from the Roles reads across all levels. Approved-request and
     * unapproved-leave entries are kept only when their key is in this list, and its size is the
     * team total shown. A key listed under two levels is added twice.
     */
    ArrayList<String> listOfAllActiveIDs2 =new ArrayList<>();
    /**
     * The same members as listOfAllActiveIDs2, stored as "key-value" strings, where the value is
     * the Roles child value. The unreported lists are built from these, and the text before the
     * first '-' is compared with the IDs of the reported entries.
     */
    ArrayList<String> listOfAllActiveIDs =new ArrayList<>();

    /**
     * Each morning category list holds display strings that begin with the member ID followed by
     * '-'. The dedupe and vacant steps cut each entry at its first '-', so every entry must
     * contain one. Without it, substring is called with -1 and throws.
     */
    ArrayList<String> listOfReportedMorning=new ArrayList<>();
    ArrayList<String> listOfUnReportedMorning=new ArrayList<>();
    ArrayList<String> listOfFieldCPMorning=new ArrayList<>();
    ArrayList<String> listOfTravellingMorning=new ArrayList<>();
    ArrayList<String> listOfShortLeaveMorning=new ArrayList<>();
    ArrayList<String> listOfSickLeaveMorning=new ArrayList<>();
    ArrayList<String> listOfCasualLeaveMorning=new ArrayList<>();
    ArrayList<String> listOfAdminDayMorning=new ArrayList<>();
    ArrayList<String> listOfMeetingMorning=new ArrayList<>();

    /**
     * The evening lists follow the same rule as the morning lists. Field CP evening entries leave
     * out the role type, but a '-' still follows the ID.
     */
    ArrayList<String> listOfReportedEvening=new ArrayList<>();
    ArrayList<String> listOfUnReportedEvening=new ArrayList<>();
    ArrayList<String> listOfFieldCPEvening=new ArrayList<>();
    ArrayList<String> listOfTravellingEvening=new ArrayList<>();
    ArrayList<String> listOfShortLeaveEvening=new ArrayList<>();
    ArrayList<String> listOfSickLeaveEvening=new ArrayList<>();
    ArrayList<String> listOfCasualLeaveEvening=new ArrayList<>();
    ArrayList<String> listOfAdminDayEvening=new ArrayList<>();
    ArrayList<String> listOfMeetingEvening=new ArrayList<>();

    /**
     * Unapproved leave entries, split by session according to the request type. They are filled
     * only by fetchUnapprovedLeavesOfMyTeamFromUnapprovedLeaveRequests, which runs near the end of
     * the chain.
     */
    ArrayList<String> listOfUnapprovedLeavesMorning =new ArrayList<>();
    ArrayList<String> listOfUnapprovedLeavesEvening =new ArrayList<>();
    ArrayList<String> listOfTravellingMorningIDs=new ArrayList<>();//getting travelling morning IDs which will get checked for their evening location marking.
    ArrayList<String> listOfTravellingCPMarked=new ArrayList<>();//Travelling CP- Marked (travelling morning entries whose IDs also marked evening CP)
    ArrayList<String> listOfTravellingCPUnmarked=new ArrayList<>();//Travelling CP- Unmarked (above marked set is minused)

    /**
     * roleIDs already counted for a morning or an evening attendance record. A second record for
     * the same ID in the same session is ignored, and this holds across the reads of all members
     * because every attendance callback shares these lists. eveningIDs is also the evening-marked
     * set used in the travelling split.
     */
    ArrayList<String> morningIDs=new ArrayList<>();
    ArrayList<String> eveningIDs=new ArrayList<>();

    /**
     * Map from roleTeam to the number of distinct roleIDs with an attendance record in that
     * session. The attendance callbacks update these maps and write the touched team's count into
     * the present views.
     */
    HashMap<String,Integer> teamsAndMorningPresent=new HashMap<>();
    HashMap<String,Integer> teamsAndEveningPresent=new HashMap<>();

    AttendancePunchingDetails attendancePunchingDetails=new AttendancePunchingDetails();
    /**
     * Only one watcher sits on the search box at a time. setListViewForApprovedCPRequests removes
     * the previous watcher before adding a new one for the list just shown.
     */
    TextWatcher searchWatcher;

    /**
     * Inflates the layout, binds the views, wires the label handlers and fills the date labels. It
     * reads no data; loading starts in onActivityCreated, after this view and its fields exist,
     * because every callback writes into these views. mContext must already be set by onAttach,
     * since the toolbar cast below uses it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is not attached to container here; the fragment manager attaches the returned
        // view itself.
        view=inflater.inflate(R.layout.new_cp_summary_for_all_managers_in_segments,container,false);

        tv_teamTotalEmployees =view.findViewById(R.id.tv_TotalEmployees);
        cl_morningAndEveningLayoutDesign=view.findViewById(R.id.morningAndEveningLayoutDesign);
        tv_justDayText =view.findViewById(R.id.tv_justDayText);tv_justDateText =view.findViewById(R.id.tv_justDateText);
        tv_vacantReportedMorning =view.findViewById(R.id.tv_totalVacantReportedMorning);
        jt_vacantReportedMorning =view.findViewById(R.id.tv_justTextVacantReportedMorning);
        tv_vacantReportedEvening =view.findViewById(R.id.tv_totalVacantReportedEvening);
        jt_vacantReportedEvening =view.findViewById(R.id.tv_justTextVacantReportedEvening);

        // The search box, the list title and the list view belong to the list panel that the label
        // handlers show in place of the two summary panels.
        et_searchInListView=view.findViewById(R.id.et_searchInListView);
        summaryView=view.findViewById(R.id.summaryView);
        parentViewOfListViewOfApprovedCPRequests =view.findViewById(R.id.parentViewOfListViewOfApprovedCPRequests);
        listViewOfApprovedCPRequest= view.findViewById(R.id.listViewOfApprovedCPRequests);
        tv_requestType=view.findViewById(R.id.tv_approvedCPRequestType);

        /*--------------->
         * Text View Ids
         ---------------->*/
        tv_teamTotalEmployees =view.findViewById(R.id.tv_totalActiveEmployees);

        tv_MorningPresent=view.findViewById(R.id.tv_MorningPresent);
        tv_MorningPresent=view.findViewById(R.id.tv_totalFieldCPMorning);
        tv_MorningCPPercentage=view.findViewById(R.id.tv_MorningCPPercentage);

        tv_EveningPresent=view.findViewById(R.id.tv_EveningPresent);
        tv_EveningPresent=view.findViewById(R.id.tv_totalFieldCPEvening);
        tv_EveningCPPercentage=view.findViewById(R.id.tv_EveningCPPercentage);

        tv_noOfMeetings=view.findViewById(R.id.tv_noOfMeetings);
        tv_noOfLeaves=view.findViewById(R.id.tv_noOfLeaves);

        // Snackbars attach to the activity's content view instead of this fragment's view, so the
        // Retry action stays reachable even while the list panel is shown.
        snackBarView=requireActivity().findViewById(android.R.id.content);

        // Below, the toolbar title shows the static AllCPDatesForManagementAdapter.date, which
        // every read in this fragment also uses as a path segment. The title style set here is put
        // back by onDestroyView.
        progressBar=view.findViewById(R.id.progressBar);

        //Toolbar title
        ((MainDashboardActivity)mContext).toolbar.setTitle("Summary For "+ AllCPDatesForManagementAdapter.date);
        ((MainDashboardActivity)mContext).toolbar.setTitleTextAppearance(mContext,R.style.Toolbar_TitleTextNormal);

        // The jt_ views are the tappable labels and the tv_total views hold the numbers. The count
        // methods fill the numbers only after the whole read chain has reached them, so until then
        // they show their layout text.
        jt_reportedMorning=view.findViewById(R.id.tv_justTextReportedMorning); //Reported
        jt_unReportedMorning=view.findViewById(R.id.tv_justTextUnReportedMorning); //Un-Reported
        jt_fieldCPMorning=view.findViewById(R.id.tv_justTextFieldCPMorning); //Field CP Morning Marked
        tv_totalTravellingMorning=view.findViewById(R.id.tv_totalTravellingMorning); //Traveling
        tv_totalShortLeaveMorning=view.findViewById(R.id.tv_totalShortLeaveMorning); //Short Leave
        tv_totalSickLeaveMorning=view.findViewById(R.id.tv_totalSickLeaveMorning); //Sick Leave
        tv_totalCasualLeaveMorning=view.findViewById(R.id.tv_totalCasualLeaveMorning); //Casual Leave
        tv_totalAdminDayMorning=view.findViewById(R.id.tv_totalAdminDayMorning); //Admin Day
        tv_totalMeetingMorning=view.findViewById(R.id.tv_totalMeetingMorning); //Meeting
        tv_totalReportedMorning=view.findViewById(R.id.tv_totalReportedMorning); //tv_Totalreported
        tv_totalUnReportedMorning=view.findViewById(R.id.tv_totalUnReportedMorning); //tv_Total Un-Reported

        jt_reportedEvening=view.findViewById(R.id.tv_justTextReportedEvening); //Reported
        jt_unReportedEvening=view.findViewById(R.id.tv_justTextUnReportedEvening); //Un-Reported
        jt_fieldCPEvening=view.findViewById(R.id.tv_justTextFieldCPEvening); //Field CP Evening Marked
        // This label lists the travelling-morning entries that have no evening attendance record;
        // its handler is set further down with the other evening handlers.
        jt_travellingEveningUnmarked=view.findViewById(R.id.tv_justTextTravellingEveningUnmarked);
        tv_totalShortLeaveEvening=view.findViewById(R.id.tv_totalShortLeaveEvening); //Short Leave
        tv_totalSickLeaveEvening=view.findViewById(R.id.tv_totalSickLeaveEvening); //Sick Leave
        tv_totalCasualLeaveEvening=view.findViewById(R.id.tv_totalCasualLeaveEvening); //Casual Leave
        tv_totalAdminDayEvening=view.findViewById(R.id.tv_totalAdminDayEvening); //Admin Day
        tv_totalMeetingEvening=view.findViewById(R.id.tv_totalMeetingEvening); //Meeting
        tv_totalReportedEvening=view.findViewById(R.id.tv_totalReportedEvening); //tv_Total Reported
        tv_totalUnReportedEvening=view.findViewById(R.id.tv_totalUnReportedEvening); //tv_TotalUn-Reported


        jt_travellingMorning=view.findViewById(R.id.tv_justTextTravellingMorning); //Traveling(J.Text->JustText)
        jt_shortLeaveMorning=view.findViewById(R.id.tv_justTextShortLeaveMorning); //ShortLeave(J.Text->JustText)
        jt_sickLeaveMorning=view.findViewById(R.id.tv_justTextSickLeaveMorning); //SickLeave(J.Text->JustText)
        jt_casualLeaveMorning=view.findViewById(R.id.tv_justTextCasualLeaveMorning); //CasualLeave(J.Text->JustText)
        jt_adminDayMorning=view.findViewById(R.id.tv_justTextAdminDayMorning); //Admin Day(J.Text->JustText)
        jt_meetingMorning=view.findViewById(R.id.tv_justTextMeetingMorning); //Meeting(J.Text->JustText)


        jt_travellingEvening=view.findViewById(R.id.tv_justTextTravellingEvening); //Traveling(J.Text->JustText)
        jt_shortLeaveEvening=view.findViewById(R.id.tv_justTextShortLeaveEvening); //ShortLeave(J.Text->JustText)
        jt_sickLeaveEvening=view.findViewById(R.id.tv_justTextSickLeaveEvening); //SickLeave(J.Text->JustText)
        jt_casualLeaveEvening=view.findViewById(R.id.tv_justTextCasualLeaveEvening); //CasualLeave(J.Text->JustText)
        jt_adminDayEvening=view.findViewById(R.id.tv_justTextAdminDayEvening); //Admin Day(J.Text->JustText)
        jt_meetingEvening=view.findViewById(R.id.tv_justTextMeetingEvening); //Meeting(J.Text->JustText)
        // Unapproved-leave labels and totals take their values from a separate read of Unapproved
        // Leave Requests rather than from the approved-request nodes.
        jt_unApprovedLeavesMorning=view.findViewById(R.id.tv_justTextUnapprovedLeavesMorning);//Unapproved(Leaves)
        tv_totalUnApprovedLeavesMorning=view.findViewById(R.id.tv_totalUnapprovedLeavesMorning);


        jt_unApprovedLeavesEvening=view.findViewById(R.id.tv_justTextUnapprovedLeavesEvening);//Unapproved(Leaves)
        tv_totalUnApprovedLeavesEvening=view.findViewById(R.id.tv_totalUnapprovedLeavesEvening);


        // findPeopleWhoMarkedTravellingMorningAndMarkedEveningCP writes its two counts straight
        // into these two jt_ views.
        jt_travellingCP=view.findViewById(R.id.tv_justTextTravellingCP);
        jt_travellingCPUnmarked=view.findViewById(R.id.tv_justTextTravellingCPUnMarked);


        /*---------------------------------------------------------------->
          Tapping a label shows the list behind its count
         ----------------------------------------------------------------*/
        jt_reportedMorning.setOnClickListener(view -> {

            // Each handler hides both summary panels, shows the list panel, titles it with the
            // list's size at the moment of the tap and binds that list. A list that is still
            // empty, for example before the reads finish or when the day has no such entries, only
            // shows a toast and the summary stays visible.
            if (listOfReportedMorning.size()>0){
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Reported Morning ("+listOfReportedMorning.size()+")");
                setListViewForApprovedCPRequests(listOfReportedMorning);
            }
            else {
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
            }
        });
        jt_travellingMorning.setOnClickListener(view -> {

            if (listOfTravellingMorning.size()>0){
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Travelling Morning ("+listOfTravellingMorning.size()+")");
                setListViewForApprovedCPRequests(listOfTravellingMorning);
            }
            else {
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
            }
        });
        jt_shortLeaveMorning.setOnClickListener(view -> {

            if (listOfShortLeaveMorning.size()>0){
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Short Leave Morning ("+listOfShortLeaveMorning.size()+")");
                setListViewForApprovedCPRequests(listOfShortLeaveMorning);
            }
            else {
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
            }
        });
        jt_sickLeaveMorning.setOnClickListener(view -> {

            if (listOfSickLeaveMorning.size()>0){
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Sick Leave Morning ("+listOfSickLeaveMorning.size()+")");
                setListViewForApprovedCPRequests(listOfSickLeaveMorning);
            }
            else {
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
            }
        });
        jt_casualLeaveMorning.setOnClickListener(view -> {

            if (listOfCasualLeaveMorning.size()>0){
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Casual Leave Morning ("+listOfCasualLeaveMorning.size()+")");
                setListViewForApprovedCPRequests(listOfCasualLeaveMorning);
            }
            else {
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
            }
        });
        jt_adminDayMorning.setOnClickListener(view -> {

            if (listOfAdminDayMorning.size()>0){
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Admin Day Morning ("+listOfAdminDayMorning.size()+")");
                setListViewForApprovedCPRequests(listOfAdminDayMorning);
            }
            else {
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
            }
        });
        jt_meetingMorning.setOnClickListener(view -> {

            if (listOfMeetingMorning.size()>0){
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Meeting Morning ("+listOfMeetingMorning.size()+")");
                setListViewForApprovedCPRequests(listOfMeetingMorning);
            }
            else {
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
            }
        });
        // Field CP entries come from the members' own attendance records, not from approved
        // requests, and each one carries the CP location the system recorded.
        jt_fieldCPMorning.setOnClickListener(view -> {

            if (listOfFieldCPMorning.size()>0){
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Field CP Morning ("+listOfFieldCPMorning.size()+")");
                setListViewForApprovedCPRequests(listOfFieldCPMorning);
            }
            else {
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
            }
        });
        // The unreported list holds "key-value" strings from listOfAllActiveIDs for members with
        // no reported entry in this session, so its rows show the Roles value rather than a role
        // type.
        jt_unReportedMorning.setOnClickListener(view -> {

            if (listOfUnReportedMorning.size()>0){
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("UnReported Morning ("+listOfUnReportedMorning.size()+")");
                setListViewForApprovedCPRequests(listOfUnReportedMorning);
            }
            else {
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
            }
        });
        // Vacant entries are reported entries whose ID is not an active key; see
        // findThoseWhoAreNotActiveIDsAndPresentInReportedCountMorning. Their count is also
        // subtracted from the reported total shown.
        jt_vacantReportedMorning.setOnClickListener(view -> {

            if (thoseIDsWhoAreInactiveButPresentInReportedCountMorning.size()>0){
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Vacant Reported Morning ("+thoseIDsWhoAreInactiveButPresentInReportedCountMorning.size()+")");
                setListViewForApprovedCPRequests(thoseIDsWhoAreInactiveButPresentInReportedCountMorning);
            }
            else {
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
            }
        });

        // Evening
        jt_reportedEvening.setOnClickListener(view -> {

            // The evening handlers repeat the morning pattern over the evening lists, using the
            // same panels, title view and list view.
            if (listOfReportedEvening.size()>0){
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Reported Evening ("+listOfReportedEvening.size()+")");
                setListViewForApprovedCPRequests(listOfReportedEvening);
            }
            else {
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
            }
        });
        jt_travellingEvening.setOnClickListener(view -> {

            if (listOfTravellingEvening.size()>0){
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Travelling Evening ("+listOfTravellingEvening.size()+")");
                setListViewForApprovedCPRequests(listOfTravellingEvening);
            }
            else {
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
            }
        });
        jt_shortLeaveEvening.setOnClickListener(view -> {

            if (listOfShortLeaveEvening.size()>0){
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Short Leave Evening ("+listOfShortLeaveEvening.size()+")");
                setListViewForApprovedCPRequests(listOfShortLeaveEvening);
            }
            else {
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
            }
        });
        jt_sickLeaveEvening.setOnClickListener(view -> {

            if (listOfSickLeaveEvening.size()>0){
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Sick Leave Evening ("+listOfSickLeaveEvening.size()+")");
                setListViewForApprovedCPRequests(listOfSickLeaveEvening);
            }
            else {
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
            }
        });
        jt_casualLeaveEvening.setOnClickListener(view -> {

            if (listOfCasualLeaveEvening.size()>0){
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Casual Leave Evening ("+listOfCasualLeaveEvening.size()+")");
                setListViewForApprovedCPRequests(listOfCasualLeaveEvening);
            }
            else {
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
            }
        });
        jt_adminDayEvening.setOnClickListener(view -> {

            if (listOfAdminDayEvening.size()>0){
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Admin Day Evening ("+listOfAdminDayEvening.size()+")");
                setListViewForApprovedCPRequests(listOfAdminDayEvening);
            }
            else {
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
            }
        });
        jt_meetingEvening.setOnClickListener(view -> {

            if (listOfMeetingEvening.size()>0){
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Meeting Evening ("+listOfMeetingEvening.size()+")");
                setListViewForApprovedCPRequests(listOfMeetingEvening);
            }
            else {
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
            }
        });
        // Field CP evening entries are "roleID-roleName- CP Location by System: ..." with no role
        // type, unlike the morning entries.
        jt_fieldCPEvening.setOnClickListener(view -> {

            if (listOfFieldCPEvening.size()>0){
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Field CP Evening ("+listOfFieldCPEvening.size()+")");
                setListViewForApprovedCPRequests(listOfFieldCPEvening);
            }
            else {
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
            }
        });
        jt_unReportedEvening.setOnClickListener(view -> {

            if (listOfUnReportedEvening.size()>0){
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("UnReported Evening ("+listOfUnReportedEvening.size()+")");
                setListViewForApprovedCPRequests(listOfUnReportedEvening);
            }
            else {
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
            }
        });
        // As in the morning, this list is filled once both evening totals exist, in
        // findThoseWhoAreNotActiveIDsAndPresentInReportedCountEvening.
        jt_vacantReportedEvening.setOnClickListener(view -> {

            if (thoseIDsWhoAreInactiveButPresentInReportedCountEvening.size()>0){
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Vacant Reported Evening ("+thoseIDsWhoAreInactiveButPresentInReportedCountEvening.size()+")");
                setListViewForApprovedCPRequests(thoseIDsWhoAreInactiveButPresentInReportedCountEvening);
            }
            else {
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
            }
        });

        // The unapproved lists stay empty, and so produce the toast, when the date has no
        // Unapproved Leave Requests node or when that read has not returned yet.
        jt_unApprovedLeavesMorning.setOnClickListener(view -> {

            if (listOfUnapprovedLeavesMorning.size()>0){
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Unapproved Leaves Morning ("+listOfUnapprovedLeavesMorning.size()+")");
                setListViewForApprovedCPRequests(listOfUnapprovedLeavesMorning);
            }
            else {
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
            }
        });
        jt_unApprovedLeavesEvening.setOnClickListener(view -> {

            if (listOfUnapprovedLeavesEvening.size()>0){
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Unapproved Leaves Evening ("+listOfUnapprovedLeavesEvening.size()+")");
                setListViewForApprovedCPRequests(listOfUnapprovedLeavesEvening);
            }
            else {
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
            }
        });
        jt_travellingEvening.setOnClickListener(view -> {

            if (listOfTravellingCPMarked.size()>0){
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Travelling CP Marked ("+listOfTravellingCPMarked.size()+")");
                setListViewForApprovedCPRequests(listOfTravellingCPMarked);
            }
            else {
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
            }
        });
        // Lists the travelling-morning entries whose ID is missing from eveningIDs, as split by
        // findPeopleWhoMarkedTravellingMorningAndMarkedEveningCP.
        jt_travellingEveningUnmarked.setOnClickListener(view -> {

            if (listOfTravellingCPUnmarked.size()>0){
                cl_morningAndEveningLayoutDesign.setVisibility(View.GONE);
                summaryView.setVisibility(View.GONE);
                parentViewOfListViewOfApprovedCPRequests.setVisibility(View.VISIBLE);
                tv_requestType.setText("Travelling CP Unmarked ("+listOfTravellingCPUnmarked.size()+")");
                setListViewForApprovedCPRequests(listOfTravellingCPUnmarked);
            }
            else {
                Toast.makeText(requireActivity(), "Nothing there", Toast.LENGTH_SHORT).show();
            }
        });

        // Tapping the list title is the way back to the summary. The list adapter and search
        // watcher stay in place until another label is tapped, and the search text is not cleared.
        tv_requestType.setOnClickListener(view -> {
            cl_morningAndEveningLayoutDesign.setVisibility(View.VISIBLE);
            summaryView.setVisibility(View.VISIBLE);
            parentViewOfListViewOfApprovedCPRequests.setVisibility(View.GONE);

        });

        // Both labels take the static date; getWeekDayName returns a name only for the
        // day-month-year form with dashes and otherwise returns null.
        tv_justDateText.setText(AllCPDatesForManagementAdapter.date);
        String day = getWeekDayName(AllCPDatesForManagementAdapter.date);
        tv_justDayText.setText(day);

        return view;
    }

    /**
     * Hides the activity's filter menu icon and drops the context reference. onDestroy runs before
     * onDetach in the fragment lifecycle, so its cast still has mContext, while anything that runs
     * after this point finds it null.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        ((MainDashboardActivity)mContext).iv_filterMenu.setVisibility(View.GONE);
        mContext=null;
    }
    /**
     * mContext is still set here because onDetach has not run yet; the filter icon is hidden again
     * in case this runs without onDestroyView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ((MainDashboardActivity)mContext).iv_filterMenu.setVisibility(View.GONE);
    }

    /**
     * Puts back the normal toolbar title style, replacing the one set in onCreateView. The host
     * activity must be MainDashboardActivity, or this cast throws. The snackbar goes with the
     * view, as its Retry rebuilds this fragment.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((MainDashboardActivity)mContext).iv_filterMenu.setVisibility(View.GONE);
        ((MainDashboardActivity)mContext).toolbar.setTitleTextAppearance(mContext,R.style.Toolbar_TitleText);
        // Only the most recent snackbar is held in the field, so this dismisses the last one
        // shown.
        if (snackbar != null) {
            snackbar.dismiss();
        }
    }

    /**
     * Stores the host context. onCreateView, the lifecycle callbacks and the list adapters all
     * read this field, and onAttach runs before any of them.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext=context;
    }

    /**
     * Starts the loading chain once the activity and this fragment's view both exist. It runs
     * again on every detach and attach from refreshCurrentFragment, which is why the lists are
     * emptied first.
     */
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

        // With no connection the chain never starts and the Retry snackbar is the only way
        // forward. With one, the spinner shows until removeDuplicatesEvening hides it or a
        // cancelled read in the chain does.
        if (CheckNetworkConnection.isNetworkConnected(mContext)) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(1);

            ///////------>//ZSM
            ///////------>//DFM
            ///////------>//AFM
            ///////------>//SPO
            switch (MainDashboardActivity.roleType){
                // The entry point depends on the user's role, and each level's callback calls the
                // next level. A ZSM therefore reads the DFM, AFM and SPO children of its own Roles
                // record, a DFM reads AFM and SPO, and an AFM reads only SPO. Any other roleType
                // starts no read, so the spinner stays shown and the counts are not filled.
                case "ZSM":getDFMsUnderMe();break;
                case "DFM":getAFMsUnderMe();break;
                case "AFM": getSPOsUnderMe();break;
            }
        } else {
            // The message is fixed here; Retry runs refreshCurrentFragment, which goes through
            // onActivityCreated and checks the network again.
            showIndefiniteSnackBarForNoInternetConnection("No internet connection. Please try again.");
        }
    }

    /**
     * The snackbar stays until dismissed or this fragment's view is destroyed. Retry rebuilds
     * this fragment's view, which runs onActivityCreated and its reads again.
     */
    public void showIndefiniteSnackBarForNoInternetConnection(String textToSnack) {
        // LENGTH_INDEFINITE keeps the bar up until it is dismissed. The new snackbar replaces the
        // field, so onDestroyView dismisses only the latest one.
        snackbar = Snackbar.make(snackBarView, textToSnack, Snackbar.LENGTH_INDEFINITE)
                .setAction("Retry", view -> refreshCurrentFragment());
        snackbar.show();
    }

    /**
     * Same snackbar and Retry as in the network case; each onCancelled in the Roles and
     * approved-request reads calls this after hiding the spinner.
     */
    public void showIndefiniteSnackBarForDatabaseError(String textToSnack) {
        snackbar = Snackbar.make(snackBarView, textToSnack, Snackbar.LENGTH_INDEFINITE)
                .setAction("Retry", view -> refreshCurrentFragment());
        snackbar.show();
    }

    /**
     * Detaching and reattaching rebuilds the view on the same fragment instance. The list and map
     * fields are kept, and onActivityCreated empties them before the reads start again.
     */
    public void refreshCurrentFragment() {
        // commit schedules the transaction, so the detach and attach, and with them the new view
        // and reads, happen after this method returns.
        getParentFragmentManager().beginTransaction()
                        .detach(this)
                        .attach(this)
                        .commit();
    }

    /**
     * Reads Approved CP Requests/{roleTeam}/{date} for teams outside the CNS group. Its children
     * are category names such as "Sick Leave Morning", each holding member keys with roleName and
     * roleType fields. It is the last read before the summary steps begin.
     */
    public void fetchApprovedCPRequests(){

        FirebaseDatabase.getInstance().getReference().child("Approved CP Requests")
                .child(MainDashboardActivity.roleTeam)
                .child(AllCPDatesForManagementAdapter.date)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        // An absent node leaves every category list empty and still goes on to the
                        // counts, so a date with no approvals shows zero in each category.
                        if (snapshot.exists()){

                            for (DataSnapshot dataSnapshot:snapshot.getChildren()){
                                Log.d("charger","here 1st");
                                        // Each category child is matched by its exact key, and
                                        // unknown keys are skipped. Members outside
                                        // listOfAllActiveIDs2 are dropped. Each kept entry becomes
                                        // "key-roleName-roleType", and requireNonNull throws if
                                        // either field is missing.
                                        if (Objects.equals(dataSnapshot.getKey(), "Travelling Morning")) {
                                            for (DataSnapshot snapshot2 : dataSnapshot.getChildren()) {
                                                if (listOfAllActiveIDs2.contains(snapshot2.getKey())){
                                                    // The bare key is added just before its entry, which
                                                    // keeps listOfTravellingMorningIDs and
                                                    // listOfTravellingMorning index-aligned. The
                                                    // travelling split looks up entries by that shared
                                                    // index.
                                                    listOfTravellingMorningIDs.add(snapshot2.getKey());
                                                    listOfTravellingMorning.add(snapshot2.getKey()+"-"+
                                                            Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+"-"+
                                                            Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                                }

                                            }
                                        } else if (Objects.equals(dataSnapshot.getKey(), "Travelling Evening")) {
                                            for (DataSnapshot snapshot2 : dataSnapshot.getChildren()) {
                                                if (listOfAllActiveIDs2.contains(snapshot2.getKey())){
                                                    listOfTravellingEvening.add(snapshot2.getKey()+"-"+
                                                            Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+"-"+
                                                            Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                                }

                                            }
                                        } else if (dataSnapshot.getKey().equals("Short Leave Morning")) {
                                            for (DataSnapshot snapshot2 : dataSnapshot.getChildren()) {
                                                if (listOfAllActiveIDs2.contains(snapshot2.getKey())){
                                                    listOfShortLeaveMorning.add(snapshot2.getKey()+"-"+
                                                            Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+"-"+
                                                            Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                                }

                                            }
                                        } else if (dataSnapshot.getKey().equals("Short Leave Evening")) {
                                            for (DataSnapshot snapshot2 : dataSnapshot.getChildren()) {
                                                if (listOfAllActiveIDs2.contains(snapshot2.getKey())){
                                                    listOfShortLeaveEvening.add(snapshot2.getKey()+"-"+
                                                            Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+"-"+
                                                            Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                                }
                                            }
                                        } else if (dataSnapshot.getKey().equals("Sick Leave Morning")) {
                                            for (DataSnapshot snapshot2 : dataSnapshot.getChildren()) {
                                                if (listOfAllActiveIDs2.contains(snapshot2.getKey())){
                                                    listOfSickLeaveMorning.add(snapshot2.getKey()+"-"+
                                                            Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+"-"+
                                                            Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                                }

                                            }
                                        } else if (dataSnapshot.getKey().equals("Sick Leave Evening")) {
                                            for (DataSnapshot snapshot2 : dataSnapshot.getChildren()) {
                                                if (listOfAllActiveIDs2.contains(snapshot2.getKey())){
                                                    listOfSickLeaveEvening.add(snapshot2.getKey()+"-"+
                                                            Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+"-"+
                                                            Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                                }

                                            }
                                        } else if (dataSnapshot.getKey().equals("Casual Leave Morning")) {
                                            for (DataSnapshot snapshot2 : dataSnapshot.getChildren()) {
                                                if (listOfAllActiveIDs2.contains(snapshot2.getKey())){
                                                    listOfCasualLeaveMorning.add(snapshot2.getKey()+"-"+
                                                            Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+"-"+
                                                            Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                                }

                                            }
                                        } else if (dataSnapshot.getKey().equals("Casual Leave Evening")) {
                                            for (DataSnapshot snapshot2 : dataSnapshot.getChildren()) {
                                                if (listOfAllActiveIDs2.contains(snapshot2.getKey())){
                                                    listOfCasualLeaveEvening.add(snapshot2.getKey()+"-"+
                                                            Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+"-"+
                                                            Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                                }

                                            }
                                        } else if (dataSnapshot.getKey().equals("Admin Day Morning")) {
                                            for (DataSnapshot snapshot2 : dataSnapshot.getChildren()) {
                                                if (listOfAllActiveIDs2.contains(snapshot2.getKey())){
                                                    listOfAdminDayMorning.add(snapshot2.getKey()+"-"+
                                                            Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+"-"+
                                                            Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                                }

                                            }
                                        } else if (dataSnapshot.getKey().equals("Admin Day Evening")) {
                                            for (DataSnapshot snapshot2 : dataSnapshot.getChildren()) {
                                                if (listOfAllActiveIDs2.contains(snapshot2.getKey())){
                                                    listOfAdminDayEvening.add(snapshot2.getKey()+"-"+
                                                            Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+"-"+
                                                            Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                                }

                                            }
                                        } else if (dataSnapshot.getKey().equals("Meeting Morning")) {
                                            for (DataSnapshot snapshot2 : dataSnapshot.getChildren()) {
                                                if (listOfAllActiveIDs2.contains(snapshot2.getKey())){
                                                    listOfMeetingMorning.add(snapshot2.getKey()+"-"+
                                                            Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+"-"+
                                                            Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                                }

                                            }
                                        } else if (dataSnapshot.getKey().equals("Meeting Evening")) {
                                            for (DataSnapshot snapshot2 : dataSnapshot.getChildren()) {
                                                if (listOfAllActiveIDs2.contains(snapshot2.getKey())){
                                                    listOfMeetingEvening.add(snapshot2.getKey()+"-"+
                                                            Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+"-"+
                                                            Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                                }

                                            }
                                        }
                                    }
                        }
                        // Reached whether or not the node existed; a cancelled read shows the
                        // snackbar instead and never gets here.
                        setListOfReportedMorning();
                    }

                    // A cancelled read stops the chain here with a retry; the counts stay unset.
                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        progressBar.setVisibility(View.GONE);
                        showIndefiniteSnackBarForDatabaseError("Something went wrong. Please try again.");
                    }
                });

    }

    /**
     * First of three CNS reads, parsed like fetchApprovedCPRequests but from the fixed "CNS Focus"
     * node. All three append to the same lists, so a member listed under two CNS nodes gets one
     * entry per node in a category list.
     */
    public void fetchApprovedCPRequestsForCNSFocus(){

        FirebaseDatabase.getInstance().getReference().child("Approved CP Requests")
                .child("CNS Focus")
                .child(AllCPDatesForManagementAdapter.date)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (snapshot.exists()){

                            // Entries take the same "key-roleName-roleType" form as in the
                            // single-team read, so the later dedupe, vacant and travelling steps
                            // treat both paths alike.
                            for (DataSnapshot dataSnapshot:snapshot.getChildren()){
                                Log.d("charger","here 1st");
                                if (Objects.equals(dataSnapshot.getKey(), "Travelling Morning")) {
                                    for (DataSnapshot snapshot2 : dataSnapshot.getChildren()) {
                                        if (listOfAllActiveIDs2.contains(snapshot2.getKey())){
                                            listOfTravellingMorningIDs.add(snapshot2.getKey());
                                            listOfTravellingMorning.add(snapshot2.getKey()+"-"+
                                                    Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+"-"+
                                                    Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                        }

                                    }
                                } else if (Objects.equals(dataSnapshot.getKey(), "Travelling Evening")) {
                                    for (DataSnapshot snapshot2 : dataSnapshot.getChildren()) {
                                        if (listOfAllActiveIDs2.contains(snapshot2.getKey())){
                                            listOfTravellingEvening.add(snapshot2.getKey()+"-"+
                                                    Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+"-"+
                                                    Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                        }

                                    }
                                } else if (dataSnapshot.getKey().equals("Short Leave Morning")) {
                                    for (DataSnapshot snapshot2 : dataSnapshot.getChildren()) {
                                        if (listOfAllActiveIDs2.contains(snapshot2.getKey())){
                                            listOfShortLeaveMorning.add(snapshot2.getKey()+"-"+
                                                    Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+"-"+
                                                    Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                        }

                                    }
                                } else if (dataSnapshot.getKey().equals("Short Leave Evening")) {
                                    for (DataSnapshot snapshot2 : dataSnapshot.getChildren()) {
                                        if (listOfAllActiveIDs2.contains(snapshot2.getKey())){
                                            listOfShortLeaveEvening.add(snapshot2.getKey()+"-"+
                                                    Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+"-"+
                                                    Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                        }
                                    }
                                } else if (dataSnapshot.getKey().equals("Sick Leave Morning")) {
                                    for (DataSnapshot snapshot2 : dataSnapshot.getChildren()) {
                                        if (listOfAllActiveIDs2.contains(snapshot2.getKey())){
                                            listOfSickLeaveMorning.add(snapshot2.getKey()+"-"+
                                                    Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+"-"+
                                                    Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                        }

                                    }
                                } else if (dataSnapshot.getKey().equals("Sick Leave Evening")) {
                                    for (DataSnapshot snapshot2 : dataSnapshot.getChildren()) {
                                        if (listOfAllActiveIDs2.contains(snapshot2.getKey())){
                                            listOfSickLeaveEvening.add(snapshot2.getKey()+"-"+
                                                    Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+"-"+
                                                    Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                        }

                                    }
                                } else if (dataSnapshot.getKey().equals("Casual Leave Morning")) {
                                    for (DataSnapshot snapshot2 : dataSnapshot.getChildren()) {
                                        if (listOfAllActiveIDs2.contains(snapshot2.getKey())){
                                            listOfCasualLeaveMorning.add(snapshot2.getKey()+"-"+
                                                    Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+"-"+
                                                    Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                        }

                                    }
                                } else if (dataSnapshot.getKey().equals("Casual Leave Evening")) {
                                    for (DataSnapshot snapshot2 : dataSnapshot.getChildren()) {
                                        if (listOfAllActiveIDs2.contains(snapshot2.getKey())){
                                            listOfCasualLeaveEvening.add(snapshot2.getKey()+"-"+
                                                    Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+"-"+
                                                    Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                        }

                                    }
                                } else if (dataSnapshot.getKey().equals("Admin Day Morning")) {
                                    for (DataSnapshot snapshot2 : dataSnapshot.getChildren()) {
                                        if (listOfAllActiveIDs2.contains(snapshot2.getKey())){
                                            listOfAdminDayMorning.add(snapshot2.getKey()+"-"+
                                                    Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+"-"+
                                                    Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                        }

                                    }
                                } else if (dataSnapshot.getKey().equals("Admin Day Evening")) {
                                    for (DataSnapshot snapshot2 : dataSnapshot.getChildren()) {
                                        if (listOfAllActiveIDs2.contains(snapshot2.getKey())){
                                            listOfAdminDayEvening.add(snapshot2.getKey()+"-"+
                                                    Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+"-"+
                                                    Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                        }

                                    }
                                } else if (dataSnapshot.getKey().equals("Meeting Morning")) {
                                    for (DataSnapshot snapshot2 : dataSnapshot.getChildren()) {
                                        if (listOfAllActiveIDs2.contains(snapshot2.getKey())){
                                            listOfMeetingMorning.add(snapshot2.getKey()+"-"+
                                                    Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+"-"+
                                                    Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                        }

                                    }
                                } else if (dataSnapshot.getKey().equals("Meeting Evening")) {
                                    for (DataSnapshot snapshot2 : dataSnapshot.getChildren()) {
                                        if (listOfAllActiveIDs2.contains(snapshot2.getKey())){
                                            listOfMeetingEvening.add(snapshot2.getKey()+"-"+
                                                    Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+"-"+
                                                    Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                        }

                                    }
                                }
                            }
                        }
                        // Main is read only after Focus has been parsed, so the appends happen in
                        // the order Focus, Main, Special, and index alignment of the travelling
                        // lists holds across all three nodes.
                        fetchApprovedCPRequestsForCNSMain();
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        progressBar.setVisibility(View.GONE);
                        showIndefiniteSnackBarForDatabaseError("Something went wrong. Please try again.");
                    }
                });

    }
    /**
     * Second CNS read, from the fixed "CNS Main" node, appending to the lists Focus already
     * filled. A missing node adds nothing and still chains on.
     */
    public void fetchApprovedCPRequestsForCNSMain(){

        FirebaseDatabase.getInstance().getReference().child("Approved CP Requests")
                .child("CNS Main")
                .child(AllCPDatesForManagementAdapter.date)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (snapshot.exists()){

                            for (DataSnapshot dataSnapshot:snapshot.getChildren()){
                                Log.d("charger","here 1st");
                                if (Objects.equals(dataSnapshot.getKey(), "Travelling Morning")) {
                                    for (DataSnapshot snapshot2 : dataSnapshot.getChildren()) {
                                        if (listOfAllActiveIDs2.contains(snapshot2.getKey())){
                                            listOfTravellingMorningIDs.add(snapshot2.getKey());
                                            listOfTravellingMorning.add(snapshot2.getKey()+"-"+
                                                    Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+"-"+
                                                    Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                        }

                                    }
                                } else if (Objects.equals(dataSnapshot.getKey(), "Travelling Evening")) {
                                    for (DataSnapshot snapshot2 : dataSnapshot.getChildren()) {
                                        if (listOfAllActiveIDs2.contains(snapshot2.getKey())){
                                            listOfTravellingEvening.add(snapshot2.getKey()+"-"+
                                                    Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+"-"+
                                                    Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                        }

                                    }
                                } else if (dataSnapshot.getKey().equals("Short Leave Morning")) {
                                    for (DataSnapshot snapshot2 : dataSnapshot.getChildren()) {
                                        if (listOfAllActiveIDs2.contains(snapshot2.getKey())){
                                            listOfShortLeaveMorning.add(snapshot2.getKey()+"-"+
                                                    Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+"-"+
                                                    Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                        }

                                    }
                                } else if (dataSnapshot.getKey().equals("Short Leave Evening")) {
                                    for (DataSnapshot snapshot2 : dataSnapshot.getChildren()) {
                                        if (listOfAllActiveIDs2.contains(snapshot2.getKey())){
                                            listOfShortLeaveEvening.add(snapshot2.getKey()+"-"+
                                                    Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+"-"+
                                                    Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                        }
                                    }
                                } else if (dataSnapshot.getKey().equals("Sick Leave Morning")) {
                                    for (DataSnapshot snapshot2 : dataSnapshot.getChildren()) {
                                        if (listOfAllActiveIDs2.contains(snapshot2.getKey())){
                                            listOfSickLeaveMorning.add(snapshot2.getKey()+"-"+
                                                    Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+"-"+
                                                    Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                        }

                                    }
                                } else if (dataSnapshot.getKey().equals("Sick Leave Evening")) {
                                    for (DataSnapshot snapshot2 : dataSnapshot.getChildren()) {
                                        if (listOfAllActiveIDs2.contains(snapshot2.getKey())){
                                            listOfSickLeaveEvening.add(snapshot2.getKey()+"-"+
                                                    Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+"-"+
                                                    Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                        }

                                    }
                                } else if (dataSnapshot.getKey().equals("Casual Leave Morning")) {
                                    for (DataSnapshot snapshot2 : dataSnapshot.getChildren()) {
                                        if (listOfAllActiveIDs2.contains(snapshot2.getKey())){
                                            listOfCasualLeaveMorning.add(snapshot2.getKey()+"-"+
                                                    Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+"-"+
                                                    Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                        }

                                    }
                                } else if (dataSnapshot.getKey().equals("Casual Leave Evening")) {
                                    for (DataSnapshot snapshot2 : dataSnapshot.getChildren()) {
                                        if (listOfAllActiveIDs2.contains(snapshot2.getKey())){
                                            listOfCasualLeaveEvening.add(snapshot2.getKey()+"-"+
                                                    Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+"-"+
                                                    Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                        }

                                    }
                                } else if (dataSnapshot.getKey().equals("Admin Day Morning")) {
                                    for (DataSnapshot snapshot2 : dataSnapshot.getChildren()) {
                                        if (listOfAllActiveIDs2.contains(snapshot2.getKey())){
                                            listOfAdminDayMorning.add(snapshot2.getKey()+"-"+
                                                    Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+"-"+
                                                    Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                        }

                                    }
                                } else if (dataSnapshot.getKey().equals("Admin Day Evening")) {
                                    for (DataSnapshot snapshot2 : dataSnapshot.getChildren()) {
                                        if (listOfAllActiveIDs2.contains(snapshot2.getKey())){
                                            listOfAdminDayEvening.add(snapshot2.getKey()+"-"+
                                                    Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+"-"+
                                                    Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                        }

                                    }
                                } else if (dataSnapshot.getKey().equals("Meeting Morning")) {
                                    for (DataSnapshot snapshot2 : dataSnapshot.getChildren()) {
                                        if (listOfAllActiveIDs2.contains(snapshot2.getKey())){
                                            listOfMeetingMorning.add(snapshot2.getKey()+"-"+
                                                    Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+"-"+
                                                    Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                        }

                                    }
                                } else if (dataSnapshot.getKey().equals("Meeting Evening")) {
                                    for (DataSnapshot snapshot2 : dataSnapshot.getChildren()) {
                                        if (listOfAllActiveIDs2.contains(snapshot2.getKey())){
                                            listOfMeetingEvening.add(snapshot2.getKey()+"-"+
                                                    Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+"-"+
                                                    Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                        }

                                    }
                                }
                            }
                        }
                        // Chains to Special whether or not this node existed; only a cancelled
                        // read stops the chain.
                        fetchApprovedCPRequestsForCNSSpecial();
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        progressBar.setVisibility(View.GONE);
                        showIndefiniteSnackBarForDatabaseError("Something went wrong. Please try again.");
                    }
                });

    }
    /**
     * Third and last CNS read, from the fixed "CNS Special" node; after it the CNS path joins the
     * single-team path.
     */
    public void fetchApprovedCPRequestsForCNSSpecial(){

        FirebaseDatabase.getInstance().getReference().child("Approved CP Requests")
                .child("CNS Special")
                .child(AllCPDatesForManagementAdapter.date)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (snapshot.exists()){

                            for (DataSnapshot dataSnapshot:snapshot.getChildren()){
                                Log.d("charger","here 1st");
                                if (Objects.equals(dataSnapshot.getKey(), "Travelling Morning")) {
                                    for (DataSnapshot snapshot2 : dataSnapshot.getChildren()) {
                                        if (listOfAllActiveIDs2.contains(snapshot2.getKey())){
                                            listOfTravellingMorningIDs.add(snapshot2.getKey());
                                            listOfTravellingMorning.add(snapshot2.getKey()+"-"+
                                                    Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+"-"+
                                                    Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                        }

                                    }
                                } else if (Objects.equals(dataSnapshot.getKey(), "Travelling Evening")) {
                                    for (DataSnapshot snapshot2 : dataSnapshot.getChildren()) {
                                        if (listOfAllActiveIDs2.contains(snapshot2.getKey())){
                                            listOfTravellingEvening.add(snapshot2.getKey()+"-"+
                                                    Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+"-"+
                                                    Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                        }

                                    }
                                } else if (dataSnapshot.getKey().equals("Short Leave Morning")) {
                                    for (DataSnapshot snapshot2 : dataSnapshot.getChildren()) {
                                        if (listOfAllActiveIDs2.contains(snapshot2.getKey())){
                                            listOfShortLeaveMorning.add(snapshot2.getKey()+"-"+
                                                    Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+"-"+
                                                    Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                        }

                                    }
                                } else if (dataSnapshot.getKey().equals("Short Leave Evening")) {
                                    for (DataSnapshot snapshot2 : dataSnapshot.getChildren()) {
                                        if (listOfAllActiveIDs2.contains(snapshot2.getKey())){
                                            listOfShortLeaveEvening.add(snapshot2.getKey()+"-"+
                                                    Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+"-"+
                                                    Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                        }
                                    }
                                } else if (dataSnapshot.getKey().equals("Sick Leave Morning")) {
                                    for (DataSnapshot snapshot2 : dataSnapshot.getChildren()) {
                                        if (listOfAllActiveIDs2.contains(snapshot2.getKey())){
                                            listOfSickLeaveMorning.add(snapshot2.getKey()+"-"+
                                                    Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+"-"+
                                                    Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                        }

                                    }
                                } else if (dataSnapshot.getKey().equals("Sick Leave Evening")) {
                                    for (DataSnapshot snapshot2 : dataSnapshot.getChildren()) {
                                        if (listOfAllActiveIDs2.contains(snapshot2.getKey())){
                                            listOfSickLeaveEvening.add(snapshot2.getKey()+"-"+
                                                    Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+"-"+
                                                    Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                        }

                                    }
                                } else if (dataSnapshot.getKey().equals("Casual Leave Morning")) {
                                    for (DataSnapshot snapshot2 : dataSnapshot.getChildren()) {
                                        if (listOfAllActiveIDs2.contains(snapshot2.getKey())){
                                            listOfCasualLeaveMorning.add(snapshot2.getKey()+"-"+
                                                    Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+"-"+
                                                    Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                        }

                                    }
                                } else if (dataSnapshot.getKey().equals("Casual Leave Evening")) {
                                    for (DataSnapshot snapshot2 : dataSnapshot.getChildren()) {
                                        if (listOfAllActiveIDs2.contains(snapshot2.getKey())){
                                            listOfCasualLeaveEvening.add(snapshot2.getKey()+"-"+
                                                    Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+"-"+
                                                    Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                        }

                                    }
                                } else if (dataSnapshot.getKey().equals("Admin Day Morning")) {
                                    for (DataSnapshot snapshot2 : dataSnapshot.getChildren()) {
                                        if (listOfAllActiveIDs2.contains(snapshot2.getKey())){
                                            listOfAdminDayMorning.add(snapshot2.getKey()+"-"+
                                                    Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+"-"+
                                                    Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                        }

                                    }
                                } else if (dataSnapshot.getKey().equals("Admin Day Evening")) {
                                    for (DataSnapshot snapshot2 : dataSnapshot.getChildren()) {
                                        if (listOfAllActiveIDs2.contains(snapshot2.getKey())){
                                            listOfAdminDayEvening.add(snapshot2.getKey()+"-"+
                                                    Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+"-"+
                                                    Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                        }

                                    }
                                } else if (dataSnapshot.getKey().equals("Meeting Morning")) {
                                    for (DataSnapshot snapshot2 : dataSnapshot.getChildren()) {
                                        if (listOfAllActiveIDs2.contains(snapshot2.getKey())){
                                            listOfMeetingMorning.add(snapshot2.getKey()+"-"+
                                                    Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+"-"+
                                                    Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                        }

                                    }
                                } else if (dataSnapshot.getKey().equals("Meeting Evening")) {
                                    for (DataSnapshot snapshot2 : dataSnapshot.getChildren()) {
                                        if (listOfAllActiveIDs2.contains(snapshot2.getKey())){
                                            listOfMeetingEvening.add(snapshot2.getKey()+"-"+
                                                    Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+"-"+
                                                    Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                                        }

                                    }
                                }
                            }
                        }
                        // End of the CNS path. From here on the summary steps are the same as for
                        // other teams, running over the combined entries of all three nodes.
                        setListOfReportedMorning();
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        progressBar.setVisibility(View.GONE);
                        showIndefiniteSnackBarForDatabaseError("Something went wrong. Please try again.");
                    }
                });

    }

    /**
     * Binds the given field list to the list view through an ArrayAdapter, which shows each string
     * in tv_result of the multiline row layout. The adapter and the watcher hold that list itself,
     * so later appends to the field show up once the list is rebound or filtered.
     */
    public void setListViewForApprovedCPRequests(ArrayList<String> listToDisplay) {
        //Always make sure to clear adapterIfAlreadySet
        listViewOfApprovedCPRequest.setAdapter(null);

        ArrayAdapter adapter;
        adapter = new ArrayAdapter(mContext, R.layout.multiline_textview_for_listview, R.id.tv_result, listToDisplay);
        listViewOfApprovedCPRequest.setAdapter(adapter);
        // Text filtering is enabled, but the search box below uses its own watcher, which swaps in
        // a new adapter instead of using the list view's filter.
        listViewOfApprovedCPRequest.setTextFilterEnabled(true);
        // The previous watcher is removed, so only the list shown last is filtered.
        if (searchWatcher != null) {
            et_searchInListView.removeTextChangedListener(searchWatcher);
        }
        // Each keystroke builds a new adapter over the matches. The search text and every entry
        // are lower-cased and compared with contains. For example, with entries "S1-X-SPO" and
        // "S2-Y-AFM", typing "spo" keeps only the first.
        searchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                ArrayList<String> searchResult = new ArrayList<>();
                String text = et_searchInListView.getText().toString().toLowerCase();
                for (int j = 0; j < listToDisplay.size(); j++) {
                    String cname = listToDisplay.get(j).toLowerCase();
                    if (cname.contains(text)) {
                        searchResult.add(listToDisplay.get(j));
                    }
                }
                ArrayAdapter adapter = new ArrayAdapter(mContext, R.layout.multiline_textview_for_listview, R.id.tv_result, searchResult);
                listViewOfApprovedCPRequest.setAdapter(adapter);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clearing the box puts back an adapter over the full list that was passed in when
                // the label was tapped.
                if (editable.toString().isEmpty()) {
                    ArrayAdapter adapter = new ArrayAdapter(mContext, R.layout.multiline_textview_for_listview, R.id.tv_result, listToDisplay);
                    listViewOfApprovedCPRequest.setAdapter(adapter);
                    listViewOfApprovedCPRequest.setTextFilterEnabled(true);
                }
            }
        };
        et_searchInListView.addTextChangedListener(searchWatcher);
    }

    /**
     * Appends every morning category to listOfReportedMorning, which onActivityCreated left empty,
     * with field CP first. When an ID appears in several categories, the dedupe keeps its field CP
     * entry, then short leave, sick, casual, admin day, travelling and meeting, in that order.
     * listOfFieldCPMorning holds whatever attendance callbacks have delivered by the time of this
     * call.
     */
    public void setListOfReportedMorning() {
        listOfReportedMorning.addAll(listOfFieldCPMorning);
        listOfReportedMorning.addAll(listOfShortLeaveMorning);
        listOfReportedMorning.addAll(listOfSickLeaveMorning);
        listOfReportedMorning.addAll(listOfCasualLeaveMorning);
        listOfReportedMorning.addAll(listOfAdminDayMorning);
        listOfReportedMorning.addAll(listOfTravellingMorning);
        listOfReportedMorning.addAll(listOfMeetingMorning);
        // Starts the fixed sequence: morning dedupe, evening build and dedupe, the vacant checks,
        // then unapproved leaves and the travelling split.
        removeDuplicatesMorning(listOfReportedMorning);
    }
    /**
     * Called from removeDuplicatesMorning after the morning views are set, and builds the evening
     * list in the same category order.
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
     * Keeps the first entry for each ID, cutting each entry at its first '-'. For example,
     * ["S1-X-SPO- CP Location by System: ...", "S1-X-SPO", "S2-Y-AFM"] keeps the first and third,
     * so the reported count is 2. The argument is listOfReportedMorning itself, so the unique
     * entries are gathered before the list is cleared and refilled.
     */
    public void removeDuplicatesMorning(ArrayList<String> listToRemoveIDsFrom) {
        ArrayList<String> listOfIDs =new ArrayList<>();
        ArrayList<String> listOfContent =new ArrayList<>();
        for (String s1 : listToRemoveIDsFrom){
            String s2= s1.substring(0,s1.indexOf("-"));
            if (!listOfIDs.contains(s2)){
                listOfIDs.add(s2);
                listOfContent.add(s1);
            }
        }

        listOfReportedMorning.clear();//First removing the main list to use it later

        listOfReportedMorning.addAll(listOfContent);

        // An active member counts as unreported when no reported entry carries its key. For
        // example, active ["S1-X", "S2-Y", "S3-Z"] with reported IDs S1 and S2 adds "S3-Z", so the
        // unreported count is 1.
        for (int i = 0; i < listOfAllActiveIDs.size(); i++) {
            String s2=listOfAllActiveIDs.get(i).substring(0, listOfAllActiveIDs.get(i).trim().indexOf("-"));
            if (!listOfIDs.contains(s2)){
                listOfUnReportedMorning.add(listOfAllActiveIDs.get(i));
            }
        }

        // The reported total set here is replaced in
        // findThoseWhoAreNotActiveIDsAndPresentInReportedCountMorning, which subtracts the vacant
        // count.
        tv_totalReportedMorning.setText(listOfReportedMorning.size()+"");
        tv_totalUnReportedMorning.setText(listOfUnReportedMorning.size()+"");
        // This view is the one the attendance callbacks also write per-team counts into; the write
        // here shows the field CP list size instead.
        tv_MorningPresent.setText(listOfFieldCPMorning.size()+"");//now since no duplicates ,so size can be the value

        // Category counts are raw list sizes, not deduplicated. A member listed under two CNS
        // nodes therefore counts twice here but once in the reported total.
        tv_totalTravellingMorning.setText(listOfTravellingMorning.size()+"");
        tv_totalShortLeaveMorning.setText(listOfShortLeaveMorning.size()+"");
        tv_totalSickLeaveMorning.setText(listOfSickLeaveMorning.size()+"");
        tv_totalCasualLeaveMorning.setText(listOfCasualLeaveMorning.size()+"");
        tv_totalAdminDayMorning.setText(listOfAdminDayMorning.size()+"");
        tv_totalMeetingMorning.setText(listOfMeetingMorning.size()+"");
        // The evening half starts only after every morning view has been set.
        setListOfReportedEvening();
    }
    /**
     * Mirrors the morning dedupe over the evening lists. No travelling evening count is written
     * here, but travelling evening entries still take part in the reported evening list and the
     * dedupe.
     */
    public void removeDuplicatesEvening(ArrayList<String> listToRemoveIDsFrom) {
        ArrayList<String> listOfIDs =new ArrayList<>();
        ArrayList<String> listOfContent =new ArrayList<>();
        for (String s1 : listToRemoveIDsFrom){
            String s2= s1.substring(0,s1.indexOf("-"));
            if (!listOfIDs.contains(s2)){
                listOfIDs.add(s2);
                listOfContent.add(s1);
            }
        }

        listOfReportedEvening.clear();//First removing the main list to use it later
        listOfReportedEvening.addAll(listOfContent);

        // Unreported evening is derived from the same "key-value" active list, so one member can
        // be unreported in both sessions and appear in both lists.
        for (int i = 0; i < listOfAllActiveIDs.size(); i++) {
            String s2=listOfAllActiveIDs.get(i).substring(0, listOfAllActiveIDs.get(i).trim().indexOf("-"));
            if (!listOfIDs.contains(s2)){
                listOfUnReportedEvening.add(listOfAllActiveIDs.get(i));
            }
        }

        tv_totalReportedEvening.setText(listOfReportedEvening.size()+"");
        tv_totalUnReportedEvening.setText(listOfUnReportedEvening.size()+"");
        tv_EveningPresent.setText(listOfFieldCPEvening.size()+"");//now since no duplicates ,so size can be the value

        tv_totalShortLeaveEvening.setText(listOfShortLeaveEvening.size()+"");
        tv_totalSickLeaveEvening.setText(listOfSickLeaveEvening.size()+"");
        tv_totalCasualLeaveEvening.setText(listOfCasualLeaveEvening.size()+"");
        tv_totalAdminDayEvening.setText(listOfAdminDayEvening.size()+"");
        tv_totalMeetingEvening.setText(listOfMeetingEvening.size()+"");
        // The spinner is hidden once both sessions' totals are set. The unapproved-leave read
        // starts later and can still be pending at this point.
        progressBar.setVisibility(View.GONE);

        // Both reported lists are deduplicated by now, so each vacant entry stands for one
        // distinct ID.
        findThoseWhoAreNotActiveIDsAndPresentInReportedCountMorning(listOfReportedMorning);
    }

    /**
     * Finds reported entries whose ID is not among the active keys. Approved-request entries were
     * already filtered by listOfAllActiveIDs2, so in practice these come from attendance records
     * whose roleID differs from every active key. Appends to the field, which onActivityCreated
     * empties before each load.
     */
    public void findThoseWhoAreNotActiveIDsAndPresentInReportedCountMorning(ArrayList<String> list) {
        Log.d("CID","Morning");
        ArrayList<String> listOfInactiveIDs=new ArrayList<>();

        // Compares each entry's ID with the bare keys, not the "key-value" strings, so a match
        // needs only the exact key.
        for (String item: list){
            String s=item.substring(0,item.indexOf("-"));
            if (!listOfAllActiveIDs2.contains(s)){
                listOfInactiveIDs.add(item);
            }
        }
        thoseIDsWhoAreInactiveButPresentInReportedCountMorning.addAll(listOfInactiveIDs);

        if (thoseIDsWhoAreInactiveButPresentInReportedCountMorning.size()>0){
            for (int i=0;i<thoseIDsWhoAreInactiveButPresentInReportedCountMorning.size();i++){
                Log.d("CID",thoseIDsWhoAreInactiveButPresentInReportedCountMorning.get(i));
            }
        }
        // For example, 10 reported entries of which 2 have IDs outside the active keys show 8
        // reported and 2 vacant.
        tv_totalReportedMorning.setText((listOfReportedMorning.size() - thoseIDsWhoAreInactiveButPresentInReportedCountMorning.size() )+"");
        tv_vacantReportedMorning.setText(thoseIDsWhoAreInactiveButPresentInReportedCountMorning.size()+"");
        findThoseWhoAreNotActiveIDsAndPresentInReportedCountEvening(listOfReportedEvening);
    }
    /**
     * Same check over the evening list, after which it fills the team total and starts the last
     * two steps.
     */
    public void findThoseWhoAreNotActiveIDsAndPresentInReportedCountEvening(ArrayList<String> list) {
        Log.d("CID","Evening");
        ArrayList<String> listOfInactiveIDs=new ArrayList<>();

        for (String item: list){
            String s=item.substring(0,item.indexOf("-"));
            if (!listOfAllActiveIDs2.contains(s)){
                listOfInactiveIDs.add(item);
            }
        }
        thoseIDsWhoAreInactiveButPresentInReportedCountEvening.addAll(listOfInactiveIDs);

        if (thoseIDsWhoAreInactiveButPresentInReportedCountEvening.size()>0){
            for (int i=0;i<thoseIDsWhoAreInactiveButPresentInReportedCountEvening.size();i++){
                Log.d("CID",thoseIDsWhoAreInactiveButPresentInReportedCountEvening.get(i));
            }
        }
        // The team total counts bare keys across every level read from Roles, not the distinct
        // members who reported.
        tv_teamTotalEmployees.setText("Team Under Me -> "+(listOfAllActiveIDs2.size()+""));
        tv_totalReportedEvening.setText((listOfReportedEvening.size() - thoseIDsWhoAreInactiveButPresentInReportedCountEvening.size() )+"");
        tv_vacantReportedEvening.setText(thoseIDsWhoAreInactiveButPresentInReportedCountEvening.size()+"");
        // This read runs on its own; the travelling split below runs at once, and the two steps
        // touch no shared lists.
        fetchUnapprovedLeavesOfMyTeamFromUnapprovedLeaveRequests();
        findPeopleWhoMarkedTravellingMorningAndMarkedEveningCP();
    }

    /**
     * Reads Roles/{roleType}/{roleID}/DFM, the user's own record. Its children map member keys to
     * values. Each child goes into both active lists and gets an attendance read under
     * Roles/DFM/{key} for the selected date.
     */
    public void getDFMsUnderMe(){
        FirebaseDatabase.getInstance().getReference().child("Roles")
                .child(MainDashboardActivity.roleType)
                .child(MainDashboardActivity.roleID)
                .child("DFM")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (snapshot.exists()){
                            for (DataSnapshot dataSnapshot:snapshot.getChildren()){
                                listOfAllActiveIDs.add(dataSnapshot.getKey()+"-"+Objects.requireNonNull(dataSnapshot.getValue()).toString());
                                listOfAllActiveIDs2.add(dataSnapshot.getKey());

                                // The attendance read starts here, and the chain carries on
                                // without waiting for it; its entries reach the shared lists
                                // whenever its callback runs.
                                fetchMyTeamAttendancesForAParticularDataFromTheirOwnNodes(
                                        "DFM",
                                        dataSnapshot.getKey(),
                                        dataSnapshot.getValue().toString(),
                                        AllCPDatesForManagementAdapter.date
                                );
                            }
                        }
                        // The next level is read whether or not this member's DFM node exists.
                        getAFMsUnderMe();
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        progressBar.setVisibility(View.GONE);
                        showIndefiniteSnackBarForDatabaseError("Something went wrong. Please try again.");
                    }
                });
    }
    /**
     * Same shape as the DFM read, for the AFM child of the user's record; a DFM user enters the
     * chain here. Attendance reads go to Roles/AFM/{key}.
     */
    public void getAFMsUnderMe(){
        FirebaseDatabase.getInstance().getReference().child("Roles")
                .child(MainDashboardActivity.roleType)
                .child(MainDashboardActivity.roleID)
                .child("AFM")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (snapshot.exists()){
                            for (DataSnapshot dataSnapshot:snapshot.getChildren()){
                                listOfAllActiveIDs.add(dataSnapshot.getKey()+"-"+Objects.requireNonNull(dataSnapshot.getValue()).toString());
                                listOfAllActiveIDs2.add(dataSnapshot.getKey());

                                fetchMyTeamAttendancesForAParticularDataFromTheirOwnNodes(
                                        "AFM",
                                        dataSnapshot.getKey(),
                                        dataSnapshot.getValue().toString(),
                                        AllCPDatesForManagementAdapter.date
                                );
                            }
                        }
                        // As with DFMs, SPOs and approved requests are read whether or not the
                        // AFM node exists.
                        getSPOsUnderMe();
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        progressBar.setVisibility(View.GONE);
                        showIndefiniteSnackBarForDatabaseError("Something went wrong. Please try again.");
                    }
                });
    }
   /**
    * Last Roles read; an AFM user enters here. After adding the SPO members and starting their
    * attendance reads, it chooses which approved-request node to read.
    */
   public void getSPOsUnderMe(){
        FirebaseDatabase.getInstance().getReference().child("Roles")
                .child(MainDashboardActivity.roleType)
                .child(MainDashboardActivity.roleID)
                .child("SPO")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (snapshot.exists()){
                            for (DataSnapshot dataSnapshot:snapshot.getChildren()){
                                listOfAllActiveIDs.add(dataSnapshot.getKey()+"-"+Objects.requireNonNull(dataSnapshot.getValue()).toString());
                                listOfAllActiveIDs2.add(dataSnapshot.getKey());
                                Log.d("Logitech","SPO ID: "+dataSnapshot.getKey());
                                fetchMyTeamAttendancesForAParticularDataFromTheirOwnNodes(
                                        "SPO",
                                        dataSnapshot.getKey(),
                                        dataSnapshot.getValue().toString(),
                                        AllCPDatesForManagementAdapter.date
                                );
                            }
                        }

                        // A roleTeam containing Main, Focus or Special reads all three CNS team
                        // nodes, whichever of the three it is. Any other team reads only its own
                        // node. Both paths end in setListOfReportedMorning, whether or not the SPO
                        // node exists.
                        if (MainDashboardActivity.roleTeam.contains("Main")
                                ||MainDashboardActivity.roleTeam.contains("Focus")
                                ||MainDashboardActivity.roleTeam.contains("Special")
                        ){
                            // Focus is read first, and its callback chains to Main and then to
                            // Special.
                            fetchApprovedCPRequestsForCNSFocus();
                        }
                        else {
                            // A non-CNS team reads only Approved CP Requests/{roleTeam}/{date}.
                            fetchApprovedCPRequests();
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        progressBar.setVisibility(View.GONE);
                        showIndefiniteSnackBarForDatabaseError("Something went wrong. Please try again.");
                    }
                });
    }
    /**
     * Reads one member's attendance records for the date. ID_RoleType is the level name and
     * roleID is the member key from Roles. roleName is not used in the read.
     */
    public void fetchMyTeamAttendancesForAParticularDataFromTheirOwnNodes(String ID_RoleType,String roleID,String roleName,String dateValue){
        // The path uses the level name given by the caller, so a member is looked up under the
        // level from which it was read.
        FirebaseDatabase.getInstance().getReference().child("Roles")
                .child(ID_RoleType)
                .child(roleID)
                .child("All Attendances")
                .child(dateValue)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (snapshot.exists()){
                            Log.d("Logitech",ID_RoleType+" - Marked");

                            for (DataSnapshot dataSnapshot:snapshot.getChildren()){
                                // Each child is deserialised into AttendancePunchingDetails. A
                                // record whose session is null makes the equals call below throw,
                                // and a session other than "Morning" or "Evening" is ignored. This
                                // local object shadows the field of the same name.
                                AttendancePunchingDetails attendancePunchingDetails=dataSnapshot.getValue(AttendancePunchingDetails.class);

                                if (attendancePunchingDetails.getSession().equals("Morning")){
                                    // Only the first record for each roleID in each session
                                    // counts, across the reads of all members, because morningIDs
                                    // is shared by every callback.
                                    if(!morningIDs.contains(attendancePunchingDetails.getRoleID())){
                                        morningIDs.add(attendancePunchingDetails.getRoleID());

                                        // For example, morning records for new IDs in teams A, A
                                        // and B give A=2 and then B=1, so the label ends at 1, the
                                        // count of the last team touched. removeDuplicatesMorning
                                        // also writes this view, with the field CP list size.
                                        if (teamsAndMorningPresent.containsKey(attendancePunchingDetails.getRoleTeam())){
                                            int p=Objects.requireNonNull(teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam()));
                                            teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(),(p+1));
                                            p=Objects.requireNonNull(teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam()));
                                            tv_MorningPresent.setText(p+"");
                                        }
                                        else {
                                            Log.d("kevin","else morning");
                                            teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(),1);
                                            int p=Objects.requireNonNull(teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam()));
                                            Log.d("kevin",p+"");
                                            tv_MorningPresent.setText(p+"");
                                        }
                                        // Morning entries are "roleID-roleName-roleType- CP
                                        // Location by System: ...". The roleID here comes from the
                                        // record rather than the Roles key, and the vacant check
                                        // compares it with the active keys.
                                        listOfFieldCPMorning.add(attendancePunchingDetails.getRoleID()+"-"+attendancePunchingDetails.getRoleName()+"-"+
                                                attendancePunchingDetails.getRoleType()+"- CP Location by System: "+attendancePunchingDetails.getCpLocationTakenBySystem());
                                    }
                                }
                                else if (attendancePunchingDetails.getSession().equals("Evening")){
                                    // eveningIDs, filled here, is also the set that the travelling
                                    // split checks. An ID that reaches it only after that split
                                    // has run is not counted as marked.
                                    if(!eveningIDs.contains(attendancePunchingDetails.getRoleID())){
                                        eveningIDs.add(attendancePunchingDetails.getRoleID());

                                        if (teamsAndEveningPresent.containsKey(attendancePunchingDetails.getRoleTeam())){
                                            int p=Objects.requireNonNull(teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam()));
                                            teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(),(p+1));
                                            p=Objects.requireNonNull(teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam()));
                                            tv_EveningPresent.setText(p+"");
                                        }
                                        else {
                                            teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(),1);
                                            int p=Objects.requireNonNull(teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam()));
                                            Log.d("kevin",p+"");
                                            tv_EveningPresent.setText(p+"");
                                        }
                                        listOfFieldCPEvening.add(attendancePunchingDetails.getRoleID()+"-"+attendancePunchingDetails.getRoleName()+
                                                "- CP Location by System: "+attendancePunchingDetails.getCpLocationTakenBySystem());
                                    }
                                }
                            }
                        }
                        else {
                            Log.d("Logitech",ID_RoleType+" - not marked list");
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
    }

    /**
     * Reads Unapproved Leave Requests/{date} two levels deep. Each child holds member keys, and
     * only keys in listOfAllActiveIDs2 are kept. Entries are "id-name-" followed by a line break
     * and the request type, so the list rows show the type on a second line.
     */
    public void fetchUnapprovedLeavesOfMyTeamFromUnapprovedLeaveRequests(){
            FirebaseDatabase.getInstance().getReference().child("Unapproved Leave Requests")
                    .child(AllCPDatesForManagementAdapter.date)
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            if (snapshot.exists()){
                                for (DataSnapshot dataSnapshot: snapshot.getChildren()){
                                    for (DataSnapshot dataSnapshot2:dataSnapshot.getChildren()){
                                        if (listOfAllActiveIDs2.contains(dataSnapshot2.getKey())){
                                            ApprovalInformationToRelevantManager approvalForLeaveRequest=dataSnapshot2.getValue(ApprovalInformationToRelevantManager.class);
                                            // Morning is checked first, so a type containing both
                                            // words goes to the morning list, and a type
                                            // containing neither is dropped.
                                            if (approvalForLeaveRequest.getType().contains("Morning")){
                                                listOfUnapprovedLeavesMorning.add(approvalForLeaveRequest.getId()+"-"+approvalForLeaveRequest.getName()+"-\n"+approvalForLeaveRequest.getType());
                                            }
                                            else if (approvalForLeaveRequest.getType().contains("Evening")){
                                                listOfUnapprovedLeavesEvening.add(approvalForLeaveRequest.getId()+"-"+approvalForLeaveRequest.getName()+"-\n"+approvalForLeaveRequest.getType());
                                            }
                                        }
                                    }
                                }
                                // Counts are set only when the date node exists; otherwise these
                                // two views are left unchanged.
                                tv_totalUnApprovedLeavesMorning.setText(listOfUnapprovedLeavesMorning.size()+"");
                                tv_totalUnApprovedLeavesEvening.setText(listOfUnapprovedLeavesEvening.size()+"");
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {

                        }
                    });
    }

    /**
     * Splits the travelling-morning entries by whether their ID also has an evening attendance
     * record. Index i of listOfTravellingMorningIDs names the entry at index i of
     * listOfTravellingMorning, because each approved-request parser adds the two together. For
     * example, travelling IDs [S1, S2, S3] with only S2 in eveningIDs give one marked entry and
     * two unmarked.
     */
    public void findPeopleWhoMarkedTravellingMorningAndMarkedEveningCP(){

        for (int i=0;i<listOfTravellingMorningIDs.size();i++){
            if (eveningIDs.contains(listOfTravellingMorningIDs.get(i))){
                listOfTravellingCPMarked.add(listOfTravellingMorning.get(i));
            }
        }
        jt_travellingCP.setText(listOfTravellingCPMarked.size()+"");

        // Unmarked entries are found by matching strings against the marked list, so two identical
        // travelling strings end up either both marked or both unmarked.
        for (int i=0;i<listOfTravellingMorning.size();i++){
            if (!listOfTravellingCPMarked.contains(listOfTravellingMorning.get(i))){
                listOfTravellingCPUnmarked.add(listOfTravellingMorning.get(i));
            }
        }
        jt_travellingCPUnmarked.setText(listOfTravellingCPUnmarked.size()+"");
    }

    /**
     * Flips in upward when entering and out downward when leaving, each over 800 ms. This applies
     * to every transaction on this fragment, including the detach and attach of a refresh.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (enter) {
            return FlipAnimation.create(FlipAnimation.UP,true,800);
        }
        return FlipAnimation.create(FlipAnimation.DOWN,false,800);
    }

    /**
     * Parses a day-month-year string with dashes and formats it as the full weekday name in the
     * device's default locale. On a ParseException it prints the stack trace and returns null.
     */
    public String getWeekDayName(String selectedDate) {
        String weekday_name = null;
        SimpleDateFormat input_date = new SimpleDateFormat("dd-MM-yyyy");
        SimpleDateFormat week_date = new SimpleDateFormat("EEEE");
        Date selected_date = null;
        try {
            selected_date = input_date.parse(selectedDate);
            weekday_name = week_date.format(selected_date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return weekday_name;
    }
}
