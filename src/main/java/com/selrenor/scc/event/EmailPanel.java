/*
 * A Swing panel that shows or edits email notification settings: the server address, the port, the
 * sender address and a table of recipients. The constructor's edit flag decides whether jbInit
 * lays out text fields and add/edit/delete buttons or read-only labels. setEmailConfiguration
 * fills those controls from a configuration object, and getEmailConfiguration builds a new one
 * from the text fields and the table rows. Each table row holds a single EmailRecipient in all
 * four columns, and the inner renderer picks what each column shows. The buttons open
 * EmailRecipientDialog and change the table model, while table selection turns the buttons on and
 * off.
 */
package com.selrenor.scc.event;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.PluralMessage;
import com.selrenor.i18n.UserLocale;
import com.selrenor.scc.dialog.EmailRecipientDialog;
import com.selrenor.scc.nsmConfigGUI.IntTextField;
import com.selrenor.scc.nsmConfigGUI.LHN_BaseTextField;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.nsmConfigGUI.LHN_Table_DoubleClickInterface;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.LhnTextField;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * Panel for setting up Email Notification
 * 
 */

public class EmailPanel extends JPanel implements LHN_Table_DoubleClickInterface
{

	private static final long serialVersionUID = 7172117255110691919L;
	/**
	 * The help button is created for every panel but is only added to the layout when the
	 * constructor's showHelp flag is true.
	 */
	private LhnHelpBtn btnUserHelp = new LhnHelpBtn("EmailSettings");
    private LHN_Label_Highlight lblEmailTitle = new LHN_Label_Highlight();
	private LHN_Label_Highlight lblServer = new LHN_Label_Highlight();
	private JLabel lblServerValue = new JLabel();
	private LhnTextField txtServerValue = new LhnTextField("/,;:\\", 40);
	private LHN_Label_Highlight lblPort = new LHN_Label_Highlight();
	private JLabel lblPortValue = new JLabel();
	private IntTextField txtPortValue = new IntTextField(5);
	private LHN_Label_Highlight lblSender = new LHN_Label_Highlight();
	private JLabel lblSenderValue = new JLabel();
	private LHN_BaseTextField txtSenderValue = new LHN_BaseTextField(40);
	
	/**
	 * These indexes are what the renderer compares a column against, so they must match the order
	 * of columnNames below.
	 */
	public static final int I_COLUMN_ADDRESS      = 0;
	public static final int I_COLUMN_SEVERITY     = 1;
	public static final int I_COLUMN_MESSAGE_TYPE = 2;
	public static final int I_COLUMN_LANGUAGE     = 3;
	/**
	 * Being static, the headers are looked up once when the class loads and are shared by every
	 * panel instance.
	 */
	public final static String[] columnNames = {
		ApplicationMessages.getString("EmailPanel.columnNameAddress"),
		ApplicationMessages.getString("EmailPanel.columnNameSeverity"),
		ApplicationMessages.getString("EmailPanel.columnNameMessageType"),
		ApplicationMessages.getString("EmailPanel.columnNameLanguage")
	};
	/**
	 * Passing this as the double-click handler routes a double-click on a row to doDoubleAction.
	 */
	private LHN_Table _recipientsTable = new LHN_Table(columnNames, true, this);
    private LHN_ScrollPane jScrollPane = new LHN_ScrollPane();
	private JButton _btnAddButton = new JButton();
	private JButton _btnEditButton = new JButton();
	private JButton _btnDeleteButton = new JButton();
	/**
	 * Fixed by the constructor before jbInit runs; the layout, the button wiring and
	 * setEmailConfiguration all branch on it.
	 */
	private boolean _editMode = false;
	private boolean _bShowHelp = true;
	/**
	 * Holds the last object passed to setEmailConfiguration; getEmailConfiguration does not read
	 * it and always builds a fresh object.
	 */
	private EmailConfiguration _emailConfiguration;
    private static final String strSENDER_TIP = ApplicationMessages.getHtmlString("EmailPanel.description");
	private JLabel _senderTipLabel = new JLabel(strSENDER_TIP);

