/*
 * The test shows a performance dashboard in a frame and opens its Edit Time dialog twice on the
 * event thread, closing it once with OK and once with Cancel by clicking the button that carries
 * that localized text. create is queued and hands back no dialog, so the test finds it by polling
 * the open windows. Afterwards it reads the private listener list of the TimeZoneUtilities
 * instance by reflection and counts the listeners that are EditTimePropertiesDialog objects; there
 * must be none.
 */
package com.selrenor.scc.performance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selrenor.Hardware_API.Utilities.TimeZoneChangeListener;
import com.selrenor.Hardware_API.Utilities.TimeZoneUtilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.nsmConfigGUI.LhnLookAndFeel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

import org.junit.After;
import org.junit.Test;

/**
 * The performance monitor's Edit Time dialog as the dashboard opens it, closed with OK and with
 * Cancel: a closed dialog no longer listens for changes of the default time zone.
 */
public class EditTimePropertiesDialogTest
{
	private JFrame frame;

	@After
	public void close() throws Exception
	{
		if (frame != null)
			SwingUtilities.invokeAndWait(() -> frame.dispose());
	}

	@Test
	public void closedDialogsNoLongerListenForTimeZoneChanges() throws Exception
	{
		// the console's look and feel, which it installs at its start, gives the dashboard its fonts
		SwingUtilities.invokeAndWait(() -> LhnLookAndFeel.installLhnLookAndFeel());
		PerformanceDashboard dashboard = new PerformanceDashboard("perf", "Group-A", "NODE0000000000001");
		PerformanceDataModel model = new PerformanceDataModel(new unique_Id_Base("perf", "Group-A", "NODE0000000000001"), dashboard);
		SwingUtilities.invokeAndWait(() -> {
			frame = new JFrame();
			frame.add(dashboard);
			frame.pack();
			frame.setVisible(true);
		});
		for (String key : Arrays.asList("CommonText.OK", "CommonText.Cancel")) {
			// Queued with invokeLater, so the test thread goes on polling while the dialog is
			// open, whatever create does.
			SwingUtilities.invokeLater(() -> EditTimePropertiesDialog.create(dashboard, model));
			Window dialog = null;
			// Polls every 100 ms for up to 20 seconds; if no dialog shows, dialog stays null and
			// the button search below throws a NullPointerException.
			for (long end = System.currentTimeMillis() + 20000; dialog == null && System.currentTimeMillis() < end; Thread.sleep(100))
				for (Window w : Window.getWindows())
					if (w instanceof EditTimePropertiesDialog && w.isShowing())
						dialog = w;
			AbstractButton button = button(dialog, ApplicationMessages.getString(key));
			SwingUtilities.invokeAndWait(() -> button.doClick());
			// An empty loop that waits up to 10 seconds for the dialog to hide after the click.
			for (long end = System.currentTimeMillis() + 10000; dialog.isShowing() && System.currentTimeMillis() < end; Thread.sleep(100))
				;
			assertTrue(key, !dialog.isShowing());
		}
		// The field name has to match the private field of TimeZoneUtilities, or getDeclaredField
		// throws NoSuchFieldException.
		Field list = TimeZoneUtilities.class.getDeclaredField("listenerList");
		list.setAccessible(true);
		long dialogs = Arrays.stream(((EventListenerList) list.get(TimeZoneUtilities.getInstance())).getListeners(TimeZoneChangeListener.class))
				.filter(l -> l instanceof EditTimePropertiesDialog).count();
		assertEquals(0, dialogs);
	}

	/**
	 * Searches nested containers depth first and returns the first button whose text equals the
	 * given text exactly, or null if none matches.
	 */
	private static AbstractButton button(Container c, String text)
	{
		for (Component k : c.getComponents()) {
			if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText()))
				return (AbstractButton) k;
			if (k instanceof Container) {
				AbstractButton b = button((Container) k, text);
				if (b != null)
					return b;
			}
		}
		return null;
	}
}
