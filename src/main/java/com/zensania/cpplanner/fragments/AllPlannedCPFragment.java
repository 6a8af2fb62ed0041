/*
 * Shows the current role's locally stored plans from a SQLite table in a date-sorted list, with a
 * search box and a session filter menu. It can also submit every stored row to a Firebase Realtime
 * Database node of the role's supervisor. onAttach keeps the host context, onCreateView wires
 * views and toolbar listeners, and onActivityCreated counts the rows. When there are rows, it asks
 * Firebase for the role's submission status, and that answer decides whether rows are loaded and
 * which controls stay visible. The static planSubmission flag and the adapter's static match flag
 * carry state between this fragment, the adapter and the filter timers.
 */
package com.zensania.cpplanner.fragments;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zensania.cpplanner.R;
import com.zensania.cpplanner.activities.MainDashboardActivity;
import com.zensania.cpplanner.adapters.AllPlannedCPAdapter;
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
import com.skydoves.powermenu.MenuAnimation;
import com.skydoves.powermenu.PowerMenu;
import com.skydoves.powermenu.PowerMenuItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * Every cast of mContext assumes the host activity is MainDashboardActivity, whose toolbar, filter
 * icon and submit icon this fragment drives, so it can only be hosted there.
 */
public class AllPlannedCPFragment extends Fragment {

/**
 * Table read by every query here, both for the count and for building list rows and submissions.
 */
String TABLE_NAME="cpPlanTable";
RecyclerView recyclerView;
AllPlannedCPAdapter allPlannedCPAdapter;
/**
 * Filled by getAllCPPlansOfAParticularRoleID, sorted in place by sortByDate and handed to the
 * adapter as its data.
 */
List<CPBasicData> cpBasicDataList;
CPPlanHandler cpPlanHandler;
Context mContext;
View view;
/**
 * Holds whichever popup was built last, filter or submit; each menu's click listener dismisses
 * through this field, so it must point at the menu being shown.
 */
public PowerMenu powerMenu;
List<PowerMenuItem> powerMenuFilterList;
FloatingActionButton btn_addNewCP;
public View snackBarView;
SearchView searchView;
Snackbar snackbar;
TextView tv_cpPlanMessage,tv_planSubmissionMessage;
HashMap<String,String>cpPointsMap;
ArrayList<String> dateList;
ArrayList<String> sortedDateList;
ProgressBar progressBar;
/**
 * Static, so it outlives this fragment instance; it is set true after a submit or when Firebase
 * reports "Submitted", and getAllCPPlansOfAParticularRoleID reads it to keep the search box
 * hidden.
 */
public static Boolean planSubmission=false;
List<PowerMenuItem>powerMenuSubmitPlanList;
/**
 * One timer shared by typed searches and menu filters; each new filter cancels the pending one so
 * only the latest query updates the message.
 */
CountDownTimer countDownTimer;
/**
 * Running index used as the Firebase child key while submitting; it starts at 0 so the first row
 * goes to key "1", and it is reset after each loop.
 */
int planCount=0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("softer","onCreateView");
        // mContext must already be set by onAttach here, because the toolbar title is set through
        // a cast of it just below.
        view=inflater.inflate(R.layout.fragment_all_planned_cp,container,false);
        progressBar=view.findViewById(R.id.progressBar);
        powerMenuFilterList=new ArrayList<>();
        powerMenuSubmitPlanList=new ArrayList<>();
        Log.d("Cup","onCreateView");
        ((MainDashboardActivity)mContext).toolbar.setTitle("All Planned CPs");
        tv_cpPlanMessage=view.findViewById(R.id.tv_noPlansCount);
        tv_planSubmissionMessage=view.findViewById(R.id.tv_message);
        cpPointsMap=new HashMap<>();
        dateList=new ArrayList<>();
        sortedDateList=new ArrayList<>();
        searchView=view.findViewById(R.id.searchView);
        cpBasicDataList=new ArrayList<>();
        // Gives access to the SQLite database that holds TABLE_NAME; it is opened on each query
        // rather than kept open.
        cpPlanHandler=new CPPlanHandler(mContext);
        btn_addNewCP=view.findViewById(R.id.btn_addNewCP);
        // The snackbar is anchored to the activity's content view so it appears over the whole
        // screen, not only this fragment's layout.
        snackBarView = requireActivity().findViewById(android.R.id.content);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(mContext);
        recyclerView=view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(linearLayoutManager);

