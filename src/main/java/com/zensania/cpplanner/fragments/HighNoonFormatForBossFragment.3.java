package com.zensania.cpplanner.fragments;
import android.annotation.SuppressLint;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import com.zensania.cpplanner.adapters.AllCPDatesForManagementAdapter;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class HighNoonFormatForBossFragment extends Fragment {
    ProgressBar progressBar;
    /**
     * One count per leave category, set from the number of users stored under that category for
     * the selected date.
     */
    int totalTravellingMorning, totalShortLeaveMorning, totalSickLeaveMorning, totalCasualLeaveMorning, totalAdminDayMorning, totalMeetingMorning;
    int totalTravellingEvening, totalShortLeaveEvening, totalSickLeaveEvening, totalCasualLeaveEvening, totalAdminDayEvening, totalMeetingEvening;
    /**
     * Each list holds one display string per user in its category and session.
     */
    ArrayList<String> listOfTravellingMorning = new ArrayList<>(), listOfShortLeaveMorning = new ArrayList<>(), listOfSickLeaveMorning = new ArrayList<>();
    ArrayList<String> listOfCasualLeaveMorning = new ArrayList<>(), listOfAdminDayMorning = new ArrayList<>(), listOfMeetingMorning = new ArrayList<>();
    ArrayList<String> listOfTravellingEvening = new ArrayList<>(), listOfShortLeaveEvening = new ArrayList<>(), listOfSickLeaveEvening = new ArrayList<>();
    ArrayList<String> listOfCasualLeaveEvening = new ArrayList<>(), listOfAdminDayEvening = new ArrayList<>(), listOfMeetingEvening = new ArrayList<>();
    /**
     * Keyed by team name, such as "CNS Focus", with the number present in that session.
     */
    HashMap<String, Integer> teamsAndMorningPresent = new HashMap<>();
    HashMap<String, Integer> teamsAndEveningPresent = new HashMap<>();
    TextView tv_team, tv_teamTotalEmployees, tv_MorningAbsent, tv_MorningPresent, tv_EveningAbsent, tv_EveningPresent,
            tv_totalTravellingMorning, tv_totalShortLeaveMorning, tv_totalSickLeaveMorning, tv_totalCasualLeaveMorning,
            tv_totalAdminDayMorning, tv_totalMeetingMorning,
            tv_totalTravellingEvening, tv_totalShortLeaveEvening, tv_totalSickLeaveEvening, tv_totalCasualLeaveEvening, tv_totalAdminDayEvening, tv_totalMeetingEvening;

/**
 * Sums the present counts of the three CNS sub-teams and shows absence as the team total minus
 * that sum. A sub-team missing from the map counts as zero. For example, a total of 20 with Focus
 * 5, Main 8 and no Special gives 13 present and 7 absent.
 */
public void setFinalResultForCNSCombined() {
    // The team total is parsed from the text already shown in tv_teamTotalEmployees, so that view
    // must hold a plain integer before this runs, or a NumberFormatException is thrown.
    int totalEmployeeTeam = Integer.parseInt(tv_teamTotalEmployees.getText().toString());
    int totalMorningTeamOnSite = 0;
    int totalMorningTeamAbsence;
    int totalEveningTeamOnSite = 0;
    int totalEveningTeamAbsence;

    // containsKey only guards a missing team. A team mapped to null still makes requireNonNull
    // throw.
    if (teamsAndMorningPresent.containsKey("CNS Focus")) {
        totalMorningTeamOnSite = totalMorningTeamOnSite + Objects.requireNonNull(teamsAndMorningPresent.get("CNS Focus"));
    }
    if (teamsAndMorningPresent.containsKey("CNS Main")) {
        totalMorningTeamOnSite = totalMorningTeamOnSite + Objects.requireNonNull(teamsAndMorningPresent.get("CNS Main"));
    }
    if (teamsAndMorningPresent.containsKey("CNS Special")) {
        totalMorningTeamOnSite = totalMorningTeamOnSite + Objects.requireNonNull(teamsAndMorningPresent.get("CNS Special"));
    }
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

    // The label is set only after both morning and evening figures are written.
    tv_team.setText("CNS");

    //called to get approved CP for CNS Focus
    fetchApprovedCPRequestsForCNSFocus();

}

    @SuppressLint("SetTextI18n")
    public void fetchApprovedCPRequests(String whichTeam) {
        DatabaseReference fetchApprovedCPRequests = FirebaseDatabase.getInstance().getReference().child("Approved CP Requests");
        // The date comes from the static AllCPDatesForManagementAdapter.date, so it must be set
        // before this read starts. The listener fires once and does not follow later changes.
        fetchApprovedCPRequests.child(whichTeam).child(AllCPDatesForManagementAdapter.date).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // With no data for this team and date, no total or label is touched, but the
                // reported counts below are still set and the progress bar is still hidden.
                if (snapshot.exists()) {
                    // Child keys must match these category names exactly, including spaces and
                    // case. Any other key is skipped.
                    for (DataSnapshot snapshot1:snapshot.getChildren()) {
                        Log.d("charger", "here 1st");
                        if (Objects.equals(snapshot1.getKey(), "Travelling Morning")) {
                            // getChildrenCount returns a long, and it is cast to int for the field
                            // and the label.
                            totalTravellingMorning = (int) snapshot1.getChildrenCount();
                            tv_totalTravellingMorning.setText((int) snapshot1.getChildrenCount()+"");
                            for (DataSnapshot user:snapshot1.getChildren()) {
                                // Each entry reads "key - roleName - roleType". If either field is
                                // absent, requireNonNull throws, and any categories handled before
                                // it keep their new values.
                                listOfTravellingMorning.add(user.getKey() + " - " + Objects.requireNonNull(user.child("roleName").getValue()).toString() + " - " + Objects.requireNonNull(user.child("roleType").getValue()).toString());
                            }
                        } else if (Objects.equals(snapshot1.getKey(), "Travelling Evening")) {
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

                progressBar.setVisibility(View.GONE);
            }

            // A cancelled read changes nothing: counts, lists and the progress bar stay as they
            // were.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

}
