/*
 * Charts page that lists ApplicationData.charts as ChartsItemView rows in a table and forwards
 * each row's detail and trailer requests to its own listener. The table is rebuilt on
 * viewDidAppear and on any broadcast, but only when the charts list differs from the one last
 * drawn.
 */
package de.renvelia.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.TableLayout;

import de.renvelia.R;
import de.renvelia.model.data.ApplicationData;
import de.renvelia.model.vo.MovieVO;

import java.util.ArrayList;

public class ChartsView extends AbstractViewFlipperView implements ChartsItemView.Listener {
	public interface Listener {
		void showMovieDetail(String movieID);
		void playTrailer(MovieVO movieVO);
	}

	public Listener listener;
    public ApplicationData settings;
	private ArrayList<MovieVO> _charts;

	public ChartsView(Context context) {
		super(context);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.chartslist, this);
        
        setTitle("Charts");
    }
	
	public void showMovieDetail(String movieID) {
		listener.showMovieDetail(movieID);
	}
	
	public void playTrailer(MovieVO movieVO) {
		listener.playTrailer(movieVO);
	}
	
	@Override
	public void viewDidAppear() {
		super.viewDidAppear();
		// Rebuilds when nothing has been drawn yet or when the lists differ by ArrayList equals,
		// which compares elements. Since _charts keeps the same reference, a list changed in place
		// compares equal and is not redrawn.
		if (_charts == null || (_charts != null && !_charts.equals(_appData.charts))) {
			
			_charts = _appData.charts;
			// Positions start at 1, so the first movie is shown as 1.
			int pos = 1;
			
			TableLayout chartsTable = (TableLayout) this.findViewById(R.id.chartsTable);
			// Old rows are removed before new ones are added, so rows are not duplicated.
			chartsTable.removeAllViews();

			for (MovieVO movie : _appData.charts) {
				ChartsItemView chartsItem = new ChartsItemView(getContext(), movie, pos);
				chartsItem.listener = this;
				chartsTable.addView(chartsItem);
				pos++;
			}
		}
	}
	
	@Override
	public void broadcastReceived(Intent intent) {
		// Any broadcast reruns the rebuild check; the intent itself is not inspected.
		viewDidAppear();
	}
}
