/*
 * Wraps the id-to-statement map that StatementParser builds, holding it for XmlScriptRunner until
 * the statements run.
 */
package com.cyvotia.app183142.script;

import java.util.Map;

public final class StatementMap {

  private Map statements;

  public final Map getStatements() {
    return statements;
  }

  public final void setStatements(Map statements) {
    this.statements = statements;
  }
}