        btn_addNewCP.setOnClickListener(v -> {
                // Adding a plan needs a network connection; without one only the snackbar shows
                // and the fragment stays.
                if(CheckNetworkConnection.isNetworkConnected(mContext))
                {
                    AllPlannedCPAdapter.next=false;
                    replaceFragmentWithAddNewCPFragment(v);
                }
                else
                {
                    showSnackBar("No internet connection. Please try again.", snackBarView);
                }
                });

        ((MainDashboardActivity)mContext).iv_filterMenu.setOnClickListener(v -> {
            // A new filter menu is built on every tap; the null check afterwards only logs and
            // changes nothing.
            showPowerMenuFilterList(v);
            if(powerMenu==null)
            {
                Log.d("checks","is null");
            }
            else
            {
                Log.d("checks","not null");
            }
        });

        ((MainDashboardActivity)mContext).iv_submitPlan.setOnClickListener(this::showPowerMenuSubmitPlanList);

        return view;
    }

    public void showSnackBar(String message, View view)
    {
        this.snackbar = Snackbar.make(view,message, Snackbar.LENGTH_LONG);
        this.snackbar.show();
    }

    /**
     * Loads every row for roleID into cpBasicDataList, then sorts it and installs the adapter,
     * attaches the search listener, and decides whether search is shown. The row's role name is
     * not read; MainDashboardActivity.roleName is used for every item.
     */
    public void getAllCPPlansOfAParticularRoleID(String roleID)
    {
        SQLiteDatabase db=cpPlanHandler.getWritableDatabase();
        String[] columns={"roleID","date","cpName","session","area"};
        String selection="roleID=?";
        String [] selectionArgs={String.valueOf(roleID)};
        // No ordering is given to the query, so rows come in database order; sortByDate does the
        // ordering afterwards.
        Cursor cursorCourse=db.query(TABLE_NAME,columns,selection,selectionArgs,null,null,null);
        while (cursorCourse.moveToNext())
        {
            String rID=cursorCourse.getString(cursorCourse.getColumnIndex("roleID"));
            String cpName=cursorCourse.getString(cursorCourse.getColumnIndex("cpName"));
            String area=cursorCourse.getString(cursorCourse.getColumnIndex("area"));
            String session=cursorCourse.getString(cursorCourse.getColumnIndex("session"));
            String date=cursorCourse.getString(cursorCourse.getColumnIndex("date"));
            // All spaces are removed from the date so that sortByDate can parse it with
            // "dd-M-yyyy"; for example "5 -3-2024" becomes "5-3-2024".
            CPBasicData cpBasicData=new CPBasicData(rID,MainDashboardActivity.roleName,cpName,area,session,date.replace(" ",""));
            cpBasicDataList.add(cpBasicData);

        }
        cursorCourse.close();
        // Hides the progress bar that onActivityCreated showed before the Firebase status check.
        progressBar.setVisibility(View.GONE);

        // sortByDate must run before the search listener is attached, because that listener
        // filters through allPlannedCPAdapter, which sortByDate creates.
        sortByDate();

        setSearchViewQueryListener();

        // Search is offered only when there is at least one row and the plan has not been
        // submitted; an empty list or a submitted plan hides it.
        if(cpBasicDataList.size()>0)
        {
            if(planSubmission)
            {
                searchView.setVisibility(View.GONE);
            }
            else
            {
                searchView.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            searchView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the number of rows for roleID from Cursor.getCount; whole rows are selected, but
     * only their count is used, and onActivityCreated relies on it to choose the empty-state
     * layout.
     */
    public int getCPPlansCount(String roleID)
    {
        String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE roleID =?";
        SQLiteDatabase db = cpPlanHandler.getReadableDatabase();
        String args[] = {String.valueOf(roleID)};
        Cursor cursor = db.rawQuery(selectQuery,args);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Orders rows by real calendar date, not by text. For example, "05-3-2024" and "12-1-2024"
     * compare as 5 March versus 12 January, so "12-1-2024" comes first, while a plain string
     * compare would put "05-3-2024" first.
     */
    public void sortByDate()
    {
        Collections.sort(cpBasicDataList, (o1, o2) -> {
                SimpleDateFormat sdf = new SimpleDateFormat("dd-M-yyyy");
                try {
                    // SimpleDateFormat is created per comparison; if either date fails to parse,
                    // the stack trace is printed and the code falls through to plain string
                    // comparison.
                    return sdf.parse(o1.getDate()).compareTo(sdf.parse(o2.getDate()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                return o1.getDate().compareTo(o2.getDate());
            });
        // A fresh adapter is built over the sorted list and replaces any earlier adapter on the
        // RecyclerView.
        allPlannedCPAdapter=new AllPlannedCPAdapter(cpBasicDataList,getActivity(),new AllPlannedCPFragment());
        recyclerView.setAdapter(allPlannedCPAdapter);
    }

    /**
     * Each text change runs the adapter filter and then waits on a 2000 ms timer with 1000 ms
     * ticks before reading AllPlannedCPAdapter.match. A decision on the tick near the halfway
     * point cancels the timer; onFinish repeats the same decision in case no qualifying tick ran
     * first.
     */
    public void setSearchViewQueryListener()
    {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String s) {
                    // Returning false leaves submit handling to the SearchView's default
                    // behaviour; filtering happens only on text change.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String s) {

                    allPlannedCPAdapter.getFilter().filter(s);

                    // Give the asynchronous filter time to report whether anything matched
                    if(countDownTimer!=null)
                    {
                        countDownTimer.cancel();
                    }
                    countDownTimer = new CountDownTimer(2000, 1000) {
                        public void onTick(long millisUntilFinished) {
                            // The first tick comes at once, before the filter has reported
                            if(millisUntilFinished>1000)
                            {
                                return;
                            }
                            Log.d("Cup", ""+AllPlannedCPAdapter.match);
                                        // A match hides the "No match found." message; the timer
                                        // is cancelled so onFinish does not decide again.
                                        if(AllPlannedCPAdapter.match)
                                        {
                                            tv_cpPlanMessage.setVisibility(View.GONE);
                                            countDownTimer.cancel();
                                            Log.d("Cup","gone 1");
                                        }
                                        else
                                        {
                                            // An empty query never shows "No match found.";
                                            // clearing the box hides the message even when match
                                            // is false.
                                            if(s.isEmpty())
                                            {
                                                tv_cpPlanMessage.setVisibility(View.GONE);
                                            }
                                            else
                                            {
                                                tv_cpPlanMessage.setVisibility(View.VISIBLE);
                                                Log.d("Cup","no match 1");
                                                tv_cpPlanMessage.setText("No match found.");
                                            }
                                            // Cancelled after the decision so the later onFinish
                                            // does not update the message a second time.
                                            countDownTimer.cancel();
                                        }
                        }

                        public void onFinish() {
                            Log.d("Cup", ""+AllPlannedCPAdapter.match);
                                        // Same decision as the tick, for the case where the timer
                                        // runs out before a tick past the first one has decided.
                                        if(AllPlannedCPAdapter.match)
                                        {
                                            tv_cpPlanMessage.setVisibility(View.GONE);
                                            countDownTimer.cancel();
                                            Log.d("Cup","gone 1");
                                        }
                                        else
                                        {
                                            if(s.isEmpty())
                                            {
                                                tv_cpPlanMessage.setVisibility(View.GONE);
                                            }
                                            else
                                            {
                                                tv_cpPlanMessage.setVisibility(View.VISIBLE);
                                                Log.d("Cup","no match 1");
                                                tv_cpPlanMessage.setText("No match found.");
                                            }
                                            countDownTimer.cancel();
                                        }
                        }
                    }.start();

                    // Returning false lets the SearchView also apply its own default handling for
                    // text changes.
                    return false;
                }
            });
    }

    /**
     * Filters by menu choice the same way typed searches do: "" for all rows, or "Morning" or
     * "Evening" for a session. It shares countDownTimer with the search box, so a menu choice
     * cancels a pending search check and the other way round; the search box text is not changed.
     */
    public void setTextToFilter(final String sort)
    {
        allPlannedCPAdapter.getFilter().filter(sort);

        // Give the asynchronous filter time to report whether anything matched
        if(countDownTimer!=null)
        {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(2000, 1000) {
            public void onTick(long millisUntilFinished) {
                // The first tick comes at once, before the filter has reported
                if(millisUntilFinished>1000)
                {
                    return;
                }
                Log.d("Cup", ""+AllPlannedCPAdapter.match);
                if(AllPlannedCPAdapter.match)
                {
                    tv_cpPlanMessage.setVisibility(View.GONE);
                    countDownTimer.cancel();
                    Log.d("Cup","gone 1");
                }
                else
                {
                        // sort is empty only for "Sort By All", so choosing it hides the message
                        // instead of reporting no match.
                        if(sort.isEmpty())
                        {
                            tv_cpPlanMessage.setVisibility(View.GONE);
                        }
                        else
                        {
                            tv_cpPlanMessage.setVisibility(View.VISIBLE);
                            Log.d("Cup","no match 1");
                            tv_cpPlanMessage.setText("No match found.");
                        }
                        countDownTimer.cancel();
                }
            }

            public void onFinish() {
                Log.d("Cup", ""+AllPlannedCPAdapter.match);
                // Unlike the tick, onFinish here does not cancel, since the timer has already
                // ended.
                if(AllPlannedCPAdapter.match)
                {
                    tv_cpPlanMessage.setVisibility(View.GONE);
                    Log.d("Cup","gone 1");
                }
                else
                {
                    if(sort.isEmpty())
                    {
                        tv_cpPlanMessage.setVisibility(View.GONE);
                    }
                    else
                    {
                        tv_cpPlanMessage.setVisibility(View.VISIBLE);
                        Log.d("Cup","no match 1");
                        tv_cpPlanMessage.setText("No match found.");
                    }
                }
            }
        }.start();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // The fragment flips up over 800 ms when entering and flips down over 800 ms when leaving.
        return enter == true ? FlipAnimation.create(FlipAnimation.UP, enter, 800) : FlipAnimation.create(FlipAnimation.DOWN, enter, 800);
    }

    /**
     * Swaps the content of R.id.fragmentPlace for the plan-creation fragment, using the activity
     * taken from the clicked view's context.
     */
    public void replaceFragmentWithAddNewCPFragment(View v)
    {
        FragmentActivity fragmentActivity;
        Fragment frag = new PlanANewCPFragment();
        fragmentActivity = (FragmentActivity) v.getContext();
        FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragmentPlace, frag).commit();
        transaction.addToBackStack(null);
    }

    /**
     * Titles must match the exact strings that showPowerMenuFilterList compares, or a click does
     * nothing. It is called only from onActivityCreated when rows exist, and each call appends
     * three more items.
     */
    public void addItemsInFilterList()
    {
        powerMenuFilterList.add(new PowerMenuItem("Sort By All"));
        powerMenuFilterList.add(new PowerMenuItem("Sort By Morning"));
        powerMenuFilterList.add(new PowerMenuItem("Sort By Evening"));
    }

    /**
     * The "Submit Plan" title must match the comparison in showPowerMenuSubmitPlanList; like the
     * filter items, it is added only when rows exist.
     */
    public void addItemInSubmitPlanList()
    {
        powerMenuSubmitPlanList.add(new PowerMenuItem("Submit Plan"));
    }


    /**
     * Builds a new styled popup over powerMenuFilterList and assigns it to powerMenu before
     * showing it, so the click listener's powerMenu calls act on this same menu.
     */
    public void showPowerMenuFilterList(View v) {
        powerMenu = new PowerMenu.Builder(mContext)
                .addItemList(powerMenuFilterList)
                .setAnimation(MenuAnimation.SHOWUP_BOTTOM_LEFT)
                .setMenuRadius(10f)
                .setMenuShadow(10f)
                .setTextSize(16)
                .setTextColor(ContextCompat.getColor(mContext, R.color.blue_genetics))
                .setTextGravity(Gravity.CENTER)
                .setTextTypeface(Typeface.create("sans-serif-medium", Typeface.BOLD))
                .setSelectedTextColor(Color.WHITE)
                .setMenuColor(Color.WHITE)
                .setSelectedMenuColor(ContextCompat.getColor(mContext, R.color.colorPrimary))
                .setOnMenuItemClickListener((position, item) -> {

                    // Items are matched by title; each known title marks its position as selected,
                    // applies its filter and closes the menu, and any other title is ignored.
                    if(item.getTitle().equals("Sort By All"))
                    {
                        powerMenu.setSelectedPosition(position);
                        setTextToFilter("");
                        powerMenu.dismiss();
                    }
                    else if(item.getTitle().equals("Sort By Morning"))
                    {
                        powerMenu.setSelectedPosition(position);
                        setTextToFilter("Morning");
                        powerMenu.dismiss();
                    }
                    else if (item.getTitle().equals("Sort By Evening"))
                    {
                        powerMenu.setSelectedPosition(position);
                        setTextToFilter("Evening");
                        powerMenu.dismiss();
                    }

                })
                .build();

        powerMenu.showAsAnchorLeftBottom(v);
    }

    /**
     * Same styling as the filter menu, but over the single submit item; it also replaces
     * powerMenu, so only the latest menu is reachable through the field.
     */
    public void showPowerMenuSubmitPlanList(View v) {
        powerMenu = new PowerMenu.Builder(mContext)
                .addItemList(powerMenuSubmitPlanList)
                .setAnimation(MenuAnimation.SHOWUP_BOTTOM_LEFT)
                .setMenuRadius(10f)
                .setMenuShadow(10f)
                .setTextSize(16)
                .setTextColor(ContextCompat.getColor(mContext, R.color.blue_genetics))
                .setTextGravity(Gravity.CENTER)
                .setTextTypeface(Typeface.create("sans-serif-medium", Typeface.BOLD))
                .setSelectedTextColor(Color.WHITE)
                .setMenuColor(Color.WHITE)
                .setSelectedMenuColor(ContextCompat.getColor(mContext, R.color.colorPrimary))
                .setOnMenuItemClickListener((position, item) -> {

                    if(item.getTitle().equals("Submit Plan"))
                    {
                        // Opens the confirmation dialog anchored to the submit icon v, which also
                        // serves as the snackbar anchor when there is no network.
                        showConfirmationDialogToSubmitPlan(v);
                        powerMenu.dismiss();
                    }

                })
                .build();

        powerMenu.showAsAnchorLeftBottom(v);
    }

    @Override
    public void onDetach() {
        // The toolbar icons belong to the activity and stay on screen after this fragment leaves,
        // so they are hidden here before mContext is cleared.
        super.onDetach();
        ((MainDashboardActivity)mContext).iv_filterMenu.setVisibility(View.GONE);
        ((MainDashboardActivity)mContext).iv_submitPlan.setVisibility(View.GONE);
        // Clearing mContext is what checkIfPlanIsAlreadySubmitted's callback checks to avoid
        // touching a fragment that is no longer attached.
        mContext=null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((MainDashboardActivity)mContext).iv_filterMenu.setVisibility(View.GONE);
        ((MainDashboardActivity)mContext).iv_submitPlan.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        // Hides the activity's filter and submit icons when the view goes, then removes focus from
        // the search box.
        super.onDestroyView();
        ((MainDashboardActivity)mContext).iv_filterMenu.setVisibility(View.GONE);
        ((MainDashboardActivity)mContext).iv_submitPlan.setVisibility(View.GONE);
        searchView.clearFocus();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Stores the host context that every later cast to MainDashboardActivity relies on; it
        // runs before onCreateView.
        this.mContext=context;
        Log.d("softer","onAttach");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Runs after onCreateView, so every view field is set. With zero rows, search and the
        // filter icon are hidden and the no-plans message shows. Otherwise both icons and the
        // progress bar are shown, the Firebase status check decides whether rows load, and the
        // menu items are added.
        super.onActivityCreated(savedInstanceState);
        Log.d("softer","onActivityCreated");

        if (getCPPlansCount(MainDashboardActivity.roleID) == 0)
        {
            Log.d("Cup", "visible");
            searchView.setVisibility(View.GONE);
            ((MainDashboardActivity) mContext).iv_filterMenu.setVisibility(View.GONE);
            tv_cpPlanMessage.setVisibility(View.VISIBLE);
        }
        else
        {
            ((MainDashboardActivity) mContext).iv_filterMenu.setVisibility(View.VISIBLE);
            ((MainDashboardActivity) mContext).iv_submitPlan.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(1);
            // Loading is left to this asynchronous check, so the list stays empty and the progress
            // bar spins until Firebase answers.
            checkIfPlanIsAlreadySubmitted();

            Log.d("Cup", "invisible");
            addItemsInFilterList();
            addItemInSubmitPlanList();
        }
    }

    public void showConfirmationDialogToSubmitPlan(View v)
    {
        // Not cancelable, so the user must press No or YES.
        AlertDialog.Builder dialog2 = new AlertDialog.Builder(mContext);
        dialog2.setCancelable(false);
        dialog2.setTitle("Plan Submission ");
        dialog2.setMessage("Are you sure you want to submit this plan? This action cannot be undone.");
        dialog2.setNegativeButton("No",
                (dialog1, which) -> {
                    dialog1.dismiss();
                });
        dialog2.setPositiveButton("YES",
                (dialog12, which) -> {
                        // With a network connection, YES shows the progress bar and submits;
                        // without one, only a snackbar on v tells the user to retry.
                        if(CheckNetworkConnection.isNetworkConnected(mContext))
                        {
                            progressBar.setVisibility(View.VISIBLE);
                            progressBar.setProgress(1);
                            submitPlan();
                            dialog12.dismiss();
                        }
                        else
                        {
                            showSnackBar("No internet connection, please try again.", v);
                        }
                        });
        dialog2.show();
    }

    public void showDialogForSuccessfulPlanSubmission()
    {
        // Not cancelable, so the user must press OK; it is shown after submitPlan finishes its
        // work.
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        dialog.setCancelable(false);
        dialog.setTitle("Successful Plan Submission");
        dialog.setMessage("Your plan has been submitted successfully.");
        dialog.setPositiveButton("OK",
                (dialog1, which) -> {
                    dialog1.dismiss();
                }).show();
    }

    /**
     * Acts only for roleType "SPO" or "AFM"; any other type does nothing. Every stored row for
     * roleID is written under Roles/<supervisor type>/<supervisor id>/Submission
     * Requests/<roleID>/<n>, with n counting from 1; three rows go to keys "1", "2" and "3". Then
     * the status is set to "Submitted" and the UI is locked.
     */
    public void submitPlan()
    {
        if(MainDashboardActivity.roleType.equals("SPO"))
        {
            SQLiteDatabase db = cpPlanHandler.getWritableDatabase();
            String[] columns = {"roleID", "date", "cpName", "session", "area"};
            String selection = "roleID=?";
            String[] selectionArgs = {String.valueOf(MainDashboardActivity.roleID)};
            Cursor cursorCourse = db.query(TABLE_NAME, columns, selection, selectionArgs, null, null, null);

            while (cursorCourse.moveToNext())
            {
                // Incremented before the write, so keys start at 1; with planCount at 0 before the
                // loop, a resubmission overwrites the same keys.
                planCount++;
                String rID = cursorCourse.getString(cursorCourse.getColumnIndex("roleID"));
                String cpName = cursorCourse.getString(cursorCourse.getColumnIndex("cpName"));
                String area = cursorCourse.getString(cursorCourse.getColumnIndex("area"));
                String session = cursorCourse.getString(cursorCourse.getColumnIndex("session"));
                String date = cursorCourse.getString(cursorCourse.getColumnIndex("date"));
                // Spaces are stripped from the date exactly as when loading, so the supervisor
                // receives the same date text the list shows.
                CPBasicData cpBasicData1 = new CPBasicData(rID, MainDashboardActivity.roleName, cpName, area, session, date.replace(" ", ""));

                FirebaseDatabase.getInstance()
                        .getReference()
                        .child("Roles")
                        .child("AFM")
                        .child(MainDashboardActivity.afmID)
                        .child("Submission Requests")
                        .child(MainDashboardActivity.roleID)
                        .child(""+planCount)
                        .setValue(cpBasicData1);
            }
            cursorCourse.close();
            // Reset so the next submission starts counting from 1 again.
            planCount=0;
            progressBar.setVisibility(View.GONE);
            // Writes "Submitted" to the node that checkIfPlanIsAlreadySubmitted reads, so the next
            // visit opens in the submitted state.
            setMyPlanStatusToPending();
            // Set together with the visibility changes below so that later loads also keep the
            // search box hidden.
            planSubmission = true;
            tv_planSubmissionMessage.setVisibility(View.VISIBLE);
            searchView.setVisibility(View.GONE);
            ((MainDashboardActivity) mContext).iv_submitPlan.setVisibility(View.GONE);
            btn_addNewCP.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            showDialogForSuccessfulPlanSubmission();
        }
        else if (MainDashboardActivity.roleType.equals("AFM"))
        {
            // Same steps as the "SPO" branch, but rows go under the "DFM" node keyed by
            // MainDashboardActivity.dfmID.
            SQLiteDatabase db = cpPlanHandler.getWritableDatabase();
            String[] columns = {"roleID", "date", "cpName", "session", "area"};
            String selection = "roleID=?";
            String[] selectionArgs = {String.valueOf(MainDashboardActivity.roleID)};
            Cursor cursorCourse = db.query(TABLE_NAME, columns, selection, selectionArgs, null, null, null);

            while (cursorCourse.moveToNext())
            {
                planCount++;
                String rID = cursorCourse.getString(cursorCourse.getColumnIndex("roleID"));
                String cpName = cursorCourse.getString(cursorCourse.getColumnIndex("cpName"));
                String area = cursorCourse.getString(cursorCourse.getColumnIndex("area"));
                String session = cursorCourse.getString(cursorCourse.getColumnIndex("session"));
                String date = cursorCourse.getString(cursorCourse.getColumnIndex("date"));
                CPBasicData cpBasicData1 = new CPBasicData(rID, MainDashboardActivity.roleName, cpName, area, session, date.replace(" ", ""));

                FirebaseDatabase.getInstance()
                        .getReference()
                        .child("Roles")
                        .child("DFM")
                        .child(MainDashboardActivity.dfmID)
                        .child("Submission Requests")
                        .child(MainDashboardActivity.roleID)
                        .child(""+planCount)
                        .setValue(cpBasicData1);
            }
            cursorCourse.close();
            planCount=0;
            progressBar.setVisibility(View.GONE);
            setMyPlanStatusToPending();
            planSubmission = true;
            tv_planSubmissionMessage.setVisibility(View.VISIBLE);
            searchView.setVisibility(View.GONE);
            ((MainDashboardActivity) mContext).iv_submitPlan.setVisibility(View.GONE);
            btn_addNewCP.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            showDialogForSuccessfulPlanSubmission();
        }
        }

    public void setMyPlanStatusToPending()
    {
        // Writes the literal "Submitted" at Roles/<roleType>/<roleID>/Plan Submission, the value
        // checkIfPlanIsAlreadySubmitted compares against.
        FirebaseDatabase.getInstance()
                .getReference()
                .child("Roles")
                .child(MainDashboardActivity.roleType)
                .child(MainDashboardActivity.roleID)
                .child("Plan Submission")
                .setValue("Submitted");
    }

    /**
     * A single read of the role's Plan Submission value. "Submitted" locks submit and add, sets
     * planSubmission and loads the rows read-only. "Approved" hides all controls, shows the
     * approved message and loads no rows. A missing value loads the rows normally.
     */
    public void checkIfPlanIsAlreadySubmitted()
    {
        FirebaseDatabase.getInstance()
                .getReference()
                .child("Roles")
                .child(MainDashboardActivity.roleType)
                .child(MainDashboardActivity.roleID)
                .child("Plan Submission")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {

                        // The answer can arrive after onDetach has set mContext to null; returning
                        // here avoids casting a null context.
                        if(mContext==null)
                        {
                            return;
                        }
                        if(snapshot.exists())
                        {
                            if (Objects.equals(snapshot.getValue(), "Submitted"))
                            {
                                ((MainDashboardActivity) mContext).iv_submitPlan.setVisibility(View.GONE);
                                btn_addNewCP.setVisibility(View.GONE);
                                // The flag is set before loading so
                                // getAllCPPlansOfAParticularRoleID keeps the search box hidden.
                                planSubmission=true;
                                tv_planSubmissionMessage.setVisibility(View.VISIBLE);
                                searchView.setVisibility(View.GONE);
                                progressBar.setVisibility(View.GONE);
                                getAllCPPlansOfAParticularRoleID(MainDashboardActivity.roleID);
                            } else if(Objects.equals(snapshot.getValue(), "Approved")){
                                ((MainDashboardActivity) mContext).iv_submitPlan.setVisibility(View.GONE);
                                ((MainDashboardActivity)mContext).iv_filterMenu.setVisibility(View.GONE);
                                searchView.setVisibility(View.GONE);
                                tv_planSubmissionMessage.setVisibility(View.VISIBLE);
                                // Replaces the layout's submission message text; the list is not
                                // loaded in this state.
                                tv_planSubmissionMessage.setText("Your plan has been Approved");
                                progressBar.setVisibility(View.GONE);
                                btn_addNewCP.setVisibility(View.GONE);
                            }
                        }
                        else
                        {
                            getAllCPPlansOfAParticularRoleID(MainDashboardActivity.roleID);
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                        // If the read is cancelled, only the progress bar is hidden; no rows are
                        // loaded and the list stays empty.
                        progressBar.setVisibility(View.GONE);
                    }
                });
    }

}
