/*
 * Shows a read-only dialog, titled with the schedule name, that lists each source volume beside
 * its associated destination volume, with a bold tip below the table and a Close button. The
 * create factory finds the parent's window and picks the Dialog-owned or Frame-owned constructor.
 * Both constructors pass the two lists to jbInit, which builds the layout, fills the table, packs,
 * centers and shows the dialog. jbInit needs btnClose to exist already, and
 * childInitEnterAndEscBehavior creates it. TableRenderer draws the first row in bold and formats
 * its first cell with the owner-volume pattern.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;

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
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

public class SnapshotScheduleAssociatedVolumesInfoDialog2 extends CancelOpOnClose_dialog {
    private static final long serialVersionUID = -7614375352720500996L;

    public static SnapshotScheduleAssociatedVolumesInfoDialog2 create(Component parent, String scheduleName,
            List<String> sourceVolumes, List<String> destinationVolumes) {
        // Any window that is not a Dialog is cast to Frame, so the parent must sit inside one of
        // the two.
        Window window = (new GUI_Utilities()).getWindowForComponent(parent);
        if (window instanceof Dialog)
            return new SnapshotScheduleAssociatedVolumesInfoDialog2((Dialog)window, scheduleName, sourceVolumes,
                    destinationVolumes);
        return new SnapshotScheduleAssociatedVolumesInfoDialog2((Frame)window, scheduleName, sourceVolumes,
                destinationVolumes);
    }

    /**
     * Has no field initializer, so a value assigned while the superclass constructor runs is not
     * overwritten afterwards; childInitEnterAndEscBehavior sets it, and it must be non-null before
     * jbInit adds its listener.
     */
    private JButton btnClose;

    private SnapshotScheduleAssociatedVolumesInfoDialog2(Frame f, String scheduleName, List<String> sourceVolumes,
            List<String> destinationVolumes) {
        super(f, scheduleName);
        jbInit(sourceVolumes, destinationVolumes);
    }

    private SnapshotScheduleAssociatedVolumesInfoDialog2(Dialog d, String scheduleName, List<String> sourceVolumes,
            List<String> destinationVolumes) {
        super(d, scheduleName);
        jbInit(sourceVolumes, destinationVolumes);
    }

    private void jbInit(List<String> sourceVolumes, List<String> destinationVolumes) {
        // Row i pairs sourceVolumes.get(i) with destinationVolumes.get(i), so the lists must be
        // the same length; a shorter destination list makes the fill loop below throw when
        // assertions are off.
        assert sourceVolumes.size() == destinationVolumes.size();

        setLayout(new GridBagLayout());

        String header = ApplicationMessages.getString("SnapshotScheduleAssociatedVolumesInfoDialog2.volumesLabelText");
        JLabel volumesLabel = new JLabel(header);
        String[] columnNames =
                new String[] {
                        ApplicationMessages
                                .getString("SnapshotScheduleAssociatedVolumesInfoDialog2.primaryVolumeColumn"),
                        ApplicationMessages
                                .getString("SnapshotScheduleAssociatedVolumesInfoDialog2.associatedRemoteVolumeColumn") };
        LHN_Table table = new LHN_Table(columnNames, false, null);
        LHN_ScrollPane scrlPane = new LHN_ScrollPane();
        // A preferred size of 400 by 70 keeps the table area small, and rows that do not fit are
        // reached by scrolling.
        scrlPane.setPreferredSize(new Dimension(400, 70));
        scrlPane.getViewport().add(table, null);

        btnClose.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                SnapshotScheduleAssociatedVolumesInfoDialog2.this.dispose();
            }
        });

        String htmlFormat = "<html><b>{0}</b></html>";
        String tip = UserLocaleMessageFormat.format(htmlFormat,
                new Object[] { ApplicationMessages.getString("SnapshotScheduleAssociatedVolumesInfoDialog2.scheduleOwnerTip") });
        JLabel tipLabel = new JLabel(tip);

        // All four components span both grid columns and stack from gridy 1 downward; the tip has
        // no top inset so it sits right under the table, and the Close button gets a 15-pixel gap
        // above it and stays centered at its natural size.
        add(volumesLabel, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        add(scrlPane, new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
        add(tipLabel, new GridBagConstraints(0, 3, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
        add(btnClose, new GridBagConstraints(0, 4, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.NONE, new Insets(15, 5, 5, 5), 0, 0));

        // The renderer is set on every column, so each cell, including the first row, goes through
        // TableRenderer's HTML formatting.
        for (int i = 0; i < table.getColumnCount(); i++)
            table.getColumnModel().getColumn(i).setCellRenderer(new TableRenderer());
        DefaultTableModel dtm = (DefaultTableModel)table.getModel();
        for (int i = 0; i < sourceVolumes.size(); i++)
            dtm.addRow(new String[] { sourceVolumes.get(i), destinationVolumes.get(i) });

        // Packing after the rows are added sizes the dialog to its content before it is centered,
        // and the dialog becomes visible as soon as construction finishes.
        pack();
        CenterFrame.CenterThisComponent(this);
        setVisible(true);
    }

    /**
     * Turns each String cell into an HTML label. In row 0 the text is bold, and the cell in column
     * 0 is first passed through the ownerVolumeFormat message, so a name v becomes that message
     * with v inserted, then wrapped in <b>. Other rows get plain HTML, and non-String values
     * render as an empty string.
     */
    private class TableRenderer extends DefaultTableCellRenderer {
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {
            String formattedValue = "";
            if (value instanceof String) {
                String volName = (String)value;
                String htmlFormat = "<html>{0}</html>";

                if (row == 0) {
                    htmlFormat = "<html><b>{0}</b></html>";
                    if (column == 0)
                        volName =
                                ApplicationMessages
                                        .getFormattedString("TableRenderer.ownerVolumeFormat", new Object[] { volName });
                }
                formattedValue = UserLocaleMessageFormat.format(htmlFormat, new Object[] { volName });
            }
            return super.getTableCellRendererComponent(table, formattedValue != null ? formattedValue : "",
                    isSelected, hasFocus, row, column);
        }
    }

    @Override
    public void childInitEnterAndEscBehavior() {
        // The same button is passed for both arguments of parentInitEnterAndEscBehavior, and
        // jbInit later attaches the listener that disposes the dialog.
        btnClose = new JButton(ApplicationMessages.getString("CommonText.Close"));

        parentInitEnterAndEscBehavior(btnClose, btnClose);
    }
}
