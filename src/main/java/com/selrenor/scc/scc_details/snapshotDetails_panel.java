/*
 * Specializes the shared volume and snapshot details panel for a snapshot. The constructor sets
 * the help topic, optionally docks a snapshot task menu below the fields, and retitles the border.
 * The overrides supply the snapshot-specific hook values: the snapshot flag, the text listing
 * associated volumes, and the snapshot alarm status.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.event.AlarmDataModel;
import com.selrenor.scc.scc_display.ItemStatus;
import com.selrenor.scc.scc_display.SnapshotMenu;
import com.selrenor.scc.scc_interface.systemIdDataModel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.Iterator;
import java.util.List;

import javax.swing.JMenuBar;
import javax.swing.JPanel;

public class snapshotDetails_panel extends VolSnapDetailsBase {

	private static final long serialVersionUID = -1181588611288695848L;

	/** Main constructor. */
	public snapshotDetails_panel(unique_Id_Base ubase) {
		// Delegates with showMenu set to true, so the task menu is shown unless a caller asks
		// otherwise.
		this(ubase, true);
	}

	/** Constructor. */
	public snapshotDetails_panel(unique_Id_Base ubase, boolean showMenu) {
		super(ubase);

		// Help button.
		jButtonHelp.setHelpID("SnapshotDetailsTab");

		// Add the menu bar.
		if (showMenu)
			doMenu(ubase, this, 0, 4, 1);

		// Use snapshot title.
		volumeBorder.setTitle(ApplicationMessages
				.getString("snapshotDetails_panel.snapshotTitle"));
	}

	/** Adds the snapshot tasks menu. */
	private void doMenu(unique_Id_Base ubase, JPanel panel, int x, int y, int width) {
		// The menu bar goes into grid cell (x, y), spanning width columns and one row, with
		// horizontal weight 1 and vertical weight 0. The constructor passes column 0, row 4, width
		// 1, so the bar stretches across that cell.
		JMenuBar mbar = new JMenuBarFontIncrease();
		mbar.add(new SnapshotMenu(SnapshotMenu.State.TASK_BUTTON));
		panel.add(mbar, new GridBagConstraints(x, y, width, 1, 1, 0,
				GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 3, 2, 5),
				0, 0));
	}

	@Override
	protected boolean isSnapshot() {
		return true;
	}

	@Override
	protected String getAssociatedSnapshotText(VolumeStack vs, systemIdDataModel dataModel) {

		// Kept as the result when the list is null or empty.
		String aSnapString = ApplicationMessages
				.getString("snapshotDetails_panel.noAssociatedVolumesText");
		java.util.List tempList = vs.getAssociatedSnapshots(dataModel.getGlobal());
		if (tempList != null && tempList.size() > 0) {
			// Reset to empty so the length test below can tell the first volume from the ones
			// after it.
			aSnapString = "";

			Iterator i = tempList.iterator();
			while (i.hasNext()) {
				Volume pg = (Volume) i.next();
				if (aSnapString.length() > 0) {
					// Later names are joined through a localized pattern. For volumes A, B and C
					// the string becomes A, then format(A, B), then format(format(A, B), C).
					aSnapString = ApplicationMessages.getFormattedString(
							"snapshotDetails_panel.volumeListFormat", new Object[] { aSnapString,
									pg.getVolumeName() });
				} else
					aSnapString = pg.getVolumeName().toString();
			}
		}

		return aSnapString;

	}

	@Override
	protected ItemStatus getAlarmStatus() {
		// The status is looked up from a snapshot alarm item keyed by this panel's id and system
		// ID.
		return ItemStatus.getItemStatus(new AlarmDataModel.SnapshotAlarmItem(ubase.getId(),
				ubase.systemID), ubase.systemID);
	}

}
