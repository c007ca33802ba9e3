/*
 * Shows a device's remote log destinations as a two-column table of type and destination, and lets
 * the user add, edit and delete them. setAllValuesInThisPanel reloads the rows from the device's
 * flat remote-log list. Each of the add, edit and delete actions follows the same order: check
 * that the device exists and passes the version-50 check, change the table, serialize the whole
 * table with createNewList, send that string to the device, then fire an NSM-changed notice.
 * LogSysMenu builds the three action items. It serves as this table's menu, and the parent
 * reporting panel also copies its items into its own menu.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API.Utilities.HardwareVersion;
import com.selrenor.Hardware_API_GUI.GUIDataSetter_ReportingPanel;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.PluralMessage;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.scc_details.RememberListSelection;
import com.selrenor.scc.scc_details.updatePanel_interface;
import com.selrenor.scc.scc_display.BaseMenu;
import com.selrenor.scc.scc_interface.uniqueId_panel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

//Panel for the "Reporting->LogFiles" screen. This panel collects
//information needed to defined for the SysLog destinations.
//See also: JPnl_Reporting_logMain

public class JPnl_Reporting_logSys extends uniqueId_panel 
                                   implements LHN_Table_DoubleClickInterface,
                                              updatePanel_interface 
{
	private static final long serialVersionUID = -945429027299526917L;

	private TitledBorder titledBorder1;
	
	private GridBagLayout 	gridBagLayout1 = new GridBagLayout();
	private LHN_ScrollPane 	jScrollPane1 = new LHN_ScrollPane();
  	//make an LHN_table for multiple rows of information.
	//2 columns: 1)the type of service and 2)the destination
	private String []		columnNames   = {ApplicationMessages.getString("JPnl_Reporting_logSys.logTypeColumn"), 
											 ApplicationMessages.getString("JPnl_Reporting_logSys.destinationColumn")};
	/**
	 * This panel is passed to the table as its double-click handler, so double-clicking a row runs
	 * doDoubleAction and edits that row.
	 */
	private LHN_Table    	jTable_log_dest = new LHN_Table(columnNames, 
														    true,
														    this);
	private LogSysMenu       logSysMenu;
	
	/**Construction*/
	public  JPnl_Reporting_logSys(unique_Id_Base ubase)
	{
		super(ubase.getIdString(), ubase.systemID, ubase.serialNum);
		try
		{
			jbInit();
		}
		catch(Exception e)
		{
			SCC.DisplayAndWriteException(e);
		}
	}
	/**GUI setup*/
	private void jbInit() throws Exception 
	{
	  titledBorder1 = new TitledBorder(ApplicationMessages.getString("JPnl_Reporting_logSys.remoteLogsBorderText"));
	          
	  this.setBorder(titledBorder1);
	  this.setLayout(gridBagLayout1);
	  this.add(jScrollPane1, new GridBagConstraints(0, 0, 
	                                                1, 1, 
	                                                1.0, 1.0,
	   					     GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
	   					     new Insets(5, 5, 5, 5), 
	   					     0, 0));
	  jScrollPane1.getViewport().add(jTable_log_dest, null);
	  // The menu is bound to this table with ZeroRowsSelectedEnablingMode set to false, and is
	  // then installed as the table's menu.
	  logSysMenu = new LogSysMenu(jTable_log_dest, false);
      jTable_log_dest.setBaseMenu(logSysMenu);
	}
	
	@Override
	public void setAllValuesInThisPanel()
	{
	      // The current selection is captured before the rows are cleared, so reselectRows can
	      // restore it after the reload.
	      RememberListSelection rlSelection = new RememberListSelection(jTable_log_dest);
	      ((DefaultTableModel)jTable_log_dest.getModel()).setRowCount(0);	
	      CNUSDevice nsm           = HydraDataModel.getOurDataModel().GetDeviceBySN(this.ubase.serialNum);
	      if(nsm == null)
	    	  return;
	      // The list is flat and alternates entries: service type, then destination, then the next
	      // type, and so on.
	      ArrayList logList        = nsm.getHDR_ReportPanel_logMain(this).getRemoteLogList();
	      if(logList == null)
	    	  return;
	      ((DefaultTableModel)jTable_log_dest.getModel()).setRowCount(0);
	      // The bound size-1, together with the ++x inside the loop, consumes one pair per pass.
	      // With 4 entries, x=0 reads entries 0 and 1, then x=2 reads entries 2 and 3, and x=4
	      // stops the loop. With 5 entries the last unpaired entry is skipped, because 4 < 4
	      // fails.
	      for(int x = 0; x < (logList.size() - 1); x++) 
	      {
		  String serviceType = (String) logList.get(x);
		  String destAddPort = (String) logList.get(++x);
		  
		  String []dataToAddInTable = new String[2];
		  dataToAddInTable[0] = serviceType;
		  dataToAddInTable[1] = destAddPort;
		  
		  ((DefaultTableModel)jTable_log_dest.getModel()).addRow(dataToAddInTable);
	      }
	      rlSelection.reselectRows(jTable_log_dest);
	}

	
	private void jButton_add_actionPerformed(ActionEvent e)
	{
		CNUSDevice nsm = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);

		HardwareVersion hwVersion = new HardwareVersion();
		// A missing device short-circuits the check, so nsm is non-null on every path past this
		// block.
		if(nsm == null || hwVersion.isHardwareVersion50Capable(nsm.getNsmSoftwareVersion()) == false)
		{
			new GUI_ErrorDialog().ShowErrorDlg(this,
			        ApplicationMessages.getString("JPnl_Reporting_logSys.upgradeRequired"),
			        JOptionPane.WARNING_MESSAGE);
			return;
		}

		// The dialog opens with an empty type and destination; the false flag opens it in add
		// mode.
		RemoteLog_Dialog remoteLog = RemoteLog_Dialog.Create(this, "", "", this.ubase.serialNum, false);
		if (remoteLog.wasOKHit() == false)  //if the user cancelled
			return;
		//the new values entered are available, now add a new row in the log table
		String []dataToAddInTable = new String[2];
		dataToAddInTable[0] = remoteLog.getTypeString();
		dataToAddInTable[1] = remoteLog.getDestString();
		((DefaultTableModel)jTable_log_dest.getModel()).addRow(dataToAddInTable);

		String newList = this.createNewList();

		try
		{
			
			// The device receives the full list rebuilt from every row, not just the new entry.
			new GUIDataSetter_ReportingPanel(nsm).setRemoteLogList(this, newList);
		}
		catch(Throwable t)
		{
			new GUI_ErrorDialog().ShowErrorDlg(this, 
					UserLocaleMessageFormat.format(ApplicationMessages.getString("JPnl_Reporting_logSys.destinationNotAddedError"), 
							new Object[] { t.getMessage() }),
			        JOptionPane.WARNING_MESSAGE);
			MainForm.onIOExceptionClose(t, this, nsm.getSerialNumber());
		}
		// This notice fires whether or not the send succeeded, so listeners can refresh from the
		// device's state.
		HydraDataModel.getOurDataModel().fireNsmChanged(this.ubase.serialNum);
	}
	@Override
	public void doDoubleAction() //edit a table entry
	{
		CNUSDevice nsm = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);

		HardwareVersion hwVersion = new HardwareVersion();
		if(nsm == null || hwVersion.isHardwareVersion50Capable(nsm.getNsmSoftwareVersion()) == false)
		{
			new GUI_ErrorDialog().ShowErrorDlg(this, 
					ApplicationMessages.getString("JPnl_Reporting_logSys.upgradeRequired"),
			        JOptionPane.WARNING_MESSAGE);
			return;
		}
		int []selDestFile = jTable_log_dest.getSelectedRows();
		// Editing works on exactly one row; zero rows or several rows both produce the warning.
		if(selDestFile.length != 1)
		{
			new GUI_ErrorDialog().ShowErrorDlg(this, 
			        ApplicationMessages.getString("JPnl_Reporting_logSys.selectOneError"), 
					JOptionPane.WARNING_MESSAGE);
			return;
		}

		// The dialog is pre-filled with the selected row's current type and destination.
		RemoteLog_Dialog remoteLog = RemoteLog_Dialog.Create(this, 
											(String) jTable_log_dest.getValueAt(selDestFile[0], 0),
											(String) jTable_log_dest.getValueAt(selDestFile[0], 1),
										    ubase.serialNum, // Serial number
											true);  // true = update, not add
		if(remoteLog.wasOKHit() == false) //if the user cancelled
			return;

		//the new values entered are available, now change the table entry
		jTable_log_dest.setValueAt(remoteLog.getTypeString(), selDestFile[0], 0);
		jTable_log_dest.setValueAt(remoteLog.getDestString(), selDestFile[0], 1);

		String newList = this.createNewList();
		try
		{
		
			new GUIDataSetter_ReportingPanel(nsm).setRemoteLogList(this, newList);
		}
		catch(Throwable t)
		{
			String changeErrorMsg = UserLocaleMessageFormat.format(ApplicationMessages.getString("JPnl_Reporting_logSys.destinationNotChangedError"),
	                      new Object []{t.getMessage()});
			new GUI_ErrorDialog().ShowErrorDlg(this, 
					                           changeErrorMsg,
											   JOptionPane.WARNING_MESSAGE);
			MainForm.onIOExceptionClose(t, this, nsm.getSerialNumber());
		}
		HydraDataModel.getOurDataModel().fireNsmChanged(this.ubase.serialNum);
	}
	private void jButton_delete_actionPerformed(ActionEvent e)
	{
		CNUSDevice nsm = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);

		HardwareVersion hwVersion = new HardwareVersion();
		if(nsm == null || hwVersion.isHardwareVersion50Capable(nsm.getNsmSoftwareVersion()) == false)
		{
			new GUI_ErrorDialog().ShowErrorDlg(this, 
					ApplicationMessages.getString("JPnl_Reporting_logSys.upgradeRequired"),
			        JOptionPane.WARNING_MESSAGE);
			return;
		}

		int x;

		int []selDestFile = jTable_log_dest.getSelectedRows();
		// Delete needs at least one selected row, and it can remove several at once.
		if(selDestFile.length < 1)
		{
			new GUI_ErrorDialog().ShowErrorDlg(this, 
			        ApplicationMessages.getString("JPnl_Reporting_logSys.selectAtLeastOneError"), 
					JOptionPane.WARNING_MESSAGE);
			return;
		}

		//bring up the delete logs window.
		String message = PluralMessage.getString("JPnl_Reporting_logSys.deleteLogPrompt", selDestFile.length);
		Object []formattedText = new GUI_ErrorDialog().BreakStringIntoArray(message);

	      Component guiWindow = new GUI_Utilities().getWindowForComponent(this);
	      
	      int reply = JOptionPane.showConfirmDialog(guiWindow, formattedText, 
	                               ApplicationMessages.getString("JPnl_Reporting_logSys.deletePromptTitle"), 
	                               JOptionPane.OK_CANCEL_OPTION, 
	                               JOptionPane.WARNING_MESSAGE);
	      if(reply != JOptionPane.OK_OPTION)
	              return;

		// Rows are removed from the highest index down, so each removal leaves the remaining
		// indices valid. For example, with rows 1 and 3 selected, removing row 3 first and then
		// row 1 works. Removing row 1 first would shift the old row 3 to index 2.
		for(x = selDestFile.length - 1; x >= 0; x--) 
		{
			((DefaultTableModel)jTable_log_dest.getModel()).removeRow(selDestFile[x]);

		}
		String newList = this.createNewList();
		try
		{
      
			new GUIDataSetter_ReportingPanel(nsm).setRemoteLogList(this,newList);
		}
		catch(Throwable t)
		{
			String deleteErrorMsg = UserLocaleMessageFormat.format(ApplicationMessages.getString("JPnl_Reporting_logSys.destinationNotDeletedError"),
		                                         new Object []{t.getMessage()});
			new GUI_ErrorDialog().ShowErrorDlg(this, 
					                           deleteErrorMsg,
											   JOptionPane.WARNING_MESSAGE);
			MainForm.onIOExceptionClose(t, this, nsm.getSerialNumber());
		}
		HydraDataModel.getOurDataModel().fireNsmChanged(this.ubase.serialNum);
	}

	/**
	 * Serializes every table row in display order into the format the device expects. For three
	 * rows this gives a~b+c~d+e~f.
	 */
	private String createNewList()  //build the change list for the NSM
	{
		//first construct the string of log file destinations in the expected format.
		//it will consist of enteries in the following order: service type, destination, separated by a tilda.  These groups will be separated by a plus "+".
		//example:  email~user@mail.example+syslog~192.168.0.12
		String newList = "";

		// An empty table yields "~" rather than an empty string.
		if(jTable_log_dest.getRowCount() == 0)
			return "~";

		int x;
		for(x = 0; x < jTable_log_dest.getRowCount(); x++) 
		{
			newList += (String)jTable_log_dest.getValueAt(x, 0); //adding in service type
			newList += "~";
			newList += (String)jTable_log_dest.getValueAt(x, 1); //adding in dest
                                   
			// The plus goes only between entries, so a single row gives just type~destination.
			if(x < jTable_log_dest.getRowCount() -1) //don't put a "+" at the end.
				newList += "+";
		}//end for x
		return newList;
	}// end createNewList()
	public LogSysMenu getLogSysMenu()
	{
		return logSysMenu;
	}
	
	/**
	 * Reports whether any row is selected; the menu uses this to enable Edit and Delete.
	 */
	private boolean logSysFilesSelected()
	{
		int[] selDest = jTable_log_dest.getSelectedRows();
		if(selDest == null || selDest.length == 0)
			return false;
		else
			return true;
	}
	
	public class LogSysMenu extends BaseMenu
	{
		private static final long serialVersionUID = 1085192148874585800L;

		public LogSysMenu()
		{
			this(null, false);
		}
		public LogSysMenu(JTable table, boolean ZeroRowsSelectedEnablingMode)
		{
			super(ApplicationMessages.getString("LogSysMenu.logSysTasks"), table, ZeroRowsSelectedEnablingMode);
		}
		@Override
		public void createThis(Component source, List<Object> extras)
		{
			removeAll(); //Kill the old menu items
			JMenuItem miAddDestination;
			JMenuItem miEditDestination;
			JMenuItem miDeleteDestination;
		
			miAddDestination  = new JMenuItem(ApplicationMessages.getString("JPnl_Reporting_logSys.addDestinationMenuText"));
			miEditDestination  = new JMenuItem(ApplicationMessages.getString("JPnl_Reporting_logSys.editDestinationMenuText"));
			miDeleteDestination = new JMenuItem(ApplicationMessages.getString("JPnl_Reporting_logSys.deleteDestinationMenuText"));
			// Add is included only when createThis gets no source component, as happens when the
			// parent panel rebuilds its menu.
			if(source == null)
				this.add(miAddDestination);
			//Edit and delete can only be done when files are selected.
			add(miEditDestination);
			add(miDeleteDestination);
			// Edit and Delete are enabled or disabled from the selection at the moment the menu is
			// built.
			miEditDestination.setEnabled(logSysFilesSelected());
			miDeleteDestination.setEnabled(logSysFilesSelected());
			miAddDestination.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					jButton_add_actionPerformed(e);
				}
			});
			miEditDestination.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					JPnl_Reporting_logSys.this.doDoubleAction();
				}
			});
			miDeleteDestination.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					jButton_delete_actionPerformed(e);
				}
			});
			
			// All three items are passed to setDisabledMenuItems, after the management group id
			// has been set from the device's system id.
			List<Object> disabledMenuItems = new ArrayList<Object>();
			
			disabledMenuItems.add(miAddDestination);
			disabledMenuItems.add(miEditDestination);
			disabledMenuItems.add(miDeleteDestination);
			
	        this.setManagementGroupId(ubase.systemID);
			
	        setDisabledMenuItems(disabledMenuItems);
		}        
	}
}// end class JPnl_Reporting_logSys
