/*
 * Shows the planned CP entries as a searchable list, where each row can be deleted or opened for
 * editing. The rows come from two lists: the full list passed in, and a filtered list that the
 * search filter swaps out. The filtered list is the one that binding, counting and deletion use. A
 * delete removes the row from the SQLite table through CPPlanHandler and then from the filtered
 * list. A row tap copies that row's fields into public static fields and moves to
 * PlanANewCPFragment. While AllPlannedCPFragment.planSubmission is set, both actions only show a
 * snackbar.
 */
package com.zensania.cpplanner.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.zensania.cpplanner.R;
import com.zensania.cpplanner.classes.CPBasicData;
import com.zensania.cpplanner.classes.CPPlanHandler;
import com.zensania.cpplanner.classes.CheckNetworkConnection;
import com.zensania.cpplanner.fragments.AllPlannedCPFragment;
import com.zensania.cpplanner.fragments.PlanANewCPFragment;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

public class AllPlannedCPAdapter extends RecyclerView.Adapter<AllPlannedCPAdapter.ViewHolder> implements Filterable {

    /**
     * Full, unfiltered list and the source that every filter pass searches.
     */
    List<CPBasicData> cpBasicData;
    Context context;
    public View view;
    /**
     * Starts as the same list object as cpBasicData, so while no filter has been published, a
     * removal from it also shrinks the full list.
     */
    public List<CPBasicData> cpBasicDataFiltered;
    CPPlanHandler cpPlanHandler;
    /**
     * True when the last non-empty search found at least one row. An empty query leaves it
     * unchanged.
     */
    public static boolean match;
    AllPlannedCPFragment allPlannedCPFragment;
    /**
     * Set to true just before moving to PlanANewCPFragment from a row tap.
     */
    public static Boolean next = false;
    /**
     * These static fields hold the fields of the last row tapped or deleted, and they stay
     * readable from any class after the adapter is gone.
     */
    public static String roleID;
    public static String cpName;
    public static String cpArea;
    public static String cpSession;
    public static String cpDate;
    Snackbar snackbar;
    public AllPlannedCPAdapter(List<CPBasicData> cpBasicData, Context context, AllPlannedCPFragment allPlannedCPFragment){
      this.cpBasicData= cpBasicData;
      this.cpBasicDataFiltered= cpBasicData;
      this.context= context;
      cpPlanHandler= new CPPlanHandler(context);
      this.allPlannedCPFragment= allPlannedCPFragment;
    }
    @NonNull
    @Override
    public AllPlannedCPAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.all_cp_sample, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull AllPlannedCPAdapter.ViewHolder holder, int position) {
        // The delete icon is hidden once the plan is submitted. The click handler below checks the
        // same flag.
        if(AllPlannedCPFragment.planSubmission){
            holder.iv_delete.setVisibility(View.GONE);
        }
        // Shows a 1-based row number, so position 0 shows "1".
        holder.tv_count.setText(""+(position + 1));
        CPBasicData cpData= cpBasicDataFiltered.get(position);
        holder.tv_cpName.setText(cpData.getCpName());
        holder.tv_cpDate.setText(cpData.getDate());
        holder.tv_cpSession.setText(cpData.getSession());
        holder.tv_cpArea.setText(cpData.getArea());
        holder.iv_delete.setOnClickListener(v->{
            if (AllPlannedCPFragment.planSubmission){
                showSnackBar("You can't alter plan once submitted.", v);
            }
            else{
                // The row's fields are copied into the static fields before the dialog opens, so
                // they describe the row the user chose even if they cancel.
                roleID= cpData.getRoleID();
                cpName= cpData.getCpName();
                cpArea= cpData.getArea();
                cpSession= cpData.getSession();
                cpDate= cpData.getDate();
                showConfirmationDialogForCPEntryDeletion(position, roleID, cpName, cpSession, cpArea, cpDate, v);
                Log.d("checker", roleID);
                Log.d("checker", cpName);
                Log.d("checker", cpArea);
                Log.d("checker", cpSession);
                Log.d("checker", cpDate);
            }
        });

        holder.constraintLayout.setOnClickListener(v->{
            if (AllPlannedCPFragment.planSubmission){
                showSnackBar("You can't alter plan once submitted.", v);
            }
            else if(CheckNetworkConnection.isNetworkConnected(context)){
                roleID= cpData.getRoleID();
                cpName= cpData.getCpName();
                cpArea= cpData.getArea();
                cpSession= cpData.getSession();
                cpDate= cpData.getDate();
                next= true;
                replaceFragmentWithPlanANewCPFragment(v);
            }
            else{
                showSnackBar("No internet connection. Please try again.", v);
            }

        });

    }

    /**
     * The dialog cannot be cancelled by tapping outside it, so the user must answer Yes or No. On
     * Yes, the database row is deleted first and the list entry at position is removed after it.
     * The fragment is then rebuilt when no rows remain, or when the last search found matches.
     */
    public void showConfirmationDialogForCPEntryDeletion(int position, String roleID, String cpName, String cpSession, String cpArea, String cpDate, View v){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setTitle("CP Entry Deletion");
        builder.setMessage("Are you sure you want to delete this cp entry?");
        builder.setPositiveButton("Yes", (dialog, which) -> {
            deleteCPEntry(roleID, cpName, cpSession, cpArea, cpDate, v);
            // Only the filtered list is changed here. Under an active filter the row stays in
            // cpBasicData until the fragment is rebuilt.
            cpBasicDataFiltered.remove(position);
            notifyDataSetChanged();
            if(cpBasicDataFiltered.size()==0){
                refreshCurrentFragment();
            }
            else if(match){
                refreshCurrentFragment();
            }
        });
        builder.setNegativeButton("No", (dialog, which) -> dialog.dismiss()).show();
    }

    /**
     * Swaps the container R.id.fragmentPlace for a fresh PlanANewCPFragment. The activity is found
     * from the clicked view's context.
     */
    public void replaceFragmentWithPlanANewCPFragment(View v){
        PlanANewCPFragment planANewCPFragment=new PlanANewCPFragment();
        FragmentManager manager = ((FragmentActivity) v.getContext()).getSupportFragmentManager();
        FragmentTransaction transaction= manager.beginTransaction();
        transaction.replace(R.id.fragmentPlace, planANewCPFragment).commit();
        transaction.addToBackStack(null);
    }

   /**
    * The WHERE clause matches on all five columns, so every stored row with the same roleID, name,
    * session, area and date is deleted together. The database is closed right after the single
    * delete.
    */
   public void deleteCPEntry(String roleID, String cpName, String cpSession, String cpArea, String cpDate, View v){
       SQLiteDatabase database= cpPlanHandler.getWritableDatabase();
        database.delete("cpPlanTable", " roleID =? and cpName =? and session =? and area =? and date =? ", new String[]{String.valueOf(roleID), String.valueOf(cpName), String.valueOf(cpSession), String.valueOf(cpArea), String.valueOf(cpDate)});
        database.close();
        showSnackBar("CP entry deleted", v);
   }

    /**
     * Replaces the current fragment with a new AllPlannedCPFragment, which rebuilds the list and
     * the adapter. This requires the adapter's context to be an AppCompatActivity.
     */
    public void refreshCurrentFragment() {
        AllPlannedCPFragment allPlannedCPFragment= new AllPlannedCPFragment();
        AppCompatActivity activity = (AppCompatActivity) context;
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragmentPlace,allPlannedCPFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    public void showSnackBar(String msg, View v) {
        snackbar = Snackbar.make(v, msg, BaseTransientBottomBar.LENGTH_LONG);
        snackbar.show();
    }

    @Override
    public int getItemCount() {
        // Counts the filtered list, so the row count follows the current search.
        return cpBasicDataFiltered.size();
    }


    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
               // An empty query brings back the full list. Any other query keeps the rows whose
               // date or session contains it, ignoring case; for example, "mor" matches a session
               // of "Morning".
               String charString= charSequence.toString();
               List<CPBasicData> result;
               if(charString.isEmpty()){
                   result= cpBasicData;
               }
               else {
                   List<CPBasicData> filtered= new ArrayList<>();
                   for(CPBasicData cpdata: cpBasicData){
                       if(cpdata.getDate().toLowerCase().contains(charString.toLowerCase()) || cpdata.getSession().toLowerCase().contains(charString.toLowerCase())){
                           filtered.add(cpdata);
                       }
                   }
                   Log.d("Pakistan", "size: "+ filtered.size());
                   // Only the search sets this flag, and the deletion dialog reads it to decide
                   // whether to rebuild the fragment.
                   match= (filtered.size()>0);
                   Log.d("Pakistan", "match: "+ match);
                   result=  filtered;
               }
                FilterResults filterResults= new FilterResults();
               filterResults.values= result;
               return filterResults;

            }

            @SuppressLint("NotifyDataSetChanged")
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the main thread with the list from performFiltering, which from then on
                // is the list used for binding and deletion.
                cpBasicDataFiltered= (ArrayList<CPBasicData>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }


    /**
     * Holds the row's views, looked up once from all_cp_sample when the holder is created, so that
     * binding does not search the layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        TextView tv_cpName, tv_cpDate, tv_cpSession, tv_cpArea, tv_count;
        ImageView iv_delete;
        ConstraintLayout constraintLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_delete= itemView.findViewById(R.id.iv_delete);
            tv_cpName= itemView.findViewById(R.id.tv_cpName);
            tv_cpDate= itemView.findViewById(R.id.tv_cpDate);
            tv_cpSession= itemView.findViewById(R.id.tv_cpSession);
            tv_cpArea= itemView.findViewById(R.id.tv_cpArea);
            tv_count= itemView.findViewById(R.id.tv_count);
            // The row's root layout receives the tap that opens the entry for editing.
            constraintLayout= itemView.findViewById(R.id.constraintLayout);
        }
    }
}
