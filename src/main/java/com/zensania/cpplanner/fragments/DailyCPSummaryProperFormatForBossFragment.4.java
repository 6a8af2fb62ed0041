package com.zensania.cpplanner.fragments;
import android.os.CountDownTimer;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import java.util.ArrayList;
import java.util.HashMap;

// Fills in the per-team employee totals and the morning and evening absent counts,
// then schedules the per-team percentage update.
public class DailyCPSummaryProperFormatForBossFragment extends Fragment {

    /**
     * Holds only the most recently started timer. A new call replaces the reference without
     * stopping a timer started earlier.
     */
    CountDownTimer countDownTimer;
    /**
     * Written as text by setTotalNoOfEmployeesForEachTeam, so set it to the team's count before
     * each call. One shared field serves all teams, and the value in it at call time is what gets
     * shown.
     */
    int latestCountForTotalEmployees;

    TextView tv_teamCNSFocus, tv_teamCNSMain, tv_teamCNSVita, tv_teamCNSSpecial,
            tv_teamChildCare, tv_teamCardio, tv_teamBoneCare, tv_teamFamilyHealthCare, tv_teamGutBrain, tv_teamReproductive;
    TextView tv_teamCNSFocusTotalEmployees, tv_teamCNSMainTotalEmployees, tv_teamCNSVitaTotalEmployees, tv_teamCNSCombinedTotalEmployees, tv_teamCNSSpecialTotalEmployees,
            tv_teamChildCareTotalEmployees, tv_teamCardioTotalEmployees, tv_teamBoneCareTotalEmployees, tv_teamFamilyHealthCareTotalEmployees, tv_teamGutBrainTotalEmployees, tv_teamReproductiveTotalEmployees;
    /**
     * Read as text and compared with "0" in
     * setMorningAbsentAndEveningAbsentToTotalEmployeesIfNoAttendance. CNS Combined has no present
     * views here.
     */
    TextView tv_CNSFocusMorningPresent, tv_CNSMainMorningPresent, tv_CNSVitaMorningPresent, tv_CNSSpecialMorningPresent,
            tv_ChildCareMorningPresent, tv_CardioMorningPresent, tv_BoneCareMorningPresent, tv_FamilyHealthCareMorningPresent, tv_GutBrainMorningPresent, tv_ReproductiveMorningPresent;
    TextView tv_CNSFocusMorningAbsent, tv_CNSMainMorningAbsent, tv_CNSVitaMorningAbsent, tv_CNSCombinedMorningAbsent, tv_CNSSpecialMorningAbsent,
            tv_ChildCareMorningAbsent, tv_CardioMorningAbsent, tv_BoneCareMorningAbsent, tv_FamilyHealthCareMorningAbsent, tv_GutBrainMorningAbsent, tv_ReproductiveMorningAbsent;
    TextView tv_CNSFocusEveningPresent, tv_CNSMainEveningPresent, tv_CNSVitaEveningPresent, tv_CNSSpecialEveningPresent,
            tv_ChildCareEveningPresent, tv_CardioEveningPresent, tv_BoneCareEveningPresent, tv_FamilyHealthCareEveningPresent, tv_GutBrainEveningPresent, tv_ReproductiveEveningPresent;
    TextView tv_CNSFocusEveningAbsent, tv_CNSMainEveningAbsent, tv_CNSVitaEveningAbsent, tv_CNSCombinedEveningAbsent, tv_CNSSpecialEveningAbsent,
            tv_ChildCareEveningAbsent, tv_CardioEveningAbsent, tv_BoneCareEveningAbsent, tv_FamilyHealthCareEveningAbsent, tv_GutBrainEveningAbsent, tv_ReproductiveEveningAbsent;

    /**
     * Keyed by team display name. Keys must match the case labels exactly, such as "Gut & Brain
     * Care". A missing key makes get return null, and subtracting that null throws a
     * NullPointerException.
     */
    HashMap<String, Integer> teamsAndMorningPresent = new HashMap<>();
    HashMap<String, Integer> teamsAndEveningPresent = new HashMap<>();



