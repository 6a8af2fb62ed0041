/*
 * Lists the members under the signed-in manager by chaining one-time Firebase reads. onCreateView
 * starts the chain at firstTypeUnderMe. Each fetchMembersUnderMe call appends the children of
 * membersNode()/type to listOfAll and starts the read for the next level (DFM, then AFM, then
 * SPO). The SPO read ends the chain in setRecyclerView. firstTypeUnderMe, membersNode and
 * newAdapter are public hooks that subclasses override to change the start level, the source node
 * and the row behaviour. The search box filters the adapter once it exists.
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
import com.zensania.cpplanner.adapters.TeamStructureForAllManagersAdapter;
import com.zensania.cpplanner.classes.CheckNetworkConnection;
import com.zensania.cpplanner.classes.TeamData;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.labo.kaji.fragmentanimations.FlipAnimation;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * "Team Under Me" for AFM, DFM and ZSM. Lists the members kept under the signed-in manager's own
 * node, Roles/roleType/roleID/{DFM,AFM,SPO} (key = id, value = name): a ZSM reads DFM, AFM and
 * SPO, a DFM reads AFM and SPO, an AFM reads SPO. The rows are TeamStructureForAllManagersAdapter's.
 */
public class TeamStructureForAllManagersFragment extends Fragment {

    View view;
    Context mContext;
    RecyclerView recyclerView;
    SearchView searchView;
    TextView tv_message;
    /**
     * Static because the adapter's update and remove dialogs show and hide it.
     */
    public static ProgressBar progressBar;
    /**
     * Grows across all reads of one chain and is recreated in onCreateView, so rows never carry
     * over from an earlier view.
     */
    ArrayList<TeamData> listOfAll;
    /**
     * Null until setRecyclerView builds it, so search queries typed before then are ignored.
     */
    TeamStructureForAllManagersAdapter teamStructureForAllManagersAdapter;
    Snackbar snackbar;
    View snackBarView;

    public TeamStructureForAllManagersFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_team_structure_for_all_managers, container, false);
        MainDashboardActivity.toolbar.setTitle("Team Under Me");
        snackBarView = requireActivity().findViewById(android.R.id.content);

        recyclerView = view.findViewById(R.id.recyclerView);
        searchView = view.findViewById(R.id.searchView);
        tv_message = view.findViewById(R.id.tv_message);
        progressBar = view.findViewById(R.id.progressBar);

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        listOfAll = new ArrayList<>();
        setSearchViewQueryListener();

        // Offline, no read starts, so the search box stays hidden and the list empty.
        if (CheckNetworkConnection.isNetworkConnected(mContext)) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(1);
            // Each read starts the next one, so the list is filled in the order DFM, AFM, SPO.
            fetchMembersUnderMe(firstTypeUnderMe());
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

    public String firstTypeUnderMe() {
        // Any role other than ZSM or DFM starts at SPO. Example: a ZSM makes three reads (DFM,
        // AFM, SPO), a DFM makes two, an AFM makes one.
        if (MainDashboardActivity.roleType.equals("ZSM")) {
            return "DFM";
        } else if (MainDashboardActivity.roleType.equals("DFM")) {
            return "AFM";
        }
        return "SPO";
    }

    /** The node whose DFM, AFM and SPO children hold the members. */
    public DatabaseReference membersNode() {
        // For a DFM whose roleID is D7, this is Roles/DFM/D7; its DFM, AFM and SPO children hold
        // the members.
        return FirebaseDatabase.getInstance().getReference().child("Roles").child(MainDashboardActivity.roleType).child(MainDashboardActivity.roleID);
    }

    public TeamStructureForAllManagersAdapter newAdapter() {
        // Hook; the adapter receives listOfAll itself, not a copy of it.
        return new TeamStructureForAllManagersAdapter(listOfAll, mContext);
    }

    /**
     * Reads membersNode()/type once; each child key is an id and its value a name. A missing node
     * adds nothing and the chain still moves on.
     */
    public void fetchMembersUnderMe(String type) {
        membersNode().child(type).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // A level with no node adds nothing, and the chain still moves on below.
                if (snapshot.exists()) {
                    for (DataSnapshot ID : snapshot.getChildren()) {
                        // The value is turned into text with toString, so a non-string value still
                        // becomes the displayed name. The type is stored so the adapter knows
                        // which role node the member sits under.
                        listOfAll.add(new TeamData(ID.getKey(), Objects.requireNonNull(ID.getValue()).toString(), type));
                    }
                }
                Log.d("Players", type + " members: " + snapshot.getChildrenCount());
                // Fixed order DFM, then AFM, then SPO. Starting at AFM skips DFM, and any type
                // other than DFM or AFM ends the chain.
                if (type.equals("DFM")) {
                    fetchMembersUnderMe("AFM");
                } else if (type.equals("AFM")) {
                    fetchMembersUnderMe("SPO");
                } else {
                    setRecyclerView();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // A failed read stops the chain, so members already read from earlier levels are
                // not shown.
                progressBar.setVisibility(View.GONE);
                tv_message.setVisibility(View.VISIBLE);
                tv_message.setText("Team couldn't be loaded due to uncertain/database error.");
            }
        });
    }

    public void setRecyclerView() {
        progressBar.setVisibility(View.GONE);
        // Runs once, after the last read, so the empty check covers every level together.
        if (listOfAll.isEmpty()) {
            tv_message.setVisibility(View.VISIBLE);
            tv_message.setText("No team members found under you.");
        } else {
            tv_message.setVisibility(View.GONE);
            teamStructureForAllManagersAdapter = newAdapter();
            recyclerView.setAdapter(teamStructureForAllManagersAdapter);
            // The search box appears only once there are rows to filter.
            searchView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Every change of the query filters the adapter; once the filter has run, the adapter's static
     * match tells whether anything was found.
     */
    public void setSearchViewQueryListener() {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves handling of the submit key to the SearchView itself.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (teamStructureForAllManagersAdapter != null) {
                    // Filtering runs in the background; this listener runs after the results are
                    // published, so the adapter's static match already reflects newText. The count
                    // argument is not used.
                    teamStructureForAllManagersAdapter.getFilter().filter(newText, count -> {
                        // An empty query always hides the message, even if the last filter found
                        // nothing.
                        if (newText.isEmpty() || TeamStructureForAllManagersAdapter.match) {
                            tv_message.setVisibility(View.GONE);
                        } else {
                            tv_message.setVisibility(View.VISIBLE);
                            tv_message.setText("No match found.");
                        }
                    });
                }
                return false;
            }
        });
    }

    public void showSnackBar(String message) {
        snackbar = Snackbar.make(snackBarView, message, Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    @Nullable
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (enter) {
            return FlipAnimation.create(FlipAnimation.UP, true, 800);
        }
        return FlipAnimation.create(FlipAnimation.DOWN, false, 800);
    }
}
