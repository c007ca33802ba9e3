package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Network;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;
import com.selrenor.Hardware_API.Utilities.UIUtilities;
import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUIDataSetter_NetworkPanel;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.PluralMessage;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.dbd.System_Inet;
import com.selrenor.scc.framework.GuiClient;
import com.selrenor.scc.scc_display.BaseTreeNode;
import com.selrenor.scc.scc_display.ManagementGroupTreeNode;
import com.selrenor.scc.scc_display.NetworkNode;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.systemIdDataModel;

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
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;


/** Dialog for editing the TCP/IP settings of an interface or creating a bond from several interfaces.
 */
public class JPnl_TCP extends CancelOpOnClose_dialog
{
//Fields:
	
	private static final long	serialVersionUID	= -1423656813467919874L;
	// The first number of the subnet mask must be included in one of these blocks
	private final int validIPSection1sn[] = new int []{255, 254, 252, 248, 240, 224, 192, 128, 0};
	// The second number of the subnet mask must be included in one of these blocks
	private final int validIPSection2sn[] = new int []{255, 254, 252, 248, 240, 224, 192, 128, 0};
	// The third number of the subnet mask must be included in one of these blocks
	private final int validIPSection3sn[] = new int []{255, 254, 252, 248, 240, 224, 192, 128, 0};
	// The fourth number of the subnet mask must be included in one of these blocks
	private final int validIPSection4sn[] = new int []{252, 248, 240, 224, 192, 128, 0};
	private JRadioButton jRadioButton_TCP_DisableInterface = new JRadioButton(ApplicationMessages.getString("JPnl_TCP.disableInterfaceText")); //$NON-NLS-1$
	private JRadioButton jRadioButton_TCP_DHCP = new JRadioButton(ApplicationMessages.getString("JPnl_TCP.dhcpText")); //$NON-NLS-1$
	private JRadioButton jRadioButton_TCP_UseIP = new JRadioButton(ApplicationMessages.getString("JPnl_TCP.ipAddressText")); //$NON-NLS-1$
	private JLabel jLabel_subnet = new JLabel();
	private JLabel jLabel_gateway = new JLabel();
	private LHN_Label_Highlight jLabel_desc = new LHN_Label_Highlight();
	private JLabel jLabel_Mac_val = new JLabel();
	private LHN_Label_Highlight jLabel_mac = new LHN_Label_Highlight();
	private JPanel mainPanel = new JPanel();
	private IPJTextField jTextField_IPaddress = new IPJTextField();
	private IPJTextField jTextField_SubnetMask = new IPJTextField();
	private IPJTextField jTextField_DefaultGateway = new IPJTextField(true);
	private JLabel JLabel_desc_val = new JLabel();
	private LHN_Label_Highlight JLabel_name = new LHN_Label_Highlight();
	private JLabel JLabel_name_val = new JLabel();
	private LhnHelpBtn jButtonTCPIPHelp = new LhnHelpBtn("NetworkEditTCPIPConfig"); //$NON-NLS-1$
	private ArrayList<Info_Network> interfaceDescList = new ArrayList<Info_Network>();
	private String nasSn = ""; //$NON-NLS-1$
	private LHN_ComboBox jComboBox_type = new LHN_ComboBox();
	private LHN_Label_Highlight jLabel_type = new LHN_Label_Highlight();
    private JLabel jLabelCoupletWarningLabel = new JLabel();
	
	private TCP_VolAvail availPanel_;
    
    /**
     * Default size; jbInit raises the height to 400 when the couplet warning is shown.
     */
    private Dimension dialogSize = new Dimension(425,325);
    private JButton jButton_TCPIP_Apply;
    private JButton jButton_cancel;	

// Methods:

	public static JPnl_TCP Create_JPnl_TCP(Component parentComponent, ArrayList<Info_Network> interfaceDescList, String SN, String s)
	{
		GUI_Utilities gu = new GUI_Utilities();
		Window w = gu.getWindowForComponent(parentComponent);

		// The owner window decides which constructor runs, matching the two superclass constructor
		// forms.
		if (w instanceof Dialog)
		{
			return new JPnl_TCP((Dialog) w, interfaceDescList, SN);
		} 
		return new JPnl_TCP((Frame) w, interfaceDescList, SN);
	}

	private JPnl_TCP(Frame parent, ArrayList<Info_Network> interfaceDescList, String SN)
	{
		super(parent, ""); //$NON-NLS-1$
		initAll(interfaceDescList, SN);
	}

	private JPnl_TCP(Dialog parent, ArrayList<Info_Network> interfaceDescList, String SN)
	{
		super(parent, ""); //$NON-NLS-1$
		initAll(interfaceDescList, SN);
	}

