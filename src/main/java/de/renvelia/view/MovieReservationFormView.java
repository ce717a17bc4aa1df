/*
 * Builds the ticket reservation form for one screening: the constructor inflates the layout, fills
 * in the movie, time, cinema and feature-icon details, and adds one selectable category row per
 * price entry. The selected price category and the ticket count are shared state. The count starts
 * at 2 and is kept within 1 to 9. updateCostDisplay, updateSelectButtons and the submit listener
 * all read this state. On submit, the form is swapped for a loading screen and a reservation
 * request goes to the inherited callService. broadcastReceived then handles the response or
 * failure broadcast, either handing the result to the Listener or restoring the form with a toast.
 */
package de.renvelia.view;

import android.content.Context;
import android.content.Intent;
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
import de.renvelia.model.TicketReservationService;
import de.renvelia.model.vo.MovieType;
import de.renvelia.model.vo.PriceVO;
import de.renvelia.model.vo.ReservationVO;
import de.renvelia.model.vo.SchedulePlayTimeVO;
import de.renvelia.model.vo.SendTicketReservationRequestVO;
import de.renvelia.model.vo.TheatreVO;
import de.renvelia.util.DIPPXCalculator;
import de.renvelia.util.DateFormats;

import java.util.ArrayList;

@SuppressWarnings("serial")
public class MovieReservationFormView extends AbstractViewFlipperView {

    /**
     * Callbacks to the owning controller; listener must be set before a submit or broadcast
     * arrives, since both dereference it directly.
     */
    public interface Listener {
        public void showMovieReservationSuccess(View clickedView, ReservationVO ticketReservationResultVO, SchedulePlayTimeVO schedulePlayTimeVO);

        public void showMovieReservationEmailForm();
    }

    private final SchedulePlayTimeVO _schedulePlayTimeVO;
    public Listener listener;
    /**
     * Price category sent with the request and used for the cost; preset to the first price in the
     * constructor and replaced whenever a category row is tapped.
     */
    private PriceVO _selectedCategroy = null;
    /**
     * Number of tickets requested; the two buttons keep it between 1 and 9.
     */
    private int _ticketCount;
    private TextView _txtTicketCount;
    private TextView _txtTicketCost;
    private ImageView _btnDecrease;
    private ImageView _btnIncrease;
    private LinearLayout _formView;
    private LinearLayout _categoryHolder;
    private RelativeLayout _loadingView;

    @Inject
    private Provider<LoadCoverImageTask> _imgTaskProvider;

    public MovieReservationFormView(Context context, SchedulePlayTimeVO schedulePlayTimeVO) {
        super(context);

        this._schedulePlayTimeVO = schedulePlayTimeVO;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.movie_reservation, this);
        setTitle(getResources().getString(R.string.titleTicketsReservation));

        // Default of two tickets, shown once updateCostDisplay runs at the end of the constructor.
        _ticketCount = 2;
        _txtTicketCount = (TextView) findViewById(R.id.txtTicketCount);
        _txtTicketCost = (TextView) findViewById(R.id.txtTicketCost);

