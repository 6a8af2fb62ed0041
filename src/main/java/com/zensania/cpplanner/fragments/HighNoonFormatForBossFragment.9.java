package com.zensania.cpplanner.fragments;
import android.util.Log;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import com.zensania.cpplanner.adapters.AllCPDatesForManagementAdapter;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Fills the boss view with approved CP requests for the date in
 * AllCPDatesForManagementAdapter.date, one group after another. All groups share the totals, lists
 * and text views below, so the groups are read in a fixed sequence on the same instance.
 */
public class HighNoonFormatForBossFragment extends Fragment {

    // Calculation
    int totalTravellingMorning;
    int totalShortLeaveMorning;
    int totalSickLeaveMorning;
    int totalCasualLeaveMorning;
    int totalAdminDayMorning;
    int totalMeetingMorning;
    int totalTravellingEvening;
    int totalShortLeaveEvening;
    int totalSickLeaveEvening;
    int totalCasualLeaveEvening;
    int totalAdminDayEvening;
    int totalMeetingEvening;

    /**
     * Each entry reads "<request key> - <roleName> - <roleType>". These lists are only ever
     * appended to, never cleared, so they collect entries from every group fetched and grow again
     * if the chain is started a second time.
     */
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

    /**
     * These views must be bound before any fetch starts, because the callbacks call setText on
     * them with no null check.
     */
    TextView tv_totalTravellingMorning;
    TextView tv_totalShortLeaveMorning ;
    TextView tv_totalSickLeaveMorning;
    TextView tv_totalCasualLeaveMorning;
    TextView tv_totalAdminDayMorning;
    TextView tv_totalMeetingMorning;
    TextView tv_totalTravellingEvening;
    TextView tv_totalShortLeaveEvening;
    TextView tv_totalSickLeaveEvening ;
    TextView tv_totalCasualLeaveEvening;
    TextView tv_totalAdminDayEvening;
    TextView tv_totalMeetingEvening;

