package de.renvelia.host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** Replaces Robolectric's fake TabActivity shadow, so the real TabActivity runs. */
@Implements(TabActivity.class)
public class ShadowTabActivityReal extends ShadowActivity {
}
