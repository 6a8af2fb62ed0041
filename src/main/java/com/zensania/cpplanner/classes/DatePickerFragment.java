/*
 * Dialog fragment that opens a date picker preset to the device's current date and reports the
 * chosen date to its parent fragment.
 */
package com.zensania.cpplanner.classes;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment {
    /*Custom Date Picker Fragment*/
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month= calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        // The parent fragment must implement OnDateSetListener or this cast throws. Calendar.MONTH
        // is zero-based, which is what the dialog expects.
        return new DatePickerDialog(getActivity(),(DatePickerDialog.OnDateSetListener) getParentFragment(),year,month,day);
    }
}
