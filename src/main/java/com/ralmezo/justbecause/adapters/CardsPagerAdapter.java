/*
 * Pager adapter for cards that builds a CardView per page and sends item taps to the hosting
 * context. That context must implement IItemTapListener, or the cast in initView throws. The
 * constructor pads the list with copies of the end cards, and destroyItem tears down each removed
 * page view.
 */
package com.ralmezo.justbecause.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ralmezo.justbecause.api.gateways.json_dal.CardResponse;
import com.ralmezo.justbecause.base.adapters.SwarowskiPagerAdapter;
import com.ralmezo.justbecause.base.views.IPageItemView;
import com.ralmezo.justbecause.common.interfaces.IItemTapListener;
import com.ralmezo.justbecause.views.CardView;

import java.util.List;

public class CardsPagerAdapter extends SwarowskiPagerAdapter<CardResponse> {

    public CardsPagerAdapter(Context context, List<CardResponse> cards) {
        super(context, cards);
        // Add copies of the last and first cards at the ends (for the wrap-around cards effect)
        if (items != null && items.size() > 1) {
            CardResponse firstCard = items.get(0);
            CardResponse lastCard = items.get(items.size() - 1);
            // Example: cards A, B, C become C, A, B, C, A in items, changed in place. A list with
            // zero or one card is left as is.
            items.add(0, lastCard);
            items.add(firstCard);
        }
        
    }

    @Override
	protected IPageItemView<CardResponse> createView(Context context) {
		return new CardView(context);
	}
    @Override
    protected void initView(View view) {
    	super.initView(view);
    	if (view != null)
            ((CardView)view).setOnItemTapListener((IItemTapListener)getContext());
    }
    
    /**
     * After the base class removes the page, the view is destroyed and its tap listener cleared,
     * so it no longer refers to the hosting context.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    	super.destroyItem(container,position,object);
    	CardView cv = (CardView)object;
    	cv.onDestroy();
        if (cv != null)
        	cv.setOnItemTapListener(null);
    }
}
