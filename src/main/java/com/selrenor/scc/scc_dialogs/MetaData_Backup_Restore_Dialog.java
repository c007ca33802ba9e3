/*
 * Restores a management group from a saved configuration file onto storage devices the console
 * already knows. Create picks the owner window and builds the dialog. Its constructor runs init,
 * which asks for a file, reads it through a stream that accepts only a few classes, and keeps the
 * decoded Global and two UDP option strings in fields. It then lists the Global's text dump for
 * review. Pressing OK runs b_ok_actionPerformed, which calls do_Restore_activities and
 * doRemoteSchedules; from the first manager's start onward, these work against the new group held
 * in the inherited dialogDone field.
 */
package com.selrenor.scc.scc_dialogs;

import com.selrenor.Hardware_API_GUI.GUIDataSetter_NetworkPanel;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.scc.UpgradeXML.VersionCompare;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.DbString;
import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.DevicePoint;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Global_Upgrade_Paths;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Name;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.RemoteManagementGroup;
import com.selrenor.scc.dbd.Schedule;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeList;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.dialog.BaseDialog;
import com.selrenor.scc.dialog.RemoteCopyMGInfoDlg;
import com.selrenor.scc.dialog.SetRemoteScheduleInfo_Invis;
import com.selrenor.scc.framework.ByteArraySerialized;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.MainForm;
import com.selrenor.scc.nsmConfigGUI.UpdateCommMode;
import com.selrenor.scc.scc_interface.CommandLineDefines;
import com.selrenor.scc.scc_interface.DataConsistancyChecker;
import com.selrenor.scc.scc_interface.Master_String_Res;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.dataBaseActions;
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
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.Date;
import java.util.StringTokenizer;

import javax.swing.DefaultListModel;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * After init, origGlob, multi and uni hold everything read from the file, and the OK handler works
 * only from them. Most restore steps queue a DbdMessage with addActionToDo and then call the base
 * OK handler, so the inherited queue and the inherited dialogDone field are shared by every step.
 */
public class MetaData_Backup_Restore_Dialog extends BaseDialog {
	private final String CVS_INFO_STR = "$Id: MetaData_Backup_Restore_Dialog.java,v 1.186 2006/07/12 19:42:44 devuser Exp $";

	private JPanel panel1 = new JPanel();
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private LHN_ScrollPane jScrollPane1 = new LHN_ScrollPane();
	/**
	 * The list is built on a DefaultListModel so init can cast getModel() back to it and append
	 * rows.
	 */
	private JList jList_items = new JList(new DefaultListModel());
	/**
	 * Set only once the payload decodes; it stays null whenever init returns before that point.
	 */
	private Global origGlob = null;
	/**
	 * Third object in the file. It is passed to origGlob.toString for the listing, and during the
	 * restore it is compared against each device's current multicast option and written to devices
	 * whose value differs.
	 */
	private String multi = null;
	/**
	 * Fourth object in the file, used the same way as multi but for the unicast option; a local
	 * variable with the same name in the restore hides this field.
	 */
	private String uni = null;

	/**
	 * A window that is a Dialog gets the Dialog constructor and anything else goes through the
	 * Frame constructor; a null window also takes the Frame branch, because null is never an
	 * instance of Dialog.
	 */
	public static MetaData_Backup_Restore_Dialog Create(Component comp) {
		GUI_Utilities utils = new GUI_Utilities();
		Window res = utils.getWindowForComponent(comp);
		if (res instanceof Dialog)
			return new MetaData_Backup_Restore_Dialog((Dialog) res);
		else
			return new MetaData_Backup_Restore_Dialog((Frame) res);
	}

	/**
	 * Both constructors are private, so Create is the only way in. Each passes a null second
	 * argument and a fixed title to BaseDialog and then runs init, which can return early and
	 * leave the dialog without its list panel.
	 */
	private MetaData_Backup_Restore_Dialog(Frame owner) {
		super(owner, null, "Verify Management Group Configuration");
		init();
	}

	private MetaData_Backup_Restore_Dialog(Dialog owner) {
		super(owner, null, "Verify Management Group Configuration");
		init();
	}

