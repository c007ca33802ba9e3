package com.selrenor.Hardware_API_GUI;

import com.selrenor.i18n.ApplicationMessages;

import java.awt.Component;
import java.util.ArrayList;

/**
 * Each method replaces al with a one-step interface and runs it under a progress dialog. It then
 * rethrows any failure recorded by updateError. State messages carry the location, but error
 * messages come from getString and carry none.
 */
public class GUIDataSetter_AdminPanel extends GUIDataRetriever
{
	public GUIDataSetter_AdminPanel(GUIDataSetter ds)
	{
		super( ds );
	}

	/**
	 * This call modifies the AdminUserPassword.
	 * 
	 * If an exception occurred, the exception will be thrown.
	 * 
	 * @param aParent
	 *            the swing object that should be parent any progress, error or other windows
	 */
	public void modifyAdminUserPassword(Component aParent, final String sAdminUser,
			final String sPassword) throws Throwable
	{
		// This is just a single interface that is performed
		al = new GUI_Interface()
		{
			@Override
			public boolean actionPerformed()
			{
				// Every Throwable is caught here, so the dialog always gets true or false and
				// never an escaping exception.
				try
				{
					updateState( ApplicationMessages.getFormattedString( "GUIDataSetter_AdminPanel.setPasswordState",
							new Object[]
							{ dSetter.getLocation() } ) ); //$NON-NLS-1$
					// This overload sends no old password. The four-argument overload passes
					// sOldPassword as well.
					dr.modifyAdminUserPassword( sAdminUser, sPassword );
				}
				catch (Throwable t)
				{
					updateError( ApplicationMessages.getString( "GUIDataSetter_AdminPanel.setPasswordError" ),
							t ); //$NON-NLS-1$
					return false;
				}
				updateState( ApplicationMessages.getFormattedString( "GUIDataSetter_AdminPanel.finishedSetState",
						new Object[]
						{ dSetter.getLocation() } ) ); //$NON-NLS-1$
				return true;
			}
		};
		// Show the progress bar and wait for it to finish. It will
		// automatically close when the interface is complete
		GUIProgressDialog.Create( aParent, this, false );
		// Runs only after the waiting dialog returns, so a failure recorded inside actionPerformed
		// reaches the caller as a thrown Throwable. On success nothing is thrown.
		ThrowExceptionIfItWasSet();
	}

	/**
	 * This call adds an admin user.
	 * 
	 * If an exception occurred, the exception will be thrown.
	 * 
	 * @param aParent
	 *            the swing object that should be parent any progress, error or other windows
	 */
	public void addAdminUser(Component aParent, final String sAdminUser, final String sDescription,
			final String sPassword, final ArrayList<String> sGrps) throws Throwable
	{
		// This is just a single interface that is performed
		al = new GUI_Interface()
		{
			@Override
			public boolean actionPerformed()
			{
				try
				{
					updateState( ApplicationMessages.getFormattedString( "GUIDataSetter_AdminPanel.addUserState",
							new Object[]
							{ dSetter.getLocation() } ) ); //$NON-NLS-1$
					// Name, description, password and group list go to dr in a single call. There
					// is no separate step that assigns the groups.
					dr.addAdminUser( sAdminUser, sDescription, sPassword, sGrps );
				}
				catch (Throwable t)
				{
					updateError( ApplicationMessages.getString( "GUIDataSetter_AdminPanel.addUserError" ),
							t ); //$NON-NLS-1$
					return false;
				}
				updateState( ApplicationMessages.getFormattedString( "GUIDataSetter_AdminPanel.finishedSetState",
						new Object[]
						{ dSetter.getLocation() } ) ); //$NON-NLS-1$
				return true;
			}
		};
		// Show the progress bar and wait for it to finish. It will
		// automatically close when the interface is complete
		GUIProgressDialog.Create( aParent, this, false );
		// Rethrows the failure recorded by updateError once the dialog has finished.
		ThrowExceptionIfItWasSet();
	}

