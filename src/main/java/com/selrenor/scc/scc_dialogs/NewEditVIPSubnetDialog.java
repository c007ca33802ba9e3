/*
 * A dialog that lets the user add a cluster virtual IP with its subnet mask, or replace one
 * existing entry, and can optionally write the result straight to the cluster. The static
 * factories pick a Dialog or Frame owner, and the constructors set the add or edit title and hand
 * off to init. init stores the arguments, may prefill the mask from a node's network interfaces,
 * builds the valid-range text, lays out the controls and shows the window. Pressing OK runs apply:
 * validateVIPSubnet first, then applyVipSubnet when changes are to be applied. Whether _virtualIP
 * is null decides add mode versus edit mode throughout validation and the array building.
 */
package com.selrenor.scc.scc_dialogs;

import com.hp.lhn.util.CmcCommFile;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Network;
import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUIProgressDialog;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Interface;
import com.selrenor.Hardware_API_GUI.GUI_Thread;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.dbd.System_Inet;
import com.selrenor.scc.dialog.ClusterEdit_VIP_Panel;
import com.selrenor.scc.dialog.ClusterVIPSet_Invis;
import com.selrenor.scc.lhn_wizard.create_volume.ClusterVIPSubnet_Step;
import com.selrenor.scc.lhn_wizard.create_volume.create_volume_model;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IPJTextField;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.LhnLookAndFeel;
import com.selrenor.scc.nsmConfigGUI.ToolTipLabel;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Dialog for adding or editing a cluster virtual IP (VIP) and its subnet mask.
 * 
 * When a create_volume_model (model) is given, its storage node list is used to determine the valid VIP ranges;
 * otherwise the system ID and cluster ID are used to look up the cluster. When applyChanges is set, the entered
 * VIP/subnet mask is written to the cluster when OK is pressed.
 */
public class NewEditVIPSubnetDialog extends CancelOpOnClose_dialog {

	private static final long serialVersionUID = 9094926608078523431L;
	/**
	 * Title used by the add-mode constructors; the edit-mode constructors use the one below.
	 */
	private static final String strTITLE_NEW_VIP_SUBNET = ApplicationMessages
			.getString("NewEditVIPSubnetDialog.addVIPandSubnetMask");
	private static final String strTITLE_EDIT_VIP_SUBNET = ApplicationMessages
			.getString("NewEditVIPSubnetDialog.editVIPandSubnetMask");
	/**
	 * Milliseconds passed to InetAddress.isReachable when validation probes whether the typed VIP
	 * already answers on the network.
	 */
	private static final int PING_TIMEOUT = 4000; // 4 seconds
    /**
     * Key for every HydraDataModel.getSystemIdModel lookup; when null, initDefaults is skipped and
     * there is no duplicate check against the system's clusters.
     */
    private String _systemID;
    
    private LhnHelpBtn jButtonRSHelp = new LhnHelpBtn("CreateClusterWiz");
	private LHN_Label_Highlight _vip_label = new LHN_Label_Highlight();
	/**
	 * Its text is read only when OK is pressed or a getter is called, so the getters return
	 * whatever is typed at that moment.
	 */
	private IPJTextField _vip_value = new IPJTextField();

	static final String strVALID_VIPS = ApplicationMessages.getString("NewEditVIPSubnetDialog.validVIPs");
	/**
	 * Range strings from the nodes' primary interfaces; null or empty means no range label is
	 * shown.
	 */
	ArrayList<String> _validVipRanges;
	/**
	 * HTML for the range label, or null when there are no ranges; jbInit uses null to choose the
	 * smaller layout.
	 */
	private String _validVipRangesText;
	private JLabel _validVipRangesLabel = new ToolTipLabel();

	private LHN_Label_Highlight _subnetMask_label = new LHN_Label_Highlight();
	private IPJTextField _subnetMask_value = new IPJTextField();

	/**
	 * The existing VIP in edit mode. Null means add mode: the new entry is appended to the arrays
	 * rather than replacing one, and duplicates are checked.
	 */
	private String _virtualIP;
	/**
	 * Initial mask for the field; in add mode initDefaults may fill it from the cluster's first
	 * node.
	 */
	private String _subnetMask;
	/**
	 * Index of the entry being replaced in the cluster's VIP and mask arrays in edit mode; it is
	 * -1 and unread in add mode.
	 */
	private int _selectedVIP;
	
	private Id _clusterId;
	/**
	 * Wizard model; when non-null, it supplies the node list for valid ranges and extra VIPs to
	 * reject as duplicates.
	 */
	private create_volume_model _model;
	
	/**
	 * When true, OK writes the VIP and mask to the cluster and runs the extra subnet checks in
	 * validation.
	 */
	private boolean _applyChanges = false;

