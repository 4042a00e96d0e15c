/*
 * Defines the load, update, upsert and delete operations that each entity controller, such as the
 * loyalty tier and user info ones, provides for its own type.
 */
package com.ralmezo.justbecause.bll.interfaces;

import com.ralmezo.justbecause.dal.interfaces.IEntity;

import java.util.List;

/**
 * Stored rows of one entity type, read and written through the database.
 */
public interface IEntityController<T extends IEntity> {

	List<T> loadAll();

	T loadByServerId(int serverId);

	void update(List<T> items) throws Exception;

	/**
	 * Inserts the item, or updates the row that has its server id.
	 */
	int upsertByServerId(T item) throws Exception;

	void delete(List<T> items) throws Exception;
}
