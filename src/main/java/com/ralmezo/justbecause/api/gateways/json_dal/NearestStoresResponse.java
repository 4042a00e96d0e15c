/*
 * Parses the nearest-stores reply: the server's count, the id of the store where check-in is
 * allowed, and each store in the list. It also remembers the listed store whose id matches that
 * check-in id. Nothing is parsed when the reader is null or the base class collected any error
 * text.
 */
package com.ralmezo.justbecause.api.gateways.json_dal;

import android.text.TextUtils;

import com.api.interfaces.DataReader;

import java.util.ArrayList;
import java.util.List;

public class NearestStoresResponse extends JsonEntity {



	/**
	 * Starts empty, not null, so getStoresCount returns 0 when parsing is skipped; callers must
	 * check it before getFirstStore, since get(0) on an empty list throws.
	 */
	private List<StoreResponse> stores = new ArrayList<>();
	
	private int count;
	private int allowCheckinAt;

	private StoreResponse checkinAllowedStore;

	public NearestStoresResponse(DataReader dataReader) {
		super(dataReader);

		if(dataReader != null && TextUtils.isEmpty(getErrors())) {

			count = dataReader.readIntWithName("count");
			allowCheckinAt = dataReader.readIntWithName("allow_checkin_at");

			List<DataReader> storesDataReader = dataReader.readDataReaderListWithName("stores");
			StoreResponse store;
			for(int i = 0; i < storesDataReader.size(); i++) {
				store = new StoreResponse(storesDataReader.get(i));
				// If more than one store has the matching id, the last one read is kept.
				if (store.getStoreId() == allowCheckinAt)
					checkinAllowedStore = store;
				stores.add(store);
			}
		}
	}
	
	public int getStoresCount() {
		return stores == null ? 0 : stores.size();
	}
	
	public List<StoreResponse> getStores() {
		return stores;
	}
	
	/**
	 * Both parts are needed: with allow_checkin_at 7 but no store with id 7 in the list, the
	 * result is false.
	 */
	public boolean isCheckinAllowed() {
		return (allowCheckinAt > 0) && (checkinAllowedStore != null);
	}

	public StoreResponse getFirstStore() {
		return stores.get(0);
	}

	public StoreResponse getCheckinAllowedStore() {
		return checkinAllowedStore;
	}
}
