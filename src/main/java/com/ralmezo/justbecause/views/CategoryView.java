package com.ralmezo.justbecause.views;

import android.content.Context;
import android.widget.TextView;

import com.ralmezo.justbecause.R;
import com.ralmezo.justbecause.api.gateways.json_dal.Category;
import com.ralmezo.justbecause.base.views.BaseItemView;
import com.ralmezo.justbecause.base.views.IPageItemView;

public class CategoryView extends BaseItemView<Category> implements
		IPageItemView<Category> {

	private final TextView twCategoryName;

	public CategoryView(Context context) {
		super(context);
		twCategoryName = (TextView) findViewById(R.id.twCategoryName);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.category_layout;
	}

	/**
	 * category must not be null. getColor() must return a color value, not a resource id, because
	 * setTextColor takes a color.
	 */
	@Override
	protected void bindItemToView(Category category) {
		twCategoryName.setTextColor(category.getColor());
		twCategoryName.setText(category.getName());
	}

}
