/*
 * Builds an administration panel that stacks a users sub-panel above a groups sub-panel, with a
 * menu bar in the row beneath them. Each time the menu's createThis runs, it reads how many rows
 * each sub-panel has selected to label and enable its edit and delete items, and every item's
 * listener calls a method on the matching sub-panel. setUniqueID and setAllValuesInThisPanel pass
 * straight through to both sub-panels. The constructor must create both sub-panels before jbInit,
 * because jbInit adds them to the layout.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.PluralMessage;
import com.selrenor.scc.scc_details.JMenuBarFontIncrease;
import com.selrenor.scc.scc_details.updatePanel_interface;
import com.selrenor.scc.scc_dialogs.ConfigureExternallyAuthenticatedGroupsDialog;
import com.selrenor.scc.scc_display.BaseMenu;
import com.selrenor.scc.scc_interface.ExternalHelp_Utils;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.uniqueId_panel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

public class JPnl_NUSAdministration extends uniqueId_panel implements updatePanel_interface {
     
	private static final long serialVersionUID = 6122663649375456246L;
	/**
	 * Created once in the constructor and shared with the inner menu, which reads its selected-row
	 * count and calls its create, edit and delete actions.
	 */
	private JPnl_NUSAdmin_Users jPanel_Users      = null;
    private JPnl_NUSAdmin_Groups jPanel_Groups    = null;

    public JPnl_NUSAdministration(unique_Id_Base ubase) {
        super(ubase.getIdString(), ubase.systemID, ubase.serialNum);

        try {

            // Both sub-panels must exist before jbInit runs. If either constructor throws, jbInit
            // is skipped and the exception is only displayed.
            this.jPanel_Users = new JPnl_NUSAdmin_Users(ubase);
            this.jPanel_Groups = new JPnl_NUSAdmin_Groups(ubase);

            jbInit();
        } catch (Exception ex) {
            SCC.DisplayAndWriteException(ex);
        }
    }

    /**
     * Both sub-panels get weight 1.0 in each direction, so they split the extra space evenly. The
     * groups panel has a 5-pixel top inset to keep it apart from the users panel.
     */
    private void jbInit() throws Exception {
        this.setLayout(new GridBagLayout());
        this.add(jPanel_Users, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        this.add(jPanel_Groups,   new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));

        // Puts the menu bar in grid row 2, below rows 0 and 1, which hold the two sub-panels.
        doMenu(null, this, 0, 2, 1);
    }

    @Override
	public void setUniqueID(String IdStr, String systemID, String serialNum) {
        // The superclass is updated first, and then each sub-panel receives the same three
        // identifiers so it tracks the same unit.
        super.setUniqueID(IdStr, systemID, serialNum);
        
        // Have any subpanels watch this one
        this.jPanel_Groups.setUniqueID(IdStr, systemID, serialNum);
        this.jPanel_Users.setUniqueID(IdStr, systemID, serialNum);
    }

    @Override
	public void setAllValuesInThisPanel() {
        // Refreshes the groups panel and then the users panel. The menu is not rebuilt here; its
        // labels come from the selection counts read when createThis runs.
        this.jPanel_Groups.setAllValuesInThisPanel();
        this.jPanel_Users.setAllValuesInThisPanel();
    }

    private void doMenu( unique_Id_Base ubase, JPanel panelToAddTo, int x, int y, int width ){
        JMenuBar menubar = new JMenuBarFontIncrease(); 
        menubar.add(new NSMAdminMenu());
        // Weight-y of 0 keeps the menu bar at its own height while the panels above take the extra
        // space. Horizontal fill with a west anchor stretches it across the cell.
        panelToAddTo.add(menubar, new GridBagConstraints(x, y, width, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
    }
    
    /**
     * Declared as an inner class, not static, so its listeners and labels can reach the enclosing
     * panel's jPanel_Users and jPanel_Groups.
     */
    public class NSMAdminMenu extends BaseMenu {

        private static final long serialVersionUID = -4931787951671300181L;

        public NSMAdminMenu(){
            super(ApplicationMessages.getString("NSMAdminMenu.title"), null, false);
        }

        @Override
        protected void createThis(Component uniqueIdComponent, List<Object> actionObjects) {

            // Clear existing menu items
            this.removeAll();

            // Define variables for menu item labels
            String newString = ApplicationMessages.getString("NSMAdminMenu.newUserMenuText");
            String editString = ApplicationMessages.getString("NSMAdminMenu.editUserMenuText");
            // The selected-row count picks the plural form and fills the number, so selecting 3
            // users gives the plural label with 3 in it.
            String deleteString = PluralMessage.getString("NSMAdminMenu.deleteUserMenuText",jPanel_Users.numberOfRowsSelected());
            String newGroupString = ApplicationMessages.getString("NSMAdminMenu.newGroupMenuText");
            String editGroupString = ApplicationMessages.getString("NSMAdminMenu.editGroupMenuText");
            String deleteGroupString = PluralMessage.getString("NSMAdminMenu.deleteGroupMenuText",jPanel_Groups.numberOfRowsSelected());
            String helpString = ApplicationMessages.getString("CommonText.Help");

            // Create the menu item objects
            JMenuItem newButton  = new JMenuItem(newString); // New...
            JMenuItem editButton  = new JMenuItem(editString); // Edit...
            JMenuItem deleteButton  = new JMenuItem(deleteString); // Delete (%1$d) User/Users
            JMenuItem newGroupButton  = new JMenuItem(newGroupString); // New Group...
            JMenuItem editGroupButton  = new JMenuItem(editGroupString); // Edit Group...
            JMenuItem deleteGroupButton  = new JMenuItem(deleteGroupString); // Delete (%1$d) Group/Groups
            JMenuItem helpButton  = new JMenuItem(helpString); // Help...

            // Make the menu item objects menuitems
            this.add(newButton);
            this.add(editButton);
            this.add(deleteButton);
            this.addSeparator();
            this.add(newGroupButton);
            this.add(editGroupButton);
            this.add(deleteGroupButton);
            
            // Collect the menu items handed to setDisabledMenuItems
            List<JMenuItem> itemsToDisable = new ArrayList<JMenuItem>();
            itemsToDisable.add(newButton);
            itemsToDisable.add(editButton);
            itemsToDisable.add(deleteButton);
            itemsToDisable.add(newGroupButton);
            itemsToDisable.add(editGroupButton);
            itemsToDisable.add(deleteGroupButton);
            final JMenuItem configExternalAuthentication;
            
            String managementGroup = null;
            // Only the first action object is checked. If the list is null or empty, or the first
            // object is not a unique_Id_Base, managementGroup stays null and the
            // external-authentication item is left out.
            if ( actionObjects != null && actionObjects.size() > 0) {
                Object firstObject = actionObjects.get(0);
                if(firstObject instanceof unique_Id_Base){
                    // A final copy, so the anonymous listener below can capture it.
                    final Object fObject = firstObject;
                    managementGroup = ((unique_Id_Base)firstObject).systemID;
                    systemIdDataModel sysIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(managementGroup);
    
                    // The item is added only when the management group's model and its global
                    // settings both exist and canDo100Stuff returns true.
                    if(sysIdModel != null 
                            && sysIdModel.getGlobal() != null
                            && sysIdModel.getGlobal().canDo100Stuff()){
            String configExternalGroupAuth = ApplicationMessages.getString("NSMAdminMenu.configExternalAuthentication"); // Configure External Authentication...
                        configExternalAuthentication = new JMenuItem(configExternalGroupAuth); // Configure External Authentication...

                        itemsToDisable.add(configExternalAuthentication);

                     // Create a separator
                        this.addSeparator();

                        // Add the items to this menu
                        this.add(configExternalAuthentication);

                        // The click looks up the system-ID model again instead of reusing
                        // sysIdModel, so the dialog gets whatever model is current at click time.
                        configExternalAuthentication.addActionListener(new ActionListener() {
                            @Override
							public void actionPerformed(ActionEvent e) {
                                // Create and display a ConfigureExternallyAuthenticatedGroupsDialog
                                ConfigureExternallyAuthenticatedGroupsDialog.Create(MasterComponent.getMasterComponent(), 
                                        HydraDataModel.getOurDataModel().getSystemIdModel(((unique_Id_Base)fObject).systemID));
                            }
                               
                        });
                   
                    } // END - if
                } // END - if
            } // END - if
            
            // Create a separator
            this.addSeparator();

            this.add(helpButton);

            // Disable/Enable the sub items based on how many are selected
            editButton.setEnabled(jPanel_Users.numberOfRowsSelected() == 1);
            deleteButton.setEnabled(jPanel_Users.numberOfRowsSelected() >= 1);
            editGroupButton.setEnabled(jPanel_Groups.numberOfRowsSelected() == 1);
            deleteGroupButton.setEnabled(jPanel_Groups.numberOfRowsSelected() >= 1);

            newButton.addActionListener(new ActionListener(){
                @Override
				public void actionPerformed(ActionEvent e){
                    jPanel_Users.createAdminUser(true);
                }
            });
            editButton.addActionListener(new ActionListener(){
                @Override
				public void actionPerformed(ActionEvent e){
                    jPanel_Users.doDoubleAction();
                }
            });
            deleteButton.addActionListener(new ActionListener(){
                @Override
				public void actionPerformed(ActionEvent e){
                    jPanel_Users.jButton_NUSAdministration_Users_Delete_actionPerformed(e);
                }
            });
            newGroupButton.addActionListener(new ActionListener(){
                @Override
				public void actionPerformed(ActionEvent e){
                    jPanel_Groups.createAdminGroup(true);
                }
            });
            editGroupButton.addActionListener(new ActionListener(){
                @Override
				public void actionPerformed(ActionEvent e){
                    jPanel_Groups.doDoubleAction();
                }
            });
            deleteGroupButton.addActionListener(new ActionListener(){
                @Override
				public void actionPerformed(ActionEvent e){
                    jPanel_Groups.jButton_NUSAdministration_Group_Delete_actionPerformed(e);
                }
            });
            helpButton.addActionListener(new ActionListener(){
                @Override
				public void actionPerformed(ActionEvent e){
                    // Java Help version
                    ExternalHelp_Utils.getExternalHelp_Utils().showSpecificHelp( 
                            LhnJavaHelpStrings.getLhnJavaHelpStrings().ManageAdmUsers,
                            JPnl_NUSAdministration.this );
                }
            });
            
            // managementGroup can still be null here when no usable action object was given.
            this.setManagementGroupId(managementGroup);
            this.setDisabledMenuItems(itemsToDisable);
        }
    }
}
