/*
 * Builds the right-click menu for the servers listed inside a server cluster, offering edit,
 * delete and help. The constructor keeps the cluster's unique_Id_Base, and createThis passes it
 * with the selected entries to the static create. create enables edit only for a single selection,
 * and enables delete only when at least two servers would stay in the cluster's volume list, which
 * getVolListSize sizes. The delete action finds the cluster's volume list in the HydraDataModel,
 * checks permission, gathers the selected servers' Client_Auth records and hands them to
 * ServerClusterRemoveServers_Invis.
 */
package com.selrenor.scc.scc_display;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.PluralMessage;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.VolumeList;
import com.selrenor.scc.dialog.ServerClusterRemoveServers_Invis;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_interface.ExternalHelp_Utils;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.dataBaseActions;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;

public class AuthGroupInServerClusterPopupMenu extends BaseMenu
{
    private static final long serialVersionUID = 8945915612438064315L;
    /**
     * The server cluster this menu belongs to; delete uses its systemID and id to find the volume
     * list, while edit works from the selected entries instead.
     */
    private unique_Id_Base ubase = null;    

    /**
     * Constants
     */
    public static final String SERVER_TITLE = ApplicationMessages.getString("AuthGroupPopupMenu.serverTitle"); //$NON-NLS-1$

    /**
     * CTOR 
     * 
     * @param tblAuthGrps
     */
    public AuthGroupInServerClusterPopupMenu(unique_Id_Base ubase,  JTable tblAuthGrps)
    {
        super("", tblAuthGrps, true); //$NON-NLS-1$

        this.ubase = ubase;
    }
    
    protected void createThis(Component inComp, List<Object> lstBases)
    {
        create(this, ubase, inComp, lstBases);
    }
    
