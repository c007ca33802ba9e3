/*
 * A confirmation dialog for deleting a management group that makes the user retype the group's
 * name before the OK button succeeds. Show_DeleteManGroupConfirm_Dialog builds the dialog; the
 * constructor runs initAll, which lays out the form, centers it and makes it visible. Show then
 * reads retVal from the finished instance. retVal becomes true only when the typed name matches
 * exactly, and the Cancel handler sets it back to false.
 */
package com.selrenor.scc.scc_dialogs;

import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.LHN_BaseTextField;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LhnLookAndFeel;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_interface.systemIdDataModel;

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
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class DeleteManGroupConfirm_Dialog extends CancelOpOnClose_dialog
{
    private static final long serialVersionUID = 5361952559901796151L;
	private JPanel panel1 = new JPanel();
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private LHN_Label_Highlight jLabel_mg_name = new LHN_Label_Highlight();
	private JLabel jLabel_info1 = new JLabel();
	private JLabel jLabel_info2 = new JLabel();
	private JLabel jLabel_info3 = new JLabel();
	private LHN_BaseTextField jTextField_mg_name = new LHN_BaseTextField();
	private JButton jButton_cancel;
	private JButton jButton_ok;

	/**
	 * The name the user must retype; it is set once in initAll before jbInit builds the labels
	 * from it.
	 */
	private String origManGroupName 		= "";

	/**
	 * Starts false, so any way of closing other than a matching OK reports no deletion. This
	 * includes closing the window or an exception during setup.
	 */
	private boolean retVal = false;

	/**
	* Show the dialog and return whether the user confirmed the deletion.
	*/
	public static boolean Show_DeleteManGroupConfirm_Dialog(Component parent,
																											String strManGroupName)
	{
		// The parent is resolved to its window so the right superclass constructor, Dialog or
		// Frame, can be chosen. The result is read only after the constructor, and so setVisible,
		// has returned.
		Window w = new GUI_Utilities().getWindowForComponent(parent);
		if (w instanceof Dialog)
			return new DeleteManGroupConfirm_Dialog((Dialog)w, strManGroupName).retVal;
		else
			return new DeleteManGroupConfirm_Dialog((Frame)w, strManGroupName).retVal;
	}

	/**
	* @param parent - parent window.  Required so that we can make this form modal on its parent.
	* @param strManGroupName - String - management group's name.
	*/
	private DeleteManGroupConfirm_Dialog(Dialog parent, String strManGroupName)
	{
		super(parent, ApplicationMessages.getString("DeleteManGroupConfirm_Dialog.deleteMgmtGroup"));
		initAll(strManGroupName);
	}

	private DeleteManGroupConfirm_Dialog(Frame parent, String strManGroupName)
	{
		super(parent, ApplicationMessages.getString("DeleteManGroupConfirm_Dialog.deleteMgmtGroup"));
		initAll(strManGroupName);
	}

	/**
	 * The two buttons are created only here and have no field initializers. This must therefore
	 * run before jbInit, which sets their text and listeners, or jbInit would hit null buttons.
	 */
	public void childInitEnterAndEscBehavior()
	{
		jButton_cancel = new JButton();
		jButton_ok = new JButton();

		super.parentInitEnterAndEscBehavior(jButton_ok, jButton_cancel);
	}

	private void initAll(String strManGroupName)
	{
		try
		{
			// Assigned before jbInit because the first label's formatted text and the system id
			// lookup both use it.
			origManGroupName	= strManGroupName;

			jbInit();

			//center the form on the screen
			CenterFrame.CenterThisComponent(this);

			//make the form visible
			setVisible(true);
		}
		catch (Exception e)
		{
			// A failure here leaves retVal false, so the caller treats it as not confirmed.
			SCC.DisplayAndWriteException(e);
		}
	}

	/**
	* Create the common dialog objects and 'stick' them onto the form.
	*/
	private void jbInit() throws Exception
	{
		//create and layout the form itself
		LhnLookAndFeel.setSizeBasedOnFont(this, 500, 225, 700, 335);

		panel1.setLayout(gridBagLayout1);
		jButton_ok.setText(ApplicationMessages.getString("DeleteManGroupConfirm_Dialog.OKBtnText"));
		jButton_cancel.setText(ApplicationMessages.getString( "CommonText.Cancel"));
		jLabel_mg_name.setText(ApplicationMessages.getString( "DeleteManGroupConfirm_Dialog.managementGroupLabelText"));

		String strDescription;

		strDescription = ApplicationMessages.getFormattedHtmlString( "DeleteManGroupConfirm_Dialog.deleteMgmtGroupConfirm", new Object[] { origManGroupName });
		jLabel_info1.setText(strDescription);

		// If no system id model is found for this name, sysId is null and the fibre channel
		// wording from the line below is kept.
		systemIdDataModel sysId = HydraDataModel.getOurDataModel().getSystemIdModel(origManGroupName);
		// don't display the fibre channel message if the system can't do fibre channel
    String strInfo2 = ApplicationMessages.getHtmlString("DeleteManGroupConfirm_Dialog.enterMgmtGroupNameLabelWithFCText");
    if(sysId != null && !sysId.canDoFibreChannel())
    {
      strInfo2 = ApplicationMessages.getHtmlString("DeleteManGroupConfirm_Dialog.enterMgmtGroupNameLabelText");
    }
		jLabel_info2.setText(strInfo2);
		jLabel_info2.setFont(jLabel_info2.getFont().deriveFont(java.awt.Font.BOLD));
		
		strDescription = ApplicationMessages.getHtmlString( "DeleteManGroupConfirm_Dialog.deleteMgmtGroupNowConfirm");
		jLabel_info3.setText(strDescription);

		getContentPane().add(panel1);

		// Row 1.
		panel1.add(jLabel_info1,
											new GridBagConstraints(0, 0,  GridBagConstraints.REMAINDER, 1, 0.0, 0.0,  
																					GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
																					new Insets(5, 5, 5, 5), 0, 0));
		// Row 2.
		panel1.add(jLabel_info2,
											new GridBagConstraints(0, 1,  GridBagConstraints.REMAINDER, 1, 0.0, 0.0,  
																					GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
																					new Insets(5, 5, 5, 5), 0, 0));
		// Row 3.
		panel1.add(jLabel_mg_name,
											new GridBagConstraints(0, 2,  1, 1, 0.0, 0.0,  
																					GridBagConstraints.WEST, GridBagConstraints.NONE, 
																					new Insets(5, 5, 5, 5), 0, 0));
		// Only this cell has a horizontal weight of 1.0, so extra width goes to the text field and
		// the label beside it keeps its natural size.
		panel1.add(jTextField_mg_name,
											new GridBagConstraints(1, 2,  GridBagConstraints.REMAINDER, 1, 1.0, 0.0,  
																					GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
																					new Insets(5, 5, 5, 5), 0, 0));
		// Row 4.
		panel1.add(jLabel_info3,
											new GridBagConstraints(0, 3,  GridBagConstraints.REMAINDER, 1, 0.0, 0.0,  
																					GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
																					new Insets(5, 5, 5, 5), 0, 0));

		// Row 5. (last).
		panel1.add( jButton_ok,
											new GridBagConstraints(0, 4,  1, 1, 0.0, 1.0,  
																					GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, 
																					new Insets(5, 4, 5, 5), 0, 0));
		panel1.add( jButton_cancel,
											new GridBagConstraints(1, 4,  1, 1, 0.0, 1.0,  
																					GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, 
																					new Insets(5, 5, 5, 4), 0, 0));


		//set up the event handlers for all of the form objects
		jButton_cancel.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				b_cancel_actionPerformed(e);
			}
		});

		jButton_ok.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButton_OK_actionPerformed(e);
			}
		});
	}


	private void jButton_OK_actionPerformed(ActionEvent e)
	{
		// The comparison is exact and case-sensitive with no trimming. For a group named "Sales",
		// typing "sales" or "Sales " fails and shows the warning.
		if (origManGroupName.equals(jTextField_mg_name.getText()) == false)
		{
			new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString( "DeleteManGroupConfirm_Dialog.mgmtGroupNameError"), JOptionPane.WARNING_MESSAGE);
			// On a mismatch the dialog stays open with focus back in the field, so the user can
			// retry without reopening it.
			jTextField_mg_name.requestFocus();
		}
		else
		{
			// Set before dispose so the value is in place when Show reads it from the instance.
			retVal = true;
			dispose();
		}
	}

	public void b_cancel_actionPerformed(ActionEvent e)
	{
		// Also resets retVal, which keeps the dialog's answer false whenever Cancel ends it.
		retVal = false;
		dispose();
	}

}
