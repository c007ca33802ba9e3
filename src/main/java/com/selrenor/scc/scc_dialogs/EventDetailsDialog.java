/*
 * Shows one SystemEvent from a JTable in a read-only dialog and lets the user step to the
 * neighbouring rows. create picks the owner window, and the constructor runs handleConstruction,
 * which finds the event's row, builds the grid in jbInit, fills it through setData, then centres
 * and shows the dialog. _row is the shared state. setData reads it to enable Previous and Next,
 * and their listeners pass _row minus or plus one to showRow, which moves _row and refills the
 * same labels.
 */
package com.selrenor.scc.scc_dialogs;

import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.event.SystemEvent;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_TextArea;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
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
import javax.swing.JTable;

/**
 * Read-only view of one event of an event or alarm table. Column 0 of the table holds the
 * SystemEvent of each row; Previous and Next step through the rows of the table.
 */
public class EventDetailsDialog extends CancelOpOnClose_dialog
{
	private static final long serialVersionUID = -6129419815020873316L;

	/**
	 * The title is looked up once, when the class loads, and every instance shares it.
	 */
	private static final String strTITLE = ApplicationMessages.getString( "EventDetailsDialog.title" );

	/** Label keys of the fields, in display order; the message comes last. */
	private static final String[] LABEL_KEYS = {
		"EventDetailsDialog.lblEvent",
		"EventDetailsDialog.lblSeverityLevel",
		"EventDetailsDialog.lblDateAndTime",
		"EventDetailsDialog.lblComponent",
		"EventDetailsDialog.lblUser",
		"EventDetailsDialog.lblObjectType",
		"EventDetailsDialog.lblObjectName",
		"EventDetailsDialog.lblMgmtGroup",
		"EventDetailsDialog.lblCluster",
		"EventDetailsDialog.lblIpHostname" };

	/**
	 * There is one value label per entry of LABEL_KEYS, at the same index. The entries stay null
	 * until jbInit creates them, so setData must not run before jbInit.
	 */
	private JLabel[] valueLabels = new JLabel[LABEL_KEYS.length];

	private LHN_Label_Highlight lblMessage = new LHN_Label_Highlight();
	private LHN_TextArea txtMessage = new LHN_TextArea();
	private LHN_ScrollPane scrollMessage = new LHN_ScrollPane();

	private LhnHelpBtn jButtonHelp = new LhnHelpBtn( LhnJavaHelpStrings.getLhnJavaHelpStrings().EventDetailsDialog_HS );
	private JButton btnPrevious = new JButton();
	private JButton btnNext = new JButton();
	/**
	 * This field has no initializer. A button assigned by childInitEnterAndEscBehavior while the
	 * superclass constructor runs is therefore not overwritten when the subclass field
	 * initializers run afterwards.
	 */
	private JButton btnClose;

	/**
	 * May be null. findRow then gives -1, which leaves both step buttons disabled, and setData's
	 * check stops at _row >= 0 before it reads the table.
	 */
	private final JTable _table;
	/** Row of the table that is shown; -1 when the event is not in the table. */
	private int _row;

	/**
	 * The owner is the window that holds p_parent: a Dialog if it is one, otherwise the window is
	 * cast to Frame.
	 */
	public static EventDetailsDialog create( final Component p_parent, JTable p_table, SystemEvent p_event )
	{
		Window theWindow = (new GUI_Utilities()).getWindowForComponent(p_parent);

		if (theWindow instanceof Dialog)
			return new EventDetailsDialog((Dialog)theWindow, p_table, p_event);

		return new EventDetailsDialog((Frame)theWindow, p_table, p_event);
	}

	@Override
	public void childInitEnterAndEscBehavior() {
		btnClose = new JButton();
		// Close is passed as both buttons of parentInitEnterAndEscBehavior, so the one button
		// fills both the Enter and the Esc role.
		parentInitEnterAndEscBehavior(btnClose, btnClose);
	}

	private EventDetailsDialog(final Frame p_frameParent, JTable p_table, SystemEvent p_event)
	{
		super(p_frameParent, strTITLE);
		_table = p_table;
		handleConstruction(p_event);
	}

	private EventDetailsDialog(final Dialog p_frameParent, JTable p_table, SystemEvent p_event)
	{
		super(p_frameParent, strTITLE);
		_table = p_table;
		handleConstruction(p_event);
	}

	private void handleConstruction(SystemEvent p_event)
	{
		try
		{
			// The order matters. _row must be known before setData enables the step buttons, and
			// jbInit must create the value labels before setData writes to them.
			_row = findRow(p_event);
			jbInit();
			setData(p_event);
			pack();

			CenterFrame.CenterThisComponent(this);
			this.setVisible(true);
		}
		catch (Exception ex)
		{
			// A failure while building is reported here instead of thrown, so create still returns
			// the dialog object.
			SCC.DisplayAndWriteException(ex);
		}
	}

	/**
	 * The view row whose column 0 holds the event, or -1.
	 */
	private int findRow(SystemEvent p_event)
	{
		if (_table != null)
		{
			for (int i = 0; i < _table.getRowCount(); i++)
			{
				// The comparison is by reference, not equals, so an equal but different
				// SystemEvent object is not found and the method gives -1. For rows 0 to 4 with
				// the event in row 3, the loop returns 3.
				if (_table.getValueAt(i, 0) == p_event)
					return i;
			}
		}
		return -1;
	}

