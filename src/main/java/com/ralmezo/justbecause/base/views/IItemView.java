package com.ralmezo.justbecause.base.views;

/**
 * Defines class which will be able to show object in adapter
 * @param <T> object to be showed
 */
public interface IItemView<T> {

    /**
     * The pager adapter calls this on both new and recycled views.
     */
    void setEntity(T entity);
    T getEntity();
}
