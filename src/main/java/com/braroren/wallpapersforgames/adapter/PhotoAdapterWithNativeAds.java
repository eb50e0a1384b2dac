/*
 * Shows a mixed list of wallpaper Images and Facebook Audience Network native ads in a
 * RecyclerView. The list holds Object entries. getItemViewType picks the row kind by checking for
 * NativeAd, and the create and bind methods build and fill the matching holder. After
 * construction, callers invoke initNativeAds, which asks the NativeAdsManager to load ads. When
 * they arrive, each one goes to addNativeAd, which splices it into the shared list at a fixed
 * stride and notifies the RecyclerView. Photo taps go to the AdapterListener with a position that
 * counts ad rows too.
 */
package com.braroren.wallpapersforgames.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.braroren.wallpapersforgames.R;
import com.braroren.wallpapersforgames.model.Images;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdsManager;

import java.util.ArrayList;

public class PhotoAdapterWithNativeAds extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Loaded ads indexed by ad number, kept in step with the ad slots in the list. Used to
     * unregister an ad being replaced and to count ads on click.
     */
    private ArrayList<NativeAd> nativeAds = new ArrayList<>();
    /**
     * Shared with the caller and changed in place when ads are inserted into or removed from it.
     */
    private ArrayList<Object> photoArrayList;
    private Context mContext;
    private static final String FB_NATIVE_AD_ID = "YOUR_PLACEMENT_ID";
    private NativeAdsManager fbNativeManager;
    private static final String TAG = "PhotoAdapter Ads";
    /**
     * Offset of the first ad slot; with the stride below, ad n goes to n * 10 + 9.
     */
    private final int AD_POSITION = 9;
    private final int AD_POSITION_EVERY_COUNT = 10;
    public static final int ITEM_TYPE_DATA = 0;
    public static final int ITEM_TYPE_AD = 1;
    /**
     * Static, so one value is shared by every instance of this adapter.
     */
    public static boolean isNativeAds;
    public static int totalAds;
    private AdapterListener listener;

    public interface AdapterListener {
        void onItemClick(int position);
    }

    public PhotoAdapterWithNativeAds(Context mContext, ArrayList<Object> photoArrayList, AdapterListener listener) {
        this.photoArrayList = photoArrayList;
        this.mContext = mContext;
        // Asks for one ad per ten list entries using integer division: 95 entries request 9 ads,
        // and fewer than 10 request none.
        fbNativeManager = new NativeAdsManager(mContext, FB_NATIVE_AD_ID, photoArrayList.size() / AD_POSITION_EVERY_COUNT);
        this.listener = listener;
    }

    /**
     * Loading is asynchronous; ads reach the list only when the listener below fires.
     */
    public void initNativeAds() {
        Log.e(TAG, "size of adapter" + photoArrayList.size());
        isNativeAds = false;
        fbNativeManager.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {
                Log.e(TAG, "onAdsLoaded!" + fbNativeManager.getUniqueNativeAdCount());
                // Each distinct loaded ad is handed out in turn with index i, so ad i is placed in
                // slot i.
                int count = fbNativeManager.getUniqueNativeAdCount();
                for (int i = 0; i < count; i++) {
                    NativeAd nextAd = fbNativeManager.nextNativeAd();
                    addNativeAd(i, nextAd);
                }
            }

            @Override
            public void onAdError(AdError adError) {
                // On failure no ads are added and the list stays as it was.
                isNativeAds = false;
            }
        });
        fbNativeManager.loadAds();
    }

    // The ad with index n is placed at list position n * 10 + 9
    public void addNativeAd(int position, NativeAd nativeAd) {
        // A null ad leaves both lists untouched.
        if (nativeAd == null) {
            return;
        }

        // If an ad already holds this index, it is unregistered and removed from both lists first.
        // The new ad then takes its slot instead of shifting later entries.
        if (nativeAds.size() > position) {
            if (nativeAds.get(position) != null) {
                nativeAds.get(position).unregisterView();
                photoArrayList.remove(position * AD_POSITION_EVERY_COUNT + AD_POSITION);
                nativeAds.remove(position);
                notifyDataSetChanged();
            }
        }
        // The ad is recorded even when the list is too short to show it.
        nativeAds.add(position, nativeAd);
        // Inserts only when the slot lies inside the list. Example: with 20 photos, ad 0 goes to 9
        // and the size becomes 21. Ad 1 then goes to 19, since 21 > 19, leaving nine photos
        // between them. With 15 photos, ad 1 is recorded but not shown.
        if (photoArrayList.size() > position * AD_POSITION_EVERY_COUNT + AD_POSITION) {
            photoArrayList.add(position * AD_POSITION_EVERY_COUNT + AD_POSITION, nativeAd);
            notifyItemInserted(position * AD_POSITION_EVERY_COUNT + AD_POSITION);
            // The full refresh rebinds every visible row, so click listeners pick up positions
            // shifted by the insertion.
            notifyDataSetChanged();
        }
    }

    public static class NativeAdViewHolder extends RecyclerView.ViewHolder {
        LinearLayout nativeAdContainer;

        NativeAdViewHolder(View itemView) {
            super(itemView);
            nativeAdContainer = itemView.findViewById(R.id.adContainer);

        }
    }

    public static class TargetViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        CardView cardView;

        TargetViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.photoThumbnail);
            cardView = itemView.findViewById(R.id.card_view);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType.
        if (viewType == ITEM_TYPE_AD) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.native_ads_row, parent, false);
            return new NativeAdViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_photo, parent, false);
            return new TargetViewHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof TargetViewHolder) {
            TargetViewHolder targetViewHolder = (TargetViewHolder) holder;
            // Every non-NativeAd entry is cast to Images, so the list must hold only these two
            // types.
            Images photos = (Images) photoArrayList.get(position);
            Glide.with(mContext)
                    .load(photos.getUrl_image())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transition(new DrawableTransitionOptions().crossFade()).placeholder(R.mipmap.loading)
                    .into(targetViewHolder.imageView);
            targetViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position includes ad rows before it, so it indexes the mixed list, not a
                    // photo-only list.
                    listener.onItemClick(position);
                    // Records how many ads were loaded at the moment of the tap, in a static field
                    // any code can read.
                    totalAds = nativeAds.size();
                    Log.e("position", position + " a");
                    if (totalAds > 0) {
                        Log.e("positionTF", " true");
                    }else {
                        Log.e("positionTF", " false");
                    }
                }
            });
        } else {
            NativeAdViewHolder nativeAdViewHolder = (NativeAdViewHolder) holder;
            NativeAd currentNativeAd = (NativeAd) photoArrayList.get(position);
            // NativeAdView.render builds a standard layout for the ad. The container is emptied
            // first because a recycled holder may still show an earlier ad.
            View nativeAdView = NativeAdView.render(mContext, currentNativeAd);
            nativeAdViewHolder.nativeAdContainer.removeAllViews();
            nativeAdViewHolder.nativeAdContainer.addView(nativeAdView);
        }

    }

    @Override
    public int getItemCount() {
        // A null list yields an empty adapter instead of an exception.
        if (photoArrayList == null) {
            return 0;
        }
        return photoArrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Row kind is decided by runtime type, not by position arithmetic, so it stays correct
        // after ads are inserted or removed.
        if (photoArrayList.get(position) instanceof NativeAd) {
            return ITEM_TYPE_AD;
        } else {
            return ITEM_TYPE_DATA;
        }
    }
}
