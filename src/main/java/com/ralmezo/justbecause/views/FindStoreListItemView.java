/*
 * List row for a store showing its name, address and distance, skipping a null item and any of the
 * three text views missing from the layout.
 */
package com.ralmezo.justbecause.views;

import android.content.Context;
import android.widget.TextView;

import com.ralmezo.justbecause.R;
import com.ralmezo.justbecause.api.gateways.json_dal.StoreResponse;
import com.ralmezo.justbecause.base.views.BaseItemView;

public class FindStoreListItemView extends BaseItemView<StoreResponse> {

	TextView tvStoreName;
	TextView tvStoreAddressOpen;
	TextView tvStoreDistance;

	public FindStoreListItemView(Context context) {
		super(context);
		tvStoreName = (TextView) findViewById(R.id.liStoreName);
		tvStoreAddressOpen = (TextView) findViewById(R.id.liStoreAddressOpen);
		tvStoreDistance = (TextView) findViewById(R.id.liStoreDistance);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.find_store_item_list;
	}

	@Override
	protected void bindItemToView(StoreResponse item) {
		if (item == null)
			return;
		if(tvStoreName != null)
			tvStoreName.setText(item.getName());
		if(tvStoreAddressOpen != null)
			tvStoreAddressOpen.setText(item.getAddress());
		if(tvStoreDistance != null)
			tvStoreDistance.setText(String.format("%3.1f MI", item.getDistanceFromInput()));
	}

}
