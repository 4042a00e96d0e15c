/*
 * A ViewPager that shows cards overlapping their neighbours, scales the cards as the user drags,
 * and can loop. init sets a negative page margin and an offscreen limit, then installs one
 * listener that drives scaleCards while scrolling. When repeat is on, settling on either end page
 * jumps without animation to a page inside the range. Selected positions are forwarded to the
 * optional OnPageSelectedListener.
 */
package com.ralmezo.justbecause.controls.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.ralmezo.justbecause.adapters.CardsPagerAdapter;

public class RalmezoViewPager extends ViewPager {


    private boolean isRepeatOnScroll;

    private OnPageSelectedListener onPageSelectedlistener;

    public RalmezoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RalmezoViewPager(Context context) {
        super(context);
        init();
    }

    private void init() {
        // A negative margin draws each page over its neighbours so the side cards show; at density
        // 2.0 this is -256 pixels.
        setPageMarginDp(-128);
        // Keeping three pages attached on each side of the current one lets scaleCards find those
        // neighbours among the children.
        setOffscreenPageLimit(3);
        setOnPageChangeListener(getPageChangeListener());
        setCurrentItem(1);
    }

    public void setPageMarginDp(int dpValue) {
        // Density converts dp to pixels and the cast truncates toward zero, so -128 dp at density
        // 1.33 gives -170.24, which is stored as -170.
        int margin = (int) (dpValue * getContext().getResources().getDisplayMetrics().density);
        setPageMargin(margin);
    }

    private OnPageChangeListener getPageChangeListener() {
        return new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                scaleCards(position, positionOffset);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (isRepeatOnScroll()) {
                    if(state == SCROLL_STATE_IDLE) {
                        int index = getCurrentItem();
                        // The two end positions act as wrap points: for a count of 5, settling on
                        // 0 jumps to 3 and settling on 4 jumps to 1.
                        if(index == 0) {
                            setCurrentItem(getAdapter().getCount() - 2, false);
                        } else if(index == getAdapter().getCount() - 1) {
                            setCurrentItem(1, false);
                        }
                    }

                    // This rescale runs on every scroll state change while repeat is on, not only
                    // when idle, and resets the current card to full size with offset 0.
                    int position = getCurrentItem();
                    scaleCards(position, 0);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Positions pass through unchanged, so a repeat jump reports the end position
                // first and then the position it jumped to.
                if (onPageSelectedlistener != null) {
                    onPageSelectedlistener.onPageSelected(position);
                }
            }
        };
    }

    private void scaleCards(int position, float positionOffset){
        for (int i = 0; i < getChildCount(); i++) {
            View cardView = getChildAt(i);
            // Every child must carry its adapter position as an Integer tag; a missing tag fails
            // on unboxing.
            int itemPosition = (Integer) cardView.getTag();
            if(itemPosition == position) {
                // The scale moves by at most 1/7 as the offset goes from 0 to 1. The current card
                // shrinks from MAX_SCALE and the next card grows from MIN_SCALE, so an offset of
                // 0.7 shifts each by 0.1; the card before stays at MIN_SCALE.
                cardView.setScaleX(CardsPagerAdapter.MAX_SCALE - (positionOffset / 7));
                cardView.setScaleY(CardsPagerAdapter.MAX_SCALE - (positionOffset / 7));
            }
            if (itemPosition == position + 1 || itemPosition == position - 1){
                // Only the card after the current one grows with the offset; cards further than
                // one away keep whatever scale they last had.
                float grow = itemPosition == position + 1 ? positionOffset / 7 : 0;
                cardView.setScaleX(CardsPagerAdapter.MIN_SCALE + grow);
                cardView.setScaleY(CardsPagerAdapter.MIN_SCALE + grow);
            }
        }
    }

    public boolean isRepeatOnScroll() {
        return isRepeatOnScroll;
    }

    public void setRepeatOnScroll(boolean isRepeatOnScroll) {
        this.isRepeatOnScroll = isRepeatOnScroll;
    }

    public OnPageSelectedListener getOnPageSelectedlistener() {
        return onPageSelectedlistener;
    }

    public void setOnPageSelectedlistener(OnPageSelectedListener onPageSelectedlistener) {
        this.onPageSelectedlistener = onPageSelectedlistener;
    }


}
