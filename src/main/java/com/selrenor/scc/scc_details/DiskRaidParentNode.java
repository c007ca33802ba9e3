/*
 * Groups the disk-level protection checks under one tree node. initChildren adds the RAID
 * protection child and the large single SATA cluster child, and checkBestPractices just runs the
 * checks of those children.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;

public class DiskRaidParentNode extends BestPracticeAnalyzerTreeNode
{

	public DiskRaidParentNode(String strSystemID, BestPracticeAnalyzerTreeNode parent)
	{
		super(strSystemID, parent);
	}

	@Override
	public String getHelpID()
	{
		String strHelpID = LhnJavaHelpStrings.getLhnJavaHelpStrings().BestPracticeDiskProtParent;
		return strHelpID;
	}

	@Override
	public String getName()
	{
		String strName = ApplicationMessages.getString("BestPracticesTreeTableNodeType.diskLevelProtection"); //$NON-NLS-1$
		return strName;
	}
	
	protected void initChildren()
	{
		addChild(new DiskRaidProtectionNode (_systemId, this));
		addChild(new LargeSingleSataClusterNode (_systemId, this));
	}
	
	@Override
	public void checkBestPractices()
	{
		checkBestPracticesChildren();
	}

}
