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

/**
 * Attendance summary for one team on the date held in AllCPDatesForManagementAdapter.date. The
 * headcount is loaded first, then the day's punches, and the percentages are computed from the
 * TextViews after a fixed delay.
 */
public class HighNoonFormatForBossFragment extends Fragment {

    View view;
    TextView tv_team, tv_teamTotalEmployees, tv_MorningPresent, tv_MorningAbsent, tv_EveningPresent,
            tv_EveningAbsent, tv_noOfLeaves, tv_noOfMeetings, tv_CPPercentage, tv_EveningCPPercentage, tv_MorningCPPercentage;
    Spinner spinner_selectedTeam;
    ScrollView summaryView;
    LinearLayout parentViewOfListViewOfApprovedCPRequests;
    ListView listViewOfApprovedCPRequest;
    ProgressBar progressBar;
    TableLayout tableLayout;
    ArrayList<String> CNSCombinedIDS = new ArrayList<>();
    String selectedTeamSpinnerText = "";
    Context mContext;
    TextView tv_requestType;

    Snackbar snackbar;
    View snackBarView;

    int latestCountForTotalEmployees;

    ArrayList<String> listOfTravellingMorning = new ArrayList<>();
    ArrayList<String> listOfShortLeaveMorning = new ArrayList<>();
    ArrayList<String> listOfSickLeaveMorning = new ArrayList<>();
    ArrayList<String> listOfCasualLeaveMorning = new ArrayList<>();
    ArrayList<String> listOfAdminDayMorning = new ArrayList<>();
    ArrayList<String> listOfMeetingMorning = new ArrayList<>();

    ArrayList<String> listOfTravellingEvening = new ArrayList<>();
    ArrayList<String> listOfShortLeaveEvening = new ArrayList<>();
    ArrayList<String> listOfSickLeaveEvening = new ArrayList<>();
    ArrayList<String> listOfCasualLeaveEvening = new ArrayList<>();
    ArrayList<String> listOfAdminDayEvening = new ArrayList<>();
    ArrayList<String> listOfMeetingEvening = new ArrayList<>();

    TextView tv_totalTravellingMorning, tv_totalShortLeaveMorning, tv_totalSickLeaveMorning, tv_totalCasualLeaveMorning,
            tv_totalAdminDayMorning, tv_totalMeetingMorning, tv_totalReportedMorning, tv_totalUnReportedMorning;
    TextView tv_totalCasualLeaveEvening, tv_totalAdminDayEvening, tv_totalMeetingEvening, tv_totalReportedEvening,
            tv_totalUnReportedEvening, tv_totalTravellingEvening, tv_totalShortLeaveEvening, tv_totalSickLeaveEvening;

    TextView jt_sickLeaveMorning, jt_travellingMorning, jt_shortLeaveMorning, jt_casualLeaveMorning,
            jt_adminDayMorning, jt_meetingMorning;
    TextView jt_casualLeaveEvening, jt_adminDayEvening, jt_meetingEvening,
            jt_travellingEvening, jt_shortLeaveEvening, jt_sickLeaveEvening;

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

    int reportedCountMorning = 0;
    int unreportedCountMorning = 0;
    int reportedCountEvening = 0;
    int unreportedCountEvening = 0;
    int meetingCount = 0;
    int leaveCount = 0;

    int requestTypeCount;
    int totalEmployeesNationally;

    ArrayList<String> morningIDs = new ArrayList<>();
    ArrayList<String> eveningIDs = new ArrayList<>();

    HashMap<String, Integer> teamsAndMorningPresent = new HashMap<>();
    HashMap<String, Integer> teamsAndEveningPresent = new HashMap<>();

    CountDownTimer countDownTimer;

    AttendancePunchingDetails attendancePunchingDetails = new AttendancePunchingDetails();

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


        // This second lookup replaces the one above, so the field is bound to
        // tv_totalActiveEmployees.
        tv_teamTotalEmployees = view.findViewById(R.id.tv_totalActiveEmployees);
        tv_MorningPresent = view.findViewById(R.id.tv_MorningPresent);
        // Only this second lookup takes effect, so the field is bound to tv_totalFieldCPMorning.
        tv_MorningPresent = view.findViewById(R.id.tv_totalFieldCPMorning);

        tv_MorningCPPercentage = view.findViewById(R.id.tv_MorningCPPercentage);

        tv_MorningAbsent = view.findViewById(R.id.tv_MorningAbsent);
        tv_EveningPresent = view.findViewById(R.id.tv_EveningPresent);
        // Only this second lookup takes effect, so the field is bound to tv_totalFieldCPEvening.
        tv_EveningPresent = view.findViewById(R.id.tv_totalFieldCPEvening);
        tv_EveningCPPercentage = view.findViewById(R.id.tv_EveningCPPercentage);
        tv_EveningAbsent = view.findViewById(R.id.tv_EveningAbsent);

