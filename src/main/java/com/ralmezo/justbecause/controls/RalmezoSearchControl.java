/*
 * Wraps an inflated search layout so screens can treat its text box and near-me button as one
 * control. Every constructor inflates the same layout and keeps references to the two inner views.
 * Callers then wire both views through setOnSearchListeners and read or replace the query through
 * the text getter and setter.
 */
package com.ralmezo.justbecause.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmezo.justbecause.R;

public class RalmezoSearchControl extends RelativeLayout {
    RalmezoEditText tvSearchText;
    ImageButton ivSearchNearMe;

    public RalmezoSearchControl(Context context) {
        super(context);
        inflateLayout();
    }

    public RalmezoSearchControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public RalmezoSearchControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
    }

    private void inflateLayout() {
        int layoutResource =  R.layout.view_ralmezo_search_control;

        // Attaching to this view (true) makes the layout's views children of this RelativeLayout,
        // so the findViewById calls below can locate them.
        LayoutInflater.from(getContext()).inflate(layoutResource, this, true);
        tvSearchText = (RalmezoEditText) findViewById(R.id.find_search_criteria);
        ivSearchNearMe = (ImageButton) findViewById(R.id.ivSearchNearMe);
    }

    public void setOnSearchListeners(TextView.OnEditorActionListener editorActionListener, View.OnClickListener clickListener) {
        // Each field is null if the inflated layout lacks its id, and that listener is then
        // skipped rather than set.
        if(tvSearchText != null) {
            tvSearchText.setOnEditorActionListener(editorActionListener);
        }
        if(ivSearchNearMe != null) {
            ivSearchNearMe.setOnClickListener(clickListener);
        }
    }

    public String getSearchText() {
        return tvSearchText.getText().toString();
    }

    public void setSearchText(String searchText) {
        tvSearchText.setText(searchText);
    }

    /**
     * These are the same fixed ids that inflateLayout looks up, not ids tied to any one instance.
     */
    public int getSearchTextEditId (){
       return R.id.find_search_criteria;
    }
    public int getSearchNearMeButtonId (){
        return R.id.ivSearchNearMe;
    }
}
