/*
 * Draws the landscape program grid one day per page, where each page is a GridPageView built into
 * the supplied LinearLayout. The day shown is ApplicationData.gridCurrentDateIndex, an index into
 * gridDates that is shared with the rest of the app. The top bar's zoom, previous and next
 * broadcasts change the zoom state or the page. Paging also rewrites filterSettings to that day,
 * and the listener receives a title of the cinema short name plus the day.
 */
package de.renvelia.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import de.renvelia.model.data.ApplicationData;
import de.renvelia.model.vo.GridMovieVO;
import de.renvelia.model.vo.GridVO;
import de.renvelia.util.DIPPXCalculator;
import de.renvelia.util.DateFormats;
import de.renvelia.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class ProgramGridView extends AbstractViewFlipperView implements GridPageView.Listener {

	/**
	 * Set by every constructor call from 2.5 dip per minute, so a 90 minute film spans 225 dip
	 * converted to pixels. These statics are shared by all instances, and the last constructor
	 * call wins.
	 */
	public static float MINUTE_TO_PIXEL_FACTOR;

	private static final float MINUTE_TO_DIP_FACTOR = 2.5f;

	public static float GRID_MARGIN_LEFT;
	public static float GRID_MARGIN_RIGHT;

	public interface Listener {
		public void changeLandscapeTitle(String title, int titleType);

		public void showMovieSelectionDialog(GridMovieVO gridMovieVO);
	}

	public Listener listener;
	private GridVO _gridVO;
	private UIZoomState zoomState;

	private LinearLayout _gridLayout;

	private ApplicationData _appData;
	private GridPageView _currentPageView;
	private HashMap<String, GridVO> _gridPlayDates;
	private Boolean _isVisible;
	private Boolean _displayNewData;
	private Date _lastUsedDate;

	/**
	 * Only refreshes the title for the current day; the orientation and duration arguments are
	 * ignored.
	 */
	public void willRotateToInterfaceOrientation(final int toInterfaceOrientation, int duration) {
		changeTitle(_appData.gridCurrentDateIndex);

	}

	public void showMovieSelectionDialog(GridMovieVO gridMovieVO) {
		listener.showMovieSelectionDialog(gridMovieVO);
	}

	/**
	 * Picks the start day from the filter. When the label names a single day, that is anything
	 * other than Alles, Woche or Heute, the index becomes the last gridDates entry on the same day
	 * as dateFrom. Otherwise the index is 0. gridDates must be non-null and non-empty, because
	 * _lastUsedDate is read from it at the end.
	 */
	public ProgramGridView(Context context, LinearLayout view) {
		super(context);
		view.setVisibility(View.VISIBLE);

		DIPPXCalculator _dipCalc = new DIPPXCalculator(context);
		MINUTE_TO_PIXEL_FACTOR = _dipCalc.dipToPx(MINUTE_TO_DIP_FACTOR);
		GRID_MARGIN_LEFT = _dipCalc.dipToPx(100);
		GRID_MARGIN_RIGHT = _dipCalc.dipToPx(100);

		zoomState = UIZoomState.UIZoomStateFull;
		_currentPageView = null;

		_appData = ApplicationData.getInstance();
		_appData.gridCurrentDateIndex = 0;
		if (_appData.filterSettings != null)
			if (_appData.filterSettings != null
					&& _appData.filterSettings.selectedLabel != null
					&& !_appData.filterSettings.selectedLabel.equals("Alles")
					&& !_appData.filterSettings.selectedLabel.equals("Woche")
					&& !_appData.filterSettings.selectedLabel.equals("Heute")) {
				int counter = 0;
				for (Date gridDate : _appData.gridDates) {
					if (DateUtil.isSameDay(gridDate, _appData.filterSettings.dateFrom)) {
						_appData.gridCurrentDateIndex = counter;
					}
					counter++;
				}
			} else {
				_appData.gridCurrentDateIndex = 0;
			}

		_isVisible = false;

		_displayNewData = true;
		_gridLayout = view;

		_lastUsedDate = _appData.gridDates.get(_appData.gridCurrentDateIndex);

	}

	public UIZoomState getZoomState() {
		return zoomState;
	}

	/**
	 * Drops the previous page before building the new one, so at most one GridPageView is held. A
	 * show duration of 0 draws the page without the 200 used for zoom changes.
	 */
	private void switchPage(int pageNumber) {

		if (_currentPageView != null) {
			removeView(_currentPageView);
			_currentPageView = null;
		}

		GridPageView page = new GridPageView(getContext(), pageNumber, _gridLayout);
		page.create();
		page.listener = this;

		page.show(zoomState, 0);

		changeTitle(pageNumber);

		_currentPageView = page;
	}

	/**
	 * Removes "an der " from the cinema short name, so "X an der Y" becomes "X Y | Heute" for
	 * today, or "X Y" plus the formatted day for any other date.
	 */
	private void changeTitle(int pageNumber) {
		if (_appData.gridDates != null) {
			Date currentDate = _appData.gridDates.get(pageNumber);

			if (DateUtil.isSameDay(new Date(), currentDate)) {
				listener.changeLandscapeTitle(_appData.cinema.getSelectedCinemaVO().shortname.replace(
						"an der ", "")
						+ " | Heute", AbstractViewFlipperView.TITLE_GRID);
			} else
				listener.changeLandscapeTitle(_appData.cinema.getSelectedCinemaVO().shortname.replace(
						"an der ", "")
						+ " | " + DateFormats.FORMAT_EEDDMM.format(currentDate),
						AbstractViewFlipperView.TITLE_GRID);
		}
	}

	/**
	 * Picks the day index the same way as the constructor. It rebuilds the page only on the first
	 * call or when the picked day differs from _lastUsedDate, so reopening on the same day keeps
	 * the existing page.
	 */
	public void show() {
		if (_appData.filterSettings != null
				&& (_appData.filterSettings != null && _appData.filterSettings.selectedLabel != null)
				&& !(_appData.filterSettings != null
						&& _appData.filterSettings.selectedLabel != null && _appData.filterSettings.selectedLabel
							.equals("Alles"))
				&& !(_appData.filterSettings != null
						&& _appData.filterSettings.selectedLabel != null && _appData.filterSettings.selectedLabel
							.equals("Woche"))
				&& !(_appData.filterSettings != null
						&& _appData.filterSettings.selectedLabel != null && _appData.filterSettings.selectedLabel
							.equals("Heute"))) {
			int counter = 0;
			for (Date gridDate : _appData.gridDates) {
				if (DateUtil.isSameDay(gridDate, _appData.filterSettings.dateFrom)) {
					_appData.gridCurrentDateIndex = counter;
				}
				counter++;
			}
		} else {
			_appData.gridCurrentDateIndex = 0;
		}

		_gridLayout.setVisibility(View.VISIBLE);

		if (_displayNewData) {
			switchPage(_appData.gridCurrentDateIndex);
			_displayNewData = false;
		} else if (!DateUtil.isSameDay(_appData.gridDates
				.get(_appData.gridCurrentDateIndex), _lastUsedDate)) {
			_lastUsedDate = _appData.gridDates.get(_appData.gridCurrentDateIndex);
			switchPage(_appData.gridCurrentDateIndex);
		}
	}

	/**
	 * Writes the current page's day back into filterSettings, which must be non-null. Today gets
	 * the label Heute; another day gets a label in day format, with the year only when it differs
	 * from the current year. In both cases the range runs from the earliest to the latest play
	 * time of that day.
	 */
	public void changeListDate() {
		Date theDate = _appData.gridDates.get(_appData.gridCurrentDateIndex);
		Date now = new Date();

		SimpleDateFormat dayFormat = DateFormats.FORMAT_EEDDMM;
		SimpleDateFormat newYearFormat = DateFormats.FORMAT_EEDDMMYY;

		if (DateUtil.isSameDay(theDate, now)) {
			_appData.filterSettings.dateFrom = _appData.earliestPlayTimeAtDate(now);
			_appData.filterSettings.dateTo = _appData.latestPlayTimeAtDate(now);
			_appData.filterSettings.selectedLabel = "Heute";
		}
		else {
			if (DateUtil.isSameYear(now, theDate))
				_appData.filterSettings.selectedLabel = dayFormat.format(theDate);
			else
				_appData.filterSettings.selectedLabel = newYearFormat.format(theDate);

			_appData.filterSettings.dateFrom = _appData.earliestPlayTimeAtDate(theDate);
			_appData.filterSettings.dateTo = _appData.latestPlayTimeAtDate(theDate);
		}

	}

	public void hide() {
		_gridLayout.setVisibility(View.GONE);
	}

	@Override
	public void broadcastReceived(Intent intent) {
		if (intent.getAction().equals("de.renvelia.intent.TopBarButtonReceiver.Zoom"))
			onTabZoom();
		else if (intent.getAction().equals("de.renvelia.intent.TopBarButtonReceiver.Prev"))
			onTabPrev();
		else if (intent.getAction().equals("de.renvelia.intent.TopBarButtonReceiver.Next"))
			onTabNext();
		else if (intent.getAction().equals("de.renvelia.intent.MovieDataReceiver.Response")) {
			// New movie data always restarts the grid on the first day.
			_appData.gridCurrentDateIndex = 0;
			switchPage(0);
		}

	}

	/**
	 * Toggles between full and half zoom and lets the existing page redraw over 200. The title is
	 * refreshed so the listener's owner can pick up the new zoom state.
	 */
	private void onTabZoom() {
		if (zoomState == UIZoomState.UIZoomStateFull)
			zoomState = UIZoomState.UIZoomStateHalf;
		else
			zoomState = UIZoomState.UIZoomStateFull;

		if (_currentPageView != null)
			_currentPageView.show(zoomState, 200);

		changeTitle(_appData.gridCurrentDateIndex);

	}

	private void onTabNext() {

		// Wraps around: with 7 dates, index 6 becomes 7 and is reset to 0.
		if (++_appData.gridCurrentDateIndex >= _appData.gridDates.size())
			_appData.gridCurrentDateIndex = 0;

		changeListDate();
		switchPage(_appData.gridCurrentDateIndex);
		changeTitle(_appData.gridCurrentDateIndex);
	}

	private void onTabPrev() {
		// Wraps around: with 7 dates, index 0 becomes -1 and is set to 6.
		if (--_appData.gridCurrentDateIndex < 0)
			_appData.gridCurrentDateIndex = _appData.gridDates.size() - 1;

		changeListDate();
		switchPage(_appData.gridCurrentDateIndex);
		changeTitle(_appData.gridCurrentDateIndex);
	}

	@Override
	public void viewDidAppear() {

		// HashMap.equals compares contents, so the grid resets to day 0 only on the first
		// appearance or when the play-date map has changed. Otherwise only the title is refreshed.
		if (_gridPlayDates == null
				|| ((_gridPlayDates != null && !_gridPlayDates.equals(_appData.gridPlayDates)))) {
			_gridPlayDates = _appData.gridPlayDates;
			_appData.gridCurrentDateIndex = 0;
			switchPage(0);
		} else {
			changeTitle(_appData.gridCurrentDateIndex);
		}
	}
}
