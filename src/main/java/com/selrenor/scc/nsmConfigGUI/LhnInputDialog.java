package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.framework.DataValidator;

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
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Text input dialog that builds and shows itself from its constructor. isCancelled stays true
 * unless OK passes the empty check and the validator, and getValue returns the trimmed text.
 */
public class LhnInputDialog extends CancelOpOnClose_dialog {
	private static final long serialVersionUID = 7418958641306554127L;

	private JPanel pnlPanel1 = new JPanel();
	private LhnTextField jTextField_Str;
	private LHN_Label_Highlight jLabel_Message = new LHN_Label_Highlight();
	private GridBagLayout gridBagLayout2 = new GridBagLayout();
	private String _strVal = "";
	private String _strMessage = ""; 
	private boolean _allowEmptyData = false;
	/**
	 * Starts as true so that any way of closing the dialog other than a successful OK reports it
	 * as cancelled.
	 */
	private boolean _bCancelled = true;
	private DataValidator _dataValidator;

	private JButton jButton_Cancel;
	private JButton jButton_OK;

	// a null dataValidator means there is no validation
	public static LhnInputDialog ShowLhnInputDialog(Component parent, String strMessage, String strTitle, String strVal, boolean allowEmptyData, DataValidator dataValidator, LhnTextField textField)  {
		LhnInputDialog inputDlg = null;
		// Only a Dialog or Frame owner is accepted; any other window type, or no window, throws a
		// RuntimeException.
		Window window = new GUI_Utilities().getWindowForComponent(parent);
		if(window instanceof Dialog)
			inputDlg = new LhnInputDialog((Dialog) window, strMessage, strTitle, strVal, allowEmptyData, dataValidator, textField);
		else if(window instanceof Frame)
			inputDlg = new LhnInputDialog((Frame) window, strMessage, strTitle, strVal, allowEmptyData, dataValidator, textField);
		else
			throw new RuntimeException(ApplicationMessages.getString("LhnInputDialog.invalidWindowTypeError")); //$NON-NLS-1$

		return inputDlg;
	}

	//  textField      Use if you want to customize your JTextField (ie. set a document).
	//                 if null a default text field will be used.
	protected LhnInputDialog(Frame frame, String strMessage, String strTitle, String strVal, boolean allowEmptyData, DataValidator dataValidator, LhnTextField textField) {
		super(frame, strTitle);
		if (textField != null) {
			jTextField_Str = textField;
		} else {
			jTextField_Str = new LhnTextField();
		}
		setUp(strMessage, strVal, allowEmptyData, dataValidator);
	}

	protected LhnInputDialog(Dialog dialog, String strMessage, String strTitle, String strVal, boolean allowEmptyData, DataValidator dataValidator, LhnTextField textField) {
		super(dialog, strTitle);
		if (textField != null) {
			jTextField_Str = textField;
		} else {
			jTextField_Str = new LhnTextField();
		}
		setUp(strMessage, strVal, allowEmptyData, dataValidator);
	}

	/**
	 * The OK and Cancel buttons are created only here, and jbInit dereferences both. This must
	 * therefore run before setUp, or jbInit fails.
	 */
	public void childInitEnterAndEscBehavior() {
		jButton_Cancel = new JButton();
		jButton_OK = new JButton();
		parentInitEnterAndEscBehavior(jButton_OK, jButton_Cancel);
	}

	public void setUp(String strMessage, String strVal, boolean allowEmptyData, DataValidator dataValidator) {
		try {
			// The fields are assigned before jbInit because it reads the message and the initial
			// value.
			_allowEmptyData = allowEmptyData;
			_strVal = strVal;
			_strMessage = strMessage;
			_dataValidator = dataValidator;

			jbInit();
			// pack runs before centering so the centering uses the final size. Showing comes last,
			// after the content is complete.
			this.pack();
			CenterFrame.CenterThisComponent(this);
			this.setVisible(true);
		} catch (Exception e) {
			// Build failures are displayed and logged, not rethrown, so the caller still gets the
			// instance.
			SCC.DisplayAndWriteException(e);
		}
	}

