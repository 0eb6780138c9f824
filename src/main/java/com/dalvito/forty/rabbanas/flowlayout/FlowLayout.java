/*
 * ViewGroup that wraps its children into rows filled from the right edge. onMeasure adds up each
 * row's widths, margins included, to find the widest row and the sum of row heights. onLayout
 * repeats the same row breaking to place each child. The two passes use the same break test, so
 * the rows they form match. GONE children take no space, and the generator overrides give every
 * child MarginLayoutParams.
 */
package com.dalvito.forty.rabbanas.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out in rows from right to left, starting a new row when the next child does
 * not fit.
 */
public class FlowLayout extends ViewGroup {

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An UNSPECIFIED width gives no limit to wrap against, so every child stays on one row.
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int available = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int rowWidth = 0;
        int rowHeight = 0;
        int height = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The rowWidth > 0 test keeps an over-wide child on its own row instead of leaving an
            // empty row before it. With available 100 and children 60 and 50 wide, 60 + 50 = 110 >
            // 100, so the second child starts a new row.
            if (bounded && rowWidth > 0 && rowWidth + w > available) {
                height += rowHeight;
                rowWidth = 0;
                rowHeight = 0;
            }
            rowWidth += w;
            rowHeight = Math.max(rowHeight, h);
            // The widest row, passed through resolveSize, becomes the measured width: an AT_MOST
            // spec caps it and an EXACTLY spec replaces it.
            widest = Math.max(widest, rowWidth);
        }
        // Adds the height of the last row, which the loop never closes.
        height += rowHeight;
        setMeasuredDimension(
                resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // l and r are in the parent's coordinates, so r - l gives this view's width, and right is
        // its inner right edge.
        int right = r - l - getPaddingRight();
        int available = right - getPaddingLeft();
        int rowWidth = 0;
        int rowHeight = 0;
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (rowWidth > 0 && rowWidth + w > available) {
                top += rowHeight;
                rowWidth = 0;
                rowHeight = 0;
            }
            // Each child sits left of the row's used width. With right 300, a first child 80 wide
            // with right margin 4 spans 216 to 296. rowWidth then grows by the width plus both
            // margins.
            int childRight = right - rowWidth - lp.rightMargin;
            int childTop = top + lp.topMargin;
            child.layout(childRight - child.getMeasuredWidth(), childTop, childRight,
                    childTop + child.getMeasuredHeight());
            rowWidth += w;
            rowHeight = Math.max(rowHeight, h);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Returning false for other params makes addView convert them through
        // generateLayoutParams, so the MarginLayoutParams casts in both passes hold.
        return p instanceof MarginLayoutParams;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }
}
