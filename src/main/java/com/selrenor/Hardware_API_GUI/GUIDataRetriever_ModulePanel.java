/*
 * Fetches a storage module's device details for a panel by running retrieval steps under a
 * progress dialog, then serves the results from cache. The two-argument constructor first checks
 * that the connection is open and logged in. If at least one item is flagged as needed, it builds
 * an anonymous GUI_Interface in al. That object holds an ordered array of RetrieveNeededInfo steps
 * that post a progress message before each fetch and stop at the first failure. Each step calls a
 * fetch method on dr, while the getters read only dr's matching _Cached values, so they show
 * whatever the last retrieval stored.
 */
package com.selrenor.Hardware_API_GUI;

import com.selrenor.Hardware_API.ProcessReturnedData.ILODetails;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_BIOS;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_BootController;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_BootDevices;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_DiskPreQual;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_EmulexFirmware;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_IdLed;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_PairedBay;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_ShuttingDown;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;

import java.awt.Component;
import java.util.ArrayList;

/**
 * Both constructors hand the setter to the superclass, which supplies the dr, al and dSetter
 * members used here. Only the two-argument form triggers any retrieval.
 */
public class GUIDataRetriever_ModulePanel extends GUIDataRetriever
{
	/**
	 * Builds the retriever without fetching anything or opening a dialog, so every getter returns
	 * whatever dr already has cached.
	 */
	public GUIDataRetriever_ModulePanel( GUIDataSetter dSetter )
	{
		super( dSetter );
	}

