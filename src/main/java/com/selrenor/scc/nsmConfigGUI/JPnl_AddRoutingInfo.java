/*
 * Shows a small dialog for entering or editing one network route: destination net, gateway,
 * netmask and interface. Create picks the right private constructor for the owning window; each
 * constructor stores the starting values, builds the widgets through jbInit, centres the dialog
 * and shows it. jbInit lays out the panel, then fills the netmask list and the interface list, and
 * in edit mode preselects the given values. Pressing OK validates the inputs, copies them into the
 * net, netmask, gateway and device fields and sets okPressed, which the caller reads back through
 * the getters.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Network;
import com.selrenor.Hardware_API.Utilities.UIUtilities;
import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUIDataRetriever_NetworkPanel;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * AddRouting Dialog
 */
public class JPnl_AddRoutingInfo extends CancelOpOnClose_dialog {
	private static final long serialVersionUID = -8340155090619212893L;

	/**
	 * Looks up the window that holds comp and passes it on as owner: a Dialog owner goes to the
	 * Dialog constructor, and any other window is cast to Frame.
	 */
	public static JPnl_AddRoutingInfo Create(final Component comp, final boolean include255, final String net, final String netmask, final String gateway, final String device, final String nasSN, final boolean adding) {
		final GUI_Utilities gu = new GUI_Utilities();
		final Window w = gu.getWindowForComponent(comp);
		if (w instanceof Dialog) return new JPnl_AddRoutingInfo((Dialog) w, include255, net, netmask, gateway, device, nasSN, adding);
		else return new JPnl_AddRoutingInfo((Frame) w, include255, net, netmask, gateway, device, nasSN, adding);
	}

	/**
	 * If jbInit throws, the exception is reported through SCC and the dialog is neither centred
	 * nor shown.
	 */
	private JPnl_AddRoutingInfo(final Dialog parent, final boolean include255, final String net, final String netmask, final String gateway, final String device, final String nasSN, final boolean adding) {
		super(parent, "");
		this.nasSN = nasSN;
		this.include255 = include255;
		this.adding = adding;
		this.net = net;
		this.netmask = netmask;
		this.gateway = gateway;
		this.device = device;
		try {
			jbInit();
			CenterFrame.CenterThisComponent(this);
			this.setVisible(true);
		} catch (final Exception e) {
			SCC.DisplayAndWriteException(e);
		}
	}

	private JPnl_AddRoutingInfo(final Frame parent, final boolean include255, final String net, final String netmask, final String gateway, final String device, final String nasSN, final boolean adding) {
		super(parent, "");
		this.nasSN = nasSN;
		this.include255 = include255;
		this.adding = adding;
		this.net = net;
		this.netmask = netmask;
		this.gateway = gateway;
		this.device = device;
		try {
			jbInit();
			CenterFrame.CenterThisComponent(this);
			this.setVisible(true);
		} catch (final Exception e) {
			SCC.DisplayAndWriteException(e);
		}
	}

	private JPanel routingInfoPanel = new JPanel();
	private JLabel netLabel = new LHN_Label_Highlight();
	private JLabel netmaskLabel = new LHN_Label_Highlight();
	private JLabel gatewayLabel = new LHN_Label_Highlight();
	private JLabel deviceLabel = new LHN_Label_Highlight();
	private IPJTextField jTextField_net = new IPJTextField();
	private IPJTextField jTextField_Gateway = new IPJTextField();
	private LHN_ComboBox jComboBoxNetmask = new LHN_ComboBox();
	
	private DefaultComboBoxModel combo_eth_interface = new DefaultComboBoxModel();
	private LHN_ComboBox jComboBox_ETHInterface = new LHN_ComboBox(combo_eth_interface);
	private boolean include255 = false;
	/**
	 * Chooses between add mode (empty fields, add title and help ID) and edit mode (fields preset
	 * from net, gateway, netmask and device).
	 */
	private boolean adding = false;
	/**
	 * Stays false unless OK passes validation, so callers must check it before trusting the
	 * getters.
	 */
	private boolean okPressed = false;
	private String net = "";
	private String netmask = "";
	private String gateway = "";
	private String device = "";
	private LhnHelpBtn jButtonHelp = new LhnHelpBtn("NetworkAddRouting");
	private String nasSN = "";

