/*
 * Shows a three-column table of hostname, address and status built from the shared HydraDataModel.
 * setValues rebuilds the whole table from three sources in a fixed order: serial numbers reported
 * by NsmAdded events since registration, requested addresses the model does not hold, and every
 * other device already in the model. modelChanged_NsmAdded is the only listener callback that
 * triggers a rebuild, and registerListeners must be called for it to arrive.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.scc_details.DefaultHtmlTableCellRenderer;
import com.selrenor.scc.scc_interface.dataModelChangedListener_Interface;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class DiscoveredNSMs_Panel extends JPanel implements dataModelChangedListener_Interface {
    private static final long serialVersionUID = -3396813792188032443L;
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    /**
     * Serial numbers of devices reported as added while this panel was registered. It holds no
     * duplicates and is never cleared, so its rows keep the newly discovered status.
     */
    private ArrayList<String> thisNsmsAddedList = new ArrayList<String>();
    /**
     * Addresses or hostnames the caller asked discovery to find; null until setNsmsTryingToFind is
     * called, and while null the not-found rows are skipped.
     */
    private ArrayList<String> NsmsTryingToFindList = null;


    private JLabel text1Nsms = new JLabel();
    private String[] columnNamesNsms = {
        ApplicationMessages.getString("DiscoveredNSMs_Panel.hostnameColumn"),
        ApplicationMessages.getString("DiscoveredNSMs_Panel.ipAddressColumn"),
        ApplicationMessages.getString("DiscoveredNSMs_Panel.statusColumn")};

    private LHN_Table jTableNsms = new LHN_Table(columnNamesNsms, true, null);
    private LHN_ScrollPane ScrollPaneNsms = new LHN_ScrollPane();

    public DiscoveredNSMs_Panel() {
        try {
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
    private void jbInit() throws Exception {
        setLayout(gridBagLayout1);
        ScrollPaneNsms.getViewport().add(jTableNsms, null);
        ScrollPaneNsms.setPreferredSize(new Dimension(500, 238));
        this.add(text1Nsms, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        this.add(ScrollPaneNsms, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
       // Only column 0 gets the icon renderer; the address and status columns keep the table's
       // default rendering.
       jTableNsms.getColumnModel().getColumn(0).setCellRenderer(new nsmTableRenderer());
       // At construction the requested list is still null, so this first fill shows only model
       // devices.
       setValues();

    }
    /**
     * The list is kept by reference and the table is rebuilt at once, so not-found rows appear
     * immediately.
     */
    public void setNsmsTryingToFind(ArrayList<String> nsmsTryingToFind) {
        this.NsmsTryingToFindList = nsmsTryingToFind;
        setValues();
    }
    private void setValues() {
        this.text1Nsms.setText(
            ApplicationMessages.getFormattedString(
                "DiscoveredNSMs_Panel.resultsLabelText",
                new Object[] {DeviceIPList_Dialog.title}));
        // first clear out the table
        ((DefaultTableModel) jTableNsms.getModel()).setRowCount(0);

        // add the First list of Discovered NSMs.  These are all new and were discovered
        // by this dialog.
        for(int i = 0; i < thisNsmsAddedList.size(); i++){
        	String hostname = HydraDataModel.getOurDataModel().getNsmOrStoreHostName(thisNsmsAddedList.get(i).toString(), "", "");
			String ipAddress = HydraDataModel.getOurDataModel().getNsmOrStoreConnectionAddress(thisNsmsAddedList.get(i).toString(), "", "");
			Object datumsToAdd[] = {hostname, ipAddress, DiscoveredNSMs_Dialog.Newly_Discovered};
            ((DefaultTableModel) jTableNsms.getModel()).addRow(datumsToAdd);
        }

        // add the entries from the parameter list that were not found.
        if(NsmsTryingToFindList != null){
            // The result is read by the same index as the requested list, so it must have one
            // entry per request, with null where the model has no match.
            ArrayList<CNUSDevice> list = DeviceIPList_Panel.doWeHaveAllOfThese(this, this.NsmsTryingToFindList);
            for(int i = 0; i < NsmsTryingToFindList.size(); i++){
                if(list.get(i) == null){
                	// A missing device has no known hostname, so the requested text fills both the
                	// hostname and the address column.
                	Object datumsToAdd[] ={NsmsTryingToFindList.get(i), NsmsTryingToFindList.get(i),
                                              DiscoveredNSMs_Dialog.Not_Discovered};
                	((DefaultTableModel) jTableNsms.getModel()).addRow(datumsToAdd);
                }
            }
        }

       // at last add all of the other NSMs from the hydra data model, that were found   previously
        for(int i = 0; i < HydraDataModel.getOurDataModel().GetNumberOfDevices(); i++) {
            CNUSDevice CurrentDevice = HydraDataModel.getOurDataModel().GetDevice(i);
            // Devices already listed as newly discovered are skipped here, so each device appears
            // in only one row.
            if (!thisNsmsAddedList.contains(CurrentDevice
                .getSerialNumber())) {

            	Object datumsToAdd[] = { CurrentDevice.getHostname(),
				            			 CurrentDevice.getConnectionAddress(),
				            			 DiscoveredNSMs_Dialog._Discovered
            	};
                ((DefaultTableModel) jTableNsms.getModel()).addRow(datumsToAdd);
            }
        }
    }
    public void registerListeners() {
        HydraDataModel.getOurDataModel().
            addModelChangedListener(this);
    }
    public void unRegisterListeners() {
        HydraDataModel.getOurDataModel().
            removeModelChangedListener(this);
    }
    /**
     * Only serial numbers not yet listed are added, and the table is rebuilt only if at least one
     * was new. With [A] listed, an event of [A, B] adds B and rebuilds, while a repeated [A]
     * changes nothing.
     */
    public void modelChanged_NsmAdded(ArrayList<String> serialnumList ) {
        boolean shouldISetValues = false;
        for(int i = 0; i < serialnumList.size(); i++) {
            if(!this.thisNsmsAddedList.contains(serialnumList.get(i))) {
                this.thisNsmsAddedList.add(serialnumList.get(i));
                shouldISetValues = true;
            }
        }
        if(shouldISetValues) {
            setValues();
        }
    }
    public void modelChanged_NsmChanged(ArrayList<String> serialnumList) {
    }
    public void modelChanged_NsmSystemIdChanged(ArrayList<String> serialnumList) {
    }
    /**
     * Removals are ignored, so a removed device keeps its row until another rebuild runs.
     */
    public void modelChanged_NsmRemoved(ArrayList<String> serialnumList ) {
    }
    public void modelChanged_SystemIdChanged(String systemId){}
	public void modelChanged_SystemIdRemoved(String freeNetSystemid) {}
	public void modelChanged_SystemIdLogin(String systemId){}
	public void modelChanged_SystemStatusChanged(String systemId){}
	public void modelChanged_SystemStatisticsChanged(String systemId){}
	public void modelChanged_SystemInfoChanged(String systemId){}

    /**
     * Adds an icon to hostname cells and sets the cell's text to the value's plain string.
     */
    private class nsmTableRenderer extends DefaultHtmlTableCellRenderer {
        private static final long serialVersionUID = -7740830787185573984L;

        public Component getTableCellRendererComponent(JTable table,
                                                       Object value,
                                                       boolean isSelected,
                                                       boolean hasFocus,
                                                       int row, int column) {
              JLabel originalLabel = (JLabel)super.getTableCellRendererComponent( table,  value,  isSelected, hasFocus, row, column);
              // An empty cell keeps the superclass label unchanged and gets no icon.
              if (value == null)
                return originalLabel;
              String cellVal = value.toString();
              if (column == 0){
            	  // The icon lookup combines this row's address in column 1 with the hostname
            	  // being drawn.
            	  String ipAddress = table.getValueAt(row, 1).toString();
                  originalLabel.setIcon(IconsByModelName.getIconsByModelName().getSmallIconByIpOrHostname(ipAddress, cellVal));
              }
              originalLabel.setText(cellVal);
              return originalLabel;
        }
    }
}
