package de.renvelia.host;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Replaces Robolectric's fake ViewAnimator shadow, so the real one runs, animations included. */
@Implements(ViewAnimator.class)
public class ShadowViewAnimatorReal extends ShadowViewGroup {
}
