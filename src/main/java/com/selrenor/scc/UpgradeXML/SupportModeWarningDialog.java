/*
 * Shows a warning made of an icon, a heading and an HTML prompt above OK and Cancel buttons, and
 * records which button closed it. The constructor lays out the message panel first and the button
 * panel second, and the button panel wires listeners onto buttons that
 * childInitEnterAndEscBehavior creates and hands to the parent class. Either button disposes the
 * window, after which a caller reads isUserCancelled.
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

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.Border;

public class SupportModeWarningDialog  extends CancelOpOnClose_dialog {
  static final long serialVersionUID = 1L;
  private JButton                okBut_;
  private JButton                cancelBut_;
  /**
   * Nothing in this class except the Cancel handler sets this true; the OK handler writes false
   * again, and the close operation does not touch it.
   */
  private boolean 			   userCancelled_ = false;
  private JPanel mainPanel_;
 
  public SupportModeWarningDialog(Frame f) {
    super(f, ApplicationMessages.getString("MultiUseStrings.GUI_Name"));
    this.setLayout(new BorderLayout());
    mainPanel_ = createPanel();
    this.add(mainPanel_, BorderLayout.CENTER);
    // createButtonPanel dereferences okBut_ and cancelBut_, so childInitEnterAndEscBehavior must
    // already have created them by this point, or a NullPointerException is thrown.
    this.add(createButtonPanel(), BorderLayout.SOUTH);
    Border border = (Border)UIManager.get("OptionPane.borderWarn");
    ((JPanel)this.getContentPane()).setBorder(border);
    this.setSize(new Dimension(375, 225));
    this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
  }

  /**
   * Meaningful once the window has been disposed; before any button is pressed it reports false.
   */
  public boolean isUserCancelled() {
    return userCancelled_;
  }

  @Override
  public void childInitEnterAndEscBehavior() {
    okBut_ = new JButton(ApplicationMessages.getString("CommonText.OK"));
    cancelBut_ = new JButton(ApplicationMessages.getString("CommonText.Cancel"));
    parentInitEnterAndEscBehavior(okBut_, cancelBut_);
  }


	private JPanel createPanel() {
		
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
	    
	    JLabel iconLabel = new JLabel(UIManager.getIcon("OptionPane.informationIcon"));
	    JLabel label1 = new JLabel(ApplicationMessages.getString("SupportModeWarningDialog.supportModeOn"));
	    JLabel promptLabel = new JLabel(ApplicationMessages.getHtmlString("UpgradesPanel.supportModeOnWarning"));
	
	    // The icon sits alone in column 0, the heading spans columns 1 to 2 and the prompt spans
	    // columns 1 to 3. Weightx 1.0 lets the text take any extra width, and the 15-pixel bottom
	    // insets separate the rows.
	    panel.add(iconLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, 
	        GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
	    panel.add(label1, new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, 
	        GridBagConstraints.HORIZONTAL, new Insets(5, 5, 15, 5), 0, 0));
	    panel.add(promptLabel, new GridBagConstraints(1, 1, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, 
	        GridBagConstraints.HORIZONTAL, new Insets(5, 5, 15, 5), 0, 0));
	    
	    return panel;
	}
	
	private JPanel createButtonPanel() {
		
		JPanel b_panel = new JPanel();
		b_panel.setLayout(new GridBagLayout());
		
    okBut_.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
    	userCancelled_ = false;
        dispose();
      }
    });
    
    cancelBut_.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
      	userCancelled_ = true;
        dispose();
      }
    });

		// Both cells carry weightx 1.0, so the row splits evenly and the WEST and EAST anchors
		// push OK and Cancel to opposite edges.
		b_panel.add(okBut_, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 5, 5, 5), 0, 0));

		b_panel.add(cancelBut_, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5,
						5, 5, 5), 0, 0));
		
		return b_panel;
	
	}
}
