package com.selrenor.Hardware_API_GUI;

import com.selrenor.i18n.ApplicationMessages;

import java.awt.Component;

/**
 * A one-step setter for the iSCSI mode. Its message keys live under GUIDataSetter_StoragePanel.
 */
public class GUIDataSetter_IscsiModeVSA extends GUIDataRetriever
{

	/**
	 * Constructor
	 * 
	 * @param ds
	 */
	public GUIDataSetter_IscsiModeVSA(GUIDataSetter ds)
	{
		super( ds );
	}

	/**
	 * This call will attempt to set the iSCSI mode. If an exception occurred, the exception will
	 * be thrown.
	 * 
	 * @param aParent
	 *            the swing object that should be parent any progress, error or other windows
	 * @param aMode
	 *            the iSCSI mode to set
	 */
	public void setIscsiMode(Component aParent, final String aMode) throws Throwable
	{
		al = new GUI_Interface()
		{
			@Override
			public boolean actionPerformed()
			{
				try
				{
					// aMode fills {0} and the location fills {1}. The error message below takes
					// only the mode.
					updateState( ApplicationMessages.getFormattedString( "GUIDataSetter_StoragePanel.addISCSIModeVsa",
							new Object[]
							{ aMode, dSetter.getLocation() } ) ); //$NON-NLS-1$
					dr.setIscsiMode( aMode );
				}
				catch (Throwable t)
				{
					updateError( ApplicationMessages.getFormattedString( "GUIDataSetter_StoragePanel.addISCSIModeVsaError",
							new Object[]
							{ aMode } ), t ); //$NON-NLS-1$
					return false;
				}
				updateState( ApplicationMessages.getFormattedString( "GUIDataSetter_StoragePanel.finishedModeStateVsa",
						new Object[]
						{ aMode, dSetter.getLocation() } ) ); //$NON-NLS-1$
				return true;
			}
		};
		// Show the progress bar and wait for it to finish. It will
		// automatically close when the interface is complete
		GUIProgressDialog.Create( aParent, this, false );

		// Rethrows any failure recorded by updateError once the waiting dialog returns, so the
		// caller must handle Throwable.
		ThrowExceptionIfItWasSet();
	}

} // END: GUIDataSetter_IscsiModeVSA Class
