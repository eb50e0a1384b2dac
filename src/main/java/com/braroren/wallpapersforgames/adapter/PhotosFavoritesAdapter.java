/*
 * Shows favorite photos as thumbnails in a RecyclerView and reports taps by position. Each row
 * inflates item_photo. Binding loads the entry's image URL with Glide and routes the card's click
 * to the AdapterListener given at construction. The caller's list is stored as is and read without
 * a null check, so it must be non-null.
 */
package com.braroren.wallpapersforgames.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.braroren.wallpapersforgames.R;
import com.braroren.wallpapersforgames.model.PhotosFavorites;

import java.util.ArrayList;

public class PhotosFavoritesAdapter extends RecyclerView.Adapter<PhotosFavoritesAdapter.MyViewHolder> {
    /**
     * Read directly by getItemCount and onBindViewHolder; edits by the caller appear after the
     * adapter is notified.
     */
    private ArrayList<PhotosFavorites> photoArrayList;
    private Context mContext;
    private AdapterListener listener;

    /**
     * Gets the position captured at the tapped row's last bind.
     */
    public interface AdapterListener {
        void onItemClick(int position);
    }

    public PhotosFavoritesAdapter(ArrayList<PhotosFavorites> photoArrayList, Context mContext, AdapterListener listener) {
        this.photoArrayList = photoArrayList;
        this.mContext = mContext;
        this.listener = listener;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView photoThumbnail;
        CardView cardView;

        public MyViewHolder(View view) {
            super(view);
            photoThumbnail = itemView.findViewById(R.id.photoThumbnail);
            cardView = itemView.findViewById(R.id.card_view);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_photo, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        PhotosFavorites photos = photoArrayList.get(position);
        // Glide cancels any earlier load on this ImageView, so a reused row never ends up with the
        // previous favorite's image.
        Glide.with(mContext)
                .load(photos.getUrl_image())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transition(new DrawableTransitionOptions().crossFade())
                .placeholder(R.mipmap.loading)
                .into(holder.photoThumbnail);
        // Set anew on each bind so the captured position matches the item now shown.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return photoArrayList.size();
    }

}
