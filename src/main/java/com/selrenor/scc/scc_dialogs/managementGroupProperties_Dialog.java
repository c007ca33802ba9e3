/*
 * Edits a management group's sync bandwidth and its remote-group associations. The
 * create_MGP_Dialog factory looks up the target model, tries a login when its global data is
 * missing, and builds the dialog on the enclosing Dialog or Frame. init fills a name panel and a
 * Remote_MG_Table_Panel, showing the stored byte bandwidth in MB. On OK, b_ok_actionPerformed
 * converts MB back to bytes, asks for confirmation above a limit, queues a sync-bandwidth change
 * and runs the base OK handler. Only when that reports no failures does
 * do_disassociate_and_rmt_bandwidth queue association deletions and per-remote bandwidth changes,
 * run the base handler again and then clear the reverse links.
 */
package com.selrenor.scc.scc_dialogs;

import com.selrenor.Hardware_API.Utilities.LengthUnitCombo;
import com.selrenor.Hardware_API.Utilities.UnitConversion;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.RemoteManagementGroup;
import com.selrenor.scc.dialog.BaseDialog;
import com.selrenor.scc.dialog.Remote_MG_Table_Delete_Invis;
import com.selrenor.scc.dialog.Remote_MG_Table_Panel;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

//dialog for management group properties
public class managementGroupProperties_Dialog  extends BaseDialog {
	private static final long serialVersionUID = -9136539317785662438L;
	/**
	 * Holds the group name that b_ok_actionPerformed reads back to look up the model for the
	 * over-limit check.
	 */
	managementGroupProperties_Dialog_panel mainPanel=null;
    /**
     * Holds the three association tables, their disassociation lists, the remote bandwidth and the
     * apply-to-both flag, all read when OK is pressed.
     */
    Remote_MG_Table_Panel rmt_panel = null;
    /**
     * Limit in Kb units (320 * 1024 = 327680), converted to bytes before it is compared with the
     * requested bandwidth.
     */
    public static final long maxBandwidthKb = 320 * 1024;
    
    static public managementGroupProperties_Dialog create_MGP_Dialog(Component component, String mgTargetId)
    {
    	// Defaults to the full dialog, with the management group section included.
    	return create_MGP_Dialog(component, mgTargetId, true);
    }
    
    static public managementGroupProperties_Dialog create_MGP_Dialog(Component component, String mgTargetId, boolean includeMgSection)
    {
        systemIdDataModel mgTarget = HydraDataModel.getOurDataModel().getSystemIdModel(mgTargetId);
        // A missing model or missing global data triggers a login attempt first, and a failed
        // login makes the factory return null instead of a dialog.
        if (mgTarget == null || mgTarget.getGlobal() == null)
        {
        	if (!dataBaseActions.getdataBaseActions().attemptLogin(mgTarget, component))
        		return null;
        }
        
        Window ownerDlg = new GUI_Utilities().getWindowForComponent(component);
        // A Dialog owner gets the Dialog constructor, and every other window is cast to Frame.
        if (ownerDlg instanceof Dialog)
        	return new managementGroupProperties_Dialog((Dialog)ownerDlg, mgTarget,includeMgSection);

        return new managementGroupProperties_Dialog((Frame) ownerDlg, mgTarget,includeMgSection);
    }
    
    private managementGroupProperties_Dialog(java.awt.Dialog owner, systemIdDataModel mgTarget, boolean includeMgSection) {
        // The title depends on includeMgSection, choosing between the group editing title and the
        // remote bandwidth title.
        super(owner, mgTarget,(includeMgSection
        		? ApplicationMessages.getString("managementGroupProperties_Dialog.editGroupTitle1")
        		: ApplicationMessages.getString("managementGroupProperties_Dialog.editRemoteBandwidthTitle")
        		));
        init(mgTarget,includeMgSection);
    }
    
    private managementGroupProperties_Dialog(java.awt.Frame owner, systemIdDataModel mgTarget, boolean includeMgSection) {
        super(owner, mgTarget,(includeMgSection
        		? ApplicationMessages.getString("managementGroupProperties_Dialog.editGroupTitle1")
        		: ApplicationMessages.getString("managementGroupProperties_Dialog.editRemoteBandwidthTitle")
        		));
        init(mgTarget,includeMgSection);
    }
    
