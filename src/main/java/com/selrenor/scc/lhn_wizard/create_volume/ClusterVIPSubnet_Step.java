/*
 * Wizard step that validates the VIP page in applyState and offers static subnet helpers. It runs
 * these checks in order: a VIP is required unless dontUseVip is set; each VIP must pass checkVip;
 * VIPs must lie on distinct subnets; VIPs are compared against node subnets; and nodes are
 * compared against VIP subnets. Any failed check, or a warning that the user cancels, ends
 * applyState by throwing InvalidStateException with an empty message. The two subnet warnings
 * share the node address list built by getNodeIscsiInterfaceInets, and the second warning is shown
 * only if the first one was not. prepare loads the panel's values before the base class prepares
 * the step.
 */
package com.selrenor.scc.lhn_wizard.create_volume;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_Network;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.PluralMessage;
import com.selrenor.scc.dbd.System_Inet;
import com.selrenor.scc.dialog.ClusterEdit_VIP_Panel;
import com.selrenor.scc.lhn_wizard.LHNWizardStep;
import com.selrenor.scc.lhn_wizard.LhnWizardPanel;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JOptionPane;

import org.pietschy.wizard.InvalidStateException;

public class ClusterVIPSubnet_Step extends LHNWizardStep
{

	public ClusterVIPSubnet_Step( String name, String description, LhnWizardPanel panel )
	{
		super( name, description, panel );

	}
	@Override
	public void applyState() throws InvalidStateException
	{
		//Only the VIPs are validated here.
		if((!((create_volume_model) model).dontUseVip) && (((create_volume_model) model).System_Inet_VIPs == null || ((create_volume_model) model).System_Inet_VIPs.length == 0))
		{
			// Reached when VIPs are in use but the array is null or empty; the warning is shown
			// before the throw so the user sees why validation stopped.
			new GUI_ErrorDialog().ShowErrorDlg( panel, ApplicationMessages.getString( "ClusterVIPSubnet_Step.vipRequiredError" ), JOptionPane.WARNING_MESSAGE );
			throw new InvalidStateException( "", false );
		}

		// With no VIPs in use there is nothing further to check on this page.
		if (((create_volume_model) model).System_Inet_VIPs == null || ((create_volume_model) model).System_Inet_VIPs.length == 0)
		{
			// Only reachable with dontUseVip true, because the empty-array case with VIPs in use
			// was rejected above.
			this.setNextFinished();
			return;
		}

		// Each VIP is checked against the management group, the cluster and the nodes in the
		// cluster; the first failure throws.
		for (int n = 0; n < ((create_volume_model) model).System_Inet_VIPs.length; n++)
		{
			if (!ClusterEdit_VIP_Panel.checkVip( this.panel,((create_volume_model) model).System_Inet_VIPs[n],((create_volume_model) model).managementGroupName,((create_volume_model) model).clusterName, ((create_volume_model) model).nsmsInCluster))
				throw new InvalidStateException( "", false );
		}

		// The distinct-subnet check runs only with two or more VIPs and a mask array of the same
		// length; if the lengths differ, it is skipped.
		if (((create_volume_model) model).System_Inet_VIPs.length > 1
			   && ((create_volume_model) model).System_Inet_VIPs.length == ((create_volume_model) model).System_Inet_Vmasks.length)
		{
			if (!ClusterVIPSubnet_Step.checkSameSubnets( this.panel,((create_volume_model) model).System_Inet_VIPs, ((create_volume_model) model).System_Inet_Vmasks))
				throw new InvalidStateException( "", false );
		}

		//if using vips, and there are some vips generated that are not on the nodes subnets, warn users
		boolean errorDismissed = false;
		ArrayList<String> _badVipsVsNodesSubnets = ClusterVIPSubnet_Step.getBadVipsVsNodesSubnets(((create_volume_model) model).System_Inet_VIPs, ((create_volume_model) model).System_Inet_Vmasks, ((create_volume_model) model).nsmsInCluster, this.panel);
		if(_badVipsVsNodesSubnets.size() > 0)
		{
			// Set as soon as this warning is shown, before the user answers. On Cancel the method
			// throws anyway, so the flag matters only when the user presses OK, and then it
			// suppresses the second warning.
			errorDismissed = true;
			String msg = ClusterVIPSubnet_Step.getVipsVsNodesSubnetsWarning(_badVipsVsNodesSubnets);
			Object[] options = {ApplicationMessages.getString("CommonText.OK"), ApplicationMessages.getString("CommonText.Cancel")};
			// Cancel (options[1]) is the default button, and any result other than OK_OPTION,
			// including closing the dialog (CLOSED_OPTION), is treated as a refusal.
			int optionf = JOptionPane.showOptionDialog(this.panel, msg, Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[1]);
			if(optionf != JOptionPane.OK_OPTION)
			{
				throw new InvalidStateException( "", false );
			}
		}

		//if there are nodes not on any vip subnet and no warning was shown yet, warn users
		ArrayList<String> _badNodesVsVipsSubnets = getBadNodesVsVipsSubnets(getNodeIscsiInterfaceInets(((create_volume_model) model).nsmsInCluster, this.panel), ((create_volume_model) model).System_Inet_VIPs, ((create_volume_model) model).System_Inet_Vmasks);
		// The node address list is rebuilt here from the node serial numbers rather than reused
		// from the first check.
		if(_badNodesVsVipsSubnets.size() > 0 && !errorDismissed)
		{
			String msg = ClusterVIPSubnet_Step.getNodesNotInVipsSubnetsWarning(((create_volume_model) model).System_Inet_VIPs.length > 1, _badNodesVsVipsSubnets);
			Object[] options = {ApplicationMessages.getString("CommonText.OK"), ApplicationMessages.getString("CommonText.Cancel")};
			int optionf = JOptionPane.showOptionDialog(this.panel, msg, Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[1]);
			if(optionf != JOptionPane.OK_OPTION)
			{
				throw new InvalidStateException( "", false );
			}
		}

		// Reached once every check passes or each warning shown was accepted with OK.
		this.setNextFinished();
	}

