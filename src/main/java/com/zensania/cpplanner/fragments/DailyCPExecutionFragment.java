/*
 * Runs the daily CP attendance screen. Once the device has a location that is not from a mock
 * provider and automatic date and time zone are on, it loads the session time windows and the
 * user's CP areas from Firebase. It opens the punching form only inside an open window and only
 * when no approved leave exists for that session. Roles of type SPO read their own areas; other
 * roles read the areas of each SPO under them, and the area and CP-name spinners are filled from
 * the shared cpPointsMap. A punch rechecks the window, the network and, when coordinates are
 * already stored for the area, a distance under 500 meters. It then writes one
 * AttendancePunchingDetails record to the role's own, national and team-wise nodes in that order,
 * each write starting only after the previous one succeeds.
 */
package com.zensania.cpplanner.fragments;

import android.content.Context;
import android.content.IntentFilter;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zensania.cpplanner.R;
import com.zensania.cpplanner.activities.MainDashboardActivity;
import com.zensania.cpplanner.classes.AttendancePunchingDetails;
import com.zensania.cpplanner.classes.CPCoordinates;
import com.zensania.cpplanner.classes.CPPlanHandler;
import com.zensania.cpplanner.classes.CheckNetworkConnection;
import com.zensania.cpplanner.classes.NetworkChangeListener;
import com.zensania.cpplanner.services.LocationService;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.labo.kaji.fragmentanimations.FlipAnimation;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

// WHAT THIS CLASS IS USED OF : FOR MARKING DAILY CP COORDINATES WITH PERSONAL IDs

public class DailyCPExecutionFragment extends Fragment {
    /**
     * Root view inflated in onCreateView; it is also passed to
     * replaceFragmentWithMainDashboardFragment(View), which reaches the activity through its
     * context.
     */
    View view;
    TextView tv_message, tv_mySPOs;
    ProgressBar progressBar;
    EditText et_cpDate, et_comment;
    MaterialButton btn_punchAttendance;
    CheckBox checkBox_AFM, checkBox_DFM, checkBox_ZSM, checkBox_MS, checkBox_PM;
    /**
     * Built in punchPersonalAttendanceAndRecordInFirebaseDatabase and then reused unchanged by the
     * national and team-wise writes, so those two must only run after it is set.
     */
    AttendancePunchingDetails attendancePunchingDetails;
    SearchableSpinner spinner_area;
    Spinner spinner_cpName, spinner_session, spinner_mySPOs;
    CPPlanHandler cpPlanHandler;
    /**
     * Maps area name to CP name. For non-SPO roles the areas of every SPO are merged here, so an
     * area key loaded for two SPOs keeps whichever value was stored last.
     */
    HashMap<String, String> cpPointsMap;
    /**
     * The four time strings come from the "Time-barred-cp" node in "hour:minute" form and stay
     * null until getTimeBarForCPFromDatabase has run; every eligibility check splits them on ":"
     * and parses both parts as integers.
     */
    String myLocation, startTimeMorning, endTimeMorning, startTimeEvening, endTimeEvening;
    Context mContext;
    CountDownTimer countDownTimer;
    CountDownTimer locationTimer;
    Snackbar snackbar;
    public View snackBarView;
    /**
     * counter counts SPOs whose "CPs" node is missing. When it reaches sizeOfOriginalListOfSPOs,
     * no SPO has any CPs and the empty-state message is shown.
     */
    int counter, sizeOfOriginalListOfSPOs = 0;
    ConstraintLayout cl_punchingLayout;
    /**
     * Entries of SPOs whose CPs were found, in the order their responses arrived; this list backs
     * spinner_mySPOs and supplies the default SPO.
     */
    ArrayList<String> listOfSPOsWhoHaveCPs = new ArrayList<>();
    /**
     * CPAlreadyExists is set by checkIfCPIsAlreadyMarkedByThisRole and decides whether the
     * confirmed punch first stores coordinates for the area or goes straight to the attendance
     * writes.
     */
    Boolean CPAlreadyExists = false, presentInRadius = false;
    /**
     * Any area name in this list is removed from the area choices before the spinners are built.
     */
    ArrayList<String> listOfAlreadyExecutedAreasForTheDate = new ArrayList<>();
    /**
     * Each entry has the form "key - value" from the role's SPO node; the part before " - " is
     * used as the SPO's ID in the per-SPO queries.
     */
    ArrayList<String> listOfMySPOs = new ArrayList<>();
    /**
     * Keyed by the same "ID - value" entry shown in spinner_mySPOs, so the selected spinner text
     * can be used directly as the lookup key for that SPO's area list.
     */
    HashMap<String, ArrayList<String>> spoAndAreasMap = new HashMap<>();
    /**
     * jointWith collects lowercase role tags from the checkboxes and is stored comma-joined;
     * areaList holds the area names shown to SPO users.
     */
    ArrayList<String> jointWith = new ArrayList<>(), areaList = new ArrayList<>();
    NetworkChangeListener networkChangeListener;
    /**
     * The leave flag and the request key that set it. Once true, the flag is not reset within the
     * same fragment instance.
     */
    Boolean userHasAlreadyAvailedLeaveRequest = false;
    String alreadyRequestedLeaveTypeByUserIs = "";

