/*
 * Shows the birthday gif category as a vertical list fetched from a remote JSON feed. onCreate
 * sets the theme, binds the RecyclerView, starts ads and calls fetchBirthdayGifList with
 * "Birthday". The Volley response fills gifsArrayList with one Gifs entry per category, then
 * loadList attaches a GifAdapter for the first entry whose name matches, ignoring case. A progress
 * dialog covers the request and is dismissed on both success and error.
 */
package com.weldero.photo.collage.birthdays.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.weldero.photo.collage.R;
import com.weldero.photo.collage.birthdays.adapter.GifAdapter;
import com.weldero.photo.collage.effect.utils.Utils;
import com.weldero.photo.collage.gif.model.Gifs;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class BirthdayGifListActivity extends Activity {

    private static final String TAG = "BirthdayFrameActivity";
    RecyclerView rvBirthdayGifList;
    /**
     * Parsed categories in feed order; cleared at the start of each successful response, so a
     * repeated fetch replaces the entries rather than appending to them.
     */
    private ArrayList<Gifs> gifsArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and setContentView so the inflated views pick up this theme.
        setTheme(R.style.BlueTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.birthday_gif_list_activity);
        rvBirthdayGifList = findViewById(R.id.rvBirthdyGif);
        LinearLayoutManager layoutManagerCards = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvBirthdayGifList.setLayoutManager(layoutManagerCards);

        Utils.trackEvent("BirthdayActivity", "GIF_OPEN");
        initAds();
        fetchBirthdayGifList("Birthday");
    }

    private void initAds() {
        Utils.initAds(this, null);
    }

    private void fetchBirthdayGifList(final String categoryName) {
        final ProgressDialog progressDialog = new ProgressDialog(BirthdayGifListActivity.this, R.style.MyProgressDialogTheme);
        progressDialog.setTitle("Please wait...");
        progressDialog.setMessage("Getting list of gifs...");
        progressDialog.setCancelable(true);
        progressDialog.show();
        // Each call builds its own request queue, stopped once its single request has answered.
        final RequestQueue queue = Volley.newRequestQueue(this);
        String url = getResources().getString(R.string.url_gif);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Dismissing and stopping the queue happen before parsing, so a
                            // malformed body still closes the dialog; the exception is then
                            // printed by the catch below and the list stays empty.
                            progressDialog.dismiss();
                            queue.stop();
                            JSONObject jsonObject = new JSONObject(response);

                            if (jsonObject != null) {
                                gifsArrayList.clear();
                                // Expects a top-level "Gifs" object; if it is absent getJSONObject
                                // throws and nothing is shown.
                                jsonObject = jsonObject.getJSONObject("Gifs");

                                Iterator<String> iterator = jsonObject.keys();

                                // Each key is a category name mapping to an array of gif URLs
                                while (iterator.hasNext()) {
                                    String currentKey = iterator.next();

                                    JSONArray jsonArray = jsonObject.getJSONArray(currentKey);

                                    String[] strArray = new String[jsonArray.length()];

                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        strArray[i] = jsonArray.getString(i);
                                    }

                                    // The first constructor argument is left empty; only the name
                                    // and URL array are read afterwards.
                                    gifsArrayList.add(new Gifs("", currentKey, strArray));
                                }

                                // Linear scan for the requested category: with keys "Love" and
                                // "birthday", index 1 matches "Birthday" and loadList(1) runs.
                                // With no match, no adapter is set and the list stays blank.
                                for (int i = 0; i < gifsArrayList.size(); i++) {
                                    String name = gifsArrayList.get(i).getName();
                                    if (name.equalsIgnoreCase(categoryName)) {
                                        loadList(i);
                                        return;
                                    }
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                queue.stop();
                Utils.printLogException(error);
                Utils.trackEvent("DownloadStickerActivity", "ERROR_ONLINE");
            }
        });

        // A 5000 ms timeout with zero retries, so a slow server fails once after five seconds and
        // goes straight to the error listener.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        queue.add(stringRequest);
    }

    /**
     * Passes the category name along so the adapter can put it into its save and share event
     * labels.
     */
    private void loadList(int position) {
        String categoryName = gifsArrayList.get(position).getName();
        rvBirthdayGifList.setAdapter(new GifAdapter(BirthdayGifListActivity.this, categoryName, gifsArrayList.get(position).getImageArray()));
    }
}
