/*
 * Holds a list of strings and a flag that starts true.
 */
package com.selrenor.scc.nsmConfigGUI;

import java.util.ArrayList;

public class ManArrayLoggedInArray {
    public ArrayList<String> managerLoggedInList = new ArrayList<String>();
    public boolean wasAbleToLogInToAllManagers = true;
}
