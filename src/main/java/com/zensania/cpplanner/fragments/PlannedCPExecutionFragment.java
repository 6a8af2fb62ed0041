/*
 * Lets the role held in MainDashboardActivity's static fields punch attendance for today's planned
 * CP sessions, reading plans from a local SQLite table and writing each punch to Firebase Realtime
 * Database. When the activity is created it counts today's local plans. With none, it lists the
 * sessions already punched today under "National Attendances". Otherwise it fills the session
 * spinner with Morning and/or Evening and loads the matching plan into locked fields. Pressing the
 * punch button asks for confirmation, blocks touches, reads the role's "All Attendances" count,
 * waits for a location fix if needed, and writes the record as the next numbered child; the
 * completion listener then copies it to the national and overall trees, deletes the local plan and
 * moves on to the remaining session. The jointWith list, both session lists and
 * attendancePunchingDetails are fields shared by these listeners and callbacks.
 */
package com.zensania.cpplanner.fragments;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.CountDownTimer;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.zensania.cpplanner.R;
import com.zensania.cpplanner.activities.MainDashboardActivity;
import com.zensania.cpplanner.classes.AttendancePunchingDetails;
import com.zensania.cpplanner.classes.CPPlanHandler;
import com.zensania.cpplanner.classes.CheckNetworkConnection;
import com.zensania.cpplanner.services.LocationService;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.labo.kaji.fragmentanimations.FlipAnimation;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PlannedCPExecutionFragment extends Fragment {
    View view;
    /**
     * Set in onAttach and cleared in onDetach; the dialogs, adapters, database helper and geocoder
     * all take it, so they only work while the fragment is attached.
     */
    Context mContext;
    /**
     * Each box adds its lowercase tag to jointWith when checked and removes it when unchecked.
     */
    CheckBox checkBox_AFM, checkBox_DFM, checkBox_MS, checkBox_PM, checkBox_ZSM;
    MaterialButton btn_punchAttendance;
    EditText et_cpDate, et_cpArea, et_cpSession, et_cpName, et_comment;
    ProgressBar progressBar;
    Spinner spinner_justSelectSession;
    TextView tv_message;
    ConstraintLayout cl_justSelectSession, cl_punchingLayout;
    /**
     * Rebuilt for each punch in punchCPAttendanceAndRecordInFirebaseDatabase; the national and
     * overall writers read this field, so they must run after it has been assigned.
     */
    AttendancePunchingDetails attendancePunchingDetails;
    Snackbar snackbar;
    public View snackBarView;
    /**
     * Kept as a field so the timer's own onTick can cancel it once coordinates arrive.
     */
    CountDownTimer countDownTimer;

    /**
     * Tags of the ticked boxes, in the order they were ticked. They are joined with commas into
     * the record, and "self" is added at confirmation when the list is empty.
     */
    ArrayList<String> jointWith = new ArrayList<>();
    /**
     * Sessions that still have a local plan today, Morning before Evening. The spinner shows this
     * list on the planning path, and it shrinks as each session is punched.
     */
    ArrayList<String> sessionList = new ArrayList<>();
    /**
     * Keys of today's punched sessions read from National Attendances. It is filled only on the
     * no-local-plan path, so the spinner listener uses its size to tell the two paths apart.
     */
    ArrayList<String> sessionListInFirebaseDB = new ArrayList<>();


    String TABLE_NAME = "cpPlanTable";


    CPPlanHandler cpPlanHandler;
    public PlannedCPExecutionFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_planned_c_p_execution, container, false);

        MainDashboardActivity mainDashboardActivity = (MainDashboardActivity) mContext;
        MainDashboardActivity.toolbar.setTitle("Planned CP Execution");

        // Snackbars are anchored to the activity's content root instead of this fragment's own
        // view.
        snackBarView = requireActivity().findViewById(android.R.id.content);
        checkBox_AFM = view.findViewById(R.id.checkbox_AFM);
        checkBox_DFM = view.findViewById(R.id.checkbox_DFM);
        checkBox_ZSM = view.findViewById(R.id.checkbox_ZSM);
        checkBox_MS = view.findViewById(R.id.checkbox_MS);
        checkBox_PM = view.findViewById(R.id.checkbox_PM);

        progressBar = view.findViewById(R.id.progressBar);

        // Helper for the local plan table. It is built with mContext, which onAttach has already
        // set by the time onCreateView runs.
        cpPlanHandler = new CPPlanHandler(mContext);


        btn_punchAttendance = view.findViewById(R.id.btn_punchAttendance);
        spinner_justSelectSession = view.findViewById(R.id.spinner_justSelectSession);
        et_cpName = view.findViewById(R.id.et_cpName);
        et_comment = view.findViewById(R.id.et_comment);
        et_cpDate = view.findViewById(R.id.et_cpDate);
        et_cpArea = view.findViewById(R.id.et_cpArea);
        et_cpSession = view.findViewById(R.id.et_cpSession);
        tv_message = view.findViewById(R.id.tv_noCPPlansToExecute);
        cl_justSelectSession = view.findViewById(R.id.cl_selectSessionLayout);
        cl_punchingLayout = view.findViewById(R.id.cl_punchingLayout);
        // Both panels start hidden; onActivityCreated or the Firebase lookup decides which of them
        // to show.
        cl_justSelectSession.setVisibility(View.GONE);
        cl_punchingLayout.setVisibility(View.GONE);




        Log.d("currentDate",getDateTime());

        // Only opens the confirmation dialog; the punch itself starts from that dialog's Yes
        // button.
        btn_punchAttendance.setOnClickListener(view -> {
                showConfirmationDialogForCPAttendancePunching();
        });


        //click events on checkboxes

        checkBox_AFM.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Checking appends the tag and unchecking removes it, so jointWith tracks the boxes'
            // state; the same pattern repeats for each box below.
            if (isChecked){
                jointWith.add("afm");
            }else {
                jointWith.remove("afm");
            }
        });


        checkBox_DFM.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                jointWith.add("dfm");
            }else {
                jointWith.remove("dfm");
            }
        });


        checkBox_MS.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                jointWith.add("ms");
            }else {
                jointWith.remove("ms");
            }
        });


        checkBox_PM.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                jointWith.add("pm");
            }else {
                jointWith.remove("pm");
            }
        });


        checkBox_ZSM.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                jointWith.add("zsm");
            }else {
                jointWith.remove("zsm");
            }
        });

        return view;
    }

    /**
     * Shows a non-cancelable Yes/No dialog that names the selected session, so the spinner must
     * have a selected item. Yes checks connectivity first. Only with a connection does it fill a
     * default for jointWith, show the progress bar, block touches and start the punch; without one
     * it shows a dialog whose OK rebuilds the fragment.
     */
    public void showConfirmationDialogForCPAttendancePunching(){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(false);
        builder.setTitle("CP Attendance Punching");
        builder.setMessage("Are you sure you want to punch attendance on this planned CP for "+spinner_justSelectSession.getSelectedItem().toString()+" session? This event cannot be undone.");
        builder.setPositiveButton("Yes", (dialogInterface, i) -> {
            if (CheckNetworkConnection.isNetworkConnected(mContext)) {
                // An empty list is recorded as "self". For example, no boxes ticked stores "self",
                // while ticking AFM and then PM stores "afm,pm".
                if (jointWith.size() == 0){
                    jointWith.add("self");
                }
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(1);

                // Touches stay blocked until a completion, failure or location-timeout path calls
                // setScreenTouchable.
                setScreenUnTouchable();
                punchCPAttendanceAndRecordInFirebaseDatabase();
            }else {
                showEventDialogsWhilePunchingAttendance("No Internet Connection","Please fix your internet connection before punching attendance.");
            }
        }).setNegativeButton("No", (dialogInterface, i) -> {
            dialogInterface.dismiss();
        }).show();
    }

    /**
     * Every OK press rebuilds the fragment, so after each outcome the screen state is reloaded
     * from the local table and Firebase.
     */
    public void showEventDialogsWhilePunchingAttendance(String title,String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("OK", (dialogInterface, i) -> {
            refreshCurrentFragment();
            dialogInterface.dismiss();
        }).show();
    }

    /**
     * Appends the current record to the shared "Overall Attendances" list, keyed by the child
     * count plus one. With 7 existing children the new key is "8", and a missing node gets "1".
     * The count comes from a single read, and the write happens in its callback.
     */
    public void addToOverallAttendancesInFirebaseDatabase(){
        FirebaseDatabase.getInstance().getReference().child("Overall Attendances").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    int count = (int) snapshot.getChildrenCount();
                    FirebaseDatabase.getInstance().getReference().child("Overall Attendances").child("" + (count + 1)).setValue(attendancePunchingDetails);
                }else {
                    FirebaseDatabase.getInstance().getReference().child("Overall Attendances").child("" + 1).setValue(attendancePunchingDetails);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                showIndefiniteSnackBarForDatabaseError("An uncertain network error. Please try again");
            }
        });
    }

    /**
     * Writes the record at National Attendances/roleType/roleID/Planned Attendances/date/session,
     * taking the date and session from the locked fields. setValue replaces whatever that path
     * held, and checkIFCPHasBeenPunchedAlready reads the same path using today's date.
     */
    public void addToNationalAttendancesInFirebaseDatabase(){
        FirebaseDatabase.getInstance().getReference().child("National Attendances")
                .child(MainDashboardActivity.roleType).child(MainDashboardActivity.roleID)
                .child("Planned Attendances")
                .child(et_cpDate.getText().toString())
                .child(et_cpSession.getText().toString())
                .setValue(attendancePunchingDetails);
    }
    /**
     * Today's date with a two-digit day and an unpadded month; day 5 of month 3 gives "05-3-"
     * followed by the four-digit year. The local table queries and the Firebase path both compare
     * against this string, so plans must have been stored in the same format.
     */
    private String getDateTime() {
        return new SimpleDateFormat("dd-M-yyyy").format(new Date());
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (enter) {
            return FlipAnimation.create(FlipAnimation.UP, true, 800);
        } else {
            return FlipAnimation.create(FlipAnimation.DOWN, false, 800);
        }
    }




    //return cp plans count corresponding to given roleID & date
    public int getCPPlansCount(String roleID,String date) {
        // 1. get reference to readable DB
        SQLiteDatabase db = cpPlanHandler.getReadableDatabase();

        // 2. build query
        String query = "SELECT  * FROM " + TABLE_NAME + " WHERE roleID =? and date =? ";
        // 3. execute query
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(roleID),String.valueOf(date)});
        // Counts rows by loading the full result cursor. onActivityCreated treats zero as the cue
        // to take the Firebase lookup path instead of the planning path.
        int count = cursor.getCount();
        cursor.close();
        //return count of total rows
        return count;
    }

    //return cp plans count corresponding to given roleID & date & session
    public int getCPPlansCountForSession(String roleID,String date,String session) {
        // 1. get reference to readable DB
        SQLiteDatabase db = cpPlanHandler.getReadableDatabase();

        // 2. build query
        String query = "SELECT  * FROM " + TABLE_NAME + " WHERE roleID =? and date =? and session =? ";
        // 3. execute query
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(roleID),String.valueOf(date), String.valueOf(session)});
        // onActivityCreated uses this to decide whether Morning and Evening go into sessionList;
        // any positive count adds the session once.
        int count = cursor.getCount();
        cursor.close();
        //return count of total rows
        return count;
    }

    /**
     * Uses Date.toString, so the stored value is the full default-format date-time with time zone,
     * not just the clock time.
     */
    public String getCurrentTime(){
        Calendar calendar = Calendar.getInstance();
        return calendar.getTime().toString();
    }


    /**
     * Rebinding the adapter is how the spinner picks up removals from sessionList. Setting a
     * non-empty adapter selects position 0, so callers can read getSelectedItem on the next line.
     */
    public void setSessionAdapter(){
        // Initializing an ArrayAdapter
        ArrayAdapter spinnerArrayAdapter = new ArrayAdapter(mContext, android.R.layout.simple_spinner_item, sessionList);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); // The drop down view
        spinner_justSelectSession.setAdapter(spinnerArrayAdapter);
    }

    /**
     * Same as setSessionAdapter, but lists the sessions already punched today for the
     * no-local-plan path.
     */
    public void setSessionAdapterForAlreadyPunchedCP(){
        // Initializing an ArrayAdapter
        ArrayAdapter spinnerArrayAdapter = new ArrayAdapter(mContext, android.R.layout.simple_spinner_item, sessionListInFirebaseDB);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); // The drop down view
        spinner_justSelectSession.setAdapter(spinnerArrayAdapter);
    }

    //fill the CP fields from the local plan matching the given roleID, session and date
    public void getAllCPPlansOfAParticularRoleIDWithSessionAndDate(String roleID, String session,String date) {
        // The fields are enabled only while they are being filled, then disabled again so the user
        // cannot edit the values that are punched and used for deletion.
        et_cpDate.setEnabled(true);
        et_cpArea.setEnabled(true);
        et_cpSession.setEnabled(true);
        et_cpName.setEnabled(true);
        SQLiteDatabase db = cpPlanHandler.getWritableDatabase();


        // 2. build query
        String[] projection = {
                "roleID","date",
                "cpName","session",
                "area"
        };
        // Filter results WHERE roleID, session and date match
        String selection = "roleID=? and session =? and date =? ";
        String[] selectionArgs = { String.valueOf(roleID), String.valueOf(session), String.valueOf(date)};

        // When several plans match, the loop keeps overwriting the fields, so the last row
        // returned wins. With no match, the fields keep their previous text.
        Cursor cursor = db.query(
                TABLE_NAME,   // The table to query
                projection,             // The array of columns to return (pass null to get all)
                selection,              // The columns for the WHERE clause
                selectionArgs,          // The values for the WHERE clause
                null,           // don't group the rows
                null,            // don't filter by row groups
                null               // The sort order
        );

        // 4. go over each row and fill the fields
        while (cursor.moveToNext()) {
            et_cpDate.setText(cursor.getString(cursor.getColumnIndex("date")));
            et_cpArea.setText(cursor.getString(cursor.getColumnIndex("area")));
            et_cpSession.setText(cursor.getString(cursor.getColumnIndex("session")));
            et_cpName.setText(cursor.getString(cursor.getColumnIndex("cpName")));
        }
        cursor.close();
        et_cpDate.setEnabled(false);
        et_cpArea.setEnabled(false);
        et_cpSession.setEnabled(false);
        et_cpName.setEnabled(false);
    }

    /**
     * Reverse-geocodes the coordinate strings last published by LocationService and returns the
     * first address line of the first result. Both strings are parsed as doubles here. A geocoder
     * I/O failure surfaces as the IOException that the punch callback catches.
     */
    public String getCurrentLocationAddress() throws IOException {
        Geocoder geocoder;
        List<Address> addresses_list;

        geocoder = new Geocoder(mContext, Locale.getDefault());

        addresses_list = geocoder.getFromLocation(Double.parseDouble(LocationService.currentLocationLatitude),Double.parseDouble(LocationService.currentLocationLongitude), 1);

        return addresses_list.get(0).getAddressLine(0);
    }

    /**
     * Deletes the local plan matching all five values, which the punch takes from the locked
     * fields, so only the plan that was shown is removed. The database is closed afterwards.
     */
    public void deleteCPEntryFromLocalDB(String roleID,String name,String session, String area, String date){
        SQLiteDatabase db = cpPlanHandler.getWritableDatabase();
        db.delete("cpPlanTable", " roleID =? and cpName =? and session =? and area =? and date =? ",new String[]{String.valueOf(roleID),String.valueOf(name),String.valueOf(session),String.valueOf(area),String.valueOf(date)});
        db.close();
    }




    /**
     * Runs when no local plan is left for today. It reads today's node for this role under
     * National Attendances. If the node exists, it shows the session picker with the punched
     * session keys and a message for the selected one; if not, it hides both panels and says there
     * is no plan.
     */
    public void checkIFCPHasBeenPunchedAlready(){
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(1);
        FirebaseDatabase.getInstance().getReference().child("National Attendances")
                .child(MainDashboardActivity.roleType).child(MainDashboardActivity.roleID)
                .child("Planned Attendances")
                .child(getDateTime())
                .addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()){
                        cl_justSelectSession.setVisibility(View.VISIBLE);
                        cl_punchingLayout.setVisibility(View.GONE);
                        // The keys are session names, because
                        // addToNationalAttendancesInFirebaseDatabase writes each punch under its
                        // session.
                        for (DataSnapshot dataSnapshot:snapshot.getChildren()) {
                            sessionListInFirebaseDB.add(dataSnapshot.getKey());
                        }

                        progressBar.setVisibility(View.GONE);
                        // Must follow the loop, since the adapter is built from the list the loop
                        // has just filled.
                        setSessionAdapterForAlreadyPunchedCP();

                    if (sessionListInFirebaseDB.contains(spinner_justSelectSession.getSelectedItem().toString())){
                            tv_message.setVisibility(View.VISIBLE);
                            tv_message.setText("You have already punched CP for "+spinner_justSelectSession.getSelectedItem().toString()+" session for today's date");
                    }
                }else {
                    progressBar.setVisibility(View.GONE);
                    cl_justSelectSession.setVisibility(View.GONE);
                    cl_punchingLayout.setVisibility(View.GONE);
                    tv_message.setVisibility(View.VISIBLE);
                    tv_message.setText("You don't have any planned CP for today's date");
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                showIndefiniteSnackBarForDatabaseError("An uncertain/network error took place. Please try again");
                progressBar.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Checks LocationService's coordinates about once a second for five seconds. The first tick
     * with both coordinates set cancels the timer and retries the punch, which starts again from
     * the All Attendances read.
     */
    public void setTimerIfLiveAddressIsNullAsYet(){
        countDownTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (LocationService.currentLocationLatitude != null && LocationService.currentLocationLongitude != null){
                    countDownTimer.cancel();
                    punchCPAttendanceAndRecordInFirebaseDatabase();
                }
            }

            @Override
            public void onFinish() {
                // Gives up while both coordinates are still null. If either one is set, it goes on
                // to punch.
                if (LocationService.currentLocationLatitude == null && LocationService.currentLocationLongitude == null){
                    progressBar.setVisibility(View.GONE);
                    setScreenTouchable();
                    showEventDialogsWhilePunchingAttendance("Location UnRetrievable","Unfortunately, your location is unable to be retrieved this time. Try Again.");
                }else {
                    punchCPAttendanceAndRecordInFirebaseDatabase();
                }
            }
        }.start();
    }


    /**
     * The snackbar stays up until the user acts; its Retry rebuilds the fragment instead of
     * repeating the failed call.
     */
    public void showIndefiniteSnackBarForDatabaseError(String message){
        snackbar = Snackbar.make(snackBarView,message,Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("Retry", view -> {
            refreshCurrentFragment();
        }).show();
    }


    /**
     * Detaching and reattaching the same fragment destroys and recreates its view, which runs
     * onCreateView and onActivityCreated again.
     */
    public void refreshCurrentFragment(){
        getParentFragmentManager().beginTransaction()
                .detach(this).attach(this).commit();
    }


    /**
     * FLAG_NOT_TOUCHABLE on the activity window blocks input to every view, not only this
     * fragment's, until setScreenTouchable clears it.
     */
    public void setScreenUnTouchable() {
        requireActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    public void setScreenTouchable() {
        requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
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
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Chooses the screen mode from today's local plan count. With plans, Morning is checked
        // before Evening so sessionList keeps that order; only an Evening plan gives [Evening].
        // setSessionAdapter then selects the first entry, and that entry's plan is loaded at once.
        if (getCPPlansCount(MainDashboardActivity.roleID, getDateTime()) == 0) {
            checkIFCPHasBeenPunchedAlready();
        }else {
            cl_justSelectSession.setVisibility(View.VISIBLE);
            cl_punchingLayout.setVisibility(View.VISIBLE);
            // Pass 0 checks Morning and pass 1 checks Evening; a session with any matching rows is
            // added once.
            for (int i=0;i<2;i++){
                if (i==0){
                    if (getCPPlansCountForSession(MainDashboardActivity.roleID, getDateTime(),"Morning") > 0){
                        sessionList.add("Morning");
                    }
                }else {
                    if(getCPPlansCountForSession(MainDashboardActivity.roleID, getDateTime(),"Evening") > 0){
                        sessionList.add("Evening");
                    }
                }
            }
            setSessionAdapter();
            getAllCPPlansOfAParticularRoleIDWithSessionAndDate(MainDashboardActivity.roleID, spinner_justSelectSession.getSelectedItem().toString(),getDateTime());
        }


        // Registered after the initial load. On the punched-sessions path it only changes the
        // message text; on the planning path it reloads the locked fields for the chosen session.
        spinner_justSelectSession.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (sessionListInFirebaseDB.size() > 0){
                    if (sessionListInFirebaseDB.contains(spinner_justSelectSession.getSelectedItem().toString())){
                        tv_message.setText("You have already punched CP for "+spinner_justSelectSession.getSelectedItem().toString()+" session for today's date");
                    }else {
                        tv_message.setText("You have not planned CP for "+spinner_justSelectSession.getSelectedItem().toString()+" session for today's date");
                    }
                }else {
                    getAllCPPlansOfAParticularRoleIDWithSessionAndDate(MainDashboardActivity.roleID, spinner_justSelectSession.getSelectedItem().toString(),getDateTime());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }


    /**
     * Reads the role's All Attendances node once to find the next numeric key, then builds and
     * writes the record. The two branches do the same work and differ only in the key: the child
     * count plus one when the node exists (3 entries give "4"), and "1" when it does not. The
     * national and overall copies, the local deletion and the move to the next session all run in
     * the write's addOnCompleteListener, which fires whether that write succeeds or fails.
     */
    public void punchCPAttendanceAndRecordInFirebaseDatabase(){
        FirebaseDatabase.getInstance().getReference().child("Roles")
                .child(MainDashboardActivity.roleType)
                .child(MainDashboardActivity.roleID)
                .child("All Attendances").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()){
                        Log.d("bottle", "exists");
                        int count = (int) snapshot.getChildrenCount();
                        try {
                            // Defers to the timer only when both coordinates are null; the timer's
                            // retry repeats this whole read, and the progress bar and touch block
                            // stay in place meanwhile.
                            if (LocationService.currentLocationLatitude == null && LocationService.currentLocationLongitude == null) {
                                setTimerIfLiveAddressIsNullAsYet();
                                // the timer punches again once the location is known
                                return;
                            } else {
                                // Takes role data from MainDashboardActivity's static fields, CP
                                // data from the locked fields, and adds the geocoded address, the
                                // time string, both coordinates, the comment and the English month
                                // name.
                                attendancePunchingDetails = new AttendancePunchingDetails(MainDashboardActivity.roleID,
                                        MainDashboardActivity.roleName,
                                        MainDashboardActivity.roleType,
                                        MainDashboardActivity.roleTeam,
                                        et_cpArea.getText().toString(),
                                        et_cpName.getText().toString(),
                                        getCurrentLocationAddress(),
                                        et_cpDate.getText().toString(),
                                        getCurrentTime(),
                                        et_cpSession.getText().toString(),
                                        LocationService.currentLocationLatitude,
                                        LocationService.currentLocationLongitude,
                                        et_comment.getText().toString(),
                                        getMonth());
                                // jointWith is set after construction; for example, [afm, zsm]
                                // becomes "afm,zsm".
                                attendancePunchingDetails.setJointWith(String.join(",", jointWith));
                            }
                        } catch (IOException | ParseException e) {
                            e.printStackTrace();
                            setScreenTouchable();
                            progressBar.setVisibility(View.GONE);
                            showIndefiniteSnackBarForDatabaseError("An uncertain network error. Please try again");
                            return;
                        }
                        FirebaseDatabase.getInstance().getReference().child("Roles")
                                .child(MainDashboardActivity.roleType)
                                .child(MainDashboardActivity.roleID)
                                .child("All Attendances")
                                .child("" + (count + 1))
                                .setValue(attendancePunchingDetails).addOnCompleteListener(task -> {
                            // Touch is restored before the follow-up writes, and those writes are
                            // started without waiting for their results.
                            setScreenTouchable();
                            addToNationalAttendancesInFirebaseDatabase();
                            addToOverallAttendancesInFirebaseDatabase();

                            // The dialog's OK rebuilds the fragment later; the steps below update
                            // the current view right away.
                            showEventDialogsWhilePunchingAttendance("CP Attendance Punching", "CP Attendance on " + et_cpName.getText().toString() + " for " + et_cpSession.getText().toString() + " session has been punched successfully.");
                            // Deleting the local plan means the rebuild that follows no longer
                            // counts this session.
                            deleteCPEntryFromLocalDB(MainDashboardActivity.roleID,et_cpName.getText().toString(),et_cpSession.getText().toString(),et_cpArea.getText().toString(),et_cpDate.getText().toString());
                            // Removing the punched session and rebinding makes the spinner select
                            // the next remaining session, whose plan is loaded into the fields.
                            // With no session left, both panels hide and the finished message
                            // shows.
                            sessionList.remove(et_cpSession.getText().toString());
                            if (sessionList.size() > 0){
                                setSessionAdapter();
                                getAllCPPlansOfAParticularRoleIDWithSessionAndDate(MainDashboardActivity.roleID, spinner_justSelectSession.getSelectedItem().toString(),getDateTime());
                            }else {
                                int count1 = sessionList.size();
                                cl_justSelectSession.setVisibility(View.GONE);
                                cl_punchingLayout.setVisibility(View.GONE);
                                tv_message.setVisibility(View.VISIBLE);
                                tv_message.setText("All planned CPs for today's date have been executed");
                            }

                            progressBar.setVisibility(View.GONE);

                        });

                }else {
                    // Same flow as the branch above, except that the role's first record goes
                    // under key "1".
                    Log.d("bottle", "doesn't exist");
                    try {
                        if (LocationService.currentLocationLatitude == null && LocationService.currentLocationLongitude == null) {
                            setTimerIfLiveAddressIsNullAsYet();
                            // the timer punches again once the location is known
                            return;
                        } else {
                            attendancePunchingDetails = new AttendancePunchingDetails(MainDashboardActivity.roleID,
                                    MainDashboardActivity.roleName,
                                    MainDashboardActivity.roleType,
                                    MainDashboardActivity.roleTeam,
                                    et_cpArea.getText().toString(),
                                    et_cpName.getText().toString(),
                                    getCurrentLocationAddress(),
                                    et_cpDate.getText().toString(),
                                    getCurrentTime(),
                                    et_cpSession.getText().toString(),
                                    LocationService.currentLocationLatitude,
                                    LocationService.currentLocationLongitude,
                                    et_comment.getText().toString(),
                                    getMonth());
                            attendancePunchingDetails.setJointWith(String.join(",", jointWith));
                        }
                    } catch (IOException | ParseException e) {
                        e.printStackTrace();
                        setScreenTouchable();
                        progressBar.setVisibility(View.GONE);
                        showIndefiniteSnackBarForDatabaseError("An uncertain network error. Please try again");
                        return;
                    }
                    FirebaseDatabase.getInstance().getReference().child("Roles")
                            .child(MainDashboardActivity.roleType)
                            .child(MainDashboardActivity.roleID)
                            .child("All Attendances")
                            .child("" + 1).setValue(attendancePunchingDetails).addOnCompleteListener(task -> {
                        setScreenTouchable();
                        addToNationalAttendancesInFirebaseDatabase();
                        addToOverallAttendancesInFirebaseDatabase();

                        showEventDialogsWhilePunchingAttendance("CP Attendance Punching", "CP Attendance on " + et_cpName.getText().toString() + " for " + et_cpSession.getText().toString() + " session has been punched successfully.");
                        deleteCPEntryFromLocalDB(MainDashboardActivity.roleID,et_cpName.getText().toString(),et_cpSession.getText().toString(),et_cpArea.getText().toString(),et_cpDate.getText().toString());
                        sessionList.remove(et_cpSession.getText().toString());
                        if (sessionList.size() > 0){
                            setSessionAdapter();
                            getAllCPPlansOfAParticularRoleIDWithSessionAndDate(MainDashboardActivity.roleID, spinner_justSelectSession.getSelectedItem().toString(),getDateTime());
                        }else {
                            int count = sessionList.size();
                            cl_justSelectSession.setVisibility(View.GONE);
                            cl_punchingLayout.setVisibility(View.GONE);
                            tv_message.setVisibility(View.VISIBLE);
                            tv_message.setText("All planned CPs for today's date have been executed");
                        }

                        progressBar.setVisibility(View.GONE);

                    });

                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // A failed read of All Attendances restores touch, hides the progress bar and
                // reports that nothing was punched.
                setScreenTouchable();

                progressBar.setVisibility(View.GONE);

                showEventDialogsWhilePunchingAttendance("Uncertain Network Error", "Attendance not punched due to uncertain/network error. Please try again.");


            }
        });
    }

    /**
     * Full month name in English regardless of the device locale, for example "March", taken from
     * the current time.
     */
    private String getMonth() throws ParseException {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat format2=new SimpleDateFormat("MMMM",Locale.US);
        return format2.format(cal.getTime());
    }
}
