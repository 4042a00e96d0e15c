package com.ralmezo.justbecause.views;

import android.content.Context;

import com.ralmezo.justbecause.api.gateways.json_dal.FaqResponse;
import com.ralmezo.justbecause.base.views.IItemView;
import com.ralmezo.justbecause.controls.RalmezoListItem;

/**
 * List row for a help question that keeps the bound FAQ entry and shows its question text.
 */
public class HelpQuestionListItemView extends RalmezoListItem implements IItemView<FaqResponse> {

	FaqResponse faq;
	
	public HelpQuestionListItemView(Context context) {
		super(context);
	}
	
	@Override
	public void setEntity(FaqResponse item) {
		// The item must not be null, since its question is read straight away.
		faq = item;
		setText(faq.getQuestion());
	}

	@Override
	public FaqResponse getEntity() {
		return faq;
	}

}