	/**
	 * This call deletes the AdminUser.
	 * 
	 * If an exception occurred, the exception will be thrown.
	 * 
	 * @param aParent
	 *            the swing object that should be parent any progress, error or other windows
	 */
	public void delAdminUser(Component aParent, final ArrayList<String> sAdminUsers)
			throws Throwable
	{
		// This is just a single interface that is performed
		al = new GUI_Interface()
		{
			@Override
			public boolean actionPerformed()
			{
				try
				{
					updateState( ApplicationMessages.getFormattedString( "GUIDataSetter_AdminPanel.deleteUserState",
							new Object[]
							{ dSetter.getLocation() } ) ); //$NON-NLS-1$
					// The whole list goes to dr in one call. A failure produces one error message
					// for the entire list, not one per name.
					dr.delAdminUser( sAdminUsers );
				}
				catch (Throwable t)
				{
					updateError( ApplicationMessages.getString( "GUIDataSetter_AdminPanel.deleteUserError" ),
							t ); //$NON-NLS-1$
					return false;
				}
				updateState( ApplicationMessages.getFormattedString( "GUIDataSetter_AdminPanel.finishedSetState",
						new Object[]
						{ dSetter.getLocation() } ) ); //$NON-NLS-1$
				return true;
			}
		};
		// Show the progress bar and wait for it to finish. It will
		// automatically close when the interface is complete
		GUIProgressDialog.Create( aParent, this, false );
		ThrowExceptionIfItWasSet();
	}

	/**
	 * This call modifies the AdminUserPassword.
	 * 
	 * If an exception occurred, the exception will be thrown.
	 * 
	 * @param aParent
	 *            the swing object that should be parent any progress, error or other windows
	 */
	public void modifyAdminUserPassword(Component aParent, final String sAdminUser,
			final String sOldPassword, final String sPassword) throws Throwable
	{
		// This is just a single interface that is performed
		al = new GUI_Interface()
		{
			@Override
			public boolean actionPerformed()
			{
				try
				{
					updateState( ApplicationMessages.getFormattedString( "GUIDataSetter_AdminPanel.modifyPasswordState",
							new Object[]
							{ dSetter.getLocation() } ) ); //$NON-NLS-1$
					// Old and new password go to dr together in one call. An error shows only the
					// fixed message text plus the Throwable.
					dr.modifyAdminUserPassword( sAdminUser, sOldPassword, sPassword );
				}
				catch (Throwable t)
				{
					updateError( ApplicationMessages.getString( "GUIDataSetter_AdminPanel.modifyPasswordError" ),
							t ); //$NON-NLS-1$
					return false;
				}
				updateState( ApplicationMessages.getFormattedString( "GUIDataSetter_AdminPanel.finishedSetState",
						new Object[]
						{ dSetter.getLocation() } ) ); //$NON-NLS-1$
				return true;
			}
		};
		// Show the progress bar and wait for it to finish. It will
		// automatically close when the interface is complete
		GUIProgressDialog.Create( aParent, this, false );
		ThrowExceptionIfItWasSet();
	}

	/**
	 * This call modifies the AdminGroupAccess.
	 * 
	 * If an exception occurred, the exception will be thrown.
	 * 
	 * @param aParent
	 *            the swing object that should be parent any progress, error or other windows
	 */
	public void adminGroup_ModifyAccess(Component aParent, final String sAdminGroup,
			final int[] iAccess, final int[] currAccess) throws Throwable
	{
		// This is just a single interface that is performed
		al = new GUI_Interface()
		{
			@Override
			public boolean actionPerformed()
			{
				try
				{
					updateState( ApplicationMessages.getFormattedString( "GUIDataSetter_AdminPanel.modifyGroupAccessState",
							new Object[]
							{ dSetter.getLocation() } ) ); //$NON-NLS-1$
					// Both the requested iAccess and the current currAccess go to dr, so the
					// caller must supply the present state alongside the new one.
					dr.adminGroup_ModifyAccess( sAdminGroup, iAccess, currAccess );
				}
				catch (Throwable t)
				{
					updateError( ApplicationMessages.getString( "GUIDataSetter_AdminPanel.modifyGroupAccessError" ),
							t ); //$NON-NLS-1$
					return false;
				}
				updateState( ApplicationMessages.getFormattedString( "GUIDataSetter_AdminPanel.finishedSetState",
						new Object[]
						{ dSetter.getLocation() } ) ); //$NON-NLS-1$
				return true;
			}
		};
		// Show the progress bar and wait for it to finish. It will
		// automatically close when the interface is complete
		GUIProgressDialog.Create( aParent, this, false );
		ThrowExceptionIfItWasSet();
	}

