/*
 * Binds an array of gif or image URLs to cards with save and share buttons, and picks its behavior
 * by the type of the hosting activity. For GifActivity and BirthdayGifListActivity, images load
 * animated through Glide and both buttons start DownloadFileFromURL on the URL. For
 * MessagesActivity, images load through Universal Image Loader and both buttons copy the file from
 * that loader's disk cache with Utils.createFileForShare. Any other host gets cards with no image
 * and buttons that do nothing.
 */
package com.weldero.photo.collage.birthdays.adapter;

import android.app.Activity;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.weldero.photo.collage.R;
import com.weldero.photo.collage.birthdays.activities.BirthdayGifListActivity;
import com.weldero.photo.collage.effect.utils.Utils;
import com.weldero.photo.collage.gif.GifActivity;
import com.weldero.photo.collage.quotes.MessagesActivity;
import com.weldero.photo.collage.util.DownloadFileFromURL;

import java.io.File;

public class GifAdapter extends RecyclerView.Adapter<GifAdapter.MyViewHolder> {

    private String[] gifUrlArray;
    private Activity mActivity;
    private String mCategoryName;

    public GifAdapter(Activity activity, String[] gifUrlArray) {
        mActivity = activity;
        this.gifUrlArray = gifUrlArray;
        // With this constructor the event labels carry an empty category, e.g. "Download__2".
        mCategoryName = "";
    }

    public GifAdapter(Activity activity, String categoryName, String[] gifUrlArray) {
        mActivity = activity;
        this.gifUrlArray = gifUrlArray;
        mCategoryName = categoryName;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.gif_card_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // position indexes gifUrlArray directly, matching getItemCount, which returns the array's
        // length.
        String gifUrl = gifUrlArray[position];


        // A Glide request with asGif plays the animation, and DiskCacheStrategy.ALL keeps both the
        // source and the transformed result on disk.
        if (mActivity instanceof GifActivity || mActivity instanceof BirthdayGifListActivity) {
            Glide.with(mActivity)
                    .load(Uri.parse(gifUrl))
                    .asGif()
                    .placeholder(R.drawable.gif_activity_loading)
                    .crossFade(500)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.gifImageView);
        } else if (mActivity instanceof MessagesActivity) {
            // Loads through Universal Image Loader, whose disk cache the save and share paths
            // below read back from.
            ImageLoader.getInstance().displayImage(gifUrl, holder.gifImageView);
        }

        // Tags are reset on every bind, so a recycled holder's buttons report the row they
        // currently show; the click handlers parse the tag back instead of capturing the bind
        // position.
        holder.ivGifSave.setTag(position);
        holder.ivGifShare.setTag(position);

        holder.ivGifSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = Integer.parseInt(v.getTag().toString());

                if (mActivity instanceof GifActivity || mActivity instanceof BirthdayGifListActivity) {
                    Utils.trackEvent("GIFActivity", "Download_" + mCategoryName + "_" + position);
                    onGifSaveClick(position);
                } else if (mActivity instanceof MessagesActivity) {
                    try {
                        Utils.trackEvent("MessagesActivity", "Download_" + mCategoryName + "_" + position);
                        // Looks up the cached file, copies it through createFileForShare and shows
                        // the returned path; any exception from the lookup or the copy shows a
                        // retry toast instead.
                        File originalFile = DiskCacheUtils.findInCache(gifUrlArray[position], ImageLoader.getInstance().getDiskCache());
                        String filePath = Utils.createFileForShare(mActivity, originalFile);
                        Toast.makeText(mActivity, "Image is saved at " + filePath, Toast.LENGTH_LONG).show();
                    } catch (Exception ex) {
                        Toast.makeText(mActivity, "Please try again...", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
        holder.ivGifShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = Integer.parseInt(v.getTag().toString());

                if (mActivity instanceof GifActivity || mActivity instanceof BirthdayGifListActivity) {

                    Utils.trackEvent("GIFActivity", "Share_" + mCategoryName + "_" + position);
                    onGifShareClick(position);

                } else if (mActivity instanceof MessagesActivity) {
                    try {
                        File originalFile = DiskCacheUtils.findInCache(gifUrlArray[position], ImageLoader.getInstance().getDiskCache());

                        // The image is shared only while it is still in the disk cache; otherwise
                        // the user is asked to retry.
                        if (originalFile != null && originalFile.exists()) {
                            String filePath = Utils.createFileForShare(mActivity, originalFile);

                            Utils.trackEvent("MessagesActivity", "Share_" + mCategoryName + "_" + position);
                            Utils.shareImage(mActivity, Uri.parse(filePath));
                        } else {
                            Toast.makeText(mActivity, "Please try again...", Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception ex) {
                        Toast.makeText(mActivity, "Please try again...", Toast.LENGTH_SHORT).show();
                        Utils.printLogException(ex);
                    }
                }

            }
        });
    }

    /**
     * Share and save differ only in the final flag passed to DownloadFileFromURL: true here, false
     * for save.
     */
    private void onGifShareClick(int position) {
        new DownloadFileFromURL(mActivity, gifUrlArray[position], "Please wait...", "Downloading Gif from server...", true).execute();
    }

    private void onGifSaveClick(int position) {
        try {
            new DownloadFileFromURL(mActivity, gifUrlArray[position], "Please wait...", "Downloading Gif from server...", false).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return gifUrlArray.length;
    }

    /**
     * Holds the card's preview view and its two action buttons, looked up once for each inflated
     * card.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivGifSave, ivGifShare;
        public ImageView gifImageView;

        public MyViewHolder(View view) {
            super(view);

            ivGifSave = view.findViewById(R.id.ivGifSave);
            ivGifShare = view.findViewById(R.id.ivGifShare);

            gifImageView = view.findViewById(R.id.gifView);
        }
    }
}
