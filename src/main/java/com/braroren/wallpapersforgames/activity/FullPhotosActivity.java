/*
 * Shows a swipeable full-screen pager of wallpapers copied from the recent or trending photo list,
 * with pages the adapter reports as ads mixed in, and lets the user save the current photo, hand
 * it to a "Set as" chooser, or toggle it as a favorite. settingView copies the source list, builds
 * the pager and wires every button. onPageSelected keeps `image` and `currentPosition` on the
 * visible item, and the buttons act on that shared `image`. Download and set first ask for storage
 * write permission, then either reuse an existing file or run getBitmap, which fetches the bitmap
 * with Glide and on success starts savePhotoToDevice to write it and then announce the save or
 * open the chooser. Favorites live in a Realm opened in settingView and closed in onDestroy.
 */
package com.braroren.wallpapersforgames.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.viewpager2.widget.CompositePageTransformer;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allreadyapps.mylibrary.activity.AllreadyAppsActivity;
import com.allreadyapps.mylibrary.util.InterstitialFacebookAdsUtils;
import com.allreadyapps.mylibrary.util.Tools;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.braroren.wallpapersforgames.R;
import com.braroren.wallpapersforgames.adapter.PhotoAdapterWithNativeAds;
import com.braroren.wallpapersforgames.adapter.PhotosContentAdapterWithNativeAds;
import com.braroren.wallpapersforgames.fragment.FragmentRecentPhotos;
import com.braroren.wallpapersforgames.fragment.FragmentTrendingPhotos;
import com.braroren.wallpapersforgames.model.Images;
import com.braroren.wallpapersforgames.model.PhotosFavorites;
import com.braroren.wallpapersforgames.util.FileUtils;
import com.google.android.material.snackbar.Snackbar;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Layout comes from getLayoutID, and the base activity calls settingView to build the screen.
 */
public class FullPhotosActivity extends AllreadyAppsActivity {

    @BindView(R.id.btnDownload)
    RelativeLayout btnDownload;
    @BindView(R.id.btnSet)
    RelativeLayout btnSet;
    @BindView(R.id.vpPager)
    ViewPager2 mPager;
    @BindView(R.id.main_layout)
    ConstraintLayout main_layout;
    @BindView(R.id.layout_downloading)
    RelativeLayout layout_downloading;
    @BindView(R.id.layout_download_set)
    LinearLayout downloadMenu;
    @BindView(R.id.btnBack)
    RelativeLayout btnBack;
    @BindView(R.id.btnFavorite)
    RelativeLayout btnFavorite;
    @BindView(R.id.customToolbar)
    RelativeLayout customToolbar;
    @BindView(R.id.tvGameName)
    TextView tvGameName;
    @BindView(R.id.imFavorites)
    ImageView imFavorites;
    @BindView(R.id.tvDownloading)
    TextView tvDownloading;

    /**
     * Request code for the chooser opened when the file already exists; onActivityResult matches
     * it to show the confirmation. The chooser opened after a fresh download uses startActivity,
     * so no result comes back for it.
     */
    private int SET_WALLPAPER_CODE = 100;
    /**
     * Absolute target path, set by the download or set handler before getBitmap starts;
     * savePhotoToDevice reads it later, so it must be set first.
     */
    private String savePhotoPath;
    /**
     * Photo on screen, replaced in onPageSelected only for data pages, so while an ad page is
     * shown it still holds the last photo.
     */
    private Images image;
    private String photoUrl;

    /**
     * Written on getBitmap's background thread and read by savePhotoToDevice's background thread,
     * which only starts after the first task has finished.
     */
    private Bitmap mainBitmap = null;
    /**
     * Outcome of the Glide fetch, checked in getBitmap.onPostExecute to decide whether to save.
     */
    private boolean isBitmapLoad = false;
    /**
     * Outcome of saveBitmap, checked in savePhotoToDevice.onPostExecute.
     */
    private boolean isSaved = false;
    /**
     * True for the download button, false for the set button; after the save it picks between the
     * "saved" message and opening the chooser.
     */
    private boolean isDownload;

