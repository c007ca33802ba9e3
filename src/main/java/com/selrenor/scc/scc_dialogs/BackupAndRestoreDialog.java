/*
 * Offers to back up a storage node's configuration to a local file or to restore one, for the node
 * identified by a serial number. create picks the Dialog or Frame constructor from the parent's
 * window. Both constructors call init, which requires a successful login for that serial before
 * laying out, centering and showing the dialog from within construction. Backup asks for a file
 * name and streams the node's backup into it, while Restore hands the serial to
 * UpgradeSoftwareDialog in restore mode. Each of the three buttons disposes the dialog after its
 * action.
 */
package com.selrenor.scc.scc_dialogs;

import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUIDataRetriever_Misc;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.framework.CustomFileFilter;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.nsmConfigGUI.FileIO;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.nsmConfigGUI.MainForm;
import com.selrenor.scc.nsmConfigGUI.UpgradeSoftwareDialog;
import com.selrenor.scc.scc_interface.dataBaseActions;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.filechooser.FileFilter;

public class BackupAndRestoreDialog extends CancelOpOnClose_dialog 
{
	private static final long serialVersionUID = -7911066006549609305L;

	public static final String strTITLE = ApplicationMessages.getString("BackupAndRestoreDialog.title");

	private LhnHelpBtn btnInfoHelp = new LhnHelpBtn(LhnJavaHelpStrings.getLhnJavaHelpStrings().FeatureNotAvailable);
	private JLabel lblBackup = new JLabel();	
	private JLabel lblRestore = new JLabel();
	private JButton btnBackup = new JButton();
	private JButton btnRestore = new JButton();
	/**
	 * Serial number of the node; set in init and read by both button actions.
	 */
	String _strNasSN;
	
	/**
	 * Created in childInitEnterAndEscBehavior rather than by an initializer; jbInit adds it to the
	 * layout and sets its text, so that method must already have run.
	 */
	private JButton btnCancel;
	
	public static BackupAndRestoreDialog create(Component parent, String strNasSN)
	{
		Window win = new GUI_Utilities().getWindowForComponent(parent);
		// Owners that are not a Dialog are cast to Frame, so the parent's window is expected to be
		// one of the two.
		if (win instanceof Dialog)
		{
			return new BackupAndRestoreDialog((Dialog)win, strNasSN);
		}
		else
		{
			return new BackupAndRestoreDialog((Frame)win, strNasSN);
		}
	}
	
	private BackupAndRestoreDialog(Frame owner, String strNasSN) 
	{
		super(owner, strTITLE);
		init(strNasSN);
	}
	
	private BackupAndRestoreDialog(Dialog owner, String strNasSN) 
	{
		super(owner, strTITLE);
		init(strNasSN);
	}
	
	private void init(String strNasSN)
	{
		try
		{
			_strNasSN = strNasSN;
			
			// When the login check returns false the dialog is never laid out or shown, and the
			// caller gets an empty, invisible instance.
			if ( 
				( 	dataBaseActions.getdataBaseActions().ensureLoggedIn(_strNasSN, this) == false )
					){
				return;
			}
			
			jbInit();
			pack();
			CenterFrame.CenterThisComponent(this);
			// The dialog becomes visible before the constructor, and so create, returns.
			setVisible(true);			
		}
		catch (Exception e)
		{
			// Failures during setup are only printed; the instance is still returned.
			e.printStackTrace();
		}		
	}
	
