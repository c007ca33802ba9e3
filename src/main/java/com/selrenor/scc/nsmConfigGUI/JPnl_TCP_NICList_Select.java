package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Network;
import com.selrenor.Hardware_API.Utilities.HALReport_XML;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;
import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.event.AlarmDataModel;
import com.selrenor.scc.scc_details.DefaultHtmlTableCellRenderer;
import com.selrenor.scc.scc_display.ItemStatus;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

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
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;

public class JPnl_TCP_NICList_Select extends CancelOpOnClose_dialog {

	/**
	 * Panel used to select the NIC cards to modifiy the IP information
	 */
	private static final long serialVersionUID = -2146082269225087196L;
	/**
	 * Placeholder with an empty id. jbInit replaces it with the panel for the real storage system.
	 */
	private JPnl_TCP_DeviceList devListPanel = new JPnl_TCP_DeviceList(new unique_Id_Base("","",""));
	private unique_Id_Base ubase; 
	
	/**
	 * Replaced in jbInit by a button whose label depends on newBond, so listeners and key bindings
	 * must be attached only after that.
	 */
	private JButton b_edit_TCPIP= new JButton();
	private JButton b_cancel	= new JButton(ApplicationMessages.getString("CommonText.Cancel")); 
	private boolean newBond = false;

	/**
	 * Creates a new instance that is a child of the given component
	 *
	 * @param comp       component to execute a modal dialog for
	 * @param ubase_in   storage system property key
	 * @param title      dialog title
	 * @param bond       whether this is a bond creation
	 */
	public static JPnl_TCP_NICList_Select Create(Component comp, unique_Id_Base ubase_in, String title, boolean bond) {
		// Stays null when the system id is not in the data model, so callers must check the
		// result.
		JPnl_TCP_NICList_Select result = null;

		// get the window parent for the given component
		Window parent = new GUI_Utilities().getWindowForComponent(comp);

		// make sure we got an id that is known
		systemIdDataModel sidDM = HydraDataModel.getOurDataModel().getSystemIdModel( ubase_in.systemID);
		if (sidDM != null ) {

			// select constructor appropriate to kind of window
			if (parent instanceof Dialog) {
				result = new JPnl_TCP_NICList_Select((Dialog) parent, sidDM, ubase_in, title, bond);
			} else {
				result = new JPnl_TCP_NICList_Select((Frame) parent, sidDM, ubase_in, title, bond);
			}
		}
		
		return result;
	}
	
	/**
	 * constructor
	 *
	 * @param owner frame parent of this dialog
	 * @param sidDM data model for system this dialog is on behalf of
	 */
	private JPnl_TCP_NICList_Select(Frame owner, systemIdDataModel sidDM, unique_Id_Base ubase_in, String title, boolean isNewBond) {
		super(owner, title);
		newBond = isNewBond;
		initAll(ubase_in);
	}
	
	/**
     * constructor
     *
     * @param owner dialog parent of this dialog
     * @param sidDM data model for system this dialog is on behalf of
     */
    private JPnl_TCP_NICList_Select(Dialog owner, systemIdDataModel sidDM, unique_Id_Base ubase_in, String title, boolean isNewBond) {
        super(owner, title);
        newBond = isNewBond;
        initAll(ubase_in);
    }
	
	/**
	 * Does the setup for getting panel ready to be used
	 * 
	 * @param ubase2 	storage system property key
	 */
	private void initAll(unique_Id_Base ubase2) {
		try {
			ubase = ubase2;
			// pack comes before centering so the size (the 620x360 preferred size set in jbInit)
			// is known when the dialog is positioned.
			if(jbInit() == true)
			{
				pack();
				CenterFrame.CenterThisComponent(this);
				setVisible(true);
			}
		} catch (Exception ex) {
			// Reports any setup failure, including the bond-count lookups. The dialog is then not
			// made visible.
			SCC.DisplayAndWriteException(ex);
		}
	}
	
