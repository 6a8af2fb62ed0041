package com.zensania.cpplanner.fragments;

import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.labo.kaji.fragmentanimations.FlipAnimation;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Boss view of the day's CP table: one row per team with morning and evening present and absent
 * counts, total employees and CP percentage, plus a CNS Combined row and a national totals row.
 * The TextViews are both the display and the only store of these counts, so the calculations parse
 * them back out.
 */
public class DailyCPSummaryProperFormatForBossFragment extends Fragment {
    TextView tv_teamBoneCare,tv_teamGutBrain,tv_teamChildCare,tv_teamCardio,tv_teamReproductive,tv_teamFamilyHealthCare,tv_teamCNSMain,tv_teamCNSFocus,tv_teamCNSSpecial,tv_teamCNSVita,tv_totalCPPercentage;
    TextView tv_CNSCombinedMorningPresent,tv_CNSCombinedEveningPresent,tv_CNSCombinedMorningAbsent,tv_CNSCombinedEveningAbsent,tv_CNSCombinedCPPercentage,tv_teamCNSCombinedTotalEmployees;
    TextView tv_allTotalEmployees,tv_allMorningPresent,tv_allEveningPresent,tv_allMorningAbsent,tv_allEveningAbsent,tv_allCPPercentage;
    TextView tv_BoneCareMorningPresent,tv_BoneCareEveningPresent,tv_BoneCareMorningAbsent,tv_BoneCareEveningAbsent,tv_BoneCareCPPercentage,tv_teamBoneCareTotalEmployees;
    TextView tv_GutBrainMorningPresent,tv_GutBrainEveningPresent,tv_GutBrainMorningAbsent,tv_GutBrainEveningAbsent,tv_GutBrainCPPercentage,tv_teamGutBrainTotalEmployees;
    TextView tv_ChildCareMorningPresent,tv_ChildCareEveningPresent,tv_ChildCareMorningAbsent,tv_ChildCareEveningAbsent,tv_ChildCareCPPercentage,tv_teamChildCareTotalEmployees;
    TextView tv_CardioMorningPresent,tv_CardioEveningPresent,tv_CardioMorningAbsent,tv_CardioEveningAbsent,tv_CardioCPPercentage,tv_teamCardioTotalEmployees;
    TextView tv_ReproductiveMorningPresent,tv_ReproductiveEveningPresent,tv_ReproductiveMorningAbsent,tv_ReproductiveEveningAbsent,tv_ReproductiveCPPercentage,tv_teamReproductiveTotalEmployees;
    TextView tv_FamilyHealthCareMorningPresent,tv_FamilyHealthCareEveningPresent,tv_FamilyHealthCareMorningAbsent,tv_FamilyHealthCareEveningAbsent,tv_FamilyHealthCareCPPercentage,tv_teamFamilyHealthCareTotalEmployees;
    TextView tv_CNSMainMorningPresent,tv_CNSMainEveningPresent,tv_CNSMainMorningAbsent,tv_CNSMainEveningAbsent,tv_CNSMainCPPercentage,tv_teamCNSMainTotalEmployees;
    TextView tv_CNSFocusMorningPresent,tv_CNSFocusEveningPresent,tv_CNSFocusMorningAbsent,tv_CNSFocusEveningAbsent,tv_CNSFocusCPPercentage,tv_teamCNSFocusTotalEmployees;
    TextView tv_CNSVitaMorningPresent,tv_CNSVitaEveningPresent,tv_CNSVitaMorningAbsent,tv_CNSVitaEveningAbsent,tv_CNSVitaCPPercentage,tv_teamCNSVitaTotalEmployees;
    TextView tv_CNSSpecialMorningPresent,tv_CNSSpecialEveningPresent,tv_CNSSpecialMorningAbsent,tv_CNSSpecialEveningAbsent,tv_CNSSpecialCPPercentage,tv_teamCNSSpecialTotalEmployees;
    ArrayList<String> CNSCombinedIDS = new ArrayList<>();
    /**
     * totalEmployeesNationally starts at 0 and is only ever added to in
     * getTotalTeamCountForEveryTeam, so calling that method a second time counts every team again.
     */
    int totalEmployeesNationally=0,latestCountForTotalEmployees;
    ProgressBar progressBar;
    double nationalPercentage;
    String nationalPercentageInString;

