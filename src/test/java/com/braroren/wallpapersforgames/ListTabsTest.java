/*
 * Robolectric tests of the four list tabs on the main screen. Each test prepares its data first,
 * as a database JSON file from the AppTest helpers, files in the external Pictures folder, or
 * favorites saved in Realm, and then starts MainActivity. The tests read the fragments' static
 * lists and the grid to check the order of items, the retry layout when offline or empty, where
 * ads are placed in the Recent grid, and that tapping a cell starts the right full-screen activity
 * with its position. One test also checks the buttons of the update dialog.
 */
package com.braroren.wallpapersforgames;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braroren.wallpapersforgames.activity.FullPhotosActivity;
import com.braroren.wallpapersforgames.activity.FullPhotosDownloadedActivity;
import com.braroren.wallpapersforgames.activity.FullPhotosFavoritesedActivity;
import com.braroren.wallpapersforgames.activity.MainActivity;
import com.braroren.wallpapersforgames.adapter.PhotoAdapterWithNativeAds;
import com.braroren.wallpapersforgames.fragment.FragmentDownloaded;
import com.braroren.wallpapersforgames.fragment.FragmentFavoritesPhotos;
import com.braroren.wallpapersforgames.fragment.FragmentRecentPhotos;
import com.braroren.wallpapersforgames.fragment.FragmentTrendingPhotos;
import com.braroren.wallpapersforgames.model.Images;
import com.braroren.wallpapersforgames.model.PhotosFavorites;
import com.facebook.ads.NativeAd;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

public class ListTabsTest extends AppTest {

    @Test
    public void recentTabListsTheWallpapersNodeNewestFirst() throws Exception {
        database("{'wallpapers':" + wallpapers("A", "B", "C") + "}");
        MainActivity activity = startMain().get();
        // wallpapers("A", "B", "C") writes keys 1 to 3 with ids 1 to 3, so the reversed ids show
        // the highest key comes first.
        assertEquals(List.of(3, 2, 1), ids(FragmentRecentPhotos.arrayListWallpapers));
        opensFullViewer(activity, shownTab(activity), "recent");
    }

    @Test
    public void trendingTabListsTheTrendingNode() throws Exception {
        // The wallpapers node is present but empty, so only the trending node has items to list.
        database("{'wallpapers':{},'trending':" + wallpapers("A", "B", "C") + "}");
        MainActivity activity = select(startMain().get(), R.id.navigation_trending);
        assertEquals(List.of(3, 2, 1), ids(FragmentTrendingPhotos.arrayListWallpapers));
        opensFullViewer(activity, shownTab(activity), "trending");
    }

    @Test
    public void offlineTrendingTabShowsRetryAndRetryLoadsOnce() throws Exception {
        database("{'trending':" + wallpapers("A", "B", "C") + "}");
        ConnectivityManager manager = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the test can go back online before it taps retry.
        NetworkInfo connected = manager.getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(manager);
        // A null active network is what the app reads as offline.
        network.setActiveNetworkInfo(null);
        MainActivity activity = select(startMain().get(), R.id.navigation_trending);
        View tab = shownTab(activity).getView();
        View retry = tab.findViewById(R.id.layout_tab_to_retry);
        assertEquals(View.VISIBLE, retry.getVisibility());
        // While offline the grid gets no adapter at all, not an empty one.
        assertNull(((RecyclerView) tab.findViewById(R.id.recycler_photos)).getAdapter());

        network.setActiveNetworkInfo(connected);
        retry.performClick();
        settle();
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(3, ((RecyclerView) tab.findViewById(R.id.recycler_photos)).getAdapter().getItemCount());
        // A second tap, made after the retry layout is gone, must not load again: the sorted list
        // stays at 3 and does not double.
        retry.performClick();
        settle();
        assertEquals(3, FragmentTrendingPhotos.sortArrayListWallpapers.size());
    }

