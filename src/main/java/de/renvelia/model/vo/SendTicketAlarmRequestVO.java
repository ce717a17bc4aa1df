/*
 * Carries the single movie ID of a ticket alarm request.
 */
package de.renvelia.model.vo;

import java.io.Serializable;

public class SendTicketAlarmRequestVO
        implements Serializable {

    public String movieID;

}
