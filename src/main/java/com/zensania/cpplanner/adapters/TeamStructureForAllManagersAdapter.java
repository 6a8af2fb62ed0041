/*
 * Binds a manager's team members to RecyclerView rows and gives each row its actions: open a
 * planning history, detailing evaluation or sales view, edit the member's name, or remove the
 * member. Each navigation action first copies the row's id, name or role type into public static
 * fields and then replaces the activity's fragmentPlace container. Name edits and removals pass
 * through a non-cancelable confirmation dialog and write under the manager's Roles branch in
 * Firebase Realtime Database. Only if that write succeeds is a second record written under
 * TeamsAndTheirActiveRoleIDs, marked "active" or "inactive". The shared progress bar on
 * TeamStructureForAllManagersFragment is shown before that chain starts and hidden wherever it
 * ends. Filtering swaps listOfAllFiltered, which is the list that binding and counting read.
 */
package com.zensania.cpplanner.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.zensania.cpplanner.R;
import com.zensania.cpplanner.activities.MainDashboardActivity;
import com.zensania.cpplanner.classes.CheckNetworkConnection;
import com.zensania.cpplanner.classes.TeamData;
import com.zensania.cpplanner.classes.TeamsAndTheirActiveRoleIDsAndNames;
import com.zensania.cpplanner.fragments.DetailingEvaluationFragment;
import com.zensania.cpplanner.fragments.SaleOMeterFragment;
import com.zensania.cpplanner.fragments.SugarCampPlanningHistoryFragment;
import com.zensania.cpplanner.fragments.TeamStructureForAllManagersFragment;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.List;

