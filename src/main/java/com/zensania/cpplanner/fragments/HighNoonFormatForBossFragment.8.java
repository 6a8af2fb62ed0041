package com.zensania.cpplanner.fragments;
import android.util.Log;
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
import java.util.Objects;

/**
 * Reads the approved CP requests of the selected date department by department, sets the
 * per-category totals and labels, collects the entries into the matching lists and then
 * continues with the next department.
 */
public class HighNoonFormatForBossFragment extends Fragment {
    /**
     * One label per category and half of day. Each must be bound before a read completes, since
     * the callbacks write to it directly.
     */
    TextView tv_totalTravellingMorning, tv_totalShortLeaveMorning, tv_totalSickLeaveMorning, tv_totalCasualLeaveMorning,
            tv_totalAdminDayMorning, tv_totalMeetingMorning, tv_totalTravellingEvening, tv_totalShortLeaveEvening,
            tv_totalSickLeaveEvening, tv_totalCasualLeaveEvening, tv_totalAdminDayEvening, tv_totalMeetingEvening;

    /**
     * Each count is assigned per department, not added. It holds the size of the most recently
     * read department node that had that category.
     */
    int totalTravellingMorning, totalShortLeaveMorning, totalSickLeaveMorning, totalCasualLeaveMorning,
            totalAdminDayMorning, totalMeetingMorning, totalTravellingEvening, totalShortLeaveEvening,
            totalSickLeaveEvening, totalCasualLeaveEvening, totalAdminDayEvening, totalMeetingEvening;

    /**
     * These lists are appended to by every department read and are never cleared in this class. A
     * second run through the chain adds the same entries again.
     */
    ArrayList<String> listOfTravellingMorning = new ArrayList<>(), listOfShortLeaveMorning = new ArrayList<>(),
            listOfSickLeaveMorning = new ArrayList<>(), listOfCasualLeaveMorning = new ArrayList<>(),
            listOfAdminDayMorning = new ArrayList<>(), listOfMeetingMorning = new ArrayList<>(),
            listOfTravellingEvening = new ArrayList<>(), listOfShortLeaveEvening = new ArrayList<>(),
            listOfSickLeaveEvening = new ArrayList<>(), listOfCasualLeaveEvening = new ArrayList<>(),
            listOfAdminDayEvening = new ArrayList<>(), listOfMeetingEvening = new ArrayList<>();

