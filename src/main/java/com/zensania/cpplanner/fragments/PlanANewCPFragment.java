/*
 * Shows a form for planning a CP on a chosen date and session, or for editing an existing plan
 * when the static flag AllPlannedCPAdapter.next is set, in which case the old values come from
 * that adapter's static fields. Area-to-CP pairs are read once from the Firebase "National Contact
 * Points" node into cpPointsMap and areaList, which then fill the area, session and CP spinners.
 * Picking an area refills the CP spinner with that area's single CP. On save, an edit updates the
 * local SQLite row in place. A new plan passes a date check, a Firebase check for an already
 * punched attendance and a local duplicate check before CPPlanHandler stores it, after which
 * AllPlannedCPFragment replaces this screen. A separate method downloads a spreadsheet and writes
 * its rows to the same Firebase node.
 */
package com.zensania.cpplanner.fragments;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zensania.cpplanner.BuildConfig;
import com.zensania.cpplanner.R;
import com.zensania.cpplanner.activities.MainDashboardActivity;
import com.zensania.cpplanner.adapters.AllPlannedCPAdapter;
import com.zensania.cpplanner.classes.AreaAndCP;
import com.zensania.cpplanner.classes.CPBasicData;
import com.zensania.cpplanner.classes.CPPlanHandler;
import com.zensania.cpplanner.classes.CheckNetworkConnection;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.labo.kaji.fragmentanimations.FlipAnimation;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.novachevskyi.datepicker.CalendarDatePickerDialog;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.read.biff.BiffException;

/**
 * mContext holds the host between onAttach and onDetach and is null otherwise, so the Firebase
 * callbacks check it before they touch the UI or navigate.
 */
public class PlanANewCPFragment extends Fragment {

    View view;
    Spinner spinner_cpName;
    SearchableSpinner spinner_area;
    Spinner spinner_session;
    EditText et_cpDate;
    CPPlanHandler cpPlanHandler;
    /**
     * Maps each area name to its CP name; if two Firebase children share an area, put keeps the CP
     * of the one read last.
     */
    HashMap<String, String> cpPointsMap;
    FloatingActionButton btn_saveCP;
    /**
     * Filled from cpPointsMap's keys, so areas appear in HashMap order rather than Firebase order;
     * it backs the area spinner's adapter directly.
     */
    ArrayList<String> areaList = new ArrayList<>();
    /**
     * The update and the count query in this class both run against this table name.
     */
    String TABLE_NAME = "cpPlanTable";
    /**
     * Created only by setSessionSpinner() when no activity is attached at that moment.
     */
    CountDownTimer countDownTimer;

    /**
     * Set to today's date just before the picker opens, so the picker starts on today.
     */
    int selectedYear, selectedMonthOfYear, selectedDayOfMonth;

    /**
     * Running number used as the Firebase child key for each spreadsheet row; it starts at zero
     * with the fragment and is only ever increased.
     */
    int count;

    /**
     * The activity's content view, so snackbars are anchored to the whole screen rather than to
     * this fragment's layout.
     */
    public View snackBarView;
    Snackbar snackbar;
    /**
     * The day part of the picked date, padded to two digits by the picker callback.
     */
    String dayOfMonthString;

    Context mContext;



    public PlanANewCPFragment() {
        // Required empty public constructor
    }


