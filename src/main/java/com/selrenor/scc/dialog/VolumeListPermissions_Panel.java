/*
 * Provides the permission editor that VolumeListPermissionsDialog embeds: either a name label or a
 * table of permissionsForVolume entries, plus three grouped radio buttons for no access, read, and
 * read/write. Entries come in through addVolumeToList (add mode) or setVolPermissions (edit mode),
 * and setVolPermissions also loads the entry's stored flags into the buttons. Answers go out
 * through getSelectedVolPermissions or getVolPermissions, which build new entries from table rows
 * and stamp the current button states onto them. The renderer, the name label and the read/write
 * check all share tempSysIdModel to resolve entries to their volume stacks. When a wizListener is
 * set, every radio click is forwarded to it.
 */
package com.selrenor.scc.dialog;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.lhn_wizard.connect_volume.ConnVolAddPermissionsPanel;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.nsmConfigGUI.SCC;
import com.selrenor.scc.scc_details.DefaultHtmlTableCellRenderer;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

public class VolumeListPermissions_Panel extends JPanel
{

    private static final long       serialVersionUID  = 1583249068476759517L;

    /**
     * In single-volume mode this label pair replaces the table. jLabel_name_val shows the volume
     * most recently given to addVolumeToList or setVolPermissions.
     */
    private LHN_Label_Highlight              jLabel_name       = new LHN_Label_Highlight();
    private JLabel                  jLabel_name_val   = new JLabel();
    private LHN_ScrollPane                   volumesListScrollPane = new LHN_ScrollPane();
    private String[]                columnNames       = { ApplicationMessages.getString("VolumeListPermissions_Panel.volumeOrSnapshotColumn") };
    /**
     * One-column table whose cells hold permissionsForVolume objects, not strings; MyCellRenderer
     * turns them into volume names.
     */
    private LHN_Table                        volumesList       = new LHN_Table(columnNames, true, null);
    private LHN_Label_Highlight              jLabel_permis     = new LHN_Label_Highlight();
    private JRadioButton            jRadioButton_noAccess  = new JRadioButton(ApplicationMessages.getString("VolumeListPermissions_Panel.permissionNoAccess"));
    private JRadioButton            jRadioButton_read      = new JRadioButton(ApplicationMessages.getString("VolumeListPermissions_Panel.permissionRead"));
    private JRadioButton            jRadioButton_rwAccess = new JRadioButton(ApplicationMessages.getString("VolumeListPermissions_Panel.permissionReadWrite"));
    /**
     * Makes the three permission buttons mutually exclusive. updateVolPermissions takes the
     * buttons out of the group while it loads stored flags.
     */
    private ButtonGroup             buttonGroup1      = new ButtonGroup();
    private systemIdDataModel       tempSysIdModel    = null;
    /**
     * Optional listener assigned from outside. When it is non-null, every radio click asks it to
     * update its model and then re-check completeness.
     */
    public  ConnVolAddPermissionsPanel wizListener       = null;
    /**
     * Set once at construction. It only chooses between the name label and the table in jbInit.
     */
    private boolean                 _isSingleVolume   = true;

    /**
     * Construct the panel
     */
    public VolumeListPermissions_Panel(systemIdDataModel tempSysId, boolean isSingleVolume)
    {
        // A jbInit failure is reported here and not thrown, which leaves the panel partly built.
        try
        {
            tempSysIdModel = tempSysId;
            _isSingleVolume = isSingleVolume;
            jbInit();
        }
        catch (Exception ex)
        {
            SCC.DisplayAndWriteException(ex);
        }
    }

    // ---------------------------------------------------------------------
    public void addVolumeToList(permissionsForVolume permis)
    {
        // Appends a row holding the entry itself. The name label is overwritten on every call, so
        // after several calls it names the last volume added.
        Object[] objs = new Object[] { permis };  
        ( (DefaultTableModel) volumesList.getModel()).addRow(objs);
        jLabel_name_val.setText(permis.getVolumeStack(tempSysIdModel)
                            .getVolumeName()
                            .toString());
    }

    public void updateSystemID(systemIdDataModel tempSysId)
    {
        // Replaces the model used from now on by the renderer, the name label and the top-of-stack
        // check. Existing rows are not touched.
        tempSysIdModel = tempSysId;
    }

    /**
     * Resets the buttons to read/write. For a non-null entry it then replaces all rows with that
     * entry and loads its flags through updateVolPermissions, which reads row 0, the row just
     * added. A null entry only resets the buttons.
     */
    public void setVolPermissions(permissionsForVolume permis)
    {
        resetVolPermissions();
        if (permis != null)
        {
            ( (DefaultTableModel) volumesList.getModel()).setRowCount(0);
            Object[] objs = new Object[] { permis };                 
            ( (DefaultTableModel) volumesList.getModel()).addRow(objs);

            // update the name on top
            jLabel_name_val.setText(permis.getVolumeStack(tempSysIdModel)
                                .getVolumeName()
                                .toString());

            updateVolPermissions();
        }
    }