	private void jbInit() {
		
		setLayout(new GridBagLayout());

		// Four grid rows: the help button at the right of row 0, the two labels across all three
		// columns in rows 1 and 2, and the Backup, Restore and Cancel buttons in row 3.
		int row = 0;
		add(btnInfoHelp,		  		new GridBagConstraints(2, row, 1, 1, 0.0, 0.0
				,GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

		row++;	
		add(lblBackup,					new GridBagConstraints(0,row, 3, 1, 1.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

		row++;	
		add(lblRestore,					new GridBagConstraints(0,row, 3, 1, 1.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

		row++;	
		// The buttons' weighty 1.0 gives row 3 all spare height, and their south anchors keep them
		// at its bottom edge.
		add(btnBackup,					new GridBagConstraints(0,row, 1, 1, 0.0, 1.0
				,GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(5, 4, 5, 5), 0, 0));

		add(btnRestore,					new GridBagConstraints(1,row, 1, 1, 0.0, 1.0
				,GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

		add(btnCancel,					new GridBagConstraints(2,row, 1, 1, 0.0, 1.0
				,GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 4), 0, 0));
		
		lblBackup.setText(ApplicationMessages.getHtmlString("BackupAndRestoreDialog.backupToMachineLabelText"));
		btnBackup.setText(ApplicationMessages.getString("BackupAndRestoreDialog.backupLabelText"));
		btnBackup.addActionListener(new java.awt.event.ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				jButton_backup_actionPerformed(e);
				// Disposes whatever the outcome, since the backup method catches every Throwable
				// itself.
				dispose();
			}
		});
		
		lblRestore.setText(ApplicationMessages.getHtmlString("BackupAndRestoreDialog.restoreBackupLabelText"));
		btnRestore.setText(ApplicationMessages.getString("BackupAndRestoreDialog.restoreLabelText"));
		
		btnRestore.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				// UpgradeSoftwareDialog takes a list of serials; here it holds only this node's.
				ArrayList<String> nassns = new ArrayList<String>();
				nassns.add(_strNasSN);
				
				new UpgradeSoftwareDialog(
						BackupAndRestoreDialog.this, 
						UpgradeSoftwareDialog.RESTORE_MODULE,
						ApplicationMessages.getString("BackupAndRestoreDialog.openBackupFile"),
						LhnJavaHelpStrings.getLhnJavaHelpStrings().FeatureNotAvailable,
						nassns, 
						UpgradeSoftwareDialog.ACTION_TYPE.RESTORE_CONFIG);				
				
				// This dialog is disposed only after the restore dialog's constructor returns.
				dispose();
			}
		});
		
		btnCancel.setText(ApplicationMessages.getString("CommonText.Cancel"));
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});						
	}
	
	/**
	 * Creates Cancel and registers it with the superclass as both default and escape button; its
	 * handler disposes the dialog.
	 */
	public void childInitEnterAndEscBehavior()
	{
		/* Cancel button */
		btnCancel = new JButton();
		
		//pass the default button and the default escape button
		parentInitEnterAndEscBehavior(btnCancel, btnCancel);		
	}
	
	private void jButton_backup_actionPerformed(ActionEvent e) 
	{
		CNUSDevice cnusd = 
			HydraDataModel.getOurDataModel().GetDeviceBySN(_strNasSN);
		// An unknown serial returns without any message or file prompt.
		if (cnusd == null) 
		{
			return;
		}
		
		try
		{		
			// For the hostname nas01 the suggested name is Storage_Node_nas01.config.
			String strDefaultName = 
				"Storage_Node_" + 
				cnusd.getHostname() + 
				".config";
			
			// get config filename from user			
			ArrayList<FileFilter> filterFileExts = 
				new ArrayList<FileFilter>();
			// add in ALL; force "All Files" to be added first so that it's the "all" filter.
			JFileChooser jfc = new JFileChooser();
			filterFileExts.add(jfc.getAcceptAllFileFilter());
			// add in configuration files as well.
			filterFileExts.add(new CustomFileFilter(".config", UpgradeSoftwareDialog.strConfigFiles));
			File fileFilename = 
				new FileIO().getSaveFileNameMulti(strDefaultName, this, filterFileExts);				
			
			// save the config to the file
			FileOutputStream stream = 
				new FileIO().getFileOutputStream(this, fileFilename); 
			// A null stream means nothing is written and no error is reported.
			if (stream != null)
			{
				try
				{
					GUIDataRetriever_Misc cdm = 
						new GUIDataRetriever_Misc(cnusd);
					cdm.getBackUpFile(this, stream);					
					stream.flush();
				}
				finally
				{
					// Closing in finally releases the file even when getBackUpFile or flush
					// throws.
					stream.close();
				}
			}			
		}
		catch(Throwable td) 
		{
			// Any Throwable, including one from closing the stream, is reported through MainForm
			// with the node's serial; cnusd is non-null here because of the earlier return.
			MainForm.onIOExceptionClose(td, this, cnusd.getSerialNumber());
		}
	}
}
