/*
 * Coach-mark overlay drawn over the sparklism customization layout. It hides that layout's editing
 * controls and shows the coach layout. Its background is a blurred image passed in the launching
 * intent, or a translucent black fill when none is sent. Tapping either the close button or the
 * coach layout ends the screen.
 */
package com.ralmezo.justbecause;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralmezo.justbecause.base.NavigationDrawerActivity;
import com.ralmezo.justbecause.controls.RalmezoWaitView;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_customize_sparklism)
public class CoachMarksCustomizeSparklismActivity extends NavigationDrawerActivity implements View.OnClickListener {
    /**
     * Title button position read from the launching intent's extras, which defaults to 0 when the
     * extra is absent.
     */
    private float titleLeft;
    private float titleTop;

    @InjectView(R.id.btnHomeClose)
    ImageButton btnHomeClose;

    @InjectView(R.id.llCoachLayout)
    LinearLayout llCoachLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hideNotUsedElements();

        findViewById(R.id.llCoachLayout).setVisibility(View.VISIBLE);

        getIntent().getIntExtra("ACTION_BAR_HEIGHT", 0);
        titleLeft = getIntent().getIntExtra("TITLE_BUTTON_LEFT", 0);
        titleTop = getIntent().getIntExtra("TITLE_BUTTON_TOP", 0);

        // The caller must send this bundle, since getByteArray is called on it directly. A null
        // byte array inside it selects the fallback branch.
        final Bundle bundle = getIntent().getBundleExtra("BLURED_BACKGROUND");
        final byte[] value = bundle.getByteArray("BLURED_BACKGROUND");

        if (value != null) {
            // The decoded image becomes the root background, and the content view underneath is
            // painted black.
            Bitmap bitmap = BitmapFactory.decodeByteArray(value, 0, value.length);
            Drawable draw = new BitmapDrawable(getResources(), bitmap);
            findViewById(R.id.rlRootLayout).setBackground(draw);
            findViewById(android.R.id.content).setBackgroundColor(Color.BLACK);
        }
        else{
            // ARGB black with alpha 0xCC (204 of 255), so it is mostly opaque. The coach layout is
            // also shifted down by 10 pixels.
            findViewById(R.id.rlRootLayout).setBackgroundColor(0xCC000000);
            llCoachLayout.setTranslationY(10f);
        }

        btnHomeClose.setOnClickListener(this);
        llCoachLayout.setOnClickListener(this);
    }

    /**
     * INVISIBLE keeps the hidden views' space, so the rest of the shared layout keeps its
     * positions.
     */
    private void hideNotUsedElements(){
        hideViewById(R.id.btnSaveSparklism);
        hideViewById(R.id.btnShareSparklism);
        hideViewById(R.id.vCropRectangle);
        hideViewById(R.id.vSeparator);
    }

    /**
     * The null check skips ids that are absent from the current layout.
     */
    private void hideViewById(int id){
        View v = findViewById(id);
        if(v != null)
            findViewById(id).setVisibility(View.INVISIBLE);
    }

    @Override
    protected RalmezoWaitView getWaitView() {
        return null;
    }

    @Override
    protected DrawerLayout getDrawerLayout() {
        // This screen has no drawer, so it returns null for both the drawer layout and the menu.
        return null;
    }

    @Override
    protected ListView getDrawerMenu() {
        return null;
    }

    @Override
    public void onClick(View v) {
        // Both views register this activity as their listener, and a tap on either one finishes
        // it.
        if (v == btnHomeClose || v == llCoachLayout){
            finish();
        }
    }
}