    /**
     * Shows latestCountForTotalEmployees in the total view of the named team. The absent
     * calculations later parse this text back, so this must run for a team before its absent
     * counts.
     */
    public void setTotalNoOfEmployeesForEachTeam(String teamName) {
        // A null teamName throws a NullPointerException on the switch. A name that matches no
        // label changes nothing.
        switch(teamName) {
            case "CNS Focus":
                tv_teamCNSFocusTotalEmployees.setText(latestCountForTotalEmployees+"");
                break;

            case "CNS Main":
                tv_teamCNSMainTotalEmployees.setText(latestCountForTotalEmployees+"");
                break;

            case "CNS Vita":
                tv_teamCNSVitaTotalEmployees.setText(latestCountForTotalEmployees+"");
                break;

            case "CNS Combined":
                tv_teamCNSCombinedTotalEmployees.setText(latestCountForTotalEmployees+"");
                break;

            case "CNS Special":
                tv_teamCNSSpecialTotalEmployees.setText(latestCountForTotalEmployees+"");
                break;

            case "Child Care":
                tv_teamChildCareTotalEmployees.setText(latestCountForTotalEmployees+"");
                break;

            case "Cardio Metabolic":
                tv_teamCardioTotalEmployees.setText(latestCountForTotalEmployees+"");
                break;

            case "Bone Care":
                tv_teamBoneCareTotalEmployees.setText(latestCountForTotalEmployees+"");
                break;

            case "Family Health Care":
                tv_teamFamilyHealthCareTotalEmployees.setText(latestCountForTotalEmployees+"");
                break;

            case "Gut & Brain Care":
                tv_teamGutBrainTotalEmployees.setText(latestCountForTotalEmployees+"");
                break;

            case "Reproductive":
                tv_teamReproductiveTotalEmployees.setText(latestCountForTotalEmployees+"");
                break;
        }
    }


    /**
     * Morning absent is the total parsed from the team's total view minus the morning present
     * count. For example, a total of "12" and 9 present shows 3. The result is not clamped, so 10
     * total and 12 present shows -2.
     */
    public void setMorningAbsentForEachTeam(String teamName) {
        switch(teamName) {
            case "CNS Focus":
               // parseInt throws a NumberFormatException if the total view holds anything but an
               // integer, including empty text before its total has been set.
               int morningAbsentCNSFocus = Integer.parseInt(tv_teamCNSFocusTotalEmployees.getText().toString())
                        - teamsAndMorningPresent.get(teamName);
               tv_CNSFocusMorningAbsent.setText(morningAbsentCNSFocus+"");
                break;

            case "CNS Main":
                int morningAbsentCNSMain = Integer.parseInt(tv_teamCNSMainTotalEmployees.getText().toString())
                        - teamsAndMorningPresent.get(teamName);
                tv_CNSMainMorningAbsent.setText(morningAbsentCNSMain+"");
                break;

            case "CNS Vita":
                int morningAbsentCNSVita = Integer.parseInt(tv_teamCNSVitaTotalEmployees.getText().toString())
                        - teamsAndMorningPresent.get(teamName);
                tv_CNSVitaMorningAbsent.setText(morningAbsentCNSVita+"");
                break;

            case "CNS Combined":
                int morningAbsentCNSCombined = Integer.parseInt(tv_teamCNSCombinedTotalEmployees.getText().toString())
                        - teamsAndMorningPresent.get(teamName);
                tv_CNSCombinedMorningAbsent.setText(morningAbsentCNSCombined+"");
                break;

            case "CNS Special":
                int morningAbsentCNSSpecial = Integer.parseInt(tv_teamCNSSpecialTotalEmployees.getText().toString())
                        - teamsAndMorningPresent.get(teamName);
                tv_CNSSpecialMorningAbsent.setText(morningAbsentCNSSpecial+"");
                break;

            case "Child Care":
                int morningAbsentChildCare = Integer.parseInt(tv_teamChildCareTotalEmployees.getText().toString())
                        - teamsAndMorningPresent.get(teamName);
                tv_ChildCareMorningAbsent.setText(morningAbsentChildCare+"");
                break;

            case "Cardio Metabolic":
                int morningAbsentCardio = Integer.parseInt(tv_teamCardioTotalEmployees.getText().toString())
                        - teamsAndMorningPresent.get(teamName);
                tv_CardioMorningAbsent.setText(morningAbsentCardio+"");
                break;

            case "Bone Care":
                int morningAbsentBoneCare = Integer.parseInt(tv_teamBoneCareTotalEmployees.getText().toString())
                        - teamsAndMorningPresent.get(teamName);
                tv_BoneCareMorningAbsent.setText(morningAbsentBoneCare+"");
                break;

            case "Family Health Care":
                int morningAbsentFamilyHealthCare = Integer.parseInt(tv_teamFamilyHealthCareTotalEmployees.getText().toString())
                        - teamsAndMorningPresent.get(teamName);
                tv_FamilyHealthCareMorningAbsent.setText(morningAbsentFamilyHealthCare+"");
                break;

            case "Gut & Brain Care":
                int morningAbsentGutBrain = Integer.parseInt(tv_teamGutBrainTotalEmployees.getText().toString())
                        - teamsAndMorningPresent.get(teamName);
                tv_GutBrainMorningAbsent.setText(morningAbsentGutBrain+"");
                break;

            case "Reproductive":
                int morningAbsentReproductive = Integer.parseInt(tv_teamReproductiveTotalEmployees.getText().toString())
                        - teamsAndMorningPresent.get(teamName);
                tv_ReproductiveMorningAbsent.setText(morningAbsentReproductive+"");
                break;
        }
    }



