package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API.Utilities.CommunicationsFile;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.featureregistration.Keys;
import com.selrenor.scc.prefs.CmcFontPreference;
import com.selrenor.scc.prefs.PreferenceService;
import com.selrenor.scc.scc_details.RCTimeDialog;
import com.selrenor.scc.scc_interface.CommandLineDefines;
import com.selrenor.scc.scc_interface.ExternalHelp;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.MasterMenuBar;
import com.selrenor.scc.scc_interface.Master_String_Res;
import com.selrenor.scc.scc_interface.scc_Frame;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.swing.JApplet;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * Runs either as an applet or standalone through main(). Startup work is queued on the event
 * thread by init(). componentShown() completes it the first time the applet or frame is shown.
 */
public class SCC extends JApplet implements ComponentListener
{
	static
	{
		// Set in a static block so it is in place before any menu is built. Greys out disabled
		// menu items.
		String shade = "MenuItem.disabledForeground";
		UIManager.put( shade, new Color(0x7f,0x7f,0x7f) );
	}//static

	public static boolean OurThemeInUse = false;
	public static boolean isApplet = true;
	/** The standard console, with all its drawing and menu items. */
	public static boolean isStandardComplexity = true;

	/**
	 * The cursor over links. init() makes it from the left-hand cursor picture of IconNames; until
	 * then, and where custom cursors are not available, it is the system hand cursor.
	 */
	public static Cursor CURSOR_LEFT_HAND = Cursor.getPredefinedCursor( Cursor.HAND_CURSOR );

	public static String userHomeDir = System.getProperty( "user.home" );
	public static String currentCmcDir = System.getProperty( "user.dir" );
	public static String storageSystemDir = ".storage_system";
	public static String replacementsDir = "replacements";
	public static String userStorageSystemDir = userHomeDir + "/" + storageSystemDir;


	public static CommunicationsFile commFile = new CommunicationsFile();

	private static SplashScreen_Dialog splashScreen = null;

	/** Returns every window the console has open, for glass panes and look and feel updates. */
	public static List<Window> getWindowList()
	{
		return Arrays.asList( Window.getWindows() );
	}

	public static HashMap<String,RCTimeDialog> rcTimeDialogs = new HashMap<String,RCTimeDialog>();

	/**
	 * A null throwable still produces a dialog, with a generic message. Otherwise the message is
	 * echoed and the stack trace is printed to the console.
	 */
	public static void DisplayAndWriteException( Throwable t )
	{
		String s = "An unknown problem has occurred.";

		if( t != null )
		{
			String str = "A problem has occurred. It was '";
			s = str + t.getMessage() + "'. ";

			t.printStackTrace(); // also display on command line
		}

		GUI_ErrorDialog cmcErrorDlg = new GUI_ErrorDialog();
		cmcErrorDlg.ShowErrorDlg( null, s, JOptionPane.WARNING_MESSAGE );
	}


	// returns an error message if the running Java is older than 1.5.0_02, otherwise null
	public static String TestJavaVersion()
	{
		String sJavaVersion = System.getProperty("java.version");
		int iMajor = new HardwareVersion().getModuleSoftwareVersionSection(0, sJavaVersion);
		int iMinor = new HardwareVersion().getModuleSoftwareVersionSection(1, sJavaVersion);
		int iPatch = new HardwareVersion().getModuleSoftwareVersionSection(2, sJavaVersion);
		int iMicro = new HardwareVersion().getModuleSoftwareVersionSection(3, sJavaVersion);

		// The four sections are compared in order, major first. For example, 1.4.x fails on the
		// minor section, and 1.5.0_01 fails only on the fourth section.
		if( (iMajor < 1)
			||
			((iMajor == 1) && (iMinor < 5))
			||
			((iMajor == 1) && (iMinor == 5) &&
			 (iPatch < 0))
			||
			((iMajor == 1) && (iMinor == 5) &&
			 (iPatch == 0) && (iMicro < 2)) )
		{
			return "The Java VM or plugin you are using is version " + sJavaVersion + ". The minimum version supported is " + "1.5.0_02" + Master_String_Res.getMaster_String_Res().lhn_str_316;
		}
		return null;
	}

	private boolean startMethodHasRun = false;

