/*
 * A dialog that lets the user choose one of the upgrade packages listed in a file and, on Install,
 * replaces the running program with that package's installer. In advanced mode, read from a
 * preference, every package gets a radio button with a hover window showing its description;
 * otherwise only the first package is shown, with a more-info link. Install finds the selected
 * radio, resolves its file inside the download-directory preference, shuts the application down
 * through MasterComponent and starts the installer before exiting. createButtonPanel relies on
 * childInitEnterAndEscBehavior having already created both buttons.
 */
package com.selrenor.scc.UpgradeXML;

import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.prefs.PreferenceService;
import com.selrenor.scc.scc_details.UpgradesPanel;
import com.selrenor.scc.scc_details.homestatus.DetailsWindow;
import com.selrenor.scc.scc_interface.MasterComponent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.WindowConstants;

public class CMCUpgradeDialog extends CancelOpOnClose_dialog {

	static final long serialVersionUID = 1L;

	private JButton okBut_;
	private JButton cancelBut_;

	private JPanel mainPanel_;

	private ArrayList<CMCUpgradePkg> packages_;

	private JRadioButton[] upgradeRadios_;

	private UpgradesPanel upPanel_;

	private DetailsWindow detailsWindow_;

	public CMCUpgradeDialog(Frame mainF, ArrayList<CMCUpgradePkg> packagesInFile, UpgradesPanel upP) {
		super(mainF, ApplicationMessages.getString("CMCUpgradeDialog.title"));
		upPanel_ = upP;
		// The entries are copied into a new list, so later changes to the caller's list do not
		// alter the choices.
		packages_ = new ArrayList<CMCUpgradePkg>();
		for (int i = 0; i < packagesInFile.size(); i++) {
			CMCUpgradePkg iup = packagesInFile.get(i);
			packages_.add(iup);
		}

		this.setLayout(new BorderLayout());
		mainPanel_ = createPanel();
		add(mainPanel_, BorderLayout.CENTER);
		add(createButtonPanel(), BorderLayout.SOUTH);

		pack();

		CenterFrame.CenterThisComponent(this);
		// Closing with the window button disposes the dialog without starting anything.
		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent e) {
				okBut_.requestFocus();
			}
		});
	}

	private boolean isInAdvancedMode() {
		return PreferenceService.get().getPreferenceValueAsBoolean("CmcUpgradePreference.advancedUpgradeMode");
	}

	@Override
	public void childInitEnterAndEscBehavior() {
		okBut_ = new JButton(ApplicationMessages.getString("CMCUpgradeDialog.installButton"));
		cancelBut_ = new JButton(ApplicationMessages.getString("CommonText.Cancel"));
		parentInitEnterAndEscBehavior(okBut_, cancelBut_);
	}

	private JPanel createPanel() {

		// Radios are built in both modes. In simple mode they are never added to the panel, but
		// the first stays selected, which is what makes Install pick package 0.
		JPanel radioPanel = createRadios();

		JPanel localPanel = new JPanel();
		localPanel.setLayout(new GridBagLayout());

		int nexIndex = 0;
		if (isInAdvancedMode()) {
			String pleaseSelectString = ApplicationMessages.getHtmlString("CMCUpgradeDialog.pleaseSelect");
			JLabel selectLabel = new JLabel(pleaseSelectString);
			localPanel
					.add(selectLabel, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST,
							GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));

			LinePanel linePanelLocal = new LinePanel();
			localPanel.add(linePanelLocal, new GridBagConstraints(0, 1, 3, 1, 0.0D, 0.0D, GridBagConstraints.NORTHWEST,
					GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

			localPanel.add(radioPanel, new GridBagConstraints(0, 2, 1, 1, 0.0D, 1.0D, GridBagConstraints.NORTHWEST,
					GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
			// nexIndex is the next free grid row: three rows are used in advanced mode and one in
			// simple mode, and the separator and description follow it.
			nexIndex = 3;
		}

		else {
			String newStr = ApplicationMessages.getString("CMCUpgradeDialog.willInstall2");
			JLabel jl = new JLabel(newStr);
			// Only the first package is described here, so this branch needs a non-empty list.
			MoreInfoHyperLinkLabel mlink = new MoreInfoHyperLinkLabel(packages_.get(0).getVersion(), packages_.get(0)
					.getDescription());
			localPanel.add(jl, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
			localPanel.add(mlink, new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
			nexIndex = 1;
		}

		LinePanel linePanel = new LinePanel();

		localPanel.add(linePanel, new GridBagConstraints(0, nexIndex, 1, 1, 0.0D, 0.0D, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

		nexIndex++;
		String desc = ApplicationMessages.getHtmlString("CMCUpgradeDialog.description");
		JLabel descLabel = new JLabel(desc);
		localPanel.add(descLabel, new GridBagConstraints(0, nexIndex, 1, 1, 1, 0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));

		return localPanel;
	}

	private JPanel createRadios() {
		JPanel retP = new JPanel();
		retP.setLayout(new GridBagLayout());
		// With no packages the array is empty and no radio is created, so Install finds no
		// selection and shows the select-upgrade error.
		upgradeRadios_ = new JRadioButton[packages_.size()];
		if (upgradeRadios_.length > 0) {
			for (int i = 0; i < packages_.size(); i++) {
				CMCUpgradePkg cmcUPkg = packages_.get(i);
				upgradeRadios_[i] = new JRadioButton(cmcUPkg.toString());
				retP.add(upgradeRadios_[i], new GridBagConstraints(0, i, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
			}
			upgradeRadios_[0].setSelected(true); // select the first package.
			ButtonGroup rg = new ButtonGroup();
			for (int i = 0; i < upgradeRadios_.length; i++) {
				rg.add(upgradeRadios_[i]);
			}

			for (int i = 0; i < upgradeRadios_.length; i++) {
				upgradeRadios_[i].addMouseListener(new MouseListener() {
					public void mouseExited(MouseEvent e) {
						// Acts only while a hover window is open: it closes that window and resets
						// the radio the mouse left to white.
						if (detailsWindow_ != null) {
							detailsWindow_.setVisible(false);
							detailsWindow_.dispose();
							detailsWindow_ = null;
							for (int i = 0; i < upgradeRadios_.length; i++) {
								// set the radio the mouse left back to white.
								if (e.getSource().equals(upgradeRadios_[i])) {
									upgradeRadios_[i].setBackground(Color.WHITE);
								}
							}
						}
					}

					public void mouseEntered(MouseEvent e) {
						for (int i = 0; i < upgradeRadios_.length; i++) {
							if (e.getSource().equals(upgradeRadios_[i])) {
								// A fresh details window is built on each entry. If the
								// description yields no label, the window is still shown, but
								// without highlight or resizing.
								detailsWindow_ = new DetailsWindow();
								JLabel descLabel = UpgradeSelectionDialog.convertToHTMLAndAddLabel(
										"<b>Description</b><p/>", packages_.get(i).getDescription());
								detailsWindow_.addConvertedHTMLLabel(descLabel);
								// highlight and resize only when there is a
								// description label.
								if (descLabel != null) {
									upgradeRadios_[i].setBackground(DetailsWindow.BORDER_COLOR); // highlight
																									// the
																									// radio
									detailsWindow_.increaseWindowSize(descLabel);
								}
								detailsWindow_.setVisibleRelativeTo(upgradeRadios_[i]);
								break;
							}
						}
					}

					public void mouseClicked(MouseEvent e) {
					}

					public void mousePressed(MouseEvent e) {
					}

					public void mouseReleased(MouseEvent e) {
					}
				});
			}
		}

		return retP;
	}

	private JPanel createButtonPanel() {
		JPanel retN = new JPanel();
		retN.setLayout(new GridBagLayout());

		okBut_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					// Exceptions from the upgrade are only printed to standard error.
					doTheUpgrade();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});

		cancelBut_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});

		retN.add(okBut_, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 5, 5, 5), 0, 0));
		retN.add(cancelBut_, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

		return retN;
	}

	// event from the install button.
	private void doTheUpgrade() throws Exception {
		int index = -1;
		for (int i = 0; i < upgradeRadios_.length; i++) {
			if (upgradeRadios_[i].isSelected()) {
				index = i;
				break;
			}
		}

		if (index >= 0) {
			try {
				CMCUpgradePkg cmcPkg = packages_.get(index);
				// The separator is appended so the package filename joins the directory as a child
				// path.
				String downloadDir = PreferenceService.get().getPreferenceValue(
						"CmcUpgradePreference.downloadDirectory")
						+ System.getProperty("file.separator");
				String updateFileName_ = downloadDir + cmcPkg.getFilename();

				File updateFile = new File(updateFileName_);
				// Both checks must pass: the canonical file must lie under the download directory
				// and must exist; otherwise the missing-file error is shown.
				if (isInsideFolder(new File(downloadDir), updateFile) && updateFile.exists()) {
					// The installer is marked executable because ProcessBuilder runs the file
					// directly.
					updateFile.setExecutable(true);
					dispose(); // dispose this window.
					try {
						// Waits three seconds after disposing, then asks MasterComponent to shut
						// down. The installer starts and the JVM exits only when shutdown returns
						// true; otherwise the method simply returns.
						Thread.sleep(3000);
						MasterComponent mc = MasterComponent.getMasterComponent();
						if (mc.shutdown(null)) {
							new ProcessBuilder(updateFileName_).start();
							System.exit(0);
						}
					} catch (Throwable e) {
						// let the user know the installer could not be started.
						e.printStackTrace();
						String errorString = ApplicationMessages.getString("CMCUpgradeDialog.problemCMCInstall");
						(new GUI_ErrorDialog()).ShowErrorDlg(this, errorString, JOptionPane.ERROR_MESSAGE);
					}
				} else
				// notify the user that the upgrade file is missing
				{
					String errorString = ApplicationMessages.getString("CMCUpgradeDialog.missingFile");
					(new GUI_ErrorDialog()).ShowErrorDlg(this, errorString, JOptionPane.ERROR_MESSAGE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// no radio button is selected. notify the user to select one.
		else {
			String errorString = ApplicationMessages.getString("CMCUpgradeDialog.selectUpgrade");
			(new GUI_ErrorDialog()).ShowErrorDlg(this, errorString, JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Compares canonical paths, which resolve .. segments, after adding a trailing separator to
	 * the folder. For a folder /data/dl the base becomes /data/dl/. A file named ../x resolves to
	 * /data/x and fails, and a sibling /data/dl2/x also fails because the separator is required.
	 */
	private static boolean isInsideFolder(File folder, File file) throws IOException {
		String base = folder.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base += File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}
}
