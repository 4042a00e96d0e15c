/*
 * Shows a number whose last digit sits on a cyclic 0-9 wheel while the other characters sit in a
 * text view, so a new value can roll its final digit into place. setStatisticValue either applies
 * a value at once or, while the wheel is scrolling, queues it in newValue and animateNewValue. The
 * scroll listener sets wheelScrolled at start. At finish it clears the flag, restores black
 * digits, replays the queued value and then tells the optional PointsStatisticViewListener. An
 * animated update tints the digits with the tier color and rolls from 0 to the target digit over
 * LAST_DIGIT_ANIM_DURATION.
 */
package com.ralmezo.justbecause.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmezo.justbecause.R;
import com.ralmezo.justbecause.controls.animators.NumericValueAnimator;
import com.ralmezo.justbecause.spinnerwheel.AbstractWheel;
import com.ralmezo.justbecause.spinnerwheel.OnWheelScrollListener;
import com.ralmezo.justbecause.spinnerwheel.adapters.NumericWheelAdapter;

public class PointsStatisticView extends RelativeLayout
{
    public interface PointsStatisticViewListener
    {
        void onScrollingFinished();

        void onScrollingStarted();
    }

    /**
     * Milliseconds taken by the animated roll of the last digit to its target.
     */
    public static final int LAST_DIGIT_ANIM_DURATION = 1800;

    private TextView tvStatisticSign;
    private TextView statisticValue;
    private TextView statisticText;
    private AbstractWheel wvvLastDigit;
    private NumericWheelAdapter adapter;
    private PointsStatisticViewListener listener;

    // used for scrolling listener
    private String newValue = null;
    /**
     * Animate flag for the queued newValue; both are replayed and reset in onScrollingFinished,
     * and a later queued call overwrites an earlier one.
     */
    private boolean animateNewValue = false;
    /**
     * True between the wheel's scroll start and finish callbacks; while set, setStatisticValue
     * queues instead of applying.
     */
    private boolean wheelScrolled = false;

    public PointsStatisticView(Context context)
    {
        super(context);
        inflateLayout();
    }

    public PointsStatisticView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        inflateLayout();
    }

    public PointsStatisticView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        inflateLayout();
    }

    private void inflateLayout()
    {
        int layoutResource = R.layout.view_points_statistic;

        LayoutInflater.from(getContext()).inflate(layoutResource, this, true);

        tvStatisticSign = (TextView) findViewById(R.id.tvStatisticSign);
        setPlusSignVisibility(false);

        statisticValue = (TextView) findViewById(R.id.tvStatisticValue);
        statisticText = (TextView) findViewById(R.id.tvStatisticText);
        wvvLastDigit = (AbstractWheel) findViewById(R.id.wvvLastDigit);
        // Wheel items are the digits 0 to 9; cyclic so the roll can wrap past 9.
        adapter = new NumericWheelAdapter(getContext(), 0, 9, R.layout.view_numeric_wheel_item, R.id.tvNumericItem);
        wvvLastDigit.setViewAdapter(adapter);
        wvvLastDigit.setCurrentItem(0);
        wvvLastDigit.setCyclic(true);
        wvvLastDigit.addScrollingListener(scrolledListener);
        wvvLastDigit.setInterpolator(new LinearInterpolator());
        wvvLastDigit.setEnabled(false);
    }

    public void setPlusSignVisibility(boolean visible)
    {
        tvStatisticSign.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setStatisticValueTextColor(int color)
    {
        tvStatisticSign.setTextColor(color);
        statisticValue.setTextColor(color);
        // The wheel's digits take their color from the adapter, so the wheel's item views are
        // refreshed after the adapter color changes.
        adapter.setTextColor(color);
        wvvLastDigit.invalidateItemsLayout(false);
    }

    public void setListener(PointsStatisticViewListener listener)
    {
        this.listener = listener;
    }

    /**
     * The value must be non-empty and end in a digit.
     */
    public void setStatisticValue(String value, boolean animate)
    {
        if (wheelScrolled)
        {
            newValue = value;
            animateNewValue = animate;
        }
        else
        {
            // Example: "1250" puts "125" in the text view and 0 on the wheel; an empty value makes
            // substring throw, and a non-digit last character makes Integer.valueOf throw
            // NumberFormatException.
            String valStart = value.substring(0, value.length() - 1);
            String valEnd = value.substring(value.length() - 1, value.length());

            statisticValue.setText(valStart);

            Integer lastDigit = Integer.valueOf(valEnd);

            if (animate)
            {
                // Digits use the tier color during the roll; onScrollingFinished sets them back to
                // black.
                int startAnimationColor = getResources().getColor(R.color.tier_indicator_end_color);
                setStatisticValueTextColor(startAnimationColor);

                // Reset to 0 without animation so every animated roll starts from 0, e.g. 0 to 7,
                // not from the previous digit.
                wvvLastDigit.setCurrentItem(0);
                wvvLastDigit.setCurrentItem(lastDigit, true, LAST_DIGIT_ANIM_DURATION);
            }
            else
            {
                wvvLastDigit.setCurrentItem(lastDigit);
            }
        }
    }

    /**
     * Animates only the text view through NumericValueAnimator; the wheel digit is not touched.
     */
    public void setAnimateStatisticValue(Integer newValue, Integer duration, long startDelay)
    {
        NumericValueAnimator.setAnimatedValue(statisticValue, newValue, duration, startDelay);
    }

    public void setTextValue(String val)
    {
        statisticValue.setText(val);
    }

    public void setStatisticText(String val)
    {
        statisticText.setText(val);
    }

    public void setStatisticText(int val)
    {
        statisticText.setText(val);
    }

    public void setTextColor(int color)
    {
        statisticValue.setTextColor(color);
        statisticText.setTextColor(color);
    }

    /**
     * Field initializers run right after super(), so this listener exists before inflateLayout
     * registers it on the wheel.
     */
    OnWheelScrollListener scrolledListener = new OnWheelScrollListener()
    {
        @Override
        public void onScrollingStarted(AbstractWheel wheel)
        {
            wheelScrolled = true;

            if (listener != null)
            {
                listener.onScrollingStarted();
            }
        }

        @Override
        public void onScrollingFinished(AbstractWheel wheel)
        {
            // Cleared first so the replayed setStatisticValue below applies the value instead of
            // queuing it again.
            wheelScrolled = false;

            int endAnimationColor = getResources().getColor(R.color.black);
            setStatisticValueTextColor(endAnimationColor);

            if (newValue != null)
            {
                setStatisticValue(newValue, animateNewValue);
                newValue = null;
                animateNewValue = false;
            }

            // Listener hears of the finish only after the color reset and any replay of the queued
            // value.
            if (listener != null)
            {
                listener.onScrollingFinished();
            }
        }
    };
}
