package com.selrenor.scc.scc_dialogs;

import java.awt.Component;

/**
 * To perform a Hydra Command, you must implement this interface.
 */
public interface HydraCommand_Interface
{
    /**
     * Performs the command, given a component to place any dialog it shows.
     */
    public boolean doHydraCommand(Component parent);
    
}
