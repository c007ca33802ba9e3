package com.selrenor.Hardware_API_GUI;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;

import java.awt.Component;
import java.util.Vector;

/**
 * Every public method here follows one pattern: it stores a GUI_Interface action in al, calls
 * GUIProgressDialog.Create with this object, then calls ThrowExceptionIfItWasSet. Inside each
 * action, a Throwable from the start message or from the dr call goes to updateError and becomes a
 * false return. The finished message is posted only when the call returns normally.
 */
public class GUIDataSetter_NetworkPanel extends GUIDataRetriever 
{
	/**
	 * Constructor for GUIDataSetter_NetworkPanel object
	 * 
	 * @param setter The GUIDataSetter object this object is part of
	 */
	public GUIDataSetter_NetworkPanel (GUIDataSetter setter)
	{
		super (setter);
	}
	
	/**
	 * Prompt user to modify speed, duplex and frame size settings. An exception will only be thrown if it happened before setting up a progress dialog.
	 * 
	 * @param inParent The parent, used for a progress dialog
	 * @param interfaceStr the interface string 
	 * @param settings the settings of the interface
	 * @param inCanDoFrameSize is this interface capable of jumbo frame support? true if it is, false otherwise
	 * @param inFrameSize size of the frame
	 * @throws Throwable A specific error that caused the operation to fail
	 */
	public void setEthSpeed (Component inParent, final String interfaceStr, final String settings, final boolean inCanDoFrameSize, final String inFrameSize) throws Throwable
	{
		// The parameters are final because the anonymous action captures them. It holds the
		// caller's references as they are, and nothing is copied when al is built.
		al = new GUI_Interface ()
		{
			// True means both the dr call and the finished message completed. False means the
			// failure has already been passed to updateError.
			public boolean actionPerformed ()
			{
				try
				{
					// The start message is inside the try. If formatting it throws, dr.setEthSpeed
					// is skipped and the speed and duplex error text is shown instead.
					updateState (ApplicationMessages.getFormattedString ("GUIDataSetter_NetworkPanel.setSpeedAndDuplexState", new Object [] {dSetter.getLocation()}));
					dr.setEthSpeed (interfaceStr, settings, inCanDoFrameSize, inFrameSize);
				}
				catch (Throwable e)
				{
					updateError (ApplicationMessages.getString ("GUIDataSetter_NetworkPanel.setSpeedAndDuplexError"), e);
					return false;
				}
				// This line sits outside the try, so a Throwable from this message leaves
				// actionPerformed without going through updateError.
				updateState (ApplicationMessages.getFormattedString ("GUIDataSetter_NetworkPanel.finishedSetState", new Object [] {dSetter.getLocation()}));
				return true;
			}
		};
		// Create is given this object, not the action, so al must be assigned above before this
		// line runs. A later call on the same object replaces al.
		GUIProgressDialog.Create (inParent, this, false);
		// This runs only after Create returns. Whatever it throws goes to the caller, which is why
		// the method declares Throwable.
		ThrowExceptionIfItWasSet();
	}
	
	/**
	 * Prompt user to delete a network entry. An exception will only be thrown if it happened before setting up a progress dialog.
	 * 
	 * @param inParent The parent, used for a progress dialog
	 * @param interfaceStr the interface string 
	 * @throws Throwable A specific error that caused the operation to fail
	 */
	public void delEthEntry (Component inParent, final String interfaceStr) throws Throwable
	{
		al = new GUI_Interface ()
		{
			public boolean actionPerformed ()
			{
				try
				{
					updateState (ApplicationMessages.getFormattedString ("GUIDataSetter_NetworkPanel.deleteNetworkEntryState", new Object [] {dSetter.getLocation()}));
					// interfaceStr is passed on with no null or empty check here.
					dr.delEthEntry (interfaceStr);
				}
				catch (Throwable e)
				{
					updateError (ApplicationMessages.getString ("GUIDataSetter_NetworkPanel.deleteNetworkEntryError"), e);
					return false;
				}
				updateState (ApplicationMessages.getFormattedString ("GUIDataSetter_NetworkPanel.finishedSetState", new Object [] {dSetter.getLocation()}));
				return true;
			}
		};
		GUIProgressDialog.Create (inParent, this, false);
		ThrowExceptionIfItWasSet();
	}
	
