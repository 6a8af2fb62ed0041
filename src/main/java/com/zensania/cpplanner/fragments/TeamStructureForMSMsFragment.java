/*
 * "My Team" screen for a marketing manager, built from one read of
 * TeamsAndTheirActiveRoleIDs/{team}. onCreateView checks the network, maps roleTeam to its node
 * key and calls fetchMyTeam. fetchMyTeam turns every child into an MSMTeamClass, then creates the
 * adapter and shows the search box, or shows a message when the node is missing. The search
 * listener filters that adapter and reads its static match flag to decide whether to show "No
 * match found.". mContext follows attach and detach, and the progress bar is a static field shared
 * with the adapter.
 */
package com.zensania.cpplanner.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zensania.cpplanner.R;
import com.zensania.cpplanner.activities.MainDashboardActivity;
import com.zensania.cpplanner.adapters.TeamStructureForMSMsAdapter;
import com.zensania.cpplanner.classes.CheckNetworkConnection;
import com.zensania.cpplanner.classes.MSMTeamClass;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.labo.kaji.fragmentanimations.FlipAnimation;

import java.util.ArrayList;

/**
 * "My Team" for a MARKETING MANAGER. Lists TeamsAndTheirActiveRoleIDs/team (the roster the
 * dashboard's structure sync writes) in the rows of TeamStructureForMSMsAdapter. CNS Focus, Main
 * and Special share the "CNS" node.
 */
public class TeamStructureForMSMsFragment extends Fragment {

    View view;
    Context mContext;
    RecyclerView recyclerView;
    SearchView searchView;
    TextView tv_message;
    /**
     * Static because the adapter's update dialog shows and hides it.
     */
    public static ProgressBar progressBar;
    /**
     * Filled once by fetchMyTeam and handed to the adapter directly; recreated in onCreateView.
     */
    ArrayList<MSMTeamClass> MSMTeamClassList;
    /**
     * Null until the team node is found, so search queries typed before then are ignored.
     */
    TeamStructureForMSMsAdapter teamStructureForMSMsAdapter;
    Snackbar snackbar;
    View snackBarView;

    public TeamStructureForMSMsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_team_structure_for_m_s_ms, container, false);
        MainDashboardActivity.toolbar.setTitle("My Team");
        snackBarView = requireActivity().findViewById(android.R.id.content);

        recyclerView = view.findViewById(R.id.recyclerView);
        searchView = view.findViewById(R.id.searchView);
        tv_message = view.findViewById(R.id.tv_message);
        progressBar = view.findViewById(R.id.progressBar);

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        MSMTeamClassList = new ArrayList<>();
        setSearchViewQueryListener();

        // Offline, nothing is read and the search box stays hidden.
        if (CheckNetworkConnection.isNetworkConnected(mContext)) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(1);
            // Same team key as the sync writes and the adapter updates
            if (MainDashboardActivity.roleTeam.contains("Focus") || MainDashboardActivity.roleTeam.contains("Main") || MainDashboardActivity.roleTeam.contains("Special")) {
                fetchMyTeam("CNS");
            } else {
                fetchMyTeam(MainDashboardActivity.roleTeam);
            }
        } else {
            tv_message.setVisibility(View.VISIBLE);
            tv_message.setText("No internet connection, please try again.");
            showSnackBar("No internet connection.");
        }
        return view;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }

    /**
     * Reads TeamsAndTheirActiveRoleIDs/team once; every child is one member (id, name, status).
     */
    public void fetchMyTeam(String team) {
        // Read once, not kept listening, so the list does not update while the screen is open.
        FirebaseDatabase.getInstance().getReference()
                .child("TeamsAndTheirActiveRoleIDs").child(team).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Hidden first, so it is gone in both the found and the missing case.
                progressBar.setVisibility(View.GONE);
                if (snapshot.exists()) {
                    for (DataSnapshot ds : snapshot.getChildren()) {
                        // Each child is mapped into one MSMTeamClass from its stored fields.
                        MSMTeamClassList.add(ds.getValue(MSMTeamClass.class));
                    }
                    Log.d("Players", team + " members: " + MSMTeamClassList.size());
                    tv_message.setVisibility(View.GONE);
                    // The adapter is created only when the node exists, which is also what turns
                    // search on.
                    teamStructureForMSMsAdapter = new TeamStructureForMSMsAdapter(MSMTeamClassList, mContext);
                    recyclerView.setAdapter(teamStructureForMSMsAdapter);
                    searchView.setVisibility(View.VISIBLE);
                } else {
                    // A missing team node leaves the list without an adapter.
                    tv_message.setVisibility(View.VISIBLE);
                    tv_message.setText("No team members found.");
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // On a failed read the search box stays hidden and no list is shown.
                progressBar.setVisibility(View.GONE);
                tv_message.setVisibility(View.VISIBLE);
                tv_message.setText("Team couldn't be loaded due to uncertain/database error.");
            }
        });
    }

    /**
     * Every change of the query filters the adapter; once the filter has run, the adapter's static
     * match tells whether anything was found.
     */
    public void setSearchViewQueryListener() {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (teamStructureForMSMsAdapter != null) {
                    // The listener runs after the background filter publishes its results, so
                    // TeamStructureForMSMsAdapter.match is already up to date; count is not used.
                    teamStructureForMSMsAdapter.getFilter().filter(newText, count -> {
                        // An empty query always hides the message, even if the previous filter
                        // matched nothing.
                        if (newText.isEmpty() || TeamStructureForMSMsAdapter.match) {
                            tv_message.setVisibility(View.GONE);
                        } else {
                            tv_message.setVisibility(View.VISIBLE);
                            tv_message.setText("No match found.");
                        }
                    });
                }
                // Returning false leaves any further handling of the text change to the SearchView
                // itself.
                return false;
            }
        });
    }

    public void showSnackBar(String message) {
        snackbar = Snackbar.make(snackBarView, message, Snackbar.LENGTH_LONG);
        // The snackbar is anchored on the activity's content view set in onCreateView.
        snackbar.show();
    }

    @Nullable
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Flips up over 800 ms when entering and down over 800 ms when leaving, the same as the
        // other team screens.
        if (enter) {
            return FlipAnimation.create(FlipAnimation.UP, true, 800);
        }
        return FlipAnimation.create(FlipAnimation.DOWN, false, 800);
    }
}
