/*
 * Binds promotional material records to the platform's two-line list item, one record per row,
 * with identity on the first line and item counts on the second.
 */
package com.zensania.cpplanner.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zensania.cpplanner.classes.PromotionalMaterial;

import java.util.List;

/**
 * Lists the promotional material rows, one per SPO, month and product, with the planned and sent
 * counts of each item.
 */
public class PromotionalMaterialAdapter extends RecyclerView.Adapter<PromotionalMaterialAdapter.ViewHolder> {

    List<PromotionalMaterial> promotionalMaterialList;

    public PromotionalMaterialAdapter(List<PromotionalMaterial> promotionalMaterialList) {
        this.promotionalMaterialList = promotionalMaterialList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Uses the framework's simple_list_item_2 layout, whose text1 and text2 views the holder
        // picks up.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PromotionalMaterial material = promotionalMaterialList.get(position);
        // The first line joins SPO ID and name with a dash, followed by product and month,
        // separated by commas.
        holder.tv_title.setText(material.getSpoId() + " - " + material.getSpoName() + ", " + material.getProduct() + ", " + material.getMonth());
        // Each item prints sent before planned: with PS sent 3 and PS planned 5, the text starts
        // "PS 3/5". The two GA items use their own names from the record instead of a fixed label.
        holder.tv_counts.setText("PS " + material.getPSSent() + "/" + material.getPSPlan() + ", DC " + material.getDCSent() + "/" + material.getDCPlan()
                + ", VA " + material.getVASent() + "/" + material.getVAPlan() + ", " + material.getGA1Name() + " " + material.getGA1Sent() + "/" + material.getGA1Plan()
                + ", " + material.getGA2Name() + " " + material.getGA2Sent() + "/" + material.getGA2Plan() + " sent/planned");
    }

    @Override
    public int getItemCount() {
        return promotionalMaterialList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title, tv_counts;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(android.R.id.text1);
            tv_counts = itemView.findViewById(android.R.id.text2);
        }
    }
}
