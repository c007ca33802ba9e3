/*
 * Shows a dialog for editing SNMP agent settings, either for one device found by serial number or,
 * when a SnmpGeneralConfiguration is supplied, for a system-wide configuration. The factory picks
 * a Dialog or Frame owner, and the constructor fixes the mode and builds the UI through jbInit.
 * jbInit lays out the components, wires the listeners and loads the current values through
 * setAllValuesInThis and setAllValuesForCommunities. Add, edit and delete only change the host
 * table model. OK validates the fields, then either writes them to the device and sets the agent
 * status, or sends a new configuration over CIM and starts or stops the service. The field
 * _snmpGeneralConfiguration is tested at almost every step, so both mode branches must be kept in
 * step when anything is added.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API.DataRetriever;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Community;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;
import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUIDataSetter_SnmpPanel;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.cim.CIM_SetSnmpGeneralConfiguration;
import com.selrenor.scc.cim.CIM_SnmpStartStopService;
import com.selrenor.scc.event.CIMCredentials;
import com.selrenor.scc.event.CIMEventManager;
import com.selrenor.scc.event.SnmpCommunity;
import com.selrenor.scc.event.SnmpGeneralConfiguration;
import com.selrenor.scc.nsmConfigGUI.LhnTextField.AllowedInputs;
import com.selrenor.scc.nsmConfigGUI.LhnTextField.LengthType;
import com.selrenor.scc.scc_display.BaseMenu;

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
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

/**
 * THe class displays the Edit Dialog for SNMP tab and the 
 * add dialog for a simple add function
 */
public class EditSNMPSettings_Dialog extends CancelOpOnClose_dialog implements LHN_Table_DoubleClickInterface
{
	private static final long serialVersionUID = -8408933572385299091L;
	/**
	 * Serial number used to look up the device in device mode; it is also handed to every text
	 * field in jbInit.
	 */
	private String nasSn;
	/**
	 * System identifier handed to the text fields and, in global mode, used to build the new
	 * configuration.
	 */
	private String _systemID;

	/**
	 * The help ID given here is replaced in jbInit according to the mode.
	 */
	private LhnHelpBtn jButtonSNMPSetHelp = new LhnHelpBtn("EditSNMPSettings");
	
	private JRadioButton enableRadioBtn = new JRadioButton(ApplicationMessages.getString("EditSNMPSettings_Dialog.snmpEnabledOption")); //$NON-NLS-1$
	private JRadioButton disableRadioBtn = new JRadioButton(ApplicationMessages.getString("EditSNMPSettings_Dialog.snmpDisabledOption")); //$NON-NLS-1$
	/**
	 * Makes the two radio buttons mutually exclusive once jbInit adds both of them.
	 */
	private ButtonGroup snmpEnableDisableGroup = new ButtonGroup();
	
	private JPanel hostsPanel;
	/**
	 * Must stay declared above hostTable: field initializers run in source order, and hostTable's
	 * initializer reads this array.
	 */
	private String[] hostTableColumns = new String[] { 
			ApplicationMessages.getString("EditSNMPSettings_Dialog.ipHostnameColumn"), //$NON-NLS-1$
			ApplicationMessages.getString("EditSNMPSettings_Dialog.maskColumn") //$NON-NLS-1$
			};
	/**
	 * The table calls doDoubleAction on this dialog when a row is double-clicked, so it holds a
	 * reference to the dialog before the constructor body has run.
	 */
	private LHN_Table hostTable = new LHN_Table(hostTableColumns, true, (LHN_Table_DoubleClickInterface)this);
	private LHN_ScrollPane hostTableScrollPane = new LHN_ScrollPane();
	
	private LHN_Label_Highlight snmpEnabledStringLabel = new LHN_Label_Highlight();
	private LHN_Label_Highlight commStringLabel = new LHN_Label_Highlight();
	private LHN_Label_Highlight authHostsLabel = new LHN_Label_Highlight();
	private LHN_Label_Highlight sysLocationLabel = new LHN_Label_Highlight();
	private LHN_Label_Highlight sysContactLabel = new LHN_Label_Highlight();

	/**
	 * Community string field; its 127 limit is the same upper bound applyBtnActionPerformed checks
	 * when the enable/disable row is shown.
	 */
	private LhnTextField commStrTextFld = new LhnTextField("/\n\t\r", "-_~`!@$%^&*():;=+[]{}|,.<>?", 127, //$NON-NLS-1$ //$NON-NLS-2$
                            LengthType.Characters,
							EnumSet.of(AllowedInputs.Letters,AllowedInputs.Numbers));
	/**
	 * Input kinds shared by the location and contact fields.
	 */
	private static final EnumSet<AllowedInputs> allowedInputs = EnumSet.of(AllowedInputs.Letters,AllowedInputs.Numbers,AllowedInputs.Symbols);
	/**
	 * The 80-character limit matches the length checks on location and contact in
	 * applyBtnActionPerformed.
	 */
	private LhnTextField sysLocationTextFld = new LhnTextField("/\n\r", "", 80, LengthType.Characters, allowedInputs); //$NON-NLS-1$ //$NON-NLS-2$
	private LhnTextField sysContactTextFld = new LhnTextField("/\n\r", "", 80, LengthType.Characters, allowedInputs); //$NON-NLS-1$ //$NON-NLS-2$
	private JButton editBtn = new JButton();
	private JButton addBtn = new JButton();
	private JButton delBtn = new JButton();

	/**
	 * True when the device needs an SNMP user name before the agent can be enabled.
	 * isSnmpUserEnabled computes it in device mode only; in global mode it stays true but is never
	 * read, because both readers are device-mode paths.
	 */
	private boolean snmpUserEnabled = true;
	/**
	 * Whether the enable/disable radio row is shown. Every test treats null the same as true, and
	 * global mode forces it to true.
	 */
	private Boolean snmpButtonShow = new Boolean(true);
	// set when the general configuration is edited instead of a single device
	private SnmpGeneralConfiguration _snmpGeneralConfiguration;
	/**
	 * Set only after OK's apply path returns true; Cancel leaves it false, so callers can read the
	 * outcome through getOkPressed once the dialog has closed.
	 */
	private boolean _okPressed = false;
    /**
     * Created in childInitEnterAndEscBehavior. jbInit adds both buttons and setupListeners
     * attaches to them, so that method must have run before jbInit.
     */
    private JButton okButton;
    private JButton cancelButton;


	/**
	 * Constructs an EditSNMPSettings_Dialog object and returns it
	 * 
	 * @param component Component
	 * @param nasSn String
	 * @return Returns an EditSNMPSettings_Dialog object
	 * 
	 */
	public static EditSNMPSettings_Dialog createEditSNMPDialog(Component component, String nasSn)
    {
        // Device-mode shortcut that passes no system ID and no general configuration.
        return createEditSNMPDialog(component, nasSn, null, null);
    }
	public static EditSNMPSettings_Dialog createEditSNMPDialog(Component component, String nasSn, String systemID, 
			SnmpGeneralConfiguration snmpGeneralConfiguration)
	{
		// Finds the window that owns the given component, which becomes the dialog's parent.
		Window win = new GUI_Utilities().getWindowForComponent(component);

		// Any owner that is not a Dialog is cast to Frame, so the component must sit inside one of
		// the two.
		if(win instanceof Dialog)
            return new EditSNMPSettings_Dialog((Dialog) win, nasSn, systemID, snmpGeneralConfiguration);
		else
            return new EditSNMPSettings_Dialog((Frame) win, nasSn, systemID, snmpGeneralConfiguration);
	}