    @Test
    public void adSlotsTakeIndexNTimesTenPlusNineAndSpanTheRow() throws Exception {
        // Twelve wallpapers give the list an index 9, which is the first ad slot.
        database("{'wallpapers':" + wallpapers("1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12") + "}");
        MainActivity activity = startMain().get();
        ArrayList<Object> list = FragmentRecentPhotos.arrayListWallpapers;
        // Newest first, so the first entry is id 12.
        assertEquals(12, ids(list).get(0).intValue());
        RecyclerView grid = shownTab(activity).getView().findViewById(R.id.recycler_photos);
        PhotoAdapterWithNativeAds adapter = (PhotoAdapterWithNativeAds) grid.getAdapter();

        NativeAd first = new NativeAd(), replacement = new NativeAd();
        // Ad n goes to index n*10+9, so ad 0 lands at 9 and the list grows from 12 to 13.
        adapter.addNativeAd(0, first);
        assertSame(first, list.get(9));
        // Ad 1 would go to index 19, past the end of the 13 items; the size staying at 13 shows it
        // is not added.
        adapter.addNativeAd(1, new NativeAd());
        assertEquals(13, list.size());
        // A second ad for slot 0 replaces the one at index 9 instead of inserting another, so the
        // size stays 13.
        adapter.addNativeAd(0, replacement);
        assertSame(replacement, list.get(9));
        assertEquals(13, list.size());

        GridLayoutManager.SpanSizeLookup spans = ((GridLayoutManager) grid.getLayoutManager()).getSpanSizeLookup();
        // The ad row spans all three columns, and the wallpaper cell after it takes one.
        assertEquals(3, spans.getSpanSize(9));
        assertEquals(1, spans.getSpanSize(10));
        RecyclerView.ViewHolder adRow = adapter.onCreateViewHolder(grid, adapter.getItemViewType(9));
        adapter.onBindViewHolder(adRow, 9);
        // Binding the ad row puts exactly one view into its adContainer.
        assertEquals(1, ((ViewGroup) adRow.itemView.findViewById(R.id.adContainer)).getChildCount());
    }

    @Test
    public void downloadedTabListsImageFilesNewestNameFirst() throws Exception {
        // notes.txt is not an image and Image4.JPG has an upper-case extension; the expected list
        // leaves out both. It keeps .jpeg, .png and .jpg and sorts the names in descending order.
        for (String name : new String[]{"QVWallpapers_Image2.png", "QVWallpapers_Image1.jpg", "notes.txt",
                "QVWallpapers_Image3.jpeg", "QVWallpapers_Image4.JPG"}) {
            new File(pictures(), name).createNewFile();
        }
        MainActivity activity = select(startMain().get(), R.id.navigation_downloaded);
        List<String> names = new ArrayList<>();
        for (File file : FragmentDownloaded.photosArrayList) names.add(file.getName());
        assertEquals(List.of("QVWallpapers_Image3.jpeg", "QVWallpapers_Image2.png", "QVWallpapers_Image1.jpg"), names);
        Intent started = tap(activity, shownTab(activity), 1);
        assertEquals(FullPhotosDownloadedActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("position", -1));
    }

    @Test
    public void unlistableOrEmptyDownloadedTabShowsRetryAndRescansOnTap() throws Exception {
        // A plain file at the folder's path makes the folder impossible to list, which the tab
        // must treat like an empty folder.
        File folder = new File(Environment.getExternalStorageDirectory(), "Pictures/QV Games Wallpapers");
        folder.getParentFile().mkdirs();
        folder.createNewFile();
        MainActivity activity = select(startMain().get(), R.id.navigation_downloaded);
        View retry = shownTab(activity).getView().findViewById(R.id.layout_tab_to_retry);
        assertEquals(View.VISIBLE, retry.getVisibility());
        // The progress bar is hidden when retry shows, so the two never appear together.
        assertEquals(View.GONE, shownTab(activity).getView().findViewById(R.id.fragmentProgressBar).getVisibility());
        folder.delete();
        retry.performClick();
        // With nothing at the path, a rescan still finds no images and keeps retry on screen.
        assertEquals(View.VISIBLE, retry.getVisibility());
        new File(pictures(), "QVWallpapers_Image1.jpg").createNewFile();
        retry.performClick();
        // Each tap rescans at once; this assertion runs without a settle.
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(1, FragmentDownloaded.photosArrayList.size());
    }

