/*
 * Asks the user to confirm deleting one SNMP user from the storage node with the given serial
 * number, and on OK performs the delete through GUIDataSetter_SnmpPanel. Create picks a Dialog or
 * Frame owner, and each private constructor then builds the layout, packs, centres and shows the
 * dialog, so the caller gets back an already visible dialog. The serial number and the OK and
 * Cancel buttons come from SNMPUserDialog; only the OK path is handled here.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API_GUI.GUIDataSetter_SnmpPanel;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

/**
 * Only Create builds instances, since both constructors are private.
 */
public class DeleteSNMPUserDialog extends SNMPUserDialog 
{
	private static final long serialVersionUID = 386149681120327048L;	// for serialization/deserialization compatibility.

	/**
	 * Used only to format the confirmation text and is never sent by this class.
	 */
	private String username;
	
	private JLabel messageLabel = new JLabel();
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private JLabel paddingLabel = new JLabel();
	
	/**
	 * The owner window is found from any component, and a non-Dialog window is cast to Frame,
	 * because Swing dialogs need a typed owner.
	 */
	public static DeleteSNMPUserDialog Create(Component component, String nasSn, String username) 
	{
		Window wind = new GUI_Utilities().getWindowForComponent(component);
		if (wind instanceof Dialog)
			return new DeleteSNMPUserDialog((Dialog) wind, nasSn, username);
		else
			return new DeleteSNMPUserDialog((Frame) wind, nasSn, username);
	}
	
	/*
	 * Constructor used with Dialog as parentComponent argument
	 */
	private DeleteSNMPUserDialog(Dialog parentComponent, String nasSn, String username) 
	{
		super(parentComponent, ApplicationMessages.getString("DeleteSNMPUserDialog.title"), nasSn);
		try 
		{
			// The username must be stored before jbInit runs, since the confirmation label is
			// formatted from it.
			this.username = username;
			jbInit();

			pack();
			CenterFrame.CenterThisComponent(this);
			setVisible(true);
		} 
		catch(Exception ex) 
		{
			// A failure is only printed, so the caller may still get a dialog that was partly
			// built and not shown.
			ex.printStackTrace();
		}
	}

	/*
	 * Constructor used with Frame as parentComponent argument
	 */
	private DeleteSNMPUserDialog(Frame parentComponent, String nasSn, String username) 
	{
		super(parentComponent, ApplicationMessages.getString("DeleteSNMPUserDialog.title"), nasSn);
		try 
		{
			this.username = username;
			jbInit();
			
			pack();
			CenterFrame.CenterThisComponent(this);
			setVisible(true);
		} 
		catch(Exception ex) 
		{
			ex.printStackTrace();
		}
	}
	
	private void jbInit() throws Exception 
	{
		getContentPane().setLayout(gridBagLayout1);

		messageLabel.setForeground(Color.black);
		messageLabel.setPreferredSize(new Dimension(300, 30));
		messageLabel.setHorizontalAlignment(SwingConstants.CENTER);
		messageLabel.setText(ApplicationMessages.getFormattedString("DeleteSNMPUserDialog.confirmLabelText", new Object[]{username}));
		// The blank text and fixed preferred size widen the bottom row to keep the dialog at least
		// about 300 pixels across.
		paddingLabel.setText("                                 ");
		paddingLabel.setPreferredSize(new Dimension(300, 30));
		
		getContentPane().add(messageLabel,
				new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

		getContentPane().add(paddingLabel,
				new GridBagConstraints(1, 2, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

		// OK and Cancel share grid cell (1,2), and their WEST and EAST anchors are what keep them
		// apart at the two ends of that cell.
		getContentPane().add(okBtn,
				new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));

		getContentPane().add(cancelBtn,
				new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
	}

	@Override
	void okBtnActionPerformed(ActionEvent actionEvent) 
	{
		HydraDataModel dataModel = HydraDataModel.getOurDataModel();
	    CNUSDevice selectedDevice = dataModel.GetDeviceBySN(nasSn);

	    // When the node has vanished from the data model, the dialog warns and returns without
	    // disposing, so it stays open.
	    if(selectedDevice == null) 
	    {
			new GUI_ErrorDialog().ShowErrorDlg(	this, 
					ApplicationMessages.getString("DeleteSNMPUserDialog.missingStorageNodeError"),
					JOptionPane.WARNING_MESSAGE);
			return;
	    }
	    
	    try 
	    {
	    	new GUIDataSetter_SnmpPanel(selectedDevice).deleteSNMPUser(this);
	    } 
	    catch (Throwable ee) 
	    {
			new GUI_ErrorDialog().ShowErrorDlg(	this, 
					ApplicationMessages.getFormattedString("DeleteSNMPUserDialog.userNotSetError", new Object[]{ee.getMessage()}),
					JOptionPane.WARNING_MESSAGE);
	        MainForm.onIOExceptionClose(ee, this, selectedDevice.getSerialNumber());
	    }
	    
	    // Reached after both success and failure, so the dialog closes either way.
	    dispose();
		return;
	}
}
