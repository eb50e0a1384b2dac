/*
 * Shows the favorite photos stored in a local Realm database as a two-column staggered grid, and
 * passes item taps to the host activity. onCreateView sets up the grid and opens the Realm. When
 * Tools reports a network connection it calls getData, which reads every PhotosFavorites record.
 * Without a connection, or when no record exists, the retry layout is shown, and tapping it
 * repeats the same check and read. The Realm opened in onCreateView is closed in onDestroyView, so
 * getData works only while the view exists.
 */
package com.braroren.wallpapersforgames.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.allreadyapps.mylibrary.util.Tools;
import com.braroren.wallpapersforgames.R;
import com.braroren.wallpapersforgames.adapter.PhotosFavoritesAdapter;
import com.braroren.wallpapersforgames.model.PhotosFavorites;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;

public class FragmentFavoritesPhotos extends Fragment implements PhotosFavoritesAdapter.AdapterListener {
    private RecyclerView recyclerView;
    /**
     * Static, and recreated empty on each onCreateView. getData appends to it rather than clearing
     * it.
     */
    public static ArrayList<PhotosFavorites> photoArrayList;
    private PhotosFavoritesAdapter adapter;
    private ProgressBar fragmentProgressBar;
    private Context mContext;
    private RelativeLayout layout_tab_to_connect;
    private StaggeredGridLayoutManager gridLayoutManager;
    private Realm realm;

    SendPositionFromFavorites mCallback;

    // Container Activity must implement this interface
    public interface SendPositionFromFavorites {
        public void onSendPositionFromFavorites(int position);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_favorites, container, false);
        recyclerView = layout.findViewById(R.id.recycler_photos);
        fragmentProgressBar = layout.findViewById(R.id.fragmentProgressBar);
        layout_tab_to_connect = layout.findViewById(R.id.layout_tab_to_retry);
        mContext = getActivity().getApplicationContext();
        gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(gridLayoutManager);
        DividerItemDecoration itemDecor = new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL);
        itemDecor.setDrawable(ContextCompat.getDrawable(mContext, R.drawable.divider));
        recyclerView.addItemDecoration(itemDecor);

        photoArrayList = new ArrayList<>();

        // If the stored schema differs from the version 4 models, deleteRealmIfMigrationNeeded
        // deletes the whole file, favorites included, instead of throwing.
        realm = Realm.getInstance(new RealmConfiguration.Builder()
                .name("wallpapersforgames.realm")
                .schemaVersion(4)
                .deleteRealmIfMigrationNeeded()
                .build());

        // The read that follows is local, but it is still gated on a connection check, so an
        // offline device sees the retry layout even when favorites are stored.
        if (Tools.isConnectingToInternet(mContext)) {
            fragmentProgressBar.setVisibility(View.VISIBLE);
            getData();
        } else {
            layout_tab_to_connect.setVisibility(View.VISIBLE);
            fragmentProgressBar.setVisibility(View.GONE);
        }

        layout_tab_to_connect.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (Tools.isConnectingToInternet(mContext)) {
                    fragmentProgressBar.setVisibility(View.VISIBLE);
                    getData();
                } else {
                    layout_tab_to_connect.setVisibility(View.VISIBLE);
                    fragmentProgressBar.setVisibility(View.GONE);
                }
            }
        });
        return layout;
    }

    private void getData() {
        try {
            // Hidden first so that only the progress bar shows while the query runs.
            layout_tab_to_connect.setVisibility(View.GONE);
            // findAll returns every stored favorite. An empty result shows the retry layout
            // instead of an empty grid.
            RealmResults<PhotosFavorites> query = realm.where(PhotosFavorites.class).findAll();
            if (query.size() > 0) {
                photoArrayList.addAll(query);
                // Reverses the whole list in place, so on a first load the record that findAll
                // returned last is shown first.
                Collections.reverse(photoArrayList);
                adapter = new PhotosFavoritesAdapter(photoArrayList, mContext, this);
                recyclerView.setAdapter(adapter);
                fragmentProgressBar.setVisibility(View.GONE);
                layout_tab_to_connect.setVisibility(View.GONE);
            } else {
                layout_tab_to_connect.setVisibility(View.VISIBLE);
                fragmentProgressBar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log.e("catch in get favorite", e.getMessage() + "a");
            // On failure the spinner is hidden, but the retry layout stays as it was set above.
            fragmentProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each onCreateView opens the Realm again.
        realm.close();
    }

    @Override
    public void onItemClick(int index) {
        // Passes the adapter position straight through. It indexes photoArrayList in its reversed
        // order.
        mCallback.onSendPositionFromFavorites(index);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mCallback = (SendPositionFromFavorites) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement SendPositionFromFavorites");
        }
    }
}
