/*
 * Builds the detail screen for one external movie: the constructor inflates the layout and sets
 * the title, while viewDidAppear fills every widget from the stored ExternalMovieVO each time the
 * view appears. Trailer and cinema actions go out through the public listener, which the owner
 * must assign before those handlers fire because they call it directly. A ticket-alarm click sends
 * a SendTicketAlarmRequestVO through callService, and the answer comes back as a broadcast that
 * broadcastReceived turns into a success or failure dialog. switchCinema asks for confirmation
 * before a cinema change reaches the listener.
 */
package de.renvelia.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.google.inject.Provider;

import de.renvelia.R;
import de.renvelia.async.LoadCoverImageTask;
import de.renvelia.model.CinemaIDAdapter;
import de.renvelia.model.TicketAlarmService;
import de.renvelia.model.vo.CinemaVO;
import de.renvelia.model.vo.ExternalMovieVO;
import de.renvelia.model.vo.LanguageDescriptionVO;
import de.renvelia.model.vo.SendTicketAlarmRequestVO;
import de.renvelia.util.DIPPXCalculator;

import java.util.ArrayList;
import java.util.Date;

/**
 * View for the details of a selected external movie item.
 */
public class ExternalMovieDetailView extends AbstractViewFlipperView
{
	/**
	 * Interface for all listener.
	 */
	public interface Listener
	{
		/**
		 * Event when the user wants to play the movie trailer.
		 * 
		 * @param trailerURL
		 *            The URL of the trailer.
		 */
		void playTrailer(String trailerURL);

		/**
		 * Event when the user wants to change the cinema.
		 * 
		 * @param cinemaId
		 *            The ID of the new cinema.
		 */
		void changeCinema(String cinemaId);
	}

	/**
	 * Listener for all events.
	 */
	public Listener listener;
	/**
	 * The external movie value object.
	 */
	private ExternalMovieVO _movieVO;
	/**
	 * Provides LoadCoverImageTask instances.
	 */
	@Inject
	private Provider<LoadCoverImageTask> _imgTaskProvider;

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            The current context.
	 * @param movieVO
	 *            The external movie value object.
	 */
	public ExternalMovieDetailView(Context context, ExternalMovieVO movieVO)
	{
		super( context );
		this._movieVO = movieVO;
		// Inflating with this view as the root attaches the layout's children directly to it,
		// which is why the later findViewById calls on this view find them.
		LayoutInflater vi = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		vi.inflate( R.layout.externalmoviedetail, this );
		this.setTitle( this.getResources().getString( R.string.titleTicketsDetails ) );
	}