    /**
     * Same rule as the morning version, using teamsAndEveningPresent. For example, a total of "12"
     * and 12 present in the evening shows 0.
     */
    public void setEveningAbsentForEachTeam(String teamName) {
        switch(teamName) {
            case "CNS Focus":
                int EveningAbsentCNSFocus = Integer.parseInt(tv_teamCNSFocusTotalEmployees.getText().toString())
                        - teamsAndEveningPresent.get(teamName);
                tv_CNSFocusEveningAbsent.setText(EveningAbsentCNSFocus+"");
                break;

            case "CNS Main":
                int EveningAbsentCNSMain = Integer.parseInt(tv_teamCNSMainTotalEmployees.getText().toString())
                        - teamsAndEveningPresent.get(teamName);
                tv_CNSMainEveningAbsent.setText(EveningAbsentCNSMain+"");
                break;

            case "CNS Vita":
                int EveningAbsentCNSVita = Integer.parseInt(tv_teamCNSVitaTotalEmployees.getText().toString())
                        - teamsAndEveningPresent.get(teamName);
                tv_CNSVitaEveningAbsent.setText(EveningAbsentCNSVita+"");
                break;

            case "CNS Combined":
                int EveningAbsentCNSCombined = Integer.parseInt(tv_teamCNSCombinedTotalEmployees.getText().toString())
                        - teamsAndEveningPresent.get(teamName);
                tv_CNSCombinedEveningAbsent.setText(EveningAbsentCNSCombined+"");
                break;

            case "CNS Special":
                int EveningAbsentCNSSpecial = Integer.parseInt(tv_teamCNSSpecialTotalEmployees.getText().toString())
                        - teamsAndEveningPresent.get(teamName);
                tv_CNSSpecialEveningAbsent.setText(EveningAbsentCNSSpecial+"");
                break;

            case "Child Care":
                int EveningAbsentChildCare = Integer.parseInt(tv_teamChildCareTotalEmployees.getText().toString())
                        - teamsAndEveningPresent.get(teamName);
                tv_ChildCareEveningAbsent.setText(EveningAbsentChildCare+"");
                break;

            case "Cardio Metabolic":
                int EveningAbsentCardio = Integer.parseInt(tv_teamCardioTotalEmployees.getText().toString())
                        - teamsAndEveningPresent.get(teamName);
                tv_CardioEveningAbsent.setText(EveningAbsentCardio+"");
                break;

            case "Bone Care":
                int EveningAbsentBoneCare = Integer.parseInt(tv_teamBoneCareTotalEmployees.getText().toString())
                        - teamsAndEveningPresent.get(teamName);
                tv_BoneCareEveningAbsent.setText(EveningAbsentBoneCare+"");
                break;

            case "Family Health Care":
                int EveningAbsentFamilyHealthCare = Integer.parseInt(tv_teamFamilyHealthCareTotalEmployees.getText().toString())
                        - teamsAndEveningPresent.get(teamName);
                tv_FamilyHealthCareEveningAbsent.setText(EveningAbsentFamilyHealthCare+"");
                break;

            case "Gut & Brain Care":
                int EveningAbsentGutBrain = Integer.parseInt(tv_teamGutBrainTotalEmployees.getText().toString())
                        - teamsAndEveningPresent.get(teamName);
                tv_GutBrainEveningAbsent.setText(EveningAbsentGutBrain+"");
                break;

            case "Reproductive":
                int EveningAbsentReproductive = Integer.parseInt(tv_teamReproductiveTotalEmployees.getText().toString())
                        - teamsAndEveningPresent.get(teamName);
                tv_ReproductiveEveningAbsent.setText(EveningAbsentReproductive+"");
                break;
        }
    }




