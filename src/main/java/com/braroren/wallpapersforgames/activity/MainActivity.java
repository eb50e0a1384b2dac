/*
 * Hosts the main screen, where a bottom navigation bar swaps five tabs in and out of
 * R.id.frame_container and the tabs' position callbacks open full-screen viewer activities. The
 * fragment manager, the active field and isFavoritesActive are shared by the tab listener,
 * onResume and leaveActive, and each tab switch first leaves the active fragment, then shows or
 * adds the next one, then records it in active. A preference file named by prefname holds two
 * flags, "rate_status" and "rated", which decide whether the store review flow starts at launch. A
 * back press opens a custom star-rating dialog, and its close and submit buttons finish the
 * activity.
 */
package com.braroren.wallpapersforgames.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allreadyapps.mylibrary.activity.AllreadyAppsActivity;
import com.allreadyapps.mylibrary.util.InterstitialFacebookAdsUtils;
import com.braroren.wallpapersforgames.R;
import com.braroren.wallpapersforgames.fragment.FragmentDownloaded;
import com.braroren.wallpapersforgames.fragment.FragmentFavoritesPhotos;
import com.braroren.wallpapersforgames.fragment.FragmentRecentPhotos;
import com.braroren.wallpapersforgames.fragment.FragmentTrendingPhotos;
import com.braroren.wallpapersforgames.fragment.MoreFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;