	/**
	 * Constructs a new dialog using frame
	 * 
	 * @param frame Frame
	 * @param nasSn String
	 */
	private EditSNMPSettings_Dialog(Frame frame, String nasSn, String systemID, 
			SnmpGeneralConfiguration snmpGeneralConfiguration) throws HeadlessException
	{
		super(frame, ApplicationMessages.getString("EditSNMPSettings_Dialog.title")); //$NON-NLS-1$
	    this.nasSn = nasSn;
	    _systemID = systemID;
	    _snmpGeneralConfiguration = snmpGeneralConfiguration;
	    // The mode is fixed here. Only device mode asks the device whether an SNMP user name is
	    // required.
	    if( _snmpGeneralConfiguration == null )
	    {
	    	snmpUserEnabled = isSnmpUserEnabled(this.nasSn);
	    }

    	// The dialog is built, centred and shown from inside the constructor. An exception while
    	// building is displayed and logged, and the constructor still returns the object.
    	try
    	{
    		jbInit();
 		    CenterFrame.CenterThisComponent(this);
 		    
 			this.setVisible(true);
    	}
		catch(Exception ex)
		{
			SCC.DisplayAndWriteException(ex);
		}
	}
	
	/**
	 * Constructs a new dialog using dialog
	 * @param dialog
	 * @param nasSn
	 */
	private EditSNMPSettings_Dialog(Dialog dialog, String nasSn, String systemID, 
			SnmpGeneralConfiguration snmpGeneralConfiguration) throws HeadlessException
	{
		// Same steps as the Frame constructor; only the owner type differs.
		super(dialog, ApplicationMessages.getString("EditSNMPSettings_Dialog.title")); //$NON-NLS-1$
	    this.nasSn = nasSn;
	    _systemID = systemID;
	    _snmpGeneralConfiguration = snmpGeneralConfiguration;
	    if( _snmpGeneralConfiguration == null )
	    {
	    	snmpUserEnabled = isSnmpUserEnabled(this.nasSn);
	    }

    	try
    	{
    		jbInit();
 		    CenterFrame.CenterThisComponent(this);
 		    
 			this.setVisible(true);
    	}
		catch(Exception ex)
		{
			SCC.DisplayAndWriteException(ex);
		}
	}
	
	/**
	 * Returns the configuration passed in at creation, not the one built from the edited fields.
	 */
	public SnmpGeneralConfiguration getSnmpGeneralConfiguration()
	{
		return _snmpGeneralConfiguration;
	}
	
	public boolean getOkPressed()
	{
		return _okPressed;
	}
	
    /**
     * Tells whether the NAS uses SNMPv3
     * 
     * @param String serialNumber
     * @return boolean, true if the NAS uses SNMPv3, false otherwise
     */
    private boolean isSnmpUserEnabled(String serialNumber)
    {
        // Returns false both for an unknown serial and for a software version that the
        // HardwareVersion check accepts. Only a known device that fails that check yields true.
        CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(serialNumber);

        if( device == null )
            return false;

        HardwareVersion hardVersion = new HardwareVersion();
        if( hardVersion.isHardwareVersion63Capable(device.getNsmSoftwareVersion()) )
            return false;
        
        return true;
    }
    

    // satisfy LHN_Table_DoubleClickInterface req
    @Override
    public void doDoubleAction()
    {
    	// Edit works on a single row. With several rows selected, getSelectedRow gives the lowest
    	// selected index.
    	int selectedRow = hostTable.getSelectedRow();
    	if(selectedRow < 0)
    	{
    		GUI_ErrorDialog gui_Error = new GUI_ErrorDialog();
    		gui_Error.ShowErrorDlg(this, ApplicationMessages.getString("EditSNMPSettings_Dialog.makeSelectionError"), //$NON-NLS-1$
    				2);
    		return;
    	}
    	//select row for configuration
    	String ip_Host = (String)hostTable.getModel().getValueAt(selectedRow, 0); 
    	String mask    = (String)hostTable.getModel().getValueAt(selectedRow, 1);
    	
    	//call dialog for update
    	//verify user input from dialog
    	ArrayList<String> ipHostArray = new ArrayList<String>();
    	ArrayList<String> maskArray = new ArrayList<String>();
    	int rowCount = hostTable.getModel().getRowCount();
    	for (int i = 0; i < rowCount; i++)
    	{
    		if (i != selectedRow)
    		{
    			ipHostArray.add(hostTable.getValueAt(i, 0).toString());
    			maskArray.add(hostTable.getValueAt(i, 1).toString());
    		}
    	}
    	SNMPHostDialog snmpDialog = SNMPHostDialog.Create(this, 
    			ApplicationMessages.getString("EditSNMPSettings_Dialog.editClientDialogTitle"), 
    			ip_Host, mask, ipHostArray, maskArray); //$NON-NLS-1$ 
    	snmpDialog.setVisible(true);
    	// A null host means the host dialog was cancelled, and the table is left unchanged.
    	// Accepting only updates the model; nothing reaches the device until OK.
    	if(snmpDialog.getHost() == null)
    		return; //if cancel is pressed
    	else //set values to table of values obtained from dialog
    	{
    		hostTable.getModel().setValueAt(snmpDialog.getHost(), selectedRow, 0);
    		hostTable.getModel().setValueAt(snmpDialog.getMask(), selectedRow, 1);
    	}
    	
    }

    private void addBtnActionPerformed(ActionEvent e)
    {
    	//verify user input from dialog
    	ArrayList<String> ipHostArray = new ArrayList<String>();
    	ArrayList<String> maskArray = new ArrayList<String>();
    	int rowCount = hostTable.getModel().getRowCount();
    	for (int i = 0; i < rowCount; i++)
    	{
    		ipHostArray.add(hostTable.getValueAt(i, 0).toString());
    		maskArray.add(hostTable.getValueAt(i, 1).toString());
    	}

    	//call the dialog
    	SNMPHostDialog snmpDialog = SNMPHostDialog.Create(this, 
    			ApplicationMessages.getString("EditSNMPSettings_Dialog.addClientDialogTitle"), 
    			null, null, ipHostArray, maskArray); //$NON-NLS-1$ 
    	snmpDialog.setVisible(true);
    	if(snmpDialog.getHost() == null)
    		return; //if cancel is pressed
    	else //set values to table of values obtained from dialog
    	{
    		String[] row = new String[2];
    		row[0] = snmpDialog.getHost();
    		row[1] = snmpDialog.getMask();
    		((DefaultTableModel)hostTable.getModel()).addRow(row);
    	}

    }

