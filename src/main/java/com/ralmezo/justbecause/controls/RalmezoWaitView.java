/*
 * A full-size overlay that inflates the wait layout into itself and is shown or hidden as one
 * unit. showProgress switches between VISIBLE and GONE, so when hidden the overlay takes no space
 * in its parent's layout.
 */
package com.ralmezo.justbecause.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralmezo.justbecause.R;

public class RalmezoWaitView extends RelativeLayout {

    public RalmezoWaitView(Context context) {
        super(context);
        inflateLayout();
    }

    public RalmezoWaitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public RalmezoWaitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
    }

    private void inflateLayout() {
        int layoutResource = R.layout.view_wait;
        // Attaching to this view makes the wait layout's views its children.
        LayoutInflater.from(getContext()).inflate(layoutResource, this, true);
    }

    public void showProgress(boolean showProgress) {
        this.setVisibility(showProgress? View.VISIBLE : View.GONE);
    }
}
