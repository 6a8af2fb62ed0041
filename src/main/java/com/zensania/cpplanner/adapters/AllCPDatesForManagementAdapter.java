/*
 * Shows a numbered list of date strings in a RecyclerView and narrows it by case-insensitive
 * substring search. Binding and the item count read dateListFiltered, which the Filter replaces,
 * while searches always scan the full dateList. Tapping a row stores that date in the public
 * static field date and swaps a fragment into R.id.fragmentPlace of the hosting activity. The
 * fragment is chosen from MainDashboardActivity.roleType and from the selectedValue fields of
 * MainDashboardActivity and MainDashboardFragmentRecyclerAdapter. Filtering also sets the static
 * flag AttendancePunchingHistoryAdapter.match.
 */
package com.zensania.cpplanner.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.zensania.cpplanner.R;
import com.zensania.cpplanner.activities.MainDashboardActivity;
import com.zensania.cpplanner.classes.CPPlanHandler;
import com.zensania.cpplanner.fragments.AttendancePunchingHistoryFragment;
import com.zensania.cpplanner.fragments.DailyCPSummaryForMarketingManagersFragment;
import com.zensania.cpplanner.fragments.DailyCPSummaryProperFormatForBossFragment;
import com.zensania.cpplanner.fragments.HighNoonFormatForBossFragment;
import com.zensania.cpplanner.fragments.HighNoonFormatForManagersToCheckAttendanceOfTheirTeamFragment;
import com.zensania.cpplanner.fragments.NewCodeForBossSummaryFragment;
import com.zensania.cpplanner.fragments.SameFormatForBossAsForMSMs;
import com.zensania.cpplanner.fragments.SegmentedCPSummaryForMSMsFragment;
import com.zensania.cpplanner.fragments.SegmentedSummaryForAllManagersFragment;
import com.zensania.cpplanner.fragments.SegmentedSummaryForHybridPeopleFragment;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

public class AllCPDatesForManagementAdapter extends RecyclerView.Adapter<AllCPDatesForManagementAdapter.ViewHolder> implements Filterable {
    /**
     * Full, unfiltered source list; every search scans this list, not the narrowed one.
     */
    List<String> dateList;
    Context context;
    CPPlanHandler cpPlanHandler;
    /**
     * Written on every row tap; being static, it is shared by all instances of this adapter and
     * keeps the last tapped date after the adapter is gone.
     */
    public static String date;
    public static String roleID;
    Snackbar snackbar;
    /**
     * The list the rows actually show; the constructor points it at the same object as dateList,
     * and publishResults replaces the reference.
     */
    public List<String> dateListFiltered;
    public View view;

