/*
 * Shows image files from local storage as thumbnails in a RecyclerView and reports taps by
 * position. Each row inflates item_photo, and binding turns the File into a file URI for Glide.
 * The card's click goes to the AdapterListener. The caller's list is stored as is, and
 * getItemCount reads it directly, so it must be non-null.
 */
package com.braroren.wallpapersforgames.adapter;

import android.content.Context;
import android.net.Uri;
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

import java.io.File;
import java.util.ArrayList;

public class PhotosDownloadedAdapter extends RecyclerView.Adapter<PhotosDownloadedAdapter.MyViewHolder> {
    /**
     * Files are converted to URIs only at bind time, so a file removed from disk after
     * construction shows no image rather than failing earlier.
     */
    private ArrayList<File> photoArrayList;
    private Context mContext;
    private AdapterListener listener;

    public interface AdapterListener {
        void onItemClick(int position);
    }

    /**
     * Stores the caller's list and listener as given; the listener must be non-null because every
     * card tap calls it.
     */
    public PhotosDownloadedAdapter(ArrayList<File> photoArrayList, Context mContext, AdapterListener listener) {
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
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_photo, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        File file = photoArrayList.get(position);
        Glide.with(mContext)
                .load(Uri.fromFile(file))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transition(new DrawableTransitionOptions().crossFade())
                .placeholder(R.mipmap.loading)
                .into(holder.photoThumbnail);
        // Replaced on every bind, so a recycled card reports its newest position.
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
