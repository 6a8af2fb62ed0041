package com.zensania.cpplanner.fragments;
import android.util.Log;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import com.zensania.cpplanner.adapters.AllCPDatesForManagementAdapter;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.labo.kaji.fragmentanimations.FlipAnimation;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

/**
 * Holds morning and evening totals, per-category name lists and team maps for the selected date.
 * The fetch methods fill these fields, and setAllDataToNoneWhenTeamGetsChangedInSpinner resets
 * them together.
 */
public class HighNoonFormatForBossFragment extends Fragment {

    //Layout Items
    TextView tv_teamTotalEmployees;
    TextView tv_totalUnReportedMorning, tv_totalReportedMorning, tv_MorningPresent, tv_totalTravellingMorning, tv_totalShortLeaveMorning, tv_totalSickLeaveMorning, tv_totalCasualLeaveMorning, tv_totalAdminDayMorning, tv_totalMeetingMorning;
    TextView tv_totalUnReportedEvening, tv_totalReportedEvening, tv_EveningPresent, tv_totalTravellingEvening, tv_totalShortLeaveEvening, tv_totalSickLeaveEvening, tv_totalCasualLeaveEvening, tv_totalAdminDayEvening, tv_totalMeetingEvening;

    //Local variables
    int totalEmployeesNationally, reportedCountMorning, unreportedCountMorning, totalTravellingMorning, totalShortLeaveMorning, totalSickLeaveMorning, totalCasualLeaveMorning, totalAdminDayMorning, totalMeetingMorning;
    int unreportedCountEvening, totalTravellingEvening, totalShortLeaveEvening, totalSickLeaveEvening, totalCasualLeaveEvening, totalAdminDayEvening, totalMeetingEvening;
    int reportedCountEvening, latestCountForTotalEmployees;

    //Lists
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

    ArrayList<String> morningIDs = new ArrayList<>();
    ArrayList<String> eveningIDs = new ArrayList<>();

    HashMap<String, Integer> teamsAndMorningPresent = new HashMap<>();
    HashMap<String, Integer> teamsAndEveningPresent = new HashMap<>();


    /**
     * Puts the fragment back to its empty state before data for another team is loaded. Every
     * label shows "0", every counter is zero, and every list and map is empty. The TextViews must
     * already be bound, since each one is written here.
     */
    public void setAllDataToNoneWhenTeamGetsChangedInSpinner(){
        //set all layout items to zero
        tv_teamTotalEmployees.setText("0");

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

        morningIDs.clear();
        eveningIDs.clear();

        //hashmaps
        teamsAndMorningPresent.clear();
        teamsAndEveningPresent.clear();
    }