	public void init()
	{
		// Everything runs later on the event thread, so init() and main() return at once.
		SwingUtilities.invokeLater( new Runnable()
		{
			public void run()
			{
				startMethodHasRun = false; // so componentShown() does its startup work the 1st time it runs

				try
				{
					// Confirm Java version
					String sError = TestJavaVersion();
					if( sError != null )
					{
						new GUI_ErrorDialog().ShowErrorDlg( null, sError, JOptionPane.WARNING_MESSAGE );
						// An applet just stops without building its UI. The standalone program
						// exits.
						if( isApplet ) {
							return;
						}
						else {
							System.exit( 0 );
						}
					}

					// display splash screen so we know load status
					splashScreen = new SplashScreen_Dialog( null );
					JComponent jComp = (JComponent)( splashScreen.getContentPane() );
					Rectangle r = jComp.getBounds();
					// The rest of this runnable holds the event thread, so an ordinary repaint
					// would not happen until startup finished. This forces the splash to draw now.
					jComp.paintImmediately( r );



					// ensure .storage_system exists

					if( ! ensureStorSysDirExists() )
					{
						splashScreen.dispose();
						splashScreen = null;
						if( isApplet ) {
							return;
						}
						else {
							System.exit( 0 );
						}
					}

					// if -LHN_WRITECOMMFILE then initiate logging to the comm log in .storage_system
					if( CommandLineDefines.getCommandLineDefines( MasterComponent.getMasterComponent() ).LHN_WRITECOMMFILE )
					{
						try
						{
							// This file lives inside .storage_system, so opening it must come
							// after ensureStorSysDirExists().
							commFile.OpenCommunicationsFile( new File( System.getProperty("user.home") + "/.storage_system/CommLog.txt" ),
															 false ); // false => don't append
						}
						catch( IOException e )
						{
							System.out.println( "Failed to open communications log file because: "+e.getMessage() );
						}
					}

					// Check for special args
					if( CommandLineDefines.getCommandLineDefines( MasterComponent.getMasterComponent() ).LHN_PRINTDEBUGINFO )
					{

					}



					// Set our Metal theme and L&F
					MetalLookAndFeel.setCurrentTheme( com.selrenor.scc.nsmConfigGUI.DefaultLHNTheme.getDefaultLHNTheme() );
					// the console's own look and feel (Metal with the ACM defaults), at the saved font size
					PreferenceService.get().firePropertyChange( CmcFontPreference.class );
					OurThemeInUse = true;

					UIManager.put( "Tree.expandedIcon", IconNames.getIconNames().minus );
					UIManager.put( "Tree.collapsedIcon", IconNames.getIconNames().plus );

					if( IconNames.getIconNames().imgLeftHand != null )
					{
						try
						{
							// The picture's top left corner is the point that clicks.
							CURSOR_LEFT_HAND = Toolkit.getDefaultToolkit().createCustomCursor( IconNames.getIconNames().imgLeftHand, new Point( 0, 0 ), "CURSOR_LEFT_HAND" );
						}
						catch( Exception e )
						{
							// no custom cursors here: the hand cursor stays
						}
					}


					// Check to make sure jarfiles are present.

					CheckForImportantPackage( "jcfield450K.jar", "com.klg.jclass.util.calendar.JCDateChooser" );
					CheckForImportantPackage( "upgrade.jar", "com.selrenor.upgrade.UpgradeFile" );
					CheckForImportantPackage( "xerces.jar", "org.apache.xerces.dom.DOMImplementationImpl" );
					CheckForImportantPackage( "jh.jar", "javax.help.HelpSet" );
					CheckForImportantPackage( "jcommon-1.0.0.jar", "org.jfree.util.Rotation" );
					CheckForImportantPackage( "jfreechart-1.0.0.jar", "org.jfree.data.category.CategoryDataset" );
					CheckForImportantPackage( "Hardware_API.jar", "com.selrenor.Hardware_API.DataRetrieverAndSetter" );
					try // getHelpBroker() may throw if it can't find OnlineHelp.jar
					{
						ExternalHelp exHelp = new ExternalHelp();
						exHelp.getHelpBroker( SCC.class, null );
					}
					catch( Throwable t4 )
					{
						// An empty class name makes Class.forName throw ClassNotFoundException, so
						// this call always reports the jar as missing.
						CheckForImportantPackage( "OnlineHelp.jar", "" );
					}
					try // Keys.init() may fail or throw if it can't find bcprov-jdk14-119.jar
					{
						boolean ok = Keys.init();
						if( ! ok )
						{
							CheckForImportantPackage( "bcprov-jdk14-119.jar", "" );
						}
					}
					catch( Throwable t4 )
					{
						CheckForImportantPackage( "bcprov-jdk14-119.jar", "" );
					}

					if( isApplet )
					{
						MasterMenuBar myJMenuBar = new MasterMenuBar();
						// MasterComponent lays out and closes a frame of its own, so the applet
						// opens the console in one.
						scc_Frame frame = new scc_Frame();
						frame.setJMenuBar( myJMenuBar );

						// componentShown() calls doOtherStuff() only if getMasterComponent()
						// returns non-null.
						new MasterComponent( frame );

						frame.addComponentListener( SCC.this );
						frame.Init();
					}
					else // is commandline so create frame
					{
						// create frame
						scc_Frame frame = new scc_Frame();
						frame.addComponentListener( new PreferencesComponentListener( frame ) );

						MasterMenuBar myJMenuBar = new MasterMenuBar();
						frame.setJMenuBar( myJMenuBar );

						new MasterComponent( frame );

						// Registered before Init() so that a showing event raised during Init() is
						// not missed.
						frame.addComponentListener( SCC.this );

						frame.Init();
					}
					//componentShown() then disposes the splash screen and calls doOtherStuff()
				}
				catch( Throwable t2 )
				{
					DisplayAndWriteException( t2 );
					// Dispose the splash here, because componentShown() will never run to do it.
					if( splashScreen != null )
					{
						splashScreen.dispose();
						splashScreen = null;
					}
					if( ! isApplet ) {
						System.exit( 0 );
					}

				}
			}
		} );
	}



