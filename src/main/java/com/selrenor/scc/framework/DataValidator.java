/*
 * Contract for checking entered text, given the component it came from.
 */
package com.selrenor.scc.framework;

import java.awt.Component;

public interface DataValidator {

    public boolean isValidData(String text, Component causal);

}
