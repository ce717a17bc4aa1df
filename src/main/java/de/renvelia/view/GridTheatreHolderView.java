/*
 * Builds the column of theatre labels at the side of the program grid. create() copies every
 * theatre from the shared ApplicationData singleton, sorts the copies with TheatreVOComparator and
 * adds one GridTheatreItemView per theatre, passing each its index so it can place itself. The
 * holder then sizes itself to match the stack. show() passes a zoom state and duration on to each
 * item that create() built, so create() has to run first or show() does nothing.
 */
package de.renvelia.view;

import android.content.Context;
import android.widget.RelativeLayout;

import de.renvelia.model.data.ApplicationData;
import de.renvelia.model.handler.comparators.TheatreVOComparator;
import de.renvelia.model.vo.GridVO;
import de.renvelia.model.vo.TheatreVO;
import de.renvelia.util.DIPPXCalculator;

import java.util.ArrayList;
import java.util.Collections;

public class GridTheatreHolderView extends RelativeLayout {
    private DIPPXCalculator _dipCalc;
    private GridVO _gridVO;
    private ApplicationData _appData;

    /**
     * Items in sorted order, filled only by create().
     */
    ArrayList<GridTheatreItemView> _theatreItems;

    public GridTheatreHolderView(Context context, GridVO gridVO) {
        super(context);

        _gridVO = gridVO;

        _dipCalc = new DIPPXCalculator(context);

        _theatreItems = new ArrayList<GridTheatreItemView>();

        _appData = ApplicationData.getInstance();
    }

    public void create() {
        // Sorting a new list leaves the theatres map itself unchanged.
        ArrayList<TheatreVO> sortedVOs = new ArrayList<TheatreVO>(_appData.theatres.theatres.values());
        TheatreVOComparator theatreVOComparator = new TheatreVOComparator();
        Collections.sort(sortedVOs, theatreVOComparator);

        int pos = 0;
        GridTheatreItemView tmpItem = null;
        for (TheatreVO theatreVO : sortedVOs) {
            tmpItem = new GridTheatreItemView(getContext(), theatreVO, pos);
            tmpItem.create();
            GridTheatreHolderView.this.addView(tmpItem);
            _theatreItems.add(tmpItem);
            pos++;
        }

        // tmpItem stays null only when there are no theatres, and then the holder keeps its
        // previous layout params. With 3 theatres the height is 3 × 60dp in pixels, matching the
        // 60dp step each item uses in create().
        if (tmpItem != null) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(_dipCalc.dipToPx(47), sortedVOs.size() * _dipCalc.dipToPx(60));
            layoutParams.topMargin = 0;
            layoutParams.leftMargin = 0;
            GridTheatreHolderView.this.setLayoutParams(layoutParams);
        }
    }

    public void show(UIZoomState theZoomState, int theDuration) {
        for (GridTheatreItemView item : _theatreItems) {
            item.show(theZoomState, theDuration);
        }
    }
}
