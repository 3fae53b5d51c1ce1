/*
 * Stand-in for kankan.wheel.widget.WheelView of the android-wheel library (not served), written
 * from the app's callers (ShowNumberPickerUtil, ShowDateTimePickerUtil, passw_layout): a small
 * working wheel, not the library's code.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of items. It shows VISIBLE_ITEMS rows with the current item in the middle between
 * two lines, the label after it. Dragging moves the items, a fling spins the wheel, and on release
 * it settles on the nearest item, which becomes the current one. A cyclic wheel wraps around.
 */
public class WheelView extends View {

	/**
	 * The number of rows shown is fixed at 5 here, unlike the android-wheel library's WheelView,
	 * where setVisibleItems changes it (5 by default).
	 */
	private static final int VISIBLE_ITEMS = 5;
	private static final int SETTLE_DURATION_MS = 400;
	private static final int ITEM_TEXT_COLOR = 0xFF222222;
	private static final int OTHER_TEXT_COLOR = 0xFFAAAAAA;
	private static final int LINE_COLOR = 0xFF1E88E5;

	/** Text size in pixels of the items; read each time the wheel measures and draws. */
	public int TEXT_SIZE;

	private NumericWheelAdapter adapter;
	private int currentItem = 0;
	private boolean cyclic = false;
	private String label;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	/** How far (pixels) the items are moved from rest; positive = moved down. */
	private int scrollingOffset = 0;
	private Scroller scroller;
	private int lastScrollY;
	private boolean flinging;
	private boolean settling;
	private VelocityTracker velocityTracker;
	private float lastTouchY;
	private final int minFlingVelocity;
	private final int maxFlingVelocity;
	private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TEXT_SIZE = (int) (24 * getResources().getDisplayMetrics().scaledDensity);
		scroller = new Scroller(context);
		ViewConfiguration vc = ViewConfiguration.get(context);
		minFlingVelocity = vc.getScaledMinimumFlingVelocity();
		maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
		itemPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(LINE_COLOR);
		linePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
	}

	public void setAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		int count = getItemsCount();
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	/** The animation curve of the settling after a drag or fling. */
	public void setInterpolator(Interpolator interpolator) {
		scroller.forceFinished(true);
		scroller = new Scroller(getContext(), interpolator);
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	/** Text drawn after the current item (e.g. "." or "年"). */
	public void setLabel(String label) {
		this.label = label;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Makes index the current item; on a cyclic wheel an index out of range wraps around, otherwise
	 * it is ignored. The changing listeners hear of a change.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			index = ((index % count) + count) % count;
		}
		scrollingOffset = 0;
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
		}
		invalidate();
	}

	/** Listeners told each time the current item changes. */
	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private int getItemHeight() {
		return (int) (TEXT_SIZE * 1.8f);
	}

	private int getLabelWidth() {
		itemPaint.setTextSize(TEXT_SIZE);
		return label == null ? 0 : (int) Math.ceil(itemPaint.measureText(label));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		itemPaint.setTextSize(TEXT_SIZE);
		float itemWidth = itemPaint.measureText("0");
		for (int i = 0; i < getItemsCount(); i++) {
			itemWidth = Math.max(itemWidth, itemPaint.measureText(adapter.getItem(i)));
		}
		int padding = TEXT_SIZE / 2;
		int width = (int) Math.ceil(itemWidth) + getLabelWidth() + 2 * padding
				+ getPaddingLeft() + getPaddingRight();
		int height = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getItemsCount();
		int itemHeight = getItemHeight();
		float centerY = getHeight() / 2f;
		int labelWidth = getLabelWidth();
		float textX = (getWidth() - labelWidth) / 2f;
		itemPaint.setTextSize(TEXT_SIZE);
		float baselineShift = -(itemPaint.descent() + itemPaint.ascent()) / 2f;

		if (count > 0) {
			int half = VISIBLE_ITEMS / 2 + 1;
			for (int i = -half; i <= half; i++) {
				int index = currentItem + i;
				if (cyclic) {
					index = ((index % count) + count) % count;
				} else if (index < 0 || index >= count) {
					continue;
				}
				float y = centerY + i * itemHeight + scrollingOffset;
				boolean isCenter = Math.abs(y - centerY) < itemHeight / 2f;
				itemPaint.setColor(isCenter ? ITEM_TEXT_COLOR : OTHER_TEXT_COLOR);
				canvas.drawText(adapter.getItem(index), textX, y + baselineShift, itemPaint);
			}
		}
		if (label != null) {
			itemPaint.setColor(ITEM_TEXT_COLOR);
			itemPaint.setTextAlign(Paint.Align.LEFT);
			float textHalf = count > 0 ? itemPaint.measureText(adapter.getItem(currentItem)) / 2f : 0;
			canvas.drawText(label, textX + textHalf + 2, centerY + baselineShift, itemPaint);
			itemPaint.setTextAlign(Paint.Align.CENTER);
		}
		// the frame of the current item
		float top = centerY - itemHeight / 2f;
		float bottom = centerY + itemHeight / 2f;
		// Only two lines frame the current item in this stub, whereas the android-wheel library
		// draws a centre drawable and fading shadows at the top and bottom.
		canvas.drawLine(0, top, getWidth(), top, linePaint);
		canvas.drawLine(0, bottom, getWidth(), bottom, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getItemsCount() == 0) {
			return super.onTouchEvent(event);
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			flinging = false;
			settling = false;
			lastTouchY = event.getY();
			ViewParent parent = getParent();
			if (parent != null) {
				parent.requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int dy = (int) (event.getY() - lastTouchY);
			if (dy != 0) {
				lastTouchY += dy;
				doScroll(dy);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
			int velocity = (int) velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			if (event.getActionMasked() == MotionEvent.ACTION_UP
					&& Math.abs(velocity) > minFlingVelocity) {
				lastScrollY = 0;
				flinging = true;
				scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				startScrolling();
			} else {
				settle();
			}
			break;
		}
		return true;
	}

	/**
	 * Moves the items by dy pixels; every whole item height passed makes the previous (moving down) or
	 * next (moving up) item current. A non-cyclic wheel stops at its ends.
	 */
	private void doScroll(int dy) {
		int itemHeight = getItemHeight();
		int count = getItemsCount();
		scrollingOffset += dy;
		int steps = scrollingOffset / itemHeight;
		int target = currentItem - steps;
		if (!cyclic) {
			if (target < 0) {
				steps = currentItem;
				target = 0;
			} else if (target >= count) {
				steps = currentItem - (count - 1);
				target = count - 1;
			}
		}
		int offset = scrollingOffset - steps * itemHeight;
		if (!cyclic) {
			// at an end the items move at most half an item further
			if (target == 0 && offset > itemHeight / 2) {
				offset = itemHeight / 2;
				stopFling();
			} else if (target == count - 1 && offset < -itemHeight / 2) {
				offset = -itemHeight / 2;
				stopFling();
			}
		}
		if (target != currentItem) {
			setCurrentItem(target);
		}
		scrollingOffset = offset;
		invalidate();
	}

	private void stopFling() {
		if (flinging) {
			scroller.forceFinished(true);
		}
	}

	/** Animates the items to rest on the nearest item. */
	private void settle() {
		flinging = false;
		int itemHeight = getItemHeight();
		int count = getItemsCount();
		int target = 0;
		if (scrollingOffset > itemHeight / 2 && (cyclic || currentItem > 0)) {
			target = itemHeight;
		} else if (scrollingOffset < -itemHeight / 2 && (cyclic || currentItem < count - 1)) {
			target = -itemHeight;
		}
		int distance = target - scrollingOffset;
		if (distance == 0) {
			return;
		}
		lastScrollY = 0;
		settling = true;
		scroller.startScroll(0, 0, 0, distance, SETTLE_DURATION_MS);
		startScrolling();
	}

	/** One animation frame of a fling or a settling. */
	private final Runnable animationStep = new Runnable() {
		@Override
		public void run() {
			step();
		}
	};

	private void startScrolling() {
		removeCallbacks(animationStep);
		postOnAnimation(animationStep);
	}

	private void step() {
		if (!scroller.computeScrollOffset()) {
			if (flinging || settling) {
				finishScrolling();
			}
			return;
		}
		int y = scroller.getCurrY();
		int delta = y - lastScrollY;
		lastScrollY = y;
		if (delta != 0) {
			doScroll(delta);
		}
		if (scroller.isFinished()) {
			finishScrolling();
		} else {
			postOnAnimation(animationStep);
		}
	}

	/** A fling that ends settles on an item; a settling that ends leaves the items at rest. */
	private void finishScrolling() {
		if (flinging) {
			settle();
		} else if (settling) {
			settling = false;
			scrollingOffset = 0;
			invalidate();
		}
	}
}
