/*
 * Builds a dialog that lists upgrade packages and then patch packages in one three-column table of
 * name, type text and description, with a single Close button. The constructor stores the two
 * package lists, builds the table panel from them and places the button panel below it. Both the
 * window close box and the button only dispose the dialog. The button is created in
 * childInitEnterAndEscBehavior, not here, so that method must have run before the constructor
 * reaches createButtonPanel. Double-clicking a row does nothing.
 */
package com.selrenor.scc.UpgradeXML;

import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.UpgradeEngine.BasePackage;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.nsmConfigGUI.LHN_Table_DoubleClickInterface;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * 
 * Dialog listing the available upgrades and patches with their type and description
 * 
 */
public class ViewUpgradeDetailsDialog extends CancelOpOnClose_dialog implements LHN_Table_DoubleClickInterface
{
    static final long serialVersionUID = 1;
    private LHN_ScrollPane jScrollPane = new LHN_ScrollPane();
    /**
     * createPanel replaces this table with a new one, and the rows go into that newer instance.
     */
    private LHN_Table _viewUpgradeDetailsTable = new LHN_Table(columnNames, true, this);
    private ArrayList<BasePackage> uniqueUpgrades_;
    private ArrayList<BasePackage> uniquePatches_;
    /**
     * Column headers are looked up once, when the class loads; the row arrays built in createPanel
     * follow this same order of name, type and description.
     */
    public static final String[] columnNames = { ApplicationMessages.getString("ViewUpgradeDetailsDialog.upgardePatchColumn"),
            ApplicationMessages.getString("ViewUpgradeDetailsDialog.typeColumn"),
            ApplicationMessages.getString("ViewUpgradeDetailsDialog.descriptionColumn")};

    private JButton cancelBut_;
    private JPanel mainPanel_;
    /**
     * The lists are read only while createPanel runs, so changes made to them afterwards do not
     * reach the table.
     */
    public ViewUpgradeDetailsDialog(Dialog parent, String title, ArrayList<BasePackage> uniqueUpgrades, ArrayList<BasePackage> uniquePatches)
    {
        super(parent, title);
        uniqueUpgrades_ = uniqueUpgrades;
        uniquePatches_ = uniquePatches;
        setLayout(new BorderLayout());
        mainPanel_ = createPanel();
        add(mainPanel_, BorderLayout.CENTER);
        add(createButtonPanel(), BorderLayout.SOUTH);
        // Starting size of the window; the preferred and minimum size of 480 by 300 set in
        // createPanel also apply to the dialog itself, not to the panel.
        setSize(new Dimension(550, 365));
        setLocationRelativeTo(parent);
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent evt)
            {
                dispose();
                return;
            }
        });
    }

    /**
     * Create the close button and assign enter & esc behavior
     */
    public void childInitEnterAndEscBehavior()
    {
        // Only created and handed to the parent setup here, with a null first argument;
        // createButtonPanel later attaches its listener and places it.
        cancelBut_ = new JButton(ApplicationMessages.getString("CommonText.Close")); //$NON-NLS-1$
        parentInitEnterAndEscBehavior(null, cancelBut_);
    }

    public void doDoubleAction()
    {
        // Intentionally not implemented
    }

    private JPanel createPanel()
    {

        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        // Do the label
        String labelText = ApplicationMessages.getHtmlString("ViewUpgradeDetailsDialog.labelText"); //$NON-NLS-1$
        // The label takes grid row 0 and the table takes row 2; row 1 holds nothing, so the table
        // sits directly under the label.
        int rowCntr = 0;
        panel.add(new JLabel(labelText),
                new GridBagConstraints(0, rowCntr, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        // build the table
        _viewUpgradeDetailsTable = new LHN_Table(columnNames, true, this);
        Dimension d2 = new Dimension(480, 300);
        setPreferredSize(d2);
        setMinimumSize(d2);
        jScrollPane.getViewport().add(_viewUpgradeDetailsTable, null);
        _viewUpgradeDetailsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        DefaultTableModel defTableModel = (DefaultTableModel) _viewUpgradeDetailsTable.getModel();
        String upgradeTypeText = "";
        // Upgrade rows are all added before any patch row, and every one gets the same upgrade
        // type text.
        for(int i = 0; i < uniqueUpgrades_.size(); i++){
            upgradeTypeText = ApplicationMessages.getString("ViewUpgradeDetailsDialog.upgradeText");
            defTableModel.addRow(new String[] {uniqueUpgrades_.get(i).getVersionName(), upgradeTypeText,  uniqueUpgrades_.get(i).getDescription()});
        }
        panel.add(jScrollPane,
        		new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        
        for(int i = 0; i < uniquePatches_.size(); i++){
        	BasePackage bp = uniquePatches_.get(i);
        	// Maps the patch category to its type text, and any other category gives an empty type
        	// cell. Matching is exact and case-sensitive, so "urgent" falls to the default branch,
        	// and a null category makes the switch throw NullPointerException.
        	switch ( bp.getPatchCategory()) {
            case "Urgent":
                upgradeTypeText = ApplicationMessages.getString("ViewUpgradeDetailsDialog.urgentPatchText");
                break;
            case "Recommended":
                upgradeTypeText = ApplicationMessages.getString("ViewUpgradeDetailsDialog.recommendedPatchText");
                break;
            case "Optional":
                upgradeTypeText = ApplicationMessages.getString("ViewUpgradeDetailsDialog.optionaltPatchText");
                break;
            default:
                upgradeTypeText = "";
                break;
        	}
            defTableModel.addRow(new String[] {uniquePatches_.get(i).getVersionName(),upgradeTypeText, uniquePatches_.get(i).getDescription()});
        }
        
        panel.add(jScrollPane,
        		new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));

        return panel;
    }

    private JPanel createButtonPanel()
    {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        // do the buttons
        cancelBut_.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                dispose();
            }
        });

        // The single button goes in column 1; weight 1.0 with no fill keeps it centred in the
        // panel.
        int btnNum = 1;
        panel.add(cancelBut_,
                new GridBagConstraints(btnNum++, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

        return panel;
    }
}
