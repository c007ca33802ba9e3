/*
 * Models one storage cluster of a management group, decoded field by field from a DbdMessage whose
 * layout depends on the group's version flags (canDo50Stuff through canDo120Stuff) on Global. It
 * holds the member store list, iSCSI virtual IP settings, iSNS servers and, from 8.5, page
 * counters. Global lookups turn member store ids into full store records. Those records drive the
 * capacity math, the status text (buildStatusString starts from buildVIPStatusString and adds
 * alarm and overprovisioning notes), the HTML tooltip and the indented text report. Usable and
 * provisioned page counts come from the message on 8.5+ groups and are computed through All on
 * older ones.
 */
package com.selrenor.scc.dbd;

import com.selrenor.Hardware_API.Utilities.HardwareVersion;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.PluralMessage;
import com.selrenor.i18n.UserLocale;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.event.AlarmDataModel;
import com.selrenor.scc.framework.StringAndColor;
import com.selrenor.scc.framework.StringUtils;
import com.selrenor.scc.lhn_wizard.create_volume.ClusterVIPSubnet_Step;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.prefs.CmcSystemPreference;
import com.selrenor.scc.prefs.PreferenceService;
import com.selrenor.scc.scc_details.DiskUsageSummaryChart;
import com.selrenor.scc.scc_details.DiskUsageSummaryContainer;
import com.selrenor.scc.scc_details.clusterPanelDetails_panel;
import com.selrenor.scc.scc_display.ItemStatus;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/**
 * The message constructor passes the message to NameId before reading anything, so the name and id
 * fields come first on the wire, ahead of the store count.
 */
public class Cluster extends NameId implements Serializable 
{

	private static final long serialVersionUID = -7518486081133422190L;
	/**
	 * Filled only through the package-private setter. buildStatusString compares it with usable
	 * pages to decide whether the cluster is overprovisioned.
	 */
	private long _lProvisionablePages;
	public long getProvisionablePages() { return _lProvisionablePages; }
	void setProvisionablePages( long value ) { _lProvisionablePages = value; }
	
	/**
	 * Usable minus provisioned pages, and both follow the same 8.5 branch. The result goes
	 * negative when provisioning exceeds capacity: 1000 usable and 1200 provisioned give -200.
	 */
	public long getNotProvisionedPages( systemIdDataModel system_model ) {
		return getUsablePages( system_model ) - getProvisionedPages( system_model );
	}

	private long _lProvisionedPagesWithoutScratchSpace;
	public long getProvisionedPagesWithoutScratchSpace() { return _lProvisionedPagesWithoutScratchSpace; }
	void setProvisionedPagesWithoutScratchSpace( long value ) { _lProvisionedPagesWithoutScratchSpace = value; }
	
	/**
	 * Set from outside; the tooltip reads it only when isAutoTieringCapable is true.
	 */
	private boolean autoTieringOneVolumeOn = false;
	/**
	 * Computed in the message constructor as the largest tier count among member stores that
	 * Global already knows. It stays 0 when no member store resolves.
	 */
	private long maxNumberOfTiers = 0;

	/**
	 * Resolves each member to its full store record and then to a device found by host name. It
	 * returns true at the first device whose software version passes the HardwareVersion 8.5 SP1
	 * test, and false for an empty store list or when no device is found.
	 */
	public boolean clusterContains85SP1( Global g )
	{
		boolean retval = false;

		// Go through each store of the cluster
		Store[] stores = this.getStores();
		for (Store st : stores)
		{
			// Get the CC store
			com.selrenor.scc.dbd.Store ccStore = g.getStore(st.getStore());

			// Get the CNUSDevice
			CNUSDevice dev = HydraDataModel.getOurDataModel().GetDeviceByHostname(ccStore.getHostName(g.getSystemId()));

			if (dev != null && new HardwareVersion().isHardwareVersion85SP1Capable(dev.getNsmSoftwareVersion()))
			{
				retval = true;
				break;
			}
		}

		return retval;
	}


	/**
	 * Looks up this cluster's current copy in the group's model by id and returns an empty-text
	 * status when the model, its Global or the cluster is missing. Otherwise the result starts
	 * from the VIP status. On 7.0+ groups an alarm note and an overprovisioning note may be added;
	 * older groups get only the normal-text note.
	 */
	public StringAndColor buildStatusString( String mgm, Component parent_ui_component )
	{
		StringAndColor status = new StringAndColor("") ;

		String combine_format_str = ApplicationMessages.getStringForFormat( "Cluster.statusCombineFormat" );
		systemIdDataModel SI = HydraDataModel.getOurDataModel().getSystemIdModel(mgm);
		if( SI != null && SI.getGlobal() != null ) {
			Cluster c = SI.getGlobal().getCluster( getId() );
			if( c != null ) {
				StringAndColor vip_status = buildVIPStatusString( mgm, parent_ui_component );
				if( SI.getGlobal().canDo70Stuff() ){
					status.combine( vip_status, ApplicationMessages.getString("Cluster.statusFormat") );
					// The alarm or normal note is added only while the combined VIP status ranks
					// below Warning in ItemStatus order, so a VIP error is not followed by a
					// "normal" message.
					if (status.getStatus().compareTo(ItemStatus.Warning) < 0) {
						AlarmDataModel.ClusterAlarmItem cai = new AlarmDataModel.ClusterAlarmItem( this.getId(), SI.getSystemID() );
						ItemStatus is = ItemStatus.getItemStatus( cai, SI.getSystemID() );
						// Any alarm at Info level or higher on this cluster turns the note into a
						// "see alarms" text coloured with that alarm status.
						if (ItemStatus.isInfoOrGreater(is)) {
							// There are alarms for the cluster.
							StringAndColor alarmSC = new StringAndColor(ApplicationMessages.getString("Cluster.seeAlarms"), is);
							status.combine( alarmSC, combine_format_str );
						} else {
							StringAndColor alarmSC = new StringAndColor(ApplicationMessages.getString("Cluster.clusterNormal"));
							status.combine( alarmSC, combine_format_str );
						}
					}
					// Usable pages are taken from this object, while provisionable pages come from
					// the model's copy c.
					if( getUsablePages( SI ) < c.getProvisionablePages() ) {
						String status_str = clusterPanelDetails_panel.OVERPROVISIONED;
						StringBuffer percent = new StringBuffer();
						boolean full = false;
						// The percentage is added only from 75% provisioned upward.
						// getClusterProvisionedPercentFull both fills the text and reports
						// fullness, and fullness alone switches the note from OK to Error.
						if( isAbove75Percent( SI ) ) {
							full = getClusterProvisionedPercentFull(SI, percent);
							status_str = ApplicationMessages.getFormattedString("Cluster.overprovisionedAndPercentFull", new Object[] {status_str, percent});
							if( full ) {
								status_str = ApplicationMessages.getFormattedString("Cluster.overprovisionedWritesWillFail", new Object[] {status_str});
							}
						}
						StringAndColor overprovisionedStatus = new StringAndColor( status_str, full?ItemStatus.Error:ItemStatus.OK );
						status.combine( overprovisionedStatus, combine_format_str );
					}
				} else {
					// Pre-7.0 groups skip the alarm lookup and add only the normal note, under the
					// same below-Warning rule.
					status.combine( vip_status, ApplicationMessages.getString("Cluster.statusFormat") );
					if (status.getStatus().compareTo(ItemStatus.Warning) < 0) {
						StringAndColor alarmSC = new StringAndColor(ApplicationMessages.getString("Cluster.clusterNormal"));
						status.combine( alarmSC, combine_format_str );

					}

				}
			}
		}

		return status;
	}

