/*
 * Shows a localized notice about node time as a column of labels, one for each piece returned by
 * BreakStringIntoArray. Exceptions during building are reported rather than thrown, which can
 * leave the panel partly filled.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.nsmConfigGUI.SCC;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class GlobalTimeSet_panel extends JPanel
{


	private static final long serialVersionUID = 54209190836760357L;

	public GlobalTimeSet_panel()
    {
        try
        {
          jbInit();
        }
        catch (Exception e)
        {
            SCC.DisplayAndWriteException(e);
        }
    }
    
    private void jbInit() throws Exception
    {
        this.setLayout(new GridBagLayout());
        GUI_ErrorDialog temp_gui_error = new GUI_ErrorDialog();
        String [] temp_string = temp_gui_error.BreakStringIntoArray(ApplicationMessages.getString("GlobalTimeSet_panel.ensureNodeTime"));
        for (int i = 0; i < temp_string.length; i++)
        {
        	// Piece i goes in grid row i, anchored west, so the pieces stack in their original
        	// order.
        	add(new JLabel(temp_string[i]),   new GridBagConstraints(0, i , 1, 1, 0.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));   
        }
    }
}
