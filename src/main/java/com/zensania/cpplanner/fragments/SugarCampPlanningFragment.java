/*
 * Collects a plan for one sugar camp (planning month, date, doctor, speciality, area, address,
 * time, manager, expected patients and strips, and up to five products with expected business and
 * availability), validates it, asks for confirmation and POSTs it as form parameters through a
 * Volley request. Touch listeners on several fields open dialogs that write the picked value back
 * into the field, sometimes through shared fields such as month, speciality and the start and end
 * time parts. The month dialog also reveals the date field, and the date picker's range is built
 * from the month it stored. When a history adapter is set, a saved model is read back from
 * SharedPreferences to prefill the form, and in one case the form is locked and the submit button
 * hidden.
 */
package com.zensania.cpplanner.fragments;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog.Builder;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zensania.cpplanner.BuildConfig;
import com.zensania.cpplanner.R;
import com.zensania.cpplanner.activities.MainDashboardActivity;
import com.zensania.cpplanner.adapters.SugarCampPlanningHistoryAdapter;
import com.zensania.cpplanner.adapters.TeamStructureForAllManagersAdapter;
import com.zensania.cpplanner.classes.CheckNetworkConnection;
import com.zensania.cpplanner.classes.SugarCampPlanningModel;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.labo.kaji.fragmentanimations.FlipAnimation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SugarCampPlanningFragment extends Fragment {

    /**
     * Created lazily by getRequestQueue on the first upload, then cancelled and stopped in
     * onDestroy.
     */
    RequestQueue requestQueue;
    /**
     * Shown while an upload is in flight; dismissed by the response handler, the error handler, or
     * onDestroy if the fragment goes first.
     */
    ProgressDialog progressDialog;
    View view;
    TextInputLayout textInputLayoutForDate;
    Button btn_submit;
    RadioGroup radioGroupForOldOrNew;
    /**
     * Written by dialog listeners and read when a dialog's Ok is pressed. They live on the
     * fragment, so a later opening of the same dialog starts from the previous pick. month holds
     * the month name alone, without the year that the planning month field shows.
     */
    String speciality, startTimeMode, endTimeMode, startTime, endTime, month;
    EditText et_planningMonth, et_date, et_doctorId, et_doctorName, et_speciality, et_area, et_address, et_time, et_managerName,
            et_expectedNoOfPatientsInACamp, et_expectedNoOfSugarStrips;

    EditText et_p1, et_p1ExpectedBiz, et_p1Availability;
    EditText et_p2, et_p2ExpectedBiz, et_p2Availability;
    EditText et_p3, et_p3ExpectedBiz, et_p3Availability;
    EditText et_p4, et_p4ExpectedBiz, et_p4Availability;
    EditText et_p5, et_p5ExpectedBiz, et_p5Availability;
    Animation animItem;
    /**
     * Starts true, so the first month pick never clears the date field; the month dialog sets it
     * false whenever a pick differs from the month stored before it.
     */
    Boolean sameAsPrevious = true;
    /**
     * Stays null until a radio button in the old-or-new group is checked; submit validation
     * rejects null, and getParams trims it.
     */
    String oldOrNewValue = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because setAllEditTextDisabledAndHideSubmitButton looks its containers
        // up again later.
        view = inflater.inflate(R.layout.fragment_sugar_camp_planning, container, false);

        textInputLayoutForDate = view.findViewById(R.id.text_input_date);
        // One Animation instance is shared by every submit click; each click attaches a fresh
        // listener to it.
        animItem = AnimationUtils.loadAnimation(requireActivity(), R.anim.anim_item);

        btn_submit = view.findViewById(R.id.btn_submitPlanForSugarCamp);

        et_planningMonth = view.findViewById(R.id.et_planningMonth);
        et_doctorId = view.findViewById(R.id.et_doctorId);
        et_doctorName = view.findViewById(R.id.et_doctorName);
        radioGroupForOldOrNew = view.findViewById(R.id.radioGroupForOldOrNew);

        et_speciality = view.findViewById(R.id.et_speciality);
        et_area = view.findViewById(R.id.et_areaOfSugarCamp);
        et_address = view.findViewById(R.id.et_addressOfSugarCamp);
        et_date = view.findViewById(R.id.et_dateOfSugarCamp);
        et_time = view.findViewById(R.id.et_timeOfSugarCamp);
        et_managerName = view.findViewById(R.id.et_managerName);
        et_expectedNoOfPatientsInACamp = view.findViewById(R.id.et_noOfPatientsInACamp);
        et_expectedNoOfSugarStrips = view.findViewById(R.id.et_noOfStrips);

        et_p1 = view.findViewById(R.id.et_p1);
        et_p1ExpectedBiz = view.findViewById(R.id.et_p1ExpectedBusiness);
        et_p1Availability = view.findViewById(R.id.et_p1Availability);

        et_p2 = view.findViewById(R.id.et_p2);
        et_p2ExpectedBiz = view.findViewById(R.id.et_p2ExpectedBusiness);
        et_p2Availability = view.findViewById(R.id.et_p2Availability);

        et_p3 = view.findViewById(R.id.et_p3);
        et_p3ExpectedBiz = view.findViewById(R.id.et_p3ExpectedBusiness);
        et_p3Availability = view.findViewById(R.id.et_p3Availability);

        et_p4 = view.findViewById(R.id.et_p4);
        et_p4ExpectedBiz = view.findViewById(R.id.et_p4ExpectedBusiness);
        et_p4Availability = view.findViewById(R.id.et_p4Availability);

        et_p5 = view.findViewById(R.id.et_p5);
        et_p5ExpectedBiz = view.findViewById(R.id.et_p5ExpectedBusiness);
        et_p5Availability = view.findViewById(R.id.et_p5Availability);

        // Blocks unwanted spaces in the doctor name. A single typed space is dropped (returning ""
        // discards the input) when the field is empty, when it would go at position 0, or when a
        // space already sits just before or just after the cursor; returning null accepts the
        // input unchanged. Only a source that is exactly one space is tested, so pasted text
        // containing spaces passes through. Example: in "Ram" with the cursor at 3 a space is
        // accepted; a second space at 4 is dropped because charAt(3) is now a space.
        InputFilter filter = (source, start, end, dest, dstart, dend) -> {
            String sourceValue = source.toString();
            String destValue = dest.toString();
            if (sourceValue.equals(" ")) {

                if (destValue.length() == 0) {
                    return "";
                } else if (destValue.length() >= 1 && ((dstart > 0 && et_doctorName.getText().toString().charAt(dstart - 1) == ' ') || (et_doctorName.getText().toString().length() > dstart && et_doctorName.getText().toString().charAt(dstart) == ' ')
                        || dstart == 0)) {
                    return "";
                }
            }
            return null;
        };
        et_doctorName.setFilters(new InputFilter[]{filter});

        // Same space rule as the doctor name filter, applied to the area field; because the
        // empty-field case returns first, the different grouping of the dstart == 0 test gives the
        // same result. The two filters below repeat it for address and manager name.
        InputFilter filter1 = (source, start, end, dest, dstart, dend) -> {
            String sourceValue = source.toString();
            String destValue = dest.toString();
            if (sourceValue.equals(" ")) {

                if (destValue.length() == 0) {
                    return "";
                } else if (destValue.length() >= 1 && ((dstart > 0 && et_area.getText().toString().charAt(dstart - 1) == ' ') || (et_area.getText().toString().length() > dstart && et_area.getText().toString().charAt(dstart) == ' '))
                        || dstart == 0) {
                    return "";
                }
            }
            return null;
        };
        et_area.setFilters(new InputFilter[]{filter1});

        InputFilter filter2 = (source, start, end, dest, dstart, dend) -> {
            String sourceValue = source.toString();
            String destValue = dest.toString();
            if (sourceValue.equals(" ")) {

                if (destValue.length() == 0) {
                    return "";
                } else if (destValue.length() >= 1 && ((dstart > 0 && et_address.getText().toString().charAt(dstart - 1) == ' ') || (et_address.getText().toString().length() > dstart && et_address.getText().toString().charAt(dstart) == ' '))
                        || dstart == 0) {
                    return "";
                }
            }
            return null;
        };
        et_address.setFilters(new InputFilter[]{filter2});

        InputFilter filter3 = (source, start, end, dest, dstart, dend) -> {
            String sourceValue = source.toString();
            String destValue = dest.toString();
            if (sourceValue.equals(" ")) {

                if (destValue.length() == 0) {
                    return "";
                } else if (destValue.length() >= 1 && ((dstart > 0 && et_managerName.getText().toString().charAt(dstart - 1) == ' ') || (et_managerName.getText().toString().length() > dstart && et_managerName.getText().toString().charAt(dstart) == ' '))
                        || dstart == 0) {
                    return "";
                }
            }
            return null;
        };
        et_managerName.setFilters(new InputFilter[]{filter3});


        // These touch listeners open their dialog on ACTION_DOWN only, so one tap opens one
        // dialog, and they return false so the EditText still handles the touch itself.
        et_time.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                openTimePickerDialog();
            }
            return false;
        });
        // showDatePickerDialog parses the stored month and may throw ParseException; a touch
        // listener cannot throw checked exceptions, so it is rethrown unchecked.
        et_date.setOnTouchListener((v, event) -> {

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                try {
                    showDatePickerDialog();
                } catch (ParseException e) {
                    throw new RuntimeException(e);
                }
            }
            return false;
        });

        et_planningMonth.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                openDialogBoxToSelectMonth();
            }
            return false;
        });

        // Stores the checked button's label; that label is sent as oldOrNew, and the history
        // loader checks for the label "New" when it restores the choice.
        radioGroupForOldOrNew.setOnCheckedChangeListener((radioGroupp, i) -> {
            RadioButton radioButton = radioGroupp.findViewById(i);
            oldOrNewValue = radioButton.getText().toString();
        });

        et_speciality.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {

                openDialogBoxToSelectSpeciality();
            }
            return false;
        });

        // The toolbar is reached through a static field on the dashboard activity.
        MainDashboardActivity.toolbar.setTitle("Sugar Camp Planning");

        // Each product field passes its own key, which openDialogBoxToSelectProduct uses to decide
        // which of the five product fields receives the pick.
        et_p1.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {

                openDialogBoxToSelectProduct("p1");
            }
            return false;
        });
        et_p2.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {

                openDialogBoxToSelectProduct("p2");
            }
            return false;
        });
        et_p3.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {

                openDialogBoxToSelectProduct("p3");
            }
            return false;
        });
        et_p4.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {

                openDialogBoxToSelectProduct("p4");
            }
            return false;
        });
        et_p5.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {

                openDialogBoxToSelectProduct("p5");
            }
            return false;
        });


        // Validation does not run on the click itself: the button animation starts first, and the
        // checks run in onAnimationEnd, so feedback appears only once the animation finishes.
        btn_submit.setOnClickListener(v -> {

            Animation.AnimationListener aniListener = new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    // Checks run top to bottom and stop at the first failure, which shows a toast;
                    // only when all pass does the confirmation dialog open. Only product 1 and its
                    // expected business and availability are required, so products 2 to 5 may be
                    // sent empty. Lengths are counted after trimming: a doctor name of "Dr A" has
                    // length 4 and is rejected.
                    if (et_planningMonth.getText().toString().trim().isEmpty()) {
                        Toast.makeText(requireActivity(), "Please fill out the planning month field.", Toast.LENGTH_SHORT).show();
                    } else if (et_date.getText().toString().trim().isEmpty()) {
                        Toast.makeText(requireActivity(), "Please fill out the date field.", Toast.LENGTH_SHORT).show();
                    } else if (et_doctorId.getText().toString().trim().isEmpty()) {
                        Toast.makeText(requireActivity(), "Please fill out the doctor Id field.", Toast.LENGTH_SHORT).show();
                    } else if (et_doctorName.getText().toString().trim().isEmpty()) {
                        Toast.makeText(requireActivity(), "Please fill out the doctor name field.", Toast.LENGTH_SHORT).show();
                    } else if (et_doctorName.getText().toString().trim().length() < 5) {
                        Toast.makeText(requireActivity(), "Doctor name should at least be 5 characters long.", Toast.LENGTH_SHORT).show();
                    } else if (et_doctorName.getText().toString().trim().length() < 5) {
                        Toast.makeText(requireActivity(), "Doctor name should at least be 5 characters long.", Toast.LENGTH_SHORT).show();
                    } else if (oldOrNewValue == null) {
                        Toast.makeText(requireActivity(), "Please fill out old or new doctor field.", Toast.LENGTH_SHORT).show();
                    } else if (et_speciality.getText().toString().trim().isEmpty()) {
                        Toast.makeText(requireActivity(), "Please fill out the speciality field.", Toast.LENGTH_SHORT).show();
                    } else if (et_area.getText().toString().isEmpty()) {
                        Toast.makeText(requireActivity(), "Please fill out the area field.", Toast.LENGTH_SHORT).show();
                    } else if (et_area.getText().toString().trim().length() < 5) {
                        Toast.makeText(requireActivity(), "Area name should at least be 5 characters long.", Toast.LENGTH_SHORT).show();
                    } else if (et_time.getText().toString().trim().isEmpty()) {
                        Toast.makeText(requireActivity(), "Please fill out the time field.", Toast.LENGTH_SHORT).show();
                    } else if (et_managerName.getText().toString().trim().isEmpty()) {
                        Toast.makeText(requireActivity(), "Please fill out the manager name field.", Toast.LENGTH_SHORT).show();
                    } else if (et_managerName.getText().toString().trim().length() < 5) {
                        Toast.makeText(requireActivity(), "Manager name should at least be 5 characters long.", Toast.LENGTH_SHORT).show();
                    } else if (et_expectedNoOfPatientsInACamp.getText().toString().trim().isEmpty()) {
                        Toast.makeText(requireActivity(), "Please fill out the expected no. of patients in a camp field.", Toast.LENGTH_SHORT).show();
                    } else if (et_expectedNoOfSugarStrips.getText().toString().trim().isEmpty()) {
                        Toast.makeText(requireActivity(), "Please fill out the expected no. of sugar strips field.", Toast.LENGTH_SHORT).show();
                    } else if (et_p1.getText().toString().trim().isEmpty()) {
                        Toast.makeText(requireActivity(), "Please fill out product 1 field.", Toast.LENGTH_SHORT).show();
                    } else if (et_p1ExpectedBiz.getText().toString().trim().isEmpty()) {
                        Toast.makeText(requireActivity(), "Please fill out product 1 exp. biz field.", Toast.LENGTH_SHORT).show();
                    } else if (et_p1Availability.getText().toString().trim().isEmpty()) {
                        Toast.makeText(requireActivity(), "Please fill out product 1 availability field.", Toast.LENGTH_SHORT).show();
                    } else {
                        showConfirmationDialogToAddPlanningInformationToSpreadSheet();
                    }

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            };
            // The listener is attached right after startAnimation; the animation runs on later
            // frames, so its end callback reaches this listener.
            v.startAnimation(animItem);
            animItem.setAnimationListener(aniListener);

        });


        // Chooses how the form opens. If the team adapter's IdHistory is set, the saved plan is
        // shown read-only; otherwise, if the history adapter's reference is set, the plan is
        // prefilled but stays editable; with neither, the form starts empty. IdHistory is checked
        // first, so it wins when both are set.
        if (TeamStructureForAllManagersAdapter.IdHistory != null) {
            getDataFromPlanningHistoryAdapterAndSetInAllFields();
            setAllEditTextDisabledAndHideSubmitButton();

        } else if (SugarCampPlanningHistoryAdapter.planningHistoryAdapter != null) {
            getDataFromPlanningHistoryAdapterAndSetInAllFields();
        }

        return view;
    }

    /**
     * Reads the JSON string saved under "sugarCampData" in the "Preferences" store, turns it into
     * a SugarCampPlanningModel with Gson and copies every property into its field. The date field
     * is made visible here because, on a fresh form, only the month dialog does that.
     */
    public void getDataFromPlanningHistoryAdapterAndSetInAllFields() {

        SharedPreferences sh = requireActivity().getSharedPreferences("Preferences", Context.MODE_PRIVATE);
        String obj = sh.getString("sugarCampData", null);
        Gson gson = new Gson();
        SugarCampPlanningModel sugarCampPlanningModel = gson.fromJson(obj, SugarCampPlanningModel.class);
        et_planningMonth.setText(sugarCampPlanningModel.getMonth());
        // The date picker reads the month name alone, as the month dialog leaves it.
        month = sugarCampPlanningModel.getMonth().split(" ")[0];
        textInputLayoutForDate.setVisibility(View.VISIBLE);
        et_date.setVisibility(View.VISIBLE);
        et_date.setText(sugarCampPlanningModel.getDate());
        et_doctorId.setText(sugarCampPlanningModel.getDoctorId());
        et_doctorName.setText(sugarCampPlanningModel.getDoctorName());
        et_managerName.setText(sugarCampPlanningModel.getManagerName());
        et_speciality.setText(sugarCampPlanningModel.getSpeciality());
        et_area.setText(sugarCampPlanningModel.getArea());
        et_address.setText(sugarCampPlanningModel.getAddress());
        et_time.setText(sugarCampPlanningModel.getTime());
        et_expectedNoOfPatientsInACamp.setText(sugarCampPlanningModel.getExpectedNoOfPatientsInACamp());
        et_expectedNoOfSugarStrips.setText(sugarCampPlanningModel.getExpectedNoOfSugarStripsInACamp());
        et_p1.setText(sugarCampPlanningModel.getP1());
        et_p1ExpectedBiz.setText(sugarCampPlanningModel.getP1EB());
        et_p1Availability.setText(sugarCampPlanningModel.getP1A());
        et_p2.setText(sugarCampPlanningModel.getP2());
        et_p2ExpectedBiz.setText(sugarCampPlanningModel.getP2EB());
        et_p2Availability.setText(sugarCampPlanningModel.getP2A());
        et_p3.setText(sugarCampPlanningModel.getP3());
        et_p3ExpectedBiz.setText(sugarCampPlanningModel.getP3EB());
        et_p3Availability.setText(sugarCampPlanningModel.getP3A());
        et_p4.setText(sugarCampPlanningModel.getP4());
        et_p4ExpectedBiz.setText(sugarCampPlanningModel.getP4EB());
        et_p4Availability.setText(sugarCampPlanningModel.getP4A());
        et_p5.setText(sugarCampPlanningModel.getP5());
        et_p5ExpectedBiz.setText(sugarCampPlanningModel.getP5EB());
        et_p5Availability.setText(sugarCampPlanningModel.getP5A());
        // Any stored value other than "New" checks the Old button. check fires the group's
        // listener registered in onCreateView, so oldOrNewValue is filled too, and submit
        // validation passes without a new tap.
        if (sugarCampPlanningModel.getOldOrNew().equals("New")) {
            radioGroupForOldOrNew.check(R.id.rb_new);

        } else {
            radioGroupForOldOrNew.check(R.id.rb_old);

        }


    }

    /**
     * Disabling a container does not disable its children, so each direct child is disabled one by
     * one: TextInputLayouts inside the linear layout and EditTexts inside the expected business
     * layout. Views nested deeper than one level are not reached. The radio buttons are disabled
     * individually for the same reason, and hiding the submit button removes the only path to an
     * upload.
     */
    public void setAllEditTextDisabledAndHideSubmitButton() {

        LinearLayout linearLayout = view.findViewById(R.id.linearLayout);
        linearLayout.setEnabled(false);
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            View rowView = linearLayout.getChildAt(i);
            if (rowView instanceof TextInputLayout) {
                ((TextInputLayout) rowView).setEnabled(false);
            }
        }
        ConstraintLayout constraintLayout = view.findViewById(R.id.cl_expectedBusinessInPacks);
        constraintLayout.setEnabled(false);
        for (int i = 0; i < constraintLayout.getChildCount(); i++) {
            View rowView = constraintLayout.getChildAt(i);
            if (rowView instanceof EditText) {
                ((EditText) rowView).setEnabled(false);
            }
        }
        radioGroupForOldOrNew.setEnabled(false);
        RadioButton rb_old = view.findViewById(R.id.rb_old);
        RadioButton rb_new = view.findViewById(R.id.rb_new);
        rb_old.setEnabled(false);
        rb_new.setEnabled(false);
        btn_submit.setVisibility(View.GONE);

    }

    /**
     * Yes checks connectivity first; with no network a toast is shown and nothing is sent. No
     * negative button is set, so the dialog is left by dismissing it.
     */
    public void showConfirmationDialogToAddPlanningInformationToSpreadSheet() {
        Builder alertDialog = new Builder(requireActivity());
        alertDialog.setTitle("Addition of Planning Information to Database");
        alertDialog.setMessage("Are you sure you want to add this planning information to database?");
        alertDialog.setPositiveButton("Yes", (dialog, which) -> {
            if (CheckNetworkConnection.isNetworkConnected(requireActivity())) {
                uploadInformationToOnlineSpreadSheet();

            } else {
                Toast.makeText(requireActivity(), "No internet connection, please try again.", Toast.LENGTH_SHORT).show();
            }
        }).show();
    }

    /**
     * Sends one POST to the script endpoint built from BuildConfig.SHEETS_HOST. The response body
     * is not read: any success response dismisses the progress dialog and shows the success
     * dialog, while an error dismisses it, logs the error and shows its text in a long toast.
     */
    private void uploadInformationToOnlineSpreadSheet() {
        progressDialog = ProgressDialog.show(requireActivity(), "Adding Information...", "Please wait");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, BuildConfig.SHEETS_HOST + "/macros/s/YOUR_SCRIPT_ID/exec",
                response -> {
                    progressDialog.dismiss();
                    showDialogWhenInformationGetsUploadedSuccessfully();

                }, error -> {
            progressDialog.dismiss();
            Log.d("hamilton", error.toString());
            Toast.makeText(requireActivity(), error.toString(), Toast.LENGTH_LONG).show();
        }) {
            // Volley calls getParams when it builds the request body, so the values are read from
            // the fields at send time. Identity, name, role and team come from static fields on
            // the dashboard activity; everything else is the trimmed text of the form fields.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> parmas = new HashMap<>();
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                parmas.put("action", "addItem");
                parmas.put("id", MainDashboardActivity.roleID);
                parmas.put("name", MainDashboardActivity.roleName);
                parmas.put("role", MainDashboardActivity.roleType);
                parmas.put("managerName", et_managerName.getText().toString().trim());
                parmas.put("team", MainDashboardActivity.roleTeam);
                parmas.put("month", et_planningMonth.getText().toString().trim());
                parmas.put("date", et_date.getText().toString().trim());
                parmas.put("doctorId", et_doctorId.getText().toString().trim());
                parmas.put("doctorName", et_doctorName.getText().toString().trim());
                parmas.put("oldOrNew", oldOrNewValue.trim());
                parmas.put("speciality", et_speciality.getText().toString().trim());
                parmas.put("area", et_area.getText().toString().trim());
                parmas.put("address", et_address.getText().toString().trim());
                parmas.put("time", et_time.getText().toString().trim());
                parmas.put("expectedNoOfPatients", et_expectedNoOfPatientsInACamp.getText().toString().trim());
                parmas.put("expectedNoOfSugarStrips", et_expectedNoOfSugarStrips.getText().toString().trim());
                parmas.put("p1", et_p1.getText().toString().trim());
                parmas.put("p1EB", et_p1ExpectedBiz.getText().toString().trim());
                parmas.put("p1A", et_p1Availability.getText().toString().trim());
                parmas.put("p2", et_p2.getText().toString().trim());
                parmas.put("p2EB", et_p2ExpectedBiz.getText().toString().trim());
                parmas.put("p2A", et_p2Availability.getText().toString().trim());
                parmas.put("p3", et_p3.getText().toString().trim());
                parmas.put("p3EB", et_p3ExpectedBiz.getText().toString().trim());
                parmas.put("p3A", et_p3Availability.getText().toString().trim());
                parmas.put("p4", et_p4.getText().toString().trim());
                parmas.put("p4EB", et_p4ExpectedBiz.getText().toString().trim());
                parmas.put("p4A", et_p4Availability.getText().toString().trim());
                parmas.put("p5", et_p5.getText().toString().trim());
                parmas.put("p5EB", et_p5ExpectedBiz.getText().toString().trim());
                parmas.put("p5A", et_p5Availability.getText().toString().trim());

                return parmas;
            }
        };
        // A 50000 ms timeout with zero retries means a single attempt: a slow server yields a
        // timeout error rather than a second POST.
        int socketTimeOut = 50000;// 50 seconds
        RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeOut, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(retryPolicy);
        getRequestQueue().add(stringRequest);

    }

    /**
     * Uses the platform AlertDialog. setCancelable(false) means back or an outside tap will not
     * close it, so Ok is the way out.
     */
    public void showDialogWhenInformationGetsUploadedSuccessfully() {
        android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(requireActivity());
        alertDialog.setMessage("Planning information successfully added to database.");
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton("Ok", (dialog, which) -> dialog.dismiss()).show();

        alertDialog.setNegativeButton("No", (dialog, which) -> dialog.dismiss());
    }

    /**
     * Builds a time range from two number pickers of half-hour labels and two radio groups that
     * give each end its mode text. Ok writes "start mode to end mode" only when all four parts are
     * set, e.g. "9:30 " + start mode + " to 1:00 " + end mode; if any is still null the field
     * keeps its old text. The parts are fragment fields, so they keep earlier picks across
     * openings. Listeners are attached after show, which still works because they act on the same
     * inflated views.
     */
    public void openTimePickerDialog() {

        Builder dialog = new Builder(requireActivity());
        View view1 = getLayoutInflater().inflate(R.layout.time_picker_dialog, null);
        dialog.setView(view1);
        dialog.setCancelable(false);
        RadioGroup radioGroup_startTime = view1.findViewById(R.id.radioGroupForStartTime);

        dialog.setPositiveButton("Ok", (dialog1, which) -> {

            if (startTime != null && endTime != null && startTimeMode != null && endTimeMode != null) {
                et_time.setText(startTime + " " + startTimeMode + " to " + endTime + " " + endTimeMode);
            }
            dialog1.dismiss();
            et_time.clearFocus();
        }).show();
        radioGroup_startTime.setOnCheckedChangeListener((group, checkedId) -> {
            RadioButton radioButton = group.findViewById(checkedId);
            startTimeMode = radioButton.getText().toString();

        });
        NumberPicker startTimeNumberPicker = view1.findViewById(R.id.numberPicker_startTime);
        startTimeNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // 24 labels in half-hour steps from 12:00 to 11:30, so the valid picker indices are 0 to
        // 23.
        String startTimes[] = {"12:00", "12:30", "1:00", "1:30", "2:00", "2:30", "3:00", "3:30", "4:00", "4:30", "5:00", "5:30", "6:00", "6:30", "7:00",
                "7:30", "8:00", "8:30", "9:00", "9:30", "10:00", "10:30", "11:00", "11:30"};
        // min value is 0 and max is the last index of the array
        startTimeNumberPicker.setMinValue(0);
        startTimeNumberPicker.setMaxValue(startTimes.length - 1);
        // The formatter also stores the picker's current value into startTime. The picker formats
        // the shown value and its neighbours on every change, so it stores the current value, not
        // the one being formatted.
        startTimeNumberPicker.setFormatter(value -> {
            startTime = startTimes[startTimeNumberPicker.getValue()];
            return startTimes[value];

        });
        NumberPicker endTimeNumberPicker = view1.findViewById(R.id.numberPicker_endTime);
        endTimeNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        String endTimes[] = {"12:00", "12:30", "1:00", "1:30", "2:00", "2:30", "3:00", "3:30", "4:00", "4:30", "5:00", "5:30", "6:00", "6:30", "7:00",
                "7:30", "8:00", "8:30", "9:00", "9:30", "10:00", "10:30", "11:00", "11:30"};
        // min value is 0 and max is the last index of the array
        endTimeNumberPicker.setMinValue(0);
        endTimeNumberPicker.setMaxValue(endTimes.length - 1);
        endTimeNumberPicker.setFormatter(value -> {
            endTime = endTimes[endTimeNumberPicker.getValue()];
            return endTimes[value];

        });

        RadioGroup radioGroup_endTime = view1.findViewById(R.id.radioGroupForEndTime);
        radioGroup_endTime.setOnCheckedChangeListener((group, checkedId) -> {
            RadioButton radioButton = group.findViewById(checkedId);
            endTimeMode = radioButton.getText().toString();

        });


    }

    /**
     * The pick is written into the target field as soon as a radio button is checked, not when Ok
     * is pressed; Ok only closes the dialog and clears focus. The product key selects the field:
     * "p3" updates et_p3, and a key outside p1 to p5 changes nothing.
     */
    public void openDialogBoxToSelectProduct(String product) {

        Builder alertDialog = new Builder(requireActivity());
        View view = getLayoutInflater().inflate(R.layout.select_products, null);
        alertDialog.setView(view);
        alertDialog.setCancelable(false);

        RadioGroup radioGroup_product = view.findViewById(R.id.radioGroupForProducts);
        radioGroup_product.setOnCheckedChangeListener((group, checkedId) -> {
            RadioButton radioButton = group.findViewById(checkedId);
            switch (product) {
                case "p1":
                    et_p1.setText(radioButton.getText().toString());
                    break;
                case "p2":
                    et_p2.setText(radioButton.getText().toString());
                    break;
                case "p3":
                    et_p3.setText(radioButton.getText().toString());
                    break;
                case "p4":
                    et_p4.setText(radioButton.getText().toString());
                    break;
                case "p5":
                    et_p5.setText(radioButton.getText().toString());
                    break;
            }

        });

        alertDialog.setPositiveButton("Ok", (dialog, which) -> {
            dialog.dismiss();
            switch (product) {
                case "p1": {
                    et_p1.clearFocus();
                    break;
                }
                case "p2": {
                    et_p2.clearFocus();
                    break;
                }
                case "p3": {
                    et_p3.clearFocus();
                    break;
                }
                case "p4": {
                    et_p4.clearFocus();
                    break;
                }
                case "p5": {
                    et_p5.clearFocus();
                    break;
                }
            }

        }).show();

    }

    /**
     * The choice is kept in the speciality field of the fragment. An AlertDialog button closes the
     * dialog after its click handler runs, so with nothing picked the toast appears and the dialog
     * still closes. Because the field persists, reopening and pressing Ok without a new pick
     * writes the previous speciality again.
     */
    public void openDialogBoxToSelectSpeciality() {

        Builder alertDialog = new Builder(requireActivity());
        View view = getLayoutInflater().inflate(R.layout.speciality, null);
        alertDialog.setView(view);
        alertDialog.setCancelable(false);
        RadioGroup radioGroup_speciality = view.findViewById(R.id.radioGroupForSpeciality);
        radioGroup_speciality.setOnCheckedChangeListener((group, checkedId) -> {
            RadioButton radioButton = group.findViewById(checkedId);
            speciality = radioButton.getText().toString();

        });
        alertDialog.setPositiveButton("Ok", (dialog, which) -> {
            if (speciality == null) {
                Toast.makeText(requireActivity(), "Please select a speciality", Toast.LENGTH_SHORT).show();
            } else {
                et_speciality.setText(speciality);
                dialog.dismiss();
            }
            et_speciality.clearFocus();

        }).show();
    }

    /**
     * Each check compares the new month with the month stored before it. Ok writes the month plus
     * the current year into the planning month field, shows the date field, and clears the date
     * only when the month changed. Example: stored "March", pick "April", so sameAsPrevious
     * becomes false and the date is cleared; picking "March" again sets it true and the date is
     * kept.
     */
    public void openDialogBoxToSelectMonth() {

        Builder alertDialog = new Builder(requireActivity());
        View view = getLayoutInflater().inflate(R.layout.select_month, null);
        alertDialog.setView(view);
        alertDialog.setCancelable(false);
        RadioGroup radioGroup_month = view.findViewById(R.id.radioGroupForMonth);
        radioGroup_month.setOnCheckedChangeListener((group, checkedId) -> {
            RadioButton selectedMonth = group.findViewById(checkedId);
            if (month != null) {
                if (month.equals(selectedMonth.getText().toString())) {
                    sameAsPrevious = true;
                } else {
                    sameAsPrevious = false;
                }
            }

            month = selectedMonth.getText().toString();

        });

        alertDialog.setPositiveButton("Ok", (dialog, which) -> {
            if (month == null) {
                Toast.makeText(requireActivity(), "Please select a month", Toast.LENGTH_SHORT).show();
            } else {
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                et_planningMonth.setText(month + " " + year);
                textInputLayoutForDate.setVisibility(View.VISIBLE);
                et_date.setVisibility(View.VISIBLE);
                if (!sameAsPrevious) {
                    et_date.setText("");
                }
            }
            dialog.dismiss();
            et_planningMonth.clearFocus();

        }).show();
    }

    /**
     * The fragment flips up over 800 ms when it enters and flips down over 800 ms when it leaves.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (enter) {
            return FlipAnimation.create(FlipAnimation.UP, true, 800);
        } else {
            return FlipAnimation.create(FlipAnimation.DOWN, false, 800);
        }
    }

    /**
     * Parses a full English month name with the "MMMM" pattern and returns 1 to 12. Example:
     * "April" parses to Calendar.MONTH 3, so 4 is returned. A name that does not parse throws
     * ParseException to the caller.
     */
    public Integer getMonthNumber(String monthNamee) throws ParseException {
        Date month = new SimpleDateFormat("MMMM", Locale.ENGLISH).parse(monthNamee);
        Calendar cal = Calendar.getInstance();
        cal.setTime(month);
        //here +1 was added because months goes from 0 to 11
        return (cal.get(Calendar.MONTH) + 1);
    }

    /**
     * Formats the picked date as day-monthAbbreviation-year. DatePicker gives a 0-based month,
     * hence the +1 and the later -1. The parseInt round trips leave the values unchanged, and the
     * "MMM" formatter uses the device's default locale, so the abbreviation follows that locale.
     * Example: year Y, month index 3, day 5 gives "5-Apr-Y" in an English locale.
     */
    private final DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
        // called when a date is set in the dialog
        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            String month_name;
            String year = String.valueOf(selectedYear);
            selectedMonth = selectedMonth + 1;
            String month = String.valueOf(selectedMonth);
            String day = String.valueOf(selectedDay);
            day = String.valueOf(Integer.parseInt(day));
            selectedMonth = Integer.parseInt(month);

            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("MMM");
            // set the selected date here: the month alone would keep today's day of month, and
            // today the 31st would roll April into May
            calendar.set(selectedYear, selectedMonth - 1, selectedDay);
            //get the Month name in MMM format
            month_name = sdf.format(calendar.getTime());
            Log.d("floss", "month_name: " + month_name);
            et_date.setText(day + "-" + month_name + "-" + year);
            et_date.clearFocus();

        }
    };

    /**
     * Limits the picker to one month of the current year. The minimum is the selected month at
     * today's day of month (clamped to that month's length), the maximum is its last day, and the
     * dialog opens on that last day. Example: current month index 6 and month "April" give 4 - 1 -
     * 6 = -3, so the calendar moves back three months. A month before the current one still uses
     * the current year, so its allowed range is in the past.
     */
    public void showDatePickerDialog() throws ParseException {
        int noOfMonth = getMonthNumber(month);
        Calendar c = Calendar.getInstance();
        // move to the selected month, keeping today's day of month, or the month's last day when
        // the month is shorter
        c.add(Calendar.MONTH, noOfMonth - 1 - c.get(Calendar.MONTH));
        // get the last day of month
        int lastDay = c.getActualMaximum(Calendar.DATE);
        long startDateInMilliSeconds = c.getTimeInMillis();
        // set date to last date of month and get the time
        c.set(Calendar.DATE, lastDay);
        long endDateInMilliSeconds = c.getTimeInMillis();
        // create an object of DatePickerDialog

        DatePickerDialog dd = new DatePickerDialog(requireActivity(), datePickerListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
        // get date picker object from above date picker dialog
        DatePicker datePicker = dd.getDatePicker();
        // set the start date
        datePicker.setMinDate(startDateInMilliSeconds);
        // set the last date
        datePicker.setMaxDate(endDateInMilliSeconds);
        // show date picker dialog box
        dd.show();
    }

    /**
     * Created once per fragment from the activity context and reused by every upload.
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(requireActivity());
        }
        return requestQueue;
    }

    /**
     * Cancelling every pending request means Volley skips its callbacks, so the response and error
     * handlers do not run on a destroyed fragment; stopping the queue ends its dispatcher threads.
     * A still-open progress dialog is dismissed so it does not outlive the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            requestQueue.cancelAll(request -> true);
            requestQueue.stop();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