	/**
	 * Constructor
	 * 
	 * @param editMode = true for editable
	 * @param showHelp = true for show help button
	 */
	public EmailPanel(boolean editMode, boolean showHelp) {
		super();
		
		_editMode = editMode;
		_bShowHelp = showHelp;
		
		// Any exception thrown while building the layout is reported through SCC and not rethrown,
		// so the panel can still be returned with only part of its layout in place.
		try {
			jbInit();
		}
		catch (Exception e) {
			SCC.DisplayAndWriteException(e);
		}
	}

	public LHN_Table getRecipientsTable() {
		return _recipientsTable;
	}
	public LHN_BaseTextField getServerAddressTextField() {
		return txtServerValue;
	}
	/**
	 * Initialize controls and panel
	 * 
	 * @throws Exception
	 */
	private void jbInit() throws Exception {
		txtServerValue.setName("serverDomain");
		txtSenderValue.setName("senderAddress");
		_recipientsTable.setName("emailRecipientsTable");
		
		this.setLayout(new GridBagLayout());
		// Column widths below are fractions of this width: 480 × 0.3 = 144 pixels for the address
		// and severity columns, and 480 × 0.2 = 96 pixels for the other two.
		int panelWidth = 480;
		Dimension screenSize    = new Dimension(panelWidth,300);
		this.setPreferredSize(screenSize);
		this.setMinimumSize(screenSize);
	
		lblEmailTitle.setText(ApplicationMessages.getString("EmailPanel.lblEmailTitle"));
		lblServer.setText(ApplicationMessages.getString("EmailPanel.lblServer"));
		lblPort.setText(ApplicationMessages.getString("EmailPanel.lblServerPort"));
		lblSender.setText(ApplicationMessages.getString("EmailPanel.lblSenderAddress"));
		
		// Holds the port field at a fixed 54 × 18 size so the grid cannot stretch it, whatever
		// width it was built with.
		Dimension txtRestrictedSize = new Dimension( 54, 18 );
		txtPortValue.setPreferredSize(txtRestrictedSize);
		txtPortValue.setMinimumSize(txtRestrictedSize);
		txtPortValue.setMaximumSize(txtRestrictedSize);
		
		jScrollPane.getViewport().add(_recipientsTable, null);
		_recipientsTable.setSelectionMode(javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		
		// Every column gets the same renderer, because each cell holds the whole recipient object
		// and the renderer chooses the text for that column.
		for(int column = 0; column < _recipientsTable.getColumnCount(); column++){
			TableColumn col = _recipientsTable.getColumnModel().getColumn(column);
			col.setCellRenderer(new EmailRecipientsTableRenderer());
		}
		_recipientsTable.getColumnModel().getColumn(0).setPreferredWidth((int)(panelWidth * 0.300));
		_recipientsTable.getColumnModel().getColumn(1).setPreferredWidth((int)(panelWidth * 0.300));
		_recipientsTable.getColumnModel().getColumn(2).setPreferredWidth((int)(panelWidth * 0.200));
		_recipientsTable.getColumnModel().getColumn(3).setPreferredWidth((int)(panelWidth * 0.200));		

		// Grid rows: 0 is the title, 1 the server, 2 the port and 3 the sender. After the three
		// pre-increments nextY is 3, so nextY-2 and nextY-1 point the value controls back at rows
		// 1 and 2.
		int nextY = 0;
		this.add(lblEmailTitle, new GridBagConstraints(0, nextY, 1, 1, 0.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));	
		
		if (_bShowHelp) {
			this.add(btnUserHelp, new GridBagConstraints(3, nextY, 1, 1, 0.0, 0.0
				,GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		}
		
		this.add(lblServer, new GridBagConstraints(0, ++nextY, 2, 1, 0.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));	
		this.add(lblPort, new GridBagConstraints(0, ++nextY, 2, 1, 0.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));		
		this.add(lblSender, new GridBagConstraints(0, ++nextY, 1, 1, 0.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		
		// Value controls start in grid column 2 because the server and port labels span columns 0
		// and 1.
		int nextX=2;
		if (_editMode) {
		  this.add(txtServerValue, new GridBagConstraints(nextX, nextY-2, 2, 1, 1.0, 0.0
					,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(3, 5, 5, 5), 0, 0));

		  this.add(txtPortValue, new GridBagConstraints(nextX, nextY-1, 2, 1, 0.0, 0.0
					,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(3, 5, 5, 5), 0, 0));
			this.add(txtSenderValue, new GridBagConstraints(nextX, nextY, 2, 1, 1.0, 0.0
					,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(3, 5, 0, 5), 0, 0));
			// The negative top inset pulls the tip text up against the sender field just above it.
			this.add(_senderTipLabel, new GridBagConstraints(nextX, nextY+1, 2, 2, 1.0, 0.0
					,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(-3, 5, 5, 5), 0, 0));
		}
		else {
			this.add(lblServerValue, new GridBagConstraints(nextX, nextY-2, 2, 1, 1.0, 0.0
					,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
			this.add(lblPortValue, new GridBagConstraints(nextX, nextY-1, 1, 2, 1.0, 0.0
					,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
			this.add(lblSenderValue, new GridBagConstraints(nextX, nextY, 2, 1, 1.0, 0.0
					,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		}
		
		// nextY becomes 4, the first row below the sender row.
		nextY++;

		JPanel recipientsPanel = new JPanel();
		recipientsPanel.setBorder(new TitledBorder(ApplicationMessages.getString("EmailPanel.titledBorderRecipients")));
		recipientsPanel.setLayout(new GridBagLayout());
		
		recipientsPanel.add(jScrollPane, new GridBagConstraints(0, 0, 3, 1, 1.0, 1.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		// The buttons, their listeners and the selection listener exist only in edit mode, so a
		// read-only panel offers no way to change the table.
		if (_editMode) {
			_btnAddButton.setText(ApplicationMessages.getString("EmailPanel.btnAddRecipient"));
			_btnEditButton.setText(ApplicationMessages.getString("EmailPanel.btnEditRecipient"));
			_btnDeleteButton.setText(ApplicationMessages.getString("EmailPanel.btnDeleteRecipient"));
			_btnAddButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					addRecipient();
				}
			});
			_btnEditButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					editRecipient();
				}
			});
			_btnDeleteButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					deleteRecipient();
				}
			});
			_recipientsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener(){
				public void valueChanged(ListSelectionEvent e){
					enableButtons();
				}
			});
			// Sets the starting button state; with an empty table nothing is selected, so Edit and
			// Delete start disabled.
			enableButtons();
			recipientsPanel.add(_btnAddButton, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0
					,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 4, 5, 5), 0, 0));
			recipientsPanel.add(_btnEditButton, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
					,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
			recipientsPanel.add(_btnDeleteButton, new GridBagConstraints(2, 3, 1, 1, 1.0, 0.0
					,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 5, 4), 0, 0));
		} 
		// in edit mode the sender tip label occupies two extra rows
		int yRow = _editMode ? nextY + 2 : nextY;
		// In edit mode this is row 6, after rows 4 and 5 taken by the tip label; in read-only mode
		// it is row 4. Weight 1.0 on both axes lets the recipient table take up any spare space.
		this.add(recipientsPanel, new GridBagConstraints(0, yRow, 4, 3, 1.0, 1.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 3, 0, 3), 0, 0));
		
	}
	
