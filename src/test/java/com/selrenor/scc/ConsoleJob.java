package com.selrenor.scc;

import com.hp.lhn.util.CmcCommFile;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Network;
import com.selrenor.Hardware_API_GUI.GUIProgressDialog;
import com.selrenor.Hardware_API_GUI.MyEventQueue;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.DbString;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Name;
import com.selrenor.scc.dbd.Schedule;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeAcl;
import com.selrenor.scc.dbd.VolumeList;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.dialog.AssignVolumesToServer_Dialog;
import com.selrenor.scc.dialog.AutoSnapDelete;
import com.selrenor.scc.dialog.AutoSnapPolicyConfigure_Dialog;
import com.selrenor.scc.dialog.ClusterISNSSet_Invis;
import com.selrenor.scc.dialog.NewSmartCloneDialog;
import com.selrenor.scc.dialog.RemoteCopyOneOff_Dialog;
import com.selrenor.scc.dialog.ServerClusterEdit;
import com.selrenor.scc.dialog.SnapshotAdd_2;
import com.selrenor.scc.dialog.SnapshotProperty_2;
import com.selrenor.scc.dialog.UserCreateModify_dialog;
import com.selrenor.scc.dialog.VolumeAdd_2;
import com.selrenor.scc.dialog.VolumeListDialog;
import com.selrenor.scc.dialog.VolumeProperty_2;
import com.selrenor.scc.lhn_wizard.LHNTitleComponent;
import com.selrenor.scc.lhn_wizard.LHN_Wizard_Dialog;
import com.selrenor.scc.lhn_wizard.commontask.LaunchPad;
import com.selrenor.scc.lhn_wizard.create_volume.create_volume_model;
import com.selrenor.scc.lhn_wizard.create_volume.create_volume_wizard;
import com.selrenor.scc.lhn_wizard.create_volume.new_cluster_panel;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.DatePickerDialog;
import com.selrenor.scc.nsmConfigGUI.DeviceIPList_Dialog;
import com.selrenor.scc.nsmConfigGUI.EditDNSServers_Dialog;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.JPnl_TCP_DeviceList;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.LhnInputDialog;
import com.selrenor.scc.nsmConfigGUI.NetworkSearchDialog;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.nsmConfigGUI.TCP_Speed_dialog;
import com.selrenor.scc.prefs.CmcNamingPreference;
import com.selrenor.scc.prefs.CmcPreferencesDialog;
import com.selrenor.scc.prefs.PreferenceService;
import com.selrenor.scc.scc_details.AuthGroupMapView_Panel;
import com.selrenor.scc.scc_details.ManagementGroupMapView_Panel;
import com.selrenor.scc.scc_details.MapViewTabPanel;
import com.selrenor.scc.scc_details.clusterPanel_iScsiPanel;
import com.selrenor.scc.scc_details.volume_serverList_panel;
import com.selrenor.scc.scc_details.homestatus.HomeStatusPage;
import com.selrenor.scc.scc_details.homestatus.model.ClusterSessionsTabNavigation;
import com.selrenor.scc.scc_details.volumeSnapshot_Panel;
import com.selrenor.scc.scc_dialogs.EditHostNameDialog;
import com.selrenor.scc.scc_dialogs.EditRmtManGrpBandwidth_dialog;
import com.selrenor.scc.scc_dialogs.NewEditSiteDialog;
import com.selrenor.scc.scc_dialogs.NewEditVIPSubnetDialog;
import com.selrenor.scc.scc_dialogs.NsmLogin_dialog;
import com.selrenor.scc.scc_dialogs.RemoveSystemsFromClusterDialog;
import com.selrenor.scc.scc_dialogs.StorageNodeSummaryDialog;
import com.selrenor.scc.scc_dialogs.SwapSystemsInClusterDialog;
import com.selrenor.scc.scc_dialogs.addServerServerCluster_dialog;
import com.selrenor.scc.scc_dialogs.nsmMultipleLeaveSystem_dialog;
import com.selrenor.scc.scc_dialogs.selectSystemList_dialog;
import com.selrenor.scc.scc_dialogs.selectVolumeList_dialog;
import com.selrenor.scc.scc_display.AdminNode;
import com.selrenor.scc.scc_display.AlertsNode;
import com.selrenor.scc.scc_display.AuthGroupTreeNode;
import com.selrenor.scc.scc_display.ClusterTreeNode;
import com.selrenor.scc.scc_display.HomeStatusPageTreeNode;
import com.selrenor.scc.scc_display.ManagementGroupTreeNode;
import com.selrenor.scc.scc_display.NsmAvailableNode;
import com.selrenor.scc.scc_display.SiteMenu;
import com.selrenor.scc.scc_display.SnapshotMenu;
import com.selrenor.scc.scc_display.SnmpNode;
import com.selrenor.scc.scc_display.TimeNode;
import com.selrenor.scc.scc_display.TreeViewPanel;
import com.selrenor.scc.scc_interface.ExternalHelp_Utils;
import com.selrenor.scc.scc_interface.LogIntoMgAction;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.Callable;

import javax.help.JHelpContentViewer;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import yguard.A.A.Y;
import yguard.A.I.HA;
import yguard.A.I.P;

/**
 * One console program for a test (ConsoleStandIn runs it in a JVM of its own): starts the console
 * as SCC.main does, waits for the main window and its search, then does one job the way the menu,
 * tree, wizard and dialog actions do it (a node job, or a group job after logging in through "Log
 * In" of the management group menu), answers the questions the console asks on the way, and prints
 * what the console then shows or holds as "JOB " lines.
 */
public class ConsoleJob
{
	private static final List<String> GROUP_JOBS = Arrays.asList("wizard", "volumes", "servers", "cluster", "remote", "home", "map", "isns", "sessions", "serverlist", "check", "site", "bandwidth", "uncluster", "clone", "remove", "lists", "leave", "swap", "multisite", "userlist", "servermap", "summary");

	public static void main(String[] args) throws Exception
	{
		Thread watchdog = new Thread(() -> {
			sleep(270000);
			print("timed out");
			Runtime.getRuntime().halt(3);
		});
		watchdog.setDaemon(true);
		watchdog.start();
		try {
			SCC.main(new String[0]);
			if (!waitFor(() -> MasterComponent.getMasterComponent() != null && MasterComponent.getMasterComponent().getMainFrame().isShowing(), 60000))
				throw new AssertionError("no main window");
			String job = args[0];
			if (job.equals("find")) {
				find(args[1]);
			} else if (GROUP_JOBS.contains(job)) {
				waitFor(() -> nodes().containsAll(Arrays.asList("Group-B", "Aspen-1")) || nodes().contains("Group-C"), 30000);
				if (job.equals("wizard"))
					wizard();
				else if (job.equals("volumes"))
					volumes();
				else if (job.equals("servers"))
					servers();
				else if (job.equals("cluster"))
					cluster();
				else if (job.equals("uncluster"))
					uncluster();
				else if (job.equals("remote"))
					remote();
				else if (job.equals("home"))
					home(args[1]);
				else if (job.equals("map"))
					map(args[1]);
				else if (job.equals("isns"))
					isns();
				else if (job.equals("sessions"))
					sessions(args[1]);
				else if (job.equals("serverlist"))
					serverList();
				else if (job.equals("check"))
					check(args[1]);
				else if (job.equals("site"))
					site();
				else if (job.equals("bandwidth"))
					bandwidth();
				else if (job.equals("clone"))
					smartClone();
				else if (job.equals("remove"))
					remove();
				else if (job.equals("lists"))
					lists();
				else if (job.equals("leave"))
					leave();
				else if (job.equals("swap"))
					swap();
				else if (job.equals("multisite"))
					multiSite();
				else if (job.equals("userlist"))
					userList();
				else if (job.equals("servermap"))
					serverMap(args[1], args[2]);
				else if (job.equals("summary"))
					summary(args.length > 1 && args[1].equals("export"));
			} else {
				waitFor(() -> nodes().size() >= 2, 30000);
				if (job.equals("start"))
					print("window " + edt(() -> MasterComponent.getMasterComponent().getMainFrame().isShowing()));
				else if (job.equals("tabs"))
					tabs();
				else if (job.equals("hostname"))
					hostname(args[1]);
				else if (job.equals("delete"))
					delete();
				else if (job.equals("flow"))
					flow(args.length > 1 && args[1].equals("subnet"));
				else if (job.equals("help"))
					help();
				else if (job.equals("prefs"))
					prefs(args[1]);
				else if (job.equals("glass"))
					glass();
				else if (job.equals("dns"))
					dns();
				for (String n : nodes())
					print("node " + n);
				if (job.equals("prefs") || job.equals("exit"))
					exit();
			}
			System.exit(0);
		} catch (Throwable t) {
			t.printStackTrace(System.out);
			for (Window w : Window.getWindows())
				if (w.isShowing())
					for (JLabel l : all(w, JLabel.class))
						print("shown " + w.getClass().getSimpleName() + " " + l.getText());
			System.exit(1);
		}
	}

