// Stand-in for the page-indicator library: shows the current page's title of a ViewPager, its neighbours faded.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Draws the selected page's title centred, with its neighbours' titles faded at the edges where
 * they fit; unlike the library it reads no styling attributes, changes titles only on selection
 * rather than scrolling them during a drag, and accepts an adapter-less pager, which the library
 * rejects with IllegalStateException.
 */
public class TitlePageIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float padding;
    private ViewPager viewPager;
    private int currentPage;

    public TitlePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, context.getResources().getDisplayMetrics()));
        paint.setColor(0xFF222222);
        padding = 8 * density;
    }

    /** Follows this pager: shows its adapter's page titles, redrawn when the page changes. */
    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        currentPage = pager.getCurrentItem();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (paint.descent() - paint.ascent() + 2 * padding) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        if (adapter == null || currentPage >= adapter.getCount()) {
            return;
        }
        float y = (getHeight() - paint.ascent() - paint.descent()) / 2f;
        String title = title(adapter, currentPage);
        float left = (getWidth() - paint.measureText(title)) / 2f;
        paint.setAlpha(255);
        canvas.drawText(title, left, y, paint);
        // The neighbours' titles, faded, each only where it fits beside the current one.
        paint.setAlpha(100);
        if (currentPage > 0) {
            String previous = title(adapter, currentPage - 1);
            if (2 * padding + paint.measureText(previous) <= left) {
                canvas.drawText(previous, padding, y, paint);
            }
        }
        if (currentPage + 1 < adapter.getCount()) {
            String next = title(adapter, currentPage + 1);
            if (2 * padding + paint.measureText(next) <= left) {
                canvas.drawText(next, getWidth() - padding - paint.measureText(next), y, paint);
            }
        }
    }

    private static String title(PagerAdapter adapter, int position) {
        CharSequence title = adapter.getPageTitle(position);
        return title == null ? "" : title.toString();
    }
}
