/*
 * Shows a dialog that joins one or more storage nodes, given by serial number, to a management
 * group, and then runs the join for each node. Construction looks up every serial in the shared
 * HydraDataModel. If any node is unknown or already grouped, it shows a warning and stops;
 * otherwise it lays out the form and shows it. The Add handler logs in to the chosen group, runs a
 * chain of confirmations and warnings, then calls the static jButton_add_actionPerformed once per
 * node, which goes through doOldMG and startStorageServer to reach the join call. The joined
 * serials, a success flag and the target group are kept in fields and exposed through getters.
 */
package com.selrenor.scc.scc_dialogs;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_AdminUser;
import com.selrenor.Hardware_API.ReturnedDataObjects.Info_UnmapMemory;
import com.selrenor.Hardware_API.Utilities.HardwareVersion;
import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUIDataRetriever_Misc;
import com.selrenor.Hardware_API_GUI.GUIDataSetter_ManagementGroup;
import com.selrenor.Hardware_API_GUI.GUIDataSetter_ModulePanel;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.PluralMessage;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Global_Upgrade_Paths;
import com.selrenor.scc.framework.GuiClient;
import com.selrenor.scc.lhn_wizard.create_volume.new_management_group_step;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.nsmConfigGUI.Couplet;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.JPnl_AddAdminUser;
import com.selrenor.scc.nsmConfigGUI.LHN_ComboBox;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.MainForm;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.nsmConfigGUI.TableSorter;
import com.selrenor.scc.nsmConfigGUI.UpdateCommMode;
import com.selrenor.scc.prefs.CmcSystemPreference;
import com.selrenor.scc.prefs.PreferenceService;
import com.selrenor.scc.scc_display.TreeViewPanel;
import com.selrenor.scc.scc_interface.DataConsistancyChecker;
import com.selrenor.scc.scc_interface.LaunchBrowserAdapter;
import com.selrenor.scc.scc_interface.MasterComponent;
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
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.pietschy.wizard.InvalidStateException;

/**
 * Builds on CancelOpOnClose_dialog. That parent receives the Add and Cancel buttons through
 * parentInitEnterAndEscBehavior, and the close behaviour of the window comes from it.
 */
public class nsmMultipleJoinSystem_dialog extends CancelOpOnClose_dialog
{
	private static final long serialVersionUID = -7680346631441342231L;
	private JLabel jLabel_Main = new JLabel();
	private LhnHelpBtn jButtonHelp = new LhnHelpBtn("MgtGroupModuleAdd");
	private LHN_Label_Highlight jLabel_existingName = new LHN_Label_Highlight();
	/**
	 * The model stays empty when singleMG is true, because populateMGComboBox only runs for the
	 * multi-group case.
	 */
	private DefaultComboBoxModel<String> existingSysId_model = new DefaultComboBoxModel<String>();
	private LHN_ComboBox jComboBox_existingSysId = new LHN_ComboBox(existingSysId_model);
	private JLabel existingSysId = new JLabel();
	/**
	 * Turns true as soon as at least one node in this dialog joins successfully. It stays true
	 * even if later nodes fail.
	 */
	private boolean nsmAdded=false;
	/**
	 * Holds the group id used by the most recent successful join. It is null if nothing joined.
	 */
	private String addedToManagementGroup = null;
	/**
	 * When true, the target group is fixed to sysId and shown as a plain label instead of the
	 * combo box.
	 */
	private boolean singleMG = false;
	private String sysId = ""; 
	/**
	 * Holds the serials of joined nodes plus the serial of each joined node's couplet partner. The
	 * Add loop reads it to decide whether a couplet node should be joined with alreadyInGroup set.
	 */
	private List<String> adddNSMs = new ArrayList<String>();
	/**
	 * Set in jbInit from the couplet membership of the non-failover-manager devices. It decides
	 * whether couplet or non-couplet groups are offered in the combo box.
	 */
	private boolean coupletNodes = false;
	/**
	 * True only when exactly one device is being added and it is a failover manager. In that case
	 * populateMGComboBox uses a looser filter.
	 */
	private boolean oneFOM = false;
    /**
     * These buttons have no field initializers because childInitEnterAndEscBehavior creates them.
     * jbInit then lays out and wires those same instances, so they must exist before jbInit runs.
     */
    private JButton jButton_add;
    private JButton jButton_cancel;
    
    /**
     * Factory method. It picks the owner window of source and passes it to the constructor that
     * matches its type. Both constructors validate and display the dialog themselves, so the
     * instance returned has either been shown or has stopped early after a warning.
     */
    public static nsmMultipleJoinSystem_dialog Create(
        Component source, ArrayList<String> sns, boolean singleMG, String sysId)
    {
    	Window anchor = new GUI_Utilities().getWindowForComponent(source);
    	
    	// A Dialog owner goes to the Dialog constructor; any other window is cast to Frame.
    	if(anchor instanceof Dialog) return new nsmMultipleJoinSystem_dialog((Dialog)anchor, sns, singleMG, sysId);
       	
       	return new nsmMultipleJoinSystem_dialog((Frame)anchor, sns, singleMG, sysId);
    }
        
    /**
     * Constructor for a Frame owner. It gathers two separate lists of problem serials, reports the
     * first kind of problem found, and only when both lists are empty builds and shows the form.
     */
    private nsmMultipleJoinSystem_dialog(Frame aFrame, ArrayList<String> sns, boolean singleMG, String sysId)
    {
       super(aFrame, ApplicationMessages.getString("nsmJoinSystem_dialog.addToMgmtGroupTitle"));
       this.singleMG = singleMG;
       this.sysId = sysId; 
       try
       {
    	   	ArrayList<String> nodeNotFound = new ArrayList<String>();
    	   	ArrayList<String> nodeAlreadyInMg = new ArrayList<String>();
    	   	for(String sn: sns)
    	   	{
    	   		// Each serial is looked up again on every use; nothing is cached between the
    	   		// validation pass and the device-list pass.
    	   		CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(sn);
    	   		if(device == null)
    	   		{
    	   			nodeNotFound.add(sn);
    	   		}
    	   		else
    	   		{
	    	   		// Group membership is checked only for devices that were found, so a serial
	    	   		// never lands in both lists.
	    	   		if(device.isInManagementGroup()) 
	    	   		{
	    	   			nodeAlreadyInMg.add(sn);
	    	   		}
    	   		}
    	   	}
	    	
	    	// Unknown serials take precedence. If both lists are non-empty, only the not-found
	    	// warning appears and the already-grouped nodes are not reported.
	    	if(nodeNotFound.size() > 0)
	    	{
	    		// Joins the serials with a comma and a space; for example, the list A, B, C
	    		// becomes "A, B, C". PluralMessage receives the count as well, to choose the
	    		// singular or plural form.
	    		StringBuffer nodeNotFoundBuf = new StringBuffer(nodeNotFound.get(0));
	    		for(int cnt = 1; cnt < nodeNotFound.size(); ++cnt)
	    		{
	    			nodeNotFoundBuf.append(", ").append(nodeNotFound.get(cnt));
	    		}
	    		
	          	new GUI_ErrorDialog().ShowErrorDlg(this, 
                        PluralMessage.getFormattedString("nsmJoinSystem_dialog.nodeNotFoundError1", nodeNotFound.size(), nodeNotFoundBuf), 
                        JOptionPane.WARNING_MESSAGE);
                // Returning from the constructor here leaves the dialog constructed but never laid
                // out or made visible.
                return;
	    	}
	    	
	    	if(nodeAlreadyInMg.size() > 0)
	    	{
	       		new GUI_ErrorDialog().ShowErrorDlg(this, 
	            		PluralMessage.getFormattedString("nsmJoinSystem_dialog.alreadyInManagementGroupError1", nodeAlreadyInMg.size(), this.getStorageModuleListStr(nodeAlreadyInMg, sns)), 
	                     JOptionPane.WARNING_MESSAGE);
	            return;
	    	}
			// At this point no serial was missing, so devices normally holds every node, in the
			// same order as sns. A null lookup is still skipped.
			ArrayList<CNUSDevice> devices = new ArrayList<CNUSDevice>();
  	   		for(String sn: sns)
	   		{
		   		CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(sn);
	   			if(device != null)devices.add(device);
	   		}

           // jbInit must run before pack so the preferred sizes are known. Centering comes after
           // pack so the final size is used.
           jbInit(devices);
           pack();
           CenterFrame.CenterThisComponent(this);
           setVisible(true);
       }
       catch (Exception e)
       {
            // Any exception from validation or layout is reported through
            // SCC.DisplayAndWriteException instead of leaving the constructor, so Create still
            // returns an instance.
            SCC.DisplayAndWriteException(e);
       }  
    }
    
    
    /**
     * Constructor for a Dialog owner. It applies the same rules as the Frame version but counts
     * and formats problems in a single pass. Already-grouped nodes are listed by formatted host
     * name and address, built as they are found.
     */
    private nsmMultipleJoinSystem_dialog(Dialog aFrame, ArrayList<String> sns, boolean singleMG, String sysId)
    {
       super(aFrame, ApplicationMessages.getString("nsmJoinSystem_dialog.addToMgmtGroupTitle"));
       this.singleMG = singleMG;
       this.sysId = sysId; 
       try
       {
	       
	       	StringBuffer nodeNotFoundBuf = new StringBuffer();
	       	StringBuffer nodeAlreadyInMgBuf = new StringBuffer();
	       	int nodeNotFoundCount = 0;
	       	int nodeAlreadInMgCount = 0;
	       	
	       	for(String sn: sns)
	       	{
	       		CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(sn);
	       		if(device == null)
	       		{
	       			nodeNotFoundCount++;
	       			// The first entry is appended on its own; each later entry is appended with a
	       			// separator in front.
	       			nodeNotFoundBuf.append(nodeNotFoundBuf.length()==0?sn: " ,"+ sn);
	       		}
		       	else if(device.isInManagementGroup()) 
		       	{
		       		nodeAlreadInMgCount++;
		       		String hostName = GuiClient.formatStorageModuleAndAddress(device.getHostname(), device.getConnectionAddress());
		       		nodeAlreadyInMgBuf.append(nodeAlreadyInMgBuf.length()==0? hostName : " ," + hostName);
		       	}
	       	}

	       	// As in the Frame constructor, unknown nodes are reported first and stop construction
	       	// before membership problems are shown.
	       	if(nodeNotFoundCount > 0)
	       	{
	             new GUI_ErrorDialog().ShowErrorDlg(this, 
	                         PluralMessage.getFormattedString("nsmJoinSystem_dialog.nodeNotFoundError1", nodeNotFoundCount, nodeNotFoundBuf), 
	                         JOptionPane.WARNING_MESSAGE);
	             return;
	       	}
	      
	       	if(nodeAlreadInMgCount > 0)
	       	{
	              new GUI_ErrorDialog().ShowErrorDlg(this, 
	                      PluralMessage.getFormattedString("nsmJoinSystem_dialog.alreadyInManagementGroupError1", nodeAlreadInMgCount, nodeAlreadyInMgBuf), 
	                      JOptionPane.WARNING_MESSAGE);
	              return;
	       	}
	       	
			ArrayList<CNUSDevice> devices = new ArrayList<CNUSDevice>();
 	   		for(String sn: sns)
	   		{
		   		CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(sn);
   				if(device != null)devices.add(device);
 	   		}

           jbInit(devices);
           pack();
           CenterFrame.CenterThisComponent(this);
           setVisible(true);
       }
       catch (Exception e)
       {
            SCC.DisplayAndWriteException(e);
       }  
    }
    