    // CP percentage = (morning present + evening present) / (employees * 2), since every employee punches twice a day
    public void setCPPercentageForEachTeam(String teamKey){
        // "#.##" shows at most two decimals and drops trailing zeros, so 50.0 is shown as "50" and
        // 66.666 as "66.67".
        DecimalFormat decimalFormat = new DecimalFormat("#.##");

        // Every count is read back from the TextViews, so each one must already hold a plain
        // integer; empty or non-numeric text makes Integer.parseInt throw NumberFormatException. A
        // teamKey that matches no case updates no team row, but the national total is still
        // recalculated.
        switch (teamKey){
            case "Bone Care":{
                Log.d("kite", tv_BoneCareMorningPresent.getText().toString());
                int totalPresentCountOfTeam = Integer.parseInt(tv_BoneCareMorningPresent.getText().toString())+Integer.parseInt(tv_BoneCareEveningPresent.getText().toString());
                Log.d("kite", totalPresentCountOfTeam + "");
                int totalEmployeesOfTeam = Integer.parseInt(tv_teamBoneCareTotalEmployees.getText().toString());
                Log.d("kite", totalEmployeesOfTeam + "");
                // Worked example: 7 morning plus 6 evening present with 8 employees gives 13 / 16
                // * 100 = 81.25. Because this is double division, 0 employees yields Infinity or
                // NaN rather than an exception.
                double CPPercentage = ((double) totalPresentCountOfTeam / (double) (totalEmployeesOfTeam * 2)) * 100;
                tv_BoneCareCPPercentage.setText(decimalFormat.format(CPPercentage) + "");
                break;
            }
            case "Gut & Brain Care":{
                int totalPresentCountOfTeam = Integer.parseInt(tv_GutBrainMorningPresent.getText().toString())+Integer.parseInt(tv_GutBrainEveningPresent.getText().toString());
                int totalEmployeesOfTeam = Integer.parseInt(tv_teamGutBrainTotalEmployees.getText().toString());
                double CPPercentage = ((double) totalPresentCountOfTeam / (double) (totalEmployeesOfTeam * 2)) * 100;
                Log.d("checkers", "here in gut and brain care");
                tv_GutBrainCPPercentage.setText(decimalFormat.format(CPPercentage) + "");
                break;
            }
            case "Child Care":{
                int totalPresentCountOfTeam = Integer.parseInt(tv_ChildCareMorningPresent.getText().toString())+Integer.parseInt(tv_ChildCareEveningPresent.getText().toString());
                int totalEmployeesOfTeam = Integer.parseInt(tv_teamChildCareTotalEmployees.getText().toString());
                double CPPercentage = ((double) totalPresentCountOfTeam / (double) (totalEmployeesOfTeam * 2)) * 100;
                tv_ChildCareCPPercentage.setText(decimalFormat.format(CPPercentage) + "");
                break;
            }
            case "Cardio Metabolic":{
                int totalPresentCountOfTeam = Integer.parseInt(tv_CardioMorningPresent.getText().toString())+Integer.parseInt(tv_CardioEveningPresent.getText().toString());
                int totalEmployeesOfTeam = Integer.parseInt(tv_teamCardioTotalEmployees.getText().toString());
                double CPPercentage = ((double) totalPresentCountOfTeam / (double) (totalEmployeesOfTeam * 2)) * 100;
                tv_CardioCPPercentage.setText(decimalFormat.format(CPPercentage) + "");
                break;
            }
            case "Reproductive":{
                int totalPresentCountOfTeam = Integer.parseInt(tv_ReproductiveMorningPresent.getText().toString())+Integer.parseInt(tv_ReproductiveEveningPresent.getText().toString());
                int totalEmployeesOfTeam = Integer.parseInt(tv_teamReproductiveTotalEmployees.getText().toString());
                double CPPercentage = ((double) totalPresentCountOfTeam / (double) (totalEmployeesOfTeam * 2)) * 100;
                tv_ReproductiveCPPercentage.setText(decimalFormat.format(CPPercentage) + "");
                break;
            }
            case "Family Health Care":{
                int totalPresentCountOfTeam = Integer.parseInt(tv_FamilyHealthCareMorningPresent.getText().toString())+Integer.parseInt(tv_FamilyHealthCareEveningPresent.getText().toString());
                int totalEmployeesOfTeam = Integer.parseInt(tv_teamFamilyHealthCareTotalEmployees.getText().toString());
                double CPPercentage = ((double) totalPresentCountOfTeam / (double) (totalEmployeesOfTeam * 2)) * 100;
                Log.d("checkers","here in FHC");
                tv_FamilyHealthCareCPPercentage.setText(decimalFormat.format(CPPercentage) + "");
                break;
            }
            case "CNS Main":{
                int totalPresentCountOfTeam = Integer.parseInt(tv_CNSMainMorningPresent.getText().toString())+Integer.parseInt(tv_CNSMainEveningPresent.getText().toString());
                int totalEmployeesOfTeam = Integer.parseInt(tv_teamCNSMainTotalEmployees.getText().toString());
                double CPPercentage = ((double) totalPresentCountOfTeam / (double) (totalEmployeesOfTeam * 2)) * 100;
                tv_CNSMainCPPercentage.setText(decimalFormat.format(CPPercentage) + "");
                break;
            }
            case "CNS Focus":{
                int totalPresentCountOfTeam = Integer.parseInt(tv_CNSFocusMorningPresent.getText().toString())+Integer.parseInt(tv_CNSFocusEveningPresent.getText().toString());
                int totalEmployeesOfTeam = Integer.parseInt(tv_teamCNSFocusTotalEmployees.getText().toString());
                double CPPercentage = ((double) totalPresentCountOfTeam / (double) (totalEmployeesOfTeam * 2)) * 100;
                tv_CNSFocusCPPercentage.setText(decimalFormat.format(CPPercentage) + "");
                break;
            }
            case "CNS Special":{
                int totalPresentCountOfTeam = Integer.parseInt(tv_CNSSpecialMorningPresent.getText().toString())+Integer.parseInt(tv_CNSSpecialEveningPresent.getText().toString());
                int totalEmployeesOfTeam = Integer.parseInt(tv_teamCNSSpecialTotalEmployees.getText().toString());
                double CPPercentage = ((double) totalPresentCountOfTeam / (double) (totalEmployeesOfTeam * 2)) * 100;
                tv_CNSSpecialCPPercentage.setText(decimalFormat.format(CPPercentage) + "");
                break;
            }
            case "CNS Vita":{
                int totalPresentCountOfTeam = Integer.parseInt(tv_CNSVitaMorningPresent.getText().toString())+Integer.parseInt(tv_CNSVitaEveningPresent.getText().toString());
                int totalEmployeesOfTeam = Integer.parseInt(tv_teamCNSVitaTotalEmployees.getText().toString());
                double CPPercentage = ((double) totalPresentCountOfTeam / (double) (totalEmployeesOfTeam * 2)) * 100;
                tv_CNSVitaCPPercentage.setText(decimalFormat.format(CPPercentage) + "");
                break;
            }

        }
        // Every per-team update reruns the whole chain: the national percentage, the totals row,
        // the short team names and the CNS Combined row.
        setTotalNationalCPPercentage();

    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Entering and leaving use different FlipAnimation modes (1 and 2), and each lasts 800 ms.
        if (enter)
            return FlipAnimation.create(1, enter, 800);
        else
            return FlipAnimation.create(2, enter, 800);

    }

