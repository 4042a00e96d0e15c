/*
 * getView calls setEntity on every row, new or reused, so a row always shows the item at its
 * current position; subclasses only build empty rows.
 */
package com.ralmezo.justbecause.base.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.ralmezo.justbecause.base.views.IItemView;

import java.util.List;

/**
 * List adapter whose rows are item views created by the subclass; a recycled row is re-bound to
 * the item at its new position.
 */
public abstract class BaseListViewArrayAdapter<T> extends ArrayAdapter<T> {

    private final List<T> items;

    public BaseListViewArrayAdapter(Context context, List<T> items) {
        // Resource 0 is never inflated, because getView is overridden.
        super(context, 0, items);
        this.items = items;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row must be one this adapter made, an IItemView that is also a View; any
        // other view fails the cast.
        IItemView<T> itemView = (convertView != null) ? (IItemView<T>) convertView : createView();
        itemView.setEntity(getItem(position));
        return (View) itemView;
    }

    public List<T> getItems() {
        return items;
    }

    protected abstract IItemView<T> createView();
}
