package com.selrenor.scc.UpgradeEngine;

import com.selrenor.Hardware_API.CommandFailedException;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_FileList;
import com.selrenor.Hardware_API.Utilities.FormattedCalendar;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;
import com.selrenor.Hardware_API_GUI.GUIDataRetriever_Misc;
import com.selrenor.Hardware_API_GUI.GUIDataSetter_ModulePanel;
import com.selrenor.Hardware_API_GUI.GUI_Thread;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocale;
import com.selrenor.scc.UpgradeXML.UpgradeMessageDialog;
import com.selrenor.scc.dbd.Global_Upgrade_Paths;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.MainForm;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.prefs.CmcSystemPreference;
import com.selrenor.scc.prefs.PreferenceService;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.upgrade.MagicNumber;
import com.selrenor.upgrade.PercentCompleteInterface;
import com.selrenor.upgrade.Status;
import com.selrenor.upgrade.StreamRecord;
import com.selrenor.upgrade.UpgradeFile;
import com.selrenor.upgrade.UpgradeFinished;
import com.selrenor.upgrade.UpgradeName;
import com.selrenor.upgrade.UpgradeScriptStatus;
import com.selrenor.upgrade.UpgradeServerStatus;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.StringTokenizer;

import org.w3c.dom.Node;

/**
 * Package represents the upgrade that is going to be performed.
 * 
 */
public abstract class BasePackage implements PercentCompleteInterface {
	/** sleep times** */
	public static final long AmountToSleepAfterRebootIfHydraKeySpecFails = 180000; //3 minutes
	
	/**
	 * name from zip file.
	 */
	private UpgradeName nameFieldFromInsidePackage = null;

	/**
	 * searchForNsmDisconnect_cache - this is just a cache so we only do the
	 * math needed to determine if we never return with a heartbeat after the
	 * package is send to the NSM, once.
	 */
	private Boolean searchForNsmDisconnect_cache = null;
	private Boolean doPostQualTest_cache = null;
	private Boolean doPreQualTest_cache = null;

	/**
	 * dumpedInfoToCommLog - just so we dont dump the name every time we call
	 * searchForNsmDisconnect.
	 */
	private boolean dumpedInfoToCommLog = false;

	private InstallStagesThreadBase gThread_ = null;

	private UpgradeProcess upProc_ = null;

	/**
	 * This is the file name for the install package. e.g. "c:/somefile.txt"
	 */
	private String packageFileName = "";

	/**
	 * This is the name as it appears in the select box. Just like you make
	 * it, i.e. "Something 1.2.3.4"
	 */
	private String versionName = "";

	/**
	 * the md5 of the install package
	 */
	private String md5 = "";

	/**
	 * our patch category
	 */
	private String patchCategory_;

	/**
	 * our requires
	 */
	private List<String> requires;

	/**
	 * our description from metadata
	 */
	private String description = "";
	
	/**
	 * our release date from metadata
	 */
	private Date releaseDate;

	/**
	 * The progress and other information the mdi dialog shows.
	 */
	protected UpgradeInfo upInfo = new UpgradeInfo();

	protected PackageProgress packageProgress = new PackageProgress();

	private Throwable retExcept = null;
	
	/**
	 * reference link to the nsm, required for its various values
	 */
	protected NsmAndItsPackages nsmAndItsPackages;
	
	public BasePackage(NsmAndItsPackages aNsmAndItsPackages, String packageFileName, String version,
			String md5, String description, Date creationDate, List<String> requires, String patch_category) {

		this.packageFileName = packageFileName;
		this.versionName = version;
		this.md5 = md5;
		this.description = description;
		this.releaseDate = creationDate;
		this.requires = requires;
		this.patchCategory_ = patch_category;

		this.nsmAndItsPackages = aNsmAndItsPackages;
	}

	public void setReturnException(Throwable aExcept) {
		retExcept = aExcept;
	}

	public Throwable getReturnException() {
		return retExcept;
	}

	/**
	 * doInitialization - setup a thread for this package to run on, set the
	 * threads parent in the form of the GUI_Thread, so that the sendUpgrade
	 * and the possible connectToUpgradeServer calls will know about their
	 * parent threads address. And then lastly start the thread up and return
	 * it for the caller to watch for completion of the thread.
	 */
	public abstract Thread doInitialization(Component comp, InstallStagesThreadBase parentThread, UpgradeProcess upProc) throws Exception; 

	/**
	 * depending on the version of the package this could send and wait, waiting
	 * to get all the way up to a full Hydra back in control after a reboot or
	 * it could just send, and exit without waiting ( because of a reboot ).
	 * The differentiation between the two is determined by the
	 * connectToUpgradeServer method. The determination if this needs to wait
	 * for a reboot is if the connectToServer was successful.
	 * 
	 * @throws Exception
	 */
	public abstract Thread doInstallation(Component comp, InstallStagesThreadBase parentThread, UpgradeProcess upProc) throws Exception; 

	public Date getReleaseDate() {
		return releaseDate;
	}

	public String getDescription() {
		return description;
	}

	public String getPatchCategory() {
		return patchCategory_;
	}

	public String getPackageFileName() {
		return packageFileName;
	}
	
