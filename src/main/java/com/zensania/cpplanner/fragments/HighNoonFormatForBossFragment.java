/*
 * Builds a one-day summary of CP attendance and approved half-day requests for the team picked in
 * the spinner, using one-shot Firebase Realtime Database reads for the date held in
 * AllCPDatesForManagementAdapter.date. Picking a team zeroes every counter, raises loadGeneration
 * and starts one of three chains: a single named team, the CNS group made of its Focus, Main and
 * Special branches, or National, which reads every team. Each step starts the next from its
 * onDataChange, so headcounts come before attendance, attendance before approved requests, and the
 * reported and unreported figures come last. Steps share state through fields and through the text
 * of the count labels, which later steps parse back with Integer.parseInt. Every callback returns
 * early once loadGeneration has moved past the value it captured, so a late result from an earlier
 * selection cannot mix into the current one.
 */
package com.zensania.cpplanner.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zensania.cpplanner.R;
import com.zensania.cpplanner.activities.MainDashboardActivity;
import com.zensania.cpplanner.adapters.AllCPDatesForManagementAdapter;
import com.zensania.cpplanner.classes.AttendancePunchingDetails;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import android.annotation.SuppressLint;
import com.google.firebase.database.DatabaseReference;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import com.zensania.cpplanner.classes.CheckNetworkConnection;
import java.util.List;
import android.view.animation.Animation;
import com.labo.kaji.fragmentanimations.FlipAnimation;

/**
 * Must be hosted by MainDashboardActivity, because onCreateView and the teardown methods cast
 * mContext to that class to reach its toolbar and iv_filterMenu; any other host makes those casts
 * throw ClassCastException. Every database read in the class uses a single-value listener, so
 * nothing keeps listening once a result has arrived, and new reads start only from the spinner
 * listener installed in setAdapterForAllTeamsSpinner.
 */
public class HighNoonFormatForBossFragment extends Fragment {

    /**
     * Root view inflated in onCreateView and returned to the fragment manager; all the
     * findViewById lookups below search inside it, so they must run after the inflate.
     */
    View view;
    //Layout Items
    TextView tv_team, tv_teamTotalEmployees, tv_MorningPresent, tv_MorningAbsent, tv_EveningPresent,
            tv_EveningAbsent, tv_noOfLeaves, tv_noOfMeetings, tv_CPPercentage, tv_EveningCPPercentage, tv_MorningCPPercentage;
    /**
     * Team picker whose selection drives every load; its adapter and listener are installed by
     * setAdapterForAllTeamsSpinner at the end of onCreateView.
     */
    Spinner spinner_selectedTeam;
    ScrollView summaryView;
    LinearLayout parentViewOfListViewOfApprovedCPRequests;
    ListView listViewOfApprovedCPRequest;
    /**
     * Made visible with progress 1 when a load starts. Every onCancelled handler hides it, and so
     * do setUnReportedCountForMorning at the end of a chain and a few intermediate steps of the
     * CNS and single-team chains.
     */
    ProgressBar progressBar;
    TableLayout tableLayout;
    /**
     * Role IDs read as keys from the "CNS Combined IDs" node by getCNSCombinedIDs. The National
     * attendance pass checks each CNS punch against this list to choose between the single "CNS
     * Combined" key and the record's own roleTeam. Only contains is used on it, so a key added
     * more than once changes nothing about how a punch is sorted.
     */
    ArrayList<String> CNSCombinedIDS = new ArrayList<>();
    /**
     * Name of the team whose data is on screen, or "" before any load. The spinner listener
     * compares the new choice with it to skip reselecting the shown team, and writes it only after
     * the network check passes. setReportedCountForMorning, setReportedCountForEvening and both
     * unreported methods switch to their national formulas when it equals "National".
     */
    String selectedTeamSpinnerText = "";
    /**
     * Raised each time the data is cleared for another team; read callbacks started under an
     * earlier value are ignored.
     */
    int loadGeneration;
    /**
     * Host context stored by onAttach. It is cast to MainDashboardActivity in onCreateView,
     * onDestroyView, onDestroy and onDetach, passed to the network check for ordinary teams and to
     * the list adapter, and set to null at the end of onDetach.
     */
    Context mContext;
    TextView tv_requestType;

    /**
     * Most recent snackbar built by the two show methods; each call creates a new one and
     * overwrites this reference.
     */
    Snackbar snackbar;
    View snackBarView;

    /**
     * Active headcount of the current load. A single team stores one node's value; the CNS chain
     * adds four branch values onto the 0 left by the reset; the National pass overwrites it once
     * per team, so afterwards it holds the last team's value while the national sum goes to
     * totalEmployeesNationally.
     */
    int latestCountForTotalEmployees;

    /**
     * Morning lists, one per category. They are only ever appended to, so entries accumulate
     * across every fetch that runs on this instance.
     */
    //all lists for different types
    //Lists
    ArrayList<String> listOfTravellingMorning = new ArrayList<>();
    ArrayList<String> listOfShortLeaveMorning = new ArrayList<>();
    ArrayList<String> listOfSickLeaveMorning = new ArrayList<>();
    ArrayList<String> listOfCasualLeaveMorning = new ArrayList<>();
    ArrayList<String> listOfAdminDayMorning = new ArrayList<>();
    ArrayList<String> listOfMeetingMorning = new ArrayList<>();

    /**
     * Evening lists mirroring the morning ones. setAllDataToNoneWhenTeamGetsChangedInSpinner
     * clears all twelve lists before a load starts, so during a load they hold each department's
     * request lines in the order the chain reads the departments.
     */
    ArrayList<String> listOfTravellingEvening = new ArrayList<>();
    ArrayList<String> listOfShortLeaveEvening = new ArrayList<>();
    ArrayList<String> listOfSickLeaveEvening = new ArrayList<>();
    ArrayList<String> listOfCasualLeaveEvening = new ArrayList<>();
    ArrayList<String> listOfAdminDayEvening = new ArrayList<>();
    ArrayList<String> listOfMeetingEvening = new ArrayList<>();

    /**
     * Morning labels: the six category totals plus reported and unreported. The reset writes "0"
     * into each, every approved-request read writes the running field total of its category, and
     * the reported step fills the last two.
     */
    TextView tv_totalTravellingMorning, tv_totalShortLeaveMorning, tv_totalSickLeaveMorning, tv_totalCasualLeaveMorning,
            tv_totalAdminDayMorning, tv_totalMeetingMorning, tv_totalReportedMorning, tv_totalUnReportedMorning;
    /**
     * Evening labels laid out like the morning ones; they are filled by the same steps, with the
     * evening counts written right after the morning ones.
     */
    TextView tv_totalCasualLeaveEvening, tv_totalAdminDayEvening, tv_totalMeetingEvening, tv_totalReportedEvening,
            tv_totalUnReportedEvening, tv_totalTravellingEvening, tv_totalShortLeaveEvening, tv_totalSickLeaveEvening;

    TextView jt_sickLeaveMorning, jt_travellingMorning, jt_shortLeaveMorning, jt_casualLeaveMorning,
            jt_adminDayMorning, jt_meetingMorning;
    TextView jt_casualLeaveEvening, jt_adminDayEvening, jt_meetingEvening,
            jt_travellingEvening, jt_shortLeaveEvening, jt_sickLeaveEvening;

    /**
     * One count per leave category, the number of users stored under that category for the
     * selected date, summed over the departments a load reads.
     */
    /**
     * Each total holds the sum of the child counts of every fetch in the load that had that key.
     */
    /**
     * Each total adds up the nodes' child counts, so it holds the count over all departments read
     * that had that category.
     */
    /**
     * Each count is added to per department, and setAllDataToNoneWhenTeamGetsChangedInSpinner sets
     * it back to zero before a load.
     */
    // Calculation
    int totalTravellingMorning = 0;
    int totalShortLeaveMorning = 0;
    int totalSickLeaveMorning = 0;
    int totalCasualLeaveMorning = 0;
    int totalAdminDayMorning = 0;
    int totalMeetingMorning = 0;

    int totalTravellingEvening = 0;
    int totalShortLeaveEvening = 0;
    int totalSickLeaveEvening = 0;
    int totalCasualLeaveEvening = 0;
    int totalAdminDayEvening = 0;
    int totalMeetingEvening = 0;

    /**
     * Reported for a session is its six category totals plus its present count, and unreported is
     * the headcount minus reported. Example: 10 category entries and 50 present against 80
     * employees give 60 reported and 20 unreported. Nothing bounds unreported at zero, so it turns
     * negative whenever reported exceeds the headcount.
     */
    int reportedCountMorning = 0;
    int unreportedCountMorning = 0;
    int reportedCountEvening = 0;
    int unreportedCountEvening = 0;
    int meetingCount = 0;
    int leaveCount = 0;

    int requestTypeCount;
    //Local variables
    int totalEmployeesNationally;

    /**
     * Role IDs already counted in a session during the current load. Every attendance pass checks
     * them before adding to a team count, so a role that punches twice, or appears under two CNS
     * branches, is counted once per session. They are plain lists, so each contains call scans the
     * whole list.
     */
    ArrayList<String> morningIDs = new ArrayList<>();
    ArrayList<String> eveningIDs = new ArrayList<>();

    /**
     * Present counts per team key, one map per session. Single-team and CNS reads key by the
     * record's roleTeam text, and the National pass adds a "CNS Combined" key for IDs in
     * CNSCombinedIDS. Different spellings such as "Bone Care" and "BONE CARE" become separate
     * keys, and the national totals sum every value, so the split does not change them.
     */
    HashMap<String, Integer> teamsAndMorningPresent = new HashMap<>();
    HashMap<String, Integer> teamsAndEveningPresent = new HashMap<>();

    /**
     * Pending delayed percentage step of a single-team load. It is kept in a field so the reset at
     * the next selection and onDestroyView can cancel it before its onFinish runs.
     */
    CountDownTimer countDownTimer;

    /**
     * Shared holder that each attendance loop overwrites with the record it is processing; only
     * the value set in the current iteration is meaningful, and no step reads it after a loop
     * ends.
     */
    AttendancePunchingDetails attendancePunchingDetails = new AttendancePunchingDetails();

    /**
     * Inflates the layout, binds the views, titles the toolbar with the selected date and installs
     * the team spinner; no data is read until a team is chosen. mContext must already be set,
     * which onAttach does before this runs in the fragment lifecycle.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_hignoon_format_for_boss, container, false);
        tv_team = view.findViewById(R.id.tv_teamName);
        tv_teamTotalEmployees = view.findViewById(R.id.tv_TotalEmployees);
        spinner_selectedTeam = view.findViewById(R.id.spinnerSelectTeamForBoss);
        summaryView = view.findViewById(R.id.summaryView);
        parentViewOfListViewOfApprovedCPRequests = view.findViewById(R.id.parentViewOfListViewOfApprovedCPRequests);
        listViewOfApprovedCPRequest = view.findViewById(R.id.listViewOfApprovedCPRequests);
         tv_requestType = view.findViewById(R.id.tv_approvedCPRequestType);


        // This second lookup replaces the view found a few lines above, so tv_teamTotalEmployees
        // refers to tv_totalActiveEmployees, the label that every headcount is written to and
        // later parsed from.
        tv_teamTotalEmployees = view.findViewById(R.id.tv_totalActiveEmployees);
        tv_MorningPresent = view.findViewById(R.id.tv_MorningPresent);
        // The later assignment wins, so tv_MorningPresent is bound to tv_totalFieldCPMorning; that
        // view's text is the morning present count that the absent, percentage and reported steps
        // parse.
        tv_MorningPresent = view.findViewById(R.id.tv_totalFieldCPMorning);

        tv_MorningCPPercentage = view.findViewById(R.id.tv_MorningCPPercentage);

        tv_MorningAbsent = view.findViewById(R.id.tv_MorningAbsent);
        tv_EveningPresent = view.findViewById(R.id.tv_EveningPresent);
        // Same pattern for the evening: tv_EveningPresent ends up bound to tv_totalFieldCPEvening,
        // whose text the later steps parse as the evening present count.
        tv_EveningPresent = view.findViewById(R.id.tv_totalFieldCPEvening);
        tv_EveningCPPercentage = view.findViewById(R.id.tv_EveningCPPercentage);
        tv_EveningAbsent = view.findViewById(R.id.tv_EveningAbsent);

        tv_noOfMeetings = view.findViewById(R.id.tv_noOfMeetings);
        tv_noOfLeaves = view.findViewById(R.id.tv_noOfLeaves);
        tv_CPPercentage = view.findViewById(R.id.tv_CPPercentage);

        // The activity's content root, used as the snackbar anchor so messages attach to the whole
        // screen rather than to this fragment's own view.
        snackBarView = requireActivity().findViewById(android.R.id.content);

        progressBar = view.findViewById(R.id.progressBar);

        ((MainDashboardActivity) mContext).toolbar.setTitle("Summary For " + AllCPDatesForManagementAdapter.date);
        ((MainDashboardActivity) mContext).toolbar.setTitleTextAppearance(mContext,R.style.Toolbar_TitleTextNormal);

        tv_totalTravellingMorning = view.findViewById(R.id.tv_totalTravellingMorning);
        tv_totalShortLeaveMorning = view.findViewById(R.id.tv_totalShortLeaveMorning);
        tv_totalSickLeaveMorning = view.findViewById(R.id.tv_totalSickLeaveMorning);
        tv_totalCasualLeaveMorning = view.findViewById(R.id.tv_totalCasualLeaveMorning);
        tv_totalAdminDayMorning = view.findViewById(R.id.tv_totalAdminDayMorning);
        tv_totalMeetingMorning = view.findViewById(R.id.tv_totalMeetingMorning);
        tv_totalReportedMorning = view.findViewById(R.id.tv_totalReportedMorning);
        tv_totalUnReportedMorning = view.findViewById(R.id.tv_totalUnReportedMorning);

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


        // Cleared because refreshCurrentFragment runs onCreateView again on this same instance; if
        // the old name were kept, choosing that team again after Retry would be skipped as already
        // shown.
        selectedTeamSpinnerText = "";
        // Must come after the lookups above, because the listener it installs reads and writes
        // many of these views as soon as a team is picked.
        setAdapterForAllTeamsSpinner();


        return view;
    }

    /**
     * Hides the activity's filter icon and then drops the context. The order matters: casting
     * after mContext is set to null would throw NullPointerException.
     */
    public void onDetach() {
        super.onDetach();
        ((MainDashboardActivity)mContext).iv_filterMenu.setVisibility(View.GONE);
        mContext = null;
    }

    /**
     * Runs before onDetach in the fragment lifecycle, so mContext is still set when this cast
     * runs.
     */
    public void onDestroy() {
        super.onDestroy();
        ((MainDashboardActivity)mContext).iv_filterMenu.setVisibility(View.GONE);
    }

    /**
     * Cancelling the timer keeps its onFinish, which parses and writes label text and starts a
     * read, from running once the view is gone. The filter icon is then hidden and the toolbar
     * title goes back from the Toolbar_TitleTextNormal style set in onCreateView to
     * Toolbar_TitleText.
     */
    public void onDestroyView() {
        super.onDestroyView();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        ((MainDashboardActivity)mContext).iv_filterMenu.setVisibility(View.GONE);
        ((MainDashboardActivity)mContext).toolbar.setTitleTextAppearance(mContext,R.style.Toolbar_TitleText);

    }

