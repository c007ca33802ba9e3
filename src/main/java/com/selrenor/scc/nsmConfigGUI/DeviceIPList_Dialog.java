/*
 * Shows a dialog for the list of device addresses that DeviceIPList_Panel holds, with a Find
 * button that starts an ActiveSearch and a Close button. The constructor builds the layout,
 * registers the dialog as a data model listener, then packs, centres and shows it. Add and change
 * events from the model refresh the panel's table. Closing unregisters the listener, saves the
 * list to file and disposes, so the listener is removed on every path that goes through Close.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.dataModelChangedListener_Interface;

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
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JOptionPane;

public class DeviceIPList_Dialog extends CancelOpOnClose_dialog implements dataModelChangedListener_Interface {

	private static final long serialVersionUID = 6174497080140050552L;	// for serialization/deserialization compatibility.
	
	/**
	 * Both titles are read from the message bundle once, when the class loads, so a later locale
	 * change does not update them.
	 */
	public static final String title = 			ApplicationMessages.getString("DeviceIPList_Dialog.title");
	public static final String strGENERIC_DEFAULT_TITLE = ApplicationMessages.getFormattedString("DeviceIPList_Dialog.GENERIC_DEFAULT_TITLE", new Object[]{title});
	
	private LhnHelpBtn jButtonHelp;
	
	private DeviceIPList_Panel mainPanel = null;
	
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private JButton jButtonDone;
	private JButton jButtonDiscover;
	
	public static DeviceIPList_Dialog Create(Component component)
	{
		Window wind = new GUI_Utilities().getWindowForComponent(component);
		if (wind instanceof Dialog)
			return new DeviceIPList_Dialog((Dialog) wind);
		else
			return new DeviceIPList_Dialog((Frame) wind);
	}
	
	/*
	 * Constructor used with Frame as parentComponent argument
	 */
	private DeviceIPList_Dialog(Frame parentComponent)
	{
		super(parentComponent, title);
		// The help button is created before jbInit because jbInit adds it to the layout.
		this.jButtonHelp = new LhnHelpBtn("FindNSMIPHostName");
		try 
		{
			jbInit();
			pack();
			CenterFrame.CenterThisComponent(this);
			setVisible(true);
		}
		catch(Exception ex) 
		{
			// A failed build is reported through SCC and not thrown, so Create still returns the
			// partly built dialog.
			SCC.DisplayAndWriteException(ex);
		}
	}
	
	/*
	 * Constructor used with Dialog as parentComponent argument
	 */
	private DeviceIPList_Dialog(Dialog parentComponent)
	{
		super(parentComponent, title);
		this.jButtonHelp = new LhnHelpBtn("FindNSMIPHostName");
		try 
		{
			jbInit();
			pack();
			CenterFrame.CenterThisComponent(this);
			setVisible(true);
		}
		catch(Exception ex) 
		{
			SCC.DisplayAndWriteException(ex);
		}
	}
	
	/*
	 * Creates the buttons used for the Enter and ESC behavior and registers them.
	 */
	public void childInitEnterAndEscBehavior() 
	{
		jButtonDone = new JButton();
		jButtonDiscover = new JButton();
		
		parentInitEnterAndEscBehavior(jButtonDiscover, jButtonDone);
	}
	
	private void jbInit() throws Exception
	{
		setPreferredSize(new Dimension(550, 425));
		setMinimumSize(new Dimension(550, 300));
		
		getContentPane().setLayout( gridBagLayout1 );
		
		jButtonDone.setText( ApplicationMessages.getString("CommonText.Close") );
		jButtonDiscover.setText( ApplicationMessages.getString("DeviceIPList_Dialog.findButtonText") );
		
		getContentPane().add(jButtonHelp,
				new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, 
						new Insets(5, 5, 0, 5), 0, 0));
		
		// The panel gets the content pane itself, between the help button in row 0 and the buttons
		// in row 5.
		mainPanel = new DeviceIPList_Panel(getContentPane(), title);

		getContentPane().add(jButtonDiscover,
				new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, 
						new Insets(5, 4, 5, 5), 0, 0));
		
		getContentPane().add(jButtonDone,
				new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHEAST, 
						GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 4), 0, 0));
		
		jButtonDiscover.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				jButtonDiscover_actionPerformed(e);
			}
		});

		jButtonDone.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
	       		b_cancel_actionPerformed(e);
			}
		});
		
		// The listener registered here is removed in b_cancel_actionPerformed, which keeps the
		// model from calling back into a disposed dialog.
		HydraDataModel.getOurDataModel().addModelChangedListener(this);
	}
	
	public void b_cancel_actionPerformed(ActionEvent e)
	{
		// The listener is removed first, so no model event refreshes the table while the list is
		// saved and the window closes.
		HydraDataModel.getOurDataModel().removeModelChangedListener(this);
		mainPanel.saveListToFile();
		dispose();
	}
	
	private void jButtonDiscover_actionPerformed(ActionEvent e) 
	{
		// A search needs at least one typed address or working auto discovery. An empty table with
		// auto discovery off gives a warning and starts no search.
		if (mainPanel.jTableDevices.getRowCount() <= 0 
				&& !mainPanel.isAutoDiscoveryWorkingAndOn()) 
		{
			new GUI_ErrorDialog().ShowErrorDlg(	this, 
					ApplicationMessages.getString("DeviceIPList_Dialog.enterAnIPError"),
					JOptionPane.WARNING_MESSAGE);
			return;
		}
		try
		{
			// prepareForBroadcast is paired with broadcastComplete in the finally block, so the
			// tree view is released even if ActiveSearch throws.
			MasterComponent.getMasterComponent().getTreeView().prepareForBroadcast();
			
			ArrayList<String> hardcodedIPs = new ArrayList<String>();
			// Column 0 of each row becomes one string address; for example, a table with two rows
			// gives two entries in hardcodedIPs.
			for (int i=0; i<mainPanel.jTableDevices.getRowCount(); ++i)
			{
				hardcodedIPs.add(mainPanel.jTableDevices.getValueAt(i, 0).toString());
			}
			ArrayList inputList = new ArrayList();
			// inputList gets entries only while auto discovery is working and on; otherwise it
			// stays empty and the search uses just the table addresses.
			if (mainPanel.isAutoDiscoveryWorkingAndOn())
				DeviceIPList_Panel.addAutoDiscoverInfo(inputList);
			new ActiveSearch(this,
					inputList, 
					hardcodedIPs,
					mainPanel.isAutoDiscoveryWorkingAndOn(),
					true, 
					false);
		}
		finally
		{
			MasterComponent.getMasterComponent().getTreeView().broadcastComplete();
		}
	}

	public void modelChanged_NsmAdded(ArrayList<String> NSMKeyList) {
		mainPanel.updateTheTable();
	}
	/**
	 * Removals and all system-level events leave the table alone; only added and changed nodes
	 * refresh it.
	 */
	public void modelChanged_NsmRemoved(ArrayList<String> NSMKeyList) { }
	public void modelChanged_NsmChanged(ArrayList<String> NSMKeyList) {
		mainPanel.updateTheTable();
	}
	public void modelChanged_NsmSystemIdChanged(ArrayList<String> NSMKeyList) { }
	public void modelChanged_SystemIdChanged(String SystemId) { }
	public void modelChanged_SystemIdRemoved(String SystemId) { }
	public void modelChanged_SystemIdLogin(String SystemId) { }
	public void modelChanged_SystemStatusChanged(String SystemId) {	}
	public void modelChanged_SystemStatisticsChanged(String SystemId) { }
	public void modelChanged_SystemInfoChanged(String SystemId) { }
}
