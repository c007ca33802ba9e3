/*
 * Dialog for creating or editing an administrator group: its name, description, permission level,
 * member users and, where the data model allows it, an associated external directory group. Create
 * finds the parent's window and picks the Dialog or Frame constructor. Both constructors store
 * their inputs and call jbInit, which builds the form and fills it from origGroup. On OK,
 * b_ok_actionPerformed validates the text and checks permission ceilings. Then, when dialogDone is
 * non-null, doSaniqStuff queues property operations; otherwise an AddEditGroupViaHydra command is
 * registered that later runs AddEditAdminGroup against the device found by nasSn.
 * getAdminUsersArray and getAdminGroupsArray read from whichever of the two sources is active.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API.ProcessReturnedData.ProcessAdminGroups;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_AdminGroup;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_AdminUser;
import com.selrenor.Hardware_API_GUI.GUIDataSetter_AdminPanel;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.cim.CIMOperation;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dialog.BaseDialog;
import com.selrenor.scc.framework.DataValidator;
import com.selrenor.scc.framework.StringUtils;
import com.selrenor.scc.scc_dialogs.HydraCommand_Interface;
import com.selrenor.scc.scc_interface.DataConsistancyChecker;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.dataBaseActions;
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
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

/**
 * Relies on BaseDialog for jButtonHelp, dialogDone, addCenterComponent, setPosition,
 * addActionToDo, addHydraCommand, error, bailBecauseCommunicationFailed and the OK and Cancel
 * handlers.
 */
public class JPnl_AddAdminGroup extends BaseDialog {	
	private static final long serialVersionUID = 3071924668279687739L;
	/**
	 * Created in each constructor before jbInit, because jbInit lays it out and loads origGroup's
	 * access into it; its getAccess value is the level checked and written on OK.
	 */
	private GroupPermissionPanel panel_permissions = null;

	private String[] columnNames = {""};
	/**
	 * One unnamed column holding user names; isAlreadyInTheTable, the Remove handler and
	 * b_ok_actionPerformed all read or change column 0.
	 */
	private LHN_Table jTable_Users = new LHN_Table(columnNames, true, null);
	private LHN_ScrollPane jScrollPane_users = new LHN_ScrollPane(); 
	private LHN_Label_Highlight groupNameLabel = new LHN_Label_Highlight();
	private LHN_Label_Highlight descriptionLabel = new LHN_Label_Highlight();
	private JLabel jLabel_desc_hint = new JLabel();
	private JLabel jLabel_name_hint = new JLabel();
	/**
	 * When doSaniqWay is true, jbInit gives this field and the description field the system id
	 * from the data model.
	 */
	private LhnTextField jTextField_GroupName = LhnTextField.newAdminGroupNameField();
	private LhnTextField jTextField_desc = LhnTextField.newAdminGroupDescriptionField();
	
	private LHN_Label_Highlight lblAssociatedGroupName = new LHN_Label_Highlight();
	/**
	 * Filled from origGroup in jbInit, replaced by the selection in handleFindGroups, and read on
	 * OK whether or not it was laid out.
	 */
	private JTextField txtAssociatedGroupName = new JTextField(); 	
	private JButton btnFindGroups = new JButton();
	private JButton jButton_User_Add = new JButton();
	private JButton jButton_User_Remove = new JButton();
	/**
	 * Chooses the title and help id, the field that gets first focus, whether the name can be
	 * edited, the duplicate-name check, and add versus set operations.
	 */
	private boolean adding;
	/**
	 * Used only when doSaniqWay is false, to look up the device in HydraDataModel.
	 */
	private String nasSn = "";
	/**
	 * Must be non-null. jbInit reads its name, description, external group and access straight
	 * away, and edits use its id, lTime, name and description.
	 */
	private Info_AdminGroup origGroup = null;
	
	/**
	 * Its length of 2 matches the ", " appended after each name in doSaniqStuff, so deleting that
	 * many characters strips the trailing separator; for example "ann, bob, " becomes "ann, bob".
	 */
	private static final String strDelimeter = ", ";	

	/**
	 * Any window that is not a Dialog is cast to Frame, so parent must sit inside a Dialog or a
	 * Frame.
	 */
	public static JPnl_AddAdminGroup Create(Component parent, boolean adding, Info_AdminGroup groupX, String nasSn, systemIdDataModel systemIdDataModel)
	{
		GUI_Utilities guiUtils = new GUI_Utilities();
		Window win = guiUtils.getWindowForComponent(parent);
		if (win instanceof Dialog)
			return new JPnl_AddAdminGroup((Dialog) win, adding, groupX, nasSn, systemIdDataModel);			
		else
			return new JPnl_AddAdminGroup((Frame) win, adding, groupX, nasSn, systemIdDataModel);
	}

	// adding is true when adding a group, false when editing one
	// groupX is the group
	// nasSn is the NAS serial number
	// systemIdDataModel is the data model of the system
	private JPnl_AddAdminGroup(Dialog parent, boolean adding, Info_AdminGroup groupX, String nasSn, systemIdDataModel systemIdDataModel) 
	{
		// Starts with an empty title because jbInit sets it from adding.
		super(parent, systemIdDataModel, "");
		this.nasSn = nasSn;
		this.adding = adding;
		origGroup = groupX;
		panel_permissions = new GroupPermissionPanel();		
		// jbInit runs last because it reads adding, origGroup and panel_permissions.
		jbInit();
	}
	private JPnl_AddAdminGroup(Frame parent, boolean adding, Info_AdminGroup groupX, String nasSn, systemIdDataModel systemIdDataModel) 
	{
		super(parent, systemIdDataModel, "");
		this.nasSn = nasSn;
		this.adding = adding;
		origGroup = groupX;
		panel_permissions = new GroupPermissionPanel();		
		jbInit();
	}
	
	
	
