/*
 * Dialog for editing a storage node's RAID rebuild settings, where the panel shown depends on the
 * rebuild type the device reports. create picks the owner window, and the constructors store the
 * serial number and call init. init builds the layout in jbInit, then centres and shows the
 * dialog. OK hands the work to the chosen panel's apply and closes only when that succeeds; Cancel
 * closes without applying.
 */
package com.selrenor.scc.scc_dialogs;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_RAID_Rebuild;
import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.JPnl_Storage_RAID_MinMaxRebuild;
import com.selrenor.scc.nsmConfigGUI.JPnl_Storage_RAID_PercentageRebuild;
import com.selrenor.scc.nsmConfigGUI.JPnl_Storage_RAID_PriorityRebuild;
import com.selrenor.scc.nsmConfigGUI.JPnl_Storage_RAID_RebuildPanel_Base;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.nsmConfigGUI.LhnLookAndFeel;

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
import javax.swing.SwingUtilities;

public class StorageRAID_Dialog extends CancelOpOnClose_dialog
{
    private static final long serialVersionUID = 4306051548167764047L;
    
    private JPnl_Storage_RAID_RebuildPanel_Base pnlBase;
    /**
     * Starts on the general manage-RAID help topic. jbInit moves it to the rebuild topic for the
     * min/max and percentage panels, while the priority panel keeps the starting topic.
     */
    private LhnHelpBtn jButtonRSHelp = new LhnHelpBtn(LhnJavaHelpStrings.getLhnJavaHelpStrings().ConfigManageRAID);
    /**
     * Serial number used both to find the device in the data model and to build the rebuild panel.
     */
    private String _strNasSN;

	// Public 'create' method
	public static StorageRAID_Dialog create(Component uiComponent,
			String title, String nasSN) {
		// The owner is the window holding uiComponent, treated as a Frame when it is not a Dialog.
		Window window = new GUI_Utilities().getWindowForComponent(uiComponent);
		if (window instanceof Dialog) {
			return new StorageRAID_Dialog((Dialog) window, title, nasSN);
		} else {
			return new StorageRAID_Dialog((Frame) window, title, nasSN);
		}
	}

	/**
	 * Constructor called from the 'create' method.
	 * 
	 * @param parent the parent Frame
	 * @param title title of this dialog box
	 * @param nasSN serial number of the storage node
	 */
	private StorageRAID_Dialog(Frame parent, String title, String nasSN)
	{
		super(parent, title);
		_strNasSN = nasSN;
		init();
	}

	/**
	 * Constructor called from the 'create' method.
	 * 
	 * @param parent the parent Dialog
	 * @param title title of this dialog box
	 * @param nasSN serial number of the storage node
	 */
	private StorageRAID_Dialog(Dialog parent, String title, String nasSN)
	{
		super(parent, title);
		_strNasSN = nasSN;
		init();
	}

	private void init()
    {
		// Any exception from building the layout is printed, and the dialog is then not shown.
		try
		{
			jbInit();
            CenterFrame.CenterThisComponent(this);
			setVisible(true);
		} catch (Exception exception)
		{
			exception.printStackTrace();
		}
    }
	
	/**
	 * Creates the dialog box.
	 */
	private void jbInit() {
		// Reads the rebuild type through the device's storage panel, so the serial number must
		// belong to a device the data model knows.
		Info_RAID_Rebuild rebuildInfo = HydraDataModel.getOurDataModel()
				.GetDeviceBySN(_strNasSN).getHDR_StoragePanel(this)
				.getRaidRebuildType();

		// Missing rebuild info falls back to the min/max panel, the same as a device that reports
		// min and max.
		if (rebuildInfo == null || rebuildInfo.isMinAndMax() == true) 
		{
			pnlBase = new JPnl_Storage_RAID_MinMaxRebuild(_strNasSN);
			jButtonRSHelp.setHelpID(LhnJavaHelpStrings.getLhnJavaHelpStrings().RAIDRebuild);
			LhnLookAndFeel.setSizeBasedOnFont(this, 550, 250, 900, 300);
		} 
		else if (rebuildInfo.isPercent()) 
		{
			pnlBase = new JPnl_Storage_RAID_PercentageRebuild(_strNasSN);
			jButtonRSHelp.setHelpID(LhnJavaHelpStrings.getLhnJavaHelpStrings().RAIDRebuild);
			LhnLookAndFeel.setSizeBasedOnFont(this, 550, 200, 900, 275);
		} 
		else if (rebuildInfo.isPriority())
		{
			pnlBase = new JPnl_Storage_RAID_PriorityRebuild(_strNasSN);
			LhnLookAndFeel.setSizeBasedOnFont(this, 550, 200, 900, 275);
		}

		// On a Swing dialog, setLayout applies to the content pane, which is where the components
		// below are added.
		setLayout(new GridBagLayout());
		
		btnOK.setText(ApplicationMessages.getString("CommonText.OK"));
		btnCancel.setText(ApplicationMessages.getString("CommonText.Cancel"));
		
		this.getContentPane().add(jButtonRSHelp, 	new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
        		,GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		
		this.getContentPane().add(pnlBase, 			new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0
				,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 3, 5, 3), 0, 0));
		// OK and Cancel share row 3 beneath the panel, at the lower left and lower right.
		this.getContentPane().add(btnOK,     		new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
        		,GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(5, 4, 5, 5), 0, 0));
		this.getContentPane().add(btnCancel, 		new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
        		,GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 4), 0, 0));

		btnOK.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				// A false result from apply keeps the dialog open, so the user stays in it rather
				// than losing the entered values.
				if (btnOK_actionPerformed(ae) == true)
					dispose();
			}
		});
		btnCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				dispose();
			}
		});
		
		// The focus request is queued on the event thread so it is handled once the dialog is
		// being shown, not while it is still being built.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				pnlBase.requestFocus();
			}
		});

	}  // end jbInit

	private JButton btnOK;
	private JButton btnCancel;
	
	/**
	 * Creates OK and Cancel and registers them with the parent's Enter and Escape handling. jbInit
	 * labels, places and wires both buttons, so they must exist before it runs.
	 */
	public void childInitEnterAndEscBehavior()
	{
		btnOK = new JButton();
		btnCancel = new JButton();
		super.parentInitEnterAndEscBehavior(btnOK, btnCancel);
	}

	/**
	 * OK button listener
	 * 
	 * @param ae actionEvent
	 * @return true if the rebuild settings were applied
	 */
	private boolean btnOK_actionPerformed(ActionEvent ae)
	{
		return pnlBase.apply();
	}
}
