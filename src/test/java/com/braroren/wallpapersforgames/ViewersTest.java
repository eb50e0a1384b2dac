/*
 * Checks the full-screen viewers reached from the recent, favourites and downloaded tabs, and
 * PhotoDetailActivity. Each test first sets up data: wallpaper entries in the database JSON,
 * favourite rows in Realm, or image files moved into pictures(). It then starts MainActivity and
 * builds the viewer from the intent a grid tap produced. Finally it presses the viewer's buttons
 * and checks titles, pages, snackbar text, Realm rows, saved files and started intents, with
 * assertPageLoaded, assertDownloadSaves and assertSetAs holding the shared checks.
 */
package com.braroren.wallpapersforgames;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.braroren.wallpapersforgames.activity.FullPhotosActivity;
import com.braroren.wallpapersforgames.activity.FullPhotosDownloadedActivity;
import com.braroren.wallpapersforgames.activity.FullPhotosFavoritesedActivity;
import com.braroren.wallpapersforgames.activity.MainActivity;
import com.braroren.wallpapersforgames.activity.PhotoDetailActivity;
import com.braroren.wallpapersforgames.adapter.PhotoAdapterWithNativeAds;
import com.braroren.wallpapersforgames.fragment.FragmentDownloaded;
import com.braroren.wallpapersforgames.model.PhotosFavorites;
import com.facebook.ads.NativeAd;
import com.karumi.dexter.DexterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ViewersTest extends AppTest {
    private static final String PROVIDER = "com.braroren.wallpapersforgames.provider";

    @Test
    public void fullViewerShowsGameNameTogglesFavoriteAndGoesBack() throws Exception {
        // With entries 1 to 3 named Racing, Game and Puzzle, position 0 opens the last one. The
        // pager runs from there backwards, so page 1 is entry 2, whose row favorite(2) looks up
        // below.
        FullPhotosActivity viewer = openFromRecent(0, "Racing", "Game", "Puzzle");
        TextView title = viewer.findViewById(R.id.tvGameName);
        assertEquals("Puzzle", title.getText().toString());
        assertPageLoaded(viewer);
        // view is generic in its return type, and a call chained straight off it has no target
        // type to infer from, so ViewPager2 is named explicitly.
        this.<ViewPager2>view(viewer, R.id.vpPager).setCurrentItem(1);
        settle();
        assertEquals(viewer.getString(R.string.game_name), title.getText().toString());

        viewer.findViewById(R.id.btnFavorite).performClick();
        assertNotNull(favorite(2));
        assertEquals(R.drawable.ic_favorited, icon(viewer.findViewById(R.id.imFavorites)));
        viewer.findViewById(R.id.btnFavorite).performClick();
        assertNull(favorite(2));
        assertEquals(R.drawable.ic_favorites, icon(viewer.findViewById(R.id.imFavorites)));

        viewer.findViewById(R.id.btnBack).performClick();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void fullViewerAdPageHidesTheMenu() throws Exception {
        // Twelve entries plus one native ad added straight to the adapter; the ad is placed by
        // hand since NativeAdsManager's loadAds only reports an error.
        database("{'wallpapers':" + wallpapers("1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12") + "}");
        MainActivity main = startMain().get();
        RecyclerView grid = shownTab(main).getView().findViewById(R.id.recycler_photos);
        ((PhotoAdapterWithNativeAds) grid.getAdapter()).addNativeAd(0, new NativeAd());
        settle();
        FullPhotosActivity viewer = open(FullPhotosActivity.class, tap(main, shownTab(main), 0));
        // Page 9 is the one the ad occupies; on it the download and set bar and the favourite icon
        // turn INVISIBLE, and the title reads the advertising text.
        this.<ViewPager2>view(viewer, R.id.vpPager).setCurrentItem(9);
        settle();
        assertEquals(View.INVISIBLE, viewer.findViewById(R.id.layout_download_set).getVisibility());
        assertEquals(View.INVISIBLE, viewer.findViewById(R.id.imFavorites).getVisibility());
        assertEquals(viewer.getString(R.string.advertising), this.<TextView>view(viewer, R.id.tvGameName).getText().toString());
    }

    @Test
    public void fullViewerDownloadsOnceAndSetsAsWallpaper() throws Exception {
        // Granted up front so the download goes straight to saving instead of asking for the
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FullPhotosActivity viewer = openFromRecent(0, "Racing", "Puzzle");
        // Page 0 is entry 2, so the first download writes QVWallpapers_Image2.jpg; pressing again
        // must report photo_downloaded rather than save a second time.
        assertDownloadSaves(viewer, "QVWallpapers_Image2.jpg");
        viewer.findViewById(R.id.btnDownload).performClick();
        settle();
        assertEquals(viewer.getString(R.string.photo_downloaded), snackbar(viewer));

        viewer.findViewById(R.id.btnSet).performClick();
        settle();
        // Set as on a saved photo starts the chooser for result with request code 100, pointing at
        // the file just downloaded.
        ShadowActivity.IntentForResult chooser = shadowOf(viewer).getNextStartedActivityForResult();
        assertEquals(100, chooser.requestCode);
        assertSetAs(chooser.intent, new File(pictures(), "QVWallpapers_Image2.jpg"));
        // Cleared so the wait below sees only activities started after moving to page 1.
        shadowOf(viewer).clearNextStartedActivities();

        this.<ViewPager2>view(viewer, R.id.vpPager).setCurrentItem(1);
        settle();
        viewer.findViewById(R.id.btnSet).performClick();
        // Entry 1 was not downloaded in this test, so this press is waited for until the viewer
        // starts an activity, and its intent must point at QVWallpapers_Image1.jpg.
        settleUntil(() -> shadowOf(viewer).peekNextStartedActivity() != null);
        assertSetAs(shadowOf(viewer).getNextStartedActivity(), new File(pictures(), "QVWallpapers_Image1.jpg"));
    }

    @Test
    public void deniedStoragePermissionSavesNothing() throws Exception {
        // Denied, so pressing download makes Dexter start its own activity to ask.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FullPhotosActivity viewer = openFromRecent(0, "Racing");
        viewer.findViewById(R.id.btnDownload).performClick();
        settle();
        DexterActivity request = open(DexterActivity.class, shadowOf(viewer).getNextStartedActivity());
        // That activity is fed a denial, which must make the viewer show permission_denied and
        // leave QVWallpapers_Image1.jpg unwritten.
        request.onRequestPermissionsResult(42, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        settle();
        assertEquals(viewer.getString(R.string.permission_denied), snackbar(viewer));
        assertFalse(new File(pictures(), "QVWallpapers_Image1.jpg").exists());
    }

    @Test
    public void favoritesViewerDownloadsAndRemovesUntilEmpty() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = startMain().get();
        // Favourite rows 1 to 3; the tab lists them from id 3 down, so grid position 1 is Puzzle,
        // id 2.
        favorite(1, "Racing");
        favorite(2, "Puzzle");
        favorite(3, "Chess");
        select(main, R.id.navigation_favorite);
        FullPhotosFavoritesedActivity viewer = open(FullPhotosFavoritesedActivity.class,
                tap(main, shownTab(main), 1));
        TextView title = viewer.findViewById(R.id.tvGameName);
        assertEquals("Puzzle", title.getText().toString());
        assertEquals(R.drawable.ic_favorited, icon(viewer.findViewById(R.id.imFavorites)));
        assertPageLoaded(viewer);
        assertDownloadSaves(viewer, "QVWallpapers_Image2.jpg");

        // Page 2 is id 1. Removing it leaves the pager on Puzzle, and removing Puzzle keeps the
        // viewer open. Removing id 3, the last row, finishes the viewer at once, with no settle
        // needed before the checks.
        this.<ViewPager2>view(viewer, R.id.vpPager).setCurrentItem(2);
        settle();
        viewer.findViewById(R.id.btnFavorite).performClick();
        settle();
        assertNull(favorite(1));
        assertEquals("Puzzle", title.getText().toString());
        viewer.findViewById(R.id.btnFavorite).performClick();
        settle();
        assertNull(favorite(2));
        assertFalse(viewer.isFinishing());
        viewer.findViewById(R.id.btnFavorite).performClick();
        assertNull(favorite(3));
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void downloadedViewerPagesFromThePositionAndSetsTheFile() throws Exception {
        // renameTo moves two generated images into pictures() under the file names the app itself
        // writes, so the Downloaded tab lists two files.
        new File(image(0xFFC62828)).renameTo(new File(pictures(), "QVWallpapers_Image1.jpg"));
        new File(image(0xFF1565C0)).renameTo(new File(pictures(), "QVWallpapers_Image2.jpg"));
        MainActivity main = select(startMain().get(), R.id.navigation_downloaded);
        FullPhotosDownloadedActivity viewer = open(FullPhotosDownloadedActivity.class,
                tap(main, shownTab(main), 1));
        ViewPager2 pager = viewer.findViewById(R.id.vpPager);
        assertEquals(2, pager.getAdapter().getItemCount());
        // The pager starts on the tapped position, 1, rather than on page 0.
        assertEquals(1, pager.getCurrentItem());
        assertPageLoaded(viewer);

        viewer.findViewById(R.id.btnSet).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(viewer).getNextStartedActivityForResult();
        // FragmentDownloaded.photosArrayList holds the files the tab listed; entry 1 must be the
        // file the tapped page sets.
        assertSetAs(chooser.intent, FragmentDownloaded.photosArrayList.get(1));
        // Answering the chooser with RESULT_OK makes the viewer show the set_as snackbar.
        shadowOf(viewer).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        settle();
        assertEquals(viewer.getString(R.string.set_as), snackbar(viewer));
    }

    @Test
    public void photoDetailPagesTheRecentListFromThePosition() throws Exception {
        database("{'wallpapers':" + wallpapers("A", "B", "C") + "}");
        MainActivity main = startMain().get();
        // "from" picks which list the detail screen pages through and "position" its first page:
        // three recent entries give three pages, opened at 1.
        Intent intent = new Intent(main, PhotoDetailActivity.class).putExtra("from", "recent").putExtra("position", 1);
        ViewPager2 pager = open(PhotoDetailActivity.class, intent).findViewById(R.id.vpPager);
        assertEquals(3, pager.getAdapter().getItemCount());
        assertEquals(1, pager.getCurrentItem());
    }

    private FullPhotosActivity openFromRecent(int position, String... gameNames) throws Exception {
        database("{'wallpapers':" + wallpapers(gameNames) + "}");
        MainActivity main = startMain().get();
        return open(FullPhotosActivity.class, tap(main, shownTab(main), position));
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) throws InterruptedException {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return activity;
    }

    private <T extends View> T view(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private static PhotosFavorites favorite(int id) {
        // Null when Realm holds no favourite row with that id, which the tests use to check a
        // removal.
        return realm().where(PhotosFavorites.class).equalTo("id", id).findFirst();
    }

    /** The current page's image loads and its progress bar goes away. */
    private static void assertPageLoaded(Activity viewer) throws InterruptedException {
        ViewPager2 pager = viewer.findViewById(R.id.vpPager);
        // The pager's first child is its inner RecyclerView, whose holder for the current position
        // is the visible page.
        View page = ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(pager.getCurrentItem()).itemView;
        settleUntil(() -> page.findViewById(R.id.progressDialog).getVisibility() == View.GONE);
        assertEquals(View.GONE, page.findViewById(R.id.progressDialog).getVisibility());
        assertNotNull(((ImageView) page.findViewById(R.id.imageView)).getDrawable());
    }

    /** Download saves the current photo under its file name and says so. */
    private static void assertDownloadSaves(Activity viewer, String fileName) throws InterruptedException {
        viewer.findViewById(R.id.btnDownload).performClick();
        // The loop waits until the snackbar reads saved; a non-empty file then shows that bytes
        // were actually written.
        settleUntil(() -> viewer.getString(R.string.saved).equals(snackbar(viewer)));
        assertTrue(new File(pictures(), fileName).length() > 0);
        assertEquals(viewer.getString(R.string.saved), snackbar(viewer));
    }

    private static void assertSetAs(Intent chooser, File file) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        // The expected URI comes from the same FileProvider and authority, so equality shows the
        // viewer shared exactly this file.
        Uri uri = FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), PROVIDER, file);
        assertEquals(uri, setAs.getData());
        assertEquals(PROVIDER, uri.getAuthority());
        // The read grant lets the app chosen to set the wallpaper open the content URI.
        assertTrue((setAs.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
