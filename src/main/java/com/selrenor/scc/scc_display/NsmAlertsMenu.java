/*
 * Builds the alerts menu: edit SMTP settings, refresh the alert log, and help, separated from each
 * other. The static create fills any BaseMenu with these items, so other menus can reuse the same
 * layout. The SMTP and refresh actions reach into the reporting panel of the master component's
 * main details. Those two items are registered through setDisabledMenuItems with the management
 * group id taken from the data objects.
 */
package com.selrenor.scc.scc_display;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.scc_interface.ExternalHelp_Utils;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;

public class NsmAlertsMenu extends BaseMenu
{
	private static final long serialVersionUID = -2586850098966673248L;

	public NsmAlertsMenu()
	{
		// Empty title, no table and no right-click support.
		super("", null, false);
	}

	protected void createThis(final Component inComp, List<Object> dataObjects)
	{
		create(this, inComp, dataObjects);
	}
	
	/**
	 * Clears newMenu first, so repeated calls do not stack items. dataObjects may be null, empty
	 * or hold something other than a unique_Id_Base. In those cases the group id passed on is
	 * null.
	 */
	public static void create(final BaseMenu newMenu, final Component inComp, List<Object> dataObjects)
	{
		newMenu.removeAll();

		final JMenuItem smtpMenu = new JMenuItem(ApplicationMessages.getString("NsmAlertsMenu.editSMTPMenu"));
		final JMenuItem refreshAlertMenu = new JMenuItem(ApplicationMessages.getString("NsmAlertsMenu.refreshAlertLogMenu"));

		final JMenuItem helpMenu = new JMenuItem(ApplicationMessages.getString("CommonText.Help"));

		newMenu.add(smtpMenu);
		newMenu.addSeparator();
		newMenu.add(refreshAlertMenu);
		newMenu.addSeparator();
		newMenu.add(helpMenu);

		smtpMenu.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				MasterComponent.getMasterComponent().getMainDetails().getReportingPanel().getSmtpPanel().editSmtp();
			}
		});

		refreshAlertMenu.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				MasterComponent.getMasterComponent().getMainDetails().getReportingPanel().getReportingAlertsPanel().refresh();
			}
		});

		helpMenu.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Opens the alerts overview help topic relative to the component the menu was
				// built for.
				ExternalHelp_Utils.getExternalHelp_Utils().showSpecificHelp(LhnJavaHelpStrings.getLhnJavaHelpStrings().REPORT_ALERTS_OVERVIEW, inComp);
			}
		});
		
		// Help is deliberately left out of the disabled list; only SMTP and refresh are
		// registered.
		List<Component> disabledMenuItems = new ArrayList<Component>();
		disabledMenuItems.add(smtpMenu);
		disabledMenuItems.add(refreshAlertMenu);
		String sysId = null;
		if (dataObjects != null && dataObjects.size() > 0 && dataObjects.get(0) instanceof unique_Id_Base)
		{
			sysId = ((unique_Id_Base) dataObjects.get(0)).systemID;
		}
		newMenu.setManagementGroupId(sysId);
		newMenu.setDisabledMenuItems(disabledMenuItems);
	}
}
