/*
 * Lays out one day's screenings as a time-by-theatre canvas and forwards taps on them. create()
 * adds a translucent past layer and a current-time line, then one GridMovieItemView for each entry
 * of the GridVO, and sizes itself to the whole day plus margins. onDraw paints vertical
 * quarter-hour lines behind the blocks. show() passes the zoom state to every item and resizes the
 * overlays and the view itself for 60dp or 30dp rows. create() must run before show(), because
 * show() reuses the overlay views that create() makes.
 */
package de.renvelia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import de.renvelia.R;
import de.renvelia.model.data.ApplicationData;
import de.renvelia.model.vo.GridMovieVO;
import de.renvelia.model.vo.GridVO;
import de.renvelia.util.DIPPXCalculator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public class GridMovieView extends RelativeLayout implements GridMovieItemView.Listener
{
	private GridVO _gridVO;
	private DIPPXCalculator _dipCalc;
	private ArrayList<GridMovieItemView> _gridItems;
	
	/**
	 * Whole minutes from the grid start to _nowTime. create() computes this value and show()
	 * reuses it to position the overlays.
	 */
	private long _currentTimeIntervalFromStartMinutes;
	private View _currentTimeLine;
	private View _pastLayer;
	
	/**
	 * Captured once in the constructor, so the time line marks the moment of construction and does
	 * not move while the view exists.
	 */
	private long _nowTime;
    private ApplicationData _appData;
	
	/* callback */
	public interface Listener 
	{
		void showMovieSelectionDialog(GridMovieVO theVO);
	}

    public Listener listener;

    private boolean _drawn = false;
	
	public GridMovieView(Context context, GridVO aGridVO)
	{
		super(context);
        // ViewGroups skip onDraw by default, so without this call the background lines would never
        // be painted.
        this.setWillNotDraw(false);
		
		this._dipCalc = new DIPPXCalculator(context);
        this._appData = ApplicationData.getInstance();
		this._gridVO = aGridVO;
		this._gridItems = new ArrayList<GridMovieItemView>();
		this._nowTime = new Date().getTime();
	}

    @Override
    protected void onDraw(Canvas canvas) {
        drawBackgroundLines(canvas);
        this._drawn = true;
    }

    private void drawBackgroundLines(Canvas canvas) {
        // The lines span every theatre row at 60dp each, whatever the zoom state.
        int height = this._dipCalc.dipToPx(this._appData.theatres.theatres.size() * 60);
        Paint p = new Paint();
        p.setColor(0x4d969696);
        p.setStrokeWidth(2);

        Paint p2 = new Paint();
        p2.setColor(0x4dc8c8c8);
        p2.setStrokeWidth(2);

        // Shifts the lines so that full-hour lines fall on the hour. For a start time of 14:20 the
        // offset is 40 minutes, so the i=0 line lands at 15:00 and the i=-4 line at 14:00.
        int minuteOffset = 60 - _gridVO.startTime.getMinutes();
        // Counts how many 15-minute steps fit into the full width; for example, 600 day minutes at
        // factor 2 with margins of 50 each give 1300 / 30 = 43.
        int numLines = (int)(_gridVO.dayMinutes * ProgramGridView.MINUTE_TO_PIXEL_FACTOR + ProgramGridView.GRID_MARGIN_LEFT + ProgramGridView.GRID_MARGIN_RIGHT)
                / ((int)ProgramGridView.MINUTE_TO_PIXEL_FACTOR * 15);
        // Starting at -8 adds two hours of lines before the first full hour, which also covers the
        // left margin and the minutes before the offset.
        for(int i = -8; i < numLines; ++i) {
            int x = i*15*(int)ProgramGridView.MINUTE_TO_PIXEL_FACTOR + (int)ProgramGridView.MINUTE_TO_PIXEL_FACTOR * minuteOffset + (int)ProgramGridView.GRID_MARGIN_LEFT;
            // Every fourth line is a full hour and is drawn with the darker grey paint. Java's
            // remainder is 0 for -8 and -4 as well, so those lines also count as hours.
            if(i % 4 == 0) {
                canvas.drawLine(x, 0, x, height, p);
            } else {
                canvas.drawLine(x, 0, x, height, p2);
            }
        }
    }

	public void create()
	{
        /* draw current time stuff */
        _currentTimeIntervalFromStartMinutes = (_nowTime - _gridVO.startTime.getTime()) / 1000 / 60;
		RelativeLayout.LayoutParams currentTimeLineLayoutParams = new RelativeLayout.LayoutParams (this._dipCalc.dipToPx(6), this._appData.theatres.theatres.size() * this._dipCalc.dipToPx(60));
		// Subtracting 3dp centres the 6dp-wide line on the current-time x position.
		currentTimeLineLayoutParams.leftMargin = (int)(_currentTimeIntervalFromStartMinutes * ProgramGridView.MINUTE_TO_PIXEL_FACTOR + ProgramGridView.GRID_MARGIN_LEFT - this._dipCalc.dipToPx(3));
		currentTimeLineLayoutParams.topMargin = 0;
		this._currentTimeLine = new View(this.getContext());
		this._currentTimeLine.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.grid_current_time_line));
		this._currentTimeLine.setLayoutParams(currentTimeLineLayoutParams);
		this.addView(this._currentTimeLine);
		
		// The past layer is as wide as the line's left edge, so it covers the area from the left
		// border up to the line.
		RelativeLayout.LayoutParams pastLayerLayoutParams = new RelativeLayout.LayoutParams ((int)(_currentTimeIntervalFromStartMinutes * ProgramGridView.MINUTE_TO_PIXEL_FACTOR + ProgramGridView.GRID_MARGIN_LEFT - this._dipCalc.dipToPx(3)), this._appData.theatres.theatres.size() * this._dipCalc.dipToPx(60));
		pastLayerLayoutParams.leftMargin = 0;
		pastLayerLayoutParams.topMargin = 0;
		Drawable pastLayerBG = this.getResources().getDrawable(R.drawable.grid_past_layer);
		pastLayerBG.setAlpha(0x4d);
		this._pastLayer = new View(this.getContext());
		this._pastLayer.setBackgroundDrawable(pastLayerBG);
		this._pastLayer.setLayoutParams(pastLayerLayoutParams);
		this.addView(this._pastLayer);
		
		/* draw grid entries */
		Collection<GridMovieVO> movies = this._gridVO.entries;
		for(GridMovieVO gridMovieVO : movies)
		{
			// Each item is filled by create() before it is added, and its listener points back
			// here so that taps reach showMovieSelectionDialog below.
			GridMovieItemView item = new GridMovieItemView(this.getContext(), gridMovieVO);
			item.create();
            item.listener = this;
			this.addView(item);
			this._gridItems.add(item);
		}
		
        // The width covers the whole day plus both margins, and the height gives each theatre one
        // 60dp row, the same as full zoom.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams (
				(int)(_gridVO.dayMinutes * ProgramGridView.MINUTE_TO_PIXEL_FACTOR + ProgramGridView.GRID_MARGIN_LEFT + ProgramGridView.GRID_MARGIN_RIGHT),
				this._appData.theatres.theatres.size() * this._dipCalc.dipToPx(60));
        layoutParams.topMargin = 0;
        layoutParams.leftMargin = 0;
		this.setLayoutParams(layoutParams);
	}
	
	public void show(UIZoomState theZoomState, int theDuration)
	{
		for(GridMovieItemView item : this._gridItems)
		{
			item.show(theZoomState, theDuration);
		}
        // Row height in dp per theatre: 60 at full zoom and 30 at half zoom, matching the item
        // positions set in GridMovieItemView.show().
        int height = 60;
        if(theZoomState == UIZoomState.UIZoomStateHalf)
        {
            height = 30;
        }

		RelativeLayout.LayoutParams pastLayerLayoutParams = new RelativeLayout.LayoutParams ((int)(this._currentTimeIntervalFromStartMinutes * ProgramGridView.MINUTE_TO_PIXEL_FACTOR + ProgramGridView.GRID_MARGIN_LEFT - this._dipCalc.dipToPx(3)), this._appData.theatres.theatres.size() * this._dipCalc.dipToPx(height));
		pastLayerLayoutParams.leftMargin = 0;
		pastLayerLayoutParams.topMargin = 0;
		this._pastLayer.setLayoutParams(pastLayerLayoutParams);
		
		RelativeLayout.LayoutParams currentTimeLineLayoutParams = new RelativeLayout.LayoutParams (this._dipCalc.dipToPx(6), this._appData.theatres.theatres.size() * this._dipCalc.dipToPx(height));
		currentTimeLineLayoutParams.leftMargin = (int)(this._currentTimeIntervalFromStartMinutes * ProgramGridView.MINUTE_TO_PIXEL_FACTOR + ProgramGridView.GRID_MARGIN_LEFT - this._dipCalc.dipToPx(3));
		currentTimeLineLayoutParams.topMargin = 0;
		this._currentTimeLine.setLayoutParams(currentTimeLineLayoutParams);

		// Resizes the view itself so that its height follows the row height of the current zoom
		// state.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams (
				(int)(this._gridVO.dayMinutes * ProgramGridView.MINUTE_TO_PIXEL_FACTOR + ProgramGridView.GRID_MARGIN_LEFT + ProgramGridView.GRID_MARGIN_RIGHT),
				this._appData.theatres.theatres.size() * this._dipCalc.dipToPx(height));
        layoutParams.topMargin = 0;
        layoutParams.leftMargin = 0;
		this.setLayoutParams(layoutParams);
	}

	@Override
	public void showMovieSelectionDialog(GridMovieVO theVO) 
	{
		// Passes the tapped screening one level up, to whoever set listener, which GridPageView
		// does for itself.
		this.listener.showMovieSelectionDialog(theVO);
	}
}
