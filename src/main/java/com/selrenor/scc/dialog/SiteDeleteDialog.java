/*
 * Asks the user to confirm deleting one site and, on OK, queues a site-delete operation through
 * the base dialog. init stores the site and sets the prompt and button text; b_ok_actionPerformed
 * uses that stored site, and wasOKPressed lets the caller learn afterwards whether the deletion
 * was confirmed.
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
import java.awt.event.ActionEvent;

/**
 * 
 * The Site Delete dialog.
 *
 */

public class SiteDeleteDialog extends BaseDialog
{
	public static SiteDeleteDialog Create( Component aParent, DialogDone dDone, Site deleteThisSite )
	{
		Window p = new GUI_Utilities().getWindowForComponent( aParent );
		if ( p instanceof Dialog )
			return new SiteDeleteDialog( (Dialog) p, dDone, deleteThisSite );
		else
			return new SiteDeleteDialog( (Frame) p, dDone, deleteThisSite );
	}

	private SiteDeleteDialog( Frame aParent, DialogDone dDone, Site deleteThisSite )
	{
		super(aParent, dDone, ApplicationMessages.getString("SiteDeleteDialog.title"));
		init( deleteThisSite );
	}

	private SiteDeleteDialog( Dialog aParent, DialogDone dDone, Site deleteThisSite )
	{
		super(aParent, dDone, ApplicationMessages.getString("SiteDeleteDialog.title"));
		init( deleteThisSite );
	}

	private static final long serialVersionUID = 2652650438789312130L;

	private Site _site;
	private boolean okPressed = false;

	/**
	 * True only after OK finished without an early return; a prior failure or a failure to build
	 * the operation leaves it false.
	 */
	public boolean wasOKPressed() { return okPressed; }

	private void init(Site deleteThisSite)
	{
		if (anyFaliures())
			return;

		_site = deleteThisSite;

		jButtonHelp.setHelpID("SiteDelete");
		b_ok.setText(ApplicationMessages.getString("SiteDeleteDialog.deleteSiteButtonText"));

		String label = ApplicationMessages.getFormattedHtmlString("SiteDeleteDialog.confirmPrompt", new Object[] { _site.getSiteName() });

		topTextJLabel.setText(label);

		close_even_on_error = true;
		setPosition();
	}

	@Override
	protected void b_ok_actionPerformed(ActionEvent e)
	{
		if (anyFaliures())
			return;

		close_even_on_error = true;

		// Without a DialogDone target there is nothing to send the operation to, so the dialog
		// just closes, yet it still counts as confirmed.
		if ( dialogDone != null )
		{
			try
			{
				addActionToDo( Operation.siteDelete( _site.getId(), (systemIdDataModel)dialogDone, false ) );
			}
			catch ( Exception ee )
			{
				// Building the delete operation failed: the error names the site and the dialog is
				// cancelled.
				error(ApplicationMessages.getFormattedString("SiteDeleteDialog.deleteSiteFailedError", new Object[] { _site.getSiteName() }));
				b_cancel_actionPerformed(null);
				return;
			}

			super.b_ok_actionPerformed(null);
		}
		else
			dispose();

		okPressed = true;
	}
}
