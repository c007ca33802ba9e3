/*
 * Shows a closable warning dialog with one table row per system: its name, address, model, and
 * current, required and to-be-added memory. Two fixed messages follow the table, the second
 * containing a clickable link. Both constructors pass a localized title to BaseDialog and then
 * call init, which builds the whole content panel from the supplied list. The class is abstract,
 * and init leaves both top warning labels without text, so any text there is set outside this
 * class.
 */
package com.selrenor.scc.scc_dialogs;

import com.selrenor.Hardware_API.ReturnedDataObjects.Info_UnmapMemory;
import com.selrenor.Hardware_API.Utilities.UnitConversion;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.dialog.BaseDialog;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.scc_interface.LaunchBrowserAdapter;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

public abstract class UnmapMemoryWarningDialog extends BaseDialog
{


	/**
	 * Row 0 of the layout. It carries the minor warning icon, with the label's text aligned to the
	 * top edge of the icon.
	 */
	protected JLabel topWarningLabel1;
	/**
	 * Row 1 of the layout; it is created empty and nothing in this class fills it.
	 */
	protected JLabel topWarningLabel2;
	
	/**
	 * The header order must match the order of values in each rowData array built in init. The six
	 * headers are read from the message bundle once per instance.
	 */
	protected String[] tableColumns =
	{
			ApplicationMessages.getString("UnmapMemoryWarningDialog.systemNameColumn"),
			ApplicationMessages.getString("UnmapMemoryWarningDialog.ipAddressColumn"),
			ApplicationMessages.getString("UnmapMemoryWarningDialog.modelColumn"),
			ApplicationMessages.getString("UnmapMemoryWarningDialog.currentMemoryColumn"),
			ApplicationMessages.getString("UnmapMemoryWarningDialog.requiredMemoryColumn"),
			ApplicationMessages.getString("UnmapMemoryWarningDialog.memoryToAddColumn")
	};

	protected UnmapMemoryWarningDialog(Dialog owner, systemIdDataModel systemDataModel, ArrayList<UnmapMemoryInfo> displayInfos)
	{
		super(owner, systemDataModel, ApplicationMessages.getString("UnmapMemoryWarningDialog.titleText"));
		init(displayInfos);
	}

	protected UnmapMemoryWarningDialog(Frame owner, systemIdDataModel systemDataModel, ArrayList<UnmapMemoryInfo> displayInfos)
	{
		super(owner, systemDataModel, ApplicationMessages.getString("UnmapMemoryWarningDialog.titleText"));
		init(displayInfos);
	}

	/**
	 * Because init hides the OK button, this renamed Close button is the only dialog button, and
	 * it just disposes the window.
	 */
	@Override
	public void b_cancel_actionPerformed(ActionEvent e)
	{
		dispose();
	}

