package com.selrenor.scc.scc_dialogs;

import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.nsmConfigGUI.SCC;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

import javax.media.ControllerErrorEvent;
import javax.media.ControllerEvent;
import javax.media.Manager;
import javax.media.Player;
import javax.media.RealizeCompleteEvent;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

//	This class displays a streamed video file for users to see how
//	to perform specific tasks in SCC. The constructor takes in a URL that points
//	to the video file that should be streamed.
public class Dialog_Video	extends CancelOpOnClose_dialog
implements javax.media.ControllerListener
{
	//	Panel and other component fields
    private JPanel	panel1    			= new JPanel();
    //	This is the video player object that renders the video
    private Player	player				= null;
    //	Initial loading label object
    private JLabel	loading				= new JLabel
    	("Contacting the server...");
    //	URL of video that we should stream
    private String	urlName				= "";

    /**
     * Created in childInitEnterAndEscBehavior, so this field has no initializer. The same Close
     * button fills both arguments there.
     */
    private JButton jButton_ok;
        
    //	This is the constructor for displaying the dialog.
	public Dialog_Video(Dialog a_parent, String a_title, String a_urlName)
	{
		//	Call parent Dialog constructor
        super(a_parent, a_title, ModalityType.APPLICATION_MODAL);

        //	Store URL of the video file we should stream
        urlName		= a_urlName;

		// Modal: setVisible blocks until allDone disposes the dialog. Playback is set up from
		// windowOpened while the dialog is showing.
		try
        {
            jbInit();
	        pack();
	        CenterFrame.CenterThisComponent(this);
			setVisible(true);
        }
        catch(Exception e)
        {
            SCC.DisplayAndWriteException(e);
        }
	}

	@Override
	public void childInitEnterAndEscBehavior()
	{
		jButton_ok = new JButton("Close");
		parentInitEnterAndEscBehavior(jButton_ok, jButton_ok);
	}

	//	Initializes the components used to display the dialog.
	private void jbInit() throws Exception
	{
		//	Create grid bag layout that has the loading label and the button
        panel1.setLayout(new GridBagLayout());

        //	Add components to dialog panel
        this.getContentPane().add(panel1);

        // Row 0 is left empty for the video, which controllerUpdate adds later. Its controls then
        // take row 1 in place of this label.
        panel1.add(loading,		new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
			,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        panel1.add(jButton_ok,	new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
			,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

        //	If the "Close" button is clicked then dispose of this GUI
        jButton_ok.addActionListener(new java.awt.event.ActionListener()
        	{
            	public void actionPerformed(ActionEvent e)
            	{
                	allDone();
            	}
        	}
        );

        //	Add a window listener. When the window is opened it prepares the
        //	streaming video file.
        this.addWindowListener
		(
			new WindowAdapter()
			{
				public void windowOpened(WindowEvent e)
				{
					// doThePrep runs on this same event thread, so the label is painted first and
					// stays on screen while the player is created.
					panel1.paintImmediately(panel1.getBounds());
					doThePrep();
				}
			}
		);
	}

	//	This method take a URL and sets up the video stream and shows/renders
	//	the dialog.
	private void doThePrep()
	{
		Object		source 	= null;
		URL			url		= null;

		try
		{
			url = new URL(urlName);
		}
		catch(Throwable tmpErr)
		{
			(new GUI_ErrorDialog()).ShowErrorDlg(this, "Could not contact the video server.", JOptionPane.WARNING_MESSAGE);
			allDone();
			return;
		}

		if(url == null)
		{
			(new GUI_ErrorDialog()).ShowErrorDlg(this, "The video URL is bad.", JOptionPane.WARNING_MESSAGE);
			allDone();
			return;
		}

		try
		{
			player = Manager.createPlayer(url);
			// The listener is added before start so the RealizeCompleteEvent that start produces
			// is not missed.
			player.addControllerListener(this);
 		}
		catch(Throwable tmpErr)
		{
			(new GUI_ErrorDialog()).ShowErrorDlg(this, "Could not locate the file on the video server.", JOptionPane.WARNING_MESSAGE);
			allDone();
			return;
		}

		if(player != null)
		{
			// Calling start on an unrealized player realizes it first. controllerUpdate then lays
			// out the video once realizing completes.
			player.start();
		}
	}

	//	Shuts down all media and disposes of the GUI.
	private void allDone()
	{
		if(player != null)
		{
			// Removed first so the events from stop and deallocate are not handled while closing.
			// With no player, as after a failure before createPlayer, only dispose runs.
			player.removeControllerListener(this);
			player.stop();
			player.deallocate();
		}
		this.dispose();
	}

	//	Callback method JMF manager. When the player is realized then render
	//	an empty graphics panel and add video controls that are in another panel.
    public synchronized void controllerUpdate(ControllerEvent event)
    {
        if(player == null)
        {
            return;
        }

        if(event instanceof RealizeCompleteEvent)
        {
			Component visual;
			Component control;

			visual = player.getVisualComponent();
			control = player.getControlPanelComponent();
			// A player without a visual component, such as one for audio only, cannot be shown
			// here, so the dialog closes.
			if( (visual == null) || (control == null) )
			{
				( new GUI_ErrorDialog() ).ShowErrorDlg(this, "This video size or play back speed is incompatible with this software.", JOptionPane.WARNING_MESSAGE);
				allDone();
			}
			else
			{
				panel1.remove(loading);
				panel1.add(visual,			new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
					,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0)			);
				panel1.add(control,			new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
					,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0)	);
				// Resizes the dialog to fit the video and its controls.
				pack();
			}
        }
        else if(event instanceof ControllerErrorEvent)
        {
			( new GUI_ErrorDialog() ).ShowErrorDlg(this, ((ControllerErrorEvent)event).getMessage(), JOptionPane.WARNING_MESSAGE);
			allDone();
        }
    }

}