	/**
	 * Enable Edit and Delete buttons when something is selected
	 */
	private void enableButtons() {
		int[] selectedRows = _recipientsTable.getSelectedRows();
		// Edit needs exactly one selected row because editRecipient works on a single row; Delete
		// accepts one or more.
		_btnEditButton.setEnabled(selectedRows.length == 1);
		_btnDeleteButton.setEnabled(selectedRows.length > 0);
	}
	
	/**
	 * Get Email Configuration from controls
	 * 
	 * @return EmailConfiguration object
	 */
	public EmailConfiguration getEmailConfiguration()
	{
		EmailConfiguration emailConfig = new EmailConfiguration();
		// Reads the text fields even when the panel is read-only; setEmailConfiguration only
		// writes to them in edit mode.
		emailConfig.setServerAddress(txtServerValue.getText());
		emailConfig.setServerPortS  (txtPortValue.getText   ());
		emailConfig.setSenderAddress(txtSenderValue.getText ());
		
		ArrayList emailRecipients   = new ArrayList();
		// Recipients are collected in table order, from column 0 of each row, so any changes made
		// through the add, edit and delete buttons are included.
		for (int index = 0; index < _recipientsTable.getRowCount(); index++) {
			emailRecipients.add( (EmailRecipient)_recipientsTable.getValueAt(index, 0) );//the 0 is the "I_COLUMN_ADDRESS"
		}
		emailConfig.setEmailRecipients(emailRecipients);
		return emailConfig;
	}
	
