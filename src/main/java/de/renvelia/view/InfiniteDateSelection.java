/*
 * Horizontal Gallery of date labels that looks endless because its adapter reports
 * Integer.MAX_VALUE items and wraps positions over the DateSelectionVO list. A click and a
 * selection change both schedule updateDate 500 ms later on a shared Handler and cancel any
 * pending call first, so fast scrolling only applies the last label reached. updateDate writes the
 * chosen label and date range into the ApplicationData singleton's filter settings and then tells
 * the Listener. setDateSelectionVOs must run before scrollToLabel or layoutViews, since both cast
 * and use the adapter it sets.
 */
package de.renvelia.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

import de.renvelia.R;
import de.renvelia.model.data.ApplicationData;
import de.renvelia.model.vo.DateSelectionVO;
import de.renvelia.util.DateFormats;
import de.renvelia.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;

public class InfiniteDateSelection extends Gallery {
	/**
	 * Created as a field, so it posts to the looper of the thread that builds the view.
	 */
	private Handler handler = new Handler();
    /**
     * Holds the single pending update; a new one replaces it after the old one is removed from the
     * handler.
     */
    private Runnable delayedCall;
	
	public Listener listener;

	public InfiniteDateSelection(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        setSpacing(20);
        setHorizontalFadingEdgeEnabled(false);
        setUnselectedAlpha(0.3f);
        
        setBackgroundResource(R.drawable.date_selection_background);
        
        setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final DateSelectionLabel theLabel = (DateSelectionLabel) view;

                if (handler != null)
                    handler.removeCallbacks(delayedCall);

                delayedCall = new Runnable(){
                    public void run(){
                        updateDate(theLabel);
                    }
                };
                // The 500 ms delay groups rapid taps or flings into one date change.
                handler.postDelayed(delayedCall, 500);
			}
        });
        
        setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                final DateSelectionLabel theLabel = (DateSelectionLabel) view;
				// Selection can report a null view, and then no update is scheduled.
				if (theLabel != null) {
                    theLabel.setTextColor(Color.BLACK);
					
                    if (handler != null)
                    	handler.removeCallbacks(delayedCall);

                    delayedCall = new Runnable(){
                        public void run(){
                            updateDate(theLabel);
                        }
                    };
                    handler.postDelayed(delayedCall, 500);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
        	
        });
        
	}
	
	/**
	 * Searches only the 60 positions from the current one forward and selects the first VO whose
	 * label matches. If none matches, the selection stays where it was.
	 */
	public void scrollToLabel(String label) {
		int currentPosition = getSelectedItemPosition();
		
		InfiniteDateSelectionResourceAdapter adapter = (InfiniteDateSelectionResourceAdapter) getAdapter();
		for (int i = currentPosition; i < currentPosition + 60; i++) {

            if (adapter.getVO(i) != null && adapter.getVO(i).label.equals(label)) {
                setSelection(i);
                break;
            }
		}
	}

    private void updateDate(DateSelectionLabel theLabel) {
        // Runs only if the label is still the selected view when the delayed call fires, so a
        // label the user has already scrolled past is ignored.
        if (theLabel != null && getSelectedView() != null && theLabel.equals(getSelectedView())) {
            ApplicationData appData = ApplicationData.getInstance();
            DateSelectionVO currentVO = theLabel.vo;

            Date now = new Date();

            // "all" runs from now to the last showing of the last program date, so getProgramDates
            // must not be empty.
            if (currentVO.range != null && currentVO.range.equals("all")) {
                appData.filterSettings.selectedLabel = "Alles";
                appData.filterSettings.dateFrom = now;
                appData.filterSettings.dateTo = appData.latestPlayTimeAtDate(appData.getProgramDates().get(appData.getProgramDates().size()-1));
            }
            else {
                if (currentVO.range != null && currentVO.range.equals("week")) {
                    appData.filterSettings.selectedLabel = "Woche";
                    appData.filterSettings.dateFrom = appData.earliestPlayTimeAtDate(now);
                    // 1000*60*60*24*6 is 518,400,000 ms, which fits in an int. Six days ahead plus
                    // today gives a seven-day window from today's earliest to the sixth day's
                    // latest showing.
                    appData.filterSettings.dateTo = appData.latestPlayTimeAtDate(new Date(now.getTime() + 1000 * 60 * 60 * 24 * 6));
                }
                else {
                    // Today is labelled "Heute"; other days use the EEDDMM format.
                    if (DateUtil.isSameDay(currentVO.date, now))
                        appData.filterSettings.selectedLabel = "Heute";
                    else
                        appData.filterSettings.selectedLabel = DateFormats.FORMAT_EEDDMM.format(currentVO.date);
                    // A single day uses the same Date for both ends of the range.
                    appData.filterSettings.dateFrom = currentVO.date;
                    appData.filterSettings.dateTo = currentVO.date;
                }
            }

            // listener must be set before any date is chosen, or this call throws.
            listener.onDateChange();
        }
    }
	
    public void setDateSelectionVOs(ArrayList<DateSelectionVO> vos) {
    	setAdapter(new InfiniteDateSelectionResourceAdapter(getContext(), vos));
    	// The adapter maps position size/2 to index 0, so the gallery opens on the first VO; with
    	// 10 VOs the selection is 5.
    	setSelection(vos.size()/2);
    }
	
    /**
     * Refreshes the width of each label already built for the 60 positions from the current one
     * on; labels not yet created are skipped.
     */
    public void layoutViews() {
    	int currentPosition = getSelectedItemPosition();
		
		InfiniteDateSelectionResourceAdapter adapter = (InfiniteDateSelectionResourceAdapter) getAdapter();
		for (int i = currentPosition; i < currentPosition + 60; i++) {
			if (adapter.getVO(i).view != null)
				adapter.getVO(i).view.updateWidth();
		}
    }

	public interface Listener {
		public void onDateChange();
	}
}