	/**
	 * Prompt user to create network bond. An exception will only be thrown if it happened before setting up a progress dialog.
	 * 
	 * @param inParent The parent, used for a progress dialog
	 * @param type type of network entry to create
	 * @param names names of interface to be bonded (i.e. eth0 and eth1)
	 * @param iMode interface mode of new entry (i.e. static)
	 * @param sAddress static IP address to go with new entry
	 * @param sMask mask to go with static IP address
	 * @param sGateway gateway to go with static IP address
	 * @throws Throwable A specific error that caused the operation to fail
	 */
	public void createEthEntry (Component inParent, final String type, final String names, final String iMode, final String sAddress, final String sMask, final String sGateway) throws Throwable
	{
		al = new GUI_Interface ()
		{
			public boolean actionPerformed ()
			{
				try
				{
					updateState (ApplicationMessages.getFormattedString ("GUIDataSetter_NetworkPanel.createBondState", new Object [] {dSetter.getLocation()}));
					// All six values reach dr as given. sAddress, sMask and sGateway are forwarded
					// whatever iMode is, and nothing here checks them against it.
					dr.createEthEntry (type, names, iMode, sAddress, sMask, sGateway);
				}
				catch (Throwable e)
				{
					updateError (ApplicationMessages.getString ("GUIDataSetter_NetworkPanel.createBondError"), e);
					return false;
				}
				updateState (ApplicationMessages.getFormattedString ("GUIDataSetter_NetworkPanel.finishedSetState", new Object [] {dSetter.getLocation()}));
				return true;
			}
		};
		GUIProgressDialog.Create (inParent, this, false);
		ThrowExceptionIfItWasSet();
	}
	
	/**
	 * Prompt user to add or change network interface. An exception will only be thrown if it happened before setting up a progress dialog.
	 * 
	 * @param inParent The parent, used for a progress dialog
	 * @param interfaceStr the interface string
	 * @param iMode interface mode (static vs. dhcp)
	 * @param sAddress static IP address
	 * @param sMask mask to go with static IP
	 * @param sGateway gateway to go with static IP 
	 * @throws Throwable A specific error that caused the operation to fail
	 */
	public void setEthEntry (Component inParent, final String interfaceStr, final String iMode, final String sAddress, final String sMask, final String sGateway) throws Throwable
	{
		al = new GUI_Interface ()
		{
			public boolean actionPerformed ()
			{
				try
				{
					updateState (ApplicationMessages.getFormattedString ("GUIDataSetter_NetworkPanel.setNetworkInfoState", new Object [] {dSetter.getLocation()}));
					// As in createEthEntry, the static address fields are forwarded unchanged even
					// when iMode is not static.
					dr.setEthEntry (interfaceStr, iMode, sAddress, sMask, sGateway);
				}
				catch (Throwable e)
				{
					updateError (ApplicationMessages.getString ("GUIDataSetter_NetworkPanel.setNetworkInfoError"), e);
					return false;
				}
				updateState (ApplicationMessages.getFormattedString ("GUIDataSetter_NetworkPanel.finishedSetState", new Object [] {dSetter.getLocation()}));
				return true;
			}
		};
		GUIProgressDialog.Create (inParent, this, false);
		ThrowExceptionIfItWasSet();
	}
	
	/**
	 * Prompt user to set primary interface. An exception will only be thrown if it happened before setting up a progress dialog.
	 * 
	 * @param inParent The parent, used for a progress dialog
	 * @param interfaceStr the interface string
	 * @param displayMsg the message to be displayed during this operation
	 * @throws Throwable A specific error that caused the operation to fail
	 */
	public void setEthPrimary (Component inParent, final String interfaceStr, final String displayMsg)  throws Throwable
	{
		al = new GUI_Interface ()
		{
			public boolean actionPerformed ()
			{
				try
				{
					// displayMsg is a pattern supplied by the caller, not a resource key. The
					// location fills {0}: the pattern "Setting primary on {0}" with location
					// "nodeA" gives "Setting primary on nodeA".
					updateState (UserLocaleMessageFormat.format (displayMsg, new Object [] {dSetter.getLocation()}));
					dr.setEthPrimary (interfaceStr);
				}
				catch (Throwable e)
				{
					// This shares the setNetworkInfoError text with setEthEntry and setEthIscsi,
					// so the error shown does not say which of the three operations failed.
					updateError (ApplicationMessages.getString ("GUIDataSetter_NetworkPanel.setNetworkInfoError"), e);
					return false;
				}
				updateState (ApplicationMessages.getFormattedString ("GUIDataSetter_NetworkPanel.finishedSetState", new Object [] {dSetter.getLocation()}));
				return true;
			}
		};
		GUIProgressDialog.Create (inParent, this, false);
		ThrowExceptionIfItWasSet();	
	}
	
