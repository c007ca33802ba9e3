package com.selrenor.scc.scc_dialogs;

import com.selrenor.Hardware_API.Utilities.UIUtilities;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.dialog.BaseDialog;
import com.selrenor.scc.framework.GuiClient;
import com.selrenor.scc.lhn_wizard.HyperLink_Base;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.LHN_CheckBox;
import com.selrenor.scc.nsmConfigGUI.LhnLookAndFeel;
import com.selrenor.scc.scc_display.StorageNode;
import com.selrenor.scc.scc_display.TreeViewPanel;
import com.selrenor.scc.scc_interface.ExternalHelp_Utils;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.ButtonGroup;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * helps the user repair storage nodes.
 * Shows different choices for different problem scenarios. Launches the java help.
 * 
 */
public class Bury_NSM_Dialog extends BaseDialog{
	
	/**
	 * default
	 */
	private static final long serialVersionUID = 7920668960894329808L;
	
	/*
	 * Data members
	 */
	private String NsmSn = "";
	
	private String sysId = "";
	
	private String hostName = "";
	
	private String connAddr = "";
	
	/*
	 * GUI members
	 */
	private JPanel jPanel1 = new JPanel();
	private JRadioButton diskIssue = new JRadioButton();
	private JRadioButton nsmIssue = new JRadioButton();
	private JRadioButton notSure = new JRadioButton();
	private LHN_CheckBox diskHelp = new LHN_CheckBox();
	
	/**
	 * Can we do 5.0 NSM repair? If so, returns the system id model too.
	 * @param owner used as parent for error dialogs.
	 * @param inout_nsmSnOrEmptyString the sn of the node or an empty string on in
	 * @param sysId system id
	 * @param showError if true, error dialogs are shown
	 * @param nonNullHostName if caller knows it already.
	 * @param nonNullConnAddr if caller knows it already.
	 * @return if we can, return the system id model, else null
	 */
	public static systemIdDataModel CanDoRepair(Component owner,
								  			 StringBuffer inout_nsmSnOrEmptyString,
								  			 StringBuffer inout_sysIdOrEmptyString,
								  			 StringBuffer sysId,
								  			 boolean showError,
								  			 String nonNullHostName,
								  			 String nonNullConnAddr){
		// An empty serial number is resolved from the system and the given id. The buffer is
		// overwritten so the caller gets the serial number back.
		if (inout_nsmSnOrEmptyString.toString().equals("")){
			inout_nsmSnOrEmptyString.setLength(0);
			inout_nsmSnOrEmptyString.append(HydraDataModel.getOurDataModel().GetDeviceSnBySystemAndID(sysId.toString(), inout_sysIdOrEmptyString.toString()));
		}
		CNUSDevice dev = HydraDataModel.getOurDataModel().GetDeviceBySN(inout_nsmSnOrEmptyString.toString());
		if (dev == null){
			// Every failure returns null. The dialog appears only when showError is true.
			if (showError){
				GUI_ErrorDialog error = new GUI_ErrorDialog();
				error.ShowErrorDlg(owner, ApplicationMessages.getString("Bury_NSM_Dialog.nodeNotFoundError"), JOptionPane.WARNING_MESSAGE);
			}
			return null;
		}
		// Filled only after the device is found, because the id comes from the device's database
		// manager id.
		if (inout_sysIdOrEmptyString.toString().equals("")){
			inout_sysIdOrEmptyString.setLength(0);
			inout_sysIdOrEmptyString.append(dev.getDBManagerId());
		}
		/*
		 * if it does not seem to be in the management group, fail
		 */
		if (!HydraDataModel.getOurDataModel().isInManagementGroup(inout_nsmSnOrEmptyString.toString())){
			if (showError){
				GUI_ErrorDialog error = new GUI_ErrorDialog();
				error.ShowErrorDlg(owner, (ApplicationMessages.getFormattedString("Bury_NSM_Dialog.nodeNotInManagementGroupError", new Object[] { GuiClient.formatStorageModuleAndAddress(nonNullHostName, nonNullConnAddr)})), JOptionPane.WARNING_MESSAGE);
			}
			return null;
		}
		/*
		 * if it does not seem to be logged in or 5.0, fail
		 */
		systemIdDataModel model = HydraDataModel.getOurDataModel().getSystemIdModel(inout_sysIdOrEmptyString.toString());
		// A missing model or a model without global data means the group is not logged in.
		if (model == null || model.getGlobal() == null){
			if (showError){
				GUI_ErrorDialog error = new GUI_ErrorDialog();
				error.ShowErrorDlg(owner, (ApplicationMessages.getFormattedString("Bury_NSM_Dialog.loginToGroupRequiredError", new Object[] { inout_sysIdOrEmptyString })), JOptionPane.WARNING_MESSAGE);
			}
			return null;
		} 
		
		
		// Repair needs a 5.0 group; older groups get the upgrade message.
		if (!model.getGlobal().canDo50Stuff()){
				if (showError){
					GUI_ErrorDialog error = new GUI_ErrorDialog();
					error.ShowErrorDlg(owner, (ApplicationMessages.getFormattedString("Bury_NSM_Dialog.upgradeRequiredError", new Object[] { "5.0" })), JOptionPane.WARNING_MESSAGE);
				}
				return null;
		}
		return model;
		
	}
	
