/*
 * Drives the feedback screen under Robolectric. submit fills in two ratings and a suggestion, then
 * clicks submit. The tests check the started intents, the latest toast and the saved report file.
 * The first test follows the mail chooser to its attachment and reads the report back. The second
 * test blocks the app folder with a plain file so the report can't be written.
 */
package com.weldero.photo.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.RatingBar;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeaturesRatingDialogActivityTest {

    private FeaturesRatingDialogActivity submit() {
        // setup runs the activity through create, start and resume so its views exist. The PIP
        // rating is never set, so the report shows it as 0.0.
        FeaturesRatingDialogActivity activity = Robolectric.buildActivity(FeaturesRatingDialogActivity.class).setup().get();
        ((RatingBar) activity.findViewById(R.id.ratingSelfie)).setRating(3);
        ((RatingBar) activity.findViewById(R.id.ratingGif)).setRating(4.5f);
        ((EditText) activity.findViewById(R.id.edtSuggestion)).setText("More frames");
        activity.findViewById(R.id.btnSubmit).performClick();
        return activity;
    }

    @Test
    public void submitOffersMailWithSuggestionAndRatingsFile() throws Exception {
        FeaturesRatingDialogActivity activity = submit();

        // getNextStartedActivity removes and returns the first started intent. That intent must be
        // the chooser, which carries the mail intent in EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("Feedback:", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("More frames", mail.getStringExtra(Intent.EXTRA_TEXT));
        File file = new File(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        String folder = new File(Environment.getExternalStorageDirectory(), "Photo Collage").getPath();
        // The attachment sits two levels below the app folder, at
        // folder/Feedback_digits.feedback/attachment, which is why the check compares the parent
        // of its parent.
        assertEquals(folder, file.getParentFile().getParent());
        assertTrue(file.getParentFile().getName().matches("Feedback_\\d+\\.feedback"));
        assertEquals("attachment", file.getName());
        String report = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        assertTrue(report.startsWith("OS :"));
        // Ratings are printed as floats, so setRating(3) appears as 3.0 and 4.5f appears as 4.5.
        assertTrue(report.contains("Selfie : 3.0\n"));
        assertTrue(report.contains("Gifs : 4.5\n"));
        assertTrue(report.contains("PIP : 0.0\n"));
        assertEquals("Choose Gmail and send mail", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unwritableFolderOffersNoMailAndStillCloses() throws Exception {
        // A plain file with the folder's name means the folder can't be created, so writing the
        // report fails.
        File inTheWay = new File(Environment.getExternalStorageDirectory(), "Photo Collage");
        inTheWay.getParentFile().mkdirs();
        assertTrue(inTheWay.createNewFile());

        FeaturesRatingDialogActivity activity = submit();

        // Neither an intent nor a toast is expected, yet the screen must still finish.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
