/*
 * Volume details tab built on VolSnapDetailsBase: it sets its help id, optionally adds a volume
 * menu bar and reports the volume's alarm status.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.scc.event.AlarmDataModel;
import com.selrenor.scc.scc_display.ItemStatus;
import com.selrenor.scc.scc_display.VolumeMenu;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JMenuBar;
import javax.swing.JPanel;

/**
 * 
 * Details tab for a volume, optionally with a volume menu bar below the details.
 */
public class volumeDetails_Panel extends VolSnapDetailsBase 
{
	
	private static final long serialVersionUID = -6018452622920526736L;

	public volumeDetails_Panel(unique_Id_Base baseInfo)
	{
        // Defaults to adding the menu bar.
        this(baseInfo, true);
	} // end of contructor
	
    public volumeDetails_Panel(unique_Id_Base baseInfo, boolean allowDragDrop)
    {
        super(baseInfo);
        // Holds tab specific JavaHelpID...
        jButtonHelp.setHelpID("VolumeDetailsTab");
        
        // The menu bar goes at column 0, row 4, spanning one column; without it the panel shows
        // the details only.
        if (allowDragDrop)
            doMenu(ubase, this, 0, 4, 1);
    }
	
	private void doMenu(unique_Id_Base ubase, JPanel panel, int gridx,
            int gridy, int rows)
    {
        JMenuBar mb = new JMenuBarFontIncrease();
        mb.add(new VolumeMenu());
        // The third argument becomes gridwidth; weightx 1.0 with HORIZONTAL fill stretches the bar
        // across the width, weighty 0.0 gives it no spare height, and it is anchored bottom-left.
        panel.add(mb, new GridBagConstraints(gridx, gridy, rows, 1, 1.0,0.0, 
            GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL,
            new Insets(0, 3, 2, 5), 0, 0));
    }
	
	@Override
    protected  ItemStatus getAlarmStatus()
    {
	    // Status is looked up from the alarm model using this volume's id and system id.
	    return ItemStatus.getItemStatus(
	            new AlarmDataModel.VolumeAlarmItem(ubase.getId(), ubase.systemID), ubase.systemID);
    }
	

} // end of volumeDetails_Panel
