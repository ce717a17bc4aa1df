/*
 * Builds the time ruler above the program grid out of 70 text labels spaced 15 minutes apart, each
 * placed by an absolute left margin. Hour marks show HH:mm in the larger size, and the other
 * quarters show only the minute number. Labels begin two hours before the grid's start time,
 * snapped forward to a quarter, and are positioned with ProgramGridView's minute-to-pixel factor
 * and left margin so they line up with the grid below. The view is as wide as the grid's day plus
 * both margins, with its background bounded to the same size. setMinWidth can widen both but never
 * narrows them.
 */
package de.renvelia.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.renvelia.R;
import de.renvelia.model.vo.GridVO;
import de.renvelia.util.DIPPXCalculator;
import de.renvelia.util.DateFormats;

import java.util.Date;

public class GridTimeView extends RelativeLayout {
    private static final int TEXTSIZE_HOUR = 13;
    private static final int TEXTSIZE_QUARTER = 11;

    private GridVO _gridVO;
    private DIPPXCalculator _dipPxCalc;

    public GridTimeView(Context context, GridVO theGridVO) {
        super(context);

        _gridVO = theGridVO;

        _dipPxCalc = new DIPPXCalculator(context);

        Date drawStartDate = new Date(theGridVO.startTime.getTime());

        // Moves two hours back to match the 120-minute lead subtracted through initalXOffsetPixel,
        // so the earliest labels get negative margins.
        drawStartDate = new Date(drawStartDate.getTime() - 2*3600*1000);
        // The factor is truncated to int before multiplying, the same way the label margins below
        // are computed, so both use the same per-minute step.
        int initalXOffsetPixel = 120*(int)ProgramGridView.MINUTE_TO_PIXEL_FACTOR - (int)ProgramGridView.GRID_MARGIN_LEFT;

        // Minutes to the next quarter: a start at :07 gives 8 (label at :15), :15 gives 0, :50
        // gives 10. A start at :00 falls in the first branch and gives 15, so the first label is
        // at :15.
        int minuteOffset = 0;
        if (theGridVO.startTime.getMinutes() <= 15)
            minuteOffset = (15 - theGridVO.startTime.getMinutes());
        else if (theGridVO.startTime.getMinutes() <= 30)
            minuteOffset = (30 - theGridVO.startTime.getMinutes());
        else if (theGridVO.startTime.getMinutes() <= 45)
            minuteOffset = (45 - theGridVO.startTime.getMinutes());
        else if (theGridVO.startTime.getMinutes() <= 60)
            minuteOffset = (60 - theGridVO.startTime.getMinutes());

        // drawStartDate has the same minutes as the start time, so adding the offset puts it on a
        // quarter.
        drawStartDate.setTime(drawStartDate.getTime() + minuteOffset*1000*60);
        // 70 labels at 15 minutes each cover 17.5 hours from the shifted start.
        for (int i = 0; i < 70; i++) {
            TextView timeLabel = new TextView(getContext());
            timeLabel.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            timeLabel.setTextColor(0xff333333);
            timeLabel.setDrawingCacheEnabled(true);
            timeLabel.buildDrawingCache(true);
            // getMinutes() reads local time, so hour marks follow the device's time zone.
            if (drawStartDate.getMinutes() == 0) {
                timeLabel.setText(DateFormats.FORMAT_HHMM.format(drawStartDate));
                timeLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXTSIZE_HOUR);
            }
            else {
                // Quarter labels show only the minute number, for example "15", "30" or "45".
                timeLabel.setText("" + drawStartDate.getMinutes());
                timeLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TEXTSIZE_QUARTER);
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(_dipPxCalc.dipToPx(40), _dipPxCalc.dipToPx(20));
            // x is the minutes since the shifted start times MINUTE_TO_PIXEL_FACTOR (cast to int, so
            // truncated), less the 120-minute lead, less 20dp. The 20dp is half the 40dp label
            // width, which centres the label on its time.
            params.leftMargin = ((i*15 + minuteOffset)*((int)ProgramGridView.MINUTE_TO_PIXEL_FACTOR)) - initalXOffsetPixel - _dipPxCalc.dipToPx(20);
            timeLabel.setLayoutParams(params);
            // The date moves on by 15 minutes after each label, in step with the i*15 term in the
            // margin, so text and position stay matched.
            drawStartDate.setTime(drawStartDate.getTime() + (15*1000*60));
            GridTimeView.this.addView(timeLabel);
        }

        // Width is the day length in pixels (float product, then truncated) plus both grid
        // margins; height is the same 20dp as the labels.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)(theGridVO.dayMinutes*ProgramGridView.MINUTE_TO_PIXEL_FACTOR) + (int)ProgramGridView.GRID_MARGIN_LEFT + (int)ProgramGridView.GRID_MARGIN_RIGHT, _dipPxCalc.dipToPx(20));
        setLayoutParams(params);

        Drawable background = getContext().getResources().getDrawable(R.drawable.grid_timelist_bg_2x);
        // Bounds are the same width and height as the view.
        background.setBounds(0, 0, (int)(theGridVO.dayMinutes*ProgramGridView.MINUTE_TO_PIXEL_FACTOR) + (int)ProgramGridView.GRID_MARGIN_LEFT + (int)ProgramGridView.GRID_MARGIN_RIGHT, _dipPxCalc.dipToPx(20));
        setBackgroundDrawable(background);
    }

    /**
     * Only widens: if the day width plus margins is already at least the given width, nothing
     * changes. For example, a natural width of 900px with width 1080 resizes the view and
     * background to 1080, but width 800 is ignored.
     */
    public void setMinWidth(int width) {
        if ((int) (_gridVO.dayMinutes * ProgramGridView.MINUTE_TO_PIXEL_FACTOR) + (int) ProgramGridView.GRID_MARGIN_LEFT + (int) ProgramGridView.GRID_MARGIN_RIGHT < width) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, _dipPxCalc.dipToPx(20));
            setLayoutParams(params);

            Drawable background = getContext().getResources().getDrawable(R.drawable.grid_timelist_bg_2x);
            background.setBounds(0, 0, width, _dipPxCalc.dipToPx(20));
            setBackgroundDrawable(background);
        }
    }
}