	/**
	 * The setter must be a CNUSDevice, because the cast below throws ClassCastException for any
	 * other GUIDataSetter. The parent is used only as the owner passed to
	 * GUIProgressDialog.Create.
	 */
	public GUIDataRetriever_ModulePanel( GUIDataSetter setter, Component parent )
	{
		super( setter );

		// dev is final because the anonymous steps capture it and check the device kind and
		// couplet membership when they run.
		final CNUSDevice dev = (CNUSDevice)setter;

		// With no open socket or no login, the constructor returns before al is built and before
		// any dialog is created, so the object can then serve only cached values.
		if( !dr.isSocketConnected() || !dr.isLoggedIn() )
			return;

		// The dialog appears only if some flag is set, and the couplet flags count only when
		// dev.isInCouplet() is true. Because || and && short-circuit, isInCouplet is called only
		// after every non-couplet flag has tested false. The split-brain step has no flag in this
		// test, so a couplet device with nothing else needed gets no dialog and no split-brain
		// query.
		if( (dr.getHostName_GetNeeded()) ||
		    (dr.getSoftwareVersion_GetNeeded()) ||
		    (dr.getShuttingDown_GetNeeded()) ||
		    (dr.getBootDevices_GetNeeded()) ||
		    (dr.getFeatureKeySerialNumber_GetNeeded()) ||
		    (dr.getFeatureKey_GetNeeded()) ||
		    (dr.getFirmwareList_GetNeeded()) ||
		    (dr.getDiskListFirmware_GetNeeded()) ||
		    (dr.getBootController_GetNeeded()) ||
		    (dr.getEmulexFirmware_GetNeeded()) ||
		    (dr.getILOFirmware_GetNeeded()) ||
		    (dr.getBIOS_GetNeeded()) ||
		    (dr.getHalEnabled_GetNeeded()) ||
		    (dr.getIdLedInformation_GetNeeded()) ||
		    (dr.getPairedBay_GetNeeded()) ||
		    (dr.getSanIqConfig_GetNeeded()) ||
		    (dr.getFibreChannelCapable_GetNeeded()) ||
		    (dr.getFibreChannelEnabled_GetNeeded()) ||
		    (dr.getFibreChannelFirmwareVersion_GetNeeded()) 
			||
		    (	(dev.isInCouplet())
		    	&&
				(	(dr.getCoupletCommStatus_GetNeeded()) ||
					(dr.getCoupletName_GetNeeded()) ||
					(dr.getLocalCoupletUUID_GetNeeded()) ||
					(dr.getPeerCoupletUUID_GetNeeded()) ||
					(dr.getPeerIP_GetNeeded()) ) ) )
		{
			// al receives the step list, and this retriever is later handed to the progress dialog
			// with al set.
			al = new GUI_Interface()
					{
						// Array order is run order. The first ten entries, host name through id
						// LED, are always built, so they run whenever the list runs, whatever
						// their own _GetNeeded flag says. The remaining fifteen use ternaries that
						// leave a null slot when not needed. Those flags and isInCouplet are read
						// once, while the constructor builds this object, not when actionPerformed
						// runs. For example, a device outside a couplet gets null in each of the
						// last six of the 25 slots.
						RetrieveNeededInfo neededInfo[] =
							{
								//-HostName
								new RetrieveNeededInfo(
									ApplicationMessages.getFormattedString( "GUIDataRetriever_ModulePanel.getHostnameState", new Object[]{ dSetter.getLocation() } ),
									ApplicationMessages.getFormattedString( "GUIDataRetriever_ModulePanel.getHostnameError1", new Object[]{ dSetter.getLocation() } ) )
								{
									protected void run() throws Throwable
									{
										dr.getHostName();
									}
								},

								//-Version
								new RetrieveNeededInfo(
									ApplicationMessages.getFormattedString( "GUIDataRetriever_ModulePanel.getVersionState", new Object[]{ dSetter.getLocation() } ),
									ApplicationMessages.getFormattedString( "GUIDataRetriever_ModulePanel.getVersionError1", new Object[]{ dSetter.getLocation() } ) )
								{
									public void run() throws Throwable
									{
										dr.getSoftwareVersion();
									}
								},

								//-Shutdown
								new RetrieveNeededInfo(
									ApplicationMessages.getFormattedString( "GUIDataRetriever_ModulePanel.getShutdownState", new Object[]{ dSetter.getLocation() } ),
									ApplicationMessages.getFormattedString( "GUIDataRetriever_ModulePanel.getShutdownError1", new Object[]{ dSetter.getLocation() } ) )
								{
									protected void run() throws Throwable
									{
										dr.getShuttingDown();
									}
								},

								//-Boot Devices
								new RetrieveNeededInfo(
									ApplicationMessages.getFormattedString( "GUIDataRetriever_ModulePanel.getBootState", new Object[]{ dSetter.getLocation() } ),
									ApplicationMessages.getFormattedString( "GUIDataRetriever_ModulePanel.getBootError1", new Object[]{ dSetter.getLocation() } ) )
								{
									protected void run() throws Throwable
									{
										dr.getBootDevices();
									}
								},

								//-License key
								new RetrieveNeededInfo(
									ApplicationMessages.getFormattedString( "GUIDataRetriever_ModulePanel.getLicenseKeyState", new Object[]{ dSetter.getLocation() } ),
									ApplicationMessages.getFormattedString( "GUIDataRetriever_ModulePanel.getLicenseKeyError1", new Object[]{ dSetter.getLocation() } ) )
								{
									// Under the License key label this step calls getFeatureKey,
									// and the Feature key step below calls
									// getFeatureKeySerialNumber, matching the getters of the same
									// names.
									protected void run() throws Throwable
									{
										dr.getFeatureKey();
									}
								},

								//-Feature key
								new RetrieveNeededInfo(
									ApplicationMessages.getFormattedString( "GUIDataRetriever_ModulePanel.getFeatureKeyState", new Object[]{ dSetter.getLocation() } ),
									ApplicationMessages.getFormattedString( "GUIDataRetriever_ModulePanel.getFeatureKeyError1", new Object[]{ dSetter.getLocation() } ) )
								{
									protected void run() throws Throwable
									{
										dr.getFeatureKeySerialNumber();
									}
								},

								//-Firmware list
								new RetrieveNeededInfo(
									ApplicationMessages.getFormattedString( "GUIDataRetriever_ModulePanel.getFirmwareListState", new Object[]{ dSetter.getLocation() } ),
									ApplicationMessages.getFormattedString( "GUIDataRetriever_ModulePanel.getFirmwareListError1", new Object[]{ dSetter.getLocation() } ) )
								{
									protected void run() throws Throwable
									{
										dr.getFirmwareList();
									}
								},

								//-Disk Firmware Version
								new RetrieveNeededInfo(
									ApplicationMessages.getFormattedString( "GUIDataRetriever_ModulePanel.getDiskFirmwareListState", new Object[]{ dSetter.getLocation() } ),
									ApplicationMessages.getFormattedString( "GUIDataRetriever_ModulePanel.getDiskFirmwareListError", new Object[]{ dSetter.getLocation() } ) )
								{
									protected void run() throws Throwable
									{
										// A VSA device fetches no disk firmware. The step clears
										// the need through setDiskListFirmware_NotNeeded and
										// returns normally, so the sequence carries on to the next
										// step.
										if( !dev.isVsa() )
											dr.getDiskListFirmware();
										else
											dr.setDiskListFirmware_NotNeeded();
									}
								},

								//-Hal Flag
								new RetrieveNeededInfo(
									ApplicationMessages.getFormattedString( "GUIDataRetriever_ModulePanel.getHalFlagState", new Object[]{ dSetter.getLocation() } ),
									ApplicationMessages.getFormattedString( "GUIDataRetriever_ModulePanel.getHalFlagError1", new Object[]{ dSetter.getLocation() } ) )
								{
									protected void run() throws Throwable
									{
										dr.getHalEnabled();
									}
								},

								//-Id Led Information
								new RetrieveNeededInfo(
									ApplicationMessages.getFormattedString( "GUIDataRetriever_ModulePanel.getIdLedState", new Object[]{ dSetter.getLocation() } ),
									ApplicationMessages.getFormattedString( "GUIDataRetriever_ModulePanel.getIdLedError1", new Object[]{ dSetter.getLocation() } ) )
								{
									protected void run() throws Throwable
									{
										dr.getIdLedInformation(); 
									}
								},

								//-Paired Bay Information
								(dr.getPairedBay_GetNeeded()) ? new RetrieveNeededInfo(
									ApplicationMessages.getFormattedString( "GUIDataRetriever_ModulePanel.getPairedBayState", new Object[]{ dSetter.getLocation() } ),
									ApplicationMessages.getFormattedString( "GUIDataRetriever_ModulePanel.getPairedBayError1", new Object[]{ dSetter.getLocation() } ) )
								{
									// The paired bay and the following optional steps exist only
									// if their flag was set when the array was built. A null slot
									// for any of them is skipped by actionPerformed.
									protected void run() throws Throwable
									{
										dr.getPairedBay();
									}
								} : null,

								//-Boot Controller
								(dr.getBootController_GetNeeded()) ? new RetrieveNeededInfo(
									ApplicationMessages.getFormattedString( "GUIDataRetriever_ModulePanel.getBootControllerState", new Object[]{ dSetter.getLocation() } ),
									ApplicationMessages.getFormattedString( "GUIDataRetriever_ModulePanel.getBootControllerError", new Object[]{ dSetter.getLocation() } ) )
								{
									protected void run() throws Throwable
									{
										dr.getBootController();
									}
								} : null,

								//-Emulex Firmware
								(dr.getEmulexFirmware_GetNeeded()) ? new RetrieveNeededInfo(
									ApplicationMessages.getFormattedString( "GUIDataRetriever_ModulePanel.getEmulexFirmwareState", new Object[]{ dSetter.getLocation() } ),
									ApplicationMessages.getFormattedString( "GUIDataRetriever_ModulePanel.getEmulexFirmwareError", new Object[]{ dSetter.getLocation() } ) )
								{
									protected void run() throws Throwable
									{
										dr.getEmulexFirmware();
									}
								} : null,

								//-ILO Firmware
								(dr.getILOFirmware_GetNeeded()) ? new RetrieveNeededInfo(
									ApplicationMessages.getFormattedString( "GUIDataRetriever_ModulePanel.getILOFirmwareState", new Object[]{ dSetter.getLocation() } ),
									ApplicationMessages.getFormattedString( "GUIDataRetriever_ModulePanel.getILOFirmwareError", new Object[]{ dSetter.getLocation() } ) )
								{
									protected void run() throws Throwable
									{
										// VSA and failover-manager devices skip the ILO firmware
										// query and only mark it not needed. The three Fibre
										// Channel steps below use the same device test.
										if( dev.isVsa() || dev.isFailoverManager() )
											dr.setILOFirmwareVersion_NotNeeded();
										else
											dr.getILOFirmware();
									}
								} : null,

								//-BIOS
								(dr.getBIOS_GetNeeded()) ? new RetrieveNeededInfo(
									ApplicationMessages.getFormattedString( "GUIDataRetriever_ModulePanel.getBIOSState", new Object[]{ dSetter.getLocation() } ),
									ApplicationMessages.getFormattedString( "GUIDataRetriever_ModulePanel.getBIOSError", new Object[]{ dSetter.getLocation() } ) )
								{
									protected void run() throws Throwable
									{
										dr.getBIOS();
									}
								} : null,
								
								//- IQ Config
								(dr.getSanIqConfig_GetNeeded()) ? new RetrieveNeededInfo(
										ApplicationMessages.getFormattedString( "GUIDataRetriever_ModulePanel.getSanIqConfig", new Object[]{ dSetter.getLocation() } ),
										ApplicationMessages.getFormattedString( "GUIDataRetriever_ModulePanel.getSanIqConfigError1", new Object[]{ dSetter.getLocation() } ) )
									{
										protected void run() throws Throwable
										{
											dr.getSanIqConfig();
										}
									} : null,
									
									//-FibreChannelCapable
									(dr.getFibreChannelCapable_GetNeeded()) ? new RetrieveNeededInfo(
											ApplicationMessages.getFormattedString( "GUIDataRetriever_ModulePanel.getFCCapableStatus", new Object[]{ dSetter.getLocation() } ),
											ApplicationMessages.getFormattedString( "GUIDataRetriever_ModulePanel.failedFCCapableStatus", new Object[]{ dSetter.getLocation() } ) )
										{
											protected void run() throws Throwable
											{
												// A VSA or failover-manager device never asks
												// whether Fibre Channel is supported, so
												// getFibreChannelCapable later returns only what dr
												// had cached before.
												if( dev.isVsa() || dev.isFailoverManager() )
													dr.setFibreChannelCapable_NotNeeded();
												else
													dr.getFibreChannelCapable();
											}
										} : null, 
										
										//-getFibreChannelEnabled
										(dr.getFibreChannelEnabled_GetNeeded()) ? new RetrieveNeededInfo(
												ApplicationMessages.getFormattedString( "GUIDataRetriever_ModulePanel.getFCEnabledStatus", new Object[]{ dSetter.getLocation() } ),
												ApplicationMessages.getFormattedString( "GUIDataRetriever_ModulePanel.failedFCEnabledStatus", new Object[]{ dSetter.getLocation() } ) )
											{
												protected void run() throws Throwable
												{
													if( dev.isVsa() || dev.isFailoverManager() )
														dr.setFibreChannelEnable_NotNeeded();
													else
														dr.getFibreChannelEnabled();
												}
											} : null,
											
											//-getFibreChannelFirmwareVersion
											(dr.getFibreChannelFirmwareVersion_GetNeeded()) ? new RetrieveNeededInfo(
													ApplicationMessages.getFormattedString( "GUIDataRetriever_ModulePanel.getFCFirmwareStatus", new Object[]{ dSetter.getLocation() } ),
													ApplicationMessages.getFormattedString( "GUIDataRetriever_ModulePanel.getFCFirmwareError", new Object[]{ dSetter.getLocation() } ) )
												{
													protected void run() throws Throwable
													{
														if( dev.isVsa() || dev.isFailoverManager() )
															dr.setFibreChannelFirmwareVersion_NotNeeded();
														else
															dr.getFibreChannelFirmwareVersion();
													}
												} : null,

								// Get Couplet comm status
								( (dev.isInCouplet()) && (dr.getCoupletCommStatus_GetNeeded()) ) ? new RetrieveNeededInfo(
									ApplicationMessages.getFormattedString( "GUIDataRetriever_ModulePanel.getCoupletCommStatus", new Object[]{ dSetter.getLocation() } ),
									ApplicationMessages.getFormattedString( "GUIDataRetriever_ModulePanel.getCoupletCommStatusError", new Object[]{ dSetter.getLocation() } ) )
								{
									// The five couplet steps exist only for a device in a couplet
									// whose matching flag was set. Each runs after every
									// non-couplet step, so a failure earlier in the list leaves
									// all of them unfetched.
									protected void run() throws Throwable
									{
										dr.getCoupletCommStatus();
									}
								} : null,

								// Get Couplet Name
								( (dev.isInCouplet()) && (dr.getCoupletName_GetNeeded()) ) ? new RetrieveNeededInfo(
									ApplicationMessages.getFormattedString( "GUIDataRetriever_ModulePanel.getCoupletName", new Object[]{ dSetter.getLocation() } ),
									ApplicationMessages.getFormattedString( "GUIDataRetriever_ModulePanel.getCoupletNameError", new Object[]{ dSetter.getLocation() } ) )
								{
									protected void run() throws Throwable
									{
										dr.getCoupletName();
									}
								} : null,

								// Get Local Couplet UUID
								( (dev.isInCouplet()) && (dr.getLocalCoupletUUID_GetNeeded()) ) ? new RetrieveNeededInfo(
									ApplicationMessages.getFormattedString( "GUIDataRetriever_ModulePanel.getLocalCoupletUUID", new Object[]{ dSetter.getLocation() } ),
									ApplicationMessages.getFormattedString( "GUIDataRetriever_ModulePanel.getLocalCoupletUUIDError", new Object[]{ dSetter.getLocation() } ) )
								{
									protected void run() throws Throwable
									{
										dr.getLocalCoupletUUID();
									}
								} : null,

								// Get Peer Couplet UUID
								( (dev.isInCouplet()) && (dr.getPeerCoupletUUID_GetNeeded()) ) ? new RetrieveNeededInfo(
									ApplicationMessages.getFormattedString( "GUIDataRetriever_ModulePanel.getPeerCoupletUUID", new Object[]{ dSetter.getLocation() } ),
									ApplicationMessages.getFormattedString( "GUIDataRetriever_ModulePanel.getPeerCoupletUUIDError", new Object[]{ dSetter.getLocation() } ) )
								{
									protected void run() throws Throwable
									{
										dr.getPeerCoupletUUID();
									}
								} : null,

								// Get Peer Ip
								( (dev.isInCouplet()) && (dr.getPeerIP_GetNeeded()) ) ? new RetrieveNeededInfo(
									ApplicationMessages.getFormattedString( "GUIDataRetriever_ModulePanel.getPeerIP", new Object[]{ dSetter.getLocation() } ),
									ApplicationMessages.getFormattedString( "GUIDataRetriever_ModulePanel.getPeerIPError", new Object[]{ dSetter.getLocation() } ) )
								{
									protected void run() throws Throwable
									{
										dr.getPeerIP();
									}
								} : null,

								// Is Splitbrain Running
								( (dev.isInCouplet()) ) ? new RetrieveNeededInfo(
									ApplicationMessages.getFormattedString( "GUIDataRetriever_ModulePanel.isSplitbrainRunning", new Object[]{ dSetter.getLocation() } ),
									ApplicationMessages.getFormattedString( "GUIDataRetriever_ModulePanel.isSplitbrainRunningError", new Object[]{ dSetter.getLocation() } ) )
								{
									// The split-brain check is built for every couplet device with
									// no flag check. It therefore runs each time the list runs for
									// such a device, as the last step.
									protected void run() throws Throwable
									{
										dr.isSplitbrainRunning();
									}
								} : null,
							};

						// Returns true only after every non-null step has run without throwing. It
						// returns false at the first step that throws, so later steps never run
						// and the finished message is not posted. Example: if the boot devices
						// step (slot four) throws, slots five to 25 are not attempted.
						public boolean actionPerformed()
						{
							for( int i = 0; i < neededInfo.length; i++ )
							{
								// Null slots are steps judged not needed when the array was built.
								// Skipping them means they are neither announced nor run.
								if( neededInfo[ i ] == null )
									continue;

								// The state message goes out before the step runs, so after a
								// failure the last state posted names the step that failed.
								updateState( neededInfo[ i ].updateStateMsg );

								try
								{
									// Catching Throwable turns any failure, including an Error,
									// into a false result instead of letting it escape the loop.
									neededInfo[ i ].run();
								}
								catch( Throwable e )
								{
									// When errorMsg is null the failure is not reported, but the
									// loop still aborts with false.
									if( neededInfo[ i ].errorMsg != null )
										updateError( neededInfo[ i ].errorMsg, e );

									return false;
								}
							}

							// This line is reached only when no step threw, including the case
							// where every optional slot was null.
							updateState( ApplicationMessages.getFormattedString( "GUIDataRetriever_ModulePanel.finishedGetState", new Object[]{ dSetter.getLocation() } ) );
							return true;
						}
					};

			// Runs only when a step list was built. This retriever, carrying al, is passed along
			// with parent and true.
			GUIProgressDialog.Create( parent, this, true );
		}
	}

