package com.hp.lhn.db.reader;

import com.hp.lhn.db.DatabaseManager;
import com.hp.lhn.db.model.Event;
import com.hp.lhn.util.CmcCommFile;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a management group's events from the local event store, one block at a time, filtered and
 * sorted as the event table asks.
 *
 * A filter is kept as text built by appendFilterClause: terms "FIELD=value[,value...]" joined by
 * "&amp;", each value URL-encoded; every term must match, a term by matching any of its values.
 * A sort order is kept as text built by appendSortColumn: "FIELD ASC" or "FIELD DESC" joined by
 * ",", the first the most significant.
 * Both are turned into SQL here, with every value passed as a parameter.
 */
public class EventReader
{
	private static final String ENCODING = "UTF-8";

	/**
	 * What to read: the management group, the filter and sort texts (null for none) and the block
	 * (the first record, counted from 0, and how many).
	 */
	public static class EventRequestInfo
	{
		private String _mgId;
		private String _filter;
		private String _orderBy;
		private int _numberOfRecords = 100;
		private int _startAtRecord = 0;

		public String getMgId()
		{
			return _mgId;
		}

		public void setMgId(String mgId)
		{
			_mgId = mgId;
		}

		public String getFilter()
		{
			return _filter;
		}

		public void setFilter(String filter)
		{
			_filter = filter;
		}

		public String getOrderBy()
		{
			return _orderBy;
		}

		public void setOrderBy(String orderBy)
		{
			_orderBy = orderBy;
		}

		public int getNumberOfRecords()
		{
			return _numberOfRecords;
		}

		public void setNumberOfRecords(int numberOfRecords)
		{
			_numberOfRecords = numberOfRecords;
		}

		public int getStartAtRecord()
		{
			return _startAtRecord;
		}

		public void setStartAtRecord(int startAtRecord)
		{
			_startAtRecord = startAtRecord;
		}
	}

	private EventReader()
	{
	}

	/** The column (or, for the _IGNORE_CASE fields, the lower-cased column) a field stands for. */
	private static String getColumnExpression(Event.EventField field)
	{
		switch (field)
		{
		case SEVERITY_LEVEL:
			return "SEVERITY_LEVEL";
		case EVENT_ID:
			return "EVENT_ID";
		case EVENT_SYMBOL:
			return "EVENT_SYMBOL";
		case COMPONENT:
			return "COMPONENT";
		case OBJECT_TYPE:
			return "OBJECT_TYPE";
		case OBJECT_TYPE_DISPLAY_STRING:
			return "OBJECT_TYPE_DISPLAY";
		case OBJECT:
			return "OBJECT_NAME";
		case CLUSTER:
			return "CLUSTER";
		case HOSTNAME:
			return "HOSTNAME";
		case SOURCE:
			return "SOURCE";
		case TIMESTAMP:
			return "TIME_MILLIS";
		case VERBOSE_MESSAGE_IGNORE_CASE:
			return "LOWER(VERBOSE_MESSAGE)";
		case OBJECT_TYPE_DISPLAY_STRING_IGNORE_CASE:
			return "LOWER(OBJECT_TYPE_DISPLAY)";
		case OBJECT_IGNORE_CASE:
			return "LOWER(OBJECT_NAME)";
		case COMPONENT_IGNORE_CASE:
			return "LOWER(COMPONENT)";
		case CLUSTER_IGNORE_CASE:
			return "LOWER(CLUSTER)";
		case MANAGEMENT_GROUP_IGNORE_CASE:
			return "LOWER(MG)";
		case HOSTNAME_IGNORE_CASE:
			return "LOWER(HOSTNAME)";
		default:
			return "LOWER(SOURCE)";
		}
	}

	/**
	 * Adds the term "field equals value" to a filter text.
	 */
	public static void appendFilterClause(StringBuffer buffer, Event.EventField field, int value)
	{
		appendFilterClause(buffer, field, new Object[] { Integer.valueOf(value) });
	}