    @Override
    public void childInitEnterAndEscBehavior()
    {
    	jButton_add = new JButton();
    	jButton_cancel = new JButton();
    	parentInitEnterAndEscBehavior(jButton_add, jButton_cancel);
    }
    
    
    /**
     * Lays out the form, decides which groups the nodes may join, and installs the Add and Cancel
     * handlers. The devices list is captured by the Add handler, so changes the handler makes to
     * it persist across later clicks.
     */
    private void jbInit(final ArrayList<CNUSDevice> devices) throws Exception
    {
       setLayout(new GridBagLayout());
       jComboBox_existingSysId.setPreferredSize(new Dimension(10, 18));
       // With a single failover manager only oneFOM is set. Otherwise coupletNodes takes the
       // couplet status of the last non-failover-manager device in the list. For example, with
       // [couplet node, stand-alone node], it ends up false.
       if(devices.size() == 1 && devices.get(0).isFailoverManager())
       {
    	   oneFOM = true;
       }
       else
       {
    	   for(CNUSDevice device: devices)
    	   {
    		   if(!device.isFailoverManager()) coupletNodes = device.isInCouplet(); 
    	   }
       }
       // Picks one of four prompts, depending on whether the group is fixed and whether one or
       // several nodes are added. A single node is named by its formatted host and address.
       if(singleMG)
       {
    	   if(devices.size() == 1)
    	   {
    		   jLabel_Main.setText(
    				   ApplicationMessages.getFormattedString(
    						   "nsmMultipleJoinSystem_dialog.confirmNodeJoin",
    						   GuiClient.formatStorageModuleAndAddress(devices.get(0).getHostname(), devices.get(0).getConnectionAddress())));
    	   }
    	   else
    	   {
    	       jLabel_Main.setText(ApplicationMessages.getString("nsmMultipleJoinSystem_dialog.confirmNodesJoin"));
    	   }
       }
       else
       {
    	   if(devices.size() == 1)
    	   {
    	       jLabel_Main.setText(
    	           ApplicationMessages.getFormattedString(
    	               "nsmJoinSystem_dialog.selectNodeToJoin",
    	               GuiClient.formatStorageModuleAndAddress(devices.get(0).getHostname(), devices.get(0).getConnectionAddress())));
    	   }
    	   else
    	   {
    		   jLabel_Main.setText(ApplicationMessages.getString("nsmMultipleJoinSystem_dialog.selectNodesToJoin"));
    	   }
       }
       jLabel_existingName.setText(ApplicationMessages.getString("nsmJoinSystem_dialog.groupNameLabelText"));
       // Row 0 holds the prompt and the help button, row 1 holds the group label and the group
       // chooser, and row 2 holds Add and Cancel.
       this.add(jLabel_Main, 
                new GridBagConstraints(
                   0, 0, 2, 1, 0.0d, 0.0d, 
                   GridBagConstraints.WEST, GridBagConstraints.NONE,
                   new Insets(5, 5, 5, 5), 0, 0));
       this.add(jButtonHelp, 
               new GridBagConstraints(
                  2, 0, 1, 1, 0.0d, 0.0d, 
                  GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
                  new Insets(5, 5, 5, 5), 0, 0));
      this.add(jLabel_existingName, 
               new GridBagConstraints(
                  0, 1, 1, 1, 0.0d, 0.0d, 
                  GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                  new Insets(5, 5, 5, 5), 0, 0));

       // The fixed-group label and the combo box share the same grid cell; exactly one of them is
       // added.
       if(singleMG)
       {
    	   this.existingSysId.setText(sysId);
    	   this.add(this.existingSysId, 
                    new GridBagConstraints(
                       1, 1, 2, 1, 1.0d, 0.0d, 
                       GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                       new Insets(5, 5, 5, 5), 0, 0));
       }
       else
       {
    	   this.add(this.jComboBox_existingSysId, 
                    new GridBagConstraints(
                       1, 1, 2, 1, 1.0d, 0.0d, 
                       GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                       new Insets(5, 5, 5, 5), 0, 0));
       }
       this.add(jButton_add, 
                new GridBagConstraints(
                   0, 2, 1, 1, 0.0d, 0.0d, 
                   GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE,
                   new Insets(5, 4, 5, 5), 0, 0));
	       this.add(jButton_cancel, 
                new GridBagConstraints(
                   1, 2, 2, 1, 0.0d, 0.0d, 
                   GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE,
                   new Insets(5, 5, 5, 4), 0, 0));
       this.jButton_add.setText(ApplicationMessages.getString("nsmJoinSystem_dialog.addButtonText"));
       jButton_add.addActionListener(new ActionListener()
       {
          // Runs the whole join. It resolves the group, shows the warnings and confirmations, logs
          // in to the group and to each node, filters out nodes with unmap memory, then joins each
          // remaining node in turn and disposes the dialog. Each early return leaves the dialog
          // open without joining any node.
          public void actionPerformed(ActionEvent e)
          {
		         	// This first lookup serves only the IET warning and the Fibre Channel check.
		         	// The warning is informational; the handler carries on after it is dismissed.
		         	systemIdDataModel mg = HydraDataModel.getOurDataModel().getSystemIdModel(singleMG?sysId:(String)jComboBox_existingSysId.getSelectedItem());
					if(mg != null && mg.isIETEnabled()) 
					{
						new GUI_ErrorDialog().ShowErrorDlg(nsmMultipleJoinSystem_dialog.this,
								ApplicationMessages.getString("nsmAddRemoveSwap.warningMessage"),
								JOptionPane.WARNING_MESSAGE);
					}   
					
        	   String selectedSysId = "";
        	   if(singleMG)
        	   {
        		   selectedSysId = sysId;
        	   }
        	   else
        	   {
                    selectedSysId = (String)jComboBox_existingSysId.getSelectedItem();
                    // An empty combo box, meaning no group passed the filter, gives a null or
                    // empty selection. This is reported before any login is attempted.
                    if(selectedSysId == null || selectedSysId.length() < 1)
                    {
                       new GUI_ErrorDialog().ShowErrorDlg(nsmMultipleJoinSystem_dialog.this, 
                             ApplicationMessages.getString("nsmJoinSystem_dialog.noGroupToAddNodesError"), 
                             JOptionPane.WARNING_MESSAGE);
                       return;
                    }
        	   }

        	   // The confirmation appears only when the group supports this feature level, exactly
        	   // one of the nodes being added is Fibre Channel capable, and the group has no Fibre
        	   // Channel enabled node yet. For example, adding one capable node plus one
        	   // non-capable node to a group with zero enabled nodes asks for confirmation.
        	   if(mg != null && mg.getGlobal() != null && mg.getGlobal().canDo100Stuff() && getNumFcNodesToAdd(devices) == 1)
        	   {
        		   if(getNumFcNodesInMG(selectedSysId) == 0)
        		   {
            		   String msg = ApplicationMessages.getFormattedHtmlStringWithoutTags(
        					   "nsmMultipleJoinSystem_dialog.addSingleFcNodeWarning", selectedSysId);
 	    			   msg = new GUI_ErrorDialog().CreateHtmlBrokenString(msg, 80, false);
 	    			   Object[] options = new String[] { ApplicationMessages.getString("CommonText.OK"), 
 	    					                             ApplicationMessages.getString("CommonText.Cancel") } ;
 	    			   // With custom options, showOptionDialog returns the index of the chosen
 	    			   // option. OK sits at index 0, which equals OK_OPTION, so Cancel (index 1)
 	    			   // and closing the window (-1) both abort.
 	    			   if(JOptionPane.showOptionDialog(
 	    				   nsmMultipleJoinSystem_dialog.this, msg, Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                           JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[1]) != JOptionPane.OK_OPTION)
 	    			   {
 	    				   return;
 	    			   }
        		   }
        	   }
			   
			   // Replaces the earlier lookup with a group that is logged in, healthy and enabled.
			   // A null result means tryToLogInToMG has already shown its own error.
			   mg = tryToLogInToMG(nsmMultipleJoinSystem_dialog.this,selectedSysId);
			   
              if(mg == null) return;

              if(mg.getGlobal() != null)
              {
                 for(CNUSDevice device: devices)
                 {
                 	// Every node must be logged in before any join starts. The first failure
                 	// aborts the whole Add, with no node joined.
                 	if(!dataBaseActions.getdataBaseActions().ensureLoggedIn(device.getSerialNumber(), nsmMultipleJoinSystem_dialog.this))
                    {
                       new GUI_ErrorDialog().ShowErrorDlg(nsmMultipleJoinSystem_dialog.this, 
                                ApplicationMessages.getString("nsmMultipleJoinSystem_dialog.notLoginError"), 
                                JOptionPane.WARNING_MESSAGE);
                       return;
                    }
                 }
              }
              else
              {
                 new GUI_ErrorDialog().ShowErrorDlg(nsmMultipleJoinSystem_dialog.this, 
                          ApplicationMessages.getString("nsmMultipleJoinSystem_dialog.mgLoginError"), 
                          JOptionPane.WARNING_MESSAGE);
                 return;
              }

              // When the group has unmap enabled, each node is asked for its unmap memory
              // information.
              if(mg.getGlobal() != null && mg.getGlobal().isUnmapEnabled())
			  {
	             final ArrayList<UnmapMemoryInfo> unmapMemoryInfoList = new ArrayList<UnmapMemoryInfo>();
	             final ArrayList<CNUSDevice> devicesAdded = new ArrayList<CNUSDevice>();
	             Info_UnmapMemory unmapMemoryInfo = null;
				 for(CNUSDevice device: devices)
	             {
					 try
					 {
					     // A failure on any node ends the handler, after the error dialog and the
					     // I/O-close handling for that node.
					     unmapMemoryInfo = new GUIDataRetriever_Misc(device).getUnmapMemoryInfo(MasterComponent.getMasterComponent());
					 }
					 catch(Throwable t)
                     {
                        new GUI_ErrorDialog().ShowErrorDlg(
                        		nsmMultipleJoinSystem_dialog.this, 
                                UserLocaleMessageFormat.format(t.getLocalizedMessage(),device.getHostname(), t.getMessage()), 
                                JOptionPane.WARNING_MESSAGE);
                       MainForm.onIOExceptionClose(t, nsmMultipleJoinSystem_dialog.this, device.getSerialNumber());
                       return;
                     }	                  
					 // Only nodes that return non-null information are collected for the warning
					 // and held back from the join.
					 if(unmapMemoryInfo != null)
					 {
						unmapMemoryInfoList.add(new UnmapMemoryInfo(device.getHostname(), device.getConnectionAddress(), unmapMemoryInfo));
						devicesAdded.add(device);
					 }
	             }
				 // The nodes in the warning are removed from the shared devices list, so they stay
				 // excluded if Add is clicked again. For example, if one of three nodes reports
				 // unmap memory, the warning lists it and only the other two are joined.
				 if(!unmapMemoryInfoList.isEmpty())
				 {
			         AddSystemUnmapMemoryWarningDialog.create(nsmMultipleJoinSystem_dialog.this,mg,unmapMemoryInfoList);
                     for(CNUSDevice device: devicesAdded) devices.remove(device);
				 }
              }
              int startManagerForDuetCount = 0;
              int numManagers = 0;
              int goodDuetStartCount = 0;
              HydraDataModel.getOurDataModel().getSystemIdModel(selectedSysId);

              if(mg != null && mg.getGlobal() != null)
              {
            	  startManagerForDuetCount = mg.getNumDuetSystems();
                 numManagers = mg.getRegularManagerCount();
              }
              
            	 // managerCountToStart is how many of the joining nodes may have a manager
            	 // started. It can be zero or negative; see getDuetNumManagersToStart.
            	 int managerCountToStart = getDuetNumManagersToStart(startManagerForDuetCount, numManagers, devices);
            	 boolean is1TBVSAtoNon1TBVSA = isAdding1TBVSAToNon1TBVSAGroup(mg, devices);
            	 boolean isNon1TBVSAtoOnly1TBVSA = isAddingNon1TBVSAToAll1TBVSAGroup(mg, devices);
            	 
            	 // The confirmation is needed when the group has no node of this type but a
            	 // joining node is one, or when every node in the group is of this type but a
            	 // joining node is not.
            	 if(is1TBVSAtoNon1TBVSA || isNon1TBVSAtoOnly1TBVSA)
            	 {
 	    			   JButton okBtn = new JButton( ApplicationMessages.getString("nsmMultipleJoinSystem_dialog.continueButtonText"));
 	    			   // Continue starts disabled and is enabled only while the acknowledgement
 	    			   // check box is ticked.
 	    			   okBtn.setEnabled(false);
 	    			   okBtn.addActionListener(new ActionListener()  
 	    			   {
						@Override
						public void actionPerformed(ActionEvent e) 
	                    {
							// Walks up the component tree from the button to its enclosing
							// JOptionPane. setValue then closes the option dialog and makes
							// showOptionDialog return this button's index in options.
							Object obj = e.getSource();
							while(!(obj instanceof JOptionPane))
							{
							    obj = ((JComponent)obj).getParent();
							}
							assert(obj instanceof JOptionPane);

							((JOptionPane)obj).setValue(okBtn);
						}
						   
					   });
 	    			   JButton cancelBtn = new JButton(ApplicationMessages.getString("CommonText.Cancel"));
 	    			   cancelBtn.addActionListener(new ActionListener()  
 	    			   {
						@Override
						public void actionPerformed(ActionEvent e) 
	                    {
							// Same walk as for Continue. Here setValue selects index 1, which is
							// not OK_OPTION, so the handler aborts.
							Object obj = e.getSource();
							while(!(obj instanceof JOptionPane))
							{
							    obj = ((JComponent)obj).getParent();
							}
							assert(obj instanceof JOptionPane);

							((JOptionPane)obj).setValue(cancelBtn);
						}
						   
					   });

 	    			   // The acknowledgement wording follows whichever of the two mismatch cases
 	    			   // was detected. The first case wins if both are true.
 	    			   String ckboxStr = is1TBVSAtoNon1TBVSA?ApplicationMessages.getFormattedHtmlStringWithoutTags("nsmMultipleJoinSystem_dialog.yesChkAddOneTBVSAToNonOneTBVSAGroup") :
 	    			                                         ApplicationMessages.getFormattedHtmlStringWithoutTags("nsmMultipleJoinSystem_dialog.yesChkAddNonOneTBVSAToAllOneTBVSAGroup");
 	    			   
 	    			   // Wraps the text at 80 characters with hard HTML breaks so the check box
 	    			   // label does not grow into one very wide line.
 	    			   ckboxStr = (new GUI_ErrorDialog()).CreateHtmlBrokenStringUseHardBreak(ckboxStr, 80, false, GUI_ErrorDialog.HardBreakType.Html);
 	    			   JCheckBox checkBox = new JCheckBox(ckboxStr);
 	    			   checkBox.setVerticalTextPosition(SwingConstants.TOP);
 	    			   checkBox.addItemListener(new ItemListener()
 	    			   {
						@Override
						public void itemStateChanged(ItemEvent evt) 
                        {
				            if(evt.getStateChange() == ItemEvent.SELECTED)
				            {
				                okBtn.setEnabled(true);
				            }
				            else if(evt.getStateChange() == ItemEvent.DESELECTED)
				            {
				                okBtn.setEnabled(false);
				            }
						}
 	    			   });
 	    			   
 	    			   String errMsg = is1TBVSAtoNon1TBVSA?ApplicationMessages.getFormattedHtmlStringWithoutTags("nsmMultipleJoinSystem_dialog.addOneTBVSAToNonOneTBVSAGroupMessage") :
 	    				                                   ApplicationMessages.getFormattedHtmlStringWithoutTags("nsmMultipleJoinSystem_dialog.addNonOneTBVSAToAllOneTBVSAGroupMessage");
 	    			   
 	    			   errMsg = (new GUI_ErrorDialog()).CreateHtmlBrokenStringUseHardBreak(errMsg, 80, false, GUI_ErrorDialog.HardBreakType.Html);
 	    			   Object[] msgObjs = new Object[] { errMsg, checkBox};
 	    			   
 	    			   Object[] options = new Object[] {okBtn, cancelBtn };
 	    			   
 	    			   // Continue is options[0], so selecting it returns 0, which equals
 	    			   // OK_OPTION. Cancel or closing the window returns something else and
 	    			   // aborts.
 	    			   if(JOptionPane.showOptionDialog(nsmMultipleJoinSystem_dialog.this, msgObjs, Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,
                                                       JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]) != JOptionPane.OK_OPTION)
 	    			   {
 	    			      return;
 	    			   }
            	 }

              // Joins the remaining nodes one at a time. A failed node is skipped and the loop
              // moves on, so some nodes may join while others do not.
              for(CNUSDevice device: devices)
              {
            	 boolean checkGroup = true;
            	 // A couplet node whose serial was recorded when its partner joined earlier in
            	 // this loop is passed with alreadyInGroup true. That skips the already-in-group
            	 // checks for it.
            	 if(device.isInCouplet() && adddNSMs.contains(device.getSerialNumber()))
            	 {
            	    checkGroup = false;
            	 }
                 // The last argument is the negation of checkGroup, so true here means the node
                 // counts as already placed by its partner.
                 if(jButton_add_actionPerformed(
                     nsmMultipleJoinSystem_dialog.this, 
                     selectedSysId, 
                     device.getSerialNumber(), 
                     !checkGroup))
                 {
                 	adddNSMs.add(device.getSerialNumber());
                    nsmAdded = true;
                    addedToManagementGroup = selectedSysId;
                    // After a couplet node joins, its partner is recorded too. When the loop
                    // reaches the partner, it is treated as already in the group.
                    if(device.isInCouplet())
                    {
                    	Couplet cup = device.getCouplet();
                    	if(cup != null)
                    	{
                    		CNUSDevice otherNode = cup.getOtherDevice(device);
                    		if(otherNode != null && !adddNSMs.contains(otherNode.getSerialNumber()))
                    		{
                    			adddNSMs.add(otherNode.getSerialNumber());
                    		}
                    	}
                    }
                    HydraDataModel.getOurDataModel().getSystemIdModel(selectedSysId);
                    // Duet handling applies only when the group has duet systems, at least one
                    // manager should be started, and the node is not a failover manager.
                    if(startManagerForDuetCount > 0 
                       && managerCountToStart > 0
                       && !device.isFailoverManager())
                    {
                    	
						try {
							// The first managerCountToStart eligible nodes get a manager started,
							// unless the model marks them as non-V managers; later ones only
							// refresh the communication mode. For example, with
							// managerCountToStart 1, the first eligible node gets a manager and
							// the second gets a comm-mode update.
							if(goodDuetStartCount < managerCountToStart)
							{
								if(!HydraDataModel.getOurDataModel().isNonVManager(device.getSerialNumber()))
								{
									// A failed start or update throws so that the shared catch
									// below prints the trace. The join itself still counts as
									// successful.
									if(!dataBaseActions.getdataBaseActions().startManager(null,device.getSerialNumber(), false))
									throw new InvalidStateException("", false);
								}
							}
							else
							{
								if(!UpdateCommMode.getSetCommMode(null, selectedSysId))
								{
	                                new GUI_ErrorDialog().ShowErrorDlg(
		                                   null, 
		                                   ApplicationMessages.getString("nsmMultipleJoinSystem_dialog.updateIPListFailedError"), 
		                                   JOptionPane.WARNING_MESSAGE);
									throw new InvalidStateException("", false);
								}
							}
						} catch (Exception e1) {
							e1.printStackTrace();
						}
                    	// Incremented for every eligible node, whether or not its manager start or
                    	// comm-mode update worked.
                    	goodDuetStartCount++;
                    }
                    // The duet count is re-read from mg after each join, so the split-brain check
                    // below sees the group's current duet count.
                    startManagerForDuetCount = 0;
                    if(mg != null && mg.getGlobal() != null)
                    {
                    	startManagerForDuetCount = mg.getNumDuetSystems();
                    }
                    // Runs only for nodes joined with checkGroup true, so the partner of a couplet
                    // that joined earlier does not trigger it a second time.
                    if(checkGroup && startManagerForDuetCount == 2)
                    {
                    	// with two duet systems in the group, stop the split-brain process on a non failover manager node
                    	 ArrayList<String> sns = HydraDataModel.getOurDataModel().getDeviceListForSystemId(mg.getSystemID());
       					 CNUSDevice device1 = null;
                    	 // Stops at the first non-failover-manager device in the group. If none
                    	 // qualifies, device1 holds the last device looked up.
                    	 for(String sn: sns)
                    	 {
                    	 	device1 = HydraDataModel.getOurDataModel().GetDeviceBySN(sn);
                    	 	if(device1 != null && !device1.isFailoverManager()) break;
                    	 }
                    	 try {
                    	 	new GUIDataSetter_ModulePanel(device1).stopSplitbrainProcess(null); 
                    	 } catch (Throwable e1) {
                    	 	e1.printStackTrace();
                    	 }
                    }
                 }
              }
              // Disposes the dialog once the loop ends, whatever each join returned. Per-node
              // errors were already shown along the way.
              nsmMultipleJoinSystem_dialog.this.dispose();
          }
       });
       jButton_cancel.setText(ApplicationMessages.getString("CommonText.Cancel"));
       jButton_cancel.addActionListener(new ActionListener()
       {
          public void actionPerformed(ActionEvent e)
          {
             nsmMultipleJoinSystem_dialog.this.dispose();
          }
       });
       
