/*
 * Shows a modal, read-only, resizable text window with iSCSI initiator compliance information. The
 * Actions task goes to GUIProgressDialog.Create before layout and reads a text file from an FTP
 * URL line by line into fileLines. It sets infoFound on success; on failure fileLines holds an
 * error sentence instead. jbInit then shows the downloaded text, or the wrapped error followed by
 * a built-in list. jButton_done must be created by childInitEnterAndEscBehavior before jbInit
 * runs, and pressing it disposes the window.
 */
package com.selrenor.scc.scc_dialogs;

import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUIProgressDialog;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Interface;
import com.selrenor.Hardware_API_GUI.GUI_Thread;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.LHN_BaseTextArea;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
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
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.JButton;
import javax.swing.JPanel;

public class iSCSI_InitiatorList_Dialog extends CancelOpOnClose_dialog {

	private JPanel panel1 = new JPanel();
	private GridBagLayout gridBagLayout1 = new GridBagLayout();

	/**
	 * Holds either the downloaded file or the error plus the fallback list; made read-only in
	 * jbInit.
	 */
	private LHN_BaseTextArea jText1 = new LHN_BaseTextArea();
	private LHN_ScrollPane jScrollPane1 = new LHN_ScrollPane();
	/**
	 * Created with the dialog so both constructors can pass it to the progress dialog and jbInit
	 * can read its results.
	 */
	private Actions actions = new Actions();
	private JButton jButton_done;

	public static
	iSCSI_InitiatorList_Dialog create(
										Component component
									) {
		
		// Parents the dialog to the window that holds the component: a Dialog owner when inside
		// another dialog, otherwise the window is cast to Frame.
		Window window = new GUI_Utilities().getWindowForComponent(component);
		if (window instanceof Dialog)
			return (new iSCSI_InitiatorList_Dialog((Dialog) window));
		else
			return (new iSCSI_InitiatorList_Dialog((Frame) window));
	}

	private
	iSCSI_InitiatorList_Dialog(
								Dialog owner
								) {
		// Builds, packs, centers and shows the window; because the dialog is application modal,
		// setVisible(true) does not return until it is closed. Any exception along the way is
		// reported through SCC.DisplayAndWriteException.
		super(owner, "iSCSI Initiator Information", ModalityType.APPLICATION_MODAL);
		
		try {		
			// Runs before jbInit, which reads the infoFound and fileLines values filled by the
			// Actions task.
			GUIProgressDialog.Create(
										owner,
										actions,
										false
									);
			jbInit();
			pack();
			CenterFrame.CenterThisComponent(this);
			this.setVisible(true);
		} catch (Exception exception) {
			SCC.DisplayAndWriteException(exception);
		}
	}

	private
	iSCSI_InitiatorList_Dialog(
								Frame owner
								) {
		super(owner, "iSCSI Initiator Information", ModalityType.APPLICATION_MODAL);
		
		// Same steps as the Dialog-owned constructor.
		try {
			GUIProgressDialog.Create(
										owner,
										actions,
										false
									);
			jbInit();
			pack();
			CenterFrame.CenterThisComponent(this);
			this.setVisible(true);
		} catch (Exception exception) {
			SCC.DisplayAndWriteException(exception);
		}
	}

	/**
	 * <p>
	 * Application specific overrides for Enter/ESC behavior: the done button is used
	 * for both the ENTER and the ESCAPE action.
	 * </p>
	 */
	public void childInitEnterAndEscBehavior() {

		// The only place jButton_done is created; jbInit sets its text, layout and listener, so it
		// depends on this running first. The same button serves Enter and Escape, so both close
		// the window.
		this.jButton_done = new JButton();

		parentInitEnterAndEscBehavior(this.jButton_done, this.jButton_done);

	}