        _btnDecrease = (ImageView) findViewById(R.id.btnTicketDecrease);
        _btnDecrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Floor of one ticket: at 1 a tap leaves the count unchanged but still refreshes
                // the display.
                if (_ticketCount > 1) {
                    _ticketCount--;
                }
                updateCostDisplay();
            }
        });

        _btnIncrease = (ImageView) findViewById(R.id.btnTicketIncrease);
        _btnIncrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ceiling of nine tickets, e.g. at 9 another tap keeps 9 and only redraws.
                if (_ticketCount < 9) {
                    _ticketCount++;
                }
                updateCostDisplay();
            }
        });

        final View _panelOrderOverview = findViewById(R.id.panelOrderOverview);
        final ImageView _btnSubmit = (ImageView) findViewById(R.id.btnSubmitReservation);
        _categoryHolder = (LinearLayout) findViewById(R.id.categoryHolder);

        final RelativeLayout _imgMovieHolder = (RelativeLayout) findViewById(R.id.imgMovieHolder);
        _formView = (LinearLayout) findViewById(R.id.form);
        _loadingView = (RelativeLayout) findViewById(R.id.loadingScreen);

        _txtTicketCount.setText(_txtTicketCount.toString());
        _btnSubmit.setOnClickListener(_reservationSubmitListener);

        // Only a hint on opening; the submit listener checks again and routes to the email form
        // instead.
        if (_appData.getEMail() == null) {
            Toast.makeText(getContext(), R.string.pleasePutEMail, Toast.LENGTH_LONG).show();
        }

        /**
         * set selected Category to the first element to prevent null pointer
         * exception on submit
         */
        int priceIndex = 0;
        // Only the value seen at index 0 is kept, i.e. the first in the map's iteration order, the
        // same order used below to check the first row; with an empty map the category stays null.
        for (PriceVO priceVO : schedulePlayTimeVO.prices.values()) {
            if (priceIndex == 0) {
                _selectedCategroy = priceVO;
            }
            priceIndex++;
        }

        // Loads the poster at width 150 into the image holder in the background, capped at 800 by
        // 800.
        LoadCoverImageTask imgTask = new LoadCoverImageTask();
        imgTask.setURL(schedulePlayTimeVO.movieNameVO.movieVO.getPosterPathWithWidth(150));
        imgTask.setImageViewHolder(_imgMovieHolder);
        imgTask.maxWidth = 800;
        imgTask.maxHeight = 800;
        imgTask.execute();

        setFskVisibility(schedulePlayTimeVO.movieNameVO.fsk);

        // set language icons
        LinearLayout llFSK = (LinearLayout) findViewById(R.id.llFSK);
        // A language icon is added only for a non-null language other than "de"; its params are
        // then set to an 18dp square with a 4px top margin.
        if (schedulePlayTimeVO.movieNameVO.language != null && !schedulePlayTimeVO.movieNameVO.language.equals("de")) {
            LanguageIconView langView = new LanguageIconView(getContext(), schedulePlayTimeVO.movieNameVO.language);
            llFSK.addView(langView);

            DIPPXCalculator dippxCalculator = new DIPPXCalculator(getContext());
            LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) langView.getLayoutParams();
            lParams.topMargin = 4;
            lParams.width = dippxCalculator.dipToPx(18.0f);
            lParams.height = dippxCalculator.dipToPx(18.0f);
            langView.setLayoutParams(lParams);
        }

        TextView txtPlayTime = (TextView) findViewById(R.id.txtPlayTime);
        // Two lines: the formatted date, then the time followed by " Uhr | Kino " and the theatre
        // value.
        txtPlayTime.setText(DateFormats.FORMAT_EEDDMMYYYY.format(schedulePlayTimeVO.time) + "\n" + DateFormats.FORMAT_HHMM.format(schedulePlayTimeVO.time) + " Uhr | Kino " + schedulePlayTimeVO.theatre);

        TextView txtCinema = (TextView) findViewById(R.id.txtCinema);
        txtCinema.setText(_appData.cinema.getSelectedCinemaVO().name);

        TextView txtMovieTitle = (TextView) findViewById(R.id.txtMovieTitle);
        txtMovieTitle.setText(schedulePlayTimeVO.movieNameVO.name);

        TextView txtAdditionalInfo = (TextView) findViewById(R.id.txtAdditionalInfo);
        // Genre is prefixed only when non-empty, e.g. "Drama | 120 Minuten", otherwise just "120
        // Minuten".
        if (schedulePlayTimeVO.movieNameVO.movieVO.genre != null && !schedulePlayTimeVO.movieNameVO.movieVO.genre.equals("")) {
            txtAdditionalInfo.setText(schedulePlayTimeVO.movieNameVO.movieVO.genre + " | " + schedulePlayTimeVO.movieNameVO.movieVO.movieLength + " Minuten");
        } else {
            txtAdditionalInfo.setText(schedulePlayTimeVO.movieNameVO.movieVO.movieLength + " Minuten");
        }

        // Set by any feature icon made visible below; if none is, the whole icon holder is hidden.
        Boolean hasAdditionalIcons = false;

        if (schedulePlayTimeVO.movieNameVO.isOfTheMovieType(MovieType.PAUSE)) {
            findViewById(R.id.imgPause).setVisibility(View.VISIBLE);
            hasAdditionalIcons = true;
        }

        if (schedulePlayTimeVO.hasMaxximumMotion()) {
            findViewById(R.id.imgMaxximumMotion).setVisibility(View.VISIBLE);
            hasAdditionalIcons = true;
        }

        if (schedulePlayTimeVO.movieNameVO.isOfTheMovieType(MovieType.HIGHFRAMRERATE)) {
            findViewById(R.id.imgMaxximumHFR).setVisibility(View.VISIBLE);
            hasAdditionalIcons = true;
        }

        if (schedulePlayTimeVO.movieNameVO.isOfTheMovieType(MovieType.REGULAR_3D)) {
            findViewById(R.id.imgMaxximum3D).setVisibility(View.VISIBLE);
            hasAdditionalIcons = true;
        }

        // Theatre looked up by the screening's theatre value; its msound flag controls the sound
        // icon.
        TheatreVO thVO = _appData.theatres.getTheatreVOByID(schedulePlayTimeVO.theatre);

        if (thVO.msound) {
            findViewById(R.id.imgMaxximumSound).setVisibility(View.VISIBLE);
            hasAdditionalIcons = true;
        }

        if (schedulePlayTimeVO.movieNameVO.movieVO.nofreecard != null) {
            findViewById(R.id.imgNofreecard).setVisibility(View.VISIBLE);
            hasAdditionalIcons = true;
        }

        if (hasAdditionalIcons == false) {
            findViewById(R.id.iconHolder).setVisibility(View.GONE);
        }

        // Same nofreecard check as the icon above, additionally showing a text with the lock
        // value.
        if (schedulePlayTimeVO.movieNameVO.movieVO.nofreecard != null) {
            findViewById(R.id.noFreeCardHolder).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.txtNoFreeCard)).setText("Dieser Film hat eine Freikartensperre bis " + schedulePlayTimeVO.movieNameVO.movieVO.nofreecard);
        }

        ArrayList<MovieReservationFormCategoryItemView> _categoryItems = new ArrayList<MovieReservationFormCategoryItemView>();

        _categoryHolder.removeAllViews();

        int counter = 0;

        // Number of price entries, used to decide each row's divider.
        final int count = schedulePlayTimeVO.prices.keySet().size();

        for (String key : schedulePlayTimeVO.prices.keySet()) {

            PriceVO priceVO = schedulePlayTimeVO.prices.get(key);

            MovieReservationFormCategoryItemView item = new MovieReservationFormCategoryItemView(getContext(), priceVO);

            // Tapping a row makes its price the selection; updateSelectButtons then refreshes the
            // cost and rechecks the rows.
            item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MovieReservationFormCategoryItemView item = (MovieReservationFormCategoryItemView) view;
                    _selectedCategroy = item.priceVO;
                    updateSelectButtons();

                }
            });

            // The first row starts checked, matching the category preset above.
            item.setChecked((counter == 0));

            // Every branch gives the first row no divider and each later row a divider, e.g. three
            // prices give false, true, true.
            if (counter == 0 && count > 1) {
                item.setHasDivider(false);
            } else if (counter == 0 && count == 1) {
                item.setHasDivider(false);
            } else if (counter < count) {
                item.setHasDivider(true);
            } else {
                item.setHasDivider(true);
            }

            _categoryHolder.addView(item);
            _categoryItems.add(item);
            counter++;
        }

        _panelOrderOverview.setVisibility(View.VISIBLE);

        _btnSubmit.setClickable(true);

        // Initial fill of count and cost for the preset category and two tickets;
        // updateSelectButtons then syncs the row checks.
        updateCostDisplay();
        updateSelectButtons();
    }

    /**
     * Maps the age rating to its badge; values other than 0, 6, 12, 16, 18 and -1 leave the image
     * as inflated.
     */
    private void setFskVisibility(int fsk) {
        ImageView imgFSK = (ImageView) findViewById(R.id.imgFSK);
        switch (fsk) {
            case 0:
                imgFSK.setImageResource(R.drawable.fsk0);
                break;
            case 6:
                imgFSK.setImageResource(R.drawable.fsk6);
                break;
            case 12:
                imgFSK.setImageResource(R.drawable.fsk12);
                break;
            case 16:
                imgFSK.setImageResource(R.drawable.fsk16);
                break;
            case 18:
                imgFSK.setImageResource(R.drawable.fsk18);
                break;
            case -1:
                imgFSK.setImageResource(R.drawable.fsk_unknown);
                break;
        }
    }

    /**
     * Matches rows to the selection by osa code rather than by object, so each row sharing the
     * selected osa is checked; needs a non-null selection.
     */
    private void updateSelectButtons() {
        updateCostDisplay();
        for (int i = 0; i < _categoryHolder.getChildCount(); i++) {
            MovieReservationFormCategoryItemView item = (MovieReservationFormCategoryItemView) _categoryHolder.getChildAt(i);

            if (_selectedCategroy.osa.equals(item.priceVO.osa)) {
                item.setChecked(true);
            } else {
                item.setChecked(false);
            }
        }
    }

    /**
     * Shows the count and, only for a selected category with a positive price, the total; a zero
     * price leaves the cost text empty.
     */
    private void updateCostDisplay() {
        _txtTicketCount.setText("" + _ticketCount);
        String costText = "";
        if (_selectedCategroy != null && _selectedCategroy.price > 0) {
            costText += getPrice(_selectedCategroy.price, _ticketCount);
        }

        _txtTicketCost.setText(costText);

    }

    /**
     * Two decimals plus a euro sign, e.g. 8.5 times 3 gives "25.50 €"; the decimal separator
     * follows the default locale.
     */
    private String getPrice(double price, double multiplier) {
        return String.format("%.2f", price * multiplier) + " \u20AC";
    }

    /**
     * Checks run in order: a missing email opens the email form, a missing category shows a toast,
     * and only then is a request built.
     */
    private final OnClickListener _reservationSubmitListener = new OnClickListener() {

        @Override
        public void onClick(View view) {

            if (_appData.getEMail() == null) {
                listener.showMovieReservationEmailForm();
                return;
            }

            if (_selectedCategroy == null) {
                Toast.makeText(getContext(), "Bitte w\u00e4hlen Sie eine Preiskategorie", Toast.LENGTH_LONG).show();
                return;
            }

            SendTicketReservationRequestVO requestVO = new SendTicketReservationRequestVO();
            requestVO.schedulePlaytimeVO = _schedulePlayTimeVO;
            requestVO.seatCategory = _selectedCategroy.category;
            requestVO.seatCategoryOSA = _selectedCategroy.osa;
            requestVO.ticketAmount = _ticketCount;

            // The form stays hidden behind the loading screen until broadcastReceived handles a
            // failure or passes on success.
            _formView.setVisibility(View.GONE);
            _loadingView.setVisibility(View.VISIBLE);

            // Hands the request, this action string and the service class to the inherited
            // callService; the answer comes back as a broadcast.
            callService(requestVO, "de.renvelia.intent.TicketReservationReceiver.Request", TicketReservationService.class);
        }
    };

    /**
     * The response action passes the ReservationVO from the "response" extra to the listener; the
     * failed action restores the form and toasts the "response" text; other actions are ignored.
     */
    public void broadcastReceived(Intent intent) {
        if (intent.getAction().equals("de.renvelia.intent.TicketReservationReceiver.Response")) {
            // let the controller show the presentation of the success
            ReservationVO reservationVO = (ReservationVO) intent.getSerializableExtra("response");
            listener.showMovieReservationSuccess(this, reservationVO, _schedulePlayTimeVO);

        } else {
            if (intent.getAction().equals("de.renvelia.intent.TicketReservationReceiver.Failed")) {
                _formView.setVisibility(View.VISIBLE);
                _loadingView.setVisibility(View.GONE);
                Toast.makeText(getContext(), intent.getStringExtra("response"), Toast.LENGTH_LONG).show();
            }
        }
    }

}
