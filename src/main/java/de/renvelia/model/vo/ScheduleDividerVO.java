/*
 * Marker entry for schedule lists; getReservationListData always returns a new empty list.
 */
package de.renvelia.model.vo;

import java.util.ArrayList;

public class ScheduleDividerVO {

    public ArrayList getReservationListData() {
        return new ArrayList();
    }
}
