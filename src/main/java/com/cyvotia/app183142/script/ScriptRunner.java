/*
 * Runs a map of parsed statements against a data store whose query, update and insert calls
 * subclasses supply. executeStatements walks the statements not marked dependent, in map order. A
 * statement that names another by id in its depends attribute runs only when checkDependency finds
 * that the other statement's query result meets its condition against its expected value.
 * Statements marked dependent are never run on their own, only queried as conditions, and each
 * check runs the query afresh. A bad type, condition or expected value makes a check fail with a
 * logged error, while a dependency with no usable mode is queried as a select.
 */
package com.cyvotia.app183142.script;

import com.cyvotia.app183142.core.StatsService;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class ScriptRunner {

  public ScriptRunner() {
    super();
  }

  /**
   * Runs a select and returns its rows; checkDependency closes the result after reading it.
   */
  public abstract QueryResult query(String sql);

  public abstract void executeUpdate(String sql);

  public abstract void executeInsert(String sql);

  /**
   * Returns how many independent statements got through dispatch without throwing; skipped and
   * failed ones are logged but not counted. The input maps each id to its statement.
   */
  public final int executeStatements(Map statements) {
    // collect all statements that are not marked as dependent
    int count = 0;

    // LinkedHashMap keeps the input map's iteration order, so statements run in that order.
    Map independent = new LinkedHashMap();

    Collection allStatements = statements.values();

    for (Iterator it = allStatements.iterator(); it.hasNext(); ) {
      Statement s = (Statement) it.next();
      if (!s.isDependent()) {
        independent.put(s.getId(), s);
      }
    }

    boolean nothingToDo = (independent.size() <= 0);
    if (!nothingToDo) {
      // execute independent statements now.
      for (Iterator it = independent.values().iterator(); it.hasNext(); ) {
        Statement s = (Statement) it.next();
        boolean dependencyMet = true;

        // A statement with no depends attribute counts as met; one whose target id is absent from
        // the full map is logged and still runs.
        if (s.getDependsOn() != null) {
          // does the dependency trigger?
          // look through all statements we've parsed for one with this id...
          Statement depStatement = ((Statement) statements.get(s.getDependsOn()));
          // The lookup uses the full map, because the statements depended on are normally the
          // dependent ones filtered out above. Any exception from the dependency's query escapes
          // executeStatements, since the checkDependency call sits outside the try below.
          if (depStatement != null) {
            // found one. check its condition.
            dependencyMet = checkDependency(depStatement);
          } else {
            StatsService.getStatsTracker()
                .warn(
                    "Statement ["
                        + s.getScript()
                        + "] with ID ["
                        + s.getId()
                        + "] is said to depend on statement with ID ["
                        + s.getDependsOn()
                        + "] but the latter could not be found. "
                        + " The dependency will be ignored.");
          }
        }

        if (dependencyMet) {

          StatsService.getStatsTracker().info("Executing script: [" + s.getScript() + "].");

          try {
            // valueOf throws on a null or unknown mode; the catch below logs it and the statement
            // is not counted. Only update and insert reach the data store here.
            ExecMode mode = ExecMode.valueOf(s.getMode());

            if (mode.equals(ExecMode.update)) {
              executeUpdate(s.getScript());
            } else if (mode.equals(ExecMode.insert)) {
              executeInsert(s.getScript());
            }

            StatsService.getStatsTracker().info("Script: [" + s.getScript() + "] executed OK.");

            count++;
          } catch (Exception e) {
            StatsService.getStatsTracker()
                .error("Script error occurred on: " + s.getScript() + ": " + e.getMessage());
          }
        } else {
          StatsService.getStatsTracker()
              .info(
                  "Script: ["
                      + s.getScript()
                      + "] will not be executed due to a failed dependency.");
        }
      }
    }

    return count;
  }

  /**
   * Decides whether a depended-on statement's query meets its condition, returning false on any
   * bad setting. It checks the type, then the condition, then that the expected value parses and
   * the condition fits the type, then picks the mode, and only then runs the query and compares.
   */
  private boolean checkDependency(Statement dependent) {

    boolean valid = false;
    // Only a warning: a statement not marked dependent can still serve as a condition, but
    // executeStatements also runs it on its own.
    if (!dependent.isDependent()) {
      // warn that this statement is used as a dependency but is not marked as one
      StatsService.getStatsTracker()
          .warn(
              "Dependent script ["
                  + dependent.getScript()
                  + "] with id ["
                  + dependent.getId()
                  + "] should designate dependent=\"true\" in configuration");
    }

    String expected = dependent.getExpectedValue();

    // lookup tests the name first, so the valueOf that follows cannot throw; names must match the
    // constants exactly, case included.
    if ((dependent.getType() == null) || (lookup(ReturnType.class, dependent.getType()) == null)) {
      StatsService.getStatsTracker()
          .error(
              "Dependent script ["
                  + dependent.getScript()
                  + "] with id ["
                  + dependent.getId()
                  + "] does not designate a valid return type ["
                  + joinEnumNames(ReturnType.values())
                  + "]. Statement will be ignored.");
    } else {

      ReturnType type = ReturnType.valueOf(dependent.getType());

      if ((dependent.getCondition() == null) || (lookup(Condition.class, dependent.getCondition()) == null)) {
        StatsService.getStatsTracker()
            .error(
                "Dependent script ["
                    + dependent.getScript()
                    + "] with id ["
                    + dependent.getId()
                    + "] does not designate a valid condition ["
                    + joinEnumNames(Condition.values())
                    + "]. Statement will be ignored.");
      } else {
        // is this sane? lets check the data...
        // first, the return value.
        Condition condition = Condition.valueOf(dependent.getCondition());
        try {
          switch (type) {
            case string:
              break;
            case integer:
              {
                // Parsed only to validate: a null or non-numeric expected value such as "abc"
                // throws NumberFormatException, which is caught below, and the check fails.
                long val = Long.parseLong(expected);
                switch (condition) {
                  case equal:
                  case notequal:
                  case lessthan:
                  case lessthanequal:
                  case greaterthan:
                  case greaterthanequal:
                    // valid. ok, do nothing.
                    break;
                  // exists and column_exists have no meaning for integers and fail the check.
                  default:
                    StatsService.getStatsTracker()
                        .error(
                            "Dependent script ["
                                + dependent.getScript()
                                + "] with id ["
                                + dependent.getId()
                                + "] does not describe a valid condition ["
                                + condition.name()
                                + "] according to the return type ["
                                + type.name()
                                + "].  Statement will be ignored.");
                    return false;
                }
              }
              break;
            case bool:
              {
                // parseBoolean never throws: anything other than a case-insensitive true, null
                // included, reads as false, so no bool expected value is rejected here.
                boolean bval = Boolean.parseBoolean(expected);
                switch (condition) {
                  case equal:
                  case exists:
                  case column_exists:
                    break;
                  // The ordering comparisons fail the check for bool.
                  default:
                    StatsService.getStatsTracker()
                        .error(
                            "Dependent script ["
                                + dependent.getScript()
                                + "] with id ["
                                + dependent.getId()
                                + "] does not describe a valid condition ["
                                + condition.name()
                                + "] according to the return type ["
                                + type.name()
                                + "].  Statement will be ignored.");
                    return false;
                }
              }
              break;
            default:
              break;
          }

        } catch (Exception e) {
          StatsService.getStatsTracker()
              .error(
                  "Dependent script ["
                      + dependent.getScript()
                      + "] with id ["
                      + dependent.getId()
                      + "] does not describe a valid return value ["
                      + expected
                      + "] according to the return type ["
                      + type.name()
                      + "].  Statement will be ignored.");
          return false;
        }

        ExecMode mode = null;

        // A missing or unrecognized mode falls back to select with a warning, so dependency
        // scripts need no mode attribute to be queried.
        if (dependent.getMode() == null) {
          // use the default mode
          StatsService.getStatsTracker()
              .warn(
                  "Dependent script ["
                      + dependent.getScript()
                      + "] with id ["
                      + dependent.getId()
                      + "] does not designate a valid mode ["
                      + joinEnumNames(ExecMode.values())
                      + "]."
                      + "  Default mode ["
                      + ExecMode.select.name()
                      + "] will be used.");
          mode = ExecMode.select;
        } else {
          mode = (ExecMode) lookup(ExecMode.class, dependent.getMode());
          if (mode == null) {
            // could not convert to a mode
            StatsService.getStatsTracker()
                .warn(
                    "Invalid statement mode ["
                        + dependent.getMode()
                        + "] for dependent statement ["
                        + dependent.getScript()
                        + "] with id ["
                        + dependent.getId()
                        + "]. "
                        + "  Default mode ["
                        + ExecMode.select.name()
                        + "] will be used.");
            mode = ExecMode.select;
          }
        }

        // Under update, a string type fails the check outright; bool and integer pass this gate.
        if (mode == ExecMode.update) {
          switch (type) {
            case string:
              StatsService.getStatsTracker()
                  .error(
                      "Dependent script ["
                          + dependent.getScript()
                          + "] with id ["
                          + dependent.getId()
                          + "] does not designate a valid return type for mode [update]. Statement will be ignored.");
              return false;
            case bool:
            case integer:
              break;
          }
        }

        QueryResult qr = null;
        try {
          // now, execute the statement.
          switch (mode) {
            // Only select runs a query; for any other mode no branch sets valid, so the check
            // returns false.
            case select:
              {
                StatsService.getStatsTracker()
                    .info("Executing dependency script [" + dependent.getScript() + "]");
                qr = query(dependent.getScript());
                // now let's see what they are expecting
                switch (type) {
                  // Only integer and bool compare anything; a string type leaves valid false.
                  case integer:
                    {
                      // With no row, result stays 0 and is still compared, so expected 0 with
                      // condition equal passes on an empty result. Otherwise readLong takes the
                      // first row's value: for example, a value of 3 with expected 5 and lessthan
                      // gives true.
                      long result = 0;
                      long exp = Long.parseLong(expected);
                      if (qr.hasRow()) {
                        result = qr.readLong();
                      }
                      switch (condition) {
                        case equal:
                          valid = (result == exp);
                          break;
                        case notequal:
                          valid = (result != exp);
                          break;
                        case lessthan:
                          valid = (result < exp);
                          break;
                        case lessthanequal:
                          valid = (result <= exp);
                          break;
                        case greaterthan:
                          valid = (result > exp);
                          break;
                        case greaterthanequal:
                          valid = (result >= exp);
                          break;
                      }
                    }
                    break;

                  case bool:
                    switch (condition) {
                      // Compares hasRow with the expected value: expected true passes when at
                      // least one row came back, and expected false passes when none did.
                      case exists:
                        {
                          // hasRow can be used for existential checking...
                          boolean hasRow = qr.hasRow();
                          valid = ((hasRow == Boolean.parseBoolean(expected)));
                        }
                        break;
                      case equal:
                        {
                          // An empty result reads as false, so expected false with no row passes;
                          // otherwise the first row's value must be 1 to read as true.
                          boolean result = false;
                          boolean expBool = Boolean.parseBoolean(expected);
                          if (qr.hasRow()) {
                            result = qr.readBoolean();
                            valid = (result == expBool);
                          } else {
                            // no row counts as false
                            valid = (result == expBool);
                          }
                        }
                        break;
                      case column_exists:
                        {
                          // get the column name
                          String colName = dependent.getColumnName();
                          // Checks the result's column names, not its rows, so a query that
                          // returns zero rows still passes when the column is present.
                          boolean hasColumn = qr.hasColumn(colName);
                          valid = (hasColumn == Boolean.parseBoolean(expected));
                        }
                        break;
                    }
                    break;
                }
              }
              break;
            case update:
              {}
              break;
          }
        } finally {
          // Closing in finally releases the result even when a read or a parse throws.
          if (qr != null) {
            qr.close();
          }
        }
      }
    }

    // Stays false on every path that did not set it, including a failed type or condition lookup.
    return valid;
  }

  /**
   * The constant with that exact name, or null when the enum has none.
   */
  private static Enum lookup(Class type, String name) {
    try {
      return Enum.valueOf(type, name);
    } catch (IllegalArgumentException e) {
      return null;
    }
  }

  /**
   * Joins constant names with commas for log messages; for example, ReturnType gives
   * string,integer,bool.
   */
  private static String joinEnumNames(Enum[] vals) {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < vals.length; i++) {
      if ((i > 0)) {
        sb.append(",");
      }
      sb.append(vals[i].name());
    }
    return sb.toString();
  }
}
