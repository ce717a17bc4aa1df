/*
 * Shows rows for a list of cinema ID strings, resolving each ID to its CinemaVO through the shared
 * ApplicationData at draw time. Only the short name is written, and the distance view is looked up
 * but never filled. Rows are recycled through a holder kept in the view tag, as in CinemaAdapter.
 * Because getCount and getItem are overridden to read the same list, setData changes what the list
 * shows, how many rows it has and which IDs it returns.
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
import de.renvelia.model.data.ApplicationData;
import de.renvelia.model.vo.CinemaVO;

import java.util.List;

public class CinemaIDAdapter extends ArrayAdapter<String> {

	Context context;
	int layoutResourceId;
	List<String> data = null;
	/**
	 * Fetched once in the constructor. Lookups in getView then see whatever cinema data it holds
	 * at draw time.
	 */
	private ApplicationData _appData;

	public CinemaIDAdapter(Context context, int layoutResourceId, List<String> data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
		_appData = ApplicationData.getInstance();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		CinemaHolder holder = null;

		if (row == null) {
			// The context must be an Activity for this cast to succeed.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);

			holder = new CinemaHolder();
			holder.cinemaItemCity = (TextView) row.findViewById(R.id.cinemaItemCity);
			holder.cinemaDistance = (TextView) row.findViewById(R.id.cinemaItemDistance);

			row.setTag(holder);
		} else {
			holder = (CinemaHolder) row.getTag();
		}

		// If the ID is not in the loaded cinema data, cinema is null and the row's city text is
		// left untouched.
		CinemaVO cinema = _appData.cinema.getCinemaVO(data.get(position));
		if (cinema != null) {
			holder.cinemaItemCity.setText(cinema.shortname);
		}
		
		return row;
	}

	@Override
	public int getCount() {
		// Counting from data rather than the superclass's list keeps the row count in step with
		// setData.
		return data.size();
	}

	@Override
	public String getItem(int position) {
		return data.get(position);
	}

	public void setData(List<String> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	static class CinemaHolder {
		TextView cinemaItemCity;
		TextView cinemaDistance;
	}

}
