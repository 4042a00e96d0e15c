package com.ralmezo.justbecause.base.views;

/**
 *
 * Defines class which will be able to show our scaled view in pager for selected view
 * @param <T> item which should be shown in page
 */

public interface IPageItemView<T> extends IItemView<T> {

    /**
     * Same signatures as View's scale setters, so a View subclass satisfies these with no extra
     * code.
     */
    void setScaleX(float scale);

    void setScaleY(float scale);
}
