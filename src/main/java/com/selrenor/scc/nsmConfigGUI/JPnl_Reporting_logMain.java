/*
 * Builds the reporting panel that places the log-file sub-panel and the syslog-destination
 * sub-panel side by side, with a help button above them and a menu bar below. The constructor
 * creates both sub-panels from the same unique_Id_Base, then jbInit lays them out and doMenu
 * attaches the menu. setUniqueID and setAllValuesInThisPanel pass each call to both sub-panels, so
 * both track the same device. Each time LogFilesMainMenu.createThis runs, it asks each sub-panel's
 * menu to rebuild itself and moves those items into this menu, followed by an optional export item
 * and Help.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API.Utilities.HardwareVersion;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.scc_details.JMenuBarFontIncrease;
import com.selrenor.scc.scc_details.updatePanel_interface;
import com.selrenor.scc.scc_display.BaseMenu;
import com.selrenor.scc.scc_display.ExportServiceBundleAction;
import com.selrenor.scc.scc_interface.ExternalHelp_Utils;
import com.selrenor.scc.scc_interface.uniqueId_panel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTable;

/*
 * This is the Main panel for the LOG FILE functions
 * under the REPORTING tab. This provides a UI for
 * the collection tasks from with-in the LogFiles plugin
 * and the SYSLOG tasks from the log destination definition 
 * plugin. 
 * 
 * see also: JPnl_Reporting_logfiles, JPnl_Reporting_logSys
 */