	/**
	 * Prompt user to set iSCSI usage for interface. An exception will only be thrown if it happened before setting up a progress dialog.
	 * 
	 * @param inParent The parent, used for a progress dialog
	 * @param interfaceStr the interface string
	 * @param inVal whether or not to allow iSCSI traffic over this interface
	 * @param displayMsg the message to be displayed during this operation
	 * @throws Throwable A specific error that caused the operation to fail
	 */
	public void setEthIscsi (Component inParent, final String interfaceStr, final boolean inVal, final String displayMsg)  throws Throwable
	{
		al = new GUI_Interface ()
		{
			public boolean actionPerformed ()
			{
				try
				{
					// As in setEthPrimary, displayMsg is formatted with the location as {0}. inVal
					// is passed through unchanged.
					updateState (UserLocaleMessageFormat.format (displayMsg, new Object [] {dSetter.getLocation()}));
					dr.setEthIscsi (interfaceStr, inVal);
				}
				catch (Throwable e)
				{
					updateError (ApplicationMessages.getString ("GUIDataSetter_NetworkPanel.setNetworkInfoError"), e);
					return false;
				}
				updateState (ApplicationMessages.getFormattedString ("GUIDataSetter_NetworkPanel.finishedSetState", new Object [] {dSetter.getLocation()}));
				return true;
			}
		};
		GUIProgressDialog.Create (inParent, this, false);
		ThrowExceptionIfItWasSet();	
	}
	
	/**
	 * Prompt user to alter flow control settings. An exception will only be thrown if it happened before setting up a progress dialog.
	 * 
	 * @param inParent The parent, used for a progress dialog
	 * @param interfaceStr interface on which flow control is changed
	 * @param inRxVal whether or not to turn receive flow control on
	 * @param inTxVal whether or not to turn transmit flow control on
	 * @param useAuto whether or not to automatically detect flow control type 
	 * @param useBothRxTx whether or not to turn both transmit and receive flow control on
	 * @throws Throwable A specific error that caused the operation to fail
	 */
	public void setFlowControl (Component inParent, final String interfaceStr, final boolean inRxVal, final boolean inTxVal, final boolean useAuto, final boolean useBothRxTx) throws Throwable
	{
		al = new GUI_Interface ()
		{
			public boolean actionPerformed ()
			{
				try
				{
					// The argument order differs from every other message here: {0} is
					// interfaceStr and {1} is the location. The setFlowControlState pattern must
					// therefore use {1} for the location.
					updateState (ApplicationMessages.getFormattedString ("GUIDataSetter_NetworkPanel.setFlowControlState", new Object [] {interfaceStr, dSetter.getLocation()}));
					// All four flags are forwarded unchanged. Nothing here rejects combinations
					// such as useAuto together with useBothRxTx.
					dr.setFlowControl (interfaceStr, inTxVal, inRxVal, useAuto, useBothRxTx);
				}
				catch (Throwable e)
				{
					// Unlike the other error texts in this class, this one takes an argument, with
					// interfaceStr as {0}.
					updateError (ApplicationMessages.getFormattedString ("GUIDataSetter_NetworkPanel.setFlowControlError", new Object[] {interfaceStr}), e);
					return false;
				}
				updateState (ApplicationMessages.getFormattedString ("GUIDataSetter_NetworkPanel.finishedSetState", new Object [] {dSetter.getLocation()}));
				return true;
			}
		};
		GUIProgressDialog.Create (inParent, this, false);
		ThrowExceptionIfItWasSet();
	}
	
	/**
	 * Prompt user to set routing information. An exception will only be thrown if it happened before setting up a progress dialog.
	 * 
	 * @param inParent The parent, used for a progress dialog
	 * @param aRoutingVector new routing information to set
	 * @throws Throwable A specific error that caused the operation to fail
	 */
	public void setRoutingInfo (Component inParent, final Vector<Vector<String>> aRoutingVector) throws Throwable
	{
		al = new GUI_Interface ()
		{
			public boolean actionPerformed ()
			{
				try
				{
					updateState (ApplicationMessages.getFormattedString ("GUIDataSetter_NetworkPanel.setRoutingInfoState", new Object [] {dSetter.getLocation()}));
					// The action holds the caller's Vector, not a copy. Changes made to it before
					// the action runs reach dr.setRoutingInfo.
					dr.setRoutingInfo (aRoutingVector);
				}
				catch (Throwable e)
				{
					updateError (ApplicationMessages.getString ("GUIDataSetter_NetworkPanel.setRoutingInfoError"), e);
					return false;
				}
				updateState (ApplicationMessages.getFormattedString ("GUIDataSetter_NetworkPanel.finishedSetState", new Object [] {dSetter.getLocation()}));
				return true;
			}
		};
		GUIProgressDialog.Create (inParent, this, false);
		ThrowExceptionIfItWasSet();	
	}
	
