package com.zensania.cpplanner.fragments;
import android.annotation.SuppressLint;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import com.zensania.cpplanner.activities.MainDashboardActivity;
import com.zensania.cpplanner.adapters.AllCPDatesForManagementAdapter;
import com.zensania.cpplanner.classes.AttendancePunchingDetails;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

/*
 * Loads the active employee totals and the punched CP attendance for the CNS teams
 * and updates the morning and evening presence figures shown on screen.
 */
public class HighNoonFormatForBossFragment extends Fragment {

    TextView tv_MorningPresent, tv_EveningPresent, tv_team;
    ProgressBar progressBar;
    /**
     * Running sum of the four teams' "Active" totals, built in chain order, e.g. Focus 12 + Main 8
     * + Special 5 + Combined 5 = 30. It only ever grows in this class, so starting the chain again
     * on the same instance adds the totals a second time.
     */
    int latestCountForTotalEmployees = 0;

    /**
     * Role IDs already counted for a session. They are shared by the Focus, Main and Special
     * fetches, so an ID punched more than once, in any of these teams, counts once per session.
     */
    ArrayList<String> morningIDs = new ArrayList<>();
    ArrayList<String> eveningIDs = new ArrayList<>();

    /**
     * Present count per role team, keyed by the record's own team value rather than by the node it
     * was read from.
     */
    HashMap<String, Integer> teamsAndMorningPresent = new HashMap<>();
    HashMap<String, Integer> teamsAndEveningPresent = new HashMap<>();

    AttendancePunchingDetails attendancePunchingDetails = new AttendancePunchingDetails();

