/*
 * Shows one device's routing table, looked up by serial number, in an editable table and writes
 * the edited table back when OK is pressed. The factory picks a constructor by parent window type,
 * and the constructor builds the layout through jbInit, loads rows from the data model into the
 * table model and shows the dialog. Add, edit, delete and the move arrows change only the table
 * model. Nothing reaches the device until OK copies every row as strings, passes them to the
 * network-panel setter and fires a device-changed notice. setButtonStates is rerun after each
 * change and on every selection change, so button enablement always matches the current selection.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUIDataSetter_NetworkPanel;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

/**
 * Implementing LHN_Table_DoubleClickInterface lets the table, which receives this dialog in its
 * constructor, route row double clicks to doDoubleAction.
 */
public class EditRouting_Dialog extends CancelOpOnClose_dialog implements LHN_Table_DoubleClickInterface {

	private static final long serialVersionUID = 2926752021722031586L;

	// Connections stuff
	private String nasSn;
	
	// Routing
	private JPanel borderPanel = new JPanel();
	private LHN_ScrollPane jScrollPane_routingInfo = new LHN_ScrollPane();
	/**
	 * Column order is relied on by index elsewhere: 0 device, 1 network, 2 gateway, 3 subnet mask,
	 * 4 flags. Edit, duplicate checks and delete read only columns 0 to 3, so flags are never
	 * compared or edited here.
	 */
	private String[] columnNames = new String[] {
			ApplicationMessages.getString("EditRouting_Dialog.deviceColumn"),
			ApplicationMessages.getString("EditRouting_Dialog.networkColumn"),
			ApplicationMessages.getString("EditRouting_Dialog.gatewayColumn"),
			ApplicationMessages.getString("EditRouting_Dialog.subnetMaskColumn"),
			ApplicationMessages.getString("EditRouting_Dialog.flagsColumn")
		};  
	private LHN_Table jList_routingInfo = new LHN_Table(columnNames, false, this);
	private JButton jButtonRouteMoveUp = new JButton();
	private JButton jButtonRouteMoveDown = new JButton();
	private JButton jButton_RouteAdd = new JButton();
	private JButton jButton_RouteEdit = new JButton();
	private JButton jButton_RouteDelete = new JButton();
	/**
	 * The string passed to the help button is the help topic key it opens.
	 */
	private LhnHelpBtn jButtonRouteHelp =
		new LhnHelpBtn("RoutingOverview");
	private TitledBorder titledBorder1;
	private JButton okButton;
    private JButton cancelButton;
    /**
     * Becomes true only after the apply step reports success from the OK button, so Cancel,
     * closing the window or a missing device leave it false.
     */
    private boolean okPressed = false;
    private Dimension dialogSize = new Dimension(640, 360);
    /**
     * okButton and cancelButton are created only here, and jbInit and setupListeners use them.
     * This must therefore run before those methods, or add and addActionListener would receive
     * null buttons.
     */
    public void childInitEnterAndEscBehavior() {
        okButton = new JButton(ApplicationMessages.getString("CommonText.OK"));
        cancelButton = new JButton(ApplicationMessages.getString("CommonText.Cancel"));
        parentInitEnterAndEscBehavior(okButton, cancelButton);
    }

	//factory (called by parent to cause screen to come up)
	public static EditRouting_Dialog createEditRoutingDialog(Component aaComp, 
			String argNASsn) {
		// A Dialog parent is passed as a Dialog, and any other window is cast to Frame, so each of
		// the two private constructors is reached only through this factory.
		Window window = new GUI_Utilities().getWindowForComponent(aaComp);
		if (window instanceof Dialog) {
			return new EditRouting_Dialog((Dialog) window, argNASsn);
		} else {
			return new EditRouting_Dialog((Frame) window, argNASsn);
		}
	}
	
