/*
 * Lets the user enter or edit one Fibre Channel initiator WWPN for a ServerFibreChannelPanel.
 * create picks a Dialog or Frame owner, and the constructor builds, centers and shows the dialog
 * at once. Save checks the text for 16 characters and for duplicates through the panel; it then
 * stores the result in _initiator and sets _isSaved. Delete asks for confirmation and sets
 * _isDeleted. A caller reads isSaved, isDeleted and getInitiator once the dialog has closed, and a
 * null or blank starting WWPN marks a new entry with Delete disabled.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.WorldWideName;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;

import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.MaskFormatter;

public class ManualAddFCInitiatorDialog extends CancelOpOnClose_dialog
{
	private static final long serialVersionUID = 5591346879068245857L;
	private static final String strTITLE = ApplicationMessages.getString("ManualAddFCInitiatorDialog.titleManualAddInitiator");  //$NON-NLS-1$
	
	private LHN_Label_Highlight lblAddInitiator = new LHN_Label_Highlight();
	/**
	 * Package-private, unlike the other fields.
	 */
	JFormattedTextField txtInitiator;
	private LhnHelpBtn jButtonHelp = 
			new LhnHelpBtn(LhnJavaHelpStrings.getLhnJavaHelpStrings().ServerFCManualAddInitiator_HS);
	/**
	 * The WWPN being edited; null or blank means a new entry.
	 */
	private String _inWWPN;
	/**
	 * Set only by apply, to the lowercase, trimmed text.
	 */
	private String _initiator;
	private boolean _isSaved;
	private boolean _isDeleted;	
	private ServerFibreChannelPanel _serverFibreChannelPanel;
	
	private JButton btnOK;
	private JButton btnDelete;
	private JButton btnCancel;
	
	public static ManualAddFCInitiatorDialog create(ServerFibreChannelPanel parent, String inWWPN)
	{
		final Window window = (new GUI_Utilities()).getWindowForComponent(parent);
		if (window instanceof Dialog) {
			return new ManualAddFCInitiatorDialog((Dialog) window, parent, inWWPN);
		}
		else {
			return new ManualAddFCInitiatorDialog((Frame) window, parent, inWWPN);
		}
	}

	/**
	 * Both flags start false, so closing with Cancel or the window leaves neither saved nor
	 * deleted.
	 */
	private ManualAddFCInitiatorDialog(Frame owner, ServerFibreChannelPanel parent, String inWWPN)
	{
		super(owner, strTITLE);
		_isSaved = false;
		_isDeleted = false;
		_serverFibreChannelPanel = parent;
		_inWWPN = inWWPN;
		init();
	}

	private ManualAddFCInitiatorDialog(Dialog owner, ServerFibreChannelPanel parent, String inWWPN)
	{
		super(owner, strTITLE);
		_isSaved = false;
		_isDeleted = false;
		_serverFibreChannelPanel = parent;
		_inWWPN = inWWPN;
		init();
	}

	private void init()
	{
		// Any exception from layout is printed, and the dialog is then neither centered nor shown.
		try {
            jbInit();
  
            CenterFrame.CenterThisComponent(this);
            setVisible(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
	}
	
	public String getInitiator()
	{
		return _initiator;
	}
	
	public boolean isSaved()
	{
		return _isSaved;
	}

	public boolean isDeleted()
	{
		return _isDeleted;
	}

	private void jbInit()
	{	
		// Fixed starting size, also used as the minimum.
		setSize(350, 150);
		setMinimumSize(new Dimension(350, 150));
		setLayout(new GridBagLayout());
		
		MaskFormatter mask = null;
		try {
			// H in a MaskFormatter takes one hex character, so the mask allows eight
			// colon-separated pairs, which is 16 hex digits.
			mask = new MaskFormatter("HH:HH:HH:HH:HH:HH:HH:HH"); //$NON-NLS-1$
		} catch (ParseException pe) {
			pe.printStackTrace();
		}
		
		if(null != mask) {
			txtInitiator = new JFormattedTextField(mask);
		} else {
			txtInitiator = new JFormattedTextField();
		}
		// PERSIST keeps whatever was typed when focus leaves, even text the mask would reject, so
		// apply sees it.
		txtInitiator.setFocusLostBehavior(JFormattedTextField.PERSIST);
		txtInitiator.setValue(_inWWPN);
		
		lblAddInitiator.setText(ApplicationMessages.getString("ManualAddFCInitiatorDialog.addInitiatorLabelText"));  //$NON-NLS-1$
		
		getContentPane().add(jButtonHelp, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.NORTHEAST, 
				GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
		getContentPane().add(lblAddInitiator, new GridBagConstraints(0, 1, 2, 1, 0, 0, GridBagConstraints.WEST, 
				GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
		getContentPane().add(txtInitiator, new GridBagConstraints(0, 2, 2, 1, 1, 0, GridBagConstraints.WEST, 
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		// All three buttons are on row 3, and their vertical weight of 1 pushes them to the
		// bottom.
		getContentPane().add(btnOK, new GridBagConstraints(0, 3, 1, 1, 0, 1, GridBagConstraints.SOUTHWEST, 
				GridBagConstraints.NONE, new Insets(5, 4, 5, 5), 0, 0));
		getContentPane().add(btnDelete, new GridBagConstraints(1, 3, 1, 1, 0, 1, GridBagConstraints.SOUTH, 
				GridBagConstraints.NONE, new Insets(5, 4, 5, 5), 0, 0));
		getContentPane().add(btnCancel, new GridBagConstraints(2, 3, 1, 1, 0, 1, GridBagConstraints.SOUTHEAST, 
				GridBagConstraints.NONE, new Insets(5, 5, 5, 4), 0, 0));		
		
		// Disable the Delete button if the WWPN is empty or null (i.e., it's a new entry)
		if(null == _inWWPN || _inWWPN.trim().length() == 0) {
			btnDelete.setEnabled(false);
		}
		
		btnOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				apply();
			}
		});

		btnDelete.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				delete();
			}
		});

		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				dispose();
			}
		});
		
		// Focus is requested after pending events run, once the dialog is up.
		SwingUtilities.invokeLater(new Runnable() {
			public void run()
			{
				txtInitiator.requestFocus();
			}
		});
	}

	/**
	 * jbInit lays out and wires these buttons, so they must already exist when it runs; Save and
	 * Cancel go to the parent helper.
	 */
	public void childInitEnterAndEscBehavior()
	{
		btnOK = new JButton(ApplicationMessages.getString("CommonText.Save")); //$NON-NLS-1$
		btnDelete = new JButton(ApplicationMessages.getString("ServerFibreChannelPanel.deleteButtonText")); //$NON-NLS-1$
		btnCancel = new JButton(ApplicationMessages.getString("CommonText.Cancel")); //$NON-NLS-1$
		
		super.parentInitEnterAndEscBehavior(btnOK, btnCancel);
	}

	private void apply() {
		// The length check counts what removeDelimiter leaves of the lowercase, trimmed text;
		// anything other than 16 characters shows a message and keeps the dialog open.
		final String newInitiator = txtInitiator.getText().toLowerCase().trim();
		if (WorldWideName.removeDelimiter(newInitiator).length() != 16) {
			final String msg = ApplicationMessages.getString("ManualAddFCInitiatorDialog.enterValidHexInitiatorWarning"); //$NON-NLS-1$
			GUI_Utilities gu = new GUI_Utilities();
			JOptionPane.showMessageDialog(gu.getWindowForComponent(this),
					(new GUI_ErrorDialog()).BreakStringIntoStrings(msg, false, 80,
							GUI_ErrorDialog.HardBreakType.Newline),
					strTITLE, JOptionPane.INFORMATION_MESSAGE);	
			return;
		}
		/*
		 * Check to see if we are trying to add an initiator that already exists. If the new initiator
		 * is the same as the one we're editing (if there is one) allow it. Otherwise, fail and let the user know.
		 */ 
		if(!newInitiator.equalsIgnoreCase(_inWWPN)) {
			// A duplicate is one already known to the panel, either through isInitiatorInMG or
			// through isInitiatorInDialog.
			if (_serverFibreChannelPanel.isInitiatorInMG(newInitiator) || _serverFibreChannelPanel.isInitiatorInDialog(newInitiator)) {
				final String msg = ApplicationMessages.getFormattedString("ManualAddFCInitiatorDialog.initiatorAlreadyExists", new Object[] {newInitiator.toUpperCase()}); //$NON-NLS-1$
				GUI_Utilities gu = new GUI_Utilities();
				JOptionPane.showMessageDialog(gu.getWindowForComponent(this),
						(new GUI_ErrorDialog()).BreakStringIntoStrings(msg, false, 80,
								GUI_ErrorDialog.HardBreakType.Newline),
						strTITLE, JOptionPane.INFORMATION_MESSAGE);	
				return;
			}
		}
		_initiator = newInitiator;
		_isSaved = true;
		dispose();
	}

	private void delete() {
		// The confirmation names the WWPN the dialog opened with, not any edited text.
		final String strMessage = ApplicationMessages.getFormattedString("FibreChannelInitiatorMenu.deleteInitiatorConfirmation", new Object[] {_inWWPN}); //$NON-NLS-1$		
		GUI_Utilities gu = new GUI_Utilities();
		int result = JOptionPane.showConfirmDialog(gu.getWindowForComponent(this),
				(new GUI_ErrorDialog()).BreakStringIntoArray(strMessage),
				Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.WARNING_MESSAGE);	
		// Only OK sets the deleted flag; _initiator is left untouched, and Cancel keeps the dialog
		// open.
		if (result == JOptionPane.OK_OPTION) {
			_isDeleted = true;
			dispose();
		}
	}
}
