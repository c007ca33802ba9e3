/*
 * Asks the user which management groups to log into, logs into each through dataBaseActions, then
 * expands the tree node of every group that logged in. Only IDs whose login returned true are
 * collected, and each expansion is posted to the Swing event queue.
 */
package com.selrenor.scc.scc_interface;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.scc_dialogs.selectSystemList_dialog;
import com.selrenor.scc.scc_display.ManagementGroupTreeNode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

public class LogIntoMgAction implements ActionListener  
{	
	public void actionPerformed( ActionEvent e )
	{
		// Prompt which mgmt group(s) to log into
		selectSystemList_dialog sysListDlg = selectSystemList_dialog.Create( 
	            MasterComponent.getMasterComponent(),
	            ApplicationMessages.getString( "MasterMenuBar.selectGroupsToLogin" ),
	            selectSystemList_dialog.LIST_TYPE.LOG_IN,
	            true  );
		
		ArrayList idList = sysListDlg.getSelectedSystemList();
		
		List loggedInSystems = new ArrayList();
                // Logins run one after another on the calling thread; a group whose login returns
                // false is simply left out of the expansion step.
                for( String sysId: (ArrayList<String>) idList ) {
                    
                    // log into this sysid
                    if (dataBaseActions.getdataBaseActions().loginToSystem( sysId, MasterComponent.getMasterComponent() ) )
                        loggedInSystems.add( sysId );
                }
		
		//expand tree views
		for( final String systemId : (List<String>) loggedInSystems  )
		{	
			// Each group gets its own runnable, run on a later pass of the event queue rather than
			// inside this handler.
			SwingUtilities.invokeLater( new Runnable()
			{
				public void run() 
				{
					// get the tree node for this systemId
					ManagementGroupTreeNode mgTreeNode = MasterComponent.getMasterComponent().getTreeView().getMgTreeNode( systemId );
					// A group with no tree node is skipped.
					if ( mgTreeNode != null )
					{
						// getPath gives the nodes from the root down to this group, so the path
						// can be expanded only when it is not already open.
						TreePath mgTreePath = new TreePath( mgTreeNode.getPath() );	
						
						// now expand
						if ( !MasterComponent.getMasterComponent().getTreeView().isExpanded( mgTreePath ) )
							MasterComponent.getMasterComponent().getTreeView().expandPath( mgTreePath );
					}
                                }
			} );
		}
           }
}
