/*
 * Tree node for the time settings of one device, identified by serial number, with a label from
 * the message bundle.
 */
package com.selrenor.scc.scc_display;

import com.selrenor.i18n.ApplicationMessages;

public class TimeNode extends BaseTreeNode
{
	private static final long serialVersionUID = -5028160115845945781L;

	public TimeNode(String serialNum)
	{
		// Defaults to valid, so nodes built this way support right-click.
		this(serialNum, true);
	}

	public TimeNode(String serialNum, boolean valid)
	{
		super();
		ubase.serialNum = serialNum;
		this.setSupportRightClick(valid);
	}

	/*************************************************************************************************************
	 * @see com.selrenor.scc.scc_display.BaseTreeNode#toString()
	 *************************************************************************************************************/
	@Override
	public String toString()
	{
		return ApplicationMessages.getString("TimeNode.timeNodeText");
	}
}
