/*
 * Shows a technical-support message, built from a localized template and a support-contact string,
 * above a labelled field for a virtual manager value. The field shows a fixed string when the
 * Global's license data reports Lic_VM for that Global. Otherwise, or when there is no Global, the
 * field is empty. When a Global exists but canDo41Stuff is false, the label and field are
 * disabled. The field is protected.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.nsmConfigGUI.LHN_BaseTextField;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class Registration_Panel_vman extends JPanel{

	private static final long serialVersionUID = 7091453406560698225L;
	private systemIdDataModel        sysIdDataModel = null;

    private JLabel            jLabel_new_vman     = new JLabel();
    protected LHN_BaseTextField       jTextField_new_vman_val = new LHN_BaseTextField();

    public Registration_Panel_vman(systemIdDataModel model) {
        try {
            sysIdDataModel = model;
            jbInit();
        }
        catch (Exception e) {
            // Any exception during the build is shown and logged through SCC, which can leave the
            // panel partly built.
            SCC.DisplayAndWriteException(e);            
        }
    }

    void jbInit() throws Exception {
        this.setLayout(new GridBagLayout());
        
        // BreakStringIntoArray splits the formatted message into lines. Each line goes into its
        // own label at gridy equal to its index and spans both columns.
        String[] multiLineMessage = new GUI_ErrorDialog().BreakStringIntoArray(
        		ApplicationMessages.getFormattedString("Registration_Panel_vman.techSupportMessage", 
        				new Object[] { Multi_Use_Strings_Res.getMulti_Use_Strings_Res().COMPANY_SUPPORT_CONTACT })); 
        for (int i = 0; i < multiLineMessage.length; i++) 
         	this.add(new JLabel(multiLineMessage[i]),
         			new GridBagConstraints(0, i, 2, 1, 0.0, 0.0
                        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

        Global global = sysIdDataModel.getGlobal(); 
        // Disabling only greys out the label and field, and the value below is set regardless.
        if (global != null && !global.canDo41Stuff()) {
            jTextField_new_vman_val.setEnabled(false);
            jLabel_new_vman.setEnabled(false);
            }

        if (global != null && global.licData.Lic_VM(global)) 
        	jTextField_new_vman_val.setText("1832EF9A84C71943");
        else
           	jTextField_new_vman_val.setText("");
        jLabel_new_vman.setText(ApplicationMessages.getString("Registration_Panel_vman.virtualManagerLabelText"));
         
        // Row 10 places the label and field below the message lines, and only the field takes
        // extra width, through its weightx of 1.0.
        this.add(jLabel_new_vman, 
                new GridBagConstraints(0, 10, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        this.add(jTextField_new_vman_val, 
                new GridBagConstraints(1, 10, 1, 1, 1.0, 0.0
                   ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
    }
}
