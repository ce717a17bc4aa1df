/*
 * Displays a language flag icon with 2dp padding on every side and a fixed background drawable.
 * The flag is looked up by name at runtime, so a language code such as "de" becomes the drawable
 * name "filter_icon_de". The XML constructor sets only padding and background, so no flag shows
 * until setLanguage is called.
 */
package de.renvelia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import de.renvelia.R;
import de.renvelia.util.DIPPXCalculator;

public class LanguageIconView extends ImageView {

    //----------------- Constructors ---------------

    public LanguageIconView (Context context, AttributeSet atttributeSet) {
        super (context, atttributeSet);
        DIPPXCalculator dipCalc = new DIPPXCalculator (context);
        // dipToPx converts 2 density-independent pixels to device pixels, so the padding keeps its
        // physical size across screen densities.
        setPadding (dipCalc.dipToPx(2), dipCalc.dipToPx(2), dipCalc.dipToPx(2), dipCalc.dipToPx(2));
        setBackgroundDrawable (getResources().getDrawable(R.drawable.filterinfoitem_unavailable_bg));

    }
    public LanguageIconView (Context context, String lang) {
        super (context);
        DIPPXCalculator dipCalc = new DIPPXCalculator (context);
        setPadding (dipCalc.dipToPx(2), dipCalc.dipToPx(2), dipCalc.dipToPx(2), dipCalc.dipToPx(2));
        setImageResource (getFlagResource(getContext(), "filter_icon_"+lang));
        setBackgroundDrawable (getResources().getDrawable(R.drawable.filterinfoitem_unavailable_bg));
    }

    //---------------- Getter / Setter --------------

    public int getFlagResource (Context context, String name) {
        // getIdentifier returns 0 when the package has no drawable with that name.
        int resId = context.getResources().getIdentifier(name, "drawable", "de.renvelia");
        return resId;
    }

    //---------------- Public Methods --------------

    public void setLanguage (String lang) {
        setImageResource (getFlagResource(getContext(), "filter_icon_"+lang));
    }

}
