/*
 * A circle badge made of an icon, a label and a points line, inflated from one layout into this
 * LinearLayout. The constructors inflate the layout and look up the three child views, and the
 * setters then fill them. The label fades in each time it changes. Points are given either as a
 * number formatted through a string resource or as ready text.
 */
package com.ralmezo.justbecause.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralmezo.justbecause.R;

public class WelcomeCircle extends LinearLayout {

    RalmezoTextView tvCircleLabel;
    RalmezoTextView tvCirclePoints;
    ImageView ivCircleIcon;

    public WelcomeCircle(Context context) {
        super(context);
        inflateLayout();
    }

    public WelcomeCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public WelcomeCircle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
    }

    private void inflateLayout() {
        int layoutResource = R.layout.view_welcome_circle;

        LayoutInflater.from(getContext()).inflate(layoutResource, this, true);
        tvCircleLabel = (RalmezoTextView) findViewById(R.id.tvCircleLabel);
        tvCirclePoints = (RalmezoTextView) findViewById(R.id.tvCirclePoints);
        ivCircleIcon = (ImageView) findViewById(R.id.ivCircleIcon);
    }

    public void setIcon(int iconResId) {
        ivCircleIcon.setImageResource(iconResId);
    }

    public void setLabel(int labelResId) {
        // The label is hidden while its text changes, then the fade-in runs as it becomes visible
        // again, so the new text appears gradually rather than at once.
        tvCircleLabel.setVisibility(INVISIBLE);
        tvCircleLabel.setText(labelResId);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in_for_text);
        tvCircleLabel.startAnimation(animation);
        tvCircleLabel.setVisibility(VISIBLE);
    }

    public void setPoints(int points) {

        // The number fills the resource string's format placeholder using the default locale; for
        // 250 points, that slot reads 250.
        String strPoints = String.format(getContext().getString(R.string.x_points), points);
        tvCirclePoints.setText(strPoints);
    }

    public void setPoints(String str) {

		tvCirclePoints.setText(str);
	}
}
