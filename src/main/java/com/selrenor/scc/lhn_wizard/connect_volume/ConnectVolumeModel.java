package com.selrenor.scc.lhn_wizard.connect_volume;

import com.selrenor.scc.dialog.permissionsForVolume;
import com.selrenor.scc.dialog.user_iscsi_panel;
import com.selrenor.scc.lhn_wizard.LHNWizardStep;
import com.selrenor.scc.scc_interface.ExternalHelp_Utils;

import javax.swing.JComponent;

import org.pietschy.wizard.HelpBroker;
import org.pietschy.wizard.WizardModel;
import org.pietschy.wizard.models.MultiPathModel;
import org.pietschy.wizard.models.Path;

/**
 * The model for the Connect Volume wizard
 */
public class ConnectVolumeModel extends MultiPathModel implements HelpBroker {

	/* true if new authentication group is selected */
	private boolean newAuthGroup = true;
	/* management group name */
	private String managementGroupName = ""; //$NON-NLS-1$
	
	/* true if existing management group name was updated */
	private boolean existingMgmtGroupNameUpdated = false;
	/* true if the new/existing auth group choice was updated */
	private boolean newExistingAuthGroupUpdated = false;
	/* selected volume name */
	private String volumeName = ""; //$NON-NLS-1$
	/* authentication group name */
	private String authGroupName = ""; //$NON-NLS-1$
	/* true if new authentication group name was updated */
	private boolean newAuthGroupNameUpdated = false;
	/* true if existing authentication group name was updated */
	private boolean existingAuthGroupNameUpdated = false;
	/* true if the selected volume was updated */
	private boolean selectVolumeUpdated = false;
	
	/* permissions */
	private permissionsForVolume permissions = null;
	/* true if permissions were updated */
	private boolean permissionsUpdated = false;
	
	/* user iSCSI panel */
	private user_iscsi_panel iscsi_panel = null;
	/* true if user has updated the iSCSI information */
	private boolean user_iscsi_Updated = false;
 
	/* volume list name */
	private String volListName = ""; //$NON-NLS-1$
	/* true if the volume list name was updated */
	private boolean volListUpdated = false;
	/* true if a new volume list is selected */
	private boolean newVolumeList = true;
	/* true if the new/existing volume list choice was updated */
	private boolean newExistingVolListUpdated = false;
	/* true if the existing volume list was updated */
	private boolean existingVolListUpdated = false;
	/* true if iSCSI rather than Fibre Channel is selected */
	private boolean iSCSISelected = true;

	/* true if load balancing is enabled */
	private boolean loadBalancing = false;
	/* true if repeating previous settings */
	private boolean repeatSmarter = false;
	
	/** Help Broker Id Value */
    public String _helpID;

