/*
 * Popup for one chosen play time, showing poster, title, start time, age rating, optional language
 * icon, sold-out label and three buttons for reserving, buying and movie details. It is built
 * either from a SchedulePlayTimeVO directly or from the play time held by a GridMovieVO, and
 * onCreate fills every view from that single play time. Each button runs a check in this class and
 * either shows a toast explaining the refusal or calls the Listener and dismisses the popup.
 * Reservation checks, in order: reservability, card rules, timing and prices, with the last three
 * coming from ApplicationData.
 */
package de.renvelia.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import de.renvelia.R;
import de.renvelia.async.LoadCoverImageTask;
import de.renvelia.model.data.ApplicationData;
import de.renvelia.model.vo.GridMovieVO;
import de.renvelia.model.vo.SchedulePlayTimeVO;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Simple popover view showing three icons for buying, reserving or showing details for a specific entry.
 */
public class MovieSelectionDialog extends Dialog {

    /**
     * Formats day, month, hours and minutes; the weekday or "Heute" is added in front separately.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd.MM. HH:mm");
    /**
     * Short weekday names indexed by Date.getDay(), starting with Sunday at 0.
     */
    private static final String[] _dayLabels = new String[] { "So", "Mo", "Di", "Mi", "Do", "Fr", "Sa" };

    private Listener _listener;

    private SchedulePlayTimeVO _playtimeVO;
    /**
     * Assigned in onCreate, so the button handlers that use it rely on the popup having been
     * created.
     */
    private ApplicationData _appData;
    private String _ticketShopURL;
    
    public MovieSelectionDialog(Context context, SchedulePlayTimeVO playtimeVO, Listener listener, String ticketShopURL) {
        // Translucent theme without a title bar, so the popover layout draws over the screen
        // behind it.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        _listener = listener;
        _playtimeVO = playtimeVO;
        
        _ticketShopURL = ticketShopURL;
        
    }
    
    /**
     * Keeps only the grid entry's play time, so both constructors leave the popup in the same
     * state.
     */
    public MovieSelectionDialog(Context context, GridMovieVO gridMovieVO, Listener listener, String ticketShopURL) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        _listener = listener;
        _playtimeVO = gridMovieVO.playtimeVO;
        
        _ticketShopURL = ticketShopURL;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// Fetched before the layout is set, so the shared app data is ready for every handler
    	// wired below.
    	_appData = ApplicationData.getInstance();
    	
        super.onCreate(savedInstanceState);
        setContentView(R.layout.movie_selection_popover);


        // Bild Movie
        
        LoadCoverImageTask imgTask = new LoadCoverImageTask();
		// Requests the poster at width 150 and loads it asynchronously into the holder layout.
		imgTask.setURL( _playtimeVO.movieNameVO.movieVO.getPosterPathWithWidth(150) );
		imgTask.setImageViewHolder( (RelativeLayout)findViewById(R.id.imgMovieHolder) );
	
		//erlaubten maximalwert
		imgTask.maxWidth = 800;
		// Caps the loaded image at 800 by 800.
		imgTask.maxHeight = 800;
		imgTask.execute();
		
        
        TextView movieTitle = (TextView)findViewById(R.id.movieTitle);
        movieTitle.setText(_playtimeVO.movieNameVO.name);

        
        
        TextView startDate = (TextView)findViewById(R.id.txtStartDate);
        
        
        Date now = new Date();
        
        // Today is matched by day of month and month only, ignoring the year.
        if( _playtimeVO.time.getDate() == now.getDate() && _playtimeVO.time.getMonth() == now.getMonth() ){

        	startDate.setText("Gewählte Vorstellung:\n" + "Heute " + DATE_FORMAT.format(_playtimeVO.time) + " Uhr"); // Zeit
        	
        }else{
        	
           	// On other days the short weekday goes in front, giving "Fr. " followed by the
           	// formatted day, month and time plus " Uhr".
           	startDate.setText("Gewählte Vorstellung:\n" + _dayLabels[_playtimeVO.time.getDay()] + ". " + DATE_FORMAT.format(_playtimeVO.time) + " Uhr"); // Zeit
        	
        }
        
        
        setFskVisibility(_playtimeVO.movieNameVO.fsk);
        
        

        findViewById(R.id.btnReserve).setOnClickListener(_reserveListener);
        findViewById(R.id.btnBuy).setOnClickListener(_buyListener);
        findViewById(R.id.btnInfo).setOnClickListener(_infoListener);
        
        // Shown by default and removed only when the play time is not sold out.
        findViewById(R.id.lblSoldOut).setVisibility(View.VISIBLE);
        
        if( !_playtimeVO.soldOut ){
        	
        	findViewById(R.id.lblSoldOut).setVisibility(View.GONE);
        }
        
        
        findViewById(R.id.btnReserve).setVisibility(View.VISIBLE);
        
        // INVISIBLE rather than GONE keeps the button's space, so the other buttons stay in place.
        if( !_playtimeVO.reservable ){
        	
        	findViewById(R.id.btnReserve).setVisibility(View.INVISIBLE);
        }
        
        
        findViewById(R.id.btnBuy).setVisibility(View.VISIBLE);
        
        // Buy is hidden when the show is not buyable or the shop URL is empty.
        if( !_playtimeVO.buyable || _ticketShopURL.equals("") ){
        	
        	findViewById(R.id.btnBuy).setVisibility(View.INVISIBLE);
        }
        
        
        
        LinearLayout llFSK = (LinearLayout)findViewById(R.id.llFSK);
        