    /**
     * Inflates the form, sets the toolbar title by mode and wires the date and save listeners; the
     * spinners stay empty until the Firebase load started in onActivityCreated returns.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_plan_a_new_c_p, container, false);

        cpPointsMap = new HashMap<>();
        // onAttach runs before onCreateView, so mContext is already set when the handler is built
        // here.
        cpPlanHandler = new CPPlanHandler(mContext);

        snackBarView = requireActivity().findViewById(android.R.id.content);



        // True when the form was opened to edit a plan from the list, and false for a new plan.
        if (AllPlannedCPAdapter.next){
            ((MainDashboardActivity)mContext).toolbar.setTitle("Update CP");
        }else {
            ((MainDashboardActivity)mContext).toolbar.setTitle("Add New CP");
        }

        et_cpDate = view.findViewById(R.id.et_cpDate);
        spinner_area = view.findViewById(R.id.spinner_area);
        spinner_cpName = view.findViewById(R.id.spinner_cpName);
        spinner_session = view.findViewById(R.id.spinner_session);
        btn_saveCP = view.findViewById(R.id.btn_saveCP);



        et_cpDate.setOnClickListener(view -> {

            CalendarDatePickerDialog.OnDateSetListener onDateSetListener = new CalendarDatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(CalendarDatePickerDialog dialog, int year, int mothOfYear, int dayOfTheMonth) {
                    // Pads single-digit days, so day 5 with mothOfYear 2 gives "05-3-" followed by
                    // the year: the day has two digits and the month is unpadded, the same shape
                    // "dd-M-yyyy" produces in getDateTime, so the two strings can be compared as
                    // text.
                    dayOfMonthString = "";

                    if (dayOfTheMonth < 10){
                        dayOfMonthString = "0" + dayOfTheMonth;
                    }else {
                        dayOfMonthString = "" + dayOfTheMonth;
                    }

                    // The picker's month is zero-based like Calendar's, hence the +1 before
                    // display.
                    et_cpDate.setText(dayOfMonthString +"-"+ (mothOfYear+1) +"-"+year);
                }
            };


            Calendar calendar = Calendar.getInstance();
            selectedYear = calendar.get(Calendar.YEAR);
            selectedMonthOfYear = calendar.get(Calendar.MONTH);
            selectedDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

            CalendarDatePickerDialog calendarDatePickerDialog = CalendarDatePickerDialog.newInstance(onDateSetListener,
                    selectedYear, selectedMonthOfYear, selectedDayOfMonth);
            // The picker cannot be dismissed by back or an outside touch; it closes only through
            // its own buttons.
            calendarDatePickerDialog.setCancelable(false);
            calendarDatePickerDialog.show(requireActivity().getSupportFragmentManager(), "DATE_PICKER_TAG");

        });


        // Checks run in the order date, CP, session, and the first failure shows its message and
        // stops the save.
        btn_saveCP.setOnClickListener(view -> {
            if (et_cpDate.getText().toString().isEmpty()){
                showSnackBar("Please select a date first");
            }else if (spinner_cpName.getSelectedItem() == null || spinner_cpName.getSelectedItem().toString().equals("Select a CP")){
                showSnackBar("Please select a CP");
            }else if (spinner_session.getSelectedItem() == null || spinner_session.getSelectedItem().toString().equals("Select a Session")){
                showSnackBar("Session not selected");
            }else {
                if (AllPlannedCPAdapter.next){

                    // When the date and session are unchanged, the duplicate check is skipped,
                    // because the row being edited would count itself as a clash for its own date
                    // and session.
                    if (AllPlannedCPAdapter.cpSession.equals(spinner_session.getSelectedItem().toString()) && AllPlannedCPAdapter.cpDate.equals(et_cpDate.getText().toString())){

                        updateCPEntry(AllPlannedCPAdapter.roleID,spinner_cpName.getSelectedItem().toString(), spinner_session.getSelectedItem().toString(),spinner_area.getSelectedItem().toString(),et_cpDate.getText().toString());
                        replaceFragmentWithAllPlannedCPFragment();

                    }else if (getCPPlansCountOfAParticularDateWithParticularSession(AllPlannedCPAdapter.roleID, et_cpDate.getText().toString(),spinner_session.getSelectedItem().toString()) >= 1){

                        showSnackBar("This date already has a planned CP for this session");

                    }else {
                        updateCPEntry(AllPlannedCPAdapter.roleID,spinner_cpName.getSelectedItem().toString(), spinner_session.getSelectedItem().toString(),spinner_area.getSelectedItem().toString(),et_cpDate.getText().toString());
                        replaceFragmentWithAllPlannedCPFragment();
                    }

                }else if (getDateTime().equals(et_cpDate.getText().toString())) {

                    // The Firebase attendance check needs a connection; without one nothing is
                    // saved.
                    if (CheckNetworkConnection.isNetworkConnected(mContext)) {
                        //read from firebase database to check whether the user already has punched attendance for this session or not
                        checkIfAlreadyPunchedInFirebaseDB();
                    } else {
                        showSnackBar("No Internet connection. Please try again.");
                    }
                }else {//if selected date is not today's date. then check if the seleced date is before today's date or after today's date

                    // This pattern matches the text the picker writes, so parsing yields midnight
                    // of the picked day.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-M-yyyy");
                    Date myDate = null;
                    try {
                        myDate = dateFormat.parse(et_cpDate.getText().toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // getDateTimeInDate is the current moment including the time of day, so any
                    // earlier day is after-true and blocked. Today's midnight would also count as
                    // earlier, which is why today is handled by the string check above.
                    if (getDateTimeInDate().after(myDate)){//if selected date is before today's date. Don't allow to save.

                        Log.d("currentDate", "by system: "+getDateTimeInDate().toString());
                        Log.d("currentDate", "by selection: "+myDate.toString());

                        showSnackBar("You can't plan a CP for a previous date.");
                    }else {//if selected date is after today's date proceed to check and save the plan
                        if (CheckNetworkConnection.isNetworkConnected(mContext)) {
                            //read from firebase database to check whether the user already has punched attendance for this session or not
                            checkIfAlreadyPunchedInFirebaseDB();
                        } else {
                            showSnackBar("No Internet connection. Please try again.");
                        }
                    }

                }
            }
        });


        return view;
    }



    /**
     * Reads the attendance node once for this role, date and session; only if nothing is there and
     * no local plan clashes is the plan stored and the list shown.
     */
    public void checkIfAlreadyPunchedInFirebaseDB(){

        // The path uses the date field's text and the session name as keys, below the logged-in
        // role type and role ID from MainDashboardActivity.
        FirebaseDatabase.getInstance()
                .getReference().child("National Attendances")
                .child(MainDashboardActivity.roleType)
                .child(MainDashboardActivity.roleID)
                .child("Planned Attendances")
                .child(et_cpDate.getText().toString())
                .child(spinner_session.getSelectedItem().toString())
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {

                        // An existing node means attendance is already recorded for this date and
                        // session, so the plan is refused.
                        if (snapshot.exists()){
                            showSnackBar("You have already punched attendance on this date and session.");
                        }else {

                            // This uses MainDashboardActivity.roleID, the logged-in role, while
                            // the edit path uses AllPlannedCPAdapter.roleID.
                            if (getCPPlansCountOfAParticularDateWithParticularSession(MainDashboardActivity.roleID, et_cpDate.getText().toString(), spinner_session.getSelectedItem().toString()) >= 1) {

                                showSnackBar("This date already has a planned CP for this session");

                            } else {
                                // CPBasicData takes roleID, roleName, CP name, area, session and
                                // date in that order, which differs from updateCPEntry's parameter
                                // order.
                                cpPlanHandler.addCPPlan(new CPBasicData(MainDashboardActivity.roleID,
                                        MainDashboardActivity.roleName,
                                        spinner_cpName.getSelectedItem().toString(),
                                        spinner_area.getSelectedItem().toString(),
                                        spinner_session.getSelectedItem().toString(),
                                        et_cpDate.getText().toString()));

                                // The plan is kept when the person has left the screen, but the
                                // list is shown only on a screen still attached.
                                if (mContext != null) {
                                    replaceFragmentWithAllPlannedCPFragment();
                                }
                            }
                        }
                    }

                    // A cancelled read shows no message and saves nothing.
                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });

    }


    /**
     * Today as text in the date field's format; day 5 of the third month gives "05-3-" followed by
     * the year.
     */
    private  String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "dd-M-yyyy");
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * Unlike getDateTime, this keeps the time of day, which the past-date check relies on.
     */
    public Date getDateTimeInDate(){
        return new Date();
    }




    /**
     * The WHERE clause matches the original values kept in AllPlannedCPAdapter's statics, not the
     * parameters, so every row equal to the old five values is overwritten with the new ones. If
     * none match, nothing changes and the caller still navigates away.
     */
    public void updateCPEntry(String roleID, String cpName, String session, String area, String cpDate){
        ContentValues values = new ContentValues();

        values.put("roleID", roleID);
        values.put("session", session);
        values.put("area", area);
        values.put("date", cpDate);
        values.put("cpName", cpName);

        SQLiteDatabase db = cpPlanHandler.getWritableDatabase();

        db.update(TABLE_NAME, //table
                values,
                " roleID =? and cpName =? and session =? and area =? and date =? ",
                new String[]{String.valueOf(AllPlannedCPAdapter.roleID), String.valueOf(AllPlannedCPAdapter.cpName), String.valueOf(AllPlannedCPAdapter.cpSession), String.valueOf(AllPlannedCPAdapter.cpArea), String.valueOf(AllPlannedCPAdapter.cpDate)});

        // The writable database is closed right after the update; the next call opens it again
        // through cpPlanHandler.
        db.close();

    }




    /**
     * Reads all area and CP pairs once, then fills areaList and the spinners; edit mode preselects
     * the stored values, and a new plan starts on the first area.
     */
    public void getAllCPsAndAreasFromFirebaseDatabase(){
        //getting areas and corresponding cps from Firebase
        FirebaseDatabase.getInstance().getReference().child("National Contact Points")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        // The read can return after the fragment has detached; without this, the
                        // adapters would be built with a null context.
                        if (mContext == null) return;
                        if (snapshot.exists()){


                            for(DataSnapshot mySnapshot : snapshot.getChildren()){

                                // Each child is mapped to an AreaAndCP, whose area becomes the key
                                // and whose CP becomes the value.
                                AreaAndCP areaAndCP = mySnapshot.getValue(AreaAndCP.class);
                                cpPointsMap.put(areaAndCP.getArea(), areaAndCP.getCp());//getting the cps and areas map

                            }

                        }

                        // This runs even when the node does not exist, leaving areaList empty.
                        areaList.addAll(cpPointsMap.keySet());//getting all aras from keyset

                        // The area listener registered in onActivityCreated also fires for the new
                        // area selection and refills the CP spinner from cpPointsMap for that
                        // area.
                        if (AllPlannedCPAdapter.next){
                            et_cpDate.setText(AllPlannedCPAdapter.cpDate);
                            setSessionSpinner(AllPlannedCPAdapter.cpSession);
                            setAreaSpinner(AllPlannedCPAdapter.cpArea);
                            setCPNameSpinner(AllPlannedCPAdapter.cpName);
                        }else {
                            // The area spinner selects its first item by default, so the CP
                            // spinner is filled from that area.
                            setSessionSpinner();
                            setAreaSpinner();
                            setCPNameSpinner(cpPointsMap.get(spinner_area.getSelectedItem().toString()));
                        }


                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
    }

    /**
     * Selects the matching rows and returns the cursor's row count; 0 means the date and session
     * are free, and callers treat 1 or more as a clash.
     */
    public int getCPPlansCountOfAParticularDateWithParticularSession(String roleID, String date, String session){

        int count = 0;

        String countQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE roleID =? and date =? and session =?" ;
        SQLiteDatabase db = cpPlanHandler.getReadableDatabase();

        Cursor cursor = db.rawQuery(countQuery, new String[]{String.valueOf(roleID), String.valueOf(date), String.valueOf(session)});

        count = cursor.getCount();

        cursor.close();

        return count;

    }


    /**
     * Downloads the spreadsheet to a temporary file, reads its first sheet with jxl and writes one
     * AreaAndCP per data row to "National Contact Points". It then reads every row again into
     * three lists that are only logged.
     */
    public void readExcelFileFromTheServer(){
        ArrayList<String> cpAreaArrayList = new ArrayList<>();
        ArrayList<String> cpDateArrayList = new ArrayList<>();
        ArrayList<String> cpDetailsArrayList = new ArrayList<>();


        //downloading the contact points excel file and uploading its rows to Firebase

        Workbook[] workbook = new Workbook[1];
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(BuildConfig.FILES_HOST + "/TextFile/Contact%20Points%20Morning%20&%20Evening%20National.xls?raw=true",
                new FileAsyncHttpResponseHandler(mContext){

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                        Log.d("check", "download failed");

                        // The failure callback only logs and shows a toast; nothing is written to
                        // Firebase.
                        Toast.makeText(mContext, "Download failed", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, File file) {
                        Log.d("check", "download successful");

                        String path = mContext.getFilesDir().getAbsolutePath();

                        Log.d("path", file.toURI().getPath());
                        Log.d("path", file+"");
                        Log.d("path", path);
                        Log.d("path", file.toString());
                        Log.d("path", file.getPath());
                        Log.d("path", file.getAbsolutePath());


                        Toast.makeText(mContext, "File downloaded successfully", Toast.LENGTH_SHORT).show();

                        WorkbookSettings workbookSettings = new WorkbookSettings();
                        workbookSettings.setGCDisabled(true);

                        try {

                            workbook[0] = Workbook.getWorkbook(file);

                            // Get the first sheet
                            Sheet sheet = workbook[0].getSheet(0);

                            int numRows = sheet.getRows();

                            // Starts at row 1 to skip the header; column 1 is taken as the area
                            // and column 2 as the CP. With four rows and count at 0, children "1",
                            // "2" and "3" are written, and setValue overwrites any existing child
                            // with the same key.
                            for (int i = 1; i < numRows; i++) {

                                Cell[] row = sheet.getRow(i);

                                count++;

                                AreaAndCP areaAndCP = new AreaAndCP(row[1].getContents(), row[2].getContents());

                                FirebaseDatabase.getInstance().getReference().child("National Contact Points")
                                        .child(count+"").setValue(areaAndCP);
                            }

                            // This pass starts at row 0, so the header is included; getCell takes
                            // the column first, so it logs row 1 of column i while i is below the
                            // column count.
                            for (int i = 0; i < sheet.getRows(); i++) {

                                int columns = sheet.getColumns();
                                Log.d("column", columns + "");
                                if (i < columns){
                                    Cell cell1 = sheet.getCell(i, 1);
                                    Log.d("cell", cell1.getContents());
                                }

                                Cell[] row = sheet.getRow(i);
                                cpAreaArrayList.add(row[0].getContents());
                                cpDateArrayList.add(row[1].getContents());
                                cpDetailsArrayList.add(row[2].getContents());

                            }

                            for (int i = 0; i < cpAreaArrayList.size(); i++){
                                Log.d("check", cpAreaArrayList.get(i));
                            }

                            for (int i = 0; i < cpDateArrayList.size(); i++){
                                Log.d("check", cpDateArrayList.get(i));
                            }

                            for (int i = 0; i < cpDetailsArrayList.size(); i++){
                                Log.d("check", cpDetailsArrayList.get(i));
                            }
                            // Closing releases the workbook's memory once both passes are done.
                            workbook[0].close();

                        } catch (IOException | BiffException e) {
                            e.printStackTrace();
                        }
                    }
                });


    }


    /**
     * Gets the FragmentManager from the view's activity and puts a new AllPlannedCPFragment in
     * R.id.fragmentPlace in place of this one.
     */
    public void replaceFragmentWithAllPlannedCPFragment(){
        Fragment fragment = new AllPlannedCPFragment();
        FragmentManager fragmentManager = ((FragmentActivity) view.getContext())
                .getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.fragmentPlace,fragment ).commit();
        fragmentTransaction.addToBackStack(null);
    }


    /**
     * Builds the session list with the placeholder first, which the save check rejects. With no
     * activity, it instead creates a three-second CountDownTimer with one-second ticks, whose tick
     * builds the same adapter once an activity exists and then cancels the timer.
     */
    public void setSessionSpinner(){
        ArrayList<String> arraySpinner = new ArrayList<>();
        arraySpinner.add("Select a Session");
        arraySpinner.add("Morning");
        arraySpinner.add("Evening");


        if (getActivity() != null){
            ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext,
                    android.R.layout.simple_spinner_item, arraySpinner);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            //set the spinners adapter to the previously created one.
            spinner_session.setAdapter(adapter);

        }else {
            countDownTimer = new CountDownTimer(3000, 1000) {
                @Override
                public void onTick(long l) {
                    if (getActivity() != null){


                        ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext,
                                android.R.layout.simple_spinner_item, arraySpinner);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                        //set the spinners adapter to the previously created one.
                        spinner_session.setAdapter(adapter);

                        countDownTimer.cancel();

                    }
                }

                @Override
                public void onFinish() {

                }
            };
        }

    }


    /**
     * Same list as setSessionSpinner() but preselects the stored session; for "Evening",
     * getPosition returns 2.
     */
    public void setSessionSpinner(String cpSession){
        ArrayList<String> arraySpinner = new ArrayList<>();
        arraySpinner.add("Select a Session");
        arraySpinner.add("Morning");
        arraySpinner.add("Evening");

        ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext,
                android.R.layout.simple_spinner_item, arraySpinner);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //set the spinners adapter to the previously created one.
        spinner_session.setAdapter(adapter);

        if (cpSession != null) {
            int spinnerPosition = adapter.getPosition(cpSession);
            spinner_session.setSelection(spinnerPosition);
        }

    }




    /**
     * The adapter wraps areaList itself, so the spinner shows the areas added to it.
     */
    public void setAreaSpinner(){


        ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext,
                android.R.layout.simple_spinner_item, areaList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //set the spinners adapter to the previously created one.
        spinner_area.setAdapter(adapter);


    }

    /**
     * Selects the stored area by its position in areaList; the area listener then refills the CP
     * spinner for that area.
     */
    public void setAreaSpinner(String cpArea){


        ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext,
                android.R.layout.simple_spinner_item, areaList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //set the spinners adapter to the previously created one.
        spinner_area.setAdapter(adapter);

        if (cpArea != null) {
            int spinnerPosition = adapter.getPosition(cpArea);
            spinner_area.setSelection(spinnerPosition);
        }

    }


    /**
     * The spinner holds only the given name and no placeholder, so that CP is selected at once; a
     * null name becomes a null item, which the save check rejects.
     */
    public void setCPNameSpinner(String cpName){


        ArrayList<String> arrayListName = new ArrayList<>();
        arrayListName.add(cpName);



        ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext,
                android.R.layout.simple_spinner_item, arrayListName);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //set the spinners adapter to the previously created one.
        spinner_cpName.setAdapter(adapter);

    }


    /**
     * Flips up for 800 ms when entering and down when leaving.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (enter) {
            return FlipAnimation.create(FlipAnimation.UP, true,800);
        } else {
            return FlipAnimation.create(FlipAnimation.DOWN, false,800);
        }
    }


    /**
     * Each call replaces the stored snackbar with a new long-duration one anchored to the
     * activity's content view.
     */
    public void showSnackBar(String msg){

        snackbar = Snackbar.make(snackBarView, msg, Snackbar.LENGTH_LONG);

        snackbar.show();

    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Stored so the Firebase and download callbacks can find out whether the fragment is still
        // attached.
        mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so callbacks that arrive late see null and skip UI work.
        mContext = null;
    }



    /**
     * Starts the Firebase load only after the view exists, because its callback fills the spinner
     * fields set in onCreateView.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getAllCPsAndAreasFromFirebaseDatabase();

        spinner_area.setTitle("Select an Area");



        spinner_area.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Looks up the chosen area's CP in cpPointsMap and replaces the CP spinner's
                // single entry with it.
                setCPNameSpinner(cpPointsMap.get(spinner_area.getSelectedItem().toString()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }
}
