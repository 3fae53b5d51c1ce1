/*
 * Keeps the picture under the view's own scale type until the first zoom, then switches to MATRIX
 * with a copy of the image matrix and edits that copy for pinch, double-tap zoom and pan.
 * zoomMatrix and scale change together: zoomMatrix is non-null only while scale is above 1. Every
 * change goes through keepInside, so the picture either covers the view or sits centred in it.
 * Touches feed the scale detector first and reach the gesture detector only when no pinch is in
 * progress. Parent interception is switched off while zoomed, while more than one finger is down,
 * or while a pan still moves.
 */
package com.bm.unimpeded.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * An ImageView for the full-screen picture viewer. Pinch zooms in and out (1x to 4x of the picture
 * as the scale type shows it), double tap zooms to 2x at the tapped point or back, a drag pans a
 * zoomed picture, and a single tap is reported to the OnSingleTabUpListener. At rest the picture is
 * shown with the view's own scale type; a new picture resets the zoom. While zoomed, the pager
 * around it only gets the drag once the picture's edge is reached.
 */
public class ScaleImageView extends ImageView {

	private static final float MAX_SCALE = 4f;
	private static final float DOUBLE_TAP_SCALE = 2f;

	private OnSingleTabUpListener onSingleTabUpListener;
	private GestureDetector gestureDetector;
	private ScaleGestureDetector scaleDetector;

	/** The matrix while zoomed; null at rest. */
	private Matrix zoomMatrix;
	/** Zoom relative to the picture as the scale type shows it. */
	private float scale = 1f;
	/** The scale type set by the user of the view, restored when the zoom ends. */
	private ScaleType restScaleType;
	private final RectF rect = new RectF();

	public ScaleImageView(Context context) {
		this(context, null);
	}

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		restScaleType = getScaleType();
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true from onDown is what lets the detector deliver the later scroll,
				// tap and double-tap events.
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (onSingleTabUpListener != null) {
					onSingleTabUpListener.onSingleTabUp(e);
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// A double tap toggles the zoom: any zoom above 1x goes back to rest, and rest
				// goes to 2x around the tap.
				if (scale > 1f) {
					resetZoom();
				} else {
					zoomBy(DOUBLE_TAP_SCALE, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (zoomMatrix == null) {
					return false;
				}
				boolean moved = panBy(-distanceX, -distanceY);
				// At the picture's edge the pager may take the drag to the next page.
				requestParentKeepTouch(moved || Math.abs(distanceY) > Math.abs(distanceX));
				return true;
			}
		});
		scaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
						return true;
					}
				});
	}

	public void setOnSingleTabUpListener(OnSingleTabUpListener listener) {
		this.onSingleTabUpListener = listener;
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		super.setScaleType(scaleType);
		// Internal switches to MATRIX call super directly and never reach this override. An
		// outside MATRIX call made while zoomed keeps the zoom, and any other call resets it and
		// becomes the new rest type.
		if (scaleType != ScaleType.MATRIX || zoomMatrix == null) {
			restScaleType = scaleType;
			zoomMatrix = null;
			scale = 1f;
		}
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		leaveZoom();
		super.setImageDrawable(drawable);
	}

	@Override
	public void setImageResource(int resId) {
		leaveZoom();
		super.setImageResource(resId);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// Each new touch first sets the parent's permission from the zoom state, so at rest
			// the pager can swipe freely.
			requestParentKeepTouch(zoomMatrix != null);
		}
		scaleDetector.onTouchEvent(event);
		if (!scaleDetector.isInProgress()) {
			gestureDetector.onTouchEvent(event);
		}
		if (event.getPointerCount() > 1) {
			requestParentKeepTouch(true);
		}
		// The event is always consumed, so the view keeps receiving the gesture even at rest.
		return true;
	}

	private void requestParentKeepTouch(boolean keep) {
		ViewParent parent = getParent();
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(keep);
		}
	}

	/** Zooms by factor around (fx, fy), keeping the total zoom between 1x and 4x. */
	private void zoomBy(float factor, float fx, float fy) {
		if (getDrawable() == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		// The total zoom is clamped: at scale 3 a factor of 2 gives 4, not 6, and the factor
		// actually applied is f = 4/3.
		float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
		// Zooming down to 1x leaves matrix mode entirely instead of keeping an identity zoom.
		if (target == 1f) {
			resetZoom();
			return;
		}
		if (zoomMatrix == null) {
			// Start from the picture exactly as the scale type draws it.
			zoomMatrix = new Matrix(getImageMatrix());
			super.setScaleType(ScaleType.MATRIX);
		}
		float f = target / scale;
		scale = target;
		zoomMatrix.postScale(f, f, fx, fy);
		keepInside();
		setImageMatrix(zoomMatrix);
	}

	/** Moves a zoomed picture; returns whether it moved sideways. */
	private boolean panBy(float dx, float dy) {
		float before = pictureRect().left;
		zoomMatrix.postTranslate(dx, dy);
		keepInside();
		setImageMatrix(zoomMatrix);
		// Only horizontal movement counts, because it decides whether the pager may take a
		// sideways drag; a move of less than 1 px counts as none.
		return Math.abs(pictureRect().left - before) >= 1f;
	}

	/** Centres a picture smaller than the view and keeps a larger one covering it. */
	private void keepInside() {
		RectF r = pictureRect();
		float dx = 0, dy = 0;
		int w = getWidth(), h = getHeight();
		// In a view 1080 px wide, a picture 800 px wide with its left edge at 100 gets dx = 140 −
		// 100 = 40, which centres it. A picture 2000 px wide with its left edge at 50 gets dx =
		// -50, which closes the gap.
		if (r.width() <= w) {
			dx = (w - r.width()) / 2f - r.left;
		} else if (r.left > 0) {
			dx = -r.left;
		} else if (r.right < w) {
			dx = w - r.right;
		}
		if (r.height() <= h) {
			dy = (h - r.height()) / 2f - r.top;
		} else if (r.top > 0) {
			dy = -r.top;
		} else if (r.bottom < h) {
			dy = h - r.bottom;
		}
		zoomMatrix.postTranslate(dx, dy);
	}

	/**
	 * Maps the drawable's intrinsic bounds through zoomMatrix into view coordinates. The shared
	 * RectF is reused, so the next call overwrites the returned value.
	 */
	private RectF pictureRect() {
		Drawable d = getDrawable();
		rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		zoomMatrix.mapRect(rect);
		return rect;
	}

	/** Back to the picture as the scale type shows it. */
	private void resetZoom() {
		if (zoomMatrix != null) {
			zoomMatrix = null;
			scale = 1f;
			super.setScaleType(restScaleType);
			// The matrix is cleared so that the restored scale type computes its own matrix again.
			setImageMatrix(null);
		}
	}

	/** Drops the zoom before a new picture is set (called from ImageView's constructor too). */
	private void leaveZoom() {
		if (zoomMatrix != null) {
			resetZoom();
		}
	}

	public interface OnSingleTabUpListener {
		void onSingleTabUp(MotionEvent e);
	}
}
