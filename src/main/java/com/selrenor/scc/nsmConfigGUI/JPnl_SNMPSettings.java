/*
 * Shows one device's SNMP settings as read-only labels and a two-column table of allowed hosts,
 * and lets the user turn the agent on or off or open an edit dialog. Each method looks up the
 * device by serial number in HydraDataModel and reads its data through getHDR_SnmpPanel, so no
 * device state is kept between calls. setAllValuesInThisPanel fills the labels and rebuilds the
 * host table from that data. SNMPGeneralMenu's createThis builds the menu items; its enable and
 * disable items call applyBtnActionPerformed. That method validates the panel's values, sends them
 * and the agent status through GUIDataSetter_SnmpPanel, and then calls fireNsmChanged.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API.DataRetriever.SNMP_STATE;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Community;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;
import com.selrenor.Hardware_API_GUI.GUIDataSetter_SnmpPanel;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.scc_details.JMenuBarFontIncrease;
import com.selrenor.scc.scc_details.updatePanel_interface;
import com.selrenor.scc.scc_display.BaseMenu;
import com.selrenor.scc.scc_interface.ExternalHelp_Utils;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.uniqueId_panel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

/**
 * The device is identified by the serial number and system ID that the superclass takes from the
 * unique_Id_Base, and is found again by ubase.serialNum on every lookup.
 */
public class JPnl_SNMPSettings extends uniqueId_panel implements updatePanel_interface
{
	private static final long serialVersionUID = -8534861095206408182L;

	/**
	 * Column 0 holds the host and column 1 its mask; applyBtnActionPerformed and
	 * setAllValuesForCommunities rely on this order.
	 */
	private String[] hostTableColumns = { ApplicationMessages.getString("JPnl_SNMPSettings.ipHostnameColumn"), ApplicationMessages.getString("JPnl_SNMPSettings.maskColumn") }; //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * Its rows are cleared and refilled by setAllValuesForCommunities, and applyBtnActionPerformed
	 * reads them back when it builds the host list to send.
	 */
	private LHN_Table hostTable = new LHN_Table( hostTableColumns, true, null );
	private LHN_ScrollPane hostTableScrollPane = new LHN_ScrollPane();

	private LHN_Label_Highlight snmpEnableLabel = new LHN_Label_Highlight();
	private JLabel snmpEnableValue = new JLabel();
	private LHN_Label_Highlight commStringLabel = new LHN_Label_Highlight();
	private JLabel authHostsLabel = new JLabel();
	private LHN_Label_Highlight sysLocationLabel = new LHN_Label_Highlight();
	private LHN_Label_Highlight sysContactLabel = new LHN_Label_Highlight();

	/**
	 * These labels show the device's values and are also read back as the new values when settings
	 * are applied, so whatever text they hold is what gets validated and sent.
	 */
	private JLabel commStringValue = new JLabel();
	private JLabel sysLocationValue = new JLabel();
	private JLabel sysContactValue = new JLabel();

	private JPanel settingsPanel;

	/**
	 * The help button and settings panel are created before jbInit because jbInit adds both to the
	 * layout. An exception from jbInit is reported through SCC.DisplayAndWriteException and not
	 * rethrown, so the panel can be left partly built.
	 */
	public JPnl_SNMPSettings(unique_Id_Base uniqId)
	{
		super( uniqId.getIdString(), uniqId.systemID, uniqId.serialNum );

		jButtonSNMPSetHelp = new LhnHelpBtn(LhnJavaHelpStrings.getLhnJavaHelpStrings().SNMPOverview);
		settingsPanel = new JPanel();
		//Init'ing our GUI
		try {
			jbInit();
		} catch(Exception ex) {
			SCC.DisplayAndWriteException(ex);
		}
	}

	/**
	 * The null initializer runs before the constructor body, so the button assigned in the
	 * constructor is not overwritten.
	 */
	private LhnHelpBtn jButtonSNMPSetHelp = null;

