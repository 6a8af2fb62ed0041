/*
 * Entry menu for the sugar check-up camp with two buttons: one opens the planning screen, the
 * other opens the planning history, but only when a network connection is present. Creating the
 * view resets TeamStructureForAllManagersAdapter.IdHistory so the history screen shows the user's
 * own plans. Both buttons replace the content of R.id.fragmentPlace with a new fragment and use
 * the back stack, and the portal flips in and out with an 800 ms animation.
 */
package com.zensania.cpplanner.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zensania.cpplanner.R;
import com.zensania.cpplanner.activities.MainDashboardActivity;
import com.zensania.cpplanner.adapters.TeamStructureForAllManagersAdapter;
import com.zensania.cpplanner.classes.CheckNetworkConnection;
import com.labo.kaji.fragmentanimations.FlipAnimation;

public class SugarCampPortalFragment extends Fragment {

    Button btn_planning, btn_planningHistory;

    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_sugar_camp_portal, container, false);

        btn_planning = view.findViewById(R.id.btn_planningSugarCamp);
        btn_planningHistory = view.findViewById(R.id.btn_sugarCampPlanningHistory);

        MainDashboardActivity.toolbar.setTitle("Sugar Check-Up Camp");
        // The portal is for my own camps; a team member's history opened earlier set IdHistory.
        TeamStructureForAllManagersAdapter.IdHistory = null;

        // Planning opens without a network check.
        btn_planning.setOnClickListener(view -> replaceFragmentWithSugarCampPlanningFragment());

        btn_planningHistory.setOnClickListener(view -> {
            // Checked first because the history screen starts a network fetch as soon as its view
            // is created.
            if (CheckNetworkConnection.isNetworkConnected(requireActivity())) {
                replaceFragmentWithSugarCampPlanningHistoryFragment();
            } else {
                Toast.makeText(requireActivity(), "No internet connection", Toast.LENGTH_SHORT).show();
            }
        });

        return view;
    }


    public void replaceFragmentWithSugarCampPlanningFragment() {
        SugarCampPlanningFragment fragment = new SugarCampPlanningFragment();
        // Casting view.getContext() to FragmentActivity relies on the layout having been inflated
        // with the hosting activity as its context.
        FragmentManager manager = ((FragmentActivity) view.getContext()).getSupportFragmentManager();
        FragmentTransaction transaction= manager.beginTransaction();
        transaction.replace(R.id.fragmentPlace, fragment).commit();
        transaction.addToBackStack(null);
    }

    public void replaceFragmentWithSugarCampPlanningHistoryFragment() {
        SugarCampPlanningHistoryFragment fragment = new SugarCampPlanningHistoryFragment();
        FragmentManager manager = ((FragmentActivity) view.getContext()).getSupportFragmentManager();
        FragmentTransaction transaction= manager.beginTransaction();
        transaction.replace(R.id.fragmentPlace, fragment).commit();
        transaction.addToBackStack(null);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Entering flips up, leaving flips down, each for 800 ms; transit and nextAnim are
        // ignored.
        if (enter) {
            return FlipAnimation.create(FlipAnimation.UP, true, 800);
        }

        return FlipAnimation.create(FlipAnimation.DOWN, false, 800);
    }
}
