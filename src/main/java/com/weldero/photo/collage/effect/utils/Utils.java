/*
 * Small helpers for logging, copying files into the app folder and sharing images.
 * createFileForShare opens a file and hands its stream to saveInAppFolder, which copies the bytes
 * under external storage into a folder named by the app_name string and returns the new File.
 * shareImage wraps a path in an ACTION_SEND chooser. trackEvent and initAds only write to the log.
 */
package com.weldero.photo.collage.effect.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import com.weldero.photo.collage.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Utils {
    private static final String TAG = "Utils";

    /**
     * Stand-in for the analytics service: the event is only logged.
     */
    public static void trackEvent(String category, String action) {
        Log.d(TAG, "trackEvent " + category + " " + action);
    }

    public static void printLogException(Exception e) {
        Log.e(TAG, "Exception", e);
    }

    /**
     * Stand-in for the ad service: no ad is shown and no ad network is called.
     */
    public static void initAds(Activity activity, View adContainer) {
        Log.d(TAG, "initAds: no ad network here");
    }

    /**
     * Copies the file into the app's folder and returns the copy's path.
     */
    public static String createFileForShare(Activity activity, File file) throws IOException {
        // The stream is closed in finally whether the copy succeeds or throws, and the copy keeps
        // the source's file name.
        InputStream in = new FileInputStream(file);
        try {
            return saveInAppFolder(activity, in, file.getName()).getAbsolutePath();
        } finally {
            in.close();
        }
    }

    /**
     * Writes the stream to <external storage>/<app_name>/fileName, the folder the feedback screen
     * uses too.
     */
    public static File saveInAppFolder(Activity activity, InputStream in, String fileName) throws IOException {
        // Changing the app_name string moves every saved file to another folder.
        File folder = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name));
        // The result of mkdirs is ignored. When the folder can't be made, for example because a
        // plain file of that name is in the way, the FileOutputStream below throws an IOException
        // to the caller.
        folder.mkdirs();
        File file = new File(folder, fileName);
        // Any existing file of the same name is overwritten.
        OutputStream out = new FileOutputStream(file);
        try {
            // The stream is copied in 8192-byte chunks until read returns -1, so a 20000-byte
            // source is written as 8192, 8192 and 3616 bytes. The input stream is left open, and
            // the caller closes it.
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            out.close();
        }
        return file;
    }

    /**
     * Offers the image to other apps. A path without a scheme is sent as a file:// Uri.
     */
    public static void shareImage(Activity activity, Uri uri) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(uri.getPath())));
        activity.startActivity(Intent.createChooser(share, "Share image"));
    }
}
