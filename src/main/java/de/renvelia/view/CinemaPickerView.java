/*
 * Lists the cinemas for picking, sorted either by short name or by distance from the device. init
 * copies and sorts the cinemas, fills the list, checks the currently selected one and wires the
 * two mode buttons. Tapping a selectable row reports its id to the listener. Tapping any other row
 * restores the previous check and offers to open the cinema's external URL. Switching to distance
 * mode asks the location service for a position, sorts at once if a last known fix exists and
 * again on the first new fix. It falls back to name mode when no provider is available.
 */
package de.renvelia.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import de.renvelia.R;
import de.renvelia.model.CinemaAdapter;
import de.renvelia.model.data.ApplicationData;
import de.renvelia.model.vo.CinemaVO;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class CinemaPickerView extends FrameLayout {
	
	/* 
	 * Member fields
	 */
	private boolean _abcMode = true;
	private ListView _list;
	/**
	 * A private copy sorted in place by every mode change. The adapter and the checked-row lookups
	 * both index into it.
	 */
	private List<CinemaVO> _allCinemas;
	/**
	 * In name mode _btnABC is visible and _btnDistance is GONE, and the reverse in distance mode,
	 * once updateModeBtns has run.
	 */
	private MultiButton _btnABC;
	private MultiButton _btnDistance;
	
	/**
	 * The checked cinema, read from the app data in init and replaced only by taps on selectable
	 * rows. This class reports a change only through the listener's onChange.
	 */
	public CinemaVO selectedCinema;
	
	private CinemaAdapter _adapter;
	private Location _deviceLocation;
	/** Waits for the first fix after a switch to distance mode. */
	private LocationListener _locationListener;

	/* 
	 * Interfaces
	 */
	public interface Listener {
		/**
		 * Receives the id of a selectable cinema just tapped, including a tap on the one already
		 * selected.
		 */
		public void onChange(String cinemaId);
	}
	
	/* 
	 * Member fields of listener
	 */
	private Listener _listener;
	
	
	public void set_listener(Listener listener) {
		_listener = listener;
	}


	/**
	 * 
	 * @param ctx The Context of this Activity.
	 */
	public CinemaPickerView(final Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
	}
	

	/**
	 * Copies the collection so that sorting leaves the caller's unchanged. Each call inflates the
	 * layout anew in place of the last one. Every shortname must be non-null.
	 */
	public void init(Collection<CinemaVO> cinemas) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		removeAllViews();
		// Earlier content is removed first, so repeated init calls do not stack layouts.
		addView(inflater.inflate(R.layout.cinemapicker_view, null));

        // Read before fillListView, which uses it to check the matching row.
        selectedCinema = ApplicationData.getInstance().cinema.getSelectedCinemaVO();

        LinearLayout abcContainer = (LinearLayout) findViewById(R.id.cinemaABCContainer);		        
		_allCinemas = new LinkedList<CinemaVO>(cinemas);
		// String.compareTo orders by character code, so upper-case short names sort before
		// lower-case ones.
		Collections.sort(_allCinemas, new Comparator<CinemaVO>() {
			public int compare(CinemaVO object1, CinemaVO object2) {
				return object1.shortname.compareTo(object2.shortname);
			}
		});
		
		// Init Listview
		fillListView();
		
		_btnABC = (MultiButton) findViewById(R.id.cinemaPickerAbc);
		_btnDistance = (MultiButton) findViewById(R.id.cinemaPickerDistance);
		_btnABC.setOnRatioClickListener(new MultiButton.OnRatioClickListener() {
			@Override
			public void onClick(MultiButton mb, float ratioX) {
				// On the name-mode button, only a tap on its right half switches to distance mode.
				if (ratioX > 0.5) {
					_abcMode = false;
					updateMode();
				}
			}
		});
		_btnDistance.setOnRatioClickListener(new MultiButton.OnRatioClickListener() {
			@Override
			public void onClick(MultiButton mb, float ratioX) {
				// On the distance-mode button, only a tap on its left half switches back to name
				// mode.
				if (ratioX < 0.5) {
					_abcMode = true;
					updateMode();
				}
			}
		});
	}

	
	private void updateMode() {
		updateModeBtns();
	}
	
	

	private void fillListView() {
		_list = (ListView) findViewById(R.id.cinemaListView);	
		
		Context ctx = getContext();
		int layoutResourceId = R.layout.cinemapicker_item;	    		
		// The adapter gets the sorted list itself, and setData hands it the same list again after
		// each re-sort.
		_adapter = new CinemaAdapter(ctx, layoutResourceId, _allCinemas); 
		_list.setAdapter(_adapter);
	    _list.setTextFilterEnabled(true);   	
	    
		// select actual cinema;
	    int selIndex = _allCinemas.indexOf(selectedCinema);
	    // indexOf finds the row through CinemaVO.equals, so the selected cinema only needs to be
	    // equal to an entry, not the same object.
	    _list.setItemChecked(selIndex, true);

		// click on an item in the list
	    _list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CinemaVO tmpCinema = _adapter.getItem(position); 

				// Only selectable cinemas change the selection and reach the listener.
				if (tmpCinema.selectable == true){
					selectedCinema = tmpCinema;
			    	if (_listener != null)
			    		_listener.onChange(selectedCinema.id);
				} else {
					// Undoes the check the tap just placed and re-checks the previous selection,
					// so the list still shows the real choice while the dialog is open.
					_list.setItemChecked(_allCinemas.indexOf(tmpCinema), false);
					_list.setItemChecked(_allCinemas.indexOf(selectedCinema), true); 
					
					final Context ctx = getContext();
					
					AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
					// The dialog is not cancelable. Its message is the cinema's text with <b> and
					// </b> removed.
					builder.setTitle(ctx.getString(R.string.externalTitle))
							.setMessage(tmpCinema.text.replace("<b>", "").replace("</b>", ""))
							.setCancelable(false)
							.setPositiveButton(ctx.getString(R.string.externalPositive), 
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											if (tmpCinema != null){
												// Hands the cinema's external URL to whatever
												// activity handles ACTION_VIEW for it.
												Uri uri = Uri.parse(tmpCinema.externalUrl);
												Intent intent = new Intent(Intent.ACTION_VIEW, uri);
												getContext().startActivity(intent);
											} else
											
												dialog.cancel();
										}
									})
							.setNegativeButton(ctx.getString(R.string.externalNegative), 
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});						
					AlertDialog alert = builder.create();
					alert.show();
				}
			}
	    });
	    
	    
	}
	
	private void updateModeBtns() {
		// enable right button and hide left
		if (_abcMode) {
			_btnABC.setVisibility(View.VISIBLE);
			_btnDistance.setVisibility(View.GONE);
			
			// Name mode re-sorts right away. No location is needed.
			sortAndUpdateList();
			
		// enable left button and hide right
		} else {
			// requestPosition may already have re-sorted by distance from a last known fix before
			// it returns.
			boolean success = requestPosition();
			
			// location services failed...
			if (!success) {
				Toast.makeText(getContext(), R.string.errorPosition, Toast.LENGTH_LONG).show();
				// Flipping the mode back and calling updateMode again takes the name branch, so
				// the list is re-sorted by name and the name button stays shown.
				_abcMode = true;

				updateMode();

			// success, switch buttons
			} else {
				_btnABC.setVisibility(View.GONE);
				_btnDistance.setVisibility(View.VISIBLE);
			}
		}
		
	}
	
	private void updateDataWithLocaton(Location location) {
		for (CinemaVO c: _allCinemas) {
			Location cinemaLocation = c.getLocation();
			// distanceTo gives meters. The cast and integer division leave whole kilometres:
			// 2750.4 m becomes 2750 and then 2.
			int distance = (int) location.distanceTo(cinemaLocation);
			c.deviceDistance = distance / 1000;
		}
		
		sortAndUpdateList();
	}
	
	private void sortAndUpdateList() {
		// Collections.sort is stable, so cinemas at the same whole-kilometre distance keep the
		// order of the previous sort.
		if (_abcMode) 
			Collections.sort(_allCinemas, new Comparator<CinemaVO>() {
				public int compare(CinemaVO object1, CinemaVO object2) {
					return object1.shortname.compareTo(object2.shortname);
				}
			});
		else 
			Collections.sort(_allCinemas, new Comparator<CinemaVO>() {
				public int compare(CinemaVO object1, CinemaVO object2) {
					double d1 = object1.deviceDistance;
					double d2 = object2.deviceDistance;
					// Returns -1, 0 or 1 by comparing the two distances, with no subtraction.
					return d1 < d2 ? -1 : d1 == d2 ? 0 : 1;
				}
			});
		
		_adapter.setData(_allCinemas);
	    // Re-checks the selection because sorting moved its index.
	    _list.setItemChecked(_allCinemas.indexOf(selectedCinema), true);
	}
		
	
	
	private boolean requestPosition() {
		LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
		
		Criteria c = new Criteria();
		// An empty Criteria with enabledOnly true returns any enabled provider, or null when none
		// is enabled.
		String p = locationManager.getBestProvider(c, true);
		
		// if we cant get a location provider...
		if (p == null) {
			return false;
		} 
		
		// A listener still waiting from an earlier switch is replaced.
		if (_locationListener != null) {
			// Ensures that at most one pending listener can re-sort the list.
			locationManager.removeUpdates(_locationListener);
		}

		/* Define a listener that responds to location updates */
		LocationListener locationListener = new LocationListener() {
		    public void onLocationChanged(Location location) {
		    	// Unregisters on its first fix, so each switch to distance mode re-sorts from at
		    	// most one new fix.
		    	locationManager.removeUpdates(this);
		    	updateDataWithLocaton(location);
		    }

		    public void onStatusChanged(String provider, int status, Bundle extras) {}

		    public void onProviderEnabled(String provider) {}

		    public void onProviderDisabled(String provider) {}
		};

		Location last = locationManager.getLastKnownLocation(p);
		if (last != null) {
			// A cached fix sorts the list immediately instead of waiting for the provider.
			updateDataWithLocaton(last);
		}
		
		// Zero minimum time and distance ask for the next fix as soon as possible. The listener is
		// kept so a later switch or detaching can unregister it.
		locationManager.requestLocationUpdates(p, 0, 0, locationListener);
		_locationListener = locationListener;
		return true;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops a still-pending request once the view leaves the window.
		if (_locationListener != null) {
			((LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(_locationListener);
		}
	}
}