	/**
	 * Returns one combined status holding every VIP problem found, or empty text when there is
	 * none or the model lookup fails. The checks differ by version: 8.0 requires at least one
	 * enabled VIP, 7.0+ checks each VIP's subnet and lock against the nodes, and older groups
	 * check the single VIP against node iSCSI interfaces.
	 */
	public StringAndColor buildVIPStatusString( String mgm, Component parent_ui_component ) {
		StringAndColor status = new StringAndColor("") ;

		String combine_format_str = ApplicationMessages.getStringForFormat( "Cluster.statusCombineFormat" );

		systemIdDataModel SI = HydraDataModel.getOurDataModel().getSystemIdModel(mgm);
		if( SI != null && SI.getGlobal() != null ) {
			Cluster c = SI.getGlobal().getCluster( getId() );
			if( c != null ) {

				// If this is an 8.0 MG and the cluster doesn't have a VIP, this is an error.
				if( SI.getGlobal().canDo80Stuff() && (c.getVirtualIPs().length == 0 || c.getDisableVIP() ) ) {
					StringAndColor vipsc = new StringAndColor(ApplicationMessages.getString("Cluster.vipOneRequiredError"), ItemStatus.Error);
					status.combine( vipsc, combine_format_str );
				}

				// Get the serial numbers of the storage nodes in the cluster.
				ArrayList HystoreSNArray = new ArrayList();
				Store[] HyStores	= c.getStores();
				for(int x=0; x<HyStores.length; x++) {
					Id temp 			= HyStores[x].getStore();
					com.selrenor.scc.dbd.Store hyStore = SI.getGlobal().getStore(temp);
					HystoreSNArray.add(hyStore.getNsmSN().toString());
				}

				// If 7.0 or greater, do this.
				if( SI.getGlobal().canDo70Stuff() ) {
					if( c.getVirtualIPs().length > 0 ) { // if there are VIPs, check them out

						// Find out if any of the vips and masks are incompatible.
						ArrayList<String> outOfNetwork = ClusterVIPSubnet_Step.getBadVipsVsNodesSubnets(c.getVirtualIPs(), c.getSubnetMasks(), HystoreSNArray, parent_ui_component );
						// However many VIPs fail the subnet check, one error is added, pluralised
						// by the cluster's store count.
						if( outOfNetwork.size() > 0 ) {
							StringAndColor vipsc = new StringAndColor( getVipOutOfNetworkErrorMessage(), ItemStatus.Error);
							status.combine( vipsc, combine_format_str );
						}

						// Iterate through all the nodes in the cluster and each of the vips.
						// Look to see if any node matches any of the vip locks.
						boolean found_lock = false;
						for( int storeIndex = 0; storeIndex < c.getStores().length; storeIndex++ ) {
							com.selrenor.scc.dbd.Store temp = SI.getGlobal().getStore( c.getStores()[storeIndex].getStore() );
							if( temp != null ) {
								for( int vipIndex = 0; vipIndex < c.getVirtualIPs().length; vipIndex++ ) {
									if( c.DoesIpMatchMultiVipLocks( temp.getAddress(), vipIndex ) ) {
										found_lock = true;
									}
								}
							}
						}
						if( !found_lock ) {
							StringAndColor vipsc = new StringAndColor(ApplicationMessages.getString("Cluster.vipLockFailedError"), ItemStatus.Error);
							status.combine( vipsc, combine_format_str );
						}
					}
				} else {
					// Before 7.0, do this.
					if( c.getDisableVIP() == false && c.get_VIP() != null ) {

						// Get the iSCSI interface addresses of the nodes.
						ArrayList nodeSubnetArray = ClusterVIPSubnet_Step.getNodeIscsiInterfaceInets( HystoreSNArray, parent_ui_component );

						// Do the vip, mask and nodes line up?
						if( ClusterVIPSubnet_Step.checkAVipVsNodesSubnets( c.get_VIP(), c.get_Vmask(), nodeSubnetArray ) == false ) {
							// The message is pluralised by the number of nodes in the cluster.
							StringAndColor vipsc = new StringAndColor( PluralMessage.getString("Cluster.vipOutOfNetworkError", HystoreSNArray.size()), ItemStatus.Error);
							status.combine( vipsc, combine_format_str );
						}
					}
				}

			}
		}

		return status;
	}

