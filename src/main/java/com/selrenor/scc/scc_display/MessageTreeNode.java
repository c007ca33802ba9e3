/*
 * Placeholder tree node for a system id that is waiting for login. It shows a red waiting message
 * and reports an error when the model says it is logged in but has no global data.
 */
package com.selrenor.scc.scc_display;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_interface.systemIdDataModel;

public class MessageTreeNode extends BaseTreeNode
{
		private static final long serialVersionUID = -4076026420438086226L;
		/**
		 * Read from the bundle once when the class loads, so every node shows the same text.
		 */
		public static final String message = ApplicationMessages.getString("MessageTreeNode.waitingForLogin"); // key: MessageTreeNode.waitingForLogin
		
		public MessageTreeNode(String key)
		{
			ubase.systemID=key;
		}

		public String toString()
		{
			return UserLocaleMessageFormat.format("<html><font color=\"red\">{0}</font></html>", new Object[]{message}); //$NON-NLS-1$
		}

		public ItemStatus getStatus(TreeViewPanel treeViewPanel)
		{
			systemIdDataModel ourSystemIdDataModel = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
			
			if(ourSystemIdDataModel!=null && ourSystemIdDataModel.isLoggedIn() && ourSystemIdDataModel.getGlobal()==null)
			{
				return ItemStatus.Error;
			}
			return ItemStatus.OK;
		}
	}
