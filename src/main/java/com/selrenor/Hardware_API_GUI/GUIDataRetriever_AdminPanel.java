/*
 * Loads the admin users and admin groups in the background behind a progress dialog, then exposes
 * the cached lists. The owner constructor does nothing unless the socket is connected and the
 * session is logged in. It builds the job only when either list needs fetching. The job fetches
 * users, then groups, reporting progress through updateState and stopping at the first failure
 * through updateError. The getters always read the retriever's cache, whether or not a fetch ran.
 */
package com.selrenor.Hardware_API_GUI;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_AdminGroup;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_AdminUser;
import com.selrenor.i18n.ApplicationMessages;

import java.awt.Component;
import java.util.ArrayList;

///----------------------------------------------------------------------------------------------------------
public class GUIDataRetriever_AdminPanel extends GUIDataRetriever
{
    //---------------------------------------------------------------------------------------
    public GUIDataRetriever_AdminPanel(GUIDataSetter dSetterIn)
    {
    	// This constructor fetches nothing; it only reads whatever the retriever has already
    	// cached.
    	super(dSetterIn);
    }
    //---------------------------------------------------------------------------------------
    public GUIDataRetriever_AdminPanel(GUIDataSetter dSetterIn, Component owner, boolean showProgrBar)
    {
    	super(dSetterIn);
    	// Without a connected, logged-in session, the constructor returns without creating a job
    	// or showing any dialog.
    	if (!dr.isSocketConnected() || !dr.isLoggedIn())
    		return;

    	// If either list is stale, both are fetched again.
    	if (dr.getAdminUsers_GetNeeded() || dr.getAdminGroups_GetNeeded())
    	{
    		al = new GUI_Interface()
    		{
    			@Override
    			public boolean actionPerformed()
    			{
    				// Each step reports a localized status containing dSetter.getLocation(); a
    				// Throwable in the users step returns false, so the groups step is skipped.
    				try
    				{
    					updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_AdminPanel.getUsersState", new Object[] { dSetter.getLocation() }));
    					dr.getAdminUsers();
    				}
    				catch (Throwable t)  { updateError(ApplicationMessages.getFormattedString("GUIDataRetriever_AdminPanel.getUsersError1", new Object[] { dSetter.getLocation() }), t); return false; }
    				
    				try
    				{
    					updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_AdminPanel.getGroupsState", new Object[] { dSetter.getLocation() }));
    					dr.getAdminGroups();
    				}
    				catch (Throwable t)  { updateError(ApplicationMessages.getFormattedString("GUIDataRetriever_AdminPanel.getGroupsError1", new Object[] { dSetter.getLocation() }), t); return false; }
    				
    				// This message is reached only when both fetches succeed, and only then does
    				// the job return true.
    				updateState(ApplicationMessages.getFormattedString("GUIDataRetriever_AdminPanel.finishedGetState", new Object[] { dSetter.getLocation() }));
    				return true;
    			}
    		};
    		// Passes this retriever, the owner and the progress-bar flag to
    		// GUIProgressDialog.Create.
    		GUIProgressDialog.Create(owner, this, showProgrBar);
    	}	
	}
    //---------------------------------------------------------------------------------------
    public ArrayList<Info_AdminUser> getAdminUsers()
    {
    	// Returns the cached list; if no fetch ran, it returns whatever was cached before.
    	return dr.getAdminUsers_Cached();
    }
    //---------------------------------------------------------------------------------------
    public ArrayList<Info_AdminGroup> getAdminGroups()
    {
    	return dr.getAdminGroups_Cached();
    }
    //---------------------------------------------------------------------------------------
}