       // Must run after the oneFOM and coupletNodes assignments at the top of jbInit, because the
       // combo filter reads them.
       if(!singleMG)populateMGComboBox();
    }
    
    
    /**
     * Fills the combo box with the group ids this dialog's nodes may join. Ids are sorted
     * case-insensitively, and groups with no devices or no model are skipped.
     */
    private void populateMGComboBox()
    {
       String[] systemList = new String[HydraDataModel.getOurDataModel().getSystemIdList().size()];
       systemList = HydraDataModel.getOurDataModel().getSystemIdList().toArray(systemList);
       // For example, "beta", "Alpha" and "gamma" are listed as Alpha, beta, gamma.
       Arrays.sort(systemList, new Comparator<String>()
       {
          public int compare(String o1, String o2)
          {
             return o1.compareToIgnoreCase(o2);
          }
       });
       // The counter advances at the bottom of the body, so a skipped group still moves on to the
       // next id.
       for(int cnt = 0; cnt < systemList.length; )
       {
          // Uses the overload that takes the flag true. Groups for which it returns an empty list
          // are not offered.
          ArrayList<String> snlist = HydraDataModel.getOurDataModel().getDeviceListForSystemId(systemList[cnt], true);
          if(snlist.size() > 0)
          {
             systemIdDataModel mg = HydraDataModel.getOurDataModel().getSystemIdModel(systemList[cnt]);
             if(mg != null)
             {
            	 if(oneFOM)
            	 {
     				// A lone failover manager may join any non-couplet group, or a couplet group
     				// with more than two devices. For example, a couplet group of exactly two
     				// nodes is not offered.
     				if(!mg.isCoupletMG() || (mg.isCoupletMG() && snlist.size() > 2))
     				{
		                existingSysId_model.addElement(systemList[cnt]);
     				}
            	 }
            	 else if((!coupletNodes && !mg.isCoupletMG()) || (coupletNodes && mg.isCoupletMG()))
				 {
	                existingSysId_model.addElement(systemList[cnt]);
				 }
             }
          }
          cnt++;
       }
    }
    
    /**
     * Counts the devices that are Fibre Channel capable, skipping nulls. An empty list gives 0.
     */
    private int getNumFcNodesToAdd(ArrayList<CNUSDevice> devices)
    {
    	int nodeCnt = 0;
    	for(CNUSDevice d: devices)
    	{
    		if(d == null) continue;
    		
    		if(d.isFibreChannelCapable())
    		{
				nodeCnt++;
    		}
    	}
    	return nodeCnt;
    }
     
    /**
     * Counts the group's devices that have Fibre Channel enabled (not merely capable), skipping
     * serials that no longer resolve. An unknown or empty group gives 0.
     */
    private int getNumFcNodesInMG(String selectedSysId)
    {
    	int nodeCnt = 0;
    	
    	for(String sn: HydraDataModel.getOurDataModel().getDeviceListForSystemId(selectedSysId))
    	{
    	    CNUSDevice d = HydraDataModel.getOurDataModel().GetDeviceBySN(sn);
    		if(d == null) continue;
    		
    		if(d.isFibreChannelEnabled())
    		{
    			nodeCnt++;
    		}
    	}
    	
    	return nodeCnt;
    }
 
    /**
     * Shows an information dialog saying that registration is required, with a clickable link
     * label that opens the licence address in a browser.
     */
    public static void showLicenseHelp(Component source)
    {
    	JPanel pnl = new JPanel();
    	pnl.setLayout(new GridBagLayout());
		JLabel lbl0 = new JLabel(ApplicationMessages.getString("nsmJoinSystem_dialog.registrationRequired"));
		JLabel lbl1 = new JLabel();
		String linkStr = "https://www.license-portal.example";
	    // The address is wrapped in nobr tags before the message is broken into lines of about 70
	    // characters, so the break routine does not split the address itself.
	    linkStr = (new GUI_ErrorDialog()).CreateHtmlBrokenString(ApplicationMessages.getFormattedString("nsmJoinSystem_dialog.getLicenseKeyMsg",
    		UserLocaleMessageFormat.format("<nobr>{0}</nobr>",linkStr)), 70, false);
	    String linkVal = "https://www.license-portal.example";
	    // After line breaking, the plain address is replaced with a blue, underlined version so it
	    // looks like a link.
	    linkStr = linkStr.replace(linkVal, UserLocaleMessageFormat.format("<font color=\"blue\"><u>{0}</u></font>",linkVal));
		
	    // The browser adapter is attached to lbl1 with the formatted link text before that text is
	    // set on the label.
	    LaunchBrowserAdapter.createAdapter(lbl1, linkStr);
		
		lbl1.setText(linkStr);
		pnl.add(lbl0,
                new GridBagConstraints(
              	    0, 0, 1, 1, 0.0d, 0.0d, 
                    GridBagConstraints.WEST, GridBagConstraints.NONE, 
                    new Insets(5,5,10,5), 0, 0));
		pnl.add(lbl1,
                new GridBagConstraints(
              	    0, 1, 1, 1, 0.0d, 0.0d, 
                    GridBagConstraints.WEST, GridBagConstraints.NONE, 
                    new Insets(5,5,5,5), 0, 0));
		
		JOptionPane.showMessageDialog(source, pnl, Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.INFORMATION_MESSAGE);

    }
    
    /**
     * Joins a single node to a group, after checking that the node exists, its grouping, the
     * manager limit, and its network interface status. It returns true only when doOldMG succeeds;
     * in that case it may also wait for group health and it selects the node in the tree. Every
     * other path shows an error and returns false.
     */
    public static boolean jButton_add_actionPerformed(
       Component source, 
       String selectedMgSysId,
       String hostSN,
       boolean alreadyInGroup)
    {
       
       // A null or empty group id skips everything and goes to the "no group" error at the end.
       if(selectedMgSysId != null && selectedMgSysId.length() >= 1)
       {
          CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(hostSN);
          if(device == null)
          {
       	     new GUI_ErrorDialog().ShowErrorDlg(source, 
       	            ApplicationMessages.getFormattedString("nsmJoinSystem_dialog.nodeNotFoundError", hostSN), 
                    JOptionPane.WARNING_MESSAGE);
       	     return false;
          }
          // When alreadyInGroup is true, the node may already report group membership, as happens
          // for a couplet partner placed by its mate.
          if(!alreadyInGroup && device.isInManagementGroup())
          {
       	      new GUI_ErrorDialog().ShowErrorDlg(source, 
       	          ApplicationMessages.getFormattedString("nsmJoinSystem_dialog.alreadyInManagementGroupError", 
       	        		  GuiClient.formatStorageModuleAndAddress(device.getHostname(), device.getConnectionAddress())),
                     JOptionPane.WARNING_MESSAGE);
              return false;
          }
          // Managers and failover managers require a group login, and join only while the group
          // has fewer than five managers, unless support mode is on. For example, a group with
          // five managers refuses the node outside support mode.
          if(device.isFailoverManager() || device.isManager())
          {
	          systemIdDataModel model = HydraDataModel.getOurDataModel().getSystemIdModel(selectedMgSysId);
	          if(!dataBaseActions.getdataBaseActions().loginToSystem(model.getSystemID(), source))
	          {
	             return false;
	          }
	          if(model.getGlobal().getManagerArray().length >= 5 && !PreferenceService.get().getPreferenceValueAsBoolean(CmcSystemPreference.SUPPORT_MODE_KEY))
	          {
	             new GUI_ErrorDialog().ShowErrorDlg(source, 
	                   ApplicationMessages.getFormattedString("dataBaseActions.tooManyManagers", model.getSystemID()), 
	                   JOptionPane.ERROR_MESSAGE);
	             return false;
	          }
          }
          // The node's interface status must validate before any join work starts.
          if(!device.validateSANIQCommNICStatus())
          {
             new GUI_ErrorDialog().ShowErrorDlg(source, 
                 ApplicationMessages.getFormattedString("NsmMenu.addNSMSANIQCommNICFailed", 
                 	device.getHostname()), 
                 JOptionPane.ERROR_MESSAGE);
             return false;          	
          }
          if(doOldMG(source, device.getSerialNumber(), selectedMgSysId, alreadyInGroup))
          {
              systemIdDataModel model = HydraDataModel.getOurDataModel().getSystemIdModel(selectedMgSysId);
              // For groups at the 7.0 feature level, the node is logged out. Then credentials are
              // borrowed from the first other group member that is logged in and has a non-empty
              // user name and password.
              if(model != null && model.getGlobal() != null && model.getGlobal().canDo70Stuff())
              {
                 device.moduleLogout(true);
              	 String userName = "";
                 String password = "";
                 ArrayList<String> snlist = HydraDataModel.getOurDataModel().getDeviceListForSystemId(selectedMgSysId);
                 for(int i=0; i<snlist.size(); ++i)
                 {
                 	CNUSDevice node = HydraDataModel.getOurDataModel().GetDeviceBySN(snlist.get(i));
                 	// The node being added, unresolved serials, nodes that are not logged in, and
                 	// nodes with an empty user name or password are all skipped.
                 	if(device.getSerialNumber().equals(snlist.get(i)) || node == null || !node.moduleIsLogedIn() ||
                 		node.getNsmUserName() == null || node.getNsmUserName().length() <= 0  ||
                 		node.getNsmUserPassword() == null || node.getNsmUserPassword().length() <= 0)
                 	{
                 		continue;
                 	}
                 	userName = node.getNsmUserName();
                 	password = node.getNsmUserPassword();
                 	break;
                 }
                 // The health wait runs only if usable credentials were found; otherwise the join
                 // still returns true without waiting.
                 if(userName != null && userName.length() > 0 && password != null && password.length() > 0 )
                 {
                     WaitForMGHealth_Dialog.Create_WaitForMGHealth_Dialog(
			             new WaitFor(
			             	source, model.getSystemID(), 
			                0, 0,
			                false, false, false,
			                0L, false, false, 
			                userName,password, true,
			                false, true, 
			                false, 
			                false ));
                 }
              }
              // Selects the joined node in the main tree view so the user sees it.
              TreeViewPanel tvp = MasterComponent.getMasterComponent().getTreeView();
              tvp.selectTreeNode(tvp.getNsmNode(device.getSerialNumber()), false);

              return true;
          }
       }
       else
          {
             new GUI_ErrorDialog().ShowErrorDlg(source, 
                      ApplicationMessages.getString("nsmJoinSystem_dialog.noGroupToAddNodesError"), 
                      JOptionPane.WARNING_MESSAGE);
          }
       return false;
    }
   
	/**
	 * Logs in to the group and, for groups below the 7.0 feature level, makes sure a 7.0-capable
	 * node has an admin user. It then starts the storage server join and refreshes the
	 * communication mode. Failover managers get an extra health wait and a second comm-mode
	 * refresh.
	 */
	private static boolean doOldMG(Component source,
			String hostSN, 
			String selectedMgSysId, 
			boolean alreadyInGroup)
	{
       // A null result means the group was not found, the login failed or the group is unhealthy.
       // The reason has already been shown.
       systemIdDataModel mg = tryToLogInToMG(source,selectedMgSysId);
       if(mg == null) return false;
       
       // Only groups without 7.0 capability go through the node login and admin-user check.
       if(mg != null && mg.getGlobal() != null && !mg.getGlobal().canDo70Stuff())
       {
    	   // groups older than 7.0: make sure a 7.0 capable node has an admin user
    	    if(!dataBaseActions.getdataBaseActions().ensureLoggedIn(hostSN, source))
			 {
		        new GUI_ErrorDialog().ShowErrorDlg(source, 
		           ApplicationMessages.getString("nsmJoinSystem_dialog.notLoginAddError"), 
		           JOptionPane.WARNING_MESSAGE);
		        return false;
			}
			CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(hostSN);
			HardwareVersion hdrVer = new HardwareVersion();
			if(hdrVer.isHardwareVersion70Capable(device.getNsmSoftwareVersion()))
			{
	    	    ArrayList<?> adminUserList = device.getHDR_AdminUsersAndGroupsPanel(source, false).getAdminUsers();
                // A null or empty admin list leads to createAdminUser. Cancelling that dialog
                // makes the whole join fail.
                if((adminUserList== null) || (adminUserList != null && adminUserList.size()==0))
                {
                	if(!createAdminUser(source, hostSN, mg.getSystemID()))	return false;
                }
			}
       }

       // Manager count before the join, plus one. It becomes the fourth WaitFor argument for the
       // failover-manager health wait below.
       int numManagersGoodSanIQ = mg.getGlobal().getManagerArray().length + 1;
       
       // Passes userWaitDlg true, so startStorageServer also runs its group-side permission and
       // version checks.
       if(!startStorageServer(source, hostSN, mg.getSystemID(), true, alreadyInGroup))return false;
       
       if(!UpdateCommMode.getSetCommMode(source, mg.getSystemID()))return false;
       
       if(HydraDataModel.getOurDataModel().isFailoverManager(hostSN))
       {
          WaitFor waitFor = new WaitFor(
                source, mg.getSystemID(), 
                0, numManagersGoodSanIQ,
                false, false, true,
                0L, false, false,
                null, null, false,
                false, true,
                false, false);

          WaitForMGHealth_Dialog waitForMGDlg = WaitForMGHealth_Dialog.Create_WaitForMGHealth_Dialog(waitFor);
          // A health-wait error is shown, but it does not fail the join; only the comm-mode update
          // that follows decides the result.
          if(waitForMGDlg.errorString != null)
          {
             new GUI_ErrorDialog().ShowErrorDlg(source, 
                  ApplicationMessages.getFormattedString("nsmJoinSystem_dialog.operationError", waitForMGDlg.errorString), 
                  JOptionPane.WARNING_MESSAGE);
          }
          if(!UpdateCommMode.getSetCommMode(source, mg.getSystemID()))return false;
       }
       
       return true;
	}

	 /**
	  * Opens the add-admin-user panel, preset to the full_administrator group, for the given node
	  * and group. It returns whether a user was actually added and notifies model listeners only
	  * in that case.
	  */
	 protected static boolean createAdminUser(Component source, String hostSN, String managementGroup)
	 {
	 	Info_AdminUser user = new Info_AdminUser();
		ArrayList<String> groupList = new ArrayList<String>();
		groupList.add("full_administrator");
		user.setAdminGroupList(groupList);
		if(JPnl_AddAdminUser.Create(source, true, user, hostSN,HydraDataModel.getOurDataModel().getSystemIdModel(managementGroup),false, true,false).userAdded) 
		{
            HydraDataModel.getOurDataModel().fireNsmChanged(hostSN);
            return true;
		}
		
	 	return false;
	 }

   /**
    * Checks the node on its own, then the group when userWaitDlg is true, and finally calls
    * joinManagementGroup with the node's couplet partner. Each failed check shows its reason and
    * returns false; a Throwable from the join is caught and reported.
    */
   public static boolean startStorageServer(
       Component source, 
       String NSM_SN, 
       String selectedMgSysId, 
       boolean userWaitDlg, boolean alreadyInGroup)
   {
	   CNUSDevice nsmDevice = HydraDataModel.getOurDataModel().GetDeviceBySN(NSM_SN);
	   if( nsmDevice== null)
	   {
	      new GUI_ErrorDialog().ShowErrorDlg(source, 
	          ApplicationMessages.getFormattedString("nsmJoinSystem_dialog.cannotFindSnNodeError", 
	        		  NSM_SN), 
	              JOptionPane.WARNING_MESSAGE);
	      return false;
	   }
	   
	   // The same membership rule as in jbInit's caller, so a couplet partner passed with
	   // alreadyInGroup true is not rejected here.
	   if(!alreadyInGroup && nsmDevice.isInManagementGroup())
	   {
			  new GUI_ErrorDialog().ShowErrorDlg(source, 
			      ApplicationMessages.getFormattedString("nsmJoinSystem_dialog.alreadyInManagementGroupError", 
			    	        GuiClient.formatStorageModuleAndAddress(nsmDevice.getHostname(), nsmDevice.getConnectionAddress())),
			    	          JOptionPane.WARNING_MESSAGE);
		  return false;
	   }
	   // The checks run in this order: software compatibility, node login, RAID
	   // auto-configuration, then RAID health. Later checks assume the node is logged in.
	   if(!dataBaseActions.getdataBaseActions().ensureSoftwareVersionCompatable(
	              NSM_SN, 
	              source))
	   {
	      return false;
	   }
	   
	   if(!dataBaseActions.getdataBaseActions().ensureLoggedIn(NSM_SN, source))return false;
	   
	   if(!new_management_group_step.autoConfigRaid(source, nsmDevice))
	   {
	      new GUI_ErrorDialog().ShowErrorDlg(source, 
	          ApplicationMessages.getFormattedString("nsmJoinSystem_dialog.configureRaidRequiredError", nsmDevice.getHostname()), 
	              JOptionPane.WARNING_MESSAGE);
	      return false;
	   }
	 
	   // Failover managers skip the RAID health check.
	   if(!HydraDataModel.getOurDataModel().isFailoverManager(NSM_SN))
	   {
		   if(!dataBaseActions.getdataBaseActions().ensureRaidIsOK(
	              NSM_SN, 
	              source, false))
	      {
	         return false;
	      }
	   }
	   
	   // When userWaitDlg is false, none of the group-side checks run and the join goes ahead
	   // directly.
	   if(userWaitDlg)
	   {
	       systemIdDataModel mg = tryToLogInToMG(source, selectedMgSysId);
	       if(mg == null || mg.getGlobal() == null) return false;

	       // The group must grant havePermissionFor(2); otherwise the add is refused.
	       if(!mg.havePermissionFor(2))
	       {
	          String msg = ApplicationMessages.getString("nsmJoinSystem_dialog.noPermissionToAddError");
	          new GUI_ErrorDialog().ShowErrorDlg(source, msg, JOptionPane.WARNING_MESSAGE);
	          return false;
	       }
	       // A failover manager may join only a 7.0-capable group that has no virtual manager, no
	       // existing failover manager, and at least two stores.
	       if(HydraDataModel.getOurDataModel().isFailoverManager(NSM_SN))
	       {
	       	  if(!mg.getGlobal().canDo70Stuff())
	       	  {
	    	      new GUI_ErrorDialog().ShowErrorDlg(source, 
	    	              ApplicationMessages.getString("nsmJoinSystem_dialog.cannotAddFailoverMgr"), 
	    	              JOptionPane.WARNING_MESSAGE);
	    	      return false;
	       	  }
	          if(mg.getGlobal().getVirtualManager() != null)
	          {
	    	      new GUI_ErrorDialog().ShowErrorDlg(source, 
	    	              ApplicationMessages.getString("nsmJoinSystem_dialog.vitualManagerPresentError"), 
	    	              JOptionPane.WARNING_MESSAGE);
	    	      return false;
	          }
	          if(mg.getGlobal().getFailoverManager() != null)
	          {
	    	      new GUI_ErrorDialog().ShowErrorDlg(source, 
	    	              ApplicationMessages.getString("nsmJoinSystem_dialog.failoverManagerPresentError"), 
	    	              JOptionPane.WARNING_MESSAGE);
	    	      return false;
	          }
	          if(mg.getGlobal().getStores().length < 2)
	          {
	    	      new GUI_ErrorDialog().ShowErrorDlg(source, 
	    	              ApplicationMessages.getString("nsmJoinSystem_dialog.notEnoughNodesError"), 
	    	              JOptionPane.WARNING_MESSAGE);
	    	      return false;
	          }
	       }	       
	       // Support mode skips the version match entirely.
	       boolean isSupportMode = PreferenceService.get().getPreferenceValueAsBoolean(CmcSystemPreference.SUPPORT_MODE_KEY);			
	       if(!isSupportMode)
	       {
	           // A node version that cannot be normalized is treated as incompatible and refused.
	           String shortASMVersion = new Global_Upgrade_Paths().getNormalizedVersionNumber(nsmDevice.getNsmSoftwareVersion());
	           if(shortASMVersion == null)
	           {
	              String msg = ApplicationMessages.getFormattedString("nsmJoinSystem_dialog.versionsIncompatible", 
	            		  HydraDataModel.getOurDataModel().getNsmOrStoreHostName(nsmDevice.getSerialNumber(), "",""), 
	            		  nsmDevice.getNsmSoftwareVersion(), 
	                     Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name);
	              new GUI_ErrorDialog().ShowErrorDlg(source, msg, JOptionPane.WARNING_MESSAGE);
	              return false;
	           }
	           String shortDBMVersion = Global.convertDataBaseVersionToString(mg.getGlobal().getDataBaseVersionNumber());
	           boolean match = false;
	           // Equal normalized versions always match. For example, node "10.0.00" joins a group
	           // at "10.0.00".
	           if(shortASMVersion.equals(shortDBMVersion))
	           {
	              match = true;
	           }
	           
	           if(!match)
	           {
	              // Otherwise only the listed pairs of group database version and node version are
	              // accepted. For example, group "9.5.00" with node "10.5.00" matches, while group
	              // "10.5.00" with node "9.5.00" does not.
	              if(shortDBMVersion.equals("6.5.00") && shortASMVersion.equals("6.6.00")
	            		  || (shortDBMVersion.equals("6.6.00") && shortASMVersion.equals("7.0.00"))
	            		  || (shortDBMVersion.equals("7.0.00") && shortASMVersion.equals("7.0.01"))
	            		  || (shortDBMVersion.equals("6.6.00") && shortASMVersion.equals("7.0.01"))
	            		  || (shortDBMVersion.equals("7.0.01") && shortASMVersion.equals("8.0.00"))
	            		  || (shortDBMVersion.equals("7.0.00") && shortASMVersion.equals("8.0.00"))
	            		  || (shortDBMVersion.equals("8.0.00") && shortASMVersion.equals("8.5.00"))
	            		  || (shortDBMVersion.equals("7.0.01") && shortASMVersion.equals("8.5.00"))
	            		  || (shortDBMVersion.equals("8.0.00") && shortASMVersion.equals("9.0.00"))
	            		  || (shortDBMVersion.equals("8.5.00") && shortASMVersion.equals("9.0.00"))
	            		  || (shortDBMVersion.equals("8.5.00") && shortASMVersion.equals("9.5.00"))
	            		  || (shortDBMVersion.equals("9.0.00") && shortASMVersion.equals("9.5.00"))
	            		  || (shortDBMVersion.equals("9.0.00") && shortASMVersion.equals("10.0.00"))
	            		  || (shortDBMVersion.equals("9.5.00") && shortASMVersion.equals("10.0.00"))
	            		  || (shortDBMVersion.equals("9.5.00") && shortASMVersion.equals("10.5.00"))
	            		  || (shortDBMVersion.equals("10.0.00") && shortASMVersion.equals("10.5.00"))
	            		  || (shortDBMVersion.equals("10.0.00") && shortASMVersion.equals("11.0.00"))
	            		  || (shortDBMVersion.equals("10.5.00") && shortASMVersion.equals("11.0.00"))
	            		  || (shortDBMVersion.equals("9.5.00") && shortASMVersion.equals("11.0.00"))
	            		  || (shortDBMVersion.equals("11.0.00") && shortASMVersion.equals("11.5.00"))
	            		  || (shortDBMVersion.equals("10.0.00") && shortASMVersion.equals("11.5.00"))
	            		  || (shortDBMVersion.equals("10.5.00") && shortASMVersion.equals("11.5.00"))
	            		  || (shortDBMVersion.equals("10.5.00") && shortASMVersion.equals("12.0.00"))
	            		  || (shortDBMVersion.equals("11.0.00") && shortASMVersion.equals("12.0.00"))
	            		  || (shortDBMVersion.equals("11.5.00") && shortASMVersion.equals("12.0.00")))
	              {
	           	       match = true;
	              }
	           }
	           if(!match)
	           {
	              String msg = null;
	              // A negative comparison means the node's version sorts below the group's, which
	              // selects the second message key; any other result selects the first.
	              if(TableSorter.getSoftwareVersionComparator(false).compare(shortASMVersion, shortDBMVersion)<0)
	              {
	                 msg = ApplicationMessages.getFormattedString(
	                    "nsmJoinSystem_dialog.softwareAndGroupVersionsIncompatible2", 
	                    HydraDataModel.getOurDataModel().getNsmOrStoreHostName(nsmDevice.getSerialNumber(), "",""), 
	                    nsmDevice.getNsmSoftwareVersion(), 
	                    shortDBMVersion);
	              }
	              else
	              {
	                 msg = ApplicationMessages.getFormattedString(
	                    "nsmJoinSystem_dialog.softwareAndGroupVersionsIncompatible", 
	                    HydraDataModel.getOurDataModel().getNsmOrStoreHostName(nsmDevice.getSerialNumber(), "",""), 
	                    nsmDevice.getNsmSoftwareVersion(), 
	                    shortDBMVersion);
	              }
	              new GUI_ErrorDialog().ShowErrorDlg(source, msg, JOptionPane.WARNING_MESSAGE);
	              return false;
	           }
	       }// end if(!isSupportMode)
		   // A 7.0-capable node joining a group below 7.0 is logged out and then logged in again
		   // with the extra flags before the join.
		   if(!mg.getGlobal().canDo70Stuff() && new HardwareVersion().isHardwareVersion70Capable(nsmDevice.getNsmSoftwareVersion()))
		   {
			      nsmDevice.moduleLogout(true);
	          if(!dataBaseActions.getdataBaseActions().ensureLoggedIn(NSM_SN, source, true, false, true, true))
			  {
					return false;
			  }
		   }
	   }
       try
       {
       	   // Both stay null unless the node is in a couplet whose Couplet object is present. They
       	   // are passed along with the couplet flag.
       	   String node2SN = null;
       	   String node2Name = null;
       	   if(nsmDevice.isInCouplet())
       	   {
   	    	   Couplet cup = nsmDevice.getCouplet();
   	    	   if(cup != null)
   	    	   {
   	    		   CNUSDevice otherNode = cup.getOtherDevice(nsmDevice);
   	    		   node2SN = otherNode.getSerialNumber();
   	    		   node2Name = otherNode.getHostname();
   	    	   }
       	   }
			new GUIDataSetter_ManagementGroup(nsmDevice).joinManagementGroup(
          	 source, 
             NSM_SN, 
             HydraDataModel.getOurDataModel().isFailoverManager(NSM_SN),
             nsmDevice.getHostname(),
             selectedMgSysId,
       	     nsmDevice.isInCouplet(),
       	     node2SN,
       	     node2Name,
       	     alreadyInGroup);
	    	// Refreshes the node's management group information, then syncs the group, before
	    	// reporting success.
	    	nsmDevice.getHDR_ManagementGroup(source);
	    	nsmJoinSystem_dialog.syncSystem(source, selectedMgSysId, nsmDevice);
	    	return true;
		}
    catch(Throwable t)
    {
    	// Also refreshes the group information on failure, before showing the error and running
    	// the I/O-close handling for the node.
    	nsmDevice.getHDR_ManagementGroup(source);
        new GUI_ErrorDialog().ShowErrorDlg(source, 
            ApplicationMessages.getFormattedString(
            	"nsmJoinSystem_dialog.nodeDidnotJoinGroupError", 
                GuiClient.formatStorageModuleAndAddress(nsmDevice.getHostname(), nsmDevice.getConnectionAddress()),
                selectedMgSysId,
                t.getMessage()), 
                JOptionPane.WARNING_MESSAGE);
        MainForm.onIOExceptionClose(t, source, nsmDevice.getSerialNumber());
        return false;
    }

	
   }// end start storage method
   
   /**
    * Returns the group model once the group exists, is logged in, passes the health wait and
    * reports an enabled status. Otherwise it returns null after showing the reason. The data
    * consistency checker is paused during the login and the wait.
    */
   public static systemIdDataModel tryToLogInToMG(Component source, String selectedMgSysId)
   {
       systemIdDataModel mg = HydraDataModel.getOurDataModel().getSystemIdModel(selectedMgSysId);
       if(mg == null)
       {
          new GUI_ErrorDialog().ShowErrorDlg(source, 
            ApplicationMessages.getFormattedString("nsmJoinSystem_dialog.cannotFindGroup", selectedMgSysId), 
              JOptionPane.WARNING_MESSAGE);
          return null;
       }
       
       if(!mg.isLoggedIn())
       {
       	  // Consistency checking is turned off before the login. It is turned back on if the login
       	  // fails, and again after the health wait.
       	  DataConsistancyChecker.getDataConsistancyChecker().shouldCheck = false;
          if(!(dataBaseActions.getdataBaseActions()).loginToSystem(
                selectedMgSysId, 
                source))
          {
             DataConsistancyChecker.getDataConsistancyChecker().shouldCheck = true;
             new GUI_ErrorDialog().ShowErrorDlg(source, 
                  ApplicationMessages.getFormattedString("nsmJoinSystem_dialog.loginRequiredError", 
                       selectedMgSysId), 
                        JOptionPane.WARNING_MESSAGE);
             return null;
          }
       }
       // The health wait runs even when the group was already logged in.
       WaitFor waitFor = new WaitFor(
              source, mg.getSystemID(), 
              0, 0,
              false, true, false,
              0L, false, false,
              null, null, false,
              false, true,
              false, false);

        WaitForMGHealth_Dialog waitForMGDlg = WaitForMGHealth_Dialog.Create_WaitForMGHealth_Dialog(waitFor);
       // Re-enabled before the error check, so both wait outcomes leave checking on.
       DataConsistancyChecker.getDataConsistancyChecker().shouldCheck = true;
       if(waitForMGDlg.errorString != null)
       {
          new GUI_ErrorDialog().ShowErrorDlg(source, 
             ApplicationMessages.getFormattedString(
                "nsmJoinSystem_dialog.unableToStartServerError1", 
                waitForMGDlg.errorString), 
                JOptionPane.WARNING_MESSAGE);
           return null;
       }
       
       // A group whose status is not enabled for its global data is refused with the quorum
       // message.
       if(!mg.getStatus().isEnabled(mg.getGlobal()))
       {
          new GUI_ErrorDialog().ShowErrorDlg(source, 
             ApplicationMessages.getString("nsmJoinSystem_dialog.quorumMissingError"), 
                JOptionPane.WARNING_MESSAGE);
           return null;
       }
	   return mg;
   }
   
   public boolean isNsmAdded() 
   {
	   return nsmAdded;
   }
   
   /**
    * Returns the live list, so callers see the partner serials as well as the directly joined
    * ones.
    */
   public List<String> getadddNSMs()
   {
	   return adddNSMs;
   }

	
	public String getAddedToManagementGroup() 
	{
		return addedToManagementGroup;
	}

	/**
	 * Formats the nodes as one comma-separated string of host and address. Position i of the host
	 * and address lists must belong to nodeListToAdd entry i, so every serial given must resolve
	 * to a device.
	 */
	private static String getStorageModuleListStr(List<String> nodeListToAdd, List<String> nodeSNList)
	{
	   ArrayList<String> hostNameList = new ArrayList<String>();
	   ArrayList<String> ipList = new ArrayList<String>();
       for(String sn: nodeListToAdd)
       {
	   	 CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN(sn);
		 if(device != null)
		 {
	      hostNameList.add(device.getHostname());
	      ipList.add(device.getConnectionAddress());
		 }
       }
       int index = 0;
       
       // Starts with the first node and appends each later one with a separator. For example, two
       // nodes give "first, second".
       StringBuffer sb = new StringBuffer( GuiClient.formatStorageModuleAndAddress(hostNameList.get(index), ipList.get(index)));
       if(nodeListToAdd.size() > 1)
       {
    	   for(int cnt = 1; cnt < nodeListToAdd.size(); ++cnt)
    	   {
    		   index = cnt;
						    		   
    		   sb.append(", ").append( GuiClient.formatStorageModuleAndAddress(hostNameList.get(index), ipList.get(index)));
    	   }
       }
       return sb.toString();
	}
	
	/**
	 * Returns how many managers to start for duet systems. The couplet nodes being added plus
	 * twice the group's duet count gives a size; a size of five or more targets five managers, and
	 * three or four targets three. The existing manager count is subtracted from that target. For
	 * example, 2 couplet nodes and 1 duet give 4, so the target is 3; with 2 existing managers, 1
	 * is started. A size under 3, or enough existing managers, gives 0 or a negative number.
	 */
	private int getDuetNumManagersToStart(int duetSystemCount, int existingMgrCount, ArrayList<CNUSDevice> devices)
	{
		int numCouplets = 0;
		for(CNUSDevice device: devices)
		{
			if(device.isInCouplet()) numCouplets++;
		}
		
		int duetManagerCount = 0;
		
		int duetMgCnt = numCouplets + duetSystemCount * 2;
		
		if(duetMgCnt >= 5)
		{
			duetManagerCount = 5 - existingMgrCount;
		}
		else if(duetMgCnt >= 3)
		{
			duetManagerCount = 3 - existingMgrCount;
		}
		
		return duetManagerCount;
	}
	
	/**
	 * True when the group has global data, has no node of this type, and at least one joining node
	 * is of this type. Missing group data gives false.
	 */
	private boolean isAdding1TBVSAToNon1TBVSAGroup(systemIdDataModel mg, List<CNUSDevice> devices)
	{
		if(devices != null && mg != null && mg.getGlobal() != null && !mg.getGlobal().has1TBVSA())
		{
			for(CNUSDevice nsm: devices)
			{
				if(nsm.is1TBVSAType(this))
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * True when every node in the group is of this type and at least one joining node is not.
	 * Missing group data gives false.
	 */
	private boolean isAddingNon1TBVSAToAll1TBVSAGroup(systemIdDataModel mg, List<CNUSDevice> devices)
	{
		if(devices != null && mg != null && mg.getGlobal() != null && mg.getGlobal().hasAll1TBVSA())
		{
			for(CNUSDevice nsm: devices)
			{
				if(!nsm.is1TBVSAType(this))
				{
					return true;
				}
			}
		}
		return false;
	}
}
