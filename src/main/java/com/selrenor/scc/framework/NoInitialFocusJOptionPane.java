/*
 * An option pane that puts keyboard focus on the pane itself, not on a button, when no initial
 * value is given. showOptionDialog builds one, shows it as a modal dialog and converts the user's
 * choice into an int result.
 */
package com.selrenor.scc.framework;

import java.awt.Component;
import java.awt.HeadlessException;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class NoInitialFocusJOptionPane extends JOptionPane
{
    private static final long serialVersionUID = 7678172910878041208L;

    public NoInitialFocusJOptionPane(Object message, int messageType, int optionType, Icon icon, Object[] options, Object initialValue) 
    {
        super(message, messageType, optionType, icon, options, initialValue);
    }

    public void selectInitialValue() 
    {
        // If initial value is null, focus the pane itself
        if(initialValue == null)
        {
            requestFocus();
        }
        else
        {
            super.selectInitialValue ();
        }
    }
    
    public static int showOptionDialog(Component parentComponent,
            Object message, String title, int optionType, int messageType,
            Icon icon, Object[] options, Object initialValue)
            throws HeadlessException {

            NoInitialFocusJOptionPane pane = new NoInitialFocusJOptionPane(message,
                  messageType, optionType, icon,
                  options, initialValue);

            pane.setInitialValue(initialValue);

            // Orientation falls back to the shared root frame when no parent is given, but
            // createDialog below still receives the original, possibly null, parent.
            Component parent = parentComponent == null ? getRootFrame() : parentComponent;
            pane.setComponentOrientation(parent.getComponentOrientation());

            JDialog dialog = pane.createDialog(parentComponent, title);

            // Applies the focus rule before the dialog is shown; setVisible then blocks until the
            // modal dialog closes.
            pane.selectInitialValue();

            dialog.setVisible(true);
            dialog.dispose();

            Object selectedValue = pane.getValue();

            // Null means the dialog closed without a choice. With no options array, a chosen
            // Integer is returned as-is. Otherwise the result is the index of the first equal
            // option, e.g. "No" in {"Yes","No"} gives 1.
            if(selectedValue == null)
                return CLOSED_OPTION;
            if(options == null) {
                if(selectedValue instanceof Integer)
                    return ((Integer)selectedValue).intValue();
                return CLOSED_OPTION;
            }
            int counter = 0, maxCounter = options.length;
            for(; counter < maxCounter; counter++) {
                if(options[counter].equals(selectedValue))
                    return counter;
            }
            return CLOSED_OPTION;

        } 
    }
