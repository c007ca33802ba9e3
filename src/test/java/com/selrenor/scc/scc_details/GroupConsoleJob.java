package com.selrenor.scc.scc_details;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_details.homestatus.HomeStatusPage;
import com.selrenor.scc.scc_dialogs.NsmLogin_dialog;
import com.selrenor.scc.scc_display.HomeStatusPageTreeNode;
import com.selrenor.scc.scc_display.ManagementGroupTreeNode;
import com.selrenor.scc.scc_display.TreeViewPanel;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import standin.Section;
import standin.StandInNodes;

import yguard.A.A.Y;
import yguard.A.I.HA;
import yguard.A.I.P;

/**
 * One console program for GroupConsole: runs the stand-in nodes of the data file, starts the
 * console as SCC.main does, logs in to the management group as a double click on its tree node
 * does, then shows the home status page ("home") or each view of the group's map ("map") and
 * prints what it shows as "JOB " lines.
 */
public class GroupConsoleJob
{
	public static void main(String[] args) throws Exception
	{
		Thread watchdog = new Thread(() -> {
			sleep(170000);
			System.out.println("JOB timed out");
			Runtime.getRuntime().halt(3);
		});
		watchdog.setDaemon(true);
		watchdog.start();
		try {
			run(args);
		} catch (Throwable t) {
			t.printStackTrace(System.out);
		} finally {
			System.out.flush();
			System.exit(0);
		}
	}

