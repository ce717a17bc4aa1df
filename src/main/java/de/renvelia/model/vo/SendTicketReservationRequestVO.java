/*
 * Bundles seatCategory, seatCategoryOSA, the ticket count and the chosen screening into one
 * reservation request.
 */
package de.renvelia.model.vo;

import java.io.Serializable;

public class SendTicketReservationRequestVO
    implements Serializable {

    public String seatCategory;
    public String seatCategoryOSA;
    public int ticketAmount;
    public SchedulePlayTimeVO schedulePlaytimeVO;
}
