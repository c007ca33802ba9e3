/*
 * Builds the panel for the "Registration Info" tab. The panel is one JTree inside a scroll pane,
 * and it shows license, version and feature-registration details for one management group.
 * setAllValuesInThisPanel looks up the group's systemIdDataModel and rebuilds the whole tree
 * through the static analyzeLicenseViolations. That method adds evaluation notices, version lines
 * and one node per device; each device node holds feature nodes made by the get...Node builders.
 * After a rebuild the panel restores row expansion, then merges the most severe LicNode status
 * with the alarm-derived status and gives the result to the parent's tab. The tree's toString
 * turns every node's text into indented CRLF-separated plain lines.
 */
package com.selrenor.scc.scc_details;

import com.hp.lhn.util.CmcCommFile;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.PluralMessage;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.DbdClient;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.LicenseData;
import com.selrenor.scc.dbd.Manager;
import com.selrenor.scc.dbd.Store;
import com.selrenor.scc.event.AlarmDataModel;
import com.selrenor.scc.framework.StringAndColor;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.FeatureKeyUtils;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.IconsByModelName;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_display.ItemStatus;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.uniqueId_panel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.Enumeration;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.border.TitledBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

/**
 *
 * <DT><B>Description:</B><DD>This panel is displayed in the
 * In the Details window on the "Registration Info" tab
 * It contains one Jtree which shows a heirarchical display of all the license info.
 *
 *
 */
public class Registration_Info_Panel extends uniqueId_panel implements updatePanel_interface
{
    private static final long serialVersionUID = 7965892859163021053L;

	/**
	 * Scroll pane that holds jTree1; jbInit puts the tree in its viewport and lays the pane out
	 * over the panel.
	 */
	private LHN_ScrollPane jScrollPane1 = new LHN_ScrollPane();

	/**
	 * Hidden root of the tree. setAllValuesInThisPanel replaces this field with a new root on
	 * every refresh, so the reference changes with each refresh.
	 */
	private DefaultMutableTreeNode root = new DefaultMutableTreeNode();
	/**
	 * Model wrapping root. It is also replaced on each refresh so that the tree shows the new
	 * root.
	 */
	private DefaultTreeModel treeModel = new DefaultTreeModel(root);
	/**
	 * JTree subclass whose toString gives a plain-text dump of the whole tree, not the default
	 * component description.
	 */
	private JTree jTree1 = new JTree(treeModel)
	{
		private static final long serialVersionUID = -5094534340782242686L;
		// Every <br> in a node's text is swapped for this CRLF, so a multi-line HTML label becomes
		// separate lines in the dump.
		private static final String strCarriageReturnAndLineFeed = "\r\n";
		private static final String strHtmlBreak = "<br>";

		// Starts from the root's children, not the root, because the root is hidden and has no
		// text. Returns an empty string if there is no model or the root is not a
		// DefaultMutableTreeNode.
		public String toString()
		{
			StringBuffer strBuf = new StringBuffer();
			TreeModel treeModel = getModel();
			if ( treeModel != null )
			{
				Object theRootObj = treeModel.getRoot();
				if ( theRootObj != null )
				{
					if ( theRootObj instanceof DefaultMutableTreeNode )
					{
						Enumeration<?> using = ((DefaultMutableTreeNode)theRootObj).children();
						handleNode(using, strBuf, 0);
					}
				}
			}
			return strBuf.toString();
		}
		// Depth-first recursion. Each node is written on its own line, then its children are
		// written one level deeper. Example: a top node "A" with a child "B" gives "A\r\n" and
		// then the prefix from Global.createXSpaces(1) followed by "B\r\n".
		private void handleNode(Enumeration<?> theEnumeration, StringBuffer strBuf, int indentLevel)
		{
			if ( theEnumeration != null )
			{
				while ( theEnumeration.hasMoreElements() )
				{
					Object theNodeObj = theEnumeration.nextElement();
					// Uses the node's own toString text, which is what the tree model holds for
					// the label.
					String strUserObject = theNodeObj.toString();
					// <br> is replaced before the rest of the HTML formatting is removed, so those
					// breaks survive as line breaks and are not stripped with the other tags.
					strUserObject = strUserObject.replace(strHtmlBreak, strCarriageReturnAndLineFeed);
					strUserObject = GUI_ErrorDialog.removeHtmlFormatting(strUserObject);
					strBuf.append(Global.createXSpaces(indentLevel) + strUserObject + strCarriageReturnAndLineFeed);
					// Only DefaultMutableTreeNode children are followed. Any other node object is
					// printed but its subtree is not visited.
					if ( theNodeObj instanceof DefaultMutableTreeNode )
					{
						Enumeration<?> using = ((DefaultMutableTreeNode)theNodeObj).children();
						handleNode(using, strBuf, indentLevel + 1);
					}
				}
			}
		}
	};

    /**
     * Gives callers the tree itself; its overridden toString gives the text form described above.
     */
    public JTree getRegistrationInformationTree()
    {
        return jTree1;
    }

	/**
	 * Passes the id string, systemID and serialNum of theUbase to the superclass. Any exception
	 * from jbInit is reported through SCC.DisplayAndWriteException and not rethrown, so
	 * construction still completes even if layout stops partway.
	 */
	public Registration_Info_Panel(final unique_Id_Base theUbase)
	{
		super(theUbase.getIdString(), theUbase.systemID, theUbase.serialNum);
		try
		{
			jbInit();
		}
		catch (Exception e)
		{
			SCC.DisplayAndWriteException(e);
		}
	}