	/** Creates the OK and Cancel buttons and binds Enter and Escape to them.
	 */
    @Override
	public void childInitEnterAndEscBehavior() 
	{
    	// jbInit sets text and listeners on both buttons without creating them, so this must run
    	// before initAll. The two fields carry no initializer, so buttons assigned here are not
    	// reset by field initialization even when this runs during the superclass constructor.
    	jButton_TCPIP_Apply = new JButton();
    	jButton_cancel = new JButton();
    	parentInitEnterAndEscBehavior(jButton_TCPIP_Apply,jButton_cancel);        
	}
	private void initAll(ArrayList<Info_Network> interfaceDescList, String SN)
	{
		// Build the GUI.
		try
		{
			nasSn = SN;
			this.interfaceDescList = interfaceDescList;
			jbInit();

			// jbInit runs first because it can enlarge dialogSize when the couplet warning is
			// shown; sizing before it would cut the warning off.
			setMinimumSize(dialogSize);
			setPreferredSize(dialogSize);
			pack();

			CenterFrame.CenterThisComponent(this);
			// Construction ends by showing the dialog, so callers of the factory do not show it
			// themselves.
			setVisible(true);

		} 
		catch (Exception e)
		{
			// A failure while building is reported here and not thrown, so the factory still
			// returns the partly built dialog.
			SCC.DisplayAndWriteException(e); 
		}
	}

