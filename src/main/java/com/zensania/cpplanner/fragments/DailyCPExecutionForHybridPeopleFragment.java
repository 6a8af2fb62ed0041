/*
 * Runs a hybrid user's daily CP attendance punch, as a chain of single-shot Firebase reads and
 * timers. The chain loads the user's ids, their roles and their teams, waits for a non-mock
 * location and automatic date and time zone, reads the morning and evening time windows, then the
 * CPs of each SPO under the user, and finally checks approved requests before showing the punching
 * form. A punch re-tests the session window, compares the device position with the area's stored
 * coordinates (storing them on the area's first punch) and writes one record per id and team into
 * three database trees. Steps share state through fields filled by earlier callbacks, so each step
 * relies on the one before it having answered. Failures end in dialogs that return to the
 * dashboard, or in a Retry snackbar that rebuilds this fragment's view.
 */
package com.zensania.cpplanner.fragments;

import android.content.Context;
import android.content.IntentFilter;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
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

/**
 * The MainDashboardActivity statics toolbar, roleID, roleName, roleTeam and
 * hybridOriginalDesignation are read without null checks, so they must hold values before the view
 * is created. LocationService's static location fields are polled instead and may still be null at
 * first. The host layout must contain R.id.fragmentPlace, which every return to the dashboard
 * replaces.
 */
public class DailyCPExecutionForHybridPeopleFragment extends Fragment {

    public DailyCPExecutionForHybridPeopleFragment() {
        // Required empty public constructor
    }