	/**
	 * Builds an HTML two-column table. The status string is stripped of its own HTML tags before
	 * it goes into a cell, so it can be nested in the table.
	 */
	public String getToolTipText( systemIdDataModel system_model )
	{
		
		String clusterName = getNameIdName().toString();
		String description = getDescription().toString();
		
		StringAndColor sncStatus = buildStatusString(system_model.getSystemID(), MasterComponent.getMasterComponent() );
		String statusString = sncStatus.getStringWithoutHtmlTags();
		
		String clustertype;
		if (system_model.getGlobal().isMultiSiteSANCluster(this)) {
			clustertype= Multi_Use_Strings_Res.getMulti_Use_Strings_Res().Multi_Site;
		} else {
			clustertype= ApplicationMessages.getString( "ClusterTreeNode.clusterTypeStandard" ); // $NON-NLS-1$
		}
		// Page counts are converted to gigabytes by DiskUsageSummaryContainer and formatted by
		// DiskUsageSummaryChart.
		String total_str = DiskUsageSummaryChart.formatValue(DiskUsageSummaryContainer.getInGBs(getUsablePages( system_model )));
		String unprov_str =  DiskUsageSummaryChart.formatValue(DiskUsageSummaryContainer.getInGBs(getNotProvisionedPages( system_model )));
		String used_str = ApplicationMessages.getString("CommonText.notApplicable");
		// Used space needs the group's All data. Without it the cell shows the "not applicable"
		// text, and any per-tier breakdown is appended only when it is non-empty.
		if (system_model.getAll() != null) {
			long uspages = system_model.getAll().clusterPagesUsed(this, system_model.getGlobal());
			used_str = DiskUsageSummaryChart.formatValue(DiskUsageSummaryContainer.getInGBs(uspages));
			if (!StringUtils.isEmpty(getUsedSpaceByTier())) {
				used_str += " " + getUsedSpaceByTier();
			}
		}
		
		// The utilization percentage is computed on the copy of this cluster held in the model's
		// Global. The copy is found by its id string.
		Cluster c = Cluster.getCluster( system_model.getGlobal(), getId().getIdAsString() );
		StringBuffer percent = new StringBuffer();
		c.getClusterProvisionedPercentFull( system_model, percent );
		
		StringBuilder sb = new StringBuilder(400);
		// Row template: {0} is the bold label and {1} the indented value.
		String tf = "<tr><td><b>{0}</b></td><td>&nbsp;&nbsp;{1}</td></tr>";
		sb.append( "<html><table cellpadding=0>");
		sb.append( UserLocaleMessageFormat.format( tf, new Object[]{ ApplicationMessages.getString("ClusterTreeNode.clusterName"), clusterName} ));
		sb.append( UserLocaleMessageFormat.format( tf, new Object[]{ ApplicationMessages.getString("ClusterTreeNode.description"), description} ));
		sb.append( UserLocaleMessageFormat.format( tf, new Object[]{ ApplicationMessages.getString("ClusterTreeNode.status"), statusString} ));
		sb.append( UserLocaleMessageFormat.format( tf, new Object[]{ ApplicationMessages.getString("ClusterTreeNode.type"), clustertype} ));
		// The auto-tiering row appears only on 11.0+ groups and shows one of three states: enabled
		// on a volume, capable, or not capable.
		if (system_model.getGlobal().canDo110Stuff()) {
			String autoTieringText = "";
			if (isAutoTieringCapable()) {
				if (isAutoTieringOneVolumeOn()) {
					autoTieringText = ApplicationMessages.getString("clusterPanelDetails_panel.autoTieringEnabled");
				} else {
					autoTieringText = ApplicationMessages.getString("clusterPanelDetails_panel.autoTieringCapable");
				}
			} else {
				autoTieringText = ApplicationMessages.getString("clusterPanelDetails_panel.autoTieringNotCapable");
			}
			sb.append(UserLocaleMessageFormat.format("<tr><td><b>{0}</b></td><td>&nbsp;&nbsp;{1}</td></tr>", new Object[] { ApplicationMessages.getString("VolumeBase_Panel_2.autoTieringLabelText"), autoTieringText }));
		}
		sb.append( UserLocaleMessageFormat.format( tf, new Object[]{ ApplicationMessages.getString("ClusterTreeNode.totalSpace"), total_str} ));
		sb.append( UserLocaleMessageFormat.format( tf, new Object[]{ ApplicationMessages.getString("ClusterTreeNode.notProvisioned2"), unprov_str} ));
		sb.append( UserLocaleMessageFormat.format(tf, new Object[] { ApplicationMessages.getString("clusterPanelDetails_panel.usedSpaceLabelText"), used_str }));
		sb.append( UserLocaleMessageFormat.format(tf, new Object[] { ApplicationMessages.getString("ClusterTreeNode.utilization"), percent.toString() }));
		sb.append( UserLocaleMessageFormat.format( tf, new Object[]{ ApplicationMessages.getString("ClusterVIPSubnet_Panel.managementGroupLabelText"), system_model.getSystemID()} ));
		sb.append( "</table></html>" );
		
		return sb.toString();
	}

	//// ***** START OF 7.0 variables ***** ////
	public static final String default_iscsi_vip = "0.0.0.0";
	/**
	 * Read only from 7.0+ messages; false otherwise.
	 */
	private boolean disableVIP;

	// Parallel arrays of vips, masks, and volume locks.
	private System_Inet iscsi_virtual_ips[];
	private System_Inet iscsi_subnet_masks[];
	/**
	 * All three arrays share the length read from the message and stay null for groups below 7.0.
	 * DoesIpMatchMultiVipLocks tests for that null.
	 */
	private VolumeLockInfo iscsi_volume_locks[];


	public boolean getDisableVIP() { return disableVIP; }
	public System_Inet[] getVirtualIPs() { return iscsi_virtual_ips; }
	public System_Inet[] getSubnetMasks() { return iscsi_subnet_masks; }
	public VolumeLockInfo[] getVolumeLocks() { return iscsi_volume_locks; }

