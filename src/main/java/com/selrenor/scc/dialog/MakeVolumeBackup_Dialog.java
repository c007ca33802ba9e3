/*
 * Shows a confirmation dialog that turns the given volume into a secondary volume under a new
 * name, with an optional description. Create picks a Dialog or Frame owner, and init_all lays out
 * the warnings and the name and description fields and proposes a free name. On OK,
 * b_ok_actionPerformed checks the name and description, may warn about the volume's schedules, and
 * then queues Operation.changePrimaryVolumeToSecondary. The fields set in init_all (backUpVol,
 * nameNotToUse, includeHeader and the execute flag) are read again on OK. After queuing, the
 * dialog either runs the base OK handling or just closes, depending on that flag.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Name;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.Schedule;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.nsmConfigGUI.LHN_BaseTextField;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.nsmConfigGUI.LhnTextField;
import com.selrenor.scc.prefs.CmcNamingPreference;
import com.selrenor.scc.prefs.PreferenceService;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class MakeVolumeBackup_Dialog extends BaseDialog {

	private static final long serialVersionUID = -8189557268415780028L;
	/**
	 * The volume being changed; it stays null if init_all returns early.
	 */
	private Volume backUpVol = null;
	private LhnTextField snapVolNameTextField = LhnTextField.newNameField();
	private LHN_BaseTextField descriptionTextField = new LHN_BaseTextField();
	/**
	 * A name that both the proposed name and OK reject, even though no volume in the model has it
	 * yet.
	 */
	private String nameNotToUse = "";
	private boolean includeHeader = true;
	/**
	 * When true, OK hands on to the base class after queuing; when false, OK only closes the
	 * dialog.
	 */
	private boolean _bExecuteOperationOnOK = false;

	public static MakeVolumeBackup_Dialog Create(Component parent, systemIdDataModel data_model, Volume bVol,
			String nameNotToUse, boolean includeHeader, boolean bExecuteOperationOnOK) {
		// Any owner window that is not a Dialog is cast to Frame.
		Window w = (new GUI_Utilities()).getWindowForComponent(parent);
		if (w instanceof Dialog)
			return new MakeVolumeBackup_Dialog((Dialog) w, data_model, bVol, nameNotToUse, includeHeader,
					bExecuteOperationOnOK);
		return new MakeVolumeBackup_Dialog((Frame) w, data_model, bVol, nameNotToUse, includeHeader,
				bExecuteOperationOnOK);
	}

	private MakeVolumeBackup_Dialog(Dialog parent, systemIdDataModel data_model, Volume bVol, String nameNotToUse,
			boolean includeHeader, boolean bExecuteOperationOnOK) {
		super(parent, data_model, ApplicationMessages.getString("MakeVolumeBackup_Dialog.title")); //$NON-NLS-1$

		init_all(bVol, nameNotToUse, includeHeader, bExecuteOperationOnOK);
	}

	private MakeVolumeBackup_Dialog(Frame parent, systemIdDataModel data_model, Volume bVol, String nameNotToUse,
			boolean includeHeader, boolean bExecuteOperationOnOK) {
		super(parent, data_model, ApplicationMessages.getString("MakeVolumeBackup_Dialog.title")); //$NON-NLS-1$

		init_all(bVol, nameNotToUse, includeHeader, bExecuteOperationOnOK);
	}

	private void init_all(Volume bVol, String nameNotToUse, boolean includeHeader, boolean bExecuteOperationOnOK) {
		// On an earlier failure nothing is stored or laid out, so the fields keep their defaults.
		if (anyFaliures()) {
			return;
		}

		// Without this capability an error is shown and no center panel is added, so the dialog
		// has no content.
		if (!((systemIdDataModel) dialogDone).getGlobal().canDo42Stuff()) {
			new GUI_ErrorDialog().ShowErrorDlg(this,
					ApplicationMessages.getString("MakeVolumeBackup_Dialog.upgradeBeforeCreateError"), //$NON-NLS-1$
					2);
			return;
		}

		jButtonHelp.setHelpID(LhnJavaHelpStrings.getLhnJavaHelpStrings().ChangePriVolumeToSec_Dialog_HS);

		// The name field is bound to the current system id before any text is placed in it.
		snapVolNameTextField.setSystemIds(((systemIdDataModel) dialogDone).getSystemID());
		this.nameNotToUse = nameNotToUse;
		this.backUpVol = bVol;
		this.includeHeader = includeHeader;
		_bExecuteOperationOnOK = bExecuteOperationOnOK;

		JPanel pnlHacked = new JPanel();
		pnlHacked.setLayout(new GridBagLayout());
		int row = 0;
		String strMsg = ApplicationMessages.getString("MakeVolumeBackup_Dialog.dataLossWarning1"); //$NON-NLS-1$
		// Each message is split into lines, and each line becomes its own JLabel spanning both
		// columns; row moves down once per label.
		String[] astrMsg = (new GUI_ErrorDialog()).BreakStringIntoArray(strMsg);
		for (int i = 0; i < astrMsg.length; ++i) {
			JLabel dataWarningLabel = new JLabel(astrMsg[i]);
			dataWarningLabel.setFont(dataWarningLabel.getFont().deriveFont(Font.BOLD));
			pnlHacked.add(dataWarningLabel, new GridBagConstraints(0, row++, 2, 1, 0, 0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
		}
		strMsg = ApplicationMessages.getFormattedString("MakeVolumeBackup_Dialog.primaryVolumeMessage", //$NON-NLS-1$
				new Object[] { backUpVol.getVolumeName(), ((systemIdDataModel) dialogDone).getSystemID() });
		astrMsg = (new GUI_ErrorDialog()).BreakStringIntoArray(strMsg);
		for (int i = 0; i < astrMsg.length; ++i) {
			// Only the first line of this block gets a top inset of 5, which sets it apart from
			// the warning above.
			pnlHacked.add(new JLabel(astrMsg[i]), new GridBagConstraints(0, row++, 2, 1, 0, 0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets((i == 0) ? 5 : 0, 5, 0, 4),
					0, 0));
		}
		strMsg = ApplicationMessages.getString("MakeVolumeBackup_Dialog.confirmPrompt"); //$NON-NLS-1$
		astrMsg = (new GUI_ErrorDialog()).BreakStringIntoArray(strMsg);
		for (int i = 0; i < astrMsg.length; ++i) {
			// The first line gets a top gap and the last line a bottom gap, so the prompt sits
			// apart from the fields below.
			pnlHacked.add(new JLabel(astrMsg[i]),
					new GridBagConstraints(0, row++, 2, 1, 0, 0, GridBagConstraints.CENTER,
							GridBagConstraints.BOTH, new Insets((i == 0) ? 5 : 0, 5,
									(i == astrMsg.length - 1) ? 5 : 0, 5),
							0, 0));
		}
		// The label and field share one row, in columns 0 and 1; row advances only after the field
		// is added.
		pnlHacked.add(new LHN_Label_Highlight(ApplicationMessages.getString("MakeVolumeBackup_Dialog.snapshotLabelText")), //$NON-NLS-1$
				new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		pnlHacked.add(snapVolNameTextField,
				new GridBagConstraints(1, row++, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(5, 5, 5, 5), 0, 0));
		pnlHacked.add(new LHN_Label_Highlight(ApplicationMessages.getString("MakeVolumeBackup_Dialog.descriptionLabelText")), //$NON-NLS-1$
				new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		pnlHacked.add(descriptionTextField,
				new GridBagConstraints(1, row++, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(5, 5, 5, 5), 0, 0));

		// Find initial value for snapshot volume name by appending 1, 2, 3, ... to
		// existing name until we find one not in use
		String prefix = PreferenceService.get().getPreferenceValue(CmcNamingPreference.SNAPSHOT_PREFIX_NAMING_KEY);
		// Example with prefix "_s" and volume "vol": if "vol_s1" exists in the model, "vol_s2" is
		// tried next, and so on; the loop stops only at a name that is neither in use nor equal to
		// nameNotToUse.
		int numeral = 1;
		String prospectiveSnapshotName = "";
		while (true) {
			prospectiveSnapshotName = backUpVol.getVolumeName() + prefix + numeral;
			if (!((systemIdDataModel) dialogDone).getGlobal().containsAnyVolume(new Name(prospectiveSnapshotName))
					&& !prospectiveSnapshotName.equals(nameNotToUse)) {
				break;
			} else {
				numeral++;
			}
		}
		snapVolNameTextField.setText(prospectiveSnapshotName);
		addCenterComponent(pnlHacked);
		setPosition();
	}

	/**
	 * OK and Cancel are both created here for the base dialog; only Cancel is passed to the parent
	 * helper, with null in the first slot.
	 */
	@Override
	public void childInitEnterAndEscBehavior() {
		b_ok = new JButton(ApplicationMessages.getString("CommonText.OK")); //$NON-NLS-1$
		b_cancel = new JButton(ApplicationMessages.getString("CommonText.Cancel")); //$NON-NLS-1$
		parentInitEnterAndEscBehavior(null, b_cancel);
	}

	/**
	 * Checks run in order: the reserved name, testSnapName, an existing volume with that name,
	 * then the description and the schedule warning; any failure returns and leaves the dialog
	 * open.
	 */
	@Override
	protected void b_ok_actionPerformed(ActionEvent ae) {
		String strNewName = snapVolNameTextField.getText();

		// if the name isn't verified or doesn't match the test cases return
		if (strNewName.equals(nameNotToUse)) {
			new GUI_ErrorDialog().ShowErrorDlg(this,
					ApplicationMessages.getString("MakeVolumeBackup_Dialog.nameAlreadyBeingCreatedError"), //$NON-NLS-1$
					2);
			return;
		}
		if (!testSnapName(strNewName, this))
			return;

		// finally see if the name already exists in the data model
		Volume bv = null;
		// If the lookup throws, bv stays null and the name is treated as free.
		try {
			bv = ((systemIdDataModel) dialogDone).getGlobal().getVolume(new Name(strNewName));
		} catch (Exception e) {
		}

		if (bv != null) {
			new GUI_ErrorDialog().ShowErrorDlg(this,
					ApplicationMessages.getString("MakeVolumeBackup_Dialog.nameAlreadyExistsError"), //$NON-NLS-1$
					2);
			return;
		}

		// Before we execute, warn client that snapshot schedules will be converted to
		// on volume upgrade
		String strDesc = descriptionTextField.getText();
		if (!testSnapDesc(strDesc, this)) {
			return;
		}
		// Only schedules on this volume with type 0 or 1 trigger the warning, and the break means
		// it is shown at most once.
		Schedule[] schedules = ((systemIdDataModel) dialogDone).getGlobal().getSchedules();
		for (int i = 0; i < schedules.length; i++) {
			if (schedules[i].volumeId.equals(backUpVol.getId()) && (schedules[i].GetScheduleType() == 1
					|| schedules[i].GetScheduleType() == 0)) {
				JPanel pnlHacked = new JPanel();
				pnlHacked.setLayout(new GridBagLayout());
				int row = 0;
				JLabel lblTitle = new JLabel(ApplicationMessages.getString("MakeVolumeBackup_Dialog.warningHeader")); //$NON-NLS-1$
				lblTitle.setFont(lblTitle.getFont().deriveFont(Font.BOLD));
				pnlHacked.add(lblTitle, new GridBagConstraints(0, row, 2, 1, 0, 0, GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
				String strMessage = ApplicationMessages.getString("MakeVolumeBackup_Dialog.snapshotScheduleWarning"); //$NON-NLS-1$
				String[] astrMessageSplit = (new GUI_ErrorDialog()).BreakStringIntoArray(strMessage);
				for (int j = 0; j < astrMessageSplit.length; ++j) {
					JLabel lblSubMessage = new JLabel(astrMessageSplit[j]);
					// the first line starts after the bold title on the same row
					int indent = (j == 0) ? lblTitle.getFontMetrics(lblTitle.getFont()).stringWidth(lblTitle.getText())
							+ 5 : 5;
					pnlHacked.add(lblSubMessage, new GridBagConstraints(0, row++, 2, 1, 0, 0,
							GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, indent, 0, 5),
							0, 0));
				}
				strMessage = ApplicationMessages.getString("MakeVolumeBackup_Dialog.convertPrompt");
				astrMessageSplit = (new GUI_ErrorDialog()).BreakStringIntoArray(strMessage);
				for (int j = 0; j < astrMessageSplit.length; ++j) {
					JLabel lblSubMessage = new JLabel(astrMessageSplit[j]);
					lblSubMessage.setForeground(Color.BLACK);
					pnlHacked.add(lblSubMessage, new GridBagConstraints(0, row++, 2, 1, 0, 0,
							GridBagConstraints.CENTER, GridBagConstraints.BOTH,
							new Insets((j == 0) ? 5 : 0, 5, 0, 5), 0, 0));
				}
				Window f = (new GUI_Utilities()).getWindowForComponent(this);
				int option = JOptionPane.showConfirmDialog(f, pnlHacked,
						Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.OK_CANCEL_OPTION,
						JOptionPane.WARNING_MESSAGE);
				// OK_OPTION and YES_OPTION are both 0, so OK continues; Cancel or closing the box
				// returns without queuing anything.
				if (option != JOptionPane.YES_OPTION) {
					return;
				}
				break;
			}
		}

		// Create addToDo operations for the snapshot volume
		try {
			// If building or queuing the operation throws, bailBecauseCommunicationFailed handles
			// it and the dialog neither runs the base OK nor closes here.
			addActionToDo(Operation.changePrimaryVolumeToSecondary(includeHeader, (systemIdDataModel) dialogDone,
					backUpVol, new Name(strNewName), new Name(strDesc), false));
		} catch (Exception e) {
			bailBecauseCommunicationFailed(e);
			return;
		}

		if (_bExecuteOperationOnOK) {
			super.b_ok_actionPerformed(ae);
		} else {
			dispose();
		}
	}

}
