/*
 * Keeps the client-side state of one management group, keyed by its system id. It logs in to a
 * node through a GuiClient and receives the group's messages through the DbdMessageHandler
 * callbacks: a version first, then sequence numbers, global databases, status, statistics, info
 * replies and operation results. It turns these into status strings and change events on
 * HydraDataModel. Swing timers poll the group: every 3 s a global request goes out when the
 * sequence number has moved ahead, and every 5 s statistics and availability info are requested,
 * while per-server threads fetch CIM concrete jobs. Failures go through deliverProblem, which
 * notifies problem listeners, logs out and clears every cached value.
 */
package com.selrenor.scc.scc_interface;

import com.hp.lhn.util.CmcCommFile;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_AdminUser;
import com.selrenor.Hardware_API.Utilities.FormattedCalendar;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;
import com.selrenor.Hardware_API_GUI.GUIDataRetriever_ModulePanel;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.PluralMessage;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.cim.CIMConnection;
import com.selrenor.scc.cim.CIMOperation;
import com.selrenor.scc.dbd.All;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.DbString;
import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.DbdMessageHandler;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Info;
import com.selrenor.scc.dbd.InfoResponse;
import com.selrenor.scc.dbd.Manager;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.OperationResponse;
import com.selrenor.scc.dbd.SequenceNumber;
import com.selrenor.scc.dbd.Status;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.dbd.StoreVolumeAvail;
import com.selrenor.scc.dbd.StoreVolumeAvail2;
import com.selrenor.scc.dbd.TransportNexus;
import com.selrenor.scc.dbd.TransportServer;
import com.selrenor.scc.dbd.Version;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeCreateSize;
import com.selrenor.scc.dbd.VolumeExtendSize;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.dialog.DialogDone;
import com.selrenor.scc.event.AlarmDataModel;
import com.selrenor.scc.framework.GuiClient;
import com.selrenor.scc.framework.StringAndColor;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.Couplet;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.nsmConfigGUI.UDPListen;
import com.selrenor.scc.nsmConfigGUI.UDPMessage;
import com.selrenor.scc.prefs.CmcSystemPreference;
import com.selrenor.scc.prefs.PreferenceService;
import com.selrenor.scc.scc_display.BaseTreeNode;
import com.selrenor.scc.scc_display.ItemStatus;
import com.selrenor.scc.scc_display.ManagementGroupTreeNode;
import com.selrenor.scc.scc_display.MessageTreeNode;
import com.selrenor.scc.scc_display.TreeViewPanel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

public class systemIdDataModel implements DialogDone, DbdMessageHandler
{
	/**
	 * Callbacks for dialogs waiting on this group. deliverOpResultObj receives each real or
	 * synthesized operation response. deliverProblemStr carries no text, so a listener learns only
	 * that a problem occurred; the message itself goes to an error dialog.
	 */
	public interface Deliver
	{
		public void deliverOpResultObj(OperationResponse opResultObj );

		public void deliverProblemStr( );

	}

	/**
	 * The raw localized text is kept separately because status strings are built from it with new
	 * StringAndColor(strNORMAL), while NORMAL holds only the getStr() form.
	 */
	private static final String strNORMAL =
			ApplicationMessages.getString("systemIdDataModel.normalText"); //$NON-NLS-1$

	public static final String NORMAL = new StringAndColor(strNORMAL).getStr();
	private static final String strYES =
			ApplicationMessages.getString("CommonText.Yes"); //$NON-NLS-1$

	public static final String YES = new StringAndColor(strYES).getStr();

	/**
	 * Set only by deliverVersion and only when the delivered version reports isOK();
	 * CheckIfGotVersion treats null or not-OK as "no version yet" and rejects every other message.
	 */
	private Version versionNum = null;

	/**
	 * Highest sequence number received so far; deliverSeqno never lets it go backwards, and
	 * requestGlobal compares the global's seqno against it.
	 */
	private SequenceNumber seqno = null;
	/**
	 * Latest statistics snapshot, replaced by deliverStatistics or setStatistics and cleared at
	 * logout; store status strings read it through getAll.
	 */
	private volatile All all = null;
	private Global internalGlobal = null;
	private Status status = null;
	/**
	 * Non-null exactly while a login is in effect: login assigns it and logout kills its manager
	 * and nulls it, so isLoggedIn and every timer start test it.
	 */
	public GuiClient client = null;
	private String systemId = null;

	/**
	 * Both lists reject duplicates on add and are cleared at logout, so a dialog must register
	 * again after each login.
	 */
	private ArrayList<Deliver> opResultListeners = new ArrayList<Deliver>();
	private ArrayList<Deliver> problemListeners = new ArrayList<Deliver>();

	private boolean firstGlobalAfterLogin = false;

	/**
	 * Scratch map used only inside deliverGlobal to carry estimated completion data from the old
	 * global's VolumeStack entries to the matching volumes of the new one.
	 */
	private HashMap<Id,VolumeStack.estimatedCollection> estTimes =
			new HashMap<Id,VolumeStack.estimatedCollection>();

	/**
	 * Caches of info replies keyed by store, cluster or volume id; deliverInfo overwrites entries
	 * with later replies and logout empties all four.
	 */
	private HashMap<Id,StoreVolumeAvail> infoRepliesStoreVolAvail =
			new HashMap<Id,StoreVolumeAvail>();
	private HashMap<Id,StoreVolumeAvail2> infoRepliesStoreVolAvail2 =
			new HashMap<Id,StoreVolumeAvail2>();
	private HashMap<Id,VolumeCreateSize> infoRepliesVolCreate =
			new HashMap<Id,VolumeCreateSize>();
	private HashMap<Id,VolumeExtendSize> infoRepliesVolExtend =
			new HashMap<Id,VolumeExtendSize>();

	/**
	 * Each timer is null when stopped; the start methods create one only when it is null and a
	 * client exists, so repeated starts never stack timers.
	 */
	private Timer statisTimer = null;
	private Timer infoTimer = null;
	private Timer seqnoTimer = null;
	private Timer _serverInfoTimer = null;

	/**
	 * Copied from the device record at login and blanked at logout.
	 */
	private String _strLoggedInUserName = "";
	private String _strLoggedInPassword = "";
	private Info_AdminUser _adminUser  ;
	/**
	 * True until the first accepted global after a login, which triggers the first availability
	 * info request; logout sets it back to true.
	 */
	private boolean firstGlobal = true;

	/**
	 * Seqno of the global that the last availability request was sent for; -1 is the reset value
	 * so the first global after login always qualifies.
	 */
	private long lastSeqnoOfGlobalWhenWeRequestedAnInfoPacket = -1;

	/**
	 * Set by deliverProblem after its forced logout and cleared only by resetErrorForceLogout, so
	 * callers can tell an error logout from a user one.
	 */
	private boolean didErrorForceLogout = false;

	/**
	 * True from a sent global request until the next deliverGlobal; requestGlobal only honours it
	 * for groups whose global can do 9.0 features.
	 */
	private boolean globalPending = false;

	/**
	 * While true, deliverProblem still logs out but shows no error dialog.
	 */
	private boolean upgradeInProgress = false;

	public boolean cimFcStatusSet = false;

	/**
	 * Fallback addresses for servers whose Client_Auth carries none, read by getIpAddress and
	 * pruned against the global's server ids.
	 */
	private final Map<Id, IpAddressAndPortNumber> _mapServerIdToIpAddressAndPortNumber =
			new HashMap<Id, IpAddressAndPortNumber>();

	/**
	 * internal_all implies internal_readWrite; both start false and are reset to false at logout.
	 */
	private boolean internal_readWrite = false;
	private boolean internal_all = false;

	/**
	 * Static, so the counter is shared by every instance and keeps rising across logins, giving
	 * each synthesized simulator message its own fake source address.
	 */
	private static int hackIpCount = 0;

	public String getLoggedInUserName()
	{
		return _strLoggedInUserName;
	}

	public String getLoggedInPassword()
	{
		return _strLoggedInPassword;
	}

	public Info_AdminUser getAdminUser()
	{
		return _adminUser;
	}

	public void setTestTimeOutValue(boolean testTimeOutValue)
	{
		if(client != null)
			client.setTestTimeOutValue(testTimeOutValue);
	}

	/**
	 * Text shown for the last refresh: the not-applicable string until a global is accepted, then
	 * that moment's formatted calendar time.
	 */
	private String lastRefreshedForMGTime = ApplicationMessages.getString("CommonText.notApplicable");

	/**
	 * One instance for the life of this model; deliverServerInfo swaps the map inside it rather
	 * than the object.
	 */
	private final ServerInfo _serverInfo = new ServerInfo();

	public systemIdDataModel(String strSystemId)
	{
		systemId = strSystemId;
	}

	/**
	 * Level 3 grants both flags, level 2 grants read-write only, and any other level leaves both
	 * false; for example 1 gives no permissions.
	 */
	public systemIdDataModel(String strSystemId,Global glob, int permissionLevel, Version ver)
	{
		systemId = strSystemId;
		versionNum = ver;
		setGlobal(glob);
		internal_all = permissionLevel == 3;
		if(internal_all)
		{
			internal_readWrite = true;
		}
		else
		{
			internal_readWrite = permissionLevel == 2;
		}
	}

	public void setGlobal(Global glob )
	{
		internalGlobal = glob;
	}
	/**
	 * The new entry is stored before pruning, so an id missing from the current global's server
	 * ids is removed again at once; with no global the prune fails and nothing is removed.
	 */
	public void setServerIdToIpAddressAndPortNumber(Id id, String strIpAddress, String strPortNumber)
	{
		_mapServerIdToIpAddressAndPortNumber.put(id, new IpAddressAndPortNumber(strIpAddress, strPortNumber));

		cleanServerIdToIpAddressAndPortNumberMap();
	}

	/**
	 * A listener already present is not added twice, so it receives each callback once.
	 */
	@Override
	public void addProblemListener(Deliver deliverObj)
	{
		if(!problemListeners.contains(deliverObj))
		{
			problemListeners.add(deliverObj);
		}
	}

	@Override
	public void removeProblemListener(Deliver deliverObj)
	{
		// Removing a listener that is not registered has no effect.
		problemListeners.remove(deliverObj);
	}

	@Override
	public void addOpResultListener(Deliver deliverObj)
	{
		if(!opResultListeners.contains(deliverObj))
		{
			opResultListeners.add(deliverObj);
		}
	}
	@Override
	public void removeOpResultListener(Deliver deliverObj)
	{
		opResultListeners.remove(deliverObj);
	}

	/**
	 * @return the system id
	 */
	public String getSystemID()
	{
		return systemId;
	}

	public All getAll()
	{
		return all;
	}

	public Status getStatus()
	{
		return status;
	}


	@Override
	public Version getVersion()
	{
		return versionNum;
	}

	public SequenceNumber getSeqno()
	{
		return seqno;
	}

	@Override
	public Global getGlobal()
	{
		return internalGlobal;
	}

	public boolean isFirstGlobalAfterLogin() {
		return firstGlobalAfterLogin;
	}
	public void setFirstGlobalAfterLogin(boolean firstGlobalAfterLogin) {
		this.firstGlobalAfterLogin = firstGlobalAfterLogin;
	}

	/**
	 * Only levels 2 and 3 can return true; level 2 checks read-write and level 3 checks full
	 * access, so for example 1 or 4 always yields false.
	 */
	public boolean havePermissionFor(int permissionLevel)
	{
		boolean returnValue = false;
		if(permissionLevel == 2 && internal_readWrite == true)
		{
			returnValue = true;
		}
		else if(permissionLevel == 3 && internal_all == true)
		{
			returnValue = true;
		}

		return returnValue;
	}

	/**
	 * A system id listed among the simulator entries gets full permissions without asking a node.
	 * Otherwise both flags start false and are only raised after the node answers; any text
	 * appended to strErrorBuilder ends the method early with both still false, and login reads
	 * that text as failure.
	 */
	private void setInteralPermissions(String ipAddress, Component parent, StringBuffer strErrorBuilder)
	{
		boolean found = false;
		for(int i = 0 ; i < sim_object.getsim_object(parent).sim_list.size() ; i++)
		{
			if(getSystemID().equals(sim_object.getsim_object(parent).sim_list.get(i).sim_name))
			{
				internal_all = true;
				internal_readWrite = true;
				found = true;
				break;
			}
		}

		if(found == false)
		{
			//Assume that we don't have any permissions unless we learn otherwise
			internal_all = false;
			internal_readWrite = false;

			//Get the current node for this management group
			CNUSDevice nsm = HydraDataModel.getOurDataModel().GetDeviceByIP(ipAddress);
			if(nsm == null)
			{
				strErrorBuilder.append(ApplicationMessages.getString("systemIdDataModel.nodeNotFound")); //$NON-NLS-1$
			}
			else
			{
				boolean have_all = false;
				boolean have_readwrite = false;
				// Full access is asked first because it implies read-write, saving the second
				// permission query in that case.
				have_all = nsm.userHavePermission(3,parent, strErrorBuilder);
				if(strErrorBuilder.length() > 0)
					return;
				if(have_all)
				{
					have_readwrite = true;
				}
				else
				{
					have_readwrite = nsm.userHavePermission(2,parent, strErrorBuilder);
					if(strErrorBuilder.length() > 0)
						return;
				}

				internal_all = have_all;
				internal_readWrite = have_readwrite;
			}
		}
	}



	/**
	 * Returns an empty string when not logged in, never null.
	 */
	public String getConnectedAddress()
	{
		String returnValue = "";
		if(client == null)
		{
			return returnValue;
		}
		else
		{
			returnValue = client.getConnectedAddress();
		}
		return returnValue;
	}

	/**
	 * Returns -1 when not logged in.
	 */
	public int getConnectedPort()
	{
		int returnValue = -1;
		if(client == null)
		{
			return returnValue;
		}
		else
		{
			returnValue = client.getConnectedPort();
		}
		return returnValue;
	}

	/**
	 * True as soon as a client exists, even before any version or global has arrived;
	 * areWeFullyLoggedIn is the stricter test.
	 */
	public boolean isLoggedIn()
	{
		boolean returnValue = false;
		if(client == null)
		{
			returnValue = false;
		}
		else
		{
			returnValue = true;
		}
		return returnValue;
	}

