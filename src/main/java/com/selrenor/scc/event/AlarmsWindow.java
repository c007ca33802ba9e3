/*
 * Shows an AlarmViewPanel in its own frame with a Close button below it. The constructor lays out
 * the frame through jbInit, packs it, then refreshes the panel's values and the title-bar icon; a
 * layout exception is reported through SCC and construction still completes. Closing, by button or
 * by the window decoration, disposes the frame, and showWindow places it either centered at the
 * fixed size or at its current position.
 */
package com.selrenor.scc.event;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.framework.WindowUtils;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_interface.AlarmViewPanel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Create and display a window to hold the Alarms Panel.
 */
public class AlarmsWindow extends JFrame
{
    private static final long serialVersionUID = 1163957489474948848L;
	/**
	 * Each window builds its own panel with a new id object.
	 */
	private AlarmViewPanel _alarmsPanel = new AlarmViewPanel(new unique_Id_Base(), true);
    private JButton closeButton = new JButton(ApplicationMessages.getString("EventsWindow.closeButton"));

    /**
     * Fixed panel size, used both as the panel's minimum and preferred size and for centered
     * display.
     */
    private final static int iWIDTH = 720;
    private final static int iHEIGHT = 300;

    public static AlarmsWindow createAlarmsWindow()
    {
        String title = ApplicationMessages.getString("AlarmsWindow.alarmsWindowTitle");
        return new AlarmsWindow(title);
    }

    public AlarmsWindow(String title)
    {
        super(title);
        // Disposing rather than exiting, so closing this window leaves the rest of the application
        // running.
        this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setWindowIcon();

        try
        {
            this.jbInit();
            this.pack();
        }
        catch (Exception e)
        {
            // The failure is reported, not rethrown, so the caller still gets a window, possibly
            // only partly built.
            SCC.DisplayAndWriteException(e);
        }
        // Runs even after a layout failure.
        this.refreshWindow();

    } // end AlarmsWindow constructor

    private void jbInit() throws Exception
    {
        this.setLayout(new GridBagLayout());

        Dimension size = new Dimension(iWIDTH, iHEIGHT);
        _alarmsPanel.setMinimumSize(size);
        _alarmsPanel.setPreferredSize(size);
        // The panel starts at the grid origin, spans three columns and three rows, and takes all
        // extra space (weights 1.0, fill BOTH); the button sits on row 3 below it at its natural
        // size.
        this.getContentPane().add(_alarmsPanel, new GridBagConstraints(0, 0, 3, 3, 1.0, 1.0, GridBagConstraints.CENTER,  GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));

        this.getContentPane().add(closeButton, new GridBagConstraints(0, 3, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

        closeButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // close this
                AlarmsWindow.this.dispose();
            }
        });

        // Deferred to the event queue so the focus request comes after the current construction
        // work, since a focus request made before the frame is showing is generally refused.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                closeButton.requestFocus();
            }
        });
    }


    /**
     * Refresh the panel.
     */
    public void refreshWindow()
    {
        // update the message strings
        _alarmsPanel.setAllValuesInThisPanel();
        // Re-applied here as well as in the constructor.
        setWindowIcon();

        return;
    } // refreshWindow

    
    private void setWindowIcon()
    {
        // Without a title-bar image the frame keeps its default icon.
        if(IconNames.getIconNames().WindowTitleBar_0!=null)
        {
            this.setIconImage( IconNames.getIconNames().WindowTitleBar_0 .getImage());
        }
    }

    /**
     * Show the Alarms Window at its current location.
     */
    public void showWindow()
    {
        showWindow(false);
    }

    /**
     * Show the Alarms Window, either centered or at its current location.
     *
     */
    public void showWindow(boolean isCentered)
    {
        // With true, WindowUtils shows the window at iWIDTH by iHEIGHT, that is 720 by 300; with
        // false, it keeps the window's present x and y.
        if (isCentered)
        {
            new WindowUtils(this).showWindow(iWIDTH, iHEIGHT);
        }
        else
        {
            // Current top-left corner, so a window that was moved reappears where the user left
            // it.
            Point location = new Point(this.getX(), this.getY());
            new WindowUtils(this).showWindow(location, false);
        }
    }

} // AlarmsWindow
