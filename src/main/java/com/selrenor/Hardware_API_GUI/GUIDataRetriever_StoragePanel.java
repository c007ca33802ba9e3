/*
 * Gathers the storage-related data for one device and then exposes it to the storage panel through
 * simple getters. The two-argument constructor proceeds only when the socket is connected and the
 * session is logged in, and only when at least one item reports via its _GetNeeded flag that it
 * still has to be fetched. In that case it builds an ordered list of fetch steps inside a
 * GUI_Interface, assigns that object to al, and calls GUIProgressDialog.Create. Each public getter
 * afterwards delegates to the matching _Cached method, so what the panel sees depends on what the
 * fetch steps managed to complete.
 */
package com.selrenor.Hardware_API_GUI;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Disk;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_DiskEnclosure;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_DriveIdLed;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_PowerButtonModes;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_RAID;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_RAID_Choices;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_RAID_Rebuild;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_RAID_Status;
import com.selrenor.Hardware_API.Utilities.HALReport_XML;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;

import java.awt.Component;
import java.util.ArrayList;

/**
 * Adds fetch orchestration and cached-value accessors for the storage panel on top of
 * GUIDataRetriever.
 */
public class GUIDataRetriever_StoragePanel extends GUIDataRetriever
  {
  /**
   * Passes the setter to the superclass and builds no fetch steps, so only the cached getters
   * below are available.
   */
  public GUIDataRetriever_StoragePanel ( GUIDataSetter DataSetter )
    { super ( DataSetter ); }

  /**
   * component is used only as the first argument to GUIProgressDialog.Create; if nothing needs
   * fetching it is never touched.
   */
  public GUIDataRetriever_StoragePanel ( GUIDataSetter DataSetter, Component component )
    {
    super ( DataSetter );
    // The cast runs before the connection check, so a DataSetter that is not a CNUSDevice throws
    // ClassCastException even when no fetch would happen; currDevice is needed for the couplet
    // test on the enclosure details.
    CNUSDevice currDevice = (CNUSDevice) DataSetter;
    // When either test fails the constructor ends here: no fetch steps are built and no dialog is
    // created.
    if ( dr.isSocketConnected() && dr.isLoggedIn() )
      {
      // no need to connect if all of these are already known
      if ( dr.getDiskList_GetNeeded()
        || dr.getRaidRebuildType_GetNeeded()
        || dr.getDisksAlwaysOn_GetNeeded()
        || dr.getDisksMultiSelect_GetNeeded()
        || dr.getRaidStatus_GetNeeded()
        || dr.getRaidType_GetNeeded()
        || dr.getMinRaidRebuild_GetNeeded()
        || dr.getMaxRaidRebuild_GetNeeded()
        || dr.getRAIDInfo_GetNeeded()
        || dr.getReportRaidSetup_GetNeeded()
        || dr.getRAIDConfig_GetNeeded()
        || dr.getSaniqPartitionSize_GetNeeded()
        || dr.getSaniqNumberOfDevices_GetNeeded()
        || dr.getBatteryList_GetNeeded()
        || dr.getRAIDChoices_GetNeeded()
        || dr.getStartRaidShow_GetNeeded()
        || dr.getRaidConfigShow_GetNeeded()
        || dr.getIsDriveOneBased_GetNeeded()
        || dr.getDiskSetupButtonShow_GetNeeded()
        || dr.getReportDiskSetup_GetNeeded()
        || dr.getDriveIdLedInformation_GetNeeded()
        || dr.getPowerButtonModes_GetNeeded()
        || ( currDevice.isInCouplet() && dr.getDiskEnclosureDetails_GetNeeded() ) )
        {
        // If any single flag is set, every unconditional step in the list below runs, not only the
        // steps whose flags were set; only the enclosure step is filtered by its own flag.
        al = new GUI_Interface()
          {
          // Holds 22 slots that actionPerformed runs strictly in array order, making 23 getter
          // calls in all because the disk-report slot makes two. Each entry pairs a progress
          // message with an error message, both formatted with dSetter.getLocation() as the
          // argument, and overrides run() with the actual call.
          private RetrieveNeededInfo [] neededInfo = new RetrieveNeededInfo []
            {
            new RetrieveNeededInfo (
              ApplicationMessages.getFormattedString ( "GUIDataRetriever_StoragePanel.getDiskListState", new Object[] { dSetter.getLocation() } ),
              ApplicationMessages.getFormattedString ( "GUIDataRetriever_StoragePanel.getDiskListError1", new Object[] { dSetter.getLocation() } ) )
              {
              // Comes first, so a failure here stops the run before any RAID data is requested.
              protected void run() throws Throwable { dr.getDiskList(); }
              },

            new RetrieveNeededInfo (
              ApplicationMessages.getFormattedString ( "GUIDataRetriever_StoragePanel.getRaidStatusState", new Object[] { dSetter.getLocation() } ),
              ApplicationMessages.getFormattedString ( "GUIDataRetriever_StoragePanel.getRaidStatusError1", new Object[] { dSetter.getLocation() } ) )
              {
              // A Throwable from this call aborts every step that follows, starting with the RAID
              // type.
              protected void run() throws Throwable { dr.getRaidStatus(); }
              },

            new RetrieveNeededInfo (
              ApplicationMessages.getFormattedString ( "GUIDataRetriever_StoragePanel.getRaidTypeState", new Object[] { dSetter.getLocation() } ),
              null )
              {
              // This step has a null error message, so when getRaidType throws, actionPerformed
              // returns false without calling updateError and shows no error text for this step.
              protected void run() throws Throwable { dr.getRaidType(); }
              },

            new RetrieveNeededInfo (
              ApplicationMessages.getFormattedString ( "GUIDataRetriever_StoragePanel.getMinRaidRebuildRateState", new Object[] { dSetter.getLocation() } ),
              ApplicationMessages.getFormattedString ( "GUIDataRetriever_StoragePanel.getMinRaidRebuildRateError1", new Object[] { dSetter.getLocation() } ) )
              {
              // The minimum and maximum rebuild rates are fetched as two separate steps, so a
              // failure on the minimum leaves the maximum unfetched.
              protected void run() throws Throwable { dr.getMinRaidRebuild(); }
              },

            new RetrieveNeededInfo (
              ApplicationMessages.getFormattedString ( "GUIDataRetriever_StoragePanel.getMaxRaidRebuildRateState", new Object[] { dSetter.getLocation() } ),
              ApplicationMessages.getFormattedString ( "GUIDataRetriever_StoragePanel.getMaxRaidRebuildRateError1", new Object[] { dSetter.getLocation() } ) )
              {
              protected void run() throws Throwable { dr.getMaxRaidRebuild(); }
              },

            new RetrieveNeededInfo (
              ApplicationMessages.getFormattedString ( "GUIDataRetriever_StoragePanel.getRaidInfoState", new Object[] { dSetter.getLocation() } ),
              ApplicationMessages.getFormattedString ( "GUIDataRetriever_StoragePanel.getRaidInfoError1", new Object[] { dSetter.getLocation() } ) )
              {
              protected void run() throws Throwable { dr.getRAIDInfo(); }
              },

            new RetrieveNeededInfo (
              ApplicationMessages.getFormattedString ( "GUIDataRetriever_StoragePanel.getRaidSetupReportState", new Object[] { dSetter.getLocation() } ),
              ApplicationMessages.getFormattedString ( "GUIDataRetriever_StoragePanel.getRaidSetupReportError1", new Object[] { dSetter.getLocation() } ) )
              {
              // Fetched before getRAIDConfig; isReportRaidActiveActive later reads the cached
              // result of this call.
              protected void run() throws Throwable { dr.getReportRaidSetup(); }
              },
              
            new RetrieveNeededInfo (
              ApplicationMessages.getFormattedString ( "GUIDataRetriever_StoragePanel.getRaidConfigState", new Object[] { dSetter.getLocation() } ),
              ApplicationMessages.getFormattedString ( "GUIDataRetriever_StoragePanel.getRaidConfigError1", new Object[] { dSetter.getLocation() } ) )
              {
              protected void run() throws Throwable { dr.getRAIDConfig(); }
              },

            new RetrieveNeededInfo (
              ApplicationMessages.getFormattedString ( "GUIDataRetriever_StoragePanel.getPartitionSizeState", new Object[] { dSetter.getLocation() } ),
              ApplicationMessages.getFormattedString ( "GUIDataRetriever_StoragePanel.getPartitionSizeError1", new Object[] { dSetter.getLocation() } ) )
              {
              // The partition size here and the device count much later in the list are separate
              // steps, so a failure between them leaves only the partition size fetched.
              protected void run() throws Throwable { dr.getSaniqPartitionSize(); }
              },

            new RetrieveNeededInfo (
              ApplicationMessages.getFormattedString ( "GUIDataRetriever_StoragePanel.getBatteryListState", new Object[] { dSetter.getLocation() } ),
              ApplicationMessages.getFormattedString ( "GUIDataRetriever_StoragePanel.getBatteryListError1", new Object[] { dSetter.getLocation() } ) )
              {
              protected void run() throws Throwable { dr.getBatteryList(); }
              },

            new RetrieveNeededInfo (
              ApplicationMessages.getFormattedString ( "GUIDataRetriever_StoragePanel.getRaidChoicesState", new Object[] { dSetter.getLocation() } ),
              ApplicationMessages.getFormattedString ( "GUIDataRetriever_StoragePanel.getRaidChoicesError1", new Object[] { dSetter.getLocation() } ) )
              {
              protected void run() throws Throwable { dr.getRAIDChoices(); }
              },

            new RetrieveNeededInfo (
              ApplicationMessages.getFormattedString ( "GUIDataRetriever_StoragePanel.getRaidRebuildInfoState", new Object[] { dSetter.getLocation() } ),
              ApplicationMessages.getFormattedString ( "GUIDataRetriever_StoragePanel.getRaidRebuildInfoError1", new Object[] { dSetter.getLocation() } ) )
              {
              // Rebuild type is fetched after RAID choices; an error in getRAIDChoices therefore
              // leaves the rebuild type unfetched.
              protected void run() throws Throwable { dr.getRaidRebuildType(); }
              },

            new RetrieveNeededInfo (
              ApplicationMessages.getFormattedString ( "GUIDataRetriever_StoragePanel.getAlwaysOnInfoState", new Object[] { dSetter.getLocation() } ),
                ApplicationMessages.getFormattedString ( "GUIDataRetriever_StoragePanel.getAlwaysOnInfoError1", new Object[] { dSetter.getLocation() } ) )
                {
                protected void run() throws Throwable { dr.getDisksAlwaysOn(); }
                },

                new RetrieveNeededInfo (
                  ApplicationMessages.getFormattedString ( "GUIDataRetriever_StoragePanel.getMultiSelectInfoState", new Object[] { dSetter.getLocation() } ),
                  ApplicationMessages.getFormattedString ( "GUIDataRetriever_StoragePanel.getMultiSelectInfoError1", new Object[] { dSetter.getLocation() } ) )
                  {
                  protected void run() throws Throwable { dr.getDisksMultiSelect(); }
                  },

                  new RetrieveNeededInfo (
                    ApplicationMessages.getFormattedString ( "GUIDataRetriever_StoragePanel.getRaidButtonState", new Object[] { dSetter.getLocation() } ),
                    ApplicationMessages.getFormattedString ( "GUIDataRetriever_StoragePanel.getRaidButtonError1", new Object[] { dSetter.getLocation() } ) )
                    {
                    // This step, the config-button step and the disk-setup-button step each make
                    // one call and each has its own error message.
                    protected void run() throws Throwable { dr.getStartRaidShow(); }
                    },

                    new RetrieveNeededInfo (
                      ApplicationMessages.getFormattedString ( "GUIDataRetriever_StoragePanel.getRaidConfigButtonState", new Object[] { dSetter.getLocation() } ),
                      ApplicationMessages.getFormattedString ( "GUIDataRetriever_StoragePanel.getRaidConfigButtonError1", new Object[] { dSetter.getLocation() } ) )
                      {
                      protected void run() throws Throwable { dr.getRaidConfigShow(); }
                      },

                      new RetrieveNeededInfo (
                        ApplicationMessages.getFormattedString ( "GUIDataRetriever_StoragePanel.getDiskSetupVariablesState", new Object[] { dSetter.getLocation() } ),
                        ApplicationMessages.getFormattedString ( "GUIDataRetriever_StoragePanel.getDiskSetupVariablesError1", new Object[] { dSetter.getLocation() } ) )
                        {
                        protected void run() throws Throwable { dr.getDiskSetupButtonShow(); }
                        },

                        new RetrieveNeededInfo (
                          ApplicationMessages.getFormattedString ( "GUIDataRetriever_StoragePanel.getOneBasedFlagState", new Object[] { dSetter.getLocation() } ),
                          ApplicationMessages.getFormattedString ( "GUIDataRetriever_StoragePanel.getOneBasedFlagError1", new Object[] { dSetter.getLocation() } ) )
                          {
                          // Fetches the one-based flag that getIsDriveOneBased later returns from
                          // the cached value.
                          protected void run() throws Throwable { dr.getIsDriveOneBased(); }
                          },

                          new RetrieveNeededInfo (
                            ApplicationMessages.getFormattedString ( "GUIDataRetriever_StoragePanel.getDeviceCountState", new Object[] { dSetter.getLocation() } ),
                            ApplicationMessages.getFormattedString ( "GUIDataRetriever_StoragePanel.getDeviceCountError1", new Object[] { dSetter.getLocation() } ) )
                            {
                            protected void run() throws Throwable { dr.getSaniqNumberOfDevices(); }
                            },

                            new RetrieveNeededInfo (
                              ApplicationMessages.getFormattedString ( "GUIDataRetriever_StoragePanel.getPowerButtonModesState", new Object[] { dSetter.getLocation() } ),
                              ApplicationMessages.getFormattedString ( "GUIDataRetriever_StoragePanel.getPowerButtonModesError1", new Object[] { dSetter.getLocation() } ) )
                              {
                              protected void run() throws Throwable { dr.getPowerButtonModes(); }
                              },

                              new RetrieveNeededInfo (
                                ApplicationMessages.getFormattedString ( "GUIDataRetriever_StoragePanel.getDiskReportState", new Object[] { dSetter.getLocation() } ),
                                ApplicationMessages.getFormattedString ( "GUIDataRetriever_StoragePanel.getDiskReportError1", new Object[] { dSetter.getLocation() } ) )
                                {
                                // Runs two calls under one progress message and one error message.
                                // If getReportDiskSetup throws, getDriveIdLedInformation is never
                                // reached and the failure is reported with the disk-report error
                                // text.
                                protected void run() throws Throwable
                                  {
                                  dr.getReportDiskSetup();
                                  dr.getDriveIdLedInformation();
                                  }
                                },

                                ( ( currDevice.isInCouplet() && dr.getDiskEnclosureDetails_GetNeeded() )
                                  ? new RetrieveNeededInfo (
                                    ApplicationMessages.getFormattedString ( "GUIDataRetriever_StoragePanel.getCoupletEnclosureState", new Object[] { dSetter.getLocation() } ),
                                    ApplicationMessages.getFormattedString ( "GUIDataRetriever_StoragePanel.getCoupletEnclosureStateError1", new Object[] { dSetter.getLocation() } ) )
                                    {
                                    protected void run() throws Throwable { dr.getDiskEnclosureDetails(); }
                                    }
                                  : null )
              };

            // Runs the steps in order and stops at the first Throwable. For example, if the fifth
            // step (maximum rebuild rate) throws, its error message goes to updateError, the
            // method returns false, and steps 6 to 22 and the finished message never run.
            @Override
            public boolean actionPerformed()
              {
              for ( int k = 0; k < neededInfo.length; k++ )
                {
                // Skips only the enclosure slot, which is the only entry that can be null.
                if ( neededInfo[ k ] != null )
                  {
                  // The state message is sent before run(), so the progress text names the step
                  // that is in progress, and it is still showing when that step fails.
                  updateState ( neededInfo[ k ].updateStateMsg );
                  try
                    { neededInfo[ k ].run(); }
                  catch ( Throwable t )
                    {
                    // A Throwable is still caught for an entry whose errorMsg is null, and the
                    // step list still stops there; the method just skips the updateError call.
                    if ( neededInfo[ k ].errorMsg != null )
                      { updateError ( neededInfo[ k ].errorMsg, t ); }
                    return ( false );
                    }
                  }
                }
              // Reached only after every non-null step has returned normally, so the finished
              // message means the whole list completed.
              updateState ( ApplicationMessages.getFormattedString ( "GUIDataRetriever_StoragePanel.finishedGetState", new Object[] { dSetter.getLocation() } ) );
              return ( true );
              }
            };
          // Here this is the enclosing GUIDataRetriever_StoragePanel, not the anonymous
          // GUI_Interface; al is assigned before this call, so it is already set when Create
          // receives the retriever.
          GUIProgressDialog.Create ( component, this, true );
        }
      }
    }
    
  /**
   * This getter and those below read only the _Cached variants, while the fetch steps above call
   * the plain variants of the same names.
   */
  public Boolean getIsDriveOneBased()
    { return ( dr.getIsDriveOneBased_Cached() ); }

  /**
   * Returns whatever getDiskList_Cached holds, which the first fetch step fills.
   */
  public ArrayList<Info_Disk> getDiskList()
    { return ( dr.getDiskList_Cached() ); }

  public Info_RAID_Status getRaidStatus()
    { return ( dr.getRaidStatus_Cached() ); }
    
  public String getRaidType()
    { return ( dr.getRaidType_Cached() ); }
    
  public Integer getMinRaidRebuild()
    { return ( dr.getMinRaidRebuild_Cached() ); }
    
  public Integer getMaxRaidRebuild()
    { return ( dr.getMaxRaidRebuild_Cached() ); }
    
  public ArrayList<Info_RAID> getRAIDInfo() 
    { return ( dr.getRAIDInfo_Cached() ); }
    
  /**
   * Returns the same cached report that isReportRaidActiveActive counts rows in.
   */
  public HALReport_XML getReportRaidSetup()
    { return ( dr.getReportRaidSetup_Cached() ); }

  /**
   * see if the array is an active-active
   */
  public boolean isReportRaidActiveActive()
    {
    // Reads the report fetched by the getReportRaidSetup step; the result depends only on its row
    // count.
    HALReport_XML ret = dr.getReportRaidSetup_Cached(); 
    // With 2 rows the result is true, and with 1 or 0 rows it is false; when no report is cached
    // (null) the method also returns true.
    if ( ret != null )
      { return ( ret.getRowCount() > 1 ); }
    else 
      { return ( true ); }
    }
    
  /**
   * Returns a single Info_RAID_Choices, while getRAIDChoices below returns the list type.
   */
  public Info_RAID_Choices getRAIDConfig() 
    { return ( dr.getRAIDConfig_Cached() ); }
    
  public Double getSaniqPartitionSize() 
    { return ( dr.getSaniqPartitionSize_Cached() ); }
    
  /**
   * Backed by the step that makes the getSaniqNumberOfDevices call, which runs late in the step
   * list.
   */
  public Integer getSaniqNumberOfDevices() 
    { return ( dr.getSaniqNumberOfDevices_Cached() ); }
    
  public ArrayList<String> getBatteryList() 
    { return ( dr.getBatteryList_Cached() ); }
    
  public ArrayList<Info_RAID_Choices> getRAIDChoices()
    { return ( dr.getRAIDChoices_Cached() ); }
    
  public Info_RAID_Rebuild getRaidRebuildType()
    { return ( dr.getRaidRebuildType_Cached() ); }
    
  public Boolean getDisksAlwaysOn()
    { return ( dr.getDisksAlwaysOn_Cached() ); }
    
  public Boolean getDisksMultiSelect()
    { return ( dr.getDisksMultiSelect_Cached() ); }
    
  public Boolean getStartRaidShow()
    { return ( dr.getStartRaidShow_Cached() ); }
    
  public Boolean getRaidConfigShow()
    { return ( dr.getRaidConfigShow_Cached() ); }
    
  public Boolean getDiskSetupButtonShow()
    { return ( dr.getDiskSetupButtonShow_Cached() ); }
    
  /**
   * Filled by the power-button-modes step, which runs just before the disk-report step.
   */
  public Info_PowerButtonModes getPowerButtonModes()
    { return ( dr.getPowerButtonModes_Cached() ); }
    
  /**
   * Filled by the first call of the combined disk-report step.
   */
  public HALReport_XML getReportDiskSetup()
    { return ( dr.getReportDiskSetup_Cached() ); }
    
  /**
   * Named for LED states but backed by getDriveIdLedInformation_Cached, which the second call of
   * the disk-report step fills.
   */
  public ArrayList<Info_DriveIdLed> getDriveIdLEDStates()
    { return ( dr.getDriveIdLedInformation_Cached() ); }

  /**
   * Filled only by the enclosure step, which runs only for a couplet device whose enclosure
   * details were flagged as needed.
   */
  public ArrayList <Info_DiskEnclosure> getDiskEnclosureDetails()
    { return ( dr.getDiskEnclosureDetails_Cached() ); }
  }
