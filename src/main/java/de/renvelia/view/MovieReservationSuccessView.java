/*
 * Shows the confirmation of a completed reservation. The constructor only stores the reservation
 * and screening and inflates the layout. viewDidAppear then fills the fields, substitutes the
 * {PICKUP_TIME} and {NUMBER} placeholders in the layout's text, and opens a dialog. That dialog
 * offers a calendar entry built from the reservation, the screening and the selected cinema.
 */
package de.renvelia.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.TextView;
import android.widget.Toast;

import de.renvelia.R;
import de.renvelia.intent.CalendarEntryIntent;
import de.renvelia.model.vo.ReservationVO;
import de.renvelia.model.vo.SchedulePlayTimeVO;
import de.renvelia.util.DateFormats;

public class MovieReservationSuccessView extends AbstractViewFlipperView {
	
	private ReservationVO _reservationVO;
	private SchedulePlayTimeVO _schedulePlayTimeVO;
	public MovieReservationSuccessView( Context context, ReservationVO reservationVO, SchedulePlayTimeVO schedulePlayTimeVO ) {
		super( context );
		this._reservationVO = reservationVO;
		this._schedulePlayTimeVO = schedulePlayTimeVO;
		
		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate( R.layout.movie_reservation_success, this );
		setTitle(getResources().getString(R.string.titleTicketsReservation));
	}

	/**
	 * Each call refills the fields and shows the calendar dialog again.
	 */
	@Override
	public void viewDidAppear() {
		super.viewDidAppear();
		((TextView)this.findViewById(R.id.reservationSuccessNumber)).setText(""+_reservationVO.get_reservationCode());
		((TextView)this.findViewById(R.id.reservationSuccessFilm)).setText(_reservationVO.get_movieTitle());
		((TextView)this.findViewById(R.id.reservationSuccessKino)).setText(_appData.cinema.getSelectedCinemaVO().name+" x "+_reservationVO.get_cinemaHall());
		((TextView)this.findViewById(R.id.reservationSuccessTime)).setText(DateFormats.FORMAT_DDMMYYYY.format(_reservationVO.get_screeningDate())+" - "+DateFormats.FORMAT_HHMM.format(_reservationVO.get_screeningDate()));
		((TextView)this.findViewById(R.id.reservationSuccessAnzahl)).setText(_reservationVO.get_numTickets()+" x "+_reservationVO.get_type());
		((TextView)this.findViewById(R.id.reservationSuccessPickUpTime)).setText(_reservationVO.taketime);
		((TextView)this.findViewById(R.id.reservationSuccessPrice)).setText(getPrice(_reservationVO.get_cost(), 1));
		
		// Reads the inflated template text; after the first replacement, later calls find no
		// placeholders left and keep it as is.
		String text = (String)((TextView)this.findViewById(R.id.reservationSuccessTxt)).getText();
		text = text.replace("{PICKUP_TIME}", _reservationVO.taketime)
						.replace("{NUMBER}", _reservationVO.get_reservationCode()+"");
			
	   ((TextView)this.findViewById(R.id.reservationSuccessTxt)).setText(text);
	   
	   askForCalendarEntry();
	}
	
	/**
	 * Called with multiplier 1, so the reservation cost is simply formatted with two decimals and
	 * a euro sign.
	 */
	private String getPrice(double price, double multiplier){
		return String.format("%.2f", price*multiplier)+" \u20AC";
	}
	
	/**
	 * The dialog cannot be dismissed except by its buttons. "Ja" starts the calendar intent, with
	 * a short toast if building or starting it throws. "Nein" cancels.
	 */
	private void askForCalendarEntry(){
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setMessage("Buchung erfolgreich! Möchten Sie einen Kalendereintrag hinzufügen?")
		       .setCancelable(false)
		       .setPositiveButton("Ja", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		                
		        	   try{		
		        	   CalendarEntryIntent intent = new CalendarEntryIntent(_reservationVO, _schedulePlayTimeVO, _appData.cinema.getSelectedCinemaVO());		      
		     	      getContext().startActivity(intent);
		        	   }catch(Exception e){
		     	      Toast.makeText(getContext(), "Der Eintrag konnte nicht hinzugefügt werden", Toast.LENGTH_SHORT).show();
		        	   }
		           }
		       })
		       .setNegativeButton("Nein", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		                dialog.cancel();
		           }
		       });
		AlertDialog alert = builder.create();
		alert.show();
	}
}