	/**
	 * Grid layout: the settings block is at rows 0-1 over two columns, the help button at column 2
	 * row 0, the access label at row 2, the host table at rows 3-6 and the menu bar at row 7.
	 */
	private void jbInit() throws Exception
	{
		this.setLayout(new GridBagLayout());
		settingsPanel.setLayout(new GridBagLayout());
		TitledBorder settingsTitledBorder = new TitledBorder(ApplicationMessages.getString("JPnl_SNMPSettings.generalSettingsText")); //$NON-NLS-1$
		settingsPanel.setBorder(settingsTitledBorder);

		//add settings block to panel
		settingsPanel.add(snmpEnableLabel,                   			new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
			,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		settingsPanel.add(snmpEnableValue,                   			new GridBagConstraints(1, 0, 2, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		settingsPanel.add(commStringLabel,                      		new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
			,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		settingsPanel.add(commStringValue,                     		new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		settingsPanel.add(sysLocationLabel,                      		new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
			,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		settingsPanel.add(sysLocationValue,                     		new GridBagConstraints(1, 2, 2, 1, 1.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		settingsPanel.add(sysContactLabel,                      		new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
			,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		settingsPanel.add(sysContactValue,                     		new GridBagConstraints(1, 3, 2, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

		add(settingsPanel,                             						new GridBagConstraints(0, 0, 2, 2, 1.0, 0.0
			,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 1, 5, 0), 0, 0));

		JPanel agentControlPanel = new JPanel();
		agentControlPanel.setLayout(new GridBagLayout());

		add(authHostsLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));

		// The preferred size is reset to 0x0 further down, and that later call is the one that
		// stays in effect.
		Dimension dim = new Dimension(440, 280);
		hostTableScrollPane.setPreferredSize(dim);
		// Weighty 2.0 with BOTH fill lets the host table take up the extra vertical space.
		add(hostTableScrollPane,
					new GridBagConstraints(0, 3, 2, 4, 1.0, 2.0,
			 			GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 3, 5, 2), 0, 0));

		// uniqId is passed as null; doMenu never reads it.
		doMenu(null, this, 0, 7, 1);
		add(jButtonSNMPSetHelp, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

		hostTableScrollPane.setPreferredSize(new Dimension(0,0));
		hostTableScrollPane.getViewport().add(hostTable);
	    snmpEnableLabel.setText( ApplicationMessages.getString("JPnl_SNMPSettings.snmpEnableLabel") ); //$NON-NLS-1$
	    commStringLabel.setText( ApplicationMessages.getString("JPnl_SNMPSettings.communityStringLabel") ); //$NON-NLS-1$
	    authHostsLabel.setText( ApplicationMessages.getString("JPnl_SNMPSettings.accessControlLabel") ); //$NON-NLS-1$
	    sysLocationLabel.setText( ApplicationMessages.getString("JPnl_SNMPSettings.sysLocationLabel") ); //$NON-NLS-1$
	    sysContactLabel.setText( ApplicationMessages.getString("JPnl_SNMPSettings.systemContactLabel") ); //$NON-NLS-1$
	}

	/**
	 * Returns true only when the device exists and isHardwareVersion63Capable reports false for
	 * its software version. A missing device gives false.
	 */
	private boolean isSnmpUserEnabled(String serialNumber) {
		CNUSDevice curNSM = HydraDataModel.getOurDataModel().GetDeviceBySN(serialNumber);

	 	if (curNSM == null) {
	 		return false;
	 	}

	 	HardwareVersion hWVersion = new HardwareVersion();

	 	// Check whether it is a version 6.3 or newer.
	 	if (hWVersion.isHardwareVersion63Capable(curNSM.getNsmSoftwareVersion())) {
	 		return false;
	 	} else {
	 		return true;
	 	}
	}

		/**
	 * Filter the mask actually sent to the backend.
	 */
	private String mask2Backend( String mask )
	{
	    // the first entry of the mask list is sent as "/0"
	    if ( mask.equals( SNMPHostDialog.ipMaskArray[ 0 ] ) )
	    {
	      // The first entry of SNMPHostDialog.ipMaskArray is what setAllValuesForCommunities shows
	      // for mask "0", so it is mapped back to "/0" here.
	      mask = "/0";
	    }
	    else if ( mask.equals( "" ) ) // blank numeric mask
	    {
	      // An empty mask leaves the host with no suffix at all. A null mask would throw
	      // NullPointerException at the first equals call.
	      mask = "";
	    }
	    else // numeric mask
	    {
	      mask = "/" + mask;
	    }

	    return mask;
	}

	// Implements what happens when an 'apply' button is pushed
	private void applyBtnActionPerformed(boolean snmpEnabled) {
		// snmpEnabled is true from the enable menu item and false from the disable item. A missing
		// device ends the call without any dialog.
		CNUSDevice curNSM = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);
		if (curNSM == null) {
			return;  // nsm may have just blipped...
		}

		boolean statusOK = true;

		// The user name is fetched only when isSnmpUserEnabled is true; otherwise it stays "", so
		// the equals("") test below cannot hit a null.
		boolean userEnabled = isSnmpUserEnabled(ubase.serialNum);
		String snmpUserName = "";

		if (userEnabled) {
			snmpUserName = curNSM.getHDR_SnmpPanel(this).getSnmpUserName();
		}

		String snmpSysLocation = curNSM.getHDR_SnmpPanel(this).getSnmpSystemLocation();
		String snmpSysContact = curNSM.getHDR_SnmpPanel(this).getSnmpSystemContact();
		ArrayList snmpCommunityList = curNSM.getHDR_SnmpPanel(this).getSnmpCommunityList();
		// The list is read a second time to be passed as previousCommunityList to setSNMPSettings.
		ArrayList previousCommunityList = curNSM.getHDR_SnmpPanel(this).getSnmpCommunityList();
		SNMP_STATE snmpStatus = curNSM.getHDR_SnmpPanel(this).getSnmpEnabled();

		// Any missing value from the device data ends the call silently, before anything is
		// validated or sent.
		if( 	( snmpStatus == null ) ||
				( (userEnabled == true) && (snmpUserName == null) ) ||
				( snmpSysLocation == null ) ||
				( snmpSysContact == null ) ||
				( snmpCommunityList == null ) ||
				( previousCommunityList == null ) )
		{
			// something was null, bail out
			return;
		}

		// This check runs only when assertions are enabled with -ea.
		assert( snmpStatus != SNMP_STATE.EnabledNotRunning );
		Boolean lvBoolean = new Boolean(true);
		// A null snmpButtonShow is treated like true throughout. Only an explicit false selects
		// the mode in which settings are written but the agent status is not toggled.
		Boolean snmpButtonShow = curNSM.getHDR_SnmpPanel(this).getSnmpButtonShow();

		// The && binds tighter than ||. The only case that falls to the "already disabled" dialog
		// is a disable request on a Disabled agent while snmpButtonShow is not false.
		if ((snmpButtonShow != null) && !snmpButtonShow.booleanValue() ||
				snmpEnabled || (snmpStatus != SNMP_STATE.Disabled))
		{

			// The "set user first" dialog appears only when enabling on a device where
			// isSnmpUserEnabled is true and the user name is "", with snmpButtonShow not false.
			if ((snmpButtonShow != null) && !snmpButtonShow.booleanValue() ||
						!snmpEnabled || !userEnabled || !snmpUserName.equals(""))
			{
				String sysLocation = null; // update if different

				String newLocation = sysLocationValue.getText();

				// Both branches leave sysLocation equal in value to the panel text. It is null
				// only when the label's text is null, and then the length check is skipped.
				if (!(snmpSysLocation.equals(newLocation))) {
					sysLocation = newLocation;
				} else {
					sysLocation = snmpSysLocation;
				}

				// Example: an 81-character location shows the warning and returns before anything
				// is sent to the device.
				if ((sysLocation != null) && (sysLocation.length() > 80)) {
					GUI_ErrorDialog errorDlg = new GUI_ErrorDialog();
					errorDlg.ShowErrorDlg( null,
							ApplicationMessages.getFormattedString
							("JPnl_SNMPSettings.locationStrLengthError", new Object[] {Integer.valueOf(80)} ), JOptionPane.WARNING_MESSAGE ); //$NON-NLS-1$
					return;
				}

				String sysContact = null; // update if different

				String newContact = sysContactValue.getText();

				if (!(snmpSysContact.equals(newContact))) {
					sysContact = newContact;
				} else {
					sysContact = snmpSysContact;
				}

				// Same 80-character limit as the location; a failure here also returns before any
				// write.
				if ((sysContact != null) && (sysContact.length() > 80)) {
					GUI_ErrorDialog errorDlg = new GUI_ErrorDialog();
					errorDlg.ShowErrorDlg( null,
							ApplicationMessages.getFormattedString
							("JPnl_SNMPSettings.contactStrLengthError", new Object[] {Integer.valueOf(80)} ), JOptionPane.WARNING_MESSAGE ); //$NON-NLS-1$
					return;
				}

				String newCommunity = null;
				Info_Community nsmCommunity = null;

				// Only the first community entry is compared with the panel; an empty list leaves
				// nsmCommunity null.
				if (snmpCommunityList.size() >= 1) {
					nsmCommunity = (Info_Community)snmpCommunityList.get(0);
				}

				String panelCommunity = commStringValue.getText();

				// With snmpButtonShow false, lengths 0 and 2-33 pass. Otherwise lengths 2-33 are
				// required, and only when enabling, so a disable request accepts any length. A
				// one-character community such as "a" is rejected whenever the length check
				// applies.
				if ((snmpButtonShow != null) && !snmpButtonShow.booleanValue()) {
					if ((panelCommunity.length() == 1) || (panelCommunity.length() > 33)) {
						GUI_ErrorDialog errorDlg = new GUI_ErrorDialog();
						errorDlg.ShowErrorDlg( this,
								ApplicationMessages.getFormattedString
								("JPnl_SNMPSettings.communityStrLengthError", new Object[] {Integer.valueOf(33)} ), JOptionPane.WARNING_MESSAGE ); //$NON-NLS-1$
						return;
					}
				} else {
					if (((panelCommunity.length() < 2) || (panelCommunity.length() > 33))
							&& snmpEnabled) {
						GUI_ErrorDialog errorDlg = new GUI_ErrorDialog();
						errorDlg.ShowErrorDlg( this,
								ApplicationMessages.getFormattedString
								("JPnl_SNMPSettings.communityStrLengthError", new Object[] {Integer.valueOf(33)} ), JOptionPane.WARNING_MESSAGE ); //$NON-NLS-1$
						return;
					}
				}

				// newCommunity stays null when the community is unchanged. Example: device
				// "public" with panel "public" passes null, while device "public" with panel
				// "private" passes "private".
				if (	((nsmCommunity == null) && !(panelCommunity.equals(""))) ||
						((nsmCommunity != null) && !(nsmCommunity.getCommunity().equals(panelCommunity))) ) {

					newCommunity = panelCommunity;
				}

				// Each row becomes host text plus the mask2Backend suffix. Cells are cast to
				// String, so a non-String cell would throw ClassCastException.
				Vector authHosts = new Vector();
				int hostCount = this.hostTable.getModel().getRowCount();
				for (int ix = 0; ix < hostCount; ix++)
				{
					String backendMask = mask2Backend( (String)this.hostTable.getValueAt( ix, 1 ) ); // will actually be a mask now('/...' or '')

					authHosts.addElement( ((String)this.hostTable.getValueAt( ix, 0 )) + backendMask );
				}

				String[] newAuthHosts = new String[authHosts.size()];
				newAuthHosts = (String[])authHosts.toArray(newAuthHosts);

				// These two checks apply only when enabling. newAuthHosts is built from the table
				// just above, so it is never null here.
				if (snmpEnabled)		// enable SNMP
				{
					// Hosts are listed, but there is no new community and the community label is
					// empty, so the hosts would have no community.
					if ((newAuthHosts != null) && (newAuthHosts.length > 0) &&
							((newCommunity == null) || (newCommunity.length() <= 0)) &&
							((commStringValue.getText() == null) || (commStringValue.getText().length() <= 0)))
					{
						GUI_ErrorDialog errorDlg = new GUI_ErrorDialog();
						errorDlg.ShowErrorDlg( this,
								 ApplicationMessages.getString("JPnl_SNMPSettings.communityStrRequiredError"),
								 JOptionPane.WARNING_MESSAGE );
						return;
					}

					// A new community is given, but no hosts are listed for it.
					if ((newCommunity != null) && (newCommunity.length() > 0) &&
							((newAuthHosts == null) ||
							(newAuthHosts.length <= 0)))
					{
						GUI_ErrorDialog errorDlg = new GUI_ErrorDialog();
						errorDlg.ShowErrorDlg( this,
								 ApplicationMessages.getString("JPnl_SNMPSettings.accessControlRequiredForCommunityError"),
								 JOptionPane.WARNING_MESSAGE );
						return;
					}
				}

				StringBuffer exceptionMessage = new StringBuffer();

				boolean dataSet = false;

				// A failure shows the "not updated" dialog, hands the exception to
				// MainForm.onIOExceptionClose, and leaves dataSet false, so the agent status step
				// below is skipped.
				try {

					if ((snmpButtonShow != null) && !snmpButtonShow.booleanValue()) {
						new GUIDataSetter_SnmpPanel( curNSM )
								.setSNMPSettings(this, newCommunity, newAuthHosts, sysLocation, sysContact,
														previousCommunityList);

						dataSet = true;
					} else {
						new GUIDataSetter_SnmpPanel( curNSM )
								.setSNMPSettings(this, newCommunity, newAuthHosts, sysLocation, sysContact,
														previousCommunityList);

						dataSet = true;
					}
				} catch (Throwable e) {
					exceptionMessage.append( e.getMessage() );

					GUI_ErrorDialog errorDlg = new GUI_ErrorDialog();
					errorDlg.ShowErrorDlg
						( this, ApplicationMessages.getFormattedString( "JPnl_SNMPSettings.notUpdatedError", new Object[]
	 	                   { e.getMessage() } ), JOptionPane.WARNING_MESSAGE );
					MainForm.onIOExceptionClose(e, this, curNSM.getSerialNumber());
				}

				// The agent is switched on or off only when snmpButtonShow is not false and the
				// settings write succeeded.
				if (((snmpButtonShow == null) || snmpButtonShow.booleanValue()) &&
					(dataSet == true)) {
					boolean snmpSet = false;

					if (snmpEnabled)
					{
						// The table is reloaded from the device data before the row count is
						// checked, so the check uses the hosts as the device data now reports
						// them, not the panel's previous rows.
						setAllValuesForCommunities();

						if (this.hostTable.getModel().getRowCount() > 0) {
							try {
								new GUIDataSetter_SnmpPanel( curNSM )
										.setSNMPAgentStatus(this, true);

								snmpSet = true;
							} catch (Throwable e) {
								exceptionMessage.append( e.getMessage() );
								snmpSet = false;
								MainForm.onIOExceptionClose(e, this, curNSM.getSerialNumber());
							}
						} else {
							GUI_ErrorDialog errorDlg = new GUI_ErrorDialog();
							errorDlg.ShowErrorDlg( this,
									 ApplicationMessages.getString("JPnl_SNMPSettings.hostsRequiredForEnableError"),
									 JOptionPane.WARNING_MESSAGE );
							try {
								new GUIDataSetter_SnmpPanel( curNSM ).setSNMPAgentStatus(this, false);

								snmpSet = true;
							} catch (Throwable e) {
								exceptionMessage.append( e.getMessage() );
								snmpSet = false;
								MainForm.onIOExceptionClose(e, this, curNSM.getSerialNumber());
							}
						}
					} else {
						try {
							new GUIDataSetter_SnmpPanel( curNSM ).setSNMPAgentStatus(this, false);

							snmpSet = true;
						} catch (Throwable e) {
							exceptionMessage.append( e.getMessage() );
							snmpSet = false;
							MainForm.onIOExceptionClose(e, this, curNSM.getSerialNumber());
						}
					}

					// The message combines the enabled or disabled wording with every exception
					// message gathered in exceptionMessage.
					if (snmpSet == false) {
						GUI_ErrorDialog errorDlg = new GUI_ErrorDialog();
						errorDlg.ShowErrorDlg( this,
								 ApplicationMessages.getFormattedString
								 		("JPnl_SNMPSettings.snmpStatusError", new Object[]
				 	                   { snmpEnabled ?
				 	                   ApplicationMessages.getString( "JPnl_SNMPSettings.snmpNotEnabled" ) :
				 	                   ApplicationMessages.getString( "JPnl_SNMPSettings.snmpNotDisabled" ),
				 	                   exceptionMessage } ),
								 JOptionPane.WARNING_MESSAGE );
					}
				}

				// This fires on every path that got past validation, including one where the write
				// failed; the menu listeners then fire it once more.
				HydraDataModel.getOurDataModel().fireNsmChanged(ubase.serialNum);

				return;
			} else {	// user not set
				GUI_ErrorDialog errorDlg = new GUI_ErrorDialog();
				errorDlg.ShowErrorDlg( this,
						 ApplicationMessages.getString("JPnl_SNMPSettings.setUserBeforeEnableError"),
						 JOptionPane.WARNING_MESSAGE );

				HydraDataModel.getOurDataModel().fireNsmChanged(ubase.serialNum);

				return;
			}
		} else {	// already disabled
			// This path returns without calling fireNsmChanged.
			GUI_ErrorDialog errorDlg = new GUI_ErrorDialog();
			errorDlg.ShowErrorDlg( this,
					 ApplicationMessages.getString("JPnl_SNMPSettings.alreadyDisabledError"),
					 JOptionPane.WARNING_MESSAGE );

		}
	}

	/**
	 * Any state other than the two enabled states, null included, is shown as disabled.
	 */
	private void setSNMPEnabled( SNMP_STATE snmpStatus )
	{
		if( snmpStatus == SNMP_STATE.EnabledAndRunning ) {
			this.snmpEnableValue.setText(ApplicationMessages.getString( "JPnl_SNMPSettings.enabledText" )); //$NON-NLS-1$
		} else if( snmpStatus == SNMP_STATE.EnabledNotRunning ) {
			this.snmpEnableValue.setText(ApplicationMessages.getString( "JPnl_SNMPSettings.enabledNotRunningText" )); //$NON-NLS-1$
		} else {
			this.snmpEnableValue.setText(ApplicationMessages.getString( "JPnl_SNMPSettings.disabledText" )); //$NON-NLS-1$
		}
	}

	/**
	 * A missing device or any missing status, location or contact value returns before any label
	 * is changed, so the panel keeps its previous contents. The communities and table are filled
	 * before the status and text fields.
	 */
	public void setAllValuesInThisPanel()
	{
		CNUSDevice curNSM = HydraDataModel.getOurDataModel().GetDeviceBySN( ubase.serialNum );

		if (curNSM == null) {
			return;
		}

		SNMP_STATE snmpStatus = curNSM.getHDR_SnmpPanel(this).getSnmpEnabled();

		if (snmpStatus == null) {
			return;  // we can never set the panel if we don't get the information from the curNSM
		}

		String snmpSysLocation = curNSM.getHDR_SnmpPanel(this).getSnmpSystemLocation();

		if (snmpSysLocation == null) {
			return;
		}

		String snmpSysContact = curNSM.getHDR_SnmpPanel(this).getSnmpSystemContact();

		if (snmpSysContact == null) {
			return;
		}

		setAllValuesForCommunities();

		setSNMPEnabled( snmpStatus );

		sysLocationValue.setText(snmpSysLocation);
		sysContactValue.setText(snmpSysContact);
	}

	private void setAllValuesForCommunities()
	{
		// The community label shows only the first entry's community, while the table gets one row
		// per entry. The table is emptied first, so repeated calls do not pile up rows.
		CNUSDevice curNSM = HydraDataModel.getOurDataModel().GetDeviceBySN( ubase.serialNum );

		if (curNSM == null) {
			return;
		}

		ArrayList snmpCommunities = curNSM.getHDR_SnmpPanel(this).getSnmpCommunityList();

		if (snmpCommunities == null) {
			return;
		}

		String community = "";
		if (snmpCommunities.size() > 0) {
			community = ((Info_Community)snmpCommunities.get(0)).getCommunity();
		}

		commStringValue.setText(community);

		((DefaultTableModel)this.hostTable.getModel()).setRowCount( 0 );

		for (int ix = 0; ix < snmpCommunities.size(); ix++)
		{
			try
			{
				String add = "";
				String mask = "0";
				boolean masked = false;
				boolean segmentOK = true;

				String authHosts = ((Info_Community)snmpCommunities.get(ix)).getAuthHosts();
				if (authHosts.indexOf('/') != -1)
				{
				  add  = authHosts.substring (0, authHosts.indexOf('/')); // x.x.x.x
				  mask = authHosts.substring (authHosts.indexOf('/') + 1);  // y

				  masked = true;

				  Integer[] ip = IPJTextField.isValidIP( add, IPJTextField.validIPSection1, IPJTextField.TYPES.INCLUSIVE,
										IPJTextField.validIPSection2, IPJTextField.TYPES.INCLUSIVE,
										IPJTextField.validIPSection3, IPJTextField.TYPES.INCLUSIVE,
										IPJTextField.validIPSection4, IPJTextField.TYPES.INCLUSIVE );

					if (ip == null) {
					  segmentOK = false;
					}
				} else {

				  // Without a '/', the entry counts as an IP only if isValidIP returns non-null; a
				  // host name such as "printer" does not.
				  segmentOK = IPJTextField.isValidIP( authHosts, IPJTextField.validIPSection1, IPJTextField.TYPES.INCLUSIVE,
								IPJTextField.validIPSection2, IPJTextField.TYPES.INCLUSIVE, IPJTextField.validIPSection3,
								IPJTextField.TYPES.INCLUSIVE, IPJTextField.validIPSection4, IPJTextField.TYPES.INCLUSIVE ) != null;
				}

				String[] rowData = new String[2];

				rowData[0] = masked ? add : authHosts;
				// only an unmasked entry that is not a valid IP gets no mask
				rowData[1] = (masked || segmentOK) ? (mask.equals("0") ? SNMPHostDialog.ipMaskArray[0] : mask) : "";

				((DefaultTableModel)this.hostTable.getModel()).addRow(rowData);
			}
			catch (IndexOutOfBoundsException ex) {
				// An entry that throws IndexOutOfBoundsException is left out of the table, and the
				// remaining entries are still listed.
				continue;
			}
		}
	}

	/**
	 * Adds a menu bar holding one SNMPGeneralMenu at the given cell, stretched horizontally;
	 * uniqId is not read.
	 */
	private void doMenu(unique_Id_Base uniqId, JPanel pane, int col, int rw, int colSpan)
	{
		JMenuBar m_menubar = new JMenuBarFontIncrease();
		m_menubar.add(new SNMPGeneralMenu());
		pane.add(m_menubar, 	new GridBagConstraints(col, rw, colSpan, 1, 1.0, 0.0,
							GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 3, 2, 5), 0, 0));
	}

	/**
	 * Requires non-empty community, location and contact labels and at least one host row.
	 * createThis uses the result to decide whether to offer the enable or disable item.
	 */
	private boolean isValidSettings()
	{
		boolean retVal = true;

		String community = commStringValue.getText();
		String sysLocation = sysLocationValue.getText();
		String sysContact = sysContactValue.getText();
		int numHosts = ((DefaultTableModel)this.hostTable.getModel()).getRowCount();

		if ((community == null) || (community.length() <= 0) ||
			(sysLocation == null) || (sysLocation.length() <= 0) ||
			(sysContact == null) || (sysContact.length() <= 0) ||
			(numHosts <= 0)) {

			retVal = false;
		}

		return retVal;
	}
	/** GUI menu bar class */
	public class SNMPGeneralMenu extends BaseMenu
	{
		private static final long serialVersionUID = 692280313935488845L;

		/**
		 * Uses no applied table and no remove behaviour.
		 */
		public SNMPGeneralMenu()
		{
			this(null, false);
		}

		public SNMPGeneralMenu(JTable appliedTable, boolean performRemove)
		{
			super(ApplicationMessages.getString("SNMPGeneralMenu.snmpMenu"), appliedTable, performRemove); //$NON-NLS-1$
		}

		/**
		 * The old items are removed first, so a missing device or status leaves the menu empty.
		 * The enable or disable item appears only when snmpButtonShow is not false and
		 * isValidSettings passes, and the current status decides which one. Listeners are attached
		 * even to items that were not added.
		 */
		@Override
		protected void createThis(Component inComp, List<Object> getJavaSerialList)
		{
			// clear out any old menu
			removeAll();

			JMenuItem disableSNMPMenu = new JMenuItem(ApplicationMessages.getString("SNMPGeneralMenu.disableAgentMenu")); //$NON-NLS-1$
			JMenuItem enableSNMPMenu = new JMenuItem(ApplicationMessages.getString("SNMPGeneralMenu.enableAgentMenu")); //$NON-NLS-1$
			JMenuItem editMenu = new JMenuItem(ApplicationMessages.getString("SNMPGeneralMenu.editSettingsMenu")); //$NON-NLS-1$
			JMenuItem helpMenu = new JMenuItem(ApplicationMessages.getString("CommonText.Help")); //$NON-NLS-1$

			CNUSDevice curNSM = HydraDataModel.getOurDataModel().GetDeviceBySN( JPnl_SNMPSettings.this.ubase.serialNum );

			if (curNSM == null) {
				return;
			}

			SNMP_STATE snmpStatus = curNSM.getHDR_SnmpPanel(this).getSnmpEnabled();	// disabled(no agent), enabledNotRun, enabledRun...

			if (snmpStatus == null) {
				return;  // we can never create the menu if we don't get the information from the curNSM
			}

			Boolean lvBoolean = new Boolean(true);
			Boolean snmpButtonShow = curNSM.getHDR_SnmpPanel(this).getSnmpButtonShow();

			// enable/disable menu
			if ((snmpButtonShow == null) || snmpButtonShow.booleanValue()) {
				if (JPnl_SNMPSettings.this.isValidSettings()) {
					if (snmpStatus != SNMP_STATE.Disabled)
					{
						// enabled/enabledNotRun
						add(disableSNMPMenu);
					}
					else
					{
						// disabled
						add(enableSNMPMenu);
					}
				}
			}

			add(editMenu);
			addSeparator();
			add(helpMenu);

			// The permission check comes first. The extra fireNsmChanged runs even when
			// applyBtnActionPerformed returned early.
			disableSNMPMenu.addActionListener( new ActionListener()
			{
				public void actionPerformed(ActionEvent e) {
					if (checkPermission())
					{
						JPnl_SNMPSettings.this.applyBtnActionPerformed(false);

						HydraDataModel.getOurDataModel().fireNsmChanged(JPnl_SNMPSettings.this.ubase.serialNum);
					}
				}
			});

			enableSNMPMenu.addActionListener( new ActionListener()
			{
				public void actionPerformed(ActionEvent e) {
					if (checkPermission())
					{
						JPnl_SNMPSettings.this.applyBtnActionPerformed(true);

						HydraDataModel.getOurDataModel().fireNsmChanged(JPnl_SNMPSettings.this.ubase.serialNum);
					}
				}
			});

			editMenu.addActionListener( new ActionListener()
			{
				public void actionPerformed(ActionEvent e) {
					if (checkPermission())
					{
						// inComp is the component passed into createThis, captured by the
						// listener.
						JPnl_SNMPSettings.this.editSnmp(inComp);
					}
				}
			});

			helpMenu.addActionListener( new ActionListener()
			{
				public void actionPerformed(ActionEvent e) {
					ExternalHelp_Utils.getExternalHelp_Utils().showSpecificHelp( LhnJavaHelpStrings.getLhnJavaHelpStrings().SNMPOverview, JPnl_SNMPSettings.this );
				}
			});

			// The three state-changing items and the system ID are handed to BaseMenu; the help
			// item is not in the list.
			List permissionItems = new ArrayList();
			permissionItems.add( disableSNMPMenu );
			permissionItems.add( enableSNMPMenu );
			permissionItems.add( editMenu );

			super.setManagementGroupId( JPnl_SNMPSettings.this.ubase.systemID );
			super.setDisabledMenuItems( permissionItems );
		}

		/**
		 * Returns true only when a system model exists for the system ID and havePermissionFor(2)
		 * is true. Otherwise it shows a warning and returns false, and the calling listener does
		 * nothing more.
		 */
		private boolean checkPermission()
		{
			systemIdDataModel smmgrDM = HydraDataModel.getOurDataModel().getSystemIdModel( JPnl_SNMPSettings.this.ubase.systemID );

			// permission needed to change the SNMP settings
			if( smmgrDM != null && smmgrDM.havePermissionFor ( 2 ) == true )
			{
				return true;
			} else {
				GUI_ErrorDialog errorDlg = new GUI_ErrorDialog();
				errorDlg.ShowErrorDlg( this,
						 ApplicationMessages.getString("CIM_SetSnmpGeneralConfiguration.permissionsWarning"), JOptionPane.WARNING_MESSAGE ); //$NON-NLS-1$

				return false;
			}
		}
	}

	/**
	 * Opens the edit dialog for this device, then fires fireNsmChanged for the device's serial
	 * number.
	 */
	public void editSnmp(Component inComp)
	{
		EditSNMPSettings_Dialog.createEditSNMPDialog( inComp, this.ubase.serialNum);

		HydraDataModel.getOurDataModel().fireNsmChanged(ubase.serialNum);

		return;
	}
}
