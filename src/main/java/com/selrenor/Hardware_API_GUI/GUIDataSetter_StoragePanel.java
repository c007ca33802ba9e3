/*
 * Runs storage actions through a progress dialog: RAID changes, disk power, drive ID LEDs and
 * device tiers. Each method stores an anonymous GUI_Interface in the inherited field al, passes
 * this object to GUIProgressDialog.Create, then calls ThrowExceptionIfItWasSet. The action posts a
 * status message, forwards its arguments to the matching dr method, and on any Throwable posts an
 * error and returns false; otherwise it posts a finished message and returns true. Two methods
 * pick their message text before building the action. setDriveIdLedStatus calls dr once per
 * selected drive and posts progress text for each.
 */
package com.selrenor.Hardware_API_GUI;

import com.hp.lhn.util.Pair;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_RAID_Choices;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.prefs.CmcSystemPreference;
import com.selrenor.scc.prefs.PreferenceService;

import java.awt.Component;
import java.util.List;

/**
 * No fields are declared here; al and dSetter are inherited.
 */
public class GUIDataSetter_StoragePanel extends GUIDataRetriever
{

	/**
	 * The location of the GUIDataSetter given here fills most of the status messages below.
	 */
	public GUIDataSetter_StoragePanel(GUIDataSetter inDSetter) {
		super(inDSetter);
	}

	/**
   * Add disk to Raid
   * 
   */
	public void addDiskToRaid(Component parent, final int[] disks, final boolean inCoupletMG) throws Throwable
	{
		// disks and inCoupletMG are captured and used only when the action runs; the array
		// reference is not copied, so dr sees its contents as they are at that moment.
		al = new GUI_Interface() {
			@Override
  			public boolean actionPerformed()
		    {
		        try
		        {
              updateState(ApplicationMessages.getFormattedString("GUIDataSetter_StoragePanel.addDisksToRaidStatus", new Object[]{GUIDataSetter_StoragePanel.this.dSetter.getLocation()}));
              // Both arguments reach dr in a single call, so one error text covers the whole add.
              dr.addDiskToRaid(disks, inCoupletMG);
		        }
		        catch (Throwable th)
		        {
              updateError(ApplicationMessages.getString("GUIDataSetter_StoragePanel.addDisksToRaidError"), th);
		          return false;
		        }
            // Every single-call method in this class shares this finished key; only the LED method
            // uses its own.
            updateState(ApplicationMessages.getFormattedString("GUIDataSetter_StoragePanel.finishedSetState", new Object[]{GUIDataSetter_StoragePanel.this.dSetter.getLocation()}));
            return true;
		    }
		  };
		  // al must be set before this call, because Create receives only this object.
		  GUIProgressDialog.Create(parent, this, false);
		
		  // Runs only after Create returns; any Throwable from it leaves this method as declared.
		  ThrowExceptionIfItWasSet();
		}

  
  /**
   * Modify RAID Configuration
   * 
   */
  public void setRAIDConfig(Component parent, final Info_RAID_Choices sConfig) throws Throwable
  {
    al = new GUI_Interface() {
      @Override
      public boolean actionPerformed()
        {
            try
          {
            updateState(ApplicationMessages.getFormattedString("GUIDataSetter_StoragePanel.modifyRaidConfigStatus", new Object[]{GUIDataSetter_StoragePanel.this.dSetter.getLocation()}));
            // The support-mode preference is read when the action runs, not when setRAIDConfig is
            // called. Because the read sits inside the try, a failure to read it is reported with
            // the RAID configuration error text.
            final boolean isSupportMode =
                    PreferenceService.get().getPreferenceValueAsBoolean(CmcSystemPreference.SUPPORT_MODE_KEY);
            // The choices object reaches dr unchanged, together with that flag.
            dr.setRAIDConfig(sConfig, isSupportMode);
          }
          catch (Throwable th)
          {
              updateError(ApplicationMessages.getString("GUIDataSetter_StoragePanel.modifyRaidConfigError"), th);
            return false;
          }
          updateState(ApplicationMessages.getFormattedString("GUIDataSetter_StoragePanel.finishedSetState", new Object[]{GUIDataSetter_StoragePanel.this.dSetter.getLocation()}));
          return true;
        }
      };
      GUIProgressDialog.Create(parent, this, false);
    
      ThrowExceptionIfItWasSet();
    }