    /**
     * Flips the screen up on entry and down on exit, each over 800 ms.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (enter) {
            return FlipAnimation.create(FlipAnimation.UP, true, 800);
        }
        return FlipAnimation.create(FlipAnimation.DOWN, false, 800);
    }

    /**
     * Inflates the form, keeps it hidden, resets the collections and wires the listeners. Data
     * loading does not start here; it starts from onActivityCreated.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.daily_cp_execution, container, false);
        MainDashboardActivity.toolbar.setTitle("Daily CP Execution");
        cl_punchingLayout = view.findViewById(R.id.cl_punchingLayout);
        // The form stays hidden until the leave check decides the session is open; every failure
        // path leaves it hidden.
        cl_punchingLayout.setVisibility(View.GONE);
        tv_message = view.findViewById(R.id.tv_message);
        tv_mySPOs = view.findViewById(R.id.tv_mySPOs);
        // The map is recreated on every view creation, including after Retry. The list fields and
        // counter are reset with it.
        cpPointsMap = new HashMap<>();
        // These lists and the counter must start empty each time the view is rebuilt. Otherwise a
        // Retry would append a second copy of every SPO and area, and the counter could never
        // match the SPO count.
        listOfMySPOs.clear();
        listOfSPOsWhoHaveCPs.clear();
        areaList.clear();
        spoAndAreasMap.clear();
        counter = 0;
        progressBar = view.findViewById(R.id.progressBar);
        cpPlanHandler = new CPPlanHandler(mContext);
        // Snackbars are anchored to the activity's content view rather than to this fragment's
        // layout.
        snackBarView = requireActivity().findViewById(android.R.id.content);
        et_cpDate = view.findViewById(R.id.et_cpDate);
        et_comment = view.findViewById(R.id.et_comment);
        spinner_area = view.findViewById(R.id.spinner_area);
        spinner_cpName = view.findViewById(R.id.spinner_cpName);
        spinner_session = view.findViewById(R.id.spinner_session);
        spinner_mySPOs = view.findViewById(R.id.spinner_mySPOs);
        btn_punchAttendance = view.findViewById(R.id.btn_punchAttendance);
        checkBox_AFM = view.findViewById(R.id.checkbox_AFM);
        checkBox_DFM = view.findViewById(R.id.checkbox_DFM);
        checkBox_ZSM = view.findViewById(R.id.checkbox_ZSM);
        checkBox_MS = view.findViewById(R.id.checkbox_MS);
        checkBox_PM = view.findViewById(R.id.checkbox_PM);
        // This date string is the date key in every database path read or written here, so it must
        // match the format used in the leave lookup; disabling the field keeps the user from
        // editing it.
        et_cpDate.setText(getDateTime());
        et_cpDate.setEnabled(false);
        // The punch button runs its checks again at tap time, because the form may have been left
        // open past the end of the session window.
        btn_punchAttendance.setOnClickListener(view -> {
            // "Select a Session" is the first entry that both session spinner builders insert, so
            // selecting it means no real session was chosen.
            if (spinner_session.getSelectedItem().toString().equals("Select a Session")) {
                showSnackBar("Please select a session first.");
            } else {
                // Check for Internet connectivity first
                if (CheckNetworkConnection.isNetworkConnected(mContext)) {
                    // Check current time on whether it may fall between/within normal CP Marking hours (Morning session)
                    if (spinner_session.getSelectedItem().toString().equals("Morning")) {
                        if (checkMorningTimeEligibilityDuringPunching()) {
                            // In between permit CP Marking hours
                            checkIfCPIsAlreadyMarkedByThisRole();
                        } else {
                            showTimeBarDialog("Time-Bar Message", "You are ineligible to punch this Morning CP at this time.");
                        }
                    }
                    // Check current time on whether it may fall between/within normal CP-Marking hours (Evening session)
                    else if (spinner_session.getSelectedItem().toString().equals("Evening")) {
                        if (checkEveningTimeEligibilityDuringPunching()) {
                            // In between permit CP-Marking hours
                            checkIfCPIsAlreadyMarkedByThisRole();
                        } else {
                            showTimeBarDialog("Time-Bar Message", "You are ineligible to punch this Evening CP at this time.");
                        }
                    }
                } else {
                    showEventDialogsWhilePunchingAttendance("No Internet Connection", "Please fix your internet connection before punching attendance.");
                }
            }
        });
        // Each checkbox adds or removes one tag. For example, checking AFM and ZSM gives the list
        // [afm, zsm], which is stored as "afm,zsm". If all are left unchecked, "self" is added at
        // confirmation time.
        checkBox_AFM.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                jointWith.add("afm");
            } else {
                jointWith.remove("afm");
            }
        });

        checkBox_DFM.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                jointWith.add("dfm");
            } else {
                jointWith.remove("dfm");
            }
        });

        checkBox_MS.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                jointWith.add("ms");
            } else {
                jointWith.remove("ms");
            }
        });

        checkBox_PM.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                jointWith.add("pm");
            } else {
                jointWith.remove("pm");
            }
        });

        checkBox_ZSM.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                jointWith.add("zsm");
            } else {
                jointWith.remove("zsm");
            }
        });
        // Only builds the receiver; it is registered in onStart, which runs after this method, so
        // the field is set by then.
        setNetworkChangeListener();
        return view;
    }

    /**
     * Registered here and unregistered in onStop so each registration is matched by one removal;
     * it relies on mContext having been set in onAttach.
     */
    @Override
    public void onStart() {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        mContext.registerReceiver(networkChangeListener, filter);
        super.onStart();
    }

    @Override
    public void onStop() {
        mContext.unregisterReceiver(networkChangeListener);
        // The snackbar field holds only the most recent snackbar, so only that one is dismissed.
        if (snackbar != null) if (snackbar.isShown()) snackbar.dismiss();
        super.onStop();
    }

    /**
     * Keeps the host context for dialogs, adapters, geocoding and receiver registration; it is
     * cleared again in onDetach.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * Cancels both timers so their callbacks do not touch views or dialogs after the view is gone.
     */
    @Override
    public void onDestroyView() {
        if (locationTimer != null) locationTimer.cancel();
        if (countDownTimer != null) countDownTimer.cancel();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (snackbar != null) if (snackbar.isShown()) snackbar.dismiss();
        mContext = null;
    }

    /**
     * Starts the whole load chain: it waits for a location, then checks settings, time windows,
     * CPs and leave, with the progress bar visible until one of those steps hides it.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(1);
        setTimerTillLocationIsNull();
    }

    /**
     * Touches are blocked while the database writes run, so a second tap cannot start a duplicate
     * punch. Every failure path and the final success clear this flag.
     */
    public void setScreenUnTouchable() {
        requireActivity().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /**
     * Reverses setScreenUnTouchable; clearing the flag when it was never set leaves the window
     * unchanged.
     */
    public void setScreenTouchable() {
        requireActivity().getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /**
     * The dialog cannot be dismissed by tapping outside it, so the user must answer Yes or No. Yes
     * locks the screen and starts the database writes.
     */
    public void showConfirmationDialogForCPAttendancePunching() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(mContext);
        alertBuilder.setCancelable(false);
        alertBuilder.setTitle("CP Attendance Punching");
        alertBuilder.setMessage("Are you sure you want to punch attendance on this CP for " + spinner_session.getSelectedItem().toString() + " session? This event cannot be undone.");
        alertBuilder.setPositiveButton("Yes", (dialog, which) -> {
            if (CheckNetworkConnection.isNetworkConnected(mContext)) {
                // With no checkbox ticked, the record is stored as a solo visit with the tag
                // "self".
                if (jointWith.size() == 0) {
                    jointWith.add("self");
                }
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(1);
                setScreenUnTouchable();
                if (!CPAlreadyExists) {                         // Mark and live personal attendance as well
                    // Both coordinates are needed because each is parsed as a double further down
                    // the chain. If either is still null, a short wait for a fix starts instead.
                    if (LocationService.currentLocationLatitude != null && LocationService.currentLocationLongitude != null) {
                        markCPForTheFirstTime();
                    } else setTimerIfLiveAddressIsNullAsYet();
                } else {                                        // Only Attendance Live-punch for personal
                    if (LocationService.currentLocationLatitude != null && LocationService.currentLocationLongitude != null) {
                        punchPersonalAttendanceAndRecordInFirebaseDatabase();
                    } else setTimerIfLiveAddressIsNullAsYet();
                }
            } else {
                showEventDialogsWhilePunchingAttendance("No Internet Connection", "Please fix your internet connection before punching attendance.");
            }
        }).setNegativeButton("No", (dialog, which) -> dialog.dismiss()).show();
    }

    /**
     * The only button leaves this screen for the dashboard, so the user cannot continue while
     * automatic date or time zone is off.
     */
    public void showDialogIfAutoDateOrAutoTimeZoneIsOff() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(mContext);
        alertBuilder.setCancelable(false);
        alertBuilder.setTitle("Auto Date or Auto Time Zone is off in Settings");
        alertBuilder.setMessage("Please turn on your auto-date and auto-time zone from settings to retrieve proper date and time for CP Marking. Go to Advanced Settings -> Date And Time");
        alertBuilder.setPositiveButton("ALRIGHT", (dialog, which) -> replaceFragmentWithMainDashboardFragment(view)).show();
    }

