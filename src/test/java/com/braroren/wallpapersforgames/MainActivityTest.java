/*
 * Robolectric tests of the main screen and of app start. They cover the toolbar title and its
 * font, and switching between the bottom-navigation tabs. They check what MyApps sets up for the
 * process, namely the notification channel and Realm. They cover the review prompt with its
 * fallback rate dialog, and the activities' static helpers that set window and system-bar flags or
 * save bitmaps.
 */
package com.braroren.wallpapersforgames;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.braroren.wallpapersforgames.activity.FullPhotosActivity;
import com.braroren.wallpapersforgames.activity.FullPhotosFavoritesedActivity;
import com.braroren.wallpapersforgames.activity.MainActivity;
import com.braroren.wallpapersforgames.activity.PhotoDetailActivity;
import com.braroren.wallpapersforgames.fragment.FragmentDownloaded;
import com.braroren.wallpapersforgames.fragment.FragmentFavoritesPhotos;
import com.braroren.wallpapersforgames.fragment.FragmentRecentPhotos;
import com.braroren.wallpapersforgames.fragment.FragmentTrendingPhotos;
import com.braroren.wallpapersforgames.fragment.MoreFragment;
import com.braroren.wallpapersforgames.util.MyApps;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {

    @Test
    public void mainScreenShowsTitleAndSwitchesTabs() throws Exception {
        MainActivity activity = startMain().get();
        TextView title = activity.findViewById(R.id.toolbar_title);
        assertEquals(activity.getString(R.string.app_name), title.getText().toString());
        assertEquals(ResourcesCompat.getFont(activity, R.font.san_francisco), title.getTypeface());
        assertTrue(shownTab(activity) instanceof FragmentRecentPhotos);

        BottomNavigationView navigation = activity.findViewById(R.id.bottom_navigation);
        Menu menu = navigation.getMenu();
        assertEquals(5, menu.size());
        int[] items = {R.id.navigation_trending, R.id.navigation_downloaded, R.id.navigation_favorite,
                R.id.navigation_more, R.id.navigation_recent};
        Class<?>[] tabs = {FragmentTrendingPhotos.class, FragmentDownloaded.class, FragmentFavoritesPhotos.class,
                MoreFragment.class, FragmentRecentPhotos.class};
        // The items end on Recent, so the loop visits every other tab before coming back to the
        // first one.
        for (int i = 0; i < items.length; i++) {
            navigation.setSelectedItemId(items[i]);
            settle();
            assertEquals(tabs[i], shownTab(activity).getClass());
        }
        // Pins how many tab fragments stay in the container after all five items have been
        // visited.
        assertEquals(3, tabCount(activity));
    }

    @Test
    public void processStartOpensRealmAndCreatesThePushChannel() {
        // Robolectric builds the application class named in the manifest, so this also checks
        // MyApps is the one used.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApps);
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        assertNotNull(notifications.getNotificationChannel("push_notification_id"));
        assertNotNull(realm());
    }

    @Test
    public void laterLaunchAsksForReviewAndFallsBackToTheRateDialog() throws Exception {
        startMain();
        // After the first launch nothing has been rated yet, and no dialog has been shown.
        assertFalse(MainActivity.getRateStatus(RuntimeEnvironment.getApplication()));
        assertNull(ShadowDialog.getLatestDialog());
        // Making the Play review service unbindable makes the review request fail on the next
        // launch. That launch must then fall back to the app's own rate dialog, which is
        // identified by its submit button.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.finsky.BIND_IN_APP_REVIEW_SERVICE");
        startMain();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.submitRate));
    }

    @Test
    public void rateDialogFillsStarsAndSubmitOpensTheStore() throws Exception {
        MainActivity activity = startMain().get();
        // Back on the main screen opens the rate dialog instead of leaving.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.star3).performClick();
        int[] stars = {R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5};
        for (int i = 0; i < stars.length; i++) {
            // Tapping the third star fills stars 1 to 3 and leaves 4 and 5 empty. The face image
            // changes to the matching star3 drawable.
            assertEquals(i < 3 ? R.mipmap.star : R.mipmap.star_no_color, icon(dialog.findViewById(stars[i])));
        }
        assertEquals(R.mipmap.star3, icon(dialog.findViewById(R.id.imageSmile)));
        dialog.findViewById(R.id.submitRate).performClick();
        // Submit opens this app's store page and finishes the activity.
        assertEquals("market://details?id=com.braroren.wallpapersforgames", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());

        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.finsky.BIND_IN_APP_REVIEW_SERVICE");
        MainActivity second = startMain().get();
        // After a submit, the next launch shows no new dialog, even though the review service
        // fails again.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        second.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.closeRate).performClick();
        // The close button of the rate dialog finishes the second activity.
        assertTrue(second.isFinishing());
    }

    @Test
    public void publicHelpersSetAndClearOnlyTheGivenFlags() throws Exception {
        MainActivity activity = startMain().get();
        View decor = activity.getWindow().getDecorView();
        // Setting LAYOUT_STABLE first shows that the helper toggles only the light-status-bar bit
        // and keeps the others.
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        activity.setSystemBarTheme(activity, false);
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, decor.getSystemUiVisibility());
        activity.setSystemBarTheme(activity, true);
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_STABLE, decor.getSystemUiVisibility());

        // All three activities' static setWindowFlag methods fit TriConsumer, so one loop checks
        // each of them.
        List<TriConsumer> setters = List.of(FullPhotosActivity::setWindowFlag,
                FullPhotosFavoritesedActivity::setWindowFlag, PhotoDetailActivity::setWindowFlag);
        int keep = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, bits = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        for (TriConsumer setWindowFlag : setters) {
            // Sets KEEP_SCREEN_ON and clears FULLSCREEN, so the masked checks show that only the
            // given bits change.
            activity.getWindow().setFlags(keep, keep | bits);
            setWindowFlag.accept(activity, bits, true);
            assertEquals(keep | bits, activity.getWindow().getAttributes().flags & (keep | bits));
            setWindowFlag.accept(activity, bits, false);
            assertEquals(keep, activity.getWindow().getAttributes().flags & (keep | bits));
        }

        Bitmap red = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        File file = File.createTempFile("saved", ".jpg");
        FullPhotosActivity.saveBitmap(red, file.getPath());
        byte[] jpeg = Files.readAllBytes(file.toPath());
        Bitmap saved = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(4, saved.getWidth());
        // JPEG is lossy, so the test checks the size and only a strong red channel, not exact
        // pixels.
        assertTrue(Color.red(saved.getPixel(1, 1)) > 200);
    }

    /**
     * Matches the (Activity, int, boolean) shape of the setWindowFlag methods so that they can be
     * stored as method references.
     */
    interface TriConsumer {
        void accept(Activity activity, int bits, boolean on);
    }
}