	private void init(ArrayList<UnmapMemoryInfo> displayInfos)
	{
		JPanel contentPanel = new JPanel();
		contentPanel.setLayout(new GridBagLayout());
		
		getOkButton().setVisible(false);
		getCancelButton().setText(ApplicationMessages.getString("CommonText.Close"));
		
		topWarningLabel1 = new JLabel();
		topWarningLabel1.setIcon(IconNames.getIconNames().minor15Icon);
		topWarningLabel1.setVerticalTextPosition(SwingConstants.TOP);
		
		topWarningLabel2 = new JLabel();
		
		LHN_Table infoTable = new LHN_Table(tableColumns, true, null);
		
		LHN_ScrollPane infoScrollPane = new LHN_ScrollPane();
		
		for (int i=0; i<displayInfos.size(); i++)
		{
			UnmapMemoryInfo unmapInfo = displayInfos.get(i);
			
			Info_UnmapMemory unMapInfo = unmapInfo.getMemoryInfo();
			
			String currentMemory = unMapInfo.getCurrentMemory();
			// Each memory string must contain "GB", and only the text before its first occurrence
			// is kept, e.g. "16GB" becomes "16". A value without "GB" gives indexOf -1, substring
			// then throws StringIndexOutOfBoundsException, and init stops there.
			String currentWithoutGB = currentMemory.substring(0, currentMemory.indexOf("GB"));
			
			String requiredMemory = unMapInfo.getRequiredMemory();
			String requiredWithoutGB = requiredMemory.substring(0, requiredMemory.indexOf("GB"));
			
			String requiredToAdd = unMapInfo.getMemoryToAdd();
			String addingWithoutGB = requiredToAdd.substring(0, requiredToAdd.indexOf("GB"));
			
			// Each stripped number is rejoined with the localized GB unit through the memoryFormat
			// message, so the unit text follows the user's language rather than the raw suffix.
			Object[] rowData =
			{
					unmapInfo.getSystemName(),
					unmapInfo.getSystemIP(),
					unMapInfo.getMktgModelName(),
					ApplicationMessages.getFormattedString(
							"UnmapMemoryWarningDialog.memoryFormat",
							new Object[]
							{
									currentWithoutGB,
									UnitConversion.UnitsToString(UnitConversion.UNITS.GB)
							}),
					ApplicationMessages.getFormattedString(
							"UnmapMemoryWarningDialog.memoryFormat",
							new Object[]
							{
									requiredWithoutGB,
									UnitConversion.UnitsToString(UnitConversion.UNITS.GB)
							}),
					ApplicationMessages.getFormattedString(
							"UnmapMemoryWarningDialog.memoryFormat",
							new Object[]
							{
									addingWithoutGB,
									UnitConversion.UnitsToString(UnitConversion.UNITS.GB)
							}),
			};
			
			// The cast requires the LHN_Table model to be a DefaultTableModel. Rows are appended
			// in list order, and an empty list leaves only the headers.
			DefaultTableModel tableModel = (DefaultTableModel)infoTable.getModel();
			tableModel.addRow(rowData);
		}
		
		infoScrollPane.getViewport().add(infoTable);
		// The table area is fixed at 700x150, and the scroll pane scrolls any rows beyond that.
		infoScrollPane.setPreferredSize(new Dimension(700, 150));
		infoScrollPane.setMinimumSize(new Dimension(700, 150));
		
		JLabel bottomLabel1 = new JLabel(ApplicationMessages.getString("UnmapMemoryWarningDialog.bottomLabel1"));
		
		JLabel bottomLabel2 = new JLabel();
		String linkText = "http://www.vendor.example/go/P4000G2memory";
	    
	    // The same link string is rendered as blue, underlined HTML and is also handed to
	    // LaunchBrowserAdapter below, so the shown text and the opened target only match while
	    // both uses share this one variable.
	    String formattedText = UserLocaleMessageFormat.format("<font color=\"blue\"><u>{0}</u></font>", new Object[]
	    {
	    		linkText
	    });
	    String bottomText2 = ApplicationMessages.getFormattedHtmlString("UnmapMemoryWarningDialog.bottomLabel2", new Object[]
	    {
	    		formattedText
	    });
	    
	    LaunchBrowserAdapter.createAdapter( bottomLabel2, linkText );

		bottomLabel2.setText(bottomText2);
		
		contentPanel.add(
				topWarningLabel1, new GridBagConstraints(
						0, 0,1, 1,
						1.0, 1.0,
						GridBagConstraints.NORTHWEST,
						GridBagConstraints.HORIZONTAL,
						new Insets(5, 5, 5, 5),
						0, 0));
		contentPanel.add(
				topWarningLabel2, new GridBagConstraints(
						0, 1,1, 1,
						1.0, 1.0,
						GridBagConstraints.NORTHWEST,
						GridBagConstraints.HORIZONTAL,
						new Insets(5, 5, 5, 5),
						0, 0));
		// Row 2 is the only cell that fills both ways. Its weighty of 2.0, against 1.0 for each
		// label, gives it twice their share of spare height, e.g. 60 spare pixels split 10, 10,
		// 20, 10, 10.
		contentPanel.add(
				infoScrollPane, new GridBagConstraints(
						0, 2,1, 1,
						1.0, 2.0,
						GridBagConstraints.NORTHWEST,
						GridBagConstraints.BOTH,
						new Insets(5, 5, 5, 5),
						0, 0));
		contentPanel.add(
				bottomLabel1, new GridBagConstraints(
						0, 3, 1, 1,
						1.0, 1.0,
						GridBagConstraints.NORTHWEST,
						GridBagConstraints.HORIZONTAL,
						new Insets(5, 5, 5, 5),
						0, 0));
		contentPanel.add(
				bottomLabel2, new GridBagConstraints(
						0, 4, 1, 1,
						1.0, 1.0,
						GridBagConstraints.NORTHWEST,
						GridBagConstraints.HORIZONTAL,
						new Insets(5, 5, 5, 5),
						0, 0));

		addCenterComponent(contentPanel);

		// Minimum and preferred sizes are both 775x350, wider than the 700-pixel table plus its
		// 5-pixel insets.
		setMinimumSize(new Dimension(775, 350));
		setPreferredSize(new Dimension(775, 350));
	}
}