    /**
     * Every OK, including the one on the success message, replaces this screen with the dashboard
     * fragment.
     */
    public void showEventDialogsWhilePunchingAttendance(String title, String message) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(mContext);
        alertBuilder.setCancelable(false);
        alertBuilder.setTitle(title);
        alertBuilder.setMessage(message);
        alertBuilder.setPositiveButton("OK", (dialog, which) -> {
            replaceFragmentWithMainDashboardFragment(view);
            dialog.dismiss();
        }).show();
    }

    /**
     * Reaches the fragment manager through the given view's context, so that context must be a
     * FragmentActivity.
     */
    public void replaceFragmentWithMainDashboardFragment(View view) {
        MainDashboardFragment fragment = new MainDashboardFragment();
        FragmentManager fragmentManager = ((FragmentActivity) view.getContext()).getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragmentPlace, fragment).commit();
        transaction.addToBackStack(null);
    }

    /**
     * Last write in the chain. Only its success unlocks the screen and shows the success message
     * naming the selected CP and session.
     */
    public void addToTeamWiseAttendancesSortedByDatesInFirebaseDatabase() {
        // ADD the above datas with same details in Attendances and send it in firebase
        DatabaseReference attendancesReference = FirebaseDatabase.getInstance().getReference().child("TeamWise Attendances").child(MainDashboardActivity.roleTeam).child(et_cpDate.getText().toString());
        // push() creates a new unique child key, so each punch adds a record under the date
        // instead of overwriting an earlier one.
        String attendanceKey = attendancesReference.push().getKey();
        FirebaseDatabase.getInstance().getReference().child("TeamWise Attendances").child(MainDashboardActivity.roleTeam).child(et_cpDate.getText().toString()).child(attendanceKey).setValue(attendancePunchingDetails)
                .addOnSuccessListener(aVoid -> {
                    setScreenTouchable();
                    showEventDialogsWhilePunchingAttendance("CP Attendance Punching", "CP Attendance on " + spinner_cpName.getSelectedItem().toString() + " for " + spinner_session.getSelectedItem().toString() + " session has been punched successfully.");
                    progressBar.setVisibility(View.GONE);
                })
                .addOnFailureListener(e -> {
                    setScreenTouchable();
                    showIndefiniteSnackBarWithMessage("An uncertain network error. Please try again");
                    progressBar.setVisibility(View.GONE);
                });
    }

    /**
     * Second write of the chain; on success it hands over to the team-wise write, and on failure
     * it unlocks the screen and offers Retry.
     */
    public void addToNationalAttendancesInFirebaseDatabase() {
        // ADD the above datas with same details in Attendances and send it in firebase
        DatabaseReference attendancesReference = FirebaseDatabase.getInstance().getReference().child("National Attendances").child(et_cpDate.getText().toString());
        String attendanceKey = attendancesReference.push().getKey();
        FirebaseDatabase.getInstance().getReference().child("National Attendances").child(et_cpDate.getText().toString()).child(attendanceKey).setValue(attendancePunchingDetails)
                .addOnSuccessListener(aVoid -> {
                    addToTeamWiseAttendancesSortedByDatesInFirebaseDatabase();
                })
                .addOnFailureListener(e -> {
                    setScreenTouchable();
                    showIndefiniteSnackBarWithMessage("An uncertain network error. Please try again");
                    progressBar.setVisibility(View.GONE);
                });
    }

    /**
     * Unlike getAddress, this method lets IOException reach the caller and reads the first result
     * without checking the list size.
     */
    public String getCurrentLocationAddress() throws IOException {
        Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());
        // currentLocation is the lat,longs
        // last 1 is the number of addresses needed to be fetched
        // it is a list
        List<Address> forLatLongs = geocoder.getFromLocation(Double.parseDouble(LocationService.currentLocationLatitude), Double.parseDouble(LocationService.currentLocationLongitude), 1);
        return forLatLongs.get(0).getAddressLine(0);
    }

    /**
     * Waits up to 5 seconds, checking once a second, for both live coordinates. As soon as both
     * are present, the timer is cancelled and the same branch as the confirm dialog continues. A
     * lost connection stops the wait and unlocks the screen.
     */
    public void setTimerIfLiveAddressIsNullAsYet() {
        countDownTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (CheckNetworkConnection.isNetworkConnected(mContext)) {
                    if (LocationService.currentLocationLatitude != null && LocationService.currentLocationLongitude != null) {
                        // Cancelling first stops any further tick or onFinish from starting the
                        // writes a second time.
                        countDownTimer.cancel();
                        if (!CPAlreadyExists) {
                            markCPForTheFirstTime();
                        } else punchPersonalAttendanceAndRecordInFirebaseDatabase();
                    }
                } else {
                    showEventDialogsWhilePunchingAttendance("No Internet Connection", "Please fix your internet connection before punching attendance.");
                    countDownTimer.cancel();
                    progressBar.setVisibility(View.GONE);
                    setScreenTouchable();
                }
            }

            @Override
            public void onFinish() {
                if (CheckNetworkConnection.isNetworkConnected(mContext)) {
                    // While both coordinates are still null, the wait gives up and the screen is
                    // unlocked.
                    if (LocationService.currentLocationLatitude == null && LocationService.currentLocationLongitude == null) {
                        progressBar.setVisibility(View.GONE);
                        setScreenTouchable();
                        showDialogIfSystemIsUnableToFetchYourLocation();
                    } else if (!CPAlreadyExists) {
                        markCPForTheFirstTime();
                    } else punchPersonalAttendanceAndRecordInFirebaseDatabase();
                } else {
                    showEventDialogsWhilePunchingAttendance("No Internet Connection", "Please fix your internet connection before punching attendance.");
                    countDownTimer.cancel();
                    progressBar.setVisibility(View.GONE);
                    setScreenTouchable();
                }
            }
        };
        countDownTimer.start();
    }

    /**
     * Returns the first address line for the point, or an empty string when the geocoder finds
     * nothing or throws IOException. This lets a punch go ahead without an address.
     */
    public String getAddress(double lat, double lng) {
        StringBuilder fullAdd = new StringBuilder();
        try {
            Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());
            List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
            if (addresses.size() > 0) {
                fullAdd.append(addresses.get(0).getAddressLine(0));
            }
        } catch (IOException ioException) {
            Log.e("tag", ioException.getMessage());
        }
        return fullAdd.toString();
    }

    /**
     * Pattern "dd-M-yyyy": a two-digit day, the month number without padding and a four-digit
     * year, separated by hyphens, in the default locale. The same string keys the attendance paths
     * and the leave lookup.
     */
    private String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-M-yyyy");
        return dateFormat.format(new Date());
    }

    /**
     * Returns Date.toString() of the current instant; this text is stored in the record as the
     * punch time.
     */
    public String getCurrentTime() {
        Date time = Calendar.getInstance().getTime();
        Log.d("time", time.toString());
        return time.toString();
    }

    /**
     * Reads the SPO's own "CPs" node once. Each child key is an area name and its value is the CP
     * name.
     */
    public void getAllCPsAndAreasFromFirebaseDatabaseIfUserIsSPO() {
        FirebaseDatabase.getInstance().getReference().child("Roles").child("SPO").child(MainDashboardActivity.roleID).child("CPs").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        cpPointsMap.put(snapshot.getKey(), Objects.requireNonNull(snapshot.getValue()).toString());
                    }
                    // If key is found in this map, then remove the CP
                    if (listOfAlreadyExecutedAreasForTheDate.size() > 0) {
                        for (int i = 0; i < listOfAlreadyExecutedAreasForTheDate.size(); i++) {
                            cpPointsMap.remove(listOfAlreadyExecutedAreasForTheDate.get(i));
                        }
                    }
                    // Appends rather than replaces; onCreateView clearing areaList keeps a rebuilt
                    // view from showing duplicates.
                    areaList.addAll(cpPointsMap.keySet());
                    // The time check runs here, before the spinners are filled. It either shows a
                    // time-bar dialog or starts the asynchronous leave check that later shows the
                    // form.
                    checkMorningTimeEligibility();
                    setAreaSpinner();
                    // After setAdapter the spinner has its first area selected, so the CP spinner
                    // is filled for that area before any user choice.
                    setCPNameSpinner(cpPointsMap.get(spinner_area.getSelectedItem().toString()));
                    progressBar.setVisibility(View.GONE);
                    spinner_area.setTitle("Select an Area");
                    // Keeps the single CP-name entry in step with whichever area is selected.
                    spinner_area.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            setCPNameSpinner(cpPointsMap.get(spinner_area.getSelectedItem().toString()));
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });

                } else {
                    // No "CPs" node for this SPO: the form stays hidden and a message explains
                    // why.
                    progressBar.setVisibility(View.GONE);
                    tv_message.setVisibility(View.VISIBLE);
                    tv_message.setText("You have not been allotted any CPs as yet");
                    cl_punchingLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                setScreenTouchable();
                showIndefiniteSnackBarWithMessage("An uncertain network error. Please try again");
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Reads the SPOs under this role, then starts one "CPs" query per SPO at the same time.
     * Responses can arrive in any order, so results are gathered into shared lists and the first
     * spinner setup waits on a fixed timer.
     */
    public void getAllCPsAndAreasFromFirebaseDatabaseIfUserIsNotAnSPO() {
        FirebaseDatabase.getInstance().getReference().child("Roles").child(MainDashboardActivity.roleType).child(MainDashboardActivity.roleID).child("SPO").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        // Stores "key - value" so the spinner can show both parts while the ID can
                        // be cut back out.
                        listOfMySPOs.add(snapshot.getKey() + " - " + Objects.requireNonNull(snapshot.getValue()).toString());
                        Log.d("mouse", "this");
                    }
                    Log.d("board", "" + listOfMySPOs.size());
                    // The SPO count is saved before any per-SPO query answers, so the empty-state
                    // check compares against the full count.
                    sizeOfOriginalListOfSPOs = listOfMySPOs.size();
                    for (int i = 0; i < listOfMySPOs.size(); i++) {
                        // finalI fixes the index for this query's callback, because the loop
                        // variable has moved on by the time the response arrives.
                        int finalI = i;
                        // The ID is the text before " - ", trimmed. For example, "17 - Abc" gives
                        // "17", which selects Roles/SPO/17/CPs.
                        FirebaseDatabase.getInstance().getReference().child("Roles").child("SPO").child(Objects.requireNonNull(listOfMySPOs.get(i)).substring(0, listOfMySPOs.get(i).indexOf(" - ")).trim()).child("CPs").addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot1) {
                                if (dataSnapshot1.exists()) {
                                    // Added only when the SPO has CPs, so spinner_mySPOs never
                                    // lists an SPO with nothing to punch.
                                    listOfSPOsWhoHaveCPs.add(listOfMySPOs.get(finalI));
                                    ArrayList<String> areas = new ArrayList<>();
                                    Log.d("pool", "CHAMPIONsss");
                                    for (DataSnapshot snapshot : dataSnapshot1.getChildren()) {
                                        Log.d("mouse", snapshot.getKey());
                                        Log.d("mouse", "here");
                                        areas.add(snapshot.getKey());
                                        // Every area of every SPO also goes into cpPointsMap,
                                        // which the area listener uses to find the CP name.
                                        cpPointsMap.put(snapshot.getKey(), Objects.requireNonNull(snapshot.getValue()).toString());
                                    }
                                    // If key is found in this list, then remove the CP
                                    if (listOfAlreadyExecutedAreasForTheDate.size() > 0) {
                                        for (int i = 0; i < listOfAlreadyExecutedAreasForTheDate.size(); i++) {
                                            areas.remove(listOfAlreadyExecutedAreasForTheDate.get(i));
                                        }
                                    }
                                    Log.d("board", "SEE: " + listOfMySPOs.size());
                                    Log.d("board", "SEE PUT: " + listOfMySPOs.get(finalI));
                                    Log.d("board", "finall i: " + finalI);
                                    // The entry just added is the last element, so this stores the
                                    // areas under the current SPO's own entry.
                                    spoAndAreasMap.put(listOfSPOsWhoHaveCPs.get(listOfSPOsWhoHaveCPs.size() - 1), areas);
                                    if (listOfAlreadyExecutedAreasForTheDate.size() > 0) {
                                        for (int i = 0; i < listOfAlreadyExecutedAreasForTheDate.size(); i++) {
                                            cpPointsMap.remove(listOfAlreadyExecutedAreasForTheDate.get(i));
                                        }
                                    }
                                    areaList.addAll(cpPointsMap.keySet());
                                    // The SPO spinner is rebuilt after each response, so it grows
                                    // as more SPOs answer.
                                    setMySPOsSpinner();
                                    spinner_area.setTitle("Select an Area");
                                    // Area selection looks up the CP name in the merged map,
                                    // whichever SPO the area came from.
                                    spinner_area.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                            setCPNameSpinner(cpPointsMap.get(spinner_area.getSelectedItem().toString()));
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> adapterView) {

                                        }
                                    });
                                } else {
                                    // Counts SPOs without CPs. Only when every SPO has answered
                                    // without CPs does the empty-state message appear. For
                                    // example, with 3 SPOs and none having CPs, the third such
                                    // response brings counter to 3 and shows the message.
                                    ++counter;
                                    Log.d("board", "counter: " + counter);
                                    Log.d("board", "list size: " + listOfMySPOs.size());
                                    if (counter == sizeOfOriginalListOfSPOs) {
                                        Log.d("board", "hereeee");
                                        progressBar.setVisibility(View.GONE);
                                        tv_message.setVisibility(View.VISIBLE);
                                        tv_message.setText("None of your SPOs has been allotted any CPs as yet");
                                        cl_punchingLayout.setVisibility(View.GONE);
                                    }
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {
                                setScreenTouchable();
                                showIndefiniteSnackBarWithMessage("An uncertain network error. Please try again");
                                progressBar.setVisibility(View.GONE);
                            }
                        });
                    }
                    // The SPO chooser is shown only on this path; SPO users never see it.
                    tv_mySPOs.setVisibility(View.VISIBLE);
                    spinner_mySPOs.setVisibility(View.VISIBLE);
                    // Fixed 4-second wait, started as soon as the queries are sent. If no SPO with
                    // CPs has answered by then, no area spinner, time check or SPO listener is set
                    // up from here.
                    countDownTimer = new CountDownTimer(4000, 1000) {
                        @Override
                        public void onTick(long l) {

                        }

                        @Override
                        public void onFinish() {
                            progressBar.setVisibility(View.GONE);
                            if (listOfSPOsWhoHaveCPs.size() > 0) {
                                checkMorningTimeEligibility();
                                // The first SPO in arrival order supplies the initial area list,
                                // matching the spinner's default selection.
                                setAreaSpinnerWhenRoleIsNotAnSPO(spoAndAreasMap.get(listOfSPOsWhoHaveCPs.get(0)));
                                // The SPO listener is attached only after the initial area list is
                                // set, so later selections replace the area list with that SPO's
                                // areas.
                                setSpinnerOnItemForSPO();
                            }
                        }
                    }.start();
                } else {
                    progressBar.setVisibility(View.GONE);
                    tv_message.setVisibility(View.VISIBLE);
                    tv_message.setText("You have not been allotted any SPOs as yet");
                    cl_punchingLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                setScreenTouchable();
                showIndefiniteSnackBarWithMessage("An uncertain network error. Please try again");
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Rebuilds the area spinner from spoAndAreasMap using the selected spinner text as the key.
     */
    public void setSpinnerOnItemForSPO() {
        spinner_mySPOs.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Log.d("pools", "CHAMPION");
                setAreaSpinnerWhenRoleIsNotAnSPO(spoAndAreasMap.get(spinner_mySPOs.getSelectedItem().toString()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                Log.d("pools", "nothing");
            }
        });
    }

    /**
     * Area adapter for SPO users, backed by the shared areaList.
     */
    public void setAreaSpinner() {
        ArrayAdapter<String> nameAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, areaList);
        nameAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_area.setAdapter(nameAdapter);
    }

    /**
     * Area adapter for non-SPO users, backed by one SPO's list from spoAndAreasMap.
     */
    public void setAreaSpinnerWhenRoleIsNotAnSPO(ArrayList<String> areas) {
        ArrayAdapter<String> nameAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, areas);
        nameAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_area.setAdapter(nameAdapter);
    }

    /**
     * Adapter over listOfSPOsWhoHaveCPs; calling it again replaces the adapter with one over the
     * current list.
     */
    public void setMySPOsSpinner() {
        ArrayAdapter<String> nameAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, listOfSPOsWhoHaveCPs);
        nameAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_mySPOs.setAdapter(nameAdapter);
    }

    /**
     * The CP spinner always holds exactly one entry, the CP mapped to the selected area; a missing
     * key puts null in that single slot.
     */
    public void setCPNameSpinner(String cpName) {
        ArrayList<String> cpNameList = new ArrayList<>();
        cpNameList.add(cpName);
        ArrayAdapter<String> nameAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, cpNameList);
        nameAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_cpName.setAdapter(nameAdapter);
    }

    /**
     * Short message with no action; it is kept in the snackbar field so onStop and onDetach can
     * dismiss it.
     */
    public void showSnackBar(String message) {
        snackbar = Snackbar.make(snackBarView, message, Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    /**
     * Stays until dismissed, and its Retry action rebuilds this fragment's view.
     */
    public void showIndefiniteSnackBarWithMessage(String message) {
        snackbar = Snackbar.make(snackBarView, message, Snackbar.LENGTH_INDEFINITE).setAction("Retry", view -> {
            refreshCurrentFragment();
        });
        snackbar.show();
    }

    /**
     * Detaching and reattaching the same fragment destroys and recreates its view, which runs
     * onCreateView again with fresh collections.
     */
    public void refreshCurrentFragment() {
        getParentFragmentManager().beginTransaction().detach(this).attach(this).commit();
    }

    // this method is fired if location of user is not available
    public void showDialogIfSystemIsUnableToFetchYourLocation() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(mContext);
        alertBuilder.setCancelable(false);
        alertBuilder.setTitle("Location UnRetrievable");
        alertBuilder.setMessage("Unfortunately, your location is unable to be retrieved this time. Try Again.");
        alertBuilder.setPositiveButton("ALRIGHT", (dialog, which) -> replaceFragmentWithMainDashboardFragment(view)).show();
    }

    /**
     * Polls once a second for up to 10 seconds for the service's current location. The first fix
     * found moves on to the mock check, and the settings check follows only when the fix is not
     * from a mock provider.
     */
    public void setTimerTillLocationIsNull() {
        // this timer is set so that it waits until location can be retrieved only till 10 secs
        locationTimer = new CountDownTimer(10000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (LocationService.currentLocation != null) {
                    if (LocationService.currentLocation.isFromMockProvider()) {
                        showDialogIfUserIsUsingVPNOrMockLocation();
                    } else {
                        checkIfAutoDateAndTimeZoneIsOn();
                    }
                    // Cancelling after the first fix stops further ticks and onFinish, so the next
                    // step starts only once.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Last check when time runs out. Without a fix, the progress bar is hidden and the
                // location dialog sends the user back.
                if (LocationService.currentLocation != null) {
                    if (LocationService.currentLocation.isFromMockProvider()) {
                        showDialogIfUserIsUsingVPNOrMockLocation();
                    } else {
                        checkIfAutoDateAndTimeZoneIsOn();
                    }
                } else {
                    progressBar.setVisibility(View.GONE);
                    showDialogIfSystemIsUnableToFetchYourLocation();
                }
                cancel();
            }
        }.start();
    }

    // check if Auto Date and Auto Timezone is off or not
    public void checkIfAutoDateAndTimeZoneIsOn() {
        try {
            // Settings.Global.getInt without a default throws SettingNotFoundException when the
            // key is absent; that exception is only printed below.
            if (Settings.Global.getInt(mContext.getContentResolver(), Settings.Global.AUTO_TIME) == 1 && Settings.Global.getInt(mContext.getContentResolver(), Settings.Global.AUTO_TIME_ZONE) == 1) {
                // search for current date and time first, then location
                if (CheckNetworkConnection.isNetworkConnected(mContext)) {
                    getTimeBarForCPFromDatabase();
                } else {
                    setScreenTouchable();
                    showIndefiniteSnackBarWithMessage("No internet connection. Please try again");
                    progressBar.setVisibility(View.GONE);
                }
            } else {
                showDialogIfAutoDateOrAutoTimeZoneIsOff();
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    // PUNCH LIVE ATTENDANCE FOR THE USER
    public void punchPersonalAttendanceAndRecordInFirebaseDatabase() {
        // Reverse-geocodes the live coordinates; an empty string is stored if no address is found.
        myLocation = getAddress(Double.parseDouble(LocationService.currentLocationLatitude), Double.parseDouble(LocationService.currentLocationLongitude));
        // The area and CP come from the current spinner selections, the date from the date field,
        // the time from getCurrentTime, and the month from getMonth.
        attendancePunchingDetails = new AttendancePunchingDetails(MainDashboardActivity.roleID, MainDashboardActivity.roleName, MainDashboardActivity.roleType, MainDashboardActivity.roleTeam, spinner_area.getSelectedItem().toString(), spinner_cpName.getSelectedItem().toString(), myLocation, et_cpDate.getText().toString(), getCurrentTime(), spinner_session.getSelectedItem().toString(), LocationService.currentLocationLatitude, LocationService.currentLocationLongitude, et_comment.getText().toString(), getMonth());
        // Joins the tags with commas; for example [afm, dfm] is stored as "afm,dfm".
        attendancePunchingDetails.setJointWith(String.join(",", jointWith));
        DatabaseReference myAttendancesReference = FirebaseDatabase.getInstance().getReference().child("Roles").child(MainDashboardActivity.roleType).child(MainDashboardActivity.roleID).child("All Attendances").child(et_cpDate.getText().toString());
        // The new push key is reused in the full path on the next line, so the record lands under
        // that unique child.
        String key = myAttendancesReference.push().getKey();
        FirebaseDatabase.getInstance().getReference().child("Roles").child(MainDashboardActivity.roleType).child(MainDashboardActivity.roleID).child("All Attendances").child(et_cpDate.getText().toString()).child(key).setValue(attendancePunchingDetails)
                .addOnSuccessListener(aVoid -> {
                    addToNationalAttendancesInFirebaseDatabase();
                })
                .addOnFailureListener(e -> {
                    setScreenTouchable();
                    showIndefiniteSnackBarWithMessage("An uncertain network error. Please try again");
                    progressBar.setVisibility(View.GONE);
                });
    }

    /**
     * Full month name in Locale.US, so the stored value does not change with the device language.
     */
    private String getMonth() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM", Locale.US);
        return monthFormat.format(calendar.getTime());
    }

    // CHECK IF THE CP COORDINATES ARE ALREADY PRESENT IN THE FIREBASE DATABASE OR NOT !
    public void checkIfCPIsAlreadyMarkedByThisRole() {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(1);
        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference().child("All Coordinates").child(MainDashboardActivity.roleID).child(spinner_area.getSelectedItem().toString());
        databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    // Marks that coordinates exist, so the confirmed punch skips
                    // markCPForTheFirstTime and only writes attendance.
                    CPAlreadyExists = true;
                    Log.d("table", "exists");
                    String storedFirebaseLatitude = "";
                    String storedFirebaseLongitude = "";
                    // Only the "latitude" and "longitude" children are read; all others are
                    // ignored.
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        if (Objects.equals(snapshot.getKey(), "latitude")) {
                            storedFirebaseLatitude = Objects.requireNonNull(snapshot.getValue()).toString();
                        }
                        if (Objects.equals(snapshot.getKey(), "longitude")) {
                            storedFirebaseLongitude = Objects.requireNonNull(snapshot.getValue()).toString();
                        }
                    }
                    // check if the person is in 500 meters radius of the stored coordinates for the area or not
                    checkIfThePersonIsInBetween500MeterRadiusOfTheRespectiveCoordinatesOfTheArea(Double.parseDouble(storedFirebaseLatitude), Double.parseDouble(storedFirebaseLongitude));
                } else {
                    // First punch on this area: there is nothing to compare against, so no
                    // distance check applies.
                    progressBar.setVisibility(View.GONE);
                    CPAlreadyExists = false;
                    setScreenTouchable();
                    showConfirmationDialogForCPAttendancePunching();
                    Log.d("table", "doesn't exist");
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                progressBar.setVisibility(View.GONE);
                setScreenTouchable();
                showIndefiniteSnackBarWithMessage("An uncertain network error. Please try again");
            }
        });
    }

    /**
     * Builds a Location from the stored point and measures the straight-line distance to the
     * service's current location. A result under 500 meters opens the confirmation dialog;
     * anything else shows the radius alert.
     */
    public void checkIfThePersonIsInBetween500MeterRadiusOfTheRespectiveCoordinatesOfTheArea(Double centralLatitudeOfThePoint, Double centralLongitudeOfThePoint) {

        Location centralTargetCPLocation = new Location("");
        centralTargetCPLocation.setLatitude(centralLatitudeOfThePoint);
        centralTargetCPLocation.setLongitude(centralLongitudeOfThePoint);

        Location userCurrentLocation = LocationService.currentLocation;

        // distanceTo returns meters, so it can be compared directly with 500.
        float distance = centralTargetCPLocation.distanceTo(userCurrentLocation); // in meters

        progressBar.setVisibility(View.GONE);
        // Strict comparison: 499.9 m passes and 500.0 m fails.
        if (distance < 500) {
            presentInRadius = true;
            showConfirmationDialogForCPAttendancePunching();
            Log.d("paper", "inside the radius");
        } else {
            presentInRadius = false;
            showDialogIfTheRoleIsOutsideRespectiveRadius();
            Log.d("paper", "outside the radius");
        }
    }

    /**
     * The only button just closes the dialog, so the user stays on the form and can move and tap
     * again.
     */
    public void showDialogIfTheRoleIsOutsideRespectiveRadius() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(mContext);
        alertBuilder.setCancelable(false);
        alertBuilder.setTitle("RADIUS BREACH ALERT");
        alertBuilder.setMessage("Sorry, our system has detected you might be present outside the respective radius of the area to punch this CP");
        alertBuilder.setPositiveButton("Alright", (dialog, which) -> {
        }).show();
    }

    /**
     * Reacts to connectivity broadcasts. A loss shows an indefinite snackbar and disables the
     * punch button; regaining the network shows a toast, dismisses the snackbar and re-enables the
     * button.
     */
    public void setNetworkChangeListener() {
        networkChangeListener = new NetworkChangeListener() {
            @Override
            protected void onNetworkChange() {
                if (!CheckNetworkConnection.isNetworkConnected(mContext)) {
                    snackbar = Snackbar.make(snackBarView, "No internet connection, recheck it.", Snackbar.LENGTH_INDEFINITE);
                    snackbar.show();
                    btn_punchAttendance.setEnabled(false);
                } else {
                    Toast.makeText(mContext, "Internet connected", Toast.LENGTH_SHORT).show();
                    if (snackbar != null) snackbar.dismiss();
                    btn_punchAttendance.setEnabled(true);
                }
            }
        };
    }

    /**
     * Stores the area's reference point under All Coordinates/roleID/area using setValue, which
     * replaces whatever is at that path. Only on success does the attendance chain start.
     */
    public void markCPForTheFirstTime() {
        CPCoordinates cpCoordinates = new CPCoordinates("" + LocationService.currentLocation, LocationService.currentLocationLongitude, LocationService.currentLocationLatitude);
        FirebaseDatabase.getInstance().getReference().child("All Coordinates").child(MainDashboardActivity.roleID).child(spinner_area.getSelectedItem().toString()).setValue(cpCoordinates)
                .addOnSuccessListener(aVoid -> {
                    punchPersonalAttendanceAndRecordInFirebaseDatabase();
                })
                .addOnFailureListener(e -> {
                    setScreenTouchable();
                    progressBar.setVisibility(View.GONE);
                    showIndefiniteSnackBarWithMessage("An uncertain network error. Please try again");
                });
    }

    /**
     * Decides at load time which session is open. Before the morning start it shows an early
     * message; within the morning window it runs the leave check for Morning; after the morning
     * end it moves to the evening check. For example, with a morning window of 09:00–12:00, a time
     * of 10:15 is not before 09:00 but is before 12:00, so Morning is chosen.
     */
    public void checkMorningTimeEligibility() {
        Calendar currentTime = Calendar.getInstance();
        // Setting hour and minute from the same instant leaves them unchanged; the effective step
        // here is zeroing the seconds so the comparison works at minute level.
        currentTime.set(Calendar.HOUR_OF_DAY, currentTime.getTime().getHours());
        currentTime.set(Calendar.MINUTE, currentTime.getTime().getMinutes());
        currentTime.set(Calendar.SECOND, 0);
        Log.d("kite", currentTime.toString());

        // Set start-time into Calendar
        String[] timeStart = startTimeMorning.split(":");
        Calendar startTime = Calendar.getInstance();
        startTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeStart[0]));
        startTime.set(Calendar.MINUTE, Integer.parseInt(timeStart[1]));
        startTime.set(Calendar.SECOND, 0);
        // Check if current time lies before start-time
        if (currentTime.before(startTime)) {
            Log.d("kite", currentTime.getTime() + " vs " + startTime.getTime());
            Log.d("kite", "Before Morning Time start");

            showTimeBarDialog("Time-Bar Message", "You are early in time to be eligible to punch Morning CP");
        } else {
            // Set end-time into Calendar
            String[] timeEnd = endTimeMorning.split(":");
            Calendar endTime = Calendar.getInstance();
            endTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeEnd[0]));
            endTime.set(Calendar.MINUTE, Integer.parseInt(timeEnd[1]));
            endTime.set(Calendar.SECOND, 0);
            if (currentTime.before(endTime)) {    // Check if current time lies before end-time
                Log.d("kite", currentTime.getTime() + " vs " + endTime.getTime());
                Log.d("kite", "Within Limit of Morning time");

                checkIfTheUserHasAlreadyMarkedAnyOtherLeaveRequestForThisSession("Morning");
            } else {
                // Past the morning end the evening rules decide. For example, at 13:30 with
                // morning 09:00–12:00 and evening 15:00–18:00, the evening check finds 13:30
                // before 15:00 and shows the early-evening message.
                checkEveningTimeEligibility();
            }
        }
    }

    /**
     * Same morning window test as checkMorningTimeEligibility, but it returns the answer at tap
     * time instead of opening dialogs or starting the leave check.
     */
    public boolean checkMorningTimeEligibilityDuringPunching() {
        Calendar currentTime = Calendar.getInstance();
        currentTime.set(Calendar.HOUR_OF_DAY, currentTime.getTime().getHours());
        currentTime.set(Calendar.MINUTE, currentTime.getTime().getMinutes());
        currentTime.set(Calendar.SECOND, 0);
        Log.d("kite", currentTime.toString());

        // Set start-time into Calendar
        String[] timeStart = startTimeMorning.split(":");
        Calendar startTime = Calendar.getInstance();
        startTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeStart[0]));
        startTime.set(Calendar.MINUTE, Integer.parseInt(timeStart[1]));
        startTime.set(Calendar.SECOND, 0);
        // Check if current time lies before start-time
        if (currentTime.before(startTime)) {
            Log.d("kite", currentTime.getTime() + " vs " + startTime.getTime());
            Log.d("kite", "Before Morning Time start");
            return false;
        } else {
            // Set end-time into Calendar
            String[] timeEnd = endTimeMorning.split(":");
            Calendar endTime = Calendar.getInstance();
            endTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeEnd[0]));
            endTime.set(Calendar.MINUTE, Integer.parseInt(timeEnd[1]));
            endTime.set(Calendar.SECOND, 0);
            if (currentTime.before(endTime)) {    // Check if current time lies before end-time
                Log.d("kite", currentTime.getTime() + " vs " + endTime.getTime());
                Log.d("kite", "Within Limit of Morning time");
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Evening counterpart of the morning check, reached only after the morning window has ended.
     * Before the start it shows an early message, inside the window it runs the leave check for
     * Evening, and after the end it shows a late message.
     */
    public void checkEveningTimeEligibility() {
        Calendar currentTime = Calendar.getInstance();
        currentTime.set(Calendar.HOUR_OF_DAY, currentTime.getTime().getHours());
        currentTime.set(Calendar.MINUTE, currentTime.getTime().getMinutes());
        currentTime.set(Calendar.SECOND, 0);

        // Set start-time into Calendar
        String[] timeStart = startTimeEvening.split(":");
        Calendar startTime = Calendar.getInstance();
        startTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeStart[0]));
        startTime.set(Calendar.MINUTE, Integer.parseInt(timeStart[1]));
        startTime.set(Calendar.SECOND, 0);

        // Check if current time lies before start-time
        if (currentTime.before(startTime)) {
            Log.d("kite", currentTime.getTime() + " vs " + startTime.getTime());
            Log.d("kite", "Before Evening Time start");
            showTimeBarDialog("Time-Bar Message", "Morning CP-Punching time limit exceeded. You are early in time to be eligible to punch Evening CP");
        } else {
            // Set end-time into Calendar
            String[] timeEnd = endTimeEvening.split(":");
            Calendar endTime = Calendar.getInstance();
            endTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeEnd[0]));
            endTime.set(Calendar.MINUTE, Integer.parseInt(timeEnd[1]));
            endTime.set(Calendar.SECOND, 0);

            // Check if current time lies before end-time
            if (currentTime.before(endTime)) {
                Log.d("kite", currentTime.getTime() + " vs " + endTime.getTime());
                Log.d("kite", "Within Limit of Evening time");
                checkIfTheUserHasAlreadyMarkedAnyOtherLeaveRequestForThisSession("Evening");
            } else {
                Log.d("kite", "Exceeding evening time limit");
                showTimeBarDialog("Time-Bar Message", "Evening CP-Punching time limit exceeded. You are late in time to be eligible to punch Evening CP");
            }
        }
    }

    /**
     * Returns whether the current time is at or after the evening start and before the evening
     * end. The punch button uses it to refuse an Evening punch once the window has closed.
     */
    public boolean checkEveningTimeEligibilityDuringPunching() {
        Calendar currentTime = Calendar.getInstance();
        currentTime.set(Calendar.HOUR_OF_DAY, currentTime.getTime().getHours());
        currentTime.set(Calendar.MINUTE, currentTime.getTime().getMinutes());
        currentTime.set(Calendar.SECOND, 0);

        // Set start-time into Calendar
        String[] timeStart = startTimeEvening.split(":");
        Calendar startTime = Calendar.getInstance();
        startTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeStart[0]));
        startTime.set(Calendar.MINUTE, Integer.parseInt(timeStart[1]));
        startTime.set(Calendar.SECOND, 0);

        // Check if current time lies before start-time
        if (currentTime.before(startTime)) {
            Log.d("kite", currentTime.getTime() + " vs " + startTime.getTime());
            Log.d("kite", "Before Evening Time start");
            return false;
        } else {
            // Set end-time into Calendar
            String[] timeEnd = endTimeEvening.split(":");
            Calendar endTime = Calendar.getInstance();
            endTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeEnd[0]));
            endTime.set(Calendar.MINUTE, Integer.parseInt(timeEnd[1]));
            endTime.set(Calendar.SECOND, 0);

            // Check if current time lies before end-time
            if (currentTime.before(endTime)) {
                Log.d("kite", currentTime.getTime() + " vs " + endTime.getTime());
                Log.d("kite", "Within Limit of Evening time");
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Reads all four session bounds once, matching children by exact key name, then loads CPs by
     * role. SPO users read their own CPs; every other role type reads its SPOs.
     */
    public void getTimeBarForCPFromDatabase() {
        FirebaseDatabase.getInstance().getReference().child("Time-barred-cp").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // If the "Time-barred-cp" node is absent, nothing else
                // runs and the progress bar stays on screen.
                if (dataSnapshot.exists()) {
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        if (Objects.equals(snapshot.getKey(), "Morning start time")) {
                            startTimeMorning = Objects.requireNonNull(snapshot.getValue()).toString();
                        }
                        if (Objects.equals(snapshot.getKey(), "Morning end time")) {
                            endTimeMorning = Objects.requireNonNull(snapshot.getValue()).toString();
                        }
                        if (Objects.equals(snapshot.getKey(), "Evening start time")) {
                            startTimeEvening = Objects.requireNonNull(snapshot.getValue()).toString();
                        }
                        if (Objects.equals(snapshot.getKey(), "Evening end time")) {
                            endTimeEvening = Objects.requireNonNull(snapshot.getValue()).toString();
                        }
                    }
                    // The branch depends on the exact text "SPO" in roleType.
                    if (MainDashboardActivity.roleType.equals("SPO")) {
                        getAllCPsAndAreasFromFirebaseDatabaseIfUserIsSPO();
                    } else {
                        getAllCPsAndAreasFromFirebaseDatabaseIfUserIsNotAnSPO();
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                progressBar.setVisibility(View.GONE);
                showIndefiniteSnackBarWithMessage("An uncertain network error. Please try again");
            }
        });
    }

    /**
     * Offers only the Morning session after the "Select a Session" entry that the punch button
     * treats as no choice.
     */
    public void setSessionSpinnerForMorning() {
        ArrayList<String> time = new ArrayList<>();
        time.add("Select a Session");
        time.add("Morning");

        ArrayAdapter<String> timeAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, time);
        timeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_session.setAdapter(timeAdapter);
    }

    /**
     * Offers only the Evening session after the same "Select a Session" entry.
     */
    public void setSessionSpinnerForEvening() {
        ArrayList<String> time = new ArrayList<>();
        time.add("Select a Session");
        time.add("Evening");

        ArrayAdapter<String> timeAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, time);
        timeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_session.setAdapter(timeAdapter);
    }

    /**
     * Not cancelable. Pressing Alright closes it and leaves for the dashboard, so a time-barred
     * user cannot stay on the form.
     */
    public void showTimeBarDialog(String title, String message) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(mContext);
        alertBuilder.setCancelable(false);
        alertBuilder.setTitle(title);
        alertBuilder.setMessage(message);
        alertBuilder.setPositiveButton("Alright", (dialog, which) -> {
            dialog.dismiss();
            replaceFragmentWithMainDashboardFragment();
        }).show();
    }

    /**
     * Same replacement as the View overload, but it reaches the fragment manager through
     * requireActivity.
     */
    public void replaceFragmentWithMainDashboardFragment() {
        MainDashboardFragment fragment = new MainDashboardFragment();
        FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragmentPlace, fragment).commit();
        transaction.addToBackStack(null);
    }

    // this method is fired if the system detects the user is using a VPN or a mock location
    public void showDialogIfUserIsUsingVPNOrMockLocation() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(mContext);
        alertBuilder.setCancelable(false);
        alertBuilder.setTitle("VPN or Mock/Fake Location Detected");
        alertBuilder.setMessage("Our system has detected that a VPN or Mock/Fake Location might be running on your device. You need to close it first to proceed");
        alertBuilder.setPositiveButton("ALRIGHT", (dialog, which) -> {
            replaceFragmentWithMainDashboardFragment(view);
        }).show();
    }

    // CHECK IF THE USER HAS ALREADY REQUESTED ANY LEAVE ON THAT DAY, BECAUSE IF THE USER HAS
    // REQUESTED FOR A LEAVE, THEN HE'LL BE INELIGIBLE TO PUNCH ANY CP ANYWHERE, NOT EVEN PUNCH
    // ANY CP ATTENDANCE
    public void checkIfTheUserHasAlreadyMarkedAnyOtherLeaveRequestForThisSession(String desiredSession) {
        Log.d("Loopers", "here");
        // Uses getDateTime directly rather than the date field, so both must produce the same
        // string.
        FirebaseDatabase.getInstance().getReference().child("Approved CP Requests").child(MainDashboardActivity.roleTeam).child(getDateTime()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    Log.d("Loopers", "maybe leave requested");
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        // The inner break only leaves the role-ID loop; this check then ends the
                        // outer loop on the next request key.
                        if (userHasAlreadyAvailedLeaveRequest) {
                            Log.d("Loopers", "leave requested");
                            break;
                        } else {
                            for (DataSnapshot snapshot1 : snapshot.getChildren()) {
                                Log.d("Loopers", snapshot1.getKey());
                                if (Objects.equals(snapshot1.getKey(), MainDashboardActivity.roleID)) {
                                    // this user has marked an leave request on this particular date
                                    // so, the user is ineligible to punch CP attendance
                                    if (Objects.requireNonNull(snapshot.getKey()).contains(desiredSession)) {
                                        userHasAlreadyAvailedLeaveRequest = true;
                                        alreadyRequestedLeaveTypeByUserIs = snapshot.getKey();
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // A matching request keeps the form hidden and shows which request type was
                    // found.
                    if (userHasAlreadyAvailedLeaveRequest) {
                        Log.d("Loopers", "leave requested");
                        progressBar.setVisibility(View.GONE);
                        cl_punchingLayout.setVisibility(View.GONE);
                        showDialogIfUserHasAlreadyRequestedForSomeLeaveOrTravelling(alreadyRequestedLeaveTypeByUserIs);
                    } else {
                        Log.d("Loopers", "no leave requested");
                        // User has NOT marked any leave request on this particular date
                        if (desiredSession.equals("Morning")) {
                            progressBar.setVisibility(View.GONE);
                            setSessionSpinnerForMorning();
                            cl_punchingLayout.setVisibility(View.VISIBLE);
                        } else if (desiredSession.equals("Evening")) {
                            progressBar.setVisibility(View.GONE);
                            setSessionSpinnerForEvening();
                            cl_punchingLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // No requests exist for today at all, so the session opens the same way as
                    // when nothing matched.
                    Log.d("Loopers", "no leave requested");
                    // User has NOT marked any leave request on this particular date
                    if (desiredSession.equals("Morning")) {
                        progressBar.setVisibility(View.GONE);
                        setSessionSpinnerForMorning();
                        cl_punchingLayout.setVisibility(View.VISIBLE);
                    } else if (desiredSession.equals("Evening")) {
                        progressBar.setVisibility(View.GONE);
                        setSessionSpinnerForEvening();
                        cl_punchingLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                progressBar.setVisibility(View.GONE);
                showIndefiniteSnackBarWithMessage("An uncertain network error. Please try again");
            }
        });
    }

    /**
     * Shows the matched request key in quotes; every button press leaves for the dashboard.
     */
    public void showDialogIfUserHasAlreadyRequestedForSomeLeaveOrTravelling(String requestType) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(mContext);
        alertBuilder.setCancelable(false);
        alertBuilder.setTitle("CP Punching Ineligible");
        alertBuilder.setMessage("You have already availed \"" + requestType + "\". You are now ineligible to punch this CP");
        alertBuilder.setPositiveButton("ALRIGHT", (dialog, which) -> {
            replaceFragmentWithMainDashboardFragment(view);
        }).show();
    }
}
