package com.selrenor.scc;

import static com.selrenor.scc.ConsoleJob.all;
import static com.selrenor.scc.ConsoleJob.button;
import static com.selrenor.scc.ConsoleJob.click;
import static com.selrenor.scc.ConsoleJob.edt;
import static com.selrenor.scc.ConsoleJob.nodes;
import static com.selrenor.scc.ConsoleJob.print;
import static com.selrenor.scc.ConsoleJob.sleep;
import static com.selrenor.scc.ConsoleJob.waitFor;
import static com.selrenor.scc.ConsoleJob.window;

import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Name;
import com.selrenor.scc.dbd.Schedule;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeAcl;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.dialog.AssignVolumesToServer_Dialog;
import com.selrenor.scc.dialog.AutoSnapDelete;
import com.selrenor.scc.dialog.AutoSnapPolicyConfigure_Dialog;
import com.selrenor.scc.dialog.RemoteCopyOneOff_Dialog;
import com.selrenor.scc.dialog.SnapshotAdd_2;
import com.selrenor.scc.dialog.SnapshotProperty_2;
import com.selrenor.scc.dialog.UserCreateModify_dialog;
import com.selrenor.scc.dialog.VolumeAdd_2;
import com.selrenor.scc.dialog.VolumeProperty_2;
import com.selrenor.scc.lhn_wizard.LHNTitleComponent;
import com.selrenor.scc.lhn_wizard.LHN_Wizard_Dialog;
import com.selrenor.scc.lhn_wizard.commontask.LaunchPad;
import com.selrenor.scc.nsmConfigGUI.DatePickerDialog;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_dialogs.NewEditVIPSubnetDialog;
import com.selrenor.scc.scc_dialogs.NsmLogin_dialog;
import com.selrenor.scc.scc_dialogs.selectSystemList_dialog;
import com.selrenor.scc.scc_interface.LogIntoMgAction;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * One console program for a group job of a test (GroupStandIn runs it in a JVM of its own): starts
 * the console as SCC.main does, then does the job as the menus, wizard and dialogs do it: logs in
 * through "Log In" of the management group menu, fills each dialog and presses its buttons,
 * answers the questions the console asks on the way, and prints as "JOB " lines what the group's
 * database (as the console received it) then holds.
 */
public class ConsoleGroupJob
{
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
			waitFor(() -> nodes().containsAll(Arrays.asList("Group-B", "Aspen-1")) || nodes().contains("Group-C"), 30000);
			if (args[0].equals("wizard"))
				wizard();
			else if (args[0].equals("volumes"))
				volumes();
			else if (args[0].equals("servers"))
				servers();
			else if (args[0].equals("remote"))
				remote();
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

	// ------------------------------------------------------------------ steps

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
			for (JLabel l : all(ConsoleJob.find(w, LHNTitleComponent.class), JLabel.class))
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
					for (String b : new String[] { "OK", "Continue", "Continue Anyway", "Use IP" })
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
}
