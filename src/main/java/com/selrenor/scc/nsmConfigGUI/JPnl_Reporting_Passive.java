package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_BootDevices;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_CPU;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_IDE;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_MdStat;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Network;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_RAID_Rebuild;
import com.selrenor.Hardware_API.Utilities.HALReport_XML;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocale;
import com.selrenor.scc.scc_details.JMenuBarFontIncrease;
import com.selrenor.scc.scc_details.RememberListSelection;
import com.selrenor.scc.scc_details.updatePanel_interface;
import com.selrenor.scc.scc_display.BaseMenu;
import com.selrenor.scc.scc_interface.ExternalHelp_Utils;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.uniqueId_panel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

public class JPnl_Reporting_Passive extends uniqueId_panel implements updatePanel_interface
{
	private static final long serialVersionUID = 4374429160441948996L;
	
	private static final int NUM_3WARE_ITEMS = 3;
	private static final int NUM_FC_ITEMS = 6;
	
	private String [] sysInfoTableColumns = {
			ApplicationMessages.getString("JPnl_Reporting_Passive.itemColumn"), //$NON-NLS-1$
			ApplicationMessages.getString("JPnl_Reporting_Passive.valueColumn")}; //$NON-NLS-1$
	private LHN_Table sysInfoTable = new LHN_Table (sysInfoTableColumns, false, null);
	private LHN_ScrollPane infoTableScrollPane = new LHN_ScrollPane();

	private LHN_Label_Highlight lastRefreshed = new LHN_Label_Highlight();
	private JLabel lastRefreshed_val = new JLabel();
	
	// Since we are reusing the table model, when we write to file, we have to switch the output streams
	// So the actual updates will go to a string instead of the table model
	private boolean writingtofile = false;
	private String fileContext = ""; //$NON-NLS-1$
	private LhnHelpBtn jButtonPassiveHelp;
	
	private static final String CLICK_TO_REFRESH = ApplicationMessages.getString("JPnl_Reporting_Passive.refreshButtonText"); //$NON-NLS-1$

	
	/*=============================================================================*/
	public JPnl_Reporting_Passive(unique_Id_Base ubase) {
		super(ubase.getIdString(), ubase.systemID, ubase.serialNum);
		
		//Create help button
		jButtonPassiveHelp = new LhnHelpBtn("ReportHardwareInfo"); //$NON-NLS-1$

		// An exception during layout is reported, and the panel is left as far as it was built.
		try {
			jbInit();
		} catch (Exception e) {
			SCC.DisplayAndWriteException(e);
		}
	}

