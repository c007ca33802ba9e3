/*
 * Shows a warning built on JOptionPane, with one centred Close button and an optional "don't show
 * again" check box that the caller reads after the dialog closes. The constructor keeps plain-text
 * Strings as an array of lines wrapped at width 60 by BreakStringIntoArray. Strings containing
 * "<html>", and any non-String message, are kept unchanged. The order of use is: construct,
 * optionally call setDontShowAgainMsg, call showDialog, then call isDoNotShowDialogAgain. The
 * check box exists only if the message was set before showDialog.
 */
package com.selrenor.Hardware_API_GUI;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

//-----------------------------------------------------------------------------------------------
public class DoNotShowAgainDialog extends GUI_ErrorDialog
{
    /**
     * Holds the plain-text lines; stays null when the message is HTML or not a String.
     */
    protected String[] msgArray;
    protected Component parent;
    protected JCheckBox doNotShowAgainCb;
    protected String dontShowAgainMsg;
    protected int msgType;
    /**
     * Holds the message as given when it is not a plain String; JOptionPane then renders it
     * itself.
     */
    protected Object nonStringMessage;
    //---------------------------------------------------------------------------------------
    public DoNotShowAgainDialog(Component parent, Object message, int messageType)
    {
    	this(parent, message, messageType, true);
    }
    //---------------------------------------------------------------------------------------
    public DoNotShowAgainDialog(Component parent, Object message, int messageType, boolean wrapAllowed)
    {
    	this(parent, message, messageType, wrapAllowed, HardBreakType.None);
     }
   //---------------------------------------------------------------------------------------
    public DoNotShowAgainDialog(Component parent, Object message, int messageType, boolean wrapAllowed, HardBreakType hardLinebreakCV)
    {
        // A null parent is rejected at once, because the dialog is created and centred relative to
        // this component.
        if (parent == null)
        	throw new IllegalArgumentException("Dialog's parent cannot be null");

        this.parent = parent;
        msgType = messageType;
        // The HTML test is a case-sensitive search for "<html>", so "<HTML>" text is treated as
        // plain and gets wrapped.
        if (message instanceof String && !((String)message).contains("<html>"))
        {
            // When wrapping is off, the whole message becomes one array element.
            msgArray = new String[1];
            msgArray[0] = (String) message;
            if (wrapAllowed)
            {
                // The line width is 60, and hardLinebreakCV is passed through to control how hard
                // line breaks are handled.
                msgArray = BreakStringIntoArray((String) message, 60, hardLinebreakCV);
            	if (msgArray != null)
            		for (int i = 0; i < msgArray.length; ++i)
            		{
                		String msgi = msgArray[i];
                		// Null or whitespace-only entries are replaced by a newline string, so
                		// they show as empty lines.
                		if (msgi == null || msgi.trim().length() == 0)
                			msgArray[i] = String.valueOf('\n');
            		}
            }
        }
        else nonStringMessage = message;
    }
    //---------------------------------------------------------------------------------------
    public void setDontShowAgainMsg(String dontShowAgainMsg)
    {
        // Null is rejected, because showDialog decides whether to add the check box by testing
        // this field for null.
        if (dontShowAgainMsg == null)
        	throw new IllegalArgumentException("The \"Don't show again message\" cannot be null");
        this.dontShowAgainMsg = dontShowAgainMsg;
     }
     //---------------------------------------------------------------------------------------
    public void showDialog()
    {
        // The base dialog takes the look-and-feel warning icon; its options are only the check
        // box, or nothing.
        final JDialog dlg = getCoreVerificationDialog("OptionPane.warningIcon");
        JPanel pane = (JPanel)dlg.getContentPane();
        pane.setBorder(new EmptyBorder(0, 0, 5, 0));
        // The button only hides the dialog; the dialog is disposed after setVisible(true) returns,
        // further down.
        JButton cancelBtn = new JButton(ApplicationMessages.getString("CommonText.Close"));
        cancelBtn.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                dlg.setVisible(false);
            }
        });

        Box bottomBox = Box.createHorizontalBox();
        bottomBox.add(Box.createHorizontalGlue());
        bottomBox.add(cancelBtn);
        bottomBox.add(Box.createHorizontalGlue());
        // The button row is centred by glue on both sides and placed below the option pane.
        pane.add(bottomBox, BorderLayout.SOUTH);
        dlg.pack();
        CenterFrame.CenterThisComponent(dlg);
        // Initial focus goes to Close rather than to the check box.
        cancelBtn.requestFocusInWindow();
        // JOptionPane.createDialog returns a modal dialog, so this call blocks until Close hides
        // it; the dispose call after it then releases the dialog.
        dlg.setVisible(true);
        dlg.dispose();
    }
    //---------------------------------------------------------------------------------------
    protected JDialog getCoreVerificationDialog(String iconKey)
    {
        JOptionPane pane = null;
        // PLAIN_MESSAGE fills JOptionPane's message-type argument and msgType fills the
        // option-type argument; the icon comes from setIcon below.
        pane = new JOptionPane(((msgArray != null) ? msgArray : nonStringMessage), JOptionPane.PLAIN_MESSAGE, msgType);

        if (dontShowAgainMsg != null)
        {
        	doNotShowAgainCb = new JCheckBox(dontShowAgainMsg);
        	// Because the check box is the only option, the pane shows no standard OK or Cancel
        	// buttons.
        	pane.setOptions(new Object[] { doNotShowAgainCb });
        }
        else pane.setOptions(new Object[] { });

        pane.setIcon(UIManager.getIcon(iconKey));
        // The dialog title is the application-wide gui_name string.
        JDialog dlg = pane.createDialog(parent, Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name);
        ((JPanel)dlg.getContentPane()).setBorder(new EmptyBorder(0, 0, 5, 0));
        return dlg;
    }
    //---------------------------------------------------------------------------------------
    public boolean isDoNotShowDialogAgain()
    {
        // Returns false if showDialog never ran or if no "don't show again" message was set, since
        // the check box then does not exist.
        return (doNotShowAgainCb != null && doNotShowAgainCb.isSelected());
    }
    //---------------------------------------------------------------------------------------
}
//-----------------------------------------------------------------------------------------------
