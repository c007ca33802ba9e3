/*
 * Holds the inputs for a hard and a soft threshold and a read-only length display. It creates the
 * widgets but adds none of them to a container, so the code that uses it must place them.
 * setControlValuesThres fills all three from page counts, showing each in its largest unit. getHQ
 * and getSQ turn the text and selected unit back into pages through BaseDialog.getSizeInPages, and
 * can reject values that are not positive.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API.Utilities.LengthUnitCombo;
import com.selrenor.Hardware_API.Utilities.UnitConversion;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.nsmConfigGUI.DecTextField;
import com.selrenor.scc.nsmConfigGUI.LHN_ComboBox;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.SCC;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class sch_thres_panel {

    protected DecTextField jTextField_ht = new DecTextField(10, 6);
    protected DecTextField jTextField_st = new DecTextField(10, 6);
    protected LHN_ComboBox jComboBox_stUnits = new LHN_ComboBox(BaseDialog.units);
    protected LHN_ComboBox jComboBox_htUnits = new LHN_ComboBox(BaseDialog.units);
    protected LHN_Label_Highlight jLabel_HT = new LHN_Label_Highlight();
    protected LHN_Label_Highlight jLabel_ST = new LHN_Label_Highlight();
    protected LHN_Label_Highlight jLabel_len_title = new LHN_Label_Highlight();
    protected JLabel jLabel_len_val = new JLabel();
    protected JLabel jLabel_len_unit = new JLabel();
    ;
	/**
	 * Owner for the warning dialogs that getHQ and getSQ show.
	 */
	private Component parentComp = null;


    /**
     * An exception from jbInit is reported through SCC.DisplayAndWriteException and is not
     * rethrown, so the object is still returned, with some labels possibly left unset.
     */
    public sch_thres_panel(Component parentComp) {
        try {
			this.parentComp=parentComp;
            jbInit();
        } catch (Exception ex) {
			SCC.DisplayAndWriteException(ex);
        }
    }
    
    
    private void jbInit() throws Exception {

        jLabel_HT.setText(ApplicationMessages.getString("sch_thres_panel.hardThresholdLabelText"));
        jLabel_ST.setText(ApplicationMessages.getString("sch_thres_panel.softThresholdLabelText"));
        // These two texts stay until setControlValuesThres writes the converted length into them.
        jLabel_len_val.setText("dddd");
        jLabel_len_unit.setText("www");
        jLabel_len_title.setText(ApplicationMessages.getString("sch_thres_panel.sizeLabelText"));
        
    }


    public void set_HQ_Focus(){
        jTextField_ht.requestFocus();
    }


    /**
     * Returns the hard threshold in pages. When checkIfZero is true and the count is zero or
     * negative, it shows a warning and returns null, so callers must treat null as failed input.
     * With checkIfZero false, any count is returned as is.
     */
    public Long getHQ(boolean checkIfZero) {
    	long hqInPages =  BaseDialog.getSizeInPages(jTextField_ht, jComboBox_htUnits);
    	if (checkIfZero && hqInPages <= 0){
    	    GUI_ErrorDialog err = new GUI_ErrorDialog();
    	    err.ShowErrorDlg(parentComp, ApplicationMessages.getString("sch_thres_panel.hardThresholdZeroError"), JOptionPane.WARNING_MESSAGE);
    	    return null;
    	}
    	return new Long( hqInPages );
    }



    /**
     * Same contract as getHQ, applied to the soft threshold field and unit, with its own warning
     * text.
     */
    public Long getSQ(boolean checkIfZero) {
    	long sqInPages =  BaseDialog.getSizeInPages(jTextField_st, jComboBox_stUnits);
    	if ( checkIfZero && sqInPages <= 0){
    	    GUI_ErrorDialog err = new GUI_ErrorDialog();
    	    err.ShowErrorDlg(parentComp, ApplicationMessages.getString("sch_thres_panel.softThresholdZeroError"), JOptionPane.WARNING_MESSAGE);
    	    return null;
    	}
    	return new Long(sqInPages);
    }


    /**
     * Only the threshold fields and their unit combos are disabled; the length labels are never
     * editable.
     */
    public void disableHardAndSoftThresholds(){
        jTextField_ht.setEnabled(false);
        jComboBox_htUnits.setEnabled(false);
        jTextField_st.setEnabled(false);
        jComboBox_stUnits.setEnabled(false);
    }


    /**
     * Each threshold is shown as a double in the largest unit and that unit is selected in its
     * combo, so a later getHQ or getSQ reads it back in that same unit.
     */
    public void setControlValuesThres(long hardThresInPages, long softThresInPages, long lenthInPages){
        LengthUnitCombo aLen = new UnitConversion().fromPagesToLargestUnits(hardThresInPages);
        jTextField_ht.setTextNoCheck( String.valueOf(aLen.getValueDouble()));
        jComboBox_htUnits.setSelectedItem(aLen.getUnit());
        
        aLen = new UnitConversion().fromPagesToLargestUnits(softThresInPages);
        jTextField_st.setTextNoCheck(String.valueOf(aLen.getValueDouble()));
        jComboBox_stUnits.setSelectedItem(aLen.getUnit());
        
        LengthUnitCombo aLenConv = new UnitConversion().fromPagesToLargestUnits(lenthInPages);
        jLabel_len_val.setText(String.valueOf(aLenConv.getValueDouble()));
        // The length has no combo, so its unit is shown as plain label text.
        jLabel_len_unit.setText(aLenConv.getUnit().toString());
        
    }



}