	public List<VolumeStack> getVolumeStacksInList( Global global, boolean includeTopOnly ) { return getVolumeStacksInList( global, includeTopOnly, false); }
	/**
	 * Keeps only volumes that are VolumeStacks whose cluster id equals this cluster's id.
	 * includeTopOnly drops stacks that are not top volumes, and getAny reads Global.getAnyVolumes
	 * instead of getVolumes. A null volume array gives an empty list.
	 */
	public List<VolumeStack> getVolumeStacksInList( Global global, boolean includeTopOnly, boolean getAny )
	{
		List<VolumeStack> vstacks = new ArrayList<VolumeStack>();
		
		Volume[] volumes	 = getAny ? global.getAnyVolumes() : global.getVolumes();
		
		if (volumes != null)
		{
			for (Volume vol : volumes)
			{
				if (vol instanceof VolumeStack &&
						((VolumeStack)vol).getCluster(global).equals(getId()) &&
						(!includeTopOnly || vol.volumeIsTop( global)))
				{
					VolumeStack vs = (VolumeStack)vol;
					vstacks.add(vs);
				}
			}
		}
		
		return vstacks;
	}

	public VolumeStack[] getVolumeStacks( Global global, boolean includeTopOnly )  { return getVolumeStacks(global, includeTopOnly, false); }
	public VolumeStack[] getVolumeStacks( Global global, boolean includeTopOnly, boolean getAny ) {
		// The list overload always returns a new list, so the array is built from it; with no
		// matches the array is empty.
		List<VolumeStack> vstacks = getVolumeStacksInList(global, includeTopOnly, getAny);
		if (vstacks != null)
			return vstacks.toArray(new VolumeStack[vstacks.size()]);
		else
			return new VolumeStack[0];
	}

	/**
	 * Sums pages used by this cluster's volume stacks, counted only on the cluster's own stores.
	 * Normal stacks and their scratch stacks are each included only when their flag is set. A null
	 * All makes every term zero, so the result is 0.
	 */
	public long getVolumePagesUsedInStoresInCluster( Global g, All a, boolean addNormalVolumes, boolean addScratchVolumes ) {
		long pubpages = 0;

		Store[] stores = this.getStores();
		// Member entries carry only ids, so each one is resolved to its full store record before
		// it is handed to All.VolumePagesUsedInStores.
		com.selrenor.scc.dbd.Store volstores[] = new com.selrenor.scc.dbd.Store[stores.length];
		for( int x = 0; x < volstores.length; x++ ) {
			volstores[x] = g.getStore( stores[x].getStore() );
		}

		
		VolumeStack[] volumeStacks = getVolumeStacks( g, false );
		if (volumeStacks != null)
		{
			for (VolumeStack vs : volumeStacks)
			{
				// Add the stacks pages if so desired.
				if (addNormalVolumes)
					pubpages += (a!=null) ? a.VolumePagesUsedInStores(vs, g, volstores).pages : 0;
				
				// Add the stack space of any scratch volumes associated with it.
				if (addScratchVolumes)
				{
					List<VolumeStack> sstacks = g.getEachScratchVolumeStack(vs);
					if (sstacks != null)
					{
						for (VolumeStack vss : sstacks) 
							pubpages += (a!=null) ? a.VolumePagesUsedInStores( vss, g, volstores).pages : 0;
					}
				}
			}
		}

		return pubpages;
	}




	/**
	 * Always asks All for the computed total, unlike getUsablePages, which prefers the 8.5 message
	 * counter.
	 */
	public long getTotalPages( Global global ) {
		long total_pages = All.clusterPagesTotal( this, global );
		return total_pages;
	}

	/**
	 * Adds the total provisioned size of every scratch volume stack whose cluster id string
	 * matches this cluster's. Non-stack scratch volumes and a null array add nothing.
	 */
	public long getTotalProvisionedInClusterForScratchSpace ( Global g )
	{
		long lScratchPages = 0;
		
		Volume[] volume_array	 = g.getScratchVolumes();
		if (volume_array != null)
		{
			// Get sum of pages used in stores in the cluster.
			for (Volume vol : volume_array)
			{
				if( vol instanceof VolumeStack )
				{
					VolumeStack scratchStack = (VolumeStack)vol;
					
					String vol_stack_cluster_str = scratchStack.getCluster(g).getIdAsString();
					if ((vol_stack_cluster_str.equals(getId().getIdAsString())))
					{
						lScratchPages += scratchStack.getTotalProvisionedLong(g);
					}
				}
			}
		}
		return lScratchPages;
	}
	
	/**
	 * Any exception from building the Id or from the lookup is swallowed, and the method returns
	 * null.
	 */
	public static Cluster getCluster( Global g, String oid ) {
		Cluster cluster = null;
		try {
			cluster = g.getCluster(new Id(oid));
		} catch( Exception e ) {
			// no such cluster; return null
		}
		return cluster;
	}


	/**
	 * One cluster membership entry: a store id, a device group id and a spare flag. This nested
	 * Store hides the package-level Store class inside Cluster, so the code writes the full name
	 * com.selrenor.scc.dbd.Store for store records.
	 */
	public static class Store implements Serializable {

		private static final long serialVersionUID = -7518486081133322190L;
		Id store_id;
		Id device_group_id;
		boolean spare;

		public Store( Id store_id, Id device_group_id, boolean spare )
		{ this.store_id = store_id; this.device_group_id = device_group_id; this.spare = spare; }
		/**
		 * Reads the store id, then the device group id, then the spare flag. A message with spare
		 * set to true raises IllegalArgumentException, which aborts the enclosing Cluster
		 * constructor.
		 */
		Store( DbdMessage msg ) throws Exception
		{
			store_id 		= new Id( msg );
			device_group_id	= new Id( msg );
			spare			= msg.pop_bool();

			if (spare)
				throw new IllegalArgumentException("Cluster.Store 'spare' should always be FALSE from the GDB");
		}

		/**
		 * Two entries are equal when both ids match; the spare flag is ignored. Comparing with a
		 * different class returns false and prints a note when the debug-info preference is on.
		 */
		public boolean equals( Object other ) {
			if( other == null ) {
				return false;
			}
			if( !( other instanceof Store ) )
			{
				if (PreferenceService.get().getPreferenceValueAsBoolean(CmcSystemPreference.PRINT_DEBUG_INFO_KEY))
					System.out.println("equals method in Cluster.Store - tried to compare non Cluster.Store class!");
				return false;
			}

			if( store_id.equals( ( (Store)other ).store_id ) && device_group_id.equals( ( (Store)other ).device_group_id ) ) {
				return true;
			}
			return false;
		}

