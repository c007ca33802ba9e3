/*
 * Loads login-related session data in the background behind a progress dialog: the patch list, the
 * session locale, whether the operating system is 64-bit and whether the hardware is 64-bit. The
 * owner constructor does nothing unless the socket is connected and the session is logged in. It
 * builds the job only when any of the four values needs fetching, and then all four are fetched in
 * that order. Each step reports a localized status through updateState. The first failure is
 * reported through updateError and ends the job with false. The getters return the retriever's
 * cached values whether or not a fetch ran.
 */
package com.selrenor.Hardware_API_GUI;

import com.selrenor.i18n.ApplicationMessages;

import java.awt.Component;

//----------------------------------------------------------------------------------------------------------
public class GUIDataRetriever_LoginStuff extends GUIDataRetriever
{
    //---------------------------------------------------------------------------------------
    public GUIDataRetriever_LoginStuff(GUIDataSetter dSetterIn)
    {
    	// This constructor fetches nothing; the getters read only what is already cached.
    	super(dSetterIn);
    }
    //---------------------------------------------------------------------------------------
    public GUIDataRetriever_LoginStuff(GUIDataSetter dSetterIn, Component owner)
    {
    	super(dSetterIn);
    	// Without a connected, logged-in session, the constructor returns without creating a job
    	// or showing any dialog.
    	if (!dr.isSocketConnected() || !dr.isLoggedIn())
    		return;

    	// A single stale value causes all four to be fetched again.
    	if (dr.getPatchList_GetNeeded() || dr.getSessionLocale_GetNeeded() || dr.getIs64Bit_GetNeeded() || dr.getHardware64Bit_GetNeeded())
    	{
    		al = new GUI_Interface()
    		{
    			@Override
    			public boolean actionPerformed()
    			{
    				try
    				{
    					// Status and error texts include dSetter.getLocation(); a failure here
    					// returns false, so the locale and both 64-bit checks are skipped.
    					updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_LoginStuff.getListState", new Object[] { dSetter.getLocation() }));
    					dr.getPatchList();
    				}
    				catch (Throwable t)  { updateError(ApplicationMessages.getFormattedString("GUIDataRetriever_LoginStuff.getListError1", new Object[] { dSetter.getLocation() }), t); return false; }
    				
    				try
    				{
    					updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_LoginStuff.getSessionLocaleState", new Object[] { dSetter.getLocation() }));
    					// A failure here skips both 64-bit checks.
    					dr.getSessionLocale();
    				}
    				catch (Throwable t)  { updateError(ApplicationMessages.getFormattedString("GUIDataRetriever_LoginStuff.getSessionLocaleError1", new Object[] { dSetter.getLocation() }), t); return false; }
    				
    				// Obtain whether the operating system is 64 bit.
    				try
    				{		
    					updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_LoginStuff.get64BitState", new Object[] { dSetter.getLocation() }));
    					dr.getIs64Bit();
    				}
    				catch (Throwable t)  { updateError(ApplicationMessages.getFormattedString("GUIDataRetriever_LoginStuff.get64BitError1", new Object[] { dSetter.getLocation() }), t); return false; }
    				
    				// Obtain whether the hardware is 64 bit.
    				try
    				{		
    					updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_LoginStuff.get64BitHwState", new Object[] { dSetter.getLocation() }));
    					// The error text for this step uses getString with no location argument,
    					// unlike the other steps.
    					dr.getHardware64Bit();
    				}
    				catch (Throwable t)  { updateError(ApplicationMessages.getString("GUIDataRetriever_LoginStuff.get64BitHwError1"), t); return false; }
    				
    				// This message is reached only when all four fetches succeed.
    				updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_LoginStuff.finishedGetState", new Object[] { dSetter.getLocation() }));
    				return true;
    			}
    		};
    		// The progress bar flag is always true for this retriever.
    		GUIProgressDialog.Create(owner, this, true);
    	}	
	}
    //---------------------------------------------------------------------------------------
    public String getPatchList()
    {
    	return dr.getPatchList_Cached();
    }
    //---------------------------------------------------------------------------------------
    public String getSessionLocale()
    {
    	return dr.getSessionLocale_Cached();
    }
    //---------------------------------------------------------------------------------------
    public Boolean getIs64Bit()
    {
    	// Returns a Boolean object, which can carry a value other than plain true or false.
    	return dr.getIs64Bit_Cached();
    }
    //---------------------------------------------------------------------------------------
    public Boolean getHardware64Bit()
    {
    	// Returns the cached hardware flag, kept separately from the operating-system flag
    	// returned by getIs64Bit.
    	return dr.getHardware64Bit_Cached();
    }
    //---------------------------------------------------------------------------------------
}
