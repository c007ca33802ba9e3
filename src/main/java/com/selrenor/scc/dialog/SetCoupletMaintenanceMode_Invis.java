/*
 * Dialog that is never shown and flips the maintenance state of a couplet, reached through the
 * primary store that matches a given serial number. init reads the store's current
 * backup-preferred flag, builds one operation with the opposite value, wraps it in a composed
 * operation and presses OK itself. Any missing model cancels the dialog, and a failure to build an
 * operation reports an error and bails out as a communication failure. The device hostname serves
 * only as text in messages and stays empty when no device has that serial.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;

public class SetCoupletMaintenanceMode_Invis extends BaseDialog
{

	private static final long serialVersionUID = -1625194457312503899L;
    /**
     * Serial number set by the constructors before init runs; it selects both the device and the
     * primary store.
     */
    private String NsmSN = ""; 
    
    public static SetCoupletMaintenanceMode_Invis Create(Component parent, 
    													 systemIdDataModel g, 
    													 String nsmSN)
    {
    	GUI_Utilities gut = new GUI_Utilities();
		Window w = gut.getWindowForComponent(parent);
		
		if (w instanceof Dialog)
		{
			return new SetCoupletMaintenanceMode_Invis((Dialog)w, g, nsmSN);
		}
		else
		{
			return new SetCoupletMaintenanceMode_Invis((Frame)w, g, nsmSN);
		}
    }
    
    private SetCoupletMaintenanceMode_Invis(Frame f, systemIdDataModel g, String nsmSN)
    {
        super(f, g, "");
        NsmSN = nsmSN;
        init();
    }

    private SetCoupletMaintenanceMode_Invis(Dialog d, systemIdDataModel g, String nsmSN)
    {
        super(d, g, "");
        NsmSN = nsmSN;
        init();
    }

    private void init()
    {
        if (anyFaliures())
            return;
        
        close_even_on_error = true;
        
        // A null dialogDone or a null global model cancels before anything is built.
        if ((dialogDone == null) || (((systemIdDataModel) dialogDone).getGlobal() == null) )
        {
        	b_cancel_actionPerformed(null);
            return;
        }
        
        ArrayList<DbdMessage> opsList = new ArrayList<>();
        
        String hostname = "";
        CNUSDevice curDevice = HydraDataModel.getOurDataModel().GetDeviceBySN(NsmSN);
        if (curDevice != null)
        	hostname = curDevice.getHostname();        
        
        Store primaryStoreInCouplet = ((systemIdDataModel) dialogDone).getGlobal().getPrimaryStoreBySn(NsmSN);
        // Toggle the couplet's maintenance state
        boolean newState = !primaryStoreInCouplet.isBackupPreferred();
        
        try
        {
        	// Either exception path returns before the OK press, so nothing is queued.
        	opsList.add(Operation.CoupletNSMMaintenanceMode(primaryStoreInCouplet.getId(), (systemIdDataModel) dialogDone, newState, false));
        } 
        catch (Exception e)
        {
        	error(ApplicationMessages.getFormattedString("SetCoupletMaintenanceMode_Dialog.unableSetMaintenanceMode", 
        												 new Object[]{hostname}));
        	bailBecauseCommunicationFailed(e);
            return;
        }
        
		try
        {
			// The list holds exactly the one operation added above when this is reached.
			if (opsList.size() > 0)
			{
				addActionToDo(
						Operation.composeOperations(
									opsList, 
									ApplicationMessages.getFormattedString("DeleteUnusedVolumeLists_Invis.cleanUpVolumeListsOperation", 
														new Object[] { hostname } ),
									(systemIdDataModel) dialogDone, false));
			}
        } 
        catch (Exception e)
        {
        	error(ApplicationMessages.getString("SetCoupletMaintenanceMode_Dialog.composeOperationsFailedError"));
        	bailBecauseCommunicationFailed(e);
            return;
        }
        
        b_ok_actionPerformed(null);        
    }

}
