package de.renvelia.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Replaces Robolectric's fake TabSpec shadow, so the real TabSpec runs. */
@Implements(TabHost.TabSpec.class)
public class ShadowTabSpecReal {
}