    /**
     * Read/write is the default level, the same as the initial selection in jbInit.
     */
    public void resetVolPermissions()
    {
        jRadioButton_read.setSelected(false);
        jRadioButton_rwAccess.setSelected(true);
        jRadioButton_noAccess.setSelected(false);
    }                          

    /**
     * Returns false only when no button is selected. The group alone does not prevent that state:
     * updateVolPermissions leaves all three buttons cleared when an entry's flags are all false.
     */
    public boolean permissionLevelOk()
    {
        if (!jRadioButton_read.isSelected() && !jRadioButton_rwAccess.isSelected() &&
            !jRadioButton_noAccess.isSelected())
        {
            return false;
        }

        return true;
    }                           

    /**
     * Throws with a localized message when no level or no row is selected; the dialog displays
     * that message. Otherwise it returns one new entry per selected row, each built from the row's
     * object and given the same three flags. Example: rows 0 and 2 selected with Read gives two
     * entries with read true and readWrite and none false.
     */
    public ArrayList<permissionsForVolume> getSelectedVolPermissions() throws Exception
    {
        if (!permissionLevelOk())
        {
            // error
            throw new Exception(ApplicationMessages.getString("VolumeListPermissions_Panel.selectPermissionError"));
        }
        else
        {
            // get volumes
            int[] selectedVols = volumesList.getSelectedRows();
            if (selectedVols == null || selectedVols.length == 0)
            {
                throw new Exception(ApplicationMessages.getString("VolumeListPermissions_Panel.selectVolumeError"));
            }
            else
            {
                ArrayList<permissionsForVolume> returnVals = new ArrayList<permissionsForVolume>();
                for (int i = 0; i < selectedVols.length; i++)
                {
                    permissionsForVolume newPermis = new permissionsForVolume( (permissionsForVolume) ( (DefaultTableModel) volumesList.getModel()).getValueAt(selectedVols[i],
                                                                                                                                                                   0));
                    newPermis.read = jRadioButton_read.isSelected();
                    newPermis.readWrite = jRadioButton_rwAccess.isSelected();
                    newPermis.none = jRadioButton_noAccess.isSelected();
                    returnVals.add(newPermis);
                }
                return returnVals;
            }
        }
    }

    /**
     * Edit-mode counterpart that uses only row 0. It throws when no level is chosen or the table
     * is empty; otherwise it returns a new entry built from row 0 with the button states stamped
     * on.
     */
    public permissionsForVolume getVolPermissions() throws Exception
    {
        if (!permissionLevelOk())
        {
            // error
            throw new Exception(ApplicationMessages.getString("VolumeListPermissions_Panel.selectPermissionError"));
        }
        else
        {
            // get volume
            if ( ( (DefaultTableModel) volumesList.getModel()).getRowCount() <= 0)
            {
                throw new Exception(ApplicationMessages.getString("VolumeListPermissions_Panel.selectVolumeError"));
            }
            else
            {
                permissionsForVolume newPermis = new permissionsForVolume( (permissionsForVolume) ( (DefaultTableModel) volumesList.getModel()).getValueAt(0,
                                                                                                                                                               0));
                newPermis.read = jRadioButton_read.isSelected();
                newPermis.readWrite = jRadioButton_rwAccess.isSelected();
                newPermis.none = jRadioButton_noAccess.isSelected();

                return newPermis;
            }
        }
    }

