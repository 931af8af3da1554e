/*
 * Builds and upgrades the SQLite schema through ORMLite by running XML script assets. A fresh
 * database gets the create script followed by the update script, while a version rise gets the
 * update script alone. Script failures are passed to ErrorReporter rather than stopping creation.
 */
package com.cyvotia.app183142.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cyvotia.app183142.core.StatsService;
import com.cyvotia.app183142.errors.ErrorReporter;
import com.cyvotia.app183142.errors.ReportedException;
import com.cyvotia.app183142.script.SqliteScriptRunner;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

public final class FeedDatabaseHelper extends OrmLiteSqliteOpenHelper
{
	private Context context;
	private String databaseName;

	public FeedDatabaseHelper(Context context, String databaseName, int dbVersion)
	{
		super(context, databaseName, null, dbVersion);
		this.context = context;
		this.databaseName = databaseName;
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource)
	{
		StatsService.getStatsTracker().info("CyvoTiaOrmLiteSqliteOpenHelper creating DB " + databaseName);

		SqliteScriptRunner runner = new SqliteScriptRunner(db, "db_create.xml");
		try {
			runner.runXmlScript(context);
		} catch (ReportedException e) {
			ErrorReporter.report(e);
		}
		// Passing 0 and 1 makes onUpgrade's version check pass, so a new database also receives
		// db_update.xml right after db_create.xml.
		onUpgrade(db,connectionSource,0,1);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion)
	{
		StatsService.getStatsTracker().info("CyvoTiaOrmLiteSqliteOpenHelper onUpgrade");

		// Equal or lower versions run nothing; any rise runs the single db_update.xml once,
		// however many versions were skipped.
		if (newVersion > oldVersion)
		{
			SqliteScriptRunner runner = new SqliteScriptRunner(db, "db_update.xml");

			try {
				runner.runXmlScript(context);
			} catch (ReportedException e) {
				ErrorReporter.report(e);
			}

		}
	}
}
