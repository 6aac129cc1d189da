/*
 * Runs as an AsyncTask. The constructor builds the dialog, and onPreExecute shows it on the UI
 * thread. doInBackground then streams the URL through Utils.saveInAppFolder off the UI thread.
 * Finally onPostExecute dismisses the dialog and uses the returned File to choose between a toast
 * and a share. A null File is the only failure signal passed from the background step to the UI
 * step.
 */
package com.weldero.photo.collage.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.weldero.photo.collage.effect.utils.Utils;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads a gif into the app's folder behind a progress dialog, then toasts where it was saved
 * or, when share is set, offers it to other apps.
 */
public class DownloadFileFromURL extends AsyncTask<Void, Void, File> {
    private Activity mActivity;
    private String mUrl;
    private boolean mShare;
    private ProgressDialog mProgressDialog;

    public DownloadFileFromURL(Activity activity, String url, String title, String message, boolean share) {
        mActivity = activity;
        mUrl = url;
        mShare = share;
        mProgressDialog = new ProgressDialog(activity);
        mProgressDialog.setTitle(title);
        mProgressDialog.setMessage(message);
        // Back can't dismiss the dialog, so only onPostExecute closes it.
        mProgressDialog.setCancelable(false);
    }

    @Override
    protected void onPreExecute() {
        mProgressDialog.show();
    }

    /**
     * Returns null when the download fails.
     */
    @Override
    protected File doInBackground(Void... params) {
        try {
            InputStream in = new URL(mUrl).openStream();
            try {
                return Utils.saveInAppFolder(mActivity, in, Uri.parse(mUrl).getLastPathSegment());
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Utils.printLogException(e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(File file) {
        mProgressDialog.dismiss();
        if (file == null) {
            Toast.makeText(mActivity, "Please try again...", Toast.LENGTH_SHORT).show();
        } else if (mShare) {
            // The file is wrapped as a file Uri, and shareImage keeps only its path.
            Utils.shareImage(mActivity, Uri.fromFile(file));
        } else {
            Toast.makeText(mActivity, "Gif is saved at " + file.getAbsolutePath(), Toast.LENGTH_LONG).show();
        }
    }
}
