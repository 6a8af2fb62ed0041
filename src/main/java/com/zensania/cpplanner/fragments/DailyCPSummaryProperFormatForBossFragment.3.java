package com.zensania.cpplanner.fragments;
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
import java.util.HashMap;

/**
 * Loads the team-wise attendance for the selected date from the database and fills in the
 * morning and evening present counts for each team.
 */
public class DailyCPSummaryProperFormatForBossFragment extends Fragment {
    int morningCount=0;
    /**
     * Keyed by the team name from each record, holding how many morning records were seen for that
     * team. Nothing here clears this map, so a second fetch on the same fragment adds onto the
     * earlier counts.
     */
    HashMap<String,Integer> teamsAndMorningPresent = new HashMap<>();
    /**
     * Works like the morning map, for every record whose session is not "Morning".
     */
    HashMap<String,Integer> teamsAndEveningPresent = new HashMap<>();
    /**
     * Overwritten with each child in turn, so after the loop it holds the last record read.
     */
    AttendancePunchingDetails attendancePunchingDetails = new AttendancePunchingDetails();
    /**
     * Each team has a name label, a morning count view and an evening count view. All of them must
     * be bound before the fetch completes, because the callback writes to them directly. A team
     * with no records keeps whatever text its views already had.
     */
    TextView tv_teamFamilyHealthCare,tv_FamilyHealthCareMorningPresent,tv_FamilyHealthCareEveningPresent,
            tv_teamReproductive,tv_ReproductiveMorningPresent,tv_ReproductiveEveningPresent,
            tv_teamCardio,tv_CardioMorningPresent,tv_CardioEveningPresent,
            tv_teamGutBrain,tv_GutBrainMorningPresent,tv_GutBrainEveningPresent,
            tv_teamBoneCare,tv_BoneCareMorningPresent,tv_BoneCareEveningPresent,
            tv_teamCNSMain,tv_CNSMainMorningPresent,tv_CNSMainEveningPresent,
            tv_teamCNSFocus,tv_CNSFocusMorningPresent,tv_CNSFocusEveningPresent,
            tv_teamCNSSpecial,tv_CNSSpecialMorningPresent,tv_CNSSpecialEveningPresent,
            tv_teamChildCare,tv_ChildCareMorningPresent,tv_ChildCareEveningPresent,
            tv_teamCNSVita,tv_CNSVitaMorningPresent,tv_CNSVitaEveningPresent;
    /**
     * Must be bound before the fetch completes. It is hidden when the read succeeds, finds
     * nothing, or is cancelled.
     */
    ProgressBar progressBar;

