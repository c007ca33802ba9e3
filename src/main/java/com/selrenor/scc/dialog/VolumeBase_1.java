package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API.Utilities.LengthUnitCombo;
import com.selrenor.Hardware_API.Utilities.UnitConversion;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.All;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Name;
import com.selrenor.scc.dbd.NameId;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.framework.StringUtils;
import com.selrenor.scc.nsmConfigGUI.DecTextField;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.RoundingMode;
import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;

/**
 * Abstract class for common code for dialogs that create or modify volumes.
 * 
 */
public abstract class VolumeBase_1 extends BaseDialog
{ 
	boolean isRemoteVolumeCopy = false;  // is this an RMC?
	protected VolumeBase_Panel_1 volBasePanel = null; // common panel shared between create and edit volume
	
	protected VolumeStack stackObj = null;

	private boolean listenersAreSet = false;
	
	// When changing the volume type, we need to have the original values for
	// volume length and thresholds in an RMC to be able to calculate what to set for those fields
	// if a local volume is changed to an RMC. If the volume is being edited and is changed to
	// and RMC, then the size and threshold fields  should equal the current volume's local 
	// snapshot's size.
	protected boolean volumeTypeChanged = false;
	protected boolean origRmtCopy = false;

    /** boolean controlling defaulting thresholds to match the volume size */
    protected boolean _copyingSizeUnitsToThresholds = false;

	
	/**
	 * Constructor
	 */
	public VolumeBase_1(Frame parent, DialogDone dialogDone, VolumeStack mgrobj, String disableHelpKey) 
	{
		super(parent, dialogDone, disableHelpKey);

		// When the base dialog reports failures, the constructor stops here, so volBasePanel and
		// stackObj stay null. setSnapVolumeName checks for that null; the other methods
		// dereference the panel directly.
		if (anyFaliures())
			return;

		volBasePanel = new VolumeBase_Panel_1(this);
		stackObj = mgrobj;
	}
	
	public VolumeBase_1(Dialog parent, DialogDone dialogDone, VolumeStack mgrobj, String disableHelpKey) 
	{
		super(parent, dialogDone, disableHelpKey);

		if (anyFaliures())
			return;

		volBasePanel = new VolumeBase_Panel_1(this);
		stackObj = mgrobj;
	}


	public void setSnapVolumeName(String name)

	{
		if (volBasePanel != null && volBasePanel.snapVolNameTextField != null)
			volBasePanel.snapVolNameTextField.setText(name);
	}
	/**
	 * Sets up listeners for the rep level and cluster combo listeners
	 */
	private void setUpListeners()
	{
		// Listeners are attached at most once, even if buildFields runs again, so each combo
		// change recomputes the available space only once.
		if (!listenersAreSet)
		{
			volBasePanel.nreplicaComboBox.addActionListener(new ActionListener() 
			{
				@Override
				public void actionPerformed(ActionEvent e) 
				{
					// A change of replica count changes both which availability controls apply and
					// how many pages the cluster can offer, so the available-space label is
					// recomputed.
					volBasePanel.enableAvailLevelControlsByRepLevelSetting();

					long maxSize = getMaxSizeForCluster();
					prefillAvailableSpace(maxSize);
				}
			});

			volBasePanel.clusterComboBox.addActionListener(new ActionListener() 
			{
				@Override
				public void actionPerformed(ActionEvent e) 
				{
					long maxSize = getMaxSizeForCluster();
					prefillAvailableSpace(maxSize);
				}
			});
		}
		
		listenersAreSet = true;
	}
	
