/*
 * Shows one grid row: a localized caption on the left and a value label on the right that
 * stretches with the panel. setMgName writes the text shown, and getMgName reads back whatever the
 * value label currently holds.
 */
package com.selrenor.scc.scc_dialogs;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Top section of the management group properties dialog: the name of the management group.
 */
public class managementGroupProperties_Dialog_panel extends JPanel {
	private static final long serialVersionUID = 4715283608291751043L;

	private LHN_Label_Highlight jLabel_name = new LHN_Label_Highlight();
	private JLabel jLabel_nameValue = new JLabel();

	public managementGroupProperties_Dialog_panel() {
		setLayout(new GridBagLayout());
		jLabel_name.setText(ApplicationMessages.getString("managementGroupProperties_Dialog_panel.nameLabelText"));
		// Weight 0.0 and no fill keep the caption at its natural width in column 0.
		add(jLabel_name, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		// Weight 1.0 with horizontal fill gives column 1 all extra width, so long names get the
		// room.
		add(jLabel_nameValue, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
	}

	public void setMgName(String mgName) {
		jLabel_nameValue.setText(mgName);
	}

	public String getMgName() {
		// Reads the label, so it returns the last text passed to setMgName, or the label's initial
		// text before any call.
		return jLabel_nameValue.getText();
	}
}
