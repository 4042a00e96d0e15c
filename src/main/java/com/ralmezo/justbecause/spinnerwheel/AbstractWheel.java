/*
 * Keeps an adapter, a current item and a float scroll position, which subclasses read through
 * getScrollPosition and getItemView while drawing. An immediate move sets both values at once. An
 * animated move sets currentItem to the target at the start and lets a ValueAnimator carry
 * scrollPosition there, so currentItem already names the destination mid-scroll. stopScrolling and
 * finishScrolling snap scrollPosition to currentItem and notify the listeners. Item views are
 * cached by index and handed back to the adapter for rebinding.
 */
package com.ralmezo.justbecause.spinnerwheel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.Interpolator;

import com.ralmezo.justbecause.spinnerwheel.adapters.NumericWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel of adapter items that shows one item and scrolls to another, at once or animated. It keeps
 * the items and the scroll position; a subclass lays the items out and draws them.
 */
public abstract class AbstractWheel extends View {

    private NumericWheelAdapter viewAdapter;
    /**
     * Cached views keyed by normalized item index, passed back to the adapter as the view to
     * reuse.
     */
    private final SparseArray<View> itemViews = new SparseArray<View>();
    /**
     * Listeners are told in the order they were added.
     */
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
    private Interpolator interpolator;
    private boolean cyclic;
    /**
     * Always normalized: wrapped on a cyclic wheel, clamped otherwise.
     */
    private int currentItem;
    /** Position in items; between two items while scrolling. */
    private float scrollPosition;
    private ValueAnimator scroller;

    public AbstractWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewAdapter(NumericWheelAdapter adapter) {
        viewAdapter = adapter;
        invalidateItemsLayout(true);
        requestLayout();
    }

    /**
     * A cyclic wheel follows its last item with the first one again.
     */
    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    /**
     * Shows the item at once, ending any scroll under way.
     */
    public void setCurrentItem(int index) {
        stopScrolling();
        currentItem = normalize(index);
        // Snaps without notifying listeners, unless stopScrolling ended a running scroll.
        scrollPosition = currentItem;
        invalidate();
    }

    /**
     * Scrolls to the item in durationMs, telling the scrolling listeners when it starts and ends. A
     * cyclic wheel always scrolls forward, wrapping past its last item.
     */
    public void setCurrentItem(int index, boolean animated, int durationMs) {
        if (!animated) {
            setCurrentItem(index);
            return;
        }
        // Stopping first means the old scroll's finished callback runs before the new started
        // callback, and scrollPosition jumps to the old target.
        stopScrolling();

        int target = normalize(index);
        // Non-cyclic wheels may get a negative distance and scroll backwards.
        int distance = target - currentItem;
        // Example: 10 items, current 8, target 2 gives a distance of -6, which becomes +4, so the
        // animation runs from 8 to 12.
        if (cyclic && distance < 0)
            distance += viewAdapter.getItemsCount();
        float from = currentItem;
        // Set before animating so that finishScrolling, on completion or cancel, snaps to the
        // target.
        currentItem = target;

        for (OnWheelScrollListener listener : scrollingListeners)
            listener.onScrollingStarted(this);

        // The end value can pass the item count (12 in the example); after the scroll,
        // finishScrolling snaps to 2, the same item on a cyclic wheel.
        scroller = ValueAnimator.ofFloat(from, from + distance);
        scroller.setDuration(durationMs);
        if (interpolator != null)
            scroller.setInterpolator(interpolator);
        scroller.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollPosition = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        scroller.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // An animation stopped by stopScrolling is no longer the scroller and is ignored.
                if (animation == scroller)
                    finishScrolling();
            }
        });
        scroller.start();
    }

    /**
     * Binds the shown items again, so that adapter changes such as a new text colour show.
     * clearCaches also drops the item views, which the adapter then creates anew.
     */
    public void invalidateItemsLayout(boolean clearCaches) {
        if (clearCaches)
            itemViews.clear();
        invalidate();
    }

    protected float getScrollPosition() {
        return scrollPosition;
    }

    /**
     * The bound view of the item at index, wrapped round on a cyclic wheel; null for an index
     * outside a non-cyclic wheel or without an adapter.
     */
    protected View getItemView(int index) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0)
            return null;
        if (cyclic)
            index = normalize(index);
        else if (index < 0 || index >= viewAdapter.getItemsCount())
            return null;
        // The adapter receives the cached view to rebind; whatever it returns replaces the cache
        // entry.
        View view = viewAdapter.getItem(index, itemViews.get(index));
        itemViews.put(index, view);
        return view;
    }

    private void stopScrolling() {
        if (scroller != null) {
            // scroller is cleared before cancel, so the onAnimationEnd that cancel triggers sees a
            // different scroller and does not finish a second time.
            ValueAnimator stopped = scroller;
            scroller = null;
            stopped.cancel();
            finishScrolling();
        }
    }

    private void finishScrolling() {
        scroller = null;
        scrollPosition = currentItem;
        invalidate();
        // Iterates over a copy, so a listener can add listeners during its callback without a
        // ConcurrentModificationException.
        for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners))
            listener.onScrollingFinished(this);
    }

    private int normalize(int index) {
        // With no adapter or no items, the index is left as it is.
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0)
            return index;
        int count = viewAdapter.getItemsCount();
        // Java's % keeps the dividend's sign, hence the added count. Example: count 10, index -3
        // gives 7 when cyclic; otherwise -3 clamps to 0 and 12 clamps to 9.
        return cyclic ? ((index % count) + count) % count : Math.max(0, Math.min(index, count - 1));
    }
}
