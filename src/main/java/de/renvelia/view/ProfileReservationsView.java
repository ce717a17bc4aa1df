/*
 * Shows the signed-in user's reservations as a list of inflated rows inside the panel
 * R.id.panelReservations. Each time the view appears, viewDidAppear clears the panel and builds
 * one row per ReservationVO from reservationData. A separate "no reservations" panel is shown only
 * when that list is empty. Each row's delete button opens a confirmation dialog, and a confirmed
 * delete removes the reservation through reservationData and then rebuilds the whole list by
 * calling viewDidAppear again.
 */
package de.renvelia.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.renvelia.R;
import de.renvelia.model.data.ReservationData;
import de.renvelia.model.vo.ReservationVO;
import de.renvelia.util.DateFormats;

import java.util.List;

public class ProfileReservationsView extends AbstractViewFlipperView {
	public interface Listener {
		public void logout(View view);
	}

	/**
	 * Must be assigned before viewDidAppear or a delete confirmation runs, because both call it
	 * without a null check.
	 */
	public ReservationData reservationData;
	public Listener listener;

	public ProfileReservationsView(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.profile_reservations, this);
		this.setTitle(this.getContext().getString(R.string.titleSettingsReservation));

	}

	/**
	 * Finds a child TextView of the given row view. A missing id or a view of another type throws
	 * when the result is used or cast.
	 */
	private TextView gtv(View ancestor, int id) {
		return (TextView) (ancestor.findViewById(id));

	}

	/**
	 * Always two decimals in the default locale, followed by a space and the euro sign, so 7.5
	 * becomes 7.50 or 7,50 plus the sign.
	 */
	private String fmtPrice(double euros) {
		return String.format("%.2f", euros) + " \u20ac";
	}

	/**
	 * The reservation code is captured per row so each button deletes its own reservation. The
	 * dialog is not cancelable, so only Ja or Nein closes it.
	 */
	private View.OnClickListener getDeleteClickListener(final int reservationCode) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getContext());

				builder.setMessage("Möchten Sie wirklich diese Reservierung löschen?")
						.setCancelable(false)
						.setPositiveButton("Ja",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {
										// Deletes first and then re-runs viewDidAppear, which
										// rebuilds every row from the updated reservation list.
										reservationData.deleteReservation(reservationCode);
										viewDidAppear();
									}
								})
						.setNegativeButton("Nein",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {
										dialog.cancel();
									}

								});

				AlertDialog alert = builder.create();

				alert.show();

			}
		};
	}

	@Override
	public void viewDidAppear() {
		super.viewDidAppear();

		LinearLayout panelReservations = (LinearLayout) findViewById(R.id.panelReservations);

		// Clearing first keeps repeated calls, such as the one after a delete, from appending
		// duplicate rows.
		panelReservations.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(panelReservations.getContext());

		List<ReservationVO> reservations = reservationData.getReservations();
		findViewById(R.id.panelNoReservations).setVisibility(
				reservations.size() == 0 ? View.VISIBLE : View.GONE);

        String movieDateAndHall;

		// A hall string of "3" is shown as "Kino 03", and a hall string that is not an integer
		// makes Integer.parseInt throw.
		for (ReservationVO r : reservations) {

			movieDateAndHall = String.format("%s, %s Uhr, Kino %02d",
                    DateFormats.FORMAT_DDMMYYYY.format(r.get_screeningDate()),
                    DateFormats.FORMAT_HHMM.format(r.get_screeningDate()),
					Integer.parseInt(r.get_cinemaHall()));

			double cost = r.get_cost();
			String reservationDate = String.format("Gebucht am:  %s  %s",
                    DateFormats.FORMAT_DDMMYYYY.format(r.get_reservationDate()),
                    DateFormats.FORMAT_HHMM.format(r.get_reservationDate()));
			// Passing the panel with attachToRoot false gives the row the panel's layout params;
			// the row is only added at the end of the loop.
			View v = inflater.inflate(R.layout.profile_reservation_list_item, panelReservations, false);

            gtv(v, R.id.txtReservationDate).setText(reservationDate);


            // Fill the pickup time placeholder of the layout text in bold
            String text = null;
            try {
                // The layout text of this field holds the literal {PICKUP_TIME}, which is swapped
                // for r.taketime wrapped in b tags and then rendered as HTML.
                text = (String) gtv(v, R.id.txtReservationPickupDate).getText();
                String boldtime = "<b>" +r.taketime+"</b>";
                text = text.replace("{PICKUP_TIME}",boldtime);
            } catch(Exception e) {
                e.printStackTrace();
            }

            gtv(v, R.id.txtReservationPickupDate).setText(Html.fromHtml(text));

			gtv(v, R.id.txtReservationCode).setText("" + r.get_reservationCode());
			gtv(v, R.id.txtReservationEMail).setText(r.get_mailAdress());
			gtv(v, R.id.txtMovieTitle).setText(r.get_movieTitle());
			gtv(v, R.id.txtDateCinemaHall).setText(movieDateAndHall);
			gtv(v, R.id.txtSelectedCinema).setText(_appData.cinema.getCinemaVO(r.get_cinemaID()).shortname);
			// A cost of -1 means no price, so only the ticket count is shown, for example "2
			// Tickets" followed by spaces.
			gtv(v, R.id.txtTicketCount).setText(String.format("%d Tickets   %s", r.get_numTickets(),
					cost != -1 ? fmtPrice(cost) : ""));

			v.findViewById(R.id.btnDeleteReservation).setOnClickListener(
					getDeleteClickListener(r.get_reservationCode()));
			panelReservations.addView(v);
		}
	}
}
