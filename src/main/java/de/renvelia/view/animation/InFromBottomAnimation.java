/*
 * Preset slide-in that moves a view up from below its parent into its laid-out position,
 * accelerating as it goes.
 */
package de.renvelia.view.animation;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class InFromBottomAnimation extends TranslateAnimation {

        public InFromBottomAnimation()
        {
            // Y offset runs from +1.0, one full parent height down, to 0.0, no offset; X stays at
            // 0.
            super(Animation.RELATIVE_TO_PARENT, 0.0f,
                  Animation.RELATIVE_TO_PARENT, 0.0f,
                  Animation.RELATIVE_TO_PARENT, +1.0f,
                  Animation.RELATIVE_TO_PARENT, 0.0f);
            this.setDuration(500);
            this.setInterpolator(new AccelerateInterpolator());
        }

}
