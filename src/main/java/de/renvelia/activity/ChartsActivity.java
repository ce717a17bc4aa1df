package de.renvelia.activity;

import android.os.Bundle;

import de.renvelia.R;
import de.renvelia.view.ChartsView;

/**
 * 
 * Shows the charts
 * 
 */
public class ChartsActivity extends AbstractActivity implements
		ChartsView.Listener {

	/**
	 * Called when the activity is first created.
	 * 
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.charts);
		_appData.currentContext = this;

		// The view is built on the application context and reports back to this activity as its
		// listener.
		ChartsView chartsView = new ChartsView(this.getApplicationContext());
		chartsView.listener = this;
		this.addRootViewToAnimator(chartsView);
	}
	
}
