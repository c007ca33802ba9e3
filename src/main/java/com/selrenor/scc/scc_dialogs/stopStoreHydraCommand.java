/*
 * Removes the storage module with a given serial number from its management group, then calls
 * getHDR_ManagementGroup on it. If the module is logged in and its software version passes
 * isHardwareVersion70Capable, it logs out and logs back in. On any Throwable it still calls
 * getHDR_ManagementGroup, shows errorStr formatted with the module/address and the exception
 * message, and passes the error to MainForm.onIOExceptionClose. The boolean result reports
 * success; an unknown serial number returns false with no dialog.
 */
package com.selrenor.scc.scc_dialogs;

import com.selrenor.Hardware_API.Utilities.HardwareVersion;
import com.selrenor.Hardware_API_GUI.GUIDataSetter_ManagementGroup;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.framework.GuiClient;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.MainForm;
import com.selrenor.scc.scc_interface.dataBaseActions;

import java.awt.Component;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class stopStoreHydraCommand implements HydraCommand_Interface
{
  private String NsmSn = "";
  private String hostName = "";
  private String connAddr = "";
  private String errorStr = "";
  /**
   * When true, the leave call is skipped; only a change notification is posted, and only if the
   * module is in a management group.
   */
  private boolean coupletSkipHydra = false;
  
  public stopStoreHydraCommand(String _NsmSn, String _hostName, String _connAddr, String _errorStr, boolean coupletSkip)
  {
    NsmSn = _NsmSn;
    hostName = _hostName;
    connAddr = _connAddr;
    errorStr = _errorStr;
    coupletSkipHydra = coupletSkip;
  }
  
  /**
   * Defaults coupletSkip to false, so the module always leaves its management group.
   */
  public stopStoreHydraCommand(String _NsmSn, String _hostName, String _connAddr, String _errorStr)
  {
    this(_NsmSn, _hostName,_connAddr,_errorStr,false);
  }
  /* (non-Javadoc)
   * @see com.selrenor.scc.scc_dialogs.HydraCommand_Interface#doHydraCommand()
   */
  @Override
  public boolean doHydraCommand(final Component dlgParent)
  {
    final CNUSDevice nas = HydraDataModel.getOurDataModel().GetDeviceBySN(NsmSn);
    if (nas == null) return false;
    try
    {
      if (!coupletSkipHydra)
        new GUIDataSetter_ManagementGroup(nas).leaveManagementGroup(dlgParent, nas.isInCouplet());
      else
        if (nas.isInManagementGroup())
        {
          // The change notification is posted with invokeLater so listeners run on the Swing event
          // thread.
          SwingUtilities.invokeLater(new Runnable()
          {
            public void run()
            {
              HydraDataModel.getOurDataModel().fireNsmChanged(nas.getSerialNumber());
            }
          });
        }
      
      // Called on both the success path and the catch path after the membership step.
      nas.getHDR_ManagementGroup(dlgParent);
      
      
      // Log out, then re-establish the connection by logging in automatically
      if (nas != null && nas.moduleIsLogedIn() 
          && new HardwareVersion().isHardwareVersion70Capable(nas.getNsmSoftwareVersion()))
      {
        // The logout is followed at once by ensureLoggedIn, so the session is re-established
        // without user action.
        nas.moduleLogout(true);
        dataBaseActions.getdataBaseActions().ensureLoggedIn(nas.getSerialNumber(), dlgParent);
      }
      
      
      return true;
    } catch (Throwable e)
    {
      nas.getHDR_ManagementGroup(dlgParent);
      new GUI_ErrorDialog().ShowErrorDlg(dlgParent, UserLocaleMessageFormat.format(
          errorStr,
          new Object[] { GuiClient.formatStorageModuleAndAddress(hostName, connAddr),
          e.getMessage() }), JOptionPane.WARNING_MESSAGE);
      MainForm.onIOExceptionClose(e,dlgParent, nas.getSerialNumber());
      return false;
    }
  }

}
