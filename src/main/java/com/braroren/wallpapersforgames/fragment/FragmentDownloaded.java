/*
 * Lists the image files found in the Pictures/QV Games Wallpapers folder of external storage in a
 * two-column staggered grid, and passes item taps to the host activity. onCreateView binds the
 * views and calls getPhotos, which scans the folder, sorts the matches and installs a new adapter.
 * The retry layout runs the same scan again when tapped. onAttach casts the host to
 * SendPositionFromDownloaded, so each tap reaches the activity through mCallback with the adapter
 * position unchanged.
 */
package com.braroren.wallpapersforgames.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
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

import com.braroren.wallpapersforgames.R;
import com.braroren.wallpapersforgames.adapter.PhotosDownloadedAdapter;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;

public class FragmentDownloaded extends Fragment implements PhotosDownloadedAdapter.AdapterListener {
    private RecyclerView recyclerView;
    private PhotosDownloadedAdapter adapter;
    private ProgressBar fragmentProgressBar;
    private Context mContext;
    private RelativeLayout layout_tab_to_connect;
    private StaggeredGridLayoutManager gridLayoutManager;

    SendPositionFromDownloaded mCallback;

    // Container Activity must implement this interface
    public interface SendPositionFromDownloaded {
        public void onSendPositionFromDownloaded(int position);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_downloaded, container, false);
        recyclerView = layout.findViewById(R.id.recycler_photos);
        fragmentProgressBar = layout.findViewById(R.id.fragmentProgressBar);
        layout_tab_to_connect = layout.findViewById(R.id.layout_tab_to_retry);
        // The application context, not the activity, is what the adapter and the divider drawable
        // receive.
        mContext = getActivity().getApplicationContext();
        // Runs before the layout manager is set; RecyclerView keeps the adapter and lays it out
        // once the manager is attached a few lines below.
        getPhotos();
        gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(gridLayoutManager);
        DividerItemDecoration itemDecor = new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL);
        itemDecor.setDrawable(ContextCompat.getDrawable(mContext, R.drawable.divider));
        recyclerView.addItemDecoration(itemDecor);
        layout_tab_to_connect.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                getPhotos();
            }
        });
        return layout;
    }

    /**
     * Static, so the latest scan can be read from outside this fragment. Each getPhotos call
     * replaces it rather than merging into it.
     */
    public static ArrayList<File> photosArrayList;
    public static File[] allFiles;

    /**
     * Rebuilds the list from disk on every call. The retry layout is hidden only when at least one
     * image is found; otherwise it shows in place of the progress bar.
     */
    private void getPhotos() {
        photosArrayList = new ArrayList<>();

        try {
            File directory = new File(Environment.getExternalStorageDirectory().toString() + "/Pictures/QV Games Wallpapers/");
            // Creates the folder when it is absent, so listFiles has a directory to read. The
            // boolean result is ignored, and a failed create ends in the null case below.
            directory.mkdirs();
            allFiles = directory.listFiles(new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    // The suffix test is case-sensitive, so a file named IMG.JPG does not match.
                    return (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"));
                }
            });
            // listFiles gives null when the folder cannot be listed, which counts as empty.
            if (allFiles != null && allFiles.length > 0) {
                for (int i = 0; i < allFiles.length; i++) {
                    photosArrayList.add(allFiles[i]);
                }
                // File ordering compares path names, and every path here shares the same folder,
                // so this sorts by file name. The reverse makes it descending: a.jpg, c.png,
                // b.jpeg become c.png, b.jpeg, a.jpg.
                Collections.sort(photosArrayList);
                Collections.reverse(photosArrayList);
                adapter = new PhotosDownloadedAdapter(photosArrayList, mContext, this);
                recyclerView.setAdapter(adapter);
                fragmentProgressBar.setVisibility(View.GONE);
                layout_tab_to_connect.setVisibility(View.GONE);
            } else {
                layout_tab_to_connect.setVisibility(View.VISIBLE);
                fragmentProgressBar.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            // Appending text keeps the log call working when getMessage returns null.
            Log.e("catch in get downloaded", e.getMessage() + " a");
        }
    }

    @Override
    public void onItemClick(int index) {
        mCallback.onSendPositionFromDownloaded(index);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that lacks the interface fails here, at attach time, with a message naming
            // the host, rather than on the first tap.
            mCallback = (SendPositionFromDownloaded) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement SendPositionFromDownloaded");
        }
    }
}
