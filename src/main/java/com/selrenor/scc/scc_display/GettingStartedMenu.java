/*
 * Builds the "Getting Started" context menu with three items: discovering nodes, creating a
 * cluster, and opening the matching help topic, with a separator before help. The static create
 * fills any BaseMenu with these items, and createThis applies it to this menu. Each item's
 * listener passes the menu itself to the launch call as the parent component.
 */
package com.selrenor.scc.scc_display;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.lhn_wizard.commontask.LaunchPad;
import com.selrenor.scc.lhn_wizard.create_volume.create_volume_wizard;
import com.selrenor.scc.nsmConfigGUI.DeviceIPList_Dialog;
import com.selrenor.scc.scc_interface.ExternalHelp_Utils;
import com.selrenor.scc.scc_interface.MasterComponent;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JMenuItem;

public class GettingStartedMenu extends BaseMenu
{
    private static final long serialVersionUID = 4505580569987161936L;

    public GettingStartedMenu()
    {
        super(ApplicationMessages.getString("GettingStartedMenu.title"), null, false);
    }

    protected void createThis(final Component sourceComponent, final List<Object> argsList) {
        create(this, sourceComponent, argsList);
    }

     /**
      * Clears the menu first, so building the same menu again replaces its items instead of adding
      * duplicates.
      */
     public static void create(final BaseMenu baseMenu, final Component sourceComponent, final List<Object> argsList)
    {
        baseMenu.removeAll();

        // The first two labels are the titles of the dialog and wizard they open, each passed
        // through the shared ellipsis format.
        JMenuItem GS_DiscoverNodes = new JMenuItem(ApplicationMessages.getFormattedString("CommonText.ellipsisFormat", new Object[] {DeviceIPList_Dialog.title}));
        JMenuItem GS_CreateCluster = new JMenuItem(ApplicationMessages.getFormattedString("CommonText.ellipsisFormat", new Object[] {create_volume_wizard.title}));
        JMenuItem GS_Help = new JMenuItem(ApplicationMessages.getString("CommonText.Help"));

        // discover menu item
        //
        baseMenu.add(GS_DiscoverNodes);
        GS_DiscoverNodes.addActionListener( new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                LaunchPad.launchDiscovery(baseMenu);
            }
        });

        // Create menu item
        //
        baseMenu.add(GS_CreateCluster);
        GS_CreateCluster.addActionListener( new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                // Starts the create flow with the fixed flag and empty-string arguments shown; no
                // selection from the menu's arguments is passed on.
                LaunchPad.launchCreate(baseMenu, false, false, "", false, "");
            }
        });

        // Help menu item
        //
        baseMenu.addSeparator();
        baseMenu.add(GS_Help);
        GS_Help.addActionListener( new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                // Opens help by the topic key "GettingStartedLaunchPad", with the master component
                // as parent.
                ExternalHelp_Utils.getExternalHelp_Utils().showSpecificHelp("GettingStartedLaunchPad", MasterComponent.getMasterComponent());
            }
        });

    }
}