	/**
	 * Create a bury nsm dialog. 
	 * @param owner 
	 * @param inout_nsmSnOrEmptyString the sn of the node or an empty string on in. Returns the sn on out
	 * @param sysId
	 * @return the dialog or null if we had to show an error message
	 */
	public static Bury_NSM_Dialog Create(Component owner,
									  StringBuffer inout_nsmSnOrEmptyString,
									  StringBuffer inout_sysIdOrEmptyString,
									  StringBuffer sysId){
		// Host name and address are looked up with the buffers as passed in, before CanDoRepair
		// fills in an empty serial number or system id.
		String theHostname = HydraDataModel.getOurDataModel().getNsmOrStoreHostName(inout_nsmSnOrEmptyString.toString(), sysId.toString(), inout_sysIdOrEmptyString.toString());
		String theConnAddr = HydraDataModel.getOurDataModel().getNsmOrStoreConnectionAddress(inout_nsmSnOrEmptyString.toString(), sysId.toString(), inout_sysIdOrEmptyString.toString());
		systemIdDataModel model = CanDoRepair(owner, inout_nsmSnOrEmptyString, inout_sysIdOrEmptyString, sysId, true, theHostname, theConnAddr);
		if (model == null)
			return null;
		
		/*
		 * if it does not seem to be in our database management group, login
		 */
		if (!dataBaseActions.getdataBaseActions().ensureLoggedIn(inout_nsmSnOrEmptyString.toString(), owner)){
			GUI_ErrorDialog error = new GUI_ErrorDialog();
			error.ShowErrorDlg(owner, (ApplicationMessages.getFormattedString("Bury_NSM_Dialog.cannotConnectToNodeError", new Object[] { Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name})), JOptionPane.WARNING_MESSAGE);
			return null;
		}
		/*
		 * it should be 5.0 and in the management group. take repair action there.
		 */
		if (model.getGlobal().getStoreBySn(inout_nsmSnOrEmptyString.toString()) == null){
			GUI_ErrorDialog error = new GUI_ErrorDialog();
			error.ShowErrorDlg(owner, (ApplicationMessages.getFormattedString("Bury_NSM_Dialog.nodeNotInGroupError", new Object[] { GuiClient.formatStorageModuleAndAddress(theHostname, theConnAddr)})), JOptionPane.WARNING_MESSAGE);
			return null;
		}
		
		/*
		 * Create the dialog.
		 */
	    GUI_Utilities utils = new GUI_Utilities();
		Window parentWindow = utils.getWindowForComponent(owner);
		// Any parent window that is not a Dialog is cast to Frame.
		if (parentWindow instanceof Dialog)
			return new Bury_NSM_Dialog((Dialog)parentWindow, model, inout_nsmSnOrEmptyString.toString(), inout_sysIdOrEmptyString.toString(), sysId.toString(), theHostname, theConnAddr);
		return new Bury_NSM_Dialog((Frame)parentWindow, model, inout_nsmSnOrEmptyString.toString(), inout_sysIdOrEmptyString.toString(), sysId.toString(), theHostname, theConnAddr);
	}
	