public class MainActivity extends AllreadyAppsActivity implements
        FragmentRecentPhotos.SendPositionFromRecent,
        FragmentTrendingPhotos.SendPositionFromTrending,
        FragmentDownloaded.SendPositionFromDownloaded,
        FragmentFavoritesPhotos.SendPositionFromFavorites{

    /**
     * Filled by ButterKnife.bind in settingView, so it is null until that call.
     */
    @BindView(R.id.bottom_navigation)
    BottomNavigationView bottom_navigation;
    @BindView(R.id.toolbar_title)
    TextView tvToolbarTitle;

    /**
     * True only while the favorites tab is selected; onResume reads it to rebuild the favorites
     * fragment.
     */
    private boolean isFavoritesActive = false;

    /**
     * These two instances live as long as the activity, and leaveActive compares against them by
     * identity to decide between hiding and removing.
     */
    final FragmentRecentPhotos fragmentRecentPhotos = new FragmentRecentPhotos();
    final FragmentTrendingPhotos fragmentTrending = new FragmentTrendingPhotos();
    /**
     * Added hidden at startup with tag "3"; the downloaded tab adds its own new FragmentDownloaded
     * instead of showing this one.
     */
    final FragmentDownloaded fragmentDownloaded = new FragmentDownloaded();


    /**
     * Replaced by a new instance each time the more tab is selected.
     */
    MoreFragment moreFragment = new MoreFragment();

    /**
     * Must match the fragment left visible by the startup transactions in settingView, since every
     * tab switch hides or removes whatever this points to.
     */
    Fragment active = fragmentRecentPhotos;
    /**
     * Taken once when the activity object is built; every transaction in this class goes through
     * it.
     */
    final FragmentManager fm = getSupportFragmentManager();

    private ReviewManager reviewManager;
    private Dialog dialogRateUs;

    /**
     * Static so the static rate helpers can reach the same preference file that the dialog writes
     * "rated" into.
     */
    public static String prefname = "WALLPAPERS_FOR_GAMER";

    @Override
    protected int getLayoutID() {
        return R.layout.activity_main;
    }

    @Override
    protected void settingView() {
        // Must run first, because tvToolbarTitle and bottom_navigation are used below.
        ButterKnife.bind(this);
        // Created before the rate check at the end of this method, which may call showRateApp and
        // needs it.
        reviewManager = ReviewManagerFactory.create(this);


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The built-in title is cleared so only the custom TextView shows the app name.
        getSupportActionBar().setTitle(null);

        tvToolbarTitle.setText(R.string.app_name);
        Typeface font = ResourcesCompat.getFont(this, R.font.san_francisco);
        tvToolbarTitle.setTypeface(font);

        // Recent and trending reuse the instances added at startup. Downloaded, favorites and more
        // add a new instance on every selection, all with tag "1", and leaveActive removes the
        // earlier one when its tab is left.
        bottom_navigation.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Returning true marks the tapped item as selected; an unknown id returns false
                // and leaves the selection as it was.
                switch (item.getItemId()) {
                    case R.id.navigation_recent:
                        // Example: with favorites active, leaveActive removes it and recent is
                        // shown in the same transaction, so the container never holds both
                        // visible.
                        leaveActive().show(fragmentRecentPhotos).commit();
                        active = fragmentRecentPhotos;
                        isFavoritesActive = false;
                        return true;
                    case R.id.navigation_trending:
                        leaveActive().show(fragmentTrending).commit();
                        active = fragmentTrending;
                        isFavoritesActive = false;
                        return true;
                    case R.id.navigation_downloaded:
                        FragmentDownloaded downloadedFragment = new FragmentDownloaded();
                        // Leaving and adding are two separate commits, applied in this order.
                        leaveActive().commit();
                        fm.beginTransaction().add(R.id.frame_container, downloadedFragment, "1").commit();
                        active = downloadedFragment;
                        isFavoritesActive = false;
                        return true;
                    case R.id.navigation_favorite:
                        Log.e("click", "favorites");
                        FragmentFavoritesPhotos fragmentFavoritesPhotos = new FragmentFavoritesPhotos();
                        leaveActive().commit();
                        fm.beginTransaction().add(R.id.frame_container, fragmentFavoritesPhotos, "1").commit();
                        active = fragmentFavoritesPhotos;
                        isFavoritesActive = true;
                        return true;
                    case R.id.navigation_more:
                        moreFragment = new MoreFragment();
                        leaveActive().commit();
                        fm.beginTransaction().add(R.id.frame_container, moreFragment, "1").commit();
                        active = moreFragment;
                        isFavoritesActive = false;
                        return true;
                }
                return false;
            }
        });

        // Startup leaves recent visible under tag "1" and trending and downloaded hidden under "2"
        // and "3", each in its own commit, which matches the initial value of active.
        fm.beginTransaction().add(R.id.frame_container, fragmentRecentPhotos, "1").commit();
        fm.beginTransaction().add(R.id.frame_container, fragmentTrending, "2").hide(fragmentTrending).commit();
        fm.beginTransaction().add(R.id.frame_container, fragmentDownloaded, "3").hide(fragmentDownloaded).commit();

        // The shared interstitial ad helper is set up here and destroyed in onDestroy.
        InterstitialFacebookAdsUtils.getSharedInstance().init(this);
        // On first launch getRateStatus returns its default true, so the flag is stored as false
        // and no prompt appears. From the next launch on it reads false and the review flow starts
        // every launch, until the user submits a rating in the rate dialog.
        if(getRateStatus(MainActivity.this)) {
            // Writes "rate_status" as false, so later launches take the else branch.
            saveRateStatus(MainActivity.this);
        }else if (!getSharedPreferences(prefname, Context.MODE_PRIVATE).getBoolean("rated", false)) {
            showRateApp();
        }
    }
    /**
     * A dark bar clears SYSTEM_UI_FLAG_LIGHT_STATUS_BAR so icons are drawn light; a light bar sets
     * it so icons are dark. Other bits in the current flags are kept, e.g. fullscreen flags
     * already set stay set.
     */
    public void setSystemBarTheme(final Activity pActivity, final boolean pIsDark){
        int lFlags = pActivity.getWindow().getDecorView().getSystemUiVisibility();
        pActivity.getWindow().getDecorView().setSystemUiVisibility(pIsDark ? (lFlags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) : (lFlags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR));
    }

    @Override
    public void onSendPositionFromRecent(String from, int position) {
        // The "from" and "position" extras tell the viewer which list to page through and where to
        // start.
        Intent intent = new Intent(MainActivity.this, FullPhotosActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("position",position);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onSendPositionFromTrending(String from, int position) {
        Intent intent = new Intent(MainActivity.this, FullPhotosActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("position",position);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onSendPositionFromDownloaded(int position) {
        // Downloaded and favorites send only a position; the target activity itself is chosen by
        // which tab the tap came from.
        Intent intent = new Intent(MainActivity.this, FullPhotosDownloadedActivity.class);
        intent.putExtra("position",position);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onSendPositionFromFavorites(int position) {
        Intent intent = new Intent(MainActivity.this, FullPhotosFavoritesedActivity.class);
        intent.putExtra("position",position);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While favorites is the selected tab, each resume removes the current fragment and adds a
        // fresh FragmentFavoritesPhotos, so its contents are built again.
        if(isFavoritesActive) {
            // Favorites is never recent or trending, so leaveActive removes the old favorites
            // instance before the new one is added.
            FragmentFavoritesPhotos fragmentFavoritesPhotos = new FragmentFavoritesPhotos();
            leaveActive().commit();
            fm.beginTransaction().add(R.id.frame_container, fragmentFavoritesPhotos, "1").commit();
            active = fragmentFavoritesPhotos;
        }
    }

    /**
     * Recent and trending are kept and only hidden. The other tabs are built anew on each
     * selection, so the one being left is removed.
     */
    private FragmentTransaction leaveActive() {
        // Identity comparison: a FragmentDownloaded created by the tab listener is a different
        // object from fragmentDownloaded, so it is removed, not hidden.
        if (active == fragmentRecentPhotos || active == fragmentTrending) {
            return fm.beginTransaction().hide(active);
        }
        return fm.beginTransaction().remove(active);
    }

    @Override
    public void onBackPressed() {
        // The default back handling is not called; the screen closes only when the dialog's close
        // or submit button calls finish.
        showRateDialog();
    }

    @Override
    protected void onDestroy() {
        // Ad resources are released before the activity itself is torn down.
        InterstitialFacebookAdsUtils.getSharedInstance().interstitialAdDestroy();
        super.onDestroy();
    }

    public void showRateApp() {
        try {
            // The request runs asynchronously; if it fails, the custom rate dialog is shown
            // instead. Exceptions thrown while starting the request are swallowed, so a failure
            // there shows nothing.
            Task<ReviewInfo> request = reviewManager.requestReviewFlow();
            request.addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    ReviewInfo reviewInfo = task.getResult();
                    Task<Void> flow = reviewManager.launchReviewFlow(MainActivity.this, reviewInfo);
                    // The completion of the review flow is not acted on, because the review API
                    // does not report whether the user rated.
                    flow.addOnCompleteListener(task1 -> {

                    });
                } else {
                    showRateDialog();
                }
            });
        } catch (Exception ignored) {

        }
    }
    private void showRateDialog() {
        // Each call builds a new dialog and overwrites dialogRateUs, so the click handlers below
        // dismiss the dialog created in this call.
        dialogRateUs = new Dialog(MainActivity.this);
        // A transparent window background lets the rounded shape of rate_us_layout show instead of
        // the default dialog frame.
        dialogRateUs.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogRateUs.setContentView(R.layout.rate_us_layout);
        ImageView imageSmile = dialogRateUs.findViewById(R.id.imageSmile);
        ImageView star1 = dialogRateUs.findViewById(R.id.star1);
        ImageView star2 = dialogRateUs.findViewById(R.id.star2);
        ImageView star3 = dialogRateUs.findViewById(R.id.star3);
        ImageView star4 = dialogRateUs.findViewById(R.id.star4);
        ImageView star5 = dialogRateUs.findViewById(R.id.star5);
        LinearLayout submitRate = dialogRateUs.findViewById(R.id.submitRate);
        LinearLayout closeRate = dialogRateUs.findViewById(R.id.closeRate);
        closeRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogRateUs.dismiss();
                // Closing the dialog also finishes the activity, because this dialog stands in for
                // the back press.
                MainActivity.this.finish();
            }
        });

        submitRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After rateApp, both flags are written: "rate_status" false and "rated" true,
                // which stops showRateApp on every later launch. commit writes them synchronously,
                // before finish.
                rateApp(getPackageName());
                saveRateStatus(MainActivity.this);
                getSharedPreferences(prefname, Context.MODE_PRIVATE).edit().putBoolean("rated", true).commit();
                dialogRateUs.dismiss();
                MainActivity.this.finish();
            }
        });

        // Each star handler fills stars 1 to N and clears the rest; e.g. tapping star3 fills stars
        // 1 to 3, empties 4 and 5 and sets the face image to R.mipmap.star3.
        star1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageSmile.setImageResource(R.mipmap.star1);
                star1.setImageResource(R.mipmap.star);
                star2.setImageResource(R.mipmap.star_no_color);
                star3.setImageResource(R.mipmap.star_no_color);
                star4.setImageResource(R.mipmap.star_no_color);
                star5.setImageResource(R.mipmap.star_no_color);
            }
        });
        star2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageSmile.setImageResource(R.mipmap.star2);
                star2.setImageResource(R.mipmap.star);
                star1.setImageResource(R.mipmap.star);
                star3.setImageResource(R.mipmap.star_no_color);
                star4.setImageResource(R.mipmap.star_no_color);
                star5.setImageResource(R.mipmap.star_no_color);
            }
        });
        star3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageSmile.setImageResource(R.mipmap.star3);
                star1.setImageResource(R.mipmap.star);
                star2.setImageResource(R.mipmap.star);
                star3.setImageResource(R.mipmap.star);
                star4.setImageResource(R.mipmap.star_no_color);
                star5.setImageResource(R.mipmap.star_no_color);
            }
        });
        star4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageSmile.setImageResource(R.mipmap.star4);
                star1.setImageResource(R.mipmap.star);
                star2.setImageResource(R.mipmap.star);
                star3.setImageResource(R.mipmap.star);
                star4.setImageResource(R.mipmap.star);
                star5.setImageResource(R.mipmap.star_no_color);
            }
        });
        star5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageSmile.setImageResource(R.mipmap.star5);
                star1.setImageResource(R.mipmap.star);
                star2.setImageResource(R.mipmap.star);
                star3.setImageResource(R.mipmap.star);
                star4.setImageResource(R.mipmap.star);
                star5.setImageResource(R.mipmap.star);
            }
        });
        dialogRateUs.show();
    }

    /**
     * Always stores false; the only way back to true is clearing the preference file.
     */
    public static void saveRateStatus(Context mContext) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(prefname, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("rate_status", false);
        editor.commit();
    }

    /**
     * The default true is returned only while "rate_status" has never been written, which makes
     * the first launch distinguishable from later ones.
     */
    public static Boolean getRateStatus(Context mContext) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(prefname, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("rate_status", true);
    }
}
