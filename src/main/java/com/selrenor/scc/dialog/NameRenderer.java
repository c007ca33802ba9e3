/*
 * Renders the name column of a ListeningTable: it looks up the row's unique id in that system's
 * global data and shows the name and icon of the first match. It tries a client auth group, then a
 * volume list, then a volume stack. If the model, its global data or every match is missing, the
 * text is the localized not-applicable string.
 */
package com.selrenor.scc.dialog;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Client_Auth;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeList;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.scc_details.DefaultHtmlTableCellRenderer;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;

final class NameRenderer extends DefaultHtmlTableCellRenderer
{

	private static final long serialVersionUID = -7240830787185572985L;


	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
		 int row, int column)
	{
		JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
						column);
		// A null cell keeps the superclass rendering and skips the lookup.
		if (value==null)
			return label;
		// Because of this cast, the renderer works only on ListeningTable instances.
		ListeningTable lt = (ListeningTable) table;
		ListeningTableModel ltm = lt.getListeneingTableModel();
		
		assert (ltm != null);
		unique_Id_Base id = ltm.getTableInfoForRow(row).getUniqueIdBase();
		String cellValue = ApplicationMessages.getString("CommonText.notApplicable");
		systemIdDataModel model = HydraDataModel.getOurDataModel().getSystemIdModel(id.systemID);
		if (model != null && model.getGlobal() != null) {
			assert (column == 0);
			Client_Auth ca = model.getGlobal().getClientAuth(id.getId());
			VolumeList vl = model.getGlobal().getVolumeList(id.getId());
			Volume vs = model.getGlobal().getVolume(id.getId());
			// Checked in priority order, so an id matching a Client_Auth never reaches the other
			// two.
			if (ca != null) {
				cellValue = ca.getClient_AuthName().toString();
				label.setIcon(IconNames.getIconNames().authGroupTreeNode);
			} else if (vl!=null) {
				cellValue = vl.getVolumeListName().toString();
				label.setIcon(IconNames.getIconNames().serverClusterTreeNode);
			} else if (vs instanceof VolumeStack) {
				cellValue = vs.getVolumeName().toString();
				label.setIcon(((VolumeStack)vs).getIcon(model.getGlobal(), VolumeStack.IconContext.Table));
			}
		}
		label.setText(cellValue);
		return label;
	}

}
