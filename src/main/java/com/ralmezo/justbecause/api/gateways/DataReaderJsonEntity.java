/*
 * Base type for entities built from a DataReader; it stores nothing itself.
 */
package com.ralmezo.justbecause.api.gateways;

import com.api.interfaces.DataReader;

public abstract class DataReaderJsonEntity {

	public DataReaderJsonEntity() {
	}

	public DataReaderJsonEntity(DataReader dr) {
	}

}
