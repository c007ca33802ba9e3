/*
 * Builds the fibre channel task menu for one storage node, looked up by the serial number in the
 * first data object. If the device exists, passes HardwareVersion.isHardwareVersion10Capable for
 * its software version and is fibre channel capable, the menu gets an item that turns fibre
 * channel on or off; a help item is added in every case. Choosing the toggle opens a confirmation
 * dialog. The dialog text becomes a warning when hasVolumesWithActiveFcConns finds a volume whose
 * active FC node is this node. Confirming sends the opposite of the state read when the menu was
 * built to GUIDataSetter_ModulePanel, then refreshes the panel given at construction.
 */
package com.selrenor.scc.scc_display;

import com.selrenor.Hardware_API.Utilities.HardwareVersion;
import com.selrenor.Hardware_API_GUI.GUIDataSetter_ModulePanel;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.TransportNexus;
import com.selrenor.scc.dbd.TransportPort;
import com.selrenor.scc.dbd.TransportServer;
import com.selrenor.scc.dbd.VolumeList;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.scc_details.updatePanel_interface;
import com.selrenor.scc.scc_interface.ExternalHelp_Utils;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;

public class NSMFibreChannelMenu extends BaseMenu
{
    private static final long serialVersionUID = -6875692237422932296L;
	/**
	 * Panel whose setAllValuesInThisPanel is called after every confirmed toggle, whether or not
	 * the change succeeded.
	 */
	private updatePanel_interface updatePanel = null;
    
    public NSMFibreChannelMenu(updatePanel_interface updatePanel_obj)
    {
        // Builds the menu with no table and right-click support off, through the full constructor.
        this(null, false, updatePanel_obj);
    }
    
    public NSMFibreChannelMenu(JTable table, boolean supportRightClick, updatePanel_interface updatePanel_obj)
    {
        // The title comes from the MGFibreChannelMenu fibre channel tasks message; the table and
        // the right-click flag go to BaseMenu.
        super(ApplicationMessages.getString("MGFibreChannelMenu.fibreChannelTasks"), table, supportRightClick);
        updatePanel = updatePanel_obj;
    }