	/*=============================================================================*/
	private void jbInit() 
		throws Exception {
		//Set new Layout Manager
		this.setLayout(new GridBagLayout());
	
		//Add other components
		infoTableScrollPane.getViewport().add(sysInfoTable, null);
		infoTableScrollPane.setPreferredSize(new Dimension(275, 275));
		
		lastRefreshed.setText(ApplicationMessages.getString("JPnl_Reporting_Passive.lastRefreshedLabelText")); //$NON-NLS-1$
		lastRefreshed_val.setText(ApplicationMessages.getString("CommonText.notApplicable")); //$NON-NLS-1$
		lastRefreshed_val.setHorizontalAlignment(SwingConstants.LEFT);
		
		this.add(lastRefreshed, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 3, 0, 5), 0, 0));
		this.add(lastRefreshed_val, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
		//Add help button
		this.add(jButtonPassiveHelp, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		this.add(infoTableScrollPane, new GridBagConstraints(0, 1, 3, 1, 1.0, 1.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 3, 5, 2), 0, 0));

		// The menu bar takes grid row 2 across two columns, below the table in row 1.
		doMenu(null, this, 0, 2, 2);
		
		sysInfoTable.getColumnModel().getColumn(0).setPreferredWidth(140);
		sysInfoTable.getColumnModel().getColumn(1).setPreferredWidth(750);
		sysInfoTable.getColumnModel().getColumn(1).setMinWidth(500);
		// With auto-resize off, the preferred widths stand as set and a wide value column scrolls
		// horizontally instead of being squeezed; the value column keeps at least 500 pixels.
		sysInfoTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		
		//Add mouse click listener to "Click Here to Refresh" button
        sysInfoTable.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
            	//If column index is equal to the first column (index == 0) and 
            	//the first cell equals CLICK_TO_REFRESH, then call refresh_actionPerformed().
            	//If the user clicks on a different cell or different column, then nothing happens
            	if (e.getClickCount() == 1 && sysInfoTable.getColumnModel().getColumnIndexAtX(e.getX()) == 0) {
                	String firstCellText = (String)sysInfoTable.getValueAt(0, 0);
                	if (firstCellText != null && firstCellText.indexOf(CLICK_TO_REFRESH) != -1) {
                		refresh_actionPerformed();
                	}
                }
            }
        });
        
        //Set cell renderer so hyperlinked text is displayed in several columns
        for (int k = 0; k < sysInfoTable.getColumnCount(); k++) {
        	sysInfoTable.getColumnModel().getColumn(k).setCellRenderer(new HyperLink_TableCellRenderer());
        }
        
		//Add listener to detect a change in the scrollbar values
		//This needs to repaint the table so that the text resizes properly
		infoTableScrollPane.getVerticalScrollBar().addAdjustmentListener(new AdjustmentListener() {
			// Repainting on every vertical scroll keeps rendered text sized correctly as rows come
			// into view.
			public void adjustmentValueChanged(AdjustmentEvent e) {
				sysInfoTable.repaint();
			}
		});
		
		//Initialize the popup menu for the table
		sysInfoTable.setBaseMenu(this.new HardwareInfoMenu());
	}
	
	/*=============================================================================*/
	private void doMenu(unique_Id_Base ubase, JPanel panel, int x_pos, int y_pos, int xLength) {  
		JMenuBar bar = new JMenuBarFontIncrease();
		bar.add(this.new HardwareInfoMenu());
		panel.add(bar, new GridBagConstraints(x_pos, y_pos, xLength, 1, 1.0, 
				0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
				new Insets(0, 3, 2, 5), 0, 0));
	}
	
	/*=============================================================================*/
	public void refresh() {
		refresh_actionPerformed();
	}

	/*=============================================================================*/
	private void refresh_actionPerformed() {
		CNUSDevice thisdevice = HydraDataModel.getOurDataModel().GetDeviceBySN(this.ubase.serialNum);
		if(thisdevice!=null) {
			// The report is fetched into the device first, and then the panel is rebuilt from that
			// device's cached copy. If no device matches the serial number, nothing changes.
			thisdevice.getPassiveReportInfo(this);
			setAllValuesInThisPanel();
		}
	}

	/*=============================================================================*/
	private void jButtonSave_actionPerformed(ActionEvent e) {
		// The panel's row builder is reused for output. Setting the flag first sends every row
		// into fileContext instead of the table, and the flag must be cleared afterwards, or later
		// refreshes would never reach the table.
		writingtofile = true;
		fileContext = ""; //$NON-NLS-1$
		// lastRefreshed_val is still updated in file mode. The leading refresh row is not written,
		// because it is only added when writingtofile is false.
		setAllValuesInThisPanel();
		
		//Build the HTML page
		ArrayList<String> list = new ArrayList<String>();
		String pageTitle = ApplicationMessages.getString("JPnl_Reporting_Passive.htmlOutputFilePageTitle"); //$NON-NLS-1$
		list.add("<HTML>"); //$NON-NLS-1$
		list.add("<BODY>"); //$NON-NLS-1$
		list.add("\t<TITLE>" + pageTitle + "</TITLE>"); //$NON-NLS-1$ //$NON-NLS-2$
		list.add("</BODY>"); //$NON-NLS-1$
		list.add("<TABLE BORDER=" + "\"" + "1" + "\"" + ">");  //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
		list.add(fileContext);
		list.add("</TABLE>");  //$NON-NLS-1$
		list.add("</HTML>"); //$NON-NLS-1$
		
		if(list.size()<1) {
			new GUI_ErrorDialog().ShowErrorDlg(MasterComponent.getMasterComponent(),
					ApplicationMessages.getString("JPnl_Reporting_Passive.emptyListError"),
					JOptionPane.WARNING_MESSAGE);	 //$NON-NLS-1$
		} else {
			File file = new FileIO().getSaveFileName("HardwareInformation.html", MasterComponent.getMasterComponent()); //$NON-NLS-1$
			new FileIO().CorrectLineReturns(list);
			new FileIO().WriteListToFile(this, list, file, true, true);
		}
		// Clearing the buffer afterwards keeps the next save from starting with stale rows.
		fileContext = ""; //$NON-NLS-1$
		writingtofile = false;
	}
	
	/*=============================================================================*/
	//If we are trying to write text containing <html> tags to our file
	//then we don't want them in the file.
	private String cleanHTMLData (String input) {
		// Null and blank cells become a non-breaking space so the saved HTML table still draws the
		// cell.
		if (input == null) {
			return "&nbsp;"; //$NON-NLS-1$
		}
		
		//Trim whitespace
		input = input.trim();
		
		//If string is now empty, return a non-breaking space
		if (input.equals("")) { //$NON-NLS-1$
			return "&nbsp;"; //$NON-NLS-1$
		}
		
		StringBuffer data = new StringBuffer(input);
		
		String htmlStart = "<HTML>"; //$NON-NLS-1$
		// Only an exact upper- or lower-case wrapper is removed: 6 characters at the start and 7
		// at the end. For example, "<html><u>x</u></html>" becomes "<u>x</u>", while "<Html>" is
		// kept.
		if (input.startsWith(htmlStart) || input.startsWith("<html>")) { //$NON-NLS-1$
			data.delete(0, htmlStart.length());
		}
		
		String htmlEnd = "</HTML>"; //$NON-NLS-1$
		if (input.endsWith(htmlEnd) || input.endsWith("</html>")) { //$NON-NLS-1$
			data.delete((data.length()-htmlEnd.length()), data.length());
		}			
		
		//Return the cleaned result
		return data.toString();
	}
	
	/*=============================================================================*/
	private void addActualRow (String [] items) {
		// This is the single point where rows leave the panel. While writingtofile is set, each
		// row becomes an HTML table row appended to fileContext; otherwise it is added to the
		// shared table model. items needs at least two entries.
		if (writingtofile) {
			StringBuffer rowData = new StringBuffer();
			rowData.append("\t<TR>\n"); //$NON-NLS-1$
			rowData.append("\t\t<TD>\n"); //$NON-NLS-1$
			rowData.append(this.cleanHTMLData(items[0]));
			rowData.append("\n\t\t</TD>\n"); //$NON-NLS-1$
			rowData.append("\t\t<TD>\n"); //$NON-NLS-1$
			rowData.append(this.cleanHTMLData(items[1]));
			rowData.append("\n\t\t</TD>\n"); //$NON-NLS-1$
			rowData.append("\t</TR>\n"); //$NON-NLS-1$
			
			fileContext += rowData.toString();
		} else {		
			((DefaultTableModel)(sysInfoTable.getModel())).addRow (items);
		}
	}
	/*=============================================================================*/
	public void setAllValuesInThisPanel() {
		RememberListSelection selection = null;
		if (!writingtofile) {
			// The selection is captured before the rows are cleared so it can be restored after
			// the rebuild. The early returns below skip the restore.
			selection = new RememberListSelection(sysInfoTable, false);
			((DefaultTableModel)(sysInfoTable.getModel())).setRowCount(0);
			//This string is underlined in the table
			addTableRow ("<html><div style=\"font-weight:normal\"><u>" + CLICK_TO_REFRESH + "</font></u></div></html>", ""); //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		CNUSDevice thisdevice = HydraDataModel.getOurDataModel().GetDeviceBySN(this.ubase.serialNum);
		if(thisdevice==null)
			return;

		lastRefreshed_val.setText(thisdevice.getLastRefreshedForPassiveReportInfo());

		PassiveReport_Cache cache = thisdevice.getPassiveReportInfo_cached();
		if(cache==null)
			return;

		// A second clear removes the refresh row added above, so a loaded report never starts with
		// it. In file mode the table is left untouched and all rows go to fileContext.
		if (!writingtofile) {
			//Clear table first
			((DefaultTableModel)(sysInfoTable.getModel())).setRowCount(0);
		}
		
		// On version 70 capable software the HAL report supplies ready-made name/value rows, and
		// none of the fixed sections below are written.
		if (new HardwareVersion().isHardwareVersion70Capable(thisdevice.getNsmSoftwareVersion())) {
			HALReport_XML halHardware = cache.getReportHardware();
			if (halHardware != null) {
				for (int k = 0; k < halHardware.getRowCount(); k++) {
					String [] items = halHardware.getRow(k);
					addTableRow(items[0], items[1]);
				}
			}
		} else {
			addTableRow ("Hardware Information", cache.getTimeOfCreation()); //$NON-NLS-1$
			addTableRow ("Name", thisdevice.getHostname()); //$NON-NLS-1$
			addTableRow ("IP Address", thisdevice.getConnectionAddress()); //$NON-NLS-1$
			addTableRow ("Storage Node Software", "Version " + thisdevice.getNsmSoftwareVersion()); //$NON-NLS-1$ //$NON-NLS-2$
			addTableRow("GUI Software", AboutDialog.getGUIVersionAndBuild()); //$NON-NLS-1$
			
			if (cache.getSupportKey() != null) {
				addTableRow ("Support Key", cache.getSupportKey()); //$NON-NLS-1$
			}
			
			//Dump array of Boot Devices
			ArrayList bList = cache.getBootDevices();
			if(bList!=null && bList.size()>0)
			{
				addTableRow("Boot Devices", ""); //$NON-NLS-1$ //$NON-NLS-2$
				for(int k=0; k<bList.size(); ++k)
				{
					addTableRow("  " + ((Info_BootDevices)bList.get(k)).getDeviceName(), //$NON-NLS-1$
							((Info_BootDevices)bList.get(k)).getDeviceStatus());
				}
			}

			//Dump array of NIC's
			ArrayList nicL = cache.getNicList();
			if(nicL!=null && nicL.size()>0)
			{
				addTableRow("NIC Data", nicL.size() + " cards"); //$NON-NLS-1$ //$NON-NLS-2$
				for(int k=0; k<nicL.size(); ++k)
				{
					addTableRow("  Card ", (k+1) + ""); //$NON-NLS-1$ //$NON-NLS-2$
					addTableRow("    Description", ((Info_Network)nicL.get(k)).getSNicDescription()); //$NON-NLS-1$
					addTableRow("    Mac Address", ((Info_Network)nicL.get(k)).getNicMacAddress()); //$NON-NLS-1$
					addTableRow("    Address", ((Info_Network)nicL.get(k)).getNicAddress()); //$NON-NLS-1$
					addTableRow("    Mask", ((Info_Network)nicL.get(k)).getSMask()); //$NON-NLS-1$
					addTableRow("    Gateway", ((Info_Network)nicL.get(k)).getSGateway()); //$NON-NLS-1$
					addTableRow("    Mode", ((Info_Network)nicL.get(k)).getIMode()); //$NON-NLS-1$
				}
			}

			//Dump array of DNS servers
			ArrayList dnsL = cache.getDNSServerList();
			if(dnsL!=null && dnsL.size()>0) {
				addTableRow("DNS Data", dnsL.size() + " servers"); //$NON-NLS-1$ //$NON-NLS-2$
				for(int k=0; k<dnsL.size(); ++k) {
					addTableRow("  Server " + (k+1), (String)dnsL.get(k)); //$NON-NLS-1$
				}
			}

			//Dump array of Memory
			addTableRow("Memory", ""); //$NON-NLS-1$ //$NON-NLS-2$
			if (cache.getMemTotal() != null) {
				addTableRow("  Total", cache.getMemTotal()); //$NON-NLS-1$
			}
			if (cache.getMemFree() != null) {
				addTableRow("  Free", cache.getMemFree()); //$NON-NLS-1$
			}
			if (cache.getMemShared() != null) {
				addTableRow("  Shared", cache.getMemShared()); //$NON-NLS-1$
			}
			if (cache.getMemBuffer() != null) {
				addTableRow("  Buffers", cache.getMemBuffer()); //$NON-NLS-1$
			}
			if (cache.getMemCache() != null) {
				addTableRow("  Cached", cache.getMemCache()); //$NON-NLS-1$
			}

			//Dump Swap
			addTableRow("Swap", ""); //$NON-NLS-1$ //$NON-NLS-2$
			if (cache.getSwapTotal() != null) {
				addTableRow("  Total", cache.getSwapTotal()); //$NON-NLS-1$
			}
			if (cache.getSwapFree() != null) {
				addTableRow("  Free", cache.getSwapFree()); //$NON-NLS-1$
			}

			//Dump array of CPU information
			ArrayList cpuList = cache.getCPUInfo();
			if(cpuList!=null && cpuList.size()>0) {
				addTableRow("CPU", ""); //$NON-NLS-1$ //$NON-NLS-2$
				// cpuCount always equals k, so CPUs are numbered 1 to n in list order.
				int cpuCount = 0;
				for(int k=0; k<cpuList.size(); ++k) {
					addTableRow("  Number " + (cpuCount+1), ""); //$NON-NLS-1$ //$NON-NLS-2$
					addTableRow("  Stepping", ((Info_CPU)cpuList.get(k)).getStepping()); //$NON-NLS-1$
					addTableRow("  Model Name", ((Info_CPU)cpuList.get(k)).getCpuName()); //$NON-NLS-1$
					addTableRow("  Speed", ((Info_CPU)cpuList.get(k)).getCpuSpeed()); //$NON-NLS-1$
					addTableRow("  Cache Size", ((Info_CPU)cpuList.get(k)).getCacheSize()); //$NON-NLS-1$
					addTableRow("  FDiv Bug", ((Info_CPU)cpuList.get(k)).getFDivBug()); //$NON-NLS-1$
					addTableRow("  HLT Bug", ((Info_CPU)cpuList.get(k)).getHltBug()); //$NON-NLS-1$
					addTableRow("  SEP Bug", ((Info_CPU)cpuList.get(k)).getSepBug()); //$NON-NLS-1$
					addTableRow("  f00f Bug", ((Info_CPU)cpuList.get(k)).getFoofBug()); //$NON-NLS-1$
					addTableRow("  Coma Bug", ((Info_CPU)cpuList.get(k)).getComaBug()); //$NON-NLS-1$
					addTableRow("  Contains FPU", ((Info_CPU)cpuList.get(k)).getFpu()); //$NON-NLS-1$
					addTableRow("  FPU Exception", ((Info_CPU)cpuList.get(k)).getFpuExcep()); //$NON-NLS-1$
					addTableRow("  ID Level", ((Info_CPU)cpuList.get(k)).getCpuId()); //$NON-NLS-1$
					addTableRow("  WP Bit", ((Info_CPU)cpuList.get(k)).getWp()); //$NON-NLS-1$
					addTableRow("  Flags", ((Info_CPU)cpuList.get(k)).getFlags()); //$NON-NLS-1$
					addTableRow("  BogoMips", ((Info_CPU)cpuList.get(k)).getBogoMips()); //$NON-NLS-1$
					++cpuCount;
				}
			}

			//Dump array of Stat Information
			addTableRow("Stat", ""); //$NON-NLS-1$ //$NON-NLS-2$
			if (cache.getStatCpu() != null) {
				addTableRow("  CPU", cache.getStatCpu()); //$NON-NLS-1$
			}
			if (cache.getStatPage() != null) {
				addTableRow("  Page", cache.getStatPage()); //$NON-NLS-1$
			}
			if (cache.getStatSwap() != null) {
				addTableRow("  Swap", cache.getStatSwap()); //$NON-NLS-1$
			}
			if (cache.getStatCtxt() != null) {
				addTableRow("  Context", cache.getStatCtxt()); //$NON-NLS-1$
			}
			if (cache.getStatBtime() != null) {
				addTableRow("  BTime", cache.getStatBtime()); //$NON-NLS-1$
			}
			if (cache.getStatProc() != null) {
				addTableRow("  Processes", cache.getStatProc()); //$NON-NLS-1$
			}

			//Dump Load Average info
			if (cache.getLoadAvg() != null) {
				addTableRow("Load Average", cache.getLoadAvg()); //$NON-NLS-1$
			}

			//Dump Uptime
			if (cache.getUpTime() != null) {
				addTableRow("Machine Uptime", cache.getUpTime()); //$NON-NLS-1$
			}

			//Dump Firmware Version
			if (cache.getFirmVer() != null) {
				addTableRow("Enclosure Firmware Version", cache.getFirmVer()); //$NON-NLS-1$
			}

			//Dump Command Line
			if (cache.getCmdLine() != null) {
				addTableRow("Command Line", cache.getCmdLine()); //$NON-NLS-1$
			}

			//Dump DMA
			if (cache.getDma() != null) {
				addTableRow("DMA", cache.getDma()); //$NON-NLS-1$
			}

			//Dump array of Disk Temperature values
			ArrayList driveTempList = cache.getDriveTemp();
			if (driveTempList != null) {
				for(int i=0; i < driveTempList.size(); i++)
				{
					if(i == 0)
						addTableRow("Drive Temperature (Centigrade)", ""); //$NON-NLS-1$ //$NON-NLS-2$

					// Drive labels start at 0 unless the cache says drives are one-based; for
					// example, the first entry shows as "Drive 1" in that case. The section header
					// is written only when the list is non-empty.
					int j = i;
					if (cache.getIsDriveOneBased()) {
						j = i+1;
					}
					addTableRow("  Drive " + j, (String)driveTempList.get(i)); //$NON-NLS-1$
				}
			}

			//Dump Drive Status
			ArrayList driveStatusList = cache.getDriveStatus();
			if (driveStatusList != null) {
				for(int i=0; i < driveStatusList.size(); i++)
				{
					if(i == 0)
						addTableRow("Drive Status", ""); //$NON-NLS-1$ //$NON-NLS-2$
					
					int j = i;

					if (cache.getIsDriveOneBased()) {
						j = i+1;
					}
					addTableRow("  Drive " + j, (String)driveStatusList.get(i)); //$NON-NLS-1$
				}
			}

			//Max, Min, and Default Raid Rebuild Rates
			addTableRow("RAID Status", thisdevice.getRAIDStatus().getDisplayString()); //$NON-NLS-1$
			Info_RAID_Rebuild raidRebuildType = cache.getRaidRebuildType();
			// The rebuild-rate format depends on the reported type. A single rate is shown as a
			// percent or a priority name; a null type or min/max type shows both speeds instead.
			if (raidRebuildType != null && !raidRebuildType.isMinAndMax()) {
				if (raidRebuildType.isPercent()) {
					if (cache.getMaxRaidRebuild() != null) {
						addTableRow("  Rebuild Rate", cache.getMaxRaidRebuild().toString() + "%"); //$NON-NLS-1$ //$NON-NLS-2$
					}
				} else if (raidRebuildType.isPriority()) {
					if (cache.getMaxRaidRebuild() != null) {
						addTableRow("  Rebuild Rate", raidRebuildType.priorityNumberToName(cache.getMaxRaidRebuild()) + " priority"); //$NON-NLS-1$ //$NON-NLS-2$
						
					}
				}
			} else {
				//If the value cannot be determined, then simply don't print it
				if (cache.getMinRaidRebuild() != null) {
					// The raw value is divided by 1000 with integer truncation and floored at 1.
					// For example, 25000 shows as 25 MB/sec, and 500 (which becomes 0) shows as 1
					// MB/sec.
					int number = cache.getMinRaidRebuild().intValue()/1000;
					if (number < 1) {
						number = 1;
					}
					addTableRow("  Minimum Rebuild Speed", number + " MB/sec"); //$NON-NLS-1$ //$NON-NLS-2$
				}
				if (cache.getMaxRaidRebuild() != null) {
					int number = cache.getMaxRaidRebuild().intValue()/1000;
					if (number < 1) {
						number = 1;
					}
					addTableRow("  Maximum Rebuild Speed", number + " MB/sec"); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}

			//Dump mdsUnDevice
			if (cache.getMdsUnDevice() != null) {
				addTableRow("  Unused Devices", cache.getMdsUnDevice()); //$NON-NLS-1$
			}

			//Dump mdsReadAh
			if (cache.getMdsReadAh() != null) {
				addTableRow("  Read-ahead Units", cache.getMdsReadAh()); //$NON-NLS-1$
			}

			//Dump array of Stats
			ArrayList mdStatList = cache.getMdStat();
			if(mdStatList!=null && mdStatList.size()>0) {
				addTableRow("  Statistics", mdStatList.size() + " Units"); //$NON-NLS-1$ //$NON-NLS-2$
				for(int k=0; k<mdStatList.size(); ++k) {
					addTableRow("    Unit " + (k+1), ((Info_MdStat)mdStatList.get(k)).getMdStat()); //$NON-NLS-1$
				}
			}

			//Status of Power Supply
			String powerSupply = cache.getActivePowerSupply();
			if (powerSupply != null) {
				addTableRow("Power Supply", powerSupply); //$NON-NLS-1$
			}

			//Dump number of Power Supply
			ArrayList powerSupplyArray = cache.getNumberOfPowerSupplies();
			if(powerSupplyArray!=null && powerSupplyArray.size()>0) {
				addTableRow("Power Supplies", ""); //$NON-NLS-1$ //$NON-NLS-2$
				for(int k=0; k<powerSupplyArray.size(); ++k) {
					addTableRow("  Number " + (k+1), (String)powerSupplyArray.get(k)); //$NON-NLS-1$
				}
			}

			
			//---------------------------------------------------------
			//			new section -- information for the NW-HW adapters
			//---------------------------------------------------------
			

			//Dump NVRAM stuff
			ArrayList nvramList = cache.getNvram();
			if(nvramList!=null && nvramList.size()>0) {
				addTableRow("NVRAM Items", ""); //$NON-NLS-1$ //$NON-NLS-2$
				
				// NVRAM data is a flat list read in fixed-size records: six values per card, or
				// eight (Model first, Voltage last) on version 50 capable software. The list
				// length must be a whole multiple of that size, since each card reads its full
				// record without a bounds check.
				int numNvramCards = 0, nvramCount = 0;
				while (nvramCount < nvramList.size()) {
					addTableRow("  NVRAM Card " + (numNvramCards + 1), ""); //$NON-NLS-1$ //$NON-NLS-2$
					//Hardware version 50 returns Model first
					if (new HardwareVersion().isHardwareVersion50Capable(thisdevice.getNsmSoftwareVersion())) {
						//In the hardware version 50 NVRAM data, the first item is a separate value: Model Type
						addTableRow("    Model ", (String)nvramList.get(nvramCount++)); //$NON-NLS-1$
					}
					
					addTableRow("    Serial Number", (String)nvramList.get(nvramCount++));					 //$NON-NLS-1$
					addTableRow("    Cache Status", (String)nvramList.get(nvramCount++)); //$NON-NLS-1$
					addTableRow("    Hardware Version ", (String)nvramList.get(nvramCount++)); //$NON-NLS-1$
					addTableRow("    Firmware Version ", (String)nvramList.get(nvramCount++)); //$NON-NLS-1$
					addTableRow("    Driver Version ", (String)nvramList.get(nvramCount++)); //$NON-NLS-1$
					
					addTableRow("    Memory Size ", (String)nvramList.get(nvramCount++) + " kB"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					
					//In the hardware version 50 NVRAM data, the last item is a separate value: Voltage
					if (new HardwareVersion().isHardwareVersion50Capable(thisdevice.getNsmSoftwareVersion())) {
						addTableRow("    Voltage ", (String)nvramList.get(nvramCount++)); //$NON-NLS-1$
					}
					
					++numNvramCards;
				}
			}

			// dump information for ThreeWare devices
			ArrayList threeWareList = cache.getThreeWare();
			if ( threeWareList != null ) {
				int Items = 3; 		//number of elements to be dumped for each Item
				// Each card uses three consecutive entries: model, BIOS version, firmware version.
				// For example, 7 entries give 2 cards, and the seventh entry is ignored.
				int max = threeWareList.size()/Items;
				if ( max > 0 ) {
					addTableRow("Drive Interface Card Items", ""); //$NON-NLS-1$ //$NON-NLS-2$
					for ( int i = 0; i < max; i++ ) {
						addTableRow("  Drive Interface Card " + (i+1), ""); //$NON-NLS-1$ //$NON-NLS-2$
						addTableRow("    Model", (String)threeWareList.get(i*Items)); //$NON-NLS-1$
						addTableRow("    BIOS Version", (String)threeWareList.get(i*Items+1)); //$NON-NLS-1$
						addTableRow("    Firmware Version ", (String)threeWareList.get(i*Items+Items-1)); //$NON-NLS-1$
					}
				}
			}

			//Dump array of Fibre Channel Stuff.
			ArrayList fcList = cache.getFibreChannel();
			if(fcList!=null) {
				int numItems = NUM_FC_ITEMS;
				int numElements =  fcList.size()/numItems;
				
				if(numElements>0) {
					// The list is one shared model entry followed by six entries per port, so port
					// i reads indices 1+6i to 6+6i. For example, 13 entries give 2 ports, reading
					// 1-6 and 7-12; any leftover entries are ignored by the integer division.
					String model = (String)fcList.get(0); // Model is the first entry
					addTableRow("Fibre Channel Items", ""); //$NON-NLS-1$ //$NON-NLS-2$
					for(int i=0; i<numElements; ++i) {
						addTableRow("  Device/Port", ""); //$NON-NLS-1$ //$NON-NLS-2$
						addTableRow("    Model", model); //$NON-NLS-1$
						addTableRow("    Device Number", (String)fcList.get(1+(i*numItems))); //$NON-NLS-1$
						addTableRow("    Channel Number", (String)fcList.get(2+(i*numItems))); //$NON-NLS-1$
						addTableRow("    IRQ", (String)fcList.get(3+(i*numItems))); //$NON-NLS-1$
						addTableRow("    Node WWN", (String)fcList.get(4+(i*numItems))); //$NON-NLS-1$
						addTableRow("    Port WWN", (String)fcList.get(5+(i*numItems))); //$NON-NLS-1$
						addTableRow("    Status", (String)fcList.get(6+(i*numItems))); //$NON-NLS-1$
					}
				}
			}

			//Dump array of Cache Battery Status
			ArrayList battList = cache.getBatteryList();
			if(battList!=null && battList.size()>0) {
				addTableRow("Cache Battery Items", ""); //$NON-NLS-1$ //$NON-NLS-2$
				for(int k=0; k<battList.size(); ++k) {
					addTableRow("  Battery " + (k+1) + " Status", (String)battList.get(k)); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}

			//Dump array of Adapter Sensor Data
			//Begin a new section for the Adapter Sensor Value Data
			ArrayList limitArray = cache.getSensorLimits();
			ArrayList arr = cache.getSensorLevels();
			if (limitArray!=null && arr!=null) {
				if(arr.size()>0) {
					addTableRow("Sensor Data", ""); //$NON-NLS-1$ //$NON-NLS-2$

					// Levels are name/value pairs, and limits come in groups of four: max name,
					// max value, min name, min value. A "*" value means that limit is not shown.
					// limitCount advances by four for every complete level pair, so limits stay
					// aligned with levels by position.
					int arrayCount = 0, limitCount = 0;
					while(arrayCount < arr.size()) {
						// An odd trailing level name has no value and is skipped, and its limits
						// are not consumed.
						if ((arrayCount+1) < arr.size()) {
							addTableRow("  " + (String)arr.get(arrayCount), (String)arr.get(arrayCount + 1)); //$NON-NLS-1$
							
							//Determine the exact number of limit values that need to be written
							if ((limitCount+1) < limitArray.size()) {
								if (!((String)limitArray.get(limitCount+1)).equals("*")) { //$NON-NLS-1$
									//Write the MaxLimit value
									addTableRow("    " + (String)limitArray.get(limitCount), (String)limitArray.get(limitCount+1)); //$NON-NLS-1$
								}
								
								//If indexing all of the elements won't go out of the array bounds
								//And the MinLimit value isn't an '*', then write it out
								if ((limitCount+3) < limitArray.size() && !((String)limitArray.get(limitCount+3)).equals("*")) { //$NON-NLS-1$
									//Write the MinLimit value
									addTableRow("    " + (String)limitArray.get(limitCount+2), (String)limitArray.get(limitCount+3)); //$NON-NLS-1$
								}
							}
							
							//Begin increasing the limitCount
							limitCount += 4;
						}
						
						//Elements stored as name/value pairs
						arrayCount += 2;
					}
				}
			}

			//Dump array of PCI information
			ArrayList pciList = cache.getPciCt();
			if(pciList!=null && pciList.size()>0) {
				addTableRow("PCI Devices", pciList.size() + " Devices"); //$NON-NLS-1$ //$NON-NLS-2$
				for(int k=0; k<pciList.size(); ++k) {
					addTableRow("  Device " + (k+1), (String)pciList.get(k)); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}

			//Dump array of IDE Devices
			ArrayList ideList = cache.getIDE();
			if(ideList!=null && ideList.size()>0) {
				addTableRow("IDE Statistics", ideList.size() + " Drives"); //$NON-NLS-1$ //$NON-NLS-2$
				for(int k=0; k<ideList.size(); ++k) {
					addTableRow("  Drive " + ((Info_IDE)ideList.get(k)).getIdeDiskNumber(), ((Info_IDE)ideList.get(k)).getIdeDriveName()); //$NON-NLS-1$
					addTableRow("    Capacity", ((Info_IDE)ideList.get(k)).getIdeCapacity()); //$NON-NLS-1$
					addTableRow("    Cache", ((Info_IDE)ideList.get(k)).getCache()); //$NON-NLS-1$
					addTableRow("    Driver", ((Info_IDE)ideList.get(k)).getDriver()); //$NON-NLS-1$
					addTableRow("    Geometry", ((Info_IDE)ideList.get(k)).getGeometry()); //$NON-NLS-1$
					addTableRow("    Media", ((Info_IDE)ideList.get(k)).getMedia()); //$NON-NLS-1$
					addTableRow("    Model", ((Info_IDE)ideList.get(k)).getModel()); //$NON-NLS-1$
				}
			}
		}
		
		//Select the remembered rows that were selected before this table was changed
		if (selection != null) {
			selection.reselectRows(sysInfoTable);
		}
	}
	
	/*=============================================================================*/
	private void addTableRow(String currentItemName, String currentItemValue) {
		//If the text contains <HTML> then we don't want to do any text processing on it
		//Line wrapping will screw up the HTML formatting of the text so we don't want to mess with it
		//Or the writingToFile flag is set - don't need to do any wrapping
		if (writingtofile || currentItemValue.indexOf("<HTML>") != -1 || currentItemValue.indexOf("<html>") != -1) { //$NON-NLS-1$ //$NON-NLS-2$
			String [] vals = new String [2];
			vals[0] = currentItemName.trim();
			vals[1] = currentItemValue.trim();
			addActualRow(vals);
		} else {
			//Text wrapping is done only when generating the table and not when writing to disk
			
			//This field aids in the wrapping of the text
			currentItemValue = currentItemValue.replace('\t', ' ').replace('\n', ' ').trim();
			currentItemValue = (new GUI_ErrorDialog().removeMultipleSpaces(currentItemValue)).trim();
			
			//Handle the case of a long string
			boolean useTruncatedItemName = false;
			
			int MAX_LINE_LENGTH = 120;
			// Values longer than 120 characters are split into several rows. Each piece ends at
			// the last word boundary before 120 for the user's locale, and only the first row
			// carries the item name. For example, a 250-character value whose last boundary before
			// 120 is at 115 gives a 115-character row, and the remaining 135 characters are
			// wrapped again.
			while (currentItemValue.length() > MAX_LINE_LENGTH) {
				String [] vals = new String [2];
				
				//Don't print the name again if we are at a wrapped line
				if (useTruncatedItemName) {
					vals[0] = "";
				} else {
					vals[0] = currentItemName;
				}
				
				//Get the BreakIterator for the specified locale
				BreakIterator boundary = BreakIterator.getWordInstance(UserLocale.getInstance().getCurrentLocale());
				
				//Set the new string of text for the break iterator
				boundary.setText(currentItemValue);
				
				//Get the position of the last word boundary before the break limit
				int endIndex = boundary.preceding(MAX_LINE_LENGTH);
				
				// Words are not separated, so cut at the line limit
				if ( endIndex <= 0 || endIndex == BreakIterator.DONE) {
					endIndex = MAX_LINE_LENGTH;
				}
				
				//Store the found substring in the text value
				vals[1] = currentItemValue.substring(0, endIndex).trim();
				
				//Add the item to the table
				addActualRow(vals);
				
				//Reset the item value
				currentItemValue = currentItemValue.substring(endIndex).trim();
				
				//The item name has been truncated - don't recreate it
				useTruncatedItemName = true;
			}
			
			//Print what remains
			String [] vals = new String [2];
			
			//Don't print the name again if we are at a wrapped line
			if (useTruncatedItemName) {
				vals[0] = "";
			} else {
				vals[0] = currentItemName;
			}
			
			vals[1] = currentItemValue.trim();
			addActualRow(vals);
		}
	}
	
	public class HardwareInfoMenu extends BaseMenu {
		private static final long serialVersionUID = -8534961095206408182L;
		
		/*======================================================================*/
		public HardwareInfoMenu() {
			this(null, false);
		}
		/*======================================================================*/
		public HardwareInfoMenu(JTable table, boolean popUpTrigger) {
			super(ApplicationMessages.getString("JPnl_Reporting_Passive.menuTitle"), table, popUpTrigger);
		}
		
		@Override
		/*======================================================================*/
		protected void createThis(Component invoker, List<Object> items) {
			// Create menu ...
			removeAll();

			JMenuItem jMItemRefresh = new JMenuItem(ApplicationMessages.getString("JPnl_Reporting_Passive.refreshMenuText")); //$NON-NLS-1$
			JMenuItem jMItemSave = new JMenuItem(ApplicationMessages.getString("JPnl_Reporting_Passive.saveMenuText")); //$NON-NLS-1$
			JMenuItem jMItemHelp = new JMenuItem(ApplicationMessages.getString("CommonText.Help")); //$NON-NLS-1$
			
			this.add (jMItemRefresh);
			this.add (jMItemSave);
			this.addSeparator();
			this.add(jMItemHelp);
			
			//Add Listeners
			jMItemRefresh.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					refresh_actionPerformed();
				}
			});
			
			jMItemSave.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					jButtonSave_actionPerformed(e);
				}
			});
			
			jMItemHelp.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// This help topic is the same one used by the help button.
					ExternalHelp_Utils.getExternalHelp_Utils().showSpecificHelp("ReportHardwareInfo", JPnl_Reporting_Passive.this); //$NON-NLS-1$
				}
			});
		}
	}
}
