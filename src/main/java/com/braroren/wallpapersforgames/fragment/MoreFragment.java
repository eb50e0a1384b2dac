/*
 * Builds a screen of app actions plus a promo panel. Rate, share, feedback and request buttons
 * each start an outside app through an intent. The panel is filled from a Firebase Realtime
 * Database node chosen by device language. onCreateView finds the views, resets the shared ad list
 * and then starts listening. Each data change refills the list, shows one random entry with Glide
 * and stores that entry's package id, which the download button opens in the store. onDestroyView
 * detaches the listener.
 */
package com.braroren.wallpapersforgames.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.braroren.wallpapersforgames.R;
import com.braroren.wallpapersforgames.model.WallpapersAds;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Random;

public class MoreFragment extends Fragment {

    private RelativeLayout btnRate, btnShare, btnFeedback, btnRequestWallpaper, btnDownload;
    private RoundedImageView imAdsBanner, imAdsIcon;
    private FrameLayout layoutAds;
    private TextView tvAdsName, tvAdsDescription;
    /**
     * Static, so every instance and any other class reading it share one list; onCreateView
     * replaces it with a new empty list, and each data callback clears and refills it.
     */
    public static ArrayList<Object> arrayListAds;
    private FirebaseDatabase mFirebaseDatabase;
    private DatabaseReference mDatabaseReference;
    private DatabaseReference adsReference;
    private ValueEventListener adsListener;
    /**
     * Package id of the entry now on screen, written by the data callback and read by the download
     * button; it stays null until a callback has found at least one entry.
     */
    private String packageName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.more_fragment, container, false);

        btnRate = v.findViewById(R.id.btnRate);
        btnShare = v.findViewById(R.id.btnShare);
        btnFeedback = v.findViewById(R.id.btnFeedback);
        btnRequestWallpaper = v.findViewById(R.id.btnRequestWallpaper);
        btnDownload = v.findViewById(R.id.btnDownloadFromAds);
        layoutAds = v.findViewById(R.id.layoutAds);

        imAdsBanner = v.findViewById(R.id.imAdsBanner);
        imAdsIcon = v.findViewById(R.id.imAdsiCon);
        tvAdsName = v.findViewById(R.id.tvAdsName);
        tvAdsDescription = v.findViewById(R.id.tvAdsDescription);


        // Must exist before getWallpapersAds registers the listener, because the callback clears
        // and fills this list.
        arrayListAds = new ArrayList<>();

        getWallpapersAds();

        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the store page for whichever entry the latest callback picked, not this
                // app.
                rateApp(packageName);
            }
        });

        btnRequestWallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startActivity throws when no app handles the intent; the catch logs it so the
                // tap does nothing instead of crashing.
                try {
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse("mailto:")); // only email apps should handle this
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.email)});
                    intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.request_from) + " " + getResources().getString(R.string.app_name));
                    intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.feedback_content));
                    startActivity(intent);
                } catch (Exception e) {
                    Log.e("catch in feedback", e.getMessage() + " error");
                }
            }
        });

        // Builds the same email intent as the request button; only the subject prefix string
        // differs.
        btnFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse("mailto:")); // only email apps should handle this
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.email)});
                    intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.feedback_from) + " " + getResources().getString(R.string.app_name));
                    intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.feedback_content));
                    startActivity(intent);
                } catch (Exception e) {
                    Log.e("catch in feedback", e.getMessage() + " error");
                }
            }
        });
        btnRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses this app's own package id, so it always opens this app's store page.
                rateApp("com.braroren.wallpapersforgames");
            }
        });

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The app name becomes the message text placed before the store link.
                shareLink(getResources().getString(R.string.app_name), "com.braroren.wallpapersforgames");
            }
        });
        return v;
    }


    /**
     * addValueEventListener fires once on attach and again on every change under the node, until
     * onDestroyView removes the listener. Each callback picks a new random entry and redraws the
     * panel.
     */
    private void getWallpapersAds() {
        try {
            // Only Vietnamese gets its own node; every other language falls back to English, so a
            // device set to "fr" reads ads_en and one set to "vi" reads ads_vi.
            String language = Locale.getDefault().getLanguage();
            Log.e("lang", language);
            if (!language.equals("vi")) {
                language = "en";
            }
            mDatabaseReference = FirebaseDatabase.getInstance().getReference();
            adsReference = mDatabaseReference.child("ads_" + language);
            // The returned listener is kept together with adsReference because removing it later
            // needs both.
            adsListener = adsReference.addValueEventListener(new ValueEventListener() {

                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    arrayListAds.clear();
                    for (DataSnapshot adSnapshot : dataSnapshot.getChildren()) {
                        // Firebase maps each child's keys onto WallpapersAds properties by name,
                        // using its no-argument constructor and setters.
                        arrayListAds.add(adSnapshot.getValue(WallpapersAds.class));
                    }
                    // Children arrive in key order, and reversing puts the last key first. The
                    // random pick below ignores order, so this only matters to other readers of
                    // the shared list.
                    Collections.reverse(arrayListAds);

                    Log.e("ads total", arrayListAds.size() + " a");
                    // An empty node skips this block and leaves the panel and packageName as the
                    // previous callback left them.
                    if (arrayListAds.size() > 0) {
                        // nextInt(n) returns 0 to n-1, so with 3 entries the index is 0, 1 or 2.
                        int rand = new Random().nextInt(arrayListAds.size());
                        Log.e("random int", rand + " a");

                        WallpapersAds wallpapersAds = (WallpapersAds) arrayListAds.get(rand);
                        // Banner and icon load separately into their own views and show the same
                        // placeholder while loading.
                        Glide.with(getActivity())
                                .asBitmap()
                                .load(wallpapersAds.getAdsBanner())
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .placeholder(R.mipmap.banner_loading)
                                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC))
                                .into(imAdsBanner);

                        Glide.with(getActivity())
                                .asBitmap()
                                .load(wallpapersAds.getAdsIcon())
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .placeholder(R.mipmap.banner_loading)
                                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC))
                                .into(imAdsIcon);
                        tvAdsName.setText(wallpapersAds.getAdsName());
                        tvAdsDescription.setText(wallpapersAds.getAdsDescription());
                        // Saved for the download button, which reads it only when tapped.
                        packageName = wallpapersAds.getPackageName();
                        layoutAds.setVisibility(View.VISIBLE);
                    }
                }

                // A read error changes nothing, so the list and panel keep their last contents.
                @Override
                public void onCancelled(DatabaseError error) {
                    // Failed to read value
                }
            });
        } catch (Exception e) {
            // Any exception while setting up the listener is only logged, and the panel is never
            // filled.
            Log.e("getWallpapers", "catch in getWallpapers()" + e.getMessage());
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A callback after this would draw into the old view, or with no activity once detached.
        if (adsListener != null) {
            adsReference.removeEventListener(adsListener);
        }
    }

    protected void rateApp(String packageName) {
        Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + packageName));
        Log.v("packageName", packageName);
        startActivity(rateIntent);
    }

    /**
     * The url argument is a package id. The shared text is content, a blank line and then the
     * store web address with that id appended.
     */
    protected void shareLink(String content, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "");
        intent.putExtra(Intent.EXTRA_TEXT, content + "\n\nhttps://play.google.com/store/apps/details?id=" + url);
        startActivity(intent);
        Log.v("Link", "" + url + "");
    }
}
