/*
 * Copies one theatre's configuration into a serializable object, turning the numeric msound and
 * mmotion flags into booleans. Any nonzero value counts as true.
 */
package de.renvelia.model.vo;

import java.io.Serializable;

public class TheatreVO
        implements Serializable {
    public String th;
    public String tech;
    public String spec;
    public int handicap;
    public boolean msound;
    public boolean mmotion;

    public TheatreVO(MovieDataConfigTheatre theData) {
        handicap = theData.handicap;
        tech = theData.tech;
        // intValue() unboxes the flag, so a null msound or mmotion throws NullPointerException
        // here.
        msound = (theData.msound.intValue() !=0);
        mmotion = (theData.mmotion.intValue() !=0);
        spec = theData.spec;
        th = theData.th;
    }
}
