/*
 * Builds and shows a small informational dialog with an icon, a line of text and a Close button,
 * stacked in one grid-bag column. The constructor lays out the widgets, then packs, centres and
 * shows the dialog. Pressing Close disposes the dialog.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;

public class infoDlg extends CancelOpOnClose_dialog {
	private final String CVS_INFO_STR = "$Id: infoDlg.java,v 1.21 2006/06/01 15:53:11 devuser Exp $";
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JLabel jLabel2 = new JLabel();
	JLabel jLabel1 = new JLabel();
	private JButton jButton1;

	public infoDlg(Dialog theParentFrame) 
	{
		super(theParentFrame,
				"Acme Storage - Simply Saving the World!");
		
		// Any exception raised while building or showing the dialog is reported through SCC, and
		// the dialog stays hidden if the exception comes before setVisible.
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
		// The button is created here, not in a field initializer, but jbInit dereferences it, so
		// this method must run before jbInit or setText will throw.
		jButton1 = new JButton();
		
		
		parentInitEnterAndEscBehavior(jButton1, jButton1);		
	}
	
	
	private void jbInit() throws Exception {
    jButton1.setText("Close");
    
    jButton1.addActionListener(new ActionListener() 
			{
				public void actionPerformed(ActionEvent e)
				{
					b_cancel_actionPerformed(e);
				}
			});
      
    getContentPane().setLayout(gridBagLayout1);
    jLabel2.setText("Hey Acme Storage I hope you like this easter egg!");

    // Only rows 0, 2 and 3 of column 0 are used, and GridBagLayout gives the empty row 1 zero
    // height, so the text sits directly under the icon.
    getContentPane().add(jLabel1, 
    			new GridBagConstraints(0, 0, 1, 1, 0.0
    					, 0.0, GridBagConstraints.CENTER,
		GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
    getContentPane().add(jLabel2, 
    			new GridBagConstraints(0, 2, 1, 1, 0.0
    					, 0.0, GridBagConstraints.WEST
    					, GridBagConstraints.NONE
    					, new Insets(5, 5, 5, 5), 0, 0));
    getContentPane().add(jButton1, 
    			new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
    					, GridBagConstraints.CENTER
    					, GridBagConstraints.NONE
    					, new Insets(5, 5, 5, 5), 0, 0));

    jLabel1.setIcon(IconNames.getIconNames().imgInfoIcon);
  }
 
  
	public void b_cancel_actionPerformed(ActionEvent e) 
	{
		// Closes the window and releases its native resources.
		dispose();
	}
}