	@Override
	public void childInitEnterAndEscBehavior() {
		jButton_OK = new JButton();
		jButton_Cancel = new JButton();
		parentInitEnterAndEscBehavior(jButton_OK, jButton_Cancel);
	}

	public String getNet() {
		return net;
	}

	public String getNetmask() {
		return netmask;
	}

	public String getGateway() {
		return gateway;
	}

	public String getDevice() {
		return device;
	}

	public boolean getOkPressed() {
		return okPressed;
	}
	/**
	 * Declared without an initializer on purpose, because the value comes from
	 * childInitEnterAndEscBehavior.
	 */
	private JButton jButton_OK;
	private JButton jButton_Cancel;

	/**
	 * In edit mode the text fields are filled here, but the two combo boxes are only preselected
	 * at the end, once their items exist.
	 */
	private void jbInit() throws Exception {
		this.setSize(325, 250);
		if (adding) this.setTitle(ApplicationMessages.getString("JPnl_AddRoutingInfo.addRoutingInfo"));
		else {
			jButtonHelp.setHelpID("NetworkEditRouting");
			this.setTitle(ApplicationMessages.getString("JPnl_AddRoutingInfo.editRoutingInfo"));
			jTextField_net.setText(net);
			jTextField_Gateway.setText(gateway);
		}
		netLabel.setText(ApplicationMessages.getString("JPnl_AddRoutingInfo.net"));
		netmaskLabel.setText(ApplicationMessages.getString("JPnl_AddRoutingInfo.netmask"));
		deviceLabel.setText(ApplicationMessages.getString("JPnl_AddRoutingInfo.device"));
		gatewayLabel.setText(ApplicationMessages.getString("JPnl_AddRoutingInfo.gateway"));
		jButton_OK.setText(ApplicationMessages.getString("CommonText.OK"));
		jButton_Cancel.setText(ApplicationMessages.getString("CommonText.Cancel"));
		this.getContentPane().setLayout(new GridBagLayout());
		this.getContentPane().add(routingInfoPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		jButton_OK.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				jButton_OK_actionPerformed(e);
			}
		});
		jButton_Cancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				b_cancel_actionPerformed(e);
			}
		});
		setupPanelLayout();
		setupNetmaskComboBox();
		setupEthComboBox();
		// Runs after the combo boxes are filled, since there must be entries to select from; with
		// an unknown netmask or device string the selection may stay on its default.
		if (!adding) {
			jComboBoxNetmask.setSelectedItem(netmask);
			jComboBox_ETHInterface.setSelectedItem(device);
		}
	}

	private void setupPanelLayout() {
		// Builds a two-column grid: row 0 holds the help button, rows 1 to 4 hold the label and
		// input pairs for device, net, gateway and netmask, row 5 is a spacer across both columns
		// and row 6 holds OK and Cancel.
		routingInfoPanel.setLayout(new GridBagLayout());
		// Add the help button
		routingInfoPanel.add(jButtonHelp, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new java.awt.Insets(5, 5, 5, 5), 0, 0));
		// add deviceLabel
		routingInfoPanel.add(deviceLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		// add jComboBox_ETHInterface
		routingInfoPanel.add(jComboBox_ETHInterface, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		// netLabel;
		routingInfoPanel.add(netLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		// jTextField_net;
		routingInfoPanel.add(jTextField_net, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		// gatewayLabel
		routingInfoPanel.add(gatewayLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		// jTextField_Gateway
		routingInfoPanel.add(jTextField_Gateway, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		// netmaskLabel
		routingInfoPanel.add(netmaskLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		// jComboBoxNetmask
		routingInfoPanel.add(jComboBoxNetmask, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		// spacer
		UIUtilities.addSpacerComponent(routingInfoPanel, 0, 5, 2, 1);
		// jButton_OK
		routingInfoPanel.add(jButton_OK, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 4, 5, 5), 0, 0));
		// jButton_Cancel
		routingInfoPanel.add(jButton_Cancel, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 4), 0, 0));
	}

	public void b_cancel_actionPerformed(final ActionEvent e) {
		// Clears the flag so the caller sees the dialog as cancelled, even after an earlier OK
		// attempt that failed validation.
		okPressed = false;
		dispose();
	}

	private void jButton_OK_actionPerformed(final ActionEvent e) {
		// net and gateway are overwritten before validation, so after a rejected OK followed by
		// Cancel the getters return the typed text while okPressed is false.
		net = jTextField_net.getText();
		gateway = jTextField_Gateway.getText();
		if (net.length() == 0 || gateway.length() == 0 || jComboBoxNetmask.getSelectedItem() == null || jComboBox_ETHInterface.getSelectedItem() == null) {
			final GUI_ErrorDialog gued = new GUI_ErrorDialog();
			gued.ShowErrorDlg(this, ApplicationMessages.getString("JPnl_AddRoutingInfo.fieldEmptyError"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		netmask = jComboBoxNetmask.getSelectedItem().toString();
		device = jComboBox_ETHInterface.getSelectedItem().toString();
		okPressed = true;
		dispose();
	}

	private void setupNetmaskComboBox() {
		if (include255) jComboBoxNetmask.addItem("255.255.255.255");
		jComboBoxNetmask.addItem("255.255.255.252");
		jComboBoxNetmask.addItem("255.255.255.248");
		jComboBoxNetmask.addItem("255.255.255.240");
		jComboBoxNetmask.addItem("255.255.255.224");
		jComboBoxNetmask.addItem("255.255.255.192");
		jComboBoxNetmask.addItem("255.255.255.128");
		jComboBoxNetmask.addItem("255.255.255.0");
		jComboBoxNetmask.addItem("255.255.254.0");
		jComboBoxNetmask.addItem("255.255.252.0");
		jComboBoxNetmask.addItem("255.255.248.0");
		jComboBoxNetmask.addItem("255.255.240.0");
		jComboBoxNetmask.addItem("255.255.224.0");
		jComboBoxNetmask.addItem("255.255.192.0");
		jComboBoxNetmask.addItem("255.255.128.0");
		jComboBoxNetmask.addItem("255.255.0.0");
		jComboBoxNetmask.addItem("255.254.0.0");
		jComboBoxNetmask.addItem("255.252.0.0");
		jComboBoxNetmask.addItem("255.248.0.0");
		jComboBoxNetmask.addItem("255.240.0.0");
		jComboBoxNetmask.addItem("255.224.0.0");
		jComboBoxNetmask.addItem("255.192.0.0");
		jComboBoxNetmask.addItem("255.128.0.0");
		jComboBoxNetmask.addItem("255.0.0.0");
	}

	private void setupEthComboBox() {
		// The list is cleared before the lookups, so when no device matches nasSN or it has no NIC
		// list, the combo box stays empty and OK reports the empty-field warning.
		combo_eth_interface.removeAllElements();
		final HydraDataModel ourDM = HydraDataModel.getOurDataModel();
		CNUSDevice usDev = null;
		// Finds the device by the serial number given to Create. Its network panel data supplies
		// the interface list.
		usDev = ourDM.GetDeviceBySN(nasSN);
		if (usDev == null) return;
		final GUIDataRetriever_NetworkPanel netObjs = usDev.getHDR_NetworkPanel(this);
		final ArrayList nicList = netObjs.getNicList();
		if (nicList == null) return;
		combo_eth_interface.removeAllElements();
		// Entries are cast to Info_Network, so the list must hold only that type; interfaces are
		// added in list order, and their names become the device value on OK.
		for (int i = 0; i < nicList.size(); i++) {
			final Info_Network niInfo = (Info_Network) nicList.get(i);
			final String parName = niInfo.getParentName();

			// only top-level interfaces (no parent) are offered
			if (parName.equals("NULL")) combo_eth_interface.addElement(niInfo.getInterfaceName());

		}
	}

}
