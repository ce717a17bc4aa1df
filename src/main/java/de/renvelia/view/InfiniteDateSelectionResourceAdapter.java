/*
 * Feeds the Gallery an endless-looking strip by reporting Integer.MAX_VALUE items and mapping each
 * position onto the VO list modulo its size, shifted by half the size. Each VO caches its
 * DateSelectionLabel in its view field, so every position that maps to the same VO gets the same
 * label, and convertView is not used. getVO applies the same mapping so callers can reach the VO
 * behind any gallery position.
 */
package de.renvelia.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import de.renvelia.model.vo.DateSelectionVO;

import java.util.ArrayList;

public class InfiniteDateSelectionResourceAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<DateSelectionVO> daySelectionLabelVOs;

    public InfiniteDateSelectionResourceAdapter(Context context, ArrayList<DateSelectionVO> dateSelectionVOs) {
        this.context = context;
        daySelectionLabelVOs = dateSelectionVOs;
    }

    public int getCount() {
    	return Integer.MAX_VALUE;
    }

    public Object getItem(int position) {
    	// The item is just the raw gallery position, not a VO.
    	return position;
    }

    public long getItemId(int position) {
    	return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
    	// With 7 VOs, position 3 maps to 0 and position 2 to -1. Java's remainder keeps the sign,
    	// so the step below turns -1 into 6.
    	position = (position - daySelectionLabelVOs.size()/2) % daySelectionLabelVOs.size();
    	if (position < 0) {
    		position += daySelectionLabelVOs.size();
    	}

        DateSelectionLabel label;
    	// The first label made for a VO is stored on it and reused after that.
    	if (daySelectionLabelVOs.get(position).view != null) {
    		label = daySelectionLabelVOs.get(position).view;
    	}
    	else {
    		label = new DateSelectionLabel(context, daySelectionLabelVOs.get(position));
    		daySelectionLabelVOs.get(position).view = label;
    	}

    	return label;
    }
    
    public DateSelectionVO getVO(int position) {
    	// Same shift as getView; an empty list returns null instead of dividing by zero.
    	position = position - daySelectionLabelVOs.size()/2;
    	
    	DateSelectionVO vo = null;
    	if (daySelectionLabelVOs.size() > 0) {
	    	int itemPos = position % daySelectionLabelVOs.size();
	    	if (itemPos < 0) {
	    		itemPos += daySelectionLabelVOs.size();
	    	}
	    	vo = daySelectionLabelVOs.get(itemPos);
    	}
    	else
    		vo = null;
    	
    	return vo;
    }
}
