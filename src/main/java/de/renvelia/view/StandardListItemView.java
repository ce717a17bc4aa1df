/*
 * A list row that inflates the settings_item layout into itself and shows a caption in its
 * txtCaption text view. The caption comes from the caption attribute in the custom namespace when
 * the row is built from XML, or from a later call to setCaption.
 */
package de.renvelia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.renvelia.R;

public class StandardListItemView extends FrameLayout {

	private static final String ATTR_NS = "http://renvelia.de";

	private String _caption;

	public StandardListItemView(Context context) {
		super(context);
		createLayout();
	}

	public StandardListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Must run before createLayout, which writes _caption into the text view.
		saveAttrs(attrs);
		createLayout();
	}

	private void saveAttrs(AttributeSet attrs) {
		_caption 		= attrs.getAttributeValue(ATTR_NS, "caption");
	}

	private void createLayout() {
		RelativeLayout rl = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.settings_item, null);

		addView(rl);

		TextView text = (TextView) findViewById(R.id.txtCaption);
		text.setText(_caption);
	}

	public void setCaption(String caption) {
		_caption = caption;
		TextView text = (TextView) findViewById(R.id.txtCaption);
		text.setText(caption);
	}

	public String getCaption() {
		// Reads the text view, so it returns the text shown rather than _caption.
		TextView text = (TextView) findViewById(R.id.txtCaption);
		return text.getText().toString();
	}
}
