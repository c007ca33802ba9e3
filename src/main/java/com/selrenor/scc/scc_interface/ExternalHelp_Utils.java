/*
 * Shared entry point that shows help topics and reports any failure in a warning dialog instead of
 * throwing. The one instance from getExternalHelp_Utils holds a single ExternalHelp, created on
 * the first showSpecificHelp call from this class's loader and a title-bar icon.
 */
package com.selrenor.scc.scc_interface;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.nsmConfigGUI.IconNames;

import java.awt.Component;
import java.awt.Window;

import javax.swing.JOptionPane;

public class ExternalHelp_Utils {

	private static ExternalHelp_Utils ourExternalHelp_Utils = null;
	private ExternalHelp extHelp = null;
	
	public static ExternalHelp_Utils getExternalHelp_Utils() {
		if ( ourExternalHelp_Utils == null )
			ourExternalHelp_Utils = new ExternalHelp_Utils();
		
		return ourExternalHelp_Utils;
	}
	
	public void showSpecificHelp( String newId, Component windowOwner ) {
		try {
			if ( extHelp == null ) {
				extHelp = new ExternalHelp();
				extHelp.getHelpBroker( getClass(), IconNames.getIconNames().WindowTitleBar_0 );
			}
		}
		catch( Exception e ) {
			// Dropping the reference makes the next call rebuild the broker rather than reuse an
			// ExternalHelp without one.
			extHelp = null;
			new GUI_ErrorDialog().ShowErrorDlg( 
					windowOwner,
					ApplicationMessages.getFormattedString( "ExternalHelp_Utils.internalHelpBrokerError", new Object[] { e.getMessage() } ),
					JOptionPane.WARNING_MESSAGE );
			return;
		}
		
		// now try to show the help
		try {
			extHelp.showSpecificHelp( newId );
		}
		catch( Exception e ) {
			// A bad topic leaves extHelp in place, so later topics reuse the same broker.
			new GUI_ErrorDialog().ShowErrorDlg( 
					windowOwner,
					ApplicationMessages.getFormattedString( "ExternalHelp_Utils.helpTopicNotFoundError", new Object[] { newId, e.getMessage() } ),
					JOptionPane.WARNING_MESSAGE );
			return;
		}
	}
	
	public Window getHelpWindow() {
		// Null until a broker has been built successfully.
		if ( extHelp != null )
			return extHelp.getHelpWindow();
		else
			return null;
	}
}
