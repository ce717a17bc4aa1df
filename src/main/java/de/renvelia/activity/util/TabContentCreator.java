/*
 * Builds the app's tab bar. createTabs binds a TabHost and a WindowManager, then switchOrientation
 * fills the host with five tabs, each launching one activity and showing an inflated background
 * image as its indicator. switchOrientation is also public for later orientation changes; it
 * rebuilds every tab from scratch and then passes the orientation on to the custom tab widget. The
 * injected Context supplies the layouts, the drawables and the localized titles used as tab tags.
 * createTabs must run before switchOrientation, because only createTabs sets the host and widget
 * fields.
 */
package de.renvelia.activity.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabHost;

import com.google.inject.Inject;

import de.renvelia.R;
import de.renvelia.activity.ChartsActivity;
import de.renvelia.activity.CinemaInfoActivity;
import de.renvelia.activity.InteractiveActivity;
import de.renvelia.activity.ProfileActivity;
import de.renvelia.activity.ProgramActivity;
import de.renvelia.view.RenveliaTabWidget;

public class TabContentCreator {
	@Inject
	private Context _context;

	private TabHost.TabSpec interactive;
	private TabHost.TabSpec charts;
	private TabHost.TabSpec program;
	private TabHost.TabSpec cinemainfo;
	private TabHost.TabSpec reminder;
	private TabHost.TabSpec profile;
	
	private TabHost tabHost;
	private WindowManager _windowManager;
	private RenveliaTabWidget tabWidget;

	/*---------------------------------------------
	  creates the tabs to the given tabwidget
	  parameter: tabhost
	  ---------------------------------------------*/
	public void createTabs(TabHost tabHost, WindowManager windowManager) {
		
		this._windowManager = windowManager;
		this.tabHost = tabHost;
		// Assumes the host's tab widget is a RenveliaTabWidget; any other widget throws
		// ClassCastException.
		tabWidget = (RenveliaTabWidget)tabHost.getTabWidget();
		// The window manager is handed to the widget before the first switchOrientation call,
		// which ends by calling the widget's own switchOrientation.
		tabWidget.windowManager = _windowManager;
		
		// The starting orientation is read from the context's current configuration, so the first
		// build matches how the device is held.
		switchOrientation(_context.getResources().getConfiguration().orientation);
		// Index 0 is the program tab, because it is the first tab added in switchOrientation.
		tabHost.setCurrentTab(0);
	}
	
	private View getTabBG(int imageDrawableActiveID){

        // The view is inflated with no parent, so each call yields a separate view that serves as
        // one tab's indicator.
        View tab = LayoutInflater.from(_context).inflate(R.layout.tabbg, null);
        
        ImageView background = (ImageView)tab.findViewById(R.id.imageView1);
        Drawable d = _context.getResources().getDrawable(imageDrawableActiveID);
        
        background.setImageDrawable(d);

        return tab;
    }

	public void switchOrientation(int orientation) {

		// Clearing first keeps repeated calls from stacking duplicate tabs. After the rebuild, the
		// tab indices are fixed: program 0, charts 1, interactive 2, cinema info 3, profile 4.
		tabHost.clearAllTabs();
		
		int interactiveDrawableID =			R.drawable.tabbg_interactive;
		
		Intent intent;
		
		int programDrawableID  = R.drawable.tabbg_tickets;
		int chartsDrawableID   = R.drawable.tabbg_charts;
		int cinemaInfoDrawableID   = R.drawable.tabbg_kinfo;
		int profileDrawableID    = R.drawable.tabbg_settings;
		

		// --------------------------------
		//           PROGRAM
		// --------------------------------
		intent = new Intent().setClass(_context, ProgramActivity.class);
		// The localized title serves as the tab tag and the intent as the content, so selecting
		// this tab starts ProgramActivity; the other four tabs follow the same pattern.
		program = tabHost.newTabSpec(_context.getString(R.string.titleTickets)).setIndicator(getTabBG(programDrawableID))
		.setContent(intent);
		
		tabHost.addTab(program);

		// --------------------------------
		//           CHARTS
		// --------------------------------
		intent = new Intent().setClass(_context, ChartsActivity.class);
		charts = tabHost.newTabSpec(_context.getString(R.string.titleCharts)).setIndicator(getTabBG(chartsDrawableID))
				.setContent(intent);

		tabHost.addTab(charts); 
		
		// --------------------------------
		//           INTERACTIVE
		// --------------------------------
		intent = new Intent().setClass(_context, InteractiveActivity.class);
		interactive = tabHost.newTabSpec(_context.getString(R.string.titleInteractive)).setIndicator(getTabBG(interactiveDrawableID))
				.setContent(intent);

		tabHost.addTab(interactive);

		// --------------------------------
		//           CINEMAINFO
		// --------------------------------
		intent = new Intent().setClass(_context, CinemaInfoActivity.class);
		cinemainfo = tabHost.newTabSpec(_context.getString(R.string.titleCinema)).setIndicator(getTabBG(cinemaInfoDrawableID))
				.setContent(intent);

		tabHost.addTab(cinemainfo);
		
		// --------------------------------
		//           PROFILE
		// --------------------------------
		intent = new Intent().setClass(_context, ProfileActivity.class);
		profile = tabHost.newTabSpec(_context.getString(R.string.titleSettings)).setIndicator(getTabBG(profileDrawableID))
				.setContent(intent);
		
		tabHost.addTab(profile);
		
		// The widget is called only after all five tabs have been re-added, so it receives the
		// orientation once the rebuilt set is in place.
		tabWidget.switchOrientation(orientation);
		

	}
	
}