	private void setData(SystemEvent p_event)
	{
		// The order must match LABEL_KEYS, since value i goes into the label for key i. A null
		// severity leaves that entry null.
		String[] values = {
			p_event.getEventIdAndSymbol(),
			(p_event.getSeverityLevel() != null) ? p_event.getSeverityLevel().getText() : null,
			p_event.getTimestampFormatted(),
			p_event.getComponent(),
			p_event.getSource(),
			p_event.getObjectTypeDisplayString(),
			p_event.getObject(),
			p_event.getManagementGroup(),
			p_event.getCluster(),
			p_event.getHostname() };

		for (int i = 0; i < values.length; i++)
		{
			valueLabels[i].setText(values[i]);
			// The tooltip repeats the value, so text cut off by the label's width can still be
			// read.
			valueLabels[i].setToolTipText(values[i]);
		}
		// Index 1 is the severity label. It also carries the severity's icon, or no icon when the
		// severity is null.
		valueLabels[1].setIcon((p_event.getSeverityLevel() != null) ? p_event.getSeverityLevel().getIcon() : null);

		txtMessage.setText(p_event.getVerboseMessage());
		// Moves the caret back to the start so each newly loaded message is shown from its
		// beginning.
		txtMessage.setCaretPosition(0);

		// With 5 rows, row 0 disables only Previous, row 4 disables only Next (4 < 4 fails), and
		// -1 disables both.
		btnPrevious.setEnabled(_row > 0);
		btnNext.setEnabled(_row >= 0 && _row < _table.getRowCount() - 1);
	}

	/**
	 * Shows the event of the given row, when that row holds one.
	 */
	private void showRow(int p_row)
	{
		// Rows out of range, and rows whose column 0 is not a SystemEvent, are ignored; _row and
		// the shown data stay as they were.
		if (p_row >= 0 && p_row < _table.getRowCount() && (_table.getValueAt(p_row, 0) instanceof SystemEvent))
		{
			_row = p_row;
			setData((SystemEvent) _table.getValueAt(p_row, 0));
		}
	}

	private void jbInit()
	{
		this.setLayout(new GridBagLayout());

		btnPrevious.setText( ApplicationMessages.getString( "EventDetailsDialog.previousButtonText" ) );
		btnNext.setText( ApplicationMessages.getString( "EventDetailsDialog.nextButtonText" ) );
		// btnClose is created only in childInitEnterAndEscBehavior, so that method must have run
		// before jbInit reaches this line.
		btnClose.setText( ApplicationMessages.getString( "CommonText.Close" ) );
		btnClose.setMnemonic( 'C' );

		// Grid row 0 holds only the help button, at column 2; the field rows start at 1.
		this.add(jButtonHelp, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

		for (int i = 0; i < LABEL_KEYS.length; i++)
		{
			LHN_Label_Highlight label = new LHN_Label_Highlight();
			label.setText( ApplicationMessages.getString( LABEL_KEYS[i] ) );
			valueLabels[i] = new JLabel();
			this.add(label, new GridBagConstraints(0, i + 1, 1, 1, 0.0, 0.0
					,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
			// Values span columns 1 and 2 and take all spare width (weightx 1.0), so they also
			// reach under the help button's column.
			this.add(valueLabels[i], new GridBagConstraints(1, i + 1, 2, 1, 1.0, 0.0
					,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		}

		lblMessage.setText( ApplicationMessages.getString( "EventDetailsDialog.messageType" ) );

		// Long messages wrap at the width of the area and scroll vertically.
		scrollMessage.setPreferredSize(new Dimension(450, 150));
		txtMessage.setLineWrap(true);
		txtMessage.setWrapStyleWord(true);
		txtMessage.setEditable(false);
		txtMessage.setMargin(new Insets(0, 2, 0, 2));
		scrollMessage.getViewport().add(txtMessage);

		// With ten label keys the fields fill rows 1 to 10, so the message goes in row 11 and the
		// buttons in row 12.
		int row = LABEL_KEYS.length + 1;
		this.add(lblMessage, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
		// The message area is the only component here with weighty 1.0, so it alone grows when the
		// dialog is made taller.
		this.add(scrollMessage, new GridBagConstraints(1, row, 2, 1, 1.0, 1.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));

		this.add(btnPrevious, new GridBagConstraints(0, row + 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 4, 5, 5), 0, 0));
		this.add(btnNext, new GridBagConstraints(1, row + 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		this.add(btnClose, new GridBagConstraints(2, row + 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 4), 0, 0));

		btnPrevious.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// showRow does its own bounds check, so none is needed here.
				showRow(_row - 1);
			}
		});

		btnNext.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showRow(_row + 1);
			}
		});

		btnClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});

		addComponentListener( new ComponentAdapter() {
			@Override
			public void componentShown( ComponentEvent componentEvent ) {
				// Puts the focus on Close each time the dialog is shown.
				btnClose.requestFocus();
			}
		} );
	}
}