    // ---------------------------------------------------------------------
    private void jbInit() throws Exception
    {
        // Read/write starts selected, so permissionLevelOk holds until stored flags are loaded.
        // Multiple-interval selection lets add mode pick several volumes at once.
        this.setLayout(new GridBagLayout());

        jLabel_name.setText(ApplicationMessages.getString("VolumeListPermissions_Panel.nameLabelText"));
        jLabel_permis.setText(ApplicationMessages.getString("VolumeListPermissions_Panel.permissionLabelText"));

        buttonGroup1.add(jRadioButton_noAccess);
        buttonGroup1.add(jRadioButton_read);
        buttonGroup1.add(jRadioButton_rwAccess);

        jRadioButton_rwAccess.setSelected(true);
        volumesList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        for (int i = 0; i < volumesList.getColumnCount(); i++)
        {
            volumesList.getColumnModel().getColumn(i).setCellRenderer(new MyCellRenderer());
        }

        volumesListScrollPane.getViewport().add(volumesList, null);
        // The height of 200 sets the visible table area. The width of 10 is stretched to the
        // column width by the HORIZONTAL fill used in add mode.
        volumesListScrollPane.setPreferredSize(new Dimension(10, 200));

        // Row 1 shows either the name label and its value, or the scroll pane across both columns.
        // Rows 2 to 5 hold the permission label and the three buttons, indented 25 pixels.
        if (_isSingleVolume)
        {
            this.add(jLabel_name,
                     new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                            GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
            this.add(jLabel_name_val,
                     new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                            GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        }
        else
        {
            this.add(volumesListScrollPane, new GridBagConstraints(0, 1, 2, 1, 0.0,
                                                                   0.0,
                                                                   GridBagConstraints.WEST,
                                                                   GridBagConstraints.HORIZONTAL,
                                                                   new Insets(5, 5, 5, 5), 0, 0));
        }

        this.add(jLabel_permis, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                                                       GridBagConstraints.WEST,
                                                       GridBagConstraints.NONE,
                                                       new Insets(5, 5, 5, 5), 0, 0));
        this.add(jRadioButton_noAccess,
                 new GridBagConstraints(0, 3, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL, new Insets(5, 25, 0, 5), 0,
                                        0));
        this.add(jRadioButton_read, new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0,
                                                           GridBagConstraints.WEST,
                                                           GridBagConstraints.NONE,
                                                           new Insets(5, 25, 0, 5), 0, 0));
        this.add(jRadioButton_rwAccess, new GridBagConstraints(0, 5, 2, 1, 0.0, 0.0,
                                                               GridBagConstraints.WEST,
                                                               GridBagConstraints.NONE,
                                                               new Insets(5, 25, 5, 5), 0, 0));


        // Each button forwards its clicks to notifyWizard. The dialog itself reads the buttons
        // only when OK is pressed.
        jRadioButton_read.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e) 
            {
                notifyWizard();
            }
        });
        jRadioButton_rwAccess.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e) 
            {
                notifyWizard();
            }
        });
        jRadioButton_noAccess.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e) 
            {
                notifyWizard();
            }
        });
    }                  

    // ---------------------------------------------------------------------
    // Internal Utils
    // ---------------------------------------------------------------------
    private class MyCellRenderer extends DefaultHtmlTableCellRenderer
    {
        private static final long serialVersionUID = -4239727808699147423L;

        public Component getTableCellRendererComponent(
                                                       JTable table,
                                                       Object value,
                                                       boolean isSelected,
                                                       boolean hasFocus,
                                                       int row,
                                                       int column)
        {
            // The text produced by super is replaced below. The cell shows the entry's volume
            // name, resolved through tempSysIdModel, or the not-applicable text when the cell is
            // empty.
            JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

            String strVal = ApplicationMessages.getString("CommonText.notApplicable");
            permissionsForVolume pv = (permissionsForVolume) value;
            if (pv != null) strVal = pv.getVolumeStack(tempSysIdModel).getVolumeName().toString();

            label.setText(strVal);

            return this;
        }
    }

    // ---------------------------------------------------------------------
    private void notifyWizard()
    {
        if (wizListener != null)
        {
            // The listener's model is updated before completeness is judged, so the check sees the
            // new level.
            wizListener.updateModel();
            wizListener.determineIfComplete();
        }
    }

    /**
     * Loads row 0's stored flags into the buttons. The buttons leave the group first because,
     * while grouped, setSelected(false) on the selected button is ignored and selecting one button
     * clears the others. Inside the group the three flags could not be applied one at a time.
     */
    private void updateVolPermissions()
    {
        permissionsForVolume permis = new permissionsForVolume((permissionsForVolume)((DefaultTableModel) volumesList.getModel()).getValueAt(0,
                                                                                                                  0));

        buttonGroup1.remove(jRadioButton_noAccess);
        buttonGroup1.remove(jRadioButton_read);
        buttonGroup1.remove(jRadioButton_rwAccess);

        jRadioButton_read.setSelected(permis.read);
        jRadioButton_rwAccess.setSelected(permis.readWrite);
        jRadioButton_noAccess.setSelected(permis.none);

        // Read/write is only offered for the top of the stack unless the
        // management group supports it.
        jRadioButton_rwAccess.setEnabled(true);
        // With a null model the button stays enabled. When the button is disabled, a stored
        // read/write choice is switched to read, so the unclickable button is not left selected.
        if ( tempSysIdModel != null &&
             !permis.getVolumeStack(tempSysIdModel).volumeIsTop(tempSysIdModel.getGlobal()) &&
             ! tempSysIdModel.getGlobal().canDo61Stuff())
        {
            jRadioButton_rwAccess.setEnabled(false);
            if ( !jRadioButton_rwAccess.isEnabled() &&
                  jRadioButton_rwAccess.isSelected())
            {
                jRadioButton_read.setSelected(true);
                jRadioButton_rwAccess.setSelected(false);
                jRadioButton_noAccess.setSelected(false);
            }
        }

        // When the buttons are added back, the group keeps the first selected one in the order
        // noAccess, read, rwAccess and clears any later one. Example: stored read and readWrite
        // both true end with only read selected. If all flags are false, none is selected.
        buttonGroup1.add(jRadioButton_noAccess);
        buttonGroup1.add(jRadioButton_read);
        buttonGroup1.add(jRadioButton_rwAccess);
    }
}
