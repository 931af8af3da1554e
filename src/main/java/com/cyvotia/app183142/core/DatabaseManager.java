/*
 * Opens the app's ORMLite database through a shared helper holder and, once a helper exists,
 * starts a background trim of stored entries. initialize reads the database name and version from
 * configuration, installs a DbHelperFactory that reads those two fields back from this manager,
 * then asks the holder for a helper. release undoes this in reverse order and empties the DAO
 * cache.
 */
package com.cyvotia.app183142.core;

import android.content.Context;

import com.cyvotia.app183142.SystemManager;
import com.cyvotia.app183142.db.DatabaseHelperHolder;
import com.cyvotia.app183142.errors.ErrorReporter;
import com.cyvotia.app183142.feed.TrimEntriesTask;
import com.cyvotia.app183142.util.ByteEncoder;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.DaoManager;

import java.io.IOException;

public final class DatabaseManager extends LifecycleService {

	private TrimEntriesTask trimTask = null;
	private OrmLiteSqliteOpenHelper helper;
	private boolean inMemory = false;
	String dbName;
	int dbVersion;

	@Override
	protected final boolean initialize(Context context) {
		dbVersion = SystemManager.getInstance().getConfigModule().getConfigProvider()
				.getInt("db.version", 1);

		// In-memory mode takes a fresh name on each initialize from the text of a random number
		// encoded by ByteEncoder, and it skips the trim task.
		if (inMemory) {
			dbName = ByteEncoder.encode(String
					.valueOf(Math.random()).getBytes());
		} else {
			dbName = SystemManager.getInstance().getConfigModule()
					.getConfigProvider().getProperty("db.name", "cyvotia.db");
		}

		// The factory is installed only after dbName and dbVersion are set, because it reads both
		// from this manager.
		DbHelperFactory dbFactory = new DbHelperFactory(this);
		DatabaseHelperHolder.getInstance().setFactory(dbFactory);

		helper = DatabaseHelperHolder.getInstance().getHelper(context);

		if ((helper != null) && !inMemory) {
			// Any earlier trim task is cancelled first, so trimTask holds only the newest one.
			if (this.trimTask != null)
				this.trimTask.cancel(true);

			this.trimTask = new TrimEntriesTask();
			this.trimTask.execute(new Context[] { context });
		}

		return (helper != null);
	}

	@Override
	protected final void release(Context context) throws IOException {
		// Failures while cancelling or releasing are reported instead of thrown, and the DAO cache
		// is cleared even when they happen, before the base release runs.
		try {
			if (this.trimTask != null) {
				this.trimTask.cancel(true);
				this.trimTask = null;
			}

			DatabaseHelperHolder.getInstance().release();
		} catch (Exception e) {
			ErrorReporter.report(e);
		} finally {
			DaoManager.clearCache();

		}

		super.release(context);
	}

	@Override
	public final boolean isEnabled() {
		return false;
	}

	public final OrmLiteSqliteOpenHelper getHelper() {
		return this.helper;
	}

}
