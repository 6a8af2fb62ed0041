/*
 * Lists plan records in a RecyclerView, one row per CPBasicData with its name, area, date, session
 * and a row number starting at 1, and filters them by date or session text. The constructor keeps
 * the given list as both the full source and the shown list. Every bind and count reads
 * dataFiltered, which the filter's publishResults replaces before asking for a full redraw. A
 * CPPlanHandler is built from the context when the adapter is made.
 */
package com.zensania.cpplanner.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zensania.cpplanner.R;
import com.zensania.cpplanner.classes.CPBasicData;
import com.zensania.cpplanner.classes.CPPlanHandler;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

public class ShowPlanForApprovalAdapter extends RecyclerView.Adapter<ShowPlanForApprovalAdapter.ViewHolder> implements Filterable {

    Context context;

    CPPlanHandler cpPlanHandler;

    List<CPBasicData> dataList;

    public List<CPBasicData> dataFiltered;

    Snackbar snackbar;

    public View view;

    /**
     * Static, so it is shared by every instance. Each non-empty filter pass sets it to whether
     * anything matched, and an empty query leaves it as it was.
     */
    public static boolean match = false;

    public static String lat, lon, date, session, roleID;


    public ShowPlanForApprovalAdapter(List<CPBasicData> myDataset, Context context) {
        this.dataList = myDataset;
        this.dataFiltered = myDataset;
        this.context = context;

        cpPlanHandler = new CPPlanHandler(context);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_cpDate, tv_cpArea, tv_cpName, tv_session, tv_count;
        MaterialButton btn_watchPlan;
        ConstraintLayout constraintLayout;

        public ViewHolder(View v) {
            super(v);
            tv_cpDate = v.findViewById(R.id.tv_cpDate);
            tv_cpArea = v.findViewById(R.id.tv_cpArea);
            tv_cpName = v.findViewById(R.id.tv_cpName);
            tv_session = v.findViewById(R.id.tv_cpSession);
            tv_count = v.findViewById(R.id.tv_count);
            constraintLayout = v.findViewById(R.id.constraintLayout);
        }
    }

    @Override
    public ShowPlanForApprovalAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.show_plan_for_approval_sample, parent, false);
        return new ShowPlanForApprovalAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ShowPlanForApprovalAdapter.ViewHolder holder, final int position) {
        // Numbers follow the shown list, so position 0 displays "1", and after filtering the
        // numbers start again from 1 over the matches.
        holder.tv_count.setText(String.valueOf(position+1));
        // Rows index dataFiltered, not dataList, so a position always refers to the current filter
        // result, matching what getItemCount reports.
        CPBasicData data = dataFiltered.get(position);
        holder.tv_cpName.setText(data.getCpName());
        holder.tv_cpArea.setText(data.getArea());
        holder.tv_cpDate.setText(data.getDate());
        holder.tv_session.setText(data.getSession());
    }

    public void showSnackBar(String message, View parent) {
        snackbar = Snackbar.make(parent, message, Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    @Override
    public int getItemCount() {
        return dataFiltered.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                //Filter results are always returned in this method!!!!
                String charString = constraint.toString();
                List<CPBasicData> result;
                // An empty query returns the full list itself, undoing any earlier filter.
                if (charString.isEmpty()) {
                    result = dataList;
                } else {

                    List<CPBasicData> filteredList = new ArrayList<>();
                    for (CPBasicData data : dataList) {
                        // Both sides are lowercased, so this is a case-insensitive substring test
                        // on date or session. For example, the query "EVE" becomes "eve" and keeps
                        // a record whose session is "Evening". Kept records stay in their original
                        // order.
                        if (data.getDate().toLowerCase().contains(charString.toLowerCase())
                                || data.getSession().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(data);
                        }
                    }

                    Log.d("Pakistan", "size: " + filteredList.size());

                    if (filteredList.size() > 0) {
                        match = true;
                    } else {
                        match = false;
                    }

                    result = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The Filter class runs performFiltering in the background and calls this on the
                // UI thread afterwards. The new list replaces the shown one and the whole view is
                // redrawn.
                dataFiltered = (ArrayList<CPBasicData>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
