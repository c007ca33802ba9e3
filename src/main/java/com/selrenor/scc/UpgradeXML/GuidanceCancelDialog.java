/*
 * Asks the user to confirm a cancel: a warning icon, a headline and two explanatory lines sit
 * above Back and Cancel buttons. The choice is kept in a flag the caller reads after the dialog is
 * disposed. Both buttons are created in childInitEnterAndEscBehavior, which must have run before
 * the constructor's createButtonPanel call adds listeners to them. Every way out sets the flag and
 * then disposes: Back sets it false, while Cancel and closing the window set it true.
 */
package com.selrenor.scc.UpgradeXML;

import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.i18n.ApplicationMessages;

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

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * This dialog lets the user know that canceling is imminent.
 * The message will give them guidance on either going back
 *   or canceling.
 *
 */


public class GuidanceCancelDialog extends CancelOpOnClose_dialog {

	static final long serialVersionUID = 1L;
	
	private JPanel mainPanel_;
	private JLabel mainText_;

	private JButton backBut_;
	private JButton cancelBut_;
	/**
	 * Starts true, so any exit other than the Back button counts as a cancel.
	 */
	private boolean userCancelled_ = true;
	
	/**
	 * The answer is only settled once the dialog has been disposed; before that it returns the
	 * initial true.
	 */
	public boolean isUserCancelled() {
		return userCancelled_;
	}
	
	public GuidanceCancelDialog(Frame parent) {
		super(parent, ApplicationMessages.getString("GuidanceCancelDialog.titleCancelInstall"));
		setLayout(new BorderLayout());
		
		mainPanel_ = createPanel();
		add(mainPanel_, BorderLayout.CENTER);
		
		add(createButtonPanel(), BorderLayout.SOUTH);
		
		setSize( new Dimension(450, 230));
		
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				userCancelled_ = true;
				dispose();
			}
		});
	}
	
	/**
	 * Back goes in the first argument position and Cancel in the second of the base class's
	 * Enter/Esc setup; both fields must exist before createButtonPanel runs.
	 */
	public void childInitEnterAndEscBehavior() {
		backBut_ = new JButton(ApplicationMessages.getString("LHNButtonBar.backButtonText"));
		cancelBut_ = new JButton(ApplicationMessages.getString("CommonText.Cancel"));
		parentInitEnterAndEscBehavior(backBut_,cancelBut_);
	}
	
	private JPanel createPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		panel.setBorder((Border)javax.swing.UIManager.get("OptionPane.borderWarn"));
		final String line1 = ApplicationMessages.getString("GuidanceCancelDialog.cancelMessage");
		final String line2 = ApplicationMessages.getString("GuidanceCancelDialog.backButtonMessage");
		final String line3 = ApplicationMessages.getString("GuidanceCancelDialog.cancelButtonMessage");
		mainText_ = new JLabel("<HTML>"+line1+"</HTML>");
		JLabel backText = new JLabel("<HTML>"+line2+"</HTML>");
		// Each message is its own HTML label, so it wraps within the dialog's 450-pixel width; the
		// three labels stack in rows 0 to 2 of the text column.
		JLabel cancelText = new JLabel("<HTML>"+line3+"</HTML>");

		// Use the OptionPane warning icon
		final Icon warningIcon = UIManager.getIcon("OptionPane.warningIcon");

		panel.add(new JLabel(warningIcon), new GridBagConstraints(0,0,1,1,0.0,0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5,5,5,5), 0, 0));
		panel.add(mainText_, new GridBagConstraints(1,0,1,1,1.0,0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5,5,5,5), 0, 0));
		panel.add(backText, new GridBagConstraints(1,1,1,1,1.0,0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5,5,5,5), 0, 0));
		panel.add(cancelText, new GridBagConstraints(1,2,1,1,1.0,0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5,5,5,5), 0, 0));
		return panel;
	}

	private JPanel createButtonPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		
		backBut_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				userCancelled_ = false;
				dispose();
			}
		});
		cancelBut_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				userCancelled_ = true;
				dispose();
			}
		});
		
		// Both buttons have weight 1.0, so the row splits evenly, and the anchors push Back to the
		// left edge and Cancel to the right.
		panel.add(backBut_,  new GridBagConstraints(0,0,1,1,1.0,0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,5,5,5), 0, 0));
		panel.add(cancelBut_,  new GridBagConstraints(1,0,1,1,1.0,0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5,5,5,5), 0, 0));
		
		return panel;
	}
}
