/*
 * Opens a details window for one volume or snapshot of a system, with a Close button. A volume
 * panel is used when the item is at the top of its chain, and a snapshot panel otherwise. The
 * static create picks the Dialog or Frame constructor from the window that owns the given
 * component. Both constructors run handleConstruction, which builds, packs, centres and shows the
 * window at once. While open, the window keeps a data-model listener registered that refreshes
 * whichever panel exists; closing the window or pressing Close removes it.
 */
package com.selrenor.scc.scc_dialogs;

import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_details.VolSnapDetailsBase;
import com.selrenor.scc.scc_details.snapshotDetails_panel;
import com.selrenor.scc.scc_details.volumeDetails_Panel;
import com.selrenor.scc.scc_interface.dataModelChangedListener_Interface;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.JButton;

public class VolumeDetailsDialog extends CancelOpOnClose_dialog
{

	private static final long serialVersionUID = 8933211653981740484L;

	/**
	 * This field has no initializer and is assigned only in childInitEnterAndEscBehavior, yet
	 * jbInit dereferences it, so that override must run before handleConstruction. If it runs
	 * during the superclass constructor, an initializer here would reset the field to null
	 * afterwards.
	 */
	private JButton btnClose;

	//GUI for viewing information about volume.
	volumeDetails_Panel uidpV = null;
	snapshotDetails_panel uidpS = null;

	/**
	 * If the data model changes, refresh the values in the panels
	 */
	private dataModelChangedListener_Interface modelListener = new dataModelChangedListener_Interface()
	{
		@Override
		public void modelChanged_NsmAdded(ArrayList<String> nsmList)
		{
			updatePanels();
		}
		@Override
		public void modelChanged_NsmRemoved(ArrayList<String> nsmList)
		{
			updatePanels();
		}
		@Override
		public void modelChanged_NsmChanged(ArrayList<String> nsmList)
		{
			updatePanels();
		}
		@Override
		public void modelChanged_NsmSystemIdChanged(ArrayList<String> nsmList)
		{
			updatePanels();
		}
		@Override
		public void modelChanged_SystemIdChanged(String systemAddress)
		{
			updatePanels();
		}
		@Override
		public void modelChanged_SystemIdRemoved(String systemAddress)
		{
			updatePanels();
		}
		@Override
		public void modelChanged_SystemIdLogin(String systemAddress)
		{
			updatePanels();
		}
		@Override
		public void modelChanged_SystemStatusChanged(String systemAddress) {
			updatePanels();
		}
		@Override
		public void modelChanged_SystemStatisticsChanged(String systemAddress) {
			updatePanels();
		}
		@Override
		public void modelChanged_SystemInfoChanged(String systemAddress) {
			updatePanels();
		}
		// jbInit creates at most one of the two panels, so only one branch can apply. The listener
		// is registered before the panels exist, so an event in that gap finds both null and does
		// nothing.
		private void updatePanels() {
			if (uidpV!=null)	uidpV.setAllValuesInThisPanel();
			else if (uidpS!=null) uidpS.setAllValuesInThisPanel();
		}
	};

	public static VolumeDetailsDialog create( Component comp, String strTitle, String systemIP, String volumeSN )
	{
		// A Dialog owner uses the Dialog constructor; every other window is cast to Frame.
		Window window = new GUI_Utilities().getWindowForComponent(comp);
		if (window instanceof Dialog)
		{
			return new VolumeDetailsDialog( (Dialog)window, strTitle, systemIP, volumeSN );
		}
		else
		{
			return new VolumeDetailsDialog( (Frame)window, strTitle, systemIP, volumeSN );

		}
	}
	
	private VolumeDetailsDialog( Frame owner, String strTitle, String systemIP, String volumeSN )
	{
		super( owner, strTitle );
		handleConstruction( systemIP, volumeSN );
	}
	