	private void jbInit() throws Exception
	{
		// GridBag layout with one cell at grid row 1 that spans two columns. With weights 1.0 and
		// BOTH fill, the scroll pane takes all free space inside a 5-pixel inset.
		this.setLayout(new GridBagLayout());
		this.setBorder(new TitledBorder(ApplicationMessages.getString("Registration_Info_Panel.title")));
		this.add( jScrollPane1,    new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0 ,GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0) );
		
		jScrollPane1.getViewport().add(jTree1, null);
		jTree1.setShowsRootHandles(true);
		jTree1.setAutoscrolls(true);
		// The root is hidden, so its children show as the top rows; root handles still let those
		// rows be expanded and collapsed.
		jTree1.setRootVisible(false);
		// Passing null makes JTree install its empty selection model, so rows cannot be selected.
		jTree1.setSelectionModel(null);
		// LicNodeRenderer draws every cell of the tree.
		jTree1.setCellRenderer(new LicNodeRenderer());
	}


	/**
	 * Resets this panel's own tab status to OK first. If there is no model or no Global, the
	 * method stops there and the tree keeps its previous content.
	 */
	public void setAllValuesInThisPanel()
	{
		setTabStatus(ItemStatus.OK);
		// Finds this group's model in the shared HydraDataModel by this panel's id string.
		systemIdDataModel theModel = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.getIdString());
		if ( theModel != null && theModel.getGlobal() != null )
		{
			//
			// There is Global data...
			//
			int iCount = jTree1.getRowCount();
			boolean bFound = false;
			List<Boolean> theBooleanStates = new ArrayList<Boolean>();
			if (iCount > 0)
			{
                // remember the current tree expansion:
                bFound = true;
                for (int i=0; i<iCount; i++)
                    theBooleanStates.add(jTree1.isExpanded(i));
            }
			// Empties the old root, then installs a new root and model built by
			// analyzeLicenseViolations, so nothing from the old tree remains.
			this.root.removeAllChildren();
			this.root = analyzeLicenseViolations(theModel);
			treeModel = new DefaultTreeModel(this.root);
			jTree1.setModel(treeModel);
			((DefaultTreeModel)jTree1.getModel()).reload();

			// Restores expansion by row position: the state of row i before the rebuild is applied
			// to row i after it. It matches the old view only while the rows come in the same
			// order. Example: the saved list [true, false] leads to expandRow(0) and
			// collapseRow(1).
			if(bFound){
                // restore the remembered tree expansion
                for(int i=0; i<theBooleanStates.size(); i++){
                    boolean state = theBooleanStates.get(i);
                    if(state)
                        jTree1.expandRow(i);
                    else
                        jTree1.collapseRow(i);
                }
			}else{
                // if first time refresh, expand all the items
                for (int i=0; i < jTree1.getRowCount(); i++)
                    jTree1.expandRow(i);
            }

			// Status that the alarm model reports for this group's registration tab. It is merged
			// below with the worst status found in the tree.
			ItemStatus nodeStatus = ItemStatus.getItemStatus(new AlarmDataModel.RegistrationTabAlarmItem(ubase.getIdString()),ubase.getIdString());
			// Starts as null and stays null when the tree contains no LicNode.
			ItemStatus theStatus = null;
			//iterate over this whole tree and see if there is an error or warning..
			Object theRoot = jTree1.getModel().getRoot();
			if ( theRoot instanceof DefaultMutableTreeNode )
			{
				// Breadth-first visits every node, nested feature nodes included. Only LicNodes
				// carry a status; plain version lines are skipped.
				for ( Enumeration enumeration = ((DefaultMutableTreeNode)theRoot).breadthFirstEnumeration(); enumeration.hasMoreElements(); )
				{
					Object theNode = enumeration.nextElement();
					if ( theNode instanceof LicNode )
					{
						LicNode aLicNode = (LicNode)theNode;
						theStatus = ItemStatus.getHighestSeverity(theStatus, aLicNode.status);
					}
				}
			}
			// The merged status reaches only a uniqueId_panel parent. With any other parent
			// nothing is passed up past the OK set at the start.
			if ( getParent() instanceof uniqueId_panel )
			{
				ItemStatus anItemStatus = ItemStatus.getHighestSeverity(nodeStatus, theStatus);
				((uniqueId_panel)getParent()).setTabStatus(anItemStatus);// set it as the status of our parents' tab.
			}
		}
	}
	
	/**
	 * Builds the remote-copy node in one of three cases: not registered gives the not-licensed
	 * text and a violation check; registered but the license is inactive gives the expired text;
	 * otherwise the licensed text. The message starts as the licensed text, so a failure before
	 * any branch leaves that text with a null icon.
	 */
	public static LicNode getRemoteCopyNode(final Store theStore, final Global theGlobal)
	{
		//Get remote copy
		Icon iconToUse = null;
		boolean RmtCpyUsed = false;
		Object theV = null;
		String strRemoteCopyMsg =  ApplicationMessages.getFormattedString(
		    "Registration_Info_Panel.licensedForRemoteCopy",
		    new Object[]
		    {
		        Multi_Use_Strings_Res.getMulti_Use_Strings_Res().Remote_IP_Copy
		    });
		try
		{

			if (!theStore.isRegisteredForRmtCP() )
			{
				strRemoteCopyMsg = ApplicationMessages.getFormattedString(
				    "Registration_Info_Panel.notLicensedForRemoteCopy",
				    new Object[]
				    {
				        Multi_Use_Strings_Res.getMulti_Use_Strings_Res().Remote_IP_Copy
				    });
				// The violation lookup only runs when the store is not registered. A non-null
				// result means the feature is in use without a license, and it is used to pick the
				// violation format.
				theV = theGlobal.licData.isNSMViolatingRmtCPFeature(theGlobal, theStore.getNsmSN().toString());
				iconToUse = IconNames.getIconNames().feature_not_licensed_not_used;
				if ( theV != null )
				{
					RmtCpyUsed = true;
					String strRmtCpyFormat = LicenseData.getRmtCpyViolationFormat(theV);
					// The violation format takes the not-licensed message as its only argument, so
					// the final text wraps that message.
					strRemoteCopyMsg = UserLocaleMessageFormat.format(strRmtCpyFormat, new Object[]{strRemoteCopyMsg});
				}
			}
			else if (!theStore.isLicenseActive(theGlobal) )
			{
				strRemoteCopyMsg = ApplicationMessages.getFormattedString(
				    "Registration_Info_Panel.licenseExpiredForRemoteCopy",
				    new Object[]
				    {
				        Multi_Use_Strings_Res.getMulti_Use_Strings_Res().Remote_IP_Copy
				    });
				iconToUse = IconNames.getIconNames().feature_not_licensed_is_used;
			}
			else
			{
				iconToUse = IconNames.getIconNames().feature_is_licensed;
			}
		}
		catch (Exception ex)
		{
		    // The exception is written to the comm log file, and the node is still built from
		    // whatever text and icon were set before the failure.
		    CmcCommFile.get().writeThrowable(ex);
		}
		// Status is OK unless a violation was found. In that case the node is rebuilt with Warning
		// and the is-used icon, which replaces the icon from the branch.
		LicNode theLicNode = new LicNode(strRemoteCopyMsg, ItemStatus.OK, iconToUse);
		if (RmtCpyUsed)
		{
			theLicNode = new LicNode(strRemoteCopyMsg, ItemStatus.Warning, IconNames.getIconNames().feature_not_licensed_is_used);
		}
		return theLicNode;
	}

	/**
	 * Same three-way pattern as the remote-copy node, for managed snapshots. Here the first
	 * message is made inside the try, so an exception there leaves the text null. The RmtCpyUsed
	 * flag in this method marks a managed-snapshot violation.
	 */
	public static LicNode getSnapSchNode(final Store theStore, final Global theGlobal)
	{
		//Get managed snapshots
		Icon iconToUse = null;
		String strKeyStuff = null;
		Object theV = null;
		boolean RmtCpyUsed = false;
		try
		{
			strKeyStuff = ApplicationMessages.getFormattedString(
			    "Registration_Info_Panel.licensedForManagedSnapshot",
			    new Object[]
			    {
			        Multi_Use_Strings_Res.getMulti_Use_Strings_Res().Managed_Snapshot
			    });
			if (!theStore.isRegisteredForManagedSnap())
			{
				strKeyStuff = ApplicationMessages.getFormattedString(
				    "Registration_Info_Panel.notLicensedForManagedSnapshot",
				    new Object[]
				    {
				        Multi_Use_Strings_Res.getMulti_Use_Strings_Res().Managed_Snapshot
				    });
				iconToUse = IconNames.getIconNames().feature_not_licensed_not_used;
				theV = theGlobal.licData.isNSMViolatingManSnapFeature(theGlobal, theStore.getNsmSN().toString());
				if ( theV != null )
				{
					RmtCpyUsed = true;
					String strManagedSnapshotFormat = LicenseData.getManagedSnapshotViolationFormat(theV);
					strKeyStuff = UserLocaleMessageFormat.format(strManagedSnapshotFormat, new Object[]{strKeyStuff});
				}
			}
			else if (!theStore.isLicenseActive(theGlobal))
			{
				strKeyStuff = ApplicationMessages.getFormattedString(
				    "Registration_Info_Panel.licenseExpiredForManagedSnapshot",
				    new Object[]
				    {
				        Multi_Use_Strings_Res.getMulti_Use_Strings_Res().Managed_Snapshot
				    });
				iconToUse = IconNames.getIconNames().feature_not_licensed_is_used;
			}
			else
			{
				iconToUse = IconNames.getIconNames().feature_is_licensed;
			}
		}
		catch (Exception ex)
		{
		    CmcCommFile.get().writeThrowable(ex);
		}
		LicNode theLicNode = new LicNode(strKeyStuff, ItemStatus.OK, iconToUse);
		if (RmtCpyUsed)
		{
			theLicNode = new LicNode(strKeyStuff, ItemStatus.Warning, IconNames.getIconNames().feature_not_licensed_is_used);
		}
		return theLicNode;
	}

	/**
	 * Clustering node in the same three-way pattern, but with no try/catch, so an exception goes
	 * up into analyzeLicenseViolations. The violation result is a Cluster, and its name selects
	 * the message.
	 */
	public static LicNode getClusteringNode(final Store theStore, final Global theGlobal)
	{
		String strKeyStuff;
		Icon iconToUse;
		//Get Clustering Feature
		Cluster theViolation = null;
		boolean clusterUsed = false;
		strKeyStuff = ApplicationMessages.getFormattedString(
		    "Registration_Info_Panel.licensedForMultiNodeVirtCluster",
		    new Object[]
		    {
		        Multi_Use_Strings_Res.getMulti_Use_Strings_Res().Multi_Node_Virtualization_and_Clustering
		    });
		if (!theStore.isRegisteredForClustering())
		{
			strKeyStuff = ApplicationMessages.getFormattedString(
			    "Registration_Info_Panel.notLicensedForMultiNodeVirtCluster",
			    new Object[]
			    {
			        Multi_Use_Strings_Res.getMulti_Use_Strings_Res().Multi_Node_Virtualization_and_Clustering
			    });
			theViolation = theGlobal.licData.isNSMViolatingClusteringFeature(theGlobal, theStore.getNsmSN().toString());
			if ( theViolation != null )
			{
				clusterUsed = true;
				// A cluster named exactly "[virtual manager]" gets a message without a cluster
				// name. Any other name is inserted next to the not-licensed text by
				// licenseViolationFormat.
				if (theViolation.getClusterName().toString().equals("[virtual manager]"))
				{
					String strLicViolationVMFormat = ApplicationMessages.getFormattedString(
					    "Registration_Info_Panel.licenseVirtualManagerViolation",
					    new Object[]
					    {
					        strKeyStuff
					    });
					strKeyStuff = strLicViolationVMFormat;
				}
				else
				{
					String strLicViolationFormat = ApplicationMessages.getFormattedString(
					    "Registration_Info_Panel.licenseViolationFormat",
					    new Object[]
					    {
					        strKeyStuff,
					        theViolation.getClusterName()
					    });
					strKeyStuff = strLicViolationFormat;
				}
			}
			// Set after the violation check. When clusterUsed is true, the node rebuilt below uses
			// the is-used icon in place of this one.
			iconToUse = IconNames.getIconNames().feature_not_licensed_not_used;
		}
		else if (!theStore.isLicenseActive(theGlobal))
		{
			strKeyStuff = ApplicationMessages.getFormattedString(
			    "Registration_Info_Panel.licenseExpiredForMultiNodeVirtCluster",
			    new Object[]
			    {
			        Multi_Use_Strings_Res.getMulti_Use_Strings_Res().Multi_Node_Virtualization_and_Clustering
			    });
			iconToUse = IconNames.getIconNames().feature_not_licensed_is_used;
		}
		else
		{
			iconToUse = IconNames.getIconNames().feature_is_licensed;
		}
		LicNode theLicNode = new LicNode(strKeyStuff, ItemStatus.OK, iconToUse);
		if (clusterUsed)
		{
			theLicNode = new LicNode(strKeyStuff, ItemStatus.Warning, IconNames.getIconNames().feature_not_licensed_is_used);
		}
		return theLicNode;
	}

	/**
	 * Multi-site SAN node in the same three-way pattern. Violations come back as an EnumSet, and a
	 * non-empty set counts as a violation.
	 */
	public static LicNode getMultiSiteSANNode(final Store theStore, final Global theGlobal)
	{
		//Get Multi-Site SAN Feature
		Icon iconToUse = null;
		EnumSet theViolations = null;
		boolean licViolation = false;
		String strKeyStuff = ApplicationMessages.getFormattedString(
		    "Registration_Info_Panel.licensedForMultiSiteSAN",
		    new Object[]
		    {
		        Multi_Use_Strings_Res.getMulti_Use_Strings_Res().Multi_Site_Sync
		    });
		try
		{
			if (!theStore.isRegisteredForMultiSiteSAN())
			{
				strKeyStuff = ApplicationMessages.getFormattedString(
				    "Registration_Info_Panel.notLicensedForMultiSiteSAN",
				    new Object[]
				    {
				        Multi_Use_Strings_Res.getMulti_Use_Strings_Res().Multi_Site_Sync
				    });
				theViolations = theGlobal.licData.isNSMViolatingMultiSiteSANFeature(theGlobal, theStore.getNsmSN().toString());
				iconToUse = IconNames.getIconNames().feature_not_licensed_not_used;
				// A null set would throw here and land in the catch, which leaves the not-licensed
				// text and the not-used icon with status OK.
				if ( !theViolations.isEmpty() )
				{
					// The format is chosen from the whole violation set and then wraps the
					// not-licensed message.
					String strAutoQoS = LicenseData.getMultiSiteSANViolationFormat(theViolations);
					licViolation = true;
					strKeyStuff = UserLocaleMessageFormat.format(strAutoQoS, new Object[]{strKeyStuff});
				}
			}
			else if (!theStore.isLicenseActive(theGlobal))
			{
				strKeyStuff = ApplicationMessages.getFormattedString(
				    "Registration_Info_Panel.licenseExpiredForMultiSiteSAN",
				    new Object[]
				    {
				        Multi_Use_Strings_Res.getMulti_Use_Strings_Res().Multi_Site_Sync
				    });
				iconToUse = IconNames.getIconNames().feature_not_licensed_is_used;
			}
			else
			{
				iconToUse = IconNames.getIconNames().feature_is_licensed;
			}
		}
		catch (Exception ex)
		{
		    CmcCommFile.get().writeThrowable(ex);
		}
		LicNode theLicNode = new LicNode(strKeyStuff, ItemStatus.OK, iconToUse);
		if (licViolation)
		{
			theLicNode = new LicNode(strKeyStuff, ItemStatus.Warning, IconNames.getIconNames().feature_not_licensed_is_used);
		}
		return theLicNode;
	}

	/**
	 * Auto-tier node. Unlike the others, it tracks status in theItemStatus and builds a single
	 * node at the end, not a second one on violation.
	 */
	public static LicNode getAutoTierNode(final Store theStore, final Global theGlobal)
	{
		Icon iconToUse = null;
		String strKeyStuff = null;
        ItemStatus theItemStatus = ItemStatus.OK;
        try
        {
            strKeyStuff = ApplicationMessages.getFormattedString(
                "Registration_Info_Panel.licensedForAutoTier",
                new Object[]
                {
                    Multi_Use_Strings_Res.getMulti_Use_Strings_Res().Auto_Tiering
                });
            if (!theStore.isRegisteredForAutoTier())
            {
                strKeyStuff = ApplicationMessages.getFormattedString(
                    "Registration_Info_Panel.notlicensedForAutoTier",
                    new Object[]
                    {
                        Multi_Use_Strings_Res.getMulti_Use_Strings_Res().Auto_Tiering
                    });
                iconToUse = IconNames.getIconNames().feature_not_licensed_not_used;
                // This violation check returns a boolean and takes only the store's serial number.
                // True switches the icon to is-used, sets Warning and wraps the text in
                // autoTierViolationFormat.
                boolean licViolation = theGlobal.licData.isNSMViolatingAutoTier(theStore.getNsmSN().toString());
                if ( licViolation )
                {
                    iconToUse = IconNames.getIconNames().feature_not_licensed_is_used;
                    theItemStatus = ItemStatus.Warning;
                    strKeyStuff = ApplicationMessages.getFormattedString(
                        "Registration_Info_Panel.autoTierViolationFormat",
                        new Object[]
                        {
                            strKeyStuff
                        });
                }
            }
            else if (!theStore.isLicenseActive(theGlobal))
            {
                strKeyStuff = ApplicationMessages.getFormattedString(
                    "Registration_Info_Panel.licenseExpiredForAutoTier",
                    new Object[]
                    {
                        Multi_Use_Strings_Res.getMulti_Use_Strings_Res().Auto_Tiering
                    });
                iconToUse = IconNames.getIconNames().feature_not_licensed_is_used;
            }
            else
            {
                iconToUse = IconNames.getIconNames().feature_is_licensed;
            }
        }
        catch (Exception ex)
	 	{
            CmcCommFile.get().writeThrowable(ex);
	 	}
		return new LicNode(strKeyStuff, theItemStatus, iconToUse);
	}
	
	//Expiration
	public static LicNode getExpirationNode(final Store theStore, final systemIdDataModel theModel)
	{
		assert(theModel != null);
		final Global theGlobal = theModel.getGlobal();
		assert(theGlobal != null);
		assert(theStore != null);
		Icon iconToUse = null;
		String strKeyStuff = null;
		try
		{
			Calendar licEnd = theStore.getLicenseEndDate(theModel);
			// Starts as the "not applicable" text and is replaced only when the store reports an
			// end date.
			String licEndYearMonthAndDay = ApplicationMessages.getString(
			    "CommonText.notApplicable");
			if (licEnd != null)
			{
				// The date pattern comes from the resource bundle, formatted with no arguments, so
				// the pattern can differ by locale.
				SimpleDateFormat format = new SimpleDateFormat(
				    ApplicationMessages.getFormattedString(
				        "Registration_Info_Panel.dateFormat",
				        new Object[]
				        {
				        }));
				licEndYearMonthAndDay = format.format(licEnd.getTime());
			}

			String strFeatureString = theStore.getFeatureKeyString();
			// no feature key while the time bomb is running means an instant-on license
			if (((strFeatureString == null) || (strFeatureString.trim().length() == 0)) && theGlobal.isTimeBombRunning())
			{
                strKeyStuff = ApplicationMessages.getFormattedString(
                    "Registration_Info_Panel.instantOnLicenseExpiration",
                    new Object[]
                    {
                        licEndYearMonthAndDay
                    });
                iconToUse = IconNames.getIconNames().feature_is_licensed;
			}
			else
			{
				// With a real feature key, or with no time bomb running, the choice depends only
				// on whether the store's license is active.
				if (!theStore.isLicenseActive(theGlobal))
				{
					strKeyStuff = ApplicationMessages.getFormattedString(
					    "Registration_Info_Panel.licenseExpired",
					    new Object[]
					    {
					        licEndYearMonthAndDay
					    });
					iconToUse = IconNames.getIconNames().feature_not_licensed_is_used;
				}
				else
				{
					strKeyStuff = ApplicationMessages.getFormattedString(
					    "Registration_Info_Panel.licenseExpiration",
					    new Object[]
					    {
					        licEndYearMonthAndDay
					    });
					iconToUse = IconNames.getIconNames().feature_is_licensed;
				}
			}
		}
		catch (Exception ex)
		{
		    // Logged only. The node is still returned, with null text and icon if the failure came
		    // before a branch set them.
		    CmcCommFile.get().writeThrowable(ex);
		}
		return new LicNode(strKeyStuff, ItemStatus.OK, iconToUse);
	}

	//Capacity
	public static LicNode getCapacityNode(final Store theStore, final Global theGlobal)
	{
		Icon iconToUse = null;
		String strKeyStuff = null;
		try
		{
			String strFeatureString = theStore.getFeatureKeyString();
			// no feature key while the time bomb is running means an instant-on license
			if (((strFeatureString == null) || (strFeatureString.trim().length() == 0)) && theGlobal.isTimeBombRunning())
			{
				strKeyStuff = ApplicationMessages.getString("Registration_Info_Panel.instantOnLicense");
				iconToUse = IconNames.getIconNames().feature_is_licensed;
			}
			else
			{
				if (!theStore.isLicenseActive(theGlobal))
				{
					strKeyStuff = ApplicationMessages.getFormattedString(
					    "Registration_Info_Panel.licenseExpiredForCapacity",
					    new Object[]
					    {
					        theStore.getCapacityInTB()
					    });
					iconToUse = IconNames.getIconNames().feature_not_licensed_is_used;
				}
				else
				{
					strKeyStuff = ApplicationMessages.getFormattedString(
					    "Registration_Info_Panel.licensedForCapacity",
					    new Object[]
					    {
					        theStore.getCapacityInTB()
					    });
					iconToUse = IconNames.getIconNames().feature_is_licensed;
				}
			}
		}
		catch (Exception ex)
		{
		    CmcCommFile.get().writeThrowable(ex);
		}
  		return new LicNode(strKeyStuff, ItemStatus.OK, iconToUse);
	}

	//
	//Main method output of this class.
	//Returns a tree root node holding the license information,
	//with the license violations highlighted.
	public static DefaultMutableTreeNode analyzeLicenseViolations(final systemIdDataModel theModel)
	{
		assert(theModel != null);
		final Global theGlobal = theModel.getGlobal();
		assert(theGlobal != null);

		DefaultMutableTreeNode root = new DefaultMutableTreeNode();

		if (theGlobal.canDo60Stuff() )
		{
			// Expired is checked before running, so a Global that reports both shows only the
			// Error notice.
			if (theGlobal.isTimeBombExpired())
			{
				GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
				String errorMessage = ApplicationMessages.getString("Registration_Info_Panel.evaluationEndedMessage");
				// The notice text goes through CreateHtmlBrokenString with a limit of 75. Any <br>
				// it inserts becomes CRLF in the tree's toString.
				final int maxLen = 75;
				boolean BoolReplaceLineFeeds = true;
				errorMessage = errorDialog.CreateHtmlBrokenString(errorMessage, maxLen, BoolReplaceLineFeeds);
				root.add(new LicNode(errorMessage, ItemStatus.Error, null));
			}
			else if (theGlobal.isTimeBombRunning())
			{
				GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
				// The running case puts the remaining time into the message and adds a Warning
				// node, not an Error node.
				String errorMessage = ApplicationMessages.getFormattedString("Registration_Info_Panel.evaluationMessage", new Object[]{theGlobal.TimeLeftOnBomb()});
				final int maxLen = 75;
				boolean BoolReplaceLineFeeds = true;
				errorMessage = errorDialog.CreateHtmlBrokenString(errorMessage, maxLen, BoolReplaceLineFeeds);
				root.add(new LicNode(errorMessage, ItemStatus.Warning, null));
			}
		}
		//Get global version
		String formatStr = null;
		// canDo70Stuff selects the variants that also state whether managers are in auto-upgrade
		// mode. Otherwise the plain version message is used.
		if ( theGlobal.canDo70Stuff() == true )
		{
			if ( theGlobal.getManagersAreInAutoUpgradeMode() == true )
			{
				formatStr = ApplicationMessages.getStringForFormat("Registration_Info_Panel.globalVersionAutoUpgradeOnMessage");
			}
			else
			{
				formatStr = ApplicationMessages.getStringForFormat("Registration_Info_Panel.globalVersionAutoUpgradeOffMessage");
			}
		}
		else
		{
			formatStr = ApplicationMessages.getStringForFormat("Registration_Info_Panel.globalVersionMessage");
		}
		// Plain node, not a LicNode, so it does not affect the tab status scan.
		root.add(new DefaultMutableTreeNode(UserLocaleMessageFormat.format(formatStr, new Object[]{Global.convertDataBaseVersionToString(theGlobal.getDataBaseVersionNumber())})));
		if (theModel.getVersion() != null)
			root.add(new DefaultMutableTreeNode(ApplicationMessages.getFormattedString("Registration_Info_Panel.communicationsProtocolVersion", new Object[]{theModel.getVersion().getVersionNumber()})));
        // The virtual-manager line is only added when canDo41Stuff is true and canDo60Stuff is
        // false.
        if (theGlobal.canDo41Stuff() && !theGlobal.canDo60Stuff())
        {
            LicNode theVmNode = null;
            Icon iconToUse = null;
            String VmLic = "";
            if (theGlobal.licData.Lic_VM(theGlobal))
            {
                VmLic = ApplicationMessages.getString("Registration_Info_Panel.virtualManagerRegistered");
                iconToUse = IconNames.getIconNames().feature_is_licensed;
            }
            else
            {
                VmLic = ApplicationMessages.getString("Registration_Info_Panel.virtualManagerNotRegistered");
                iconToUse = IconNames.getIconNames().feature_not_licensed_not_used;
            }
            int numVmViolations = theGlobal.licData.anyVirtualManagerViolationsCurrently(theGlobal);
            // A positive count re-formats the text through the plural resource. Example: 2
            // violations picks the form for 2, with the base text and 2 as arguments.
            if (numVmViolations > 0){
                VmLic = PluralMessage.getFormattedString("Registration_Info_Panel.virtualManagerViolationFormat", numVmViolations, new Object[]{VmLic, Integer.valueOf(numVmViolations)});
            }
            theVmNode = new LicNode(VmLic, ItemStatus.OK, iconToUse);
            // Any violation makes this node an Error with the is-used icon, which outweighs the
            // Warning used by the per-store feature nodes.
            if (numVmViolations > 0)
            {
                theVmNode = new LicNode(VmLic, ItemStatus.Error, IconNames.getIconNames().feature_not_licensed_is_used);
            }
            root.add(theVmNode);
        }

        //Remote copy
        if (theGlobal.canDo50Stuff() && !theGlobal.canDo60Stuff())
        {
            LicNode theRmtCpyNode = null;
            Icon iconToUse = null;
            int numLicensesRemoteCopy = theGlobal.licData.Lic_SecondarySnaps(theGlobal);
            String RmtCpyLic = PluralMessage.getFormattedString("Registration_Info_Panel.remoteCopyLicenses", numLicensesRemoteCopy, new Object[]{Integer.valueOf(numLicensesRemoteCopy), Multi_Use_Strings_Res.getMulti_Use_Strings_Res().Remote_IP_Copy});
            if (theGlobal.licData.Lic_SecondarySnaps(theGlobal) > 0)
            {
                    iconToUse = IconNames.getIconNames().feature_is_licensed;
            }
            else
            {
                    iconToUse = IconNames.getIconNames().feature_not_licensed_not_used;
            }
            int numRmtCpyViolations = theGlobal.licData.anySecSnapViolationsCurrently(theGlobal);

            // As with the virtual-manager line, a positive violation count appends the count
            // through a plural format and turns the node into an Error.
            if (numRmtCpyViolations > 0)
            {
                RmtCpyLic = PluralMessage.getFormattedString("Registration_Info_Panel.virtualManagerViolationFormat", numRmtCpyViolations, new Object[]{RmtCpyLic, Integer.valueOf(numRmtCpyViolations)});
            }
            theRmtCpyNode = new LicNode(RmtCpyLic, ItemStatus.OK, iconToUse);
            if (numRmtCpyViolations > 0)
            {
                theRmtCpyNode = new LicNode(RmtCpyLic, ItemStatus.Error, IconNames.getIconNames().feature_not_licensed_is_used);
            }
            root.add(theRmtCpyNode);
        }
        // One plain line per client with its name and version. A null array adds nothing.
        DbdClient[] theClientArray = theGlobal.getClients();
        if (theClientArray != null )
        {
            for (int i = 0; i < theClientArray.length; i++)
            {
                DbdClient theClient = theClientArray[i];
                root.add(new DefaultMutableTreeNode(ApplicationMessages.getFormattedString("Registration_Info_Panel.serverVersion", new Object[]{theClient.getDbdClientName().toString(), theClient.getVersion().toString()})));
            }
        }
		// collect the serial numbers of all devices belonging to this management group
		ArrayList<String> allSystems = new ArrayList<String>();
		for (int i = 0; i < HydraDataModel.getOurDataModel().GetNumberOfDevices(); i++)
		{
			CNUSDevice temp = HydraDataModel.getOurDataModel().GetDevice(i);
			if (temp != null && temp.getDBManagerId().equals(theGlobal.getSystemId()) && !allSystems.contains(temp.getSerialNumber()))
				allSystems.add(temp.getSerialNumber());
		}
		for (int i = 0; i < allSystems.size(); i++){
			// Placeholder "node not found" text. It stays when no device matches the serial
			// number, and it is still added under root below.
			DefaultMutableTreeNode licMan = new DefaultMutableTreeNode(ApplicationMessages.getString("Registration_Info_Panel.nodeNotFound"));

			Icon iconOfItemBeingAdded = null;
			CNUSDevice theCNUSDevice = HydraDataModel.getOurDataModel().GetDeviceBySN(allSystems.get(i));
			Store theStore = theGlobal.getStoreBySn(allSystems.get(i));
			if (theCNUSDevice != null )
			{
				String theFkErrorString = "";
				try
				{
					// Only a non-empty feature key is tested. Any exception from the lookup or the
					// test becomes the error text shown on the device line.
					String fKstring = theCNUSDevice.getHDR_ModulePanel(MasterComponent.getMasterComponent()).getFeatureKey();
					if (fKstring != null && fKstring.length() > 0)
					{
						new FeatureKeyUtils().testKey(fKstring, theCNUSDevice, MasterComponent.getMasterComponent());
					}
				}
				catch (Exception e)
				{
					theFkErrorString = e.getMessage();
				}

				IconsByModelName theIcons = IconsByModelName.getIconsByModelName();
				// The small icon is looked up by serial number and is used on all four device
				// labels.
				iconOfItemBeingAdded = theIcons.getSmallIcon( allSystems.get(i) );
				if (theFkErrorString.length() > 0)
				{
	 				// The label depends on failover manager versus storage system and on whether
	 				// the key test failed. A failed test adds the error text and sets Warning.
	 				if ( theCNUSDevice.isFailoverManager() )
					{
	 					licMan = new LicNode(ApplicationMessages.getFormattedString("Registration_Info_Panel.licensedNodeWithError", new Object[]{theCNUSDevice.getHostname(), theFkErrorString}), ItemStatus.Warning, iconOfItemBeingAdded);
					}
					else
					{
	 					licMan = new LicNode(ApplicationMessages.getFormattedString("Registration_Info_Panel.licensedStorageSystemWithError", new Object[]{theCNUSDevice.getHostname(), theFkErrorString}), ItemStatus.Warning, iconOfItemBeingAdded);
					}
				}
				else
				{
 					if ( theCNUSDevice.isFailoverManager() )
					{
 						licMan = new LicNode(ApplicationMessages.getFormattedString("Registration_Info_Panel.licensedNode", new Object[]{theCNUSDevice.getHostname()}), ItemStatus.OK, iconOfItemBeingAdded);
					}
					else
					{
 						licMan = new LicNode(ApplicationMessages.getFormattedString("Registration_Info_Panel.licensedStorageSystem", new Object[]{theCNUSDevice.getHostname()}), ItemStatus.OK, iconOfItemBeingAdded);
					}
				}

				if ( theStore != null )
				{
					// EON line only when the store has EON info. With no matching store this is
					// skipped.
					if ( theStore.hasEONInfo() )
					{
						licMan.add(new DefaultMutableTreeNode(ApplicationMessages.getFormattedString("Registration_Info_Panel.licenseEON", new Object[]{theStore.getEON()})));
					}
				}
				// The provisioning server version line is added only when the device was found.
				licMan.add(new DefaultMutableTreeNode(ApplicationMessages.getFormattedString("Registration_Info_Panel.provisioningServerVersion", new Object[]{theCNUSDevice.getNsmSoftwareVersion()})));
			}

			root.add(licMan);// we always attach the license man

			// Management server version for a non-virtual manager on this serial number. If this
			// serial number hosts the virtual manager, a second line shows the virtual manager's
			// version.
			Manager mgr = theGlobal.getNonVManagerBySn(allSystems.get(i));
			if (mgr != null)
				licMan.add(new DefaultMutableTreeNode(ApplicationMessages.getFormattedString("Registration_Info_Panel.managementServerVersion", new Object[]{mgr.getManagerVersion().toString()})));
			// VIRTUAL NODE
			if (theGlobal.isVirtualManagerBySn(allSystems.get(i)))
			{
				Manager manager = theGlobal.getVirtualManager();
				if (manager != null)
					licMan.add(new DefaultMutableTreeNode(ApplicationMessages.getFormattedString("Registration_Info_Panel.virtualManagementServerVersion", new Object[]{manager.getManagerVersion().toString()})));
			}
			if (theStore != null )
			{
				// The store version is combined with its metadata schema. StringAndColor supplies
				// the status, so this node can raise the tab status through the breadth-first
				// scan.
				StringAndColor storeVersionNode = new StringAndColor(ApplicationMessages.getFormattedString("Registration_Info_Panel.storageServerVersion", new Object[]{theStore.getStoreVersion().toString()}));
				storeVersionNode.combine(theStore.getMetaDataSchema(theGlobal), ApplicationMessages.getString("Registration_Info_Panel.storageServerVersionConcatenationFormat"));
				licMan.add(new LicNode(storeVersionNode.getStr(), storeVersionNode.getStatus(), null));
			}
			// Feature lines only for canDo60Stuff groups with a store: an optional expiration
			// line, then the sorted feature nodes, and the capacity line last.
			if (theGlobal.canDo60Stuff() && theStore != null )
			{
				if (theStore.hasLicenseEndDate(theGlobal))
					licMan.add(getExpirationNode(theStore, theModel));
				//Get clustering
 	            List<LicNode> nodes = new ArrayList<LicNode>();
				nodes.add(getClusteringNode(theStore, theGlobal));
				//Get managed snapshots
				nodes.add(getSnapSchNode(theStore, theGlobal));
				//Get remote copy
				nodes.add(getRemoteCopyNode(theStore, theGlobal));
				//Get Multi-Site SAN Feature
				nodes.add(getMultiSiteSANNode(theStore, theGlobal));
				if (theGlobal.canDo110Stuff())
				{
					// Auto tier is only listed when canDo110Stuff is true and the store is not 1TB
					// VSA type, so the list holds four or five nodes.
					if  (!theStore.is1TBVSAType() )
					{
						//Get Auto Tier
						nodes.add(getAutoTierNode(theStore, theGlobal));
					}
				}
                LicNode[] aArray = nodes.toArray(new LicNode[nodes.size()]);

                // Orders nodes by their toString text, ignoring case. Arrays.sort on objects is
                // stable, so equal texts keep the order in which they were added.
                Comparator<LicNode> c = new Comparator<LicNode>()
                {
                    public int compare(LicNode n1_P, LicNode n2_P)
                    {
                        return n1_P.toString().compareToIgnoreCase(n2_P.toString());
                    }
                };
                Arrays.sort(aArray, c);
				// add nodes in alphabetical order
                for (int a=0; a<aArray.length; a++)
                {
                  licMan.add(aArray[a]);
                }
				//Get capacity
				if (theStore.hasCapacityInfo(theGlobal))
					licMan.add(getCapacityNode(theStore, theGlobal));
			}
		}
		// The caller installs this as the tree root. The root's own user object stays null, which
		// is why the tree hides it.
		return root;
	}
}
