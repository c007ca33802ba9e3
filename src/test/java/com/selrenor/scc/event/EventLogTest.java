package com.selrenor.scc.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hp.lhn.db.DatabaseManager;
import com.hp.lhn.db.model.Event;
import com.hp.lhn.db.reader.EventReader;
import com.selrenor.scc.cim.CIM_GetEvents;
import com.selrenor.scc.cim.CimStandIn;
import com.selrenor.scc.nsmConfigGUI.LhnLookAndFeel;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_details.EventsDetailsPanel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.event.MouseEvent;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.CimService;
import standin.Node;

/**
 * The event log of a stand-in node, fetched over CIM (CIM_GetEvents pages through GetRecords and
 * GetNextRecords) into the console's local event store, then read back as the event table does:
 * in blocks of 100, filtered by severity, and again after the store is shut down and reopened;
 * the histogram of events a day that sets the days fetched when no time range is given; and the
 * sort that a click on a header of the event table asks of the store.
 */
public class EventLogTest
{
	private CimStandIn nodes;

	@Before
	public void start() throws Exception
	{
		nodes = new CimStandIn().start();
	}

	@After
	public void stop()
	{
		nodes.stop();
	}

	@Test
	public void eventsAreFetchedPagedFilteredAndKept() throws Exception
	{
		Node denver = nodes.node(CimStandIn.DENVER);
		// Every tenth event (i = 0, 10, …, 220) is a Warning, 23 of the 230. The checks below use
		// the counts read back from the node's event list.
		for (int i = 0; i < 230; i++)
			CimService.raise(denver, i % 10 == 0 ? "Warning" : "Info", "20001", "VOLUME_GREW", "Storage", "Volume", "data-" + i, "admin",
				"Volume data-" + i + " grew");
		int inLog = denver.list("event").size();
		int warningsInLog = 0;
		for (Map<String, String> e : denver.list("event"))
			if (e.get("sev").equals("Warning"))
				warningsInLog++;

		// The temporary home is shared by the whole run, so without this delete the store could
		// still hold events of an earlier test, and the counts below would be too high.
		EventFileIO.deleteEventFiles(CimStandIn.GROUP);
		Date from = new Date(System.currentTimeMillis() - 24 * 3600000L);
		// The range ends an hour ahead, so events stamped a little later than this clock still
		// fall inside it.
		Date to = new Date(System.currentTimeMillis() + 3600000L);
		new CIM_GetEvents(CimStandIn.GROUP, from, to, "GMT").requestEvents(nodes.client(CimStandIn.DENVER), from, to);

		EventReader.EventRequestInfo all = new EventReader.EventRequestInfo();
		all.setMgId(CimStandIn.GROUP);
		assertEquals(inLog, EventFileIO.requestCountOfEvents(all));
		Set<String> objects = new HashSet<String>();
		for (int block = 0; block < 3; block++) {
			// Blocks hold 100 events each, so the third block holds the rest: with 230 events in
			// the log it holds 30. This check holds only while the log holds 201 to 300 events.
			Vector<SystemEvent> events = EventFileIO.requestEventDataBlock(all, block);
			assertEquals(block < 2 ? 100 : inLog - 200, events.size());
			for (SystemEvent e : events)
				objects.add(e.getObject());
		}
		// The first and the last raised objects are both found, so the first page and the last,
		// partial page were both fetched.
		assertTrue(objects.contains("data-0") && objects.contains("data-229"));

		EventReader.EventRequestInfo warnings = new EventReader.EventRequestInfo();
		warnings.setMgId(CimStandIn.GROUP);
		StringBuffer filter = new StringBuffer();
		EventReader.appendFilterClause(filter, Event.EventField.SEVERITY_LEVEL, SystemEvent.SeverityLevel.WARNING.getValue());
		warnings.setFilter(filter.toString());
		assertEquals(warningsInLog, EventFileIO.requestCountOfEvents(warnings));

		// After the close, the next request must open the store again, so the counts check what
		// was kept in the store and not only what one open connection holds.
		DatabaseManager.closeDatabase();
		assertEquals(inLog, EventFileIO.requestCountOfEvents(all));
		for (SystemEvent e : EventFileIO.requestEventDataBlock(warnings, 0))
			assertEquals(SystemEvent.SeverityLevel.WARNING, e.getSeverityLevel());
	}

	@Test
	public void aHistogramOfSeveralDaysKeepsEveryDay() throws Exception
	{
		Calendar now = Calendar.getInstance();
		SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
		StringBuffer data = new StringBuffer();
		for (int i = 0; i < 3; i++)
			data.append(day.format(new Date(now.getTimeInMillis() - i * 24 * 3600000L))).append("|").append(i + 2).append("|100\n");
		EventHistogram histogram = new EventHistogram(data.toString());
		assertEquals(9, histogram.getTotalEvents());
		assertEquals(3, histogram.getDefaultEventsInDays(now));
	}

	@Test
	public void theHistogramsDaysReachBackToTheLastDayWithEvents() throws Exception
	{
		// one record a day with events, as GetRecords answers for the histogram
		Calendar now = Calendar.getInstance();
		SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
		EventHistogram histogram = new EventHistogram();
		histogram.parseHistogram(day.format(now.getTime()) + "|3|100");
		// Only today and the day three days back have events, yet the days fetched reach back to
		// include that day: today plus three earlier days gives 4.
		histogram.parseHistogram(day.format(new Date(now.getTimeInMillis() - 3 * 24 * 3600000L)) + "|4|100");
		assertEquals(4, histogram.getDefaultEventsInDays(now));
	}

	@Test
	public void headerClickAfterAColumnIsMovedSortsByTheClickedColumn() throws Exception
	{
		// invokeAndWait rethrows a failed assertion inside the lambda wrapped in an
		// InvocationTargetException, so the test still fails.
		SwingUtilities.invokeAndWait(() -> {
			LhnLookAndFeel.installLhnLookAndFeel();
			new File(SCC.userStorageSystemDir).mkdirs();
			EventTable table = new EventsDetailsPanel(new unique_Id_Base("", CimStandIn.GROUP, "")).getTable();
			// moveColumn changes only the view order, so the header click at view index 1 must be
			// mapped back to model column 5 to sort by Object.
			table.moveColumn(5, 1); // Object dragged to the second place
			JTableHeader header = table.getTableHeader();
			// x is 5 pixels past the right edge of view column 0, inside view column 1, the moved
			// Object column.
			int x = table.getColumnModel().getColumn(0).getWidth() + 5;
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED })
				header.dispatchEvent(new MouseEvent(header, id, System.currentTimeMillis(), 0, x, 5, 1, false, MouseEvent.BUTTON1));
			StringBuffer byObject = new StringBuffer();
			// The expected string is built by the same EventReader helper (ascending, ignoring
			// case), so the check does not depend on its text format.
			EventReader.appendSortColumn(byObject, Event.EventField.OBJECT_IGNORE_CASE, true);
			assertEquals(byObject.toString(), table.getCurrentSortColumnsAsString());
			// Row -1 asks the renderer for the header cell of view column 1, the clicked one; it
			// must show an icon.
			JLabel clicked = (JLabel) header.getDefaultRenderer().getTableCellRendererComponent(table, "", false, false, -1, 1);
			assertTrue(clicked.getIcon() != null);
		});
	}
}
