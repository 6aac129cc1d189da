/*
 * Runs the birthday gif list against a local HttpServer that serves the stubs directory at the
 * host and port of R.string.url_gif. Each test opens the activity, then idles the main looper
 * until the loading dialog closes, so the fetch and adapter setup are done before any assertion.
 * Row taps go through a view holder that is created and bound by hand. Downloads are awaited
 * through toasts or started activities. When listJson is set before opening, it replaces every
 * .json response, which lets a test choose the category list.
 */
package com.weldero.photo.collage.birthdays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;
import com.weldero.photo.collage.R;
import com.weldero.photo.collage.birthdays.activities.BirthdayGifListActivity;
import com.weldero.photo.collage.birthdays.adapter.GifAdapter;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Serves stubs/, the gif server stand-in, where R.string.url_gif points; listJson replaces its
 * gifs.json when set.
 */
@RunWith(RobolectricTestRunner.class)
public class BirthdayGifListActivityTest {
    private HttpServer server;
    /**
     * Null serves the stub files unchanged, and the field is read on each request.
     */
    private String listJson;

    @Before
    public void serveStubs() throws Exception {
        URL url = new URL(RuntimeEnvironment.getApplication().getString(R.string.url_gif));
        // Binding to the configured host and port points the app's list URL at this server. A
        // backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
        server.createContext("/", exchange -> {
            // A request for /gifs.json maps to stubs/gifs.json.
            Path file = Paths.get("stubs", exchange.getRequestURI().getPath());
            byte[] body = listJson != null && file.toString().endsWith(".json") ? listJson.getBytes("UTF-8")
                    : Files.exists(file) ? Files.readAllBytes(file) : null;
            // A length of -1 means no body, so a missing file gets a 404 with an empty body.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) out.write(body);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Polls at most 1000 times with a 10 ms sleep, roughly 10 seconds. Each round idles the main
     * looper so posted callbacks such as response delivery and onPostExecute can run. It returns
     * silently on timeout, which is why callers assert afterwards.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private BirthdayGifListActivity openList() throws InterruptedException {
        BirthdayGifListActivity activity = Robolectric.buildActivity(BirthdayGifListActivity.class).setup().get();
        // The dialog shows while the list loads, so once it stops showing the fetch has either
        // completed or failed.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        return activity;
    }

    private static boolean volleyThreadsAlive() {
        // Volley threads are found by class-name prefix. After the fetch, the request queue's
        // threads are expected to end.
        return Thread.getAllStackTraces().keySet().stream()
                .anyMatch(thread -> thread.getClass().getName().startsWith("com.android.volley."));
    }

    private static RecyclerView list(BirthdayGifListActivity activity) {
        return activity.findViewById(R.id.rvBirthdyGif);
    }

    /** Binds row position as the RecyclerView would and taps one of its icons. */
    private static void tap(BirthdayGifListActivity activity, int position, int iconId) {
        RecyclerView rv = list(activity);
        // View type 0 is used, and binding the position by hand avoids depending on a layout pass.
        GifAdapter.MyViewHolder holder = (GifAdapter.MyViewHolder) rv.getAdapter().createViewHolder(rv, 0);
        rv.getAdapter().bindViewHolder(holder, position);
        holder.itemView.findViewById(iconId).performClick();
    }

    private static byte[] bytes(String path) throws Exception {
        return Files.readAllBytes(Paths.get(path));
    }

    @Test
    public void listsTheBirthdayCategory() throws Exception {
        BirthdayGifListActivity activity = openList();
        // The stub list has two birthday gifs.
        assertEquals(2, list(activity).getAdapter().getItemCount());
        waitFor(() -> !volleyThreadsAlive());
        assertFalse("the fetch's request queue is stopped", volleyThreadsAlive());
    }

    @Test
    public void listWithoutBirthdayLeavesNoAdapter() throws Exception {
        // This list has only a Love category and no birthday key, so no adapter is set.
        listJson = "{\"Gifs\": {\"Love\": [\"http://localhost/love1.gif\"]}}";
        assertNull(list(openList()).getAdapter());
    }

    @Test
    public void unreachableServerDismissesTheDialog() throws Exception {
        // Stopping the server before opening makes the fetch fail, and the dialog must still
        // close.
        server.stop(0);
        assertNull(list(openList()).getAdapter());
    }

    @Test
    public void saveDownloadsTheGifIntoTheAppFolder() throws Exception {
        BirthdayGifListActivity activity = openList();
        tap(activity, 0, R.id.ivGifSave);
        // The download runs on a background thread, and the toast appears only once onPostExecute
        // runs on the idled main looper.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        // The first row's URL ends in birthday1.gif, which becomes the saved file's name.
        File saved = new File(Environment.getExternalStorageDirectory(), "Photo Collage/birthday1.gif");
        assertEquals("Gif is saved at " + saved.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        assertArrayEquals(bytes("stubs/birthday1.gif"), bytes(saved.getPath()));
    }

    @Test
    public void shareDownloadsTheGifAndOffersItAsFileUri() throws Exception {
        BirthdayGifListActivity activity = openList();
        tap(activity, 1, R.id.ivGifShare);
        // peek leaves the intent in place for the getNextStartedActivity call below.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("file", stream.getScheme());
        assertArrayEquals(bytes("stubs/birthday2.gif"), bytes(stream.getPath()));
    }

    @Test
    public void gifThatCannotBeFetchedAsksToRetry() throws Exception {
        // The only birthday entry is a URL whose fetch fails, so doInBackground returns null and
        // the retry toast is shown.
        listJson = "{\"Gifs\": {\"birthday\": [\"http://localhost:8765/missing.gif\"]}}";
        tap(openList(), 0, R.id.ivGifSave);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Please try again...", ShadowToast.getTextOfLatestToast());
    }
}