public class JPnl_Reporting_logMain extends uniqueId_panel 
                                    implements updatePanel_interface  
{
	private static final long serialVersionUID = -5482570624133157874L;
	private LhnHelpBtn		jButton1_help;
	private GridBagLayout 	gridBagLayout1;
	private JPnl_Reporting_logfiles logFiles;  // sub panel
	private JPnl_Reporting_logSys 	sysLog;    // sub panel

	
	public JPnl_Reporting_logMain(unique_Id_Base ubase)
	{
		super(ubase.getIdString(), ubase.systemID, ubase.serialNum);
		jButton1_help = new LhnHelpBtn("SaveLogFiles");
		gridBagLayout1 = new GridBagLayout();
		// The fields are set to null before the try, so if a sub-panel constructor throws, the
		// fields stay null and createThis skips that part of the menu.
		logFiles = null;
		sysLog   = null;
		try
		{
			logFiles    = new JPnl_Reporting_logfiles(ubase);
			sysLog      = new JPnl_Reporting_logSys(ubase);
			jbInit();
		}
		catch(Exception e)
		{
			// The exception is reported and the panel is left partly built rather than failing the
			// caller.
			SCC.DisplayAndWriteException(e);
		}
	}
	//Setup the GUI
	private void jbInit() throws Exception 
	{
		this.setLayout(gridBagLayout1);

		// The log-file panel goes in column 0 of row 1, with weight 1 in both directions so it
		// shares the extra space with the syslog panel.
		this.add(logFiles, 
				 new GridBagConstraints(0, 1, 
										1, 1, 
										1, 1,
										GridBagConstraints.WEST, GridBagConstraints.BOTH, 
										new Insets(0, 1, 2, 0), 
										0, 0));

		// The syslog panel takes column 1 of row 1; ipadx of 221 adds 221 pixels to its minimum
		// width.
		this.add(sysLog, 
				 new GridBagConstraints(1, 1, 
										1, 1, 
										1, 1,
										GridBagConstraints.WEST, GridBagConstraints.BOTH, 
										new Insets(0, 3, 2, 0), 
										221, 0));

		// The help button has weight 0 and fill NONE, so it keeps its natural size in the
		// top-right cell (column 1, row 0).
		this.add(jButton1_help, 
				new GridBagConstraints(1, 0, 
									   1, 1, 
									   0, 0, 
									   GridBagConstraints.NORTHEAST, 
									   GridBagConstraints.NONE, 
									   new Insets(5, 5, 5, 4), 
									   0, 0));
		// The menu bar goes in row 2 under the log-file column, spanning one cell.
		doMenu(null, this, 0, 2, 1);
	}
	
	
	//Setup the panel/menu
	private void doMenu(unique_Id_Base ubase, JPanel toAttachTo, int x, int y, int width)
	{
		JMenuBar menuBar = new JMenuBarFontIncrease();
		
		LogFilesMainMenu topMenuLogging     = new LogFilesMainMenu();
		menuBar.add(topMenuLogging);
		
		// weightx 1.0 with HORIZONTAL fill stretches the bar across its cell without growing it
		// vertically.
		toAttachTo.add(menuBar,  new GridBagConstraints(x, y, width, 1,
        												1.0, 0,
        												GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        												new Insets(1, 3, 2, 5), 0, 0));
	}

	@Override
	public void setUniqueID(String IDString, String SystemID, String SerialNum)
	{
		super.setUniqueID(IDString, SystemID, SerialNum);

		// Both sub-panels get the same identity, so they look up the same device by serial number.
		logFiles.setUniqueID(IDString, SystemID, SerialNum);
		sysLog.setUniqueID(IDString, SystemID, SerialNum);
	}
	
	//Reset the sub-panels on this panel.
	@Override
	public void setAllValuesInThisPanel()
	{
		logFiles.setAllValuesInThisPanel();
		sysLog.setAllValuesInThisPanel();
	}

	
    //The top menu for LogFiles and SysLog operations
	public class LogFilesMainMenu extends BaseMenu
	{
		private static final long serialVersionUID = 8104400182887172214L;
		public LogFilesMainMenu()
		{
			this(null, false);
		}
		public LogFilesMainMenu(JTable table, boolean ZeroRowsSelectedEnablingMode)
		{
			super(ApplicationMessages.getString("LogFilesMainMenu.title"), table, ZeroRowsSelectedEnablingMode);
		}
		@Override
		protected void createThis(Component source, List<Object> extras)
		{
			// Clearing first keeps repeated rebuilds from piling up duplicate items.
			removeAll(); //Kill the old menu items
			JMenuItem       miHelp;
			miHelp  = new JMenuItem(ApplicationMessages.getString("CommonText.Help"));
			// A separator is placed between the two groups only when the log-file group added at
			// least one item.
			boolean needSeperator = false;
			if(logFiles != null)
			{
				JPnl_Reporting_logfiles.LogFilesMenu specialMenu = logFiles.getLogFilesMenu();
				// The sub-menu is rebuilt before its items are read. In Swing, adding a component
				// to this menu removes it from its old parent, so the sub-menu must regenerate its
				// items each time. A null source makes LogSysMenu include its Add item.
				specialMenu.createThis(null, null);
				Component[] logFilesMenuItems = specialMenu.getMenuComponents();
				if(logFilesMenuItems != null && logFilesMenuItems.length > 0 )
				{
					//Copy in all the items from the logFiles options menu
					needSeperator = true;
					for(int x = 0; x < logFilesMenuItems.length; x++)
						this.add(logFilesMenuItems[x]);
				}
			}
			if(sysLog != null)
			{
				JPnl_Reporting_logSys.LogSysMenu specialMenu = sysLog.getLogSysMenu();
				specialMenu.createThis(null, null);
				Component[] syslogMenuItems = specialMenu.getMenuComponents();
				if(syslogMenuItems != null && syslogMenuItems.length > 0 )
				{
					//Copy in all the items from the syslog operations menu
					if(needSeperator)
						addSeparator();
					for(int x = 0; x < syslogMenuItems.length; x++)
						this.add(syslogMenuItems[x]);
				}
			}
			// This separator is always added, whether or not either sub-panel contributed items.
			addSeparator();
			
			// The outer panel's serial number selects the device; if the device is not found, the
			// export item is left out.
			CNUSDevice nsm = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);
	    	String nsmSoftwareVersion = (nsm != null) ? nsm.getNsmSoftwareVersion() : null;
	        HardwareVersion hwVersion = new HardwareVersion();        
	    	// The export item appears only when the device exists and its software version passes
	    	// the version-85 capability check.
	    	if(nsm != null && hwVersion.isHardwareVersion85Capable(nsmSoftwareVersion))
	    	{
				JMenuItem miExportServiceBundle  = new JMenuItem(new ExportServiceBundleAction(nsm));
				this.add(miExportServiceBundle);
				addSeparator();
	    	} 
	    	
			this.add(miHelp);
			miHelp.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// This opens the same "SaveLogFiles" help topic as the help button, positioned
					// relative to the outer panel.
					ExternalHelp_Utils.getExternalHelp_Utils().
					   showSpecificHelp("SaveLogFiles", 
					                    JPnl_Reporting_logMain.this);
				}
			});
		}        
	}

}
