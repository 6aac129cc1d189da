package com.weldero.photo.collage.quotes;

import android.app.Activity;

/**
 * Stand-in for the larger app's messages screen, which this part does not hold. GifAdapter only
 * tests its hosting activity against this type.
 */
public class MessagesActivity extends Activity {
}
