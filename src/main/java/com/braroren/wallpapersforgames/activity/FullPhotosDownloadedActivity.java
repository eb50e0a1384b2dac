/*
 * Shows the downloaded wallpaper files full screen in a swipeable pager and hands the page on
 * screen to other apps through the "Set as:" chooser. settingView fills its own list from
 * FragmentDownloaded.photosArrayList, builds the adapter, jumps to the intent's "position" extra
 * and keeps currentPosition in step with the selected page. The Set button turns the file at
 * currentPosition into a FileProvider content URI and starts an ACTION_ATTACH_DATA chooser for a
 * result. onActivityResult shows a Snackbar only when that request returns RESULT_OK.
 */
package com.braroren.wallpapersforgames.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.viewpager2.widget.CompositePageTransformer;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allreadyapps.mylibrary.activity.AllreadyAppsActivity;
import com.braroren.wallpapersforgames.R;
import com.braroren.wallpapersforgames.adapter.PhotosDownloadedContentAdapter;
import com.braroren.wallpapersforgames.fragment.FragmentDownloaded;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.util.ArrayList;

/**
 * Pages through a copy of the downloaded files listed by FragmentDownloaded, starting at the
 * position sent in the intent, and offers the current file to the "Set as:" chooser.
 */
public class FullPhotosDownloadedActivity extends AllreadyAppsActivity {

    @BindView(R.id.vpPager)
    ViewPager2 mPager;
    @BindView(R.id.btnSet)
    RelativeLayout btnSet;
    @BindView(R.id.main_layout)
    ConstraintLayout main_layout;

    /**
     * Starts at the intent's "position" extra, or 0 when it is absent, and is then moved by
     * onPageSelected. The Set button reads it to pick the file.
     */
    private int currentPosition;
    private PhotosDownloadedContentAdapter adapter;

    // request code for set wallpaper
    private int SET_WALLPAPER_CODE = 100;

    /**
     * The adapter holds this list, not the fragment's static one, so a rescan of the Downloaded
     * tab while this screen is open does not change the pages that currentPosition indexes.
     */
    private ArrayList<File> photoArrayList;

    @Override
    protected void settingView() {
        // Must run first, because the pager, the button and the layout fields stay null until they
        // are bound.
        ButterKnife.bind(this);
        photoArrayList = new ArrayList<>();
        currentPosition = getIntent().getIntExtra("position", 0);
        photoArrayList.addAll(FragmentDownloaded.photosArrayList);

        adapter = new PhotosDownloadedContentAdapter(FullPhotosDownloadedActivity.this, photoArrayList, mPager);
        mPager.setAdapter(adapter);
        // The page callback is registered afterwards, so this first jump does not pass through it,
        // and currentPosition keeps the intent value.
        mPager.setCurrentItem(currentPosition);

        // Without clipping, neighbouring pages draw into the pager's padding and show at its
        // edges. The offscreen limit keeps up to three pages on each side laid out, so they are
        // ready while they are scaled.
        mPager.setClipToPadding(false);
        mPager.setClipChildren(false);
        mPager.setOffscreenPageLimit(3);
        // Child 0 of a ViewPager2 is its inner RecyclerView; turning overscroll off there removes
        // the edge glow at the first and last page.
        mPager.getChildAt(0).setOverScrollMode(View.OVER_SCROLL_NEVER);
        CompositePageTransformer compositePageTransformer = new CompositePageTransformer();
        // MarginPageTransformer takes pixels, so pages are 30 px apart.
        compositePageTransformer.addTransformer(new MarginPageTransformer(30));
        compositePageTransformer.addTransformer(new ViewPager2.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Height scales with distance from the centre. At position 0, r is 1 and the scale
                // is 1.0; at ±0.5 it is 0.925; at ±1 it is 0.85. Pages further out get less, for
                // example 0.7 at ±2.
                float r = 1 - Math.abs(position);
                page.setScaleY(0.85f + r * 0.15f);
            }
        });
        mPager.setPageTransformer(compositePageTransformer);

        mPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                currentPosition = position;
            }
        });

        btnSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getUriForFile needs the authority of a declared FileProvider, and a file under
                // one of its configured roots, or it throws.
                Uri photoURI = FileProvider.getUriForFile(FullPhotosDownloadedActivity.this, "com.braroren.wallpapersforgames.provider", photoArrayList.get(currentPosition));
                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setDataAndType(photoURI, "image/*");
                // Without this grant the app chosen in the chooser cannot read the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra("mimeType", "image/*");
                startActivityForResult(Intent.createChooser(intent, "Set as:"), SET_WALLPAPER_CODE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser, or a result for another request code, shows nothing.
        if (requestCode == SET_WALLPAPER_CODE && resultCode == RESULT_OK) {
            Snackbar.make(main_layout, getResources().getString(R.string.set_as), Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_full_photos_downloaded;
    }
}
