package com.braroren.wallpapersforgames;

import android.view.Menu;
import android.widget.TextView;

import com.braroren.wallpapersforgames.activity.MainActivity;
import com.braroren.wallpapersforgames.fragment.FragmentDownloaded;
import com.braroren.wallpapersforgames.fragment.FragmentFavoritesPhotos;
import com.braroren.wallpapersforgames.fragment.FragmentRecentPhotos;
import com.braroren.wallpapersforgames.fragment.FragmentTrendingPhotos;
import com.braroren.wallpapersforgames.fragment.MoreFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTest {

    @Test
    public void mainScreenShowsTitleAndSwitchesTabs() throws Exception {
        MainActivity activity = startMain().get();
        TextView title = activity.findViewById(R.id.toolbar_title);
        assertEquals(activity.getString(R.string.app_name), title.getText().toString());
        assertNotNull(title.getTypeface());
        assertTrue(shownTab(activity) instanceof FragmentRecentPhotos);

        BottomNavigationView navigation = activity.findViewById(R.id.bottom_navigation);
        Menu menu = navigation.getMenu();
        assertEquals(5, menu.size());
        int[] items = {R.id.navigation_trending, R.id.navigation_downloaded, R.id.navigation_favorite,
                R.id.navigation_more, R.id.navigation_recent};
        Class<?>[] tabs = {FragmentTrendingPhotos.class, FragmentDownloaded.class, FragmentFavoritesPhotos.class,
                MoreFragment.class, FragmentRecentPhotos.class};
        for (int i = 0; i < items.length; i++) {
            navigation.setSelectedItemId(items[i]);
            settle();
            assertEquals(tabs[i], shownTab(activity).getClass());
        }
    }
}
