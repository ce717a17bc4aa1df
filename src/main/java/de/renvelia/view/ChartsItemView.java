/*
 * One row of the charts list. It shows the movie title, the chart position, the next show time, a
 * poster loaded asynchronously and an image chosen by the fsk value. Taps on the title or the
 * poster call listener.showMovieDetail. The trailer/info button calls showMovieDetail or
 * playTrailer depending on the tap position. The listener is assigned after construction and is
 * only read inside click handlers, so it must be set before the user taps.
 */
package de.renvelia.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.inject.Inject;

import de.renvelia.R;
import de.renvelia.async.LoadCoverImageTask;
import de.renvelia.model.vo.MovieVO;
import de.renvelia.model.vo.SchedulePlayTimeVO;
import de.renvelia.util.DateFormats;
import de.renvelia.util.ViewPool;

import java.util.Date;

public class ChartsItemView extends RelativeLayout {
	public interface Listener {
		void showMovieDetail(String movieID);
		void playTrailer(MovieVO movieVO);
	}
	
	@SuppressWarnings("unused")
	private long _lastUpdate = 0L;
	private MovieVO _movieVO;

	public Listener listener;
	
	public TextView _movieTitle;
	public TextView _chartPos;
	public TextView _startDate;
	public RelativeLayout _movieCoverHolder;
	public MultiButton _btnGroupTrailerInfo;
	
	@Inject
	private ViewPool<View> _chartItemViewPool;
	
	public ChartsItemView(Context context, MovieVO movieVO, int pos) {
		super(context, null);
		this._movieVO = movieVO;
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// When a root is given, inflate attaches the layout to it and returns the root, so
		// chartItemView is this view itself.
		View chartItemView = layoutInflater.inflate(R.layout.charts_item, this);
		
		// Title
		_movieTitle = (TextView)chartItemView.findViewById(R.id.movieTitle);
		_movieTitle.setText(movieVO.title);
		// _detailOnClickListener is already set here, because instance initializers run right
		// after super returns and before this body goes on.
		_movieTitle.setOnClickListener(_detailOnClickListener);
		
		// Chart position number
		_chartPos = (TextView) chartItemView.findViewById(R.id.txtChartPos);
		_chartPos.setText(Integer.toString(pos));
		// Only position 10 gets the smaller 30 dip size; every other position, including 11 and
		// above, gets 45.
		_chartPos.setTextSize(TypedValue.COMPLEX_UNIT_DIP,  (pos == 10 ) ? 30 : 45);
		
		SchedulePlayTimeVO schedMovie = movieVO.getNextShowDatePlayTimeVO();
		_startDate = (TextView)chartItemView.findViewById(R.id.txtStartDate);
		if (schedMovie != null) {
			Date date = schedMovie.time;				
			Date now = new Date();
				
			// Counts as today when the day of month and the month match the current date in the
			// default time zone; the year is not compared.
			if (schedMovie.time.getDate() == now.getDate() && schedMovie.time.getMonth() == now.getMonth()) {
				_startDate.setText("Nächste Vorstellung: Heute, " + DateFormats.FORMAT_HHMM.format(date) + " Uhr");
			} else {
				_startDate.setText("Nächste Vorstellung: " + DateFormats.FORMAT_DDMMYY.format(date) + ", " + DateFormats.FORMAT_HHMM.format(date) + " Uhr");
			}
		} else {
			// Blank when getNextShowDatePlayTimeVO returns null.
			_startDate.setText("");
		}
		
		// Looked up on this view, which is the same tree as chartItemView because inflate attached
		// the layout here.
		_movieCoverHolder = (RelativeLayout) findViewById(R.id.imgMovieHolder);
		_movieCoverHolder.setOnClickListener(_detailOnClickListener);
		
		LoadCoverImageTask imgTask = new LoadCoverImageTask();
		// Asks for the poster at width 150 and limits the loaded image to 150 by 300 before the
		// task runs.
		imgTask.setURL(movieVO.getPosterPathWithWidth(150));
		imgTask.setImageViewHolder(_movieCoverHolder);
		imgTask.maxWidth = 150;
		imgTask.maxHeight = 300;
		imgTask.execute();				
		
	    _btnGroupTrailerInfo = (MultiButton) chartItemView.findViewById(R.id.btnGroupTrailerInfo);
		_btnGroupTrailerInfo.setOnRatioClickListener(new MultiButton.OnRatioClickListener() {
			public void onClick(MultiButton mb, float x) {
				// x above 0.53 opens the details, and any other value, including exactly 0.53,
				// plays the trailer; e.g. 0.8 opens details and 0.2 plays the trailer.
				if (x > 0.53) { 
					listener.showMovieDetail(_movieVO.uid);
				} else {
					listener.playTrailer(_movieVO);
				}
			}
		});
		
		setFskVisibility(movieVO.fsk);
	}
	
	private final View.OnClickListener _detailOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			listener.showMovieDetail(_movieVO.uid);
		}
	};
	
	/**
	 * Fsk values other than 0, 6, 12, 16, 18 and -1 leave the image as the layout defines it.
	 */
	private void setFskVisibility(int fsk) {
		ImageView imgFSK = (ImageView) findViewById(R.id.imgFSK);
		
		switch (fsk) {			
		case 0:
			imgFSK.setImageResource(R.drawable.fsk0);
			break;
			
		case 6:
			imgFSK.setImageResource(R.drawable.fsk6);
			break;
		
		case 12:
			imgFSK.setImageResource(R.drawable.fsk12);
			break;
			
		case 16:
			imgFSK.setImageResource(R.drawable.fsk16);
			break;
			
		case 18:
			imgFSK.setImageResource(R.drawable.fsk18);
			break;
			
		case -1:
			imgFSK.setImageResource(R.drawable.fsk_unknown);
			break;
		}
	}
		
}
