/*
 * Pushes one change or command at a time for a single module through dr, and wraps each in
 * localized progress and error text that usually names the module by dSetter.getLocation(). Every
 * method except the _notSwingSafe one builds an anonymous GUI_Interface and stores it in the
 * inherited field al. It then passes this to GUIProgressDialog.Create and calls
 * ThrowExceptionIfItWasSet, so failures recorded by updateError are checked only after Create
 * returns. The _notSwingSafe method does the same work inline on the calling thread. Because al is
 * one shared field, each call replaces whatever action the previous call left there.
 */
package com.selrenor.Hardware_API_GUI;

import com.selrenor.Hardware_API.DataRetrieverAndSetter;
import com.selrenor.i18n.ApplicationMessages;

import java.awt.Component;

/**
 * Each method wraps one dr call between a state message and a finished message. On failure the
 * call returns false after updateError, so finished is never shown, and ThrowExceptionIfItWasSet
 * is called once the dialog step ends.
 */
public class GUIDataSetter_ModulePanel extends GUIDataRetriever
{	
	/**
	 * Passes the GUIDataSetter straight to the superclass; dSetter, dr and al are not declared in
	 * this class, so every method below works on state inherited from GUIDataRetriever or above.
	 */
	public GUIDataSetter_ModulePanel(GUIDataSetter inD)
	{
		super(inD); 
	}

	/**
	 * Runs on the calling thread with no progress dialog and no action object. A failure is passed
	 * to updateError and left for the following ThrowExceptionIfItWasSet.
	 */
	public void setUserNameAndPasswordForUpgrade_notSwingSafe(
		String inUserName, String inPassword)
	  throws Throwable 	
	{
		// The catch takes every Throwable, including errors, and neither returns nor rethrows, so
		// control reaches ThrowExceptionIfItWasSet on both the success and the failure path.
		try
        {
			updateState(
				ApplicationMessages.getFormattedString(
					"GUIDataSetter_ModulePanel.setUserInstallInfoState",				
					new Object[] {dSetter.getLocation()}));
			// User name and password go to dr unchanged; neither is checked here for null or
			// emptiness.
			dr.setUserNameAndPasswordForUpgrade(inUserName, inPassword);
			// Inside the try, so a failed set never posts the finished message.
			updateState(
				ApplicationMessages.getFormattedString(
					"GUIDataSetter_ModulePanel.finishedSetState",
					new Object[] {dSetter.getLocation()}));
        }
        catch(Throwable t)
        {
			// The error text is fetched unformatted, so unlike both state messages it carries no
			// location; the Throwable itself goes along with it.
			updateError(
				ApplicationMessages.getString(
					"GUIDataSetter_ModulePanel.setUserInstallInfoError"), t);
        }
		ThrowExceptionIfItWasSet();        
    }

	/**
	 * Same set as the _notSwingSafe variant, but run as an action through a progress dialog.
	 */
	public void setUserNameAndPasswordForUpgrade(
		Component parentComponent, 
		final String inUserName, 
		final String inPassword)
	  throws Throwable 	
	{
		// The body of actionPerformed runs only when it is invoked, not at this assignment, which
		// is why the captured parameters are declared final.
		al = new GUI_Interface()
		{
			public boolean actionPerformed()
			{				
                try
                {
                    updateState(
                        ApplicationMessages.getFormattedString(
                            "GUIDataSetter_ModulePanel.setUserInstallInfoState",
                            new Object[] {dSetter.getLocation()}));
                    dr.setUserNameAndPasswordForUpgrade(inUserName, inPassword);
                }
                catch(Throwable t)
                {
                    updateError(
                        ApplicationMessages.getString(
                            "GUIDataSetter_ModulePanel.setUserInstallInfoError"), t);
                    return false;
                }
				// Outside the try, so this finished message is posted only when both the first
				// state message and the dr call completed without throwing.
				updateState(
					ApplicationMessages.getFormattedString(
					    "GUIDataSetter_ModulePanel.finishedSetState",
					    new Object[] {dSetter.getLocation()}));
				return true;
			}
		};
		// The action is not handed over directly: Create receives this, whose al field was
		// assigned just above, so assigning al after this call would leave the previous action in
		// place.
		GUIProgressDialog.Create(parentComponent, this, false);
		// Called after Create returns; inside the action, failures from the dr call are recorded
		// through updateError and are never thrown out of actionPerformed.
		ThrowExceptionIfItWasSet();
    }

