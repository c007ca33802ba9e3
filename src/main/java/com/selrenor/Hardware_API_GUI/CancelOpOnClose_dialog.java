/*
 * A modal Swing dialog base in which closing the window presses a chosen cancel button and Enter
 * and Escape map to chosen buttons. Each constructor calls the abstract
 * childInitEnterAndEscBehavior, which is expected to pass the two buttons to
 * parentInitEnterAndEscBehavior. That call runs inside the superclass constructor, before the
 * subclass's own field initializers and constructor body. On the first setVisible(true),
 * windowInit installs the Enter default button and the Escape key binding. A title-bar close then
 * clicks the Escape button through processWindowEvent, and dispose drops both button references.
 */
package com.selrenor.Hardware_API_GUI;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;

//-----------------------------------------------------------------------------------------------
public abstract class CancelOpOnClose_dialog extends JDialog
{
	/**
	 * Serialization version id required by the Serializable JDialog hierarchy.
	 */
	private static final long serialVersionUID = 468760360688737503L;
	private JButton inReturn = null;
	private JButton inEscape = null;
	/**
	 * Set on the first show so that windowInit runs once even if the dialog is hidden and shown
	 * again.
	 */
	private boolean didItTrip = false;
    //---------------------------------------------------------------------------------------
    public CancelOpOnClose_dialog(Frame owner, String title)
    {
    	// DOCUMENT_MODAL blocks input to the other windows that share this dialog's top-level
    	// ancestor until it closes.
    	super(owner, title, ModalityType.DOCUMENT_MODAL);
    	childInitEnterAndEscBehavior();
    	// The dialog must not hide itself on close; processWindowEvent turns the close into a
    	// click on the Escape button.
    	setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    }
    //---------------------------------------------------------------------------------------
    public CancelOpOnClose_dialog(Dialog owner, String title)
    {
    	super(owner, title, ModalityType.DOCUMENT_MODAL);
    	childInitEnterAndEscBehavior();
    	setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    }
    //---------------------------------------------------------------------------------------
    public CancelOpOnClose_dialog(Frame owner, String title, ModalityType modality)
    {
    	// These variants let the caller pick the modality; the setup steps are the same as in the
    	// document-modal constructors.
    	super(owner, title, modality);
    	childInitEnterAndEscBehavior();
    	setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    }
    //---------------------------------------------------------------------------------------
    //---------------------------------------------------------------------------------------
    public CancelOpOnClose_dialog(Dialog owner, String title, ModalityType modality)
    {
    	super(owner, title, modality);
    	childInitEnterAndEscBehavior();
    	setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    }
    //---------------------------------------------------------------------------------------
    /*!
     * Need to call
     * parentInitEnterAndEscBehavior(JButton inReturn, JButton inEscape)
     * to setup behavior.
     * The Enter/Escape handling is installed the first time the dialog is shown.
     */
    @Override
    public void setVisible(boolean vis)
    {
    	// Only the first show installs the bindings; setVisible(false) and later shows skip
    	// windowInit.
    	if (vis && !didItTrip)
    	{
    		didItTrip = true;
    		windowInit();
    	}
    	super.setVisible(vis);
    }
    //---------------------------------------------------------------------------------------
    public abstract void childInitEnterAndEscBehavior();
    //---------------------------------------------------------------------------------------
    public void parentInitEnterAndEscBehavior(JButton inReturn, JButton inEscape)
    {
    	// Storing the buttons does not bind anything; the bindings take effect only when
    	// windowInit runs on the first show.
    	this.inReturn = inReturn;
    	this.inEscape = inEscape;
    }
    //---------------------------------------------------------------------------------------
    public void windowInit()
    {
		// A default button already set on the root pane is kept, so a subclass can choose its own
		// Enter target.
		if (inReturn != null && getRootPane().getDefaultButton() == null)
			getRootPane().setDefaultButton(inReturn);
		// The Escape binding uses WHEN_IN_FOCUSED_WINDOW, so Escape reaches inEscape from any
		// focused component in this dialog; the action key is "lhn_escape_cancel".
		if (inEscape != null)
			new GUI_Utilities().setKeyHitButtonAction(KeyEvent.VK_ESCAPE, inEscape, "lhn_escape_cancel", JComponent.WHEN_IN_FOCUSED_WINDOW);
    }
    //---------------------------------------------------------------------------------------
    @Override
    public void dispose()
    {
    	// Clearing the default button and both fields means the disposed dialog no longer holds
    	// the buttons, and a later close event no longer clicks anything.
    	getRootPane().setDefaultButton(null);
    	inReturn = null;
    	inEscape = null;
    	super.dispose();
    }
    //---------------------------------------------------------------------------------------
    // Closing the window acts like pressing the escape button.
    @Override
    protected void processWindowEvent(WindowEvent e)
    {
    	// Super runs first so that registered WindowListeners see the event before the button is
    	// clicked.
    	super.processWindowEvent(e);
    	// Only WINDOW_CLOSING triggers the click; with no Escape button, a close does nothing
    	// because of DO_NOTHING_ON_CLOSE.
    	if (e.getID() == WindowEvent.WINDOW_CLOSING && inEscape != null)
    		inEscape.doClick();
    }
    //---------------------------------------------------------------------------------------
}
