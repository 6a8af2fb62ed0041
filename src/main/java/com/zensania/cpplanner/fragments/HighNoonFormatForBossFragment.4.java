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
 * Collects approved CP requests for the date held in AllCPDatesForManagementAdapter.date. There
 * are six categories, each split into Morning and Evening, and each has a count shown in a
 * TextView plus a list of "key - roleName - roleType" strings. The fetches run one after another,
 * CNS Focus first, then CNS Main, then CNS Special, so they all write into the same fields in that
 * order.
 */
public class HighNoonFormatForBossFragment extends Fragment {

    /**
     * Morning lists, one per category. They are only ever appended to, so entries accumulate
     * across every fetch that runs on this instance.
     */
    ArrayList<String> listOfTravellingMorning = new ArrayList<>();
    ArrayList<String> listOfShortLeaveMorning = new ArrayList<>();
    ArrayList<String> listOfSickLeaveMorning = new ArrayList<>();
    ArrayList<String> listOfCasualLeaveMorning = new ArrayList<>();
    ArrayList<String> listOfAdminDayMorning = new ArrayList<>();
    ArrayList<String> listOfMeetingMorning = new ArrayList<>();

    /**
     * Evening lists, matching the Morning lists one for one.
     */
    ArrayList<String> listOfTravellingEvening = new ArrayList<>();
    ArrayList<String> listOfShortLeaveEvening = new ArrayList<>();
    ArrayList<String> listOfSickLeaveEvening = new ArrayList<>();
    ArrayList<String> listOfCasualLeaveEvening = new ArrayList<>();
    ArrayList<String> listOfAdminDayEvening = new ArrayList<>();
    ArrayList<String> listOfMeetingEvening = new ArrayList<>();

    /**
     * Each total holds the child count from the most recent fetch that had that key, not a sum
     * across branches.
     */
    int totalTravellingMorning, totalShortLeaveMorning, totalSickLeaveMorning, totalCasualLeaveMorning, totalAdminDayMorning, totalMeetingMorning,
            totalTravellingEvening, totalShortLeaveEvening, totalSickLeaveEvening, totalCasualLeaveEvening, totalAdminDayEvening, totalMeetingEvening;

    /**
     * Each view shows the total of the same name. They are written to only after a matching key is
     * found.
     */
    TextView tv_totalTravellingMorning, tv_totalShortLeaveMorning, tv_totalSickLeaveMorning, tv_totalCasualLeaveMorning, tv_totalAdminDayMorning,
            tv_totalMeetingMorning,
            tv_totalTravellingEvening, tv_totalShortLeaveEvening, tv_totalSickLeaveEvening, tv_totalCasualLeaveEvening, tv_totalAdminDayEvening, tv_totalMeetingEvening;

