/*
 * Lets the user enter a subnet address and choose a mask from a fixed list, writing the results
 * into StringBuffers owned by the caller. The static factory picks the constructor for the owner
 * window type. Each constructor stores the flags and buffers, builds the panel, fills the combo
 * box, packs, centers and shows the dialog. In edit mode the fields start from the buffers'
 * contents, and in add mode the mask defaults to 255.255.255.0. OK with a valid address overwrites
 * both buffers and records BUTTON_OK. Cancel leaves the buffers untouched and the return value at
 * its starting BUTTON_CANCEL.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Dialog presented in multiple places to let the user add or edit a subnet mask
 */
public class SubnetMaskDlg extends CancelOpOnClose_dialog
{
	private static final long serialVersionUID= 8838778867889002832L;
	public static final int BUTTON_OK= 0;
	public static final int BUTTON_CANCEL= 1;
	private JPanel mainDialogPanel= new JPanel();
	private LHN_ScrollPane dialogScrollPane= new LHN_ScrollPane();

	// use only IPJTextField to control input
	private IPJTextField jTextFieldIP= new IPJTextField();

	private JLabel jLabel2= new JLabel();
	private JLabel jLabel3= new JLabel();
	private LHN_ComboBox jComboBox1= new LHN_ComboBox();
	// whether the mask list includes 255.255.255.255 and 0.0.0.0
	private boolean include255= false;
	private boolean include0000= true;
	/**
	 * The caller's buffers, written in place by the OK handler rather than replaced, so the caller
	 * sees the result through its own references.
	 */
	private StringBuffer mask;
	private StringBuffer subnet;
	private boolean adding;
	/**
	 * Starts as BUTTON_CANCEL (1) and changes to BUTTON_OK only in the OK handler after
	 * validation; no other path sets it.
	 */
	private int returnVal= 1;

	public int GetReturnVal()
	{
		return returnVal;
	}

	/**
	 * Resolves the owner window of the parent. A Dialog owner uses the Dialog constructor, and any
	 * other window is cast to Frame. The returned dialog has already been shown, and its result is
	 * read through GetReturnVal and the buffers passed in.
	 */
	public static SubnetMaskDlg showSubnetMaskDlg(Component parent, boolean adding, StringBuffer subnet, StringBuffer mask, boolean include255,
			boolean include0000)
	{
		SubnetMaskDlg result= null;
		{
			Window parentWindow= new GUI_Utilities().getWindowForComponent(parent);
			if (parentWindow instanceof Dialog)
				result= new SubnetMaskDlg((Dialog) parentWindow, adding, subnet, mask, include255, include0000);
			else
				result= new SubnetMaskDlg((Frame) parentWindow, adding, subnet, mask, include255, include0000);
		}
		return (result);
	}

	private SubnetMaskDlg(Frame parent,boolean adding, StringBuffer sbSubnet, StringBuffer sbMask, boolean include255, boolean include0000)
	{
		super(parent, "");
		// The fields are assigned before jbInit, which reads adding, the two include flags and the
		// buffers.
		try
		{
			this.include255= include255;
			this.include0000= include0000;
			this.adding= adding;
			mask= sbMask;
			subnet= sbSubnet;

			jbInit();
			pack();
			CenterFrame.CenterThisComponent(this);
			setVisible(true);
		}
		catch (Exception e)
		{
			// A setup failure is reported here, and returnVal then stays at BUTTON_CANCEL.
			SCC.DisplayAndWriteException(e);
		}
	}

