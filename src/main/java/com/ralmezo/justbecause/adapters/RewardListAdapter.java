/*
 * List adapter that shows RewardResponse items, creating a RewardListItemView from the adapter's
 * context for each row; storage and binding are left to the base array adapter.
 */
package com.ralmezo.justbecause.adapters;

import android.content.Context;

import com.ralmezo.justbecause.api.gateways.json_dal.RewardResponse;
import com.ralmezo.justbecause.base.adapters.BaseListViewArrayAdapter;
import com.ralmezo.justbecause.base.views.IItemView;
import com.ralmezo.justbecause.views.RewardListItemView;

import java.util.List;

public class RewardListAdapter extends BaseListViewArrayAdapter<RewardResponse> {

    public RewardListAdapter(Context context, List<RewardResponse> items) {
        super(context, items);
    }

    @Override
    protected IItemView<RewardResponse> createView() {
        return new RewardListItemView(getContext());
    }
}
