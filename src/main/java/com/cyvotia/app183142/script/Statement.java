/*
 * Holds one statement's settings as read from the attributes of its XML element, plus its script
 * text. Every attribute is kept as a raw string and is converted to an enum only when ScriptRunner
 * uses it. Equality and hashing use the id alone, so two statements with the same id compare equal
 * whatever their other settings.
 */
package com.cyvotia.app183142.script;

public final class Statement {

  /**
   * Defaults to false, so a statement runs on its own unless its element says dependent=true.
   */
  private boolean dependent = false;
  private String id;
  private String script;
  /**
   * Id of another statement whose condition must hold before this one runs.
   */
  private String dependsOn;
  /**
   * Compared against the dependency query's result, parsed as a long or a boolean according to
   * type.
   */
  private String expectedValue;
  private String type;
  private String condition;
  private String runAt;
  private String mode;
  /**
   * Only read for the column_exists condition.
   */
  private String columnName;

  public final String getDependsOn() {
    return dependsOn;
  }

  public final void setDependsOn(String dependsOn) {
    this.dependsOn = dependsOn;
  }

  public final String getCondition() {
    return condition;
  }

  public final void setCondition(String condition) {
    this.condition = condition;
  }

  public final String getExpectedValue() {
    return expectedValue;
  }

  public final void setExpectedValue(String expectedValue) {
    this.expectedValue = expectedValue;
  }

  public final String getType() {
    return type;
  }

  public final void setType(String type) {
    this.type = type;
  }

  public final String getId() {
    return id;
  }

  public final void setId(String id) {
    this.id = id;
  }

  public final String getMode() {
    return mode;
  }

  public final void setMode(String mode) {
    this.mode = mode;
  }

  public final String getScript() {
    return script;
  }

  public final void setScript(String script) {
    this.script = script;
  }

  public final boolean isDependent() {
    return dependent;
  }

  public final void setDependent(boolean dependent) {
    this.dependent = dependent;
  }

  public final void setRunAt(String runAt) {
    this.runAt = runAt;
  }

  public final String getColumnName() {
    return columnName;
  }

  public final void setColumnName(String columnName) {
    this.columnName = columnName;
  }

  public final int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((id == null) ? 0 : id.hashCode());
    return result;
  }

  public final boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null) return false;
    if (getClass() != obj.getClass()) return false;
    Statement other = (Statement) obj;
    if (id == null) {
      if (other.id != null) return false;
    } else if (!id.equals(other.id)) return false;
    return true;
  }
}