    /**
     * Fetches every punch record under the logged-in role's team and the selected date. It counts
     * morning and evening records per team and writes the team names and counts into that team's
     * views. Counts add onto whatever the maps already hold.
     */
    public void getPunchedCPHistoryOfEveryTeamForTodayIfMarketingManagerIsLoggedIn(){
        // The path takes its team from MainDashboardActivity.roleTeam and its date from
        // AllCPDatesForManagementAdapter.date, so both must be set before this runs. A
        // single-value listener reads the node once and does not refresh the screen on later
        // changes.
        FirebaseDatabase.getInstance().getReference().child("TeamWise Attendances").child(MainDashboardActivity.roleTeam).child(AllCPDatesForManagementAdapter.date).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                // When no node exists for this team and date, no count or label is touched and
                // only the progress bar is hidden.
                if(snapshot.exists()){
                    Log.d("pillow","exists");

                        // Child order does not change the result, since each record only adds one
                        // to its own team's count.
                        for(DataSnapshot dp:snapshot.getChildren()){
                            // Each child is one punch record, and its team and session decide
                            // which count goes up.
                            attendancePunchingDetails = dp.getValue(AttendancePunchingDetails.class);
                            // Switching on a String throws NullPointerException when getRoleTeam()
                            // is null, so every record needs a team. A team name that matches none
                            // of the cases, even by letter case or spacing, is skipped and counted
                            // nowhere.
                            switch (attendancePunchingDetails.getRoleTeam()) {
                                case "Family Health Care":
                                    // The label is written on every record of this team, so it
                                    // only shows once at least one record exists for the team.
                                    tv_teamFamilyHealthCare.setText(attendancePunchingDetails.getRoleTeam());
                                    // Only the exact string "Morning" counts as a morning punch.
                                    // Every other session value, including a different letter
                                    // case, is counted as evening. getSession() must not be null,
                                    // or equals throws.
                                    if (attendancePunchingDetails.getSession().equals("Morning")) {
                                        Log.d("kpl", "morning count:" + morningCount);


                                        // containsKey guarantees the get below returns a stored
                                        // Integer, so unboxing it into int cannot hit null.
                                        if (teamsAndMorningPresent.containsKey(attendancePunchingDetails.getRoleTeam())) {
                                            int val = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            // For example, three morning records for this team
                                            // store 1, then 2, then 3, and the view ends on "3".
                                            teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(), val + 1);
                                            // Reading back after put returns val + 1, the value
                                            // just stored.
                                            val = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            // The count is turned into a String on purpose,
                                            // because TextView.setText(int) would treat the number
                                            // as a string resource id and fail to find it.
                                            tv_FamilyHealthCareMorningPresent.setText(val+"");
                                        } else {
                                            Log.d("kevin","else morning");
                                            // The first morning record for a team starts its count
                                            // at 1.
                                            teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(), 1);
                                            int val = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            Log.d("kevin", val + "");
                                            tv_FamilyHealthCareMorningPresent.setText(val+"");
                                        }
                                        // Runs after the map update so it sees the count that
                                        // includes this record. It is called once per morning
                                        // record, and only the last call sees the final count.
                                        setMorningAbsentForEachTeam(attendancePunchingDetails.getRoleTeam());

                                    } else {
                                        // Same counting as the morning branch, into the evening
                                        // map and the evening view.
                                        if (teamsAndEveningPresent.containsKey(attendancePunchingDetails.getRoleTeam())) {
                                            int val = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(), val + 1);
                                            val = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            tv_FamilyHealthCareEveningPresent.setText(val+"");
                                        } else {
                                            teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(), 1);
                                            int val = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            Log.d("kevin", val + "");
                                            tv_FamilyHealthCareEveningPresent.setText(val+"");
                                        }
                                        // Called after the evening map update, once per evening
                                        // record.
                                        setEveningAbsentForEachTeam(attendancePunchingDetails.getRoleTeam());
                                    }
                                    break;
                                // Each case below repeats the Family Health Care steps with its
                                // own views. The case label must equal the team name stored in the
                                // record.
                                case "Reproductive":
                                    tv_teamReproductive.setText(attendancePunchingDetails.getRoleTeam());
                                    if (attendancePunchingDetails.getSession().equals("Morning")) {
                                        if (teamsAndMorningPresent.containsKey(attendancePunchingDetails.getRoleTeam())) {
                                            int val = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());

                                            teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(), val + 1);
                                            val = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            tv_ReproductiveMorningPresent.setText(val+"");
                                        } else {
                                            Log.d("kevin","else morning");
                                            teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(), 1);
                                            int val = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            Log.d("kevin", val + "");
                                            tv_ReproductiveMorningPresent.setText(val+"");
                                        }
                                        setMorningAbsentForEachTeam(attendancePunchingDetails.getRoleTeam());
                                    } else {
                                        if (teamsAndEveningPresent.containsKey(attendancePunchingDetails.getRoleTeam())) {
                                            int val = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(), val + 1);
                                            val = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            tv_ReproductiveEveningPresent.setText(val+"");
                                        } else {
                                            teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(), 1);
                                            int val = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            Log.d("kevin", val + "");
                                            tv_ReproductiveEveningPresent.setText(val+"");
                                        }
                                        setEveningAbsentForEachTeam(attendancePunchingDetails.getRoleTeam());

                                    }
                                    break;
                                // "Cardio Metabolic" is the stored team name, while the views use
                                // the shorter Cardio prefix.
                                case "Cardio Metabolic":
                                    tv_teamCardio.setText(attendancePunchingDetails.getRoleTeam());

                                    if (attendancePunchingDetails.getSession().equals("Morning")) {
                                        if (teamsAndMorningPresent.containsKey(attendancePunchingDetails.getRoleTeam())) {
                                            int val = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(), val + 1);
                                            val = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            tv_CardioMorningPresent.setText(val+"");
                                        } else {
                                            Log.d("kevin","else morning");
                                            teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(), 1);
                                            int val = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            Log.d("kevin", val + "");
                                            tv_CardioMorningPresent.setText(val+"");
                                        }

                                        setMorningAbsentForEachTeam(attendancePunchingDetails.getRoleTeam());
                                    } else {
                                        if (teamsAndEveningPresent.containsKey(attendancePunchingDetails.getRoleTeam())) {
                                            int val = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(), val + 1);
                                            val = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            tv_CardioEveningPresent.setText(val+"");
                                        } else {
                                            teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(), 1);
                                            int val = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            Log.d("kevin", val + "");
                                            tv_CardioEveningPresent.setText(val+"");
                                        }
                                        setEveningAbsentForEachTeam(attendancePunchingDetails.getRoleTeam());

                                    }
                                    break;
                                // The case text must match the stored name exactly, including the
                                // ampersand and spaces.
                                case "Gut & Brain Care":
                                    tv_teamGutBrain.setText(attendancePunchingDetails.getRoleTeam());

                                    if (attendancePunchingDetails.getSession().equals("Morning")) {
                                        if (teamsAndMorningPresent.containsKey(attendancePunchingDetails.getRoleTeam())) {
                                            int val = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(), val + 1);
                                            val = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            tv_GutBrainMorningPresent.setText(val+"");
                                        } else {
                                            Log.d("kevin","else morning");
                                            teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(), 1);
                                            int val = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            Log.d("kevin", val + "");
                                            tv_GutBrainMorningPresent.setText(val+"");
                                        }

                                        setMorningAbsentForEachTeam(attendancePunchingDetails.getRoleTeam());
                                    } else {
                                        if (teamsAndEveningPresent.containsKey(attendancePunchingDetails.getRoleTeam())) {
                                            int val = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(), val + 1);
                                            val = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            tv_GutBrainEveningPresent.setText(val+"");
                                        } else {
                                            teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(), 1);
                                            int val = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            Log.d("kevin", val + "");
                                            tv_GutBrainEveningPresent.setText(val+"");
                                        }
                                        setEveningAbsentForEachTeam(attendancePunchingDetails.getRoleTeam());

                                    }
                                    break;
                                case "Bone Care":
                                    tv_teamBoneCare.setText(attendancePunchingDetails.getRoleTeam());

                                    if (attendancePunchingDetails.getSession().equals("Morning")) {
                                        if (teamsAndMorningPresent.containsKey(attendancePunchingDetails.getRoleTeam())) {
                                            int val = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(), val + 1);
                                            val = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            tv_BoneCareMorningPresent.setText(val+"");
                                        } else {
                                            Log.d("kevin","else morning");
                                            teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(), 1);
                                            int val = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            Log.d("kevin", val + "");
                                            tv_BoneCareMorningPresent.setText(val+"");
                                        }

                                        setMorningAbsentForEachTeam(attendancePunchingDetails.getRoleTeam());
                                    } else {
                                        if (teamsAndEveningPresent.containsKey(attendancePunchingDetails.getRoleTeam())) {
                                            int val = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(), val + 1);
                                            val = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            tv_BoneCareEveningPresent.setText(val+"");
                                        } else {
                                            teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(), 1);
                                            int val = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            Log.d("kevin", val + "");
                                            tv_BoneCareEveningPresent.setText(val+"");
                                        }
                                        setEveningAbsentForEachTeam(attendancePunchingDetails.getRoleTeam());

                                    }
                                    break;
                                // The four CNS teams are separate cases with separate counts, so a
                                // record for one never changes another team's views.
                                case "CNS Main":
                                    tv_teamCNSMain.setText(attendancePunchingDetails.getRoleTeam());

                                    if (attendancePunchingDetails.getSession().equals("Morning")) {
                                        if (teamsAndMorningPresent.containsKey(attendancePunchingDetails.getRoleTeam())) {
                                            int val = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(), val + 1);
                                            val = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            tv_CNSMainMorningPresent.setText(val+"");
                                        } else {
                                            Log.d("kevin","else morning");
                                            teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(), 1);
                                            int val = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            Log.d("kevin", val + "");
                                            tv_CNSMainMorningPresent.setText(val+"");
                                        }

                                        setMorningAbsentForEachTeam(attendancePunchingDetails.getRoleTeam());
                                    } else {
                                        if (teamsAndEveningPresent.containsKey(attendancePunchingDetails.getRoleTeam())) {
                                            int val = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(), val + 1);
                                            val = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            tv_CNSMainEveningPresent.setText(val+"");
                                        } else {
                                            teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(), 1);
                                            int val = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            Log.d("kevin", val + "");
                                            tv_CNSMainEveningPresent.setText(val+"");
                                        }
                                        setEveningAbsentForEachTeam(attendancePunchingDetails.getRoleTeam());
                                    }
                                    break;

                                // The comment inside this branch covers only the evening count;
                                // the morning branch above counts the same way into the morning
                                // map.
                                case "CNS Special":
                                    tv_teamCNSSpecial.setText(attendancePunchingDetails.getRoleTeam());

                                    if (attendancePunchingDetails.getSession().equals("Morning")) {
                                        if (teamsAndMorningPresent.containsKey(attendancePunchingDetails.getRoleTeam())) {
                                            int val = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(), val + 1);
                                            val = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            tv_CNSSpecialMorningPresent.setText(val+"");
                                        } else {
                                            Log.d("kevin","else morning");
                                            teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(), 1);
                                            int val = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            Log.d("kevin", val + "");
                                            tv_CNSSpecialMorningPresent.setText(val+"");
                                        }

                                        setMorningAbsentForEachTeam(attendancePunchingDetails.getRoleTeam());
                                    } else {

                                        //add 1 to evening present of CNS SpecialTeam
                                        if (teamsAndEveningPresent.containsKey(attendancePunchingDetails.getRoleTeam())) {
                                            int val = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(), val + 1);
                                            val = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            tv_CNSSpecialEveningPresent.setText(val+"");
                                        } else {
                                            teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(), 1);
                                            int val = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            Log.d("kevin", val + "");
                                            tv_CNSSpecialEveningPresent.setText(val+"");
                                        }
                                        setEveningAbsentForEachTeam(attendancePunchingDetails.getRoleTeam());
                                    }
                                    break;
                                case "CNS Focus":
                                    tv_teamCNSFocus.setText(attendancePunchingDetails.getRoleTeam());

                                    if (attendancePunchingDetails.getSession().equals("Morning")) {
                                        if (teamsAndMorningPresent.containsKey(attendancePunchingDetails.getRoleTeam())) {
                                            int val = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(), val + 1);
                                            val = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            tv_CNSFocusMorningPresent.setText(val+"");
                                        } else {
                                            Log.d("kevin","else morning");
                                            teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(), 1);
                                            int val = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            Log.d("kevin", val + "");
                                            tv_CNSFocusMorningPresent.setText(val+"");
                                        }

                                        setMorningAbsentForEachTeam(attendancePunchingDetails.getRoleTeam());
                                    } else {
                                        if (teamsAndEveningPresent.containsKey(attendancePunchingDetails.getRoleTeam())) {
                                            int val = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(), val + 1);
                                            val = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            tv_CNSFocusEveningPresent.setText(val+"");
                                        } else {
                                            teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(), 1);
                                            int val = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            Log.d("kevin", val + "");
                                            tv_CNSFocusEveningPresent.setText(val+"");
                                        }
                                        setEveningAbsentForEachTeam(attendancePunchingDetails.getRoleTeam());

                                    }
                                    break;

                                case "Child Care":
                                    tv_teamChildCare.setText(attendancePunchingDetails.getRoleTeam());

                                    if (attendancePunchingDetails.getSession().equals("Morning")) {
                                        if (teamsAndMorningPresent.containsKey(attendancePunchingDetails.getRoleTeam())) {
                                            int val = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(), val + 1);
                                            val = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            tv_ChildCareMorningPresent.setText(val+"");
                                        } else {
                                            Log.d("kevin","else morning");
                                            teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(), 1);
                                            int val = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            Log.d("kevin", val + "");
                                            tv_ChildCareMorningPresent.setText(val+"");
                                        }

                                        setMorningAbsentForEachTeam(attendancePunchingDetails.getRoleTeam());
                                    } else {
                                        if (teamsAndEveningPresent.containsKey(attendancePunchingDetails.getRoleTeam())) {
                                            int val = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(), val + 1);
                                            val = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            tv_ChildCareEveningPresent.setText(val+"");
                                        } else {
                                            teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(), 1);
                                            int val = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            Log.d("kevin", val + "");
                                            tv_ChildCareEveningPresent.setText(val+"");
                                        }
                                        setEveningAbsentForEachTeam(attendancePunchingDetails.getRoleTeam());
                                    }
                                    break;

                                case "CNS Vita":
                                    tv_teamCNSVita.setText(attendancePunchingDetails.getRoleTeam());

                                    if (attendancePunchingDetails.getSession().equals("Morning")) {
                                        if (teamsAndMorningPresent.containsKey(attendancePunchingDetails.getRoleTeam())) {
                                            int val = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(), val + 1);
                                            val = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            tv_CNSVitaMorningPresent.setText(val+"");
                                        } else {
                                            Log.d("kevin","else morning");
                                            teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(), 1);
                                            int val = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            Log.d("kevin", val + "");
                                            tv_CNSVitaMorningPresent.setText(val+"");
                                        }

                                        setMorningAbsentForEachTeam(attendancePunchingDetails.getRoleTeam());
                                    } else {
                                        if (teamsAndEveningPresent.containsKey(attendancePunchingDetails.getRoleTeam())) {
                                            int val = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(), val + 1);
                                            val = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            tv_CNSVitaEveningPresent.setText(val+"");
                                        } else {
                                            teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(), 1);
                                            int val = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam());
                                            Log.d("kevin", val + "");
                                            tv_CNSVitaEveningPresent.setText(val+"");
                                        }

                                        setEveningAbsentForEachTeam(attendancePunchingDetails.getRoleTeam());
                                    }


                                    break;

                            }
                        }
                        //we have got all morning present and evening present of all teams for a particular date

                }else{
                    Log.d("pillow","doesn't exist");
                }
                // Runs whether the node exists or not, so the spinner never stays up after a
                // successful read.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // On cancellation the maps and views stay as they were; only the spinner is hidden
                // and an error message is shown.
                progressBar.setVisibility(View.GONE);
                // The message names both uncertain and network failures, since DatabaseError is
                // not inspected here.
                showIndefiniteSnackBarForDatabaseError("CP marking not fetched due to uncertain/network error.");
            }
        });
        // The listener callbacks arrive later, so this call runs before onDataChange has put any
        // count from this fetch into either map.
        setMorningAbsentAndEveningAbsentToTotalEmployeesIfNoAttendance();

    }

}
