/*
 * Builds a scrolling list of one movie's play times, grouped by day, below a date strip whose
 * changes trigger a full rebuild through onDateChange. updateResults walks the movie's play times
 * filtered by the shared filter settings: each date entry becomes a day header followed by a
 * header and rows for every movie on that day, and each divider entry becomes a divider. Tapping a
 * row opens a MovieSelectionDialog with this view as its listener, and its buy, detail and
 * reservation callbacks are forwarded to this view's own Listener. movieVO must be assigned before
 * viewDidAppear or updateResults runs, and taps do nothing until listener is set.
 */
package de.renvelia.view;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import de.renvelia.R;
import de.renvelia.model.vo.DateSelectionVO;
import de.renvelia.model.vo.MovieType;
import de.renvelia.model.vo.MovieVO;
import de.renvelia.model.vo.ScheduleDateVO;
import de.renvelia.model.vo.ScheduleDividerVO;
import de.renvelia.model.vo.ScheduleMovieNameVO;
import de.renvelia.model.vo.SchedulePlayTimeVO;
import de.renvelia.model.vo.TheatreVO;
import de.renvelia.util.DIPPXCalculator;
import de.renvelia.util.DateFormats;

import java.util.ArrayList;
import java.util.Date;

public class MovieScheduleView extends AbstractViewFlipperView implements MovieSelectionDialog.Listener, InfiniteDateSelection.Listener {
	
	
	/**
	 * Date strip from the inflated layout; viewDidAppear fills it and its date changes call back
	 * into onDateChange.
	 */
	private InfiniteDateSelection daySelection;
	/**
	 * Read by viewDidAppear, updateResults and the row icons, so the caller assigns it before the
	 * view appears.
	 */
	public MovieVO movieVO;
	/**
	 * Receives buy, detail and reservation requests; while null, tapping a play time opens
	 * nothing.
	 */
	public Listener listener;
	/**
	 * Holds this view so the anonymous click listener can hand the outer view to the dialog as its
	 * listener.
	 */
	private MovieScheduleView _view;
	
    /**
     * Indexed by Date.getDay(), where 0 is Sunday, so the order must start with Sunday.
     */
    private final String[] _dayLabels = new String[] { "Sonntag", "Montag", "Dienstag", "Mittwoch", "Donnerstag", "Freitag", "Samstag" };

    /**
     * Replaced on every tap that opens a dialog, so it always refers to the most recently opened
     * one.
     */
    private MovieSelectionDialog dialog;
    
    public MovieScheduleView(Context context) {
        super(context);

        
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The schedule layout is inflated with this view as parent, so the findViewById calls
        // below search its children.
        inflater.inflate(R.layout.movie_schedules, this);
        
        this.setTitle( this.getContext().getResources().getString(R.string.titleTicketsDetails) );
     
        daySelection = (InfiniteDateSelection) findViewById(R.id.daySelection);
        // Registering here makes the strip call onDateChange, which rebuilds the list for the
        // newly selected date.
        daySelection.listener = this;
        
    	TextView scheduleIntro = (TextView)findViewById(R.id.tvScheduleIntro);   		
		
		// Without a mobile ticket shop URL the intro switches to the no-buy text; updateResults
		// later sets this same label again on each rebuild.
		if(  (_appData.ticketshopmobileurl == null) || (_appData.ticketshopmobileurl.equals("")) ){
    		
    		scheduleIntro.setText(getResources().getText(R.string.scheduleIntroTxtNoBuy));
    	}
		
        _view = this;
        
    }

    
    @Override
    public void onDateChange() {
        updateResults();
    }

