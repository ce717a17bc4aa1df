/*
 * Builds one day page of the program grid inside four scroll containers taken from a shared holder
 * layout: the screening canvas, the time row, the theatre column and the background stripes.
 * create() chooses the day by page index and fills each container after resetting its scroll and
 * removing its old content. For today's date it also computes the current-time offset. Scrolling
 * the content is mirrored onto the time row horizontally and onto the theatre column and stripes
 * vertically. show() resizes the stripes and passes the zoom state on to the canvas and the
 * theatre column.
 */
package de.renvelia.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import de.renvelia.R;
import de.renvelia.model.data.ApplicationData;
import de.renvelia.model.vo.GridMovieVO;
import de.renvelia.model.vo.GridVO;
import de.renvelia.util.DIPPXCalculator;
import de.renvelia.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;

public class GridPageView extends RelativeLayout implements FullScrollView.Listener, GridMovieView.Listener
{
	private DIPPXCalculator _dipCalc;
    private ApplicationData _appData;
	
	private LinearLayout _gridHolder;
    private GridVO _gridVO;

    private GridMovieView _gridMovieVC;
    private GridTimeView _gridTimeView;
    private GridTheatreHolderView _gridTheatreHolder;

    /**
     * These containers are looked up in the holder rather than created here, so every page built
     * on the same holder replaces their content in create().
     */
    public FullScrollView _contentScrollView;
    public FrameLayout _backgroundLineScrollView;
    public FrameLayout _timeScrollView;
    private ViewGroup _theatreScrollView;
    /**
     * Index into ApplicationData.gridDates that chooses this page's day.
     */
    private int _currentPageIndex;

    /**
     * Minutes from the grid start to now. It stays 0 for any day other than today, which turns off
     * scrolling to the current time.
     */
    private float _currentTimeIntervalFromStartMinutes;

    /**
     * One view for each pair of theatre rows, kept so that show() can resize them.
     */
    private ArrayList<View> _arrStripes;

    UIZoomState currentZoomState;

    public interface Listener {
        void showMovieSelectionDialog(GridMovieVO gridMovieVO);
    }
	
	public Listener listener;
	