	/** Builds the GUI */
	private void jbInit() throws Exception
	{
		// A single space keeps the empty label at text height so its row does not collapse.
		JLabel_desc_val.setText(" "); //$NON-NLS-1$
		jLabel_type.setText(ApplicationMessages.getString("JPnl_TCP.typeText")); //$NON-NLS-1$
		
		getContentPane().add(mainPanel);
		mainPanel.setLayout(new GridBagLayout());

		jButton_cancel.setText(ApplicationMessages.getString("CommonText.Cancel")); //$NON-NLS-1$
		jButton_cancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				dispose();
			}
		});

		mainPanel.add(JLabel_name, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
		        5, 5, 5, 5), 0, 0));
		mainPanel.add(JLabel_name_val, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
		        new Insets(5, 5, 5, 5), 0, 0));
		mainPanel.add(jButtonTCPIPHelp, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
		        new Insets(5, 5, 5, 5), 0, 0));
		mainPanel.add(jLabel_type, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
		        5, 5, 5), 0, 0));
		mainPanel.add(jComboBox_type, new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
		        GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		mainPanel.add(jLabel_desc, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
		        5, 5, 5), 0, 0));
		mainPanel.add(JLabel_desc_val, new GridBagConstraints(1, 2, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
		        new Insets(5, 5, 5, 5), 0, 0));
		mainPanel.add(jLabel_mac, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
		        5, 5, 5), 0, 0));
		mainPanel.add(jLabel_Mac_val, new GridBagConstraints(1, 3, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
		        new Insets(5, 5, 5, 5), 0, 0));
		mainPanel
		        .add(jRadioButton_TCP_DisableInterface, new GridBagConstraints(0, 4, 3, 1, 1.0, 0.0, GridBagConstraints.WEST,
		                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		mainPanel.add(jRadioButton_TCP_DHCP, new GridBagConstraints(0, 5, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
		        new Insets(5, 5, 5, 5), 0, 0));
		mainPanel.add(jRadioButton_TCP_UseIP, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
		        new Insets(5, 5, 1, 5), 0, 0));
		mainPanel.add(jTextField_IPaddress, new GridBagConstraints(1, 6, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
		        new Insets(5, 5, 1, 5), 0, 0));
		// The left inset of 26 indents the mask and gateway labels under the address radio button.
		mainPanel.add(jLabel_subnet, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3,
		        26, 1, 5), 0, 0));
		mainPanel.add(jTextField_SubnetMask, new GridBagConstraints(1, 7, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
		        GridBagConstraints.HORIZONTAL, new Insets(3, 5, 1, 5), 0, 0));
		mainPanel.add(jLabel_gateway, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
		        5, 26, 5, 5), 0, 0));
		mainPanel.add(jTextField_DefaultGateway, new GridBagConstraints(1, 8, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
		        GridBagConstraints.HORIZONTAL, new Insets(5,5,5,5),0,0));

        jLabelCoupletWarningLabel.setIcon(IconNames.getIconNames().minor15Icon);
        jLabelCoupletWarningLabel.setVerticalTextPosition(SwingConstants.TOP);
        mainPanel.add(jLabelCoupletWarningLabel,new GridBagConstraints(0,9,3,1,1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(15,5,5,5)	    ,0,0));
        jLabelCoupletWarningLabel.setVisible(false);
        UIUtilities.addSpacerComponent(mainPanel,0,10,3,1);
        
        mainPanel.add(jButton_TCPIP_Apply, new GridBagConstraints(0, 11, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 4, 5, 5), 0,
		        0));
		mainPanel.add(jButton_cancel, new GridBagConstraints(1, 11, 2, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5,
		        4), 0, 0));

		// The group keeps exactly one of the three modes selected.
		ButtonGroup g = new ButtonGroup();
		g.add(jRadioButton_TCP_DisableInterface);
		g.add(jRadioButton_TCP_DHCP);
		g.add(jRadioButton_TCP_UseIP);

		// Only action events are registered, and setSelected in code fires none, so jbInit calls
		// noticeRadioBtnHit itself after choosing the mode.
		RadioListener r = new RadioListener();
		jRadioButton_TCP_DisableInterface.addActionListener(r);
		jRadioButton_TCP_DHCP.addActionListener(r);
		jRadioButton_TCP_UseIP.addActionListener(r);

		jLabel_desc.setText(ApplicationMessages.getString("JPnl_TCP.descriptionText")); //$NON-NLS-1$
		JLabel_name.setText(ApplicationMessages.getString("JPnl_TCP.nameText")); //$NON-NLS-1$
		jLabel_Mac_val.setText(" "); //$NON-NLS-1$
		jLabel_mac.setText(ApplicationMessages.getString("JPnl_TCP.macAddressText")); //$NON-NLS-1$
		jLabel_subnet.setText(ApplicationMessages.getString("JPnl_TCP.subnetMaskText")); //$NON-NLS-1$
		jLabel_gateway.setText(ApplicationMessages.getString("JPnl_TCP.defaultGatewayText")); //$NON-NLS-1$

		jButton_TCPIP_Apply.setText(ApplicationMessages.getString("CommonText.OK")); //$NON-NLS-1$
		
		jLabelCoupletWarningLabel.setText(ApplicationMessages.getHtmlString("JPnl_TCP.coupletWarningText")); //$NON-NLS-1$
		jButton_TCPIP_Apply.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButton_TCPIP_Apply_actionPerformed(e);
			}
		});

		CNUSDevice theDevice = HydraDataModel.getOurDataModel().GetDeviceBySN(nasSn);
        
		// The number of interfaces selects the mode: one means editing that interface, two or more
		// means creating a bond from them. An empty list fills nothing in, and OK then shows the
		// invalid command error.
		if (interfaceDescList.size() == 1)
		{
			setTitle(ApplicationMessages.getString("JPnl_TCP.editTCPIPTitle")); //$NON-NLS-1$
			Info_Network nic = interfaceDescList.get(0);

			jComboBox_type.addItem(nic.getInterfaceType());
			jComboBox_type.setSelectedItem(nic.getInterfaceType());
			jComboBox_type.setEnabled(false);

			// Any mode other than "static" or "auto" shows as disabled; these are the same strings
			// the OK handler sends back.
			if (nic.getIMode().equals("static")) //$NON-NLS-1$
			{
				jRadioButton_TCP_UseIP.setSelected(true);
			} 
			else if (nic.getIMode().equals("auto")) //$NON-NLS-1$
			{
				jRadioButton_TCP_DHCP.setSelected(true);
			} 
			else
			{
				jRadioButton_TCP_DisableInterface.setSelected(true);
			}

			// Only an interface of type "NIC" may be disabled or use DHCP; other types can only
			// take a static address.
			if (nic.getInterfaceType().equals("NIC") == false) //$NON-NLS-1$
			{
				jRadioButton_TCP_DisableInterface.setEnabled(false);
				jRadioButton_TCP_DHCP.setEnabled(false);
			}

			jLabel_Mac_val.setText(nic.getNicMacAddress());

			JLabel_name_val.setText(nic.getInterfaceName());

			JLabel_desc_val.setText(nic.getSNicDescription());

			jTextField_IPaddress.setText(nic.getNicAddress());

			jTextField_SubnetMask.setText(nic.getSMask());

			jTextField_DefaultGateway.setText(nic.getSGateway());
			
			// The couplet warning needs a taller dialog, so dialogSize grows to 425 by 400 before
			// initAll applies it.
			if (nic.isIsPrimary() && (theDevice != null) && theDevice.isInCouplet()) 
			{
			    jLabelCoupletWarningLabel.setVisible(true);
			    dialogSize = new Dimension(425,400);
			}
			
		} 
		else if (interfaceDescList.size() >= 2)
		{
			setTitle(ApplicationMessages.getString("JPnl_TCP.createBondTitle")); //$NON-NLS-1$
			ArrayList<String> bondTypes = new ArrayList<String>();

			// use the device's current list of bonds, if it has one
			if (theDevice != null)
			{
				ArrayList<String> listFromDevice = theDevice.getHDR_NetworkPanel(this).getBondList();

				if (listFromDevice != null)
				{
					bondTypes = listFromDevice;
				}
			}

			// put the bond choices in the drop-down
			int x;
			for (x = 0; x < bondTypes.size(); x++)
			{
				jComboBox_type.addItem(bondTypes.get(x));
			}
			// At least one bond type is required; with none, for example when the device is not
			// found, JComboBox throws IllegalArgumentException and initAll reports it.
			jComboBox_type.setSelectedIndex(0);

			jRadioButton_TCP_UseIP.setSelected(true);

			jRadioButton_TCP_DisableInterface.setEnabled(false);
			jRadioButton_TCP_DHCP.setEnabled(false);

			jLabel_Mac_val.setText(ApplicationMessages.getString("CommonText.notApplicable")); //$NON-NLS-1$

			JLabel_name_val.setText(ApplicationMessages.getString("JPnl_TCP.nameLabelText")); //$NON-NLS-1$

			JLabel_desc_val.setText(ApplicationMessages.getString("CommonText.notApplicable")); //$NON-NLS-1$
			
			boolean isPrimarySet = false;
			
			// These stay as the values shown when no member interface is primary or enabled.
			jTextField_IPaddress.setText("0.0.0.0"); //$NON-NLS-1$
			jTextField_SubnetMask.setText("0.0.0.0"); //$NON-NLS-1$
			jTextField_DefaultGateway.setText("0.0.0.0"); //$NON-NLS-1$
			
			if (!isPrimarySet)
			{
				for (int i=0; i< interfaceDescList.size(); i++)
				{
					// The first primary interface in the list supplies the address, mask and
					// gateway, and the couplet warning is shown only in that case.
					if (interfaceDescList.get(i).isIsPrimary())
					{
						if (theDevice != null && theDevice.isInCouplet()) 
						{
						    jLabelCoupletWarningLabel.setVisible(true);
						    dialogSize = new Dimension(425,400);
						}	
						
						jTextField_IPaddress.setText(interfaceDescList.get(i).getNicAddress());

						jTextField_SubnetMask.setText(interfaceDescList.get(i).getSMask());

						jTextField_DefaultGateway.setText(interfaceDescList.get(i).getSGateway());
						isPrimarySet = true;
						break;
					}
				}
			}
			
			if (!isPrimarySet)
			{				
				// If we still don't have a primary try a NIC that isn't disabled
				for (int i=0; i< interfaceDescList.size(); i++)
				{
					// Only the exact mode "disabled" is skipped; the first other interface is
					// used.
					if (!interfaceDescList.get(i).getIMode().equals("disabled")) //$NON-NLS-1$
					{
						jTextField_IPaddress.setText(interfaceDescList.get(i).getNicAddress());

						jTextField_SubnetMask.setText(interfaceDescList.get(i).getSMask());

						jTextField_DefaultGateway.setText(interfaceDescList.get(i).getSGateway());
						isPrimarySet = true;
						break;
					}
				}				
			}
			
			// If the chosen gateway is "0.0.0.0" try to find one that isn't "0.0.0.0"
			if (isPrimarySet && jTextField_DefaultGateway.getText().equals("0.0.0.0")) //$NON-NLS-1$
			{
				for (int i=0; i< interfaceDescList.size(); i++)
				{
					if (!interfaceDescList.get(i).getSGateway().equals("0.0.0.0")) //$NON-NLS-1$
					{
						jTextField_DefaultGateway.setText(interfaceDescList.get(i).getSGateway());
						break;
					}
				}				
			}
		}

		// Do a synthetic hit to set the correct enabled state
		noticeRadioBtnHit();
	}

	/** Enables the address fields only when the IP address option is selected */
	private void noticeRadioBtnHit()
	{
		if (jRadioButton_TCP_UseIP.isSelected() == true)
		{
			jTextField_IPaddress.setEnabled(true);
			jTextField_SubnetMask.setEnabled(true);
			jTextField_DefaultGateway.setEnabled(true);
			jLabel_subnet.setEnabled(true);
			jLabel_gateway.setEnabled(true);
		} 
		else
		{
			jTextField_IPaddress.setEnabled(false);
			jTextField_SubnetMask.setEnabled(false);
			jTextField_DefaultGateway.setEnabled(false);
			jLabel_subnet.setEnabled(false);
			jLabel_gateway.setEnabled(false);
		}
	}

	/** This method actually does the configuring of the device. */
	private void jButton_TCPIP_Apply_actionPerformed(ActionEvent e)
	{
		CNUSDevice	theDevice = HydraDataModel.getOurDataModel().GetDeviceBySN(nasSn);
		systemIdDataModel tmConfigModel = HydraDataModel.getOurDataModel().getSystemIdModel(theDevice.getDBManagerId()) ;

		String selectedMode = ""; //$NON-NLS-1$
		if (jRadioButton_TCP_UseIP.isSelected())
		{
			selectedMode = "static"; //$NON-NLS-1$
		} 
		else if (jRadioButton_TCP_DHCP.isSelected())
		{
			selectedMode = "auto"; //$NON-NLS-1$
		} 
		else
		{
			selectedMode = "disabled"; //$NON-NLS-1$
		}

		// An invalid IP is only an error in static mode, otherwise it is reset
		if (jTextField_IPaddress.isValidIP(IPJTextField.validIPSection1,IPJTextField.TYPES.INCLUSIVE,
		        IPJTextField.validIPSection2,IPJTextField.TYPES.INCLUSIVE,
		        IPJTextField.validIPSection3,IPJTextField.TYPES.INCLUSIVE,
		        IPJTextField.validIPSection4,IPJTextField.TYPES.INCLUSIVE) == null)
		{
			if (selectedMode.equals("static")) //$NON-NLS-1$
			{
				GUI_ErrorDialog gu = new GUI_ErrorDialog();
				gu.ShowErrorDlg(this, ApplicationMessages.getString("JPnl_TCP.invalidIPError"), JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$
				return;
			}
			jTextField_IPaddress.setText("0.0.0.0"); //$NON-NLS-1$
		}

		// An invalid Subnet is only an error in static mode, otherwise it is reset
		if (jTextField_SubnetMask.isValidIP(validIPSection1sn,IPJTextField.TYPES.SPECIFIC,
		        validIPSection2sn,IPJTextField.TYPES.SPECIFIC,
		        validIPSection3sn,IPJTextField.TYPES.SPECIFIC,
		        validIPSection4sn,IPJTextField.TYPES.SPECIFIC) == null)
		{
			if (selectedMode.equals("static")) //$NON-NLS-1$
			{
				GUI_ErrorDialog gu = new GUI_ErrorDialog();
				gu.ShowErrorDlg(this, ApplicationMessages.getString("JPnl_TCP.invalidSubnetMaskError"), JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$
				return;
			}
			jTextField_SubnetMask.setText("0.0.0.0"); //$NON-NLS-1$
		}

		// An invalid Gateway is only an error in static mode, otherwise it is reset
		if (jTextField_DefaultGateway.isValidIP(IPJTextField.validIPSection1,IPJTextField.TYPES.INCLUSIVE,
		        IPJTextField.validIPSection2,IPJTextField.TYPES.INCLUSIVE,
		        IPJTextField.validIPSection3,IPJTextField.TYPES.INCLUSIVE,
		        IPJTextField.validIPSection4,IPJTextField.TYPES.INCLUSIVE) == null)
		{
			if (selectedMode.equals("static")) //$NON-NLS-1$
			{
				GUI_ErrorDialog gu = new GUI_ErrorDialog();
				gu.ShowErrorDlg(this, ApplicationMessages.getString("JPnl_TCP.invalidGatewayError"), JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$
				return;
			}
			jTextField_DefaultGateway.setText("0.0.0.0"); //$NON-NLS-1$
		}

		String nodeAddress_to_switch_back_to = null;

		if (selectedMode.equals("disabled")) //$NON-NLS-1$
		{
			// Disable is only selectable when a single interface is edited, so element 0 is that
			// interface.
			Info_Network originalNetworkCard = interfaceDescList.get(0);
			
			// If this device is greater than or equal to the firmware version which error checks this and we are disabling a primary interface disallow this.
			HardwareVersion hw = new HardwareVersion();
			// For devices passing this version check, disabling a primary interface is stopped
			// here with a message naming the interface.
			if (hw.isHardwareVersion50Capable(theDevice.getNsmSoftwareVersion()) && originalNetworkCard.isIsPrimary())
			{
				GUI_Utilities guiUtils = new GUI_Utilities();
				JOptionPane
				        .showMessageDialog(guiUtils.getWindowForComponent(this), new GUI_ErrorDialog().CreateHtmlBrokenStringUseHardBreak(ApplicationMessages.getFormattedString("JPnl_TCP.disableInterfaceError",new Object[]{ originalNetworkCard.getInterfaceName(), Multi_Use_Strings_Res.getMulti_Use_Strings_Res().backEndName }), 80, false,GUI_ErrorDialog.HardBreakType.Newline), Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$
				return;				
			}
			
			// Ask the user to confirm disabling the interface
			GUI_Utilities guiUtils = new GUI_Utilities();
			if(JOptionPane.showConfirmDialog(guiUtils.getWindowForComponent(this),new GUI_ErrorDialog().BreakStringIntoArray(ApplicationMessages.getString("JPnl_TCP.disableInterfaceConfirm")),Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,JOptionPane.OK_CANCEL_OPTION,JOptionPane.WARNING_MESSAGE)!= JOptionPane.OK_OPTION) //$NON-NLS-1$
			{
				return;
			}				
			
			
			// When disabling a non-primary NIC, reconnect through the primary NIC that holds the current connect address
			if ((false == originalNetworkCard.isIsPrimary()) && (theDevice != null))
			{
				ArrayList<Info_Network> nicList = theDevice.getHDR_NetworkPanel(this).getNicList();
				String currentNodeConnectAddress = theDevice.getConnectionAddress();

				if (nicList != null)
				{
					for (int i = 0; i < nicList.size(); i++)
					{
						Info_Network nic = nicList.get(i);
						
						// If we find a primary NIC and that nic is using the current node connect address
						if (nic.isIsPrimary() == true && nic.getNicAddress().equals(currentNodeConnectAddress))
						{
							// A matching primary that is itself disabled still ends the search but
							// leaves nodeAddress_to_switch_back_to null.
							if (false == nic.getIMode().equals("disabled")) //$NON-NLS-1$
							{
								nodeAddress_to_switch_back_to = nic.getNicAddress();
							}
							break;
						}
					}
				}
			}
		}

		String selectedIp = jTextField_IPaddress.getText();
		String selectedSubnetMask = jTextField_SubnetMask.getText();
		String selectedGateway = jTextField_DefaultGateway.getText();
		
		if (false == selectedMode.equals("static")) //$NON-NLS-1$
		{
			// If we aren't in static override these values
			selectedIp = "0.0.0.0"; //$NON-NLS-1$
			selectedSubnetMask = "0.0.0.0"; //$NON-NLS-1$
			selectedGateway = "0.0.0.0"; //$NON-NLS-1$
		}
		
		// In static mode warn when the node is not on a virtual IP subnet of its cluster
		systemIdDataModel setupModel = null;
		// Only a static address of a node in a management group is checked against the cluster VIP
		// subnets; setupModel stays null otherwise, which also skips the tree highlight at the
		// end.
		if (true == selectedMode.equals("static") && theDevice != null && theDevice.isInManagementGroup() ) //$NON-NLS-1$
		{
			setupModel = HydraDataModel.getOurDataModel().getSystemIdModel(theDevice.getDBManagerId());
			
			if (setupModel != null && setupModel.getGlobal() != null)
			{
				Store store = setupModel.getGlobal().getStoreBySn(theDevice.getSerialNumber());
				if (store != null)
				{
					Cluster cluster = setupModel.getGlobal().isStoreConnectedToCluster(store.getId());
					if (cluster != null)
					{
						// theVIP holds the newly entered address, not a cluster VIP. Both it and
						// the current connection address are tested, and the warning appears only
						// if neither lies on any VIP subnet.
						System_Inet theVIP = new System_Inet(selectedIp);
						System_Inet theNode = new System_Inet(theDevice.getConnectionAddress());
						String message = null;
						// Without canDo70Stuff only the single cluster VIP and mask are checked,
						// and only against the current connection address, not the new one.
						if(setupModel.getGlobal().canDo70Stuff())
						{
							if(!checkAnyNodeNIConVipsSubnets(new System_Inet[]{theNode,theVIP},cluster.getVirtualIPs(),cluster.getSubnetMasks()))
							{
								message = getNodeVsVipSubnetsWarning(cluster.getVirtualIPs().length,selectedIp);
							}
						}
						else if(!checkNodeVsVipSubnet(theNode,cluster.get_VIP(),cluster.get_Vmask()))
						{
							message = getNodeVsVipSubnetsWarning(1,selectedIp);
						}

						if (message != null)
						{
							Object options[] = { ApplicationMessages.getString("CommonText.OK"), ApplicationMessages.getString("CommonText.Cancel") }; //$NON-NLS-1$ //$NON-NLS-2$
							// The OK label sits at index 0, which equals JOptionPane.OK_OPTION, so
							// the comparison below works. Cancel is the default button, and
							// closing the dialog returns -1, which also aborts.
							int answer = JOptionPane.showOptionDialog(new GUI_Utilities().getWindowForComponent(this), message, Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[1]);
							if (JOptionPane.OK_OPTION != answer)
							{
								return;
							}
						}
					}
				}				
			}			
		}
		
		String systemID = ""; //$NON-NLS-1$
		if (tmConfigModel != null)
		{
			systemID = tmConfigModel.getSystemID();
		}
		
		

		// Show the warning
		availPanel_ = new TCP_VolAvail(systemID);		
		// The panel is filled from the stores of the management group before it is asked whether
		// it must be shown.
		updateVolAvailPanel(tmConfigModel);
		if (availPanel_.userNeedsToSeeThis())
		{
			JOptionPane jop = new JOptionPane(availPanel_,JOptionPane.WARNING_MESSAGE,JOptionPane.OK_CANCEL_OPTION);
			JDialog jd = jop.createDialog(new GUI_Utilities().getWindowForComponent(this), Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name);
			jd.setSize(450,350);
			jd.setResizable(true);
			jd.setVisible(true);

			// the value is not an Integer when the dialog is closed without a choice
			Object choice = jop.getValue();
			if (choice instanceof Integer && ((Integer)choice).intValue() == JOptionPane.OK_OPTION)
			{
				// user want us to carry on
			} 
			else
			{
				// user does not want us to carry on
				return;
			}
		}
		else
		{
			// Ask the user to confirm the change
			if (JOptionPane.showConfirmDialog(new GUI_Utilities().getWindowForComponent(this), new GUI_ErrorDialog().BreakStringIntoArray(ApplicationMessages.getString("JPnl_TCP.changeTCPIPConfirm")), Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.OK_OPTION) //$NON-NLS-1$
			{
				return;
			}
		}

		String originalInterfaceToDisable = null;

		// If we're switching to static, verify that the new address is not in use
		if (selectedMode == "static") //$NON-NLS-1$
		{
			// The reference comparison holds only because selectedMode is always one of the string
			// literals assigned above; a mode string built at run time would never match here.
			CNUSDevice deviceInUseAlready = HydraDataModel.getOurDataModel().GetDeviceByIP(selectedIp);
			// An address already held by this same device passes, so re-applying the current
			// address is allowed; only another known device triggers the error.
			if (deviceInUseAlready != theDevice && deviceInUseAlready != null) // Store changed address to its own new address
			{
				// The IP address is in use by another Storage Module, inform the user of the name and address
				GUI_ErrorDialog ged = new GUI_ErrorDialog();
				String errorMessage = ApplicationMessages.getFormattedString("JPnl_TCP.ipAddressInUseError",new Object[]{selectedIp, GuiClient.formatStorageModuleAndAddress(deviceInUseAlready.getHostname(), deviceInUseAlready.getConnectionAddress())}); //$NON-NLS-1$
				ged.ShowErrorDlg(this, errorMessage, JOptionPane.WARNING_MESSAGE);
				return;
			}
		}

		// The selection and expanded states are saved before disconnecting and restored on each
		// exit below.
		int[] selectedRows = MasterComponent.getMasterComponent().getTreeView().getSelectionRows();
		MasterComponent.getMasterComponent().getTreeView().saveExpandedStates();

		NetworkChangesWorker ncw = new NetworkChangesWorker();
		// A false result returns before any setting is sent to the device.
		boolean successfulDisconnect = ncw.gatherConnectInfo(this, nasSn);
		if(!successfulDisconnect)
		{
	        // Something went wrong restore the expansion states.
	        MasterComponent.getMasterComponent().getTreeView().restoreExpandedStates();
	        MasterComponent.getMasterComponent().getTreeView().selectTreeNode(selectedRows);			
			return;
		}

		if (interfaceDescList.size() == 1)
		{
			String interfaceName = interfaceDescList.get(0).getInterfaceName();
			try
			{
				GUIDataSetter_NetworkPanel gs = new GUIDataSetter_NetworkPanel(theDevice);
				gs.setEthEntry(this, interfaceName, selectedMode, selectedIp, selectedSubnetMask, selectedGateway);
			} 
			catch (Throwable ex)
			{
				GUI_ErrorDialog dlg = new GUI_ErrorDialog();
				dlg.ShowErrorDlg(this, ApplicationMessages.getFormattedString("JPnl_TCP.tcpIPnotChangedError", new Object[]{ ex.getMessage() }), JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$
				MainForm.onIOExceptionClose(ex,this,theDevice.getSerialNumber());

		        // Something went wrong restore the expansion states.
		        MasterComponent.getMasterComponent().getTreeView().restoreExpandedStates();
		        MasterComponent.getMasterComponent().getTreeView().selectTreeNode(selectedRows);
				return;
			}
		} 
		else if (interfaceDescList.size() >= 2)
		{

			// Names are joined by commas with none trailing; members a, b and c give "a,b,c".
			StringBuffer interfaceListBW = new StringBuffer();
			for (int i = 0; i < interfaceDescList.size(); i++)
			{
				interfaceListBW.append(interfaceDescList.get(i).getInterfaceName());

				if (i != (interfaceDescList.size() - 1))
				{
					interfaceListBW.append(","); //$NON-NLS-1$
				}
			}
			String interfaceList = interfaceListBW.toString();

			// Tree refresh is held off while the bond is created and released on failure or after
			// the reconnect.
			MasterComponent.getMasterComponent().getTreeView().setSkipRefresh(true);
			try
			{
				GUIDataSetter_NetworkPanel gs = new GUIDataSetter_NetworkPanel(theDevice);
				gs.createEthEntry(this, (String) jComboBox_type.getSelectedItem(), interfaceList, selectedMode, selectedIp, selectedSubnetMask, selectedGateway);
			} 
			catch (Throwable ex)
			{
				MasterComponent.getMasterComponent().getTreeView().setSkipRefresh(false);
				GUI_ErrorDialog dlg = new GUI_ErrorDialog();
				dlg.ShowErrorDlg(this, ApplicationMessages.getFormattedString("JPnl_TCP.tcpIPnotCreatedError",new Object[]{ex.getMessage()}), JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$
				MainForm.onIOExceptionClose(ex,this,theDevice.getSerialNumber());
				return;
			}
		} 
		else
		{
			GUI_ErrorDialog ged = new GUI_ErrorDialog();
	        ged.ShowErrorDlg(this, ApplicationMessages.getString("JPnl_TCP.invalidCommandError"), JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$

	        // Something went wrong restore the expansion states.
	        MasterComponent.getMasterComponent().getTreeView().restoreExpandedStates();
	        MasterComponent.getMasterComponent().getTreeView().selectTreeNode(selectedRows);
			return;
		}

		// After disabling a non-primary NIC, reconnect through the primary NIC address found
		// above.
		if (nodeAddress_to_switch_back_to != null)
		{
			selectedIp = nodeAddress_to_switch_back_to; // prefer this address
		}

		// Never try to reconnect with the supplied associated IP object if 0.0.0.0 unless we were STATIC mode as we can't be connected with anything but the connect address in this case.
		// Using the supplied ip in the case of DHCP and 0.0.0.0 leaves us unconnected to the nsm as we try to reconnect to 0.0.0.0 
		if(selectedIp.equals("0.0.0.0") && selectedMode.equals("auto") && theDevice != null)//$NON-NLS-1$ //$NON-NLS-2$
		{
			selectedIp = theDevice.getConnectionAddress();
		}

		// A failed reconnect closes the dialog, unlike the earlier failures, which leave it open
		// for another try.
		if (false == ncw.reconnect(this, selectedIp))
		{
	        MasterComponent.getMasterComponent().getTreeView().setSkipRefresh(false);
	        MasterComponent.getMasterComponent().getTreeView().restoreExpandedStates();
	        MasterComponent.getMasterComponent().getTreeView().selectTreeNode(selectedRows);

			dispose();
			return;
		}

		// Library has now potentially logged us in using a different IP address.
		// Refresh now.
		MasterComponent.getMasterComponent().getTreeView().setSkipRefresh(false);

		if (theDevice == null)
		{
	        // Something went wrong restore the expansion states.
	        MasterComponent.getMasterComponent().getTreeView().restoreExpandedStates();
	        MasterComponent.getMasterComponent().getTreeView().selectTreeNode(selectedRows);
			return;
		}

		// Set the communication mode again for nodes in a management group
		if (theDevice.isInManagementGroup())
		{
			UpdateCommMode.getSetCommMode(this, theDevice.getDBManagerId());
		}

        MasterComponent.getMasterComponent().getTreeView().restoreExpandedStates();
        MasterComponent.getMasterComponent().getTreeView().selectTreeNode(selectedRows);

		if (setupModel != null)
		{
			// The system ID is copied into a final local so the queued task can read it.
			final String MG = setupModel.getSystemID();
			// Unless a network node is selected, highlight the MG node of this device:
			SwingUtilities.invokeLater(new Runnable()
			{
			    public void run()
			    {
			    	BaseTreeNode lastoneSelected;
					// This runs after the current event finishes, so it sees the selection
					// restored above; an existing network node selection is kept.
					lastoneSelected = (BaseTreeNode) MasterComponent.getMasterComponent().getTreeView().getLastSelectedPathComponent();

					if (lastoneSelected == null || (lastoneSelected != null && !(lastoneSelected instanceof NetworkNode)))
			        {
                        ManagementGroupTreeNode mgTreeNode = MasterComponent.getMasterComponent().getTreeView().getMgTreeNode(MG);

                        if (mgTreeNode != null)
                        {
                            MasterComponent.getMasterComponent().getTreeView().selectTreeNode(mgTreeNode);
                        }
			        }
			    }
			});
		}	
		
		this.dispose();
	}

	//helper method to be used when there is only a single system_inet to compare against.	
	//Checks to make sure the given node could be on the vip subnet
	public static boolean checkNodeVsVipSubnet(System_Inet node, System_Inet vip, System_Inet subnetMask)
	{
		// Unlike the two array versions, this returns false when any argument is null, so with the
		// single VIP data a missing VIP or mask produces the subnet warning instead of suppressing
		// it.
		if (node == null || vip == null || subnetMask == null)
		{
			return false;
		}
		System_Inet[] theVIP = new System_Inet[1];
		System_Inet[] theSubnetMask = new System_Inet[1];
		theVIP[0] = vip;
		theSubnetMask[0] = subnetMask;
		return checkNodeVsVipsSubnets(node,theVIP,theSubnetMask);
	}
	
	//checks to see if any of the nodes network interfaces are on the vips subnet
	public static boolean checkAnyNodeNIConVipsSubnets(System_Inet[] nodes, System_Inet[] vips, System_Inet[] subnetMasks)
	{
		// Missing cluster data counts as a match, so no warning is shown. Otherwise the answer is
		// true as soon as one of the given addresses lies on one of the VIP subnets.
		if (nodes == null || vips == null || subnetMasks == null)
		{
			return true;
		}

		for(System_Inet node:nodes)
		{
			if(checkNodeVsVipsSubnets(node,vips,subnetMasks))
			{
				return true;
			}
		}
		return false;		
	}

	//Checks to make sure the given node could be on the vip subnet
	//If it is not on any of the vip subnets it will return false.
	public static boolean checkNodeVsVipsSubnets(System_Inet node, System_Inet[] vips, System_Inet[] subnetMasks)
	{
		if(node == null || vips == null || subnetMasks == null)
		{
		    return true;
		}

		// vips and subnetMasks are paired by index, so subnetMasks must be at least as long as
		// vips.
		for(int i=0;i<vips.length;i++)
		{
			if(System_Inet.sameSubnet(node,vips[i],subnetMasks[i]))
			{
				return true;
			}
		}
		return false;
	}
	
	public String getNodeVsVipSubnetsWarning(int numberOfVips, String ipAddress)
	{
        GUI_ErrorDialog ged = new GUI_ErrorDialog();
        // numberOfVips picks the singular or plural message; the text is wrapped at 90 characters
        // with HTML breaks.
        return ged.CreateHtmlBrokenStringUseHardBreak(PluralMessage.getFormattedHtmlStringWithoutTags("JPnl_TCP.nodeVsVipSubnetsWarning", numberOfVips, new Object[]{ ipAddress }),90,false,GUI_ErrorDialog.HardBreakType.Html); //$NON-NLS-1$
	}

	/** sets up the vol avail panel using the systems id
	 */
	private void updateVolAvailPanel(systemIdDataModel tmConfigModel)
	{
		if (availPanel_ != null)
		{
			if ((tmConfigModel != null) && (tmConfigModel.getGlobal() != null))
			{
                //we will update our avail panel info with volume info if we have access
                Store s;
                // And here is where we set the stores up for this OP.
                ArrayList<Store> theStoresUsedInThisOp = new ArrayList<Store>();
                // Failover managers are left out; every other device of the group adds its store,
                // looked up by serial number.
                ArrayList<String> deviceSNsList = HydraDataModel.getOurDataModel().getDeviceListForSystemId(tmConfigModel.getSystemID());
                CNUSDevice nsmDevice = null;
                for(int i=0; i< deviceSNsList.size(); i++) 
                {
                	String sn = deviceSNsList.get(i);
                	nsmDevice = HydraDataModel.getOurDataModel().GetDeviceBySN(sn);
                	if(nsmDevice!= null)
                    {
                	 	if(nsmDevice.isFailoverManager() == false)
                	 	{
                	        s = tmConfigModel.getGlobal().getStoreBySn(nsmDevice.getSerialNumber());
                	 		theStoresUsedInThisOp.add(s);
                	 	}
                    }
                }
                availPanel_.setStores(theStoresUsedInThisOp);
			}			
			// Runs even when no model is available.
			availPanel_.setAllValuesInThisPanel();
		} 
	}

	/** Updates the enabled state of the address fields when a radio button changes.
	 */
	private class RadioListener implements ActionListener, ItemListener
	{
        public void actionPerformed(ActionEvent e)
		{
            noticeRadioBtnHit();
		}
        
        public void itemStateChanged(ItemEvent e)
        {
            noticeRadioBtnHit();
        }
	} // end nested class radioListener
}
