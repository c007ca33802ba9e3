package com.selrenor.scc.nus.beans.data.models;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_MonitoringVariablesSupported;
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
 * Loads the variables the device supports for monitoring into the target's table key, one element
 * per supported variable.
 */
public class MonitoringVariablesSupportedGetTableModel extends GetTableModel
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
      KeyTransactionBean trxBean;
      Object entry = null;

      trxBean = KeyTransactionBean.beanToKeyTransactionBean(target);

      CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(
         comm.getSerialNumber());

      // With no device for the serial number this returns silently and leaves the target
      // unchanged.
      if (device == null)
         return;

      ArrayList varsSupportedList = device.getHDR_MonitoringDialog(parent).getMonitoringVariablesSupported();
      if (varsSupportedList == null)
      {
         throw new Exception("Variable entry is null");
      }

      trxBean.fireKeyTransaction(new KeyTransactionEvent(this));

      for (int i = 0; i < varsSupportedList.size(); i++)
      {
         // An item whose vars is null throws after the opening transaction event, so no closing
         // event follows.
         if (((Info_MonitoringVariablesSupported)varsSupportedList.get(i)).getVars() == null)
         {
            throw new Exception("Variable entry " + i + " is null");
         }
         // The vars value is parsed into the component type, and the trigger then overwrites
         // variableName on the new element.
         entry = BeanUtils.loadPropertyValue(arrayClass.getComponentType(),
            ((Info_MonitoringVariablesSupported)varsSupportedList.get(i)).getVars());

         entries.addElement(entry);

         //initializing this strictly for the propertyTable_Monitor display; will be original name
         BeanUtils.setProperty(entry, "variableName", ((Info_MonitoringVariablesSupported)varsSupportedList.get(i)).getTrigger());
      }

      trxBean.fireKeyTransaction(new KeyTransactionEvent(this));

      // The array is built only after every item converts, so a failure leaves the target's
      // property as it was.
      newBean = BeanUtils.createArray(entries, arrayClass.getComponentType());

      BeanUtils.setProperty(target, keyName, newBean);
   }
}
