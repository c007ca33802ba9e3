/*
 * Checked exception carrying a message. Only code in this package can construct it.
 */
package com.selrenor.scc.dbd;

public class PairedBladesMissingException extends Exception {

    private static final long serialVersionUID = -2910096408071233368L;

    PairedBladesMissingException(String s) {
        super(s);
    }

}