    /** Common code to get info from fields to either make a call to modify a volume, or create a new volume. */
    protected boolean getFields(dbFields_1 dbf, boolean justCheckLength)
    {
        dbf.volumeName = volBasePanel.snapVolNameTextField.getText();

        if (!justCheckLength)
        {
            if (!testSnapName(dbf.volumeName, this))
                return false;
        }
        else
        {
            // This is the case when we are just checking for volume name length. This is the case when editing
            // volume and if we are changing only to an RC volume.
            
            if (!StringUtils.safeLengthString(dbf.volumeName))
            {
                new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("VolumeBase_1.volumeNameTooLongError"),
                        JOptionPane.WARNING_MESSAGE);
                
                return false;
            }
            else if (dbf.volumeName.length() < 1)
            {
                new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("VolumeBase_1.noVolumeNameError"),
                        JOptionPane.WARNING_MESSAGE);
                
                return false;
            }
        }

        dbf.description = volBasePanel.descriptionTextField.getText();

        if (!justCheckLength)
        {
            if (!testSnapDesc(dbf.description, this))
                return false;
        }
        else
        {
            // This is the case when we are just checking for volume description length.
            if (!StringUtils.safeLengthString(dbf.description))
            {
                new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("VolumeBase_1.volumeDescriptionTooLongError"),
                        JOptionPane.WARNING_MESSAGE);
                
                return false;
            }
        }

        // The replica combo holds strings; buildFields fills it with Integer.toString values.
        dbf.nReplicaField = Integer.parseInt((String) volBasePanel.nreplicaComboBox.getSelectedItem());
        
        // The availability radio maps to 1; anything else counts as redundancy, 2.
        if (volBasePanel.availability_rb.isSelected())
            dbf.nAvailField = 1;
        else
            dbf.nAvailField = 2;

        // Check if the redundancy setting matches the replication selections
        Global global = ((systemIdDataModel)dialogDone).getGlobal();
        
        if (global != null)
        {
            // When canDo50Stuff holds, redundancy (2) needs at least 2-way replication, and
            // availability (1) fits any level.
            if (global.canDo50Stuff() && (dbf.nAvailField > dbf.nReplicaField))
            {
                new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("VolumeBase_1.redundancyFor2WayReplicationError"),
                        JOptionPane.WARNING_MESSAGE);
                
                return false;
            }
        }
        
        dbf.clusterName = (String)volBasePanel.clusterComboBox.getSelectedItem();

        Cluster cluster = null;
        if (global != null)
        {
            Name clusterName = new Name(dbf.clusterName);
            cluster = global.getCluster(clusterName);
        }

        // This is reached both when the named cluster is missing and when global is null.
        if (cluster == null)
        {
            error(ApplicationMessages.getFormattedString("VolumeBase_1.clusterDoesNotExistError", 
                    new Object[]{dbf.clusterName}));
            
            return false;
        }
        
        long sizePagesLong = getSizeInPages(volBasePanel.lengthTextField, 
            volBasePanel.lengthUnitsComboBox);

        // All sizes and thresholds are in pages.
        dbf.length = sizePagesLong;
        dbf.quotaSoft = getSizeInPages(volBasePanel.softQuotaTextField, 
            volBasePanel.softQuotaUnitsComboBox);
        dbf.quotaHard = getSizeInPages(volBasePanel.hardQuotaTextField, 
            volBasePanel.hardQuotaUnitsComboBox);
        
        try
        {
            // getAutoGrowVal reports invalid input by throwing. Its message is shown and the
            // fields are rejected.
            dbf.autoGrow = volBasePanel.AutoGrow_Panel.getAutoGrowVal(dbf.length, dbf.quotaHard);
        }
        catch(Exception e)
        {
            error(e.getMessage());
            
            return false;
        }
        
        // For RCs, the size and threshold values are not in the dialog
        if (!isRemoteVolumeCopy)
        {
            // Make sure that the size/threshold fields are non-zero
            if (dbf.length <= 0 || dbf.quotaSoft <= 0 || dbf.quotaHard <= 0)
            {
                error(ApplicationMessages.getString("VolumeBase_1.sizeOrThresholdZeroError"));
                
                return false;
            }
        }
            
        // These two checks enforce soft <= hard <= length, all in pages.
        if (dbf.quotaSoft > dbf.quotaHard)
        {
            error(ApplicationMessages.getString("VolumeBase_1.softThresholdLargerThanHardThresholdError"));
            
            return false;
        }

        if (dbf.quotaHard > dbf.length)
        {
            error(ApplicationMessages.getString("VolumeBase_1.hardThresholdLargerThanVolumeSizeError"));
            
            return false;
        }
        
        // check if the autogrow will take the hard threshld to a value > soft
        if (dbf.length > dbf.quotaHard && dbf.autoGrow >= 1L)
        {
        	long autoGrowDeltaPages = (long) new UnitConversion().fromLargestUnitsToPages(luc_SNAP_HT_ST_AUTOGROW_DELTA);
        	
        	if (dbf.quotaHard < dbf.quotaSoft+autoGrowDeltaPages)
        	{
    			final String msg = new GUI_ErrorDialog().CreateHtmlBrokenStringUseHardBreak(
    					ApplicationMessages.getFormattedHtmlStringWithoutTags("VolumeBase_1.thresholdMarginWarning", 
                        new Object[]{luc_SNAP_HT_ST_AUTOGROW_DELTA.toString()}), 
    					80, false, GUI_ErrorDialog.HardBreakType.Html);// Html hard
    			
    			final String OK = ApplicationMessages.getString("VolumeBase_1.applyThresholdSettingsButtonText");
    			final String Cancel = ApplicationMessages.getString("CommonText.Cancel");
    	        Object[] options = {OK, Cancel};
    	        // Cancel is the default button. Any result other than the first option, including
    	        // closing the window, returns false and puts the user back in the hard threshold
    	        // field.
    	        final int r = JOptionPane.showOptionDialog(new GUI_Utilities().getWindowForComponent(this), 
    	                msg, ApplicationMessages.getString("VolumeBase_1.confirmThresholdSettingsDialogTitle"),
    	                JOptionPane.YES_NO_OPTION,
    	                JOptionPane.WARNING_MESSAGE,
    	                null,     //do not use a custom Icon
    	                options,  //custom button titles
    	                options[1]); //default button title
    	        
    			if (r != 0)
    			{
    				volBasePanel.hardQuotaTextField.requestFocus();
    				volBasePanel.hardQuotaTextField.selectAll();
    				return false;
    			}
        	}
        }

        return true;
    }

    /** This code is common to both the create volume and the edit volume dialogs. */
    protected void buildFields(VolumeStack mgrobj, String maxSizeCluster, boolean autoGrow)
    {
		// Without a global, nothing is filled in and no listeners are attached.
		Global global = ((systemIdDataModel)dialogDone).getGlobal();
		if (global == null)
			return;
		
		if (mgrobj != null)
		{
			// Top volumes are classed by isRemoteBackup_RC, and other volumes by isRemoteCopy_RC
			// with the global.
			if (mgrobj.volumeIsTop(global))
			{
				if (mgrobj.isRemoteBackup_RC())
					volBasePanel.asRemote_rb.setSelected(true);
				else
					volBasePanel.asPrimary_rb.setSelected(true);
			}
			else
			{
				// not a top volume
				if (mgrobj.isRemoteCopy_RC(global))
					volBasePanel.asRemote_rb.setSelected(true);
				else
					volBasePanel.asPrimary_rb.setSelected(true);
			}
		}
		else
		{
			if (isRemoteVolumeCopy)
			{
				volBasePanel.asRemote_rb.setSelected(true);
			}
			else
			{
				volBasePanel.asPrimary_rb.setSelected(true);
			}
		}
		
		// default.  single system means 1-way replicas
		int nrep = 2;
		int avail = 1;

		// For a new volume, maxSizeCluster must name an existing cluster, because its store count
		// is read without a null check.
		if (mgrobj != null)
		{
			nrep = mgrobj.getNReplica(global);
			avail = mgrobj.getNAvail(global);
		}
		else
		{
			Cluster cluster = global.getCluster(new Name(maxSizeCluster));
			
			if (cluster.getStores().length < 2)
				nrep = 1;
		}
		
		volBasePanel.nreplicaComboBox.setSelectedItem(new Integer(nrep).toString());
		
		if (avail == 1)
		{
			volBasePanel.availability_rb.setSelected(true);
			volBasePanel.redundancy_rb.setSelected(false);
		}
		else
		{
			volBasePanel.availability_rb.setSelected(false);
			volBasePanel.redundancy_rb.setSelected(true);
		}
    	
        // enable/disable only if volume
		volBasePanel.enableAvailLevelControlsByRepLevelSetting();
    	
        // For an existing volume, its own cluster replaces maxSizeCluster, so the combo below
        // selects that cluster.
        if (mgrobj != null)
        {
            volBasePanel.snapVolNameTextField.setText(mgrobj.getVolumeName().toString());
            volBasePanel.descriptionTextField.setText(mgrobj.getDescription().toString());
            Id cid = mgrobj.getCluster(global);
            if (cid != null && !cid.isNone())
            {
                Cluster cobj = global.getCluster(cid);
                maxSizeCluster = cobj.getClusterName().toString();
            }
        }

        /*
         * Set the autogrow value from either the passed in mgrobj (in case of
         * expanding volume) or from the global(in case of creating a volume)
         * If the autogrow is supported. Otherwise disable autogrow.
         */
    	if (mgrobj != null)
        {
        	if (autoGrow)
        	{
                long autoGrowVal = mgrobj.getAutogrow(global);
                volBasePanel.AutoGrow_Panel.setAutoGrowValues(autoGrowVal);
        	}
        	else
        	{
        		if (global.canDo61Stuff())
        		{
        			volBasePanel.AutoGrow_Panel.setAutoGrowValues(1L);
        		}
        		else
        		{
        			volBasePanel.AutoGrow_Panel.setAutoGrowValues(0L);
        		}
        	}
        }
        else
        {
        	if (autoGrow)
        	{
    			/*
    			 * We want to show auto grow to be ON only if the global supports it, 
    			 * even in case of creation.
    			 */
    			if (global.canDo61Stuff())
    			{
    				volBasePanel.AutoGrow_Panel.setAutoGrowValues(1L);
    			}
    			else
    			{
    				volBasePanel.AutoGrow_Panel.setAutoGrowValues(0L);
    			}
        	}
        	else // not autogrow
        	{
        		if (global.canDo61Stuff())
    	    	{
    	        	volBasePanel.AutoGrow_Panel.setAutoGrowValues(1L);
    	    	}
    	    	else
    	    	{
    	    		volBasePanel.AutoGrow_Panel.setAutoGrowValues(0L);
    	    	}
        	}
        }
    	
        // Clusters are added sorted by name. If none matches maxSizeCluster, the combo keeps its
        // first added item as the selection.
        Cluster [] clusterArray = global.getClusters();
        Cluster clusters [] = Cluster.coerce(NameId.copySort(clusterArray));
        
        for (int i = 0; i < clusters.length; i++)
        {
            String name = clusters[i].getClusterName().toString();
            volBasePanel.clusterComboBox.addItem(name);
            
			if (name.equals(maxSizeCluster))
				volBasePanel.clusterComboBox.setSelectedItem(name);
        }

        // This must follow the cluster selection, because the maximum size is read from the
        // selected cluster.
        prefilSizeFields(mgrobj);

        // Listeners are attached only after the cluster combo is filled and the fields are
        // prefilled, so the programmatic selections above do not fire prefillAvailableSpace.
        setUpListeners();
    }
    
	/**
	 * Prefills all the size fields based on the user's settings and what is available
	 * for a new volume.
	 */
	protected void prefilSizeFields(VolumeStack mgrobj)
	{
		// The order matters. The hard threshold is clamped to the length field, and the soft
		// threshold to the hard field and then the length field, so each field must be filled
		// before the ones that read it.
		long maxSize = getMaxSizeForCluster();
		
		prefillAvailableSpace(maxSize);
		prefillLengthField(mgrobj, maxSize);
		prefillHardQuotaField(mgrobj, maxSize);
		prefillSoftQuotaField(mgrobj, maxSize);
	}
	
	/**
	 * Prefills available space for this cluster, based on user's settings.
	 * @param maxSizeForCluster
	 */
	protected void prefillAvailableSpace(long maxSizeForCluster)
	{
		// Set available space for this cluster, based on user's settings.
		UnitConversion uc = new UnitConversion();
		LengthUnitCombo luc = uc.fromPagesToLargestUnits(maxSizeForCluster);
		
		// The value is rounded down to three decimals, so the label never shows more space than
		// the page count allows.
		volBasePanel._availSpaceLabel_Value.setText(luc.toString(3, RoundingMode.DOWN));
	}
	
	private void prefillSoftQuotaField(VolumeStack snapObj, long maxSizeForCluster)
	{
		prefillSoftQuotaField(snapObj, maxSizeForCluster, false);
	}
	
	private void prefillSoftQuotaField(VolumeStack snapObj, long maxSizeForCluster, boolean newSnapshot)
	{
		long threshold = 0;
		
		if (snapObj != null)
		{
			// A snapshot's size is used only when the type was changed on a volume that was
			// originally a remote copy. The length field uses it whenever the type changed.
			if (volumeTypeChanged && origRmtCopy) 
			{
				//obtain the size of the volume's snapshot
				threshold = getVolumeSnapshotSize(snapObj);
			}
			else
			{
				threshold = snapObj.getQuotaSoft();
			}
			
			// For a top volume, a new snapshot adds the cluster's free pages to the current
			// threshold. Otherwise the threshold becomes the volume length.
			if (newSnapshot)
			{
				Global g = ((systemIdDataModel)dialogDone).getGlobal();
				
				if (snapObj.volumeIsTop(g))
					threshold += maxSizeForCluster;
				else
					threshold = snapObj.getLen();
			}
		}
		else
		{
			// creating volume
			
			if (!newSnapshot)
			{
				// The flag is true only while the field is reset to blank GB, and is cleared
				// before returning.
				_copyingSizeUnitsToThresholds = true;
				volBasePanel.softQuotaTextField.setText("");
				volBasePanel.softQuotaUnitsComboBox.setSelectedItem(UnitConversion.UNITS.GB);
				_copyingSizeUnitsToThresholds = false;
				
				return;
			}
			
			// we need to fill in soft quota based on the max size available for the cluster
			threshold = maxSizeForCluster;
		}
		
		// This compares against the hard threshold field as currently shown, so
		// prefillHardQuotaField must already have run.
		long lengthInPages = getSizeInPages(volBasePanel.hardQuotaTextField, 
				volBasePanel.hardQuotaUnitsComboBox);

        // Copying the hard field's text and unit keeps the soft threshold exactly equal to it,
        // with no rounding.
        if (threshold > lengthInPages)
        {
        	// just set the soft quota to the hard quota
        	setFieldData(volBasePanel.softQuotaTextField, volBasePanel.softQuotaUnitsComboBox, 
        			volBasePanel.hardQuotaTextField.getText(),
    				(UnitConversion.UNITS)volBasePanel.hardQuotaUnitsComboBox.getSelectedItem());
        	
        	return;
        }
		
		lengthInPages = getSizeInPages(volBasePanel.lengthTextField, 
				volBasePanel.lengthUnitsComboBox);

        if (threshold > lengthInPages)
        {
        	// just set the soft quota to the size
        	setFieldData(volBasePanel.softQuotaTextField, volBasePanel.softQuotaUnitsComboBox, 
        			volBasePanel.lengthTextField.getText(),
    				(UnitConversion.UNITS)volBasePanel.lengthUnitsComboBox.getSelectedItem());
        	
        	return;
        }

		UnitConversion uc = new UnitConversion();
		LengthUnitCombo luc = uc.fromPagesToLargestUnits(threshold);
		
		setFieldData(volBasePanel.softQuotaTextField, volBasePanel.softQuotaUnitsComboBox, 
				String.valueOf(luc.getValueDouble()), luc.getUnit());
	}
	

	private void prefillHardQuotaField(VolumeStack snapObj, long maxSizeForCluster)
	{
		prefillHardQuotaField(snapObj, maxSizeForCluster, false);
	}
	
	private void prefillHardQuotaField(VolumeStack snapObj, long maxSizeForCluster, boolean newSnapshot)
	{
		long threshold = 0;
		
		if (snapObj != null)
		{	
			if (volumeTypeChanged && origRmtCopy) 
			{
				//obtain the size of the volume's snapshot
				threshold = getVolumeSnapshotSize(snapObj);
			}
			else
			{
				threshold = snapObj.getQuota();
			}

			if (newSnapshot)
			{
				Global g = ((systemIdDataModel)dialogDone).getGlobal();
				
				if (snapObj.volumeIsTop(g))
					threshold += maxSizeForCluster;
				else
					threshold = snapObj.getLen();
			}
		}
		else
		{
			// creating volume
			
			if (!newSnapshot)
			{
				_copyingSizeUnitsToThresholds = true;
				volBasePanel.hardQuotaTextField.setText("");
				volBasePanel.hardQuotaUnitsComboBox.setSelectedItem(UnitConversion.UNITS.GB);
				_copyingSizeUnitsToThresholds = false;
				
				return;
			}
            
			threshold = maxSizeForCluster;
		}
		
		//In the case of the hard quota exceeding the length we need to set the
		//hardQuota to be equal to the length size
		long lengthInPages = getSizeInPages(volBasePanel.lengthTextField, 
				volBasePanel.lengthUnitsComboBox);

        // The hard threshold is capped by the length field as shown, not by the stored length.
        if (threshold > lengthInPages)
        {
        	//just set the hardQuota to the volume size
        	setFieldData(volBasePanel.hardQuotaTextField, volBasePanel.hardQuotaUnitsComboBox, 
    				volBasePanel.lengthTextField.getText(),
    				(UnitConversion.UNITS)volBasePanel.lengthUnitsComboBox.getSelectedItem());
        	return;
        }
		
		UnitConversion uc = new UnitConversion();
		LengthUnitCombo luc = uc.fromPagesToLargestUnits(threshold);
		
		setFieldData(volBasePanel.hardQuotaTextField, volBasePanel.hardQuotaUnitsComboBox, 
				String.valueOf(luc.getValueDouble()), luc.getUnit());
	}
	
	private void prefillLengthField(VolumeStack snapObj, long maxSizeForCluster)
	{
		prefillLengthField(snapObj, maxSizeForCluster, false);
	}
	
	private void prefillLengthField(VolumeStack snapObj, long maxSizeForCluster, boolean newSnapshot)
	{
		long threshold = 0;
		
		if (snapObj != null)
		{
			if (volumeTypeChanged)
			{
				//obtain the size of the volume's snapshot
				threshold = getVolumeSnapshotSize(snapObj);
			}
			else
			{
				threshold = snapObj.getLen();
			}
			
			if (newSnapshot)
			{
				threshold += maxSizeForCluster;
			}
			
		}
		else
		{
			// creating volume
			
			if (!newSnapshot)
			{
				_copyingSizeUnitsToThresholds = true;
				volBasePanel.lengthTextField.setText("");				
				volBasePanel.lengthUnitsComboBox.setSelectedItem(UnitConversion.UNITS.GB);
				_copyingSizeUnitsToThresholds = false;
				
				return;
			}

			threshold = maxSizeForCluster;
		}
		
		// set the length
		UnitConversion uc = new UnitConversion();
		LengthUnitCombo luc = uc.fromPagesToLargestUnits(threshold);
		
		setFieldData(volBasePanel.lengthTextField, volBasePanel.lengthUnitsComboBox, 
				String.valueOf(luc.getValueDouble()), luc.getUnit());
	}
	
	/**
	 * Gets the length of the volume's first snapshot, or 0 if there is none.
	 * An RC's size and threshold values are based on this length.
	 */
	private long getVolumeSnapshotSize(VolumeStack snapObj)
	{
		long snapSize = 0;
		
		// Only the first snapshot ID is used. The method returns 0 when there is no snapshot or no
		// global.
		ArrayList snapShotIDs = Volume.getSnapshotIds(snapObj.getId().getIdAsString(), 
				((systemIdDataModel)dialogDone).getSystemID());
		
		if (snapShotIDs == null || snapShotIDs.size() == 0)
		{
			// Shouldn't happen
			return snapSize;
		}
		
		if (((systemIdDataModel)dialogDone).getGlobal() == null)
			return snapSize;
		
		Volume snap = ((systemIdDataModel)dialogDone).getGlobal().getVolume(
				(Id)snapShotIDs.get(0));
		snapSize = ((VolumeStack)snap).getLen();

		return snapSize;
	}

	/**
	 * Helper function to compute the space (in pages) available on the selected cluster
	 * for the selected replication level.
	 * @return max size in pages
	 */
	protected long getMaxSizeForCluster() throws NumberFormatException
	{
		String clusterName = (String)volBasePanel.clusterComboBox.getSelectedItem();
        // This throws NumberFormatException if the selected replica item is not an integer string.
        int nreplica = Integer.parseInt((String)volBasePanel.nreplicaComboBox.getSelectedItem());
        
        Cluster clusterObj = null;
        
        // With no selected cluster or no global, a null cluster is passed on to
        // clusterPagesAvailableForHQ.
        if (clusterName != null && ((systemIdDataModel)dialogDone).getGlobal() != null)
        {
        	clusterObj = ((systemIdDataModel)dialogDone).getGlobal().getCluster(new Name(clusterName));
        }
        
        return All.clusterPagesAvailableForHQ(clusterObj, (systemIdDataModel)dialogDone, nreplica);
	}

	protected void setFieldData(DecTextField field, JComboBox combo, String value, UnitConversion.UNITS unit)
	{
		// For an RC, the value is ignored and "0" is written, because its sizes are not entered in
		// this dialog.
		if (this.isRemoteVolumeCopy)
			field.setTextNoCheck("0");
		else
			field.setTextNoCheck(value);
		
		// The caret goes to position 0 so that a long number shows its leading digits.
		field.setCaretPosition(0);
		combo.setSelectedItem(unit);
	}

    /** A local values object in this abstract class for convenience and readability. */
    protected class dbFields_1
    {
        protected String volumeName;
        protected String description;
        protected int nReplicaField;
        protected int nAvailField;
        protected long length;
        protected long quotaHard;
        protected long quotaSoft;
        protected long autoGrow;
        protected String clusterName;
    }
}