	private static void run(String[] args) throws Exception
	{
		new StandInNodes(Section.read(new FileReader(args[0]))).start();
		SCC.main(new String[0]);
		if (!waitFor(() -> MasterComponent.getMasterComponent() != null && MasterComponent.getMasterComponent().getMainFrame().isShowing(), 60000))
			throw new AssertionError("no main window");
		String group = args[1];
		if (!waitFor(() -> treeNode(ManagementGroupTreeNode.class, group) != null, 60000))
			throw new AssertionError("no management group " + group + " in the tree");
		ManagementGroupTreeNode node = edt(() -> (ManagementGroupTreeNode) treeNode(ManagementGroupTreeNode.class, group));
		String id = node.ubase.getIdString();
		SwingUtilities.invokeLater(() -> {
			TreeViewPanel tree = MasterComponent.getMasterComponent().getTreeView();
			dataBaseActions.getdataBaseActions().loginToSystem(id, tree);
			tree.expandPath(new TreePath(node.getPath()));
		});
		// the login dialog of the manager's node, answered as the user does
		boolean answered = false;
		long end = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < end && !edt(() -> {
			systemIdDataModel m = HydraDataModel.getOurDataModel().getSystemIdModel(id);
			return m != null && m.getGlobal() != null;
		})) {
			if (!answered)
				answered = edt(() -> {
					for (Window w : Window.getWindows())
						if (w instanceof NsmLogin_dialog && w.isShowing()) {
							JButton login = null;
							for (Component c : all(w)) {
								if ("userName".equals(c.getName()))
									((JTextComponent) c).setText("admin");
								else if ("password".equals(c.getName()))
									((JTextComponent) c).setText("stand-in");
								else if (c instanceof JButton && ApplicationMessages.getString("NsmLogin_dialog.loginButtonText").equals(((JButton) c).getText()))
									login = (JButton) c;
							}
							final JButton press = login;
							SwingUtilities.invokeLater(() -> press.doClick());
							return true;
						}
					return false;
				});
			sleep(250);
		}
		if (!edt(() -> HydraDataModel.getOurDataModel().getSystemIdModel(id).getGlobal() != null))
			throw new AssertionError("not logged in to " + group);
		sleep(3000);
		if (args[2].equals("home"))
			home();
		else if (args[2].equals("map"))
			map(node);
	}

	/** The labels of the home status page, each as "JOB label <text>". */
	private static void home() throws Exception
	{
		select(treeNode(HomeStatusPageTreeNode.class, null));
		if (!waitFor(() -> shown(HomeStatusPage.HomeStatusPageMainPanel.class) != null, 30000))
			throw new AssertionError("no home status page");
		sleep(5000);
		edt(() -> {
			for (Component c : all((Container) shown(HomeStatusPage.HomeStatusPageMainPanel.class)))
				if (c instanceof JLabel && c.isShowing() && ((JLabel) c).getText() != null)
					System.out.println("JOB label " + ((JLabel) c).getText().trim());
			return null;
		});
	}

	/** Each view of the group's map view tab, as "JOB view <name>: <node>|<node>|...". */
	private static void map(ManagementGroupTreeNode node) throws Exception
	{
		select(node);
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
		MapViewTabPanel panel = edt(() -> (MapViewTabPanel) shown(ManagementGroupMapView_Panel.class));
		JComboBox<?> views = edt(() -> {
			for (Component c : all(panel))
				if (c instanceof JComboBox)
					return (JComboBox<?>) c;
			return null;
		});
		int n = edt(() -> views.getItemCount());
		for (int i = 0; i < n; i++) {
			final int index = i;
			edt(() -> {
				views.setSelectedIndex(index);
				return null;
			});
			sleep(2500);
			edt(() -> {
				StringBuilder sb = new StringBuilder("JOB view " + views.getSelectedItem() + ":");
				for (Component c : all(panel))
					if (c instanceof P && c.isShowing()) {
						HA graph = ((P) c).getGraph2D();
						for (Y y : graph.ä())
							sb.append(' ').append(graph.f(y).O().h()).append('|');
					}
				System.out.println(sb);
				return null;
			});
		}
	}

	private static void select(DefaultMutableTreeNode n) throws Exception
	{
		edt(() -> {
			TreeViewPanel tree = MasterComponent.getMasterComponent().getTreeView();
			TreePath p = new TreePath(n.getPath());
			tree.setSelectionPath(p);
			tree.scrollPathToVisible(p);
			return null;
		});
	}

	private static DefaultMutableTreeNode treeNode(Class<?> type, String label)
	{
		TreeViewPanel tree = MasterComponent.getMasterComponent().getTreeView();
		Enumeration<?> e = ((DefaultMutableTreeNode) tree.getModel().getRoot()).breadthFirstEnumeration();
		while (e.hasMoreElements()) {
			DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
			if (type.isInstance(n) && (label == null || String.valueOf(n).equals(label)))
				return n;
		}
		return null;
	}

	private static Component shown(Class<?> type)
	{
		for (Component c : all(MasterComponent.getMasterComponent()))
			if (type.isInstance(c) && c.isShowing())
				return c;
		return null;
	}

	/** The shown tabbed pane one of whose tabs holds a component of this type. */
	private static JTabbedPane tabOf(Class<?> type)
	{
		for (Component c : all(MasterComponent.getMasterComponent()))
			if (c instanceof JTabbedPane && c.isShowing())
				for (int i = 0; i < ((JTabbedPane) c).getTabCount(); i++)
					if (holds(((JTabbedPane) c).getComponentAt(i), type))
						return (JTabbedPane) c;
		return null;
	}

	/** Whether the component is of this type or holds one. */
	private static boolean holds(Component c, Class<?> type)
	{
		if (type.isInstance(c))
			return true;
		if (c instanceof Container)
			for (Component k : all((Container) c))
				if (type.isInstance(k))
					return true;
		return false;
	}

	private static List<Component> all(Container c)
	{
		List<Component> out = new ArrayList<Component>();
		for (Component k : c.getComponents()) {
			out.add(k);
			if (k instanceof Container)
				out.addAll(all((Container) k));
		}
		return out;
	}

	private static <T> T edt(Callable<T> c) throws Exception
	{
		List<T> result = new ArrayList<T>();
		Exception[] failure = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.add(c.call());
			} catch (Exception e) {
				failure[0] = e;
			}
		});
		if (failure[0] != null)
			throw failure[0];
		return result.get(0);
	}

	private static boolean waitFor(Callable<Boolean> c, long millis) throws Exception
	{
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			if (Boolean.TRUE.equals(edt(c)))
				return true;
			sleep(250);
		}
		return false;
	}

	private static void sleep(long millis)
	{
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
