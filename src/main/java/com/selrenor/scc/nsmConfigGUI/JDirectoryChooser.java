package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.i18n.ApplicationMessages;

import java.awt.Component;
import java.awt.Container;
import java.awt.HeadlessException;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * A {@link JFileChooser} that allows the selection of directories
 */
public class JDirectoryChooser extends JFileChooser {

	private static final long	serialVersionUID	= -1286895937053554188L;

	public JDirectoryChooser() {
		super();
		setDialogTitle(ApplicationMessages.getString("JDirectoryChooser.saveTitle")); //$NON-NLS-1$
	}
	
	/**
	 * The chooser's widgets are found by their localized label text. If either label is missing,
	 * or its parent's second child is not the expected text field or combo box, nothing is changed
	 * and a plain file chooser is shown.
	 */
	protected JDialog createDialog(Component parent) throws HeadlessException {
		JLabel fileLbl = findComponent(ApplicationMessages.getString("JDirectoryChooser.fileNameText"), this); //$NON-NLS-1$
		if (fileLbl != null && fileLbl.getParent() != null && fileLbl.getParent().getComponents().length >= 2 && fileLbl.getParent().getComponents()[1] instanceof JTextField) {
			JLabel lt = findComponent(ApplicationMessages.getString("JDirectoryChooser.filesOfType"), this); //$NON-NLS-1$
			// The grandparent check is needed because the whole "files of type" row is removed
			// from its own parent below.
			if (lt != null && lt.getParent() != null && lt.getParent().getComponents().length >= 2 && lt.getParent().getComponents()[1] instanceof JComboBox && lt.getParent().getParent() != null) {
				fileLbl.setText(ApplicationMessages.getString("JDirectoryChooser.directoryName")); //$NON-NLS-1$
				// disable the file name text field
				((JTextField) fileLbl.getParent().getComponents()[1]).setEditable(false);
				((JTextField) fileLbl.getParent().getComponents()[1]).setFocusable(false);
				// remove the "Files of Type" line
				lt.getParent().getParent().remove(lt.getParent());
			}
		}
		return super.createDialog(parent);
	}
	
	/**
	 * Find the label with the given text, in the given container
	 */
	private JLabel findComponent(String label, Container cont) {
		// search for the label in the container
		if (cont instanceof JLabel && ((JLabel) cont).getText().equals(label))
			return (JLabel) cont;
		// search for the label in the container's components
		Component[] components = cont.getComponents();
		// Depth-first search in component order: the first matching label wins, and null comes
		// back when no label matches.
		for (int i = 0; i < components.length; i++) {
			if (components[i] instanceof Container) {
				JLabel value = findComponent(label, (Container) components[i]);
				if (value != null)
					return value;
			}
		}
		return null;
	}
}
