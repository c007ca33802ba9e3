/*
 * Declares an empty package-private class that has no fields or methods.
 */
package com.selrenor.scc.nsmConfigGUI;

class LHN_ScrollPane$1
{
}
