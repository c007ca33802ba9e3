/*
 * Displays the Global's feature key as read-only hex text with dashes, with its license string in
 * a wrapped text area below it, in a two-column grid of labels and values. With no Global, both
 * values stay empty and everything stays enabled. When a Global exists but canDo50Stuff is false,
 * only the license label and area are disabled, and the feature key is still shown. The license
 * area is a protected field.
 */
package com.selrenor.scc.dialog;

import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.nsmConfigGUI.LHN_BaseTextField;
import com.selrenor.scc.nsmConfigGUI.LHN_TextArea;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

public class Registration_Panel_sec_snap extends JPanel {

	private static final long serialVersionUID = -3055432680087922619L;

	private LHN_BaseTextField  jLabel_mg_sn_md5_val_new = new LHN_BaseTextField();
    private JLabel        jLabel_mg_sn_md5_new     = new JLabel();
    private JLabel        jLabel_reg_key_new    = new JLabel();
    protected LHN_TextArea    jLabel_reg_key_val_new   = new LHN_TextArea(); 
    private Border        border1;
    private GridBagLayout gridBagLayout2 = new GridBagLayout();
    private systemIdDataModel        sysIdDataModel = null;
    
    public Registration_Panel_sec_snap(systemIdDataModel model) {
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
    	this.setLayout(gridBagLayout2);
        // The etched border is created here rather than where the field is declared, and only the
        // license area uses it.
        border1 = new EtchedBorder(EtchedBorder.RAISED,Color.white,new Color(178, 178, 178));
        Global global = sysIdDataModel.getGlobal(); 
        // Disabling greys out the license row, but its text is still filled in below.
        if (global != null && !global.canDo50Stuff()) {
            jLabel_reg_key_new.setEnabled(false);            
            jLabel_reg_key_val_new.setEnabled(false);
            }
        jLabel_mg_sn_md5_new.setText("Feature Key");
        jLabel_reg_key_new.setText("License Key");
        jLabel_mg_sn_md5_val_new.setEditable(false);
        if (global != null) jLabel_mg_sn_md5_val_new.setText(global.getMD5().toHexStringWithDashes());
        
        jLabel_reg_key_val_new.setBorder(border1);
        // The minimum size keeps the area at least 339 by 150 pixels. Five rows with line wrap let
        // a long license string flow over several lines instead of one wide line.
        jLabel_reg_key_val_new.setMinimumSize(new Dimension(339, 150));
        jLabel_reg_key_val_new.setMargin(new Insets(0,0,0,5));
        jLabel_reg_key_val_new.setLineWrap(true);
        jLabel_reg_key_val_new.setRows(5);
        if (global != null) jLabel_reg_key_val_new.setText(global.licData.getLicenseString().toString()); 
        
        add(jLabel_mg_sn_md5_new, 
            new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        add(jLabel_mg_sn_md5_val_new, 
            new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        add(jLabel_reg_key_new, 
            new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        // This area has weightx 0 but fills BOTH, so it widens to the column width claimed by the
        // feature key field's weightx 1.0 in column 1.
        add(jLabel_reg_key_val_new, 
            new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
    }
}
