/*
 * Copies the time settings of one device, found by serial number, onto another device.
 * loadConfiguration reads the source's time zone and NTP server list into fields, and
 * saveConfiguration needs them, so it must run first. saveConfiguration then works in four steps:
 * set the time zone, delete every NTP server on the target, set the target's clock from the
 * source's current time, and add the source's NTP servers. Each failed step shows a warning and
 * returns false, and the steps already done stay applied on the target.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_NTP;
import com.selrenor.Hardware_API_GUI.GUIDataSetter_TimePanel;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import javax.swing.JOptionPane;

public class TimeConfiguration extends GlobalConfiguration {

    /**
     * Leaves the serial number and frame null, so loadConfiguration returns false unless they are
     * set some other way.
     */
    public TimeConfiguration() 
    {
    }
    public TimeConfiguration(String sn, Component frame)
    {
        nasSn = sn;
        this.frame = frame;
    }

    private String nasSn;
    private Component frame;
    private String timeZone;
    private ArrayList<Info_NTP> ntpList;

    @Override
    public boolean loadConfiguration()
    {
        CNUSDevice configSourceDevice = HydraDataModel.getOurDataModel().GetDeviceBySN(nasSn);
        // No warning dialog is shown here, since there may be no frame to show it on.
        if(configSourceDevice == null || frame == null)
        {
            return false;
        }

        timeZone = configSourceDevice.getHDR_TimePanel(frame).getTimeZone();                
        // A load that fails on the time zone returns without reading the NTP list, so ntpList
        // keeps its earlier value.
        if(timeZone == null)
        {
            new GUI_ErrorDialog().ShowErrorDlg(frame, ApplicationMessages.getString("TimeConfiguration.loadTimeZoneInfoError"), JOptionPane.WARNING_MESSAGE);
            return false;
        }
        ntpList = configSourceDevice.getHDR_TimePanel(frame).getNTPList();                
        if(ntpList == null)
        {
            new GUI_ErrorDialog().ShowErrorDlg(frame, ApplicationMessages.getString("TimeConfiguration.loadNTPInfoError"), JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return true;
    }


    @Override
    public boolean saveConfiguration(CNUSDevice device)
    {
        try
        {
            // Reached when loadConfiguration did not succeed first. The thrown message is shown
            // through the setTimeZoneError text.
            if(timeZone == null)
                throw new Exception(ApplicationMessages.getString("TimeConfiguration.timeZoneNullError"));
            new GUIDataSetter_TimePanel(device).setTimeZone(frame, timeZone);
        } catch (Throwable e)
        {
            new GUI_ErrorDialog().ShowErrorDlg(frame, ApplicationMessages.getFormattedString("TimeConfiguration.setTimeZoneError", new Object[] { e.getMessage() }), JOptionPane.WARNING_MESSAGE);
            return false;
        }
        
        try
        {
            // A null source list fails this step after the time zone has already been set on the
            // target.
            if(ntpList != null)
            {
                ArrayList<Info_NTP> destNTPList = device.getHDR_TimePanel(frame).getNTPList();
                if(destNTPList == null)
                    throw new Exception(ApplicationMessages.getString("TimeConfiguration.destNtpListNullError"));
                // Gathers the names of all servers the target has now, so that one delete call
                // clears the list before the source's servers are added in the last step.
                ArrayList<String> removeList = new ArrayList<String>();
                for(int i=0;i< destNTPList.size(); i++)
                {
                    removeList.add(destNTPList.get(i).getServer());
                }
                new GUIDataSetter_TimePanel(device).delNTPServer(frame, removeList);
            }
            else
                throw new Exception(ApplicationMessages.getString("TimeConfiguration.sourceNtpListNullError"));
        } catch (Throwable e1)
        {
            new GUI_ErrorDialog().ShowErrorDlg(frame, ApplicationMessages.getFormattedString("TimeConfiguration.setNTPFailedError", new Object[] { e1.getMessage() }), JOptionPane.WARNING_MESSAGE);
            return false;
        }
        

        try
        {
            // The source device is looked up again, so its current time is read at save time
            // rather than at load time.
            CNUSDevice nsmDevice = HydraDataModel.getOurDataModel().GetDeviceBySN(nasSn);
            if(nsmDevice == null)
                throw new Exception(ApplicationMessages.getString("TimeConfiguration.sourceDeviceNullError"));
            GregorianCalendar currentTime = JPnl_NSMTime.createNewCalFromNSMFromGMT(nsmDevice, true, frame);
            if( currentTime != null )
            {
                // Putting the calendar in GMT makes the field reads below return GMT values, as
                // setGMTTime expects. For example, 14:00 in a GMT+2 zone reads as hour 12.
                currentTime.setTimeZone(TimeZone.getTimeZone("GMT"));
                new GUIDataSetter_TimePanel(device).setGMTTime(frame, currentTime.get(Calendar.YEAR), currentTime.get(Calendar.MONTH),
                        currentTime.get(java.util.Calendar.DAY_OF_MONTH), currentTime.get(Calendar.HOUR_OF_DAY), 
                        currentTime.get(Calendar.MINUTE), currentTime.get(Calendar.SECOND));
            }
            else
                throw new Exception(ApplicationMessages.getString("TimeConfiguration.timeNullError"));
        } catch (Throwable e)
        {
            new GUI_ErrorDialog().ShowErrorDlg(frame, ApplicationMessages.getFormattedString("TimeConfiguration.setTimeFailedError", new Object[] { e.getMessage() }), JOptionPane.WARNING_MESSAGE);
            return false;
        }
        
        try
        {
            if(ntpList != null )
            {
                    for(int i=0; i < ntpList.size(); i++)
                    {
                    Object ntpServer;
                    // Each server's prefer flag is sent as the text "prefer" when set and "nopref"
                    // otherwise.
                    String preferValue = "nopref";
                    if(ntpList.get(i).getPrefer())
                        preferValue = "prefer";
                    new GUIDataSetter_TimePanel(device).addNTPServer(frame, ntpList.get(i).getServer(), preferValue);
                    }
            }
        } catch (Throwable e)
        {
            new GUI_ErrorDialog().ShowErrorDlg(frame, ApplicationMessages.getFormattedString("TimeConfiguration.setNTPFailedError", new Object[] { e.getMessage() }), JOptionPane.WARNING_MESSAGE);
            return false;
        }
        
        return true;
    }

}
