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
 * Shows, per half-day category, how many approved CP requests fall on the date held in
 * AllCPDatesForManagementAdapter.date, and collects one line per request; departments are read one
 * after another through chained single reads.
 */
public class HighNoonFormatForBossFragment extends Fragment {
    /**
     * Each total is set from a node's child count, so it holds the count of the department read
     * last that had that category, not a sum over departments.
     */
    int totalTravellingMorning,totalShortLeaveMorning,totalSickLeaveMorning,totalCasualLeaveMorning,totalAdminDayMorning,totalMeetingMorning;
    int totalTravellingEvening,totalShortLeaveEvening,totalSickLeaveEvening,totalCasualLeaveEvening,totalAdminDayEvening,totalMeetingEvening;
    /**
     * These lists are only appended to, never cleared here, so entries from every department in
     * the chain end up together and a second run of the chain adds them again.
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
     * These views must be bound before the chain starts, since every matching category calls
     * setText on them directly.
     */
    TextView tv_totalTravellingMorning,tv_totalShortLeaveMorning,tv_totalSickLeaveMorning,tv_totalCasualLeaveMorning,tv_totalAdminDayMorning,tv_totalMeetingMorning;
    TextView tv_totalTravellingEvening,tv_totalShortLeaveEvening,tv_totalSickLeaveEvening,tv_totalCasualLeaveEvening,tv_totalAdminDayEvening,tv_totalMeetingEvening;