    public void setTotalNationalCPPercentage(){
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        int totalAttendanceCount = 0;
        // This sums only the ten named teams and leaves out the CNS Combined row, while
        // addToTotalDataTableRow adds CNS Combined into its present and absent totals.
        totalAttendanceCount=Integer.parseInt(tv_BoneCareMorningPresent.getText().toString())+Integer.parseInt(tv_BoneCareEveningPresent.getText().toString()) + Integer.parseInt(tv_CardioMorningPresent.getText().toString()) + Integer.parseInt(tv_CardioEveningPresent.getText().toString()) + Integer.parseInt(tv_ChildCareMorningPresent.getText().toString()) + Integer.parseInt(tv_ChildCareEveningPresent.getText().toString()) +
                Integer.parseInt(tv_CNSFocusMorningPresent.getText().toString()) + Integer.parseInt(tv_CNSFocusEveningPresent.getText().toString()) + Integer.parseInt(tv_CNSMainMorningPresent.getText().toString())+ Integer.parseInt(tv_CNSMainEveningPresent.getText().toString()) + Integer.parseInt(tv_CNSSpecialMorningPresent.getText().toString())+ Integer.parseInt(tv_CNSSpecialEveningPresent.getText().toString()) +
                Integer.parseInt(tv_CNSVitaMorningPresent.getText().toString()) + Integer.parseInt(tv_CNSVitaEveningPresent.getText().toString()) + Integer.parseInt(tv_FamilyHealthCareMorningPresent.getText().toString()) + Integer.parseInt(tv_FamilyHealthCareEveningPresent.getText().toString()) +
                Integer.parseInt(tv_GutBrainMorningPresent.getText().toString())+ Integer.parseInt(tv_GutBrainEveningPresent.getText().toString()) + Integer.parseInt(tv_ReproductiveMorningPresent.getText().toString())+ Integer.parseInt(tv_ReproductiveEveningPresent.getText().toString());

        Log.d("cup","total employees nationally: "+totalEmployeesNationally);
        Log.d("cup","total attendance count: "+totalAttendanceCount);
        // stored as a ratio; shown as a percentage
        nationalPercentage = (double) totalAttendanceCount / (double) (totalEmployeesNationally*2);
        // The string is kept so the totals row can show the same percentage without computing it
        // again.
        nationalPercentageInString = decimalFormat.format(nationalPercentage * 100);

        tv_totalCPPercentage.setText("Total CP Percentage: " + decimalFormat.format(nationalPercentage * 100));
        addToTotalDataTableRow();

    }

