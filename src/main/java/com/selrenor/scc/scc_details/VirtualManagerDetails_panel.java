/*
 * Builds and refreshes the details view for one system's virtual manager. The constructor creates
 * the help button and then calls jbInit, which lays out a title label with an icon, the help
 * button, a bordered block of three label/value rows (status, storage node, IP address) and a menu
 * bar. Every value starts as "not applicable". setAllValuesInThisPanel later refills the values
 * from the system's data model. It also merges that model's status with the alarm status into one
 * severity, which drives both the tab status and the title icon.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.event.AlarmDataModel;
import com.selrenor.scc.framework.StringAndColor;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.nsmConfigGUI.ToolTipLabel;
import com.selrenor.scc.scc_display.ItemStatus;
import com.selrenor.scc.scc_display.VirtualManagerMenu;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.uniqueId_panel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class VirtualManagerDetails_panel  extends uniqueId_panel  implements updatePanel_interface
{
	private static final long serialVersionUID = -8615241921424516319L;

	private LHN_Label_Highlight nsmLabel = new LHN_Label_Highlight();
	private JLabel nsmValue= new ToolTipLabel();;
	private LHN_Label_Highlight nsmIPLabel = new LHN_Label_Highlight();
	private JLabel nsmIPValue= new ToolTipLabel();;
	
	private LHN_Label_Highlight vmStatusLabel = new LHN_Label_Highlight();
	private JLabel vmStatusValue= new ToolTipLabel();
	
	private JLabel titleText = new JLabel(ApplicationMessages.getString("VirtualManagerDetails_panel.virtualManagerLabelText"));	

	protected LhnHelpBtn jButtonHelp;

	
	public VirtualManagerDetails_panel(unique_Id_Base oUnique_Id_Base)
	{
 		// The base panel is keyed by the id string, system ID and serial number taken from the
 		// given id object.
 		super(oUnique_Id_Base.getIdString(), oUnique_Id_Base.systemID, oUnique_Id_Base.serialNum);

 		// The help button has to exist before jbInit runs, because jbInit adds it to the grid.
 		jButtonHelp = new LhnHelpBtn("VirtManDetails");
	    
 		// Layout errors are shown and logged by SCC.DisplayAndWriteException rather than rethrown,
 		// so the panel is still constructed even if jbInit stops partway.
 		try
 		{
 			jbInit();
 		}
 		catch(Exception e)
 		{
 			SCC.DisplayAndWriteException(e);
 		}
	}

	
	
	
	
	/**
	 * Grid of the outer panel: row 0 holds the title (column 0) and the help button (column 1),
	 * row 1 holds the details block across both columns, and row 2 holds the menu bar. Inside the
	 * details block, rows 1–3 put labels in column 0 and values in column 1; each value has
	 * weightx 1.0 and a 30-pixel left inset.
	 */
	void jbInit() throws Exception
	{
		this.setLayout(new GridBagLayout());
		
		nsmLabel.setText(ApplicationMessages.getString("VirtualManagerDetails_panel.storageNodeLabelText"));
		// These placeholders stay visible until setAllValuesInThisPanel replaces them.
		nsmValue.setText(ApplicationMessages.getString("CommonText.notApplicable"));
		nsmIPLabel.setText(ApplicationMessages.getString("VirtualManagerDetails_panel.ipAddressLabelText"));
		nsmIPValue.setText(ApplicationMessages.getString("CommonText.notApplicable"));
		vmStatusLabel.setText(ApplicationMessages.getString("VirtualManagerDetails_panel.statusLabelText"));
		vmStatusValue.setText(ApplicationMessages.getString("CommonText.notApplicable"));
	    
		// The plain icon is shown first; setAllValuesInThisPanel swaps it for a status-decorated
		// version.
		titleText.setIcon(IconNames.getIconNames().vMan_NR);		
		
		JPanel detailsPanel = new JPanel();
		detailsPanel.setLayout(new GridBagLayout());
		detailsPanel.setBorder(new TitledBorder(ApplicationMessages.getString("VirtualManagerDetails_panel.detailsBorderTitle")));
		
		add(titleText,	new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 3, 0, 5), 0, 0));
		
		add(jButtonHelp,     new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		
		// weightx 1.0 lets the details block take all extra width across both columns.
		add(detailsPanel,	new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 3, 5, 3), 0, 0));

		detailsPanel.add(vmStatusLabel,	new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		
		detailsPanel.add(vmStatusValue,	new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 30, 5, 5), 0, 0));		
		
		detailsPanel.add(nsmLabel,	new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		
		detailsPanel.add(nsmValue,	new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 30, 5, 5), 0, 0));
		
		detailsPanel.add(nsmIPLabel,	new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		
		detailsPanel.add(nsmIPValue,	new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 30, 5, 5), 0, 0));
		

		
		// The menu bar is added to this outer panel, not the details block, at column 0, row 2,
		// width 1.
		doMenu(ubase, this, 0, 2, 1);	

		

	}

	
	
	
	/**
	 * Wraps a VirtualManagerMenu in a menu bar and adds it to the given container at the given
	 * cell. weighty 1.0 lets the menu bar's cell take the spare vertical space, and the SOUTHWEST
	 * anchor keeps it at the bottom-left.
	 */
	private void doMenu(final unique_Id_Base oUnique_Id_Base, final JPanel detailsPanel, final int givenGridX, final int givenGridY, final int givenGridWidth)
	{
		JMenuBar testMenu = new JMenuBarFontIncrease();
		testMenu.add(new VirtualManagerMenu());
		
		detailsPanel.add(testMenu,     new GridBagConstraints(givenGridX, givenGridY, givenGridWidth, 1, 1.0, 1.0
				,GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));		
	}
		
	
	
    @Override
    public void setAllValuesInThisPanel()
    {		
 		// The values are reset first, so that text from an earlier refresh does not linger when no
 		// data model is found below.
 		nsmValue.setText(ApplicationMessages.getString("CommonText.notApplicable"));
   		nsmIPValue.setText(ApplicationMessages.getString("CommonText.notApplicable"));		

   		vmStatusValue.setForeground(Color.BLACK);
 		ItemStatus vmItemStatus = null;
 		ItemStatus alarmStatus = null;
 		
 		// Alarm status is gathered for this system ID whether or not the system model exists.
 		AlarmDataModel.VirtualManagerAlarmItem vmAlarms = new AlarmDataModel.VirtualManagerAlarmItem(ubase.systemID);
 		alarmStatus = ItemStatus.getItemStatus(vmAlarms, ubase.systemID);
 		
 		systemIdDataModel smdm = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
    	
 		if(smdm!=null)
        {
			StringBuffer badNsm = new StringBuffer();
			StringBuffer ipAddressNsm = new StringBuffer();
			// buildVirtualManagerStatusString fills the two buffers with the storage-node and IP
			// text. It returns the status text together with its status.
			StringAndColor sAndC = smdm.buildVirtualManagerStatusString(badNsm, ipAddressNsm);
			vmItemStatus = sAndC.getStatus();
			vmStatusValue.setText(sAndC.getStr());		

			nsmValue.setText(badNsm.toString());
	   		nsmIPValue.setText(ipAddressNsm.toString());				
        }
 		else
 		{
			// Without a model, vmItemStatus stays null, so only the alarm status feeds the
			// severity below.
			vmStatusValue.setText(ApplicationMessages.getString("CommonText.notApplicable"));
 		}
		// Whichever of the alarm status and virtual-manager status is more severe sets both the
		// tab status and the title icon.
		ItemStatus lastStatus = ItemStatus.getHighestSeverity(alarmStatus, vmItemStatus);
		this.setTabStatus(lastStatus);

		titleText.setIcon(ItemStatus.getIconWithStatus(IconNames.getIconNames().vMan_NR, lastStatus));
     }
}
