package com.zensania.cpplanner.fragments;

import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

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

/**
 * This screen shows one date's attendance for management. For each team it tallies how many
 * distinct IDs punched in the morning and in the evening, and writes the tallies into per-team
 * TextViews.
 */
public class DailyCPSummaryProperFormatForBossFragment extends Fragment {

    /**
     * These are the team header views. Each shows the team string exactly as spelled in the latest
     * matching record.
     */
    TextView tv_teamGutBrain,tv_teamReproductive,tv_teamCardio,tv_teamCNSSpecial,tv_teamCNSMain,tv_teamBoneCare,
            tv_teamFamilyHealthCare,tv_teamChildCare,tv_teamCNSFocus,tv_teamCNSVita;

    TextView tv_GutBrainMorningPresent,tv_GutBrainEveningPresent,tv_ReproductiveMorningPresent,
            tv_ReproductiveEveningPresent,tv_CardioMorningPresent,tv_CardioEveningPresent,tv_CNSSpecialMorningPresent,tv_CNSSpecialEveningPresent;

    /**
     * These views show the "CNS Combined" group, which draws its IDs from CNS Special, CNS Main
     * and CNS Focus.
     */
    TextView tv_CNSCombinedMorningPresent,tv_CNSCombinedEveningPresent;

    TextView tv_CNSMainMorningPresent,tv_CNSMainEveningPresent;

    TextView tv_BoneCareMorningPresent,tv_BoneCareEveningPresent,tv_FamilyHealthCareMorningPresent,tv_FamilyHealthCareEveningPresent,tv_ChildCareMorningPresent,tv_ChildCareEveningPresent;

    TextView tv_CNSFocusMorningPresent,tv_CNSFocusEveningPresent;

    TextView tv_CNSVitaMorningPresent,tv_CNSVitaEveningPresent;

    /**
     * IDs listed here are counted under "CNS Combined" instead of CNS Special, CNS Main or CNS
     * Focus. This method never fills the list. While it is empty, every CNS record counts under
     * its own team.
     */
    ArrayList<String> CNSCombinedIDS = new ArrayList<>();
    ProgressBar progressBar;
    /**
     * These dedupe lists span all teams and are never cleared in this method. A second call on the
     * same fragment skips every ID already seen and adds onto the counts left from before.
     */
    ArrayList<String> morningIDs = new ArrayList<>();
    ArrayList<String> eveningIDs = new ArrayList<>();

    /**
     * These hold present counts per session. The keys are the exact team strings from the records,
     * plus the fixed key "CNS Combined".
     */
    HashMap<String,Integer> teamsAndMorningPresent = new HashMap<>();
    HashMap<String,Integer> teamsAndEveningPresent = new HashMap<>();

    /**
     * This is overwritten by each record the load reads.
     */
    AttendancePunchingDetails attendancePunchingDetails = new AttendancePunchingDetails();

