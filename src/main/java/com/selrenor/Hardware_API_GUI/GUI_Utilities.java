package com.selrenor.Hardware_API_GUI;

import com.selrenor.scc.scc_interface.MasterComponent;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.KeyStroke;

/**
 * This class holds no state, so callers create a new instance for each use.
 */
public class GUI_Utilities {
			
	/**
	 * Returns the Frame that is the owner (i.e. an ancestor) of com.
	 * Returns null if com is neither a Frame nor a Component of a Frame
	 * @param com Component to have its owner frame found
	 * @return returns the Frame that is the owner (i.e. an ancestor) of com.
	 * or null if com is neither a Frame nor a Component contained within a Frame
	 */
	public Frame getFrameForComponent(Component com) {
        
        Frame  frame  = null;
        
        // This walks up getParent() and returns the first Frame, including com itself. A null com
        // returns null.
        while(null != com) {
            if(com instanceof Frame) {
            	frame = (Frame)com;
            	break;
            }
            
            com = com.getParent();
        }
        
        return frame;
	}

	/**
	 * Returns the showing Frame or Dialog that is the owner (i.e. an ancestor) of com.
	 * If there is none, the Frame or Dialog containing the master component is returned.
	 * @param com Component to have its owner window found
	 * @return the showing Frame or Dialog that is an ancestor of com, otherwise the
	 * Frame or Dialog of the master component, or null if neither exists
	 */
	public Window getWindowForComponent(Component com) {
        
		Window  window  = null;
        
        while(null != com) {
            // Only a showing Frame or Dialog is accepted. A hidden one is skipped and the search
            // continues upward.
            if(com instanceof Frame || com instanceof Dialog) {
            	Window temp = (Window)com;
            	
					if (temp.isShowing()) {
						window = (Window)com;
						break;
					}
            }
            
            com = com.getParent();
        }
        
        // The fallback does not check isShowing. It still returns null if the master component has
        // no Frame or Dialog ancestor.
        if (window == null) {
        	
        	com = MasterComponent.getMasterComponent();
        	
            while(null != com) {
                if(com instanceof Frame || com instanceof Dialog) {
                	window = (Window)com;
                	break;
                }
                
                com = com.getParent();
            }
        }
        
        return window;
	}
	
	/**
	 * Sets an action for the given button that will cause the button to be pressed if
	 * the indicated key is hit.
	 * @param keyEvent a value from the KeyEvent class, ie KeyEvent.VK_ENTER
	 * @param btn the button to be triggered by the key press
	 * @param actionString a String which can uniquely identify this action stored inside jcomponent.
	 * @see javax.swing.JComponent for InputMap constants, ie JComponent.WHEN_FOCUSED
	 */
	public void setKeyHitButtonAction(int keyEvent, JButton btn, String actionString,
			int whenToTriggerKeyPress) {

		KeyStroke keyStroke = null;
		InputMap inputMap   = null;
		ActionMap actionMap = null;

		// A modifier of 0 binds the plain key only. For example, Shift+Enter does not trigger the
		// button.
		keyStroke = KeyStroke.getKeyStroke(keyEvent, 0);
		inputMap = btn.getInputMap(whenToTriggerKeyPress);
		actionMap = btn.getActionMap();
		// If either map is missing, nothing is bound.
		if (inputMap == null || actionMap == null) {
			return;
		}
		// Reusing the same actionString on the same button replaces the earlier action.
		inputMap.put(keyStroke, actionString);
		actionMap.put(actionString, this.new DoButtonClickOnKeyPress(btn));
	}

	private class DoButtonClickOnKeyPress extends AbstractAction {

		private static final long serialVersionUID = 8326218863734996557L;

		private JButton btn;

		public DoButtonClickOnKeyPress(JButton btn) {
			this.btn = btn;
		}

		public void actionPerformed(ActionEvent e) {
			// doClick presses the button visibly and fires its action listeners, as a mouse click
			// would.
			this.btn.doClick();
		}
	}

}