	/**
	 * Set only after apply succeeds, so it stays false on Cancel, on window close or when
	 * validation fails.
	 */
	private boolean okPressed = false;

	/**
	 * Add-mode factory. It resolves the window that owns parent and uses the Dialog-owner
	 * constructor when that window is a Dialog, otherwise it casts to Frame. init shows the dialog
	 * during construction, so callers read getOkPressed and the getters on the returned object.
	 */
	static public NewEditVIPSubnetDialog createNewVipSubnet(Component parent, String systemID, Id clusterId, create_volume_model model, boolean applyChanges) {
		Window thisFrame = (new GUI_Utilities()).getWindowForComponent(parent);
		
		NewEditVIPSubnetDialog dlg; 
		if (thisFrame instanceof Dialog) {
			dlg =  new NewEditVIPSubnetDialog((Dialog)thisFrame, systemID, clusterId, model, applyChanges);	
		}else {
			dlg =  new NewEditVIPSubnetDialog((Frame)thisFrame, systemID, clusterId, model, applyChanges);
		}		
		
		return dlg;
	}

	/**
	 * Edit-mode factory. virtualIP and subnetMask prefill the fields, and selectedVIP must be a
	 * valid index into the cluster's VIP and mask arrays, because the update methods replace that
	 * slot.
	 */
	static public NewEditVIPSubnetDialog createEditVipSubnet(Component parent, String systemID, Id clusterId, create_volume_model model, String virtualIP, String subnetMask, int selectedVIP, boolean applyChanges) {
		Window thisFrame = (new GUI_Utilities()).getWindowForComponent(parent);
		
		NewEditVIPSubnetDialog dlg; 
		if (thisFrame instanceof Dialog) {
			dlg =  new NewEditVIPSubnetDialog((Dialog)thisFrame, systemID, clusterId, model, virtualIP, subnetMask, selectedVIP, applyChanges);	
		}else {
			dlg =  new NewEditVIPSubnetDialog((Frame)thisFrame, systemID, clusterId, model, virtualIP, subnetMask, selectedVIP, applyChanges);
		}		
		
		return dlg;
	}

	/**
	 * Add mode passes null VIP, null mask and index -1, which makes init treat the dialog as
	 * adding a new entry.
	 */
	private NewEditVIPSubnetDialog(Frame frame, String systemID, Id clusterId, create_volume_model model, boolean applyChanges) {
		super(frame, strTITLE_NEW_VIP_SUBNET);
		this.init(systemID, clusterId, model, null, null, -1, applyChanges);
	}
	
	private NewEditVIPSubnetDialog(Dialog frame, String systemID, Id clusterId, create_volume_model model, boolean applyChanges) {
		super(frame, strTITLE_NEW_VIP_SUBNET);
		this.init(systemID, clusterId, model, null, null, -1, applyChanges);
	}

	private NewEditVIPSubnetDialog(Frame frame, String systemID, Id clusterId, create_volume_model model, String virtualIP, String subnetMask, int selectedVIP, boolean applyChanges) {
		super(frame, strTITLE_EDIT_VIP_SUBNET);
		this.init(systemID, clusterId, model, virtualIP, subnetMask, selectedVIP, applyChanges);
	}
	
	private NewEditVIPSubnetDialog(Dialog frame, String systemID, Id clusterId, create_volume_model model, String virtualIP, String subnetMask, int selectedVIP, boolean applyChanges) {
		super(frame, strTITLE_EDIT_VIP_SUBNET);
		this.init(systemID, clusterId, model, virtualIP, subnetMask, selectedVIP, applyChanges);
	}
	
	/**
	 * @return if the ok button has been pushed
	 */
	public boolean getOkPressed() {
		return okPressed;
	}

	/**
	 * @return the currently entered VIP
	 */
	public System_Inet getVirtualIP() {
		return new System_Inet(_vip_value.getText());
	}
	
	/**
	 * @return the currently entered subnetMask
	 */
	public System_Inet getSubnetMask() {
		return new System_Inet(_subnetMask_value.getText());
	}

