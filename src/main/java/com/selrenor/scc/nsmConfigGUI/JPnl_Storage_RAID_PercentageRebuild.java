/*
 * Shows one 0-to-100 slider whose value serves as both the maximum and the minimum rebuild rate.
 * The constructor stores the serial number, builds the layout, then loads the device's stored
 * maximum into the slider. apply() sends the slider value back as both rates and announces the
 * change through the shared data model. Unlike the min/max panel, values pass between device and
 * slider without scaling.
 */
package com.selrenor.scc.nsmConfigGUI;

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
 * Panel with a single percentage slider used as both the maximum and minimum RAID rebuild rate.
 */

public class JPnl_Storage_RAID_PercentageRebuild extends JPnl_Storage_RAID_RebuildPanel_Base {
	private static final long serialVersionUID = -8761493675175010677L;

	private TitledBorder titledBorder_rebuildRates;

	private JLabel jLabel_max = new JLabel();

	private JSlider jSlider_RaidRebuild_Max = new JSlider(JSlider.HORIZONTAL, 1, 222, 5);

	private String nasSn = "";

	/**
	 * Exceptions from layout or loading are reported here and the panel is still returned; if
	 * loading stops early, the slider stays at 5.
	 */
	public JPnl_Storage_RAID_PercentageRebuild(String nasSn) {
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
		titledBorder_rebuildRates = new TitledBorder(ApplicationMessages.getString("JPnl_Storage_RAID_PercentageRebuild.borderText"));
		this.setBorder(titledBorder_rebuildRates);
		this.setLayout(new GridBagLayout());
		jLabel_max.setText(ApplicationMessages.getString("JPnl_Storage_RAID_PercentageRebuild.percentText"));

		setSliderConfig(jSlider_RaidRebuild_Max);

		this.add(jLabel_max, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0,
				0));
		this.add(jSlider_RaidRebuild_Max, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,
				5, 5, 5), 0, 0));
	}// end jbInit()

	private void setSliderConfig(JSlider slider) {
		slider.setPaintLabels(true);
		slider.setPaintTicks(true);
		slider.setMajorTickSpacing(10);
		slider.setMinorTickSpacing(5);
		// Replaces the construction-time range of 1..222 with 0..100, with labels every 10.
		slider.setMinimum(0);
		slider.setMaximum(100);
		Hashtable labelTable = new Hashtable();
		// position 0 is shown as "1", since apply() never sends less than 1
		labelTable.put(new Integer(0), new JLabel("1"));
		for (int i = 10; i <= 100; i = i + 10)
			labelTable.put(new Integer(i), new JLabel("" + i));

		// Gives every tick label the theme's control font.
		Enumeration en = labelTable.elements();
		while (en.hasMoreElements()) {
			JLabel jl = (JLabel) en.nextElement();
			jl.setFont(LhnLookAndFeel.getTheme().getControlTextFont());
		}

		slider.setLabelTable(labelTable);
	}

	/**
	 * Returns false when the device is missing or has no stored maximum; the minimum rate is never
	 * read.
	 */
	private boolean initDialog() {
		CNUSDevice mcd = HydraDataModel.getOurDataModel().GetDeviceBySN(nasSn);
		if (mcd == null)
			return false;

		Integer maxRebuild = mcd.getHDR_StoragePanel(this).getMaxRaidRebuild();
		if (maxRebuild == null)
			return false;

		// The stored maximum becomes the slider position directly, so a value above 100 sits at
		// the slider's end.
		jSlider_RaidRebuild_Max.setValue(maxRebuild);
		return true;

	}

	/**
	 * Returns false only when the device is missing; a failed send is reported, the change event
	 * still fires and true is returned.
	 */
	public boolean apply() {
		CNUSDevice cnus = HydraDataModel.getOurDataModel().GetDeviceBySN(nasSn);
		if (cnus == null)
			return false;

		// Position 0 is raised to 1, so at least 1 is sent as both rates.
		int minValue = jSlider_RaidRebuild_Max.getValue();
		if (minValue < 1)
			minValue = 1;

		try {
			GUIDataSetter_StoragePanel dsp = new GUIDataSetter_StoragePanel(cnus);
			dsp.setRaidSpeeds(this, minValue, minValue);
		} catch (Throwable ee) {
			new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getFormattedString("JPnl_Storage_RAID_PercentageRebuild.rateChangeError", new Object[] { ee.getMessage() }),
					JOptionPane.WARNING_MESSAGE);
			MainForm.onIOExceptionClose(ee, this, cnus.getSerialNumber());
		}

		HydraDataModel.getOurDataModel().fireNsmChanged(nasSn);

		return true;
	}

}
