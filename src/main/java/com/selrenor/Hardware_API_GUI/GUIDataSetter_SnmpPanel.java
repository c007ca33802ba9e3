/*
 * Sends SNMP configuration changes through a progress dialog, one public method per change. Each
 * method stores an anonymous GUI_Interface in the inherited field al, passes this object to
 * GUIProgressDialog.Create, then calls ThrowExceptionIfItWasSet. When the action runs, it posts a
 * status message carrying dSetter's location and forwards the caller's arguments unchanged to the
 * matching dr method. If that call throws anything, the action posts an error and returns false;
 * otherwise it posts the shared finished message and returns true.
 */
package com.selrenor.Hardware_API_GUI;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Community;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_SNMPTrap;
import com.selrenor.i18n.ApplicationMessages;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

/**
 * No fields are declared here; al and dSetter are inherited from GUIDataRetriever.
 */
public class GUIDataSetter_SnmpPanel extends GUIDataRetriever
{

	/**
	 * The GUIDataSetter goes straight to the superclass, and its location fills every status
	 * message in this class.
	 */
	public GUIDataSetter_SnmpPanel(GUIDataSetter inDSetter) {
		super(inDSetter);
	}
	
	/**
	 * Set SNMP Traps 
	 * 
	 */
	public void setSNMPTraps(Component parent, final List<Info_SNMPTrap> inTraps, final List<Info_SNMPTrap> oldVals) throws Throwable
	{
		// al must hold the new action before Create is called, because Create receives only this
		// object and no separate reference to the action; the captured lists are read only when
		// the action runs.
		al = new GUI_Interface() {
			@Override
  			public boolean actionPerformed()
		    {
		        try
		        {
		          updateState(ApplicationMessages.getFormattedString("GUIDataSetter_SnmpPanel.setTrapsState", new Object[]{GUIDataSetter_SnmpPanel.this.dSetter.getLocation()}));
		          // inTraps and oldVals go to dr together in one call, as they are, with no null
		          // or empty check here.
		          dr.setSNMPTraps(inTraps, oldVals);
		        }
		        catch (Throwable th)
		        {
		          // Catching Throwable, errors included, means a failure is reported through
		          // updateError and turned into false instead of leaving actionPerformed.
		          updateError(ApplicationMessages.getString("GUIDataSetter_SnmpPanel.setTrapsError"), th);
		          return false;
		        }
		        // Reached only when the dr call returned normally; every setter in this class uses
		        // this same finished key.
		        updateState(ApplicationMessages.getFormattedString("GUIDataSetter_SnmpPanel.finishedSetState", new Object[]{GUIDataSetter_SnmpPanel.this.dSetter.getLocation()}));
		
		      return true;
		    }
		  };
		  GUIProgressDialog.Create(parent, this, false);
		
		  // Runs only after Create returns; since the method declares throws Throwable, whatever
		  // this call throws passes to the caller unchanged.
		  ThrowExceptionIfItWasSet();
		}
  
	/**
	 * Set SNMP Trap Community 
	 * 
	 */
	public void setCommunityTrap(Component parent, final String inCommunityTrap) throws Throwable
	{
		al = new GUI_Interface() {
			@Override
  			public boolean actionPerformed()
		    {
		        try
		        {
		          updateState(ApplicationMessages.getFormattedString("GUIDataSetter_SnmpPanel.setTrapCommunityState", new Object[]{GUIDataSetter_SnmpPanel.this.dSetter.getLocation()}));
		          // The community string is passed to dr exactly as given.
		          dr.setCommunityTrap(inCommunityTrap);
		        }
		        catch (Throwable th)
		        {
		          updateError(ApplicationMessages.getString("GUIDataSetter_SnmpPanel.setTrapCommunityError"), th);
		          return false;
		        }
		        updateState(ApplicationMessages.getFormattedString("GUIDataSetter_SnmpPanel.finishedSetState", new Object[]{GUIDataSetter_SnmpPanel.this.dSetter.getLocation()}));
		
		      return true;
		    }
		  };
		  GUIProgressDialog.Create(parent, this, false);
		
		  ThrowExceptionIfItWasSet();
	}