    /*
     * Loads the attendance punches of the selected date and counts, per team, the distinct
     * employees present in the morning and in the evening. Employees listed in CNSCombinedIDS
     * are counted under "CNS Combined" instead of their own CNS team.
     */
    public void getPunchedCPHistoryOfEveryTeamForTodayIfBossIsLoggedIn(){

        // This is the root reference; the date node is reached from it below.
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference();
        // This is a one-shot read of every punch stored under the selected date key. Later changes
        // to that node do not refresh the summary.
        reference.child("National Attendances").child(AllCPDatesForManagementAdapter.date)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull final DataSnapshot snapshot){

                        // When the date has no node, no counter or text is touched; only the
                        // progress bar is hidden below.
                        if(snapshot.exists()){

                            Log.d("pillow","exists");
                            // Without an orderBy, children come back in key order. That order
                            // decides which team claims an ID that appears under more than one
                            // team.
                            for(DataSnapshot grandChildSnapshot:snapshot.getChildren()){

                                // The field is reassigned for every child, so after the loop it
                                // holds the last record read.
                                attendancePunchingDetails = grandChildSnapshot.getValue(AttendancePunchingDetails.class);

                                // Matching is exact and case-sensitive, so only the spellings
                                // listed below are counted. A team string outside these cases is
                                // skipped and counted nowhere. A record with no team makes this
                                // switch throw a NullPointerException.
                                switch (attendancePunchingDetails.getRoleTeam()){

                                    case "Gut & Brain Care":
                                    case "GUT & BRAIN CARE":
                                        // The header takes the spelling of the latest record for
                                        // this team. With mixed-case data it can switch between
                                        // spellings from one record to the next.
                                        tv_teamGutBrain.setText(attendancePunchingDetails.getRoleTeam());

                                        // The session match is exact and case-sensitive. A record
                                        // whose session is neither "Morning" nor "Evening" is left
                                        // out of both counts. A null session throws here.
                                        if(attendancePunchingDetails.getSession().equals("Morning") ){

                                            // morningIDs is shared by every team, so an ID counts
                                            // once per morning across the whole date. A second
                                            // morning punch by the same ID adds nothing. An ID
                                            // that appears under two teams counts only for the
                                            // team whose record the loop reaches first.
                                            if(!morningIDs.contains(attendancePunchingDetails.getRoleID())){

                                                morningIDs.add(attendancePunchingDetails.getRoleID());

                                                // The map is keyed by the raw team string, so "Gut &
                                                // Brain Care" and "GUT & BRAIN CARE" keep separate
                                                // counts while writing to the same TextView. With
                                                // two IDs under the first spelling and one under the
                                                // second, the view ends on whichever count was
                                                // written last, 2 or 1, not 3.
                                                if(teamsAndMorningPresent.containsKey(attendancePunchingDetails.getRoleTeam())){

                                                    // containsKey has just confirmed the key, so get
                                                    // returns a non-null Integer and intValue cannot
                                                    // throw here.
                                                    int morning2 = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                    teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(),morning2+1);

                                                    // This reads back the value just stored, which
                                                    // always equals morning2 + 1.
                                                    int newMorning2 = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                    // The count is turned into a String because
                                                    // TextView.setText(int) would read the number as a
                                                    // string resource ID rather than as text.
                                                    tv_GutBrainMorningPresent.setText(""+newMorning2);
                                                }

                                                else{
                                                    Log.d("tally","else morning");

                                                    // The first distinct ID for this spelling starts the
                                                    // count at 1.
                                                    teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(),1);

                                                    int morning11 = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                    Log.d("tally",""+morning11);

                                                    tv_GutBrainMorningPresent.setText(""+morning11);
                                                }

                                            }
                                            // This runs for every morning record of this team,
                                            // including repeat punches the check above skipped.
                                            // The absent figure is refreshed even when the present
                                            // count did not move.
                                            setMorningAbsentForEachTeam(attendancePunchingDetails.getRoleTeam());

                                        }

                                        else if(attendancePunchingDetails.getSession().equals("Evening")){

                                            // eveningIDs is kept apart from morningIDs, so an ID
                                            // present in both sessions counts once in each.
                                            if(!eveningIDs.contains(attendancePunchingDetails.getRoleID())){

                                                eveningIDs.add(attendancePunchingDetails.getRoleID());

                                                // Example: the third distinct evening ID under one
                                                // spelling moves that count from 2 to 3, and the
                                                // view shows "3".
                                                if(teamsAndEveningPresent.containsKey(attendancePunchingDetails.getRoleTeam())){

                                                    int evening2 = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                    teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(),evening2+1);

                                                    int newEvening2 = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                    tv_GutBrainEveningPresent.setText(""+newEvening2);
                                                }

                                                else{

                                                    teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(),1);
                                                    int evening11 = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                    Log.d("tally",""+evening11);
                                                    tv_GutBrainEveningPresent.setText(""+evening11);
                                                }

                                            }
                                            setEveningAbsentForEachTeam(attendancePunchingDetails.getRoleTeam());

                                        }

                                        break;

                                    // Four spellings are accepted, and each becomes its own map
                                    // key. "RPD" and "Reproductive" records feed separate counters
                                    // that both write into the Reproductive views.
                                    case "RPD":
                                    case "rpd":
                                    case "REPRODUCTIVE":
                                    case "Reproductive":
                                        tv_teamReproductive.setText(attendancePunchingDetails.getRoleTeam());