	/**
	 * Fields are stored before the helper calls because initDefaults, initValidVipRanges and
	 * jbInit all read them. The ranges are built before jbInit because the layout size depends on
	 * them.
	 */
	private void init(String systemID, Id clusterId, create_volume_model model, 
			String virtualIP, String subnetMask, int selectedVIP, boolean applyChanges) {

		this._vip_value.setName("ipAddress");
		this._subnetMask_value.setName("subnet");

		try {

			this._systemID = systemID;
			this._clusterId = clusterId;
			this._model = model;
			this._virtualIP = virtualIP;
			this._subnetMask = subnetMask;
			this._selectedVIP = selectedVIP;
			this._applyChanges = applyChanges;
			
			// Default mask lookup runs only in add mode and only when both the system and cluster
			// are known; in edit mode the caller's mask is kept.
			if (_systemID != null && _clusterId != null && _virtualIP == null) {
				this.initDefaults();
			}
			this.initValidVipRanges();
			this.jbInit();
			pack();
			CenterFrame.CenterThisComponent(this);
			setVisible(true);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	

	/**
	 * Determine initial value for the subnet mask to show
	 */
	private void initDefaults() {
		// Each early return below leaves _subnetMask null, so the mask field starts empty.
		systemIdDataModel iddm = HydraDataModel.getOurDataModel().getSystemIdModel(_systemID);
		if (iddm == null || iddm.getGlobal() == null)
			return;

		Cluster cluster = iddm.getGlobal().getCluster(_clusterId);
		if (cluster != null && cluster.getStores().length > 0) {
			// Only the cluster's first store is used to find the node whose interfaces supply the
			// default mask.
			Store store = iddm.getGlobal().getStore(cluster.getStores()[0].getStore());
			if (store == null) {
				return;
			}
			String nsmSN = store.getNsmSN().toString();
			CNUSDevice ourNSM = HydraDataModel.getOurDataModel().GetDeviceBySN(nsmSN);
			if(ourNSM==null){
				return;
			}
			// Login is ensured before asking the device for its network panel, whose NIC list is
			// then read.
			dataBaseActions.getdataBaseActions().ensureLoggedIn(ourNSM.getSerialNumber(), this);
			ArrayList<Info_Network> nicList = ourNSM.getHDR_NetworkPanel(this).getNicList();
			if(nicList==null || nicList.size()==0){
				return;
			}
			
			boolean isPrimary = false;

			// first, find the subnet for the primary - if primary
			// ...can be multiples -- just want the first one
			for (int i = 0; i < nicList.size(); i++) {
				Info_Network one_net = nicList.get(i);
				// First pass takes the mask of the first interface that Info_Network.isParent
				// reports as a parent in this list and whose mode is not "disabled"; later matches
				// are ignored.
				if (Info_Network.isParent(one_net.getInterfaceName(), nicList) && !one_net.getIMode().equals("disabled")) {
					this._subnetMask = one_net.getSMask();
					isPrimary = true;
					break;
				}
			}

			// if no primary, just find the first subnet!
			if (!isPrimary) {
				// Fallback pass takes the first non-disabled interface of any kind; if every
				// interface is disabled, the mask stays null.
				for (int i = 0; i < nicList.size(); i++) {
					Info_Network one_net = nicList.get(i);
					if (!one_net.getIMode().equals("disabled")) {
						this._subnetMask = one_net.getSMask();
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Initialize the list of the valid IP address ranges, so they can be shown below the VIP field
	 */
	private void initValidVipRanges() {
		// The result is turned into a two-column HTML table. The first row carries the
		// strVALID_VIPS caption, and later rows leave that cell blank. For example, two ranges
		// give two rows, with the caption only beside the first.
		this._validVipRanges = this.getValidVipRanges();
		// Null and empty lists both set the text to null, which tells jbInit to omit the label.
		if (this._validVipRanges == null || this._validVipRanges.size() <= 0) {
			this._validVipRangesText = null;
		} else {
			this._validVipRangesText = "<HTML> <TABLE BORDER=0 CELLPADDING=0 CELLSPACING=0 WIDTH=100%>";
			// Put the ranges in the label text
			for (int i=0; i<this._validVipRanges.size(); i++) {
				if (i==0) {
					this._validVipRangesText += UserLocaleMessageFormat.format("<TR><TD ALIGN=LEFT> <FONT COLOR=GRAY>{0}</FONT>&nbsp;</TD>", new Object[] {strVALID_VIPS});
				} else {
					this._validVipRangesText += "<TR><TD ALIGN=LEFT>&nbsp;</TD>";
				}
				this._validVipRangesText += UserLocaleMessageFormat.format("<TD ALIGN=LEFT> <FONT COLOR=GRAY>{0}</FONT></TD></TR>", new Object[] {this._validVipRanges.get(i)});
			}
			this._validVipRangesText += "</TABLE></HTML>";
		}
	}

	private ArrayList<String> getValidVipRanges() {
		// With a wizard model, ranges come from its node list only when canDo80 is set; otherwise
		// null is returned and no ranges are shown.
		if (_model != null) {
			if (_model.canDo80) {
				return this.getValidVipRanges(_model.nsmsInCluster);
			} else {
				return null;
			}
		} else {
			// Get cluster SN list
			ArrayList<String> nsmsInCluster = new ArrayList<String>();
			systemIdDataModel iddm = HydraDataModel.getOurDataModel().getSystemIdModel(_systemID);
			
			// Nodes are collected only when the cluster is known, system data exists and
			// canDo80Stuff is true; otherwise the empty list yields an empty range list.
			if ((_clusterId != null) && (iddm != null && iddm.getGlobal() != null) && iddm.getGlobal().canDo80Stuff()) {
				// get the store SN for that cluster
				Cluster cluster = iddm.getGlobal().getCluster(_clusterId);
				if (cluster != null && cluster.getStores().length > 0) {
					// Just do the first one in the cluster -- the others should be the same
					for (int i=0; i<cluster.getStores().length; i++){
						Store store = iddm.getGlobal().getStore(cluster.getStores()[0].getStore());
						if (store != null) {
							nsmsInCluster.add(store.getNsmSN().toString());
						}
					}
				}
			}
			// Get the valid Addresses using the SN List
			ArrayList<String> validVipRanges = this.getValidVipRanges(nsmsInCluster);
			return validVipRanges;
				
		}
	}

	/**
	 * For each node serial it looks up the device, ensures login and reads its NIC list. Only
	 * interfaces flagged primary and not "disabled" contribute. Null ranges and repeats are
	 * dropped, so two nodes on the same subnet add one entry, in the order first seen. Unknown
	 * serials are skipped.
	 */
	private ArrayList<String> getValidVipRanges(ArrayList<String> nsmsInCluster) {
		// Make the list of all valid address ranges
		ArrayList<String> validVipRanges = new ArrayList<String>();
		for (String nsmSN : nsmsInCluster) { 
			CNUSDevice onensm = HydraDataModel.getOurDataModel().GetDeviceBySN(nsmSN);
			if (onensm != null) {
				dataBaseActions.getdataBaseActions().ensureLoggedIn(onensm.getSerialNumber(), this);
				ArrayList<Info_Network> nicList = onensm.getHDR_NetworkPanel(this).getNicList();
				if (nicList != null && nicList.size() > 0) {
					for (int i = 0; i < nicList.size(); i++) {
						Info_Network one_net = nicList.get(i);
						// Add if primary
						if (one_net.isIsPrimary() && !one_net.getIMode().equals("disabled")) {
							String validVipRange = System_Inet.getValidAddressRanges(one_net.getNicAddress(), one_net.getSMask()); 
							if (validVipRange != null && !validVipRanges.contains(validVipRange)) {
								validVipRanges.add(validVipRange);
							}
						}
					}
				}
			}
		}
		return validVipRanges;

	}
	
	/**
	 * Builds the GridBag layout in rows: row 0 holds help, row 1 the VIP, row 2 the ranges, row 3
	 * the mask and row 8 the buttons. Button texts and listeners are set here, so btnOK and
	 * btnCancel must already exist.
	 */
	private void jbInit() {
        Insets inLabel = new Insets( 5, 5, 5, 5 );
        Insets inTextField;
        if (this._validVipRangesText == null) {
            setSize(280, 160);
            inTextField = new Insets( 5, 5, 5, 5 );
        } else {
        	// Make this a little bit bigger and padded up to accomodate the info
        	inTextField = new Insets( 5, 5, 0, 5 );
        	FontMetrics fm = ((Component) this).getFontMetrics(LhnLookAndFeel.getPlain_11());
        	int rangesWidth = 0;
        	for (String range : _validVipRanges) {
        		if (fm.stringWidth(range) > rangesWidth) {
        			rangesWidth = fm.stringWidth(range);
        		}
        	}
            // The width fits the caption plus the widest range, and the height grows by 15 per
            // range. For example, a caption of 60 px, a widest range of 150 px and 2 ranges give
            // 350 by 190. setMinimumSize below keeps it at least 425 by 180.
            setSize(140 + fm.stringWidth(strVALID_VIPS) + rangesWidth, 160 + _validVipRanges.size() * 15);
        }

		this.setMinimumSize(new Dimension(425, 180));
		this.setLayout(new GridBagLayout());
		this.btnOK.setText(ApplicationMessages.getString("CommonText.OK"));
		this.btnCancel.setText(ApplicationMessages.getString("CommonText.Cancel"));
		this._vip_label.setText(ApplicationMessages.getString("NewEditVIPSubnetDialog.virtualIPAddressLabelText"));
		this._subnetMask_label.setText(ApplicationMessages.getString("NewEditVIPSubnetDialog.subnetMaskLabelText"));

		// Edit-mode values, and a mask found by initDefaults, prefill the fields.
		if (this._virtualIP != null) {
			this._vip_value.setText(this._virtualIP);
		}
		if (this._subnetMask != null) {
			this._subnetMask_value.setText(this._subnetMask);
		}
		
		this.getContentPane().add(this.jButtonRSHelp,
				new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		
		//vip label and value
		this.add(this._vip_label, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, inLabel,
				0, 0));
		this.add(this._vip_value, new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, inTextField,
				0, 0));
		
		// put in the valid vip range label, if there is a range
		if (this._validVipRangesText != null) {
			this._validVipRangesLabel.setText(_validVipRangesText);
			this.add(this._validVipRangesLabel, new GridBagConstraints(1, 2, 2, 1, 2.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 0, 5, 5, 5 ), 0, 0));
		}
		
		//subnet mask label and value
		this.add(this._subnetMask_label, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, inLabel,
				0, 0));		
		this.add(this._subnetMask_value, new GridBagConstraints(1, 3, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, inLabel,
				0, 0));

		// weighty 1.0 on the button row takes the spare vertical space, so the buttons sit at the
		// bottom; the unused rows between 3 and 8 take no room.
		this.getContentPane().add(this.btnOK,
                new GridBagConstraints(0, 8, 1, 1, 0.0, 1.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(
                        5, 4, 5, 5), 0, 0));

        this.getContentPane().add(this.btnCancel,
                new GridBagConstraints(2, 8, 1, 1, 0.0, 1.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(5,
                        5, 5, 4), 0, 0));

        this.btnOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // On failure the dialog stays open with the input intact so the user can correct
                // it; the error has already been shown by the failing step.
                if (apply()) {
					okPressed = true;
					dispose();
				}
            }
        });
        
        this.btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
                dispose();				
			}
        });

		// Request IP focus
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				_vip_value.requestFocus();
			}
		});
	}
	

	/**
	 * Validation always runs first. When changes are not applied, success only closes the dialog,
	 * and the caller reads the values through the getters.
	 */
	private boolean apply() {
		// Now handle the text boxes and all that fun stuff!
		if (!validateVIPSubnet()) return false;
		
		// Apply the changes to the cluster
		if (_applyChanges) return applyVipSubnet(_vip_value.getText(), _subnetMask_value.getText());
		
		return true;
	}
	/**
	 * The current cluster info does not contain the proposed virtualIP and subnetMasks, so
	 * create it so we have a clean VIP setup
	 * @param cluster
	 * @param new_VIP_str
	 * @return
	 */
	private System_Inet[] updateVirtualIPs(Cluster cluster, String new_VIP_str) {
		// Returns a new array and never writes the cluster's own array. In add mode the VIP is
		// appended, so [a,b] becomes [a,b,new] and null becomes [new]. In edit mode, slot
		// _selectedVIP is replaced, so [a,b] with index 1 becomes [a,new]. In edit mode it returns
		// null when the cluster has no VIPs.
		System_Inet[] new_vvip = null;
		if (_virtualIP == null ) {
			if (cluster.getVirtualIPs() != null) {
				new_vvip = new System_Inet[cluster.getVirtualIPs().length+1];
				System.arraycopy(cluster.getVirtualIPs(), 0, new_vvip, 0, cluster.getVirtualIPs().length);
				new_vvip[cluster.getVirtualIPs().length] = new System_Inet(new_VIP_str);				
			} else {
				new_vvip = new System_Inet[] { new System_Inet(new_VIP_str) };
			}
		} else {
			if (cluster.getVirtualIPs() != null) {
				new_vvip = new System_Inet[cluster.getVirtualIPs().length];
				System.arraycopy(cluster.getVirtualIPs(), 0, new_vvip, 0, cluster.getVirtualIPs().length);
				new_vvip[_selectedVIP] = new System_Inet(new_VIP_str);				
			}
		}
		return new_vvip;
	}

	/**
	 * The current cluster info does not contain the proposed virtualIP and subnetMasks, so
	 * create it so we have a clean VIP setup
	 * @param cluster
	 * @param new_subnet_str
	 * @return
	 */
	private System_Inet[] updateSubnetMasks(Cluster cluster, String new_subnet_str) {
		// Mirrors updateVirtualIPs so masks stay index-aligned with VIPs: appended in add mode and
		// replaced at _selectedVIP in edit mode. Edit mode needs the cluster to already have a
		// mask array covering that index.
		System_Inet[] new_vsub = null;
		if (_virtualIP == null ) {
			// We can't add a VIP without a subnet, that would be bad!
			if (cluster.getSubnetMasks() != null) {
				new_vsub = new System_Inet[cluster.getSubnetMasks().length+1];
				System.arraycopy(cluster.getSubnetMasks(), 0, new_vsub, 0, cluster.getSubnetMasks().length);
				new_vsub[cluster.getSubnetMasks().length] = new System_Inet(new_subnet_str);
			} else {
				new_vsub = new System_Inet[] { new System_Inet(new_subnet_str) };
			}
		} else {
			new_vsub = new System_Inet[cluster.getSubnetMasks().length];
			System.arraycopy(cluster.getSubnetMasks(), 0, new_vsub, 0, cluster.getSubnetMasks().length);
			new_vsub[_selectedVIP] = new System_Inet(new_subnet_str);
		
		}
		return new_vsub;
	}
	
	/**
	 * Returns true without writing when the system data or cluster can't be found, so the dialog
	 * still closes. It returns false only when the cluster update reports failures, which keeps
	 * the dialog open.
	 */
	private boolean applyVipSubnet(String new_vip_str, String new_subnet_str) {
		systemIdDataModel iddm = HydraDataModel.getOurDataModel().getSystemIdModel(_systemID);
		if (iddm == null || iddm.getGlobal() == null)
			return true;

		Cluster cluster = iddm.getGlobal().getCluster(_clusterId);
		if (cluster == null)
			return true;
		
		// Every store ID in the cluster is passed along with the rebuilt arrays.
		ArrayList<Id> s_list = new ArrayList<Id>();
		Cluster.Store stores[] = cluster.getStores();
		for(int i = 0; i<stores.length; i++){
			s_list.add((stores[i].getStore() ));
		}
			
		
		// These arrays are created new every time.
		System_Inet[] new_vvip = updateVirtualIPs(cluster, new_vip_str);
		System_Inet[] new_vsub = updateSubnetMasks(cluster, new_subnet_str);
		
		// This call actually causes the changes.
		if (ClusterVIPSet_Invis.setClusterVIPSubnet(
				this, iddm, s_list, cluster.getId(), cluster.getClusterName().toString(),  
				false,	new_vvip,  new_vsub).anyFaliures()){
			return false;
		}
		
		return true;
	}

	/**
	 * Checks run in a fixed order, and the first failure shows a warning and returns false. The
	 * order is: empty VIP, VIP format, all-zero VIP, mask format, and subnet network or broadcast
	 * address. Then come the duplicate check in add mode only, the reachability probe, and finally
	 * the cluster subnet checks only when changes are applied.
	 */
	private boolean validateVIPSubnet() {
		String new_VIP_str = this._vip_value.getText();
		if ( new_VIP_str == null || new_VIP_str.length() < 1 ) {
			new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("NewEditVIPSubnetDialog.invalidiSCSIIPError"), JOptionPane.WARNING_MESSAGE );
			return false;
		}
		// Check the format of the VIP
		if(_vip_value.isValidIP(
				IPJTextField.validIPSection1, IPJTextField.TYPES.INCLUSIVE,
				IPJTextField.validIPSection2, IPJTextField.TYPES.INCLUSIVE,
				IPJTextField.validIPSection3, IPJTextField.TYPES.INCLUSIVE,
				IPJTextField.validIPSection4, IPJTextField.TYPES.INCLUSIVE
			)==null){
			new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("NewEditVIPSubnetDialog.invalidVIPError"), JOptionPane.WARNING_MESSAGE );
			return false;
		}

		// Test for 0.0.0.0
		if (!(new System_Inet(new_VIP_str).isNonZero())) {
			new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("NewEditVIPSubnetDialog.invalidiSCSIIPError"), JOptionPane.WARNING_MESSAGE );
			return false;
		}

		if(_subnetMask_value.isValidIP(
				IPJTextField.validIPSection1, IPJTextField.TYPES.INCLUSIVE,
				IPJTextField.validIPSection2, IPJTextField.TYPES.INCLUSIVE,
				IPJTextField.validIPSection3, IPJTextField.TYPES.INCLUSIVE,
				IPJTextField.validIPSection4, IPJTextField.TYPES.INCLUSIVE
			)==null){
			new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("NewEditVIPSubnetDialog.invalidSubnetMaskError"), JOptionPane.WARNING_MESSAGE );
			return false;
		}

		/*
		 * Reject the all-zeroes and all-ones addresses of the subnet given by the vip and subnetmask.
		 */
		if (System_Inet.isSpecialCaseAllZeroesOnes(_vip_value.getText(), _subnetMask_value.getText())) {
			ArrayList<String> bullets = new ArrayList<String>();     
			bullets.add(System_Inet.getSpecialAddressAllZeroes(_vip_value.getText(), _subnetMask_value.getText()));
			bullets.add(System_Inet.getSpecialAddressAllOnes(_vip_value.getText(), _subnetMask_value.getText()));   

			String msg1 = ApplicationMessages.getString("NewEditVIPSubnetDialog.enterIPMsg1");
			String msg2 = ApplicationMessages.getString("NewEditVIPSubnetDialog.enterIPMsg2");
			String errorString;
			errorString = new GUI_ErrorDialog().DisplayMessageWithBullets(msg1, bullets, msg2, false, 90, false, GUI_ErrorDialog.HardBreakType.Html);
			new GUI_ErrorDialog().ShowErrorDlg(this, errorString, JOptionPane.WARNING_MESSAGE, false);
			return false;
		}

		// Duplicates are checked only when adding; in edit mode the VIP being replaced would
		// otherwise match itself.
		if (_virtualIP==null) {	    	
			// Check to make sure it's not *already* there - no dup VIPs, and not in the list for this system already either
			if (_systemID != null) {
				systemIdDataModel iddm = HydraDataModel.getOurDataModel().getSystemIdModel(_systemID);
				if (!(iddm == null || iddm.getGlobal() == null)){
					// it's per cluster
					Cluster[] clusters = iddm.getGlobal().getClusters();
					if (clusters != null ){
						for(int i = 0; i<clusters.length; i++){
							if (clusters[i].getVirtualIPs() != null) {
								System_Inet[] vip_s = clusters[i].getVirtualIPs();
								for (int j = 0 ; j < vip_s.length; j++) {
									// Comparison is by text against each stored VIP's
									// fromLongToString form, across every cluster of the system.
									if (_vip_value.getText().equals(vip_s[j].fromLongToString())) {
										new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("NewEditVIPSubnetDialog.vipUsedError"), JOptionPane.WARNING_MESSAGE );
										return false;
									}
								}
							}
						}
					}
				}
			}
			// VIPs already chosen in the wizard model are also rejected, since they are not yet in
			// any cluster.
			if (_model != null && _model.System_Inet_VIPs != null) {
				for (int i=0; i<_model.System_Inet_VIPs.length; i++) {
					System_Inet vip = _model.System_Inet_VIPs[i];
					if (this._vip_value.getText().equals(vip.fromLongToString())) {
						new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("NewEditVIPSubnetDialog.vipUsedError"), JOptionPane.WARNING_MESSAGE );
						return false;
					}
				}
			}
		}
	
		final String new_vip_str = new_VIP_str;
			// A one-element array serves as a mutable flag that the anonymous work class can set
			// and this method can read after GUIProgressDialog.Create returns.
			final boolean[] pingResult = new boolean[1];
			pingResult[0] = false;
            GUIProgressDialog.Create(this, new GUI_Thread() {
                public void run() {
                    al = new GUI_Interface() {
                        public boolean actionPerformed() {
                            updateState(ApplicationMessages.getString("NewEditVIPSubnetDialog.verifyingVip"));

                            try {
                                // If the VIP answers, the user is asked whether to use it anyway.
                                // Option index 0 ("use IP") equals JOptionPane.OK_OPTION and keeps
                                // validation going. Cancel or closing the prompt (-1) sets the
                                // flag, which makes validation fail.
                                boolean rc = InetAddress.getByName(new_vip_str).isReachable(PING_TIMEOUT);
                                if (rc) {
                                    String msg = ApplicationMessages.getString("NewEditVIPSubnetDialog.virtualIpIsReachable");
                                    Object[] options = { ApplicationMessages.getString("NewEditVIPSubnetDialog.useIp"), ApplicationMessages.getString("CommonText.Cancel")};
                                    int answer = JOptionPane.showOptionDialog(NewEditVIPSubnetDialog.this, msg, Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.DEFAULT_OPTION,  JOptionPane.QUESTION_MESSAGE, null, options, options[1]);
                                    pingResult[0] = (answer != JOptionPane.OK_OPTION);
                                    return !pingResult[0];
                                }
                            } catch (IOException e) {
                                // A lookup or probe error is logged and treated as unreachable, so
                                // validation continues.
                                CmcCommFile.get().writeThrowable(e);
                            }
                            pingResult[0] = false;
                            return true;
                        } 

                    };

                    // run the work under the progress dialog
                    super.run();
                }
            }, false);
            if (pingResult[0]) {
            	return false;
            }
		
		// These checks need the real cluster, so they run only when changes will be applied and
		// the cluster can be found.
		if (_applyChanges) {
			systemIdDataModel iddm = HydraDataModel.getOurDataModel().getSystemIdModel(_systemID);
			if (!(iddm == null || iddm.getGlobal() == null)){
				// it's per cluster
				Cluster cluster = iddm.getGlobal().getCluster(_clusterId);
				if (cluster != null ){
					ArrayList<String> nsmSNs = this.getNsmSNs(iddm, cluster);
										
					// A false result from ClusterEdit_VIP_Panel.checkVip stops validation, so the
					// user stays in the dialog.
					if (!ClusterEdit_VIP_Panel.checkVip(this, new System_Inet(new_VIP_str), _systemID, cluster.getNameIdName().toString(), nsmSNs )) {
                        return false;
                    }
					
					// The prospective arrays are built the same way applyVipSubnet builds them, so
					// the checks see the VIP list that would be written.
					System_Inet[] vips = this.updateVirtualIPs(cluster, new_VIP_str);
					System_Inet[] subnets = this.updateSubnetMasks(cluster, _subnetMask_value.getText());
					
					// make sure all the subnet masks match
					if (vips.length > 1) {
						if (!ClusterVIPSubnet_Step.checkSameSubnets(this, vips, subnets)) {
							return false;
						}
					}
					
					// Warn if a VIP is not in the nodes' subnets
					boolean vipVsNodesSubnetsWarning = false;
					ArrayList<String> vip_addr = ClusterVIPSubnet_Step.getBadVipsVsNodesSubnets(vips, subnets, nsmSNs, this);
					if (vip_addr.size() > 0) {
						vipVsNodesSubnetsWarning = true;
						String msg = ClusterVIPSubnet_Step.getVipsVsNodesSubnetsWarning(vip_addr);
						
                        Object[] options = { ApplicationMessages.getString("CommonText.OK"), ApplicationMessages.getString("CommonText.Cancel")};
						int	result = JOptionPane.showOptionDialog(new GUI_Utilities().getWindowForComponent(this),
                                msg, Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.OK_CANCEL_OPTION, 
                                JOptionPane.WARNING_MESSAGE, null, options, options[1]);
		                // OK accepts the warning and continues; Cancel or closing the prompt keeps
		                // the dialog open.
		                if (result != JOptionPane.OK_OPTION) {
		                    return false;
		                }
					}
					
					ArrayList<String> badNodesVsVipsSubnets = ClusterVIPSubnet_Step.getBadNodesVsVipsSubnets(ClusterVIPSubnet_Step.getNodeIscsiInterfaceInets(nsmSNs, this), vips, subnets);
					// Warn if node is not in subnet
					if ((badNodesVsVipsSubnets.size() > 0) && (!vipVsNodesSubnetsWarning)) {
						String msg = ClusterVIPSubnet_Step.getNodesNotInVipsSubnetsWarning((badNodesVsVipsSubnets.size() > 1), badNodesVsVipsSubnets);
						
                        Object[] options = { ApplicationMessages.getString("CommonText.OK"), ApplicationMessages.getString("CommonText.Cancel")};
						int	result = JOptionPane.showOptionDialog(new GUI_Utilities().getWindowForComponent(this),
                                msg, Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.OK_CANCEL_OPTION, 
                                JOptionPane.WARNING_MESSAGE, null, options, options[1]);
		                if (result != JOptionPane.OK_OPTION) {
		                    return false;
		                }
					}
					
				}
			}			
		}
		
		return true;
	}

	/**
	 * Get the list of NSM sn in a cluster given the system ID and Cluster
	 * @param iddm - the system
	 * @param cluster - the cluster
	 * @return a list of NSM.getSN strings
	 */
	private ArrayList<String> getNsmSNs(systemIdDataModel iddm, Cluster cluster) {
		// Get cluster SN list
		ArrayList<String> nsmSNs = new ArrayList<String>();
		
		if (!(iddm == null || iddm.getGlobal() == null) && cluster != null && cluster.getStores().length > 0){
			Cluster.Store[] stores = cluster.getStores();
			for(int i = 0; i<stores.length; i++){
				Store store = iddm.getGlobal().getStore(stores[i].getStore() );
				String nsmSN = (store == null) ? null : store.getNsmSN().toString();
				if (nsmSN != null) {
					nsmSNs.add(nsmSN);
				}
			}
		}
		return nsmSNs;
	}

    /**
     * These fields have no initializer; one would run after the superclass constructor and
     * overwrite a button assigned while that constructor runs.
     */
    private JButton btnOK; 
    private JButton btnCancel;
    /**
     * Creates the OK and Cancel buttons and passes them to parentInitEnterAndEscBehavior. It must
     * run before jbInit, which sets their text and listeners.
     */
    @Override
    public void childInitEnterAndEscBehavior() {
        btnOK = new JButton(ApplicationMessages.getString("CommonText.OK"));
        btnCancel = new JButton(ApplicationMessages.getString("CommonText.Cancel"));
        super.parentInitEnterAndEscBehavior(btnOK, btnCancel);
    }
}