    public void addToTotalDataTableRow(){
        int totalNoOfMorningPresent,totalNoOfEveningPresent,totalNoOfMorningAbsent,totalNoOfEveningAbsent,totalNoOfEmployees;
        totalNoOfEmployees=totalEmployeesNationally;
        tv_allTotalEmployees.setText(totalNoOfEmployees+"");

        // CNS Combined is included in these sums in addition to the ten named teams.
        totalNoOfMorningPresent = Integer.parseInt(tv_BoneCareMorningPresent.getText().toString())+Integer.parseInt(tv_CardioMorningPresent.getText().toString()) +Integer.parseInt(tv_ChildCareMorningPresent.getText().toString()) +Integer.parseInt(tv_CNSFocusMorningPresent.getText().toString())+
                Integer.parseInt(tv_CNSMainMorningPresent.getText().toString()) +Integer.parseInt(tv_CNSSpecialMorningPresent.getText().toString()) +Integer.parseInt(tv_CNSVitaMorningPresent.getText().toString()) +
                Integer.parseInt(tv_FamilyHealthCareMorningPresent.getText().toString()) +Integer.parseInt(tv_GutBrainMorningPresent.getText().toString()) +Integer.parseInt(tv_ReproductiveMorningPresent.getText().toString()) +Integer.parseInt(tv_CNSCombinedMorningPresent.getText().toString());
        tv_allMorningPresent.setText(totalNoOfMorningPresent+"");

        totalNoOfMorningAbsent = Integer.parseInt(tv_BoneCareMorningAbsent.getText().toString())+Integer.parseInt(tv_CardioMorningAbsent.getText().toString()) +Integer.parseInt(tv_ChildCareMorningAbsent.getText().toString()) +Integer.parseInt(tv_CNSFocusMorningAbsent.getText().toString())+
                Integer.parseInt(tv_CNSMainMorningAbsent.getText().toString()) +Integer.parseInt(tv_CNSSpecialMorningAbsent.getText().toString()) +Integer.parseInt(tv_CNSVitaMorningAbsent.getText().toString()) +
                Integer.parseInt(tv_FamilyHealthCareMorningAbsent.getText().toString()) +Integer.parseInt(tv_GutBrainMorningAbsent.getText().toString()) +Integer.parseInt(tv_ReproductiveMorningAbsent.getText().toString()) +Integer.parseInt(tv_CNSCombinedMorningAbsent.getText().toString());
        tv_allMorningAbsent.setText(totalNoOfMorningAbsent+"");

        totalNoOfEveningPresent = Integer.parseInt(tv_BoneCareEveningPresent.getText().toString())+Integer.parseInt(tv_CardioEveningPresent.getText().toString()) +Integer.parseInt(tv_ChildCareEveningPresent.getText().toString()) +Integer.parseInt(tv_CNSFocusEveningPresent.getText().toString())+
                Integer.parseInt(tv_CNSMainEveningPresent.getText().toString()) +Integer.parseInt(tv_CNSSpecialEveningPresent.getText().toString()) +Integer.parseInt(tv_CNSVitaEveningPresent.getText().toString()) +
                Integer.parseInt(tv_FamilyHealthCareEveningPresent.getText().toString()) +Integer.parseInt(tv_GutBrainEveningPresent.getText().toString()) +Integer.parseInt(tv_ReproductiveEveningPresent.getText().toString()) +Integer.parseInt(tv_CNSCombinedEveningPresent.getText().toString());
        tv_allEveningPresent.setText(totalNoOfEveningPresent+"");

        totalNoOfEveningAbsent = Integer.parseInt(tv_BoneCareEveningAbsent.getText().toString())+Integer.parseInt(tv_CardioEveningAbsent.getText().toString()) +Integer.parseInt(tv_ChildCareEveningAbsent.getText().toString()) +Integer.parseInt(tv_CNSFocusEveningAbsent.getText().toString())+
                Integer.parseInt(tv_CNSMainEveningAbsent.getText().toString()) +Integer.parseInt(tv_CNSSpecialEveningAbsent.getText().toString()) +Integer.parseInt(tv_CNSVitaEveningAbsent.getText().toString()) +
                Integer.parseInt(tv_FamilyHealthCareEveningAbsent.getText().toString()) +Integer.parseInt(tv_GutBrainEveningAbsent.getText().toString()) +Integer.parseInt(tv_ReproductiveEveningAbsent.getText().toString()) +Integer.parseInt(tv_CNSCombinedEveningAbsent.getText().toString());
        tv_allEveningAbsent.setText(totalNoOfEveningAbsent+"");

        // This needs nationalPercentageInString to be set already, which
        // setTotalNationalCPPercentage does just before it calls this method.
        tv_allCPPercentage.setText(nationalPercentageInString);

        setTeamNamesAsPerYourChoice();

    }