	/**
	 * Prompt user to set domain information. An exception will only be thrown if it happened before setting up a progress dialog.
	 * 
	 * @param inParent The parent, used for a progress dialog
	 * @param inDomain new domain information to set
	 * @throws Throwable A specific error that caused the operation to fail
	 */
	public void setDnsDomain (Component inParent, final String inDomain) throws Throwable
	{
		al = new GUI_Interface ()
		{
			public boolean actionPerformed ()
			{
				try
				{
					updateState (ApplicationMessages.getFormattedString ("GUIDataSetter_NetworkPanel.setDomainState", new Object [] {dSetter.getLocation()}));
					dr.setDnsDomain (inDomain);
				}
				catch (Throwable e)
				{
					updateError (ApplicationMessages.getString ("GUIDataSetter_NetworkPanel.setDomainError"), e);
					return false;
				}
				updateState (ApplicationMessages.getFormattedString ("GUIDataSetter_NetworkPanel.finishedSetState", new Object [] {dSetter.getLocation()}));
				return true;
			}
		};
		GUIProgressDialog.Create (inParent, this, false);
		ThrowExceptionIfItWasSet();	
	}
	
	/**
	 * Prompt user to set DNS server information. An exception will only be thrown if it happened before setting up a progress dialog.
	 * 
	 * @param inParent The parent, used for a progress dialog
	 * @param serverArray new server list
	 * @throws Throwable A specific error that caused the operation to fail
	 */
	public void setDNSServerInfo (Component inParent, final String [] serverArray) throws Throwable
	{
		al = new GUI_Interface ()
		{
			public boolean actionPerformed ()
			{
				try
				{
					updateState (ApplicationMessages.getFormattedString ("GUIDataSetter_NetworkPanel.setServerListState", new Object [] {dSetter.getLocation()}));
					// serverArray is not copied here, so the action sends the array's contents as
					// they are when it runs. An empty array is forwarded as is.
					dr.setDNSServerInfo (serverArray);
				}
				catch (Throwable e)
				{
					updateError (ApplicationMessages.getString ("GUIDataSetter_NetworkPanel.setServerListError"), e);
					return false;
				}
				updateState (ApplicationMessages.getFormattedString ("GUIDataSetter_NetworkPanel.finishedSetState", new Object [] {dSetter.getLocation()}));
				return true;
			}
		};
		GUIProgressDialog.Create (inParent, this, false);
		ThrowExceptionIfItWasSet();	
	}

	/**
	 * Prompt user to set DNS suffix information. An exception will only be thrown if it happened before setting up a progress dialog.
	 * 
	 * @param inParent The parent, used for a progress dialog
	 * @param suffixArray new suffix list
	 * @throws Throwable A specific error that caused the operation to fail
	 */
	public void setDNSSuffixInfo (Component inParent, final String [] suffixArray) throws Throwable
	{
		al = new GUI_Interface ()
		{
			public boolean actionPerformed ()
			{
				try
				{
					updateState (ApplicationMessages.getFormattedString ("GUIDataSetter_NetworkPanel.setSuffixListState", new Object [] {dSetter.getLocation()}));
					// As with serverArray, suffixArray is neither copied nor checked for emptiness
					// before it is sent.
					dr.setDNSSuffixInfo (suffixArray);
				}
				catch (Throwable e)
				{
					updateError (ApplicationMessages.getString ("GUIDataSetter_NetworkPanel.setSuffixListError"), e);
					return false;
				}
				updateState (ApplicationMessages.getFormattedString ("GUIDataSetter_NetworkPanel.finishedSetState", new Object [] {dSetter.getLocation()}));
				return true;
			}
		};
		GUIProgressDialog.Create (inParent, this, false);
		ThrowExceptionIfItWasSet();	
	}
	
	/**
	 * Prompt user to set new communication options. An exception will only be thrown if it happened before setting up a progress dialog.
	 * 
	 * @param inParent The parent, used for a progress dialog
	 * @param multicast setting to use for multicast communication 
	 * @param unicast setting to use for unicast communication 
	 * @throws Throwable A specific error that caused the operation to fail
	 */
	public void setSpecificNsmUdpOptions (Component inParent, final String multicast, final String unicast) throws Throwable
	{
		al = new GUI_Interface ()
		{
			public boolean actionPerformed ()
			{
				try
				{
					updateState (ApplicationMessages.getFormattedString ("GUIDataSetter_NetworkPanel.setCommunicationOptionsState", new Object [] {dSetter.getLocation()}));
					// Both values stay Strings and are not parsed here; any format check is left
					// to dr.
					dr.setSpecificNsmUdpOptions (multicast, unicast);
				}
				catch (Throwable e)
				{
					updateError (ApplicationMessages.getString ("GUIDataSetter_NetworkPanel.setCommunicationOptionsError"), e);
					return false;
				}
				updateState (ApplicationMessages.getFormattedString ("GUIDataSetter_NetworkPanel.finishedSetState", new Object [] {dSetter.getLocation()}));
				return true;
			}
		};
		GUIProgressDialog.Create (inParent, this, false);
		ThrowExceptionIfItWasSet();
	}

} // End of class GUIDataSetter_NetworkPanel
