/*
 * Loads a poster into a holder layout that holds an image, a progress bar and two optional shadow
 * views. It reuses LoadImageTask's cache lookup and routes the result back to itself as the
 * listener. setImageViewHolder puts the holder into its loading state, and it must be called
 * before execute so that the result has views to fill.
 */
package de.renvelia.async;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import de.renvelia.R;

import edu.mit.mobile.android.imagecache.ImageCache;

public class LoadCoverImageTask extends LoadImageTask implements LoadImageTask.Listener {

	private ImageView _view;
	private RelativeLayout _holder;
	private String _url;
	private Integer _fixedWidth;
	protected ImageCache mCache;
	
	private int imageID;
	private ProgressBar _progressBar;
	private View _leftShadow;
	private View _rightShadow;
	
    public LoadCoverImageTask() {
    	super();
    	// Registering itself as the base listener makes the base class's id-checked callback land
    	// in onImageLoaded(Drawable) below.
    	listener = this;
    }

	/**
	 * The URL is kept in this class's own field, and the base class's execute reads it through
	 * getURL, so this override is the value actually loaded.
	 */
	@Override
	public void setURL(String url) {
		_url = url;
	}

	@Override
	public String getURL() {
		return _url;
	}
	
	public void setImageViewHolder(RelativeLayout holder) {
		_holder = holder;
		_view = (ImageView) _holder.findViewById(R.id.theImage);
		_progressBar = (ProgressBar) _holder.findViewById(R.id.imageViewProgressBar);
		
		_leftShadow = _holder.findViewById(R.id.theImageShadowLeft);
		_rightShadow= _holder.findViewById(R.id.theImageShadowRight);
		

		_view.setVisibility(View.INVISIBLE);
		
		// The shadows are optional and are changed only when both of them exist.
		if (_leftShadow != null && _rightShadow != null) {
			_leftShadow.setVisibility(View.INVISIBLE);
			_rightShadow.setVisibility(View.INVISIBLE);
		}
		_progressBar.setVisibility(View.VISIBLE);
	}

    @Override
	public void onImageLoaded(Drawable image) {
		
		// A null image, which results from a null, non-http or failed URL, is replaced with the
		// no_poster drawable.
		if (image != null)
			_view.setImageDrawable(image);
		else 
			_view.setImageDrawable(_view.getResources().getDrawable(R.drawable.no_poster));
		
		_progressBar.setVisibility(View.GONE);
		_view.setVisibility(View.VISIBLE);

		// The shadows become visible only around a real image, never around the fallback poster.
		if (_leftShadow != null && _rightShadow != null && image != null) {
			_leftShadow.setVisibility(View.VISIBLE);
			_rightShadow.setVisibility(View.VISIBLE);
		}
	}
		

}
