/*
 * Provides the app's SQLite helper for just_because.db, with tables for loyalty tiers and user
 * info. initialize must run with a Context before getInstance is called; until then getInstance
 * returns null.
 */
package com.ralmezo.justbecause.db;

import android.content.Context;

import com.j256.ormlite.support.ConnectionSource;
import com.ralmezo.justbecause.R;
import com.ralmezo.justbecause.dal.LoyaltyTier;
import com.ralmezo.justbecause.dal.UserInfoData;
import com.ralmezo.justbecause.dal.interfaces.IEntity;

import java.util.ArrayList;
import java.util.List;

public class JustBecauseDatabase extends DatabaseManager {

	private static final String DATABASE_NAME = "just_because.db";
	/**
	 * Raising this number makes the base helper drop and recreate every listed table, which
	 * discards stored rows.
	 */
	private static final int DATABASE_VERSION = 10;
	private static JustBecauseDatabase instance;

	private JustBecauseDatabase(Context context) {
		super(context, DATABASE_NAME, DATABASE_VERSION, R.raw.ormlite_config);
	}

	public static void initialize(Context context) {
		instance = new JustBecauseDatabase(context);
	}

	public static JustBecauseDatabase getInstance() {
		return instance;
	}

	@Override
	protected void createTables(ConnectionSource connectionSource) {
		super.createTables(connectionSource);
	}

	@Override
	protected List<Class<? extends IEntity>> getEntityTableList() {
		// Tables are created, dropped and cleared in the order of this list.
		List<Class<? extends IEntity>> tables = new ArrayList<Class<? extends IEntity>>();
		tables.add(LoyaltyTier.class);
		tables.add(UserInfoData.class);
		return tables;
	}
}
