/*
 * Text area with a copy/paste mouse menu, where Tab and Shift+Tab move focus to other components
 * instead of being typed. Tab is handled in two ways: key bindings in the ancestor-of-focused map
 * run the ForwardFocus and BackwardFocus actions, and keyPressed also consumes a plain Tab and
 * moves focus forward.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.scc.scc_display.TextCopyPasteMenu;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.FocusManager;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

public class LHN_TextArea extends JTextArea implements KeyListener
{
	private static final long serialVersionUID = -1373544332853955496L;
	
	public LHN_TextArea()
	{
		this("");
	}
	
	public LHN_TextArea(String s)
	{
		super(s);
		// Each area gets its own TextCopyPasteMenu as a mouse listener.
		this.addMouseListener(new TextCopyPasteMenu());
		this.addKeyListener(this);
		
		InputMap im = this.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		ActionMap am = this.getActionMap();
		
		Object forwardFocus = "focusNextComponent";
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), forwardFocus);
		am.put(forwardFocus, new ForwardFocus(this));
		
		Object backwardFocus = "focusPreviousComponent";
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, java.awt.event.InputEvent.SHIFT_MASK), backwardFocus);
		am.put(backwardFocus, new BackwardFocus(this));
	}
	
	/**
	 * Moves focus to the component after the stored area; BackwardFocus moves it to the one
	 * before.
	 */
	class ForwardFocus extends AbstractAction{

		private static final long serialVersionUID = -919781309165870443L;

		LHN_TextArea tf;

		public ForwardFocus(LHN_TextArea t){
			tf = t;
		}

		public void actionPerformed(ActionEvent ae){
			FocusManager.getCurrentKeyboardFocusManager().focusNextComponent(tf);
		}
	}

	class BackwardFocus extends AbstractAction{

		private static final long serialVersionUID = -1770395854098276202L;

		LHN_TextArea tf;

		public BackwardFocus(LHN_TextArea t){
			tf = t;
		}

		public void actionPerformed(ActionEvent ae){
			FocusManager.getCurrentKeyboardFocusManager().focusPreviousComponent(tf);
		}
	}

	@Override
	public void keyPressed(KeyEvent arg0)
	{
		Character evtChar = new java.lang.Character(arg0.getKeyChar());

		// Only a Tab pressed with no modifier keys is taken here, so Shift+Tab and Ctrl+Tab pass
		// through; the event is consumed so later handling sees it as used.
		if(new Character('\t').equals(evtChar) && arg0.getModifiers() == 0)
		{
			arg0.consume();
			FocusManager.getCurrentKeyboardFocusManager().focusNextComponent(this);
		}
	}

	/**
	 * Required by KeyListener; release and typed events need no handling.
	 */
	@Override
	public void keyReleased(KeyEvent arg0)
	{
					
	}

	@Override
	public void keyTyped(KeyEvent arg0)
	{

	}
}