	public List<String> getRequires() {
		return requires;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getMd5() {
		return md5;
	}

	public UpgradeInfo getUpInfo() {
		return upInfo;
	}

	public void setUpInfo(UpgradeInfo aUpInfo) {
		this.upInfo = aUpInfo;
	}

	public PackageProgress getPackageProgress() {
		return packageProgress;
	}

	public void setPackageProgress(PackageProgress pProg) {
		this.packageProgress = pProg;
	}

	/**
	 * updatePercentComplete - for this package and its parent.
	 * 
	 * @see PercentCompleteInterface#updatePercentComplete(long)
	 */
	public void updatePercentComplete(long aValue) {
		packageProgress.setPercentCopyDone(aValue, gThread_, upProc_);
	}

	public void copyComplete() {
		packageProgress.setCopyDone(true, gThread_, upProc_);
	}

	/**
	 * setUpConnection - make the initial call necessary to get the install
	 * server information from the node. If the node is busy with an upgrade
	 * this waits for it, or fails.
	 * 
	 * This now also pushes the user name & password down to the box for setup
	 * correctly.
	 * 
	 */
	public void setUpConnection_notSwingSafe(Component comp, UpgradeProcess upProcess) throws Exception {
		// The cancel state is checked between remote calls, so a cancel takes effect before the
		// next round trip to the node.
		upProcess.checkCancelState();

		CNUSDevice dev = HydraDataModel.getOurDataModel()
				.GetDeviceBySN(nsmAndItsPackages.getSerialNumber());
		if (dev == null) {
			throw new Exception(ApplicationMessages
					.getString("UpgradeProcess.cannotFindNode"));
		}
		
        upProcess.checkCancelState();
        
		// The user's credentials are pushed only when isHardwareVersion63Capable accepts the
		// node's software version. Any failure there is reported and stops the setup.
		if (new HardwareVersion().isHardwareVersion63Capable(dev.getNsmSoftwareVersion())) {
			//here we push the login and password that the user specified down to the module, for use during
			//the upgrade portion.
			try {
	    		GUIDataSetter_ModulePanel dataMgrObj = new GUIDataSetter_ModulePanel(dev);
				dataMgrObj.setUserNameAndPasswordForUpgrade_notSwingSafe(dev.getNsmUserName(), dev.getNsmUserPassword());
			} catch (Throwable x) {
				MainForm.onIOExceptionClose(x, comp,	dev.getSerialNumber());
				throw new Exception(ApplicationMessages.getFormattedString(
						"UpgradeProcess.setInstallInfoError", new Object[] {x.getMessage()}));
			}
		}
		
        upProcess.checkCancelState();
        
		try {
			upInfo.setInfoInstall(new GUIDataRetriever_Misc(dev).getUpgradeSoftwareInfo_notSwingSafe(dev
					.getThisComputersIP()));
		} catch (Throwable x) {
			// The start time is taken at the first failure, so the 30-minute limit covers all
			// retries together. The time spent in getUpgradeState counts toward it.
			long startTime = System.currentTimeMillis();
			boolean tryingAgain = false;

			// Each waiting pass re-reads the node state and then sends the request again, so the
			// loop ends when the request succeeds, the node shows CanReboot or DiscoveryMode, or
			// the wait runs out.
			do {
				tryingAgain = false;

				upProcess.checkCancelState();
				
				UpgradeState upgradeState = getUpgradeState(comp, upProcess, dev);

				upProcess.checkCancelState();
				
				UpgradeMessageDialog upgradeMessage = UpgradeMessageDialog.getInstance();

				// Only a CommandFailedException, on a node whose patch list shows
				// has10054_03orLaterInstalled, is classified by state. Every other failure is
				// reported and thrown at once.
				if (x instanceof CommandFailedException
						&& upgradeState.has10054_03orLaterInstalled) {
					// CanReboot is checked before DiscoveryMode, so a node showing both markers
					// takes this branch. The failure is recorded on upInfo and the loop ends,
					// which lets the check after the catch pass.
					if (upgradeState.isCanReboot) {
						String s = "Online Upgrade: isCanReboot for: " + nsmAndItsPackages.getHostname();
						System.out.println(s);
						SCC.commFile.writeStringWithNewLine("", null);
						SCC.commFile.writeStringWithNewLine(s, upInfo
								.getInterProcessCom().getRemoteAddress());
						upgradeMessage.append(s);
						upInfo
								.setHydraKeySpecToSetupFailed((CommandFailedException) x);
					} else if (upgradeState.isDiscoveryMode) {
						String s = "Online Upgrade: isDiscoveryMode for: " + nsmAndItsPackages.getHostname();
						System.out.println(s);
						SCC.commFile.writeStringWithNewLine("", null);
						SCC.commFile.writeStringWithNewLine(s, upInfo
								.getInterProcessCom().getRemoteAddress());
						upgradeMessage.append(s);
						throw new Exception(ApplicationMessages
								.getFormattedString(
										"UpgradeProcess.upgradeInProgessError_discover",
										new Object[] { nsmAndItsPackages
												.getHostname() }));
					} else {
						//waiting, also for any state not classified above
						String s = "Online Upgrade: isWaitState for: " + nsmAndItsPackages.getHostname();
						System.out.println(s);
						SCC.commFile.writeStringWithNewLine("", null);
						SCC.commFile.writeStringWithNewLine(s, upInfo
								.getInterProcessCom().getRemoteAddress());
						upgradeMessage.append(s);
						// The limit is checked before each one-minute sleep. With the state calls
						// taking little time, the last check that passes is at about 30 minutes,
						// and the next one, at about 31, throws.
						if ((System.currentTimeMillis() - startTime) > 30L * 60000L) {
							throw new Exception(ApplicationMessages
									.getFormattedString(
											"UpgradeProcess.upgradeInProgessError_wait",
											new Object[] { nsmAndItsPackages
													.getHostname() }));
						} else {
							tryingAgain = true;
							Thread.sleep(60L * 1000L); // sleep a minute and try
							// again
							upProcess.checkCancelState();
							try {
								upInfo.setInfoInstall(new GUIDataRetriever_Misc(dev).getUpgradeSoftwareInfo_notSwingSafe(dev
										.getThisComputersIP()));
								tryingAgain = false;
							} catch (Throwable retryX) {
								x = retryX;
							}
						}
					}
				} else {
					String s = "getUpgradeSoftwareInfo_notSwingSafe message to: "
							+ nsmAndItsPackages.getHostname()
							+ ", failed: " + x;
					System.out.println(s);
					SCC.commFile.writeStringWithNewLine("", null);
					SCC.commFile.writeStringWithNewLine(s, upInfo
							.getInterProcessCom().getRemoteAddress());
					upgradeMessage.append(s);

					//a real problem!
					MainForm.onIOExceptionClose(x, comp, dev.getSerialNumber());
					// A single trailing period is dropped before the text goes into the formatted
					// message. "Timed out." becomes "Timed out".
					String errorMessage = x.getMessage().trim();
					if (errorMessage.length() > 0
							&& errorMessage.charAt(errorMessage.length() - 1) == '.') {
						errorMessage = errorMessage.substring(0, errorMessage
								.length() - 1);
					}
					throw new Exception(ApplicationMessages.getFormattedString(
							"UpgradeProcess.getDestInfoError2", new Object[] {
									nsmAndItsPackages.getHostname(),
									errorMessage }));
				}
			} while (tryingAgain);
		}

		// Leaving without an error needs either the install info or a recorded key-spec failure.
		// If neither is set, the connection counts as failed.
		if (upInfo.getInfoInstall() != null
				|| upInfo.getHydraKeySpecToSetupFailed() != null) {
			//By-Pass because of failure to setup the hydra key spec
		} else {
			throw new Exception(ApplicationMessages
					.getString("UpgradeProcess.installInfoRetrieveError"));
		}
	}

	/**
	 * Flags read from marker files and the patch list of one node. Several flags can be true at
	 * once.
	 */
	private class UpgradeState {
		boolean isCanReboot = false;
		boolean isDiscoveryMode = false;
		boolean isWaitState = false;
		boolean has10054_03orLaterInstalled = false;
	}

	/**
	 * Reads the node's log file list and patch list. Parse errors in the patch list, such as a
	 * token without '-' or a non-numeric part, come out of this method as exceptions.
	 */
	private UpgradeState getUpgradeState(
			Component comp, UpgradeProcess upProcess, CNUSDevice dev) throws Exception {
		UpgradeState ret = new UpgradeState();

		// The list is reset before it is read, because this runs once per retry pass while the
		// node's marker files may change.
		dev.resetFileList();
		
		Info_FileList list = dev.getHDR_ReportPanel_logMain(comp).getFileList();

		if (list != null && list.getList() != null) {
			if (list.getList().contains("upgrades_CanReboot.tmp")) {
				ret.isCanReboot = true;
			}
			if (list.getList().contains("upgrades_DiscoveryMode.tmp")) {
				ret.isDiscoveryMode = true;
			}
			if (list.getList().contains("upgrades_WaitState.tmp")) {
				ret.isWaitState = true;
			}
		}

		upProcess.checkCancelState();
		
		String lst = dev.getHDR_LoginStuff(comp).getPatchList();
		if (lst != null && !lst.trim().isEmpty()) {
			// The patch list is comma-separated "major-minor" pairs. "10054-03" gives major 10054
			// and minor 3, which sets the flag. "10054-02" or "10050-05" does not.
			StringTokenizer st = new StringTokenizer(lst, ",");
			while (st.hasMoreTokens()) {
				String patch = st.nextToken().trim();
				StringTokenizer pst = new StringTokenizer(patch, "-");
				int major = Integer.parseInt(pst.nextToken());
				int minor = Integer.parseInt(pst.nextToken());
				if (major == 10054) {
					if (minor >= 3) {
						ret.has10054_03orLaterInstalled = true;
						// The first matching entry is enough, so the rest of the list is skipped.
						break;
					}
				}
			}
		}

		return ret;
	}

	/**
	 * connectToServer - opens the socket to the install server on the node,
	 * sends the magic number and checks the returned status.
	 * 
	 * @throws Exception
	 */
	public void connectToServer(UpgradeProcess upProc_) throws Exception {
		Status messageStatus = null;
		UpgradeMessageDialog upgradeMessage = UpgradeMessageDialog.getInstance();
		
		try {
			// The parameter hides the field of the same name, and this method never sets the
			// field. A null process skips every cancel check.
			if (upProc_ != null) {
				upProc_.checkCancelState();
			}
			upInfo.getInterProcessCom().setSocketIP(nsmAndItsPackages.getIP());

			if (upProc_ != null) {
				upProc_.checkCancelState();
			}
			upInfo.getInterProcessCom().setPort(upInfo.getInfoInstall().getPort());
			
			if (upProc_ != null) {
				upProc_.checkCancelState();
			}
			upInfo.getInterProcessCom().openSocket();

			if (upProc_ != null) {
				upProc_.checkCancelState();
			}
			MagicNumber magicNumber = new MagicNumber();
			// The magic number text from the install info is sent as bytes in the platform's
			// default charset.
			magicNumber.setData(upInfo.getInfoInstall().getMagicNumber()
					.getBytes());
			upInfo.getInterProcessCom().send(magicNumber);

			if (upProc_ != null) {
				upProc_.checkCancelState();
			}
			messageStatus = (Status) upInfo.getInterProcessCom().receive();
			SCC.commFile.writeStringWithNewLine("", null);
			SCC.commFile
					.writeStringWithNewLine(
							"Online Upgrade: connectToServer received a Status message from the install server running on the node "
									+ "It was: '"
									+ new String(messageStatus.getData())
									+ "', and the error flag was: "
									+ messageStatus.getError(), upInfo
									.getInterProcessCom().getRemoteAddress());
			upgradeMessage
					.append(upInfo
							.getInterProcessCom()
							.getRemoteAddress()
							+ ": connectToServer received a Status message from the install server running on the node "
							+ "It was: '"
							+ new String(messageStatus.getData())
							+ "', and the error flag was: "
							+ messageStatus.getError());
		} catch (Exception x) {
			SCC.commFile.writeStringWithNewLine("", null);
			SCC.commFile
					.writeStringWithNewLine(
							"Online Upgrade: connectToServer exception: " + x,
							upInfo.getInterProcessCom().getRemoteAddress());
			upgradeMessage.append(upInfo.getInterProcessCom().getRemoteAddress()
					+ ": connectToServer exception: " + x);
			// The socket is closed before the generic error is thrown. The cause appears only in
			// the comm log and the message dialog.
			upInfo.getInterProcessCom().closeSocket();
			throw new Exception(ApplicationMessages
					.getHtmlString("BasePackage.connectToUpgradeServerError"));
		}
		// A missing status and a status with its error flag set both count as a refused
		// connection.
		if (messageStatus == null || messageStatus.isError()) {
			upInfo.getInterProcessCom().closeSocket();
			throw new Exception(ApplicationMessages
					.getHtmlString("BasePackage.connectToUpgradeServerError"));
		}
	}

	/**
	 * sendPackageToServer - sends the package file to the install server on
	 * the node and checks the returned status.
	 * 
	 * @throws Exception
	 */
	public void sendPackageToServer(InstallStagesThreadBase gThread, UpgradeProcess upProc) throws Exception {
		// These fields are null until this call. Progress callbacks that UpgradeFile.send makes
		// through this object before then forward null.
		gThread_ = gThread; //save for the updatePercentComplete performed above in updatePercentComplete.
		upProc_ = upProc;

		Status messageStatus = null;
		UpgradeMessageDialog upgradeMessage = UpgradeMessageDialog.getInstance();
		
		try {
			UpgradeFile file = new UpgradeFile();
			//only a one stage package is sent with its md5
			if (this instanceof OneStagePackage) {
				file.send(packageFileName, upInfo.getInterProcessCom(), this, md5, upProc);
			} else {
				file.send(packageFileName, upInfo.getInterProcessCom(), this, null, upProc);
			}

			if (upProc != null) {
				upProc.checkCancelState();
			}
			messageStatus = (Status) upInfo.getInterProcessCom().receive();
			SCC.commFile.writeStringWithNewLine("", null);
			SCC.commFile
					.writeStringWithNewLine(
							"Online Upgrade: sendPackageToServer received a Status message from the install server running on the node "
									+ "It was: '"
									+ new String(messageStatus.getData())
									+ "', and the error flag was: "
									+ messageStatus.getError(), upInfo
									.getInterProcessCom().getRemoteAddress());
			upgradeMessage
					.append(upInfo
							.getInterProcessCom()
							.getRemoteAddress()
							+ ": sendPackageToServer received a Status message from the install server running on the node "
							+ "It was: '"
							+ new String(messageStatus.getData())
							+ "', and the error flag was: "
							+ messageStatus.getError());
		} catch (Exception x) {
			SCC.commFile.writeStringWithNewLine("", null);
			SCC.commFile.writeStringWithNewLine(
					"Online Upgrade: sendPackageToServer exception: " + x,
					upInfo.getInterProcessCom().getRemoteAddress());
			upgradeMessage.append(upInfo.getInterProcessCom().getRemoteAddress()
					+ ": sendPackageToServer exception: " + x);
			upInfo.getInterProcessCom().closeSocket();
			throw new Exception(ApplicationMessages.getFormattedString(
					"BasePackage.sendingInstallPkgFailedError2", new Object[] {
							nsmAndItsPackages.getHostname(), x.getMessage() }));
		}
		if (messageStatus == null || messageStatus.isError()) {
			upInfo.getInterProcessCom().closeSocket();
			
			String messagePlease = ApplicationMessages.getString("BasePackage.unknown");
			if (messageStatus != null) {
				messagePlease = new String(messageStatus.getData());
				// The text "Bad MD5" in the server's reply marks upInfo, so the caller can tell a
				// checksum failure from other refusals.
				if (messagePlease.contains("Bad MD5")) {
					upInfo.setHasMD5Error(true);
				}
			}
			
			throw new Exception(ApplicationMessages.getFormattedString(
					"BasePackage.sendingInstallPkgFailedError2", new Object[] {
							nsmAndItsPackages.getHostname(), messagePlease}));
		}
	}

	/**
	 * waitForFinishedMessageFromServer - listens for messages from the install
	 * server until it sends an UpgradeFinished, reports an error or stops
	 * sending heartbeats. The cancel state of the upgrade process is checked on
	 * every pass.
	 * 
	 * @throws Exception
	 */
	public void waitForFinishedMessageFromServer(GUI_Thread gThread, boolean areMultipleNodes, UpgradeProcess upProcess)
			throws Exception {
		String msg = null;
		UpgradeMessageDialog upgradeMessage = UpgradeMessageDialog.getInstance();

		try {
			boolean seenHeartBeat = false;
			// Until a stage heartbeat arrives, the server may be silent for up to an hour. After
			// one arrives, one minute of silence ends the wait.
			long heartBeatGap = 1000L * 60L * 60L; // 1 hour
			StreamRecord messageStatus = null;
			long lastResponseFromServer = System.currentTimeMillis();

			/**
			 * A short first receive, in case a message is already waiting.
			 */
			try {
				// The silence timer starts when the method is entered. A message already waiting
				// is picked up here and handled on the first pass.
				messageStatus = (StreamRecord) upInfo.getInterProcessCom().receive(1000);
				lastResponseFromServer = System.currentTimeMillis();
			} catch (java.net.SocketTimeoutException ty) {
				// no data from the node in the first receive.
			}
			
			do {
				if (upProcess != null) {
					upProcess.checkCancelState();
				}

				// After heartbeats have been seen, silence past the gap counts as success: msg
				// stays null. Silence with no heartbeat seen sets msg and fails the install.
				long timeDiffSinceLastData = System.currentTimeMillis()	- lastResponseFromServer;
				if (timeDiffSinceLastData >= heartBeatGap) {
					if (seenHeartBeat) {
						//heartbeats were seen, so carry on with the upgrade.
						SCC.commFile.writeStringWithNewLine("", null);
						SCC.commFile.writeStringWithNewLine(
								"Online Upgrade: Stopped getting heartbeat messages from the install server running on the node. "
										+ "Continuning with the upgrade process.", upInfo
										.getInterProcessCom().getRemoteAddress());
						upgradeMessage.append(upInfo.getInterProcessCom().getRemoteAddress()
								+ ": Stopped getting heartbeat messages from the install server running on the node. "
								+ "Continuning with the upgrade process.");
						upInfo.getInterProcessCom().closeSocket();
						break; //exit the loop, to mark it all complete
					} 
					//no heartbeat was seen in the allowed time, so cancel the further installs.
					String str = ApplicationMessages.getFormattedString("BasePackage.timeSinceServerResponded",
							 new Object[] {FormattedCalendar.fromCalendar(new GregorianCalendar()), (timeDiffSinceLastData / 60L / 1000L)});
					SCC.commFile.writeStringWithNewLine("", null);
					SCC.commFile.writeStringWithNewLine("Online Upgrade: " + str
							+ " Canceling all further installations.", upInfo
							.getInterProcessCom().getRemoteAddress());
					upgradeMessage.append(upInfo.getInterProcessCom().getRemoteAddress() + ": "
							+ str + " Canceling all further installations.");
					upInfo.getInterProcessCom().closeSocket();
					msg = ApplicationMessages.getFormattedString(
							"BasePackage.cancelingFurtherInstall",
							new Object[] {str});
					break;
				}


				// Each pass handles the message read on the previous pass. A timeout leaves it
				// null, which falls through to the next receive.
				if (messageStatus instanceof UpgradeFinished) {
					SCC.commFile.writeStringWithNewLine("", null);
					SCC.commFile
							.writeStringWithNewLine(
									"Online Upgrade: Received an UpgradeFinished message from the install server running on the node "
											+ "It was : "
											+ new String(messageStatus.getData()),
									upInfo.getInterProcessCom().getRemoteAddress());
					upgradeMessage
							.append(upInfo
									.getInterProcessCom()
									.getRemoteAddress()
									+ ": Received an UpgradeFinished message from the install server running on the node "
									+ "It was : " + new String(messageStatus.getData()));
					
					// Every status message's text is passed on, so the latest message decides
					// whether a reconnect is needed.
					upInfo.setNeedToReconnectToNsm(new String(messageStatus.getData()));
					break;
				} else if (messageStatus instanceof UpgradeScriptStatus) {
					SCC.commFile.writeStringWithNewLine("", null);
					SCC.commFile
							.writeStringWithNewLine(
									"Online Upgrade: Received an UpgradeScriptStatus message from the install server running on the node "
											+ "It was : "
											+ new String(messageStatus.getData()),
									upInfo.getInterProcessCom().getRemoteAddress());
					upgradeMessage.append(upInfo.getInterProcessCom().getRemoteAddress()
							+ ": Received an UpgradeScriptStatus message from the install server running on the node "
							+ "It was : " + new String(messageStatus.getData()));
					upInfo.setNeedToReconnectToNsm(new String(messageStatus.getData()));
					
					if (((UpgradeScriptStatus) messageStatus).isError()) {
						SCC.commFile.writeStringWithNewLine("", null);
						SCC.commFile
								.writeStringWithNewLine(
										"Online Upgrade: The UpgradeScriptStatus message reported an error - quit listening for message.",
										upInfo.getInterProcessCom()
												.getRemoteAddress());
						upgradeMessage
						.append(upInfo.getInterProcessCom().getRemoteAddress()
								+ ": The UpgradeScriptStatus message reported an error - quit listening for message.");
						upInfo.getInterProcessCom().closeSocket();
						msg = new String(messageStatus.getData());
						break;
					}
				} else if (messageStatus instanceof UpgradeServerStatus) {
					String messageValueis = messageStatus.toString();

					//a heartbeat from the stage that runs the install, from now on a short gap means it stopped.
					if (messageValueis.equals("Heart beat to the client...second stage of two stage package") || messageValueis.equals("Heart beat to the client...only stage of one stage package")) {
						seenHeartBeat = true;
						heartBeatGap = (1000L * 60L * 1L); // 1 minute
					}
					SCC.commFile.writeStringWithNewLine("", null);
					SCC.commFile
							.writeStringWithNewLine(
									"Online Upgrade: Received an UpgradeServerStatus message from the install server running on the node "
											+ "It was : "
											+ new String(messageStatus.getData()),
									upInfo.getInterProcessCom().getRemoteAddress());
					upgradeMessage
							.append(upInfo
									.getInterProcessCom()
									.getRemoteAddress()
									+ ": Received an UpgradeServerStatus message from the install server running on the node "
									+ "It was : " + new String(messageStatus.getData()));
					upInfo.setNeedToReconnectToNsm(new String(messageStatus.getData()));

					if (((UpgradeServerStatus) messageStatus).isError()) {
						SCC.commFile.writeStringWithNewLine("", null);
						SCC.commFile
								.writeStringWithNewLine(
										"Online Upgrade: The UpgradeServerStatus message reported an error - quit listening for message.",
										upInfo.getInterProcessCom()
												.getRemoteAddress());
						upInfo.getInterProcessCom().closeSocket();
						msg = new String(messageStatus.getData());
						break;
					}
				}

				try {
					messageStatus = (StreamRecord) upInfo.getInterProcessCom().receive(1000 /* 1 second */);
					lastResponseFromServer = System.currentTimeMillis();
				} catch (java.net.SocketTimeoutException x) {
					messageStatus = null;
				} catch (java.io.EOFException x) {
					/*
					 * with several nodes a disconnect is expected once the
					 * server has asked for a reconnect to the node.
					 */
					if (areMultipleNodes && upInfo.getNeedToReconnectToNsm()) {
						SCC.commFile.writeStringWithNewLine("", null);
						SCC.commFile
								.writeStringWithNewLine(
										"Online Upgrade: Install server correctly disconnected - EOFException:"
												+ x, upInfo
												.getInterProcessCom()
												.getRemoteAddress());
						upgradeMessage.append(upInfo.getInterProcessCom().getRemoteAddress() 
									+ ": Install server correctly disconnected - EOFException:" + x);
						upInfo.getInterProcessCom().closeSocket();
						break;
					} else {
						SCC.commFile.writeStringWithNewLine("", null);
						SCC.commFile
						.writeStringWithNewLine(
								"Online Upgrade: Install server incorrectly disconnected ("+nsmAndItsPackages.getHostname()+") - EOFException:"
										+ x, upInfo
										.getInterProcessCom()
										.getRemoteAddress());
						System.out.println("Online Upgrade: Install server incorrectly disconnected ("+nsmAndItsPackages.getHostname()+") - EOFException:"
								+ x);
						throw x;
					}
				} catch (java.net.SocketException x) {
					/*
					 * with several nodes a disconnect is expected once the
					 * server has asked for a reconnect to the node.
					 */
					if (areMultipleNodes && upInfo.getNeedToReconnectToNsm()) {
						SCC.commFile.writeStringWithNewLine("", null);
						SCC.commFile
								.writeStringWithNewLine(
										"Online Upgrade: Install server correctly disconnected - SocketException:"
												+ x, upInfo
												.getInterProcessCom()
												.getRemoteAddress());
						upgradeMessage.append(upInfo.getInterProcessCom().getRemoteAddress() 
								+ ": Install server correctly disconnected - SocketException:" + x);
						upInfo.getInterProcessCom().closeSocket();
						break;
					} else {
						throw x;
					}
				} catch (java.lang.Exception x) {
					/*
					 * same as above for any other exception
					 */
					if (areMultipleNodes && upInfo.getNeedToReconnectToNsm()) {
						SCC.commFile.writeStringWithNewLine("", null);
						SCC.commFile
								.writeStringWithNewLine(
										"Online Upgrade: Install server correctly disconnected - Exception:"
												+ x, upInfo
												.getInterProcessCom()
												.getRemoteAddress());
						upInfo.getInterProcessCom().closeSocket();
						break;
					} else {
						throw x;
					}
				}
			} while (true);
		} catch (Exception x) {
			x.printStackTrace();
			
			msg = x.getMessage();
			// An empty message is built from the exception class. An EOFException instead gets the
			// text saying the server closed the connection.
			if (msg == null || msg.length() <= 0) {
				//the exception may have no message, so we construct it here.
				msg = ApplicationMessages.getFormattedString(
						"BasePackage.receivedErrorbeforeInstallFinished",
						new Object[] { x.getClass() });
				if (x instanceof java.io.EOFException) {
					msg = ApplicationMessages
							.getString("BasePackage.upgradeServerClosedTheConnection");
				}
			}

			msg = msg.trim();
			if (msg.length() > 0 && msg.charAt(msg.length() - 1) == '.') {
				msg = msg.substring(0, msg.length() - 1);
			}

			SCC.commFile.writeStringWithNewLine("", null);
			SCC.commFile
					.writeStringWithNewLine(
							"Online Upgrade: Got an error from the install server running on the box. It was : "
									+ msg, upInfo.getInterProcessCom()
									.getRemoteAddress());
			upgradeMessage
					.append(upInfo
							.getInterProcessCom()
							.getRemoteAddress()
							+ ": Got an error from the install server running on the box. It was : "
							+ msg);
			upInfo.getInterProcessCom().closeSocket();
			throw new Exception(ApplicationMessages.getFormattedString(
					"BasePackage.installFinishedUnexpectedly2", new Object[] {
							nsmAndItsPackages.getHostname(), msg }));
		}

		// This is outside the try, so a message set by a loop exit (timeout or error status) is
		// thrown as it is and not wrapped again.
		if (msg != null) {
			throw new Exception(msg);
		}
		
		SCC.commFile.writeStringWithNewLine("", null);
		SCC.commFile
				.writeStringWithNewLine(
						"Online Upgrade: Done listening for messages from the upgrade server.",
						upInfo.getInterProcessCom().getRemoteAddress());
		upgradeMessage
				.append(upInfo
						.getInterProcessCom()
						.getRemoteAddress()
						+ ": Done listening for messages from the upgrade server.");
	}

	/**
	 * doPreQualTest - returns true if _ALL_ packages need to have this test
	 * run.
	 */
	static boolean doPreQualTest(Component comp, ArrayList<NsmAndItsPackages> packs) {
		// Support mode turns the qual tests off for every node.
		if (PreferenceService.get().getPreferenceValueAsBoolean(
				CmcSystemPreference.SUPPORT_MODE_KEY)) {
			return false;
		}

		// True only when every package on every node asks for the test. An empty list gives true.
		for (int i = 0; i < packs.size(); i++) {
			for (int j = 0; j < packs.get(i).getNumberOfPackages(); j++) {
				if (!packs.get(i).getPackage(j).doPreQualTest(comp)) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * doPostQualTest - returns true if _ALL_ packages need to have this test
	 * run.
	 */
	static boolean doPostQualTest(Component comp, ArrayList<NsmAndItsPackages> packs) {
		if (PreferenceService.get().getPreferenceValueAsBoolean(
				CmcSystemPreference.SUPPORT_MODE_KEY)) {
			return false;
		}

		for (int i = 0; i < packs.size(); i++) {
			for (int j = 0; j < packs.get(i).getNumberOfPackages(); j++) {
				if (!packs.get(i).getPackage(j).doPostQualTest(comp)) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * doPreQualTest - cache the answer so the package is only searched once.
	 */
	private boolean doPreQualTest(Component comp) {
		// A null cache means not yet searched. The first answer is kept for the life of the
		// package.
		if (doPreQualTest_cache != null) {
			return doPreQualTest_cache;
		}

		String s[] = { "pre_qual_test" };
		for (int i = 0; i < s.length; i++) {
			if (searchXmlForNode(s[i], true)) {
				doPreQualTest_cache = true;
				return doPreQualTest_cache;
			}
		}

		doPreQualTest_cache = false;
		return doPreQualTest_cache;
	}

	/**
	 * doPostQualTest - cache the answer so the package is only searched once.
	 */
	private boolean doPostQualTest(Component comp) {
		if (doPostQualTest_cache != null) {
			return doPostQualTest_cache;
		}

		String s[] = { "post_qual_test" };
		for (int i = 0; i < s.length; i++) {
			if (searchXmlForNode(s[i], true)) {
				doPostQualTest_cache = true;
				return doPostQualTest_cache;
			}
		}
		doPostQualTest_cache = false;
		return doPostQualTest_cache;
	}

	/**
	 * searchForNsmDisconnect - cache the answer so the package is only
	 * searched once.
	 */
	public boolean searchForNsmDisconnect() {
		if (searchForNsmDisconnect_cache != null) {
			return searchForNsmDisconnect_cache;
		}

		String s[] = { "reboot_required",
		"restart_network", "restart_hydra" };
		for (int i = 0; i < s.length; i++) {
			if (searchXmlForNode(s[i], false)) {
				searchForNsmDisconnect_cache = true;
				return searchForNsmDisconnect_cache;
			}
		}
		searchForNsmDisconnect_cache = false;
		return searchForNsmDisconnect_cache;
	}

	/**
	 * searchXmlForNode - use the zip file name validation encoded xml to help
	 * us know if we should do a pre/post qual or handle a reboot recommending,
	 * or a network disconnect.
	 * 
	 * if the package has no xml we return the default value passed in. If the
	 * name cannot be read, the node is missing, or it specifies yes or a bad
	 * value we return true, and if it specifies no we return false.
	 */
	private boolean searchXmlForNode(String nodeName, boolean defaultValue) {
		UpgradeMessageDialog upgradeMessage = UpgradeMessageDialog.getInstance();
		
		// The name is read from the package once and kept. A failed read returns true without
		// storing anything, so the next call tries the read again.
		if (nameFieldFromInsidePackage == null) {
			try {
				UpgradeFile file = new UpgradeFile();
				nameFieldFromInsidePackage = file.receiveName(packageFileName);
			} catch (Exception x) {
				return true;
			}
		}

		//can get called alot so we only dump the name once.
		if (!dumpedInfoToCommLog) {
			dumpedInfoToCommLog = true;
			SCC.commFile.writeStringWithNewLine("", null);
			SCC.commFile.writeStringWithNewLine(
					"Online Upgrade: Name field from Package: "
							+ packageFileName + " "
							+ nameFieldFromInsidePackage.toString(), null);
			upgradeMessage.append("Name field from Package: "
					+ packageFileName);
		}

		String textToonly = null;
		if (nameFieldFromInsidePackage != null) {
			String s = nameFieldFromInsidePackage.toString();
			if (s != null) {
				s = s.trim();
			}
			// The name field carries the XML declaration with '+' where the spaces belong. Only
			// text that starts with that exact prefix is parsed, after the spaces are put back.
			// Any other name leaves textToonly null, so the caller's default applies.
			if (s
					.indexOf("<?xml+version='1.0'+encoding='UTF-8'?>") == 0) {
				String str2 = "<?xml version='1.0' encoding='UTF-8'?>"
						+ s.substring("<?xml+version='1.0'+encoding='UTF-8'?>"
								.length());
				org.apache.xerces.parsers.DOMParser parser = new org.apache.xerces.parsers.DOMParser();
				try {
					parser.setLocale(UserLocale.getInstance().getCurrentLocale());
					// Doctype declarations are refused. A package whose name XML carries one fails
					// to parse and is answered with true, like any other parse failure.
					parser.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
					parser.parse(new org.xml.sax.InputSource(
							new java.io.StringReader(str2)));
				} catch (Exception x) {
					return true;
				}
				org.w3c.dom.NodeList elem = parser.getDocument()
						.getElementsByTagName(nodeName);
				if (elem.getLength() > 0
						&& elem.item(0).getNodeType() == Node.ELEMENT_NODE) {
					org.w3c.dom.Element nd = (org.w3c.dom.Element) elem.item(0);
					org.w3c.dom.Node firstChild = nd.getFirstChild();
					textToonly = (firstChild == null || firstChild.getNodeValue() == null) ? null
							: firstChild.getNodeValue().trim();
					if (textToonly == null || textToonly.trim().length() <= 0) {
						return true;
					}
				} else {
					return true;
				}
			}
		}

		// No XML, or XML without the prefix, falls back to defaultValue. The qual tests pass true
		// and searchForNsmDisconnect passes false, so a plain package gets qual tests but is not
		// treated as disconnecting.
		if (textToonly == null || textToonly.trim().length() <= 0) {
			//no xml info, just return the default passed in.
			if (defaultValue) {
				return true;
			}
			return false;
		} else {
			// The match ignores case, so "Yes" and "NO" are accepted. Any other non-empty text,
			// such as "maybe", counts as yes.
			if (textToonly.toLowerCase().equals("yes".toLowerCase())) {
				return true;
			} else if (textToonly.toLowerCase().equals("no".toLowerCase())) {
				return false;
			} else {
				// so if the file was tampered with so it didn't have a yes or
				// no, we will be super safe and say yes.
				return true;
			}
		}
	}
	
	public static boolean checkForXMLToDetermineIfStageTwo(String packageFileName) {
		UpgradeName nameFieldFromInsidePackage = null;
		
		try {
			UpgradeFile file = new UpgradeFile();
			nameFieldFromInsidePackage = file.receiveName(packageFileName);
		} catch (Exception x) {
			return false;
		}

		if (nameFieldFromInsidePackage != null) {
			String s = nameFieldFromInsidePackage.toString();
			if (s != null) {
				s = s.trim();
			}
			// A package counts as stage two only when its name field starts with the '+' form of
			// the XML declaration. A name that cannot be read gives false, not an exception.
			if (s
					.indexOf("<?xml+version='1.0'+encoding='UTF-8'?>") == 0) {
				//we are a stage two upgrade.
				return true;
			}
		}
		
		return false;
	}
	
	public void testMinCmcPass() throws Exception {
		// A name that cannot be read is an error here, unlike in searchXmlForNode, which answers
		// true.
		if (nameFieldFromInsidePackage == null) {
			try {
				UpgradeFile file = new UpgradeFile();
				nameFieldFromInsidePackage = file.receiveName(packageFileName);
			} catch (Exception x) {
				throw new Exception(ApplicationMessages.getFormattedString(
						"BasePackage.cmcVersionCheckError", new Object[] {packageFileName}));
			}
		}

		String textToonly = null;
		if (nameFieldFromInsidePackage != null) {
			String s = nameFieldFromInsidePackage.toString();
			if (s != null) {
				s = s.trim();
			}
			if (s
					.indexOf("<?xml+version='1.0'+encoding='UTF-8'?>") == 0) {
				String str2 = "<?xml version='1.0' encoding='UTF-8'?>"
						+ s.substring("<?xml+version='1.0'+encoding='UTF-8'?>"
								.length());
				org.apache.xerces.parsers.DOMParser parser = new org.apache.xerces.parsers.DOMParser();
				try {
					parser.setLocale(UserLocale.getInstance().getCurrentLocale());
					parser.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
					parser.parse(new org.xml.sax.InputSource(
							new java.io.StringReader(str2)));
				} catch (Exception x) {
					throw new Exception(ApplicationMessages.getFormattedString(
							"BasePackage.cmcVersionCheckXMLerror", new Object[] {packageFileName, x}));
				}
				org.w3c.dom.NodeList elem = parser.getDocument()
						.getElementsByTagName("min_CMC_version");
				// If the XML is there, min_CMC_version must be present and non-empty, or the check
				// fails.
				if (elem.getLength() > 0
						&& elem.item(0).getNodeType() == Node.ELEMENT_NODE) {
					org.w3c.dom.Element nd = (org.w3c.dom.Element) elem.item(0);
					textToonly = nd.getChildNodes().item(0).getNodeValue()
							.trim();
					if (textToonly == null || textToonly.trim().length() <= 0) {
						throw new Exception(ApplicationMessages.getFormattedString(
								"BasePackage.cmcDidNotContainMinVersionValueError", new Object[] {packageFileName, Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name}));
					}
				} else {
					throw new Exception(ApplicationMessages.getFormattedString(
							"BasePackage.cmcFileMinimumVersionNotMetError", new Object[] {packageFileName, Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name}));
				}
			}
		}

		// Without XML, the minimum version is taken from the text between the two phrases in the
		// package file name. "...must be running version 9.0 or later." gives "9.0".
		if (textToonly == null || textToonly.trim().length() <= 0) {
			//xml didnt exist or have what we had hoped for, now try by finding some text form inside the name.
			//example: REQUIREMENTS: The Centralized Management Console must be running version 9.0 or later.
			if (packageFileName != null) {
				String mustBeRunning = "REQUIREMENTS: The Centralized Management Console must be running version ";
				int startReq = packageFileName.indexOf(mustBeRunning);
				if (startReq>=0) {
					String orLater = " or later.";
					int endReq = packageFileName.indexOf(orLater, startReq);
					if (endReq>=0) {
						//4 upgrades_CMCThat10054CanInstall_10054_03_SP3.tar REQUIREMENTS: The Centralized Management Console must be running version 9.0 or later.
						//4 upgrades_CMCThat10054CanInstall_RUN_03_SP19.bin REQUIREMENTS: The Centralized Management Console must be running version 8.0 or later.
						//3 upgrades_CMCThat09222CanInstall_10050_01_SP4.tar REQUIREMENTS: The Centralized Management Console must be running version 7.5 or later.
						textToonly = packageFileName.substring(startReq+mustBeRunning.length(), endReq);
					}
				}
			}
		}
		if (textToonly != null && textToonly.trim().length() > 0) {
			// A trailing '.' is added if missing, so "9.0" becomes "9.0.". A value that already
			// ends in '.' is left as it is.
			if (textToonly.charAt(textToonly.length() - 1) != '.') {
				//make sure the version ends with a '.'
				textToonly = textToonly+".";
			}
			//a version that cannot be normalized is an error.
			Global_Upgrade_Paths paths = new Global_Upgrade_Paths();
			String clientVersionStandardized = paths.getNormalizedVersionNumber(textToonly);
			// The value must normalize. A null result throws.
			if (clientVersionStandardized == null) {
				throw new Exception(ApplicationMessages.getFormattedString(
						"BasePackage.cannotDetermineMinVersionError", new Object[] {Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name}));
			}
		}
		
	}
	
	protected void logoutAndRemove(final Component inComp) throws Exception {
		// The removal runs on the Swing event thread, and the caller blocks until it is done.
		// invokeAndWait throws if called from the event thread itself.
		javax.swing.SwingUtilities.invokeAndWait(
				new Runnable() {
					public void run() {
						CNUSDevice dev = HydraDataModel.getOurDataModel()
							.GetDeviceBySN(nsmAndItsPackages.getSerialNumber());
						// A node that is no longer in the data model is skipped without error.
						if (dev != null) {
							String s = "Logging out and removing node " + dev.getSerialNumber()
									+ ", " + dev.getHostname() + ", "
									+ dev.getConnectionAddress() + " while installing...";
							System.out.println(s);
							SCC.commFile.writeStringWithNewLine("Online Upgrade: " + s, null);
							
							dev.moduleLogout(true);
		
							// The same list is given to RemoveDevice and then to fireNsmRemoved.
							ArrayList al = new ArrayList();
							HydraDataModel.getOurDataModel().RemoveDevice(dev, true,
									inComp, al);
				
							HydraDataModel.getOurDataModel().fireNsmRemoved(al);
						}
					}
				});
	}
	
}