    /**
     * Static so the items can be built into any BaseMenu; lstBases must not be null because its
     * size is read right away, and both actions skip entries that are not unique_Id_Base.
     */
    public static void create(BaseMenu rightClickMenu, 
            final unique_Id_Base ubase, 
            final Component inComp, 
            final List<Object> lstBases)
    {
        // Clears earlier items so each show rebuilds the menu from scratch.
        rightClickMenu.removeAll();
        
        JMenuItem miEdit = new JMenuItem(ApplicationMessages.getString("ServerClusterEdit_Panel.editServerButtonText")); //$NON-NLS-1$
        // Starts with the text for one server; the multi-selection branch replaces it with the
        // actual count.
        JMenuItem miDelete = new JMenuItem(PluralMessage.getFormattedString("AuthGroupInServerClusterPopupMenu.deleteServerMenuText1", 1L)); //$NON-NLS-1$
        JMenuItem miHelp = new JMenuItem(ApplicationMessages.getString("CommonText.Help")); //$NON-NLS-1$
        
        rightClickMenu.add(miEdit);
        rightClickMenu.add(miDelete);
        rightClickMenu.addSeparator();
        rightClickMenu.add(miHelp);
        
        // If nothing is selected then disable both menu items.
        if (lstBases.size() < 1)
        {
            miEdit.setEnabled(false);
            miDelete.setEnabled(false);
        }
        else if (lstBases.size() == 1)
        {
            miEdit.setEnabled(true);
            // startingSize is the selection size (1), so when the server's volume list isn't found
            // the difference below is 0 and delete stays disabled; with a list of 4 users the
            // difference is 3 and delete is enabled.
            int vListSize = getVolListSize(((unique_Id_Base)lstBases.get(0)), lstBases.size());
            
            // If more than one would remain then enable deleting. Otherwise
            // disable it.
            if (vListSize - lstBases.size() > 1)
            {
                miDelete.setEnabled(true);
            }
            else
            {
                miDelete.setEnabled(false);
            }                
        }
        else if (lstBases.size() > 1)
        {
            miEdit.setEnabled(false);
            
            // Same rule for several rows: selecting 2 from a list of 3 leaves 1, which is not more
            // than 1, so delete is disabled. Only the first entry is used to find the list, so
            // every selected server is counted against that one list.
            int vListSize = getVolListSize(((unique_Id_Base)lstBases.get(0)), lstBases.size());
            
            // If more than one would remain then enable deleting. Otherwise
            // disable it.
            if (vListSize - lstBases.size() > 1)
            {
                miDelete.setEnabled(true);
            }
            else
            {
                miDelete.setEnabled(false);
            }
            
            // Relabels delete with the selection count so the message uses the matching plural
            // form, for example for 3 servers.
            miDelete.setText(
                    PluralMessage.getFormattedString(
                        "AuthGroupInServerClusterPopupMenu.deleteServerMenuText1", //$NON-NLS-1$
                        lstBases.size()));
        }
        
        miEdit.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {               
                // Walks the whole selection from the end and opens the client editor for each
                // unique_Id_Base; edit is only enabled for one selection, so normally one editor
                // opens.
                unique_Id_Base ubase;
                for (int i = lstBases.size() - 1; i >= 0; i--)
                {
                    if (lstBases.get(i) instanceof unique_Id_Base)
                    {
                        ubase = (unique_Id_Base)lstBases.get(i);
                        dataBaseActions.getdataBaseActions().editClient(ubase.systemID, new Id(ubase.getIdString()), inComp);
                    }
                }
            }
        });
        
        miDelete.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {               
                // Works from the cluster captured in create, not the clicked rows, to find the
                // volume list the servers are removed from; a null cluster, a missing system model
                // or global data, or an unknown volume list ends the action with no message.
                if(ubase != null)
                {
                    unique_Id_Base serverClusterUBase = ubase;              
                    systemIdDataModel sysModel = HydraDataModel.getOurDataModel().getSystemIdModel(serverClusterUBase.systemID);
                    if (sysModel != null && sysModel.getGlobal() != null)
                    {
                        VolumeList vList = sysModel.getGlobal().getVolumeList(serverClusterUBase.getId());
                        if (vList != null)
                        {
                            // If this permission check fails, a warning naming the volume list is
                            // shown and nothing is removed.
                            if (sysModel != null &&
                                    !sysModel.havePermissionFor(2))
                            {
                                new GUI_ErrorDialog().ShowErrorDlg( inComp,
                                        ApplicationMessages.getFormattedString("ServerClusterEdit.editServerClusterPermissionError", 
                                                new Object[] { vList.getVolumeListName() }), JOptionPane.WARNING_MESSAGE);
                            }
                            else
                            {
                                ArrayList<Client_Auth> lstClients = new ArrayList<Client_Auth>();
                                unique_Id_Base clientUBase;
                                for (int i = lstBases.size() - 1; i >= 0; i--)
                                {
                                    if (lstBases.get(i) instanceof unique_Id_Base)
                                    {
                                        clientUBase = (unique_Id_Base)lstBases.get(i);
                                        // Selected entries with no Client_Auth in the system's
                                        // global data are dropped from the removal list.
                                        Client_Auth cli = sysModel.getGlobal().getClientAuth(clientUBase.getId());
                                        if (cli != null)
                                            lstClients.add(cli);
                                    }
                                }
                                
                                // Removal is handed to ServerClusterRemoveServers_Invis with the
                                // master component as parent, the system model, the volume list
                                // and the gathered clients.
                                if (ServerClusterRemoveServers_Invis.removeServers( 
                                            MasterComponent.getMasterComponent(), sysModel, vList, lstClients ).anyFaliures())
                                {
                                    return;
                                }
                            }
                        }                 
                    }
                    
                }
            }            
        });
        
        miHelp.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Help topic keyed ServersTopNode, anchored on the invoking component.
                ExternalHelp_Utils.getExternalHelp_Utils().showSpecificHelp( "ServersTopNode", inComp ); //$NON-NLS-1$
            }
        });   
        
        // Edit and delete go to BaseMenu through setDisabledMenuItems, along with a management
        // group id taken from the first entry's systemID, or null when the list is empty or that
        // entry is not a unique_Id_Base.
        List<JMenuItem> lstDisabledMI = new ArrayList<JMenuItem>();
        lstDisabledMI.add(miEdit);
        lstDisabledMI.add(miDelete);
        
        rightClickMenu.setManagementGroupId( lstBases != null && lstBases.size() > 0
                && lstBases.get( 0 ) instanceof unique_Id_Base? ((unique_Id_Base)lstBases.get( 0 )).systemID : null );
        rightClickMenu.setDisabledMenuItems(lstDisabledMI);
    }
    
    /**
     * Gets the size of the whole volume list that contains the server.
     * @param ubase Servers linked unique id.
     * @param startingSize The size returned when no volume list is found.
     * @return The total size of the volume list that contains the server.
     */
    private static int getVolListSize(unique_Id_Base ubase, int startingSize)
    {
        Client_Auth clientAuth;
        // Defaults to startingSize, so a server with no Client_Auth or no volume list id reports
        // the selection size itself.
        int size = startingSize;
        systemIdDataModel sysModel = HydraDataModel.getOurDataModel().getSystemIdModel( ubase.systemID );
        clientAuth = sysModel.getGlobal().getClientAuth( ubase.getId() );
        if( clientAuth != null )
        {
            // When the server has a volume list id, the size becomes the number of users in that
            // list, counted against the system's global data.
            Id vlId = clientAuth.getVolumeListId();
            if( vlId != null )
                size = sysModel.getGlobal().getVolumeList( vlId ).getListOfUsers( sysModel.getGlobal() ).size();
        }
        
        return size;
    }
}
