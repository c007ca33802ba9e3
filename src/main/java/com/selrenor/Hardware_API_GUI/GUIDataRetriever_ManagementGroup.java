/*
 * Loads management settings in the background behind a progress dialog: the manager port, the
 * system ID and the virtual-manager flag. The owner constructor does nothing unless the socket is
 * connected and the session is logged in. It builds the job only when any of the three values
 * needs fetching, and then all three are fetched in that order. Progress is reported through
 * updateState, and the first failure goes to updateError and ends the job with false. The getters
 * return the retriever's cached values whether or not a fetch ran.
 */
package com.selrenor.Hardware_API_GUI;

import com.selrenor.i18n.ApplicationMessages;

import java.awt.Component;

///----------------------------------------------------------------------------------------------------------
public class GUIDataRetriever_ManagementGroup extends GUIDataRetriever
{
    //---------------------------------------------------------------------------------------
    public GUIDataRetriever_ManagementGroup(GUIDataSetter dSetterIn)
    {
    	// This constructor fetches nothing; the getters read only what is already cached.
    	super(dSetterIn);
    }
    //---------------------------------------------------------------------------------------
    public GUIDataRetriever_ManagementGroup(GUIDataSetter dSetterIn, Component owner)
    {
    	super(dSetterIn);
    	// Without a connected, logged-in session, the constructor returns without creating a job
    	// or showing any dialog.
    	if (!dr.isSocketConnected() || !dr.isLoggedIn())
    		return;

    	// A single stale value causes all three to be fetched again.
    	if (dr.getManagerPort_GetNeeded() || dr.getSystemID_GetNeeded() || dr.getVirtualManager_GetNeeded())
    	{
    		al = new GUI_Interface()
    		{
    			@Override
    			public boolean actionPerformed()
    			{
    				try
    				{
    					// A failure fetching the port returns false, so the system ID and
    					// virtual-manager steps are skipped.
    					updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_ManagementGroup.getPortState", new Object[] { dSetter.getLocation() }));
    					dr.getManagerPort();
    				}
    				catch (Throwable t)  { updateError(ApplicationMessages.getFormattedString("GUIDataRetriever_ManagementGroup.getPortError1", new Object[] { dSetter.getLocation() }), t); return false; }
    				
    				try
    				{
    					// The status and error keys for this step are the group-name messages,
    					// though the call fetches the system ID.
    					updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_ManagementGroup.getGroupNameState", new Object[] { dSetter.getLocation() }));
    					dr.getSystemID();
    				}
    				catch (Throwable t)  { updateError(ApplicationMessages.getFormattedString("GUIDataRetriever_ManagementGroup.getGroupNameError1", new Object[] { dSetter.getLocation() }), t); return false; }
    				
    				try
    				{
    					updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_ManagementGroup.getVirtualManagerState", new Object[] { dSetter.getLocation() }));
    					// The virtual-manager step runs only after the port and the system ID have
    					// both been fetched.
    					dr.getVirtualManager();
    				}
    				catch (Throwable t)  { updateError(ApplicationMessages.getFormattedString("GUIDataRetriever_ManagementGroup.getVirtualManagerError1", new Object[] { dSetter.getLocation() }), t); return false; }
    				
    				// This message is reached only when all three fetches succeed.
    				updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_ManagementGroup.finishedGetState", new Object[] { dSetter.getLocation() }));
    				return true;
    			}
    		};
    		// The progress bar flag is always true for this retriever.
    		GUIProgressDialog.Create(owner, this, true);
    	}	
	}
    //---------------------------------------------------------------------------------------
    public Integer getManagerPort()
    {
    	// Returns the cached port as an Integer object rather than a primitive int.
    	return dr.getManagerPort_Cached();
    }
    //---------------------------------------------------------------------------------------
    public String getSystemID()
    {
    	return dr.getSystemID_Cached();
    }
    //---------------------------------------------------------------------------------------
    public Boolean getVirtualManager()
    {
    	return dr.getVirtualManager_Cached();
    }
    //---------------------------------------------------------------------------------------
}
