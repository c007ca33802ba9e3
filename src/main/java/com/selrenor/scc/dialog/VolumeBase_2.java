/*
 * Abstract base for volume dialogs. It owns a VolumeBase_Panel_2 that holds the input widgets.
 * buildFields fills those widgets from a VolumeStack or from naming defaults, and getFields reads
 * them back into a volFields_2, validating name, description, cluster, RAID store count and size
 * before it returns true. The replication value doubles as a RAID code (2147483646 or
 * Integer.MAX_VALUE), and the static helpers turn it into the replication level, pbnr n and pbnr k
 * values that operations take, picking numbers by the Global capability checks. dialogDone is cast
 * to systemIdDataModel throughout to reach Global.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.DbdMessage;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Name;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.framework.StringUtils;
import com.selrenor.scc.prefs.CmcNamingPreference;
import com.selrenor.scc.prefs.PreferenceService;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Dialog;
import java.awt.Frame;
import java.util.Calendar;

import javax.swing.JOptionPane;

public abstract class VolumeBase_2 extends BaseDialog {
	/**
	 * Stays null when the superclass setup reports a failure, because both full constructors
	 * return before creating it; the methods below use it without a null check.
	 */
	protected VolumeBase_Panel_2 volBasePanel = null;
	
	/**
	 * Null when there is no existing stack; getFields then takes the panel size as is, and
	 * setUpRemoteVsPrimary passes the null on to the panel.
	 */
	protected VolumeStack stackObj = null;
	
	public VolumeStack getStackObj() {
		return stackObj;
	}

	public VolumeBase_2(Frame frame, DialogDone d, VolumeStack s, String ht) {
		this(frame, d, s, ht, false);
	}
	
	/**
	 * Returns early, leaving stackObj and volBasePanel null, when superclass setup recorded a
	 * failure.
	 */
	public VolumeBase_2(Frame frame, DialogDone d, VolumeStack s, String ht, boolean forceRemote) {
		super(frame, d, ht);
		if (anyFaliures())
				return;
		
		stackObj = s;
		
		volBasePanel = new VolumeBase_Panel_2(this, forceRemote);
	}
	
	public VolumeBase_2(Dialog owner, DialogDone d, VolumeStack s, String ht) {
		this(owner, d, s, ht, false);
	}
	
	public VolumeBase_2(Dialog owner, DialogDone d, VolumeStack s, String ht, boolean forceRemote) {
		super(owner, d, ht);
		if (anyFaliures())
				return;
		
		stackObj = s;
		
		volBasePanel = new VolumeBase_Panel_2(this, forceRemote);
	}
		
    public VolumeBase_Panel_2 getVolBasePanel()
    {
    	return volBasePanel;
    }
    
	public void modelChanged_SystemInfoChanged(String changedInfo) {
		super.modelChanged_SystemInfoChanged(changedInfo);
		volBasePanel.setAvailableValue();
	}
	
	/**
	 * Builds but does not send an addSchedule message named after the stack plus "_Schedule". The
	 * first time argument is cal plus 86,400,000 ms, then multiplied by 1000; the next constant
	 * equals 86,400,000 × 1000 and the later one is seven times that. Checked exceptions from
	 * Operation go to the caller.
	 */
	protected static DbdMessage getCreateDefaultScheduleMessage(systemIdDataModel mod, VolumeStack stack, Calendar cal) throws Exception {
    	return Operation.addSchedule(stack.getId(), stack.getNameIdName().toString() + "_Schedule", ApplicationMessages.getString("VolumeBase_2.createdAutomaticallyForRaid"), stack.getQuota(mod.getGlobal()) ,stack.getQuotaSoft(), (cal.getTimeInMillis()+86400000)*1000, 86400000000L,(byte)1, 1, 604800000000L, mod, false);
    }
    
    public static final int iCANCEL_LARGE_VOL_CHECK = -1;
    

	
	/**
	 * Holder that getFields fills; nReplicaField carries either a plain replication count or one
	 * of the two RAID codes tested by isPbnrEnabled, and length is the size getFields settled on.
	 */
	protected class volFields_2 {
		 protected String volumeName;
	     protected String description;
	     protected int nReplicaField;
	     protected int nAvailField;
	     protected long length;
	     protected boolean thinProv;
	     protected Cluster cluster;
	     protected boolean isRemote;
	     protected boolean isAutoTiering;
	}
	
	
	/**
	 * Fills vol from the panel first and validates afterwards, showing a warning and returning
	 * false at the first failed check, so on false vol may still hold the rejected values.
	 */
	protected boolean getFields(volFields_2 vol) {
		// Called before any read, so every value below is taken after the refresh.
		volBasePanel.refresh();
		
        vol.volumeName = volBasePanel.volNameTextField.getText();
        vol.description = volBasePanel.descriptionTextField.getText();
        vol.nReplicaField = volBasePanel.getReplicationValue();
        vol.cluster = volBasePanel.getClusterValue();
        long size = volBasePanel.getSizeValue();
        if (stackObj != null) { //for edit volume only
        	if (!volBasePanel.isVolLengthStringEdited() && !volBasePanel.isVolLengthUnitEdited()) { //not edited, so keep the stored length
        		vol.length = stackObj.getLen();
        	} else if (stackObj.getLen()-2 <= size && size <= stackObj.getLen()+2) { //within 2 of the stored length counts as unchanged
        		vol.length = stackObj.getLen();
        	} else {
        		vol.length = size;
        	}
        } else {
        	vol.length = size;
        }
        vol.thinProv = volBasePanel.getThinProvValue();
        vol.isRemote = volBasePanel.getRemoteValue();
        vol.nAvailField = volBasePanel.getAvailabilityValue();
        vol.isAutoTiering = volBasePanel.isAutoTieringSelected();

        // Checks run in this order: name length, empty name, description length, cluster, RAID
        // store count, size.
        if (!com.selrenor.scc.framework.StringUtils.safeLengthString(vol.volumeName)) {
            new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("VolumeBase_2.volumeNameTooLongError"), JOptionPane.WARNING_MESSAGE);
            return false;
        }
        
        //java quirk... empty text boxes return zero length string
        if (vol.volumeName.length() < 1) { 
            new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("VolumeBase_2.noVolumeNameError"), JOptionPane.WARNING_MESSAGE);
            return false;
        }

        if (!com.selrenor.scc.framework.StringUtils.safeLengthString(vol.description)) {
            new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("VolumeBase_2.volumeDescriptionTooLongError"), JOptionPane.WARNING_MESSAGE);
            return false;
        }
        
        if (vol.cluster == null) {
            error(ApplicationMessages.getString("VolumeBase_2.clusterNotFoundError"));
            return false;
        }
        //look the cluster up again in the global model
        Cluster c = null;
        // A selected cluster that Global no longer finds by name is rejected like no selection at
        // all; the store count comes from c, not from vol.cluster.
        if ((c=((systemIdDataModel) dialogDone).getGlobal().getCluster(new Name(vol.cluster.getClusterName().toString()))) == null) {
            error(ApplicationMessages.getString("VolumeBase_2.clusterNotFoundError"));
            return false;
        }
        int nStores = c.getStores().length;
        // The store-count helpers run only when a RAID code is selected, so their RuntimeException
        // on an unsupported Global escapes getFields only then. Example: under canDo90Stuff, RAID5
        // on 2 stores fails because 3 are needed.
        if (vol.nReplicaField == 2147483646 && nStores < VolumeBase_2.this.getNumberOfStoresRequiredForRaid5()) {
        	 new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getFormattedString("VolumeBase_2.minimumNodesRequiredForRaid5Error", new Object[] {Integer.valueOf(getNumberOfStoresRequiredForRaid5())}), JOptionPane.WARNING_MESSAGE);
             return false;
        } else if (vol.nReplicaField == Integer.MAX_VALUE && nStores < VolumeBase_2.this.getNumberOfStoresRequiredForRaid6()) {
       	 new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getFormattedString("VolumeBase_2.minimumNodesRequiredForRaid6Error", new Object[] {Integer.valueOf(getNumberOfStoresRequiredForRaid6())}), JOptionPane.WARNING_MESSAGE);
	         return false;

        }
        // Remote volumes skip the size check, so a remote length of 0 passes.
        if (!vol.isRemote && vol.length <= 0) {
            error(ApplicationMessages.getHtmlStringWithoutTags("VolumeBase_2.volumeSizeZeroError"));
            volBasePanel.requestFocusToSize();
            return false;
        }
		return true;    
	}    
	/**
	 * Under canDo90Stuff the 3 matches the smallest RAID5 store count that getPbnrN accepts.
	 */
	private int getNumberOfStoresRequiredForRaid5() {
		if(((systemIdDataModel) dialogDone).getGlobal().canDo90Stuff()) {
			return 3;
		} else if(((systemIdDataModel) dialogDone).getGlobal().canDo85Stuff()){
			return 4;
		} else {
			throw new RuntimeException(ApplicationMessages.getString("VolumeBase_2.noRAIDVersionSupport"));
		}
	}

	/**
	 * Under canDo90Stuff the 5 matches the smallest RAID6 store count that getPbnrN accepts.
	 */
	private int getNumberOfStoresRequiredForRaid6() {
		if(((systemIdDataModel) dialogDone).getGlobal().canDo90Stuff()) {
			return 5;
		} else if(((systemIdDataModel) dialogDone).getGlobal().canDo85Stuff()){
			return 6;
		} else {
			throw new RuntimeException(ApplicationMessages.getString("VolumeBase_2.noRAIDVersionSupport"));
		}
	}
	

    /**
     * Prefills the name of a new volume with the volume-prefix naming preference value.
     */
    private void setVolumeName()
    {
    	volBasePanel.volNameTextField.setText(
    			PreferenceService.get().getPreferenceValue(CmcNamingPreference.VOLUME_PREFIX_NAMING_KEY));
    }
    
    /**
     * Fills the panel from stack, or with defaults when stack is null; id goes to cluster and
     * replica setup. The cluster item listener is installed after the other values are set and
     * before the size is set from Global.
     */
    protected void buildFields(VolumeStack stack, String id)
    {
    	if(stack != null)
    	{
    		volBasePanel.volNameTextField.setText(stack.getVolumeName().toString());
    		volBasePanel.descriptionTextField.setText(stack.getDescription().toString());
    	} else {
    		setVolumeName();
    	}
    	
    	volBasePanel.setClusterValues(stack, id);
    	volBasePanel.setReplicaValues(stack, id);
        volBasePanel.setReplicationValue(stack, id);
        volBasePanel.setAvailabilityValue(stack);
        volBasePanel.setRemoteValue(stack);
        volBasePanel.setThinProvValue(stack);
        volBasePanel.setAutoTieringInitialSelection(stack);
        volBasePanel.setVolumeStack(stack);
        volBasePanel.installClusterItemListener();
        volBasePanel.setSizeValue(stack, ((systemIdDataModel) dialogDone).getGlobal());
        

    }
    
	/**
	 * When remote, controls are disabled and auto-tiering is turned off; the size is recomputed
	 * from stackObj, which may be null.
	 */
	public void setUpRemoteVsPrimary(boolean isRemoteVal) {
		volBasePanel.enableAndDisableControls(!isRemoteVal); 
		volBasePanel.setSizeValue(stackObj, ((systemIdDataModel) dialogDone).getGlobal());
		volBasePanel.setAutoTieringValue(!isRemoteVal); 
	}
	
	/**
	 * tells whether the replication value is one of the RAID codes
	 * (2147483646 for RAID5, Integer.MAX_VALUE for RAID6).
	 * @param val replication value
	 * @return true for RAID5 or RAID6
	 */
	public static boolean isPbnrEnabled(int val)
	{
		 if(val==Integer.MAX_VALUE || val==2147483646) return true;
		 else return false;
	}	
	
	/**
	 * used in api call to get volume_replicationLevel
	 * RAID5 --> 2, RAID6 --> 3
	 * else same val
	 * @param vol_replicationLevel
	 * @return replication level for the api call
	 */
	public static int getReplicationLevel(int vol_replicationLevel)
	{
		// Example: 2147483646 gives 2, Integer.MAX_VALUE gives 3, and a plain count such as 2
		// comes back unchanged.
		if(isPbnrEnabled(vol_replicationLevel))
		{
			if(vol_replicationLevel==2147483646)
			{
				return 2;
			} else if(vol_replicationLevel==Integer.MAX_VALUE) 
			{
				return 3;
			} else {
				throw new RuntimeException(ApplicationMessages.getString("VolumeBase_2.nonDeterministicRAID")); //doesn't support any other kinds of pbnr'ing yet
			}
		}
		return vol_replicationLevel;
	}
	
	/**
	 * used in api call to get volume_pbnr_n
	 * @param vol_replicationLevel
	 * @param glb global model
	 * @param numberOfStoresInCluster
	 * @return pbnr n value, 0 when not pbnr
	 */
	public static byte getPbnrN(int vol_replicationLevel, Global glb, int numberOfStoresInCluster)
	{
		// Under canDo90Stuff the store count decides. RAID5 gives 2, 3 or 4 for 3, 4 or 5+ stores,
		// and RAID6 gives 3, 4 or 5 for 5, 6 or 7+ stores; fewer stores throw. Under canDo85Stuff
		// alone, RAID5 is 3 and RAID6 is 4 whatever the count. If neither check holds, a RAID code
		// falls through to 0.
		if(isPbnrEnabled(vol_replicationLevel))
		{
			if(glb.canDo90Stuff()) {
				if(vol_replicationLevel == 2147483646)
				{
					if(numberOfStoresInCluster==3) return 2;
					else if(numberOfStoresInCluster==4) return 3;
					else if(numberOfStoresInCluster>=5) return 4;
					else throw new  RuntimeException(ApplicationMessages.getString("VolumeBase_2.noRAIDVersionSupport"));
				}
				if(vol_replicationLevel == Integer.MAX_VALUE)
				{
					if(numberOfStoresInCluster==5) return 3;
					else if(numberOfStoresInCluster==6) return 4;
					else if(numberOfStoresInCluster>=7) return 5;
					else throw new  RuntimeException(ApplicationMessages.getString("VolumeBase_2.noRAIDVersionSupport"));
				}
				throw new RuntimeException(ApplicationMessages.getString("VolumeBase_2.nonDeterministicRAID")); //doesn't support any other kinds of pbnr'ing yet
			} else if(glb.canDo85Stuff()) {
				if(vol_replicationLevel==2147483646)
				{
					return 3;
				} else if(vol_replicationLevel==Integer.MAX_VALUE) 
				{
					return 4;
				} else {
					throw new RuntimeException(ApplicationMessages.getString("VolumeBase_2.nonDeterministicRAID")); //doesn't support any other kinds of pbnr'ing yet
				}
			}
		}
		return 0;
	}
	
	/**
	 * used in api call to get volume_pbnr_k
	 * @param vol_replicationLevel
	 * @return pbnr k value, 0 when not pbnr
	 */
	public static byte getPbnrK(int vol_replicationLevel)
	{
		// RAID5 gives 1, RAID6 gives 2, and anything else gives 0.
		if(isPbnrEnabled(vol_replicationLevel))
		{
			if(vol_replicationLevel==2147483646)
			{
				return 1;
			} else if(vol_replicationLevel==Integer.MAX_VALUE) 
			{
				return 2;
			} else {
				throw new RuntimeException(ApplicationMessages.getString("VolumeBase_2.nonDeterministicRAID")); //doesn't support any other kinds of pbnr'ing yet
			}
		}
		return 0;
	}
	
}