	/**
	 * Set controls from EmailConfiguration Object
	 * 
	 * @param emailConfig
	 */
	public void setEmailConfiguration(EmailConfiguration emailConfig)
	{
	    // Stores the object first, then fills either the edit controls or the display labels
	    // depending on the mode.
	    _emailConfiguration = emailConfig;
	    if (_editMode) {
	  		if (_emailConfiguration != null) {
	  			txtServerValue.setText(_emailConfiguration.getServerAddress());
				int port = _emailConfiguration.getServerPort();
				// A port of zero or less is shown as 25 in edit mode, so the field always starts
				// with a number; the read-only branch below shows it as blank.
				if (port <= 0) {
					txtPortValue.setText("25");
				}
				else {
					txtPortValue.setText("" + port);
				}
	  			txtSenderValue.setText(_emailConfiguration.getSenderAddress());
	  		    ((DefaultTableModel)_recipientsTable.getModel()).setRowCount(0);				
	  			Iterator it = _emailConfiguration.getEmailRecipients().iterator();
	  			while (it.hasNext()) {
	  				addRecipient( (EmailRecipient)it.next() );
	  			}
	  		}
	  		else {
	  			// With no configuration, edit mode starts from empty fields, port 25 and no
	  			// recipients.
	  			txtServerValue.setText("");
				txtPortValue.setText("25");
	  			txtSenderValue.setText("");
	  		    ((DefaultTableModel)_recipientsTable.getModel()).setRowCount(0);				
	  		}
	    }
	  	else {
			// Read-only mode shows real values only when the configuration exists and is not
			// empty; otherwise every label shows the not-applicable text.
			if ((_emailConfiguration != null) && (!_emailConfiguration.isEmpty()))
			{
			  	String serverAddress = _emailConfiguration.getServerAddress();
			  	// A blank or whitespace-only server address is shown as an empty label, not as the
			  	// raw whitespace.
			  	if ((serverAddress != null) && (serverAddress.trim().length() != 0))
			  		lblServerValue.setText(_emailConfiguration.getServerAddress());
				else
					lblServerValue.setText("");
				int port = _emailConfiguration.getServerPort();
				if (port <= 0) {
					lblPortValue.setText("");
				}
				else {
					lblPortValue.setText("" + port);
				}
				String senderAddress = _emailConfiguration.getSenderAddress();
			  	if ((senderAddress != null) && (senderAddress.trim().length() != 0))
			  		lblSenderValue.setText(_emailConfiguration.getSenderAddress());
				else
					lblSenderValue.setText("");
			  	((DefaultTableModel)_recipientsTable.getModel()).setRowCount(0);				
				for (Iterator iter = _emailConfiguration.getEmailRecipients().iterator(); iter.hasNext(); )
					addRecipient( (EmailRecipient)iter.next() );//add emails to table
			}
			else 
			{
				// Unlike the blank labels used for missing single values above, a missing or empty
				// configuration shows the not-applicable text in all three labels.
				lblServerValue.setText(ApplicationMessages.getString("CommonText.notApplicable"));
				lblPortValue.setText(ApplicationMessages.getString("CommonText.notApplicable"));
				lblSenderValue.setText(ApplicationMessages.getString("CommonText.notApplicable"));
			  	((DefaultTableModel)_recipientsTable.getModel()).setRowCount(0);				
			}
	  	}
	}


