/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.selrenor.scc.scc_details;

class NSM_Panel_Vol_Avail$1 {}
