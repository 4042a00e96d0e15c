/*
 * A spinner that wraps every adapter given to it so a hint row can stand for the empty choice, and
 * that exposes empty and error states to drawable selectors. The hint is read from XML by
 * applyAttributes, and the two constructors without attributes leave it null. setError stores the
 * message and refreshes the drawable state, which onCreateDrawableState then reports along with
 * whether the selection is empty.
 */
package com.ralmezo.justbecause.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.ralmezo.justbecause.R;
import com.ralmezo.justbecause.controls.spinner.NothingSelectedSpinnerAdapter;

public class RalmezoSpinner extends Spinner {

    private String error;

    String hint;
    int textSize;

    public RalmezoSpinner(Context context) {
        super(context);

    }

    public RalmezoSpinner(Context context, int mode) {
        super(context, mode);

    }

    public RalmezoSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    public RalmezoSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(attrs);
    }

    public RalmezoSpinner(Context context, AttributeSet attrs, int defStyle, int mode) {
        super(context, attrs, defStyle, mode);
        applyAttributes(attrs);
    }

    public void setError(String error) {
        View selectedView = getSelectedView();
        if (selectedView instanceof TextView) {
            // The message is kept only when the selected view is a TextView; otherwise the stored
            // error, and so the error state, stays as it was.
            this.error = error;
            ((TextView) selectedView).setError(error);
        }
        refreshDrawableState();
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Two extra slots are reserved because up to two custom states, empty and error, may be
        // merged into the array.
        int[] drawableState = super.onCreateDrawableState(extraSpace + 2);
        if (getSelectedItem() == null || TextUtils.isEmpty(getSelectedItem().toString())) {
            mergeDrawableStates(drawableState, States.STATE_EMPTY);
        }
        if (!TextUtils.isEmpty(error)) {
            mergeDrawableStates(drawableState, States.STATE_ERROR);
        }
        return drawableState;
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        super.setAdapter(new NothingSelectedSpinnerAdapter(adapter, R.layout.view_spinner_nothing_selected_item, getContext(), hint));
    }



    private void applyAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RalmezoSpinner);
        hint = a.getString(R.styleable.RalmezoSpinner_hintText);
        a.recycle();
    }

    public SpinnerAdapter getInternalAdapter() {
        // The cast holds only for adapters set through setAdapter above; before any adapter is
        // set, getAdapter returns null and this line throws.
        NothingSelectedSpinnerAdapter adapter = (NothingSelectedSpinnerAdapter) super.getAdapter();
        return  adapter.getInternalAdapter();
    }
}
