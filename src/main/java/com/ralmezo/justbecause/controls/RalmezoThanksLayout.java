/*
 * A vertical LinearLayout that styles itself as a centred dialog card once it is first laid out.
 * Each constructor registers a one-shot global layout listener. When that listener fires, the view
 * replaces its own layout params, background, orientation, padding and gravity, so values given
 * for these in XML are overwritten at that point.
 */
package com.ralmezo.justbecause.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralmezo.justbecause.R;

public class RalmezoThanksLayout extends LinearLayout {

    LinearLayout llThanksContent;

    public RalmezoThanksLayout(Context context) {
        super(context);
        inflateLayout();
    }

    public RalmezoThanksLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public RalmezoThanksLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
    }

    private void inflateLayout() {

       // The styling is applied once, on the first global layout pass: setting the layout params
       // asks for another pass, so a listener left in place would lay the window out endlessly.
       this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                 RalmezoThanksLayout.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                 // RelativeLayout params are built here, so the centring rule only takes effect
                 // when the parent is a RelativeLayout; the width fills the parent minus the side
                 // margins.
                 RelativeLayout.LayoutParams thanksDialogParams =  new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                 // These margins and the padding below are raw pixels, not dp, so their on-screen
                 // size shrinks as screen density rises.
                 thanksDialogParams.setMargins(30,0,30,0);
                 thanksDialogParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

                 RalmezoThanksLayout.this.setLayoutParams(thanksDialogParams);

                 RalmezoThanksLayout.this.setBackgroundResource(R.drawable.refer_friend_thanks_dialog_bg);

                 RalmezoThanksLayout.this.setOrientation(LinearLayout.VERTICAL);
                 RalmezoThanksLayout.this.setPadding(16, 16, 16, 16);
                 RalmezoThanksLayout.this.setGravity(Gravity.CENTER_HORIZONTAL);
            }
        });
    }
}
