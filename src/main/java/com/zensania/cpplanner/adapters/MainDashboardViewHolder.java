/*
 * Holds the card, feature image and feature name views of one dashboard item, found once by ID
 * when the item view is created so that binding only sets their content.
 */
package com.zensania.cpplanner.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.zensania.cpplanner.R;

class MainDashboardViewHolder extends RecyclerView.ViewHolder
{
    CardView cardView;
    ImageView iv_featureImage;
    TextView tv_featureName;
    MainDashboardViewHolder(View itemView)
    {
        super(itemView);
        cardView = itemView.findViewById(R.id.cardview);
        iv_featureImage = itemView.findViewById(R.id.iv_featureImage);
        tv_featureName = itemView.findViewById(R.id.tv_featureName);
    }
}
