/*
 * Waits until the storage system named by a system ID reaches a requested state. It does this by
 * repeating a chain of readiness checks and turning the first unmet one into a status message. The
 * constructor wires two callbacks into the inherited GUI_Thread: a close-button handler that asks
 * whether to stop, and a loop that reruns the test on the Swing event thread every second. It then
 * runs one test at once. If that test fails, it either opens a progress dialog on this thread or,
 * when showDialog is off and support mode is on, offers a one-time choice to stop or ignore. The
 * WaitFor flags choose which checks ManGrpTest applies, doTest times and reports each result, and
 * errorString and answer hold the latest outcome.
 */
package com.selrenor.scc.scc_dialogs;

import com.hp.lhn.util.CmcCommFile;
import com.selrenor.Hardware_API_GUI.GUIProgressDialog;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Interface;
import com.selrenor.Hardware_API_GUI.GUI_Thread;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.PluralMessage;
import com.selrenor.i18n.UserLocale;
import com.selrenor.scc.UpgradeXML.UpgradeMessageDialog;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.DevicePoint;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Manager;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.dbd.StoreRemoteCopyStats;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.event.AlarmDataModel;
import com.selrenor.scc.framework.GuiClient;
import com.selrenor.scc.framework.StringAndColor;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.FeatureKeyUtils;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.prefs.CmcSystemPreference;
import com.selrenor.scc.prefs.PreferenceService;
import com.selrenor.scc.scc_details.DiskUsageSummaryChartPanel;
import com.selrenor.scc.scc_display.ItemStatus;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.text.NumberFormat;
import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class WaitForMGHealth_Dialog extends GUI_Thread {
   /**
    * Time of the first doTest call in epoch milliseconds, where 0 means no test has run yet. The
    * 5-second, 6-second and 2-minute limits in ManGrpTest and the report interval are all measured
    * from it, and it is never reset.
    */
   private long testStartTime = 0;

   /**
    * Message from the latest test, or null when the test found nothing left to wait for. The
    * continue and ignore choices also set it to null so the wait counts as passed. Each doTest
    * overwrites it.
    */
   public String errorString = null;

   /**
    * Flags and targets of this wait. Every check reads it, and it is also written through
    * waitForVmToStartTimeElapsed when the virtual-manager start times out.
    */
   private WaitFor waitFor;

   /**
    * The first test and any dialog run inside the constructor, so errorString and answer already
    * reflect that work when this returns.
    */
   public static WaitForMGHealth_Dialog Create_WaitForMGHealth_Dialog(WaitFor wf) {
      return new WaitForMGHealth_Dialog(wf);
   }

   private WaitForMGHealth_Dialog(WaitFor wf) {
      waitFor = wf;
      // Close-button handler: each stop path calls interrupt() and returns true, while keeping the
      // wait returns false.
      closeButtonAction = new GUI_Interface() {
         public boolean actionPerformed() {
            // In support mode the user sees the current health message and may continue past the
            // failure, stop with the failure kept, or keep waiting.
            if (PreferenceService.get().getPreferenceValueAsBoolean(CmcSystemPreference.SUPPORT_MODE_KEY)) {
               String contText = ApplicationMessages.getString("WaitForMGHealth_Dialog.stopWaitAndContinue");
               String stopText = ApplicationMessages.getString("WaitForMGHealth_Dialog.stopWaitAndStop");
               ArrayList<String> list = new ArrayList<String>();
               list.add(ApplicationMessages.getFormattedString("WaitForMGHealth_Dialog.mgHealthStatus", new Object[] {errorString}));
               String message = new GUI_ErrorDialog().DisplayMessageWithBullets(ApplicationMessages.getString("WaitForMGHealth_Dialog.disableSupportMode"),
                     list, ApplicationMessages.getString("WaitForMGHealth_Dialog.whatToDo"), false, 60, false);
               // The third option, keep waiting, is the initial selection of the option pane.
               Object[] options = {contText, stopText, ApplicationMessages.getString("WaitForMGHealth_Dialog.continueWait")};
               JOptionPane optionPane = new JOptionPane(message, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION, null, options, options[2]);
               final JDialog dialog = optionPane.createDialog(
                     new GUI_Utilities().getWindowForComponent(waitFor.comp),
                     Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name);
               _dlgWarning = dialog;
               if (_dlgWarning != null) {
                  _dlgWarning.setLocationRelativeTo(
                        new GUI_Utilities().getWindowForComponent(waitFor.comp));
               }

               // JOptionPane.createDialog returns a modal dialog, so setVisible blocks here until
               // the user picks an option or closes the window; only then is the choice read.
               if (_dlgWarning != null) {
                  _dlgWarning.setVisible(true);
               }

               if (_dlgWarning != null) {
                  _dlgWarning.dispose();
               }

               // getValue holds the chosen option object. Closing the window matches neither
               // option text and falls through to return false.
               Object selectedValue = optionPane.getValue();
               _dlgWarning = null;
               // Continue clears errorString before interrupting so the wait counts as passed;
               // stop keeps the message so the failure remains reported.
               if (contText.equals(selectedValue)) {
                  errorString = null;
                  interrupt();
                  return true;
               } else if (stopText.equals(selectedValue)) {
                  interrupt();
                  return true;
               }

            } else {
               // Without support mode the message names the application, and the only choices are
               // continue (the initial selection) and stop.
               String stopText = ApplicationMessages.getString("WaitForMGHealth_Dialog.Stop");
               String stopMessage = ApplicationMessages.getFormattedHtmlStringWithoutTags("WaitForMGHealth_Dialog.waitForConfirm", new Object[] {
                     Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name});

               stopMessage = new GUI_ErrorDialog().CreateHtmlBrokenStringUseHardBreak(stopMessage, 90, false, GUI_ErrorDialog.HardBreakType.Html);

               Object[] options = {
                     ApplicationMessages.getString("WaitForMGHealth_Dialog.Continue"), stopText};
               JOptionPane optionPane = new JOptionPane(stopMessage, JOptionPane.WARNING_MESSAGE, JOptionPane.OK_CANCEL_OPTION, null,
                     options, options[0]);
               final JDialog dialog = optionPane.createDialog(
                     new GUI_Utilities().getWindowForComponent(waitFor.comp),
                     Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name);
               _dlgWarning = dialog;
               if (_dlgWarning != null) {
                  _dlgWarning.setLocationRelativeTo(
                        new GUI_Utilities().getWindowForComponent(waitFor.comp));
               }

               if (_dlgWarning != null) {
                  _dlgWarning.setVisible(true);
               }

               if (_dlgWarning != null) {
                  _dlgWarning.dispose();
               }

               Object selectedValue = optionPane.getValue();
               _dlgWarning = null;
               // Only Stop interrupts; Continue or closing the window leaves the loop running.
               if (stopText.equals(selectedValue)) {
                  interrupt();
                  return true;
               }
            }

            return false;
         }
      };

      // Wait loop: repeats the test about once a second until doTest returns true or leaves
      // errorString null. Any exception, such as one from checkCancelState or an
      // InterruptedException from invokeAndWait or sleep, ends it with false.
      al = new GUI_Interface() {
         public boolean actionPerformed() {
            try {
               // run the test on the event thread once a second until it passes
               final boolean[] aContinue = {true};

               // A one-element array is used because the Runnable cannot assign a local variable
               // of the enclosing method. The event-thread test writes the flag, and this thread
               // reads it after invokeAndWait returns.
               while (aContinue[0]) {
                  // upProc is optional. When present it is checked both before and after each
                  // test, so a cancel is noticed without waiting out another second.
                  if (waitFor.upProc != null) {
                     waitFor.upProc.checkCancelState();
                  }

                  // invokeAndWait runs the test on the Swing event thread and blocks until it
                  // finishes, so the data-model reads and the setText update happen there and the
                  // flag is set before the loop condition is read.
                  SwingUtilities.invokeAndWait(new Runnable() {
                     public void run() {
                        // doTest runs first and assigns errorString, so the null check sees the
                        // new result; either a true return or an empty message stops the loop.
                        if (doTest() || errorString == null) {
                           aContinue[0] = false;
                        }
                     }
                  });

                  if (waitFor.upProc != null) {
                     waitFor.upProc.checkCancelState();
                  }

                  // The 1000 ms pause sets the polling rate, so with the 15000 ms report interval
                  // a long wait sends a status line about every fifteenth pass.
                  Thread.sleep(1000);
               }
            } catch (Exception ex) {
               return false;
            }
            return true;
         }
      };

      // Shows the generic waiting text, since errorString is still null at this point.
      setText();
      // The first test runs directly on the constructing thread. Nothing more happens when it
      // returns true, when doTestOnce is set, or when it leaves no message.
      if (doTest() || waitFor.doTestOnce || errorString == null) {
         // ok
      } else {
         // failed
         if (waitFor.showDialog) {
            // it will run until management group health is ok
            GUIProgressDialog.Create(waitFor.comp, this, false);
         } else {
            // display only
            if (errorString != null) {
               // Display-only failure: only support mode asks the user. Without support mode
               // nothing is shown and errorString keeps the failure message.
               if (PreferenceService.get().getPreferenceValueAsBoolean(CmcSystemPreference.SUPPORT_MODE_KEY)) {

                  ArrayList<String> list = new ArrayList<String>();
                  list.add(ApplicationMessages.getFormattedString("WaitForMGHealth_Dialog.mgHealthStatus", new Object[] {errorString}));
                  String message = new GUI_ErrorDialog().DisplayMessageWithBullets(ApplicationMessages.getString("WaitForMGHealth_Dialog.disableSupportMode"),
                        list, ApplicationMessages.getString("WaitForMGHealth_Dialog.whatToDo"), false, 60, false);
                  Object[] options = {ApplicationMessages.getString("WaitForMGHealth_Dialog.errorStop"),
                        ApplicationMessages.getString("WaitForMGHealth_Dialog.ignoreError")};

                  Object buttonPressed = JOptionPane.showOptionDialog(
                        new GUI_Utilities().getWindowForComponent(waitFor.comp), message,
                        Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE,
                        null, options, options[0]);

                  // showOptionDialog returns the index of the chosen option. 0 is the stop choice
                  // and CLOSED_OPTION means the window was closed; both keep errorString.
                  // Only the ignore choice clears it, so the caller proceeds.
                  if ((buttonPressed == null) ||
                        ((buttonPressed instanceof Integer) && ((((Integer) buttonPressed).intValue() == 0) || (((Integer) buttonPressed)
                              .intValue() == JOptionPane.CLOSED_OPTION)))) {
                     // stopped
                  } else {
                     // ignore
                     errorString = null;
                  }
               }
            }
         }
      }
   }

   /**
    * Sets the progress text to the latest error message if there is one. Otherwise it shows a
    * generic waiting line for the system ID, worded for remote copy when waitForRemoteCopyComplete
    * is set and for the management group otherwise.
    */
   private void setText() {
      if (waitFor.waitForRemoteCopyComplete) {
         if (errorString == null) {
            updateState(ApplicationMessages.getFormattedString("WaitForMGHealth_Dialog.waitForSnapshot", new Object[] {
                  waitFor.sysId}));
         } else {
            updateState(errorString);
         }
      } else {
         if (errorString == null) {
            updateState(ApplicationMessages.getFormattedString("WaitForMGHealth_Dialog.waitForMgmtGroup", new Object[] {
                  waitFor.sysId}));
         } else {
            updateState(errorString);
         }
      }
   }

   /**
    * Interval in milliseconds between status lines sent to the upgrade dialog while the test keeps
    * failing.
    */
   private static final int MESSAGE_RENDERING_MS = 15000;

   private int printTimer = MESSAGE_RENDERING_MS; // next elapsed time (ms) at which to report the status

   /**
    * Latest Answer from ManGrpTest, replaced on every doTest. Its result field carries the ABORTED
    * mark set on a forced logout.
    */
   public Answer answer = null;

   /**
    * Runs one test, records its message, reports progress and refreshes the displayed text, then
    * returns the Answer's retVal, which ends the wait loop when true.
    */
   private boolean doTest() {
      // The first call fixes the start time that every timeout and the report interval use.
      if (testStartTime == 0) {
         testStartTime = System.currentTimeMillis();
      }

      answer = ManGrpTest(waitFor);

      // Every return path of ManGrpTest builds a new Answer, so this holds.
      assert (answer != null);
      errorString = answer.errorStr;

      // report the waiting status to the upgrade dialog every MESSAGE_RENDERING_MS
      long testDeltaTime = System.currentTimeMillis() - testStartTime;
      UpgradeMessageDialog umd = UpgradeMessageDialog.getInstance();
      // Reports only while the upgrade dialog is visible and the test still fails. Example: tests
      // at 16000 ms (report, printTimer becomes 30000), 29000 ms (no report) and 31000 ms (report,
      // 45000).
      if (umd != null && umd.isVisible() && answer.errorStr != null && testDeltaTime >= printTimer) {
         // testDeltaTime / 1000 is integer division, so 47999 ms prints as 47 seconds.
         String msgString = ApplicationMessages.getFormattedString("WaitForMGHealth_Dialog.waitingForHealthMsg", new Object[] {
               testDeltaTime / 1000, answer.errorStr});
         umd.append(msgString);
         // The same line is also written through CmcCommFile, not only appended to the dialog.
         CmcCommFile.get().writeStringWithNewLine(msgString, null);
         // Advancing by one interval instead of jumping to the current time lets a late start
         // catch up. A first report at 47000 ms leaves printTimer at 30000, so the next failing
         // test reports again and sets 45000.
         printTimer += MESSAGE_RENDERING_MS;
      }

      // setText runs after errorString is updated, so the shown text follows the latest failing
      // check.
      setText();

      return answer.retVal;
   }

   /**
    * Checks readiness in a fixed order and returns at the first unmet condition with a message
    * describing it; an Answer with a null message means nothing requested is still pending. Order
    * matters: later checks dereference sdm and sdm.getGlobal() only after earlier gates have
    * returned when either is missing.
    */
   private Answer ManGrpTest(WaitFor waitFor) {

      // Login mode replaces all the system checks. It only logs in to each module of the system as
      // the given user and checks that user's permission.
      if (waitFor.waitForUserLogin) {
         // Without both a user name and a password nothing is checked, and the method ends with a
         // null message, so the wait passes.
         if ((waitFor.userToLoginAs == null) || (waitFor.passToLoginAs == null)) {
            // do nothing for now
         } else {
            // check each module for login and user mapping
            ArrayList<String> listNSM = HydraDataModel.getOurDataModel().getDeviceListForSystemId(waitFor.sysId);
            // Devices not found by serial number, and modules already logged in, are skipped, so
            // the permission check below runs only right after a fresh login.
            for (int i = 0; i < listNSM.size(); i++) {
               CNUSDevice nsm = HydraDataModel.getOurDataModel().GetDeviceBySN(listNSM.get(i));
               if (nsm != null) {
                  if (!nsm.moduleIsLogedIn()) {
                     // A failed login returns a waiting message naming the user, the module and
                     // the system, and the next pass tries again.
                     CNUSDevice.LOGIN_RETURNS loginRetC = nsm.moduleLogin(waitFor.userToLoginAs, waitFor.passToLoginAs, new StringBuffer(), waitFor.comp, true);
                     if (loginRetC != CNUSDevice.LOGIN_RETURNS.OK) {
                        return new Answer(ApplicationMessages.getFormattedString("WaitForMGHealth_Dialog.waitForUserCreate", new Object[] {
                              waitFor.userToLoginAs, GuiClient.formatStorageModuleAndAddress(nsm.getHostname(), nsm.getConnectionAddress()),
                              waitFor.sysId}), false);
                     }
                     // the user also needs the permission to finish setup
                     boolean havePerm = nsm.userHavePermission(3, waitFor.comp, new StringBuffer());
                     // Logging out on missing permission makes the next pass log in again and
                     // repeat the check, instead of skipping the module as already logged in.
                     if (!havePerm) {
                        nsm.moduleLogout(true);
                        return new Answer(ApplicationMessages.getFormattedString("WaitForMGHealth_Dialog.waitingForPermissions", new Object[] {
                              waitFor.userToLoginAs, GuiClient.formatStorageModuleAndAddress(nsm.getHostname(), nsm.getConnectionAddress()),
                              waitFor.sysId}), false);
                     }
                  }
               }
            }
         }
      } else {
         // System mode: the model must exist, be logged in, and have a version, a getSeqno value
         // and global data before anything else is checked.
         systemIdDataModel sdm = HydraDataModel.getOurDataModel().getSystemIdModel(waitFor.sysId);
         if (sdm == null) {
            return new Answer(ApplicationMessages.getFormattedString("WaitForMGHealth_Dialog.waitingToFind", new Object[] {waitFor.sysId}),
                  false);
         }

         if (!sdm.isLoggedIn()) {
            // A logout forced by an error ends the wait with result ABORTED. The flag is reset
            // first so a later wait does not abort on the same logout.
            if (sdm.didErrorForceLogout()) {
               sdm.resetErrorForceLogout();

               Answer answer = new Answer(ApplicationMessages.getString("WaitForMGHealth_Dialog.loggingOutOfDevice"), true);
               answer.result = Answer.RESULT.ABORTED;
               // will be returned back to the caller
               return answer;
            }

            // not ready
            return new Answer(ApplicationMessages.getFormattedString("WaitForMGHealth_Dialog.waitingToLogin", new Object[] {waitFor.sysId}),
                  false);
         }
         if (sdm.getVersion() == null) {
            if (waitFor.bailOutIfNoVersion) {
               // With bailOutIfNoVersion set, a version still missing more than 5000 ms after the
               // first test ends the wait with no message. For example, at 5001 ms it bails, while
               // at 4000 ms it keeps waiting.
               if ((System.currentTimeMillis() - testStartTime) > 5000) { // allow 5 seconds of waiting for version 
                  return new Answer(null, true);
               }
            }
            // not ready
            return new Answer(ApplicationMessages.getFormattedString("WaitForMGHealth_Dialog.waitingForVersionFrom", new Object[] {
                  waitFor.sysId}), false);
         }
         if (sdm.getSeqno() == null) {
            return new Answer(ApplicationMessages.getFormattedString("WaitForMGHealth_Dialog.waitingForSeqnoFrom", new Object[] {
                  waitFor.sysId}), false);
         }
         if (sdm.getGlobal() == null) {
            if (waitFor.bailOutIfNoGDB) {
               // With bailOutIfNoGDB set, global data still missing after 6000 ms ends the wait.
               // Unlike the version case, it keeps a message describing the failure.
               if ((System.currentTimeMillis() - testStartTime) > 6000) { // allow 6 seconds of waiting for global data
                  return new Answer(ApplicationMessages.getFormattedString("WaitForMGHealth_Dialog.waitingForDataFrom", new Object[] {
                        waitFor.sysId}), true);
               }
            }
            return new Answer(ApplicationMessages.getString("WaitForMGHealth_Dialog.waitingForData"), false);
         }
         // Waits while the global data reports a database version below gdb_ver_to_wait_for; both
         // numbers are converted to strings only for the message.
         if (sdm.getGlobal().getDataBaseVersionNumber() < waitFor.gdb_ver_to_wait_for) {
            String currStr = Global.convertDataBaseVersionToString(sdm.getGlobal().getDataBaseVersionNumber());
            String waitForStr = Global.convertDataBaseVersionToString(waitFor.gdb_ver_to_wait_for);
            // not ready
            return new Answer(ApplicationMessages.getFormattedString("WaitForMGHealth_Dialog.waitingForVersionData", new Object[] {
                  currStr, waitForStr}), false);
         }
         // Alarms are checked only when requested and canDo90Stuff is true. The alarm model must
         // exist, have its global data and report no error.
         if (waitFor.waitForAlarms && sdm.getGlobal().canDo90Stuff()) {
            AlarmDataModel adm = AlarmDataModel.getAlarmDataModel(sdm.getSystemID());
            if (adm == null) {
               return new Answer(ApplicationMessages.getFormattedString("WaitForMGHealth_Dialog.waitingForAlarmsNull", new Object[] {waitFor.sysId}),
                     false);
            }
            if (!adm.hasGlobal()) {
               // not ready
               return new Answer(ApplicationMessages.getFormattedString("WaitForMGHealth_Dialog.waitingForAlarmsNoGlobal", new Object[] {
                     waitFor.sysId}), false);
            }
            if (adm.hasError()) {
               // not ready
               return new Answer(ApplicationMessages.getFormattedString("WaitForMGHealth_Dialog.waitingForAlarmsError", new Object[] {
                     waitFor.sysId}), false);
            }
         }
         if (waitFor.waitForStatus) {
            if (sdm.getStatus() == null) {
               return new Answer(ApplicationMessages.getFormattedString("WaitForMGHealth_Dialog.waitingForStatus", new Object[] {waitFor.sysId}),
                     false);
            }
            // With bailOutIfNoQuorum set, a status not enabled for the global data ends the wait
            // but keeps the quorum message. Without the flag, a disabled status does not block.
            if (waitFor.bailOutIfNoQuorum) {
               if (!sdm.getStatus().isEnabled(sdm.getGlobal())) {
                  // not ready, maybe because of quorum problem
                  return new Answer(ApplicationMessages.getFormattedString("WaitForMGHealth_Dialog.waitingForQuorum", new Object[] {
                        waitFor.sysId}), true);
               }
            }
         }
         if (waitFor.waitForAll) {
            if (sdm.getAll() == null) {
               return new Answer(ApplicationMessages.getFormattedString("WaitForMGHealth_Dialog.waitingForAll", new Object[] {waitFor.sysId}),
                     false);
            }
         }
         if (waitFor.waitForStores) {
            Store[] stores = sdm.getGlobal().getStores();
            // Counts the stores still missing: with numOfStores 3 and one store present, the
            // message gets 2. joinMG only picks the join or leave wording.
            if (stores.length < waitFor.numOfStores) {
               if (waitFor.joinMG) {
                  return new Answer(PluralMessage.getFormattedString("WaitForMGHealth_Dialog.waitingToJoin", waitFor.numOfStores
                        - stores.length), false);
               } else {
                  return new Answer(PluralMessage.getFormattedString("WaitForMGHealth_Dialog.waitingToLeave", waitFor.numOfStores
                        - stores.length), false);
               }
            }
            if (waitFor.waitForStoresStatus) {
               for (int j = 0; j < stores.length; j++) {
                  // A store whose name ends in "standby" is passed to the status builder as a
                  // standby store.
                  boolean isThisStoreS = stores[j].getNameIdName().toString().endsWith("standby");
                  StringAndColor sac = sdm.buildStoreStatusString(stores[j].getId().getIdAsString(), true, isThisStoreS);
                  // Blocks on a store status at Error or later in the ItemStatus order. The
                  // message names the module by hostname and address when the device is known,
                  // otherwise by the data model's host-name lookup.
                  if (sac.getStatus().compareTo(ItemStatus.Error) >= 0) {
                     CNUSDevice nsm = HydraDataModel.getOurDataModel().GetDeviceBySN(stores[j].getNsmSN().toString());
                     String storeAddress;
                     if (nsm != null) {
                        storeAddress = GuiClient.formatStorageModuleAndAddress(nsm.getHostname(), nsm.getConnectionAddress());
                     } else {
                        storeAddress = HydraDataModel.getOurDataModel().getNsmOrStoreHostName(stores[j].getNsmSN().toString(),
                              stores[j].getId().getIdAsString(), sdm.getSystemID());
                     }
                     // not ready
                     return new Answer(ApplicationMessages.getFormattedString("WaitForMGHealth_Dialog.waitingForOnline2", new Object[] {
                           storeAddress, waitFor.sysId, sac.getStringWithoutAnyTags()}), false);
                  }

                  // License check per store: a module with a blank panel value is skipped.
                  // Otherwise the value is tested, and the wait continues until the store reports
                  // a non-blank getFeatureKeyString.
                  if (waitFor.waitForLicense) {
                     CNUSDevice nsm = HydraDataModel.getOurDataModel().GetDeviceBySN(stores[j].getNsmSN().toString());

                     if (nsm != null) {
                        String fk = nsm.getHDR_ModulePanel(waitFor.comp).getFeatureKey();
                        // continue ends this store's pass, because the license check is the last
                        // step of the loop body.
                        if (fk == null || fk.trim().length() <= 0) {
                           // no key
                           continue;
                        }
                        // check the key, then wait for the store to report it
                        try {
                           // Any exception from testKey or from the lookups inside this try is
                           // only printed, so it does not hold up the wait.
                           new FeatureKeyUtils().testKey(fk, nsm, waitFor.comp);

                           fk = stores[j].getFeatureKeyString();
                           if (fk == null || fk.trim().length() <= 0) {
                              // no key available
                              return new Answer(ApplicationMessages.getFormattedString("WaitForMGHealth_Dialog.waitingForLicenseKey", new Object[] {
                                    HydraDataModel.getOurDataModel().getNsmOrStoreHostName(stores[j].getNsmSN().toString(),
                                          stores[j].getId().getIdAsString(), sdm.getSystemID()), waitFor.sysId}), false);
                           }
                        } catch (Exception exc) {
                           System.out.println("Wait for MG health error bad license key: " + exc.getMessage());
                        }
                     }
                  }

               }
            }
         }
         if (waitFor.waitForManagers) {
            Manager[] mgrs = sdm.getGlobal().getManagerArray();
            // Same counting as for stores: the message gets numOfManagers minus the managers
            // present.
            if (mgrs.length < waitFor.numOfManagers) {
               return new Answer(PluralMessage.getFormattedString("WaitForMGHealth_Dialog.waitingForManagers", waitFor.numOfManagers
                     - mgrs.length), false);
            }
            // wait for the virtual manager to be running
            if (waitFor.waitForVmToStart) {
               // The VM start and VM stop waits are exclusive, and start wins when both are set.
               // The start wait needs a virtual manager that is virtual and running, shown as
               // running in the status, and has a non-blank serial ID.
               long timeLaps = System.currentTimeMillis();
               Manager manager = sdm.getGlobal().getVirtualManager();
               if (manager == null) {
                  // 2 * 60 * 1000 = 120000 ms. Each of the four not-ready branches gives up after
                  // this long, sets waitForVmToStartTimeElapsed on the shared WaitFor, and ends
                  // the wait with no message.
                  if ((timeLaps - testStartTime) > 2 * 60 * 1000) { // allow 2 minutes of waiting for VM to start
                     waitFor.waitForVmToStartTimeElapsed = true;
                     return new Answer(null, true);
                  }
                  return new Answer(ApplicationMessages.getFormattedString("WaitForMGHealth_Dialog.waitingForManagerOnline_start", new Object[] {
                        waitFor.sysId}), false);
               } else {
                  if (manager.isVirtualAndRunning()) {
                     if (!sdm.getStatus().isManagerRunning(manager)) {
                        if ((timeLaps - testStartTime) > 2 * 60 * 1000) { // allow 2 minutes of waiting for VM to start
                           waitFor.waitForVmToStartTimeElapsed = true;
                           return new Answer(null, true);
                        }
                        return new Answer(ApplicationMessages.getFormattedString("WaitForMGHealth_Dialog.waitingForManagerOnline_start", new Object[] {
                              waitFor.sysId}), false);
                     } else {
                        // A blank serial ID is treated the same as a manager that has not started.
                        if (manager.getSerialId().toString().trim().length() > 0) {
                           // got the SN, go on to other checks
                        } else {
                           if ((timeLaps - testStartTime) > 2 * 60 * 1000) { // allow 2 minutes of waiting for VM to start
                              waitFor.waitForVmToStartTimeElapsed = true;
                              return new Answer(null, true);
                           }
                           return new Answer(ApplicationMessages.getFormattedString("WaitForMGHealth_Dialog.waitingForManagerOnline_start", new Object[] {
                                 waitFor.sysId}), false);
                        }
                     }
                  } else {
                     if ((timeLaps - testStartTime) > 2 * 60 * 1000) { // allow 2 minutes of waiting for VM to start
                        waitFor.waitForVmToStartTimeElapsed = true;
                        return new Answer(null, true);
                     }
                     return new Answer(ApplicationMessages.getFormattedString("WaitForMGHealth_Dialog.waitingForManagerOnline_start", new Object[] {
                           waitFor.sysId}), false);
                  }
               }
            }

            // wait for the given virtual manager to be stopped
            else if (waitFor.waitForVmToStop_id != null && waitFor.waitForVmToStop_sn != null) {
               // The stop wait holds while there is no virtual manager, while it still has the id
               // being stopped, or while it is virtual and running or shown running in the status.
               // It also holds while the device with waitForVmToStop_sn is unknown or, after
               // resetVirtualManager, its management-group panel still reports a virtual manager.
               Manager manager = sdm.getGlobal().getVirtualManager();
               if (manager == null) {
                  return new Answer(ApplicationMessages.getFormattedString("WaitForMGHealth_Dialog.waitingForManagerOnline_stop", new Object[] {
                        waitFor.sysId}), false);
               }
               if (manager.getId().equals(waitFor.waitForVmToStop_id)) {
                  return new Answer(ApplicationMessages.getFormattedString("WaitForMGHealth_Dialog.waitingForManagerOnline_stop", new Object[] {
                        waitFor.sysId}), false);
               }
               if (manager.isVirtualAndRunning()) {
                  return new Answer(ApplicationMessages.getFormattedString("WaitForMGHealth_Dialog.waitingForManagerOnline_stop", new Object[] {
                        waitFor.sysId}), false);
               }
               if (sdm.getStatus().isManagerRunning(manager)) {
                  return new Answer(ApplicationMessages.getFormattedString("WaitForMGHealth_Dialog.waitingForManagerOnline_stop", new Object[] {
                        waitFor.sysId}), false);
               }
               CNUSDevice dv = HydraDataModel.getOurDataModel().GetDeviceBySN(waitFor.waitForVmToStop_sn);
               if (dv == null) {
                  return new Answer(ApplicationMessages.getFormattedString("WaitForMGHealth_Dialog.waitingForManagerOnline_stop", new Object[] {
                        waitFor.sysId}), false);
               }
               dv.resetVirtualManager();
               if (dv.getHDR_ManagementGroup(waitFor.comp).getVirtualManager()) {
                  return new Answer(ApplicationMessages.getFormattedString("WaitForMGHealth_Dialog.waitingForManagerOnline_stop", new Object[] {
                        waitFor.sysId}), false);
               }
            }

            // Manager health: only physical managers and running virtual ones are checked, so a
            // stopped virtual manager never blocks. Warning or later in the ItemStatus order
            // blocks, a lower bar than the Error level used for stores.
            for (int i = 0; i < mgrs.length; i++) {
               if ((!mgrs[i].isVirtual()) || mgrs[i].isVirtualAndRunning()) {
                  StringAndColor sac = sdm.buildManagerStatusString(mgrs[i].getSerialId().toString());
                  if (sac.getStatus().compareTo(ItemStatus.Warning) >= 0) {
                     // not ready
                     return new Answer(ApplicationMessages.getFormattedString("WaitForMGHealth_Dialog.waitingForManagerOnline1", new Object[] {
                           waitFor.sysId, sac.getStringWithoutAnyTags()}), false);
                  }
               }
            }
         }
         // Unlike restripe and restride, resync gathers a message for every resyncing volume and
         // returns them all together.
         if (waitFor.waitForVolumeResync) {
            boolean volResyncOk = true;

            // Check if all 'real/stack/template' volumes are resyncing and make a list
            Volume[] vols = sdm.getGlobal().getAnyVolumes();
            ArrayList<String> resyncMsgArray = new ArrayList<String>();
            // Only VolumeStack entries are checked; other Volume types are ignored here and in the
            // restripe and restride loops.
            for (int i = 0; i < vols.length; i++) {
               if (vols[i] instanceof VolumeStack) {
                  // The one-element double array is an output the call may fill; its contents are
                  // not used here. A null return means this call reports no resync.
                  String pctS = ((VolumeStack) vols[i]).isVolumeResyncing(sdm.getGlobal(), sdm.getAll(), new double[1]);
                  if (pctS != null) {
                     if (((VolumeStack) vols[i]).volumeIsTop(sdm.getGlobal())) {
                        resyncMsgArray.add(ApplicationMessages.getFormattedString("WaitForMGHealth_Dialog.waitingForVolumeResync", new Object[] {
                              vols[i].getVolumeName().toString(), pctS, waitFor.sysId}));
                     } else {
                        // snapshot, ok to print this too
                        resyncMsgArray.add(ApplicationMessages.getFormattedString("WaitForMGHealth_Dialog.waitingForSnapshotResync", new Object[] {
                              vols[i].getVolumeName().toString(), pctS, waitFor.sysId}));
                     }
                     volResyncOk = false;
                  } else {
                     // Fallback: a volume not reported by isVolumeResyncing may still be in a
                     // resyncing state, which blocks the same way.
                     pctS = ((VolumeStack) vols[i]).isVolumeInResyncingState(sdm.getGlobal(), sdm.getAll());
                     if (pctS != null) {
                        if (((VolumeStack) vols[i]).volumeIsTop(sdm.getGlobal())) {
                           resyncMsgArray.add(ApplicationMessages.getFormattedString("WaitForMGHealth_Dialog.waitingForVolumeResync", new Object[] {
                                 vols[i].getVolumeName().toString(), pctS, waitFor.sysId}));
                        } else {
                           // snapshot, ok to print this too
                           resyncMsgArray.add(ApplicationMessages.getFormattedString("WaitForMGHealth_Dialog.waitingForSnapshotResync", new Object[] {
                                 vols[i].getVolumeName().toString(), pctS, waitFor.sysId}));
                        }
                        volResyncOk = false;
                     }
                  }
               }
            }

            // Each message is followed by a space, leaving a trailing space on the combined
            // result.
            StringBuffer msg = new StringBuffer();
            for (String item : resyncMsgArray) {
               msg.append(item + ' ');
            }

            if (!volResyncOk) {
               return new Answer(msg.toString(), false);
            }
         }
         // Restripe, like restride below, returns at the first affected volume, worded as a volume
         // when it is the top of its stack and as a snapshot otherwise.
         if (waitFor.waitForVolumeRestripe) {
            // check all vols
            Volume[] vols = sdm.getGlobal().getAnyVolumes();
            for (int i = 0; i < vols.length; i++) {
               if (vols[i] instanceof VolumeStack) {
                  String stpS = ((VolumeStack) vols[i]).isVolumeRestriping(sdm.getGlobal(), sdm.getAll(), new double[1]);
                  if (stpS != null) {
                     if (((VolumeStack) vols[i]).volumeIsTop(sdm.getGlobal())) {
                        return new Answer(ApplicationMessages.getFormattedString("WaitForMGHealth_Dialog.waitingForVolumeRestripe", new Object[] {
                              vols[i].getVolumeName().toString(), stpS, waitFor.sysId}), false);
                     } else {
                        return new Answer(ApplicationMessages.getFormattedString("WaitForMGHealth_Dialog.waitingForSnapshotRestripe", new Object[] {
                              vols[i].getVolumeName().toString(), stpS, waitFor.sysId}), false);
                     }
                  }
               }
            }
         }
         if (waitFor.waitForVolumeRestride) {
            // check all vols
            Volume[] vols = sdm.getGlobal().getAnyVolumes();
            for (int i = 0; i < vols.length; i++) {
               if (vols[i] instanceof VolumeStack) {
                  String strS = ((VolumeStack) vols[i]).isVolumeRestriding(sdm.getGlobal(), sdm.getAll());
                  if (strS != null) {
                     if (((VolumeStack) vols[i]).volumeIsTop(sdm.getGlobal())) {
                        return new Answer(ApplicationMessages.getFormattedString("WaitForMGHealth_Dialog.waitingForVolumeRestride", new Object[] {
                              vols[i].getVolumeName().toString(), strS, waitFor.sysId}), false);
                     } else {
                        return new Answer(ApplicationMessages.getFormattedString("WaitForMGHealth_Dialog.waitingForSnapshotRestride", new Object[] {
                              vols[i].getVolumeName().toString(), strS, waitFor.sysId}), false);
                     }
                  }
               }
            }
         }

         // Waits until getStoreVolAvail2 or getStoreVolAvail, chosen by canDo90Stuff, returns
         // non-null for every store.
         if (waitFor.waitForInfoMessages) {
            Store[] stores = sdm.getGlobal().getStores();
            for (int j = 0; j < stores.length; j++) {
               if (sdm.getGlobal().canDo90Stuff()) {
                  if (sdm.getStoreVolAvail2(stores[j].getId()) == null) {
                     return new Answer(ApplicationMessages.getFormattedString("WaitForMGHealth_Dialog.waitingForAvailable", new Object[] {
                           HydraDataModel.getOurDataModel()
                                 .getNsmOrStoreHostName(stores[j].getNsmSN().toString(), stores[j].getId().getIdAsString(), sdm.getSystemID()),
                           waitFor.sysId}), false);
                  }
               } else {
                  if (sdm.getStoreVolAvail(stores[j].getId()) == null) {
                     return new Answer(ApplicationMessages.getFormattedString("WaitForMGHealth_Dialog.waitingForAvailable", new Object[] {
                           HydraDataModel.getOurDataModel()
                                 .getNsmOrStoreHostName(stores[j].getNsmSN().toString(), stores[j].getId().getIdAsString(), sdm.getSystemID()),
                           waitFor.sysId}), false);
                  }
               }
            }
         }

         if (waitFor.waitForGroupsMessages) {
            // Waits while the global data lists no admin group.
            if (sdm.getGlobal().getAdminGroups().size() <= 0) {
               return new Answer(ApplicationMessages.getFormattedString("WaitForMGHealth_Dialog.waitingForAdminGroup", new Object[] {
                     waitFor.sysId}), false);
            }
         }
         if (waitFor.waitForRemoteCopyComplete) {
            // sanity
            if (waitFor.rcStats != null) {
               // Remote copy is checked only when rcStats is set. update is called on each pass
               // before the state is read, and any state other than COMPLETE keeps waiting.
               waitFor.rcStats.update(waitFor.comp);
               if (!waitFor.rcStats.getStateS().equals(StoreRemoteCopyStats.COMPLETE)) {
                  Double pct = waitFor.rcStats.getPercentS();
                  if (pct == null) {
                     // still waiting to get percentage
                     return new Answer(ApplicationMessages.getFormattedString("WaitForMGHealth_Dialog.waitingForRemoteCopy", new Object[] {
                           waitFor.sysId}), false);
                  }
                  NumberFormat pctF = NumberFormat.getPercentInstance(UserLocale.getInstance().getCurrentLocale());
                  pctF.setMaximumFractionDigits(1);
                  // A zero percentage gets a message without remaining time; formatting 0.0 prints
                  // 0%.
                  if (pct == 0.0) {
                     return new Answer(ApplicationMessages.getFormattedString("WaitForMGHealth_Dialog.waitForRemoteCopyPercent", new Object[] {
                           pctF.format(pct), waitFor.sysId}), false);
                  }

                  // The percent formatter multiplies by 100, so the value is scaled down first.
                  // For example, 42.37 becomes 0.4237 and prints as 42.4% with at most one
                  // fraction digit.
                  pct = pct / 100;
                  return new Answer(ApplicationMessages.getFormattedString("WaitForMGHealth_Dialog.waitForRemainRemoteCopy", new Object[] {
                        pctF.format(pct), waitFor.sysId, waitFor.rcStats.getRemainingTimeS(waitFor.comp)}), false);
               }
            }
         }

         if (waitFor.waitForStoreDataMigration) {
            Store[] stores = sdm.getGlobal().getStores();
            for (int j = 0; j < stores.length; j++) {
               Cluster cluster = sdm.getGlobal().isStoreConnectedToCluster(stores[j].getId());
               String migrationAbility = DiskUsageSummaryChartPanel.otherVolumesString(sdm.getGlobal(), stores[j], sdm.getAll(), cluster);

               // A non-blank string from otherVolumesString blocks for that store. It is prefixed
               // with the module's hostname when the device is known, otherwise returned trimmed
               // as it is.
               if (migrationAbility != null && migrationAbility.trim().length() > 0) {
                  CNUSDevice nsm = HydraDataModel.getOurDataModel().GetDeviceBySN(stores[j].getNsmSN().toString());
                  if (nsm != null) {
                     // not ready
                     return new Answer(ApplicationMessages.getFormattedString("WaitForMGHealth_Dialog.migrationColon", new Object[] {
                           nsm.getHostname(), migrationAbility.trim()}), false);
                  } else {
                     return new Answer(migrationAbility.trim(), false);
                  }
               }
            }
         }

         // With a cluster ID set, waits until the cluster exists in the global data and
         // isClusterNotReady returns false.
         if (waitFor._strClusterId != null) {
            Cluster cluster = Cluster.getCluster(sdm.getGlobal(), waitFor._strClusterId);
            if (cluster == null || isClusterNotReady(sdm.getGlobal(), cluster)) {
               return new Answer(ApplicationMessages.getString("WaitForMGHealth_Dialog.recognizeAllUsablePages"), false);
            }
         }
      } // end of systemId test
      // Reached when every requested check passed, or in login mode after every found module
      // logged in. The null message stops the wait loop.
      return new Answer(null, false);
   }

   // True if any device point of the cluster's stores is not available yet
   private boolean isClusterNotReady(Global global, Cluster cluster) {
      // Returns true at the first device point whose getAvailable is false. A cluster with no
      // stores, or whose stores have no device points, counts as ready.
      Cluster.Store[] clusterStores = cluster.getStores();

      for (Cluster.Store clusterStore : clusterStores) {
         Store store = global.getStore(clusterStore.getStore());
         DevicePoint[] devPts = store.getDevicePoints();

         for (DevicePoint devPt : devPts) {
            if (devPt.getAvailable() == false) {
               return true;
            }
         }
      }

      return false;
   }
}
