/*
 * Runs management-group operations on a device: leaving or joining a group, and starting a regular
 * or virtual manager. Each public method stores an anonymous GUI_Interface in the inherited al
 * field, hands this object to GUIProgressDialog.Create, then calls ThrowExceptionIfItWasSet. Each
 * action posts a state message with dSetter.getLocation() and calls the matching dr method. On any
 * Throwable it reports a method-specific error through updateError and returns false. On success
 * it posts the finishedSetState message and returns true.
 */
package com.selrenor.Hardware_API_GUI;

import com.selrenor.i18n.ApplicationMessages;

import java.awt.Component;

public class GUIDataSetter_ManagementGroup extends GUIDataRetriever
{	
	public GUIDataSetter_ManagementGroup(GUIDataSetter inD)
	{
		super(inD);
	}

	/**
	 * bCouplet is forwarded unchanged to dr.leaveManagementGroup. Parameters are final so the
	 * anonymous action can read them.
	 */
	public void leaveManagementGroup(
		Component parentComponent,
		final boolean bCouplet)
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
                            "GUIDataSetter_ManagementGroup.leaveManagementGroupState",
                            new Object[] {dSetter.getLocation()}));
                    dr.leaveManagementGroup(bCouplet);
                }
                catch(Throwable t)
                {
                    // Unlike the state messages, the error text is a plain string that is not
                    // formatted with the location.
                    updateError(
                        ApplicationMessages.getString(
                            "GUIDataSetter_ManagementGroup.leaveManagementGroupError"), t);
                    return false;
                }
				updateState(
					ApplicationMessages.getFormattedString(
						"GUIDataSetter_ManagementGroup.finishedSetState",				
						new Object[] {dSetter.getLocation()}));
				return true;
			}
		};
		GUIProgressDialog.Create(parentComponent, this, false);
		ThrowExceptionIfItWasSet();
	}

	/**
	 * Arguments reach dr.joinManagementGroup in declaration order: serial number, failover flag,
	 * host name, system id, couplet flag, then the pair's serial number, host name and skip flag.
	 * Keep both orders matched when either changes.
	 */
	public void joinManagementGroup(
		Component parentComponent,
		final String inSN,
	  final boolean bFailoverManager,
		final String inHostName,
		final String inSystemId,
		final boolean bCouplet,
    final String coupletPairSN,
    final String coupletPairHostName,
    final boolean skipCoupletPairJoin)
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
							"GUIDataSetter_ManagementGroup.joinManagementGroupState",				
							new Object[] {dSetter.getLocation()}));
					dr.joinManagementGroup(
						inSN,
						bFailoverManager,
						inHostName,
						inSystemId,
						bCouplet,
						coupletPairSN,
						coupletPairHostName,
						skipCoupletPairJoin);
				}
                catch(Throwable t)
                {
					updateError(
						ApplicationMessages.getString(
							"GUIDataSetter_ManagementGroup.joinManagementGroupError"), t);
                    return false;
                }
				// Join, leave and both start operations share this finishedSetState message, so
				// the finish text does not say which operation completed.
				updateState(
					ApplicationMessages.getFormattedString(
						"GUIDataSetter_ManagementGroup.finishedSetState",				
						new Object[] {dSetter.getLocation()}));
				return true;
			}
		};
		GUIProgressDialog.Create(parentComponent, this, false);
		ThrowExceptionIfItWasSet();
	}

	/**
	 * first is forwarded as the last argument of dr.startManager, after the serial number, host
	 * name and system id.
	 */
	public void startManager(
		Component parentComponent,
		final String inSN,
		final String inHostName,
	  final String inSystemId,
		final boolean first)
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
	        				    "GUIDataSetter_ManagementGroup.startManagerState",				
	        				    new Object[] {dSetter.getLocation()}));
					dr.startManager(inSN,inHostName,inSystemId,first);
                }
				catch(Throwable t)
				{
					updateError(
						ApplicationMessages.getString(
							"GUIDataSetter_ManagementGroup.startManagerError"), t);
                    return false;
                }
				updateState(
					ApplicationMessages.getFormattedString(
						"GUIDataSetter_ManagementGroup.finishedSetState",				
						new Object[] {dSetter.getLocation()}));
				return true;
			}
		};
		GUIProgressDialog.Create(parentComponent, this, false);
		ThrowExceptionIfItWasSet();
	}

	/**
	 * managerName and md5 are passed to dr.startVirtualManager as given, without any check here.
	 */
	public void startVirtualManager(
		Component parentComponent,
		final String inSN,
		final String inHostName,
		final String inSystemId,
		final String managerName,
		final String md5)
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
							"GUIDataSetter_ManagementGroup.startVirtualManagerState",				
							new Object[] {dSetter.getLocation()}));
					dr.startVirtualManager(
						inSN,
						inHostName,
						inSystemId,
						managerName,
						md5);
				}
                catch(Throwable t)
                {
					updateError(
						ApplicationMessages.getString(
							"GUIDataSetter_ManagementGroup.startVirtualManagerError"), t);
                    return false;
                }
				updateState(
					ApplicationMessages.getFormattedString(
						"GUIDataSetter_ManagementGroup.finishedSetState",				
						new Object[] {dSetter.getLocation()}));
				return true;
			}
		};
		GUIProgressDialog.Create(parentComponent, this, false);
		ThrowExceptionIfItWasSet();
	}

}