    public void addToCNSCombinedDataTableRow(){
        DecimalFormat decimalFormat = new DecimalFormat("#.##");

        // Each count is parsed and then written back. This turns text such as "007" or "+5" into
        // "7" or "5", and throws if the text is not an integer.
        int numberOfEmployeesForThisTeam = Integer.parseInt(tv_teamCNSCombinedTotalEmployees.getText().toString());
        tv_teamCNSCombinedTotalEmployees.setText(numberOfEmployeesForThisTeam+"");

        int morningPresentCount = Integer.parseInt(tv_CNSCombinedMorningPresent.getText().toString());
        tv_CNSCombinedMorningPresent.setText(morningPresentCount+"");

        int morningAbsentCount = Integer.parseInt(tv_CNSCombinedMorningAbsent.getText().toString());
        tv_CNSCombinedMorningAbsent.setText(morningAbsentCount+"");

        int eveningPresentCount = Integer.parseInt(tv_CNSCombinedEveningPresent.getText().toString());
        tv_CNSCombinedEveningPresent.setText(eveningPresentCount+"");

        int eveningAbsentCount = Integer.parseInt(tv_CNSCombinedEveningAbsent.getText().toString());
        tv_CNSCombinedEveningAbsent.setText(eveningAbsentCount+"");
        // Same formula as the other teams, for example 10 + 8 present out of 12 employees gives 18
        // / 24 * 100 = 75.
        double cpPercentage = ((double)(morningPresentCount + eveningPresentCount)/(double)(numberOfEmployeesForThisTeam*2))*100;

        tv_CNSCombinedCPPercentage.setText(decimalFormat.format(cpPercentage)+"");

    }

