/*
 * Shows an evaluation-period warning above a check box. The check box starts in the same state as
 * scripting in the model's Global, or unchecked when there is no Global. It is exposed as a
 * protected field, and the panel itself only sets it up and never reads it back.
 */
package com.selrenor.scc.dialog;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.nsmConfigGUI.LHN_CheckBox;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class Registration_Panel_Scripting extends JPanel {

	private static final long serialVersionUID = 4458833912651082304L;
	private GridBagLayout   gridBagLayout1   = new GridBagLayout();
	protected LHN_CheckBox  jCheckBox1       = new LHN_CheckBox();
    private systemIdDataModel        sysIdDataModel = null;
    
    public Registration_Panel_Scripting(systemIdDataModel model) {
        sysIdDataModel = model;
    	try {
            jbInit();
        }
        catch(Exception e) {
            // A failed build is only printed as a stack trace, and the panel may be left partly
            // built.
            e.printStackTrace();
        }
    }

    void jbInit() throws Exception {
        this.setLayout(gridBagLayout1);

        String str = ApplicationMessages.getHtmlString("Registration_Panel_Scripting.evaluationPeriodWarning");
        add(new JLabel(str), 
        		new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
    	            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
        
		boolean onOff = false;
		if (sysIdDataModel.getGlobal() != null) onOff = sysIdDataModel.getGlobal().isScriptingEnabled();
        jCheckBox1.setSelected(onOff);
        jCheckBox1.setText(ApplicationMessages.getString("Registration_Panel_Scripting.evaluationPeriodAgreementCheckBoxText"));
        // GridBagLayout collapses the unused rows between 0 and 20, so the large gridy only fixes
        // the order of the components.
        add(jCheckBox1, 
                new GridBagConstraints(0, 20, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 5, 5, 5), 0, 0));
        // This empty label has weighty 1.0, so it takes all spare vertical space and keeps the
        // warning and check box at the top.
        add(new JLabel(""), 
                new GridBagConstraints(0, 21, 1, 1, 0.0, 1.0
                    ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
    }
}
