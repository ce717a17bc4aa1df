package de.renvelia.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Replaces Robolectric's fake TabHost shadow, so the real TabHost runs. */
@Implements(TabHost.class)
public class ShadowTabHostReal extends ShadowViewGroup {
}
