/*
 * An AdapterView that lays its items out left to right and scrolls them horizontally, attaching
 * only visible items and recycling the rest. Touches go to a GestureDetector that changes mNextX
 * or starts the Scroller, then requests layout. Each onLayout clamps mNextX to 0..mMaxX and sets
 * dx = mCurrentX - mNextX. It then drops children pushed off either edge into a recycle queue,
 * fetches adapter views to fill gaps on the right and left, and places all children starting at
 * mDisplayOffset. While the Scroller is running, onLayout posts another layout request, so flings
 * animate through repeated layouts.
 */
package com.caldenex.qye.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 横向滑动的列表：只创建可见的条目，移出屏幕的条目回收复用，点击条目回调OnItemClickListener
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	// 左边第一个可见条目的前一个位置
	private int mLeftViewIndex = -1;
	// 右边最后一个可见条目的后一个位置
	private int mRightViewIndex = 0;
	// 当前/目标滚动距离
	private int mCurrentX;
	private int mNextX;
	// 最大滚动距离，最后一个条目出现后才知道
	private int mMaxX = Integer.MAX_VALUE;
	// 第一个可见条目的左边距（<=0）
	private int mDisplayOffset = 0;
	/**
	 * Set by onChanged and consumed by the next onLayout, which rebuilds the children but keeps
	 * the scroll position.
	 */
	private boolean mDataChanged = false;

	private final Scroller mScroller;
	private final GestureDetector mGesture;
	/**
	 * Detached item views waiting to be handed back to the adapter as convertView. Measuring,
	 * filling and removal all share it, and it is emptied when a new adapter is set so old views
	 * are never offered to the new one.
	 */
	private final Queue<View> mRemovedViewQueue = new LinkedList<View>();

	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			invalidate();
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			// Unlike onChanged, invalidation drops all children and the scroll position at once.
			reset();
			invalidate();
			requestLayout();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, mOnGesture);
	}

	/**
	 * Restores the empty state: nothing attached, scrolled to 0, and the end of the content not
	 * yet known.
	 */
	private void initView() {
		mLeftViewIndex = -1;
		mRightViewIndex = 0;
		mDisplayOffset = 0;
		mCurrentX = 0;
		mNextX = 0;
		mMaxX = Integer.MAX_VALUE;
	}

	private void reset() {
		initView();
		removeAllViewsInLayout();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		mRemovedViewQueue.clear();
		reset();
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	/** 滚动到横向距离x（像素） */
	public void scrollTo(int x) {
		// The animation starts from the target mNextX rather than mCurrentX, so a call made during
		// a drag continues from where the finger left the list; onLayout reads the scroller on
		// each pass.
		mScroller.startScroll(mNextX, 0, x - mNextX, 0);
		requestLayout();
	}

	private void addAndMeasureChild(View child, int viewPos) {
		LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		}
		addViewInLayout(child, viewPos, params, true);
		// A positive width is used exactly; WRAP_CONTENT and MATCH_PARENT both get at most the
		// list's width.
		int wSpec = params.width > 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST);
		int hSpec;
		if (params.height > 0) {
			hSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
		} else if (params.height == LayoutParams.MATCH_PARENT) {
			// MATCH_PARENT takes exactly the list's current height; other non-positive values wrap
			// within it.
			hSpec = MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY);
		} else {
			hSpec = MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST);
		}
		child.measure(wSpec, hSpec);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 高度不是固定值时按第一个条目的高度
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && mAdapter != null && mAdapter.getCount() > 0) {
			// Measures position 0, borrowing a recycled view if one exists, with unconstrained
			// specs unless its layout params give a fixed size.
			View child = mAdapter.getView(0, mRemovedViewQueue.poll(), this);
			LayoutParams lp = child.getLayoutParams();
			int hSpec = lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			int wSpec = lp != null && lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(wSpec, hSpec);
			// The probe view goes into the recycle queue so the first fill can reuse it instead of
			// creating another.
			mRemovedViewQueue.offer(child);
			int h = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
			if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
				// Under AT_MOST the height is capped: a 120 px item plus 10 px padding on each
				// side gives 140, cut to 100 if the parent allows at most 100.
				h = Math.min(h, MeasureSpec.getSize(heightMeasureSpec));
			}
			setMeasuredDimension(getMeasuredWidth(), h);
		}
	}

	@Override
	protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null) {
			return;
		}
		if (mDataChanged) {
			// 数据变化后从头重新摆放，保留原来的滚动位置
			int oldCurrentX = mCurrentX;
			// removeAllViewsInLayout does not queue the dropped children, so the rebuilt items get
			// no convertView until later removals refill the queue.
			reset();
			mNextX = oldCurrentX;
			mDataChanged = false;
		}
		// computeScrollOffset advances a fling or scrollTo animation and returns false once it has
		// ended, leaving mNextX as drags set it.
		if (mScroller.computeScrollOffset()) {
			mNextX = mScroller.getCurrX();
		}
		// Clamping also stops the scroller, so a fling that hits either end stops requesting
		// layouts.
		if (mNextX <= 0) {
			mNextX = 0;
			mScroller.forceFinished(true);
		}
		// mMaxX stays Integer.MAX_VALUE until the last adapter item has been added, so the right
		// end is only enforced once it is known.
		if (mNextX >= mMaxX) {
			mNextX = mMaxX;
			mScroller.forceFinished(true);
		}

		// dx is positive when the content moves right, toward the start. Example: mCurrentX 300
		// and mNextX 260 give dx 40, so every child shifts 40 px right.
		int dx = mCurrentX - mNextX;
		// The order matters. Removal updates mDisplayOffset and the indexes before filling reads
		// the edges, and positioning applies dx once to the final offset.
		removeNonVisibleItems(dx);
		fillList(dx);
		positionItems(dx);
		mCurrentX = mNextX;

		// Keeps the animation running by scheduling the next layout on the message queue instead
		// of recursing.
		if (!mScroller.isFinished()) {
			post(new Runnable() {
				@Override
				public void run() {
					requestLayout();
				}
			});
		}
	}

	private void fillList(final int dx) {
		int edge = 0;
		// The edges are the children's positions from the last layout, before dx; the fill loops
		// add dx to test where the children will land.
		View child = getChildAt(getChildCount() - 1);
		if (child != null) {
			edge = child.getRight();
		}
		fillListRight(edge, dx);

		edge = 0;
		child = getChildAt(0);
		if (child != null) {
			edge = child.getLeft();
		}
		fillListLeft(edge, dx);
	}

	private void fillListRight(int rightEdge, final int dx) {
		// Appends items while the shifted right edge is still short of the view's width. Example:
		// width 1080, last child's right 900 and dx -100 give 800 < 1080, so another item is
		// added.
		while (rightEdge + dx < getWidth() && mRightViewIndex < mAdapter.getCount()) {
			View child = mAdapter.getView(mRightViewIndex, mRemovedViewQueue.poll(), this);
			addAndMeasureChild(child, -1);
			rightEdge += child.getMeasuredWidth();
			if (mRightViewIndex == mAdapter.getCount() - 1) {
				// Reaching the last adapter item fixes the scroll limit from the current scroll
				// plus the content's right edge minus the width, floored at 0 so content narrower
				// than the view cannot scroll.
				mMaxX = Math.max(0, mCurrentX + rightEdge - getWidth());
			}
			mRightViewIndex++;
		}
	}

	private void fillListLeft(int leftEdge, final int dx) {
		// Prepends earlier items while the shifted left edge is still right of 0. mDisplayOffset
		// moves left by each new width, so positioning starts the new first child that far to the
		// left.
		while (leftEdge + dx > 0 && mLeftViewIndex >= 0) {
			View child = mAdapter.getView(mLeftViewIndex, mRemovedViewQueue.poll(), this);
			addAndMeasureChild(child, 0);
			leftEdge -= child.getMeasuredWidth();
			mLeftViewIndex--;
			mDisplayOffset -= child.getMeasuredWidth();
		}
	}

	private void removeNonVisibleItems(final int dx) {
		View child = getChildAt(0);
		// A child that leaves on the left adds its width to mDisplayOffset so the next child keeps
		// its place. Example: offset -50, first child 120 wide, dx -80. The child's right edge 70
		// lands at -10, so it is removed, the offset becomes 70, and after dx the next child
		// starts at -10.
		while (child != null && child.getRight() + dx <= 0) {
			mDisplayOffset += child.getMeasuredWidth();
			mRemovedViewQueue.offer(child);
			removeViewInLayout(child);
			mLeftViewIndex++;
			child = getChildAt(0);
		}

		child = getChildAt(getChildCount() - 1);
		// Children pushed past the right edge are recycled, and mRightViewIndex steps back so they
		// are fetched again when scrolled back into view.
		while (child != null && child.getLeft() + dx >= getWidth()) {
			mRemovedViewQueue.offer(child);
			removeViewInLayout(child);
			mRightViewIndex--;
			child = getChildAt(getChildCount() - 1);
		}
	}

	private void positionItems(final int dx) {
		if (getChildCount() > 0) {
			// dx is applied here, once. Children are laid out edge to edge by their measured
			// widths and top-aligned at paddingTop.
			mDisplayOffset += dx;
			int left = mDisplayOffset;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				int childWidth = child.getMeasuredWidth();
				child.layout(left, getPaddingTop(), left + childWidth, getPaddingTop() + child.getMeasuredHeight());
				left += childWidth;
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 子控件可点击时也要识别滑动和点击
		boolean handled = super.dispatchTouchEvent(ev);
		// The detector sees every event even when a child consumes it, so drags and taps work over
		// clickable items; the result is true if either one handled it.
		handled |= mGesture.onTouchEvent(ev);
		return handled;
	}

	private final GestureDetector.OnGestureListener mOnGesture = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onDown(MotionEvent e) {
			// The detector only reports later scroll, fling and tap events if onDown returns true;
			// touching down also stops a running fling.
			mScroller.forceFinished(true);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Velocity is negated so a leftward fling, which has negative vx, increases the scroll
			// position; the fling is bounded to 0..mMaxX.
			mScroller.fling(mNextX, 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
			requestLayout();
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// 横向滑动时不让外层（如ViewPager、ListView）拦截
			if (getParent() != null && Math.abs(distanceX) > Math.abs(distanceY)) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			// distanceX is the previous x minus the current x, so dragging left is positive and
			// scrolls toward later items; clamping waits for onLayout.
			mNextX += (int) distanceX;
			requestLayout();
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			Rect viewRect = new Rect();
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				child.getHitRect(viewRect);
				if (viewRect.contains((int) e.getX(), (int) e.getY())) {
					// Child i is adapter position mLeftViewIndex + 1 + i: with mLeftViewIndex 4,
					// the third child (i = 2) is position 7.
					int position = mLeftViewIndex + 1 + i;
					performItemClick(child, position, mAdapter.getItemId(position));
					break;
				}
			}
			return true;
		}
	};
}
