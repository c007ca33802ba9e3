/*
 * Locates a JavaHelp help set named OnlineHelp.hs for the user's current locale, builds one
 * DefaultHelpBroker from it, and shows topics by ID in the broker's window. getHelpBroker must
 * succeed before showSpecificHelp or getHelpWindow is used, and once it has, later calls keep the
 * existing broker. Every failure is rethrown as a plain Exception whose text comes from
 * ApplicationMessages and carries the underlying message.
 */
package com.selrenor.scc.scc_interface;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocale;

import java.awt.Window;
import java.net.URL;
import java.util.Locale;

import javax.help.DefaultHelpBroker;
import javax.help.HelpSet;
import javax.help.WindowPresentation;
import javax.swing.ImageIcon;
import javax.swing.JFrame;

public class ExternalHelp {
	private DefaultHelpBroker ourHelpBroker = null;
	
	/**
	 * Looked up once when the class is initialized; showSpecificHelp assigns it as the help
	 * window's component name.
	 */
	public static final String HELP_WINDOW_NAME = ApplicationMessages.getString( "ExternalHelp.windowTitle" );
	
	public void getHelpBroker( Class<?> passedClass, ImageIcon windowIcon ) throws Exception {
		// A broker already exists, so the icon passed on this call is ignored.
		if ( ourHelpBroker != null ) 
			return;
		
		String helpSetFileName = "OnlineHelp.hs";

		URL helpSetFileURL = null;
		Locale currentLocale = UserLocale.getInstance().getCurrentLocale();
		
		// The class loader and current locale are passed so findHelpSet can pick a locale-specific
		// variant of the help set.
		try {	
			// find the help set
			helpSetFileURL = HelpSet.findHelpSet( passedClass.getClassLoader(), helpSetFileName, currentLocale );
		}
		catch( Exception e ) {
			throw new Exception( ApplicationMessages.getFormattedString( "ExternalHelp.helpFileNotFoundError",
					new Object[] { helpSetFileName, e.getMessage() } ) );
		}
	
		// make sure we got a URL back
		if ( helpSetFileURL == null ) {
			// findHelpSet can return null instead of throwing when nothing matches, so that case
			// gets its own message.
			throw new Exception( ApplicationMessages.getFormattedString( "ExternalHelp.badHelpUrlError",
					new Object[] { helpSetFileName } ) );
		}
	
		// use the help set to build the broker
		try {
			HelpSet helpSet = new HelpSet( passedClass.getClassLoader(), helpSetFileURL );
			
			ourHelpBroker = new DefaultHelpBroker( helpSet );
			
			ourHelpBroker.setLocale( currentLocale );
			
			setHelpIcon( windowIcon );
		}
		catch( Exception e ) {
			// Cleared so the guard at the top does not keep a half-built broker and a later call
			// can try again.
			ourHelpBroker = null;
			throw new Exception( ApplicationMessages.getFormattedString( "ExternalHelp.createHelpBrokerError",
					new Object[] { e.getMessage() } ) );
		}
	}
	
	/**
	 * Creates the presentation eagerly, sizes the window to 800x600 and sets the icon only when
	 * the window is a JFrame; with a null icon the presentation is left for showSpecificHelp to
	 * create.
	 */
	private void setHelpIcon( ImageIcon windowIcon )
	{
		if ( windowIcon == null )
			return;
		
		// initialize this presentation
		ourHelpBroker.initPresentation();
		
		// get the current presentation
		WindowPresentation helpWindowPres = ourHelpBroker.getWindowPresentation();
        
		helpWindowPres.setLocale( UserLocale.getInstance().getCurrentLocale());
		
		// get the Window
		Window helpWindow = null;
		if ( helpWindowPres != null )
			helpWindow = helpWindowPres.getHelpWindow();
        
		// now set the icon
		if ( helpWindow != null )
		{
			helpWindow.setSize( 800, 600 );
			if ( helpWindow instanceof JFrame )
				((JFrame) helpWindow).setIconImage( windowIcon.getImage() );
		}
	}
	
	public void showSpecificHelp( String newId ) throws Exception {
		if ( ourHelpBroker == null ) {
			throw new Exception( ApplicationMessages.getString( "ExternalHelp.helpBrokerNullError" ) );
		}
		
		// now do a try for each broker operation
		try {
			// A null ID keeps the current topic and only shows the window.
			if ( newId != null ) {
				ourHelpBroker.setCurrentID( newId );
			}
		}
		catch( Exception e ) {
			throw new Exception( ApplicationMessages.getFormattedString( "ExternalHelp.setHelpIdError",
					new Object[] { e.getMessage() } ) );
		}
		
		try {
	        // Without an icon the presentation may not exist yet, so it is created before the
	        // window name is set.
	        if ( getHelpWindow() == null )
	        	ourHelpBroker.initPresentation();
	        // set the window name
	        ourHelpBroker.getWindowPresentation().getHelpWindow().setName( HELP_WINDOW_NAME );

			ourHelpBroker.setDisplayed( true );
		}
		catch( Exception e ) {
			throw new Exception( ApplicationMessages.getFormattedString( "ExternalHelp.helpDisplayError",
					new Object[] { e.getMessage() } ) );
		}
	}
	
	public Window getHelpWindow() {
		return ourHelpBroker.getWindowPresentation().getHelpWindow();
	}
}
