/*
 * A tab strip whose children are TextViews, one per tab, is tied to a ViewPager. setViewPager
 * wires each child's click to that page and listens for page scrolls and selections. Scrolls
 * update the fractional scrollPosition and trigger a redraw. Selections recolour the texts.
 * dispatchDraw draws the children and then the sliding underline, sized to one tab's width.
 */
package com.belrevex.sdk.pay.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 充值记录页签：子 View 为布局中的各个页签 TextView，当前页签高亮并在下方画一条随翻页移动的线
 */
public class ViewPagerIndicator extends LinearLayout {

    private static final int COLOR_NORMAL = Color.DKGRAY;
    private static final int COLOR_SELECTED = 0xFFFF6600;

    private Paint paint = new Paint();
    private int lineHeight;
    /**
     * Written only by setViewPager and its scroll listener, and read by dispatchDraw.
     */
    private float scrollPosition; // 页序号加翻页偏移，如 0.5 表示线在第一、二页签之间

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(COLOR_SELECTED);
        // Three dp in pixels, truncated: density 2 gives 6px.
        lineHeight = (int) (3 * getResources().getDisplayMetrics().density);
    }

    public void setTitles(String... titles) {
        // Stops at whichever is shorter, so extra titles are ignored and extra tabs keep their
        // text.
        for (int i = 0; i < titles.length && i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setText(titles[i]);
        }
    }

    public void setViewPager(final ViewPager viewPager, int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // A final copy of the loop index, so each listener captures its own tab number.
            final int index = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewPager.setCurrentItem(index);
                }
            });
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // A page index plus a 0..1 offset, so halfway from page 0 to page 1 gives 0.5.
                scrollPosition = position + positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                highLight(position);
            }
        });
        // Syncs the pager, the line and the colours to the start page before any scroll event
        // arrives.
        viewPager.setCurrentItem(position);
        scrollPosition = position;
        highLight(position);
    }

    private void highLight(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Every tab is taken to be an equal share of the width: 600px across 3 children gives
        // 200px each.
        float tabWidth = (float) getWidth() / getChildCount();
        // scrollPosition 1.5 puts the line at 300..500px, between the second and third tabs.
        float left = scrollPosition * tabWidth;
        canvas.drawRect(left, getHeight() - lineHeight, left + tabWidth, getHeight(), paint);
    }
}
