/*
 * Shows the date of the current day and the nine days before it as a list, and lets the user pick
 * a date and open a summary screen that depends on the user's role. onAttach stores the context
 * and onCreateView inflates and wires the views. onActivityCreated then checks the network and
 * builds the date list, which must happen after the views exist. The picked date moves through the
 * static et_searchDate field, which the nested SelectDateFragment writes into. The search button
 * copies that text into AllCPDatesForManagementAdapter.date and then swaps the screen in
 * R.id.fragmentPlace.
 */
package com.zensania.cpplanner.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zensania.cpplanner.R;
import com.zensania.cpplanner.activities.MainDashboardActivity;
import com.zensania.cpplanner.adapters.AllCPDatesForManagementAdapter;
import com.zensania.cpplanner.adapters.AttendancePunchingHistoryAdapter;
import com.zensania.cpplanner.adapters.MainDashboardFragmentRecyclerAdapter;
import com.zensania.cpplanner.classes.CheckNetworkConnection;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.labo.kaji.fragmentanimations.FlipAnimation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Stays inside MainDashboardActivity: it casts to that activity and uses its static toolbar and
 * role fields.
 */
public class AllCPDatesForManagementFragment extends Fragment {


    public AllCPDatesForManagementFragment() {
        // Required empty public constructor
    }
    /**
     * Set in onAttach and cleared in onDetach, so it is non-null from onCreateView through
     * onActivityCreated, where the layout manager and network check use it.
     */
    Context mContext;
    View view;
    RecyclerView recyclerView;
    TextView tv_message;
    public View snackBarView;
    ProgressBar progressBar;
    SearchView searchView;
    Snackbar snackbar;
    /**
     * Holds the timer from the latest keystroke so the timer's own callbacks can cancel it; each
     * text change overwrites it with a new timer.
     */
    CountDownTimer countDownTimer;
    /**
     * Static so the static SelectDateFragment can write the picked date without a reference to
     * this fragment; it is null once this fragment's view is destroyed.
     */
    public static EditText et_searchDate;
    Button btn_search;
    /**
     * Backing list shared with the adapter; onActivityCreated clears and refills it before a new
     * adapter is built.
     */
    List<String > dateList;
    AllCPDatesForManagementAdapter allCPDatesForManagementAdapter;
    String currentDate;
    /**
     * Holds today followed by the nine earlier days, ten entries in all, newest first.
     */
    ArrayList<String> previous10DaysList =new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        view= inflater.inflate(R.layout.fragment_all_c_p_dates_for_management, container, false);
        et_searchDate=view.findViewById(R.id.et_searchForAllPreviousAttendanceDates);
        btn_search=view.findViewById(R.id.btn_searchDate);