    private void init(systemIdDataModel mgTarget, boolean includeMgSection)
    {
    	//add the panel
        mainPanel=new managementGroupProperties_Dialog_panel();         
        //Add the remote bandwidth table
        rmt_panel = new Remote_MG_Table_Panel(mgTarget, includeMgSection);
        this.jButtonHelp.setHelpID(LhnJavaHelpStrings.getLhnJavaHelpStrings().MgtGroupEdit);
        
        mainPanel.setMgName(mgTarget.getSystemID());
        
        // Bandwidth is seeded only when global data is present, so otherwise the panel keeps its
        // own default.
        if (mgTarget != null && mgTarget.getGlobal() != null) 
        {
            long syncBandwidth = mgTarget.getGlobal().getManagerSyncBandwidth(); // in bytes
               
            UnitConversion uc = new UnitConversion();
            // The stored value is in bytes and is turned into an MB-based value, matching the MB
            // unit that OK uses to read it back.
            LengthUnitCombo bwlc = uc.fromBytesToLargestUnits(syncBandwidth, UnitConversion.UNITS.MB, true);
            double valueDouble = bwlc.getValueDouble();
            rmt_panel.setBandwidth(valueDouble);
        }

        JPanel pan1 = new JPanel();
        pan1.setLayout(new GridBagLayout());
        // A vertical weight of 0 here and 1.0 for the table panel gives all extra height to the
        // tables.
        pan1.add(mainPanel,new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            	        ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));        
        pan1.add(rmt_panel,new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
        	        ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        this.addCenterComponent(pan1);    
        
        // The preferred size is set before setPosition so that positioning uses the 800x800 size.
        this.setPreferredSize(new Dimension(800, 800));
        setPosition();
    }
    
