/*
 * Holds the controls for how much a schedule retains: either a count or a duration in a chosen
 * unit, with two radio buttons deciding which input is active. setControlValues loads saved
 * values, and getRetainType, getRetainMax and getTimeVal read them back. Each getter warns about
 * invalid input only when its own option is selected, and otherwise returns 0. doBtnSelection
 * keeps the enabled state of the inputs matching the selected option after construction, after
 * loading and on each radio click. The static retain_units array also supplies the unit list of
 * the recurrence panel.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocale;
import com.selrenor.scc.dbd.NumAndUnit;
import com.selrenor.scc.dbd.Schedule;
import com.selrenor.scc.lhn_wizard.HyperLink_JButton;
import com.selrenor.scc.nsmConfigGUI.IntTextField;
import com.selrenor.scc.nsmConfigGUI.LHN_CheckBox;
import com.selrenor.scc.nsmConfigGUI.LHN_ComboBox;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LhnLookAndFeel;
import com.selrenor.scc.nsmConfigGUI.SCC;

import java.awt.event.ActionEvent;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;

public class sch_ret_panel  {

	/*******************************************************************************************
	 Retain Units: time units offered in the unit combo boxes
	 ******************************************************************************************/
	public static final NumAndUnit.TimeUnit[] retain_units = new NumAndUnit.TimeUnit[] {
		NumAndUnit.TimeUnit.Minutes, 
		NumAndUnit.TimeUnit.Hours,
		NumAndUnit.TimeUnit.Days, 
		NumAndUnit.TimeUnit.Weeks};
	
	private ButtonGroup buttonGroup1 = new ButtonGroup();
	protected  JRadioButton jRadioButton_retainTime = new JRadioButton(ApplicationMessages.getString("sch_ret_panel.retainTimeOption"));		
	protected  JRadioButton jRadioButton_ratainMax = new JRadioButton(ApplicationMessages.getString("sch_ret_panel.retainNumberOption"));		
	protected  LHN_ComboBox jComboBox_retainUnits = new LHN_ComboBox(retain_units);
	protected  IntTextField jTextField_RetainMax = new IntTextField(3);
	protected  IntTextField jTextField_retainTime = new IntTextField(5);
	private java.awt.Component parentComp = null;
	protected  LHN_Label_Highlight lblUseVss = new LHN_Label_Highlight(ApplicationMessages.getString("sch_ret_panel.snapshotLabelText"));
	protected  JCheckBox chkUseVss = new LHN_CheckBox();
	protected  HyperLink_JButton lblMore = new HyperLink_JButton();

	//////////////////////////////////////////////////////////////////////////////////////////
	public sch_ret_panel(java.awt.Component parentComp) {
		try {
			this.parentComp = parentComp;
			jbInit();
		} catch (Exception e) {
			SCC.DisplayAndWriteException(e);
		}
	}

	//////////////////////////////////////////////////////////////////////////////////////////
	private void jbInit() throws Exception {
		
		jRadioButton_ratainMax.setFont(LhnLookAndFeel.getBold_11());
		jRadioButton_retainTime.setFont(LhnLookAndFeel.getBold_11());

		buttonGroup1.add(jRadioButton_ratainMax);
		buttonGroup1.add(jRadioButton_retainTime);
		// Retain-by-time is the default until setControlValues says otherwise.
		jRadioButton_retainTime.setSelected(true);
		
		jRadioButton_ratainMax.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) { jRadioButton_ratainMax_actionPerformed(e); }});
		
		jRadioButton_retainTime.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) { jRadioButton_retainTime_actionPerformed(e); }});
		
		doBtnSelection();
	}

	//////////////////////////////////////////////////////////////////////////////////////////
	public void setControlValues(boolean retainMax, Long retainMaxValue, 
			                         NumAndUnit timeNau)
    {
		jRadioButton_ratainMax.setSelected(retainMax);
		jRadioButton_retainTime.setSelected(!retainMax);

		// retainMaxValue must be non-null, or toString throws. timeNau supplies both the duration
		// text and the selected unit.
		jTextField_RetainMax.setText(retainMaxValue.toString());
		jTextField_retainTime.setText(Long.toString(timeNau.num));
		jComboBox_retainUnits.setSelectedItem(timeNau.unit);
		
		// Programmatic selection fires no action event, so the enabled state is refreshed
		// directly.
		doBtnSelection();
	}

	//////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Retrieve time to retain in microseconds
	 * @return retention time, null if invalid while retaining by time, 0 if invalid otherwise
	 */
	public Long getTimeVal()
    {
		String timeStr = jTextField_retainTime.getText();

		try {
  	        // Parse with the number format of the user's locale
  	        long timeLong = java.text.NumberFormat.getInstance(UserLocale.getInstance().getCurrentLocale()).parse(timeStr).longValue();

  	        //change units: gui shows value and unit
  	        //get value and unit, convert to seconds, then convert to microsecond,
  	        //return microsecond value
  	        double time_seconds = Schedule.getSecForUnits(timeLong, (NumAndUnit.TimeUnit) jComboBox_retainUnits.getSelectedItem());
  	            	            
  	        //Convert time from sec to microSec.
  	        time_seconds = time_seconds*1000000.0;

  	        // Rejects counts below one and results outside the long range. For example, if
  	        // getSecForUnits gives 259200 seconds for 3 Days, the value returned is
  	        // 259,200,000,000 microseconds.
  	        if(time_seconds == Double.NaN || time_seconds == Double.NEGATIVE_INFINITY || time_seconds == Double.POSITIVE_INFINITY 
  	        		|| time_seconds > java.lang.Long.MAX_VALUE || time_seconds < java.lang.Long.MIN_VALUE
  	        		|| timeLong < 1)
  	        	throw new Exception();  		        
  	        	            	            
        	return new Long((long)time_seconds);
		} catch (Exception e) {
		}
	    // An invalid duration only triggers a warning and a null return when retaining by time
	    // (type 0). Otherwise 0 is returned without a message.
	    if (getRetainType()==0) {
	    	new GUI_ErrorDialog().ShowErrorDlg(parentComp, ApplicationMessages.getString("sch_ret_panel.invalidRetentionTimeError"), JOptionPane.WARNING_MESSAGE);

	    	return null;
	    }
	    else return new Long(0);
    }

	
	//////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Retrieve the retain number value
	 * @return retain value
	 */
	public Long getRetainMax()
	{
		String maxStr = jTextField_RetainMax.getText();

		try {
  	        // Parse with the number format of the user's locale
  			long maxLong = java.text.NumberFormat.getInstance(UserLocale.getInstance().getCurrentLocale()).parse(maxStr).longValue();

  	        // A count of zero or less is handled the same way as text that cannot be parsed.
  	        if(maxLong < 1)
  	        	throw new Exception();  		        

  	        return new Long(maxLong);
		} catch (Exception e) {
		}
	    // The warning and the null return happen only when retaining by number (type 1). In time
	    // mode a bad count yields 0.
	    if (getRetainType()==1) {
	    	new GUI_ErrorDialog().ShowErrorDlg(parentComp, ApplicationMessages.getString("sch_ret_panel.invalidRetentionNumberError"), JOptionPane.WARNING_MESSAGE);
	    	return null;
	    }
	    else return new Long(0);
	}

	/**
	 * Show retain type option
	 * @return 1 when retaining a number of snapshots, 0 when retaining by time
	 */
	public byte getRetainType()
	{
		byte selectedType = 0;
		if(jRadioButton_ratainMax.isSelected())
			selectedType = 1;
		return selectedType;
	}
	
	/*******************************************************************************************
		Number and Time  Retain Radio Button Listeners
	 ******************************************************************************************/
	private void jRadioButton_ratainMax_actionPerformed(ActionEvent e)
	{
		doBtnSelection();
	}

	private void jRadioButton_retainTime_actionPerformed(ActionEvent e)
	{
		doBtnSelection();
	}

	private void doBtnSelection()
	{
		// Only the input of the selected option is editable, and the unit combo follows the
		// duration field.
		if (jRadioButton_ratainMax.isSelected()) {
     		jTextField_RetainMax.setEnabled(true);
			jTextField_retainTime.setEnabled(false);
	        jComboBox_retainUnits.setEnabled(false);
		}
		else {
			jTextField_RetainMax.setEnabled(false);
			jTextField_retainTime.setEnabled(true);
	        jComboBox_retainUnits.setEnabled(true);
		}
	}

}
