/*
 * Loads wallpaper entries from the Firebase Realtime Database node "wallpapers" into a
 * three-column grid with native ads mixed in, and passes item taps to the host tagged "recent".
 * onCreateView resets the static lists. When Tools reports a connection it calls getWallpapers;
 * otherwise the retry layout is shown, and tapping it repeats the check. Each delivery to the
 * listener that getWallpapers registers rebuilds the lists, the layout manager and the adapter,
 * and onDestroyView removes that listener. MyCustomDialogFragment is a separate dialog with two
 * buttons: one sends the user to the home screen, the other closes the dialog.
 */
package com.braroren.wallpapersforgames.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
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

public class FragmentRecentPhotos extends Fragment implements PhotoAdapterWithNativeAds.AdapterListener {
    private GridLayoutManager gridLayoutManager;
    /**
     * Static lists, reset on each onCreateView and refilled on each snapshot. The adapter receives
     * arrayListWallpapers itself, while sortArrayListWallpapers holds a copy in the same order.
     */
    public static ArrayList<Object> arrayListWallpapers;
    public static ArrayList<Object> sortArrayListWallpapers;
    private PhotoAdapterWithNativeAds mAdapter;
    private RecyclerView recyclerView;
    private Context mContext;
    private ProgressBar fragmentProgressBar;
    private RelativeLayout layout_tab_to_connect;
    private FirebaseDatabase mFirebaseDatabase;
    /**
     * Kept so that onDestroyView can reach the "wallpapers" child the listener was added on.
     */
    private DatabaseReference mDatabaseReference;
    /**
     * Holds the handle from the latest getWallpapers call. onDestroyView removes the listener
     * through it.
     */
    private ValueEventListener wallpapersListener;


    SendPositionFromRecent mCallback;

    // Container Activity must implement this interface
    public interface SendPositionFromRecent {
        public void onSendPositionFromRecent(String callerFragment, int position);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.main_fragment, container, false);
        recyclerView = layout.findViewById(R.id.recycler_photos);
        fragmentProgressBar = layout.findViewById(R.id.fragmentProgressBar);
        layout_tab_to_connect = layout.findViewById(R.id.layout_tab_to_retry);
        // The application context is used for the grid, the divider and the adapter, instead of
        // the activity.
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
        // The "recent" tag goes with the position so the host can tell this list from the trending
        // one, which sends "trending".
        mCallback.onSendPositionFromRecent("recent", index);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host without the interface fails here at attach time, not on the first tap.
            mCallback = (SendPositionFromRecent) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement SendPositionFromRecent");
        }
    }

    /**
     * Registers a lasting listener. onDataChange runs once with the first snapshot and again after
     * every change under "wallpapers", and each run rebuilds the layout manager and adapter. Each
     * call of this method adds one more listener; onDestroyView removes it.
     */
    private void getWallpapers() {
        try {
            mDatabaseReference = FirebaseDatabase.getInstance().getReference();
            wallpapersListener = mDatabaseReference.child("wallpapers").addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    // Both lists are cleared first because each delivery carries the whole node.
                    // Without this, every update would append a second copy.
                    arrayListWallpapers.clear();
                    sortArrayListWallpapers.clear();
                    for (DataSnapshot data : dataSnapshot.getChildren()) {
                        // Each child is mapped onto an Images object and added in snapshot order.
                        arrayListWallpapers.add(data.getValue(Images.class));
                    }
                    // Firebase returns children in key order, so reversing puts the last key
                    // first: keys k1, k2, k3 show as k3, k2, k1.
                    Collections.reverse(arrayListWallpapers);
                    sortArrayListWallpapers.addAll(arrayListWallpapers);
                    // Three spans per row. A photo takes one span, giving three wallpapers per
                    // row, and an ad takes the whole row. The lookup reads mAdapter, which
                    // is assigned below. Lookups run only during layout, after setAdapter.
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
                    // A new adapter is built on every delivery. Here initNativeAds is called
                    // before setAdapter, the opposite order from the trending list.
                    mAdapter = null;
                    mAdapter = new PhotoAdapterWithNativeAds(mContext, arrayListWallpapers, FragmentRecentPhotos.this);
                    mAdapter.initNativeAds();
                    recyclerView.setAdapter(mAdapter);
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
            mDatabaseReference.child("wallpapers").removeEventListener(wallpapersListener);
        }
    }

    /**
     * Static nested class, so it holds no reference to the outer fragment and the framework can
     * recreate it on its own.
     */
    public static class MyCustomDialogFragment extends DialogFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.update_dialog, container, false);
            RelativeLayout closeUpdate = view.findViewById(R.id.closeUpdate);
            LinearLayout okUpdate = view.findViewById(R.id.okUpdate);
            closeUpdate.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // ACTION_MAIN with CATEGORY_HOME opens the launcher, sending the app to the
                    // background. The dialog is not dismissed first.
                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(startMain);
                }
            });
            okUpdate.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Only closes the dialog; no other action follows.
                    dismiss();
                }
            });
            return view;
        }
    }
}
