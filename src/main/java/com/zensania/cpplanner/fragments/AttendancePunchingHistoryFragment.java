/*
 * Shows attendance punch records from Firebase Realtime Database in a RecyclerView and picks which
 * database nodes to read from the role held in MainDashboardActivity's static fields.
 * onActivityCreated chooses the load: a user's own records for one date (today, or a date chosen
 * with the nested date dialog and the search button), a chain from DFM to AFM to SPO that reads
 * each listed member's own records, or a marketing-manager scan of all Roles followed by team-wise
 * reads. Every loader appends to one shared list and rebinds a new adapter over it. The toolbar
 * filter menu and the search view run the adapter's filter, then a timer reads its static match
 * flag to show or hide "No match found."
 */
package com.zensania.cpplanner.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zensania.cpplanner.R;
import com.zensania.cpplanner.activities.MainDashboardActivity;
import com.zensania.cpplanner.adapters.AllCPDatesForManagementAdapter;
import com.zensania.cpplanner.adapters.AttendancePunchingHistoryAdapter;
import com.zensania.cpplanner.adapters.MainDashboardFragmentRecyclerAdapter;
import com.zensania.cpplanner.classes.AttendancePunchingDetails;
import com.zensania.cpplanner.classes.CheckNetworkConnection;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.labo.kaji.fragmentanimations.FlipAnimation;
import com.skydoves.powermenu.MenuAnimation;
import com.skydoves.powermenu.PowerMenu;
import com.skydoves.powermenu.PowerMenuItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * Views are looked up in onCreateView, so every loader and listener here needs that call to have
 * run first; the ID maps below are instance fields that keep their contents when only the view is
 * rebuilt.
 */
public class AttendancePunchingHistoryFragment extends Fragment {
    Context mContext;
    View view;
    AttendancePunchingHistoryAdapter attendancePunchingHistoryAdapter;
    /**
     * The one list behind every adapter built here. Loaders append to it and then bind a new
     * adapter over it, so records from several reads add up; only the single-date role lookup
     * clears it before filling it.
     */
    List<AttendancePunchingDetails> attendancePunchingDetailsList;
    RecyclerView recyclerView;
    ProgressBar progressBar;
    TextView tv_message;
    /**
     * Static so the nested static SelectDateFragment, which holds no reference to this fragment,
     * can write the chosen date into it; onDestroyView clears it only while it still points at
     * this fragment's own field.
     */
    public static EditText et_searchForADate;
    Button btn_searchDate;
    /**
     * Date of the last lookup that found records; the search button skips the fetch while the
     * field still holds this value.
     */
    String selectedDate = "";
    ArrayList<String> allPreviousAttendanceDates = new ArrayList<>();
    /**
     * Filled only by the marketing-manager scan: member node key mapped to member name, for active
     * members of the manager's team, where the three CNS teams count as one group.
     */
    HashMap<String, String> teamIDsAndNames = new HashMap<>();
    /**
     * Member ID mapped to name for the DFM, AFM and SPO children of the logged-in role's node.
     * Outside the marketing-manager case, a record is kept only when its roleID is a key in one of
     * these three maps.
     */
    HashMap<String, String> DFMIDsAndNames = new HashMap<>();
    HashMap<String, String> AFMIDsAndNames = new HashMap<>();
    HashMap<String, String> SPOIDsAndNames = new HashMap<>();
    /**
     * The SPO list holds bare member keys, while the AFM and DFM lists hold "key-name" strings.
     */
    ArrayList<String> SPOIDsAndNamesList = new ArrayList<>();
    ArrayList<String> AFMIDsAndNamesList = new ArrayList<>();
    ArrayList<String> DFMIDsAndNamesList = new ArrayList<>();
    /**
     * Union of the maps above, built in
     * addAllEmployeesInOneHashMapAndSetThoseWhoDidNotMarkCPToday.
     */
    HashMap<String, String> AllIDsAndNames = new HashMap<>();

    int count = 0;
    String selectedItem = "";
    public View snackBarView;
    Snackbar snackbar;
    /**
     * Public static holder of the last filter mode chosen on this screen: All, Morning, Evening,
     * SPO, AFM, DFM, ZSM, or "search" while typing.
     */
    public static String filteredValue;
    SearchView searchView;
    /**
     * countDownTimer is replaced on every keystroke and every menu choice, and the filter's
     * completion callback starts whichever instance is stored when it runs.
     */
    CountDownTimer countDownTimer, countDownTimerForFinalListMarkedAndUnmarked;
    public PowerMenu powerMenu;
    List<PowerMenuItem> powerMenuFilterList;
    /**
     * Per-member scratch values for the Roles scan. They are not reset between members, so a
     * member node that lacks one of these keys is judged with the value left by the member scanned
     * before it.
     */
    String employeeTeam, employeeStatus, nameValue;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with attachToRoot false because the FragmentManager adds the
        // returned view to the container itself.
        view = inflater.inflate(R.layout.fragment_attendance_punching_history, container, false);
        et_searchForADate = view.findViewById(R.id.et_searchForAllPreviousAttendanceDates);
        btn_searchDate = view.findViewById(R.id.btn_searchDate);
        // The adapter's static collection of employee IDs outlives any one adapter, so it is
        // emptied each time this view is built to keep out IDs left from a previous visit.
        if (AttendancePunchingHistoryAdapter.IDOfEmployees != null) {
            AttendancePunchingHistoryAdapter.IDOfEmployees.clear();
        }

        // Created empty here and filled by addItemsInFilterList at the end of onActivityCreated,
        // so a rebuilt view starts from an empty menu instead of adding to an old one.
        powerMenuFilterList = new ArrayList<>();
        Log.d("softer", "onCreateView");
        // Only SPO gets its title here; the other roles set title and title style in their
        // onActivityCreated branches.
        if (MainDashboardActivity.roleType.equals("SPO")) {
            ((MainDashboardActivity) mContext).toolbar.setTitle("Attendance History");
        }

