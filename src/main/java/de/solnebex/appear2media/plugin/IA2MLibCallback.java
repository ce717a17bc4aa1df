/*
 * Defines the control surface that the AR activity gives to its listener through onLibStarting:
 * loading a package, pausing, resuming, the torch, and reading the library's progress state. The
 * state moves from NOT_STARTED through UPDATING to READY or ERROR.
 */
package de.solnebex.appear2media.plugin;

public interface IA2MLibCallback {

    /**
     * Disables the given content types for the active screen.
     */
    public void disableContentTypes( String[] contentTypeList );

    /**
     * Returns the current state of the lib
     *
     * @return the current state
     */
    public State getLibState();

    /**
     * Starts the content package downloading
     */
    public void loadContentPackage(String contentPackageKey);

    /**
     * Pause the ar.screen, stop video / sound playback
     */
    public void pauseLib( );

    /**
     * Resume the ar.screen, restart video / sound playback
     */
    public void resumeLib( );

    /**
     * Turns the flash light on
     */
    public void startTorch();

    /**
     * Turns the flash light off
     */
    public void stopTorch();

    /**
     * ERROR covers init, connectivity and download failures alike, and a new loadContentPackage
     * call moves the state back to UPDATING.
     */
    enum State {

        // The library is not started yet
        NOT_STARTED,

        // The library communicates with the server
        UPDATING,

        // Ready for displaying the information screen
        READY,

        // Error
        ERROR

    }

}
