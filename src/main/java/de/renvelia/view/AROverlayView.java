/*
 * Overlay page that stacks a loading, an analyzing and an info panel. Each show method makes one
 * panel visible and hides the other two. ARInfoView reports its yes, no and later buttons back
 * here. Yes opens the info web view, while no and later update the info-screen count and then hide
 * everything. The page title is the selected cinema's short name, pushed to the listener in
 * viewDidAppear. The listener must be set before viewDidAppear, hideAll or any button callback,
 * since each calls it without a null check.
 */
package de.renvelia.view;

import android.content.Context;
import android.widget.LinearLayout;

public class AROverlayView extends AbstractViewFlipperView implements ARInfoView.Listener {

	/**
	 * Set by hideOnViewDidAppear so the next viewDidAppear hides the animator once, after which it
	 * is cleared.
	 */
	private boolean _hideOnAppear = false;
	/**
	 * Becomes true when the overlay is dismissed through hideAll or the yes button; nothing here
	 * sets it back.
	 */
	public boolean finished = false;
	
	private ARLoadingView   _loadingView;
	private ARAnalyzingView _analyzingView;
	private ARInfoView      _infoView;
		
	public interface Listener {
		void changeTitle(String title);
		void showARInfoWebView();
		void hideAnimator();
	}
	
	public Listener listener;

	public AROverlayView(Context context) {
		super(context);
		
		setTitle(_appData.cinema.getSelectedCinemaVO().shortname);
		// Drops the gradient the parent constructor set, so the overlay has no background of its
		// own.
		setBackgroundDrawable(null);
		setOrientation(LinearLayout.VERTICAL);
		setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		
		_loadingView  = new ARLoadingView(context);
		_loadingView.setVisibility(GONE);
		addView(_loadingView);
		
		_analyzingView = new ARAnalyzingView(context);
		_analyzingView.setVisibility(GONE);
		addView(_analyzingView);
		
		_infoView = new ARInfoView(context);
		_infoView.setVisibility(GONE);
		// Routes ARInfoView's button callbacks to onClickYes, onClickNo and onClickLater.
		_infoView.listener = this;
		addView(_infoView);
	}
	
	public void showLoading() {
		setTitle(_appData.cinema.getSelectedCinemaVO().shortname);
		
		_loadingView.setVisibility(VISIBLE);
		_analyzingView.setVisibility(GONE);
		_infoView.setVisibility(GONE);
	}
	
	public void showAnalyzing() {
		_loadingView.setVisibility(GONE);
		_analyzingView.setVisibility(VISIBLE);
		_infoView.setVisibility(GONE);
	}
	
	public void showInfo() {
		_loadingView.setVisibility(GONE);
		_analyzingView.setVisibility(GONE);
		_infoView.setVisibility(VISIBLE);
	}
	
	public void hideAll() {
		_loadingView.setVisibility(GONE);
		_analyzingView.setVisibility(GONE);
		_infoView.setVisibility(GONE);
		listener.hideAnimator();
		finished = true;
	}
	
	public void hideOnViewDidAppear() {
		setTitle(_appData.cinema.getSelectedCinemaVO().shortname);
		_hideOnAppear = true;
	}
	
	@Override
	public void viewDidAppear() {
		super.viewDidAppear();
		if (_hideOnAppear) {
			listener.hideAnimator();
			_hideOnAppear = false;
		}
		listener.changeTitle(_appData.cinema.getSelectedCinemaVO().shortname);
	}

	@Override
	public void onClickYes() {
		_loadingView.setVisibility(GONE);
		_analyzingView.setVisibility(GONE);
		_infoView.setVisibility(GONE);
		// Unlike hideAll, this asks the listener to open the info web view instead of hiding the
		// animator.
		listener.showARInfoWebView();
		finished = true;
	}

	@Override
	public void onClickNo() {
		// Stores 4 directly instead of adding one as onClickLater does.
		_appData.setArInfoScreenCount(4);
		hideAll();
	}

	@Override
	public void onClickLater() {
		_appData.setArInfoScreenCount(_appData.getArInfoScreenCount() + 1);
		hideAll();
	}
	
	@Override
	public int getTitleType() {
		return  AbstractViewFlipperView.TITLE_STANDARD;
	}

}