        // Opens the date picker on press-down only, so a single tap opens one dialog instead of
        // one per touch event.
        et_searchDate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    DialogFragment mFrag= new SelectDateFragment();
                    mFrag.show(getParentFragmentManager(), "DatePicker");
                }

                // Returning false lets the EditText handle the touch as usual, for example to take
                // focus.
                return false;
            }
        });

        // Prefills the field with today in the same dd-M-yyyy form the list uses, so the button
        // works without opening the picker.
        et_searchDate.setText(getDateTime());
        btn_search.setOnClickListener(v->{

            // The text is stored as typed or picked, with no format check, before any role branch
            // runs, so every destination is created after the date is set.
            AllCPDatesForManagementAdapter.date = et_searchDate.getText().toString();

            Log.d("facemask",""+ AllCPDatesForManagementAdapter.date);

            // Routing by role: BOSS, SPO and Hybrid each have a fixed screen, and any other role
            // gets the all-managers summary. roleType must be set before the button is pressed,
            // because equals is called on it.
            if (MainDashboardActivity.roleType.equals("BOSS")){
                replaceFragmentWithNewCodeForBossFragment(v);
            }else if (MainDashboardActivity.roleType.equals("MARKETING MANAGER")){

                // For a marketing manager, the activity's selectedValue takes precedence over the
                // dashboard adapter's. "Figurative Summary" leads to the segmented summary and any
                // other value to attendance history. If both values are null, the click does
                // nothing.
                if (MainDashboardActivity.selectedValue!=null) {

                    if (MainDashboardActivity.selectedValue.equals("Figurative Summary")) {
                        replaceFragmentWithSegmentedCPSummaryForMSMsFragment(v);
                    } else {
                        replaceFragmentWithAttendanceHistoryFragment(v);
                    }

                }else if (MainDashboardFragmentRecyclerAdapter.selectedValue!=null) {

                    if(MainDashboardFragmentRecyclerAdapter.selectedValue.equals("Figurative Summary")) {
                        replaceFragmentWithSegmentedCPSummaryForMSMsFragment(v);
                    } else {
                        replaceFragmentWithAttendanceHistoryFragment(v);
                    }
                }
            }else if (MainDashboardActivity.roleType.equals("SPO")){
                replaceFragmentWithAttendanceHistoryFragment(v);

            }else if(MainDashboardActivity.roleType.equals("Hybrid")){
                Log.d("hardness","Hybrid");
                replaceFragmentSegmentedSummaryForHybridPeople(v);
            }else {
                Log.d("hardness","Not Hybrid");
                replaceFragmentSegmentedSummaryForAllManagers(v);
            }



        });

        tv_message=view.findViewById(R.id.tv_message);
        progressBar = view.findViewById(R.id.progressBar);
        searchView = view.findViewById(R.id.searchView);
        dateList = new ArrayList<>();

        // Anchors snackbars to the activity's content view rather than this fragment's layout, so
        // they cover the whole screen.
        snackBarView = requireActivity().findViewById(android.R.id.content);

        LinearLayoutManager layoutManager= new LinearLayoutManager(mContext);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(layoutManager);

        MainDashboardActivity mContext = (MainDashboardActivity) AllCPDatesForManagementFragment.this.mContext;
        MainDashboardActivity.toolbar.setTitle("All CP Dates");

        return  view;
    }
    /**
     * Each replace method follows the same pattern. It takes the fragment manager from the clicked
     * view's context, which must be a FragmentActivity, and replaces whatever occupies
     * R.id.fragmentPlace with a new instance of one summary fragment.
     */
    public void replaceFragmentSegmentedSummaryForHybridPeople (View view) {

        SegmentedSummaryForHybridPeopleFragment lastFragment = new SegmentedSummaryForHybridPeopleFragment();
        FragmentManager manager = ((FragmentActivity) view.getContext()).getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.fragmentPlace,
                lastFragment).commit();
        transaction.addToBackStack(null);

    }
    public void replaceFragmentSegmentedSummaryForAllManagers (View view) {

        SegmentedSummaryForAllManagersFragment lastFragment = new SegmentedSummaryForAllManagersFragment();
        FragmentManager manager = ((FragmentActivity) view.getContext()).getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.fragmentPlace,
                lastFragment).commit();
        transaction.addToBackStack(null);

    }
    public void replaceFragmentWithAttendanceHistoryFragment (View view) {

        AttendancePunchingHistoryFragment lastFragment = new AttendancePunchingHistoryFragment();
        FragmentManager manager = ((FragmentActivity) view.getContext()).getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.fragmentPlace,
                lastFragment).commit();
        transaction.addToBackStack(null);

    }
    public void replaceFragmentWithNewCodeForBossFragment (View view) {

        NewCodeForBossSummaryFragment lastFragment = new NewCodeForBossSummaryFragment();
        FragmentManager manager = ((FragmentActivity) view.getContext()).getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.fragmentPlace,
                lastFragment).commit();
        transaction.addToBackStack(null);

    }

    public void replaceFragmentWithSegmentedCPSummaryForMSMsFragment (View view) {

        SegmentedCPSummaryForMSMsFragment lastFragment = new SegmentedCPSummaryForMSMsFragment();
        FragmentManager manager = ((FragmentActivity) view.getContext()).getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.fragmentPlace,
                lastFragment).commit();
        transaction.addToBackStack(null);

    }
    //current date as dd-M-yyyy
    private String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-M-yyyy");
        Date date = new Date();
        return dateFormat.format(date);
    }
    /**
     * Retry rebuilds this fragment instead of re-running a single query, so the whole load starts
     * again.
     */
    public void showIndefiniteSnackBarForDatabaseError(String msg) {

        snackbar = Snackbar.make(snackBarView, msg,
                Snackbar.LENGTH_INDEFINITE)
                .setAction("Retry", view -> {

                    refreshCurrentFragment();

                });
        snackbar.show();

    }

    public void showIndefiniteSnackBarForNoInternetConnection(String msg) {

        snackbar = Snackbar.make(snackBarView, msg,
                Snackbar.LENGTH_INDEFINITE)
                .setAction("Retry", view -> {

                    refreshCurrentFragment();

                });
        snackbar.show();

    }

    /**
     * Detaching and attaching in one transaction destroys and recreates this fragment's view, so
     * onCreateView runs again and the date list is reloaded.
     */
    public void refreshCurrentFragment(){

        FragmentManager fm = getParentFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.detach(AllCPDatesForManagementFragment.this).attach(AllCPDatesForManagementFragment.this).commit();

    }

    /**
     * Static so the framework can recreate it without an outer instance; its only link to the list
     * screen is the static et_searchDate field.
     */
    public static class SelectDateFragment extends DialogFragment implements
            DatePickerDialog.OnDateSetListener {

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            // Calendar months are zero-based, which matches what DatePickerDialog expects, so no
            // adjustment is needed here.
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DATE);

            // Touching the EditText may raise the keyboard under the dialog, so it is hidden
            // before the picker appears.
            hideSoftKeyboard(requireActivity());

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);

        }


        @SuppressLint("SetTextI18n")
        public void onDateSet(DatePicker view, int year, int month, int day) {

            String date;

            // Builds the same dd-M-yyyy form as getDateTime. Day 5 in month index 0 becomes
            // "05-1-" plus the year: the day gets a leading zero, and the month gets +1 with no
            // padding.
            if (day <= 9) {

                date = "0" + day + "-" + (month+1) + "-" + year;

            } else {

                date = day + "-" + (month+1) + "-" + year;

            }

            hideSoftKeyboard(requireActivity());

            // The static field is cleared when the list screen's view is destroyed, so a date
            // picked after that is dropped instead of causing a NullPointerException.
            if (et_searchDate != null) {
                et_searchDate.setText(date);
            }
        }

        @Override
        public void onCancel(@NonNull DialogInterface dialog) {
            super.onCancel(dialog);
            // Also hides the keyboard when the dialog is dismissed without a date.
            hideSoftKeyboard(requireActivity());
        }

    }

    /**
     * Acts only while an input method is accepting text, and uses the window token of the
     * currently focused view to close it.
     */
    public static void hideSoftKeyboard(Activity activity) {

        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        if(inputMethodManager.isAcceptingText()) {
            inputMethodManager.hideSoftInputFromWindow(
                    activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Makes one read of "National Attendances" for the given date. A date that exists is appended
     * and a new adapter is built over the whole list. A missing date shows the empty message only
     * if no date has been added so far. The progress bar is hidden on every outcome.
     */
    public void fetchLast10DatesFromDatabase(String date){

        Log.d("loopers","here");

        /*check whether this date has a node in the database.*/
        final DatabaseReference checkExistenceOfNewDateNodeInDatabaseReference
                = FirebaseDatabase.getInstance().getReference().child("National Attendances").child(date);

        checkExistenceOfNewDateNodeInDatabaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                if(snapshot.exists()){

                    searchView.setVisibility(View.VISIBLE);
                    tv_message.setVisibility(View.GONE);

                    dateList.add(date);
                    searchView.setVisibility(View.VISIBLE);
                    setSearchViewQueryListener();

                    allCPDatesForManagementAdapter =new AllCPDatesForManagementAdapter(dateList, getActivity());

                    recyclerView.setAdapter(allCPDatesForManagementAdapter);

                }else{
                    // A missing date after earlier hits leaves the list as it is, so one absent
                    // day does not hide dates already found.
                    if(dateList.size()==0){

                        searchView.setVisibility(View.GONE);
                        tv_message.setVisibility(View.VISIBLE);
                        tv_message.setText("No CP has been marked on any date as yet");

                    }
                }

                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                progressBar.setVisibility(View.GONE);

                // A failed read leaves an indefinite snackbar whose Retry reloads the fragment.
                showIndefiniteSnackBarForDatabaseError("CP Dates History not fetched due to uncertain/network error.");

            }
        });
    }

    /**
     * Each text change filters the adapter and then starts a two-second timer with one-second
     * ticks. The timer reads the static match flag on AttendancePunchingHistoryAdapter to decide
     * whether to show "No match found."
     */
    public void setSearchViewQueryListener(){

        searchView.setOnQueryTextListener(new androidx.appcompat.widget.SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // The adapter must already exist, so this listener is set only right before an
                // adapter is assigned.
                allCPDatesForManagementAdapter.getFilter().filter(newText);

                countDownTimer = new CountDownTimer(2000, 1000) {

                    public void onTick(long millisUntilFinished) {

                        Log.d("Cup", ""+ AttendancePunchingHistoryAdapter.match);

                        // A CountDownTimer fires its first tick as soon as it starts. On that tick
                        // either branch updates the message and cancels the timer.
                        if(AttendancePunchingHistoryAdapter.match){

                            tv_message.setVisibility(View.GONE);
                            countDownTimer.cancel();
                            Log.d("Cup", "gone 1");

                        }else{

                            // An empty query means the filter is cleared, so no "no match" message
                            // is shown even when the flag is false.
                            if(newText.isEmpty()){
                                tv_message.setVisibility(View.GONE);
                            }else {

                                tv_message.setVisibility(View.VISIBLE);
                                Log.d("Cup", "no match 1");
                                tv_message.setText("No match found.");
                            }
                            countDownTimer.cancel();

                        }

                    }

                    public void onFinish() {

                        Log.d("Cup", "" + AttendancePunchingHistoryAdapter.match);

                        // Applies the same rule as onTick: match hides the message, an empty query
                        // hides it, and anything else shows "No match found."
                        if(AttendancePunchingHistoryAdapter.match){

                            tv_message.setVisibility(View.GONE);
                            Log.d("Cup", "gone 1");

                        }else{

                            if(newText.isEmpty()){
                                tv_message.setVisibility(View.GONE);
                            }else {

                                tv_message.setVisibility(View.VISIBLE);
                                Log.d("Cup", "no match 1");
                                tv_message.setText("No match found.");
                            }

                        }
                    }

                }.start();

                // Returning false leaves the SearchView's default handling in place after the
                // filter call.
                return false;
            }
        });

    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Flips up over 800 ms when this fragment enters and down over 800 ms when it leaves.
        return enter ? FlipAnimation.create(FlipAnimation.UP,true,800)
                :FlipAnimation.create(FlipAnimation.DOWN,false,800);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the context so the fragment does not keep the activity reachable after detaching.
        mContext = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the static field only if it still points to this view's EditText, so a newer
        // instance that has already set it keeps its own.
        if (view != null && et_searchDate == view.findViewById(R.id.et_searchForAllPreviousAttendanceDates)) {
            et_searchDate = null;
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // Offline, only the snackbar is shown and the list stays empty; its Retry reloads the
        // fragment and repeats this check.
        if(CheckNetworkConnection.isNetworkConnected(mContext)) {

            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(1);

            try {

                // Both lists are cleared first because this method runs again after each refresh,
                // and otherwise dates would be duplicated.
                previous10DaysList.clear();
                dateList.clear();

                // Today goes in first, then getPrevious10DaysInAList adds nine earlier days,
                // giving ten entries.
                previous10DaysList.add(getCurrentDate());
                getPrevious10DaysInAList();

            } catch (ParseException e) {
                e.printStackTrace();
            }

        }else {

            showIndefiniteSnackBarForNoInternetConnection("No internet connection, please try again");

        }
    }
    /**
     * Also records the formatted value in the currentDate field on every call.
     */
    private String getCurrentDate() {

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-M-yyyy");
        Date date = new Date();
        currentDate= dateFormat.format(date);
        return dateFormat.format(date);

    }
    public void getPrevious10DaysInAList() throws ParseException {

        // Runs for i from 1 to 9. Each pass re-parses today's string and subtracts i days through
        // Calendar, which handles month and year rollover, so i = 1 on the first of a month gives
        // the last day of the previous month.
        for(int i=1; i<10; i++){

            String currentDateStr =getCurrentDate();
            SimpleDateFormat sdf1 = new SimpleDateFormat("dd-M-yyyy", Locale.getDefault());
            Date currentDate = sdf1.parse(currentDateStr);
            Calendar cal = Calendar.getInstance();
            cal.setTime(currentDate);
            cal.add( Calendar.DATE, -i );
            String previousDate = sdf1.format(cal.getTime());
            previous10DaysList.add(previousDate);


        }
        // Copies the ten dates into the adapter's backing list in order, today first.
        for(int i=0; i<previous10DaysList.size();i++){

            Log.d("previousDates",previous10DaysList.get(i));

            dateList.add(previous10DaysList.get(i) );

        }

        // The search view stays hidden after this load, but its listener is attached so the
        // adapter can be filtered once it is shown.
        searchView.setVisibility(View.GONE);
        setSearchViewQueryListener();

        // A fresh adapter is built over the full list each time the dates are loaded.
        allCPDatesForManagementAdapter =new AllCPDatesForManagementAdapter(dateList, getActivity());

        recyclerView.setAdapter(allCPDatesForManagementAdapter);
        progressBar.setVisibility(View.GONE);

    }
}
