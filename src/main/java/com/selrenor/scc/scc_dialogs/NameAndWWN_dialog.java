/*
 * Collects a name and a 16-character WWN in a small dialog, either blank for a new entry or
 * prefilled from the caller's buffers for an edit. CreateDialog picks a Dialog or Frame owner for
 * the parent, and init builds, sizes, centres and shows the form. The OK handler writes the field
 * values back into the same StringBuffer objects the caller passed in. The caller reads the
 * outcome through GetReturnVal and, on BUTTON_OK, from those buffers; cancelling leaves the
 * buffers as they were.
 */
package com.selrenor.scc.scc_dialogs;

import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.nsmConfigGUI.HexTextField;
import com.selrenor.scc.nsmConfigGUI.LHN_BaseTextField;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.SCC;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class NameAndWWN_dialog extends CancelOpOnClose_dialog
{
	private static final long serialVersionUID = 8510832124609371254L;

    /**
     * These are instance constants, not static ones, so callers compare through a dialog
     * reference, e.g. dlg.GetReturnVal() == dlg.BUTTON_OK.
     */
    public final int BUTTON_OK = 0;

    public final int BUTTON_CANCEL = 1;

	private JPanel			mainDialogPanel		= new JPanel();
	private GridBagLayout	gridBagLayout1		= new GridBagLayout();

	private LHN_ScrollPane	dialogScrollPane	= new LHN_ScrollPane();
	private JLabel			jLabel2				= new JLabel();
	private JLabel			jLabel3				= new JLabel();

	private LHN_BaseTextField		jTextField_name		= new LHN_BaseTextField();
	private HexTextField	jTextField_wwn		= new HexTextField();

	/**
	 * These buffers belong to the caller. They are read to prefill the fields in edit mode and
	 * overwritten in place on OK, which is how the result reaches the caller.
	 */
	private StringBuffer	name;
	private StringBuffer	wwn;

	private boolean			adding;

	/**
	 * Starts as BUTTON_CANCEL, so any close that bypasses the OK handler reports a cancel.
	 */
	private int				returnVal			= BUTTON_CANCEL;

	public int GetReturnVal()
	{
		return returnVal;
	}

    public static NameAndWWN_dialog CreateDialog(java.awt.Component parent,
            boolean addNew, StringBuffer name, StringBuffer wwn)
    {
        // The owner window of parent decides which constructor runs; any owner that is not a
        // Dialog is cast to Frame.
        java.awt.Window owner = new GUI_Utilities().getWindowForComponent(parent);
        NameAndWWN_dialog newDlg;
        if (owner instanceof Dialog)
            newDlg = new NameAndWWN_dialog((java.awt.Dialog) owner, addNew, name, wwn);
        else
            newDlg = new NameAndWWN_dialog((java.awt.Frame) owner, addNew, name, wwn);
        return newDlg;
    }
    
	private NameAndWWN_dialog(Frame frame, boolean addNew, StringBuffer name, StringBuffer wwn)
	{
		super(frame, "");
        init(addNew, name, wwn);
    }
	
    private NameAndWWN_dialog(Dialog dlg, boolean addNew, StringBuffer name, StringBuffer wwn)
    {
        super(dlg, "");
        init(addNew, name, wwn);
    }

    private void init(boolean addNew, StringBuffer name, StringBuffer wwn)
    {
        try
        {
            // These fields must be set before jbInit, which reads adding, name and wwn to choose
            // the title and prefill the fields.
            this.adding = addNew;
            this.name = name;
            this.wwn = wwn;

            jbInit();
            pack();

            CenterFrame.CenterThisComponent(this);
            setVisible(true);
        }
        catch (Exception e)
        {
            SCC.DisplayAndWriteException(e);
        }
    }
	
	/**
	 * jbInit dereferences both buttons, so they must exist before init runs. The two fields below
	 * have no initializer, so values assigned here, even during the superclass constructor, are
	 * not reset by subclass field initialization.
	 */
	@Override
	public void childInitEnterAndEscBehavior()
	{
        jButtonOK = new JButton();
        jButtonCancel = new JButton();
        parentInitEnterAndEscBehavior(jButtonOK, jButtonCancel);
	}

	private JButton jButtonOK;
	private JButton jButtonCancel;
	
	void jbInit() throws Exception
	{
		jButtonOK.setText(ApplicationMessages.getString("CommonText.OK"));
        jButtonCancel.setText(ApplicationMessages.getString("CommonText.Cancel"));
		jLabel2.setText(ApplicationMessages.getString("NameAndWWN_dialog.nameLabelText"));
        jLabel3.setText(ApplicationMessages.getString("NameAndWWN_dialog.wwpnLabelText"));
		mainDialogPanel.setLayout(gridBagLayout1);

		dialogScrollPane.getViewport().add(mainDialogPanel);
		this.getContentPane().add(dialogScrollPane);
		mainDialogPanel.add(jLabel2, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
		        GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		// The 300-pixel internal padding widens the single column, which sets the width of both
		// text fields.
		mainDialogPanel.add(jTextField_name, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
		        GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 300, 0));
		mainDialogPanel.add(jLabel3, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
		        GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		mainDialogPanel.add(jTextField_wwn, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
		        GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        // OK and Cancel share cell (0,4); the WEST and EAST anchors push them to opposite ends of
        // that row.
        mainDialogPanel.add(jButtonOK, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        mainDialogPanel.add(jButtonCancel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

		jButtonOK.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButtonOK_actionPerformed(e);
			}
		});

		jButtonCancel.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				b_cancel_actionPerformed(e);
			}
		});

		this.addWindowListener(new java.awt.event.WindowAdapter()
		{
			public void windowOpened(WindowEvent e)
			{
				jTextField_wwn.requestFocus();
			}
		});

		// Edit mode prefills from the caller's buffers; add mode starts blank and ignores their
		// contents.
		if (adding == false)
		{
			this.setTitle(ApplicationMessages.getString("NameAndWWN_dialog.editNameTitle"));
			jTextField_name.setText(name.toString());
			jTextField_wwn.setText(wwn.toString());
		}
		else
		{
			this.setTitle(ApplicationMessages.getString("NameAndWWN_dialog.addNameTitle"));
			jTextField_name.setText("");
			jTextField_wwn.setText("");
		}
	}

	void jButtonOK_actionPerformed(ActionEvent e)
	{
		// Only the WWN length is checked, and it must be exactly 16 characters. For example, 15
		// characters shows the warning and keeps the dialog open. The name may be empty.
		if (jTextField_wwn.getText() == null || jTextField_wwn.getText().length() != 16)
		{
			new GUI_ErrorDialog().ShowErrorDlg(this,
			        ApplicationMessages.getString("NameAndWWN_dialog.wwpnMustBe16HexError"), JOptionPane.WARNING_MESSAGE);
		}
		else
		{
			// Clearing before appending replaces the caller's contents instead of adding to them.
			// Neither buffer is touched unless the WWN passes.
			wwn.setLength(0);
			wwn.append(jTextField_wwn.getText());

			name.setLength(0);
			name.append(jTextField_name.getText());

			returnVal = BUTTON_OK;
			dispose();
		}
	}

	public void b_cancel_actionPerformed(ActionEvent e)
	{
		returnVal = BUTTON_CANCEL;
		dispose();
	}
}