	private void jbInit() throws Exception {
		this.setPreferredSize(new Dimension(480,200));
		this.setMinimumSize(new Dimension(225, 125));
		pnlPanel1.setLayout(gridBagLayout2);
		jLabel_Message.setText(_strMessage);

		addWindowListener(new WindowAdapter() {
			public void windowOpened(WindowEvent e) {
				jTextField_Str.requestFocus();
			}
		});

		jButton_Cancel.setText(ApplicationMessages.getString("CommonText.Cancel")); //$NON-NLS-1$
		jButton_Cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				b_cancel_actionPerformed(e);
			}
		});
		jButton_OK.setText(ApplicationMessages.getString("CommonText.OK")); //$NON-NLS-1$
		jButton_OK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton_OK_actionPerformed(e);
			}
		});

		getContentPane().add(pnlPanel1);
		layoutContentPane(pnlPanel1);

		jTextField_Str.setText(_strVal);
		// The field's component name is taken from the message text.
		jTextField_Str.setName(jLabel_Message.getText());
	}

	protected void layoutContentPane(JPanel pnlPanel1) {
		//jButton_OK added to lower left of layout
		pnlPanel1.add(jButton_OK, new GridBagConstraints(0, 2, 1, 1, 0.0, 1.0
				,GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(5, 4, 5, 5), 0, 0));
		//jButton_Cancel added to lower right of layout
		pnlPanel1.add(jButton_Cancel, new GridBagConstraints(1, 2, 1, 1, 0.0, 1.0
				,GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 4), 0, 0));
		// jLabel_Message added to top of layout, left aligned
		pnlPanel1.add(jLabel_Message, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
		//jTextField_Str spans the full width of the layout
		pnlPanel1.add(jTextField_Str, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

		// This runs after the 480x200 set in jbInit, so 224x125 is the preferred size that pack
		// sees unless a subclass overrides this method.
		this.setPreferredSize(new Dimension(224, 125));
	}

	//! Returns the message label so that the appearance can be customized by a subclass.
	//
	/*!
	@return The message label component.
	 */
	protected JLabel getMessageLabel() {
		return jLabel_Message;
	}

	//! Returns the text field so that it can be customized by a subclass.
	//
	/*!
	@return The text field component.
	 */
	protected LhnTextField getTextField() {
		return jTextField_Str;
	}

	//! Returns the OK button so that it can be customized by a subclass.
	//
	/*!
	@return The OK button component.
	 */
	protected JButton getOKButton() {
		return jButton_OK;
	}

	//! Returns the Cancel button so that it can be customized by a subclass.
	//
	/*!
	@return The Cancel button component.
	 */
	protected JButton getCancelButton() {
		return jButton_Cancel;
	}

	private void jButton_OK_actionPerformed(ActionEvent e) {
		// The check uses trimmed text, so input that is only whitespace counts as empty. The
		// dialog stays open and focus returns to the field.
		if (!_allowEmptyData && jTextField_Str.getText().trim().length() == 0) {
			new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("LhnInputDialog.invalidDataError"), JOptionPane.WARNING_MESSAGE);
			jTextField_Str.requestFocusInWindow();
		} else if (isValidData()) {
			// Only this path clears the cancelled flag before closing.
			_bCancelled = false;
			this.dispose();
		} else {
			jTextField_Str.requestFocusInWindow();
		}
	}

	protected boolean isValidData() {
		// A null validator accepts any value. Otherwise the validator sees the trimmed value and
		// this dialog as its parent.
		if (_dataValidator == null)
			return true;
		else
			return (_dataValidator.isValidData(getValue(), this));
	}

	public boolean isCancelled() {
		return _bCancelled;
	}

	public String getValue() {
		// The value is trimmed on every call and can still be read after dispose.
		String strRet = jTextField_Str.getText();
		if (strRet != null) {
			strRet = strRet.trim();
		}
		return strRet;
	}

	public void b_cancel_actionPerformed(ActionEvent e) {
		_bCancelled = true;
		this.dispose();
	}
}
