/*
 * Gathers pre-qualification hardware data for one location: batteries, disks, backplanes, boot
 * devices, fans, temperatures and voltages. The two-argument constructor requires a connected,
 * logged-in session and at least one of seven GetNeeded flags. Only then does it assign al an
 * action driven by a table of RetrieveNeededInfo entries, each pairing a state and an error
 * message with one dr fetch, and pass this retriever to GUIProgressDialog.Create. The getters only
 * read dr's caches. resetBBU calls dr.resetBatteryListPreQual and replaces al with an action that
 * fetches the battery list alone.
 */
package com.selrenor.Hardware_API_GUI;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_BBU;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Backplane;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_BootDevices;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_DiskPreQual;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Fan;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Temperature;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Voltage;
import com.selrenor.i18n.ApplicationMessages;

import java.awt.Component;
import java.util.ArrayList;

public class GUIDataRetriever_PreQual extends GUIDataRetriever
{
	/**
	 * Builds no action; only the cached getters and resetBBU are of use with this form.
	 */
	public GUIDataRetriever_PreQual( GUIDataSetter ds )
	{
		super( ds );
	}

	public GUIDataRetriever_PreQual(
		GUIDataSetter ds,
		Component factoryPanelParent )
	{
		super( ds );

		if ( !dr.isSocketConnected() || !dr.isLoggedIn() )
			return;

		// Any single flag runs the whole table, so all seven fetches repeat even when only, say,
		// the voltage list is stale.
		if ( dr.getBatteryListPreQual_GetNeeded() ||
			 dr.getDiskListPreQual_GetNeeded() ||
			 dr.getBackplaneList_GetNeeded() ||
			 dr.getBootDevicesPreQual_GetNeeded() ||
			 dr.getFanList_GetNeeded() ||
			 dr.getTemperatureList_GetNeeded() ||
			 dr.getVoltageList_GetNeeded() )
		{
			al = new GUI_Interface( )
			{
				// Table order fixes both fetch order and message order. A new data set needs an
				// entry here with its message keys and a run body, plus a GetNeeded check above so
				// it can start the action. All messages are formatted once, when this action
				// object is created, using dSetter.getLocation() at that moment.
				private RetrieveNeededInfo[] neededInfo =
				{
					new RetrieveNeededInfo(
						 ApplicationMessages.getFormattedString( "GUIDataRetriever_StoragePanel.getBatteryListState",
																 new Object[] { dSetter.getLocation() } ),
						 ApplicationMessages.getFormattedString( "GUIDataRetriever_StoragePanel.getBatteryListError1",
																 new Object[] { dSetter.getLocation() } ) )
					{
						protected void run() throws Throwable
						{
							dr.getBatteryListPreQual();
						}
					},
					new RetrieveNeededInfo(
						 ApplicationMessages.getFormattedString( "GUIDataRetriever_StoragePanel.getDiskListState",
																 new Object[] { dSetter.getLocation() } ),
						 ApplicationMessages.getFormattedString( "GUIDataRetriever_StoragePanel.getDiskListError1",
																 new Object[] { dSetter.getLocation() } ) )
					{
						protected void run() throws Throwable
						{
							dr.getDiskListPreQual();
						}
					},
					new RetrieveNeededInfo(
						 ApplicationMessages.getFormattedString( "GUIDataRetriever_StoragePanel.getBackplaneListState",
																 new Object[] { dSetter.getLocation() } ),
						 ApplicationMessages.getFormattedString( "GUIDataRetriever_StoragePanel.getBackplaneError",
																 new Object[] { dSetter.getLocation() } ) )
					{
						protected void run() throws Throwable
						{
							dr.getBackplaneList();
						}
					},
					new RetrieveNeededInfo(
						 ApplicationMessages.getFormattedString( "GUIDataRetriever_StoragePanel.getBootDevicesState",
																 new Object[] { dSetter.getLocation() } ),
						 ApplicationMessages.getFormattedString( "GUIDataRetriever_StoragePanel.getBootDevicesError",
																 new Object[] { dSetter.getLocation() } ) )
					{
						protected void run() throws Throwable
						{
							dr.getBootDevicesPreQual();
						}
					},
					new RetrieveNeededInfo(
						 ApplicationMessages.getFormattedString( "GUIDataRetriever_StoragePanel.getFanListState",
																 new Object[] { dSetter.getLocation() } ),
						 ApplicationMessages.getFormattedString( "GUIDataRetriever_StoragePanel.getFanListError",
																 new Object[] { dSetter.getLocation() } ) )
					{
						protected void run() throws Throwable
						{
							dr.getFanList();
						}
					},
					new RetrieveNeededInfo(
						 ApplicationMessages.getFormattedString( "GUIDataRetriever_StoragePanel.getTemperatureListState",
																 new Object[] { dSetter.getLocation() } ),
						 ApplicationMessages.getFormattedString( "GUIDataRetriever_StoragePanel.getTemperatureListError",
																 new Object[] { dSetter.getLocation() } ) )
					{
						protected void run() throws Throwable
						{
							dr.getTemperatureList();
						}
					},
					new RetrieveNeededInfo(
						 ApplicationMessages.getFormattedString( "GUIDataRetriever_StoragePanel.getVoltageListState",
																 new Object[] { dSetter.getLocation() } ),
						 ApplicationMessages.getFormattedString( "GUIDataRetriever_StoragePanel.getVoltageListError",
																 new Object[] { dSetter.getLocation() } ) )
					{
						protected void run() throws Throwable
						{
							dr.getVoltageList();
						}
					},
				};

				public boolean actionPerformed()
				{
					// Walks the table front to back. If the fan entry, the fifth, throws, the four
					// lists before it have already been fetched, and temperatures and voltages are
					// not attempted.
					for ( int i = 0; i < neededInfo.length; i++ )
					{
						updateState( neededInfo[i].updateStateMsg );

						try
						{
							neededInfo[i].run();
						}
						catch ( Throwable t )
						{
							// A null errorMsg only suppresses the error report; the loop still
							// stops and the action returns false.
							if ( neededInfo[i].errorMsg != null )
								updateError( neededInfo[i].errorMsg, t );
							return false;
						}
					}

					// Reached only when every entry ran without throwing.
					updateState( ApplicationMessages.getFormattedString( "GUIDataRetriever_StoragePanel.finishedGetState",
															 new Object[] { dSetter.getLocation() } ) );
					return true;
				}
			};

			// Reached only when a flag was set; the dialog factory receives this retriever holding
			// the table-driven al.
			GUIProgressDialog.Create( factoryPanelParent, this, true );
		}
	}

