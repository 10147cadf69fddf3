/*
 * Shows Tag objects as rounded chips in wrapping rows with a 6 dp gap, and a chip for a deletable
 * tag gets a × that removes it. addTag appends to mTags and adds the chip at the same index, and
 * removeTag relies on that pairing to drop both at one position before telling the listener.
 * onMeasure and onLayout apply the same wrap test with the gap included, so the measured height
 * matches the rows laid out.
 */
package me.garrorio.tagview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签控件：标签从左到右排列，放不下时换行；可删除的标签右侧带“×”，点击删除并回调OnTagDeleteListener
 */
public class TagView extends ViewGroup {

    /**
     * Entry i is the tag of child i, as long as children are only added through addTag.
     */
    private final List<Tag> mTags = new ArrayList<Tag>();
    private OnTagDeleteListener mDeleteListener;
    private final float mDensity;
    private final int mSpacing;

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
        // The dp-to-px factor; at density 2 the 6 dp gap is 12 px.
        mSpacing = (int) (6 * mDensity);
    }

    public void setOnTagDeleteListener(OnTagDeleteListener listener) {
        mDeleteListener = listener;
    }

    public void addTag(Tag tag) {
        mTags.add(tag);
        addView(createTagView(tag));
    }

    private View createTagView(final Tag tag) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        int padH = (int) (10 * mDensity), padV = (int) (4 * mDensity);
        layout.setPadding(padH, padV, padH, padV);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(tag.layoutColor);
        bg.setCornerRadius(12 * mDensity);
        if (tag.layoutBorderSize > 0) {
            // The border is at least 1 px, so 0.3 dp at density 2 (0.6 px) still draws; it uses
            // the text colour.
            bg.setStroke((int) Math.max(1, tag.layoutBorderSize * mDensity), tag.tagTextColor);
        }
        layout.setBackground(bg);

        TextView tv = new TextView(getContext());
        tv.setText(tag.text);
        tv.setTextColor(tag.tagTextColor);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        layout.addView(tv);

        if (tag.isDeletable) {
            TextView del = new TextView(getContext());
            del.setText("×");
            del.setTextColor(tag.tagTextColor);
            del.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            del.setPadding((int) (6 * mDensity), 0, 0, 0);
            del.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click holds the Tag itself, not an index, so it still finds the right
                    // entry after earlier tags are removed.
                    removeTag(tag);
                }
            });
            layout.addView(del);
        }
        return layout;
    }

    private void removeTag(Tag tag) {
        int position = mTags.indexOf(tag);
        // A tag already removed is not found (-1), so a repeated click does nothing.
        if (position < 0) {
            return;
        }
        mTags.remove(position);
        removeViewAt(position);
        if (mDeleteListener != null) {
            // Called after both lists shrink, with the index the tag had before removal.
            mDeleteListener.onTagDeleted(tag, position);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();
        // Heights are never limited, so each chip takes its content height.
        int childSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int lineWidth = 0, lineHeight = 0, totalWidth = 0, totalHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // With a bounded width a chip may be as wide as the row but no wider; Math.max keeps
            // the size from going negative when padding exceeds the width.
            child.measure(widthMode == MeasureSpec.UNSPECIFIED ? childSpec
                    : MeasureSpec.makeMeasureSpec(Math.max(0, maxWidth), MeasureSpec.AT_MOST), childSpec);
            int cw = child.getMeasuredWidth();
            // The gap is counted only between chips. With 200 px free, a 12 px gap and chips of 90
            // and 100: 90 + 12 + 100 = 202 > 200, so the second wraps and totalHeight gains the
            // first row's height plus 12.
            if (lineWidth > 0 && lineWidth + mSpacing + cw > maxWidth) {
                // 换行
                totalWidth = Math.max(totalWidth, lineWidth);
                totalHeight += lineHeight + mSpacing;
                lineWidth = cw;
                lineHeight = child.getMeasuredHeight();
            } else {
                lineWidth += (lineWidth > 0 ? mSpacing : 0) + cw;
                lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
            }
        }
        totalWidth = Math.max(totalWidth, lineWidth) + getPaddingLeft() + getPaddingRight();
        totalHeight += lineHeight + getPaddingTop() + getPaddingBottom();
        // The height also respects the view's suggested minimum height.
        setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? widthSize : resolveSize(totalWidth, widthMeasureSpec),
                resolveSize(Math.max(totalHeight, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = getWidth() - getPaddingRight();
        int left = getPaddingLeft(), top = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int cw = child.getMeasuredWidth(), ch = child.getMeasuredHeight();
            if (left > getPaddingLeft() && left + cw > maxRight) {
                left = getPaddingLeft();
                top += lineHeight + mSpacing;
                lineHeight = 0;
            }
            child.layout(left, top, left + cw, top + ch);
            // The gap is added after every chip, so the next wrap test sees the previous end plus
            // the gap, the same sum as lineWidth + mSpacing in onMeasure.
            left += cw + mSpacing;
            lineHeight = Math.max(lineHeight, ch);
        }
    }
}