        tv_message = view.findViewById(R.id.tv_message);
        progressBar = view.findViewById(R.id.progressBar);
        searchView = view.findViewById(R.id.searchView);
        attendancePunchingDetailsList = new ArrayList<>();
        // The snackbar is anchored to the activity's content view rather than this fragment's
        // layout.
        snackBarView = requireActivity().findViewById(android.R.id.content);
        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);

        ((MainDashboardActivity) mContext).iv_filterMenu.setOnClickListener(v -> {
            showPowerMenuFilterList(v);
            if (powerMenu == null) {
                Log.d("checks", "is null");
            } else {
                Log.d("checks", "not null");
            }
        });

        // Copies the dashboard's chosen tile into the adapter's static field, which
        // onActivityCreated compares with "Summary For the Day".
        if (MainDashboardActivity.selectedValue != null) {
            MainDashboardFragmentRecyclerAdapter.selectedValue = MainDashboardActivity.selectedValue;
        }

        // The date field opens a picker instead of taking typed text. The dialog is shown on
        // ACTION_DOWN, and returning false still lets the EditText handle the touch as usual.
        et_searchForADate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    DialogFragment newFragment = new AttendancePunchingHistoryFragment.SelectDateFragment();
                    newFragment.show(getParentFragmentManager(), "DatePicker");
                }
                return false;
            }
        });

        // An empty field gives a toast. A field equal to selectedDate does nothing, so pressing
        // again after a successful load makes no new read. Any other value is fetched only while a
        // network connection is present.
        btn_searchDate.setOnClickListener(v -> {
            if (et_searchForADate.getText().toString().isEmpty()) {
                Toast.makeText(mContext, "No date entered", Toast.LENGTH_SHORT).show();
            } else {
                if (!et_searchForADate.getText().toString().equals(selectedDate)) {
                    if (CheckNetworkConnection.isNetworkConnected(mContext)) {
                        getAllPunchedCPHistoryForAParticularRole(et_searchForADate.getText().toString());
                    } else {
                        Toast.makeText(mContext, "No internet connection", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        return view;
    }

    /**
     * Hides the keyboard only when the input method reports it is taking text, using the window
     * token of the view that currently has focus.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        if (inputMethodManager.isAcceptingText()) {
            inputMethodManager.hideSoftInputFromWindow(
                    activity.getCurrentFocus().getWindowToken(),
                    0
            );
        }
    }

    /**
     * Builds a new PowerMenu on every click from powerMenuFilterList and shows it under the
     * clicked icon. Each title is mapped to a filter mode and a filter text, and the chosen row is
     * highlighted before the menu closes.
     */
    public void showPowerMenuFilterList(View view) {
        powerMenu = new PowerMenu.Builder(mContext)
                .addItemList(powerMenuFilterList)
                .setAnimation(MenuAnimation.SHOWUP_BOTTOM_LEFT)
                .setMenuRadius(10f) // sets the corner radius.
                .setMenuShadow(10f) // sets the shadow.
                .setTextSize(16)
                .setTextColor(ContextCompat.getColor(mContext, R.color.blue_genetics))
                .setTextGravity(Gravity.CENTER)
                .setTextTypeface(Typeface.create("sans-serif-medium", Typeface.BOLD))
                .setSelectedTextColor(Color.WHITE)
                .setMenuColor(Color.WHITE)
                .setSelectedMenuColor(ContextCompat.getColor(mContext, R.color.colorPrimary))
                .setOnMenuItemClickListener((position, item) -> {
                    // "Sort By All" filters with an empty string; in setTextToFilter an empty text
                    // hides the message even when nothing matched.
                    if (item.getTitle().equals("Sort By All")) {
                        filteredValue = "All";
                        powerMenu.setSelectedPosition(position);
                        setTextToFilter("");
                        powerMenu.dismiss();
                    } else if (item.getTitle().equals("Sort By Morning")) {
                        filteredValue = "Morning";
                        powerMenu.setSelectedPosition(position);
                        setTextToFilter("Morning");
                        powerMenu.dismiss();
                    } else if (item.getTitle().equals("Sort By Evening")) {
                        filteredValue = "Evening";
                        powerMenu.setSelectedPosition(position);
                        setTextToFilter("Evening");
                        powerMenu.dismiss();
                    } else if (item.getTitle().equals("Sort By SPO")) {
                        filteredValue = "SPO";
                        powerMenu.setSelectedPosition(position);
                        setTextToFilter("SPO");
                        powerMenu.dismiss();
                    } else if (item.getTitle().equals("Sort By AFM")) {
                        filteredValue = "AFM";
                        powerMenu.setSelectedPosition(position);
                        setTextToFilter("AFM");
                        powerMenu.dismiss();
                    } else if (item.getTitle().equals("Sort By DFM")) {
                        filteredValue = "DFM";
                        powerMenu.setSelectedPosition(position);
                        setTextToFilter("DFM");
                        powerMenu.dismiss();
                    } else if (item.getTitle().equals("Sort By ZSM")) {
                        filteredValue = "ZSM";
                        powerMenu.setSelectedPosition(position);
                        setTextToFilter("ZSM");
                        powerMenu.dismiss();
                    }
                })
                .build();
        // A title that matches none of the branches leaves the menu open and changes nothing.
        powerMenu.showAsAnchorLeftBottom(view);
    }


    /**
     * Appends and never clears. Marketing managers and BOSS get seven items, covering shift and
     * role type; every other role gets the three shift items.
     */
    public void addItemsInFilterList() {
        if (MainDashboardActivity.roleType.equals("MARKETING MANAGER") || MainDashboardActivity.roleType.equals("BOSS")) {
            powerMenuFilterList.add(new PowerMenuItem("Sort By All"));
            powerMenuFilterList.add(new PowerMenuItem("Sort By Morning"));
            powerMenuFilterList.add(new PowerMenuItem("Sort By Evening"));
            powerMenuFilterList.add(new PowerMenuItem("Sort By SPO"));
            powerMenuFilterList.add(new PowerMenuItem("Sort By AFM"));
            powerMenuFilterList.add(new PowerMenuItem("Sort By DFM"));
            powerMenuFilterList.add(new PowerMenuItem("Sort By ZSM"));

        } else {
            powerMenuFilterList.add(new PowerMenuItem("Sort By All"));
            powerMenuFilterList.add(new PowerMenuItem("Sort By Morning"));
            powerMenuFilterList.add(new PowerMenuItem("Sort By Evening"));
        }
    }

    /**
     * Reads one date of the logged-in role's own records from Roles/roleType/roleID/All
     * Attendances/date. The date must use the same day-month-year key form as getDateTime and the
     * picker, or the node is not found and the "not punched" message is shown.
     */
    public void getAllPunchedCPHistoryForAParticularRole(String date) {
        // Written at once so the field shows the date being loaded, including today's date when
        // onActivityCreated makes the call.
        et_searchForADate.setText(date);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(1);

        FirebaseDatabase.getInstance().getReference().child("Roles").child(MainDashboardActivity.roleType).child(MainDashboardActivity.roleID).child("All Attendances").child(date).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Cleared first so a new date replaces the rows of the last one instead of adding
                // to them.
                attendancePunchingDetailsList.clear();

                if (snapshot.exists()) {
                    for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                        AttendancePunchingDetails attendancePunchingDetails = dataSnapshot.getValue(AttendancePunchingDetails.class);
                        attendancePunchingDetailsList.add(attendancePunchingDetails);
                        // A new adapter is bound for every child, so after the loop the bound
                        // adapter covers every record of the date.
                        attendancePunchingHistoryAdapter = new AttendancePunchingHistoryAdapter(attendancePunchingDetailsList, getActivity());
                        recyclerView.setVisibility(View.VISIBLE);
                        tv_message.setVisibility(View.GONE);
                        recyclerView.setAdapter(attendancePunchingHistoryAdapter);
                    }
                    ((MainDashboardActivity) mContext).iv_filterMenu.setVisibility(View.VISIBLE);
                    if (et_searchForADate != null) {
                        et_searchForADate.setText(date);
                    }
                    // Set only on a hit, so after an empty date the same date can be searched
                    // again.
                    selectedDate = date;
                } else {
                    // With no node for the date the list is hidden and the message names the date
                    // that was asked for.
                    recyclerView.setVisibility(View.GONE);
                    tv_message.setVisibility(View.VISIBLE);
                    tv_message.setText("You have not punched attendance on this date (" + date + ").");
                }

                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // Any read failure ends the spinner and offers Retry through an indefinite
                // snackbar.
                progressBar.setVisibility(View.GONE);
                showIndefiniteSnackBarForDatabaseError("Attendance history not fetched due to uncertain/network error.");
            }
        });
    }

    /**
     * Reads today's records from SFE Members/roleID/All Attendances. It appends without clearing
     * the list and, when nothing is found, shows the message without hiding the list.
     */
    public void getAllPunchedCPHistoryForSFEMember() {
        FirebaseDatabase.getInstance().getReference().child("SFE Members").child(MainDashboardActivity.roleID).child("All Attendances").child(getDateTime()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                        AttendancePunchingDetails attendancePunchingDetails = dataSnapshot.getValue(AttendancePunchingDetails.class);
                        attendancePunchingDetailsList.add(attendancePunchingDetails);
                        attendancePunchingHistoryAdapter = new AttendancePunchingHistoryAdapter(attendancePunchingDetailsList, getActivity());
                        recyclerView.setAdapter(attendancePunchingHistoryAdapter);
                    }
                    ((MainDashboardActivity) mContext).iv_filterMenu.setVisibility(View.VISIBLE);
                } else {
                    tv_message.setVisibility(View.VISIBLE);
                    tv_message.setText("You have not punched attendance on this date as yet.");
                }
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                progressBar.setVisibility(View.GONE);
                showIndefiniteSnackBarForDatabaseError("Attendance history not fetched due to uncertain/network error.");
            }
        });
    }

    /**
     * Reads the team-wise node for the manager's own team on the date kept in
     * AllCPDatesForManagementAdapter.date. Marketing managers keep every record; any other role
     * keeps a record only when its roleID is in the DFM, AFM or SPO map.
     */
    public void getPunchedCPHistoryOfYourTeamForTodayIfAnyManagerIsLoggedIn() {
        FirebaseDatabase.getInstance().getReference().child("TeamWise Attendances").child(MainDashboardActivity.roleTeam).child(AllCPDatesForManagementAdapter.date).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                        AttendancePunchingDetails attendancePunchingDetails = dataSnapshot.getValue(AttendancePunchingDetails.class);
                        if (MainDashboardActivity.roleType.equals("MARKETING MANAGER")) {
                            attendancePunchingDetailsList.add(attendancePunchingDetails);
                            attendancePunchingHistoryAdapter = new AttendancePunchingHistoryAdapter(attendancePunchingDetailsList, getActivity());
                            recyclerView.setAdapter(attendancePunchingHistoryAdapter);
                        } else if (DFMIDsAndNames.containsKey(attendancePunchingDetails.getRoleID()) || AFMIDsAndNames.containsKey(attendancePunchingDetails.getRoleID()) || SPOIDsAndNames.containsKey(attendancePunchingDetails.getRoleID())) {
                            attendancePunchingDetailsList.add(attendancePunchingDetails);
                            attendancePunchingHistoryAdapter = new AttendancePunchingHistoryAdapter(attendancePunchingDetailsList, getActivity());
                            recyclerView.setAdapter(attendancePunchingHistoryAdapter);
                        }
                    }

                    // The ID maps are merged, and the filter icon and search view are enabled,
                    // only after at least one record node exists, since the search listener works
                    // through the adapter.
                    addAllEmployeesInOneHashMapAndSetThoseWhoDidNotMarkCPToday();
                    ((MainDashboardActivity) mContext).iv_filterMenu.setVisibility(View.VISIBLE);
                    searchView.setVisibility(View.VISIBLE);
                    setSearchViewQueryListener();
                } else {
                    tv_message.setVisibility(View.VISIBLE);
                    // Nothing for the date leaves the list as it was and shows this message.
                    tv_message.setText("None of your team members has marked CP for today's date as yet.");
                }
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                progressBar.setVisibility(View.GONE);
                showIndefiniteSnackBarForDatabaseError("CP marking not fetched due to uncertain/network error.");
            }
        });
    }

    /**
     * Start of the ZSM summary chain. Each child of the DFM node has the member ID as key and the
     * name as value. It is stored in both collections and its own records are requested at once,
     * then the AFM step begins after the loop. With no DFM node the chain stops here and the AFM
     * and SPO steps never run.
     */
    public void getDFMsUnderMe() {
        FirebaseDatabase.getInstance().getReference().child("Roles").child(MainDashboardActivity.roleType).child(MainDashboardActivity.roleID).child("DFM").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                        // requireNonNull throws if a child has a null value; the later getValue
                        // calls on that child rely on this check.
                        DFMIDsAndNames.put(dataSnapshot.getKey(), Objects.requireNonNull(dataSnapshot.getValue()).toString());
                        DFMIDsAndNamesList.add(dataSnapshot.getKey() + "-" + dataSnapshot.getValue().toString());
                        // The member's ID is put in the map before the fetch starts, so when that
                        // fetch returns, the member's own records already pass its roleID check.
                        fetchMyTeamAttendancesForAParticularDataFromTheirOwnNodes("DFM", dataSnapshot.getKey(), dataSnapshot.getValue().toString(), AllCPDatesForManagementAdapter.date);
                    }
                    // The member reads are not awaited; only the listing of DFMs is finished
                    // before the AFM step starts.
                    getAFMsUnderMe();
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                progressBar.setVisibility(View.GONE);
                showIndefiniteSnackBarForDatabaseError("CP marking not fetched due to uncertain/network error.");
            }
        });
    }

    /**
     * Start of the DFM summary chain and second step of the ZSM chain; it works like
     * getDFMsUnderMe and moves on to the SPO step. With no AFM node the SPO step is skipped and
     * the spinner is hidden.
     */
    public void getAFMsUnderMe() {
        FirebaseDatabase.getInstance().getReference().child("Roles").child(MainDashboardActivity.roleType).child(MainDashboardActivity.roleID).child("AFM").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                        AFMIDsAndNames.put(dataSnapshot.getKey(), Objects.requireNonNull(dataSnapshot.getValue()).toString());
                        AFMIDsAndNamesList.add(dataSnapshot.getKey() + "-" + dataSnapshot.getValue().toString());
                        Log.d("Logitech", "AFM SIZE: " + AFMIDsAndNames.size());
                        fetchMyTeamAttendancesForAParticularDataFromTheirOwnNodes("AFM", dataSnapshot.getKey(), dataSnapshot.getValue().toString(), AllCPDatesForManagementAdapter.date);
                    }
                    getSPOsUnderMe();
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                progressBar.setVisibility(View.GONE);
                showIndefiniteSnackBarForDatabaseError("CP marking not fetched due to uncertain/network error.");
            }
        });
    }

    /**
     * Last step of every summary chain and the whole chain for an AFM. It lists SPOs and requests
     * each one's records, then ends with a timer instead of waiting for those reads. No step of
     * this chain makes the filter icon or the search view visible.
     */
    public void getSPOsUnderMe() {
        FirebaseDatabase.getInstance().getReference().child("Roles").child(MainDashboardActivity.roleType).child(MainDashboardActivity.roleID).child("SPO").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                        SPOIDsAndNames.put(dataSnapshot.getKey(), Objects.requireNonNull(dataSnapshot.getValue()).toString());
                        // Only the key goes into the SPO list, unlike the "key-name" entries of
                        // the AFM and DFM lists.
                        SPOIDsAndNamesList.add(dataSnapshot.getKey());
                        Log.d("Logitech", "SPO ID: " + dataSnapshot.getKey());
                        fetchMyTeamAttendancesForAParticularDataFromTheirOwnNodes("SPO", dataSnapshot.getKey(), dataSnapshot.getValue().toString(), AllCPDatesForManagementAdapter.date);
                    }

                    // give the per-member fetches time to finish before hiding the loader
                    countDownTimerForFinalListMarkedAndUnmarked = new CountDownTimer(3000, 1000) {
                        // Nothing happens per tick; only the end of the three seconds matters.
                        // Member reads that return later still add their records to the list and
                        // rebind the adapter.
                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            setAllThoseWhoPunchedOrDidNotPunchCPToday();
                        }
                    }.start();
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                progressBar.setVisibility(View.GONE);
                showIndefiniteSnackBarForDatabaseError("CP marking not fetched due to uncertain/network error.");
            }
        });
    }

    /**
     * LENGTH_INDEFINITE keeps the bar up until Retry is pressed or it is dismissed. Keeping it in
     * the field lets onDestroyView dismiss it.
     */
    public void showIndefiniteSnackBarForDatabaseError(String message) {
//        create the SnackBar instance
        snackbar = Snackbar
                .make(snackBarView, message, Snackbar.LENGTH_INDEFINITE).setAction("Retry", v -> {
                    refreshCurrentFragment();
                });

        snackbar.show();
    }

    /**
     * Shown from onActivityCreated when the device is offline at load time, with the same Retry
     * action as the database error bar.
     */
    public void showIndefiniteSnackBarForNoInternetConnection(String message) {
//        create the SnackBar instance
        snackbar = Snackbar
                .make(snackBarView, message, Snackbar.LENGTH_INDEFINITE).setAction("Retry", v -> {
                    refreshCurrentFragment();
                });

        snackbar.show();
    }

    /**
     * Detaching and attaching in one transaction tears down and rebuilds this fragment's view,
     * which runs onCreateView again. The fragment instance stays, so fields set outside
     * onCreateView, such as the ID maps, keep what they held.
     */
    public void refreshCurrentFragment() {
        getParentFragmentManager().beginTransaction().detach(this).attach(this).commit();
    }

    /**
     * Attached only after team records have loaded, because each keystroke works through
     * attendancePunchingHistoryAdapter.
     */
    public void setSearchViewQueryListener() {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling; results
                // already follow each keystroke.
                return false;
            }

            @Override
            public boolean onQueryTextChange(final String newText) {
                // Marks the mode as free-text search before filtering, replacing any menu mode
                // chosen earlier.
                filteredValue = "search";
                // Filter.filter runs in the background, so the timer that reads the static match
                // flag starts only once filtering completes. Both branches of onTick cancel the
                // timer, so the message is decided from the first tick.
                countDownTimer = new CountDownTimer(2000, 1000) {
                    @Override
                    public void onTick(long l) {
                        Log.d("Cup", AttendancePunchingHistoryAdapter.match + "");
                        // The adapter's static match flag decides the message. It is read only
                        // after the filter reports that it is done.
                        if (AttendancePunchingHistoryAdapter.match) {
                            tv_message.setVisibility(View.GONE);
                            countDownTimer.cancel();
                            Log.d("Cup", "gone 1");
                        } else {
                            // An empty query hides the message even with no match, so clearing the
                            // search box never leaves "No match found." on screen.
                            if (newText.isEmpty()) {
                                tv_message.setVisibility(View.GONE);
                            } else {
                                tv_message.setVisibility(View.VISIBLE);
                                Log.d("Cup", "no match 1");
                                tv_message.setText("No match found.");
                            }
                            countDownTimer.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Applies the same decision as onTick in case the timer runs to its end.
                        Log.d("Cup", AttendancePunchingHistoryAdapter.match + "");
                        if (AttendancePunchingHistoryAdapter.match) {
                            tv_message.setVisibility(View.GONE);
                            Log.d("Cup", "gone 1");
                        } else {
                            if (newText.isEmpty()) {
                                tv_message.setVisibility(View.GONE);
                            } else {
                                tv_message.setVisibility(View.VISIBLE);
                                Log.d("Cup", "no match 1");
                                tv_message.setText("No match found.");
                            }
                        }
                    }
                };
                // The result count passed to the callback is not used; the callback only starts
                // the timer that reads the match flag.
                attendancePunchingHistoryAdapter.getFilter().filter(newText, resultCount -> countDownTimer.start());

                // Returning false lets the SearchView go on with its own handling of the change.
                return false;
            }
        });
    }

    /**
     * Filters the shown list by a menu label, such as "Morning" or "SPO", or by an empty string
     * for all rows. It uses the same start-after-filter timer as the search box, so the message
     * follows the adapter's match flag.
     */
    public void setTextToFilter(String charText) {

        countDownTimer = new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long l) {
                Log.d("Cup", AttendancePunchingHistoryAdapter.match + "");
                // With a match the message is hidden and the timer stopped at the first tick.
                if (AttendancePunchingHistoryAdapter.match) {
                    tv_message.setVisibility(View.GONE);
                    countDownTimer.cancel();
                    Log.d("Cup", "gone 1");
                } else {
                    // An empty text means "Sort By All", which should never say "No match found."
                    if (charText.isEmpty()) {
                        tv_message.setVisibility(View.GONE);
                    } else {
                        tv_message.setVisibility(View.VISIBLE);
                        Log.d("Cup", "no match 1");
                        tv_message.setText("No match found.");
                    }
                    countDownTimer.cancel();
                }
            }

            @Override
            public void onFinish() {
                // Same decision as onTick, for the case the timer reaches its end.
                Log.d("Cup", AttendancePunchingHistoryAdapter.match + "");
                if (AttendancePunchingHistoryAdapter.match) {
                    tv_message.setVisibility(View.GONE);
                    countDownTimer.cancel();
                    Log.d("Cup", "gone 1");
                } else {
                    if (charText.isEmpty()) {
                        tv_message.setVisibility(View.GONE);
                    } else {
                        tv_message.setVisibility(View.VISIBLE);
                        Log.d("Cup", "no match 1");
                        tv_message.setText("No match found.");
                    }
                    countDownTimer.cancel();
                }
            }
        };
        // The callback fires once filtering is done, so the timer never reads a match flag left
        // from the previous filter.
        attendancePunchingHistoryAdapter.getFilter().filter(charText, resultCount -> countDownTimer.start());
    }

    /**
     * Public and static so the FragmentManager can recreate it without an outer instance. It
     * writes into the outer fragment's static date field and does not fetch; the user still
     * presses the search button.
     */
    public static class SelectDateFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            // Calendar months start at zero, and DatePickerDialog takes them in that same form, so
            // today's values go in unchanged.
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            // Create a new instance of DatePickerDialog and return it
            // Touching the field may raise the keyboard. It is hidden when the picker opens, when
            // a date is set and when the dialog is cancelled.
            hideSoftKeyboard(requireActivity());

            // This dialog fragment is the OnDateSetListener, so onDateSet below receives the
            // picked date.
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // The day is padded to two digits, but the month is not, and it is shifted by one from
            // Calendar's zero-based month, matching getDateTime's "dd-M-yyyy". For example, day 5
            // with month index 2 gives "05-3-" plus the four-digit year, and day 12 with month
            // index 10 gives "12-11-" plus the year.
            String date = "";
            if (day > 9) {
                date = day + "-" + (month + 1) + "-" + year;
            } else {
                date = "0" + day + "-" + (month + 1) + "-" + year;
            }
            hideSoftKeyboard(requireActivity());
            // The field can already be null when the fragment's view was destroyed while the
            // dialog was still open.
            if (et_searchForADate != null) {
                et_searchForADate.setText(date);
            }
        }

        @Override
        public void onCancel(@NonNull DialogInterface dialog) {
            super.onCancel(dialog);
            // Cancelling also hides the keyboard that touching the date field may have raised.
            hideSoftKeyboard(requireActivity());
        }
    }

    /**
     * The screen enters by flipping up and leaves by flipping down, each for 800 ms; the transit
     * and nextAnim values are ignored.
     */
    @Nullable
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (enter) {
            return FlipAnimation.create(FlipAnimation.UP, true, 800);
        }
        return FlipAnimation.create(FlipAnimation.DOWN, false, 800);
    }

    /**
     * The icon is hidden before mContext is cleared because the cast to MainDashboardActivity
     * needs the context.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        ((MainDashboardActivity) mContext).iv_filterMenu.setVisibility(View.GONE);
        mContext = null;
    }

    /**
     * Runs before onDetach, so mContext is still set here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ((MainDashboardActivity) mContext).iv_filterMenu.setVisibility(View.GONE);
    }

    /**
     * Undoes what this screen did to the shared toolbar: it hides the filter icon and restores the
     * normal title style after the summary branches switched it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((MainDashboardActivity) mContext).iv_filterMenu.setVisibility(View.GONE);
        ((MainDashboardActivity) mContext).toolbar.setTitleTextAppearance(mContext, R.style.Toolbar_TitleText);
        // The static field is cleared only if it still holds this view's EditText, so a newer
        // instance that has already set its own field keeps it.
        if (view != null && et_searchForADate == view.findViewById(R.id.et_searchForAllPreviousAttendanceDates)) {
            et_searchForADate = null;
        }
        // The snackbar's Retry rebuilds this fragment, so it goes with the view.
        if (snackbar != null) {
            snackbar.dismiss();
        }
    }

    /**
     * Every cast to MainDashboardActivity in this class relies on the context saved here being
     * that activity.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * Runs after onCreateView, so the views exist. For ZSM, DFM and AFM, "Summary For the Day"
     * starts the member chain at DFM, AFM or SPO, and any other tile loads the role's own records
     * for today. Marketing managers load only the summary. SPO and SFE always load their own
     * records for today. Roles without a case, BOSS among them, only hide the progress bar.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (CheckNetworkConnection.isNetworkConnected(mContext)) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(1);
            switch (MainDashboardActivity.roleType) {
                case "MARKETING MANAGER":
                    Log.d("water", "It's Marketing Manager");
                    if (MainDashboardFragmentRecyclerAdapter.selectedValue.equals("Summary For the Day")) {
                        ((MainDashboardActivity) mContext).toolbar.setTitle("Summary For " + AllCPDatesForManagementAdapter.date);
                        ((MainDashboardActivity) mContext).toolbar.setTitleTextAppearance(mContext, R.style.Toolbar_TitleTextNormal);
                        getTotalTeamIDsAndNamesForMarketingManager();
                    } else {
                        // A marketing manager on any other tile gets no load; the spinner is just
                        // hidden.
                        progressBar.setVisibility(View.GONE);
                    }
                    break;
                case "AFM":
                    Log.d("water", "It's AFM");
                    if (MainDashboardFragmentRecyclerAdapter.selectedValue.equals("Summary For the Day")) {
                        ((MainDashboardActivity) mContext).toolbar.setTitle("Summary For " + AllCPDatesForManagementAdapter.date);
                        ((MainDashboardActivity) mContext).toolbar.setTitleTextAppearance(mContext, R.style.Toolbar_TitleTextNormal);
                        // An AFM's summary lists only the SPOs under it.
                        getSPOsUnderMe();
                    } else {
                        ((MainDashboardActivity) mContext).toolbar.setTitle("Attendance History");
                        ((MainDashboardActivity) mContext).toolbar.setTitleTextAppearance(mContext, R.style.Toolbar_TitleText);
                        getAllPunchedCPHistoryForAParticularRole(getDateTime());
                    }
                    break;
                case "DFM":
                    Log.d("water", "It's DFM");
                    if (MainDashboardFragmentRecyclerAdapter.selectedValue.equals("Summary For the Day")) {
                        ((MainDashboardActivity) mContext).toolbar.setTitle("Summary For " + AllCPDatesForManagementAdapter.date);
                        ((MainDashboardActivity) mContext).toolbar.setTitleTextAppearance(mContext, R.style.Toolbar_TitleTextNormal);
                        // A DFM's summary starts at its AFMs, then goes on to the SPOs.
                        getAFMsUnderMe();
                    } else {
                        ((MainDashboardActivity) mContext).toolbar.setTitle("Attendance History");
                        ((MainDashboardActivity) mContext).toolbar.setTitleTextAppearance(mContext, R.style.Toolbar_TitleText);
                        getAllPunchedCPHistoryForAParticularRole(getDateTime());
                    }
                    break;
                case "SPO":
                    Log.d("water", "It's SPO");
                    getAllPunchedCPHistoryForAParticularRole(getDateTime());
                    break;
                case "SFE":
                    Log.d("water", "It's SFE Member");
                    getAllPunchedCPHistoryForSFEMember();
                    break;
                case "ZSM":
                    Log.d("water", "It's ZSM");
                    if (MainDashboardFragmentRecyclerAdapter.selectedValue.equals("Summary For the Day")) {
                        ((MainDashboardActivity) mContext).toolbar.setTitle("Summary For " + AllCPDatesForManagementAdapter.date);
                        ((MainDashboardActivity) mContext).toolbar.setTitleTextAppearance(mContext, R.style.Toolbar_TitleTextNormal);
                        // A ZSM's summary walks all three levels: DFMs, then AFMs, then SPOs.
                        getDFMsUnderMe();
                    } else {
                        ((MainDashboardActivity) mContext).toolbar.setTitle("Attendance History");
                        ((MainDashboardActivity) mContext).toolbar.setTitleTextAppearance(mContext, R.style.Toolbar_TitleText);
                        getAllPunchedCPHistoryForAParticularRole(getDateTime());
                    }
                    break;
                default:
                    progressBar.setVisibility(View.GONE);
                    break;
            }
        } else {
            // Offline, nothing is loaded and the spinner is never shown; Retry rebuilds the view
            // to try again.
            showIndefiniteSnackBarForNoInternetConnection("No internet connection. Please try again.");
        }
        // Runs whether or not the device is online, so the menu items are in place before the
        // async loads can show the filter icon.
        addItemsInFilterList();
    }

    /**
     * For a marketing manager the union is the team map from the Roles scan. For other roles the
     * DFM, AFM and SPO maps are merged in that order, so an ID found in more than one keeps the
     * name from the later map, with SPO over AFM over DFM.
     */
    public void addAllEmployeesInOneHashMapAndSetThoseWhoDidNotMarkCPToday() {
        if (MainDashboardActivity.roleType.equals("MARKETING MANAGER")) {
            Log.d("totalll", teamIDsAndNames.size() + "");
            AllIDsAndNames.putAll(teamIDsAndNames);
        } else {
            // putAll with an empty map adds nothing, so these size checks only skip calls that
            // would change nothing.
            if (DFMIDsAndNames.size() > 0) {
                AllIDsAndNames.putAll(DFMIDsAndNames);
            }
            if (AFMIDsAndNames.size() > 0) {
                AllIDsAndNames.putAll(AFMIDsAndNames);
            }
            if (SPOIDsAndNames.size() > 0) {
                AllIDsAndNames.putAll(SPOIDsAndNames);
            }
            Log.d("totalll", AllIDsAndNames.size() + "");
        }
    }

    /**
     * Today's date in the device's default time zone, as "dd-M-yyyy": day 7 of month 9 becomes
     * "07-9-" plus the year. This same form is used for the attendance nodes' date keys and by the
     * picker.
     */
    private String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "dd-M-yyyy");
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * Reads the whole Roles node three levels deep: role type, then member ID, then that member's
     * fields. Team, status and name come from keys with an afm, dfm, spo or zsm prefix. A member
     * is kept when active and on the manager's team, and the team-wise attendance reads start only
     * after every member has been checked.
     */
    public void getTotalTeamIDsAndNamesForMarketingManager() {
        FirebaseDatabase.getInstance().getReference().child("Roles").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    for (DataSnapshot childSnapshot : snapshot.getChildren()) {
                        for (DataSnapshot dataSnapshot : childSnapshot.getChildren()) {
                            for (DataSnapshot indDataSnapshot : dataSnapshot.getChildren()) {
                                if (Objects.equals(indDataSnapshot.getKey(), "afmTeam") || Objects.equals(indDataSnapshot.getKey(), "dfmTeam") || indDataSnapshot.getKey().equals("spoTeam") || indDataSnapshot.getKey().equals("zsmTeam")) {
                                    // requireNonNull throws if one of these field keys holds null,
                                    // which would stop the whole scan.
                                    employeeTeam = Objects.requireNonNull(indDataSnapshot.getValue()).toString();
                                }
                                if (Objects.equals(indDataSnapshot.getKey(), "employeeStatus")) {
                                    employeeStatus = Objects.requireNonNull(indDataSnapshot.getValue()).toString();
                                }
                                if (Objects.equals(indDataSnapshot.getKey(), "afmName") || Objects.equals(indDataSnapshot.getKey(), "dfmName") || indDataSnapshot.getKey().equals("spoName") || indDataSnapshot.getKey().equals("zsmName")) {
                                    nameValue = Objects.requireNonNull(indDataSnapshot.getValue()).toString();
                                }
                            }
                            // A manager on any of the three CNS teams counts members of all three
                            // teams, and the attendance is then read from each CNS team-wise node.
                            if (MainDashboardActivity.roleTeam.equals("CNS Focus") || MainDashboardActivity.roleTeam.equals("CNS Main") || MainDashboardActivity.roleTeam.equals("CNS Special")) {
                                if (employeeTeam.equals("CNS Focus") || employeeTeam.equals("CNS Main") || employeeTeam.equals("CNS Special")) {
                                    if (employeeStatus.equals("active")) {
                                        teamIDsAndNames.put(dataSnapshot.getKey(), nameValue);
                                    }
                                }
                            } else {
                                // Other teams need an exact team-name match as well as "active"
                                // status.
                                if (employeeStatus.equals("active") && employeeTeam.equals(MainDashboardActivity.roleTeam)) {
                                    teamIDsAndNames.put(dataSnapshot.getKey(), nameValue);
                                }
                            }
                        }
                    }
                    if (MainDashboardActivity.roleTeam.equals("CNS Focus") || MainDashboardActivity.roleTeam.equals("CNS Main") || MainDashboardActivity.roleTeam.equals("CNS Special")) {
                        // CNS Focus is read first, then Main, then Special, whether or not each
                        // node exists. Only the Special step, when any of the three had records,
                        // merges the ID maps and shows the search box; it hides the progress bar.
                        getPunchedCPHistoryOfYourCNSFocus();
                    } else {
                        // Any team outside the CNS group reads the single team-wise node named
                        // after the manager's own team.
                        getPunchedCPHistoryOfYourTeamForTodayIfAnyManagerIsLoggedIn();
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // A failed scan only hides the spinner; no snackbar or message is shown.
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Reads one member's own records, Roles/roleType/roleID/All Attendances/date, and appends
     * those whose roleID is in one of the three member maps. Many of these run at once, so records
     * reach the list in whatever order the reads return. The roleName argument is not read.
     */
    public void fetchMyTeamAttendancesForAParticularDataFromTheirOwnNodes(String roleType, String roleID, String roleName, String date) {
        FirebaseDatabase.getInstance().getReference().child("Roles").child(roleType).child(roleID).child("All Attendances")
                .child(date).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    Log.d("Logitech", roleType + " - Marked");
                    for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                        AttendancePunchingDetails attendancePunchingDetails = dataSnapshot.getValue(AttendancePunchingDetails.class);
                        if (DFMIDsAndNames.containsKey(attendancePunchingDetails.getRoleID()) || AFMIDsAndNames.containsKey(attendancePunchingDetails.getRoleID()) || SPOIDsAndNames.containsKey(attendancePunchingDetails.getRoleID())) {
                            attendancePunchingDetailsList.add(attendancePunchingDetails);
                            attendancePunchingHistoryAdapter = new AttendancePunchingHistoryAdapter(attendancePunchingDetailsList, getActivity());
                            recyclerView.setAdapter(attendancePunchingHistoryAdapter);
                        }
                    }
                } else {
                    Log.d("Logitech", roleType + " - not marked list");
                }
            }

            // A failed member read adds nothing and shows nothing, so that member is just missing
            // from the summary.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * Called when the three-second timer that closes the SPO step ends; all it does is hide the
     * spinner.
     */
    public void setAllThoseWhoPunchedOrDidNotPunchCPToday() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * First of the three CNS reads. Its records are appended if the node exists, and the next team
     * is read either way; a read error ends the chain with the retry snackbar.
     */
    public void getPunchedCPHistoryOfYourCNSFocus() {
        FirebaseDatabase.getInstance().getReference().child("TeamWise Attendances").child("CNS Focus").child(AllCPDatesForManagementAdapter.date).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                        AttendancePunchingDetails attendancePunchingDetails = dataSnapshot.getValue(AttendancePunchingDetails.class);
                        if (MainDashboardActivity.roleType.equals("MARKETING MANAGER")) {
                            attendancePunchingDetailsList.add(attendancePunchingDetails);
                            attendancePunchingHistoryAdapter = new AttendancePunchingHistoryAdapter(attendancePunchingDetailsList, getActivity());
                            recyclerView.setAdapter(attendancePunchingHistoryAdapter);
                        } else if (DFMIDsAndNames.containsKey(attendancePunchingDetails.getRoleID()) || AFMIDsAndNames.containsKey(attendancePunchingDetails.getRoleID()) || SPOIDsAndNames.containsKey(attendancePunchingDetails.getRoleID())) {
                            attendancePunchingDetailsList.add(attendancePunchingDetails);
                            attendancePunchingHistoryAdapter = new AttendancePunchingHistoryAdapter(attendancePunchingDetailsList, getActivity());
                            recyclerView.setAdapter(attendancePunchingHistoryAdapter);
                        }
                    }
                }
                getPunchedCPHistoryOfYourCNSMain();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                progressBar.setVisibility(View.GONE);
                showIndefiniteSnackBarForDatabaseError("CP marking not fetched due to uncertain/network error.");
            }
        });
    }

    /**
     * Second CNS read; it works the same way as the Focus step and always goes on to Special.
     */
    public void getPunchedCPHistoryOfYourCNSMain() {
        FirebaseDatabase.getInstance().getReference().child("TeamWise Attendances").child("CNS Main").child(AllCPDatesForManagementAdapter.date).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                        AttendancePunchingDetails attendancePunchingDetails = dataSnapshot.getValue(AttendancePunchingDetails.class);
                        if (MainDashboardActivity.roleType.equals("MARKETING MANAGER")) {
                            attendancePunchingDetailsList.add(attendancePunchingDetails);
                            attendancePunchingHistoryAdapter = new AttendancePunchingHistoryAdapter(attendancePunchingDetailsList, getActivity());
                            recyclerView.setAdapter(attendancePunchingHistoryAdapter);
                        } else if (DFMIDsAndNames.containsKey(attendancePunchingDetails.getRoleID()) || AFMIDsAndNames.containsKey(attendancePunchingDetails.getRoleID()) || SPOIDsAndNames.containsKey(attendancePunchingDetails.getRoleID())) {
                            attendancePunchingDetailsList.add(attendancePunchingDetails);
                            attendancePunchingHistoryAdapter = new AttendancePunchingHistoryAdapter(attendancePunchingDetailsList, getActivity());
                            recyclerView.setAdapter(attendancePunchingHistoryAdapter);
                        }
                    }
                }
                getPunchedCPHistoryOfYourCNSSpecial();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                progressBar.setVisibility(View.GONE);
                showIndefiniteSnackBarForDatabaseError("CP marking not fetched due to uncertain/network error.");
            }
        });
    }

    /**
     * Last CNS read and the only one that enables search, merges the maps and hides the spinner on
     * success.
     */
    public void getPunchedCPHistoryOfYourCNSSpecial() {
        FirebaseDatabase.getInstance().getReference().child("TeamWise Attendances").child("CNS Special").child(AllCPDatesForManagementAdapter.date).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // The test also passes when earlier steps filled the list. For example, Focus with
                // 2 records, Main with none and no Special node skips the loop but keeps the 2
                // rows and turns on search.
                if (snapshot.exists() || !attendancePunchingDetailsList.isEmpty()) {
                    for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                        AttendancePunchingDetails attendancePunchingDetails = dataSnapshot.getValue(AttendancePunchingDetails.class);
                        if (MainDashboardActivity.roleType.equals("MARKETING MANAGER")) {
                            attendancePunchingDetailsList.add(attendancePunchingDetails);
                            attendancePunchingHistoryAdapter = new AttendancePunchingHistoryAdapter(attendancePunchingDetailsList, getActivity());
                            recyclerView.setAdapter(attendancePunchingHistoryAdapter);
                        } else if (DFMIDsAndNames.containsKey(attendancePunchingDetails.getRoleID()) || AFMIDsAndNames.containsKey(attendancePunchingDetails.getRoleID()) || SPOIDsAndNames.containsKey(attendancePunchingDetails.getRoleID())) {
                            attendancePunchingDetailsList.add(attendancePunchingDetails);
                            attendancePunchingHistoryAdapter = new AttendancePunchingHistoryAdapter(attendancePunchingDetailsList, getActivity());
                            recyclerView.setAdapter(attendancePunchingHistoryAdapter);
                        }
                    }

                    addAllEmployeesInOneHashMapAndSetThoseWhoDidNotMarkCPToday();
                    ((MainDashboardActivity) mContext).iv_filterMenu.setVisibility(View.VISIBLE);
                    searchView.setVisibility(View.VISIBLE);
                    setSearchViewQueryListener();
                } else {
                    // Reached only when none of the three CNS nodes added any record.
                    tv_message.setVisibility(View.VISIBLE);
                    tv_message.setText("None of your team members has marked CP for today's date as yet.");
                }
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                progressBar.setVisibility(View.GONE);
                showIndefiniteSnackBarForDatabaseError("CP marking not fetched due to uncertain/network error.");
            }
        });
    }
}
