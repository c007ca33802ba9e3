package com.selrenor.scc;

import com.selrenor.Hardware_API_GUI.GUIProgressDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.DeviceIPList_Dialog;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.LhnInputDialog;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.prefs.CmcNamingPreference;
import com.selrenor.scc.prefs.CmcPreferencesDialog;
import com.selrenor.scc.prefs.PreferenceService;
import com.selrenor.scc.scc_dialogs.EditHostNameDialog;
import com.selrenor.scc.scc_display.AdminNode;
import com.selrenor.scc.scc_display.AlertsNode;
import com.selrenor.scc.scc_display.NsmAvailableNode;
import com.selrenor.scc.scc_display.SnmpNode;
import com.selrenor.scc.scc_display.TimeNode;
import com.selrenor.scc.scc_display.TreeViewPanel;
import com.selrenor.scc.scc_interface.ExternalHelp_Utils;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.dataBaseActions;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.Callable;

import javax.help.JHelpContentViewer;
import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * One console program for a test (ConsoleStandIn runs it in a JVM of its own): starts the console
 * as SCC.main does, waits for the main window and its search, then does one job the way the menu,
 * tree and dialog actions do it, and prints what the console shows as "JOB " lines.
 */
public class ConsoleJob
{
	public static void main(String[] args) throws Exception
	{
		Thread watchdog = new Thread(() -> {
			sleep(150000);
			System.out.println("JOB timed out");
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
			} else {
				waitFor(() -> nodes().size() >= 2, 30000);
				if (job.equals("start"))
					print("window " + edt(() -> MasterComponent.getMasterComponent().getMainFrame().isShowing()));
				else if (job.equals("tabs"))
					tabs();
				else if (job.equals("hostname"))
					hostname(args[1]);
				else if (job.equals("help"))
					help();
				else if (job.equals("prefs"))
					prefs(args[1]);
				for (String n : nodes())
					print("node " + n);
				if (job.equals("prefs") || job.equals("exit"))
					exit();
			}
			System.exit(0);
		} catch (Throwable t) {
			t.printStackTrace(System.out);
			System.exit(1);
		}
	}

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
		waitFor(() -> treeNode("Boulder-1").getChildCount() > 0, 20000);
		DefaultMutableTreeNode node = treeNode("Boulder-1");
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

	static DefaultMutableTreeNode treeNode(String name) throws Exception
	{
		return edt(() -> {
			Enumeration<?> e = ((DefaultMutableTreeNode) tree().getModel().getRoot()).breadthFirstEnumeration();
			while (e.hasMoreElements()) {
				DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
				if (n instanceof NsmAvailableNode && n.toString().equals(name))
					return n;
			}
			return null;
		});
	}

	static String serial(String name) throws Exception
	{
		CNUSDevice d = ((NsmAvailableNode) treeNode(name)).getDevice();
		return d.getSerialNumber();
	}
}
