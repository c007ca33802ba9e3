/*
 * Runs a package install as two background threads, each started and returned by its own method.
 * The first thread connects to the NSM, sends the package and waits for the server to report that
 * stage one has finished. The second thread sends STARTSTAGETWO, waits for the finish message,
 * closes the socket and logs out. doInstallation opens no connection of its own, so it expects
 * stage one to have run first over the same InterProcessCom held in the shared UpgradeInfo. Both
 * threads branch on that UpgradeInfo's setup-failure exception, and exceptions inside them are
 * caught, logged and stored with setReturnException.
 */
package com.selrenor.scc.UpgradeEngine;

import com.hp.lhn.util.CmcCommFile;
import com.selrenor.Hardware_API.DataRetrieverAndSetter;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.UpgradeXML.UpgradeMessageDialog;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.util.PerformanceTimer;
import com.selrenor.upgrade.Status;
import com.selrenor.upgrade.UpgradeMessage;

import java.awt.Component;
import java.util.Date;
import java.util.List;

public class TwoStagePackage extends BasePackage
   {
      
      public TwoStagePackage(NsmAndItsPackages inNsmAndItsPackages,
            String inPackageFileName, String inNsmDestinationSubFolderName,
            String inMd5Sum, String inLocationOfPkgOnServer, Date inDateEdited,
            List<String> inMixedCaseDependencies, String inGroupId)
         {
            super(inNsmAndItsPackages, inPackageFileName,
                  inNsmDestinationSubFolderName, inMd5Sum,
                  inLocationOfPkgOnServer, inDateEdited, inMixedCaseDependencies, inGroupId);
         }

      /**
       * Starts the thread and returns without waiting for it, so a caller that needs the outcome
       * must join it and then read any stored return exception.
       */
      public Thread doInitialization(final Component inComp, final InstallStagesThreadBase inGthread, final UpgradeProcess upProc)
         {
            Thread NP = new Thread("HP Upgrade doStageOne")
               {
                  public void run()
                     {
                  System.out.println("Applying stage one of package '"
                                    + getPackageFileName() + "' to NSM '" + nsmAndItsPackages.getSerialNumber() + "'");
                  
                        try
                           {
                              upProc.checkCancelState();
                              // Times only the connection setup; the setup-failure check below
                              // runs after this call.
                              PerformanceTimer uptimer = new UpgradePerformanceTimer();
                              setUpConnection_notSwingSafe(inComp, upProc);
                              uptimer.finish("connectivity to devices for two stage package took ");

                              // A null setup-failure exception selects the normal path. The wait
                              // is called with false here and with true in stage two.
                              if(upInfo.getHydraKeySpecToSetupFailed() == null)
                                 {
                                    // Cancellation is checked before each step, so a cancel
                                    // request is noticed between steps rather than only at the end
                                    // of the stage.
                                    upProc.checkCancelState();
                                    PerformanceTimer  timer = new UpgradePerformanceTimer();
                                    connectToServer(upProc);
                                    timer.finish("connectivity during TwoStagePackage.doStageOne");
                                    upProc.checkCancelState();
                                    timer = new UpgradePerformanceTimer();
                                    sendPackageToServer(inGthread, upProc);
                                    timer.finish("send package to server during TwoStagePackage.doStageOne");
                                    upProc.checkCancelState();
                                    timer = new UpgradePerformanceTimer();
                                    waitForFinishedMessageFromServer(inGthread, false, upProc);
                                    timer.finish("wait for finished message from server during TwoStagePackage.doStageOne");
                                    
                                    packageProgress.setFinishedStageOne(true, inGthread, upProc);
                                 }
                              else
                                 {
                                    // When setup has failed, no package is sent. Progress is
                                    // forced to 100, the copy is marked complete and stage one is
                                    // still reported as finished.
                                    upProc.checkCancelState();
                                    updatePercentComplete(100);
                                    copyComplete();
                                    packageProgress.setFinishedStageOne(true, inGthread, upProc);
                                 }
                           }
                        catch (Exception e)
                           {
                              CmcCommFile.get().writeStringWithNewLine("*** Two Stage Package.doInitialization threw an exeption***", null);
                              CmcCommFile.get().writeThrowable(e);
                              
                              // When an MD5 error is already flagged, the exception is not
                              // recorded and only the MD5 flag marks the failure.
                              if(upInfo.hasMD5Error() == false)
                                 setReturnException(e);
                           }
                     }
               };

            NP.start();

            return NP;
         }
      
      /**
       * Unlike stage one, this thread catches Throwable, so Errors and an interrupted reboot wait
       * are also logged and recorded.
       */
      public Thread doInstallation(final Component inComp, final InstallStagesThreadBase inGthread, final UpgradeProcess upProc)
         throws Exception
         {       
            Thread NP = new Thread("HP Upgrade doStageTwo")
               {
                  public void run()
                     {
                  System.out.println("Applying stage two of package '"
                              + getPackageFileName() + "' to NSM '" + nsmAndItsPackages.getSerialNumber() + "'");
                  
                        try
                           {
                              if(upInfo.getHydraKeySpecToSetupFailed() == null)
                                 {
                                    upProc.checkCancelState();
                                    PerformanceTimer timer = new UpgradePerformanceTimer();
                                    sendStartStageTwo(upProc);
                                    timer.finish("send start stage two during TwoStagePackage.doStageTwo");
                                    upProc.checkCancelState();
                                    timer = new UpgradePerformanceTimer();
                                    waitForFinishedMessageFromServer(inGthread, true, upProc);
                                    timer.finish("wait for finished message from server during TwoStagePackage.doStageTwo");
                                    // The socket is closed after the final finish message and
                                    // before logout.
                                    upInfo.getInterProcessCom().closeSocket();
                                    packageProgress.setFinishedSingleOrSecondStage(true, inGthread);
                                    logoutAndRemove(inComp);
                                 }
                              else
                                 {
                                    upProc.checkCancelState();
                                    // Failure branch: the device is looked up by serial number so
                                    // it can be rebooted. If the data model has no such device,
                                    // the stage is marked finished with no reboot or logout.
                                    CNUSDevice sn = HydraDataModel.getOurDataModel().GetDeviceBySN(nsmAndItsPackages.getSerialNumber());
                                    
                                    if(sn != null)
                                       {
                                          UpgradeMessageDialog displayString = UpgradeMessageDialog.getInstance();
                                    String error = 
                                                   "Online Upgrade: Detected that the NSM " + nsmAndItsPackages.getHostname() + " had the following error: " + 
                                                   upInfo.getHydraKeySpecToSetupFailed() + ". Trying to reboot to fix it.";

                                          SCC.commFile.writeStringWithNewLine("", null);
                                          SCC.commFile.writeStringWithNewLine(error, upInfo.getInterProcessCom().getRemoteAddress());
                                          System.out.println(error);
                                          displayString.append(error);
                                          sn.getDataRetrieverAndSetter().PowerTheModule(DataRetrieverAndSetter.PowerCommand.Reboot, 0);
                                          logoutAndRemove(inComp);
                                          // Holds this thread for 3 × 60 × 1000 = 180000 ms after
                                          // the reboot and logout, before the stage is marked
                                          // finished.
                                          Thread.sleep(3 * 60 * 1000);
                                       }
                                    
                                    // Reached whether or not the device was found.
                                    packageProgress.setFinishedSingleOrSecondStage(true, inGthread);
                                 }
                           }
                        catch (Throwable e)
                           {
                              CmcCommFile.get().writeStringWithNewLine("*** Two Stage Package.doInstallation threw an exeption***", null);
                              CmcCommFile.get().writeThrowable(e);
                              
                              if (upInfo.hasMD5Error() == false)
                                 setReturnException(e);
                           }
                     }
               };

            NP.start();

            return NP;
         }
      
      /**
       * Performs the stage-two handshake: one STARTSTAGETWO request and one Status reply. Any
       * Exception raised in the exchange closes the socket and is rethrown as the
       * installFailedError text with the original message. This includes the cancel check and a
       * reply that is not a Status.
       */
      private void sendStartStageTwo(UpgradeProcess upProc)
      throws Exception
         {
            UpgradeMessage umsg = null;
            Status status = null;
            String results;
            try
               {
                  System.out.println("Sending 2nd Stage start message to: " + nsmAndItsPackages.getHostname());
                  umsg = new UpgradeMessage("STARTSTAGETWO");
                  upInfo.getInterProcessCom().send(umsg);
                  upProc.checkCancelState();
                  status = (Status) upInfo.getInterProcessCom().receive();
                  System.out.println("Status from 2nd Stage start: " + status + ", NSM: " + nsmAndItsPackages.getHostname());
               }
            catch (Exception e)
               {
                  System.out.println("Sending 2nd Stage start message to: " + nsmAndItsPackages.getHostname() + ", failed: " + e);
                  upInfo.getInterProcessCom().closeSocket();
                  throw new Exception(ApplicationMessages
                        .getFormattedString(
                              "TwoStagePackage.installFailedError",
                              new Object[]
                                 { e.getMessage() }));
               }
            
            // Only a non-null Status without its error flag counts as success. A null reply or an
            // error reply both close the socket and throw.
            if (status != null && !status.isError())
               {
                  // success
                  return;
               }
            else
               {
                  upInfo.getInterProcessCom().closeSocket();
                  results = (ApplicationMessages
                        .getString("TwoStagePackage.unknown"));
                  // The reply's data bytes become the reason text, decoded with the platform
                  // default charset. The unknown text is used only when no Status came back.
                  if (status != null)
                     results = (new String(status.getData()));
                  throw new Exception(
                        ApplicationMessages.getFormattedString(
                              "TwoStagePackage.installFailedError",
                              new Object[]
                                 { results }));
               }
         }

   }
