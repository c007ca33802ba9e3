/*
 * Shows a node's SNMP trap community string and a two-column table of trap destinations and their
 * trap versions, under a menu bar with Edit and Help and, on capable software, a send-test-trap
 * item. The constructor creates the components and jbInit lays them out on a GridBag grid.
 * setAllValuesInThisPanel later refills the label and the table from the device found by the
 * serial number held in ubase. The inner menu rebuilds its items each time createThis runs,
 * checking the device's software version to decide whether to offer the test trap. Editing opens a
 * dialog and then fires a change notification for the same serial number.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.hp.lhn.util.CmcCommFile;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_SNMPTrap;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;
import com.selrenor.Hardware_API_GUI.GUIDataRetriever_Misc;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.scc_details.JMenuBarFontIncrease;
import com.selrenor.scc.scc_details.RememberListSelection;
import com.selrenor.scc.scc_details.updatePanel_interface;
import com.selrenor.scc.scc_display.BaseMenu;
import com.selrenor.scc.scc_interface.ExternalHelp_Utils;
import com.selrenor.scc.scc_interface.uniqueId_panel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

/**
 *  This sub-panel displays basic information about the SNMP traps
 *  configured for this node.
 */

public class JPnl_SNMPTraps extends uniqueId_panel implements updatePanel_interface {
	private static final long serialVersionUID = -8534951095206408182L;
	
	// top row
	private LhnHelpBtn jButtonUserHelp;
	private LHN_Label_Highlight trapCommunityLabel;
	private JLabel trapCommunityValue;
	
	// second row
	private LHN_Label_Highlight trapsLabel;

	// table row
	private String[] columnNames;
	private LHN_Table jTableIPs;
	private LHN_ScrollPane IPsScrollPane1;
	
    /**
     * Initialize components and members
     * @param i - Unique id details
     */
    public JPnl_SNMPTraps(unique_Id_Base i) {
        super(i.getIdString(), i.systemID, i.serialNum);

        // top row
		jButtonUserHelp = new LhnHelpBtn(LhnJavaHelpStrings.getLhnJavaHelpStrings().EnableSNMPTraps);
		trapCommunityLabel = new LHN_Label_Highlight();
		trapCommunityValue = new JLabel();
		// second row
		trapsLabel = new LHN_Label_Highlight();
		// trap table: host and trap version
		columnNames = new String[] { ApplicationMessages.getString("JPnl_SNMPTraps.ipHostnameColumn"),
				ApplicationMessages.getString("JPnl_SNMPTraps.trapVersionColumn") };
		// The table model has to be a DefaultTableModel, because setAllValuesInThisPanel casts
		// getModel() to that class both to clear the rows and to append them.
		jTableIPs = new LHN_Table(columnNames,true,null);
		IPsScrollPane1 = new LHN_ScrollPane();
		try {
			jbInit();
		} catch (Exception e) {
			SCC.DisplayAndWriteException(e);
		}
	}

	/////////////////////////////////////
    // Component Initialization
    /////////////////////////////////////
	private void jbInit() throws Exception {
		// top level panel contains combined SNMP panel, plus the other buttons, single
		// spanning the page
		setLayout(new GridBagLayout());
		// Same preferred size as mainPanel, which fills columns 0-1 and rows 0-1 of this outer
		// grid.
		setPreferredSize(new Dimension(420, 300));
		// bordered panel holding the trap community and the trap list
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new GridBagLayout());
		mainPanel.setPreferredSize(new Dimension(420, 300));
		mainPanel.setBorder(new TitledBorder(ApplicationMessages.getString("JPnl_SNMPTraps.trapsBorderTitle")));

		trapCommunityLabel.setText(ApplicationMessages.getString("JPnl_SNMPTraps.trapCommunityLabel"));
		
		trapsLabel.setText(ApplicationMessages.getString("JPnl_SNMPTraps.trapsLabel"));

		// Putting the table in the scroll pane's viewport lets a long trap list scroll inside the
		// bordered panel instead of stretching it.
		IPsScrollPane1.getViewport().add(jTableIPs, null);

		// main trap panel infomration
		int top_margin = 5;
		