	/**
	 * Runs in a fixed order: the failure check, the file chooser, deserialization, then layout.
	 * Any early return skips the list and the layout calls, so the dialog content is built only
	 * for a file that decoded fully.
	 */
	private void init() {
		askToViolateLicense = false;
		// anyFaliures is inherited; when it reports true, init stops before the chooser is shown.
		if (anyFaliures())
			return;
		JFileChooser fc = new JFileChooser();
		// The filter is built from the "bin" extension and a description string, and it limits
		// which files the chooser lists.
		MG_Config_File_Filter fil = new MG_Config_File_Filter(
				"bin", "Management Group Configuration Files");
		fc.setFileFilter(fil);
		fc.setDialogType(JFileChooser.OPEN_DIALOG);
		fc.setApproveButtonText("Restore Management Group...");
		// A null approve text here keeps the text set just above. Cancel, closing the chooser or a
		// chooser error all return something other than APPROVE_OPTION and end init.
		int returnVal = fc.showDialog(this, null);
		if (returnVal != JFileChooser.APPROVE_OPTION)
			return;
		File file = fc.getSelectedFile();
		String fname = file.getName();
		String fdir = file.getParent();
		// getParent returns null for a path with no parent part, and such a selection ends init
		// quietly.
		if (fname == null || fdir == null)
			return;
		// Only fis is closed in the finally block. Closing it releases the file that the object
		// stream wraps.
		ObjectInput ois;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			// Deserialization is limited to the classes that isConfigFileClass accepts. Any other
			// class named in the stream fails with InvalidClassException before it is resolved.
			// The outer catch then reports the file as not being a management group configuration
			// file.
			ois = new ObjectInputStream(fis) {
				// Called once per class descriptor found in the stream, before the class is
				// loaded. Throwing here aborts readObject and leads to the outer catch.
				protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					if (!isConfigFileClass(desc.getName())) {
						throw new InvalidClassException(desc.getName(), "Unexpected class in management group configuration file");
					}
					return super.resolveClass(desc);
				}
			};
			// The file is read in a fixed order: title string, Date, the multi string, the uni
			// string, then a ByteArraySerialized holding the encoded Global. Each readObject must
			// match the order in which the fields were written, so the date is read even though
			// only the fields after it are stored.
			String title = (String) ois.readObject();
			// A file with this exact title is refused with its own message. Any other title falls
			// through and is parsed the same way.
			if(title.equals("Management Group Metadata 5.0")){
				new GUI_ErrorDialog().ShowErrorDlg(this,Master_String_Res.getMaster_String_Res().lhn_str_6108,2);
				return;
			}
			// If the stream holds fewer objects, or any of them has a different type than its
			// cast, readObject or the cast throws and the outer catch reports that the file is not
			// a configuration file.
			Date date = (Date) ois.readObject();
			this.multi = (String) ois.readObject();
			this.uni = (String) ois.readObject();
			ByteArraySerialized bas = (ByteArraySerialized) ois.readObject();
			// The raw bytes of the payload are wrapped as a DbdMessage, and Global's constructor
			// decodes them.
			DbdMessage msg = new DbdMessage(bas.getBytes());
			try {
				// A file that deserializes but whose payload cannot be decoded into a Global gets
				// its own message. This keeps it distinct from a file that is not a configuration
				// file at all.
				this.origGlob = new Global(msg);
			} catch (Exception e) {
				new GUI_ErrorDialog().ShowErrorDlg(this,
					Master_String_Res.getMaster_String_Res().lhn_str_6109,
					2);
				return;
			}
		} catch (Exception e) {
			GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
			errorDialog.ShowErrorDlg(
					this,
					"This file is not a management group configuration file. Stopping management group restoration.",
					2);
			return;
		} finally {
			// The finally block runs on the returns inside the try as well, so the file is closed
			// after the refused-title and decode-failure paths too.
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e2) {
				}
			}
		}
		// Reached only when origGlob was decoded. Everything below builds the review list shown
		// before OK is pressed.
		setResizable(true);
		panel1.setLayout(gridBagLayout1);
		// b_ok is the inherited OK button; its new text marks pressing it as the start of the
		// restore.
		b_ok.setText("Restore Management Group");
		// Grid row 1 with both weights at 1.0 and BOTH fill, so the scroll pane takes any extra
		// space when the resizable dialog grows.
		panel1.add(jScrollPane1, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		jScrollPane1.getViewport().add(jList_items, null);
		jScrollPane1.setPreferredSize(new Dimension(400, 300));
		// The empty first argument and the two saved option strings go to Global.toString, and the
		// dump it returns uses newline-separated lines.
		String md = this.origGlob.toString("",this, multi, uni);
		// Each line of the Global's text dump becomes one list row. StringTokenizer drops empty
		// tokens, so runs of newlines never produce blank rows.
		StringTokenizer tok = new StringTokenizer(md, "\n");
		while (tok.hasMoreTokens()) {
			((DefaultListModel) jList_items.getModel()).addElement(tok.nextToken());
		}
		// The panel is added only after the list is filled, and setPosition places the finished
		// dialog.
		addCenterComponent(panel1);
		setPosition();
	}

	/**
	 * Returns true only for the types a configuration file holds: String, Date, byte[] and
	 * ByteArraySerialized. The superclass walk also accepts every ancestor of ByteArraySerialized,
	 * up to and including java.lang.Object, because the stream resolves a descriptor for each
	 * serializable class in its hierarchy.
	 */
	private static boolean isConfigFileClass(String name) {
		// Compared by binary name, so byte[] matches "[B". For example, "java.lang.String" and
		// "java.util.Date" pass, while a name such as "java.util.HashMap" fails.
		if (name.equals(String.class.getName()) || name.equals(Date.class.getName())
				|| name.equals(byte[].class.getName()))
			return true;
		// getSuperclass returns null after java.lang.Object, which ends the walk. Each class from
		// ByteArraySerialized up to Object is checked once.
		for (Class c = ByteArraySerialized.class; c != null; c = c.getSuperclass()) {
			if (name.equals(c.getName()))
				return true;
		}
		return false;
	}

	/**
	 * shouldClose is cleared because the restore runs the base OK handler many times. This dialog
	 * is disposed only at the end of this method.
	 */
	protected void b_ok_actionPerformed(ActionEvent e) {
		shouldClose=false;
		// Consistency checking is switched off for the length of the restore. The saved value is
		// put back on both the failure and success paths.
		boolean wasDoingChecks = DataConsistancyChecker.getDataConsistancyChecker().shouldCheck;
		DataConsistancyChecker.getDataConsistancyChecker().shouldCheck=false;
		// A false result means the restore stopped at some step. The dialog stays open with the
		// check setting restored and no re-login.
		if(!do_Restore_activities(e)){
			DataConsistancyChecker.getDataConsistancyChecker().shouldCheck=wasDoingChecks;
			return;
		}
		DataConsistancyChecker.getDataConsistancyChecker().shouldCheck=wasDoingChecks;
		// After a successful restore, the console logs out of the system id and back in again.
		dataBaseActions.getdataBaseActions().logoutOfSystem(origGlob.getSystemId(),this);
		dataBaseActions.getdataBaseActions().loginToSystem(origGlob.getSystemId(),this);
		// Closed only on success, after the re-login. Every failure path leaves the dialog open.
		dispose();
	}
	/**
	 * Rebuilds the group from origGlob in a fixed order. First come pre-checks and the first
	 * manager's join, then the database upgrade, the other stores, managers and virtual managers,
	 * then settings, clusters, clients, volumes, schedules and remote groups. Each step that sends
	 * to the new group queues its message with addActionToDo and then runs the base OK handler.
	 * The first failure shows a message and returns false. Steps already carried out stay done.
	 */
	protected boolean do_Restore_activities(ActionEvent e){

		// The system id from the file must not already be present in the data model.
		if (HydraDataModel.getOurDataModel().containsSystemId(this.origGlob.getSystemId())) {
			GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
			errorDialog.ShowErrorDlg(this, "This management group already exists. Stopping management group restoration.",
					2);
			return false;
		}
		// Groups saved from database versions below 4.2 are refused.
		if (!this.origGlob.canDo42Stuff()) {
			GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
			errorDialog.ShowErrorDlg(this, "This feature only works with management groups running version 4.2 or higher of the database.",
					2);
			return false;
		}

		// Applies only to groups of 5.x (5.0 support, no 6.0) that carry a license string. The
		// user must confirm with OK before anything is changed; Cancel or closing the box stops
		// the restore.
		if (this.origGlob.canDo50Stuff() && !this.origGlob.canDo60Stuff() && this.origGlob.licData.getLicenseString().toString().length()>0 ) {
			GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
			// Each text is wrapped into lines by BreakStringIntoArray on a fresh GUI_ErrorDialog,
			// and the pieces are joined into one message below.
			String[] messi0=errorDialog.BreakStringIntoArray("Prepare to call Technical Support");
			errorDialog = new GUI_ErrorDialog();
			String[] messi=errorDialog.BreakStringIntoArray("Restoring a management group assigns a new serial number to the group. Because feature registration is tied to "
									+"the serial numbers and license keys, you must re-register your features with a new license key during management "
									+"group restoration. In a moment, you will be asked to call Technical Support to obtain your new license key.");
			errorDialog = new GUI_ErrorDialog();
			String[] messi2=errorDialog.BreakStringIntoArray("Before continuing, be sure you are ready to call Technical Support.");
			errorDialog = new GUI_ErrorDialog();
			String[] messi3=errorDialog.BreakStringIntoArray("If you are not ready to call Technical Support, click Cancel and then restore the management group when you are ready to call Technical Support.");
			// Room for the four wrapped messages plus three single-space separator lines. For
			// example, wraps of 1, 3, 1 and 2 lines need 7 + 3 = 10 slots.
			Object[] messages=new Object[messi0.length+messi.length+messi2.length+messi3.length+3];
			// cnt points at the next free slot. After the four copy loops and three separators it
			// equals messages.length exactly.
			int cnt=0;
			for (int i = 0; i < messi0.length; i++) {
				messages[cnt++]=messi0[i];
			}
			messages[cnt++]=" ";
			for (int i = 0; i < messi.length; i++) {
				messages[cnt++]=messi[i];
			}
			messages[cnt++]=" ";
			for (int i = 0; i < messi2.length; i++) {
				messages[cnt++]=messi2[i];
			}
			messages[cnt++]=" ";
			for (int i = 0; i < messi3.length; i++) {
				messages[cnt++]=messi3[i];
			}
			// JOptionPane shows each element of an Object[] message on its own line, so the
			// wrapped lines and the single-space separators stack vertically.
			int ans = JOptionPane.showConfirmDialog(new GUI_Utilities().getWindowForComponent(this),
				messages,
				Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
				JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.WARNING_MESSAGE);
			if(ans!=JOptionPane.OK_OPTION)
				return false;
		}

		// Collects one CNUSDevice for each store in the file, in file order. Later steps use it
		// for joining, manager starts, UDP settings and virtual manager starts.
		ArrayList foundNsms = new ArrayList();
		Store[] glob_stores = this.origGlob.getStores();
		//Ensure that all stores exist and ensure they are not in an existing MG (within this app).
		for (int i = 0; i < glob_stores.length; i++) {
			// Stores are matched to known devices only by IP address, so a device must be
			// reachable at the same address it had in the saved group.
			CNUSDevice dev = HydraDataModel.getOurDataModel().GetDeviceByIP(glob_stores[i].getStoreAddress());
			if (dev == null) {
				GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
				errorDialog.ShowErrorDlg(this,
					Master_String_Res.getMaster_String_Res().lhn_str_1257 + glob_stores[i].getStoreAddress()
						+ ". Stopping management group restoration.",
					2);
				return false;
			}
			if (dev.isInManagementGroup()) {
				GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
				errorDialog.ShowErrorDlg(
					this,
					Master_String_Res.getMaster_String_Res().lhn_str_1345
						+ HydraDataModel.getOurDataModel().getNsmOrStoreHostName(dev.getSerialNumber(),
							"",
							"") + " is already in a management group. Stopping management group restoration.",
					2);
				return false;
			}
			// Each device must accept a login before its software version, RAID state and
			// partition size can be read below.
			if (!dataBaseActions.getdataBaseActions().ensureLoggedIn(dev.getSerialNumber(), this)) {
				GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
				errorDialog.ShowErrorDlg(this, Master_String_Res.getMaster_String_Res().lhn_str_1561
					+ HydraDataModel.getOurDataModel().getNsmOrStoreHostName(dev.getSerialNumber(), "",
						"") + ". Stopping management group restoration.",
					2);
				return false;
			}
			Global_Upgrade_Paths uppath = new Global_Upgrade_Paths();
			String nsmVersion = dev.getNsmSoftwareVersion();
			// The expected version comes from the file's record for the store, while nsmVersion is
			// what the device reports now.
			String glob_version = glob_stores[i].getStoreVersion().toString();
			try {
				// The device's running version must be compatible with the version recorded for
				// the store. If the check itself throws, its message is shown as the error.
				if (!uppath.isVersions2CompatableWithVersion1(nsmVersion, glob_version)) {
					GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
					errorDialog.ShowErrorDlg(
							this,
							Master_String_Res.getMaster_String_Res().lhn_str_1562
								+ HydraDataModel.getOurDataModel().getNsmOrStoreHostName(dev.getSerialNumber(), "",
									"") + " must be running software version " +
									glob_version + ". It is running version " + nsmVersion +
									". Stopping management group restoration.",
							2);
					return false;
				}
			} catch (Exception e1) {
				GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
				errorDialog.ShowErrorDlg(this, e1.getMessage(), 2);
				return false;
			}

			// When LHN_ALLOW_BAD_RAID is set, this whole block is skipped. That removes both the
			// RAID checks and the disk space check.
			if (!CommandLineDefines.getCommandLineDefines(this).LHN_ALLOW_BAD_RAID) {
				// The else-if reads RAID status only when the configuration is not "None", so a
				// device fails on at most one of these two RAID messages.
				if (dev.getRAIDConfig().GetHydraString().equals("None")) {
					GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
					errorDialog.ShowErrorDlg(
						this,
						Master_String_Res.getMaster_String_Res().lhn_str_1564
							+ HydraDataModel.getOurDataModel().getNsmOrStoreHostName(dev.getSerialNumber(), "",
								"")+ Master_String_Res.getMaster_String_Res().lhn_str_1650,
						2);
					return false;
				} else if (dev.getRAIDStatus().equals("Off")) {
					GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
					errorDialog.ShowErrorDlg(
						this,
						Master_String_Res.getMaster_String_Res().lhn_str_1563
							+ HydraDataModel.getOurDataModel().getNsmOrStoreHostName(dev.getSerialNumber(), "",
								"")+ Master_String_Res.getMaster_String_Res().lhn_str_1649,
						2);
					return false;
				}
				//Ensure there is enough room for each store
				double u = 0.0;
				DevicePoint[] dps = glob_stores[i].getDevicePoints();
				for (int j = 0; j < dps.length; j++) {
					u += (dps[j].getLen() / 1024.0);
				}
				// A device that cannot report its partition size stops the restore rather than
				// skipping the space check.
				Double dd = dev.getHDR_StoragePanel(this).getSaniqPartitionSize();
				if (dd == null) {
					GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
					errorDialog.ShowErrorDlg(this, Master_String_Res.getMaster_String_Res().lhn_str_1305
						+ HydraDataModel.getOurDataModel().getNsmOrStoreHostName(dev.getSerialNumber(), "",
							"") + ". Stopping management group restoration.",
						2);
					return false;
				}
				// u now holds what would be left. A partition of 10.0 against a need of 3.0 leaves
				// 7.0 and passes; 2.5 against 3.0 leaves -0.5 and stops the restore.
				u = dd.doubleValue() - u;
				// The bound is zero, so a partition exactly equal to the requirement passes.
				if (u < 0 - 0) {
					GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
					errorDialog.ShowErrorDlg(
						this,
						Master_String_Res.getMaster_String_Res().lhn_str_1565
							+ HydraDataModel.getOurDataModel().getNsmOrStoreHostName(dev.getSerialNumber(), "",
								"")
							+ " does not have enough disk space to meet the requirements of this management group. Stopping management group restoration.", 2);
					return false;
				}
			}
			// Any store failing a check has already returned. Reaching the end of the loop
			// therefore means every store in the file has a device here.
			foundNsms.add(dev);
		}
		//Ensure we found some stores
		if (foundNsms.size() < 1) {
			GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
			errorDialog.ShowErrorDlg(this, Master_String_Res.getMaster_String_Res().lhn_str_1567, 2);
			return false;
		}
		//Ensure we found at least one mgr (other than the vmgr).
		boolean foundOne = false;
		for (int i = 0; i < foundNsms.size(); i++) {
			if (this.origGlob.isNonVManagerByIP(((CNUSDevice) foundNsms.get(i)).getConnectionAddress())) {
				foundOne = true;
				break;
			}
		}
		if (!foundOne) {
			GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
			errorDialog.ShowErrorDlg(this, "Unable to locate any managers by their IP addresses. Stopping management group restoration.",
				2);
			return false;
		}
		//Get the latest db version nsm you can
		String newestVersion = "0";
		CNUSDevice newestStore = null;
		for (int i = 0; i < foundNsms.size(); i++) {
			String version = ((CNUSDevice) foundNsms.get(i)).getNsmSoftwareVersion();
			int t = new VersionCompare(false).compareVersions(newestVersion, version);
			if (this.origGlob.isNonVManagerByIP(((CNUSDevice) foundNsms.get(i)).getConnectionAddress()) && (t > 0)){
				newestVersion = ((CNUSDevice) foundNsms.get(i)).getNsmSoftwareVersion();
				newestStore = (CNUSDevice) foundNsms.get(i);
			}
		}
		//This mgr is used to create the new mg
		foundNsms.remove(newestStore);
		///////////////////////////////////////////////////////////////////////////////
		//Join the mgr to the systemid
		if (!nsmJoinSystem_dialog.startStorageServer(this, newestStore.getSerialNumber(), this.origGlob.getSystemId(), false)) {
			GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
			errorDialog.ShowErrorDlg(this,
				 Master_String_Res.getMaster_String_Res().lhn_str_1568 + HydraDataModel.getOurDataModel().getNsmOrStoreHostName(newestStore.getSerialNumber(),
					"", "") + 
					" to the management group. Stopping management group restoration.", 2);
			return false;
		}
		//Start the mgr
		if (!dataBaseActions.getdataBaseActions().startManager(this, newestStore.getSerialNumber(), true)) {
			GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
			errorDialog.ShowErrorDlg(this,
				Master_String_Res.getMaster_String_Res().lhn_str_1569 + HydraDataModel.getOurDataModel().getNsmOrStoreHostName(newestStore.getSerialNumber(),
					"", "") + "."
					+ " Stopping management group restoration.", 2);
			return false;
		}
		//Find the new mg
		this.dialogDone = HydraDataModel.getOurDataModel().getSystemIdModel(
			this.origGlob.getSystemId());
		if (this.dialogDone == null) {
			GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
			errorDialog.ShowErrorDlg(this,
				"Unable to find the new management group. Stopping management group restoration.", 2);
			return false;
		}
		//Log into the new mg
		((systemIdDataModel) this.dialogDone).login(newestStore.getDBManagerPortNumber(), newestStore.getConnectionAddress(),
			this);
		
		// wait for mg health
		WaitForMGHealth_Dialog wfhd = WaitForMGHealth_Dialog.Create_WaitForMGHealth_Dialog(
						this,
						(systemIdDataModel) this.dialogDone,
						0,true,
						false,
						false,
						0,false);
						
		if(wfhd.errorString!=null){
			GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
			errorDialog.ShowErrorDlg(this,("Unable to restore management group because " + wfhd.errorString),
				2);
			return false;
		}
		///////////////////////////////////////////////////////////////////////////////
		///////////////////////////////////////////////////////////////////////////////
		//Do the database upgrade
		Global_Upgrade_Paths gup = new Global_Upgrade_Paths();
		// Upgrades the new group's database starting from the version saved in the file. An empty
		// string means success, and any other text is shown as the error.
		String err = gup.PerformUpgrades((systemIdDataModel) this.dialogDone, false,
			origGlob.getDataBaseVersionNumber(),(Component) this);
		if(err.length()>0){
			GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
			errorDialog.ShowErrorDlg(this,err + " Stopping management group restore.",
				2);
			return false;
		}

		///////////////////////////////////////////////////////////////////////////////
		//re-Join the stores
		for (int i = 0; i < foundNsms.size(); i++) {
			if (!nsmJoinSystem_dialog.startStorageServer(this, ((CNUSDevice) foundNsms.get(i)).getSerialNumber(), this.origGlob
				.getSystemId(), true)) {
				GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
				errorDialog.ShowErrorDlg(this,
					Master_String_Res.getMaster_String_Res().lhn_str_1568 + HydraDataModel.getOurDataModel().getNsmOrStoreHostName(
						((CNUSDevice) foundNsms.get(i)).getSerialNumber(), "",
						"") + " to the management group. Stopping management group restoration.",
					2);
				return false;
			}
		}
		///////////////////////////////////////////////////////////////////////////////
		///////////////////////////////////////////////////////////////////////////////
		//Restart the mgrs
		for (int i = 0; i < foundNsms.size(); i++) {
			if (!this.origGlob.isNonVManagerByIP(((CNUSDevice) foundNsms.get(i)).getConnectionAddress()))
				continue;
			if (!dataBaseActions.getdataBaseActions().startManager(this,
				((CNUSDevice) foundNsms.get(i)).getSerialNumber(), false)) {
				GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
				errorDialog.ShowErrorDlg(this,
					Master_String_Res.getMaster_String_Res().lhn_str_1569 + HydraDataModel.getOurDataModel().getNsmOrStoreHostName(
						((CNUSDevice) foundNsms.get(i)).getSerialNumber(), "", 
						"") + "."
						+ " Stopping management group restoration.", 2);
				return false;
			}
		}
		// Now add back the original mgr
		foundNsms.add(newestStore);
		///////////////////////////////////////////////////////////////////////////////////
		//Set the UDP options for all the nsms
		for (int i = 0; i < foundNsms.size(); i++) {
			StringBuffer mul = new StringBuffer();
			// This local uni hides the field, and the comparison below uses this.uni for the saved
			// value. Options are written only to devices whose current values differ.
			StringBuffer uni = new StringBuffer();
			// Fills mul and uni with the device's current values so they can be compared with the
			// saved ones.
			UpdateCommMode.getSpecificNSMUdpOptions(this, (CNUSDevice) foundNsms.get(i), mul, uni);
			if (!mul.toString().equals(this.multi) || !uni.toString().equals(this.uni)) {
				try {
					GUIDataSetter_NetworkPanel setter = new GUIDataSetter_NetworkPanel(((CNUSDevice) foundNsms.get(i)).getDataRetrieverAndSetter());
					// Writes the saved multi and uni strings to the device. Any Throwable,
					// including errors, is caught, and MainForm.onIOExceptionClose gets the
					// device's serial number.
					setter.setSpecificNsmUdpOptions(this, this.multi, this.uni, IconNames.getIconNames().Animating_Logo);
				} catch (Throwable e1) {
					GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
					errorDialog.ShowErrorDlg(this,
						Master_String_Res.getMaster_String_Res().lhn_str_1571 + HydraDataModel.getOurDataModel().getNsmOrStoreHostName(
							((CNUSDevice) foundNsms.get(i)).getSerialNumber(), "",
							"") + ". Stopping management group restoration.",
						2);
					MainForm.onIOExceptionClose(e1, this, ((CNUSDevice) foundNsms.get(i)).getSerialNumber());
					return false;
				}
			}
		}
		////////////////////////////////////////////////////////////////////////////////////////////////////
		////////////////////////////////////////////////////////////////////////////////////////////////////
		////////////////////////////////////////////////////////////////////////////////////////////////////
		////////////////////////////////////////////////////////////////////////////////////////////////////
		// wait for all of the stores to come up.
		wfhd = WaitForMGHealth_Dialog.Create_WaitForMGHealth_Dialog(
			this,
			(systemIdDataModel) this.dialogDone,
			this.origGlob.getStores().length,true,
			false,
			true,
			0,false);
		if(wfhd.errorString!=null){
			GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
			errorDialog.ShowErrorDlg(this,("Unable to restore management group because " + wfhd.errorString),
				2);
			return false;
		}

		///////////////////////////////////////////////////////////////////////////////////
		//Do virtualmanager stuff
		if (this.origGlob.canDo41Stuff() && !this.origGlob.canDo60Stuff()) {
			if (((systemIdDataModel) this.dialogDone).getGlobal().canDo41Stuff()
					&& !((systemIdDataModel) this.dialogDone).getGlobal().canDo60Stuff()) {
				if(this.origGlob.licData.Lic_VM(this.origGlob)){
					try {
						addActionToDo(Operation.registerVMan(true, new Name(
								"VMAN_PASSWORD_PLACEHOLDER"),
								(systemIdDataModel) this.dialogDone, false));
						// The base handler runs the queued registration at once. Any exception
						// from building or running it stops the restore with the registration
						// message.
						super.b_ok_actionPerformed(e);
					} catch (Exception e1) {
						GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
						errorDialog.ShowErrorDlg(this, "Unable to register for the virtual manager feature. Stopping management group restoration.",
							2);
						return false;
					}
				}
			}
		}
		///////////////////////////////////////////////////////////////////////////////
		//Do the VirtualManager all the way back to 5.0.
		if(this.origGlob.canDo50Stuff() && !this.origGlob.canDo60Stuff()){
			if(((systemIdDataModel)this.dialogDone).getGlobal().canDo50Stuff() && !((systemIdDataModel)this.dialogDone).getGlobal().canDo60Stuff()){
				// createRegisterVManDialog is called only for 5.x groups on both sides and only
				// when the file carries a license string, the same condition that raised the
				// earlier confirmation prompt.
				if(this.origGlob.licData.getLicenseString().toString().length()>0){
					if(!dataBaseActions.getdataBaseActions().createRegisterVManDialog(
						((systemIdDataModel)this.dialogDone).getSystemID(),
						this,
						this.origGlob)){
						GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
						errorDialog.ShowErrorDlg(this, "Unable to set the license data. Stopping management group restoration.",
							2);
						return false;
					}
				}
			}
		}
		///////////////////////////////////////////////////////////////////////////////
		if (this.origGlob.canDo41Stuff() && ((systemIdDataModel) this.dialogDone).getGlobal().canDo41Stuff()) {
			// A virtual manager is added only when the original group had one.
			if(this.origGlob.getVirtualManager()!=null){

				//Set the virtual manager
				try {
					// Every message returned is queued before a single base handler call, so the
					// virtual manager is added in one run of the queue.
					DbdMessage[] messages = Operation.virtualManagerAdd((systemIdDataModel)this.dialogDone,false);
					for (int i = 0; i < messages.length; i++) {
						addActionToDo(messages[i]);
					}

					super.b_ok_actionPerformed(e);
				} catch (Exception e1) {
					GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
					errorDialog.ShowErrorDlg(this,
						"Unable to add a virtual manager. Stopping management group restoration.",
						2);
					return false;
				}
			}
		}
		///////////////////////////////////////////////////////////////////////////////
		// try to start each of the virtual managers
		if (this.origGlob.canDo41Stuff() && ((systemIdDataModel) this.dialogDone).getGlobal().canDo41Stuff()) {
			for (int i = 0; i < foundNsms.size(); i++) {
				// Only stores at the original virtual manager's IP are started as virtual
				// managers.
				if (!this.origGlob.isVirtualManagerByIP(((CNUSDevice) foundNsms.get(i)).getConnectionAddress()))
					continue;
				if (!dataBaseActions.getdataBaseActions().startVirtualManager(this,
					((CNUSDevice) foundNsms.get(i)).getSerialNumber())) {
					GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
					errorDialog.ShowErrorDlg(this,
						Master_String_Res.getMaster_String_Res().lhn_str_1577
							+ HydraDataModel.getOurDataModel().getNsmOrStoreHostName(
								((CNUSDevice) foundNsms.get(i)).getSerialNumber(), "", 
								"") + "."
							+ " Stopping management group restoration.", 2);
					return false;
				}
			}
		}
		///////////////////////////////////////////////////////////////////////////////
		// wait for mg health
		wfhd = WaitForMGHealth_Dialog.Create_WaitForMGHealth_Dialog(this,(systemIdDataModel) this.dialogDone,0,
			true,false,false,0,false);
		if(wfhd.errorString!=null){
			GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
			errorDialog.ShowErrorDlg(this, ("Unable to restore management group because " + wfhd.errorString),
				2);
			return false;
		}
		///////////////////////////////////////////////////////////////////////////////
		//set sync. locally
		try {
			// Both bandwidth values come from the file and are sent together, with no comparison
			// against the new group's current values.
			addActionToDo(Operation.syncBandwidthSet(this.origGlob.getManagerSyncBandwidth(),
				this.origGlob.getStoreSyncBandwidth(), (systemIdDataModel) this.dialogDone, false));
			super.b_ok_actionPerformed(e);
		} catch (Exception e1) {
			GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
			errorDialog.ShowErrorDlg(this, "Unable to set the local bandwidth. Stopping management group restoration.",
				2);
			return false;
		}
		///////////////////////////////////////////////////////////////////////////////
		if (this.origGlob.canDo60Stuff() && ((systemIdDataModel) this.dialogDone).getGlobal().canDo60Stuff()) {
			long mask = this.origGlob.getScriptingEnabledMask();
			long mask2 = ((systemIdDataModel) this.dialogDone).getGlobal().getScriptingEnabledMask();
			// The saved mask is written only when it differs from the new group's mask. Both sides
			// must support 6.0 for this to run.
			if(mask!=mask2){
				try {
					addActionToDo(Operation.setScriptingEnabled(this.origGlob.getScriptingEnabledMask(),(systemIdDataModel)this.dialogDone,false));
					super.b_ok_actionPerformed(e);
				} catch (Exception e1) {
					GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
					errorDialog.ShowErrorDlg(this,
							"Unable to enable scripting. Stopping management group restoration.",
							2);
					return false;
					}
				}
			}
		
		///////////////////////////////////////////////////////////////////////////////
 		///////////////////////////////////////////////////////////////////////////////
 		//see if we can set the license keys.
 		ArrayList failureStores = new ArrayList();
 		if(this.origGlob.canDo60Stuff() && ((systemIdDataModel) this.dialogDone).getGlobal().canDo60Stuff()){
	 		Store[] sts = this.origGlob.getStores();
	 		for (int i = 0; i < sts.length; i++) {
				// A store qualifies when it has a non-empty feature key or a positive bit mask.
				// Stores with neither are skipped without any lookup.
				if((sts[i].getFeatureKeyString().length()>0) || sts[i].getFeatureBitMask()>0){
					//see if the old store is in the new global.
					try{
						// A store from the file that is missing from the new group throws here,
						// and the catch stops the whole restore rather than recording the address.
						Store td = ((systemIdDataModel) this.dialogDone).getGlobal().getStoreByIP(sts[i].getStoreAddress());
						if(td==null){
							throw new Exception();
						}
						// License data moves only when both serial values match those of the
						// device now at that IP. A replaced device fails the match and is recorded
						// instead.
						if(sts[i].getNsmSN().equals(td.getNsmSN()) && sts[i].get_reg_panel_display_SN().equals(td.get_reg_panel_display_SN())){
							addActionToDo(Operation.setStoreLicData(td.getId(),new DbString(sts[i].getFeatureKeyString()),sts[i].getFeatureBitMask(),
												(systemIdDataModel) this.dialogDone,false));
							super.b_ok_actionPerformed(e);
						}else{
							failureStores.add(sts[i].getStoreAddress());
						}
					}catch(Exception excep){
						GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
						errorDialog.ShowErrorDlg(this, Master_String_Res.getMaster_String_Res().lhn_str_5596
								+ sts[i].getStoreAddress()+". Stopping management group restoration.",
								2);
						return false;						
					}
				}
	 		}
 		}
 		///////////////////////////////////////////////////////////////////////////////
 		/////////////////////////////////////////////////////////////////////////////// 		
 		if(failureStores.size()>0){
			GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
 			String storeList[] = errorDialog.BreakStringIntoArray("Some of the " +
					"Storage Module" + "s in the restored management group are new. The license key for these " +
					"Storage Module" + "s could not be restored because the " +
					"Storage Module" + "s have different serial numbers than the original " +
					"Storage Module" + "s. Once the management group restore is complete you will have a 30 day evaluation period in which to contact Technical Support for replacement license keys.");		
 			// Wrapped text, a blank line, a heading, then one line per failed store address. For
 			// example, 4 wrapped lines and 2 addresses give 4 + 2 + 2 = 8 entries.
 			String finalErrorMessage[] = new String[storeList.length + failureStores.size() + 2];
 			System.arraycopy(storeList,0,finalErrorMessage,0,storeList.length);			
 			finalErrorMessage[storeList.length] = " ";
 			finalErrorMessage[storeList.length+1] = Master_String_Res.getMaster_String_Res().lhn_str_6122;
 			// The recorded addresses follow the wrapped text, the blank line and the heading, in
 			// the order the stores appear in the file.
 			System.arraycopy(failureStores.toArray(),0,finalErrorMessage,storeList.length+2,failureStores.toArray().length);
			new GUI_ErrorDialog().ShowErrorDlg(this, finalErrorMessage, 2);
 		}
 		//////////////////////////////////////////////////////////////////////////////////////////////////////////////
		// Add clusters
		//////////////////////////////////////////////////////////////////////////////////////////////////////////////
		Cluster[] clusty = this.origGlob.getClusters();
		for (int i = 0; i < clusty.length; i++) {
			try {
				Cluster.Store[] tst = clusty[i].getStores();
				ArrayList does = new ArrayList();
				ArrayList dgs = new ArrayList();
				Id forSpare = null;
				for (int j = 0; j < tst.length; j++) {
					// The cluster's store entries hold ids from the old group. Each id is turned
					// into an address through the old Global and matched by IP in the new group. A
					// missing store leaves tts null, and the exception that follows lands in the
					// catch.
					Store ts = this.origGlob.getStore(tst[j].getStore());
					Store tts = ((systemIdDataModel) this.dialogDone).getGlobal().getStoreByIP(
						ts.getStoreAddress());
					does.add(tts.getId());
					// The first device group of each new store is used, and dgs stays aligned
					// index by index with does.
					dgs.add(tts.getDeviceGroups()[0].getId());
					if (tst[j].isSpare()) {
						// forSpare stays null when no store is marked spare. If several are
						// marked, the last one in the list is used.
						forSpare = tts.getId();
					}
				}
				DbdMessage message = null;
				DbdMessage dm = Operation.clusterAddOp(clusty[i].getClusterName().toString(),
												forSpare, (Id[]) does.toArray(new Id[does.size()]), (Id[]) dgs.toArray(new Id[dgs
													.size()]), clusty[i].getDescription().toString(), (systemIdDataModel) this.dialogDone,
													false);
				addActionToDo(dm);
				super.b_ok_actionPerformed(e);
			} catch (Exception e1) {
				GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
				errorDialog.ShowErrorDlg(this,
					"Unable to create cluster " + clusty[i].getClusterName().toString()
					+ ". Stopping management group restoration.",
					2);
				return false;
			}
		}
		///////////////////////////////////////////////////////////////////////////////
		//hot spare timeout
		if(this.origGlob.canDo50Stuff() && ((systemIdDataModel) this.dialogDone).getGlobal().canDo50Stuff()){
			// Clusters get new ids in the new group, so each later cluster setting finds its
			// cluster by name.
			for (int i = 0; i < clusty.length; i++) {
					try {
						Cluster c = ((systemIdDataModel) this.dialogDone).getGlobal().getCluster(clusty[i].getClusterName());
						if(c==null){
							throw new Exception();
						}
						DbdMessage response = null;
						// The saved timeout goes over in microseconds, as getUsecs returns it.
						DbdMessage dm = Operation.clusterSetHotSpareTimeOut(
							c.getId(),
							clusty[i].getHotSpareTimeOut().getUsecs(),
							(systemIdDataModel) this.dialogDone,false);
						addActionToDo(dm);
						super.b_ok_actionPerformed(e);
					} catch (Exception e1) {
						GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
						errorDialog.ShowErrorDlg(this,
							"Unable to set the hot spare time out for " + clusty[i].getClusterName().toString() 
							+ ". Stopping management group restoration.",
							2);
						return false;
					}
				}
		}
		///////////////////////////////////////////////////////////////////////////////
		///////////////////////////////////////////////////////////////////////////////
		//ISCSI stuff
		if(this.origGlob.canDo50Stuff() && ((systemIdDataModel) this.dialogDone).getGlobal().canDo50Stuff()){
			for (int i = 0; i < clusty.length; i++) {
				
				try {
					Cluster c = ((systemIdDataModel) this.dialogDone).getGlobal().getCluster(clusty[i].getClusterName());
					if(c==null){
						throw new Exception();
					}
					DbdMessage response = null;
					// The cluster's virtual IP, mask and gateway are copied as saved, after the
					// cluster is found by name.
					DbdMessage dm = Operation.clusterSetIscsiVirtualIP(c.getId(),
						clusty[i].get_VIP(),
						clusty[i].get_Vmask(), 
						clusty[i].get_Vgate(),
						(systemIdDataModel) this.dialogDone,false);
					addActionToDo(dm);
					super.b_ok_actionPerformed(e);
				} catch (Exception e1) {
					GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
					errorDialog.ShowErrorDlg(this,
						 "Unable to set the iSCSI virtual IP for " + clusty[i].getClusterName().toString()
						+ ". Stopping management group restoration.",
						2);
					return false;
				}
			}
		}
		/////////////////////////////////////////////////////////////////////////////////////
		/////////////////////////////////////////////////////////////////////////////////////
		//iSNS server list stuff
		if(this.origGlob.canDo50Stuff() && ((systemIdDataModel) this.dialogDone).getGlobal().canDo50Stuff()){
			for (int i = 0; i < clusty.length; i++) {
				try {
					Cluster c = ((systemIdDataModel) this.dialogDone).getGlobal().getCluster(clusty[i].getClusterName());
					if(c==null){
						throw new Exception();
					}
					DbdMessage response = null;
					// Sends the saved iSNS server array for the cluster found by name.
					DbdMessage dm = Operation.clusterSetIscsi_iSNS_list(c.getId(),
							clusty[i].get_iSNS_array(),
						(systemIdDataModel) this.dialogDone,false);
					addActionToDo(dm);
					super.b_ok_actionPerformed(e);
				} catch (Exception e1) {
					GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
					errorDialog.ShowErrorDlg(this,
						"Unable to set the iSNS server list for cluster " + clusty[i].getClusterName().toString()
						+ ". Stopping management group restoration.",
						2);
					return false;
				}
			}
		}
		///////////////////////////////////////////////////////////////////////////////////////////
		///////////////////////////////////////////////////////////////////////////////////////////
		// add volume list
		if(this.origGlob.canDo61Stuff() && ((systemIdDataModel) this.dialogDone).getGlobal().canDo61Stuff()){
			// Volume lists are created before clients because clients below map their volume list
			// ids by volume list name in the new group.
			VolumeList[] volumeList = this.origGlob.getVolumeListArray();
			for (int i = 0; i < volumeList.length; i++) {
				try{
					DbdMessage response = null;
					DbdMessage dm = Operation.addVolumeList(volumeList[i].getVolumeListName(),volumeList[i].getDesc(),
						(systemIdDataModel) this.dialogDone,false);
					addActionToDo(dm);
					super.b_ok_actionPerformed(e);
				}catch(Exception excep){
					GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
					errorDialog.ShowErrorDlg(this,
						"Unable to create volume list " + volumeList[i].getVolumeListName().toString()
						+ ". Stopping management group restoration.",	2);
					return false;
				}
			}
		}
		/////////////////////////////////////////////////////////////////////////////////////////
		/////////////////////////////////////////////////////////////////////////////////////////
		Client_Auth[] clients = this.origGlob.getClientAuth();
		// add client where possible
		if(this.origGlob.canDo61Stuff() && ((systemIdDataModel) this.dialogDone).getGlobal().canDo61Stuff()){
			for (int i = 0; i < clients.length; i++) {
				try{
					// A client's volume list id belongs to the old group. It is mapped by volume
					// list name to the new id, and a None id is passed through unchanged.
					Id id = clients[i].getVolumeListId();
					if(!id.isNone()){
						VolumeList hold_volume_list = this.origGlob.getVolumeList(id);
						if(hold_volume_list==null){
							throw new Exception();
						}
						hold_volume_list = ((systemIdDataModel) this.dialogDone).getGlobal().getVolumeList(hold_volume_list.getVolumeListName());
						if(hold_volume_list==null){
							throw new Exception();
						}
						id = hold_volume_list.getId();
					}
					DbdMessage response = null;
					// The 6.1 form sends all protocol settings for a client in one message, using
					// the mapped volume list id.
					DbdMessage dm = Operation.addUser(
						clients[i].getClient_AuthName(),
						clients[i].getDescription(),
						id,
						clients[i].isEnabled_aebs_61(),
						clients[i].getClient_HostNameName_forMetaData(),
						clients[i].isIpEnabled_aebs(),
						clients[i].getSubnetMaskCombo_aebs_ArrayList(),
						clients[i].isEnabled_iscsi_61(),
						clients[i].getClient_IQNName(),
						clients[i].isIpEnabled_iscsi(),
						clients[i].getClient_CHAPName(),
						clients[i].getClient_Target_Secret(),
						clients[i].getClient_Initiator_Secret(),
						clients[i].isEnabled_fc_61(),
						clients[i].getNameWWNCombo_fc_ArrayList(),
						(systemIdDataModel) this.dialogDone,false);
					addActionToDo(dm);
					super.b_ok_actionPerformed(e);					
				}catch(Exception excep){
					GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
					errorDialog.ShowErrorDlg(this,
						"Unable to create "+Multi_Use_Strings_Res.getMulti_Use_Strings_Res().auth_grp+
						" " + clients[i].getClient_AuthName().toString()
						+ ". Stopping management group restoration.",
						2);
					return false;
				}
			}
		}
		///////////////////////////////////////////////////////////////////////////////////////////////////
		//Add load balancing to the existing clients.
		if(this.origGlob.canDo65Stuff() && ((systemIdDataModel) this.dialogDone).getGlobal().canDo65Stuff()){
			for (int i = 0; i < clients.length; i++) {
				try{
					Client_Auth grp = ((systemIdDataModel) this.dialogDone).getGlobal().getClientAuth(clients[i].getClient_AuthName());
					if(grp==null){
						new GUI_ErrorDialog().ShowErrorDlg(this,"Unable to set load balancing for "
								+Multi_Use_Strings_Res.getMulti_Use_Strings_Res().auth_grp + " " + clients[i].getClient_AuthName().toString() 
								+ " because we could not find it in the new management group. Stopping management group restoration." ,
								2);
						return false;
					}
					DbdMessage dm = Operation.setLoadBalancing(
									grp.getId(),
									clients[i].isLoadBalancingEnabled(),
									(systemIdDataModel) this.dialogDone,false);
					addActionToDo(dm);
					super.b_ok_actionPerformed(e);
				}catch(Exception excep){
					new GUI_ErrorDialog().ShowErrorDlg(this,
						"Unable to set load balancing for " 
							+Multi_Use_Strings_Res.getMulti_Use_Strings_Res().auth_grp +" " +
							clients[i].getClient_AuthName().toString() + ". Stopping management group restoration." ,
						2);
					return false;				
				}
			}
		}

		///////////////////////////////////////////////////////////////////////////////////////////////////
		if(!this.origGlob.canDo61Stuff() && !((systemIdDataModel) this.dialogDone).getGlobal().canDo61Stuff()){
			// add the clients
			for (int i = 0; i < clients.length; i++) {
				try{
					DbdMessage response = null;
					// The pre-6.1 form creates the client with only its name, description and aebs
					// settings. iSCSI and FC settings follow in separate steps.
					DbdMessage dm = Operation.addClient(
						clients[i].getClient_AuthName().toString(),
						clients[i].getDescription().toString(),
						clients[i].isAllEnabled_aebs(),
						clients[i].isIpEnabled_aebs(),
						clients[i].isNoneEnabled_aebs_60(),
						clients[i].getSubnetMaskCombo_aebs_ArrayList(),
						(systemIdDataModel) this.dialogDone,false);
					addActionToDo(dm);
					super.b_ok_actionPerformed(e);
				}catch(Exception excep){
					GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
					errorDialog.ShowErrorDlg(this,
						Master_String_Res.getMaster_String_Res().lhn_str_1583
							+ clients[i].getClient_AuthName().toString()
							+ ". Stopping management group restoration.",
						2);
					return false;
				}
			}
		}
		
		///////////////////////////////////////////////////////////////////////////////////////////////////
		// if we can do 50 and < 61 then add the ISCSI host RA stuff for the clients.
		if (this.origGlob.canDo50Stuff() && ((systemIdDataModel) this.dialogDone).getGlobal().canDo50Stuff() && !this.origGlob.canDo61Stuff()  && !((systemIdDataModel) this.dialogDone).getGlobal().canDo61Stuff()) {
			for (int i = 0; i < clients.length; i++) {
				ArrayList iscs = new ArrayList();
				// Host and secret pairs are flattened into one list in pair order, as host1,
				// secret1, host2, secret2.
				for (int j = 0; j < clients[i].getHostSecretCombo_iscsi().length; j++) {
						String host = clients[i].getHostSecretCombo_iscsi()[j].getHost().toString();
						String secret = clients[i].getHostSecretCombo_iscsi()[j].getSecret().toString();
						iscs.add(host);
						iscs.add(secret);
				}
				try {
					Client_Auth c = ((systemIdDataModel) this.dialogDone).getGlobal().getClientAuth(clients[i].getClient_AuthName());
					if(c==null){
						throw new Exception();
					}
					DbdMessage response = null;
					DbdMessage dm = Operation.setClientiSCSI(
						c.getId(),
						clients[i].isAllEnabled_iscsi(),
						clients[i].isIpEnabled_iscsi(),
						clients[i].isNoneEnabled_iscsi_60(),
						iscs,
						(systemIdDataModel) this.dialogDone,false);
					addActionToDo(dm);
					super.b_ok_actionPerformed(e);
				} catch (Exception e1) {
					GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
					errorDialog.ShowErrorDlg(this,
						Master_String_Res.getMaster_String_Res().lhn_str_1679
							+ clients[i].getClient_AuthName().toString()
							+ ". Stopping management group restoration.",
						2);
					return false;
				}
			}
		}

		///////////////////////////////////////////////////////////////////////////////////////////////////
		// if we can do 60 and < 61 then add the fc stuff for the clients.
		if (this.origGlob.canDo60Stuff() && ((systemIdDataModel) this.dialogDone).getGlobal().canDo60Stuff() && !this.origGlob.canDo61Stuff()  && !((systemIdDataModel) this.dialogDone).getGlobal().canDo61Stuff()) {
			for (int i = 0; i < clients.length; i++) {
				ArrayList noms = new ArrayList();
				// Name and WWN pairs are flattened the same way: name1, wwn1, name2, wwn2. The
				// first flag is always passed as false here.
				for (int j = 0; j < clients[i].getNameWWNCombo_fc().length; j++) {
					String host = clients[i].getNameWWNCombo_fc()[j].getName().toString();
					String secret = clients[i].getNameWWNCombo_fc()[j].getWWN().toString();
					noms.add(host);
					noms.add(secret);
				}
				try {
					Client_Auth c = ((systemIdDataModel) this.dialogDone).getGlobal().getClientAuth(clients[i].getClient_AuthName());
					if(c==null){
						throw new Exception();
					}
					DbdMessage response = null;
					DbdMessage dm = Operation.setClientFC(
						c.getId(),
						false,
						clients[i].isIpEnabled_fc(),
						clients[i].isNoneEnabled_fc_60(),
						noms,
						(systemIdDataModel) this.dialogDone,false);
					addActionToDo(dm);
					super.b_ok_actionPerformed(e);
				} catch (Exception e1) {
					GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
					errorDialog.ShowErrorDlg(this,
						Master_String_Res.getMaster_String_Res().lhn_str_1826
							+ clients[i].getClient_AuthName().toString()
							+ ". Stopping management group restoration.",
						2);
					return false;
				}
			}
		}
		///////////////////////////////////////////////////////////////////////////////////////////////////////
		// next add all of the volumes
		Volume[] volonly = this.origGlob.getVolumes();
		for (int i = 0; i < volonly.length; i++) {
			if (volonly[i].volumeIsTop(this.origGlob) && volonly[i] instanceof VolumeStack) {
				try {
					// The volume's cluster is found in the old group and then matched by name in
					// the new group. A missing cluster leaves n null, and the exception that
					// follows is caught as a volume creation failure.
					Cluster c = this.origGlob.getCluster(((VolumeStack) volonly[i]).getCluster(this.origGlob));
					Cluster n = ((systemIdDataModel) this.dialogDone).getGlobal().getCluster(c.getClusterName());
					DbdMessage response = null;
					// Replica count, length, hard and soft quotas, checksum setting and
					// description are all read from the saved stack.
					DbdMessage dm = Operation.volumeAdd(
						volonly[i].getVolumeName().toString(),
						n.getId(), 
						((VolumeStack) volonly[i]).getNReplica(this.origGlob),
						((VolumeStack) volonly[i]).getLen(),
						((VolumeStack) volonly[i]).getQuotaHard(), 
						((VolumeStack) volonly[i]).getQuotaSoft(), 
						((VolumeStack) volonly[i]).getDo_checksum(this.origGlob),
						((VolumeStack) volonly[i]).getDescription().toString(),
						(systemIdDataModel) this.dialogDone,false);
					addActionToDo(dm);
					super.b_ok_actionPerformed(e);					
				} catch (Exception e1) {
					GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
					errorDialog.ShowErrorDlg(this,
						"Unable to create volume "
						+ volonly[i].getVolumeName().toString()
							+ ". Stopping management group restoration.", 2);
					return false;
				}
			}
		}
		///////////////////////////////////////////////////////////////////////////////////////////////////
		// next change the top most volume entity primary status.
		if(this.origGlob.canDo60Stuff() && ((systemIdDataModel) this.dialogDone).getGlobal().canDo60Stuff()){
			for (int i = 0; i < volonly.length; i++) {
				if (volonly[i].volumeIsTop(this.origGlob) && volonly[i] instanceof VolumeStack) {
					try{
						// A name lookup that returns nothing throws, so each volume created above
						// must exist under its old name.
						Volume v = ((systemIdDataModel) this.dialogDone).getGlobal().getVolume(((VolumeStack) volonly[i]).getVolumeName());
						if(v==null){
							throw new Exception();
						}
						// The primary status is changed only where the new volume's status differs
						// from the original's.
						if(((VolumeStack) volonly[i]).getPrimaryStatus()!=((VolumeStack)v).getPrimaryStatus()){
							DbdMessage response = null;
							DbdMessage dm = Operation.setRIPVolumePrimary(v.getId(),
								((VolumeStack) volonly[i]).getPrimaryStatus(),
								(systemIdDataModel) this.dialogDone, false);
							addActionToDo(dm);
							super.b_ok_actionPerformed(e);
							}
					}catch(Exception excep){
						GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
						errorDialog.ShowErrorDlg(this,
							"Unable to change " + volonly[i].getVolumeName().toString()
								+ "'s primary status. Stopping management group restoration.", 2);
						return false;						
					}
				}
 			}
		}
		/////////////////////////////////////////////////////////////////////////////////////
		// next make remote volumes where needed.
		if(this.origGlob.canDo42Stuff() && ((systemIdDataModel)this.dialogDone).getGlobal().canDo42Stuff()){
			for (int i = 0; i < volonly.length; i++) {
				if (volonly[i].volumeIsTop(this.origGlob) && volonly[i] instanceof VolumeStack) {
					// Only stacks flagged as remote backups are turned into remote volumes, and
					// each needs 4.2 support on both sides.
					if(((VolumeStack)volonly[i]).isRemoteBackup_RC()){
						try{
							Volume newName = ((systemIdDataModel) this.dialogDone).getGlobal().getVolume(((VolumeStack)volonly[i]).getVolumeName() );
							if(newName==null){
								throw new Exception();
							}
							DbdMessage response = null;
							// Turning the volume into a remote volume creates a snapshot named
							// "EmptySnapShot". That snapshot is then looked up by that name and
							// deleted. If the lookup finds nothing, the restore stops.
							DbdMessage dm = Operation.changePrimaryVolumeToSecondary(
								(systemIdDataModel) this.dialogDone,
								newName,
								new Name("EmptySnapShot"),
								new Name(""),
								false);
							addActionToDo(dm);
							super.b_ok_actionPerformed(e);					
							// The lookup runs after the base handler has carried out the change,
							// so it reads the new group's state after the snapshot was created.
							Volume safeTodeleteVolume = ((systemIdDataModel) this.dialogDone).getGlobal().getVolume(
											new Name("EmptySnapShot"));
							if(safeTodeleteVolume==null){
								throw new Exception();
							}
							dm = Operation.volumeDelete(safeTodeleteVolume.getId(),
								(systemIdDataModel)this.dialogDone, false);
							addActionToDo(dm);
							super.b_ok_actionPerformed(e);
						}catch(Exception excep){
							GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
							errorDialog.ShowErrorDlg(this,
								"Unable to make "
								+ volonly[i].getVolumeName().toString()
								+ " a remote volume." + " Stopping management group restoration.", 2);
							return false;							
							}
					}
				}
			}
		}
		//////////////////////////////////////////////////////////////////////////////////////////////
		///////////////////////////////////////////////////////////////////////////////////////////////
		//Add in client volume list access.
		if(this.origGlob.canDo61Stuff() && ((systemIdDataModel)this.dialogDone).getGlobal().canDo61Stuff()){
			for (int i = 0; i < volonly.length; i++) {
				if (volonly[i].volumeIsTop(this.origGlob) && volonly[i] instanceof VolumeStack) {
					try{
						Volume newVolume = ((systemIdDataModel) this.dialogDone).getGlobal().getVolume(((VolumeStack)volonly[i]).getVolumeName());
						if(newVolume==null){
							throw new Exception();
						}
						VolumeStack.VolumeAcl[] acl = ((VolumeStack)volonly[i]).getAclArray();
						// One message per ACL entry, each run right away. A failure partway leaves
						// the earlier entries applied.
						for (int j = 0; j < acl.length; j++) {
							VolumeList oldVolumeList = this.origGlob.getVolumeList(acl[j].getAuthId());
							if(oldVolumeList==null){
								throw new Exception();
							}
							VolumeList newVolumeList = ((systemIdDataModel)this.dialogDone).getGlobal().getVolumeList(oldVolumeList.getVolumeListName());
							if(newVolumeList==null){
								throw new Exception();
							}
							DbdMessage response = null;
							// The access flags are derived from the ACL entry. Read only gives
							// (true, false, false), read plus write gives (true, true, false), and
							// neither gives (false, false, true).
							DbdMessage message=Operation.addClientVolumeList(
												newVolumeList.getId(),
												newVolume.getId(),
												acl[j].canReadFrom(),
												acl[j].canReadFrom() && acl[j].canWriteTo(),
												(!acl[j].canReadFrom()) && (!acl[j].canWriteTo()),
												acl[j].getLuns(),
												(systemIdDataModel)this.dialogDone,false);
							addActionToDo(message);
							super.b_ok_actionPerformed(e);
						}
					}catch(Exception excep){
						GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
						errorDialog.ShowErrorDlg(this,
							Master_String_Res.getMaster_String_Res().lhn_str_1586 + volonly[i].getVolumeName().toString()
							+ ". Stopping management group restoration.", 2);
						return false;						
					}
				}
 			}
		}
		/////////////////////////////////////////////////////////////////////////////////////////
		///////////////////////////////////////////////////////////////////////////////////////////
		//Next add in the client volume access.
		if(!this.origGlob.canDo61Stuff() && !((systemIdDataModel)this.dialogDone).getGlobal().canDo61Stuff()){
			for (int i = 0; i < volonly.length; i++) {
				if (volonly[i].volumeIsTop(this.origGlob) && volonly[i] instanceof VolumeStack) {
					try{
						Volume newName = ((systemIdDataModel) this.dialogDone).getGlobal().getVolume(((VolumeStack)volonly[i]).getVolumeName() );
							if(newName==null){
								throw new Exception();
							}
						VolumeStack.VolumeAcl[] acl = ((VolumeStack)volonly[i]).getAclArray();
						for (int j = 0; j < acl.length; j++) {
							Client_Auth oldAuth = this.origGlob.getClientAuth(acl[j].getAuthId());
							if(oldAuth==null){
								throw new Exception();
							}
							Client_Auth newAuth = ((systemIdDataModel)this.dialogDone).getGlobal().getClientAuth(oldAuth.getClient_AuthName());
							if(newAuth==null){
								throw new Exception();
							}
							DbdMessage response = null;
							DbdMessage message=Operation.addClientAssociation(newAuth.getId(),
											newName.getId(),
											acl[j].canReadFrom(),
											acl[j].canReadFrom() && acl[j].canWriteTo(),
											(!acl[j].canReadFrom()) && (!acl[j].canWriteTo()),
											(systemIdDataModel)this.dialogDone,false);
							addActionToDo(message);
							super.b_ok_actionPerformed(e);
						}
					}catch(Exception excep){
						GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
						errorDialog.ShowErrorDlg(this,
							"Unable to make " + Multi_Use_Strings_Res.getMulti_Use_Strings_Res().auth_grp
							+" association with volume " + volonly[i].getVolumeName().toString()
								+ ". Stopping management group restoration.", 2);
						return false;						
					}
				}
 			}
		}
		///////////////////////////////////////////////////////////////////////////////////////////////////
		// if we can do 60 and < 61 now set the lun for all volumes for all users.
		if(this.origGlob.canDo60Stuff() && ((systemIdDataModel)this.dialogDone).getGlobal().canDo60Stuff() && !this.origGlob.canDo61Stuff()&& !((systemIdDataModel)this.dialogDone).getGlobal().canDo61Stuff()){
			for (int i = 0; i < volonly.length; i++) {
					if (volonly[i].volumeIsTop(this.origGlob) && volonly[i] instanceof VolumeStack) {
						try{
							Volume newName = ((systemIdDataModel) this.dialogDone).getGlobal().getVolume(((VolumeStack)volonly[i]).getVolumeName() );
							if(newName==null){
								throw new Exception();
							}
							VolumeStack.VolumeAcl[] acl = ((VolumeStack)volonly[i]).getAclArray();
							for (int j = 0; j < acl.length; j++) {
								Client_Auth oldAuth = this.origGlob.getClientAuth(acl[j].getAuthId());
								if(oldAuth==null){
									throw new Exception();
								}
								Client_Auth newAuth = ((systemIdDataModel)this.dialogDone).getGlobal().getClientAuth(oldAuth.getClient_AuthName());
								if(newAuth==null){
									throw new Exception();
								}
								DbdMessage message=Operation.setClientAssocLun(newAuth.getId(),newName.getId(),
													acl[j].getLuns(),
													(systemIdDataModel)this.dialogDone,false);
								addActionToDo(message);
								super.b_ok_actionPerformed(e);
							}
						}catch(Exception excep){
							GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
							errorDialog.ShowErrorDlg(this,
								Master_String_Res.getMaster_String_Res().lhn_str_5597 + volonly[i].getVolumeName().toString()
								+ ". Stopping management group restoration.", 2);
							return false;						
						}
					}
	 			}
		}
		///////////////////////////////////////////////////////////////////////////////////////////////////
		// if we can do 50 and < 61 now go set target types on each volume...
		if(this.origGlob.canDo50Stuff() && !this.origGlob.canDo61Stuff() && ((systemIdDataModel) this.dialogDone).getGlobal().canDo50Stuff()&& !((systemIdDataModel) this.dialogDone).getGlobal().canDo61Stuff()) {
			for (int i = 0; i < volonly.length; i++) {
				if (volonly[i].volumeIsTop(this.origGlob) && volonly[i] instanceof VolumeStack) {
					try{
						Volume newOne = ((systemIdDataModel) this.dialogDone).getGlobal().getVolume(((VolumeStack)volonly[i]).getVolumeName());
						if(newOne==null){
							throw new Exception();
						}
						DbdMessage response = null;
						DbdMessage message = Operation.volumeSetTargetType(newOne.getId(),
											((VolumeStack) volonly[i]).getTargetType(),
											(systemIdDataModel) this.dialogDone,false);
						addActionToDo(message);
						super.b_ok_actionPerformed(e);
					}catch(Exception excep){
						GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
						errorDialog.ShowErrorDlg(this,
							"Unable to set target type for "
							+ volonly[i].getVolumeName().toString() + ". Stopping management group restoration.",
							2);
							return false;
						}
					}
				}
			}
		///////////////////////////////////////////////////////////////////////////////////////////////
		// if we can do 50 and < 61 set secrets...
		if(this.origGlob.canDo50Stuff() && !this.origGlob.canDo61Stuff() && ((systemIdDataModel) this.dialogDone).getGlobal().canDo50Stuff()&& !((systemIdDataModel) this.dialogDone).getGlobal().canDo61Stuff()) {
			for (int i = 0; i < volonly.length; i++) {
				if (volonly[i].volumeIsTop(this.origGlob) && volonly[i] instanceof VolumeStack) {
					try{
							Volume vv = ((systemIdDataModel) this.dialogDone).getGlobal().getVolume(((VolumeStack)volonly[i]).getVolumeName());
							if(vv==null){
								throw new Exception();					
							}
							DbdMessage response = null;
							DbdMessage message =Operation.volumeSetTargetSecret(vv.getId(),
												((VolumeStack) volonly[i]).get_iSCSI_target_secret(),
											(systemIdDataModel) this.dialogDone,false);
							addActionToDo(message);
							super.b_ok_actionPerformed(e);
					}catch(Exception excep){
						GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
						errorDialog.ShowErrorDlg(this,
							"Unable to set the target secret for volume or snapshot " + volonly[i].getVolumeName().toString()
							+ ". Stopping management group restoration.", 2);
						return false;							
					}
				}
			}
		}
		///////////////////////////////////////////////////////////////////////////////////////////
		// if we can do 50 set replication priority.
		if(this.origGlob.canDo50Stuff() && ((systemIdDataModel) this.dialogDone).getGlobal().canDo50Stuff()) {
			for (int i = 0; i < volonly.length; i++) {
				if (volonly[i].volumeIsTop(this.origGlob) && volonly[i] instanceof VolumeStack) {
					try {
						Volume newOne = ((systemIdDataModel) this.dialogDone).getGlobal().getVolume(((VolumeStack)volonly[i]).getVolumeName());
						if (newOne == null) {
							throw new Exception();
						}
						DbdMessage message = Operation.volumeAvail(newOne.getId(),
							((VolumeStack) volonly[i]).getNAvail(this.origGlob),
							(systemIdDataModel) this.dialogDone,false);
						addActionToDo(message);
						super.b_ok_actionPerformed(e);
					} catch (Exception excep) {
						GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
						errorDialog.ShowErrorDlg(this,
							"Unable to set the replication priority for volume or snapshot " + volonly[i].getVolumeName().toString()
							+ ". Stopping management group restoration.", 2);
						return false;
					}
				}
			}
		}
		//////////////////////////////////////////////////////////////////////////////
		// if we can do 50 set auto grow
		if(this.origGlob.canDo50Stuff() && ((systemIdDataModel) this.dialogDone).getGlobal().canDo50Stuff()) {
			for (int i = 0; i < volonly.length; i++) {
				if(volonly[i].volumeIsTop(this.origGlob) && volonly[i] instanceof VolumeStack){
					try {
						Volume newOne = ((systemIdDataModel) this.dialogDone).getGlobal().getVolume(((VolumeStack)volonly[i]).getVolumeName());
						if (newOne == null) {
							throw new Exception();
						}
						// The logical time from the original stack is passed along with its auto
						// grow setting.
						DbdMessage message = Operation.setAutoGrow(((VolumeStack) volonly[i]).getAutogrow(this.origGlob),
							newOne.getId(),
							((VolumeStack) volonly[i]).getLogicalTime(),
							(systemIdDataModel) this.dialogDone,false);
						addActionToDo(message);
						super.b_ok_actionPerformed(e);
					} catch (Exception excep) {
						GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
						errorDialog.ShowErrorDlg(this,
							"Unable to set the auto grow for volume or snapshot " + volonly[i].getVolumeName().toString() 
							+ ". Stopping management group restoration.", 2);
						return false;
					}
				}
			}
		}
		////////////////////////////////////////////////////////////////////////////////////////
		////////////////////////////////////////////////////////////////////////////////////////
		// if we can do 41 then set all non remote schedules
		if(this.origGlob.canDo41Stuff() && ((systemIdDataModel)this.dialogDone).getGlobal().canDo41Stuff()){
			Schedule[] ss = this.origGlob.getSchedules();
			for (int i = 0; i < ss.length; i++) {
				// Type 0 schedules are the local ones. Remote types 1 and 2 are handled by
				// doRemoteSchedules after the remote management groups exist.
				if(ss[i].GetScheduleType()==0){
					try{
						Volume oneUp = this.origGlob.getVolume(ss[i].volumeId);
						if(oneUp==null){
							throw new Exception();
						}
						Volume vv = ((systemIdDataModel)this.dialogDone).getGlobal().getVolume(oneUp.getVolumeName());
						if(vv==null){
							throw new Exception();
						}
						// Start time, recurrence and retention time are sent in microseconds, and
						// the other schedule fields are passed as saved.
						DbdMessage message = Operation.addSchedule( vv.getId(),
									ss[i].getScheduleName().toString(),
									ss[i].description.toString(),
									ss[i].ht, ss[i].st,
									ss[i].startDateTime.getUsecs(),
									ss[i].recurNum.getUsecs(),
									ss[i].retainMethod,
									ss[i].retainMax,
									ss[i].retainTime.getUsecs(),
									(systemIdDataModel)this.dialogDone,false);
						addActionToDo(message);
						super.b_ok_actionPerformed(e);
					}catch(Exception excep){
						GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
						errorDialog.ShowErrorDlg(this,
							"Unable to set scheduled snapshot for " + ss[i].getScheduleName().toString()
							+ ". Stopping management group restoration.", 2);
						return false;						
					}
				}
			}		
		}
		//////////////////////////////////////////////////////////////////////////////
		//////////////////////////////////////////////////////////////////////////////
		// if we can do 42 then set up all of the remote management groups.
		if(this.origGlob.canDo42Stuff() && ((systemIdDataModel)this.dialogDone).getGlobal().canDo42Stuff()){
			RemoteManagementGroup[] remote_managment_groups = this.origGlob.getRemoteGrpArray();
			for (int i = 0; i < remote_managment_groups.length; i++) {
				String rmgName = remote_managment_groups[i].getRMGName().toString();
				try {
					systemIdDataModel rdm = HydraDataModel.getOurDataModel().getSystemIdModel(rmgName);
					if(rdm==null){
						new GUI_ErrorDialog().ShowErrorDlg(this, Master_String_Res.getMaster_String_Res().lhn_str_1589+rmgName+
								Master_String_Res.getMaster_String_Res().lhn_str_1654,2);
						return false;
					}
					if(rdm.getGlobal()==null){
						GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
						errorDialog.ShowErrorDlg(this,
							Master_String_Res.getMaster_String_Res().lhn_str_1590 + rmgName + ". You must log in to that management group.",
							2);		
						
						if(!dataBaseActions.getdataBaseActions().loginToSystem(rmgName,this)){
							GUI_ErrorDialog errorDialog_1 = new GUI_ErrorDialog();
							errorDialog_1.ShowErrorDlg(this, "Stopping management group restoration.",2);
							return false;
						}
						// wait for mg health
						WaitForMGHealth_Dialog wfhd_1 = WaitForMGHealth_Dialog.Create_WaitForMGHealth_Dialog(
										this,
										rdm,
										0,true,
										false,
										false,
										0,false);						
						if(wfhd_1.errorString!=null){
							GUI_ErrorDialog errorDialog_1 = new GUI_ErrorDialog();
							errorDialog_1.ShowErrorDlg(this,("Unable to restore management group because " + wfhd_1.errorString),
								2);
							return false;
						}
					}
					if(rdm.getGlobal().canDo42Stuff()){
						// An entry is skipped only when both its MD5 and its name differ from the
						// remote group that was found.
						if (!remote_managment_groups[i].getMD5().equals(rdm.getGlobal().getMD5())
							&& !remote_managment_groups[i].getRMGName().toString().equals(rdm.getSystemID())) {
							continue;
						}
						DbdMessage response = null;
 						// The entry is built from the remote group's current Global, not from the
 						// saved entry.
 						DbdMessage dm = Operation.remoteCopyMGInfoAdd((systemIdDataModel)this.dialogDone,rdm.getGlobal(),false);
						addActionToDo(dm);
						super.b_ok_actionPerformed(e);					
					}else{
						GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
						errorDialog.ShowErrorDlg(this,
							"Cannot set the remote management group information for this management group because the remote management group " + rmgName
							+ Master_String_Res.getMaster_String_Res().lhn_str_1803, 2);
						return false;						
					}
				}catch(Exception excep){
					GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
					errorDialog.ShowErrorDlg(this,
						"Unable to create a remote management group entry to " + rmgName
						+ ". Stopping management group restoration.", 2);
						return false;
					}				
			}
		}
		/////////////////////////////////////////////////////////////////////////////////
		/////////////////////////////////////////////////////////////////////////////////
		//Set the remote bandwidths of all of the remote management groups.
		if(this.origGlob.canDo50Stuff() && ((systemIdDataModel)this.dialogDone).getGlobal().canDo50Stuff()){
			RemoteManagementGroup[] remote_managment_groups = this.origGlob.getRemoteGrpArray();
			for (int i = 0; i < remote_managment_groups.length; i++) {
				try{
					// The entry is looked up by MD5 first, then by name. The bandwidth is sent
					// only when the new value differs from the saved one.
					RemoteManagementGroup rm = ((systemIdDataModel)this.dialogDone).getGlobal().getRemoteMGInfo(remote_managment_groups[i].getMD5());
					if(rm==null){
						rm = ((systemIdDataModel)this.dialogDone).getGlobal().getRemoteMGInfo(remote_managment_groups[i].getRMGName());
					}
					if(rm==null){
						throw new Exception();
					}
					long oldBand = remote_managment_groups[i].getBandwidth();
					long newBand = rm.getBandwidth();
					if(oldBand!=newBand){
						DbdMessage response = null;
						// The saved bandwidth oldBand is written to the new group's entry, whose
						// id is rm.getId().
						DbdMessage dm = Operation.remoteCopyMGSetBandwidth((systemIdDataModel)this.dialogDone,rm.getId(),oldBand,false);
						addActionToDo(dm);
						super.b_ok_actionPerformed(e);					
					}
				}catch(Exception excep){
					GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
					errorDialog.ShowErrorDlg(this,
						"Unable to change the remote bandwidth for remote management group entry " + remote_managment_groups[i].getRMGName().toString()
						+ ". Stopping management group restoration.", 2);
						return false;					
				}
			}
		}

		/////////////////////////////////////////////////////////////////////////////////
		/////////////////////////////////////////////////////////////////////////////////
		//Now take care of remote schedules.
		if(!doRemoteSchedules(e,(byte) 1)){
			return false;
		}	
		/////////////////////////////////////////////////////////////////////////////////
		/////////////////////////////////////////////////////////////////////////////////
		if(!doRemoteSchedules(e,(byte) 2)){
			return false;
		}		
		
		/////////////////////////////////////////////////////////////////////////////////
		/////////////////////////////////////////////////////////////////////////////////
		//Now pair the remote schedules of the remote management groups with the new schedules.
		if(this.origGlob.canDo42Stuff() && ((systemIdDataModel)this.dialogDone).getGlobal().canDo42Stuff()){
			RemoteManagementGroup[] remote_managment_groups = this.origGlob.getRemoteGrpArray();
			for (int i = 0; i < remote_managment_groups.length; i++) {
				String rmgName = remote_managment_groups[i].getRMGName().toString();
				try {
					systemIdDataModel rdm = HydraDataModel.getOurDataModel().getSystemIdModel(rmgName);
					if(rdm==null){
						new GUI_ErrorDialog().ShowErrorDlg(this, Master_String_Res.getMaster_String_Res().lhn_str_1593+rmgName+
								Master_String_Res.getMaster_String_Res().lhn_str_1656,2);
						return false;
					}
					if(rdm.getGlobal()==null){
						GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
						errorDialog.ShowErrorDlg(this,
							Master_String_Res.getMaster_String_Res().lhn_str_1594 + rmgName + ". You must log in to that management group.",
							2);		
						
						if(!dataBaseActions.getdataBaseActions().loginToSystem(rmgName,this)){
							GUI_ErrorDialog errorDialog_1 = new GUI_ErrorDialog();
							errorDialog_1.ShowErrorDlg(this, "Stopping management group restoration.",2);
							return false;
						}
						// wait for mg health
						WaitForMGHealth_Dialog wfhd_1 = WaitForMGHealth_Dialog.Create_WaitForMGHealth_Dialog(
										this,
										rdm,
										0,true,
										false,
										false,
										0,false);						
						if(wfhd_1.errorString!=null){
							GUI_ErrorDialog errorDialog_1 = new GUI_ErrorDialog();
							errorDialog_1.ShowErrorDlg(this,("Unable to restore management group because " + wfhd_1.errorString),
								2);
							return false;
						}
					}
					if(rdm.getGlobal().canDo42Stuff()){
						// Pairing is done only with remote groups whose MD5 matches the saved
						// entry. Only type 2 schedules whose group entry is the same object as the
						// remote's entry for this system id are re-pointed.
						if (remote_managment_groups[i].getMD5().equals(rdm.getGlobal().getMD5())) {
							// Each schedule of the remote group is checked. Only type 2 schedules
							// tied to this group's entry are changed.
							Schedule[] remoteScheds = rdm.getGlobal().getSchedules();
							for (int j = 0; j < remoteScheds.length; j++) {
								RemoteManagementGroup ourEntry = rdm.getGlobal().getRemoteMGInfo(
										new Name(((systemIdDataModel)this.dialogDone).getGlobal().getSystemId()));
								RemoteManagementGroup schedEntry = rdm.getGlobal().getRemoteMGInfo(
										remoteScheds[j].matching_primary_schedule.grp_id);
								if(remoteScheds[j].GetScheduleType()==2 && ourEntry==schedEntry){
									// The original partner schedule is found by id, then by name.
									// If it is missing, a failure is recorded and the restore
									// continues, so the final message says errors were noted.
									Schedule oldSched = this.origGlob.getSchedule(remoteScheds[j].matching_primary_schedule.other_id);
									if(oldSched==null){
										oldSched = this.origGlob.getSchedule(remoteScheds[j].matching_primary_schedule.other_name);
									}
									if(oldSched==null){
										GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
										errorDialog.ShowErrorDlg(this,
											"A remote management group has a remote schedule that is paired to a schedule in this management group. The schedule in this management group could not be found. This could happen because this restore file was created before these schedules were created. Continuing management group restoration.",
											2);
										// Records that a failure happened without stopping, so the
										// closing message reports errors.
										setCumFailures();
									}else{
										Schedule newSched = ((systemIdDataModel)this.dialogDone).getGlobal().getSchedule(oldSched.getScheduleName());
										if(newSched==null){
											GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
											errorDialog.ShowErrorDlg(this,
												"Cannot locate new schedule with name " + oldSched.getScheduleName()
												+ ". Stopping management group restoration.", 2);
											return false;
										}
										// The remote schedule's id, its group id, and the new
										// schedule's id and name are passed for the remote group
										// rdm.
										new SetRemoteScheduleInfo_Invis(this, remoteScheds[j].getId(),
											remoteScheds[j].matching_primary_schedule.grp_id, newSched.getId(),
											newSched.getScheduleName(), rdm);
									}
								}
							}
						}
					}else{
						GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
						errorDialog.ShowErrorDlg(this, "Cannot set the remote management group " + rmgName + 
								Master_String_Res.getMaster_String_Res().lhn_str_1804 + " Stopping management group restoration.",2);
						return false;						
					}
				}catch(Exception excep){
					GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
					errorDialog.ShowErrorDlg(this,
						"Unable to create a remote management group entry to " + rmgName + ". Stopping management group restoration.", 2);
						return false;
				}
			}
		}
		/////////////////////////////////////////////////////////////////////////////////
		/////////////////////////////////////////////////////////////////////////////////
		//Now check and repair remote management group data on new MG.
		if(this.origGlob.canDo42Stuff() && ((systemIdDataModel)this.dialogDone).getGlobal().canDo42Stuff()){
			RemoteManagementGroup[] remote_managment_groups = this.origGlob.getRemoteGrpArray();
			for (int i = 0; i < remote_managment_groups.length; i++) {
				String rmgName = remote_managment_groups[i].getRMGName().toString();
				try {
					systemIdDataModel rdm = HydraDataModel.getOurDataModel().getSystemIdModel(rmgName);
					if(rdm==null){
						new GUI_ErrorDialog().ShowErrorDlg(this, Master_String_Res.getMaster_String_Res().lhn_str_1597+rmgName+
								Master_String_Res.getMaster_String_Res().lhn_str_1660,2);
						return false;
					}
					if(rdm.getGlobal()==null){
						GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
						errorDialog.ShowErrorDlg(this,
							Master_String_Res.getMaster_String_Res().lhn_str_1598 + rmgName + ". You must log in to that management group.",
							2);		
						
						if(!dataBaseActions.getdataBaseActions().loginToSystem(rmgName,this)){
							GUI_ErrorDialog errorDialog_1 = new GUI_ErrorDialog();
							errorDialog_1.ShowErrorDlg(this, "Stopping management group restoration.",2);
							return false;
						}
						// wait for mg health
						WaitForMGHealth_Dialog wfhd_1 = WaitForMGHealth_Dialog.Create_WaitForMGHealth_Dialog(
										this,
										rdm,
										0,true,
										false,
										false,
										0,false);						
						if(wfhd_1.errorString!=null){
							GUI_ErrorDialog errorDialog_1 = new GUI_ErrorDialog();
							errorDialog_1.ShowErrorDlg(this,("Unable to restore management group because " + wfhd_1.errorString),
								2);
							return false;
						}
					}
					if(rdm.getGlobal().canDo42Stuff()){
						if (!remote_managment_groups[i].getMD5().equals(rdm.getGlobal().getMD5())) {
							continue;
						}
						// The remote's entry for this group is looked up by the original MD5, then
						// by the original system id.
						RemoteManagementGroup rmg = rdm.getGlobal().getRemoteMGInfo(this.origGlob.getMD5());
						if(rmg==null){
							rmg = rdm.getGlobal().getRemoteMGInfo(new Name(this.origGlob.getSystemId()));
						}
						if(rmg==null){
							GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
							errorDialog.ShowErrorDlg(this, "Cannot locate remote management group entry to repair. Stopping management group restoration.", 2);
							return false;
						}
						// Receives the remote group, the new group and the remote group's entry
						// for the original group, found by MD5 or system id.
						RemoteCopyMGInfoDlg.Create(this,rdm,(systemIdDataModel)this.dialogDone,rmg);
					}else{
						GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
						errorDialog.ShowErrorDlg(this, "Cannot set the remote management group entries for " + rmgName + 
								Master_String_Res.getMaster_String_Res().lhn_str_1805 + ". Stopping management group restoration.",2);
						return false;						
					}
				}catch(Exception exceptional){
					GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
					errorDialog.ShowErrorDlg(this,
						"Unable to repair remote management group entry in " + rmgName + ". Stopping management group restoration.", 2);
						return false;
				}
			}
		}
		//////////////////////////////////////////////////////////////////////////////
		//////////////////////////////////////////////////////////////////////////////
		//At this point most of the hard work is done let the user know.
		if(cumFailures()){
			GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
			errorDialog.ShowErrorDlg(this,
				"The management group restoration was successful with the errors noted.",
				2);
		}else{
			GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
			errorDialog.ShowErrorDlg(this,"The management group restoration was successful.",
				2);
		}
		return true;
	}
	/**
	 * Recreates every schedule in the file whose type equals schedType, pointing each one at the
	 * volume with the same name in the new group. Returns false after showing a message at the
	 * first schedule that cannot be mapped or created, and true otherwise, including when no
	 * schedule matches.
	 */
	private boolean doRemoteSchedules(ActionEvent e,byte schedType){

		/////////////////////////////////////////////////////////////////////////////////
		/////////////////////////////////////////////////////////////////////////////////
		//Now recreate the remote schedules of the given type.
		if(this.origGlob.canDo42Stuff() && ((systemIdDataModel)this.dialogDone).getGlobal().canDo42Stuff()){
			Schedule[] scheds = this.origGlob.getSchedules();
			for (int i = 0; i < scheds.length; i++) {
				// Only schedules whose type equals schedType are handled. The caller runs type 1
				// and type 2 in separate calls.
				if(scheds[i].GetScheduleType()==schedType){
					try{
						// The schedule's volume id is from the old group. It is mapped through the
						// old volume's name to the new volume, and a missing volume on either side
						// stops the restore.
						Volume oneUp = this.origGlob.getVolume(scheds[i].volumeId);
						if(oneUp==null){
							throw new Exception();
						}
						Volume vv = ((systemIdDataModel)this.dialogDone).getGlobal().getVolume(oneUp.getVolumeName());
						if(vv==null){
							throw new Exception();
						}
						// grpId stays new Id(0L) when the original schedule has no remote group.
						// Otherwise the remote group entry is found in the new group, first by MD5
						// and then by name.
						Id grpId = new Id(0L);
						
						if(!scheds[i].matching_primary_schedule.grp_id.isNone()){
							RemoteManagementGroup rm = this.origGlob.getRemoteMGInfo(scheds[i].matching_primary_schedule.grp_id);
							if(rm==null){
								throw new Exception();
							}
							RemoteManagementGroup newRm = ((systemIdDataModel)this.dialogDone).getGlobal().getRemoteMGInfo(rm.getMD5());
							if(newRm==null){
								newRm = ((systemIdDataModel)this.dialogDone).getGlobal().getRemoteMGInfo(rm.getRMGName());
							}
							if(newRm==null){
								throw new Exception();
							}
							grpId = newRm.getId();
						}
						Id otherId = scheds[i].matching_primary_schedule.other_id;
						// For a type 2 schedule with no remote group, the partner id from the file
						// belongs to the old group. It is mapped through the old schedule's name
						// to the id of the schedule with that name in the new group.
						if(grpId.isNone() && schedType==2){
							Schedule sch = this.origGlob.getSchedule(otherId);
							if(sch==null){
								throw new Exception();
							}
							sch = ((systemIdDataModel)this.dialogDone).getGlobal().getSchedule(sch.getScheduleName());
							if(sch==null){
								throw new Exception();
							}
							otherId = sch.getId();
						}
						DbdMessage response = null;
						// The new volume, the mapped group id and partner id, the saved partner
						// name, the schedule type and the suffix are passed along with the timing
						// and retention fields.
						DbdMessage dm = Operation.newSecondarySnapshotScheduleWithSuffix(
									vv,
									scheds[i].getScheduleName().toString(),
									scheds[i].description.toString(),
									scheds[i].ht,
									scheds[i].st,
									scheds[i].startDateTime.getUsecs(),
									scheds[i].recurNum.getUsecs(),
									scheds[i].retainMethod,
									scheds[i].retainMax, 
									scheds[i].retainTime.getUsecs(),
									(systemIdDataModel)this.dialogDone,
									grpId,
									otherId,
									scheds[i].matching_primary_schedule.other_name,
									scheds[i].GetScheduleType(),
									scheds[i].suffix,
									false);
									
								addActionToDo(dm);
								super.b_ok_actionPerformed(e);					
						}catch(Exception exce){
						GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
						errorDialog.ShowErrorDlg(this,
							Master_String_Res.getMaster_String_Res().lhn_str_1600 + scheds[i].getScheduleName().toString() 
							+ ". Stopping management group restoration.", 2);
							return false;
					}
				}
			}
		}
		// Also reached when no schedule of this type exists, so an empty match never stops the
		// restore.
		return true;
	}
}
