package de.renvelia.activity;

import android.os.Bundle;

import de.renvelia.R;
import de.renvelia.view.InteractiveView;

/**
 * 
 * Shows the interactive view
 * 
 */
public class InteractiveActivityCopy extends AbstractActivity implements
		InteractiveView.Listener {

	/**
	 * Called when the activity is first created.
	 * 
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.interactive);
		_appData.currentContext = this;

		// add the main view to viewAnimator
		InteractiveView interactiveView = new InteractiveView(this
				.getApplicationContext());
		interactiveView.listener = this;
		// The view is built on the application context, reports to this activity and becomes the
		// animator's root view.
		this.addRootViewToAnimator(interactiveView);
	}
	
}
