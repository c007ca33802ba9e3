/*
 * Shows a dialog that turns a snapshot's temporary space into a new volume, named by the user and
 * with an optional description. The factory picks a Dialog or Frame owner. The constructor's init
 * then checks, through the systemIdDataModel held in dialogDone, that the snapshot is a volume
 * stack with at least one scratch stack; if not, it warns and stops before building the form.
 * Otherwise it fills in the snapshot name, lays out the grid and positions the dialog. Pressing
 * the convert button validates both fields, queues one convert operation on the first scratch
 * stack and hands control to the base OK handling.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Operation;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.framework.StringUtils;
import com.selrenor.scc.nsmConfigGUI.LHN_BaseTextField;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.nsmConfigGUI.LhnTextField;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * @description  convert snapshot temporary space to smart clone
 */
public class ConvertTemporarySpace extends BaseDialog
{
	private static final long serialVersionUID = -4649021671478842092L;
	//  components
	private JPanel pnlCenter = new JPanel();
	private LHN_Label_Highlight lblSnapshot =
			new LHN_Label_Highlight(ApplicationMessages.getString("ConvertTemporarySpace.snapshotLabelText"));
	private JLabel lblSnapshotValue = new JLabel();
	private LHN_Label_Highlight lblVolume =
			new LHN_Label_Highlight(ApplicationMessages.getString("ConvertTemporarySpace.volumeLabelText"));
	private LhnTextField txtVolumeValue = LhnTextField.newNameField();
	private LHN_Label_Highlight lblDescription =
			new LHN_Label_Highlight(ApplicationMessages.getString("ConvertTemporarySpace.descriptionLabelText"));
	private LHN_BaseTextField txtDescriptionValue = new LHN_BaseTextField();

	//  instance variables
	private Id _snapshotId;

	/**
	 * The same text is used for the first option button and is filled into the button hint in
	 * getFrontEndMessages, so the two always match.
	 */
	private final String strConvertTemporarySpace =
			ApplicationMessages.getString("ConvertTemporarySpace.convertButtonText");

	//  static factory method
	static public ConvertTemporarySpace Create(Component comp, systemIdDataModel systemId, Id snapshotId)
	{
		// Any owner that is not a Dialog is treated as a Frame.
		Window w = new GUI_Utilities().getWindowForComponent(comp);
		if (w instanceof Dialog)
			return new ConvertTemporarySpace((Dialog)w, systemId, snapshotId);
		return new ConvertTemporarySpace((Frame)w, systemId, snapshotId);
	}

	//  constructors
	private ConvertTemporarySpace(Frame owner, systemIdDataModel systemId, Id snapshotId)
	{
		super(owner, systemId, ApplicationMessages.getString("ConvertTemporarySpace.title"));
		init(snapshotId);
	}

	private ConvertTemporarySpace(Dialog owner, systemIdDataModel systemId, Id snapshotId)
	{
		super(owner, systemId, ApplicationMessages.getString("ConvertTemporarySpace.title"));
		init(snapshotId);
	}

	//  private methods
	/**
	 * @description  check if volume has temporary space
	 * @parameters  volumeId
	 * @return  true if the volume is a volume stack with at least one temporary space
	 */
	private boolean hasTemporarySpace(Id volumeId)
	{
		// Returns false when there is no global data, when the id resolves to anything other than
		// a VolumeStack (including null, since instanceof is false for null), or when the scratch
		// stack list is null or empty.
		if (((systemIdDataModel)dialogDone).getGlobal() != null)
		{
			Volume volume = ((systemIdDataModel)dialogDone).getGlobal().getVolume(volumeId);
			if (volume instanceof VolumeStack)
			{
				List temporaryVolumeStacks = ((systemIdDataModel)dialogDone).getGlobal().getEachScratchVolumeStack(
						(VolumeStack)volume);
				return ((temporaryVolumeStacks != null) && (temporaryVolumeStacks.size() > 0));
			}
		}
		return false;
	}

	/**
	 * @description  get name of volume
	 * @parameters  volumeId
	 * @return  name of volume or null if not found
	 */
	private String getSnapshotName(Id volumeId)
	{
		if (((systemIdDataModel)dialogDone).getGlobal() != null)
		{
			Volume volume = ((systemIdDataModel)dialogDone).getGlobal().getVolume(volumeId);
			if (volume != null)
				return volume.getNameIdName().toString();
		}
		return null;
	}

