/*
 * Wizard step that turns the passwords panel's input into changes on a management group.
 * applyState ends editing, validates the passwords, looks up the system model for the model's
 * mgName, runs SetGlobalVersion_Invis, and then calls createUsersAndGroups. Each failure shows a
 * warning before it throws InvalidStateException, which stops the step at that point. After a full
 * success the Previous and Cancel buttons are turned off. prepare refreshes the panel's tables
 * before the base class prepares the step.
 */
package com.selrenor.scc.lhn_wizard.UpgradeWizard_70;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_AdminGroup;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_AdminUser;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dialog.AddSetProperty_Invis;
import com.selrenor.scc.dialog.SetGlobalVersion_Invis;
import com.selrenor.scc.lhn_wizard.LHNWizardStep;
import com.selrenor.scc.lhn_wizard.LhnWizardPanel;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_interface.DataConsistancyChecker;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import org.pietschy.wizard.InvalidStateException;

public class SetPasswordsStep extends LHNWizardStep
{
	public SetPasswordsStep(final String description, final String summary, final LhnWizardPanel panel)
	{
		super(description, summary, panel);
	}
	
	public void applyState() throws InvalidStateException
	{
		((SetPasswordsPanel) panel).stopCellEditing();
		
		if (!((SetPasswordsPanel) panel).hasValidPasswords())
		{
			// The message is empty because hasValidPasswords has already shown its own warning.
			throw new InvalidStateException("", false);
		}
		
		systemIdDataModel model = HydraDataModel.getOurDataModel()
				.getSystemIdModel(((UpgradeWizardModel) this.model).mgName);
		// No system model exists for the group name, so the user is told which group is missing.
		if (model == null)
		{
			String aInsertStrs[] = new String[] { ((UpgradeWizardModel) this.model).mgName };
			String sMsg = ApplicationMessages.getFormattedString("SetPasswordsStep.missingManagementGroupError", aInsertStrs); //$NON-NLS-1$
			(new GUI_ErrorDialog()).ShowErrorDlg(panel, sMsg, JOptionPane.WARNING_MESSAGE);
			
			throw new InvalidStateException("", false);
		}
		
		SetGlobalVersion_Invis dlg = SetGlobalVersion_Invis.Create(panel, model, 117440512L);
		
		if (dlg.anyFaliures())
		{
			(new GUI_ErrorDialog()).ShowErrorDlg(panel,
					ApplicationMessages.getString("SetPasswordsStep.upgradeFailedError"), JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$
			
			throw new InvalidStateException("", false);
		}
		
		SetPasswordsStep.createUsersAndGroups(model, panel, ((UpgradeWizardModel) this.model).selectedUsers,
				((UpgradeWizardModel) this.model).groups);
		
		// Once the version change and account writes have succeeded, the user can no longer go
		// back or cancel.
		setPreviousEnabled(false);
		setCancelEnabled(false);
	}
	
	/**
	 * The panel is refilled from the current model before the base step prepares.
	 */
	public void prepare()
	{
		((SetPasswordsPanel) panel).setDynamicValues();
		super.prepare();
	}
	
	/**
	 * Writes each group and then each user as one property through AddSetProperty_Invis, with the
	 * property name taken from the class and the value built from the object's fields. Groups go
	 * first. It stops at the first failure and throws; items already written stay written.
	 */
	public static void createUsersAndGroups(final systemIdDataModel model, final LhnWizardPanel panel,
			final List<Info_AdminUser> aUsers, final List<Info_AdminGroup> aGroups) throws InvalidStateException
	{
		for (int i = 0; i < aGroups.size(); i++)
		{
			try
			{
				Info_AdminGroup adminGroup = aGroups.get(i);
				String sPropName = Info_AdminGroup.getPropertyName();
				String sGroupName = adminGroup.getAdminGroupName();
				int[] sPermissions = adminGroup.getAccess();
				String sDescription = adminGroup.getDescription();
				// The stored external group is resolved against the model's global data before it
				// goes into the property value.
				String sExternalGroup = DataConsistancyChecker.getExternalGroupName(model.getGlobal(),
						adminGroup.getExternalGroup());
				String sPropValue = Info_AdminGroup.getPropertyValue(sGroupName, sPermissions, sDescription,
						sExternalGroup);
				
				AddSetProperty_Invis dlg = AddSetProperty_Invis.CreateAddSetProperty_Invis(panel, null, sPropName,
						sPropValue, 0L, model);
				
				if (dlg.anyFaliures())
				{
					new GUI_ErrorDialog().ShowErrorDlg(panel,
							ApplicationMessages.getString("SetPasswordsStep.createGroupFailedError"), JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$
					
					throw new InvalidStateException("", false);
				}
			}
			catch (InvalidStateException e)
			{
				// the failure has already been reported
				throw e;
			}
			catch (Exception e)
			{
				// Any other exception is reported with its own message, then turned into the same
				// InvalidStateException.
				String aInsertStrs[] = new String[] { e.getMessage() };
				String sMsg = ApplicationMessages.getFormattedString("SetPasswordsStep.createGroupFailedWithInfoError", aInsertStrs); //$NON-NLS-1$
				(new GUI_ErrorDialog()).ShowErrorDlg(panel, sMsg, JOptionPane.WARNING_MESSAGE);
				
				throw new InvalidStateException("", false);
			}
		}
		
		// Users are written only after every group has been created; each user's value carries its
		// group list.
		for (int i = 0; i < aUsers.size(); i++)
		{
			try
			{
				Info_AdminUser adminUser = aUsers.get(i);
				String sPropName = Info_AdminUser.getPropertyName();
				String sAdminUserName = adminUser.getAdminUserName();
				String sPassword = adminUser.getPassword();
				boolean bEncrypted = true;
				ArrayList<String> sGroupList = adminUser.getAdminGroupList();
				String sDescription = adminUser.getDescription();
				String sPropValue = Info_AdminUser.getPropertyValue(sAdminUserName, sPassword, bEncrypted, sGroupList,
						sDescription);
				
				AddSetProperty_Invis dlg = AddSetProperty_Invis.CreateAddSetProperty_Invis(panel, null, sPropName,
						sPropValue, 0L, model);
				
				if (dlg.anyFaliures())
				{
					new GUI_ErrorDialog().ShowErrorDlg(panel,
							ApplicationMessages.getString("SetPasswordsStep.createUserFailedError"), JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$
					
					throw new InvalidStateException("", false);
				}
			}
			catch (InvalidStateException e)
			{
				// the failure has already been reported
				throw e;
			}
			catch (Exception e)
			{
				// As with groups, unexpected errors are shown with their message and then stop the
				// loop.
				String aInsertStrs[] = new String[] { e.getMessage() };
				String sMsg = ApplicationMessages.getFormattedString("SetPasswordsStep.createUserFailedWithInfoError", aInsertStrs); //$NON-NLS-1$
				(new GUI_ErrorDialog()).ShowErrorDlg(panel, sMsg, JOptionPane.WARNING_MESSAGE);
				
				throw new InvalidStateException("", false);
			}
		}
	}
}
