package com.selrenor.scc.scc_dialogs;

import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.LhnTextField;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * This base class is used to edit a storage system name.
 */
public abstract class EditStorageSystemNameDialog extends CancelOpOnClose_dialog
{
	private static final long serialVersionUID = -5489297347895600776L;
	/**
	 * The label for the storage system name text field
	 */
	protected LHN_Label_Highlight lblStorageSystemName = new
			LHN_Label_Highlight();
	
	/**
	 * A text field for entering the storage system name
	 */
    protected LhnTextField txtStorageSystemName = LhnTextField.newHostnameField();
    
	/**
	 * Help button for the top-right corner; each constructor builds it from its help string, and
	 * jbInit places it.
	 */
	protected LhnHelpBtn jButtonRSHelp;

	/**
	 * Holds onto the network storage module SN.
	 */
	protected String _strNasSN;

	/**
	 * The ok button
	 */
	protected JButton btnOK;

	/**
	 * The cancel button
	 */
	protected JButton btnCancel;

	/**
	 * Performs whatever is needed when the OK button is pressed.
	 */
	protected abstract void apply();

    /**
     * Initialize the base storage system name input dialog.
     * 
     * @param frame the parent frame for the dialog.
     * @param title The title for the ok/cancel dialog
	 * @param helpStr the help string used as the Help HREF in Javahelp.
     */
	protected EditStorageSystemNameDialog(Frame frame, String title, String helpStr)
	{
		super(frame, title);

		jButtonRSHelp = new LhnHelpBtn(helpStr);
	}

    /**
     * Initialize the base storage system name input dialog.
     * 
     * @param dialog the parent dialog for the dialog.
     * @param title The title for the ok/cancel dialog
	 * @param helpStr the help string used as the Help HREF in Javahelp.
     */
	protected EditStorageSystemNameDialog(Dialog dialog, String title, String helpStr)
	{
		super(dialog, title);

		jButtonRSHelp = new LhnHelpBtn(helpStr);
	}

	/**
	 * Initializes the dialog.
	 */
	protected void jbInit() {
		// btnOK and btnCancel must already exist, created by childInitEnterAndEscBehavior; adding
		// a null component or adding a listener to one throws.
		this.setSize(350, 150);
		this.setMinimumSize(new Dimension(350, 150));
		this.setLayout(new GridBagLayout());
	       
		// Grid: row 0 holds help at column 1, row 1 the label, row 2 the field, row 3 the buttons.
		// Only the field has weightx 1.0, so it takes the extra width.
		getContentPane().add(
				jButtonRSHelp,
				new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
						new Insets(5, 5, 0, 5), 0, 0));

		getContentPane().add(
				lblStorageSystemName, 
				new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0,
									   GridBagConstraints.WEST,
									   GridBagConstraints.HORIZONTAL,
									   new Insets(0, 5, 0, 5),
									   0, 0));
		getContentPane().add(
				txtStorageSystemName, 
				new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0,
									   GridBagConstraints.WEST,
									   GridBagConstraints.HORIZONTAL,
									   new Insets(5, 5, 5, 5),
									   0, 0));
		// weighty 1.0 on the button row takes the extra height, keeping OK and Cancel pinned to
		// the bottom corners.
		this.getContentPane().add(
				btnOK, 
				new GridBagConstraints(0, 3, 1, 1, 0.0, 1.0,
									   GridBagConstraints.SOUTHWEST,
									   GridBagConstraints.NONE,
									   new Insets(5, 4, 5, 5),
									   0, 0));
		this.getContentPane().add(
				btnCancel, 
				new GridBagConstraints(1, 3, 1, 1, 0.0, 1.0,
									   GridBagConstraints.SOUTHEAST,
									   GridBagConstraints.NONE,
									   new Insets(5, 5, 5, 4),
									   0, 0));
		// OK only calls apply() and never closes the dialog here, so apply() must dispose it if it
		// should close.
		btnOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
            	apply();
            }
        });
        // Cancel disposes without calling apply(), so nothing entered is kept.
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
            	dispose();
            }
        });

		// The following is used to make the text field the default entry
        SwingUtilities.invokeLater(new Runnable() {
        	public void run() {
        		// Deferred to a later event-queue turn so it runs after the current setup
        		// finishes; focus cannot go to a component that is not yet shown.
        		txtStorageSystemName.requestFocus();
        	}
        });
	}

	/**
	 * Initialize the button used by the Enter/Esc behavior.
	 * 
	 * This provides for allowing the user to use the Return key for the OK button
	 * and the Esc key for the Cancel button. For this key combination to work, the
	 * respective buttons need to be declared here.
	 */

	@Override
	public void childInitEnterAndEscBehavior()
	{
		// add the ok button and make it wordy. It must be what is on the clickable button
		btnOK = new JButton(ApplicationMessages.getString("CommonText.OK"));
		// add the cancel button and do it as defined in CommonText
		btnCancel = new JButton(ApplicationMessages.getString("CommonText.Cancel"));
		
		// This is superclass call to register the buttons being both:
		// - The default command (bound to Return key) and;
		// - Esc key behavior.
		super.parentInitEnterAndEscBehavior(btnOK, btnCancel);
	}

	/**
	 * Check if the specified name is valid.
	 * 
	 * @param cmp The component to use as the parent
	 * @param strName The name that is to be checked for validity
	 * @param undoPropRecName The string to use if the name is empty
	 * @param undoPropRecDesc The string to use if the name ends with a "-" 
	 * 
	 * @return true if the name string is valid, else false
	 */
	protected boolean checkNameValidity(Component cmp, String strName,
			String undoPropRecName, String undoPropRecDesc)
	{
		// strName must not be null. Only a zero-length name counts as empty, so a name of spaces
		// passes this check. Each failure shows its message and returns false.
		if (strName.length() <= 0)
		{
			GUI_ErrorDialog gd = new GUI_ErrorDialog();
			gd.ShowErrorDlg(cmp, undoPropRecName, JOptionPane.WARNING_MESSAGE);
			return false;
		} else if (strName.endsWith("-"))
		{
			GUI_ErrorDialog gd = new GUI_ErrorDialog();
			gd.ShowErrorDlg(cmp, undoPropRecDesc, JOptionPane.WARNING_MESSAGE);
			return false;
		}
		
		// For example, "node-1" passes, while "" and "node-" fail. A leading hyphen is not checked
		// here.
		return true;
	}
}
