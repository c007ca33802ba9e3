/*
 * Shows a warning dialog that lists the given cluster names and asks the user whether to continue
 * an upgrade or cancel it. The continue button, the cancel button and closing the window each
 * record the choice in userCancelled_ and then dispose the dialog, and a caller reads that choice
 * through isUserCancelled. The two buttons are created in childInitEnterAndEscBehavior and must
 * exist before the constructor reaches createButtonPanel.
 */
package com.selrenor.scc.UpgradeXML;

import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.border.Border;

public class MaxPagesDialog extends CancelOpOnClose_dialog {

	static final long serialVersionUID = 1L;

	private JButton continueBut_;

	private JButton cancelBut_;

	private JPanel mainPanel_;

	private ArrayList<String> clusterNames_;

	private LhnHelpBtn helpBut_ = new LhnHelpBtn("UpgradeStorageSystems");

	private boolean userCancelled_ = false;

	public MaxPagesDialog(Frame frame, ArrayList<String> clusterNames) {

		super(frame, ApplicationMessages
				.getString("MultiUseStrings.GUI_Name"));

		clusterNames_ = clusterNames;
		setLayout(new BorderLayout());
		mainPanel_ = createPanel();
		add(mainPanel_, BorderLayout.CENTER);
		add(createButtonPanel(), BorderLayout.SOUTH);
		// UIManager.get returns null when the look and feel defines no such key, and
		// setBorder(null) then leaves the content pane with no border instead of failing.
		Border border = (Border) UIManager.get("OptionPane.borderWarn");
		JPanel panel = (JPanel) getContentPane();
		panel.setBorder(border);
		setSize(new Dimension(700, 550));
		// Closing the window from its title bar counts as a cancel, so a caller checking
		// isUserCancelled treats a dismissed dialog the same as pressing cancel.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				userCancelled_ = true;
				dispose();
			}
		});
	}

	public boolean isUserCancelled() {

		return userCancelled_;
	}

	/**
	 * Creates the two buttons that createButtonPanel later attaches listeners to; if this has not
	 * run by then, addActionListener there throws NullPointerException. The cancel button is
	 * passed as both arguments to the parent helper.
	 */
	public void childInitEnterAndEscBehavior() {
		continueBut_ = new JButton(ApplicationMessages
				.getString("MaxPagesDialog.continueWithUpgrade"));
		cancelBut_ = new JButton(ApplicationMessages
				.getString("CommonText.Cancel"));

		this.parentInitEnterAndEscBehavior(cancelBut_, cancelBut_);
	}

	private JPanel createPanel() {

		JPanel mainPan = new JPanel();
		mainPan.setLayout(new GridBagLayout());

		JLabel warningIcon = new JLabel(UIManager
				.getIcon("OptionPane.warningIcon"));
		JLabel titleWarningText = new JLabel(ApplicationMessages
				.getHtmlString("MaxPagesDialog.titleWarning"));
		JLabel warningDescText = new JLabel(ApplicationMessages
				.getHtmlString("MaxPagesDialog.warningDescription"));
		JLabel logOffText = new JLabel(ApplicationMessages
				.getHtmlString("MaxPagesDialog.logOff"));
		JLabel continueDescText = new JLabel(ApplicationMessages
				.getHtmlString("MaxPagesDialog.continueDescription"));
		JLabel cancelDescText = new JLabel(ApplicationMessages
				.getHtmlString("MaxPagesDialog.cancelDescription"));

		// Column 0 holds only the icon, column 1 the title and column 2 the help button; every
		// later row starts at column 1 and spans two columns, so all the text lines up under the
		// title.
		mainPan.add(warningIcon, new GridBagConstraints(0, 0, 1, 1, 0, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(5, 5, 5, 5), 0, 0));

		mainPan.add(titleWarningText, new GridBagConstraints(1, 0, 1, 1, 1, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 15, 5), 0, 0));

		mainPan.add(helpBut_, new GridBagConstraints(2, 0, 1, 1, 0, 0,
				GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(
						5, 5, 5, 5), 0, 0));

		mainPan.add(warningDescText, new GridBagConstraints(1, 1, 2, 1, 1, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 5), 0, 0));

		mainPan.add(logOffText, new GridBagConstraints(1, 2, 2, 1, 1, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 5), 0, 0));

		// Only this row has a vertical weight of 1 and fills both ways, so when the dialog is
		// resized the extra height goes to the cluster list while the text rows keep their
		// preferred height.
		mainPan.add(createClusterList(), new GridBagConstraints(1, 3, 2, 1, 1,
				1, GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(5, 15, 5, 25), 0, 0));

		mainPan.add(continueDescText, new GridBagConstraints(1, 4, 2, 1, 1, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 15, 5), 0, 0));

		mainPan.add(cancelDescText, new GridBagConstraints(1, 5, 2, 1, 1, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 15, 5), 0, 0));

		return mainPan;
	}

	private JPanel createButtonPanel() {

		JPanel mainPan = new JPanel();
		mainPan.setLayout(new GridBagLayout());

		continueBut_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				userCancelled_ = false;
				dispose();
			}
		});

		cancelBut_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				userCancelled_ = true;
				dispose();
			}
		});

		// Each button has a horizontal weight of 1 and anchors to its own side, which keeps
		// continue at the left edge and cancel at the right.
		mainPan.add(continueBut_, new GridBagConstraints(0, 0, 1, 1, 1, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
						4, 5, 5), 0, 0));

		mainPan.add(cancelBut_, new GridBagConstraints(1, 0, 1, 1, 1, 0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5,
						5, 5, 4), 0, 0));

		return mainPan;
	}

	private JScrollPane createClusterList() {

		// Copies the names into a new model in list order; an empty list gives an empty list box,
		// and a null list throws NullPointerException at size().
		DefaultListModel model = new DefaultListModel();
		for (int i = 0; i < clusterNames_.size(); i++) {
			model.addElement(clusterNames_.get(i));
		}
		JList list = new JList(model);
		JScrollPane panel = new JScrollPane(list);
		return panel;
	}
}
