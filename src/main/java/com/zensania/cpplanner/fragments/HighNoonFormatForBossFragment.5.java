package com.zensania.cpplanner.fragments;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.zensania.cpplanner.R;
import com.zensania.cpplanner.adapters.AllCPDatesForManagementAdapter;
import com.zensania.cpplanner.classes.CheckNetworkConnection;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * Shows one day's approved requests from the "CNS Special" node, split into six request types for
 * morning and evening, together with reported and unreported counts for the team picked in the
 * spinner.
 */
public class HighNoonFormatForBossFragment extends Fragment {

    View view;
    Spinner spinner_selectedTeam;

    Context mContext;

    ProgressBar progressBar;

    ListView listViewOfApprovedCPRequest;
    int totalTravellingMorning, totalTravellingEvening,
            totalShortLeaveMorning, totalShortLeaveEvening,
            totalSickLeaveMorning, totalSickLeaveEvening,
            totalCasualLeaveMorning, totalCasualLeaveEvening,
            totalAdminDayMorning, totalAdminDayEvening,
            totalMeetingMorning, totalMeetingEvening,
            reportedCountMorning, unreportedCountMorning,
            reportedCountEvening, unreportedCountEvening;

    TextView tv_teamTotalEmployees, tv_MorningPresent, tv_EveningPresent,
            tv_totalTravellingMorning, tv_totalTravellingEvening,
            tv_totalShortLeaveMorning, tv_totalShortLeaveEvening,
            tv_totalSickLeaveMorning, tv_totalSickLeaveEvening,
            tv_totalCasualLeaveMorning, tv_totalCasualLeaveEvening,
            tv_totalAdminDayMorning, tv_totalAdminDayEvening,
            tv_totalMeetingMorning, tv_totalMeetingEvening,
            tv_totalReportedMorning, tv_totalUnReportedMorning,
            tv_totalReportedEvening, tv_totalUnReportedEvening;


    int totalEmployeesNationally;

    String selectedTeamSpinnerText = "";

    //all lists for different types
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

    HashMap<String, Integer> teamsAndMorningPresent = new HashMap<>();
    HashMap<String, Integer> teamsAndEveningPresent = new HashMap<>();