        // A language other than "de" appends a language icon after the age rating.
        if (_playtimeVO.movieNameVO.language != null && !_playtimeVO.movieNameVO.language.equals("de")) {
        	
        	LanguageIconView langView = new LanguageIconView(getContext(), _playtimeVO.movieNameVO.language);
            llFSK.addView(langView);
            
            LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams)langView.getLayoutParams();
            // LayoutParams margins are in pixels, so this adds 4 px above the icon.
            iconParams.topMargin = 4;
            langView.setLayoutParams(iconParams);
        }
        
        
    }

    /**
     * Only 0, 6, 12, 16, 18 and -1 set a drawable; other values keep the layout's image.
     */
    private void setFskVisibility(int fsk) {
        ImageView imgFSK = (ImageView)findViewById(R.id.imgFSK);
        switch (fsk) {
            case 0: imgFSK.setImageResource(R.drawable.fsk0); break;
            case 6: imgFSK.setImageResource(R.drawable.fsk6); break;
            case 12: imgFSK.setImageResource(R.drawable.fsk12); break;
            case 16: imgFSK.setImageResource(R.drawable.fsk16); break;
            case 18: imgFSK.setImageResource(R.drawable.fsk18); break;
            case -1: imgFSK.setImageResource(R.drawable.fsk_unknown); break;
        }
    }

    /**
     * Sends everything that is needed to show the reservation form to the reservation form controller
     */
    private void showReservationForm(SchedulePlayTimeVO playtimeVO) {
        // The checks run in this order and the first failing one picks the toast; only when all
        // pass does the popup close and the listener get the play time.
        if (playtimeVO.reservable) {
            if (_appData.isAllowedToReserveByCard(playtimeVO)) {
                if (_appData.isAllowedToReserveByTime(playtimeVO)) {
                    // A reservation needs at least one price entry; an empty price list only shows
                    // a toast.
                    if (playtimeVO.prices.size() > 0) {
                        dismiss();
                        _listener.showReservationForm(playtimeVO);
                    } else {
                        Toast.makeText(getContext(), "Leider wurden für diese Vorstellung noch keine Preise hinterlegt. Bitte versuchen Sie es später noch einmal", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // The minimum lead time is turned into words, for example 120 minutes becomes
                    // "2 Stunden".
                    String message = "Karten können nur bis "+stringForMinutes(_appData.getMinReservationTime(playtimeVO), "text") + " vor Filmbeginn reserviert werden.";
                    Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getContext(),
                    "Diese Vorstellung ist nur für RenveLia Gold- und Silvercardbesitzer reservierbar.",
                    Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getContext(), "Für diese Vorstellung können leider keine Karten reserviert werden.", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Picks the largest unit that divides the minutes exactly: 10080 per week, 1440 per day, 60
     * per hour, otherwise minutes. For example 2880 gives "2 Tage".
     */
    private String stringForMinutes(int theMinutes, String theFormat) {
        String count, type;
        String typePlural, typeSingular, article;
        int value;

        if ((theMinutes % 10080) == 0) {
            value = theMinutes / 10080;
            article = "eine";
            typeSingular = "Woche"; typePlural = "Wochen";
        } else if ((theMinutes % 1440) == 0) {
            value = theMinutes / 1440;
            article = "einen";
            typeSingular = "Tag"; typePlural = "Tage";
        } else if ((theMinutes % 60) == 0) {
            value = theMinutes / 60;
            article = "eine";
            typeSingular = "Stunde"; typePlural = "Stunden";
        } else {
            value = theMinutes;
            article = "eine";
            typeSingular = "Minute"; typePlural = "Minuten";
        }
        // In "text" format a count of 1 becomes the article, so 60 gives "eine Stunde"; any other
        // format gives "1 Stunde".
        count = (value == 1 && theFormat.equals("text")) ? article : ""+value;
        // Counts of 1 or less use the singular, so 0 minutes, which divides by 10080, gives "0
        // Woche".
        type = (value <= 1) ? typeSingular : typePlural;
        return ""+count+" "+type;
    }


    /**
     * Sends everything that is needed to show the buying form to the reservation form controller
     */
    private void onClickBuy(SchedulePlayTimeVO playtimeVO) {
    		
    	Date now = new Date();
        
        // Same cut-off as the schedule rows: the shop is refused once now is later than the show
        // time plus minTicketshop minutes.
        if( now.after( new Date( playtimeVO.time.getTime() + ( 60000 * _appData.minTicketshop ) ) ) ){
    
        	String text = getContext().getString(R.string.schedules15MinutesAlert);
        	
    		Toast.makeText(getContext(), text.replace("MINTICKETSHOP", "" + _appData.minTicketshop), Toast.LENGTH_LONG).show();
        	
        }else{
        	
        	// Calls the listener before dismissing; MovieScheduleView's handler also dismisses
        	// this popup.
        	_listener.onClickBuy(playtimeVO);
            dismiss();
        }
    }


    /**
     * Asks the listener to show the details of the selected movie
     */
    private void onClickInfo(SchedulePlayTimeVO playtimeVO) {
    	
        // Passes the uid of the play time's movie, then closes the popup.
        _listener.showMovieDetail(playtimeVO.movieNameVO.movieVO.uid);
        dismiss();
        
    }


    /**
     * Click listeners for the reserve, buy and info buttons
     */
    private final View.OnClickListener _reserveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showReservationForm(_playtimeVO);
        }
    };
    private final View.OnClickListener _buyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onClickBuy(_playtimeVO);
        }
    };
    private final View.OnClickListener _infoListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onClickInfo(_playtimeVO);
        }
    };

    /**
     * Implemented by MovieScheduleView, which passes each call on to its own listener.
     */
    public interface Listener {
        void onClickBuy(SchedulePlayTimeVO playtimeVO);
        void showMovieDetail(String movieID);
        void showReservationForm(SchedulePlayTimeVO playtimeVO);
    }

}
