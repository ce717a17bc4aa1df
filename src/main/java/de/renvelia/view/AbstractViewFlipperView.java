/*
 * Base page for a view flipper: a LinearLayout with the app gradient background, a title, a
 * visible or hiding status and lifecycle hooks that subclasses override. The shared
 * ApplicationData is fetched once in the constructor and exposed to subclasses as _appData. The
 * callService helpers start a service with an intent that carries an action and an optional
 * request object.
 */
package de.renvelia.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.widget.LinearLayout;

import de.renvelia.model.data.ApplicationData;

import java.io.Serializable;

public class AbstractViewFlipperView extends LinearLayout {

	public static final int TYPE_MODALROOT   = 0;
	public static final int TYPE_STANDARDVIEW   = 1;
	
	protected ApplicationData _appData;
	
	public static final int STATUS_VISIBLE   = 0;
	public static final int STATUS_HIDING    = 1;
	
	protected int _status  = STATUS_VISIBLE;
	protected String _title = "Unbekannt";
	
	/**
	 * Cleared by viewDidDisappear; nothing in this class sets it to true.
	 */
	public boolean isActive = false;
	
	public static final int TITLE_STANDARD = 0;
	public static final int TITLE_MODAL    = 1;
	public static final int TITLE_GRID     = 2;
	public static final int TITLE_PROGRAM  = 3;
	
	
	public AbstractViewFlipperView(Context context) {
		super(context);
		_appData = ApplicationData.getInstance();
		setBackgroundDrawable(new AppBackgroundGradient());
	}
	
	public int getType() {
		return AbstractViewFlipperView.TYPE_STANDARDVIEW;
	}
	
	public int getTitleType() {
		return AbstractViewFlipperView.TITLE_STANDARD;
	}

	public void setTitle(String title) {
		this._title = title;
	}
	
	public String getTitle() {
		return _title;
	}
	
	public boolean isLastView() {
		return true;
	}
	
	public void popViewFromAnimator() {
		
	}
	
	public int getStatus() {
		return _status;
	}

	public void setStatus(int status) {
		this._status = status;
	}
	
	public void viewDidAppear() {
		
	}
	
	public void viewDidDisappear() {
		isActive = false;
	}

	public void broadcastReceived(Intent intent) {
		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
	}

	/**
	 * The request object and the action travel as intent extras under the keys request and action.
	 */
	protected void callService(Serializable requestVO, String action, Class service) {
		Intent i = new Intent(getContext(), service);
		i.putExtra("request", requestVO);
		i.putExtra("action", action);
		getContext().startService(i);
	}
	
	/**
	 * Same as the overload above, but without a request extra.
	 */
	protected void callService(String action, Class service) {
		Intent i = new Intent(getContext(), service);
		i.putExtra("action", action);
		getContext().startService(i);
	}

}