	/**
	 * Like every getter below, this returns dr's cached value without fetching, so the value
	 * reflects only the retrieval already run, or none if the constructor returned early.
	 */
	public String getHostName()
	{
		return dr.getHostName_Cached();
	}

	public String getSoftwareVersion()
	{
		return dr.getSoftwareVersion_Cached();
	}

	public Info_ShuttingDown getShuttingDown()
	{
		return dr.getShuttingDown_Cached();
	}

	public ArrayList<Info_BootDevices> getBootDevices()
	{
		return dr.getBootDevices_Cached();
	}

	public ArrayList<Info_BootController> getBootController()
	{
		return dr.getBootController_Cached();
	}

	public ArrayList<Info_EmulexFirmware> getEmulexFirmware()
	{
		return dr.getEmulexFirmware_Cached();
	}

	public ArrayList<Info_DiskPreQual> getDiskListFirmware()
	{
		// For VSA devices the disk firmware step fetches nothing, so this returns whatever dr
		// cached by other means.
		return dr.getDiskListFirmware_Cached();
	}

	public ArrayList<Info_BIOS> getBIOS()
	{
		return dr.getBIOS_Cached();
	}

	public String getFeatureKey()
	{
		return dr.getFeatureKey_Cached();
	}

	public String getFeatureKeySerialNumber()
	{
		return dr.getFeatureKeySerialNumber_Cached();
	}

