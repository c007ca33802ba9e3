/*
 * Shows a modal-style editor for one email alarm recipient and reports back whether the user
 * accepted it. Create picks the owner window, and a constructor builds the layout in jbInit before
 * initRecipient copies an existing recipient into the controls. On OK, getCurrentRecipient
 * rebuilds a fresh EmailRecipient from the controls, validates it, and checks for duplicates
 * through the shared EmailPanel. Callers read isDataValid and getEmailRecipient after the dialog
 * is disposed. The OK and Cancel buttons are created in childInitEnterAndEscBehavior, which must
 * have run before jbInit places them in the grid.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocale;
import com.selrenor.scc.event.EmailPanel;
import com.selrenor.scc.event.EmailRecipient;
import com.selrenor.scc.event.SystemEvent.MessageType;
import com.selrenor.scc.event.SystemEvent.SeverityLevel;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.nsmConfigGUI.LHN_BaseTextField;
import com.selrenor.scc.nsmConfigGUI.LHN_CheckBox;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.nsmConfigGUI.SCC;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class EmailRecipientDialog extends CancelOpOnClose_dialog
{
	private static final long serialVersionUID = 5133189569894537960L;
	/**
	 * Help button that opens the topic registered for this dialog; it sits alone at the top-right
	 * cell of the grid.
	 */
	private LhnHelpBtn btnUserHelp = new LhnHelpBtn(LhnJavaHelpStrings.getLhnJavaHelpStrings().EmailRecipientDialog_HS);
	private LHN_Label_Highlight lblAddress = new LHN_Label_Highlight();
	private LHN_BaseTextField txtAddressValue = new LHN_BaseTextField(40); 
	private LHN_Label_Highlight lblSeverity = new LHN_Label_Highlight();
	private LHN_CheckBox cbxSeverityCritical = new LHN_CheckBox();
	private JLabel lblSeverityCriticalValue = new JLabel();
	private LHN_CheckBox cbxSeverityWarning = new LHN_CheckBox();
	private JLabel lblSeverityWarningValue = new JLabel();
	private LHN_CheckBox cbxSeverityInfo = new LHN_CheckBox();
	private JLabel lblSeverityInfoValue = new JLabel();
	private LHN_Label_Highlight lblMessageType = new LHN_Label_Highlight();
	private JRadioButton rbMessageBrief = new JRadioButton();
	private JRadioButton rbMessageStandard = new JRadioButton();
	private JRadioButton rbMessageVerbose = new JRadioButton();
	private LHN_Label_Highlight lblLocaleLanguage = new LHN_Label_Highlight();
	private JComboBox<Locale> cboLocaleLanguage = new JComboBox<Locale>();
	
	/**
	 * Holds the recipient being edited, or null for a new entry; after OK it is replaced by a
	 * newly built object rather than the original being changed.
	 */
	private EmailRecipient _recipient;
	/**
	 * Set to true only when OK passes every check, so a cancelled or closed dialog leaves it
	 * false.
	 */
	private boolean _isDataValid = false;
	/**
	 * Used on OK both to decide whether an incomplete recipient may be kept and to look up other
	 * recipients with the same address.
	 */
	private EmailPanel _emailPanel;
	private JButton _btnOKButton; 
	private JButton _btnCancelButton;
	
	public static EmailRecipientDialog Create(Component parent, String title, EmailRecipient emailRecipient, EmailPanel emailPanel)
	{
		GUI_Utilities util = new GUI_Utilities();
		Window window = util.getWindowForComponent(parent);
		
		// A Dialog owner gets the Dialog constructor; any other window is cast to Frame and gets
		// the Frame constructor.
		return window instanceof Dialog ? new EmailRecipientDialog((Dialog)window, title, emailRecipient, emailPanel)
										: new EmailRecipientDialog((Frame)window, title, emailRecipient, emailPanel);
	}
	
	private EmailRecipientDialog(Dialog parent, String title, EmailRecipient emailRecipient, EmailPanel emailPanel)
	{
		super(parent, title);
		
		_recipient = emailRecipient;
		_emailPanel = emailPanel;
		// A layout failure is reported to the user and logged, but construction goes on so the
		// dialog object is still returned.
		try
		{
			jbInit();
			pack();
			CenterFrame.CenterThisComponent(this);
		}
		catch(Exception exc)
		{
			SCC.DisplayAndWriteException(exc);
		}

		// Runs after jbInit because the language combo box must already hold its locales before
		// one can be selected.
		initRecipient();
	}
	
	private EmailRecipientDialog(Frame parent, String title, EmailRecipient emailRecipient, EmailPanel emailPanel)
	{
		super(parent, title);
		
		_recipient = emailRecipient;
		_emailPanel = emailPanel;
		try
		{
			jbInit();
			pack();
			CenterFrame.CenterThisComponent(this);
		}
		catch(Exception exc)
		{
			SCC.DisplayAndWriteException(exc);
		}

		initRecipient();
	}
	
	/**
	 * Returns the accepted recipient after OK, otherwise whatever was passed to Create, which may
	 * be null.
	 */
	public EmailRecipient getEmailRecipient()
	{
		return _recipient;
	}
	
	public boolean isDataValid()
	{
		return _isDataValid;
	}
	
	private void initRecipient()
	{
		if (_recipient != null)
		{
			txtAddressValue.setText(_recipient.getAddress());
			cbxSeverityCritical.setSelected(_recipient.getCriticalSeverity());
			cbxSeverityWarning.setSelected(_recipient.getWarningSeverity());
			cbxSeverityInfo.setSelected(_recipient.getInformationalSeverity());
			// If the stored message type matches none of the three, no radio button is selected.
			if(_recipient.getMessageType().equals(MessageType.BRIEF))
				rbMessageBrief.setSelected(true);
			else if (_recipient.getMessageType().equals(MessageType.STANDARD))
				rbMessageStandard.setSelected(true);
			else if(_recipient.getMessageType().equals(MessageType.VERBOSE))
				rbMessageVerbose.setSelected(true);
			
			// A non-editable combo box ignores a locale that is not in its list, so an unavailable
			// locale leaves the first added locale selected.
			cboLocaleLanguage.setSelectedItem(_recipient.getLocale());
		}
		else
		{
			// New recipients default to the standard message type.
			rbMessageStandard.setSelected(true);
		}
	}
	
	private void jbInit() throws Exception
	{
		txtAddressValue.setName("emailRecipientAddress");
		cbxSeverityCritical.setName("recipientCriticalSeverity");
		setLayout(new GridBagLayout());
		
		lblAddress.setText(ApplicationMessages.getString("EmailRecipientDialog.lblAddress"));
		lblSeverity.setText(ApplicationMessages.getString("EmailRecipientDialog.lblSeverity"));
		lblSeverityCriticalValue.setIcon(SeverityLevel.CRITICAL.getIcon());
		lblSeverityCriticalValue.setText(SeverityLevel.CRITICAL.toString());
		lblSeverityWarningValue.setIcon(SeverityLevel.WARNING.getIcon());
		lblSeverityWarningValue.setText(SeverityLevel.WARNING.toString());
		lblSeverityInfoValue.setIcon(SeverityLevel.INFORMATIONAL.getIcon());
		lblSeverityInfoValue.setText(SeverityLevel.INFORMATIONAL.toString());
		lblMessageType.setText(ApplicationMessages.getString("EmailRecipientDialog.lblMessageType"));
		lblLocaleLanguage.setText(ApplicationMessages.getString("EmailRecipientDialog.lblLanguage"));	
		//************ message type radio buttons
		rbMessageBrief.setText(MessageType.BRIEF.toString());
		rbMessageStandard.setText(MessageType.STANDARD.toString());
		rbMessageVerbose.setText(MessageType.VERBOSE.toString());
		// Grouping the three buttons makes selecting one clear the others, so at most one message
		// type is ever selected.
		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(rbMessageBrief);
		buttonGroup.add(rbMessageStandard);
		buttonGroup.add(rbMessageVerbose);
		
		//*********** populate available locales combo box
		ArrayList<Locale> locales = UserLocale.getInstance().getAvailableLocales();
		Locale locale;

		// Items are added in the order the available-locale list returns them; the first one added
		// becomes the initial selection.
		Iterator<Locale> itr = locales.iterator();
		while(itr.hasNext())
		{
			locale = itr.next();
			cboLocaleLanguage.addItem(locale);
		}
		//********** new list cell renderer for displaying locale language in a combo box in it's language display name
		LocaleLanguageListCellRender cellRenderer = new LocaleLanguageListCellRender();
		cellRenderer.setHorizontalAlignment(SwingConstants.LEFT);
		cboLocaleLanguage.setRenderer(cellRenderer);
		
		this.add(btnUserHelp, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5,5,5,5), 0, 0));
		//******* RECIPIENT ADDRESS
		this.add(lblAddress, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		this.add(txtAddressValue, new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		//******* SEVERITY OF ALARMS
		this.add(lblSeverity, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		// Row counter for the rest of the grid: severities take rows 2 to 4, message types rows 5
		// to 7, language row 8 and the OK and Cancel buttons row 9.
		int y = 2;
		this.add(cbxSeverityCritical, new GridBagConstraints(1, y, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		this.add(lblSeverityCriticalValue, new GridBagConstraints(2, y, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		this.add(cbxSeverityWarning, new GridBagConstraints(1, ++y, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		this.add(lblSeverityWarningValue, new GridBagConstraints(2, y, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		this.add(cbxSeverityInfo, new GridBagConstraints(1, ++y, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		this.add(lblSeverityInfoValue, new GridBagConstraints(2, y, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		//******* MESSAGE TYPE
		this.add(lblMessageType, new GridBagConstraints(0, ++y, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		this.add(rbMessageBrief, new GridBagConstraints(1, y, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		this.add(rbMessageStandard, new GridBagConstraints(1, ++y, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		this.add(rbMessageVerbose, new GridBagConstraints(1, ++y, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		//******* PREFERRED LANGUAGE
		this.add(lblLocaleLanguage, new GridBagConstraints(0, ++y, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		this.add(cboLocaleLanguage, new GridBagConstraints(1, y, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		// These buttons are only assigned in childInitEnterAndEscBehavior; if it has not run yet
		// they are null here.
		this.add(_btnOKButton, new GridBagConstraints(0, ++y, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 4, 5, 5), 0, 0));
		this.add(_btnCancelButton, new GridBagConstraints(2, y, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 4), 0, 0));
		
		// Deferred to a later event so the focus request comes after construction, when the field
		// can be in a displayed window.
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				txtAddressValue.requestFocusInWindow();
			}
		});
	}
	
	@Override
	public void childInitEnterAndEscBehavior()
	{
		// Buttons are built here rather than in field initializers so they exist before jbInit
		// adds them to the layout.
		_btnOKButton = new JButton();
		_btnCancelButton = new JButton();
		
		_btnOKButton.setText(ApplicationMessages.getString("CommonText.OK"));
		_btnCancelButton.setText(ApplicationMessages.getString("CommonText.Cancel"));
		
		_btnOKButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				EmailRecipient currentRecipient = getCurrentRecipient();
				// An unacceptable address ends the handler here and the dialog stays open for
				// correction.
				if(!currentRecipient.isValidEmailAddress(EmailRecipientDialog.this))
				{
					return;
				}

				// A recipient with errors is still accepted if acceptIncomplete agrees, given the
				// error text and the panel.
				if (currentRecipient.isValid() || EmailRecipient.acceptIncomplete(currentRecipient.getErrorText(), _emailPanel))
				{
					// First see if there is already a recipient with same email address
					boolean existingRecipient = false;
					String emailAddress = currentRecipient.getAddress();
					// The duplicate check is skipped when editing a recipient whose address did
					// not change, so it is not matched against itself; the comparison is
					// case-sensitive, so changing only letter case still triggers it.
					if (_recipient == null || !_recipient.getAddress().equals(emailAddress))
						existingRecipient = _emailPanel.recipientExists(currentRecipient);
					
					if (!existingRecipient)
					{
						_isDataValid = true;
						_recipient = currentRecipient;
					
						EmailRecipientDialog.this.dispose();
					}
					else
					{
						// The newline element places the "already exists" message and the "change
						// the address" hint on separate lines of the warning; the dialog stays
						// open.
						String[] warning = {ApplicationMessages.getFormattedString("EmailRecipientDialog.existingEmailAddres", new Object[] {emailAddress}),
								"\n", ApplicationMessages.getString("EmailRecipientDialog.changeEmailAddress")}; 
						(new GUI_ErrorDialog()).ShowErrorDlg(EmailRecipientDialog.this, warning, JOptionPane.WARNING_MESSAGE, true);
					}
				}
			}
		});

		_btnCancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Cancel closes without touching the recipient or the valid flag, so the caller
				// sees the original state.
				EmailRecipientDialog.this.dispose();
			}
		});

		// Passes both buttons to the superclass so it can tie its Enter and Escape handling to
		// them.
		parentInitEnterAndEscBehavior(_btnOKButton, _btnCancelButton);
	}

	/**
	 * Builds a new recipient from the current control values each time; the stored recipient is
	 * never modified here.
	 */
	private EmailRecipient getCurrentRecipient()
	{
		EmailRecipient currentRecipient = new EmailRecipient();
		currentRecipient.setAddress(txtAddressValue.getText());
		currentRecipient.setCriticalSeverity(cbxSeverityCritical.isSelected());
		currentRecipient.setWarningSeverity(cbxSeverityWarning.isSelected());
		currentRecipient.setInformationalSeverity(cbxSeverityInfo.isSelected());
		if(rbMessageBrief.isSelected())
			currentRecipient.setMessageType(MessageType.BRIEF);
		else if(rbMessageStandard.isSelected())
			currentRecipient.setMessageType(MessageType.STANDARD);
		else if(rbMessageVerbose.isSelected())
			currentRecipient.setMessageType(MessageType.VERBOSE);
		// Null when the combo box is empty, in which case the recipient is given a null locale.
		Locale locale = (Locale)cboLocaleLanguage.getSelectedItem();
		currentRecipient.setLocale(locale);
		
		return currentRecipient;
	}
	
	/**
	 * Renders each locale by its display name in the user's current interface language, for
	 * example German shown as "German" when the current locale is English.
	 */
	class LocaleLanguageListCellRender extends DefaultListCellRenderer
	{
		private static final long serialVersionUID = 7841734048385003531L;

		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
		{
			// Reuses the default renderer's label so selection colours and focus border stay
			// standard, and only the text is replaced.
			Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			// Null items, such as an empty selection, fall back to the not-applicable text.
			String dispName = ApplicationMessages.getString("CommonText.notApplicable");
			Locale loc = (Locale)value;
			if(loc != null)
				dispName = loc.getDisplayName(UserLocale.getInstance().getCurrentLocale());
			((JLabel)c).setText(dispName);
			return c;
		}
	}
}