  /**
   * Begins RAID Operation
   * 
   */
  public void startRaid(Component parent) throws Throwable
  {
    al = new GUI_Interface() {
      @Override
      public boolean actionPerformed()
      {
        try
        {
          updateState(ApplicationMessages.getFormattedString("GUIDataSetter_StoragePanel.startRaidState", new Object[]{GUIDataSetter_StoragePanel.this.dSetter.getLocation()}));
          // No arguments are passed; the dr call alone starts the operation.
          dr.startRaid();
        }
        catch (Throwable th)
        {
            updateError(ApplicationMessages.getString("GUIDataSetter_StoragePanel.startRaidError"), th);
          return false;
        }
        updateState(ApplicationMessages.getFormattedString("GUIDataSetter_StoragePanel.finishedSetState", new Object[]{GUIDataSetter_StoragePanel.this.dSetter.getLocation()}));
        return true;
      }
    };
    GUIProgressDialog.Create(parent, this, false);
	
    	 ThrowExceptionIfItWasSet();
    }

  /**
   * Set RAID SPEED Configuration
   * 
   */
  public void setRaidSpeeds(Component parent, final int inMax, final int inMin) throws Throwable
  {
    al = new GUI_Interface() {
      @Override
      public boolean actionPerformed()
      {
        try
        {
          updateState(ApplicationMessages.getFormattedString("GUIDataSetter_StoragePanel.modifyRebuildRateState", new Object[]{GUIDataSetter_StoragePanel.this.dSetter.getLocation()}));
          // The maximum is passed before the minimum, in both this signature and the dr call.
          dr.setRaidSpeeds(inMax, inMin);
        }
        catch (Throwable th)
        {
            updateError(ApplicationMessages.getString("GUIDataSetter_StoragePanel.modifyRebuildRateError"), th);
          return false;
        }
        updateState(ApplicationMessages.getFormattedString("GUIDataSetter_StoragePanel.finishedSetState", new Object[]{GUIDataSetter_StoragePanel.this.dSetter.getLocation()}));
        return true;
      }
    };
    GUIProgressDialog.Create(parent, this, false);
    
      ThrowExceptionIfItWasSet();
    }

  /**
   * DISK: Power On
   * 
   */
  public void powerOnDisk(Component parent, final int diskNum, final String diskDisplayNum) throws Throwable
  {
    al = new GUI_Interface() {
      @Override
      public boolean actionPerformed()
      {
        try
        {
          // This key takes two arguments, the display number first and then the location, unlike
          // the single-argument status keys elsewhere.
          updateState(ApplicationMessages.getFormattedString("GUIDataSetter_StoragePanel.powerOnDiskState", 
                                                              new Object[]{diskDisplayNum, GUIDataSetter_StoragePanel.this.dSetter.getLocation()}));
          // dr acts on diskNum; diskDisplayNum appears only in the message, so the two values may
          // differ.
          dr.powerOnDisk(diskNum);
        }
        catch (Throwable th)
        {
          updateError(ApplicationMessages.getString("GUIDataSetter_StoragePanel.powerOnDiskError"), th);
          return false;
        }
        updateState(ApplicationMessages.getFormattedString("GUIDataSetter_StoragePanel.finishedSetState", new Object[]{GUIDataSetter_StoragePanel.this.dSetter.getLocation()}));
        return true;
      }
    };
    GUIProgressDialog.Create(parent, this, false);
    
      ThrowExceptionIfItWasSet();
    }

  /**
   * DISK: Power Off
   * 
   */
  public void powerOffDisk(Component parent, final int diskNum, Boolean removeDisk, final String diskDisplayNum) throws Throwable
  {
    String titleS = ApplicationMessages.getString("GUIDataSetter_StoragePanel.powerOffDiskState");
		String actionS = ApplicationMessages.getString("GUIDataSetter_StoragePanel.powerOffDiskError");
		// A null removeDisk counts as false and keeps the power-off texts; only a true value
		// switches to the removal texts.
		if(removeDisk != null && removeDisk) {
      titleS = ApplicationMessages.getString("GUIDataSetter_StoragePanel.removeDiskState");
			actionS = ApplicationMessages.getString("GUIDataSetter_StoragePanel.removeDiskError");
		}
    // These final copies are needed because titleS and actionS are reassigned above, and an
    // anonymous class can capture only final or effectively final locals.
    final String titleS1 = titleS;
    final String actionS1 = actionS;
    al = new GUI_Interface() {
      @Override
      public boolean actionPerformed()
      {
        try
        {
          // The title was fetched as a raw pattern, so it is formatted here with the display
          // number and location; the error text is used just as fetched.
          updateState(UserLocaleMessageFormat.format(titleS1, new Object[]{diskDisplayNum, GUIDataSetter_StoragePanel.this.dSetter.getLocation()}));
          // Power-off and removal both reach dr through powerOffDisk; removeDisk changes only the
          // texts shown.
          dr.powerOffDisk(diskNum);
        }
        catch (Throwable th)
        {
          updateError(actionS1, th);
          return false;
        }
        updateState(ApplicationMessages.getFormattedString("GUIDataSetter_StoragePanel.finishedSetState", new Object[]{GUIDataSetter_StoragePanel.this.dSetter.getLocation()}));
        return true;
      }
    };
    GUIProgressDialog.Create(parent, this, false);
    
      ThrowExceptionIfItWasSet();
    }

