package com.ralmezo.justbecause.spinnerwheel;

/**
 * Told when a wheel starts and stops scrolling to a new item.
 */
public interface OnWheelScrollListener {

    void onScrollingStarted(AbstractWheel wheel);

    void onScrollingFinished(AbstractWheel wheel);
}
