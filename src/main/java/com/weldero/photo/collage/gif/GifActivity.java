package com.weldero.photo.collage.gif;

import android.app.Activity;

/**
 * Stand-in for the larger app's gif screen, which this part does not hold. GifAdapter only tests
 * its hosting activity against this type.
 */
public class GifActivity extends Activity {
}