  /**
   * DRIVE LED ON/OFF
   * 
   */
  public void setDriveIdLedStatus(Component parent, final int[] inDriveIdLedSelected, final boolean inToggleLedOn) throws Throwable
  {
    String titleS = ApplicationMessages.getString("GUIDataSetter_StoragePanel.turnOnDriveIdLed");
		String actionS = ApplicationMessages.getString("GUIDataSetter_StoragePanel.turnOnDriveIdLedError");
		// When inToggleLedOn is false, the off texts replace the on texts; the same flag is also
		// sent to dr for each drive.
		if(! inToggleLedOn) {
      titleS = ApplicationMessages.getString("GUIDataSetter_StoragePanel.turnOffDriveIdLed");
			actionS = ApplicationMessages.getString("GUIDataSetter_StoragePanel.turnOffDriveIdLedError");
		}
    final String titleS1 = titleS;
    final String actionS1 = actionS;
    al = new GUI_Interface() {
      @Override
      public boolean actionPerformed()
      {
				// The length is read when the action runs. It sets the loop bound and is used in
				// every progress message and in the finished message.
				final int length = inDriveIdLedSelected.length;
        try
        {
					for(int i = 0; i < length; i++) {
	          // The arguments are the total count, then the 1-based position; for three drives the
	          // messages get (3, 1), (3, 2) and (3, 3).
	          updateState(UserLocaleMessageFormat.format(titleS1, new Object[]{length, i+1}));
 	          // Drives are set one at a time in array order. If a call throws, the loop stops:
 	          // drives already set keep their new state and later drives are not tried.
 	          dr.setDriveIdLedStatus(inDriveIdLedSelected[i], inToggleLedOn);
					}
        }
        catch (Throwable th)
        {
          // One error text covers a failure at any position in the loop and does not name the
          // drive that failed.
          updateError(actionS1, th);
          return false;
        }
        // For an empty array no dr call is made, and this message is posted with a count of 0.
        updateState(ApplicationMessages.getFormattedString("GUIDataSetter_StoragePanel.finishedSetDriveIdLed", new Object[]{length}));
        return true;
      }
    };
    GUIProgressDialog.Create(parent, this, false);
    
      ThrowExceptionIfItWasSet();
  }

  /**
   * DEVICE: set tier map
   * 
   */
  public void setTierForDevice(Component parent, final List<Pair<String, String>> deviceTierPairs) throws Throwable
  {
    al = new GUI_Interface() {
      @Override
      public boolean actionPerformed()
      {
        try
        {
          updateState(ApplicationMessages.getFormattedString("GUIDataSetter_StoragePanel.updateTierState", new Object[]{GUIDataSetter_StoragePanel.this.dSetter.getLocation()}));
          // All device-tier pairs go to dr in a single call, so they succeed or fail as one step
          // with one error text.
          dr.setTierForDevice(deviceTierPairs);
        }
        catch (Throwable th)
        {
          updateError(ApplicationMessages.getString("GUIDataSetter_StoragePanel.updateTierError"), th);
          return false;
        }
        updateState(ApplicationMessages.getFormattedString("GUIDataSetter_StoragePanel.finishedSetState", new Object[]{GUIDataSetter_StoragePanel.this.dSetter.getLocation()}));
        return true;
      }
    };
    GUIProgressDialog.Create(parent, this, false);
    
      ThrowExceptionIfItWasSet();
    }

  /**
	 * Add disk and set tier map
	 * 
	 */
  public void addDiskAndSetTierForDevice(Component parent, final List<Pair<String, String>> deviceTierPairs)
      throws Throwable {
    al = new GUI_Interface() {
			@Override
  			public boolean actionPerformed()
		    {
		        try
		        {
              updateState(ApplicationMessages.getFormattedString("GUIDataSetter_StoragePanel.addingDiskAndSettingTierState", new Object[]{GUIDataSetter_StoragePanel.this.dSetter.getLocation()}));
              // Takes the same pairs as setTierForDevice but passes them to dr's combined method,
              // under different status and error keys.
              dr.addDiskAndSetTierForDevice(deviceTierPairs);
		        }
		        catch (Throwable th)
		        {
              updateError(ApplicationMessages.getString("GUIDataSetter_StoragePanel.addDiskAndSetTierError"), th);
		          return false;
		        }
            updateState(ApplicationMessages.getFormattedString("GUIDataSetter_StoragePanel.finishedSetState", new Object[]{GUIDataSetter_StoragePanel.this.dSetter.getLocation()}));
            return true;
		    }
		  };
		  GUIProgressDialog.Create(parent, this, false);
		
		  ThrowExceptionIfItWasSet();
		}

}
