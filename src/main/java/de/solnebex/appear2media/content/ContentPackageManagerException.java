/*
 * Checked exception thrown by ContentPackageManager when a call is not allowed in the current
 * state or no external media is mounted.
 */
package de.solnebex.appear2media.content;

public class ContentPackageManagerException extends Exception {

    private static final long serialVersionUID = 1314314444100112802L;

    public ContentPackageManagerException(final String detailMessage, final Throwable cause) {
        super(detailMessage, cause);
    }

}
