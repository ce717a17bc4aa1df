/*
 * Turns a language descriptor into a flag-styled button, where setting the tag picks the
 * background, text size and padding.
 */
package de.renvelia.view;

import android.content.Context;
import android.util.TypedValue;
import android.widget.Button;

import de.renvelia.model.vo.LanguageDescriptionVO;
import de.renvelia.util.DIPPXCalculator;

public class LanguageSelectionButton extends Button {

    //---------------- Constructor --------------

    public LanguageSelectionButton (Context context) {
        super (context);
    }

    //---------------- Public Methods --------------

    public void setTag (Object tag) {
        super.setTag (tag);
        // The tag must be a LanguageDescriptionVO whose lang names an existing drawable
        // "language_selection_" plus lang. Any other type fails this cast, and a missing drawable
        // makes getDrawable throw.
        LanguageDescriptionVO languageDescriptionVO = (LanguageDescriptionVO) tag;
        setBackgroundDrawable (getResources().getDrawable (getFlagResource(getContext(), "language_selection_" + languageDescriptionVO.lang)));
        DIPPXCalculator dippxCalculator = new DIPPXCalculator (getContext());
        // The size is passed in raw pixels but derived from 6dp, so it still scales with screen
        // density.
        setTextSize (TypedValue.COMPLEX_UNIT_PX, dippxCalculator.dipToPx(6));
        setPadding (dippxCalculator.dipToPx(35), 0, dippxCalculator.dipToPx(10), 0);
    }

    public int getFlagResource (Context context, String name) {
        int resId = context.getResources().getIdentifier(name, "drawable", "de.renvelia");
        return resId;
    }

}