	// ------------------------------------------------------------------ node jobs

	/** The Find Systems dialog that the start opens when no node is listed: add a node, find, close. */
	static void find(String address) throws Exception
	{
		Window d = window(DeviceIPList_Dialog.class, 30000);
		print("find systems open " + (d != null));
		click(button(d, ApplicationMessages.getString("DeviceIPList_Panel.addButtonText")));
		Window input = window(LhnInputDialog.class, 10000);
		edt(() -> {
			find(input, JTextField.class).setText(address);
			return null;
		});
		click(button(input, ApplicationMessages.getString("CommonText.OK")));
		// the search for the added address puts the node's host name in its row
		waitFor(() -> !input.isShowing() && String.valueOf(find(d, JTable.class).getValueAt(0, 2)).length() > 0, 20000);
		click(button(d, ApplicationMessages.getString("DeviceIPList_Dialog.findButtonText")));
		sleep(1000);
		waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && find(w, GUIProgressDialog.class) != null)
					return false;
			return true;
		}, 20000);
		for (String row : edt(() -> rows(find(d, JTable.class))))
			print("found " + row);
		click(button(d, ApplicationMessages.getString("CommonText.Close")));
		waitFor(() -> nodes().size() > 0, 20000);
		for (String n : nodes())
			print("node " + n);
	}

	/** Logs in to Boulder-1 as a double click does, then shows its node and each of its views. */
	static void tabs() throws Exception
	{
		String sn = serial("Boulder-1");
		print("login " + edt(() -> dataBaseActions.getdataBaseActions().ensureLoggedIn(sn, tree())));
		waitFor(() -> treeNode(NsmAvailableNode.class, "Boulder-1").getChildCount() > 0, 20000);
		DefaultMutableTreeNode node = treeNode(NsmAvailableNode.class, "Boulder-1");
		List<DefaultMutableTreeNode> views = new ArrayList<DefaultMutableTreeNode>();
		views.add(node);
		for (int i = 0; i < node.getChildCount(); i++)
			views.add((DefaultMutableTreeNode) node.getChildAt(i));
		// Time, administration, SNMP and alerts are views of a node, too; the tree lists them for
		// nodes of older versions, so they are opened here as a selection of them opens them.
		views.add(new TimeNode(sn, false));
		views.add(new AdminNode(sn, "", false));
		views.add(new SnmpNode("", sn, false));
		views.add(new AlertsNode(sn, false));
		for (DefaultMutableTreeNode v : views) {
			edt(() -> {
				MasterComponent.getMasterComponent().getMainDetails().changeSelection(v);
				return null;
			});
			Container details = MasterComponent.getMasterComponent().getMainDetails();
			List<JTabbedPane> tabs = edt(() -> all(details, JTabbedPane.class));
			int n = tabs.isEmpty() ? 1 : edt(() -> tabs.get(0).getTabCount());
			for (int i = 0; i < n; i++) {
				int tab = i;
				if (!tabs.isEmpty())
					edt(() -> {
						tabs.get(0).setSelectedIndex(tab);
						return null;
					});
				sleep(500);
				String view = v.getClass().getSimpleName() + " " + tab;
				edt(() -> {
					for (Component c : all(details, Component.class)) {
						if (!c.isShowing())
							continue;
						if (c.getClass().getSimpleName().startsWith("JPnl_"))
							print(view + " panel " + c.getClass().getSimpleName());
						if (c instanceof JTable)
							for (String row : rows((JTable) c))
								print(view + " row " + row);
						else if (c instanceof JLabel && ((JLabel) c).getText() != null)
							print(view + " label " + ((JLabel) c).getText());
					}
					return null;
				});
			}
		}
	}

	/** The node's "Edit host name" action: the dialog, its OK and the confirmation. */
	static void hostname(String name) throws Exception
	{
		String sn = serial("Boulder-1");
		SwingUtilities.invokeLater(() -> EditHostNameDialog.create(tree(), sn));
		Window d = window(EditHostNameDialog.class, 20000);
		edt(() -> {
			find(d, JTextField.class).setText(name);
			return null;
		});
		click(button(d, ApplicationMessages.getString("CommonText.OK")));
		String yes = UIManager.getString("OptionPane.yesButtonText");
		waitFor(() -> openButton(yes) != null, 10000);
		click(openButton(yes));
		waitFor(() -> !d.isShowing(), 20000);
		waitFor(() -> nodes().contains(name), 10000);
		print("hostname " + HydraDataModel.getOurDataModel().GetDeviceBySN(sn).getHostname());
	}

	/** The host name field of "Edit host name": "-1" of Boulder-1 selected, then Delete of its right-click menu. */
	static void delete() throws Exception
	{
		String sn = serial("Boulder-1");
		SwingUtilities.invokeLater(() -> EditHostNameDialog.create(tree(), sn));
		Window d = window(EditHostNameDialog.class, 20000);
		JTextField field = edt(() -> find(d, JTextField.class));
		waitFor(() -> field.getText().equals("Boulder-1"), 10000);
		edt(() -> {
			field.select(7, 9);
			field.dispatchEvent(new MouseEvent(field, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 5, 5, 1, true, MouseEvent.BUTTON3));
			return null;
		});
		String delete = ApplicationMessages.getString("TextCopyPasteMenu.deleteMenu");
		waitFor(() -> openButton(delete) != null, 10000);
		click(openButton(delete));
		waitFor(() -> !field.getText().equals("Boulder-1"), 10000);
		print("field " + edt(() -> field.getText()));
		click(button(d, ApplicationMessages.getString("CommonText.Cancel")));
		waitFor(() -> !d.isShowing(), 10000);
	}

	/**
	 * The Edit of eth0 on Boulder-1 (a 9.0 node, so on/off flow control): the setting it shows,
	 * On, OK, and the search for the node that follows; with "subnet", that search by subnet with
	 * the address fields emptied.
	 */
	static void flow(boolean subnet) throws Exception
	{
		String sn = serial("Boulder-1");
		print("login " + edt(() -> dataBaseActions.getdataBaseActions().ensureLoggedIn(sn, tree())));
		CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(sn);
		Info_Network nic = edt(() -> JPnl_TCP_DeviceList.getNicInterface(device, "eth0"));
		SwingUtilities.invokeLater(() -> TCP_Speed_dialog.Create_TCP_Speed_dialog(tree(), nic, sn));
		Window d = window(TCP_Speed_dialog.class, 20000);
		AbstractButton on = button(d, ApplicationMessages.getString("TCP_Speed_dialog.OnButtonText"));
		AbstractButton off = button(d, ApplicationMessages.getString("TCP_Speed_dialog.OffButtonText"));
		print("flow shown on " + edt(() -> on.isSelected()) + " off " + edt(() -> off.isSelected()));
		click(on);
		click(button(d, ApplicationMessages.getString("CommonText.OK")));
		// the change ends with a 20-second wait for the node before the search opens
		Window search = window(NetworkSearchDialog.class, 60000);
		if (subnet) {
			AbstractButton mode = edt(() -> {
				for (JTextField f : all(search, JTextField.class))
					f.setText("");
				// the subnet mode is offered on a machine with a broadcast network, which a test may lack
				all(search, JRadioButton.class).get(1).setEnabled(true);
				return all(search, JRadioButton.class).get(1);
			});
			click(mode);
			click(button(search, ApplicationMessages.getString("NetworkSearchDialog.searchButtonText")));
			print("subnet search");
			answer(5000);
			return;
		}
		if (search != null)
			click(button(search, ApplicationMessages.getString("NetworkSearchDialog.searchButtonText")));
		done(d, () -> true);
	}

	/** Find Systems from the Find menu, and the help button of that dialog. */
	static void help() throws Exception
	{
		SwingUtilities.invokeLater(() -> DeviceIPList_Dialog.Create(MasterComponent.getMasterComponent()));
		Window d = window(DeviceIPList_Dialog.class, 20000);
		click(edt(() -> find(d, LhnHelpBtn.class)));
		waitFor(() -> ExternalHelp_Utils.getExternalHelp_Utils().getHelpWindow() != null
				&& ExternalHelp_Utils.getExternalHelp_Utils().getHelpWindow().isShowing()
				&& find(ExternalHelp_Utils.getExternalHelp_Utils().getHelpWindow(), JHelpContentViewer.class).getCurrentURL() != null, 20000);
		print("help " + edt(() -> find(ExternalHelp_Utils.getExternalHelp_Utils().getHelpWindow(), JHelpContentViewer.class).getCurrentURL()));
	}

	/**
	 * Help > Preferences: the snapshot name prefix on the naming page, then OK; the window is
	 * moved as a user moves it.
	 */
	static void prefs(String prefix) throws Exception
	{
		String old = PreferenceService.get().getPreferenceValue(CmcNamingPreference.SNAPSHOT_PREFIX_NAMING_KEY);
		SwingUtilities.invokeLater(() -> CmcPreferencesDialog.showCmcPreferencesDialog(MasterComponent.getMasterComponent(),
				PreferenceService.get().getPreferenceForClass(CmcNamingPreference.class)));
		Window d = window(CmcPreferencesDialog.class, 20000);
		edt(() -> {
			for (JTextField f : all(d, JTextField.class))
				if (f.isShowing() && f.getText().equals(old))
					f.setText(prefix);
			return null;
		});
		click(button(d, ApplicationMessages.getString("CommonText.OK")));
		waitFor(() -> !d.isShowing(), 10000);
		edt(() -> {
			MasterComponent.getMasterComponent().getMainFrame().setBounds(100, 50, 1100, 800);
			return null;
		});
		sleep(1000);
	}

	/**
	 * The glass panes that a task puts up over the console's windows, and a click on a button of
	 * the main window while they are up: whether the button's action runs.
	 */
	static void glass() throws Exception
	{
		JFrame f = MasterComponent.getMasterComponent().getMainFrame();
		AbstractButton b = edt(() -> {
			for (AbstractButton a : all(f.getContentPane(), AbstractButton.class))
				if (a.isShowing() && a.isEnabled())
					return a;
			return null;
		});
		int[] clicks = new int[1];
		edt(() -> {
			b.addActionListener(e -> clicks[0]++);
			MyEventQueue.getMyEventQueue().setAllGlassPanes();
			return null;
		});
		Point p = SwingUtilities.convertPoint(b, b.getWidth() / 2, b.getHeight() / 2, f);
		EventQueue q = Toolkit.getDefaultToolkit().getSystemEventQueue();
		for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED })
			q.postEvent(new MouseEvent(f, id, System.currentTimeMillis(), MouseEvent.BUTTON1_DOWN_MASK, p.x, p.y, 1, false, MouseEvent.BUTTON1));
		print("clicked while blocked " + edt(() -> clicks[0]));
		edt(() -> {
			MyEventQueue.getMyEventQueue().clearAllGlassPanes();
			return null;
		});
	}

	/**
	 * Edit DNS servers with no DNS list at hand, as the DNS view of a group whose configuration
	 * was not read opens it: whether the up and down buttons are offered.
	 */
	static void dns() throws Exception
	{
		SwingUtilities.invokeLater(() -> EditDNSServers_Dialog.createEditDNSServersDialogBySN(tree(), null));
		Window d = window(EditDNSServers_Dialog.class, 20000);
		AbstractButton[] arrows = edt(() -> {
			AbstractButton[] a = new AbstractButton[2];
			for (AbstractButton b : all(d, AbstractButton.class))
				if (b.getIcon() == IconNames.getIconNames().UpArrow_Btn_Up_28)
					a[0] = b;
				else if (b.getIcon() == IconNames.getIconNames().DownArrow_Btn_Up_31)
					a[1] = b;
			return a;
		});
		print("dns up " + edt(() -> arrows[0].isEnabled()) + " down " + edt(() -> arrows[1].isEnabled()));
		click(button(d, ApplicationMessages.getString("CommonText.Cancel")));
		waitFor(() -> !d.isShowing(), 10000);
	}

	/** File > Exit; the console ends the program itself. */
	static void exit() throws Exception
	{
		print("prefix " + PreferenceService.get().getPreferenceValue(CmcNamingPreference.SNAPSHOT_PREFIX_NAMING_KEY));
		print("bounds " + edt(() -> MasterComponent.getMasterComponent().getMainFrame().getBounds()));
		JMenuItem exit = edt(() -> {
			for (JMenuItem i : all(MasterComponent.getMasterComponent().getMainFrame().getJMenuBar(), JMenuItem.class))
				if (ApplicationMessages.getString("MasterMenuBar.fileExitMenuText").equals(i.getText()))
					return i;
			return null;
		});
		click(exit);
		sleep(30000);
		print("still running");
		System.exit(2);
	}

	// ------------------------------------------------------------------ group jobs

	/** The Create Volume wizard of Getting Started: a new group of Aspen-1, a cluster, a volume. */
	static void wizard() throws Exception
	{
		SwingUtilities.invokeLater(() -> LaunchPad.launchCreate(MasterComponent.getMasterComponent(), false, false, "", false, ""));
		Window w = window(LHN_Wizard_Dialog.class, 20000);
		next(w);
		click(contains(w, "New management group"));
		next(w);
		fields(w, "Group-C");
		firstRow(w);
		next(w);
		fields(w, "admin", "Administrator");
		edt(() -> {
			for (JPasswordField p : all(w, JPasswordField.class))
				p.setText("stand-in");
			return null;
		});
		next(w);
		click(contains(w, "Set the time manually"));
		next(w);
		next(w); // no DNS
		next(w); // no e-mail
		click(contains(w, "Standard cluster"));
		next(w);
		fields(w, "Cluster-C");
		firstRow(w);
		next(w);
		click(button(w, "Add..."));
		Window vip = window(NewEditVIPSubnetDialog.class, 10000);
		fields(vip, "127.0.0.13", "255.0.0.0");
		click(button(vip, "OK"));
		answer(5000);
		next(w);
		fields(w, "vol-c", "Wizard volume", null, "5");
		click(button(w, "Finish"));
		long end = System.currentTimeMillis() + 200000;
		while (System.currentTimeMillis() < end && !edt(() -> button(w, "Close").isEnabled()))
			answer(2000);
		Global g = global("Group-C");
		print("wizard done " + edt(() -> button(w, "Close").isEnabled()));
		for (com.selrenor.scc.dbd.Cluster c : g.getClusters())
			print("cluster " + c.getNameIdName() + " stores " + c.getStores().length);
		volumes("Group-C");
	}

	/**
	 * The Create Volume wizard up to the new cluster of a multi-site cluster in a new group of
	 * Aspen-1, with the node's row selected anew there: "foms" and the failover managers it then
	 * holds.
	 */
	static void multiSite() throws Exception
	{
		SwingUtilities.invokeLater(() -> LaunchPad.launchCreate(MasterComponent.getMasterComponent(), false, false, "", false, ""));
		Window w = window(LHN_Wizard_Dialog.class, 20000);
		next(w);
		click(contains(w, "New management group"));
		next(w);
		fields(w, "Group-C");
		firstRow(w);
		next(w);
		fields(w, "admin", "Administrator");
		edt(() -> {
			for (JPasswordField p : all(w, JPasswordField.class))
				p.setText("stand-in");
			return null;
		});
		next(w);
		click(contains(w, "Set the time manually"));
		next(w);
		next(w); // no DNS
		next(w); // no e-mail
		click(contains(w, create_volume_wizard.nameMultiSite));
		next(w);
		fields(w, "Cluster-C");
		edt(() -> {
			all(w, JTable.class).get(0).clearSelection();
			return null;
		});
		firstRow(w);
		print("foms " + edt(() -> ((create_volume_model) find(w, new_cluster_panel.class).getStep().getModel()).FOMsInCluster));
	}

	/** Log in to Group-B; a volume, a snapshot of it and a schedule, each created, edited and deleted. */
	static void volumes() throws Exception
	{
		login("Group-B");
		volume("Group-B", "vol-b", false);
		String vol = id("Group-B", "vol-b");
		SwingUtilities.invokeLater(() -> dba().editVolume("Group-B", vol, main()));
		Window w = window(VolumeProperty_2.class, 20000);
		fields(w, null, "Edited volume", null, "2");
		click(button(w, "OK"));
		done(w, () -> "Edited volume".equals(stack("Group-B", "vol-b").getDescription().toString()));

		SwingUtilities.invokeLater(() -> dba().createSnapshot("Group-B", vol, new StringBuffer(), main(), false));
		w = window(SnapshotAdd_2.class, 20000);
		fields(w, "vol-b_ss1", "First snapshot");
		click(button(w, "OK"));
		done(w, () -> stack("Group-B", "vol-b_ss1") != null);
		String snap = id("Group-B", "vol-b_ss1");
		SwingUtilities.invokeLater(() -> dba().editSnapshot("Group-B", snap, vol, main()));
		w = window(SnapshotProperty_2.class, 20000);
		fields(w, null, "Edited snapshot");
		click(button(w, "OK"));
		done(w, () -> "Edited snapshot".equals(stack("Group-B", "vol-b_ss1").getDescription().toString()));
		volumes("Group-B");

		SwingUtilities.invokeLater(() -> dba().createSnapSchedual(vol, "Group-B", main()));
		w = window(AutoSnapPolicyConfigure_Dialog.class, 20000);
		click(button(w, "Edit..."));
		click(button(window(DatePickerDialog.class, 10000), "OK"));
		fields(w, "vol-b_sch", "Daily");
		click(button(w, "OK"));
		done(w, () -> schedule("Group-B", "vol-b_sch") != null);
		schedules("Group-B");
		String sch = schedule("Group-B", "vol-b_sch").getId().getIdAsString();
		SwingUtilities.invokeLater(() -> dba().editSnapSchedual(sch, "Group-B", vol, main()));
		Window e = window(AutoSnapPolicyConfigure_Dialog.class, 20000);
		fields(e, null, "Every two days");
		edt(() -> {
			for (JTextField f : all(e, JTextField.class))
				if (f.isEnabled() && f.getText().equals("1")) {
					f.setText("2"); // recur every 2 days
					break;
				}
			return null;
		});
		click(button(e, "OK"));
		done(e, () -> schedule("Group-B", "vol-b_sch").description.toString().equals("Every two days"));
		schedules("Group-B");
		SwingUtilities.invokeLater(() -> dba().deleteSnapSchedual(sch, "Group-B", vol, main()));
		Window d = window(AutoSnapDelete.class, 20000);
		click(button(d, "OK"));
		done(d, () -> schedule("Group-B", "vol-b_sch") == null);
		schedules("Group-B");

		List<unique_Id_Base> ids = new ArrayList<unique_Id_Base>(Arrays.asList(new unique_Id_Base("Group-B", new Id(snap))));
		SwingUtilities.invokeLater(() -> dba().deleteSnapshot(ids, main()));
		done(null, () -> stack("Group-B", "vol-b_ss1") == null);
		SwingUtilities.invokeLater(() -> dba().deleteVolume("Group-B", vol, main()));
		done(null, () -> stack("Group-B", "vol-b") == null);
		volumes("Group-B");
	}

	/** Log in to Group-B; a new server, and a new volume assigned to it. */
	static void servers() throws Exception
	{
		login("Group-B");
		SwingUtilities.invokeLater(() -> dba().createClient("Group-B", main()));
		Window w = window(UserCreateModify_dialog.class, 20000);
		fields(w, "esx-b", "New server");
		edt(() -> {
			for (JTextField f : all(w, JTextField.class))
				if ("Initiator Node Name:".equals(f.getName()))
					f.setText("iqn.1998-01.com.vmware:esx-b");
			return null;
		});
		click(button(w, "OK"));
		done(w, () -> global("Group-B").getClientAuth(new Name("esx-b")) != null);
		volume("Group-B", "vol-esx", false);
		Id server = global("Group-B").getClientAuth(new Name("esx-b")).getId();
		SwingUtilities.invokeLater(() -> AssignVolumesToServer_Dialog.Create(main(), model("Group-B"), server));
		Window a = window(AssignVolumesToServer_Dialog.class, 20000);
		edt(() -> {
			JTable t = all(a, JTable.class).get(0);
			for (int r = 0; r < t.getRowCount(); r++)
				if (String.valueOf(t.getValueAt(r, 0)).equals("vol-esx"))
					t.setValueAt(Boolean.TRUE, r, 1);
			return null;
		});
		click(button(a, "OK"));
		done(a, () -> stack("Group-B", "vol-esx").getAclArray().length > 0);
		for (Client_Auth c : global("Group-B").getClientAuth())
			print("server " + c.getClient_AuthName() + " | " + c.getDescription() + " | " + c.getClient_IQNName());
		volumes("Group-B");
	}

	/** The servers job, then a new server cluster of esx-2 and esx-b; the volume lists left. */
	static void cluster() throws Exception
	{
		servers();
		SwingUtilities.invokeLater(() -> dba().createServerCluster("Group-B", main()));
		Window w = window(ServerClusterEdit.class, 20000);
		fields(w, "cluster-b", "New cluster");
		for (String server : new String[] { "esx-2", "esx-b" }) {
			click(button(w, "Add Server..."));
			Window a = window(addServerServerCluster_dialog.class, 10000);
			edt(() -> {
				all(a, JComboBox.class).get(0).setSelectedItem(server);
				return null;
			});
			click(button(a, "Add"));
			done(a, () -> true);
		}
		click(button(w, "OK"));
		done(w, () -> global("Group-B").getVolumeList(new Name("cluster-b")) != null);
		for (VolumeList l : global("Group-B").getVolumeListArray())
			print("list " + l.getVolumeListName() + " |" + l.getListOfUsers(global("Group-B")).stream().map(c -> " " + c.getClient_AuthName()).reduce("", String::concat));
	}

	/** The cluster job, then esx-b deleted; the servers folder of the tree: "servers <label> | <label of each entry>". */
	static void uncluster() throws Exception
	{
		cluster();
		Id server = global("Group-B").getClientAuth(new Name("esx-b")).getId();
		SwingUtilities.invokeLater(() -> dba().deleteClient("Group-B", server, false, main()));
		done(null, () -> global("Group-B").getClientAuth(new Name("esx-b")) == null);
		waitFor(() -> tree().getManGroupAuthGroupNode("Group-B").getChildCount() == 1, 20000);
		print("servers " + edt(() -> {
			TreeNode n = tree().getManGroupAuthGroupNode("Group-B");
			StringBuilder sb = new StringBuilder(n.toString()).append(" |");
			for (int i = 0; i < n.getChildCount(); i++)
				sb.append(' ').append(n.getChildAt(i));
			return sb.toString();
		}));
	}

	/**
	 * Log in to Group-A and Group-B; the volume list of New Snapshot for Group-A, then the one of
	 * Edit Volume for all groups: "volumes <rows>" each.
	 */
	static void lists() throws Exception
	{
		login("Group-A");
		login("Group-B");
		ArrayList<String> groupA = new ArrayList<String>(Arrays.asList("Group-A"));
		for (ArrayList<String> groups : Arrays.asList(groupA, null)) {
			SwingUtilities.invokeLater(() -> selectVolumeList_dialog.Create(main(), "", groups == null ? 0 : 1, groups));
			Window w = window(selectVolumeList_dialog.class, 20000);
			print("volumes " + edt(() -> rows(find(w, JTable.class))));
			click(button(w, "Cancel"));
			done(w, () -> true);
		}
	}

	/**
	 * Log in to Group-B; Boulder-1 and Denver-1 taken out of their groups at once, as the Remove
	 * from Management Group of several nodes does: the messages that refuse them.
	 */
	static void leave() throws Exception
	{
		// the serials of Boulder-1 and Denver-1 in the stand-in's data
		List<String> sns = new ArrayList<String>(Arrays.asList("NODE0000000000002", "NODE0000000000001"));
		login("Group-B");
		SwingUtilities.invokeLater(() -> nsmMultipleLeaveSystem_dialog.Create(main(), sns, new ArrayList<String>(Arrays.asList("", "")),
				new ArrayList<String>(Arrays.asList("", ""))));
		answer(10000);
	}

	/**
	 * Log in to Group-A; Exchange Storage Systems of Cluster-A puts Aspen-1 in place of Denver-1,
	 * with the sites kept: "cluster Cluster-A <serial> | site <its site>" for each member.
	 */
	static void swap() throws Exception
	{
		login("Group-A");
		com.selrenor.scc.dbd.Cluster cluster = global("Group-A").getClusters()[0];
		SwingUtilities.invokeLater(() -> new SwapSystemsInClusterDialog(main().getMainFrame(), model("Group-A"), cluster).setPosition());
		Window w = window(SwapSystemsInClusterDialog.class, 20000);
		edt(() -> {
			all(w, JTable.class).get(0).setValueAt("Aspen-1", 0, 1);
			return null;
		});
		click(button(w, "Exchange"));
		done(w, () -> true);
		Global g = global("Group-A");
		for (com.selrenor.scc.dbd.Cluster.Store s : g.getClusters()[0].getStores())
			print("cluster Cluster-A " + g.getStore(s.getStore()).getNsmSN() + " | site " + g.getModuleSite(s.getStore()).getSiteName());
	}

	/**
	 * Log in to Group-A; esx-1 removed from the users of the volume list esx-1, and OK: "server
	 * esx-1 | list <its list id> | fc <Fibre Channel on> | <names and WWNs>".
	 */
	static void userList() throws Exception
	{
		login("Group-A");
		Id list = global("Group-A").getVolumeList(new Name("esx-1")).getId();
		SwingUtilities.invokeLater(() -> dba().editVolumeList("Group-A", list, main()));
		Window w = window(VolumeListDialog.class, 20000);
		edt(() -> {
			for (JTable t : all(w, JTable.class))
				if (t.getRowCount() > 0 && t.getModel().getValueAt(0, 0) instanceof Id)
					t.setRowSelectionInterval(0, 0);
			return null;
		});
		click(button(w, ApplicationMessages.getString("VolumeListPanel_UsersPanel.removeServerButtonText")));
		click(button(w, "OK"));
		done(w, () -> global("Group-A").getClientAuth(new Name("esx-1")).getVolumeListId().getLong() == 0);
		Client_Auth c = global("Group-A").getClientAuth(new Name("esx-1"));
		print("server esx-1 | list " + c.getVolumeListId().getLong() + " | fc " + c.isFibreChannelEnabled() + " | " + c.getFibreChannelNameAndWWNs());
	}

	/**
	 * Log in to the group; the map view tab of the server: "view <name>: <node>|<node>|..." of its
	 * default view, and "exception <what>" for each exception that the console logged meanwhile
	 * (to the communications log, which the job keeps as -LHN_WRITECOMMFILE does).
	 */
	static void serverMap(String group, String server) throws Exception
	{
		File log = new File(System.getProperty("user.home"), ".storage_system/CommLog.txt");
		CmcCommFile.get().open(log, false);
		login(group);
		sleep(3000);
		select(treeNode(AuthGroupTreeNode.class, server));
		if (!waitFor(() -> tabOf(AuthGroupMapView_Panel.class) != null, 30000))
			throw new AssertionError("no map view tab");
		edt(() -> {
			JTabbedPane tabs = tabOf(AuthGroupMapView_Panel.class);
			for (int i = 0; i < tabs.getTabCount(); i++)
				if (holds(tabs.getComponentAt(i), AuthGroupMapView_Panel.class))
					tabs.setSelectedIndex(i);
			return null;
		});
		sleep(5000);
		print(edt(() -> view((MapViewTabPanel) showing(AuthGroupMapView_Panel.class))));
		CmcCommFile.get().close();
		for (String line : Files.readAllLines(log.toPath(), StandardCharsets.UTF_8))
			if (!line.startsWith("\t") && line.contains("Exception"))
				print("exception " + line);
	}

	/**
	 * Log in to Group-A; Node Summary of the Actions menu: the rows of its table; with "export",
	 * then Export... to the file name it suggests: each line of the file, "csv <line>".
	 */
	static void summary(boolean export) throws Exception
	{
		login("Group-A");
		SwingUtilities.invokeLater(() -> StorageNodeSummaryDialog.create(main(), ApplicationMessages.getString("MasterMenuBar.NodeSummary")));
		Window w = window(StorageNodeSummaryDialog.class, 20000);
		for (String row : edt(() -> rows(find(w, JTable.class))))
			print("summary row " + row);
		if (!export)
			return;
		click(button(w, ApplicationMessages.getString("StorageNodeSummaryDialog.exportButtonText")));
		JFileChooser[] chooser = new JFileChooser[1];
		waitFor(() -> {
			for (Window c : Window.getWindows())
				if (c.isShowing() && find(c, JFileChooser.class) != null)
					chooser[0] = find(c, JFileChooser.class);
			return chooser[0] != null;
		}, 20000);
		File file = edt(() -> chooser[0].getSelectedFile());
		edt(() -> {
			chooser[0].approveSelection();
			return null;
		});
		done(w, () -> true);
		for (String line : Files.readAllLines(file.toPath()))
			print("csv " + line);
	}

	/** Log in to Group-C and Group-B; a snapshot of Group-C copied to a new remote volume of Group-B. */
	static void remote() throws Exception
	{
		login("Group-C");
		login("Group-B");
		volume("Group-B", "vol-c_copy", true);
		String vol = id("Group-C", "vol-c"), snap = id("Group-C", "vol-c_ss1");
		SwingUtilities.invokeLater(() -> dba().remoteCopyOneOff(snap, "Group-C", vol, main()));
		Window w = window(RemoteCopyOneOff_Dialog.class, 20000);
		JComboBox<?> groups = edt(() -> all(w, JComboBox.class).get(0));
		edt(() -> {
			groups.setSelectedItem("Group-B");
			return null;
		});
		JComboBox<?> volumes = edt(() -> all(w, JComboBox.class).get(1));
		waitFor(() -> volumes.getItemCount() > 0, 10000);
		edt(() -> {
			volumes.setSelectedItem("vol-c_copy");
			return null;
		});
		click(button(w, "OK"));
		done(w, () -> stack("Group-B", "vol-c_copy").getNextChildStack(global("Group-B")) != null);
		VolumeStack copy = stack("Group-B", "vol-c_copy").getNextChildStack(global("Group-B"));
		print("copy " + copy.getVolumeName() + " | remote " + copy.isRemoteCopy_RC(global("Group-B")) + " | of " + copy.getOriginalMG() + "/"
			+ copy.getOriginalSnap() + " | " + copy.getLen());
	}

	/** Log in to the group; the labels of the home status page, each as "label <text>". */
	static void home(String group) throws Exception
	{
		login(group);
		sleep(3000);
		select(treeNode(HomeStatusPageTreeNode.class, null));
		if (!waitFor(() -> showing(HomeStatusPage.HomeStatusPageMainPanel.class) != null, 30000))
			throw new AssertionError("no home status page");
		sleep(5000);
		edt(() -> {
			for (JLabel l : all((Container) showing(HomeStatusPage.HomeStatusPageMainPanel.class), JLabel.class))
				if (l.isShowing() && l.getText() != null)
					print("label " + l.getText().trim());
			return null;
		});
	}

	/** Log in to the group; each view of its map view tab, as "view <name>: <node>|<node>|...". */
	static void map(String group) throws Exception
	{
		login(group);
		sleep(3000);
		select(treeNode(ManagementGroupTreeNode.class, group));
		if (!waitFor(() -> tabOf(ManagementGroupMapView_Panel.class) != null, 30000))
			throw new AssertionError("no map view tab");
		edt(() -> {
			JTabbedPane tabs = tabOf(ManagementGroupMapView_Panel.class);
			for (int i = 0; i < tabs.getTabCount(); i++)
				if (holds(tabs.getComponentAt(i), ManagementGroupMapView_Panel.class))
					tabs.setSelectedIndex(i);
			return null;
		});
		sleep(3000);
		MapViewTabPanel panel = edt(() -> (MapViewTabPanel) showing(ManagementGroupMapView_Panel.class));
		JComboBox<?> views = edt(() -> find(panel, JComboBox.class));
		int n = edt(() -> views.getItemCount());
		for (int i = 0; i < n; i++) {
			final int index = i;
			edt(() -> {
				views.setSelectedIndex(index);
				return null;
			});
			sleep(2500);
			print(edt(() -> view(panel)));
		}
	}

	/** The view that a map view tab shows, as "view <name>: <node>|<node>|...". */
	static String view(MapViewTabPanel panel)
	{
		StringBuilder sb = new StringBuilder("view " + find(panel, JComboBox.class).getSelectedItem() + ":");
		for (P p : all(panel, P.class))
			if (p.isShowing()) {
				HA graph = p.getGraph2D();
				for (Y y : graph.ä())
					sb.append(' ').append(graph.f(y).O().h()).append('|');
			}
		return sb.toString();
	}

	/** Log in to Group-B; three iSNS servers on Cluster-B, then the first and the last deleted on its iSCSI tab. */
	static void isns() throws Exception
	{
		login("Group-B");
		waitFor(() -> model("Group-B").getStatus() != null, 30000);
		Id cluster = global("Group-B").getClusters()[0].getId();
		DbString[] servers = { new DbString("10.0.0.1"), new DbString("10.0.0.2"), new DbString("10.0.0.3") };
		SwingUtilities.invokeLater(() -> ClusterISNSSet_Invis.setClusterISNS(main(), model("Group-B"), cluster, servers));
		done(null, () -> global("Group-B").getClusters()[0].get_iSNS_array().length == 3);
		select(treeNode(ClusterTreeNode.class, "Cluster-B"));
		if (!waitFor(() -> tabOf(clusterPanel_iScsiPanel.class) != null, 30000))
			throw new AssertionError("no iSCSI tab");
		clusterPanel_iScsiPanel panel = edt(() -> find(tabOf(clusterPanel_iScsiPanel.class), clusterPanel_iScsiPanel.class));
		JList<?> list = edt(() -> find(panel, JList.class));
		waitFor(() -> list.getModel().getSize() == 3, 10000);
		edt(() -> {
			list.setSelectedIndices(new int[] { 0, 2 });
			return null;
		});
		SwingUtilities.invokeLater(() -> panel.delete_iSNS_server());
		for (int i = 0; i < 2; i++) {
			waitFor(() -> openButton("Delete") != null, 20000);
			AbstractButton delete = openButton("Delete");
			Window d = SwingUtilities.getWindowAncestor(delete);
			StringBuilder text = new StringBuilder();
			for (JLabel l : edt(() -> all(d, JLabel.class)))
				if (l.getText() != null)
					text.append(l.getText()).append(' ');
			print("dialog " + text.toString().trim());
			click(delete);
			done(d, () -> true);
		}
		done(null, () -> global("Group-B").getClusters()[0].get_iSNS_array().length == 1);
		print("isns " + Arrays.toString(global("Group-B").getClusters()[0].get_iSNS_array()));
	}

	/** Log in to the group; its first cluster, then its sessions tab as a status link opens it: "tab <title>". */
	static void sessions(String group) throws Exception
	{
		login(group);
		sleep(3000);
		String cluster = global(group).getClusters()[0].getId().getIdAsString();
		select(edt(() -> tree().getClusterNode(group, cluster)));
		sleep(2000);
		JTabbedPane tabs = edt(() -> {
			new ClusterSessionsTabNavigation(group, cluster).doNavigate();
			return find(main().getMainDetails().getClusterPanel(), JTabbedPane.class);
		});
		print("tab " + edt(() -> tabs.getTitleAt(tabs.getSelectedIndex())));
	}

	/** Log in to Group-A; a double click on the one row of the Assigned Servers tab of data-1: "edit <name of the server edited>". */
	static void serverList() throws Exception
	{
		login("Group-A");
		sleep(3000);
		String vol = id("Group-A", "data-1");
		select(edt(() -> tree().getVolumeNode("Group-A", vol)));
		if (!waitFor(() -> tabOf(volume_serverList_panel.class) != null, 30000))
			throw new AssertionError("no assigned servers tab");
		edt(() -> {
			JTabbedPane tabs = tabOf(volume_serverList_panel.class);
			for (int i = 0; i < tabs.getTabCount(); i++)
				if (holds(tabs.getComponentAt(i), volume_serverList_panel.class))
					tabs.setSelectedIndex(i);
			return null;
		});
		waitFor(() -> find((Container) showing(volume_serverList_panel.class), JTable.class).getRowCount() == 1, 10000);
		JTable t = edt(() -> find((Container) showing(volume_serverList_panel.class), JTable.class));
		SwingUtilities.invokeLater(() -> {
			t.setRowSelectionInterval(0, 0);
			Rectangle cell = t.getCellRect(0, 0, true);
			t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, cell.x + 2, cell.y + 2, 2, false));
		});
		Window w = window(UserCreateModify_dialog.class, 20000);
		answer(1000);
		print("edit " + (w == null ? "none" : edt(() -> all(w, JTextField.class).stream().filter(Component::isShowing).findFirst().get().getText())));
	}

	/** Log in to the group; the messages that the console's checks of its nodes then show. */
	static void check(String group) throws Exception
	{
		login(group);
		answer(10000);
	}

	/** Log in to Group-A; Edit Site of its site: the rows of the site's node table. */
	static void site() throws Exception
	{
		login("Group-A");
		SwingUtilities.invokeLater(() -> NewEditSiteDialog.createEditSite(main(), "Group-A", new SiteMenu("Group-A"), true, false,
				global("Group-A").getSites()[0]));
		Window w = window(NewEditSiteDialog.class, 20000);
		for (String row : edt(() -> rows(all(w, JTable.class).get(0))))
			print("site row " + row);
	}

	/** Log in to Group-A and Group-B; Edit Remote Bandwidth of Group-A's copied snapshot: the bandwidth the editor shows. */
	static void bandwidth() throws Exception
	{
		login("Group-A");
		login("Group-B");
		String snap = id("Group-A", "db-1_Sch_RC.1");
		SwingUtilities.invokeLater(() -> dba().showEditRemoteBandwidthDialog(snap, "Group-A", main()));
		Window w = window(EditRmtManGrpBandwidth_dialog.class, 20000);
		edt(() -> {
			StringBuilder sb = new StringBuilder("bandwidth");
			for (AbstractButton b : all(w, AbstractButton.class))
				if (b.isSelected())
					sb.append(" | ").append(b.getText());
			sb.append(" | ").append(find(w, JTextField.class).getText()).append(' ').append(all(w, JComboBox.class).get(1).getSelectedItem());
			print(sb.toString());
			return null;
		});
	}

	/**
	 * Log in to Group-B; a volume, then on its snapshots tab, with no snapshot selected, the New
	 * SmartClone item of the Snapshot Tasks menu; each SmartClone dialog that opens is cancelled:
	 * "clone dialogs <count>".
	 */
	static void smartClone() throws Exception
	{
		login("Group-B");
		volume("Group-B", "vol-b", false);
		String vol = id("Group-B", "vol-b");
		waitFor(() -> tree().getVolumeNode("Group-B", vol) != null, 30000);
		select(edt(() -> tree().getVolumeNode("Group-B", vol)));
		if (!waitFor(() -> tabOf(volumeSnapshot_Panel.class) != null, 30000))
			throw new AssertionError("no snapshots tab");
		SnapshotMenu menu = edt(() -> find(find(tabOf(volumeSnapshot_Panel.class), volumeSnapshot_Panel.class), SnapshotMenu.class));
		String text = ApplicationMessages.getFormattedString("SnapshotMenu.newCloneVolumesMenu",
				new Object[] { Multi_Use_Strings_Res.getMulti_Use_Strings_Res().SmartClone });
		edt(() -> {
			menu.populatePopup();
			return null;
		});
		click(button(menu, text));
		int dialogs = 0;
		Window d;
		while ((d = window(NewSmartCloneDialog.class, dialogs == 0 ? 20000 : 5000)) != null) {
			dialogs++;
			click(button(d, ApplicationMessages.getString("CommonText.Cancel")));
			Window shown = d;
			waitFor(() -> !shown.isShowing(), 10000);
		}
		print("clone dialogs " + dialogs);
	}

	/**
	 * Log in to Group-B; Remove from Cluster of Cluster-B with its system selected, OK, and the
	 * repair prompt that follows closed with the window's close button; then Cluster-B's stores.
	 */
	static void remove() throws Exception
	{
		login("Group-B");
		SwingUtilities.invokeLater(() -> new RemoveSystemsFromClusterDialog(main().getMainFrame(), model("Group-B"), global("Group-B").getClusters()[0]).setPosition());
		Window w = window(RemoveSystemsFromClusterDialog.class, 20000);
		firstRow(w);
		click(button(w, "OK"));
		waitFor(() -> openButton("Back") != null, 20000);
		Window prompt = SwingUtilities.getWindowAncestor(openButton("Back"));
		edt(() -> {
			prompt.dispatchEvent(new WindowEvent(prompt, WindowEvent.WINDOW_CLOSING));
			return null;
		});
		done(w, () -> true);
		waitFor(() -> global("Group-B").getClusters()[0].getStores().length != 1, 10000);
		print("cluster Cluster-B stores " + global("Group-B").getClusters()[0].getStores().length);
	}

	// ------------------------------------------------------------------ group steps

	/** Log In of the management group menu, for one group, with the node's user. */
	static void login(String group) throws Exception
	{
		SwingUtilities.invokeLater(() -> new LogIntoMgAction().actionPerformed(null));
		Window s = window(selectSystemList_dialog.class, 20000);
		edt(() -> {
			JTable t = all(s, JTable.class).get(0);
			for (int r = 0; r < t.getRowCount(); r++)
				if (String.valueOf(t.getValueAt(r, 0)).equals(group))
					t.getSelectionModel().setSelectionInterval(r, r);
			return null;
		});
		click(button(s, "Continue..."));
		long end = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < end && global(group) == null)
			answer(1000);
		// the group's jobs need the user's write permission, which the model takes in after the log-in
		if (global(group) != null)
			waitFor(() -> model(group).havePermissionFor(2), 30000);
		print("login " + group + " " + (global(group) != null));
	}

	/** New Volume of the cluster's menu: name, description, size 1 GB, and the Remote type if asked. */
	static void volume(String group, String name, boolean remote) throws Exception
	{
		String cluster = global(group).getClusters()[0].getId().getIdAsString();
		SwingUtilities.invokeLater(() -> dba().createVolume(group, cluster, new StringBuffer(), main()));
		Window w = window(VolumeAdd_2.class, 20000);
		fields(w, name, "New volume", null, "1");
		if (remote) {
			edt(() -> {
				all(w, JTabbedPane.class).get(0).setSelectedIndex(1);
				return null;
			});
			click(contains(w, "Remote"));
			sleep(500);
		}
		click(button(w, "OK"));
		done(w, () -> stack(group, name) != null);
		volumes(group);
	}

	/** The wizard's Next, and the questions it asks (no DNS, no e-mail: go on without them) until the next step shows. */
	static void next(Window w) throws Exception
	{
		String step = shown(w);
		click(button(w, "Next"));
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end && shown(w).equals(step))
			answer(500);
		answer(500);
	}

	/** The title of the wizard's step. */
	static String shown(Window w) throws Exception
	{
		return edt(() -> {
			StringBuilder s = new StringBuilder();
			for (JLabel l : all(find(w, LHNTitleComponent.class), JLabel.class))
				s.append(l.getText());
			return s.toString();
		});
	}

	/** Waits until the dialog closed (after answering what the console asks) and the condition holds. */
	static void done(Window w, Callable<Boolean> changed) throws Exception
	{
		long end = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < end && ((w != null && edt(() -> w.isShowing())) || !Boolean.TRUE.equals(edt(changed))))
			answer(500);
	}

	/**
	 * For a while: logs in where the console asks for a node's user, and answers its questions
	 * and messages (each printed) with the button that goes on.
	 */
	static void answer(long ms) throws Exception
	{
		long end = System.currentTimeMillis() + ms;
		do {
			sleep(250);
			for (Window d : edt(() -> Arrays.asList(Window.getWindows()))) {
				if (!edt(() -> d.isShowing()))
					continue;
				if (d instanceof NsmLogin_dialog) {
					edt(() -> {
						all(d, JTextField.class).get(0).setText("admin");
						all(d, JPasswordField.class).get(0).setText("stand-in");
						return null;
					});
					click(button(d, "Log In"));
					sleep(1000);
				} else if (d.getClass() == JDialog.class && !edt(() -> all(d, JOptionPane.class)).isEmpty()) {
					AbstractButton go = null;
					for (String b : new String[] { "OK", "Continue", "Continue Anyway", "Use IP", "Delete Volume", "Delete Snapshot", "Delete Server" })
						if (go == null)
							go = button(d, b);
					if (go == null)
						continue; // a progress message that closes itself
					StringBuilder text = new StringBuilder();
					for (JLabel l : edt(() -> all(d, JLabel.class)))
						text.append(l.getText()).append(' ');
					print("dialog " + text.toString().trim());
					click(go);
					sleep(500);
				}
			}
		} while (System.currentTimeMillis() < end);
	}

	/** Sets the text fields of the window in order; null leaves one as it is. */
	static void fields(Window w, String... values) throws Exception
	{
		edt(() -> {
			List<JTextField> f = new ArrayList<JTextField>();
			for (JTextField t : all(w, JTextField.class))
				if (t.isShowing() && !(t instanceof JPasswordField))
					f.add(t);
			for (int i = 0; i < values.length; i++)
				if (values[i] != null)
					f.get(i).setText(values[i]);
			return null;
		});
	}

	static void firstRow(Window w) throws Exception
	{
		edt(() -> {
			all(w, JTable.class).get(0).getSelectionModel().setSelectionInterval(0, 0);
			return null;
		});
	}

	/** A button whose text contains the given text (the wizard's radio buttons are HTML). */
	static AbstractButton contains(Window w, String text) throws Exception
	{
		return edt(() -> {
			for (AbstractButton b : all(w, AbstractButton.class))
				if (b.isShowing() && b.getText() != null && b.getText().contains(text))
					return b;
			return null;
		});
	}

	// ------------------------------------------------------------------ what the console holds

	static void volumes(String group) throws Exception
	{
		Global g = global(group);
		for (Volume v : g.getAnyVolumes()) {
			VolumeStack s = (VolumeStack) v;
			StringBuilder servers = new StringBuilder();
			for (VolumeAcl a : s.getAclArray())
				for (Client_Auth c : g.getClientAuth())
					if (c.getVolumeListId().equals(a.getAuthId()))
						servers.append(' ').append(c.getClient_AuthName());
			print("volume " + group + " " + s.getVolumeName() + " | " + s.getLen() + " | " + s.getDescription() + " | "
				+ (s.volumeIsTop(g) ? "volume" : "snapshot") + " |" + servers);
		}
	}

	static void schedules(String group) throws Exception
	{
		List<String> names = new ArrayList<String>();
		for (Schedule s : global(group).getSchedules())
			names.add(s.getScheduleName() + " " + s.description + " " + s.recurNum.getAsSeconds());
		print("schedules " + group + " " + names);
	}

	static Schedule schedule(String group, String name)
	{
		for (Schedule s : global(group).getSchedules())
			if (s.getScheduleName().toString().equals(name))
				return s;
		return null;
	}

	static VolumeStack stack(String group, String name)
	{
		try {
			return (VolumeStack) global(group).getVolume(new Name(name));
		} catch (Exception e) {
			return null;
		}
	}

	static String id(String group, String name)
	{
		return stack(group, name).getId().getIdAsString();
	}

	static systemIdDataModel model(String group)
	{
		return HydraDataModel.getOurDataModel().getSystemIdModel(group);
	}

	static Global global(String group)
	{
		return model(group) == null ? null : model(group).getGlobal();
	}

	static dataBaseActions dba()
	{
		return dataBaseActions.getdataBaseActions();
	}

	static MasterComponent main()
	{
		return MasterComponent.getMasterComponent();
	}
	// ------------------------------------------------------------------ finding and waiting

	static void print(String s)
	{
		System.out.println("JOB " + s);
		System.out.flush();
	}

	static void sleep(long ms)
	{
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	static <T> T edt(Callable<T> c) throws Exception
	{
		if (SwingUtilities.isEventDispatchThread())
			return c.call();
		Object[] r = new Object[1];
		Exception[] x = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				r[0] = c.call();
			} catch (Exception e) {
				x[0] = e;
			}
		});
		if (x[0] != null)
			throw x[0];
		@SuppressWarnings("unchecked")
		T t = (T) r[0];
		return t;
	}

	static boolean waitFor(Callable<Boolean> c, long ms) throws Exception
	{
		long end = System.currentTimeMillis() + ms;
		while (true) {
			try {
				if (Boolean.TRUE.equals(edt(c)))
					return true;
			} catch (NullPointerException e) {
				// not there yet
			}
			if (System.currentTimeMillis() >= end)
				return false;
			sleep(200);
		}
	}

	static void click(AbstractButton b)
	{
		if (b == null)
			throw new AssertionError("no such button");
		SwingUtilities.invokeLater(() -> b.doClick());
	}

	static <T> List<T> all(Container c, Class<T> type)
	{
		List<T> out = new ArrayList<T>();
		Component[] kids = c instanceof JMenu ? ((JMenu) c).getMenuComponents() : c.getComponents();
		for (Component k : kids) {
			if (type.isInstance(k))
				out.add(type.cast(k));
			if (k instanceof Container)
				out.addAll(all((Container) k, type));
		}
		return out;
	}

	static <T> T find(Container c, Class<T> type)
	{
		List<T> l = all(c, type);
		return l.isEmpty() ? null : l.get(0);
	}

	static AbstractButton button(Container c, String text) throws Exception
	{
		return edt(() -> {
			for (AbstractButton b : all(c, AbstractButton.class))
				if (text.equals(b.getText()))
					return b;
			return null;
		});
	}

	static AbstractButton openButton(String text) throws Exception
	{
		for (Window w : Window.getWindows())
			if (w.isShowing()) {
				AbstractButton b = button(w, text);
				if (b != null)
					return b;
			}
		return null;
	}

	static Window window(Class<? extends Window> type, long ms) throws Exception
	{
		Window[] found = new Window[1];
		waitFor(() -> {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing())
					found[0] = w;
			return found[0] != null;
		}, ms);
		return found[0];
	}

	/** Each row of the table as its cells show it, joined by " | ". */
	static List<String> rows(JTable t)
	{
		List<String> rows = new ArrayList<String>();
		for (int r = 0; r < t.getRowCount(); r++) {
			StringBuilder sb = new StringBuilder();
			for (int c = 0; c < t.getColumnCount(); c++) {
				Component k = t.prepareRenderer(t.getCellRenderer(r, c), r, c);
				sb.append(c > 0 ? " | " : "").append(k instanceof JLabel ? ((JLabel) k).getText()
						: k instanceof JTextComponent ? ((JTextComponent) k).getText() : String.valueOf(t.getValueAt(r, c)));
			}
			rows.add(sb.toString());
		}
		return rows;
	}

	static TreeViewPanel tree()
	{
		return MasterComponent.getMasterComponent().getTreeView();
	}

	/** The names of the nodes and groups in the tree, below its fixed entries. */
	static List<String> nodes() throws Exception
	{
		return edt(() -> {
			List<String> names = new ArrayList<String>();
			Enumeration<?> e = ((DefaultMutableTreeNode) tree().getModel().getRoot()).breadthFirstEnumeration();
			while (e.hasMoreElements()) {
				TreeNode n = (TreeNode) e.nextElement();
				String kind = n.getClass().getSimpleName();
				if (kind.equals("NsmAvailableNode") || kind.equals("ManagementGroupTreeNode") || kind.startsWith("NsmIn"))
					names.add(n.toString());
			}
			return names;
		});
	}

	/** The first tree node of this type (with this label, unless it is null). */
	static DefaultMutableTreeNode treeNode(Class<?> type, String label) throws Exception
	{
		return edt(() -> {
			Enumeration<?> e = ((DefaultMutableTreeNode) tree().getModel().getRoot()).breadthFirstEnumeration();
			while (e.hasMoreElements()) {
				DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
				if (type.isInstance(n) && (label == null || n.toString().equals(label)))
					return n;
			}
			return null;
		});
	}

	static String serial(String name) throws Exception
	{
		CNUSDevice d = ((NsmAvailableNode) treeNode(NsmAvailableNode.class, name)).getDevice();
		return d.getSerialNumber();
	}

	/** Selects the tree node as a click on it does. */
	static void select(DefaultMutableTreeNode n) throws Exception
	{
		edt(() -> {
			TreePath p = new TreePath(n.getPath());
			tree().setSelectionPath(p);
			tree().scrollPathToVisible(p);
			return null;
		});
	}

	/** The shown component of this type in the main window, or null. */
	static Component showing(Class<?> type)
	{
		for (Component c : all(MasterComponent.getMasterComponent(), Component.class))
			if (type.isInstance(c) && c.isShowing())
				return c;
		return null;
	}

	/** The shown tabbed pane one of whose tabs holds a component of this type. */
	static JTabbedPane tabOf(Class<?> type)
	{
		for (JTabbedPane t : all(MasterComponent.getMasterComponent(), JTabbedPane.class))
			if (t.isShowing())
				for (int i = 0; i < t.getTabCount(); i++)
					if (holds(t.getComponentAt(i), type))
						return t;
		return null;
	}

	/** Whether the component is of this type or holds one. */
	static boolean holds(Component c, Class<?> type)
	{
		return type.isInstance(c) || (c instanceof Container && find((Container) c, type) != null);
	}
}