	/**
	 * Get Test data
	 * 
	 * @return Test Data EmailConfiguration object
	 */
	public EmailConfiguration debugEmailConfiguration() {
		// Builds a fixed sample configuration: three recipients with different severity flags,
		// message types and locales.
		EmailConfiguration emailConfig = new EmailConfiguration();
		emailConfig.setServerAddress("email.server@mail.example");
		emailConfig.setServerPortS("25");
		emailConfig.setSenderAddress("sender@mail.example");
		ArrayList emailRecipients = new ArrayList();
		
		EmailRecipient recipient1 = new EmailRecipient();
		recipient1.setAddress("recipient.one@mail.example");
		recipient1.setCriticalSeverity(true);
		recipient1.setWarningSeverity(true);
		recipient1.setInformationalSeverity(true);
		recipient1.setMessageType(SystemEvent.MessageType.STANDARD);
		// The locales come from the user's available list by position; see getLocale for when
		// fewer are available.
		recipient1.setLocale(getLocale(0));
		emailRecipients.add(recipient1);
		
		EmailRecipient recipient2 = new EmailRecipient();
		recipient2.setAddress("recipient.two@mail.example");
		recipient2.setInformationalSeverity(true);
		recipient2.setMessageType(SystemEvent.MessageType.BRIEF);
		recipient2.setLocale(getLocale(1));
		emailRecipients.add(recipient2);
		
		EmailRecipient recipient3 = new EmailRecipient();
		recipient3.setAddress("recipient.three@mail.example");
		recipient3.setCriticalSeverity(true);
		recipient3.setInformationalSeverity(true);
		recipient3.setMessageType(SystemEvent.MessageType.VERBOSE);
		recipient3.setLocale(getLocale(2));
		emailRecipients.add(recipient3);
		
		emailConfig.setEmailRecipients(emailRecipients);

		return emailConfig;
	}
	
	/**
	 * Get a valid locale
	 * 
	 * @param localeIndex (Note: if system has < localeIndex Locales it picks the first)
	 * 
	 * @return available Locale or null
	 */
	private Locale getLocale(int localeIndex)
	{
		// Worked example: with two available locales, index 1 returns the second locale and index
		// 2 falls back to the first; with none, the result is null.
		ArrayList alLocales = UserLocale.getInstance().getAvailableLocales();
		if (alLocales.size() == 0)
			return null;
		else
			if (localeIndex < alLocales.size()) 
				return (Locale)alLocales.get(localeIndex);
			else
				return (Locale)alLocales.get(0);
	}
		
	/**
	 * Check if email addressing already exists
	 * 
	 * @param newRecipient
	 * 
	 * @return true/false
	 */
	public boolean recipientExists(EmailRecipient newRecipient)
	{
		boolean exists = false;
		// Compares addresses with a case-sensitive equals and stops at the first match, so any
		// earlier row with the same address makes the result true.
		String emailAddress = newRecipient.getAddress();
		for (int index = 0; index < _recipientsTable.getRowCount(); index++) {
			String emailTableAddress = ((EmailRecipient)_recipientsTable.getValueAt(index, 0)).getAddress();
			if (emailAddress.equals(emailTableAddress)) {
				exists = true;
				break;
			}
		}
		return exists;
	}


	private void addRecipient(EmailRecipient newRecipient){
		// Storing the object rather than strings lets getEmailConfiguration and editRecipient get
		// the recipient back from column 0 without rebuilding it.
		Object[] rowData = new Object[4]; //the same recipient backs every column
		rowData[0] = newRecipient;
		rowData[1] = newRecipient;
		rowData[2] = newRecipient;
		rowData[3] = newRecipient;
		((DefaultTableModel)_recipientsTable.getModel()).addRow(rowData);
	}
	
	private void updateRecipient(EmailRecipient recipient, int row){
		Object[] rowData = new Object[4]; //the same recipient backs every column
		rowData[0] = recipient;
		rowData[1] = recipient;
		rowData[2] = recipient;
		rowData[3] = recipient;
		((DefaultTableModel)_recipientsTable.getModel()).removeRow(row);
		((DefaultTableModel)_recipientsTable.getModel()).insertRow(row, rowData);
	}