    public void setTeamNamesAsPerYourChoice(){
        // This replaces the team header labels with short codes and then fills the CNS Combined
        // row, which is the last step of the chain.
        tv_teamCNSMain.setText("CNS-M");
        tv_teamCNSFocus.setText("CNS-F");
        tv_teamCNSSpecial.setText("CNS-S");
        tv_teamBoneCare.setText("BHC");
        tv_teamGutBrain.setText("GnB");
        tv_teamChildCare.setText("CHC");
        tv_teamCardio.setText("CMB");
        tv_teamReproductive.setText("RPD");
        tv_teamFamilyHealthCare.setText("FHC");
        tv_teamCNSVita.setText("CNS-vita");
        addToCNSCombinedDataTableRow();

    }

    // sums the "Active" count of every team, then loads today's punches
    public void getTotalTeamCountForEveryTeam(){
        FirebaseDatabase.getInstance().getReference().child("AllTeamsActiveAndVacantTotal").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if(snapshot.exists()){
                    for(DataSnapshot teamDataSnapshot : snapshot.getChildren()){
                        for(DataSnapshot teamTypes : teamDataSnapshot.getChildren()){
                            if(Objects.equals(teamTypes.getKey(), "Active")){
                                // requireNonNull throws if an "Active" entry has no value, and
                                // parseInt throws if the value is not an integer. Child keys other
                                // than "Active" are skipped.
                                latestCountForTotalEmployees = Integer.parseInt(Objects.requireNonNull(teamTypes.getValue()).toString());
                                totalEmployeesNationally+=latestCountForTotalEmployees;
                                // latestCountForTotalEmployees already holds this team's "Active"
                                // count when the team's total is set.
                                setTotalNoOfEmployeesForEachTeam(Objects.requireNonNull(teamDataSnapshot.getKey()));
                            }
                        }
                    }
                    // Punches are requested only after every team's count has been added, so the
                    // national denominator is complete before any percentage uses it. If the node
                    // does not exist, punches are never requested and the progress bar stays
                    // visible.
                    getPunchedCPHistoryOfEveryTeamForTodayIfBossIsLoggedIn();
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // On failure the spinner is hidden and nothing else is loaded.
                progressBar.setVisibility(View.GONE);

            }
        });


    }

    /**
     * First step of the load chain: CNS Combined IDs, then team counts, then today's punches.
     */
    public void getCNSCombinedIDs(){
        FirebaseDatabase.getInstance().getReference().child("CNS Combined IDs").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if(snapshot.exists()){
                    for(DataSnapshot DS : snapshot.getChildren()){
                        // Only the child keys are kept and their values are ignored. The list is
                        // appended to and never cleared, so a repeated call adds duplicate IDs.
                        CNSCombinedIDS.add(DS.getKey());
                    }
                    // The team counts load only when the ID node exists; an empty or missing node
                    // stops the chain here.
                    getTotalTeamCountForEveryTeam();
                }
            }

            // A cancelled read leaves the progress bar as it is.
            @Override
            public void onCancelled(DatabaseError error) {

            }
        });


    }

}
