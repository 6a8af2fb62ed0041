/*
 * Shows attendance punching records as a filterable RecyclerView list and opens a map for a tapped
 * record. The constructor stores one list as both the full list and the shown list. getFilter
 * builds a narrowed list from the full list, and publishResults swaps it in as the shown list that
 * onBindViewHolder and getItemCount read. The static filteredValue on
 * AttendancePunchingHistoryFragment picks the kind of match, and whether anything matched goes to
 * the static match flag. A row tap copies that record's latitude, longitude, date and session into
 * static fields before MapsFragment replaces the current fragment.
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

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.zensania.cpplanner.R;
import com.zensania.cpplanner.classes.AttendancePunchingDetails;
import com.zensania.cpplanner.classes.CPPlanHandler;
import com.zensania.cpplanner.fragments.AttendancePunchingHistoryFragment;
import com.zensania.cpplanner.fragments.MapsFragment;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

public class AttendancePunchingHistoryAdapter extends RecyclerView.Adapter<AttendancePunchingHistoryAdapter.ViewHolder> implements Filterable {
    public View view;
    public  static String roleID;
    Context context;
    Snackbar snackbar;


    public static ArrayList<String> IDOfEmployees = new ArrayList<>();

    List<AttendancePunchingDetails> AttendancePunchingDetailsList;
    public List<AttendancePunchingDetails> AttendancePunchingDetailsFiltered;


    CPPlanHandler cpPlanHandler;



    /**
     * Set from the tapped record just before MapsFragment is shown. Being static, they hold
     * whichever row was tapped last, across all instances of this adapter.
     */
    public static String lat;
    public static String lon;
    public static String date;
    public static String session;
    /**
     * True when the last non-empty filter found at least one row. An empty constraint leaves it as
     * it was.
     */
    public static boolean match = false;




    public AttendancePunchingHistoryAdapter(List<AttendancePunchingDetails> AttendancePunchingDetailsList, Context context) {
        this.AttendancePunchingDetailsList = AttendancePunchingDetailsList;
        // Both fields start as the same list object, so until a filter publishes, the shown rows
        // are exactly the rows passed in.
        this.AttendancePunchingDetailsFiltered = AttendancePunchingDetailsList;
        this.context = context;
        cpPlanHandler = new CPPlanHandler(context);

    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.attendance_punching_history_sample, parent, false);
        return new ViewHolder(v);
    }


    /**
     * Number of binds since this adapter was created; it is only written to the log.
     */
    int count;
    int previousWidthLocation;
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        count++;
        Log.d("facemask","here binvdiew");
        Log.d("counterss", count+"");
        // Reads the shown list at the holder's current adapter position rather than at the
        // position argument.
        final AttendancePunchingDetails AttendancePunchingDetail = AttendancePunchingDetailsFiltered.get(holder.getAdapterPosition());




        // The role line joins type and team with a dash. On the following lines the empty-string
        // prefix turns every value into text, so a null shows as the word null.
        holder.tv_role.setText(AttendancePunchingDetail.getRoleType() + " - " + AttendancePunchingDetail.getRoleTeam() );
        holder.tv_roleID.setText("" + AttendancePunchingDetail.getRoleID());
        holder.tv_roleName.setText("" + AttendancePunchingDetail.getRoleName());
        holder.tv_cpName.setText("" + AttendancePunchingDetail.getPlannedCPLocation());
        holder.tv_cpSession.setText(AttendancePunchingDetail.getSession() + "-" + AttendancePunchingDetail.getTimeOfPunching());
        holder.tv_cpArea.setText("" + AttendancePunchingDetail.getPlannedCPArea());
        holder.tv_systemLocation.setText(AttendancePunchingDetail.getCpLocationTakenBySystem());
        // A tap shows this punch's place on MapsFragment, which reads the statics.
        holder.constraintLayout.setOnClickListener(v -> {
            lat = AttendancePunchingDetail.getLatitude();
            lon = AttendancePunchingDetail.getLongitude();
            date = AttendancePunchingDetail.getDateOfPunching();
            session = AttendancePunchingDetail.getSession();
            replaceFragmentWithMapsFragment(v);
        });




    }








    /**
     * Replaces whatever is in the fragmentPlace container with a new MapsFragment. The tapped
     * view's context must be a FragmentActivity, or the cast throws.
     */
    public void replaceFragmentWithMapsFragment(View v)
    {
        // Create fragment object
        MapsFragment fragment = new MapsFragment();
        FragmentTransaction transaction =  ((FragmentActivity) v.getContext()).getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentPlace, fragment).commit();
        transaction.addToBackStack(null);

    }



    /**
     * Shows msg under the given view for the long duration and keeps the Snackbar in the snackbar
     * field, replacing any earlier one held there.
     */
    public void showSnackBar(String msg, View v)
    {
        snackbar=Snackbar
                .make(v, msg, Snackbar.LENGTH_LONG);


        snackbar.show();

    }


    /**
     * Counts the shown list, so after filtering only the matching rows are laid out.
     */
    @Override
    public int getItemCount() {
        Log.d("facemask",""+AttendancePunchingDetailsFiltered.size());
        return AttendancePunchingDetailsFiltered.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // An empty constraint returns the full list object itself, not a copy.
                String charString = constraint.toString();
                List<AttendancePunchingDetails> resultList;
                if (charString.isEmpty()) {
                    resultList = AttendancePunchingDetailsList;
                } else {
                    List<AttendancePunchingDetails> filteredList = new ArrayList<>();
                    // Each pass scans the full list, never the shown one, so a new constraint
                    // always starts from all rows. A filteredValue outside the three groups below
                    // adds no row, which gives an empty list and sets match to false.
                    for (AttendancePunchingDetails row : AttendancePunchingDetailsList) {

                        // the fragment's filteredValue decides which field the constraint is matched against
                        if(AttendancePunchingHistoryFragment.filteredValue.equals("SPO") || AttendancePunchingHistoryFragment.filteredValue.equals("AFM")
                                || AttendancePunchingHistoryFragment.filteredValue.equals("DFM") || AttendancePunchingHistoryFragment.filteredValue.equals("ZSM"))
                        {
                            // Whole-string comparison that ignores case: with filteredValue "SPO"
                            // and constraint "spo", a row whose role type is "SPO" is kept.
                            if(row.getRoleType().toLowerCase().equals(charString.toLowerCase())){
                                filteredList.add(row);
                            }
                        }
                        else if(AttendancePunchingHistoryFragment.filteredValue.equals("Morning") || AttendancePunchingHistoryFragment.filteredValue.equals("Evening"))
                        {
                            if (row.getSession().toLowerCase().equals(charString.toLowerCase())) {
                                filteredList.add(row);
                            }
                        }
                        else if(AttendancePunchingHistoryFragment.filteredValue.equals("search"))
                        {
                            // Substring match on name, ID or team: the constraint "12" keeps a row
                            // with role ID "A123".
                            if (row.getRoleName().toLowerCase().contains(charString.toLowerCase()) || row.getRoleID().toLowerCase().contains(charString.toLowerCase())
                                    || row.getRoleTeam().toLowerCase().contains(charString.toLowerCase())) {
                                filteredList.add(row);
                            }
                        }

                    }
                    Log.d("Pakistan", "size: " + filteredList.size());




                    match = filteredList.size() > 0;
                    resultList = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = resultList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Swaps in the result and redraws every row. The cast expects an ArrayList, and an
                // empty constraint returns the constructor's list, so that list must be an
                // ArrayList.
                AttendancePunchingDetailsFiltered = (ArrayList<AttendancePunchingDetails>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Holds the views of one row, found once when the row layout is inflated so that each bind
     * only sets their content.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_role;
        TextView tv_roleName;
        TextView tv_roleID;
        TextView tv_cpName;
        TextView tv_cpSession;
        TextView tv_cpArea;
        TextView tv_cpDate;
        TextView tv_count;
        TextView tv_systemLocation;



        ConstraintLayout constraintLayout;



        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_role = itemView.findViewById(R.id.tv_role);
            tv_roleName = itemView.findViewById(R.id.tv_roleName);
            tv_roleID = itemView.findViewById(R.id.tv_roleID);
            tv_cpName = itemView.findViewById(R.id.tv_cpName);
            tv_cpSession = itemView.findViewById(R.id.tv_cpSession);
            tv_cpArea = itemView.findViewById(R.id.tv_cpArea);
            tv_count = itemView.findViewById(R.id.tv_count);
            tv_systemLocation = itemView.findViewById(R.id.tv_systemLocation);



            constraintLayout = itemView.findViewById(R.id.constraintLayout);


        }


    }


}