	/**
	 * Set SNMP Agent Status 
	 * 
	 */
	public void setSNMPAgentStatus(Component parent, final boolean enabled) throws Throwable
	{
    al = new GUI_Interface() {
      @Override
      public boolean actionPerformed()
      {
        try
        {
          updateState(ApplicationMessages.getFormattedString("GUIDataSetter_SnmpPanel.modifyStatusState", new Object[]{GUIDataSetter_SnmpPanel.this.dSetter.getLocation()}));
          // Both directions use the same status and error texts; only the boolean sent to dr
          // differs.
          dr.setSNMPAgentStatus(enabled);
        }
        catch (Throwable th)
        {
          updateError(ApplicationMessages.getString("GUIDataSetter_SnmpPanel.modifyStatusError"), th);
          return false;
        }
        updateState(ApplicationMessages.getFormattedString("GUIDataSetter_SnmpPanel.finishedSetState", new Object[]{GUIDataSetter_SnmpPanel.this.dSetter.getLocation()}));

        return true;
      }
    };
	  GUIProgressDialog.Create(parent, this, false);
	
	  ThrowExceptionIfItWasSet();
	}

	/**
	 * Set SNMP User 
	 * 
	 */
	public void setSNMPUser(Component parent, final String username, final String password) throws Throwable
	{
    al = new GUI_Interface() {
      @Override
      public boolean actionPerformed()
      {
        try
        {
          updateState(ApplicationMessages.getFormattedString("GUIDataSetter_SnmpPanel.modifyUserState", new Object[]{GUIDataSetter_SnmpPanel.this.dSetter.getLocation()}));
          // Username and password go to dr in that order; neither is put into the status or error
          // text.
          dr.setSNMPUser(username, password);
        }
        catch (Throwable th)
        {
          updateError(ApplicationMessages.getString("GUIDataSetter_SnmpPanel.modifyUserError"), th);
          return false;
        }
        updateState(ApplicationMessages.getFormattedString("GUIDataSetter_SnmpPanel.finishedSetState", new Object[]{GUIDataSetter_SnmpPanel.this.dSetter.getLocation()}));

        return true;
      }
    };
	  GUIProgressDialog.Create(parent, this, false);
	
	  ThrowExceptionIfItWasSet();
	}

	/**
	 * Delete SNMP User 
	 * 
	 */
	public void deleteSNMPUser(Component parent) throws Throwable
	{
    al = new GUI_Interface() {
      @Override
      public boolean actionPerformed()
      {
        try
        {
          updateState(ApplicationMessages.getFormattedString("GUIDataSetter_SnmpPanel.deleteUserState", new Object[]{GUIDataSetter_SnmpPanel.this.dSetter.getLocation()}));
          // No arguments are passed, so which user is deleted is decided entirely by dr.
          dr.deleteSNMPUser();
        }
        catch (Throwable th)
        {
          updateError(ApplicationMessages.getString("GUIDataSetter_SnmpPanel.deleteUserError"), th);
          return false;
        }
        updateState(ApplicationMessages.getFormattedString("GUIDataSetter_SnmpPanel.finishedSetState", new Object[]{GUIDataSetter_SnmpPanel.this.dSetter.getLocation()}));

        return true;
      }
    };
	  GUIProgressDialog.Create(parent, this, false);
	
	  ThrowExceptionIfItWasSet();
	}
  
  /**
   * Set SNMP Settings 
   * 
   */
  public void setSNMPSettings(Component parent, final String community, final String[] authHosts, final String sysLocation,
                              final String sysContact, final ArrayList<Info_Community> origCommunities) throws Throwable
  {
    al = new GUI_Interface() {
      @Override
      public boolean actionPerformed()
      {
        try
        {
          updateState(ApplicationMessages.getFormattedString("GUIDataSetter_SnmpPanel.modifySettingsState", new Object[]{GUIDataSetter_SnmpPanel.this.dSetter.getLocation()}));
          // All settings and the original community list go to dr in one call, so a failure
          // anywhere is reported once, under a single error text, for the whole set.
          dr.setSNMPSettings(community, authHosts, sysLocation, sysContact, origCommunities);
        }
        catch (Throwable th)
        {
          updateError(ApplicationMessages.getString("GUIDataSetter_SnmpPanel.modifySettingsError"), th);
          return false;
        }
        updateState(ApplicationMessages.getFormattedString("GUIDataSetter_SnmpPanel.finishedSetState", new Object[]{GUIDataSetter_SnmpPanel.this.dSetter.getLocation()}));

        return true;
      }
    };
    GUIProgressDialog.Create(parent, this, false);
  
    ThrowExceptionIfItWasSet();
  }

}
