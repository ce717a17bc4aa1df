/*
 * Binds a list of cinemas to rows that show the short name and the device distance in km. It
 * reuses recycled rows through a holder kept in the view tag, so the child views are looked up
 * only once per row.
 */
package de.renvelia.model;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import de.renvelia.R;
import de.renvelia.model.vo.CinemaVO;

import java.util.List;

public class CinemaAdapter extends ArrayAdapter<CinemaVO> {

	Context context;
	int layoutResourceId;
	/**
	 * getView reads rows from this list, and setData swaps it and refreshes the view.
	 */
	List<CinemaVO> data = null;

	public CinemaAdapter(Context context, int layoutResourceId, List<CinemaVO> data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		CinemaHolder holder = null;

		if (row == null) {
			// The context is cast to Activity to get its inflater, so the adapter must be built
			// with an Activity.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);

			holder = new CinemaHolder();
			holder.cinemaItemCity = (TextView) row.findViewById(R.id.cinemaItemCity);
			holder.cinemaDistance = (TextView) row.findViewById(R.id.cinemaItemDistance);

			row.setTag(holder);
		} else {
			holder = (CinemaHolder) row.getTag();
		}

		CinemaVO cinema = data.get(position);
		holder.cinemaItemCity.setText(cinema.shortname);
		try {
			int dist = cinema.deviceDistance;
			// A distance of 12 shows "12 km", and a negative value such as -1 counts as unknown
			// and shows "". Setting the blank explicitly clears text left over from a recycled
			// row.
			if (dist >= 0) {
				holder.cinemaDistance.setText(dist + " km");
			}else{
				holder.cinemaDistance.setText("");
			}
		} catch (Exception e) {
			e.printStackTrace();
			holder.cinemaDistance.setText("");
		}

		return row;
	}

	public void setData(List<CinemaVO> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	static class CinemaHolder {
		TextView cinemaItemCity;
		TextView cinemaDistance;
	}

}
