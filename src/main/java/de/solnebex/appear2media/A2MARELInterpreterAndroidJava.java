package de.solnebex.appear2media;

import android.media.MediaPlayer;
import android.util.Log;

import com.velrora.sdk.ARELInterpreterAndroidJava;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A2MARELInterpreterAndroidJava extends the sound playing of ARELInterpreterAndroidJava. Each
 * sound gets its own MediaPlayer, kept by its soundID, so that it can be stopped again.
 */
public class A2MARELInterpreterAndroidJava extends ARELInterpreterAndroidJava {

	private Map<String, MediaPlayer> mediaPlayerMap = null;
	
	/**
	 * Constructor.
	 */
	public A2MARELInterpreterAndroidJava() {
		mediaPlayerMap = new HashMap<String, MediaPlayer>();
	}
	
	/**
	 * Manages the MediaPlayer.<br />
	 * <br />
	 * If mediaPlayerMap contains a reference with the given soundID the referenced MediaPlayer is
	 * stopped, if it is playing, released, and the map entry for that soundID is removed.<br />
	 * The sound file referenced by localPathToFile is prepared for playing, added to the map with
	 * it's soundID as the key and immediately started.<br />
	 * <br />
	 * If the sound file is played till the end a listener removes the MediaPlayer instance from
	 * the map and releases it.
	 */
	@Override
	protected void playSound(String soundID, String soundURL, String localPathToFile) {
		// A repeated soundID restarts the sound: the old player is stopped and released before a
		// new one is built.
		MediaPlayer existingMP = mediaPlayerMap.get(soundID);
		if (existingMP != null) {
			if (existingMP.isPlaying()) {
				existingMP.stop();
			}
			existingMP.release();
			mediaPlayerMap.remove(soundID);
		}
		
		FileInputStream fis = null;
		MediaPlayer mp = null;
		try {
			fis = new FileInputStream(localPathToFile);    
			
			mp = new MediaPlayer();
			mp.setDataSource(fis.getFD());
			// MediaPlayer allows closing the descriptor as soon as setDataSource returns. Nulling
			// fis keeps the catch block from closing it twice.
			fis.close();
			fis = null;
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					// the map is keyed by soundID, so the finished player is removed by value
					mediaPlayerMap.values().remove(mp);
					mp.release();
				}
			});
			mp.prepare();
			mp.start();
			
			// The player is added only after start succeeds, so a failed prepare leaves no entry
			// for this soundID.
			mediaPlayerMap.put(soundID, mp);
		} catch (Exception ex) {
			// Any failure is only logged, and the caller gets no sign that the sound did not
			// start.
			Log.e("AREL_INTERPRETER", "Failed to play sound file.", ex);	
			if (mp != null) {
				mp.release();
			}
			
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					// already in error case
				}
			}
		}
	}
	
	/**
	 * Stops the playing of a MediaPlayer with the given soundID, releases it and removes the map entry.
	 * @param soundID key to an entry in mediaPlayerMap
	 * @param soundURL not used
	 * @param localPathToFile not used
	 * @param pause not used
	 */
	@Override
	protected void stopSound(String soundID, String soundURL, String localPathToFile, boolean pause) {
		MediaPlayer existingMP = mediaPlayerMap.get(soundID);
		if (existingMP != null) {
			if (existingMP.isPlaying()) {
				existingMP.stop();
			}
			existingMP.release();
			mediaPlayerMap.remove(soundID);
		}
	}
	
	/**
	 * Stops playing in and releases all the MediaPlayer instances, empties mediaPlayerMap and then calls the
	 * super-function.
	 */
	@Override
	public void release() {
		Iterator<Map.Entry<String, MediaPlayer>> it = mediaPlayerMap.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, MediaPlayer> entry = it.next();
			if (entry.getValue().isPlaying()) {
				entry.getValue().stop();
			}
			entry.getValue().release();
			// Removing through the iterator avoids a ConcurrentModificationException while walking
			// the map.
			it.remove();
		}

        super.release();
    }
}
