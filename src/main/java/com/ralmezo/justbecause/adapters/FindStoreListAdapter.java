/*
 * List adapter that shows StoreResponse items, creating a FindStoreListItemView from the adapter's
 * context for each row; storage and binding are left to the base array adapter.
 */
package com.ralmezo.justbecause.adapters;

import android.content.Context;

import com.ralmezo.justbecause.api.gateways.json_dal.StoreResponse;
import com.ralmezo.justbecause.base.adapters.BaseListViewArrayAdapter;
import com.ralmezo.justbecause.base.views.IItemView;
import com.ralmezo.justbecause.views.FindStoreListItemView;

import java.util.List;

public class FindStoreListAdapter extends BaseListViewArrayAdapter<StoreResponse> {

    public FindStoreListAdapter(Context context, List<StoreResponse> items) {
        super(context, items);
    }

    @Override
    protected IItemView<StoreResponse> createView() {
        return new FindStoreListItemView(getContext());
    }
}