		public Id getStore() { return store_id; }
		public Id getDeviceGroup() { return device_group_id; }
		public boolean isSpare() { return spare; }

	}

	public static final String VM_NAME = "[virtual manager]";
    /**
     * Pre-7.0 single VIP, mask and gateway. They start at the default address and are overwritten
     * only when the message comes from a 5.0+ group below 7.0.
     */
    private System_Inet iscsi_virtual_ip = new System_Inet( default_iscsi_vip );
    private System_Inet iscsi_virtual_mask = new System_Inet( default_iscsi_vip );
    private System_Inet iscsi_virtual_gate = new System_Inet( default_iscsi_vip );
    /**
     * Starts as an empty array, so toString can test its length on groups below 5.0, where no iSNS
     * list is read.
     */
    private DbString isns_array[] = new DbString[0];
    /**
     * Filled only by the message constructor; the name-only constructor leaves it null.
     */
    private Store[] store;
    private Name description;
    private boolean _multiSiteSAN = false;
	public Store[] getStores() { return store; }

	public System_Inet get_VIP() { return iscsi_virtual_ip; }
	public System_Inet get_Vmask() { return iscsi_virtual_mask; }
	public System_Inet get_Vgate() { return iscsi_virtual_gate; }
	public DbString[] get_iSNS_array() { return isns_array; }

	/**
	 * Lists the ids of this cluster's member stores. On couplet groups, an active-passive couplet
	 * also adds the partner's id. Otherwise a member whose backup state is 1 is swapped for its
	 * partner. Example: members A and B, where A is in an active-active couplet with backup state
	 * 1 and partner C, give [C, B].
	 */
	public ArrayList<Id> getCoupletModuleIdsInCluster( Global g )
	{
		ArrayList<Id> coupletModuleIds = new ArrayList<Id>();
		Store[] cstores	= this.getStores();
		for (int count=0; count < cstores.length; count++) {
			Id DSMId = cstores[count].getStore();
			coupletModuleIds.add( DSMId );

			com.selrenor.scc.dbd.Store dsmStore = g.getStore( DSMId );
			String sn = dsmStore.getNsmSN().toString();
			if( g.isCoupletMG() ) {
				CoupletStores cs = g.getCoupletStoreBySn( sn );
				if( cs.isActivePassive() ) {
					com.selrenor.scc.dbd.Store other = cs.getOtherStore( sn );
					if( other != null ) {
						coupletModuleIds.add( other.getId() );
					}
				} else {
					// In the non-active-passive case, backup state 1 replaces the id just added
					// with the partner store's id.
					if( 1 == dsmStore.getBackupState() ) {
						com.selrenor.scc.dbd.Store other = cs.getOtherStore( sn );
						coupletModuleIds.remove( DSMId );
						coupletModuleIds.add( other.getId() );
					}
				}
			}
		}
		return coupletModuleIds;
	}

	public Name getDescription() { return description; }

	/**
	 * Casts element by element into a new array of the same length. An element of another type
	 * throws ClassCastException.
	 */
	public static Cluster[] coerce( Object[] a ) {
		Cluster[] n = new Cluster[a.length];
		for( int i = 0; i < n.length; i++ ) { n[i] = (Cluster)a[i]; }
		return n;
	}

	/**
	 * Pluralised by the number of member stores, not by the number of failing VIPs.
	 */
	public String getVipOutOfNetworkErrorMessage() {
		return PluralMessage.getString("Cluster.vipsOutOfNetworkError", getStores().length);
	}

	/**
	 * Takes the cluster's alarm status for this group and overlays it on the cluster tree icon.
	 */
	public Icon getIcon(Global global)
	{
		AlarmDataModel.ClusterAlarmItem cai = new AlarmDataModel.ClusterAlarmItem(this.getId(), global.getSystemId() );
		ItemStatus status = ItemStatus.getItemStatus(cai, global.getSystemId());

		return ItemStatus.getIconWithStatus(IconNames.getIconNames().clusterTreeNode, status);
	}

	/**
	 * Name-only instance with a fixed id. It reads no message, so the store list stays null and
	 * all counters keep their defaults.
	 */
	Cluster( String name ) { super( new Name( name ), new Id( 989898L ) ); }

	/**
	 * Read only from 11.0+ messages.
	 */
	private boolean autoTieringCapable = false;

	/**
	 * Set only from pre-7.0 messages, where one lock covers the whole cluster; otherwise null.
	 */
	private VolumeLockInfo vip_lock = null;

