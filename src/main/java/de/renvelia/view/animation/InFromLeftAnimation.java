/*
 * Preset slide-in that moves a view rightward from beyond its parent's left edge into its laid-out
 * position.
 */
package de.renvelia.view.animation;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class InFromLeftAnimation extends TranslateAnimation {

        public InFromLeftAnimation()
        {
            // X offset runs from -1.0, one full parent width left, to 0.0; horizontal slides take
            // 250 ms, half the vertical ones.
            super(Animation.RELATIVE_TO_PARENT, -1.0f,
                  Animation.RELATIVE_TO_PARENT, 0.0f,
                  Animation.RELATIVE_TO_PARENT, 0.0f,
                  Animation.RELATIVE_TO_PARENT, 0.0f);
            this.setDuration(250);
            this.setInterpolator(new AccelerateInterpolator());
        }

}
