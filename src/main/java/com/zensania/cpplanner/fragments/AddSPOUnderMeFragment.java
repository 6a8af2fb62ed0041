/*
 * Screen that links an SPO, given by ID and name, to the signed-in user's role entry in Firebase
 * Realtime Database. A click validates the fields and connectivity, then two single reads run one
 * after the other. checkIfThisSPOExistsInOurDatabaseOrNot first confirms that Roles/SPO/<id>
 * exists. Only then does checkIfThisSPOAlreadyExistsUnderMe look at
 * Roles/<roleType>/<roleID>/SPO/<id>. A missing global entry or an existing link each ends in an
 * error dialog; otherwise a confirmation dialog leads to addSPO, which stores the name at the link
 * path. Callbacks that build dialogs first check mContext, set in onAttach and cleared in
 * onDetach.
 */
package com.zensania.cpplanner.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.zensania.cpplanner.R;
import com.zensania.cpplanner.activities.MainDashboardActivity;
import com.zensania.cpplanner.classes.CheckNetworkConnection;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseException;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.labo.kaji.fragmentanimations.FlipAnimation;

public class AddSPOUnderMeFragment extends Fragment {

    View view;
    /**
     * Host context, non-null only between onAttach and onDetach; the database callbacks use it as
     * a "still attached" flag.
     */
    Context mContext;
    View snackBarView;
    Snackbar snackbar;
    EditText et_spoID, et_spoName;
    Button btn_addSPO;
    ProgressBar progressBar;

