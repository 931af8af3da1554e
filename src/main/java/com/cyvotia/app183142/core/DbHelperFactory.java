/*
 * Builds a new FeedDatabaseHelper on each getHelper call, using the owning DatabaseManager's
 * dbName and dbVersion as they stand at call time, so the owner must set both first.
 */
package com.cyvotia.app183142.core;

import android.content.Context;

import com.cyvotia.app183142.db.FeedDatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

final class DbHelperFactory implements
		OpenHelperManager.SqliteOpenHelperFactory {
	final DatabaseManager owner;

	DbHelperFactory(DatabaseManager owner) {
		this.owner = owner;
	}

	@Override
	public final OrmLiteSqliteOpenHelper getHelper(Context context) {
		return new FeedDatabaseHelper(context, owner.dbName,
				owner.dbVersion);
	}
}
