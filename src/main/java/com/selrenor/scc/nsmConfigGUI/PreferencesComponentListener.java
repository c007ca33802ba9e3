/*
 * Restores a frame's saved location, size and window state from the per-frame CommandLineDefines
 * values when it is first shown, and writes them back as it is moved or resized. componentShown
 * restores location, then size, then extended state, and only then enables resize saving. Moves
 * are saved from the start.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.scc.scc_interface.CommandLineDefines;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JFrame;

class PreferencesComponentListener extends ComponentAdapter
{
	private final JFrame _comp; 
	/**
	 * Stays false until componentShown has applied the stored bounds, so earlier resize events
	 * cannot overwrite the saved size.
	 */
	private boolean _bComponentShown = false; 
	
	public PreferencesComponentListener(JFrame comp)
	{
		super();
		
		assert(comp != null);
		_comp = comp; 
	}

	@Override
	public void componentShown(ComponentEvent e) 
	{
		this.setLocation();
		
		this.setSize();
		
		this.setExtendedState();

		_bComponentShown = true; //it is now safe to use the componentResized listener
	}
	
	@Override
	public void componentResized(ComponentEvent e) 
	{
		if(_bComponentShown)
			this.savePreferences();
	}
	
	@Override
	public void componentMoved(ComponentEvent e) 
	{
		this.savePreferences();
	}

	private void setLocation()
	{
		int x = CommandLineDefines.getCommandLineDefines(_comp).frameX; 
		int y = CommandLineDefines.getCommandLineDefines(_comp).frameY;
		// Only the pair -100,-100 means no location is stored; a single -100 coordinate is still
		// used as a real position.
		if(x == -100 && y == -100)
		{
			//no stored location: center the frame
			CenterFrame.CenterThisComponentIgnoreParent(_comp);
		}
		else
		{
			Point p = new Point(x, y);
			_comp.setLocation(p);
		}
	}

	private void setSize()
	{
		int w = CommandLineDefines.getCommandLineDefines(_comp).frameWidth; 
		int h = CommandLineDefines.getCommandLineDefines(_comp).frameHeight;

		Dimension pref = new Dimension(w, h); 
			
		_comp.setSize(pref);
	}

	private void setExtendedState()
	{		
		int state = CommandLineDefines.getCommandLineDefines(_comp).frameExtendedState;
		_comp.setExtendedState(state);
	}
	
	private void savePreferences()
	{
		int state = _comp.getExtendedState(); 
		// Only fully maximized or normal states are saved. For example, ICONIFIED (1) or
		// MAXIMIZED_HORIZ (2) gives 2&6=2, which is neither 6 nor 0, so nothing is written.
		if((state&Frame.MAXIMIZED_BOTH) == Frame.MAXIMIZED_BOTH || state == Frame.NORMAL) 
		{
			Point loc;
			Dimension size;
			
			if((state&Frame.MAXIMIZED_BOTH) == Frame.MAXIMIZED_BOTH)
			{
				//maximized windows don't report the normal x,y and width, height.
				//so instead, we keep the values saved while the window was not maximized.
				
				int x = CommandLineDefines.getCommandLineDefines(_comp).frameX;
				int y = CommandLineDefines.getCommandLineDefines(_comp).frameY;
				loc = new Point(x,y);

				int w = CommandLineDefines.getCommandLineDefines(_comp).frameWidth;
				int h = CommandLineDefines.getCommandLineDefines(_comp).frameHeight;
				size = new Dimension(w,h);
				
			}
			else
			{
				loc = new Point(_comp.getLocation());
				size = new Dimension(_comp.getSize());
			}
			
			// The state is saved with the bounds so that setExtendedState can restore maximization
			// on the next show.
			CommandLineDefines.getCommandLineDefines(_comp).saveFrameState(loc, size, state, _comp);
		}
	}
}
