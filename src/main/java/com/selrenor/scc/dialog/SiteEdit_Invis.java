/*
 * Applies a site edit without asking the user anything: init queues the site edit plus the user
 * moves needed to make the site's members match the given list, bundles them as one composed
 * operation and submits it through the base OK handling.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.Global;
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
 * The Edit Site dialog.
 *
 */

public class SiteEdit_Invis extends BaseDialog
{
	public static SiteEdit_Invis EditSite( Component aParent, systemIdDataModel theDM, Site editThisSite, List<Id> usersInSite )
	{
		Window p = new GUI_Utilities().getWindowForComponent( aParent );
		if ( p instanceof Dialog )
			return new SiteEdit_Invis( (Dialog) p, theDM, editThisSite, usersInSite );
		else
			return new SiteEdit_Invis( (Frame) p, theDM, editThisSite, usersInSite );
	}

	private SiteEdit_Invis( Frame aParent, systemIdDataModel theDM, Site editThisSite, List<Id> usersInSite )
	{
		super(aParent, theDM, "");
		init( editThisSite, usersInSite );
	}

	private SiteEdit_Invis( Dialog aParent, systemIdDataModel theDM, Site editThisSite, List<Id> usersInSite )
	{
		super(aParent, theDM, "");
		init( editThisSite, usersInSite );
	}

	private static final long serialVersionUID = -7921483366635328266L;

	private void init( Site editThisSite, List<Id> usersInSite )
	{
		if (anyFaliures())
			return;

		close_even_on_error = true;

		try
		{
			ArrayList<DbdMessage> todoThis = new ArrayList<DbdMessage>();

			todoThis.add( Operation.siteEdit( false, editThisSite, (systemIdDataModel)dialogDone, false) );

			if ( usersInSite != null )
			{
				Global theGlobal = ((systemIdDataModel)dialogDone).getGlobal();
				if ( theGlobal != null )
				{
					// Compares current client assignments with the wanted list. Users with no site
					// (null, or a site id whose long value is 0) who are listed get added. Users
					// in this site who are not listed are removed by setting their site to null.
					// Listed users already in this site, and users of any other site, produce no
					// step. For example, with A unassigned, B in this site, C in another site and
					// the list [A, C], A is added, B removed and C left as is.
					List<Id> needAdd = new ArrayList<Id>();
					List<Id> needRemove = new ArrayList<Id>();

					for ( Client_Auth cA : theGlobal.getClientAuth() )
					{
						if (( cA.getSiteId() == null ) || ( cA.getSiteId().getLong() == 0 ))
						{
							if (usersInSite.contains(cA.getId()))
								needAdd.add(cA.getId());
						}
						else if (cA.getSiteId().equals(editThisSite.getId()))
						{
							if (!usersInSite.contains(cA.getId()))
								needRemove.add(cA.getId());
						}
					}

					for ( Id aU : needAdd )
						todoThis.add( Operation.setUserSite( false, aU, editThisSite.getId(), (systemIdDataModel)dialogDone, false ) );

					for ( Id aU : needRemove )
						todoThis.add( Operation.setUserSite( false, aU, null, (systemIdDataModel)dialogDone, false ) );
				}
			}

			addActionToDo(
				Operation.composeOperations( todoThis,
					ApplicationMessages.getString("Operation.editSiteOperation"), (systemIdDataModel)dialogDone, false )
				);
		}
		catch (Exception  ee)
		{
			// Any exception while building the steps reports an error naming the site and cancels
			// the dialog, so nothing is submitted.
			error(ApplicationMessages.getFormattedString("SiteEdit_Invis.editSiteFailedError", new Object[] { editThisSite.getSiteName() }));
			b_cancel_actionPerformed(null);
			return;
		}

		super.b_ok_actionPerformed(null);
	}
}