	public void componentHidden( ComponentEvent e )
	{
	}
	public void componentMoved( ComponentEvent e )
	{
	}
	public void componentResized( ComponentEvent e )
	{
	}
	public void componentShown( ComponentEvent e )
	{
		// Components can be shown many times. The startup work must happen only once.
		if( ! startMethodHasRun )
		{
			startMethodHasRun = true;

			if( splashScreen != null )
			{
				splashScreen.dispose();
				splashScreen = null;
			}

			if( MasterComponent.getMasterComponent() != null )
			{
				MasterComponent.getMasterComponent().doOtherStuff();
			}
		}
	}
	/**
	 * The applet's stop lifecycle call goes through the same path as File > Exit, with a null
	 * event.
	 */
	public void stop()
	{
		if( MasterComponent.getMasterComponent() != null )
		{
			MasterComponent.getMasterComponent().jMenuFileExit_actionPerformed( null );
		}
	}


	/**
	 * Returns true if the path already exists. mkdir() creates only the last level, so the home
	 * directory must already exist. A failed mkdir is turned into a SecurityException so one
	 * handler reports both cases.
	 */
	private boolean ensureStorSysDirExists()
	{
		try
		{
			File dir = new File( userStorageSystemDir );
			if( dir.exists() ) {
				return true;
			}
			boolean ok = dir.mkdir();
			if( ok ) {
				return true;
			}
			else {
				throw new SecurityException( "mkdir failed" );
			}
		}
		catch( SecurityException e )
		{
			String sError = "Error: could not create " + userStorageSystemDir + " : " + e.getMessage();

			GUI_ErrorDialog cmcErrorDlg = new GUI_ErrorDialog();
			cmcErrorDlg.ShowErrorDlg( null, sError, JOptionPane.WARNING_MESSAGE );

			System.out.println( sError );
		}
		return false;
	}



	/**
	 * Loading the named class proves the jar is on the classpath. Any failure is rethrown as an
	 * Exception whose message names the file.
	 */
	private void CheckForImportantPackage( String fn, String className ) throws Exception
	{
		try
		{
			Class.forName( className );
		}
		catch( ClassNotFoundException e )
		{
			throw new Exception( "Quitting because the file " + fn + " is missing." );
		}

	}//CheckForImportantPackage()


	public static void main(String[] args)
	{
		// Exactly one argument, -version or version, prints the version and quits. Any other
		// argument is refused.
		if( args.length == 1 && ( args[0].equals( "-version" ) || args[0].equals( "version" )) )
		{
			System.out.println( AboutDialog.getGUIVersionAndBuild() );
			return;
		}
		else if( args.length >= 1 )
		{
			System.out.println( "" );
			System.out.println( "The only argument that is allowed is -version or version." );
			return;
		}

		// Must be set before init(), because the queued startup reads it to choose between a frame
		// and the applet.
		isApplet = false;

		SCC scc_Applet = new SCC();
		scc_Applet.init();
	}



}
