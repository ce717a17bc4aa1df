package de.renvelia.activity;

import android.content.Intent;
import android.view.View;

/**
 * 
 * Handling of views in one activity
 * 
 */
public abstract interface IRenveliaActivity {

	/**
	 * To reset the activity to it's root view
	 */
	abstract void resetToRoot();
	
	/**
	 * Add view to viewAnimator
	 * 
	 * @param view
	 */
	abstract void addViewToAnimator(View view);
	
	/**
	 * Pop modal from viewAnimator
	 */
	abstract void popModalFromViewAnimator();
	
	/**
	 * Returns if a modal is open
	 * @return
	 */
	abstract boolean isModalOpen();
	
	/**
	 * 
	 * @param intent
	 */
	abstract void broadcastReceived(Intent intent);
	
	/**
	 * Is set to active
	 */
	abstract void setActive();
	
	/**
	 * Called from a modal
	 */
	abstract void viewDidAppear();
}
