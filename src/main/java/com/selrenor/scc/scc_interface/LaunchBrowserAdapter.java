package com.selrenor.scc.scc_interface;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.scc.nsmConfigGUI.SCC;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.net.URI;

import javax.swing.JLabel;

/**
 * This mouse adapter determines if a component has a URL for it's visible text.  If so, the mouse
 * adapter, can launch a browser to that url.
 * 
 */
public class LaunchBrowserAdapter extends MouseAdapter
{
	private final Cursor origCursor;
	private final JLabel  label;
	
	private URI url;
	
	/**
	 * This method creates a LunchBrowserAdapter.  This adapter will launch the system default
	 * browser when mouse is clicked
	 * 
	 * Any text that breaks into multiple lines will NOT be attempted to be parsed.  urls will have to start
	 * and end in the same HTML entity to be detected.

	 * @param label
	 * @return the mouse adapter, null if no URL was found or browsing is not supported.
	 */
	public static LaunchBrowserAdapter createAdapter( final JLabel label, final String s )
	{
		return createAdapter( label, s, false );
	}
	
	/**
	 * This method creates a LunchBrowserAdapter.  This adapter will launch the system default
	 * browser when mouse is clicked
	 * 
	 * Any text that breaks into multiple lines will NOT be attempted to be parsed.  urls will have to start
	 * and end in the same HTML entity to be detected.

	 * @param label
	 * @param s String to look for URL in
	 * @param removeExistingMouseAdapters
	 * @return the mouse adapter, null if no URL was found or browsing is not supported.
	 */
	public static LaunchBrowserAdapter createAdapter( final JLabel label, final String s, boolean removeExistingMouseAdapters ) {
		// http is tried first. https is only tried when no http URL is found anywhere in the
		// string.
		URI url = getUrl( s, "http://" );
		if( null==url ) url = getUrl( s, "https://" );
		
		// Without Desktop support this returns null, even when a URL was found.
		if( ! Desktop.isDesktopSupported()) {
			return null;
		}
		
		// don't bother if url was not found
		if( null==url ) {
			return null;
		}
		
		LaunchBrowserAdapter lb = new LaunchBrowserAdapter( label, url );
		
		// remove other mouse listeners if they are there
		if ( removeExistingMouseAdapters )
		{
    		// All mouse listeners go, including any earlier adapter, so only this one stays on the
    		// label.
    		MouseListener[] listeners = label.getMouseListeners();
    		for ( int i=0; i<listeners.length; i++ )
    			label.removeMouseListener( listeners[ i ] );
		}
		
		// set the listener
		label.addMouseListener( lb );
		return lb;
	}
	
	/**
	 * This overload can rewrite the label text with line breaks and an underlined URL. The text is
	 * set even when no adapter is returned.
	 */
	public static LaunchBrowserAdapter createAdapter( final JLabel label, final String s, boolean setLabelText, int breakAfter ) {
		URI url = getUrl( s, "http://" );
		if( null==url ) url = getUrl( s, "https://" );
		
		// try to create the break string
		if ( setLabelText && breakAfter > 0 )
		{
			// get the non-underlined string
			String newString = new GUI_ErrorDialog().CreateHtmlBrokenString(
					s,
					breakAfter,
					false );
			// The URL is looked for verbatim in the broken text. If a break split it, no underline
			// is added.
			if ( url != null )
				newString = LaunchBrowserAdapter.addUnderLine( newString, url.toString() );
			// set the text
			label.setText( newString );
		}
		
		if( ! Desktop.isDesktopSupported()) {
			return null;
		}
		
		// don't bother if url was not found
		if( null==url ) {
			return null;
		}
		
		LaunchBrowserAdapter lb = new LaunchBrowserAdapter( label, url );
		
		// set the listener
		label.addMouseListener( lb );
		return lb;
	}
	
	private static String addUnderLine( String s, String ourUrl )
	{
		// replace the string
		int urlIndex = s.indexOf( ourUrl );
		if ( urlIndex >= 0 )
		{
			// this is a simple replace
			String leftString = s.substring( 0, urlIndex );
			String begBlue = "<FONT COLOR=blue><u>";
			String theUrl = ourUrl;
			String endBlue = "</u></FONT>";
  		    String rightString = s.substring( urlIndex+ourUrl.length() );
  		    
  		    s = leftString + begBlue + theUrl + endBlue + rightString;
		}
		
		return s;
	}
	
	private LaunchBrowserAdapter( final JLabel newlabel, final URI url )
	{
		super();
		this.url = url;
		this.label = newlabel;
		// With a null label, the cursor handlers do nothing.
		if( null!=label )
		     origCursor = label.getCursor();
		else origCursor = null;
	}
	
	public void mouseClicked( MouseEvent e ) {
		try {
			// IO failures are only printed; the click has no other effect.
			Desktop.getDesktop().browse( url );
		}
		catch( IOException e1 ) {
			e1.printStackTrace();
		}
	}
	
	public void mouseEntered( MouseEvent e ) {
		if( null!=label ) {
			label.setCursor( SCC.CURSOR_LEFT_HAND );
		}
	}

	public void mouseExited( MouseEvent e ) {
		if( null!=label && null!=origCursor ) {
			label.setCursor( origCursor );
		}
	}
	
	/**
	 * @return the internal URL only if the string is a URL.
	 * @param s - String to parse for the URL
	 */
	private static URI getUrl( String s, String protocol ) {
		if( null==s ) return null;
		
		s = s.trim(); // remove white space
		if( s.length() <= protocol.length()) return null;
		
		// check for protocol in the string
		int beginIndex = s.indexOf( protocol );
		if( beginIndex < 0 ) return null;
		
		// Start at the longest string and work your way down
		for( int endIndex = s.length(); endIndex > beginIndex + protocol.length(); endIndex-- ) {
			try {
				String test = s.substring( beginIndex, endIndex );
				new URI( test );
				
				// If this test was successful, then the rest of the string
				// didn't matter.  Remove the last few insignificant
				// characters...
				test = removeOddEndingChars( test );
				// If the trimmed text fails to parse, the loop keeps shortening.
				URI uri = new URI( test );
				
				return uri;
			}
			catch( Exception e ) {
				// Keep looking
			}
		}
		
		// None of the substrings parsed
		return null;
	}
	
	private static String removeOddEndingChars( String url ) {
		// strip trailing punctuation that is not part of the url
		char lastChar = url.charAt( url.length()-1 );

		while( ','==lastChar || '.'==lastChar || ')'==lastChar ) {
			url = url.substring( 0, url.length()-1 );
			lastChar = url.charAt( url.length()-1 );
		}
		
		return url;
	}
}
