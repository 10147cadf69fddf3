/*
 * Draws a translucent ring, then a white arc clockwise from the top for mProgress/mMax, then the
 * floored percentage centred in the ring.
 */
package uk.co.senab.photoview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring-shaped progress: a grey ring, an arc for progress/max and the percentage in the middle.
 */
public class RoundProgressBar extends View {

	private int mMax = 100;
	private int mProgress = 0;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private final float mRingWidth;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRingWidth = 4 * context.getResources().getDisplayMetrics().density;
	}

	public synchronized void setMax(int max) {
		// A non-positive max is ignored, so the divisions in onDraw never divide by zero.
		if (max > 0) {
			mMax = max;
		}
		postInvalidate();
	}

	public synchronized void setProgress(int progress) {
		// With max 100, progress 150 becomes 100 and -5 becomes 0; postInvalidate lets these
		// setters be called off the UI thread.
		mProgress = Math.max(0, Math.min(progress, mMax));
		postInvalidate();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The stroke is centred on the radius, so half its width is taken off to keep it inside
		// the view: 100×80 px with an 8 px ring gives 40 - 4 = 36.
		float radius = Math.min(cx, cy) - mRingWidth / 2;
		if (radius <= 0) {
			return;
		}
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mRingWidth);
		mPaint.setColor(Color.parseColor("#55FFFFFF"));
		canvas.drawCircle(cx, cy, radius, mPaint);

		mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		mPaint.setColor(Color.WHITE);
		// Starts at -90° (twelve o'clock); 25 of 100 sweeps 90°.
		canvas.drawArc(mOval, -90, 360f * mProgress / mMax, false, mPaint);

		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setStrokeWidth(0);
		mPaint.setTextSize(radius * 0.6f);
		mPaint.setTextAlign(Paint.Align.CENTER);
		// The long multiply avoids int overflow, and integer division floors, so 2 of 3 shows 66%.
		String percent = (int) (100L * mProgress / mMax) + "%";
		// ascent is negative and larger than descent, so subtracting half their sum moves the
		// baseline down until the text is centred on cy.
		canvas.drawText(percent, cx, cy - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
	}
}
