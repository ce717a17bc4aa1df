/*
 * Shows two buttons that each start a background service request for the same fixed movie ID. One
 * fills a FetchMovieDetailRequestVO and sends it to FetchMovieDetailService under that service's
 * request action. The other fills a SendTicketAlarmRequestVO for TicketAlarmService. Both go
 * through the inherited callService, which takes the request object, an action string and the
 * service class together.
 */
package de.renvelia.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import de.renvelia.R;
import de.renvelia.model.FetchMovieDetailService;
import de.renvelia.model.TicketAlarmService;
import de.renvelia.model.vo.FetchMovieDetailRequestVO;
import de.renvelia.model.vo.SendTicketAlarmRequestVO;

public class InteractiveView extends AbstractViewFlipperView {

    public Listener	listener;

    //---------------- Constructor --------------

    public InteractiveView (Context context) {
        super (context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate (R.layout.interactive_overview, this);

        setTitle (getResources().getString(R.string.titleInteractive));

        // Get Movie Detail button
        Button getMovieDetail = (Button) findViewById (R.id.btnMovieDetails);
        getMovieDetail.setOnClickListener (new View.OnClickListener () {
            public void onClick(View v) {
                // Each tap builds a fresh request object, so no field set by an earlier tap
                // carries over.
                FetchMovieDetailRequestVO requestVO = new FetchMovieDetailRequestVO ();
                requestVO.movieID = "20047";
                callService (requestVO, "de.renvelia.intent.FetchMovieDetailReceiver.Request", FetchMovieDetailService.class);
            }
        });

        // Get Ticket Alarm button
        Button setTicketAlarm = (Button) findViewById (R.id.btnTicketAlarm);
        setTicketAlarm.setOnClickListener (new View.OnClickListener () {
            public void onClick(View v) {
                SendTicketAlarmRequestVO requestVO = new SendTicketAlarmRequestVO ();
                // This is the same movie ID as the detail button uses, so both requests refer to
                // one movie.
                requestVO.movieID = "20047";
                callService (requestVO,"de.renvelia.intent.TicketAlarmReceiver.Request", TicketAlarmService.class);
            }
        });

    }

    @Override
    public void broadcastReceived( Intent intent ) {

	}


    // ------------------------ Internal Classes ------------------------
    public interface Listener {

    }

}
