package com.cyvotia.app183142.core;

import android.content.Context;

import com.cyvotia.app183142.db.FeedDatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

/**
 * Builds FeedDatabaseHelper from the owner's dbName and dbVersion.
 */
final class DbHelperFactory implements
		OpenHelperManager.SqliteOpenHelperFactory {
	final DatabaseManager owner;

	DbHelperFactory(DatabaseManager owner2) {
		owner = owner2;
	}

	@Override
	public final OrmLiteSqliteOpenHelper getHelper(Context paramContext) {
		// Fields are read on each call, not at construction, so values assigned before getHelper
		// are the ones used.
		return new FeedDatabaseHelper(paramContext, owner.dbName,
				owner.dbVersion);
	}
}
