/*
 * Shows one slider whose stops are the device's named rebuild priorities, with the stored maximum
 * rate as its position. The constructor must set the serial number before jbInit, because
 * setSliderConfig looks up the device to get the priority list that sets the range and the labels.
 * initDialog then places the slider. apply() sends the chosen value as both rebuild rates and
 * announces the change.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_RAID_Rebuild;
import com.selrenor.Hardware_API_GUI.GUIDataSetter_StoragePanel;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSlider;
import javax.swing.border.TitledBorder;

/*
 * Panel with a slider over the device's named rebuild priorities.
 */

public class JPnl_Storage_RAID_PriorityRebuild extends JPnl_Storage_RAID_RebuildPanel_Base {
	private static final long serialVersionUID = 3052460256960883869L;

	private TitledBorder titledBorder_rebuildRates;

	private JLabel jLabel_max = new JLabel();

	private JSlider jSlider_RaidRebuild_Max = new JSlider(JSlider.HORIZONTAL, 1, 222, 5);

	private String nasSn = "";

	/**
	 * Exceptions from layout or loading, such as an empty priority list or an entry value that is
	 * not a number, are reported here and the panel is still returned.
	 */
	public JPnl_Storage_RAID_PriorityRebuild(String nasSn) {
		try {
			this.nasSn = nasSn;
			jbInit();
			initDialog();
		} catch (Exception e) {
			SCC.DisplayAndWriteException(e);
		}
	}

	private void jbInit() throws Exception
	{
		titledBorder_rebuildRates = new TitledBorder(ApplicationMessages.getString("JPnl_Storage_RAID_PriorityRebuild.borderText"));
		this.setBorder(titledBorder_rebuildRates);
		this.setLayout(new GridBagLayout());
		jLabel_max.setText(ApplicationMessages.getString("JPnl_Storage_RAID_PriorityRebuild.priorityText"));

		setSliderConfig(jSlider_RaidRebuild_Max);

		this.add(jLabel_max, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0,
				0));
		this.add(jSlider_RaidRebuild_Max, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,
				5, 5, 5), 0, 0));
	}// end jbInit()

	/**
	 * If the device or its rebuild type is missing, the slider keeps its construction range of
	 * 1..222 at value 5, with no labels.
	 */
	private void setSliderConfig(JSlider slider) {
		CNUSDevice mcd = HydraDataModel.getOurDataModel().GetDeviceBySN(nasSn);
		if (mcd == null)
			return;

		Info_RAID_Rebuild rbt = mcd.getHDR_StoragePanel(this).getRaidRebuildType();
		if (rbt == null)
			return;

		// For a reversed type the slider is drawn with its maximum at the left.
		if (rbt.isReversed())
			slider.setInverted(true);
		slider.setPaintLabels(true);
		slider.setPaintTicks(true);
		// Tick spacing of 1 with snapping lets the knob rest only on whole values.
		slider.setMajorTickSpacing(1);
		slider.setSnapToTicks(true);

		// range runs from the first to the last entry of the priority list
		int min = Integer.parseInt(rbt.getPriorityList().get(0).val);
		int max = Integer.parseInt(rbt.getPriorityList().get(rbt.getPriorityList().size() - 1).val);
		slider.setMinimum(min);
		slider.setMaximum(max);
		Hashtable labelTable = new Hashtable();
		// Each entry's val, parsed as an integer, becomes a label key and its name becomes the
		// label text.
		for (int i = 0; i < rbt.getPriorityList().size(); i++)
			labelTable.put(new Integer(rbt.getPriorityList().get(i).val), new JLabel(rbt.getPriorityList().get(i).name));

		Enumeration en = labelTable.elements();
		while (en.hasMoreElements()) {
			JLabel jl = (JLabel) en.nextElement();
			jl.setFont(LhnLookAndFeel.getTheme().getControlTextFont());
		}

		slider.setLabelTable(labelTable);
	}

	private boolean initDialog() {
		CNUSDevice mcd = HydraDataModel.getOurDataModel().GetDeviceBySN(nasSn);
		if (mcd == null)
			return false;

		// The stored maximum rate is taken as the priority position; the minimum is never read.
		Integer myRaidRebuild = mcd.getHDR_StoragePanel(this).getMaxRaidRebuild();
		if (myRaidRebuild == null)
			return false;

		jSlider_RaidRebuild_Max.setValue(myRaidRebuild.intValue());
		return true;

	}// end initDialog()

	/**
	 * Returns false only when the device is missing; a failed send is reported, the change event
	 * still fires and true is returned.
	 */
	public boolean apply() {
		CNUSDevice cnus = HydraDataModel.getOurDataModel().GetDeviceBySN(nasSn);
		if (cnus == null)
			return false;

		// A position below 1, possible when the list starts at 0, is sent as 1.
		int minValue = jSlider_RaidRebuild_Max.getValue();
		if (minValue < 1)
			minValue = 1;

		try {
			GUIDataSetter_StoragePanel dsp = new GUIDataSetter_StoragePanel(cnus);
			dsp.setRaidSpeeds(this, minValue, minValue);
		} catch (Throwable ee) {
			new GUI_ErrorDialog().ShowErrorDlg(
					this,
					ApplicationMessages.getFormattedString("JPnl_Storage_RAID_PriorityRebuild.rebuildRateChangeError",
							new Object[] { ee.getMessage() }), JOptionPane.WARNING_MESSAGE);
			MainForm.onIOExceptionClose(ee, this, cnus.getSerialNumber());
		}

		HydraDataModel.getOurDataModel().fireNsmChanged(nasSn);
		return true;
	}

}
