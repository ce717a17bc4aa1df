/*
 * Stand-in for the image cache library, which no registry serves: a small working replacement
 * with the members the app calls. It loads an image over HTTP on a worker thread, decodes it
 * (scaled down to the maximum size, if given), keeps it in memory and calls the registered
 * listeners back on the main thread; a failed load calls back with no image.
 */
package edu.mit.mobile.android.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageCache {

	public interface OnImageLoadListener {
		void onImageLoaded(int id, Uri imageUri, Drawable image);
	}

	private static ImageCache instance;

	private final Context context;
	private final Map<String, Drawable> drawables = new ConcurrentHashMap<String, Drawable>();
	private final List<OnImageLoadListener> listeners = new CopyOnWriteArrayList<OnImageLoadListener>();
	private final ExecutorService loader = Executors.newFixedThreadPool(2);
	private final Handler mainThread = new Handler(Looper.getMainLooper());
	private int nextID = 0;

	private ImageCache(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized ImageCache getInstance(Context context) {
		if (instance == null) {
			instance = new ImageCache(context);
		}
		return instance;
	}

	public synchronized int getNewID() {
		return nextID++;
	}

	public void registerOnImageLoadListener(OnImageLoadListener listener) {
		listeners.add(listener);
	}

	public String getKey(Uri uri, int maxWidth, int maxHeight) {
		return uri + "#" + maxWidth + "x" + maxHeight;
	}

	public Drawable getDrawable(String key) {
		return drawables.get(key);
	}

	public void clear() {
		drawables.clear();
	}

	public void loadImage(final int id, final Uri uri, final int maxWidth, final int maxHeight) throws IOException {
		final URL url = new URL(uri.toString());
		loader.execute(new Runnable() {
			@Override
			public void run() {
				Drawable drawable = null;
				try {
					InputStream in = url.openStream();
					Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					if (bitmap != null) {
						drawable = new BitmapDrawable(context.getResources(), scale(bitmap, maxWidth, maxHeight));
						drawables.put(getKey(uri, maxWidth, maxHeight), drawable);
					}
				} catch (IOException e) {
					drawable = null;
				}
				final Drawable image = drawable;
				mainThread.post(new Runnable() {
					@Override
					public void run() {
						for (OnImageLoadListener listener : listeners) {
							listener.onImageLoaded(id, uri, image);
						}
					}
				});
			}
		});
	}

	private static Bitmap scale(Bitmap bitmap, int maxWidth, int maxHeight) {
		float factor = 1;
		if (maxWidth > 0 && bitmap.getWidth() > maxWidth) {
			factor = Math.min(factor, maxWidth / (float) bitmap.getWidth());
		}
		if (maxHeight > 0 && bitmap.getHeight() > maxHeight) {
			factor = Math.min(factor, maxHeight / (float) bitmap.getHeight());
		}
		if (factor == 1) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * factor), Math.round(bitmap.getHeight() * factor), true);
	}
}