    // Reads the approved Cardio Metabolic requests for the selected date, then continues with Child Care.
    public void fetchApprovedCPRequestsForCardioMetabolic() {
        // The date is read from the adapter's static field when the listener is registered, so
        // changing it afterwards does not affect a read already in flight.
        FirebaseDatabase.getInstance().getReference().child("Approved CP Requests").child("Cardio Metabolic").child(AllCPDatesForManagementAdapter.date).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // A date with no Cardio Metabolic node skips straight to the Child Care read,
                // leaving totals, views and lists as they were.
                if(snapshot.exists())
                {
                    // Each child is one category node, such as "Travelling Morning", whose
                    // children are the individual requests; keys matching none of the twelve names
                    // are ignored.
                    for(DataSnapshot snapshot1: snapshot.getChildren())
                    {
                        Log.d("charger","here 1st");
                        // Key matching is exact and case-sensitive, so "travelling morning" or an
                        // extra space falls through every branch.
                        if(Objects.equals(snapshot1.getKey(), "Travelling Morning")) {
                            // getChildrenCount returns a long, cast to int for the field and the
                            // label; a node with 3 requests gives 3 and the label shows "3".
                            totalTravellingMorning = (int)snapshot1.getChildrenCount();
                            tv_totalTravellingMorning.setText(""+(int)snapshot1.getChildrenCount());
                            for(DataSnapshot snapshot2: snapshot1.getChildren()){
                                // Each entry reads "key - roleName - roleType", e.g. a request
                                // keyed "E12" with roleName "Manager" and roleType "Field" becomes
                                // "E12 - Manager - Field". requireNonNull throws if either child
                                // is missing, which ends this callback before the next department
                                // is fetched.
                                listOfTravellingMorning.add(snapshot2.getKey()+" - "+ Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+" - "+Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        } else if(Objects.equals(snapshot1.getKey(), "Travelling Evening")) {
                            totalTravellingEvening =(int) snapshot1.getChildrenCount();
                            tv_totalTravellingEvening.setText(""+(int)snapshot1.getChildrenCount());
                            for(DataSnapshot snapshot2: snapshot1.getChildren()) {
                                listOfTravellingEvening.add(snapshot2.getKey() + " - " + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+" - "+Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        } else if(snapshot1.getKey().equals("Short Leave Morning")) {
                            totalShortLeaveMorning =(int) snapshot1.getChildrenCount();
                            tv_totalShortLeaveMorning.setText(""+(int) snapshot1.getChildrenCount());
                            for(DataSnapshot snapshot2: snapshot1.getChildren()){
                                listOfShortLeaveMorning.add(snapshot2.getKey()+" - "+ Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+" - "+Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        } else if(snapshot1.getKey().equals("Short Leave Evening")){
                            totalShortLeaveEvening =(int) snapshot1.getChildrenCount();
                            tv_totalShortLeaveEvening.setText(""+(int) snapshot1.getChildrenCount());
                            for(DataSnapshot snapshot2: snapshot1.getChildren()){
                                listOfShortLeaveEvening.add(snapshot2.getKey()+" - "+ Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+" - "+Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        } else if(snapshot1.getKey().equals("Sick Leave Morning")){
                            totalSickLeaveMorning =(int) snapshot1.getChildrenCount();
                            tv_totalSickLeaveMorning.setText(""+(int) snapshot1.getChildrenCount());
                            for(DataSnapshot snapshot2: snapshot1.getChildren()){
                                listOfSickLeaveMorning.add(snapshot2.getKey()+" - "+ Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+" - "+Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        } else if(snapshot1.getKey().equals("Sick Leave Evening")){
                            totalSickLeaveEvening =(int) snapshot1.getChildrenCount();
                            tv_totalSickLeaveEvening.setText(""+(int) snapshot1.getChildrenCount());
                            for(DataSnapshot snapshot2: snapshot1.getChildren()){
                                listOfSickLeaveEvening.add(snapshot2.getKey()+" - "+ Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+" - "+Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        } else if(snapshot1.getKey().equals("Casual Leave Morning")){
                            totalCasualLeaveMorning =(int) snapshot1.getChildrenCount();
                            tv_totalCasualLeaveMorning.setText(""+(int) snapshot1.getChildrenCount());
                            for(DataSnapshot snapshot2: snapshot1.getChildren()){
                                listOfCasualLeaveMorning.add(snapshot2.getKey()+" - "+ Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+" - "+Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        } else if(snapshot1.getKey().equals("Casual Leave Evening")){
                            totalCasualLeaveEvening =(int) snapshot1.getChildrenCount();
                            tv_totalCasualLeaveEvening.setText(""+(int) snapshot1.getChildrenCount());
                            for(DataSnapshot snapshot2: snapshot1.getChildren()){
                                listOfCasualLeaveEvening.add(snapshot2.getKey()+" - "+ Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+" - "+Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        } else if(snapshot1.getKey().equals("Admin Day Morning")){
                            totalAdminDayMorning =(int) snapshot1.getChildrenCount();
                            tv_totalAdminDayMorning.setText(""+(int) snapshot1.getChildrenCount());
                            for(DataSnapshot snapshot2: snapshot1.getChildren()){
                                listOfAdminDayMorning.add(snapshot2.getKey()+" - "+ Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+" - "+Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        } else if(snapshot1.getKey().equals("Admin Day Evening")){
                            totalAdminDayEvening =(int) snapshot1.getChildrenCount();
                            tv_totalAdminDayEvening.setText(""+(int) snapshot1.getChildrenCount());
                            for(DataSnapshot snapshot2: snapshot1.getChildren()){
                                listOfAdminDayEvening.add(snapshot2.getKey()+" - "+ Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+" - "+Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        } else if(snapshot1.getKey().equals("Meeting Morning")){
                            totalMeetingMorning =(int) snapshot1.getChildrenCount();
                            tv_totalMeetingMorning.setText(""+(int) snapshot1.getChildrenCount());
                            for(DataSnapshot snapshot2: snapshot1.getChildren()){
                                listOfMeetingMorning.add(snapshot2.getKey()+" - "+ Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+" - "+Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        } else if(snapshot1.getKey().equals("Meeting Evening")){
                            totalMeetingEvening =(int) snapshot1.getChildrenCount();
                            tv_totalMeetingEvening.setText(""+(int) snapshot1.getChildrenCount());
                            for(DataSnapshot snapshot2: snapshot1.getChildren()){
                                listOfMeetingEvening.add(snapshot2.getKey()+" - "+ Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+" - "+Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        }
                    }
                    Log.d("charger","here 2nd");
                }

                // Called whether or not the snapshot existed, so the chain moves on for dates with
                // no Cardio Metabolic data; it runs only after this department's values have been
                // applied.
                fetchApprovedCPRequestsForChildCare();

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

    }

    // Reads the approved Child Care requests for the selected date, then continues with CNS VITA.
    public void fetchApprovedCPRequestsForChildCare() {
        // Same date field and path layout as the Cardio Metabolic read, under the "Child Care"
        // node.
        FirebaseDatabase.getInstance().getReference().child("Approved CP Requests").child("Child Care").child(AllCPDatesForManagementAdapter.date).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // As with Cardio Metabolic, a missing node for this date leaves the earlier values
                // untouched and goes on to the next department.
                if(snapshot.exists())
                {
                    for(DataSnapshot snapshot1: snapshot.getChildren())
                    {
                        Log.d("charger","here 1st");
                        if(Objects.equals(snapshot1.getKey(), "Travelling Morning")) {
                            // This assignment replaces the value written by the Cardio Metabolic
                            // read, while the matching list keeps both departments' entries.
                            totalTravellingMorning = (int)snapshot1.getChildrenCount();
                            tv_totalTravellingMorning.setText(""+(int)snapshot1.getChildrenCount());
                            for(DataSnapshot snapshot2: snapshot1.getChildren()){
                                // A request without roleName or roleType throws here and the CNS
                                // VITA read is never started.
                                listOfTravellingMorning.add(snapshot2.getKey()+" - "+ Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+" - "+Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        } else if(Objects.equals(snapshot1.getKey(), "Travelling Evening")) {
                            totalTravellingEvening =(int) snapshot1.getChildrenCount();
                            tv_totalTravellingEvening.setText(""+(int)snapshot1.getChildrenCount());
                            for(DataSnapshot snapshot2: snapshot1.getChildren()) {
                                listOfTravellingEvening.add(snapshot2.getKey() + " - " + Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+" - "+Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        } else if(snapshot1.getKey().equals("Short Leave Morning")) {
                            totalShortLeaveMorning =(int) snapshot1.getChildrenCount();
                            tv_totalShortLeaveMorning.setText(""+(int) snapshot1.getChildrenCount());
                            for(DataSnapshot snapshot2: snapshot1.getChildren()){
                                listOfShortLeaveMorning.add(snapshot2.getKey()+" - "+ Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+" - "+Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        } else if(snapshot1.getKey().equals("Short Leave Evening")){
                            totalShortLeaveEvening =(int) snapshot1.getChildrenCount();
                            tv_totalShortLeaveEvening.setText(""+(int) snapshot1.getChildrenCount());
                            for(DataSnapshot snapshot2: snapshot1.getChildren()){
                                listOfShortLeaveEvening.add(snapshot2.getKey()+" - "+ Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+" - "+Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        } else if(snapshot1.getKey().equals("Sick Leave Morning")){
                            totalSickLeaveMorning =(int) snapshot1.getChildrenCount();
                            tv_totalSickLeaveMorning.setText(""+(int) snapshot1.getChildrenCount());
                            for(DataSnapshot snapshot2: snapshot1.getChildren()){
                                listOfSickLeaveMorning.add(snapshot2.getKey()+" - "+ Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+" - "+Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        } else if(snapshot1.getKey().equals("Sick Leave Evening")){
                            totalSickLeaveEvening =(int) snapshot1.getChildrenCount();
                            tv_totalSickLeaveEvening.setText(""+(int) snapshot1.getChildrenCount());
                            for(DataSnapshot snapshot2: snapshot1.getChildren()){
                                listOfSickLeaveEvening.add(snapshot2.getKey()+" - "+ Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+" - "+Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        } else if(snapshot1.getKey().equals("Casual Leave Morning")){
                            totalCasualLeaveMorning =(int) snapshot1.getChildrenCount();
                            tv_totalCasualLeaveMorning.setText(""+(int) snapshot1.getChildrenCount());
                            for(DataSnapshot snapshot2: snapshot1.getChildren()){
                                listOfCasualLeaveMorning.add(snapshot2.getKey()+" - "+ Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+" - "+Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        } else if(snapshot1.getKey().equals("Casual Leave Evening")){
                            totalCasualLeaveEvening =(int) snapshot1.getChildrenCount();
                            tv_totalCasualLeaveEvening.setText(""+(int) snapshot1.getChildrenCount());
                            for(DataSnapshot snapshot2: snapshot1.getChildren()){
                                listOfCasualLeaveEvening.add(snapshot2.getKey()+" - "+ Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+" - "+Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        } else if(snapshot1.getKey().equals("Admin Day Morning")){
                            totalAdminDayMorning =(int) snapshot1.getChildrenCount();
                            tv_totalAdminDayMorning.setText(""+(int) snapshot1.getChildrenCount());
                            for(DataSnapshot snapshot2: snapshot1.getChildren()){
                                listOfAdminDayMorning.add(snapshot2.getKey()+" - "+ Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+" - "+Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        } else if(snapshot1.getKey().equals("Admin Day Evening")){
                            totalAdminDayEvening =(int) snapshot1.getChildrenCount();
                            tv_totalAdminDayEvening.setText(""+(int) snapshot1.getChildrenCount());
                            for(DataSnapshot snapshot2: snapshot1.getChildren()){
                                listOfAdminDayEvening.add(snapshot2.getKey()+" - "+ Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+" - "+Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        } else if(snapshot1.getKey().equals("Meeting Morning")){
                            totalMeetingMorning =(int) snapshot1.getChildrenCount();
                            tv_totalMeetingMorning.setText(""+(int) snapshot1.getChildrenCount());
                            for(DataSnapshot snapshot2: snapshot1.getChildren()){
                                listOfMeetingMorning.add(snapshot2.getKey()+" - "+ Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+" - "+Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        } else if(snapshot1.getKey().equals("Meeting Evening")){
                            totalMeetingEvening =(int) snapshot1.getChildrenCount();
                            tv_totalMeetingEvening.setText(""+(int) snapshot1.getChildrenCount());
                            for(DataSnapshot snapshot2: snapshot1.getChildren()){
                                listOfMeetingEvening.add(snapshot2.getKey()+" - "+ Objects.requireNonNull(snapshot2.child("roleName").getValue()).toString()+" - "+Objects.requireNonNull(snapshot2.child("roleType").getValue()).toString());
                            }
                        }
                    }
                    Log.d("charger","here 2nd");
                }

                // Runs after the Child Care values are applied, keeping the department order
                // Cardio Metabolic, Child Care, CNS VITA.
                fetchApprovedCPRequestsForCNSVITA();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

    }

}