	/**
	 * Fields are popped strictly in wire order, with each optional block gated by a version flag
	 * on Global. Adding, removing or reordering a pop, even for a discarded value, shifts every
	 * later field. The message therefore has to come from the group whose Global is passed in.
	 */
	Cluster( DbdMessage msg, Global global ) throws Exception {
		super( msg, global );

		int n_store = (int)(msg.pop_uint32());
		store = new Store[n_store];
		for( int i = 0; i < store.length; i ++ ) {
			store[i] = new Store( msg );
			com.selrenor.scc.dbd.Store tempstore = global.getStore(store[i].getStore());
			// Tier counts come only from store records Global already holds, so member stores that
			// are not loaded yet do not count toward the maximum.
			if (tempstore != null)
				maxNumberOfTiers = Math.max(maxNumberOfTiers, tempstore.getNumTiers());
		}

		// Discarded, but the value must still be popped to keep the following fields aligned.
		msg.pop_uint64();


		description = new Name( msg, global );


		// Everything below exists only for 5.0+ groups. Older messages end here and leave the VIP,
		// iSNS and counter defaults in place.
		if( global.canDo50Stuff() ) {
			new Time( msg ); // unused
			if( global.canDo70Stuff() ) {
				disableVIP = msg.pop_bool();
				// Unsigned 32-bit count cast to int. It sizes all three parallel arrays, and each
				// VIP is read as an address, a mask and a lock, in that order.
				int vipCount = (int) msg.pop_uint32();
				iscsi_virtual_ips = new System_Inet[ vipCount ];
				iscsi_subnet_masks = new System_Inet[ vipCount ];
				iscsi_volume_locks = new VolumeLockInfo[ vipCount ];
				for( int vipIndex = 0; vipIndex < vipCount; vipIndex++ ) {
					iscsi_virtual_ips[vipIndex] = new System_Inet( msg );
					iscsi_subnet_masks[vipIndex] = new System_Inet( msg );
					iscsi_volume_locks[vipIndex] = new VolumeLockInfo( msg, global );
				}
			} else {

				iscsi_virtual_ip = new System_Inet( msg );

				iscsi_virtual_mask = new System_Inet( msg );

				iscsi_virtual_gate = new System_Inet( msg );

				// There is only ever one vip lock for the whole cluster.
				vip_lock = new VolumeLockInfo( msg, global );

			}

			// Unsigned 32-bit count of iSNS server strings that follow.
			int n_isns = (int)(msg.pop_uint32());
			isns_array = new DbString[n_isns];
			for( int i = 0; i < isns_array.length; i++ ) { isns_array[i] = new DbString( msg ); }



			// 8.5+ messages carry seven 64-bit counters. Only the second (total), sixth (reserved)
			// and seventh (scratch) are kept. This block comes before the 8.0 flag on the wire, so
			// the two blocks must stay in this order.
			if( global.canDo85Stuff() ) {
				msg.pop_uint64();
				npage_total = msg.pop_uint64();
				msg.pop_uint64();
				msg.pop_uint64();
				msg.pop_uint64();
				npage_reserved = msg.pop_uint64();
				npage_scratch = msg.pop_uint64();
			}
			if( global.canDo80Stuff() ) {
				_multiSiteSAN = msg.pop_bool();
			}
			if (global.canDo90Stuff())
			{
				msg.pop_bool(); // remote snapshot
			}
			if (global.canDo110Stuff())
			{
				autoTieringCapable = msg.pop_bool();
			}
			if (global.canDo115Stuff())
			{
				msg.pop_bool(); // high availability
				// The 12.0 flag sits inside the 11.5 block, between the high-availability flag and
				// the two volume counts.
				if (global.canDo120Stuff()) {
					msg.pop_bool(); // display remote snapshots
				}
				msg.pop_uint32(); // max volumes
				msg.pop_uint32(); // current volumes
			}
		}
	}



	/**
	 * Stay zero unless an 8.5+ message fills them. getUsablePages and getProvisionedPages read
	 * them only on such groups.
	 */
	private long npage_total = 0;
	private long npage_reserved = 0;
	private long npage_scratch = 0;

	/**
	 * On 8.5+ groups this is the total counter from the message; on older ones it is computed from
	 * All.
	 */
	public long getUsablePages( systemIdDataModel model ) {
		if( model.getGlobal().canDo85Stuff() ) {
			return npage_total;
		} else {
			return All.clusterPagesTotal( this, model.getGlobal() );
		}
	}

	/**
	 * On 8.5+ groups reserved plus scratch pages; on older ones All's allocation count. Example:
	 * 500 reserved and 100 scratch give 600.
	 */
	public long getProvisionedPages( systemIdDataModel model ) {
		if( model.getGlobal().canDo85Stuff() ) {
			return npage_reserved + npage_scratch;
		} else {
			return All.clusterPagesAllocatedForHQ( this, model.getGlobal() );
		}
	}



	public boolean isMultiSiteSAN() { return _multiSiteSAN; }

	/**
	 * Tests a client address against the single pre-7.0 lock. It is false when no lock was read.
	 */
	public boolean DoesIpMatchVipLock( Addr client_ip ) {
		if( vip_lock == null ) { return false; }
		return vip_lock.doesClientContainString( client_ip );
	}

	/**
	 * vip_ptr indexes the lock array, which has the same length as getVirtualIPs(), so callers
	 * loop over the VIP count. A null or empty lock array gives false.
	 */
	public boolean DoesIpMatchMultiVipLocks( Addr client_ip, int vip_ptr ) {
		if (iscsi_volume_locks == null)
			return false;
		else if (iscsi_volume_locks.length == 0)
			return false;
		return iscsi_volume_locks[vip_ptr].doesClientContainString( client_ip );
	}



	public Name getClusterName() { return getNameIdName(); }

