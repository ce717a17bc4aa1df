/*
 * Smoothly scrolls a ScrollView to bring a child near its top, deferring the scroll through a
 * Handler on the calling thread, which must have a Looper.
 */
package de.renvelia.view.animation;

import android.os.Handler;
import android.view.View;
import android.widget.ScrollView;

public class SmoothScroller {

    public void scrollTo(final ScrollView parent, final View child) {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Stops 10 px above the child's top, taken relative to its direct parent; e.g. top
                // 300 scrolls to y 290.
                parent.smoothScrollTo(0, child.getTop()-10);
            }
        });
    }

    public void scrollTo(final ScrollView parent, final int childId) {
        View child = parent.findViewById(childId);
        scrollTo(parent, child);
    }

}
