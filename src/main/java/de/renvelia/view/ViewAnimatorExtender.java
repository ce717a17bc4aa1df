/*
 * Runs a ViewAnimator as a navigation stack: child 0 is the root and the last child is the top
 * view. Pushing adds a child and shows it, sliding in from the right, or from the top for modal
 * roots. Popping shows the child beneath, removes the old top only once its out animation ends,
 * and then reactivates the revealed view. Each change passes the shown view's title to the main
 * activity through the ApplicationData singleton. Lifecycle calls and broadcasts are forwarded to
 * the children.
 */
package de.renvelia.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ViewAnimator;

import de.renvelia.model.data.ApplicationData;
import de.renvelia.view.animation.InFromBottomAnimation;
import de.renvelia.view.animation.InFromLeftAnimation;
import de.renvelia.view.animation.InFromRightAnimation;
import de.renvelia.view.animation.InFromTopAnimation;
import de.renvelia.view.animation.OutToBottomAnimation;
import de.renvelia.view.animation.OutToLeftAnimation;
import de.renvelia.view.animation.OutToRightAnimation;
import de.renvelia.view.animation.OutToTopAnimation;

public class ViewAnimatorExtender {

	private ViewAnimator		_animator;
	private ApplicationData		_appData;

	// Animations
	private InFromRightAnimation	_inFromRight	= new InFromRightAnimation();
	/**
	 * These shared instances are reused on every transition; _inFromLeft, _outToRight,
	 * _inFromBottom and _outToTop are used only when popping and carry the listeners the pop
	 * methods set.
	 */
	private OutToLeftAnimation		_outToLeft		= new OutToLeftAnimation();
	private OutToRightAnimation		_outToRight		= new OutToRightAnimation();
	private InFromLeftAnimation		_inFromLeft		= new InFromLeftAnimation();
	private InFromTopAnimation		_inFromTop		= new InFromTopAnimation();
	private OutToBottomAnimation	_outToBottom	= new OutToBottomAnimation();
	private InFromBottomAnimation	_inFromBottom	= new InFromBottomAnimation();
	private OutToTopAnimation		_outToTop		= new OutToTopAnimation();

	public ViewAnimatorExtender(ViewAnimator animator) {
		_animator = animator;
		_appData = ApplicationData.getInstance();
	}
	
	public Boolean isLastView() {
		AbstractViewFlipperView view = (AbstractViewFlipperView)_animator.getChildAt(1);
		// True with zero or one child, or with exactly two children when the second is in Half
		// state, i.e. already being popped, which leaves only the root.
		if (_animator.getChildCount() < 2 || (view != null && _animator.getChildCount() == 2 && view.getStatus() == UIZoomState.UIZoomStateHalf.ordinal())) {
			return true;
		} else {
			return false;
		}
	}
	
	/*
	 * addRootViewToAnimator
	 * 
	 * adds the view to the animator and resets the stack
	 */
	public void addRootViewToAnimator(View view) {
		addRootViewToAnimatorWithoutHeader(view);
		setHeader(view);
	}
	/**
	 * Removes the children from the last index down so the remaining indexes stay valid during the
	 * loop, then adds view as the only child.
	 */
	public void addRootViewToAnimatorWithoutHeader(View view) {
		// destroy all inflated views
		for (int i = _animator.getChildCount() - 1; i >= 0; i--) {
			View fview = _animator.getChildAt(i);
			_animator.removeView(fview);
		}		
		
		// Adding the new root view to the viewanimator
		_animator.addView(view);
		// The cast requires every root to be an AbstractViewFlipperView and throws
		// ClassCastException otherwise.
		AbstractViewFlipperView rootView = (AbstractViewFlipperView)view;
		
        assert rootView != null;
	}
		
	public void replaceViewWithView(View oldView, View newView) {
		// The new view takes the old one's index, so the views above it keep their positions.
		int index = _animator.indexOfChild(oldView);
		_animator.removeView(_animator.getChildAt(index));
		_animator.addView(newView, index);
		this.setHeader(newView);
		_animator.setDisplayedChild(index);
		
		((AbstractViewFlipperView) newView).viewDidAppear();
	}

