/*
 * A best-practice tree node with nothing to check: checkBestPractices returns at once, and the
 * best-practice text, the below-item text and the name all return the same localized "not in a
 * management group" status message.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.i18n.ApplicationMessages;

public class EmptyBestPracticeNode extends BestPracticeAnalyzerTreeNode
{
	
	public EmptyBestPracticeNode(final String caption, final BestPracticeAnalyzerTreeNode parent)
	{
		super(caption,parent);	
	}


	@Override
	public void checkBestPractices()
	{
		return;	
	}


	public String getBestPracticeText()
	{
		return ApplicationMessages.getString("unconfiguredNsmPanel.statusNotInAManagementGroup");
	}

	@Override
	public String getBelowItemText()
	{
		return ApplicationMessages.getString("unconfiguredNsmPanel.statusNotInAManagementGroup");

	}


	public String getHelpID()
	{
		return "";

	}


	public String getName()
	{
		return ApplicationMessages.getString("unconfiguredNsmPanel.statusNotInAManagementGroup");
	}

}