    @Test
    public void favoritesTabListsLastSavedFirstAndIsRebuiltOnResume() throws Exception {
        ActivityController<MainActivity> controller = startMain();
        // The favorites are saved after the main screen starts but before the Favorites tab is
        // first selected.
        favorite(1, "A");
        favorite(2, "B");
        MainActivity activity = select(controller.get(), R.id.navigation_favorite);
        // The last favorite saved comes first.
        assertEquals(List.of(2, 1), favoriteIds());
        Intent started = tap(activity, shownTab(activity), 0);
        assertEquals(FullPhotosFavoritesedActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(0, started.getIntExtra("position", -1));

        favorite(3, "C");
        // A favorite saved while the tab is open only shows after the activity pauses and resumes,
        // which rebuilds the list and its adapter.
        controller.pause().resume();
        settle();
        assertEquals(List.of(3, 2, 1), favoriteIds());
        // Pins the number of tab fragments in the container after the resume.
        assertEquals(4, tabCount(activity));
        assertEquals(3, ((RecyclerView) shownTab(activity).getView().findViewById(R.id.recycler_photos)).getAdapter().getItemCount());
    }

    @Test
    public void emptyFavoritesTabShowsRetry() throws Exception {
        MainActivity activity = select(startMain().get(), R.id.navigation_favorite);
        assertEquals(View.VISIBLE, shownTab(activity).getView().findViewById(R.id.layout_tab_to_retry).getVisibility());
    }

    @Test
    public void updateDialogOkDismissesAndCloseGoesHome() throws Exception {
        MainActivity activity = startMain().get();
        // The dialog is shown directly here, without the code path that normally shows it.
        FragmentRecentPhotos.MyCustomDialogFragment dialog = new FragmentRecentPhotos.MyCustomDialogFragment();
        dialog.show(activity.getSupportFragmentManager(), "update");
        settle();
        dialog.getView().findViewById(R.id.closeUpdate).performClick();
        // Close starts the launcher through ACTION_MAIN with CATEGORY_HOME and does not dismiss
        // the dialog, so its OK button can still be clicked afterwards.
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertEquals(true, home.hasCategory(Intent.CATEGORY_HOME));
        dialog.getView().findViewById(R.id.okUpdate).performClick();
        settle();
        assertEquals(false, dialog.isAdded());
    }

    private static List<Integer> favoriteIds() {
        List<Integer> ids = new ArrayList<>();
        for (PhotosFavorites favorite : FragmentFavoritesPhotos.photoArrayList) ids.add(favorite.getId());
        return ids;
    }

    /**
     * Non-Images entries such as ads are skipped, so order checks ignore ad slots.
     */
    static List<Integer> ids(List<Object> list) {
        List<Integer> ids = new ArrayList<>();
        for (Object item : list) if (item instanceof Images) ids.add(((Images) item).getId());
        return ids;
    }

    /**
     * Shared check for Recent and Trending: three columns and three cells. Tapping cell 1 must
     * start FullPhotosActivity with "from" naming the tab and "position" set to 1.
     */
    private static void opensFullViewer(MainActivity activity, Fragment tab, String from) {
        RecyclerView grid = tab.getView().findViewById(R.id.recycler_photos);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(3, grid.getAdapter().getItemCount());
        Intent started = tap(activity, tab, 1);
        assertEquals(FullPhotosActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(from, started.getStringExtra("from"));
        assertEquals(1, started.getIntExtra("position", -1));
    }
}
