/*
 * Creates a site without asking the user anything: init builds a site-add operation plus one
 * user-site step per listed user, bundles them into a single composed operation and at once runs
 * the base OK handling to submit it. On any exception it reports an error naming the site and
 * cancels instead.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.Site;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * The Create Site dialog.
 *
 */

public class SiteCreate_Invis extends BaseDialog
{
	public static SiteCreate_Invis CreateSite( Component aParent, systemIdDataModel theDM, Site newSite, List<Id> usersInSite )
	{
		Window p = new GUI_Utilities().getWindowForComponent( aParent );
		if ( p instanceof Dialog )
			return new SiteCreate_Invis( (Dialog) p, theDM, newSite, usersInSite );
		else
			return new SiteCreate_Invis( (Frame) p, theDM, newSite, usersInSite );
	}

	private SiteCreate_Invis( Frame aParent, systemIdDataModel theDM, Site newSite, List<Id> usersInSite )
	{
		super(aParent, theDM, "" /* title */);
		init( newSite, usersInSite );
	}

	private SiteCreate_Invis( Dialog aParent, systemIdDataModel theDM, Site newSite, List<Id> usersInSite )
	{
		super(aParent, theDM, "" /* title */);
		init( newSite, usersInSite );
	}

	private static final long serialVersionUID = 3407207640393458543L;

	private void init( Site newSite, List<Id> usersInSite )
	{
		if (anyFaliures())
			return;

		close_even_on_error = true;

		try
		{
			ArrayList<DbdMessage> todoThis = new ArrayList<DbdMessage>();

			todoThis.add( Operation.siteAdd( false, newSite, (systemIdDataModel)dialogDone, false) );

			// User steps are added only when a user list is given and the data model has its
			// global settings; otherwise only the site itself is created. Each listed user gets a
			// setUserSite step with a site id of 0L.
			if ( usersInSite != null )
				if ( ((systemIdDataModel)dialogDone).getGlobal() != null )
				{
					for ( Id aU : usersInSite )
						todoThis.add( Operation.setUserSite( false, aU, new Id(0L), (systemIdDataModel)dialogDone, false ) );
				}

			// Composing keeps the site creation and its user assignments together as one action
			// under the add-site label.
			addActionToDo(
				Operation.composeOperations( todoThis,
					ApplicationMessages.getString("Operation.addSiteOperation"), (systemIdDataModel)dialogDone, false )
				);
		}
		catch (Exception ee)
		{
			error(ApplicationMessages.getFormattedString("SiteCreate_Invis.createSiteFaildeError", new Object[] { newSite.getSiteName() }));
			b_cancel_actionPerformed(null);
			return;
		}

		// Reached only when queuing succeeded; OK is triggered from code with a null event rather
		// than by the user.
		super.b_ok_actionPerformed(null);
	}
}
