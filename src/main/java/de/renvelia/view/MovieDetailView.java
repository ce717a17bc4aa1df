/*
 * Shows one movie's details: the constructor inflates the layout and sets the title, and
 * viewDidAppear fills the widgets from the stored MovieVO. A three-zone button group sends taps to
 * the Listener for trailer, reminder or schedule. When the movie has more than one language
 * description, a row of toggle buttons is built that swaps the short and long texts. Otherwise the
 * movie's plain descriptions are shown. The rating badge, the format icons and a cover image load
 * are set up last.
 */
package de.renvelia.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.inject.Inject;
import com.google.inject.Provider;

import de.renvelia.R;
import de.renvelia.async.LoadCoverImageTask;
import de.renvelia.model.vo.LanguageDescriptionVO;
import de.renvelia.model.vo.MovieType;
import de.renvelia.model.vo.MovieVO;
import de.renvelia.util.DIPPXCalculator;
import de.renvelia.util.DateFormats;
import de.renvelia.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MovieDetailView extends AbstractViewFlipperView {

	/**
	 * Receives the button group callbacks. It is used without a null check, so it must be assigned
	 * before the user taps.
	 */
	public Listener listener;
	
	public static final SimpleDateFormat NEXT_SCREENING_FORMAT = new SimpleDateFormat("dd.MM. HH:mm");
	
    @Inject
    private Provider<LoadCoverImageTask> _imgTaskProvider;
	
    private MovieVO _movieVO;
 
    /**
     * The layout is inflated with attachToRoot set to true, so its widgets become children of this
     * view and the findViewById calls in viewDidAppear can find them.
     */
    public MovieDetailView(Context context, MovieVO movieVO) {
		super(context);
		
		_movieVO = movieVO;
    	
    	LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	inflater.inflate(R.layout.moviedetail, this, true);
    	
    	setTitle(getResources().getString(R.string.titleTicketsDetails));
    }

	public interface Listener {
		public void playTrailer(MovieVO movieVO);
		public void showReminder(String uid);
		public void showMovieSchedule(MovieVO movieVO);
	}

	@Override
	public void viewDidAppear() {
		super.viewDidAppear();
		
		// Maps the horizontal tap position to one of three zones.
		MultiButton _btnGroup = (MultiButton) findViewById(R.id.btnGroup);
		MultiButton.OnRatioClickListener _movieDetailBtnGroupListener = new MultiButton.OnRatioClickListener() {
			
			@Override
			public void onClick(MultiButton view, float ratioX) {
				
				// Zones: below 0.31 plays the trailer, 0.31 up to 0.62 opens the reminder, and
				// 0.62 or more opens the schedule. For example, a tap at ratioX 0.5 fails this
				// check and passes the next one, so it calls showReminder with the movie uid. The
				// early returns keep each tap to a single callback.
				if (ratioX < 0.31) {
					listener.playTrailer(_movieVO);
					return;
				}
				
				if (ratioX < 0.62) {
					listener.showReminder(_movieVO.uid);
					return;
				}
				
				// The schedule opens only when scheduleArr has entries. An empty list shows a long
				// toast instead, so scheduleArr must not be null.
				if (_movieVO.scheduleArr.size() > 0) {
					listener.showMovieSchedule(_movieVO);				
				} else {
					Toast.makeText(getContext(), R.string.noSchedulesAvalable, Toast.LENGTH_LONG).show();
				}
			}
			
		};
		_btnGroup.setOnRatioClickListener(_movieDetailBtnGroupListener);
		
		
		RelativeLayout _movieCoverHolder = (RelativeLayout) findViewById(R.id.coverImageHolder);
		
		TextView _movieTitle = (TextView) findViewById(R.id.txtTitle);
		_movieTitle.setText(_movieVO.title);
		

		TextView _length = (TextView) findViewById(R.id.txtLength);
		_length.setText("Filmlänge: " + _movieVO.movieLength + " min");
		
		TextView genre = (TextView) findViewById(R.id.txtGenre);

		// A null or empty genre hides the label entirely instead of leaving a blank line.
		if (_movieVO.genre != null && !_movieVO.genre.equals("")) {
			genre.setText(_movieVO.genre);
		} else {
			genre.setVisibility(View.GONE);
		}
		
		TextView _nextScreening = (TextView) findViewById(R.id.txtNextScreening);
		
		// A screening on today's date shows only its time, with a "today" prefix. Any other date
		// shows both date and time. A null date shows a fixed fallback text.
		Date nextScreeningDate = _movieVO.getNextShowDate();
		if (nextScreeningDate != null) {
			
			Date now = new Date();
			if (DateUtil.isSameDay(nextScreeningDate, now )) {
				_nextScreening.setText("Nächste Vorstellung: Heute, " + DateFormats.FORMAT_HHMM.format(nextScreeningDate) + " Uhr");
			} else {
				_nextScreening.setText("Nächste Vorstellung: " + DateFormats.FORMAT_DDMMYYYY.format(nextScreeningDate) + ", " + DateFormats.FORMAT_HHMM.format(nextScreeningDate) + " Uhr");
			}
		} else {
			_nextScreening.setText("Keine Vorstellung verfügbar");
		}
		
		final DIPPXCalculator dippxCalculator = new DIPPXCalculator(getContext());
		
		final LinearLayout nofreecardHolder = (LinearLayout) findViewById(R.id.nofreecardHolder);
		final TextView lblNofreecard = (TextView) findViewById(R.id.lblNofreecard);
		
		// Without a free-ticket restriction, the whole holder is hidden, not just its label.
		if (_movieVO.nofreecard != null) {
			lblNofreecard.setText("Dieser Film hat eine Freikartensperre bis " + _movieVO.nofreecard);
		} else {
			nofreecardHolder.setVisibility(View.GONE);
		}
		
        // Every click listener captures this list, so a click can deselect all buttons and then
        // select the clicked one. This gives radio-group behaviour.
        final ArrayList<LanguageSelectionButton> buttons = new ArrayList<LanguageSelectionButton>();
        
		LinearLayout _langSelection = (LinearLayout) findViewById(R.id.langSelection);
		
        // Buttons are built only for two or more descriptions. With one or none, the else branch
        // uses the movie-level description fields. removeAllViews clears what the row already
        // holds, so a repeated call does not stack a second set of buttons.
        if (_movieVO.languageDescriptions != null && _movieVO.languageDescriptions.size() > 1) {
        	_langSelection.removeAllViews();
        	
			int i = 0;
			for (LanguageDescriptionVO languageDescriptionVO : _movieVO.languageDescriptions) {
				LanguageSelectionButton langButton = new LanguageSelectionButton(getContext());
				langButton.setText(languageDescriptionVO.label.toUpperCase());
				langButton.setTag(languageDescriptionVO);
				langButton.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View view) {
						// Each button carries its own description as its tag, so a single listener
						// body can serve every language.
						LanguageDescriptionVO languageDescription = (LanguageDescriptionVO) view.getTag();
						LanguageSelectionButton btn = (LanguageSelectionButton) view;
						
						TextView _shortDesc = (TextView) findViewById(R.id.txtShortDesc);
						_shortDesc.setPadding(dippxCalculator.dipToPx( 10), dippxCalculator.dipToPx( 10), dippxCalculator.dipToPx( 10), dippxCalculator.dipToPx( 0));
						_shortDesc.setText(languageDescription.desc);
						
						TextView _longDesc = (TextView) findViewById(R.id.txtLongDesc);
						_longDesc.setPadding(dippxCalculator.dipToPx( 10), dippxCalculator.dipToPx( 10), dippxCalculator.dipToPx( 10), dippxCalculator.dipToPx( 15));
						_longDesc.setText(languageDescription.longdesc);
						
						for (LanguageSelectionButton button : buttons) {
							button.setSelected(false);
						}
						
						btn.setSelected(true);
					}
				});
				
				_langSelection.addView(langButton);
				// addView gives the child LinearLayout params, so this cast and the 10dp right
				// margin must come after the add.
				LinearLayout.LayoutParams buttonParams = (android.widget.LinearLayout.LayoutParams) langButton.getLayoutParams();
				buttonParams.setMargins(0, 0, dippxCalculator.dipToPx( 10), 0);
				langButton.setLayoutParams(buttonParams);
				
				// The first description (i == 0) is shown at once and its button is preselected,
				// so the texts are never empty before a tap.
				if (i==0) {					
					TextView _shortDesc = (TextView) findViewById(R.id.txtShortDesc);
					_shortDesc.setPadding(dippxCalculator.dipToPx( 10), dippxCalculator.dipToPx( 10), dippxCalculator.dipToPx( 10), dippxCalculator.dipToPx( 0));
					_shortDesc.setText(languageDescriptionVO.desc);
					
					TextView _longDesc = (TextView) findViewById(R.id.txtLongDesc);
					_longDesc.setPadding(dippxCalculator.dipToPx( 10), dippxCalculator.dipToPx( 10), dippxCalculator.dipToPx( 10), dippxCalculator.dipToPx( 0));
					_longDesc.setText(languageDescriptionVO.longdesc);
					
					langButton.setSelected(true);	
				}
				
				buttons.add(langButton);
				
				++i;
			}
			
			// Applied only in the multi-language case, after the loop.
			nofreecardHolder.setPadding(dippxCalculator.dipToPx( 25), dippxCalculator.dipToPx( 0), dippxCalculator.dipToPx( 25), dippxCalculator.dipToPx( 15));
			
		} else {
			
			RelativeLayout textHolder = (RelativeLayout) findViewById(R.id.textHolderBG);
			// With a single language, the background of the text block and the language row are
			// both removed.
			textHolder.setBackgroundDrawable(null);
			
			_langSelection.setVisibility(View.GONE);
			
			TextView _shortDesc = (TextView) findViewById(R.id.txtShortDesc);
			_shortDesc.setText(_movieVO.description);
			
			TextView _longDesc = (TextView) findViewById(R.id.txtLongDesc);
			_longDesc.setText(_movieVO.longDescription);
			
		}
		
		setFskVisibility(_movieVO.fsk); 
		
		// Both format icons start hidden and are shown per movie type. The "also" text is visible
		// only when at least one icon is shown.
		ImageView _imgHFR = (ImageView) findViewById(R.id.imgHFR);
		_imgHFR.setVisibility(View.GONE);

		ImageView _imgMax3D = (ImageView) findViewById(R.id.imgMax3D);
		_imgMax3D.setVisibility(View.GONE);
		
		Boolean showAlsoText = false;
		
		if ( _movieVO.isMovieType(MovieType.HIGHFRAMRERATE)) {
			_imgHFR.setVisibility(View.VISIBLE);
			showAlsoText = true;
		}
		
		if( _movieVO.isMovieType(MovieType.REGULAR_3D)) {
			_imgMax3D.setVisibility(View.VISIBLE);
			showAlsoText = true;
		}
		
		TextView txtAlso = (TextView) findViewById(R.id.txtAlso);
		if( showAlsoText ) {
			txtAlso.setVisibility(View.VISIBLE);
		} else {
			txtAlso.setVisibility(View.GONE);
		}
		
		// The poster URL is requested at width 300, and the task receives the holder layout
		// together with an 800 by 800 size limit.
		LoadCoverImageTask imgTask = new LoadCoverImageTask();
		imgTask.setURL(_movieVO.getPosterPathWithWidth(300));
		imgTask.setImageViewHolder(_movieCoverHolder);
		imgTask.maxWidth = 800;
		imgTask.maxHeight = 800;
		imgTask.execute();
	}
	
    /**
     * Sets the age-rating badge for the values 0, 6, 12, 16, 18 and -1. Any other value leaves the
     * image as the layout defines it.
     */
    private void setFskVisibility(int i){
    	ImageView imgFSK = (ImageView) findViewById(R.id.imgFSK);
    	
       switch (i){
	        case 0:
	        	imgFSK.setImageResource(R.drawable.fsk0);
	        	return;
	        case 6:
	        	imgFSK.setImageResource(R.drawable.fsk6);
	        	return;
	        case 12:
	        	imgFSK.setImageResource(R.drawable.fsk12);
	        	return;
	        case 16:
	        	imgFSK.setImageResource(R.drawable.fsk16);
	        	return;
	        case 18:
	        	imgFSK.setImageResource(R.drawable.fsk18);
	        	return;
	        case -1:        
	        	imgFSK.setImageResource(R.drawable.fsk_unknown);
        	return;
       }
     }

	
	/**
	 * Returns the badge drawable id for a rating value, or -1 when no case matches.
	 */
	private int getFSKDrawableID( int fsk ) {
		
		int res = -1;
		
		switch (fsk) {
			case 0:	
				res = R.drawable.fsk0;
				break;
			case 6:	
				res = R.drawable.fsk6;
				break;
			case 12:
				res = R.drawable.fsk12;
				break;
			case 16:
				res = R.drawable.fsk16;
				break;
			case 18:
				res = R.drawable.fsk16;
				break;
			case -1:
				res = R.drawable.fsk_unknown;
				break;
		}
		
		return res;
	}
    
}
