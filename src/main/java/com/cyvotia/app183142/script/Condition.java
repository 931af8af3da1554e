/*
 * Condition names a dependency statement may use, matched by exact spelling.
 */
package com.cyvotia.app183142.script;

public enum Condition {
  equal,
  greaterthan,
  greaterthanequal,
  lessthanequal,
  lessthan,
  notequal,
  exists,
  column_exists;
}
