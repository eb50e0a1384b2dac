/*
 * Pages through the mixed Images and NativeAd list in a ViewPager2, one full image or ad per page.
 * No ads are loaded here: NativeAd entries already in the list are rendered into the
 * native_ads_viewpager layout. Image entries use the fragment layout, where Glide loads a bitmap
 * while a progress bar shows. getItemViewType picks the layout by runtime type, and
 * onBindViewHolder branches on the holder class created for it.
 */
package com.braroren.wallpapersforgames.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.braroren.wallpapersforgames.R;
import com.braroren.wallpapersforgames.model.Images;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdsManager;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

public class PhotosContentAdapterWithNativeAds extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<NativeAd> nativeAds = new ArrayList<>();
    /**
     * Entries must be Images or NativeAd; anything else fails the cast in onBindViewHolder.
     */
    private ArrayList<Object> photoArrayList;
    private Context mContext;
    private NativeAdsManager fbNativeManager;
    private static final String TAG = "ViewpagerAdapter Ads";
    private LayoutInflater mInflater;
    public static final int ITEM_TYPE_DATA = 0;
    public static final int ITEM_TYPE_AD = 1;
    private ViewPager2 mPager;

    public PhotosContentAdapterWithNativeAds(Context mContext, ArrayList<Object> photoArrayList, ViewPager2 mPager) {
        this.photoArrayList = photoArrayList;
        this.mPager = mPager;
        this.mContext = mContext;
    }

    /**
     * Ad page: a container that receives the rendered ad view.
     */
    public static class NativeAdViewHolder extends RecyclerView.ViewHolder {
        LinearLayout nativeAdContainer;

        NativeAdViewHolder(View itemView) {
            super(itemView);
            nativeAdContainer = itemView.findViewById(R.id.adContainer);

        }
    }

    /**
     * Image page: the rounded image plus the progress bar shown while it loads.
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

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, so ad entries always get the ad layout.
        if (viewType == ITEM_TYPE_AD) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.native_ads_viewpager, parent, false);
            return new NativeAdViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment, parent, false);
            return new TargetViewHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof TargetViewHolder) {
            TargetViewHolder targetViewHolder = (TargetViewHolder) holder;
            // Safe because only non-ad entries produce a TargetViewHolder.
            Images images = (Images) photoArrayList.get(position);
            // Set on every bind because holders are reused between pages, and hidden once the
            // image has loaded.
            targetViewHolder.progressBar.setVisibility(View.VISIBLE);
            // asBitmap decodes to a Bitmap, so no crossfade is applied. The later apply of
            // AUTOMATIC replaces the ALL strategy set just before it, since Glide merges options
            // in call order.
            Glide.with(mContext).asBitmap()
                    .load(images.getUrl_image())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                      .placeholder(R.mipmap.loading).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC))
                    .listener(new HideProgressListener(targetViewHolder.progressBar)).into(targetViewHolder.imageView);
        } else {
            NativeAdViewHolder nativeAdViewHolder = (NativeAdViewHolder) holder;
            NativeAd currentNativeAd = (NativeAd) photoArrayList.get(position);
            // The container is cleared before adding, because a reused page may still hold a
            // previously rendered ad.
            View nativeAdView = NativeAdView.render(mContext, currentNativeAd);
            nativeAdViewHolder.nativeAdContainer.removeAllViews();
            nativeAdViewHolder.nativeAdContainer.addView(nativeAdView);
        }

    }

    @Override
    public int getItemCount() {
        // A null list gives zero pages.
        if (photoArrayList == null) {
            return 0;
        }
        return photoArrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // An entry is an ad page only if it is a NativeAd instance; all others are image pages.
        if (photoArrayList.get(position) instanceof NativeAd) {
            return ITEM_TYPE_AD;
        } else {
            return ITEM_TYPE_DATA;
        }
    }
}
