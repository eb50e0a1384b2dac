/*
 * Loads wallpaper entries from the Firebase Realtime Database node "trending" into a three-column
 * grid with native ads mixed in, and passes item taps to the host tagged "trending". onCreateView
 * resets the static lists. When Tools reports a connection it calls getWallpapers; otherwise the
 * retry layout is shown, and tapping it repeats the check. Each delivery to the registered
 * listener clears and refills the lists and installs a new layout manager and adapter, and
 * onDestroyView removes the listener.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allreadyapps.mylibrary.util.Tools;
import com.braroren.wallpapersforgames.R;
import com.braroren.wallpapersforgames.adapter.PhotoAdapterWithNativeAds;
import com.braroren.wallpapersforgames.model.Images;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;

public class FragmentTrendingPhotos extends Fragment implements PhotoAdapterWithNativeAds.AdapterListener {
    private GridLayoutManager gridLayoutManager;
    /**
     * Static lists, reset on each onCreateView and refilled on each snapshot. The adapter receives
     * arrayListWallpapers itself, and sortArrayListWallpapers holds a copy in the same order.
     */
    public static ArrayList<Object> arrayListWallpapers;
    public static ArrayList<Object> sortArrayListWallpapers;
    private PhotoAdapterWithNativeAds mAdapter;
    private RecyclerView recyclerView;
    private Context mContext;
    private ProgressBar fragmentProgressBar;
    private RelativeLayout layout_tab_to_connect;
    private FirebaseDatabase mFirebaseDatabase;
    private DatabaseReference mDatabaseReference;
    /**
     * Holds the handle from the latest getWallpapers call. onDestroyView removes the listener
     * through it.
     */
    private ValueEventListener wallpapersListener;

    SendPositionFromTrending mCallback;

    // Container Activity must implement this interface
    public interface SendPositionFromTrending {
        public void onSendPositionFromTrending(String callerFragment, int position);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.main_fragment, container, false);
        recyclerView = layout.findViewById(R.id.recycler_photos);
        fragmentProgressBar = layout.findViewById(R.id.fragmentProgressBar);
        layout_tab_to_connect = layout.findViewById(R.id.layout_tab_to_retry);
        mContext = getActivity().getApplicationContext();

        arrayListWallpapers = new ArrayList<>();
        sortArrayListWallpapers = new ArrayList<>();

        if (Tools.isConnectingToInternet(mContext)) {
            fragmentProgressBar.setVisibility(View.VISIBLE);
            getWallpapers();
        } else {
            layout_tab_to_connect.setVisibility(View.VISIBLE);
            fragmentProgressBar.setVisibility(View.GONE);
        }

        layout_tab_to_connect.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (Tools.isConnectingToInternet(mContext)) {
                    fragmentProgressBar.setVisibility(View.VISIBLE);
                    // Unlike the first load, a retry hides the retry layout itself before reading.
                    layout_tab_to_connect.setVisibility(View.GONE);
                    getWallpapers();
                } else {
                    layout_tab_to_connect.setVisibility(View.VISIBLE);
                    fragmentProgressBar.setVisibility(View.GONE);
                }
            }
        });
        return layout;
    }

    @Override
    public void onItemClick(int index) {
        // The "trending" tag goes with the position so the host can tell this list from the recent
        // one, which sends "recent".
        mCallback.onSendPositionFromTrending("trending", index);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host without the interface fails here at attach time, not on the first tap.
            mCallback = (SendPositionFromTrending) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement SendPositionFromTrending");
        }
    }

    /**
     * Registers a lasting listener. onDataChange runs with the first snapshot and again after
     * every change under "trending", and each run rebuilds the layout manager and adapter. Each
     * retry adds one more listener; onDestroyView removes it.
     */
    private void getWallpapers() {
        try {
            mDatabaseReference = FirebaseDatabase.getInstance().getReference();
            // Reads the "trending" child, with the same processing the recent list applies to
            // "wallpapers".
            wallpapersListener = mDatabaseReference.child("trending").addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    // Cleared first because each delivery carries the whole node. Without this,
                    // every update would append a second copy.
                    arrayListWallpapers.clear();
                    sortArrayListWallpapers.clear();
                    for (DataSnapshot data : dataSnapshot.getChildren()) {
                        arrayListWallpapers.add(data.getValue(Images.class));
                    }
                    // Firebase returns children in key order, so reversing shows the last key
                    // first: keys t1, t2, t3 show as t3, t2, t1.
                    Collections.reverse(arrayListWallpapers);
                    sortArrayListWallpapers.addAll(arrayListWallpapers);
                    // Three spans per row. A photo takes one span and an ad the whole
                    // row. The lookup reads mAdapter, which is assigned below, and runs only
                    // during layout.
                    gridLayoutManager = new GridLayoutManager(mContext, 3);
                    gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            // wallpaper items take one column, native ads the whole row
                            switch (mAdapter.getItemViewType(position)) {
                                case PhotoAdapterWithNativeAds.ITEM_TYPE_DATA:
                                    return 1;
                                case PhotoAdapterWithNativeAds.ITEM_TYPE_AD:
                                    return 3;
                                default:
                                    return -1;
                            }
                        }
                    });
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setLayoutManager(gridLayoutManager);
                    DividerItemDecoration itemDecor = new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL);
                    itemDecor.setDrawable(ContextCompat.getDrawable(mContext, R.drawable.divider));
                    // One divider is enough; a later delivery keeps the one already there.
                    if (recyclerView.getItemDecorationCount() == 0) {
                        recyclerView.addItemDecoration(itemDecor);
                    }
                    // A new adapter is built on every delivery. Here setAdapter runs before
                    // initNativeAds, so the adapter is attached before its ads are set up.
                    mAdapter = null;
                    mAdapter = new PhotoAdapterWithNativeAds(mContext, arrayListWallpapers, FragmentTrendingPhotos.this);
                    recyclerView.setAdapter(mAdapter);
                    mAdapter.initNativeAds();
                    fragmentProgressBar.setVisibility(View.GONE);
                }

                // A cancelled read shows the retry layout, whose tap reads again.
                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    layout_tab_to_connect.setVisibility(View.VISIBLE);
                    fragmentProgressBar.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            // Only errors thrown while registering land here. onDataChange runs later as a
            // callback, outside this try block.
            Log.e("getWallpapers", "catch in getWallpapers()");
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The lasting listener would keep updating the old view; onCreateView adds it again.
        if (wallpapersListener != null) {
            mDatabaseReference.child("trending").removeEventListener(wallpapersListener);
        }
    }
}
