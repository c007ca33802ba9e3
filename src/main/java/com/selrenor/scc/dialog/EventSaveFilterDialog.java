/*
 * Lets the user store an event filter expression under a new name among the custom filters kept by
 * EventFilterPanel. Create picks the owner type. The constructor keeps the expression, builds the
 * GridBag layout, then packs, centres and shows the dialog. Save checks that the name is non-blank
 * and not already in use, adds it to the properties returned by
 * EventFilterPanel.loadCustomFilters, and writes them back with saveFilterProperties; the dialog
 * closes only when that write reports success. The buttons placed by jbInit are created in
 * childInitEnterAndEscBehavior, so that method must run first.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.event.EventFilterPanel;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LHN_TextArea;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.nsmConfigGUI.LhnTextField;
import com.selrenor.scc.nsmConfigGUI.SCC;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EnumSet;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class EventSaveFilterDialog extends CancelOpOnClose_dialog
{
	private static final long serialVersionUID = -1941877487075598504L;

	/**
	 * A Dialog ancestor of parent selects the Dialog constructor, and any other window is cast to
	 * Frame. The dialog has already been shown when this returns.
	 */
	public static EventSaveFilterDialog Create(Component parent, String title, String filterExpression)
	{
		Window parentWindow = new GUI_Utilities().getWindowForComponent(parent);
		if (parentWindow instanceof Dialog)
		{
			return new EventSaveFilterDialog((Dialog)parentWindow, title, filterExpression);
		}
		else
		{
			return new EventSaveFilterDialog((Frame)parentWindow, title, filterExpression);
		}
	}

	private EventSaveFilterDialog(Dialog owner, String title, String filterExpression)
	{
		super(owner, title);
		// Kept in a field because Save stores this string, not the text area's contents.
		_filterExpression = filterExpression;
		// Any exception while building or showing is passed to SCC.DisplayAndWriteException rather
		// than thrown to Create's caller.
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

	/**
	 * Same steps as the Dialog-owned constructor, for a Frame owner.
	 */
	private EventSaveFilterDialog(Frame owner, String title, String filterExpression)
	{
		super(owner, title);
		_filterExpression = filterExpression;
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

	private void jbInit() throws Exception
	{
		this.setLayout(new GridBagLayout());
		
		// A fixed minimum and preferred size of 200 by 50, with line wrapping, keeps a long
		// expression from widening the dialog when pack runs.
		Dimension textAreaDimensions = new Dimension(200, 50);
		_txtFilterSettings.setMinimumSize(textAreaDimensions);
		_txtFilterSettings.setPreferredSize(textAreaDimensions);
		_txtFilterSettings.setLineWrap(true);
		_txtFilterSettings.setColumns(40);
		
		// Shows the expression for reference only; Save reads _filterExpression, so edits made
		// here are not stored.
		_txtFilterSettings.setText(_filterExpression);

		// Add user help button
		this.add(_btnUserHelp, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST,
		GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		this.add(_lblFilterName, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
		GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		this.add(_txtFilterName, new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
		GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		this.add(_lblFilterSettings, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
		GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		// The name and settings fields span columns 1 and 2 with weightx 1.0, so they take the
		// spare width. The settings area spans rows 2 and 3, which puts the buttons on row 4.
		this.add(_txtFilterSettings, new GridBagConstraints(1, 2, 2, 2, 1.0, 0.0, GridBagConstraints.NORTHWEST,
		GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		
		// Add buttons to dialog pane
		this.add(_btnSaveButton, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
		GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		this.add(_btnCancelButton, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST,
		GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		
		// put focus in filter name
		SwingUtilities.invokeLater(new Runnable(){
			// This runs after the current event-thread work, by which time the constructor has
			// called setVisible; requestFocusInWindow only succeeds once the window can be shown.
			public void run()
			{
				_txtFilterName.requestFocusInWindow();
			}});
	}

	/**
	 * Builds Save and Cancel, attaches their handlers and passes both to
	 * parentInitEnterAndEscBehavior.
	 */
	public void childInitEnterAndEscBehavior()
	{
		// Add buttons
		_btnSaveButton = new JButton();
		_btnSaveButton.setText(ApplicationMessages.getString("CommonText.Save"));
		_btnSaveButton.setMnemonic('S');
		_btnCancelButton = new JButton();
		_btnCancelButton.setText(ApplicationMessages.getString("CommonText.Cancel"));
		_btnCancelButton.setMnemonic('C');

		_btnSaveButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				String filterName = _txtFilterName.getText();
				// A null, empty or whitespace-only name shows a warning and leaves the dialog open
				// for correction.
				if (filterName == null || filterName.trim().length() == 0)
				{
					GUI_ErrorDialog gui = new GUI_ErrorDialog();
					gui.ShowErrorDlg(EventSaveFilterDialog.this, ApplicationMessages.getString("EventSaveFilterDialog.strEmptyFilterName"), JOptionPane.WARNING_MESSAGE);
				}
				else
				{
					// If loading the custom filters returns null, nothing further happens and the
					// dialog stays open.
					Properties properties = EventFilterPanel.loadCustomFilters(EventSaveFilterDialog.this);
					if (properties != null)
					{
						// The duplicate check is a static call on EventFilterPanel, not a lookup
						// in the properties just loaded. A name already in use gets a warning that
						// includes it.
						if(EventFilterPanel.isExistingFilterName(filterName))
						{
							GUI_ErrorDialog gui = new GUI_ErrorDialog();
							gui.ShowErrorDlg(EventSaveFilterDialog.this, ApplicationMessages.getFormattedString("EventSaveFilterDialog.filterNameInUse", new Object[] {filterName}), JOptionPane.WARNING_MESSAGE);
						}
						else
						{
							// The name as typed, not trimmed, becomes the property key, and the
							// kept expression becomes its value.
							properties.setProperty(filterName, _filterExpression);
							// The dialog closes only when saveFilterProperties returns true; on
							// false it stays open.
							if (EventFilterPanel.saveFilterProperties(properties, EventSaveFilterDialog.this))
							{
								// close dialog
								EventSaveFilterDialog.this.dispose();
							}
						}
					}
				}
			}
		});

		_btnCancelButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				EventSaveFilterDialog.this.dispose();
			}
		});
		parentInitEnterAndEscBehavior(_btnSaveButton, _btnCancelButton);
	}

	private LhnHelpBtn			 _btnUserHelp   	 	    = new LhnHelpBtn(LhnJavaHelpStrings.getLhnJavaHelpStrings().EventSaveFilterDialog_HS);
	
	private LHN_Label_Highlight	 _lblFilterName	 	    = new LHN_Label_Highlight(ApplicationMessages.getString("EventSaveFilterDialog.strFilterName"));
	
	/**
	 * Built with empty text, the string "_-", a length of 32 with LengthType.Characters, and
	 * letters and numbers as the allowed inputs.
	 */
	private LhnTextField		 _txtFilterName	 	    = new LhnTextField("", "_-", 32, LhnTextField.LengthType.Characters, EnumSet.of(LhnTextField.AllowedInputs.Letters, LhnTextField.AllowedInputs.Numbers));

	private LHN_Label_Highlight	 _lblFilterSettings	 	= new LHN_Label_Highlight(ApplicationMessages.getString("EventSaveFilterDialog.strFilterSettings"));
	
	private LHN_TextArea	     _txtFilterSettings	 	= new LHN_TextArea();

	private JButton 			 _btnSaveButton;
	
	private JButton 			 _btnCancelButton;
	
	// filter expression to be saved under the entered name
	private String				 _filterExpression;

}
