/*
 * Exercises GifAdapter inside the messages screen, where save and share take the image from
 * Universal Image Loader's disk cache. Setup starts the activity, initialises the ImageLoader
 * singleton with its defaults and writes the stub gif into the cache under URL. Teardown destroys
 * the loader so the next test can initialise it again. tap builds a one-row adapter for a given
 * URL, binds it and clicks an icon. Results are read straight from toasts and started intents,
 * with no waiting.
 */
package com.weldero.photo.collage.birthdays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.weldero.photo.collage.R;
import com.weldero.photo.collage.birthdays.adapter.GifAdapter;
import com.weldero.photo.collage.quotes.MessagesActivity;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * GifAdapter hosted by the messages screen, which reads images from Universal Image Loader's disk
 * cache.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesGifAdapterTest {
    /**
     * This is the cache key, and these tests never fetch it over the network.
     */
    private static final String URL = "http://localhost:8765/birthday1.gif";
    private MessagesActivity activity;
    private byte[] image;

    @Before
    public void cacheImage() throws Exception {
        activity = Robolectric.buildActivity(MessagesActivity.class).setup().get();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(activity));
        image = Files.readAllBytes(Paths.get("stubs/birthday1.gif"));
        // The third argument is null, so no progress listener is attached.
        ImageLoader.getInstance().getDiskCache().save(URL, new ByteArrayInputStream(image), null);
    }

    @After
    public void destroyLoader() {
        ImageLoader.getInstance().destroy();
    }

    private void tap(String url, int iconId) {
        // The adapter needs a RecyclerView parent with a layout manager to create its holder.
        RecyclerView rv = new RecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter is hosted by a MessagesActivity, which is the type that selects the
        // cache-reading path.
        GifAdapter adapter = new GifAdapter(activity, new String[] {url});
        rv.setAdapter(adapter);
        GifAdapter.MyViewHolder holder = adapter.createViewHolder(rv, 0);
        adapter.bindViewHolder(holder, 0);
        holder.itemView.findViewById(iconId).performClick();
    }

    @Test
    public void saveCopiesTheCachedImage() throws Exception {
        tap(URL, R.id.ivGifSave);
        String toast = ShadowToast.getTextOfLatestToast().toString();
        String prefix = "Image is saved at ";
        // The toast text is the prefix followed by the saved file's path, and that file is read
        // back and compared byte for byte with the cached image.
        assertEquals(prefix, toast.substring(0, prefix.length()));
        assertArrayEquals(image, Files.readAllBytes(Paths.get(toast.substring(prefix.length()))));
    }

    @Test
    public void shareOffersACopyOfTheCachedImage() throws Exception {
        tap(URL, R.id.ivGifShare);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("file", stream.getScheme());
        // The shared file Uri must point to a file holding the same bytes as the cached image.
        assertArrayEquals(image, Files.readAllBytes(Paths.get(stream.getPath())));
    }

    @Test
    public void uncachedImageAsksToRetry() {
        // This URL has no cache entry, so save shows the retry toast.
        tap("http://localhost:8765/missing.gif", R.id.ivGifSave);
        assertEquals("Please try again...", ShadowToast.getTextOfLatestToast());
        tap("http://localhost:8765/missing.gif", R.id.ivGifShare);
        // A total of two toasts shows that each tap produced exactly one, and share started no
        // activity.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Please try again...", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
