/*
 * Binds a bean property name and type to a KeyDescriptor, and offers static helpers that run over
 * an array of these bindings. Loading and saving call each descriptor in array order to move
 * values between the bean and the CommComponent; the first exception stops the loop and skips the
 * remaining mappings. The table helpers find the TableKey mapping for a property name and dispatch
 * to its set model only when that model supports the requested add, modify or delete operation.
 */
package com.selrenor.scc.nus.beans.data;

import com.selrenor.scc.nus.beans.data.models.AddableTableModel;
import com.selrenor.scc.nus.beans.data.models.DeletableTableModel;
import com.selrenor.scc.nus.beans.data.models.KeyDescriptor;
import com.selrenor.scc.nus.beans.data.models.ModifiableTableModel;
import com.selrenor.scc.nus.beans.data.models.SetTableModel;
import com.selrenor.scc.nus.beans.data.models.TableKey;
import com.selrenor.scc.nus.comm.CommComponent;

import java.awt.Component;

public class KeyPropertyMapping
{
    private String        _property;
    private Class         _type;
    private KeyDescriptor _descriptor;

    public KeyPropertyMapping(String property, Class type, KeyDescriptor descriptor)
    {
        _property = property;
        _type = type;
        _descriptor = descriptor;
    }
    
    public String getProperty()
    {
        return _property;
    }

    public Class getType()
    {
        return _type;
    }

    public KeyDescriptor getDescriptor()
    {
        return _descriptor;
    }

    /**
     * Each descriptor's loadProperty receives the bean, the property name, its type and the parent
     * component.
     */
    public static void loadKeysIntoBean(KeyPropertyMapping[] mappingArray, Object bean, CommComponent commComponent, KeyTransactionListener listener, Component parent)
                                        throws Exception
    {
        for (KeyPropertyMapping kpm : mappingArray)
        {
            KeyDescriptor descriptor = kpm.getDescriptor();
            descriptor.loadProperty(commComponent,
                                         bean,
                                         kpm.getProperty(),
                                         kpm.getType(),
                                         parent);
        }
    }

    public static void loadKeysIntoBean(KeyPropertyMapping[] mappingArray, Object bean, CommComponent commComponent, Component parent)
                                        throws Exception
    {
        loadKeysIntoBean(mappingArray, bean, commComponent, null, parent);
    }

    /**
     * Unlike loading, saving passes only the property name, not its type.
     */
    public static void saveKeysFromBean(KeyPropertyMapping[] mappingArray, Object bean, CommComponent commComponent, Component parent)
                                        throws Exception
    {
        Throwable th = null;
        int length = mappingArray.length;
        for (int i=0; i<length; i++) 
        {
            mappingArray[i].getDescriptor().saveProperty(commComponent, bean, mappingArray[i].getProperty(), parent);
        }
    }
    
    /**
     * pname must name a mapping with a TableKey descriptor; otherwise the lookup returns null and
     * getSetModel throws NullPointerException. A set model that is not an AddableTableModel raises
     * the exception below instead.
     */
    public static void addItemToTable(KeyPropertyMapping[] kpmArray, Object bean, String pname, Object source, CommComponent commComponent, Component parent)
                                       throws Exception
    {
        SetTableModel descriptor = findDescriptorForProperty(kpmArray, pname).getSetModel();
        if (descriptor instanceof AddableTableModel)
            ((AddableTableModel)descriptor).addItemToTable(commComponent, source, bean, pname, parent);
        else
            throw new Exception("Key Property Mapping does not contain Addable Table Model");
    }

    /**
     * Same lookup rule as addItemToTable; the row index is handed to the ModifiableTableModel
     * unchanged.
     */
    public static void modifyTableItem(KeyPropertyMapping[] kpmArray, Object bean, String pname, Object source, int row, CommComponent commComponent, Component parent)
                                       throws Exception
    {
        SetTableModel descriptor = findDescriptorForProperty(kpmArray, pname).getSetModel();
        if (descriptor instanceof ModifiableTableModel)
            ((ModifiableTableModel)descriptor).modifyTableItem(commComponent, source, bean, pname, row, parent);
        else
            throw new Exception("Key Property Mapping does not contain Modifiable Table Model");
    }

    /**
     * Returns the first mapping whose property equals pname and whose descriptor is a TableKey, so
     * a same-named mapping with another descriptor type is passed over; null if none match.
     */
    private static TableKey findDescriptorForProperty(KeyPropertyMapping[] kpmArray, String pname)
    {
        int length = kpmArray.length;
        for (int i=0; i<length; i++)
        {
            if (kpmArray[i].getProperty().equals(pname) && kpmArray[i].getDescriptor() instanceof TableKey)
                return((TableKey)kpmArray[i].getDescriptor());
        }
        return(null);
    }
    
    /**
     * Same lookup rule; all selected rows go to the DeletableTableModel in one call.
     */
    public static void deleteItemsFromTable(KeyPropertyMapping[] kpmArray, Object bean, String pname, int[] selectedRows, CommComponent commComponent, Component parent)
                                       throws Exception
    {
        SetTableModel descriptor = findDescriptorForProperty(kpmArray, pname).getSetModel();
        if (descriptor instanceof DeletableTableModel)
            ((DeletableTableModel)descriptor).deleteItemFromTable(commComponent, selectedRows, bean, pname, parent);
        else
            throw new Exception("Key Property Mapping does not contain Deletable Table Model"); 
   }

}
