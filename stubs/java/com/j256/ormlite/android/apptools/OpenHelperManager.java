// Stand-in for the OpenHelperManager of old ORMLite Android releases, which held the
// SqliteOpenHelperFactory interface (no ORMLite on the registry has it). It shadows the
// ormlite-android 6.1 class of the same name, whose static helper methods the app does not use.
package com.j256.ormlite.android.apptools;

import android.content.Context;

public class OpenHelperManager {
	public interface SqliteOpenHelperFactory {
		OrmLiteSqliteOpenHelper getHelper(Context context);
	}
}