	/**
	 * Returns null on success or the error text on failure; when updateGUI is true the same text
	 * also goes through deliverProblem, which logs out and shows a dialog. The earlier logout
	 * guarantees timers, listeners and cached data from a previous session are gone before the new
	 * client starts.
	 */
	public String login(int nPort, String strIPAddress, Component parent, boolean updateGUI)
	{
		//log out first
		logout();

		// The node must already be known to HydraDataModel by this address, because its record
		// supplies the user name, password and admin user used for the connection.
		CNUSDevice cnusDevice = HydraDataModel.getOurDataModel().GetDeviceByIP(strIPAddress);
		if (cnusDevice == null)
		{
			String strError = ApplicationMessages.getFormattedString("systemIdDataModel.ipNodeNotFoundGroupLoginProblem", //$NON-NLS-1$ //^
											new Object[] { strIPAddress } );
			if(updateGUI)
			{
				this.deliverProblem(strError);
			}
			return strError;
		}

		_strLoggedInUserName = cnusDevice.getNsmUserName();
		_strLoggedInPassword = cnusDevice.getNsmUserPassword();
		_adminUser = cnusDevice.getAdminUser();

		try
		{
			// The capability flag passed here is derived from the node's software version through
			// HardwareVersion, and the constructor receives this model as its message handler.
			client = new GuiClient(this, strIPAddress,nPort,new HardwareVersion().isHardwareVersion10Capable(cnusDevice.getNsmSoftwareVersion()),//$NON-NLS-1$
										_strLoggedInUserName,
										_strLoggedInPassword);
			if(client == null)
			{
				logout();
				String strError = ApplicationMessages.getFormattedString("systemIdDataModel.unableConnectingToNode2",
								new Object[] { strIPAddress } );
				if(updateGUI)
				{
					this.deliverProblem(strError);
				}
				return strError;
			}
		}
		catch (UnknownHostException h)
		{
			CmcCommFile.get().writeThrowable(h);
			logout();
			String strError = ApplicationMessages.getFormattedString("systemIdDataModel.hostUnknownNodeConnectionProblem2",
							new Object[] { strIPAddress } );
			if(updateGUI)
			{
				this.deliverProblem(strError);
			}
			return strError;
		}
		catch (SocketException s)
		{
			CmcCommFile.get().writeThrowable(s);
			logout();
			String strError = ApplicationMessages.getFormattedString("systemIdDataModel.tcpErrorNodeConnectionProblem2",
							new Object[] { strIPAddress } );
			if(updateGUI)
			{
				this.deliverProblem(strError);
			}
			return strError;
		}
		catch (SocketTimeoutException t)
		{
			CmcCommFile.get().writeThrowable(t);
			logout();
			String strError = ApplicationMessages.getFormattedString("systemIdDataModel.timedOutNodeConnectionProblem2",
									new Object[] { strIPAddress } );
			if(updateGUI)
			{
				this.deliverProblem(strError);
			}
			return strError;
		}
		catch (IOException ioe)
		{
			CmcCommFile.get().writeThrowable(ioe);
			logout();
			String msg;
			if(ioe.getMessage() != null && ! ioe.getMessage().trim().isEmpty())
			{
				msg = ioe.getMessage();
			}
			else
			{
				msg = ioe.getClass().getName();
			}
			String strError = ApplicationMessages.getFormattedString("systemIdDataModel.nodeConnectionCommProblem2",
									new Object[] { msg, strIPAddress } );
			if(updateGUI)
			{
				this.deliverProblem(strError);
			}
			return strError;
		}
		catch(Exception e)
		{
			CmcCommFile.get().writeThrowable(e);
			logout();
			String strError;
			if(e.getMessage() != null && ! e.getMessage().trim().isEmpty())
			{
				strError = e.getMessage();
			}
			else
			{
				strError = e.getClass().getName();
			}
			if(updateGUI)
			{
				this.deliverProblem(strError);
			}
			return strError;
		}

		// The sequence timer fires at once, but requestGlobal sends nothing until a positive
		// sequence number has arrived.
		startSeqnoTimer();

		// With manager message filtering enabled only the sequence timer runs; startTimers can
		// start the others later.
		if(!PreferenceService.get().getPreferenceValueAsBoolean(CmcSystemPreference.ENABLE_MGR_MESSAGE_FILTERING_KEY))
		{
			startStatisticsTimer();
			startInfoTimer();
			startServerInfoTimer(false);
		}

		StringBuffer strErrorBuilder = new StringBuffer();
		// Permissions are checked after the connection is up; a failure here logs out again and
		// reports both the system id and the collected error text.
		setInteralPermissions(strIPAddress, parent, strErrorBuilder);
		if(strErrorBuilder.length() > 0)
		{
			logout();
			String strError = ApplicationMessages.getFormattedString("systemIdDataModel.unableToLoginToMgmtGroup1",
											new Object[] { systemId, strErrorBuilder.toString() } );
			if(updateGUI)
			{
				this.deliverProblem(strError);
			}
			return strError;
		}

		// Login and change events are fired only on the success path.
		HydraDataModel.getOurDataModel().fireSystemIdLogin(systemId);
		HydraDataModel.getOurDataModel().fireSystemIdChanged(systemId);

		return null;
	}

	/**
	 * bDelay false gives a 5 s first run, used at login; true gives 60 s, used to re-arm after
	 * each completed round, so server info refreshes about once a minute.
	 */
	private void startServerInfoTimer(boolean bDelay)
	{
		if(client != null && _serverInfoTimer == null)
		{
			// A Swing timer repeats, so while deliverServerInfoLater(true) cannot start its
			// requests yet the timer keeps firing and retrying; once the requests start it is
			// stopped and nulled.
			_serverInfoTimer =  new Timer(0, new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e)
				{
					if(deliverServerInfoLater(true) == true)
					{
						stopServerInfoTimer();
					}
				}
			});

			if(bDelay == true)
			{
				_serverInfoTimer.setInitialDelay(60000);
			}
			else
			{
				_serverInfoTimer.setInitialDelay(5000);
			}