    private void delBtnActionPerformed(ActionEvent e)
    {
    	// Several rows may be selected, and each one is confirmed separately.
    	int[] selectedRows = hostTable.getSelectedRows();
    	
    	// if at least one row is not selected
    	if(selectedRows.length < 1)
    	{
    		GUI_ErrorDialog gui_Error = new GUI_ErrorDialog();
    		gui_Error.ShowErrorDlg(this, ApplicationMessages.getString("EditSNMPSettings_Dialog.makeSelectionError"), //$NON-NLS-1$
    				2);
    		return;
    	}

    	// Walks the selection from the highest index down, so a removal never shifts the indices
    	// still to visit. With rows 1 and 3 selected, row 3 is removed first and row 1 keeps its
    	// index. getSelectedRows returns the indices in ascending order.
    	for (int i=selectedRows.length-1; i>=0; i--)
    	{
    		String ipAddress = (String) hostTable.getModel().getValueAt(selectedRows[i], 0);
    		String ipMask = (String) hostTable.getModel().getValueAt(selectedRows[i], 1);
    		String messageLineOne;
    		// A mask of "-" or an empty mask gets the message without a mask. Answering No keeps
    		// only the row being asked about, and the loop moves on.
    		if(ipMask.equals("-") || ipMask.isEmpty())
    			messageLineOne = ApplicationMessages.getFormattedString(
    					"EditSNMPSettings_Dialog.removeClientDialogIpAddressText", //$NON-NLS-1$
						new Object[] { ipAddress }) ;
	   		else
	   			messageLineOne = ApplicationMessages.getFormattedString(
						"EditSNMPSettings_Dialog.removeClientDialogIpAndMaskText", //$NON-NLS-1$
						new Object[] { ipAddress, ipMask });
			
			int userAnswer = JOptionPane.showConfirmDialog(
					new GUI_Utilities().getWindowForComponent(this), 
					new GUI_ErrorDialog().BreakStringIntoArray(messageLineOne), 
					ApplicationMessages.getString("EditSNMPSettings_Dialog.removeClientDialogTitle"), //$NON-NLS-1$
					JOptionPane.YES_NO_OPTION, 
					JOptionPane.WARNING_MESSAGE);
			if (userAnswer == JOptionPane.YES_OPTION)
				((DefaultTableModel)hostTable.getModel()).removeRow(selectedRows[i]);
    	}

    	
    }

