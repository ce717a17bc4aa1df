/*
 * Main tab screen that owns the shared header bar and routes header clicks and app-wide broadcasts
 * to the activity of the current tab. Injected header views are wired to click listeners in
 * onCreate, and changeTitle decides which header buttons show for the current screen. Most button
 * clicks leave as broadcasts on the application context, while receivers registered only between
 * onResume and onPause call back into the current tab's IRenveliaActivity. Tab switches reset
 * every tab to its root view and then activate the new one. onCreate also stores this activity in
 * the ApplicationData singleton, so other code can reach it.
 */
package de.renvelia.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TextView;

import com.google.inject.Inject;

import de.renvelia.R;
import de.renvelia.activity.util.TabContentCreator;
import de.renvelia.model.MovieDataService;
import de.renvelia.model.data.ApplicationData;
import de.renvelia.receiver.EnterCinemaInfoReceiver;
import de.renvelia.receiver.EnterReminderReceiver;
import de.renvelia.receiver.FeedbackReceiver;
import de.renvelia.receiver.FetchMovieDetailReceiver;
import de.renvelia.receiver.LoaderReceiver;
import de.renvelia.receiver.TicketAlarmReceiver;
import de.renvelia.view.AppBackgroundGradient;
import de.renvelia.view.RenveliaTabWidget;
import de.renvelia.view.InfoHolderView;
import de.renvelia.view.UIZoomState;

import roboguice.activity.RoboTabActivity;
import roboguice.inject.InjectView;

/**
 * Tab host that owns the shared header bar. It forwards tab-relevant broadcasts to the
 * IRenveliaActivity in the current tab, so every tab activity must implement that interface or the
 * casts below throw.
 */
public class MainActivity extends RoboTabActivity {
	@InjectView(R.id.loadingOverlay)
	private View _loadingOverlay;
	
	@InjectView(R.id.headerView)
	private RelativeLayout _headerView;
	
	@InjectView(R.id.btnRefresh)
	private View _btnRefresh;
	
	@InjectView(R.id.headerTitle)
	private TextView _headerTitle;
	
	@InjectView(R.id.headerTitleChange)
	private TextView _headerTitleChange;
	
	@InjectView(R.id.headerTitleLayout)
	private LinearLayout _headerTitleLayout;
	
	@InjectView(R.id.btnCloseModal)
	private View _btnCloseModal;
	
	@InjectView(R.id.btnInfo)
	private ImageView _btnInfo;
	
	@InjectView(R.id.btnGridZoom)
	private ImageView _btnGridZoom;
	
	@InjectView(R.id.btnGridPrev)
	private ImageView _btnGridPrev;
	
	@InjectView(R.id.btnGridNext)
	private ImageView _btnGridNext;
	
	@InjectView(R.id.btnFilter)
	private View _btnFilter;
	
	@InjectView(R.id.btnFilterClear)
	private View _btnFilterClear;

	@InjectView(android.R.id.tabcontent)
	private View _tabContent;

	@Inject
	private TabContentCreator _tabContentCreator;

	/**
	 * Refetched from the ApplicationData singleton in onCreate and in the filter branch of
	 * changeTitle; it is never held as a private copy.
	 */
	private ApplicationData _appData;

	/**
	 * Registered for both the show and the hide loader filters, so every action other than the
	 * show action hides the overlay.
	 */
	private LoaderReceiver _loaderReceiver = new LoaderReceiver() {
		@Override
		protected void onReceive(Intent intent) {
			if(intent.getAction().equals("de.renvelia.intent.LoaderReceiverShowLoader")) {
				_loadingOverlay.setVisibility(View.VISIBLE);
			} else {
				_loadingOverlay.setVisibility(View.GONE);
			}
		}
	};
	
	private FeedbackReceiver _feedbackReceiver = new FeedbackReceiver() {
		@Override
		protected void onReceive(Intent intent) {
			IRenveliaActivity activity = (IRenveliaActivity)getLocalActivityManager().getActivity(getTabHost().getCurrentTabTag());
			if (activity != null) {
				activity.broadcastReceived(intent);
			}
		}
	};
	
