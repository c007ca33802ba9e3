/*
 * Shows a modeless, resizable dialog with a disk-usage chart for one cluster of one system, and
 * lets the user save that chart as a PNG or JPG image. Construction stores the two ids, lays out
 * the controls, builds the chart from the cluster's page counts, then sizes, centres and shows the
 * dialog. The chart build also stamps `_strDateTime`. The save handler later reuses that stamp
 * with the same ids to propose a file name. It also reads the chart back out of `pnlChart` to
 * write the image.
 */
package com.selrenor.scc.scc_dialogs;

import com.selrenor.Hardware_API.Utilities.FormattedCalendar;
import com.selrenor.Hardware_API.Utilities.LengthUnitCombo;
import com.selrenor.Hardware_API.Utilities.UnitConversion;
import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.framework.FileUtils;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_details.DiskUsageSummaryChart;
import com.selrenor.scc.scc_details.DiskUsageSummaryContainer;
import com.selrenor.scc.scc_interface.MasterComponent;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.GregorianCalendar;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class ClusterUseDialog extends CancelOpOnClose_dialog {

	private static final String strTITLE = ApplicationMessages.getString("ClusterUseDialog.usageGraphTitle");

	private static final long serialVersionUID = 8933281653981740484L;
	/**
	 * The new dialog is owned by the window holding `comp`, passed to the `Dialog` constructor
	 * when that window is a dialog and to the `Frame` constructor otherwise.
	 */
	public static ClusterUseDialog create(Component comp, final String strSystemId, final String strUniqueId) {

		Window window = new GUI_Utilities().getWindowForComponent(comp);

		if (window instanceof Dialog) {

			return new ClusterUseDialog((Dialog) window, strSystemId, strUniqueId);
		}

		return new ClusterUseDialog((Frame) window, strSystemId, strUniqueId);

	}

    private JButton btnClose;
	/**
	 * `btnClose` is assigned only here, and `jbInit` calls `setText` on it, so this must have run
	 * before `handleConstruction` builds the layout.
	 */
	@Override
	public void childInitEnterAndEscBehavior() {
        btnClose = new JButton();
		parentInitEnterAndEscBehavior(btnClose, btnClose);
	}


	private LhnHelpBtn btnHelp = new LhnHelpBtn(LhnJavaHelpStrings
			.getLhnJavaHelpStrings().ClusterUseSummaryTab);

	private ClusterUseDialog(Frame owner, final String strSystemId, final String strUniqueId) {
		super(owner, strTITLE, Dialog.ModalityType.MODELESS);
		handleConstruction(strSystemId, strUniqueId);
	}

	private ClusterUseDialog(Dialog owner, final String strSystemId, final String strUniqueId) {
		super(owner, strTITLE, Dialog.ModalityType.MODELESS);
		handleConstruction(strSystemId, strUniqueId);
	}

	/**
	 * The ids must be stored before `setChart`, which looks the cluster up by them. Any exception
	 * from layout, chart building or display is reported through `SCC` instead of escaping the
	 * constructor. When that happens, later steps such as `setVisible` are skipped.
	 */
	private void handleConstruction(final String strSystemId, final String strUniqueId) {
		_strSystemId = strSystemId;
		_strUniqueId = strUniqueId;

		try {
			jbInit();
			setChart();
			pack();
			CenterFrame.CenterThisComponent(this);
			setVisible(true);
		} catch (Exception exc) {
			SCC.DisplayAndWriteException(exc);
		}
	}

	/**
	 * Four of the chart inputs are page counts converted to GB. The provisionable total also goes
	 * in as a label, converted to the largest fitting unit.
	 */
	private void setChart() {
		systemIdDataModel model = HydraDataModel.getOurDataModel().getSystemIdModel(_strSystemId);

		// The timestamp records when the chart data was read, and it is passed to the chart and
		// reused as part of the suggested save-file name.
		FormattedCalendar calendar = FormattedCalendar.fromCalendar(new GregorianCalendar());
		_strDateTime = calendar.toString();

		Cluster cluster = Cluster.getCluster(model.getGlobal(), _strUniqueId);

		UnitConversion uc = new UnitConversion();
		LengthUnitCombo provisionable2 = uc.fromPagesToLargestUnits(cluster.getProvisionablePages());

		// The value is rounded up while its unit is kept, so a converted value of 2.3 is labelled
		// 3.0 in the same unit.
		LengthUnitCombo provisionable3 = new LengthUnitCombo(Math.ceil(provisionable2.getValueDouble()), provisionable2.getUnit());

		// Clearing first keeps the new chart as the only child, which `handleChartSave` relies on
		// when it reads component 0.
		pnlChart.removeAll();

		JPanel chartPanel = DiskUsageSummaryChart.getChartPanel(
				DiskUsageSummaryContainer.getInGBs(cluster.getProvisionedPages(model)).getValueDouble(),
				DiskUsageSummaryContainer.getInGBs(cluster.getNotProvisionedPages(model)).getValueDouble(),
				DiskUsageSummaryContainer.getInGBs(cluster.getUsablePages(model)).getValueDouble(),
				DiskUsageSummaryContainer.getInGBs(cluster.getProvisionablePages()).getValueDouble(),
				provisionable3.toString(),
				cluster.getClusterName().toString(),
				_strSystemId, _strUniqueId, _strDateTime, true);

		pnlChart.add(chartPanel);
	}

	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private JPanel pnlChart = new JPanel();	private JButton btnSaveImage = new JButton();;
	private String _strSystemId;
	private String _strUniqueId;
	private String _strDateTime;

	private void jbInit() {

		this.setLayout(gridBagLayout1);
		this.setResizable(true);

		pnlChart.setLayout(new BorderLayout());	//	make it grow
		btnSaveImage.setText(ApplicationMessages.getString("ClusterUseDialog.saveImageButtonText"));
		btnClose.setText(ApplicationMessages.getString("CommonText.Close"));

		this.add(btnHelp, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
				new Insets(5, 0, 5, 5), 0, 0));

		// The chart spans all five columns with both weights at 1.0, so it takes any extra space
		// when the dialog is resized. The 25-pixel top inset leaves room for the help button
		// placed in the same row's last column.
		this.add(pnlChart, new GridBagConstraints(0, 0, 5, 1, 1.0, 1.0
				,GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(25, 5, 5, 0), 0, 0));

		this.add(btnSaveImage, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 5, 5, 5), 0, 0));

		this.add(btnClose, new GridBagConstraints(4, 5, 1, 1, 0.0, 0.0
				,GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(5, 5, 5, 5), 0, 0));

		/******************************************************
		 * Hook up action listeners
		 *******************************************************/
		btnSaveImage.addActionListener(new ActionListener() {

			// Each save remembers the folder reported back through `setCurrentFolder`, so the next
			// save from this dialog starts in that folder.
			private String _strCurrentFolder = null;
			
			public void actionPerformed(ActionEvent arg0) {
				systemIdDataModel model = HydraDataModel.getOurDataModel().getSystemIdModel(_strSystemId);


				// Builds a name such as "name_id_stamp" from the cluster name, system id and chart
				// timestamp, or an empty prefix when no chart time was recorded.
				String strStartPrefix = _strDateTime != null ? Cluster.getCluster(model.getGlobal(), _strUniqueId).getClusterName().toString()
						+"_"+_strSystemId+"_"+_strDateTime : "";

				// Spaces, colons and slashes from the name and timestamp are turned into
				// underscores so the prefix can be used as a file name.
				strStartPrefix = strStartPrefix.replace(' ', '_');
				strStartPrefix = strStartPrefix.replace(':', '_');
				strStartPrefix = strStartPrefix.replace('/', '_');

				FileUtils.handleSaveFile(_strCurrentFolder,
						strStartPrefix, 
						new String[] {".png",".jpg"}, 
						new GUI_Utilities().getWindowForComponent(ClusterUseDialog.this), 
						new FileUtils.SaveFile() {

							public void setCurrentFolder(String strCurrentFolder) {
								_strCurrentFolder = strCurrentFolder;
							}

							public void handleSaveFile(File file) {
								handleChartSave(file);
							}
						});
			}


			// The format is picked from the chosen file's extension, compared with its leading dot
			// just like the filter list above. Any other extension gives an error message and
			// writes nothing. Nothing is saved unless the chart panel's first child is a
			// `DiskUsageSummaryChart`.
			private void handleChartSave(final File file) {
				String ext = FileUtils.getExtension(file);

				final Component comp = pnlChart.getComponent(0);
				if (comp != null && comp instanceof DiskUsageSummaryChart) {
					if (ext.equalsIgnoreCase(".jpg")) {
						DiskUsageSummaryChart.saveAsJPG(file, ((DiskUsageSummaryChart)comp).getChart());
					} else if (ext.equalsIgnoreCase(".png")) {
						DiskUsageSummaryChart.saveAsPNG(file, ((DiskUsageSummaryChart)comp).getChart());
					} else {
						new GUI_ErrorDialog().ShowErrorDlg(MasterComponent.getMasterComponent(),
								ApplicationMessages.getString("ClusterUseDialog.invalidFileError"), JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		});

		/******************************************************
		 * Hook up class specific action listeners
		 *******************************************************/
		btnClose.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent actionEvent) {

				dispose();
			}
		});
	}
}