	private SubnetMaskDlg(Dialog parent, boolean adding, StringBuffer sbSubnet, StringBuffer sbMask, boolean include255, boolean include0000)
	{
		super(parent, "");
		try
		{
			this.include255= include255;
			this.include0000= include0000;
			this.adding= adding;
			mask= sbMask;
			subnet= sbSubnet;
			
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

	@Override
	public void childInitEnterAndEscBehavior()
	{
		// The OK and Cancel buttons are created here rather than in jbInit, which only sets their
		// text and so needs them to exist already.
		jButtonOK= new JButton();
		jButtonCancel= new JButton();
		parentInitEnterAndEscBehavior(jButtonOK, jButtonCancel);
	}

	void setupMainDialogPanel()
	{
	// Layout objects
	//
	mainDialogPanel.setLayout(gridBagLayout1);

	// Layout components
		//
	mainDialogPanel.add(jTextFieldIP, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
		,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 300,0));
	// The address field above gets 300 pixels of extra width through its ipadx. OK and Cancel
	// share cell (0,4), and the WEST and EAST anchors push them to opposite sides of that cell.
	mainDialogPanel.add(jButtonOK, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
		,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
	mainDialogPanel.add(jButtonCancel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
		,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
	mainDialogPanel.add(jLabel2, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
		,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
	mainDialogPanel.add(jLabel3, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
		,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
	mainDialogPanel.add(jComboBox1, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
		,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));

	// The whole panel is shown through the scroll pane, which jbInit then adds to the content
	// pane.
	dialogScrollPane.getViewport().add(mainDialogPanel);
	}

	private GridBagLayout gridBagLayout1= new GridBagLayout();
	private JButton jButtonOK;
	private JButton jButtonCancel;

	void jbInit() throws Exception
	{

		jButtonOK.setText(ApplicationMessages.getString("CommonText.OK"));
		jButtonCancel.setText(ApplicationMessages.getString("CommonText.Cancel"));
		jLabel2.setText(new GUI_ErrorDialog().CreateHtmlBrokenString(ApplicationMessages.getString("SubnetMaskDlg.enterSubnetLabelText"), 100, true));
		jLabel3.setText(new GUI_ErrorDialog().CreateHtmlBrokenString(ApplicationMessages.getString("SubnetMaskDlg.selectMaskLabelText"), 100, true));

		setupMainDialogPanel();

		setupListeners();

		// show the panel inside a scroll pane

		getContentPane().add(dialogScrollPane);
		
		// The list must be filled before either setSelectedItem call below so that the value to
		// select is already an item.
		buildComboBox();

		if (!adding)
		{
			setTitle(ApplicationMessages.getString("SubnetMaskDlg.editSubnetMaskTitleText") );
			// Edit mode prefills the address and mask from the caller's buffers.
			jTextFieldIP.setText(subnet.toString());
			jComboBox1.setSelectedItem( mask.toString());
		}
		else
		{
			setTitle( ApplicationMessages.getString("SubnetMaskDlg.addSubnetMaskTitleText") );
			// Set the default mask value to 255.255.255.0
			jComboBox1.setSelectedItem("255.255.255.0");
		}
	}

	void setupListeners()
	{
		jButtonOK.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e)
			{
				jButtonOK_actionPerformed(e);
			}
		});
		jButtonCancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e)
			{
				b_cancel_actionPerformed(e);
			}
		});

		// When dialog opens, set focus on the Subnet text field
		this.addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent e)
			{
				// Runs on windowOpened so the address field gets focus once the dialog is on
				// screen.
				jTextFieldIP.requestFocus();
			}
		});
	}

	/**
	 * An empty field, or a null result from isValidIP with all four sections checked inclusive,
	 * shows a warning. The dialog stays open and the buffers are unchanged.
	 */
	void jButtonOK_actionPerformed(ActionEvent e)
	{
		// Check for a valid IP
		if (jTextFieldIP.getText() == null || jTextFieldIP.getText().equals( "")
				|| jTextFieldIP.isValidIP(IPJTextField.validIPSection1, IPJTextField.TYPES.INCLUSIVE,
						IPJTextField.validIPSection2, IPJTextField.TYPES.INCLUSIVE,
						IPJTextField.validIPSection3, IPJTextField.TYPES.INCLUSIVE,
						IPJTextField.validIPSection4, IPJTextField.TYPES.INCLUSIVE) == null)
		{
			new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("SubnetMaskDlg.invalidSubnetAddressError"),
				JOptionPane.WARNING_MESSAGE);
		}
		else
		{
			mask.setLength(0);

			mask.append(jComboBox1.getSelectedItem().toString());
			subnet.setLength(0);
			subnet.append(jTextFieldIP.getText());
			returnVal= BUTTON_OK;

			dispose();
		}
	}


	/////////////////////////////////////////////

	private void buildComboBox()
	{
		// Items are added in the list's order, from the longest mask to the shortest.
		for (String sub: getSubnetMaskList(include255, include0000))
			jComboBox1.addItem(sub);
	}

	/**
	 * Mask values in one place so they can be used by subnet mask validation as well as this dialog.
	 * 
	 * @param include255
	 * @param include0000
	 * @return list of mask values, may include the first and/or last ones
	 */
	public static ArrayList<String> getSubnetMaskList(boolean include255, boolean include0000)
	{
		ArrayList<String> arrayList= new ArrayList<String>();
		if (include255)
			arrayList.add("255.255.255.255");

		arrayList.add("255.255.255.252");
		arrayList.add("255.255.255.248");
		arrayList.add("255.255.255.240");
		arrayList.add("255.255.255.224");
		arrayList.add("255.255.255.192");
		arrayList.add("255.255.255.128");
		arrayList.add("255.255.255.0");
		arrayList.add("255.255.254.0");
		arrayList.add("255.255.252.0");
		arrayList.add("255.255.248.0");
		arrayList.add("255.255.240.0");
		arrayList.add("255.255.224.0");
		arrayList.add("255.255.192.0");
		arrayList.add("255.255.128.0");
		arrayList.add("255.255.0.0");
		arrayList.add("255.254.0.0");
		arrayList.add("255.252.0.0");
		arrayList.add("255.248.0.0");
		arrayList.add("255.240.0.0");
		arrayList.add("255.224.0.0");
		arrayList.add("255.192.0.0");
		arrayList.add("255.128.0.0");
		arrayList.add("255.0.0.0");
		arrayList.add("254.0.0.0");
		arrayList.add("252.0.0.0");
		arrayList.add("248.0.0.0");
		arrayList.add("240.0.0.0");
		arrayList.add("224.0.0.0");
		arrayList.add("192.0.0.0");
		arrayList.add("128.0.0.0");
		if (include0000)
			arrayList.add("0.0.0.0");

		return arrayList;
	}

	/**
	 * Disposes without touching the buffers, so returnVal stays BUTTON_CANCEL.
	 */
	public void b_cancel_actionPerformed(ActionEvent e)
	{
		// Do nothing in this cancel handler except dispose
		dispose();
	}

}