	/**
	 * Creates a new ConnectVolumeModel
	 * @param path the wizard path
	 */
	public ConnectVolumeModel(Path path) {
		// Starts on the given path; the help topic defaults to the Connect Volume wizard and
		// panels restore it on entering their steps.
		super(path);
		/* initialize the _helpID to the Connect Volume Wizard help ID */
		_helpID = "WizardAccessVolume"; //$NON-NLS-1$
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void reset() {
		// The base reset runs first, then this model's own state is cleared.
		super.reset();
		
		// All the Updated flags are cleared on every reset, whether or not choices are being
		// repeated.
		existingMgmtGroupNameUpdated = false;
		newExistingAuthGroupUpdated = false;
		newAuthGroupNameUpdated = false;
		permissionsUpdated = false;
		existingAuthGroupNameUpdated = false;
		selectVolumeUpdated = false;
		user_iscsi_Updated = false;
		volListUpdated = false;
		newExistingVolListUpdated = false;
		existingVolListUpdated = false;
     	
        // The IQN on the iSCSI panel is always cleared, even in repeat mode. The panel is null
        // until setIscsiPanel is called.
        if (iscsi_panel != null)
        {
        	iscsi_panel.setIqnName(""); //$NON-NLS-1$
        }
        
        // if not repeat mode, then clean up the non-reusable options
        if (repeatSmarter == false)
        {
        	// Without repeat mode the wizard starts over: new authentication group, empty
        	// management group, volume and authentication group names, no permissions, and load
        	// balancing off, pushed to the iSCSI panel when present. repeatSmarter itself is not
        	// cleared here, so it holds until setRepeatSmarter is called again.
        	newAuthGroup = true;
        	managementGroupName = ""; //$NON-NLS-1$
        	volumeName = ""; //$NON-NLS-1$
        	authGroupName = ""; //$NON-NLS-1$
        	volListName = ""; //$NON-NLS-1$
        	newVolumeList = true;
        	// After this, getPermissions returns null until a step sets them again.
        	permissions = null; 
        	user_iscsi_Updated = false;
        	loadBalancing = false;
        	if (iscsi_panel != null)
               	iscsi_panel.setLoadBalancing(loadBalancing);       	
        }
	}
	
	/**
	 * {@inheritDoc}
	 * <br>
	 * resets the next button text of the active step before moving back
	 */
	public void previousStep() {
		
		((LHNWizardStep)getActiveStep()).resetNextText();
        // The active step's Next text is reset before moving, because after super.previousStep()
        // the active step is the previous one. The cast requires every step to be an
        // LHNWizardStep.
        super.previousStep();
	}


  	/**
  	 * get whether repeating previous settings
  	 * @return true if repeating previous settings
  	 */
	public boolean getRepeatSmarter()
	{
		return repeatSmarter;
	}
	
	/**
  	 * set whether they are repeating previous settings
  	 * @param isRepeating true if repeating
  	 */
	public void setRepeatSmarter(boolean isRepeating)
	{
		// reset() reads this flag, so set it before the wizard is reset.
		repeatSmarter = isRepeating;
	}
    
	/**
     * Returns true if using a new authentication group
     * @return a new or existing authentication group
     */
    public boolean isNewAuthGroup() {
        return newAuthGroup;
    }

    /**
     * set true if using a new authentication group
     * @param isNew new or existing authentication group
     */
    public void setNewAuthGroup(boolean isNew) {
        // The default is true, and reset() restores it outside repeat mode.
        newAuthGroup = isNew;
    }
    
    /**
     * set the selected volume
     * @param selectedVolume name of selected volume
     * */
    public void setSelectedVolume(String selectedVolume)
    {
    	// Stored as given; reset() sets it back to an empty string outside repeat mode.
    	volumeName = selectedVolume;
    }
	
	/**
	 * Get the selected volume
	 * @return the selected volume name
	 */
	public String getSelectedVolume()
	{
		return volumeName;
	}
 
	/**
	 * Returns true if existing Management Group name is updated
	 * @return existing Management Group name is updated
	 */
	public boolean getExistingMgmtGroupNameUpdated()
	{
		return existingMgmtGroupNameUpdated;
	}
	
	/**
   	 * set whether existing Management Group name is updated
   	 * @param isUpdated true if existing Management Group name is updated
   	 */
	public void setExistingMgmtGroupNameUpdated(boolean isUpdated)
	{
		existingMgmtGroupNameUpdated = isUpdated;
	}	
	
	/**
	 * Returns true if new Authentication Group name is updated
	 * @return new Authentication Group name is updated
	 */
	public boolean getNewAuthGroupNameUpdated()
	{
		return newAuthGroupNameUpdated;
	}

	/**
   	 * set whether new Authentication Group name is updated
   	 * @param isUpdated true if new Authentication Group name is updated
   	 */
	public void setNewAuthGroupNameUpdated(boolean isUpdated)
	{
		newAuthGroupNameUpdated = isUpdated;
	}	

	/**
	 * Returns true if existing Authentication Group name is updated
	 * @return existing Authentication Group name is updated
	 */
	public boolean getExistingAuthGroupNameUpdated()
	{
		return existingAuthGroupNameUpdated;
	}
	
	/**
   	 * set whether existing Authentication Group name is updated
   	 * @param isUpdated true if existing Authentication Group name is updated
   	 */
	public void setExistingAuthGroupNameUpdated(boolean isUpdated)
	{
		existingAuthGroupNameUpdated = isUpdated;
	}	

	/**
   	 * get whether the new/existing auth group choice was updated
   	 * @return true if the new/existing auth group choice was updated
   	 */
	public boolean getNewExistingAuthGroupUpdated()
	{
		return newExistingAuthGroupUpdated;
	}

	/**
   	 * set whether the new/existing auth group choice was updated
   	 * @param isUpdated true if the new/existing auth group choice was updated
   	 */
	public void setNewExistingAuthGroupUpdated(boolean isUpdated)
	{
		newExistingAuthGroupUpdated = isUpdated;
	}	
	
	/**
	 * get whether user has entered iSCSI information
	 * @return true user has entered iSCSI information
	 */
	public boolean getUserIscsiUpdated()
	{
		return user_iscsi_Updated;
	}
	
	/**
	 * set whether user has updated the iSCSI information
	 * @param isUpdated true if user has updated the iSCSI information
	 */
	public void setUserIscsiUpdated(boolean isUpdated)
	{
		user_iscsi_Updated = isUpdated;
	}

	/**
	 * get whether load balancing is enabled
	 * @return true load balancing is enabled
	 */
	public boolean getLoadBalancing()
	{
		return loadBalancing;
	}
	
	/**
	 * set whether load balancing is enabled
	 * @param isEnabled true if load balancing is to be enabled
	 */
	public void setLoadBalancing(boolean isEnabled)
	{
		// Only the model flag changes here; reset() is what pushes the value to the iSCSI panel.
		loadBalancing = isEnabled;
	}
	

	/**
	 * get whether user has updated the Volume name
	 * @return true if user has updated the Volume name
	 */
	public boolean getSelectVolumeUpdated()
	{
		return selectVolumeUpdated;
	}
	
	/**
	 * set whether user has updated the Volume name
	 * @param isUpdated true if user has updated the Volume name
	 */
	public void setSelectVolumeUpdated(boolean isUpdated)
	{
		selectVolumeUpdated = isUpdated;
	}

	
    /**
     * get the authGroupName corresponding to selected auth group
     * @return the selected auth group name
     */
    public String getAuthGroupName()
    {
    	return authGroupName;
    }
    
    /**
     * set the authGroupName
     * @param authGroupName the selected auth group name
     */
    public void setAuthGroupName(String authGroupName)
    {
    	this.authGroupName = authGroupName;
    }
    
    
    /**
     * set the managementGroupName
     * @param managementGroupName the managementGroupName
     */
    public void setManagementGroupName(String managementGroupName)
    {
    	// Stored as given; reset() sets it back to an empty string outside repeat mode.
    	this.managementGroupName = managementGroupName;
    }

    /**
     * get the managementGroupName
     * @return the managementGroupName
     */
    public String getManagementGroupName()
    {
    	return managementGroupName;
    }
 
    /**
     * get the permissions for the volume
     * @return the permissions for the volume
     */
    public permissionsForVolume getPermissions()
    {
    	// May be null: it starts null and reset() nulls it outside repeat mode.
    	return permissions;
    }
    
    /**
     * set the permissions for the volume
     * @param perms the permissions for the volume
     */
    public void setPermissions(permissionsForVolume perms)
    {
    	permissions = perms;
    }

    
    /**
     * set whether permissions were updated
     * @param isUpdated whether permissions were updated
     */
    public void setPermissionsUpdated(boolean isUpdated)
    {
    	permissionsUpdated = isUpdated;
    }
    
    /**
     * get whether permissions were updated 
     * @return whether permissions were updated
     */
    public boolean getPermissionsUpdated()
    {
    	return permissionsUpdated;
    }
 
    /**
     * get user entered iSCSI panel
     * @return the iSCSI panel entered by the user
     */
    public user_iscsi_panel getIscsiPanel()
    {
    	// Null until setIscsiPanel is called; reset() keeps the panel but clears its IQN.
    	return iscsi_panel;
    }
    
    /**
     * set the user iSCSI panel
     * @param panel the user iSCSI panel
     */
    public void setIscsiPanel(user_iscsi_panel panel)
    {
    	iscsi_panel = panel;
    }

    /**
     * get the volume list name
     * @return the volume list name
     */
    public String getVolListName()
    {
    	return volListName;
    }

    /**
     * set the volume list name
     * @param volListName the volume list name
     */
    public void setVolListName(String volListName)
    {
    	this.volListName = volListName;
    }

	/**
	 * get whether the volume list name was updated
	 * @return true if the volume list name was updated
	 */
	public boolean getVolListUpdated()
	{
		return volListUpdated;
	}

	/**
	 * set whether the volume list name was updated
	 * @param isUpdated true if the volume list name was updated
	 */
	public void setVolListUpdated(boolean isUpdated)
	{
		volListUpdated = isUpdated;
	}

	/**
     * Returns true if using a new volume list
     * @return a new or existing volume list
     */
    public boolean isNewVolumeList() {
        return newVolumeList;
    }

    /**
     * set true if using a new volume list
     * @param isNew new or existing volume list
     */
    public void setNewVolumeList(boolean isNew) {
        newVolumeList = isNew;
    }

	/**
   	 * get whether the new/existing volume list choice was updated
   	 * @return true if the new/existing volume list choice was updated
   	 */
	public boolean getNewExistingVolListUpdated()
	{
		return newExistingVolListUpdated;
	}

	/**
   	 * set whether the new/existing volume list choice was updated
   	 * @param isUpdated true if the new/existing volume list choice was updated
   	 */
	public void setNewExistingVolListUpdated(boolean isUpdated)
	{
		newExistingVolListUpdated = isUpdated;
	}

	/**
	 * get whether the existing volume list was updated
	 * @return true if the existing volume list was updated
	 */
	public boolean getExistingVolListUpdated()
	{
		return existingVolListUpdated;
	}

	/**
	 * set whether the existing volume list was updated
	 * @param isUpdated true if the existing volume list was updated
	 */
	public void setExistingVolListUpdated(boolean isUpdated)
	{
		existingVolListUpdated = isUpdated;
	}

	/**
	 * set whether iSCSI rather than Fibre Channel is selected
	 * @param isSelected true if iSCSI is selected
	 */
	public void setiSCSISelected(boolean isSelected)
	{
		iSCSISelected = isSelected;
	}

	/*
	 * (non-Javadoc)
	 * @see org.pietschy.wizard.HelpBroker#activateHelp(javax.swing.JComponent, org.pietschy.wizard.WizardModel)
	 */
	public void activateHelp(JComponent component, WizardModel model) {
		// Shows the topic held in _helpID at the time of the call; the model argument is not used.
		ExternalHelp_Utils help = ExternalHelp_Utils.getExternalHelp_Utils();
		help.showSpecificHelp(_helpID,  component);
	}
}
