/*
 * Opens a TCP connection to a manager, optionally logs in first, then runs a background thread
 * that reads length-prefixed messages and turns each into a typed object by its type code. Those
 * objects reach the handler on the Swing event thread, but anything other than a Version waits
 * until a Version has been accepted. When the filtering preference is on and the handler is a
 * systemIdDataModel, Global, SequenceNumber, InfoResponse and All objects are held after full
 * login plus a delay. A timer task keeps only the newest of each and delivers them periodically.
 * Any read or decode error ends the thread and sends the handler one formatted disconnect message.
 */
package com.selrenor.scc.framework;

import com.hp.lhn.util.CmcCommFile;
import com.selrenor.Hardware_API.NetworkConnection;
import com.selrenor.Hardware_API_GUI.GUIProgressDialog;
import com.selrenor.Hardware_API_GUI.GUI_Interface;
import com.selrenor.Hardware_API_GUI.GUI_Thread;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.All;
import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.DbdMessageHandler;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.InfoResponse;
import com.selrenor.scc.dbd.OperationResponse;
import com.selrenor.scc.dbd.SequenceNumber;
import com.selrenor.scc.dbd.Statistics;
import com.selrenor.scc.dbd.Status;
import com.selrenor.scc.dbd.StoreDeviceStats;
import com.selrenor.scc.dbd.StoreVolumeStats;
import com.selrenor.scc.dbd.Version;
import com.selrenor.scc.prefs.CmcSystemPreference;
import com.selrenor.scc.prefs.PreferenceService;
import com.selrenor.scc.scc_dialogs.SaveToContentsToFile_Dialog;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import external.EmailAddress;

import java.awt.Component;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.SwingUtilities;

/**
 * Its run method is the body of commThread; a new instance starts that thread as soon as it is
 * connected.
 */
public class GuiClient implements Runnable {
	/**
	 * Interrupting this thread is the stop signal checked by both read loops and by readBytes;
	 * each loop sets it to null when it exits.
	 */
	private Thread commThread = null;
	private Socket dbmSocket = null;
	private InputStream inputStream = null;
	private OutputStream outputStream = null;
	/**
	 * Handler receiving decoded objects; killDbdManager nulls it so runnables still queued on the
	 * event thread return without doing anything.
	 */
	private DbdMessageHandler ourSystemId = null;
	/**
	 * When true, and filtering is off, readBytes fails after 60000 ms with no incoming bytes.
	 */
	private boolean testTimeOutValue = true;
	private long lastReadTime;
	/**
	 * Gate set by an accepted Version; until then DoDeliver drops every other object type.
	 */
	private boolean gotInitialVersionPacket = false;
	/**
	 * When set, the raw buffer of each type 5 message is saved before it is decoded.
	 */
	public SaveToContentsToFile_Dialog targetForDbdMessageSave = null;
	/**
	 * Stays false until the latency timer fires after full login; while false, runFilter delivers
	 * messages directly instead of handing them to the filter.
	 */
	private volatile boolean lastLoggedInStatus = false;

	/**
	 * Static, so the count covers every instance; it is only written to the log.
	 */
	private static volatile int doDeliverNum = 0;
	private long lastManagerEvent = System.currentTimeMillis();
	// Delay after a full login before messages are routed through the filter
	private static long LOGIN_LATENCY = 10000;

	private volatile Timer tempTimer = null;
	/**
	 * A single filter task per client; it holds the newest message of each filtered type between
	 * timer runs.
	 */
	private final ManagerMessageFilter messageFilter = new ManagerMessageFilter();
	private volatile Timer dispatchTimer = null;

	/**
	 * Also resets lastReadTime, so turning the check back on does not fail at once because of a
	 * stale timestamp.
	 */
	public void setTestTimeOutValue(boolean val) {
		testTimeOutValue = val;
		lastReadTime = System.currentTimeMillis();
	}

