/*
 * Password field that accepts input-method input but refuses clipboard paste, answering it with
 * the look and feel's error feedback.
 */
package com.selrenor.scc.nsmConfigGUI;

import javax.swing.JPasswordField;
import javax.swing.UIManager;

public class LHN_BasePasswordField extends JPasswordField {

	private static final long serialVersionUID = 5348933430408954591L;

	public LHN_BasePasswordField() {
		super();
		enableInputMethods(true);
	}

	public void paste() {
		UIManager.getLookAndFeel().provideErrorFeedback(this);
	}

}