	/**
	 * inHostName reaches dr exactly as given, with no format, length or null check in this class.
	 */
	public void setHostName(
		Component parentComponent, final String inHostName)
	  throws Throwable	
	{
		al = new GUI_Interface()
		{
			public boolean actionPerformed()
			{
                try
                {
                    updateState(
                        ApplicationMessages.getFormattedString(
                            "GUIDataSetter_ModulePanel.setHostnameState",				
                            new Object[] {dSetter.getLocation()}));
                    dr.setHostName(inHostName);
                }
                catch(Throwable t)
                {
                    // A plain string with no location, while both state messages around it are
                    // formatted with dSetter.getLocation().
                    updateError(
                        ApplicationMessages.getString(
                            "GUIDataSetter_ModulePanel.setHostnameError"), t);
                    return false;
                }
				updateState(
					ApplicationMessages.getFormattedString(
					    "GUIDataSetter_ModulePanel.finishedSetState",				
					    new Object[] {dSetter.getLocation()}));
				return true;
			}
		};
		GUIProgressDialog.Create(parentComponent, this, false);
		ThrowExceptionIfItWasSet();
    }

	/**
	 * backplaneIndex and the flag go to dr unchanged. A null inIdLedStatus is not checked here.
	 */
	public void setIdLedStatus(
		Component parentComponent, 
		final int backplaneIndex,
    final Boolean inIdLedStatus)
	  throws Throwable	
	{
		al = new GUI_Interface()
		{
			public boolean actionPerformed()
			{
                try
                {
                    updateState(
                        ApplicationMessages.getFormattedString(
                            "GUIDataSetter_ModulePanel.setIdLedState",				
                            new Object[] {dSetter.getLocation()}));
                    // inIdLedStatus stays a Boolean up to this call, so any unboxing of a null
                    // happens inside the try and is routed to updateError, unlike the fibre
                    // channel and unmap setters.
                    dr.setIdLedStatus(backplaneIndex, inIdLedStatus);
                }
                catch(Throwable t)
                {
					updateError(
						ApplicationMessages.getString(
							"GUIDataSetter_ModulePanel.setIdLedError"), t);
                    return false;
                }
				updateState(
					ApplicationMessages.getFormattedString(
						"GUIDataSetter_ModulePanel.finishedSetState",				
						new Object[] {dSetter.getLocation()}));
				return true;
			}
		};
		GUIProgressDialog.Create(parentComponent, this, false);
		ThrowExceptionIfItWasSet();
    }

