package de.renvelia.host;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Replaces Robolectric's fake ViewAnimator shadow, which switches children without their in and
 * out animations, so the real ViewAnimator runs and a popped view goes once its animation ends.
 */
@Implements(ViewAnimator.class)
public class ShadowViewAnimatorReal extends ShadowViewGroup {
}
