/*
 * Shows text passed in by the caller as a list of lines and lets the user save it as a text file
 * or as a binary management-group file. The Save handler asks for a file name and branches on the
 * chosen extension: ".txt" writes the lines straight away, while ".bin" runs several checks,
 * creates the target file and registers this dialog with the client before issuing a request. The
 * binary contents are only written later, when saveDbdMessage is called with the received bytes.
 * The fields fFile and udpOptions carry state from the Save path into that later call, so the Save
 * path must run first.
 */
package com.selrenor.scc.scc_dialogs;

import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dialog.Noop_Invis;
import com.selrenor.scc.framework.ByteArraySerialized;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.nsmConfigGUI.FileIO;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LHN_List;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.systemIdDataModel;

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
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.StringTokenizer;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class SaveToContentsToFile_Dialog extends CancelOpOnClose_dialog
{

	private static final long serialVersionUID = 208580526252173481L;

	//Members
	private JLabel jLabel1 = new LHN_Label_Highlight();

	private LHN_ScrollPane jScrollPane1 = new LHN_ScrollPane();

	private JButton jButton_save = new JButton();


	private LHN_List jList_items = new LHN_List(new DefaultListModel(), null); 

	/**
	 * Lines of the contents as split in initAll; they fill the visible list and are what the text
	 * save writes.
	 */
	private ArrayList<String> fileContent;

	/**
	 * When null, the text save still works but the binary save stops with a warning.
	 */
	private systemIdDataModel sysIdObj = null;
	
	private LhnHelpBtn jButtonHelp = new LhnHelpBtn(LhnJavaHelpStrings.getLhnJavaHelpStrings().MgtGroupSaveConfig);
	
	/**
	 * Target file chosen on Save; it is read again, possibly much later, by the runnable posted
	 * from saveDbdMessage.
	 */
	private File fFile = null;
	
	/**
	 * UDP options string taken from the connected node's network panel on the binary path;
	 * saveDbdMessage splits it at its first '/'.
	 */
	private String udpOptions = null;
	
	/**
	 * Public static filters offered in the save chooser; their extensions are compared with the
	 * extension of the chosen file to select the save format.
	 */
	public static final MG_Config_File_Filter ff_BINARY_FILTER = new MG_Config_File_Filter("bin",ApplicationMessages.getString("SaveToContentsToFile_Dialog.binFileFilter"));
	public static final MG_Config_File_Filter ff_TEXT_FILTER = new MG_Config_File_Filter("txt",ApplicationMessages.getString("SaveToContentsToFile_Dialog.txtFileFilter"));
	private JButton btnClose;

	//Some static functions
	public static SaveToContentsToFile_Dialog Create_SaveToContentsToFile_Dialog(Component parent, String contents, systemIdDataModel sysIdObj) {
		// The dialog is parented to whatever window holds the given component, so the matching
		// Dialog or Frame constructor is picked.
		Window windowForComponent = new GUI_Utilities().getWindowForComponent(parent);
		if (windowForComponent instanceof Dialog) {
			return new SaveToContentsToFile_Dialog(((Dialog) windowForComponent), contents, sysIdObj);
		}
		return new SaveToContentsToFile_Dialog((Frame) windowForComponent, contents, sysIdObj);
	}
	
	// Component Initialization
	private SaveToContentsToFile_Dialog(Frame parent, String contents, systemIdDataModel sysIdObj)
	{
		super(parent, ApplicationMessages.getString("SaveToContentsToFile_Dialog.viewGroupConfig"));
		initAll(contents, sysIdObj);
	}
	
	private SaveToContentsToFile_Dialog(Dialog parent, String contents, systemIdDataModel sysIdObj)
	{
		super(parent, ApplicationMessages.getString("SaveToContentsToFile_Dialog.viewGroupConfig"));
		initAll(contents, sysIdObj);
	}

	/**
	 * Creates btnClose, which jbInit later labels and lays out, so this must have run before
	 * initAll; the same button is passed as both arguments.
	 */
	@Override
	public void childInitEnterAndEscBehavior()
	{
		btnClose = new JButton();
		parentInitEnterAndEscBehavior(btnClose, btnClose);
	}


	private void initAll(String contents, systemIdDataModel sysIdObj)
	{
		this.setResizable(true);
		this.sysIdObj = sysIdObj;

		fileContent = new ArrayList<String>();
		// Consecutive newlines give no empty tokens, so blank lines are dropped: "a\n\nb\n" yields
		// the two lines "a" and "b", and empty contents give an empty list.
		StringTokenizer stTokenizer = new StringTokenizer (contents, "\n");

		while (stTokenizer.hasMoreTokens()) 
		{
			fileContent.add( stTokenizer.nextToken() );
		}

		// Any exception while building, packing or showing the dialog goes to SCC's handler
		// instead of reaching the caller.
		try
		{
			jbInit();
			pack();

			//Center dialog on screen
			CenterFrame.CenterThisComponent(this);
			

			//Display frame
			this.setVisible(true);
		}
		catch (Exception e)
		{
			SCC.DisplayAndWriteException(e);
		}
	}

	private void jbInit() throws Exception
	{


		this.setLayout(new GridBagLayout());

		jLabel1.setText(ApplicationMessages.getString("SaveToContentsToFile_Dialog.mgmtGroupConfig"));

		btnClose.setText(ApplicationMessages.getString("CommonText.Close"));
		btnClose.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				dispose();
			}
		});

		jButton_save.setText(ApplicationMessages.getString("SaveToContentsToFile_Dialog.saveButtonText"));
		jButton_save.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButton_save_actionPerformed(e);
			}
		});

		// Row 0 holds the title across three columns and the help button in the fourth; row 1 is
		// the scroll pane, the only component with both weights at 1, so it takes all extra space
		// on resize.
		this.add(jLabel1,         new GridBagConstraints(0, 0, 3, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,5,5,5), 0, 0));
		this.add(jButtonHelp,     new GridBagConstraints(3, 0, 1, 1, 0, 0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5,5,5,5), 0, 0));
		this.add(jScrollPane1,    new GridBagConstraints(0, 1, 4, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,5,0,5), 0, 0));
		// This empty label has horizontal weight 1 and takes the spare width of row 2, pushing
		// Save and Close to the right edge.
		this.add(new JLabel(),    new GridBagConstraints(0, 2, 2, 1, 1, 0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5,5,5,5), 0, 0));
		this.add(jButton_save, 	  new GridBagConstraints(2, 2, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5,5,5,5), 0, 0));
		this.add(btnClose,        new GridBagConstraints(3, 2, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5,5,5,4), 0, 0));

		jScrollPane1.getViewport().add(jList_items, null);

		DefaultListModel list = (DefaultListModel)jList_items.getModel();
		jScrollPane1.setPreferredSize(new Dimension(400, 300));

		// Copies each stored line into the list model in order; fileContent itself stays the
		// source for saving.
		for (int i=0; i<fileContent.size(); i++) 
		{
			list.addElement(fileContent.get(i));
		}

	}

	private void jButton_save_actionPerformed(ActionEvent e)
	{
		//Don't save if empty list!
		if (fileContent.size() < 1) 
		{
			// Hit when tokenizing produced no lines, for example when the contents were empty or
			// only newlines.
			new GUI_ErrorDialog().ShowErrorDlg(this,ApplicationMessages.getString("SaveToContentsToFile_Dialog.emptyListError"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		//Select between binary or text
		ArrayList myFilters = new ArrayList();
        myFilters.add(ff_BINARY_FILTER);
        myFilters.add(ff_TEXT_FILTER);
        
        String saveFileName = ApplicationMessages.getString("SaveToContentsToFile_Dialog.defaultFileName");
        // A null result means the chooser was cancelled, so nothing is written.
        fFile = new FileIO().getSaveFileNameMulti(saveFileName, SaveToContentsToFile_Dialog.this, myFilters);
        if (fFile == null) {
        	return;
        }
		// The extension is read from the chosen file and compared with each filter's own
		// extension; a name matching neither filter gets the warning below rather than a default
		// format.
		String chosenExt = ff_BINARY_FILTER.getExtension(fFile);
		if (ff_BINARY_FILTER.getExtension().equals(chosenExt)) {
			jButton_bin_actionPerformed();
		} else if (ff_TEXT_FILTER.getExtension().equals(chosenExt)) {
			// Line endings are adjusted on the same list just before it is written, so only the
			// text branch runs this.
			new FileIO().CorrectLineReturns(fileContent);
			new FileIO().WriteListToFile(SaveToContentsToFile_Dialog.this, fileContent, fFile, true, true);
			
		} else { //must check for other file names
			new GUI_ErrorDialog().ShowErrorDlg(this,ApplicationMessages.getString("SaveToContentsToFile_Dialog.fileExtError"), JOptionPane.WARNING_MESSAGE);
			return;
		}
	}
	
	/**
	 * Trigger dbd_message request
	 */
	private void jButton_bin_actionPerformed() {

		//check if written by 4.2+ mngt group
		if (sysIdObj == null) {
			new GUI_ErrorDialog().ShowErrorDlg(this,ApplicationMessages.getString("SaveToContentsToFile_Dialog.missingManagementGroupError"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		// The checks run from cheapest to most involved: a management group must exist, the user
		// must be logged in, and the group must support the feature, before any device lookup.
		if (sysIdObj.getGlobal() == null) {
			new GUI_ErrorDialog().ShowErrorDlg(this,ApplicationMessages.getString("SaveToContentsToFile_Dialog.mustLoginToSaveError"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		if (!sysIdObj.getGlobal().canDo42Stuff()) {
			new GUI_ErrorDialog().ShowErrorDlg(this,ApplicationMessages.getFormattedString("SaveToContentsToFile_Dialog.featureNotAvailableError", new Object[]{"4.2"}), JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		//check if multicast enabled
		CNUSDevice connected_node = HydraDataModel.getOurDataModel().GetDeviceByIP(sysIdObj.getConnectedAddress());
		if(connected_node == null)
		{
			new GUI_ErrorDialog().ShowErrorDlg(this,ApplicationMessages.getString("SaveToContentsToFile_Dialog.nodeNotFoundError"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		udpOptions = connected_node.getHDR_NetworkPanel(SaveToContentsToFile_Dialog.this).getUdpOptions();
		if (udpOptions == null) {
			new GUI_ErrorDialog().ShowErrorDlg(this,ApplicationMessages.getString("SaveToContentsToFile_Dialog.multicastNotFoundError"), JOptionPane.WARNING_MESSAGE);
			return;
		}

		
		

		if (fFile == null) {
			return;
		}
		if (fFile.exists()) {
			// Only OK continues; Cancel or closing the prompt leaves the existing file untouched.
			int overwriteChoice = JOptionPane.showConfirmDialog(new GUI_Utilities().getWindowForComponent(this), 
					new GUI_ErrorDialog().BreakStringIntoArray(ApplicationMessages.getFormattedString("SaveToContentsToFile_Dialog.overwritePrompt", new Object[]{fFile.getPath().toString()})), 
					Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.OK_CANCEL_OPTION, 
					JOptionPane.WARNING_MESSAGE);
			if (overwriteChoice != JOptionPane.OK_OPTION) {
				return;
			}
		}
		
		try {
			// createNewFile is called only when the file is absent; the file is created empty now
			// and filled later in saveDbdMessage.
			if (!fFile.exists() && !fFile.createNewFile()) {
				new GUI_ErrorDialog().ShowErrorDlg(this,ApplicationMessages.getFormattedString("SaveToContentsToFile_Dialog.cannotWriteFileCreateError", new Object[]{fFile.getPath().toString()}), JOptionPane.WARNING_MESSAGE);
				return;
			}
		} catch (Exception ex) {
			new GUI_ErrorDialog().ShowErrorDlg(this,ApplicationMessages.getFormattedString("SaveToContentsToFile_Dialog.fileCreateError", 
					new Object[]{fFile.getPath().toString(), ex.getMessage()}), JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		
		// Checked after creation so a new file and an existing one are tested the same way before
		// the request is sent.
		if (!fFile.canWrite()) {
			new GUI_ErrorDialog().ShowErrorDlg(this,ApplicationMessages.getFormattedString("SaveToContentsToFile_Dialog.fileWritePermissionError",
							new Object[]{
									fFile.getPath().toString(),
									Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name
								}), JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		//client saves message to file when sent
		if (sysIdObj != null && sysIdObj.client != null) {
			// The target is set before the request is issued so the reply has somewhere to go; if
			// no client exists, nothing is requested and the error below is shown.
			sysIdObj.client.targetForDbdMessageSave = this;
			
			// get the management group's DBD
			Noop_Invis.Create(this, sysIdObj);
		} else {
			new GUI_ErrorDialog().ShowErrorDlg(this,ApplicationMessages.getFormattedString("SaveToContentsToFile_Dialog.fileWriteNotFoundError",
					new Object[]{fFile.getPath().toString()}), JOptionPane.WARNING_MESSAGE);
		}
		return;
	}
	
	/**
	 * called when we have the dbd_message. save it!
	 * @param data
	 */
	public void saveDbdMessage(final byte[] data) {
		
		//message received, the client no longer needs to forward it here
		if (sysIdObj != null && sysIdObj.client != null) {
			sysIdObj.client.targetForDbdMessageSave = null;
		}
		
		//probably event thread but to be certain
		SwingUtilities.invokeLater(new Runnable(){
			@Override
			public void run() {
				// Declared outside the try so the finally block can close the stream even when a
				// write fails.
				FileOutputStream fos = null;
				try {
					//save as user configuration file format 5.1
					fos = new FileOutputStream(fFile);
					ObjectOutput oo = new ObjectOutputStream(fos);
					// The objects are written in a fixed order, a metadata string, the current
					// date, two strings cut from udpOptions and the wrapped bytes, and a reader
					// has to read them back in that same order.
					oo.writeObject(ApplicationMessages.getFormattedString("SaveToContentsToFile_Dialog.mgmtGroupMetadata", new Object[]{"5.1"}));	//identifying data
					oo.writeObject(new Date());		//date-time for metadata
					oo.writeObject(udpOptions.substring(0, udpOptions.indexOf('/')));	//mcast_ip_addr
					oo.writeObject(udpOptions.substring(udpOptions.indexOf('/'), udpOptions.length()-1));	//mcast_netmask
					oo.writeObject(new ByteArraySerialized((byte) 5, data));
					fos.close();
				} catch (Exception ex) {
					new GUI_ErrorDialog().ShowErrorDlg(SaveToContentsToFile_Dialog.this,ApplicationMessages.getFormattedString("SaveToContentsToFile_Dialog.fileNotSavedError",
							new Object[]{ex.getMessage()}), JOptionPane.WARNING_MESSAGE);
					return;
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (Exception ignored) {
						}
					}
				}
			}
		});
	}

}//end class
