/*
 * Shows a small dialog for editing a DNS domain name in one of two modes: for a single device
 * looked up by serial number, or for a shared DNSConfiguration object. Each factory picks the
 * Dialog or Frame constructor based on the window that holds the given component. Each constructor
 * stores just one of nasSn or dnsGlobalConfig, builds the layout in jbInit, then centers and shows
 * the dialog. jbInit fills the text field with the current name. OK runs
 * jButtonApply_actionPerformed, which writes the name only when it changed, and closes the dialog
 * unless that method returns false.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUIDataSetter_NetworkPanel;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.event.DNSConfiguration;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class EditDNSDomainName_Dialog extends CancelOpOnClose_dialog {

	private static final long serialVersionUID = -8530303145408381762L;
	//Fields passed in by constructor
	private String nasSn;
	/**
	 * Null in serial-number mode, just as nasSn is null in config mode; jbInit,
	 * selfSetAllValuesInThis and the apply method all test nasSn first, so a non-null nasSn always
	 * wins.
	 */
	private DNSConfiguration dnsGlobalConfig;

	// Fields Used for forming gui.

	private LhnHelpBtn jButtonDNSHelp = new 
			LhnHelpBtn(LhnJavaHelpStrings.getLhnJavaHelpStrings().UseDNSServer);
	private LHN_Label_Highlight lblDomainName = 
			new LHN_Label_Highlight();
	private LhnTextField JTextFieldDomainName = LhnTextField.newDnsNameField();

	/**
	 * Set only by the OK handler after the apply method returns true; Cancel or closing the window
	 * leaves it false, so callers read getOkPressed after the dialog is gone.
	 */
	private boolean okPressed = false;

	/**
	 * Both buttons are created in childInitEnterAndEscBehavior, not here; jbInit adds them to the
	 * layout, so that method must have run before jbInit or add receives null.
	 */
	private JButton okButton;
	private JButton cancelButton;

	/**
	 * Any window that is not a java.awt.Dialog is cast to Frame, so the component must sit in a
	 * Dialog or Frame, otherwise the cast throws ClassCastException.
	 */
	public static EditDNSDomainName_Dialog createEditDNSMDomainNameDialog(Component origCompArg, String nasSn) {
        GUI_Utilities gu = new GUI_Utilities();
        Window origWindowArg = gu.getWindowForComponent(origCompArg);

        if (origWindowArg instanceof java.awt.Dialog) {
            return new EditDNSDomainName_Dialog((java.awt.Dialog) origWindowArg, nasSn);
        } else {
            return new EditDNSDomainName_Dialog((java.awt.Frame) origWindowArg, nasSn);
        }
    }
    
	private EditDNSDomainName_Dialog(java.awt.Frame owner, String nasSn) throws java.awt.HeadlessException{
		super(owner,ApplicationMessages.getString("EditDNSDomainName_Dialog.title"));
		this.nasSn =  nasSn;
		// Any exception from building, packing, centering or showing is passed to
		// SCC.DisplayAndWriteException instead of being thrown, so the factory still returns the
		// object.
		try {
			jbInit();
			pack();
			CenterFrame.CenterThisComponent(this);
			setVisible(true);
		} catch(Exception ex) {
			SCC.DisplayAndWriteException(ex);
		}
	}
	
	
	
	private EditDNSDomainName_Dialog(java.awt.Dialog owner, String nasSn) throws java.awt.HeadlessException{
		super (owner,ApplicationMessages.getString("EditDNSDomainName_Dialog.title"));
		this.nasSn =  nasSn;
		try {
			jbInit();
			pack();
			CenterFrame.CenterThisComponent(this);
			setVisible(true);
		} catch(Exception ex) {
			SCC.DisplayAndWriteException(ex);
		}
	}
	
	
	/**
	 * Config-mode counterpart of the serial-number factory, with the same Dialog-or-Frame choice
	 * of owner.
	 */
	public static EditDNSDomainName_Dialog createEditDNSMDomainNameDialog(Component origCompArg, 
			DNSConfiguration dns) {
        GUI_Utilities gu = new GUI_Utilities();
        Window origWindowArg = gu.getWindowForComponent(origCompArg);

        if (origWindowArg instanceof java.awt.Dialog) {
            return new EditDNSDomainName_Dialog((java.awt.Dialog) origWindowArg, dns);
        } else {
            return new EditDNSDomainName_Dialog((java.awt.Frame) origWindowArg, dns);
        }
    }

	private EditDNSDomainName_Dialog(java.awt.Frame owner,
			DNSConfiguration dnsObj) throws java.awt.HeadlessException{
		super (owner,ApplicationMessages.getString("EditDNSDomainName_Dialog.title"));
		this.dnsGlobalConfig = dnsObj;
		try {
			jbInit();
			pack();
			CenterFrame.CenterThisComponent(this);
			setVisible(true);
		} catch(Exception ex) {
			SCC.DisplayAndWriteException(ex);
		}
	}
	
	private EditDNSDomainName_Dialog(java.awt.Dialog owner,
			DNSConfiguration dnsObj) throws java.awt.HeadlessException{
		super (owner,ApplicationMessages.getString("EditDNSDomainName_Dialog.title"));
		this.dnsGlobalConfig = dnsObj;
		try {
			jbInit();
			pack();
			CenterFrame.CenterThisComponent(this);
			setVisible(true);
		} catch(Exception ex) {
			SCC.DisplayAndWriteException(ex);
		}
	}
	
	public boolean getOkPressed() {
		return okPressed;
	}
	/**
	 * The serial number or the config's systemId is passed to the field before its text is loaded;
	 * with no nasSn and a null config or systemId the field gets neither.
	 */
	private void jbInit() throws Exception {
		this.setLayout(new GridBagLayout());
		lblDomainName.setText(ApplicationMessages.getString
				("EditDNSDomainName_Dialog.domainNameLabelText"));
		if (nasSn != null) {
			JTextFieldDomainName.setNsmSerialNumbers(nasSn);
		}else {
			//Global DNS configs.
			if (dnsGlobalConfig != null) {
				String systemId = dnsGlobalConfig.getSystemID();
				if (systemId !=  null) 
				JTextFieldDomainName.setSystemIds(systemId);
			}
		}
		
		
		// Row 0 holds the label over columns 0-1 and the help button in column 2. Row 2 holds the
		// text field across all three columns, and its weightx of 1 gives it spare width. Row 4
		// holds OK at the left and Cancel at the right; their weighty of 1.0 gives that row spare
		// height, so the buttons sit in the bottom corners.
		this.add(lblDomainName, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
	            ,GridBagConstraints.WEST, GridBagConstraints.NONE, 
	             new Insets(5, 5, 0, 5), 0, 0));
		 this.add(jButtonDNSHelp, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
	            ,GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, 
	             new Insets(5, 5, 5, 5), 0, 0));
		 this.add(JTextFieldDomainName, new GridBagConstraints(0, 2, 3, 1, 1, 0.0
		            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
		             new Insets(0, 5, 5, 5), 0, 0));
		 this.add(okButton, new GridBagConstraints(0, 4, 1, 1, 0.0, 1.0
		            ,GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, 
		             new Insets(5, 4, 5, 5), 0, 0));
		 
		 this.add(cancelButton, new GridBagConstraints(2, 4, 1, 1, 0.0, 1.0
		            ,GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, 
		             new Insets(5, 5, 5, 4), 0, 0));
		 // Listeners and the loaded value come after the components are added, so the text set by
		 // selfSetAllValuesInThis lands in a field already in the layout.
		 setupListeners();
		 selfSetAllValuesInThis();
		 // ask the domain name field to request focus once the dialog is shown.
		 SwingUtilities.invokeLater(new Runnable() {
			 public void run() {
				 JTextFieldDomainName.requestFocus();            
		     }
		 });
		 
		 // Names the field with the label's localized text.
		 JTextFieldDomainName.setName(lblDomainName.getText());
	}
	
	private void setupListeners(){
		okButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				// A false result keeps the dialog open so the user can correct the name; only true
				// sets okPressed and disposes.
				boolean success = jButtonApply_actionPerformed(e);
				if (!success){
					//dialog not closed.
				} else { 
					okPressed = true;
					EditDNSDomainName_Dialog.this.dispose();
				}
			}
		});
		cancelButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				EditDNSDomainName_Dialog.this.dispose();
			}
		});
	}
	
	/**
	 * Returns false, leaving the field's text untouched, when the device is not found, the device
	 * reports a null domain, there is no config, or the config's domain is null.
	 */
	private boolean selfSetAllValuesInThis(){
		
		if (nasSn != null) {
			CNUSDevice nsm = HydraDataModel.getOurDataModel().GetDeviceBySN(nasSn);
			if (nsm == null) return false;
			//read the domain name from the device's network panel.
			String domainName = nsm.getHDR_NetworkPanel(this).getDNSDomain();
			if (domainName == null)
				return false;
			JTextFieldDomainName.setText(domainName);
		} else {
			if (dnsGlobalConfig == null)
				return false;
			String domain = dnsGlobalConfig.getDomainName();
			if (domain == null) 
					return false;
			JTextFieldDomainName.setText(domain);
		}
		return true;
	}
	
	 /**
	  * Example: the device reports "lab.local" and the field holds "lab.local", so no change is
	  * needed and true closes the dialog. If the field holds "corp.local", setDnsDomain is called
	  * with it. A null current name always counts as a change, even when the field is empty.
	  */
	 private boolean jButtonApply_actionPerformed(ActionEvent e) {
		 if (nasSn != null) {
			 CNUSDevice nsm = HydraDataModel.getOurDataModel().GetDeviceBySN(nasSn);
				// An unknown serial number returns false, so the dialog stays open.
				if (nsm == null) return false;
				//read the domain name from the device's network panel.
				String domainName = nsm.getHDR_NetworkPanel(this).getDNSDomain();
				try {
					boolean needsCfgChange = false;
					if (domainName == null)
						needsCfgChange = true;
					else if (!domainName.equals(JTextFieldDomainName.getText()))
							needsCfgChange = true;
					if (!needsCfgChange) 
						return true;
					
					GUIDataSetter_NetworkPanel cfgChanger = new GUIDataSetter_NetworkPanel(nsm);
					cfgChanger.setDnsDomain(this, JTextFieldDomainName.getText());
					return true;
				} catch (Throwable ee) {
					GUI_ErrorDialog errD = new GUI_ErrorDialog();
					errD.ShowErrorDlg(EditDNSDomainName_Dialog.this,
							ApplicationMessages.getFormattedString("EditDNSDomainName_Dialog.setDomainNameFailedError", 
									new Object[]{ee.getMessage()}) , JOptionPane.WARNING_MESSAGE);
					MainForm.onIOExceptionClose(ee,this, nsm.getSerialNumber());
					//dialog closed, do not escape.
				}
		} else if (dnsGlobalConfig != null) {
			String domain = dnsGlobalConfig.getDomainName();
				try {
					boolean needsCfgChange = false;
					if (domain == null)
						needsCfgChange = true;
					else if (!domain.equals(JTextFieldDomainName.getText()))
						needsCfgChange = true;
					if (!needsCfgChange)
						return true;
					String newDomain = JTextFieldDomainName.getText();
					// A name that fails validation returns false before the config is touched.
					if (!dnsGlobalConfig.isDNSDomainNameValid(newDomain, this))
						return false;
					
					// The old name is cached before setDomainName overwrites it; the result of
					// applyDnsConfig then decides whether the dialog closes.
					dnsGlobalConfig.setDNSDomainNameCache(dnsGlobalConfig.getDomainName());
					dnsGlobalConfig.setDomainName(newDomain);
					if (dnsGlobalConfig.applyDnsConfig(this))
						return true;
					else 
						return false;
				} catch (Throwable ee) {
					GUI_ErrorDialog errD = new GUI_ErrorDialog();
					errD.ShowErrorDlg(EditDNSDomainName_Dialog.this,
							ApplicationMessages.getFormattedString
								("EditDNSDomainName_Dialog.setDomainNameFailedError", 
									new Object[]{ee.getMessage()}) , JOptionPane.WARNING_MESSAGE);
					//dialog closed, do not escape.
				}
			}
		// Also reached when neither nasSn nor dnsGlobalConfig is set, so OK then simply closes
		// with okPressed true.
		return true;
	}
	 
	@Override
	public void childInitEnterAndEscBehavior() {
		okButton = new JButton(ApplicationMessages.getString("CommonText.OK"));
		cancelButton = new JButton(ApplicationMessages.getString("CommonText.Cancel"));

		
		
		parentInitEnterAndEscBehavior(okButton, cancelButton);
	}
}