    /**
     * For each team whose morning and evening present views both read "0", both absent views are
     * set to the team total, replacing any earlier values. It then starts a timer that updates
     * each listed team's percentage three seconds later.
     */
    public void setMorningAbsentAndEveningAbsentToTotalEmployeesIfNoAttendance() {

        // BoneCare
        if(tv_BoneCareMorningPresent.getText().toString().equals("0")) {
            // Both sessions must be zero. A team with zero present in only one session keeps its
            // computed absent counts.
            if(tv_BoneCareEveningPresent.getText().toString().equals("0")) {
                // The total is copied as text and not parsed, so no NumberFormatException can
                // occur here. Empty total text gives empty absent views.
                tv_BoneCareMorningAbsent.setText(tv_teamBoneCareTotalEmployees.getText().toString());
                tv_BoneCareEveningAbsent.setText(tv_teamBoneCareTotalEmployees.getText().toString());
            }
        }

        // Cardio
        if(tv_CardioMorningPresent.getText().toString().equals("0")) {
            if(tv_CardioEveningPresent.getText().toString().equals("0")) {
                tv_CardioMorningAbsent.setText(tv_teamCardioTotalEmployees.getText().toString());
                tv_CardioEveningAbsent.setText(tv_teamCardioTotalEmployees.getText().toString());
            }
        }

        // ChildCare
        if(tv_ChildCareMorningPresent.getText().toString().equals("0")) {
            if(tv_ChildCareEveningPresent.getText().toString().equals("0")) {
                tv_ChildCareMorningAbsent.setText(tv_teamChildCareTotalEmployees.getText().toString());
                tv_ChildCareEveningAbsent.setText(tv_teamChildCareTotalEmployees.getText().toString());
            }
        }

        // CNS Focus
        if(tv_CNSFocusMorningPresent.getText().toString().equals("0")) {
            if(tv_CNSFocusEveningPresent.getText().toString().equals("0")) {
                tv_CNSFocusMorningAbsent.setText(tv_teamCNSFocusTotalEmployees.getText().toString());
                tv_CNSFocusEveningAbsent.setText(tv_teamCNSFocusTotalEmployees.getText().toString());
            }
        }

        // CNS Main
        if(tv_CNSMainMorningPresent.getText().toString().equals("0")) {
            if(tv_CNSMainEveningPresent.getText().toString().equals("0")) {
                tv_CNSMainMorningAbsent.setText(tv_teamCNSMainTotalEmployees.getText().toString());
                tv_CNSMainEveningAbsent.setText(tv_teamCNSMainTotalEmployees.getText().toString());
            }
        }

        // CNS Special
        if(tv_CNSSpecialMorningPresent.getText().toString().equals("0")) {
            if(tv_CNSSpecialEveningPresent.getText().toString().equals("0")) {
                tv_CNSSpecialMorningAbsent.setText(tv_teamCNSSpecialTotalEmployees.getText().toString());
                tv_CNSSpecialEveningAbsent.setText(tv_teamCNSSpecialTotalEmployees.getText().toString());
            }
        }

        // CNS Vita
        if(tv_CNSVitaMorningPresent.getText().toString().equals("0")) {
            if(tv_CNSVitaEveningPresent.getText().toString().equals("0")) {
                tv_CNSVitaMorningAbsent.setText(tv_teamCNSVitaTotalEmployees.getText().toString());
                tv_CNSVitaEveningAbsent.setText(tv_teamCNSVitaTotalEmployees.getText().toString());
            }
        }

        // Family Health Care
        if(tv_FamilyHealthCareMorningPresent.getText().toString().equals("0")) {
            if(tv_FamilyHealthCareEveningPresent.getText().toString().equals("0")) {
                tv_FamilyHealthCareMorningAbsent.setText(tv_teamFamilyHealthCareTotalEmployees.getText().toString());
                tv_FamilyHealthCareEveningAbsent.setText(tv_teamFamilyHealthCareTotalEmployees.getText().toString());
            }
        }

        // Gut & Brain
        if(tv_GutBrainMorningPresent.getText().toString().equals("0")) {
            if(tv_GutBrainEveningPresent.getText().toString().equals("0")) {
                tv_GutBrainMorningAbsent.setText(tv_teamGutBrainTotalEmployees.getText().toString());
                tv_GutBrainEveningAbsent.setText(tv_teamGutBrainTotalEmployees.getText().toString());
            }
        }

        // Reproductive
        if(tv_ReproductiveMorningPresent.getText().toString().equals("0")) {
            if(tv_ReproductiveEveningPresent.getText().toString().equals("0")) {
                tv_ReproductiveMorningAbsent.setText(tv_teamReproductiveTotalEmployees.getText().toString());
                tv_ReproductiveEveningAbsent.setText(tv_teamReproductiveTotalEmployees.getText().toString());
            }
        }


        // Team names are taken from the label views now, not when the timer fires. Renaming a
        // label after this call does not change which names are passed on. CNS Combined has no
        // label view, so it never gets a percentage update from here.
        ArrayList<String> teamNames = new ArrayList<>();
        teamNames.add(tv_teamBoneCare.getText().toString());
        teamNames.add(tv_teamCardio.getText().toString());
        teamNames.add(tv_teamCNSFocus.getText().toString());
        teamNames.add(tv_teamCNSMain.getText().toString());
        teamNames.add(tv_teamCNSSpecial.getText().toString());
        teamNames.add(tv_teamCNSVita.getText().toString());
        teamNames.add(tv_teamChildCare.getText().toString());
        teamNames.add(tv_teamFamilyHealthCare.getText().toString());
        teamNames.add(tv_teamGutBrain.getText().toString());
        teamNames.add(tv_teamReproductive.getText().toString());

        // Update the percentages once, after three seconds
        countDownTimer = new CountDownTimer(3000,1000) {
            // The 1000 ms tick interval is unused. Only the finish at 3000 ms does any work.
            @Override
            public void onTick(long millisUntilFinished) {

            }

            // CountDownTimer delivers callbacks on the thread that started it. Starting it from
            // the main thread keeps the view updates there.
            @Override
            public void onFinish() {
                // Teams are handled in list order, one call per team. All calls run in this one
                // callback, with no delay between teams.
                for(int i=0;i<teamNames.size();i++) {
                    setCPPercentageForEachTeam(teamNames.get(i));
                }
            }
        }.start();


    }

}
