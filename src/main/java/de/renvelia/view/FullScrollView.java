/*
 * Lets a single child larger than the view be dragged in both directions, and flung when smooth
 * scrolling is on. The child is measured without limits, and the clamp helpers keep the scroll
 * position between 0 and child size minus view size. Touch handling is split between interception,
 * which takes over a drag once it passes 10 dp, and onTouchEvent, which moves the content. Both
 * use the shared _lastX/_lastY fields. A fling runs frame by frame through computeScroll.
 */
package de.renvelia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.OverScroller;

/**
 * A FrameLayout that scrolls its child in both directions, by drag and, with smooth scrolling
 * enabled, by fling. Each new scroll position goes to the listener.
 */
public class FullScrollView extends FrameLayout {

	public interface Listener {
		void onScrollChanged(int x, int y);
	}

	public Listener listener;

	private final OverScroller _scroller;
	private VelocityTracker _velocityTracker;
	private boolean _smoothScrollingEnabled = false;
	/**
	 * Shared by onInterceptTouchEvent and onTouchEvent; after a taken-over drag, the first move in
	 * onTouchEvent measures from the down point stored during interception.
	 */
	private float _lastX;
	private float _lastY;

	public FullScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Created once and reused for every fling; a new down stops it.
		_scroller = new OverScroller(context);
	}

	public void setSmoothScrollingEnabled(boolean smoothScrollingEnabled) {
		_smoothScrollingEnabled = smoothScrollingEnabled;
	}

	@Override
	protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
		// UNSPECIFIED in both directions lets the child take its natural size, which may exceed
		// this view; the clamps rely on that measured size.
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		child.measure(unspecified, unspecified);
	}

	@Override
	protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
			int parentHeightMeasureSpec, int heightUsed) {
		// FrameLayout measures through this method, so routing it here makes margins and the
		// parent's limits ignored there too.
		measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec);
	}

	/**
	 * Never steals the down, so taps still reach the child. The check measures from the down
	 * point, not the last move. At density 2 the limit is 20 px, so a move of (12, 16) with length
	 * 20 stays with the child, and (15, 16) is taken.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			_lastX = ev.getX();
			_lastY = ev.getY();
			return false;
		}
		// a drag belongs to the scroller, a tap to the child
		return ev.getAction() == MotionEvent.ACTION_MOVE
				&& Math.hypot(ev.getX() - _lastX, ev.getY() - _lastY) > 10 * getResources().getDisplayMetrics().density;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Obtained lazily because a taken-over drag arrives here starting with a move rather than
		// a down.
		if (_velocityTracker == null) {
			_velocityTracker = VelocityTracker.obtain();
		}
		_velocityTracker.addMovement(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A finger landing on the view stops a running fling at its current position.
			_scroller.forceFinished(true);
			_lastX = ev.getX();
			_lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Scroll grows as the finger moves left or up: with scrollX 50 and the finger going
			// from 300 to 280, the view scrolls to 70, then the clamp applies.
			scrollTo(clampX(getScrollX() + (int) (_lastX - ev.getX())), clampY(getScrollY() + (int) (_lastY - ev.getY())));
			_lastX = ev.getX();
			_lastY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			if (_smoothScrollingEnabled) {
				// Units of 1000 give the velocity in pixels per second, which is what fling
				// expects.
				_velocityTracker.computeCurrentVelocity(1000);
				// Velocities are negated for the same reason as the drag deltas. Clamping
				// Integer.MAX_VALUE yields the largest allowed scroll, so a fling stops at the
				// child's edge.
				_scroller.fling(getScrollX(), getScrollY(), -(int) _velocityTracker.getXVelocity(), -(int) _velocityTracker.getYVelocity(),
						0, clampX(Integer.MAX_VALUE), 0, clampY(Integer.MAX_VALUE));
				// Starts the frame loop that computeScroll continues.
				postInvalidateOnAnimation();
			}
			// fall through
		case MotionEvent.ACTION_CANCEL:
			// Shared by up and cancel, so the tracker is returned after every gesture and a new
			// one is obtained for the next.
			_velocityTracker.recycle();
			_velocityTracker = null;
			break;
		}
		// Consumes every event; otherwise the moves and the up after a down would not arrive.
		return true;
	}

	@Override
	public void computeScroll() {
		// Called as the view draws; while the scroller still runs, it applies the next position
		// and asks for another frame.
		if (_scroller.computeScrollOffset()) {
			scrollTo(_scroller.getCurrX(), _scroller.getCurrY());
			postInvalidateOnAnimation();
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (listener != null) {
			listener.onScrollChanged(l, t);
		}
	}

	private int clampX(int x) {
		// With no child, or a child no larger than the view, max is 0 and nothing scrolls.
		// Example: child 1500 wide and view 1000 give max 500, so 700 becomes 500 and -20 becomes
		// 0.
		int max = getChildCount() == 0 ? 0 : Math.max(0, getChildAt(0).getMeasuredWidth() - getWidth());
		return Math.max(0, Math.min(x, max));
	}

	private int clampY(int y) {
		int max = getChildCount() == 0 ? 0 : Math.max(0, getChildAt(0).getMeasuredHeight() - getHeight());
		return Math.max(0, Math.min(y, max));
	}
}
