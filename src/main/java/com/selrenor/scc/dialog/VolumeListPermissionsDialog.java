/*
 * Lets the user choose a permission level either for one volume already in a volume list (edit
 * mode) or for one or more volume stacks not yet in it (add mode), and returns the choice through
 * two public fields. The static factory picks a Dialog or Frame owner. The matching private
 * constructor stores its inputs and runs jbInit, which checks the management group and its
 * volumes, sorts the volumes by name, fills a VolumeListPermissions_Panel and lays out the dialog.
 * The dialog is packed, centered and shown only when jbInit returns true. OK copies the panel's
 * answer into permissionVol or permissionVols and disposes the dialog; Cancel sets both to null
 * and disposes it.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API.Utilities.MergeSort;
import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeList;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.nsmConfigGUI.TableSorter;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class VolumeListPermissionsDialog extends CancelOpOnClose_dialog
{
    private static final long serialVersionUID = -4681173672754336248L;
    private JPanel panel1 = new JPanel();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private VolumeListPermissions_Panel permissionsPanel = null;
    private JLabel jLabel_title = new JLabel();
    /**
     * Management group model. jbInit refuses to show the dialog when this or its global data is
     * null.
     */
    private systemIdDataModel tempSysIdModel = null;
    /**
     * Entries already in the volume list. In edit mode only index 0 is read; in add mode, volume
     * stacks whose ids appear here are left out of the choices.
     */
    private ArrayList<permissionsForVolume> vol_permission = null;
    private boolean isEditing = false;
    private VolumeList origVolumeList = null;
    private String volListName = "";
    private LhnHelpBtn jButtonHelp = new LhnHelpBtn("");
    /**
     * Result fields the caller reads after the dialog closes. OK in edit mode sets permissionVol
     * and leaves permissionVols as an empty list. OK in add mode sets permissionVols and leaves
     * permissionVol null. Cancel sets both to null.
     */
    public  permissionsForVolume permissionVol = null;
    public  ArrayList<permissionsForVolume> permissionVols = null;
    /**
     * These two buttons have no initializer and are created only in childInitEnterAndEscBehavior,
     * so that method must have run before jbInit adds them and attaches their listeners. Because
     * no field initializer runs for them, a value set during the superclass constructor is not
     * overwritten.
     */
    private JButton jButton_Cancel;
    private JButton jButton_OK;
    /**
     * Orders Volume entries by name for add mode. compareElementsAt compares two slots of the
     * inherited toSort array.
     */
    private MergeSort volumeNameMergeSort = new MergeSort()
    {
        public int compareElementsAt(int i, int j)
        {
            // A null slot compares equal to everything, so it stays wherever the merge leaves it.
            if (toSort[i] == null || toSort[j] == null) { return 0; }
            try
            {
                Volume x = (Volume) toSort[i];
                Volume y = (Volume) toSort[j];
                // Two unnamed volumes tie.
                if ((x.getVolumeName() == null) && (y.getVolumeName() == null)) { return 0; }
                // We'll put the nulls by the end
                if (x.getVolumeName() == null) { return 1; }
                if (y.getVolumeName() == null) { return -1; }
                // Straight up sort by name
                return TableSorter.ITEM_NAME_COMPARATOR.compare(x.getVolumeName()
                                                                 .toString(),
                                                                y.getVolumeName()
                                                                 .toString());
            }
            catch (Exception e)
            {
                // A failed cast or comparison counts as a tie, so the sort does not abort.
                return 0;
            }
        }
    };

    /**
     * Creates the dialog, owned by the window that contains the given component.
     */
    public static VolumeListPermissionsDialog Create_VolumeListPermissionsDialog(
                                                                                 Component c,
                                                                                 systemIdDataModel tempSysIdModel,
                                                                                 ArrayList<permissionsForVolume> vol_permission,
                                                                                 String title,
                                                                                 String volListName,
                                                                                 boolean isEditing,
                                                                                 VolumeList origVolumeList)
    {
        // The superclass accepts either a Dialog or a Frame owner, so the owner window's type
        // selects the private constructor; any window that is not a Dialog is cast to Frame.
        Window w = new GUI_Utilities().getWindowForComponent(c);

        if (w instanceof Dialog)
        {
            return new VolumeListPermissionsDialog((Dialog) w, tempSysIdModel, vol_permission,
                                                   title, volListName, isEditing, origVolumeList);
        }
        else
        {
            return new VolumeListPermissionsDialog((Frame) w, tempSysIdModel, vol_permission, title,
                                                   volListName, isEditing, origVolumeList);
        }
    }

    private VolumeListPermissionsDialog(
                                        Dialog owner,
                                        systemIdDataModel tempSysIdModel,
                                        ArrayList<permissionsForVolume> vol_permission,
                                        String title,
                                        String volListName,
                                        boolean isEditing,
                                        VolumeList origVolumeList)
    {
        // Runs with a Dialog owner; the Frame constructor below repeats the same steps.
        super(owner, title);

        try
        {
            this.tempSysIdModel = tempSysIdModel;
            this.vol_permission = vol_permission;
            this.isEditing = isEditing;
            this.origVolumeList = origVolumeList;
            this.volListName = volListName;

            // When jbInit returns false it has already shown its own warning. The dialog is then
            // never packed or shown, and both result fields stay null.
            if (jbInit())
            {
                pack();
                CenterFrame.CenterThisComponent(this);
                setVisible(true);
            }
        }
        catch (Exception ex)
        {
            // Any exception thrown while building the dialog, for example from an empty
            // vol_permission in edit mode, is reported here and not passed to the factory's
            // caller.
            SCC.DisplayAndWriteException(ex);
        }

    }

    /**
     * Same steps as the Dialog-owned constructor, but for Frame owners.
     */
    private VolumeListPermissionsDialog(
                                        Frame owner,
                                        systemIdDataModel tempSysIdModel,
                                        ArrayList<permissionsForVolume> vol_permission,
                                        String title,
                                        String volListName,
                                        boolean isEditing,
                                        VolumeList origVolumeList)
    {
        super(owner, title);

        try
        {
            this.tempSysIdModel = tempSysIdModel;
            this.vol_permission = vol_permission;
            this.isEditing = isEditing;
            this.origVolumeList = origVolumeList;
            this.volListName = volListName;

            if (jbInit())
            {
                pack();
                CenterFrame.CenterThisComponent(this);
                setVisible(true);
            }
        }
        catch (Exception ex)
        {
            SCC.DisplayAndWriteException(ex);
        }

    }

    /**
     * @return a boolean to indicate if we wanted to continue
     */
    private boolean jbInit()
    {
        // Each of the three checks below shows a warning and returns false before any component is
        // added, so the constructor skips showing the dialog.
        if (tempSysIdModel == null)
        {
            String errorMessage = ApplicationMessages.getString("VolumeListPermissionsDialog.missingManagementGroupError");
            new GUI_ErrorDialog().ShowErrorDlg(this, errorMessage, JOptionPane.WARNING_MESSAGE);
            return false;
        }

        if (tempSysIdModel.getGlobal() == null)
        {
            String errorMessage = ApplicationMessages.getString("VolumeListPermissionsDialog.logInError");
            new GUI_ErrorDialog().ShowErrorDlg(this, errorMessage, JOptionPane.WARNING_MESSAGE);
            return false;
        }

        // Get the volumes and check for errors
        Volume[] allVolumesSnapshots = tempSysIdModel.getGlobal().getVolumes();
        if (allVolumesSnapshots.length < 1)
        {
            String errorMessage = ApplicationMessages.getString("VolumeListPermissionsDialog.noVolumesError");
            new GUI_ErrorDialog().ShowErrorDlg(this, errorMessage, JOptionPane.WARNING_MESSAGE);
            return false;
        }
        // sort the list by volume name
        volumeNameMergeSort.sort(allVolumesSnapshots);

        // The panel's single-volume mode is tied to edit mode. Edit mode shows only the volume's
        // name; add mode shows a multi-select table.
        permissionsPanel = new VolumeListPermissions_Panel(tempSysIdModel, isEditing);
        panel1.setLayout(gridBagLayout1);
        this.getContentPane().add(panel1);
        // The header uses the plain add or edit message, or the variant that includes volListName
        // when that name is non-empty. The text is passed to CreateHtmlBrokenString with the
        // argument 40 before it is set on the label.
        if (isEditing)
        {
            String text = ApplicationMessages.getString("VolumeListPermissionsDialog.editHeader");
            if (volListName != null && volListName.length() > 0)
            {
                text = ApplicationMessages.getFormattedString("VolumeListPermissionsDialog.editHeaderWithName",
                                                                               new Object[] { volListName });
            }
            text = new GUI_ErrorDialog().CreateHtmlBrokenString(text, 40, false);
            jLabel_title.setText(text);
        }
        else
        {
            String text = ApplicationMessages.getString("VolumeListPermissionsDialog.addHeader");
            if (volListName != null && volListName.length() > 0)
            {
                text = ApplicationMessages.getFormattedString("VolumeListPermissionsDialog.addHeaderWithName",
                                                                               new Object[] { volListName });
            }
            text = new GUI_ErrorDialog().CreateHtmlBrokenString(text, 40, false);
            jLabel_title.setText(text);
        }

        // Row 0 holds the title and the help button. Row 1 holds the permissions panel, spanning
        // both columns and taking all extra space (weights 1.0, fill BOTH). Row 2 holds OK on the
        // left and Cancel on the right.
        jLabel_title.setPreferredSize(new Dimension(250, 30));
        panel1.add(jLabel_title,
                   new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                          GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        panel1.add(jButtonHelp, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                                       GridBagConstraints.NORTHEAST,
                                                       GridBagConstraints.NONE,
                                                       new Insets(5, 5, 5, 5), 0, 0));
        panel1.add(permissionsPanel, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0,
                                                            GridBagConstraints.CENTER,
                                                            GridBagConstraints.BOTH, new Insets(0, 0,
                                                                                                0, 0),
                                                            0, 0));
        panel1.add(jButton_OK, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                                                      GridBagConstraints.WEST,
                                                      GridBagConstraints.NONE,
                                                      new Insets(5, 5, 5, 5), 0, 0));
        panel1.add(jButton_Cancel, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
                                                          GridBagConstraints.EAST,
                                                          GridBagConstraints.NONE,
                                                          new Insets(5, 5, 5, 5), 0, 0));

        // Listeners are attached here, so each run of jbInit adds one more pair; each constructor
        // calls it only once.
        jButton_OK.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e) 
            {
                jButton_OK_actionPerformed(e);
            }
        });
        jButton_Cancel.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e) 
            {
                jButton_Cancel_actionPerformed(e);
            }
        });

        if (isEditing)
        { // will only apply to one volume which went in as Arraylist of size 1
            // Only vol_permission.get(0) is read. An empty list throws here, and the exception
            // reaches the constructor's catch.
            permissionsForVolume permis = new permissionsForVolume(vol_permission.get(0));
            permissionsPanel.setVolPermissions(permis);
            jButtonHelp.setHelpID("EditServer");
        }
        else
        {
            // foundSnaps records whether the volume array contains any VolumeStack at all.
            // foundOne records whether at least one stack was not already in vol_permission. The
            // two cases give different warnings.
            boolean foundSnaps = false;
            boolean foundOne = false;

            // The array was sorted first, so rows are added in name order. Example: with stacks A
            // and B and only A already in vol_permission, only B is added. With both already
            // present, nothing is added and the all-already-added warning follows.
            for (int i = 0; i < allVolumesSnapshots.length; i++)
            {
                if (allVolumesSnapshots[i] instanceof VolumeStack)
                {
                    foundSnaps = true;
                    // skip volumes that are already in the list
                    boolean alreadyAdded = false;
                    for (int j = 0; j < vol_permission.size(); j++)
                    {
                        // Each existing entry is resolved to its stack through tempSysIdModel, and
                        // the stacks are matched by id.
                        if (vol_permission.get(j)
                                          .getVolumeStack(tempSysIdModel)
                                          .getId()
                                          .equals(((VolumeStack)allVolumesSnapshots[i]).getId()))
                        {
                            alreadyAdded = true;
                            break;
                        }
                    }

                    if (!alreadyAdded)
                    {
                        // The new entry is tied to origVolumeList. Its permission flags are
                        // replaced from the radio buttons when OK is pressed.
                        permissionsForVolume permis = new permissionsForVolume((VolumeStack)allVolumesSnapshots[i], tempSysIdModel, origVolumeList);
                        permissionsPanel.addVolumeToList(permis);
                        foundOne = true;
                    }
                }
            }

            if (!foundSnaps)
            {
                String errorMessage = ApplicationMessages.getString("VolumeListPermissionsDialog.noVolumesOrSnapshotsError");
                new GUI_ErrorDialog().ShowErrorDlg(this, errorMessage, JOptionPane.WARNING_MESSAGE);
                return false;
            }
            if (!foundOne)
            {
                String errorMessage = ApplicationMessages.getString("VolumeListPermissionsDialog.allAlreadyAddedError");
                new GUI_ErrorDialog().ShowErrorDlg(this, errorMessage, JOptionPane.WARNING_MESSAGE);
                return false;
            }

            jButtonHelp.setHelpID("ServerClusterOverview");

        }

        return true;
    }

    @Override
    public void childInitEnterAndEscBehavior()
    {
        // Creates the localized OK and Cancel buttons and passes them to
        // parentInitEnterAndEscBehavior as the Enter and Escape buttons.
        jButton_Cancel = new javax.swing.JButton(ApplicationMessages.getString("CommonText.Cancel"));
        jButton_OK = new javax.swing.JButton(ApplicationMessages.getString("CommonText.OK"));
        this.parentInitEnterAndEscBehavior(jButton_OK, jButton_Cancel);
    }                 

    /**
     * Reads the single entry in edit mode, or the selected entries in add mode. If the panel
     * throws (no permission level or no volume chosen), its message is shown as a warning and the
     * dialog stays open with its result fields unchanged.
     */
    void jButton_OK_actionPerformed(ActionEvent e)
    {
        permissionsForVolume permis = null;
        ArrayList<permissionsForVolume> selectedVols = new ArrayList<permissionsForVolume>();

        try
        {
            if (isEditing)
            {
                permis = permissionsPanel.getVolPermissions();
            }
            else
            {
                selectedVols = permissionsPanel.getSelectedVolPermissions();
            }
        }
        catch (Exception ex)
        {
            new GUI_ErrorDialog().ShowErrorDlg(this, ex.getMessage(), JOptionPane.WARNING_MESSAGE);
            return;
        }

        // Both fields are assigned together, so the field for the mode not in use ends up null
        // (permissionVol) or an empty list (permissionVols).
        permissionVol = permis;
        permissionVols = selectedVols;

        this.dispose();
    }

    void jButton_Cancel_actionPerformed(ActionEvent e)
    {
        // OK never leaves permissionVols null, so null in both fields tells the caller that Cancel
        // was pressed.
        permissionVol = null;
        permissionVols = null;

        this.dispose();
    }

}
