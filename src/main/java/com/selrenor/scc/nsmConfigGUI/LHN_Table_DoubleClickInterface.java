/*
 * Declares one callback, doDoubleAction, that takes no arguments and returns nothing, for
 * implementing classes to supply.
 */
package com.selrenor.scc.nsmConfigGUI;

public interface LHN_Table_DoubleClickInterface
{
   public void doDoubleAction();
}