    public AddSPOUnderMeFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_add_s_p_o_under_me, container, false);
        // Snackbars anchor to the activity's content root rather than this fragment's view.
        snackBarView = requireActivity().findViewById(android.R.id.content);
        et_spoID = view.findViewById(R.id.et_spoID);
        et_spoName = view.findViewById(R.id.et_spoName);
        progressBar = view.findViewById(R.id.progressBar);
        MainDashboardActivity.toolbar.setTitle("Add an SPO");
        btn_addSPO = view.findViewById(R.id.btn_addSPOUnderMe);
        btn_addSPO.setOnClickListener(newBtnView -> {
            // Both fields must be non-empty; the ID check uses the trimmed text.
            if(!et_spoID.getText().toString().trim().isEmpty() && !et_spoName.getText().toString().isEmpty()){
                if(CheckNetworkConnection.isNetworkConnected(mContext)){
                    // The bar is hidden again as soon as the first read answers, so it does not
                    // cover the second read.
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(1);
                    checkIfThisSPOExistsInOurDatabaseOrNot();
                }
                else{
                    showSnackBar("No internet connection, please try again");
                }
            }
            else{
                showSnackBar("Add missing field's information");
            }
        });
        return view;
    }

    /**
     * Called only after the first read found this ID. By then child() has already accepted the
     * same trimmed ID, so the lookup has no DatabaseException guard.
     */
    public void checkIfThisSPOAlreadyExistsUnderMe(){
        FirebaseDatabase.getInstance().getReference().child("Roles").child(MainDashboardActivity.roleType).child(MainDashboardActivity.roleID).child("SPO").child(et_spoID.getText().toString().trim()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if(mContext == null){
                    return;
                }
                // An existing value here means the SPO is already linked to this role, whatever
                // name is stored.
                if(snapshot.exists()){
                    progressBar.setVisibility(View.GONE);
                    showDialogBoxIfThisSPOIDAlreadyExists();
                }
                else{
                    progressBar.setVisibility(View.GONE);
                    showConfirmationDialogToAddThisSPO();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                progressBar.setVisibility(View.GONE);
                showSnackBar("Some network/database issue occurred. Please try again");
            }
        });
    }

    /**
     * First step of the chain: checks that the entered ID exists among all SPO entries before any
     * per-role lookup runs.
     */
    public void checkIfThisSPOExistsInOurDatabaseOrNot(){
        DatabaseReference spoReference;
        try {
            // child() throws DatabaseException for keys containing '.', '#', '$', '[' or ']'. For
            // example, "spo.7" ends here with a snackbar and no read.
            spoReference = FirebaseDatabase.getInstance().getReference().child("Roles").child("SPO").child(et_spoID.getText().toString().trim());
        } catch (DatabaseException e) {
            progressBar.setVisibility(View.GONE);
            showSnackBar("Invalid SPO ID, please try again");
            return;
        }
        spoReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // The reply can arrive after detach; the second read and any dialog need a live
                // context.
                if(mContext == null){
                    return;
                }
                if(snapshot.exists()){
                    // To check, if this SPO_ID also exists under me?
                    progressBar.setVisibility(View.GONE);
                    checkIfThisSPOAlreadyExistsUnderMe();
                }
                else{
                    // An unknown ID stops the flow here, and the per-role path is never read.
                    progressBar.setVisibility(View.GONE);
                    showDialogBoxIfThisSPODoesNotExistOurDatabase();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                progressBar.setVisibility(View.GONE);
                showSnackBar("Some network/database issue occurred. Please try again");
            }
        });
    }

    public void showDialogBoxIfThisSPOIDAlreadyExists(){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(false);
        builder.setTitle("SPO ID Existence Found");
        // The ID in the message is read from the field when the dialog is built.
        builder.setMessage("SPO with this ID " + et_spoID.getText().toString().trim() + " " + "already exists in your record. Try different SPO ID.");
        builder.setPositiveButton("ALRIGHT", (dialogInterface, i) -> {
            dialogInterface.dismiss();
        }).show();
    }

    public void showDialogBoxIfThisSPODoesNotExistOurDatabase(){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(false);
        builder.setTitle("SPO ID Not Found");
        builder.setMessage("SPO with this ID: " + et_spoID.getText().toString().trim() + " doesn't exist in our database, you can't add this ID.");
        builder.setPositiveButton("ALRIGHT", (dialogInterface, i) -> {
            dialogInterface.dismiss();
        }).show();
    }

    /**
     * The message shows both trimmed values, the same ones addSPO will write.
     */
    public void showConfirmationDialogToAddThisSPO(){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(false);
        builder.setTitle("SPO Addition Confirmation");
        builder.setMessage("Are you sure you want to add SPO ID: " + et_spoID.getText().toString().trim() + " with Name: " + et_spoName.getText().toString().trim() + "?");
        builder.setPositiveButton("YES", (dialogInterface, i) -> {
            // Connectivity is checked again because the dialog may stay open for any length of
            // time.
            if(CheckNetworkConnection.isNetworkConnected(mContext)){
                addSPO();
            }
            else{
                showSnackBar("No internet connection, please try again");
            }
        }).setNegativeButton("NO", (dialogInterface, i) -> {
            dialogInterface.dismiss();
        }).show();
    }

    public void addSPO(){
        // Uses the ID as the key and the trimmed name as the value. setValue replaces any value
        // already at that key.
        FirebaseDatabase.getInstance().getReference().child("Roles").child(MainDashboardActivity.roleType).child(MainDashboardActivity.roleID).child("SPO").child(et_spoID.getText().toString().trim()).setValue(et_spoName.getText().toString().trim()).addOnSuccessListener(unused -> {
            // The write has already succeeded or failed at this point; the guard only skips the
            // dialog once the fragment is detached.
            if(mContext == null){
                return;
            }
            showConfirmationDialogIfSPOHasBeenAddedSuccessfully();
        }).addOnFailureListener(e -> {
            if(mContext == null){
                return;
            }
            showConfirmationDialogIfSPOAdditionGetsFailed();
        });
    }

    public void showConfirmationDialogIfSPOHasBeenAddedSuccessfully(){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(false);
        builder.setTitle("SPO Addition Success");
        builder.setMessage("SPO has been added successfully");
        builder.setPositiveButton("ALRIGHT", (dialogInterface, i) -> {
            dialogInterface.dismiss();
        }).show();
    }

    public void showConfirmationDialogIfSPOAdditionGetsFailed(){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(false);
        builder.setTitle("SPO Addition Failure");
        builder.setMessage("SPO couldn't be added due to some network/database error. Please try again");
        builder.setPositiveButton("ALRIGHT", (dialogInterface, i) -> {
            dialogInterface.dismiss();
        }).show();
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

    @Override
    public android.view.animation.Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Flips up when entering and down when leaving, 800 ms each way.
        return enter ? FlipAnimation.create(FlipAnimation.UP, true,
                800) : FlipAnimation.create(FlipAnimation.DOWN, false, 800);
    }

    public void showSnackBar(String message){
        // Each call replaces the stored snackbar reference with the newly shown one.
        snackbar = Snackbar.make(snackBarView, message, Snackbar.LENGTH_LONG);
        snackbar.show();
    }
}
