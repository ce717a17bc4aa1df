/*
 * Preset slide-in that drops a view from above its parent into its laid-out position, accelerating
 * as it goes.
 */
package de.renvelia.view.animation;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class InFromTopAnimation extends TranslateAnimation {

        public InFromTopAnimation()
        {
            // Y offset runs from -1.0, one full parent height up, to 0.0, no offset; X stays at 0,
            // over 500 ms.
            super(Animation.RELATIVE_TO_PARENT, 0.0f,
                  Animation.RELATIVE_TO_PARENT, 0.0f,
                  Animation.RELATIVE_TO_PARENT, -1.0f,
                  Animation.RELATIVE_TO_PARENT, 0.0f);
            this.setDuration(500);
            this.setInterpolator(new AccelerateInterpolator());
        }

}