        tv_noOfMeetings = view.findViewById(R.id.tv_noOfMeetings);
        tv_noOfLeaves = view.findViewById(R.id.tv_noOfLeaves);
        tv_CPPercentage = view.findViewById(R.id.tv_CPPercentage);

        // The Snackbar is anchored to the activity's content view rather than to this fragment's
        // layout.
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


        setAdapterForAllTeamsSpinner();


        return view;
    }

    public void onDetach() {
        super.onDetach();
        ((MainDashboardActivity)mContext).iv_filterMenu.setVisibility(View.GONE);
        // After this point, any callback that casts mContext would fail.
        mContext = null;
    }

    /**
     * This runs before onDetach, so mContext is still set here.
     */
    public void onDestroy() {
        super.onDestroy();
        ((MainDashboardActivity)mContext).iv_filterMenu.setVisibility(View.GONE);
    }

    public void onDestroyView() {
        super.onDestroyView();
        ((MainDashboardActivity)mContext).iv_filterMenu.setVisibility(View.GONE);
        ((MainDashboardActivity)mContext).toolbar.setTitleTextAppearance(mContext,R.style.Toolbar_TitleText);

    }

    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }


    /**
     * LENGTH_INDEFINITE keeps the bar shown until it is dismissed or Retry is tapped. Retry
     * rebuilds the whole view.
     */
    public void showIndefiniteSnackBarForNoInternetConnection(String message) {
        snackbar = Snackbar.make(snackBarView, message, Snackbar.LENGTH_INDEFINITE)
                .setAction("Retry", v -> refreshCurrentFragment());
        snackbar.show();
    }

    public void showIndefiniteSnackBarForDatabaseError(String message) {
        snackbar = Snackbar.make(snackBarView, message, Snackbar.LENGTH_INDEFINITE)
                .setAction("Retry", v -> refreshCurrentFragment());
        snackbar.show();
    }

    /**
     * Detaching and reattaching rebuilds the view through onCreateView. The fragment instance is
     * kept, so the ID lists and count maps keep their contents.
     */
    public void refreshCurrentFragment() {
        getParentFragmentManager().beginTransaction()
                .detach(this)
                .attach(this)
                .commit();
    }

    public void setTotalNoOfEmployeesForThisTeam() {
        // The int is turned into text before setText. Passing an int directly would be treated as
        // a string resource ID.
        tv_teamTotalEmployees.setText(latestCountForTotalEmployees + "");
    }

    public void getPunchedCPHistoryOfParticularTeamForTodayIfBossIsLoggedIn(String teamName) {
        FirebaseDatabase.getInstance().getReference()
                .child("TeamWise Attendances")
                .child(teamName)
                .child(AllCPDatesForManagementAdapter.date)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // If there are no records for the date, the present and absent texts are
                        // left as they were.
                        if (dataSnapshot.exists()) {
                            Log.d("pillow", "exists");
                            for (DataSnapshot snapshot : dataSnapshot.getChildren()
                            ) {

                                attendancePunchingDetails = snapshot.getValue(AttendancePunchingDetails.class);
                                // The team name appears only once at least one record exists for
                                // the date.
                                tv_team.setText(teamName);
                                // Records whose session is neither "Morning" nor "Evening" are
                                // skipped.
                                if (attendancePunchingDetails.getSession().equals("Morning")) {
                                    // A role ID is counted once per session, so repeated punches
                                    // in the same session do not inflate the count. The ID lists
                                    // are fields, so they persist for the life of the fragment
                                    // instance.
                                    if (!morningIDs.contains(attendancePunchingDetails.getRoleID())) {
                                        morningIDs.add(attendancePunchingDetails.getRoleID());
                                        // Counts are keyed by getRoleTeam() of each record, not by
                                        // the teamName that was queried. The TextView shows the
                                        // count of the role team of the last counted record.
                                        if (teamsAndMorningPresent.containsKey(attendancePunchingDetails.getRoleTeam())) {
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
                                    // This runs for every Morning record, duplicates included. It
                                    // only recomputes the same value. The map already holds
                                    // roleTeam here because the first record with a new ID always
                                    // inserts it.
                                    setMorningAbsentForParticularTeam(attendancePunchingDetails.getRoleTeam());
                                } else if (attendancePunchingDetails.getSession().equals("Evening")) {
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

                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        // On failure, the progress bar is hidden and a Retry bar is offered.
                        progressBar.setVisibility(View.GONE);
                        showIndefiniteSnackBarForDatabaseError("CP marking not fetched due to uncertain/network error.");
                    }
                });
        // The attendance query is asynchronous, so this runs before onDataChange. The "0" checks
        // inside therefore see the present counts from before the query result arrives.
        setMorningAbsentAndEveningAbsentToTotalEmployeesIfNoAttendance(teamName);
    }

    public void setMorningAbsentAndEveningAbsentToTotalEmployeesIfNoAttendance(String teamName) {
        // Absent is reset to the full headcount only when both sessions still show "0".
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
                setMorningCPPercentage();
                setEveningCPPercentage();
                setCPPercentageForParticularTeam(teamName);
            }
        }.start();
    }

    public void setMorningAbsentForParticularTeam(String roleTeam) {
        // Absent is the headcount minus present. For example, 12 employees with 9 present gives 3
        // absent.
        int morningAbsent = Integer.parseInt(tv_teamTotalEmployees.getText().toString()) - teamsAndMorningPresent.get(roleTeam);
        tv_MorningAbsent.setText(morningAbsent + "");
    }

    public void setEveningAbsentForParticularTeam(String roleTeam) {
        int eveningAbsent = Integer.parseInt(tv_teamTotalEmployees.getText().toString()) - teamsAndEveningPresent.get(roleTeam);
        tv_EveningAbsent.setText(eveningAbsent + "");
    }

    public void setCPPercentageForParticularTeam(String roleTeam) {
        // "#.##" keeps at most two decimals and drops trailing zeros, so 80.0 shows as "80" and
        // 83.333 shows as "83.33".
        DecimalFormat df = new DecimalFormat("#.##");
        int totalPresent = 0;
        int totalEmployees = 0;
        double cpPercentage = 0.0;
        Log.d("kite", tv_MorningPresent.getText().toString());
        totalPresent = Integer.parseInt(tv_MorningPresent.getText().toString()) + Integer.parseInt(tv_EveningPresent.getText().toString());
        Log.d("kite", totalPresent + "");
        totalEmployees = Integer.parseInt(tv_teamTotalEmployees.getText().toString());
        Log.d("kite", totalEmployees + "");
        // This combines both sessions over twice the headcount. For example, 9 morning plus 7
        // evening with 10 employees gives 16 / 20 * 100 = 80. The division is done in double, so a
        // headcount of 0 does not throw, but the result is not a number.
        cpPercentage = ((double) totalPresent / (totalEmployees * 2)) * 100;
        tv_CPPercentage.setText(df.format(cpPercentage) + "");

        // Approved requests are loaded only after all three percentages are set.
        fetchApprovedCPRequests(roleTeam);
    }

    /**
     * The order matters here. The headcount text must be set before the attendance query, because
     * the absent and percentage math parses tv_teamTotalEmployees. If the Active node does not
     * exist, attendance is never fetched.
     */
    public void getTotalTeamCountForParticularTeam(String roleTeam) {
        FirebaseDatabase.getInstance().getReference()
                .child("AllTeamsActiveAndVacantTotal")
                .child(roleTeam)
                .child("Active")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        if (dataSnapshot.exists()) {
                            // Whatever is stored must print as a plain integer. A value such as
                            // "12.5" makes parseInt throw NumberFormatException.
                            latestCountForTotalEmployees = Integer.parseInt(Objects.requireNonNull(dataSnapshot.getValue()).toString());
                            setTotalNoOfEmployeesForThisTeam();
                            getPunchedCPHistoryOfParticularTeamForTodayIfBossIsLoggedIn(roleTeam);
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        // On failure here, only the progress bar is hidden. No message is shown
                        // and attendance is not fetched.
                        progressBar.setVisibility(View.GONE);
                    }
                });
    }

    public void setMorningCPPercentage() {
        DecimalFormat df = new DecimalFormat("#.##");
        int totalPresent = 0;
        int totalEmployees = 0;
        double cpPercentage = 0.0;

        totalPresent = Integer.parseInt(tv_MorningPresent.getText().toString());
        Log.d("kite", totalPresent + "");
        totalEmployees = Integer.parseInt(tv_teamTotalEmployees.getText().toString());
        Log.d("kite", totalEmployees + "");
        // This is the morning share of the headcount. For example, 9 of 12 gives 75.
        cpPercentage = ((double) totalPresent / (totalEmployees)) * 100;
        tv_MorningCPPercentage.setText(df.format(cpPercentage) + "");

    }

    public void setEveningCPPercentage() {
        DecimalFormat df = new DecimalFormat("#.##");
        int totalPresent = 0;
        int totalEmployees = 0;
        double cpPercentage = 0.0;

        totalPresent = Integer.parseInt(tv_EveningPresent.getText().toString());
        Log.d("kite", totalPresent + "");
        totalEmployees = Integer.parseInt(tv_teamTotalEmployees.getText().toString());
        Log.d("kite", totalEmployees + "");
        // This is the evening share of the headcount, on the same basis as the morning one.
        cpPercentage = ((double) totalPresent / (totalEmployees)) * 100;
        tv_EveningCPPercentage.setText(df.format(cpPercentage) + "");
    }

}
