/*
 * Reads the RAID configuration, and where supported its description, choosing one of three command
 * paths by hardware version. Hardware that is 9.0 capable uses private HAL paths, 6.3-capable
 * hardware uses the public storage paths with a description, and older hardware reads only the
 * config.
 */
package com.selrenor.Hardware_API.ProcessReturnedData;

import com.selrenor.Hardware_API.CommandFailedException;
import com.selrenor.Hardware_API.NetworkConnection;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_RAID_Choices;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;

import java.io.IOException;

/**
 * ProcessRAIDConfig
 *
 */
public class ProcessRAIDConfig {

  /**
   * Get the RAID config, and possibly description, from the given node
   *
   * @param lhnConn
   * @return
   */
  public Info_RAID_Choices doProcess(NetworkConnection lhnConn, String hwVersion) throws IOException, CommandFailedException {

    
        HardwareVersion helper = new HardwareVersion();
        // A version that passes both checks must take the HAL paths, which is why the 9.0 test
        // comes before the 6.3 test.
        if( helper.isHardwareVersion90Capable(hwVersion) ) {
          String config = (new ProcessString().doProcess(lhnConn, "get:/lhn/private/hal/info/system/raidMode/") );
          String description = ( new ProcessString().doProcess(lhnConn, "get:/lhn/private/hal/info/system/raidDescription/") );        
          return new Info_RAID_Choices(config, description);
        } else 
        if ( helper.isHardwareVersion63Capable(hwVersion) ) {
          String config = (new ProcessString().doProcess(lhnConn, "get:/lhn/public/storage/raid/config/") );
          String description = ( new ProcessString().doProcess(lhnConn, "get:/lhn/public/storage/raid/config_description/") );        
          return new Info_RAID_Choices(config, description);
      } else {
          String config = (new ProcessString().doProcess(lhnConn, "get:/lhn/public/storage/raid/config/") );
          // Older hardware has no description query, so the constructor that takes a boolean is
          // used in place of a description string.
          return new Info_RAID_Choices(config, false);
      }
  }
}
