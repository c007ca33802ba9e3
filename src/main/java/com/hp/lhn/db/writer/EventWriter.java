/*
 * Writes events to the EVENTS table and deletes a management group's rows. Each call opens its own
 * connection from DatabaseManager and closes it in finally. Inserts use one parameterized
 * statement whose columns line up one for one with Event's getters. Failures are written to the
 * comm log and not thrown, so callers cannot tell that a write failed.
 */
package com.hp.lhn.db.writer;

import com.hp.lhn.db.DatabaseManager;
import com.hp.lhn.db.model.Event;
import com.hp.lhn.util.CmcCommFile;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

/**
 * Writes events into the local event store and removes a management group's events from it.
 */
public class EventWriter
{
	/**
	 * Names 23 columns, leaving ID to the identity column, and the setter order in
	 * requestInsertCollectionIntoDerby must follow this column order exactly.
	 */
	private static final String INSERT_EVENT = "INSERT INTO " + DatabaseManager.TABLE_EVENTS
			+ " (MG, EVENT_ID, EVENT_SYMBOL, EVENT_TYPE, COMPONENT, OBJECT_TYPE, OBJECT_TYPE_DISPLAY, OBJECT_NAME,"
			+ " OBJECT_STATUS_ATTRIBUTE, OBJECT_STATE, TAG, SOURCE, LOCALE_LANGUAGE, CLUSTER, HOSTNAME, TIMESTAMP_RAW,"
			+ " TIMESTAMP_FORMATTED, MESSAGE_TYPE, STANDARD_MESSAGE, BRIEF_MESSAGE, VERBOSE_MESSAGE, SEVERITY_LEVEL,"
			+ " TIME_MILLIS) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

	private EventWriter()
	{
	}

	/**
	 * Inserts the events in one batch and one transaction: either all are stored or, on an error
	 * (written to the comm log), none.
	 */
	public static void requestInsertCollectionIntoDerby(List<Event> events)
	{
		// Returning here avoids opening, and perhaps booting, the database when there is nothing
		// to write.
		if (events == null || events.isEmpty())
		{
			return;
		}
		Connection connection = null;
		try
		{
			connection = DatabaseManager.getConnection();
			// Without this, each batched row would commit on its own, and the rollback below could
			// not undo rows already stored.
			connection.setAutoCommit(false);
			PreparedStatement insert = connection.prepareStatement(INSERT_EVENT);
			for (Event event : events)
			{
				// Parameter indices start at 1 and follow INSERT_EVENT's column order, so a new
				// column must be added at the same position in both places.
				int i = 1;
				insert.setString(i++, event.getManagementGroup());
				insert.setString(i++, event.getEventID());
				insert.setString(i++, event.getEventSymbol());
				insert.setString(i++, event.getEventType());
				insert.setString(i++, event.getComponent());
				insert.setString(i++, event.getObjectType());
				insert.setString(i++, event.getObjectTypeDisplayString());
				insert.setString(i++, event.getObject());
				insert.setString(i++, event.getObjectStatusAttribute());
				insert.setString(i++, event.getObjectState());
				insert.setString(i++, event.getTag());
				insert.setString(i++, event.getSource());
				insert.setString(i++, event.getLocaleLanguage());
				insert.setString(i++, event.getCluster());
				insert.setString(i++, event.getHostname());
				insert.setString(i++, event.getTimestamp());
				insert.setString(i++, event.getTimestampFormatted());
				insert.setString(i++, event.getMessageType());
				insert.setString(i++, event.getStandardMessage());
				insert.setString(i++, event.getBriefMessage());
				insert.setString(i++, event.getVerboseMessage());
				insert.setInt(i++, event.getSeverityLevel());
				insert.setLong(i++, event.getTimeMillis());
				insert.addBatch();
			}
			insert.executeBatch();
			insert.close();
			connection.commit();
		}
		catch (SQLException e)
		{
			CmcCommFile.get().writeThrowable(e);
			// connection is still null when getConnection itself failed, and rollback ignores that
			// case.
			rollback(connection);
		}
		finally
		{
			DatabaseManager.close(connection);
		}
	}

	/**
	 * Removes every stored event of the management group.
	 */
	public static void requestRemoveEventsWithMgFromDerby(String mg)
	{
		Connection connection = null;
		try
		{
			// A fresh JDBC connection is in auto-commit mode, so this delete commits as soon as it
			// runs.
			connection = DatabaseManager.getConnection();
			PreparedStatement delete = connection.prepareStatement("DELETE FROM " + DatabaseManager.TABLE_EVENTS
					+ " WHERE MG = ?");
			// A null mg deletes nothing, because MG = NULL is never true in SQL.
			delete.setString(1, mg);
			delete.executeUpdate();
			delete.close();
		}
		catch (SQLException e)
		{
			CmcCommFile.get().writeThrowable(e);
		}
		finally
		{
			DatabaseManager.close(connection);
		}
	}

	/**
	 * Undoes the uncommitted inserts. A failing rollback is only logged, so the error that led
	 * here stays the one the caller's log shows first.
	 */
	private static void rollback(Connection connection)
	{
		try
		{
			if (connection != null)
			{
				connection.rollback();
			}
		}
		catch (SQLException e)
		{
			CmcCommFile.get().writeThrowable(e);
		}
	}
}