    /**
     * Stores the host so later lifecycle methods and callbacks can reach it; the fragment
     * lifecycle runs this before onCreateView.
     */
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }


    /**
     * Only calls through to the superclass; no work depends on it.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }


    /**
     * An indefinite snackbar stays on screen until dismissed or until its action is pressed. Retry
     * rebuilds this fragment through refreshCurrentFragment, which shows the spinner afresh rather
     * than repeating the failed check; the user then picks a team again.
     */
    public void showIndefiniteSnackBarForNoInternetConnection(String message) {
        snackbar = Snackbar.make(snackBarView, message, Snackbar.LENGTH_INDEFINITE)
                .setAction("Retry", v -> refreshCurrentFragment());
        snackbar.show();
    }

    /**
     * Behaves like the no-connection variant; the onCancelled handlers call it with a message
     * naming the kind of data that could not be fetched.
     */
    public void showIndefiniteSnackBarForDatabaseError(String message) {
        snackbar = Snackbar.make(snackBarView, message, Snackbar.LENGTH_INDEFINITE)
                .setAction("Retry", v -> refreshCurrentFragment());
        snackbar.show();
    }

    /**
     * Detaching and reattaching in one transaction destroys and recreates the view hierarchy while
     * keeping this fragment instance, so onCreateView runs again and the spinner starts at "Select
     * Team", while the fields keep their values until a new team is chosen.
     */
    public void refreshCurrentFragment() {
        getParentFragmentManager().beginTransaction()
                .detach(this)
                .attach(this)
                .commit();
    }

    /**
     * Writes the headcount into the label that the absent, percentage and unreported steps later
     * parse, so in each chain it must run before those steps.
     */
    public void setTotalNoOfEmployeesForThisTeam() {
        tv_teamTotalEmployees.setText(latestCountForTotalEmployees + "");
    }

    /**
     * Counts the distinct morning and evening punches of one team for the selected date from
     * TeamWise Attendances/<team>/<date>, updating the present and absent labels record by record,
     * then hands over to setMorningAbsentAndEveningAbsentToTotalEmployeesIfNoAttendance. The
     * headcount label must already hold a number, which getTotalTeamCountForParticularTeam writes
     * just before calling this.
     */
    public void getPunchedCPHistoryOfParticularTeamForTodayIfBossIsLoggedIn(String teamName) {
        FirebaseDatabase.getInstance().getReference()
                .child("TeamWise Attendances")
                .child(teamName)
                .child(AllCPDatesForManagementAdapter.date)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    // Initialised when the listener object is created, which is when the read is
                    // started; onDataChange compares it with the field so a result belonging to an
                    // earlier selection is dropped without touching any state.
                    final int generation = loadGeneration;

                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        if (generation != loadGeneration) return;
                        // If there are no records for the date, nothing is counted here; the call
                        // below then sets both absents to the headcount.
                        if (dataSnapshot.exists()) {
                            Log.d("pillow", "exists");
                            for (DataSnapshot snapshot : dataSnapshot.getChildren()
                            ) {

                                // Each child of the date node is one punch record mapped onto
                                // AttendancePunchingDetails; its session and roleID decide whether
                                // and where it is counted.
                                attendancePunchingDetails = snapshot.getValue(AttendancePunchingDetails.class);
                                // Written once per record, so the team label is only updated when
                                // at least one punch exists for the date.
                                tv_team.setText(teamName);
                                // Only the exact strings "Morning" and "Evening" are counted; a
                                // record with any other session passes both tests and adds
                                // nothing.
                                if (attendancePunchingDetails.getSession().equals("Morning")) {
                                    // A roleID already in morningIDs is skipped, so a second
                                    // morning punch by the same role leaves every count unchanged.
                                    if (!morningIDs.contains(attendancePunchingDetails.getRoleID())) {
                                        morningIDs.add(attendancePunchingDetails.getRoleID());
                                        if (teamsAndMorningPresent.containsKey(attendancePunchingDetails.getRoleTeam())) {
                                            // The map is keyed by the record's own roleTeam, not
                                            // by teamName, and the label shows that key's count,
                                            // which equals the team total only while all records
                                            // carry one roleTeam value. Example: morning punches
                                            // by roles A, B and A give morningIDs [A, B] and a
                                            // count of 2 on the label.
                                            int count = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(), ++count);
                                            int updatedCount = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            tv_MorningPresent.setText(updatedCount + "");
                                        } else {
                                            Log.d("kevin", "else morning");
                                            teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(), 1);
                                            int count = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            Log.d("kevin", count + "");
                                            tv_MorningPresent.setText(count + "");
                                        }
                                    }
                                    // Runs for every morning record, repeated ones included, and
                                    // rewrites the absent label as headcount minus this roleTeam's
                                    // count; with 10 employees and a count of 2 the label shows 8.
                                    setMorningAbsentForParticularTeam(attendancePunchingDetails.getRoleTeam());
                                } else if (attendancePunchingDetails.getSession().equals("Evening")) {
                                    // Evening punches use their own ID list, so a role counted in
                                    // the morning is counted again here when it also punches in
                                    // the evening.
                                    if (!eveningIDs.contains(attendancePunchingDetails.getRoleID())) {
                                        eveningIDs.add(attendancePunchingDetails.getRoleID());
                                        if (teamsAndEveningPresent.containsKey(attendancePunchingDetails.getRoleTeam())) {
                                            int count = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(), ++count);
                                            int updatedCount = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            tv_EveningPresent.setText(updatedCount + "");
                                        } else {
                                            teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(), 1);
                                            int count = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            Log.d("kevin", count + "");
                                            tv_EveningPresent.setText(count + "");
                                        }
                                    }
                                    setEveningAbsentForParticularTeam(attendancePunchingDetails.getRoleTeam());
                                }

                            }
                        } else {
                            Log.d("pillow", "doesn't exist");
                        }
                        // Runs once the attendance result is in, so the "0" checks inside see
                        // the present counts from this query.
                        setMorningAbsentAndEveningAbsentToTotalEmployeesIfNoAttendance(teamName);

                    }

                    // A failed read hides the bar and offers Retry; the absent and percentage
                    // steps are not reached, so those labels keep the values they had.
                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        progressBar.setVisibility(View.GONE);
                        showIndefiniteSnackBarForDatabaseError("CP marking not fetched due to uncertain/network error.");
                    }
                });
    }

    /**
     * Copies the headcount into both absent labels only when both present labels still read "0",
     * which is what the reset leaves when no punch was counted; with just one session at zero this
     * method leaves that session's absent label alone. It then starts a three-second timer whose
     * finish computes the percentages and starts the approved-request read.
     */
    public void setMorningAbsentAndEveningAbsentToTotalEmployeesIfNoAttendance(String teamName) {
        // The test compares label text, so it depends on the reset having written exactly "0" and
        // on the attendance loop writing plain integers.
        if (tv_MorningPresent.getText().toString().equals("0")) {
            if (tv_EveningPresent.getText().toString().equals("0")) {
                tv_MorningAbsent.setText(tv_teamTotalEmployees.getText().toString());
                tv_EveningAbsent.setText(tv_teamTotalEmployees.getText().toString());
            }
        }

        // Percentages are computed after a short delay so the attendance query can fill the counts first
        countDownTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // All three percentages parse the same labels; the combined one runs last because
                // it also continues the chain into the approved-request read.
                setMorningCPPercentage();
                setEveningCPPercentage();
                setCPPercentageForParticularTeam(teamName);
            }
        }.start();
    }

    /**
     * Headcount minus the morning present count of roleTeam. roleTeam must already be a key of
     * teamsAndMorningPresent, since unboxing a missing value throws NullPointerException, and the
     * headcount label must hold an integer for parseInt.
     */
    public void setMorningAbsentForParticularTeam(String roleTeam) {
        int morningAbsent = Integer.parseInt(tv_teamTotalEmployees.getText().toString()) - teamsAndMorningPresent.get(roleTeam);
        tv_MorningAbsent.setText(morningAbsent + "");
    }

    /**
     * Evening mirror with the same preconditions; the result is negative when more distinct roles
     * punched than the headcount read from the database.
     */
    public void setEveningAbsentForParticularTeam(String roleTeam) {
        int eveningAbsent = Integer.parseInt(tv_teamTotalEmployees.getText().toString()) - teamsAndEveningPresent.get(roleTeam);
        tv_EveningAbsent.setText(eveningAbsent + "");
    }

    /**
     * Combined CP percentage: both sessions' present counts over twice the headcount, one slot per
     * employee per session. Example: 7 morning and 6 evening present out of 10 employees give 13 /
     * 20 * 100 = 65, shown as "65". It then starts the approved-request read for roleTeam, which
     * continues the single-team chain.
     */
    public void setCPPercentageForParticularTeam(String roleTeam) {
        // The pattern "#.##" prints at most two decimals and drops trailing zeros, using
        // DecimalFormat's default half-even rounding, so 66.666... shows as "66.67" and 65.0 as
        // "65".
        DecimalFormat df = new DecimalFormat("#.##");
        int totalPresent = 0;
        int totalEmployees = 0;
        double cpPercentage = 0.0;
        Log.d("kite", tv_MorningPresent.getText().toString());
        totalPresent = Integer.parseInt(tv_MorningPresent.getText().toString()) + Integer.parseInt(tv_EveningPresent.getText().toString());
        Log.d("kite", totalPresent + "");
        totalEmployees = Integer.parseInt(tv_teamTotalEmployees.getText().toString());
        Log.d("kite", totalEmployees + "");
        // The cast to double makes this a floating-point division, so a headcount of zero yields
        // an infinite or not-a-number value rather than an ArithmeticException; the product
        // totalEmployees * 2 is still computed in int.
        cpPercentage = ((double) totalPresent / (totalEmployees * 2)) * 100;
        tv_CPPercentage.setText(df.format(cpPercentage) + "");

        // Approved requests are read only after the percentages, so in this chain the reported
        // step sees present counts that the timer step has left unchanged.
        fetchApprovedCPRequests(roleTeam);
    }

    /**
     * Reads the Active headcount for one team from AllTeamsActiveAndVacantTotal/<team>/Active,
     * writes it to the label and then starts the attendance count. The team name is the spinner
     * text as it stands, so it must match the database key exactly. If the node is missing, no
     * further read is started for this load.
     */
    public void getTotalTeamCountForParticularTeam(String roleTeam) {
        FirebaseDatabase.getInstance().getReference()
                .child("AllTeamsActiveAndVacantTotal")
                .child(roleTeam)
                .child("Active")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    final int generation = loadGeneration;

                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        if (generation != loadGeneration) return;
                        if (dataSnapshot.exists()) {
                            // The value's string form must parse as an int; a stored 25 becomes a
                            // headcount of 25, while text that is not an integer throws
                            // NumberFormatException.
                            latestCountForTotalEmployees = Integer.parseInt(Objects.requireNonNull(dataSnapshot.getValue()).toString());
                            setTotalNoOfEmployeesForThisTeam();
                            // Attendance is read only after the headcount is on screen, because
                            // the per-record absent figure parses that label.
                            getPunchedCPHistoryOfParticularTeamForTodayIfBossIsLoggedIn(roleTeam);
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        progressBar.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Morning CP percentage: morning present over headcount. Example: 7 of 10 gives 70, shown as
     * "70"; 2 of 3 gives 66.666..., shown as "66.67".
     */
    public void setMorningCPPercentage() {
        DecimalFormat df = new DecimalFormat("#.##");
        int totalPresent = 0;
        int totalEmployees = 0;
        double cpPercentage = 0.0;

        totalPresent = Integer.parseInt(tv_MorningPresent.getText().toString());
        Log.d("kite", totalPresent + "");
        totalEmployees = Integer.parseInt(tv_teamTotalEmployees.getText().toString());
        Log.d("kite", totalEmployees + "");
        cpPercentage = ((double) totalPresent / (totalEmployees)) * 100;
        tv_MorningCPPercentage.setText(df.format(cpPercentage) + "");

    }

    /**
     * Evening counterpart computed the same way from tv_EveningPresent; the timer runs it after
     * the morning figure and before the combined one.
     */
    public void setEveningCPPercentage() {
        DecimalFormat df = new DecimalFormat("#.##");
        int totalPresent = 0;
        int totalEmployees = 0;
        double cpPercentage = 0.0;

        totalPresent = Integer.parseInt(tv_EveningPresent.getText().toString());
        Log.d("kite", totalPresent + "");
        totalEmployees = Integer.parseInt(tv_teamTotalEmployees.getText().toString());
        Log.d("kite", totalEmployees + "");
        cpPercentage = ((double) totalPresent / (totalEmployees)) * 100;
        tv_EveningCPPercentage.setText(df.format(cpPercentage) + "");
    }

/*
 * Loads the active employee totals and the punched CP attendance for the CNS teams
 * and updates the morning and evening presence figures shown on screen.
 */
    public void getTotalTeamCountForCNSFocusTeam() {
        // First of four chained headcount reads for the CNS group: the Focus, Main, Special and
        // Combined Active values are added onto latestCountForTotalEmployees, which the reset set
        // to 0. Example: 12, 8, 5 and 3 give 28 on the label. Each read starts the next only when
        // its node exists, so a missing branch ends the chain before any attendance is read.
        FirebaseDatabase.getInstance().getReference().child("AllTeamsActiveAndVacantTotal").child("CNS Focus").child("Active").addListenerForSingleValueEvent(new ValueEventListener() {
            final int generation = loadGeneration;

            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (generation != loadGeneration) return;
                if (snapshot.exists()) {
                    // += rather than =, so after each branch the label shows the running total;
                    // the value's string form must parse as an int.
                    latestCountForTotalEmployees += Integer.parseInt(Objects.requireNonNull(snapshot.getValue()).toString());
                    setTotalNoOfEmployeesForThisTeam();
                    getTotalTeamCountForCNSMainTeam();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    public void getTotalTeamCountForCNSMainTeam() {
        // Second headcount step: adds the Main branch's Active value and continues to Special only
        // when the node exists.
        FirebaseDatabase.getInstance().getReference().child("AllTeamsActiveAndVacantTotal").child("CNS Main").child("Active").addListenerForSingleValueEvent(new ValueEventListener() {
            final int generation = loadGeneration;

            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (generation != loadGeneration) return;
                if (snapshot.exists()) {
                    latestCountForTotalEmployees += Integer.parseInt(Objects.requireNonNull(snapshot.getValue()).toString());
                    setTotalNoOfEmployeesForThisTeam();
                    getTotalTeamCountForCNSSpecialTeam();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    public void getTotalTeamCountForCNSSpecialTeam() {
        // Third headcount step: adds Special and continues to the Combined count.
        FirebaseDatabase.getInstance().getReference().child("AllTeamsActiveAndVacantTotal").child("CNS Special").child("Active").addListenerForSingleValueEvent(new ValueEventListener() {
            final int generation = loadGeneration;

            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (generation != loadGeneration) return;
                if (snapshot.exists()) {
                    latestCountForTotalEmployees += Integer.parseInt(Objects.requireNonNull(snapshot.getValue()).toString());
                    setTotalNoOfEmployeesForThisTeam();
                    getTotalTeamCountForCNSCombinedTeam();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    public void getTotalTeamCountForCNSCombinedTeam() {
        // Last headcount step. After adding Combined it starts the attendance reads, so the label
        // holds the full four-branch total before any absent figure is computed from it.
        FirebaseDatabase.getInstance().getReference().child("AllTeamsActiveAndVacantTotal").child("CNS Combined").child("Active").addListenerForSingleValueEvent(new ValueEventListener() {
            final int generation = loadGeneration;

            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (generation != loadGeneration) return;
                if (snapshot.exists()) {
                    latestCountForTotalEmployees += Integer.parseInt(Objects.requireNonNull(snapshot.getValue()).toString());
                    setTotalNoOfEmployeesForThisTeam();
                    getPunchedCPHistoryOfCNSFocus();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * First of three attendance fetches (Focus, Main, Special). Each goes on to the next whether or
     * not its date node exists, so a day with no Focus punches still reads Main and Special.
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
                    // Punches are counted as in the single-team read: distinct roleIDs per
                    // session, under each record's roleTeam. morningIDs and eveningIDs are shared
                    // with the later Main and Special reads, so a role counted here is not counted
                    // again there.
                    for (DataSnapshot postSnapShot : snapshot.getChildren()) {
                        attendancePunchingDetails = postSnapShot.getValue(AttendancePunchingDetails.class);
                        // Writes the activity's static roleTeam value on each record;
                        // setFinalResultForCNSCombined later replaces it with "CNS".
                        tv_team.setText(MainDashboardActivity.roleTeam);

                        if (attendancePunchingDetails.getSession().equals("Morning")) {
                            if (!morningIDs.contains(attendancePunchingDetails.getRoleID())) {
                                morningIDs.add(attendancePunchingDetails.getRoleID());
                                if (teamsAndMorningPresent.containsKey(attendancePunchingDetails.getRoleTeam())) {
                                    int previousValue = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                    teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(), previousValue + 1);
                                    int updatedValue = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                    // For now the label shows only this roleTeam's count;
                                    // setFinalResultForCNSCombined overwrites it with the sum over
                                    // the three branch keys.
                                    tv_MorningPresent.setText("" + updatedValue);
                                } else {
                                    Log.d("kevin", "else morning");
                                    teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(), 1);
                                    int updatedValue = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                    Log.d("kevin", "" + updatedValue);
                                    tv_MorningPresent.setText("" + updatedValue);
                                }
                            }
                            // Intermediate absent figure: the four-branch headcount minus this
                            // branch's count. It stays on screen only until the combined result
                            // replaces it.
                            setMorningAbsentForParticularTeam(attendancePunchingDetails.getRoleTeam());
                        } else if (attendancePunchingDetails.getSession().equals("Evening")) {
                            if (!eveningIDs.contains(attendancePunchingDetails.getRoleID())) {
                                eveningIDs.add(attendancePunchingDetails.getRoleID());
                                if (teamsAndEveningPresent.containsKey(attendancePunchingDetails.getRoleTeam())) {
                                    int previousValue = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                    teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(), previousValue + 1);
                                    int updatedValue = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                    tv_EveningPresent.setText("" + updatedValue);
                                } else {
                                    teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(), 1);
                                    int updatedValue = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                    Log.d("kevin", "" + updatedValue);
                                    tv_EveningPresent.setText("" + updatedValue);
                                }
                            }
                            setEveningAbsentForParticularTeam(attendancePunchingDetails.getRoleTeam());
                        }
                    }
                } else {
                    Log.d("pillow", "doesn't exist");
                }
                // Outside the exists() check, so Main is read even when Focus has no punches for
                // the date.
                getPunchedCPHistoryOfCNSMain();
                // The bar is hidden as soon as the Main read has been started, while the remaining
                // reads of the chain continue.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                progressBar.setVisibility(View.GONE);
                showIndefiniteSnackBarForDatabaseError("CP marking not fetched due to uncertain/network error.");
            }
        });
    }

    /**
     * Second attendance read of the CNS chain, for the CNS Main branch on the selected date. It
     * counts like the Focus read into the same ID lists and maps, and after a successful query
     * always goes on to the Special read.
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
                    for (DataSnapshot postSnapShot : snapshot.getChildren()) {
                        attendancePunchingDetails = postSnapShot.getValue(AttendancePunchingDetails.class);
                        tv_team.setText(MainDashboardActivity.roleTeam);

                        if (attendancePunchingDetails.getSession().equals("Morning")) {
                            // A role already counted by the Focus read, or earlier in this one,
                            // fails this test and adds nothing to any branch.
                            if (!morningIDs.contains(attendancePunchingDetails.getRoleID())) {
                                morningIDs.add(attendancePunchingDetails.getRoleID());
                                if (teamsAndMorningPresent.containsKey(attendancePunchingDetails.getRoleTeam())) {
                                    int previousValue = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                    teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(), previousValue + 1);
                                    int updatedValue = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                    tv_MorningPresent.setText("" + updatedValue);
                                } else {
                                    Log.d("kevin", "else morning");
                                    teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(), 1);
                                    int updatedValue = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                    Log.d("kevin", "" + updatedValue);
                                    tv_MorningPresent.setText("" + updatedValue);
                                }
                            }
                            setMorningAbsentForParticularTeam(attendancePunchingDetails.getRoleTeam());
                        } else if (attendancePunchingDetails.getSession().equals("Evening")) {
                            if (!eveningIDs.contains(attendancePunchingDetails.getRoleID())) {
                                eveningIDs.add(attendancePunchingDetails.getRoleID());
                                if (teamsAndEveningPresent.containsKey(attendancePunchingDetails.getRoleTeam())) {
                                    int previousValue = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                    teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(), previousValue + 1);
                                    int updatedValue = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                    tv_EveningPresent.setText("" + updatedValue);
                                } else {
                                    teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(), 1);
                                    int updatedValue = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                    Log.d("kevin", "" + updatedValue);
                                    tv_EveningPresent.setText("" + updatedValue);
                                }
                            }
                            setEveningAbsentForParticularTeam(attendancePunchingDetails.getRoleTeam());
                        }
                    }
                } else {
                    Log.d("pillow", "doesn't exist");
                }
                // Continues to CNS Special whether or not Main has punches for the date.
                getPunchedCPHistoryOfCNSSpecial();
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                progressBar.setVisibility(View.GONE);
                showIndefiniteSnackBarForDatabaseError("CP marking not fetched due to uncertain/network error.");
            }
        });
    }

    /**
     * Last attendance fetch. It hides the bar only on failure, and the combined result is set
     * whether or not this day's Special node exists.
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
                    for (DataSnapshot postSnapShot : snapshot.getChildren()) {
                        attendancePunchingDetails = postSnapShot.getValue(AttendancePunchingDetails.class);
                        tv_team.setText(MainDashboardActivity.roleTeam);

                        if (attendancePunchingDetails.getSession().equals("Morning")) {
                            // By this point morningIDs holds every role counted in the Focus and
                            // Main reads, so only roles new to the session are added.
                            if (!morningIDs.contains(attendancePunchingDetails.getRoleID())) {
                                morningIDs.add(attendancePunchingDetails.getRoleID());
                                if (teamsAndMorningPresent.containsKey(attendancePunchingDetails.getRoleTeam())) {
                                    int previousValue = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                    teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(), previousValue + 1);
                                    int updatedValue = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                    tv_MorningPresent.setText("" + updatedValue);
                                } else {
                                    Log.d("kevin", "else morning");
                                    teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(), 1);
                                    int updatedValue = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                    Log.d("kevin", "" + updatedValue);
                                    tv_MorningPresent.setText("" + updatedValue);
                                }
                            }
                            setMorningAbsentForParticularTeam(attendancePunchingDetails.getRoleTeam());
                        } else if (attendancePunchingDetails.getSession().equals("Evening")) {
                            if (!eveningIDs.contains(attendancePunchingDetails.getRoleID())) {
                                eveningIDs.add(attendancePunchingDetails.getRoleID());
                                if (teamsAndEveningPresent.containsKey(attendancePunchingDetails.getRoleTeam())) {
                                    int previousValue = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                    teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(), previousValue + 1);
                                    int updatedValue = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                    tv_EveningPresent.setText("" + updatedValue);
                                } else {
                                    teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(), 1);
                                    int updatedValue = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                    Log.d("kevin", "" + updatedValue);
                                    tv_EveningPresent.setText("" + updatedValue);
                                }
                            }
                            setEveningAbsentForParticularTeam(attendancePunchingDetails.getRoleTeam());
                        }
                    }
                } else {
                    Log.d("pillow", "doesn't exist");
                }
                // Runs whether or not Special has punches, replacing the per-branch figures shown
                // so far with the sums over the three branch keys.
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
 * Sums the present counts stored under the exact keys "CNS Focus", "CNS Main" and "CNS Special"
 * for each session, writes the present and absent labels, sets the team label to "CNS" and starts
 * the approved-request reads for the CNS branches. Punches whose roleTeam is spelled any other way
 * were counted under other keys and are left out of these sums.
 */
public void setFinalResultForCNSCombined() {
    // The label holds the four-branch total written by the headcount chain, so the absents below
    // are taken against Focus, Main, Special and Combined together.
    int totalEmployeeTeam = Integer.parseInt(tv_teamTotalEmployees.getText().toString());
    int totalMorningTeamOnSite = 0;
    int totalMorningTeamAbsence;
    int totalEveningTeamOnSite = 0;
    int totalEveningTeamAbsence;

    // A missing key adds nothing, so a branch without punches counts as zero; requireNonNull only
    // guards the unboxing of a value the containsKey test has already found.
    if (teamsAndMorningPresent.containsKey("CNS Focus")) {
        totalMorningTeamOnSite = totalMorningTeamOnSite + Objects.requireNonNull(teamsAndMorningPresent.get("CNS Focus"));
    }
    if (teamsAndMorningPresent.containsKey("CNS Main")) {
        totalMorningTeamOnSite = totalMorningTeamOnSite + Objects.requireNonNull(teamsAndMorningPresent.get("CNS Main"));
    }
    if (teamsAndMorningPresent.containsKey("CNS Special")) {
        totalMorningTeamOnSite = totalMorningTeamOnSite + Objects.requireNonNull(teamsAndMorningPresent.get("CNS Special"));
    }
    // Example: 28 employees with Focus 10, Main 6 and no Special key give 16 present and 12
    // absent.
    totalMorningTeamAbsence = totalEmployeeTeam - totalMorningTeamOnSite;
    tv_MorningPresent.setText(totalMorningTeamOnSite+"");
    tv_MorningAbsent.setText(totalMorningTeamAbsence+"");

    if (teamsAndEveningPresent.containsKey("CNS Focus")) {
        totalEveningTeamOnSite = totalEveningTeamOnSite + Objects.requireNonNull(teamsAndEveningPresent.get("CNS Focus"));
    }
    if (teamsAndEveningPresent.containsKey("CNS Main")) {
        totalEveningTeamOnSite = totalEveningTeamOnSite + Objects.requireNonNull(teamsAndEveningPresent.get("CNS Main"));
    }
    if (teamsAndEveningPresent.containsKey("CNS Special")) {
        totalEveningTeamOnSite = totalEveningTeamOnSite + Objects.requireNonNull(teamsAndEveningPresent.get("CNS Special"));
    }
    totalEveningTeamAbsence = totalEmployeeTeam-totalEveningTeamOnSite;
    tv_EveningPresent.setText(totalEveningTeamOnSite+"");
    tv_EveningAbsent.setText(totalEveningTeamAbsence+"");

    // Set last, replacing the activity roleTeam value written by the attendance reads.
    tv_team.setText("CNS");

    //called to get approved CP for CNS Focus
    fetchApprovedCPRequestsForCNSFocus();

}

    @SuppressLint("SetTextI18n")
    public void fetchApprovedCPRequests(String whichTeam) {
        // Single-team approved-request read at Approved CP Requests/<team>/<date>. Each child of
        // the date node is a category key such as "Sick Leave Morning", and its children are the
        // requests, each holding roleName and roleType.
        DatabaseReference fetchApprovedCPRequests = FirebaseDatabase.getInstance().getReference().child("Approved CP Requests");
        fetchApprovedCPRequests.child(whichTeam).child(AllCPDatesForManagementAdapter.date).addListenerForSingleValueEvent(new ValueEventListener() {
            final int generation = loadGeneration;

            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (generation != loadGeneration) return;
                if (snapshot.exists()) {
                    for (DataSnapshot snapshot1:snapshot.getChildren()) {
                        Log.d("charger", "here 1st");
                        // The twelve keys are matched exactly, case and spaces included; a child
                        // under any other key is passed over and counts toward nothing.
                        if (Objects.equals(snapshot1.getKey(), "Travelling Morning")) {
                            // Plain assignment rather than +=, because only one department is read
                            // in this chain; the total is that node's child count. A category
                            // without a node keeps the 0 written by the reset.
                            totalTravellingMorning = (int) snapshot1.getChildrenCount();
                            tv_totalTravellingMorning.setText((int) snapshot1.getChildrenCount()+"");
                            for (DataSnapshot user:snapshot1.getChildren()) {
                                // Each request becomes one line of the form "<key> - <roleName> -
                                // <roleType>". A request missing roleName or roleType makes
                                // requireNonNull throw NullPointerException, which ends this
                                // callback before the reported figures are set.
                                listOfTravellingMorning.add(user.getKey() + " - " + Objects.requireNonNull(user.child("roleName").getValue()).toString() + " - " + Objects.requireNonNull(user.child("roleType").getValue()).toString());
                            }
                        } else if (Objects.equals(snapshot1.getKey(), "Travelling Evening")) {
                            // Evening travel uses its own field and list; morning and evening
                            // requests of one role are counted separately.
                            totalTravellingEvening = (int) snapshot1.getChildrenCount();
                            tv_totalTravellingEvening.setText((int) snapshot1.getChildrenCount()+"");
                            for (DataSnapshot user:snapshot1.getChildren()) {
                                listOfTravellingEvening.add(user.getKey() + " - " + Objects.requireNonNull(user.child("roleName").getValue()).toString() + " - " + Objects.requireNonNull(user.child("roleType").getValue()).toString());
                            }
                        } else if (snapshot1.getKey().equals("Short Leave Morning")) {
                            totalShortLeaveMorning = (int) snapshot1.getChildrenCount();
                            tv_totalShortLeaveMorning.setText((int) snapshot1.getChildrenCount()+"");
                            for (DataSnapshot user:snapshot1.getChildren()) {
                                listOfShortLeaveMorning.add(user.getKey() + " - " + Objects.requireNonNull(user.child("roleName").getValue()).toString() + " - " + Objects.requireNonNull(user.child("roleType").getValue()).toString());
                            }
                        } else if (snapshot1.getKey().equals("Short Leave Evening")) {
                            totalShortLeaveEvening = (int) snapshot1.getChildrenCount();
                            tv_totalShortLeaveEvening.setText((int) snapshot1.getChildrenCount()+"");
                            for (DataSnapshot user:snapshot1.getChildren()) {
                                listOfShortLeaveEvening.add(user.getKey() + " - " + Objects.requireNonNull(user.child("roleName").getValue()).toString() + " - " + Objects.requireNonNull(user.child("roleType").getValue()).toString());
                            }
                        } else if (snapshot1.getKey().equals("Sick Leave Morning")) {
                            totalSickLeaveMorning = (int) snapshot1.getChildrenCount();
                            tv_totalSickLeaveMorning.setText((int) snapshot1.getChildrenCount()+"");
                            for (DataSnapshot user:snapshot1.getChildren()) {
                                listOfSickLeaveMorning.add(user.getKey() + " - " + Objects.requireNonNull(user.child("roleName").getValue()).toString() + " - " + Objects.requireNonNull(user.child("roleType").getValue()).toString());
                            }
                        } else if (snapshot1.getKey().equals("Sick Leave Evening")) {
                            totalSickLeaveEvening = (int) snapshot1.getChildrenCount();
                            tv_totalSickLeaveEvening.setText((int) snapshot1.getChildrenCount()+"");
                            for (DataSnapshot user:snapshot1.getChildren()) {
                                listOfSickLeaveEvening.add(user.getKey() + " - " + Objects.requireNonNull(user.child("roleName").getValue()).toString() + " - " + Objects.requireNonNull(user.child("roleType").getValue()).toString());
                            }
                        } else if (snapshot1.getKey().equals("Casual Leave Morning")) {
                            totalCasualLeaveMorning = (int) snapshot1.getChildrenCount();
                            tv_totalCasualLeaveMorning.setText((int) snapshot1.getChildrenCount()+"");
                            for (DataSnapshot user:snapshot1.getChildren()) {
                                listOfCasualLeaveMorning.add(user.getKey() + " - " + Objects.requireNonNull(user.child("roleName").getValue()).toString() + " - " + Objects.requireNonNull(user.child("roleType").getValue()).toString());
                            }
                        } else if (snapshot1.getKey().equals("Casual Leave Evening")) {
                            totalCasualLeaveEvening = (int) snapshot1.getChildrenCount();
                            tv_totalCasualLeaveEvening.setText((int) snapshot1.getChildrenCount()+"");
                            for (DataSnapshot user:snapshot1.getChildren()) {
                                listOfCasualLeaveEvening.add(user.getKey() + " - " + Objects.requireNonNull(user.child("roleName").getValue()).toString() + " - " + Objects.requireNonNull(user.child("roleType").getValue()).toString());
                            }
                        } else if (snapshot1.getKey().equals("Admin Day Morning")) {
                                totalAdminDayMorning = (int) snapshot1.getChildrenCount();
                                tv_totalAdminDayMorning.setText((int) snapshot1.getChildrenCount()+"");
                                for (DataSnapshot user:snapshot1.getChildren()) {
                                    listOfAdminDayMorning.add(user.getKey() + " - " + Objects.requireNonNull(user.child("roleName").getValue()).toString() + " - " + Objects.requireNonNull(user.child("roleType").getValue()).toString());
                                }
                        } else if (snapshot1.getKey().equals("Admin Day Evening")) {
                            totalAdminDayEvening = (int) snapshot1.getChildrenCount();
                            tv_totalAdminDayEvening.setText((int) snapshot1.getChildrenCount()+"");
                            for (DataSnapshot user:snapshot1.getChildren()) {
                                listOfAdminDayEvening.add(user.getKey() + " - " + Objects.requireNonNull(user.child("roleName").getValue()).toString() + " - " + Objects.requireNonNull(user.child("roleType").getValue()).toString());
                            }
                        } else if (snapshot1.getKey().equals("Meeting Morning")) {
                                totalMeetingMorning = (int) snapshot1.getChildrenCount();
                                tv_totalMeetingMorning.setText((int) snapshot1.getChildrenCount()+"");
                            for (DataSnapshot user:snapshot1.getChildren()) {
                                listOfMeetingMorning.add(user.getKey() + " - " + Objects.requireNonNull(user.child("roleName").getValue()).toString() + " - " + Objects.requireNonNull(user.child("roleType").getValue()).toString());
                            }
                        } else if (snapshot1.getKey().equals("Meeting Evening")) {
                                totalMeetingEvening = (int) snapshot1.getChildrenCount();
                                tv_totalMeetingEvening.setText((int) snapshot1.getChildrenCount()+"");
                                for (DataSnapshot user:snapshot1.getChildren()) {
                                    listOfMeetingEvening.add(user.getKey() + " - " + Objects.requireNonNull(user.child("roleName").getValue()).toString() + " - " + Objects.requireNonNull(user.child("roleType").getValue()).toString());
                                }
                        }
                    }
                    Log.d("charger","here 2nd");
                }

                //Morning
                setReportedCountForMorning();

                //Evening
                setReportedCountForEvening();

                // Hidden here as well as in setUnReportedCountForMorning; by this point both
                // reported and unreported figures have been written.
                progressBar.setVisibility(View.GONE);
            }

            // A cancelled read hides the progress bar and offers a retry; counts and lists stay as
            // they were.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                progressBar.setVisibility(View.GONE);
                showIndefiniteSnackBarForDatabaseError("Approved requests not fetched due to uncertain/network error.");
            }
        });
    }

    /**
     * First of the three CNS approved-request reads (Focus, Main, Special). It is called by
     * setFinalResultForCNSCombined in the CNS chain and by the Reproductive read in the National
     * chain; in both cases totals are added with += onto whatever earlier reads have left.
     */
    public void fetchApprovedCPRequestsForCNSFocus() {
        DatabaseReference rootRef = FirebaseDatabase.getInstance().getReference();
        // The date is read from the adapter's static field when this method runs, not when the
        // chain began.
        DatabaseReference demoRef = rootRef.child("Approved CP Requests").child("CNS Focus").child(AllCPDatesForManagementAdapter.date);

        demoRef.addListenerForSingleValueEvent(new ValueEventListener() {
            final int generation = loadGeneration;

            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (generation != loadGeneration) return;
                // A missing date node skips the loop but CNS Main is still read.
                if (snapshot.exists()) {
                    for (DataSnapshot day : snapshot.getChildren()) {
                        Log.d("charger", "here 1st");
                        if (Objects.equals(day.getKey(), "Travelling Morning")) {
                            // This node's child count is added to the count of the fetches that
                            // ran before it in the load. The list below is never cleared here, so
                            // it keeps their entries too. For example, 3 users under CNS Focus and
                            // 2 under CNS Main leave the count at 5 and the list with 5 entries.
                            // The cast from long to int only changes values above
                            // Integer.MAX_VALUE.
                            totalTravellingMorning += (int) day.getChildrenCount();
                            tv_totalTravellingMorning.setText(totalTravellingMorning + "");
                            for (DataSnapshot users : day.getChildren()) {
                                String fullName = users.getKey() + " - "
                                        + Objects.requireNonNull(users.child("roleName").getValue()).toString() + " - "
                                        + Objects.requireNonNull(users.child("roleType").getValue()).toString();
                                listOfTravellingMorning.add(fullName);
                            }
                        } else if (Objects.equals(day.getKey(), "Travelling Evening")) {
                            totalTravellingEvening += (int) day.getChildrenCount();
                            tv_totalTravellingEvening.setText(totalTravellingEvening + "");
                            for (DataSnapshot users : day.getChildren()) {
                                String fullName = users.getKey() + " - " +
                                        Objects.requireNonNull(users.child("roleName").getValue()).toString() + " - "
                                        + Objects.requireNonNull(users.child("roleType").getValue()).toString();
                                listOfTravellingEvening.add(fullName);
                            }
                        } else if (day.getKey().equals("Short Leave Morning")) {
                            // Short leave follows the same rule: the child count is added onto the
                            // running total and the label is rewritten with the new sum.
                            totalShortLeaveMorning += (int) day.getChildrenCount();
                            tv_totalShortLeaveMorning.setText(totalShortLeaveMorning + "");
                            for (DataSnapshot users : day.getChildren()) {
                                String fullName = users.getKey() + " - "
                                        + Objects.requireNonNull(users.child("roleName").getValue()).toString() + " - "
                                        + Objects.requireNonNull(users.child("roleType").getValue()).toString();
                                listOfShortLeaveMorning.add(fullName);
                            }
                        } else if (day.getKey().equals("Short Leave Evening")) {
                            totalShortLeaveEvening += (int) day.getChildrenCount();
                            tv_totalShortLeaveEvening.setText(totalShortLeaveEvening + "");
                            for (DataSnapshot users : day.getChildren()) {
                                String fullName = users.getKey() + " - "
                                        + Objects.requireNonNull(users.child("roleName").getValue()).toString() + " - "
                                        + Objects.requireNonNull(users.child("roleType").getValue()).toString();
                                listOfShortLeaveEvening.add(fullName);
                            }
                        } else if (day.getKey().equals("Sick Leave Morning")) {
                            totalSickLeaveMorning += (int) day.getChildrenCount();
                            tv_totalSickLeaveMorning.setText(totalSickLeaveMorning + "");
                            for (DataSnapshot users : day.getChildren()) {
                                String fullName = users.getKey() + " - "
                                        + Objects.requireNonNull(users.child("roleName").getValue()).toString() + " - "
                                        + Objects.requireNonNull(users.child("roleType").getValue()).toString();
                                listOfSickLeaveMorning.add(fullName);
                            }
                        } else if (day.getKey().equals("Sick Leave Evening")) {
                            totalSickLeaveEvening += (int) day.getChildrenCount();
                            tv_totalSickLeaveEvening.setText(totalSickLeaveEvening + "");
                            for (DataSnapshot users : day.getChildren()) {
                                String fullName = users.getKey() + " - "
                                        + Objects.requireNonNull(users.child("roleName").getValue()).toString() + " - "
                                        + Objects.requireNonNull(users.child("roleType").getValue()).toString();
                                listOfSickLeaveEvening.add(fullName);
                            }
                        } else if (day.getKey().equals("Casual Leave Morning")) {
                            totalCasualLeaveMorning += (int) day.getChildrenCount();
                            tv_totalCasualLeaveMorning.setText(totalCasualLeaveMorning + "");
                            for (DataSnapshot users : day.getChildren()) {
                                String fullName = users.getKey() + " - "
                                        + Objects.requireNonNull(users.child("roleName").getValue()).toString() + " - "
                                        + Objects.requireNonNull(users.child("roleType").getValue()).toString();
                                listOfCasualLeaveMorning.add(fullName);
                            }
                        } else if (day.getKey().equals("Casual Leave Evening")) {
                            totalCasualLeaveEvening += (int) day.getChildrenCount();
                            tv_totalCasualLeaveEvening.setText(totalCasualLeaveEvening + "");
                            for (DataSnapshot users : day.getChildren()) {
                                String fullName = users.getKey() + " - "
                                        + Objects.requireNonNull(users.child("roleName").getValue()).toString() + " - "
                                        + Objects.requireNonNull(users.child("roleType").getValue()).toString();
                                listOfCasualLeaveEvening.add(fullName);
                            }
                        } else if (day.getKey().equals("Admin Day Morning")) {
                            totalAdminDayMorning += (int) day.getChildrenCount();
                            tv_totalAdminDayMorning.setText(totalAdminDayMorning + "");
                            for (DataSnapshot users : day.getChildren()) {
                                String fullName = users.getKey() + " - "
                                        + Objects.requireNonNull(users.child("roleName").getValue()).toString() + " - "
                                        + Objects.requireNonNull(users.child("roleType").getValue()).toString();
                                listOfAdminDayMorning.add(fullName);
                            }
                        } else if (day.getKey().equals("Admin Day Evening")) {
                            totalAdminDayEvening += (int) day.getChildrenCount();
                            tv_totalAdminDayEvening.setText(totalAdminDayEvening + "");
                            for (DataSnapshot users : day.getChildren()) {
                                String fullName = users.getKey() + " - "
                                        + Objects.requireNonNull(users.child("roleName").getValue()).toString() + " - "
                                        + Objects.requireNonNull(users.child("roleType").getValue()).toString();
                                listOfAdminDayEvening.add(fullName);
                            }
                        } else if (day.getKey().equals("Meeting Morning")) {
                            totalMeetingMorning += (int) day.getChildrenCount();
                            tv_totalMeetingMorning.setText(totalMeetingMorning + "");
                            for (DataSnapshot users : day.getChildren()) {
                                String fullName = users.getKey() + " - "
                                        + Objects.requireNonNull(users.child("roleName").getValue()).toString() + " - "
                                        + Objects.requireNonNull(users.child("roleType").getValue()).toString();
                                listOfMeetingMorning.add(fullName);
                            }
                        } else if (day.getKey().equals("Meeting Evening")) {
                            totalMeetingEvening += (int) day.getChildrenCount();
                            tv_totalMeetingEvening.setText(totalMeetingEvening + "");
                            for (DataSnapshot users : day.getChildren()) {
                                String fullName = users.getKey() + " - "
                                        + Objects.requireNonNull(users.child("roleName").getValue()).toString() + " - "
                                        + Objects.requireNonNull(users.child("roleType").getValue()).toString();
                                listOfMeetingEvening.add(fullName);
                            }
                        }
                    }
                    Log.d("charger", "here 2nd");
                }
                // The Main read is started only from onDataChange, so a cancelled Focus read ends
                // the chain with no reported or unreported figures for this load.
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
     * Second CNS approved-request read, with the same key handling as the Focus read, continuing
     * to CNS Special.
     */
    public void fetchApprovedCPRequestsForCNSMain() {
        DatabaseReference rootRef = FirebaseDatabase.getInstance().getReference();
        DatabaseReference demoRef = rootRef.child("Approved CP Requests").child("CNS Main").child(AllCPDatesForManagementAdapter.date);

        demoRef.addListenerForSingleValueEvent(new ValueEventListener() {
            final int generation = loadGeneration;

            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (generation != loadGeneration) return;
                if (snapshot.exists()) {
                    for (DataSnapshot day : snapshot.getChildren()) {
                        Log.d("charger", "here 1st");
                        if (Objects.equals(day.getKey(), "Travelling Morning")) {
                            // This adds to the total that the CNS Focus fetch set for the same
                            // key. Lists keep appending, so both end up holding both branches.
                            // Keys that are absent under CNS Main keep the CNS Focus count.
                            totalTravellingMorning += (int) day.getChildrenCount();
                            tv_totalTravellingMorning.setText(totalTravellingMorning + "");

                            // Entries go after those from earlier reads, so each list is ordered
                            // by department and then in the order getChildren returns the requests
                            // within a node.
                            for (DataSnapshot users : day.getChildren()) {
                                String fullName = users.getKey() + " - "
                                        + Objects.requireNonNull(users.child("roleName").getValue()).toString() + " - "
                                        + Objects.requireNonNull(users.child("roleType").getValue()).toString();
                                listOfTravellingMorning.add(fullName);
                            }
                        } else if (Objects.equals(day.getKey(), "Travelling Evening")) {
                            totalTravellingEvening += (int) day.getChildrenCount();
                            tv_totalTravellingEvening.setText(totalTravellingEvening + "");

                            for (DataSnapshot users : day.getChildren()) {
                                String fullName = users.getKey() + " - "
                                        + Objects.requireNonNull(users.child("roleName").getValue()).toString() + " - "
                                        + Objects.requireNonNull(users.child("roleType").getValue()).toString();
                                listOfTravellingEvening.add(fullName);
                            }
                        } else if (day.getKey().equals("Short Leave Morning")) {
                            totalShortLeaveMorning += (int) day.getChildrenCount();
                            tv_totalShortLeaveMorning.setText(totalShortLeaveMorning + "");

                            for (DataSnapshot users : day.getChildren()) {
                                String fullName = users.getKey() + " - "
                                        + Objects.requireNonNull(users.child("roleName").getValue()).toString() + " - "
                                        + Objects.requireNonNull(users.child("roleType").getValue()).toString();
                                listOfShortLeaveMorning.add(fullName);
                            }
                        } else if (day.getKey().equals("Short Leave Evening")) {
                            totalShortLeaveEvening += (int) day.getChildrenCount();
                            tv_totalShortLeaveEvening.setText(totalShortLeaveEvening + "");

                            for (DataSnapshot users : day.getChildren()) {
                                String fullName = users.getKey() + " - "
                                        + Objects.requireNonNull(users.child("roleName").getValue()).toString() + " - "
                                        + Objects.requireNonNull(users.child("roleType").getValue()).toString();
                                listOfShortLeaveEvening.add(fullName);
                            }
                        } else if (day.getKey().equals("Sick Leave Morning")) {
                            totalSickLeaveMorning += (int) day.getChildrenCount();
                            tv_totalSickLeaveMorning.setText(totalSickLeaveMorning + "");

                            for (DataSnapshot users : day.getChildren()) {
                                String fullName = users.getKey() + " - "
                                        + Objects.requireNonNull(users.child("roleName").getValue()).toString() + " - "
                                        + Objects.requireNonNull(users.child("roleType").getValue()).toString();
                                listOfSickLeaveMorning.add(fullName);
                            }
                        } else if (day.getKey().equals("Sick Leave Evening")) {
                            totalSickLeaveEvening += (int) day.getChildrenCount();
                            tv_totalSickLeaveEvening.setText(totalSickLeaveEvening + "");

                            for (DataSnapshot users : day.getChildren()) {
                                String fullName = users.getKey() + " - "
                                        + Objects.requireNonNull(users.child("roleName").getValue()).toString() + " - "
                                        + Objects.requireNonNull(users.child("roleType").getValue()).toString();
                                listOfSickLeaveEvening.add(fullName);
                            }
                        } else if (day.getKey().equals("Casual Leave Morning")) {
                            totalCasualLeaveMorning += (int) day.getChildrenCount();
                            tv_totalCasualLeaveMorning.setText(totalCasualLeaveMorning + "");

                            for (DataSnapshot users : day.getChildren()) {
                                String fullName = users.getKey() + " - "
                                        + Objects.requireNonNull(users.child("roleName").getValue()).toString() + " - "
                                        + Objects.requireNonNull(users.child("roleType").getValue()).toString();
                                listOfCasualLeaveMorning.add(fullName);
                            }
                        } else if (day.getKey().equals("Casual Leave Evening")) {
                            totalCasualLeaveEvening += (int) day.getChildrenCount();
                            tv_totalCasualLeaveEvening.setText(totalCasualLeaveEvening + "");

                            for (DataSnapshot users : day.getChildren()) {
                                String fullName = users.getKey() + " - "
                                        + Objects.requireNonNull(users.child("roleName").getValue()).toString() + " - "
                                        + Objects.requireNonNull(users.child("roleType").getValue()).toString();
                                listOfCasualLeaveEvening.add(fullName);
                            }
                        } else if (day.getKey().equals("Admin Day Morning")) {
                            totalAdminDayMorning += (int) day.getChildrenCount();
                            tv_totalAdminDayMorning.setText(totalAdminDayMorning + "");

                            for (DataSnapshot users : day.getChildren()) {
                                String fullName = users.getKey() + " - "
                                        + Objects.requireNonNull(users.child("roleName").getValue()).toString() + " - "
                                        + Objects.requireNonNull(users.child("roleType").getValue()).toString();
                                listOfAdminDayMorning.add(fullName);
                            }
                        } else if (day.getKey().equals("Admin Day Evening")) {
                            totalAdminDayEvening += (int) day.getChildrenCount();
                            tv_totalAdminDayEvening.setText(totalAdminDayEvening + "");

                            for (DataSnapshot users : day.getChildren()) {
                                String fullName = users.getKey() + " - "
                                        + Objects.requireNonNull(users.child("roleName").getValue()).toString() + " - "
                                        + Objects.requireNonNull(users.child("roleType").getValue()).toString();
                                listOfAdminDayEvening.add(fullName);
                            }
                        } else if (day.getKey().equals("Meeting Morning")) {
                            totalMeetingMorning += (int) day.getChildrenCount();
                            tv_totalMeetingMorning.setText(totalMeetingMorning + "");
                            for (DataSnapshot users : day.getChildren()) {
                                String fullName = users.getKey() + " - "
                                        + Objects.requireNonNull(users.child("roleName").getValue()).toString() + " - "
                                        + Objects.requireNonNull(users.child("roleType").getValue()).toString();
                                listOfMeetingMorning.add(fullName);
                            }
                        } else if (day.getKey().equals("Meeting Evening")) {
                            totalMeetingEvening += (int) day.getChildrenCount();
                            tv_totalMeetingEvening.setText(totalMeetingEvening + "");
                            for (DataSnapshot users : day.getChildren()) {
                                String fullName = users.getKey() + " - "
                                        + Objects.requireNonNull(users.child("roleName").getValue()).toString() + " - "
                                        + Objects.requireNonNull(users.child("roleType").getValue()).toString();
                                listOfMeetingEvening.add(fullName);
                            }
                        }
                    }
                    Log.d("charger", "here 2nd");
                }
                // Continues to CNS Special after every successful read, with or without data.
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
     * Last approved-request read of both the CNS and the National chains; after adding its counts
     * it computes the reported and unreported figures, which completes a load.
     */
    public void fetchApprovedCPRequestsForCNSSpecial(){
        // children of the date node are the request types, each holding entries with roleName and roleType
        FirebaseDatabase.getInstance().getReference().child("Approved CP Requests")
                .child("CNS Special").child(AllCPDatesForManagementAdapter.date)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    final int generation = loadGeneration;

                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (generation != loadGeneration) return;
                        // With no Special node for the date, the totals from earlier reads go into
                        // the reported figures unchanged.
                        if(snapshot.exists()){
                            for(DataSnapshot typesSnapshot : snapshot.getChildren()){
                                Log.d("charger", "here 1st");
                                if(Objects.equals(typesSnapshot.getKey(), "Travelling Morning")) {
                                    // The child count is narrowed from long to int. A type whose
                                    // node is missing adds nothing here and keeps its previous
                                    // value, and the others add onto it, so the totals must be
                                    // reset when a load starts.
                                    totalTravellingMorning += (int) typesSnapshot.getChildrenCount();
                                    tv_totalTravellingMorning.setText(totalTravellingMorning + "");
                                    for(DataSnapshot snapshot_Specified_Based_On_Time : typesSnapshot.getChildren()){
                                        String listItem = snapshot_Specified_Based_On_Time.getKey() + " - " +
                                                Objects.requireNonNull(snapshot_Specified_Based_On_Time.child("roleName").getValue()).toString() + " - " +
                                                Objects.requireNonNull(snapshot_Specified_Based_On_Time.child("roleType").getValue()).toString();
                                        listOfTravellingMorning.add(listItem);
                                    }
                                }
                                else if(Objects.equals(typesSnapshot.getKey(), "Travelling Evening")){
                                    totalTravellingEvening += (int) typesSnapshot.getChildrenCount();
                                    tv_totalTravellingEvening.setText(totalTravellingEvening + "");
                                    for(DataSnapshot snapshot_Specified_Based_On_Time : typesSnapshot.getChildren()){
                                        String listItem = snapshot_Specified_Based_On_Time.getKey() + " - " +
                                                Objects.requireNonNull(snapshot_Specified_Based_On_Time.child("roleName").getValue()).toString() + " - " +
                                                Objects.requireNonNull(snapshot_Specified_Based_On_Time.child("roleType").getValue()).toString();
                                        listOfTravellingEvening.add(listItem);
                                    }
                                }
                                else if(typesSnapshot.getKey().equals("Short Leave Morning")){
                                    totalShortLeaveMorning += (int) typesSnapshot.getChildrenCount();
                                    tv_totalShortLeaveMorning.setText(totalShortLeaveMorning + "");
                                    for(DataSnapshot snapshot_Specified_Based_On_Time : typesSnapshot.getChildren()){
                                        String listItem = snapshot_Specified_Based_On_Time.getKey() + " - " +
                                                Objects.requireNonNull(snapshot_Specified_Based_On_Time.child("roleName").getValue()).toString() + " - " +
                                                Objects.requireNonNull(snapshot_Specified_Based_On_Time.child("roleType").getValue()).toString();
                                        listOfShortLeaveMorning.add(listItem);
                                    }
                                }
                                else if(typesSnapshot.getKey().equals("Short Leave Evening")){
                                    totalShortLeaveEvening += (int) typesSnapshot.getChildrenCount();
                                    tv_totalShortLeaveEvening.setText(totalShortLeaveEvening + "");
                                    for(DataSnapshot snapshot_Specified_Based_On_Time : typesSnapshot.getChildren()){
                                        String listItem = snapshot_Specified_Based_On_Time.getKey() + " - " +
                                                Objects.requireNonNull(snapshot_Specified_Based_On_Time.child("roleName").getValue()).toString() + " - " +
                                                Objects.requireNonNull(snapshot_Specified_Based_On_Time.child("roleType").getValue()).toString();
                                        listOfShortLeaveEvening.add(listItem);
                                    }
                                }
                                else if(typesSnapshot.getKey().equals("Sick Leave Morning")){
                                    totalSickLeaveMorning += (int) typesSnapshot.getChildrenCount();
                                    tv_totalSickLeaveMorning.setText(totalSickLeaveMorning + "");
                                    for(DataSnapshot snapshot_Specified_Based_On_Time : typesSnapshot.getChildren()){
                                        String listItem = snapshot_Specified_Based_On_Time.getKey() + " - " +
                                                Objects.requireNonNull(snapshot_Specified_Based_On_Time.child("roleName").getValue()).toString() + " - " +
                                                Objects.requireNonNull(snapshot_Specified_Based_On_Time.child("roleType").getValue()).toString();
                                        listOfSickLeaveMorning.add(listItem);
                                    }
                                }
                                else if(typesSnapshot.getKey().equals("Sick Leave Evening")){
                                    totalSickLeaveEvening += (int) typesSnapshot.getChildrenCount();
                                    tv_totalSickLeaveEvening.setText(totalSickLeaveEvening + "");
                                    for(DataSnapshot snapshot_Specified_Based_On_Time : typesSnapshot.getChildren()){
                                        String listItem = snapshot_Specified_Based_On_Time.getKey() + " - " +
                                                Objects.requireNonNull(snapshot_Specified_Based_On_Time.child("roleName").getValue()).toString() + " - " +
                                                Objects.requireNonNull(snapshot_Specified_Based_On_Time.child("roleType").getValue()).toString();
                                        listOfSickLeaveEvening.add(listItem);
                                    }
                                }
                                else if(typesSnapshot.getKey().equals("Casual Leave Morning")){
                                    totalCasualLeaveMorning += (int) typesSnapshot.getChildrenCount();
                                    tv_totalCasualLeaveMorning.setText(totalCasualLeaveMorning + "");
                                    for(DataSnapshot snapshot_Specified_Based_On_Time : typesSnapshot.getChildren()){
                                        String listItem = snapshot_Specified_Based_On_Time.getKey() + " - " +
                                                Objects.requireNonNull(snapshot_Specified_Based_On_Time.child("roleName").getValue()).toString() + " - " +
                                                Objects.requireNonNull(snapshot_Specified_Based_On_Time.child("roleType").getValue()).toString();
                                        listOfCasualLeaveMorning.add(listItem);
                                    }
                                }
                                else if(typesSnapshot.getKey().equals("Casual Leave Evening")){
                                    totalCasualLeaveEvening += (int) typesSnapshot.getChildrenCount();
                                    tv_totalCasualLeaveEvening.setText(totalCasualLeaveEvening + "");
                                    for(DataSnapshot snapshot_Specified_Based_On_Time : typesSnapshot.getChildren()){
                                        String listItem = snapshot_Specified_Based_On_Time.getKey() + " - " +
                                                Objects.requireNonNull(snapshot_Specified_Based_On_Time.child("roleName").getValue()).toString() + " - " +
                                                Objects.requireNonNull(snapshot_Specified_Based_On_Time.child("roleType").getValue()).toString();
                                        listOfCasualLeaveEvening.add(listItem);
                                    }
                                }
                                else if(typesSnapshot.getKey().equals("Admin Day Morning")){
                                    totalAdminDayMorning += (int) typesSnapshot.getChildrenCount();
                                    tv_totalAdminDayMorning.setText(totalAdminDayMorning + "");
                                    for(DataSnapshot snapshot_Specified_Based_On_Time : typesSnapshot.getChildren()){
                                        String listItem = snapshot_Specified_Based_On_Time.getKey() + " - " +
                                                Objects.requireNonNull(snapshot_Specified_Based_On_Time.child("roleName").getValue()).toString() + " - " +
                                                Objects.requireNonNull(snapshot_Specified_Based_On_Time.child("roleType").getValue()).toString();
                                        listOfAdminDayMorning.add(listItem);
                                    }
                                }
                                else if(typesSnapshot.getKey().equals("Admin Day Evening")){
                                    totalAdminDayEvening += (int) typesSnapshot.getChildrenCount();
                                    tv_totalAdminDayEvening.setText(totalAdminDayEvening + "");
                                    for(DataSnapshot snapshot_Specified_Based_On_Time : typesSnapshot.getChildren()){
                                        String listItem = snapshot_Specified_Based_On_Time.getKey() + " - " +
                                                Objects.requireNonNull(snapshot_Specified_Based_On_Time.child("roleName").getValue()).toString() + " - " +
                                                Objects.requireNonNull(snapshot_Specified_Based_On_Time.child("roleType").getValue()).toString();
                                        listOfAdminDayEvening.add(listItem);
                                    }
                                }
                                else if(typesSnapshot.getKey().equals("Meeting Morning")){
                                    totalMeetingMorning += (int) typesSnapshot.getChildrenCount();
                                    tv_totalMeetingMorning.setText(totalMeetingMorning + "");
                                    for(DataSnapshot snapshot_Specified_Based_On_Time : typesSnapshot.getChildren()){
                                        String listItem = snapshot_Specified_Based_On_Time.getKey() + " - " +
                                                Objects.requireNonNull(snapshot_Specified_Based_On_Time.child("roleName").getValue()).toString() + " - " +
                                                Objects.requireNonNull(snapshot_Specified_Based_On_Time.child("roleType").getValue()).toString();
                                        listOfMeetingMorning.add(listItem);
                                    }
                                }
                                else if(typesSnapshot.getKey().equals("Meeting Evening")){
                                    totalMeetingEvening += (int) typesSnapshot.getChildrenCount();
                                    tv_totalMeetingEvening.setText(totalMeetingEvening + "");
                                    for(DataSnapshot snapshot_Specified_Based_On_Time : typesSnapshot.getChildren()){
                                        String listItem = snapshot_Specified_Based_On_Time.getKey() + " - " +
                                                Objects.requireNonNull(snapshot_Specified_Based_On_Time.child("roleName").getValue()).toString() + " - " +
                                                Objects.requireNonNull(snapshot_Specified_Based_On_Time.child("roleType").getValue()).toString();
                                        listOfMeetingEvening.add(listItem);
                                    }
                                }
                            }

                            Log.d("charger", "here 2nd");
                        }
                        // Morning first: setReportedCountForMorning leads to
                        // setUnReportedCountForMorning, which hides the progress bar; the evening
                        // pair follows.
                        setReportedCountForMorning();
                        setReportedCountForEvening();
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        progressBar.setVisibility(View.GONE);
                        showIndefiniteSnackBarForDatabaseError("Approved requests not fetched due to uncertain/network error.");
                    }
                });
    }

    /**
     * Reported morning count is the six morning category totals plus morning present. For
     * National, present is the sum of every value in teamsAndMorningPresent and the headcount
     * label is set to totalEmployeesNationally; for other teams present is parsed from
     * tv_MorningPresent, which the earlier steps of their chain have filled. It always goes on to
     * setUnReportedCountForMorning.
     */
    public void setReportedCountForMorning(){
        if(selectedTeamSpinnerText.equals("National")){
            int teamsTotalMorningPresent = 0;
            // Every key is summed, case variants of one team and the "CNS Combined" key included,
            // so each role counted by the National pass contributes once.
            for(Integer morningPresentCount : teamsAndMorningPresent.values()){
                teamsTotalMorningPresent += morningPresentCount;
            }
            // Replaces the headcount label with the national sum, since
            // latestCountForTotalEmployees holds only the last team's value after the National
            // headcount pass.
            tv_teamTotalEmployees.setText(totalEmployeesNationally + "");
            // Example: category totals 2, 1, 0, 3, 0 and 4 with 50 present give 60.
            reportedCountMorning = totalTravellingMorning + totalShortLeaveMorning + totalSickLeaveMorning + totalCasualLeaveMorning + totalAdminDayMorning + totalMeetingMorning + teamsTotalMorningPresent;
            tv_MorningPresent.setText(teamsTotalMorningPresent + "");
        }
        else {
            // Relies on tv_MorningPresent holding a whole number: the reset writes "0" and every
            // chain writes only integer counts there before reaching this step.
            reportedCountMorning = totalTravellingMorning + totalShortLeaveMorning + totalSickLeaveMorning + totalCasualLeaveMorning + totalAdminDayMorning + totalMeetingMorning + Integer.parseInt(tv_MorningPresent.getText().toString());
        }
        tv_totalReportedMorning.setText(reportedCountMorning + "");
        setUnReportedCountForMorning();
    }

    /**
     * Evening counterpart, run right after the morning pair; in the National case it writes the
     * same national headcount to the label a second time.
     */
    public void setReportedCountForEvening(){
        if(selectedTeamSpinnerText.equals("National")){
            int teamsTotalEveningPresent = 0;
            for(Integer eveningPresentCount : teamsAndEveningPresent.values()){
                teamsTotalEveningPresent += eveningPresentCount;
            }
            tv_teamTotalEmployees.setText(totalEmployeesNationally + "");
            reportedCountEvening = totalTravellingEvening + totalShortLeaveEvening + totalSickLeaveEvening + totalCasualLeaveEvening + totalAdminDayEvening + totalMeetingEvening + teamsTotalEveningPresent;
            tv_EveningPresent.setText(teamsTotalEveningPresent + "");
        }
        else {
            reportedCountEvening = totalTravellingEvening + totalShortLeaveEvening + totalSickLeaveEvening + totalCasualLeaveEvening + totalAdminDayEvening + totalMeetingEvening + Integer.parseInt(tv_EveningPresent.getText().toString());
        }
        tv_totalReportedEvening.setText(reportedCountEvening + "");
        setUnReportedCountForEvening();
    }

    /**
     * Unreported is headcount minus reported. National uses totalEmployeesNationally directly,
     * other teams parse the headcount label. Example: 80 - 60 = 20. Hiding the progress bar here
     * marks that the morning figures of the load are complete.
     */
    public void setUnReportedCountForMorning(){
//        unreportedCount = totalEmployees - reportedCount
        if(selectedTeamSpinnerText.equals("National")){
            unreportedCountMorning = totalEmployeesNationally - reportedCountMorning;
        }
        else{
            unreportedCountMorning = Integer.parseInt(tv_teamTotalEmployees.getText().toString()) - reportedCountMorning;
        }
        tv_totalUnReportedMorning.setText(unreportedCountMorning + "");
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Evening counterpart; unlike the morning method it leaves the progress bar as it is.
     */
    public void setUnReportedCountForEvening(){
//        unreportedCount = totalEmployees - reportedCount
        if(selectedTeamSpinnerText.equals("National")){
            unreportedCountEvening = totalEmployeesNationally - reportedCountEvening;
        }
        else{
            unreportedCountEvening = Integer.parseInt(tv_teamTotalEmployees.getText().toString()) - reportedCountEvening;
        }
        tv_totalUnReportedEvening.setText(unreportedCountEvening + "");
    }

    /**
     * Puts the given request lines into the list view through a plain ArrayAdapter built on
     * mContext, so it can only run while the fragment is attached; the old adapter is removed
     * first.
     */
    public void setListViewForApprovedCPRequests(ArrayList<String> arrayList){
        listViewOfApprovedCPRequest.setAdapter(null);
        ArrayAdapter<String> listViewAdapter = new ArrayAdapter<>(
                mContext, R.layout.support_simple_spinner_dropdown_item, arrayList
        );
        listViewOfApprovedCPRequest.setAdapter(listViewAdapter);
    }

    /**
     * Builds the ten-entry team list with "Select Team" first, binds it to the spinner and
     * installs the listener that starts a load. Entries other than "National" and "CNS" are used
     * as database keys as they stand, so their text must match the node names under
     * AllTeamsActiveAndVacantTotal, TeamWise Attendances and Approved CP Requests.
     */
    public void setAdapterForAllTeamsSpinner(){
        // Populate the dropdown list
        List<String> listOfTeams = new ArrayList<>();
        // Placeholder at position 0; the listener ignores it, so the spinner's initial selection
        // starts no read.
        listOfTeams.add("Select Team");
        listOfTeams.add("National");
        listOfTeams.add("Bone Care");
        listOfTeams.add("Cardio Metabolic");
        listOfTeams.add("Child Care");
        listOfTeams.add("CNS");
        listOfTeams.add("CNS Vita");
        listOfTeams.add("Family Health Care");
        listOfTeams.add("Gut & Brain Care");
        listOfTeams.add("Reproductive");

        // Create an ArrayAdapter to populate the spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(requireActivity(), android.R.layout.simple_spinner_item, listOfTeams);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_selectedTeam.setAdapter(dataAdapter);

        //spinner OnItemSelected Listener
        spinner_selectedTeam.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Runs on the main thread for each selection; the selected text decides which of the
            // three chains starts.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Skips the placeholder and the team already loaded. selectedTeamSpinnerText
                // changes only after the network check passes, so picking the same team again
                // after a failed check is not skipped.
                if(!(spinner_selectedTeam.getSelectedItem().toString().equals("Select Team") || selectedTeamSpinnerText.equals(spinner_selectedTeam.getSelectedItem().toString()))){
                    if(spinner_selectedTeam.getSelectedItem().toString().equals("National")){
                        // Connectivity is checked before any state changes; without a connection
                        // the previous team's figures stay on screen and a snackbar offers Retry.
                        if(CheckNetworkConnection.isNetworkConnected(requireActivity())) {
                            // Set before the reset and the reads, because the reported and
                            // unreported steps at the end of the chain test this value for
                            // "National".
                            selectedTeamSpinnerText = spinner_selectedTeam.getSelectedItem().toString();
                            // Counters are reset before the fetch, because the fetches add onto
                            // old totals.
                            setAllDataToNoneWhenTeamGetsChangedInSpinner();

                            // Shown before the first read is started; later steps and every
                            // failure handler hide it.
                            progressBar.setVisibility(View.VISIBLE);
                            progressBar.setProgress(1);

                            // National chain: CNS Combined IDs, then every team's headcount, then
                            // National Attendances, then approved requests for each department,
                            // with the three CNS branches last.
                            getCNSCombinedIDs();
                        }
                        else{
                            showIndefiniteSnackBarForNoInternetConnection("No internet connection. Please try again.");
                        }
                    }
                    else if(spinner_selectedTeam.getSelectedItem().toString().equals("CNS")){
                        // This branch and the National one pass requireActivity() to the network
                        // check while other teams pass mContext; while attached both refer to the
                        // host activity.
                        if(CheckNetworkConnection.isNetworkConnected(requireActivity())) {
                            selectedTeamSpinnerText = spinner_selectedTeam.getSelectedItem().toString();
                            setAllDataToNoneWhenTeamGetsChangedInSpinner();

                            progressBar.setVisibility(View.VISIBLE);
                            progressBar.setProgress(1);

                            // CNS chain: four headcount reads, three attendance reads, the
                            // combined result, then three approved-request reads ending in the
                            // reported figures.
                            getTotalTeamCountForCNSFocusTeam();
                        }
                        else{
                            showIndefiniteSnackBarForNoInternetConnection("No internet connection. Please try again.");
                        }
                    }
                    else{
                        if(CheckNetworkConnection.isNetworkConnected(mContext)) {
                            selectedTeamSpinnerText = spinner_selectedTeam.getSelectedItem().toString();
                            setAllDataToNoneWhenTeamGetsChangedInSpinner();

                            progressBar.setVisibility(View.VISIBLE);
                            progressBar.setProgress(1);

                            // Single-team chain: headcount, attendance, delayed percentages, then
                            // one approved-request read; the spinner text is the database key.
                            getTotalTeamCountForParticularTeam(spinner_selectedTeam.getSelectedItem().toString());
                        }
                        else{
                            showIndefiniteSnackBarForNoInternetConnection("No internet connection. Please try again.");
                        }
                    }
                }
            }

            // Nothing to do when the selection is cleared; the screen keeps the last load.
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Resets everything a load accumulates, so that += totals, appended lists and ID checks start
     * empty. It must run before any read of a new load: it raises loadGeneration, which makes
     * callbacks of reads still in flight return without effect, and it cancels a pending
     * percentage timer.
     */
    public void setAllDataToNoneWhenTeamGetsChangedInSpinner(){
        // Listeners capture this value when they are created, so every read started after this
        // line carries the new number and every older one is ignored.
        loadGeneration++;
        // Cancelling here keeps a single-team timer from the previous selection from parsing the
        // freshly zeroed labels and starting an approved-request read for the old team.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        //set all layout items to zero
        tv_teamTotalEmployees.setText("0");

        // Each count label is set to "0" rather than left empty, because later steps parse these
        // labels with Integer.parseInt and compare them with "0".
        tv_totalReportedMorning.setText("0");
        tv_totalUnReportedMorning.setText("0");
        tv_MorningPresent.setText("0");
        tv_totalTravellingMorning.setText("0");
        tv_totalShortLeaveMorning.setText("0");
        tv_totalSickLeaveMorning.setText("0");
        tv_totalCasualLeaveMorning.setText("0");
        tv_totalAdminDayMorning.setText("0");
        tv_totalMeetingMorning.setText("0");

        tv_totalReportedEvening.setText("0");
        tv_totalUnReportedEvening.setText("0");
        tv_EveningPresent.setText("0");
        tv_totalTravellingEvening.setText("0");
        tv_totalShortLeaveEvening.setText("0");
        tv_totalSickLeaveEvening.setText("0");
        tv_totalCasualLeaveEvening.setText("0");
        tv_totalAdminDayEvening.setText("0");
        tv_totalMeetingEvening.setText("0");

        //set values to zero
        totalEmployeesNationally = 0;

        // The fields are zeroed together with the labels, since the multi-department reads add
        // onto them rather than assigning.
        reportedCountMorning = 0;
        unreportedCountMorning = 0;
        totalTravellingMorning = 0;
        totalShortLeaveMorning = 0;
        totalSickLeaveMorning = 0;
        totalCasualLeaveMorning = 0;
        totalAdminDayMorning = 0;
        totalMeetingMorning = 0;
        unreportedCountEvening = 0;
        totalTravellingEvening = 0;
        totalShortLeaveEvening = 0;
        totalSickLeaveEvening = 0;
        totalCasualLeaveEvening = 0;
        totalAdminDayEvening = 0;
        totalMeetingEvening = 0;
        reportedCountEvening = 0;
        // Reset because the CNS headcount reads add onto it; single-team and National reads
        // overwrite it.
        latestCountForTotalEmployees = 0;

        //lists
        listOfTravellingMorning.clear();
        listOfShortLeaveMorning.clear();
        listOfSickLeaveMorning.clear();
        listOfCasualLeaveMorning.clear();
        listOfAdminDayMorning.clear();
        listOfMeetingMorning.clear();

        listOfTravellingEvening.clear();
        listOfShortLeaveEvening.clear();
        listOfSickLeaveEvening.clear();
        listOfCasualLeaveEvening.clear();
        listOfAdminDayEvening.clear();
        listOfMeetingEvening.clear();

        // Clearing the ID lists lets roles counted in the previous load be counted again in this
        // one.
        morningIDs.clear();
        eveningIDs.clear();

        //hashmaps
        teamsAndMorningPresent.clear();
        teamsAndEveningPresent.clear();
    }

    /**
     * Returns a flip animation for every transaction: UP when entering, DOWN when leaving, with
     * 800 as the last argument in both. transit and nextAnim are not read, so whatever animation
     * the transaction asked for is replaced by these.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation animation;
        if (enter) {
            animation = FlipAnimation.create(FlipAnimation.UP, true, 800);
        }
        else {
            animation = FlipAnimation.create(FlipAnimation.DOWN, false, 800);
        }
        return animation;
    }

    // Reads the approved bone care requests for the selected date, then moves on to cardio metabolic
    public void fetchApprovedCPRequestsForBoneCare() {
        // Head of the National approved-request chain, started by the National attendance pass.
        // Departments follow in a fixed order: Bone Care, Cardio Metabolic, Child Care, CNS Vita,
        // Family Health Care, Gut & Brain Care, Reproductive, then the three CNS branches, each
        // adding onto the totals zeroed by the reset.
        DatabaseReference mRef = FirebaseDatabase.getInstance().getReference();
        mRef.child("Approved CP Requests").child("Bone Care").child(AllCPDatesForManagementAdapter.date).addListenerForSingleValueEvent(new ValueEventListener() {
            final int generation = loadGeneration;

            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (generation != loadGeneration) return;
                // A missing Bone Care node for the date skips the loop; Cardio Metabolic is still
                // read.
                if (snapshot.exists()){
                    // Each child is one category key; the request entries sit one level below it.
                    for (DataSnapshot childSnapshot : snapshot.getChildren()){
                        Log.d("charger", "here 1st");
                        if (Objects.equals(childSnapshot.getKey(), "Travelling Morning"))
                        {
                            // The count is added to while the matching list is appended to. A
                            // second fetch without setAllDataToNoneWhenTeamGetsChangedInSpinner in
                            // between doubles both the count and the list entries.
                            totalTravellingMorning += (int) childSnapshot.getChildrenCount();
                            // The total is joined with "" to pass text.
                            // A bare int would be taken as a string resource id.
                            tv_totalTravellingMorning.setText(totalTravellingMorning+"");

                            for (DataSnapshot snap2 : childSnapshot.getChildren()){
                                listOfTravellingMorning.add(snap2.getKey()+" - "+ Objects.requireNonNull(snap2.child("roleName").getValue()).toString()+" - "+Objects.requireNonNull(snap2.child("roleType").getValue()).toString());
                            }
                        }
                        else if (Objects.equals(childSnapshot.getKey(), "Travelling Evening"))
                        {
                            totalTravellingEvening += (int) childSnapshot.getChildrenCount();
                            tv_totalTravellingEvening.setText(totalTravellingEvening+"");

                            for (DataSnapshot snap2 : childSnapshot.getChildren()){
                                listOfTravellingEvening.add(snap2.getKey()+" - "+ Objects.requireNonNull(snap2.child("roleName").getValue()).toString()+" - "+Objects.requireNonNull(snap2.child("roleType").getValue()).toString());
                            }
                        }
                        else if (childSnapshot.getKey().equals("Short Leave Morning"))
                        {
                            // Objects.equals is used for the travel keys and String.equals for the
                            // rest; a child snapshot's key is its name and is never null, so both
                            // comparisons behave alike.
                            totalShortLeaveMorning += (int) childSnapshot.getChildrenCount();
                            tv_totalShortLeaveMorning.setText(totalShortLeaveMorning+"");

                            for (DataSnapshot snap2 : childSnapshot.getChildren()){
                                listOfShortLeaveMorning.add(snap2.getKey()+" - "+ Objects.requireNonNull(snap2.child("roleName").getValue()).toString()+" - "+Objects.requireNonNull(snap2.child("roleType").getValue()).toString());
                            }
                        }
                        else if (childSnapshot.getKey().equals("Short Leave Evening"))
                        {
                            totalShortLeaveEvening += (int) childSnapshot.getChildrenCount();
                            tv_totalShortLeaveEvening.setText(totalShortLeaveEvening+"");

                            for (DataSnapshot snap2 : childSnapshot.getChildren()){
                                listOfShortLeaveEvening.add(snap2.getKey()+" - "+ Objects.requireNonNull(snap2.child("roleName").getValue()).toString()+" - "+Objects.requireNonNull(snap2.child("roleType").getValue()).toString());
                            }
                        }
                        else if (childSnapshot.getKey().equals("Sick Leave Morning"))
                        {
                            totalSickLeaveMorning += (int) childSnapshot.getChildrenCount();
                            tv_totalSickLeaveMorning.setText(totalSickLeaveMorning+"");

                            for (DataSnapshot snap2 : childSnapshot.getChildren()){
                                listOfSickLeaveMorning.add(snap2.getKey()+" - "+ Objects.requireNonNull(snap2.child("roleName").getValue()).toString()+" - "+Objects.requireNonNull(snap2.child("roleType").getValue()).toString());
                            }
                        }
                        else if (childSnapshot.getKey().equals("Sick Leave Evening"))
                        {
                            totalSickLeaveEvening += (int) childSnapshot.getChildrenCount();
                            tv_totalSickLeaveEvening.setText(totalSickLeaveEvening+"");

                            for (DataSnapshot snap2 : childSnapshot.getChildren()){
                                listOfSickLeaveEvening.add(snap2.getKey()+" - "+ Objects.requireNonNull(snap2.child("roleName").getValue()).toString()+" - "+Objects.requireNonNull(snap2.child("roleType").getValue()).toString());
                            }
                        }
                        else if (childSnapshot.getKey().equals("Casual Leave Morning"))
                        {
                            totalCasualLeaveMorning += (int) childSnapshot.getChildrenCount();
                            tv_totalCasualLeaveMorning.setText(totalCasualLeaveMorning+"");

                            for (DataSnapshot snap2 : childSnapshot.getChildren()){
                                listOfCasualLeaveMorning.add(snap2.getKey()+" - "+ Objects.requireNonNull(snap2.child("roleName").getValue()).toString()+" - "+Objects.requireNonNull(snap2.child("roleType").getValue()).toString());
                            }
                        }
                        else if (childSnapshot.getKey().equals("Casual Leave Evening"))
                        {
                            totalCasualLeaveEvening += (int) childSnapshot.getChildrenCount();
                            tv_totalCasualLeaveEvening.setText(totalCasualLeaveEvening+"");

                            for (DataSnapshot snap2 : childSnapshot.getChildren()){
                                listOfCasualLeaveEvening.add(snap2.getKey()+" - "+ Objects.requireNonNull(snap2.child("roleName").getValue()).toString()+" - "+Objects.requireNonNull(snap2.child("roleType").getValue()).toString());
                            }
                        }
                        else if (childSnapshot.getKey().equals("Admin Day Morning"))
                        {
                            totalAdminDayMorning += (int) childSnapshot.getChildrenCount();
                            tv_totalAdminDayMorning.setText(totalAdminDayMorning+"");

                            for (DataSnapshot snap2 : childSnapshot.getChildren()){
                                listOfAdminDayMorning.add(snap2.getKey()+" - "+ Objects.requireNonNull(snap2.child("roleName").getValue()).toString()+" - "+Objects.requireNonNull(snap2.child("roleType").getValue()).toString());
                            }
                        }
                        else if (childSnapshot.getKey().equals("Admin Day Evening"))
                        {
                            totalAdminDayEvening += (int) childSnapshot.getChildrenCount();
                            tv_totalAdminDayEvening.setText(totalAdminDayEvening+"");

                            for (DataSnapshot snap2 : childSnapshot.getChildren()){
                                listOfAdminDayEvening.add(snap2.getKey()+" - "+ Objects.requireNonNull(snap2.child("roleName").getValue()).toString()+" - "+Objects.requireNonNull(snap2.child("roleType").getValue()).toString());
                            }
                        }
                        else if (childSnapshot.getKey().equals("Meeting Morning"))
                        {
                            totalMeetingMorning += (int) childSnapshot.getChildrenCount();
                            tv_totalMeetingMorning.setText(totalMeetingMorning+"");

                            for (DataSnapshot snap2 : childSnapshot.getChildren()){
                                listOfMeetingMorning.add(snap2.getKey()+" - "+ Objects.requireNonNull(snap2.child("roleName").getValue()).toString()+" - "+Objects.requireNonNull(snap2.child("roleType").getValue()).toString());
                            }
                        }
                        else if (childSnapshot.getKey().equals("Meeting Evening"))
                        {
                            totalMeetingEvening += (int) childSnapshot.getChildrenCount();
                            tv_totalMeetingEvening.setText(totalMeetingEvening+"");

                            for (DataSnapshot snap2 : childSnapshot.getChildren()){
                                listOfMeetingEvening.add(snap2.getKey()+" - "+ Objects.requireNonNull(snap2.child("roleName").getValue()).toString()+" - "+Objects.requireNonNull(snap2.child("roleType").getValue()).toString());
                            }
                        }
                    }
                    Log.d("charger", "here 2nd");
                }
                // A successful read, with or without data, moves on to Cardio Metabolic; only
                // onCancelled stops the chain here.
                fetchApprovedCPRequestsForCardioMetabolic();
            }

            // A failure here ends the National chain before any other department is read, so the
            // reported figures are not computed for this load.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                progressBar.setVisibility(View.GONE);
                showIndefiniteSnackBarForDatabaseError("Approved requests not fetched due to uncertain/network error.");
            }
        });

    }

/**
 * Shows, per half-day category, how many approved CP requests fall on the date held in
 * AllCPDatesForManagementAdapter.date, and collects one line per request; departments are read one
 * after another through chained single reads.
 */
    // Reads the approved Cardio Metabolic requests for the selected date, then continues with Child Care.
    public void fetchApprovedCPRequestsForCardioMetabolic() {
        // Second department of the National chain, at Approved CP Requests/Cardio
        // Metabolic/<date>; its counts add onto the Bone Care totals.
        FirebaseDatabase.getInstance().getReference().child("Approved CP Requests").child("Cardio Metabolic").child(AllCPDatesForManagementAdapter.date).addListenerForSingleValueEvent(new ValueEventListener() {
            final int generation = loadGeneration;

            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (generation != loadGeneration) return;
                // No node for the date: nothing is added and Child Care is still read.
                if(snapshot.exists())
                {
                    for(DataSnapshot snapshot1: snapshot.getChildren())
                    {
                        Log.d("charger","here 1st");
                        if(Objects.equals(snapshot1.getKey(), "Travelling Morning")) {
                            // getChildrenCount returns a long, cast to int and added to the field
                            // the label shows; a node with 3 requests adds 3 to it.
                            totalTravellingMorning += (int)snapshot1.getChildrenCount();
                            tv_totalTravellingMorning.setText(""+totalTravellingMorning);
                            for(DataSnapshot snapshot2: snapshot1.getChildren()){
                                listOfTravellingMorning.add(snapshot2.getKey()+" - "+ Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+" - "+Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        } else if(Objects.equals(snapshot1.getKey(), "Travelling Evening")) {
                            totalTravellingEvening +=(int) snapshot1.getChildrenCount();
                            tv_totalTravellingEvening.setText(""+totalTravellingEvening);
                            for(DataSnapshot snapshot2: snapshot1.getChildren()) {
                                listOfTravellingEvening.add(snapshot2.getKey() + " - " + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+" - "+Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        } else if(snapshot1.getKey().equals("Short Leave Morning")) {
                            totalShortLeaveMorning +=(int) snapshot1.getChildrenCount();
                            tv_totalShortLeaveMorning.setText(""+totalShortLeaveMorning);
                            for(DataSnapshot snapshot2: snapshot1.getChildren()){
                                listOfShortLeaveMorning.add(snapshot2.getKey()+" - "+ Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+" - "+Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        } else if(snapshot1.getKey().equals("Short Leave Evening")){
                            totalShortLeaveEvening +=(int) snapshot1.getChildrenCount();
                            tv_totalShortLeaveEvening.setText(""+totalShortLeaveEvening);
                            for(DataSnapshot snapshot2: snapshot1.getChildren()){
                                listOfShortLeaveEvening.add(snapshot2.getKey()+" - "+ Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+" - "+Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        } else if(snapshot1.getKey().equals("Sick Leave Morning")){
                            totalSickLeaveMorning +=(int) snapshot1.getChildrenCount();
                            tv_totalSickLeaveMorning.setText(""+totalSickLeaveMorning);
                            for(DataSnapshot snapshot2: snapshot1.getChildren()){
                                listOfSickLeaveMorning.add(snapshot2.getKey()+" - "+ Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+" - "+Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        } else if(snapshot1.getKey().equals("Sick Leave Evening")){
                            totalSickLeaveEvening +=(int) snapshot1.getChildrenCount();
                            tv_totalSickLeaveEvening.setText(""+totalSickLeaveEvening);
                            for(DataSnapshot snapshot2: snapshot1.getChildren()){
                                listOfSickLeaveEvening.add(snapshot2.getKey()+" - "+ Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+" - "+Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        } else if(snapshot1.getKey().equals("Casual Leave Morning")){
                            totalCasualLeaveMorning +=(int) snapshot1.getChildrenCount();
                            tv_totalCasualLeaveMorning.setText(""+totalCasualLeaveMorning);
                            for(DataSnapshot snapshot2: snapshot1.getChildren()){
                                listOfCasualLeaveMorning.add(snapshot2.getKey()+" - "+ Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+" - "+Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        } else if(snapshot1.getKey().equals("Casual Leave Evening")){
                            totalCasualLeaveEvening +=(int) snapshot1.getChildrenCount();
                            tv_totalCasualLeaveEvening.setText(""+totalCasualLeaveEvening);
                            for(DataSnapshot snapshot2: snapshot1.getChildren()){
                                listOfCasualLeaveEvening.add(snapshot2.getKey()+" - "+ Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+" - "+Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        } else if(snapshot1.getKey().equals("Admin Day Morning")){
                            totalAdminDayMorning +=(int) snapshot1.getChildrenCount();
                            tv_totalAdminDayMorning.setText(""+totalAdminDayMorning);
                            for(DataSnapshot snapshot2: snapshot1.getChildren()){
                                listOfAdminDayMorning.add(snapshot2.getKey()+" - "+ Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+" - "+Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        } else if(snapshot1.getKey().equals("Admin Day Evening")){
                            totalAdminDayEvening +=(int) snapshot1.getChildrenCount();
                            tv_totalAdminDayEvening.setText(""+totalAdminDayEvening);
                            for(DataSnapshot snapshot2: snapshot1.getChildren()){
                                listOfAdminDayEvening.add(snapshot2.getKey()+" - "+ Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+" - "+Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        } else if(snapshot1.getKey().equals("Meeting Morning")){
                            totalMeetingMorning +=(int) snapshot1.getChildrenCount();
                            tv_totalMeetingMorning.setText(""+totalMeetingMorning);
                            for(DataSnapshot snapshot2: snapshot1.getChildren()){
                                listOfMeetingMorning.add(snapshot2.getKey()+" - "+ Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+" - "+Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        } else if(snapshot1.getKey().equals("Meeting Evening")){
                            totalMeetingEvening +=(int) snapshot1.getChildrenCount();
                            tv_totalMeetingEvening.setText(""+totalMeetingEvening);
                            for(DataSnapshot snapshot2: snapshot1.getChildren()){
                                listOfMeetingEvening.add(snapshot2.getKey()+" - "+ Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+" - "+Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        }
                    }
                    Log.d("charger","here 2nd");
                }

                // Continues to Child Care after every successful read, with or without data.
                fetchApprovedCPRequestsForChildCare();

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                progressBar.setVisibility(View.GONE);
                showIndefiniteSnackBarForDatabaseError("Approved requests not fetched due to uncertain/network error.");
            }
        });

    }

    // Reads the approved Child Care requests for the selected date, then continues with CNS VITA.
    public void fetchApprovedCPRequestsForChildCare() {
        // Third department of the National chain, at Approved CP Requests/Child Care/<date>.
        FirebaseDatabase.getInstance().getReference().child("Approved CP Requests").child("Child Care").child(AllCPDatesForManagementAdapter.date).addListenerForSingleValueEvent(new ValueEventListener() {
            final int generation = loadGeneration;

            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (generation != loadGeneration) return;
                if(snapshot.exists())
                {
                    for(DataSnapshot snapshot1: snapshot.getChildren())
                    {
                        Log.d("charger","here 1st");
                        if(Objects.equals(snapshot1.getKey(), "Travelling Morning")) {
                            // This adds to the value written by the Cardio Metabolic read, as the
                            // matching list keeps both departments' entries.
                            totalTravellingMorning += (int)snapshot1.getChildrenCount();
                            tv_totalTravellingMorning.setText(""+totalTravellingMorning);
                            for(DataSnapshot snapshot2: snapshot1.getChildren()){
                                listOfTravellingMorning.add(snapshot2.getKey()+" - "+ Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+" - "+Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        } else if(Objects.equals(snapshot1.getKey(), "Travelling Evening")) {
                            totalTravellingEvening +=(int) snapshot1.getChildrenCount();
                            tv_totalTravellingEvening.setText(""+totalTravellingEvening);
                            for(DataSnapshot snapshot2: snapshot1.getChildren()) {
                                listOfTravellingEvening.add(snapshot2.getKey() + " - " + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+" - "+Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        } else if(snapshot1.getKey().equals("Short Leave Morning")) {
                            totalShortLeaveMorning +=(int) snapshot1.getChildrenCount();
                            tv_totalShortLeaveMorning.setText(""+totalShortLeaveMorning);
                            for(DataSnapshot snapshot2: snapshot1.getChildren()){
                                listOfShortLeaveMorning.add(snapshot2.getKey()+" - "+ Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+" - "+Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        } else if(snapshot1.getKey().equals("Short Leave Evening")){
                            totalShortLeaveEvening +=(int) snapshot1.getChildrenCount();
                            tv_totalShortLeaveEvening.setText(""+totalShortLeaveEvening);
                            for(DataSnapshot snapshot2: snapshot1.getChildren()){
                                listOfShortLeaveEvening.add(snapshot2.getKey()+" - "+ Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+" - "+Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        } else if(snapshot1.getKey().equals("Sick Leave Morning")){
                            totalSickLeaveMorning +=(int) snapshot1.getChildrenCount();
                            tv_totalSickLeaveMorning.setText(""+totalSickLeaveMorning);
                            for(DataSnapshot snapshot2: snapshot1.getChildren()){
                                listOfSickLeaveMorning.add(snapshot2.getKey()+" - "+ Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+" - "+Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        } else if(snapshot1.getKey().equals("Sick Leave Evening")){
                            totalSickLeaveEvening +=(int) snapshot1.getChildrenCount();
                            tv_totalSickLeaveEvening.setText(""+totalSickLeaveEvening);
                            for(DataSnapshot snapshot2: snapshot1.getChildren()){
                                listOfSickLeaveEvening.add(snapshot2.getKey()+" - "+ Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+" - "+Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        } else if(snapshot1.getKey().equals("Casual Leave Morning")){
                            totalCasualLeaveMorning +=(int) snapshot1.getChildrenCount();
                            tv_totalCasualLeaveMorning.setText(""+totalCasualLeaveMorning);
                            for(DataSnapshot snapshot2: snapshot1.getChildren()){
                                listOfCasualLeaveMorning.add(snapshot2.getKey()+" - "+ Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+" - "+Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        } else if(snapshot1.getKey().equals("Casual Leave Evening")){
                            totalCasualLeaveEvening +=(int) snapshot1.getChildrenCount();
                            tv_totalCasualLeaveEvening.setText(""+totalCasualLeaveEvening);
                            for(DataSnapshot snapshot2: snapshot1.getChildren()){
                                listOfCasualLeaveEvening.add(snapshot2.getKey()+" - "+ Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+" - "+Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        } else if(snapshot1.getKey().equals("Admin Day Morning")){
                            totalAdminDayMorning +=(int) snapshot1.getChildrenCount();
                            tv_totalAdminDayMorning.setText(""+totalAdminDayMorning);
                            for(DataSnapshot snapshot2: snapshot1.getChildren()){
                                listOfAdminDayMorning.add(snapshot2.getKey()+" - "+ Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+" - "+Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        } else if(snapshot1.getKey().equals("Admin Day Evening")){
                            totalAdminDayEvening +=(int) snapshot1.getChildrenCount();
                            tv_totalAdminDayEvening.setText(""+totalAdminDayEvening);
                            for(DataSnapshot snapshot2: snapshot1.getChildren()){
                                listOfAdminDayEvening.add(snapshot2.getKey()+" - "+ Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+" - "+Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        } else if(snapshot1.getKey().equals("Meeting Morning")){
                            totalMeetingMorning +=(int) snapshot1.getChildrenCount();
                            tv_totalMeetingMorning.setText(""+totalMeetingMorning);
                            for(DataSnapshot snapshot2: snapshot1.getChildren()){
                                listOfMeetingMorning.add(snapshot2.getKey()+" - "+ Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+" - "+Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        } else if(snapshot1.getKey().equals("Meeting Evening")){
                            totalMeetingEvening +=(int) snapshot1.getChildrenCount();
                            tv_totalMeetingEvening.setText(""+totalMeetingEvening);
                            for(DataSnapshot snapshot2: snapshot1.getChildren()){
                                listOfMeetingEvening.add(snapshot2.getKey()+" - "+ Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+" - "+Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        }
                    }
                    Log.d("charger","here 2nd");
                }

                // Each department is read only after the previous callback has run, so departments
                // always add to the shared totals and lists in the same order.
                fetchApprovedCPRequestsForCNSVITA();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                progressBar.setVisibility(View.GONE);
                showIndefiniteSnackBarForDatabaseError("Approved requests not fetched due to uncertain/network error.");
            }
        });

    }

/**
 * Reads the approved CP requests of the selected date department by department, adds to the
 * per-category totals and sets the labels, collects the entries into the matching lists and then
 * continues with the next department.
 */
    public void fetchApprovedCPRequestsForCNSVITA() {
        // The node name is "CNS Vita", spelled exactly as the spinner entry; it is read as a
        // department of its own, apart from the three CNS branches.
        DatabaseReference approvedCPRequestsForCNSVITA = FirebaseDatabase.getInstance().getReference()
                .child("Approved CP Requests")
                .child("CNS Vita")
                .child(AllCPDatesForManagementAdapter.date);

        approvedCPRequestsForCNSVITA.addListenerForSingleValueEvent(new ValueEventListener() {
            final int generation = loadGeneration;

            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (generation != loadGeneration) return;
                // A missing date node skips the loop and Family Health Care is read next.
                if(snapshot.exists()){
                    for(DataSnapshot dataSnapshot : snapshot.getChildren()){
                        Log.d("charger", "here 1st");
                        if(Objects.equals(dataSnapshot.getKey(), "Travelling Morning")) {
                            // Example: if the three earlier departments left a total of 4 and this
                            // node holds 2 requests, the label shows 6.
                            totalTravellingMorning += (int) dataSnapshot.getChildrenCount();
                            tv_totalTravellingMorning.setText("" + totalTravellingMorning);
                            for(DataSnapshot childSnapshot : dataSnapshot.getChildren()){
                                listOfTravellingMorning.add(childSnapshot.getKey() + " - " + Objects.requireNonNull(childSnapshot.child("roleName").getValue()).toString() + " - "
                                        + Objects.requireNonNull(childSnapshot.child("roleType").getValue()).toString());
                            }
                        }
                        else if(Objects.equals(dataSnapshot.getKey(), "Travelling Evening")) {
                            totalTravellingEvening += (int) dataSnapshot.getChildrenCount();
                            tv_totalTravellingEvening.setText("" + totalTravellingEvening);
                            for(DataSnapshot childSnapshot : dataSnapshot.getChildren()){
                                listOfTravellingEvening.add(childSnapshot.getKey() + " - " + Objects.requireNonNull(childSnapshot.child("roleName").getValue()).toString() + " - "
                                        + Objects.requireNonNull(childSnapshot.child("roleType").getValue()).toString());
                            }
                        }
                        else if(dataSnapshot.getKey().equals("Short Leave Morning")) {
                            totalShortLeaveMorning += (int) dataSnapshot.getChildrenCount();
                            tv_totalShortLeaveMorning.setText("" + totalShortLeaveMorning);
                            for(DataSnapshot childSnapshot : dataSnapshot.getChildren()){
                                listOfShortLeaveMorning.add(childSnapshot.getKey() + " - " + Objects.requireNonNull(childSnapshot.child("roleName").getValue()).toString() + " - "
                                        + Objects.requireNonNull(childSnapshot.child("roleType").getValue()).toString());
                            }
                        }
                        else if(dataSnapshot.getKey().equals("Short Leave Evening")) {
                            totalShortLeaveEvening += (int) dataSnapshot.getChildrenCount();
                            tv_totalShortLeaveEvening.setText("" + totalShortLeaveEvening);
                            for(DataSnapshot childSnapshot : dataSnapshot.getChildren()){
                                listOfShortLeaveEvening.add(childSnapshot.getKey() + " - " + Objects.requireNonNull(childSnapshot.child("roleName").getValue()).toString() + " - "
                                        + Objects.requireNonNull(childSnapshot.child("roleType").getValue()).toString());
                            }
                        }
                        else if(dataSnapshot.getKey().equals("Sick Leave Morning")) {
                            totalSickLeaveMorning += (int) dataSnapshot.getChildrenCount();
                            tv_totalSickLeaveMorning.setText("" + totalSickLeaveMorning);
                            for(DataSnapshot childSnapshot : dataSnapshot.getChildren()){
                                listOfSickLeaveMorning.add(childSnapshot.getKey() + " - " + Objects.requireNonNull(childSnapshot.child("roleName").getValue()).toString() + " - "
                                        + Objects.requireNonNull(childSnapshot.child("roleType").getValue()).toString());
                            }
                        }
                        else if(dataSnapshot.getKey().equals("Sick Leave Evening")) {
                            totalSickLeaveEvening += (int) dataSnapshot.getChildrenCount();
                            tv_totalSickLeaveEvening.setText("" + totalSickLeaveEvening);
                            for(DataSnapshot childSnapshot : dataSnapshot.getChildren()){
                                listOfSickLeaveEvening.add(childSnapshot.getKey() + " - " + Objects.requireNonNull(childSnapshot.child("roleName").getValue()).toString() + " - "
                                        + Objects.requireNonNull(childSnapshot.child("roleType").getValue()).toString());
                            }
                        }
                        else if(dataSnapshot.getKey().equals("Casual Leave Morning")) {
                            totalCasualLeaveMorning += (int) dataSnapshot.getChildrenCount();
                            tv_totalCasualLeaveMorning.setText("" + totalCasualLeaveMorning);
                            for(DataSnapshot childSnapshot : dataSnapshot.getChildren()){
                                listOfCasualLeaveMorning.add(childSnapshot.getKey() + " - " + Objects.requireNonNull(childSnapshot.child("roleName").getValue()).toString() + " - "
                                        + Objects.requireNonNull(childSnapshot.child("roleType").getValue()).toString());
                            }
                        }
                        else if(dataSnapshot.getKey().equals("Casual Leave Evening")) {
                            totalCasualLeaveEvening += (int) dataSnapshot.getChildrenCount();
                            tv_totalCasualLeaveEvening.setText("" + totalCasualLeaveEvening);
                            for(DataSnapshot childSnapshot : dataSnapshot.getChildren()){
                                listOfCasualLeaveEvening.add(childSnapshot.getKey() + " - " + Objects.requireNonNull(childSnapshot.child("roleName").getValue()).toString() + " - "
                                        + Objects.requireNonNull(childSnapshot.child("roleType").getValue()).toString());
                            }
                        }
                        else if(dataSnapshot.getKey().equals("Admin Day Morning")) {
                            totalAdminDayMorning += (int) dataSnapshot.getChildrenCount();
                            tv_totalAdminDayMorning.setText("" + totalAdminDayMorning);
                            for(DataSnapshot childSnapshot : dataSnapshot.getChildren()){
                                listOfAdminDayMorning.add(childSnapshot.getKey() + " - " + Objects.requireNonNull(childSnapshot.child("roleName").getValue()).toString() + " - "
                                        + Objects.requireNonNull(childSnapshot.child("roleType").getValue()).toString());
                            }
                        }
                        else if(dataSnapshot.getKey().equals("Admin Day Evening")) {
                            totalAdminDayEvening += (int) dataSnapshot.getChildrenCount();
                            tv_totalAdminDayEvening.setText("" + totalAdminDayEvening);
                            for(DataSnapshot childSnapshot : dataSnapshot.getChildren()){
                                listOfAdminDayEvening.add(childSnapshot.getKey() + " - " + Objects.requireNonNull(childSnapshot.child("roleName").getValue()).toString() + " - "
                                        + Objects.requireNonNull(childSnapshot.child("roleType").getValue()).toString());
                            }
                        }
                        else if(dataSnapshot.getKey().equals("Meeting Morning")) {
                            totalMeetingMorning += (int) dataSnapshot.getChildrenCount();
                            tv_totalMeetingMorning.setText("" + totalMeetingMorning);
                            for(DataSnapshot childSnapshot : dataSnapshot.getChildren()){
                                listOfMeetingMorning.add(childSnapshot.getKey() + " - " + Objects.requireNonNull(childSnapshot.child("roleName").getValue()).toString() + " - "
                                        + Objects.requireNonNull(childSnapshot.child("roleType").getValue()).toString());
                            }
                        }
                        else if(dataSnapshot.getKey().equals("Meeting Evening")) {
                            totalMeetingEvening += (int) dataSnapshot.getChildrenCount();
                            tv_totalMeetingEvening.setText("" + totalMeetingEvening);
                            for(DataSnapshot childSnapshot : dataSnapshot.getChildren()){
                                listOfMeetingEvening.add(childSnapshot.getKey() + " - " + Objects.requireNonNull(childSnapshot.child("roleName").getValue()).toString() + " - "
                                        + Objects.requireNonNull(childSnapshot.child("roleType").getValue()).toString());
                            }
                        }
                    }
                    Log.d("charger", "here 2nd");
                }
                fetchApprovedCPRequestsForFamilyHealthCare();
            }
            // A cancelled read does not call the next department. The chain stops here with a
            // retry, and the labels keep whatever they already show.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                progressBar.setVisibility(View.GONE);
                showIndefiniteSnackBarForDatabaseError("Approved requests not fetched due to uncertain/network error.");
            }
        });
    }

    /**
     * Fifth department of the National chain, at Approved CP Requests/Family Health Care/<date>,
     * continuing to Gut & Brain Care.
     */
    public void fetchApprovedCPRequestsForFamilyHealthCare() {
        DatabaseReference approvedCPRequestsForFamilyHealthCare = FirebaseDatabase.getInstance().getReference()
                .child("Approved CP Requests")
                .child("Family Health Care")
                .child(AllCPDatesForManagementAdapter.date);

        approvedCPRequestsForFamilyHealthCare.addListenerForSingleValueEvent(new ValueEventListener() {
            final int generation = loadGeneration;

            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (generation != loadGeneration) return;
                // With no node for the date the totals pass through unchanged to the next
                // department.
                if(snapshot.exists()){
                    for(DataSnapshot dataSnapshot : snapshot.getChildren()){
                        Log.d("charger", "here 1st");
                        if(Objects.equals(dataSnapshot.getKey(), "Travelling Morning")) {
                            // This adds to the count from the previous departments. The label
                            // shows the sum for a key, as the list holds all their entries.
                            totalTravellingMorning += (int) dataSnapshot.getChildrenCount();
                            tv_totalTravellingMorning.setText("" + totalTravellingMorning);
                            for(DataSnapshot childSnapshot : dataSnapshot.getChildren()){
                                listOfTravellingMorning.add(childSnapshot.getKey() + " - " + Objects.requireNonNull(childSnapshot.child("roleName").getValue()).toString() + " - "
                                        + Objects.requireNonNull(childSnapshot.child("roleType").getValue()).toString());
                            }
                        }
                        else if(Objects.equals(dataSnapshot.getKey(), "Travelling Evening")) {
                            totalTravellingEvening += (int) dataSnapshot.getChildrenCount();
                            tv_totalTravellingEvening.setText("" + totalTravellingEvening);
                            for(DataSnapshot childSnapshot : dataSnapshot.getChildren()){
                                listOfTravellingEvening.add(childSnapshot.getKey() + " - " + Objects.requireNonNull(childSnapshot.child("roleName").getValue()).toString() + " - "
                                        + Objects.requireNonNull(childSnapshot.child("roleType").getValue()).toString());
                            }
                        }
                        else if(dataSnapshot.getKey().equals("Short Leave Morning")) {
                            totalShortLeaveMorning += (int) dataSnapshot.getChildrenCount();
                            tv_totalShortLeaveMorning.setText("" + totalShortLeaveMorning);
                            for(DataSnapshot childSnapshot : dataSnapshot.getChildren()){
                                listOfShortLeaveMorning.add(childSnapshot.getKey() + " - " + Objects.requireNonNull(childSnapshot.child("roleName").getValue()).toString() + " - "
                                        + Objects.requireNonNull(childSnapshot.child("roleType").getValue()).toString());
                            }
                        }
                        else if(dataSnapshot.getKey().equals("Short Leave Evening")) {
                            totalShortLeaveEvening += (int) dataSnapshot.getChildrenCount();
                            tv_totalShortLeaveEvening.setText("" + totalShortLeaveEvening);
                            for(DataSnapshot childSnapshot : dataSnapshot.getChildren()){
                                listOfShortLeaveEvening.add(childSnapshot.getKey() + " - " + Objects.requireNonNull(childSnapshot.child("roleName").getValue()).toString() + " - "
                                        + Objects.requireNonNull(childSnapshot.child("roleType").getValue()).toString());
                            }
                        }
                        else if(dataSnapshot.getKey().equals("Sick Leave Morning")) {
                            totalSickLeaveMorning += (int) dataSnapshot.getChildrenCount();
                            tv_totalSickLeaveMorning.setText("" + totalSickLeaveMorning);
                            for(DataSnapshot childSnapshot : dataSnapshot.getChildren()){
                                listOfSickLeaveMorning.add(childSnapshot.getKey() + " - " + Objects.requireNonNull(childSnapshot.child("roleName").getValue()).toString() + " - "
                                        + Objects.requireNonNull(childSnapshot.child("roleType").getValue()).toString());
                            }
                        }
                        else if(dataSnapshot.getKey().equals("Sick Leave Evening")) {
                            totalSickLeaveEvening += (int) dataSnapshot.getChildrenCount();
                            tv_totalSickLeaveEvening.setText("" + totalSickLeaveEvening);
                            for(DataSnapshot childSnapshot : dataSnapshot.getChildren()){
                                listOfSickLeaveEvening.add(childSnapshot.getKey() + " - " + Objects.requireNonNull(childSnapshot.child("roleName").getValue()).toString() + " - "
                                        + Objects.requireNonNull(childSnapshot.child("roleType").getValue()).toString());
                            }
                        }
                        else if(dataSnapshot.getKey().equals("Casual Leave Morning")) {
                            totalCasualLeaveMorning += (int) dataSnapshot.getChildrenCount();
                            tv_totalCasualLeaveMorning.setText("" + totalCasualLeaveMorning);
                            for(DataSnapshot childSnapshot : dataSnapshot.getChildren()){
                                listOfCasualLeaveMorning.add(childSnapshot.getKey() + " - " + Objects.requireNonNull(childSnapshot.child("roleName").getValue()).toString() + " - "
                                        + Objects.requireNonNull(childSnapshot.child("roleType").getValue()).toString());
                            }
                        }
                        else if(dataSnapshot.getKey().equals("Casual Leave Evening")) {
                            totalCasualLeaveEvening += (int) dataSnapshot.getChildrenCount();
                            tv_totalCasualLeaveEvening.setText("" + totalCasualLeaveEvening);
                            for(DataSnapshot childSnapshot : dataSnapshot.getChildren()){
                                listOfCasualLeaveEvening.add(childSnapshot.getKey() + " - " + Objects.requireNonNull(childSnapshot.child("roleName").getValue()).toString() + " - "
                                        + Objects.requireNonNull(childSnapshot.child("roleType").getValue()).toString());
                            }
                        }
                        else if(dataSnapshot.getKey().equals("Admin Day Morning")) {
                            totalAdminDayMorning += (int) dataSnapshot.getChildrenCount();
                            tv_totalAdminDayMorning.setText("" + totalAdminDayMorning);
                            for(DataSnapshot childSnapshot : dataSnapshot.getChildren()){
                                listOfAdminDayMorning.add(childSnapshot.getKey() + " - " + Objects.requireNonNull(childSnapshot.child("roleName").getValue()).toString() + " - "
                                        + Objects.requireNonNull(childSnapshot.child("roleType").getValue()).toString());
                            }
                        }
                        else if(dataSnapshot.getKey().equals("Admin Day Evening")) {
                            totalAdminDayEvening += (int) dataSnapshot.getChildrenCount();
                            tv_totalAdminDayEvening.setText("" + totalAdminDayEvening);
                            for(DataSnapshot childSnapshot : dataSnapshot.getChildren()){
                                listOfAdminDayEvening.add(childSnapshot.getKey() + " - " + Objects.requireNonNull(childSnapshot.child("roleName").getValue()).toString() + " - "
                                        + Objects.requireNonNull(childSnapshot.child("roleType").getValue()).toString());
                            }
                        }
                        else if(dataSnapshot.getKey().equals("Meeting Morning")) {
                            totalMeetingMorning += (int) dataSnapshot.getChildrenCount();
                            tv_totalMeetingMorning.setText("" + totalMeetingMorning);
                            for(DataSnapshot childSnapshot : dataSnapshot.getChildren()){
                                listOfMeetingMorning.add(childSnapshot.getKey() + " - " + Objects.requireNonNull(childSnapshot.child("roleName").getValue()).toString() + " - "
                                        + Objects.requireNonNull(childSnapshot.child("roleType").getValue()).toString());
                            }
                        }
                        else if(dataSnapshot.getKey().equals("Meeting Evening")) {
                            totalMeetingEvening += (int) dataSnapshot.getChildrenCount();
                            tv_totalMeetingEvening.setText("" + totalMeetingEvening);
                            for(DataSnapshot childSnapshot : dataSnapshot.getChildren()){
                                listOfMeetingEvening.add(childSnapshot.getKey() + " - " + Objects.requireNonNull(childSnapshot.child("roleName").getValue()).toString() + " - "
                                        + Objects.requireNonNull(childSnapshot.child("roleType").getValue()).toString());
                            }
                        }
                    }
                    Log.d("charger", "here 2nd");
                }
                // Continues to Gut & Brain Care once this node has been processed, with or without
                // data.
                fetchApprovedCPRequestsForGutAndBrainCare();
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                progressBar.setVisibility(View.GONE);
                showIndefiniteSnackBarForDatabaseError("Approved requests not fetched due to uncertain/network error.");
            }
        });
    }

    /*
     * Loads the approved CP requests of one group for the selected date, counts the morning and
     * evening entries for each leave or duty type, fills the matching lists and text views, and
     * then moves on to the next group.
     */
    public void fetchApprovedCPRequestsForGutAndBrainCare() {
        // The path segment matches the spinner entry "Gut & Brain Care" character for character,
        // ampersand and spaces included.
        FirebaseDatabase.getInstance().getReference()
                .child("Approved CP Requests")
                .child("Gut & Brain Care").child(AllCPDatesForManagementAdapter.date)
                .addListenerForSingleValueEvent(new ValueEventListener() {
            final int generation = loadGeneration;

            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (generation != loadGeneration) return;
                // A missing node adds nothing; the call to the Reproductive read below still runs.
                if (snapshot.exists()) {

                    for (DataSnapshot day : snapshot.getChildren()) {

                        Log.d("charger", "here 1st");

                        if (Objects.equals(day.getKey(), "Travelling Morning")) {

                            // getChildrenCount returns a long, and the cast is exact up to
                            // Integer.MAX_VALUE. Example: three requests under this key add 3 to
                            // the total the view shows.
                            totalTravellingMorning += (int) day.getChildrenCount();
                            // The count is added, so a later group that holds this key adds to
                            // the number shown here.
                            tv_totalTravellingMorning.setText(totalTravellingMorning + "");

                            for (DataSnapshot dayData : day.getChildren()) {
                                listOfTravellingMorning.add(dayData.getKey() + " - " +
                                        Objects.requireNonNull(dayData.child("roleName").getValue()).toString() +
                                        " - " + Objects.requireNonNull(dayData.child("roleType").getValue()).toString()
                                );
                            }
                        } else if (Objects.equals(day.getKey(), "Travelling Evening")) {

                            totalTravellingEvening += (int) day.getChildrenCount();
                            tv_totalTravellingEvening.setText(totalTravellingEvening + "");

                            for (DataSnapshot dayData : day.getChildren()) {
                                listOfTravellingEvening.add(dayData.getKey() + " - " +
                                        Objects.requireNonNull(dayData.child("roleName").getValue()).toString() +
                                        " - " + Objects.requireNonNull(dayData.child("roleType").getValue()).toString()
                                );
                            }

                        } else if (day.getKey().equals("Short Leave Morning")) {

                            totalShortLeaveMorning += (int) day.getChildrenCount();
                            tv_totalShortLeaveMorning.setText(totalShortLeaveMorning + "");

                            for (DataSnapshot dayData : day.getChildren()) {
                                listOfShortLeaveMorning.add(dayData.getKey() + " - " +
                                        Objects.requireNonNull(dayData.child("roleName").getValue()).toString() +
                                        " - " + Objects.requireNonNull(dayData.child("roleType").getValue()).toString()
                                );
                            }

                        } else if (day.getKey().equals("Short Leave Evening")) {

                            totalShortLeaveEvening += (int) day.getChildrenCount();
                            tv_totalShortLeaveEvening.setText(totalShortLeaveEvening + "");

                            for (DataSnapshot dayData : day.getChildren()) {
                                listOfShortLeaveEvening.add(dayData.getKey() + " - " +
                                        Objects.requireNonNull(dayData.child("roleName").getValue()).toString() +
                                        " - " + Objects.requireNonNull(dayData.child("roleType").getValue()).toString()
                                );
                            }

                        } else if (day.getKey().equals("Sick Leave Morning")) {

                            totalSickLeaveMorning += (int) day.getChildrenCount();
                            tv_totalSickLeaveMorning.setText(totalSickLeaveMorning + "");

                            for (DataSnapshot dayData : day.getChildren()) {
                                listOfSickLeaveMorning.add(dayData.getKey() + " - " +
                                        Objects.requireNonNull(dayData.child("roleName").getValue()).toString() +
                                        " - " + Objects.requireNonNull(dayData.child("roleType").getValue()).toString()
                                );
                            }

                        } else if (day.getKey().equals("Sick Leave Evening")) {

                            totalSickLeaveEvening += (int) day.getChildrenCount();
                            tv_totalSickLeaveEvening.setText(totalSickLeaveEvening + "");

                            for (DataSnapshot dayData : day.getChildren()) {
                                listOfSickLeaveEvening.add(dayData.getKey() + " - " +
                                        Objects.requireNonNull(dayData.child("roleName").getValue()).toString() +
                                        " - " + Objects.requireNonNull(dayData.child("roleType").getValue()).toString()
                                );
                            }

                        } else if (day.getKey().equals("Casual Leave Morning")) {

                            totalCasualLeaveMorning += (int) day.getChildrenCount();
                            tv_totalCasualLeaveMorning.setText(totalCasualLeaveMorning + "");

                            for (DataSnapshot dayData : day.getChildren()) {
                                listOfCasualLeaveMorning.add(dayData.getKey() + " - " +
                                        Objects.requireNonNull(dayData.child("roleName").getValue()).toString() +
                                        " - " + Objects.requireNonNull(dayData.child("roleType").getValue()).toString()
                                );
                            }

                        } else if (day.getKey().equals("Casual Leave Evening")) {

                            totalCasualLeaveEvening += (int) day.getChildrenCount();
                            tv_totalCasualLeaveEvening.setText(totalCasualLeaveEvening + "");

                            for (DataSnapshot dayData : day.getChildren()) {
                                listOfCasualLeaveEvening.add(dayData.getKey() + " - " +
                                        Objects.requireNonNull(dayData.child("roleName").getValue()).toString() +
                                        " - " + Objects.requireNonNull(dayData.child("roleType").getValue()).toString()
                                );
                            }

                        } else if (day.getKey().equals("Admin Day Morning")) {

                            totalAdminDayMorning += (int) day.getChildrenCount();
                            tv_totalAdminDayMorning.setText(totalAdminDayMorning + "");

                            for (DataSnapshot dayData : day.getChildren()) {
                                listOfAdminDayMorning.add(dayData.getKey() + " - " +
                                        Objects.requireNonNull(dayData.child("roleName").getValue()).toString() +
                                        " - " + Objects.requireNonNull(dayData.child("roleType").getValue()).toString()
                                );
                            }

                        } else if (day.getKey().equals("Admin Day Evening")) {

                            totalAdminDayEvening += (int) day.getChildrenCount();
                            tv_totalAdminDayEvening.setText(totalAdminDayEvening + "");

                            for (DataSnapshot dayData : day.getChildren()) {
                                listOfAdminDayEvening.add(dayData.getKey() + " - " +
                                        Objects.requireNonNull(dayData.child("roleName").getValue()).toString() +
                                        " - " + Objects.requireNonNull(dayData.child("roleType").getValue()).toString()
                                );
                            }

                        } else if (day.getKey().equals("Meeting Morning")) {

                            totalMeetingMorning += (int) day.getChildrenCount();
                            tv_totalMeetingMorning.setText(totalMeetingMorning + "");

                            for (DataSnapshot dayData : day.getChildren()) {
                                listOfMeetingMorning.add(dayData.getKey() + " - " +
                                        Objects.requireNonNull(dayData.child("roleName").getValue()).toString() +
                                        " - " + Objects.requireNonNull(dayData.child("roleType").getValue()).toString()
                                );
                            }

                        } else if (day.getKey().equals("Meeting Evening")) {

                            totalMeetingEvening += (int) day.getChildrenCount();
                            tv_totalMeetingEvening.setText(totalMeetingEvening + "");

                            for (DataSnapshot dayData : day.getChildren()) {
                                listOfMeetingEvening.add(dayData.getKey() + " - " +
                                        Objects.requireNonNull(dayData.child("roleName").getValue()).toString() +
                                        " - " + Objects.requireNonNull(dayData.child("roleType").getValue()).toString()
                                );
                            }
                        }
                    }

                    Log.d("charger", "here 2nd");

                }

                // Called outside the exists() check so the next group loads even when this one has
                // no data for the date. Chaining the reads keeps the order fixed in which the
                // shared totals are added to and the lists are extended.
                fetchApprovedCPRequestsForReproductive();

            }

            // A cancelled read stops the chain here with a retry, and no later group is fetched.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                progressBar.setVisibility(View.GONE);
                showIndefiniteSnackBarForDatabaseError("Approved requests not fetched due to uncertain/network error.");
            }
        });
    }

    /**
     * Reads the Reproductive node with the same key handling. It runs only after the Gut & Brain
     * Care read has returned, so its counts add to the earlier totals for any key it holds, while
     * its entries go after the earlier ones in the shared lists.
     */
    public void fetchApprovedCPRequestsForReproductive() {
        // Path is Approved CP Requests/Reproductive/<date>, the seventh department in the National
        // chain.
        FirebaseDatabase.getInstance().getReference()
                .child("Approved CP Requests").child("Reproductive").child(AllCPDatesForManagementAdapter.date)
                .addListenerForSingleValueEvent(new ValueEventListener() {
            final int generation = loadGeneration;

            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (generation != loadGeneration) return;
                // A missing node skips the loop and the chain still moves on to the CNS branches.
                if (snapshot.exists()) {

                    for (DataSnapshot day : snapshot.getChildren()) {

                        Log.d("charger", "here 1st");

                        if (Objects.equals(day.getKey(), "Travelling Morning")) {

                            // Example: three Travelling Morning requests in Gut & Brain Care and
                            // two here leave the view at 5, and listOfTravellingMorning holds
                            // all five entries.
                            totalTravellingMorning += (int) day.getChildrenCount();
                            tv_totalTravellingMorning.setText(totalTravellingMorning + "");

                            for (DataSnapshot dayData : day.getChildren()) {
                                listOfTravellingMorning.add(dayData.getKey() + " - " +
                                        Objects.requireNonNull(dayData.child("roleName").getValue()).toString() +
                                        " - " + Objects.requireNonNull(dayData.child("roleType").getValue()).toString()
                                );
                            }
                        } else if (Objects.equals(day.getKey(), "Travelling Evening")) {

                            totalTravellingEvening += (int) day.getChildrenCount();
                            tv_totalTravellingEvening.setText(totalTravellingEvening + "");

                            for (DataSnapshot dayData : day.getChildren()) {
                                listOfTravellingEvening.add(dayData.getKey() + " - " +
                                        Objects.requireNonNull(dayData.child("roleName").getValue()).toString() +
                                        " - " + Objects.requireNonNull(dayData.child("roleType").getValue()).toString()
                                );
                            }

                        } else if (day.getKey().equals("Short Leave Morning")) {

                            totalShortLeaveMorning += (int) day.getChildrenCount();
                            tv_totalShortLeaveMorning.setText(totalShortLeaveMorning + "");

                            for (DataSnapshot dayData : day.getChildren()) {
                                listOfShortLeaveMorning.add(dayData.getKey() + " - " +
                                        Objects.requireNonNull(dayData.child("roleName").getValue()).toString() +
                                        " - " + Objects.requireNonNull(dayData.child("roleType").getValue()).toString()
                                );
                            }

                        } else if (day.getKey().equals("Short Leave Evening")) {

                            totalShortLeaveEvening += (int) day.getChildrenCount();
                            tv_totalShortLeaveEvening.setText(totalShortLeaveEvening + "");

                            for (DataSnapshot dayData : day.getChildren()) {
                                listOfShortLeaveEvening.add(dayData.getKey() + " - " +
                                        Objects.requireNonNull(dayData.child("roleName").getValue()).toString() +
                                        " - " + Objects.requireNonNull(dayData.child("roleType").getValue()).toString()
                                );
                            }

                        } else if (day.getKey().equals("Sick Leave Morning")) {

                            totalSickLeaveMorning += (int) day.getChildrenCount();
                            tv_totalSickLeaveMorning.setText(totalSickLeaveMorning + "");

                            for (DataSnapshot dayData : day.getChildren()) {
                                listOfSickLeaveMorning.add(dayData.getKey() + " - " +
                                        Objects.requireNonNull(dayData.child("roleName").getValue()).toString() +
                                        " - " + Objects.requireNonNull(dayData.child("roleType").getValue()).toString()
                                );
                            }

                        } else if (day.getKey().equals("Sick Leave Evening")) {

                            totalSickLeaveEvening += (int) day.getChildrenCount();
                            tv_totalSickLeaveEvening.setText(totalSickLeaveEvening + "");

                            for (DataSnapshot dayData : day.getChildren()) {
                                listOfSickLeaveEvening.add(dayData.getKey() + " - " +
                                        Objects.requireNonNull(dayData.child("roleName").getValue()).toString() +
                                        " - " + Objects.requireNonNull(dayData.child("roleType").getValue()).toString()
                                );
                            }

                        } else if (day.getKey().equals("Casual Leave Morning")) {

                            totalCasualLeaveMorning += (int) day.getChildrenCount();
                            tv_totalCasualLeaveMorning.setText(totalCasualLeaveMorning + "");

                            for (DataSnapshot dayData : day.getChildren()) {
                                listOfCasualLeaveMorning.add(dayData.getKey() + " - " +
                                        Objects.requireNonNull(dayData.child("roleName").getValue()).toString() +
                                        " - " + Objects.requireNonNull(dayData.child("roleType").getValue()).toString()
                                );
                            }

                        } else if (day.getKey().equals("Casual Leave Evening")) {

                            totalCasualLeaveEvening += (int) day.getChildrenCount();
                            tv_totalCasualLeaveEvening.setText(totalCasualLeaveEvening + "");

                            for (DataSnapshot dayData : day.getChildren()) {
                                listOfCasualLeaveEvening.add(dayData.getKey() + " - " +
                                        Objects.requireNonNull(dayData.child("roleName").getValue()).toString() +
                                        " - " + Objects.requireNonNull(dayData.child("roleType").getValue()).toString()
                                );
                            }

                        } else if (day.getKey().equals("Admin Day Morning")) {

                            totalAdminDayMorning += (int) day.getChildrenCount();
                            tv_totalAdminDayMorning.setText(totalAdminDayMorning + "");

                            for (DataSnapshot dayData : day.getChildren()) {
                                listOfAdminDayMorning.add(dayData.getKey() + " - " +
                                        Objects.requireNonNull(dayData.child("roleName").getValue()).toString() +
                                        " - " + Objects.requireNonNull(dayData.child("roleType").getValue()).toString()
                                );
                            }

                        } else if (day.getKey().equals("Admin Day Evening")) {

                            totalAdminDayEvening += (int) day.getChildrenCount();
                            tv_totalAdminDayEvening.setText(totalAdminDayEvening + "");

                            for (DataSnapshot dayData : day.getChildren()) {
                                listOfAdminDayEvening.add(dayData.getKey() + " - " +
                                        Objects.requireNonNull(dayData.child("roleName").getValue()).toString() +
                                        " - " + Objects.requireNonNull(dayData.child("roleType").getValue()).toString()
                                );
                            }

                        } else if (day.getKey().equals("Meeting Morning")) {

                            totalMeetingMorning += (int) day.getChildrenCount();
                            tv_totalMeetingMorning.setText(totalMeetingMorning + "");

                            for (DataSnapshot dayData : day.getChildren()) {
                                listOfMeetingMorning.add(dayData.getKey() + " - " +
                                        Objects.requireNonNull(dayData.child("roleName").getValue()).toString() +
                                        " - " + Objects.requireNonNull(dayData.child("roleType").getValue()).toString()
                                );
                            }

                        } else if (day.getKey().equals("Meeting Evening")) {

                            totalMeetingEvening += (int) day.getChildrenCount();
                            tv_totalMeetingEvening.setText(totalMeetingEvening + "");

                            for (DataSnapshot dayData : day.getChildren()) {
                                listOfMeetingEvening.add(dayData.getKey() + " - " +
                                        Objects.requireNonNull(dayData.child("roleName").getValue()).toString() +
                                        " - " + Objects.requireNonNull(dayData.child("roleType").getValue()).toString()
                                );
                            }
                        }
                    }

                    Log.d("charger", "here 2nd");

                }

                // From here the National chain reads the three CNS branches and ends in the
                // reported and unreported figures; it is the same method the CNS chain calls from
                // setFinalResultForCNSCombined.
                fetchApprovedCPRequestsForCNSFocus();

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                progressBar.setVisibility(View.GONE);
                showIndefiniteSnackBarForDatabaseError("Approved requests not fetched due to uncertain/network error.");
            }
        });
    }

/*
 * Loads the combined CNS IDs, team totals and the selected date's attendance punches
 * from Firebase, and tallies morning and evening presence per team.
 */
    public void getCNSCombinedIDs(){

        DatabaseReference ref;
        ref = FirebaseDatabase.getInstance().getReference();

        // This is the first step of a chain: each listener starts the next load only on success,
        // so the CNS ID list is complete before any punch is sorted. If this node is missing,
        // the list stays empty and the team totals still load.
        ref.child("CNS Combined IDs").addListenerForSingleValueEvent(new ValueEventListener() {
            final int generation = loadGeneration;

            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (generation != loadGeneration) return;
                if(snapshot.exists()){
                    for(DataSnapshot child: snapshot.getChildren()){
                        // Only the keys are kept; nothing stored under each ID is read.
                        CNSCombinedIDS.add(child.getKey());
                    }
                }
                // With an empty list, the National pass counts every CNS punch under the record's
                // own roleTeam, since no ID can match.
                getTotalTeamCountForEveryTeam();
            }

            // On a cancelled read the chain ends here with a retry.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                progressBar.setVisibility(View.GONE);
                showIndefiniteSnackBarForDatabaseError("Team members not fetched due to uncertain/network error.");
            }
        });
    }

    /**
     * Reads the whole AllTeamsActiveAndVacantTotal node once and sums each team's Active value
     * into totalEmployeesNationally, which the reset set to 0. Example: teams with 20, 15 and 10
     * active give 45. Other grandchildren of a team are not read.
     */
    public void getTotalTeamCountForEveryTeam(){
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference();

        ref.child("AllTeamsActiveAndVacantTotal").addListenerForSingleValueEvent(new ValueEventListener() {
            final int generation = loadGeneration;

            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (generation != loadGeneration) return;
                if(snapshot.exists()){
                    for(DataSnapshot child: snapshot.getChildren()){
                        for(DataSnapshot grandChild: child.getChildren()){
                            // Only the Active grandchild counts; each team's value overwrites
                            // latestCountForTotalEmployees, so after the loop it holds the last
                            // team's value.
                            if(Objects.equals(grandChild.getKey(), "Active")){
                                // The value's string form must parse as an int, or
                                // NumberFormatException ends the callback before attendance is
                                // read.
                                latestCountForTotalEmployees = Integer.parseInt(Objects.requireNonNull(grandChild.getValue()).toString());
                                totalEmployeesNationally += latestCountForTotalEmployees;

                            }

                        }
                    }
                    // Attendance is read only when the total node exists; otherwise no further
                    // read is started for this load.
                    getPunchedCPHistoryOfEveryTeamForTodayIfBossIsLoggedIn();
                }
            }

            // A failure hides the bar; this handler shows no snackbar.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Counts each role's morning and evening punches once across all teams from National
     * Attendances/<date>, sorting them into teamsAndMorningPresent and teamsAndEveningPresent,
     * then starts the approved-request chain. Nothing is written to the labels here; the reported
     * steps sum the maps at the end of the chain.
     */
    public void getPunchedCPHistoryOfEveryTeamForTodayIfBossIsLoggedIn() {
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference();

        ref.child("National Attendances").child(AllCPDatesForManagementAdapter.date).addListenerForSingleValueEvent(new ValueEventListener() {
            final int generation = loadGeneration;

            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (generation != loadGeneration) return;

                if(snapshot.exists()){
                    Log.d("pillow","exists");
                    for(DataSnapshot child: snapshot.getChildren()){
                        // Each child is one punch; getRoleTeam picks the case below and getSession
                        // picks the map.
                        attendancePunchingDetails = child.getValue(AttendancePunchingDetails.class);

                        // Team names are matched as exact strings, so each spelling handled has
                        // its own case; a roleTeam not listed reaches default, is not counted and
                        // does not enter the ID lists.
                        switch (attendancePunchingDetails.getRoleTeam()){
                            case "GUT & BRAIN CARE":
                            case "Reproductive":
                            case "CARDIO METABOLIC":
                            case "Bone Care":
                            case "FAMILY HEALTH CARE":
                            case "Child Care":
                            case "CNS Vita":
                            case "BONE CARE":
                            case "RPD":
                            case "rpd":
                            case "REPRODUCTIVE":
                            case "Family Health Care":
                            case "Cardio Metabolic":
                            case "Gut & Brain Care":
                            case "CHILD CARE":

                                // Non-CNS teams are counted under the record's roleTeam text, so
                                // "BONE CARE" and "Bone Care" get separate keys; the final sums
                                // add every key.
                                if(attendancePunchingDetails.getSession().equals("Morning")){
                                    // The first morning punch of a roleID is the one counted;
                                    // later punches by that role are ignored whatever team they
                                    // carry.
                                    if(!morningIDs.contains(attendancePunchingDetails.getRoleID())){
                                        morningIDs.add(attendancePunchingDetails.getRoleID());

                                        if(teamsAndMorningPresent.containsKey(attendancePunchingDetails.getRoleTeam())){
                                            int count = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());

                                            teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(),count+1);

                                        }else {
                                            teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(),1);
                                        }

                                    }
                                }else if(attendancePunchingDetails.getSession().equals("Evening")){
                                    if(!eveningIDs.contains(attendancePunchingDetails.getRoleID())){
                                        eveningIDs.add(attendancePunchingDetails.getRoleID());

                                        if(teamsAndEveningPresent.containsKey(attendancePunchingDetails.getRoleTeam())){
                                            int count = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());

                                            teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(),count+1);

                                        }else {
                                            teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(),1);
                                        }

                                    }
                                }

                                break;
                            // CNS spellings: roles listed in CNSCombinedIDS go under the single
                            // "CNS Combined" key, all others under their own roleTeam text.
                            case "cns special":
                            case "cns main":
                            case "CNS FOCUS":
                            case "CNS Focus":
                            case "CNS MAIN":
                            case "CNS Main":
                            case "CNS main":
                            case "cns FOCUS":
                            case "cns Focus":
                            case "cns focus":
                            case "CNS special":
                            case "CNS SPECIAL":
                            case "CNS Special":

                                // IDs listed under "CNS Combined IDs" are counted under one combined team
                                if(attendancePunchingDetails.getSession().equals("Morning")){
                                    // Example: a listed role punching in the morning adds 1 to
                                    // "CNS Combined"; a second morning punch by the same role is
                                    // stopped by morningIDs.
                                    if(CNSCombinedIDS.contains(attendancePunchingDetails.getRoleID())){
                                        if(!morningIDs.contains(attendancePunchingDetails.getRoleID())){
                                            morningIDs.add(attendancePunchingDetails.getRoleID());

                                            if(teamsAndMorningPresent.containsKey("CNS Combined")){
                                                int count = teamsAndMorningPresent.get("CNS Combined");

                                                teamsAndMorningPresent.put("CNS Combined",count+1);

                                            }else {
                                                teamsAndMorningPresent.put("CNS Combined",1);
                                            }

                                        }
                                    } else {
                                        // CNS roles not in the combined list are counted like the
                                        // other teams, under the raw roleTeam.
                                        if(!morningIDs.contains(attendancePunchingDetails.getRoleID())){
                                            morningIDs.add(attendancePunchingDetails.getRoleID());

                                            if(teamsAndMorningPresent.containsKey(attendancePunchingDetails.getRoleTeam())){
                                                int count = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());

                                                teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(),count+1);

                                            }else {
                                                teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(),1);
                                            }

                                        }

                                    }
                                }else if(attendancePunchingDetails.getSession().equals("Evening")){

                                    if(CNSCombinedIDS.contains(attendancePunchingDetails.getRoleID())){
                                        if(!eveningIDs.contains(attendancePunchingDetails.getRoleID())){
                                            eveningIDs.add(attendancePunchingDetails.getRoleID());

                                            if(teamsAndEveningPresent.containsKey("CNS Combined")){
                                                int count = teamsAndEveningPresent.get("CNS Combined");

                                                teamsAndEveningPresent.put("CNS Combined",count+1);

                                            }else {
                                                teamsAndEveningPresent.put("CNS Combined",1);
                                            }

                                        }
                                    } else {
                                        // Evening mirror of the unlisted-role case, using
                                        // eveningIDs so the role's morning count does not block
                                        // it.
                                        if(!eveningIDs.contains(attendancePunchingDetails.getRoleID())){
                                            eveningIDs.add(attendancePunchingDetails.getRoleID());

                                            if(teamsAndEveningPresent.containsKey(attendancePunchingDetails.getRoleTeam())){
                                                int count = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());

                                                teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(),count+1);

                                            }else {
                                                teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(),1);
                                            }

                                        }

                                    }
                                }

                                break;
                            // Names not listed above land here and are skipped entirely, adding to
                            // no map and to neither ID list.
                            default:
                                break;
                        }

                    }

                }else {
                    Log.d("pillow","doesn't exist");
                }
                // The next fetch runs whether or not punches exist for the date.
                fetchApprovedCPRequestsForBoneCare();
            }

            // A failed read ends the chain before any approved request is read; the snackbar
            // offers Retry.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                progressBar.setVisibility(View.GONE);
                showIndefiniteSnackBarForDatabaseError("CP marking not fetched due to uncertain/network error.");
            }
        });
    }

}
