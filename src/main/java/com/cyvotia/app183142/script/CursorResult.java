/*
 * Adapts an Android Cursor to QueryResult: the constructor moves to the first row, and each read
 * takes one value from the current row and then advances, so hasRow tells whether another row is
 * left.
 */
package com.cyvotia.app183142.script;

import android.database.Cursor;

public final class CursorResult extends QueryResult {

  private Cursor cursor;
  private boolean rowAvailable = false;

  public CursorResult(Cursor cursor) {
    this.cursor = cursor;
    this.rowAvailable = cursor.moveToFirst();
  }

  @Override
  public final boolean hasRow() {
    return rowAvailable;
  }

  @Override
  public final boolean readBoolean() {
    // Column index 1 is the second column; only a value of 1 reads as true.
    int i = cursor.getInt(1);
    boolean ret = (i == 1);
    rowAvailable = cursor.moveToNext();
    return ret;
  }

  @Override
  public final long readLong() {
    long ret = cursor.getLong(1);
    rowAvailable = cursor.moveToNext();
    return ret;
  }

  @Override
  public final boolean hasColumn(String columnName) {
    int columnIndex = cursor.getColumnIndex(columnName);
    return columnIndex >= 0;
  }

  @Override
  public final void close() {
    cursor.close();
  }
}
