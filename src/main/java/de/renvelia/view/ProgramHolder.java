/*
 * Holds the program list and the program grid together and shows the grid in landscape and the
 * list otherwise. It relays the children's callbacks to its own listener and passes every
 * broadcast to both children. Landscape and portrait titles reach mainActivity only when this view
 * is active and the device is in the matching orientation.
 */
package de.renvelia.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import de.renvelia.R;
import de.renvelia.model.vo.GridMovieVO;
import de.renvelia.model.vo.MovieVO;

public class ProgramHolder extends AbstractViewFlipperView implements ProgramListView.Listener,
		ProgramGridView.Listener {

	private ProgramListView _programList;

	private ProgramGridView _programGrid;

	private ViewGroup _currentVC;

	private int _lastKnownOrientation;

	private MovieSelectionDialog _popover;

	private boolean _isFirstDisplay;

	public interface Listener {
		public void onCinemaInfoSelected();

		public void showMovieDetail(String movieID);

		public void showMovieSchedule(String movieID);

		public void playTrailer(MovieVO movieVO);

		public void showMovieSelectionDialog(GridMovieVO gridMovieVO);
	}

	public Listener listener;

	public void showMovieSelectionDialog(GridMovieVO gridMovieVO) {
		listener.showMovieSelectionDialog(gridMovieVO);
	}

	/**
	 * Both children are built on containers from the programholder layout, so that layout must
	 * provide R.id.programList as a FrameLayout and R.id.gridView as a LinearLayout.
	 */
	public ProgramHolder(Context context) {
		super(context);

		isActive = true;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.programholder, this);

		FrameLayout listLayout = (FrameLayout) findViewById(R.id.programList);
		_programList = new ProgramListView(getContext(), listLayout);
		_programList.listener = this;

		LinearLayout gridLayout = (LinearLayout) findViewById(R.id.gridView);
		_programGrid = new ProgramGridView(getContext(), gridLayout);
		_programGrid.listener = this;

		_popover = null;
		_isFirstDisplay = false;

	}

	/**
	 * ORIENTATION_UNDEFINED falls back to the last known orientation. Before any known value that
	 * field is 0, which equals ORIENTATION_UNDEFINED, so the list is shown. Any value other than
	 * landscape, square included, shows the list and hides an open popover.
	 */
	private void showContentByInterfaceOrientation(int theOrientation) {

		if (theOrientation == Configuration.ORIENTATION_UNDEFINED) {
			theOrientation = _lastKnownOrientation;
		}

		if (theOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			_lastKnownOrientation = theOrientation;
			_programList.hide();
			_programGrid.willRotateToInterfaceOrientation(theOrientation, 300);

			_currentVC = _programGrid;
			_programGrid.show();

		} else {
			_lastKnownOrientation = theOrientation;
			_programGrid.hide();
			_programList.show();
			_currentVC = _programList;

			if (_popover != null)
				_popover.hide();

		}

	}

	/**
	 * Uses the current resource orientation unless _isFirstDisplay forces portrait. Both children
	 * get their own viewDidAppear afterwards.
	 */
	@Override
	public void viewDidAppear() {
		super.viewDidAppear();

		if (_isFirstDisplay) {
			showContentByInterfaceOrientation(Configuration.ORIENTATION_PORTRAIT);
			_isFirstDisplay = false;
		}
		else
			showContentByInterfaceOrientation(this.getContext().getResources().getConfiguration().orientation);

		_programList.viewDidAppear();
		_programGrid.viewDidAppear();
	}

	@Override
	public void viewDidDisappear() {
		// Only the list is told about disappearance; the grid gets no matching call.
		super.viewDidDisappear();
		_programList.viewDidDisappear();
	}

	/**
	 * Both children receive every intent and each filters by action itself.
	 */
	@Override
	public void broadcastReceived(Intent intent) {
		_programList.broadcastReceived(intent);
		_programGrid.broadcastReceived(intent);
	}

	// List listener
	public void showMovieDetail(String movieID) {
		listener.showMovieDetail(movieID);
	}

	public void showMovieSchedule(String movieID) {
		listener.showMovieSchedule(movieID);
	}

	public void playTrailer(MovieVO movieVO) {
		listener.playTrailer(movieVO);
	}

	/**
	 * Grid titles also push the grid's zoom state to mainActivity so the top bar can reflect it.
	 */
	public void changeLandscapeTitle(String title, int titleType) {
		if (_appData.mainActivity != null && isActive
				&& (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
			_appData.mainActivity.changeTitle(title, titleType);
			if (titleType == AbstractViewFlipperView.TITLE_GRID) {
				_appData.mainActivity.setGridZoomState(_programGrid.getZoomState());
			}
		}
	}

	public void changePortraitTitle(String title, int titleType) {
		if (_appData.mainActivity != null
				&& isActive
				&& (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)) {
			_appData.mainActivity.changeTitle(title, titleType);
			if (titleType == AbstractViewFlipperView.TITLE_GRID) {
				_appData.mainActivity.setGridZoomState(_programGrid.getZoomState());
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		showContentByInterfaceOrientation(newConfig.orientation);
	}

	@Override
	public int getTitleType() {
		return AbstractViewFlipperView.TITLE_PROGRAM;
	}
}
