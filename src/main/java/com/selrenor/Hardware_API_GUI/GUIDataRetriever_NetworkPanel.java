/*
 * Gathers network settings for one location (NICs, two TCP/IP reports, DNS domain, DNS servers and
 * suffixes, routing, bonds and UDP options) and hands them out through getters that only read dr's
 * cached values. The two-argument constructor needs dr to report a connected socket and a login.
 * If any of nine GetNeeded flags is also set, it assigns al an action that calls every fetch in a
 * fixed order, then passes this retriever to GUIProgressDialog.Create. The getters trigger no
 * fetch, so what they return depends on earlier fetches through dr.
 */
package com.selrenor.Hardware_API_GUI;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Network;
import com.selrenor.Hardware_API.Utilities.HALReport_XML;
import com.selrenor.i18n.ApplicationMessages;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Vector;

public class GUIDataRetriever_NetworkPanel extends GUIDataRetriever
{
	/**
	 * Does no session check and builds no action, so al stays as the superclass leaves it and only
	 * the cached getters are useful.
	 */
	public GUIDataRetriever_NetworkPanel( GUIDataSetter setter )
	{
		super( setter );
	}

	public GUIDataRetriever_NetworkPanel(
		GUIDataSetter ds,
		Component factoryPanelParent )
	{
		super( ds );

		// With no connected, logged-in session the constructor returns before building an action,
		// and no progress dialog is created.
		if ( !dr.isSocketConnected() || !dr.isLoggedIn() )
			return;

		// One stale item is enough to rerun all nine fetches, because the action ignores which
		// flag was set; with only the routing flag set, NICs and DNS are fetched again too.
		if ( dr.getNicList_GetNeeded()
			 || dr.getDNSDomain_GetNeeded()
			 || dr.getDNSServerList_GetNeeded()
			 || dr.getDNSSuffixesList_GetNeeded()
			 || dr.getRoutingList_GetNeeded()
			 || dr.getBondList_GetNeeded()
			 || dr.getUdpOptions_GetNeeded() 
			 || dr.getReportTCPIP_GetNeeded()
			 || dr.getReportTCPIPStatus_GetNeeded() )
		{
			al = new GUI_Interface( )
			{
				// Posts a location-formatted state message before each fetch, in the order NICs,
				// TCP/IP report, TCP/IP status, DNS domain, servers, suffixes, routing, bonds, UDP
				// options. The first Throwable is reported with that step's own error message and
				// returns false. A failing DNS domain step therefore leaves servers, suffixes,
				// routing, bonds and UDP options unfetched.
				public boolean actionPerformed()
				{
					try
					{
						updateState( ApplicationMessages.getFormattedString( "GUIDataRetriever_NetworkPanel.getNicsState",
																 new Object[] { dSetter.getLocation() } ) );
						dr.getNicList();
					}
					catch ( Throwable e )
					{
						updateError( ApplicationMessages.getFormattedString( "GUIDataRetriever_NetworkPanel.getNicsError1",
																 new Object[] { dSetter.getLocation() } ), e );
						return false;
					}
					
					try
					{
						updateState( ApplicationMessages.getFormattedString( "GUIDataRetriever_NetworkPanel.getReportTCPIPState",
																 new Object[] { dSetter.getLocation() } ) );
						dr.getReportTCPIP();
					}
					catch ( Throwable e )
					{
						updateError( ApplicationMessages.getFormattedString( "GUIDataRetriever_NetworkPanel.getReportTCPIPError1",
																 new Object[] { dSetter.getLocation() } ), e );
						return false;
					}
					
					
					try
					{
						updateState( ApplicationMessages.getFormattedString( "GUIDataRetriever_NetworkPanel.getReportTCPIPStatusState",
																 new Object[] { dSetter.getLocation() } ) );
						dr.getReportTCPIPStatus();
					}
					catch ( Throwable e )
					{
						updateError( ApplicationMessages.getFormattedString( "GUIDataRetriever_NetworkPanel.getReportTCPIPStatusError1",
																 new Object[] { dSetter.getLocation() } ), e );
						return false;
					}		
					
					try
					{
						updateState( ApplicationMessages.getFormattedString( "GUIDataRetriever_NetworkPanel.getDomainState",
																 new Object[] { dSetter.getLocation() } ) );
						dr.getDNSDomain();
					}
					catch ( Throwable e )
					{
						updateError( ApplicationMessages.getFormattedString( "GUIDataRetriever_NetworkPanel.getDomainError1",
																 new Object[] { dSetter.getLocation() } ), e );
						return false;
					}

					try
					{
						updateState( ApplicationMessages.getFormattedString( "GUIDataRetriever_NetworkPanel.getServerListState",
																 new Object[] { dSetter.getLocation() } ) );
						dr.getDNSServerList();
					}
					catch ( Throwable e )
					{
						updateError( ApplicationMessages.getFormattedString( "GUIDataRetriever_NetworkPanel.getServerListError1",
																 new Object[] { dSetter.getLocation() } ), e );
						return false;
					}

					try
					{
						updateState( ApplicationMessages.getFormattedString( "GUIDataRetriever_NetworkPanel.getSuffixesState",
																 new Object[] { dSetter.getLocation() } ) );
						dr.getDNSSuffixesList();
					}
					catch ( Throwable e )
					{
						updateError( ApplicationMessages.getFormattedString( "GUIDataRetriever_NetworkPanel.getSuffixesError1",
																 new Object[] { dSetter.getLocation() } ), e );
						return false;
					}

					try
					{
						updateState( ApplicationMessages.getFormattedString( "GUIDataRetriever_NetworkPanel.getRoutingListState",
																 new Object[] { dSetter.getLocation() } ) );
						dr.getRoutingList();
					}
					catch ( Throwable e )
					{
						updateError( ApplicationMessages.getFormattedString( "GUIDataRetriever_NetworkPanel.getRoutingListError1",
																 new Object[] { dSetter.getLocation() } ), e );
						return false;
					}

					try
					{
						updateState( ApplicationMessages.getFormattedString( "GUIDataRetriever_NetworkPanel.getBondsState",
																 new Object[] { dSetter.getLocation() } ) );
						dr.getBondList();
					}
					catch ( Throwable e )
					{
						updateError( ApplicationMessages.getFormattedString( "GUIDataRetriever_NetworkPanel.getBondsError1",
																 new Object[] { dSetter.getLocation() } ), e );
						return false;
					}

					try
					{
						updateState( ApplicationMessages.getFormattedString( "GUIDataRetriever_NetworkPanel.getUdpOptionsState",
																 new Object[] { dSetter.getLocation() } ) );
						dr.getUdpOptions();
					}
					catch ( Throwable e )
					{
						updateError( ApplicationMessages.getFormattedString( "GUIDataRetriever_NetworkPanel.getUdpOptionsError1",
																 new Object[] { dSetter.getLocation() } ), e );
						return false;
					}


					// Reached only when all nine steps returned without throwing; this
					// finishedFcFwVersion message is the last state posted before true.
					updateState( ApplicationMessages.getFormattedString( "GUIDataRetriever_NetworkPanel.finishedFcFwVersion",
															 new Object[] { dSetter.getLocation() } ) );
					return true;
				}
			};

			// Reached only when a GetNeeded flag was set; this retriever, now holding al, goes to
			// the dialog factory together with the parent component.
			GUIProgressDialog.Create( factoryPanelParent, this, true );
		}
	}

	/**
	 * Like every getter below, this returns dr's cache directly and starts no fetch, so calling it
	 * after a failed action gives whatever dr holds at that time.
	 */
	public ArrayList<Info_Network> getNicList()
	{
		return dr.getNicList_Cached();
	}

	public String getDNSDomain()
	{
		return dr.getDNSDomain_Cached();
	}

	public ArrayList<String> getDNSServerList()
	{
		return dr.getDNSServerList_Cached();
	}

	public ArrayList<String> getDNSSuffixesList()
	{
		return dr.getDNSSuffixesList_Cached();
	}

	public Vector<Vector<String>> getRoutingList()
	{
		return dr.getRoutingList_Cached();
	}

	public ArrayList<String> getBondList()
	{
		return dr.getBondList_Cached();
	}

	public String getUdpOptions()
	{
		return dr.getUdpOptions_Cached();
	}
	
	/**
	 * The two report getters match the second and third steps of the action, getReportTCPIP and
	 * getReportTCPIPStatus.
	 */
	public HALReport_XML getTCPIPReport()
	{
		return dr.getReportTCPIP_Cached();
	}
	
	public HALReport_XML getTCPIPStatusReport()
	{
		return dr.getReportTCPIPStatus_Cached();
	}	
}