	/*
	 * addViewToAnimator
	 * 
	 * add a new view to the animator
	 */
	public void addViewToAnimator(View view) {
		
		AbstractViewFlipperView lastView = (AbstractViewFlipperView)_animator.getCurrentView();
		
		if (lastView != null) {
			// The outgoing top view is told that it disappears, and the new view is told that it
			// appears before it is even added.
			lastView.viewDidDisappear();
		}

			AbstractViewFlipperView viewToAdd = (AbstractViewFlipperView)view;
			viewToAdd.viewDidAppear();
			
			// Add the view and rebuild all views on animator
			_animator.addView(view);
			int viewIndex = _animator.indexOfChild(view);
			
			//view is modal view, modals comes from top and not from right side
			if (viewToAdd.getType() == AbstractViewFlipperView.TYPE_MODALROOT) {
			    _animator.setInAnimation(this._inFromTop);
			    _animator.setOutAnimation(this._outToBottom);
			    
			} else {
				// go tricky to the next page (side animation)
                _animator.setInAnimation(this._inFromRight);
                _animator.setOutAnimation(this._outToLeft);
			}
			
			// The animations are set above, before setDisplayedChild, so this transition uses
			// them.
			_animator.setDisplayedChild(viewIndex);
			
			this.setHeader(view);
	}

