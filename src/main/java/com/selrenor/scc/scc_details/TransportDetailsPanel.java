/*
 * Shows the transport details of a management group: its name, the target WWNN or iSCSI IQN, an
 * alarm-derived status, and a CardLayout switching between the fibre channel and iSCSI panels
 * passed in. The constructor builds a fixed grid via jbInit. setAllValuesInThisPanel refreshes the
 * values and fills row 1 with a fixed iSCSI label, a fixed fibre channel label, or a combo box
 * when both transports are available. The combo's listener changes the card and the target label.
 * targetWWNN and iETiQn are cached by setWWNNAndIQN and read when switching.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.WorldWideName;
import com.selrenor.scc.event.AlarmDataModel;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.nsmConfigGUI.ToolTipLabel;
import com.selrenor.scc.scc_display.ItemStatus;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.uniqueId_panel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class TransportDetailsPanel extends uniqueId_panel implements updatePanel_interface
{
	private static final long serialVersionUID = 8961617611026396145L;
	/**
	 * These localized strings serve as both combo items and card names, so a selected item can be
	 * passed straight to CardLayout.show.
	 */
	private final String fibreChannel = ApplicationMessages.getString("VolumeAcl.FibreChannel");
	private final String iSCSI = ApplicationMessages.getString("VolumeAcl.iSCSI");

	private SystemIdFibreChannelPanel fcPanel_;
	private SystemIdIscsiPanel iSCSIPanel_;

	private JPanel cardPanel_;

	/**
	 * Shown in row 1 in place of the combo when only one transport is available.
	 */
	JLabel iSCSILabel = new JLabel(ApplicationMessages.getString("VolumeAcl.iSCSI"));
	JLabel fcLabel = new JLabel(ApplicationMessages.getString("VolumeAcl.FibreChannel"));

	private LHN_Label_Highlight jLabel_mgmtGroupName = new LHN_Label_Highlight();
	private JLabel jLabel_mgmtGroupName_v = new ToolTipLabel();
	LHN_Label_Highlight viewLabel = new LHN_Label_Highlight(ApplicationMessages.getString("TransportDetailsPanel.displayTransportTypeLabel"));

	private JComboBox combo_;
	private LHN_Label_Highlight jLabel_targetWWNN = new LHN_Label_Highlight();
	private JLabel jLabel_targetWWNN_v = new ToolTipLabel();

	private LHN_Label_Highlight jLabel_status = new LHN_Label_Highlight();
	private JLabel jLabel_status_v = new ToolTipLabel();
	
	/**
	 * Cached values are overwritten only when global data is present, so a refresh without it
	 * keeps the previous values on screen.
	 */
	private WorldWideName targetWWNN;
	private String iETiQn;	
	
    private LhnHelpBtn jButtonHelp;
	
	public TransportDetailsPanel(unique_Id_Base ub, 
			SystemIdFibreChannelPanel fibreChannelPanel, 
			SystemIdIscsiPanel iscsiPanel)
	{
		super(ub.getIdString(), ub.systemID, ub.serialNum);
		jButtonHelp = new LhnHelpBtn(LhnJavaHelpStrings.getLhnJavaHelpStrings().MGMT_GROUP_FIBRE_CHANNEL);
	    fcPanel_ = fibreChannelPanel;
		iSCSIPanel_ = iscsiPanel;
		// A failure while building the layout is reported, and the panel is left partly built
		// rather than failing the constructor.
		try
		{
			jbInit();
		}
		catch ( Exception  e )
		{
			SCC.DisplayAndWriteException( e );
		}
	}

	private void jbInit()
	{
		jLabel_mgmtGroupName.setText(ApplicationMessages.getString("SystemIdFibreChannelPanel.managementGroupNameLabelText"));
		jLabel_mgmtGroupName_v.setIcon(IconNames.getIconNames().mgTreeNode);
		jLabel_targetWWNN.setText(ApplicationMessages.getString("SystemIdFibreChannelPanel.targetWwnnLableText"));
		jLabel_status.setText(ApplicationMessages.getString("AlarmViewPanel.statusLabelText"));
		setLayout(new GridBagLayout());

		// iSCSI comes first, so it is the combo's initial selection.
		String[] views = { iSCSI, fibreChannel };
		combo_ = new JComboBox(views);
		combo_.addItemListener(new ItemListener() 
		{
			public void itemStateChanged(ItemEvent evt)
			{
				// The listener runs for both deselection and selection events; showWWNNOrIQN reads
				// the combo's current selection rather than the event item.
				CardLayout cl = (CardLayout)(cardPanel_.getLayout());
				cl.show(cardPanel_, (String)evt.getItem());
				systemIdDataModel model = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.getIdString());
				showWWNNOrIQN(model);
			}
		});
				
		cardPanel_ = new JPanel(new CardLayout());
		cardPanel_.add(fcPanel_, fibreChannel);
		cardPanel_.add(iSCSIPanel_, iSCSI);
		
	    // Column 0 holds captions and columns 1 to 2 hold values, with help in column 3; row 1
	    // beside viewLabel is filled by setAllValuesInThisPanel.
	    add(jLabel_mgmtGroupName, 		new GridBagConstraints(0, 0, 1, 1, 0.0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 3, 5, 5), 0, 0));
	    add(jLabel_mgmtGroupName_v, 	new GridBagConstraints(1, 0, 2, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,  new Insets(5, 5, 5, 5), 0, 0));
	    add(jButtonHelp,				new GridBagConstraints(3, 0, 1, 1, 0.0, 0, GridBagConstraints.NORTHEAST,  GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
	    add(viewLabel, 					new GridBagConstraints(0, 1, 1, 1, 0.0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new java.awt.Insets(5, 3, 5, 5), 0, 0));
	    add(jLabel_targetWWNN,			new GridBagConstraints(0, 2, 1, 1, 0.0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 3, 5, 5), 0, 0));
	    add(jLabel_targetWWNN_v,		new GridBagConstraints(1, 2, 2, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
	    add(jLabel_status,				new GridBagConstraints(0, 3, 1, 1, 0.0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 3, 5, 5), 0, 0));
	    add(jLabel_status_v,			new GridBagConstraints(1, 3, 2, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,  new Insets(5, 5, 5, 5), 0, 0));
	    add(cardPanel_,					new GridBagConstraints(0, 4, 3, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,   new Insets(0, 0, 0, 0), 0, 0));
	}
	
	/**
	 * Status and cached target names are refreshed before the transport mode is chosen, because
	 * the chosen branch reads targetWWNN and iETiQn. Removing a component that is not present does
	 * nothing, so repeated refreshes can switch between modes.
	 */
	public void setAllValuesInThisPanel()
	{
		jLabel_mgmtGroupName_v.setText(ubase.getIdString());
	
		systemIdDataModel model = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.getIdString());
		if (model == null)
			return;
		
		if (!model.isIETEnabled())
			jButtonHelp.setHelpID(LhnJavaHelpStrings.getLhnJavaHelpStrings().MGMT_GROUP_FIBRE_CHANNEL);
		else
			jButtonHelp.setHelpID(LhnJavaHelpStrings.getLhnJavaHelpStrings().MGMT_GROUP_TRANSPORT_DETAILS_TAB);
		
		setStatus();
		setWWNNAndIQN(model, model.getGlobal());			
		
	    CardLayout cl = (CardLayout)(cardPanel_.getLayout());			
		// Without fibre channel, only iSCSI is offered. With fibre channel but no IET, only fibre
		// channel is offered. With both, the combo lets the user choose.
		if (!model.canDoFibreChannel())
		{			
			remove(combo_);
			
			jLabel_targetWWNN.setText(ApplicationMessages.getString("summary_panel.managementGroupTargetIQN")); 
			
			if (iETiQn != null)
					jLabel_targetWWNN_v.setText(iETiQn);
					
			remove(fcLabel);
			
			add(iSCSILabel, 	new GridBagConstraints(2, 1, 3, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 7, 5, 5), 0, 0));
			cl.show(cardPanel_, iSCSI);
		}
		else if (!model.isIETEnabled())
		{			
			remove(combo_);

			jLabel_targetWWNN.setText(ApplicationMessages.getString("SystemIdFibreChannelPanel.targetWwnnLableText"));
			
			if (targetWWNN != null)
					jLabel_targetWWNN_v.setText(targetWWNN.toString());
					
			remove(iSCSILabel);
		    
			add(fcLabel, 		new GridBagConstraints(2, 1, 3, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 7, 5, 5), 0, 0));
			cl.show(cardPanel_, fibreChannel);
		}
		else
		{
			add(combo_,			new GridBagConstraints(1, 1, 1, 1, 0.0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,  new Insets(5, 7, 5, 5), 0, 0));
		    remove(iSCSILabel);
			remove(fcLabel);
			// The combo's item text matches a card name, which keeps the shown card in step with
			// the combo across refreshes.
			cl.show(cardPanel_, combo_.getSelectedItem().toString());		
			showWWNNOrIQN(model);
		}	
	}
		
	/**
	 * Reduces all collected alarm statuses to the most severe one, which also sets the tab's
	 * status; OK shows the normal text with no icon, and anything else shows the see-alarms text
	 * with that severity's large icon.
	 */
	private void setStatus()
	{
		ItemStatus status = ItemStatus.getHighestSeverity(getMgFcAlarmStatus());
		
		setTabStatus(status);
		
		if (status.equals(ItemStatus.OK))
		{
			jLabel_status_v.setText(ApplicationMessages.getString("Cluster.clusterNormal"));	
			jLabel_status_v.setIcon(null);
		}
		else
		{
			jLabel_status_v.setText(ApplicationMessages.getString("Cluster.seeAlarms"));			
			jLabel_status_v.setIcon(status.getLargeIcon());	
		}
	}
	
	private void setWWNNAndIQN(systemIdDataModel model, Global global)
	{
		// Neither transport nor missing global data leaves the cached names untouched.
		if ((model.isIETEnabled() || model.canDoFibreChannel()) && global != null)
        {
            targetWWNN = global.getTargetWWNN();
    
            iETiQn = global.getIETIscsiIqn();
        }
	}
		
	private void showWWNNOrIQN(systemIdDataModel model)
	{
		// The IQN is shown only when IET is enabled and iSCSI is selected; every other case shows
		// the target WWNN. A null cached value leaves the previous text in the value label.
		if (model.isIETEnabled() && combo_.getSelectedItem().toString().equals(iSCSI))
		{
			jLabel_targetWWNN.setText(ApplicationMessages.getString("summary_panel.managementGroupTargetIQN")); 
			if (iETiQn != null)
				jLabel_targetWWNN_v.setText(iETiQn);
		}
		else
		{
			jLabel_targetWWNN.setText(ApplicationMessages.getString("SystemIdFibreChannelPanel.targetWwnnLableText"));
			if (targetWWNN != null)
				jLabel_targetWWNN_v.setText(targetWWNN.toString());
		}
	}
	
	/**
	 * The list holds the group-level fibre channel alarm status first, then one link status per
	 * device serial, then one server status per client. If the model or its global data is
	 * missing, the client statuses are skipped.
	 */
	private ArrayList<ItemStatus> getMgFcAlarmStatus()
	{
		ArrayList<ItemStatus> stati = new ArrayList<ItemStatus>();

		AlarmDataModel.FibreChannelManagementGroupAlarmItem item = new AlarmDataModel.FibreChannelManagementGroupAlarmItem(ubase.getIdString());
		ItemStatus badMgtItem = ItemStatus.getItemStatus(item, ubase.getIdString());

		stati.add(badMgtItem);

        ArrayList dl = HydraDataModel.getOurDataModel().getDeviceListForSystemId(ubase.getIdString());
						
		for ( int i = 0; i < dl.size(); i++ )
		{
			String serial = (String) dl.get(i);
			AlarmDataModel.FibreChannelLinkAlarmItem fi = new AlarmDataModel.FibreChannelLinkAlarmItem(serial);
			ItemStatus is = ItemStatus.getItemStatus(fi, ubase.getIdString() );
			stati.add(is);			
		}
			
		systemIdDataModel model = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
		if (model == null || model.getGlobal() == null)
			return stati;
		Client_Auth clients[] = model.getGlobal().getClientAuth();
		for (int i = 0; i < clients.length; i++)
		{
			AlarmDataModel.FibreChannelServerAlarmItem alarmItem = new AlarmDataModel.FibreChannelServerAlarmItem(clients[i].getId(), ubase.getIdString() );
			ItemStatus is = ItemStatus.getItemStatus(alarmItem, ubase.getIdString() );
			stati.add(is);			
		}
							 			 		
		return stati;
	}
	
}
