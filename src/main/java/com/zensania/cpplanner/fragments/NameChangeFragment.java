/*
 * Lets a signed-in user rename themselves and copies the new name to every database node that
 * stores it. After the input passes validation, a confirmation dialog starts
 * changeNameFromMyOwnNode, which writes the user's own name field and then climbs the reporting
 * chain in order: AFM, DFM and ZSM nodes as they apply to the role. The last write is to
 * TeamsAndTheirActiveRoleIDs. Each step starts only from the previous write's success listener, so
 * the order is strict. Any failure hides the progress bar and shows a failure dialog, and writes
 * that already succeeded stay in place. Identity, chain IDs and team are read from static fields
 * of MainDashboardActivity.
 */
package com.zensania.cpplanner.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.zensania.cpplanner.R;
import com.zensania.cpplanner.activities.MainDashboardActivity;
import com.zensania.cpplanner.classes.CheckNetworkConnection;
import com.zensania.cpplanner.classes.TeamsAndTheirActiveRoleIDsAndNames;
import com.google.firebase.database.FirebaseDatabase;
import com.labo.kaji.fragmentanimations.FlipAnimation;

public class NameChangeFragment extends Fragment {

    Context mContext;
    View view;
    TextView tv_myCurrentName;
    EditText et_changeName;
    Button btn_updateName;
    ProgressBar progressBar;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_name_change, container, false);
        MainDashboardActivity.toolbar.setTitle("Change of Name");
        tv_myCurrentName = view.findViewById(R.id.tv_myCurrentName);
        progressBar = view.findViewById(R.id.progressBar);
        et_changeName = view.findViewById(R.id.et_changeName);
        btn_updateName = view.findViewById(R.id.btn_updateName);
        tv_myCurrentName.setText("Your current name: " + MainDashboardActivity.roleName);
        // A name is accepted only if its trimmed text has at least 6 characters, it does not
        // contain "vacant" in any letter case, and none of the first three characters of the
        // untrimmed text is whitespace.
        btn_updateName.setOnClickListener(view -> {
            boolean allConditionsPassed = true;
            if (et_changeName.getText().toString().trim().length() < 6) {
                Toast.makeText(mContext, "Name must at least be six characters long", Toast.LENGTH_LONG).show();
            } else if (et_changeName.getText().toString().toLowerCase().contains("vacant")) {
                Toast.makeText(mContext, "Name cannot contain vacant", Toast.LENGTH_LONG).show();
            } else {
                // The length check above uses the trimmed text, which is the same value that is
                // saved.
                for (int i = 0; i < 3; i++) {
                    // charAt uses the untrimmed text, so leading spaces are rejected even when the
                    // trimmed name is long enough: " Priya Das" fails at index 0. The index stays
                    // in range because the untrimmed text is at least as long as the trimmed text,
                    // which has at least 6 characters.
                    if (Character.isWhitespace(et_changeName.getText().toString().charAt(i))) {
                        Toast.makeText(mContext, "First 3 characters can't be a whitespace", Toast.LENGTH_LONG).show();
                        allConditionsPassed = false;
                        break;
                    }
                }
                if (allConditionsPassed) {
                    showConfirmationDialogBoxToChangeName();
                }
            }
        });
        Log.d("daraz", "my ID: " + MainDashboardActivity.roleID);
        Log.d("daraz", "my role type: " + MainDashboardActivity.roleType);
        Log.d("daraz", "my AFM ID: " + MainDashboardActivity.afmID);
        Log.d("daraz", "my DFM ID: " + MainDashboardActivity.dfmID);
        Log.d("daraz", "my ZSM ID: " + MainDashboardActivity.zsmID);
        // Logs the key used for the user's own name field; role type "AFM" gives "afmName".
        Log.d("daraz", "my type name: " + MainDashboardActivity.roleType.toLowerCase() + "Name");
        return view;
    }

    @Nullable
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (enter) {
            // Flips in upward when entering and out downward when leaving, each over 800 ms.
            // nextAnim is ignored.
            return FlipAnimation.create(FlipAnimation.UP, true, 800L);
        } else {
            return FlipAnimation.create(FlipAnimation.DOWN, false, 800L);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ((MainDashboardActivity) mContext).iv_filterMenu.setVisibility(View.GONE);
        mContext = null;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * The switch chooses where the chain starts. An SPO goes through AFM, DFM and ZSM; an AFM
     * starts at DFM; a DFM starts at ZSM; a ZSM skips straight to the team list. Any other role
     * type stops after its own write and leaves the progress bar showing.
     */
    public void changeNameFromMyOwnNode(String newName) {
        //in this method at first we change the name from own node, and then call the method to change name from the parent's node, which in turn continues up the chain
        FirebaseDatabase.getInstance().getReference().child("Roles")
                .child(MainDashboardActivity.roleType).child(MainDashboardActivity.roleID)
                .child(MainDashboardActivity.roleType.toLowerCase() + "Name").setValue(newName).addOnSuccessListener(unused -> {
                    switch (MainDashboardActivity.roleType) {
                        case "SPO":
                            changeNameFromMyAFMIDNode(newName, MainDashboardActivity.roleType);
                            break;
                        case "AFM":
                            changeNameFromMyDFMIDNode(newName, MainDashboardActivity.roleType);
                            break;
                        case "DFM":
                            changeNameFromMyZSMIDNode(newName, MainDashboardActivity.roleType);
                            break;
                        case "ZSM":
                            // Teams whose name contains "Focus", "Main" or "Special" are stored
                            // under the "CNS" zone key. Every other team is stored under its own
                            // team name, so team "North" writes to
                            // TeamsAndTheirActiveRoleIDs/North/<roleID>.
                            if (MainDashboardActivity.roleTeam.contains("Focus") || MainDashboardActivity.roleTeam.contains("Main") || MainDashboardActivity.roleTeam.contains("Special")) {
                                updateInformationInMSMList(MainDashboardActivity.roleID, newName, "active", "CNS");
                            } else {
                                updateInformationInMSMList(MainDashboardActivity.roleID, newName, "active", MainDashboardActivity.roleTeam);
                            }
                            break;
                    }
                }).addOnFailureListener(e -> {
                    progressBar.setVisibility(View.GONE);
                    showDialogBoxIfNameChangeWentUnSuccessful();
                });
    }

    /**
     * Writes the name at Roles/AFM/<afmID>/<roleType>/<roleID>, where the AFM keeps its
     * subordinates as ID-to-name pairs. Success moves on to the DFM node.
     */
    public void changeNameFromMyAFMIDNode(String newName, String roleType) {
        //in this method after changing name from current node, we change it from my AFM's node
        FirebaseDatabase.getInstance().getReference().child("Roles")
                .child("AFM").child(MainDashboardActivity.afmID).child(roleType).child(MainDashboardActivity.roleID)
                .setValue(newName).addOnSuccessListener(unused -> changeNameFromMyDFMIDNode(newName, MainDashboardActivity.roleType)).addOnFailureListener(e -> {
                    progressBar.setVisibility(View.GONE);
                    showDialogBoxIfNameChangeWentUnSuccessful();
                });
    }

    /**
     * Same pattern one level up, at Roles/DFM/<dfmID>/<roleType>/<roleID>. It is reached directly
     * for an AFM or after the AFM write for an SPO.
     */
    public void changeNameFromMyDFMIDNode(String newName, String roleType) {
        //in this method we change the name from my DFM's node
        FirebaseDatabase.getInstance().getReference().child("Roles")
                .child("DFM").child(MainDashboardActivity.dfmID).child(roleType).child(MainDashboardActivity.roleID)
                .setValue(newName).addOnSuccessListener(unused -> changeNameFromMyZSMIDNode(newName, MainDashboardActivity.roleType)).addOnFailureListener(e -> {
                    progressBar.setVisibility(View.GONE);
                    showDialogBoxIfNameChangeWentUnSuccessful();
                });
    }

    /**
     * Last node in the chain. It then writes the team list entry, using the same CNS zone rule as
     * the ZSM case in changeNameFromMyOwnNode.
     */
    public void changeNameFromMyZSMIDNode(String newName, String roleType) {
        //in this method we change the name from my ZSM's node
        FirebaseDatabase.getInstance().getReference().child("Roles")
                .child("ZSM").child(MainDashboardActivity.zsmID).child(roleType).child(MainDashboardActivity.roleID)
                .setValue(newName).addOnSuccessListener(unused -> {
                    if (MainDashboardActivity.roleTeam.contains("Focus") || MainDashboardActivity.roleTeam.contains("Main") || MainDashboardActivity.roleTeam.contains("Special")) {
                        updateInformationInMSMList(MainDashboardActivity.roleID, newName, "active", "CNS");
                    } else {
                        updateInformationInMSMList(MainDashboardActivity.roleID, newName, "active", MainDashboardActivity.roleTeam);
                    }
                }).addOnFailureListener(e -> {
                    progressBar.setVisibility(View.GONE);
                    showDialogBoxIfNameChangeWentUnSuccessful();
                });
    }

    public void updateInformationInMSMList(String msmID, String newName, String activeStatus, String zone) {
        // Replaces the whole entry at TeamsAndTheirActiveRoleIDs/<zone>/<msmID> and always marks
        // it "active".
        TeamsAndTheirActiveRoleIDsAndNames teamsAndTheirActiveRoleIDs = new TeamsAndTheirActiveRoleIDsAndNames(msmID, newName, activeStatus);
        FirebaseDatabase.getInstance().getReference().child("TeamsAndTheirActiveRoleIDs").child(zone)
                .child(msmID).setValue(teamsAndTheirActiveRoleIDs).addOnSuccessListener(unused -> {
                    progressBar.setVisibility(View.GONE);
                    // The static name and the dashboard label are updated even when the fragment
                    // has detached; only the dialog needs mContext.
                    MainDashboardActivity.roleName = newName;
                    MainDashboardActivity.tv_roleName.setText(newName);
                    if (mContext != null) {
                        showDialogBoxIfNameHasBeenChangedSuccessfully();
                    }
                }).addOnFailureListener(e -> {
                    progressBar.setVisibility(View.GONE);
                    showDialogBoxIfNameChangeWentUnSuccessful();
                });
    }

    public void showConfirmationDialogBoxToChangeName() {
        // The dialog cannot be dismissed by tapping outside it, so only YES or NO closes it. The
        // trimmed text is read again when YES is pressed, so that is the value saved.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setCancelable(false);
        alertDialog.setTitle("Change of Name Confirmation");
        alertDialog.setMessage("Are you sure you want to change your name to " + et_changeName.getText().toString().trim() + "?");
        alertDialog.setPositiveButton("YES", (dialogInterface, i) -> {
            // Connectivity is checked before any write, so an offline tap starts no part of the
            // chain.
            if (CheckNetworkConnection.isNetworkConnected(mContext)) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(1);
                changeNameFromMyOwnNode(et_changeName.getText().toString().trim());
            } else {
                Toast.makeText(mContext, "No internet connection, please try again", Toast.LENGTH_LONG).show();
            }
        }).setNegativeButton("NO", (dialogInterface, i) -> dialogInterface.dismiss()).show();
    }

    public void showDialogBoxIfNameHasBeenChangedSuccessfully() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setCancelable(false);
        alertDialog.setTitle("Change of Name Successful");
        // Reads the current input field for the name shown, and is only called while mContext is
        // set.
        alertDialog.setMessage("Your name has been changed to " + et_changeName.getText().toString().trim() + " successfully. Please log in again to experience the change.");
        alertDialog.setPositiveButton("ALRIGHT", (dialogInterface, i) -> dialogInterface.dismiss()).show();
    }

    public void showDialogBoxIfNameChangeWentUnSuccessful() {
        // A failure callback can arrive after onDetach; without a Context no dialog can be built.
        if (mContext == null) {
            return;
        }
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setCancelable(false);
        alertDialog.setTitle("Change of Name UnSuccessful");
        alertDialog.setMessage("Change of name went unsuccessful due to some network/database issue. Please try again.");
        alertDialog.setPositiveButton("ALRIGHT", (dialogInterface, i) -> dialogInterface.dismiss()).show();
    }
}
