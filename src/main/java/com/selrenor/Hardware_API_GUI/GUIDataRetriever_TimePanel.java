package com.selrenor.Hardware_API_GUI;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_BoxTime;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_NTP;
import com.selrenor.i18n.ApplicationMessages;

import java.awt.Component;
import java.util.ArrayList;

public class GUIDataRetriever_TimePanel extends GUIDataRetriever
{

	/**
	 * Constructor
	 * 
	 * @param aDataSetter
	 */
	public GUIDataRetriever_TimePanel(GUIDataSetter aDataSetter)
	{
		super( aDataSetter );
	}

	/**
	 * This call will get the TimePanel information when connected and logged in. Errors are
	 * reported through updateError.
	 * 
	 * @param aParent
	 *            the swing object that should parent any progress, error or other windows
	 * @param aRetrieveNTP
	 *            whether the NTP info should be retrieved as well
	 */
	public GUIDataRetriever_TimePanel(GUIDataSetter aDataSetter, Component aParent,
			boolean aRetrieveNTP)
	{
		// Unlike the setters, this constructor never rethrows. A failure reaches the user only
		// through updateError.
		super( aDataSetter );
		// Retrieval happens only on a connected, logged-in session. Otherwise the constructor does
		// nothing and the getters return whatever the cache already holds.
		if (dr.isSocketConnected() && dr.isLoggedIn())
		{
			// Only retrieve when some of the information is not cached yet
			if (dr.getBoxTime_GetNeeded() || ((aRetrieveNTP) && dr.getNTPList_GetNeeded())
					|| dr.getTimeZoneList_GetNeeded() || dr.getTimeZone_GetNeeded())
			{
				/*
				 * The calls are performed one after another; the first failure reports an error
				 * and stops the remaining calls.
				 */
				al = new GUI_Interface()
				{
					/**
					 * Method to retrieve the data from the data API object and cache it for data
					 * retrieval by the panel.
					 */
					@Override
					public boolean actionPerformed()
					{
						// Once any item is uncached, every step runs again, not only the missing
						// ones. The order is time zone, NTP list (only if aRetrieveNTP), node
						// time, then time zone list.
						try
						{
							// The location fills placeholder {0} of every state and error message
							// in this sequence.
							updateState( ApplicationMessages.getFormattedString( "GUIDataRetriever_TimePanel.getTimeZoneState",
									new Object[]
									{ dSetter.getLocation() } ) ); //$NON-NLS-1$
							dr.getTimeZone();
						}
						catch (Throwable t)
						{
							updateError( ApplicationMessages.getFormattedString( "GUIDataRetriever_TimePanel.getTimeZoneError1",
									new Object[]
									{ dSetter.getLocation() } ), t ); //$NON-NLS-1$
							// Returning false skips every later step. Anything cached by earlier
							// steps stays, so the getters can show a mix of fresh and older
							// values.
							return false;
						}

						try
						{
							// When aRetrieveNTP is false, NTP is neither fetched nor reported, so
							// the NTP cache keeps its earlier content.
							if (aRetrieveNTP)
							{
								updateState( ApplicationMessages.getFormattedString( "GUIDataRetriever_TimePanel.getNtpListState",
										new Object[]
										{ dSetter.getLocation() } ) ); //$NON-NLS-1$
								dr.getNTPList();
							}
						}
						catch (Throwable t)
						{
							updateError( ApplicationMessages.getFormattedString( "GUIDataRetriever_TimePanel.getNtpListError1",
									new Object[]
									{ dSetter.getLocation() } ), t ); //$NON-NLS-1$
							return false;
						}

						try
						{
							updateState( ApplicationMessages.getFormattedString( "GUIDataRetriever_TimePanel.getStorageNodeTimeState",
									new Object[]
									{ dSetter.getLocation() } ) ); //$NON-NLS-1$
							dr.getBoxTime();
						}
						catch (Throwable t)
						{
							updateError( ApplicationMessages.getFormattedString( "GUIDataRetriever_TimePanel.getStorageNodeTimeError1",
									new Object[]
									{ dSetter.getLocation() } ), t ); //$NON-NLS-1$
							return false;
						}

						try
						{
							updateState( ApplicationMessages.getFormattedString( "GUIDataRetriever_TimePanel.getTimeZonesState",
									new Object[]
									{ dSetter.getLocation() } ) ); //$NON-NLS-1$
							dr.getTimeZoneList();
						}
						catch (Throwable t)
						{
							updateError( ApplicationMessages.getFormattedString( "GUIDataRetriever_TimePanel.getTimeZonesError1",
									new Object[]
									{ dSetter.getLocation() } ), t ); //$NON-NLS-1$

							return false;
						}

						updateState( ApplicationMessages.getFormattedString( "GUIDataRetriever_TimePanel.finishedGetState",
								new Object[]
								{ dSetter.getLocation() } ) ); //$NON-NLS-1$
						// Reached only when every step has succeeded.
						return true;
					}
				};
				// Show the progress bar. It will automatically close when the
				// interface is complete
				GUIProgressDialog.Create( aParent, this, true );
			}
		}
	}

	/**
	 * Get property method
	 * 
	 * @return Info_BoxTime
	 */
	public Info_BoxTime getBoxTime()
	{
		// Reads the cache only and never contacts the node, so a skipped or failed retrieval
		// leaves the earlier value.
		return dr.getBoxTime_Cached();
	}

	/**
	 * Get property method
	 * 
	 * @return ArrayList<Info_NTP>
	 */
	public ArrayList<Info_NTP> getNTPList()
	{
		return dr.getNTPList_Cached();
	}

	/**
	 * Get property method
	 * 
	 * @return String
	 */
	public String getTimeZone()
	{
		return dr.getTimeZone_Cached();
	}

	/**
	 * Get property method
	 * 
	 * @return ArrayList<String>
	 */
	public ArrayList<String> getTimeZoneList()
	{
		return dr.getTimeZoneList_Cached();
	}

} // END: GUIDataRetriever_TimePanel Class