    /**
     * Entering and leaving both use a flip of the same length (800). They differ only in the first
     * two arguments passed to FlipAnimation.create.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation animation;
        if (enter) {
            animation = FlipAnimation.create(1, true, 800);
        }
        else {
            animation = FlipAnimation.create(2, false, 800);
        }
        return animation;
    }

    // Reads the approved bone care requests for the selected date, then moves on to cardio metabolic
    public void fetchApprovedCPRequestsForBoneCare() {
        DatabaseReference mRef = FirebaseDatabase.getInstance().getReference();
        // The date comes from the static AllCPDatesForManagementAdapter.date at the moment this
        // runs, and the listener fires once for that path, so later changes in the database are
        // not picked up here.
        mRef.child("Approved CP Requests").child("Bone Care").child(AllCPDatesForManagementAdapter.date).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // When the date has no approved bone care node, every count, label and list keeps
                // its current value.
                if (snapshot.exists()){
                    for (DataSnapshot childSnapshot : snapshot.getChildren()){
                        Log.d("charger", "here 1st");
                        // Only the twelve known category keys are read; any other child under the
                        // date is skipped. Each key matches at most one branch, so a category is
                        // counted once per snapshot.
                        if (Objects.equals(childSnapshot.getKey(), "Travelling Morning"))
                        {
                            // The count is assigned while the matching list is appended to. A
                            // second fetch without setAllDataToNoneWhenTeamGetsChangedInSpinner in
                            // between keeps the latest count but doubles the list entries.
                            totalTravellingMorning = (int) childSnapshot.getChildrenCount();
                            // The long child count is cast to int and joined with "" to pass text.
                            // A bare int would be taken as a string resource id.
                            tv_totalTravellingMorning.setText((int)childSnapshot.getChildrenCount()+"");

                            for (DataSnapshot snap2 : childSnapshot.getChildren()){
                                // Each entry reads "key - roleName - roleType", e.g. key "a1",
                                // roleName "Manager" and roleType "Field" give "a1 - Manager -
                                // Field". If either child is absent, requireNonNull throws, which
                                // ends this callback before the cardio metabolic fetch.
                                listOfTravellingMorning.add(snap2.getKey()+" - "+ Objects.requireNonNull(snap2.child("roleName").getValue()).toString()+" - "+Objects.requireNonNull(snap2.child("roleType").getValue()).toString());
                            }
                        }
                        else if (Objects.equals(childSnapshot.getKey(), "Travelling Evening"))
                        {
                            totalTravellingEvening = (int) childSnapshot.getChildrenCount();
                            tv_totalTravellingEvening.setText((int)childSnapshot.getChildrenCount()+"");

                            for (DataSnapshot snap2 : childSnapshot.getChildren()){
                                listOfTravellingEvening.add(snap2.getKey()+" - "+ Objects.requireNonNull(snap2.child("roleName").getValue()).toString()+" - "+Objects.requireNonNull(snap2.child("roleType").getValue()).toString());
                            }
                        }
                        else if (childSnapshot.getKey().equals("Short Leave Morning"))
                        {
                            totalShortLeaveMorning = (int) childSnapshot.getChildrenCount();
                            tv_totalShortLeaveMorning.setText((int)childSnapshot.getChildrenCount()+"");

                            for (DataSnapshot snap2 : childSnapshot.getChildren()){
                                listOfShortLeaveMorning.add(snap2.getKey()+" - "+ Objects.requireNonNull(snap2.child("roleName").getValue()).toString()+" - "+Objects.requireNonNull(snap2.child("roleType").getValue()).toString());
                            }
                        }
                        else if (childSnapshot.getKey().equals("Short Leave Evening"))
                        {
                            totalShortLeaveEvening = (int) childSnapshot.getChildrenCount();
                            tv_totalShortLeaveEvening.setText((int)childSnapshot.getChildrenCount()+"");

                            for (DataSnapshot snap2 : childSnapshot.getChildren()){
                                listOfShortLeaveEvening.add(snap2.getKey()+" - "+ Objects.requireNonNull(snap2.child("roleName").getValue()).toString()+" - "+Objects.requireNonNull(snap2.child("roleType").getValue()).toString());
                            }
                        }
                        else if (childSnapshot.getKey().equals("Sick Leave Morning"))
                        {
                            totalSickLeaveMorning = (int) childSnapshot.getChildrenCount();
                            tv_totalSickLeaveMorning.setText((int)childSnapshot.getChildrenCount()+"");

                            for (DataSnapshot snap2 : childSnapshot.getChildren()){
                                listOfSickLeaveMorning.add(snap2.getKey()+" - "+ Objects.requireNonNull(snap2.child("roleName").getValue()).toString()+" - "+Objects.requireNonNull(snap2.child("roleType").getValue()).toString());
                            }
                        }
                        else if (childSnapshot.getKey().equals("Sick Leave Evening"))
                        {
                            totalSickLeaveEvening = (int) childSnapshot.getChildrenCount();
                            tv_totalSickLeaveEvening.setText((int)childSnapshot.getChildrenCount()+"");

                            for (DataSnapshot snap2 : childSnapshot.getChildren()){
                                listOfSickLeaveEvening.add(snap2.getKey()+" - "+ Objects.requireNonNull(snap2.child("roleName").getValue()).toString()+" - "+Objects.requireNonNull(snap2.child("roleType").getValue()).toString());
                            }
                        }
                        else if (childSnapshot.getKey().equals("Casual Leave Morning"))
                        {
                            totalCasualLeaveMorning = (int) childSnapshot.getChildrenCount();
                            tv_totalCasualLeaveMorning.setText((int)childSnapshot.getChildrenCount()+"");

                            for (DataSnapshot snap2 : childSnapshot.getChildren()){
                                listOfCasualLeaveMorning.add(snap2.getKey()+" - "+ Objects.requireNonNull(snap2.child("roleName").getValue()).toString()+" - "+Objects.requireNonNull(snap2.child("roleType").getValue()).toString());
                            }
                        }
                        else if (childSnapshot.getKey().equals("Casual Leave Evening"))
                        {
                            totalCasualLeaveEvening = (int) childSnapshot.getChildrenCount();
                            tv_totalCasualLeaveEvening.setText((int)childSnapshot.getChildrenCount()+"");

                            for (DataSnapshot snap2 : childSnapshot.getChildren()){
                                listOfCasualLeaveEvening.add(snap2.getKey()+" - "+ Objects.requireNonNull(snap2.child("roleName").getValue()).toString()+" - "+Objects.requireNonNull(snap2.child("roleType").getValue()).toString());
                            }
                        }
                        else if (childSnapshot.getKey().equals("Admin Day Morning"))
                        {
                            totalAdminDayMorning = (int) childSnapshot.getChildrenCount();
                            tv_totalAdminDayMorning.setText((int)childSnapshot.getChildrenCount()+"");

                            for (DataSnapshot snap2 : childSnapshot.getChildren()){
                                listOfAdminDayMorning.add(snap2.getKey()+" - "+ Objects.requireNonNull(snap2.child("roleName").getValue()).toString()+" - "+Objects.requireNonNull(snap2.child("roleType").getValue()).toString());
                            }
                        }
                        else if (childSnapshot.getKey().equals("Admin Day Evening"))
                        {
                            totalAdminDayEvening = (int) childSnapshot.getChildrenCount();
                            tv_totalAdminDayEvening.setText((int)childSnapshot.getChildrenCount()+"");

                            for (DataSnapshot snap2 : childSnapshot.getChildren()){
                                listOfAdminDayEvening.add(snap2.getKey()+" - "+ Objects.requireNonNull(snap2.child("roleName").getValue()).toString()+" - "+Objects.requireNonNull(snap2.child("roleType").getValue()).toString());
                            }
                        }
                        else if (childSnapshot.getKey().equals("Meeting Morning"))
                        {
                            totalMeetingMorning = (int) childSnapshot.getChildrenCount();
                            tv_totalMeetingMorning.setText((int)childSnapshot.getChildrenCount()+"");

                            for (DataSnapshot snap2 : childSnapshot.getChildren()){
                                listOfMeetingMorning.add(snap2.getKey()+" - "+ Objects.requireNonNull(snap2.child("roleName").getValue()).toString()+" - "+Objects.requireNonNull(snap2.child("roleType").getValue()).toString());
                            }
                        }
                        else if (childSnapshot.getKey().equals("Meeting Evening"))
                        {
                            totalMeetingEvening = (int) childSnapshot.getChildrenCount();
                            tv_totalMeetingEvening.setText((int)childSnapshot.getChildrenCount()+"");

                            for (DataSnapshot snap2 : childSnapshot.getChildren()){
                                listOfMeetingEvening.add(snap2.getKey()+" - "+ Objects.requireNonNull(snap2.child("roleName").getValue()).toString()+" - "+Objects.requireNonNull(snap2.child("roleType").getValue()).toString());
                            }
                        }
                    }
                    Log.d("charger", "here 2nd");
                }
                // This is outside the exists() check, so the chain moves on to cardio metabolic
                // even when no bone care node exists for the date. It is only reached from
                // onDataChange, so a cancelled read ends the chain here.
                fetchApprovedCPRequestsForCardioMetabolic();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

    }
}
