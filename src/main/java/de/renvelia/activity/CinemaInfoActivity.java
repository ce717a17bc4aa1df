/*
 * Shows a cinema info view as the root of the view animator and reacts to its callbacks. The view
 * receives the injected cover-image task provider. A tapped address opens a geo: URI through
 * ACTION_VIEW, and a picker request pushes a ProfileCinemaPickerView on top of the animator. The
 * activity registers itself as the listener of both views.
 */
package de.renvelia.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.inject.Inject;
import com.google.inject.Provider;

import de.renvelia.R;
import de.renvelia.async.LoadCoverImageTask;
import de.renvelia.model.vo.CinemaVO;
import de.renvelia.view.CinemaInfoView;
import de.renvelia.view.ProfileCinemaPickerView;

/**
 * 
 * Shows the cinema info
 * 
 */
public class CinemaInfoActivity extends AbstractActivity implements
		CinemaInfoView.Listener, ProfileCinemaPickerView.Listener {

	/** image task loader **/
	@Inject
	private Provider<LoadCoverImageTask> _imgTaskProvider;

	// -------------------------------------------------------------------------
	// Android Life Cycle
	// -------------------------------------------------------------------------

	/**
	 * Called when the activity is first created.
	 * 
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cinema_info);
		_appData.currentContext = this;

		CinemaInfoView cinemaInfoView = new CinemaInfoView(this);
		// The provider is handed over before the view goes into the animator, so the view can
		// create image tasks from the start.
		cinemaInfoView.imgTaskProvider = _imgTaskProvider;
		cinemaInfoView.listener = this;
		this.addRootViewToAnimator(cinemaInfoView);
	}

	// -------------------------------------------------------------------------
	// View Listener
	// -------------------------------------------------------------------------

	/**
	 * Clicked on a cinema address
	 */
	@Override
	public void showMaps(CinemaVO cinemaVO) {
		// The coordinates position the map and the q parameter searches text; for example latitude
		// 52.5 and longitude 13.4 give "geo:52.5,13.4?q=Kinocenter " followed by the address
		// string.
		Uri uri = Uri.parse("geo:" + cinemaVO.latitude + ","
				+ cinemaVO.longitude + "?q=Kinocenter "
				+ cinemaVO.getAddressString());
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}

	/**
	 * open the cinema picker
	 */
	@Override
	public void showCinemaPicker() {
		ProfileCinemaPickerView cinemaPicky = new ProfileCinemaPickerView(this);
		cinemaPicky.listener = this;
		// Added with addViewToAnimator, unlike the root view in onCreate, so the picker stacks on
		// top of the info view.
		this.addViewToAnimator(cinemaPicky);
	}

}
