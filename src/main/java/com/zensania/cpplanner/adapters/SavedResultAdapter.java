/*
 * Shows a list of bitmaps as image rows in a RecyclerView and offers a Filter that can change
 * which list the rows read from. The constructor's list serves as both the full source and the
 * first shown list, so the two start as the same object. Binding and getItemCount read only
 * imageListFiltered. publishResults replaces that reference and redraws, so a filter pass changes
 * what is shown without touching imageList.
 */
package com.zensania.cpplanner.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zensania.cpplanner.R;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

public class SavedResultAdapter extends RecyclerView.Adapter<SavedResultAdapter.ViewHolder> implements Filterable {

    Context context;

    List<Bitmap> imageList;
    public List<Bitmap> imageListFiltered;

    Snackbar snackbar;

    public View view;

    /**
     * Static, so one flag is shared by every instance of this adapter. Only a non-empty filter
     * pass sets it, and it keeps its last value when the query is empty.
     */
    public static boolean match = false;

    public static String roleID;


    public SavedResultAdapter(List<Bitmap> myDataset, Context context) {
        this.imageList = myDataset;
        this.imageListFiltered = myDataset;
        this.context = context;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_image;

        public ViewHolder(View v) {
            super(v);
            iv_image = v.findViewById(R.id.iv_savedResult);
        }
    }

    @Override
    public SavedResultAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.saved_result_sample, parent, false);
        return new SavedResultAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final SavedResultAdapter.ViewHolder holder, final int position) {
        // Marks the holder as not recyclable, so RecyclerView does not hand this row's view to
        // another position while the holder is kept.
        holder.setIsRecyclable(false);

        // Reads the holder's current adapter position instead of the position argument, and
        // indexes imageListFiltered rather than the full list.
        holder.iv_image.setImageBitmap(imageListFiltered.get(holder.getAdapterPosition()));
    }

    public void showSnackBar(String message, View parent) {
        snackbar = Snackbar.make(parent, message, Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    @Override
    public int getItemCount() {
        // Logs the shown count on every call, and RecyclerView calls this often.
        Log.d("facemask", "" + imageListFiltered.size());
        return imageListFiltered.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                //Filter results are always returned in this method!!!!
                String charString = constraint.toString();
                List<Bitmap> resultList;
                if (charString.isEmpty()) {
                    // An empty query brings back the full list itself, by reference, undoing any
                    // earlier filter.
                    resultList = imageList;
                } else {

                    // Bitmaps carry no searchable text, so nothing is ever added here
                    List<Bitmap> filteredList = new ArrayList<>();
                    for (Bitmap imagesModel : imageList) {
                    }

                    Log.d("Pakistan", "size: " + filteredList.size());

                    if (filteredList.size() > 0) {
                        match = true;
                    } else {
                        match = false;
                    }

                    resultList = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = resultList;
                return filterResults;
            }
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                imageListFiltered = (ArrayList<Bitmap>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