    @Override
    public void viewDidAppear() {
        super.viewDidAppear();
        
        ArrayList<DateSelectionVO> labels = movieVO.getPlayDates();
        /*
        This makes sure that even for only one schedule we have enough items to start the infinite date selecting
        */
        labels.addAll(movieVO.getPlayDates());
        labels.addAll(movieVO.getPlayDates());
        labels.addAll(movieVO.getPlayDates());
        labels.addAll(movieVO.getPlayDates());
        labels.addAll(movieVO.getPlayDates());
        labels.addAll(movieVO.getPlayDates());
        labels.addAll(movieVO.getPlayDates());
        labels.addAll(movieVO.getPlayDates());
        labels.addAll(movieVO.getPlayDates());
        labels.addAll(movieVO.getPlayDates());
        labels.addAll(movieVO.getPlayDates());
        labels.addAll(movieVO.getPlayDates());
        labels.addAll(movieVO.getPlayDates());
        labels.addAll(movieVO.getPlayDates());
        
        // The repeated copies give the strip enough entries to scroll endlessly; it then jumps to
        // the label kept in the shared filter settings, and the list is built for that selection.
        daySelection.setDateSelectionVOs(labels);
        daySelection.scrollToLabel(_appData.filterSettings.selectedLabel);
        updateResults();
        
    }
    
