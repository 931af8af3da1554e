/*
 * Row-by-row view of a dependency query's result, which ScriptRunner reads and then closes.
 */
package com.cyvotia.app183142.script;

public abstract class QueryResult {
  public QueryResult() {
    super();
  }

  public abstract boolean hasRow();

  public abstract boolean readBoolean();

  public abstract long readLong();

  public abstract boolean hasColumn(String name);

  public abstract void close();
}
