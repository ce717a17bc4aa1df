/*
 * Looks up cinemas by ID in a map that the constructor leaves null, so it must be assigned before
 * lookups. getAllCinemas tolerates a null map, and getSelectedCinemaVO also needs ApplicationData
 * initialized.
 */
package de.renvelia.model.data;

import android.content.Context;

import de.renvelia.model.vo.CinemaVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class CinemaData implements Serializable {
	public HashMap<String, CinemaVO> cinemas;
	
	public CinemaData(Context context) {
	
	};
	
	public CinemaVO getCinemaVO(String id) {
		return this.cinemas.get(id);
	}

	public CinemaVO getSelectedCinemaVO() {
		return this.cinemas.get(ApplicationData.getInstance().getCinemaID());
	}
	
	public Collection<CinemaVO> getAllCinemas() {
		return this.cinemas == null ? new ArrayList<CinemaVO>() : this.cinemas.values();
	};
		
}
