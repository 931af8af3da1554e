// Stand-in for ClassNameProvidedOpenHelperFactory of old ORMLite Android releases: builds the helper
// class named by the string resource open_helper_classname through its (Context) constructor.
package com.j256.ormlite.android.apptools;

import android.content.Context;

public class ClassNameProvidedOpenHelperFactory implements OpenHelperManager.SqliteOpenHelperFactory {
	@Override
	public OrmLiteSqliteOpenHelper getHelper(Context context) {
		int id = context.getResources().getIdentifier("open_helper_classname", "string", context.getPackageName());
		String className = context.getResources().getString(id);
		try {
			return (OrmLiteSqliteOpenHelper) Class.forName(className).getConstructor(Context.class).newInstance(context);
		} catch (Exception e) {
			throw new IllegalStateException("Could not create the helper " + className, e);
		}
	}
}
