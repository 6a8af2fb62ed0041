/*
 * Shows saved sugar camp plans as tappable rows with month, date and doctor details, filters them
 * by month, and opens a planning screen for the tapped plan. Rows and the count read listFiltered,
 * which starts as the constructor's list and is replaced by publishResults. A tap passes the plan
 * on through shared preferences. It stores the plan as JSON, sets the static
 * planningHistoryAdapter marker, and only then creates and commits a new
 * SugarCampPlanningFragment, so both values are in place before that fragment exists.
 */
package com.zensania.cpplanner.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.zensania.cpplanner.R;
import com.zensania.cpplanner.classes.SugarCampPlanningModel;
import com.zensania.cpplanner.fragments.SugarCampPlanningFragment;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class SugarCampPlanningHistoryAdapter extends RecyclerView.Adapter<SugarCampPlanningHistoryAdapter.ViewHolder> implements Filterable {

    Context context;

    /**
     * Static marker shared across instances. A row tap sets it to "here", and nothing in this
     * class clears it.
     */
    public static String planningHistoryAdapter;

    List<SugarCampPlanningModel> list;
    public List<SugarCampPlanningModel> listFiltered;

    public SugarCampPlanningHistoryAdapter(List<SugarCampPlanningModel> list, Context context) {
        this.list = list;
        this.listFiltered = list;
        this.context = context;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_month, tv_date, tv_doctorId;

        LinearLayout linearLayout;

        public ViewHolder(View v) {
            super(v);
            tv_month = v.findViewById(R.id.tv_month);
            tv_date = v.findViewById(R.id.tv_date);
            tv_doctorId = v.findViewById(R.id.tv_doctorId);

            linearLayout = v.findViewById(R.id.linearLayout);
        }
    }

    @Override
    public SugarCampPlanningHistoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sugar_camp_planning_history, parent, false);
        return new SugarCampPlanningHistoryAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        SugarCampPlanningModel model = listFiltered.get(position);

        holder.tv_month.setText(model.getMonth());
        holder.tv_date.setText(model.getDate());
        String doctorName = model.getDoctorName(), doctorId = model.getDoctorId();
        // Builds two lines in one view. A model with name "X" and id "12" shows "Doctor name: X"
        // above "Doctor Id: 12".
        holder.tv_doctorId.setText("Doctor name: " + doctorName + "\n" + "Doctor Id: " + doctorId);
        // The listener captures the model bound for this position, and each rebind replaces it
        // with a listener for the current row's plan.
        holder.linearLayout.setOnClickListener(view -> {
            Toast.makeText(context, model.getDate(), Toast.LENGTH_SHORT).show();
            Log.d("fitter", "Before serializable, date: " + model.getDate());

            Gson gson = new Gson();
            // Gson turns the model's fields into a JSON string, and that string is the value
            // written to preferences below.
            String json = gson.toJson(model);

            // The tapped plan is stored as JSON under "sugarCampData", replacing any earlier value.
            // apply() updates the in-memory preferences at once, so a read after the swap sees this
            // plan before the disk write finishes.
            SharedPreferences.Editor editor = context.getSharedPreferences("Preferences", Context.MODE_PRIVATE).edit();
            editor.putString("sugarCampData", json);
            editor.apply();
            planningHistoryAdapter = "here";
            replaceFragmentWithSugarCampPlanningFragment(view);
        });
    }

    /**
     * The view's context must be a FragmentActivity, because it is cast to reach the support
     * fragment manager. The new fragment replaces whatever is in the fragmentPlace container.
     */
    public void replaceFragmentWithSugarCampPlanningFragment(View view) {
        SugarCampPlanningFragment createdSugarPlanFragment = new SugarCampPlanningFragment();
        FragmentTransaction fragmentTransaction = ((FragmentActivity) view.getContext()).getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragmentPlace, createdSugarPlanFragment).commit();
        fragmentTransaction.addToBackStack(null);
    }

    @Override
    public int getItemCount() {
        return listFiltered.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String charString = constraint.toString();
                List<SugarCampPlanningModel> resultList;
                if (charString.isEmpty()) {
                    resultList = list;
                } else {
                    List<SugarCampPlanningModel> filteredList = new ArrayList<>();
                    for (SugarCampPlanningModel planningModel : list) {
                        // Keeps plans whose month contains the query, ignoring case, so the query
                        // "jan" keeps a plan whose month is "January".
                        if (planningModel.getMonth().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(planningModel);
                        }
                    }
                    Log.d("Pakistan", "size: " + filteredList.size());

                    // Writes the match flag on AttendancePunchingHistoryAdapter rather than on
                    // this class. It is true when at least one plan matched.
                    AttendancePunchingHistoryAdapter.match = filteredList.size() > 0;
                    resultList = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = resultList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replaces the shown list on the UI thread and redraws every row.
                listFiltered = (ArrayList<SugarCampPlanningModel>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