    /**
     * Anchor for every snackbar: the activity's content root, looked up in onCreateView, so
     * messages show over the whole screen rather than only this fragment.
     */
    public View snackBarView;
    View view;
    Spinner spinner_mySPOs,spinner_session;
    MaterialButton btn_punchAttendance;
    CheckBox checkBox_AFM,checkBox_DFM,checkBox_ZSM,checkBox_MS,checkBox_PM;
    EditText et_cpDate,et_comment;
    /**
     * Count of SPOs read from the Hybrid People node. The per-SPO CP queries have all answered
     * once counter plus listOfSPOsWhoHaveCPs.size() reaches it. Example: 4 SPOs, 1 without CPs and
     * 3 with them, finish at 1 + 3 = 4.
     */
    int sizeOfOriginalListOfSPOs=0;
    /**
     * Labels of the form "id - name" for the SPOs whose Roles/SPO/<id>/CPs node exists, in the
     * order their queries answered. The list backs the SPO spinner and supplies the keys of
     * spoAndAreasMap.
     */
    ArrayList<String>listOfSPOsWhoHaveCPs = new ArrayList<>();
    Snackbar snackbar;
    NetworkChangeListener networkChangeListener;
    Context mContext;
    ProgressBar progressBar;
    /**
     * countDownTimer is reused: first as the 4-second wait for the per-SPO CP queries, later as
     * the 5-second wait for coordinates while punching. locationTimer is the 10-second wait for a
     * first location. onDestroyView cancels both.
     */
    CountDownTimer countDownTimer, locationTimer;
    /**
     * Set by checkIfCPIsAlreadyMarkedByThisRole. True when the selected area already has stored
     * coordinates, so a punch writes attendance directly. False means markCPForTheFirstTime stores
     * the device coordinates first.
     */
    Boolean CPAlreadyExists=false;
    /**
     * Result of the last 500-metre distance test against the area's stored coordinates.
     */
    Boolean presentInRadius = false;
    String myLocation;
    /**
     * Area keys dropped from every SPO's CP list and from cpPointsMap before the spinners are
     * filled.
     */
    ArrayList<String>listOfAlreadyExecutedAreasForTheDate = new ArrayList<>();
    /**
     * Number of SPOs whose CP query found no CPs node.
     */
    int counter;
    /**
     * Every SPO under this user as "id - name"; the part before " - " is the id used in the
     * Roles/SPO path.
     */
    ArrayList<String> listOfMySPOs = new ArrayList<>();
    SearchableSpinner spinner_area;
    Spinner spinner_cpName;
    /**
     * SPO label mapped to the CP keys allotted to that SPO. Those keys are the area names offered
     * in the area spinner when that SPO is selected.
     */
    HashMap<String ,ArrayList<String>>spoAndAreasMap = new HashMap<>();
    /**
     * Lowercase tags of the checked joint-work boxes, joined with commas into every attendance
     * record. If it is empty when the punch is confirmed, it becomes the single entry "self".
     */
    ArrayList<String> jointWith = new ArrayList<>();
    AttendancePunchingDetails attendancePunchingDetails;
    CPPlanHandler cpPlanHandler;
    /**
     * Window bounds as "hours:minutes" strings from the Time-barred-cp node. Each is split on ':'
     * and both parts are parsed as integers, so each must have two numeric parts. They stay null
     * until getTimeBarForCPFromDatabase has answered, and every eligibility check reads them.
     */
    String startTimeMorning,endTimeMorning,startTimeEvening,endTimeEvening;
    /**
     * CP key mapped to its stored value. The keys are the area names, and the value of the chosen
     * area is the single item of the CP-name spinner. Entries from all SPOs share this map.
     */
    HashMap<String,String> cpPointsMap;
    ArrayList<String> areaList = new ArrayList<>();
    TextView tv_message,tv_mySPOs;
    ConstraintLayout cl_punchingLayout;
    /**
     * Set once a matching approved request is found for today and the current session. This class
     * never sets it back to false, so it stays true for the life of this instance.
     */
    Boolean userHasAlreadyAvailedLeaveRequest = false;
    /**
     * Key of the matched request node, quoted in the ineligibility dialog.
     */
    String alreadyRequestedLeaveTypeByUserIs = "";
    /**
     * Each id under this user mapped to its team names, read from Hybrid People/<roleID>/Ids. One
     * attendance record is written per id and team.
     */
    HashMap<String,ArrayList<String>> myIdsAndTheirTeams = new HashMap<>();
    /**
     * Each id under this user mapped to its role, read from Hybrid
     * People/<roleID>/IdsAndRoleTypes. Its key set drives the punch loop, and the role picks the
     * Roles/<role> branch written to.
     */
    HashMap<String,String> IdsAndTheirRoles = new HashMap<>();


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_daily_c_p_execution_for_hybrid_managers,container,false);
        MainDashboardActivity.toolbar.setTitle("Daily CP Execution For Hybrid");
        cl_punchingLayout = view.findViewById(R.id.cl_punchingLayout);
        // The form stays hidden until the request check for the current session passes; loading
        // outcomes go to tv_message instead.
        cl_punchingLayout.setVisibility(View.GONE);
        tv_message = view.findViewById(R.id.tv_message);
        tv_mySPOs = view.findViewById(R.id.tv_mySPOs);
        // Users whose original designation contains "SPO" see the SPO spinner labelled "My Ids".
        if(MainDashboardActivity.hybridOriginalDesignation.contains("SPO")){
            tv_mySPOs.setText("My Ids");
        }
        cpPointsMap = new HashMap<>();
        // Every new view of this instance loads afresh (Retry and the way back from the back stack),
        // so the lists and the no-CP counter start empty.
        listOfMySPOs.clear();
        listOfSPOsWhoHaveCPs.clear();
        spoAndAreasMap.clear();
        areaList.clear();
        jointWith.clear();
        counter = 0;
        progressBar = view.findViewById(R.id.progressBar);
        // mContext is already set here because onAttach runs before onCreateView.
        cpPlanHandler = new CPPlanHandler(mContext);
        snackBarView = requireActivity().findViewById(android.R.id.content);
        et_cpDate = view.findViewById(R.id.et_cpDate);
        et_comment = view.findViewById(R.id.et_comment);
        spinner_area =  view.findViewById(R.id.spinner_area);
        spinner_cpName = view.findViewById(R.id.spinner_cpName);
        spinner_session = view.findViewById(R.id.spinner_session);
        spinner_mySPOs = view.findViewById(R.id.spinner_mySPOs);
        btn_punchAttendance = view.findViewById(R.id.btn_punchAttendance);
        checkBox_AFM = view.findViewById(R.id.checkbox_AFM);
        checkBox_DFM = view.findViewById(R.id.checkbox_DFM);
        checkBox_ZSM = view.findViewById(R.id.checkbox_ZSM);
        checkBox_MS = view.findViewById(R.id.checkbox_MS);
        checkBox_PM = view.findViewById(R.id.checkbox_PM);
        // Today's date in the dd-M-yyyy form. The field is disabled, so the user cannot change the
        // date that becomes the date key of every path written.
        et_cpDate.setText(getDateTime());
        et_cpDate.setEnabled(false);
        // Punch flow: reject the placeholder session, require a network, re-test the chosen
        // session's window against the current time, then look up the area's stored coordinates.
        // The window is tested again because the form may have been opened well before the tap.
        // Example: a form loaded inside the morning window and tapped after the morning end time
        // gets the time-bar dialog.
        btn_punchAttendance.setOnClickListener(view -> {
            if(spinner_session.getSelectedItem().toString().equals("Select a Session")) showSnackBar("Please select a session first.");
            else{
                if(CheckNetworkConnection.isNetworkConnected(mContext)) {
                    if(spinner_session.getSelectedItem().toString().equals("Morning")){
                        boolean ok = checkMorningTimeEligibilityDuringPunching();
                        if(ok) checkIfCPIsAlreadyMarkedByThisRole();
                        else showTimeBarDialog("Time-Bar Message","You are ineligible to punch this Morning CP at this time.");
                    }
                    else if(spinner_session.getSelectedItem().toString().equals("Evening")){
                        boolean ok = checkEveningTimeEligibilityDuringPunching();
                        if(ok) checkIfCPIsAlreadyMarkedByThisRole();
                        else showTimeBarDialog("Time-Bar Message","You are ineligible to punch this Evening CP at this time.");
                    }
                } else
                    showEventDialogsWhilePunchingAttendance("No Internet Connection","Please fix your internet connection before punching attendance.");
            }
        });
        // Each box adds its tag when checked and removes it when unchecked, so jointWith follows
        // the boxes. ArrayList.remove(Object) drops the first equal entry.
        checkBox_AFM.setOnCheckedChangeListener((compoundButton, b) -> {
            if(b){
                jointWith.add("afm");
            } else{
                jointWith.remove("afm");
            }
        });
        checkBox_DFM.setOnCheckedChangeListener((compoundButton, b) -> {
            if(b){
                jointWith.add("dfm");
            } else {
                jointWith.remove("dfm");
            }
        });
        checkBox_MS.setOnCheckedChangeListener((compoundButton, b) -> {
            if(b){
                jointWith.add("ms");
            } else {
                jointWith.remove("ms");
            }
        });
        checkBox_PM.setOnCheckedChangeListener((compoundButton, b) -> {
            if(b){
                jointWith.add("pm");
            } else {
                jointWith.remove("pm");
            }
        });
        checkBox_ZSM.setOnCheckedChangeListener((compoundButton, b) -> {
            if(b){
                jointWith.add("zsm");
            } else{
                jointWith.remove("zsm");
            }
        });
        // The receiver object is built here, before onStart registers it.
        setNetworkChangeListener();
        return view;
    }

    /**
     * First step of the load chain started in onActivityCreated. The order is roles, teams,
     * location wait, settings check, time windows, SPO CPs, then the request check. Each step
     * starts the next one only from its success callback.
     */
    public void getAllIdsAndTheirRoles(){
        FirebaseDatabase.getInstance().getReference()
                .child("Hybrid People").child(MainDashboardActivity.roleID)
                .child("IdsAndRoleTypes")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if(snapshot.exists()){
                            for(DataSnapshot snap : snapshot.getChildren()){
                                // Values are stored as strings; the role text is trimmed later,
                                // when it is used in a path.
                                IdsAndTheirRoles.put(snap.getKey(),Objects.requireNonNull(snap.getValue()).toString());
                            }
                            // Roles are known; the teams of the same ids are read next.
                            getAllIdsUnderMeAndTheirRespectiveTeams();
                        } else{
                            // An empty node ends the load here with a message. The screen is not
                            // locked while loading, so only the progress bar is cleared.
                            progressBar.setVisibility(View.GONE);
                            showSnackBar("Ids under me don't exist.");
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
     * Each child of the Ids node is an id whose own children are team names; the result fills
     * myIdsAndTheirTeams.
     */
    public void getAllIdsUnderMeAndTheirRespectiveTeams(){
        FirebaseDatabase.getInstance().getReference()
                .child("Hybrid People").child(MainDashboardActivity.roleID)
                .child("Ids")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if(snapshot.exists()){
                            // previousId carries across ids, but list is recreated for each id, so
                            // the clear below only runs on an id's first team, when list is
                            // already empty. Example: id A with teams t1 and t2 is stored as [t1]
                            // after the first pass and as [t1, t2] after the second.
                            String previousId = "";
                            for(DataSnapshot snap : snapshot.getChildren()){
                                ArrayList<String> list = new ArrayList<>();
                                for(DataSnapshot snap2 : snap.getChildren()) {
                                    String currentId = snap.getKey();
                                    String myTeam = Objects.requireNonNull(snap2.getValue()).toString();
                                    Log.d("lister","current id: " + currentId);
                                    Log.d("lister","previous id: " + previousId);
                                    Log.d("lister","team: " + myTeam);
                                    if(!currentId.equals(previousId)){
                                        list.clear();
                                    }
                                    list.add(myTeam);
                                    Log.d("lister","team list: " + list);
                                    // A copy is stored on each pass, so the list held by the map
                                    // is not the one the later passes keep changing.
                                    myIdsAndTheirTeams.put(currentId,new ArrayList<>(list));
                                    previousId = currentId;
                                }
                            }
                            // Ids and teams are known; the wait for a location follows.
                            setTimerTillLocationIsNull();
                        } else{
                            progressBar.setVisibility(View.GONE);
                            showSnackBar("Ids under me don't exist.");
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        Log.e("lister","Database error: " + error.getMessage());
                        setScreenTouchable();
                        showIndefiniteSnackBarWithMessage("An uncertain network error. Please try again");
                        progressBar.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Listens for the connectivity-change broadcast while the fragment is started. The listener
     * object already exists because onCreateView runs before onStart.
     */
    @Override
    public void onStart() {
        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        mContext.registerReceiver(networkChangeListener,intentFilter);
        super.onStart();
    }

    @Override
    public void onStop() {
        // Removal pairs with the registration in onStart; unregistering a receiver that is not
        // registered throws IllegalArgumentException. The indefinite no-network snackbar is
        // dismissed so it does not stay over the next screen.
        mContext.unregisterReceiver(networkChangeListener);
        if(snackbar != null && snackbar.isShown())
            snackbar.dismiss();
        super.onStop();
    }

    /**
     * Last gate before any write. It is shown after a new area is found, or after the device is
     * found within 500 metres of a known area. Yes locks the screen and either records the area's
     * coordinates first or punches directly, waiting up to 5 seconds if coordinates are not yet
     * available.
     */
    public void showConfirmationDialogForCPAttendancePunching() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(false);
        builder.setTitle("CP Attendance Punching");
        builder.setMessage("Are you sure you want to punch attendance on this CP for " +
                spinner_session.getSelectedItem().toString() +
                " session? This event cannot be undone.");
        builder.setPositiveButton("Yes", (dialogInterface, i) -> {
            if(CheckNetworkConnection.isNetworkConnected(mContext)) {
                // With no box checked the record still names who worked. Example: no boxes gives
                // "self", while checking AFM and then ZSM gives "afm,zsm".
                if(jointWith.size()==0) jointWith.add("self");
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(1);
                // Touches stay blocked until the writes are queued or a failure path calls
                // setScreenTouchable.
                setScreenUnTouchable();
                if (!CPAlreadyExists){
                    if(LocationService.currentLocationLatitude!=null
                            && LocationService.currentLocationLongitude!=null)
                        markCPForTheFirstTime();
                    else
                        setTimerIfLiveAddressIsNullAsYet();
                } else{
                    if (LocationService.currentLocationLatitude!=null
                            && LocationService.currentLocationLongitude!=null)
                        punchPersonalAndNationalAndTeamWiseAttendanceAndRecordInFirebaseDatabase();
                    else
                        setTimerIfLiveAddressIsNullAsYet();
                }
            } else
                showEventDialogsWhilePunchingAttendance("No Internet Connection","Please fix your internet connection before punching attendance.");
        })
                .setNegativeButton("No", (dialogInterface, i) ->
                        dialogInterface.dismiss())
                .show();
    }

    /**
     * Not cancelable; the only button leaves for the dashboard, so no CP can be punched while
     * automatic date or time zone is off.
     */
    public void showDialogIfAutoDateOrAutoTimeZoneIsOff(){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(false);
        builder.setTitle("Auto Date or Auto Time Zone is off in Settings");
        builder.setMessage("Please turn on your auto-date and auto-time zone from settings to retrieve proper date and time for CP Marking. Go to Advanced Settings -> Date And Time");
        builder.setPositiveButton("ALRIGHT",((dialog, which) -> replaceFragmentWithMainDashboardFragment(view)))
                .show();
    }

    public void showEventDialogsWhilePunchingAttendance(String title,String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("OK", ((dialog, which) -> {
                    replaceFragmentWithMainDashboardFragment(view);
                    dialog.dismiss();
                }))
                .show();
    }

    /**
     * The view argument supplies the activity through its context, and callers pass the fragment's
     * root view. The new MainDashboardFragment replaces whatever R.id.fragmentPlace holds.
     */
    public void replaceFragmentWithMainDashboardFragment(View view) {
        MainDashboardFragment fragment = new MainDashboardFragment();
        FragmentActivity activity = (FragmentActivity) view.getContext();
        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragmentPlace, fragment).commit();
        fragmentTransaction.addToBackStack(null);
    }


    /**
     * Parses LocationService's coordinate strings and asks the platform geocoder for one result.
     * The list must hold at least one address, and an IOException from the geocoder is passed to
     * the caller.
     */
    public String getCurrentLocationAddress() throws IOException {
        Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());
        List<Address> addressList = geocoder.getFromLocation(Double.parseDouble(LocationService.currentLocationLatitude),
                Double.parseDouble(LocationService.currentLocationLongitude),1);
        Address address = addressList.get(0);
        return address.getAddressLine(0);
    }

    /**
     * Returns the first address line for the coordinates, or an empty string when the geocoder
     * finds nothing or throws IOException. A record's location text can therefore be empty while
     * its coordinates are set.
     */
    public String getAddress(double currentLatitude, double currentLongitude) {
        StringBuilder strReturnedAddress = new StringBuilder();
        try {
            List<Address> addresses = new Geocoder(mContext, Locale.getDefault()).getFromLocation(currentLatitude, currentLongitude, 1);
            if (addresses.size() > 0) {
                strReturnedAddress.append(addresses.get(0).getAddressLine(0));
            }
        } catch (IOException e) {
            Log.e("tag", e.getMessage());
        }
        return strReturnedAddress.toString();
    }


    /**
     * Waits up to 5 seconds for LocationService to publish coordinates, checking about once a
     * second. Example: coordinates that appear after 2 seconds are seen at that tick, which
     * cancels the timer and punches. If none appear, onFinish unlocks the screen and reports that
     * the location could not be fetched. A lost network at any tick ends the wait with a dialog.
     */
    public void setTimerIfLiveAddressIsNullAsYet() {
        countDownTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long l) {
                if(CheckNetworkConnection.isNetworkConnected(mContext)) {
                    if (LocationService.currentLocationLatitude != null
                            && LocationService.currentLocationLongitude != null) {
                        // Cancelling first keeps onFinish from running the same write a second
                        // time.
                        countDownTimer.cancel();
                        if (!CPAlreadyExists)
                            markCPForTheFirstTime();
                        else
                            punchPersonalAndNationalAndTeamWiseAttendanceAndRecordInFirebaseDatabase();
                    }
                } else {
                    showEventDialogsWhilePunchingAttendance("No Internet Connection","Please fix your internet connection before punching attendance.");
                    countDownTimer.cancel();
                    progressBar.setVisibility(View.GONE);
                    setScreenTouchable();
                }
            }

            @Override
            public void onFinish() {
                // Final check when the 5 seconds run out: coordinates that arrived after the last
                // tick still lead to the punch.
                if(CheckNetworkConnection.isNetworkConnected(mContext)) {
                    if (LocationService.currentLocationLatitude == null
                            || LocationService.currentLocationLongitude == null) {
                        progressBar.setVisibility(View.GONE);
                        setScreenTouchable();
                        showDialogIfSystemIsUnableToFetchYourLocation();
                    }
                    else if (!CPAlreadyExists)
                        markCPForTheFirstTime();
                    else
                        punchPersonalAndNationalAndTeamWiseAttendanceAndRecordInFirebaseDatabase();
                } else {
                    showEventDialogsWhilePunchingAttendance("No Internet Connection","Please fix your internet connection before punching attendance.");
                    countDownTimer.cancel();
                    progressBar.setVisibility(View.GONE);
                    setScreenTouchable();
                }
            }
        }.start();
    }


    /**
     * Day with two digits, month without padding and a four-digit year, in the default time zone.
     * The same string is the date key in the request check and in every attendance path, so they
     * must agree.
     */
    private String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-M-yyyy");
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * Full Date.toString() text in the device's default time zone, stored as the punch time.
     */
    public String getCurrentTime() {
        Date date = Calendar.getInstance().getTime();
        Log.d("time",date.toString());
        return date.toString();
    }

    /**
     * Loads the SPOs under this user, then queries each SPO's CPs in parallel. Each answer either
     * adds the SPO and its remaining areas to the spinners or counts the SPO as having none. Once
     * every SPO has answered, the session windows decide whether the form is shown. Example: 3
     * SPOs where the second has no CPs give counter 1 and two labels, and 1 + 2 = 3 ends the wait.
     */
    public void getAllCPsAndAreasFromFirebaseDatabaseFromSPOIds() {
        FirebaseDatabase.getInstance().getReference().child("Hybrid People").child(MainDashboardActivity.roleID).child("SPO")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (snapshot.exists()) {
                            for (DataSnapshot snap : snapshot.getChildren()) {
//                                combine SPO Id with their respective Name
                                listOfMySPOs.add(snap.getKey() + " - " +
                                        Objects.requireNonNull(snap.getValue()).toString());
                                Log.d("mouse", "this");
                            }
                            Log.d("board", listOfMySPOs.size() + "");
                            // Taken once, before any CP query answers; the completion checks
                            // compare against it.
                            sizeOfOriginalListOfSPOs = listOfMySPOs.size();
//                            locate all CPs from each SPO one after another
                            for (int i = 0; i < listOfMySPOs.size(); i++) {
                                // A final copy of the index for the anonymous listener, so each
                                // listener reads its own SPO label.
                                int finalI = i;
                                // The path id is the label text before " - ", trimmed; a label "X
                                // - Y" gives "X".
                                FirebaseDatabase.getInstance().getReference().child("Roles").child("SPO")
                                        .child(Objects.requireNonNull(listOfMySPOs.get(i)).substring(0,
                                                listOfMySPOs.get(i).indexOf(" - ")).trim())
                                        .child("CPs")
                                        .addListenerForSingleValueEvent(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                if (snapshot.exists()) {
//                                                            include only SPOs who have CPs
                                                    listOfSPOsWhoHaveCPs.add(listOfMySPOs.get(finalI));
                                                    ArrayList<String> cpsAlloted = new ArrayList<>();
                                                    Log.d("pool", "CHAMPIONsss");
                                                    for (DataSnapshot snap : snapshot.getChildren()) {
                                                        Log.d("mouse", snap.getKey());
                                                        Log.d("mouse", "here");
                                                        cpsAlloted.add(snap.getKey());
                                                        // cpPointsMap is shared by all SPOs. If two SPOs
                                                        // have the same CP key, the value from the later
                                                        // answer is kept.
                                                        cpPointsMap.put(snap.getKey(),
                                                                Objects.requireNonNull(snap.getValue()).toString());
                                                    }
//                                                        remove the areas already executed for the date
                                                    if (listOfAlreadyExecutedAreasForTheDate.size() > 0) {
                                                        // ArrayList.remove(Object) drops the first equal
                                                        // entry, so each executed area is removed once from
                                                        // this SPO's list.
                                                        for (int k = 0; k < listOfAlreadyExecutedAreasForTheDate.size(); k++) {
                                                            cpsAlloted.remove(listOfAlreadyExecutedAreasForTheDate.get(k));
                                                        }
                                                    }
                                                    Log.d("board", "SEE: " + listOfMySPOs.size());
                                                    Log.d("board", "SEE PUT: " + listOfMySPOs.get(finalI));
                                                    Log.d("board", "finall i: " + finalI);
//                                                        save the remaining CPs with the SPO as key
                                                    spoAndAreasMap.put(listOfSPOsWhoHaveCPs.get(listOfSPOsWhoHaveCPs.size() - 1), cpsAlloted);
//                                                        drop the points of the already executed areas
                                                    if (listOfAlreadyExecutedAreasForTheDate.size() > 0) {
                                                        for (int h = 0; h < listOfAlreadyExecutedAreasForTheDate.size(); h++) {
                                                            cpPointsMap.remove(listOfAlreadyExecutedAreasForTheDate.get(h));
                                                        }
                                                    }
//                                                        finally add all the area name before spinner is loaded
                                                    areaList.addAll(cpPointsMap.keySet());
                                                    // The SPO spinner is rebuilt on each answer, so it
                                                    // lists every SPO with CPs received so far.
                                                    setMySPOsSpinner();
                                                    spinner_area.setTitle("Select an Area");
                                                    // Choosing an area fills the CP-name spinner with
                                                    // that area's value from cpPointsMap. The listener
                                                    // is set again on each answer, replacing the
                                                    // previous one.
                                                    spinner_area.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                        @Override
                                                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                                            setCPNameSpinner(
                                                                    cpPointsMap.get(spinner_area.getSelectedItem().toString()));
                                                        }

                                                        @Override
                                                        public void onNothingSelected(AdapterView<?> adapterView) {

                                                        }
                                                    });
                                                } else {
                                                    // An SPO without a CPs node. When every SPO ends
                                                    // here, counter reaches sizeOfOriginalListOfSPOs and
                                                    // the no-CP message replaces the form.
                                                    counter++;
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
                                                // All SPOs have answered: stop the 4-second timer
                                                // and run its onFinish now. Example: 2 SPOs, one
                                                // with CPs and one without, give 1 + 1 = 2 after the
                                                // second answer, whichever order they arrive in.
                                                if (counter + listOfSPOsWhoHaveCPs.size() == sizeOfOriginalListOfSPOs) {
                                                    countDownTimer.cancel();
                                                    countDownTimer.onFinish();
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
                            tv_mySPOs.setVisibility(View.VISIBLE);
                            spinner_mySPOs.setVisibility(View.VISIBLE);
                            // Fallback wait of 4 seconds, which an answer can end early through
                            // the completion check above. If the timer expires first, onFinish
                            // returns at once and the last answer calls it again.
                            countDownTimer = new CountDownTimer(4000,1000){
                                @Override
                                public void onTick(long millisUntilFinished) {

                                }
                                @Override
                                public void onFinish() {
                                    // Until every SPO has answered this does nothing; for example,
                                    // 3 SPOs with only 2 answers give 2 < 3.
                                    if (counter + listOfSPOsWhoHaveCPs.size() < sizeOfOriginalListOfSPOs) return;
                                    progressBar.setVisibility(View.GONE);
                                    // With no SPO holding CPs, counter equals the SPO count and
                                    // the no-CP message is already showing, so only the progress
                                    // bar is cleared.
                                    if(listOfSPOsWhoHaveCPs.size()>0){
                                        checkMorningTimeEligibility();
                                        // The session decision runs first. The area spinner then
                                        // starts with the first SPO's areas until another SPO is
                                        // picked.
                                        setAreaSpinnerWhenRoleIsNotAnSPO(spoAndAreasMap.get(listOfSPOsWhoHaveCPs.get(0)));
                                        setSpinnerOnItemForSPO();
                                    }
                                }
                            }.start();
                        } else {
                            // No SPOs under this user: the load ends with a message and the form
                            // stays hidden.
                            progressBar.setVisibility(View.GONE);
                            tv_message.setVisibility(View.VISIBLE);
                            tv_message.setText("You have not been allotted any SPOs as yet");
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

    /**
     * Picking an SPO refills the area spinner with that SPO's remaining areas from spoAndAreasMap.
     */
    public void setSpinnerOnItemForSPO(){
        spinner_mySPOs.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Log.d("pools","CHAMPION");
                setAreaSpinnerWhenRoleIsNotAnSPO(spoAndAreasMap.get(spinner_mySPOs.getSelectedItem().toString()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                Log.d("pools","nothing");
            }
        });
    }


    /**
     * Fills the area spinner with areaList, which holds the areas of all SPOs together.
     */
    public void setAreaSpinner() {
        ArrayAdapter<String> areaListAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item,areaList);
        areaListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_area.setAdapter(areaListAdapter);
    }

    /**
     * Fills the area spinner with one SPO's areas; the adapter shows the given list directly.
     */
    public void setAreaSpinnerWhenRoleIsNotAnSPO(ArrayList<String> cps){
        ArrayAdapter<String> areaListAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item,cps);
        areaListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_area.setAdapter(areaListAdapter);
    }

    /**
     * The adapter is built on listOfSPOsWhoHaveCPs itself and shows that list as it stands when
     * rebuilt.
     */
    public void setMySPOsSpinner(){
        ArrayAdapter<String> mySpoListAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item,listOfSPOsWhoHaveCPs);
        mySpoListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_mySPOs.setAdapter(mySpoListAdapter);
    }

    /**
     * The CP-name spinner holds exactly one item: the value of the chosen area.
     */
    public void setCPNameSpinner(String s){
        ArrayList<String> list = new ArrayList<>();
        list.add(s);
        ArrayAdapter<String> cpNameListAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, list);
        cpNameListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_cpName.setAdapter(cpNameListAdapter);
    }

    /**
     * Flips up when entering and down when leaving, each for 800 ms.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if(enter) return FlipAnimation.create(FlipAnimation.UP,true, 800);
        return FlipAnimation.create(FlipAnimation.DOWN, false, 800);
    }

    public void showSnackBar(String message){
        snackbar = Snackbar.make(snackBarView,message,Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    /**
     * Stays until dismissed; Retry rebuilds this fragment's view so the whole load runs again.
     */
    public void showIndefiniteSnackBarWithMessage(String text){
        snackbar = Snackbar.make(snackBarView,text,Snackbar.LENGTH_INDEFINITE)
                .setAction("Retry",view -> refreshCurrentFragment());
        snackbar.show();
    }

    /**
     * Detaching and reattaching this same instance destroys and recreates its view. Fields not
     * reset in onCreateView, such as IdsAndTheirRoles and the request flag, keep their values.
     */
    public void refreshCurrentFragment(){
        FragmentManager fm = getParentFragmentManager();
        fm.beginTransaction().detach(this).attach(this).commit();
    }

    /**
     * FLAG_NOT_TOUCHABLE makes the activity window ignore all touches. Every exit of the punch
     * flow must reach setScreenTouchable, or the screen stays frozen.
     */
    public void setScreenUnTouchable(){
        requireActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    public void setScreenTouchable(){
        requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /**
     * The context is stored here, before onCreateView, and is used for dialogs, adapters,
     * geocoding, settings and the receiver.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * Dismisses any snackbar and drops the context once the fragment leaves its activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if(snackbar != null && snackbar.isShown())
            snackbar.dismiss();
        mContext = null;
    }


    /**
     * The load chain starts only after the view exists, because its callbacks update the progress
     * bar, spinners and form.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(1);
        getAllIdsAndTheirRoles();
    }

    /**
     * Waits up to 10 seconds for LocationService to hold a location, checking about once a second.
     * A location from a mock provider ends the flow with a dialog; otherwise the settings check
     * continues the load. Example: a real location after 3 seconds continues at that tick, while
     * no location within 10 seconds shows the location dialog.
     */
    public void setTimerTillLocationIsNull() {
        locationTimer = new CountDownTimer(10000,1000){

            @Override
            public void onTick(long l) {
                if(LocationService.currentLocation!=null) {
                    if (LocationService.currentLocation.isFromMockProvider())
                        showDialogIfUserIsUsingVPNOrMockLocation();
                    else
                        checkIfAutoDateAndTimeZoneIsOn();
                    // Cancelled so onFinish does not repeat the same step.
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                if(LocationService.currentLocation!=null) {
                    if (LocationService.currentLocation.isFromMockProvider())
                        showDialogIfUserIsUsingVPNOrMockLocation();
                    else
                        checkIfAutoDateAndTimeZoneIsOn();
                } else{
                    progressBar.setVisibility(View.GONE);
                    showDialogIfSystemIsUnableToFetchYourLocation();
                }
                this.cancel();
            }
        }.start();
    }

    public void showDialogIfSystemIsUnableToFetchYourLocation(){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(false);
        builder.setTitle("Location UnRetrievable");
        builder.setMessage("Unfortunately, your location is unable to be retrieved this time. Try Again.");
        builder.setPositiveButton("ALRIGHT", (dialog, which) -> replaceFragmentWithMainDashboardFragment(view))
                .show();
    }

    /**
     * AUTO_TIME and AUTO_TIME_ZONE must both be 1, so the window tests and date keys use
     * automatically set time. After that, a connection is needed to read the time windows.
     */
    public void checkIfAutoDateAndTimeZoneIsOn(){
        try {
            if(Settings.Global.getInt(mContext.getContentResolver(),Settings.Global.AUTO_TIME) == 1
                    && Settings.Global.getInt(mContext.getContentResolver(),Settings.Global.AUTO_TIME_ZONE) == 1) {
                if(CheckNetworkConnection.isNetworkConnected(mContext)){
                    getTimeBarForCPFromDatabase();
//                        this method actually initiates the whole CP execution fragment
                } else{
                    setScreenTouchable();
                    showIndefiniteSnackBarWithMessage("No internet connection. Please try again");
                    progressBar.setVisibility(View.GONE);
                }
            } else showDialogIfAutoDateOrAutoTimeZoneIsOff();
        } catch (Settings.SettingNotFoundException e) {
            // A missing setting only prints the stack trace, and the load stops here.
            e.printStackTrace();
        }

    }


    /**
     * Writes the same punch for every id under this user and every team of that id, into three
     * trees: Roles/<role>/<id>/All Attendances/<date>, National Attendances/<date> and TeamWise
     * Attendances/<team>/<date>. Example: two ids, one with two teams and one with one, give three
     * records and nine writes. Each record carries the chosen area, CP name, session, comment,
     * coordinates, address and joint tags.
     */
    public void punchPersonalAndNationalAndTeamWiseAttendanceAndRecordInFirebaseDatabase(){
        for (String myId : IdsAndTheirRoles.keySet()) {
            Log.d("lister", "id: " + myId + ", Role: " + IdsAndTheirRoles.get(myId));
            // The role is trimmed because it becomes a path segment.
            String role = Objects.requireNonNull(IdsAndTheirRoles.get(myId)).trim();
            ArrayList<String> myTeams = myIdsAndTheirTeams.get(myId);
            // Every id in IdsAndTheirRoles needs an entry in myIdsAndTheirTeams; requireNonNull
            // throws NullPointerException when one is missing.
            for (int i = 0; i < Objects.requireNonNull(myTeams).size(); i++) {
                String teamIs = myTeams.get(i).trim();
                // The address is looked up again for each record from the same coordinates.
                myLocation = getAddress(Double.parseDouble(LocationService.currentLocationLatitude),
                        Double.parseDouble(LocationService.currentLocationLongitude));
                attendancePunchingDetails = new AttendancePunchingDetails(
                        myId.trim(),
                        MainDashboardActivity.roleName,
                        role,
                        teamIs,
                        spinner_area.getSelectedItem().toString(),
                        spinner_cpName.getSelectedItem().toString(),
                        myLocation,
                        et_cpDate.getText().toString(),
                        getCurrentTime(),
                        spinner_session.getSelectedItem().toString(),
                        LocationService.currentLocationLatitude,
                        LocationService.currentLocationLongitude,
                        et_comment.getText().toString(),
                        getMonth()
                );
                attendancePunchingDetails.setJointWith(String.join(",", jointWith));
                // push() makes a new unique, time-ordered child key on the client without writing
                // anything; the value is written under that key next.
                String id = FirebaseDatabase.getInstance().getReference().child("Roles")
                        .child(role)
                        .child(myId)
                        .child("All Attendances")
                        .child(et_cpDate.getText().toString())
                        .push()
                        .getKey();
                FirebaseDatabase.getInstance().getReference().child("Roles")
                        .child(role)
                        .child(myId)
                        .child("All Attendances")
                        .child(et_cpDate.getText().toString())
                        .child(id).setValue(attendancePunchingDetails);
                // The screen is unlocked as soon as the first write is queued.
                setScreenTouchable();
                // The same record is stored under the date alone, so it can be read without
                // knowing the role, id or team.
                String id1 = FirebaseDatabase.getInstance().getReference().child("National Attendances")
                        .child(et_cpDate.getText().toString())
                        .push()
                        .getKey();
                FirebaseDatabase.getInstance().getReference().child("National Attendances")
                        .child(et_cpDate.getText().toString())
                        .child(id1).setValue(attendancePunchingDetails);
                // The team copy is filed under the team taken from this id's team list, then the
                // date.
                String id2 = FirebaseDatabase.getInstance().getReference().child("TeamWise Attendances")
                        .child(teamIs)
                        .child(et_cpDate.getText().toString())
                        .push()
                        .getKey();
                FirebaseDatabase.getInstance().getReference().child("TeamWise Attendances")
                        .child(teamIs)
                        .child(et_cpDate.getText().toString())
                        .child(id2).setValue(attendancePunchingDetails);
            }
        }
        // The setValue calls have no listeners, so this success dialog appears once the writes are
        // queued, not after the server confirms them. Its button returns to the dashboard.
        showEventDialogsWhilePunchingAttendance("CP Attendance Punching","CP Attendance on " +
                spinner_cpName.getSelectedItem().toString() + " for " +
                spinner_session.getSelectedItem().toString()
                + " session has been punched successfully." );
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Full month name in US English, whatever the device language.
     */
    private String getMonth() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat month_date = new SimpleDateFormat("MMMM", Locale.US);
        return month_date.format(cal.getTime());
    }


    /**
     * Looks up the selected area's stored coordinates under All Coordinates/<roleID>. If they
     * exist, the device must be within 500 metres of them. If they don't, the punch is confirmed
     * and stores the device's coordinates as the area's point.
     */
    public void checkIfCPIsAlreadyMarkedByThisRole(){
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(1);
        FirebaseDatabase.getInstance().getReference().child("All Coordinates")
                .child(MainDashboardActivity.roleID)
                .child(spinner_area.getSelectedItem().toString())
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if(snapshot.exists()){
                            CPAlreadyExists = true;
                            Log.d("table","exists");
                            String lat = "";
                            String longi = "";
                            for(DataSnapshot snap : snapshot.getChildren()){
                                // Only the latitude and longitude children are read; any others
                                // are ignored.
                                if(Objects.equals(snap.getKey(), "latitude")){
                                    lat = Objects.requireNonNull(snap.getValue()).toString();
                                }
                                if(Objects.equals(snap.getKey(), "longitude")){
                                    longi = Objects.requireNonNull(snap.getValue()).toString();
                                }
                            }
                            // Both children must exist and hold numeric text for these parses to
                            // succeed.
                            checkIfThePersonIsInBetween500MeterRadiusOfTheRespectiveCoordinatesOfTheArea(
                                    Double.parseDouble(lat),Double.parseDouble(longi)
                            );
                        } else{
                            // A new area has no point to measure against, so no radius test
                            // applies to its first punch.
                            progressBar.setVisibility(View.GONE);
                            CPAlreadyExists = false;
                            setScreenTouchable();
                            showConfirmationDialogForCPAttendancePunching();
                            Log.d("table","doesn't exist");
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        progressBar.setVisibility(View.GONE);
                        setScreenTouchable();
                        showIndefiniteSnackBarWithMessage("An uncertain network error. Please try again");
                    }
                });
    }

    /**
     * Uses the platform's distance between the stored point and LocationService.currentLocation,
     * in metres. Example: 320 m passes and shows the confirmation, while 500 m or more shows the
     * radius breach dialog.
     */
    public void checkIfThePersonIsInBetween500MeterRadiusOfTheRespectiveCoordinatesOfTheArea(Double lat, Double longi) {
        // The provider name is empty; this Location serves only as a point for distanceTo.
        Location location = new Location("");
        location.setLatitude(lat);
        location.setLongitude(longi);
        float distance = location.distanceTo(LocationService.currentLocation);
        progressBar.setVisibility(View.GONE);
        if(distance<500){
            presentInRadius = true;
            showConfirmationDialogForCPAttendancePunching();
            Log.d("paper","inside the radius");
        } else{
            presentInRadius = false;
            showDialogIfTheRoleIsOutsideRespectiveRadius();
            Log.d("paper","outside the radius");
            
        }
    }

    public void showDialogIfTheRoleIsOutsideRespectiveRadius(){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(false);
        builder.setTitle("RADIUS BREACH ALERT");
        builder.setMessage("Sorry, our system has detected you might be present outside the " +
                "respective radius of the area to punch this CP");
        // The button only closes the dialog, leaving the form open for another try.
        builder.setPositiveButton("Alright", (dialog, which) -> {

        }).show();
    }

    /**
     * While the view is up, losing the connection shows an indefinite snackbar and disables the
     * punch button. Regaining it shows a toast, dismisses the snackbar and re-enables the button.
     */
    public void setNetworkChangeListener(){
        networkChangeListener = new NetworkChangeListener() {
            @Override
            protected void onNetworkChange() {
                if(!CheckNetworkConnection.isNetworkConnected(mContext)){
                    snackbar = Snackbar.make(snackBarView,"No internet connection, recheck it.",Snackbar.LENGTH_INDEFINITE);
                    snackbar.show();
                    btn_punchAttendance.setEnabled(false);
                } else{
                    Toast.makeText(mContext, "Internet connected",Toast.LENGTH_SHORT).show();
                    if(snackbar!=null)
                        snackbar.dismiss();
                    btn_punchAttendance.setEnabled(true);
                }
            }
        };
    }

    /**
     * First punch of an area: stores the device's current location text and coordinates as the
     * area's point, then punches. Later punches of this area go through the 500-metre test against
     * this point.
     */
    public void markCPForTheFirstTime(){
        // The arguments are the location's string form, then longitude, then latitude, in that
        // order.
        CPCoordinates cpCoordinates = new CPCoordinates(LocationService.currentLocation + "",
                LocationService.currentLocationLongitude,LocationService.currentLocationLatitude);
        FirebaseDatabase.getInstance().getReference().child("All Coordinates")
                .child(MainDashboardActivity.roleID)
                .child(spinner_area.getSelectedItem().toString())
                .setValue(cpCoordinates)
                .addOnSuccessListener(unused -> {
                    setScreenTouchable();
                    punchPersonalAndNationalAndTeamWiseAttendanceAndRecordInFirebaseDatabase();
                }).addOnFailureListener(e -> {
                    setScreenTouchable();
                    progressBar.setVisibility(View.GONE);
                    showIndefiniteSnackBarWithMessage("An uncertain network error. Please try again");
                });
    }

    /**
     * Runs once at load to pick the session. Before the morning start the user is told they are
     * early; inside the morning window the request check runs for Morning; after the morning end,
     * the evening rules apply. Example: with a morning window of 9:00 to 12:00, a time of 10:15
     * checks Morning requests and 13:00 goes to checkEveningTimeEligibility.
     */
    public void checkMorningTimeEligibility(){
        Calendar calendarCheckerCurrentTime = Calendar.getInstance();
        int h = calendarCheckerCurrentTime.getTime().getHours();
        int min = calendarCheckerCurrentTime.getTime().getMinutes();
        // Setting hour and minute to their own values leaves them unchanged; the net effect is
        // zeroing the seconds before comparing.
        calendarCheckerCurrentTime.set(Calendar.HOUR_OF_DAY,h);
        calendarCheckerCurrentTime.set(Calendar.MINUTE,min);
        calendarCheckerCurrentTime.set(Calendar.SECOND,0);
        Log.d("kite",calendarCheckerCurrentTime.toString());

        /*Morning Time checker*/
        //Start Time Checker
        String[] timeM = startTimeMorning.split(":");
        Calendar calendarCheckerStartTimeMorning = Calendar.getInstance();
        // Window bound on today's date; for example, "9:30" sets 9 hours and 30 minutes.
        calendarCheckerStartTimeMorning.set(Calendar.HOUR_OF_DAY,Integer.parseInt(timeM[0]));
        calendarCheckerStartTimeMorning.set(Calendar.MINUTE,Integer.parseInt(timeM[1]));
        calendarCheckerStartTimeMorning.set(Calendar.SECOND,0);
        if(calendarCheckerCurrentTime.before(calendarCheckerStartTimeMorning)){
            Log.d("kite",calendarCheckerCurrentTime.getTime() + " vs "
                    + calendarCheckerStartTimeMorning.getTime());
            Log.d("kite","Before Morning Time start");
            showTimeBarDialog("Time-Bar Message","You are early in time to be eligible to punch Morning CP");
        }
        //End Time Checker
        else{
            String[] timeEndM = endTimeMorning.split(":");
            Calendar calendarCheckerEndTimeMorning = Calendar.getInstance();
            calendarCheckerEndTimeMorning.set(Calendar.HOUR_OF_DAY,Integer.parseInt(timeEndM[0]));
            calendarCheckerEndTimeMorning.set(Calendar.MINUTE,Integer.parseInt(timeEndM[1]));
            calendarCheckerEndTimeMorning.set(Calendar.SECOND,0);
            // Reached only after the start test passed, so a time before the end lies inside the
            // morning window.
            if(calendarCheckerCurrentTime.before(calendarCheckerEndTimeMorning)){
                Log.d("kite",calendarCheckerCurrentTime.getTime() + " vs "
                        + calendarCheckerEndTimeMorning.getTime());
                Log.d("kite","Within Limit of Morning time");
                checkIfTheUserHasAlreadyMarkedAnyOtherLeaveRequestForThisSession("Morning");
            } else checkEveningTimeEligibility();
        }

    }

    /**
     * Same window test as checkMorningTimeEligibility, but it returns the result instead of
     * showing dialogs; the punch button uses it.
     */
    public boolean checkMorningTimeEligibilityDuringPunching(){
        Calendar calendarCheckerCurrentTime = Calendar.getInstance();
        int h = calendarCheckerCurrentTime.getTime().getHours();
        int min = calendarCheckerCurrentTime.getTime().getMinutes();
        calendarCheckerCurrentTime.set(Calendar.HOUR_OF_DAY,h);
        calendarCheckerCurrentTime.set(Calendar.MINUTE,min);
        calendarCheckerCurrentTime.set(Calendar.SECOND,0);
        Log.d("kite",calendarCheckerCurrentTime.toString());

        /*Morning Time checker*/
        //Start Time Checker
        String[] timeM = startTimeMorning.split(":");
        Calendar calendarCheckerStartTimeMorning = Calendar.getInstance();
        calendarCheckerStartTimeMorning.set(Calendar.HOUR_OF_DAY,Integer.parseInt(timeM[0]));
        calendarCheckerStartTimeMorning.set(Calendar.MINUTE,Integer.parseInt(timeM[1]));
        calendarCheckerStartTimeMorning.set(Calendar.SECOND,0);
        if(calendarCheckerCurrentTime.before(calendarCheckerStartTimeMorning)){
            Log.d("kite",calendarCheckerCurrentTime.getTime() + " vs "
                    + calendarCheckerStartTimeMorning.getTime());
            Log.d("kite","Before Morning Time start");
            return false;
        }
        //End Time Checker
        else{
            String[] timeEndM = endTimeMorning.split(":");
            Calendar calendarCheckerEndTimeMorning = Calendar.getInstance();
            calendarCheckerEndTimeMorning.set(Calendar.HOUR_OF_DAY,Integer.parseInt(timeEndM[0]));
            calendarCheckerEndTimeMorning.set(Calendar.MINUTE,Integer.parseInt(timeEndM[1]));
            calendarCheckerEndTimeMorning.set(Calendar.SECOND,0);
            if(calendarCheckerCurrentTime.before(calendarCheckerEndTimeMorning)){
                Log.d("kite",calendarCheckerCurrentTime.getTime() + " vs "
                        + calendarCheckerEndTimeMorning.getTime());
                Log.d("kite","Within Limit of Morning time");
                return true;
            } else return false;
        }

    }



    /**
     * Reached from the morning check once the morning window has ended. Before the evening start
     * the user is told the morning time is over and evening has not begun; inside the window the
     * request check runs for Evening; after the evening end the user is told they are late.
     */
    public void checkEveningTimeEligibility(){
        Calendar calendarCheckerCurrentTime = Calendar.getInstance();
        int h = calendarCheckerCurrentTime.getTime().getHours();
        int min = calendarCheckerCurrentTime.getTime().getMinutes();
        calendarCheckerCurrentTime.set(Calendar.HOUR_OF_DAY,h);
        calendarCheckerCurrentTime.set(Calendar.MINUTE,min);
        calendarCheckerCurrentTime.set(Calendar.SECOND,0);

        /*Evening Time checker*/
        //Start Time Checker
        String[] timeE = startTimeEvening.split(":");
        Calendar calendarCheckerStartTimeEvening = Calendar.getInstance();
        calendarCheckerStartTimeEvening.set(Calendar.HOUR_OF_DAY,Integer.parseInt(timeE[0]));
        calendarCheckerStartTimeEvening.set(Calendar.MINUTE,Integer.parseInt(timeE[1]));
        calendarCheckerStartTimeEvening.set(Calendar.SECOND,0);
        if(calendarCheckerCurrentTime.before(calendarCheckerStartTimeEvening)){
            Log.d("kite",calendarCheckerCurrentTime.getTime() + " vs "
                    + calendarCheckerStartTimeEvening.getTime());
            Log.d("kite","Before Evening Time start");
            showTimeBarDialog("Time-Bar Message","Morning CP-Punching time limit exceeded. " +
                    "You are early in time to be eligible to punch Evening CP");
        }
        //End Time Checker
        else{
            String[] timeEndE = endTimeEvening.split(":");
            Calendar calendarCheckerEndTimeEvening = Calendar.getInstance();
            calendarCheckerEndTimeEvening.set(Calendar.HOUR_OF_DAY,Integer.parseInt(timeEndE[0]));
            calendarCheckerEndTimeEvening. set(Calendar.MINUTE,Integer.parseInt(timeEndE[1]));
            calendarCheckerEndTimeEvening.set(Calendar.SECOND,0);
            // Inside the evening window: with a window of 16:00 to 19:00, a time of 17:45 leads to
            // the Evening request check.
            if(calendarCheckerCurrentTime.before(calendarCheckerEndTimeEvening)){
                Log.d("kite",calendarCheckerCurrentTime.getTime() + " vs "
                        + calendarCheckerEndTimeEvening.getTime());
                Log.d("kite","Within Limit of Evening time");
                checkIfTheUserHasAlreadyMarkedAnyOtherLeaveRequestForThisSession("Evening");
            }
            else {
                Log.d("kite","Exceeding evening time limit");
                showTimeBarDialog("Time-Bar Message","Evening CP-Punching time limit exceeded." +
                        " You are late in time to be eligible to punch Evening CP");
            }
        }
    }

    /**
     * Boolean form of the evening window test, used by the punch button: true only between the
     * evening start and end.
     */
    public boolean checkEveningTimeEligibilityDuringPunching(){
        Calendar calendarCheckerCurrentTime = Calendar.getInstance();
        int h = calendarCheckerCurrentTime.getTime().getHours();
        int min = calendarCheckerCurrentTime.getTime().getMinutes();
        calendarCheckerCurrentTime.set(Calendar.HOUR_OF_DAY,h);
        calendarCheckerCurrentTime.set(Calendar.MINUTE,min);
        calendarCheckerCurrentTime.set(Calendar.SECOND,0);

        /*Evening Time checker*/
        //Start Time Checker
        String[] timeE = startTimeEvening.split(":");
        Calendar calendarCheckerStartTimeEvening = Calendar.getInstance();
        calendarCheckerStartTimeEvening.set(Calendar.HOUR_OF_DAY,Integer.parseInt(timeE[0]));
        calendarCheckerStartTimeEvening.set(Calendar.MINUTE,Integer.parseInt(timeE[1]));
        calendarCheckerStartTimeEvening.set(Calendar.SECOND,0);
        if(calendarCheckerCurrentTime.before(calendarCheckerStartTimeEvening)){
            Log.d("kite",calendarCheckerCurrentTime.getTime() + " vs "
                    + calendarCheckerStartTimeEvening.getTime());
            Log.d("kite","Before Evening Time start");
            return false;
        }
        //End Time Checker
        else{
            String[] timeEndE = endTimeEvening.split(":");
            Calendar calendarCheckerEndTimeEvening = Calendar.getInstance();
            calendarCheckerEndTimeEvening.set(Calendar.HOUR_OF_DAY,Integer.parseInt(timeEndE[0]));
            calendarCheckerEndTimeEvening. set(Calendar.MINUTE,Integer.parseInt(timeEndE[1]));
            calendarCheckerEndTimeEvening.set(Calendar.SECOND,0);
            if(calendarCheckerCurrentTime.before(calendarCheckerEndTimeEvening)){
                Log.d("kite",calendarCheckerCurrentTime.getTime() + " vs "
                        + calendarCheckerEndTimeEvening.getTime());
                Log.d("kite","Within Limit of Evening time");
                return true;
            }
            else return false;
        }
    }



    /**
     * Reads the four window bounds from Time-barred-cp, matched by their exact key names, then
     * loads the SPOs' CPs. If the node is absent, nothing further runs.
     */
    public void getTimeBarForCPFromDatabase(){
        FirebaseDatabase.getInstance().getReference().child("Time-barred-cp")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if(snapshot.exists()){
                            for(DataSnapshot snap : snapshot.getChildren()){
                                if(Objects.equals(snap.getKey(),"Morning start time")){
                                    startTimeMorning = Objects.requireNonNull(snap.getValue()).toString();
                                }
                                if(Objects.equals(snap.getKey(),"Morning end time")){
                                    endTimeMorning = Objects.requireNonNull(snap.getValue()).toString();
                                }
                                if(Objects.equals(snap.getKey(),"Evening start time")){
                                    startTimeEvening  = Objects.requireNonNull(snap.getValue()).toString();
                                }
                                if(Objects.equals(snap.getKey(),"Evening end time")){
                                    endTimeEvening = Objects.requireNonNull(snap.getValue()).toString();
                                }
                            }
                            // The SPO step ends in the window tests, so it starts only once the
                            // bounds are known.
                            getAllCPsAndAreasFromFirebaseDatabaseFromSPOIds();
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
     * The session choices are the placeholder and the one session found open at load; the punch
     * button rejects the placeholder at position 0.
     */
    public void setSessionSpinnerForMorning(){
        ArrayList<String> list = new ArrayList<>();
        list.add("Select a Session");
        list.add("Morning");
        ArrayAdapter<String> sessionListAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, list);
        sessionListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_session.setAdapter(sessionListAdapter);
    }

    public void setSessionSpinnerForEvening(){
        ArrayList<String> list = new ArrayList<>();
        list.add("Select a Session");
        list.add("Evening");
        ArrayAdapter<String> sessionListAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, list);
        sessionListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_session.setAdapter(sessionListAdapter);
    }

    /**
     * Not cancelable; its button leaves for the dashboard.
     */
    public void showTimeBarDialog(String title,String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("Alright", (dialogInterface, i) -> {
            dialogInterface.dismiss();
            replaceFragmentWithMainDashboardFragment();
        })
                .show();
    }

    /**
     * Same replacement as the overload above, but it takes the activity from requireActivity(),
     * which throws IllegalStateException when the fragment is not attached.
     */
    public void replaceFragmentWithMainDashboardFragment() {
        MainDashboardFragment fragment = new MainDashboardFragment();
        FragmentActivity activity = requireActivity();
        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragmentPlace, fragment).commit();
        fragmentTransaction.addToBackStack(null);
    }

    /**
     * Reached when LocationService.currentLocation reports a mock provider; the only button leaves
     * for the dashboard.
     */
    public void showDialogIfUserIsUsingVPNOrMockLocation(){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(false);
        builder.setTitle("VPN or Mock/Fake Location Detected");
        builder.setMessage("Our system has detected that a VPN or Mock/Fake Location " +
                "might be running on your device. You need to close it first to proceed");
        builder.setPositiveButton("ALRIGHT", (dialog, which) -> replaceFragmentWithMainDashboardFragment(view))
                .show();
    }

    /**
     * Reads today's approved requests for the user's team under Approved CP
     * Requests/<roleTeam>/<date>. Each child is a request type whose own children are keyed by
     * role ids. A type whose key contains the session word and which holds this user's roleID
     * blocks punching; otherwise the session spinner and form are shown.
     */
    public void checkIfTheUserHasAlreadyMarkedAnyOtherLeaveRequestForThisSession(String sessionSelected){
        Log.d("Loopers","here");
        FirebaseDatabase.getInstance().getReference()
                .child("Approved CP Requests")
                .child(MainDashboardActivity.roleTeam)
                .child(getDateTime())
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if(snapshot.exists()){
                            Log.d("Loopers","maybe leave requested");
                            for(DataSnapshot snap : snapshot.getChildren()){
                                // Stops scanning request types once a match is found.
                                if (userHasAlreadyAvailedLeaveRequest)
                                {
                                    Log.d("Loopers","leave requested");
                                    break;
                                }
                                for(DataSnapshot snap2 : snap.getChildren()){
                                    Log.d("Loopers",snap2.getKey());
                                    // Match rule: a child key equal to roleID under a type key
                                    // containing the session text. Example: a type key containing
                                    // "Morning" blocks only the Morning session.
                                    if(Objects.equals(snap2.getKey(), MainDashboardActivity.roleID)
                                            && Objects.requireNonNull(snap.getKey()).contains(sessionSelected)){
                                        userHasAlreadyAvailedLeaveRequest = true;
                                        alreadyRequestedLeaveTypeByUserIs = snap.getKey();
                                        break;
                                    }
                                }
                            }
                            // A match hides the form and names the request already availed; no
                            // match shows the form for this session.
                            if (userHasAlreadyAvailedLeaveRequest){
                                Log.d("Loopers","leave requested");
                                progressBar.setVisibility(View.GONE);
                                cl_punchingLayout.setVisibility(View.GONE);
                                showDialogIfUserHasAlreadyRequestedForSomeLeaveOrTravelling(alreadyRequestedLeaveTypeByUserIs);
                            } else{
                                Log.d("Loopers","no leave requested");
                                if(sessionSelected.equals("Morning")){
                                    progressBar.setVisibility(View.GONE);
                                    setSessionSpinnerForMorning();
                                    cl_punchingLayout.setVisibility(View.VISIBLE);
                                } else if(sessionSelected.equals("Evening")){
                                    progressBar.setVisibility(View.GONE);
                                    setSessionSpinnerForEvening();
                                    cl_punchingLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        } else{
                            // No requests are recorded for today, so the form opens for the
                            // session.
                            Log.d("Loopers","no leave requested");
                            if(sessionSelected.equals("Morning")){
                                progressBar.setVisibility(View.GONE);
                                setSessionSpinnerForMorning();
                                cl_punchingLayout.setVisibility(View.VISIBLE);
                            } else if(sessionSelected.equals("Evening")){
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
     * Both timers are cancelled so their callbacks do not run against a destroyed view.
     */
    @Override
    public void onDestroyView() {
        if (locationTimer != null) {
            locationTimer.cancel();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroyView();
    }

    /**
     * Its only button leaves for the dashboard, so a session with an approved request cannot be
     * punched from here.
     */
    public void showDialogIfUserHasAlreadyRequestedForSomeLeaveOrTravelling(String leave){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(false);
        builder.setTitle("CP Punching Ineligible");
        builder.setMessage("You have already availed \""
                + leave + "\". You are now ineligible to punch this CP");
        builder.setPositiveButton("ALRIGHT", (dialog, which) -> replaceFragmentWithMainDashboardFragment(view))
                .show();
    }


}