	private VolumeDetailsDialog( Dialog owner, String strTitle, String systemIP, String volumeSN )
	{
		super( owner, strTitle );
		handleConstruction( systemIP, volumeSN );
	}
	
	@Override
	public void childInitEnterAndEscBehavior()
	{
		btnClose = new JButton();
		parentInitEnterAndEscBehavior( btnClose, btnClose );
	}
	
	/**
	 * Exceptions from building are shown through SCC.DisplayAndWriteException instead of being
	 * propagated, so create still returns the instance.
	 */
	private void handleConstruction( String systemIP, String volumeSN )
	{
		try 
		{
			jbInit( systemIP, volumeSN );
			pack();
			CenterFrame.CenterThisComponent( this );
			setVisible( true );
		}
		catch( Exception ex )
		{
			SCC.DisplayAndWriteException( ex );
		}
	}
	
	private void jbInit( String systemIP, String volumeSN ) 
	{	
		/*
		 * Volume needs to exist to display the dialog
		 */
		systemIdDataModel sysIdDM = HydraDataModel.getOurDataModel().getSystemIdModel( systemIP );
		
		// If the system or its global data is missing, jbInit returns before registering the
		// listener or adding components. handleConstruction still packs and shows the window,
		// which is then empty; an unknown volume below does the same.
		if( ( sysIdDM == null ) || ( sysIdDM.getGlobal() == null ) )
			return;
		
		/*
		 * Check for the volume
		 */
		Volume volume = sysIdDM.getGlobal().getVolume( new Id( volumeSN ) );
		
		if( volume == null )
			return;

		
		
		// The listener is registered only once the volume is found. The two removal points, window
		// closing and the Close button, stop the shared data model from keeping this window as a
		// listener after it is gone.
		HydraDataModel.getOurDataModel().addModelChangedListener( modelListener );

		addWindowListener(new WindowAdapter(){
			@Override
			public void windowClosing(WindowEvent we) 
			{
			    HydraDataModel.getOurDataModel().removeModelChangedListener( modelListener );
			}
		});

		VolSnapDetailsBase panelToUse = null;

		// Top-of-chain items get the volume panel and all others the snapshot panel. Both panels
		// get the same id, built from the serial number and system address with an empty third
		// part.
		if ( volume.volumeIsTop(sysIdDM.getGlobal()) ) {
			// Top of the chain - must be a volume - use volumeDetails_Panel
			uidpV = new volumeDetails_Panel( new unique_Id_Base( volumeSN, systemIP, "" ), false );
			uidpV.setAllValuesInThisPanel();
			panelToUse=uidpV;
		}
		else
		{
			uidpS = new snapshotDetails_panel( new unique_Id_Base( volumeSN, systemIP, "" ), false );
			uidpS.setAllValuesInThisPanel();
			panelToUse=uidpS;
		}
		
		//Construct GUI
		setLayout( new GridBagLayout() );
		//Construct the close button
		btnClose.setText(ApplicationMessages.getString("CommonText.Close"));
		btnClose.setMnemonic( 'C' );
		
		add( panelToUse,     new GridBagConstraints( 0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets( 0, 3, 5, 3 ), 0, 0 ) );
		// A weighty of 0 keeps the button at its natural height while the details panel takes all
		// spare space.
		add( btnClose,		 new GridBagConstraints( 0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets( 5, 5, 5, 5 ), 0, 0 ) );
		
		//Button Actions
		btnClose.addActionListener(
			new ActionListener() 
			{
				@Override
				public void actionPerformed(ActionEvent e) 
				{
					HydraDataModel.getOurDataModel().removeModelChangedListener( modelListener );
					dispose();
				}
			}
		);

		//focus on the close button
		addComponentListener(
			new ComponentAdapter() 
			{
				@Override
				public void componentShown(ComponentEvent e)
				{
					// Focus returns to Close each time the window is shown.
					btnClose.requestFocus();
				}
			}
		);
	}
}