	/*
	 * popViewFromAnimator
	 * 
	 * pops a view from the animator
	 * 
	 */
    public void popViewFromAnimator() {
    	
    	// Index of the view beneath the top, e.g. three children give 1, so child 2 is popped and
    	// child 1 is shown.
    	final int viewIndex = _animator.getChildCount() - 2;
    	AbstractViewFlipperView currentView = (AbstractViewFlipperView)_animator.getChildAt(viewIndex+1);
    	
    	// when call is from modal view and outView is not this ...
    	if (currentView.getType() == AbstractViewFlipperView.TYPE_MODALROOT && currentView.isLastView() == false) {
    		// When the top is a modal root whose own isLastView is false, the pop is handed to
    		// that view and nothing is removed here.
    		currentView.popViewFromAnimator();
    	
    	} else {
	    	// Half marks the view as leaving; isLastView and isModalOpen read this status.
	    	currentView.setStatus(UIZoomState.UIZoomStateHalf.ordinal());
	    	
	    	// modal views leave to the top
	    	if (currentView.getType() == AbstractViewFlipperView.TYPE_MODALROOT) {
	    		_animator.setInAnimation(_inFromBottom);
	    		_animator.setOutAnimation(_outToTop);
	    	} else {
	    		_animator.setInAnimation(_inFromLeft);
	    		_animator.setOutAnimation(_outToRight);
	    	}
	    	
			// Removal waits until the out animation ends, so the leaving view stays attached while
			// it animates. This listener replaces any earlier one on the shared animation and
			// captures this call's viewIndex.
			_animator.getOutAnimation().setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					if (_animator.getChildAt(viewIndex + 1) != null) {
						_animator.removeViewAt(viewIndex + 1);
					}
				}

				@Override
				public void onAnimationStart(Animation animation) {}
				@Override
				public void onAnimationRepeat(Animation animation) {}
			});
	    	
	    	
			_animator.getInAnimation().setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					// When the in animation ends, the revealed view is marked active and gets
					// viewDidAppear.
					if (_animator.getChildAt(viewIndex) != null) {
						AbstractViewFlipperView view = (AbstractViewFlipperView)_animator.getChildAt(viewIndex);
						view.isActive = true;
						view.viewDidAppear();
					}
				}

				@Override
				public void onAnimationStart(Animation animation) {}
				@Override
				public void onAnimationRepeat(Animation animation) {}
			});
	    	
	    	_animator.setDisplayedChild(viewIndex);
	    	
	    	View view = _animator.getChildAt(viewIndex);
	    	
	    	this.setHeader(view);
    	}
    }

	private void setHeader(View view) {
		if (view != null) {

            AbstractViewFlipperView currentView = (AbstractViewFlipperView) view;
            this.changeTitle(currentView.getTitle(), currentView.getTitleType());
		}
	}

	public void changeTitle(String title, int titleType) {
		
		// Titles that are null or equal to "Unbekannt" are skipped, so the previous title stays;
		// nothing happens before mainActivity is set.
		if (_appData.mainActivity != null && title != null && title.equals("Unbekannt") == false) {
			_appData.mainActivity.changeTitle(title, titleType);
		}
	}

	public void broadcastReceived(Intent intent) {
		// Every child receives the intent, not only the shown one, so views lower in the stack can
		// react too.
		for (int i = 0; i < _animator.getChildCount(); i++) {
			AbstractViewFlipperView view = (AbstractViewFlipperView)_animator.getChildAt(i);
			view.broadcastReceived(intent);
		}
	}

	/*
	 * resetToRoot
	 * 
	 * Reset the animator to root view
	 */
	public void resetToRoot() {
		// Keeps the root instance and rebuilds the stack with it alone, marked inactive; unlike
		// addRootViewToAnimator, this does not update the header.
		AbstractViewFlipperView view = (AbstractViewFlipperView)_animator.getChildAt(0);
		
		if (view != null) {
		    _animator.removeAllViews();
            view.isActive = false;
		}
		
		this.addRootViewToAnimatorWithoutHeader(view);
	}

	/*
	 * isModalOpen
	 * 
	 * determines if a modal view is on the animator stack
	 * 
	 * 
	 */
	public boolean isModalOpen() {
		// Only a modal root in Full state counts; a modal that is being popped is in Half state
		// and is ignored.
		for (int i = 0; i < _animator.getChildCount(); i++) {
            AbstractViewFlipperView view = (AbstractViewFlipperView)_animator.getChildAt(i);
            if (view.getType() == AbstractViewFlipperView.TYPE_MODALROOT && view.getStatus() == UIZoomState.UIZoomStateFull.ordinal()) {
                return true;
            }
        }
		return false;
	}

	public void popModalFromViewAnimator() {

		// Same pop as popViewFromAnimator, but the top view is removed here instead of handing the
		// pop to a modal root's own stack.
		final int viewIndex = _animator.getChildCount() - 2;
		AbstractViewFlipperView currentView = (AbstractViewFlipperView)_animator.getChildAt(viewIndex+1);
		
		currentView.setStatus(UIZoomState.UIZoomStateHalf.ordinal());
    	
    	// modal views leave to the top
    	if (currentView.getType() == AbstractViewFlipperView.TYPE_MODALROOT) {
    		_animator.setInAnimation(_inFromBottom);
    		_animator.setOutAnimation(_outToTop);
    	} else {
    		_animator.setInAnimation(_inFromLeft);
    		_animator.setOutAnimation(_outToRight);
    	}
    	
		_animator.getOutAnimation().setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				if (_animator.getChildAt(viewIndex + 1) != null) {
					_animator.removeViewAt(viewIndex + 1);
				}
			}

			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
		});
    	
    	
		_animator.getInAnimation().setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				if (_animator.getChildAt(viewIndex) != null) {
					AbstractViewFlipperView view = (AbstractViewFlipperView)_animator.getChildAt(viewIndex);
					view.isActive = true;
					view.viewDidAppear();
				}
			}

			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
		});
    	
    	_animator.setDisplayedChild(viewIndex);
    	
    	View view = _animator.getChildAt(viewIndex);
    	
    	this.setHeader(view);
	}

	public void viewDidAppear() {
		// Forwards only to the shown child.
		AbstractViewFlipperView currentView = (AbstractViewFlipperView)_animator.getCurrentView();
		currentView.viewDidAppear();
	}
	
	public void viewDidDisappear() {
		AbstractViewFlipperView currentView = (AbstractViewFlipperView)_animator.getCurrentView();
		currentView.viewDidDisappear();
	}

	public void setRootActive() {
		AbstractViewFlipperView view = (AbstractViewFlipperView)_animator.getCurrentView();
		// Marks the shown view active and sends its title to the main activity; does nothing when
		// no child is shown.
		if (view != null) {
			this.setHeader(view);
	        view.isActive = true;
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		AbstractViewFlipperView view = (AbstractViewFlipperView)_animator.getCurrentView();
		if (view != null) {
			this.setHeader(view);
	        view.onConfigurationChanged(newConfig);
		}
	}

	/**
	 * Returns null for an index outside the children, as ViewGroup.getChildAt does.
	 */
	public AbstractViewFlipperView getViewAtPosition(int i) {
		return (AbstractViewFlipperView)_animator.getChildAt(i);
	}
	
}