	/**
	 * Builds an indented plain-text report of name, description, VIP settings, iSNS servers,
	 * storage nodes and top-level volumes with their schedules and snapshots. numTabsToIndent is
	 * raised and lowered around sections, so every increment must be matched by its decrement.
	 */
	public String toString( Global g, int numTabsToIndent, String managementGroupId, Component parentComponent ) { 
		StringBuffer sb = new StringBuffer();
		String cluNameString = "";
		if (getClusterName() != null) {
			cluNameString = getClusterName().toString();
		}
		String nameString = ApplicationMessages.getFormattedString("Cluster.nameFormat", new Object[] { cluNameString });
		sb.append( g.createXSpaces( numTabsToIndent ) + nameString + "\n" ); 
		String descriptionString = ApplicationMessages.getFormattedString("Cluster.descriptionFormat", new Object[] { description.toString() });
		sb.append( g.createXSpaces( numTabsToIndent ) + descriptionString + "\n" );


		sb.append( g.createXSpaces( numTabsToIndent ) + ApplicationMessages.getString("Cluster.iscsiVip") + "\n" );
		numTabsToIndent += 1;

		// Cluster Details (iscsi vip)
		if( g.canDo70Stuff() ) {
			if( getDisableVIP() ) {
				sb.append( g.createXSpaces( numTabsToIndent ) + 
						ApplicationMessages.getString( "Cluster.iscsiVipDisabled" ) + "\n" );
			} else {
				sb.append( g.createXSpaces( numTabsToIndent ) +
						ApplicationMessages.getString( "Cluster.iscsiVipEnabled" ) + "\n" );
			}

			System_Inet[] vips = getVirtualIPs();
			System_Inet[] masks = getSubnetMasks();
			if( vips != null && masks != null ) {
				// Prints only as many VIP and mask pairs as the shorter array holds.
				int countTo = vips.length;
				if( vips.length > masks.length ) { countTo = masks.length; }
				for( int i = 0; i < countTo; i ++ ) {
					String ipSubnetLabel = ApplicationMessages.getFormattedString( "Cluster.ipAddressAndSubnetMaskFormat", new Object[] { vips[i].fromLongToString(), masks[i].fromLongToString() } );
					sb.append( g.createXSpaces( numTabsToIndent + 1 ) + ipSubnetLabel + "\n" ); 
				}
			}
		} else {
			String ipLabel = ApplicationMessages.getFormattedString( "Cluster.ipAddressFormat", new Object[] { get_VIP().fromLongToString() } );
			sb.append( g.createXSpaces( numTabsToIndent ) + ipLabel + "\n" ); 

			String subnetMaskLabel = ApplicationMessages.getFormattedString( "Cluster.subnetMaskFormat", new Object[] { get_Vmask().fromLongToString()} );
			sb.append( g.createXSpaces( numTabsToIndent ) + subnetMaskLabel + "\n" ); 

			String defaultGatewayLabel = ApplicationMessages.getFormattedString( "Cluster.defaultGatewayFormat", new Object[] { get_Vgate().fromLongToString()} );
			sb.append( g.createXSpaces( numTabsToIndent ) + defaultGatewayLabel + "\n" ); 
		}

		// Cluster Details (iSNS Servers if any exist)
		if( isns_array.length > 0 ) {
			// The iSNS header is written one level out, at the same depth as the VIP header.
			sb.append( g.createXSpaces( numTabsToIndent - 1 ) + ApplicationMessages.getString("Cluster.isnsServers") + "\n" );
			for( int i = 0; i < isns_array.length; i++ ) {
				sb.append( g.createXSpaces( numTabsToIndent ) +
						isns_array[i].toString() + "\n" ); 
			}
		}
		numTabsToIndent -= 1;

		// Storage node information
		if( store.length > 0 ) {
			sb.append( g.createXSpaces( numTabsToIndent ) + ApplicationMessages.getString("Cluster.storageNodes") + "\n" );
			for( int i = 0; i < store.length; i++ ) {
				numTabsToIndent += 1;
				com.selrenor.scc.dbd.Store t = g.getStore( store[i].getStore() );
				if( t != null ) {
					sb.append( t.toString( g, numTabsToIndent, g.getSystemId() ) );
					if( i < store.length - 1 ) {
						sb.append( " \n" ); // put a space between every store record
					}
				}
				numTabsToIndent -= 1;
			}
		}

		// Check to see for volumes
		int numTopLevelVolumes = 0;
		Volume[] volumesArray = g.getVolumes();
		for( int volIndex = 0; volIndex < volumesArray.length; volIndex ++ ) {
			if( volumesArray[volIndex] instanceof VolumeStack && ((VolumeStack)volumesArray[volIndex]).getCluster(g).equals( getId() ) ) {
				if( volumesArray[volIndex].volumeIsTop(g) ) {
					numTopLevelVolumes += 1;
				}
			}
		}

		// Volume information
		if( numTopLevelVolumes > 0 ) {
			sb.append( g.createXSpaces( numTabsToIndent ) + ApplicationMessages.getString("Cluster.volumes") + "\n" );
			numTabsToIndent += 1;
			for( int volIndex = 0; volIndex < volumesArray.length; volIndex ++ ) {
				if( volumesArray[volIndex] instanceof VolumeStack && ((VolumeStack)volumesArray[volIndex]).getCluster(g).equals( getId() ) ) {
					if( volumesArray[volIndex].volumeIsTop(g) ) {

						sb.append( ((VolumeStack)volumesArray[volIndex]).toString( g, numTabsToIndent) );

						//// ***** START OF SCHEDULES ***** ////
						Schedule[] scheds = g.getSchedules();
						// The schedules header is printed once, just before the first schedule
						// whose volume id matches this volume.
						boolean printScheduleLabel = true;
						for( int schedIndex = 0; schedIndex < scheds.length; schedIndex ++ ) {
							if( scheds[schedIndex].volumeId.equals( volumesArray[volIndex].getId() ) ) {
								if( printScheduleLabel ) {
									sb.append( g.createXSpaces( numTabsToIndent ) +
											ApplicationMessages.getString("Cluster.schedules") + "\n" );
									printScheduleLabel = false;
								}
								sb.append( scheds[schedIndex].toString( g, numTabsToIndent + 1, managementGroupId, parentComponent ) );
							}
						}
						//// ***** END OF SCHEDULES ***** ////

						//// ***** START OF SNAPSHOTS ***** ////
						ArrayList volIdArray = Volume.getSnapshotIds( volumesArray[volIndex].getId().getIdAsString(), g.getSystemId() );
						if( volIdArray.size() > 0 ) {
							// The snapshots header is indented by two runs of
							// createXSpaces(numTabsToIndent - 1).
							sb.append( g.createXSpaces( numTabsToIndent - 1 ) + g.createXSpaces( numTabsToIndent - 1 ) +
									ApplicationMessages.getString("Cluster.snapshots") + "\n" );
							for( int i = 0; i < volIdArray.size(); i++ ) {
								Volume volume = g.getVolume( (Id)volIdArray.get(i) );
								if( volume != null ) {
									sb.append( ((VolumeStack)volume).toString( g, numTabsToIndent + 1 ) );
									if( i < volIdArray.size() - 1 ) {
										sb.append( " \n" ); // put a space between every snapshot
									}
								}
							}
						}
						//// ***** END OF SNAPSHOTS ***** ////

						numTopLevelVolumes--;
						if( numTopLevelVolumes > 0 ) {
							sb.append( " \n" ); // put a space between every volume
						}
					}
				}
			}
		}

		return sb.toString();
	}

	/**
	 * Below 8.0, the cluster counts as full when fewer than 32 unprovisioned pages per store
	 * remain: 3 stores give a limit of 96, so 95 free pages is full. From 8.0, it is full once
	 * provisioned pages reach usable pages.
	 */
	private boolean isFull(systemIdDataModel SM) {
		boolean getFull = false;
		if( !SM.getGlobal().canDo80Stuff() ) { // 70
			// Full when fewer than 32 unprovisioned pages per store remain.
			long byte_array_32 = 32 * getStores().length;
			if( getNotProvisionedPages(SM) < byte_array_32 ) {
				getFull = true;
			}
		} else { // 80
			if( getProvisionedPages( SM ) >= getUsablePages( SM ) ) {
				getFull = true;
			}
		}
		return getFull;
	}

