/*
 * Checks the More tab of MainActivity against a database holding one promoted-app entry in each of
 * the "ads_en" and "ads_vi" nodes. openMore writes that database, starts MainActivity and selects
 * the More tab. click presses one button and takes the next intent the activity started, so each
 * assertion inspects what that button launched. One test switches the default locale, which
 * restoreLocale puts back after every test.
 */
package com.braroren.wallpapersforgames;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.braroren.wallpapersforgames.activity.MainActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Test;

import java.util.Locale;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MoreTabTest extends AppTest {
    /**
     * Captured once when the class loads, before any test changes the default.
     */
    private static final Locale START = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(START);
    }

    @Test
    public void moreTabOpensStoreShareAndMailAndShowsThePromotedApp() throws Exception {
        MainActivity activity = openMore();
        View more = shownTab(activity).getView();
        assertEquals(View.VISIBLE, more.findViewById(R.id.layoutAds).getVisibility());
        assertEquals("Game One", ((TextView) more.findViewById(R.id.tvAdsName)).getText().toString());
        assertEquals("English entry", ((TextView) more.findViewById(R.id.tvAdsDescription)).getText().toString());

        // The promoted entry's button opens the store page of its own packageName, while Rate
        // opens this app's package.
        assertEquals("market://details?id=com.example.one", click(activity, more, R.id.btnDownloadFromAds).getDataString());
        assertEquals("market://details?id=com.braroren.wallpapersforgames", click(activity, more, R.id.btnRate).getDataString());
        Intent share = click(activity, more, R.id.btnShare);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(
                "https://play.google.com/store/apps/details?id=com.braroren.wallpapersforgames"));

        String app = activity.getString(R.string.app_name);
        // buttons and subjects are parallel: index i pairs a mail button with its subject, so
        // btnFeedback expects the feedback_from text followed by a space and the app name.
        int[] buttons = {R.id.btnFeedback, R.id.btnRequestWallpaper};
        int[] subjects = {R.string.feedback_from, R.string.request_from};
        for (int i = 0; i < buttons.length; i++) {
            Intent mail = click(activity, more, buttons[i]);
            assertEquals(Intent.ACTION_SENDTO, mail.getAction());
            assertEquals("mailto:", mail.getDataString());
            assertArrayEquals(new String[]{activity.getString(R.string.email)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
            assertEquals(activity.getString(subjects[i]) + " " + app, mail.getStringExtra(Intent.EXTRA_SUBJECT));
            assertEquals(activity.getString(R.string.feedback_content), mail.getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    @Test
    public void vietnameseReadsTheAdsViNode() throws Exception {
        // Set before openMore, so the tab reading the database already sees vi-VN and picks the
        // ads_vi node, whose adsName is "Trò chơi".
        Locale.setDefault(new Locale("vi", "VN"));
        View more = shownTab(openMore()).getView();
        assertEquals("Trò chơi", ((TextView) more.findViewById(R.id.tvAdsName)).getText().toString());
    }

    @Test
    public void leavingMoreBeforeItsEntryArrivesDrawsNothing() throws Exception {
        adsDatabase();
        MainActivity activity = startMain().get();
        BottomNavigationView navigation = activity.findViewById(R.id.bottom_navigation);
        navigation.setSelectedItemId(R.id.navigation_more);
        // executePendingTransactions makes each tab switch happen at once without running posted
        // work, so More is left while its database read is still queued; settle() then runs that
        // read, and the tab count must stay three.
        activity.getSupportFragmentManager().executePendingTransactions();
        navigation.setSelectedItemId(R.id.navigation_recent);
        activity.getSupportFragmentManager().executePendingTransactions();
        settle();
        assertEquals(3, tabCount(activity));
    }

    private static MainActivity openMore() throws Exception {
        adsDatabase();
        return select(startMain().get(), R.id.navigation_more);
    }

    private static void adsDatabase() throws Exception {
        String image = image(0xFF2E7D32);
        database("{'ads_en':{'1':{'packageName':'com.example.one','adsName':'Game One','adsDescription':'English entry',"
                + "'adsBanner':'" + image + "','adsIcon':'" + image + "'}},"
                + "'ads_vi':{'1':{'packageName':'com.example.hai','adsName':'Trò chơi','adsDescription':'Tiếng Việt',"
                + "'adsBanner':'" + image + "','adsIcon':'" + image + "'}}}");
    }

    private static Intent click(MainActivity activity, View more, int button) {
        more.findViewById(button).performClick();
        // getNextStartedActivity removes the intent it returns, so each click reads only the
        // activity that click started.
        return shadowOf(activity).getNextStartedActivity();
    }
}
