/*
 * Shows a scrollable system-information dialog listing the JRE version and vendor, the OS name,
 * version and architecture, used, total and max JVM memory, the javax.help package version, four
 * third-party jar rows and every class path entry. jbInit reads the fixed values once and starts a
 * one-second Swing timer that refreshes the three memory rows. The free-memory button asks the
 * runtime to collect garbage, and Close stops the timer before disposing. infoToString gathers
 * nearly the same data as plain text without any window.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API.Utilities.LengthUnitCombo;
import com.selrenor.Hardware_API.Utilities.UIUtilities;
import com.selrenor.Hardware_API.Utilities.UnitConversion;
import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.StringTokenizer;

import javax.help.HelpSet;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

public class AboutJava extends CancelOpOnClose_dialog
{
    private static final long serialVersionUID = -2966727126687415459L;

    private JPanel panel1 = new JPanel();
	private GridBagLayout gridBagLayout1 = new GridBagLayout();

	// labels for the label widgets
	private JLabel jLabel_sysInfo_l = new LHN_Label_Highlight();
	private JLabel jLabelJREVer_l = new LHN_Label_Highlight();
	private JLabel jLabelJREVen_l = new LHN_Label_Highlight();
	private JLabel jLabelJREArch_l = new LHN_Label_Highlight();
	private JLabel jLabelFSM_l = new LHN_Label_Highlight();
	private JLabel jLabelJVMTM_l = new LHN_Label_Highlight();
	private JLabel jLabelMM_l = new LHN_Label_Highlight();
	private JLabel jLabelOSName_l = new LHN_Label_Highlight();
	private JLabel jLabelOSVer_l = new LHN_Label_Highlight();
	private JLabel jLabel_JH_l = new LHN_Label_Highlight();
	private JLabel jListClassPaths_l = new LHN_Label_Highlight();
	private JLabel jLabel_jar_l = new LHN_Label_Highlight();

	private DefaultListModel list_paths = new DefaultListModel(); // maps to the JList data model

	private JLabel jLabelJREVer = new JLabel();
	private JLabel jLabelJREVen = new JLabel();
	private JLabel jLabelJREArch = new JLabel();
	/**
	 * These start as a single space so their rows have height before the first timer tick fills
	 * them.
	 */
	private JLabel jLabelFSM = new JLabel(" ");
	private JLabel jLabelJVMTM = new JLabel(" ");
	private JLabel jLabelMM = new JLabel(" ");
	private JLabel jLabelOSName = new JLabel();
	private JLabel jLabelOSVer = new JLabel();
	private JLabel jLabel_JH = new JLabel();
	/**
	 * Shows list_paths, which jbInit fills with one entry per class path element.
	 */
	private LHN_List jListClassPaths = new LHN_List(list_paths, null);
	private JLabel jLabel_jar_l_val = new JLabel();
	private JLabel jLabel_jar_2_val = new JLabel();
	private JLabel jLabel_jar_3_val = new JLabel();
	private JLabel jLabel_jar_4_val = new JLabel();
	/**
	 * Non-null only while the dialog is open; b_cancel_actionPerformed stops it and clears it.
	 */
	private javax.swing.Timer memTimer = null;

	private JButton jButtonGC = new JButton(ApplicationMessages.getString("AboutJava.freeMemoryButtonText"));
	/**
	 * Assigned only in childInitEnterAndEscBehavior, which must run before jbInit sets its text.
	 */
	private JButton jButtonDone;

	public AboutJava(Dialog parent)
	{
		super(parent, Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name);
		try
		{
			jbInit();
			pack();
			CenterFrame.CenterThisComponent(this);
			setVisible(true);
		}
		catch (Exception ex)
		{
		    SCC.DisplayAndWriteException(ex);
		}
	}

	public void childInitEnterAndEscBehavior()
	{
		jButtonDone = new JButton();
		parentInitEnterAndEscBehavior(jButtonDone, jButtonDone);
	}

	void jbInit() throws Exception
	{
		// The system details go into sysinfo_panel inside a scroll pane, so a long class path list
		// scrolls rather than stretching the dialog past the scroller's preferred size.
		getContentPane().add(panel1, null);

		// various methods must be used to get the version and status of the important stuff.

		jLabelJREVer.setText(System.getProperty("java.version"));
		// These are read once, when the dialog is built; only the memory rows refresh later. The
		// architecture row shows os.arch.
		jLabelJREVen.setText(System.getProperty("java.vendor"));
		jLabelOSName.setText(System.getProperty("os.name"));
		jLabelJREArch.setText(System.getProperty("os.arch"));
		jLabelOSVer.setText(System.getProperty("os.version"));

		jLabel_sysInfo_l.setText(ApplicationMessages.getString("AboutJava.sysInfoLabelText"));
		jLabelJREVer_l.setText(ApplicationMessages.getString("AboutJava.jreVersionLabelText"));
		jLabelJREVen_l.setText(ApplicationMessages.getString("AboutJava.jreVendorLabelText"));
		jLabelJREArch_l.setText(ApplicationMessages.getString("AboutJava.jreArchitectureLabelText"));
		jLabelFSM_l.setText(ApplicationMessages.getString("AboutJava.jvmUsedMemoryLabelText"));
		jLabelJVMTM_l.setText(ApplicationMessages.getString("AboutJava.jvmTotalMemoryLabelText"));
		jLabelMM_l.setText(ApplicationMessages.getString("AboutJava.jvmMaxMemoryLabelText"));
		jLabelOSName_l.setText(ApplicationMessages.getString("AboutJava.operatingSystemNameLabelText"));
		jLabelOSVer_l.setText(ApplicationMessages.getString("AboutJava.operatingSystemVersionLabelText"));
		jListClassPaths_l.setText(ApplicationMessages.getString("AboutJava.javaClassPathLabelText"));
		// Stays blank unless the help package is found below, which replaces it with a caption
		// naming that package.
		jLabel_JH_l.setText(" ");

		jButtonDone.setText(ApplicationMessages.getString("CommonText.Close"));
		jLabel_jar_l.setText(ApplicationMessages.getString("AboutJava.thirdPartyJarsLabelText"));
		// Each third-party row fills the same localized pattern with a jar file name and a site
		// address.
		jLabel_jar_l_val.setText(ApplicationMessages.getFormattedString("AboutJava.thirdPartyJarFormat",
			    new Object[] { "bcprov-jdk14-119.jar", "http://www.bouncycastle.org/" }));
		jLabel_jar_2_val.setText(ApplicationMessages.getFormattedString("AboutJava.thirdPartyJarFormat",
			    new Object[] { "jcommon-1.0.14.jar", "http://www.jfree.org/" }));
		jLabel_jar_3_val.setText(ApplicationMessages.getFormattedString("AboutJava.thirdPartyJarFormat",
			    new Object[] { "jfreechart-1.0.11.jar", "http://www.jfree.org/" }));
		jLabel_jar_4_val.setText(ApplicationMessages.getFormattedString("AboutJava.thirdPartyJarFormat",
			    new Object[] { "wizard-0.1.9.jar", "https://wizard-framework.dev.java.net/" }));

		jButtonDone.addActionListener(
		new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				b_cancel_actionPerformed(e);
			}
		});

		jButtonGC.addActionListener(
		new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonGC_actionPerformed(e);
			}
		});

		JPanel sysinfo_panel = new JPanel();
		LHN_ScrollPane scroller_sysinfo = new LHN_ScrollPane();
		scroller_sysinfo.getViewport().add(sysinfo_panel);
		scroller_sysinfo.setPreferredSize(new Dimension(500, 600)); // layout manager will compensate

		panel1.setLayout(new GridBagLayout());
		panel1.add(jLabel_sysInfo_l,
			new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		// The scroll pane spans all three columns and takes all spare space (weights 1.0, fill
		// BOTH), so resizing grows the details, while the two buttons sit at the left and right
		// ends of row 2.
		panel1.add(scroller_sysinfo,
			new GridBagConstraints(0, 1, 3, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));

		panel1.add(jButtonDone,
			new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 4), 0, 0));
		panel1.add(jButtonGC,
			new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 4, 5, 5), 0, 0));

		sysinfo_panel.setLayout(gridBagLayout1);
		// Rows 1 to 14 pair a caption in column 0 with a value in column 1; only the JRE version
		// value has weightx 1.0, which gives column 1 all the spare width.
		sysinfo_panel.add(jLabelJREVer_l,
			new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		sysinfo_panel.add(jLabelJREVer,
			new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		sysinfo_panel.add(jLabelJREVen_l,
			new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		sysinfo_panel.add(jLabelJREVen,
			new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		sysinfo_panel.add(jLabelJREArch_l,
			new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		sysinfo_panel.add(jLabelJREArch,
			new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		sysinfo_panel.add(jLabelFSM_l,
			new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		sysinfo_panel.add(jLabelFSM,
			new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		sysinfo_panel.add(jLabelJVMTM_l,
			new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		sysinfo_panel.add(jLabelJVMTM,
			new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		sysinfo_panel.add(jLabelMM_l,
			new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		sysinfo_panel.add(jLabelMM,
			new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		sysinfo_panel.add(jLabelOSName_l,
			new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		sysinfo_panel.add(jLabelOSName,
			new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		sysinfo_panel.add(jLabelOSVer_l,
			new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		sysinfo_panel.add(jLabelOSVer,
			new GridBagConstraints(1, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		sysinfo_panel.add(jLabel_JH_l,
			new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		sysinfo_panel.add(jLabel_JH,
			new GridBagConstraints(1, 9, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

		// Anchored NORTHWEST so the caption lines up with the first of the jar rows 10 to 13.
		sysinfo_panel.add(jLabel_jar_l,
			new GridBagConstraints(0, 10, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		sysinfo_panel.add(jLabel_jar_l_val,
			new GridBagConstraints(1, 10, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		sysinfo_panel.add(jLabel_jar_2_val,
			new GridBagConstraints(1, 11, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		sysinfo_panel.add(jLabel_jar_3_val,
			new GridBagConstraints(1, 12, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		sysinfo_panel.add(jLabel_jar_4_val,
			new GridBagConstraints(1, 13, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

		sysinfo_panel.add(jListClassPaths_l,
			new GridBagConstraints(0, 14, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		sysinfo_panel.add(jListClassPaths,
			new GridBagConstraints(1, 14, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(5, 4, 5, 5), 0, 0));

		// Row 15, below the class path list, holds a spacer spanning both columns.
		UIUtilities.addSpacerComponent(sysinfo_panel, 0, 15, 2, 1);

		String jcp_prop = System.getProperty("java.class.path");

		String x;
		// Splits on the platform path separator (':' on Unix, ';' on Windows). StringTokenizer
		// drops empty pieces, so "a.jar::b.jar" yields two entries, and each entry is trimmed.
		StringTokenizer st = new StringTokenizer(jcp_prop, File.pathSeparator);

		while (st.hasMoreTokens())
		{
			x = st.nextToken();
			x = x.toString();
			list_paths.addElement(x.trim());
		}

		// An empty HelpSet is built only to reach the Package of its class; if that package is
		// known, its manifest implementation version fills the help row.
		HelpSet hp = new HelpSet(); // Package version
		Class hpc = hp.getClass();
		Package pkg = hpc.getPackage();

		if (pkg != null)
		{
			jLabel_JH.setText(pkg.getImplementationVersion());
			jLabel_JH_l.setText(ApplicationMessages.getFormattedString("AboutJava.packageVersionLabelText",
				    new Object[] { pkg.getName() }));
		}

		// Timer set to just display memory changes while we have an instance of ourselves.
		memTimer = new Timer(1000, new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Swing timer ticks run on the event thread, so the labels are set directly. Used
				// memory is total minus free: with 67,108,864 bytes total and 16,777,216 free,
				// 50,331,648 bytes are converted for display.
				Runtime event_source = Runtime.getRuntime();
				LengthUnitCombo freeMemoryLUCombo = (new UnitConversion())
						.fromBytesToLargestUnits((event_source.totalMemory() - event_source
							    .freeMemory()), null);
				jLabelFSM.setText(freeMemoryLUCombo.toString());

				LengthUnitCombo totalMemoryLUCombo = (new UnitConversion())
						.fromBytesToLargestUnits(event_source.totalMemory(), null);
				jLabelJVMTM.setText(totalMemoryLUCombo.toString());

				LengthUnitCombo maxMemoryLUCombo = (new UnitConversion()).fromBytesToLargestUnits(event_source
					    .maxMemory(), null);
				jLabelMM.setText(maxMemoryLUCombo.toString());
			}
		}); // Timer
		// A zero initial delay fills the memory rows at once instead of after the first 1000 ms
		// period.
		memTimer.setInitialDelay(0);
		memTimer.start();
	}

	/**
	 * Only requests a collection, which the JVM may ignore; any change shows up at the next timer
	 * tick.
	 */
	public void jButtonGC_actionPerformed(ActionEvent e)
	{
		Runtime event_source = Runtime.getRuntime();
		event_source.gc();
	}

	/**
	 * The timer must be stopped, because a running Swing timer keeps firing and keeps this dialog
	 * reachable after dispose. Clearing the field makes a second call skip the stop.
	 */
	public void b_cancel_actionPerformed(ActionEvent e)
	{
		if (memTimer != null)
		{
			memTimer.stop();
			memTimer = null;
		}
		dispose();
	}

	/**
	 * Builds the details as plain text with fixed English captions, one item per line. Unlike the
	 * dialog's used-memory row, it reports free memory directly, and it indents each class path
	 * entry by four spaces.
	 */
	public static String infoToString()
	{
		String tc = "";
		String x;
		Runtime event_source = Runtime.getRuntime();

		tc = tc + ("JRE Version " + System.getProperty("java.version") + '\n');
		tc = tc + ("JRE Vendor " + System.getProperty("java.vendor") + '\n');

		LengthUnitCombo freeMemoryLUCombo = (new UnitConversion())
				.fromBytesToLargestUnits((event_source.freeMemory()), null);
		tc = tc + ("JVM Free Memory " + freeMemoryLUCombo.toString() + '\n');

		LengthUnitCombo totalMemoryLUCombo = (new UnitConversion())
				.fromBytesToLargestUnits(event_source.totalMemory(), null);
		tc = tc + ("JVM Total Memory " + totalMemoryLUCombo.toString() + '\n');

		LengthUnitCombo maxMemoryLUCombo = (new UnitConversion()).fromBytesToLargestUnits(event_source
			    .maxMemory(), null);
		tc = tc + ("JVM Max Memory " + maxMemoryLUCombo.toString() + '\n');

		tc = tc + ("OS Name " + System.getProperty("os.name") + '\n');
		tc = tc + ("OS Architecture " + System.getProperty("os.arch") + '\n');
		tc = tc + ("OS Version " + System.getProperty("os.version") + '\n');

		tc = tc + ("Java Class Path" + "..." + "\n");

		String jcp_prop = System.getProperty("java.class.path");

		StringTokenizer st = new StringTokenizer(jcp_prop, File.pathSeparator);

		while (st.hasMoreTokens())
		{
			x = st.nextToken();
			x = x.toString();
			tc = tc + ("    " + x.trim() + '\n');
		}

		// Added only when the help package is known; a missing implementation version is printed
		// as "null" by the string concatenation.
		Package pkg = (new HelpSet()).getClass().getPackage();

		if (pkg != null)
		{
			tc = tc + (pkg.getName() + " Version ");
			tc = tc + (pkg.getImplementationVersion() + '\n');
		}

		return tc;
	}
}
