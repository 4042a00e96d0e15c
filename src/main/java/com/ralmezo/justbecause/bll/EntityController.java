/*
 * Gives each entity type a shared data-access layer over an ORMLite Dao. The constructor resolves
 * the entity class from the subclass's generic argument and asks the JustBecauseDatabase singleton
 * for its Dao, which every method then uses. Single-item reads and writes catch SQLException, log
 * it, and return null, false or an empty list. The list-based insert, update and delete and the
 * two upsert methods instead let exceptions reach the caller. Upserts choose between create and
 * update by first looking up the stored row, either by local id or by server id.
 */
package com.ralmezo.justbecause.bll;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.ralmezo.justbecause.bll.interfaces.IEntityController;
import com.ralmezo.justbecause.dal.interfaces.IEntity;
import com.ralmezo.justbecause.db.JustBecauseDatabase;

import java.lang.reflect.ParameterizedType;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;

public abstract class EntityController<T extends IEntity> implements IEntityController<T> {

    /**
     * Subclasses get the same Dao instance built in the constructor; it is null if the database
     * could not supply one.
     */
    protected Dao<T, Integer> getDao() {
        return dao;
    }

    private Dao<T, Integer> dao;

    private static final String TAG = "EntityController";


    /**
     * Runs createDao during construction, so the database singleton must be ready before any
     * controller is created.
     */
    public EntityController() {
        dao = createDao();
    }

    /**
     * Returns true only when countOf reports zero rows; a failed count is logged and reads as not
     * empty.
     */
    public boolean isTableEmpty() {
        boolean result = false;

        try {
            if (dao.countOf() == 0) {
                result = true;
            }
        } catch (SQLException e) {
            Log.e(TAG, e.getMessage());
        }

        return result;
    }


    /**
     * Returns null both when no row has this id and when the query fails.
     */
    public T loadById(int id) {
        T item = null;

        try {
            item = dao.queryForId(id);
        } catch (SQLException e) {
            Log.e(TAG, e.getMessage());
        }

        return item;
    }

    /**
     * Builds WHERE id IN (list); a failed query yields an empty list rather than null.
     */
    public List<T> loadById(List<Integer> list) {
        List<T> items = null;

        try {
            QueryBuilder<T, Integer> queryBuilder = getDao().queryBuilder();
            Where<T, Integer> where = queryBuilder.where();
            where.in("id", list);
            // prepare our sql statement
            PreparedQuery<T> preparedQuery = queryBuilder.prepare();
            items = getDao().query(preparedQuery);
        } catch (SQLException e) {
            Log.e(TAG, e.getMessage());
            items = new ArrayList<T>();
        }
        return items;
    }

    /**
     * Selects every row whose id is not null; unlike the id-list lookup, a failure leaves the
     * result null.
     */
    public List<T> loadAll() {
        List<T> items = null;

        try {
            QueryBuilder<T, Integer> queryBuilder = getDao().queryBuilder();
            Where<T, Integer> where = queryBuilder.where();
            where.isNotNull("id");
            // prepare our sql statement
            PreparedQuery<T> preparedQuery = queryBuilder.prepare();
            items = getDao().query(preparedQuery);
        } catch (SQLException e) {
            Log.e(TAG, e.getMessage());
        }
        return items;
    }


    /**
     * Wraps one field and direction in a single-entry map, e.g. ("name", false) produces the order
     * text "name DESC".
     */
    public List<T> loadAllOrdered(String fieldName, boolean isAscending) {
        TreeMap<String, Boolean> fieldOrders = new TreeMap<String, Boolean>();
        fieldOrders.put(fieldName, isAscending);
        return loadAllOrdered(fieldOrders);
    }


    /**
     * TreeMap iterates keys alphabetically, so sort priority follows field-name order, not
     * insertion order: {b=true, a=false} gives "a DESC, b ASC".
     */
    public List<T> loadAllOrdered(TreeMap<String, Boolean> fieldOrders) {
        List<T> items = null;

        try {
            QueryBuilder<T, Integer> queryBuilder = getDao().queryBuilder();
            Where<T, Integer> where = queryBuilder.where();
            String orderText = "";
            // Each entry appends "field DIR, ", and the trailing two characters are cut
            // afterwards, so the map must hold at least one entry.
            for (Map.Entry<String, Boolean> entry : fieldOrders.entrySet()) {
                orderText += String.format("%s %s, ",
                        entry.getKey(),
                        entry.getValue() ? "ASC" : "DESC"
                );
            }
            // drop the trailing ", "
            orderText = orderText.substring(0, orderText.length() - 2);
            // The order text is passed raw, so each key must be an actual column name.
            queryBuilder.orderByRaw(orderText);
            where.isNotNull("id");
            // prepare our sql statement
            PreparedQuery<T> preparedQuery = queryBuilder.prepare();
            items = getDao().query(preparedQuery);
        } catch (SQLException e) {
            Log.e(TAG, e.getMessage());
        }
        return items;
    }

