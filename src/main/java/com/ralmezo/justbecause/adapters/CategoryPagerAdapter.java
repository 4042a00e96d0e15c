/*
 * Pager adapter that shows each Category in a CategoryView and leaves the item list and page
 * handling to the base pager adapter; unlike the cards adapter, it adds no wrap-around copies and
 * no tap listener.
 */
package com.ralmezo.justbecause.adapters;

import android.content.Context;

import com.ralmezo.justbecause.api.gateways.json_dal.Category;
import com.ralmezo.justbecause.base.adapters.SwarowskiPagerAdapter;
import com.ralmezo.justbecause.base.views.IPageItemView;
import com.ralmezo.justbecause.views.CategoryView;

import java.util.List;

public class CategoryPagerAdapter extends SwarowskiPagerAdapter<Category> {


    public CategoryPagerAdapter(Context context, List<Category> items) {
        super(context, items);
    }

	@Override
	protected IPageItemView<Category> createView(Context context) {
		return new CategoryView(context);
	}  
}