public class TeamStructureForAllManagersAdapter extends RecyclerView.Adapter<TeamStructureForAllManagersAdapter.ViewHolder> implements Filterable {
    /**
     * Row values that the click handlers copy in just before a fragment is swapped in. Because
     * they are static, they hold whichever row was tapped last, across every instance of this
     * adapter.
     */
    public static String IdAndName;
    public static String IdHistory;
    public static String name;
    public static String Id;
    public static String roleType;
    /**
     * Filled only by the sale-check icon, from the tapped row's id, role type and name.
     */
    public static String saleIdToCheck;
    public static String saleRoleTypeToCheck;
    public static String saleRoleName;
    /**
     * True when the last non-empty query matched at least one row. An empty query leaves the
     * previous value in place.
     */
    public static  boolean match;
    /**
     * The full list. Every filter pass searches this one, never the filtered list.
     */
    List<TeamData> listOfAll;
    /**
     * The rows that are shown, and the list that adapter positions refer to. It starts as the very
     * same list object as listOfAll and is replaced by publishResults.
     */
    public List<TeamData> listOfAllFiltered;
    Context context;
    public static  String roleID;
    Snackbar snackbar;
    public View view;
    /**
     * Looks up the child views of manager_team_sample once, so binding a row does not repeat
     * findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        TextView tv_sugarCampPlanningHistory;
        TextView tv_roleID;
        EditText et_name;
        TextView tv_roleType;
        ImageView iv_editTeam;
        ImageView iv_eDetailing;
        ImageView iv_saleCheck;
        Button btn_updateMemberName;
        Button btn_removeTeamMember;
        ConstraintLayout constraintLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_sugarCampPlanningHistory = itemView.findViewById(R.id.tv_sugarCampPlanningHistory);
            tv_roleID = itemView.findViewById(R.id.tv_roleID);
            et_name = itemView.findViewById(R.id.et_roleName);
            tv_roleType = itemView.findViewById(R.id.tv_roleType);
            iv_editTeam = itemView.findViewById(R.id.iv_editTeam);
            iv_eDetailing = itemView.findViewById(R.id.iv_eDetailing);
            iv_saleCheck = itemView.findViewById(R.id.iv_saleCheck);
            btn_updateMemberName = itemView.findViewById(R.id.btn_updatemMemberName);
            btn_removeTeamMember = itemView.findViewById(R.id.btn_removeTeamMember);
            constraintLayout = itemView.findViewById(R.id.constraintLayout);
        }

    }


    public TeamStructureForAllManagersAdapter(List<TeamData> listOfAll, Context context) {
        this.listOfAll = listOfAll;
        // Both fields point at the same list until the first filter result arrives, so every
        // member is shown at start.
        listOfAllFiltered = listOfAll;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.manager_team_sample,viewGroup,false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull TeamStructureForAllManagersAdapter.ViewHolder viewHolder, int i) {
        // Holders are never reused. Edit-mode tint, the enabled name field, the visible buttons
        // and the Cardio-only history link therefore stay on the row they were set for and cannot
        // reappear on another member. The cost is a new holder for every row.
        viewHolder.setIsRecyclable(false);
        // Reads from the filtered list, since positions index that list. Every lambda below
        // captures this teamData, so a click always acts on the member bound here.
        TeamData teamData = listOfAllFiltered.get(viewHolder.getAdapterPosition());
        // The history link is only ever set to VISIBLE here. For other teams it keeps the
        // visibility given in the layout.
        if(MainDashboardActivity.roleTeam.contains("Cardio")){
            viewHolder.tv_sugarCampPlanningHistory.setVisibility(View.VISIBLE);
        }
        viewHolder.tv_sugarCampPlanningHistory.setOnClickListener(view -> {
            if(CheckNetworkConnection.isNetworkConnected(context)){
                // For name "Sam" and id "42" this gives "Sam - 42".
                IdAndName = teamData.getName() + " - " + teamData.getId();
                IdHistory = teamData.getId();

                replaceFragmentWithSugarCampPlanningHistory(view);
            }
            else{
                showSnackBar("No internet connection, please try again",view);
            }
        });


        viewHolder.tv_roleType.setText(teamData.getRoleType());
        viewHolder.tv_roleID.setText(teamData.getId());
        viewHolder.et_name.setText(teamData.getName());
        // The name field stays read-only until the edit icon turns edit mode on.
        viewHolder.et_name.setEnabled(false);
        viewHolder.iv_eDetailing.setOnClickListener(view -> {
            if(CheckNetworkConnection.isNetworkConnected(context)){
                name = teamData.getName();
                Id = teamData.getId();
                roleType = teamData.getRoleType();
                replaceFragmentEDetailingFragment(view);
            }
            else{
                showSnackBar("No internet connection, please try again",view);
            }
        });
        // A tinted edit icon marks edit mode; tapping again restores the original name and leaves it
        viewHolder.iv_editTeam.setOnClickListener(view -> {
            if(viewHolder.iv_editTeam.getImageTintList()!=null){
                viewHolder.et_name.setText(teamData.getName());
                viewHolder.et_name.setEnabled(false);
                viewHolder.btn_updateMemberName.setVisibility(View.GONE);
                viewHolder.btn_removeTeamMember.setVisibility(View.GONE);
                viewHolder.iv_editTeam.setImageTintList(null);
            }
            else {
                Log.d("Players", "id: " + teamData.getId());
                Log.d("Players", "name: " + teamData.getName());
                Log.d("Players", "roleType: " + teamData.getRoleType());
                viewHolder.et_name.setEnabled(true);
                // A non-null tint is the edit-mode flag that the branch above tests.
                viewHolder.iv_editTeam.setImageTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.black)));
                viewHolder.btn_updateMemberName.setVisibility(View.VISIBLE);
                viewHolder.btn_removeTeamMember.setVisibility(View.VISIBLE);
            }
        });
        viewHolder.btn_updateMemberName.setOnClickListener(view -> {
            // Compares trimmed text, so "Sam " against "Sam" counts as unchanged and only shows a
            // toast. The trimmed text is also the value that gets saved.
            if(viewHolder.et_name.getText().toString().trim().equals(teamData.getName())){
                Toast.makeText(context,"Please change name to update",Toast.LENGTH_SHORT).show();
            }
            else{
                showConfirmationDialogToUpdateName(teamData.getRoleType(),teamData.getId(),viewHolder.et_name.getText().toString().trim());
            }
        });
        viewHolder.btn_removeTeamMember.setOnClickListener(view -> {
            // Passes the stored name, not the edited text. The stored name goes into the inactive
            // record written after removal.
            showConfirmationDialogToRemoveID(teamData.getRoleType(),teamData.getId(), teamData.getName());
        });
        viewHolder.iv_saleCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(CheckNetworkConnection.isNetworkConnected(context)){

                    saleIdToCheck = teamData.getId();
                    saleRoleTypeToCheck = teamData.getRoleType();
                    saleRoleName = teamData.getName();
                    replaceFragmentWithSaleOMeterFragment(view);
                }
                else{
                    showSnackBar("No internet connection.",view);
                }

            }
        });

    }

    /**
     * The cast requires the row view's context to be a FragmentActivity. Whatever fragment sits in
     * fragmentPlace is replaced.
     */
    public void replaceFragmentWithSaleOMeterFragment(View view){
        SaleOMeterFragment saleOMeterFragment = new SaleOMeterFragment();
        FragmentTransaction transaction = ((FragmentActivity)view.getContext()).getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentPlace, saleOMeterFragment).commit();
        transaction.addToBackStack(null);
    }
    /**
     * Same swap as the sales view, with the planning history fragment.
     */
    public void replaceFragmentWithSugarCampPlanningHistory(View view){
        SugarCampPlanningHistoryFragment sugarCampPlanningHistoryFragment = new SugarCampPlanningHistoryFragment();
        FragmentTransaction transaction = ((FragmentActivity)view.getContext()).getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentPlace, sugarCampPlanningHistoryFragment).commit();
        transaction.addToBackStack(null);
    }
    /**
     * Same swap again, with the detailing evaluation fragment.
     */
    public void replaceFragmentEDetailingFragment(View view){
        DetailingEvaluationFragment eDetailingFragment = new DetailingEvaluationFragment();
        FragmentTransaction transaction = ((FragmentActivity)view.getContext()).getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentPlace, eDetailingFragment).commit();
        transaction.addToBackStack(null);
    }

    /**
     * Non-cancelable, so back or an outside tap does nothing; only Yes or No closes it. The
     * network is checked when Yes is tapped, not when the dialog opens.
     */
    public void showConfirmationDialogToUpdateName(String type, String id, String name){
        Log.d("Players","type: " + type);
        Log.d("Players","id: " + id);
        Log.d("Players","name: " + name);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setTitle("Team Member Name Update");
        String message = "Are you sure you want to update this name to " + name + "?";
        builder.setMessage(message);
        builder.setPositiveButton("Yes", (dialog, i) -> {
            if(CheckNetworkConnection.isNetworkConnected(context)){
                // Shown before the asynchronous write. It is hidden only in the callbacks where
                // the write chain stops.
                TeamStructureForAllManagersFragment.progressBar.setVisibility(View.VISIBLE);
                TeamStructureForAllManagersFragment.progressBar.setProgress(1);
                updateName(type,id,name);
                dialog.dismiss();
            }
            else{
                showSnackBar("No internet connection, please try again", view);
            }


        }).setNegativeButton("No", (dialog, i) -> {
            dialog.dismiss();
        }).show();
    }
    /**
     * The name is not shown in the message. It is only passed on for the inactive record.
     */
    public void showConfirmationDialogToRemoveID(String type, String id, String name){
        Log.d("Players","type: " + type);
        Log.d("Players","id: " + id);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setTitle("Team Member Removal");
        String message = "Are you sure you want to remove this ID?";
        builder.setMessage(message);
        builder.setPositiveButton("Yes", (dialog, i) -> {
            if(CheckNetworkConnection.isNetworkConnected(context)){
                TeamStructureForAllManagersFragment.progressBar.setVisibility(View.VISIBLE);
                TeamStructureForAllManagersFragment.progressBar.setProgress(1);
                removeID(type,id,name);
                dialog.dismiss();
            }
            else{
                showSnackBar("No internet connection, please try again", view);
            }


        }).setNegativeButton("No", (dialog, i) -> {
            dialog.dismiss();
        }).show();
    }
    /**
     * Used for every name-update result and for removal failures.
     */
    public void showConfirmationDialogIfUpdatedOrNot(String title, String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("ALRIGHT", (dialog, i) -> {
            dialog.dismiss();
        }).show();
    }
    /**
     * Same dialog, used only when a removal fully succeeds.
     */
    public void showConfirmationDialogIfIDDeletedOrNot(String title, String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("ALRIGHT", (dialog, i) -> {

            dialog.dismiss();
        }).show();
    }
    /**
     * Writes the plain name string at Roles/<dashboard roleType>/<dashboard roleID>/<type>/<id>.
     * The national record is written only after this succeeds. If that second write fails, the
     * name already changed here stays changed while the user sees the failure message.
     */
    public void updateName(String type, String id, String name){
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference();
        reference.
                child("Roles").
                child(MainDashboardActivity.roleType).
                child(MainDashboardActivity.roleID).
                child(type).
                child(id).
                setValue(name).
                addOnSuccessListener(aVoid -> {
                    // Main, Focus and Special teams share the "CNS" national entry
                    if (MainDashboardActivity.roleTeam.contains("Main") ||
                            MainDashboardActivity.roleTeam.contains("Focus") ||
                            MainDashboardActivity.roleTeam.contains("Special"))
                        makeTheNameUpdateInNationalDatabase(id, name, "CNS");
                    else
                        makeTheNameUpdateInNationalDatabase(id, name, MainDashboardActivity.roleTeam);
                }).
                addOnFailureListener(e -> {
                    // The chain ends at this step, so the bar is hidden here and no national write
                    // happens.
                    TeamStructureForAllManagersFragment.progressBar.setVisibility(View.GONE);
                    showConfirmationDialogIfUpdatedOrNot("Team Member Name Update", "Team member's name couldn't be updated due to uncertain/network error");
                });
    }
    /**
     * Deletes the member's node from the manager's branch. The national record is kept and
     * overwritten with status "inactive".
     */
    public void removeID(String type, String id, String name){
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference();
        reference.
                child("Roles").
                child(MainDashboardActivity.roleType).
                child(MainDashboardActivity.roleID).
                child(type).
                child(id).
                removeValue().
                addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        // Same team mapping as updateName: a team whose name contains Main, Focus
                        // or Special goes under "CNS", and any other team uses its own roleTeam as
                        // the key.
                        if(MainDashboardActivity.roleTeam.contains("Main") ||
                                MainDashboardActivity.roleTeam.contains("Focus") ||
                                MainDashboardActivity.roleTeam.contains("Special"))
                            makeTheRemovedIDAsInactiveInNationalDatabase(id, name, "CNS");
                        else
                            makeTheRemovedIDAsInactiveInNationalDatabase(id, name, MainDashboardActivity.roleTeam);
                    }
                }).
                addOnFailureListener(e -> {
                    TeamStructureForAllManagersFragment.progressBar.setVisibility(View.GONE);
                    showConfirmationDialogIfUpdatedOrNot("Team Member Removal", "Team member couldn't be removed due to uncertain/network error");
                });
    }
    /**
     * setValue replaces the whole node at TeamsAndTheirActiveRoleIDs/<team>/<id> with an object
     * holding id, name and "inactive". This is the last step of a removal, so both callbacks hide
     * the bar.
     */
    public void makeTheRemovedIDAsInactiveInNationalDatabase(String id, String name, String team){
        TeamsAndTheirActiveRoleIDsAndNames teamsAndTheirActiveRoleIDsAndNames =
                new TeamsAndTheirActiveRoleIDsAndNames(id,name, "inactive");
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference();
        reference.
                child("TeamsAndTheirActiveRoleIDs").
                child(team).
                child(id).
                setValue(teamsAndTheirActiveRoleIDsAndNames).
                addOnSuccessListener(aVoid -> {
                    TeamStructureForAllManagersFragment.progressBar.setVisibility(View.GONE);
                    showConfirmationDialogIfIDDeletedOrNot("Team Member Removal","Team member has been removed successfully");
                }).
                addOnFailureListener(e -> {
                    TeamStructureForAllManagersFragment.progressBar.setVisibility(View.GONE);
                    showConfirmationDialogIfUpdatedOrNot("Team Member Removal","Team member couldn't be removed due to uncertain/network error");
                });
    }
    /**
     * Writes the same node with status "active", so a name update also sets the member back to
     * active there.
     */
    public void makeTheNameUpdateInNationalDatabase(String id, String name, String team){
        TeamsAndTheirActiveRoleIDsAndNames teamsAndTheirActiveRoleIDsAndNames =
                new TeamsAndTheirActiveRoleIDsAndNames(id,name, "active");
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference();
        reference.
                child("TeamsAndTheirActiveRoleIDs").
                child(team).
                child(id).
                setValue(teamsAndTheirActiveRoleIDsAndNames).
                addOnSuccessListener(aVoid -> {
                    // Both writes succeeded, so the chain ends here with the success dialog.
                    TeamStructureForAllManagersFragment.progressBar.setVisibility(View.GONE);
                    showConfirmationDialogIfUpdatedOrNot("Team Member Update","Team member has been updated successfully");
                }).
                addOnFailureListener(e -> {
                    TeamStructureForAllManagersFragment.progressBar.setVisibility(View.GONE);
                    showConfirmationDialogIfUpdatedOrNot("Team Member Update","Team member couldn't be updated due to uncertain/network error");
                });
    }
    /**
     * Keeps the last snackbar in a field. Snackbar.make finds a suitable parent layout by walking
     * up from v.
     */
    public void showSnackBar(String message, View v){
        snackbar = Snackbar.make(v, message, Snackbar.LENGTH_LONG);
        snackbar.show();
    }
    @Override
    public int getItemCount() {
        // Counts the filtered list, so the count always matches the list that onBindViewHolder
        // indexes.
        Log.d("facemask","" + listOfAllFiltered.size());
        return listOfAllFiltered.size();
    }

    /**
     * A new Filter is built on each call. performFiltering builds the result on the worker thread,
     * and only publishResults writes it into listOfAllFiltered on the UI thread.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // The query is lowercased for every comparison below, which makes matching
                // case-insensitive.
                String query = constraint.toString();
                List<TeamData> result;
                // An empty query returns the full list object itself, not a copy, so every member
                // shows again.
                if(query.isEmpty())
                    result = listOfAll;
                else{
                    List<TeamData> filteredList = new ArrayList<>();
                    for(TeamData teamData: listOfAll) {
                        // A row matches if any of id, name or role type contains the query. For
                        // example, "sa" matches the name "Sam" and also any role type containing
                        // "SA".
                        if (teamData.getId().toLowerCase().contains(query.toLowerCase())||
                                teamData.getName().toLowerCase().contains(query.toLowerCase())||
                                teamData.getRoleType().toLowerCase().contains(query.toLowerCase())) {
                            filteredList.add(teamData);
                        }
                    }

                    Log.d("Pakistan","size: " + filteredList.size());

                    // Set only on this non-empty branch and read from the worker thread result. It
                    // records whether anything matched.
                    match = filteredList.size() > 0;
                    result = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Swaps in the new list and rebinds every row. Old positions are not kept.
                listOfAllFiltered = (ArrayList<TeamData>) filterResults.values;
                notifyDataSetChanged();

            }
        };
    }
}
