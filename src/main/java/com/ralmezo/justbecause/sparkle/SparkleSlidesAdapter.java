/*
 * Fills the base pager adapter with CardResponse pages; createView supplies the view used for each
 * page.
 */
package com.ralmezo.justbecause.sparkle;

import android.content.Context;

import com.ralmezo.justbecause.api.gateways.json_dal.CardResponse;
import com.ralmezo.justbecause.base.adapters.SwarowskiPagerAdapter;
import com.ralmezo.justbecause.base.views.IPageItemView;
import com.ralmezo.justbecause.views.CardView;

import java.util.List;

/**
 * Pager of the cards, one CardView each, in the order of the list, so a card's page index is its
 * index in the list.
 */
public class SparkleSlidesAdapter extends SwarowskiPagerAdapter<CardResponse> {

    public SparkleSlidesAdapter(Context context, List<CardResponse> cards) {
        super(context, cards);
    }

    @Override
    protected IPageItemView<CardResponse> createView(Context context) {
        // Returns a new CardView on every call, with no reuse here.
        return new CardView(context);
    }
}
