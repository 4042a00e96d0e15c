package com.ralmezo.justbecause.spinnerwheel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel items for the whole numbers from min to max, each shown in the item layout's text view.
 */
public class NumericWheelAdapter {

    private final Context context;
    private final int minValue;
    private final int maxValue;
    private final int itemResource;
    private final int itemTextResource;
    /** Null until set: the item layout's own colour is kept. */
    private Integer textColor;

    public NumericWheelAdapter(Context context, int minValue, int maxValue, int itemResource, int itemTextResource) {
        this.context = context;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.itemResource = itemResource;
        this.itemTextResource = itemTextResource;
    }

    /**
     * Items already shown take the colour once the wheel rebinds them (AbstractWheel.invalidateItemsLayout).
     */
    public void setTextColor(int color) {
        textColor = color;
    }

    public int getItemsCount() {
        return maxValue - minValue + 1;
    }

    /**
     * Binds item index to convertView, or to a new item view when convertView is null.
     */
    public View getItem(int index, View convertView) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(itemResource, null);
            // The wheel measures and draws the item without a parent, so it gets its size here.
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        TextView textView = (TextView) view.findViewById(itemTextResource);
        textView.setText(String.valueOf(minValue + index));
        if (textColor != null)
            textView.setTextColor(textColor);
        return view;
    }
}
