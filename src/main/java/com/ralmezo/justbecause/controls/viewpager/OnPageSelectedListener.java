package com.ralmezo.justbecause.controls.viewpager;

/**
 * Receives the raw adapter position whenever RalmezoViewPager selects a page.
 */
public interface OnPageSelectedListener {

    void onPageSelected(int position);
}