	/**
	 * Null arrays pass. Every ordered pair of unequal VIPs is tested with either VIP's own mask;
	 * with three VIPs that is up to six pairs. The first pair that System_Inet.sameSubnet reports
	 * as matching produces the message and returns false. The mask array is indexed by VIP index,
	 * so it needs at least as many entries as the VIP array. With a null parent, no dialog is
	 * shown and only false is returned.
	 */
	public static boolean checkSameSubnets(Component parent, System_Inet[] vip, System_Inet []vmask)
	{
		if(vip == null || vmask == null) return true;
		for (int n = 0; n < vip.length; n++)
			for (int m = 0; m < vip.length; m++)
			  if(!vip[n].equals( vip[m]))
				if (System_Inet.sameSubnet(vip[n],vip[m],vmask[n]) || System_Inet.sameSubnet(vip[n],vip[m],vmask[m]))
				{
					String msg = ApplicationMessages.getFormattedString("ClusterVIPSubnet_Step.useDifferentSubnetsError", new Object[] {vip[n].fromLongToString(), vip[m].fromLongToString()});
					if(parent != null) new GUI_ErrorDialog().ShowErrorDlg(parent, msg, JOptionPane.WARNING_MESSAGE);
					return false;
				}

		return true;
	}

	/**
	 * Each serial number is looked up in the data model, and devices not found, or with no NIC
	 * list, contribute nothing. Each device adds at most one address: its first iSCSI NIC, or
	 * failing that a primary NIC.
	 */
	public static ArrayList<System_Inet> getNodeIscsiInterfaceInets(ArrayList<String> sns, Component parent)
	{
		ArrayList<System_Inet> results = new ArrayList<System_Inet>();
		for(String sn : sns)
		{
			CNUSDevice nsm = HydraDataModel.getOurDataModel().GetDeviceBySN(sn);
			if(nsm != null)
			{
				ArrayList<Info_Network> nics = nsm.getHDR_NetworkPanel(parent).getNicList();
				if(nics != null)
				{
					boolean iscsiFound = false;
					System_Inet pnetFixed = null;
					Iterator<Info_Network> it = nics.iterator();
					while(it.hasNext())
					{
						Info_Network in = it.next();
						// Only NICs whose parent name is the literal string "NULL" are considered;
						// all others are skipped.
						if(!in.getParentName().equals("NULL")) continue;

						if(in.isIscsi())
						{
							System_Inet sinet = new System_Inet(in.getNicAddress());
							results.add(sinet);
							iscsiFound = true;
							// Stopping here keeps the result to one address per node, and a
							// primary NIC seen earlier is discarded.
							break;
						}
						else if(in.isIsPrimary())
						{
							// A later primary NIC overwrites an earlier one, so the last primary
							// seen before any iSCSI NIC is kept.
							pnetFixed = new System_Inet(in.getNicAddress());
						}
					}

					//if no iscsi network is found for this node, use the node primary for checks
					if(iscsiFound == false && pnetFixed != null)
					{
						results.add(pnetFixed);
					}
				}
			}
		}
		return results;
	}

