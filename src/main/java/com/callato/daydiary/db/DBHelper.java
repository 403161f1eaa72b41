/*
 * Holds one shared xUtils DbUtils handle on the "DIARY.db" database, which the list fragments use
 * for every query.
 */
package com.callato.daydiary.db;

import com.lidroid.xutils.DbUtils;
import com.callato.daydiary.UIApplication;

public class DBHelper {

	private static DBHelper instance;
	private DbUtils dbUtils;

	private DBHelper() {
		init();
	}

	/**
	 * Creates the helper, and with it the database handle, on the first call; later calls return
	 * the same object.
	 */
	public static DBHelper getInstance() {
		if (instance == null)
			instance = new DBHelper();
		return instance;
	}

	private void init() {
		dbUtils = DbUtils.create(UIApplication.getInstance(), "DIARY.db", 2,
				null);
	}

	public DbUtils getDbUtils() {
		return dbUtils;
	}
}