	/** Create DBD connector */
	public GuiClient(DbdMessageHandler targetForMessages, String host, int port,
			boolean create_saw, String username, String password)
			throws UnknownHostException, SocketException, IOException, Exception {
		ourSystemId = targetForMessages;

		dbmSocket = NetworkConnection.getNewSocket(create_saw);
		InetSocketAddress sockaddr;

		sockaddr = new InetSocketAddress(host, port);
		try {
			// A 2000 ms connect timeout; on failure the socket is closed before rethrowing, so no
			// half-open socket is kept.
			dbmSocket.connect(sockaddr, 2000);
		} catch (IOException e) {
			dbmSocket.close();
			throw e;
		}

		// Success! Store away the streams
		inputStream = dbmSocket.getInputStream();
		outputStream = dbmSocket.getOutputStream();

		// Login runs before the read thread starts, so the read loop cannot consume the login
		// reply.
		if (create_saw) {
			try {
				(new ManagerLogin()).login(MasterComponent.getMasterComponent(),
						username, password, inputStream, outputStream);
			} catch (Throwable e) {
				// Any Throwable from login becomes a plain Exception that carries only its
				// message.
				dbmSocket.close();
				throw new Exception(e.getMessage());
			}
		}

		// Connected; start the communication thread
		dbmSocket.setSoTimeout(10);
		// The 10 ms read timeout set just above makes each blocked read return quickly, so the
		// loops notice interruption promptly.
		commThread = new Thread(this, "HP DBD Communicator");
		commThread.start();

	}

	/** Shutdown DBD connector */
	public void killDbdManager() {

		// Interrupting first means a SocketException raised by the closes below is seen by
		// readBytes as a stop, not as an error.
		if (commThread != null)
			commThread.interrupt();

		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (IOException e) {
			} finally {
				inputStream = null;
			}
		}

		if (outputStream != null) {
			try {
				outputStream.close();
			} catch (IOException e) {
			} finally {
				outputStream = null;
			}
		}

		if (dbmSocket != null) {
			try {
				dbmSocket.close();
			} catch (IOException e) {
			} finally {
				dbmSocket = null;
			}
		}

