package com.ralmezo.justbecause.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.ralmezo.justbecause.dal.interfaces.IEntity;

import java.sql.SQLException;
import java.util.List;

/**
 * Base SQLite helper. The entity list supplied by a subclass drives creating, dropping and
 * clearing tables.
 */
public abstract class DatabaseManager extends OrmLiteSqliteOpenHelper {

	private Context context;

	/**
	 * configFile is the raw resource id of the ORMLite table config. A null cursor factory means
	 * the default one is used.
	 */
	public DatabaseManager(Context context, String databaseName, int databaseVersion, int configFile) {
		super(context, databaseName, null, databaseVersion, configFile);
		this.context = context;
	}

	/**
	 * This is called when the database is first created. Usually you should
	 * call createTable statements here to create the tables that will store
	 * your data.
	 */
	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {

		createTables(connectionSource);
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		// SQLite starts each connection with foreign keys off, so this must run on every open.
		// Read-only handles are skipped.
		if (!db.isReadOnly()) {
			db.execSQL("PRAGMA foreign_keys=ON;");
		}
	}

	/**
	 * This is called when your application is upgraded and it has a higher
	 * version number. This allows you to adjust the various data to match the
	 * new version number.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVer, int newVer) {
		// Any version change drops every table and recreates it, so all stored rows are lost.
		// Nothing is migrated.
		dropTables(connectionSource);
		onCreate(db, connectionSource);
	}

	public void clearDb() {
		List<Class<? extends IEntity>> entityTableList = getEntityTableList();
		// Each table is cleared on its own. A failure is only logged, and the remaining tables are
		// still cleared.
		for (Class<? extends IEntity> table : entityTableList) {
			try {
				TableUtils.clearTable(getConnectionSource(), table);
			} catch (SQLException e) {
				Log.e(DatabaseManager.class.getName(), e.getMessage());
			}
		}

	}

	protected void createTables(ConnectionSource connectionSource) {
		try {
			Log.i(DatabaseManager.class.getName(), "createTables");
			List<Class<? extends IEntity>> entityTableList = getEntityTableList();
			for (Class<? extends IEntity> tableClass : entityTableList) {
				// Tables are created in the order the subclass lists them.
				TableUtils.createTable(connectionSource, tableClass);
			}
		} catch (SQLException e) {
			Log.e(DatabaseManager.class.getName(), "Can't create tables", e);
			// The exception is rethrown unchecked because the onCreate and onUpgrade callbacks
			// cannot throw SQLException.
			throw new RuntimeException(e);
		}
	}

	protected void dropTables(ConnectionSource connectionSource) {
		try {
			Log.i(DatabaseManager.class.getName(), "dropTables");
			List<Class<? extends IEntity>> entityTableList = getEntityTableList();
			for (Class<? extends IEntity> tableClass : entityTableList) {
				// Errors are ignored here, so a table that does not exist does not stop the others
				// from being dropped.
				TableUtils.dropTable(connectionSource, tableClass, true);
			}
		} catch (SQLException e) {
			Log.e(DatabaseManager.class.getName(), "Can't drop tables", e);
			throw new RuntimeException(e);
		}
	}
	
	protected abstract List<Class<? extends IEntity>> getEntityTableList();
	
	public Context getContext() {
		return context;
	}
}
