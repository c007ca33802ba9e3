/*
 * Provides the DOM parser and error handler shared by the XML loaders in this package. The parser
 * turns off external entity and external DTD loading when it is built. The handler records errors
 * in a flag that callers check after parsing.
 */
package com.selrenor.scc.nus.beans.data.monitoring;

import org.apache.xerces.parsers.DOMParser;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.SAXParseException;

public class XMLUtils {

    public static class MyParser extends DOMParser {
        // constructor
        public MyParser() {
            super();
            // keep external entities and external DTDs from being resolved
            try {
                // Turns off external general entities, external parameter entities and external
                // DTD loading; if the parser does not recognise or support a feature, the
                // exception is swallowed and that setting stays at its default.
                setFeature("http://xml.org/sax/features/external-general-entities", false);
                setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            } catch (SAXNotRecognizedException | SAXNotSupportedException e) {
                // parser does not support these features
            }
        }

        // override to expose push-button setValidation method
        public void setValidation(boolean state) throws SAXNotRecognizedException, SAXNotSupportedException {
            super.setValidation(state);
        }

        public void setValidationSchemaFullChecking(boolean state) throws SAXNotRecognizedException, SAXNotSupportedException {
            // Forwards to setValidationSchema.
            super.setValidationSchema(state);
        }

        public void setCreateEntityReferenceNodes(boolean state) throws SAXNotRecognizedException, SAXNotSupportedException {
            super.setCreateEntityReferenceNodes(state);
        }

    }

    /**
     * Records errors and fatal errors in one flag and ignores warnings. Nothing resets the flag,
     * so the loaders create a new handler for each parse.
     */
    public static class MyErrorHandler implements ErrorHandler {
        // fields
        private boolean sawErrors;

        // constructor
        public MyErrorHandler() {
            sawErrors = false;
        }

        // error handler methods
        public void error(SAXParseException exception) {
            // Only sets the flag, so parsing may continue past recoverable errors.
            sawErrors = true;
        }

        public void fatalError(SAXParseException exception) {
            sawErrors = true;
        }

        public void warning(SAXParseException exception) {
            // be quiet
        }

        public boolean getSawErrors() {
            return sawErrors;
        }
    }

}
