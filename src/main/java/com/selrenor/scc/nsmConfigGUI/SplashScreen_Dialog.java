/*
 * Shows an undecorated, non-modal splash dialog with a single icon label, placed over where the
 * main frame was last saved in the layout preferences. The constructor builds the content and
 * packs so the size is known, then positions and shows the dialog. Positioning first checks the
 * saved frame bounds against the combined width of all screens. If they fall outside it, a reset
 * value is saved and the splash is centered on the default screen instead.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.prefs.CmcLayoutPreference;
import com.selrenor.scc.prefs.PreferenceService;
import com.selrenor.scc.scc_interface.LaunchBrowserAdapter;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JDialog;
import javax.swing.JLabel;

/**
 * Opening splash screen dialog.
 */
public class SplashScreen_Dialog extends JDialog
{
	private static final long serialVersionUID= 9159273594561631437L;

	// Components

	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private JLabel jLabel_main= new JLabel();
	private JLabel jLabel_html= new JLabel();
	
	public SplashScreen_Dialog(Frame frame)
	{
		// The false argument makes the dialog non-modal, so the constructor returns while the
		// splash stays up.
		super(frame, ApplicationMessages.getString("SplashScreen_Dialog.title"), false);
		
		try
		{
			jbInit();

			// Do final work
			//
			pack();
			// Must follow pack, since the position is computed from the packed size.
			setLocation();
			setVisible(true);
		}
		catch (Exception e)
		{
			SCC.DisplayAndWriteException(e);
		}
	}
	/**
	 * Position frame based on preference values.
	 */
	private void setLocation( )
	{
		int frameX= PreferenceService.get().getPreferenceValueAsInt(CmcLayoutPreference.FRAME_X_POSITION_KEY);
		int frameY= PreferenceService.get().getPreferenceValueAsInt(CmcLayoutPreference.FRAME_Y_POSITION_KEY);
		int frameW= PreferenceService.get().getPreferenceValueAsInt(CmcLayoutPreference.FRAME_WIDTH_KEY);
		int frameH= PreferenceService.get().getPreferenceValueAsInt(CmcLayoutPreference.FRAME_HEIGHT_KEY);
		
		// sum up the screen widths to get the bounds of the whole desktop
		GraphicsDevice[] gds = null;
		// Screen widths are added up, while the height is taken from the last device in the list.
		// With two 1920x1080 screens this gives 3840 by 1080.
		Rectangle virtualBound = new Rectangle();
		gds=GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
		if (gds!=null)
		{
			for (GraphicsDevice gd: gds)
			{
				GraphicsConfiguration gc=gd.getDefaultConfiguration();
				Rectangle bound=gc.getBounds();
				virtualBound.width += bound.width;
				virtualBound.height=bound.height;
			}//for
		}//if

		// Any saved position or size outside the desktop forces a reset. With a desktop 3840 wide,
		// a saved x of 4000 exceeds 3839 and triggers it. The saved values are read back
		// afterwards, so the later branches use whatever the reset stored.
		if ((frameX > (virtualBound.width-1)) || (frameW > virtualBound.width) 
				|| (frameY > (virtualBound.height-1)) || (frameH > virtualBound.height))
		{
			// force reset
			CmcLayoutPreference.saveFrameState(new Point(-100,-100), new Dimension(1024,740), PreferenceService.get().getPreferenceValueAsInt(CmcLayoutPreference.FRAME_EXTENDED_STATE_KEY));
			frameX= PreferenceService.get().getPreferenceValueAsInt(CmcLayoutPreference.FRAME_X_POSITION_KEY);
			frameY= PreferenceService.get().getPreferenceValueAsInt(CmcLayoutPreference.FRAME_Y_POSITION_KEY);
			frameW= PreferenceService.get().getPreferenceValueAsInt(CmcLayoutPreference.FRAME_WIDTH_KEY);
			frameH= PreferenceService.get().getPreferenceValueAsInt(CmcLayoutPreference.FRAME_HEIGHT_KEY);
		}
		// The -100 pair is the reset marker written above; it centers the splash on the default
		// screen rather than on a saved frame.
		if ((frameX == -100) && frameY == -100)			// reset position values
		{
			Rectangle bounds = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().getBounds();
			// center frame
			Dimension me = this.getSize();
			int x = bounds.x + ((bounds.width - me.width) / 2);
			int y = bounds.y + ((bounds.height - me.height) / 2);
			this.setLocation(new Point(x,y));
		}
		else
		{
			// center over the last saved frame position
			int centerX= frameX+frameW/2;
			int centerY= frameY+frameH/2;
			Dimension me= this.getSize();
			// With a saved x of 100 and width 1024 the center is 612, so a splash 400 wide goes to
			// x 412.
			int x = centerX-(me.width / 2);
			int y = centerY-(me.height / 2);
			this.setLocation(new Point(x, y));
		}
	}
	private void jbInit() throws Exception
	{
		this.setResizable(false);
		this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		// setUndecorated is only allowed before the dialog becomes displayable, which is why it
		// runs here ahead of pack.
		this.setUndecorated(true);
		this.getContentPane().setLayout(gridBagLayout1);
		this.getContentPane().setBackground(Color.white);
		if (IconNames.getIconNames().WindowTitleBar_0 != null)
		{
			this.setIconImage(IconNames.getIconNames().WindowTitleBar_0.getImage());
		}
		
		jLabel_main.setIcon(IconNames.OEM_Splash_34);
		this.getContentPane().add(jLabel_main, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		this.getContentPane().add(jLabel_html, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		Multi_Use_Strings_Res.getMulti_Use_Strings_Res();
		// Attaches a browser-launch handler for a fixed web address to the splash image label.
		LaunchBrowserAdapter.createAdapter(jLabel_main, "http://www.vendor.example/go/StoreVirtual");
	}

}