		// The help button sits in column 2, row 0, to the right of mainPanel's columns 0-1. The
		// menu bar added by doMenu goes in row 2, below both.
		add(jButtonUserHelp, new GridBagConstraints(2, 0/*row*/, 2/*width*/, 1/*height*/, 0.0
	            ,0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(top_margin,
				top_margin, top_margin, top_margin), 0, 0));

		mainPanel.add(trapCommunityLabel, new GridBagConstraints(0, 1, 1, 1, 0.0
				, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(top_margin, top_margin, top_margin, top_margin), 0, 0));
		// ipadx of 150 adds 150 pixels to the label's minimum width, so the column keeps room for
		// the community string even when the text is short.
		mainPanel.add(trapCommunityValue, new GridBagConstraints(1, 1, 1, 1, 0.0
				, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
				new Insets(top_margin, top_margin, top_margin, top_margin), 150, 0));
		
		
		mainPanel.add(trapsLabel, new GridBagConstraints(0, 2, 1, 1, 0.0
                ,0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(top_margin, top_margin, top_margin, top_margin), 0, 0));
		// Weights of 1.0 in both directions make the table's scroll pane take all spare space in
		// mainPanel. The labels in column 0 keep their natural size.
		mainPanel.add(IPsScrollPane1, new GridBagConstraints(1, 2/*row*/, 1/*width*/, 1/*height*/, 1.0
                ,1.0, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(top_margin,
		        top_margin, top_margin, top_margin), 0, 0));

		//now place this panel into the higher level panel
		add(mainPanel, new GridBagConstraints(0, 0, 2, 2, 1.0, 1.0
                ,GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(5, 1, 3, 0), 0, 0));

