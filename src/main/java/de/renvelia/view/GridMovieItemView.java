/*
 * Renders one screening as a block on the program grid and reports taps on it. The constructor
 * inflates the item layout into the view itself and caches its child views. create() then fills
 * those views from the GridMovieVO and places the block by start minute and theatre. show() later
 * resizes and moves the block for the chosen zoom state. create() must run before show(), and
 * listener must be assigned before the first click, because onClick calls it without a check.
 */
package de.renvelia.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.renvelia.R;
import de.renvelia.model.vo.GridMovieVO;
import de.renvelia.model.vo.MovieType;
import de.renvelia.util.DIPPXCalculator;

import java.util.Date;

public class GridMovieItemView extends LinearLayout implements OnClickListener
{
	/**
	 * Screening data for this block, set once in the constructor and read by create(), show() and
	 * onClick().
	 */
	private GridMovieVO _vo;
	private DIPPXCalculator _dipCalc;
	
	private LinearLayout _movieItemContent;
	private TextView _movieName;
	private ImageView _imgFSK;
	private TextView _additionalInfo;
	private LanguageIconView _langView;
	private ImageView _img3D;
	
	/* callback */
	public interface Listener 
	{
		void showMovieSelectionDialog(GridMovieVO theVO);
	}

    /**
     * Receives the tapped screening; GridMovieView assigns itself here right after calling
     * create().
     */
    public Listener listener;
	
	public GridMovieItemView(Context context, GridMovieVO theVO) 
	{
		super(context);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this view as root attaches the layout's children directly to it, which is
		// why the findViewById lookups below find them.
		inflater.inflate(R.layout.grid_movie, this);
		
		this._dipCalc = new DIPPXCalculator(context);
		this._vo = theVO;
		
		this._movieItemContent = (LinearLayout) findViewById(R.id.movieItemContent);
		this._movieName = (TextView) findViewById(R.id.movieName);
		this._imgFSK = (ImageView) findViewById(R.id.imgFSK);
		this._additionalInfo = (TextView) findViewById(R.id.additionalInfo);
		this._img3D = (ImageView) findViewById(R.id.img3D);
		this._langView = (LanguageIconView) findViewById(R.id.imgLang);
		
		// The block itself is registered as the tap target, and onClick passes its screening to
		// listener.
		this.setOnClickListener(this);
	}
	
	public void create()
	{
		this._movieName.setText(this._vo.movieNameVO.name);
		
        Drawable bg;
        if(this._vo.movieVO.isHighlight)
            bg = this.getContext().getResources().getDrawable(R.drawable.grid_bg_highlight);
        else
            bg = this.getContext().getResources().getDrawable(R.drawable.grid_bg);
        // A screening whose start time has already passed is dimmed: the background alpha drops to
        // 150 of 255, both icons drop to 110, and the text switches to the inactive colors.
        if(this._vo.playtimeVO.time.getTime() < new Date().getTime()) {
            // mutate() gives this view its own drawable state, so the alpha does not spread to
            // other views that loaded the same drawable resource.
            bg.mutate().setAlpha(150);
            this._imgFSK.setAlpha(110);
            this._img3D.setAlpha(110);
            this._additionalInfo.setTextColor(this.getContext().getResources().getColor(R.color.grid_additionalinfo_inactive));
            this._movieName.setTextColor(this.getContext().getResources().getColor(R.color.grid_moviename_inactive));
        }
        this.setBackgroundDrawable(bg);
			
		// Width is the screening's length in pixels, with the factor cast to int before
		// multiplying; for example, a factor of 2 and 120 minutes give 240 px.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams (
				_vo.realMovieLength * (int) ProgramGridView.MINUTE_TO_PIXEL_FACTOR,
				 this._dipCalc.dipToPx(50));
		layoutParams.leftMargin = _vo.startMinute * (int) ProgramGridView.MINUTE_TO_PIXEL_FACTOR	+ (int) ProgramGridView.GRID_MARGIN_LEFT;
		// The theatre string is parsed as a 1-based row number, with rows 60dp apart and a 5dp top
		// inset, so theatre "3" lands at 2*60+5 = 125dp. A non-numeric value makes parseInt throw
		// NumberFormatException.
		layoutParams.topMargin = (Integer.parseInt(this._vo.playtimeVO.theatre)-1) * this._dipCalc.dipToPx(60) + this._dipCalc.dipToPx(5);
		
		this.setLayoutParams(layoutParams);
		
