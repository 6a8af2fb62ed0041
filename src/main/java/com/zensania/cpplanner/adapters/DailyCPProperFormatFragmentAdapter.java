/*
 * Lists attendance punching records, one line per record, with its team and a running count of
 * that team's punches in the record's session up to that row. Each bind rebuilds the per-team
 * morning and evening counts from the rows above it in the shown list, then adds the current row.
 * It writes the total into the matching count view and resets the other to the layout's text.
 * getFilter replaces the shown list using the same selection rules as the history adapter, keyed
 * by AttendancePunchingHistoryFragment.filteredValue, so the counts follow the filtered order.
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
import java.util.HashMap;
import java.util.List;

public class DailyCPProperFormatFragmentAdapter extends RecyclerView.Adapter<DailyCPProperFormatFragmentAdapter.ViewHolder> implements Filterable {
    public View view;
    public  static String roleID;
    Context context;
    Snackbar snackbar;

    public static ArrayList<String> IDOfEmployees = new ArrayList<>();

    List<AttendancePunchingDetails> AttendancePunchingDetailsList;
    public List<AttendancePunchingDetails> AttendancePunchingDetailsFiltered;

    /**
     * Team to count of rows up to the bound one for that session. The maps are rebuilt from the
     * earlier rows on each bind, so binding the same row again gives the same count.
     */
    HashMap<String,Integer> teamAndMorningCount = new HashMap<>();
    HashMap<String,Integer> teamAndEveningCount = new HashMap<>();
    /**
     * Teams met by any bind so far. Entries are only ever added here, and the list only decides
     * which of two branches in onBindViewHolder runs.
     */
    ArrayList<String> listOfTeams = new ArrayList<>();



    CPPlanHandler cpPlanHandler;

    public static String lat;
    public static String lon;
    public static String date;
    public static String session;
    public static boolean match = false;





    public DailyCPProperFormatFragmentAdapter(List<AttendancePunchingDetails> AttendancePunchingDetailsList, Context context) {
        this.AttendancePunchingDetailsList = AttendancePunchingDetailsList;
        // The shown list and the full list are one object until a filter publishes.
        this.AttendancePunchingDetailsFiltered = AttendancePunchingDetailsList;
        this.context = context;
        cpPlanHandler = new CPPlanHandler(context);


    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.daily_cp_proper_format_summary_test, parent, false);
        return new ViewHolder(v);
    }

    /**
     * Every ViewHolder constructor assigns it, so it holds the item view of the most recently
     * created holder across all instances.
     */
    public static View checkView;
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Uses the position argument, and the counts below are built from rows 0 to position-1 of
        // this same shown list.
        final AttendancePunchingDetails AttendancePunchingDetail = AttendancePunchingDetailsFiltered.get(position);

        Log.d("pillow","heree");

        // Restores both count views to the text the layout gave them, because a recycled holder
        // may still show a number from its previous row.
        holder.tv_morningPresentNo.setText(holder.morningDefaultText);
        holder.tv_eveningPresentNo.setText(holder.eveningDefaultText);

        // The rebuild walks every earlier row, so binding position n takes n steps.
        teamAndMorningCount.clear();
        teamAndEveningCount.clear();
        for (int i = 0; i < position; i++) {
            AttendancePunchingDetails prior = AttendancePunchingDetailsFiltered.get(i);
            // Any session other than exactly "Morning", with the same case, goes to the evening
            // map.
            HashMap<String,Integer> counts = prior.getSession().equals("Morning") ? teamAndMorningCount : teamAndEveningCount;
            Integer priorCount = counts.get(prior.getRoleTeam());
            counts.put(prior.getRoleTeam(), priorCount == null ? 1 : priorCount + 1);
        }

        // Example: the shown rows are team T Morning, T Evening, T Morning. Binding position 2
        // first counts T as 1 morning and 1 evening, and this row then adds one, so the morning
        // view shows 2 and the evening view keeps its layout text. Both branches compute and show
        // the same count; the else branch only also records the team.
        if(listOfTeams.contains(AttendancePunchingDetail.getRoleTeam())){
            if(AttendancePunchingDetail.getSession().equals("Morning")){
                if(teamAndMorningCount.containsKey(AttendancePunchingDetail.getRoleTeam())){
                    int count = teamAndMorningCount.get(AttendancePunchingDetail.getRoleTeam());
                    count++;
                    teamAndMorningCount.put(AttendancePunchingDetail.getRoleTeam(),count);
                }
                else{
                    teamAndMorningCount.put(AttendancePunchingDetail.getRoleTeam(),1);
                }
                // Only one count view is set per bind. The other is reset to the layout text.
                holder.tv_team.setText(AttendancePunchingDetail.getRoleTeam());
                // The count includes the current row, so the first row of a team in a session
                // shows 1.
                holder.tv_morningPresentNo.setText(""+String.valueOf(teamAndMorningCount.get(AttendancePunchingDetail.getRoleTeam())));
            }
            else{
                if(teamAndEveningCount.containsKey(AttendancePunchingDetail.getRoleTeam())){
                    int count = teamAndEveningCount.get(AttendancePunchingDetail.getRoleTeam());
                    count++;
                    teamAndEveningCount.put(AttendancePunchingDetail.getRoleTeam(),count);
                }
                else{
                    teamAndEveningCount.put(AttendancePunchingDetail.getRoleTeam(),1);
                }
                holder.tv_team.setText(AttendancePunchingDetail.getRoleTeam());
                holder.tv_eveningPresentNo.setText(""+String.valueOf(teamAndEveningCount.get(AttendancePunchingDetail.getRoleTeam())));
            }
        }
        else{

            listOfTeams.add(AttendancePunchingDetail.getRoleTeam());

            if(AttendancePunchingDetail.getSession().equals("Morning")){
                if(teamAndMorningCount.containsKey(AttendancePunchingDetail.getRoleTeam())){
                    int count = teamAndMorningCount.get(AttendancePunchingDetail.getRoleTeam());
                    count++;
                    teamAndMorningCount.put(AttendancePunchingDetail.getRoleTeam(),count);
                }
                else{
                    teamAndMorningCount.put(AttendancePunchingDetail.getRoleTeam(),1);
                }
                holder.tv_team.setText(AttendancePunchingDetail.getRoleTeam());
                holder.tv_morningPresentNo.setText(""+String.valueOf(teamAndMorningCount.get(AttendancePunchingDetail.getRoleTeam())));
            }
            else{
                if(teamAndEveningCount.containsKey(AttendancePunchingDetail.getRoleTeam())){
                    int count = teamAndEveningCount.get(AttendancePunchingDetail.getRoleTeam());
                    count++;
                    teamAndEveningCount.put(AttendancePunchingDetail.getRoleTeam(),count);
                }
                else{
                    teamAndEveningCount.put(AttendancePunchingDetail.getRoleTeam(),1);
                }
                holder.tv_team.setText(AttendancePunchingDetail.getRoleTeam());
                holder.tv_eveningPresentNo.setText(""+String.valueOf(teamAndEveningCount.get(AttendancePunchingDetail.getRoleTeam())));
            }

        }


    }

    

    /**
     * Puts a new MapsFragment in the fragmentPlace container. The view's context must be a
     * FragmentActivity for the cast to succeed.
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
     * field.
     */
    public void showSnackBar(String msg, View v)
    {
        snackbar=Snackbar
                .make(v, msg, Snackbar.LENGTH_LONG);


        snackbar.show();

    }




    /**
     * Size of the shown list. Because counts come from the shown list, a filter changes both which
     * rows appear and the numbers in them.
     */
    @Override
    public int getItemCount() {
        return AttendancePunchingDetailsFiltered.size();
    }







    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String charString = constraint.toString();
                List<AttendancePunchingDetails> result;
                if (charString.isEmpty()) {
                    // An empty constraint hands back the full list object.
                    result = AttendancePunchingDetailsList;
                } else {
                    List<AttendancePunchingDetails> filteredList = new ArrayList<>();
                    for (AttendancePunchingDetails row : AttendancePunchingDetailsList) {

                        // the history fragment's filteredValue decides which field the constraint is matched against
                        if(AttendancePunchingHistoryFragment.filteredValue.equals("SPO") || AttendancePunchingHistoryFragment.filteredValue.equals("AFM")
                                || AttendancePunchingHistoryFragment.filteredValue.equals("DFM") || AttendancePunchingHistoryFragment.filteredValue.equals("ZSM"))
                        {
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
                            if (row.getRoleName().toLowerCase().contains(charString.toLowerCase()) || row.getRoleID().toLowerCase().contains(charString.toLowerCase())
                                    || row.getRoleTeam().toLowerCase().contains(charString.toLowerCase())) {
                                filteredList.add(row);
                            }
                        }

                    }
                    Log.d("Pakistan", "size: " + filteredList.size());




                    // The flag written is AttendancePunchingHistoryAdapter.match, not this class's
                    // own match field.
                    AttendancePunchingHistoryAdapter.match = filteredList.size() > 0;
                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The cast expects an ArrayList, including the constructor's list, which an empty
                // constraint returns.
                AttendancePunchingDetailsFiltered = (ArrayList<AttendancePunchingDetails>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_team;
        TextView tv_morningPresentNo;
        TextView tv_eveningPresentNo;
        CharSequence morningDefaultText;
        CharSequence eveningDefaultText;

        ConstraintLayout constraintLayout;




        public ViewHolder(@NonNull View itemView) {
            super(itemView);


            checkView = itemView;

            tv_team = itemView.findViewById(R.id.tv_team);
            tv_morningPresentNo = itemView.findViewById(R.id.tv_morningPresentNo);
            tv_eveningPresentNo = itemView.findViewById(R.id.tv_eveningPresentNo);
            // Read before any bind writes a number, so they hold the layout's own text for the
            // reset at the start of each bind.
            morningDefaultText = tv_morningPresentNo.getText();
            eveningDefaultText = tv_eveningPresentNo.getText();



            constraintLayout = itemView.findViewById(R.id.constraintLayout);



        }


    }


}