	public double getClusterProvisionedPercentFull( systemIdDataModel SM ) {
		if( isFull(SM) ) {
			// When full, the ratio 1/1 takes getPercent's equal-operands branch and returns
			// exactly 1.0.
			return getPercent( 1, 1, RoundingMode.HALF_DOWN );
		}
		return getPercent( getProvisionedPages( SM ), getUsablePages( SM ), RoundingMode.HALF_DOWN );
	}

	/**
	 * Writes the provisioned percentage into ret_var and returns whether the cluster is full.
	 */
	public boolean getClusterProvisionedPercentFull( systemIdDataModel SM, StringBuffer ret_var ) {
		// Clears ret_var before writing, so the caller can reuse a buffer. The same percent rules
		// as the double variant apply, with HALF_DOWN rounding.
		boolean getFull = isFull(SM);
		ret_var.setLength( 0 );
		if( getFull ) {
			ret_var.append( getPercentString(1,1,RoundingMode.HALF_DOWN) );
		} else {
			ret_var.append( getPercentString( getProvisionedPages( SM ), getUsablePages( SM ), RoundingMode.HALF_DOWN ) );
		}
		return getFull;
	}

	/**
	 * Writes the unprovisioned share, rounded UP. When full it passes 1/0, which takes
	 * getPercent's zero-denominator branch and yields 0%. Otherwise, for example, 1 free page out
	 * of 3 gives 0.333…, rounded up to 0.34, shown as 34%.
	 */
	public void getClusterNotProvisionedPercentFull( systemIdDataModel SM, StringBuffer ret_var ) {
		boolean getFull = isFull(SM);
		ret_var.setLength( 0 );
		if( getFull ) {
			ret_var.append( getPercentString( 1, 0, RoundingMode.UP ) );
		} else {
			ret_var.append( getPercentString( getNotProvisionedPages(SM), getUsablePages( SM ), RoundingMode.UP) );
		}
	}
    
	/**
	 * Returns a fraction, not a percentage. Equal operands give 1, including 0/0, and a zero
	 * bottom otherwise gives 0. The quotient is rounded to two decimals, so 2/3 gives 0.67 with
	 * HALF_DOWN.
	 */
	private double getPercent( long top, long bottom, RoundingMode roundingMode) {
		if (top == bottom) {
			return 1;
		}
		double provisioned = 0;
		if( bottom != 0 ) { provisioned = ((double)top) / ((double)bottom); }
		BigDecimal decimalPercentage = new BigDecimal(provisioned).setScale( 2, roundingMode );
		return decimalPercentage.doubleValue();
	}
    
	private String getPercentString(long top, long bottom, RoundingMode roundingMode) {
		// The percent format multiplies by 100 and shows no decimals in the user's locale, so 0.67
		// becomes 67%.
		NumberFormat numberFormat = NumberFormat.getPercentInstance(UserLocale.getInstance().getCurrentLocale());
		numberFormat.setMaximumFractionDigits(0);
		return numberFormat.format(getPercent( top, bottom, roundingMode ));
	}
    

	/**
	 * The threshold is truncated to a whole page: 1000 usable pages give 750, so 750 provisioned
	 * pages count as above. Zero usable pages give a threshold of 0, which any count meets.
	 */
	public boolean isAbove75Percent( systemIdDataModel SM ) {
		long pages = getProvisionedPages( SM );
		long max_pages = getUsablePages( SM );
		long threshold = (long)( max_pages * 0.75 );
		boolean is_over = pages >= threshold;
		return is_over;
	}

	/**
	 * Same rule as isAbove75Percent with a 0.90 factor: 1000 usable pages give a threshold of 900.
	 */
	public boolean isAbove90Percent( systemIdDataModel SM ) {
		long pages = getProvisionedPages( SM );
		long max_pages = getUsablePages( SM );
		long threshold = (long)( max_pages * 0.90 );
		boolean is_over = pages >= threshold;
		return is_over;
	}



	/**
	 * Same rule with a 0.95 factor: 1000 usable pages give a threshold of 950.
	 */
	public boolean isAbove95Percent( systemIdDataModel SM ) {
		long pages = getProvisionedPages( SM );
		long max_pages = getUsablePages( SM );
		long threshold = (long)( max_pages * 0.95 );
		boolean is_over = pages >= threshold;
		return is_over;
	}

	/**
	 * False without a Global or below 10.0. Otherwise it returns true as soon as any member
	 * store's device, found by serial number, reports Fibre Channel capability.
	 */
	public boolean canDoFibreChannel(Global global)
	{
		if (global == null || !global.canDo100Stuff())
		{
			return false;
		}

		Store[] mystores = this.getStores();
		for (com.selrenor.scc.dbd.Cluster.Store mystore : mystores)
		{
			String sn = global.getStore(mystore.getStore()).getNsmSN().toString();
			CNUSDevice myDevice = HydraDataModel.getOurDataModel().GetDeviceBySN(sn);
			if (myDevice != null && myDevice.isFibreChannelCapable())
			{
				return true;
			}
		}

		return false;
	}

	public boolean isAutoTieringCapable() {
		return autoTieringCapable;
	}

	public void setAutoTieringOneVolumeOn(boolean value) {
		autoTieringOneVolumeOn = value;
	}

	public boolean isAutoTieringOneVolumeOn() {
		return autoTieringOneVolumeOn;
	}

	/**
	 * Set from outside; the tooltip appends it after the used-space figure only when it is
	 * non-empty.
	 */
	private String _strUsedSpaceByTier = null;

	public String getUsedSpaceByTier() {
		return _strUsedSpaceByTier;
	}

	public void setUsedSpaceByTier(String value) {
		_strUsedSpaceByTier = value;
	}

	public long getMaxNumberOfTiers() {
		return maxNumberOfTiers;
	}

}
