/*
 * Shows the signed-in user's manager ID and lets the user replace it. The ID comes from the
 * dashboard activity's static role fields, chosen by roleType. Tapping the note toggles an edit
 * mode, and the update button rejects an unchanged ID before asking for confirmation. A confirmed
 * change checks the network, then checks that the new ID exists under Roles/<manager role>, then
 * writes it to the user's own role record and mirrors it into the shared static field. mContext is
 * set in onAttach and cleared in onDetach, and the asynchronous Firebase callbacks check it before
 * showing any dialog or toast.
 */
package com.zensania.cpplanner.fragments;

import static com.zensania.cpplanner.activities.MainDashboardActivity.afmID;
import static com.zensania.cpplanner.activities.MainDashboardActivity.dfmID;
import static com.zensania.cpplanner.activities.MainDashboardActivity.roleID;
import static com.zensania.cpplanner.activities.MainDashboardActivity.roleType;
import static com.zensania.cpplanner.activities.MainDashboardActivity.zsmID;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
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
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.zensania.cpplanner.R;
import com.zensania.cpplanner.activities.MainDashboardActivity;
import com.zensania.cpplanner.classes.CheckNetworkConnection;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseException;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.labo.kaji.fragmentanimations.FlipAnimation;

public class MyManagerIDFragment extends Fragment {

