/*
 * Wizard page that collects an administrator's user name, description and password, plus a
 * confirmation, through a shared userFields component. One document listener pushes every edit
 * straight into the wizard's create_volume_model and sets adminUserUpdated. reset and
 * setDynamicValues detach that listener while they write the fields, so these changes made in code
 * never reach the model. The page reports itself complete at all times.
 */
package com.selrenor.scc.lhn_wizard.create_volume;

import com.selrenor.scc.lhn_wizard.LhnWizardPanel;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.nsmConfigGUI.userFields;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class CreateUser_Panel extends LhnWizardPanel
{

	private static final long serialVersionUID = -4620689039275123931L;
	private userFields fields = new userFields(true, true);	
	/**
	 * A single listener instance is shared by all four documents, so the same object can be
	 * removed and added again as a group.
	 */
	private ChangedListener changedListener = new ChangedListener();
	

	/**
	 * Construct the panel
	 */
	public CreateUser_Panel()
	{
		// Exceptions from jbInit are printed and swallowed, so construction still returns a panel.
		try
		{
			jbInit();
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
	}
	
	public void requestFocusToDefaultControl()
	{
		// The user name field is this page's default focus target.
		requestFocusToUserNameControl();
	}
	
	public void requestFocusToUserNameControl()
	{
		if(this.fields != null && this.fields.jTextField_UserName != null) this.fields.jTextField_UserName.requestFocus();
	}
	
	public void requestFocusToNewPasswordControl()
	{
		if(this.fields != null && this.fields.jPassFieldConfirm != null) this.fields.jPassFieldNew.requestFocus();
	}
	
	public void requestFocusToConfirmPasswordControl()
	{
		if(this.fields != null && this.fields.jPassFieldConfirm != null) this.fields.jPassFieldConfirm.requestFocus();
	}

	private void jbInit() throws Exception
	{
		this.setLayout(new GridBagLayout());
				
		// The add and remove buttons of the shared user component are disabled on this page.
		this.fields.jButton_Add.setEnabled(false);
		this.fields.jButton_Remove.setEnabled(false);
		
		// The component fills the whole panel at grid row 1 with weight 1 in both directions.
		this.add(this.fields, new GridBagConstraints( 0, 1, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
		
		this.fields.jTextField_UserName.getDocument().addDocumentListener(changedListener);
		this.fields.jTextField_desc.getDocument().addDocumentListener(changedListener);
		this.fields.jPassFieldNew.getDocument().addDocumentListener(changedListener);
		this.fields.jPassFieldConfirm.getDocument().addDocumentListener(changedListener);
		// The group is fixed to "full_administrator", and updateModel reads it back through
		// getGroup into userGroups.
		this.fields.setGroup("full_administrator");
	}
	
	public void reset()
	{
		// Listeners come off first so clearing the fields does not call updateModel, which would
		// write blanks into the model and set adminUserUpdated.
		this.fields.jTextField_UserName.getDocument().removeDocumentListener(changedListener);
		this.fields.jTextField_desc.getDocument().removeDocumentListener(changedListener);
		this.fields.jPassFieldNew.getDocument().removeDocumentListener(changedListener);
		this.fields.jPassFieldConfirm.getDocument().removeDocumentListener(changedListener);
		
		// The pre-filter on the two text fields is off while they are cleared and is switched back
		// on before the listeners return.
		this.fields.jTextField_UserName.enablePreFilter(false);
		this.fields.jTextField_desc.enablePreFilter(false);
		
		this.fields.jTextField_UserName.setText("");
		this.fields.jTextField_desc.setText("");
		this.fields.jPassFieldNew.setText("");
		this.fields.jPassFieldConfirm.setText("");
		
		this.fields.jTextField_UserName.enablePreFilter(true);
		this.fields.jTextField_desc.enablePreFilter(true);
		
		this.fields.jTextField_UserName.getDocument().addDocumentListener(changedListener);
		this.fields.jTextField_desc.getDocument().addDocumentListener(changedListener);
		this.fields.jPassFieldNew.getDocument().addDocumentListener(changedListener);
		this.fields.jPassFieldConfirm.getDocument().addDocumentListener(changedListener);
		
	}

	public void setDynamicValues()
	{
		// Detached while loading; otherwise setting the name would fire updateModel and overwrite
		// the model's description and passwords with the old field contents before they are
		// loaded.
		this.fields.jTextField_UserName.getDocument().removeDocumentListener(changedListener);
		this.fields.jTextField_desc.getDocument().removeDocumentListener(changedListener);
		this.fields.jPassFieldNew.getDocument().removeDocumentListener(changedListener);
		this.fields.jPassFieldConfirm.getDocument().removeDocumentListener(changedListener);
		
		this.fields.jTextField_UserName.setText(((create_volume_model)this.getStep().getModel()).userName);
		this.fields.jTextField_desc.setText(((create_volume_model)this.getStep().getModel()).userDesc);
		this.fields.jPassFieldNew.setText(((create_volume_model)this.getStep().getModel()).userPass_orig);
		this.fields.jPassFieldConfirm.setText(((create_volume_model)this.getStep().getModel()).userPass_conf);
		
		this.fields.jTextField_UserName.getDocument().addDocumentListener(changedListener);
		this.fields.jTextField_desc.getDocument().addDocumentListener(changedListener);
		this.fields.jPassFieldNew.getDocument().addDocumentListener(changedListener);
		this.fields.jPassFieldConfirm.getDocument().addDocumentListener(changedListener);
		
		LhnJavaHelpStrings.getLhnJavaHelpStrings();
		((create_volume_model)this.getStep().getModel())._helpID = "ManageAdmUsers";

		// Focus is requested only after events already queued have been handled.
		SwingUtilities.invokeLater(
				new Runnable()
				{
					public void run()
					{
						fields.jTextField_UserName.requestFocusInWindow();
					}
				});
	}

	/**
	 * Copies all four fields on every change to any one of them. The password char arrays are
	 * turned into Strings, and userGroups is replaced by a new list holding only the current
	 * group.
	 */
	public void updateModel()
	{
		((create_volume_model)this.getStep().getModel()).userName = this.fields.jTextField_UserName.getText();
		((create_volume_model)this.getStep().getModel()).userDesc = this.fields.jTextField_desc.getText();
		((create_volume_model)this.getStep().getModel()).userPass_orig = new String(this.fields.jPassFieldNew.getPassword());
		((create_volume_model)this.getStep().getModel()).userPass_conf = new String(this.fields.jPassFieldConfirm.getPassword());
		
		((create_volume_model)this.getStep().getModel()).adminUserUpdated = true;
		ArrayList<String> cg = new ArrayList<String>();
		cg.add(this.fields.getGroup());
		((create_volume_model)this.getStep().getModel()).userGroups = cg;
	}
	
	/**
	 * Every kind of document change is handled the same way: completeness is recomputed first,
	 * then the model is updated.
	 */
	class ChangedListener implements DocumentListener
	{
		public void changedUpdate(DocumentEvent de)
		{
			CreateUser_Panel.this.determineIfComplete();
			CreateUser_Panel.this.updateModel();
		}

		public void insertUpdate(DocumentEvent de)
		{
			CreateUser_Panel.this.determineIfComplete();
			CreateUser_Panel.this.updateModel();
		}

		public void removeUpdate(DocumentEvent de)
		{
			CreateUser_Panel.this.determineIfComplete();
			CreateUser_Panel.this.updateModel();
		}
	}

	@Override
	public void determineIfComplete()
	{
		// No field is validated on this page, so an empty name or an empty password does not stop
		// the wizard here.
		this.setComplete(true);
	}
}