	/**
	 * This call modifies the users of an AdminGroup.
	 * 
	 * If an exception occurred, the exception will be thrown.
	 * 
	 * @param aParent
	 *            the swing object that should be parent any progress, error or other windows
	 */
	public void adminGroup_ModifyUsers(Component aParent, final String sAdminGroup,
			final ArrayList<String> newUsers, final ArrayList<String> curUsers) throws Throwable
	{
		// This is just a single interface that is performed
		al = new GUI_Interface()
		{
			@Override
			public boolean actionPerformed()
			{
				try
				{
					updateState( ApplicationMessages.getFormattedString( "GUIDataSetter_AdminPanel.modifyGroupUsersState",
							new Object[]
							{ dSetter.getLocation() } ) ); //$NON-NLS-1$
					// Both newUsers and curUsers go to dr. The caller must pass the group's
					// present members as well as the wanted ones.
					dr.adminGroup_ModifyUsers( sAdminGroup, newUsers, curUsers );
				}
				catch (Throwable t)
				{
					updateError( ApplicationMessages.getString( "GUIDataSetter_AdminPanel.modifyGroupUsersError" ),
							t ); //$NON-NLS-1$
					return false;
				}
				updateState( ApplicationMessages.getFormattedString( "GUIDataSetter_AdminPanel.finishedSetState",
						new Object[]
						{ dSetter.getLocation() } ) ); //$NON-NLS-1$
				return true;
			}
		};
		// Show the progress bar and wait for it to finish. It will
		// automatically close when the interface is complete
		GUIProgressDialog.Create( aParent, this, false );
		ThrowExceptionIfItWasSet();
	}

	/**
	 * This call adds an admin group.
	 * 
	 * If an exception occurred, the exception will be thrown.
	 * 
	 * @param aParent
	 *            the swing object that should be parent any progress, error or other windows
	 */
	public void addAdminGroup(Component aParent, final String sAdminGroup,
			final String sDescription, final ArrayList<String> sSubGrps) throws Throwable
	{
		// This is just a single interface that is performed
		al = new GUI_Interface()
		{
			@Override
			public boolean actionPerformed()
			{
				try
				{
					updateState( ApplicationMessages.getFormattedString( "GUIDataSetter_AdminPanel.addGroupState",
							new Object[]
							{ dSetter.getLocation() } ) ); //$NON-NLS-1$
					// sSubGrps is passed with the new group in the same call.
					dr.addAdminGroup( sAdminGroup, sDescription, sSubGrps );
				}
				catch (Throwable t)
				{
					updateError( ApplicationMessages.getString( "GUIDataSetter_AdminPanel.addGroupError" ),
							t ); //$NON-NLS-1$
					return false;
				}
				updateState( ApplicationMessages.getFormattedString( "GUIDataSetter_AdminPanel.finishedSetState",
						new Object[]
						{ dSetter.getLocation() } ) ); //$NON-NLS-1$
				return true;
			}
		};
		// Show the progress bar and wait for it to finish. It will
		// automatically close when the interface is complete
		GUIProgressDialog.Create( aParent, this, false );
		ThrowExceptionIfItWasSet();
	}

	/**
	 * This call modifies the AdminUserDesccription.
	 * 
	 * If an exception occurred, the exception will be thrown.
	 * 
	 * @param aParent
	 *            the swing object that should be parent any progress, error or other windows
	 */
	public void modifyAdminUserDesc(Component aParent, final String sAdminUser, final String sDesc)
			throws Throwable
	{
		// This is just a single interface that is performed
		al = new GUI_Interface()
		{
			@Override
			public boolean actionPerformed()
			{
				try
				{
					updateState( ApplicationMessages.getFormattedString( "GUIDataSetter_AdminPanel.modifyUserDescriptionState",
							new Object[]
							{ dSetter.getLocation() } ) ); //$NON-NLS-1$
					// Only the description changes. The user is identified by sAdminUser.
					dr.modifyAdminUserDesc( sAdminUser, sDesc );
				}
				catch (Throwable t)
				{
					updateError( ApplicationMessages.getString( "GUIDataSetter_AdminPanel.modifyUserDescriptionError" ),
							t ); //$NON-NLS-1$
					return false;
				}
				updateState( ApplicationMessages.getFormattedString( "GUIDataSetter_AdminPanel.finishedSetState",
						new Object[]
						{ dSetter.getLocation() } ) ); //$NON-NLS-1$
				return true;
			}
		};
		// Show the progress bar and wait for it to finish. It will
		// automatically close when the interface is complete
		GUIProgressDialog.Create( aParent, this, false );
		ThrowExceptionIfItWasSet();
	}