	/**
	 * Form rows: name and hint in rows 1–2, description and hint in rows 3–4, permissions in row
	 * 9, users in row 10, external group in rows 11–13. After wiring the buttons and focus, it
	 * loads origGroup's values and the current members.
	 */
	private void jbInit() 
	{		
		if (adding) {
			setTitle(ApplicationMessages.getString("JPnl_AddAdminGroup.newGroupText"));
			jButtonHelp.setHelpID("AddAdmGroup");
		} else {
			setTitle(ApplicationMessages.getString("JPnl_AddAdminGroup.editGroupText"));
			jButtonHelp.setHelpID("EditAdmGroup");
		}

		if (doSaniqWay()) {
			// dialogDone holds the systemIdDataModel; the cast is only reached when doSaniqWay has
			// confirmed it is non-null.
			String systemId = ((systemIdDataModel)dialogDone).getSystemID();
			jTextField_desc.setSystemIds(systemId);
			jTextField_GroupName.setSystemIds(systemId);
		}
				
		JPanel jPl_main = new JPanel();
		jPl_main.setLayout(new GridBagLayout());
		
		
		// the following is the group users panel
		JPanel jPl_User = new JPanel();
		jPl_User.setBorder(new TitledBorder(ApplicationMessages.getString("JPnl_AddAdminGroup.groupUsersTitle")));
		jPl_User.setLayout(new GridBagLayout());
		
		jScrollPane_users.getViewport().add(jTable_Users, null);		
		jScrollPane_users.setPreferredSize(new Dimension(150, 130));

		// set all the text now
		groupNameLabel.setText(ApplicationMessages.getString("JPnl_AddAdminGroup.groupNameText"));
		descriptionLabel.setText(ApplicationMessages.getString("JPnl_AddAdminGroup.descriptionLabelText"));
		jButton_User_Add.setText(ApplicationMessages.getString("JPnl_AddAdminGroup.addButtonText"));
		jButton_User_Remove.setText(ApplicationMessages.getString("JPnl_AddAdminGroup.removeButtonText"));
		// The hint is formatted with 3 and 40, the same bounds as minLength and maxLength in
		// validateAdminGroup, so the two must change together.
		jLabel_name_hint.setText(ApplicationMessages.getFormattedHtmlString("JPnl_AddAdminGroup.nameHintText", new Object[] {3, 40}));
		jLabel_desc_hint.setText(ApplicationMessages.getHtmlString("JPnl_AddAdminGroup.descHintText"));
		
		lblAssociatedGroupName.setText(ApplicationMessages.getString("JPnl_AddAdminGroup.associateAnExternalGroup"));
		btnFindGroups.setText(ApplicationMessages.getString("JPnl_AddAdminGroup.findAdGroup"));
			
		// add the admin group name field
		jPl_main.add(this.groupNameLabel, new GridBagConstraints(
				0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		// Spans columns 1–2 with a bottom inset of 0 so that the hint in row 2 sits directly under
		// the field; the description field uses the same scheme.
		jPl_main.add(this.jTextField_GroupName, new GridBagConstraints(
				1, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
		
		// hint below the name field
		jPl_main.add(this.jLabel_name_hint, new GridBagConstraints(
				1, 2, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 6, 5, 5), 0, 0));

	
		// add the description field
		jPl_main.add(this.descriptionLabel, new GridBagConstraints(
				0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		jPl_main.add(this.jTextField_desc, new GridBagConstraints(
				1, 3, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
		
		// hint below the description field
		jPl_main.add(this.jLabel_desc_hint, new GridBagConstraints(
				1, 4, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 6, 0, 5), 0, 0));

		
		
		// now add the permission panel
		jPl_main.add(panel_permissions, new GridBagConstraints(
				0, 9, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 3, 0, 3), 0, 0));
		
		//add in the user panel
		jPl_main.add(jPl_User, new GridBagConstraints(
				0, 10, 3, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 3, 0, 3), 0, 0));
		// Weights of 1.0 in both directions let the user list take the extra space when the dialog
		// grows, while the buttons stay at their natural size.
		jPl_User.add(jScrollPane_users, new GridBagConstraints(
				0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));		
		jPl_User.add(jButton_User_Add, new GridBagConstraints(
				0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 4, 5, 5), 0, 0));
		jPl_User.add(jButton_User_Remove, new GridBagConstraints(
				1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 4), 0, 0));
		
		
		// The external group controls are shown only with a data model whose canDo100Stuff() is
		// true. The text field is still filled from origGroup and read on OK either way.
		if (doSaniqWay() && ((systemIdDataModel)dialogDone).getGlobal().canDo100Stuff()) {
			
			jPl_main.add(lblAssociatedGroupName, new GridBagConstraints(
					0, 11, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
			
			jPl_main.add(txtAssociatedGroupName, new GridBagConstraints(
					1, 12, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 0, 5), 0, 0));
			
			jPl_main.add(btnFindGroups, new GridBagConstraints(
					2, 13, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 0, 0, 4), 0, 1));
		}
					
		// The listener is added in every case but can only fire when the button was placed on the
		// form above.
		btnFindGroups.addActionListener(new java.awt.event.ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				handleFindGroups();
			}
		});
		
		jButton_User_Add.addActionListener(new java.awt.event.ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				// A null list, when there is no global data or no device, means the add-users
				// dialog is not opened.
				ArrayList<Info_AdminUser> userList = getAdminUsersArray();
				if (userList != null)
					new JPnl_AddUsrsToAdminGrps(JPnl_AddAdminGroup.this, userList);				
			}
		});
		
		jButton_User_Remove.addActionListener(new java.awt.event.ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				jButton_User_Remove_actionPerformed(e);
			}
		});
		
		
		// Focus goes to the name field when adding, and to the description field when editing
		// because the name field is disabled then.
		addWindowListener(new WindowAdapter() 
		{
			public void windowOpened(WindowEvent e) 
			{
				if (adding)
					jTextField_GroupName.requestFocus();
				else
					jTextField_desc.requestFocus();			
			}
		});
		

		// now set the actual appropriate strings from the admin group
		jTextField_GroupName.setText(origGroup.getAdminGroupName());
		jTextField_desc.setText(origGroup.getDescription());	
		txtAssociatedGroupName.setText(origGroup.getExternalGroup());
		
		// and add to table any users
		ArrayList<Info_AdminUser> userList = getAdminUsersArray();		
		// The table starts with the users that ProcessAdminGroups reports for the group's name,
		// taken from the same user list the Add button uses.
		ArrayList<String> nameStrArray = new ProcessAdminGroups().getAllUsersForAdminGroupName(origGroup.getAdminGroupName(), userList);			
		for (int i = 0; i < nameStrArray.size(); i++)
			addTableRow(nameStrArray.get(i));

		// The name can only change while adding, so in edit mode the groupName read on OK stays
		// equal to origGroup's name.
		if (adding) {
			jTextField_GroupName.setEnabled(true);
		} else {
			jTextField_GroupName.setEnabled(false);
		}
		
		// set the permission level
		panel_permissions.setAccess(origGroup.getAccess());
		
	
		addCenterComponent(jPl_main);
			
		setPosition();
	}
	

	/**
	 * Asks for a directory user name, fetches that user's groups through dataBaseActions, and lets
	 * the user pick one into txtAssociatedGroupName. Cancelling the input ends with no change. A
	 * query exception shows its message as a warning, and an empty filtered result shows a warning
	 * that names the queried user.
	 */
	private void handleFindGroups() {
		
		LhnInputDialog dialog = LhnInputDialog.ShowLhnInputDialog(this, 
				ApplicationMessages.getString("JPnl_AddAdminGroup.userNameToQueryFor"), 
				ApplicationMessages.getString("JPnl_AddAdminGroup.enterAdUserName"), 
				"", false, 
				new DataValidator() {
					// Accepts any input, including an empty string, so the value goes to the query
					// as typed.
					public boolean isValidData(String data, Component cmp) {
						// any user name is accepted
						return true;
					}}, 
					new LhnTextField());
		
		if (dialog.isCancelled())
			return;
		
		String userNameToQueryFor = dialog.getValue();
		CIMOperation.GetAdGroups_CIMOperation_Interface getAdGroupsOperation = 
			dataBaseActions.getdataBaseActions().getAdGroups(this,
					((systemIdDataModel)dialogDone), userNameToQueryFor);		
	
		// The operation reports failure through getException, so the outcome is tested here rather
		// than caught.
		Exception exception = getAdGroupsOperation.getException();

		if (exception != null) {			
			GUI_ErrorDialog errorDlg = new GUI_ErrorDialog();
			errorDlg.ShowErrorDlg(this, exception.getMessage(), JOptionPane.WARNING_MESSAGE);

		} else {
			
			List<String> adGroupNames = handleAdGroups(getAdGroupsOperation.getAdGroups());				
			if (adGroupNames == null || adGroupNames.size() == 0) {
		        String message = ApplicationMessages.getFormattedString("JPnl_AddAdminGroup.couldNotFindAnyAdGroups", 
		        		new Object[] {userNameToQueryFor});
		        
		        
		        // The message is re-broken by CreateHtmlBrokenStringUseHardBreak, using newline
		        // hard breaks, before it is shown.
		        message = new GUI_ErrorDialog().CreateHtmlBrokenStringUseHardBreak(message, 90, false, GUI_ErrorDialog.HardBreakType.Newline);		       
				JOptionPane.showMessageDialog(new GUI_Utilities().getWindowForComponent(this),
						message, Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.WARNING_MESSAGE);
				
			} else {

				// OK, now we have a series of groups. So lets pop up the selection GUI
				SelectActiveDirectoryGroupDialog selectDlg = SelectActiveDirectoryGroupDialog.Create(this, adGroupNames);
			
				// Only a non-null selection replaces the field's text; otherwise the earlier value
				// stays.
				if (selectDlg.getSelectedAdGroup() != null) {

					// ok, now we have the selected group
					txtAssociatedGroupName.setText(selectDlg.getSelectedAdGroup());				
				}
			}
		}
	}

	/**
	 * Drops null and whitespace-only names and sorts the rest with
	 * TableSorter.CASE_INSENSITIVE_COMPARATOR. It never returns null: a null input gives an empty
	 * list, and [null, "  ", "Ops"] gives ["Ops"].
	 */
	private List<String> handleAdGroups(List<String> unfilteredAdGroups) {
		
		List<String> adGroupNames = new ArrayList<String>();
		
		if (unfilteredAdGroups != null) {
			
			for (String adGroup : unfilteredAdGroups) {

				if (adGroup != null && adGroup.trim().length() > 0) {
				
					adGroupNames.add(adGroup);
				}			
			}
		}
		
		Collections.sort(adGroupNames, TableSorter.CASE_INSENSITIVE_COMPARATOR);
		
		return adGroupNames;
	}	
	
	/**
	 * Trims both sides and compares case-sensitively, so " ann " matches "ann" but "Ann" does not.
	 * An empty table returns false. name must be non-null and every cell must be a String.
	 */
	public boolean isAlreadyInTheTable(String name) 
	{
		int nRows = jTable_Users.getRowCount();
		for (int i = 0; i < nRows; i++)
		{
			String nameInTable = (String)jTable_Users.getValueAt(i, 0);
			name = name.trim();
			nameInTable = nameInTable.trim();
			
			if (name.equals(nameInTable))
				return true;
		}		
		return false;
	}
	
	/**
	 * Appends a one-cell row with no duplicate check; isAlreadyInTheTable exists to make that
	 * test.
	 */
	public void addTableRow(String strLocN)
	{
		Object[] Row = {strLocN};
		DefaultTableModel tm = (DefaultTableModel) jTable_Users.getModel();
		tm.addRow(Row);
	}
	
	/**
	 * Lowercase ASCII letters always pass; uppercase, '-' and '_' pass only when their flag is
	 * set; digits and all other characters never pass. For example 'A' with allowAlphaUpper false
	 * fails, and '_' with allowUnderscore true passes.
	 */
	private boolean firstCharValid(char c, boolean allowAlphaUpper, boolean allowUnderscore, boolean allowHypen)
	{
		boolean ok = true;
		boolean bFirstCharIsAlpha = ((c >= 'a' && c <= 'z'));
		if (!bFirstCharIsAlpha && allowAlphaUpper)
			bFirstCharIsAlpha = (c >= 'A' && c <= 'Z');
		if (!bFirstCharIsAlpha)
		{
			boolean bFirstCharIsHypen = (allowHypen && c == '-');
			if (bFirstCharIsHypen)
			{
				bFirstCharIsAlpha = true;
			}
			else
			{
				boolean bFirstCharIsUnderscore = (allowUnderscore && c == '_');
				if (bFirstCharIsUnderscore)
					bFirstCharIsAlpha = true;

			}
		}
		ok = bFirstCharIsAlpha;
		return ok;
	}
	
	/**
	 * Runs its checks in a fixed order: the first failure shows one warning and returns false, and
	 * true means every check passed. The checks are: description edge spaces, name length, name
	 * edge spaces, name first character, reserved names, description length, description first
	 * character on the legacy path, and name uniqueness when adding.
	 */
	private boolean validateAdminGroup(String s, String desc) 
	{		
		int maxLength = 40;
		int minLength = 3;
		
		// The description must be non-null here. It is tested before the name, so "  ops" as
		// description is rejected even when the name is also bad.
		if (desc.length() != desc.trim().length()) {
			GUI_ErrorDialog errDlg = new GUI_ErrorDialog();
			errDlg.ShowErrorDlg(this, ApplicationMessages.getString("JPnl_AddAdminGroup.groupDescSpacesError"), JOptionPane.WARNING_MESSAGE);
			return false;
		}
		
		// Names of 3 to 40 characters pass; "ab" fails at length 2, and a null name stops here
		// before any dereference.
		if (s == null || s.length() <	minLength || s.length() > maxLength) 
		{			
			GUI_ErrorDialog errDlg = new GUI_ErrorDialog();
			errDlg.ShowErrorDlg(this, ApplicationMessages.getFormattedString("JPnl_AddAdminGroup.groupNameLengthError", new Object[] {minLength, maxLength}), JOptionPane.WARNING_MESSAGE);
				
			return false;
		}
		
		if (s.length() != s.trim().length()) {
			GUI_ErrorDialog errDlg = new GUI_ErrorDialog();
			errDlg.ShowErrorDlg(this, ApplicationMessages.getString("JPnl_AddAdminGroup.groupNameSpacesError"), JOptionPane.WARNING_MESSAGE);
			return false;	
		}
		
		
		
		// All flags are false, so a name must start with a lowercase ASCII letter: "ops" passes,
		// while "Ops", "_ops" and "1ops" fail.
		if (!firstCharValid(s.charAt(0), false, false, false)) {
			
			GUI_ErrorDialog errDlg = new GUI_ErrorDialog();
			errDlg.ShowErrorDlg(this, ApplicationMessages.getString("JPnl_AddAdminGroup.groupNameStartCharError"), JOptionPane.WARNING_MESSAGE);			
			return false;
		}
		
		// Matching is exact and case-sensitive against each entry of userFields.reservedNames.
		for (int i = 0; i < userFields.reservedNames.length; i++)
		{
			if (s.equals(userFields.reservedNames[i])) {				
				GUI_ErrorDialog errDlg = new GUI_ErrorDialog();
				errDlg.ShowErrorDlg(this, ApplicationMessages.getFormattedString("JPnl_AddAdminGroup.groupNameReservedError", new Object[] {userFields.reservedNames[i]}), JOptionPane.WARNING_MESSAGE);
				
				return false;
			}
		}
		
		if (doSaniqWay()) {
			
			// new way, description can be longer than admin group name
			int maxDescLength = 63;
			int minDescLength = 0;	
			
			// On this path the description must pass StringUtils.safeLengthString with 63.
			// minDescLength only fills the message text.
			if (!StringUtils.safeLengthString(desc, maxDescLength)) {
				
				GUI_ErrorDialog errDlg = new GUI_ErrorDialog();
				errDlg.ShowErrorDlg(this, ApplicationMessages.getFormattedString("JPnl_AddAdminGroup.groupDescLengthError", new Object[] {minDescLength, maxDescLength}), JOptionPane.WARNING_MESSAGE);				
				
				return false;
			}
			
		} else {
			
			// The legacy path holds the description to the same 3 to 40 range as the name.
			if (desc == null || desc.length() <	minLength || desc.length() > maxLength) {
				
				GUI_ErrorDialog errDlg = new GUI_ErrorDialog();
				errDlg.ShowErrorDlg(this, ApplicationMessages.getFormattedString("JPnl_AddAdminGroup.groupDescLengthError", new Object[] {minLength, maxLength}), JOptionPane.WARNING_MESSAGE);			
				
				return false;
			}
		}
		
		// On the legacy path the description may start with a letter of either case, '-' or '_'.
		// The length check above has already ruled out an empty string before charAt(0).
		if (!doSaniqWay() && !firstCharValid(desc.charAt(0), true, true, true)) {
			
			if (desc.length() > 0) {
				
				GUI_ErrorDialog errDlg = new GUI_ErrorDialog();			
				errDlg.ShowErrorDlg(this, ApplicationMessages.getString("JPnl_AddAdminGroup.groupDescStartCharError"), JOptionPane.WARNING_MESSAGE);
				return false;	
			}
		}
		
		// now lets make sure it doesnt already exist
		if (adding) {
			
			// The duplicate test uses exact, case-sensitive equality. It only runs when adding,
			// because an edit keeps the original name.
			ArrayList<Info_AdminGroup> ARRAY = getAdminGroupsArray();
			for (int i = 0; i < ARRAY.size(); i++) {
				if (ARRAY.get(i).getAdminGroupName().equals(s)) {
					
					GUI_ErrorDialog errDlg = new GUI_ErrorDialog();
					errDlg.ShowErrorDlg(this, ApplicationMessages.getString("JPnl_AddAdminGroup.duplicateGroupNameError"), JOptionPane.WARNING_MESSAGE);
					return false;
				}
			}				
		}
		
		return true;
	}

	/**
	 * Removes the selected rows from the highest index down so that each removal leaves the
	 * remaining indices valid; with rows [1, 3] selected, row 3 goes first and then row 1. An
	 * empty selection shows a warning instead.
	 */
	private void jButton_User_Remove_actionPerformed(ActionEvent e) 
	{
		int selectedRows[] = jTable_Users.getSelectedRows();
		if (selectedRows.length < 1)
		{
			GUI_ErrorDialog errDlg = new GUI_ErrorDialog();
			errDlg.ShowErrorDlg(this, ApplicationMessages.getString("JPnl_AddAdminGroup.makeSelectionError"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		for (int i = selectedRows.length - 1; i >= 0; i--)
		{
			DefaultTableModel tm = (DefaultTableModel) jTable_Users.getModel();
			tm.removeRow(selectedRows[i]);
		}
	}

	
	/**
	 * Collects the table's names first, then validates, then checks permissions on the data model
	 * path, and finally queues the work. Any early return leaves the dialog open with nothing
	 * queued.
	 */
	protected void b_ok_actionPerformed(ActionEvent e) 
	{
		String desc = jTextField_desc.getText();
		String groupName = jTextField_GroupName.getText();
		String associatedGroupName = txtAssociatedGroupName.getText();
		ArrayList<String> names = new ArrayList<String>();
		
		for (int i = 0; i < ((DefaultTableModel) jTable_Users.getModel()).getRowCount(); i++) {
			Object str = jTable_Users.getModel().getValueAt(i, 0);				
			names.add(str.toString());			
		}
				
		// validate the group name and description
		if (!validateAdminGroup(groupName, desc))
			return;
		
		// now we have to verify that the new permission level is OK; the legacy path has no data
		// model to take the levels from
		if (doSaniqWay()) {
			// The logged-in user's combined level, built from all of that user's groups by
			// getHighestPermission.
			Info_AdminGroup unbumpedHighest = getHighestPermission(((systemIdDataModel)dialogDone).getLoggedInUserName(), (systemIdDataModel)dialogDone);	
		
			// bump up the permission levels based on the original group
			Info_AdminGroup tempSlushPermissionLevel = unbumpedHighest;
			// Both variables refer to the same object, so this bump also changes unbumpedHighest;
			// that is why it is fetched again below before the per-user check.
			tempSlushPermissionLevel.bumpPermissions(origGroup);
		
			// make sure we didnt add permission level or reenable that didnt exist
			if (tempSlushPermissionLevel.isNewAccessGreater(panel_permissions.getAccess())) {
			
				GUI_ErrorDialog errDlg = new GUI_ErrorDialog();
				errDlg.ShowErrorDlg(this, 
						ApplicationMessages.getString("JPnl_AddAdminGroup.cannotIncreasePermissionLevel"), JOptionPane.WARNING_MESSAGE);
				return;
			}
			
		
			//  now we have to validate for each selected user that we dont
			//  increase the users permission unless that user is already set the new permission level
			unbumpedHighest = getHighestPermission(((systemIdDataModel)dialogDone).getLoggedInUserName(), (systemIdDataModel)dialogDone);			
			Info_AdminGroup realLoggedInHighestPerm = unbumpedHighest;	
		
			for (int i = 0; i < names.size(); i++) {	
			
				String usrName = names.get(i);
				unbumpedHighest = getHighestPermission(usrName, (systemIdDataModel)dialogDone);
				// A listed user blocks the save only when both that user's own level and the
				// logged-in user's level report isNewAccessGreater for the chosen access. The
				// first such user stops the save.
				if (unbumpedHighest.isNewAccessGreater(panel_permissions.getAccess()) && realLoggedInHighestPerm.isNewAccessGreater(panel_permissions.getAccess())) {
				
					String usr = ApplicationMessages.getString("JPnl_AddAdminGroup.cannotAddUserPermissionLevel");
					GUI_ErrorDialog errDlg = new GUI_ErrorDialog();
					errDlg.ShowErrorDlg(this, usr, JOptionPane.WARNING_MESSAGE);	
					return;
				}
			}				
		}
		
		// A false result from doSaniqStuff (a blocked rule or a declined confirmation) cancels the
		// dialog. doSaniqStuff also returns true after bailBecauseCommunicationFailed, so the base
		// OK handler still runs in that case.
		if (doSaniqWay()) {
		
			if (!doSaniqStuff(groupName, desc, associatedGroupName, names)) {
			
				b_cancel_actionPerformed(null);
				return;
			}
		
		} else {
			
			// On the legacy path nothing is written now; the values are captured in a command
			// whose doHydraCommand later calls AddEditAdminGroup.
			addHydraCommand(new AddEditGroupViaHydra(groupName, desc, names));
		}
		
			
		super.b_ok_actionPerformed(e);
	}
	
	/**
	 * Starts from new Info_AdminGroup(false) and applies bumpPermissions once for each group the
	 * user belongs to. The user is looked up in the global data, or is the data model's own admin
	 * user when the names match. For an unknown user the starting object comes back unchanged.
	 */
	public static Info_AdminGroup getHighestPermission(String theLoggedInUseName, systemIdDataModel systemIdDataModel2)
	{
		Info_AdminGroup origPermissionLevels = new Info_AdminGroup(false);
		Info_AdminUser loggedInUser = systemIdDataModel2.getGlobal().getAdminUser(theLoggedInUseName);	
		
		if (loggedInUser == null) {
			
			if (theLoggedInUseName != null) {
				
				if (systemIdDataModel2.getAdminUser() != null && theLoggedInUseName.equals(systemIdDataModel2.getAdminUser().getAdminUserName())) {
					
					loggedInUser = systemIdDataModel2.getAdminUser();
				}
			}
		}
		
		if (loggedInUser != null) 
		{
			// OK, this user was found and so his admin group list is next
			ArrayList<String> groupArray = loggedInUser.getAdminGroupList();
			for (int i = 0; i < groupArray.size(); i++) 
			{
				Info_AdminGroup adminGroup = systemIdDataModel2.getGlobal().getAdminGroups(groupArray.get(i));
				origPermissionLevels.bumpPermissions(adminGroup);
			}
		}
		
		return origPermissionLevels;	
	}
	/**
	 * Queues operations through addActionToDo in this order: add or set the group, add the group
	 * to each listed user who lacks it, then drop it from each omitted member who has other
	 * groups. Returns false when a rule blocks the change or the user declines, and true
	 * otherwise, including after communication failures.
	 */
	private boolean doSaniqStuff(String groupName, String desc, String associatedGroupName, ArrayList<String> names) {
		
		boolean success = true;
		
		ArrayList<Info_AdminUser> ARRAY = getAdminUsersArray();

		// if we are removing the user from this group and if he doesnt belong to any other groups,
		// then we need to warn them
		ArrayList<Info_AdminUser> usersSoloInThisAdminGroup = new ArrayList<Info_AdminUser>();
			
		if (adding) {
			
			// this is the new add version in NSM
			try {
					
				// The property value bundles name, access, description and the external group name
				// resolved by DataConsistancyChecker against the global data.
				this.addActionToDo(Operation.propertyAdd(
						Info_AdminGroup.getPropertyName(),						
						Info_AdminGroup.getPropertyValue(
								groupName, panel_permissions.getAccess(), desc,
								DataConsistancyChecker.getExternalGroupName(
										((systemIdDataModel)dialogDone).getGlobal(), 
										associatedGroupName)),
						((systemIdDataModel)dialogDone), false));
				
			} catch (Exception e) {
				
				bailBecauseCommunicationFailed(e);
				return true;
			}
						
		} else {
			
			// this is the set version in NSM
			// if no other group has full access and users, this group must keep full access
			// and at least one user
			ArrayList<Info_AdminGroup> groupArray = getAdminGroupsArray();
			ArrayList<Info_AdminUser> userArray = getAdminUsersArray();
			ArrayList<Info_AdminGroup> testGroupArray = new ArrayList<Info_AdminGroup>();
			testGroupArray.add(origGroup);
			
			boolean foundSlush = new ProcessAdminGroups().anyOtherGroupsWithFullPermissionAndUsers(testGroupArray, groupArray, userArray);
			
			if (!foundSlush && !Info_AdminGroup.isFullyPermissioned(panel_permissions.getAccess())) {
				
				GUI_ErrorDialog errDlg = new GUI_ErrorDialog();
				errDlg.ShowErrorDlg(this, 
						ApplicationMessages.getString("JPnl_AddAdminGroup.noFurtherReducePermissionError"), JOptionPane.WARNING_MESSAGE);
				return false;
			}			
			
			// An empty table is refused for an edit unless another group already holds full access
			// and has users.
			if (!foundSlush && names.size() <= 0) {
		
				GUI_ErrorDialog errDlg = new GUI_ErrorDialog();
				errDlg.ShowErrorDlg(this, 
						ApplicationMessages.getString("JPnl_AddAdminGroup.cannotRemoveMoreUsersError"), JOptionPane.WARNING_MESSAGE);
				return false;
			}
						
			StringBuffer urlRemoveName = new StringBuffer();			
			StringBuffer canForciblyRemoveUserNames = new StringBuffer();
				
			// Sorts each member that the table no longer lists into one of two groups. A member
			// with other groups can be removed. A member whose only group is this one is recorded
			// as solo and is kept in the group. Membership is matched on groupName, which during
			// an edit equals the original name.
			for (Info_AdminUser user : ARRAY) {
				
				if (user.getAdminGroupList().contains(groupName)) {
				
					if (!names.contains(user.getAdminUserName())) {
					
						if (user.getAdminGroupList().size() != 1) {
							
							canForciblyRemoveUserNames.append(user.getAdminUserName());
							canForciblyRemoveUserNames.append(", ");
							
						} else {
					
							usersSoloInThisAdminGroup.add(user);
							urlRemoveName.append(user.getAdminUserName());
							urlRemoveName.append(", ");
						}
					}
				}
			}
			
			
			// first set first message (or not)
			if (!usersSoloInThisAdminGroup.isEmpty()) {
				
				// some users being removed belong only to this group, so warn before continuing
				StringBuffer soloMessage = new StringBuffer("<html>");
				
				// Strips the trailing delimiter; the list is non-empty here, so the deletion range
				// is valid.
				urlRemoveName.delete(urlRemoveName.length() - strDelimeter.length(), urlRemoveName.length());
				
				String allUpdated = ApplicationMessages.getFormattedHtmlStringWithoutTags("JPnl_AddAdminGroup.mustBeGroupMemberForMultiUser", 
						new Object[] {urlRemoveName.toString()});
				
				soloMessage.append(allUpdated);
				
				allUpdated = ApplicationMessages.getFormattedHtmlStringWithoutTags("JPnl_AddAdminGroup.mustBeGroupMemberForMultiUser_1", 
						new Object[] {});
				
				soloMessage.append("&nbsp;&nbsp;&nbsp;&nbsp;");
				soloMessage.append(allUpdated);
				
				allUpdated = ApplicationMessages.getFormattedHtmlStringWithoutTags("JPnl_AddAdminGroup.mustBeGroupMemberForMultiUser_2", 
						new Object[] {});
				
				soloMessage.append("<br>&nbsp;&nbsp;&nbsp;&nbsp;");
				soloMessage.append(allUpdated);
				
				// When every dropped member is solo, only a warning is shown and nothing has been
				// queued, so the edit is refused as a whole.
				if (canForciblyRemoveUserNames.length() <= 0) {
					
					// this means no users exists which can be forcibly removed. so we are done
					soloMessage.append("</html>");
					JOptionPane.showMessageDialog(null, 
							soloMessage.toString(), 
							Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
							JOptionPane.WARNING_MESSAGE);
					
					return false;
					
				} else {
					
					canForciblyRemoveUserNames.delete(canForciblyRemoveUserNames.length() - strDelimeter.length(), canForciblyRemoveUserNames.length());
					
					soloMessage.append("<br><br>");
					allUpdated = ApplicationMessages.getFormattedHtmlStringWithoutTags("JPnl_AddAdminGroup.canBeRemovedFromGroup", 
							new Object[] {canForciblyRemoveUserNames.toString()});
										
					soloMessage.append(allUpdated);
					
					allUpdated = ApplicationMessages.getFormattedHtmlStringWithoutTags("JPnl_AddAdminGroup.canBeRemovedFromGroup_1", 
							new Object[] {});
					
					soloMessage.append(allUpdated);
							
					soloMessage.append("</html>");
					
					Object[] options = { 
							ApplicationMessages.getString("GUIProgressDialog.continueButtonText"), 
							ApplicationMessages.getString("CommonText.Cancel")
					};
					
					// The option index is returned, with Cancel at index 1 and the default.
					// Closing the window returns -1, which is treated like Cancel.
					int n = JOptionPane.showOptionDialog(null,
							new GUI_ErrorDialog().DisplayCombinedHTMLMessage(soloMessage.toString()),
							Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
							JOptionPane.DEFAULT_OPTION,
							JOptionPane.WARNING_MESSAGE,
							null,
							options,
							options[1]);		
						
					if (n != 0) {
						
						// OK, so hit cancel
						return false;
					}
				}
			}
			
			// OK, now everything is OK		

			
			try {
					
				// first thing we do is set the admin group including the access
				this.addActionToDo(Operation.propertySet(
						new Id(origGroup.getId()), 
						Info_AdminGroup.getPropertyValue(
								groupName, panel_permissions.getAccess(), desc,
								DataConsistancyChecker.getExternalGroupName(
										((systemIdDataModel)dialogDone).getGlobal(), 
										associatedGroupName)),
						origGroup.getlTime(),
						((systemIdDataModel)dialogDone), false));
				
			} catch (Exception e) {
				
				bailBecauseCommunicationFailed(e);
				return true;
			}
		}
	
		
		
		// now we have to traverse the names and make sure they contain this new group in their property
		for (int i = 0; i < names.size(); i++) {
			
			String userName = names.get(i);				
			// With no global data the membership loop queues nothing for any user.
			if (((systemIdDataModel)dialogDone).getGlobal() != null) {
			
				Info_AdminUser user = ((systemIdDataModel)dialogDone).getGlobal().getAdminUser(userName);
				
				// Only listed users who lack the group get an operation; users who are already
				// members are left alone.
				if (!user.getAdminGroupList().contains(groupName)) {
					
					try {
					
						ArrayList<String> groups = user.getAdminGroupList();
						groups.add(groupName);
						
						this.addActionToDo(Operation.propertySet(
								new Id(user.getId()), 
								Info_AdminUser.getPropertyValue(
										user.getAdminUserName(), user.getPassword(), true,
										groups, user.getDescription()),
								user.getlTime(),
										((systemIdDataModel)dialogDone), 
										false));
						
					} catch (Exception e) {
						
						// A failure here shows an error and cancels the dialog, but the group
						// operation queued above has already been passed to addActionToDo.
						error(ApplicationMessages.getString("JPnl_AddAdminGroup.addToGroupError"));
						b_cancel_actionPerformed(null);
						return true;
					}						
				}
			}
		}
		
		
		// now we have to traverse the ARRAY and take this group out of the user properties
		for (int i = 0; i < ARRAY.size(); i++) {
			
			Info_AdminUser user = ARRAY.get(i);
			
			if (user.getAdminGroupList().contains(groupName)) {
				
				if (!names.contains(user.getAdminUserName())) {
					
					// Solo users are skipped so they keep their only group, as the confirmation
					// message announced.
					if (!usersSoloInThisAdminGroup.contains(user)) {
						
						try {					
						
							ArrayList<String> groups = user.getAdminGroupList();
							groups.remove(groupName);
							
							this.addActionToDo(Operation.propertySet(
									new Id(user.getId()),
									Info_AdminUser.getPropertyValue(
											user.getAdminUserName(), user.getPassword(), true,
											groups, user.getDescription()),
									user.getlTime(),
									((systemIdDataModel)dialogDone), 
									false));
							
						} catch (Exception e) {
							
							error(ApplicationMessages.getString("JPnl_AddAdminGroup.removeFromGroupError"));
							b_cancel_actionPerformed(null);
							return true;
						}						
					}
				}
			}
		}
		
		return success;
	}
	/**
	 * Legacy path, run later by AddEditGroupViaHydra. Returns false at once if nasSn matches no
	 * device. A new group is created with an empty user list and then given its users and access.
	 * An existing group is renamed if needed, then its description, subgroups, users and access
	 * are updated. A failed step shows a message and calls MainForm.onIOExceptionClose; the
	 * remaining steps still run, except after a failed rename.
	 */
	private boolean AddEditAdminGroup(String groupName, String desc, ArrayList<String> names) 
	{
		boolean addEditStringSuccessfull = true;
		
		// first, we must be sure we have this device even sitting in the data store
		CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(nasSn);
		if (device == null)
			return false;
		
		if (adding) {
			
			// this is all if we are creating new admin group
			try {
				
				new GUIDataSetter_AdminPanel(device).addAdminGroup(this, groupName, desc, new ArrayList<>());
				
			} catch (Throwable e) {
				
				GUI_ErrorDialog errDlg = new GUI_ErrorDialog();
				errDlg.ShowErrorDlg(this, ApplicationMessages.getFormattedString("JPnl_AddAdminGroup.groupCreateError", new Object[] {e.getMessage()}), JOptionPane.WARNING_MESSAGE);
				
				addEditStringSuccessfull = false;
				MainForm.onIOExceptionClose(e, this, device.getSerialNumber()); 
			}
			
			if (addEditStringSuccessfull) {
				
				ArrayList<Info_AdminUser> userList = getAdminUsersArray();
				if (userList == null) {
					return false;
				}
				
				// Current members are read after the group is created and passed with the wanted
				// names so the setter can reconcile the two lists.
				ArrayList<String> nameList = new ProcessAdminGroups().getAllUsersForAdminGroupName(groupName, userList);
				
				try {
					
					new GUIDataSetter_AdminPanel(device).adminGroup_ModifyUsers(this, groupName, names, nameList);
					
				} catch (Throwable e) {	
					
					GUI_ErrorDialog errDlg = new GUI_ErrorDialog();
					errDlg.ShowErrorDlg(this, ApplicationMessages.getFormattedString("JPnl_AddAdminGroup.userAssignError", new Object[] {e.getMessage()}), JOptionPane.WARNING_MESSAGE);
					
					addEditStringSuccessfull = false;
					MainForm.onIOExceptionClose(e, this, device.getSerialNumber()); 
				}
				
				try {	
					
					// A new group has no earlier access, so null is passed where an edit passes
					// the current access array.
					new GUIDataSetter_AdminPanel(device).adminGroup_ModifyAccess(this, groupName, panel_permissions.getAccess(), null);
					
				} catch (Throwable e) {
					
					GUI_ErrorDialog errDlg = new GUI_ErrorDialog();
					errDlg.ShowErrorDlg(this, ApplicationMessages.getFormattedString("JPnl_AddAdminGroup.accessAssignError", new Object[] {e.getMessage()}), JOptionPane.WARNING_MESSAGE);
					
					addEditStringSuccessfull = false;
					MainForm.onIOExceptionClose(e, this, device.getSerialNumber()); 
				}				
			}
			
		} else {
			
			// THIS IS ALL IF WE ARE MODIFYING AN EXISTING ADMIN GROUP
			if (!origGroup.getAdminGroupName().equals(groupName)) {
			
				// means a new name
				// first thing we do is set the new name
				try {
				
					// A failed rename returns false at once, because every later step addresses
					// the group by its new name.
					new GUIDataSetter_AdminPanel(device).adminGroup_ModifyName(this, origGroup.getAdminGroupName(), groupName);
					
				} catch (Throwable e) {
					
					GUI_ErrorDialog errDlg = new GUI_ErrorDialog();
					errDlg.ShowErrorDlg(this, ApplicationMessages.getFormattedString("JPnl_AddAdminGroup.nameModifyError", new Object[] {e.getMessage()}), JOptionPane.WARNING_MESSAGE);
					
					MainForm.onIOExceptionClose(e, this, device.getSerialNumber()); 
					
					return false;
				}
			}
		
			// Only a changed description is sent, and origGroup's description must be non-null for
			// this comparison.
			if (!origGroup.getDescription().equals(desc)) {
			
				try {
					
					new GUIDataSetter_AdminPanel(device).adminGroup_ModifyDesc(this, groupName, desc);
					
				} catch (Throwable e) {
					
					GUI_ErrorDialog errDlg = new GUI_ErrorDialog();
					errDlg.ShowErrorDlg(this, ApplicationMessages.getFormattedString("JPnl_AddAdminGroup.descModifyError", new Object[] {e.getMessage()}), JOptionPane.WARNING_MESSAGE);
					
					addEditStringSuccessfull = false;
					MainForm.onIOExceptionClose(e, this, device.getSerialNumber()); 
				}
			}
			
			ArrayList<Info_AdminGroup> groupList = getAdminGroupsArray();
			ArrayList<Info_AdminUser> userList = getAdminUsersArray();			
			
			if (groupList != null && userList != null) {
			
				try {
					
					// the subgroups are set with empty lists
					ArrayList<String> groupNamesToSet = new ArrayList<String>();
					ArrayList<String> groupNamesToRemove = new ArrayList<String>();

					// Both lists are empty, so the group is given no subgroups to add or remove.
					new GUIDataSetter_AdminPanel(device).adminGroup_ModifySubGroups(this, groupName, groupNamesToSet, groupNamesToRemove);
					
				} catch (Throwable e) {
					
					GUI_ErrorDialog errDlg = new GUI_ErrorDialog();
					errDlg.ShowErrorDlg(this, ApplicationMessages.getFormattedString("JPnl_AddAdminGroup.subgroupModifyError", new Object[] {e.getMessage()}), JOptionPane.WARNING_MESSAGE);
					
					addEditStringSuccessfull = false;
					MainForm.onIOExceptionClose(e, this, device.getSerialNumber()); 
				}
				
			
				ArrayList<String> nameList = new ProcessAdminGroups().getAllUsersForAdminGroupName(groupName, userList);
				
				try {
					
					new GUIDataSetter_AdminPanel(device).adminGroup_ModifyUsers(this, groupName, names, nameList);
					
				} catch (Throwable e) {
					
					GUI_ErrorDialog errDlg = new GUI_ErrorDialog();
					errDlg.ShowErrorDlg(this, ApplicationMessages.getFormattedString("JPnl_AddAdminGroup.usersModifyError", new Object[] {e.getMessage()}), JOptionPane.WARNING_MESSAGE);		
					
					addEditStringSuccessfull = false;
					MainForm.onIOExceptionClose(e, this, device.getSerialNumber()); 
				}				
				
				
				// current access level of the group
				int[] accessArray = new ProcessAdminGroups().getAdminGroupAccess(groupName, groupList);
				
				try {
	
					new GUIDataSetter_AdminPanel(device).adminGroup_ModifyAccess(this, groupName, panel_permissions.getAccess(), accessArray);
				
				} catch (Throwable e) {
					
					GUI_ErrorDialog errDlg = new GUI_ErrorDialog();
					errDlg.ShowErrorDlg(this, ApplicationMessages.getFormattedString("JPnl_AddAdminGroup.permissionsModifyError", new Object[] {e.getMessage()}), JOptionPane.WARNING_MESSAGE);
					
					addEditStringSuccessfull = false;
					MainForm.onIOExceptionClose(e, this, device.getSerialNumber()); 
				}
				
			} else {
				
				return false;
			}
		}
		
		return addEditStringSuccessfull;
	}	

	// new NSM way is when sysidDataModel exist
	private boolean doSaniqWay() {
		
		return ((systemIdDataModel)dialogDone) != null;
	}
	
	/**
	 * Returns null when the data model has no global data or no device matches nasSn; otherwise it
	 * returns that source's user list.
	 */
	private ArrayList<Info_AdminUser> getAdminUsersArray() {
		
		ArrayList<Info_AdminUser> ARRAY = null;
		
		if (doSaniqWay()) {
		
			if (((systemIdDataModel)dialogDone).getGlobal() == null) {
				return null;
			}
			
			ARRAY = ((systemIdDataModel)dialogDone).getGlobal().getAdminUsers();		
			
		} else {
			
			CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(nasSn);
			if (device == null) {
				
				return null;
			}
			
			// On the legacy path users come from the device's admin users and groups panel,
			// requested with this dialog and true.
			ARRAY = device.getHDR_AdminUsersAndGroupsPanel(this, true).getAdminUsers();
		}
		
		return ARRAY;
	}
	private ArrayList<Info_AdminGroup> getAdminGroupsArray() {
		
		ArrayList<Info_AdminGroup> ARRAY = null;
		
		if (doSaniqWay()) {
		
			if (((systemIdDataModel)dialogDone).getGlobal() == null) {
				return null;
			}
			
			ARRAY = ((systemIdDataModel)dialogDone).getGlobal().getAdminGroups();		
			
		} else {
			
			CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(nasSn);
			if (device == null) {
				
				return null;
			}
			
			ARRAY = device.getHDR_AdminUsersAndGroupsPanel(this, true).getAdminGroups();
		}
		
		return ARRAY;
	}
	
	/**
	 * Holds the name, description and user names captured at OK. As an inner class it reads the
	 * dialog's adding, origGroup, nasSn and panel_permissions at the moment it runs.
	 */
	private class AddEditGroupViaHydra implements HydraCommand_Interface {
		
		private String newGroup;
		private String newDescription; 
		private ArrayList<String> newGrps;
		
		public AddEditGroupViaHydra(String newGroup, String newDescription, ArrayList<String> newGrps) {
			
			this.newGroup = newGroup;
			this.newDescription = newDescription;
			this.newGrps = newGrps;
		}
		
		/**
		 * Returns AddEditAdminGroup's result, which is false if any step failed or the device or
		 * its lists could not be found.
		 */
		public boolean doHydraCommand(Component parent) {
			
			return AddEditAdminGroup(newGroup, newDescription, newGrps);
		}
	}
}
