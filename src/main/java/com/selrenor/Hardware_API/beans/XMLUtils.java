/*
 * Supplies a Xerces DOM parser subclass whose own methods set validation and entity-reference
 * handling. It also supplies an error handler that only records whether errors occurred, so
 * callers check the flag after parsing rather than stopping at the first problem.
 */
package com.selrenor.Hardware_API.beans;

import org.apache.xerces.parsers.DOMParser;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.SAXParseException;

public class XMLUtils
{
  public static class MyParser extends DOMParser
  {
    public void setValidation(boolean enabled)
      throws SAXNotRecognizedException, SAXNotSupportedException
    {
      super.setValidation(enabled);
    }

    /**
     * Forwards to the parser's schema validation setting.
     */
    public void setValidationSchemaFullChecking(boolean enabled) throws SAXNotRecognizedException, SAXNotSupportedException {
      super.setValidationSchema(enabled);
    }

    public void setCreateEntityReferenceNodes(boolean create) throws SAXNotRecognizedException, SAXNotSupportedException {
      super.setCreateEntityReferenceNodes(create);
    }
  }

  // Records whether the parser reported any error or fatal error; warnings are ignored.
  public static class MyErrorHandler
    implements ErrorHandler
  {
    /**
     * Once set this stays true, so each parse needs a new handler.
     */
    private boolean errors = false;

    public void warning(SAXParseException exception)
    {
    }

    public void error(SAXParseException exception) {
      this.errors = true;
    }

    public void fatalError(SAXParseException exception) {
      this.errors = true;
    }

    public boolean getSawErrors() {
      return this.errors;
    }
  }
}