	private void jbInit() throws Exception
	{
        //set the size of the GUI
	    LhnLookAndFeel.setSizeBasedOnFont( this, 480, 400, 825, 500 );
	    // The minimum stays at 480 by 400 whatever size the font-based sizing picks.
	    this.setMinimumSize(new Dimension(480,400));
	    this.setLayout(new GridBagLayout());
	  
	    // Device mode and global mode point to different help topics.
	    if(_snmpGeneralConfiguration == null)
	    	jButtonSNMPSetHelp.setHelpID("EditSNMPSettings");
	    else
	    	jButtonSNMPSetHelp.setHelpID("AddSNMPClient");
	    // All three text fields get the same serial number and system ID.
	    commStrTextFld.setNsmSerialNumbers(nasSn);
	    sysLocationTextFld.setNsmSerialNumbers(nasSn);
	    sysContactTextFld.setNsmSerialNumbers(nasSn);
	    
	    commStrTextFld.setSystemIds(_systemID);
	    sysLocationTextFld.setSystemIds(_systemID);
	    sysContactTextFld.setSystemIds(_systemID);
	    
	    JPanel snmpPanel = new JPanel();
	    snmpPanel.setLayout(new GridBagLayout());
	    snmpPanel.setBorder(new TitledBorder(ApplicationMessages.getString("EditSNMPSettings_Dialog.snmpSettingsBorderText"))); //$NON-NLS-1$
	    snmpEnabledStringLabel.setText(ApplicationMessages.getString("EditSNMPSettings_Dialog.agentLabelText")); //$NON-NLS-1$
	    snmpEnableDisableGroup.add(enableRadioBtn);
	    snmpEnableDisableGroup.add(disableRadioBtn);
	    commStringLabel.setText(ApplicationMessages.getString("EditSNMPSettings_Dialog.communityStringLabelText")); //$NON-NLS-1$
	    sysLocationLabel.setText(ApplicationMessages.getString("EditSNMPSettings_Dialog.systemLocationLabelText")); //$NON-NLS-1$
	    sysContactLabel.setText(ApplicationMessages.getString("EditSNMPSettings_Dialog.systemContactLabelText")); //$NON-NLS-1$
	    authHostsLabel.setText(ApplicationMessages.getString("EditSNMPSettings_Dialog.accessControlLabelText")); //$NON-NLS-1$
	    // Host table sits inside the scroll pane.
	    hostTableScrollPane.getViewport().add(hostTable);
	    // HostsMenu, defined below, offers edit and delete items that call the same handlers as
	    // the buttons.
	    hostTable.setBaseMenu(new HostsMenu());
	    // One SNMPAccessControlRenderer is set on each column of the host table.
	    for (int i=0; i<hostTable.getColumnCount(); i++)
	    {
	    	hostTable.getColumnModel().getColumn(i).setCellRenderer(new SNMPAccessControlRenderer());	
	    }
	    
	    addBtn.setText(ApplicationMessages.getString("EditSNMPSettings_Dialog.addButtonText")); //$NON-NLS-1$
	    delBtn.setText(ApplicationMessages.getString("EditSNMPSettings_Dialog.deleteButtonText")); //$NON-NLS-1$
	    editBtn.setText(ApplicationMessages.getString("EditSNMPSettings_Dialog.editButtonText")); //$NON-NLS-1$
	    // Each input takes its label's text as its component name, so the labels' text must be set
	    // before these lines.
	    commStrTextFld.setName(commStringLabel.getText());
	    sysLocationTextFld.setName(sysLocationLabel.getText());
	    sysContactTextFld.setName(sysContactLabel.getText());
	    hostTableScrollPane.setName(authHostsLabel.getText());
	    hostTable.setName(authHostsLabel.getText());
	    // In device mode an unknown serial returns here. The host panel and the OK and Cancel
	    // buttons are then never added, no listeners are attached and no values are loaded.
	    if( _snmpGeneralConfiguration == null )
	    {
	    	CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN( nasSn );
	    	if(device == null)
		    {
		    	return;
		    }
	    	snmpButtonShow = device.getHDR_SnmpPanel(this).getSnmpButtonShow();
	    }
	    else
	    	snmpButtonShow = true;
	     
	    // The enable/disable row goes into grid row 0 only when the flag is null or true. The
	    // community, location and contact rows below are placed in either case.
	    if(snmpButtonShow == null || snmpButtonShow == true){
            snmpPanel.add(snmpEnabledStringLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(10, 5, 5, 5), 0, 0));
            snmpPanel.add(enableRadioBtn, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
            snmpPanel.add(disableRadioBtn, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
	    }
        snmpPanel.add(commStringLabel, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
	        GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
	    snmpPanel.add(commStrTextFld, new GridBagConstraints(1, 1, 2, 1, 0, 0, GridBagConstraints.WEST,
		        GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		snmpPanel.add(sysLocationLabel, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
		        GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
	    snmpPanel.add(sysLocationTextFld, new GridBagConstraints(1, 2, 2, 1, 1, 0, GridBagConstraints.WEST,
		        GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		snmpPanel.add(sysContactLabel, new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
		        GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
	    snmpPanel.add(sysContactTextFld, new GridBagConstraints(1, 3, 2, 1, 0, 0, GridBagConstraints.WEST,
		        GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
	    // The settings panel spans three columns starting at grid row 1, which leaves row 0,
	    // column 2 for the help button.
	    add(snmpPanel, new GridBagConstraints(0,1,3,2, 1, 0,GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL, new Insets(0,3,4,3),0,0));
            add(jButtonSNMPSetHelp, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.NORTHEAST,
                GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));

        hostsPanel = new JPanel();
		TitledBorder titledBorder = new TitledBorder(ApplicationMessages.getString("EditSNMPSettings_Dialog.accessControlBorderText")); //$NON-NLS-1$
		hostsPanel.setBorder(titledBorder);
		hostsPanel.setLayout(new GridBagLayout());
		Dimension dim = new Dimension(440, 320);
		hostsPanel.setPreferredSize(dim);
		Dimension tableDim = new Dimension(420, 280);
		hostTableScrollPane.setPreferredSize(tableDim);
		
		// The table takes rows 0 and 1 of the host panel. Add, edit and delete all share cell
		// (0,2) and are kept apart only by their WEST, CENTER and EAST anchors.
		hostsPanel.add(hostTableScrollPane, new GridBagConstraints(0,0,1,2,1, 2,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5,5,0,5),0,0));
		hostsPanel.add(addBtn, new GridBagConstraints(0,2,1,1,0,0, 
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,4,5,5),0,0));
		hostsPanel.add(editBtn, new GridBagConstraints(0,2,1,1,0,0, 
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5,5,5,5),0,0));
		hostsPanel.add(delBtn, new GridBagConstraints(0,2,1,1,0,0, 
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5,5,5,4),0,0));
		
	    // A weighty of 2 gives the host panel the extra height when the dialog grows. OK sits at
	    // column 0 and Cancel at column 2 of row 7.
	    add(hostsPanel, new GridBagConstraints(0,3,3,4,1, 2,
		                                       GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4,3,0,3),0,0));
        this.add(okButton, new GridBagConstraints(0,7,1,1,0,0,GridBagConstraints.SOUTHWEST,GridBagConstraints.NONE,new Insets(5,4,5,5),0,0));
        this.add(cancelButton, new GridBagConstraints(2,7,1,1,0,0,GridBagConstraints.SOUTHEAST,GridBagConstraints.NONE,new Insets(5,5,5,4),0,0));

        // Listeners are attached before values are loaded. setSelected on a radio button does not
        // fire its ActionListener, so loading the state does not trigger the user-name check in
        // enableRadioBtnActionPerformed.
        setupListeners();
		setAllValuesInThis();
	}
	
	private boolean setAllValuesInThis()
	{

    	// Returns false and leaves the fields as built when the device, or any of its enabled
    	// state, location or contact, is missing. jbInit does not look at the result.
    	DataRetriever.SNMP_STATE snmpEnabled;
		if( _snmpGeneralConfiguration == null )
		{
	    	CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN( nasSn );
	    	if(device == null)
		    {
		    	return false;
		    }
	        snmpEnabled = device.getHDR_SnmpPanel(this).getSnmpEnabled();
	        if( snmpEnabled == null )
	        {
	            return false;
	        }
	
	        String snmpSysLoc = device.getHDR_SnmpPanel(this).getSnmpSystemLocation();
	        if( snmpSysLoc == null )
	        {
	            return false;
	        }
	
	        String snmpSysCon = device.getHDR_SnmpPanel(this).getSnmpSystemContact();
	        if( snmpSysCon == null )
	        {
	            return false;
	        }
	        this.setAllValuesForCommunities();
	        // Any state other than Disabled counts as enabled for the radio buttons and the field
	        // enabling.
	        boolean state = (snmpEnabled != DataRetriever.SNMP_STATE.Disabled);
	
	        // Set the enabled radio buttons
	        enableRadioBtn.setSelected(state);
	        disableRadioBtn.setSelected(!state);
	
			System.out.println("loc = " + snmpSysLoc);
	        sysLocationTextFld.setText(snmpSysLoc);
	        sysContactTextFld.setText(snmpSysCon);
	
	        // If the snmp settings are disabled, then disable all the text fields, combo boxes, and buttons
	        this.setOptionFieldsEnabled(state);
	    }
		else {
	        // Global mode reads its values straight from the configuration, with no null checks.
	        boolean state = _snmpGeneralConfiguration.isEnabled();
	
	        // Set the enabled radio buttons
	        enableRadioBtn.setSelected(state);
	        disableRadioBtn.setSelected(!state);
	
	        sysLocationTextFld.setText(_snmpGeneralConfiguration.getSystemLocation());
	        sysContactTextFld.setText(_snmpGeneralConfiguration.getSystemContact());
	
	        // Communities are loaded before the fields are enabled or disabled, so the table rows
	        // exist when it is greyed out.
	        this.setAllValuesForCommunities();
	        this.setOptionFieldsEnabled(state);
		}
		return true;
	}
	
	private void setupListeners()
    {
        // Each listener forwards to a handler method. The edit button and a double-click share
        // doDoubleAction.
        enableRadioBtn.addActionListener( new java.awt.event.ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    enableRadioBtnActionPerformed(e);
                }
            } );

        disableRadioBtn.addActionListener( new java.awt.event.ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    disableRadioBtnActionPerformed(e);
                }
            } );

        addBtn.addActionListener( new java.awt.event.ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    addBtnActionPerformed(e);
                }
            } );


        delBtn.addActionListener( new java.awt.event.ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    delBtnActionPerformed(e);
                }
            } );

        editBtn.addActionListener( new java.awt.event.ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    doDoubleAction();
                }
            } );
        okButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
            	// OK routes by mode and disposes only when the apply path returns true. Any false
            	// keeps the dialog open with the user's edits intact.
            	if( _snmpGeneralConfiguration == null)
            	{
            		if( applyBtnActionPerformed(e) )
            		{
            			_okPressed = true;
            			dispose();
            		}
            	}
            	else
            	{
            		if( applyBtnGlobalConfigActionPerformed(e) )
            		{
            			_okPressed = true;
            			dispose();
            		}
            	}
            }
        });

        cancelButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Cancel disposes without setting _okPressed, so callers see false.
                dispose();
            }
        });
    }

	private void disableRadioBtnActionPerformed(ActionEvent e)
    {
        // Turning SNMP off only greys out the fields; the device is updated only when OK is
        // pressed.
        setOptionFieldsEnabled(false);
    }

	private void enableRadioBtnActionPerformed(ActionEvent e)
    {
		// Global mode enables the fields without any user-name check.
		if( _snmpGeneralConfiguration == null )
		{
	    	CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN( nasSn );
	    	if(device == null)
		    {
		    	return;
		    }

	        /*
	         * If SNMPv3 is enabled, then they must set the user name before
	         * they can enable SNMP anything
	         */
	        if( snmpUserEnabled )
	        {
	            // When a user name is required and the device reports none, an error is shown and
	            // the NSM change event for this serial is fired. setOptionFieldsEnabled(true) is
	            // then skipped, although the Enable button stays selected.
	            String userName = device.getHDR_SnmpPanel(this).getSnmpUserName();
	            if( userName == null || userName.length() < 1 )
	            {
	                new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("EditSNMPSettings_Dialog.setUserOnNextTabError"), //$NON-NLS-1$
	                                                    2);
	                HydraDataModel.getOurDataModel().fireNsmChanged(nasSn);
	                return;
	            }
	        }
		}
        setOptionFieldsEnabled(true);
    }

    private void setOptionFieldsEnabled(boolean enable)
    {
    	// The radio buttons and the agent label are not touched, so they stay usable while the
    	// other fields are greyed out.
    	authHostsLabel.setEnabled( enable );

    	commStringLabel.setEnabled( enable );
    	commStrTextFld.setEnabled( enable );

    	sysLocationLabel.setEnabled( enable );
    	sysContactLabel.setEnabled( enable );
        sysLocationTextFld.setEnabled( enable );
        sysContactTextFld.setEnabled( enable );

        hostsPanel.setEnabled(enable);
        hostTable.setEnabled(enable);
        addBtn.setEnabled(enable);
        editBtn.setEnabled(enable);
        delBtn.setEnabled(enable);
    }

	
    public void childInitEnterAndEscBehavior()
    {
        // initialize ok, cancel buttons
        okButton = new JButton( ApplicationMessages.getString( "CommonText.OK") );
        cancelButton = new JButton( ApplicationMessages.getString( "CommonText.Cancel") );
        parentInitEnterAndEscBehavior(okButton, cancelButton);
    }
    
	private boolean applyBtnActionPerformed(ActionEvent e)
    {
    	// Reads the device's current values, checks the edited fields against them, writes the
    	// settings and then sets the agent status. Returning true lets the OK handler close the
    	// dialog.
    	CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN( nasSn );
    	if(device == null)
	    {
	    	return false;
	    }
        Boolean enabled;  
        String userNm = "";
        String sysLoc;
        String sysCon;
        DataRetriever.SNMP_STATE enableStr;
        ArrayList<Info_Community> comList;
        ArrayList trapDestinations;

        enableStr =  device.getHDR_SnmpPanel(this).getSnmpEnabled();
        // The device's current state; anything except Disabled counts as enabled.
        enabled = (enableStr != DataRetriever.SNMP_STATE.Disabled);

        // userNm stays "" when no user name is required, so the later equals call on it has a
        // non-null receiver.
        if(snmpUserEnabled)
        {
            userNm =  device.getHDR_SnmpPanel(this).getSnmpUserName();
        }
        sysLoc =  device.getHDR_SnmpPanel(this).getSnmpSystemLocation();
        sysCon =  device.getHDR_SnmpPanel(this).getSnmpSystemContact();
        comList =  device.getHDR_SnmpPanel(this).getSnmpCommunityList();
        trapDestinations = device.getHDR_SnmpPanel(this).getSnmpCommunityList();

        // A missing device value aborts without a message, and the dialog stays open.
        if( enabled == null
              || (snmpUserEnabled && userNm == null)
              || sysLoc == null
              || sysCon == null
              || comList == null
              || trapDestinations == null)
        {
        	return false;
        }

        // Goes ahead when the radio row is hidden, when Enable is selected, or when the device is
        // enabled now. The only case left is a disabled device that the user keeps disabled.
        if((snmpButtonShow != null && snmpButtonShow == false) || enableRadioBtn.isSelected() == true || (enabled == true))
        {
        	// Shows an error only when the radio row is shown, Enable is selected, a user name is
        	// required and the device's user name is empty.
        	if (!((snmpButtonShow != null && snmpButtonShow == false) || (enableRadioBtn.isSelected() != true) || (userNm.equals("") == false) || (snmpUserEnabled == false)))
        	{
        		new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("EditSNMPSettings_Dialog.setUserBeforeEnableError"), //$NON-NLS-1$
                        2);
        		HydraDataModel.getOurDataModel().fireNsmChanged(nasSn);
        		return false;
            }

        	
        	
            // Either branch leaves newSysLoc equal to the field text. The 80-character limit is
            // then checked on that value.
            String newSysLoc = null;
            String tempSys = sysLocationTextFld.getText();
            if(sysLoc.equals(tempSys) == false)
                newSysLoc = tempSys;
            else
                newSysLoc = sysLoc;
            if(newSysLoc != null && newSysLoc.length() > 80)
            {
                new GUI_ErrorDialog().ShowErrorDlg(null,
                                                    ApplicationMessages.getFormattedString("EditSNMPSettings_Dialog.locationTooLongError",new Object[]{80}), 
                                                    //$NON-NLS-1$ 
                                                    2);
                return false;
            }
            
            // Contact follows the same pattern: the value ends up equal to the field text and is
            // limited to 80 characters.
            String newSysCon = null;
            String tempCon = sysContactTextFld.getText();
            if(sysCon.equals(tempCon) == false)
                newSysCon = tempCon;
            else
                newSysCon = sysCon;
            
            if(newSysCon != null && newSysCon.length() > 80)
            {
                new GUI_ErrorDialog().ShowErrorDlg(null,
                                                    ApplicationMessages.getFormattedString("EditSNMPSettings_Dialog.contactTooLongError",new Object[]{80}), 
                                                    //$NON-NLS-1$ 
                                                    2);
                return false;
            }
            
            // Only the device's first community is compared, because its name is the one loaded
            // into the field.
            String newCommunity = null;
            Info_Community existingCommunity = null;
            if(comList.size() >= 1)
                existingCommunity = comList.get(0);
            
            String tempCom = commStrTextFld.getText();
            // With the radio row hidden, the community must be 1 to 33 characters in every state.
            // With the row shown, 1 to 127 characters is required only when Enable is selected, so
            // a blank community passes when disabling.
            if( (snmpButtonShow != null && snmpButtonShow == false) && (tempCom.length() < 1 || tempCom.length() > 33))
            {
                new GUI_ErrorDialog().ShowErrorDlg(this,
                                                    ApplicationMessages.getFormattedString("EditSNMPSettings_Dialog.communityNameNonEmptyTooLongError", new Object[]{33}), //$NON-NLS-1$ 
                                                    2);
                return false;
            }
            else if(!(snmpButtonShow != null && snmpButtonShow == false) && ((tempCom.length() < 1 || tempCom.length() > 127) && enableRadioBtn.isSelected()))
            {
                new GUI_ErrorDialog().ShowErrorDlg(this,
                                                    ApplicationMessages.getFormattedString("EditSNMPSettings_Dialog.communityTooLongError1",new Object[]{127}), 
                                                    //$NON-NLS-1$ 
                                                    2);
                return false;
            }
            // newCommunity stays null, meaning unchanged, when the text matches the first existing
            // community or when there is none and the field is empty. Example: existing "public"
            // with field "public" gives null; field "ops" gives "ops".
            if((existingCommunity == null &&  !tempCom.equals("")) ||
                            (existingCommunity != null && !existingCommunity.getCommunity().equals(tempCom)))
                newCommunity = tempCom;
            
            String hostName = null;
            String mask = null;
            String maskForServer = null;
            String ip_host_mask = null;
             
            Vector<String> hostsVect = new Vector<String>();
            int rowCount = hostTable.getModel().getRowCount();
            for (int i = 0; i < rowCount; i++)
            {
               hostName = (String) hostTable.getValueAt(i, 0);
               mask     = (String) hostTable.getValueAt(i, 1);
               maskForServer = mask2Backend(mask);
               
               ip_host_mask = hostName + maskForServer;    
                hostsVect.addElement(ip_host_mask);               
            }
            
            String[] allHosts  = hostsVect.toArray(new String[hostsVect.size()]);
 
            
            // These pairing rules apply only when enabling. Hosts without any community are
            // refused, and so is a changed community without hosts. An unchanged community counts
            // as present whenever the field is not empty.
            if(enableRadioBtn.isSelected() == true)
            {
	            if (allHosts != null && allHosts.length > 0 && (newCommunity == null || newCommunity.length() <= 0))
	            {
	            	if (commStrTextFld.getText() == null || commStrTextFld.getText().length() <= 0)
	            	{
	            		new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("EditSNMPSettings_Dialog.communityRequiredForAccessControlError"), //$NON-NLS-1$
	                                                2);
	            		return false;
	            	}
	            }
	            
	            if (newCommunity != null && newCommunity.length() > 0 && (allHosts == null || allHosts.length <= 0))
	            {
	            	new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("EditSNMPSettings_Dialog.accessControlRequiredForCommunityError"), //$NON-NLS-1$
	                                                2);
	            	return false;
	            }
            } 

            // A failed write is shown and handed to MainForm.onIOExceptionClose. isSuccessful then
            // stays false, which skips the agent enable/disable step below.
            boolean isSuccessful = false;
            try
            {
            	GUIDataSetter_SnmpPanel guidataSetter;
            	if(snmpButtonShow != null && snmpButtonShow == false)
            	{
            		guidataSetter  = new GUIDataSetter_SnmpPanel(device);
            		guidataSetter.setSNMPSettings(this, newCommunity, allHosts, 
            				newSysLoc, newSysCon, trapDestinations);
            		
            		isSuccessful = true;
            	}
            	else
            	{
            		guidataSetter  = new GUIDataSetter_SnmpPanel(device);
            		guidataSetter.setSNMPSettings(this, newCommunity, allHosts, 
            		                              		newSysLoc, newSysCon, trapDestinations);
            		isSuccessful = true; 
            	}
            } 
            catch (Throwable ioe)
            {
                new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getFormattedString("EditSNMPSettings_Dialog.notUpdatedError", new Object[]{ioe.getMessage()}), JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$ 
                
                MainForm.onIOExceptionClose(ioe, this, device.getSerialNumber() );              
            } 
            
            // Agent status is set only when the radio row is shown and the settings write
            // succeeded.
            if(  (snmpButtonShow == null || snmpButtonShow == true) &&isSuccessful)
            {            	
            	boolean hardwareEnableOrDisableSuccessful = false;
            	String failReason = null;
            	// Captured now so the failure message below can tell an enable request from a
            	// disable request.
            	boolean isEnableHardware = enableRadioBtn.isSelected();
                
            	if((enableRadioBtn.isSelected() == true))
            	{
                	GUIDataSetter_SnmpPanel guidataSetter;    
            		// Rebuilds the table from the device's community list, so the row count
            		// checked next comes from that list and not from the rows as they were edited.
            		setAllValuesForCommunities();   
              
                    rowCount = hostTable.getModel().getRowCount();
                    // With no host the agent is disabled instead, after an error message. If that
                    // disable succeeds, no failure message follows.
                    if(rowCount > 0)
                    {
	                    try
                        {
                            guidataSetter  = new GUIDataSetter_SnmpPanel(device);
                            guidataSetter.setSNMPAgentStatus(this, true);
                            hardwareEnableOrDisableSuccessful = true;
                        } catch(Throwable ioe)
                        {
                            failReason = ioe.getMessage();
                            MainForm.onIOExceptionClose(ioe, this, device.getSerialNumber() );
                        }
                    }
                    else //at least one host/ip is required to enable snmp.
                	{
                		new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("EditSNMPSettings_Dialog.hostsRequiredForEnableError"), //$NON-NLS-1$
                				2);
                		
                		//if this happens, then disable the agent instead.
                		try
                        {
                            guidataSetter  = new GUIDataSetter_SnmpPanel(device);
                            guidataSetter.setSNMPAgentStatus(this, false);
                           
                            hardwareEnableOrDisableSuccessful = true;  //this enables or disables successfully.
                        } catch(Throwable ioe)
                        {
                            failReason = ioe.getMessage();
                            MainForm.onIOExceptionClose(ioe, this, device.getSerialNumber() );
                        }
                	}

                    
                }
                else if(!isEnableHardware) // if agent is disabled, then disable it
                {
                    GUIDataSetter_SnmpPanel guidataSetter;
                    try
                    {
                        guidataSetter  = new GUIDataSetter_SnmpPanel(device);
                        guidataSetter.setSNMPAgentStatus(this, false);
                        
                        hardwareEnableOrDisableSuccessful = true;
                    } catch(Throwable ioe)
                    {
                        failReason = ioe.getMessage();
                        MainForm.onIOExceptionClose(ioe, this, device.getSerialNumber() );
                    } 
                }
            	
            	// The failure text depends on what was requested, and the exception message is
            	// passed in as its argument.
            	if(hardwareEnableOrDisableSuccessful == false)
                {
                	String str;
                	if(isEnableHardware)
                		str = ApplicationMessages.getString("EditSNMPSettings_Dialog.notEnabledError"); //$NON-NLS-1$
                	else
                		str = ApplicationMessages.getString("EditSNMPSettings_Dialog.notDisabledError"); //$NON-NLS-1$
                    new GUI_ErrorDialog().ShowErrorDlg(this, UserLocaleMessageFormat.format(str,
                            new Object[]{failReason}), JOptionPane.WARNING_MESSAGE);
                }
            }
            // Warns that traps cannot be received when the agent is left disabled while the device
            // has traps set up. The warning does not stop the save.
            if(enableRadioBtn.isSelected() != true && device.getHDR_SnmpPanel(this).getSNMPTraps().size() > 0)
            {
            	new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("EditSNMPSettings_Dialog.cannotReceiveTraps"), //$NON-NLS-1$
                        2);
            }
            // From here the OK handler closes the dialog; write and agent-status failures have
            // already been shown above.
            return true;
        }
        else // already disabled
        {
            // Reached only when the device is disabled and stays disabled, so the message is
            // always shown and the dialog stays open.
            if(enabled != true)
            {
                new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("EditSNMPSettings_Dialog.alreadyDisabledError"), //$NON-NLS-1$
                        2);	            	
            }
            return false;
        }    	
    }
	
	private boolean applyBtnGlobalConfigActionPerformed(ActionEvent e)
    {
    	// find out if everything is valid
    	SnmpGeneralConfiguration newSnmpGeneralConfiguration =  new SnmpGeneralConfiguration(_systemID);
    	
    	newSnmpGeneralConfiguration.setEnabled(enableRadioBtn.isSelected());
    	String newcommunity = commStrTextFld.getText();
    	boolean nullCommunityWithTextValue = false;
    	// Flags a community typed into a configuration that had no communities.
    	if(_snmpGeneralConfiguration.getAllComunities().size() == 0 && newcommunity.length() > 0)
    		nullCommunityWithTextValue = true;
    	
    	newSnmpGeneralConfiguration.setCommunityString(newcommunity);
        newSnmpGeneralConfiguration.setSystemLocation(sysLocationTextFld.getText());
        newSnmpGeneralConfiguration.setSystemContact(sysContactTextFld.getText());

    	ArrayList<SnmpCommunity> hostsVect = new ArrayList<SnmpCommunity>();
        if (hostTable.getModel().getRowCount() > 0)
        {
        	int rowCount = hostTable.getModel().getRowCount();
        	// Every row becomes an SnmpCommunity that carries the single community string from the
        	// field.
        	for (int row = 0; row < rowCount; row ++)
	        {
	            SnmpCommunity community = new SnmpCommunity();
	            community.setCommunity(newcommunity);
	            community.setAddress( (String) hostTable.getValueAt(row, 0) );
	            community.setMask( (String) hostTable.getValueAt(row, 1) );
	            hostsVect.add(community);
	        }
        }
        boolean emptyAccessControlWithValues = false;
    	// Flags that the user removed every host from a configuration that had some.
    	if(_snmpGeneralConfiguration.getAllComunities().size() > 0 && hostTable.getModel().getRowCount() == 0)
    		emptyAccessControlWithValues = true;

        newSnmpGeneralConfiguration.setAllComunities(hostsVect);
        
        // An empty configuration skips isValid, which lets the user clear everything.
        if(newSnmpGeneralConfiguration.isEmpty() || 
        		newSnmpGeneralConfiguration.isValid(this) )
        {
        	
        	// With no hosts left, removing existing hosts needs confirmation, and a new community
        	// typed without any host is refused.
        	if (hostsVect.size() == 0)
        	{
        		if(emptyAccessControlWithValues )
        		{
                    Object[] options = { ApplicationMessages.getString("CommonText.Delete"),  //$NON-NLS-1$
            	    ApplicationMessages.getString("CommonText.Cancel") };  //$NON-NLS-1$
                    Component parent = (new GUI_Utilities()).getWindowForComponent(this);
                    int useroption = JOptionPane.showOptionDialog( parent,
                        ApplicationMessages.getString("EditSNMPSettings_Dialog.deleteOnlyAccessControlAndCommunityStringConfirm"), //$NON-NLS-1$
        				ApplicationMessages.getString("EditSNMPSettings_Dialog.title"), //$NON-NLS-1$
            		    JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE,
            		    null, options, options[0] );
        		    // Delete is options[0], which showOptionDialog returns as 0, the same value as
        		    // YES_OPTION. Cancel or closing the prompt returns -1 or 1, and the apply
        		    // stops.
        		    if (useroption != JOptionPane.YES_OPTION)
        		    {
	                	return false;
        		    }
        	    }
        		else if( nullCommunityWithTextValue )
        		{
                	new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("EditSNMPSettings_Dialog.accessControlRequiredForCommunityError"), //$NON-NLS-1$
					                                    2);
                	return false;
        		}
        	}
        	// trying to save changes, lets make sure all the correct NSMs are then updated
        	ArrayList<String> serverAddresses = CIMEventManager.getGatewayAddresses(_snmpGeneralConfiguration.getSystemID());
        	// With no gateway for the system ID, the method falls through to return false without
        	// a message. Only the first address is used.
        	if( serverAddresses.size() > 0 )
        	{
           		// there is a server, so get our other information
        		String serverAddress = serverAddresses.get(0);
        		String clusterIP = _snmpGeneralConfiguration.getSystemID();
        		CIMCredentials credentials = CIMCredentials.getCIMCredentials(_snmpGeneralConfiguration.getSystemID());
        		CIMEventManager eventManager;
        		// Without stored credentials the apply returns false without a message.
        		if( credentials != null )
        		{
        			// we have credentials, so connect and update
        			eventManager = new CIMEventManager(clusterIP, serverAddress, 
        					credentials.getUsername(), 
        					credentials.getPassword());
        		}
        		else
        			return false;
        		if( eventManager != null )
        		{
        			CIM_SetSnmpGeneralConfiguration snmpConfiguration =  
        				new CIM_SetSnmpGeneralConfiguration(newSnmpGeneralConfiguration, clusterIP);
        			boolean success = snmpConfiguration.execute(this, eventManager.getCIMConnection().getCIMClient() );
 
        			if( 	success )
        			{
        				// The service is started or stopped only when the enabled flag differs
        				// from the original, and never for an enabled but empty configuration.
        				if((newSnmpGeneralConfiguration.isEnabled() && !newSnmpGeneralConfiguration.isEmpty())
        						|| (!newSnmpGeneralConfiguration.isEnabled())) {
        					// update the Snmp Service
        					if( newSnmpGeneralConfiguration.isEnabled() != _snmpGeneralConfiguration.isEnabled() )
        					{
        						// need to change the service
        						CIMEventManager eventManager1 = new CIMEventManager(clusterIP, serverAddress, 
        								credentials.getUsername(), 
        								credentials.getPassword());
        						// A second CIMEventManager is opened for the service call. Start
        						// reads the exception only when execute returns false, while stop
        						// reads it whatever the result.
        						Exception exception = null;
        						if(newSnmpGeneralConfiguration.isEnabled()) {
        							CIM_SnmpStartStopService startService = new CIM_SnmpStartStopService("StartService", clusterIP, false);
        							if(!startService.execute(this, eventManager1.getCIMConnection().getCIMClient())) {
        								exception = startService.getException();
        							}
        						}
        						else {
        							CIM_SnmpStartStopService stopService = new CIM_SnmpStartStopService("StopService",  clusterIP, false);
        							stopService.execute(this, eventManager1.getCIMConnection().getCIMClient());
        							exception = stopService.getException();
        						}
        						if( exception != null ) {
        							// A service failure keeps the dialog open, even though the
        							// configuration itself was already set.
        							new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("CIM_SetSnmpGeneralConfiguration.strUpdateErrorException"), //$NON-NLS-1$
        									2);
        							return false;							
        						}
        					}
        				}
        				return true;
        			}
        			else if( snmpConfiguration.getException() != null )
        			{
                        // A failed set with no recorded exception falls through to return false
                        // without a message.
                        new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("CIM_SetSnmpGeneralConfiguration.strUpdateErrorException"), //$NON-NLS-1$
                        		2);
        				return false;
        			}
        		}
        	}
        }
    	return false;
	}
	
	private void setAllValuesForCommunities() 
	{  
		// Puts the first community's name in the field and rebuilds the host table. setRowCount(0)
		// runs first, so repeated calls replace the rows instead of appending to them.
		if( _snmpGeneralConfiguration == null ) {

		   	CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN( nasSn );
		   	if(device == null)
		    {
		    	return;
		    }
	       ArrayList<Info_Community> comList =  device.getHDR_SnmpPanel(this).getSnmpCommunityList();
	        if(comList == null)
	        {return;}
	
	        String community = "";
	        if(comList.size() > 0)
	            community = comList.get(0).getCommunity();
	
	        commStrTextFld.setText(community);
	
	        String ipHost = null;
	
	        String mask = "0";
	        int slashLoc;
	        boolean hasSlash;
	        boolean isIpHost = false;
	        
	        ((DefaultTableModel)hostTable.getModel()).setRowCount(0);
	        for (int i=0; i<comList.size(); i++)
	        {
	        		
	            try {
	                hasSlash = false;
	                isIpHost = false;
	                mask = "0";
	                ipHost = comList.get(i).getAuthHosts();
	
	                slashLoc = ipHost.indexOf('/');
	                
	                // Everything after the first '/' is the mask. isValidIP returning non-null
	                // marks the host part as an IP address.
	                if(slashLoc != -1)
	                {
	                    hasSlash = true;
	                    ipHost = ipHost.substring(0, ipHost.indexOf('/') );
	                    mask = comList.get(i).getAuthHosts().substring(comList.get(i).getAuthHosts().indexOf('/') + 1);	                    
	                    isIpHost = IPJTextField.isValidIP(ipHost,IPJTextField.validIPSection1 , IPJTextField.TYPES.INCLUSIVE, IPJTextField.validIPSection2 , IPJTextField.TYPES.INCLUSIVE,
	                    		IPJTextField.validIPSection3, IPJTextField.TYPES.INCLUSIVE,IPJTextField.validIPSection4,  IPJTextField.TYPES.INCLUSIVE) != null;
	                }
	                else
	                {
	                    isIpHost = IPJTextField.isValidIP(ipHost,IPJTextField.validIPSection1 , IPJTextField.TYPES.INCLUSIVE, IPJTextField.validIPSection2 , IPJTextField.TYPES.INCLUSIVE,
	                    		IPJTextField.validIPSection3, IPJTextField.TYPES.INCLUSIVE,IPJTextField.validIPSection4,  IPJTextField.TYPES.INCLUSIVE) != null;
	                }
	
	               
	                
	                String[] row = new String[2];
	
	                // A slash entry shows only the host part; otherwise the whole stored entry is
	                // shown.
	                if (hasSlash)
	                {
	                    row[0] = ipHost;
	                }
	                else
	                {
	                    row[0] = comList.get(i).getAuthHosts();
	                } 
	
	                // Hostnames without a mask get an empty mask cell. A mask of "0", whether
	                // explicit or by default, is shown as the first entry of
	                // SNMPHostDialog.ipMaskArray.
	                if (hasSlash == false && isIpHost == false)
	                {
	                    row[1] = "";                    
	                }
	                else if (mask.equals("0"))
	                {
	                    row[1] = SNMPHostDialog.ipMaskArray[0];                    
	                }
	                else
	                {
	                    row[1] = mask; 
	                }
	                
	                ((DefaultTableModel)hostTable.getModel()).addRow(row);
	                
	            }
	            catch (IndexOutOfBoundsException ioExcept){
	                
	            }
	            
	            
	        }
		}
		else {
	        // In global mode the stored address and mask are copied into the rows unchanged.
	        ArrayList<SnmpCommunity>  comList =  _snmpGeneralConfiguration.getAllComunities();
	        if(comList == null)
	        {return;}
	
	        String community = "";
	        if(comList.size() > 0)
	            community = comList.get(0).getCommunity();
	
	        commStrTextFld.setText(community);
	        
	        ((DefaultTableModel)hostTable.getModel()).setRowCount(0);
	        for( SnmpCommunity newCommunity : comList )
	        {
		        String[] row = new String[2];
		        row[0] = newCommunity.getAddress();	
		        row[1] = newCommunity.getMask();
		                
		        ((DefaultTableModel)hostTable.getModel()).addRow(row);
	        }
		}
	}
	
	private String mask2Backend(String mask)
	{
		String backAndRight;
		if(mask.equals(SNMPHostDialog.ipMaskArray[0]))
		{
			backAndRight = "/0"; //$NON-NLS-1$
		}
		else if(mask.equals("")) //$NON-NLS-1$
		{
			backAndRight = "";
		}
		else
		{
			backAndRight = "/"+mask; //$NON-NLS-1$
		}
		return backAndRight;
	}


    /**
     * Context menu for the host table. It reads the enclosing dialog's mode and serial and calls
     * its edit and delete handlers.
     */
    public class HostsMenu extends BaseMenu
    {
		private static final long serialVersionUID = -8560477411038884937L;

		public HostsMenu()
        {
            // Default form passes a null table and a false selection flag to the two-argument
            // constructor.
            this(null, false);
        }

        public HostsMenu(JTable table, boolean selection)
        {
            super(ApplicationMessages.getString("HostsMenu.title"), table, selection); //$NON-NLS-1$
        }


        protected void createThis(Component parent, List<Object> selectedObjects)
        {
            // Clears the items on every call so that items and listeners do not pile up. In device
            // mode the menu is left empty when the device is unknown or its enabled state is
            // missing.
            this.removeAll();
            JMenuItem editHostMenuItem = new JMenuItem(ApplicationMessages.getString("HostsMenu.editHostMenuItemText")); //$NON-NLS-1$
            JMenuItem deleteHostMenuItem = new JMenuItem(ApplicationMessages.getString("HostsMenu.deleteHostMenuItemText")); //$NON-NLS-1$
            if( _snmpGeneralConfiguration == null )
            {
        		CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN( nasSn );
        	   	if(device == null)
        	    {
        	    	return;
        	    }
                if(device.getHDR_SnmpPanel(this).getSnmpEnabled() == null)
                    return;
            }
            this.add(editHostMenuItem);
            this.add(deleteHostMenuItem);

            editHostMenuItem.addActionListener( new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        // Edit from the menu behaves exactly like a double-click, acting on the
                        // first selected row.
                        doDoubleAction();
                    }
                } );

            deleteHostMenuItem.addActionListener( new java.awt.event.ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        // Delete from the menu runs the same per-row confirmation as the Delete
                        // button; the handler does not use the event.
                        delBtnActionPerformed(e);
                    }
                } );
        }
    }
}
