package com.selrenor.scc.nus.beans.data.models;

import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nus.beans.BeanUtils;
import com.selrenor.scc.nus.beans.data.KeyTransactionBean;
import com.selrenor.scc.nus.beans.data.KeyTransactionEvent;
import com.selrenor.scc.nus.comm.CommComponent;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Loads the device's monitor entry strings into the target's table key, one array element per
 * string.
 */
public class MonitorEntriesGetTableModel extends GetTableModel
{

   /**
    * Instead of setting a table, implementations must set an array of objects
    * of class arrayClass.getComponentType().
    * 
    * @param comm is the bi-directional communication  
    * @param target is the bean passed to the Load model
    * @param keyName is the key passed to the Load model
    * @param arrayClass is the class of array that should be inserted into 
    *     the key passed as an argument.
    */
   public void loadTableProperty(CommComponent comm, Object target,
      String keyName, Class arrayClass, Component parent) throws Exception
   {

      Vector entries = new Vector();

      Object entry = null;
      Object newBean = null;
      KeyTransactionBean trxBean;

      trxBean = KeyTransactionBean.beanToKeyTransactionBean(target);

      CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(
         comm.getSerialNumber());

      // An unknown serial number leaves the target untouched and reports no error.
      if (device == null)
         return;
      
      ArrayList monitorEntriesStrings = device.getHDR_ReportPanel_logMain(parent).getMonitorEntries();

      if (monitorEntriesStrings == null)
      {
         throw new Exception("Monitor entry is null");
      }

      // Transaction events bracket the conversion. A null entry throws between them, so the
      // closing event is then skipped.
      trxBean.fireKeyTransaction(new KeyTransactionEvent(this));

      for (int i = 0; i < monitorEntriesStrings.size(); i++)
      {
         if(monitorEntriesStrings.get(i) == null)
         {
            throw new Exception("Monitor entry " + i + " is null");
         }
         // Each string is parsed into the array's component type, and element order follows the
         // device list.
         entry = BeanUtils.loadPropertyValue(arrayClass.getComponentType(),
            (String) monitorEntriesStrings.get(i));
         entries.addElement(entry);
         

      }

      trxBean.fireKeyTransaction(new KeyTransactionEvent(this));

      newBean = BeanUtils.createArray(entries, arrayClass.getComponentType());

      BeanUtils.setProperty(target, keyName, newBean);
   }

}
