package com.selrenor.scc.lhn_wizard;

import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.scc_interface.ExternalHelp_Utils;

import java.awt.event.MouseEvent;

public class HyperLink_Help_Label extends HyperLink_Base
{
	private static final long serialVersionUID = -8588239452916292644L;
	/**
	 * Always replaced by the constructor argument.
	 */
	private String helpID = LhnJavaHelpStrings.getLhnJavaHelpStrings().Welcome_Console;

	/**
	 * Constructs a simple clickable help label, that points to the
	 * help window at specific help section.
	 * @param helpSectionID The section in the help we want to go to.
	 */
	public HyperLink_Help_Label ( final String helpSectionID )
	{
		helpID = helpSectionID;
	}
		
	
	/**
	 * This is the method that gets called when a JLabel is clicked.
	 * Overrides: mouseClicked in interface MouseListener
	 * Parameters: event - the event to be processed
	 */
	public void mouseClicked( MouseEvent event )
	{
		if ( isEnabled() ) {
			int width = getTextShownWidth( getText() );

			int eventX = event.getX();
			// Only clicks left of the shown text width open the help section for helpID; alignment
			// is not considered.
			if ( eventX < width )
				ExternalHelp_Utils.getExternalHelp_Utils().showSpecificHelp( helpID, this );
		}
	}
}
