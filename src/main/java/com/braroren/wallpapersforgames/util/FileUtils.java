package com.braroren.wallpapersforgames.util;

import android.os.Environment;

import java.io.File;

public class FileUtils {

    /**
     * The file of this name in Pictures/QV Games Wallpapers on external storage, the folder that
     * FragmentDownloaded lists. The folder is created; the file is not.
     */
    public static File getEmptyFile(String fileName) {
        File directory = new File(Environment.getExternalStorageDirectory().toString() + "/Pictures/QV Games Wallpapers/");
        directory.mkdirs();
        return new File(directory, fileName);
    }
}
