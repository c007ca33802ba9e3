/*
 * Shows the details of one alert as read-only text and lets the user either close it or ask for
 * the alert's removal. The factory picks a Dialog or Frame owner. The constructor copies an
 * AlertDetailsData into the value labels with setData, then handleConstruction lays out, packs,
 * centers and shows the window. Remove sets a flag before disposing, while Close only disposes, so
 * after the dialog closes the caller checks isRemoveSelected to learn which was chosen.
 * AlertDetailsData is the immutable carrier of the five shown values.
 */
package com.selrenor.scc.scc_dialogs;

import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_TextArea;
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
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JButton;
import javax.swing.JLabel;

public class AlertDetailsDialog extends CancelOpOnClose_dialog
{
	private static final long	serialVersionUID = 8933271653981740484L;

	private static final String strTITLE = ApplicationMessages.getString( "AlertDetailsDialog.alertDetailsTitle" );

	private GridBagLayout gridBagLayout1 = new GridBagLayout();

	private LHN_Label_Highlight lblAlertNumber = new LHN_Label_Highlight();
	private JLabel lblAlertNumberValue = new JLabel();

	private LHN_Label_Highlight lblDateTime = new LHN_Label_Highlight();
	private JLabel lblDateTimeValue = new JLabel();

	private LHN_Label_Highlight lblHostName = new LHN_Label_Highlight();
	private JLabel lblHostNameValue = new JLabel();

	private LHN_Label_Highlight lblIPAddress = new LHN_Label_Highlight();
	private JLabel lblIPAddressValue = new JLabel();

	private LHN_Label_Highlight lblAlertMessage = new LHN_Label_Highlight();
	private LHN_TextArea lblAlertMessageValue = new LHN_TextArea();

	private JButton btnClose;
	private JButton btnRemove;

	/**
	 * Set only by the Remove button's listener; every other way out leaves it false.
	 */
	private boolean _bRemoveSelected = false;

	/**
	 * Holds the alert message text area at a fixed size of 400 by 200.
	 */
	private LHN_ScrollPane jScrollPane1 = new LHN_ScrollPane();

	public static AlertDetailsDialog create( final Component p_parent, AlertDetailsData p_data )
	{
		// Any window that is not a Dialog is cast to Frame, so the parent must sit inside one of
		// the two.
		Window theWindow = (new GUI_Utilities()).getWindowForComponent(p_parent);

		if (theWindow instanceof Dialog)
		    return new AlertDetailsDialog((Dialog)theWindow, p_data);

	    return new AlertDetailsDialog((Frame)theWindow, p_data);
	}

	public boolean isRemoveSelected()
	{
		return _bRemoveSelected;
	}
	
	@Override
	public void childInitEnterAndEscBehavior() {
		btnClose = new JButton();
		btnRemove = new JButton();
		// btnClose is passed in both argument positions, so both the Enter and Escape roles go to
		// Close and neither key is tied to Remove.
		parentInitEnterAndEscBehavior(btnClose, btnClose);
	}

	private void setData(AlertDetailsData p_data)
	{
		// Concatenating with an empty string turns the long into decimal text, for example 42
		// becomes "42". Each tooltip copies its label, so a value too long for the layout can
		// still be read on hover.
		lblAlertNumberValue.setText(""+p_data.getAlertNumber());
		lblAlertNumberValue.setToolTipText(lblAlertNumberValue.getText());
		lblDateTimeValue.setText(p_data.getDateTime());
		lblDateTimeValue.setToolTipText(lblDateTimeValue.getText());
		lblHostNameValue.setText(p_data.getHostName());
		lblHostNameValue.setToolTipText(lblHostNameValue.getText());
		lblIPAddressValue.setText(p_data.getIPAddress());
		lblIPAddressValue.setToolTipText(lblIPAddressValue.getText());

		// A null message clears both the text and the tooltip instead of breaking anything into
		// lines.
		if( p_data.getAlertMessage() != null )
		{
			// The same value of 70 is passed to both the plain-text conversion and the HTML
			// tooltip conversion.
			final int GUIWrapPixels = 70;

			String strMessageDesc = new GUI_ErrorDialog().BreakStringIntoStrings( p_data.getAlertMessage(), false, GUIWrapPixels );
			String strMessageTT = new GUI_ErrorDialog().CreateHtmlBrokenString(p_data.getAlertMessage(), GUIWrapPixels, false );
			lblAlertMessageValue.setText(strMessageDesc);
			lblAlertMessageValue.setToolTipText(strMessageTT);
		}
		else
		{
			lblAlertMessageValue.setText(null);
			lblAlertMessageValue.setToolTipText(null);
		}
	}

	/**
	 * Immutable: every field is final, is set once in the constructor and has only a getter. The
	 * message may be null, which setData handles.
	 */
	public static class AlertDetailsData
	{
		private final long _lAlertNumber;
		private final String _strDateTime;
		private final String _strHostName;
		private final String _strIPAddress;
		private final String _strAlertMessage;

