package de.solnebex.appear2media;

import android.app.Activity;

/**
 * Base class for activities that show content.
 */
public class IContentActivity extends Activity {

    // Intent extras
    public static final String EXTRA_CONTENT = "INTENT_EXTRA_CONTENT";
}
