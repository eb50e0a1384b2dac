/*
 * Shows a swipeable pager of wallpapers that opens at a given position. settingView reads the
 * "from" and "position" extras, copies the matching static list from the recent or trending
 * fragment into photoArrayList, and hands that list and the pager to
 * PhotosContentAdapterWithNativeAds. getWallpapers instead loads the "wallpapers" node from
 * Firebase Realtime Database, rebuilds the list in reverse order and attaches a fresh adapter at
 * the same position. setWindowFlag and setMargins adjust window flags and view margins.
 */
package com.braroren.wallpapersforgames.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allreadyapps.mylibrary.activity.AllreadyAppsActivity;
import com.braroren.wallpapersforgames.R;
import com.braroren.wallpapersforgames.adapter.PhotosContentAdapterWithNativeAds;
import com.braroren.wallpapersforgames.fragment.FragmentRecentPhotos;
import com.braroren.wallpapersforgames.fragment.FragmentTrendingPhotos;
import com.braroren.wallpapersforgames.model.Images;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Collections;

public class PhotoDetailActivity extends AllreadyAppsActivity {
    private String from;
    private String photoUrl;
    private int position;
    private int currentPosition;
    private boolean isDownload;
    private Realm realm;
    private Images image;
    private String savePhotoPath;
    @BindView(R.id.btnDownload)
    RelativeLayout btnDownload;
    @BindView(R.id.btnSet)
    RelativeLayout btnSet;
    @BindView(R.id.main_layout)
    ConstraintLayout main_layout;
    @BindView(R.id.layout_downloading)
    RelativeLayout layout_downloading;
    @BindView(R.id.tvDownloading)
    TextView tvDownloading;
    @BindView(R.id.vpPager)
    ViewPager2 mPager;
    @BindView(R.id.customToolbar)
    RelativeLayout customToolbar;
    @BindView(R.id.btnBack)
    RelativeLayout btnBack;
    @BindView(R.id.btnFavorite)
    RelativeLayout btnFavorite;
    @BindView(R.id.imFavorites)
    ImageView imFavorites;

    private int SET_WALLPAPER_CODE = 100;

    private Bitmap mainBitmap = null;
    private boolean isBitmapLoad = false;
    private boolean isFavorite = false;
    private PhotosContentAdapterWithNativeAds mAdapter;
    private DatabaseReference mDatabaseReference;
    private FirebaseDatabase mFirebaseDatabase;
    /**
     * Elements are typed Object because the adapter takes a list of Object; the entries copied in
     * settingView are the fragments' own wallpaper objects.
     */
    private ArrayList<Object> photoArrayList;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_detail_photos;
    }

    @Override
    protected void settingView() {
        ButterKnife.bind(this);
        photoArrayList = new ArrayList<>();
        from = getIntent().getStringExtra("from");
        position = getIntent().getIntExtra("position", 0);
        // "from" must be present in the intent, or equals is called on null and throws; any value
        // other than "recent" or "trending" leaves the list empty.
        if(from.equals("recent")) {
            // addAll copies the element references into this list at open time, so later additions
            // to the fragment's static list do not reach the pager.
            photoArrayList.addAll(FragmentRecentPhotos.arrayListWallpapers);
        }else if(from.equals("trending")) {
            photoArrayList.addAll(FragmentTrendingPhotos.sortArrayListWallpapers);
        }
        mAdapter = new PhotosContentAdapterWithNativeAds(PhotoDetailActivity.this, photoArrayList, mPager);
        mPager.setAdapter(mAdapter);
        mPager.setCurrentItem(position);

    }

    private void getWallpapers() {
        try {
            mDatabaseReference = FirebaseDatabase.getInstance().getReference();

            // addValueEventListener delivers the current data once and again on every change; each
            // delivery clears and refills the list, so no duplicates pile up.
            mDatabaseReference.child("wallpapers").addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    photoArrayList.clear();
                    for (DataSnapshot dsp : snapshot.getChildren()) {
                        photoArrayList.add(dsp.getValue(Images.class));
                    }
                    // Children arrive in key order, so reversing puts the last key first; e.g.
                    // keys a, b, c give c, b, a in the pager.
                    Collections.reverse(photoArrayList);
                    Log.e("photosize in detail", photoArrayList.size() + " a");
                    mAdapter = new PhotosContentAdapterWithNativeAds(PhotoDetailActivity.this, photoArrayList, mPager);
                    mPager.setAdapter(mAdapter);
                    // The saved start position is applied again after every update, so the pager
                    // jumps back to it whenever the data changes.
                    mPager.setCurrentItem(position);
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                }
            });
        } catch (Exception ex) {
            Log.e("PhotoDetail", ex.getMessage() + " a");
        }
    }

    /**
     * Turning on ORs the bits into the window flags, turning off masks them out; e.g. flags 0b0110
     * with bits 0b0010 off gives 0b0100. Other flag bits are left as they were.
     */
    public static void setWindowFlag(Activity activity, final int bits, boolean on) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (on) {
            layoutParams.flags |= bits;
        } else {
            layoutParams.flags &= ~bits;
        }
        window.setAttributes(layoutParams);
    }

    private void setMargins(View view, int left, int top, int right, int bottom) {
        // Views whose layout params do not support margins are left unchanged.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }
}
