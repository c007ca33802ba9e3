/*
 * Tree node for the home status page: it shows a localized name and reports OK from getStatus,
 * whatever panel is passed in.
 */
package com.selrenor.scc.scc_display;

import com.selrenor.i18n.ApplicationMessages;

public class HomeStatusPageTreeNode extends BaseTreeNode
{
    // The status node is always status okay
    //
    public ItemStatus getStatus(final TreeViewPanel p)
    {
        return ItemStatus.OK;
    }

    public String toString()
    {
        return ApplicationMessages.getString("HomeStatusPageTreeNode.name");
    }
}
