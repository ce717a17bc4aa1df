package de.solnebex.appear2media.plugin;

import de.solnebex.appear2media.content.Content;

/**
 * Listener to get notified about events in the lib.
 */
public interface IA2MLibListener {

    /**
     * Called, when the user triggers content in an AREL content package.
     *
     * @param content the triggered content
     */
    public void onContentTriggered( Content content );

    /**
     * Called when downloading the content package is finished
     */
    public void onFinishDownloadContentPackage( boolean isErrorOccur );

    /**
     * Called when the scene of the content package has been loaded
     */
    public void onFinishLoadContentPackage( boolean isErrorOccur );

    /**
     * Callback from the library, that it is now controlled by the android activity
     * - dispatch this back to the library, so it can call load and control methods
     *
     * @param libCallback the callback to control the library
     */
    public void onLibStarting( IA2MLibCallback libCallback );

    /**
     * Called when tracking the given pattern has ended
     *
     * @param currentTrackingCosName The key of the tracked CS
     */
    public void onPatternTrackingEnd( String currentTrackingCosName );

    /**
     * Called when tracking the given pattern has started
     *
     * @param currentTrackingCosName The key of the tracked CS
     */
    public void onPatternTrackingStart( String currentTrackingCosName );

}