			_serverInfoTimer.start();
		}
	}

	/**
	 * Nulling the field lets startServerInfoTimer create a fresh timer later.
	 */
	private void stopServerInfoTimer()
	{
		if (_serverInfoTimer != null)
		{
			_serverInfoTimer.stop();
			_serverInfoTimer = null;
		}
	}
	/**
	 * Resets everything a session built: credentials, permissions, listeners, all four timers, the
	 * client, cached global, status, statistics, sequence and version, info caches and server
	 * address hints. It runs at the start of login and inside deliverProblem, so it must cope with
	 * being called when nothing is logged in.
	 */
	public void logout()
	{
		_strLoggedInUserName = "";
		_strLoggedInPassword = "";
		_adminUser = null;
		internal_readWrite = false;
		internal_all = false;

		globalPending = false;

		// Clear this information just in case storage is left around somewhere.
		opResultListeners.clear();
		problemListeners.clear();

		stopSeqnoTimer();
		stopStatisticsTimer();
		stopInfoTimer();
		stopServerInfoTimer();

		// The client's manager is killed before the reference is dropped.
		if(client != null)
		{
			client.killDbdManager();
			client = null;
		}

		internalGlobal = null;
		lastRefreshedForMGTime = ApplicationMessages.getString("CommonText.notApplicable");
		status = null;
		all = null;
		seqno = null;
		versionNum = null;

		lastSeqnoOfGlobalWhenWeRequestedAnInfoPacket = -1;

		estTimes.clear();

		infoRepliesStoreVolAvail.clear();
		infoRepliesStoreVolAvail2.clear();
		infoRepliesVolCreate.clear();
		infoRepliesVolExtend.clear();

		// Reset so the first global after the next login again triggers an availability request.
		firstGlobal = true;
		// The second argument asks for the full device list of this system id; each device found
		// gets its UDP options reset.
		ArrayList<String> systemIds=HydraDataModel.getOurDataModel().getDeviceListForSystemId(systemId, true);

		for(int j=0;   j < systemIds.size(); j++)
		{
			CNUSDevice cnusDevice=HydraDataModel.getOurDataModel().GetDeviceBySN(systemIds.get(j));
			if(cnusDevice != null)
				cnusDevice.resetUdpOptions();
		}

		cimFcStatusSet = false;
		HydraDataModel.getOurDataModel().fireSystemIdChanged(systemId);
		HydraDataModel.getOurDataModel().fireSystemStatusChanged(systemId);
		ArrayList<String> added = new ArrayList<String>();
		ArrayList<String> changed = new ArrayList<String>();
		ArrayList<String> removed= new ArrayList<String>();
		// For simulator entries matching this system id, the simulated group is re-added when no
		// device of the group has the simulator's address, and the group's devices are removed;
		// the collected lists are fired as one batch after the loop.
		for(int i=0;  i< sim_object.getsim_object(MasterComponent.getMasterComponent()).sim_list.size(); i++)
		{
			if(getSystemID().equals(sim_object.getsim_object(MasterComponent.getMasterComponent()).sim_list.get(i).sim_name))
			{
				boolean found = false;
				ArrayList<String> simSystemIds=HydraDataModel.getOurDataModel().getDeviceListForSystemId(getSystemID());
				for(int j=0;j < simSystemIds.size(); j++)
				{
					CNUSDevice cnusDevice=HydraDataModel.getOurDataModel().GetDeviceBySN(simSystemIds.get(j));
					if(cnusDevice == null)
						continue;
					String serialNumber = cnusDevice.getSerialNumber();
					if(serialNumber.indexOf("") == 0 && cnusDevice.getConnectionAddress().equals(sim_object.getsim_object(MasterComponent.getMasterComponent()).sim_list.get(i).sim_ip))
					{
						found=true;
						break;
					}
				}
				if(found==false)
				{
					UDPListen.addSimMg(MasterComponent.getMasterComponent(),i,added,changed);
				}

				//delete manager and remove the devices in system id
				for(int j=0;  j < simSystemIds.size(); j++)
				{
					CNUSDevice cnusDevice=HydraDataModel.getOurDataModel().GetDeviceBySN(simSystemIds.get(j));
					if(cnusDevice == null)
					        continue;
					String serialNumber = cnusDevice.getSerialNumber();
					if(serialNumber.indexOf("") != 0)
					{
						HydraDataModel.getOurDataModel().RemoveDevice(cnusDevice, false, MasterComponent.getMasterComponent(),removed);
					}
				}
			}
		}

		HydraDataModel.getOurDataModel().fireNsmAdded(added);
		HydraDataModel.getOurDataModel().fireNsmChanged(changed);
		HydraDataModel.getOurDataModel().fireNsmRemoved(removed);
	}

	/**
	 * Sends through the client when logged in; otherwise only a warning dialog is shown. Any
	 * exception during sending is treated as a lost connection: the tree selection moves up to
	 * this group's node and deliverProblem logs out.
	 */
	@Override
	public void doAction(DbdMessage message, boolean undoable)
	{
		try
		{
			if(client != null)
			{
				client.sendMessage(message, undoable);
			}
			else
			{
					GUI_ErrorDialog nsmErr = new GUI_ErrorDialog();
					nsmErr.ShowErrorDlg(MasterComponent.getMasterComponent(), ApplicationMessages.getString("systemIdDataModel.notLoggedInSendMessageError"), JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$
			}
		}
		catch (Exception ex) //catch anything that goes wrong
		{
			CmcCommFile.get().writeThrowable(ex);
			ex.printStackTrace();
			String strIP = ""; //$NON-NLS-1$
			if(client != null)
			{
				strIP = client.getConnectedAddress();
			}

			String strIPErrMsg;
			// The connected address is used in the message only when it is not blank.
			if(strIP.trim().isEmpty())
			{
				strIPErrMsg = ApplicationMessages.getString("systemIdDataModel.ipDisconnectError0"); //$NON-NLS-1$
			}
			else
			{
				strIPErrMsg = ApplicationMessages.getFormattedString("systemIdDataModel.ipDisconnectError1",  //$NON-NLS-1$
	 									new Object[] { strIP.trim() });
			}

			// Only the println depends on the debug preference; the tree reselection and problem
			// delivery below always run.
			if(PreferenceService.get().getPreferenceValueAsBoolean(CmcSystemPreference.PRINT_DEBUG_INFO_KEY))
				System.out.println("Unable to send a message to the storage system " + strIPErrMsg + " running a manager because it has disconnected because " + ex.getMessage() + ". You will be logged out."); //$NON-NLS-1$ //$NON-NLS-2$

				TreeViewPanel treeView = MasterComponent.getMasterComponent().getTreeView();
				Object ded = treeView.getLastSelectedPathComponent();

				if(ded != null)
				{
					BaseTreeNode wrap = (BaseTreeNode) ded;

					TreeNode[] path = ((DefaultTreeModel)treeView.getModel()).getPathToRoot(wrap);
					// The walk starts at the parent of the selected node and moves toward the
					// root; for a path of length 4 it checks indexes 2, 1 and 0 and selects the
					// first management group node whose id is this system id.
					for(int i = path.length-2;i>=0;i--)
					{
						if(path[i] instanceof ManagementGroupTreeNode && ((ManagementGroupTreeNode)path[i]).ubase.getIdString().equals(systemId))
						{
							treeView.selectTreeNode((ManagementGroupTreeNode)path[i], false);
							break;
						}
					}
				}

				String deliverProblemStr = ApplicationMessages.getFormattedString(
	 										"systemIdDataModel.nodeDisconnectSendMessageError1", //$NON-NLS-1$
 											new Object[] { strIPErrMsg });
				deliverProblem(deliverProblemStr);
		}
	}

	/**
	 * Logged out, or before the first global, a short tooltip is returned. Otherwise an HTML table
	 * is built from status, unmap state when supported, node count and cluster count.
	 */
	public String getToolTipText()
	{
		String strNodeDowntxt = null;
		int numNodes = 0;
		int numClusters = 0;
		if(this.getGlobal() != null)
		{
			strNodeDowntxt = this.buildStatusString().getStringWithoutHtmlTags();
			// A failover manager counts as one more node: 3 stores plus a failover manager give 4,
			// shown through the format that notes the failover manager.
			numNodes = this.getGlobal().getStores().length;
			if(this.getGlobal().getFailoverManager() != null)
			{
				numNodes++;
			}
			numClusters = this.getGlobal().getClusters().length;
		}

		if(this.getGlobal() == null)
		{
			return UserLocaleMessageFormat.format(
					"", //$NON-NLS-1$
					new Object[] {
						ApplicationMessages.getString("systemIdDataModel.managementGroupName"), //$NON-NLS-1$
						systemId,
						ApplicationMessages.getString("systemIdDataModel.notLoggedIn")
					});
		}
		StringBuilder xBuilder = new StringBuilder();
		xBuilder.append("<html><table cellpadding=0>"); //$NON-NLS-1$
		String appendLineNoBreak = ""; //$NON-NLS-1$
		xBuilder.append(UserLocaleMessageFormat.format(
				appendLineNoBreak,
				new Object[] {
					ApplicationMessages.getString("systemIdDataModel.managementGroupName"), //$NON-NLS-1$
					systemId
				}));

		xBuilder.append(UserLocaleMessageFormat.format(
				appendLineNoBreak,
				new Object[] {
					ApplicationMessages.getString("systemIdDataModel.statusText"), //$NON-NLS-1$
					strNodeDowntxt
				}));

		// The unmap row appears only for groups whose global can do 11.5 features.
		if(this.getGlobal().canDo115Stuff() == true)
		{
			xBuilder.append(UserLocaleMessageFormat.format(
					appendLineNoBreak,
					new Object[] {
						ApplicationMessages.getString("systemIdDetails_panel.unmapLabelText"), //$NON-NLS-1$
						this.getGlobal().isUnmapEnabled() == true ? ApplicationMessages.getString("systemIdDetails_panel.unmapEnabled") : ApplicationMessages.getString("systemIdDetails_panel.unmapNotEnabled") //$NON-NLS-1$ //$NON-NLS-2$
					}));
		}

		xBuilder.append(UserLocaleMessageFormat.format(
				appendLineNoBreak,
				new Object[] {
					ApplicationMessages.getString("systemIdDataModel.nodesText"), //$NON-NLS-1$
					(this.getGlobal().getFailoverManager() != null) ? ApplicationMessages.getFormattedString("systemIdDataModel.numNodesInclFailoverMgr", new Object[] {numNodes}) : numNodes//$NON-NLS-1$
				}));

		xBuilder.append(UserLocaleMessageFormat.format(
				appendLineNoBreak,
				new Object[] {
					ApplicationMessages.getString("systemIdDataModel.clustersText"), //$NON-NLS-1$
					numClusters
				}));

		xBuilder.append("</table></html>"); //$NON-NLS-1$

		return xBuilder.toString();
	}

	/**
	 * Gate for the regular message handlers. A missing or not-OK version reports a problem, which
	 * logs out, and returns false so the caller drops the message.
	 */
	private boolean CheckIfGotVersion()
	{
		if(versionNum != null && versionNum.isOK())
		{
			return true;
		}
		else
		{
			String strDp = ApplicationMessages.getFormattedString(
											"systemIdDataModel.receivedVersionBeforeRegularMsg", //$NON-NLS-1$
											new Object[] {Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name} );
			deliverProblem(strDp);
			return false;
		}
	}

	/**
	 * Listeners are told first because logout clears the listener lists; after logout the force
	 * flag is set and the tree is reset so the group's logout node can be redisplayed.
	 */
	@Override
	public void deliverProblem(String str)
	{

		// The loop runs over a copied array, so listeners that add or remove themselves during the
		// callback do not disturb it.
		Deliver[] array = new Deliver[problemListeners.size()];
		array = problemListeners.toArray(array);
		for(int i=0;   i<array.length; i++)
		{
			array[i].deliverProblemStr();
		}

		logout();
		didErrorForceLogout = true;

		//Clear out our selection of this group in the tree view, so we can redisplay the logout button
		//if we came here from trying to do a group login
		MasterComponent.getMasterComponent().getTreeView().selectMGNodeIfLogoutMGNeeded(systemId);

		// During an upgrade the logout still happens but the dialog is suppressed.
		if(upgradeInProgress == false)
		{
			(new GUI_ErrorDialog()).ShowErrorDlg(MasterComponent.getMasterComponent(), str,
												JOptionPane.WARNING_MESSAGE, true, GUI_ErrorDialog.HardBreakType.None, false);

		}
	}

	public boolean didErrorForceLogout()
	{
		return didErrorForceLogout;
	}
	public void resetErrorForceLogout()
	{
		didErrorForceLogout = false;
	}

	/**
	 * Stores the new status and rebuilds this group's status strings and then those of all other
	 * groups, before firing the status change event.
	 */
	@Override
	public void deliverStatus(Status newStatus)
	{
		if( !CheckIfGotVersion() )
		{
			return;
		}
		try
		{
			status = newStatus;
			if(this.getGlobal() != null)
			{
				this.getGlobal().buildAllStatusStrings(this);
				this.updateOtherMG();
			}

			HydraDataModel.getOurDataModel().fireSystemStatusChanged(systemId);
		}
		catch(Exception e)
		{
			CmcCommFile.get().writeThrowable(e);
			String strException;
			if(e.getMessage() != null && ! e.getMessage().trim().isEmpty())
			{
				strException = e.getMessage();
			}
			else
			{
				strException = e.getClass().getName();
			}
			deliverProblem(strException);
		}
	}

	/**
	 * Only a higher number replaces the stored one: holding 42, a delivered 41 or 42 is ignored
	 * and 43 is kept.
	 */
	@Override
	public void deliverSeqno(SequenceNumber newSeqno)
	{
		if (!CheckIfGotVersion())
		{
			return;
		}
		try
		{
			if (seqno == null || seqno.getNumber() < newSeqno.getNumber())
			{
				seqno = newSeqno;
			}
		}
		catch(Exception e)
		{
			CmcCommFile.get().writeThrowable(e);
			String strException;
			if(e.getMessage() != null && ! e.getMessage().trim().isEmpty())
			{
				strException = e.getMessage();
			}
			else
			{
				strException = e.getClass().getName();
			}
			deliverProblem(strException);
		}
	}

	public String getLastRefreshedForMGTime()
	{
		return lastRefreshedForMGTime;
	}

	/**
	 * Runs after this group's data changes; groups without a global are skipped.
	 */
	public void updateOtherMG()
	{
		//Rebuild the status strings of every other management group
		ArrayList<String> systemIds = HydraDataModel.getOurDataModel().getSystemIdList();
		for(int i = 0; i < systemIds.size(); i++)
		{
			if(systemIds.get(i).equals(getSystemID()) == false)
			{
				//This is a different management group
				systemIdDataModel sysId = HydraDataModel.getOurDataModel().getSystemIdModel(systemIds.get(i));
				if(sysId != null && sysId.getGlobal() != null)
				{
					sysId.getGlobal().buildAllStatusStrings(sysId);
				}
			}
		}
	}

	public ServerInfo getServerInfo()
	{
		return _serverInfo;
	}

	/**
	 * Off the event dispatch thread the call reposts itself with invokeLater, so the private
	 * variant always runs on that thread. It passes false, so no repeating server info timer is
	 * re-armed afterwards.
	 */
	public void deliverServerInfoLater()
	{
		if(SwingUtilities.isEventDispatchThread() == true)
		{
			deliverServerInfoLater(false);
		}
		else
		{
			SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run()
			{
				deliverServerInfoLater();
			}});
		}
	}
	private String getModifiedIpAddress(String strIpAddressIn)
	{
		// Addresses that carry a port get the https protocol prefix.
		if(strIpAddressIn.indexOf(":") < 0)   		//$NON-NLS-1$
		{
		    return strIpAddressIn;
		}
		return "https://" + strIpAddressIn; //$NON-NLS-1$
	}
	/**
	 * The server's own address wins when not blank. Otherwise the registered fallback is used,
	 * with its port appended after trimming: stored as "host" and " 5989 " it returns "host:5989".
	 * Returns null when neither source has an address.
	 */
	private String getIpAddress(Client_Auth server)
	{
		String strIpAddress = server.getIpAddress();
		if(strIpAddress != null && strIpAddress.trim().length() > 0)
		{
			return strIpAddress;
		}

		// Fall back to the address registered for this server id
		IpAddressAndPortNumber mapEntry = _mapServerIdToIpAddressAndPortNumber.get(server.getId());
		if(mapEntry != null && mapEntry.getIpAddress() != null &&
			mapEntry.getIpAddress().trim().length() > 0)
		{
			if(mapEntry.getPortNumber() != null &&
				mapEntry.getPortNumber().trim().length() > 0)
			{
				return mapEntry.getIpAddress().trim() + ":" + mapEntry.getPortNumber().trim();   //$NON-NLS-1$
			}
			return mapEntry.getIpAddress().trim();
		}
		return null;
	}

	private void cleanServerIdToIpAddressAndPortNumberMap()
	{
		// Remove all map entries for IDs that are no longer valid.
		try
		{
			// With no global this call throws, which the catch below swallows, leaving the map
			// unpruned.
			List<Id> lstServerIds = getGlobal().getServerIds();
			Iterator<Id> iterator = _mapServerIdToIpAddressAndPortNumber.keySet().iterator();
			while(iterator.hasNext())
			{
				Id id = iterator.next();
				if(lstServerIds.contains(id) == false)
				{
					iterator.remove();
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 *
	 * @return
	 * true if the requests were started
	 */
	private boolean deliverServerInfoLater(final boolean bFromTimer)
	{
		// Requests start only with a global that has client auth entries and can do 9.5 features;
		// returning false tells the repeating timer to keep trying.
		boolean bStartThreads =	getGlobal() != null &&
								getGlobal().getClientAuth() != null &&
								getGlobal().canDo95Stuff();
		if(bStartThreads == false)
		{
			return false;
		}

		//Query all servers concurrently
		final Map<Id, List<CIMOperation.ConcreteJobFromServer>> mapServerIdToConcreteJobs =
				Collections.synchronizedMap(new HashMap<Id, List<CIMOperation.ConcreteJobFromServer>>());
		final List<Thread> lstServerThreads = new ArrayList<Thread>();

		// One thread per server with a usable address; servers without one get no thread and no
		// map entry.
		for(final Client_Auth server : getGlobal().getClientAuth())
		{
			final String strIpAddress = getIpAddress(server);
			if(strIpAddress == null || strIpAddress.trim().length() <= 0)
			{
				continue;
			}

			lstServerThreads.add(new Thread()
				{
					@Override
					public void run()
					{
						if(strIpAddress.trim().length() > 0)
						{
							//connect to each server and fetch its concrete jobs over CIM
							String strRemoteServer = getModifiedIpAddress(strIpAddress.trim());
							CIMConnection cimServerConnection = new CIMConnection(strRemoteServer, "", ""); //$NON-NLS-1$ //$NON-NLS-2$
							try
							{
								List<CIMOperation.ConcreteJobFromServer> lstConcreteJobs = CIMOperation.getConcreteJobsFromServer(cimServerConnection.getCIMClient());
								// The map is synchronized because each server thread writes into
								// it concurrently.
								mapServerIdToConcreteJobs.put(server.getId(), lstConcreteJobs);
							}
							catch (Throwable e)
							{
								CmcCommFile.get().writeThrowable(new RuntimeException("Can't get concrete jobs from " + strRemoteServer)); //$NON-NLS-1$
								// A failed query still leaves an empty list for that server, so
								// every server that got a thread ends up in the map.
								mapServerIdToConcreteJobs.put(server.getId(), new ArrayList<CIMOperation.ConcreteJobFromServer>());
							}
						}
						else
						{
							mapServerIdToConcreteJobs.put(server.getId(), new ArrayList<CIMOperation.ConcreteJobFromServer>());
						}
					}
				});
		}

		//Run all the threads concurrently
		Thread threadAdministrator = new Thread()
			{
				@Override
				public void run()
				{
					// All threads are started before any join, so the servers are queried in
					// parallel and the total wait is the slowest server rather than the sum.
					for(Thread thread : lstServerThreads)
					{
						thread.start();
					}
					for(Thread thread : lstServerThreads)
					{
						try
						{
							thread.join();
						}
						catch(Exception e)
						{
							CmcCommFile.get().writeThrowable(e);
							e.printStackTrace();
						}
					}

					// Results are handed back on the event dispatch thread once every server
					// thread has finished.
					SwingUtilities.invokeLater(new Runnable()
						{
						@Override
						public void run()
						{
							// A logout during the queries discards the results and does not re-arm
							// the timer.
							if(isLoggedIn() == false)
							{
								return;
							}
							deliverServerInfo(mapServerIdToConcreteJobs);
							// Only rounds started by the timer schedule the next round, 60 s
							// later.
							if(bFromTimer == true)
							{
								startServerInfoTimer(true);
							}
						}});
				}
			};
		threadAdministrator.start();
		// Returns as soon as the coordinating thread is started, not when results arrive.
		return true;
	}

	/**
	 * Replaces the server info map, rebuilds this group's status strings and fires a change event;
	 * calls from other threads are reposted to the event dispatch thread.
	 */
	public void deliverServerInfo(Map<Id, List<CIMOperation.ConcreteJobFromServer>> mapServerIdToConcreteJobs)
	{
		if(SwingUtilities.isEventDispatchThread() == true)
		{
			getServerInfo().set(mapServerIdToConcreteJobs);
			getGlobal().buildAllStatusStrings(this);
			HydraDataModel.getOurDataModel().fireSystemIdChanged(systemId);
		}
		else
		{
			SwingUtilities.invokeLater(new Runnable()
				{
				@Override
				public void run()
				{
					deliverServerInfo(mapServerIdToConcreteJobs);
				}});
		}
	}

	/**
	 * Accepts a newer global database, carries over estimated completion data and the pending
	 * reply number, rebuilds status strings, may synthesize an operation result for versions that
	 * cannot always get a response, and requests statistics. Any exception goes through
	 * deliverProblem.
	 */
	@Override
	public void deliverGlobal(Global newGlobal)
	{
		// The pending flag is cleared before the staleness check, so even a discarded reply lets
		// requestGlobal send again.
		globalPending = false;

		// A global whose seqno is not newer is ignored: holding seqno 42, a delivered 42 or 41 is
		// dropped.
		if(this.internalGlobal != null && newGlobal != null && newGlobal.getSeqno() <= this.internalGlobal.getSeqno())
		{
			return;
		}

		if (!CheckIfGotVersion())
		{
			return;
		}
		try
		{

			// Facts about the old global are captured before it is replaced, because the new one
			// overwrites the fields they come from.
			boolean previousGlobalExisted = false;
			long previousReplyNumPending = 0;
			boolean oldGlobalHadPendingChange = false;
			if(this.internalGlobal != null)
			{
				previousGlobalExisted = true;
				previousReplyNumPending = this.internalGlobal.reply_num_from_pending;

				oldGlobalHadPendingChange = this.internalGlobal.canDo42Stuff();
			}
			// Estimated completion collections are matched by volume id, so a VolumeStack present
			// in both globals keeps its estimates while a new volume starts without any.
			estTimes.clear();
			if (this.internalGlobal != null) {
				//Migrate the old estimated completion times to the new global message!
				Volume[] oldVols = this.internalGlobal.getVolumes();
				for (int i = 0; i < oldVols.length; i++)
				{
					if (oldVols[i] instanceof VolumeStack) {
						VolumeStack.estimatedCollection estC = ((VolumeStack)oldVols[i]).estCollection;
						if (estC != null) {
							estTimes.put(((VolumeStack)oldVols[i]).getId(), estC);
						}
					}

				}
			}
			this.internalGlobal = newGlobal;
			if(estTimes.size() > 0)
			{
				this.internalGlobal.getVolumes();
				Volume[] vols = this.internalGlobal.getVolumes();
				for(int i=0;  i<vols.length; i++)
				{
					if(vols[i] instanceof VolumeStack)
					{
						VolumeStack.estimatedCollection estCollection = estTimes.get(((VolumeStack)vols[i]).getId());
						if(estCollection != null)
						{
							((VolumeStack) vols[i]).estCollection = estCollection;
						}
					}
				}
				estTimes.clear();
			}
			//rebuild the status strings
			if(this.getGlobal() != null)
			{
				// Status strings and tiers are rebuilt for this group first, then for every other
				// group.
				this.getGlobal().buildAllStatusStringsAndTiers(this, true);
				this.updateOtherMG();
			}
			this.lastRefreshedForMGTime = FormattedCalendar.fromCalendar(GregorianCalendar.getInstance()).toString();

			// On every global after the first, the previous pending reply number overrides the one
			// delivered, after the change is logged.
			if(previousGlobalExisted == true)
			{
				SCC.commFile.writeStringWithNewLine("", null); //$NON-NLS-1$

				SCC.commFile.writeStringWithNewLine("Pending changed from " + //$NON-NLS-1$
										this.internalGlobal.reply_num_from_pending +
										"" + //$NON-NLS-1$
										previousReplyNumPending,  client == null ? null : client.getRemoteAddress());

				SCC.commFile.writeStringWithNewLine("///////////////////////// pending change deliverGlobal //////////////////////////////////",   //$NON-NLS-1$
						 client == null ? null : client.getRemoteAddress());

				this.internalGlobal.reply_num_from_pending = previousReplyNumPending ;
			}

			//Add simulation hack
		ArrayList<String> added = new ArrayList<String>();
		ArrayList<String> changed= new ArrayList<String>();
		// Runs only on the first global of a session and only for a system id listed among the
		// simulator entries. It tags the simulator's device with the serial of a non-virtual
		// manager store and then registers one synthesized device message per store.
		if(previousGlobalExisted == false && sim_object.getsim_object(MasterComponent.getMasterComponent())!=null)
			for(int j=0;  j< sim_object.getsim_object(MasterComponent.getMasterComponent()).sim_list.size(); j++)
			{
				if(getSystemID().equals(sim_object.getsim_object(MasterComponent.getMasterComponent()).sim_list.get(j).sim_name))
				{
					Store[] servers = this.internalGlobal.getStores();

					//Update the cNIMS with the source
                    ArrayList<String> simSystemIds=HydraDataModel.getOurDataModel().getDeviceListForSystemId(getSystemID());
					for(int y=0;  y < simSystemIds.size(); y++)
					{
						CNUSDevice cnusDevice=HydraDataModel.getOurDataModel().GetDeviceBySN(simSystemIds.get(y));
						if(cnusDevice==null)  continue;
						String serialNumber = cnusDevice.getSerialNumber();
						if(serialNumber.indexOf("") == 0 && cnusDevice.getConnectionAddress().equals(sim_object.getsim_object(MasterComponent.getMasterComponent()).sim_list.get(j).sim_ip))
						{
							for(int k=0; k<servers.length; k++)
							{
								if(this.internalGlobal.isNonVManagerBySn(servers[k].getNsmSN().toString()))
								{
									cnusDevice.simHackToSetSN(servers[k].getNsmSN().toString());
									break;
								}
							}
							break;
						}
					}

					//Send a fake cNIMS message that looked like it came from a simulator
					for(int i=0;  i<servers.length; i++)
					{
						// Stores that are non-virtual managers advertise the simulator entry's
						// port; all others advertise -1.
						int portsim = sim_object.getsim_object(MasterComponent.getMasterComponent()).sim_list.get(j).sim_port;
						if(!this.internalGlobal.isNonVManagerBySn(servers[i].getNsmSN().toString()))
							portsim = -1;

						hackIpCount = hackIpCount + 1;

						String inNewHack =
                                "" +
								servers[i].getNsmSN().toString() +
								"" +
								"block" +
								"" +
								servers[i].getStoreName().toString() +
								"" +
								"Normal" +
								"" +
								"" +
								"" +
								"MirrorAndStripe" +
								"" +
								servers[i].getStoreVersion().toString()+".0" +
								"" +
								"" +
								"" +
								sim_object.getsim_object(MasterComponent.getMasterComponent()).sim_list.get(j).sim_name +
								"" +
								portsim +
								"" +
								"" +
								"" +
								"FALSE" +
								"";


						// Each char is cast to a byte, which keeps only its low 8 bits.
						byte[] b= new byte[inNewHack.length()];
						for(int ib=0; ib < b.length; ib++)
							b[ib] = (byte) inNewHack.charAt(ib);

						UDPMessage msgsim = new UDPMessage(b, "0.0.0."+hackIpCount, UDPListen.REPLYCODE, "", MasterComponent.getMasterComponent(), "xTest Sim Connection 2"); //$NON-NLS-1$ //$NON-NLS-2$//$NON-NLS-3$//$NON-NLS-4$//$NON-NLS-5$
						HydraDataModel.getOurDataModel().AddDevice(msgsim, MasterComponent.getMasterComponent(),added,changed);
					}
				}
			}

		// Added and changed devices from the simulator path are fired as one batch each; both
		// lists are empty outside that path.
		HydraDataModel.getOurDataModel().fireNsmAdded(added);
		HydraDataModel.getOurDataModel().fireNsmChanged(changed);

				HydraDataModel.getOurDataModel().fireSystemIdChanged(systemId);

			// The synthesized result is sent only when the version cannot always get a response, a
			// previous global existed and someone is waiting for a result.
			if(!versionNum.canAlwaysGetResonse() && this.internalGlobal != null && previousGlobalExisted == true
					&& opResultListeners.size() > 0)
			{
				OperationResponse response;

				// The three cases together cover every combination except a new global that can do
				// 4.2 features while the old one could as well; only in that case does the
				// manager's reply number identify the response.
				if( (this.internalGlobal.canDo42Stuff() && ! oldGlobalHadPendingChange) ||
						(!this.internalGlobal.canDo42Stuff() && ! oldGlobalHadPendingChange) ||
						(!this.internalGlobal.canDo42Stuff() && oldGlobalHadPendingChange) )
				{
					response = new OperationResponse(internalGlobal.reply_num_from_pending);
				}
				else
				{
					response = new OperationResponse(internalGlobal.reply_num_from_manager);
				}

				SCC.commFile.writeStringWithNewLine("", null); //$NON-NLS-1$

				SCC.commFile.writeStringWithNewLine("Saniq global message received",  //$NON-NLS-1$
						client == null ? null : client.getRemoteAddress());
				SCC.commFile.writeStringWithNewLine("Operation Result message (fake)",  //$NON-NLS-1$
						client == null ? null : client.getRemoteAddress());
				SCC.commFile.writeStringWithNewLine("Request number was " + response.getOperationNum(),  //$NON-NLS-1$
						client == null ? null : client.getRemoteAddress());
				SCC.commFile.writeStringWithNewLine(response.getResponseTypeAsString() + " Result (" + //$NON-NLS-1$
											response.getResponseType() + ")",   //$NON-NLS-1$
											client == null ? null : client.getRemoteAddress());
				SCC.commFile.writeStringWithNewLine("///////////////////////// saniq end //////////////////////////////////",   //$NON-NLS-1$
						client == null ? null : client.getRemoteAddress());

				// Listeners are called from a copied array so they may deregister during the
				// callback.
				Deliver[] array = new Deliver[opResultListeners.size()];
				array = opResultListeners.toArray(array);
				for(int i=0;   i<array.length; i++)
				{
					array[i].deliverOpResultObj(response);
				}
			}

			// The first global of a session requests availability info at once instead of waiting
			// for the info timer.
			if(firstGlobal == true)
			{
				requestVolAvilAndClusterAvilInfo();
				firstGlobal = false;
			}

			// Statistics are requested after every accepted global, whether or not the statistics
			// timer runs.
			requestStatistics();
		}
		catch(Exception e)
		{
			CmcCommFile.get().writeThrowable(e);
			String strException;
			if(e.getMessage() != null && ! e.getMessage().trim().isEmpty())
			{
				strException = e.getMessage();
			}
			else
			{
				strException = e.getClass().getName();
			}
			deliverProblem(strException);
		}
	}

	/**
	 * Records the operation number as the global's pending reply number, logs the change and
	 * passes the response to every result listener. The finally block schedules a forced global
	 * refresh even when processing failed.
	 */
	@Override
	public void deliverOpResult(OperationResponse newOpResult)
	{
		if(!CheckIfGotVersion())
		{
			return;
		}
		try
		{
					OperationResponse opResultObj = newOpResult;
			SCC.commFile.writeStringWithNewLine("", null); //$NON-NLS-1$

			SCC.commFile.writeStringWithNewLine("Pending changed from " +   //$NON-NLS-1$
					internalGlobal.reply_num_from_pending +
								"" + //$NON-NLS-1$
								opResultObj.getOperationNum(),
								client == null ? null : client.getRemoteAddress());

			SCC.commFile.writeStringWithNewLine("///////////////////////// pending change deliverOpResult //////////////////////////////////",   //$NON-NLS-1$
								client == null ? null : client.getRemoteAddress());

			internalGlobal.reply_num_from_pending= opResultObj.getOperationNum();


			// Copied to an array so listeners may deregister while being notified.
			Deliver[] array = new Deliver[opResultListeners.size()];
			array = opResultListeners.toArray(array);
			for(int i=0;   i<array.length; i++)
			{
				array[i].deliverOpResultObj(opResultObj);
			}
		}
		catch(Exception e)
		{
			CmcCommFile.get().writeThrowable(e);
			String strException;
			if(e.getMessage() != null && ! e.getMessage().trim().isEmpty())
			{
				strException = e.getMessage();
			}
			else
			{
				strException = e.getClass().getName();
			}
			deliverProblem(strException);
		}
		finally
		{
			//Request a fresh global database after every operation result
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					// bForce lets a group that can do 9.0 features re-request even without a newer
					// sequence number; after an error logout, seqno is null and nothing is sent.
					requestGlobal(true);
				}});
		}
	}

	/**
	 * Unlike deliverStatistics this rejects null with IllegalArgumentException, and it neither
	 * rebuilds status strings nor fires events.
	 */
	public void setStatistics(All allNew)
	{
		if(allNew == null)
		{
			throw new IllegalArgumentException("All cannot be null");
		}
		this.all = allNew;
	}


	/**
	 * A null snapshot keeps the previous statistics. Status strings are rebuilt only when message
	 * filtering is off, but the statistics change event always fires.
	 */
	@Override
	public void deliverStatistics(All allNew)
	{
		if( !CheckIfGotVersion() )
		{
			return;
		}
		try
		{
			//if a new statistic is valid then replace it.
			if (allNew != null)
			{
				this.all = allNew;
			}

			if( !PreferenceService.get().getPreferenceValueAsBoolean(CmcSystemPreference.ENABLE_MGR_MESSAGE_FILTERING_KEY))
			{
				if(this.getGlobal() != null)
				{
					this.getGlobal().buildAllStatusStringsAndTiers(this, true);
					this.updateOtherMG();
				}
			}

			HydraDataModel.getOurDataModel().fireSystemStatisticsChanged(systemId);
		}
		catch(Exception e)
		{
			CmcCommFile.get().writeThrowable(e);
			String strException;
			if(e.getMessage() != null && ! e.getMessage().trim().isEmpty())
			{
				strException = e.getMessage();
			}
			else
			{
				strException = e.getClass().getName();
			}
			deliverProblem(strException);
		}
	}

	@Override
	public boolean deliverVersion(Version versionObj)
	{
		// A version arriving after any regular message is reported as a protocol problem, which
		// logs out.
		if(seqno != null || this.internalGlobal != null || this.status != null)
		{
			deliverProblem(ApplicationMessages.getFormattedString(
												"systemIdDataModel.receivedVersionAfterRegularMsg", //$NON-NLS-1$
												new Object[] {Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name} ));
		}

		try
		{
			Version vobj = versionObj;
			// A not-OK version is not stored, so later regular messages are rejected by
			// CheckIfGotVersion.
			if (vobj.isOK())
			{
				versionNum = vobj;
			}
			// The reply always carries the highest version this client speaks, computed from the
			// delivered version, followed by the byte 0.
			DbdMessage msg = new DbdMessage();
			msg.push_uint32(vobj.calcMaxVersionWeSpeak());
			msg.push((byte) 0);
			doAction(msg, true);
		}
		catch(Exception e)
		{
			CmcCommFile.get().writeThrowable(e);
			String strException;
			if(e.getMessage() != null && ! e.getMessage().trim().isEmpty())
			{
				strException = e.getMessage();
			}
			else
			{
				strException = e.getClass().getName();
			}
			deliverProblem(strException);
		}
		// Returns whether the stored version, not necessarily this delivered one, is OK.
		if(versionNum == null)
		{
			return false;
		}
		else
		{
			return versionNum.isOK();
		}
	}

	/**
	 * Copies each kind of availability reply into its cache, keyed by store, cluster or volume id,
	 * so a later reply for the same id replaces the earlier one.
	 */
	@Override
	public void deliverInfo(InfoResponse info)
	{
		if (!CheckIfGotVersion())
		{
			return;
		}

		try
		{

			boolean needToFireInfoMsg = false;
			InfoResponse infoMsg = info;
			if (infoMsg != null)
			{
				ArrayList<StoreVolumeAvail> avils = infoMsg.getStoreVolumeAvails();
				for(int i=0;  i<avils.size(); i++)
				{
					infoRepliesStoreVolAvail.put(avils.get(i).getStoreId(), avils.get(i));
					needToFireInfoMsg = true;
				}
				ArrayList<StoreVolumeAvail2> avils2 = infoMsg.getStoreVolumeAvails2();
				for(int i=0;  i<avils2.size(); i++)
				{
					infoRepliesStoreVolAvail2.put(avils2.get(i).getStoreId(), avils2.get(i));
					needToFireInfoMsg = true;
				}
				ArrayList<VolumeCreateSize> creates = infoMsg.getVolumeCreates();
				for(int i=0;  i<creates.size(); i++)
				{
					infoRepliesVolCreate.put(creates.get(i).getClusterId(), creates.get(i));
					needToFireInfoMsg = true;
				}
				ArrayList<VolumeExtendSize> extends_a = infoMsg.getVolumeExtends();
				for( int i=0;  i<extends_a.size(); i++)
				{
					infoRepliesVolExtend.put(extends_a.get(i).getVolumeId(), extends_a.get(i));
					needToFireInfoMsg = true;
				}
			}
			// The info change event fires only when at least one entry was cached; an empty reply
			// or a null one fires nothing.
			if(needToFireInfoMsg == true)
			{
				HydraDataModel.getOurDataModel().fireSystemInfoChanged(systemId);
			}
		}
		catch(Exception e)
		{
			CmcCommFile.get().writeThrowable(e);
			String strException;
			if(e.getMessage() != null && ! e.getMessage().trim().isEmpty())
			{
				strException = e.getMessage();
			}
			else
			{
				// Without an exception message the localized availability failure text is used
				// instead of the exception class name used elsewhere.
				strException = ApplicationMessages.getString("systemIdDataModel.failedToProcessAvailabilityMsg"); //$NON-NLS-1$
			}
			deliverProblem(strException);
		}
	}

	/**
	 * Each getter returns null until an info reply for that id has arrived.
	 */
	public StoreVolumeAvail getStoreVolAvail(Id store)
	{
		return infoRepliesStoreVolAvail.get(store);
	}

	public StoreVolumeAvail2 getStoreVolAvail2(Id store)
	{
		return infoRepliesStoreVolAvail2.get(store);
	}

	public VolumeCreateSize getVolCreate(Id cluster)
	{
		return infoRepliesVolCreate.get(cluster);
	}

	public VolumeExtendSize getVolExtend(Id volume)
	{
		return infoRepliesVolExtend.get(volume);
	}

	/**
	 * Starts the statistics, info and server info timers regardless of the filtering preference;
	 * each start does nothing when its timer already runs or no client exists.
	 */
	public void startTimers()
	{
		startStatisticsTimer();
		startInfoTimer();
		startServerInfoTimer(false);
	}

	/**
	 * Requires a client and that each device HydraDataModel lists for this group is known and
	 * logged in. A group with an empty device list counts as fully logged in.
	 */
	public boolean areWeFullyLoggedIn()
	{
		if(isLoggedIn() == false)
		{
			return false;
		}

		ArrayList<String> simSystemIds=HydraDataModel.getOurDataModel().getDeviceListForSystemId(getSystemID());
		for(String strSN : simSystemIds)
		{
			CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(strSN);
			if(device == null || device.moduleIsLogedIn() == false)
			{
				return false;
			}
		}

		return true;
	}

	/**
	 * Polls every 3 s starting at once; each tick asks requestGlobal to check whether a newer
	 * global is needed. Start and failure are both written to the communication log.
	 */
	private void startSeqnoTimer()
	{
		if(client != null && seqnoTimer == null)
		{
			seqnoTimer =  new Timer(3000, new ActionListener() { //poll for change every three seconds
				@Override
				public void actionPerformed(ActionEvent e)
				{
					requestGlobal(false);
				}
			});

			seqnoTimer.setInitialDelay(0);
			seqnoTimer.start();
			SCC.commFile.writeStringWithNewLine("", null); //$NON-NLS-1$
			SCC.commFile.writeStringWithNewLine("Started startSeqnoTimer().",  //$NON-NLS-1$
					client == null ? null : client.getRemoteAddress());
		}
		else
		{
			SCC.commFile.writeStringWithNewLine("", null); //$NON-NLS-1$
			SCC.commFile.writeStringWithNewLine("Failed to startSeqnoTimer().",  //$NON-NLS-1$
					client == null ? null : client.getRemoteAddress());
		}
	}

	private void stopSeqnoTimer()
	{
		if(seqnoTimer != null)
		{
			seqnoTimer.stop();
			seqnoTimer = null;
			SCC.commFile.writeStringWithNewLine("", null); //$NON-NLS-1$
			SCC.commFile.writeStringWithNewLine("Stopped stopSeqnoTimer().",  //$NON-NLS-1$
					client == null ? null : client.getRemoteAddress());
		}
		else
		{
			SCC.commFile.writeStringWithNewLine("", null); //$NON-NLS-1$
			SCC.commFile.writeStringWithNewLine("Failed to stopSeqnoTimer().", //$NON-NLS-1$
					client == null ? null : client.getRemoteAddress());
		}
	}

	/**
	 * Sends a global request when all of these hold. There must be no outstanding request on a
	 * group that can do 9.0 features, and a positive sequence number must be known. On top of that
	 * there is no global yet, the global is older than the sequence number, or the call is forced
	 * on a 9.0-capable group. Global 40 with seqno 42 sends; global 42 with seqno 42 sends only
	 * when forced.
	 */
	private void requestGlobal(boolean bForce)
	{
		try
		{
			if( (internalGlobal != null && internalGlobal.canDo90Stuff() && globalPending) == false &&
					seqno != null &&
					seqno.getNumber() > 0 &&
					(internalGlobal == null ||
							(internalGlobal.getSeqno() < seqno.getNumber() ||
									(internalGlobal.canDo90Stuff() && bForce == true))) )
			{
				DbdMessage msg = new DbdMessage();


				long sequenceNumber;
				// Groups that can do 9.0 features get the value 0 and rely on the pending flag;
				// older groups get the current sequence number, for example 42.
				if(internalGlobal != null && internalGlobal.canDo90Stuff())
				{
					//9.0 capable groups always get 0 here
					sequenceNumber = 0;
				}
				else
				{
					sequenceNumber = seqno.getNumber();
				}
				msg.push_uint64(sequenceNumber);
				msg.push((byte) 2);

				doAction(msg, true);

				//Don't set these variables until this point in case the above line throws an exception
				this.globalPending = true;
			}
		}
		catch (Exception e)
		{
			CmcCommFile.get().writeThrowable(e);
			String strException;
			if(e.getMessage() != null && ! e.getMessage().trim().isEmpty())
			{
				strException = e.getMessage();
			}
			else
			{
				strException = e.getClass().getName();
			}
			deliverProblem(strException);
		}
	}

	/**
	 * Returns 0 when the timer is stopped, else the delay in whole seconds: 5000 ms gives 5 and
	 * 1500 ms would give 1 through integer division.
	 */
	public int getStatisticsTimerInterval()
	{
		if(statisTimer == null)
		{
			return 0;
		}

		int nStatDelay = statisTimer.getDelay();   //milliseconds

		return nStatDelay / 1000;		//convert to seconds
	}
	/**
	 * Fires every 5 s with a 5 s first delay, each tick requesting a statistics snapshot.
	 */
	private void startStatisticsTimer()
	{

		if(client != null && statisTimer == null)
		{
			statisTimer =  new Timer(5000, new ActionListener() { //poll for change every five seconds
				@Override
				public void actionPerformed(ActionEvent e)
				{
					requestStatistics();
				}
			});

			statisTimer.setInitialDelay(5000);

			statisTimer.start();
			SCC.commFile.writeStringWithNewLine("", null); //$NON-NLS-1$
			SCC.commFile.writeStringWithNewLine("Started startStatisticsTimer().",  //$NON-NLS-1$
					client == null ? null : client.getRemoteAddress());
		}
	}
	private void stopStatisticsTimer()
	{
		if (statisTimer != null)
		{
			statisTimer.stop();
			statisTimer = null;
			SCC.commFile.writeStringWithNewLine("", null); //$NON-NLS-1$
			SCC.commFile.writeStringWithNewLine("Stopped stopStatisticsTimer().",  //$NON-NLS-1$
					client == null ? null : client.getRemoteAddress());
		}
	}

	/**
	 * Sends the value 0 followed by the byte 3, but only when a global exists; without one the
	 * skip is logged. A sending failure reports the disk usage error for this group, which logs
	 * out.
	 */
	private void requestStatistics()
	{
		try
		{
			if(getGlobal() != null)
			{
				DbdMessage msg = new DbdMessage();

				msg.push_uint64(0L);
				msg.push((byte) 3);
				doAction(msg, true);
			}
			else
			{
				SCC.commFile.writeStringWithNewLine("", null); //$NON-NLS-1$
				SCC.commFile.writeStringWithNewLine("Not sending a request for a statistics message because the GDB is null.",   //$NON-NLS-1$
									client == null ? null : client.getRemoteAddress());
			}
		}
		catch ( Exception ex) //catch anything that goes wrong
		{
			CmcCommFile.get().writeThrowable(ex);
			ex.printStackTrace();
			deliverProblem(ApplicationMessages.getFormattedString("systemIdDataModel.unableToRequestGroupDiskUsage", //$NON-NLS-1$
												new Object[] { systemId } ));
		}
	}

	/**
	 * Same conversion as the statistics interval: stopped gives 0, otherwise milliseconds divided
	 * by 1000.
	 */
	public int getInfoTimerInterval()
	{
		if(infoTimer == null)
		{
			return 0;
		}

		int infoDelay = infoTimer.getDelay();   //milliseconds

		return infoDelay / 1000;		//convert to seconds
	}
	/**
	 * Fires every 5 s with a 4 s first delay; requests go out only when the global has changed
	 * since the last one.
	 */
	private void startInfoTimer()
	{
		if(client != null && infoTimer == null)
		{
			infoTimer = new Timer(5000, new ActionListener() { //poll for change every five seconds
				@Override
				public void actionPerformed(ActionEvent e)
				{
					requestVolAvilAndClusterAvilInfo();
				}
			});

			infoTimer.setInitialDelay(4000);
			infoTimer.start();
			SCC.commFile.writeStringWithNewLine("", null); //$NON-NLS-1$
			SCC.commFile.writeStringWithNewLine("Started startInfoTimer().",  //$NON-NLS-1$
					client == null ? null : client.getRemoteAddress());
		}
		else
		{
			SCC.commFile.writeStringWithNewLine("", null); //$NON-NLS-1$
			SCC.commFile.writeStringWithNewLine("Failed to startInfoTimer().",  //$NON-NLS-1$
					client == null ? null : client.getRemoteAddress());
		}
	}
	private void stopInfoTimer()
	{
		if (infoTimer != null)
		{
			infoTimer.stop();
			infoTimer = null;
			SCC.commFile.writeStringWithNewLine("", null); //$NON-NLS-1$
			SCC.commFile.writeStringWithNewLine("Stopped stopInfoTimer().",  //$NON-NLS-1$
					client == null ? null : client.getRemoteAddress());
		}
		else
		{
			SCC.commFile.writeStringWithNewLine("", null); //$NON-NLS-1$
			SCC.commFile.writeStringWithNewLine("Failed to stopInfoTimer().",  //$NON-NLS-1$
					client == null ? null : client.getRemoteAddress());
		}
	}

	/**
	 * Sends at most one availability request per global seqno: at seqno 42 it sends and records
	 * 42, and later ticks do nothing until a global with another seqno arrives. Failures are only
	 * logged and never force a logout.
	 */
	private void requestVolAvilAndClusterAvilInfo()
	{
		try
		{
			if( getGlobal()!=null && getVersion().canDoInfoMessages() && getGlobal().getSeqno() !=
						lastSeqnoOfGlobalWhenWeRequestedAnInfoPacket)
			{
				lastSeqnoOfGlobalWhenWeRequestedAnInfoPacket = getGlobal().getSeqno();
				ArrayList<Id> storesList = new ArrayList<Id>();
				Store[] stores = getGlobal().getStores();
				for (int i=0; i<stores.length; i++)
				{
					storesList.add(stores[i].getId());
				}
				ArrayList<Id> clustersList = new ArrayList<Id>();
				// Cluster ids are included only for groups that can do 7.0 features; otherwise the
				// list stays empty.
				if (getGlobal().canDo70Stuff())
				{
					Cluster[] clusters = getGlobal().getClusters();
					for (int i=0; i<clusters.length; i++)
					{
						clustersList.add(clusters[i].getId());
					}
				}
				DbdMessage volAvilAndClusterAvilInfoObj = (new Info()).constructVolAvailAnVolCreateSizeMsg(System.currentTimeMillis(),
						storesList, clustersList, getGlobal().getDefaultStride(), getGlobal().canDo90Stuff());
				doAction(volAvilAndClusterAvilInfoObj, true);
			}
		}
		catch(Exception e)
		{
			CmcCommFile.get().writeThrowable(e);
		}
	}

	/**
	 * Returns false when there is no global, the version cannot do info messages, the group cannot
	 * do 7.0 features, or sending throws. true means only that the request was handed to doAction.
	 */
	public boolean requestVolExtendSizeInfo(Id volId, int newVolSizeKB)
	{
		if( getGlobal()==null || !getVersion().canDoInfoMessages() || !getGlobal().canDo70Stuff())
             return false;

		try
		{
			DbdMessage volExtendSizeInfoObj = (new Info()).constructVolExtendSizeMsg(System.currentTimeMillis(), volId, newVolSizeKB);
			doAction(volExtendSizeInfoObj, true);
			return true;
		}
		catch(Exception e)
		{
			CmcCommFile.get().writeThrowable(e);
		}
		return false;
	}

	/**
	 * Fills the two buffers with the virtual manager's host name and address, or not-applicable
	 * text, after clearing them, and returns its status text. A running virtual manager in the
	 * database reports waiting, normal or offline from the status. Otherwise a device of this
	 * group that HydraDataModel marks as a virtual manager reports starting or stopping.
	 */
	public StringAndColor buildVirtualManagerStatusString(StringBuffer strethServer, StringBuffer strthAddress)
	{
		strethServer.setLength(0);
		strthAddress.setLength(0);
		StringAndColor vmString = null;
		if (getGlobal() == null) {
			strethServer.append(ApplicationMessages.getString("CommonText.notApplicable")); //$NON-NLS-1$
			strthAddress.append(ApplicationMessages.getString("CommonText.notApplicable")); //$NON-NLS-1$
			return new StringAndColor(ApplicationMessages.getString("systemIdDataModel.unknownText"), ItemStatus.Warning); //$NON-NLS-1$
		}
		Manager vmMgr = getGlobal().getVirtualManager();
		if (vmMgr == null) {
			strethServer.append(ApplicationMessages.getString("CommonText.notApplicable")); //$NON-NLS-1$
			strthAddress.append(ApplicationMessages.getString("CommonText.notApplicable")); //$NON-NLS-1$
			return new StringAndColor(ApplicationMessages.getString("systemIdDataModel.notAddedText")); //$NON-NLS-1$
		}
		// Host and address come from the device whose serial matches the manager's serial id;
		// without such a device both read not applicable.
		if (vmMgr.isVirtualAndRunning())
		{
			CNUSDevice vmNsm = HydraDataModel.getOurDataModel().GetDeviceBySN(vmMgr.getSerialId().toString());
			if (vmNsm != null) {
                            strethServer.append(vmNsm.getHostname());
                            strthAddress.append(vmNsm.getConnectionAddress());
			} else {
				strethServer.append(ApplicationMessages.getString("CommonText.notApplicable")); //$NON-NLS-1$
				strthAddress.append(ApplicationMessages.getString("CommonText.notApplicable")); //$NON-NLS-1$
			}

			Status stat = getStatus();
			if (stat == null) {
				return new StringAndColor(ApplicationMessages.getString("systemIdDataModel.waitingText"), ItemStatus.Info); //$NON-NLS-1$
			}
			if (stat.isManagerRunning(vmMgr)) {
				vmString = new StringAndColor(strNORMAL);
			} else {
				vmString = new StringAndColor(ApplicationMessages.getString("systemIdDataModel.offlineText"), ItemStatus.Error); //$NON-NLS-1$
			}
			return vmString;
		}

		//The database has no running virtual manager; look for a node of this group that is one
		for (int i = 0; i < HydraDataModel.getOurDataModel().GetNumberOfDevices(); i++)
		{
			CNUSDevice currentNode = HydraDataModel.getOurDataModel().GetDevice(i);
			if (currentNode != null)
			{
				if (currentNode.getDBManagerId().equals(systemId))
				{
					if (HydraDataModel.getOurDataModel().isVirtualManager(currentNode.getSerialNumber()) == true)
					{
						strethServer.append(currentNode.getHostname());
						strthAddress.append(currentNode.getConnectionAddress());
						vmString = new StringAndColor(ApplicationMessages.getString("systemIdDataModel.startingStopping"), ItemStatus.Info); //$NON-NLS-1$
						return vmString;
					}
				}
			}
		}

		// If we can't get any information, assume it isn't there
		strethServer.append(ApplicationMessages.getString("CommonText.notApplicable")); //$NON-NLS-1$
		strthAddress.append(ApplicationMessages.getString("CommonText.notApplicable")); //$NON-NLS-1$
		vmString = new StringAndColor(ApplicationMessages.getString("systemIdDataModel.notStartedText")); //$NON-NLS-1$
		return vmString;
	}


	/**
	 * Resolves the group's model by system id. A regular manager found in the global reports
	 * waiting without status, else normal or offline. A device known as a manager reports yes when
	 * the group has no global, else starting or stopping. Anything else gives "No" or an empty
	 * string according to bShowNo.
	 */
	public static StringAndColor getManagerStatusString(String serial_id, boolean bShowNo, String strSystemId) {
		Global globalObj = null;
		Status stat = null;
		systemIdDataModel sysModel = HydraDataModel.getOurDataModel().getSystemIdModel(strSystemId);
		if(sysModel != null)
		{
			globalObj = sysModel.getGlobal();
			stat = sysModel.getStatus();
		}
		if (globalObj != null) {
			Manager mgr = globalObj.getNonVManagerBySn(serial_id);
			if(mgr != null)
			{
				if(stat == null) {
					return new StringAndColor(ApplicationMessages.getString("systemIdDataModel.waitingText"), ItemStatus.Info); //$NON-NLS-1$
				}

				if (stat.isManagerRunning(mgr)) {
					return new StringAndColor(strNORMAL);
				} else {
					return new StringAndColor(ApplicationMessages.getString("systemIdDataModel.offlineText"), ItemStatus.Error); //$NON-NLS-1$
				}
			}
		}

		// Reached when there is no global or the global has no regular manager with this serial.
		if (HydraDataModel.getOurDataModel().isNonVManager(serial_id)) {
			//we are not yet logged in so all we know is that a manager exists
			if(globalObj == null) {
				return new StringAndColor(strYES);
			}else{
				return new StringAndColor(ApplicationMessages.getString("systemIdDataModel.startingStopping"), ItemStatus.Info); //$NON-NLS-1$
			}
		}

		if (bShowNo) {
			return new StringAndColor(ApplicationMessages.getString("CommonText.No")); //$NON-NLS-1$
		}else{
			return new StringAndColor(""); //$NON-NLS-1$
		}
	}

	/**
	 * Mirrors getManagerStatusString for the virtual manager, except that waiting and offline are
	 * shown at warning level rather than info and error.
	 */
	public static StringAndColor getVirtualManagerStatusString(String serial_id, boolean bShowNo, String strSystemId) {
		Global globalObj = null;
		Status stat = null;
		systemIdDataModel sysModel = HydraDataModel.getOurDataModel().getSystemIdModel(strSystemId);
		if(sysModel != null)
		{
			globalObj = sysModel.getGlobal();
			stat = sysModel.getStatus();
		}
		if (globalObj != null)
		{
			if (globalObj.isVirtualManagerBySn(serial_id)) {
				Manager vmMgr = globalObj.getVirtualManager();
				if (vmMgr != null) {
					if(stat == null) {
						return new StringAndColor(ApplicationMessages.getString("systemIdDataModel.waitingText"), ItemStatus.Warning); //$NON-NLS-1$
					}
					if (stat.isManagerRunning(vmMgr)) {
						return new StringAndColor(strNORMAL);
					} else {
						return new StringAndColor(ApplicationMessages.getString("systemIdDataModel.offlineText"), ItemStatus.Warning); //$NON-NLS-1$
					}
				}
			}
		}

		if (HydraDataModel.getOurDataModel().isVirtualManager(serial_id))
		{
			//we are not yet logged in so all we know is that a manager exists
			if(globalObj == null) {
				return new StringAndColor(strYES);
			}else{
				return new StringAndColor(ApplicationMessages.getString("systemIdDataModel.startingStopping"), ItemStatus.Info); //$NON-NLS-1$
			}
		}

		if (bShowNo) {
			return new StringAndColor(ApplicationMessages.getString("CommonText.No")); //$NON-NLS-1$
		}else{
			return new StringAndColor(""); //$NON-NLS-1$
		}
	}

	/**
	 * Both lookups pass bShowNo false, so a node that is no manager yields unset parts and an
	 * empty combined result. Set parts are prefixed with their manager label and joined with the
	 * combined format.
	 */
	public StringAndColor buildManagerStatusString(String serial_id)
	{
		StringAndColor regMgr = getManagerStatusString(serial_id, false, getSystemID());
		StringAndColor regMgrStatus = null;
		if(regMgr.isSet() == false)
		{
			regMgrStatus = new StringAndColor(""); //$NON-NLS-1$
		}
		else
		{
			regMgrStatus = new StringAndColor(ApplicationMessages.getString("systemIdDataModel.manager")); //$NON-NLS-1$
			regMgrStatus.combine(regMgr, ApplicationMessages.getString("systemIdDataModel.managerStatusFormat"), true); //$NON-NLS-1$
		}

		StringAndColor vMgr = getVirtualManagerStatusString(serial_id, false, getSystemID());
		StringAndColor vMgrStatus = null;
		if(vMgr.isSet() == false)
		{
			vMgrStatus = new StringAndColor(""); //$NON-NLS-1$
		}
		else
		{
			vMgrStatus = new StringAndColor(ApplicationMessages.getString("systemIdDataModel.virtualManager")); //$NON-NLS-1$
			vMgrStatus.combine(vMgr, ApplicationMessages.getString("systemIdDataModel.managerStatusFormat"), true); //$NON-NLS-1$
		}

		StringAndColor statusObj = new StringAndColor(""); //$NON-NLS-1$
		statusObj.combine(regMgrStatus, ApplicationMessages.getString("systemIdDataModel.managerCombinedFormat")); //$NON-NLS-1$
		statusObj.combine(vMgrStatus, ApplicationMessages.getString("systemIdDataModel.managerCombinedFormat")); //$NON-NLS-1$
		return statusObj;
	}

	public StringAndColor buildStoreStatusString(String strServerId, boolean showTimeStatus)
	{
		return buildStoreStatusString(strServerId, showTimeStatus, false);
	}

	/**
	 * No global gives unknown, an id absent from the global gives missing, both at warning level;
	 * otherwise the store builds its own string from the global and statistics.
	 */
	public StringAndColor buildStoreStatusString(String strServerId, boolean showTimeStatus, boolean bCondensedFormat)
	{
		if(getGlobal() == null)
		{
			return new StringAndColor(ApplicationMessages.getString("systemIdDataModel.serverStateUnknown"), ItemStatus.Warning); //$NON-NLS-1$
		}

		Id sID = new Id(strServerId);
		Store storeObj = getGlobal().getStore(sID);
		if(storeObj == null)
		{
			return new StringAndColor(ApplicationMessages.getString("systemIdDataModel.serverStateMissing"), ItemStatus.Warning); //$NON-NLS-1$
		}
		return storeObj.buildStatusString(getGlobal(), getAll(), showTimeStatus, bCondensedFormat);
	}

	/**
	 * Returns the error-level hint to log out and in again, or an empty string. For a couplet
	 * group with at most one duet system the first branch applies, and it only acts with exactly
	 * one duet system and a status. Every other group, including couplet groups with more duet
	 * systems, gets the hint whenever the status says the group is not enabled.
	 */
	public StringAndColor noQuorum()
	{
		final String strNoQuorumHintMsg =
				ApplicationMessages.getString(
						"systemIdDataModel.noQuorumLogOutIn"); //$NON-NLS-1$
		if(isCoupletMG() == true && (isCoupletMG() == false || getNumDuetSystems() <= 1))
		{
			if(isCoupletMG() == true && getNumDuetSystems() == 1)
			{
				Status status = getStatus();
				if(status != null)
				{
					// With exactly one manager running, the hint appears only when that manager's
					// node is known and split-brain handling is not running on it; a known device
					// without a module panel gives no hint.
					if(status != null && status.getNumberOfManagersRunning(getGlobal()) == 1)
					{
						// The serial is whatever follows the last underscore of the member name,
						// so "grp_SN1" gives "SN1"; a name without an underscore is used whole.
						String strSN = status.getManagerMember()[0].name.toString();
						int nIndex = strSN.lastIndexOf('_');
						strSN = strSN.substring(nIndex + 1);
						CNUSDevice cnusDevice = HydraDataModel.getOurDataModel().GetDeviceBySN(strSN);
						if(cnusDevice != null)
						{
							GUIDataRetriever_ModulePanel hdm = cnusDevice.getHDR_ModulePanel(MasterComponent.getMasterComponent());
							if(hdm != null && hdm.isSplitbrainRunning() == false)
							{
								return new StringAndColor(strNoQuorumHintMsg, ItemStatus.Error);
							}
						}
					}
					else if(getStatus().isEnabled(getGlobal()) == false)
					{
						return new StringAndColor(strNoQuorumHintMsg, ItemStatus.Error);
					}
				}
			}
		}
		else if(getStatus() != null && getStatus().isEnabled(getGlobal()) == false)
		{
			return new StringAndColor(strNoQuorumHintMsg, ItemStatus.Error);
		}

		return new StringAndColor("");
	}

	/**
	 * Combines, in order, the maintenance mode, restriping nodes, duplicate serial error and
	 * quorum state. When nothing was set it adds either the alarm hint or normal. Then it adds the
	 * coordinating manager, the manager counts and any multiple failover manager warning. Logged
	 * out, only the log-in prompt is returned.
	 */
	public StringAndColor buildStatusString()
	{
		if(isLoggedIn() == false)
		{
			return new StringAndColor(ApplicationMessages.getString("CommonText.LogInToView")); //$NON-NLS-1$
		}
		StringAndColor seqnoqorumStatus = new StringAndColor("");

		// Before the first global only the placeholder message text is shown, and the
		// global-dependent checks are skipped.
		if(this.getGlobal() == null)
		{
			seqnoqorumStatus.combine(new StringAndColor(MessageTreeNode.message, ItemStatus.Info),ApplicationMessages.getString("systemIdDataModel.combinedFormat")); //$NON-NLS-1$
		}
		else
		{
			if(this.getGlobal().getAvailableMode() != Operation.AvailMode.Normal)
			{
				seqnoqorumStatus.combine(new StringAndColor(
						ApplicationMessages.getString("systemIdDataModel.maintenanceMode"), ItemStatus.Warning), //$NON-NLS-1$
							ApplicationMessages.getString("systemIdDataModel.combinedFormat")); //$NON-NLS-1$
			}

			// Restriping nodes are named by host name when the device is known, else by serial;
			// the first name is appended to the plural prefix and each further one joined with the
			// combined-nodes format.
			ArrayList<String> quiet = this.getGlobal().isSystemQuiet();
			if (quiet.size()>0)
			{
				String sysString;
				sysString = PluralMessage.getFormattedString(
												"systemIdDataModel.restripingNode2", //$NON-NLS-1$
												quiet.size());

				for (int i=0; i<quiet.size(); i++)
				{
					String serTag = quiet.get(i);
					CNUSDevice nsm = HydraDataModel.getOurDataModel().GetDeviceBySN(serTag);
					String managerName = "";
					if(nsm != null)
					{
						managerName = nsm.getHostname();
					}
					else
					{
						managerName = serTag;
					}
					if(i == 0) {
						sysString = sysString + managerName;
					} else {
						sysString = ApplicationMessages.getFormattedString(
														"systemIdDataModel.restripingNodesCombined", //$NON-NLS-1$
												new Object[] {sysString, managerName});
					}
				}
				seqnoqorumStatus.combine(new StringAndColor(sysString), ApplicationMessages.getString("systemIdDataModel.combinedFormat")); //$NON-NLS-1$
			}

			// In a couplet group two stores sharing a serial are expected. The error appears only
			// when three or more share one, or when a pair is in the same backup state, both in or
			// out of backup or both primary, and it is reported once.
			if(this.getGlobal().isCoupletMG())
			{
				final Store[] iServers = this.getGlobal().getStores();
				boolean breakTheloop = false;

				for(int i=0; i<iServers.length && breakTheloop == false; i++)
				{
					List<Store> duetServerList = new ArrayList<Store>();

					for(int j=i+1; j<iServers.length; j++)
					{
						if(iServers[i].getNsmSN().equals(iServers[j].getNsmSN()))
						{
							duetServerList.add(iServers[j]);
						}
					}

					if(duetServerList.size()>1 ||
							(duetServerList.size()>0 &&
								(iServers[i].isBackupStateInOrOutBackup() && duetServerList.get(0).isBackupStateInOrOutBackup()
										|| iServers[i].isBackupStateInOrOutPrimary() && duetServerList.get(0).isBackupStateInOrOutPrimary()))) {
						seqnoqorumStatus.combine(new StringAndColor(ApplicationMessages.getString("systemIdDataModel.someNodesHaveSameSN2"), ItemStatus.Error), ApplicationMessages.getString("systemIdDataModel.combinedFormat")); //$NON-NLS-1$
						breakTheloop = true;
					}

				}
			}
			else
			{
				// Outside couplet groups any two stores with the same serial are an error; setting
				// both indexes past the end reports it once and leaves both loops.
				final Store[] iServerInfos = this.getGlobal().getStores();
				for(int i=0;  i<iServerInfos.length; i++)
				{
					for(int j=i+1; j<iServerInfos.length; j++)
					{
						if(iServerInfos[i].getNsmSN().equals(iServerInfos[j].getNsmSN()))
						{
							seqnoqorumStatus.combine(new StringAndColor(ApplicationMessages.getString("systemIdDataModel.someNodesHaveSameSN2"), ItemStatus.Error), ApplicationMessages.getString("systemIdDataModel.combinedFormat")); //$NON-NLS-1$
							i = iServerInfos.length+1;
							j = iServerInfos.length+1;
						}
					}
				}
			}
		}
		// Without a status the quorum part reads waiting; otherwise noQuorum adds its hint or
		// nothing.
		if(getStatus() == null)
		{
			seqnoqorumStatus.combine(new StringAndColor(ApplicationMessages.getString("systemIdDataModel.waitingForQuorumStatus")), ApplicationMessages.getString("systemIdDataModel.combinedFormat")); //$NON-NLS-1$
		}
		else
		{
			seqnoqorumStatus.combine(noQuorum(), ApplicationMessages.getString("systemIdDataModel.combinedFormat"));
		}
		// Only when no warning or error text was combined so far does the alarm level decide
		// between the see-alarms hint and normal.
		if(seqnoqorumStatus.isSet() == false)
		{
				ItemStatus status = ItemStatus.getItemStatus(new AlarmDataModel.ManagementGroupAlarmItem(
											systemId), systemId);
				if(ItemStatus.isInfoOrGreater(status) == true)
				{
					seqnoqorumStatus.combine(new StringAndColor(
							ApplicationMessages.getString("systemIdDataModel.seeAlarms"),  status), ApplicationMessages.getString("systemIdDataModel.combinedFormat")); //$NON-NLS-1$
				}
				else
				{
					seqnoqorumStatus.combine(new StringAndColor(strNORMAL), ApplicationMessages.getString("systemIdDataModel.combinedFormat")); //$NON-NLS-1$
				}

		}

		if(this.getGlobal() != null && this.getStatus() != null)
		{
			String tempCoordinate;
			String coordinatingManagerName = this.getGlobal().getManagerCoordinator(getStatus());
			if(coordinatingManagerName.length() > 0)
			{
				tempCoordinate = ApplicationMessages.getFormattedString("systemIdDataModel.coordinatingManager", //$NON-NLS-1$
										new Object[] {coordinatingManagerName});
			}
			else
			{
				tempCoordinate = ApplicationMessages.getString("systemIdDataModel.coordinatingManagerUnknown"); //$NON-NLS-1$
			}

			seqnoqorumStatus.combine(new StringAndColor(tempCoordinate), ApplicationMessages.getString("systemIdDataModel.combinedFormat")); //$NON-NLS-1$

			String managersState = getManagersStatusString();
			String nManagerNeeded = calculateNumberOfManagersNeeded();
			String quorumString = null;
			// Groups that can do 10.0 features show only the manager state, those that can do 7.0
			// features also show how many managers are needed, and all others, or cases where no
			// recommendation exists, show the manager state alone.
			if((nManagerNeeded != null) && getGlobal().canDo100Stuff())
			{
				quorumString = ApplicationMessages.getFormattedString(
												"systemIdDataModel.quorumStatus10", //$NON-NLS-1$
												new Object[] {managersState});
			}
			else if((nManagerNeeded != null) && getGlobal().canDo70Stuff())
			{
				quorumString = ApplicationMessages.getFormattedString(
												"systemIdDataModel.quorumStatus", //$NON-NLS-1$
												new Object[] {managersState, nManagerNeeded});
			}
			else
			{
				quorumString = managersState;
			}
			seqnoqorumStatus.combine(new StringAndColor(quorumString), ApplicationMessages.getString("systemIdDataModel.combinedFormat")); //$NON-NLS-1$
			if(this.hasMultipleFailoverManagers())
		    {
			seqnoqorumStatus.combine(new StringAndColor(
	   				ApplicationMessages.getString("systemIdDataModel.multipleFOmanagers"), 	//$NON-NLS-1$
	   				ItemStatus.Warning), ApplicationMessages.getString("systemIdDataModel.combinedFormat")); //$NON-NLS-1$
		    }
		}

		return seqnoqorumStatus;
	}

	/**
	 * Later checks override earlier ones: a virtual manager replaces the failover manager text,
	 * and a running virtual manager in a two-node group replaces that again. All variants receive
	 * the total and the regular manager counts; this needs a global.
	 */
	public String getManagersStatusString() {
		int managerCount = getGlobal().getManagerArray().length;
			int regMgrCount = getRegularManagerCount();
			String quorumString = ApplicationMessages.getFormattedString(
					"systemIdDataModel.managersStatus2", //$NON-NLS-1$
					new Object[] {managerCount, regMgrCount});
			if(this.hasFailoverManager())
				quorumString = ApplicationMessages.getFormattedString(
												"systemIdDataModel.managersStatusWithOneFOM2", //$NON-NLS-1$
										new Object[] {managerCount, regMgrCount});
			if(this.hasVirtualManager())  {
				quorumString = ApplicationMessages.getFormattedString(
												"systemIdDataModel.managersStatusWithOneVM2", //$NON-NLS-1$
										new Object[] {managerCount, regMgrCount});

				if(this.isVirtualManagerRunningForTwoNodeSystem()) {
					quorumString = ApplicationMessages.getFormattedString(
													"systemIdDataModel.warningVirtualManagerStarted2", //$NON-NLS-1$
											new Object[] {managerCount, regMgrCount});
				}
			}
		return quorumString;
	}

	/**
	 * True only with exactly 3 managers running, exactly 2 stores without ghosts, a virtual
	 * manager and no failover manager; it needs both status and global.
	 */
	public boolean isVirtualManagerRunningForTwoNodeSystem() {
		return (getStatus().getNumberOfManagersRunning(getGlobal()) == 3) &&
			(getGlobal().getNumberOfStoresWithNoGhosts() == 2) &&
			hasVirtualManager() && (hasFailoverManager() == false);
	}

	/**
	 * Counts managers that are neither failover nor virtual: 5 managers including one failover
	 * manager give 4.
	 */
	public int getRegularManagerCount()
	{
		int count = 0;
		Manager[] managers = getGlobal().getManagerArray();
		if(managers != null) {
			for(int i = 0 ; i < managers.length ; i ++)
			{
				if(managers[i].isFailoverManager() == false && managers[i].isVirtual() == false)
					count ++;
			}
		}
		return count;
	}

	/**
	 * True as soon as one non-null manager is virtual or failover; null entries are skipped and an
	 * empty or null array gives false.
	 */
	public boolean hasVirtualOrFailoverManager() {
		Manager[] managers = getGlobal().getManagerArray();
		if(managers == null || managers.length == 0){
			return false;
		}
		for(int i=0; i<managers.length; i++) {
			if(managers[i] == null){
				continue;
			}
			Manager m = managers[i];
			if(m.isVirtual() || m.isFailoverManager()) {
				return true;
			}
		}
		return false;
	}


	/**
	 * Counts the devices of this group marked as failover managers across the whole device list
	 * and returns true when the second one is found.
	 */
	public boolean hasMultipleFailoverManagers() {
		int count = 0;
		for(int i = 0 ; i < HydraDataModel.getOurDataModel().GetNumberOfDevices() ; i++){
			CNUSDevice nsmobj = HydraDataModel.getOurDataModel().GetDevice(i);
			if(nsmobj != null) {
				if(nsmobj.getDBManagerId().equals(systemId))
				{
					if(nsmobj.isFailoverManager() == true){
						count++;
					}
				}
				if( count > 1)
					return true;
			}
		}
		return false;
	}


	/**
	 * Null entries are skipped; an empty or null manager array gives false.
	 */
	public boolean hasFailoverManager() {
		Manager[] managers = getGlobal().getManagerArray();
		if(managers == null || managers.length == 0){
			return false;
		}
		for(int i=0; i<managers.length; i++) {
			if(managers[i] == null){
				continue;
			}
			Manager m = managers[i];
			if(m.isFailoverManager()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Same scan as hasFailoverManager, looking for a virtual manager.
	 */
	public boolean hasVirtualManager() {
		Manager[] managers = getGlobal().getManagerArray();
		if(managers == null || managers.length == 0){
			return false;
		}
		for(int i=0; i<managers.length; i++) {
			if(managers[i] == null){
				continue;
			}
			Manager m = managers[i];
			if(m.isVirtual()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True with at least 5 stores, exactly 5 managers one of which is a failover manager, and no
	 * campus SAN cluster.
	 */
	public boolean has5Nodes4MgrsFomNotMultiSite() {
		if(getGlobal() == null){
			return false;
		}

		if(getGlobal().getStores().length >= 5)
		{
			boolean bFOM = ((getGlobal().getManagerArray().length == 5) && (this.hasFailoverManager()))
					? true : false;

			if( !getGlobal().containsCampusSANCluster() && bFOM )
			{
				return true;
			}
		}

		return false;
	}


	/**
	 * Returns the recommended manager count text, or null when the current layout needs no
	 * recommendation or there is no global. The store count excludes ghosts and the branches are
	 * checked from the most stores down, so 6 stores use the first branch.
	 */
	public String calculateNumberOfManagersNeeded()
	{
		final String str5ManagersNeeded =
			ApplicationMessages.getString(
					"systemIdDataModel.fiveManagers"); //$NON-NLS-1$
		final String str4ManagersNeeded =
			ApplicationMessages.getString(
					"systemIdDataModel.fourManagers"); //$NON-NLS-1$
		final String str3ManagersNeeded =
			ApplicationMessages.getString(
					"systemIdDataModel.threeManagers"); //$NON-NLS-1$
		final String str2ManagersNeeded =
			ApplicationMessages.getString(
					"systemIdDataModel.twoManagers"); //$NON-NLS-1$
		final String str1ManagersNeeded =
			ApplicationMessages.getString(
					"systemIdDataModel.oneManager"); //$NON-NLS-1$

		if(getGlobal() == null){
			return null;
		}
		boolean bHasV = hasVirtualManager();
		boolean bHasFV = hasVirtualOrFailoverManager();
		boolean IsHasFO = hasFailoverManager();

		// With 5 or more stores and no campus SAN cluster, exactly 5 managers and no virtual or
		// failover manager give null, otherwise "five". With a campus SAN cluster, 5 managers
		// either without virtual or failover managers or with a failover manager give null,
		// otherwise "four or five".
		if(getGlobal().getNumberOfStoresWithNoGhosts() >= 5) {
			boolean bFOM = ((getGlobal().getManagerArray().length == 5) && (bHasFV == false))
					? true : false;
			boolean isThere5Manager = ((getGlobal().getManagerArray().length == 5) && (IsHasFO == true))
					? true : false;

			if(getGlobal().containsCampusSANCluster() == true){
				if( isThere5Manager == false && bFOM == false ){
					return ApplicationMessages.getFormattedString(
							"systemIdDataModel.managersCombination", //$NON-NLS-1$
							new Object[] {str4ManagersNeeded, str5ManagersNeeded});
				}
			}
			else if( bFOM == false ){
				return str5ManagersNeeded;
			}
		}
		else if(getGlobal().getNumberOfStoresWithNoGhosts() >= 4) {
			// With 4 stores and a campus SAN cluster only 5 managers including a failover manager
			// avoid "four". Without one, 3 managers with no virtual or failover manager, or 5
			// including a failover manager, avoid "three or four".
			boolean bFOM = ((getGlobal().getManagerArray().length == 3) && (bHasFV == false))
					? true : false;
			boolean isThere5Manager = ((getGlobal().getManagerArray().length == 5) && (IsHasFO == true))
					? true : false;

			if(getGlobal().containsCampusSANCluster() == true){
				if( isThere5Manager == false ){
					return str4ManagersNeeded;
				}
			}
			else if( bFOM == false && isThere5Manager == false ){
				return ApplicationMessages.getFormattedString(
						"systemIdDataModel.managersCombination", //$NON-NLS-1$
						new Object[] {str3ManagersNeeded, str4ManagersNeeded});
			}
		}
		else if(getGlobal().getNumberOfStoresWithNoGhosts() >= 3) {
			// With 3 stores exactly 3 managers with no virtual or failover manager give null;
			// anything else gives "three".
			boolean bFOM = ((getGlobal().getManagerArray().length == 3) && (bHasFV == false))
					? true : false;
			if( bFOM ){
				return null;
			}
			return str3ManagersNeeded;
		}
		else if(getGlobal().getNumberOfStoresWithNoGhosts() >= 2) {
			// With 2 stores a failover manager is allowed: exactly 3 managers with no virtual
			// manager give null, otherwise "two".
			boolean bFOM2 = ((getGlobal().getManagerArray().length == 3) && (bHasV == false))
					? true : false;
			if( bFOM2 ){
				return null;
			}
			return str2ManagersNeeded;
		}
		else if(getGlobal().getNumberOfStoresWithNoGhosts() >= 1) {
			// With 1 store exactly one manager that is neither virtual nor failover gives null,
			// otherwise "one".
			boolean bFOM = ((getGlobal().getManagerArray().length == 1) && (bHasFV == false))
					? true : false;
			if( bFOM ){
				return null;
			}
			return str1ManagersNeeded;
		}

		return null;
	}

	/**
	 * True when the group can do 10.0 features and at least one known device of the group is Fibre
	 * Channel capable.
	 */
	public boolean canDoFibreChannel()
	{
		if(getGlobal()!=null && getGlobal().canDo100Stuff())
		{
            ArrayList<String> simSystemIds= HydraDataModel.getOurDataModel().getDeviceListForSystemId(systemId);

			for(int y=0; y<simSystemIds.size(); y++) {
				CNUSDevice cnusDevice = HydraDataModel.getOurDataModel().GetDeviceBySN(simSystemIds.get(y));
                if(cnusDevice==null) continue;
                if(cnusDevice.isFibreChannelCapable())
					return true;
			}
		}
		return false;
	}

	/**
	 * Starts true, so it also returns true without a global, below 10.0 features or with no
	 * capable device; the first capable device with Fibre Channel enabled makes it false.
	 */
	public boolean allFCDisabledonNSMs()
    {
		boolean bAllFCOnNSMsDisabled = true;

		if(getGlobal()!=null && getGlobal().canDo100Stuff())
		{
            ArrayList<String> simSystemIds = HydraDataModel.getOurDataModel().getDeviceListForSystemId(systemId);
			for(int y=0; y<simSystemIds.size(); y++) {
				CNUSDevice cnusDevice = HydraDataModel.getOurDataModel().GetDeviceBySN(simSystemIds.get(y));
                if(cnusDevice==null) continue;
                if(cnusDevice.isFibreChannelCapable())
                {
                    bAllFCOnNSMsDisabled = bAllFCOnNSMsDisabled && (!cnusDevice.isFibreChannelEnabled());
                    if(bAllFCOnNSMsDisabled == false)
                    {
                    	 break; // we found a enabled FC card.
                    }
                }
            }
		}

		return bAllFCOnNSMsDisabled;
	}

	/**
	 * Needs at least two capable devices and at least one enabled one; both counts are 0 without a
	 * global or below 10.0 features.
	 */
	public boolean canDoFibreChannelServer()
	{
		if(getNumFcCapableSystems() >= 2 && getNumFcEnabledSystems() >= 1)
			return true;

		return false;
	}

	/**
	 * True only when exactly one device of the group has Fibre Channel enabled.
	 */
	public boolean isSingleFCNodeMG()
    {
		if(getNumFcEnabledSystems() == 1)
			return true;
		return false;
    }
	/**
	 * @return whether or not this system has been added as a couplet to the MG.
	 */
	public boolean isCoupletMG()
	{
		// The first known device that is neither a failover nor a virtual manager decides; for the
		// list [failover manager, A in a couplet] the answer is true, and without such a device it
		// is false.
		ArrayList<String> simSystemIds=HydraDataModel.getOurDataModel().getDeviceListForSystemId(systemId);
		for(int i=0;   i<simSystemIds.size(); i++)
		{
			CNUSDevice cnusDevice = HydraDataModel.getOurDataModel().GetDeviceBySN(simSystemIds.get(i));
			if(cnusDevice != null && cnusDevice.isFailoverManager() == false && cnusDevice.isVirtualManager() == false)
			{
				return cnusDevice.isInCouplet();
			}
		}
		return false;
	}

	/**
	 * True when any client auth of the global has iSCSI enabled; false without a global.
	 */
	public boolean hasiSCSIServer(){
		if(getGlobal() != null){
			Client_Auth[] tmpAuth = this.getGlobal().getClientAuth();
			for(int i = 0 ; i < tmpAuth.length ; i ++){
				if(tmpAuth[i].is_iSCSI_Enabled())
					return true;
			}
		}

		return false;
	}

	public boolean isIETEnabled(){
		if(getGlobal() != null){
			return getGlobal().isIETEnabled();
		}
		return false;
	}

	public int getNumFcEnabledSystems()
	{
		int count = 0;
		if(getGlobal()!=null && getGlobal().canDo100Stuff())
		{
            ArrayList<String> simSystemIds=HydraDataModel.getOurDataModel().getDeviceListForSystemId(systemId);
			for(int y=0; y<simSystemIds.size(); y++)
			{
				CNUSDevice cnusDevice = HydraDataModel.getOurDataModel().GetDeviceBySN(simSystemIds.get(y));
                if(cnusDevice==null)  continue;
				if(cnusDevice.isFibreChannelEnabled())
					count++;
			}
		}
		return count;
	}

	public int getNumFcCapableSystems()
    {
		int count = 0;
		if(getGlobal()!=null && getGlobal().canDo100Stuff())
		{
            ArrayList<String> simSystemIds=HydraDataModel.getOurDataModel().getDeviceListForSystemId(systemId);
			for(int y=0; y<simSystemIds.size(); y++) {
				CNUSDevice cnusDevice = HydraDataModel.getOurDataModel().GetDeviceBySN(simSystemIds.get(y));
                if(cnusDevice==null) continue;
                if(cnusDevice.isFibreChannelCapable())
                    count++;
            }
		}
		return count;
    }

	/**
	 * Counts couplets once each: when a device is counted, its partner's serial is recorded so the
	 * partner is skipped later. With A paired to B and C paired to D the count is 2. Only groups
	 * that can do 12.0 features are counted; otherwise 0.
	 */
	public int getNumDuetSystems()
	{
		int count = 0;
		List<String> listComparedSeroalTag = new ArrayList<String>();
		if(getGlobal()!=null && getGlobal().canDo120Stuff())
		{
            ArrayList<String> simSystemIds=HydraDataModel.getOurDataModel().getDeviceListForSystemId(systemId);
			for(int y=0; y<simSystemIds.size(); y++)
			{
				CNUSDevice cnusDevice = HydraDataModel.getOurDataModel().GetDeviceBySN(simSystemIds.get(y));
                if(cnusDevice==null) continue;
				if(cnusDevice.isInCouplet() && listComparedSeroalTag.contains(simSystemIds.get(y)) == false) {
					count++;
					if(cnusDevice.getCouplet() != null) {
						CNUSDevice compareCNUSDevice = cnusDevice.getCouplet().getOtherDevice(cnusDevice);
						if(compareCNUSDevice != null)
							listComparedSeroalTag.add(compareCNUSDevice.getSerialNumber());
					}
				}
			}
		}
		return count;
	}

	/**
	 * Uses the same partner skipping as getNumDuetSystems, but a device joins the list only when
	 * its couplet object exists.
	 */
	public ArrayList<Couplet> getAllCoupletInMG()
	{
		ArrayList<Couplet> listCouplet = new ArrayList<Couplet>();
		List<String> listComparedSeroalTag = new ArrayList<String>();

		if(getGlobal()!=null && getGlobal().canDo120Stuff())
		{
            ArrayList<String> simSystemIds=HydraDataModel.getOurDataModel().getDeviceListForSystemId(systemId);
			for(int y=0; y<simSystemIds.size(); y++)
			{
				CNUSDevice cnusDevice = HydraDataModel.getOurDataModel().GetDeviceBySN(simSystemIds.get(y));
                if(cnusDevice==null) continue;
				if(cnusDevice.isInCouplet() && listComparedSeroalTag.contains(simSystemIds.get(y)) == false) {
					if(cnusDevice.getCouplet() != null) {
						listCouplet.add(cnusDevice.getCouplet());
						CNUSDevice compareCNUSDevice = cnusDevice.getCouplet().getOtherDevice(cnusDevice);
						if(compareCNUSDevice != null)
							listComparedSeroalTag.add(compareCNUSDevice.getSerialNumber());
					}
				}
			}
		}
		return listCouplet;
	}

	/**
	 * Flattens the merged nexus map into a list, skipping null values; the order follows the
	 * HashMap and is not defined.
	 */
	public ArrayList<TransportNexus> getUniqueFibreChannelNexus() {
		ArrayList<TransportNexus> listNexus = new ArrayList<TransportNexus>();
		Map<String, TransportNexus> map = this.getUniqueFibreChannelNexusMap();
		Set<String> keys = map.keySet();
		Iterator<String> iterator = keys.iterator();
		TransportNexus value;
		String key;
		while(iterator.hasNext()) {
			key = iterator.next();
			value = map.get(key);
			if(value != null)
				listNexus.add(value);
		}
		return listNexus;
	}

	/**
	 * Merges the unique nexuses of each device's transport server into one map; when two servers
	 * report the same key the first one seen is kept. It stays empty unless the group can do Fibre
	 * Channel or has IET enabled.
	 */
	public Map<String, TransportNexus> getUniqueFibreChannelNexusMap()
	{
		Map<String, TransportNexus> map = new HashMap<String, TransportNexus>();

		if(this.canDoFibreChannel() || this.isIETEnabled()){
            ArrayList<String> simSystemIds=HydraDataModel.getOurDataModel().getDeviceListForSystemId(getSystemID());

			Object info = null;
			String serialID = "";
			for(int y=0; y<simSystemIds.size(); y++) {
				CNUSDevice cnusDevice = HydraDataModel.getOurDataModel().GetDeviceBySN(simSystemIds.get(y));
                if(cnusDevice==null) continue;
                serialID = cnusDevice.getSerialNumber();

				info = this.getGlobal().getTransportServer(serialID);
				if(info == null) {
					continue;
				}

				Map<String, TransportNexus> mapNexuses = ((TransportServer)info).getUniqueNexus();
				Set<String> keys = mapNexuses.keySet();
				Iterator<String> iterator = keys.iterator();
				String key;
				TransportNexus value;
				while(iterator.hasNext()) {
					key = iterator.next();
					value = map.get(key);
					// The value from the merged map is fetched only to test whether the key is
					// already present.
					if( value == null){
						map.put(key, mapNexuses.get(key));
					}
				}
			}
		}

		return map;
	}

	/**
	 * Keeps nexuses with a formatted WWNN whose WWPN no client auth of the global claims; the
	 * global must exist.
	 */
	public ArrayList<TransportNexus> getFibreChannelUnassignedNexus(){
		ArrayList<TransportNexus> listNexus = new ArrayList<TransportNexus>();
		Client_Auth[] allClients2 = this.getGlobal().getClientAuth();
		ArrayList<TransportNexus> listNexuses = this.getUniqueFibreChannelNexus();
		TransportNexus nexus;
		boolean bNexus;
		for(int i=0; i<listNexuses.size(); i++)
		{
			nexus = listNexuses.get(i);
			if(nexus.getWWNNFormatted().isEmpty() == false && nexus.getWWNNFormatted() != "")
			{//$NON-NLS-1$
				bNexus = true;
				for(int j=0; j<allClients2.length; j++){
					if(allClients2[j].hasNexus(nexus.getWWPN()))
					{
						bNexus = false;
						break;
					}
				}
				if(bNexus){
					listNexus.add(nexus);
				}
			}
		}
		return listNexus;
	}

	/**
	 * The reverse of the Fibre Channel filter: keeps only nexuses whose formatted WWNN is empty.
	 */
	public ArrayList<TransportNexus> getAllIetNexusinMG(){
		ArrayList<TransportNexus> nexusIQN = new ArrayList<TransportNexus>();
		ArrayList<TransportNexus> listNexuses = this.getUniqueFibreChannelNexus();
		TransportNexus nexus;
		for(int i=0; i<listNexuses.size(); i++)
		{
			nexus = listNexuses.get(i);
			if(nexus.getWWNNFormatted().isEmpty() == false && nexus.getWWNNFormatted() != ""){
				continue;
			}
			nexusIQN.add(nexus);
		}
		return nexusIQN;
	}

	/**
	 * Returns the first merged nexus whose initiator name the auth holds as an IQN. Failing that,
	 * it builds a new nexus from the auth's own IQN name with the value 2; without that name it
	 * returns the empty nexus created at the start.
	 */
	public TransportNexus getIetAssignedNexusByServer(Client_Auth auth){
		TransportNexus nexus2 = new TransportNexus("");
			ArrayList<TransportNexus> listNexuses = this.getUniqueFibreChannelNexus();
			TransportNexus nexus;
			boolean bNexus = true;
			for(int i=0; i<listNexuses.size(); i++)
			{
				nexus = listNexuses.get(i);

				if(auth.hasIqn(nexus.getInitiatorName().toString()))
				{
					nexus2 = nexus;
					bNexus = false;
					break;
				}
			}

			//No assigned nexus found; fall back to the server's own IQN
			if(bNexus && auth.getClient_IQNName() != null)
				nexus2 = new TransportNexus(auth.getClient_IQNName().toString(), 2);
		return nexus2;
	}

	/**
	 * A null server gives an empty list; otherwise its WWN list selects the matching nexuses.
	 */
	public ArrayList<TransportNexus> getFibreChannelNexusByServer(final Client_Auth server)
	{
		if(server == null){
			return new ArrayList<TransportNexus>();
		}
		ArrayList<String> listWWN = server.getFibreChannelNameAndWWNs();
		return getFibreChannelNexusByWWN(listWWN);
	}

	/**
	 * A nexus matches when its WWPN appears in the list exactly as given, so the comparison is
	 * case sensitive, unlike getServer.
	 */
	public ArrayList<TransportNexus> getFibreChannelNexusByWWN(ArrayList<String> listWWN)
	{
		ArrayList<TransportNexus> listNexus = new ArrayList<TransportNexus>();
		ArrayList<TransportNexus> listNexuses = this.getUniqueFibreChannelNexus();
		TransportNexus nexus;
		for(int i=0; i<listNexuses.size(); i++)
		{
			nexus = listNexuses.get(i);

			if(listWWN.contains(nexus.getWWPN())){
				listNexus.add(nexus);
			}
		}
		return listNexus;
	}

	/**
	 * Compares the WWN case-insensitively with every WWN of every client auth and returns the
	 * first matching client name, or an empty string.
	 */
	public String getServer(final String WWN)
	{
		Client_Auth[] servers = this.getGlobal().getClientAuth();

		for(int j=0; j<servers.length; j++){
			DbString[] namesAndWWNs = servers[j].getWWNs();
			for(int k=0; k<namesAndWWNs.length; k++){
				String name = namesAndWWNs[k].toString();
		        if(name != null && name.equalsIgnoreCase(WWN)) {
		        	return servers[j].getClient_AuthName().toString();
		        }
			}
		}
		return "";
	}

	/**
	 * Only affects whether deliverProblem shows its error dialog.
	 */
	public void setUpgradeInProgress(boolean bValue)
	{
		upgradeInProgress = bValue;
	}

	/**
	 * Immutable pair of the address and port strings as given; trimming happens when getIpAddress
	 * reads them.
	 */
	private static class IpAddressAndPortNumber
	{
		private final String _strIpAddress;
		private final String _strPortNumber;

		public IpAddressAndPortNumber(String strIpAddress, String strPortNumber)
		{
			_strIpAddress = strIpAddress;
			_strPortNumber = strPortNumber;
		}
		public String getIpAddress()
		{
			return _strIpAddress;
		}
		public String getPortNumber()
		{
			return _strPortNumber;
		}
	}

	/**
	 * Holds the concrete jobs fetched per server id and answers which job is the latest for a
	 * snapshot volume.
	 */
	public static class ServerInfo {
		private Map<Id, List<CIMOperation.ConcreteJobFromServer>> _mapServerIdToConcreteJobs =
			new HashMap<Id, List<CIMOperation.ConcreteJobFromServer>>();
		/**
		 * Orders jobs by start calendar, earliest first.
		 */
		private static final Comparator<CIMOperation.ConcreteJobFromServer> concreteJobsComparator =
			new Comparator<CIMOperation.ConcreteJobFromServer>() {
				@Override
				public int compare(CIMOperation.ConcreteJobFromServer job1,
					CIMOperation.ConcreteJobFromServer job2) {
					return (job1.getStartCalendar().compareTo(job2.getStartCalendar()));
			}
		};
		/**
		 * Replaces the map reference with the one passed in, so later put and remove calls act on
		 * that map.
		 */
		public void set(final Map<Id, List<CIMOperation.ConcreteJobFromServer>> mapServerIdToConcreteJobs)
		{
			_mapServerIdToConcreteJobs = mapServerIdToConcreteJobs;
		}
		public void put(Id serverId, List<CIMOperation.ConcreteJobFromServer> concreteJobs)
		{
			_mapServerIdToConcreteJobs.put(serverId, concreteJobs);
		}
		public List<CIMOperation.ConcreteJobFromServer> get(Id serverId)
		{
			return _mapServerIdToConcreteJobs.get(serverId);
		}
		public void remove(Id serverId)
		{
			_mapServerIdToConcreteJobs.remove(serverId);
		}

		/**
		 * Collects the jobs on every server that name this volume's snapshot and returns the most
		 * recent one, or null when none does.
		 */
		public CIMOperation.ConcreteJobFromServer getConcreteJob(VolumeStack volStack) {
                        List<CIMOperation.ConcreteJobFromServer> jobs = new ArrayList<CIMOperation.ConcreteJobFromServer>();
			String strSnapshotName = volStack.getVolumeName().toString();

			Set<Id> serverIds = _mapServerIdToConcreteJobs.keySet();
			for (Iterator<Id> rs = serverIds.iterator(); rs.hasNext();) {       // Process the CIM data for one server at a time.
				Id serverId = rs.next();
				List<CIMOperation.ConcreteJobFromServer> lstConcreteJobs = _mapServerIdToConcreteJobs.get(serverId);

				for (Iterator<CIMOperation.ConcreteJobFromServer> i = lstConcreteJobs.iterator(); i.hasNext();) { // Process each concrete job on the server.
					CIMOperation.ConcreteJobFromServer cj = i.next();
					if (cj.getAssociatedSnapshotName(strSnapshotName) != null)
						jobs.add(cj);
				}
			}

			return getMostRecentJob(jobs);
		}

		/**
		 * Sorts the list in place, earliest start first, and takes the last entry: jobs starting
		 * at minutes 1, 3 and 2 yield the one at minute 3. An empty list gives null.
		 */
		private CIMOperation.ConcreteJobFromServer getMostRecentJob(List<CIMOperation.ConcreteJobFromServer> list) {
			if (list.size() > 1)
			{
			  Collections.sort(list, concreteJobsComparator);
			  return list.get(list.size() - 1);
			}
			else if (list.size() == 1)
			{
			  return list.get(0);
			}
			else
			{
			  return null;
			}
		}
	}
}