    /**
     * Starting dateListFiltered as dateList means every date is shown before any search is run.
     */
    public AllCPDatesForManagementAdapter(List<String> dateList, Context context ){
        this.dateList = dateList;
        this.dateListFiltered = dateList;
        this.context = context;
        this.cpPlanHandler = new CPPlanHandler(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; parent is passed
        // only so layout params resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.allcpdatessample, parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A 1-based counter from the adapter position in the filtered list, so the numbers restart
        // after a search: a search leaving two dates shows 1 and 2.
        holder.tv_count.setText("" + (position + 1));
        // This local shadows the static field and is captured by the listener below, so each row's
        // click uses its own date.
        String date = dateListFiltered.get(position);
        holder.tv_cpDate.setText(date);
        // A new listener is set on every bind, replacing the one left on a recycled holder, so the
        // click always matches the date now shown.
        holder.constraintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stored before any fragment transaction is begun, and it is stored even when no
                // branch below opens a fragment.
                AllCPDatesForManagementAdapter.date = date;
                Log.d("facemask", "" + AllCPDatesForManagementAdapter.date);
                // Role strings are compared case-sensitively with equals: "BOSS" opens the boss
                // summary, "MARKETING MANAGER" depends on a selected value, and any other role
                // falls to the SPO, Hybrid or all-managers branches.
                if(MainDashboardActivity.roleType.equals("BOSS")){
                    replaceFragmentWithNewCodeForBossFragment(view);

                }else if(MainDashboardActivity.roleType.equals("MARKETING MANAGER")){
                    // The activity's selectedValue is checked before the recycler adapter's; when
                    // both are null the tap only records the date and opens nothing.
                    if(MainDashboardActivity.selectedValue != null) {
                        // Only the exact text "Figurative Summary" picks the segmented MSM
                        // summary; any other non-null value opens the attendance history.
                        if (MainDashboardActivity.selectedValue.equals("Figurative Summary")) {
                            replaceFragmentWithSegmentedCPSummaryForMSMsFragment(view);
                        } else {
                            replaceFragmentWithAttendanceHistoryFragment(view);
                        }
                    }else if (MainDashboardFragmentRecyclerAdapter.selectedValue != null) {
                        if (MainDashboardFragmentRecyclerAdapter.selectedValue.equals("Figurative Summary")) {
                            replaceFragmentWithSegmentedCPSummaryForMSMsFragment(view);
                        } else {
                            replaceFragmentWithAttendanceHistoryFragment(view);
                        }
                    }
                }
                else{
                    Log.d("hardness", "not marketing manager");
                    // Reached for every role other than BOSS and MARKETING MANAGER: "SPO" gets
                    // attendance history, "Hybrid" the hybrid summary, and every remaining role
                    // the all-managers summary.
                    if (MainDashboardActivity.roleType.equals("SPO")) {
                        Log.d("hardness", "SPO");

                        replaceFragmentWithAttendanceHistoryFragment(view);
                    } else {
                        Log.d("hardness", "Not SPO");
                        if(MainDashboardActivity.roleType.equals("Hybrid")){
                            Log.d("hardness", "Hybrid");

                            replaceFragmentSegmentedSummaryForHybridPeople(view);
                        }else{
                            Log.d("hardness", "Not Hybrid");

                            replaceFragmentSegmentedSummaryForAllManagers(view);
                        }
                    }
                }

            }
        });

    }

    /**
     * Each replace method follows the same steps: build a new fragment, cast the view's context to
     * FragmentActivity, then replace whatever is in R.id.fragmentPlace; a context that is not a
     * FragmentActivity throws ClassCastException at the cast.
     */
    public void  replaceFragmentWithFigurativeSummaryForMarketingManagers(View view){
        DailyCPSummaryForMarketingManagersFragment dailyCPSummaryForMarketingManagersFragment = new DailyCPSummaryForMarketingManagersFragment();
        FragmentTransaction transaction = ((FragmentActivity)view.getContext()).getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentPlace, dailyCPSummaryForMarketingManagersFragment).commit();
        transaction.addToBackStack(null);

    }
    /**
     * Opened for SPO users, and for marketing managers whose selected value is anything but
     * "Figurative Summary".
     */
    public void replaceFragmentWithAttendanceHistoryFragment(View view){
        AttendancePunchingHistoryFragment attendancePunchingHistoryFragment = new AttendancePunchingHistoryFragment();
        FragmentTransaction transaction = ((FragmentActivity)view.getContext()).getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentPlace, attendancePunchingHistoryFragment).commit();
        transaction.addToBackStack(null);
    }

    public void replaceFragmentWithHighNoonFragmentForManagersToCheckTheirTeamAttendance(View view){
        HighNoonFormatForManagersToCheckAttendanceOfTheirTeamFragment highNoonFormatForManagersToCheckAttendanceOfTheirTeamFragment = new HighNoonFormatForManagersToCheckAttendanceOfTheirTeamFragment();
        FragmentTransaction transaction = ((FragmentActivity)view.getContext()).getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentPlace, highNoonFormatForManagersToCheckAttendanceOfTheirTeamFragment).commit();
        transaction.addToBackStack(null);

    }

    /**
     * Opened when roleType is "Hybrid".
     */
    public void replaceFragmentSegmentedSummaryForHybridPeople(View view){
        SegmentedSummaryForHybridPeopleFragment segmentedSummaryForHybridPeopleFragment = new SegmentedSummaryForHybridPeopleFragment();
        FragmentTransaction transaction = ((FragmentActivity)view.getContext()).getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentPlace, segmentedSummaryForHybridPeopleFragment).commit();
        transaction.addToBackStack(null);

    }

    /**
     * Opened for any role not matched by an earlier branch of the click listener.
     */
    public void replaceFragmentSegmentedSummaryForAllManagers(View view){
        SegmentedSummaryForAllManagersFragment segmentedSummaryForAllManagersFragment = new SegmentedSummaryForAllManagersFragment();
        FragmentTransaction transaction = ((FragmentActivity)view.getContext()).getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentPlace, segmentedSummaryForAllManagersFragment).commit();
        transaction.addToBackStack(null);

    }

    public void replaceFragmentWithDailySummaryProperFormatForBossFragment(View view){
        DailyCPSummaryProperFormatForBossFragment dailyCPSummaryProperFormatForBossFragment = new DailyCPSummaryProperFormatForBossFragment();
        FragmentTransaction transaction = ((FragmentActivity)view.getContext()).getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentPlace, dailyCPSummaryProperFormatForBossFragment).commit();
        transaction.addToBackStack(null);
    }

    public void replaceFragmentWithDailySummaryHighNoonFormatForBossFragment(View view){
        HighNoonFormatForBossFragment highNoonFormatForBossFragment = new HighNoonFormatForBossFragment();
        FragmentTransaction transaction = ((FragmentActivity)view.getContext()).getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentPlace, highNoonFormatForBossFragment).commit();
        transaction.addToBackStack(null);
    }

    /**
     * Opened for marketing managers whose selected value is "Figurative Summary".
     */
    public void replaceFragmentWithSegmentedCPSummaryForMSMsFragment(View view){
        SegmentedCPSummaryForMSMsFragment segmentedCPSummaryForMSMsFragment = new SegmentedCPSummaryForMSMsFragment();
        FragmentTransaction transaction = ((FragmentActivity)view.getContext()).getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentPlace, segmentedCPSummaryForMSMsFragment).commit();
        transaction.addToBackStack(null);
    }

    public void replaceFragmentWithSameFormatForBossAsForMSMsFragment(View view){
        SameFormatForBossAsForMSMs sameFormatForBossAsForMSMs = new SameFormatForBossAsForMSMs();
        FragmentTransaction transaction = ((FragmentActivity)view.getContext()).getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentPlace,sameFormatForBossAsForMSMs).commit();
        transaction.addToBackStack(null);
    }

    /**
     * Opened when roleType is "BOSS".
     */
    public void replaceFragmentWithNewCodeForBossFragment(View view){
        NewCodeForBossSummaryFragment newCodeForBossSummaryFragment = new NewCodeForBossSummaryFragment();
        FragmentTransaction transaction = ((FragmentActivity)view.getContext()).getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentPlace,newCodeForBossSummaryFragment).commit();
        transaction.addToBackStack(null);
    }

    public void replaceFragmentWithDailySummaryProperFormatForMarketingManagerFragment(View view){
        DailyCPSummaryForMarketingManagersFragment dailyCPSummaryForMarketingManagersFragment = new DailyCPSummaryForMarketingManagersFragment();
        FragmentTransaction transaction = ((FragmentActivity)view.getContext()).getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentPlace, dailyCPSummaryForMarketingManagersFragment).commit();
        transaction.addToBackStack(null);
    }

    /**
     * Keeps the latest Snackbar in a field, so each call replaces the previous reference;
     * LENGTH_LONG sets the display time.
     */
    public void showSnackBar(String message, View view) {
        snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    @Override
    public int getItemCount() {
        // Counts the filtered list, so after a search the RecyclerView asks only for the matching
        // rows.
        return dateListFiltered.size();
    }

    @Override
    public Filter getFilter() {
        // A new Filter is built on every call, so nothing is kept between separate getFilter
        // calls.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Filter runs this method on a worker thread and publishResults on the main
                // thread. Only publishResults assigns dateListFiltered.
                String charString = charSequence.toString();
                List<String> result;

                // An empty query hands back the full dateList object itself rather than a copy,
                // and leaves the match flag as it was.
                if(charString.isEmpty()) {
                    result = dateList;
                }else {
                    ArrayList<String> filteredList = new ArrayList<>();
                    for (String allCPDate : dateList) {
                        // Both sides are lower-cased, so the query "ab" matches an entry "xABy".
                        if (allCPDate.toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(allCPDate);
                        }

                    }
                    Log.d("Pakistan", "size: " + filteredList.size());
                    // match becomes true when one or more dates contain the query and false when
                    // none do.
                    if(filteredList.size() > 0) {
                        AttendancePunchingHistoryAdapter.match = true;
                    }
                    else{
                        AttendancePunchingHistoryAdapter.match = false;

                    }
                    result = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Replaces the list reference instead of editing it, then redraws every row, since
                // notifyDataSetChanged gives no per-item changes.
                dateListFiltered = (ArrayList<String>) filterResults.values;
                notifyDataSetChanged();

            }
        };
    }

    /**
     * Looks up the row's views once per inflated row so onBindViewHolder only sets text and the
     * click listener.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        ImageView iv_date;
        TextView tv_cpDate, tv_count;
        ConstraintLayout constraintLayout;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_cpDate = itemView.findViewById(R.id.tv_date);
            iv_date = itemView.findViewById(R.id.iv_date);
            tv_count = itemView.findViewById(R.id.tv_count);
            constraintLayout = itemView.findViewById(R.id.constraintLayout);

        }
    }
}