	/**
	 * Switches to the tab at index 4; this depends on the tab order set up by TabContentCreator.
	 */
	private EnterReminderReceiver _enterReminderReceiver = new EnterReminderReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			getTabHost().setCurrentTab(4);
		}
	};
	
	/**
	 * Switches to the tab at index 2; like the reminder receiver, this depends on the tab order.
	 */
	private EnterCinemaInfoReceiver _enterInfoReciever = new EnterCinemaInfoReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			getTabHost().setCurrentTab(2);
		}
	};
	
	private OnClickListener _infoClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			IRenveliaActivity activity = (IRenveliaActivity)getLocalActivityManager().getActivity(getTabHost().getCurrentTabTag());
			if (activity != null) {
				// Stops the info button from pushing a second info view on top of an open modal.
				if (!activity.isModalOpen()) {
					InfoHolderView view = new InfoHolderView(MainActivity.this);
					activity.addViewToAnimator(view);
				}
			}
		}
	};

	private OnClickListener _closeModalClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			IRenveliaActivity activity = getActiveActivity();
			if (activity != null) {
				activity.popModalFromViewAnimator();
			}
		}
	};

	private FetchMovieDetailReceiver _fetchMovieDetailReciever = new FetchMovieDetailReceiver() {
		@Override
		protected void onReceive(Intent intent) {
			IRenveliaActivity activity = (IRenveliaActivity)getLocalActivityManager().getActivity(getTabHost().getCurrentTabTag());
			if (activity != null) {
				activity.broadcastReceived(intent);
			}
		}
	};
	
	private TicketAlarmReceiver _ticketAlarmReciever = new TicketAlarmReceiver() {
		@Override
		protected void onReceive(Intent intent) {
			IRenveliaActivity activity = (IRenveliaActivity)getLocalActivityManager().getActivity(getTabHost().getCurrentTabTag());
			if (activity != null) {
				activity.broadcastReceived(intent);
			}
		}
	};
	
	
	private OnClickListener _refreshClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Starts MovieDataService with the force-reload request in its "action" extra; see
			// callService.
			callService("de.renvelia.intent.MovieDataReceiver.ForceReloadRequest", MovieDataService.class);
		}
	};

	private OnClickListener _gridZoomClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The zoom, prev, next, filter and filter-clear buttons only broadcast an action, and
			// whichever receivers listen for it act on it.
			Intent sendIntent = new Intent("de.renvelia.intent.TopBarButtonReceiver.Zoom");
			getApplicationContext().sendBroadcast(sendIntent);
		}
	};
	
	private OnClickListener _gridPrevClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent sendIntent = new Intent("de.renvelia.intent.TopBarButtonReceiver.Prev");
			getApplicationContext().sendBroadcast(sendIntent);
		}
	};
	
	private OnClickListener _gridNextClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent sendIntent = new Intent("de.renvelia.intent.TopBarButtonReceiver.Next");
			getApplicationContext().sendBroadcast(sendIntent);
		}
	};
	
	private OnClickListener _filterClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent sendIntent = new Intent("de.renvelia.intent.TopBarButtonReceiver.Filter");
			getApplicationContext().sendBroadcast(sendIntent);
		}
	};
	
	private OnClickListener _filterClearClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent sendIntent = new Intent("de.renvelia.intent.TopBarButtonReceiver.FilterClear");
			getApplicationContext().sendBroadcast(sendIntent);
		}
	};
	
	private OnClickListener _changeCinameClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The header title layout is always clickable, so the label's visibility is what
			// limits cinema changes to screens that changeTitle set up with type 3.
			if (_headerTitleChange.getVisibility() == View.VISIBLE) {
				Intent sendIntent = new Intent("de.renvelia.intent.TopBarButtonReceiver.ChangeCinema");
				getApplicationContext().sendBroadcast(sendIntent);
			}
		}
	};

	
	private OnTabChangeListener _tabChangeListener = new OnTabChangeListener() {
		@Override
		public void onTabChanged(String tabId) {
			// Each tab's activity is looked up with its title string as the tab tag. Tabs whose
			// activity does not exist yet return null and are skipped in resetTab.
			resetTab(getString(R.string.titleTickets));
			resetTab(getString(R.string.titleCharts));
			resetTab(getString(R.string.titleCinema));
			resetTab(getString(R.string.titleSettings));
			resetTab(getString(R.string.titleReminder));
			setActiveTab();
		}
	};

	/**
	 * Called after a tab switch, so the new tab both refreshes its state and is told its view is
	 * on screen.
	 */
	private void setActiveTab() {
		IRenveliaActivity activity = (IRenveliaActivity)getLocalActivityManager().getActivity(getTabHost().getCurrentTabTag());
		if (activity != null) {
			activity.setActive();
			activity.viewDidAppear();
		}
	}
	
	private void resetTab(String tabID) {
		IRenveliaActivity activity = (IRenveliaActivity)getLocalActivityManager().getActivity(tabID);
		if (activity != null) {
			activity.resetToRoot();
		}
	}
	
	private IRenveliaActivity getActiveActivity() {
		return (IRenveliaActivity)getLocalActivityManager().getActivity(getTabHost().getCurrentTabTag());
	}
	
	/**
	 * titleType picks a header layout: 0 shows info, 1 shows close-modal, 2 shows the grid
	 * controls, and 3 shows refresh, info, filter and the change-cinema label. Any other value, or
	 * the lack of a current tab activity, leaves the buttons as they were, but the title text is
	 * still set.
	 */
	public void changeTitle(String title, int titleType) {
		IRenveliaActivity activity = getActiveActivity();
		if (activity != null) {
			switch (titleType) {
			case 0:
				_btnCloseModal.setVisibility(View.GONE);
				_btnRefresh.setVisibility(View.GONE);
				_btnInfo.setVisibility(View.VISIBLE);
				
				_btnGridNext.setVisibility(View.GONE);
				_btnGridPrev.setVisibility(View.GONE);
				_btnGridZoom.setVisibility(View.GONE);
				
				_btnFilter.setVisibility(View.GONE);
				_btnFilterClear.setVisibility(View.GONE);
				_headerTitleChange.setVisibility(View.GONE);
				
				break;
			case 1:
				_btnCloseModal.setVisibility(View.VISIBLE);
				_btnRefresh.setVisibility(View.GONE);
				_btnInfo.setVisibility(View.GONE);
				
				_btnGridNext.setVisibility(View.GONE);
				_btnGridPrev.setVisibility(View.GONE);
				_btnGridZoom.setVisibility(View.GONE);
				
				_btnFilter.setVisibility(View.GONE);
				_btnFilterClear.setVisibility(View.GONE);
				_headerTitleChange.setVisibility(View.GONE);
				
				break;
			case 2:
				_btnCloseModal.setVisibility(View.GONE);
				_btnRefresh.setVisibility(View.GONE);
				_btnInfo.setVisibility(View.GONE);
				
				_btnGridNext.setVisibility(View.VISIBLE);
				_btnGridPrev.setVisibility(View.VISIBLE);
				_btnGridZoom.setVisibility(View.VISIBLE);
				
				_btnFilter.setVisibility(View.GONE);
				_btnFilterClear.setVisibility(View.GONE);
				_headerTitleChange.setVisibility(View.GONE);
				
				break;
			case 3:
				_btnCloseModal.setVisibility(View.GONE);
				_btnRefresh.setVisibility(View.VISIBLE);
				_btnInfo.setVisibility(View.VISIBLE);
				
				_btnGridNext.setVisibility(View.GONE);
				_btnGridPrev.setVisibility(View.GONE);
				_btnGridZoom.setVisibility(View.GONE);
				
				_btnFilter.setVisibility(View.VISIBLE);
				_headerTitleChange.setVisibility(View.VISIBLE);
				_appData = ApplicationData.getInstance();
				// A missing or inactive filter shows the inactive filter icon and hides
				// filter-clear. An active filter shows the normal icon and lets the user clear it.
				if (_appData.filterSettings == null || _appData.filterSettings.active == false) {
					((ImageView)_btnFilter).setImageResource(R.drawable.btn_filter_inactive);
					_btnFilterClear.setVisibility(View.GONE);
				} else {
					((ImageView)_btnFilter).setImageResource(R.drawable.btn_filter);
					_btnFilterClear.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
		
		_headerTitle.setText(title);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);
		// Publishes this activity on the shared singleton before the tabs are built, since tab
		// activities may call back into it, for example through changeTitle.
		_appData = ApplicationData.getInstance();
		_appData.mainActivity = this;

		getTabHost().setBackgroundDrawable(new AppBackgroundGradient());
		getTabHost().setOnTabChangedListener(_tabChangeListener);
		
		// Tabs must exist before the first tab's view is fetched below; otherwise
		// getChildTabViewAt(0) has nothing to return.
		_tabContentCreator.createTabs(getTabHost(), getWindowManager());

		LinearLayout tab1 = (LinearLayout)getTabWidget().getChildTabViewAt(0);
		if (tab1 != null) {
			ImageView tabImg1 = (ImageView)tab1.getChildAt(0);
			if (tabImg1 != null) {
				// A tap on the first tab's icon always resets all tabs, even when that tab is
				// already selected. TabHost does not fire the change listener when the tab is
				// already current, so setActiveTab is called directly here.
				tabImg1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						resetTab(getString(R.string.titleTickets));
						resetTab(getString(R.string.titleCharts));
						resetTab(getString(R.string.titleCinema));
						resetTab(getString(R.string.titleSettings));
						resetTab(getString(R.string.titleReminder));
						getTabHost().setCurrentTab(0);
						setActiveTab();
					}
				});
			}
		}
		
		_btnRefresh.setOnClickListener(_refreshClickListener);
		_btnInfo.setOnClickListener(_infoClickListener);
		_btnCloseModal.setOnClickListener(_closeModalClickListener);
		_btnGridZoom.setOnClickListener(_gridZoomClickListener);
		_btnGridPrev.setOnClickListener(_gridPrevClickListener);
		_btnGridNext.setOnClickListener(_gridNextClickListener);
		_btnFilter.setOnClickListener(_filterClickListener);
		_btnFilterClear.setOnClickListener(_filterClearClickListener);
		_headerTitleLayout.setOnClickListener(_changeCinameClickListener);
		
		// At creation only setActive is called; viewDidAppear runs on later tab changes.
		IRenveliaActivity activeActivity = getActiveActivity();
		if (activeActivity != null) {
			activeActivity.setActive();
		}
		
		setHeaderHeight(getResources().getConfiguration().orientation);		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The loader receiver is registered twice, once per filter, so both show and hide actions
		// reach it.
		registerReceiver(_loaderReceiver, LoaderReceiver.ON_LOADER_SHOW_FILTER);
		registerReceiver(_loaderReceiver, LoaderReceiver.ON_LOADER_HIDE_FILTER);
		
		registerReceiver(_enterReminderReceiver, EnterReminderReceiver.INTENT_FILTER);
		
		registerReceiver(_feedbackReceiver, FeedbackReceiver.ON_SEND_FEEDBACK_RESPONSE_FILTER);
		registerReceiver(_feedbackReceiver, FeedbackReceiver.ON_SEND_FEEDBACK_FAILED_FILTER);
		
		registerReceiver(_enterInfoReciever, EnterCinemaInfoReceiver.INTENT_FILTER);
		
		registerReceiver(_fetchMovieDetailReciever, FetchMovieDetailReceiver.ON_FETCH_MOVIEDETAIL_RESPONSE_FILTER);
		registerReceiver(_fetchMovieDetailReciever, FetchMovieDetailReceiver.ON_FETCH_MOVIEDETAIL_FAILED_FILTER);
		
		registerReceiver(_ticketAlarmReciever, TicketAlarmReceiver.ON_SEND_TICKET_ALARM_RESPONSE_FILTER);
		registerReceiver(_ticketAlarmReciever, TicketAlarmReceiver.ON_SEND_TICKET_ALARM_FAILED_FILTER);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// unregisterReceiver drops every filter registered for a receiver, so one call per
		// receiver undoes the paired registrations in onResume.
		unregisterReceiver(_loaderReceiver);
		unregisterReceiver(_enterReminderReceiver);
		unregisterReceiver(_enterInfoReciever);
		unregisterReceiver(_feedbackReceiver);
		unregisterReceiver(_fetchMovieDetailReciever);
		unregisterReceiver(_ticketAlarmReciever);
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Requests a 32-bit window format for the gradient background drawn on the tab host.
		this.getWindow().setFormat(PixelFormat.RGBA_8888);
	}
	
	/**
	 * 32 dp in landscape and 47 dp in portrait, converted with the display density and truncated
	 * by the int cast. At density 1.5, 47 dp gives 70.5, which becomes 70 px. Other orientation
	 * values leave the height unchanged.
	 */
	private void setHeaderHeight(int orientation) {
		if(orientation == Configuration.ORIENTATION_LANDSCAPE){
			_headerView.getLayoutParams().height = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, getResources().getDisplayMetrics()));
		} else if(orientation == Configuration.ORIENTATION_PORTRAIT){
			_headerView.getLayoutParams().height = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 47, getResources().getDisplayMetrics()));
		}
	}
	
	/**
	 * Android calls this only when the activity declares it handles configuration changes itself.
	 * The header, the tab widget and the active tab are then resized or refreshed in place instead
	 * of the activity being recreated.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
	    super.onConfigurationChanged(newConfig);
	    setHeaderHeight(newConfig.orientation);
	    _headerView.invalidate();
	    
	    // The cast requires the layout's tab widget to be a RenveliaTabWidget.
	    RenveliaTabWidget tabWidget = (RenveliaTabWidget)getTabHost().getTabWidget();
	    tabWidget.switchOrientation(newConfig.orientation);
	    getTabHost().invalidate();
	    IRenveliaActivity activity = getActiveActivity();
		if (activity != null) {
			activity.setActive();
		}
	}
	
	@Override
	public void onBackPressed() {
	   super.onBackPressed();
	}
	
	/**
	 * The action string travels as the "action" extra, and the service class decides what to do
	 * with it.
	 */
	protected void callService(String action, Class c) {
        Intent intent = new Intent(this, c);
        intent.putExtra("action", action);
        startService(intent);
    }
	
	/**
	 * The full zoom state shows the zoom-out icon; every other state shows zoom-in.
	 */
	public void setGridZoomState(UIZoomState zoomState) {
		if (zoomState == UIZoomState.UIZoomStateFull) {
			_btnGridZoom.setImageResource(R.drawable.btn_grid_zoom_out_2x);
		} else {
			_btnGridZoom.setImageResource(R.drawable.btn_grid_zoom_in_2x);
		}
	}
}
