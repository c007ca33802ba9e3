/*
 * Lets the user type or edit one iSCSI initiator name and records whether it was saved, deleted or
 * cancelled. create finds the panel's owning window and picks the matching constructor. Both
 * constructors store the panel and the starting value, then call init, which builds, centers and
 * shows the dialog. Save, Delete and Cancel each end in dispose and set at most one result flag.
 * The caller then reads the outcome through getInitiator, isSaved and isDeleted.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.LhnTextField;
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

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class ManualAddiSCSIInitiatorDialog extends CancelOpOnClose_dialog {
    private static final long serialVersionUID = 5591346879068245857L;
    private static final String strTITLE = ApplicationMessages.getString("ManualAddFCInitiatorDialog.titleManualAddInitiator");
    
	private LHN_Label_Highlight lblAddInitiator = new LHN_Label_Highlight();
    public LhnTextField txtInitiator = LhnTextField.newIscsiNameField();
    private LhnHelpBtn jButtonHelp = new LhnHelpBtn("ServerIETManualAddInitiator");
    
    /**
     * Starting value: the initiator being edited, or null or blank for a new one, which also
     * disables Delete.
     */
    private String _inWWPN;
    /**
     * Set only by apply, to the lower-cased, trimmed text; it stays null after Delete or Cancel.
     */
    private String _initiator;
    /**
     * apply sets _isSaved, delete sets _isDeleted, and Cancel sets neither.
     */
    private boolean _isSaved = false;
    private boolean _isDeleted = false;
    private user_iscsi_panel userIscsiPanel;
    
    private JButton b_ok;
    private JButton b_delete;
    private JButton b_cancel;
    
    public static ManualAddiSCSIInitiatorDialog create(user_iscsi_panel userIscsiPanel, String inWWPN) {
    	Window w = new GUI_Utilities().getWindowForComponent(userIscsiPanel);
    	// The owner must be a Dialog or a Frame, since any other Window kind fails the Frame cast;
    	// the dialog has already been shown when the constructor returns.
    	if (w instanceof Dialog)
    		return new ManualAddiSCSIInitiatorDialog((Dialog)w, userIscsiPanel, inWWPN);
    	else
    		return new ManualAddiSCSIInitiatorDialog((Frame)w, userIscsiPanel, inWWPN);
    }
    
    private ManualAddiSCSIInitiatorDialog(Frame owner, user_iscsi_panel userIscsiPanel, String inWWPN) {
        super(owner, strTITLE);
        this.userIscsiPanel = userIscsiPanel;
        _inWWPN = inWWPN;

        init();
    }

    private ManualAddiSCSIInitiatorDialog(Dialog owner, user_iscsi_panel userIscsiPanel, String inWWPN) {
        super(owner, strTITLE);
        this.userIscsiPanel = userIscsiPanel;
        _inWWPN = inWWPN;

        init();
    }

    /**
     * If jbInit throws, the stack trace is only printed and the dialog is returned without being
     * centered or shown.
     */
    private void init() {
        try {
            jbInit();
            CenterFrame.CenterThisComponent(this);
            setVisible(true);
        } catch (Exception ex) {
        	ex.printStackTrace();
        }
    }

    public String getInitiator() {
        return _initiator;
    }

    public boolean isSaved() {
        return _isSaved;
    }

    public boolean isDeleted() {
		return _isDeleted;
	}

	/**
	 * Adds b_ok, b_delete and b_cancel, which are created only in childInitEnterAndEscBehavior, so
	 * that method must have run first. The grid has three columns: help at the top right, the
	 * label and text field spanning columns 0 and 1, and the buttons in row 3, whose weighty of
	 * 1.0 pushes them to the bottom.
	 */
	private void jbInit() {
        this.setSize(350, 150);
        this.setMinimumSize(new Dimension(350, 150));
        this.setLayout(new GridBagLayout());

        txtInitiator.setText(_inWWPN);
        
		lblAddInitiator.setText(ApplicationMessages.getString("ManualAddiSCSIInitiatorDialog.addInitiatorLabelText"));
		getContentPane().add(jButtonHelp,
				new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
		getContentPane().add(lblAddInitiator, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
		getContentPane().add(txtInitiator, new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		getContentPane().add(b_ok, new GridBagConstraints(0, 3, 1, 1, 0.0, 1.0, GridBagConstraints.SOUTHWEST,
				GridBagConstraints.NONE, new Insets(5, 4, 5, 5), 0, 0));
		getContentPane().add(b_delete, new GridBagConstraints(1, 3, 1, 1, 0.0, 1.0, GridBagConstraints.SOUTH,
				GridBagConstraints.NONE, new Insets(5, 4, 5, 5), 0, 0));
		getContentPane().add(b_cancel, new GridBagConstraints(2, 3, 1, 1, 0.0, 1.0, GridBagConstraints.SOUTHEAST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 4), 0, 0));
		
        // A new initiator has nothing to delete, so Delete stays disabled.
        if (_inWWPN == null || _inWWPN.trim().length() == 0) {
        	b_delete.setEnabled(false);
        }
        
        b_ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                apply();
            }
        });
        
        b_delete.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
        		delete();
        	}
        });
        
        b_cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        
        // Queued so it runs after init has made the dialog visible; a focus request on a component
        // that is not yet showing does not take effect.
        SwingUtilities.invokeLater(new Runnable() {
        	public void run() {
        		txtInitiator.requestFocus();
        	}
        });
    }
    
    /**
     * Nothing in this class calls it, yet jbInit depends on the three buttons it creates; Save and
     * Cancel are also handed to parentInitEnterAndEscBehavior.
     */
    public void childInitEnterAndEscBehavior() {
    	b_ok = new JButton(ApplicationMessages.getString("CommonText.Save"));
        b_delete = new JButton(ApplicationMessages.getString("ServerFibreChannelPanel.deleteButtonText"));
        b_cancel = new JButton(ApplicationMessages.getString("CommonText.Cancel"));
        super.parentInitEnterAndEscBehavior(b_ok, b_cancel);
	}

	private void apply() {
        // Normalizes first: " IQN.Example:A " becomes "iqn.example:a".
        String temp = txtInitiator.getText().toLowerCase().trim();

        // An unchanged value (compared case-insensitively) is saved without the duplicate checks,
        // so the entry being edited is never refused as a duplicate of itself; with a null _inWWPN
        // the comparison is false and the checks run.
        if (temp.equalsIgnoreCase(_inWWPN)){
            _initiator = temp;
			_isSaved = true;
			dispose();
			return;
        }else{
	        // A name the panel already knows is refused, shown upper-cased, and the dialog stays
	        // open for correction.
	        if (userIscsiPanel.isInitiatorInMG(temp) || userIscsiPanel.isInitiatorInDialog(temp)) {
				String msg = ApplicationMessages.getFormattedString("ManualAddFCInitiatorDialog.initiatorAlreadyExists", new Object[]{temp.toUpperCase()});
				JOptionPane.showMessageDialog(new GUI_Utilities().getWindowForComponent(this),
						new GUI_ErrorDialog().BreakStringIntoStrings(msg, false, 80, GUI_ErrorDialog.HardBreakType.Newline),
						strTITLE, JOptionPane.INFORMATION_MESSAGE);
	            return;
	        }
        }
        
        _initiator = temp;
        _isSaved = true;

        dispose();
    }
    
    private void delete() {
    	// Any answer but OK, including closing the confirmation, returns and keeps the dialog
    	// open.
    	String msg = ApplicationMessages.getFormattedString("ISCSIInitiatorMenu.deleteInitiatorConfirmation", new Object[]{_inWWPN});
        if (JOptionPane.showConfirmDialog(new GUI_Utilities().getWindowForComponent(this),
        		new GUI_ErrorDialog().BreakStringIntoArray(msg),
                Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.WARNING_MESSAGE) != JOptionPane.OK_OPTION) {
            return;
        }
    	_isDeleted  = true;
    	dispose();
    }
}
