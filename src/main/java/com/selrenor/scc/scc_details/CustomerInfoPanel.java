package com.selrenor.scc.scc_details;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.CustomerInfo;
import com.selrenor.scc.dbd.CustomerInfo2;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.LHN_BaseTextField;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.uniqueId_panel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.border.TitledBorder;

/**
 * The customer and contact information of a management group. The id string of the unique id is
 * the group's system id. Read-only on the registration tab; the edit dialog reads the public
 * fields back when it saves.
 */
public class CustomerInfoPanel extends uniqueId_panel implements updatePanel_interface
{
	private static final long serialVersionUID = -4470196861372209185L;

	public LHN_BaseTextField siteId_value = new LHN_BaseTextField();
	public LHN_BaseTextField customerName_value = new LHN_BaseTextField();
	public LHN_BaseTextField contactName_value = new LHN_BaseTextField();
	public LHN_BaseTextField contactEmail_value = new LHN_BaseTextField();
	public LHN_BaseTextField contactPhone_value = new LHN_BaseTextField();
	public LHN_BaseTextField contactAddress_street1_value = new LHN_BaseTextField();
	public LHN_BaseTextField contactAddress_street2_value = new LHN_BaseTextField();
	public LHN_BaseTextField contactAddress_city_value = new LHN_BaseTextField();
	public LHN_BaseTextField contactAddress_state_value = new LHN_BaseTextField();
	public LHN_BaseTextField contactAddress_country_value = new LHN_BaseTextField();
	public LHN_BaseTextField contactAddress_zip_value = new LHN_BaseTextField();

	private final boolean editable;

	public CustomerInfoPanel(unique_Id_Base ubase, boolean editable)
	{
		super(ubase.getIdString(), ubase.systemID, ubase.serialNum);
		this.editable = editable;
		// Errors are shown and logged, so the panel may be only partly built.
		try
		{
			jbInit();
		}
		catch (Exception e)
		{
			SCC.DisplayAndWriteException(e);
		}
	}

	private void jbInit() throws Exception
	{
		setLayout(new GridBagLayout());
		setBorder(new TitledBorder(ApplicationMessages.getString("CustomerInfoPanel.title")));

		addRow(0, "CustomerInfoPanel.siteIdLabelText", siteId_value);
		addRow(1, "CustomerInfoPanel.customerNameLabelText", customerName_value);
		addRow(2, "CustomerInfoPanel.contactNameLabelText", contactName_value);
		addRow(3, "CustomerInfoPanel.contactEmailLabelText", contactEmail_value);
		addRow(4, "CustomerInfoPanel.contactPhoneLabelText", contactPhone_value);
		addRow(5, "CustomerInfoPanel.streetLabelText", contactAddress_street1_value);
		addRow(6, "CustomerInfoPanel.street2LabelText", contactAddress_street2_value);
		addRow(7, "CustomerInfoPanel.cityLabelText", contactAddress_city_value);
		addRow(8, "CustomerInfoPanel.stateLabelText", contactAddress_state_value);
		addRow(9, "CustomerInfoPanel.countryLabelText", contactAddress_country_value);
		addRow(10, "CustomerInfoPanel.zipLabelText", contactAddress_zip_value);
	}

	private void addRow(int row, String labelKey, LHN_BaseTextField value)
	{
		LHN_Label_Highlight label = new LHN_Label_Highlight();
		label.setText(ApplicationMessages.getString(labelKey));
		value.setEditable(editable);
		// A single column keeps the preferred width small, so the fill sets the width.
		value.setColumns(1);
		add(label, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(3, 5, 3, 5), 0, 0));
		add(value, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5), 0, 0));
	}

	/**
	 * Fills the fields from the group's customer information, or clears them when the group has
	 * none or is not logged in. The second street line is only held by the newer format, so it
	 * can only be edited when the group writes that format.
	 */
	public void setAllValuesInThisPanel()
	{
		CustomerInfo ci = null;
		boolean hasStreet2 = false;
		systemIdDataModel sm = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.getIdString());
		if (sm != null && sm.getGlobal() != null)
		{
			Global g = sm.getGlobal();
			ci = g.custInfo;
			hasStreet2 = g.canDo90Stuff();
		}

		siteId_value.setText(ci != null ? ci.siteId : "");
		customerName_value.setText(ci != null ? ci.customerName : "");
		contactName_value.setText(ci != null ? ci.contactName : "");
		contactEmail_value.setText(ci != null ? ci.contactEmail : "");
		contactPhone_value.setText(ci != null ? ci.contactPhone : "");
		contactAddress_street1_value.setText(ci != null ? ci.contactAddress_street : "");
		contactAddress_street2_value.setText(ci instanceof CustomerInfo2 ? ((CustomerInfo2) ci).contactAddress_street2 : "");
		contactAddress_city_value.setText(ci != null ? ci.contactAddress_city : "");
		contactAddress_state_value.setText(ci != null ? ci.contactAddress_state : "");
		contactAddress_country_value.setText(ci != null ? ci.contactAddress_country : "");
		contactAddress_zip_value.setText(ci != null ? ci.contactAddress_zip : "");
		contactAddress_street2_value.setEditable(editable && hasStreet2);
	}
}
