/*
 * Shows the user's favorite wallpapers in a swipeable pager and lets them download the current
 * one, pass it to a "Set as" chooser, or remove it from favorites. settingView copies the
 * favorites list, opens the Realm database and wires the pager and buttons. The page callback
 * keeps currentPosition up to date, and the download, set and favorite handlers all act on that
 * index. Download and set first ask for storage permission, then either reuse an existing file or
 * run getBitmap, which fetches the image with Glide and chains into savePhotoToDevice to write and
 * scan the JPEG. Fields such as photoUrl, savePhotoPath, isDownload and mainBitmap carry state
 * from the click handlers through these two tasks, and onDestroy closes the Realm.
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
import com.braroren.wallpapersforgames.adapter.PhotosFavoritesContentAdapter;
import com.braroren.wallpapersforgames.fragment.FragmentFavoritesPhotos;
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
import io.realm.RealmResults;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

public class FullPhotosFavoritesedActivity extends AllreadyAppsActivity {

    /**
     * ButterKnife.bind in settingView fills these fields by the ids given in each annotation.
     */
    @BindView(R.id.vpPager)
    ViewPager2 mPager;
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
    @BindView(R.id.customToolbar)
    RelativeLayout customToolbar;
    @BindView(R.id.btnBack)
    RelativeLayout btnBack;
    @BindView(R.id.btnFavorite)
    RelativeLayout btnFavorite;
    @BindView(R.id.imFavorites)
    ImageView imFavorites;
    @BindView(R.id.tvGameName)
    TextView tvGameName;

    /**
     * Index the activity was opened at, from the "position" extra; getData moves the pager
     * relative to it.
     */
    private int position;
    /**
     * Index of the page the buttons act on. The page callback updates it, and the download, set
     * and favorite handlers and deleteFavorites read it.
     */
    private int currentPosition;
    /**
     * URL handed from a click handler to getBitmap through this field rather than as a task
     * parameter.
     */
    private String photoUrl;
    /**
     * Absolute path of the target JPEG, set before any task starts; savePhotoToDevice uses it for
     * the write, the media scan and the share URI.
     */
    private String savePhotoPath;
    /**
     * True for the download button and false for set; savePhotoToDevice.onPostExecute uses it to
     * choose between the saved message and the chooser.
     */
    private boolean isDownload;
    private PhotosFavoritesContentAdapter adapter;
    /**
     * Opened in settingView and closed in onDestroy; all favorite lookups and deletes go through
     * this instance.
     */
    private Realm realm;
    private String from;

    /**
     * Chooses between the filled and empty heart icon for the current page.
     */
    private boolean isFavorite;

    // request code for set wallpaper
    private int SET_WALLPAPER_CODE = 100;

    /**
     * The activity's own list built with addAll, so removing an entry here leaves the list it was
     * copied from unchanged.
     */
    private ArrayList<PhotosFavorites> photoArrayList;

    @Override
    protected void settingView() {

        ButterKnife.bind(this);
        photoArrayList = new ArrayList<>();

        from = getIntent().getStringExtra("from");

        // Both indexes start at the intent's value; a missing extra gives 0.
        currentPosition = position = getIntent().getIntExtra("position", 0);
        photoArrayList.addAll(FragmentFavoritesPhotos.photoArrayList);

        // Opens the named database at schema version 4; if the stored schema would need a
        // migration, Realm deletes the file instead, and saved favorites go with it.
        RealmConfiguration config = new RealmConfiguration.Builder()
                .name("wallpapersforgames.realm")
                .schemaVersion(4) // current version
                .deleteRealmIfMigrationNeeded()
                .build();

        realm = Realm.getInstance(config);

        // Needs a non-empty list and an in-range start index, otherwise get throws
        // IndexOutOfBoundsException.
        tvGameName.setText(photoArrayList.get(currentPosition).getGame_name());

        adapter = new PhotosFavoritesContentAdapter(FullPhotosFavoritesedActivity.this, photoArrayList, mPager);
        mPager.setAdapter(adapter);
        // Opens the pager on the photo the user picked.
        mPager.setCurrentItem(position);

        // Turning off clipping lets neighbouring pages draw into the pager's padding, so their
        // edges show beside the current page.
        mPager.setClipToPadding(false);
        mPager.setClipChildren(false);
        // Keeps up to 3 pages on each side laid out, so they are ready before they scroll into
        // view.
        mPager.setOffscreenPageLimit(3);
        // The pager's first child is the view that scrolls; disabling its over-scroll removes the
        // edge effect at either end of the list.
        mPager.getChildAt(0).setOverScrollMode(View.OVER_SCROLL_NEVER);
        CompositePageTransformer compositePageTransformer = new CompositePageTransformer();
        // Adds a 30 px gap between pages.
        compositePageTransformer.addTransformer(new MarginPageTransformer(30));
        compositePageTransformer.addTransformer(new ViewPager2.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Pages shrink vertically with distance from the centre: offset 0 gives scale 1.0,
                // offset 0.5 gives 0.925 and offset ±1 gives 0.85.
                float r = 1 - Math.abs(position);
                page.setScaleY(0.85f + r * 0.15f);
            }
        });

        mPager.setPageTransformer(compositePageTransformer);
        mPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // During a drag this is the index of the first visible page, so a button pressed
                // mid-swipe acts on that page.
                currentPosition = position;
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                currentPosition = position;

                // Refreshes the game name and queries Realm with the new page's id to pick the
                // heart icon.
                tvGameName.setText(photoArrayList.get(currentPosition).getGame_name());

                isFavorite = checkDatabase(photoArrayList.get(currentPosition).getId());
                if (isFavorite) {
                    imFavorites.setImageResource(R.drawable.ic_favorited);
                } else {
                    imFavorites.setImageResource(R.drawable.ic_favorites);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });

        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dexter requests WRITE_EXTERNAL_STORAGE; only the granted branch starts any work.
                Dexter.withActivity(FullPhotosFavoritesedActivity.this)
                        .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .withListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted(PermissionGrantedResponse response) {

                                // Marks this run as a download, so a successful save later shows
                                // the saved message instead of opening the chooser.
                                isDownload = true;
                                tvDownloading.setText(getResources().getString(R.string.downloading));

                                // The name depends only on the photo id, for example id 42 gives
                                // QVWallpapers_Image42.jpg, so exists() detects an earlier
                                // download of the same photo.
                                File photoFile = FileUtils
                                        .getEmptyFile("QVWallpapers_Image" + photoArrayList.get(currentPosition).getId()
                                                + ".jpg");
                                savePhotoPath = photoFile.getAbsolutePath();

                                //check if file had exist
                                if (photoFile.exists()) {
                                    if (isDownload) {
                                        Snackbar.make(main_layout, getResources().getString(R.string.photo_downloaded), Snackbar.LENGTH_LONG).show();
                                    }
                                } else {
                                    // Stored in the field before the task starts, because
                                    // getBitmap reads photoUrl and takes no arguments.
                                    photoUrl = photoArrayList.get(currentPosition).getUrl_image();
                                    new getBitmap().execute();

                                }

                            }

                            @Override
                            public void onPermissionDenied(PermissionDeniedResponse response) {
                                Snackbar.make(main_layout, getResources().getString(R.string.permission_denied), Snackbar.LENGTH_LONG).show();
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                                // Continues the request without showing any rationale UI.
                                token.continuePermissionRequest();
                            }
                        }).check();

            }
        });

        btnSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dexter.withActivity(FullPhotosFavoritesedActivity.this)
                        .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .withListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted(PermissionGrantedResponse response) {
                                // Marks this run as a set, so a fresh save ends by opening the
                                // chooser.
                                isDownload = false;
                                tvDownloading.setText(getResources().getString(R.string.preparing));
                                File photoFile = FileUtils
                                        .getEmptyFile("QVWallpapers_Image" + photoArrayList.get(currentPosition).getId()
                                                + ".jpg");
                                savePhotoPath = photoFile.getAbsolutePath();

                                if (photoFile.exists()) {

                                    // FileProvider turns the file into a content URI under this
                                    // authority; the read-grant flag lets the chosen app open it.
                                    Uri photoURI = FileProvider.getUriForFile(FullPhotosFavoritesedActivity.this, "com.braroren.wallpapersforgames.provider", photoFile);

                                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                                    intent.setDataAndType(photoURI, "image/*");
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    intent.putExtra("mimeType", "image/*");
                                    // Started with SET_WALLPAPER_CODE so onActivityResult can
                                    // react; the chooser opened after a fresh save uses plain
                                    // startActivity and gets no such callback.
                                    startActivityForResult(Intent.createChooser(intent, "Set as:"), SET_WALLPAPER_CODE);

                                } else {
                                    photoUrl = photoArrayList.get(currentPosition).getUrl_image();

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

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the toolbar button through the ad-showing back handling below.
                onBackPressed();
            }
        });

        btnFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The Realm row is deleted before the list entry is removed, because
                    // deleteFavorites reads the id at currentPosition; swapping the two calls
                    // would delete the next photo's row.
                    deleteFavorites();
                    photoArrayList.remove(currentPosition);
                    if (photoArrayList.size() > 0) {
                        // A new adapter is built over the shorter list and the pager steps one
                        // page back; for example, removing index 2 of 3 leaves 2 items and selects
                        // index 1.
                        adapter = new PhotosFavoritesContentAdapter(FullPhotosFavoritesedActivity.this, photoArrayList, mPager);
                        mPager.setAdapter(adapter);
                        mPager.setCurrentItem(currentPosition - 1);
                    } else {
                        // With no favorites left there is nothing to show, so the activity closes.
                        finish();
                    }
                } catch (Exception e) {
                    // Any failure is only logged, and the list and pager stay as they were at that
                    // point.
                    Log.e("catch delete fav", e.getMessage() + "a");
                }

            }
        });

        // onPageSelected handles later pages; this sets the heart icon for the opening page.
        isFavorite = checkDatabase(photoArrayList.get(currentPosition).getId());
        if (isFavorite) {
            imFavorites.setImageResource(R.drawable.ic_favorited);
        } else {
            imFavorites.setImageResource(R.drawable.ic_favorites);
        }

        InterstitialFacebookAdsUtils.getSharedInstance().init(this);
    }

    @Override
    public void onBackPressed() {
        // Does not call super.onBackPressed; the activity finishes only from the ad's close
        // callback.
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
        // Only a successful set started from an already existing file arrives here; the set
        // message appears after the ad closes.
        if (requestCode == SET_WALLPAPER_CODE && resultCode == RESULT_OK) {
            InterstitialFacebookAdsUtils.getSharedInstance().showInterstitialAd(new InterstitialFacebookAdsUtils.AdCloseListener() {
                @Override
                public void onAdClosed() {
                    Snackbar.make(main_layout, getResources().getString(R.string.set_as), Snackbar.LENGTH_LONG).show();
                }
            });
        }
    }

    // check if id image exist in favorites or not
    private boolean checkDatabase(long id_input) {
        // findFirst returns null when no favorite has this id, which makes the result false.
        PhotosFavorites query = realm.where(PhotosFavorites.class).equalTo("id", id_input)
                .findFirst();
        return query != null;
    }

    /**
     * Sets or clears the given window flag bits; for example, flags 0b0101 with bits 0b0100 and on
     * false become 0b0001.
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

    private void setMargins(View v, int left, int top, int right, int bottom) {
        // Only views whose layout params hold margins are changed; others are left as they are,
        // and requestLayout applies the new values.
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(left, top, right, bottom);
            v.requestLayout();
        }
    }

    // Save bitmap to file; a failed write deletes the file and returns false
    public static boolean saveBitmap(Bitmap bm, String path) {
        final File f = new File(path);
        // try-with-resources closes the stream before the delete below runs.
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Writes a JPEG at quality 100; a false return from compress falls through to the
            // delete just like an exception does.
            if (bm.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                out.flush();
                return true;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        f.delete();
        return false;
    }

    /**
     * First of two chained tasks: it loads the image at photoUrl into mainBitmap and, on success,
     * starts savePhotoToDevice.
     */
    public class getBitmap extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the overlay whose text the click handler has already set to downloading or
            // preparing.
            layout_downloading.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Cleared first so a bitmap from an earlier run is never reused after a failed
                // load.
                mainBitmap = null;
                // submit with no size asks Glide for the image at its original size; get blocks
                // this background thread until it arrives or fails.
                FutureTarget<Bitmap> futureTarget =
                        Glide.with(FullPhotosFavoritesedActivity.this)
                                .asBitmap()
                                .load(photoUrl)
                                .submit();

                mainBitmap = futureTarget.get();
                isBitmapLoad = true;

            } catch (Exception e) {
                // Any failure, such as a network error or an interrupted wait, leaves isBitmapLoad
                // false.
                isBitmapLoad = false;
                Log.e("catch in getBitmap", e.getMessage() + " Err");
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread, so it may start the next task and change views.
            if (isBitmapLoad) {
                new savePhotoToDevice().execute();
            } else {
                Snackbar.make(main_layout, getResources().getString(R.string.not_ready), Snackbar.LENGTH_LONG).show();
                layout_downloading.setVisibility(View.GONE);
            }
        }
    }

    //Save Photos bitmap to device
    private Bitmap mainBitmap = null;
    /**
     * Written in doInBackground and read in onPostExecute of the two tasks.
     */
    private boolean isBitmapLoad = false;
    private boolean isSaved = false;

    /**
     * Second task: writes mainBitmap to disk, registers it with the media scanner, then finishes
     * the download or set flow.
     */
    public class savePhotoToDevice extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // On failure saveBitmap has already deleted the file, so a later press fetches the
            // image again instead of finding a broken file.
            isSaved = FullPhotosFavoritesedActivity.saveBitmap(mainBitmap, savePhotoPath);
            try {
                File myFile = new File(savePhotoPath);
                // Asks the media scanner to index the new file so gallery apps can list it; the
                // completion callback only logs.
                MediaScannerConnection.scanFile(getApplicationContext(),
                        new String[]{myFile.getAbsolutePath()},
                        null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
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
            // The overlay is hidden on every outcome before the result is reported.
            layout_downloading.setVisibility(View.GONE);
            // A download shows the ad and then the saved message, but only when connected.
            // Offline, the overlay just disappears. A failed write says the photo is not ready.
            if (!isSaved) {
                Snackbar.make(main_layout, getResources().getString(R.string.not_ready), Snackbar.LENGTH_LONG).show();
            } else if (isDownload) {
                if (Tools.isConnectingToInternet(FullPhotosFavoritesedActivity.this)){
                    InterstitialFacebookAdsUtils.getSharedInstance().showInterstitialAd(new InterstitialFacebookAdsUtils.AdCloseListener() {
                        @Override
                        public void onAdClosed() {
                            Snackbar.make(main_layout, getResources().getString(R.string.saved), Snackbar.LENGTH_LONG).show();
                        }
                    });
                }
            } else {
                // Builds the same chooser the set button uses for an existing file, now for the
                // file just written.
                try {

                    File myFile = new File(savePhotoPath);

                    Uri photoURI = FileProvider.getUriForFile(FullPhotosFavoritesedActivity.this, "com.braroren.wallpapersforgames.provider", myFile);

                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setDataAndType(photoURI, "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra("mimeType", "image/*");
                    startActivity(Intent.createChooser(intent, "Set as:"));
                } catch (Exception e) {
                    // A failure building the URI or starting the chooser is only logged, so the
                    // user sees no further message.
                    Log.e("catch when open set wal", e.getMessage() + " err");
                }
            }
        }
    }

    private void deleteFavorites() {
        // The transaction commits the delete. When no row has the id, findFirst returns null; the
        // resulting exception is caught inside execute, so the transaction still commits with no
        // change.
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                try {
                    realm.where(PhotosFavorites.class)
                            .equalTo("id", photoArrayList.get(currentPosition).getId())
                            .findFirst()
                            .deleteFromRealm();
                    Log.e("delete favorite", "deleted");
                } catch (Exception e) {
                    Log.e("catch when delete fav", e.getMessage() + "a");
                }
            }
        });
    }

    /**
     * Reloads every favorite from Realm into photoArrayList and reverses the query order. The
     * adapter is rebuilt and the pager moved to position - 1 only when more than one entry is
     * loaded; with one or none the list changes but the pager keeps its old adapter.
     */
    private void getData() {
        try {
            photoArrayList.clear();

            RealmResults<PhotosFavorites> realmResults =
                    realm.where(PhotosFavorites.class)
                            .findAll();

            photoArrayList.addAll(realmResults);

            if (photoArrayList.size() > 1) {
                //descending the data
                Collections.reverse(photoArrayList);

                adapter = new PhotosFavoritesContentAdapter(FullPhotosFavoritesedActivity.this, photoArrayList, mPager);
                mPager.setAdapter(adapter);
                mPager.setCurrentItem(position - 1);
            }
        } catch (Exception e) {
            Log.e("catch in get favorite", e.getMessage() + "a");
        }

    }

    @Override
    protected void onDestroy() {
        // Releases the ad and the Realm opened in settingView before the activity is torn down.
        InterstitialFacebookAdsUtils.getSharedInstance().interstitialAdDestroy();
        // Realm instances are closed on the thread that opened them, here the main thread as in
        // settingView.
        realm.close();
        super.onDestroy();
    }

    @Override
    protected int getLayoutID() {
        // Layout that must contain every id bound above.
        return R.layout.activity_full_photos;
    }
}