	/**
	 * Returns the formatted VIP/mask text of each VIP that shares a subnet, under its own mask,
	 * with none of the node addresses. The list is empty when any input is null or no node address
	 * could be resolved, so with no usable nodes nothing is reported.
	 */
	public static ArrayList<String> getBadVipsVsNodesSubnets(System_Inet vips[], System_Inet vmasks[], ArrayList<String> sns, Component parent)
	{
		ArrayList<String> results = new ArrayList<String>();
		if(vips == null || vmasks == null || sns == null)
		{
			return results;
		}

		ArrayList<System_Inet>nodeInets = getNodeIscsiInterfaceInets(sns, parent);
		if(nodeInets.size() > 0)
		{	
			for (int i = 0; i < vips.length; i++)
			{
				if(!checkAVipVsNodesSubnets(vips[i], vmasks[i], nodeInets))
				{
					results.add(formatVipSubnetMask(vips[i], vmasks[i]));
				}
			}
		}
		return results;
	}

	/**
	 * Header and footer texts are chosen by PluralMessage from the list size, then joined with the
	 * list as bullets into HTML-broken text.
	 */
	public static String getVipsVsNodesSubnetsWarning(ArrayList<String> _badVipsVsNodesSubnets)
	{
		String limitBeforeMsg = PluralMessage.getString("ClusterVIPSubnet_Step.notOnSubnetErrorHeader", _badVipsVsNodesSubnets.size());
		String limitAfterMsg = PluralMessage.getHtmlStringWithoutTags("ClusterVIPSubnet_Step.notOnSubnetErrorFooter", _badVipsVsNodesSubnets.size());
		return new GUI_ErrorDialog().DisplayMessageWithBullets(limitBeforeMsg, _badVipsVsNodesSubnets, limitAfterMsg, false, 90, false, GUI_ErrorDialog.HardBreakType.Html);
	}

	/**
	 * Builds the same bulleted form as the VIP warning, with node addresses as the bullets and the
	 * "not reachable" header and footer.
	 */
	public static String getNodesNotInVipsSubnetsWarning(boolean multiVipsOnly, ArrayList<String> _badNodesVsVipsSubnets)
	{
		String limitBeforeMsg = PluralMessage.getString("ClusterVIPSubnet_Step.notReachableErrorHeader", _badNodesVsVipsSubnets.size());
		String limitAfterMsg = PluralMessage.getHtmlStringWithoutTags("ClusterVIPSubnet_Step.notReachableErrorFooter", _badNodesVsVipsSubnets.size());
		return new GUI_ErrorDialog().DisplayMessageWithBullets(limitBeforeMsg, _badNodesVsVipsSubnets, limitAfterMsg, false, 90, false, GUI_ErrorDialog.HardBreakType.Html);
	}

	/**
	 * Each node address is tested against every VIP using that VIP's mask and is listed once at
	 * most, as soon as no VIP matches. For example, with three nodes and two VIPs, up to six
	 * comparisons are made and at most three addresses are returned.
	 */
	public static ArrayList<String> getBadNodesVsVipsSubnets(ArrayList<System_Inet> nodeInets, System_Inet vips[], System_Inet vmasks[])
	{
		ArrayList<String> results = new ArrayList<String>();
		if(nodeInets == null || vips == null || vmasks == null)
		{
			return results;
		}

		//Iterate over node management networks (or iscsi if it's set)
		Iterator<System_Inet> it = nodeInets.iterator();
		while(it.hasNext())
		{
			System_Inet nodeInet = it.next();

			boolean nviMatch = false;
			for (int i = 0; i < vips.length; i++)
			{
				if (System_Inet.sameSubnet(nodeInet, vips[i],vmasks[i]))
				{
					nviMatch = true;
					break;
				}
			}
			if(!nviMatch)
			{
				results.add(nodeInet.fromLongToString());
			}
		}
		return results;
	}

	/**
	 * Any null input counts as a match. Otherwise the method returns true at the first node on the
	 * VIP's subnet under the VIP's mask, and false for an empty node list or no match.
	 */
	public static boolean checkAVipVsNodesSubnets(System_Inet vip, System_Inet vmask, ArrayList<System_Inet> nodeInets)
	{
		if(vip == null || vmask == null || nodeInets == null)
		{
			return true;
		}

		//Iterate over node management networks (or iscsi if it's set)
		Iterator<System_Inet> it = nodeInets.iterator();
		while(it.hasNext())
		{
			System_Inet nodeInet = it.next();
			if (System_Inet.sameSubnet(vip, nodeInet, vmask))
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Formats the VIP and mask addresses into the localized VIP/mask text used in warning bullets.
	 */
	public static String formatVipSubnetMask(System_Inet vip, System_Inet mask)
	{
		return ApplicationMessages.getFormattedString("ClusterVIPSubnet_Step.vipMaskFormat", new Object[] {vip.fromLongToString(), mask.fromLongToString()});
	}

	@Override
	public void prepare()
	{
		((ClusterVIPSubnet_Panel) panel).setDynamicValues();
		// The panel is cast to ClusterVIPSubnet_Panel and filled from the model before the base
		// class prepares the step.
		super.prepare();
	}
}