	public void doDoubleAction() {
		// Double-clicking does nothing on a read-only panel.
		if (_editMode) {
			editRecipient();
		}
	}
	
	private void addRecipient() {
		// Passing null as the starting recipient opens the dialog for a new entry, while
		// editRecipient passes the existing recipient.
		EmailRecipientDialog dialog = EmailRecipientDialog.Create(this, 
				ApplicationMessages.getString("EmailRecipientDialog.titleAdd"), null, this);
		dialog.setVisible(true);
		// isDataValid is read after setVisible returns, and a row is added only when it reports
		// valid data.
		if (dialog.isDataValid()) {
			addRecipient(dialog.getEmailRecipient());
		}
	}
	
	private void editRecipient() {
		// Takes the single selected row; the Edit button is only enabled when exactly one row is
		// selected.
		int row = _recipientsTable.getSelectedRow();
		EmailRecipient editRecipient = (EmailRecipient)_recipientsTable.getValueAt(row, 0);//the 0 is the "I_COLUMN_ADDRESS"
		EmailRecipientDialog dialog = EmailRecipientDialog.Create(this, 
				ApplicationMessages.getString("EmailRecipientDialog.titleEdit"), editRecipient, this);
		dialog.setVisible(true);
		if (dialog.isDataValid()) {
			EmailRecipient recipient = dialog.getEmailRecipient();
			// The recipient the dialog returns replaces the row at the same index.
			updateRecipient( recipient, row);
		}
	}
	
	private void deleteRecipient() {
		// Confirm deletion
		int[] selectedRows = _recipientsTable.getSelectedRows();
	 	// The confirmation text is chosen by how many rows are selected, so the wording matches
	 	// one or several recipients.
	 	String message = PluralMessage.getString("EmailPanel.confirmDeleteRecipients", selectedRows.length);
	 	Object[] options = {ApplicationMessages.getString("CommonText.OK"),
	 		ApplicationMessages.getString("CommonText.Cancel")};
		int n = JOptionPane.showOptionDialog(this,message,
				Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
				JOptionPane.OK_CANCEL_OPTION,JOptionPane.WARNING_MESSAGE, null,options,options[0]);
		// Only the OK button removes rows. Cancel or closing the dialog leaves the table as it
		// was.
		if (n == JOptionPane.OK_OPTION) {
			//user confirmed so do it
			for (int i = selectedRows.length-1; i >= 0; --i) {//removing in reverse order so the remaining indices stay valid
				((DefaultTableModel)_recipientsTable.getModel()).removeRow(selectedRows[i]);//the selectedRows is the row #
			}
		} // Don't do anything if canceled
	}
	
	/**
	 * Turns the recipient object stored in every cell into the text or component for that cell's
	 * column.
	 */
	public class EmailRecipientsTableRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = -1367606927694979052L;

		public EmailRecipientsTableRenderer() { super(); }
		public Component getTableCellRendererComponent(JTable table, Object value,
		boolean isSelected, boolean hasFocus, int row, int column) {
			// The superclass call sets up the label's selection and focus look before its text is
			// replaced.
			JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

			// Starts with the not-applicable text, so a null cell or a language column with no
			// locale shows that text.
			String displayValue = ApplicationMessages.getString("CommonText.notApplicable");
			EmailRecipient recipient = (EmailRecipient)value;
			if (recipient != null) {
				if (column == I_COLUMN_ADDRESS) {
					displayValue = recipient.getAddress();
				} else if (column == I_COLUMN_SEVERITY) {
					// The severity column returns its own SeverityLabel component, so the label
					// set up above is not used for that column.
					return new SeverityLabel(recipient);
				} else if (column == I_COLUMN_MESSAGE_TYPE) {
					displayValue = recipient.getMessageType().toString();
				} else if (column == I_COLUMN_LANGUAGE) {
					Locale recipientLocale = recipient.getLocale();
					if (recipientLocale != null) {
					// The language is named in the current user interface locale, not in the
					// recipient's own locale.
					displayValue = recipientLocale.getDisplayName(UserLocale.getInstance().getCurrentLocale());
				  }
				}
			}
			
			label.setText(displayValue);
			return label;
		}

	}
}
