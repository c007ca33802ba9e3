package com.hp.lhn.db;

import com.hp.lhn.util.CmcCommFile;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * The console's local event store: an embedded Apache Derby database in the user's
 * ~/.storage_system folder. The database is opened (and its table made) on the first request and
 * stays on disk between runs; closeDatabase shuts it down when the console exits, and a later
 * request opens it again.
 */
public class DatabaseManager
{
	private static final String DATABASE_NAME = "eventdb";

	/** The events table; MG is the management group (system id) an event belongs to. */
	public static final String TABLE_EVENTS = "EVENTS";

	private static boolean isOpen = false;

	private DatabaseManager()
	{
	}

	private static String getDatabasePath()
	{
		return System.getProperty("user.home") + File.separator + ".storage_system" + File.separator + DATABASE_NAME;
	}

	/**
	 * A new connection to the event store, which the caller closes. The first one after start-up
	 * or closeDatabase boots the database, making it and its table when they are missing.
	 */
	public static synchronized Connection getConnection() throws SQLException
	{
		String path = getDatabasePath();
		if (!isOpen)
		{
			File folder = new File(path).getParentFile();
			folder.mkdirs();
			if (System.getProperty("derby.stream.error.file") == null)
			{
				System.setProperty("derby.stream.error.file", new File(folder, "derby.log").getPath());
			}
		}
		Connection connection = DriverManager.getConnection("jdbc:derby:" + path + ";create=true");
		if (!isOpen)
		{
			try
			{
				createTableIfMissing(connection);
			}
			catch (SQLException e)
			{
				close(connection);
				throw e;
			}
			isOpen = true;
		}
		return connection;
	}

	private static void createTableIfMissing(Connection connection) throws SQLException
	{
		ResultSet tables = connection.getMetaData().getTables(null, null, TABLE_EVENTS, null);
		boolean exists = tables.next();
		tables.close();
		if (exists)
		{
			return;
		}
		Statement statement = connection.createStatement();
		try
		{
			statement.executeUpdate("CREATE TABLE " + TABLE_EVENTS + " ("
					+ "ID BIGINT GENERATED ALWAYS AS IDENTITY PRIMARY KEY, "
					+ "MG VARCHAR(1024), "
					+ "EVENT_ID VARCHAR(32672), EVENT_SYMBOL VARCHAR(32672), EVENT_TYPE VARCHAR(32672), "
					+ "COMPONENT VARCHAR(32672), OBJECT_TYPE VARCHAR(32672), OBJECT_TYPE_DISPLAY VARCHAR(32672), "
					+ "OBJECT_NAME VARCHAR(32672), OBJECT_STATUS_ATTRIBUTE VARCHAR(32672), OBJECT_STATE VARCHAR(32672), "
					+ "TAG VARCHAR(32672), SOURCE VARCHAR(32672), LOCALE_LANGUAGE VARCHAR(32672), "
					+ "CLUSTER VARCHAR(32672), HOSTNAME VARCHAR(32672), TIMESTAMP_RAW VARCHAR(32672), "
					+ "TIMESTAMP_FORMATTED VARCHAR(32672), MESSAGE_TYPE VARCHAR(32672), "
					+ "STANDARD_MESSAGE VARCHAR(32672), BRIEF_MESSAGE VARCHAR(32672), VERBOSE_MESSAGE VARCHAR(32672), "
					+ "SEVERITY_LEVEL INT, TIME_MILLIS BIGINT)");
			statement.executeUpdate("CREATE INDEX " + TABLE_EVENTS + "_MG ON " + TABLE_EVENTS + " (MG)");
		}
		finally
		{
			statement.close();
		}
	}

	/**
	 * Closes a connection from getConnection; null is ignored and a failure goes to the comm log.
	 */
	public static void close(Connection connection)
	{
		try
		{
			if (connection != null)
			{
				connection.close();
			}
		}
		catch (SQLException e)
		{
			CmcCommFile.get().writeThrowable(e);
		}
	}

	/**
	 * Shuts the event store down so everything written is on disk. Nothing happens when it was
	 * never opened.
	 */
	public static synchronized void closeDatabase()
	{
		if (!isOpen)
		{
			return;
		}
		isOpen = false;
		try
		{
			DriverManager.getConnection("jdbc:derby:" + getDatabasePath() + ";shutdown=true");
		}
		catch (SQLException e)
		{
			// Derby reports a clean shutdown of one database with SQL state 08006.
			if (!"08006".equals(e.getSQLState()))
			{
				CmcCommFile.get().writeThrowable(e);
			}
		}
	}
}
