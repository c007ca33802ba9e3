/*
 * Checked exception that adds nothing beyond its serial version.
 */
package com.selrenor.scc.dbd;

public class MixBladesInClusterException extends Exception {

    private static final long serialVersionUID = 7916649128308117303L;

}
