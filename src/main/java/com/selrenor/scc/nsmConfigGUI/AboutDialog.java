/*
 * Shows a fixed-size About dialog with a splash image, a localized version-and-build line taken
 * from this package's manifest, a button that opens the system-information dialog, and a Close
 * button. Create picks the owner window, either constructor builds and shows the dialog at once,
 * and jbInit wires the buttons so that Close disposes and the other calls doAboutSystem. The
 * static version helpers work without any dialog.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.scc_interface.LaunchBrowserAdapter;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;

public class AboutDialog extends CancelOpOnClose_dialog
{
    private static final long serialVersionUID = -1137647239723295750L;
    private JLabel jLabel0 = new JLabel();
    private JLabel jLabel_main = new JLabel();
	private JButton jButton1 = new JButton();
	/**
	 * Assigned only in childInitEnterAndEscBehavior, so that method must run before jbInit;
	 * otherwise btnClose.setText throws and the constructor's catch reports the exception with the
	 * dialog half built.
	 */
	private JButton btnClose;

	/**
	 * Any owner window that is not a Dialog is cast to Frame, so the window holding parent must be
	 * one of the two.
	 */
	public static AboutDialog Create(Component parent)
	{
		Window w = (new GUI_Utilities()).getWindowForComponent(parent);
		if (w instanceof Dialog) {
			return new AboutDialog((Dialog) w);
		} else {
			return new AboutDialog((Frame) w);
		}
	}

	private AboutDialog(Frame frame)
	{
		super(frame, ApplicationMessages.getString("AboutDialog.title"));
		// pack runs before centring so the final size is known; the dialog is shown inside the
		// constructor, so Create returns it already visible.
		try
		{
			jbInit();
			pack();
			CenterFrame.CenterThisComponent(this);
			setResizable(false);
			setVisible(true);
		}
		catch (Exception e)
		{
			SCC.DisplayAndWriteException(e);
		}
	}
	private AboutDialog(Dialog dlg)
	{
		super(dlg, ApplicationMessages.getString("AboutDialog.title"));
		try
		{
			jbInit();
			pack();
			CenterFrame.CenterThisComponent(this);
			setResizable(false);
			setVisible(true);
		}
		catch (Exception e)
		{
			SCC.DisplayAndWriteException(e);
		}
	}

	public void childInitEnterAndEscBehavior()
	{
		btnClose = new JButton();
		parentInitEnterAndEscBehavior(btnClose, btnClose);
	}

	private void jbInit() throws Exception
	{
		// On a JDialog this is forwarded to the content pane, where the components below are
		// added.
		this.setLayout(new GridBagLayout());
		jLabel0.setText(getGUIVersionAndBuild());
		btnClose.setText(ApplicationMessages.getString("CommonText.Close"));
		btnClose.addActionListener(
		new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				b_cancel_actionPerformed(e);
			}
		});
		jButton1.setText(ApplicationMessages.getString("AboutDialog.systemButtonText"));
		jButton1.addActionListener(
		new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				doAboutSystem();
			}
		});
		jLabel_main.setIcon(IconNames.OEM_Splash_34);

		// Only rows 0, 2 and 3 hold components; row 1 is empty and gets no height. The negative
		// insets let the image extend slightly past its cell.
		this.getContentPane().add(jLabel_main,
			new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(-4, -4, 0, -5), 1, 1));

		this.getContentPane().add(jLabel0,
			new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));

		this.getContentPane().add(jButton1,
			new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST,
				GridBagConstraints.NONE, new Insets(5, -1, 0, 5), 0, 0));

		this.getContentPane().add(btnClose,
			new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHEAST,
				GridBagConstraints.NONE, new Insets(5, 5, 0, -1), 0, 0));

		Multi_Use_Strings_Res.getMulti_Use_Strings_Res();
		// clicking the splash image opens the product web page
		LaunchBrowserAdapter.createAdapter(jLabel_main, "http://www.vendor.example/go/product");
	}

	public void doAboutSystem()
	{
		new AboutJava(this);
	}

	/**
	 * The fallback check runs before the quotes are removed, so a quoted "5.2.0" is returned as
	 * 5.2.0, while the token without its quotes would not match and is returned unchanged.
	 */
	public static String getSpecVersion()
	{
		Package pkg = Package.getPackage("com.selrenor.scc.nsmConfigGUI");
		String version = pkg.getSpecificationVersion();
		// fall back to a placeholder version when the manifest value is missing or unsubstituted
		if (version == null || version.equals("\"LHN_VERSION\"")) {
			version = "99.9.99";
		}
		version = version.replaceAll("\"", "");
		return version;
	}

	/**
	 * Same steps as getSpecVersion, applied to the implementation version with 9999 as the
	 * fallback.
	 */
	public static String getBuildVersion()
	{
		// Build version.
		Package pkg = Package.getPackage("com.selrenor.scc.nsmConfigGUI");
		String build = pkg.getImplementationVersion();
		// fall back to a placeholder build when the manifest value is missing or unsubstituted
		if (build == null || build.equals("\"BUILD_VERSION\"")) {
			build = "9999";
		}
		build = build.replaceAll("\"", "");
		return build;
	}

	/**
	 * The version fills argument 0 of the localized pattern and the build fills argument 1.
	 */
	public static String getGUIVersionAndBuild()
	{
		return ApplicationMessages.getFormattedString("AboutDialog.VersionAndBuild",
			    new Object[] { getSpecVersion(), getBuildVersion() });
	}

	public void b_cancel_actionPerformed(ActionEvent e)
	{
		dispose();
	}
}