    public void fetchApprovedCPRequestsForCNSSpecial(){
        // children of the date node are the request types, each holding entries with roleName and roleType
        FirebaseDatabase.getInstance().getReference().child("Approved CP Requests")
                .child("CNS Special").child(AllCPDatesForManagementAdapter.date)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if(snapshot.exists()){
                            for(DataSnapshot typesSnapshot : snapshot.getChildren()){
                                Log.d("charger", "here 1st");
                                if(Objects.equals(typesSnapshot.getKey(), "Travelling Morning")) {
                                    // The child count is narrowed from long to int. A type whose
                                    // node is missing is never assigned here and keeps its
                                    // previous value, so stale totals must be reset before each
                                    // fetch.
                                    totalTravellingMorning = (int) typesSnapshot.getChildrenCount();
                                    tv_totalTravellingMorning.setText(totalTravellingMorning + "");
                                    for(DataSnapshot snapshot_Specified_Based_On_Time : typesSnapshot.getChildren()){
                                        // Each list row reads "key - roleName - roleType".
                                        // requireNonNull throws NullPointerException if either
                                        // child is missing. That exception leaves onDataChange
                                        // before the reported and unreported counts are set.
                                        String listItem = snapshot_Specified_Based_On_Time.getKey() + " - " +
                                                Objects.requireNonNull(snapshot_Specified_Based_On_Time.child("roleName").getValue()).toString() + " - " +
                                                Objects.requireNonNull(snapshot_Specified_Based_On_Time.child("roleType").getValue()).toString();
                                        // Rows are appended without clearing the list, so earlier
                                        // rows remain unless the list is emptied before the next
                                        // fetch.
                                        listOfTravellingMorning.add(listItem);
                                    }
                                }
                                else if(Objects.equals(typesSnapshot.getKey(), "Travelling Evening")){
                                    totalTravellingEvening = (int) typesSnapshot.getChildrenCount();
                                    tv_totalTravellingEvening.setText(totalTravellingEvening + "");
                                    for(DataSnapshot snapshot_Specified_Based_On_Time : typesSnapshot.getChildren()){
                                        String listItem = snapshot_Specified_Based_On_Time.getKey() + " - " +
                                                Objects.requireNonNull(snapshot_Specified_Based_On_Time.child("roleName").getValue()).toString() + " - " +
                                                Objects.requireNonNull(snapshot_Specified_Based_On_Time.child("roleType").getValue()).toString();
                                        listOfTravellingEvening.add(listItem);
                                    }
                                }
                                else if(typesSnapshot.getKey().equals("Short Leave Morning")){
                                    totalShortLeaveMorning = (int) typesSnapshot.getChildrenCount();
                                    tv_totalShortLeaveMorning.setText(totalShortLeaveMorning + "");
                                    for(DataSnapshot snapshot_Specified_Based_On_Time : typesSnapshot.getChildren()){
                                        String listItem = snapshot_Specified_Based_On_Time.getKey() + " - " +
                                                Objects.requireNonNull(snapshot_Specified_Based_On_Time.child("roleName").getValue()).toString() + " - " +
                                                Objects.requireNonNull(snapshot_Specified_Based_On_Time.child("roleType").getValue()).toString();
                                        listOfShortLeaveMorning.add(listItem);
                                    }
                                }
                                else if(typesSnapshot.getKey().equals("Short Leave Evening")){
                                    totalShortLeaveEvening = (int) typesSnapshot.getChildrenCount();
                                    tv_totalShortLeaveEvening.setText(totalShortLeaveEvening + "");
                                    for(DataSnapshot snapshot_Specified_Based_On_Time : typesSnapshot.getChildren()){
                                        String listItem = snapshot_Specified_Based_On_Time.getKey() + " - " +
                                                Objects.requireNonNull(snapshot_Specified_Based_On_Time.child("roleName").getValue()).toString() + " - " +
                                                Objects.requireNonNull(snapshot_Specified_Based_On_Time.child("roleType").getValue()).toString();
                                        listOfShortLeaveEvening.add(listItem);
                                    }
                                }
                                else if(typesSnapshot.getKey().equals("Sick Leave Morning")){
                                    totalSickLeaveMorning = (int) typesSnapshot.getChildrenCount();
                                    tv_totalSickLeaveMorning.setText(totalSickLeaveMorning + "");
                                    for(DataSnapshot snapshot_Specified_Based_On_Time : typesSnapshot.getChildren()){
                                        String listItem = snapshot_Specified_Based_On_Time.getKey() + " - " +
                                                Objects.requireNonNull(snapshot_Specified_Based_On_Time.child("roleName").getValue()).toString() + " - " +
                                                Objects.requireNonNull(snapshot_Specified_Based_On_Time.child("roleType").getValue()).toString();
                                        listOfSickLeaveMorning.add(listItem);
                                    }
                                }
                                else if(typesSnapshot.getKey().equals("Sick Leave Evening")){
                                    totalSickLeaveEvening = (int) typesSnapshot.getChildrenCount();
                                    tv_totalSickLeaveEvening.setText(totalSickLeaveEvening + "");
                                    for(DataSnapshot snapshot_Specified_Based_On_Time : typesSnapshot.getChildren()){
                                        String listItem = snapshot_Specified_Based_On_Time.getKey() + " - " +
                                                Objects.requireNonNull(snapshot_Specified_Based_On_Time.child("roleName").getValue()).toString() + " - " +
                                                Objects.requireNonNull(snapshot_Specified_Based_On_Time.child("roleType").getValue()).toString();
                                        listOfSickLeaveEvening.add(listItem);
                                    }
                                }
                                else if(typesSnapshot.getKey().equals("Casual Leave Morning")){
                                    totalCasualLeaveMorning = (int) typesSnapshot.getChildrenCount();
                                    tv_totalCasualLeaveMorning.setText(totalCasualLeaveMorning + "");
                                    for(DataSnapshot snapshot_Specified_Based_On_Time : typesSnapshot.getChildren()){
                                        String listItem = snapshot_Specified_Based_On_Time.getKey() + " - " +
                                                Objects.requireNonNull(snapshot_Specified_Based_On_Time.child("roleName").getValue()).toString() + " - " +
                                                Objects.requireNonNull(snapshot_Specified_Based_On_Time.child("roleType").getValue()).toString();
                                        listOfCasualLeaveMorning.add(listItem);
                                    }
                                }
                                else if(typesSnapshot.getKey().equals("Casual Leave Evening")){
                                    totalCasualLeaveEvening = (int) typesSnapshot.getChildrenCount();
                                    tv_totalCasualLeaveEvening.setText(totalCasualLeaveEvening + "");
                                    for(DataSnapshot snapshot_Specified_Based_On_Time : typesSnapshot.getChildren()){
                                        String listItem = snapshot_Specified_Based_On_Time.getKey() + " - " +
                                                Objects.requireNonNull(snapshot_Specified_Based_On_Time.child("roleName").getValue()).toString() + " - " +
                                                Objects.requireNonNull(snapshot_Specified_Based_On_Time.child("roleType").getValue()).toString();
                                        listOfCasualLeaveEvening.add(listItem);
                                    }
                                }
                                else if(typesSnapshot.getKey().equals("Admin Day Morning")){
                                    totalAdminDayMorning = (int) typesSnapshot.getChildrenCount();
                                    tv_totalAdminDayMorning.setText(totalAdminDayMorning + "");
                                    for(DataSnapshot snapshot_Specified_Based_On_Time : typesSnapshot.getChildren()){
                                        String listItem = snapshot_Specified_Based_On_Time.getKey() + " - " +
                                                Objects.requireNonNull(snapshot_Specified_Based_On_Time.child("roleName").getValue()).toString() + " - " +
                                                Objects.requireNonNull(snapshot_Specified_Based_On_Time.child("roleType").getValue()).toString();
                                        listOfAdminDayMorning.add(listItem);
                                    }
                                }
                                else if(typesSnapshot.getKey().equals("Admin Day Evening")){
                                    totalAdminDayEvening = (int) typesSnapshot.getChildrenCount();
                                    tv_totalAdminDayEvening.setText(totalAdminDayEvening + "");
                                    for(DataSnapshot snapshot_Specified_Based_On_Time : typesSnapshot.getChildren()){
                                        String listItem = snapshot_Specified_Based_On_Time.getKey() + " - " +
                                                Objects.requireNonNull(snapshot_Specified_Based_On_Time.child("roleName").getValue()).toString() + " - " +
                                                Objects.requireNonNull(snapshot_Specified_Based_On_Time.child("roleType").getValue()).toString();
                                        listOfAdminDayEvening.add(listItem);
                                    }
                                }
                                else if(typesSnapshot.getKey().equals("Meeting Morning")){
                                    totalMeetingMorning = (int) typesSnapshot.getChildrenCount();
                                    tv_totalMeetingMorning.setText(totalMeetingMorning + "");
                                    for(DataSnapshot snapshot_Specified_Based_On_Time : typesSnapshot.getChildren()){
                                        String listItem = snapshot_Specified_Based_On_Time.getKey() + " - " +
                                                Objects.requireNonNull(snapshot_Specified_Based_On_Time.child("roleName").getValue()).toString() + " - " +
                                                Objects.requireNonNull(snapshot_Specified_Based_On_Time.child("roleType").getValue()).toString();
                                        listOfMeetingMorning.add(listItem);
                                    }
                                }
                                else if(typesSnapshot.getKey().equals("Meeting Evening")){
                                    totalMeetingEvening = (int) typesSnapshot.getChildrenCount();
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
                        // Runs even when the date node is absent, so the totals are still
                        // recomputed from the current field values and the progress bar is hidden
                        // at the end of the chain.
                        setReportedCountForMorning();
                        setReportedCountForEvening();
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
    }

    public void setReportedCountForMorning(){
        if(selectedTeamSpinnerText.equals("National")){
            int teamsTotalMorningPresent = 0;
            // Sums every entry in teamsAndMorningPresent. An empty map contributes 0.
            for(Integer morningPresentCount : teamsAndMorningPresent.values()){
                teamsTotalMorningPresent += morningPresentCount;
            }
            // For National, both the employee total and the present count are written to the views
            // here from the nationwide figures.
            tv_teamTotalEmployees.setText(totalEmployeesNationally + "");
            // Reported is the sum of the six request types plus the present count summed over
            // every team. For example, 2 + 1 + 0 + 1 + 0 + 3 + 20 = 27.
            reportedCountMorning = totalTravellingMorning + totalShortLeaveMorning + totalSickLeaveMorning + totalCasualLeaveMorning + totalAdminDayMorning + totalMeetingMorning + teamsTotalMorningPresent;
            tv_MorningPresent.setText(teamsTotalMorningPresent + "");
        }
        else {
            // For a single team, the present count is read back from tv_MorningPresent's text.
            // parseInt throws NumberFormatException unless that view already holds a plain integer
            // before this runs.
            reportedCountMorning = totalTravellingMorning + totalShortLeaveMorning + totalSickLeaveMorning + totalCasualLeaveMorning + totalAdminDayMorning + totalMeetingMorning + Integer.parseInt(tv_MorningPresent.getText().toString());
        }
        tv_totalReportedMorning.setText(reportedCountMorning + "");
        setUnReportedCountForMorning();
    }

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
            // Requires tv_EveningPresent to contain integer text.
            reportedCountEvening = totalTravellingEvening + totalShortLeaveEvening + totalSickLeaveEvening + totalCasualLeaveEvening + totalAdminDayEvening + totalMeetingEvening + Integer.parseInt(tv_EveningPresent.getText().toString());
        }
        tv_totalReportedEvening.setText(reportedCountEvening + "");
        setUnReportedCountForEvening();
    }

    public void setUnReportedCountForMorning(){
//        unreportedCount = totalEmployees - reportedCount
        if(selectedTeamSpinnerText.equals("National")){
            // For National, unreported uses the totalEmployeesNationally field rather than the
            // text in tv_teamTotalEmployees.
            unreportedCountMorning = totalEmployeesNationally - reportedCountMorning;
        }
        else{
            // Depends on tv_teamTotalEmployees already holding integer text. For example, with 30
            // employees and 27 reported, unreported is 3. The result goes negative if the reported
            // count exceeds the total.
            unreportedCountMorning = Integer.parseInt(tv_teamTotalEmployees.getText().toString()) - reportedCountMorning;
        }
        tv_totalUnReportedMorning.setText(unreportedCountMorning + "");
        // This is the only place the progress bar is hidden. The evening calculation that follows
        // runs in the same callback, so it finishes right after.
        progressBar.setVisibility(View.GONE);
    }

    public void setUnReportedCountForEvening(){
//        unreportedCount = totalEmployees - reportedCount
        if(selectedTeamSpinnerText.equals("National")){
            unreportedCountEvening = totalEmployeesNationally - reportedCountEvening;
        }
        else{
            // Same precondition as the morning case: tv_teamTotalEmployees must contain integer
            // text, or parseInt throws.
            unreportedCountEvening = Integer.parseInt(tv_teamTotalEmployees.getText().toString()) - reportedCountEvening;
        }
        tv_totalUnReportedEvening.setText(unreportedCountEvening + "");
    }

    public void setListViewForApprovedCPRequests(ArrayList<String> arrayList){
        // The old adapter is removed before the new one, built over the given list, is attached.
        listViewOfApprovedCPRequest.setAdapter(null);
        ArrayAdapter<String> listViewAdapter = new ArrayAdapter<>(
                mContext, R.layout.support_simple_spinner_dropdown_item, arrayList
        );
        listViewOfApprovedCPRequest.setAdapter(listViewAdapter);
    }

    public void setAdapterForAllTeamsSpinner(){
        // Populate the dropdown list
        List<String> listOfTeams = new ArrayList<>();
        // Index 0 is a placeholder that the selection listener ignores. The literals "National"
        // and "CNS" must match the string checks in onItemSelected and in the report methods.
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
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Ignores the placeholder and re-selection of the team already shown. This covers
                // the callback fired when the adapter is first set with position 0, so no fetch
                // starts then.
                if(!(spinner_selectedTeam.getSelectedItem().toString().equals("Select Team") || selectedTeamSpinnerText.equals(spinner_selectedTeam.getSelectedItem().toString()))){
                    if(spinner_selectedTeam.getSelectedItem().toString().equals("National")){
                        if(CheckNetworkConnection.isNetworkConnected(requireActivity())) {
                            // The selected team is recorded only when the network check passes.
                            // After an offline attempt the previous team stays current, so
                            // choosing the same entry again still triggers a fetch.
                            selectedTeamSpinnerText = spinner_selectedTeam.getSelectedItem().toString();
                            // Counters are reset before the fetch, because missing type nodes do
                            // not overwrite old totals.
                            setAllDataToNoneWhenTeamGetsChangedInSpinner();

                            progressBar.setVisibility(View.VISIBLE);
                            progressBar.setProgress(1);

                            // National follows its own loading chain instead of the per-team
                            // count.
                            getCNSCombinedIDs();
                        }
                        else{
                            showIndefiniteSnackBarForNoInternetConnection("No internet connection. Please try again.");
                        }
                    }
                    else if(spinner_selectedTeam.getSelectedItem().toString().equals("CNS")){
                        if(CheckNetworkConnection.isNetworkConnected(requireActivity())) {
                            selectedTeamSpinnerText = spinner_selectedTeam.getSelectedItem().toString();
                            setAllDataToNoneWhenTeamGetsChangedInSpinner();

                            progressBar.setVisibility(View.VISIBLE);
                            progressBar.setProgress(1);

                            // CNS is handled separately from the other teams.
                            getTotalTeamCountForCNSFocusTeam();
                        }
                        else{
                            showIndefiniteSnackBarForNoInternetConnection("No internet connection. Please try again.");
                        }
                    }
                    else{
                        // This branch checks the connection with mContext, while the National and
                        // CNS branches use requireActivity().
                        if(CheckNetworkConnection.isNetworkConnected(mContext)) {
                            selectedTeamSpinnerText = spinner_selectedTeam.getSelectedItem().toString();
                            setAllDataToNoneWhenTeamGetsChangedInSpinner();

                            progressBar.setVisibility(View.VISIBLE);
                            progressBar.setProgress(1);

                            // The team name from the spinner is passed as-is, so it must match the
                            // team key used by getTotalTeamCountForParticularTeam.
                            getTotalTeamCountForParticularTeam(spinner_selectedTeam.getSelectedItem().toString());
                        }
                        else{
                            showIndefiniteSnackBarForNoInternetConnection("No internet connection. Please try again.");
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
}
