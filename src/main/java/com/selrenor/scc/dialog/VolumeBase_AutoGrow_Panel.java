/*
 * Manages a pair of off/auto radio buttons that it adds into a panel and at grid positions
 * supplied by the caller; it is not a panel itself. An auto-grow value below 1 selects off and 1
 * or more selects auto, and reading back gives 0 or 1.
 */
package com.selrenor.scc.dialog;

import com.selrenor.i18n.ApplicationMessages;

import java.awt.GridBagConstraints;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class VolumeBase_AutoGrow_Panel {
	
	private JRadioButton jRadioButton_off = new JRadioButton();
	private JRadioButton jRadioButton_auto = new JRadioButton();
	
    /**
     * Setup exceptions are printed and swallowed, so construction does not fail even if the
     * buttons end up only partly set up.
     */
    public VolumeBase_AutoGrow_Panel(JPanel panel,GridBagConstraints c_offRadioButton, GridBagConstraints c_autoRadioButton) {
        try {
            jbInit(panel,c_offRadioButton,c_autoRadioButton);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    //Component initialization
    private void jbInit(JPanel panel,GridBagConstraints c_offRadioButton, GridBagConstraints c_autoRadioButton) throws Exception  {
    	//dialog radio buttons
        jRadioButton_off.setText(ApplicationMessages.getString("VolumeBase_AutoGrow_Panel.autoGrowDisabled"));
        jRadioButton_auto.setText(ApplicationMessages.getString("VolumeBase_AutoGrow_Panel.autoGrowEnabled"));
 
        /*adds the GUI objects to my panel*/
        panel.add(jRadioButton_off, c_offRadioButton);
        panel.add(jRadioButton_auto, c_autoRadioButton);
        
        // The group makes selecting one button deselect the other.
        ButtonGroup group = new ButtonGroup();

        group.add(jRadioButton_off);
        group.add(jRadioButton_auto);
        
        //initial state
        setAutoGrowValues(1L);
    }
    
    //sets the enabled state of all the readioButtons
    public void setEnabledStates(boolean value)
    {
    	jRadioButton_off.setEnabled(value);
    	jRadioButton_auto.setEnabled(value);

    }
    
    
  
    
    //sets the radio buttons from the auto grow value
    public void setAutoGrowValues(long auto_grow_val)
    {
    	//zero means disable
    	if(auto_grow_val < 1)
    	{
    		// Negative values are treated like 0 and select off.
    		jRadioButton_off.setSelected(true);
    		jRadioButton_auto.setSelected(false);
    	} else {
    		jRadioButton_off.setSelected(false);
    		jRadioButton_auto.setSelected(true);
    	}
    }
    public long getAutoGrowVal(long snap_val, long reserve_val) throws Exception
    {
    	// Both parameters are ignored; the result depends only on which button is selected.
    	if(jRadioButton_off.isSelected()) return 0;
    	else {
    		return 1;
    	}
    } 
 
    
}