		public AlertDetailsData( long p_lAlertNumber, String p_strDateTime, String p_strHostName, String p_strIPAddress, String p_strAlertMessage )
		{
			_lAlertNumber = p_lAlertNumber;
			_strDateTime = p_strDateTime;
			_strHostName = p_strHostName;
			_strIPAddress = p_strIPAddress;
			_strAlertMessage = p_strAlertMessage;
		}

		public long getAlertNumber()
		{
			return _lAlertNumber;
		}

		public String getDateTime()
		{
			return _strDateTime;
		}

		public String getHostName()
		{
			return _strHostName;
		}

		public String getIPAddress()
		{
			return _strIPAddress;
		}

		public String getAlertMessage()
		{
			return _strAlertMessage;
		}

	}

	private AlertDetailsDialog(final Frame p_frameParent, AlertDetailsData p_data)
	{
		super(p_frameParent,strTITLE);

		// setData runs before handleConstruction, so the labels already hold their text when pack
		// sizes the window from their preferred sizes.
		setData(p_data);
		handleConstruction();
	}

	private AlertDetailsDialog(final Dialog p_frameParent, AlertDetailsData p_data)
	{
		super(p_frameParent,strTITLE);

		setData(p_data);
		handleConstruction();
	}

	private void handleConstruction()
	{
		try
		{
			jbInit();
			pack();

			CenterFrame.CenterThisComponent(this);
			this.setVisible(true);
		}
		catch (Exception ex)
		{
			// Any failure during layout or display is reported through
			// SCC.DisplayAndWriteException rather than thrown to the caller of create.
			SCC.DisplayAndWriteException(ex);
		}
	}

	private void jbInit() {

		this.setLayout(gridBagLayout1);

		btnRemove.setText( ApplicationMessages.getString( "AlertDetailsDialog.removeButtonText" ) );
		btnRemove.setMnemonic( 'R' );
		btnClose.setText( ApplicationMessages.getString( "CommonText.Close" ) );
		btnClose.setMnemonic( 'C' );

		lblAlertNumber.setText( ApplicationMessages.getString( "AlertDetailsDialog.alertNumberLabelText" ) );

		lblDateTime.setText( ApplicationMessages.getString( "AlertDetailsDialog.dateTimeLabelText" ) );

		lblHostName.setText( ApplicationMessages.getString( "AlertDetailsDialog.hostnameLabelText" ) );

		lblIPAddress.setText( ApplicationMessages.getString( "AlertDetailsDialog.ipAddressLabelText" ) );

		lblAlertMessage.setText( ApplicationMessages.getString( "AlertDetailsDialog.alertMsgLabelText" ) );

		// Preferred, maximum and minimum sizes are all 400 by 200, so the message area keeps that
		// size and longer text is reached through the scroll pane.
		jScrollPane1.setPreferredSize(new Dimension(400, 200));
		jScrollPane1.setMaximumSize(new Dimension(400, 200));
		jScrollPane1.setMinimumSize(new Dimension(400, 200));

		// Wrapping on and editing off make the text area a read-only, multi-line display.
		lblAlertMessageValue.setLineWrap(true);
		lblAlertMessageValue.setEditable(false);
		lblAlertMessageValue.setMargin(new Insets(0, 2, 0, 2));
		jScrollPane1.getViewport().add(lblAlertMessageValue);

		this.add(lblAlertNumber,new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
	            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		this.add(lblAlertNumberValue,new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
	            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

		this.add(lblDateTime,new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
	            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		this.add(lblDateTimeValue,new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
	            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

		this.add(lblHostName,new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
	            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		this.add(lblHostNameValue,new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
	            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

		this.add(lblIPAddress,new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
	            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		this.add(lblIPAddressValue,new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
	            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

		this.add(lblAlertMessage,new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
	            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
		// A y weight of 1.0 gives this row any extra height, but fill NONE keeps the scroll pane
		// at its fixed size, anchored at the top left.
		this.add(jScrollPane1,new GridBagConstraints(1, 4, 1, 1, 0.0, 1.0
	            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));

		this.add(btnRemove,new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
	            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 4, 5, 5), 0, 0));
		this.add(btnClose,new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0
	            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 4), 0, 0));

		// The flag is set before dispose so it is already in place when the caller reads
		// isRemoveSelected.
		btnRemove.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				_bRemoveSelected = true;
				dispose();
			}
		});

		btnClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});

		
		// Each time the dialog is shown, focus moves to Close, so keyboard focus starts on Close
		// rather than on Remove.
		addComponentListener( new ComponentAdapter() { 
	        @Override
			public void componentShown( ComponentEvent componentEvent ) {
	            btnClose.requestFocus();
	        }
	    } );
	}

}
