/*
 * Shows team members in a list, each row with an id, a name and an active or inactive switch.
 * Tapping a row's edit icon unlocks the name and switch; the update button then confirms and
 * writes the row's values to Firebase under TeamsAndTheirActiveRoleIDs. The sale icon searches the
 * Roles branches for the member's id and opens SaleOMeterFragment for the first role found. A
 * Filter narrows the rows by text found in id, name or status. The public static fields and the
 * fragment's static progress bar are shared with code outside this adapter, so they must be set up
 * before any update runs.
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
import android.widget.Switch;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.zensania.cpplanner.R;
import com.zensania.cpplanner.activities.MainDashboardActivity;
import com.zensania.cpplanner.classes.CheckNetworkConnection;
import com.zensania.cpplanner.classes.MSMTeamClass;
import com.zensania.cpplanner.classes.TeamsAndTheirActiveRoleIDsAndNames;
import com.zensania.cpplanner.fragments.SaleOMeterFragment;
import com.zensania.cpplanner.fragments.TeamStructureForMSMsFragment;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class TeamStructureForMSMsAdapter extends RecyclerView.Adapter<TeamStructureForMSMsAdapter.ViewHolder> implements Filterable {


    /**
     * Full source list; filtering reads it but never changes it.
     */
    List<MSMTeamClass> MSMTeamClassList;

    /**
     * Rows actually displayed; the filter swaps it for a new list, or back to the full list when
     * the query is empty.
     */
    public List<MSMTeamClass> MSMTeamClassFiltered;
    Context context;
    /**
     * One field shared by every row. Binding, toggling edit mode and flipping any switch all
     * overwrite it, so the update check reads the row's own switch instead.
     */
    String switchStatus;
    /**
     * Holds the most recently inflated row, not necessarily the row whose button was pressed.
     */
    public View view;

    /**
     * Set true only when a non-empty query finds at least one row; an empty query leaves its
     * previous value.
     */
    public static boolean match;

    /**
     * Written on each sale-icon click and compared in every lookup answer, so only the latest
     * click's chain can open the sale screen.
     */
    public static String saleIdToCheck;
    /**
     * Receives the Roles branch name where the id was found, just before the sale screen is
     * opened.
     */
    public static String saleRoleTypeToCheck;
    public static String saleRoleName;
    public static String roleID;


    Snackbar snackbar;



    /**
     * Both list fields start as the same object, so before any filtering the displayed rows are
     * exactly the source rows.
     */
    public TeamStructureForMSMsAdapter(List<MSMTeamClass> MSMTeamClassList, Context context) {
        this.MSMTeamClassList = MSMTeamClassList;
        this.MSMTeamClassFiltered = MSMTeamClassList;
        this.context = context;

    }



    @NonNull
    @Override
    public TeamStructureForMSMsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Kept as the anchor for snackbars shown from the confirmation dialog
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.msm_team_class_sample,parent,false);

        return new TeamStructureForMSMsAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TeamStructureForMSMsAdapter.ViewHolder holder, int position) {

        // Stops RecyclerView from reusing this holder for another position, so a row's edit tint,
        // button visibility and listeners never carry over to a different member.
        holder.setIsRecyclable(false);





         // The member is captured once here; every listener below works on this object, not on
         // whatever sits at the position later.
         final MSMTeamClass msmTeamMember = MSMTeamClassFiltered.get(holder.getAdapterPosition());


                holder.et_id.setText(msmTeamMember.getId());
                holder.et_id.setEnabled(false);
                holder.et_name.setText(msmTeamMember.getName());
                holder.et_name.setEnabled(false);

                holder.activeSwitch.setEnabled(true);
                if(msmTeamMember.getStatus().equals("active")) {
                    switchStatus = "active";
                    holder.activeSwitch.setText("Active");
                    holder.activeSwitch.setChecked(true);
                } else {
                    switchStatus = "inactive";
                    holder.activeSwitch.setText("Inactive");
                    holder.activeSwitch.setChecked(false);
                }
                // Left disabled so the status can only change after edit mode is turned on.
                holder.activeSwitch.setEnabled(false);





        holder.iv_editTeam.setOnClickListener(view -> {

            // The icon tint doubles as the edit-mode flag: non-null means editing, so this click
            // leaves edit mode and restores the stored name and status, discarding unsaved
            // changes.
            if(holder.iv_editTeam.getImageTintList()!=null) {

                if(msmTeamMember.getStatus().equals("active")) {
                    switchStatus = "active";
                    holder.activeSwitch.setText("Active");
                    holder.activeSwitch.setChecked(true);
                } else {
                    switchStatus = "inactive";
                    holder.activeSwitch.setText("Inactive");
                    holder.activeSwitch.setChecked(false);
                }

                holder.et_name.setText(msmTeamMember.getName());
                holder.et_name.setEnabled(false);

                holder.btn_updateTeam.setVisibility(View.GONE);

                holder.activeSwitch.setEnabled(false);

                holder.iv_editTeam.setImageTintList(null);
            } else {
                holder.et_name.setEnabled(true);

                holder.iv_editTeam.setImageTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.black)));
                holder.btn_updateTeam.setVisibility(View.VISIBLE);

                holder.activeSwitch.setEnabled(true);

                if(msmTeamMember.getStatus().equals("active")) {
                    switchStatus = "active";
                    holder.activeSwitch.setText("Active");
                    holder.activeSwitch.setChecked(true);
                } else {
                    switchStatus = "inactive";
                    holder.activeSwitch.setText("Inactive");
                    holder.activeSwitch.setChecked(false);
                }

            }
        });

        // Keeps the switch label in step with its checked state whenever the user flips it.
        holder.activeSwitch.setOnCheckedChangeListener((compoundButton, b) -> {
            if(b) {
                switchStatus = "active";
                holder.activeSwitch.setText("Active");
            } else {
                switchStatus = "inactive";
                holder.activeSwitch.setText("Inactive");
            }
        });

        holder.btn_updateTeam.setOnClickListener(view -> {
            String rowStatus = holder.activeSwitch.isChecked() ? "active" : "inactive";
            // Only proceeds if something changed, e.g. an "active" member whose name is untouched
            // and whose switch is still on gets the toast instead of a dialog.
            if(!holder.et_name.getText().toString().equals(msmTeamMember.getName()) || !rowStatus.equals(msmTeamMember.getStatus())) {
                Log.d("Players","ELSE");
                // Picks the database team key: a team name containing none of Focus, Main or
                // Special is used as is; one containing any of them, such as "Main Team", is
                // written under "CNS".
                if(!MainDashboardActivity.roleTeam.contains("Focus") && !MainDashboardActivity.roleTeam.contains("Main") && !MainDashboardActivity.roleTeam.contains("Special")) {
                    showConfirmationDialogToUpdateInformation(msmTeamMember.getId(), holder.et_name.getText().toString(), rowStatus, MainDashboardActivity.roleTeam);
                } else {
                    showConfirmationDialogToUpdateInformation(msmTeamMember.getId(), holder.et_name.getText().toString(), rowStatus, "CNS");

                }
            } else {
                Toast.makeText(context, "Please change information to update", Toast.LENGTH_SHORT).show();

            }
        });


        holder.iv_saleCheck.setOnClickListener(new View.OnClickListener() {
            // saleIdToCheck is instance-wide: a second click before the lookup chain finishes
            // points it at the newer row, and the older chain stops at its next answer.
            @Override
            public void onClick(View view) {

                if(CheckNetworkConnection.isNetworkConnected(context)) {

                    // Must be set before the first lookup starts, since each answer is dropped
                    // unless its id still matches this value.
                    saleIdToCheck = msmTeamMember.getId();
                    saleRoleName = msmTeamMember.getName();

                    // The roles are tried in order AFM, DFM, SPO, ZSM; each miss names the next.
                    checkRoleOfId(saleIdToCheck, view, "AFM");


                } else {
                    // Offline, no lookup is started.
                    showSnackBar("No internet connection.", view);
                }

            }
        });






    }



    /**
     * Looks the id up under Roles/<roleType> and opens the sale screen for the first role that
     * holds it. After ZSM misses, no branch matches, and nothing is shown. A cancelled read
     * stops the chain and shows a snackbar.
     */
    public void checkRoleOfId(String id, View view, String roleType) {

        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference reference = database.getReference();

        // A single read of that one node; the answer arrives later through the listener, so this
        // method returns before the role is known.
        reference.child("Roles").child(roleType).child(id).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                if (!id.equals(saleIdToCheck)) {
                    return;
                }

                if (snapshot.exists()) {

                    // Recorded before the new fragment is created, so the found role is already in
                    // the shared field.
                    saleRoleTypeToCheck = roleType;
                    replaceFragmentWithSaleOMeterFragment(view);

                } else if (roleType.equals("AFM")) {
                    checkRoleOfId(id, view, "DFM");

                } else if (roleType.equals("DFM")) {
                    checkRoleOfId(id, view, "SPO");

                } else if (roleType.equals("SPO")) {
                    checkRoleOfId(id, view, "ZSM");

                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                showSnackBar("Couldn't check the role, please try again", view);
            }
        });


    }








    /**
     * Assumes the row's context is a FragmentActivity whose layout has fragmentPlace; the cast
     * fails otherwise.
     */
    public void replaceFragmentWithSaleOMeterFragment(View view) {

        SaleOMeterFragment saleOMeterFragment = new SaleOMeterFragment();

        FragmentActivity activity = (FragmentActivity) view.getContext();
        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragmentPlace,saleOMeterFragment).commit();
        fragmentTransaction.addToBackStack(null);


    }


    /**
     * Shows a dialog that can't be dismissed by tapping outside; only Yes, when online, starts the
     * write.
     */
    public void showConfirmationDialogToUpdateInformation(String id, String name, String status, String roleTeam) {

        Log.d("Players", id);
        Log.d("Players", name);
        Log.d("Players", status);
        Log.d("Players", roleTeam);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setTitle("Team Structure Update");
        builder.setMessage("Are you sure you want to update " + name + " to " + status + "?");
        builder.setPositiveButton("Yes", (dialogInterface, i) -> {


            if(CheckNetworkConnection.isNetworkConnected(context)) {
                // Shown here and hidden only by the write's success or failure listener, so it
                // stays visible until Firebase answers.
                TeamStructureForMSMsFragment.progressBar.setVisibility(View.VISIBLE);
                TeamStructureForMSMsFragment.progressBar.setProgress(1);

                updateInformation(id, name, status, roleTeam);

                dialogInterface.dismiss();



            } else {
                // The snackbar is anchored on the last inflated row view.
                showSnackBar("No internet connection, please try again", view);

            }


        }).setNegativeButton("No", (dialogInterface, i) -> {
            dialogInterface.dismiss();
        }).show();

}


    /**
     * Single-button notice used to report the outcome of an update.
     */
    public void showConfirmationDialogIfUpdatedOrNot(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("ALRIGHT", (dialogInterface, i) -> {

            dialogInterface.dismiss();

        }).show();
    }


    /**
     * setValue replaces the whole node at TeamsAndTheirActiveRoleIDs/roleTeam/id with the object
     * built from id, name and status.
     */
    public void updateInformation(String id, String name, String status, String roleTeam) {


        TeamsAndTheirActiveRoleIDsAndNames teamsAndTheirActiveRoleIDsAndNames = new TeamsAndTheirActiveRoleIDsAndNames(id, name, status);

        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference reference = database.getReference();

        // The adapter's own MSMTeamClass is not changed here, so the row keeps comparing against
        // its old values until the list is reloaded.
        reference.child("TeamsAndTheirActiveRoleIDs").child(roleTeam).child(id).setValue(teamsAndTheirActiveRoleIDsAndNames).addOnSuccessListener(aVoid -> {

            // Both outcomes hide the progress bar before showing their dialog, so it never stays
            // up after an answer.
            TeamStructureForMSMsFragment.progressBar.setVisibility(View.GONE);

            showConfirmationDialogIfUpdatedOrNot("Structure Update Success", "Team structure updated successfully.");

        }).addOnFailureListener(e -> {

            TeamStructureForMSMsFragment.progressBar.setVisibility(View.GONE);

            showConfirmationDialogIfUpdatedOrNot("Structure Update Failure", "Team structure couldn't be changed due to uncertain/database error.");

        });



    }



    public void showSnackBar(String text,View view) {
        // The field keeps only the latest snackbar; each call replaces it.
        snackbar = Snackbar.make(view,text,Snackbar.LENGTH_LONG);
        snackbar.show();

    }


    @Override
    public int getItemCount() {
        Log.d("facemask","" + MSMTeamClassFiltered.size());


        return MSMTeamClassFiltered.size();
    }

    @Override
    public Filter getFilter() {
        // Android runs performFiltering off the main thread and publishResults on it, so only
        // publishResults touches the adapter's state.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();

                List<MSMTeamClass> resultList;
                if(charString.isEmpty()) {
                    resultList = MSMTeamClassList;
                }
                else {
                    List<MSMTeamClass> filteredList = new ArrayList<>();
                    for(MSMTeamClass row : MSMTeamClassList) {
                        // Case-insensitive substring match on any of three fields; for example,
                        // query "ACT" matches both "active" and "inactive" statuses.
                        if(row.getId().toLowerCase().contains(charString.toLowerCase()) || row.getName().toLowerCase().contains(charString.toLowerCase())
                                || row.getStatus().toLowerCase().contains(charString.toLowerCase())){
                            filteredList.add(row);
                        }
                    }

                    Log.d("Pakistan","size: " + filteredList.size());
                    match = filteredList.size() > 0;
                    resultList = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = resultList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Replaces the displayed rows and redraws every visible row, not just the changed
                // ones.
                MSMTeamClassFiltered = (ArrayList<MSMTeamClass>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Looks each row's views up once when the holder is created, so binding only fills them in.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        EditText et_id,et_name;
        Switch activeSwitch;
        ImageView iv_editTeam;
        Button btn_updateTeam;
        ImageView iv_saleCheck;
        ConstraintLayout constraintLayout;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            et_id = itemView.findViewById(R.id.et_roleID);
            et_name = itemView.findViewById(R.id.et_roleName);
            activeSwitch = itemView.findViewById(R.id.switchActive);
            iv_editTeam = itemView.findViewById(R.id.iv_editTeam);
            btn_updateTeam = itemView.findViewById(R.id.btn_updateTeam);
            iv_saleCheck = itemView.findViewById(R.id.iv_saleCheck);
            constraintLayout = itemView.findViewById(R.id.constraintLayout);





        }
    }
}
