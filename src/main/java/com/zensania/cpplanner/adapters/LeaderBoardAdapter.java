/*
 * Shows quiz results as a ranked, filterable list, one row per result with its rank, identity,
 * average score, attempts, average time and a coloured marker. The rank comes from the row's place
 * in the shown list, so the order of the list passed in sets the ranking, and a filter renumbers
 * the rows that remain. getFilter narrows the full list by substring, and publishResults swaps the
 * result in as the shown list. Whether anything was found is recorded in the static match.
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
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zensania.cpplanner.R;
import com.zensania.cpplanner.classes.QuizResult;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

public class LeaderBoardAdapter extends RecyclerView.Adapter<LeaderBoardAdapter.ViewHolder> implements Filterable{
    public View view;

    public static String roleID;
    Context context;
    Snackbar snackbar;

    int currentPosition;

    List<QuizResult> listOfAll;

    public List<QuizResult> listOfAllFiltered;


    public static boolean match = false;


    public LeaderBoardAdapter(List<QuizResult> listOfAll, Context context) {
        this.listOfAll = listOfAll;
        // Both fields refer to the same list until a filter publishes.
        this.listOfAllFiltered = listOfAll;
        this.context = context;

    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.quiz_leader_board_sample, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder,final int position) {

        // Reads the shown list at the holder's adapter position, while the rank below uses the
        // position argument.
        final QuizResult quizResult = this.listOfAllFiltered.get(holder.getAdapterPosition());

        // Ranks are padded to two digits: position 0 shows "01", position 8 shows "09" and
        // position 9 shows "10".
        if(position<9){
            holder.tv_rankNumber.setText("0"+(position+1));
        }
        else{
            holder.tv_rankNumber.setText(""+(position+1));
        }

        holder.tv_idAndName.setText(quizResult.getRoleType() + " - " + quizResult.getName() + " - " + quizResult.getId());



        // The average score must be a numeric string. "7.456" shows as "Avg score: 7.46pt", using
        // the decimal mark of the default locale.
        double a = Double.parseDouble(quizResult.getAvgScore());
        holder.tv_points.setText("Avg score: "+String.format("%.2f",a)+"pt");
        holder.tv_attempts.setText("Attempts: "+quizResult.getAttempts());
        holder.tv_time.setText( "Avg time: "+quizResult.getAvgRT()+" sec");

        
        // A missing eligibility and "in time" both give green, and any other value gives yellow.
        // The null check runs first so equals is never called on null.
        if(quizResult.getTimeEligibility()== null){
            holder.iv_circle.setColorFilter(ContextCompat.getColor(context, R.color.green_genetics), android.graphics.PorterDuff.Mode.MULTIPLY);
        }
        else {
            if (quizResult.getTimeEligibility().equals("in time")) {
                holder.iv_circle.setColorFilter(ContextCompat.getColor(context, R.color.green_genetics), android.graphics.PorterDuff.Mode.MULTIPLY);
            }
            else{
                holder.iv_circle.setColorFilter(ContextCompat.getColor(context, R.color.yellow), android.graphics.PorterDuff.Mode.MULTIPLY);
            }
        }





    }





    public void showSnackBar(String msg, View v)
    {
        snackbar=Snackbar
                .make(v, msg, Snackbar.LENGTH_LONG);


        snackbar.show();

    }


    @Override
    public int getItemCount() {
        Log.d("facemask",""+listOfAllFiltered.size());
        return listOfAllFiltered.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String charString = constraint.toString();
                List<QuizResult> resultList;
                if (charString.isEmpty()) {
                    resultList = listOfAll;
                } else {
                    List<QuizResult> filteredList = new ArrayList<>();
                    for (QuizResult row : listOfAll) {

                        // match on id, name or time eligibility
                        if (row.getId().toLowerCase().contains(charString.toLowerCase()) || row.getName().toLowerCase().contains(charString.toLowerCase()) ||
                                (row.getTimeEligibility() != null && row.getTimeEligibility().toLowerCase().contains(charString.toLowerCase())) ) {
                                filteredList.add(row);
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
                // The cast expects an ArrayList, and an empty constraint returns the constructor's
                // list.
                listOfAllFiltered = (ArrayList<QuizResult>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_rankNumber, tv_idAndName, tv_points, tv_attempts, tv_time;
        ImageView iv_circle;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);


            tv_rankNumber = itemView.findViewById(R.id.tv_rankNumber);
            tv_idAndName = itemView.findViewById(R.id.tv_nameAndId);
            tv_points = itemView.findViewById(R.id.tv_points);
            tv_attempts = itemView.findViewById(R.id.tv_attempts);
            tv_time = itemView.findViewById(R.id.tv_time);
            iv_circle = itemView.findViewById(R.id.iv_circle);




        }


    }

    /**
     * The item ID is the position, so it changes when a filter moves a row.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Every position reports its own view type, so RecyclerView only reuses a holder for the
     * position it was created for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }




}