	/**
	 * Adds the term "field equals value" to a filter text.
	 */
	public static void appendFilterClause(StringBuffer buffer, Event.EventField field, String value)
	{
		appendFilterClause(buffer, field, new Object[] { value });
	}

	/**
	 * Adds the term "field equals one of the values" to a filter text.
	 */
	public static void appendFilterClause(StringBuffer buffer, Event.EventField field, Object[] values)
	{
		if (buffer.length() > 0)
		{
			buffer.append('&');
		}
		buffer.append(field.name()).append('=');
		try
		{
			for (int i = 0; i < values.length; i++)
			{
				if (i > 0)
				{
					buffer.append(',');
				}
				buffer.append(URLEncoder.encode(values[i] == null ? "" : values[i].toString(), ENCODING));
			}
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Adds a sort column to a sort text; columns added earlier sort first.
	 */
	public static void appendSortColumn(StringBuffer buffer, Event.EventField field, boolean ascending)
	{
		if (buffer.length() > 0)
		{
			buffer.append(',');
		}
		buffer.append(field.name()).append(ascending ? " ASC" : " DESC");
	}

	/**
	 * The WHERE clause for the request; its values are added to params in order.
	 */
	private static String buildWhere(EventRequestInfo info, List<Object> params)
	{
		StringBuilder where = new StringBuilder(" WHERE MG = ?");
		params.add(info.getMgId());
		String filter = info.getFilter();
		if (filter == null || filter.trim().length() == 0)
		{
			return where.toString();
		}
		for (String term : filter.split("&"))
		{
			int equals = term.indexOf('=');
			if (equals <= 0)
			{
				continue;
			}
			Event.EventField field;
			try
			{
				field = Event.EventField.valueOf(term.substring(0, equals));
			}
			catch (IllegalArgumentException e)
			{
				// A term this reader did not write matches nothing.
				where.append(" AND 1 = 0");
				continue;
			}
			where.append(" AND (");
			String[] values = term.substring(equals + 1).split(",", -1);
			for (int i = 0; i < values.length; i++)
			{
				String value;
				try
				{
					value = URLDecoder.decode(values[i], ENCODING);
				}
				catch (UnsupportedEncodingException e)
				{
					throw new IllegalStateException(e);
				}
				if (i > 0)
				{
					where.append(" OR ");
				}
				if (field == Event.EventField.SEVERITY_LEVEL || field == Event.EventField.TIMESTAMP)
				{
					try
					{
						params.add(Long.valueOf(value.trim()));
						where.append(getColumnExpression(field)).append(" = ?");
					}
					catch (NumberFormatException e)
					{
						// A number that cannot be read matches nothing.
						where.append("1 = 0");
					}
				}
				else
				{
					where.append(getColumnExpression(field)).append(" = ?");
					params.add(getColumnExpression(field).startsWith("LOWER(") ? value.toLowerCase() : value);
				}
			}
			where.append(")");
		}
		return where.toString();
	}

	/**
	 * The ORDER BY clause for the request: its sort columns, then the newest first; names this
	 * reader did not write are skipped.
	 */
	private static String buildOrderBy(EventRequestInfo info)
	{
		StringBuilder orderBy = new StringBuilder(" ORDER BY ");
		String sort = info.getOrderBy();
		if (sort != null)
		{
			for (String column : sort.split(","))
			{
				String[] parts = column.trim().split("\\s+");
				if (parts.length == 0 || parts[0].length() == 0)
				{
					continue;
				}
				try
				{
					Event.EventField field = Event.EventField.valueOf(parts[0]);
					boolean descending = parts.length > 1 && parts[1].equalsIgnoreCase("DESC");
					orderBy.append(getColumnExpression(field)).append(descending ? " DESC, " : " ASC, ");
				}
				catch (IllegalArgumentException e)
				{
					// skipped
				}
			}
		}
		return orderBy.append("TIME_MILLIS DESC, ID DESC").toString();
	}

	private static void setParams(PreparedStatement statement, List<Object> params) throws SQLException
	{
		for (int i = 0; i < params.size(); i++)
		{
			statement.setObject(i + 1, params.get(i));
		}
	}

	/**
	 * The requested block of events, or null when the store cannot be read (written to the comm
	 * log).
	 */
	public static List<Event> requestGetEventsStartingAtRecordFromDerby(EventRequestInfo info)
	{
		List<Object> params = new ArrayList<Object>();
		String sql = "SELECT * FROM " + DatabaseManager.TABLE_EVENTS + buildWhere(info, params) + buildOrderBy(info)
				+ " OFFSET ? ROWS FETCH NEXT ? ROWS ONLY";
		params.add(Integer.valueOf(Math.max(info.getStartAtRecord(), 0)));
		params.add(Integer.valueOf(Math.max(info.getNumberOfRecords(), 1)));
		Connection connection = null;
		try
		{
			connection = DatabaseManager.getConnection();
			PreparedStatement select = connection.prepareStatement(sql);
			setParams(select, params);
			ResultSet rows = select.executeQuery();
			List<Event> events = new ArrayList<Event>();
			while (rows.next())
			{
				events.add(readEvent(rows));
			}
			rows.close();
			select.close();
			return events;
		}
		catch (SQLException e)
		{
			CmcCommFile.get().writeThrowable(e);
			return null;
		}
		finally
		{
			DatabaseManager.close(connection);
		}
	}

	/**
	 * How many events of the management group pass the request's filter; 0 when the store cannot
	 * be read (written to the comm log).
	 */
	public static int requestGetEventCountFromDerby(EventRequestInfo info)
	{
		List<Object> params = new ArrayList<Object>();
		String sql = "SELECT COUNT(*) FROM " + DatabaseManager.TABLE_EVENTS + buildWhere(info, params);
		Connection connection = null;
		try
		{
			connection = DatabaseManager.getConnection();
			PreparedStatement count = connection.prepareStatement(sql);
			setParams(count, params);
			ResultSet rows = count.executeQuery();
			int total = rows.next() ? rows.getInt(1) : 0;
			rows.close();
			count.close();
			return total;
		}
		catch (SQLException e)
		{
			CmcCommFile.get().writeThrowable(e);
			return 0;
		}
		finally
		{
			DatabaseManager.close(connection);
		}
	}

	private static Event readEvent(ResultSet row) throws SQLException
	{
		Event event = new Event();
		event.setManagementGroup(row.getString("MG"));
		event.setEventID(row.getString("EVENT_ID"));
		event.setEventSymbol(row.getString("EVENT_SYMBOL"));
		event.setEventType(row.getString("EVENT_TYPE"));
		event.setComponent(row.getString("COMPONENT"));
		event.setObjectType(row.getString("OBJECT_TYPE"));
		event.setObjectTypeDisplayString(row.getString("OBJECT_TYPE_DISPLAY"));
		event.setObject(row.getString("OBJECT_NAME"));
		event.setObjectStatusAttribute(row.getString("OBJECT_STATUS_ATTRIBUTE"));
		event.setObjectState(row.getString("OBJECT_STATE"));
		event.setTag(row.getString("TAG"));
		event.setSource(row.getString("SOURCE"));
		event.setLocaleLanguage(row.getString("LOCALE_LANGUAGE"));
		event.setCluster(row.getString("CLUSTER"));
		event.setHostname(row.getString("HOSTNAME"));
		event.setTimestamp(row.getString("TIMESTAMP_RAW"));
		event.setTimestampFormatted(row.getString("TIMESTAMP_FORMATTED"));
		event.setMessageType(row.getString("MESSAGE_TYPE"));
		event.setStandardMessage(row.getString("STANDARD_MESSAGE"));
		event.setBriefMessage(row.getString("BRIEF_MESSAGE"));
		event.setVerboseMessage(row.getString("VERBOSE_MESSAGE"));
		event.setSeverityLevel(row.getInt("SEVERITY_LEVEL"));
		event.setTimeMillis(row.getLong("TIME_MILLIS"));
		return event;
	}
}
