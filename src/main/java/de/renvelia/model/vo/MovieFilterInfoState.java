/*
 * Enum of three filter info states, each with a fixed int value of 1, 2 or 3; byValue maps an int
 * back to its constant and returns null for any other number.
 */
package de.renvelia.model.vo;

import java.io.Serializable;

public enum MovieFilterInfoState implements Serializable {
    AVAILABALE(1),
    UNAVAILABLE(2),
    FITSFILTER(3);
    
    private int _value;

    MovieFilterInfoState(int Value) {
        this._value = Value;
    }

    public int getValue() {
        return _value;
    }
    
    
    public static MovieFilterInfoState byValue(int value) {
        MovieFilterInfoState ret = null; // Default
        for (MovieFilterInfoState e : MovieFilterInfoState.values()) {
          if (e.getValue() == value) {
            ret = e;
            break;
          }
        }
        return ret;
      }
}