		// Only the listed rating values set an icon; any other value leaves the image that the
		// layout defines.
		switch(this._vo.movieVO.fsk)
        {
            case -1:
                this._imgFSK.setImageResource(R.drawable.fsk_unknown);
                break;
            case 0:
                this._imgFSK.setImageResource(R.drawable.fsk0);
                break;
            case 6:
                this._imgFSK.setImageResource(R.drawable.fsk6);
                break;
            case 12:
                this._imgFSK.setImageResource(R.drawable.fsk12);
                break;
            case 16:
                this._imgFSK.setImageResource(R.drawable.fsk16);
                break;
            case 18:
                this._imgFSK.setImageResource(R.drawable.fsk18);
                break;
        }

        // The language badge is hidden when there is no language or the language is "de"; any
        // other code is handed to LanguageIconView.
        if(this._vo.movieNameVO.language == null || this._vo.movieNameVO.language.equals("de"))
            this._langView.setVisibility(GONE);
        else
            this._langView.setLanguage(this._vo.movieNameVO.language);

        // Produces text such as "Drama | 120 Minuten", or only the length when no genre is set; it
        // uses movieLength, while the block width uses realMovieLength.
        if(this._vo.movieVO.genre != null)
            this._additionalInfo.setText(this._vo.movieVO.genre + " | " + this._vo.movieVO.movieLength + " Minuten");
        else
            this._additionalInfo.setText(this._vo.movieVO.movieLength + " Minuten");

        RelativeLayout.LayoutParams movieItemParams = (RelativeLayout.LayoutParams) this._movieItemContent.getLayoutParams();
        // 3D screenings give the content a 40dp left margin and show the 3D icon; all other
        // screenings get 10dp and hide the icon. The top, right and bottom margins keep the values
        // from the layout.
        if(this._vo.movieNameVO.movieTypes.contains(MovieType.REGULAR_3D)) {
            movieItemParams.setMargins(this._dipCalc.dipToPx(40), movieItemParams.topMargin, movieItemParams.rightMargin, movieItemParams.bottomMargin);
            this._img3D.setVisibility(VISIBLE);
        } else {
            movieItemParams.setMargins(this._dipCalc.dipToPx(10), movieItemParams.topMargin, movieItemParams.rightMargin, movieItemParams.bottomMargin);
            this._img3D.setVisibility(GONE);
        }
        this._movieItemContent.setLayoutParams(movieItemParams);
	}
	
	public void show(UIZoomState theZoomState, int theDuration)
	{
		DIPPXCalculator dipCalc = new DIPPXCalculator(this.getContext());
		// Full zoom uses 50dp blocks in 60dp rows with a 5dp inset and shows the genre line; any
		// other state uses 25dp blocks, 30dp rows and a 2dp inset and hides that line. For
		// example, theatre "2" sits at 65dp in full zoom and at 32dp otherwise.
		if(theZoomState == UIZoomState.UIZoomStateFull)
		{
			this._additionalInfo.setVisibility(VISIBLE);
			
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams (
					_vo.realMovieLength * (int) ProgramGridView.MINUTE_TO_PIXEL_FACTOR,
					this._dipCalc.dipToPx(50));
			layoutParams.leftMargin = _vo.startMinute * (int) ProgramGridView.MINUTE_TO_PIXEL_FACTOR + (int) ProgramGridView.GRID_MARGIN_LEFT;
			layoutParams.topMargin = (Integer.parseInt(this._vo.playtimeVO.theatre) - 1) * dipCalc.dipToPx(60) + dipCalc.dipToPx(5);
			this.setLayoutParams(layoutParams);
			this.setPadding(dipCalc.dipToPx(8), dipCalc.dipToPx(8), dipCalc.dipToPx(8), dipCalc.dipToPx(8));
		}
		else
		{
			this._additionalInfo.setVisibility(GONE);
			
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams (
					_vo.realMovieLength * (int) ProgramGridView.MINUTE_TO_PIXEL_FACTOR, 
					this._dipCalc.dipToPx(25));
			layoutParams.leftMargin = _vo.startMinute * (int) ProgramGridView.MINUTE_TO_PIXEL_FACTOR + (int) ProgramGridView.GRID_MARGIN_LEFT;
			layoutParams.topMargin = (Integer.parseInt(this._vo.playtimeVO.theatre) - 1) * dipCalc.dipToPx(30) + dipCalc.dipToPx(2);
			this.setLayoutParams(layoutParams);
			// Top and bottom padding shrinks from 8dp to 3dp, which leaves room for the name
			// inside the 25dp block.
			this.setPadding(dipCalc.dipToPx(8), dipCalc.dipToPx(3), dipCalc.dipToPx(8), dipCalc.dipToPx(3));
		}
	}

	@Override
	public void onClick(View v) 
	{
		this.listener.showMovieSelectionDialog(this._vo);
	}
	
}
