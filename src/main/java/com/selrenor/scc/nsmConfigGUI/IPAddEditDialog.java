/*
 * Asks the user for one IPv4 address in a small dialog and returns it as a string. The static
 * entry point finds the owner window, and the constructor lays out, packs, centres and shows the
 * dialog; the field text is read back only after that constructor returns. OK closes the dialog
 * only when the text passes isIpValid, otherwise a warning is shown and editing continues. Cancel
 * empties the field before disposing, so the caller receives an empty string.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class IPAddEditDialog extends CancelOpOnClose_dialog {
	private static final long serialVersionUID = 6788760540914359042L;
	
	// GUI Vars
	private JPanel JPanel1 = new JPanel ();
	private JButton jButton_OK;
	private JButton jButton_Cancel;
	
	private LhnTextField jTextField_IP = LhnTextField.newIpNotationField();
	private LHN_Label_Highlight jLabel_Message = new LHN_Label_Highlight();
	
	private GridBagLayout gridBagLayout2 = new GridBagLayout();	
	
	private String inIp = "";

	/**
	 * Any owner window that is not a Dialog is cast to Frame, so the component must sit in a
	 * Dialog or a Frame. The result is the field text at the moment the constructor returns: the
	 * typed address after OK, or an empty string after Cancel.
	 */
	public static String ShowIPAddEditDialog ( Component component, String dialogTitle, String initialIpString) {
		
		Window mywindow = new GUI_Utilities().getWindowForComponent(component);
		if ( mywindow instanceof Dialog ) {
			IPAddEditDialog ipAddEditDialog = new IPAddEditDialog((Dialog) mywindow, dialogTitle, initialIpString);
			return ipAddEditDialog.getIpString();
		} else {
			IPAddEditDialog ipAddEditDialog = new IPAddEditDialog((Frame) mywindow, dialogTitle, initialIpString);
			return ipAddEditDialog.getIpString();
		}
	}

	private IPAddEditDialog(Dialog dialog, String dialogTitle, String initialIpString) {
		super (dialog, dialogTitle);
		initAll(initialIpString);
	}

	private IPAddEditDialog(Frame frame, String dialogTitle, String initialIpString) {
		super (frame, dialogTitle);
		initAll(initialIpString);
	}

	/**
	 * The two buttons are created here rather than in jbInit, and jbInit sets their text and
	 * listeners on the assumption that they already exist; both are then passed to
	 * parentInitEnterAndEscBehavior.
	 */
	@Override
	public void childInitEnterAndEscBehavior() {
		jButton_Cancel = new JButton();
		jButton_OK = new JButton();
		parentInitEnterAndEscBehavior(jButton_OK, jButton_Cancel);
	}
	
	private String getIpString() {
		return jTextField_IP.getText();
	}

	/**
	 * Order matters: the initial text is stored before jbInit copies it into the field, pack runs
	 * before centring so the final size is known, and showing comes last. Any exception is
	 * reported through SCC and swallowed, so the caller still reads whatever the field holds.
	 */
	private void initAll(String initialIpString) {
		try {
			inIp = initialIpString;
			jbInit();
			pack();
			CenterFrame.CenterThisComponent(this);
			setVisible ( true );
		}
		catch(Exception e) {
			SCC.DisplayAndWriteException( e );
		}
	}

	private void jbInit() throws Exception {

        // create Gridbag Layout looks
		JPanel1.setLayout ( gridBagLayout2 );
		
		jLabel_Message.setText( ApplicationMessages.getString("IPAddEditDialog.enterIPaddress"));
		
        // Focus moves to the address field once the window opens, so typing starts there without a
        // click.
        addWindowListener ( new WindowAdapter (){
	    	    public void windowOpened ( WindowEvent e ) {
		    		jTextField_IP.requestFocus();
		    	} // windowOpened
	    	} // WindowAdapter
        );

        // set frame size
		setPreferredSize( new Dimension( 224, 125));

		// set up the cancel button
		jButton_Cancel.setText( ApplicationMessages.getString("CommonText.Cancel"));
		jButton_Cancel.addActionListener ( new ActionListener(){
		    		public void actionPerformed ( ActionEvent e ) {
		    			b_cancel_actionPerformed (e);
		   			}
		   			} 
		   	  	);
		
		// set up the ok button
		jButton_OK.setText( ApplicationMessages.getString("CommonText.OK"));
		jButton_OK.addActionListener ( new ActionListener(){
		    		public void actionPerformed ( ActionEvent e ) {
		    			jButton_OK_actionPerformed ( e );
		    			}
		    		}
				);

		// add panel to content pane
		getContentPane().add( JPanel1);
		
		// add button to panel
		JPanel1.add(	
			jButton_Cancel, 
			new GridBagConstraints ( 
				1, // column
				2, // row
				1, // gridwidth
				1, // gridheight
				0.0, // weightx
				1.0, // weighty
				GridBagConstraints.SOUTHEAST, // anchor
				GridBagConstraints.NONE, // fill
				new Insets ( 5, 5, 5, 4 ), // insets
				0, // ipadx
				0  // ipady
			)
		);

		// add button to panel, left of the cancel button
		JPanel1.add(
			jButton_OK, 
			new GridBagConstraints ( 
				0, // column
				2, // row
				1, // gridwidth
				1, // gridheight
				0.0, // weightx
				1.0, // weighty
				GridBagConstraints.SOUTHWEST, // anchor
				GridBagConstraints.NONE, // fill
				new Insets ( 5, 4, 5, 5 ), // insets
				0, // ipadx
				0 // ipady
			)
		);
		
		
		// add label to panel
		JPanel1.add(
			jLabel_Message, 
			new GridBagConstraints ( 
				0, // column
				0, // row
				2, // gridwidth
				1, // gridheight
				1.0, // weightx
				0.0, // weighty
				GridBagConstraints.WEST, // anchor
				GridBagConstraints.NONE, // fill
				new Insets ( 5, 5, 0, 5 ), // insets
				0, // ipadx
				0 // ipady
			)
		);
		
		// add text field to panel
		JPanel1.add(
			jTextField_IP, 
			new GridBagConstraints ( 
				0, // column
				1, // row
				2, // gridwidth
				1, // gridheight
				1.0, // weightx
				0.0, // weighty
				GridBagConstraints.WEST, // anchor
				GridBagConstraints.HORIZONTAL, // fill
				new Insets ( 5, 5, 5, 5 ), // insets
				0, // ipadx
				0 // ipady
			)
		);
		
		// inIp was stored by initAll before jbInit ran, so the field starts with the caller's
		// address.
		jTextField_IP.setText(inIp);
		jTextField_IP.setName( jLabel_Message.getText() );

	}	// end jbInit ( initialze )

	/**
	 * A failed check shows a warning and returns without disposing, so the dialog stays open with
	 * the bad text still editable.
	 */
	private void jButton_OK_actionPerformed ( ActionEvent e ) {
		if ( ! isIpValid(jTextField_IP.getText())) {
			new GUI_ErrorDialog().ShowErrorDlg ( this, 
					ApplicationMessages.getString("IPAddEditDialog.ipAddressNotValidError"),
					JOptionPane.WARNING_MESSAGE
					);
			return;
		}
		
		dispose();
	}
	
	/**
	 * Clearing the field is how cancellation is signalled: ShowIPAddEditDialog then returns the
	 * empty string.
	 */
	public void b_cancel_actionPerformed ( ActionEvent e  ) {
		this.jTextField_IP.setText("");
		dispose();
	}
	
	/**
	 * Requires four dot-separated integers, each from 0 to 255. The leading and trailing dot
	 * checks are needed because split drops trailing empty strings, so "1.2.3.4." would split into
	 * four parts and pass. An inner empty part, as in "1..2.3", splits to "1", "", "2", "3" and
	 * fails in parseInt.
	 */
	private boolean isIpValid(String ipCandidate) {
		if (ipCandidate.startsWith(".")) return false;
		if (ipCandidate.endsWith(".")) return false;
		String[] parts = ipCandidate.split("\\.");
		if (parts.length != 4) return false;
		for ( String part : parts  ) {
			try {
				int p = Integer.parseInt(part);
				if (p < 0 || p > 255) 
					return false;
			} catch (NumberFormatException e) {
				return false;
			}
		}
		return true;
	}
	
}
