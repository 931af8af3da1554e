/*
 * Type that a dependency statement's expected result is parsed as.
 */
package com.cyvotia.app183142.script;

public enum ReturnType {
  string,
  integer,
  bool;
}
