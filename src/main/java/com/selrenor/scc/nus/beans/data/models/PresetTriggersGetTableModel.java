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
 * Loads the device's preset trigger strings, read from the monitoring dialog, into the target's
 * table key.
 */
public class PresetTriggersGetTableModel extends GetTableModel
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

      Object newBean = null;
      Object entry = null;
      KeyTransactionBean trxBean;

      trxBean = KeyTransactionBean.beanToKeyTransactionBean(target);

      CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(
         comm.getSerialNumber());

      // With no device for the serial number this returns quietly and leaves the target unchanged.
      if (device == null)
         return;

      ArrayList monitorEntriesStrings = device.getHDR_MonitoringDialog(parent).getPresetTriggers();

      if (monitorEntriesStrings == null)
      {
         throw new Exception("Trigger entry is null");
      }

      // Events bracket the parse loop. A null trigger throws between them and skips the closing
      // event.
      trxBean.fireKeyTransaction(new KeyTransactionEvent(this));

      for (int i = 0; i < monitorEntriesStrings.size(); i++)
      {
         if(monitorEntriesStrings.get(i) == null)
         {
            throw new Exception("Trigger entry " + i + " is null");
         }
         entry = BeanUtils.loadPropertyValue(arrayClass.getComponentType(),
            (String) monitorEntriesStrings.get(i));
         entries.addElement(entry);
      }

      trxBean.fireKeyTransaction(new KeyTransactionEvent(this));

      // The property is set only after all strings parse, so any failure leaves it untouched.
      newBean = BeanUtils.createArray(entries, arrayClass.getComponentType());

      BeanUtils.setProperty(target, keyName, newBean);
   }

}
