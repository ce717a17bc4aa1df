/*
 * Turns an intent into a request to view a given URL as an MP4 video.
 */
package de.renvelia.intent;

import android.content.Intent;
import android.net.Uri;

public class PlayVideoIntent extends Intent {

	public void setURL(String url) throws Exception {
		setAction(Intent.ACTION_VIEW);
		setDataAndType(Uri.parse(url), "video/mp4");
	}

}
