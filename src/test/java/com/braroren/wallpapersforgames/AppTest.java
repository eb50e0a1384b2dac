package com.braroren.wallpapersforgames;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.braroren.wallpapersforgames.activity.MainActivity;
import com.braroren.wallpapersforgames.model.PhotosFavorites;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/** Helpers shared by the app's tests: their own database file, image files and a settled main looper. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
    /** FileProvider keeps its roots for the process; each test here has its own external storage. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** The folder that the Downloaded tab lists. */
    static File pictures() {
        File folder = new File(Environment.getExternalStorageDirectory(), "Pictures/QV Games Wallpapers");
        folder.mkdirs();
        return folder;
    }

    /** Writes the Realtime Database file that the app reads. */
    static void database(String json) throws Exception {
        File file = File.createTempFile("database", ".json");
        Files.write(file.toPath(), json.replace('\'', '"').getBytes("UTF-8"));
        System.setProperty("firebase.database.file", file.getPath());
    }

    /** A wallpaper node: key n maps to id n, with its own image file. */
    static String wallpapers(String... gameNames) throws Exception {
        StringBuilder json = new StringBuilder("{");
        for (int i = 0; i < gameNames.length; i++) {
            json.append(i == 0 ? "" : ",").append(String.format("'%d':{'id':%d,'url_image':'%s','game_name':'%s'}",
                    i + 1, i + 1, image(Color.rgb(20 * i, 100, 200)), gameNames[i]));
        }
        return json.append("}").toString();
    }

    static String image(int color) throws Exception {
        File file = File.createTempFile("wallpaper", ".png");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** Runs the main looper, with its clock, while background work (Glide, AsyncTask) finishes. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /** Settles until the work started in the background shows its result, for at most a minute. */
    static void settleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 120 && !done.getAsBoolean(); i++) settle();
    }

    static ActivityController<MainActivity> startMain() throws InterruptedException {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        return controller;
    }

    static Fragment shownTab(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (!fragment.isHidden()) return fragment;
        }
        return null;
    }

    /** The tab fragments in the main screen's container, shown or hidden. */
    static long tabCount(MainActivity activity) {
        return activity.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment.getId() == R.id.frame_container).count();
    }

    static MainActivity select(MainActivity activity, int item) throws InterruptedException {
        activity.<BottomNavigationView>findViewById(R.id.bottom_navigation)
                .setSelectedItemId(item);
        settle();
        return activity;
    }

    static Intent tap(MainActivity activity, Fragment tab, int position) {
        RecyclerView list = tab.getView().findViewById(R.id.recycler_photos);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.card_view).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    static void favorite(int id, String gameName) throws Exception {
        String url = image(0xFF336699);
        realm()
                .executeTransaction(realm -> {
                    PhotosFavorites favorite = realm.createObject(PhotosFavorites.class);
                    favorite.setId(id);
                    favorite.setUrl_image(url);
                    favorite.setGame_name(gameName);
                });
    }

    /** The store that the app's screens open. */
    static Realm realm() {
        return Realm.getInstance(new RealmConfiguration.Builder().name("wallpapersforgames.realm").build());
    }

    /** The drawable resource an ImageView shows. */
    static int icon(View imageView) {
        return shadowOf(((ImageView) imageView).getDrawable()).getCreatedFromResId();
    }

    /** The text of the newest Snackbar on the activity's screen. */
    static String snackbar(Activity activity) {
        List<View> found = new ArrayList<>();
        collectById(activity.getWindow().getDecorView(), R.id.snackbar_text, found);
        return found.isEmpty() ? null : ((TextView) found.get(found.size() - 1)).getText().toString();
    }

    private static void collectById(View view, int id, List<View> found) {
        if (view.getId() == id) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectById(((ViewGroup) view).getChildAt(i), id, found);
        }
    }
}