	/**
	 * Method gets called when the view appears.
	 */
	@Override
	public void viewDidAppear()
	{
		super.viewDidAppear();
		// Handlers and texts are set again on every appearance; setOnClickListener replaces the
		// previous handler instead of adding a second one.
		RenveLiaButton _btnTrailer = (RenveLiaButton) this.findViewById( R.id.btnTrailer );
		_btnTrailer.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// A null URL and an empty URL both count as no trailer. In that case the button
				// stays clickable and shows a notice dialog instead of calling the listener.
				if ( _movieVO.trailerUrl != null && !_movieVO.trailerUrl.equals( "" ) )
				{
					listener.playTrailer( _movieVO.trailerUrl );
				}
				else
				{
					AlertDialog.Builder builder = new AlertDialog.Builder( getContext() );
					String msg = "Hinweis! Für diesen Film bieten wir zur Zeit keinen Trailer an.";
					builder.setMessage( msg ).setCancelable( false ).setPositiveButton( getResources().getString( R.string.btnOK ), new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int id)
						{
							dialog.cancel();
						}
					} );
					AlertDialog alert = builder.create();
					alert.show();
				}
			}
		} );

		// This uses the same test as the click handler, but only to switch the button's look
		// between available and not available.
		if ( _movieVO.trailerUrl != null && !_movieVO.trailerUrl.equals( "" ) )
		{
			_btnTrailer.available();
		}
		else
		{
			_btnTrailer.notAvailable();
		}

		RenveLiaButton _btnTicketAlarm = (RenveLiaButton) this.findViewById( R.id.btnTicketAlarm );
		_btnTicketAlarm.setOnClickListener( new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				// Subtracts two days (2 × 24 × 60 × 60 × 1000 = 172,800,000 ms) from the start
				// time and compares the result with now. A movie starting in three days passes;
				// one starting in 36 hours gets the notice dialog. _movieVO.start must be non-null
				// here.
				if ( _movieVO.start.getTime() - ( 24L * 60 * 60 * 1000 * 2 ) > new Date().getTime() )
				{
					// Login is checked only after the date test, so a logged-out user who picks a
					// movie starting too soon sees the date notice, not the login notice.
					if ( _appData.isLoggedIn() )
					{
						SendTicketAlarmRequestVO requestVO = new SendTicketAlarmRequestVO();
						requestVO.movieID = _movieVO.uid;
						// The request goes out by intent action, and the reply arrives later
						// through broadcastReceived rather than as a return value.
						callService( requestVO, "de.renvelia.intent.TicketAlarmReceiver.Request", TicketAlarmService.class );
					}
					else
					{
						AlertDialog.Builder builder = new AlertDialog.Builder( getContext() );
						String msg = "Leider nicht möglich! Sie können einen TicketAlarm nur erstellen, wenn Sie mit Ihrem „Mein RenveLia“ Account eingeloggt sind.";
						builder.setMessage( msg ).setCancelable( false ).setNegativeButton( getResources().getString( R.string.btnOK ), new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int id)
							{
								dialog.cancel();
							}
						} );
						AlertDialog alert = builder.create();
						alert.show();
					}
				}
				else
				{
					AlertDialog.Builder builder = new AlertDialog.Builder( getContext() );
					String msg = "Leider nicht möglich! Dieser Film ist schon angelaufen und Sie können hierfür keinen TicketAlarm erstellen.";
					builder.setMessage( msg ).setCancelable( false ).setNegativeButton( getResources().getString( R.string.btnOK ), new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int id)
						{
							dialog.cancel();
						}
					} );
					AlertDialog alert = builder.create();
					alert.show();
				}
			}
		} );

		// The button's look combines the two-day lead with the login state. The click handler
		// still runs its own checks, so this appearance does not decide what a click does.
		if ( _movieVO.start.getTime() - ( 24L * 60 * 60 * 1000 * 2 ) >= new Date().getTime() && _appData.isLoggedIn() )
		{
			_btnTicketAlarm.available();
		}
		else
		{
			_btnTicketAlarm.notAvailable();
		}

		final RelativeLayout _movieCoverHolder = (RelativeLayout) this.findViewById( R.id.coverImageHolder );
		TextView _movieTitle = (TextView) this.findViewById( R.id.txtTitle );
		_movieTitle.setText( _movieVO.title );

		TextView _length = (TextView) this.findViewById( R.id.txtLength );
		_length.setText( "Filmlänge: " + _movieVO.movieLength + " min" );

		TextView _nextScreening = (TextView) this.findViewById( R.id.txtNextScreening );
		// The next-screening text is fixed and is not derived from the VO.
		_nextScreening.setText( "Keine Vorstellung verfügbar" );

		final DIPPXCalculator dippxCalculator = new DIPPXCalculator( this.getContext() );

		LinearLayout nofreecardHolder = (LinearLayout) this.findViewById( R.id.nofreecardHolder );
		TextView lblNofreecard = (TextView) this.findViewById( R.id.lblNofreecard );
		// When there is no freecard-block value, the whole holder is hidden rather than showing an
		// empty label.
		if ( _movieVO.nofreecard != null )
		{
			lblNofreecard.setText( "Dieser Film hat eine Freikartensperre bis " + _movieVO.nofreecard );
		}
		else
		{
			nofreecardHolder.setVisibility( View.GONE );
		}

		// Collects every language button created in this pass, so a click can deselect all of them
		// before selecting the clicked one and leave exactly one selected.
		final ArrayList<LanguageSelectionButton> buttons = new ArrayList<LanguageSelectionButton>();
		LinearLayout _langSelection = (LinearLayout) this.findViewById( R.id.langSelection );
		int i;
		// Language tabs appear only for two or more descriptions. With a null list, an empty list
		// or a single entry, the else branch shows the VO's plain description fields instead.
		if ( _movieVO.languageDescriptions != null && _movieVO.languageDescriptions.size() > 1 )
		{
			// Clearing the container first keeps a repeated viewDidAppear from adding a second set
			// of buttons.
			_langSelection.removeAllViews();
			i = 0;
			for ( Object obj : _movieVO.languageDescriptions )
			{
				LanguageDescriptionVO languageDescriptionVO = (LanguageDescriptionVO) obj;
				final LanguageSelectionButton langButton = new LanguageSelectionButton( this.getContext() );
				langButton.setText( languageDescriptionVO.label.toUpperCase() );
				// The tag carries the description VO, so the shared click handler reads the
				// clicked button's texts from the view instead of capturing the loop variable.
				langButton.setTag( languageDescriptionVO );
				langButton.setOnClickListener( new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						LanguageDescriptionVO languageDescription = (LanguageDescriptionVO) view.getTag();
						LanguageSelectionButton btn = (LanguageSelectionButton) view;
						TextView _shortDesc = (TextView) findViewById( R.id.txtShortDesc );
						_shortDesc.setPadding( dippxCalculator.dipToPx( 10 ), dippxCalculator.dipToPx( 10 ), dippxCalculator.dipToPx( 10 ), dippxCalculator.dipToPx( 0 ) );
						_shortDesc.setText( languageDescription.desc );

						TextView _longDesc = (TextView) findViewById( R.id.txtLongDesc );
						_longDesc.setPadding( dippxCalculator.dipToPx( 10 ), dippxCalculator.dipToPx( 10 ), dippxCalculator.dipToPx( 10 ), dippxCalculator.dipToPx( 15 ) );
						_longDesc.setText( languageDescription.longdesc );

						for ( LanguageSelectionButton button : buttons )
						{
							button.setSelected( false );
						}
						btn.setSelected( true );
					}
				} );
				_langSelection.addView( langButton );

				// addView assigns layout params to the button if it has none, so reading them
				// after the add returns LinearLayout params that can take the right margin.
				LinearLayout.LayoutParams buttonParams = (LinearLayout.LayoutParams) langButton.getLayoutParams();
				buttonParams.setMargins( 0, 0, dippxCalculator.dipToPx( 10 ), 0 );
				langButton.setLayoutParams( buttonParams );

				// The first description is shown and its button is marked selected on appearance,
				// so one language is active before any click.
				if ( i == 0 )
				{
					TextView _shortDesc = (TextView) this.findViewById( R.id.txtShortDesc );
					_shortDesc.setPadding( dippxCalculator.dipToPx( 10 ), dippxCalculator.dipToPx( 10 ), dippxCalculator.dipToPx( 10 ), dippxCalculator.dipToPx( 0 ) );
					_shortDesc.setText( languageDescriptionVO.desc );

					TextView _longDesc = (TextView) this.findViewById( R.id.txtLongDesc );
					_longDesc.setPadding( dippxCalculator.dipToPx( 10 ), dippxCalculator.dipToPx( 10 ), dippxCalculator.dipToPx( 10 ), dippxCalculator.dipToPx( 0 ) );
					_longDesc.setText( languageDescriptionVO.longdesc );

					langButton.setSelected( true );
				}

				buttons.add( langButton );
				i++;
			}
			// This padding is applied to the freecard holder only when language tabs are shown.
			nofreecardHolder.setPadding( dippxCalculator.dipToPx( 25 ), dippxCalculator.dipToPx( 0 ), dippxCalculator.dipToPx( 25 ), dippxCalculator.dipToPx( 15 ) );
		}
		else
		{
			// Without tabs, the text holder's background drawable is removed and the language
			// selector is hidden.
			RelativeLayout bg = (RelativeLayout) this.findViewById( R.id.textHolderBG );
			bg.setBackgroundDrawable( null );
			_langSelection.setVisibility( View.GONE );

			TextView _shortDesc = (TextView) this.findViewById( R.id.txtShortDesc );
			_shortDesc.setText( _movieVO.description );

			TextView _longDesc = (TextView) this.findViewById( R.id.txtLongDesc );
			_longDesc.setText( _movieVO.longDescription );
		}

		this.setFskVisibility( _movieVO.fsk );

		// The cover loads asynchronously into the holder. The URL requests a poster 300 wide,
		// while the task's own limits are 800 by 800.
		LoadCoverImageTask imgTask = new LoadCoverImageTask();
		imgTask.setURL( _movieVO.getPosterPathWithWidth( 300 ) );
		imgTask.setImageViewHolder( _movieCoverHolder );
		imgTask.maxWidth = 800;
		imgTask.maxHeight = 800;
		imgTask.execute();

		final CinemaIDAdapter cinemaAdapter = new CinemaIDAdapter( this.getContext(), R.layout.externalmoviedetail_cinemapicker_item, _movieVO.cinemaIDs );
		ListView cinemaList = (ListView) this.findViewById( R.id.cinemaListView );
		cinemaList.setAdapter( cinemaAdapter );
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cinemaList.getLayoutParams();
		// The list gets a fixed height of 50 dip per cinema ID. For example, 3 cinemas give 150
		// dip, converted to pixels for the current screen density.
		params.height = dippxCalculator.dipToPx( _movieVO.cinemaIDs.size() * 50 );
		cinemaList.setLayoutParams( params );
		cinemaList.setOnItemClickListener( new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id)
			{
				// The adapter item is a cinema ID, which is resolved to a CinemaVO. The proposed
				// switch runs from the currently selected cinema to the tapped one.
				CinemaVO tmpCinema = _appData.cinema.getCinemaVO( cinemaAdapter.getItem( position ) );
				switchCinema( _appData.cinema.getSelectedCinemaVO().id, tmpCinema.id );
			}
		} );
	}

	/**
	 * Method shows a dialog if the user wants to change the cinema.
	 * 
	 * @param oldCinema
	 *            The ID of the old cinema.
	 * @param newCinema
	 *            The ID of the new cinema.
	 */
	public void switchCinema(final String oldCinema, final String newCinema)
	{
		// Both IDs must resolve in _appData.cinema because their shortnames are read directly.
		// Those names replace the {CINEFROM} and {CINETO} placeholders in the string resource.
		String nameOldCinema = _appData.cinema.getCinemaVO( oldCinema ).shortname;
		String nameNewCinema = _appData.cinema.getCinemaVO( newCinema ).shortname;
		String dialogTitle = this.getResources().getString( R.string.reminderDialogTitle ).replace( "{CINEFROM}", nameOldCinema ).replace( "{CINETO}", nameNewCinema );
		AlertDialog.Builder builder = new AlertDialog.Builder( this.getContext() );
		builder.setMessage( dialogTitle ).setCancelable( false ).setPositiveButton( this.getResources().getString( R.string.btnOK ), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				// Only the positive button forwards the change to the listener; the negative
				// button just closes the dialog.
				listener.changeCinema( newCinema );
			}
		} ).setNegativeButton( this.getResources().getString( R.string.reminderDialogBtn1 ), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				dialog.cancel();
			}
		} );

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Sets the FSK image for the given rating.
	 * 
	 * @param fsk
	 *            The FSK number.
	 */
	private void setFskVisibility(int fsk)
	{
		ImageView imgFSK = (ImageView) this.findViewById( R.id.imgFSK );
		// Ratings other than -1, 0, 6, 12, 16 and 18 fall to the default and leave whatever image
		// the layout already set.
		switch ( fsk )
		{
			case -1:
				imgFSK.setImageResource( R.drawable.fsk_unknown );
				break;
			case 0:
				imgFSK.setImageResource( R.drawable.fsk0 );
				break;
			case 6:
				imgFSK.setImageResource( R.drawable.fsk6 );
				break;
			case 12:
				imgFSK.setImageResource( R.drawable.fsk12 );
				break;
			case 16:
				imgFSK.setImageResource( R.drawable.fsk16 );
				break;
			case 18:
				imgFSK.setImageResource( R.drawable.fsk18 );
				break;
			default:
				break;
		}
	}

	/**
	 * Method gets called when a intent of the broadcast manager was received.
	 * 
	 * @param intent
	 *            The intent that was received.
	 */
	@Override
	public void broadcastReceived(Intent intent)
	{
		// Only the response and failed actions are handled; any other action is ignored.
		if ( intent.getAction().equals( "de.renvelia.intent.TicketAlarmReceiver.Response" ) )
		{
			onSetTicketAlarmSuccess();
		}
		else if ( intent.getAction().equals( "de.renvelia.intent.TicketAlarmReceiver.Failed" ) )
		{
			// The failure text comes from the intent's response extra and is shown after a fixed
			// prefix.
			String message = intent.getStringExtra( "response" );
			onSetTicketAlarmFailed( message );
		}
	}

	/**
	 * Method shows a dialog if the TicketAlarm was set successfully.
	 */
	public void onSetTicketAlarmSuccess()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder( this.getContext() );
		// The message takes the title from the VO at the moment the response arrives.
		builder.setMessage( "Erfolg! Der TicketAlarm für den Film " + _movieVO.title + " wurde erfolgreich angelegt." ).setCancelable( false ).setPositiveButton( this.getResources()
				.getString( R.string.btnOK ), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				dialog.cancel();
			}
		} );
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Method shows a dialog if the user tried to set a TicketAlarm but it failed.
	 * 
	 * @param message
	 *            The failure message of the response.
	 */
	public void onSetTicketAlarmFailed(String message)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder( this.getContext() );
		builder.setMessage( "Hinweis! " + message ).setCancelable( false ).setPositiveButton( this.getResources().getString( R.string.btnOK ), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				dialog.cancel();
			}
		} );
		AlertDialog alert = builder.create();
		alert.show();
	}
}
