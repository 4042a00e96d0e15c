/*
 * Animates a TextView's integer toward a target with a ValueAnimator that rewrites the text on
 * every frame.
 */
package com.ralmezo.justbecause.controls.animators;

import android.animation.ValueAnimator;
import android.widget.TextView;

/**
 * Counts a TextView's number to a new value.
 */
public class NumericValueAnimator {

    /**
     * Counts from the number the view shows (0 if it shows none) to newValue over duration ms,
     * starting after startDelay ms.
     */
    public static void setAnimatedValue(final TextView textView, Integer newValue, Integer duration, long startDelay) {
        int currentValue;
        try {
            // Text that is not a plain integer, such as "1,200" or an empty string, throws and
            // counts as 0.
            currentValue = Integer.parseInt(textView.getText().toString().trim());
        } catch (NumberFormatException e) {
            currentValue = 0;
        }

        // newValue and duration are unboxed, so passing null for either throws.
        ValueAnimator animator = ValueAnimator.ofInt(currentValue, newValue);
        animator.setDuration(duration);
        animator.setStartDelay(startDelay);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ofInt yields an Integer, so every frame shows a whole number.
                textView.setText(String.valueOf(animation.getAnimatedValue()));
            }
        });
        animator.start();
    }
}