	/**
	 * Sets up this component
	 *
	 * @return true if initialization is completed
	 * @throws Exception if it occurs
	 */
	private boolean jbInit() throws Exception {

		// The bond limit is checked before any layout is built. Returning false leaves the dialog
		// empty and unshown, and devListPanel stays the placeholder.
		if (newBond == true && canCreateBond(this.getParent(), ubase.serialNum) == false) {
			displayNewBondErrorDialog(this.getParent());
			return false;
		}

		this.setLayout(new GridBagLayout());

		devListPanel = new JPnl_TCP_DeviceList(ubase, true);
		
		devListPanel.setAllValuesInThisPanel();

		// The list spans both columns of row 0 and takes all extra space. The buttons share row 1,
		// edit on the left and cancel on the right.
		this.add( devListPanel, new  GridBagConstraints(0, 0, 2, 1, 1.0, 1.0
	            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 3, 0, 4), 0, 0));
		
		// define the buttons:
		if(newBond == false) {
			b_edit_TCPIP= new JButton(ApplicationMessages.getString("JPnl_TCP_NICList_Select.btnEditTCPIP"));
		} else {
			b_edit_TCPIP= new JButton(ApplicationMessages.getString("JPnl_TCP_NICList_Select.btnNewBond"));
		}

		b_edit_TCPIP.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				b_edit_TCPIP_actionPerformed(e);
			}
		});

		
		b_cancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				b_cancel_actionPerformed(e);
			}
		});
		
		
		this.add( b_edit_TCPIP, new  GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));	
		this.add( b_cancel, new  GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		
		// Binds Enter and Esc to the two buttons. It must follow their creation because
		// b_edit_TCPIP is replaced above.
		childInitEnterAndEscBehavior();
		
		// set its preferred size
		setPreferredSize(new Dimension(620,360));

		// it initialized fine
		return true;
	}

	public static void displayNewBondErrorDialog(Component parent) {
		new GUI_ErrorDialog().ShowErrorDlgHTMLBreak(parent,
				ApplicationMessages.getString("JPnl_TCP_NICList_Select.cannotCreateBond"), 
				JOptionPane.WARNING_MESSAGE, 
				GUI_ErrorDialog.HardBreakType.Html);
		
	}

	public static boolean canCreateBond(Component parent, String storageSystemSerialNumber) {
		// Another bond is allowed only while fewer than two exist, so a count of 0 or 1 returns
		// true and 2 or more returns false.
		if (getBondCount(parent, storageSystemSerialNumber) < 2) {
			return true;
		}

		return false;
	}

	/**
	 * Throws RuntimeException when the device, its report or its NIC list cannot be found. From
	 * jbInit this reaches the catch in initAll, so the dialog is never shown.
	 */
	private static int getBondCount(Component parent, String storageSystemSerialNumber) {
		int bondCount = 0;

		CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(storageSystemSerialNumber);
		if (device == null) {
			throw new RuntimeException(ApplicationMessages.getString("JPnl_TCP_NICList_Select.unableToLocateStorageSystem"));
		}

		// Two sources with the same counting rule: newer software versions are read from the XML
		// TCP/IP report, older ones from the NIC list.
		if (new HardwareVersion().isHardwareVersion95Capable(device.getNsmSoftwareVersion())) {
			HALReport_XML report = device.getHDR_NetworkPanel(parent).getTCPIPReport();
			if (report == null) {
				throw new RuntimeException(ApplicationMessages.getString("JPnl_TCP_NICList_Select.unableToRetrieveHardwareReport"));
			}

			// column 4 of the report holds the address
			List<String> masters = new ArrayList<String>();
			for (int i = 0; i < report.getRowCount(); i++) {
				String address = report.getRow(i)[4];
				// Unassigned addresses are skipped so unconfigured interfaces never group into a
				// bond.
				if (address.equals("0.0.0.0")) {
					continue;
				}

				// The masters list keeps each address once, so every shared address is counted a
				// single time.
				if (masters.contains(address)) {
					continue;
				}

				masters.add(address);
			}

			// an address shared by at least 3 rows counts as a bond
			for (int i = 0; i < masters.size(); i++) {
				int count = 0;
				for (int j = 0; j < report.getRowCount(); j++) {
					String address = report.getRow(j)[4];
					if (masters.get(i).equals(address)) {
						count++;
					}
				}
				// For rows with addresses A, A, A, B, C, C, only A reaches 3, giving a bond count
				// of 1.
				if (count >= 3) {
					bondCount++;
				}
			}
		} else {
			ArrayList<Info_Network> nics = device.getHDR_NetworkPanel(parent).getNicList();
			if (nics == null) {
				throw new RuntimeException(ApplicationMessages.getString("JPnl_TCP_NICList_Select.unableToLocateNICs"));
			}

			List<String> masters = new ArrayList<String>();
			for (int i = 0; i < nics.size(); i++) {
				String address = nics.get(i).getNicAddress();
				if (address.equals("0.0.0.0")) {
					continue;
				}

				if (masters.contains(address)) {
					continue;
				}

				masters.add(address);
			}

			// an address shared by at least 3 NICs counts as a bond
			for (int i = 0; i < masters.size(); i++) {
				int count = 0;
				for (int j = 0; j < nics.size(); j++) {
					String address = nics.get(j).getNicAddress();
					if (masters.get(i).equals(address)) {
						count++;
					}
				}
				// For NICs with addresses A, A, A, B, B, B, the count is 2, so canCreateBond
				// returns false.
				if (count >= 3) {
					bondCount++;
				}
			}
		}

		return bondCount;
	}
	
	/**
	 * Action event when cancel button is pressed to close dialog
	 *
	 * @param e	Event that occurred
	 */
	protected void b_cancel_actionPerformed(ActionEvent e) {
                // get rid of self
                dispose();
        }
	
	/**
	 * Action event when edit button is pressed
	 * 
	 * @param e	Event that occurred
	 */
	protected void b_edit_TCPIP_actionPerformed(ActionEvent e) {
	    
	    // error checks:
	    if(newBond == true) {
	        // On validation errors the dialog stays open so the selection can be corrected.
	        if(devListPanel.hasNewBondErrors()) {
	            return;
	        }
	    }
	    else {
	        if(devListPanel.hasEditTCPIPErrors()) {
	            return;
	        }
	    }
				
		// Get list of selected nics
		ArrayList<Info_Network> nicList = new ArrayList<Info_Network>();
		
		// if not new bond, use nic select table
		// if new bond, use new bond nic select table
		if(newBond == false) {
			// The bond and edit modes read different selection tables of the device list panel.
			nicList = devListPanel.getSelecteNICList();
		}
		else {
			nicList = devListPanel.getNewBondNICList();
		}


		// If there are items selected
		if(nicList.size() > 0) {
			// Launch JPnl_TCP
			if( newBond == true ) {
			    // The help topic passed matches the mode the dialog was opened in.
			    JPnl_TCP.Create_JPnl_TCP(this, nicList, ubase.serialNum, LhnJavaHelpStrings.getLhnJavaHelpStrings().NetworkCreateNICBond );
			}
			else {
			    JPnl_TCP.Create_JPnl_TCP(this, nicList, ubase.serialNum, LhnJavaHelpStrings.getLhnJavaHelpStrings().NetworkEditTCPIPConfig );
			}
			
			// tell main data model that we changed stuff on the SI/NSM
		    HydraDataModel.getOurDataModel().fireNsmChanged( ubase.serialNum);
		}

		// Close this dialog
		dispose();
	}
	
	/**
	 * Convenience method that sets the head node information
	 * 
	 * @param SysName	Name of Storage System
	 * @param SCName	Name of Storage Cell
	 * @param LHNPath	Path of LHN
	 */
	public void setUniqueID(String SysName, String SCName, String LHNPath) {
		devListPanel.setUniqueID(SysName, SCName, LHNPath);
	}

	@Override
	public void childInitEnterAndEscBehavior() {
		parentInitEnterAndEscBehavior(b_edit_TCPIP, b_cancel);
	}

	
		

	// This will set the color and image for an icon based on the status in the
	// CommonInterface Status item.
	//
	class C_Net_TableRenderer1 extends DefaultHtmlTableCellRenderer {

		private static final long serialVersionUID = -3404401929385993436L;

		/**
		 * Shares the outer dialog's ubase to look up the device for the status icon.
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			JLabel aLabel = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

			if (value == null) {
				return aLabel;
			}

			// Columns not handled below keep this not-applicable text.
			String cellValue = ApplicationMessages.getString("CommonText.notApplicable");
			Info_Network nicInfo = ((Info_Network) value);

			// Set the Nic Name/Icon
			if (column == 0) {
				cellValue = nicInfo.getInterfaceName();

				// A parent name of the literal "NULL" marks a top-level interface. Any other value
				// shows the name in the nested format.
				if (nicInfo.getParentName().equals("NULL") == false) {
					cellValue = ApplicationMessages.getFormattedString("JPnl_TCP_DeviceList.nestedInterfaceFormat", new Object[] {cellValue});
				}

				// The status icon is only set when the device is still in the data model.
				CNUSDevice subItem = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);
				if (subItem != null) {
					String deviceStatus = subItem.getDBManagerId();
					aLabel.setIcon(ItemStatus.getStatusIcon( new AlarmDataModel.NicAlarmItem( ubase.serialNum, nicInfo.getInterfaceName() ) , deviceStatus ));
				}

			}
			// Set The Nic Description
			else if (column == 1) {
				cellValue = nicInfo.getSNicDescription();
			}
			// Set the Mac Address
			else if (column == 2) {
				cellValue = nicInfo.getNicMacAddress();
			}
			// Set the TCP/IP mode
			else if (column == 3) {
				cellValue = nicInfo.getIMode();
				// Mode values other than the four known ones are shown as they are.
				if (cellValue.equals("auto")) {
					cellValue = ApplicationMessages.getString("JPnl_TCP_DeviceList.modeDhcp");
				} else if (cellValue.equals("disabled")) {
					cellValue = ApplicationMessages.getString("JPnl_TCP_DeviceList.modeDisabled");
				} else if (cellValue.equals("slave")) {
					cellValue = ApplicationMessages.getString("JPnl_TCP_DeviceList.modeSlave");
				} else if (cellValue.equals("static")) {
					cellValue = ApplicationMessages.getString("JPnl_TCP_DeviceList.modeStaticIP");
				}
			}
			// Set the TCP/IP IP Addr
			else if (column == 4) {
				// Disabled interfaces show the disabled text instead of address, mask or gateway.
				if (nicInfo.getIMode().equals("disabled") == false) {
					cellValue = nicInfo.getNicAddress();
				} else {
					cellValue = ApplicationMessages.getString("JPnl_TCP_DeviceList.disabledValue");
				}
			}
			// Set the TCP/IP Subnet Mask
			else if (column == 5) {
				if (nicInfo.getIMode().equals("disabled") == false) {
					cellValue = nicInfo.getSMask();
				} else {
					cellValue = ApplicationMessages.getString("JPnl_TCP_DeviceList.disabledValue");
				}
			}
			// Set the TCP/IP Gateway
			else if (column == 6) {
				if (nicInfo.getIMode().equals("disabled") == false) {
					cellValue = nicInfo.getSGateway();
				} else {
					cellValue = ApplicationMessages.getString("JPnl_TCP_DeviceList.disabledValue");
				}
			} 
			// Set the TCP/IP Type
			else if (column == 7) {
				cellValue = nicInfo.getInterfaceType();
			} 

			aLabel.setText(cellValue);
			return aLabel;
		} //getTableCellRendererComponent
	}

	class C_Net_TableRenderer2 extends DefaultHtmlTableCellRenderer {

		private static final long serialVersionUID = -7980085836429574917L;

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			Component aCom = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

			if (value == null) {
				return aCom;
			}

			// In this table only column 0 holds a NIC name string, which is used to look up the
			// interface.
			if (column == 0) {
				CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);
				if (device != null) {
					String nicName = (String) value;
					Info_Network nicInterface = JPnl_TCP_DeviceList.getNicInterface(device, nicName);

					// A missing interface or a "NULL" parent leaves the plain name.
					if (nicInterface != null && nicInterface.getParentName().equals("NULL") == false) {
						nicName = ApplicationMessages.getFormattedString("JPnl_TCP_Status.nestedInterfaceFormat", new Object[] {nicName});
					}

					((JLabel) aCom).setText(nicName);
				}
			}

			//set background
			if (!isSelected) {
				// Odd rows are dark and even rows light. Selected rows keep the colours from the
				// superclass.
				if (row % 2 == 1) {
					aCom.setBackground(LHN_Table.DARK_ROW_COLOR);
				} else {
					aCom.setBackground(LHN_Table.LIGHT_ROW_COLOR);
				}
			}
			return aCom;
		} //getTableCellRendererComponent
	}

}
