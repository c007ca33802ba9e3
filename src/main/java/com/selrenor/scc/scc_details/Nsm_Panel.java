/*
 * A detail panel for one storage module that shows a details tab, a feature-registration tab, and,
 * for devices in a management group, a volume-availability tab. setUniqueID passes the module's id
 * on to all three sub-panels. setAllValuesInThisPanel rebuilds the tabs from the current device in
 * HydraDataModel, keeps the previously selected tab when it is still present, enables feature
 * registration only for a logged-in device, and then refreshes every sub-panel. Each size setter
 * rescales the details panel's labels after the size changes.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.JPnl_ModuleFeatureKey;
import com.selrenor.scc.nsmConfigGUI.MainForm;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_interface.uniqueId_panel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JTabbedPane;

public class Nsm_Panel
extends uniqueId_panel implements updatePanel_interface
{
	private static final long serialVersionUID = -854033257319849645L;
	private JTabbedPane jTabbedPane1 = new JTabbedPane();
	/**
	 * The sub-panels start with empty ids and get the real id only through setUniqueID, not
	 * through the constructor.
	 */
	private unconfiguredNsmPanel pnlStorageModule = new unconfiguredNsmPanel(new unique_Id_Base("","",""));
	private NSM_Panel_Vol_Avail pnlVolumeAvailability =
		new NSM_Panel_Vol_Avail(new unique_Id_Base("","",""), false);
	private JPnl_ModuleFeatureKey pnlFeatureRegistration = new JPnl_ModuleFeatureKey(new unique_Id_Base("","",""));

	// ------------------------------------------------------
	/**
	 * This is the constructor of the panel
	 */
	public Nsm_Panel( unique_Id_Base uBase )
	{
		super( uBase.getIdString(), uBase.systemID, uBase.serialNum );

		try 
		{
			jbInit();
		}
		catch ( Exception e )
		{
			// An exception from jbInit is reported, and construction still completes with whatever
			// layout was set up.
			SCC.DisplayAndWriteException( e );
		}
	}
	// -----------------------------------------------------------------
	/**
	 * This method sets the layout manager to Border Layout and adds the
	 * tabbed pane.
	 */
	private void jbInit()
	{
		this.setLayout( new BorderLayout() );

		this.add( jTabbedPane1, BorderLayout.CENTER );
	}
	// ---------------------------------------------------------
	@Override
    public void setUniqueID( String idString, String systemIDS, String serialNumS )
	{
		super.setUniqueID( idString, systemIDS, serialNumS );
		pnlStorageModule.setUniqueID( idString, systemIDS, serialNumS );
		pnlVolumeAvailability.setUniqueID( idString, systemIDS, serialNumS );
		this.pnlFeatureRegistration.setUniqueID(idString, systemIDS, serialNumS);
	}
	// ---------------------------------------------------------
	/**
	 * This method sets all the information for this panel and sub panels.
	 */
	@Override
	public void setAllValuesInThisPanel()
	{
		// The current selection is saved so that it can be restored after the tabs are rebuilt.
		Component selectedComponent = jTabbedPane1.getSelectedComponent();
		
		// Remove the previous components from the tab pane
		this.jTabbedPane1.remove(pnlStorageModule);
		this.jTabbedPane1.remove(pnlFeatureRegistration);
		this.jTabbedPane1.remove(pnlVolumeAvailability);
		
		
		CNUSDevice device = HydraDataModel.getOurDataModel().GetDeviceBySN( ubase.serialNum );
		
		this.jTabbedPane1.add(pnlStorageModule,ApplicationMessages.getString("Nsm_Panel.detailsTab"));
		this.jTabbedPane1.add(pnlFeatureRegistration,ApplicationMessages.getString("Nsm_Panel.featureRegistrationTab")); 
		// The feature tab starts out disabled and is enabled again further down only when the
		// device exists and is logged in.
		int pnlIndex = this.jTabbedPane1.indexOfComponent(this.pnlFeatureRegistration);
		if(pnlIndex != -1)
		{
		     this.jTabbedPane1.setEnabledAt(pnlIndex, false);
		}
		if(device!=null)
		{				
			if ( (device.isInManagementGroup()) )
			{
				jTabbedPane1.add(pnlVolumeAvailability,ApplicationMessages.getString("Nsm_Panel.availabilityTab"));
			}
		}
		
		// Set the selected component to the last one.
		try
		{
			// JTabbedPane throws IllegalArgumentException when the component is not a tab, for
			// example null on the first call or an availability tab that was just dropped, and the
			// catch then selects the first tab.
			jTabbedPane1.setSelectedComponent(selectedComponent);
		}
		catch ( Exception e )
		{
			// This will be thrown if the component is not in the list.
			jTabbedPane1.setSelectedIndex(0);
		}
	
		if(device!=null && device.moduleIsLogedIn())
		{		
			int pidx = this.jTabbedPane1.indexOfComponent(this.pnlFeatureRegistration);
		    if(pidx != -1) this.jTabbedPane1.setEnabledAt(pidx, true);
		}
		
		// All three sub-panels are refreshed even when the availability tab is not shown.
		pnlStorageModule.setAllValuesInThisPanel();
		this.pnlFeatureRegistration.setAllValuesInThisPanel();
		pnlVolumeAvailability.setAllValuesInThisPanel();

		// Runs last, after the feature tab's enabled state has been decided.
		MainForm.ensureSelectedTabIsEnabled( jTabbedPane1 );
		
	}
	// --------------------------------------------------
	@Override
    public void setPreferredSize( Dimension prefSize )
	{
		super.setPreferredSize( prefSize );
		pnlStorageModule.scaleLabels();
	}
	// --------------------------------------------------
	@Override
    public void setMinimumSize( Dimension minSize )
	{
		super.setMinimumSize(minSize);
		pnlStorageModule.scaleLabels();
	}
	// --------------------------------------------------
	@Override
    public void setMaximumSize( Dimension maxSize )
	{
		super.setMaximumSize(maxSize);
		pnlStorageModule.scaleLabels();
	}
	// --------------------------------------------------
	@Override
    public void setSize( Dimension size )
	{
		super.setSize(size);
		pnlStorageModule.scaleLabels();
	}
	// --------------------------------------------------
	public void selectDetailsTab() {
		// The assert only runs when assertions are enabled.
		assert(this.jTabbedPane1 != null);
		this.jTabbedPane1.setSelectedComponent(this.pnlStorageModule);
	}
}