    /*
     * Loads the approved CP requests of one group for the selected date, counts the morning and
     * evening entries for each leave or duty type, fills the matching lists and text views, and
     * then moves on to the next group.
     */
    public void fetchApprovedCPRequestsForGutAndBrainCare() {
        // The date path segment is read from the static field at the moment of this call, so that
        // field must already hold the chosen date. A single-value listener reads once and
        // detaches, so later changes under this node do not refresh the view.
        FirebaseDatabase.getInstance().getReference()
                .child("Approved CP Requests")
                .child("Gut & Brain Care").child(AllCPDatesForManagementAdapter.date)
                .addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // When nothing is stored for this group and date, no total, list or view is
                // touched; each keeps whatever it held before.
                if (snapshot.exists()) {

                    // Only the twelve known keys are acted on; any other child under the date is
                    // passed over without effect.
                    for (DataSnapshot day : snapshot.getChildren()) {

                        Log.d("charger", "here 1st");

                        if (Objects.equals(day.getKey(), "Travelling Morning")) {

                            // getChildrenCount returns a long, and the cast is exact up to
                            // Integer.MAX_VALUE. Example: three requests under this key set both
                            // the total and the view to 3.
                            totalTravellingMorning = (int) day.getChildrenCount();
                            // The count is assigned, not added, so a later group that holds this
                            // key replaces the number shown here.
                            tv_totalTravellingMorning.setText(totalTravellingMorning + "");

                            for (DataSnapshot dayData : day.getChildren()) {
                                // requireNonNull throws a NullPointerException inside the callback
                                // when a request lacks roleName or roleType. That ends the loop
                                // and the call to the next group is never reached.
                                listOfTravellingMorning.add(dayData.getKey() + " - " +
                                        Objects.requireNonNull(dayData.child("roleName").getValue()).toString() +
                                        " - " + Objects.requireNonNull(dayData.child("roleType").getValue()).toString()
                                );
                            }
                        } else if (Objects.equals(day.getKey(), "Travelling Evening")) {

                            totalTravellingEvening = (int) day.getChildrenCount();
                            tv_totalTravellingEvening.setText(totalTravellingEvening + "");

                            for (DataSnapshot dayData : day.getChildren()) {
                                listOfTravellingEvening.add(dayData.getKey() + " - " +
                                        Objects.requireNonNull(dayData.child("roleName").getValue()).toString() +
                                        " - " + Objects.requireNonNull(dayData.child("roleType").getValue()).toString()
                                );
                            }

                        } else if (day.getKey().equals("Short Leave Morning")) {

                            totalShortLeaveMorning = (int) day.getChildrenCount();
                            tv_totalShortLeaveMorning.setText(totalShortLeaveMorning + "");

                            for (DataSnapshot dayData : day.getChildren()) {
                                listOfShortLeaveMorning.add(dayData.getKey() + " - " +
                                        Objects.requireNonNull(dayData.child("roleName").getValue()).toString() +
                                        " - " + Objects.requireNonNull(dayData.child("roleType").getValue()).toString()
                                );
                            }

                        } else if (day.getKey().equals("Short Leave Evening")) {

                            totalShortLeaveEvening = (int) day.getChildrenCount();
                            tv_totalShortLeaveEvening.setText(totalShortLeaveEvening + "");

                            for (DataSnapshot dayData : day.getChildren()) {
                                listOfShortLeaveEvening.add(dayData.getKey() + " - " +
                                        Objects.requireNonNull(dayData.child("roleName").getValue()).toString() +
                                        " - " + Objects.requireNonNull(dayData.child("roleType").getValue()).toString()
                                );
                            }

                        } else if (day.getKey().equals("Sick Leave Morning")) {

                            totalSickLeaveMorning = (int) day.getChildrenCount();
                            tv_totalSickLeaveMorning.setText(totalSickLeaveMorning + "");

                            for (DataSnapshot dayData : day.getChildren()) {
                                listOfSickLeaveMorning.add(dayData.getKey() + " - " +
                                        Objects.requireNonNull(dayData.child("roleName").getValue()).toString() +
                                        " - " + Objects.requireNonNull(dayData.child("roleType").getValue()).toString()
                                );
                            }

                        } else if (day.getKey().equals("Sick Leave Evening")) {

                            totalSickLeaveEvening = (int) day.getChildrenCount();
                            tv_totalSickLeaveEvening.setText(totalSickLeaveEvening + "");

                            for (DataSnapshot dayData : day.getChildren()) {
                                listOfSickLeaveEvening.add(dayData.getKey() + " - " +
                                        Objects.requireNonNull(dayData.child("roleName").getValue()).toString() +
                                        " - " + Objects.requireNonNull(dayData.child("roleType").getValue()).toString()
                                );
                            }

                        } else if (day.getKey().equals("Casual Leave Morning")) {

                            totalCasualLeaveMorning = (int) day.getChildrenCount();
                            tv_totalCasualLeaveMorning.setText(totalCasualLeaveMorning + "");

                            for (DataSnapshot dayData : day.getChildren()) {
                                listOfCasualLeaveMorning.add(dayData.getKey() + " - " +
                                        Objects.requireNonNull(dayData.child("roleName").getValue()).toString() +
                                        " - " + Objects.requireNonNull(dayData.child("roleType").getValue()).toString()
                                );
                            }

                        } else if (day.getKey().equals("Casual Leave Evening")) {

                            totalCasualLeaveEvening = (int) day.getChildrenCount();
                            tv_totalCasualLeaveEvening.setText(totalCasualLeaveEvening + "");

                            for (DataSnapshot dayData : day.getChildren()) {
                                listOfCasualLeaveEvening.add(dayData.getKey() + " - " +
                                        Objects.requireNonNull(dayData.child("roleName").getValue()).toString() +
                                        " - " + Objects.requireNonNull(dayData.child("roleType").getValue()).toString()
                                );
                            }

                        } else if (day.getKey().equals("Admin Day Morning")) {

                            totalAdminDayMorning = (int) day.getChildrenCount();
                            tv_totalAdminDayMorning.setText(totalAdminDayMorning + "");

                            for (DataSnapshot dayData : day.getChildren()) {
                                listOfAdminDayMorning.add(dayData.getKey() + " - " +
                                        Objects.requireNonNull(dayData.child("roleName").getValue()).toString() +
                                        " - " + Objects.requireNonNull(dayData.child("roleType").getValue()).toString()
                                );
                            }

                        } else if (day.getKey().equals("Admin Day Evening")) {

                            totalAdminDayEvening = (int) day.getChildrenCount();
                            tv_totalAdminDayEvening.setText(totalAdminDayEvening + "");

                            for (DataSnapshot dayData : day.getChildren()) {
                                listOfAdminDayEvening.add(dayData.getKey() + " - " +
                                        Objects.requireNonNull(dayData.child("roleName").getValue()).toString() +
                                        " - " + Objects.requireNonNull(dayData.child("roleType").getValue()).toString()
                                );
                            }

                        } else if (day.getKey().equals("Meeting Morning")) {

                            totalMeetingMorning = (int) day.getChildrenCount();
                            tv_totalMeetingMorning.setText(totalMeetingMorning + "");

                            for (DataSnapshot dayData : day.getChildren()) {
                                listOfMeetingMorning.add(dayData.getKey() + " - " +
                                        Objects.requireNonNull(dayData.child("roleName").getValue()).toString() +
                                        " - " + Objects.requireNonNull(dayData.child("roleType").getValue()).toString()
                                );
                            }

                        } else if (day.getKey().equals("Meeting Evening")) {

                            totalMeetingEvening = (int) day.getChildrenCount();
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
                // shared totals are overwritten and the lists are extended.
                fetchApprovedCPRequestsForReproductive();

            }

            // A cancelled read does nothing, so the chain stops here and no later group is
            // fetched.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * Reads the Reproductive node with the same key handling. It runs only after the Gut & Brain
     * Care read has returned, so its counts replace the earlier totals for any key it holds, while
     * its entries go after the earlier ones in the shared lists.
     */
    public void fetchApprovedCPRequestsForReproductive() {
        FirebaseDatabase.getInstance().getReference()
                .child("Approved CP Requests").child("Reproductive").child(AllCPDatesForManagementAdapter.date)
                .addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // With no data for this date, the values left by the earlier group stay on screen.
                if (snapshot.exists()) {

                    for (DataSnapshot day : snapshot.getChildren()) {

                        Log.d("charger", "here 1st");

                        if (Objects.equals(day.getKey(), "Travelling Morning")) {

                            // Example: three Travelling Morning requests in Gut & Brain Care and
                            // two here leave the view at 2, while listOfTravellingMorning holds
                            // all five entries.
                            totalTravellingMorning = (int) day.getChildrenCount();
                            tv_totalTravellingMorning.setText(totalTravellingMorning + "");

                            for (DataSnapshot dayData : day.getChildren()) {
                                // A request missing roleName or roleType throws here as in the
                                // earlier group, and the next group is then not loaded.
                                listOfTravellingMorning.add(dayData.getKey() + " - " +
                                        Objects.requireNonNull(dayData.child("roleName").getValue()).toString() +
                                        " - " + Objects.requireNonNull(dayData.child("roleType").getValue()).toString()
                                );
                            }
                        } else if (Objects.equals(day.getKey(), "Travelling Evening")) {

                            totalTravellingEvening = (int) day.getChildrenCount();
                            tv_totalTravellingEvening.setText(totalTravellingEvening + "");

                            for (DataSnapshot dayData : day.getChildren()) {
                                listOfTravellingEvening.add(dayData.getKey() + " - " +
                                        Objects.requireNonNull(dayData.child("roleName").getValue()).toString() +
                                        " - " + Objects.requireNonNull(dayData.child("roleType").getValue()).toString()
                                );
                            }

                        } else if (day.getKey().equals("Short Leave Morning")) {

                            totalShortLeaveMorning = (int) day.getChildrenCount();
                            tv_totalShortLeaveMorning.setText(totalShortLeaveMorning + "");

                            for (DataSnapshot dayData : day.getChildren()) {
                                listOfShortLeaveMorning.add(dayData.getKey() + " - " +
                                        Objects.requireNonNull(dayData.child("roleName").getValue()).toString() +
                                        " - " + Objects.requireNonNull(dayData.child("roleType").getValue()).toString()
                                );
                            }

                        } else if (day.getKey().equals("Short Leave Evening")) {

                            totalShortLeaveEvening = (int) day.getChildrenCount();
                            tv_totalShortLeaveEvening.setText(totalShortLeaveEvening + "");

                            for (DataSnapshot dayData : day.getChildren()) {
                                listOfShortLeaveEvening.add(dayData.getKey() + " - " +
                                        Objects.requireNonNull(dayData.child("roleName").getValue()).toString() +
                                        " - " + Objects.requireNonNull(dayData.child("roleType").getValue()).toString()
                                );
                            }

                        } else if (day.getKey().equals("Sick Leave Morning")) {

                            totalSickLeaveMorning = (int) day.getChildrenCount();
                            tv_totalSickLeaveMorning.setText(totalSickLeaveMorning + "");

                            for (DataSnapshot dayData : day.getChildren()) {
                                listOfSickLeaveMorning.add(dayData.getKey() + " - " +
                                        Objects.requireNonNull(dayData.child("roleName").getValue()).toString() +
                                        " - " + Objects.requireNonNull(dayData.child("roleType").getValue()).toString()
                                );
                            }

                        } else if (day.getKey().equals("Sick Leave Evening")) {

                            totalSickLeaveEvening = (int) day.getChildrenCount();
                            tv_totalSickLeaveEvening.setText(totalSickLeaveEvening + "");

                            for (DataSnapshot dayData : day.getChildren()) {
                                listOfSickLeaveEvening.add(dayData.getKey() + " - " +
                                        Objects.requireNonNull(dayData.child("roleName").getValue()).toString() +
                                        " - " + Objects.requireNonNull(dayData.child("roleType").getValue()).toString()
                                );
                            }

                        } else if (day.getKey().equals("Casual Leave Morning")) {

                            totalCasualLeaveMorning = (int) day.getChildrenCount();
                            tv_totalCasualLeaveMorning.setText(totalCasualLeaveMorning + "");

                            for (DataSnapshot dayData : day.getChildren()) {
                                listOfCasualLeaveMorning.add(dayData.getKey() + " - " +
                                        Objects.requireNonNull(dayData.child("roleName").getValue()).toString() +
                                        " - " + Objects.requireNonNull(dayData.child("roleType").getValue()).toString()
                                );
                            }

                        } else if (day.getKey().equals("Casual Leave Evening")) {

                            totalCasualLeaveEvening = (int) day.getChildrenCount();
                            tv_totalCasualLeaveEvening.setText(totalCasualLeaveEvening + "");

                            for (DataSnapshot dayData : day.getChildren()) {
                                listOfCasualLeaveEvening.add(dayData.getKey() + " - " +
                                        Objects.requireNonNull(dayData.child("roleName").getValue()).toString() +
                                        " - " + Objects.requireNonNull(dayData.child("roleType").getValue()).toString()
                                );
                            }

                        } else if (day.getKey().equals("Admin Day Morning")) {

                            totalAdminDayMorning = (int) day.getChildrenCount();
                            tv_totalAdminDayMorning.setText(totalAdminDayMorning + "");

                            for (DataSnapshot dayData : day.getChildren()) {
                                listOfAdminDayMorning.add(dayData.getKey() + " - " +
                                        Objects.requireNonNull(dayData.child("roleName").getValue()).toString() +
                                        " - " + Objects.requireNonNull(dayData.child("roleType").getValue()).toString()
                                );
                            }

                        } else if (day.getKey().equals("Admin Day Evening")) {

                            totalAdminDayEvening = (int) day.getChildrenCount();
                            tv_totalAdminDayEvening.setText(totalAdminDayEvening + "");

                            for (DataSnapshot dayData : day.getChildren()) {
                                listOfAdminDayEvening.add(dayData.getKey() + " - " +
                                        Objects.requireNonNull(dayData.child("roleName").getValue()).toString() +
                                        " - " + Objects.requireNonNull(dayData.child("roleType").getValue()).toString()
                                );
                            }

                        } else if (day.getKey().equals("Meeting Morning")) {

                            totalMeetingMorning = (int) day.getChildrenCount();
                            tv_totalMeetingMorning.setText(totalMeetingMorning + "");

                            for (DataSnapshot dayData : day.getChildren()) {
                                listOfMeetingMorning.add(dayData.getKey() + " - " +
                                        Objects.requireNonNull(dayData.child("roleName").getValue()).toString() +
                                        " - " + Objects.requireNonNull(dayData.child("roleType").getValue()).toString()
                                );
                            }

                        } else if (day.getKey().equals("Meeting Evening")) {

                            totalMeetingEvening = (int) day.getChildrenCount();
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

                // Passes on to the next group whether or not this date exists under Reproductive.
                fetchApprovedCPRequestsForCNSFocus();

            }

            // As in the earlier group, a cancelled read ends the chain with no later group
            // fetched.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }
}