	/**
	 * Constructor. If the node is a VSA, no questions are asked and a problem
	 * with the node is assumed.
	 *  
	 */
	private Bury_NSM_Dialog(Frame owner,
			   				 systemIdDataModel dataModel,
			   				 String nsmSnOrEmptyString,
			   				 String sysId,
			   				 String system,
			   				 String hostName,
			   				 String connAddr) {
		
		super(owner, dataModel, ApplicationMessages.getString("Bury_NSM_Dialog.repaireStorageNode"));
		/*
		 * init data memebers
		 */
		init(dataModel, nsmSnOrEmptyString, sysId, system, hostName, connAddr);
	} // constructor 

	/**
	 * Constructor. If the node is a VSA, no questions are asked and a problem
	 * with the node is assumed.
	 *  
	 */
	private Bury_NSM_Dialog(Dialog owner,
			   				 systemIdDataModel dataModel,
			   				 String nsmSnOrEmptyString,
			   				 String sysId,
			   				 String system,
			   				 String hostName,
			   				 String connAddr) {
		
		super(owner, dataModel, ApplicationMessages.getString("Bury_NSM_Dialog.repaireStorageNode"));
		/*
		 * init data memebers
		 */
		init(dataModel, nsmSnOrEmptyString, sysId, system, hostName, connAddr);
	} // constructor 

