package com.selrenor.scc.lhn_wizard.UpgradeWizard_70;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_AdminUser;

/**
 * Edits the confirmed password of the Info_AdminUser held in a cell of the confirm column.
 */
class AdminUsersAndConfirmedPasswordsTableEditor extends AdminUsersAndPasswordsTableEditor {

	/** Serial Version UID */
	private static final long serialVersionUID = 2233657102386012244L;

	@Override
	protected String getPassword(Info_AdminUser user) {
		return user.getConfirmedPassword();
	}

	@Override
	protected void setPassword(Info_AdminUser user, String password) {
		user.setConfirmedPassword(password);
	}
}
