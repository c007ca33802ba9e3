/*
 * Wizard page that shows the management group and cluster of the volume being created and embeds a
 * VIP and subnet editor. jbInit builds a fixed grid: name labels at the top, an overview text, the
 * editor, then a hint label. When the page is shown, setDynamicValues copies names, VIP settings
 * and VIP/mask arrays from the wizard's create_volume_model into the labels and editor. It then
 * recomputes completeness and moves keyboard focus. determineIfComplete applies different rules
 * depending on the model's canDo80 and multi-site flags.
 */
package com.selrenor.scc.lhn_wizard.create_volume;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dialog.ClusterEdit_VipSubnet_Panel;
import com.selrenor.scc.lhn_wizard.LhnWizardPanel;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class ClusterVIPSubnet_Panel extends LhnWizardPanel
{
	private static final long serialVersionUID = 8555471619963646071L;

	private GridBagLayout gridBagLayout1 = new GridBagLayout();

	private LHN_Label_Highlight mgmtGroup_label = new LHN_Label_Highlight();
	private JLabel mgmtGroup_value = new JLabel();

	private LHN_Label_Highlight cluster_label = new LHN_Label_Highlight();
	private JLabel cluster_value = new JLabel();
	
	/**
	 * HTML text formatted with the wizard's multi-site name, which is read only once, when the
	 * panel is built.
	 */
	private JLabel _vipOverview = new JLabel();
	/**
	 * Created in jbInit rather than at field initialisation, and given a back reference to this
	 * page through setWizardVIPPanel.
	 */
	private ClusterEdit_VipSubnet_Panel _vipSubnets_Panel;
	
	JLabel buttonInfoLabel = new JLabel();

	/**
	 * Exceptions from building the layout are printed and swallowed, so construction still returns
	 * a panel even if jbInit stops part way.
	 */
	public ClusterVIPSubnet_Panel()
	{
		try
		{
			jbInit();
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception
	{
		this.setLayout( gridBagLayout1 );

		mgmtGroup_label.setText( ApplicationMessages.getString( "ClusterVIPSubnet_Panel.managementGroupLabelText" ) );
		cluster_label.setText( ApplicationMessages.getString( "ClusterVIPSubnet_Panel.clusterLabelText" ) );
		
		String tmp = ApplicationMessages.getFormattedHtmlString( "ClusterVIPSubnet_Panel.vipOverviewLabelText", new Object[] {create_volume_wizard.nameMultiSite} );
		_vipOverview.setText(tmp);		
		
		tmp = ApplicationMessages.getHtmlString("ClusterVIPSubnet_Panel.buttonInfoLabelText");
		buttonInfoLabel.setText(tmp);

		// Specify Management Group and Cluster labels
		this.add( mgmtGroup_label, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 5, 5, 0, 5 ), 0, 0 ) );

		// add the mgmt group value label
		this.add( mgmtGroup_value, new GridBagConstraints( 1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 5, 5, 0, 5 ), 0, 0 ) );

		// add the cluster label
		this.add( cluster_label, new GridBagConstraints( 0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 5, 5, 0, 5 ), 0, 0 ) );

		// add the cluster value label
		this.add( cluster_value, new GridBagConstraints( 1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 5, 5, 0, 5 ), 0, 0 ) );
		
		// Spans both columns with weightx 1.0, so this label takes any extra width.
		this.add(_vipOverview,	new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
		
		_vipSubnets_Panel = new ClusterEdit_VipSubnet_Panel(null, null, true);
		_vipSubnets_Panel.setWizardVIPPanel(this);
		// Occupies rows 3 and 4 with weight 1.0 in both directions, so the editor absorbs extra
		// space; the hint label sits below it in row 5.
		this.add(_vipSubnets_Panel,	new GridBagConstraints(0, 3, 2, 2, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 2, 0, 1), 0, 0));
		
		this.add(buttonInfoLabel,	new GridBagConstraints(0, 5, 2, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
		
	}

	public void setDynamicValues()
	{
		// Assumes the step's model is a create_volume_model; any other model type throws
		// ClassCastException here.
		create_volume_model model = (create_volume_model) this.getStep().getModel();

		// set label fields
		if ( model.managementGroupName != null && !model.managementGroupName.equals( "" ) )
			this.mgmtGroup_value.setText( model.managementGroupName );

		// A null or empty name leaves the label's current text in place; reset is what clears it
		// to "".
		if ( model.clusterName != null && !model.clusterName.equals( "" ) )
			this.cluster_value.setText( model.clusterName );
		
		// Unlike the two names, clusterId is not null-checked, so it must already be set on the
		// model.
		_vipSubnets_Panel.setSystemClusterIds(model.managementGroupName, model.clusterId.getIdAsString());
		//First pass uservip info from model to panel
		_vipSubnets_Panel.setModel(model);
		// Both branches set VIP use to the inverse of dontUseVip; only the canDo80 branch also
		// passes dontUseVip to setUseVIPenable, so with dontUseVip false that call receives false.
		if(model.canDo80)
		{
			_vipSubnets_Panel.setUseVIP(!model.dontUseVip);
			_vipSubnets_Panel.setUseVIPenable(model.dontUseVip);
		}
		else
		{
			_vipSubnets_Panel.setUseVIP(!model.dontUseVip);
		}
		// The VIP and mask arrays are passed as parallel arrays, matched by index.
		_vipSubnets_Panel.setVIPsSubnets(model.System_Inet_VIPs, model.System_Inet_Vmasks);
		
		LhnJavaHelpStrings.getLhnJavaHelpStrings();
		model._helpID = "CreateClusterWiz";
		
		// Run after the editor is loaded so the VIP count it reads reflects the model's values.
		this.determineIfComplete();
		if ( this.getStep().isComplete() )
		{
			// invokeLater defers the focus request until events already queued have been handled,
			// which lets the page finish being shown first.
			SwingUtilities.invokeLater( new Runnable()
			{
				public void run()
				{
					ClusterVIPSubnet_Panel.this.getStep().getWizard().getButtonBar().getNextButton().requestFocusInWindow();
				}
			} );
		}
		// no VIP entered yet: focus the add button
		else if(_vipSubnets_Panel.getUseVIP() && (_vipSubnets_Panel.getVipSubnetsTable().getRowCount() == 0))
		{
			SwingUtilities.invokeLater( new Runnable()
			{
				public void run()
				{
					ClusterVIPSubnet_Panel.this._vipSubnets_Panel.getAddVipSubnetButton().requestFocusInWindow();
				}
			} );
		}
	}

	/**
	 * Only the labels and the editor are cleared: VIP use is switched back on and the VIP list is
	 * emptied, while the model is left untouched.
	 */
	public void reset()
	{
		mgmtGroup_value.setText( "" );
		cluster_value.setText( "" );
		_vipSubnets_Panel.setUseVIP(true);
		_vipSubnets_Panel.setVIPsSubnets(null, null);
	}

	@Override
	public void determineIfComplete()
	{
		// Starts as incomplete, so a missing step or model leaves the page incomplete.
		setComplete( false );
		if ( getStep() != null && getStep().getModel() != null )
		{
			create_volume_model model = (create_volume_model) getStep().getModel();

			// With canDo80, at least one VIP is required whatever the use-VIP setting is. For a
			// plain cluster, either turning VIPs off or entering one VIP is enough. For a
			// multi-site cluster, one site with one VIP is incomplete, while two sites, or VIPs on
			// with two VIPs, is complete.
			if(model.canDo80)
			{
				if ((_vipSubnets_Panel.getNumberVirtualIPs() > 0))
				{
					this.setComplete(true);
				}
			}
			else if (!model.newMultiSiteSANCluster && !model.convertToMultiSiteSANCluster)
			{
				if (!_vipSubnets_Panel.getUseVIP() || (_vipSubnets_Panel.getNumberVirtualIPs() > 0))
				{
					this.setComplete(true);
				}
			}
			// multi-site cluster: needs more than one site or more than one VIP
			else if ((model._sites.size() > 1)
					|| (_vipSubnets_Panel.getUseVIP() && (_vipSubnets_Panel.getNumberVirtualIPs() > 1)))
			{
				this.setComplete(true);
			}
		}
	}
}
