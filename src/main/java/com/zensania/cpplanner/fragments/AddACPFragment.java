/*
 * Screen that stores an area name paired with a CP name under the current role's entry in Firebase
 * Realtime Database, at Roles/SPO/<roleID>/CPs/<area>. A click checks that both fields are filled
 * and that the device is online. checkIfThisAreaAlreadyExists then reads that path once. If the
 * path holds data, an error dialog is shown; otherwise a confirmation dialog leads to addCP, which
 * writes the CP name and reports the result in a dialog. mContext is set in onAttach and cleared
 * in onDetach, and the asynchronous callbacks return early when it is null, so no dialog is built
 * after the fragment has left its activity.
 */
package com.zensania.cpplanner.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.zensania.cpplanner.R;
import com.zensania.cpplanner.activities.MainDashboardActivity;
import com.zensania.cpplanner.classes.CheckNetworkConnection;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseException;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.labo.kaji.fragmentanimations.FlipAnimation;

public class AddACPFragment extends Fragment {

    View view;
    /**
     * Host context, non-null only between onAttach and onDetach; the database callbacks use it as
     * a "still attached" flag.
     */
    Context mContext;
    View snackBarView;
    Snackbar snackbar;
    int unicode = 0x1F60A;
    EditText et_newAreaName, et_newCPName;
    ProgressBar progressBar;
    MaterialButton btn_addNewAreaAndCP;

    public AddACPFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_add_a_c_p, container, false);
        // Snackbars anchor to the activity's content root rather than this fragment's view, so
        // they appear over the whole screen.
        snackBarView = requireActivity().findViewById(android.R.id.content);

        // onAttach runs before onCreateView, so mContext is already set here; the cast throws
        // ClassCastException if any other activity hosts this fragment.
        MainDashboardActivity mainDashboardActivity = (MainDashboardActivity)mContext;
        mainDashboardActivity.toolbar.setTitle("Add Upcountry CP");

        progressBar = view.findViewById(R.id.progressBar);
        et_newAreaName = view.findViewById(R.id.et_newAreaName);
        et_newCPName = view.findViewById(R.id.et_newCPName);
        btn_addNewAreaAndCP = view.findViewById(R.id.btn_addNewAreaAndCP);

        btn_addNewAreaAndCP.setOnClickListener(view ->{
            // Both fields must be non-empty before any network work starts. This check uses the
            // trimmed text.
            if(!et_newAreaName.getText().toString().trim().isEmpty() && !et_newCPName.getText().toString().trim().isEmpty()){
                if(CheckNetworkConnection.isNetworkConnected(mContext)){
                    // The bar is hidden again on every outcome of checkIfThisAreaAlreadyExists:
                    // the bad-key catch, both data branches, and onCancelled.
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(1);
                    checkIfThisAreaAlreadyExists();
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
     * The area name in the message is read from the field when the dialog is built. The dialog is
     * not cancellable, so only the button closes it.
     */
    public void showDialogBoxIfThisAreaNameAlreadyExists(){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(false);
        builder.setTitle("CP Can't Be Added");
        builder.setMessage("Area with this name " + et_newAreaName.getText().toString().trim() + " " + "already exists in your record. Try different area name.");
        builder.setPositiveButton("ALRIGHT", (dialogInterface, i) -> {
            dialogInterface.dismiss();
        }).show();
    }

    public void showConfirmationDialogToAddThisAreaAndCP(){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(false);
        builder.setTitle("CP Addition Confirmation");
        builder.setMessage("Are you sure you want to add Area: " + et_newAreaName.getText().toString().trim() + " with CP: " + et_newCPName.getText().toString().trim() + "?");
        builder.setPositiveButton("YES", (dialogInterface, i) -> {
            // Connectivity is checked again because the dialog can stay open for any length of
            // time after the first check.
            if(CheckNetworkConnection.isNetworkConnected(mContext)){
                addCP();
            }
            else{
                showSnackBar("No internet connection, please try again");
            }
        }).setNegativeButton("NO", (dialogInterface, i) -> {
            dialogInterface.dismiss();
        }).show();
    }

    @Override
    public android.view.animation.Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Flips up when entering and down when leaving, 800 ms each way.
        return enter ? FlipAnimation.create(FlipAnimation.UP, true,
                800) : FlipAnimation.create(FlipAnimation.DOWN, false, 800);
    }

    /**
     * The trimmed area name becomes a child key. If it is free, the flow continues to the
     * confirmation dialog; if it is taken, it stops at an error dialog.
     */
    public void checkIfThisAreaAlreadyExists(){
        DatabaseReference areaRef;
        try {
            // Realtime Database child() throws DatabaseException for keys containing '.', '#',
            // '$', '[' or ']'. For example, "north.zone" lands in the catch and no read is made.
            areaRef = FirebaseDatabase.getInstance().getReference().child("Roles").child("SPO").child(MainDashboardActivity.roleID).child("CPs").child(et_newAreaName.getText().toString().trim());
        } catch (DatabaseException e) {
            progressBar.setVisibility(View.GONE);
            showSnackBar("Area name contains characters that aren't allowed. Try different area name.");
            return;
        }
        areaRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // The reply can arrive after the fragment is detached; building an AlertDialog
                // with a null context would fail.
                if(mContext == null){
                    return;
                }
                // exists() is true when any value is stored at this area key, whatever CP name it
                // holds.
                if(snapshot.exists()){
                    progressBar.setVisibility(View.GONE);
                    showDialogBoxIfThisAreaNameAlreadyExists();
                }
                else{
                    progressBar.setVisibility(View.GONE);
                    showConfirmationDialogToAddThisAreaAndCP();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                progressBar.setVisibility(View.GONE);
                showSnackBar("Some network/database issue occurred. Please try again");
            }
        });
    }

    public void showSnackBar(String message){
        // Each call replaces the stored snackbar reference with the newly shown one.
        snackbar = Snackbar.make(snackBarView, message, Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    public void addCP(){
        // The key and value are read again from the fields at write time. setValue replaces any
        // value already stored at that area key.
        FirebaseDatabase.getInstance().getReference().child("Roles").child("SPO").child(MainDashboardActivity.roleID).child("CPs").child(et_newAreaName.getText().toString().trim()).setValue(et_newCPName.getText().toString().trim()).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void unused) {
                // Same detach guard as in the read callback. The write itself has still happened,
                // only the dialog is skipped.
                if(mContext == null){
                    return;
                }
                showConfirmationDialogIfCPHasBeenAddedSuccessfully();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                if(mContext == null){
                    return;
                }
                showConfirmationDialogIfCPAdditionGetsFailed();
            }
        });
    }

    public void showConfirmationDialogIfCPHasBeenAddedSuccessfully(){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(false);
        builder.setTitle("CP Addition Success");
        builder.setMessage("CP has been added successfully");
        builder.setPositiveButton("ALRIGHT", (dialogInterface, i) -> {
            dialogInterface.dismiss();
        }).show();
    }

    public void showConfirmationDialogIfCPAdditionGetsFailed(){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(false);
        builder.setTitle("CP Addition Failure");
        builder.setMessage("CP couldn't be added due to some network/database error. Please try again");
        builder.setPositiveButton("ALRIGHT", (dialogInterface, i) -> {
            dialogInterface.dismiss();
        }).show();
    }
}
