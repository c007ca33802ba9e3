package com.selrenor.Hardware_API_GUI;

import com.selrenor.scc.nsmConfigGUI.CenterFrame;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * This class creates a version of the DoNotShowAgainDialog that handles two or more buttons who's text
 * differs from "Yes" and "No" or "Ok" and "Cancel" which are prebuilt types of DoNotShowAgainDialog
 */
public class InputChoiceDoNotShowAgainDialog  extends DoNotShowAgainDialog
{

   /**
    * Must be set through setDialogButtons before showDialog, which only asserts on it. With
    * assertions off, a null array fails at the length check.
    */
   protected String[] textForButtons;
   /**
    * Holds the default until a button press or the escape listener in this class overwrites it
    * with a button's text.
    */
   protected String buttonSelection;

    public InputChoiceDoNotShowAgainDialog(Component parentComponent, Object message, int messageType)
    {
        super(parentComponent, message, messageType);
    }

    /**
     * The array is kept as given, not copied. Exactly two entries give a box, any other count
     * gives a grid. An empty array gives no buttons and an escape index of -1.
     */
    public void setDialogButtons(String[] strAry, String defaultSelection)
    {
        this.textForButtons = strAry;
        buttonSelection = defaultSelection;

    }

    /**
     * This provides a standard dialog that displays buttons with the text requested in setDialogButtons.
     * It could display an optional Do not show checkbox as well if desired
     */
    @Override
    public void showDialog()
    {
        assert this.textForButtons != null : "You need to set the button text";

        String iconChoiceKey = "OptionPane.warningIcon";
        final JDialog dlg = getCoreVerificationDialog(iconChoiceKey);


        // Two buttons go into a horizontal box, any other number into a grid
        JPanel panel = (JPanel)dlg.getContentPane();
        // A single button goes to the grid. There index 0 is both first and last, and the
        // first-button branch wins.
        if (this.textForButtons.length == 2)
        {
            createButtonsInABox(dlg, panel);
        }
        else
        {
            createButtonsInAGrid(dlg, panel);
        }

        // Make the display appear center on the parent if possible
        dlg.pack();
        CenterFrame.CenterThisComponent(dlg);
        // Focus is requested once the window has opened. A window that is not yet showing cannot
        // take focus.
        dlg.addWindowListener(new WindowAdapter()
        {
            public void windowOpened(WindowEvent wOpen)
            {
                dlg.requestFocusInWindow();
            }
        });

        dlg.setVisible(true);
    }

    // Use a horizontal box and create the two buttons with a glue between them
    // to cause the buttons to fill the space
    protected void createButtonsInABox(final JDialog dlg, JPanel panel)
    {

        Box buttonBox = Box.createHorizontalBox();
        buttonBox.add(Box.createHorizontalStrut(5));
        JButton jButton = new JButton(textForButtons[0]);
        jButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                buttonSelection = textForButtons[0];
                dlg.setVisible(false);
            }

        });
        buttonBox.add(jButton);
        buttonBox.add(Box.createHorizontalGlue());

        JButton secondButton = new JButton(textForButtons[1]);
        secondButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                buttonSelection = textForButtons[1];
                dlg.setVisible(false);
            }

        });

        // Set up the escape key button
        KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        // Only 0 and 1 are handled here. Any other index leaves escape unbound in the two-button
        // layout.
        int iEsc = getEscapeButtonNumber();
        if (iEsc == 0)
        {
            // The key goes to getEscapeKeyListener, not to this button's own listener, so an
            // override decides what escape selects.
            jButton.registerKeyboardAction(getEscapeKeyListener(dlg), escapeKeyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
        }
        else if (iEsc == 1)
        {
            secondButton.registerKeyboardAction(getEscapeKeyListener(dlg), escapeKeyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
        }

        buttonBox.add(secondButton);
        buttonBox.add(Box.createHorizontalStrut(5));

        // Now add the buttonPanel to the Dialog
        panel.add(buttonBox, BorderLayout.SOUTH);
    }

    protected void createButtonsInAGrid(final JDialog dlg, JPanel panel)
    {
        // Put the buttons in a grid layout since the number isn't 2
        JPanel jGrid =  new JPanel();
        jGrid.setLayout(new GridBagLayout());

        // Get the number of the button that should be used if they hit escape
        int iEsc = getEscapeButtonNumber();

        for (int nIndex = 0; nIndex < textForButtons.length; nIndex++)
        {
            final String bText = textForButtons[nIndex];
            JButton jButton = new JButton(bText);
            jButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent ae)
                {
                    buttonSelection = bText;
                    dlg.setVisible(false);
                }
            });

            GridBagConstraints c = new GridBagConstraints();

            // If this is the first button, anchor left and add a small stop gap
            Insets insi;
            // With one button this branch runs, so it anchors west and never gets REMAINDER.
            if (nIndex == 0)
            {
                c.anchor = GridBagConstraints.WEST;

                c.insets = (insi = new Insets(0, 0, 0, 5));
            }
            else if (nIndex == (textForButtons.length -1))
            {
                // If this is the last one, anchor to the right
                c.anchor = GridBagConstraints.EAST;

                // Were done placing the last button in this row
                c.gridwidth = GridBagConstraints.REMAINDER;

                c.insets = (insi = new Insets(0, 0, 0, 0));
            }
            else
            {
                // All the others are centered and padded
                c.insets = (insi = new Insets(0, 0, 0, 5));
            }

            jGrid.add(jButton, c);

            // WHEN_IN_FOCUSED_WINDOW makes escape fire wherever focus is in the dialog. An index
            // outside 0..length-1 binds nothing.
            if (iEsc == nIndex)
            {
                // This is the escape acting choice, so add an ESC button listener
                KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
                jButton.registerKeyboardAction(getEscapeKeyListener(dlg),
                        escapeKeyStroke,
                        JComponent.WHEN_IN_FOCUSED_WINDOW);
            }
        }

        // Now add the buttons panel to the dialog
        panel.add(jGrid, BorderLayout.SOUTH);
    }

    public String getButtonSelection()
    {
        return(buttonSelection);
    }

    /**
     * Overwrites any earlier choice, the same as the second argument of setDialogButtons.
     */
    public void setDefaultButtonSeletion(String defaultSelection)
    {
        buttonSelection = defaultSelection;

    }

    // We will have the last button as the one to handle escape if somebody doesn't override this method
    protected int getEscapeButtonNumber() { return(textForButtons.length -1); }

    // We will have a default behavior if somebody doesn't override this method
    protected ActionListener getEscapeKeyListener(final JDialog dlg)
    {
        return(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
               // Default behavior is to handle escape like the escape button
               int iEsc = getEscapeButtonNumber();
               // Guards the empty-array case, where the last index is -1. For {"A","B","C"},
               // escape selects "C".
               if (iEsc > -1)
               {
                   buttonSelection = textForButtons[iEsc];
                   dlg.setVisible(false);
               }

            }
        });
    }

}
