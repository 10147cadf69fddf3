/*
 * Zooms and drags one ImageView's image by setting its image matrix to a fit-centre base matrix
 * followed by a user matrix. Touch events go to a scale detector and a gesture detector; their
 * callbacks change mSuppMatrix and then call checkAndApply, which pulls the image back inside the
 * view and pushes the result to the ImageView. update rebuilds the base for the current drawable
 * and view size and clears the user matrix; it runs from the owner and whenever the view's size
 * changes. While dragging, the parent is kept from intercepting touches until the image reaches
 * the edge the drag moves toward.
 */
package uk.co.senab.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * Pinch/double-tap zoom and drag for an ImageView, done with the image matrix.
 * Taps on the image report OnPhotoTapListener (position as a fraction of the image),
 * taps beside it OnViewTapListener.
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

	/**
	 * Scales are read from mSuppMatrix alone, so 1 means the fitted size and 3 is three times
	 * that.
	 */
	private static final float MIN_SCALE = 1f;
	private static final float DOUBLE_TAP_SCALE = 2f;
	private static final float MAX_SCALE = 3f;

	/**
	 * Which horizontal image edges touch the view's edges, used to decide when the parent may take
	 * over a drag.
	 */
	private static final int EDGE_NONE = -1;
	private static final int EDGE_LEFT = 0;
	private static final int EDGE_RIGHT = 1;
	private static final int EDGE_BOTH = 2;

	private final ImageView mImageView;
	// fits the image into the view (centre inside)
	private final Matrix mBaseMatrix = new Matrix();
	// the user's zoom and drag on top of the base matrix
	private final Matrix mSuppMatrix = new Matrix();
	/**
	 * Base then user matrix, rebuilt on every apply and reused as the drawn matrix.
	 */
	private final Matrix mDrawMatrix = new Matrix();
	private final RectF mDisplayRect = new RectF();
	private final float[] mValues = new float[9];
	private int mScrollEdge = EDGE_BOTH;

	private final GestureDetector mGestureDetector;
	private final ScaleGestureDetector mScaleDetector;

	private OnPhotoTapListener mPhotoTapListener;
	private OnViewTapListener mViewTapListener;

	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		mImageView.setScaleType(ImageView.ScaleType.MATRIX);
		mImageView.setOnTouchListener(this);
		mImageView.addOnLayoutChangeListener(this);
		mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true from onDown makes the detector go on to report scroll, tap and
				// double-tap events.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Scroll distances are previous minus current position, so they are negated to
				// move the image with the finger.
				onDrag(-distanceX, -distanceY);
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				onTap(e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// 1x <-> 2x around the tapped point
				float target = getScale() < DOUBLE_TAP_SCALE ? DOUBLE_TAP_SCALE : MIN_SCALE;
				// At scale 1.5 the target is 2 and the factor 1.33; at 2.5 the target is 1 and the
				// factor 0.4.
				float factor = target / getScale();
				mSuppMatrix.postScale(factor, factor, e.getX(), e.getY());
				checkAndApply();
				return true;
			}
		});
		mScaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = getScale();
				float factor = detector.getScaleFactor();
				// At scale 2.8 with factor 1.2 the product 3.36 exceeds 3, so the factor becomes 3
				// / 2.8 ≈ 1.07 and the scale lands on 3.
				if (scale * factor > MAX_SCALE) {
					factor = MAX_SCALE / scale;
				} else if (scale * factor < MIN_SCALE) {
					factor = MIN_SCALE / scale;
				}
				mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				checkAndApply();
				return true;
			}
		});
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		mPhotoTapListener = listener;
	}

	public void setOnViewTapListener(OnViewTapListener listener) {
		mViewTapListener = listener;
	}

	/** Fits the current drawable into the view again and drops any zoom or drag. */
	public void update() {
		mSuppMatrix.reset();
		updateBaseMatrix();
		checkAndApply();
	}

	private float getScale() {
		mSuppMatrix.getValues(mValues);
		// Only X is read; every postScale here is uniform, so it equals the Y scale.
		return mValues[Matrix.MSCALE_X];
	}

	private void updateBaseMatrix() {
		mBaseMatrix.reset();
		Drawable d = mImageView.getDrawable();
		int vw = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
		int vh = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
		// With no drawable or an unlaid view the base stays identity; onLayoutChange calls update
		// again once the view has a size.
		if (d == null || vw <= 0 || vh <= 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		RectF dst = new RectF(0, 0, vw, vh);
		// CENTER scales uniformly so the whole image fits, then centres it: a 1000×500 image in a
		// 500×500 view becomes 500×250 with its top at 125.
		mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
	}

	private RectF getDisplayRect(Matrix matrix) {
		Drawable d = mImageView.getDrawable();
		if (d == null) {
			return null;
		}
		// Returns the shared mDisplayRect, so the next call overwrites it.
		mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(mDisplayRect);
		return mDisplayRect;
	}

	// keeps the image inside the view (centred when smaller than it), then shows it
	private void checkAndApply() {
		mDrawMatrix.set(mBaseMatrix);
		// postConcat applies the user matrix after the base, so its scale and translate work in
		// view pixels, matching the touch focus points.
		mDrawMatrix.postConcat(mSuppMatrix);
		RectF rect = getDisplayRect(mDrawMatrix);
		if (rect != null) {
			int vw = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
			int vh = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
			float dx = 0, dy = 0;
			// On each axis an image no larger than the view is centred; a larger one is shifted so
			// no gap shows at either edge.
			if (rect.height() <= vh) {
				dy = (vh - rect.height()) / 2 - rect.top;
			} else if (rect.top > 0) {
				dy = -rect.top;
			} else if (rect.bottom < vh) {
				dy = vh - rect.bottom;
			}
			if (rect.width() <= vw) {
				dx = (vw - rect.width()) / 2 - rect.left;
				mScrollEdge = EDGE_BOTH;
			} else if (rect.left >= 0) {
				dx = -rect.left;
				mScrollEdge = EDGE_LEFT;
			} else if (rect.right <= vw) {
				dx = vw - rect.right;
				mScrollEdge = EDGE_RIGHT;
			} else {
				mScrollEdge = EDGE_NONE;
			}
			// The correction is written into mSuppMatrix so the clamped position carries into the
			// next gesture.
			mSuppMatrix.postTranslate(dx, dy);
			mDrawMatrix.set(mBaseMatrix);
			mDrawMatrix.postConcat(mSuppMatrix);
		}
		mImageView.setImageMatrix(mDrawMatrix);
	}

	private void onDrag(float dx, float dy) {
		// Drags during a pinch are ignored; the scale detector already moves the image around its
		// focus.
		if (mScaleDetector.isInProgress()) {
			return;
		}
		mSuppMatrix.postTranslate(dx, dy);
		checkAndApply();
		// at an edge the parent (e.g. a ViewPager) may take over the drag
		ViewParent parent = mImageView.getParent();
		// At EDGE_LEFT a drag of at least 1 px to the right cannot move the image further, so the
		// parent may intercept it; EDGE_RIGHT is the mirror case and EDGE_BOTH releases every
		// drag.
		if (parent != null && (mScrollEdge == EDGE_BOTH
				|| (mScrollEdge == EDGE_LEFT && dx >= 1f)
				|| (mScrollEdge == EDGE_RIGHT && dx <= -1f))) {
			parent.requestDisallowInterceptTouchEvent(false);
		}
	}

	private void onTap(float x, float y) {
		RectF rect = getDisplayRect(mDrawMatrix);
		if (rect != null && rect.contains(x, y)) {
			if (mPhotoTapListener != null) {
				// Fractions of the drawn image: a tap at x 150 on an image drawn from 50 with
				// width 400 gives 0.25.
				mPhotoTapListener.onPhotoTap(mImageView, (x - rect.left) / rect.width(), (y - rect.top) / rect.height());
				// Returning only here means a tap on the image falls through to the view listener
				// when no photo listener is set.
				return;
			}
		}
		if (mViewTapListener != null) {
			mViewTapListener.onViewTap(mImageView, x, y);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		if (mImageView.getDrawable() == null) {
			// Without a drawable the touch is not consumed and passes on as usual.
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// the image gets the drag first; onDrag hands it back at an edge
			ViewParent parent = v.getParent();
			if (parent != null) {
				parent.requestDisallowInterceptTouchEvent(true);
			}
		}
		// The scale detector sees each event first, so isInProgress is current when the gesture
		// detector calls onDrag.
		mScaleDetector.onTouchEvent(ev);
		mGestureDetector.onTouchEvent(ev);
		return true;
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
			int oldRight, int oldBottom) {
		// Only a change in size refits the image; a move alone keeps the zoom.
		if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
			update();
		}
	}

	public interface OnPhotoTapListener {
		/** x and y are fractions (0..1) of the image's width and height. */
		void onPhotoTap(View view, float x, float y);
	}

	public interface OnViewTapListener {
		/** x and y are pixels in the view. */
		void onViewTap(View view, float x, float y);
	}
}
