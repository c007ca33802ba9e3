/*
 * Maps hardware model names to display names and to small and normal icons, and resolves devices
 * to those icons. The shared instance is built on first request: it reads name pairs from a text
 * resource, loads each model's two icons with Unknown-icon fallbacks, and then appends an Unknown
 * entry. Icon lookups find a device through HydraDataModel by serial number, hostname or IP, then
 * match its model name, falling back to the Unknown entry; serial numbers beginning with RIP get
 * ghost icons instead. Small icons can also be overlaid with the device's alarm status.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.event.AlarmDataModel;
import com.selrenor.scc.scc_display.ItemStatus;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.Icon;

public class IconsByModelName
{
    // singleton instance
    private static IconsByModelName ourIconsByModelName = null;

    public final String MODEL_UNKNOWN = "Unknown";
    public final String MODEL_UNKNOWN_DISPLAY_TEXT = ApplicationMessages.getString("IconsByModelName.modelUnknown"); 

    
	static public IconsByModelName getIconsByModelName()
	{
		if ( ourIconsByModelName == null )
			ourIconsByModelName = new IconsByModelName();

		return ourIconsByModelName;
	}

	//===============================================
	private class ModelIconBundle
	{
		private String modName = MODEL_UNKNOWN;
		private String displayName = MODEL_UNKNOWN_DISPLAY_TEXT;
		//===============================
		private Icon smallIcon = null;		
		private Icon normIcon = null;		

		/**
		 * Equality uses modName only, which lets remove in the constructor find an earlier entry
		 * for the same model.
		 */
		public boolean equals ( Object obToComp )
		{
			if ( obToComp == null )
				return false;
			
			if ( ! ( obToComp instanceof ModelIconBundle ))
				return false;

			if ( ((ModelIconBundle) obToComp).modName.equals ( modName ) )
			{
				return true;
			}

			return false;
		}
		
		/**
		 * Icons come from icons/<modName>_small.png and _normal.png; each one that fails to load
		 * is logged and replaced by the Unknown model's icon of that size.
		 */
		public ModelIconBundle ( String ts_modName, String ts_displayName )
		{
			modName = ts_modName;
			displayName = ts_displayName;

			String fullNameRoot = "icons/" + modName;
			smallIcon = IconNames.getImageByFileName( fullNameRoot + "_small.png" );
			normIcon = IconNames.getImageByFileName( fullNameRoot + "_normal.png" );

			if ( smallIcon == null )
			{
				System.out.println ( "failed to open " + fullNameRoot + "_small.png" );				
				smallIcon = IconNames.getImageByFileName( "icons/" + MODEL_UNKNOWN + "_small.png" );
			}			
			
			if ( normIcon == null )
			{
				System.out.println ( "failed to open " + fullNameRoot + "_normal.png" );				
				normIcon = IconNames.getImageByFileName( "icons/" + MODEL_UNKNOWN + "_normal.png" );
			}			
		}
	} // end of ModelIconBundle class
	//===============================================

	private ArrayList<ModelIconBundle> modelNameArray = new ArrayList<ModelIconBundle> ();

	private IconsByModelName()
	{
		final String hardwareModelNameFileName = "icons/hardware_model_names.txt";
		try
		{
			URL IconFileURL = IconNames.getFileURL( hardwareModelNameFileName );
			if ( IconFileURL != null )
			{
				InputStream is = IconFileURL.openStream();
				InputStreamReader isr = new InputStreamReader(is);
				BufferedReader br = new BufferedReader(isr);

				if ( br != null )
				{

					String curLine = br.readLine();
					while ( curLine != null)
					{
						if ( curLine.length() > 0 )
						{
							// The delimiter string is a set of characters, so each ':' separates
							// tokens: "X1::Model X1" gives X1 and Model X1, and a line with any
							// further colon-separated piece is skipped.
							StringTokenizer st = new StringTokenizer ( curLine, "::" );
							if ( st.countTokens() == 2 )
							{
								String root1 = st.nextToken();
								String trueInternalName = st.nextToken();
								ModelIconBundle myIconBundle = new ModelIconBundle (root1, trueInternalName );
								// Remove then add lets a later line for the same model replace an
								// earlier one and move it to the end.
								modelNameArray.remove ( myIconBundle );
								modelNameArray.add ( myIconBundle );
							}
						}
						curLine = br.readLine();
					}

					br.close();
				} // end of we have a file reader
			} // end of we have a file name
		} catch( Exception e )
		{
			// Any failure, including one part-way through the file, is only logged; entries
			// already read are kept.
			System.out.println( "failed to open " + hardwareModelNameFileName );
		}
		// The Unknown entry comes after the file's entries, so lookups, which take the first
		// match, prefer a file line that also names Unknown.
		modelNameArray.add ( new ModelIconBundle ( MODEL_UNKNOWN, MODEL_UNKNOWN_DISPLAY_TEXT ) );
	} // end of constructor

	public ArrayList<String> getNameArray()
	{
		ArrayList<String> thisList = new ArrayList<String>();
		for ( int i = 0; i < modelNameArray.size(); i++ )
			thisList.add( new String( modelNameArray.get(i).modName ) );
		return thisList;
	} // end of getNameArray


	/**
	 * An unlisted name is returned as given.
	 */
	public String getDisplayModelName ( String fullModelFileName )
	{
		for ( int i = 0; i < modelNameArray.size(); i++ )
		{
			if ( modelNameArray.get(i).modName.equals( fullModelFileName ) )
				return 	modelNameArray.get(i).displayName;
		}
		return fullModelFileName;
	}


	/**
	 * Hostname is tried before IP. A found device goes through the serial-number path, which adds
	 * the status overlay; with no device the Unknown icon is returned without one.
	 */
	public Icon getSmallIconByIpOrHostname ( String IP_address, String hostname )
	{
		CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceByHostname( hostname);
		if ( device == null )
		{
			device = HydraDataModel.getOurDataModel().GetDeviceByIP( IP_address );
		}

		return ( device == null ) ? getSmallIcon( MODEL_UNKNOWN, null ) :
			getSmallIcon( device.getSerialNumber() );
	}

	public Icon getSmallIcon ( String modelSerialNumber )
	{
		return getSmallIcon( modelSerialNumber, true );
	}
	
	public Icon getSmallIcon ( String modelSerialNumber, boolean getStatusItem )
	{
		CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN( modelSerialNumber );
		if ( device == null )
		{
			return getSmallIcon( MODEL_UNKNOWN, modelSerialNumber );
		}
		
		Icon retval = getSmallIcon( device.getModelName(), device.getSerialNumber() );
		// The alarm item type depends on whether the device is a failover manager; the resulting
		// status is drawn onto the model icon.
		if ( getStatusItem )
		{
			ItemStatus itemStatus = null;
			if ( device.isFailoverManager() )
			{
				itemStatus = ItemStatus.getItemStatus( new AlarmDataModel.FailoverManagerAlarmItem( device.getSerialNumber() ), device.getDBManagerId() );
			}
			else
			{
				itemStatus = ItemStatus.getItemStatus( new AlarmDataModel.StorageNodeAlarmItem( device.getSerialNumber() ), device.getDBManagerId() );
			}			
			retval = ItemStatus.getIconWithStatus( retval, itemStatus );
		}
		return retval;
	}
	
	/**
	 * The RIP check comes first and needs a non-null serial number. Otherwise the first entry
	 * whose name equals couldBeModelName wins, then the Unknown entry; null only when neither
	 * exists.
	 */
	public Icon getSmallIcon ( String couldBeModelName, String serialNumber )
	{
		// serial numbers starting with "RIP" mark ghost storage nodes
		if ( ( serialNumber != null ) && ( serialNumber.indexOf( "RIP" ) == 0 ) )
			return IconNames.getIconNames().smallGhostNsm;

		for ( int i = 0; i < modelNameArray.size(); i++ )
		{
			if ( modelNameArray.get(i).modName.equals( couldBeModelName ) )
				return 	modelNameArray.get(i).smallIcon;
		}
		for ( int i = 0; i < modelNameArray.size(); i++ )
		{
			if ( modelNameArray.get(i).modName.equals( MODEL_UNKNOWN ) )
				return 	modelNameArray.get(i).smallIcon;
		}

		return null;
	} // end of getSmallIcon

	/**
	 * Same lookup as the small icon, with no status overlay.
	 */
	public Icon getNormalIcon ( String modelSerialNumber )
	{
		CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN( modelSerialNumber );
		return ( device == null ) ? getNormalIcon( MODEL_UNKNOWN, modelSerialNumber ) : 
			getNormalIcon( device.getModelName(), device.getSerialNumber() );
		
	}
	
	public Icon getNormalIcon ( String couldBeModelName, String serialNumber )
	{
		if ( ( serialNumber != null ) && ( serialNumber.indexOf( "RIP" ) == 0 ) )
			return IconNames.getIconNames().largeGhostNsm;

		for ( int i = 0; i < modelNameArray.size(); i++ )
		{
			if ( modelNameArray.get(i).modName.equals( couldBeModelName ) )
				return 	modelNameArray.get(i).normIcon;
		}
		for ( int i = 0; i < modelNameArray.size(); i++ )
		{
			if ( modelNameArray.get(i).modName.equals( MODEL_UNKNOWN ) )
				return 	modelNameArray.get(i).normIcon;
		}

		return null;
	} // end of getNormalIcon



} // end of IconsByModelName class
