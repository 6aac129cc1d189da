/*
 * Collects a star rating for each feature plus a free-text suggestion, then hands them to a mail
 * app as an attachment. onCreate inflates the layout and findViews binds every rating bar and
 * wires the submit button, so findViews must run before any click can arrive. On submit, onClick
 * builds a report from generateDeviceDetails plus one "Label : value" line per rating and writes
 * it to external storage through generateNoteOnSD. Only if that file exists does it open a send
 * chooser with the suggestion as body, and the activity finishes either way.
 */
package com.weldero.photo.collage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import com.weldero.photo.collage.effect.utils.Utils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;

public class FeaturesRatingDialogActivity extends Activity implements View.OnClickListener {
    private RatingBar ratingSelfie;
    private RatingBar ratingPIP;
    private RatingBar ratingBeauty;
    private RatingBar ratingCollage;
    private RatingBar ratingBirthday;
    private RatingBar ratingMirror;
    private RatingBar ratingBlender;
    private RatingBar ratingBlenderBG;
    private RatingBar ratingOverlay;
    private RatingBar ratingShape;
    private RatingBar ratingGifs;
    private RatingBar ratingMessage;
    private EditText edtSuggestion;
    private Button btnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feature_rating_dialog_layout);
        findViews();
        // Logs the open so that dialog views can be counted apart from the per-feature events sent
        // on submit.
        Utils.trackEvent("Feature_Rating_Dialog", "OPEN");
    }

    private void findViews() {
        ratingSelfie = findViewById(R.id.ratingSelfie);
        ratingPIP = findViewById(R.id.ratingPIP);
        ratingBeauty = findViewById(R.id.ratingBeauty);
        ratingCollage = findViewById(R.id.ratingCollage);
        ratingBirthday = findViewById(R.id.ratingBirthday);
        ratingMirror = findViewById(R.id.ratingMirror);
        ratingBlender = findViewById(R.id.ratingBlender);
        ratingMessage = findViewById(R.id.ratingMessage);
        ratingBlenderBG = findViewById(R.id.ratingBlenderBG);
        ratingOverlay = findViewById(R.id.ratingOVerlay);
        ratingShape = findViewById(R.id.ratingShape);
        ratingGifs = findViewById(R.id.ratingGif);
        edtSuggestion = findViewById(R.id.edtSuggestion);
        btnSubmit = findViewById(R.id.btnSubmit);
        // The activity itself is the listener; onClick compares the clicked view against
        // btnSubmit, so any other view routed here is ignored.
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == btnSubmit) {
            // Device lines come first, then a blank line, then the ratings; getRating returns a
            // float, so a three-star bar produces "Selfie : 3.0".
            String text = generateDeviceDetails();
            text += "\n\nSelfie : " + ratingSelfie.getRating() + "\n";
            Utils.trackEvent("Feature_Rating_Dialog", "Selfie");
            text += "PIP : " + ratingPIP.getRating() + "\n";
            Utils.trackEvent("Feature_Rating_Dialog", "PIP");
            text += "Beauty : " + ratingBeauty.getRating() + "\n";
            Utils.trackEvent("Feature_Rating_Dialog", "Beauty");
            text += "Collage : " + ratingCollage.getRating() + "\n";
            Utils.trackEvent("Feature_Rating_Dialog", "Collage");
            text += "Birthday : " + ratingBirthday.getRating() + "\n";
            Utils.trackEvent("Feature_Rating_Dialog", "Birthday");
            text += "Mirror : " + ratingMirror.getRating() + "\n";
            Utils.trackEvent("Feature_Rating_Dialog", "Mirror");
            text += "Blender : " + ratingBlender.getRating() + "\n";
            Utils.trackEvent("Feature_Rating_Dialog", "Blender");
            text += "Blender BG : " + ratingBlenderBG.getRating() + "\n";
            Utils.trackEvent("Feature_Rating_Dialog", "BlenderBG");
            text += "Overlay : " + ratingOverlay.getRating() + "\n";
            Utils.trackEvent("Feature_Rating_Dialog", "Overlay");
            text += "Gifs : " + ratingGifs.getRating() + "\n";
            Utils.trackEvent("Feature_Rating_Dialog", "Gifs");
            text += "Messages : " + ratingMessage.getRating() + "\n";
            Utils.trackEvent("Feature_Rating_Dialog", "Messages");
            // Three trailing newlines end the report; the tracking calls around each line pass
            // only the feature label, never its score.
            text += "Shape : " + ratingShape.getRating() + "\n\n\n";
            Utils.trackEvent("Feature_Rating_Dialog", "Shape");
            File attachedFile = generateNoteOnSD("attachment", text);
            // When the write fails, generateNoteOnSD returns null and the chooser is skipped, so
            // the user gets no mail prompt.
            if (attachedFile != null) {
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.setData(Uri.parse("mailto: feedback@app.example"));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback:");
                emailIntent.putExtra(Intent.EXTRA_TEXT, edtSuggestion.getText().toString());
                emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(attachedFile));
                startActivity(Intent.createChooser(emailIntent, "Send feedback"));
                Toast.makeText(this, "Choose Gmail and send mail", Toast.LENGTH_SHORT).show();
            }
            // Runs for both outcomes, so the dialog closes after any submit.
            finish();
        }

    }

    /**
     * Reads the OS release, SDK level, device and model from Build; for release "9" on SDK 28 the
     * first line is "OS : 9(28)". Any exception resets the result to an empty string, so the
     * report still goes out with ratings only.
     */
    private String generateDeviceDetails() {
        String deviceDetails = "";
        try {
            deviceDetails = "OS : " + Build.VERSION.RELEASE + "(" + Build.VERSION.SDK_INT + ")";
            deviceDetails += "\n Device: " + Build.DEVICE;
            deviceDetails += "\n Model: " + Build.MODEL;
        } catch (Exception e) {
            Utils.printLogException(e);
            deviceDetails = "";
        }
        return deviceDetails;
    }

    /**
     * Creates a folder under the external storage root named after the app, and inside it a
     * directory "Feedback_<millis>.feedback", then writes sBody to a file named sFileName there.
     * The millisecond timestamp gives each submit its own directory. Returns the written file, or
     * null on any IOException.
     */
    public File generateNoteOnSD(String sFileName, String sBody) {
        File file = null;
        try {
            File root = new File(Environment.getExternalStorageDirectory().toString()
                    + File.separator + getString(R.string.app_name)
                    + File.separator + "Feedback_"
                    + Calendar.getInstance().getTimeInMillis() + ".feedback");

            if (!root.exists()) {
                root.mkdirs();
            }
            file = new File(root, sFileName);
            FileWriter writer = new FileWriter(file);
            try {
                writer.append(sBody);
                writer.flush();
            } finally {
                // Closing in finally releases the handle even when append or flush throws; that
                // exception then reaches the outer catch and null is returned.
                writer.close();
            }
        } catch (IOException e) {
            Utils.printLogException(e);
            file = null;
        }
        return file;
    }
}
