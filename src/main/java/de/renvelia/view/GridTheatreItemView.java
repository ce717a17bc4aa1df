/*
 * One theatre row in the grid's theatre column, inflated from grid_cinema_label straight into this
 * layout. create() sets the name, keeps at most one of the two handicap icons and places the row
 * by its index at 60dp per row. show() switches between full rows (60dp, icons opaque) and compact
 * rows (30dp, icons transparent), recomputing the top margin from the same index so rows stay
 * stacked without gaps.
 */
package de.renvelia.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.renvelia.R;
import de.renvelia.model.vo.TheatreVO;
import de.renvelia.util.DIPPXCalculator;

public class GridTheatreItemView extends RelativeLayout {
    private DIPPXCalculator _dipCalc;
    private TextView _theatreName;
    private ImageView _handicap1;
    private ImageView _handicap2;

    private TheatreVO _vo;
    private int _pos;

    public GridTheatreItemView(Context context, TheatreVO thVO, int pos) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.grid_cinema_label, GridTheatreItemView.this);

        _dipCalc = new DIPPXCalculator(context);
        _vo = thVO;
        _pos = pos;
        _theatreName = (TextView) findViewById(R.id.theatreName);
        _handicap1 = (ImageView) findViewById(R.id.handicap1);
        _handicap2 = (ImageView) findViewById(R.id.handicap2);
    }

    public void create() {
        _theatreName.setText("KINO " + _vo.th);
        // Handicap 1 keeps only the first icon, 2 keeps only the second, and any other value
        // removes both. The fields still point at removed icons, so later setAlpha calls in show()
        // reach views that are no longer in the layout.
        if (_vo.handicap != 1) {
            _handicap1.setVisibility(View.GONE);
            GridTheatreItemView.this.removeView(_handicap1);
        }
        if (_vo.handicap != 2) {
            _handicap2.setVisibility(View.GONE);
            GridTheatreItemView.this.removeView(_handicap2);
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(_dipCalc.dipToPx(50), _dipCalc.dipToPx(60));
        // The row height equals the step, so rows touch without overlapping; for example pos 2
        // gives a top margin of 120dp in pixels.
        layoutParams.topMargin = _pos * _dipCalc.dipToPx(60);
        layoutParams.leftMargin = 0;
        GridTheatreItemView.this.setLayoutParams(layoutParams);
    }

    public void show(UIZoomState theZoomState, int theDuration) {
        // Every state other than UIZoomStateFull takes the compact branch.
        if (theZoomState == UIZoomState.UIZoomStateFull) {
            _handicap1.setAlpha(255);
            _handicap2.setAlpha(255);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(_dipCalc.dipToPx(50), _dipCalc.dipToPx(60));
            layoutParams.topMargin = _pos * _dipCalc.dipToPx(60);
            layoutParams.leftMargin = 0;
            GridTheatreItemView.this.setLayoutParams(layoutParams);
        } else {
            _handicap1.setAlpha(0);
            _handicap2.setAlpha(0);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(_dipCalc.dipToPx(50), _dipCalc.dipToPx(30));
            // Half the full step, for example pos 2 gives 60dp instead of 120dp.
            layoutParams.topMargin = _pos * _dipCalc.dipToPx(30);
            layoutParams.leftMargin = 0;
            GridTheatreItemView.this.setLayoutParams(layoutParams);
        }
    }
}