    TextView tv_noteForChangingAuthority;
    EditText et_myReportingAuthority;
    Button btn_updateAuthority;
    ProgressBar progressBar;
    View view;
    /**
     * These three are set only by the switch in onCreateView; for any other roleType they stay
     * null, which checkIfManagerIDExists reports as the role having no manager ID.
     */
    String myManagerRoleType, myManagerID, keyValue;
    /**
     * Counts taps on the note: an odd count means edit mode is open, an even count means it is
     * closed.
     */
    int count;
    Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_my_reporting_authority, container, false);
        tv_noteForChangingAuthority = view.findViewById(R.id.tv_noteForChangingAuthority);
         btn_updateAuthority = view.findViewById(R.id.btn_changeAuthority);
         et_myReportingAuthority = view.findViewById(R.id.et_myReportingAuthority);
         progressBar = view.findViewById(R.id.progressBar);

        //setting the title in the toolbar
        ((MainDashboardActivity) requireActivity()).toolbar.setTitle("My Manager ID");

         // Each role maps to the role one level up. For example, "SPO" shows afmID, looks the new
         // ID up under Roles/AFM, and writes it to the "afmID" key of the user's own record.
         switch (roleType) {
             case "AFM":
                 et_myReportingAuthority.setText(dfmID);
                 myManagerID = dfmID;
                 myManagerRoleType = "DFM";
                 keyValue = "dfmID";
                 // The field starts disabled so the ID cannot be edited until the note is tapped.
                 et_myReportingAuthority.setEnabled(false);
                 break;
             case "DFM":
                 et_myReportingAuthority.setText(zsmID);
                 myManagerID = zsmID;
                 myManagerRoleType = "ZSM";
                 keyValue = "zsmID";
                 et_myReportingAuthority.setEnabled(false);
                 break;
             case "SPO":
                 et_myReportingAuthority.setText(afmID);
                 myManagerID = afmID;
                 myManagerRoleType = "AFM";
                 keyValue = "afmID";
                 et_myReportingAuthority.setEnabled(false);
                 break;
             default:
                 break;
         }

         tv_noteForChangingAuthority.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 count++;
                 // First tap sets count to 1 and opens editing; the second sets it to 2, puts back
                 // myManagerID (discarding any typing) and hides the button.
                 if (count % 2 != 0) {
                     et_myReportingAuthority.setEnabled(true);
                     btn_updateAuthority.setVisibility(View.VISIBLE);
                 }
                 else {
                     et_myReportingAuthority.setText(myManagerID);
                     et_myReportingAuthority.setEnabled(false);
                     btn_updateAuthority.setVisibility(View.GONE);
                 }
             }
         });

         btn_updateAuthority.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // Compares the raw text, while the value sent on confirmation is trimmed, so
                 // padding spaces alone get past this check.
                 if(et_myReportingAuthority.getText().toString().equals(myManagerID))
                 {
                     Toast.makeText(mContext, "It's the same ID, please change to update", Toast.LENGTH_LONG).show();
                 }
                 else{
                     showConfirmationDialogToChangeManagerID();
                 }
             }
         });

        return view;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Flips up over 800 ms when the fragment enters and down when it leaves.
        return enter ? FlipAnimation.create(FlipAnimation.UP, true, 800):FlipAnimation.create(FlipAnimation.DOWN, false, 800);
    }

    /**
     * Writes id to Roles/<roleType>/<roleID>/<keyValue>. The keyValue parameter shadows the field
     * of the same name.
     */
    public void changeManagerID(String id, String keyValue){

        FirebaseDatabase.getInstance().getReference().child("Roles").child(roleType).child(roleID).child(keyValue).setValue(id).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void unused) {
                progressBar.setVisibility(View.GONE);

                // Mirrors the new ID into the matching static field so later reads see it without
                // reloading. A key other than these three leaves the static fields untouched.
                if(keyValue.equals("afmID")) {
                    afmID = id;
                }
                else if(keyValue.equals("dfmID")) {
                    dfmID = id;
                }
                else if(keyValue.equals("zsmID")) {
                    zsmID = id;
                }

                // The write can finish after the fragment is detached; mContext is null then, so
                // no dialog is shown.
                if(mContext != null) {
                    showConfirmationDialogIfManagerIDHasBeenChangedSuccessfully();
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                progressBar.setVisibility(View.GONE);
                if(mContext != null) {
                    showConfirmationDialogIfManagerIDCouldNotChange();
                }
            }
        });
    }

    /**
     * Runs after the confirmation dialog has shown the progress bar, so every exit path here hides
     * it again.
     */
    public void checkIfManagerIDExists(String role, String id, String keyValue){

        if(role == null){
            progressBar.setVisibility(View.GONE);
            Toast.makeText(mContext, "Your role has no Manager ID to change", Toast.LENGTH_LONG).show();
            return;
        }
        // The caller passes trimmed text, so input made only of spaces counts as empty.
        if(id.isEmpty()){
            progressBar.setVisibility(View.GONE);
            Toast.makeText(mContext, "Please enter a Manager ID", Toast.LENGTH_LONG).show();
            return;
        }

        DatabaseReference managerReference;
        // Firebase child() throws DatabaseException for keys containing characters it forbids in
        // paths (such as '.', '#', '$', '[' or ']'); such input is reported as a nonexistent ID.
        try {
            managerReference = FirebaseDatabase.getInstance().getReference().child("Roles").child(role).child(id);
        } catch (DatabaseException e) {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(mContext, "This ID doesn't exist in "+role+" IDs in our database", Toast.LENGTH_LONG).show();
            return;
        }
        // Reads the path once; the listener is not kept after it fires.
        managerReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                // Any data at Roles/<role>/<id> counts as the ID existing; only then does the
                // write happen.
                if(snapshot.exists()){
                    changeManagerID(id, keyValue);
                }
                else{
                    progressBar.setVisibility(View.GONE);
                    if(mContext != null) {
                        Toast.makeText(mContext, "This ID doesn't exist in "+role+" IDs in our database", Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                progressBar.setVisibility(View.GONE);
                if(mContext != null) {
                    showConfirmationDialogIfManagerIDCouldNotChange();
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for toasts and dialogs built from asynchronous callbacks.
        mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so late callbacks can tell the fragment is gone.
        mContext = null;
    }

    public void showConfirmationDialogToChangeManagerID() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        // Not cancelable, so the user must pick YES or NO.
        dialog.setCancelable(false);
        dialog.setTitle("Change of Manager ID");
        dialog.setMessage("Are you sure you want to change your " + "Manager's ID?");
        dialog.setPositiveButton("YES", (dialog12, which) -> {

            //online checking
            if(CheckNetworkConnection.isNetworkConnected(mContext))
            {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(1);
                // Uses the manager role and key chosen by the switch in onCreateView, plus the
                // trimmed text of the field.
                checkIfManagerIDExists(myManagerRoleType, et_myReportingAuthority.getText().toString().trim(), keyValue);
            }
            else{
                Toast.makeText(mContext, "No internet connection", Toast.LENGTH_SHORT).show();
            }
            dialog12.dismiss();

        }).setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    public void showConfirmationDialogIfManagerIDHasBeenChangedSuccessfully() {

        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        dialog.setCancelable(false);
        dialog.setTitle("Change of Manager ID Successful");
        dialog.setMessage("Your Manager ID has been changed successfully.");

        dialog.setPositiveButton("ALRIGHT", (dialog1, which) -> {
            // Acknowledging success leaves this screen for the dashboard fragment.
            replaceFragmentWithMainDashboardFragment();
            dialog1.dismiss();
        }).show();
    }

    public void showConfirmationDialogIfManagerIDCouldNotChange() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        dialog.setCancelable(false);
        dialog.setTitle("Change of Manager ID UnSuccessful");
        dialog.setMessage("Your Manager ID change went unsuccessful due to uncertain/network error.");

        // Only dismisses; edit mode and the typed ID stay, so the user can retry.
        dialog.setPositiveButton("ALRIGHT", (dialog1, which) -> dialog1.dismiss()).show();
    }

    public void replaceFragmentWithMainDashboardFragment(){

        //replacing the old fragment with the new one
        Fragment fragment = new MainDashboardFragment();
        // Takes the activity from the inflated view's context, so this needs onCreateView to have
        // run. The transaction goes on the back stack, so Back returns to this fragment.
        FragmentTransaction fragmentTransaction = ((FragmentActivity) view.getContext()).getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragmentPlace, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }
}
