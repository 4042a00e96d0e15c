/*
 * Shifts every position by EXTRA. Row 0 is answered here with an inflated hint view, and other
 * calls go to the wrapped adapter at position - 1. Counts, ids, id stability and observers all
 * come from the wrapped adapter, so its change notifications reach the spinner directly. Positions
 * a spinner reports are wrapper positions, so callers subtract one, or use getInternalAdapter, to
 * reach the wrapped item.
 */
package com.ralmezo.justbecause.controls.spinner;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

/**
 * Wraps a spinner adapter and puts a hint row in front of its items, so that a spinner can show
 * that nothing is selected yet. Row 0 is the hint, whose item is null; row n is item n - 1 of the
 * wrapped adapter.
 */
public class NothingSelectedSpinnerAdapter implements SpinnerAdapter, ListAdapter {

    /**
     * The number of rows in front of the wrapped items.
     */
    private static final int EXTRA = 1;

    private final SpinnerAdapter adapter;
    private final int nothingSelectedLayout;
    private final LayoutInflater layoutInflater;
    private final String hint;

    /**
     * @param nothingSelectedLayout layout of the hint row, a TextView
     * @param hint text of the hint row; may be null
     */
    public NothingSelectedSpinnerAdapter(SpinnerAdapter adapter, int nothingSelectedLayout, Context context, String hint) {
        this.adapter = adapter;
        this.nothingSelectedLayout = nothingSelectedLayout;
        this.layoutInflater = LayoutInflater.from(context);
        this.hint = hint;
    }

    public SpinnerAdapter getInternalAdapter() {
        return adapter;
    }

    /**
     * Wrapped rows get no convertView, since a recycled view may be the hint row.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0)
            return getNothingSelectedView(parent);
        return adapter.getView(position - EXTRA, null, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (position == 0)
            return getNothingSelectedView(parent);
        return adapter.getDropDownView(position - EXTRA, null, parent);
    }

    private View getNothingSelectedView(ViewGroup parent) {
        // Inflated anew on every call. The cast throws if the layout's root is not a TextView.
        TextView view = (TextView) layoutInflater.inflate(nothingSelectedLayout, parent, false);
        view.setText(hint);
        return view;
    }

    @Override
    public int getCount() {
        // For example, 3 wrapped items make 4 rows.
        return adapter.getCount() + EXTRA;
    }

    @Override
    public Object getItem(int position) {
        return position == 0 ? null : adapter.getItem(position - EXTRA);
    }

    @Override
    public long getItemId(int position) {
        // The hint row's id is 0 - 1 = -1; position 3 gives the wrapped id of item 2.
        return position >= EXTRA ? adapter.getItemId(position - EXTRA) : position - EXTRA;
    }

    @Override
    public int getItemViewType(int position) {
        // Only one view type is reported, so a spinner may offer either kind of row as
        // convertView; this is why getView passes null.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        return adapter.hasStableIds();
    }

    @Override
    public boolean isEmpty() {
        // Follows the wrapped adapter, so with no items this reports empty even though getCount is
        // 1.
        return adapter.isEmpty();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        adapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        adapter.unregisterDataSetObserver(observer);
    }

    @Override
    public boolean areAllItemsEnabled() {
        // False because row 0 is disabled; this tells the list to ask isEnabled for each row.
        return false;
    }

    /**
     * The hint row cannot be picked.
     */
    @Override
    public boolean isEnabled(int position) {
        return position != 0;
    }
}
