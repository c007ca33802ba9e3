/*
 * Lays out the one-off remote copy form in two sections. The primary section shows the local
 * group, the primary volume and the primary snapshot. The remote section's controls all belong to
 * an RC_MG_Vol_SS_Panel but are placed directly into this panel's grid. FakeTitleBorder objects
 * group each section's components under a blue header and are painted in paintComponent. The
 * primary snapshot name lives only in a label: populatePrimarySnapshotLabel or the new-snapshot
 * button writes it, and getPrimarySnapshot reads it back and resolves it to a Volume in the given
 * model.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API.Utilities.UIUtilities;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Name;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.nsmConfigGUI.ToolTipLabel;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class RemoteCopyOneOff_Panel
	extends JPanel
{
	/**
	 * Field initializers run before this body, so the values assigned here are not overwritten.
	 * The remote sub-panel must exist before jbInit, which places its components, and newSS
	 * decides whether the primary row ends with the new-snapshot button.
	 */
	public RemoteCopyOneOff_Panel(String localNSM_IP
		, BaseDialog owner
		, Id primaryVol_ID
		, Id primarySS_ID
		, boolean newSS)
	{
		super();
		primaryMG=localNSM_IP;
		parentDlg=owner;
		primaryVolId=primaryVol_ID;
		showNewSnapshotButton=newSS;
		
		jPanel_rc_rc = new RC_MG_Vol_SS_Panel(
			primaryMG
			, primaryVol_ID
			, primarySS_ID
			, owner);
		try
		{
			jbInit();
		}
		catch(Exception ex)
		{
			// A layout failure is reported instead of thrown, so the panel can come back partly
			// built.
			SCC.DisplayAndWriteException(ex);
		}
	}
	
	/**********************************************************/
	/**********************************************************/
	private static final long serialVersionUID = -7821066236795917471L;
	/**
	 * The label shows this text when there is no primary snapshot, and getPrimarySnapshot compares
	 * against it to tell that no real name is present.
	 */
	private static final String CREATE_STRING=ApplicationMessages.getString("RemoteCopyOneOff_Panel.createPrimarySnapshotInstruction");
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private LHN_Label_Highlight jLabel_snapShotName = new LHN_Label_Highlight();
	/**
	 * The only place the primary snapshot name is kept.
	 */
	private JLabel JLabel_snapShotNameVal = new ToolTipLabel(); 
	private LHN_Label_Highlight jLabelMGNameFrom = new LHN_Label_Highlight();
	protected RC_MG_Vol_SS_Panel jPanel_rc_rc=null;
	private JLabel jLabelMGNameValFrom = new ToolTipLabel();
	private JButton jButton_newSnap = new JButton();
	private LHN_Label_Highlight jLabel_vol = new LHN_Label_Highlight();
	private JLabel jLabel_vol_val = new ToolTipLabel();
	/**
	 * Takes the button's cell in column 2 of row 3 when the button is hidden, so the primary
	 * border always has a component there.
	 */
	private JPanel pnlInvisible = new JPanel();
	private FakeTitleBorder primaryBorder = null, 
		remoteBorder = null;

	private Id primaryVolId = null;
	private String primaryMG = null;
	private BaseDialog parentDlg=null;
	private boolean showNewSnapshotButton=true;
	
	/**************************************************/
	private void jbInit() throws Exception
	{
		jLabel_snapShotName.setText(ApplicationMessages.getString("RemoteCopyOneOff_Panel.snapshotLabelText"));

		this.setLayout(gridBagLayout1);
		jLabelMGNameValFrom.setText(primaryMG);

		//show the primary volume name
		systemIdDataModel sysIdModel =
			HydraDataModel.getOurDataModel().getSystemIdModel(primaryMG);
		// With an id, the name comes from the model registered under primaryMG, and a missing
		// model, a missing global or a lookup exception leaves the label empty. With no id, the
		// label shows the multiple-parents text.
		if (primaryVolId != null)
		{
		if (sysIdModel != null && sysIdModel.getGlobal() != null)
		{
			Volume local_vol = null;
			try
			{
				local_vol = sysIdModel.getGlobal().getVolume(primaryVolId);
			}
			catch(Exception ex)
			{
				local_vol=null;
			}
			if (local_vol != null)
				jLabel_vol_val.setText(
					local_vol.getVolumeName().toString());
		}
		}
		else
		{
			jLabel_vol_val.setText(ApplicationMessages.getString("RemoteCopyOneOff_Panel.volumeMultipleParents"));
		}

		jLabelMGNameFrom.setText(
			ApplicationMessages.getString("RemoteCopyOneOff_Panel.managementGroupLabelText"));
		jButton_newSnap.setText(ApplicationMessages.getString("RemoteCopyOneOff_Panel.newSnapshotButtonText"));
		jButton_newSnap.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				jButton_newSnap_actionPerformed(e);
			}
		});
		jLabel_vol.setText(ApplicationMessages.getString("RemoteCopyOneOff_Panel.primaryVolumeLabelText"));

		JLabel border0 = new JLabel(ApplicationMessages.getString("RemoteCopyOneOff_Panel.primarySnapshotHeader"));
		JLabel border1 = new JLabel(ApplicationMessages.getString("RemoteCopyOneOff_Panel.remoteSnapshotHeader"));
		Color theColor = Color.BLUE;
		border0.setForeground(theColor);
		border1.setForeground(theColor);

		/*****************************************/
		JLabel_snapShotNameVal.setHorizontalTextPosition(JLabel.LEFT);
		
		/*****************************************/
		//primary snapshot
		this.add(border0, new GridBagConstraints(0, 0, 3, 1, 0, 0
			, GridBagConstraints.WEST, GridBagConstraints.NONE
			, new Insets(5, 11, 5, 5), 0, 0));
		
		// Captions sit in column 0 with no weight, and values take a horizontal weight of 1, so
		// extra width goes to the value columns.
		this.add(jLabelMGNameFrom, new GridBagConstraints(0, 1, 1, 1, 0, 0
				, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL
				, new Insets(2, 12, 5, 5), 0, 0));

		this.add(jLabelMGNameValFrom, new GridBagConstraints(1, 1, 2, 1, 1, 0
				, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL
				,new Insets(2, 5, 5, 11), 0, 0));  
		
		this.add(jLabel_vol, new GridBagConstraints(0, 2, 1, 1, 0, 0
				, GridBagConstraints.WEST, GridBagConstraints.NONE
				, new Insets(5, 12, 5, 5), 0, 0));
		
		this.add(jLabel_vol_val, new GridBagConstraints(1, 2, 2, 1, 1, 0
			, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL
			, new Insets(5, 5, 5, 11), 0, 0));

		this.add(jLabel_snapShotName, new GridBagConstraints(0, 3, 1, 1, 0, 0
				, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL
				, new Insets(5, 12, 10, 5), 0, 0));
		
		// This value spans one column, unlike the values above, leaving column 2 for the button or
		// the empty panel.
		this.add(JLabel_snapShotNameVal, new GridBagConstraints(1, 3, 1, 1, 1, 0
				, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL
				, new Insets(5, 5, 10, 5), 0, 0));
		
		if (showNewSnapshotButton)
		{
			this.add(jButton_newSnap, new GridBagConstraints(2, 3, 1, 1, 0, 0
					, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL
					, new Insets(5, 5, 10, 10), 0, 0));
		}
		else
		{
			this.add(pnlInvisible, new GridBagConstraints(2, 3, 1, 1, 0, 0
				, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL
				, new Insets(5, 5, 10, 10), 0, 0));
		}
		
		
		/*****************************************/
		//remote snapshot
		this.add(border1, new GridBagConstraints(0, 9, 3, 1, 0, 0
			, GridBagConstraints.WEST, GridBagConstraints.NONE
			, new Insets(0, 11, 5, 5), 0, 0));
		
		// GridBagLayout gives rows that hold no component zero height, so the unused rows between
		// 3 and 9, and row 11, add no space.
		this.add(jPanel_rc_rc.jLabel_MGName_rc, new GridBagConstraints(0, 10, 1, 1, 0, 0
				, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL
				, new Insets(2, 12, 2, 5), 0, 0));
	
		// An ipady of 3 makes each combo box 3 pixels taller than its preferred height.
		this.add(jPanel_rc_rc.cboManagementGroups, new GridBagConstraints(1, 10, 1, 1, 1, 0
				, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL
				, new Insets(2, 5, 2, 5), 0, 3));
		// The warning hyperlink and the warning label are both added to cell (2,10) and overlap
		// there.
		this.add(jPanel_rc_rc.hyperLinkWarnRC, new GridBagConstraints(2, 10, 1, 1, 0, 0
			, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL
			, new Insets(2, 6, 2, 11), 0, 0));  
		this.add(jPanel_rc_rc.lblWarnRC, new GridBagConstraints(2, 10, 1, 1, 0, 0
			, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL
			, new Insets(2, 6, 2, 11), 0, 0));  

		// The bottom inset of -3 pulls the volume row at row 13 closer to this checkbox, which has
		// no caption in column 0.
		this.add(jPanel_rc_rc.chkIncludePrimaryVolumes, new GridBagConstraints(1, 12, 1, 1, 1, 0
				, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL
				, new Insets(0, 5, -3, 5), 0, 0));

		this.add(jPanel_rc_rc.jLabel_volName_rc, new GridBagConstraints(0, 13, 1, 1, 0, 0
				, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL
				, new Insets(0, 12, 5, 5), 0, 0));
		
		this.add(jPanel_rc_rc.cboVolumes, new GridBagConstraints(1, 13, 1, 1, 1, 0
				, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL
				, new Insets(3, 5, 5, 5), 0, 3));  
		
		this.add(jPanel_rc_rc.jButton_newVol_rc, new GridBagConstraints(2, 13, 1, 1, 0, 0
			, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL
			, new Insets(1, 5, 5, 10), 0, 0)); 

		this.add(jPanel_rc_rc.jLabel_snap_name_rc, new GridBagConstraints(0, 14, 1, 1, 0, 0
				, GridBagConstraints.WEST, GridBagConstraints.NONE
				, new Insets(5, 12, 5, 5), 0, 0));
		
		this.add(jPanel_rc_rc.snapVolNameTextField_rc, new GridBagConstraints(1, 14, 1, 1, 1, 0
			, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL
			, new Insets(5, 5, 5, 5), 0, 0));  

		//description
		this.add(jPanel_rc_rc.descriptionLabel, new GridBagConstraints(0, 15, 1, 1, 0, 0
			, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL
			, new Insets(5, 12, 10, 5), 0, 0));

		this.add(jPanel_rc_rc.descriptionTextField, new GridBagConstraints(1, 15, 1, 1, 1, 0
				, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL
				, new Insets(5, 5, 10, 5), 0, 0));

		UIUtilities.addSpacerComponent(this, 0, 16, 2, 1);

		// Both branches give the primary border the same components except for column 2, the
		// button or the empty panel. The remote border covers the remote fields but leaves out the
		// checkbox and both warning components.
		if (showNewSnapshotButton)
		{
			primaryBorder = new FakeTitleBorder(border0
					, jLabelMGNameFrom, jLabelMGNameValFrom
					, jLabel_vol, jLabel_vol_val
					, jLabel_snapShotName, JLabel_snapShotNameVal 
					, jButton_newSnap);
		}
		else
		{
			primaryBorder = new FakeTitleBorder(border0
					, jLabelMGNameFrom, jLabelMGNameValFrom
					, jLabel_vol, jLabel_vol_val
					, jLabel_snapShotName, JLabel_snapShotNameVal
					, pnlInvisible);
		}
		
		remoteBorder = new FakeTitleBorder(border1, 
			jPanel_rc_rc.jLabel_MGName_rc,
			jPanel_rc_rc.cboManagementGroups,
			jPanel_rc_rc.jLabel_volName_rc,
			jPanel_rc_rc.cboVolumes,
			jPanel_rc_rc.jButton_newVol_rc,
			jPanel_rc_rc.jLabel_snap_name_rc,
			jPanel_rc_rc.snapVolNameTextField_rc,
			jPanel_rc_rc.descriptionLabel,
			jPanel_rc_rc.descriptionTextField);
	}
	
	/**********************************************************/
	/**********************************************************/
	public void paintComponent(Graphics g)
	{
		// The borders are painted after the normal background so they are drawn over it.
		super.paintComponent(g);
		 primaryBorder.paint(g);
		 remoteBorder.paint(g);
	}
	
	/**
	 * Returns the same object as the protected jPanel_rc_rc field, which the dialog also reads
	 * directly.
	 */
	public RC_MG_Vol_SS_Panel getRemoteSSPanel()
	{
		return jPanel_rc_rc;
	}
	
	//get the primary snapshot on primary
	public Volume getPrimarySnapshot(systemIdDataModel localSysId)
	{
		String primarySS_Name = JLabel_snapShotNameVal.getText();
		// A null or empty label, or one still showing CREATE_STRING, counts as no snapshot: a
		// warning is shown, focus moves to the button, and null is returned.
		if ( (primarySS_Name == null || primarySS_Name.length() < 1)
			|| primarySS_Name.equals(CREATE_STRING) )
		{
			GUI_ErrorDialog b = new GUI_ErrorDialog();
			b.ShowErrorDlg(this
				, ApplicationMessages.getString("RemoteCopyOneOff_Panel.primarySnapshotRequiredError")
				, JOptionPane.WARNING_MESSAGE);
			this.jButton_newSnap.requestFocus();
			return null;
		}
		
		Volume localPrimarySS_Vol = null;
		try
		{
			// The lookup is by name in the given model, and an exception is treated as not found,
			// so both cases give the same warning naming the snapshot.
			localPrimarySS_Vol = localSysId.getGlobal().getVolume(new Name(primarySS_Name));
		}
		catch(Exception exd)
		{
			localPrimarySS_Vol = null;
		}
		if (localPrimarySS_Vol == null)
		{
			GUI_ErrorDialog b = new GUI_ErrorDialog();
			b.ShowErrorDlg(this
			    , ApplicationMessages.getFormattedString("RemoteCopyOneOff_Panel.missingPrimarySnapshotError",
					new Object[]{primarySS_Name})
				, JOptionPane.WARNING_MESSAGE);
			return null;
		}
		return localPrimarySS_Vol;
	}
	
	public void populatePrimarySnapshotLabel(String input)
	{
		// Null input changes nothing and skips the pack. Non-empty text takes the caption's color
		// and no icon; empty text, as the dialog passes when it has no primary stack, shows
		// CREATE_STRING in blue with the arrow icon.
		if (input != null)
		{
			if (input.length() > 0)
			{
				JLabel_snapShotNameVal.setForeground(jLabel_snapShotName.getForeground());
				JLabel_snapShotNameVal.setText(input);
				JLabel_snapShotNameVal.setIcon(null);
			}
			else
			{
				JLabel_snapShotNameVal.setForeground(Color.BLUE);
				JLabel_snapShotNameVal.setText(CREATE_STRING);
				JLabel_snapShotNameVal.setIcon(IconNames.getIconNames().Indicator_Arrow);
			}
			// Repacking lets the owner dialog's size follow the new text and icon.
			parentDlg.pack();
		}
	}

	//creates a new primary snapshot; several associated snapshots open the associated snapshots dialog instead
	private void jButton_newSnap_actionPerformed(ActionEvent ev)
	{
		StringBuffer newSnapshotName = new StringBuffer();
		
		//get new name
		List associatedVolInfo = new ArrayList();
		// createSnapshot gets the group and the primary volume id as a string, and fills two
		// outputs: the StringBuffer with the new name and the list with associated volume info.
		// Only a true return is acted on.
		if ( dataBaseActions.
				getdataBaseActions().
			createSnapshot(
				primaryMG
				, primaryVolId.getIdAsString()
				, newSnapshotName
				, associatedVolInfo
				, this
				, true) )
		{
			// More than one entry switches to RemoteCopyAssociatedSnapshotsDialog. The three lists
			// are filled in step, so with three entries, index i of each list holds the source
			// volume, name and description of entry i.
			if (associatedVolInfo.size() > 1)
			{
				List primarySnapshots = new ArrayList();
				List newSnapshotNames = new ArrayList();
				List newSnapshotDescriptions = new ArrayList();
				for (int i = 0; i < associatedVolInfo.size(); i++)
				{
					primarySnapshots.add(((AssociatedVolumesInfo)associatedVolInfo.get(i)).getSourceVolume());
					newSnapshotNames.add(((AssociatedVolumesInfo)associatedVolInfo.get(i)).getName());
					newSnapshotDescriptions.add(((AssociatedVolumesInfo)associatedVolInfo.get(i)).getDescription());
				}
				RemoteCopyAssociatedSnapshotsPanel.PrimarySnapshotsInfo info =
					new RemoteCopyAssociatedSnapshotsPanel.PrimarySnapshotsInfo(
							primaryMG
							, primarySnapshots
							, newSnapshotNames
							, newSnapshotDescriptions);
				// The parent is read before dispose so the new dialog can open over it, and it
				// receives the model in parentDlg.dialogDone.
				Container parent = parentDlg.getParent();
				parentDlg.dispose();
				RemoteCopyAssociatedSnapshotsDialog.create(parent, 
							parentDlg.dialogDone,
							info,
							false);
							
			}
			else
			{
				// With one entry or none, the new name fills the label, and disabling the button
				// stops a second snapshot from this dialog. A default name is then put in the
				// remote edit box.
				populatePrimarySnapshotLabel(newSnapshotName.toString());
				jButton_newSnap.setEnabled(false);
				jPanel_rc_rc.putDefaultSnapnameInEditBox();
			}
		}
	}
}
