package com.zensania.cpplanner.fragments;

import android.view.View;

import androidx.annotation.NonNull;

import com.zensania.cpplanner.R;
import com.zensania.cpplanner.activities.MainDashboardActivity;
import com.zensania.cpplanner.adapters.TeamStructureForAllManagersAdapter;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

/**
 * "Team Under Me" for a Hybrid person. Lists the members that login/sync keep under
 * Hybrid People/roleID/{DFM,AFM,SPO} (key = id, value = name) in the rows of
 * TeamStructureForAllManagersAdapter.
 */
public class TeamStructureForHybridPeopleFragment extends TeamStructureForAllManagersFragment {

    public TeamStructureForHybridPeopleFragment() {
    }

    /** A hybrid person may have members of every level, so all three lists are read: DFM, then AFM, then SPO. */
    @Override
    public String firstTypeUnderMe() {
        return "DFM";
    }

    @Override
    public DatabaseReference membersNode() {
        return FirebaseDatabase.getInstance().getReference().child("Hybrid People").child(MainDashboardActivity.roleID);
    }

    @Override
    public TeamStructureForAllManagersAdapter newAdapter() {
        return new TeamStructureForAllManagersAdapter(listOfAll, mContext) {
            @Override
            public void onBindViewHolder(@NonNull TeamStructureForAllManagersAdapter.ViewHolder viewHolder, int i) {
                super.onBindViewHolder(viewHolder, i);
                // The adapter's name update and removal write under Roles/Hybrid/roleID/... and
                // TeamsAndTheirActiveRoleIDs/Hybrid Teams/..., which nothing reads, while this
                // list comes from Hybrid People/roleID. The edit icon that opens them is hidden.
                viewHolder.itemView.findViewById(R.id.iv_editTeam).setVisibility(View.GONE);
            }
        };
    }
}
