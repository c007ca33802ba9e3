/*
 * Holds the VIP settings and the iSNS server list for the cluster edit dialog. The constructor
 * builds one of two VIP sub-panels based on what the model's Global reports, and jbInit lays out
 * that panel above a bordered list of iSNS addresses with Add, Edit and Delete buttons. setValues
 * loads a Cluster into both parts. The getters then read the user's edits back out: getISNSArray
 * for the servers, and getUseVIP, getVirtualIPs and getSubnets for the subnet panel. Add and
 * Delete come in through the button adapters, and Edit and a list double-click both go through
 * doDoubleAction.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.dbd.DbString;
import com.selrenor.scc.dbd.Global;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.System_Inet;
import com.selrenor.scc.nsmConfigGUI.IPAddEditDialog;
import com.selrenor.scc.nsmConfigGUI.LHN_List;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table_DoubleClickInterface;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class ClusterEdit_iSCSI_Panel extends JPanel implements LHN_Table_DoubleClickInterface
{
	private static final long serialVersionUID = -2509697993969145696L;
	private GridBagLayout gridBagLayout_main = new GridBagLayout();
	/**
	 * The constructor creates only one of these two panels and leaves the other null, so every
	 * later use has to repeat the same capability test.
	 */
	ClusterEdit_VIP_Panel vip_panel = null;
	ClusterEdit_VipSubnet_Panel vipSubnets_panel = null;

	JPanel isns_panel = new JPanel();
	TitledBorder isns_titledBorder;
	private LHN_ScrollPane jScrollPane1 = new LHN_ScrollPane();
	/**
	 * The panel passes itself to the list so that a double-click reaches doDoubleAction, the same
	 * method the Edit button calls.
	 */
	LHN_List jTable_iSNS = new LHN_List(new DefaultListModel(), this);
	JButton jButton_del = new JButton();
	JButton jButton_add = new JButton();
	JButton jButton_edit = new JButton();
	private systemIdDataModel sysIdDataModel = null;

	/**
	 * When there is no model or no Global, the constructor falls back to a VIP panel built with
	 * both flags false.
	 */
	public ClusterEdit_iSCSI_Panel(systemIdDataModel sys1, Id id)
	{
		sysIdDataModel = sys1;
		Global gb = null;
		if (sysIdDataModel != null)
		{
			gb = sysIdDataModel.getGlobal();
		}
		if (gb != null)
		{
			if (gb.canDo70Stuff())
			{
				// With no Id, the subnet panel gets a null id string; otherwise it gets the Id's
				// string form.
				if (id == null)
				{
					vipSubnets_panel = new ClusterEdit_VipSubnet_Panel(
							gb.getSystemId(), null, true);
				}
				else
				{
					vipSubnets_panel = new ClusterEdit_VipSubnet_Panel(
							gb.getSystemId(), id.getIdAsString(), true);
				}
				// The subnet panel is pinned to 460x200 by setting the minimum, preferred and
				// maximum sizes to the same value, so the grid bag cannot stretch or shrink it.
				Dimension size = new Dimension(460, 200);
				vipSubnets_panel.setMaximumSize(size);
				vipSubnets_panel.setMinimumSize(size);
				vipSubnets_panel.setPreferredSize(size);
			}
			else
			{
				vip_panel = new ClusterEdit_VIP_Panel(gb.canDo50Stuff(), false);
			}
		}
		else
		{
			vip_panel = new ClusterEdit_VIP_Panel(false, false);
		}
		// Layout failures are reported through SCC rather than rethrown, so the panel is still
		// returned, possibly part-built.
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
		this.setLayout(gridBagLayout_main);
		Global gb = null;
		if (sysIdDataModel != null)
		{
			gb = sysIdDataModel.getGlobal();
		}
		// The iSNS buttons and list stay disabled unless the Global reports canDo50Stuff.
		if (gb == null || !gb.canDo50Stuff())
		{
			setEnableISNSControls(false);
		}
		jButton_del.setText(ApplicationMessages.getString("ClusterEdit_iSCSI_Panel.deleteServerButtonText"));
		jButton_del
				.addActionListener(new ClusterEdit_iSCSI_Panel_jButton_del_actionAdapter(
						this));

		jButton_add.setText(ApplicationMessages.getString("ClusterEdit_iSCSI_Panel.addServerButtonText"));
		jButton_add
				.addActionListener(new ClusterEdit_iSCSI_Panel_jButton_add_actionAdapter(
						this));

		jButton_edit.setText(ApplicationMessages.getString("ClusterEdit_iSCSI_Panel.editServerButtonText"));
		jButton_edit
				.addActionListener(new ClusterEdit_iSCSI_Panel_jButton_edit_actionAdapter(
						this));
		// This test has to pick the same panel the constructor built, because the other one is
		// null.
		if (gb != null && gb.canDo70Stuff())
		{
			this.add(vipSubnets_panel, new GridBagConstraints(0, 0, 2, 1, 1.0,
					1.0, GridBagConstraints.WEST,
					GridBagConstraints.BOTH, new Insets(0, 2, 0, 1), 0,
					0));
		}
		else
		{
			this.add(vip_panel, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0,
					GridBagConstraints.WEST,
					GridBagConstraints.BOTH, new Insets(5, 3, 5, 3), 0, 0));
		}
		jScrollPane1.setMinimumSize(new Dimension(440, 115));
		jScrollPane1.setPreferredSize(new Dimension(440, 115));
		jScrollPane1.getViewport().add(jTable_iSNS, null);

		isns_titledBorder = new TitledBorder(ApplicationMessages.getString("ClusterEdit_iSCSI_Panel.iSNSServersBorderText"));
		isns_panel.setLayout(new GridBagLayout());
		isns_panel.setBorder(isns_titledBorder);
		isns_panel.setPreferredSize(new Dimension(460, 180));
		isns_panel.setMinimumSize(new Dimension(460, 180)); 
		isns_panel.add(jScrollPane1, new GridBagConstraints(0, 0, 3, 2, 1.0,
				1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
				new Insets(5, 5, 0, 5), 0, 0));

		// All three buttons share grid cell (0,2); their WEST, CENTER and EAST anchors spread them
		// across that one cell instead of giving each its own column.
		isns_panel.add(jButton_add, new GridBagConstraints(0, 2, 1, 1, 1.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 4, 5, 5), 0, 0));
		isns_panel.add(jButton_edit, new GridBagConstraints(0, 2, 1, 1, 1.0,
				0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(5, 5, 5, 5), 0, 0));
		isns_panel.add(jButton_del, new GridBagConstraints(0, 2, 1, 1, 1.0,
				0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(5, 5, 5, 4), 0, 0));

		this.add(isns_panel, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(0, 3, 5, 3), 0, 0));
	}

	/**
	 * Enables or disables the whole iSNS area together: the three buttons, the list and its scroll
	 * pane.
	 */
	private void setEnableISNSControls(boolean e)
	{
		jButton_del.setEnabled(e);
		jButton_add.setEnabled(e);
		jButton_edit.setEnabled(e);
		jTable_iSNS.setEnabled(e);
		jScrollPane1.setEnabled(e);
	}

	/**
	 * These three delegate to the subnet panel, which exists only when the Global reported
	 * canDo70Stuff at construction.
	 */
	public boolean getUseVIP()
	{
		return vipSubnets_panel.getUseVIP();

	}

	public System_Inet[] getVirtualIPs()
	{
		return vipSubnets_panel.getVirtualIPs();
	}

	public System_Inet[] getSubnets()
	{
		return vipSubnets_panel.getSubnets();
	}

	/**
	 * A null Cluster loads defaults: use VIP on and empty VIP and subnet lists, or an empty legacy
	 * VIP panel.
	 */
	public void setValues(Cluster c)
	{
		Global gb = null;
		if (sysIdDataModel != null)
		{
			gb = sysIdDataModel.getGlobal();
		}

		if(c != null)
		{
			if (gb == null || !gb.canDo50Stuff())
			{
				setEnableISNSControls(false);
			}
			// The 80 test comes before the 70 test, so a Global that passes both also gets
			// setUseVIPenable. That method receives the disable flag as-is, while setUseVIP
			// receives it inverted.
			if (gb != null && gb.canDo80Stuff())
			{
				boolean dv = c.getDisableVIP();
				vipSubnets_panel.setUseVIP(!dv);
				vipSubnets_panel.setUseVIPenable(dv);
				vipSubnets_panel.setVIPsSubnets(c.getVirtualIPs(), c.getSubnetMasks());
			}
			else if (gb != null && gb.canDo70Stuff())
			{
				boolean dv = c.getDisableVIP();
				vipSubnets_panel.setUseVIP(!dv);
				vipSubnets_panel.setVIPsSubnets(c.getVirtualIPs(), c.getSubnetMasks());
			}
			else
			{
				// On the legacy panel, the first argument is true when the cluster's VIP reports
				// isNonZero() as false.
				vip_panel.setValues(!c.get_VIP().isNonZero(), c.get_VIP(),
						c.get_Vmask(), c.get_Vgate());
			}
		} else {
			if (gb != null && gb.canDo80Stuff())
			{
				vipSubnets_panel.setUseVIP(true);
				vipSubnets_panel.setUseVIPenable(false);
				vipSubnets_panel.setVIPsSubnets(null, null);
			}
			else if (gb != null && gb.canDo70Stuff())
			{
				vipSubnets_panel.setUseVIP(true);
				vipSubnets_panel.setVIPsSubnets(null, null);
			}
			else
			{
				vip_panel.setValues(false, null, null, null);
			}
		}
		// The cluster's iSNS entries are appended in array order as their toString values; the
		// list is not cleared first.
		if (c != null)
		{
			DbString[] isns_servers = c.get_iSNS_array();
			for (int i = 0; i < isns_servers.length; i++)
			{
				((DefaultListModel)jTable_iSNS.getModel()).addElement(isns_servers[i].toString());
			}

		}
	}

	/**
	 * Turns each list entry back into a DbString in display order; an empty list gives a
	 * zero-length array.
	 */
	public DbString[] getISNSArray()
	{
		DbString[] servers = new DbString[jTable_iSNS.getModel().getSize()];
		for (int i = 0; i < jTable_iSNS.getModel().getSize(); i++)
		{
			servers[i] = new DbString(jTable_iSNS.getModel().getElementAt(i).toString());
		}

		return servers;
	}

	void jButton_add_actionPerformed(ActionEvent e)
	{
		// The list is capped at three servers. When it already holds three, the add dialog is not
		// opened at all and a formatted warning is shown instead.
		if(jTable_iSNS.getModel().getSize() >= 3)
		{
			new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getFormattedString("ClusterEdit_iSCSI_Panel.serverNumberLimit", new Object[] {Integer.valueOf(3)}),JOptionPane.WARNING_MESSAGE);
		} else {
			String newStr = IPAddEditDialog.ShowIPAddEditDialog(this, ApplicationMessages.getString("ClusterEdit_iSCSI_Panel.addServerDialogTitle"), "");
			// A null or empty result from the address dialog leaves the list untouched.
			if(newStr == null || newStr.equals(""))
			{
				return;
			} else {
				//if it already exists in the array tell the user
				if(this.isDuplicateIP(newStr))
				{
					new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("ClusterEdit_iSCSI_Panel.addressExistsError"),JOptionPane.WARNING_MESSAGE);
				} else {
					((DefaultListModel)jTable_iSNS.getModel()).addElement(newStr.toString());
				}
			}
		}
	}

	/**
	 * Checks for an exact, case-sensitive string match against each list entry. Differently
	 * written forms of the same address are therefore not treated as duplicates.
	 */
	private boolean isDuplicateIP(String ipAddress)
	{
		for(int i = 0; i < jTable_iSNS.getModel().getSize(); i++)
		{
			if(jTable_iSNS.getModel().getElementAt(i).toString().equals(ipAddress))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Edit works only on a single selected row. Zero or several selected rows produce the
	 * select-one warning instead.
	 */
	@Override
	public void doDoubleAction()
	{
		int[] vrows = jTable_iSNS.getSelectedIndices();
		if (vrows != null && vrows.length == 1)
		{
			String oldStr = jTable_iSNS.getModel().getElementAt(vrows[0]).toString();
			String newStr = IPAddEditDialog.ShowIPAddEditDialog(this, ApplicationMessages.getString("ClusterEdit_iSCSI_Panel.editServerDialogTitle"), oldStr);
			if(newStr == null || newStr.equals(""))
			{
				return;
			} else if(!newStr.equals(oldStr) && this.isDuplicateIP(newStr)) {
				new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("ClusterEdit_iSCSI_Panel.addressExistsError"),JOptionPane.WARNING_MESSAGE);
			} else {
				((DefaultListModel)jTable_iSNS.getModel()).removeElementAt(vrows[0]);
				((DefaultListModel)jTable_iSNS.getModel()).insertElementAt(newStr.toString(), vrows[0]);
			}
		}
		else
		{
			new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("ClusterEdit_iSCSI_Panel.selectOneForEditError"), JOptionPane.WARNING_MESSAGE);
		}
	}

	void jButton_del_actionPerformed(ActionEvent e)
	{
		int[] rowsSelected = jTable_iSNS.getSelectedIndices();

		// Delete asks for confirmation once for the whole selection, then removes every selected
		// row.
		if (rowsSelected != null && rowsSelected.length >= 1)
		{
			int go = JOptionPane.showConfirmDialog(new GUI_Utilities().getWindowForComponent(this), new GUI_ErrorDialog().BreakStringIntoArray(ApplicationMessages.getString("ClusterEdit_iSCSI_Panel.deleteConfirmation")),Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name,JOptionPane.OK_CANCEL_OPTION,JOptionPane.WARNING_MESSAGE);

			if (go == JOptionPane.OK_OPTION)
			{
				// The loop walks the selection backwards so that an earlier removal does not shift
				// a later target. For example, with selection [1,3], row 3 goes first and row 1 is
				// still at index 1.
				for (int i = rowsSelected.length-1; i >= 0; i--)
				{
					((DefaultListModel)jTable_iSNS.getModel()).removeElementAt(rowsSelected[i]);
				}
			}
		}
		else
		{
			new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages.getString("ClusterEdit_iSCSI_Panel.selectOneForDeleteError"), JOptionPane.WARNING_MESSAGE);
		}
	}

}