	/**
	 * This call modifies the groups of an AdminUser.
	 * 
	 * If an exception occurred, the exception will be thrown.
	 * 
	 * @param aParent
	 *            the swing object that should be parent any progress, error or other windows
	 */
	public void adminUser_ModifyGroups(Component aParent, final String sAdminUser,
			final ArrayList<String> modGrps, final ArrayList<String> currGrps) throws Throwable
	{
		// This is just a single interface that is performed
		al = new GUI_Interface()
		{
			@Override
			public boolean actionPerformed()
			{
				try
				{
					updateState( ApplicationMessages.getFormattedString( "GUIDataSetter_AdminPanel.modifyUserGroupsState",
							new Object[]
							{ dSetter.getLocation() } ) ); //$NON-NLS-1$
					// Both modGrps and currGrps go to dr. The caller must supply the user's
					// present groups alongside the wanted ones.
					dr.adminUser_ModifyGroups( sAdminUser, modGrps, currGrps );
				}
				catch (Throwable t)
				{
					updateError( ApplicationMessages.getString( "GUIDataSetter_AdminPanel.modifyUserGroupsError" ),
							t ); //$NON-NLS-1$
					return false;
				}
				updateState( ApplicationMessages.getFormattedString( "GUIDataSetter_AdminPanel.finishedSetState",
						new Object[]
						{ dSetter.getLocation() } ) ); //$NON-NLS-1$
				return true;
			}
		};
		// Show the progress bar and wait for it to finish. It will
		// automatically close when the interface is complete
		GUIProgressDialog.Create( aParent, this, false );
		ThrowExceptionIfItWasSet();
	}

	/**
	 * This call deletes the AdminGroups.
	 * 
	 * If an exception occurred, the exception will be thrown.
	 * 
	 * @param aParent
	 *            the swing object that should be parent any progress, error or other windows
	 */
	public void delAdminGroup(Component aParent, final ArrayList<String> sAdminGroups)
			throws Throwable
	{
		// This is just a single interface that is performed
		al = new GUI_Interface()
		{
			@Override
			public boolean actionPerformed()
			{
				try
				{
					updateState( ApplicationMessages.getFormattedString( "GUIDataSetter_AdminPanel.deleteGroupState",
							new Object[]
							{ dSetter.getLocation() } ) ); //$NON-NLS-1$
					// All group names go to dr in one call, with a single error message for the
					// whole list.
					dr.delAdminGroup( sAdminGroups );
				}
				catch (Throwable t)
				{
					updateError( ApplicationMessages.getString( "GUIDataSetter_AdminPanel.deleteGroupError" ),
							t ); //$NON-NLS-1$
					return false;
				}
				updateState( ApplicationMessages.getFormattedString( "GUIDataSetter_AdminPanel.finishedSetState",
						new Object[]
						{ dSetter.getLocation() } ) ); //$NON-NLS-1$
				return true;
			}
		};
		// Show the progress bar and wait for it to finish. It will
		// automatically close when the interface is complete
		GUIProgressDialog.Create( aParent, this, false );
		ThrowExceptionIfItWasSet();
	}

