/*
 * Fetches one image through the shared ImageCache and reports it to a Listener as a Drawable.
 * execute gives each request a fresh id from the cache. The cache's id-tagged callback forwards
 * only a result matching the latest id, so a reused task ignores stale loads. Null, non-http and
 * failed URLs report a null drawable.
 */
package de.renvelia.async;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import de.renvelia.model.data.ApplicationData;

import edu.mit.mobile.android.imagecache.ImageCache;

import java.io.IOException;

public class LoadImageTask implements ImageCache.OnImageLoadListener {
	
	private int imageID;
 
	public Listener listener;
	protected ImageCache mCache;

	private String _url;
	
	public int maxWidth;
	public int maxHeight;

	public interface Listener {
		public void onImageLoaded(Drawable image);
	}

	public LoadImageTask() {	
		ApplicationData appData = ApplicationData.getInstance();
		// The cache is obtained with the application context, and the task registers for its load
		// callbacks as soon as it is constructed.
		mCache = ImageCache.getInstance(appData.context);
        mCache.registerOnImageLoadListener(this);
	}

	public void setURL(String url) {
		_url = url;
	}

	public String getURL() {
		return _url;
	}

	public void execute() {
		// Calling execute again replaces the id, so onImageLoaded drops any result still pending
		// from the previous call.
		imageID = mCache.getNewID();

		if (getURL() == null) {
			onImageLoaded(imageID,  null, null);

			return;
		}
		
		Uri imageUri = Uri.parse(getURL());

        // The prefix check also matches https. Any other scheme is reported as null without a load
        // attempt.
        if (getURL().startsWith("http")) {
            // Check the memory cache as a first step
            String cacheKey = mCache.getKey(imageUri, maxWidth, maxHeight);
            Drawable drawable = mCache.getDrawable(cacheKey);
            if (drawable != null) {
                // A memory-cache hit is reported synchronously, before execute returns.
                onImageLoaded(imageID, imageUri, mCache.getDrawable(cacheKey));
            } else {
                try {
                    // maxWidth and maxHeight, which stay 0 unless set, go into the cache key. On a
                    // miss, the load runs asynchronously and its result returns later through
                    // onImageLoaded(int, ...) tagged with this id.
                    mCache.loadImage(imageID, imageUri, maxWidth, maxHeight);
                } catch (IOException e) {
                    // A failed load reports a null drawable.
                    onImageLoaded(imageID, imageUri, null);
                }
            }
        } else {
            onImageLoaded(imageID, imageUri, null);
        }
	}

    /**
	 * Image loaded callback.  Make sure this is the view we originally 
	 * wanted it for.
	 */
	@Override
	public void onImageLoaded(int id, Uri imageuri, Drawable bitmap) {
		// A result whose id differs from the latest request, or one that arrives with no listener
		// set, is silently discarded.
		if (imageID == id && listener != null)
			listener.onImageLoaded(bitmap);
	}
}