		//	Menu
		doMenu(null, this, 0, 2, 2);
	}

    /**
     * Refreshes the panel in a fixed order: remember the selection, clear the table, then refill
     * it from the device. Each early return (no device, null community, null trap list) leaves the
     * table empty and skips reselecting rows.
     */
    public void setAllValuesInThisPanel() {
        // The selection is captured before setRowCount(0), which discards every row and with it
        // the current selection.
        RememberListSelection rs = new RememberListSelection( jTableIPs );

        //clear out the trap table
        ((DefaultTableModel)jTableIPs.getModel()).setRowCount(0);
        
        // get reference to the appliance, and if non-null. Do for safety
        CNUSDevice nsm_Dev = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);
        // If no device is registered for this serial number, the table stays empty and the
        // community label keeps its earlier text.
        if (nsm_Dev == null)
            return;
        
        // Trap community string
        String trapCommunity = nsm_Dev.getHDR_SnmpPanel(this).getCommunityTrap();
        // A null community string ends the refresh before the label is updated or the trap list is
        // read. The table stays empty even if traps exist.
        if (trapCommunity == null)
            return;

        //display the values we want to show
        trapCommunityValue.setText(trapCommunity);
       
        // getHDR_SnmpPanel(this) is called again here rather than held from the community lookup
        // above.
        List<Info_SNMPTrap> lstInfo_SNMPTraps = nsm_Dev.getHDR_SnmpPanel(this).getSNMPTraps();
        if (lstInfo_SNMPTraps == null)
            return;

        // Rows are added in list order. A list of two traps gives two rows, each with the trap's
        // address or host in column 0 and its version in column 1.
        for (Info_SNMPTrap trap : lstInfo_SNMPTraps) {
        	//write a single row
            Object[] o = new Object[] {trap.getIpAddressOrHost(), trap.getVersion()};
            ((DefaultTableModel)jTableIPs.getModel()).addRow(o);
		}

        //finally, recreate the old selections
        rs.reselectRows(jTableIPs);
	}
	
    /////////////////////////////////////
    // Menu "Edit"
    /////////////////////////////////////	
    private void doMenu(unique_Id_Base i, JPanel parent, int x, int y, int spanW) {
        // The bar is added at (x, y), spans spanW columns and fills horizontally with x-weight
        // 1.0. With the call in jbInit, that is row 2 across columns 0-1.
        JMenuBar menuBar = new JMenuBarFontIncrease();
    	SNMPTrapsMenu mm = new SNMPTrapsMenu();
       	menuBar.add(mm);
    	parent.add(menuBar,new GridBagConstraints
                (x,y, spanW, 1, 1.0, 0.0, 
                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
                        new Insets(0,3,2,5),0,0));
    }
    
    /**
     * Per-panel menu whose items are rebuilt in createThis. The no-argument constructor passes no
     * table and false for isButton.
     */
    public class SNMPTrapsMenu extends BaseMenu {
		private static final long serialVersionUID = -2032706483367132693L;

		public SNMPTrapsMenu() {
			this( null, false);
		}

		public SNMPTrapsMenu(JTable nodeTable_, boolean isButton) {
			super(ApplicationMessages.getString("SNMPTrapsMenu.snmpMenu"), nodeTable_, isButton);
		}

        protected void createThis(final Component inComp, List<Object> list) {
            // The menu is cleared first, so repeated calls to createThis do not stack duplicate
            // items.
            this.removeAll();   // remove upstream menu items

            final JMenuItem editTrapsMenu = new JMenuItem(ApplicationMessages.getString("SNMPTrapsMenu.editTrapsMenu"));
            final JMenuItem helpMenu = new JMenuItem(ApplicationMessages.getString("CommonText.Help"));

            this.add(editTrapsMenu);
            // in 8.5 and later, we allow sending a test trap
            JMenuItem sendTestTrapMenu = null;
            // The device is read when the menu is built. If it is null or not 8.5-capable, neither
            // the test-trap item nor its separator is added.
            final CNUSDevice nsmDev = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);
            if (nsmDev != null && new HardwareVersion().isHardwareVersion85Capable(nsmDev.getNsmSoftwareVersion())) {
                this.addSeparator();
                sendTestTrapMenu = new JMenuItem(ApplicationMessages.getString("SNMPTrapsMenu.sendTestTrapMenuText"));
                this.add(sendTestTrapMenu);
                sendTestTrapMenu.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(java.awt.event.ActionEvent e) {
                        // The device is looked up again when the item is clicked, so the action
                        // uses whatever device is registered for the serial number at that moment.
                        CNUSDevice nsm = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);
                        assert nsm != null;
                        try {
                            // The confirmation dialog appears only if sendTestTrap returns
                            // normally. Any Throwable is written to CmcCommFile and no dialog is
                            // shown.
                            new GUIDataRetriever_Misc(nsm).sendTestTrap(JPnl_SNMPTraps.this);
                            final JOptionPane optionPane = new JOptionPane(ApplicationMessages.getString("SNMPTrapsMenu.trapsSentDialogText"),
                                                                           JOptionPane.PLAIN_MESSAGE);
                            // The dialog is owned by the window that contains inComp, the
                            // component the menu was built for.
                            final JDialog dialog = optionPane.createDialog(new GUI_Utilities().getWindowForComponent(inComp),
                                                                           ApplicationMessages.getString("SNMPTrapsMenu.trapsSentDialogTitle"));
                            dialog.setVisible(true);
                        } catch (Throwable tt) {
                            CmcCommFile.get().writeThrowable(tt);
                            return;
                        }
                    }
                });
            }
            // Help always comes last, after a separator, whether or not the test-trap item was
            // added.
            this.addSeparator();
            this.add(helpMenu);
			
			//add listener for Edit function
            editTrapsMenu.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					editSnmp(inComp);
				}
			});

			//add listener for Help function
            helpMenu.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Java Help
					ExternalHelp_Utils.getExternalHelp_Utils().showSpecificHelp( LhnJavaHelpStrings.getLhnJavaHelpStrings().EnableSNMPTraps, JPnl_SNMPTraps.this );
				}
			});

            // The list holds the edit item and, only when it exists, the test-trap item. It is
            // passed to setDisabledMenuItems together with the management group id. Help is never
            // in the list.
            List<Component> l = new ArrayList<Component>();
            l.add(editTrapsMenu);
            if (sendTestTrapMenu != null) 
                l.add(sendTestTrapMenu);
            this.setManagementGroupId(ubase.systemID);
            this.setDisabledMenuItems(l);
        }
	}

	/**
	 *  Does the work to edit the table
	 */
	public void editSnmp(Component inComp) {
		// invoke the dialog to edit SNMP Params
		EditSNMPTraps_Dialog.createEditSNMPTrapsDialog(inComp, ubase.serialNum);
		// The change notification is fired for the same serial number right after the edit
		// dialog's create call returns.
		HydraDataModel.getOurDataModel().fireNsmChanged(ubase.serialNum);
	}
}