    /**
     * Rebuilds the menu contents on each call. dataObjects must be non-empty with a unique_Id_Base
     * first; otherwise the get or the cast throws.
     */
    protected void createThis(final Component inComp, List<Object> dataObjects)
    {
        // Clears the items from the previous build so the toggle and help items are not added
        // twice.
        removeAll();
        final unique_Id_Base ubase = (unique_Id_Base) dataObjects.get(0);
        // If the device is not in the data model, only the help item is built.
        CNUSDevice dev = HydraDataModel.getOurDataModel().GetDeviceBySN(ubase.serialNum);
        if (dev != null)
        {
        	HardwareVersion hardwareVersion = new HardwareVersion();
        	if(hardwareVersion.isHardwareVersion10Capable(dev.getNsmSoftwareVersion()) && dev.isFibreChannelCapable())
        	{
        		String enableText; 
        		// Snapshot taken at build time: the listener's dialog text, buttons and the value
        		// it sends all come from this value, not from the state when the item is clicked.
        		final boolean isFcEnabled = dev.isFibreChannelEnabled();
        		if (isFcEnabled)
        			enableText = ApplicationMessages.getString("NSMFibreChannelMenu.disableText");
        		else
        			enableText = ApplicationMessages.getString("NSMFibreChannelMenu.enableText");

        		// For example, with fibre channel enabled, enableText is the disable text, so the
        		// label is formatted as the disable variant.
        		String s = ApplicationMessages.getFormattedString("NSMFibreChannelMenu.enableFibreChannelStatusText", new Object[] { enableText, });
        		final JMenuItem enDisFibreChannelMenuItem = new JMenuItem(s);
        		add(enDisFibreChannelMenuItem);
        		addSeparator();
        		enDisFibreChannelMenuItem.addActionListener(new ActionListener()
        		{
        			// Starts from the confirmation text with the lower-cased enable/disable word,
        			// converted to hard-broken HTML with 90 as the break width.
        			public void actionPerformed(ActionEvent e)
        			{
        				//enableText is based on if the node is CURRENTLY enabled, and is either 'enable' or 'disable', and is used for the following strings only
        				String msg = new GUI_ErrorDialog().CreateHtmlBrokenStringUseHardBreak(
        						ApplicationMessages.getFormattedString("MGFibreChannelMenu.confirmEnableDisableFibreChannelOptionText",
        								new Object[] { enableText.toLowerCase() }) , 90 , false, GUI_ErrorDialog.HardBreakType.Html);
        				//Change the buttons depending on status. If the node is already enabled, then the button should be Disable Fibre Channel
        				final Object[] options = isFcEnabled ? (new Object[] { ApplicationMessages.getString("NSMFibreChannelMenu.buttonDisableFibreChannel"), 
        						ApplicationMessages.getString("CommonText.Cancel") }) : (new Object[] { ApplicationMessages.getString("MGFibreChannelMenu.enableFibreChannel"),
        						ApplicationMessages.getString("CommonText.Cancel") });
        				//If the node has active connections, then change the msg to a warning
        				if (hasVolumesWithActiveFcConns(ubase))
        				{
        					// Replaces the confirmation with a warning naming the GUI, broken the
        					// same way as the default message.
        					String GuiName = ApplicationMessages.getString("MultiUseStrings.GUI_Name");
        					msg = ApplicationMessages.getFormattedHtmlStringWithoutTags("NSMFibreChannelMenu.warnDisableNsmHasFcConns", new Object[] { GuiName });
        					msg = new GUI_ErrorDialog().CreateHtmlBrokenStringUseHardBreak(msg , 90 , false, GUI_ErrorDialog.HardBreakType.Html);
        				}
        				// Cancel (options[1]) is the default button. Only index 0, the
        				// enable/disable button, changes anything; Cancel gives 1 and closing the
        				// dialog gives JOptionPane.CLOSED_OPTION (-1).
        				int returnValue = JOptionPane.showOptionDialog( new GUI_Utilities().getWindowForComponent(inComp), msg, 
        						ApplicationMessages.getString("NSMFibreChannelMenu.FibreChannel"), JOptionPane.OK_CANCEL_OPTION,
        						JOptionPane.WARNING_MESSAGE, null, options, options[1] );
        				//Index 0 is the enable/disable option
        				if (returnValue == 0)
        				{
        					try
        					{
        						// Sends the inverse of the snapshot, so enabled becomes disabled
        						// and vice versa. Any Throwable is printed and does not stop the
        						// panel refresh below.
        						new GUIDataSetter_ModulePanel(dev).setFibreChannelEnabled(inComp, !isFcEnabled);
        					}
        					catch (Throwable ex)
        					{
        						ex.printStackTrace();
        					}
        					updatePanel.setAllValuesInThisPanel();
        				}
        			}
        		});
        		// Only the toggle is passed to setDisabledMenuItems, together with the node's
        		// management group id; the help item is left out of that list.
        		List<Component> disabledMenuItems = new ArrayList<Component>();
        		disabledMenuItems.add(enDisFibreChannelMenuItem);
        		setManagementGroupId(ubase.systemID);
        		setDisabledMenuItems(disabledMenuItems);
        	}
        }

        // Added last, so it follows the toggle and its separator when those exist.
        final JMenuItem helpMenuItem = new JMenuItem(ApplicationMessages.getString("CommonText.Help"));

        add(helpMenuItem);
        
        // --- action listeners
        //
        helpMenuItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                ExternalHelp_Utils.getExternalHelp_Utils().showSpecificHelp(LhnJavaHelpStrings.getLhnJavaHelpStrings().STORAGE_SYSTEM_FIBRE_CHANNEL, inComp);
            }
        });
    }
    
    /**
     * Returns true only if a connected FC client of this node has a fibre channel volume whose
     * active FC node is this node. Returns false when the group model, its global object or the
     * node's transport server is missing, or when the transport is down.
     */
    public static boolean hasVolumesWithActiveFcConns(final unique_Id_Base ubase)
	{
    	systemIdDataModel sysidmodel = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);

		if (null == sysidmodel || null == sysidmodel.getGlobal())
			return false;

		/*
    	 * Is the transport even up at this point?  NSM could be offline, or just not talking to DBd for whatever reason
    	 * In this case, there's no active connections.
    	 */
    	TransportServer server = sysidmodel.getGlobal().getTransportServer(ubase.serialNum);
    	if (null == server || !server.isTransportUp())
    		return false;
    	
		/*
		 * Grab all nexus server ids corresponding to the transport objects on this node 
		 */
    	ArrayList<Id> potentialConns = new ArrayList<Id>();
    	// Gathers distinct server Ids from connected nexuses across all FC ports. For example, two
    	// ports connected to the same Id add it once because of the contains check.
    	TransportPort[] ports = server.getFCPorts().toArray(new TransportPort[0]);
    	for (TransportPort port : ports)
    	{
    		TransportNexus[] nexus = port.getNexuses();
    		for (int nexusidx = 0; nexusidx < nexus.length; nexusidx++)
    		{
	    			if (nexus[nexusidx].isConnected())
	    			{
	    				Id clientId = nexus[nexusidx].getServerId();
	    				if (!potentialConns.contains(clientId))
	    					potentialConns.add(clientId);
	    			}
    		}
    	}
    	
		/*
		 * Pull the volume list for each one of the connections.  If the active FC node is this one, then we 
		 * have an open connection on this node for this management group.  Return true.
		 */
		for (Id clientId : potentialConns)
		{
			// Clients with no auth record, or whose volume list cannot be found, are skipped
			// rather than ending the search.
			Client_Auth auth = sysidmodel.getGlobal().getClientAuth(clientId);
			if (auth == null)
				continue;

			Id listId = auth.getVolumeListId();
			VolumeList list = sysidmodel.getGlobal().getVolumeList(listId);
			if(list == null)
				continue;
			
			ArrayList<VolumeStack> volumeStacks = list.getListOfVolumes(sysidmodel.getGlobal());
			
			for(int i = 0; i < volumeStacks.size(); i++)
			{
				VolumeStack volume = volumeStacks.get(i);
				// Non–fibre channel volumes are ignored. The first volume whose active FC node
				// serial matches this node ends the search with true.
				if (!volume.isTransportFibreChannel())
					continue;
				
				CNUSDevice activeNode = volume.getActiveFCNode(sysidmodel.getGlobal());
				if (activeNode != null && activeNode.getSerialNumber().equals(ubase.serialNum))
				{
					return true;
				}
			}

		}
		
		// No connected client reached a volume served actively by this node.
		return false;
	}
}