    /**
     * Source list key from the intent: "recent" or "trending".
     */
    private String from;
    /**
     * `position` is the start index from the intent, defaulting to 0; `currentPosition` follows
     * the pager.
     */
    private int position,currentPosition;
    /**
     * A new list holding the source fragment's items, so later additions to or removals from that
     * list do not change this pager's contents.
     */
    private ArrayList<Object> photoArrayList;
    private PhotosContentAdapterWithNativeAds adapter;

    private boolean isFavorite = false;
    private int totalAds;
    private int posAds = 0;

    @Override
    protected void settingView() {
        // Binding must run before any annotated view field is used below.
        ButterKnife.bind(this);
        photoArrayList = new ArrayList<>();

        from = getIntent().getStringExtra("from");
        position = getIntent().getIntExtra("position", 0);
        currentPosition = position;
        totalAds = PhotoAdapterWithNativeAds.totalAds;


        if (from.equals("recent")) {
            photoArrayList.addAll(FragmentRecentPhotos.arrayListWallpapers);
        } else if (from.equals("trending")) {
            photoArrayList.addAll(FragmentTrendingPhotos.arrayListWallpapers);
        }

        image = (Images) photoArrayList.get(currentPosition);
        // The header shows the raw game name here; onPageSelected later swaps the placeholder
        // "Game" for the localized default.
        tvGameName.setText(image.getGame_name());

        adapter = new PhotosContentAdapterWithNativeAds(this, photoArrayList, mPager);
        mPager.setAdapter(adapter);
        // Jumping to the start item needs the adapter attached first, or there are no items to
        // move to.
        mPager.setCurrentItem(currentPosition);
        mPager.setClipToPadding(false);
        mPager.setClipChildren(false);
        // Keeps three pages built on each side of the current one.
        mPager.setOffscreenPageLimit(3);
        // Child 0 of a ViewPager2 is its internal RecyclerView; overscroll is turned off there,
        // because that is the view that draws it.
        mPager.getChildAt(0).setOverScrollMode(View.OVER_SCROLL_NEVER);

        //add margin and zooming effect on page transform
        CompositePageTransformer compositePageTransformer = new CompositePageTransformer();
        // Adds a 30-pixel gap between neighbouring pages.
        compositePageTransformer.addTransformer(new MarginPageTransformer(30));
        compositePageTransformer.addTransformer(new ViewPager2.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Scale falls off with distance from center: position 0 gives r = 1 and scale 1.0,
                // position ±0.5 gives 0.925, and ±1 gives 0.85.
                float r = 1 - Math.abs(position);
                page.setScaleY(0.85f + r * 0.15f);
            }
        });
        mPager.setPageTransformer(compositePageTransformer);

        //assign image of current position
        mPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Stored before the type check so later taps and list lookups use the page now
                // shown.
                currentPosition = position;

                //check if this is ads or image
                switch (adapter.getItemViewType(position)) {
                    case PhotosContentAdapterWithNativeAds.ITEM_TYPE_AD:
                        downloadMenu.setVisibility(View.INVISIBLE);
                        imFavorites.setVisibility(View.INVISIBLE);
                        btnFavorite.setVisibility(View.INVISIBLE);
                        tvGameName.setText(FullPhotosActivity.this.getResources().getString(R.string.advertising));
                        break;
                    case PhotosContentAdapterWithNativeAds.ITEM_TYPE_DATA:
                        image = (Images) photoArrayList.get(currentPosition);
                        String game_name = image.getGame_name();
                        // "Game" is a placeholder name and is replaced by the localized default.
                        if (game_name.equals("Game")) {
                            game_name = FullPhotosActivity.this.getResources().getString(R.string.game_name);
                        }
                        tvGameName.setText(game_name);

                        //change download button and favorite button visibility
                        downloadMenu.setVisibility(View.VISIBLE);
                        imFavorites.setVisibility(View.VISIBLE);
                        btnFavorite.setVisibility(View.VISIBLE);

                        //check if User favorite this photo or not
                        isFavorite = checkDatabase(image.getId());
                        if (isFavorite) {
                            imFavorites.setImageResource(R.drawable.ic_favorited);
                        } else {
                            imFavorites.setImageResource(R.drawable.ic_favorites);
                        }
                        break;
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });

        //set download listener
        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //set permission
                Dexter.withActivity(FullPhotosActivity.this)
                        .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .withListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted(PermissionGrantedResponse response) {
                                // Must be set before getBitmap runs, since savePhotoToDevice reads
                                // it after both tasks.
                                isDownload = true;
                                tvDownloading.setText(FullPhotosActivity.this.getResources().getString(R.string.downloading));
                                // The file name is built from the image id, so each photo maps to
                                // one file, e.g. id 42 gives a name ending in "Image42.jpg".
                                File file = FileUtils.getEmptyFile("QVWallpapers_Image" + image.getId() + ".jpg");
                                savePhotoPath = file.getAbsolutePath();

                                Log.e("savePhotoPath", savePhotoPath);
                                // An existing file means the photo was saved before, so no fetch
                                // runs and only the "already downloaded" message shows.
                                if (file.exists()) {
                                    if (isDownload) {
                                        Snackbar.make(main_layout, getResources().getString(R.string.photo_downloaded), Snackbar.LENGTH_LONG).show();
                                    }
                                } else {
                                    // doInBackground reads `photoUrl`, so it is set before the
                                    // task starts.
                                    photoUrl = image.getUrl_image();
                                    new getBitmap().execute();
                                }
                            }

                            @Override
                            public void onPermissionDenied(PermissionDeniedResponse response) {
                                Snackbar.make(main_layout, getResources().getString(R.string.permission_denied), Snackbar.LENGTH_LONG).show();
                                Log.e("denied reseon", "" + response);
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                                // Goes on with the system permission prompt without showing a
                                // rationale first.
                                token.continuePermissionRequest();
                            }
                        }).check();
            }
        });

        //set set wallpaper listener
        btnSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dexter.withActivity(FullPhotosActivity.this)
                        .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .withListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted(PermissionGrantedResponse response) {
                                // False steers savePhotoToDevice to open the chooser instead of
                                // showing the "saved" message.
                                isDownload = false;
                                tvDownloading.setText(FullPhotosActivity.this.getResources().getString(R.string.preparing));

                                // SET WALLPAPER
                                File file = FileUtils.getEmptyFile("QVWallpapers_Image" + image.getId() + ".jpg");
                                savePhotoPath = file.getAbsolutePath();

                                // When the file exists, it goes straight to the chooser through a
                                // FileProvider URI under the app's provider authority. The read
                                // grant flag lets the receiving app open it.
                                if (file.exists()) {
                                    Uri uri = FileProvider.getUriForFile(FullPhotosActivity.this, "com.braroren.wallpapersforgames.provider", file);
                                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                                    intent.setDataAndType(uri, "image/*");
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    intent.putExtra("mimeType", "image/*");
                                    startActivityForResult(Intent.createChooser(intent, "Set as:"), SET_WALLPAPER_CODE);
                                } else {
                                    photoUrl = image.getUrl_image();
                                    new getBitmap().execute();
                                }
                            }

                            @Override
                            public void onPermissionDenied(PermissionDeniedResponse response) {
                                Snackbar.make(main_layout, getResources().getString(R.string.permission_denied), Snackbar.LENGTH_LONG).show();
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                                token.continuePermissionRequest();
                            }
                        }).check();
            }
        });

        //init database
        RealmConfiguration realmConfiguration = new RealmConfiguration
                .Builder().name("wallpapersforgames.realm").schemaVersion(4).deleteRealmIfMigrationNeeded().build();
        // The named Realm at schema version 4 deletes its stored data if a migration is needed,
        // which drops the saved favorites. It is opened here, after the buttons are wired and
        // before the first favorite check below.
        realm = Realm.getInstance(realmConfiguration);

        //set back button listener
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onBackPressed is overridden to show an interstitial before finishing.
                onBackPressed();
            }
        });

        //set favorite button listener
        btnFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks the stored state rather than the `isFavorite` field, so each tap toggles
                // whatever Realm actually holds for this id.
                if (!checkDatabase(image.getId())) {
                    insertFavorites();
                    imFavorites.setImageResource(R.drawable.ic_favorited);
                } else {
                    deleteFavorites();
                    imFavorites.setImageResource(R.drawable.ic_favorites);
                }
            }
        });

        // Sets the icon for the start page.
        isFavorite = checkDatabase(image.getId());
        if (isFavorite) {
            imFavorites.setImageResource(R.drawable.ic_favorited);
        } else {
            imFavorites.setImageResource(R.drawable.ic_favorites);
        }

        // The shared interstitial helper is initialized here so back, save and set-wallpaper flows
        // can show ads.
        InterstitialFacebookAdsUtils.getSharedInstance().init(this);
    }

    @Override
    public void onBackPressed() {
        // The activity only finishes when the helper calls onAdClosed.
        InterstitialFacebookAdsUtils.getSharedInstance().showInterstitialAd(new InterstitialFacebookAdsUtils.AdCloseListener() {
            @Override
            public void onAdClosed() {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the chooser opened for an already saved file reaches this
        // code.
        if (requestCode == SET_WALLPAPER_CODE && resultCode == RESULT_OK) {
            InterstitialFacebookAdsUtils.getSharedInstance().showInterstitialAd(new InterstitialFacebookAdsUtils.AdCloseListener() {
                @Override
                public void onAdClosed() {
                    Snackbar.make(main_layout, getResources().getString(R.string.set_as), Snackbar.LENGTH_LONG).show();
                }
            });
        }
    }

    private Realm realm;

    /**
     * True when a favorite row with this id exists; findFirst returns null when none matches.
     */
    private boolean checkDatabase(long id) {
        PhotosFavorites photosFavorites = realm.where(PhotosFavorites.class).equalTo("id", id).findFirst();
        return photosFavorites != null;
    }

    /**
     * Sets or clears the given bits in the window flags, then reapplies the attributes. For
     * example, flags 0b0110 with bits 0b0010 and on = false become 0b0100.
     */
    public static void setWindowFlag(Activity activity, final int bits, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Only views whose layout params support margins are changed; other views are left as they
     * are.
     */
    private void setMargins(View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }


    @Override
    protected int getLayoutID() {
        return R.layout.activity_full_photos;
    }


    /**
     * Runs on savePhotoToDevice's background thread. It returns true only when compress reports
     * success.
     */
    public static boolean saveBitmap(Bitmap bm, String savePhotoPath) {
        File f = new File(savePhotoPath);
        try (FileOutputStream fos = new FileOutputStream(f)) {
            // Quality 100 is the highest JPEG setting, and any existing file at the path is
            // overwritten. A failed write deletes the file and returns false.
            if (bm.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                fos.flush();
                return true;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached when compress returns false or opening or writing throws.
        f.delete();
        return false;
    }

    /**
     * Copies id, URL and game name into a new Realm row inside one transaction. The favorite
     * button checks beforehand, so an id is only inserted when it is not yet stored.
     */
    private void insertFavorites() {
        try {
            realm.beginTransaction();
            PhotosFavorites photosFavorites = realm.createObject(PhotosFavorites.class);
            photosFavorites.setId(image.getId());
            photosFavorites.setUrl_image(image.getUrl_image());
            photosFavorites.setGame_name(image.getGame_name());
            realm.commitTransaction();
            Log.e("insert ok", "ok");
        } catch (Exception e) {
            Log.e("catch in insert", e.getMessage() + " a");
        }

    }

    /**
     * executeTransaction commits the block. If no row matches, findFirst gives null, and the
     * exception this causes is caught and logged inside the transaction.
     */
    private void deleteFavorites() {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                try {
                    PhotosFavorites photosFavorites = realm.where(PhotosFavorites.class).equalTo("id", image.getId()).findFirst();
                    photosFavorites.deleteFromRealm();
                    Log.e("delete favorite", "deleted");
                } catch (Exception e) {
                    Log.e("catch when delete fav", e.getMessage() + "a");
                }
            }
        });
    }

    /**
     * Second stage of the fetch chain, started only after getBitmap has loaded a bitmap into
     * `mainBitmap`.
     */
    public class savePhotoToDevice extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {

            isSaved = saveBitmap(mainBitmap, savePhotoPath);
            try {
                File photoToScan = new File(savePhotoPath);
                // Registers the path with the media scanner so gallery apps can see the new file;
                // the scan result is only logged.
                MediaScannerConnection.scanFile(getApplicationContext(),
                        new String[]{photoToScan.getAbsolutePath()},
                        null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                                Log.e("Scan file", "Scanned");
                            }
                        });
            } catch (Exception e) {
                Log.e("catch in scan new file", e.getMessage() + "error");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            layout_downloading.setVisibility(View.GONE);
            // The saved message comes from the ad-close callback and only when a connection
            // exists. Offline, the overlay just disappears with no message. A failed write says
            // the photo is not ready.
            if (!isSaved) {
                Snackbar.make(main_layout, getResources().getString(R.string.not_ready), Snackbar.LENGTH_LONG).show();
            } else if (isDownload) {
                if (Tools.isConnectingToInternet(FullPhotosActivity.this)) {
                    InterstitialFacebookAdsUtils.getSharedInstance().showInterstitialAd(new InterstitialFacebookAdsUtils.AdCloseListener() {
                        @Override
                        public void onAdClosed() {
                            Snackbar.make(main_layout, getResources().getString(R.string.saved), Snackbar.LENGTH_LONG).show();
                        }
                    });
                }
            } else {
                // Set flow: opens the chooser on the freshly written file. It uses plain
                // startActivity, so onActivityResult shows no confirmation for this path.
                try {
                    File photoToSet = new File(savePhotoPath);
                    Uri uri = FileProvider.getUriForFile(FullPhotosActivity.this, "com.braroren.wallpapersforgames.provider", photoToSet);
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setDataAndType(uri, "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra("mimeType", "image/*");
                    startActivity(Intent.createChooser(intent, "Set as:"));
                } catch (Exception e) {
                    Log.e("catch when open set wal", e.getMessage() + " err");
                }
            }
        }
    }

    /**
     * First stage of the fetch chain. It shows the progress overlay, loads the photo at `photoUrl`
     * as a bitmap, then either starts savePhotoToDevice or hides the overlay with an error.
     */
    public class getBitmap extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the fetch. The overlay is hidden in this task's failure
            // branch or after the save finishes.
            layout_downloading.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {

                // Cleared so a bitmap from an earlier run is not kept if this fetch fails.
                mainBitmap = null;
                FutureTarget<Bitmap> futureTarget = Glide
                        .with(FullPhotosActivity.this)
                        .asBitmap()
                        .load(photoUrl)
                        .submit();
                // get() blocks this background thread until Glide finishes. Any load failure
                // throws, so `isBitmapLoad` stays false.
                mainBitmap = futureTarget.get();
                isBitmapLoad = true;
            } catch (Exception e) {
                isBitmapLoad = false;
                Log.e("catch in getBitmap", e.getMessage() + " Err");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (isBitmapLoad) {
                // The overlay stays visible until savePhotoToDevice finishes and hides it.
                new savePhotoToDevice().execute();
            } else {
                Snackbar.make(main_layout, FullPhotosActivity.this.getResources().getString(R.string.not_ready), Snackbar.LENGTH_LONG).show();
                layout_downloading.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The shared interstitial and the Realm opened in settingView are released before the
        // activity is torn down.
        InterstitialFacebookAdsUtils.getSharedInstance().interstitialAdDestroy();
        // Closes the Realm opened in settingView. No favorite query or transaction may run after
        // this.
        realm.close();
        super.onDestroy();
    }
}
