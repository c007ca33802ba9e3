/*
 * One row of the status tree: a system id, text for the name and summary columns, an optional
 * icon, local warning and error flags, and a list of child nodes. The status checks and updateInfo
 * walk the tree recursively, so a parent reports an error or warning whenever any descendant does.
 * Equality uses the runtime class name and the system id, so a node rebuilt on refresh matches the
 * old one when selection and expansion are restored. The fields are protected so that subtypes can
 * fill in the text, flags and icon.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_details.homestatus.StatusPane;
import com.selrenor.scc.scc_details.homestatus.model.NavigationModel;
import com.selrenor.scc.scc_display.ItemStatus;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Color;
import java.util.ArrayList;

import javax.swing.Icon;

public class StatusTreeTableNode
{
	public static final String RED    = "#FF0000"; //$NON-NLS-1$
	public static final String ORANGE = "#FFA500"; //$NON-NLS-1$
	public static final String BLUE   = "#0000FF"; //$NON-NLS-1$
	public static final Color RedC = Color.decode(RED);
	public static final Color OrangeC = Color.decode(ORANGE);
	public static final String LINK_FORMAT = 
		"<html><div style=\"font-weight:normal\"><font color=\"{0}\"><u>{1}</u></div></html>"; //$NON-NLS-1$

	/**
	 * Built once at class load by putting BLUE and the localized login text into LINK_FORMAT.
	 */
	public static final String LOGINSTR =  UserLocaleMessageFormat.format(
		LINK_FORMAT, new Object[] {BLUE, ApplicationMessages.getString("CommonText.LogInToView")}); //$NON-NLS-1$
	protected static final String UPGRADE_TO_VIEW =  ApplicationMessages.getString("StatusTreeTableNode.UPGRADE_TO_VIEW"); //$NON-NLS-1$
	
    /**
     * Each *_RED value is higher than its plain counterpart, for example 1000 volumes and
     * snapshots against 1500.
     */
    public static final int VOLS_SNAPS_LIMIT = 1000;
    public static final int ISCSI_LIMIT = 4000;
    public static final int NODES_PER_CLUSTER_LIMIT = 10;
    public static final int NODES_PER_MG_LIMIT = 20;
    public static final int VOLS_SNAPS_LIMIT_RED = 1500;
    public static final int ISCSI_LIMIT_RED = 5000;
    public static final int NODES_PER_CLUSTER_LIMIT_RED = 16;
    public static final int NODES_PER_MG_LIMIT_RED = 32;
	
	protected String sysId;
    protected ArrayList<StatusTreeTableNode> subNodes = new ArrayList<StatusTreeTableNode>();
    
    // Icon for node display
    protected Icon icon = null;
    protected String textCol0 = "";
    protected String textCol1 = "";
    protected boolean isWarn = false;
    protected boolean isError = false;
    
    public StatusTreeTableNode(String sysId)
    {
    	this.sysId = sysId;
    }
    
	/**
	 * This node (or children) is in error state
	 */
	public boolean isError() {
		// The node's own flag short-circuits the child scan; a leaf with the flag unset returns
		// false.
		if (isError) {
			return true;
		}
		for (int i = 0; i < subNodes.size(); i++){
			if (subNodes.get(i).isError()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * This node (or children) is in warning state
	 */
	public boolean isWarn() {
		if (isWarn) {
			return true;
		}
		for (int i = 0; i < subNodes.size(); i++){
			if (subNodes.get(i).isWarn()) {
				return true;
			}
		}
		return false;
	}
	
	public String getSysId()
	{
		return sysId;
	}
	public ArrayList<StatusTreeTableNode> getChildren()
	{
		return subNodes;
	}
    
	public Icon getIcon()
	{
		return icon;
	}

	
    public String toString()
    {
    	return toString(0);
    }
    
    /**
     * The panel uses this as the progress bar maximum when a node is neither in error nor warning,
     * so the base node gives a bar with a range of 0 to 0.
     */
    public int getLimit() {
    	return 0;
    }
    
    /**
     * Any column other than 0 or 1 yields an empty string, not null.
     */
    public String toString(int column)
    {
       if (column == 0)
       {
          return textCol0;
       }
       else if (column == 1)
       {
          return textCol1;
       }
       return "";
    }
    
    protected systemIdDataModel getSystemIdDataModel()
    {
    	systemIdDataModel model;
    	model = HydraDataModel.getOurDataModel().getSystemIdModel(sysId);
    	// This check runs only when assertions are enabled; otherwise a missing model is returned
    	// as null.
    	assert model != null;
    	return model;
    }

	/**
	 * This method updates the children and sets the node icon depending on
	 * the status of the node or its children.
	 */
	public void updateInfo() 
	{
  	   // Children are refreshed first, so any flags they set during their own update are already
  	   // in place when this node calls isError and isWarn.
  	   for (int i = 0; i < subNodes.size(); i++)
      {
  		   subNodes.get(i).updateInfo();
      }
  	  // Nodes without an icon get no badge, and error takes precedence over warning.
  	  if (icon != null) {
		  if (isError()) {
			  icon = ItemStatus.getIconWithStatus( icon, ItemStatus.Error);
		  }
		  else if (isWarn()) {
			  icon = ItemStatus.getIconWithStatus( icon, ItemStatus.Warning);
		  }
	  }
	}
	
	public String getName()
	{
		return textCol0;
	}
	
    public void add(StatusTreeTableNode newTreeTableNode)
    {
    	// A null child is ignored rather than added.
    	if (newTreeTableNode != null)
    	{
    		subNodes.add(newTreeTableNode);
    	}
    }
    /**
     * Clears all the children nodes from the subnode list.
     */
    public void clearChildren() {
		subNodes.clear();	
    }
    
	public boolean equals(Object objIn) {
		if (objIn == null) {
			return false;
		}
    	// Comparing class names means a subclass node never equals a base node, even with the same
    	// sysId.
    	if (this.getClass().getName().equals(objIn.getClass().getName())) {
    		// Same class, so object cast should be ok.
    		return objIn == this || this.sysId.equals(
    				((StatusTreeTableNode)objIn).sysId);
    	}
    	return false;
	}
	
	public int hashCode() {
		// Mixes the same two inputs as equals, so nodes that compare equal also hash equally.
		return 31 * getClass().getName().hashCode() + (sysId == null ? 0 : sysId.hashCode());
	}
	
    /** subclass should override for richer navigation model */
	public NavigationModel getNavigationModel(StatusPane statusPane) { return null; }

}
