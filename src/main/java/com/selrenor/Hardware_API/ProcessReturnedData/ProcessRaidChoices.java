/*
 * Builds the list of RAID choices a node offers. Hardware that is 6.3 capable returns its choices
 * as text, which is split into name and description pairs, and 9.0-capable hardware is asked
 * through a HAL path instead of the public storage one. Older hardware gets a fixed list of four
 * choices built locally, with no command sent.
 */
package com.selrenor.Hardware_API.ProcessReturnedData;

import com.selrenor.Hardware_API.CommandFailedException;
import com.selrenor.Hardware_API.NetworkConnection;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_RAID;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_RAID_Choices;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;

import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * ProcessRaidChoices
 *
 */
public class ProcessRaidChoices {
    /**
     * Gets the list of RAID choices from the given node
     *
     * @param lhnConn
     * @return
     */
    public ArrayList<Info_RAID_Choices> doProcess(NetworkConnection lhnConn, String hwVersion) throws IOException, CommandFailedException {
        ArrayList<Info_RAID_Choices> choices = new ArrayList<Info_RAID_Choices>();

        HardwareVersion helper = new HardwareVersion();
        if ( helper.isHardwareVersion63Capable(hwVersion) ) {
            String mib = "get:/lhn/public/storage/raid/config_list/";
            // The 9.0 check can override the path only inside the 6.3 branch, so a version that
            // passes the 9.0 check but not the 6.3 check gets the fixed list.
            if (helper.isHardwareVersion90Capable( hwVersion )) {
                mib = "get:/lhn/private/hal/info/system/raidModes/";
            }
            
            String str = (new ProcessString().doProcess(lhnConn, mib) );             

            /*
             * Configs are returned one per line, each as the config name and
             * the config description separated by a tab.
             */
            StringTokenizer lineTokenizer = new StringTokenizer(str, "\n");
            while (lineTokenizer.hasMoreTokens()) {
                String line = lineTokenizer.nextToken();
                StringTokenizer fieldTokenizer = new StringTokenizer(line, "\t");
                // Lines without exactly two tab-separated fields are dropped without notice.
                // StringTokenizer merges adjacent tabs, so "A\t\tB" still counts as two fields,
                // while a line holding only "A", or one with three fields, is skipped.
                if( fieldTokenizer.countTokens() == 2 ) {
                    String name = fieldTokenizer.nextToken();
                    String value = fieldTokenizer.nextToken();
                    choices.add(new Info_RAID_Choices(name, value));
                }   
            }
        } else {

            // Fixed internal names, each paired with its display string from Info_RAID, added in
            // the order callers will see them.
            choices.add( new Info_RAID_Choices(
                                        "Stripe",
                                        Info_RAID.StripeOnly_display
                                        ));
            choices.add( new Info_RAID_Choices(
                                        "MirrorAndStripe",
                                        Info_RAID.MirrorAndStripe_display
                                        ));
            choices.add( new Info_RAID_Choices(
                                        "ParityAndStripe",
                                        Info_RAID.ParityAndStripe_display
                                        ));
            choices.add( new Info_RAID_Choices(
                                        "None",
                                        Info_RAID.None_display
                                        ));
                    
        }
        // For 6.3-capable hardware the list is empty when no line of the reply has exactly two
        // fields.
        return choices;
    }
}
