/*
 * SAX handler that turns each statement element into a Statement, copying its attributes and
 * gathering its text as the script. Statements go into an insertion-ordered map keyed by id, so
 * execution later follows document order, and a repeated id replaces the value stored for the
 * earlier statement.
 */
package com.cyvotia.app183142.script;

import com.cyvotia.app183142.util.StringUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class StatementParser extends DefaultHandler {

  private final Map statements = new LinkedHashMap();
  private Statement currentStatement = null;

  @Override
  public final void startElement(String uri, String localName, String name, Attributes attributes) {
    // Matches the local name case-insensitively, which needs a namespace-aware reader like the one
    // XmlScriptRunner configures; other elements are ignored.
    if (localName.equalsIgnoreCase("statement")) {
      currentStatement = new Statement();

      currentStatement.setId(attributes.getValue("id"));

      currentStatement.setDependsOn(attributes.getValue("depends"));
      currentStatement.setExpectedValue(attributes.getValue("result"));
      currentStatement.setType(attributes.getValue("type"));
      currentStatement.setCondition(attributes.getValue("condition"));
      currentStatement.setMode(attributes.getValue("mode"));
      currentStatement.setRunAt(attributes.getValue("runat"));

      String cname = attributes.getValue("column_name");
      if (!StringUtil.isBlank(cname)) {
        currentStatement.setColumnName(attributes.getValue("column_name"));
      }

      String dep = attributes.getValue("dependent");
      if (!StringUtil.isBlank(dep)) {
        currentStatement.setDependent(Boolean.parseBoolean(attributes.getValue("dependent")));
      }

      // Stored as soon as the element starts; the script text fills in afterward through the same
      // object. A missing id attribute stores the statement under a null key.
      statements.put(currentStatement.getId(), currentStatement);
    }
  }

  @Override
  public final void characters(char[] ch, int start, int length) {
    // Each text chunk is trimmed and appended with no separator, so whitespace at chunk edges is
    // dropped; for example, the chunks "a " and " b" become "ab".
    if (currentStatement != null) {
      String currentString = new String(ch, start, length);
      currentString = currentString.trim();

      if (currentString.length() > 0) {
        if (currentStatement.getScript() == null) {
          currentStatement.setScript(currentString);
        } else {
          currentStatement.setScript(currentStatement.getScript() + currentString);
        }
      }
    }
  }

  public final Map getStatements() {
    return statements;
  }
}