	/**
	 * Init gui and data members.
	 */
	private void init(systemIdDataModel dataModel,
   				 String nsmSnOrEmptyString,
   				 String sysId,
   				 String system,
   				 String hostName,
   				 String connAddr){

		NsmSn = nsmSnOrEmptyString;
		this.sysId = sysId;
		this.hostName = hostName;
		this.connAddr = connAddr;
		
		topTextJLabel.setText(ApplicationMessages.getHtmlString("Bury_NSM_Dialog.selectProblemLabelText"));
		jButtonHelp.setHelpID("RepairHardwareConfirm");
		MoreInfoHyperLinkLabel more1 = new MoreInfoHyperLinkLabel(ApplicationMessages.getString("Bury_NSM_Dialog.moreLabelText"));
		MoreInfoHyperLinkLabel more2 = new MoreInfoHyperLinkLabel(ApplicationMessages.getString("Bury_NSM_Dialog.moreLabelText"));
		MoreInfoHyperLinkLabel more3 = new MoreInfoHyperLinkLabel(ApplicationMessages.getString("Bury_NSM_Dialog.moreLabelText"));
		/*
		 * Setup the radio buttons 1
		 */
		diskIssue.setText(ApplicationMessages.getString("Bury_NSM_Dialog.displayProblemButtonText"));
		diskHelp.setText(ApplicationMessages.getHtmlString("Bury_NSM_Dialog.displayHelp"));
		/*
		 * Setup the radio buttons 2
		 */
		nsmIssue.setText(ApplicationMessages.getString("Bury_NSM_Dialog.nodeProblem"));
		/*
		 * Setup the radio buttons 3
		 */
		notSure.setText(ApplicationMessages.getString("Bury_NSM_Dialog.NotSure"));
		diskIssue.setFont(LhnLookAndFeel.getBold_11());
		nsmIssue.setFont(LhnLookAndFeel.getBold_11());
		notSure.setFont(LhnLookAndFeel.getBold_11());
		
		ButtonGroup group = new ButtonGroup();
		group.add(diskIssue);
		group.add(nsmIssue);
		group.add(notSure);
		
		// Stays disabled until the disk problem button is chosen; see
		// doActionsBasedOnRadioButtons.
		diskHelp.setEnabled(false);
		
		/*
		 * Setup the jpanel for the dialog and fill it up
		 */
		jPanel1.setLayout(new GridBagLayout());
		jPanel1.add(diskIssue, new GridBagConstraints(0, 0, 1, 1, 0.0,0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,5,0,5), 0,0));
		jPanel1.add(diskIssue, new GridBagConstraints(0, 0, 1, 1, 0.0,0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,5,0,5), 0,0));
        jPanel1.add(more1, new GridBagConstraints(1, 0, 1, 1, 1.0,0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,5,0,5), 0,0));
		jPanel1.add(diskHelp, new GridBagConstraints(0, 1, 2, 1, 1.0,0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,30,5,5), 0,0));
		
		jPanel1.add(nsmIssue, new GridBagConstraints(0, 2, 1, 1, 0.0,0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,5,0,5), 0,0));
		jPanel1.add(more2, new GridBagConstraints(1, 2, 1, 1, 1.0,0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,5,0,5), 0,0));
		
		jPanel1.add(notSure, new GridBagConstraints(0, 3, 1, 1, 0.0,0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,5,0,5), 0,0));
		jPanel1.add(more3, new GridBagConstraints(1, 3, 1, 1, 1.0,0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,5,0,5), 0,0));

		
		/*
		 * filler
		 */
		UIUtilities.addSpacerComponent(jPanel1, 0, 4, 2, 1);
		
		HydraDataModel dm = HydraDataModel.getOurDataModel();
		CNUSDevice device = dm.GetDeviceBySN(NsmSn);
		boolean fromVsaManager = false;
		// A device that is not found is treated as a normal node, not a VSA.
		if (device != null && device.isVsa())
			fromVsaManager = true;
		if (fromVsaManager){
			nsmIssue.setSelected(true);
		}
		/*
		 * Wire the buttons so that the default ok button gets activated
		 */
		diskIssue.addActionListener(new ActionListener(){
			
			public void actionPerformed(ActionEvent e) {
				doActionsBasedOnRadioButtons();
			}
		});
		
		nsmIssue.addActionListener(new ActionListener(){
			
			public void actionPerformed(ActionEvent e) {
				doActionsBasedOnRadioButtons();
			}
		});
		
		notSure.addActionListener(new ActionListener(){
			
			public void actionPerformed(ActionEvent e) {
				doActionsBasedOnRadioButtons();
			}
		});
		/*
		 * No default button and ok disabled until a choice is made
		 */

        this.addWindowListener(new java.awt.event.WindowAdapter() {
        
            public void windowOpened(java.awt.event.WindowEvent e) {
            	
            	// Runs each time the window opens, so OK stays disabled and Enter does nothing
            	// until the user picks a choice.
            	Bury_NSM_Dialog.this.getRootPane().setDefaultButton(null);
            	b_ok.setEnabled(false);
            }
        });
        
        /*
         * Add the jpanel to the dialog and bring it up.
         */
        addCenterComponent(jPanel1);
        // Set before the VSA path below runs the OK action from inside the constructor, so the
        // dialog still closes if that action fails.
        close_even_on_error = true;
        // A VSA skips the questions: the node problem is already selected above, so OK runs at
        // once with a null event and the dialog is never positioned.
        if (fromVsaManager){
        	b_ok_actionPerformed(null);
        }
        else
        	setPosition();
	}
	
	/**
	 * When the radio buttons change, this is called to decide if the ok
	 * button should get enabled/default or not and to decide if we should
	 * enable/disable the help checkbox 
	 */
	private void doActionsBasedOnRadioButtons(){

		// A null default button means no choice has been made yet, so OK is enabled and made the
		// default only on the first choice.
		if (this.getRootPane().getDefaultButton() == null){
			this.getRootPane().setDefaultButton(b_ok);
			b_ok.setEnabled(true);
		}
		
		// The help checkbox is usable only while the disk problem is selected. Its checked state
		// is kept when it is disabled.
		if (diskIssue.isSelected()){
			diskHelp.setEnabled(true);
		}
		else{
			diskHelp.setEnabled(false);
		}
	}
	/**
	 * action when the ok button is clicked
	 */
	protected void b_ok_actionPerformed(ActionEvent e) {

		/*
		 * make sure they selected at least one button
		 */
		if (!diskIssue.isSelected() && !nsmIssue.isSelected() && !notSure.isSelected()){
			GUI_ErrorDialog error = new GUI_ErrorDialog();
			error.ShowErrorDlg(this, ApplicationMessages.getString("Bury_NSM_Dialog.selectOneRequiredError"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		/*
		 * Constructor should have checked for this...
		 */
		
		if (!dataBaseActions.getdataBaseActions().ensureLoggedIn(NsmSn, this))
				return;
		
		if (nsmIssue.isSelected()){
			// A node running a manager, regular or virtual, cannot be buried. The user must stop
			// it first, and nothing is queued.
			if (/* if it is the manager module*/
				HydraDataModel.getOurDataModel().isNonVManager(NsmSn)
				){
				GUI_ErrorDialog error = new GUI_ErrorDialog();
				error.ShowErrorDlg(this, ApplicationMessages.getFormattedString("Bury_NSM_Dialog.stopManagerRequiredError", new Object[] { GuiClient.formatStorageModuleAndAddress(hostName, connAddr)}), JOptionPane.WARNING_MESSAGE);
				return;
			}
			else
				if (HydraDataModel.getOurDataModel().isVirtualManager(NsmSn)){
					GUI_ErrorDialog error = new GUI_ErrorDialog();
					error.ShowErrorDlg(this, (ApplicationMessages.getFormattedString("Bury_NSM_Dialog.stopVirtualMgrRequiredError", new Object[] { GuiClient.formatStorageModuleAndAddress(hostName, connAddr)})), JOptionPane.WARNING_MESSAGE);
					return;
			}
			// The bury action is queued before the stop command. If it fails, the stop command is
			// never added.
			if (!doTheSaniqStuff())
				return;
			
			addHydraCommand(new stopStoreHydraCommand(NsmSn, hostName, connAddr, ApplicationMessages.getString("Bury_NSM_Dialog.nodeCannotBeRepaired")));
		}
		// The queued actions and commands are handed to the base class only after every check
		// above has passed.
		super.b_ok_actionPerformed(e);
		/*
		 * if it is not an nsm issue, optionally show the disk help and select the disk tab
		 */
		if (!nsmIssue.isSelected()){
			Window owner = this.getOwner();
			// Help opens only when the disk problem is selected and its checkbox is checked.
			if (diskIssue.isSelected() && diskHelp.isSelected()){
			    ExternalHelp_Utils.getExternalHelp_Utils().showSpecificHelp("ManageDisks", owner);
			}
			// Show the disk tab
			TreeViewPanel tree = MasterComponent.getMasterComponent().getTreeView();
			StorageNode node = tree.getStorageNode(NsmSn);
			// The disk tab is selected only if the node is in the tree; otherwise nothing else
			// happens.
			if (node != null){
				tree.selectTreeNode(node, false);
				MasterComponent.getMasterComponent().getMainDetails().setDiskTabSelected();
			}
		}
	}

	/**
	 * Custom label
	 *         
	 */
	class MoreInfoHyperLinkLabel extends HyperLink_Base{

		/**
		 * default
		 */
		private static final long serialVersionUID = -5891976216870292349L;
		
		/**
		 * constructor
		 */
		public MoreInfoHyperLinkLabel(String text){
			
            super();
            setText(text);
        }
		
		public void mouseClicked(MouseEvent e){
			
			// Only clicks over the drawn text count. The label stretches across the rest of its
			// row, so clicks on the empty space to the right of the text are ignored.
			int len = this.getTextShownWidth(getText());
			if ( e.getX() < len){
				
				// Six inserts in three title/description pairs: disk problem, node problem, not
				// sure, in the order the radio buttons are shown.
				String format = "<html>" +
			      "<B>{0}</B>" +
			      "<P style=\"padding-left: 50pt; width: 500px;\">{1}</P><br>" +
			      "<B>{2}</B>" +
			      "<P style=\"padding-left: 50pt; width: 500px;\">{3}</P><br>" +
			      "<B>{4}</B>" +
			      "<P style=\"padding-left: 50pt; width: 500px;\">{5}</P>" +
			      "</html>";
				Object[] inserts = new Object[]{
						ApplicationMessages.getString("MoreInfoHyperLinkLabel.diskProblem"),
						ApplicationMessages.getFormattedHtmlStringWithoutTags("MoreInfoHyperLinkLabel.diskProblemMsg", new Object[]{UserLocaleMessageFormat.format("<B>{0}</B>", new Object[]{ApplicationMessages.getFormattedString("MoreInfoHyperLinkLabel.diskNeedsRebuild", new Object[]{UserLocaleMessageFormat.format("<U>{0}</U>", new Object[]{ApplicationMessages.getString("MoreInfoHyperLinkLabel.disk")})})})}),
						ApplicationMessages.getString("MoreInfoHyperLinkLabel.nodeProblem"),
				        ApplicationMessages.getFormattedHtmlStringWithoutTags("MoreInfoHyperLinkLabel.nodeProblemMsg", new Object[]{hostName}),
						ApplicationMessages.getString("MoreInfoHyperLinkLabel.notSure"),
						ApplicationMessages.getHtmlStringWithoutTags("MoreInfoHyperLinkLabel.notSureMsg")
						
				};
				String msg = UserLocaleMessageFormat.format(format, inserts);
				GUI_ErrorDialog error = new GUI_ErrorDialog();
				error.ShowErrorCloseDlg(this, new String[]{msg}, JOptionPane.INFORMATION_MESSAGE);
			}
		}
	}

	/**
	 * Queues the bury action for the storage node in its management group.
	 */
	private boolean doTheSaniqStuff(){

		// The model is fetched again by id because the group can be logged out after the dialog
		// was created.
		systemIdDataModel model = HydraDataModel.getOurDataModel().getSystemIdModel(sysId);
		if (model == null || model.getGlobal() == null){
			GUI_ErrorDialog error = new GUI_ErrorDialog();
			error.ShowErrorDlg(this, ApplicationMessages.getFormattedString("Bury_NSM_Dialog.loginToGroupRequiredError", new Object[] { sysId }), JOptionPane.WARNING_MESSAGE);
			return false;
		}
		/*
		 * Bury the storage node in the database.
		 */
		Store node = model.getGlobal().getStoreBySn(NsmSn);
		// The node may have left the group since creation, so the lookup can fail here.
		if (node == null){
			GUI_ErrorDialog error = new GUI_ErrorDialog();
			error.ShowErrorDlg(this, ApplicationMessages.getString("Bury_NSM_Dialog.notInMgmtGroupError"), JOptionPane.WARNING_MESSAGE);
			return false;
		}
		DbdMessage action = null;
		try {
			action = Operation.buryNSM(node.getId(), (systemIdDataModel) dialogDone, false);
		} catch (Exception e) {
			bailBecauseCommunicationFailed(e);
			return false;
		}
		// The action is only queued here. It is sent after the base OK handling runs.
		addActionToDo(action);
		return true;
	}
}
