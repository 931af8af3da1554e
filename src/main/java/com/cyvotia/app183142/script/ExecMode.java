/*
 * How a statement's script is run, chosen by exact constant name.
 */
package com.cyvotia.app183142.script;

public enum ExecMode {
  select,
  update,
  insert
}
