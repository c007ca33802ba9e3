package com.selrenor.scc.nus.beans.data.models;

import com.selrenor.Hardware_API_GUI.GUIDataSetter_ReportingPanel;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.MainForm;
import com.selrenor.scc.nus.beans.BeanUtils;
import com.selrenor.scc.nus.beans.data.KeyTransactionBean;
import com.selrenor.scc.nus.beans.data.KeyTransactionEvent;
import com.selrenor.scc.nus.comm.CommComponent;

import java.awt.Component;
import java.lang.reflect.Array;
import java.util.ArrayList;

/**
 * Writes the target's table of monitor entries back to the device, sending the toString form of
 * each element.
 */
public class MonitorEntriesSetTableModel extends SetTableModel
{

   /**
    * Sets the monitor entry and resets it to the newly set one
    * @param comm is the bi-directional communication  
    * @param target is the bean object meant for communication purposes
    * @param keyName is the key passed to the Set model 
    * @param parent is the component used for centering event windows, if any
    */
   public void saveTableProperty(CommComponent comm, Object target,
      String keyName, Component parent) throws Exception
   {
      KeyTransactionBean trxBean;

      trxBean = KeyTransactionBean.beanToKeyTransactionBean(target);

      CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(
         comm.getSerialNumber());

      if (device == null)
         return;

      // The current device list is read only for its size, which is passed to the setter alongside
      // the new entries.
      ArrayList monitorEntriesStrings = device.getHDR_ReportPanel_logMain(
         parent).getMonitorEntries();
      if (monitorEntriesStrings == null)
         throw new Exception("Monitor entry is null");

      trxBean.fireKeyTransaction(new KeyTransactionEvent(this));

      Object newBean = BeanUtils.getProperty(target, keyName);
      // This fails if the property is null or not an array, and a null element fails on toString.
      int numNewBean = Array.getLength(newBean);

      ArrayList monitorEntries = new ArrayList();
      
      for(int i = 0; i < numNewBean; i++) {
         monitorEntries.add(Array.get(newBean, i).toString());
      }
      
      try
      {
         GUIDataSetter_ReportingPanel reportingSetter = new GUIDataSetter_ReportingPanel(
               device.getDataRetrieverAndSetter());
         reportingSetter.setMonitorEntries(parent, monitorEntriesStrings.size(), monitorEntries,
               IconNames.getIconNames().Animating_Logo);
      } catch (Throwable ioe)
      {
         // Any failure, including errors, goes through the IO close handler and is then rethrown
         // as a plain Exception that keeps only the message.
         MainForm.onIOExceptionClose(ioe, parent, device.getSerialNumber());
         throw new Exception(ioe.getMessage());
      }

      trxBean.fireKeyTransaction(new KeyTransactionEvent(this));

      BeanUtils.setProperty(target, keyName, newBean);

   }

}