    /**
     * This is the first step of the chain. Calling it twice on the same instance appends every
     * entry to the lists again.
     */
    public void fetchApprovedCPRequestsForCNSFocus() {
        DatabaseReference rootRef = FirebaseDatabase.getInstance().getReference();
        // The date is read from the adapter's static field when the fetch starts. A change to it
        // after this line does not affect the read that is already in progress.
        DatabaseReference demoRef = rootRef.child("Approved CP Requests").child("CNS Focus").child(AllCPDatesForManagementAdapter.date);

        // This reads once and detaches, so later changes in the database do not update the counts
        // or lists.
        demoRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // When the date has no node under this branch, no field is touched and the values
                // from any earlier fetch stay as they are.
                if (snapshot.exists()) {
                    for (DataSnapshot day : snapshot.getChildren()) {
                        // The same tag and messages appear in both fetches, so the log alone does
                        // not show which branch produced a line.
                        Log.d("charger", "here 1st");
                        if (Objects.equals(day.getKey(), "Travelling Morning")) {
                            // The count is this node's child count alone, and it replaces any
                            // earlier value rather than adding to it. The list below is never
                            // cleared here, so it keeps entries from fetches that ran before. For
                            // example, 3 users under CNS Focus and 2 under CNS Main leave the
                            // count at 2 and the list with 5 entries. The cast from long to int
                            // only changes values above Integer.MAX_VALUE.
                            totalTravellingMorning = (int) day.getChildrenCount();
                            // The TextView fields must already be assigned when data arrives, or
                            // setText throws NullPointerException. The callback runs on the main
                            // thread, so the view can be updated directly.
                            tv_totalTravellingMorning.setText(totalTravellingMorning + "");
                            for (DataSnapshot users : day.getChildren()) {
                                // The list entry has the form "key - roleName - roleType". For
                                // example, a user keyed "A" with roleName "B" and roleType "C"
                                // gives "A - B - C". If either child is absent, requireNonNull
                                // throws NullPointerException. That ends this callback partway
                                // through the loop and the next fetch is never called.
                                String fullName = users.getKey() + " - "
                                        + Objects.requireNonNull(users.child("roleName").getValue()).toString() + " - "
                                        + Objects.requireNonNull(users.child("roleType").getValue()).toString();
                                listOfTravellingMorning.add(fullName);
                            }
                        } else if (Objects.equals(day.getKey(), "Travelling Evening")) {
                            totalTravellingEvening = (int) day.getChildrenCount();
                            tv_totalTravellingEvening.setText(totalTravellingEvening + "");
                            for (DataSnapshot users : day.getChildren()) {
                                String fullName = users.getKey() + " - " +
                                        Objects.requireNonNull(users.child("roleName").getValue()).toString() + " - "
                                        + Objects.requireNonNull(users.child("roleType").getValue()).toString();
                                listOfTravellingEvening.add(fullName);
                            }
                        } else if (day.getKey().equals("Short Leave Morning")) {
                            totalShortLeaveMorning = (int) day.getChildrenCount();
                            tv_totalShortLeaveMorning.setText(totalShortLeaveMorning + "");
                            for (DataSnapshot users : day.getChildren()) {
                                String fullName = users.getKey() + " - "
                                        + Objects.requireNonNull(users.child("roleName").getValue()).toString() + " - "
                                        + Objects.requireNonNull(users.child("roleType").getValue()).toString();
                                listOfShortLeaveMorning.add(fullName);
                            }
                        } else if (day.getKey().equals("Short Leave Evening")) {
                            totalShortLeaveEvening = (int) day.getChildrenCount();
                            tv_totalShortLeaveEvening.setText(totalShortLeaveEvening + "");
                            for (DataSnapshot users : day.getChildren()) {
                                String fullName = users.getKey() + " - "
                                        + Objects.requireNonNull(users.child("roleName").getValue()).toString() + " - "
                                        + Objects.requireNonNull(users.child("roleType").getValue()).toString();
                                listOfShortLeaveEvening.add(fullName);
                            }
                        } else if (day.getKey().equals("Sick Leave Morning")) {
                            totalSickLeaveMorning = (int) day.getChildrenCount();
                            tv_totalSickLeaveMorning.setText(totalSickLeaveMorning + "");
                            for (DataSnapshot users : day.getChildren()) {
                                String fullName = users.getKey() + " - "
                                        + Objects.requireNonNull(users.child("roleName").getValue()).toString() + " - "
                                        + Objects.requireNonNull(users.child("roleType").getValue()).toString();
                                listOfSickLeaveMorning.add(fullName);
                            }
                        } else if (day.getKey().equals("Sick Leave Evening")) {
                            totalSickLeaveEvening = (int) day.getChildrenCount();
                            tv_totalSickLeaveEvening.setText(totalSickLeaveEvening + "");
                            for (DataSnapshot users : day.getChildren()) {
                                String fullName = users.getKey() + " - "
                                        + Objects.requireNonNull(users.child("roleName").getValue()).toString() + " - "
                                        + Objects.requireNonNull(users.child("roleType").getValue()).toString();
                                listOfSickLeaveEvening.add(fullName);
                            }
                        } else if (day.getKey().equals("Casual Leave Morning")) {
                            totalCasualLeaveMorning = (int) day.getChildrenCount();
                            tv_totalCasualLeaveMorning.setText(totalCasualLeaveMorning + "");
                            for (DataSnapshot users : day.getChildren()) {
                                String fullName = users.getKey() + " - "
                                        + Objects.requireNonNull(users.child("roleName").getValue()).toString() + " - "
                                        + Objects.requireNonNull(users.child("roleType").getValue()).toString();
                                listOfCasualLeaveMorning.add(fullName);
                            }
                        } else if (day.getKey().equals("Casual Leave Evening")) {
                            totalCasualLeaveEvening = (int) day.getChildrenCount();
                            tv_totalCasualLeaveEvening.setText(totalCasualLeaveEvening + "");
                            for (DataSnapshot users : day.getChildren()) {
                                String fullName = users.getKey() + " - "
                                        + Objects.requireNonNull(users.child("roleName").getValue()).toString() + " - "
                                        + Objects.requireNonNull(users.child("roleType").getValue()).toString();
                                listOfCasualLeaveEvening.add(fullName);
                            }
                        } else if (day.getKey().equals("Admin Day Morning")) {
                            totalAdminDayMorning = (int) day.getChildrenCount();
                            tv_totalAdminDayMorning.setText(totalAdminDayMorning + "");
                            for (DataSnapshot users : day.getChildren()) {
                                String fullName = users.getKey() + " - "
                                        + Objects.requireNonNull(users.child("roleName").getValue()).toString() + " - "
                                        + Objects.requireNonNull(users.child("roleType").getValue()).toString();
                                listOfAdminDayMorning.add(fullName);
                            }
                        } else if (day.getKey().equals("Admin Day Evening")) {
                            totalAdminDayEvening = (int) day.getChildrenCount();
                            tv_totalAdminDayEvening.setText(totalAdminDayEvening + "");
                            for (DataSnapshot users : day.getChildren()) {
                                String fullName = users.getKey() + " - "
                                        + Objects.requireNonNull(users.child("roleName").getValue()).toString() + " - "
                                        + Objects.requireNonNull(users.child("roleType").getValue()).toString();
                                listOfAdminDayEvening.add(fullName);
                            }
                        } else if (day.getKey().equals("Meeting Morning")) {
                            totalMeetingMorning = (int) day.getChildrenCount();
                            tv_totalMeetingMorning.setText(totalMeetingMorning + "");
                            for (DataSnapshot users : day.getChildren()) {
                                String fullName = users.getKey() + " - "
                                        + Objects.requireNonNull(users.child("roleName").getValue()).toString() + " - "
                                        + Objects.requireNonNull(users.child("roleType").getValue()).toString();
                                listOfMeetingMorning.add(fullName);
                            }
                        } else if (day.getKey().equals("Meeting Evening")) {
                            totalMeetingEvening = (int) day.getChildrenCount();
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
                // The next fetch is called whether or not this date had data under CNS Focus, so a
                // missing node does not stop the chain. Only an exception thrown earlier in this
                // callback, or a call to onCancelled, keeps the next fetch from running.
                fetchApprovedCPRequestsForCNSMain();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * This is the second step of the chain, and it is called only from the end of the CNS Focus
     * callback.
     */
    public void fetchApprovedCPRequestsForCNSMain() {
        DatabaseReference rootRef = FirebaseDatabase.getInstance().getReference();
        // The path is the same as in the CNS Focus fetch except for the branch segment. Both
        // fetches must use identical category keys for the counts and lists to line up.
        DatabaseReference demoRef = rootRef.child("Approved CP Requests").child("CNS Main").child(AllCPDatesForManagementAdapter.date);

        demoRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // With no node here, the values left by the CNS Focus fetch stay on screen
                // unchanged.
                if (snapshot.exists()) {
                    for (DataSnapshot day : snapshot.getChildren()) {
                        Log.d("charger", "here 1st");
                        if (Objects.equals(day.getKey(), "Travelling Morning")) {
                            // This overwrites the total that the CNS Focus fetch set for the same
                            // key. Lists keep appending, so they end up holding both branches.
                            // Keys that are absent under CNS Main keep the CNS Focus count.
                            totalTravellingMorning = (int) day.getChildrenCount();
                            tv_totalTravellingMorning.setText(totalTravellingMorning + "");

                            for (DataSnapshot users : day.getChildren()) {
                                String fullName = users.getKey() + " - "
                                        + Objects.requireNonNull(users.child("roleName").getValue()).toString() + " - "
                                        + Objects.requireNonNull(users.child("roleType").getValue()).toString();
                                listOfTravellingMorning.add(fullName);
                            }
                        } else if (Objects.equals(day.getKey(), "Travelling Evening")) {
                            totalTravellingEvening = (int) day.getChildrenCount();
                            tv_totalTravellingEvening.setText(totalTravellingEvening + "");

                            for (DataSnapshot users : day.getChildren()) {
                                String fullName = users.getKey() + " - "
                                        + Objects.requireNonNull(users.child("roleName").getValue()).toString() + " - "
                                        + Objects.requireNonNull(users.child("roleType").getValue()).toString();
                                listOfTravellingEvening.add(fullName);
                            }
                        } else if (day.getKey().equals("Short Leave Morning")) {
                            totalShortLeaveMorning = (int) day.getChildrenCount();
                            tv_totalShortLeaveMorning.setText(totalShortLeaveMorning + "");

                            for (DataSnapshot users : day.getChildren()) {
                                String fullName = users.getKey() + " - "
                                        + Objects.requireNonNull(users.child("roleName").getValue()).toString() + " - "
                                        + Objects.requireNonNull(users.child("roleType").getValue()).toString();
                                listOfShortLeaveMorning.add(fullName);
                            }
                        } else if (day.getKey().equals("Short Leave Evening")) {
                            totalShortLeaveEvening = (int) day.getChildrenCount();
                            tv_totalShortLeaveEvening.setText(totalShortLeaveEvening + "");

                            for (DataSnapshot users : day.getChildren()) {
                                String fullName = users.getKey() + " - "
                                        + Objects.requireNonNull(users.child("roleName").getValue()).toString() + " - "
                                        + Objects.requireNonNull(users.child("roleType").getValue()).toString();
                                listOfShortLeaveEvening.add(fullName);
                            }
                        } else if (day.getKey().equals("Sick Leave Morning")) {
                            totalSickLeaveMorning = (int) day.getChildrenCount();
                            tv_totalSickLeaveMorning.setText(totalSickLeaveMorning + "");

                            for (DataSnapshot users : day.getChildren()) {
                                String fullName = users.getKey() + " - "
                                        + Objects.requireNonNull(users.child("roleName").getValue()).toString() + " - "
                                        + Objects.requireNonNull(users.child("roleType").getValue()).toString();
                                listOfSickLeaveMorning.add(fullName);
                            }
                        } else if (day.getKey().equals("Sick Leave Evening")) {
                            totalSickLeaveEvening = (int) day.getChildrenCount();
                            tv_totalSickLeaveEvening.setText(totalSickLeaveEvening + "");

                            for (DataSnapshot users : day.getChildren()) {
                                String fullName = users.getKey() + " - "
                                        + Objects.requireNonNull(users.child("roleName").getValue()).toString() + " - "
                                        + Objects.requireNonNull(users.child("roleType").getValue()).toString();
                                listOfSickLeaveEvening.add(fullName);
                            }
                        } else if (day.getKey().equals("Casual Leave Morning")) {
                            totalCasualLeaveMorning = (int) day.getChildrenCount();
                            tv_totalCasualLeaveMorning.setText(totalCasualLeaveMorning + "");

                            for (DataSnapshot users : day.getChildren()) {
                                String fullName = users.getKey() + " - "
                                        + Objects.requireNonNull(users.child("roleName").getValue()).toString() + " - "
                                        + Objects.requireNonNull(users.child("roleType").getValue()).toString();
                                listOfCasualLeaveMorning.add(fullName);
                            }
                        } else if (day.getKey().equals("Casual Leave Evening")) {
                            totalCasualLeaveEvening = (int) day.getChildrenCount();
                            tv_totalCasualLeaveEvening.setText(totalCasualLeaveEvening + "");

                            for (DataSnapshot users : day.getChildren()) {
                                String fullName = users.getKey() + " - "
                                        + Objects.requireNonNull(users.child("roleName").getValue()).toString() + " - "
                                        + Objects.requireNonNull(users.child("roleType").getValue()).toString();
                                listOfCasualLeaveEvening.add(fullName);
                            }
                        } else if (day.getKey().equals("Admin Day Morning")) {
                            totalAdminDayMorning = (int) day.getChildrenCount();
                            tv_totalAdminDayMorning.setText(totalAdminDayMorning + "");

                            for (DataSnapshot users : day.getChildren()) {
                                String fullName = users.getKey() + " - "
                                        + Objects.requireNonNull(users.child("roleName").getValue()).toString() + " - "
                                        + Objects.requireNonNull(users.child("roleType").getValue()).toString();
                                listOfAdminDayMorning.add(fullName);
                            }
                        } else if (day.getKey().equals("Admin Day Evening")) {
                            totalAdminDayEvening = (int) day.getChildrenCount();
                            tv_totalAdminDayEvening.setText(totalAdminDayEvening + "");

                            for (DataSnapshot users : day.getChildren()) {
                                String fullName = users.getKey() + " - "
                                        + Objects.requireNonNull(users.child("roleName").getValue()).toString() + " - "
                                        + Objects.requireNonNull(users.child("roleType").getValue()).toString();
                                listOfAdminDayEvening.add(fullName);
                            }
                        } else if (day.getKey().equals("Meeting Morning")) {
                            totalMeetingMorning = (int) day.getChildrenCount();
                            tv_totalMeetingMorning.setText(totalMeetingMorning + "");
                            for (DataSnapshot users : day.getChildren()) {
                                String fullName = users.getKey() + " - "
                                        + Objects.requireNonNull(users.child("roleName").getValue()).toString() + " - "
                                        + Objects.requireNonNull(users.child("roleType").getValue()).toString();
                                listOfMeetingMorning.add(fullName);
                            }
                        } else if (day.getKey().equals("Meeting Evening")) {
                            totalMeetingEvening = (int) day.getChildrenCount();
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
                // This is the same hand-off as the one at the end of the CNS Focus fetch, and it
                // runs even when CNS Main has no node for this date.
                fetchApprovedCPRequestsForCNSSpecial();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }
}
