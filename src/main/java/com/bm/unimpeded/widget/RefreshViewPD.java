/*
 * Wraps a ListView and turns a vertical drag at the list's top or bottom into scrolling of this
 * whole container, so the content slides and a hint is drawn in the strip it uncovers. The list
 * reports its visible range through setListViewScrollListener, and the edge checks combine that
 * range with the real positions of its first and last child. onInterceptTouchEvent takes the
 * gesture once a drag passes the slop in an allowed direction, onTouchEvent makes the content
 * follow the finger at half speed, and release fires the listeners when the pull reached
 * snapDistance. A Scroller then animates the content back to zero. Nothing happens until
 * openPullDown or openPullUp is called.
 */
package com.bm.unimpeded.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Pull-to-refresh container declared in XML around a ListView. A vertical drag that starts while the
 * list shows its very top (pull-down) or its very bottom (pull-up) moves the whole content; released
 * past a threshold it tells the listeners (onSnapToTop / onSnapToBottom), and in every case it
 * springs back to rest by itself. The list keeps its own rows: no header or footer is added, so list
 * positions stay data indexes. Horizontal drags are left alone (the lists sit in ViewPager pages).
 */
public class RefreshViewPD extends LinearLayout {

	/** Pull distance (dp) past which a release counts as a refresh or a load-more. */
	private static final int SNAP_DISTANCE_DP = 60;
	/** The content follows the finger at this fraction of the drag. */
	private static final float DRAG_RATE = 0.5f;
	/**
	 * This is the duration of the animation from the release position back to zero.
	 */
	private static final int SPRING_BACK_MS = 300;

	/**
	 * The current drag's edge decides which sign the offset may take and which listener method
	 * fires.
	 */
	private static final int DRAG_NONE = 0;
	private static final int DRAG_DOWN = 1;
	private static final int DRAG_UP = 2;

	/**
	 * Both start off; while both are off, every touch passes through as in a plain LinearLayout.
	 */
	private boolean pullDownOpen = false;
	private boolean pullUpOpen = false;
	/**
	 * This stays null until setListViewScrollListener is called, and until then the edge checks
	 * treat the list as being at both edges.
	 */
	private ListView listView;
	private final List<OnSnapListener> snapListeners = new ArrayList<OnSnapListener>();

	/** Scroll state reported by the list through its OnScrollListener. */
	private int firstVisibleItem, visibleItemCount, totalItemCount;

	private final Scroller scroller;
	private final int touchSlop;
	private final int snapDistance;
	private final Paint hintPaint;

	/**
	 * dragStartY is the finger Y the offset is measured from, shifted so that an offset already on
	 * screen stays in place when a drag starts.
	 */
	private float downX, downY, dragStartY;
	private int dragMode = DRAG_NONE;

	public RefreshViewPD(Context context) {
		this(context, null);
	}

	public RefreshViewPD(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		float density = getResources().getDisplayMetrics().density;
		// For example, 60dp at density 2 gives 120.5, which is truncated to 120 px.
		snapDistance = (int) (SNAP_DISTANCE_DP * density + 0.5f);
		hintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		hintPaint.setTextAlign(Paint.Align.CENTER);
		hintPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
		hintPaint.setColor(0xFF757575);
		// The hint text is drawn in dispatchDraw.
		setWillNotDraw(false);
	}

	/** Switches on the pull-down gesture (refresh). */
	public void openPullDown() {
		pullDownOpen = true;
	}

	/** Switches on the pull-up gesture (load the next page). */
	public void openPullUp() {
		pullUpOpen = true;
	}

