package com.cyvotia.app183142.db;

import android.content.Context;

import com.j256.ormlite.android.apptools.ClassNameProvidedOpenHelperFactory;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

public final class DatabaseHelperHolder
{
	private OpenHelperManager.SqliteOpenHelperFactory factory;
	private static final DatabaseHelperHolder INSTANCE = new DatabaseHelperHolder();
	// Volatile, so a thread that reads it outside the lock sees a fully built helper.
	private volatile OrmLiteSqliteOpenHelper helper = null;

	private DatabaseHelperHolder()
	{
	}

	public static DatabaseHelperHolder getInstance()
	{
		return INSTANCE;
	}

	/**
	 * sets the factory function to load the DB.<br />
	 * It is recommended to leave this blank as it uses a default.
	 * @param factory the factory to create the helper with
	 */
	public void setFactory(OpenHelperManager.SqliteOpenHelperFactory factory)
	{
		this.factory = factory;
	}

	/**
	 * The first call's context creates the helper; later contexts are ignored until release.
	 */
	public OrmLiteSqliteOpenHelper getHelper(Context context)
	{
		if (helper == null)
		{
			synchronized (this)
			{
				if (helper == null)
				{
					if (factory == null)
						factory = new ClassNameProvidedOpenHelperFactory();

					helper = factory.getHelper(context);
				}
			}
		}

		return helper;
	}

	public void release()
	{
		synchronized (this)
		{
			if (helper != null)
			{
				try
				{
					helper.close();
				}
				catch (NullPointerException e)
				{
					// ignored
				}
				// Cleared even when close threw, so the next getHelper builds a new helper with
				// the same factory.
				helper = null;
			}
		}
	}
}