	public ArrayList<String> getFirmwareList()
	{
		return dr.getFirmwareList_Cached();
	}

	public Boolean getHalEnabled()
	{
		return dr.getHalEnabled_Cached();
	}

	public ArrayList<Info_IdLed> getIdLedInformation()
	{
		return dr.getIdLedInformation_Cached();
	}

	/**
	 * This is refreshed only if the paired bay flag was set when the step list was built and no
	 * earlier step failed.
	 */
	public Info_PairedBay getPairedBayInformation()
	{
		return dr.getPairedBay_Cached();
	}

	public String getSanIqConfig()
	{
		return dr.getSanIqConfig_Cached();
	}
	/**
	 * For VSA or failover-manager devices the Fibre Channel steps fetch nothing, so this and the
	 * next two getters return values dr held beforehand.
	 */
	public boolean getFibreChannelCapable()
	{
		return dr.getFibreChannelCapable_Cached();
	}
	public boolean getFibreChannelEnabled()
	{
		return dr.getFibreChannelEnabled_Cached();
	}
	public String getFibreChannelFirmware()
	{
		return dr.getFibreChannelFirmwareVersion_Cached();
	}
	
	public ILODetails getILOFirmware()
	{
		// The ILO details are refreshed only for devices that are neither VSA nor failover
		// manager, and only when the ILO flag was set.
		return dr.getILOFirmware_Cached();
	}

	/**
	 * The couplet getters are refreshed only for devices that were in a couplet when the
	 * constructor ran.
	 */
	public String getCoupletCommStatus()
	{
		return dr.getCoupletCommStatus_Cached();
	}

	public String getCoupletName()
	{
		return dr.getCoupletName_Cached();
	}

	public String getLocalCoupletUUID()
	{
		return dr.getLocalCoupletUUID_Cached();
	}

	public String getPeerCoupletUUID()
	{
		return dr.getPeerCoupletUUID_Cached();
	}

	public String getPeerIP()
	{
		return dr.getPeerIP_Cached();
	}

	/**
	 * Split-brain status is fetched only as the final step for a couplet device. It is therefore
	 * stale if any earlier step failed or if no dialog was shown.
	 */
	public boolean isSplitbrainRunning()
	{
		return dr.isSplitbrainRunning_Cached();
	}
}
