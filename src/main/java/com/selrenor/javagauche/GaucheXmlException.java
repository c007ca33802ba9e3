package com.selrenor.javagauche;

/**
 * Indicates a problem parsing the XML return data from a Gauche call.
 */
public class GaucheXmlException extends Exception {

    /**
     * The original parse or setup failure is kept as the cause.
     */
    public GaucheXmlException(Throwable cause) {
        super(cause);
    }

}