	/**
	 * This call renames an admin group.
	 * 
	 * If an exception occurred, the exception will be thrown.
	 * 
	 * @param aParent
	 *            the swing object that should be parent any progress, error or other windows
	 */
	public void adminGroup_ModifyName(Component aParent, final String anOriginalName,
			final String aNewName) throws Throwable
	{
		// This is just a single interface that is performed
		al = new GUI_Interface()
		{
			@Override
			public boolean actionPerformed()
			{
				try
				{
					updateState( ApplicationMessages.getFormattedString( "GUIDataSetter_AdminPanel.modifyGroupNameState",
							new Object[]
							{ dSetter.getLocation() } ) ); //$NON-NLS-1$
					// anOriginalName identifies the group to rename. Neither name appears in the
					// state message, only the location.
					dr.adminGroup_ModifyName( anOriginalName, aNewName );
				}
				catch (Throwable t)
				{
					updateError( ApplicationMessages.getString( "GUIDataSetter_AdminPanel.modifyGroupNameError" ),
							t ); //$NON-NLS-1$
					return false;
				}
				updateState( ApplicationMessages.getFormattedString( "GUIDataSetter_AdminPanel.finishedSetState",
						new Object[]
						{ dSetter.getLocation() } ) ); //$NON-NLS-1$
				return true;
			}
		};
		// Show the progress bar and wait for it to finish. It will
		// automatically close when the interface is complete
		GUIProgressDialog.Create( aParent, this, false );
		ThrowExceptionIfItWasSet();
	}

	/**
	 * This call modifies the AdminGroupDescription.
	 * 
	 * If an exception occurred, the exception will be thrown.
	 * 
	 * @param aParent
	 *            the swing object that should be parent any progress, error or other windows
	 */
	public void adminGroup_ModifyDesc(Component aParent, final String sAdminGroup, final String sDesc)
			throws Throwable
	{
		// This is just a single interface that is performed
		al = new GUI_Interface()
		{
			@Override
			public boolean actionPerformed()
			{
				try
				{
					updateState( ApplicationMessages.getFormattedString( "GUIDataSetter_AdminPanel.modifyGroupDescriptionState",
							new Object[]
							{ dSetter.getLocation() } ) ); //$NON-NLS-1$
					// Only the description changes. The group is identified by sAdminGroup.
					dr.adminGroup_ModifyDesc( sAdminGroup, sDesc );
				}
				catch (Throwable t)
				{
					updateError( ApplicationMessages.getString( "GUIDataSetter_AdminPanel.modifyGroupDescriptionError" ),
							t ); //$NON-NLS-1$
					return false;
				}
				updateState( ApplicationMessages.getFormattedString( "GUIDataSetter_AdminPanel.finishedSetState",
						new Object[]
						{ dSetter.getLocation() } ) ); //$NON-NLS-1$
				return true;
			}
		};
		// Show the progress bar and wait for it to finish. It will
		// automatically close when the interface is complete
		GUIProgressDialog.Create( aParent, this, false );
		ThrowExceptionIfItWasSet();
	}

	/**
	 * This call modifies the subgroups of an AdminGroup.
	 * 
	 * If an exception occurred, the exception will be thrown.
	 * 
	 * @param aParent
	 *            the swing object that should be parent any progress, error or other windows
	 */
	public void adminGroup_ModifySubGroups(Component aParent, final String sAdminGroup,
			final ArrayList<String> modGrps, final ArrayList<String> curGrps) throws Throwable
	{
		// This is just a single interface that is performed
		al = new GUI_Interface()
		{
			@Override
			public boolean actionPerformed()
			{
				try
				{
					updateState( ApplicationMessages.getFormattedString( "GUIDataSetter_AdminPanel.modifySubgroupsState",
							new Object[]
							{ dSetter.getLocation() } ) ); //$NON-NLS-1$
					// Both modGrps and curGrps go to dr. The caller must pass the present
					// subgroups as well as the wanted ones.
					dr.adminGroup_ModifySubGroups( sAdminGroup, modGrps, curGrps );
				}
				catch (Throwable t)
				{
					updateError( ApplicationMessages.getString( "GUIDataSetter_AdminPanel.modifySubgroupsError" ),
							t ); //$NON-NLS-1$
					return false;
				}
				updateState( ApplicationMessages.getFormattedString( "GUIDataSetter_AdminPanel.finishedSetState",
						new Object[]
						{ dSetter.getLocation() } ) ); //$NON-NLS-1$
				return true;
			}
		};
		// Show the progress bar and wait for it to finish. It will
		// automatically close when the interface is complete
		GUIProgressDialog.Create( aParent, this, false );
		ThrowExceptionIfItWasSet();
	}
}
