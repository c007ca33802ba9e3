/*
 * Shows two sliders, one for the maximum and one for the minimum rebuild rate. Each slider runs 0
 * to 100 on screen, while the device stores rates 1000 times larger. The constructor stores the
 * serial number, lays out the panel, then loads the current rates, looking the device up fresh in
 * the shared data model each time. apply() reads both sliders back, scales them up, rejects a
 * reversed pair, sends the rates and announces the change.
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
 * Panel with separate sliders for the maximum and minimum RAID rebuild rates.
 */

public class JPnl_Storage_RAID_MinMaxRebuild extends JPnl_Storage_RAID_RebuildPanel_Base
{
	private static final long serialVersionUID = -1238216190176471562L;

	/**
	 * Scale between device rate and slider position: 50000 on the device shows as position 50, and
	 * position 50 is sent as 50000.
	 */
	public static final int REBUILD_CONVERT = 1000;

	private TitledBorder titledBorder_rebuildRates;

	private LHN_Label_Highlight jLabel_max = new LHN_Label_Highlight();

	private LHN_Label_Highlight jLabel_min = new LHN_Label_Highlight();

	private JSlider jSlider_RaidRebuild_Max = new JSlider(JSlider.HORIZONTAL, 1, 222, 5);

	private JSlider jSlider_RaidRebuild_Min = new JSlider(JSlider.HORIZONTAL, 1, 222, 5);

	private String nasSn = "";

	/**
	 * Exceptions from layout or loading are reported here and the panel is still returned; the
	 * result of initDialog is ignored.
	 */
	public JPnl_Storage_RAID_MinMaxRebuild(String nasSn)
	{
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
		titledBorder_rebuildRates = new TitledBorder(ApplicationMessages.getString("JPnl_Storage_RAID_MinMaxRebuild.borderText"));
		this.setBorder(titledBorder_rebuildRates);
		this.setLayout(new GridBagLayout());
		jLabel_min.setText(ApplicationMessages.getString("JPnl_Storage_RAID_MinMaxRebuild.minLabelText"));
		jLabel_max.setText(ApplicationMessages.getString("JPnl_Storage_RAID_MinMaxRebuild.maxLabelText"));

		setSliderConfig(jSlider_RaidRebuild_Max);
		setSliderConfig(jSlider_RaidRebuild_Min);

		// Labels take column 0 with no weight, and sliders take column 1 with weight 1.0 and
		// horizontal fill, so they absorb the extra width; the maximum is in row 0 and the minimum
		// in row 1.
		this.add(jLabel_max, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0,
				0));
		this.add(jSlider_RaidRebuild_Max, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,
				5, 5, 5), 0, 0));
		this.add(jSlider_RaidRebuild_Min, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,
				5, 5, 5), 0, 0));
		this.add(jLabel_min, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

	}// end jbInit()

	private void setSliderConfig(JSlider slider)
	{
		slider.setPaintLabels(true);
		slider.setPaintTicks(true);
		slider.setMajorTickSpacing(10);
		slider.setMinorTickSpacing(5);
		// These replace the 1..222 range set at construction, so both sliders run from 0 to 100
		// and start at 5.
		slider.setMinimum(0);
		slider.setMaximum(100);
		Hashtable labelTable = new Hashtable();
		// position 0 is shown as "1", since apply() never sends less than 1
		labelTable.put(new Integer(0), new JLabel("1"));
		for (int i = 10; i <= 100; i = i + 10)
			labelTable.put(new Integer(i), new JLabel("" + i));

		Enumeration en = labelTable.elements();
		while (en.hasMoreElements()) {
			JLabel jl = (JLabel) en.nextElement();
			jl.setFont(LhnLookAndFeel.getTheme().getControlTextFont());
		}

		slider.setLabelTable(labelTable);

	}// end setSliderConfig()

	/**
	 * Returns false and leaves the sliders at 5 when the device is missing or either rate is null.
	 */
	private boolean initDialog()
	{
		CNUSDevice mcd = HydraDataModel.getOurDataModel().GetDeviceBySN(nasSn);
		if (mcd == null)
			return false;

		Integer maxRebuild = mcd.getHDR_StoragePanel(this).getMaxRaidRebuild();
		if (maxRebuild == null)
			return false;

		Integer minRebuild = mcd.getHDR_StoragePanel(this).getMinRaidRebuild();
		if (minRebuild == null)
			return false;

		// Integer division drops the remainder, so 55500 shows as 55; a rate above 100000 sits at
		// the slider's end.
		Integer maxPosition = maxRebuild.intValue() / REBUILD_CONVERT;
		jSlider_RaidRebuild_Max.setValue(maxPosition.intValue());

		minRebuild = minRebuild.intValue() / REBUILD_CONVERT;
		jSlider_RaidRebuild_Min.setValue(minRebuild.intValue());
		return true;

	}// end initDialog()

	/**
	 * Returns false only for a missing device or reversed sliders; a failed send is reported, yet
	 * the change event still fires and true is returned.
	 */
	public boolean apply()
	{
		CNUSDevice cnus = HydraDataModel.getOurDataModel().GetDeviceBySN(nasSn);
		if (cnus == null)
			return false;

		// minValue holds the maximum slider's position and maxValue the minimum slider's; each is
		// raised to at least 1 before scaling, so position 0 goes out as 1000.
		int minValue = jSlider_RaidRebuild_Max.getValue();
		if (minValue < 1)
			minValue = 1;
		minValue = minValue * REBUILD_CONVERT;

		int maxValue = jSlider_RaidRebuild_Min.getValue();
		if (maxValue < 1)
			maxValue = 1;
		maxValue = maxValue * REBUILD_CONVERT;

		// Example: the maximum slider at 40 and the minimum at 60 give 40000 < 60000, so a warning
		// is shown and nothing is sent; equal positions pass.
		if (minValue < maxValue) {
			new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("JPnl_Storage_RAID_MinMaxRebuild.minmaxReversedError"),
					JOptionPane.WARNING_MESSAGE);
			return false;
		}

		try {
			GUIDataSetter_StoragePanel dsp = new GUIDataSetter_StoragePanel(cnus);
			// The maximum slider's scaled value goes as the first rate and the minimum slider's as
			// the second.
			dsp.setRaidSpeeds(this, minValue, maxValue);
		} catch (Throwable ee) {
			new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getFormattedString("JPnl_Storage_RAID_MinMaxRebuild.rateChangeFailError", new Object[] { ee.getMessage() }),
					JOptionPane.WARNING_MESSAGE);
			MainForm.onIOExceptionClose(ee, this, cnus.getSerialNumber());
		}

		HydraDataModel.getOurDataModel().fireNsmChanged(nasSn);
		return true;
	}

}
