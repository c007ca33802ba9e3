/*
 * Shows the fibre channel details of one storage node: its hostname, target node WWN, status,
 * active path count and a table of transport ports. Only the constructor that takes a
 * unique_Id_Base calls jbInit, which builds the grid layout, table columns and menu bar.
 * setAllValuesInThisPanel refreshes everything on the Swing event thread from HydraDataModel. It
 * writes defaults first and overwrites them only when the device is in a management group and its
 * global and transport data exist. Every table row holds the same TransportPort in all three
 * cells, and the inner renderer picks which field to show from the column index.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.TransportPort;
import com.selrenor.scc.dbd.TransportServer;
import com.selrenor.scc.dbd.WorldWideName;
import com.selrenor.scc.event.AlarmDataModel;
import com.selrenor.scc.scc_details.DefaultHtmlTableCellRenderer;
import com.selrenor.scc.scc_details.JMenuBarFontIncrease;
import com.selrenor.scc.scc_details.RememberListSelection;
import com.selrenor.scc.scc_details.updatePanel_interface;
import com.selrenor.scc.scc_display.ItemStatus;
import com.selrenor.scc.scc_display.NSMFibreChannelMenu;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.uniqueId_panel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

public class NsmFibreChannelPanel extends uniqueId_panel implements
		updatePanel_interface{
	
	private static final long serialVersionUID = 8036981601998296921L;

	/**
	 * Each highlight label is paired with the plain JLabel after it. jbInit sets the label texts,
	 * and setAllValuesInThisPanel fills the values.
	 */
	private LHN_Label_Highlight hostnameLabel = new LHN_Label_Highlight();
	private JLabel hostnameValue = new JLabel();
	private LHN_Label_Highlight targetWWNNLabel = new LHN_Label_Highlight();
	private JLabel targetWWNNValue = new JLabel();
	private LHN_Label_Highlight statusLabel = new LHN_Label_Highlight();
	private JLabel statusValue = new JLabel();
	private LHN_Label_Highlight activePathsLabel = new LHN_Label_Highlight();
	private JLabel activePathsValue = new JLabel();
	private LHN_Label_Highlight portsLabel = new LHN_Label_Highlight();
	/**
	 * The column order here must match the index constants below, because both jbInit and the
	 * renderer address columns by those indices.
	 */
	private String[] columnNames = {
		ApplicationMessages.getString("NsmFibreChannelPanel.targetWwpnColumn"),
		ApplicationMessages.getString("NsmFibreChannelPanel.StatusColumn"),		
		ApplicationMessages.getString("NsmFibreChannelPanel.PortIdColumn")
	};
	/**
	 * Field initializers run in textual order, so columnNames has to be declared above this line
	 * or the table would be built from null.
	 */
	private LHN_Table jTablePorts = new LHN_Table(columnNames, true, null);

	private LHN_ScrollPane jScrollPane = new LHN_ScrollPane();
	/**
	 * These indices are used for column widths, renderer assignment and, inside the renderer, for
	 * choosing which port field to display.
	 */
	private static final int MODULE_TABLE_TARGET_WWPN_COLUMN = 0;
	private static final int MODULE_TABLE_PORT_STATUS_COLUMN = 1;
	private static final int MODULE_TABLE_PORT_ID_COLUMN = 2;
	

	private LhnHelpBtn jButton_help;
		
	/**
	 * This constructor only creates the help button and does not call jbInit, so no components are
	 * laid out.
	 */
	public NsmFibreChannelPanel(String idString, String systemID, String serialNum)
	{
		super(idString, systemID, serialNum);
		jButton_help = new LhnHelpBtn(LhnJavaHelpStrings.getLhnJavaHelpStrings().StorageSystemFibreChannel);
	}
	
	/**
	 * If jbInit throws, the exception is reported through SCC.DisplayAndWriteException instead of
	 * being rethrown, so construction still completes with whatever layout was added before the
	 * failure.
	 */
	public NsmFibreChannelPanel(unique_Id_Base initial_ubase)
	{
		super(initial_ubase.getIdString(), initial_ubase.systemID, initial_ubase.serialNum);
		jButton_help = new LhnHelpBtn(LhnJavaHelpStrings.getLhnJavaHelpStrings().StorageSystemFibreChannel);
		try {
			jbInit();
		} catch (Exception e) {
			SCC.DisplayAndWriteException(e);
		}

	}

	
	/**
	 * Rows 0 to 3 hold label/value pairs, with the help button in column 2 of row 0. Row 4 holds
	 * the ports label, rows 5 to 7 the table and row 8 the menu bar. Only the value cells have
	 * weightx 1.0, so they take the extra width.
	 */
	private void jbInit() throws Exception {
		this.setLayout(new GridBagLayout());
		
		hostnameLabel.setText(ApplicationMessages.getString("NsmFibreChannelPanel.hostnameLabelText"));
		targetWWNNLabel.setText(ApplicationMessages.getString("NsmFibreChannelPanel.targetNodeWwnLabelText"));
		statusLabel.setText(ApplicationMessages.getString("NsmFibreChannelPanel.statusLabelText"));
		activePathsLabel.setText(ApplicationMessages.getString("NsmFibreChannelPanel.activePathsLabelText"));
		portsLabel.setText(ApplicationMessages.getString("NsmFibreChannelPanel.portsLabelText"));
		
		jScrollPane.getViewport().add(jTablePorts, null);
		// The 400x50 minimum keeps the table visible when the panel is squeezed.
		jScrollPane.setMinimumSize(new Dimension(400, 50));
		jTablePorts.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jTablePorts.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		// Target WWPN and status columns start at twice the preferred width of the port ID column
		// (200, 200, 100).
		jTablePorts.getColumnModel().getColumn(MODULE_TABLE_TARGET_WWPN_COLUMN).setPreferredWidth(200);
		jTablePorts.getColumnModel().getColumn(MODULE_TABLE_PORT_STATUS_COLUMN).setPreferredWidth(200);
		jTablePorts.getColumnModel().getColumn(MODULE_TABLE_PORT_ID_COLUMN).setPreferredWidth(100);
		// All three columns use the same renderer class, which reads a different TransportPort
		// field depending on the column it is asked to draw.
		jTablePorts.getColumnModel().getColumn(MODULE_TABLE_TARGET_WWPN_COLUMN).setCellRenderer(new FibreChannelPortsTableRenderer());
		jTablePorts.getColumnModel().getColumn(MODULE_TABLE_PORT_STATUS_COLUMN).setCellRenderer(new FibreChannelPortsTableRenderer());
		jTablePorts.getColumnModel().getColumn(MODULE_TABLE_PORT_ID_COLUMN).setCellRenderer(new FibreChannelPortsTableRenderer());

		this.add(hostnameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						5, 3, 5, 5), 0, 0));
		this.add(hostnameValue, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 0), 0, 0));
		this.add(jButton_help, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
				new Insets(5, 5, 5, 5), 0, 0));
		
		this.add(targetWWNNLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						5, 3, 5, 5), 0, 0));
		this.add(targetWWNNValue, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 5), 0, 0));

		this.add(statusLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						5, 3, 5, 5), 0, 0));
		this.add(statusValue, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 5), 0, 0));

		this.add(activePathsLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						5, 3, 5, 5), 0, 0));
		this.add(activePathsValue, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 5), 0, 0));
		this.add(portsLabel, new GridBagConstraints(0, 4, 2, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 3, 3, 5), 0, 0));

		// A grid height of 3 makes the scroll pane occupy rows 5 to 7, and its weighty 1.0 gives
		// it all the spare height. That is why the menu bar goes in at gridy 8.
		this.add(this.jScrollPane, new GridBagConstraints(0, 5, 3, 3, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
						0, 3, 0, 2), 0, 0));
		
		doMenu(ubase, this, 0, 8, 2);
	}
	
	/**
	 * The work is posted with invokeLater, so components are touched only on the event dispatch
	 * thread. The caller returns before the values change.
	 */
	public void setAllValuesInThisPanel() {
		
		SwingUtilities.invokeLater(
			new Runnable() {
			    public void run() {
			    	// These defaults remain whenever a lookup below returns null or the transport
			    	// is down.
			    	String na = ApplicationMessages.getString("CommonText.notApplicable");
					hostnameValue.setText(HydraDataModel.getOurDataModel().getNsmOrStoreHostName(ubase.serialNum, ubase.getIdString(), ubase.systemID));
					targetWWNNValue.setText(na);
					targetWWNNValue.setIcon(null);
					activePathsValue.setText(na);
					
					// When no device matches the serial number, the table, ports label and status
					// text keep their previous contents.
					CNUSDevice nsm = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);
					if(nsm !=null)
					{
						hostnameValue.setText(nsm.getHostname());
						ArrayList<TransportPort> arrPorts = new ArrayList<TransportPort>();
						RememberListSelection jtableSelection = new RememberListSelection(jTablePorts);
						((DefaultTableModel) jTablePorts.getModel()).setRowCount(0);
						
						String sToolTipText = "";
						
						if(nsm.isInManagementGroup())
						{
							systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
							if(systemIdModel != null)
							{
								if(systemIdModel.getGlobal() != null)
								{
									if(systemIdModel.getGlobal().canDo100Stuff())
									{
										// Alarm status is checked only when canDo100Stuff is true.
										// The tab shows the highest severity, and an OK severity
										// clears the status icon.
										ItemStatus itemStatus = ItemStatus.getItemStatus(new AlarmDataModel.FibreChannelLinkAlarmItem(ubase.serialNum), ubase.systemID);
										setTabStatus(ItemStatus.getHighestSeverity(itemStatus));
										if(ItemStatus.getHighestSeverity(itemStatus).equals(ItemStatus.OK)){
											statusValue.setIcon(null);
										} else {
											sToolTipText = ApplicationMessages.getString("NsmFibreChannelPanel.seeAlarms");
											statusValue.setIcon(itemStatus.getLargeIcon());
										}
									}
									WorldWideName wwnn = systemIdModel.getGlobal().getTargetWWNN();
									if(wwnn != null)
										targetWWNNValue.setText(wwnn.toString());
									TransportServer tServer = systemIdModel.getGlobal().getTransportServer(ubase.serialNum);
									if(tServer != null)
									{
										// The path count and port rows are filled only while the
										// transport is up. Otherwise the active paths value stays
										// N/A and the table stays empty.
										if(tServer.isTransportUp())
										{
											activePathsValue.setText(""+tServer.getActivePathCount());
		
											arrPorts = tServer.getFCPorts();
											TransportPort port;
											for (int i = 0; i < arrPorts.size(); i++)
											{
												port = arrPorts.get(i);
												((DefaultTableModel) jTablePorts.getModel()).addRow(new Object[]{port,port,port});
											}
		
										}
									}
								}
							}
						}
						else
						{
							// For a device outside a management group, a fibre-channel-capable
							// node shows an informational hint in place of the WWN. The hint is
							// broken into HTML lines at width 110 and shown with the info icon.
							if(nsm.isFibreChannelCapable())
							{
								String HtmlHint =  ApplicationMessages.getString("NsmFibreChannelPanel.fibreChannelWwnInfo");
								GUI_ErrorDialog gui = new GUI_ErrorDialog();
								String HtmlNewHint = gui.CreateHtmlBrokenString(HtmlHint, 110, false);
								System.out.println(HtmlNewHint);
								targetWWNNValue.setText(HtmlNewHint);
								targetWWNNValue.setIcon(IconNames.getIconNames().imgInfoIcon);
							}
							statusValue.setIcon(null);
						}
						jtableSelection.reselectRows(jTablePorts);
						// The ports heading shows the row count. For example, two ports produce
						// the formatted message with 2, while an unmanaged device always shows 0.
						portsLabel.setText(ApplicationMessages.getFormattedString("NsmFibreChannelPanel.portsNumberText", new Object[] {arrPorts.size()}));
						String sText = sToolTipText + nsm.getFibreChannelStatus();
						statusValue.setText(sText);
					}
			    }
			}
		);
		
	}
	
	/**
	 * Builds a menu bar holding an NSMFibreChannelMenu bound to this panel. The bar is added to
	 * MainPanel at the given grid cell, one row high, stretched horizontally with weightx 1.0.
	 */
	private void doMenu(unique_Id_Base UbaseOfNSMWindow, JPanel MainPanel,
		int gridx, int gridy, int gridwidth) {
		JMenuBar jMenuBar;
		jMenuBar = new JMenuBarFontIncrease();
        JMenu iscsiMenu = new NSMFibreChannelMenu(this);

		jMenuBar.add(iscsiMenu);
		MainPanel.add(jMenuBar, new GridBagConstraints(gridx, gridy, gridwidth, 1, 1.0, 0.0,
				GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 3, 2, 5), 0, 0));
	} 	
	
	/**
	 * Turns the TransportPort stored in each cell into the text for that column, or N/A when the
	 * device is missing or fibre channel is not enabled.
	 */
	private class FibreChannelPortsTableRenderer extends DefaultHtmlTableCellRenderer {
 
		private static final long serialVersionUID = 3713191127833298864L;
		
		public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus, int row,
                int column) {
	        JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	        // A null cell keeps whatever the superclass rendered.
	        if(value == null) return label;

	        String s = ApplicationMessages.getString("CommonText.notApplicable");
	        // The device is looked up again on every cell paint, so the text follows the data
	        // model's current state rather than the state at the last refresh.
	        CNUSDevice nsm = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);
	        if(nsm != null && nsm.isFibreChannelEnabled())
	        {
	        	// The cast relies on every non-null cell holding a TransportPort, as added by
	        	// setAllValuesInThisPanel.
	        	TransportPort port = (TransportPort)value;
	        	if(column == MODULE_TABLE_TARGET_WWPN_COLUMN)
	        		s = port.getWWN();
	        	else if(column == MODULE_TABLE_PORT_STATUS_COLUMN)
	        		s = port.getStatusString();
	        	else if(column == MODULE_TABLE_PORT_ID_COLUMN)
	        		s = port.getPortId();
	        }
			label.setForeground(Color.BLACK);
			// A null port field becomes the empty string for this check. If the text is blank once
			// formatting is removed and it is trimmed, the label text is set to null; otherwise
			// the unstripped value is kept.
			String plain = GUI_ErrorDialog.removeHtmlFormatting(s != null ? s : "").trim();
			label.setText(plain.length()==0 ? null : s);
			MultiLineCellRenderer.setAlignment(table, row, label);

			return label;
		}
	}
}
