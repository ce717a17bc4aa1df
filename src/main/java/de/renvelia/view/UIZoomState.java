/*
 * Full or Half state of a stacked view; callers store and compare these constants' ordinal().
 */
package de.renvelia.view;

import java.io.Serializable;

public enum UIZoomState implements Serializable {

    UIZoomStateFull(0), UIZoomStateHalf(1);

    private int _value;
    
    private UIZoomState(int value) {
        _value = value;
    }
    
}
