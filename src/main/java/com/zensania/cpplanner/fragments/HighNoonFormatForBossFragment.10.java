package com.zensania.cpplanner.fragments;

import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import com.zensania.cpplanner.adapters.AllCPDatesForManagementAdapter;
import com.zensania.cpplanner.classes.AttendancePunchingDetails;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

/*
 * Loads the combined CNS IDs, team totals and the selected date's attendance punches
 * from Firebase, and tallies morning and evening presence per team.
 */
public class HighNoonFormatForBossFragment extends Fragment {

    AttendancePunchingDetails attendancePunchingDetails = new AttendancePunchingDetails();
    ArrayList<String> CNSCombinedIDS = new ArrayList<>();
    ArrayList<String> morningIDs = new ArrayList<>();
    ArrayList<String> eveningIDs = new ArrayList<>();
    HashMap<String,Integer> teamsAndMorningPresent = new HashMap<>();
    HashMap<String,Integer> teamsAndEveningPresent = new HashMap<>();

    ProgressBar progressBar;

    int totalEmployeesNationally,latestCountForTotalEmployees;

    public void getCNSCombinedIDs(){

        DatabaseReference ref;
        ref = FirebaseDatabase.getInstance().getReference();

        // This is the first step of a chain: each listener starts the next load only on success,
        // so the CNS ID list is complete before any punch is sorted. If this node is missing,
        // nothing further loads.
        ref.child("CNS Combined IDs").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if(snapshot.exists()){
                    for(DataSnapshot child: snapshot.getChildren()){
                        CNSCombinedIDS.add(child.getKey());
                    }
                    getTotalTeamCountForEveryTeam();
                }
            }

            // On a cancelled read the chain ends here, and the progress bar is not hidden.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    public void getTotalTeamCountForEveryTeam(){
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference();

        ref.child("AllTeamsActiveAndVacantTotal").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if(snapshot.exists()){
                    for(DataSnapshot child: snapshot.getChildren()){
                        // Only the "Active" entry under each team is summed; any sibling entries
                        // are skipped.
                        for(DataSnapshot grandChild: child.getChildren()){
                            if(Objects.equals(grandChild.getKey(), "Active")){
                                // The value must parse as an int, or parseInt throws. For example,
                                // two teams with Active 12 and 8 give a total of 20.
                                latestCountForTotalEmployees = Integer.parseInt(Objects.requireNonNull(grandChild.getValue()).toString());
                                // This adds to the field without clearing it first, so each run
                                // adds onto whatever total is already there.
                                totalEmployeesNationally += latestCountForTotalEmployees;

                            }

                        }
                    }
                    // Punches are loaded only after the totals, and only when the totals node
                    // exists.
                    getPunchedCPHistoryOfEveryTeamForTodayIfBossIsLoggedIn();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    public void getPunchedCPHistoryOfEveryTeamForTodayIfBossIsLoggedIn() {
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference();

        // The date comes from a static field on the adapter and must be set before this chain
        // starts, because the child path is built from it.
        ref.child("National Attendances").child(AllCPDatesForManagementAdapter.date).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                if(snapshot.exists()){
                    Log.d("pillow","exists");
                    for(DataSnapshot child: snapshot.getChildren()){
                        // This object is overwritten for every punch; only the last one stays in
                        // the field after the loop.
                        attendancePunchingDetails = child.getValue(AttendancePunchingDetails.class);

                        // Team names must match one of these exact strings. Any other name reaches
                        // the default branch and is skipped. Case variants are separate map keys,
                        // so "Bone Care" and "BONE CARE" are tallied apart.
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

                                // Session matching is exact and case-sensitive. A punch with any
                                // other session value falls through and is not counted.
                                if(attendancePunchingDetails.getSession().equals("Morning")){
                                    // The ID lists are shared across teams, so an ID counts once
                                    // per session for the whole day. Its first punch in snapshot
                                    // order decides which team gets the count, and later
                                    // duplicates are ignored.
                                    if(!morningIDs.contains(attendancePunchingDetails.getRoleID())){
                                        morningIDs.add(attendancePunchingDetails.getRoleID());

                                        if(teamsAndMorningPresent.containsKey(attendancePunchingDetails.getRoleTeam())){
                                            // Auto-unboxing is safe here because containsKey has
                                            // just confirmed that the entry exists.
                                            int temp = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());

                                            teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(),temp+1);

                                        }else {
                                            teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(),1);
                                        }

                                    }
                                }else if(attendancePunchingDetails.getSession().equals("Evening")){
                                    if(!eveningIDs.contains(attendancePunchingDetails.getRoleID())){
                                        eveningIDs.add(attendancePunchingDetails.getRoleID());

                                        if(teamsAndEveningPresent.containsKey(attendancePunchingDetails.getRoleTeam())){
                                            int temp = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());

                                            teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(),temp+1);

                                        }else {
                                            teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(),1);
                                        }

                                    }
                                }

                                break;
                            // CNS variants whose ID is not in the combined list keep their own
                            // team string as the key, so "cns main" and "CNS MAIN" stay separate
                            // counts.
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
                                    // CNSCombinedIDS is filled by the first step of the chain;
                                    // this membership check relies on that step having finished.
                                    if(CNSCombinedIDS.contains(attendancePunchingDetails.getRoleID())){
                                        if(!morningIDs.contains(attendancePunchingDetails.getRoleID())){
                                            morningIDs.add(attendancePunchingDetails.getRoleID());

                                            if(teamsAndMorningPresent.containsKey("CNS Combined")){
                                                int temp = teamsAndMorningPresent.get("CNS Combined");

                                                teamsAndMorningPresent.put("CNS Combined",temp+1);

                                            }else {
                                                teamsAndMorningPresent.put("CNS Combined",1);
                                            }

                                        }
                                    } else {
                                        if(!morningIDs.contains(attendancePunchingDetails.getRoleID())){
                                            morningIDs.add(attendancePunchingDetails.getRoleID());

                                            if(teamsAndMorningPresent.containsKey(attendancePunchingDetails.getRoleTeam())){
                                                int temp = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());

                                                teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(),temp+1);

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
                                                int temp = teamsAndEveningPresent.get("CNS Combined");

                                                teamsAndEveningPresent.put("CNS Combined",temp+1);

                                            }else {
                                                teamsAndEveningPresent.put("CNS Combined",1);
                                            }

                                        }
                                    } else {
                                        if(!eveningIDs.contains(attendancePunchingDetails.getRoleID())){
                                            eveningIDs.add(attendancePunchingDetails.getRoleID());

                                            if(teamsAndEveningPresent.containsKey(attendancePunchingDetails.getRoleTeam())){
                                                int temp = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());

                                                teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(),temp+1);

                                            }else {
                                                teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(),1);
                                            }

                                        }

                                    }
                                }

                                break;
                            default:
                                break;
                        }

                    }

                    // The next fetch runs only when punches exist for the date. When no punch node
                    // exists, the chain stops after the log line.
                    fetchApprovedCPRequestsForBoneCare();
                }else {
                    Log.d("pillow","doesn't exist");
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                progressBar.setVisibility(View.GONE);
                showIndefiniteSnackBarForDatabaseError("CP marking not fetched due to uncertain/network error.");
            }
        });
    }

}
