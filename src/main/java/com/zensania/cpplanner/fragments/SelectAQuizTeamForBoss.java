/*
 * Lists team names in a ListView; tapping one records the name and swaps in a leaderboard
 * fragment. onCreateView shows the activity's shared toolbar and fills the list by role: a
 * "MARKETING MANAGER" gets three CNS teams, and any other role gets twelve. Both fill methods
 * append to the same allTeamsList field, which onDestroyView empties. Each tap calls
 * replaceFragmentWithQuizLeaderBoardFragment and shows the chosen label in a toast.
 */
package com.zensania.cpplanner.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zensania.cpplanner.R;
import com.zensania.cpplanner.activities.MainDashboardActivity;
import com.labo.kaji.fragmentanimations.FlipAnimation;

import java.util.ArrayList;

public class SelectAQuizTeamForBoss extends Fragment{

    View view;
    ArrayList<String> allTeamsList=new ArrayList<>();
    ListView listView_allTeams;
    ArrayAdapter<String>adapterAllTeams;
    Context mContext;
    /**
     * Public and static, so the last tapped name outlives this fragment instance and can be read
     * without one. It stays null until a row is tapped.
     */
    public static String teamName;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view=inflater.inflate(R.layout.fragment_select_a_quiz_team_for_boss,container,false);
        listView_allTeams=view.findViewById(R.id.listView_allTeams);
        MainDashboardActivity.toolbar.setVisibility(View.VISIBLE);
        MainDashboardActivity.toolbar.setTitle("Select a team");

        // The match is exact and case-sensitive. roleType must be set on the activity before this
        // view is created, since calling equals on null throws.
        if(MainDashboardActivity.roleType.equals("MARKETING MANAGER")){

            setListViewAdapterForCNSTeams();

        } else setListViewAdapterForAllTeams();

        return  view;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

        if(enter){
            // Flips upward for 800 ms when entering and downward when leaving.
            return FlipAnimation.create(FlipAnimation.UP, true, 800);

        }else return FlipAnimation.create(FlipAnimation.DOWN, false, 800);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The list field survives while the fragment sits on the back stack and its view is
        // rebuilt. Clearing it here stops onCreateView from appending the names a second time,
        // which would give 24 rows instead of 12.
        allTeamsList.clear();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The fill methods run from onCreateView, after onAttach, so mContext is already set when
        // the adapter and toasts use it.
        mContext=context;
    }

    public void setListViewAdapterForAllTeams(){

        allTeamsList.add("Bone Care");
        allTeamsList.add("CNS Vita");
        allTeamsList.add("Cardio Metabolic");
        allTeamsList.add("Child Care");
        allTeamsList.add("FHC");
        allTeamsList.add("Trade");
        allTeamsList.add("Gut & Brain Care");
        allTeamsList.add("Reproductive");
        allTeamsList.add("CNS Focus");
        allTeamsList.add("CNS Main");
        allTeamsList.add("CNS Special");
        allTeamsList.add("CNS Ultra");

        adapterAllTeams=new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1,allTeamsList);
        listView_allTeams.setAdapter(adapterAllTeams);

        listView_allTeams.setOnItemClickListener((parent, view, position, id) -> {

            teamName=parent.getItemAtPosition(position).toString();

            // Two labels are mapped before navigation: "FHC" becomes "FHC Promo" and "Trade"
            // becomes "FHC Trade". Every other label is passed unchanged, and the toast always
            // shows the list label.
            if(teamName.equals("FHC")){

                replaceFragmentWithQuizLeaderBoardFragment("FHC Promo");
                Toast.makeText(mContext, teamName, Toast.LENGTH_SHORT).show();

            } else if(teamName.equals("Trade")){

                replaceFragmentWithQuizLeaderBoardFragment("FHC Trade");
                Toast.makeText(mContext, teamName, Toast.LENGTH_SHORT).show();

            }else {
                replaceFragmentWithQuizLeaderBoardFragment(teamName);
                Toast.makeText(mContext, teamName, Toast.LENGTH_SHORT).show();
            }
        });

    }

    public void setListViewAdapterForCNSTeams() {

        allTeamsList.add("CNS Focus");
        allTeamsList.add("CNS Main");
        allTeamsList.add("CNS Special");

        adapterAllTeams = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, allTeamsList);
        listView_allTeams.setAdapter(adapterAllTeams);

        listView_allTeams.setOnItemClickListener((parent, view, position, id) -> {

            // Only CNS labels are listed here, so the label is passed without any mapping.
            teamName=parent.getItemAtPosition(position).toString();
            replaceFragmentWithQuizLeaderBoardFragment(teamName);
            Toast.makeText(mContext, teamName, Toast.LENGTH_SHORT).show();
        });

    }
    public void replaceFragmentWithQuizLeaderBoardFragment(String id) {

        LeaderBoardFragment leaderBoardFragment = new LeaderBoardFragment();
        // Casts the view's context to FragmentActivity to reach its fragment manager; the
        // leaderboard replaces whatever occupies R.id.fragmentPlace.
        FragmentManager fragmentManager = ((FragmentActivity)view.getContext()).getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragmentPlace, leaderBoardFragment).commit();
        fragmentTransaction.addToBackStack(null);
    }


}