	/**
	 * Chooses the state and error text from the command before the action is built. pendingCmd is
	 * read only for Cancel: cancelling a pending Reboot gets reboot wording, and any other pending
	 * command gets power-off wording. Any command other than Cancel or Reboot also uses the
	 * power-off text.
	 */
	public void PowerTheModule(
		Component parentComponent, 
		final DataRetrieverAndSetter.PowerCommand powerCmd, 
		final int inMin, 
		final DataRetrieverAndSetter.PowerCommand pendingCmd)
	  throws Throwable	
	{	
		// These power-off texts are the defaults, and only the branches below overwrite them; any
		// unmatched command keeps them, including a null powerCmd, because == against each
		// constant is then false.
		String titleS = 
			ApplicationMessages.getFormattedString(
				"GUIDataSetter_ModulePanel.powerOffNodeState",
				new Object[] {dSetter.getLocation()});

		// The error text is fetched unformatted in every branch, so it never names the location
		// even though the chosen title does.
		String actionS = 
			ApplicationMessages.getString(
				"GUIDataSetter_ModulePanel.powerOffNodeError");

		if(powerCmd == DataRetrieverAndSetter.PowerCommand.Cancel)
		{
			titleS =
				ApplicationMessages.getFormattedString(
					"GUIDataSetter_ModulePanel.cancelPowerOffState",
					new Object[] {dSetter.getLocation()});

			actionS =
				ApplicationMessages.getString(
					"GUIDataSetter_ModulePanel.cancelPowerOffError");

			// Example: powerCmd Cancel with pendingCmd Reboot replaces the cancel-power-off texts
			// just set with cancelRebootState and cancelRebootError, while pendingCmd Cancel or
			// null keeps the cancel-power-off texts.
			if(pendingCmd == DataRetrieverAndSetter.PowerCommand.Reboot)
			{
				titleS =
					ApplicationMessages.getFormattedString(
						"GUIDataSetter_ModulePanel.cancelRebootState",
						new Object[] {dSetter.getLocation()});

				actionS =
					ApplicationMessages.getString(
						"GUIDataSetter_ModulePanel.cancelRebootError");
			}
		}
		else if(powerCmd == DataRetrieverAndSetter.PowerCommand.Reboot)
		{
			// Example: powerCmd Reboot with any pendingCmd lands here and gets rebootNodeState and
			// rebootNodeError, since pendingCmd is read only inside the Cancel branch.
			titleS =
				ApplicationMessages.getFormattedString(
					"GUIDataSetter_ModulePanel.rebootNodeState",				
					new Object[] {dSetter.getLocation()});

			actionS =				
				ApplicationMessages.getString(
					"GUIDataSetter_ModulePanel.rebootNodeError");
		}
		
		// Final copies are needed because titleS and actionS are reassigned above, and the
		// anonymous action can capture only final locals.
		final String titleS1 = titleS;
		final String actionS1 = actionS;
		al = new GUI_Interface()
		{
			public boolean actionPerformed()
			{
                try
                {
                    // titleS1 was formatted with the location when PowerTheModule was called, not
                    // when the action runs.
                    updateState(titleS1);
                    // Only powerCmd and inMin are sent. pendingCmd served just to choose the
                    // wording.
                    dr.PowerTheModule(powerCmd, inMin);
                }
				catch(Throwable t)
				{
					// actionS1 always comes from the same branch as titleS1, so the error text and
					// the state text describe the same command.
					updateError(actionS1, t);
                    return false;
                }
				updateState(
					ApplicationMessages.getFormattedString(
						"GUIDataSetter_ModulePanel.finishedSetState",
						new Object[] {dSetter.getLocation()}));
				return true;
			}
		};
		GUIProgressDialog.Create(parentComponent, this, false);
		ThrowExceptionIfItWasSet();
	}

	/**
	 * passedCap and isVSA travel to dr with the key. The messages mention only the key being set.
	 */
	public void setFeatureKeyString(
		Component parentComponent, 
		final String inFeatureString, 
		final int passedCap, final boolean isVSA)
	  throws Throwable	
	{
		al = new GUI_Interface()
		{
			public boolean actionPerformed()
			{				
                try
                {
                    updateState(
                        ApplicationMessages.getFormattedString(
                            "GUIDataSetter_ModulePanel.setLicenseKeyState",				
                            new Object[] {dSetter.getLocation()}));
                    // Key string, cap and isVSA go to dr in this order with no checks; a null or
                    // empty key reaches dr as is.
                    dr.setFeatureKeyString(
                        inFeatureString, passedCap,isVSA);
                }
                catch(Throwable t)
                {
                    updateError(
                        ApplicationMessages.getString(
                            "GUIDataSetter_ModulePanel.setLicenseKeyError"), t);
                    return false;
                }
                updateState(
                    ApplicationMessages.getFormattedString(
                        "GUIDataSetter_ModulePanel.finishedSetState",				
                        new Object[] {dSetter.getLocation()}));
				return true;
            }
		};
		GUIProgressDialog.Create(parentComponent, this, false);
		ThrowExceptionIfItWasSet();
    }