    /**
     * Discards and recreates every row on each call; entries that are neither date nor divider
     * objects are skipped.
     */
    public void updateResults() {
        
    	LinearLayout schedulePicker = (LinearLayout)findViewById(R.id.reservationPicker);
        // Clearing first keeps repeated calls from stacking a second copy of the list below the
        // first.
        schedulePicker.removeAllViews();
           
        // Captured once so every today check in this pass compares against the same moment.
        Date now = new Date();
        LayoutInflater inflater = LayoutInflater.from(getContext());

        DIPPXCalculator dippxCalculator = new DIPPXCalculator(getContext());
        
        // The filter settings are shared app data, so the result depends on what the date strip
        // and other screens stored there.
        ArrayList<Object>schedules = movieVO.getFilteredPlayTimesForSettings(_appData.filterSettings);

        
        TextView topLabel = (TextView)findViewById(R.id.tvScheduleIntro);
        
        // Picks the intro by whether a mobile shop URL exists: with one, the text also mentions
        // buying in the shop.
        if(  (_appData.ticketshopmobileurl == null) || (_appData.ticketshopmobileurl.equals("")) ){
        
        	topLabel.setText("Tippen Sie auf eine Spielzeit, um sich Ihre Tickets f\u00fcr die gew\u00e4hlte Vorstellung zu reservieren.");
        }else{
        
        	topLabel.setText("Tippen Sie auf eine Spielzeit, um sich Ihre Tickets f\u00fcr die gew\u00e4hlte Vorstellung zu reservieren oder in unserem mobilen Ticketshop zu kaufen.");
        }
        
        for (Object entry : schedules) {
    
        	if (entry instanceof ScheduleDateVO) {
                ScheduleDateVO scheduleDateVO = (ScheduleDateVO)entry;
           
                // Inflated against this view as root without attaching, so layout params are
                // created, and then added to the picker explicitly.
                RelativeLayout dayHeader = (RelativeLayout) inflater.inflate(R.layout.schedules_day_header, this, false);
                
                // Added before its movies so it sits above them; its label and colours are filled
                // in after the movie loop, which works because views can change after being added.
                schedulePicker.addView(dayHeader);
           
                // Stays true only for the first movie of a day, whose header line is hidden so no
                // separator sits directly under the day header.
                Boolean isFirstHeader = true;
                for (ScheduleMovieNameVO scheduleMovieNameVO : scheduleDateVO.movies) {
        
                    // -- Create one scheduled movie header. (Movie name, image, defines and such)
                    LinearLayout schedHeader = (LinearLayout) inflater.inflate(R.layout.schedules_schedule_header, null);
                    TextView movieName = (TextView)schedHeader.findViewById(R.id.scheduledMovieLabel);
                    movieName.setText(scheduleMovieNameVO.name);
                    schedulePicker.addView(schedHeader);
                    
                    // Set when any play time of this movie reports the motion feature; the header
                    // icon is decided after all its rows are built.
                    Boolean hasMaxximumMotion = false;
                    
        
                    // -- create one time item
                    for (SchedulePlayTimeVO schedulePlayTimeVO : scheduleMovieNameVO.playTimes) {
                
                    	// Each play time gets its own row, appended directly under the movie
                    	// header added just before.
                    	LinearLayout scheditem = (LinearLayout) inflater.inflate(R.layout.schedules_schedule_item, null);
                    	
                        schedulePicker.addView(scheditem);
                        
                        TextView schedItemTime = (TextView)scheditem.findViewById(R.id.scheduledItemTime);
                        // Shows the time as hours and minutes followed by " Uhr".
                        schedItemTime.setText(DateFormats.FORMAT_HHMM.format(schedulePlayTimeVO.time) + " Uhr");
                        
                        TextView schedItemSaal = (TextView)scheditem.findViewById(R.id.scheduledItemHall);
                        schedItemSaal.setText("KINO " + schedulePlayTimeVO.theatre );
                      
                        // The play time is stored on the row under an id key so _onSchedule can
                        // read back which show was tapped.
                        scheditem.setTag(R.id.schedulePickerItemSchedule, schedulePlayTimeVO);
                        scheditem.setOnClickListener(_onSchedule);
                        
                        scheditem.findViewById(R.id.scheduledItemArrow).setVisibility(View.VISIBLE);
                        
                        // Looks up the hall by the play time's theatre id to get its
                        // accessibility, sound and tech attributes.
                        TheatreVO thVO = _appData.theatres.getTheatreVOByID(schedulePlayTimeVO.theatre);
                        
                        // Handicap value 1 or 2 shows one of two icons; any other value leaves
                        // handicap1 INVISIBLE, so the row keeps its width.
                        Boolean handicapAvailable = false;
                        if( thVO.handicap == 1 ){

                            scheditem.findViewById(R.id.handicap1).setVisibility(View.VISIBLE);
                            handicapAvailable = true;
                            
                        }
                        if( thVO.handicap == 2 ){
                        	
                            scheditem.findViewById(R.id.handicap2).setVisibility(View.VISIBLE);
                            handicapAvailable = true;
                        }
                        
                        if( !handicapAvailable ){
                        	scheditem.findViewById(R.id.handicap1).setVisibility( View.INVISIBLE );
                        }
                        
                        // Only switched on here; when msound is false the icon keeps whatever
                        // visibility the row layout gives it.
                        if( thVO.msound ){
                        	
                            scheditem.findViewById(R.id.maxximumSound).setVisibility( View.VISIBLE );
                        }
                        
                        // A tech string containing "E2" shows the firstclass icon; a null or other
                        // string removes it with GONE.
                        if( thVO.tech != null && thVO.tech.contains("E2") ){
                        
                            scheditem.findViewById(R.id.firstclass).setVisibility(View.VISIBLE);
                            
                        }else{
                        	 scheditem.findViewById(R.id.firstclass).setVisibility(View.GONE);
                        }
                        
                        if (schedulePlayTimeVO.hasMaxximumMotion()) {
                            hasMaxximumMotion = true;
                        }
                        
                    }
                   
                    
                    
                    // Records whether any icon in the header became visible; if none did, the
                    // whole icon row is collapsed further down.
                    Boolean hasAdditionalIcons = false;
                  
					if( scheduleMovieNameVO.isOfTheMovieType(MovieType.PAUSE )){
						schedHeader.findViewById(R.id.imgPause).setVisibility(View.VISIBLE);
						hasAdditionalIcons = true;

					}	
					
                    if (hasMaxximumMotion) {
                        schedHeader.findViewById(R.id.imgMaxximumMotion).setVisibility(View.VISIBLE);
                        hasAdditionalIcons = true;
                    
                    }
                    
                    if( scheduleMovieNameVO.isOfTheMovieType(MovieType.HIGHFRAMRERATE) ){
                    	schedHeader.findViewById(R.id.imgMaxximumHFR).setVisibility(View.VISIBLE);
                    	hasAdditionalIcons = true;
                    }
                    
                    if( scheduleMovieNameVO.isOfTheMovieType(MovieType.REGULAR_3D) ){
                    	schedHeader.findViewById(R.id.imgMaxximum3D).setVisibility(View.VISIBLE);
                    	hasAdditionalIcons = true;
                    }
                    
                    if( scheduleMovieNameVO.movieVO.nofreecard != null){
                    	schedHeader.findViewById(R.id.imgNofreecard).setVisibility(View.VISIBLE);
                    	hasAdditionalIcons = true;
                    } 
                    
                    ImageView imgFSK = (ImageView)schedHeader.findViewById(R.id.imgFSK);
                    // Only the listed ages and -1 set a drawable; any other value keeps the image
                    // from the layout.
                    switch (scheduleMovieNameVO.fsk) {
                        case 0: imgFSK.setImageResource(R.drawable.fsk0); break;
                        case 6: imgFSK.setImageResource(R.drawable.fsk6); break;
                        case 12: imgFSK.setImageResource(R.drawable.fsk12); break;
                        case 16: imgFSK.setImageResource(R.drawable.fsk16); break;
                        case 18: imgFSK.setImageResource(R.drawable.fsk18); break;
                        case -1: imgFSK.setImageResource(R.drawable.fsk_unknown);
                    }
                    // Checks hideFSK on this view's movie, not on the entry's own movie, so the
                    // age icon is shown or hidden the same way for every header.
                    if (!movieVO.hideFSK) {
                        imgFSK.setVisibility(View.VISIBLE);
                        hasAdditionalIcons = true;
                    }

                    // A language other than "de" adds an icon at index 0, ahead of the other
                    // icons, sized to 20 by 20 dip.
                    if (scheduleMovieNameVO.language != null && !scheduleMovieNameVO.language.equals("de")) {
                		LanguageIconView langView = new LanguageIconView(getContext(), scheduleMovieNameVO.language);
                		
                		LinearLayout iconHolder = (LinearLayout) schedHeader.findViewById(R.id.iconHolder);
                		iconHolder.addView(langView, 0);
                		
                		// addView supplied LinearLayout.LayoutParams for the new child, which are
                		// resized in place and set back.
                		LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams)langView.getLayoutParams();
                		iconParams.width = dippxCalculator.dipToPx(20.0f);
                		iconParams.height = dippxCalculator.dipToPx(20.0f);
                		langView.setLayoutParams(iconParams);
	                    hasAdditionalIcons = true;
                	}
                    
                    if (!hasAdditionalIcons) {
                        schedHeader.findViewById(R.id.iconHolder).setVisibility(View.GONE);
                    }
                    
                    // Hides the separator above the first movie of each day only.
                    if (isFirstHeader) {
                        schedHeader.findViewById(R.id.headerLine).setVisibility(View.GONE);
                    }
                    
                   
                    // Today is matched by day of month and month only: a date with day 5 of month
                    // 2 matches when now is day 5 of month 2, in any year.
                    if (scheduleDateVO.date.getDate() == now.getDate() && scheduleDateVO.date.getMonth() == now.getMonth()) {
                        schedHeader.findViewById(R.id.headerLine).setBackgroundResource(R.color.textHighlight);
                    }
                    
                    isFirstHeader = false;
                }
                
            
                // getDay() returns 0 to 6 with 0 for Sunday, matching the order of _dayLabels.
                String label = _dayLabels[scheduleDateVO.date.getDay()];
                // For today the weekday name is replaced by "Heute", and the header gets the
                // highlight colour and a reminder badge.
                if (scheduleDateVO.date.getDate() == now.getDate() && scheduleDateVO.date.getMonth() == now.getMonth()) {
                    label = "Heute";
                    dayHeader.setBackgroundResource(R.color.textHighlight);
                    ImageView schedulesDayHeaderBadge = (ImageView)dayHeader.findViewById(R.id.schedulesDayHeaderBadge);
                    schedulesDayHeaderBadge.setImageResource(R.drawable.reminder_short_in_program_header2x);
                }
        
                TextView schedDayHead = (TextView)dayHeader.findViewById(R.id.scheduleDayHeaderLabel);
                schedDayHead.setText(label);
            
                TextView schedDayDate = (TextView)dayHeader.findViewById(R.id.scheduleDayDate);
                schedDayDate.setText(DateFormats.FORMAT_DDMMYY.format(scheduleDateVO.date));
         
                // Runs after the today styling, so a day outside the filter gets the does-not-fit
                // colour and badge even if it is today.
                if (!scheduleDateVO.fitsFilter) {
                    dayHeader.setBackgroundResource(R.color.headerDoesNotFitFilter);
                    ImageView schedulesDayHeaderBadge = (ImageView)dayHeader.findViewById(R.id.schedulesDayHeaderBadge);
                    schedulesDayHeaderBadge.setImageResource(R.drawable.dayheader_does_not_fit_filter);
                }
                
            
            
            
        	}else if (entry instanceof ScheduleDividerVO) {
                
        	    // Divider entries get a plain divider row.
        	    LinearLayout divider = (LinearLayout) inflater.inflate(R.layout.movie_schedule_divider, null);               
                schedulePicker.addView(divider);
                
            }
           
        
        	
        }
        
       
    }
    
    /**
     * Listens to click events on the schedule items and opens up a popover
     */
    private View.OnClickListener _onSchedule = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Without a listener the tap is ignored, because every dialog action ends in a
            // listener call.
            if (listener != null) {

                SchedulePlayTimeVO schedulePlayTimeVO = (SchedulePlayTimeVO)view.getTag(R.id.schedulePickerItemSchedule);
			    
                Date now = new Date();
                
                // falls Vorstellung zu dicht ist, keinen Link mehr geben
                if( now.after( new Date( schedulePlayTimeVO.time.getTime() + ( 60000 * _appData.minTicketshop ) ) ) && schedulePlayTimeVO.buyable ){
                
                	// Reached when now is later than the show time plus minTicketshop minutes and
                	// the show is buyable: with minTicketshop 15 and a show at 20:00, from 20:15 a
                	// shop URL leads to a toast with MINTICKETSHOP replaced by 15, and no URL
                	// opens the dialog.
                	if( _appData.ticketshopmobileurl != null && !_appData.ticketshopmobileurl.equals("") ){
                	
                  		Toast.makeText(getContext(), getContext().getString(R.string.schedules15MinutesAlert).replace("MINTICKETSHOP", "" + _appData.minTicketshop), Toast.LENGTH_LONG).show();
                	
                	}else{
                		
                		// Stored in a field so onClickBuy and showReservationForm can dismiss it
                		// later.
                		dialog = new MovieSelectionDialog(_appData.currentContext, schedulePlayTimeVO, _view, _appData.ticketshopmobileurl);
                        dialog.show();

                	}
                	
                	
                }else{
                	// In every other case, including shows that are not buyable, the dialog opens.
                	dialog = new MovieSelectionDialog(_appData.currentContext, schedulePlayTimeVO, _view, _appData.ticketshopmobileurl);
                	dialog.show();
                }

                
            }
        }
    };

    @Override
    public void onClickBuy(SchedulePlayTimeVO playtimeVO) {
    	// The dialog has already sent this call, and the same dialog is dismissed before the
    	// request goes to the outer listener.
    	dialog.dismiss();
        listener.onClickBuy(playtimeVO);
    }

    @Override
    public void showMovieDetail(String movieID) {
        // Forwarded without dismissing here; the dialog dismisses itself after calling this.
        listener.showMovieDetail(movieID);
    }

    @Override
    public void showReservationForm(SchedulePlayTimeVO playtimeVO) {
    	dialog.dismiss();
        listener.showReservationForm(playtimeVO);
    }


    
    /**
     * Same three callbacks as MovieSelectionDialog.Listener, so this view can pass dialog requests
     * straight through to its own owner.
     */
    public interface Listener {
        void onClickBuy(SchedulePlayTimeVO playtimeVO);
        void showMovieDetail(String movieID);
        void showReservationForm(SchedulePlayTimeVO playtimeVO);
    }
    
  

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		// The date strip is laid out again after a configuration change such as rotation.
		daySelection.layoutViews();
	}
    
}