	//constructor (called internally to cause screen to come up)
	private EditRouting_Dialog(Frame frame, String argNASsn)
		throws HeadlessException
	{
		// Steps run in a fixed order: build components, size, center on the already-sized window,
		// then show. If jbInit throws, the exception is reported and setVisible is skipped.
		super(frame, ApplicationMessages.getString("EditRouting_Dialog.title"));
		nasSn = argNASsn;
		try {
			jbInit();
			setSize(dialogSize);
			CenterFrame.CenterThisComponent(this);
			setVisible(true);
		} catch(Exception ex) {
			SCC.DisplayAndWriteException(ex);
		}
	}

	//constructor (called internally to cause screen to come up)
	private EditRouting_Dialog(Dialog dialog, String argNASsn)
		throws HeadlessException
	{
		// Same sequence as the Frame constructor; only the owner type passed to the superclass
		// differs.
		super(dialog, ApplicationMessages.getString("EditRouting_Dialog.title"));
		nasSn = argNASsn;
		try {
			jbInit();
			setSize(dialogSize);
			CenterFrame.CenterThisComponent(this);
			setVisible(true);
		} catch(Exception ex) {
			SCC.DisplayAndWriteException(ex);
		}
	}
	/**
	 * Callers read this once the dialog has closed to learn whether OK applied the routing table.
	 */
	public boolean getOkPressed() {
		return okPressed;
	}
	//component initialization
	private void jbInit() throws Exception {
		//set up frame layout
		this.setLayout(new GridBagLayout());
		// The routing panel must exist before icons are set and before setButtonStates runs on the
		// still-empty table. That first pass disables move, edit and delete.
		setupRoutingPanel();
		setupButtonIcons();
		//set our starting button states
		setButtonStates();
		// add bottom row buttons...

		add(
			okButton,
			new GridBagConstraints(
				0,
				3,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.SOUTHWEST,
				GridBagConstraints.NONE,
				new Insets(5, 4, 5, 5),
				0,
				0));
		// The OK button (column 0) and Cancel (column 2) share row 3, below the routing panel that
		// spans rows 1 and 2.
		add(
			cancelButton,
			new GridBagConstraints(
				2,
				3,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.SOUTHEAST,
				GridBagConstraints.NONE,
				new Insets(5, 5, 5, 4),
				0,
				0));

		setupListeners();
		// Loads the device's routes only after listeners are attached, so the button states match
		// the loaded rows. The boolean result is not checked, so a missing device or route list
		// just leaves an empty table.
		selfSetAllValuesInThis(); //make sure we have its values during setup
	
	}