    /**
     * Starts the chain of department reads. Each read begins only after the previous one has
     * delivered data, so the lists fill in department order.
     */
    public void fetchApprovedCPRequestsForCNSVITA() {
        // The path is Approved CP Requests / department / date. The date is taken from the
        // adapter's static field when this method runs, so it must already be set.
        DatabaseReference approvedCPRequestsForCNSVITA = FirebaseDatabase.getInstance().getReference()
                .child("Approved CP Requests")
                .child("CNS Vita")
                .child(AllCPDatesForManagementAdapter.date);

        // This is a single read, not a live listener. Approvals written after this read do not
        // reach the labels or lists.
        approvedCPRequestsForCNSVITA.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // A date with no approvals for this department skips the loop, but the chain below
                // still continues.
                if(snapshot.exists()){
                    for(DataSnapshot dataSnapshot : snapshot.getChildren()){
                        Log.d("charger", "here 1st");
                        // Each child of the date node is a category key such as "Travelling
                        // Morning". Keys that match none of the branches are ignored.
                        if(Objects.equals(dataSnapshot.getKey(), "Travelling Morning")) {
                            // getChildrenCount returns a long. The cast narrows it to int for the
                            // count field.
                            totalTravellingMorning = (int) dataSnapshot.getChildrenCount();
                            // Concatenating with "" hands setText a CharSequence. Passing the int
                            // alone would select the overload that reads it as a string resource
                            // id.
                            tv_totalTravellingMorning.setText("" + (int) dataSnapshot.getChildrenCount());
                            // Each entry becomes "key - roleName - roleType". For example, key
                            // "k1" with roleName "Manager" and roleType "Field" gives "k1 -
                            // Manager - Field".
                            for(DataSnapshot childSnapshot : dataSnapshot.getChildren()){
                                // requireNonNull throws if roleName or roleType is absent. The
                                // exception ends this callback, so later categories and the next
                                // department are not read.
                                listOfTravellingMorning.add(childSnapshot.getKey() + " - " + Objects.requireNonNull(childSnapshot.child("roleName").getValue()).toString() + " - "
                                        + Objects.requireNonNull(childSnapshot.child("roleType").getValue()).toString());
                            }
                        }
                        else if(Objects.equals(dataSnapshot.getKey(), "Travelling Evening")) {
                            totalTravellingEvening = (int) dataSnapshot.getChildrenCount();
                            tv_totalTravellingEvening.setText("" + (int) dataSnapshot.getChildrenCount());
                            for(DataSnapshot childSnapshot : dataSnapshot.getChildren()){
                                listOfTravellingEvening.add(childSnapshot.getKey() + " - " + Objects.requireNonNull(childSnapshot.child("roleName").getValue()).toString() + " - "
                                        + Objects.requireNonNull(childSnapshot.child("roleType").getValue()).toString());
                            }
                        }
                        else if(dataSnapshot.getKey().equals("Short Leave Morning")) {
                            totalShortLeaveMorning = (int) dataSnapshot.getChildrenCount();
                            tv_totalShortLeaveMorning.setText("" + (int) dataSnapshot.getChildrenCount());
                            for(DataSnapshot childSnapshot : dataSnapshot.getChildren()){
                                listOfShortLeaveMorning.add(childSnapshot.getKey() + " - " + Objects.requireNonNull(childSnapshot.child("roleName").getValue()).toString() + " - "
                                        + Objects.requireNonNull(childSnapshot.child("roleType").getValue()).toString());
                            }
                        }
                        else if(dataSnapshot.getKey().equals("Short Leave Evening")) {
                            totalShortLeaveEvening = (int) dataSnapshot.getChildrenCount();
                            tv_totalShortLeaveEvening.setText("" + (int) dataSnapshot.getChildrenCount());
                            for(DataSnapshot childSnapshot : dataSnapshot.getChildren()){
                                listOfShortLeaveEvening.add(childSnapshot.getKey() + " - " + Objects.requireNonNull(childSnapshot.child("roleName").getValue()).toString() + " - "
                                        + Objects.requireNonNull(childSnapshot.child("roleType").getValue()).toString());
                            }
                        }
                        else if(dataSnapshot.getKey().equals("Sick Leave Morning")) {
                            totalSickLeaveMorning = (int) dataSnapshot.getChildrenCount();
                            tv_totalSickLeaveMorning.setText("" + (int) dataSnapshot.getChildrenCount());
                            for(DataSnapshot childSnapshot : dataSnapshot.getChildren()){
                                listOfSickLeaveMorning.add(childSnapshot.getKey() + " - " + Objects.requireNonNull(childSnapshot.child("roleName").getValue()).toString() + " - "
                                        + Objects.requireNonNull(childSnapshot.child("roleType").getValue()).toString());
                            }
                        }
                        else if(dataSnapshot.getKey().equals("Sick Leave Evening")) {
                            totalSickLeaveEvening = (int) dataSnapshot.getChildrenCount();
                            tv_totalSickLeaveEvening.setText("" + (int) dataSnapshot.getChildrenCount());
                            for(DataSnapshot childSnapshot : dataSnapshot.getChildren()){
                                listOfSickLeaveEvening.add(childSnapshot.getKey() + " - " + Objects.requireNonNull(childSnapshot.child("roleName").getValue()).toString() + " - "
                                        + Objects.requireNonNull(childSnapshot.child("roleType").getValue()).toString());
                            }
                        }
                        else if(dataSnapshot.getKey().equals("Casual Leave Morning")) {
                            totalCasualLeaveMorning = (int) dataSnapshot.getChildrenCount();
                            tv_totalCasualLeaveMorning.setText("" + (int) dataSnapshot.getChildrenCount());
                            for(DataSnapshot childSnapshot : dataSnapshot.getChildren()){
                                listOfCasualLeaveMorning.add(childSnapshot.getKey() + " - " + Objects.requireNonNull(childSnapshot.child("roleName").getValue()).toString() + " - "
                                        + Objects.requireNonNull(childSnapshot.child("roleType").getValue()).toString());
                            }
                        }
                        else if(dataSnapshot.getKey().equals("Casual Leave Evening")) {
                            totalCasualLeaveEvening = (int) dataSnapshot.getChildrenCount();
                            tv_totalCasualLeaveEvening.setText("" + (int) dataSnapshot.getChildrenCount());
                            for(DataSnapshot childSnapshot : dataSnapshot.getChildren()){
                                listOfCasualLeaveEvening.add(childSnapshot.getKey() + " - " + Objects.requireNonNull(childSnapshot.child("roleName").getValue()).toString() + " - "
                                        + Objects.requireNonNull(childSnapshot.child("roleType").getValue()).toString());
                            }
                        }
                        else if(dataSnapshot.getKey().equals("Admin Day Morning")) {
                            totalAdminDayMorning = (int) dataSnapshot.getChildrenCount();
                            tv_totalAdminDayMorning.setText("" + (int) dataSnapshot.getChildrenCount());
                            for(DataSnapshot childSnapshot : dataSnapshot.getChildren()){
                                listOfAdminDayMorning.add(childSnapshot.getKey() + " - " + Objects.requireNonNull(childSnapshot.child("roleName").getValue()).toString() + " - "
                                        + Objects.requireNonNull(childSnapshot.child("roleType").getValue()).toString());
                            }
                        }
                        else if(dataSnapshot.getKey().equals("Admin Day Evening")) {
                            totalAdminDayEvening = (int) dataSnapshot.getChildrenCount();
                            tv_totalAdminDayEvening.setText("" + (int) dataSnapshot.getChildrenCount());
                            for(DataSnapshot childSnapshot : dataSnapshot.getChildren()){
                                listOfAdminDayEvening.add(childSnapshot.getKey() + " - " + Objects.requireNonNull(childSnapshot.child("roleName").getValue()).toString() + " - "
                                        + Objects.requireNonNull(childSnapshot.child("roleType").getValue()).toString());
                            }
                        }
                        else if(dataSnapshot.getKey().equals("Meeting Morning")) {
                            totalMeetingMorning = (int) dataSnapshot.getChildrenCount();
                            tv_totalMeetingMorning.setText("" + (int) dataSnapshot.getChildrenCount());
                            for(DataSnapshot childSnapshot : dataSnapshot.getChildren()){
                                listOfMeetingMorning.add(childSnapshot.getKey() + " - " + Objects.requireNonNull(childSnapshot.child("roleName").getValue()).toString() + " - "
                                        + Objects.requireNonNull(childSnapshot.child("roleType").getValue()).toString());
                            }
                        }
                        else if(dataSnapshot.getKey().equals("Meeting Evening")) {
                            totalMeetingEvening = (int) dataSnapshot.getChildrenCount();
                            tv_totalMeetingEvening.setText("" + (int) dataSnapshot.getChildrenCount());
                            for(DataSnapshot childSnapshot : dataSnapshot.getChildren()){
                                listOfMeetingEvening.add(childSnapshot.getKey() + " - " + Objects.requireNonNull(childSnapshot.child("roleName").getValue()).toString() + " - "
                                        + Objects.requireNonNull(childSnapshot.child("roleType").getValue()).toString());
                            }
                        }
                    }
                    Log.d("charger", "here 2nd");
                }
                // This call sits outside the exists check, so the next department is read whether
                // or not this date had data here.
                fetchApprovedCPRequestsForFamilyHealthCare();
            }
            // A cancelled read does nothing and does not call the next department. The chain stops
            // here and the labels keep whatever they already show.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }

