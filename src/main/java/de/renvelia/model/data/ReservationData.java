/*
 * Reads and deletes stored reservations through a database adapter, opening and closing it around
 * each operation. A fetch first purges reservations dated before now, then queries with the
 * current date.
 */
package de.renvelia.model.data;

import com.google.inject.Inject;

import de.renvelia.model.ReservationDBAdapter;
import de.renvelia.model.vo.ReservationVO;

import java.util.Date;
import java.util.List;

public class ReservationData {
	/**
	 * Set by the Guice injector, so instances must be created through it.
	 */
	@Inject private ReservationDBAdapter _dbAdapter;

	public List<ReservationVO> getReservations() {
		this.cleanReservations();
		List<ReservationVO> result = _dbAdapter.open().getReservations(new Date());
		_dbAdapter.close();
		return result;
	}
	
	public void deleteReservation(int reservationCode) {
		_dbAdapter.open().deleteReservation(reservationCode);
		_dbAdapter.close();
		return;
	}

    private void cleanReservations() {
    	_dbAdapter.open().deleteReservationsBeforeDate(new Date());
		_dbAdapter.close();
		return;
    }
    
}