    /**
     * Reports success when create affects at least one row; null input and SQL errors both give
     * false.
     */
    public boolean insert(T item) {
        boolean result = false;

        if (item != null) {
            try {
                int createdRowsCount = getDao().create(item);
                if (createdRowsCount != 0) {
                    result = true;
                }
            } catch (SQLException e) {
                Log.e(TAG, e.getMessage());
            }
        }

        return result;
    }

    /**
     * Creates every item inside one callBatchTasks call; a null or empty list does nothing, and
     * any failure propagates to the caller.
     */
    public void insert(final List<T> items) throws Exception {
        if (items != null && items.size() != 0) {
            getDao().callBatchTasks(new Callable<T>() {
                public T call() throws Exception {


                    for (T item : items) {
                        getDao().create(item);
                    }
                    // The Callable must return a value; null is returned because the batch result
                    // is not used.
                    return null;
                }
            });
        }

    }

    /**
     * Same batch pattern as the list insert, running update on each item.
     */
    @Override
    public void update(final List<T> items) throws Exception {
        if (items != null && items.size() != 0) {
            getDao().callBatchTasks(new Callable<T>() {
                public T call() throws Exception {


                    for (T item : items) {
                        getDao().update(item);
                    }
                    return null;
                }
            });
        }

    }

    /**
     * Inserts or updates specified item depending on whether it already exists in db or it's the new one.
     *
     * @param item Item to be inserted or updated.
     * @return Returns the number of inserted or updated rows, {@code -1} if item is null.
     */
    public int upsert(T item) throws Exception {

        if (item == null) {
            return -1;
        }

        // An id of 0 marks an item that was never stored, so it is created without a lookup.
        if (item.getId() == 0) {
            //id is empty
            return getDao().create(item);
        }

        // For a non-zero id, a missing row leads to create and an existing row leads to update;
        // the return value is the Dao's affected-row count.
        T fetched = loadById(item.getId());
        if (fetched == null) {
            return getDao().create(item);
        } else {
            item.setId(fetched.getId());
            return getDao().update(item);
        }
    }

    /**
     * Mirrors the single-item insert: true only when at least one row changed.
     */
    public boolean update(T item) {
        boolean result = false;

        if (item != null) {
            try {
                int updatedRowsCount = getDao().update(item);
                if (updatedRowsCount != 0) {
                    result = true;
                }
            } catch (SQLException e) {
                Log.e(TAG, e.getMessage());
            }
        }

        return result;
    }

    public int upsertByServerId(T item) throws Exception {
        if(item == null) {
            return -1;
        }
        else {
            // Matches on server_id instead of the local id; when a row is found, its local id is
            // copied onto the item so that update targets that row.
            T fetchedItem = loadByServerId(item.getServerId());
            if (fetchedItem == null) {
                return getDao().create(item);
            } else {
                item.setId(fetchedItem.getId());
                return getDao().update(item);
            }
        }
    }

    /**
     * Returns the first row with the given server_id, or null if none exists or the query fails.
     */
    public T loadByServerId(int serverId) {
        T item = null;

        try {

            QueryBuilder<T, Integer> queryBuilder = getDao().queryBuilder();
            Where<T, Integer> where = queryBuilder.where();
            where.eq("server_id", serverId);

            // prepare our sql statement
            PreparedQuery<T> preparedQuery = queryBuilder.prepare();
            item = getDao().queryForFirst(preparedQuery);
        } catch (SQLException e) {
            Log.e(TAG, e.getMessage());
        }

        return item;
    }

    /**
     * Same batch pattern as the list insert, deleting each item.
     */
    public void delete(final List<T> items) throws Exception {
        if (items != null && items.size() != 0) {
            getDao().callBatchTasks(new Callable<T>() {
                public T call() throws Exception {


                    for (T item : items) {
                        getDao().delete(item);
                    }
                    return null;
                }
            });
        }

    }

    /**
     * True only when delete removed at least one row; null input and SQL errors give false.
     */
    public boolean delete(T item) {
        boolean result = false;

        if (item != null) {
            try {
                int deletedRowsCount = getDao().delete(item);
                if (deletedRowsCount != 0) {
                    result = true;
                }
            } catch (SQLException e) {
                Log.e(TAG, e.getMessage());
            }
        }

        return result;
    }

    private Dao<T, Integer> createDao() {
        // entity class is taken from the generic type argument of the concrete controller
        @SuppressWarnings("unchecked")
        Class<T> persistentClass = (Class<T>) ((ParameterizedType) getClass()
                .getGenericSuperclass()).getActualTypeArguments()[0];

        return createDao(persistentClass);
    }

    /**
     * The Context comes from the database singleton, not from the caller.
     */
    protected Context getContext() {
        return JustBecauseDatabase.getInstance().getContext();
    }

    /**
     * Generic over E so subclasses can obtain Daos for other entity classes; a failure is logged
     * and yields null.
     */
    protected <E> Dao<E, Integer> createDao(Class<E> persistentClass) {
        Dao<E, Integer> dao = null;
        try {
            dao = JustBecauseDatabase.getInstance().getDao(persistentClass);
        } catch (SQLException e) {
            Log.e(JustBecauseDatabase.class.getName(), "Can't get dao class", e);
        }
        return dao;
    }

}