	/**
	 * Lays out one column: the text area in a scroll pane that takes all extra space, and the
	 * Close button below it on the right.
	 */
	private void jbInit() throws Exception {
		
		this.setResizable(true);
		panel1.setLayout(gridBagLayout1);
		this.getContentPane().add(panel1);

		this.jButton_done.setText("Close");

		// Sets the initial 500 by 200 view that pack sizes the window around; the dialog can be
		// resized beyond it.
		this.jScrollPane1.setPreferredSize(new Dimension(500,200));
		this.jScrollPane1.getViewport().add(this.jText1, null);
		this.jText1.setEditable(false);

		panel1.add(this.jScrollPane1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
			                                                                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		panel1.add(jButton_done, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
			                                                        ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		
		jButton_done.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				iSCSI_InitiatorList_Dialog.this.dispose();
			}
		});
		
		
		// On success the file text is shown as read, with one newline after each line.
		if (actions.infoFound) {
			this.jText1.setText(actions.fileLines.toString());
		}
		else {
			///////////////////
			// get error message
			///////////////////
			String sMessage =
				new GUI_ErrorDialog().BreakStringIntoStrings(actions.fileLines.toString() +
															 " Shown below is dated information on the compliant iSCSI initiators.",
															 false, 80);
			
			// The error sentence from fileLines and the note are wrapped above to lines of 80
			// characters; two newlines then separate them from the fixed list.
			sMessage += "\n\n";
			
			
			// Fixed fallback text, shown only when the download failed.
			sMessage +=
				"*************" +
				"**************************************************************************\n" +
				"\n" +
		
				"Compliant iSCSI initiators for iSCSI Load Balancing\n" +
				"\n" +
		
				"IMPORTANT: To properly configure iSCSI load balancing, you must use a Virtual IP\n" +
				"Address (VIP) on the cluster containing the volumes that are accessed using the\n" +
				"iSCSI initiator. Verify that all appropriate clusters have VIPs configured.\n" +
				"\n" +
				"If an authentication group is modified to enable iSCSI Load Balancing, you must\n" +
				"logout and log back into those volumes from the host to complete configuration. \n" +
				"\n" +
				"Last update September 29, 2006\n" +
				"\n" +
				
				"Compliant iSCSI initiators:\n" +
				"===========================\n" +
				"\n" +
				"Microsoft Windows:\n" +
				"\n" +
				"  Microsoft iSCSI Software Initiator v. 2.02\n" +
				"\n" +
				"RedHat Linux:\n" +
				"\n" +
				"  RedHat Enterprise Linux 3 Update 4/Linux iSCSI Software Initiator v3.6.2\n" +
				"  RedHat Enterprise Linux 3 Update 5/Linux iSCSI Software Initiator v3.6.2\n" +
				"\n" +
				"HP-UX:\n" +
				"\n" +
				"  HP-UX 11.11 iSCSI Software Initiator v. B.11.11.03e\n" +
				"\n" +
				"VMWare ESX 3.0:\n" +
				"\n" +
				"  VMWare Software iSCSI Initiator v. 3.4.2-27701\n" +
				" \n" +
				"Novell SuSE Enterprise Linux:\n" +
				"\n" +
				"  SuSE Enterprise Linux 9 Software iSCSI Initiator v. 4.0.1-88\n" +
				"\n" +
				"\n" +
				"Non-Compliant iSCSI initiators:\n" +
				"===============================\n" +
				"\n" +
				"Microsoft Windows:\n" +
				"\n" +
				"  Microsoft iSCSI Software Initiator v. 2.01\n" +
				"  Microsoft iSCSI Software Initiator v. 2.0\n" +
				"  Microsoft iSCSI Software Initiator v. 1.0.6\n" +
				"\n" +
				"RedHat Linux:\n" +
				"\n" +
				"  RedHat Enterprise Linux 4 Update 2/Linux iSCSI Software Initiator v4.0.1.11\n" +
				"  RedHat Enterprise Linux 4 Update 4/Linux iSCSI Software Initiator v4.0.3.0\n" +
				"\n" +
				"Fedora Core:\n" +
				"\n" +
				"  Fedora Core 4 / open-iscsi-1.0-485\n" +
				"  Fedora Core 5 / open-iscsi-1.0-485\n" +
				"\n" +
				"Novell NetWare:\n" +
				"\n" +
				"  NetWare 6.5 Software Initiator v1.1.3\n" +
				"  NetWare 6.5 Software Initiator v1.0.4\n" +
				"  NetWare 6.5 Software Initiator v1.0.5\n" +
				"\n" +
				"IBM AIX:\n" +
				"\n" +
				"  AIX 5.2, Maintenance Level 6 iSCSI Software Device Driver 5.2.0.40\n" +
				"\n" +
				"Sun Solaris SPARC:\n" +
				"\n" +
				"  Solaris 10 Software iSCSI Initiator v. 11.10.0,REV=2005.01.04.14.31\n" +
				"\n" +
				"NOTE:  Initiators that are not on either of these lists are considered \n" +
				"non-compliant.\n" +
				"\n" +
				"WARNING: Using a non-compliant iSCSI initiator for load balancing can compromise\n" +
				"volume availability.\n" +
				"";
			
			this.jText1.setText(sMessage);
		}
		