	public void setFibreChannelEnabled(
		Component parentComponent, final Boolean inFcEnabled)
	  throws Throwable	
	{
		al = new GUI_Interface()
		{
			public boolean actionPerformed()
			{
				// Evaluated before the try, so a null inFcEnabled throws NullPointerException out
				// of actionPerformed instead of going through updateError. The one text is reused
				// in the state, error and finished messages so they all agree.
				String fcText = inFcEnabled.booleanValue()
					? ApplicationMessages.getString(
						"GUIDataSetter_ModulePanel.enableFCText")
					: ApplicationMessages.getString(
						"GUIDataSetter_ModulePanel.disabledFCText");

                try
                {
                    // Two arguments, fcText then the location, so the settingFCEnabled pattern is
                    // filled in that order.
                    updateState(
                    	ApplicationMessages.getFormattedString(
                    		"GUIDataSetter_ModulePanel.settingFCEnabled",
                    		new Object[] {fcText, dSetter.getLocation()}));
            		// The Boolean object itself is passed, and it is non-null by now because
            		// computing fcText dereferenced it; fcText only labels the messages.
            		dr.setFibreChannelEnabled(inFcEnabled);
                }
                catch(Throwable t)
                {
                    // The failure pattern takes fcText alone, so unlike the state and finished
                    // messages it does not name the location.
                    updateError(
                    	ApplicationMessages.getFormattedString(
              				"GUIDataSetter_ModulePanel.failedFCEnable",
              				new Object[] {fcText}), t);
                    return false;
                }
				// A dedicated finished pattern instead of finishedSetState, so the completion text
				// can say whether fibre channel was enabled or disabled.
				updateState(
					ApplicationMessages.getFormattedString(
						"GUIDataSetter_ModulePanel.finishedFCEnabled",
						new Object[] {fcText, dSetter.getLocation()}));
				return true;
			}
		};
		GUIProgressDialog.Create(parentComponent, this, false);
		ThrowExceptionIfItWasSet();
    }

	public void setUnmapEnabled(
		Component parentComponent, final Boolean inUnmapEnabled)
	  throws Throwable	
	{
		al = new GUI_Interface()
		{
			public boolean actionPerformed()
			{
				// Same rule as the fibre channel text: a null inUnmapEnabled fails here, outside
				// the try.
				String unmapText = inUnmapEnabled.booleanValue()
					? ApplicationMessages.getString(
						"GUIDataSetter_ModulePanel.enableUnmapText")
					: ApplicationMessages.getString(
						"GUIDataSetter_ModulePanel.disabledUnmapText");

                try
                {
                    // As with fibre channel, the text comes first and the location second, and the
                    // failure message below takes the text only.
                    updateState(
                    	ApplicationMessages.getFormattedString(
                    		"GUIDataSetter_ModulePanel.settingUnmapEnabled",
                    		new Object[] {unmapText, dSetter.getLocation()}));
            		// inUnmapEnabled is known to be non-null here, since unmapText already
            		// dereferenced it before the try.
            		dr.setUnmapEnabled(inUnmapEnabled);
                }
                catch(Throwable t)
                {
                    updateError(
                    	ApplicationMessages.getFormattedString(
              				"GUIDataSetter_ModulePanel.failedUnmapEnable",
              				new Object[] {unmapText}), t);
                    return false;
                }
				updateState(
					ApplicationMessages.getFormattedString(
						"GUIDataSetter_ModulePanel.finishedUnmapEnabled",
						new Object[] {unmapText, dSetter.getLocation()}));
				return true;
			}
		};
		GUIProgressDialog.Create(parentComponent, this, false);
		ThrowExceptionIfItWasSet();
    }

	/**
	 * inCoupletName is passed to dr as given. An empty or null name is not checked here.
	 */
	public void setCoupletName(
		Component parentComponent, final String inCoupletName)
	  throws Throwable
	{
		al = new GUI_Interface()
		{
			public boolean actionPerformed()
			{
                try
                {
					updateState(
                    	ApplicationMessages.getFormattedString(
                    		"GUIDataSetter_ModulePanel.setCoupletNameState",				
                    		new Object[] {dSetter.getLocation()}));
                    // Passed straight through; whatever naming rules apply are enforced, if at
                    // all, by dr.
                    dr.setCoupletName(inCoupletName);
                }
                catch(Throwable t)
                {
					updateError(
						ApplicationMessages.getString(
							"GUIDataSetter_ModulePanel.setCoupletNameError"), t);
                    return false;
                }
				// The shared finishedSetState pattern, used by most setters here, so this message
				// does not say which value was set.
				updateState(
					ApplicationMessages.getFormattedString(
						"GUIDataSetter_ModulePanel.finishedSetState",				
						new Object[] {dSetter.getLocation()}));
				return true;
			}
		};
		GUIProgressDialog.Create(parentComponent, this, false);
		ThrowExceptionIfItWasSet();
    }