	public GridPageView(Context context, int thePageID, LinearLayout theGridHolderView)
	{
		super(context);
		
		this._dipCalc = new DIPPXCalculator(context);
        this._appData = ApplicationData.getInstance();
		this._currentPageIndex = thePageID;

		this._gridHolder = theGridHolderView;
		this._timeScrollView = (FrameLayout) this._gridHolder.findViewById(R.id.timeScroller);
		this._theatreScrollView = (FrameLayout) this._gridHolder.findViewById(R.id.theatreScroller);
		this._contentScrollView = (FullScrollView) this._gridHolder.findViewById(R.id.movieScroller);
		this._contentScrollView.setSmoothScrollingEnabled(true);
        // Scroll callbacks from the content scroller arrive in onScrollChanged below.
        this._contentScrollView.listener = this;

        this._backgroundLineScrollView = (FrameLayout)this._gridHolder.findViewById(R.id.backgroundLineScroller);
		
		ViewTreeObserver vto = this._contentScrollView.getViewTreeObserver();
		// Runs after every layout pass of the content scroller. On today's page this moves the
		// view back to the current time whenever layout happens again, while the page is shown.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() 
		{
			@Override
			public void onGlobalLayout() 
			{
				// Acts only while this page's canvas is the scroller's child; once another page's
				// create() swaps the canvas out, this listener does nothing.
				if (_contentScrollView.getChildAt(0) == _gridMovieVC)
					setCurrentTimeScrollPosition();
			}
		});
	}

    public void scrollViewDidScroll() {
    }

    @Override
    public void onScrollChanged(int scrollX, int scrollY) {
        // The time row follows only the horizontal position, and the theatre column and stripes
        // follow only the vertical one, so the headers stay aligned with the canvas.
        _contentScrollView.scrollTo(scrollX, scrollY);
        _timeScrollView.scrollTo(scrollX, 0);
        _theatreScrollView.scrollTo(0, scrollY);
        _backgroundLineScrollView.scrollTo(0, scrollY);
    }

	public void create()
	{
        Date currentDate = this._appData.gridDates.get(_currentPageIndex);

        _gridVO = _appData.getGridVOByDate(currentDate);

        /* add movie stripes */
        _gridMovieVC = new GridMovieView(this.getContext(), this._gridVO);
        _gridMovieVC.listener = this;
        _gridMovieVC.create();
        /* init horizontal scroll state with 0 */
        this._contentScrollView.scrollTo(0, 0);
        // Resetting the scroll before swapping the content keeps the new canvas from opening at
        // the previous page's offset.
        this._contentScrollView.removeAllViews();
        this._contentScrollView.addView(this._gridMovieVC);
        /* if its today calculate act intervall */
        this._currentTimeIntervalFromStartMinutes = 0;
        if(DateUtil.isSameDay(new Date(), currentDate))
        {
            // Milliseconds since the grid start, held as a float and then converted to minutes;
            // for example, 3 hours 30 minutes after the start gives 210.
            float currentTimeIntervalFromStart = new Date().getTime() - _gridVO.startTime.getTime();
            this._currentTimeIntervalFromStartMinutes = currentTimeIntervalFromStart / 60 / 1000;
        }

        /* add time row */
		this._gridTimeView = new GridTimeView(this.getContext(), this._gridVO);
        /* init horizontal scroll state with 0 */
        this._timeScrollView.scrollTo(0, 0);
        this._timeScrollView.removeAllViews();
		this._timeScrollView.addView(this._gridTimeView);

        /* adjust min time row width */
        if(this._timeScrollView.getWidth() > 0)
            this._gridTimeView.setMinWidth(this._timeScrollView.getWidth());


        /* add background stripes */

        this._arrStripes = new ArrayList<View>();
        RelativeLayout stripesView = new RelativeLayout(this.getContext());
        // The stripe canvas is as wide as its container and as tall as one 60dp row per theatre.
        FrameLayout.LayoutParams stripesViewLayoutParams = new FrameLayout.LayoutParams (LayoutParams.MATCH_PARENT, this._dipCalc.dipToPx(this._appData.theatres.theatres.size() * 60));
        stripesView.setLayoutParams(stripesViewLayoutParams);
        // Adds one stripe for each pair of theatres, placed on the even rows at i*120dp. Integer
        // division drops the last row of an odd count, so 5 theatres give stripes at 0 and 120dp
        // only.
        for(int i=0; i<this._appData.theatres.theatres.size() / 2; i++)
        {
            View stripe = new View(this.getContext());
            stripe.setBackgroundResource(R.drawable.grid_theatre_line_background_2x);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams (LayoutParams.MATCH_PARENT, this._dipCalc.dipToPx(60));
            layoutParams.leftMargin = 0;
            layoutParams.topMargin = this._dipCalc.dipToPx(i * 2 * 60);
            stripe.setLayoutParams(layoutParams);
            this._arrStripes.add(stripe);

            stripesView.addView(stripe);
        }

        this._backgroundLineScrollView.scrollTo(0, 0);
        this._backgroundLineScrollView.removeAllViews();
        this._backgroundLineScrollView.addView(stripesView);

        /* add theatres */
        this._gridTheatreHolder = new GridTheatreHolderView(this.getContext(), this._gridVO);
        this._gridTheatreHolder.create();
        this._theatreScrollView.scrollTo(0, 0);
        this._theatreScrollView.removeAllViews();
        this._theatreScrollView.addView(_gridTheatreHolder);
	}

	protected void setCurrentTimeScrollPosition() 
	{
		if(this._currentTimeIntervalFromStartMinutes > 0 && this._contentScrollView != null)
        {
			// Places the current time one hour's worth of pixels left of the viewport centre; at
			// factor 2, 600 minutes and a width of 800 px, x = 1200 - 400 + 120 = 920.
			this._contentScrollView.scrollTo((int)(this._currentTimeIntervalFromStartMinutes * ProgramGridView.MINUTE_TO_PIXEL_FACTOR - this._contentScrollView.getWidth() / 2  + 60 * ProgramGridView.MINUTE_TO_PIXEL_FACTOR), 0);
        }

        // The time row's minimum width follows the scroller. It is set again here because the
        // scroller width can still be 0 when create() runs before the first layout.
        if(this._gridTimeView != null)
            this._gridTimeView.setMinWidth(this._timeScrollView.getWidth());
	}
	
	public void show(UIZoomState theZoomState, int theDuration)
	{
        // Full zoom keeps 60dp stripes every 120dp, matching the rows in GridMovieView; any other
        // state halves both values to 30dp stripes every 60dp.
        if(theZoomState == UIZoomState.UIZoomStateFull)
        {
            for(int i = 0; i < this._arrStripes.size(); i++)
            {
                View stripe = this._arrStripes.get(i);

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams (LayoutParams.MATCH_PARENT, this._dipCalc.dipToPx(60));
                layoutParams.leftMargin = 0;
                layoutParams.topMargin = this._dipCalc.dipToPx(i * 2 * 60);
                stripe.setLayoutParams(layoutParams);
            }
        }
        else
        {
            for(int i = 0; i < this._arrStripes.size(); i++)
            {
                View stripe = this._arrStripes.get(i);

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams (LayoutParams.MATCH_PARENT, this._dipCalc.dipToPx(30));
                layoutParams.leftMargin = 0;
                layoutParams.topMargin = this._dipCalc.dipToPx(i * 2 * 30);
                stripe.setLayoutParams(layoutParams);
            }
        }

        // create() must have run before this call, because show() reads the canvas, the theatre
        // column and the stripes that create() builds.
        this._gridMovieVC.show(theZoomState, theDuration);
        this._gridTheatreHolder.show(theZoomState, theDuration);
	}


	@Override
	public void showMovieSelectionDialog(GridMovieVO theVO) 
	{
		// Final step of the tap chain, which runs from GridMovieItemView through GridMovieView to
		// this page's listener.
		this.listener.showMovieSelectionDialog(theVO);
	}
}
