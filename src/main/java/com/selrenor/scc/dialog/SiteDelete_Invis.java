/*
 * Deletes a site without asking the user anything: init queues one site-delete operation for the
 * given site and at once runs the base OK handling to submit it.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.Site;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

/**
 * 
 * The Site Delete dialog.
 *
 */

public class SiteDelete_Invis extends BaseDialog
{
	public static SiteDelete_Invis DeleteSite( Component aParent, systemIdDataModel theDM, Site deleteThisSite )
	{
		Window p = new GUI_Utilities().getWindowForComponent( aParent );
		if ( p instanceof Dialog )
			return new SiteDelete_Invis( (Dialog) p, theDM, deleteThisSite );
		else
			return new SiteDelete_Invis( (Frame) p, theDM, deleteThisSite );
	}

	private SiteDelete_Invis( Frame aParent, systemIdDataModel theDM, Site deleteThisSite )
	{
		super(aParent, theDM, "");
		init( deleteThisSite );
	}

	private SiteDelete_Invis( Dialog aParent, systemIdDataModel theDM, Site deleteThisSite )
	{
		super(aParent, theDM, "");
		init( deleteThisSite );
	}

	private static final long serialVersionUID = 8521107005957907537L;

	private void init( Site deleteThisSite )
	{
		if (anyFaliures())
			return;

		close_even_on_error = true;

		try
		{
			// If creating the operation throws, an error naming the site is shown and the dialog
			// is cancelled, so the base OK handling below never runs.
			addActionToDo( Operation.siteDelete( deleteThisSite.getId(), (systemIdDataModel)dialogDone, false ) );
		}
		catch (Exception  ee)
		{
			error(ApplicationMessages.getFormattedString("SiteDelete_Invis.deleteSiteFailedError", new Object[] { deleteThisSite.getSiteName() }));
			b_cancel_actionPerformed(null);
			return;
		}

		// OK is triggered from code with a null event right after queuing.
		super.b_ok_actionPerformed(null);
	}
}
