/*
 * Screen that adds one area name to the shared SFE Members/Areas list in Firebase Realtime
 * Database. A click checks that the field is not blank. The confirmation dialog then checks
 * connectivity, shows the progress bar and calls addCP. addCP stores the trimmed name under a
 * newly generated push key, hides the bar and reports success or failure in a dialog. No lookup
 * runs before the write, so entering the same name twice adds two entries under different keys.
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
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.FirebaseDatabase;
import com.labo.kaji.fragmentanimations.FlipAnimation;

public class AddCPForSFEFragment extends Fragment {

    View view;
    Context mContext;
    View snackBarView;
    Snackbar snackbar;
    EditText et_area;
    Button btn_add;
    ProgressBar progressBar;

    public AddCPForSFEFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_add_upcountry_c_p_for_s_f_e, container, false);
        snackBarView = requireActivity().findViewById(android.R.id.content);
        et_area = view.findViewById(R.id.et_area);
        btn_add = view.findViewById(R.id.btn_add);
        progressBar = view.findViewById(R.id.progressBar);

        // The toolbar is reached through a static field here, with no cast of the host context.
        MainDashboardActivity.toolbar.setTitle("Add CP");

        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed before the check, so a field holding only spaces counts as empty and no
                // dialog opens.
                if(et_area.getText().toString().trim().isEmpty()){
                    showSnackBar("Please Enter Area");
                }
                else{
                    showConfirmationDialogToAddThisArea();
                }
            }
        });

        return view;
    }

    public void showSnackBar(String message){
        snackbar = Snackbar.make(snackBarView, message, Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    /**
     * newArea arrives already trimmed from the confirmation dialog.
     */
    public void addCP(String newArea){
        // push() generates a unique, time-ordered key on the device without contacting the server,
        // so the key is available before the write starts.
        String pushKey = FirebaseDatabase.getInstance().getReference().child("SFE Members").child("Areas").push().getKey();
        FirebaseDatabase.getInstance().getReference().child("SFE Members").child("Areas").child(pushKey).setValue(newArea).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void unused) {
                // The bar is hidden before the detach guard, so it is cleared on both outcomes
                // even when no dialog can be shown.
                progressBar.setVisibility(View.GONE);
                if (mContext == null) return;
                showConfirmationDialogIfCPHasBeenAddedSuccessfully();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                progressBar.setVisibility(View.GONE);
                if (mContext == null) return;
                showConfirmationDialogIfCPAdditionGetsFailed();
            }
        });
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

    /**
     * The value written is the trimmed text read at the moment YES is pressed, the same text the
     * message shows.
     */
    public void showConfirmationDialogToAddThisArea(){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(false);
        builder.setTitle("CP Addition Confirmation");
        builder.setMessage("Are you sure you want to add Area: " + et_area.getText().toString().trim() + "?");
        builder.setPositiveButton("YES", (dialogInterface, i) -> {
            // Network state is checked only here, after confirmation. When offline, the dialog
            // closes and nothing is written.
            if(CheckNetworkConnection.isNetworkConnected(mContext)){
                // Shown only for the write; addCP hides it again in both listeners.
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(1);
                addCP(et_area.getText().toString().trim());
            }
            else{
                showSnackBar("No internet connection, please try again");
            }
        }).setNegativeButton("NO", (dialogInterface, i) -> {
            dialogInterface.dismiss();
        }).show();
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