    @Override
    protected void b_ok_actionPerformed(ActionEvent e)
    {
        String mn=mainPanel.getMgName();
        
        // The model for the confirmation check comes from the name shown in the panel, while the
        // queued change below uses dialogDone.
        systemIdDataModel dm = HydraDataModel.getOurDataModel().getSystemIdModel(mn);
        double mbs = rmt_panel.getBandwidth();
        
        LengthUnitCombo bwlc = new LengthUnitCombo(mbs, UnitConversion.UNITS.MB);
        UnitConversion uc = new UnitConversion();
        double bandwidthTemp = uc.fromLargestUnitsToBytes(bwlc, true);
        // The cast drops any fractional byte left by the MB-to-bytes conversion.
        long bandwidth = (long) bandwidthTemp;
        
        LengthUnitCombo maxBandwidthlc = new LengthUnitCombo(maxBandwidthKb, UnitConversion.UNITS.Kb);
        double maxBandwidthBytesTemp = uc.fromLargestUnitsToBytes(maxBandwidthlc);
        long maxBandwidthBytes = (long)maxBandwidthBytesTemp;
        
        // only prompt if the bandwidth has changed and exceeds the maximum
        if (dm != null && (dm.getGlobal()!=null) && (bandwidth != dm.getGlobal().getManagerSyncBandwidth())
        		&& bandwidth > maxBandwidthBytes)
        {
        	String message = ApplicationMessages.getFormattedHtmlStringWithoutTags("managementGroupProperties_Dialog.setPriorityConfirm");
        	String[] message2 = new String[1];
        	message2[0] = new GUI_ErrorDialog().CreateHtmlBrokenStringUseHardBreak(message, 75, false, GUI_ErrorDialog.HardBreakType.Html);
        	String[] options = new String[2];
        	options[0] = ApplicationMessages.getString("CommonText.Yes");
        	options[1] = ApplicationMessages.getString("CommonText.No");
        	int selectedValue = JOptionPane.showOptionDialog(new GUI_Utilities().getWindowForComponent(this), 
        			message2, 
        			Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
        			JOptionPane.YES_NO_OPTION, 
        			JOptionPane.WARNING_MESSAGE, 
        			null, 
        			options, 
        			options[1]);
        	// Choosing No or closing the prompt returns before anything is queued or the base OK
        	// handler runs.
        	if (selectedValue != JOptionPane.YES_OPTION)
        		return;
        }
        
        // Only a value that differs from dialogDone's current bandwidth is queued, and the same
        // byte count is passed as both bandwidth arguments.
        if (bandwidth != ((systemIdDataModel)dialogDone).getGlobal().getManagerSyncBandwidth()) {
        	try {
        		addActionToDo(Operation.syncBandwidthSet(bandwidth,bandwidth,(systemIdDataModel)dialogDone, false));
        	} catch (Exception e1) {
        		// A failure while queuing is handed to bailBecauseCommunicationFailed, and the
        		// association work is skipped.
        		bailBecauseCommunicationFailed(e1);
        		return;
        	}
        }
        // The base handler runs first, so association changes are attempted only after it reports
        // no failures.
        super.b_ok_actionPerformed(e);
        if (anyFaliures())
        	return;
        // delete the associations removed in the dialog, then change the bandwidth for the remaining ones
        do_disassociate_and_rmt_bandwidth(e);
    }
    
    
    /**
     * Works in three phases: queue deletions for removed associations, queue or apply remote
     * bandwidths from the first table, then after a second base OK run remove the matching entry
     * on each removed remote group.
     */
    protected void do_disassociate_and_rmt_bandwidth(ActionEvent e)
    {
    	// Delete associations that were unassociated
    	ArrayList<RemoteManagementGroup> DBTable = new ArrayList<RemoteManagementGroup>();
        try {
        	RemoteManagementGroup[] rmg = ((systemIdDataModel) dialogDone).getGlobal().getRemoteGrpArray();
        	for (int i=0; i<rmg.length; i++)
        	{
        		boolean rmgFoundInDialog=false;
        		// A remote group counts as still associated if any table row has the same id and
        		// that row is not in the table's own disassociation list; the second and third
        		// tables are checked only while no match has been found.
        		for (int x=0; x< rmt_panel.jTable1.getRowCount(); x++)
        		{
        			RemoteManagementGroup rmgFromTable = (RemoteManagementGroup) rmt_panel.jTable1.getValueAt(x, 0); 
        			if (rmgFromTable.getId().equals(rmg[i].getId()) &&
        			((rmt_panel.getDissPrimaryGrpTargetFromTable().contains(rmgFromTable)) == false))
        			{
        				// still associated in dialog.
        				rmgFoundInDialog = true;
        				break;
        			}
        		}
        		if (rmgFoundInDialog == false)
        		{
        			for (int x=0; x< rmt_panel.jTable2.getRowCount(); x++)
            		{
            			RemoteManagementGroup rmgFromTable = (RemoteManagementGroup) rmt_panel.jTable2.getValueAt(x, 0); 
            			if (rmgFromTable.getId().equals(rmg[i].getId()) &&
            			(rmt_panel.getDissPrimaryGrpSourceFromTable().contains(rmgFromTable) == false))
            			{
            				// still associated in dialog.
            				rmgFoundInDialog = true;
            				break;
            			}
            		}
        		}
        		if (rmgFoundInDialog == false)
        		{
        			for (int x=0; x< rmt_panel.jTable3.getRowCount(); x++)
            		{
            			RemoteManagementGroup rmgFromTable = (RemoteManagementGroup) rmt_panel.jTable3.getValueAt(x, 0);
            			if (rmgFromTable.getId().equals(rmg[i].getId()) &&
            				(rmt_panel.getDissNotConnectedMGGrpFromTable().contains(rmgFromTable) == false))
            			{
            				// still associated in dialog.
            				rmgFoundInDialog = true;
            				break;
            			}
            		}
        		}

        		// A group is deleted only if it is not still associated and it appears in one of
        		// the three disassociation lists, so a group missing from every table but absent
        		// from those lists stays associated.
        		if (rmgFoundInDialog == false && (rmt_panel.getDissPrimaryGrpTargetFromTable().contains(rmg[i])
        				|| rmt_panel.getDissPrimaryGrpSourceFromTable().contains(rmg[i])
        				|| rmt_panel.getDissNotConnectedMGGrpFromTable().contains(rmg[i])    ))
        		{
        			DBTable.add(rmg[i]);
        		}
        	}
        	
        	for (int i=0; i< DBTable.size(); i++)
        	{
        		RemoteManagementGroup group = DBTable.get(i);
        		// One delete operation is queued per removed group id.
        		addActionToDo(Operation.remoteCopyMGInfoDelete((systemIdDataModel)dialogDone, group.getId(),false));
        	}
        } catch (Exception ee) {
			// Any exception during the deletion phase stops the whole method before bandwidths are
			// touched.
			bailBecauseCommunicationFailed(ee);
			return;
		}
   		try {

	        // Bandwidth changes come only from rows of the first table, where column 1 holds a
	        // Long and null means no change.
	        for (int i=0; i<rmt_panel.jTable1.getRowCount(); i++)
	        {
	        	RemoteManagementGroup rmg = (RemoteManagementGroup) rmt_panel.jTable1.getValueAt(i, 0);
	        	Long bandwidth = (Long)rmt_panel.jTable1.getValueAt(i, 1);
	        	if (bandwidth != null)
	        	{
		        	// The remote group's own model is found by its RMG name, and its entry whose
		        	// name equals this group's system ID receives the new bandwidth through
		        	// RemoteCopyMGSetBandwidth_Invis.Create instead of the action queue.
		        	systemIdDataModel destMGDM = HydraDataModel.getOurDataModel().getSystemIdModel(rmg.getRMGName().toString());
		        	if (destMGDM != null && destMGDM.getGlobal() != null)
		        	{
		        		RemoteManagementGroup[] rmgArry = destMGDM.getGlobal().getRemoteGrpArray();
		        		for (int x=0; x< rmgArry.length; x++)
		        		{
		        			String systemID =rmgArry[x].getRMGName().toString();
		        			String myID = ((systemIdDataModel)dialogDone).getSystemID();
	        				if (myID.equals(systemID))
	        				{
	                       		RemoteCopyMGSetBandwidth_Invis.Create(this, destMGDM, rmgArry[x].getId(), bandwidth);
	        					break;
	        				}
		        		}
		        	}
	        	}

	        	// With apply-to-both set, this group's own entry for the same remote id is also
	        	// updated, but only when its bandwidth differs.
	        	if (rmt_panel.isApplyToBothMGs())
	        	{
	        		// need to set bandwidth at requested remote manager.
	        		RemoteManagementGroup rmgLocal = null;
	        		rmgLocal = ((systemIdDataModel)dialogDone).getGlobal().getRemoteMGInfo(rmg.getId());
	        		if (rmgLocal != null )
	        		{
	        			if (bandwidth != null)
	        			{
		        			if (rmgLocal.getBandwidth() != bandwidth)
		        			{
		                        Operation op = null;
		                		addActionToDo(Operation.remoteCopyMGSetBandwidth((systemIdDataModel)dialogDone,rmgLocal.getId(),bandwidth,false));
		        			}	        				
	        			}
	        		}
	        	}
	        }
        } catch (Exception ee) {
			bailBecauseCommunicationFailed(ee);
			return;
		}
        // The base OK handler runs again so the deletions and bandwidth changes queued above are
        // handled.
        super.b_ok_actionPerformed(e);

        // remove the matching association on each disassociated remote group
        if (!anyFaliures())
        {
           	for (int i=0; i< DBTable.size(); i++)
           	{
           		RemoteManagementGroup rmg = DBTable.get(i);
           		// Each removed group's model is looked up by its MD5, and only models with global
           		// data that pass canDo42Stuff are changed.
           		systemIdDataModel destMGDM = HydraDataModel.getOurDataModel().getSystemIdModel(rmg.getMD5());
           		if (destMGDM != null && destMGDM.getGlobal() != null && destMGDM.getGlobal().canDo42Stuff())
	           	{
	        		RemoteManagementGroup rmgLocal = null;
	           		try
	           		{
		           		// The remote side's entry for this group is found by this group's MD5, and
		           		// any exception is treated as no entry, so that group is skipped.
		           		rmgLocal =destMGDM.getGlobal().getRemoteMGInfo(((systemIdDataModel)dialogDone).getGlobal().getMD5());
	           		}
	           		catch (Exception eee)
	           		{
	           			rmgLocal = null;
	           		}
	           		if (rmgLocal != null)
	           		{
	           			// Removes the reverse association on the remote group, so both sides drop
	           			// the link.
	           			new Remote_MG_Table_Delete_Invis(this, destMGDM, rmgLocal.getId());	           			
	           		}
	           	}	        		
	           		
           	}
        }
    }
    
}
