/*
 * Preset slide-out that moves a view from its laid-out position left past its parent's edge in 250
 * ms.
 */
package de.renvelia.view.animation;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class OutToLeftAnimation extends TranslateAnimation {

        public OutToLeftAnimation()
        {
            // X offset runs from 0.0 to -1.0, a shift of one full parent width; vertical offsets
            // stay 0.
            super(Animation.RELATIVE_TO_PARENT, 0.0f,
                  Animation.RELATIVE_TO_PARENT, -1.0f,
                  Animation.RELATIVE_TO_PARENT, 0.0f,
                  Animation.RELATIVE_TO_PARENT, 0.0f);
            this.setDuration(250);
            this.setInterpolator(new AccelerateInterpolator());
        }

}