	/**
	 * Each getter returns dr's cached list as it is and starts no fetch.
	 */
	public ArrayList<Info_DiskPreQual> getDiskListPreQual()
	{
		return dr.getDiskListPreQual_Cached();
	}

	public ArrayList<Info_BBU> getBatteryListPreQual()
	{
		return dr.getBatteryListPreQual_Cached();
	}

	public ArrayList<Info_Backplane> getBackplaneList()
	{
		return dr.getBackplaneList_Cached();
	}

	public ArrayList<Info_BootDevices> getBootDevicesPreQual()
	{
		return dr.getBootDevicesPreQual_Cached();
	}

	public ArrayList<Info_Fan> getFanList()
	{
		return dr.getFanList_Cached();
	}

	public ArrayList<Info_Temperature> getTemperatureList()
	{
		return dr.getTemperatureList_Cached();
	}

	public ArrayList<Info_Voltage> getVoltageList()
	{
		return dr.getVoltageList_Cached();
	}

	/**
	 * Unlike the constructor, it neither checks the session nor calls GUIProgressDialog.Create; it
	 * only resets and assigns al. The battery fetch therefore runs later, when the new action's
	 * actionPerformed is invoked, and that path catches its own Throwable.
	 */
	public void resetBBU() throws Throwable
	{
		dr.resetBatteryListPreQual(); // force refresh
		// Overwrites any action the constructor built, so a later run of al refetches only the
		// battery list.
		al = new GUI_Interface( )
		{
			// Its messages are formatted here and posted by the action below.
			RetrieveNeededInfo rni =
				new RetrieveNeededInfo(
					ApplicationMessages.getFormattedString( "GUIDataRetriever_StoragePanel.getBatteryListState",
																 new Object[] { dSetter.getLocation() } ),
					ApplicationMessages.getFormattedString( "GUIDataRetriever_StoragePanel.getBatteryListError1",
																 new Object[] { dSetter.getLocation() } ) )
				{
					protected void run() throws Throwable
					{
						dr.getBatteryListPreQual();
					}
				};

			// A failure posts the error message with the Throwable and returns false.
			public boolean actionPerformed()
			{
				// The state message is posted before the fetch, so it shows even when the fetch
				// fails at once.
				updateState( rni.updateStateMsg );
				try
				{
					rni.run();
					// Unlike the constructor's action, success here posts no finishing message.
					return true;
				}
				catch ( Throwable e )
				{
					if ( rni.errorMsg != null )
						updateError( rni.errorMsg, e );
					return false;
				}
			}
		};
	}
}