    public void getTotalTeamCountForCNSFocusTeam() {
        FirebaseDatabase.getInstance().getReference().child("AllTeamsActiveAndVacantTotal").child("CNS Focus").child("Active").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // The chain only goes on when the node exists, so a missing "Active" total for any
                // team stops all later steps, and the progress bar stays visible on that path.
                if (snapshot.exists()) {
                    // Each team node must hold a whole number: a stored integer arrives as a Long
                    // whose text parses, but a value like "12.5" or any non-numeric text throws
                    // NumberFormatException inside the callback.
                    latestCountForTotalEmployees += Integer.parseInt(Objects.requireNonNull(snapshot.getValue()).toString());
                    setTotalNoOfEmployeesForThisTeam();
                    // The steps run strictly one after another (Focus, Main, Special, Combined,
                    // then attendance), because each next fetch is started only from the previous
                    // callback; this keeps the running sum from being read before all four parts
                    // are added.
                    getTotalTeamCountForCNSMainTeam();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // A failed count read only hides the bar; the totals added so far stay in the
                // field and no attendance is fetched.
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    public void getTotalTeamCountForCNSMainTeam() {
        FirebaseDatabase.getInstance().getReference().child("AllTeamsActiveAndVacantTotal").child("CNS Main").child("Active").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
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
        FirebaseDatabase.getInstance().getReference().child("AllTeamsActiveAndVacantTotal").child("CNS Special").child("Active").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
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

    /**
     * Combined adds to the employee total, but its attendance is not fetched in this chain.
     */
    public void getTotalTeamCountForCNSCombinedTeam() {
        FirebaseDatabase.getInstance().getReference().child("AllTeamsActiveAndVacantTotal").child("CNS Combined").child("Active").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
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
     * First of three attendance fetches (Focus, Main, Special). Each goes on to the next only when
     * its date node exists, so a day with no Focus punches leaves Main and Special unread.
     */
    public void getPunchedCPHistoryOfCNSFocus() {
        // The date key is read from a static on the adapter at call time, so it must be set before
        // this chain reaches the attendance step.
        FirebaseDatabase.getInstance().getReference().child("TeamWise Attendances").child("CNS Focus").child(AllCPDatesForManagementAdapter.date).addListenerForSingleValueEvent(new ValueEventListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    Log.d("pillow", "exists");
                    for (DataSnapshot postSnapShot : snapshot.getChildren()) {
                        // The shared field is replaced on each child; only the last record of the
                        // last fetch stays in it afterwards.
                        attendancePunchingDetails = postSnapShot.getValue(AttendancePunchingDetails.class);
                        // Shows the team of the signed-in role from the dashboard, not the team of
                        // the record, so it is the same text on every pass.
                        tv_team.setText(MainDashboardActivity.roleTeam);

                        // Records whose session is neither "Morning" nor "Evening" are read but
                        // add to no count.
                        if (attendancePunchingDetails.getSession().equals("Morning")) {
                            // List lookup is linear, so each record costs time in proportion to
                            // the IDs already seen; counts change only for the first record of an
                            // ID in this session.
                            if (!morningIDs.contains(attendancePunchingDetails.getRoleID())) {
                                morningIDs.add(attendancePunchingDetails.getRoleID());
                                if (teamsAndMorningPresent.containsKey(attendancePunchingDetails.getRoleTeam())) {
                                    int previousValue = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                    teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(), previousValue + 1);
                                    int updatedValue = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                    // The label shows the count for the team of the record just
                                    // processed, not a total over teams, so after the loop it
                                    // holds the figure of the last team that gained a new ID.
                                    tv_MorningPresent.setText("" + updatedValue);
                                } else {
                                    Log.d("kevin", "else morning");
                                    teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(), 1);
                                    int updatedValue = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                    Log.d("kevin", "" + updatedValue);
                                    tv_MorningPresent.setText("" + updatedValue);
                                }
                            }
                            // Runs for every Morning record, including repeats skipped above, so
                            // the absent figure is refreshed even when the present count did not
                            // change.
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
                    getPunchedCPHistoryOfCNSMain();
                } else {
                    Log.d("pillow", "doesn't exist");
                }
                // Hidden after the next fetch has already been started, so the bar goes away
                // before Main and Special return.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // Unlike the total-count steps, an attendance failure also shows a lasting
                // snackbar; either way no later step runs.
                progressBar.setVisibility(View.GONE);
                showIndefiniteSnackBarForDatabaseError("CP marking not fetched due to uncertain/network error.");
            }
        });
    }

    public void getPunchedCPHistoryOfCNSMain() {
        FirebaseDatabase.getInstance().getReference().child("TeamWise Attendances").child("CNS Main").child(AllCPDatesForManagementAdapter.date).addListenerForSingleValueEvent(new ValueEventListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    Log.d("pillow", "exists");
                    for (DataSnapshot postSnapShot : snapshot.getChildren()) {
                        attendancePunchingDetails = postSnapShot.getValue(AttendancePunchingDetails.class);
                        tv_team.setText(MainDashboardActivity.roleTeam);

                        if (attendancePunchingDetails.getSession().equals("Morning")) {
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
                    getPunchedCPHistoryOfCNSSpecial();
                } else {
                    Log.d("pillow", "doesn't exist");
                }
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
     * Last attendance fetch. It hides the bar only on failure, and the combined result is set only
     * when this day's Special node exists.
     */
    public void getPunchedCPHistoryOfCNSSpecial() {
        FirebaseDatabase.getInstance().getReference().child("TeamWise Attendances").child("CNS Special").child(AllCPDatesForManagementAdapter.date).addListenerForSingleValueEvent(new ValueEventListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    Log.d("pillow", "exists");
                    for (DataSnapshot postSnapShot : snapshot.getChildren()) {
                        attendancePunchingDetails = postSnapShot.getValue(AttendancePunchingDetails.class);
                        tv_team.setText(MainDashboardActivity.roleTeam);

                        if (attendancePunchingDetails.getSession().equals("Morning")) {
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
                    // Reached only after Focus, Main and Special have all been read in order, so
                    // the ID lists and per-team maps hold every record from the three teams for
                    // this date.
                    setFinalResultForCNSCombined();
                } else {
                    Log.d("pillow", "doesn't exist");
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