	/**
	 * Builds the titled routing panel and places the help button in the dialog's top-right cell.
	 * The routing panel takes all extra space (weights 1.0, fill BOTH) across three columns.
	 */
	private void setupRoutingPanel(){
		borderPanel.setLayout(new GridBagLayout());
		
		jButton_RouteAdd.setText(ApplicationMessages.getString("EditRouting_Dialog.addButtonText"));
		jButton_RouteEdit.setText(ApplicationMessages.getString("EditRouting_Dialog.editButtonText"));
		jButton_RouteDelete.setText(ApplicationMessages.getString("EditRouting_Dialog.Delete"));

		titledBorder1 = new TitledBorder(ApplicationMessages.getString("EditRouting_Dialog.routingBorderText"));
		borderPanel.setBorder(titledBorder1);
		
		add(jButtonRouteHelp,
				new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
					,GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
		add(
			borderPanel,
			new GridBagConstraints(
				0,
				1,
				3,
				2,
				1.0,
				1.0,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH,
				new Insets(0,3,0,3),
				0,
				0));
		// The up and down arrows share column 3 with vertical weight 1.0, anchored SOUTH and
		// NORTH. They therefore sit next to each other around the middle of the table's height.
		borderPanel.add(jButtonRouteMoveUp, new GridBagConstraints(3, 0, 1, 1, 0.0,
				1.0, GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		borderPanel.add(jButtonRouteMoveDown, new GridBagConstraints(3, 1, 1, 1, 0.0,
				1.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		borderPanel.add(jScrollPane_routingInfo, new GridBagConstraints(0, 0, 3, 2, 1.0, 1.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
		borderPanel.add(jButton_RouteAdd, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 4, 5, 5), 0, 0));
		// Only the Edit button has horizontal weight, so it absorbs spare width and keeps Add at
		// the left edge and Delete at the right.
		borderPanel.add(jButton_RouteEdit, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
				,GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		borderPanel.add(jButton_RouteDelete, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
				,GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 4), 0, 0));
		jScrollPane_routingInfo.getViewport().add(jList_routingInfo, null);

		setupRoutePanelListeners();

	}
	/**
	 * Clears the table first so that an early return for a missing device or route list leaves it
	 * empty, not stale. Each element of the device's route list is added as one table row in list
	 * order.
	 */
	protected boolean selfSetAllValuesInThis() {
		//make sure we get a fresh start
    	((DefaultTableModel)jList_routingInfo.getModel()).setRowCount(0);
    	
    	//get the nsm from our data model
    	CNUSDevice nsm = HydraDataModel.getOurDataModel().GetDeviceBySN(nasSn);
    	if (nsm == null) {
    		return false;
    	}
    	
    	//get the routing list from the device info
		Vector routingList = nsm.getHDR_NetworkPanel(this).getRoutingList();
		if (routingList == null) {
			//no routing list!
			return false;
		}
		
		//put values in the gui from the routing list
		((DefaultTableModel)jList_routingInfo.getModel()).setRowCount(0);
    	// For example, a route list of three Vectors yields table rows 0, 1 and 2 in the same
    	// order, which is also the order written back on OK.
    	for(int icnt=0; icnt<routingList.size(); icnt++){
    		((DefaultTableModel)jList_routingInfo.getModel()).addRow((Vector)routingList.get(icnt));
    	}
		
		//set our starting button states
		setButtonStates();
		
		return true;
	}

	/**
	 * Gives each arrow button normal, pressed and disabled icons and pairs the Up and Down arrow
	 * keys with the matching move buttons under the given action names.
	 */
	private void setupButtonIcons() {
		jButtonRouteMoveUp.setIcon(IconNames.getIconNames().UpArrow_Btn_Up_28);
		jButtonRouteMoveUp.setPressedIcon(IconNames.getIconNames().UpArrow_Btn_Down_29);
		jButtonRouteMoveUp.setDisabledIcon(IconNames.getIconNames().UpArrow_Btn_Disabled_30);
		new GUI_Utilities().setKeyHitButtonAction(java.awt.event.KeyEvent.VK_UP,
											jButtonRouteMoveUp, 
											"lhn_up_button",
											0);
		jButtonRouteMoveDown.setIcon(IconNames.getIconNames().DownArrow_Btn_Up_31);
		jButtonRouteMoveDown.setPressedIcon(IconNames.getIconNames().DownArrow_Btn_Down_32);
		jButtonRouteMoveDown.setDisabledIcon(IconNames.getIconNames().DownArrow_Btn_Disabled_33);
		new GUI_Utilities().setKeyHitButtonAction(java.awt.event.KeyEvent.VK_DOWN,
											jButtonRouteMoveDown,
											"lhn_down_button",
											0);
	}

	private void setupListeners() {
		// The dialog is disposed only when the apply step returns true. If the device can no
		// longer be found, OK leaves the dialog open with the edits intact.
		okButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(jButtonApply_actionPerformed(e)){
					//everything is good
					okPressed = true;
					dispose();
				}				
			}
		});

		cancelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();					
			}
		});
	}
	
	/**
	 * Rebuilds the whole routing list from the table: one Vector per row, in display order,
	 * holding every column's value as a string. Null cells stay null. For example, a two-row table
	 * produces a two-element Vector of five-element Vectors.
	 */
	private boolean jButtonApply_actionPerformed(ActionEvent e) {
		CNUSDevice nsm = HydraDataModel.getOurDataModel().GetDeviceBySN(nasSn);
		if (nsm == null) {
			return false;
		}
		Vector newRoutingList = new Vector();
		for(int i=0; i<((DefaultTableModel)jList_routingInfo.getModel()).getRowCount(); i++){
			Vector rowData = new Vector();
			newRoutingList.add(rowData);
			for(int j=0; j<((DefaultTableModel)jList_routingInfo.getModel()).getColumnCount(); j++){
				Object colvalobj = ((DefaultTableModel)jList_routingInfo.getModel()).getValueAt(i, j);
				rowData.add(colvalobj==null ? null : colvalobj.toString());
			}
		}
		// If the setter throws, a warning with the error text is shown and onIOExceptionClose is
		// called. Control then still falls through to the change notice and returns true, so OK
		// closes the dialog in that case too.
		try {
			new GUIDataSetter_NetworkPanel(nsm).setRoutingInfo(this, newRoutingList);
		} catch(Throwable t) {
			//trouble setting data
			new GUI_ErrorDialog().ShowErrorDlg(this
					, ApplicationMessages.getFormattedString("EditRouting_Dialog.setInfoFailedError"
							, new Object[] {t.getMessage()})
					, JOptionPane.WARNING_MESSAGE);
			MainForm.onIOExceptionClose(t, this, nsm.getSerialNumber());
		}
		//go tell the data model and let it broadcast master updated model change
		HydraDataModel.getOurDataModel().fireNsmChanged(nasSn);
		return true;
	}

	//Double Click action
	public void doDoubleAction() {
		// A double click acts exactly like the Edit button on the current selection.
		editRouteEntry();
	}

	/**
	 * Edits the single selected row through JPnl_AddRoutingInfo, prefilled with that row's values.
	 * The final false, against true in addRouteEntry, selects its edit mode.
	 */
	private void editRouteEntry() {
		int rowSelected  =  jList_routingInfo.getSelectedRow();
		String device    = ((DefaultTableModel)jList_routingInfo.getModel()).getValueAt(rowSelected, 0).toString();;
		String net       = ((DefaultTableModel)jList_routingInfo.getModel()).getValueAt(rowSelected, 1).toString();;
		String gateway   = ((DefaultTableModel)jList_routingInfo.getModel()).getValueAt(rowSelected, 2).toString();;
		String subnetmask= ((DefaultTableModel)jList_routingInfo.getModel()).getValueAt(rowSelected, 3).toString();;
		if(net.equals("0.0.0.0") || gateway.equals("0.0.0.0")){
			new GUI_ErrorDialog().ShowErrorDlg(this
					, ApplicationMessages.getString("EditRouting_Dialog.changeTcpIpSettingsError1")
					, JOptionPane.WARNING_MESSAGE);
			return;
		}
		JPnl_AddRoutingInfo editRoutingDialog = JPnl_AddRoutingInfo.Create(this, true, net, subnetmask, gateway, device, nasSn, false);
		if(editRoutingDialog.getOkPressed()){
			String sdevice    = editRoutingDialog.getDevice();
			String snet       = editRoutingDialog.getNet();
			String sgateway   = editRoutingDialog.getGateway();
			String ssubnetmask= editRoutingDialog.getNetmask();
			// The duplicate scan includes the row being edited. Confirming unchanged values
			// therefore matches that row, shows the exists warning and leaves the row as it was.
			// Flags in column 4 are never rewritten.
			if(!entryExists(sdevice,snet,sgateway,ssubnetmask)){
				String entnow[]= {sdevice,snet,sgateway,ssubnetmask};
				((DefaultTableModel)jList_routingInfo.getModel()).setValueAt(entnow[0], rowSelected, 0);
				((DefaultTableModel)jList_routingInfo.getModel()).setValueAt(entnow[1], rowSelected, 1);
				((DefaultTableModel)jList_routingInfo.getModel()).setValueAt(entnow[2], rowSelected, 2);
				((DefaultTableModel)jList_routingInfo.getModel()).setValueAt(entnow[3], rowSelected, 3);
			}
			setButtonStates();
		}
	}
	
	/**
	 * Compares the four editable columns by exact string equality; flags are ignored. On the first
	 * match it shows the item-exists warning itself and stops, so callers only decide whether to
	 * proceed.
	 */
	private boolean entryExists(String sdevice,String snet,String sgateway,String ssubnetmask){
		boolean entryIsPresent = false;
		for(int i=0; i<((DefaultTableModel)jList_routingInfo.getModel()).getRowCount(); i++){
			String device    = ((DefaultTableModel)jList_routingInfo.getModel()).getValueAt(i, 0).toString();;
			String net       = ((DefaultTableModel)jList_routingInfo.getModel()).getValueAt(i, 1).toString();;
			String gateway   = ((DefaultTableModel)jList_routingInfo.getModel()).getValueAt(i, 2).toString();;
			String subnetmask= ((DefaultTableModel)jList_routingInfo.getModel()).getValueAt(i, 3).toString();;
			if(device.equals(sdevice) &&
					net.equals(snet) &&
					gateway.equals(sgateway) &&
					subnetmask.equals(ssubnetmask)
					){
				new GUI_ErrorDialog().ShowErrorDlg(this
						, ApplicationMessages.getString("EditRouting_Dialog.itemExistsError")
						, JOptionPane.WARNING_MESSAGE);
				entryIsPresent = true;
				break;
			}				
		}		
		return entryIsPresent;
	}
	
	/**
	 * Move buttons need exactly one selected row and at least two rows. For example, with three
	 * rows and row 2 selected, Down is disabled and Up enabled, and a lone row disables both. Edit
	 * needs exactly one selected row, while Delete is enabled for any selection. deleteRouteEntry
	 * still refuses more than one row.
	 */
	private void setButtonStates() {
		//enable or disable buttons as needed (0 or >1 selected rows)
		int[] selectedRows = jList_routingInfo.getSelectedRows();
		int numSelected = selectedRows.length;
		int rowCount = jList_routingInfo.getRowCount();

		// see if edit, remove, move up or down are enabled
		if (numSelected == 1 && rowCount >= 2){
			int currRow = jList_routingInfo.getSelectedRow();
			if (currRow == 0) {
				// can't move up
				jButtonRouteMoveUp.setEnabled(false);
				jButtonRouteMoveDown.setEnabled(true);
			}else if (currRow == rowCount - 1) {
				//can't move down
				jButtonRouteMoveDown.setEnabled(false);
				jButtonRouteMoveUp.setEnabled(true);
			}else {
				//can move both ways
				jButtonRouteMoveDown.setEnabled(true);
				jButtonRouteMoveUp.setEnabled(true);
			}
		}else {
			//disable both, better than having to check for currRow != 0, etc
			jButtonRouteMoveUp.setEnabled(false);
			jButtonRouteMoveDown.setEnabled(false);
		}
		//add is always enabled
		jButton_RouteAdd.setEnabled(true);
		// enable remove (and edit) only if a list item is selected
		if (numSelected <= 0) {
			jButton_RouteEdit.setEnabled(false);
			jButton_RouteDelete.setEnabled(false);
		} else if (numSelected == 1) {
			jButton_RouteEdit.setEnabled(true);
			jButton_RouteDelete.setEnabled(true);
		} else {
			//more than one row selected
			jButton_RouteEdit.setEnabled(false);
			jButton_RouteDelete.setEnabled(true);
		}
	}

	private void setupRoutePanelListeners() {
		//RouteMoveUp
		jButtonRouteMoveUp.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {					
				moveTheSelectedRow(-1);					
			}
		});
		//RouteMoveDown
		jButtonRouteMoveDown.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {					
				moveTheSelectedRow(1);					
			}
		});
		//route Add
		jButton_RouteAdd.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {					
				addRouteEntry();					
			}
		});
		//route Edit
		jButton_RouteEdit.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {					
				editRouteEntry();					
			}
		});
		//route Delete
		jButton_RouteDelete.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {					
				deleteRouteEntry();					
			}
		});
		
		// LHN_Table Selection listener
		jList_routingInfo.getSelectionModel().addListSelectionListener(
				new javax.swing.event.ListSelectionListener() {
					// Every selection change, including those made by moving a row or removing
					// one, recomputes the button states.
					public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
						setButtonStates();
					}
				});
	}

	/**
	 * Takes -1 for up or +1 for down and does nothing at the matching edge. For example, moving
	 * row 1 of three up calls moveRow(1, 1, 0) and then selects row 0, which disables Up through
	 * the selection listener.
	 */
	private void moveTheSelectedRow(int i) {
		int rowSelected  = jList_routingInfo.getSelectedRow();
		int resultantPos = jList_routingInfo.getRowCount() - 1;
		boolean okToMove = true;
		if(i ==  1){//downwards motion
			if(rowSelected == resultantPos){
				okToMove = false;//no movements;				
			}
		}else{//upwards motion
			if(rowSelected == 0){
				okToMove = false;//no movements;					
			}
		}
		if(okToMove){
			((DefaultTableModel)jList_routingInfo.getModel()).moveRow(rowSelected, rowSelected, rowSelected+i);
			// Reselecting the moved row keeps the selection on the route that moved, so repeated
			// clicks or arrow keys keep moving it.
			jList_routingInfo.setRowSelectionInterval(rowSelected+i, rowSelected+i);					
		}
	}

	
	private void addRouteEntry(){		
		// Opens the route editor with all fields blank and true as the final argument, selecting
		// its add mode.
		JPnl_AddRoutingInfo addRoutingDialog = JPnl_AddRoutingInfo.Create(this, true, "", "", "", "", nasSn,true);
		if(addRoutingDialog.getOkPressed()){
			String sdevice    = addRoutingDialog.getDevice();
			String snet       = addRoutingDialog.getNet();
			String sgateway   = addRoutingDialog.getGateway();
			String ssubnetmask= addRoutingDialog.getNetmask();
			if(!entryExists(sdevice,snet,sgateway,ssubnetmask)){
				if(snet.equals("0.0.0.0") || sgateway.equals("0.0.0.0")){
					new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("EditRouting_Dialog.addTcpIpSettingsError"), JOptionPane.WARNING_MESSAGE);
				}else{
					// Only four values are supplied for the five-column model, so the new row's
					// flags cell is left empty. On OK, the apply step writes that cell as null.
					String entnow[]= {sdevice,snet,sgateway,ssubnetmask};
					((DefaultTableModel)jList_routingInfo.getModel()).addRow(entnow);
				}
			}
			setButtonStates();
		}	
	}

	private void deleteRouteEntry() {
		int selRows[]  = jList_routingInfo.getSelectedRows();
		if(selRows == null || selRows.length == 0){
			new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("EditRouting_Dialog.makeSelectionError"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		if(selRows.length > 1){
			new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("EditRouting_Dialog.selectAtMostOneForDeleteError"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		String net    = ((DefaultTableModel)jList_routingInfo.getModel()).getValueAt(selRows[0], 1).toString();;
		String gateway= ((DefaultTableModel)jList_routingInfo.getModel()).getValueAt(selRows[0], 2).toString();;
		if(net.equals("0.0.0.0") || gateway.equals("0.0.0.0")){
			new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("EditRouting_Dialog.deleteTcpIpSettingsError"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		Window window = new GUI_Utilities().getWindowForComponent(this);
		// The confirmation text is split into lines by BreakStringIntoArray and shown with the
		// application name as title. Only OK removes the row.
		int userReply = JOptionPane.showConfirmDialog(window
				,new GUI_ErrorDialog().BreakStringIntoArray(ApplicationMessages.getString("EditRouting_Dialog.removeConfirmText"))
				,Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name
				,JOptionPane.OK_CANCEL_OPTION
				,JOptionPane.WARNING_MESSAGE);
		if(userReply == JOptionPane.OK_OPTION){				
			((DefaultTableModel)jList_routingInfo.getModel()).removeRow(selRows[0]);;
			setButtonStates();
		}		
	}
	
}