	/**
	 * inPeerIP is not parsed or validated here; dr receives the string as given.
	 */
	public void setPeerIP(
		Component parentComponent, 
		final String inPeerIP)
	  throws Throwable	
	{
		al = new GUI_Interface()
		{
			public boolean actionPerformed()
			{
                try
                {
                    updateState(
                        ApplicationMessages.getFormattedString(
                            "GUIDataSetter_ModulePanel.setPeerIPState",
                            new Object[] {dSetter.getLocation()}));
                    // The address string goes to dr exactly as the caller supplied it.
                    dr.setPeerIP(inPeerIP);                    
                }
                catch(Throwable t)
                {
                    updateError(
                        ApplicationMessages.getString(
                            "GUIDataSetter_ModulePanel.setPeerIPError"), t);
                    return false;
                }
				updateState(
					ApplicationMessages.getFormattedString(
						"GUIDataSetter_ModulePanel.finishedSetState",				
						new Object[] {dSetter.getLocation()}));
				return true;
			}
		};
		GUIProgressDialog.Create(parentComponent, this, false);
		ThrowExceptionIfItWasSet();
    }    

	
    /**
     * The state message names the node by localModuleName rather than dSetter.getLocation(), while
     * the finished message still uses the location. All four identifiers go to dr unchanged.
     */
    public void startSplitbrainProcess(
            Component parentComponent, 
            final String localModuleSN,
            final String localModuleName,
            final String partnerModuleSN,
            final String partnerModuleName)
            throws Throwable	
    {
          // The four captured strings are final so the anonymous action can read them whenever
          // actionPerformed runs.
          al = new GUI_Interface()
          {
                  public boolean actionPerformed()
                  {
                          try
                          {
                                  // The only state message here formatted with a caller-supplied
                                  // name instead of dSetter.getLocation().
                                  updateState(
                                      ApplicationMessages.getFormattedString(
                                              "GUIDataSetter_ModulePanel.startSplitbrainProcess",
                                              new Object[] {localModuleName}));
                                  // Order is local serial, local name, partner serial, partner
                                  // name; all four are plain strings, so a swapped pair would not
                                  // be caught in this class.
                                  dr.startSplitbrainProcess(localModuleSN, localModuleName, partnerModuleSN,partnerModuleName);
                          }
                          catch(Throwable t)
                          {
                                  updateError(
                                          ApplicationMessages.getString(
                                                  "GUIDataSetter_ModulePanel.startSplitbrainProcessError"), t);
                              return false;
                          }
                          updateState(
                                  ApplicationMessages.getFormattedString(
                                          "GUIDataSetter_ModulePanel.finishedSetState",				
                                          new Object[] {dSetter.getLocation()}));
                          return true;
                  }
          };
          GUIProgressDialog.Create(parentComponent, this, false);
          ThrowExceptionIfItWasSet();
      }
	
    /**
     * Takes no module identifiers. Which process stops is left entirely to
     * dr.stopSplitbrainProcess.
     */
    public void stopSplitbrainProcess(
            Component parentComponent)
            throws Throwable	
    {
          al = new GUI_Interface()
          {
                  public boolean actionPerformed()
                  {
                          try
                          {
                                  // The location is the only argument, so this text names
                                  // dSetter's location whatever process dr actually stops.
                                  updateState(
                                      ApplicationMessages.getFormattedString(
                                              "GUIDataSetter_ModulePanel.stopSplitbrainProcess",
                                              new Object[] {dSetter.getLocation()}));
                                  dr.stopSplitbrainProcess();
                          }
                          catch(Throwable t)
                          {
                                  updateError(
                                          ApplicationMessages.getString(
                                                  "GUIDataSetter_ModulePanel.stopSplitbrainProcessError"), t);
                              return false;
                          }
                          updateState(
                                  ApplicationMessages.getFormattedString(
                                          "GUIDataSetter_ModulePanel.finishedSetState",				
                                          new Object[] {dSetter.getLocation()}));
                          return true;
                  }
          };
          GUIProgressDialog.Create(parentComponent, this, false);
          // As in every dialog-driven method here, the check runs after Create whether the action
          // returned true or false.
          ThrowExceptionIfItWasSet();
      }
}