	private void init(Id snapshotId)
	{
		txtVolumeValue.setName(lblVolume.getText());
		jButtonHelp.setHelpID(LhnJavaHelpStrings.getLhnJavaHelpStrings().CONVERT_TEMP_SPACE);

		//  bail with error message if snapshot has no temporary space
		txtVolumeValue.setSystemIds(((systemIdDataModel)dialogDone).getSystemID());
		// When the check fails, a warning naming the snapshot is shown if its name can be found,
		// otherwise a generic warning; the early return leaves _snapshotId null and the form
		// unbuilt.
		if (!hasTemporarySpace(snapshotId))
		{
			String snapshotName = getSnapshotName(snapshotId);
			if (snapshotName != null)
				new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages
						.getFormattedString("ConvertTemporarySpace.noTempSpaceError2", new Object[] { snapshotName }),
						JOptionPane.WARNING_MESSAGE);
			else
				new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages
						.getString("ConvertTemporarySpace.noTempSpaceError"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		// The focus request is deferred to the event queue, so it runs after construction and
		// layout have finished rather than on a field that is not yet in a window.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				txtVolumeValue.requestFocus();
			}
		});

		// Stored only on this successful path; b_ok_actionPerformed looks the snapshot up again by
		// this id.
		_snapshotId = snapshotId;
		//  set snapshot name
		if (((systemIdDataModel)dialogDone).getGlobal() != null)
		{
			// Falls back to the not-applicable text when either the global data or the volume is
			// missing.
			Volume volume = ((systemIdDataModel)dialogDone).getGlobal().getVolume(snapshotId);
			if (volume != null)
				lblSnapshotValue.setText(volume.getVolumeName().toString());
			else
				lblSnapshotValue.setText(ApplicationMessages.getString("CommonText.notApplicable"));
		}
		else
			lblSnapshotValue.setText(ApplicationMessages.getString("CommonText.notApplicable"));

		// Components are laid out only after the snapshot label text is set; the panel is then
		// added and the dialog positioned.
		jbInit();
		addCenterComponent(pnlCenter);
		setPosition();
	}

	private void jbInit()
	{
		pnlCenter.setLayout(new GridBagLayout());
		txtVolumeValue.setColumns(25);

		// Rows 2 to 4 hold label/value pairs. Labels sit in column 0 without stretching, and
		// values start at column 1, span two cells and fill horizontally. The snapshot and name
		// values take horizontal weight 1.0, while the description takes 0.0.
		pnlCenter.add(lblSnapshot, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		pnlCenter.add(lblSnapshotValue, new GridBagConstraints(1, 2, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		pnlCenter.add(lblVolume, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		pnlCenter.add(txtVolumeValue, new GridBagConstraints(1, 3, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		pnlCenter.add(lblDescription, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		pnlCenter.add(txtDescriptionValue, new GridBagConstraints(1, 4, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
	}

	//  public methods
	public Object[] getOptions()
	{
		return new String[] { strConvertTemporarySpace, strCancel };
	}

	public Object getInitialValue()
	{
		return null;
	}

	//  override base method
	public boolean getEmphasizeBackendMessage()
	{
		return true;
	}

	public String[] getFrontEndMessages()
	{
		// Empty strings act as blank lines between the next-steps text, the button hint with the
		// convert label filled in, and the cancel hint.
		return new String[] {
				"",
				ApplicationMessages.getString("ConvertTemporarySpace.nextStepsMessage"),
				"",
				ApplicationMessages.getFormattedString("ConvertTemporarySpace.buttonMessage",
						new Object[] { strConvertTemporarySpace }), "", strCancelMessage, "" };
	}

	//  override base method
	protected void b_ok_actionPerformed(ActionEvent e)
	{
		//  verify input for volume name
		if (!StringUtils.safeLengthString(txtVolumeValue.getText().trim()))
		{
			// too long to store
			new GUI_ErrorDialog()
					.ShowErrorDlg(this, ApplicationMessages
							.getString("ConvertTemporarySpace.volumeNameTooLongError"), JOptionPane.WARNING_MESSAGE);
			// Focus returns to the field at fault, and the return keeps the dialog open without
			// queuing anything.
			txtVolumeValue.requestFocusInWindow();
			return;
		}
		// Checked after the length test; because the text is trimmed, a name made only of spaces
		// counts as empty.
		if (txtVolumeValue.getText().trim().length() == 0)
		{
			// no volume name
			new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages
					.getString("ConvertTemporarySpace.noVolumeNameError"), JOptionPane.WARNING_MESSAGE);
			txtVolumeValue.requestFocusInWindow();
			return;
		}

		//  verify input for volume description
		if (!StringUtils.safeLengthString(txtDescriptionValue.getText().trim()))
		{
			// too long to store
			new GUI_ErrorDialog().ShowErrorDlg(this, ApplicationMessages
					.getString("ConvertTemporarySpace.volumeDescriptionTooLongError"), JOptionPane.WARNING_MESSAGE);
			txtDescriptionValue.requestFocusInWindow();
			return;
		}
		//  convert temporary space to smart clone
		try
		{
			Id temporaryVolumeId;
			// The snapshot is fetched again from the global data and cast to VolumeStack, relying
			// on init having confirmed it is one with a non-empty scratch list.
			List temporaryVolumeStacks =
					((systemIdDataModel)dialogDone).getGlobal().getEachScratchVolumeStack(
							(VolumeStack)((systemIdDataModel)dialogDone).getGlobal().getVolume(_snapshotId));
			//  if more than one temporary space, choose the first one
			temporaryVolumeId = ((VolumeStack)temporaryVolumeStacks.get(0)).getId();
			// Both texts are trimmed, matching what was validated above.
			addActionToDo(Operation.convertTemporarySpace((systemIdDataModel)dialogDone, temporaryVolumeId,
					txtVolumeValue.getText().trim(), txtDescriptionValue.getText().trim()));
		}
		catch (Exception exc)
		{
			// Any exception from the lookup or from building the operation ends here, without
			// calling the base OK handler.
			bailBecauseCommunicationFailed(exc);
			return;
		}
		// Reached only after the operation has been queued.
		super.b_ok_actionPerformed(null);
	}
}
