/*
 * Builds an error dialog with the standard option-pane error icon beside a localized message and a
 * single OK button. The OK button is created in childInitEnterAndEscBehavior; createButtonPanel
 * only adds its listener and places it, so that method must run first. Clicking OK and closing the
 * window both just dispose the dialog, so no outcome is recorded.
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

public class FOMErrorDialog extends CancelOpOnClose_dialog {

	static final long serialVersionUID = 1L;
	
	private JPanel mainPanel_;
	private JLabel mainText_;

	
	private JButton okBut_;
	
	public FOMErrorDialog(Frame parent) {
		super(parent, ApplicationMessages.getString("FOMErrorDialog.title"));
		setLayout(new BorderLayout());
		
		mainPanel_ = createPanel();
		add(mainPanel_, BorderLayout.CENTER);
		
		add(createButtonPanel(), BorderLayout.SOUTH);
		
		setSize( new Dimension(450, 175));
		
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				dispose();
			}
		});
	}
	
	/**
	 * Creates okBut_ and passes it in both argument positions of the base class's Enter/Esc setup;
	 * createButtonPanel dereferences okBut_ and fails with a NullPointerException if this has not
	 * run.
	 */
	public void childInitEnterAndEscBehavior() {
		okBut_ = new JButton(ApplicationMessages.getString("CommonText.OK"));
		parentInitEnterAndEscBehavior(okBut_,okBut_);
	}
	
	private JPanel createPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		panel.setBorder((Border)javax.swing.UIManager.get("OptionPane.borderWarn"));
		final String line1 = ApplicationMessages.getString("FOMErrorDialog.message");
		// Wrapping the text in HTML lets the label break a long message over several lines instead
		// of clipping it.
		mainText_ = new JLabel("<HTML>"+line1+"</HTML>");

		// Use the OptionPane error icon
		final Icon warningIcon = UIManager.getIcon("OptionPane.errorIcon");

		panel.add(new JLabel(warningIcon), new GridBagConstraints(0,0,1,1,0.0,0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5,5,5,5), 0, 0));
		// The icon column has zero weight and the text column has weight 1.0 with horizontal fill,
		// so any extra width goes to the message.
		panel.add(mainText_, new GridBagConstraints(1,0,1,1,1.0,0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5,5,5,5), 0, 0));
		return panel;
	}

	private JPanel createButtonPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		
		okBut_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				dispose();
			}
		});
		
		panel.add(okBut_,  new GridBagConstraints(0,0,1,1,1.0,0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5,5,5,5), 0, 0));
		
		return panel;
	}
}
