/*
 * A dialog for hosting an LHNWizard, created through a factory that picks a Dialog or Frame owner
 * from the parent component's window. Its constructors hand the given OK and Cancel buttons to the
 * parent class's Enter and Esc setup. killThis closes the wizard when it is the content pane's
 * first child.
 */
package com.selrenor.scc.lhn_wizard;

import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JButton;

public class LHN_Wizard_Dialog extends CancelOpOnClose_dialog {
	private static final long serialVersionUID = -20586615351975995L;

	public static LHN_Wizard_Dialog showLHN_Wizard_Dialog(Component parentComponent, String title, JButton okButton, JButton cancelButton) {
		GUI_Utilities gutil = new GUI_Utilities();
		Window parent = gutil.getWindowForComponent(parentComponent);
		LHN_Wizard_Dialog dialog = null;
		
		// Any owner that is not a Dialog, including null, takes the Frame branch; casting null to
		// Frame succeeds.
		if (parent instanceof Dialog) {
			dialog = new LHN_Wizard_Dialog((Dialog) parent, title, okButton, cancelButton);
		} else {
			dialog = new LHN_Wizard_Dialog((Frame) parent, title, okButton, cancelButton);
		}

		return dialog;
	}

	private LHN_Wizard_Dialog(Frame parent, String title, JButton okButton, JButton cancelButton) {
		super(parent, title);
		parentInitEnterAndEscBehavior(okButton, cancelButton);
	}

	private LHN_Wizard_Dialog(Dialog parent, String title, JButton okButton, JButton cancelButton) {
		super(parent, title);
		parentInitEnterAndEscBehavior(okButton, cancelButton);
	}
	
	/**
	 * Adds nothing to the Enter and Esc handling that the constructors already set up through
	 * parentInitEnterAndEscBehavior.
	 */
	@Override
	public void childInitEnterAndEscBehavior() {
	}
	
	/**
	 * Closes the LHNWizard shown in this dialog, if there is one.
	 */
	public void killThis() {
		Container c = getContentPane();
		
		// we assume and expect that the first component should be the LHNWizard
		if(c.getComponents().length > 0) {
			// Only the first child is checked, so a wizard placed at any other index is left open.
			Component comp = c.getComponents()[0];
			if(comp instanceof LHNWizard) {
				((LHNWizard)comp).close();
			}
		}
	}
}