		// Moves the caret to the start so the scroll pane shows the top of the text.
		this.jText1.setCaretPosition(0);
		
	} //end private void jbInit() throws Exception {

	/**
	 * Background task whose fields carry the outcome to jbInit; infoFound stays false unless every
	 * line was read.
	 */
	private class
	Actions extends GUI_Thread
	{
		StringBuffer fileLines = new StringBuffer();
		boolean infoFound = false;
		
		public
		Actions()
		{
			// al is the inherited GUI_Interface callback. It reports Searching, fetches the file
			// and reports Finished, and it returns true even when the fetch failed, so callers
			// read the outcome from infoFound.
			al = new GUI_Interface()
			{
				public boolean actionPerformed()
				{
					updateState("Searching...");

					String sURL = "ftp://ftp.storage-vendor.example/iscsi_initiator_load_balance_compliance.txt";
					InputStream in = null;
					try
					{
						URL url = new URL(sURL);
						URLConnection con = url.openConnection();
						in = con.getInputStream();
						InputStreamReader inR = new InputStreamReader(in);
						BufferedReader buf = new BufferedReader(inR);

						String line;
						// readLine strips line endings, so each line gets a single newline added
						// back; three lines give text ending in three newlines.
						while ((line = buf.readLine()) != null) {
							fileLines.append(line);
							fileLines.append("\n");
						}

						infoFound = true;

						buf.close();
						
					} catch (FileNotFoundException ex) {
						// FileNotFoundException and MalformedURLException are subclasses of
						// IOException, so they must be caught before it. Each catch appends one
						// message to fileLines, and lines already read before a failure stay in
						// front of that message.
						fileLines.append("The most recent iSCSI initiator information could not be displayed because the file does not exist on the FTP server.");
						infoFound = false;
					} catch (MalformedURLException ex) {
						fileLines.append("The most recent iSCSI initiator information could not be displayed because the FTP URL is malformed.");
						infoFound = false;
					} catch (IOException e) {
						fileLines.append("The most recent iSCSI initiator information could not be displayed because the FTP server could not be reached.");
						infoFound = false;
					} finally {
						// Closes the raw stream whether or not reading succeeded; on success
						// buf.close has already closed it through the reader chain, and a second
						// close has no effect under the Closeable contract.
						if (in != null) {
							try {
								in.close();
							} catch (IOException closeEx) {
								// nothing more to do if the stream cannot be closed
							}
						}
					}


					updateState("Finished");
					
					return (true);
				}
			};
		}
	}
	
} //end public class iSCSI_InitiatorList_Dialog extends CancelOpOnClose_dialog {