    /**
     * Second step of the chain, reached only from the first department's data callback. It follows
     * the same category rules as the first step.
     */
    public void fetchApprovedCPRequestsForFamilyHealthCare() {
        // Same path layout as the first department, with the department segment changed and the
        // same static date.
        DatabaseReference approvedCPRequestsForFamilyHealthCare = FirebaseDatabase.getInstance().getReference()
                .child("Approved CP Requests")
                .child("Family Health Care")
                .child(AllCPDatesForManagementAdapter.date);

        // Single read, as in the first step.
        approvedCPRequestsForFamilyHealthCare.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // An empty result still falls through to the next department below.
                if(snapshot.exists()){
                    for(DataSnapshot dataSnapshot : snapshot.getChildren()){
                        Log.d("charger", "here 1st");
                        if(Objects.equals(dataSnapshot.getKey(), "Travelling Morning")) {
                            // This assignment replaces the count from the previous department. The
                            // label shows only this department's figure for a key it contains,
                            // while the list holds both departments' entries.
                            totalTravellingMorning = (int) dataSnapshot.getChildrenCount();
                            // The "" prefix keeps setText on the CharSequence overload, not the
                            // resource id overload.
                            tv_totalTravellingMorning.setText("" + (int) dataSnapshot.getChildrenCount());
                            for(DataSnapshot childSnapshot : dataSnapshot.getChildren()){
                                // Same "key - roleName - roleType" format as the first department,
                                // added after that department's entries.
                                listOfTravellingMorning.add(childSnapshot.getKey() + " - " + Objects.requireNonNull(childSnapshot.child("roleName").getValue()).toString() + " - "
                                        + Objects.requireNonNull(childSnapshot.child("roleType").getValue()).toString());
                            }
                        }
                        else if(Objects.equals(dataSnapshot.getKey(), "Travelling Evening")) {
                            totalTravellingEvening = (int) dataSnapshot.getChildrenCount();
                            tv_totalTravellingEvening.setText("" + (int) dataSnapshot.getChildrenCount());
                            for(DataSnapshot childSnapshot : dataSnapshot.getChildren()){
                                listOfTravellingEvening.add(childSnapshot.getKey() + " - " + Objects.requireNonNull(childSnapshot.child("roleName").getValue()).toString() + " - "
                                        + Objects.requireNonNull(childSnapshot.child("roleType").getValue()).toString());
                            }
                        }
                        else if(dataSnapshot.getKey().equals("Short Leave Morning")) {
                            totalShortLeaveMorning = (int) dataSnapshot.getChildrenCount();
                            tv_totalShortLeaveMorning.setText("" + (int) dataSnapshot.getChildrenCount());
                            for(DataSnapshot childSnapshot : dataSnapshot.getChildren()){
                                listOfShortLeaveMorning.add(childSnapshot.getKey() + " - " + Objects.requireNonNull(childSnapshot.child("roleName").getValue()).toString() + " - "
                                        + Objects.requireNonNull(childSnapshot.child("roleType").getValue()).toString());
                            }
                        }
                        else if(dataSnapshot.getKey().equals("Short Leave Evening")) {
                            totalShortLeaveEvening = (int) dataSnapshot.getChildrenCount();
                            tv_totalShortLeaveEvening.setText("" + (int) dataSnapshot.getChildrenCount());
                            for(DataSnapshot childSnapshot : dataSnapshot.getChildren()){
                                listOfShortLeaveEvening.add(childSnapshot.getKey() + " - " + Objects.requireNonNull(childSnapshot.child("roleName").getValue()).toString() + " - "
                                        + Objects.requireNonNull(childSnapshot.child("roleType").getValue()).toString());
                            }
                        }
                        else if(dataSnapshot.getKey().equals("Sick Leave Morning")) {
                            totalSickLeaveMorning = (int) dataSnapshot.getChildrenCount();
                            tv_totalSickLeaveMorning.setText("" + (int) dataSnapshot.getChildrenCount());
                            for(DataSnapshot childSnapshot : dataSnapshot.getChildren()){
                                listOfSickLeaveMorning.add(childSnapshot.getKey() + " - " + Objects.requireNonNull(childSnapshot.child("roleName").getValue()).toString() + " - "
                                        + Objects.requireNonNull(childSnapshot.child("roleType").getValue()).toString());
                            }
                        }
                        else if(dataSnapshot.getKey().equals("Sick Leave Evening")) {
                            totalSickLeaveEvening = (int) dataSnapshot.getChildrenCount();
                            tv_totalSickLeaveEvening.setText("" + (int) dataSnapshot.getChildrenCount());
                            for(DataSnapshot childSnapshot : dataSnapshot.getChildren()){
                                listOfSickLeaveEvening.add(childSnapshot.getKey() + " - " + Objects.requireNonNull(childSnapshot.child("roleName").getValue()).toString() + " - "
                                        + Objects.requireNonNull(childSnapshot.child("roleType").getValue()).toString());
                            }
                        }
                        else if(dataSnapshot.getKey().equals("Casual Leave Morning")) {
                            totalCasualLeaveMorning = (int) dataSnapshot.getChildrenCount();
                            tv_totalCasualLeaveMorning.setText("" + (int) dataSnapshot.getChildrenCount());
                            for(DataSnapshot childSnapshot : dataSnapshot.getChildren()){
                                listOfCasualLeaveMorning.add(childSnapshot.getKey() + " - " + Objects.requireNonNull(childSnapshot.child("roleName").getValue()).toString() + " - "
                                        + Objects.requireNonNull(childSnapshot.child("roleType").getValue()).toString());
                            }
                        }
                        else if(dataSnapshot.getKey().equals("Casual Leave Evening")) {
                            totalCasualLeaveEvening = (int) dataSnapshot.getChildrenCount();
                            tv_totalCasualLeaveEvening.setText("" + (int) dataSnapshot.getChildrenCount());
                            for(DataSnapshot childSnapshot : dataSnapshot.getChildren()){
                                listOfCasualLeaveEvening.add(childSnapshot.getKey() + " - " + Objects.requireNonNull(childSnapshot.child("roleName").getValue()).toString() + " - "
                                        + Objects.requireNonNull(childSnapshot.child("roleType").getValue()).toString());
                            }
                        }
                        else if(dataSnapshot.getKey().equals("Admin Day Morning")) {
                            totalAdminDayMorning = (int) dataSnapshot.getChildrenCount();
                            tv_totalAdminDayMorning.setText("" + (int) dataSnapshot.getChildrenCount());
                            for(DataSnapshot childSnapshot : dataSnapshot.getChildren()){
                                listOfAdminDayMorning.add(childSnapshot.getKey() + " - " + Objects.requireNonNull(childSnapshot.child("roleName").getValue()).toString() + " - "
                                        + Objects.requireNonNull(childSnapshot.child("roleType").getValue()).toString());
                            }
                        }
                        else if(dataSnapshot.getKey().equals("Admin Day Evening")) {
                            totalAdminDayEvening = (int) dataSnapshot.getChildrenCount();
                            tv_totalAdminDayEvening.setText("" + (int) dataSnapshot.getChildrenCount());
                            for(DataSnapshot childSnapshot : dataSnapshot.getChildren()){
                                listOfAdminDayEvening.add(childSnapshot.getKey() + " - " + Objects.requireNonNull(childSnapshot.child("roleName").getValue()).toString() + " - "
                                        + Objects.requireNonNull(childSnapshot.child("roleType").getValue()).toString());
                            }
                        }
                        else if(dataSnapshot.getKey().equals("Meeting Morning")) {
                            totalMeetingMorning = (int) dataSnapshot.getChildrenCount();
                            tv_totalMeetingMorning.setText("" + (int) dataSnapshot.getChildrenCount());
                            for(DataSnapshot childSnapshot : dataSnapshot.getChildren()){
                                listOfMeetingMorning.add(childSnapshot.getKey() + " - " + Objects.requireNonNull(childSnapshot.child("roleName").getValue()).toString() + " - "
                                        + Objects.requireNonNull(childSnapshot.child("roleType").getValue()).toString());
                            }
                        }
                        else if(dataSnapshot.getKey().equals("Meeting Evening")) {
                            totalMeetingEvening = (int) dataSnapshot.getChildrenCount();
                            tv_totalMeetingEvening.setText("" + (int) dataSnapshot.getChildrenCount());
                            for(DataSnapshot childSnapshot : dataSnapshot.getChildren()){
                                listOfMeetingEvening.add(childSnapshot.getKey() + " - " + Objects.requireNonNull(childSnapshot.child("roleName").getValue()).toString() + " - "
                                        + Objects.requireNonNull(childSnapshot.child("roleType").getValue()).toString());
                            }
                        }
                    }
                    Log.d("charger", "here 2nd");
                }
                // Continues the chain only after this department's categories have been applied.
                fetchApprovedCPRequestsForGutAndBrainCare();
            }
            // A cancelled read ends the chain here, as in the first step.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }
}
