/*
 * Runs a daily CP attendance punch for the signed-in SFE role. Startup waits for a location fix,
 * rejects mock locations and requires automatic date and time zone. It then reads the session
 * windows, the area list and today's approved requests, and shows the form for the session open
 * now. Punching re-checks that window and, if the area has stored coordinates, requires the device
 * within 500 metres before confirmation. Confirming chains Firebase writes (first-time
 * coordinates, then personal, national and team-wise records), each success starting the next.
 * Steps share fields and the static values of LocationService and MainDashboardActivity.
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
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.labo.kaji.fragmentanimations.FlipAnimation;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class CPExecutionForSFEMembersFragment extends Fragment {

    View view;
    Context mContext;
    public View snackBarView;
    /**
     * et_cpDate shows today's date from getDateTime and is disabled, so its text is always the
     * device date. It is the date key in every attendance write path.
     */
    EditText et_cpDate,et_comment;
    Spinner spinner_cpName,spinner_session,spinner_mySPOs;
    SearchableSpinner spinner_area;
    TextView tv_mySPOs,tv_message;
    ProgressBar progressBar;
    HashMap<String,String> cpPointsMap;
    ConstraintLayout cl_punchingLayout;
    /**
     * Session windows as "hour:minute" strings read from the Time-barred-cp node. They stay null
     * until that read succeeds, and every time check splits them, so no check may run before it.
     */
    String startTimeMorning,endTimeMorning,startTimeEvening,endTimeEvening;
    Snackbar snackbar;
    int alreadyExecuted;
    AttendancePunchingDetails attendancePunchingDetails;
    MaterialButton btn_punchAttendance;
    CPPlanHandler cpPlanHandler;
    NetworkChangeListener networkChangeListener;
    Boolean userHasAlreadyRequestedSomeLeaveOrTravelling=false;
    int sizeOfOriginalListOfSPOs=0,counter;
    ArrayList<String> listOfSPOsWhoHaveCPs= new ArrayList<>();
    /**
     * Set by the coordinate lookup when the role already has coordinates stored for the selected
     * area. The confirmation handler and the location poll read it to choose between storing
     * coordinates first or writing attendance directly.
     */
    Boolean CPAlreadyExists=false;
    Boolean presentInRadius=false;
    ArrayList<String> listOfAlreadyExecutedAreasForTheDate=new ArrayList<>();
    ArrayList<String> listOfMySPOs=new ArrayList<>();
    HashMap<String,ArrayList<String>> spoAndAreasMap= new HashMap<>();
    CheckBox checkBox_AFM,checkBox_DFM,checkBox_MS,checkBox_PM,checkBox_ZSM;
    /**
     * Role codes ticked in the joint-with checkboxes. Each write joins them with commas, so
     * ticking DFM then MS yields "dfm,ms"; an empty list gets "self" when punching is confirmed.
     */
    ArrayList<String> jointWith = new ArrayList<>();
    /**
     * Area names from SFE Members/Areas, in read order. They back the area spinner, whose selected
     * string becomes the area in each record and the key under All Coordinates.
     */
    ArrayList<String> areaList = new ArrayList<>();
    /**
     * Five-second poll started after confirmation when no coordinates are available yet. It is
     * kept in a field so its own callbacks can cancel it.
     */
    CountDownTimer countDownTimer;
    /**
     * Ten-second startup wait for LocationService.currentLocation. It is cancelled in
     * onDestroyView so its callbacks do not reach views that are gone.
     */
    CountDownTimer locationWaitTimer;
    /**
     * Set when today's approved requests list this role under a type for the current session.
     * alreadyRequestedLeaveTypeByUserIs then keeps that type key for the ineligibility dialog.
     */
    Boolean userHasAlreadyAvailedLeaveRequest=false;
    String alreadyRequestedLeaveTypeByUserIs="";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.cp_execution_for_sfe, container, false);
        ((MainDashboardActivity)mContext).toolbar.setTitle("Daily CP Execution");
        cl_punchingLayout = view.findViewById(R.id.cl_punchingLayout);
        // The form stays hidden until the leave check shows it, and that check runs only after the
        // time windows are read. This keeps the punch button, whose checks parse those windows,
        // out of reach until then.
        cl_punchingLayout.setVisibility(View.GONE);
        tv_message = view.findViewById(R.id.tv_message);
        tv_mySPOs = view.findViewById(R.id.tv_mySPOs);
        cpPointsMap = new HashMap<>();
        progressBar = view.findViewById(R.id.progressBar);
        cpPlanHandler=new CPPlanHandler(mContext);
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

        // Disabled so the date cannot be edited; punching always uses the device's current date in
        // dd-M-yyyy form.
        et_cpDate.setText(getDateTime());
        et_cpDate.setEnabled(false);

        btn_punchAttendance.setOnClickListener(view -> {
            // Index 0 of every session adapter is this placeholder, so nothing proceeds until a
            // real session is chosen.
            if(spinner_session.getSelectedItem().toString().equals("Select a Session")){
                showSnackBar("Please select a session first.");
            }else {
                if(CheckNetworkConnection.isNetworkConnected(mContext)) {
                    // The window is checked again at press time. A form opened inside the window
                    // but used after it closes therefore ends in the time-bar dialog, which
                    // returns to the dashboard. Only "Morning" and "Evening" are handled; any
                    // other item does nothing.
                    if(spinner_session.getSelectedItem().toString().equals("Morning")){
                        if(checkMorningTimeEligibilityDuringPunching()){
                            checkIfCPIsAlreadyMarkedByThisRole();
                        }else {
                            showTimeBarDialog("Time-Bar Message","You are ineligible to punch this Morning CP at this time.");
                        }
                    }else if(spinner_session.getSelectedItem().toString().equals("Evening")){
                        if(checkEveningTimeEligibilityDuringPunching()){
                            checkIfCPIsAlreadyMarkedByThisRole();
                        }else {
                            showTimeBarDialog("Time-Bar Message","You are ineligible to punch this Evening CP at this time.");
                        }
                    }

                }else {
                    showEventDialogsWhilePunchingAttendance("No Internet Connection","Please fix your internet connection before punching attendance.");
                }
            }
        });

        // Each checkbox adds its code when ticked and removes it when cleared. Because tick and
        // clear alternate, a code appears in jointWith at most once.
        checkBox_AFM.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked){
               jointWith.add("afm");
            }else {
                jointWith.remove("afm");
            }
        });

        checkBox_DFM.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked){
               jointWith.add("dfm");
            }else {
                jointWith.remove("dfm");
            }
        });

        checkBox_MS.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked){
                jointWith.add("ms");
            }else {
                jointWith.remove("ms");
            }
        });

        checkBox_PM.setOnCheckedChangeListener((buttonView, isChecked) -> {
           if(isChecked){
               jointWith.add("pm");
           }else {
               jointWith.remove("pm");
           }
        });

        checkBox_ZSM.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked){
               jointWith.add("zsm");
            }else {
                jointWith.remove("zsm");
            }
        });

        // The receiver object is built here because onStart, which registers it, runs after
        // onCreateView.
        setNetworkChangeListener();
        return view;
    }

    /**
     * Returns true when the current time falls in the morning window. The current, start and end
     * calendars share today's date and have seconds zeroed, so only hour and minute decide. With
     * start "9:00" and end "11:30", 10:15 gives true while 8:59 and 12:00 give false.
     */
    public boolean checkMorningTimeEligibilityDuringPunching() {

        Calendar calendarCurrent = Calendar.getInstance();
        // Re-setting the hour and minute from the same instant leaves them unchanged; only the
        // zeroed seconds make the comparison minute-level.
        calendarCurrent.set(Calendar.HOUR_OF_DAY, calendarCurrent.getTime().getHours());
        calendarCurrent.set(Calendar.MINUTE, calendarCurrent.getTime().getMinutes());
        calendarCurrent.set(Calendar.SECOND, 0);
        Log.d("kite", calendarCurrent.toString());

        // Requires startTimeMorning and endTimeMorning in "H:mm" form. A value without a colon
        // makes index 1 throw, and a null field throws before splitting.
        String[] splitsStart = startTimeMorning.split(":");
        Calendar calendarStart = Calendar.getInstance();
        calendarStart.set(Calendar.HOUR_OF_DAY, Integer.parseInt(splitsStart[0]));
        calendarStart.set(Calendar.MINUTE, Integer.parseInt(splitsStart[1]));
        calendarStart.set(Calendar.SECOND, 0);
        if (calendarCurrent.before(calendarStart)) {
            Log.d("kite", calendarCurrent.getTime() + " vs " + calendarStart.getTime());
            Log.d("kite", "Before Morning Time start");
            return false;
        } else {
            String[] splitsEnd = endTimeMorning.split(":");
            Calendar calendarEnd= Calendar.getInstance();
            calendarEnd.set(Calendar.HOUR_OF_DAY, Integer.parseInt(splitsEnd[0]));
            calendarEnd.set(Calendar.MINUTE, Integer.parseInt(splitsEnd[1]));
            calendarEnd.set(Calendar.SECOND, 0);
            if(calendarCurrent.before(calendarEnd)){
                Log.d("kite", calendarCurrent.getTime() + " vs " + calendarEnd.getTime());
                Log.d("kite", "Within Limit of Morning time");
                return true;
            }else {
                return false;
            }
        }
    }

    /**
     * The same minute-level window test as the morning check, run against the two evening strings.
     * For example, start "16:00" and end "18:00" give true at 17:05.
     */
    public boolean checkEveningTimeEligibilityDuringPunching() {

        Calendar calendarCurrent = Calendar.getInstance();
        calendarCurrent.set(Calendar.HOUR_OF_DAY, calendarCurrent.getTime().getHours());
        calendarCurrent.set(Calendar.MINUTE, calendarCurrent.getTime().getMinutes());
        calendarCurrent.set(Calendar.SECOND, 0);

        String[] splitsStart = startTimeEvening.split(":");
        Calendar calendarStart = Calendar.getInstance();
        calendarStart.set(Calendar.HOUR_OF_DAY, Integer.parseInt(splitsStart[0]));
        calendarStart.set(Calendar.MINUTE, Integer.parseInt(splitsStart[1]));
        calendarStart.set(Calendar.SECOND, 0);
        if (calendarCurrent.before(calendarStart)) {
            Log.d("kite", calendarCurrent.getTime() + " vs " + calendarStart.getTime());
            Log.d("kite", "Before Evening Time start");
            return false;
        } else {
            String[] splitsEnd = endTimeEvening.split(":");
            Calendar calendarEnd= Calendar.getInstance();
            calendarEnd.set(Calendar.HOUR_OF_DAY, Integer.parseInt(splitsEnd[0]));
            calendarEnd.set(Calendar.MINUTE, Integer.parseInt(splitsEnd[1]));
            calendarEnd.set(Calendar.SECOND, 0);
            if(calendarCurrent.before(calendarEnd)){
                Log.d("kite", calendarCurrent.getTime() + " vs " + calendarEnd.getTime());
                Log.d("kite", "Within Limit of Evening time");
                return true;
            }else {
                return false;
            }
        }
    }

    @Override
    public void onStart() {
        // Registered here and unregistered in onStop, so network changes are reported only while
        // the fragment is started. The pair must stay balanced, since unregisterReceiver throws
        // for a receiver that is not registered.
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        mContext.registerReceiver(networkChangeListener,intentFilter);
        super.onStart();
    }

    @Override
    public void onStop() {
        mContext.unregisterReceiver(networkChangeListener);
        // snackbar holds whichever snackbar was shown last, indefinite ones included, so it is
        // dismissed before the fragment leaves view.
        if(snackbar!=null && snackbar.isShown()) snackbar.dismiss();
        super.onStop();
    }

    /**
     * Asks for a final yes before writing. Only Yes starts the write chain; No just closes the
     * dialog and leaves the form as it is.
     */
    public void showConfirmationDialogForCPAttendancePunching() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(false);
        builder.setTitle("CP Attendance Punching");
        builder.setMessage("Are you sure you want to punch attendance on this CP for "+spinner_session.getSelectedItem().toString()+" session? This event cannot be undone.");
        builder.setPositiveButton("Yes", (dialogInterface, i) -> {

            if(CheckNetworkConnection.isNetworkConnected(mContext)) {

                // Records the role as working alone when no joint-with box is ticked. The entry is
                // added to the list itself, not only to the joined string.
                if(jointWith.size()==0) jointWith.add("self");

                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(1);
                // Blocks all touches on the activity window during the writes; every failure path
                // and the final team-wise success clear the flag.
                setScreenUnTouchable();

                try {
                    // Each later write step builds its own instance and replaces this one. A
                    // failure here is only printed.
                    attendancePunchingDetails= new AttendancePunchingDetails(MainDashboardActivity.roleID,MainDashboardActivity.roleName,MainDashboardActivity.roleType,MainDashboardActivity.roleTeam,spinner_area.getSelectedItem().toString(),spinner_area.getSelectedItem().toString(),getCurrentLocationAddress(),et_cpDate.getText().toString(),getCurrentTime(),spinner_session.getSelectedItem().toString(), LocationService.currentLocationLatitude,LocationService.currentLocationLongitude,et_comment.getText().toString(),getMonth());
                    attendancePunchingDetails.setJointWith(String.join(",", jointWith));
                } catch (IOException | ParseException e) {
                    e.printStackTrace();
                }

                // if no location fix is available yet, poll for it before writing the attendance

                if(!CPAlreadyExists){
                    // Location counts as missing only when both coordinates are null; the
                    // five-second poll then decides when to continue. CPAlreadyExists picks the
                    // route: without stored coordinates they are written first, otherwise the
                    // personal write starts directly.
                    if(LocationService.currentLocationLatitude==null && LocationService.currentLocationLongitude==null) setTimerIfLiveAddressIsNullAsYet();
                    else {
                        markCPForTheFirstTime();
                    }
                }else {
                    if(LocationService.currentLocationLatitude==null && LocationService.currentLocationLongitude==null) setTimerIfLiveAddressIsNullAsYet();
                    else {
                        punchPersonalAttendanceAndRecordInFirebaseDatabase();
                    }
                }

            }
            else {
                showEventDialogsWhilePunchingAttendance("No Internet Connection","Please fix your internet connection before punching attendance.");
            }
        });
        builder.setNegativeButton("No", (dialogInterface, i) -> {
            dialogInterface.dismiss();
        }).show();
    }

    /**
     * Shown when automatic date or time zone is off. Its only button leaves for the dashboard, so
     * the flow cannot go on until the setting changes and the screen is reopened.
     */
    public void showDialogIfAutoDateOrAutoTimeZoneIsOff() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(false);
        builder.setTitle("Auto Date or Auto Time Zone is off in Settings");
        builder.setMessage("Please turn on your auto-date and auto-time zone from settings to retrieve proper date and time for CP Marking. Go to Advanced Settings -> Date And Time");
        builder.setPositiveButton("ALRIGHT", (dialogInterface, i) -> {
            replaceFragmentWithMainDashboardFragment(view);
        }).show();
    }

    /**
     * Used both for the no-network stops and for the final success message. In every case OK
     * returns to the dashboard.
     */
    public void showEventDialogsWhilePunchingAttendance(String title,String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("OK", (dialogInterface, i) -> {
            replaceFragmentWithMainDashboardFragment(view);
            dialogInterface.dismiss();
        }).show();
    }

    /**
     * Swaps the fragmentPlace container to a new MainDashboardFragment, using the activity reached
     * through the given view's context.
     */
    public void replaceFragmentWithMainDashboardFragment(View view) {
        MainDashboardFragment mainDashboardFragment = new MainDashboardFragment();
        androidx.fragment.app.FragmentTransaction fragmentTransaction = ((FragmentActivity)view.getContext()).getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragmentPlace, mainDashboardFragment).commit();
        fragmentTransaction.addToBackStack(null);
    }

    /**
     * Third write in the chain, reached only after the personal record succeeds. It rebuilds the
     * details so the time and address are taken now, then stores them under National Attendances
     * for the CP date. Success starts the team-wise write.
     */
    public void addToNationalAttendancesInFirebaseDatabase() {

        try {
            attendancePunchingDetails= new AttendancePunchingDetails(MainDashboardActivity.roleID,MainDashboardActivity.roleName,MainDashboardActivity.roleType,MainDashboardActivity.roleTeam, spinner_area.getSelectedItem().toString(), spinner_area.getSelectedItem().toString(), getCurrentLocationAddress(), et_cpDate.getText().toString(), getCurrentTime(), spinner_session.getSelectedItem().toString(), LocationService.currentLocationLatitude, LocationService.currentLocationLongitude, et_comment.getText().toString(), getMonth());
            attendancePunchingDetails.setJointWith(String.join(",", jointWith));
        } catch (IOException | ParseException e) {
            e.printStackTrace();
        }

        // push() creates a fresh unique child key locally, so every punch adds a new record
        // instead of overwriting an earlier one for the same date.
        String id = FirebaseDatabase.getInstance().getReference().child("National Attendances").child(et_cpDate.getText().toString()).push().getKey();
        FirebaseDatabase.getInstance().getReference().child("National Attendances").child(et_cpDate.getText().toString()).child(""+id).setValue(attendancePunchingDetails)
            .addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    addToTeamWiseAttendancesInFirebaseDatabase();
                }
            })
            .addOnFailureListener(e -> {
                // Earlier writes in the chain stay stored. The screen is unlocked and Retry
                // rebuilds the fragment.
                setScreenTouchable();
                showIndefiniteSnackBarWithMessage("An uncertain network error. Please try again");
                progressBar.setVisibility(View.GONE);
            });
    }

    /**
     * Reverse-geocodes the current LocationService coordinates and returns the first address line
     * of the single requested result. Both strings must parse as doubles and at least one address
     * must come back. getFromLocation throws IOException when the network or the geocoding service
     * is unavailable.
     */
    public String getCurrentLocationAddress() throws IOException {
        Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());
        List<Address> addresses = geocoder.getFromLocation(Double.parseDouble(LocationService.currentLocationLatitude), Double.parseDouble(LocationService.currentLocationLongitude), 1);
        return addresses.get(0).getAddressLine(0);
    }

    /**
     * Waits up to five seconds, checking each second, for coordinates after confirmation. Once
     * both are present it cancels itself and continues on the route that CPAlreadyExists chooses.
     * Losing the network stops the wait with a dialog that returns to the dashboard.
     */
    public void setTimerIfLiveAddressIsNullAsYet() {

        countDownTimer = new CountDownTimer(5000,1000) {

            @Override
            public void onTick(long millisUntilFinished) {

                if(CheckNetworkConnection.isNetworkConnected(mContext)) {

                    // A tick continues only when both coordinates are present, while onFinish
                    // gives up only when both are missing. With one present at the end, the chain
                    // still continues.
                    if(LocationService.currentLocationLatitude !=null && LocationService.currentLocationLongitude !=null){
                        countDownTimer.cancel();
                        if(!CPAlreadyExists){
                            markCPForTheFirstTime();
                        }else {
                            punchPersonalAttendanceAndRecordInFirebaseDatabase();
                        }
                    }

                }else {
                    showEventDialogsWhilePunchingAttendance("No Internet Connection","Please fix your internet connection before punching attendance.");
                    countDownTimer.cancel();
                }

            }

            @Override
            public void onFinish() {

                // Reached when no tick found both coordinates in time.
                if(CheckNetworkConnection.isNetworkConnected(mContext)) {

                    if (LocationService.currentLocationLatitude == null && LocationService.currentLocationLongitude == null) {
                        // The wait gives up and the screen is unlocked.
                        progressBar.setVisibility(View.GONE);
                        setScreenTouchable();
                        showDialogIfSystemIsUnableToFetchYourLocation();
                    }else {
                        // continue with marking address
                        if(!CPAlreadyExists){
                            markCPForTheFirstTime();
                        }else {
                            punchPersonalAttendanceAndRecordInFirebaseDatabase();
                        }
                    }
                }else {
                    showEventDialogsWhilePunchingAttendance("No Internet Connection","Please fix your internet connection before punching attendance.");
                    countDownTimer.cancel();
                }
            }
        }.start();
    }

    /**
     * Formats today's date with a two-digit day, an unpadded month and a four-digit year. The
     * fifth day of the third month, for example, gives "05-3-" followed by the year. This string
     * is the date key in database paths.
     */
    private String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-M-yyyy");
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * Returns the current instant in the default Date.toString form (weekday, month, day, time,
     * zone and year) in the device time zone.
     */
    public String getCurrentTime() {
        Calendar calendar = Calendar.getInstance();
        Date time = calendar.getTime();
        Log.d("time",time.toString());
        return time.toString();
    }

    /**
     * Loads the areas once the time windows are known. A present node fills areaList from each
     * child's value, starts the session-window check and fills both spinners. An absent node
     * leaves the form hidden and says no CPs are allotted.
     */
    public void getAllCPsAndAreasFromFirebaseDatabaseForSFEMembers() {
        FirebaseDatabase.getInstance().getReference().child("SFE Members").child("Areas").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if(snapshot.exists()){
                    areaList.clear();
                    for(DataSnapshot snapshot1:snapshot.getChildren()){
                        // requireNonNull throws if a child has no value. Each value's string form
                        // becomes one area name.
                        areaList.add(Objects.requireNonNull(snapshot1.getValue()).toString());
                    }
                    // The window check ends either in a dialog or in a database read whose
                    // callback arrives after this method returns. That callback's single-session
                    // adapter therefore replaces the two-session one set on the next line.
                    checkMorningTimeEligibility();
                    setSessionSpinnerForBothSessions();
                    setAreaSpinner();
                    progressBar.setVisibility(View.GONE);
                    spinner_area.setTitle("Select CP Area");
                    spinner_area.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });
                }else {
                    progressBar.setVisibility(View.GONE);
                    tv_message.setVisibility(View.VISIBLE);
                    tv_message.setText("You have not been allotted any CPs as yet");
                    cl_punchingLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                setScreenTouchable();
                showIndefiniteSnackBarWithMessage("An uncertain network error. Please try again");
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    public void setAreaSpinner() {
        ArrayAdapter spinnerArrayAdapter=new ArrayAdapter<>(mContext,android.R.layout.simple_spinner_item,areaList);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_area.setAdapter(spinnerArrayAdapter);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Flips the view up over 800 ms on entry and down on exit.
        if (enter) {
            return FlipAnimation.create(FlipAnimation.UP, true, 800);
        } else {
            return FlipAnimation.create(FlipAnimation.DOWN, false, 800);
        }
    }

    /**
     * Both snackbar helpers keep their snackbar in the shared field, so onStop, onDetach and the
     * network listener can dismiss it.
     */
    public void showSnackBar(String message) {
        snackbar= Snackbar.make(snackBarView,message,Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    /**
     * Stays until acted on. Retry re-creates the fragment's view through a detach and attach on
     * the parent fragment manager.
     */
    public void showIndefiniteSnackBarWithMessage(String message) {
        snackbar = Snackbar.make(snackBarView, message, Snackbar.LENGTH_INDEFINITE).setAction("Retry", view -> {
           refreshCurrentFragment();
        });
        snackbar.show();
    }

    public void refreshCurrentFragment() {
        getParentFragmentManager().beginTransaction().detach(this).attach(this).commit();
    }

    /**
     * Sets FLAG_NOT_TOUCHABLE on the activity window, so no touch reaches its views until
     * setScreenTouchable clears it. Each path that sets it must reach a clear.
     */
    public void setScreenUnTouchable() {
        requireActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    public void setScreenTouchable() {
        requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // mContext is the context used for dialogs, receivers, adapters and geocoding. It is valid
        // from here until onDetach sets it to null.
        mContext=context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if(snackbar!=null && snackbar.isShown()) snackbar.dismiss();
        mContext=null;
    }

    @Override
    public void onDestroyView() {
        if(locationWaitTimer!=null) locationWaitTimer.cancel();
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The progress bar stays visible until a later step in the startup chain hides it.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(1);
        setTimerTillLocationIsNull();
    }

    /**
     * Polls LocationService.currentLocation every second for up to ten seconds; CountDownTimer
     * ticks right after start, so an existing fix is used at once. A mock-provider fix leads to a
     * dialog back to the dashboard, and a real fix leads to the date-setting check. No fix by the
     * end shows the location-unavailable dialog.
     */
    public void setTimerTillLocationIsNull() {

        locationWaitTimer = new CountDownTimer(10000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(LocationService.currentLocation!=null){
                    if(LocationService.currentLocation.isFromMockProvider()){
                        showDialogIfUserIsUsingVPNOrMockLocation();
                    }else {
                        checkIfAutoDateAndTimeZoneIsOn();
                    }
                    // Cancelling after acting stops later ticks and onFinish, so the check runs
                    // once.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
               if(LocationService.currentLocation!=null) {
                   if (LocationService.currentLocation.isFromMockProvider()) {
                       showDialogIfUserIsUsingVPNOrMockLocation();
                   } else {
                       checkIfAutoDateAndTimeZoneIsOn();
                   }
               }else {
                   progressBar.setVisibility(View.GONE);
                   showDialogIfSystemIsUnableToFetchYourLocation();
               }
               cancel();
            }
        }.start();
    }

    public void showDialogIfSystemIsUnableToFetchYourLocation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(false);
        builder.setTitle("Location UnRetrievable");
        builder.setMessage("Unfortunately, your location is unable to be retrieved this time. Try Again.");
        builder.setPositiveButton("ALRIGHT", (dialogInterface, i) -> {
            replaceFragmentWithMainDashboardFragment(view);
        }).show();
    }

    /**
     * Continues only if both Settings.Global AUTO_TIME and AUTO_TIME_ZONE equal 1, because the
     * windows are judged by the device clock. Without network it unlocks the screen and offers a
     * retry. A missing setting throws SettingNotFoundException, which is printed, and the chain
     * ends with the progress bar still showing.
     */
    public void checkIfAutoDateAndTimeZoneIsOn() {
        try {
            if(android.provider.Settings.Global.getInt(mContext.getContentResolver(), android.provider.Settings.Global.AUTO_TIME)==1 && android.provider.Settings.Global.getInt(mContext.getContentResolver(), android.provider.Settings.Global.AUTO_TIME_ZONE)==1){

                if(CheckNetworkConnection.isNetworkConnected(mContext)) {
                    getTimeBarForCPFromDatabase();
                }
                else {
                    setScreenTouchable();
                    showIndefiniteSnackBarWithMessage("No internet connection. Please try again");
                    progressBar.setVisibility(View.GONE);
                }

            }else {
                showDialogIfAutoDateOrAutoTimeZoneIsOff();
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Personal write: the first step when coordinates already exist, and the second after
     * markCPForTheFirstTime otherwise.
     */
    public void punchPersonalAttendanceAndRecordInFirebaseDatabase() {

        // The details are rebuilt before every write in the chain, so each node gets its own time
        // and address, taken when that write starts. If construction throws IOException or
        // ParseException, the chain stops here and offers a retry.
        try {
            attendancePunchingDetails= new AttendancePunchingDetails(MainDashboardActivity.roleID,MainDashboardActivity.roleName,MainDashboardActivity.roleType,MainDashboardActivity.roleTeam, spinner_area.getSelectedItem().toString(), spinner_area.getSelectedItem().toString(), getCurrentLocationAddress(), et_cpDate.getText().toString(), getCurrentTime(), spinner_session.getSelectedItem().toString(), LocationService.currentLocationLatitude, LocationService.currentLocationLongitude, et_comment.getText().toString(), getMonth());
            attendancePunchingDetails.setJointWith(String.join(",", jointWith));
        } catch (IOException | ParseException e) {
            e.printStackTrace();
            setScreenTouchable();
            showIndefiniteSnackBarWithMessage("An uncertain network error. Please try again");
            progressBar.setVisibility(View.GONE);
            return;
        }

        // The record goes under SFE Members/<roleID>/All Attendances/<date> with a new push key.
        // Success starts the national write.
        String id2 = FirebaseDatabase.getInstance().getReference().child("SFE Members").child(MainDashboardActivity.roleID).child("All Attendances").child(et_cpDate.getText().toString()).push().getKey();
        FirebaseDatabase.getInstance().getReference().child("SFE Members").child(MainDashboardActivity.roleID).child("All Attendances").child(et_cpDate.getText().toString()).child(""+id2).setValue(attendancePunchingDetails)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        addToNationalAttendancesInFirebaseDatabase();
                    }
                })
                .addOnFailureListener(e -> {
                    setScreenTouchable();
                    showIndefiniteSnackBarWithMessage("An uncertain network error. Please try again");
                    progressBar.setVisibility(View.GONE);
                });
    }

    /**
     * Full English month name of the current date, such as "March". Locale.US keeps it from
     * following the device language.
     */
    private String getMonth() throws ParseException {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat month_date = new SimpleDateFormat("MMMM", Locale.US);
        return month_date.format(cal.getTime());
    }

    /**
     * Looks up the coordinates stored for this role and the selected area. If they exist they
     * become the centre of the radius check. If not, the area is treated as first-time and
     * confirmation is offered at once, with CPAlreadyExists recording which case applies.
     */
    public void checkIfCPIsAlreadyMarkedByThisRole() {

        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(1);

        FirebaseDatabase.getInstance().getReference().child("All Coordinates").child(MainDashboardActivity.roleID).child(spinner_area.getSelectedItem().toString()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if(snapshot.exists()){
                    CPAlreadyExists=true;
                    Log.d("table","exists");
                    String latitude="";
                    String longitude="";
                    for(DataSnapshot snapshot1:snapshot.getChildren()){
                        // Only children named exactly "latitude" and "longitude" are read. The
                        // node needs both, because an empty string does not parse as a double in
                        // the next step.
                        if(Objects.equals(snapshot1.getKey(), "latitude")) latitude=Objects.requireNonNull(snapshot1.getValue()).toString();
                        if(Objects.equals(snapshot1.getKey(), "longitude")) longitude=Objects.requireNonNull(snapshot1.getValue()).toString();
                    }
                    checkIfThePersonIsInBetween500MeterRadiusOfTheRespectiveCoordinatesOfTheArea(Double.parseDouble(latitude),Double.parseDouble(longitude));
                }else {
                    // Progress is hidden before confirmation because the Yes handler starts its
                    // own.
                    progressBar.setVisibility(View.GONE);
                    CPAlreadyExists = false;
                    setScreenTouchable();
                    showConfirmationDialogForCPAttendancePunching();
                    Log.d("table","doesn't exist");
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                progressBar.setVisibility(View.GONE);
                setScreenTouchable();
                showIndefiniteSnackBarWithMessage("An uncertain network error. Please try again");
            }
        });
    }

    /**
     * Measures the distance from the stored point to the device's current fix with
     * Location.distanceTo, which returns metres. Under 500 m, say 320 m, leads to confirmation.
     * 500 m or more, including exactly 500, shows the radius alert and stops.
     */
    public void checkIfThePersonIsInBetween500MeterRadiusOfTheRespectiveCoordinatesOfTheArea(Double latitude, Double longitude) {

        Location startPoint=new Location("");
        startPoint.setLatitude(latitude);
        startPoint.setLongitude(longitude);
        // Needs LocationService.currentLocation to be non-null.
        float distance = startPoint.distanceTo(LocationService.currentLocation);

        progressBar.setVisibility(View.GONE);
        if(distance<500) {
            presentInRadius=true;
            showConfirmationDialogForCPAttendancePunching();
            Log.d("paper","inside the radius");
        }else {
            presentInRadius=false;
            showDialogIfTheRoleIsOutsideRespectiveRadius();
            Log.d("paper","outside the radius");
        }
    }

    /**
     * The button only closes the dialog, so the user stays on the form and can move and press
     * punch again.
     */
    public void showDialogIfTheRoleIsOutsideRespectiveRadius() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(false);
        builder.setTitle("RADIUS BREACH ALERT");
        builder.setMessage("Sorry, our system has detected you might be present outside the respective radius of the area to punch this CP");
        builder.setPositiveButton("Alright", (dialogInterface, i) -> {

        }).show();
    }

    /**
     * Reacts to connectivity broadcasts. Losing the network shows an indefinite notice and
     * disables the punch button. Regaining it dismisses the current snackbar, whichever one that
     * is, and re-enables the button.
     */
    public void setNetworkChangeListener() {
        networkChangeListener= new NetworkChangeListener() {
            @Override
            protected void onNetworkChange() {
                if(!CheckNetworkConnection.isNetworkConnected(mContext)){
                    snackbar= Snackbar.make(snackBarView, "No internet connection, recheck it.", Snackbar.LENGTH_INDEFINITE);
                    snackbar.show();
                    btn_punchAttendance.setEnabled(false);
                }else {
                    Toast.makeText(mContext, "Internet connected", Toast.LENGTH_SHORT).show();
                    if(snackbar != null){
                        snackbar.dismiss();
                    }
                    btn_punchAttendance.setEnabled(true);
                }
            }
        };
    }

    /**
     * First-punch route for an area. It stores the current location under All
     * Coordinates/<roleID>/<area>, the node the radius check later reads, then starts the personal
     * write. setValue replaces the whole node.
     */
    public void markCPForTheFirstTime() {
        try {
            attendancePunchingDetails= new AttendancePunchingDetails(MainDashboardActivity.roleID,MainDashboardActivity.roleName,MainDashboardActivity.roleType,MainDashboardActivity.roleTeam,spinner_area.getSelectedItem().toString(),spinner_area.getSelectedItem().toString(),getCurrentLocationAddress(),et_cpDate.getText().toString(),getCurrentTime(),spinner_session.getSelectedItem().toString(), LocationService.currentLocationLatitude,LocationService.currentLocationLongitude,et_comment.getText().toString(),getMonth());
            attendancePunchingDetails.setJointWith(String.join(",", jointWith));
        } catch (IOException | ParseException e) {
            e.printStackTrace();
        }

        // Built from the Location's string form and the longitude and latitude strings from
        // LocationService.
        CPCoordinates cpCoordinates = new CPCoordinates(""+LocationService.currentLocation,LocationService.currentLocationLongitude,LocationService.currentLocationLatitude);
        FirebaseDatabase.getInstance().getReference().child("All Coordinates").child(MainDashboardActivity.roleID).child(spinner_area.getSelectedItem().toString()).setValue(cpCoordinates)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        punchPersonalAttendanceAndRecordInFirebaseDatabase();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        setScreenTouchable();
                        progressBar.setVisibility(View.GONE);
                        showIndefiniteSnackBarWithMessage("An uncertain network error. Please try again");
                    }
                });
    }

    /**
     * Startup window check that picks the session. Inside the morning window it checks approved
     * requests for Morning; before that window a time-bar dialog returns to the dashboard; after
     * it the evening check decides. With 9:00-11:00 and 16:00-18:00, 10:00 means Morning, 13:00 is
     * too early for Evening and 17:00 means Evening.
     */
    public void checkMorningTimeEligibility() {

        Calendar calendarCurrent = Calendar.getInstance();
        calendarCurrent.set(Calendar.HOUR_OF_DAY, calendarCurrent.getTime().getHours());
        calendarCurrent.set(Calendar.MINUTE, calendarCurrent.getTime().getMinutes());
        calendarCurrent.set(Calendar.SECOND, 0);
        Log.d("kite", calendarCurrent.toString());

        String[] splitsStart = startTimeMorning.split(":");
        Calendar calendarStart = Calendar.getInstance();
        calendarStart.set(Calendar.HOUR_OF_DAY, Integer.parseInt(splitsStart[0]));
        calendarStart.set(Calendar.MINUTE, Integer.parseInt(splitsStart[1]));
        calendarStart.set(Calendar.SECOND, 0);
        if (calendarCurrent.before(calendarStart)) {
            Log.d("kite", calendarCurrent.getTime() + " vs " + calendarStart.getTime());
            Log.d("kite", "Before Morning Time start");
            showTimeBarDialog("Time-Bar Message","You are early in time to be eligible to punch Morning CP");
        } else {
            String[] splitsEnd = endTimeMorning.split(":");
            Calendar calendarEnd= Calendar.getInstance();
            calendarEnd.set(Calendar.HOUR_OF_DAY, Integer.parseInt(splitsEnd[0]));
            calendarEnd.set(Calendar.MINUTE, Integer.parseInt(splitsEnd[1]));
            calendarEnd.set(Calendar.SECOND, 0);
            if(calendarCurrent.before(calendarEnd)){
                Log.d("kite", calendarCurrent.getTime() + " vs " + calendarEnd.getTime());
                Log.d("kite", "Within Limit of Morning time");
                checkIfTheUserHasAlreadyMarkedAnyOtherLeaveRequestForThisSession("Morning");
            }else {
                checkEveningTimeEligibility();
            }
        }
    }

    /**
     * Reached only after the morning window has ended. Inside the evening window it checks
     * approved requests for Evening; otherwise a time-bar dialog says whether the user is early or
     * late.
     */
    public void checkEveningTimeEligibility() {

        Calendar calendarCurrent = Calendar.getInstance();
        calendarCurrent.set(Calendar.HOUR_OF_DAY, calendarCurrent.getTime().getHours());
        calendarCurrent.set(Calendar.MINUTE, calendarCurrent.getTime().getMinutes());
        calendarCurrent.set(Calendar.SECOND, 0);

        String[] splitsStart = startTimeEvening.split(":");
        Calendar calendarStart = Calendar.getInstance();
        calendarStart.set(Calendar.HOUR_OF_DAY, Integer.parseInt(splitsStart[0]));
        calendarStart.set(Calendar.MINUTE, Integer.parseInt(splitsStart[1]));
        calendarStart.set(Calendar.SECOND, 0);
        if (calendarCurrent.before(calendarStart)) {
            Log.d("kite", calendarCurrent.getTime() + " vs " + calendarStart.getTime());
            Log.d("kite", "Before Evening Time start");
            showTimeBarDialog("Time-Bar Message","Morning CP-Punching time limit exceeded. You are early in time to be eligible to punch Evening CP");
        } else {
            String[] splitsEnd = endTimeEvening.split(":");
            Calendar calendarEnd= Calendar.getInstance();
            calendarEnd.set(Calendar.HOUR_OF_DAY, Integer.parseInt(splitsEnd[0]));
            calendarEnd.set(Calendar.MINUTE, Integer.parseInt(splitsEnd[1]));
            calendarEnd.set(Calendar.SECOND, 0);
            if(calendarCurrent.before(calendarEnd)){
                Log.d("kite", calendarCurrent.getTime() + " vs " + calendarEnd.getTime());
                Log.d("kite", "Within Limit of Evening time");
                checkIfTheUserHasAlreadyMarkedAnyOtherLeaveRequestForThisSession("Evening");
            }else {
                Log.d("kite", "Exceeding evening time limit");
                showTimeBarDialog("Time-Bar Message","Evening CP-Punching time limit exceeded. You are late in time to be eligible to punch Evening CP");
            }
        }
    }

    public void getTimeBarForCPFromDatabase() {
        // Keys are matched by exact name, and a missing key leaves that time null. If the node is
        // absent, nothing further runs and the progress bar keeps showing; a cancelled read
        // offers a retry.
        FirebaseDatabase.getInstance().getReference().child("Time-barred-cp").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if(snapshot.exists()){
                    for(DataSnapshot snapshot1:snapshot.getChildren()){
                        if(Objects.equals(snapshot1.getKey(), "Morning start time")) startTimeMorning=Objects.requireNonNull(snapshot1.getValue()).toString();
                        if(Objects.equals(snapshot1.getKey(), "Morning end time")) endTimeMorning=Objects.requireNonNull(snapshot1.getValue()).toString();
                        if(Objects.equals(snapshot1.getKey(), "Evening start time")) startTimeEvening=Objects.requireNonNull(snapshot1.getValue()).toString();
                        if(Objects.equals(snapshot1.getKey(), "Evening end time")) endTimeEvening=Objects.requireNonNull(snapshot1.getValue()).toString();
                    }
                    // The area load runs only when the node exists, so the window strings have
                    // been read by then.
                    getAllCPsAndAreasFromFirebaseDatabaseForSFEMembers();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                setScreenTouchable();
                showIndefiniteSnackBarWithMessage("An uncertain network error. Please try again");
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Morning-only adapter, set once approved requests allow the morning punch. Index 0 stays the
     * placeholder that the punch button rejects.
     */
    public void setSessionSpinnerForMorning() {
        ArrayList<String> session= new ArrayList<>();
        session.add("Select a Session");
        session.add("Morning");
        ArrayAdapter spinnerArrayAdapter=new ArrayAdapter<>(mContext,android.R.layout.simple_spinner_item,session);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_session.setAdapter(spinnerArrayAdapter);
    }

    /**
     * Evening-only adapter, set once approved requests allow the evening punch, with the same
     * placeholder at index 0.
     */
    public void setSessionSpinnerForEvening() {
        ArrayList<String> session= new ArrayList<>();
        session.add("Select a Session");
        session.add("Evening");
        ArrayAdapter spinnerArrayAdapter=new ArrayAdapter<>(mContext,android.R.layout.simple_spinner_item,session);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_session.setAdapter(spinnerArrayAdapter);
    }

    /**
     * Two-session adapter set while the area list loads; the leave check's callback later replaces
     * it with a single-session one.
     */
    public void setSessionSpinnerForBothSessions() {
        ArrayList<String> session= new ArrayList<>();
        session.add("Select a Session");
        session.add("Morning");
        session.add("Evening");
        ArrayAdapter spinnerArrayAdapter=new ArrayAdapter<>(mContext,android.R.layout.simple_spinner_item,session);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_session.setAdapter(spinnerArrayAdapter);
    }

    /**
     * OK leads back to the dashboard through the activity's own fragment manager.
     */
    public void showTimeBarDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("Alright", (dialogInterface, i) -> {
            dialogInterface.dismiss();
            replaceFragmentWithMainDashboardFragment();
        }).show();
    }

    public void replaceFragmentWithMainDashboardFragment() {
        MainDashboardFragment mainDashboardFragment = new MainDashboardFragment();
        FragmentManager fragmentManagerMainFlow = requireActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransactionMainFlow = fragmentManagerMainFlow.beginTransaction();
        fragmentTransactionMainFlow.replace(R.id.fragmentPlace,mainDashboardFragment).commit();
        fragmentTransactionMainFlow.addToBackStack(null);
    }

    public void showDialogIfUserIsUsingVPNOrMockLocation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("VPN or Mock/Fake Location Detected");
        builder.setCancelable(false);
        builder.setMessage("Our system has detected that a VPN or Mock/Fake Location might be running on your device. You need to close it first to proceed");
        builder.setPositiveButton("ALRIGHT", (dialogInterface, i) -> {
            replaceFragmentWithMainDashboardFragment(view);
        }).show();
    }

    /**
     * Reads today's approved requests for the role's team. Each child is a request type whose
     * children are role IDs. The role is blocked when a type key containing sessionTime
     * (case-sensitive) lists its roleID. For "Evening", such a key holding this roleID shows the
     * ineligibility dialog; otherwise the single-session form appears.
     */
    public void checkIfTheUserHasAlreadyMarkedAnyOtherLeaveRequestForThisSession(String sessionTime) {
            Log.d("Loopers", "here");
            FirebaseDatabase.getInstance().getReference().child("Approved CP Requests").child(MainDashboardActivity.roleTeam).child(getDateTime())
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            if (snapshot.exists()) {
                                Log.d("Loopers", "maybe leave requested");
                                for (DataSnapshot snapshot1 : snapshot.getChildren()) {
                                    // Stops scanning types once a match is found, because the
                                    // inner break only leaves the role loop.
                                    if (userHasAlreadyAvailedLeaveRequest) {
                                        Log.d("Loopers", "leave requested");
                                        break;
                                    }
                                    for (DataSnapshot snapshot2 : snapshot1.getChildren()) {
                                        Log.d("Loopers", snapshot2.getKey());
                                        if (Objects.equals(snapshot2.getKey(), MainDashboardActivity.roleID) && Objects.requireNonNull(snapshot1.getKey()).contains(sessionTime)) {
                                            userHasAlreadyAvailedLeaveRequest = true;
                                            alreadyRequestedLeaveTypeByUserIs = snapshot1.getKey();
                                            break;
                                        }
                                    }
                                }

                                // Blocked: the form stays hidden and the dialog returns to the
                                // dashboard.
                                if (userHasAlreadyAvailedLeaveRequest) {
                                    Log.d("Loopers", "leave requested");
                                    progressBar.setVisibility(View.GONE);
                                    cl_punchingLayout.setVisibility(View.GONE);
                                    showDialogIfUserHasAlreadyRequestedForSomeLeaveOrTravelling(alreadyRequestedLeaveTypeByUserIs);
                                } else {
                                    Log.d("Loopers", "no leave requested");
                                    if (sessionTime.equals("Morning")) {
                                        progressBar.setVisibility(View.GONE);
                                        setSessionSpinnerForMorning();
                                        cl_punchingLayout.setVisibility(View.VISIBLE);
                                    } else if (sessionTime.equals("Evening")) {
                                        progressBar.setVisibility(View.GONE);
                                        setSessionSpinnerForEvening();
                                        cl_punchingLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else {
                                // No approved requests exist for the team today, so the session
                                // form is shown directly.
                                Log.d("Loopers", "no leave requested");
                                if (sessionTime.equals("Morning")) {
                                    progressBar.setVisibility(View.GONE);
                                    setSessionSpinnerForMorning();
                                    cl_punchingLayout.setVisibility(View.VISIBLE);
                                } else if (sessionTime.equals("Evening")) {
                                    progressBar.setVisibility(View.GONE);
                                    setSessionSpinnerForEvening();
                                    cl_punchingLayout.setVisibility(View.VISIBLE);
                                }
                            }

                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {
                            setScreenTouchable();
                            showIndefiniteSnackBarWithMessage("An uncertain network error. Please try again");
                            progressBar.setVisibility(View.GONE);
                        }
                    });


    }

    /**
     * Quotes the matched request type key in the message; the button returns to the dashboard.
     */
    public void showDialogIfUserHasAlreadyRequestedForSomeLeaveOrTravelling(String leaveType) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(false);
        builder.setTitle("CP Punching Ineligible");
        builder.setMessage("You have already availed \""+leaveType+"\". You are now ineligible to punch this CP");
        builder.setPositiveButton("ALRIGHT", (dialogInterface, i) -> {
            replaceFragmentWithMainDashboardFragment(view);
        }).show();
    }

    /**
     * Last write in the chain: stores a freshly built record under TeamWise
     * Attendances/<team>/<date> with a new push key. Its success is the only path that reports the
     * punch as done.
     */
    public void addToTeamWiseAttendancesInFirebaseDatabase() {

        try {
            attendancePunchingDetails= new AttendancePunchingDetails(MainDashboardActivity.roleID,MainDashboardActivity.roleName,MainDashboardActivity.roleType,MainDashboardActivity.roleTeam, spinner_area.getSelectedItem().toString(), spinner_area.getSelectedItem().toString(), getCurrentLocationAddress(), et_cpDate.getText().toString(), getCurrentTime(), spinner_session.getSelectedItem().toString(), LocationService.currentLocationLatitude, LocationService.currentLocationLongitude, et_comment.getText().toString(), getMonth());
            attendancePunchingDetails.setJointWith(String.join(",", jointWith));
        } catch (IOException | ParseException e) {
            e.printStackTrace();
        }

        String id = FirebaseDatabase.getInstance().getReference().child("TeamWise Attendances").child(MainDashboardActivity.roleTeam).child(et_cpDate.getText().toString()).push().getKey();
        FirebaseDatabase.getInstance().getReference().child("TeamWise Attendances").child(MainDashboardActivity.roleTeam).child(et_cpDate.getText().toString()).child(id).setValue(attendancePunchingDetails)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        // Clears the touch lock set at confirmation; the success dialog's OK then
                        // returns to the dashboard.
                        setScreenTouchable();
                        showEventDialogsWhilePunchingAttendance("CP Attendance Punching","CP Attendance on "+spinner_area.getSelectedItem().toString()+" for "+spinner_session.getSelectedItem().toString()+" session has been punched successfully.");
                        progressBar.setVisibility(View.GONE);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        setScreenTouchable();
                        showIndefiniteSnackBarWithMessage("An uncertain network error. Please try again");
                        progressBar.setVisibility(View.GONE);
                    }
                });
    }
}
