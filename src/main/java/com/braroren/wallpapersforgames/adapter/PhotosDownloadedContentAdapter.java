/*
 * Pages through local image files in a ViewPager2, one file per page. Every page uses the fragment
 * layout and one holder type. Binding shows the progress bar, then Glide loads the file as a
 * bitmap with a listener that hides the bar. A null list yields no pages.
 */
package com.braroren.wallpapersforgames.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.braroren.wallpapersforgames.R;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.util.ArrayList;

public class PhotosDownloadedContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * May be null; getItemCount then reports zero and nothing is bound.
     */
    private ArrayList<File> photoArrayList;
    private Context mContext;
    private ViewPager2 mPager;

    /**
     * Holder for one page: the rounded image and its loading indicator.
     */
    public static class TargetViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView imageView;
        ProgressBar progressBar;

        public TargetViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            progressBar = itemView.findViewById(R.id.progressDialog);
        }
    }

    public PhotosDownloadedContentAdapter(Context mContext, ArrayList<File> photoArrayList, ViewPager2 mPager) {
        this.mContext = mContext;
        this.photoArrayList = photoArrayList;
        this.mPager = mPager;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only one view type exists, so every page gets this layout regardless of viewType.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment, parent, false);
        return new TargetViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Safe because onCreateViewHolder only ever creates TargetViewHolder.
        TargetViewHolder targetViewHolder = (TargetViewHolder) holder;
        // Set on every bind because holders are reused between pages, and hidden once the image
        // has loaded.
        targetViewHolder.progressBar.setVisibility(View.VISIBLE);
        Glide.with(mContext).asBitmap()
                .load(Uri.fromFile(photoArrayList.get(position)))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.loading).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC))
                .listener(new HideProgressListener(targetViewHolder.progressBar)).into(targetViewHolder.imageView);

    }

    @Override
    public int getItemCount() {
        // Guards the null case so an adapter built without data shows an empty pager.
        if (photoArrayList == null) {
            return 0;
        }
        return photoArrayList.size();
    }

}
