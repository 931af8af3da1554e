package com.cyvotia.app183142.script;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public final class SqliteScriptRunner extends XmlScriptRunner {

  private SQLiteDatabase database;

  public SqliteScriptRunner(SQLiteDatabase database, String assetPath) {
    super(assetPath);
    this.database = database;
  }

  /**
   * The returned CursorResult owns the cursor, and callers must close it.
   */
  @Override
  public final QueryResult query(String query) {
    Cursor cursor = database.rawQuery(query, null);
    return new CursorResult(cursor);
  }

  @Override
  public final void executeUpdate(String query) {
    // Update and insert run the same way: compile, execute, close, even when execute fails.
    // Neither returns a row count or row id.
    SQLiteStatement stmt = database.compileStatement(query);
    try {
      stmt.execute();
    } finally {
      stmt.close();
    }
  }

  @Override
  public final void executeInsert(String query) {
    SQLiteStatement stmt = database.compileStatement(query);
    try {
      stmt.execute();
    } finally {
      stmt.close();
    }
  }
}