	/**
	 * Hooks the wrapped list: its scroll listener slot reports the visible range, which together with
	 * the edges of its first and last rows tells whether the list is at its top or its bottom.
	 */
	public void setListViewScrollListener(ListView lv) {
		this.listView = lv;
		// This takes the list's only scroll-listener slot, so any listener set on the list earlier
		// is replaced.
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				firstVisibleItem = first;
				visibleItemCount = visible;
				totalItemCount = total;
			}
		});
	}

	public void addOnSnapListener(OnSnapListener listener) {
		snapListeners.add(listener);
	}

	/** True when the list shows its first row from its very top (an empty list counts). */
	private boolean isListAtTop() {
		if (listView == null || totalItemCount == 0 || listView.getChildCount() == 0) {
			return true;
		}
		// A first row partly scrolled off has its top above the padding, so it fails this check
		// even though the first index is 0.
		return firstVisibleItem == 0 && listView.getChildAt(0).getTop() >= listView.getPaddingTop();
	}

	/** True when the list shows its last row down to its very bottom (a short list counts). */
	private boolean isListAtBottom() {
		if (listView == null || totalItemCount == 0 || listView.getChildCount() == 0) {
			return true;
		}
		View lastChild = listView.getChildAt(listView.getChildCount() - 1);
		// Both the index range and the last child's bottom edge are checked, so a last row that is
		// only partly shown does not count.
		return firstVisibleItem + visibleItemCount >= totalItemCount
				&& lastChild.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!pullDownOpen && !pullUpOpen) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Stopping the scroller freezes the content where the spring-back left it.
			if (!scroller.isFinished()) {
				scroller.forceFinished(true);
			}
			downX = ev.getX();
			downY = ev.getY();
			dragMode = DRAG_NONE;
			// A touch during the spring-back takes the content where it is.
			return getScrollY() != 0;
		case MotionEvent.ACTION_MOVE:
			return startDragIfNeeded(ev);
		default:
			return false;
		}
	}

	/** Decides from a move whether this drag is a pull; horizontal drags are never taken. */
	private boolean startDragIfNeeded(MotionEvent ev) {
		if (dragMode != DRAG_NONE) {
			return true;
		}
		float dx = ev.getX() - downX;
		float dy = ev.getY() - downY;
		// The move must pass the slop vertically and be more vertical than horizontal: dx 30 with
		// dy 20 is left to the list or the parent.
		if (Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(dx)) {
			return false;
		}
		if (dy > 0 && pullDownOpen && isListAtTop()) {
			dragMode = DRAG_DOWN;
		} else if (dy < 0 && pullUpOpen && isListAtBottom()) {
			dragMode = DRAG_UP;
		} else {
			return false;
		}
		// getScrollY is negative during a pull-down. With scroll -40 and the finger at 500,
		// dragStartY = 500 − 80 = 420, and the next move gives (500 − 420) × 0.5 = 40, so the
		// content does not jump.
		dragStartY = ev.getY() + getScrollY() / DRAG_RATE;
		ViewParent parent = getParent();
		if (parent != null) {
			// This keeps a ViewPager or other scrolling parent from taking the rest of this
			// gesture.
			parent.requestDisallowInterceptTouchEvent(true);
		}
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!pullDownOpen && !pullUpOpen) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Reached when no child takes the touch (e.g. below a short list); keep the gesture.
			downX = ev.getX();
			downY = ev.getY();
			if (getScrollY() != 0) {
				// A negative scroll means the content is pulled down, so the new touch continues
				// that pull-down.
				dragMode = getScrollY() < 0 ? DRAG_DOWN : DRAG_UP;
				dragStartY = ev.getY() + getScrollY() / DRAG_RATE;
			} else {
				dragMode = DRAG_NONE;
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			if (dragMode == DRAG_NONE && !startDragIfNeeded(ev)) {
				return true;
			}
			// For example, a finger 200 px below dragStartY gives an offset of 100 and scrollTo(0,
			// -100), which moves the content down by 100 px.
			int offset = (int) ((ev.getY() - dragStartY) * DRAG_RATE);
			// A pull-down never moves the content up, a pull-up never moves it down.
			if (dragMode == DRAG_DOWN) {
				offset = Math.max(offset, 0);
			} else {
				offset = Math.min(offset, 0);
			}
			scrollTo(0, -offset);
			return true;
		case MotionEvent.ACTION_UP:
			release(true);
			return true;
		case MotionEvent.ACTION_CANCEL:
			release(false);
			return true;
		default:
			return true;
		}
	}

	/** Ends a drag: fires the listeners when pulled far enough, then springs back. */
	private void release(boolean fire) {
		int distance = Math.abs(getScrollY());
		// The mode is copied because dragMode is cleared before the listeners run.
		int mode = dragMode;
		dragMode = DRAG_NONE;
		springBack();
		// A cancel never fires, and neither does a pull shorter than snapDistance, but both still
		// spring back.
		if (!fire || distance < snapDistance) {
			return;
		}
		// The loop runs over a copy, so a listener may add listeners during the callback without a
		// ConcurrentModificationException.
		for (OnSnapListener listener : new ArrayList<OnSnapListener>(snapListeners)) {
			if (mode == DRAG_DOWN) {
				listener.onSnapToTop(distance);
			} else if (mode == DRAG_UP) {
				listener.onSnapToBottom(distance);
			}
		}
	}

	/** Animates the content back to rest, frame by frame. */
	private void springBack() {
		int y = getScrollY();
		if (y != 0) {
			scroller.startScroll(0, y, 0, -y, SPRING_BACK_MS);
			// Any pending step is removed first, so two runnables never drive the scroller at
			// once.
			removeCallbacks(springStep);
			postOnAnimation(springStep);
		}
	}

	private final Runnable springStep = new Runnable() {
		@Override
		public void run() {
			// The step reposts itself every frame until the scroller reports that the animation
			// has finished.
			if (scroller.computeScrollOffset()) {
				scrollTo(0, scroller.getCurrY());
				postOnAnimation(this);
			}
		}
	};

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int y = getScrollY();
		if (y == 0) {
			return;
		}
		// The strip uncovered above (pull-down) or below (pull-up) the content gets a hint.
		boolean armed = Math.abs(y) >= snapDistance;
		float textY;
		String hint;
		if (y < 0) {
			hint = armed ? "松开刷新" : "下拉刷新";
			// The canvas is offset by the scroll, so the uncovered strip spans y to 0 and y/2 is
			// its middle; for example, y = -100 centres the text at -50.
			textY = y / 2f;
		} else {
			hint = armed ? "松开加载更多" : "上拉加载更多";
			textY = getHeight() + y / 2f;
		}
		// Moving the baseline by half of ascent plus descent centres the glyphs vertically on
		// textY.
		textY -= (hintPaint.descent() + hintPaint.ascent()) / 2f;
		canvas.drawText(hint, getWidth() / 2f, textY, hintPaint);
	}

	public interface OnSnapListener {
		/** A pull-down was released past the threshold; distance is the pull in pixels. */
		void onSnapToTop(int distance);

		/** A pull-up was released past the threshold; distance is the pull in pixels. */
		void onSnapToBottom(int distance);
	}
}