                                        if(attendancePunchingDetails.getSession().equals("Morning")){

                                            if(!morningIDs.contains(attendancePunchingDetails.getRoleID())){

                                                morningIDs.add(attendancePunchingDetails.getRoleID());

                                                if(teamsAndMorningPresent.containsKey(attendancePunchingDetails.getRoleTeam())){

                                                    int morning2 = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                    teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(),morning2+1);

                                                    int newMorning2 = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                    tv_ReproductiveMorningPresent.setText(""+newMorning2);
                                                }

                                                else{
                                                    Log.d("tally","else morning");

                                                    teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(),1);

                                                    int morning11 = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                    Log.d("tally",""+morning11);

                                                    tv_ReproductiveMorningPresent.setText(""+morning11);
                                                }

                                            }
                                            setMorningAbsentForEachTeam(attendancePunchingDetails.getRoleTeam());

                                        }

                                        else if(attendancePunchingDetails.getSession().equals("Evening")){

                                            if(!eveningIDs.contains(attendancePunchingDetails.getRoleID())){

                                                eveningIDs.add(attendancePunchingDetails.getRoleID());

                                                if(teamsAndEveningPresent.containsKey(attendancePunchingDetails.getRoleTeam())){

                                                    int evening2 = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                    teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(),evening2+1);

                                                    int newEvening2 = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                    tv_ReproductiveEveningPresent.setText(""+newEvening2);
                                                }

                                                else{

                                                    teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(),1);
                                                    int evening11 = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                    Log.d("tally",""+evening11);
                                                    tv_ReproductiveEveningPresent.setText(""+evening11);
                                                }

                                            }
                                            setEveningAbsentForEachTeam(attendancePunchingDetails.getRoleTeam());

                                        }

                                        break;

                                    // This uses the same counting as Gut & Brain Care. The
                                    // title-case and upper-case spellings keep separate counters
                                    // that share one pair of views.
                                    case "Cardio Metabolic":
                                    case "CARDIO METABOLIC":
                                        tv_teamCardio.setText(attendancePunchingDetails.getRoleTeam());

                                        if(attendancePunchingDetails.getSession().equals("Morning")){

                                            if(!morningIDs.contains(attendancePunchingDetails.getRoleID())){

                                                morningIDs.add(attendancePunchingDetails.getRoleID());

                                                if(teamsAndMorningPresent.containsKey(attendancePunchingDetails.getRoleTeam())){

                                                    int morning2 = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                    teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(),morning2+1);

                                                    int newMorning2 = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                    tv_CardioMorningPresent.setText(""+newMorning2);
                                                }

                                                else{
                                                    Log.d("tally","else morning");

                                                    teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(),1);

                                                    int morning11 = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                    Log.d("tally",""+morning11);

                                                    tv_CardioMorningPresent.setText(""+morning11);
                                                }

                                            }
                                            setMorningAbsentForEachTeam(attendancePunchingDetails.getRoleTeam());

                                        }

                                        else if(attendancePunchingDetails.getSession().equals("Evening")){

                                            if(!eveningIDs.contains(attendancePunchingDetails.getRoleID())){

                                                eveningIDs.add(attendancePunchingDetails.getRoleID());

                                                if(teamsAndEveningPresent.containsKey(attendancePunchingDetails.getRoleTeam())){

                                                    int evening2 = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                    teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(),evening2+1);

                                                    int newEvening2 = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                    tv_CardioEveningPresent.setText(""+newEvening2);
                                                }

                                                else{

                                                    teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(),1);
                                                    int evening11 = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                    Log.d("tally",""+evening11);
                                                    tv_CardioEveningPresent.setText(""+evening11);
                                                }

                                            }
                                            setEveningAbsentForEachTeam(attendancePunchingDetails.getRoleTeam());

                                        }

                                        break;

                                    case "CNS Special":
                                    case "CNS SPECIAL":
                                    case "CNS special":
                                    case "cns special":
                                        tv_teamCNSSpecial.setText(attendancePunchingDetails.getRoleTeam());

                                        if(attendancePunchingDetails.getSession().equals("Morning")){

                                            // IDs in CNSCombinedIDS are pulled out of CNS Special
                                            // and counted under the "CNS Combined" key and its own
                                            // views. All other IDs count under the raw CNS Special
                                            // spelling.
                                            if(!CNSCombinedIDS.contains(attendancePunchingDetails.getRoleID())){

                                                if(!morningIDs.contains(attendancePunchingDetails.getRoleID())){

                                                    morningIDs.add(attendancePunchingDetails.getRoleID());

                                                    if(teamsAndMorningPresent.containsKey(attendancePunchingDetails.getRoleTeam())){

                                                        int morning2 = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                        teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(),morning2+1);

                                                        int newMorning2 = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                        tv_CNSSpecialMorningPresent.setText(""+newMorning2);
                                                    }

                                                    else{
                                                        Log.d("tally","else morning");

                                                        teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(),1);

                                                        int morning11 = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                        Log.d("tally",""+morning11);

                                                        tv_CNSSpecialMorningPresent.setText(""+morning11);
                                                    }

                                                }
                                                // This runs for every non-combined morning record of
                                                // CNS Special, repeats included, the same as for the
                                                // other teams.
                                                setMorningAbsentForEachTeam(attendancePunchingDetails.getRoleTeam());

                                            }

                                            else if(!morningIDs.contains(attendancePunchingDetails.getRoleID())){

                                                // For a combined ID the dedupe check sits in the
                                                // else-if itself. A repeat morning punch therefore
                                                // skips the absent update as well, unlike the
                                                // non-combined path above.
                                                morningIDs.add(attendancePunchingDetails.getRoleID());

                                                // "CNS Combined" is one fixed key shared by CNS
                                                // Special, CNS Main and CNS Focus, so a combined ID
                                                // from any of them adds to the same total. The
                                                // shared morningIDs list keeps one ID from being
                                                // added twice. Example: two combined IDs, one
                                                // punching under Special and one under Main, give
                                                // "CNS Combined" a morning count of 2.
                                                if(teamsAndMorningPresent.containsKey("CNS Combined")){

                                                    int morning2 = teamsAndMorningPresent.get("CNS Combined").intValue();
                                                    teamsAndMorningPresent.put("CNS Combined",morning2+1);

                                                    int newMorning2 = teamsAndMorningPresent.get("CNS Combined").intValue();
                                                    tv_CNSCombinedMorningPresent.setText(""+newMorning2);
                                                }

                                                else{
                                                    Log.d("tally","else morning");

                                                    teamsAndMorningPresent.put("CNS Combined",1);

                                                    int morning11 = teamsAndMorningPresent.get("CNS Combined").intValue();
                                                    Log.d("tally",""+morning11);

                                                    tv_CNSCombinedMorningPresent.setText(""+morning11);
                                                }

                                                // The absent figure here is refreshed for the
                                                // combined group, not for CNS Special.
                                                setMorningAbsentForEachTeam("CNS Combined");
                                            }

                                        }

                                        else if(attendancePunchingDetails.getSession().equals("Evening")){

                                            // The evening uses the same split as the morning:
                                            // combined IDs go to "CNS Combined", the rest to the
                                            // team's own spelling.
                                            if(!CNSCombinedIDS.contains(attendancePunchingDetails.getRoleID())){

                                                if(!eveningIDs.contains(attendancePunchingDetails.getRoleID())){

                                                    eveningIDs.add(attendancePunchingDetails.getRoleID());

                                                    if(teamsAndEveningPresent.containsKey(attendancePunchingDetails.getRoleTeam())){

                                                        int evening2 = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                        teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(),evening2+1);

                                                        int newEvening2 = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                        tv_CNSSpecialEveningPresent.setText(""+newEvening2);
                                                    }

                                                    else{

                                                        teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(),1);
                                                        int evening11 = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                        Log.d("tally",""+evening11);
                                                        tv_CNSSpecialEveningPresent.setText(""+evening11);
                                                    }

                                                }
                                                // This runs for every non-combined evening record,
                                                // repeats included.
                                                setEveningAbsentForEachTeam(attendancePunchingDetails.getRoleTeam());

                                            }

                                            else{

                                                if(!eveningIDs.contains(attendancePunchingDetails.getRoleID())){

                                                    eveningIDs.add(attendancePunchingDetails.getRoleID());

                                                    if(teamsAndEveningPresent.containsKey("CNS Combined")){

                                                        int evening2 = teamsAndEveningPresent.get("CNS Combined").intValue();
                                                        teamsAndEveningPresent.put("CNS Combined",evening2+1);

                                                        int newEvening2 = teamsAndEveningPresent.get("CNS Combined").intValue();
                                                        tv_CNSCombinedEveningPresent.setText(""+newEvening2);
                                                    }

                                                    else{
                                                        Log.d("tally","else morning");

                                                        teamsAndEveningPresent.put("CNS Combined",1);

                                                        int evening11 = teamsAndEveningPresent.get("CNS Combined").intValue();
                                                        Log.d("tally",""+evening11);

                                                        tv_CNSCombinedEveningPresent.setText(""+evening11);
                                                    }
                                                }

                                                // Unlike the combined morning path, this runs for
                                                // every evening record of a combined ID, repeats
                                                // included, because it sits outside the dedupe
                                                // check.
                                                setEveningAbsentForEachTeam("CNS Combined");
                                            }

                                        }

                                        break;

                                    case "CNS Main":
                                    case "CNS MAIN":
                                    case "CNS main":
                                    case "cns main":
                                        // CNS Main uses the same split as CNS Special. Its
                                        // combined IDs add to the same "CNS Combined" totals and
                                        // views.
                                        tv_teamCNSMain.setText(attendancePunchingDetails.getRoleTeam());

                                        if(attendancePunchingDetails.getSession().equals("Morning")){

                                            // A combined ID punching under both CNS Main and CNS
                                            // Special in one session still counts once, because
                                            // the shared morningIDs list is checked first.
                                            if(!CNSCombinedIDS.contains(attendancePunchingDetails.getRoleID())){

                                                if(!morningIDs.contains(attendancePunchingDetails.getRoleID())){

                                                    morningIDs.add(attendancePunchingDetails.getRoleID());

                                                    if(teamsAndMorningPresent.containsKey(attendancePunchingDetails.getRoleTeam())){

                                                        int morning2 = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                        teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(),morning2+1);

                                                        int newMorning2 = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                        tv_CNSMainMorningPresent.setText(""+newMorning2);
                                                    }

                                                    else{
                                                        Log.d("tally","else morning");

                                                        teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(),1);

                                                        int morning11 = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                        Log.d("tally",""+morning11);

                                                        tv_CNSMainMorningPresent.setText(""+morning11);
                                                    }

                                                }
                                                setMorningAbsentForEachTeam(attendancePunchingDetails.getRoleTeam());

                                            }

                                            else if(!morningIDs.contains(attendancePunchingDetails.getRoleID())){

                                                morningIDs.add(attendancePunchingDetails.getRoleID());

                                                if(teamsAndMorningPresent.containsKey("CNS Combined")){

                                                    int morning2 = teamsAndMorningPresent.get("CNS Combined").intValue();
                                                    teamsAndMorningPresent.put("CNS Combined",morning2+1);

                                                    int newMorning2 = teamsAndMorningPresent.get("CNS Combined").intValue();
                                                    tv_CNSCombinedMorningPresent.setText(""+newMorning2);
                                                }

                                                else{
                                                    Log.d("tally","else morning");

                                                    teamsAndMorningPresent.put("CNS Combined",1);

                                                    int morning11 = teamsAndMorningPresent.get("CNS Combined").intValue();
                                                    Log.d("tally",""+morning11);

                                                    tv_CNSCombinedMorningPresent.setText(""+morning11);
                                                }

                                                setMorningAbsentForEachTeam("CNS Combined");
                                            }

                                        }

                                        else if(attendancePunchingDetails.getSession().equals("Evening")){

                                            // Evening split for CNS Main; combined IDs go to the
                                            // shared "CNS Combined" evening count.
                                            if(!CNSCombinedIDS.contains(attendancePunchingDetails.getRoleID())){

                                                if(!eveningIDs.contains(attendancePunchingDetails.getRoleID())){

                                                    eveningIDs.add(attendancePunchingDetails.getRoleID());

                                                    if(teamsAndEveningPresent.containsKey(attendancePunchingDetails.getRoleTeam())){

                                                        int evening2 = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                        teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(),evening2+1);

                                                        int newEvening2 = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                        tv_CNSMainEveningPresent.setText(""+newEvening2);
                                                    }

                                                    else{

                                                        teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(),1);
                                                        int evening11 = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                        Log.d("tally",""+evening11);
                                                        tv_CNSMainEveningPresent.setText(""+evening11);
                                                    }

                                                }
                                                setEveningAbsentForEachTeam(attendancePunchingDetails.getRoleTeam());

                                            }

                                            else{

                                                if(!eveningIDs.contains(attendancePunchingDetails.getRoleID())){

                                                    eveningIDs.add(attendancePunchingDetails.getRoleID());

                                                    if(teamsAndEveningPresent.containsKey("CNS Combined")){

                                                        int evening2 = teamsAndEveningPresent.get("CNS Combined").intValue();
                                                        teamsAndEveningPresent.put("CNS Combined",evening2+1);

                                                        int newEvening2 = teamsAndEveningPresent.get("CNS Combined").intValue();
                                                        tv_CNSCombinedEveningPresent.setText(""+newEvening2);
                                                    }

                                                    else{
                                                        Log.d("tally","else morning");

                                                        teamsAndEveningPresent.put("CNS Combined",1);

                                                        int evening11 = teamsAndEveningPresent.get("CNS Combined").intValue();
                                                        Log.d("tally",""+evening11);

                                                        tv_CNSCombinedEveningPresent.setText(""+evening11);
                                                    }
                                                }

                                                setEveningAbsentForEachTeam("CNS Combined");
                                            }

                                        }

                                        break;

                                    // Two spellings are accepted, each with its own counter, and
                                    // both write into the Bone Care views.
                                    case "Bone Care":
                                    case "BONE CARE":
                                        tv_teamBoneCare.setText(attendancePunchingDetails.getRoleTeam());

                                        if(attendancePunchingDetails.getSession().equals("Morning")){

                                            if(!morningIDs.contains(attendancePunchingDetails.getRoleID())){

                                                morningIDs.add(attendancePunchingDetails.getRoleID());

                                                if(teamsAndMorningPresent.containsKey(attendancePunchingDetails.getRoleTeam())){

                                                    int morning2 = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                    teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(),morning2+1);

                                                    int newMorning2 = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                    tv_BoneCareMorningPresent.setText(""+newMorning2);
                                                }

                                                else{
                                                    Log.d("tally","else morning");

                                                    teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(),1);

                                                    int morning11 = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                    Log.d("tally",""+morning11);

                                                    tv_BoneCareMorningPresent.setText(""+morning11);
                                                }
                                            }
                                            setMorningAbsentForEachTeam(attendancePunchingDetails.getRoleTeam());

                                        }

                                        else if(attendancePunchingDetails.getSession().equals("Evening")){

                                            if(!eveningIDs.contains(attendancePunchingDetails.getRoleID())){

                                                eveningIDs.add(attendancePunchingDetails.getRoleID());

                                                if(teamsAndEveningPresent.containsKey(attendancePunchingDetails.getRoleTeam())){

                                                    int evening2 = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                    teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(),evening2+1);

                                                    int newEvening2 = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                    tv_BoneCareEveningPresent.setText(""+newEvening2);
                                                }

                                                else{

                                                    teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(),1);
                                                    int evening11 = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                    Log.d("tally",""+evening11);
                                                    tv_BoneCareEveningPresent.setText(""+evening11);
                                                }
                                            }
                                            setEveningAbsentForEachTeam(attendancePunchingDetails.getRoleTeam());


                                        }

                                        break;

                                    // Two spellings are accepted, each with its own counter, and
                                    // both write into the Family Health Care views.
                                    case "Family Health Care":
                                    case "FAMILY HEALTH CARE":
                                        tv_teamFamilyHealthCare.setText(attendancePunchingDetails.getRoleTeam());

                                        if(attendancePunchingDetails.getSession().equals("Morning")){

                                            if(!morningIDs.contains(attendancePunchingDetails.getRoleID())){

                                                morningIDs.add(attendancePunchingDetails.getRoleID());

                                                if(teamsAndMorningPresent.containsKey(attendancePunchingDetails.getRoleTeam())){

                                                    int morning2 = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                    teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(),morning2+1);

                                                    int newMorning2 = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                    tv_FamilyHealthCareMorningPresent.setText(""+newMorning2);
                                                }

                                                else{
                                                    Log.d("tally","else morning");

                                                    teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(),1);

                                                    int morning11 = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                    Log.d("tally",""+morning11);

                                                    tv_FamilyHealthCareMorningPresent.setText(""+morning11);
                                                }
                                            }
                                            setMorningAbsentForEachTeam(attendancePunchingDetails.getRoleTeam());

                                        }

                                        else if(attendancePunchingDetails.getSession().equals("Evening")){

                                            if(!eveningIDs.contains(attendancePunchingDetails.getRoleID())){

                                                eveningIDs.add(attendancePunchingDetails.getRoleID());

                                                if(teamsAndEveningPresent.containsKey(attendancePunchingDetails.getRoleTeam())){

                                                    int evening2 = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                    teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(),evening2+1);

                                                    int newEvening2 = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                    tv_FamilyHealthCareEveningPresent.setText(""+newEvening2);
                                                }

                                                else{

                                                    teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(),1);
                                                    int evening11 = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                    Log.d("tally",""+evening11);
                                                    tv_FamilyHealthCareEveningPresent.setText(""+evening11);
                                                }
                                            }
                                            setEveningAbsentForEachTeam(attendancePunchingDetails.getRoleTeam());

                                        }

                                        break;

                                    // Two spellings are accepted, each with its own counter, and
                                    // both write into the Child Care views.
                                    case "Child Care":
                                    case "CHILD CARE":
                                        tv_teamChildCare.setText(attendancePunchingDetails.getRoleTeam());

                                        if(attendancePunchingDetails.getSession().equals("Morning")){

                                            if(!morningIDs.contains(attendancePunchingDetails.getRoleID())){

                                                morningIDs.add(attendancePunchingDetails.getRoleID());

                                                if(teamsAndMorningPresent.containsKey(attendancePunchingDetails.getRoleTeam())){

                                                    int morning2 = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                    teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(),morning2+1);

                                                    int newMorning2 = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                    tv_ChildCareMorningPresent.setText("" + newMorning2);
                                                } else {
                                                    Log.d("tally", "else morning");

                                                    teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(), 1);

                                                    int morning11 = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                    Log.d("tally", "" + morning11);
                                                    tv_ChildCareMorningPresent.setText(""+morning11);
                                                }
                                            }
                                            setMorningAbsentForEachTeam(attendancePunchingDetails.getRoleTeam());

                                        }

                                        else if(attendancePunchingDetails.getSession().equals("Evening")){

                                            if(!eveningIDs.contains(attendancePunchingDetails.getRoleID())){

                                                eveningIDs.add(attendancePunchingDetails.getRoleID());

                                                if(teamsAndEveningPresent.containsKey(attendancePunchingDetails.getRoleTeam())){

                                                    int evening2 = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                    teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(),evening2+1);

                                                    int newEvening2 = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                    tv_ChildCareEveningPresent.setText(""+newEvening2);
                                                }

                                                else{

                                                    teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(),1);
                                                    int evening11 = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                    Log.d("tally",""+evening11);
                                                    tv_ChildCareEveningPresent.setText(""+evening11);
                                                }
                                            }
                                            setEveningAbsentForEachTeam(attendancePunchingDetails.getRoleTeam());

                                        }

                                        break;

                                    case "CNS Focus":
                                    case "CNS FOCUS":
                                    case "cns Focus":
                                    case "cns focus":
                                    case "cns FOCUS":
                                        // Five spellings are accepted for CNS Focus, each a
                                        // separate map key. Combined IDs still go to the one "CNS
                                        // Combined" key.
                                        tv_teamCNSFocus.setText(attendancePunchingDetails.getRoleTeam());

                                        if(attendancePunchingDetails.getSession().equals("Morning")){

                                            // This is the same split as CNS Special and CNS Main.
                                            // A combined ID already counted under another CNS team
                                            // this morning is not counted again.
                                            if(!CNSCombinedIDS.contains(attendancePunchingDetails.getRoleID())){

                                                if(!morningIDs.contains(attendancePunchingDetails.getRoleID())){

                                                    morningIDs.add(attendancePunchingDetails.getRoleID());

                                                    if(teamsAndMorningPresent.containsKey(attendancePunchingDetails.getRoleTeam())){

                                                        int morning2 = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                        teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(),morning2+1);

                                                        int newMorning2 = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                        tv_CNSFocusMorningPresent.setText(""+newMorning2);
                                                    }

                                                    else{
                                                        Log.d("tally","else morning");

                                                        teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(),1);

                                                        int morning11 = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                        Log.d("tally",""+morning11);

                                                        tv_CNSFocusMorningPresent.setText(""+morning11);
                                                    }

                                                }
                                                setMorningAbsentForEachTeam(attendancePunchingDetails.getRoleTeam());

                                            }

                                            else if(!morningIDs.contains(attendancePunchingDetails.getRoleID())){

                                                morningIDs.add(attendancePunchingDetails.getRoleID());

                                                if(teamsAndMorningPresent.containsKey("CNS Combined")){

                                                    int morning2 = teamsAndMorningPresent.get("CNS Combined").intValue();
                                                    teamsAndMorningPresent.put("CNS Combined",morning2+1);

                                                    int newMorning2 = teamsAndMorningPresent.get("CNS Combined").intValue();
                                                    tv_CNSCombinedMorningPresent.setText(""+newMorning2);
                                                }

                                                else{
                                                    Log.d("tally","else morning");

                                                    teamsAndMorningPresent.put("CNS Combined",1);

                                                    int morning11 = teamsAndMorningPresent.get("CNS Combined").intValue();
                                                    Log.d("tally",""+morning11);

                                                    tv_CNSCombinedMorningPresent.setText(""+morning11);
                                                }

                                                setMorningAbsentForEachTeam("CNS Combined");
                                            }

                                        }

                                        else if(attendancePunchingDetails.getSession().equals("Evening")){

                                            // Evening split for CNS Focus, matching the other CNS
                                            // teams.
                                            if(!CNSCombinedIDS.contains(attendancePunchingDetails.getRoleID())){

                                                if(!eveningIDs.contains(attendancePunchingDetails.getRoleID())){

                                                    eveningIDs.add(attendancePunchingDetails.getRoleID());

                                                    if(teamsAndEveningPresent.containsKey(attendancePunchingDetails.getRoleTeam())){

                                                        int evening2 = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                        teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(),evening2+1);

                                                        int newEvening2 = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                        tv_CNSFocusEveningPresent.setText(""+newEvening2);
                                                    }

                                                    else{

                                                        teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(),1);
                                                        int evening11 = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                        Log.d("tally",""+evening11);
                                                        tv_CNSFocusEveningPresent.setText(""+evening11);
                                                    }

                                                }
                                                setEveningAbsentForEachTeam(attendancePunchingDetails.getRoleTeam());

                                            }

                                            else{

                                                if(!eveningIDs.contains(attendancePunchingDetails.getRoleID())){

                                                    eveningIDs.add(attendancePunchingDetails.getRoleID());

                                                    if(teamsAndEveningPresent.containsKey("CNS Combined")){

                                                        int evening2 = teamsAndEveningPresent.get("CNS Combined").intValue();
                                                        teamsAndEveningPresent.put("CNS Combined",evening2+1);

                                                        int newEvening2 = teamsAndEveningPresent.get("CNS Combined").intValue();
                                                        tv_CNSCombinedEveningPresent.setText(""+newEvening2);
                                                    }

                                                    else{
                                                        Log.d("tally","else morning");

                                                        teamsAndEveningPresent.put("CNS Combined",1);

                                                        int evening11 = teamsAndEveningPresent.get("CNS Combined").intValue();
                                                        Log.d("tally",""+evening11);

                                                        tv_CNSCombinedEveningPresent.setText(""+evening11);
                                                    }
                                                }
                                                setEveningAbsentForEachTeam("CNS Combined");

                                            }

                                        }

                                        break;

                                    // Only the exact spelling "CNS Vita" is matched here. CNS Vita
                                    // IDs are never checked against CNSCombinedIDS, so they always
                                    // count under their own team.
                                    case "CNS Vita":

                                        tv_teamCNSVita.setText(attendancePunchingDetails.getRoleTeam());

                                        if(attendancePunchingDetails.getSession().equals("Morning")){

                                            if(!morningIDs.contains(attendancePunchingDetails.getRoleID())){

                                                morningIDs.add(attendancePunchingDetails.getRoleID());

                                                if(teamsAndMorningPresent.containsKey(attendancePunchingDetails.getRoleTeam())){

                                                    int morning2 = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                    teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(),morning2+1);

                                                    int newMorning2 = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                    tv_CNSVitaMorningPresent.setText(""+newMorning2);
                                                }

                                                else{
                                                    Log.d("tally","else morning");

                                                    teamsAndMorningPresent.put(attendancePunchingDetails.getRoleTeam(),1);

                                                    int morning11 = teamsAndMorningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                    Log.d("tally",""+morning11);

                                                    tv_CNSVitaMorningPresent.setText(""+morning11);
                                                }

                                            }
                                            setMorningAbsentForEachTeam(attendancePunchingDetails.getRoleTeam());

                                        }

                                        else if(attendancePunchingDetails.getSession().equals("Evening")){

                                            if(!eveningIDs.contains(attendancePunchingDetails.getRoleID())){

                                                eveningIDs.add(attendancePunchingDetails.getRoleID());

                                                if(teamsAndEveningPresent.containsKey(attendancePunchingDetails.getRoleTeam())){

                                                    int evening2 = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                    teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(),evening2+1);

                                                    int newEvening2 = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                    tv_CNSVitaEveningPresent.setText(""+newEvening2);
                                                }

                                                else{

                                                    teamsAndEveningPresent.put(attendancePunchingDetails.getRoleTeam(),1);
                                                    int evening11 = teamsAndEveningPresent.get(attendancePunchingDetails.getRoleTeam()).intValue();
                                                    Log.d("tally",""+evening11);
                                                    tv_CNSVitaEveningPresent.setText(""+evening11);
                                                }

                                            }
                                            setEveningAbsentForEachTeam(attendancePunchingDetails.getRoleTeam());

                                        }

                                        break;

                                }

                            }
                        }

                        else{
                            Log.d("pillow","doesn't exist");
                        }

                        // This is reached on both the data and the no-data paths, so the spinner
                        // stops whether or not the date had punches.
                        progressBar.setVisibility(View.GONE);

                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error){
                        // On failure the counts and texts stay as they were; only the spinner
                        // stops and the message is shown.
                        progressBar.setVisibility(View.GONE);
                        showIndefiniteSnackBarForDatabaseError("CP marking not fetched due to uncertain/network error.");
                    }
                });

        // The listener above only registers the read. Firebase delivers onDataChange later on the
        // main thread, so this call runs before any punch from this load is counted. It sees the
        // maps as earlier calls left them, which is empty on the first call.
        setMorningAbsentAndEveningAbsentToTotalEmployeesIfNoAttendance();

    }
}
