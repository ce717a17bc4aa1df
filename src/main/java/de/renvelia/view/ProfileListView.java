/*
 * Main profile menu. It inflates a list of item views and turns each tap into a navigation call on
 * the public listener, which the host must assign before any tap. Five items forward directly. The
 * tickets item first shows a confirmation dialog and calls openTicketShop only when OK is pressed.
 * The cinema item is kept as a field because viewDidAppear rewrites its caption with the selected
 * cinema's short name each time the view is shown, so a choice made in the picker screen appears
 * here on return.
 */
package de.renvelia.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import de.renvelia.R;

public class ProfileListView extends AbstractViewFlipperView {
	/**
	 * One method per menu entry; the implementer decides which screen to push or, for
	 * openTicketShop, how to open the shop.
	 */
	public interface Listener{
		public void showProfileCinemaPicker();	
		public void showProfileUserData();	
		public void showProfileUserCards();
		public void showProfileReservationData();
		public void showProfileReminder();
		public void openTicketShop();
	}
	public Listener listener;


   /**
    * Held as a field, unlike the other items, so viewDidAppear can update its caption after
    * construction.
    */
   private StandardListItemView _btnCinema;
	
	
	public ProfileListView(Context context) {
		super(context); 
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
        inflater.inflate(R.layout.profile_list, this); 
        
        setTitle(getContext().getString(R.string.titleSettings));	    
        
       
        _btnCinema = (StandardListItemView)findViewById(R.id.btnCinema);
        // Each item gets its own anonymous listener; the listener field is read only when the item
        // is tapped.
        OnClickListener _cinemaListener = new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				listener.showProfileCinemaPicker();	
			}
        };
        _btnCinema.setOnClickListener(_cinemaListener);

        StandardListItemView btnUserData = (StandardListItemView)findViewById(R.id.btnUserData);
        OnClickListener _userDataListener = new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				listener.showProfileUserData();	
			}
        };
        btnUserData.setOnClickListener(_userDataListener);
        
        StandardListItemView btnReservations = (StandardListItemView)findViewById(R.id.btnReservations);
        OnClickListener _reservationsListener = new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				listener.showProfileReservationData();
			}
        };
        btnReservations.setOnClickListener(_reservationsListener);
        
        StandardListItemView btnTickets = (StandardListItemView)findViewById(R.id.btnTickets);
        OnClickListener _ticketsListener = new OnClickListener(){
			@Override
			public void onClick(View arg0) {
                // A fresh dialog is built on each tap. OK hands off through openTicketShop, while
                // Abbrechen has an empty handler, so the dialog just closes and nothing else
                // happens.
                AlertDialog.Builder buyAlert = new AlertDialog.Builder(getContext());
                buyAlert.setTitle("Hinweis");
                buyAlert.setMessage("Sie werden zu unserem mobilen Ticketshop weitergeleitet");
                buyAlert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.openTicketShop();
                    }
                });
                buyAlert.setNegativeButton("Abbrechen",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                buyAlert.show();

			}
        };
        btnTickets.setOnClickListener(_ticketsListener);

        StandardListItemView btnUserCards = (StandardListItemView)findViewById(R.id.btnUsercards);
        OnClickListener _userCardsListener = new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				listener.showProfileUserCards();	
			}
        };
        btnUserCards.setOnClickListener(_userCardsListener);
        
        StandardListItemView btnReminder = (StandardListItemView)findViewById(R.id.btnReminder);
        OnClickListener _reminderListener = new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				listener.showProfileReminder();	
			}
        };
        btnReminder.setOnClickListener(_reminderListener);        
	}
	
	@Override
	public void viewDidAppear(){
		super.viewDidAppear();
		// Read from the shared _appData on each appearance rather than once in the constructor, so
		// the caption follows the current selection.
		_btnCinema.setCaption(_appData.cinema.getSelectedCinemaVO().shortname);
		
	}
	
}