		// Nulling these turns pending deliveries into no-ops and makes a later Version necessary
		// again.
		ourSystemId = null;
		gotInitialVersionPacket = false;

	}

	public SocketAddress getRemoteAddress() {
		if (dbmSocket != null)
			return dbmSocket.getRemoteSocketAddress();
		return null;
	}

	/**
	 * An empty result tells deliverProblem to use the message without an address.
	 */
	public String getConnectedAddress() {
		if (dbmSocket != null && dbmSocket.getInetAddress() != null)
			return dbmSocket.getInetAddress().getHostAddress();
		else
			return "";
	}

	/**
	 * Returns -1 once the connection is gone.
	 */
	public int getConnectedPort() {
		if (dbmSocket == null)
			return -1;
		else
			return dbmSocket.getPort();
	}

	public static boolean isValidEmailAddress(String newAddress) {
		if (newAddress == null)
			return false;
		if (!(newAddress.trim().length() > 0))
			return false;

		// Reject any address that contains a space.
		if (newAddress.indexOf(" ") != -1)
			return false;

		if (EmailAddress.isValidText(newAddress)) {
			return true;
		}
		return false;
	}

	/** Runner method. Check for incoming DBD messages continually, sleeping if no messages available*/
	@Override
	public void run() {
		// The preference is read once, when the thread starts, and fixes which loop runs for the
		// thread's whole life.
		if (PreferenceService.get().getPreferenceValueAsBoolean(
				CmcSystemPreference.ENABLE_MGR_MESSAGE_FILTERING_KEY)) {
			runFilter();
			return;
		}

		while (!commThread.isInterrupted()) {
			try {
				DbdMessage aMessage = readMessage();
				// A null result means a zero-length message or an interrupted read, so nothing is
				// queued.
				if (aMessage != null) {
					// The DoDeliver constructor decodes on this thread; only its run executes on
					// the event thread.
					DoDeliver d = new DoDeliver(aMessage);
					SwingUtilities.invokeLater(d);
				}
			} catch (Exception e) {
				// Every exception is logged, reported once through deliverProblem and ends the
				// loop.
				CmcCommFile.get().writeThrowable(e);

				// We encountered a problem. Inform the GUI.
				deliverProblem d1 = new deliverProblem(e.getMessage());
				SwingUtilities.invokeLater(d1);

				// All problems are fatal. Stop the thread and exit.
				commThread.interrupt();
			}
		}
		commThread = null;
	}

	public static String formatStorageModuleAndAddress(
			String storageModuleNumberAsAString, String ipAddress) {
		return ApplicationMessages
				.getFormattedString(
						"GuiClient.storageNodeAndAddressFormat",
						new Object[] { storageModuleNumberAsAString, ipAddress });
	}

	/** Read specified number of bytes from input stream*/
	private int readBytes(byte[] buffer) throws IOException {
		// Loops until the buffer is full, returning fewer bytes only when the thread was
		// interrupted; readMessage relies on that to spot an interrupted read.
		int nread = 0, lastNread = -1;
		lastReadTime = System.currentTimeMillis();
		final int desiredNumBytes = buffer.length;

		while (nread < desiredNumBytes && !commThread.isInterrupted()) {
			try {

				// With the 10 ms socket timeout an empty read throws InterruptedIOException,
				// handled below, which skips the progress check.
				int interReadBytes = inputStream.read(buffer, nread,
						desiredNumBytes - nread);

				// interReadBytes may be zero; -1 means the manager closed the connection.
				if (interReadBytes < 0)
					throw new EOFException();
				if (interReadBytes >= 1) {
					nread += interReadBytes;
					lastReadTime = System.currentTimeMillis();
				}
				// lastNread starts at -1, so a first pass returning 0 only records 0; a second
				// pass with still 0 bytes sleeps 100 ms.
				if (nread == lastNread) {
					// No progress since the last pass; back off.
					Thread.sleep(100);
				} else {
					lastNread = nread;
				}
			} catch (InterruptedIOException ie) {
				// Read timed out; try again
			} catch (InterruptedException ie) {
				// Sleep interrupted; the loop condition decides whether to stop
			} catch (SocketException e) {
				// Socket failed; rethrow unless we were asked to stop
				if (!commThread.isInterrupted())
					throw e;
			}

			// The check runs after every pass, including timed-out reads, so a silent connection
			// fails once 60000 ms pass without a byte.
			if (!PreferenceService.get().getPreferenceValueAsBoolean(
					CmcSystemPreference.ENABLE_MGR_MESSAGE_FILTERING_KEY)
					&& testTimeOutValue == true
					&& System.currentTimeMillis() - lastReadTime > 60000) {
				throw new IOException(
						ApplicationMessages.getString("GuiClient.timedOutError"));
			}
		}
		return nread;
	}

	/** Read full message. Will block until full message has been read*/
	private DbdMessage readMessage() throws Exception, IOException {
		// Each message is framed as a 4-byte length followed by that many body bytes.
		byte[] len_b = new byte[4];
		int messageLen;

		// Blocks until all bytes have been read
		readBytes(len_b);
		// The unsigned value is cast to int, so lengths of 2^31 or more come out negative and are
		// rejected below.
		messageLen = (int) DbdMessage.uint32(len_b);

		// A zero length is a frame with no body; the callers skip the null result.
		if (messageLen == 0) {
			return null;
		}

		if (messageLen < 0) {
			String errStr2 = ApplicationMessages.getFormattedString(
					"GuiClient.outOfMemoryError", new Object[] { messageLen });
			throw new Exception(errStr2);
		}

		// The body is read in pieces so that memory only grows with the
		// data actually received.
		byte[] msgBuffer;
		try {
			// Chunks are at most 65536 bytes; for messageLen 150000 the reads are 65536, 65536 and
			// then a new 18928-byte chunk.
			byte[] chunk = new byte[Math.min(messageLen, 65536)];
			ByteArrayOutputStream body = new ByteArrayOutputStream(chunk.length);
			int remaining = messageLen;
			while (remaining > 0) {
				if (remaining < chunk.length) {
					chunk = new byte[remaining];
				}
				// Blocks until all bytes have been read
				int n = readBytes(chunk);
				body.write(chunk, 0, n);
				remaining -= n;
				// A short chunk only happens on interruption; the partial body is dropped and null
				// returned.
				if (n < chunk.length) {
					// Reading was interrupted
					return null;
				}
			}
			msgBuffer = body.toByteArray();
		} catch (OutOfMemoryError e) {
			String errStr2 = ApplicationMessages.getFormattedString(
					"GuiClient.outOfMemoryError", new Object[] { messageLen });
			throw new Exception(errStr2);
		}

		DbdMessage readDbdMessage = new DbdMessage(msgBuffer);
		return readDbdMessage;
	}

	/**
	 * Send a Dbm Message.
	 * 
	 * @param msg
	 * @throws Exception
	 * @throws IOException
	 */
	public synchronized void sendMessage(DbdMessage msg,
			boolean synchronousExpectingResponse) throws Exception, IOException {

		// Writes the same framing that readMessage expects, a 4-byte length then the body; being
		// synchronized keeps frames from different callers from interleaving.
		int len = msg.getBuffer().length;
		DbdMessage intbuf = new DbdMessage();
		intbuf.push_uint32(len);
		outputStream.write(intbuf.getBuffer());
		outputStream.write(msg.getBuffer());
		outputStream.flush();
	}

	/**
	 * Builds the log prefix with the handler's system ID, or a placeholder when none is given.
	 */
	private static String getLogPrefix(systemIdDataModel ourSystemId) {
		return "GuiClient: MG "
				+ (ourSystemId == null ? " not yet set" : ourSystemId
						.getSystemID()) + " ";
	}

	private void startMessageFilter() {
		// Only the first call schedules the filter; later calls return here.
		if (dispatchTimer != null)
			return;

		dispatchTimer = new Timer("Dispatch Timer");

		int filterInterval = Integer
				.parseInt(PreferenceService.get().getDefaultPreferenceValue(
						CmcSystemPreference.MGR_MESSAGE_FILTERING_INTERVAL_KEY));

		try {
			// A positive user value overrides the default; values under 1000 count as seconds, so
			// 30 becomes 30000 ms while 2500 stays 2500 ms, and a NumberFormatException keeps the
			// default.
			int apertureFromPrefs = PreferenceService.get().getPreferenceValueAsInt(
					CmcSystemPreference.MGR_MESSAGE_FILTERING_INTERVAL_KEY);
			if (apertureFromPrefs > 0) {
				if (apertureFromPrefs < 1000) {
					// Values below 1000 are taken as seconds.
					filterInterval = apertureFromPrefs * 1000;
				} else {
					filterInterval = apertureFromPrefs;
				}
			}
		} catch (NumberFormatException nfe) {
		}

		//Run every {filterInterval} milliseconds, with an initial delay of 5seconds before the first run.
		dispatchTimer.schedule(messageFilter, 5000, filterInterval);
	}

	/**
	 * Same read loop as run, but messages are decoded here so filterable types can be held back
	 * after login.
	 */
	private void runFilter() {
		while (!commThread.isInterrupted()) {
			try {
				DbdMessage aMessage = readMessage();

				if (aMessage != null) {
					long now = System.currentTimeMillis();
					Object cmcType = ctorCmcTypeFromMessage(aMessage);
					// Type codes with no mapping decode to null and are dropped.
					if (cmcType != null) {
						boolean allowRunAndMessageDelivery = true;
							// Logging, counting and filtering apply only to a systemIdDataModel
							// handler; any other handler gets every message at once.
							if (this.ourSystemId instanceof systemIdDataModel) {
								systemIdDataModel scc_system = (systemIdDataModel) this.ourSystemId;
								doDeliverNum++;
								if (PreferenceService.get().getPreferenceValueAsBoolean(
										CmcSystemPreference.ENABLE_MGR_MESSAGE_LOGGING_KEY)) {
									CmcCommFile.get().writeStringWithNewLine(
													getLogPrefix(scc_system)
															+ " received a manager message (runFilter) "
															+ cmcType
																	.getClass()
																	.getName()
															+ ". Time since last message received: "
															+ (now - lastManagerEvent)
															+ ". Total number of messages received: "
															+ doDeliverNum, null);
								}
								lastManagerEvent = now;

								// Before full login messages go straight through; during the
								// latency window they also go straight through, and the start
								// calls are made on every such message; after it, filterable types
								// go to the filter.
								if (scc_system.areWeFullyLoggedIn()) {
									if (lastLoggedInStatus) {
										// setMessage returns false for Version, Status and
										// OperationResponse, so those are still delivered
										// immediately.
										boolean setMessage = messageFilter
												.setMessage(cmcType);
										if (setMessage) {
											allowRunAndMessageDelivery = false;
										}
									} else {
										if (PreferenceService.get().getPreferenceValueAsBoolean(
												CmcSystemPreference.ENABLE_MGR_MESSAGE_LOGGING_KEY)) {
											CmcCommFile.get()
													.writeStringWithNewLine(
															getLogPrefix(scc_system)
																	+ " Just full6y logged in. Starting Timers.",
															null);
										}
										// startMessageFilter and startLatencyTimer skip their work
										// if already started; scc_system.startTimers is called
										// every time.
										startMessageFilter();
										scc_system.startTimers();
										startLatencyTimer();
									}
								}
							}

						if (allowRunAndMessageDelivery == true) {
							DoDeliver d = new DoDeliver(cmcType);
							SwingUtilities.invokeLater(d);
						}
					}
				}

			} catch (Exception e) {
				CmcCommFile.get().writeThrowable(e);

				// We encountered a problem. Inform the GUI.
				deliverProblem d1 = new deliverProblem(e.getMessage());
				SwingUtilities.invokeLater(d1);

				// All problems are fatal. Stop the thread and exit.
				commThread.interrupt();
			}
		}// end while loop

		// Resetting the latency flag and cancelling the dispatch timer stops the filter from
		// delivering after the loop ends.
		lastLoggedInStatus = false;
		commThread = null;
		if (dispatchTimer != null) {
			dispatchTimer.cancel();
		}
		dispatchTimer = null;
	}

	/**
	 * Maps type codes to objects: 0 Version, 1 Status, 2 SequenceNumber, 3 All, 5 Global, 6 and 10
	 * OperationResponse, 8 InfoResponse; any other code gives null.
	 */
	private Object ctorCmcTypeFromMessage(DbdMessage aMessage) throws Exception {
		if (ourSystemId == null)
			return null;

		if (aMessage == null)
			return null;

		Object msgObj = null;

		if (aMessage.getType() == 0) {
			msgObj = new Version(aMessage);
		} else if (aMessage.getType() == 5) {
			// The raw buffer is saved before decoding, so a save happens even if the Global
			// constructor then throws.
			if (targetForDbdMessageSave != null)
				targetForDbdMessageSave.saveDbdMessage(aMessage
						.getWholeBuffer());
			msgObj = new Global(aMessage, false);
		} else if (aMessage.getType() == 1) {
			msgObj = new Status(aMessage, null);
		} else if (aMessage.getType() == 2) {
			msgObj = new SequenceNumber(aMessage);
		} else if (aMessage.getType() == 6) {
				// This form needs the handler's current Global and Version, so its decoding
				// depends on what was delivered earlier.
				msgObj = new OperationResponse(aMessage,
						ourSystemId.getGlobal(), ourSystemId.getVersion());
		} else if (aMessage.getType() == 3) {
			// Type 3 is decoded as Statistics, then its volume and device entries are copied into
			// an All, which is the only object delivered.
			Statistics rttStats = new Statistics(aMessage,
					ourSystemId.getVersion());

			// We only want to deliver the new(er) All() part, not the old
			// Statistics object.
			{
				All allStats = new All();

				StoreVolumeStats[] volumeStats = rttStats
						.getVolumeStatistics();
				for (int i = 0; i < volumeStats.length; i++) {
					allStats.putStoreVolumeStats(volumeStats[i]);
				}

				StoreDeviceStats[] devStats = rttStats.getDeviceStatistics();
				for (int i = 0; i < devStats.length; i++) {
					allStats.putStoreDeviceStats(devStats[i]);
				}
				
				msgObj = allStats;
			}
		} else if (aMessage.getType() == 8) {
			msgObj = new InfoResponse(aMessage);
		} else if (aMessage.getType() == 10) {
				msgObj = new OperationResponse(aMessage);
		}

		return msgObj;
	}

	/**
	 * One-shot: after LOGIN_LATENCY ms (10000) the task sets lastLoggedInStatus, and it clears
	 * tempTimer, so a new timer is created only while none is pending.
	 */
	private void startLatencyTimer() {
		if (tempTimer == null) {
			tempTimer = new Timer("Latency Timer");
			tempTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					lastLoggedInStatus = true;
					tempTimer = null;
				}
			}, LOGIN_LATENCY);
		}
	}

	/** Delivers a manager message object to the message handler */
	private class DoDeliver implements Runnable {
		private Object messageObject = null;

		/**
		 * Used by the filter for objects that are already decoded; a null object is rejected at
		 * once.
		 */
		private DoDeliver(Object msgObject) {
			if (msgObject == null) {
				throw new IllegalArgumentException(
						"The msgObject cannot be null");
			}

			messageObject = msgObject;

		}

		/**
		 * Decodes with the same type mapping as ctorCmcTypeFromMessage; if the handler is gone or
		 * the type unknown, messageObject stays null and run does nothing.
		 */
		public DoDeliver(DbdMessage aMessage) throws Exception {
			if (ourSystemId == null)
				return;

			if (aMessage == null)
				return;

			if (aMessage.getType() == 0) {
				messageObject = new Version(aMessage);
			} else if (aMessage.getType() == 5) {
				if (targetForDbdMessageSave != null)
					targetForDbdMessageSave.saveDbdMessage(aMessage
							.getWholeBuffer());
				messageObject = new Global(aMessage, false);
			} else if (aMessage.getType() == 1) {
				messageObject = new Status(aMessage, null);
			} else if (aMessage.getType() == 2) {
				messageObject = new SequenceNumber(aMessage);
			} else if (aMessage.getType() == 6) {
					messageObject = new OperationResponse(aMessage,
							ourSystemId.getGlobal(), ourSystemId.getVersion());
			} else if (aMessage.getType() == 3) {
				Statistics rttStats = new Statistics(aMessage,
						ourSystemId.getVersion());

				// We only want to deliver the new(er) All() part, not the old
				// Statistics object.
				{
					All allStats = new All();

					StoreVolumeStats[] volumeStats = rttStats
							.getVolumeStatistics();
					for (int i = 0; i < volumeStats.length; i++) {
						allStats.putStoreVolumeStats(volumeStats[i]);
					}

					StoreDeviceStats[] devStats = rttStats
							.getDeviceStatistics();
					for (int i = 0; i < devStats.length; i++) {
						allStats.putStoreDeviceStats(devStats[i]);
					}
					messageObject = allStats;
				}
			} else if (aMessage.getType() == 8) {
				messageObject = new InfoResponse(aMessage);
			} else if (aMessage.getType() == 10) {
					messageObject = new OperationResponse(aMessage);
			}
		}

		@Override
		public void run() {
			// Checked again on the event thread because killDbdManager may have run after this
			// task was queued.
			if (ourSystemId == null)
				return;
			if (messageObject == null)
				return;

			if (messageObject instanceof Version) {
				// The gate opens only if the handler accepts the Version.
				if (ourSystemId.deliverVersion((Version) messageObject)) {
					gotInitialVersionPacket = true;
				}
			} else {
				// Other messages are only delivered once a version has been
				// accepted.
				if (gotInitialVersionPacket) {
					// Any object type not listed below is dropped without notice.
					if (messageObject instanceof Global) {
						ourSystemId.deliverGlobal((Global) messageObject);
					} else if (messageObject instanceof Status) {
						ourSystemId.deliverStatus((Status) messageObject);
					} else if (messageObject instanceof SequenceNumber) {
						ourSystemId
								.deliverSeqno((SequenceNumber) messageObject);
					} else if (messageObject instanceof OperationResponse) {
						ourSystemId
								.deliverOpResult((OperationResponse) messageObject);
					} else if (messageObject instanceof All) {
						ourSystemId.deliverStatistics((All) messageObject);
					} else if (messageObject instanceof InfoResponse) {
						ourSystemId.deliverInfo((InfoResponse) messageObject);
					}
				}
			}
		}

	}

	/** Notify client that a generic problem was encountered */
	private class deliverProblem implements Runnable {
		private String errorStr = "";

		/**
		 * Built on the reading thread while the socket address can still be read; the result
		 * combines an address part with the error text, or with a fixed text when that is null or
		 * blank.
		 */
		public deliverProblem(String inputError) {
			String ipToDisplay = getConnectedAddress();
			String wholeErrorStr;
			if (ipToDisplay.trim().isEmpty()) {
				wholeErrorStr = ApplicationMessages
						.getString("systemIdDataModel.ipDisconnectError0");
			} else {
				wholeErrorStr = ApplicationMessages.getFormattedString(
						"systemIdDataModel.ipDisconnectError1",
						new Object[] { ipToDisplay.trim() });
			}

			String partErrorStr = inputError;
			if (partErrorStr == null || partErrorStr.trim().isEmpty()) {
				partErrorStr = ApplicationMessages
						.getString("systemIdDataModel.unknownIssue");
			}

			errorStr = ApplicationMessages.getFormattedString(
					"deliverProblem.disconnectedError1", new Object[] {
							wholeErrorStr, partErrorStr }
			);

		}

		@Override
		public void run() {
			// Nothing is reported if the handler was removed after this task was queued.
			if (ourSystemId == null)
				return;
			if (errorStr == null)
				return;

			ourSystemId.deliverProblem(errorStr);

		}

	}

	/**
	 * A filter class that keeps the latest received instance of each filtered
	 * manager message type and periodically delivers them.
	 * 
	 */
	private class ManagerMessageFilter extends TimerTask {
		/**
		 * Each slot holds only the newest object of its type; setMessage overwrites and run takes
		 * and clears.
		 */
		private volatile SequenceNumber sequenceNumber = null;
		private volatile Global global = null;
		private volatile InfoResponse infoResponse = null;
		private volatile All all = null;
		/**
		 * Prevents overlapping runs: a run that starts while the previous one is still in progress
		 * returns at once.
		 */
		private volatile boolean isProcessing = false;;

		@Override
		public void run() {
			if (isProcessing)
				return;

			try {
				isProcessing = true;

				// The cast holds for the filter's own use, since only runFilter schedules it and
				// only with a systemIdDataModel handler; a null handler gives the placeholder
				// prefix.
				String logPrefix = getLogPrefix((systemIdDataModel) ourSystemId);

				String msg1 = logPrefix
						+ "-------------  Running Manager Message Filter  -------------------------";
				String msg2 = " Global Not Processed";
				String msg3 = " Sequence Number Not Processed";
				String msg4 = " Statistics Not Processed";
				String msg5 = " Info Response Not Processed";
				long filterStartTimestamp = System.currentTimeMillis();
				long before = 0;
				long after = 0;

				if (global != null) {
					before = System.currentTimeMillis();
					Global g;
					// Taking and clearing under the same lock as setMessage means an object
					// arriving during delivery is kept for the next run, not lost.
					synchronized (this) {
						g = global;
						global = null;
					}
					// invokeAndWait blocks the timer thread until the handler finishes; the order
					// is Global, All, InfoResponse, then SequenceNumber.
					SwingUtilities.invokeAndWait(new DoDeliver(g));
					after = System.currentTimeMillis();
					msg2 = " Global processing took: " + (after - before);
				}
				if (all != null) {
					All a;
					synchronized (this) {
						a = all;
						all = null;
					}
					// Statistics are stored and status strings rebuilt on the timer thread before
					// the All is delivered on the event thread.
					if (ourSystemId instanceof systemIdDataModel) {
						systemIdDataModel testSCC = (systemIdDataModel) ourSystemId;
						testSCC.setStatistics(a);
						if (testSCC.getGlobal() != null) {
							testSCC.getGlobal().buildAllStatusStringsAndTiers(testSCC,
									true);
							testSCC.updateOtherMG();

						}
					}

					before = System.currentTimeMillis();
					SwingUtilities.invokeAndWait(new DoDeliver(a));
					after = System.currentTimeMillis();
					msg4 = " All processing took: " + (after - before);
				}

				if (infoResponse != null) {
					before = System.currentTimeMillis();
					InfoResponse ir;
					synchronized (this) {
						ir = infoResponse;
						infoResponse = null;
					}
					SwingUtilities.invokeAndWait(new DoDeliver(ir));
					after = System.currentTimeMillis();
					msg5 = " Info Response processing took: "
							+ (after - before);
				}

				if (sequenceNumber != null) {
					before = System.currentTimeMillis();
					SequenceNumber sn;
					synchronized (this) {
						sn = sequenceNumber;
						sequenceNumber = null;
					}
					SwingUtilities
							.invokeAndWait(new DoDeliver(sn));
					after = System.currentTimeMillis();
					msg3 = " Sequence Numbr processing took: "
							+ (after - before);
				}
				long filterEndTimestamp = System.currentTimeMillis();

				if (PreferenceService.get().getPreferenceValueAsBoolean(
						CmcSystemPreference.ENABLE_MGR_MESSAGE_LOGGING_KEY)) {
					CmcCommFile.get().writeStringWithNewLine(msg1,
							null);
					CmcCommFile.get().writeStringWithNewLine(
							logPrefix + msg2, null);
					CmcCommFile.get().writeStringWithNewLine(
							logPrefix + msg3, null);
					CmcCommFile.get().writeStringWithNewLine(
							logPrefix + msg4, null);
					CmcCommFile.get().writeStringWithNewLine(
							logPrefix + msg5, null);
					CmcCommFile.get()
							.writeStringWithNewLine(
									logPrefix
											+ "-------------  Completed Manager Message Filter in "
											+ (filterEndTimestamp - filterStartTimestamp)
											+ " -------------------------",
									null);
				}
			} catch (Exception e) {
				// A failure only logs; the periodic task keeps running.
				CmcCommFile.get().writeThrowable(e);
			} finally {
				isProcessing = false;
			}

		}

		/**
		 * A later object replaces an undelivered one, so two SequenceNumbers between runs deliver
		 * only the second.
		 */
		private synchronized boolean setMessage(Object object) {
			if (object instanceof SequenceNumber) {
				sequenceNumber = (SequenceNumber) object;
				return true;
			} else if (object instanceof All) {
				all = (All) object;
				return true;
			} else if (object instanceof InfoResponse) {
				infoResponse = (InfoResponse) object;
				return true;
			} else if (object instanceof Global) {
				global = (Global) object;
				return true;
			}
			return false;
		}
	}

	/** Nested class that logs in to the manager */
	private static final class ManagerLogin extends GUI_Thread {
		/**
		 * With a parent component the exchange runs inside a progress dialog callback that reports
		 * state and errors; with no parent it runs directly on the caller's thread.
		 */
		private void login(Component parent, final String strUserName,
				final String strPassword, final InputStream inputStream,
				final OutputStream outputStream) throws Throwable {
			if (parent != null) {
				al = new GUI_Interface() {
					@Override
					public boolean actionPerformed() {
						try {
							updateState(ApplicationMessages
									.getString("ManagerLogin.loggingInToManager"));
							login(strUserName, strPassword, inputStream,
									outputStream);
						} catch (Throwable e) {
							updateError(
									ApplicationMessages
											.getString("ManagerLogin.errorLoggingInToManager"),
									e);
							// Returning false after updateError marks the dialog callback as
							// failed.
							return false;
						}
						updateState(ApplicationMessages
								.getString("ManagerLogin.finishedLoggingInToManager"));
						return true;
					}
				};

				GUIProgressDialog.Create(parent, this, false);
				ThrowExceptionIfItWasSet();
			} else {

				login(strUserName, strPassword, inputStream, outputStream);
			}
		}

		/**
		 * Sends "login:user:password" in UTF-8 with no terminator; a null or blank part becomes
		 * its fixed placeholder, so user "admin" with no password sends
		 * "login:admin:NoPasswordsInHydra".
		 */
		private void login(String strUserName, String strPassword,
				InputStream inputStream, OutputStream outputStream)
				throws Exception {
			// put user info into string and send it off
			byte[] loginBuf = new String(
					"login:"
							+ (strUserName != null
									&& strUserName.trim().length() > 0 ? strUserName
									: "NoUsersInHydra")
							+ ":"
							+ (strPassword != null
									&& strPassword.trim().length() > 0 ? strPassword
									: "NoPasswordsInHydra")).getBytes("UTF8");
			outputStream.write(loginBuf);
			outputStream.flush();

			// read the 8 byte reply
			byte[] ver = new byte[8];
			// Runs before the 10 ms timeout is set, so readFully blocks until all 8 bytes arrive
			// or throws EOFException; the bytes themselves are not used.
			new DataInputStream(inputStream).readFully(ver);
		}

	}

}
