/*
 * Shows a window and brings it to the front, either as an action listener or through showWindow,
 * which positions it first. The size-only variant centers the window over the main frame bounds
 * read from stored layout preferences.
 */
package com.selrenor.scc.framework;

import com.selrenor.scc.prefs.CmcLayoutPreference;
import com.selrenor.scc.prefs.PreferenceService;

import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Handles showing a window centered on the main window.
 * 
 */
public class WindowUtils implements ActionListener {
	private Window _window;
	/**
	 * Set by the last showWindow call and reused by any later actionPerformed call; true means the
	 * window is hidden before being shown again.
	 */
	private boolean _hideWindow;
	

	public WindowUtils(Window window) {
		_window = window;
		_hideWindow = true;
	}
	
	public void actionPerformed( ActionEvent e ) {
		if( _window != null ) {
			if( _hideWindow )
				_window.setVisible( false );
			// Restores a minimized or maximized frame to normal size before showing it.
			if( _window instanceof Frame ) {
				((Frame)_window).setExtendedState( Frame.NORMAL );
			}
			_window.setVisible( true );
			_window.toFront();
		}
	}

	public void showWindow( int width, int height ) {
		showWindow( getLocation( width, height), true );
	}

	public void showWindow( Point loc ) {
		showWindow( loc, true );
	}
	
	public void showWindow( Point loc, boolean hideOtherWindows ) {
		if( _window == null )
			return;
		_hideWindow = hideOtherWindows;
		_window.setLocation( loc );
		actionPerformed( null );
	}	

	private Point getLocation( int width, int height ) {
		
		int x = getX( width );
		int y = getY( height );

		return new Point( x, y);
		
	}
	
	private int getX( int windowWidth ) {

		int x =   PreferenceService.get().getPreferenceValueAsInt(CmcLayoutPreference.FRAME_X_POSITION_KEY); 
		int frameWidth = PreferenceService.get().getPreferenceValueAsInt(CmcLayoutPreference.FRAME_WIDTH_KEY);

		// A window wider than the frame is aligned with the frame's left edge; otherwise it is
		// centered: frame x 100, frame width 800 and window width 400 give 100 + 400 - 200 = 300.
		if( windowWidth > frameWidth ) 
			return x;

		return x + frameWidth / 2 - windowWidth / 2;
	}
	
	private int getY( int windowHeight ) {
		
		int y =   PreferenceService.get().getPreferenceValueAsInt(CmcLayoutPreference.FRAME_Y_POSITION_KEY); 
		int frameHeight = PreferenceService.get().getPreferenceValueAsInt(CmcLayoutPreference.FRAME_HEIGHT_KEY);

		if( windowHeight > frameHeight ) 
			return y;

		return y + frameHeight / 2 - windowHeight / 2;
	}


}
