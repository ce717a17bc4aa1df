/*
 * Preset slide-out that moves a view from its laid-out position down past its parent's bottom
 * edge.
 */
package de.renvelia.view.animation;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class OutToBottomAnimation extends TranslateAnimation {

        public OutToBottomAnimation()
        {
            // Y offset runs from 0.0 to +1.0, one parent height down; the start-slow curve means
            // the view leaves fastest.
            super(Animation.RELATIVE_TO_PARENT, 0.0f,
                  Animation.RELATIVE_TO_PARENT, 0.0f,
                  Animation.RELATIVE_TO_PARENT, 0.0f,
                  Animation.RELATIVE_TO_PARENT, +1.0f);
            this.setDuration(500);
            this.setInterpolator(new AccelerateInterpolator());
        }

}
