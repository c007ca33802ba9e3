/*
 * Small confirmation dialog offering Try Again or Cancel, either after a network search fails to
 * find the device or when the user asks to stop searching. The constructor builds, centers and
 * shows it. Whichever button is pressed stores its action command as the choice and disposes the
 * dialog, and callers then read getChoice and compare it with a localized label to decide whether
 * to give up.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API.Utilities.UIUtilities;
import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.i18n.ApplicationMessages;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class NetworkSearchQuitDialog
    extends CancelOpOnClose_dialog
{
    private static final long serialVersionUID = 8077528079120510029L;

    /*
    Locals
    */
    private JPanel mainPanel = new JPanel();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JLabel messageLabel = new JLabel();
    private LhnHelpBtn jButtonUserHelp         = new LhnHelpBtn(LhnJavaHelpStrings.getLhnJavaHelpStrings().NetworkEditTCPIPConfig);
    /**
     * Button labels double as action commands, so the choice is the localized label of the pressed
     * button.
     */
    private final String tryAgain_C  = ApplicationMessages.getString("NetworkSearchQuitDialog.TryAgain");
    /**
     * Public so that callers can compare getChoice against it without loading the message key
     * themselves.
     */
    public final String  quit_C      = ApplicationMessages.getString("CommonText.Cancel");
    /**
     * Stays null when the dialog closes in a way that clicks neither button, because only the two
     * button handlers assign it.
     */
    private String  choice;
    private boolean failed;
    private JButton tryAgainButton;
    private JButton quitButton;

    public NetworkSearchQuitDialog(Dialog parent, String title, boolean failed)
    {
        super(parent,title);

        // Has to be set before jbInit, which reads it to pick the message text.
        this.failed = failed;

        try
        {
            jbInit();
            CenterFrame.CenterThisComponent(this);
            this.setVisible(true);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /*
    Standard Methods
    */

    public void childInitEnterAndEscBehavior()
    {
        tryAgainButton = new JButton();
        quitButton = new JButton();
        parentInitEnterAndEscBehavior(
            tryAgainButton,
            quitButton
        );
    }

    private void jbInit()
        throws Exception
    {
        LhnLookAndFeel.setSizeBasedOnFont(this, 500, 175, 650, 250);

        mainPanel.setLayout(gridBagLayout1);
        // A failed search shows a message with the Try Again label inserted into it; a user cancel
        // shows the cancel confirmation text instead.
        if (this.failed)
        {
            messageLabel.setText(ApplicationMessages.getFormattedHtmlString("NetworkSearchQuitDialog.deviceSearchFailed", new Object[]{tryAgain_C}));
        }
        else
        {
            messageLabel.setText(ApplicationMessages.getHtmlString("NetworkSearchQuitDialog.cancelSearchMsg"));
        }
        tryAgainButton.setText(this.tryAgain_C);
        tryAgainButton.setActionCommand(this.tryAgain_C);
        quitButton.setText(this.quit_C);
        quitButton.setActionCommand(this.quit_C);

        mainPanel.add
        (
            jButtonUserHelp,
            new GridBagConstraints
            (
                2,0,1,1,
                0.0,0.0,
                GridBagConstraints.EAST,
                GridBagConstraints.NONE,
                new Insets(5,5,5,5),
                0,0
            )
        );
        mainPanel.add
        (
            messageLabel,
            new GridBagConstraints
            (
                0,1,3,1,
                1.0,0.0,
                GridBagConstraints.NORTH,
                GridBagConstraints.HORIZONTAL,
                new Insets(5,5,5,5),
                0,0
            )
        );
        // Spacer across all three columns of row 2, between the message and the button row.
        UIUtilities.addSpacerComponent(mainPanel,0,2,3,1);
        mainPanel.add
        (
            tryAgainButton,
            new GridBagConstraints
            (
                0,3,1,1,
                0.0,0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(5,4,5,5),
                0,0
            )
        );
        mainPanel.add
        (
            quitButton,
            new GridBagConstraints
            (
                2,3,1,1,
                0.0,0.0,
                GridBagConstraints.EAST,
                GridBagConstraints.NONE,
                new Insets(5,5,5,4),
                0,0
            )
        );
        getContentPane().add(mainPanel,null);
        setupListeners();
    }

    private void setupListeners()
    {
        tryAgainButton.addActionListener
        (
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    b_tryAgain_actionPerformed(e);
                }
            }
        );
        quitButton.addActionListener
        (
            new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    b_quit_actionPerformed(e);
                }
            }
        );
    }

    /*
    Control listener methods
    */
    private void
    b_tryAgain_actionPerformed(ActionEvent e)
    {
        // The action command is stored before dispose, so the caller can still read the choice
        // after the dialog is gone.
        choice = e.getActionCommand();
        this.dispose();
    }

    private void
    b_quit_actionPerformed(ActionEvent e)
    {
        choice = e.getActionCommand();
        this.dispose();
    }

    /*
    Set / Get
    */
    public String getChoice()
    {
        return choice;
    }
}
