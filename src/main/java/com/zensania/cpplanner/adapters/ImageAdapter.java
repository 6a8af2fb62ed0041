/*
 * Maps a list of URL strings to rows one to one: onCreateViewHolder builds each row's image view
 * in code, with no layout file, and onBindViewHolder passes the URL at that position to Glide. The
 * row count is the list size.
 */
package com.zensania.cpplanner.adapters;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zensania.cpplanner.classes.AspectRatioImageView;

import java.util.List;

/**
 * One full-width image per URL for SFEWinnersFragment, loaded with Glide. The row is an
 * AspectRatioImageView made in code, so its height follows the loaded picture.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder> {

    /**
     * The list is held by reference, so the caller's later changes show after a notify call.
     * context only serves Glide.with.
     */
    Context context;
    List<String> imageUrls;

    public ImageAdapter(Context context, List<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public ViewHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }

    @NonNull
    @Override
    public ImageAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        AspectRatioImageView imageView = new AspectRatioImageView(parent.getContext());
        // Full width with wrap-content height; together with adjustViewBounds the view takes the
        // drawable's aspect ratio, so tall and wide pictures each get a matching row height.
        imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setAdjustViewBounds(true);
        return new ImageAdapter.ViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageAdapter.ViewHolder holder, int position) {
        // into() on a recycled view replaces that view's earlier request, so a fast scroll does
        // not leave a previous row's picture in place. Glide.with(context) ties the load to that
        // context's lifecycle.
        Glide.with(context).load(imageUrls.get(position)).into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return imageUrls.size();
    }
}
