/*
 * Builds a dialog that lists the distinct upgrade and patch packages about to be installed and
 * lets the user confirm or cancel. The constructor first sorts the per-node packages into
 * deduplicated upgrade and patch lists. It then builds a GuidanceDialog when non-node packages or
 * patches are given, and an UpgradeVolAvail panel when a system id model exists. It sizes and lays
 * out the dialog according to which of those two exist. The dialog registers as a data model
 * listener so model changes refresh the availability panel, and it unregisters in dispose. The OK
 * and Cancel buttons and the window close box record the outcome in userCancelled_.
 */
package com.selrenor.scc.UpgradeXML;

import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.UpgradeEngine.BasePackage;
import com.selrenor.scc.UpgradeEngine.NsmAndItsPackages;
import com.selrenor.scc.lhn_wizard.HyperLink_JButton;
import com.selrenor.scc.nsmConfigGUI.CNUSDevice;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.LhnLookAndFeel;
import com.selrenor.scc.scc_interface.dataModelChangedListener_Interface;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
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
import javax.swing.border.TitledBorder;

/**
 * 
 * Dialog to show the overview of upgrade warning info in a popup.
 * 
 */

public class CMCWarningDialog extends CancelOpOnClose_dialog implements
        dataModelChangedListener_Interface {

    static final long serialVersionUID = 1L;

    private JButton okBut_, cancelBut_;
    /**
     * packages_ is passed through to the GuidanceDialog. uniquePatches_ and uniqueUpgrades_ are
     * filled by findUniquePackages from the node packages and drive the package lists built in
     * createPanel.
     */
    private ArrayList<NonNSMPkg> packages_;
    private ArrayList<BasePackage> uniquePatches_;
    private ArrayList<BasePackage> uniqueUpgrades_;
    private ArrayList<NsmAndItsPackages> nsmPackages_;

    /**
     * Becomes true through Cancel or the window close box; the OK button writes false explicitly.
     */
    private boolean userCancelled_ = false;

    private GuidanceDialog guidanceDialog_;

    /**
     * Whether the volume availability panel is shown. The initial true is always replaced in the
     * constructor, either by the panel's own answer or by false when no system model exists.
     */
    private boolean needAvail_ = true;

    private String mgId_;

    private UpgradeVolAvail availPanel_;

    private systemIdDataModel sysModel_;

    public CMCWarningDialog(Frame parent, ArrayList<NonNSMPkg> packages,
            GuidanceDialog.WhatToShow wh, boolean showNoteScreen, String mgId,
            ArrayList<Patch> patches, ArrayList<NsmAndItsPackages> nsmPackages) {

        super(parent, ApplicationMessages
                .getString("GuidanceDialog.titleActionRequired"));

        mgId_ = mgId;
        // May be null when the model has no entry for mgId; in that case the availability panel is
        // left out below.
        sysModel_ = HydraDataModel.getOurDataModel().getSystemIdModel(mgId_);

        // Must be matched by the removal in dispose, otherwise this dialog would stay registered
        // and go on receiving model change calls after it closes.
        HydraDataModel.getOurDataModel().addModelChangedListener(this);

        packages_ = packages;
        nsmPackages_ = nsmPackages;

        // Must run before createPanel, which reads the unique lists built here.
        findUniquePackages(nsmPackages);

        // The guidance section exists only when there are non-node packages or patches. A null
        // guidanceDialog_ later means the install button is enabled at once, and the guidance
        // panel and done check are left out.
        if ((packages_ != null && packages_.size() > 0)
                || (patches != null && patches.size() > 0)) {
            guidanceDialog_ = new GuidanceDialog(parent, packages, wh,
                    showNoteScreen, mgId, patches);
        } else {
            guidanceDialog_ = null;
        }

        if (sysModel_ != null) {
            availPanel_ = new UpgradeVolAvail(sysModel_.getSystemID());
            // Loads the panel's values first, so that userNeedsToSeeThis is asked only after the
            // panel has them.
            updateVolAvailPanel();
            needAvail_ = availPanel_.userNeedsToSeeThis();
        } else {
            availPanel_ = null;
            needAvail_ = false;
        }

        // Height follows what is shown, always at a width of 650. With neither section only a
        // minimum of 215 is set; guidance alone gives 490, availability alone 565, and both 705.
        // createPanel may add more height for larger fonts, since it runs after this.
        if (needAvail_ == false && guidanceDialog_ == null) {
            setMinimumSize(new Dimension(650, 215));
        } else if (needAvail_ == false){
            setSize(new Dimension(650, 490));
        } else if (guidanceDialog_ == null) {
            setSize(new Dimension(650, 565));
        } else {
            setSize(new Dimension(650, 705));
        }
        setLayout(new BorderLayout());

        add(createPanel(), BorderLayout.CENTER);

        add(createButtonPanel(), BorderLayout.SOUTH);

        // Closing through the window frame counts as a cancel.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent we) {

                userCancelled_ = true;
                dispose();
            }
        });

        // Puts initial focus on the install button once the window has opened.
        addWindowListener(new WindowAdapter() {
            public void windowOpened(WindowEvent we) {
                okBut_.requestFocus();
            }
        });
    }

    /**
     * Unregisters from the data model before the normal disposal; the OK, Cancel and window close
     * paths all end here.
     */
    public void dispose() {
        HydraDataModel.getOurDataModel().removeModelChangedListener(this);
        super.dispose();
    }

    public boolean isUserCancelled() {

        return userCancelled_;
    }

    @Override
    public void childInitEnterAndEscBehavior() {
        // Both buttons are created here. createButtonPanel uses them, so this must have run before
        // the constructor adds the button panel.
        okBut_ = new JButton(ApplicationMessages
                .getString("CMCUpgradeDialog.installButton"));
        cancelBut_ = new JButton(ApplicationMessages
                .getString("CommonText.Cancel"));

        parentInitEnterAndEscBehavior(okBut_, cancelBut_);
    }

    public GuidanceDialog getGuidanceDialog() {
        return guidanceDialog_;
    }

    public ArrayList<NsmAndItsPackages> getNsmPackages() {
        return nsmPackages_;
    }

    /**
     * Returns the button whose enabled state gates installation: the guidance dialog's button when
     * one exists, otherwise this dialog's install button.
     */
    public JButton getEnableButton() {
        if (guidanceDialog_ != null) {
            return guidanceDialog_.getEnableButton();
        } else {
            return okBut_;
        }
    }

    private JPanel createPanel() {

        JPanel p = new JPanel();
        p.setLayout(new GridBagLayout());

        // row is the next free row of the outer grid; each section added below increments it so
        // the sections stack in order.
        int row = 0;

        String warningToShowSingular = ApplicationMessages
                .getHtmlString("CMCWarningDialog.almostSingular");
        String warningToShowPlural = ApplicationMessages
                .getHtmlString("CMCWarningDialog.almostPlural");

        JLabel warningLabel = new JLabel();
        JLabel note = null;

        p.add(new JLabel(ApplicationMessages
                .getString("CMCWarningDialog.aboutToInstall")),
                new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
                        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                        new Insets(5, 5, 5, 5), 0, 0));
        // Column 0 holds the heading and columns 1 to 8 hold package links. When gCol passes 8 it
        // returns to 1 on the next row, so 10 upgrades fill columns 1 to 8 of row 0 and columns 1
        // to 2 of row 1.
        if (uniqueUpgrades_ != null && uniqueUpgrades_.size() > 0) {
            JPanel upgradeList = new JPanel();
            upgradeList.setLayout(new GridBagLayout());

            int gCol = 0;
            int gRow = 0;

            upgradeList.add(new JLabel(ApplicationMessages
                    .getString("CMCWarningDialog.saniqVersion")),
                    new GridBagConstraints(gCol, gRow, 1, 1, 0.0, 0.0,
                            GridBagConstraints.WEST, GridBagConstraints.NONE,
                            new Insets(0, 0, 0, 5), 0, 0));
            gCol++;

            for (int hlc = 0; hlc < uniqueUpgrades_.size(); hlc++) {
                String disp = uniqueUpgrades_.get(hlc).getVersionName();
                // For this one version name, the description is shown instead of the name.
                if (disp.equals("7.0.01.0000.0")) {
                    disp = uniqueUpgrades_.get(hlc).getDescription();
                }
                // The delimiter goes after every entry except the last.
                if (hlc != uniqueUpgrades_.size() - 1) {
                    disp += ApplicationMessages
                            .getString("CMCWarningDialog.swPatchesDelim");
                }
                String dsc = UpgradeDescriptionPanel.createDescriptionString(
                        uniqueUpgrades_.get(hlc).getDescription(),
                        uniqueUpgrades_.get(hlc).getReleaseDate(),
                        uniqueUpgrades_.get(hlc).getVersionName(),
                        UpgradeDescriptionPanel.PACKAGE_TYPE.UPGRADE,
                        uniqueUpgrades_.get(hlc).getRequires());

                upgradeList.add(new MoreInfoHyperLinkLabel(disp, dsc),
                        new GridBagConstraints(gCol, gRow, 1, 1, 0.0, 0.0,
                                GridBagConstraints.WEST, GridBagConstraints.NONE,
                                new Insets(0, 0, 0, 5), 0, 0));

                gCol++;
                if (gCol > 8) {
                    gCol = 1;
                    gRow++;
                }
            }

            // The list sits beside the heading label, starting in column 1 and spanning two
            // columns of the outer grid.
            p.add(upgradeList,
                    new GridBagConstraints(1, row, 2, 1, 0.0, 0.0,
                            GridBagConstraints.NORTHWEST,
                            GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0,
                            0));
            row++;
        }
        if (uniquePatches_ != null && uniquePatches_.size() > 0) {
            JPanel patchList = new JPanel();
            patchList.setLayout(new GridBagLayout());

            int gCol = 0;
            int gRow = 0;

            JLabel toUse = new JLabel(ApplicationMessages
                    .getString("CMCWarningDialog.swPatches"));
            patchList.add(toUse, new GridBagConstraints(gCol, gRow, 1, 1, 0.0,
                    0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(0, 0, 0, 5), 0, 0));
            gCol++;
            
            // Font size difference from the look and feel, used below to decide how many patches
            // fit on one row.
            int diff = LhnLookAndFeel.getFontSizeDiff();
            for (int hlc = 0; hlc < uniquePatches_.size(); hlc++) {
                String disp = uniquePatches_.get(hlc).getVersionName();
                if (hlc != uniquePatches_.size() - 1) {
                    disp += ApplicationMessages
                            .getString("CMCWarningDialog.swPatchesDelim");
                }
                String dsc = UpgradeDescriptionPanel.createDescriptionString(
                        uniquePatches_.get(hlc).getDescription(),
                        uniquePatches_.get(hlc).getReleaseDate(),
                        uniquePatches_.get(hlc).getVersionName(),
                        UpgradeDescriptionPanel.PACKAGE_TYPE.PATCH, uniquePatches_.get(hlc)
                                .getRequires());

                // Urgent patches get the urgent icon in front of the name through an HTML img tag.
                if (uniquePatches_.get(hlc).getPatchCategory()
                        .equals("Urgent")) {
                    StringBuffer sb = new StringBuffer("<HTML>");
                    sb.append("<img src=\"");
                    sb.append(IconNames.getIconNames().urgentIcon);
                    sb.append("\"/>");
                    sb.append(disp);
                    sb.append("</HTML>");

                    // add the width of the icon to the preferred size. Adding
                    // this to the html
                    // target will just cause the icon to squish down and it just
                    // looks awful.
                    FontMetrics fm = toUse.getFontMetrics(toUse.getFont());
                    // Width is measured on the plain name with the font of the label added just
                    // before (the heading on the first pass), plus 26 pixels for the icon. The
                    // height is taken from a plain one-line JLabel so urgent entries line up with
                    // the others.
                    int width = fm.stringWidth(disp);
                    Dimension baseDim = (new JLabel("temp"))
                            .getPreferredSize();
                    final Dimension realSize = new Dimension(width + 26,
                            baseDim.height);

                    String toSet = sb.toString();

                    // Fixing both the preferred and minimum size keeps GridBagLayout, with fill
                    // NONE, from squeezing or stretching this label.
                    toUse = new MoreInfoHyperLinkLabel(toSet, dsc) {

                        public Dimension getPreferredSize() {
                            return realSize;
                        }

                        @Override
                        public Dimension getMinimumSize() {
                            return realSize;
                        }
                    };
                } else {
                    toUse = new MoreInfoHyperLinkLabel(disp, dsc);
                }

                patchList.add(toUse, new GridBagConstraints(gCol, gRow, 1, 1,
                        0.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
                gCol++;
                // wrap to a new row sooner (and grow the dialog) for larger fonts.
                Dimension size = getSize();
                // Per row this allows 8 patches when diff is 0 or less, 5 when it is 1 or 2, and 3
                // above that. For diff above 2 the dialog also grows by 15 or 25 pixels for every
                // patch rather than every row, so with diff 3 four patches add 60 pixels.
                if (diff <= 0) {
                    if (gCol > 8) {
                        gCol = 1;
                        gRow++;
                    }
                } else if (diff <= 2) {
                    if (gCol > 5) {
                        gCol = 1;
                        gRow++;
                    }
                } else if (diff <= 4) {
                    setSize(new Dimension(size.width, size.height + 15));
                    if (gCol > 3) {
                        gCol = 1;
                        gRow++;
                    }
                } else {
                    setSize(new Dimension(size.width, size.height + 25));
                    if (gCol > 3) {
                        gCol = 1;
                        gRow++;
                    }
                }
                
            }

            // Placed like the upgrade list, one outer row below it when upgrades were shown.
            p.add(patchList,
                    new GridBagConstraints(1, row, 2, 1, 0.0, 0.0,
                            GridBagConstraints.NORTHWEST,
                            GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0,
                            0));
            row++;
            // add hyperlink to load up view upgrade details dialog.
            gRow++;
            // gRow was incremented above, so the link sits in column 0 on the row after the last
            // patch row, inside the patch list panel.
            HyperLink_JButton details = new HyperLink_JButton();
            details.setVisible(true);
            details.setText(ApplicationMessages
                    .getString("BPClusterNICBondingTableRenderer.viewDetails"));
            details.setHyperlinkActivity(true);
            patchList.add(details, new GridBagConstraints(0, gRow, 1, 1, 0.0,
                    0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));

            details.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // The details dialog receives both deduplicated lists, so it shows upgrades as
                    // well, even though the link is only added when patches exist.
                    ViewUpgradeDetailsDialog dlg = new ViewUpgradeDetailsDialog(
                            CMCWarningDialog.this,
                            ApplicationMessages
                                    .getString("ViewUpgradeDetailsDialog.viewUpgradeDetailsTitle"),
                            uniqueUpgrades_, uniquePatches_);

                    dlg.setVisible(true);
                    return;
                }
            });
            gCol++;
        }
        // A full-width separator between the package lists and the warning text.
        p
                .add(new LinePanel(),
                        new GridBagConstraints(0, row, 3, 1, 1.0, 0.0,
                                GridBagConstraints.WEST,
                                GridBagConstraints.HORIZONTAL, new Insets(1, 5,
                                        5, 5), 0, 0));
        row++;

        // Uses the singular text when only the package lists are shown. Otherwise it uses the
        // plural text, and the unavailability note gets a blue localized prefix.
        if (guidanceDialog_ == null && needAvail_ == false) {
            warningLabel.setText(warningToShowSingular);
            note = new JLabel("<HTML>"
                    + ApplicationMessages
                            .getString("CMCWarningDialog.cmcUnavailable")
                    + "</HTML>");
        } else {

            warningLabel.setText(warningToShowPlural);
            String nString = UserLocaleMessageFormat.format(
                        "<span style=\"color:rgb(0,0,255);\">{0}</span>", new Object[] { ApplicationMessages.getString("CMCWarningDialog.note") });
            note = new JLabel("<HTML>" + nString
                    + ApplicationMessages
                    .getString("CMCWarningDialog.cmcUnavailable")
                    + "</HTML>");
        }
        

        p.add(warningLabel, new GridBagConstraints(0, row, 3, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 5, 5), 0, 0));
        row++;

        // The guidance dialog's main panel is moved into this dialog with a blue titled border. It
        // and the availability panel get weighty 1.0, so they take up any extra height.
        if (guidanceDialog_ != null) {
            JPanel mainPanel = guidanceDialog_.getMainPanel();
            TitledBorder tb = new TitledBorder(ApplicationMessages
                    .getString("CMCWarningDialog.cantUpgradeAutomatically"));
            tb.setTitleColor(Color.blue);
            mainPanel.setBorder(tb);
            p.add(mainPanel, new GridBagConstraints(0, row, 3, 1, 1.0, 1.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(5, 15, 5, 15), 0, 0));
            row++;
        }
        if (needAvail_){
            p.add(availPanel_,  new GridBagConstraints(0, row, 3, 1, 1.0, 1.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 15, 5, 15), 0, 0));
            row++;
        }
        if (guidanceDialog_ != null) {
            // The done check comes from the guidance dialog and sits below both panels.
            p.add(guidanceDialog_.getDoneCheck(), new GridBagConstraints(0,
                    row, 3, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                    GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
            row++;
        }
        p.add(note, new GridBagConstraints(0, row, 3, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 5, 5), 0, 0));
        return p;
    }

    private JPanel createButtonPanel() {
        JPanel p = new JPanel();
        p.setLayout(new GridBagLayout());

        // Starts disabled. With a guidance dialog the button is handed over through
        // setEnableButton; otherwise it is enabled straight away.
        okBut_.setEnabled(false); // guidance panel will throw ya a bone here.
        okBut_.setName("GuidanceDialogInstallButton");
        okBut_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {

                // OK clears the cancel flag before closing.
                userCancelled_ = false;
                dispose();
            }
        });
        if (guidanceDialog_ != null) {
            guidanceDialog_.setEnableButton(okBut_);
        } else {
            okBut_.setEnabled(true);
        }
        cancelBut_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {

                userCancelled_ = true;
                dispose();
            }
        });

        p.add(okBut_, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
                        4, 5, 5), 0, 0));

        p.add(cancelBut_, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5,
                        5, 5, 4), 0, 0));

        return p;

    }

    private void updateVolAvailPanel() {
        // Refreshes the availability panel from the current model; does nothing when there is no
        // panel.
        if (availPanel_ == null) {
            return;
        }
        // Collects one store entry for each device of the system whose serial number resolves to a
        // device, skipping unknown serial numbers. Without global data setStores is not called and
        // only the values are refreshed.
        if (sysModel_ != null && sysModel_.getGlobal() != null) {
            ArrayList stores = new ArrayList();
            ArrayList serialNum = HydraDataModel.getOurDataModel()
                    .getDeviceListForSystemId(sysModel_.getSystemID());
            for (int i = 0; i < serialNum.size(); i++) {
                CNUSDevice dev = HydraDataModel.getOurDataModel().GetDeviceBySN(
                        (String) serialNum.get(i));
                if (dev != null) {
                    stores.add(sysModel_.getGlobal()
                            .getStoreBySn(dev.getSerialNumber()));
                }
            }
            availPanel_.setStores(stores);
        }
        availPanel_.setAllValuesInThisPanel();

    }

    // icky nice little separator of available updates.
    private void findUniquePackages(ArrayList<NsmAndItsPackages> nsmPackages) {
        // Sorts every package of every node into upgrades or patches with isUpgrade. Only the
        // first package seen for each version name is kept, so a version offered by several nodes
        // appears once, with that first package's description and date.
        uniquePatches_ = new ArrayList<BasePackage>();
        uniqueUpgrades_ = new ArrayList<BasePackage>();
        for (int i = 0; i < nsmPackages.size(); i++) {
            NsmAndItsPackages nsmPkg = nsmPackages.get(i);

            for (int q = 0; q < nsmPkg.getNumberOfPackages(); q++) {
                BasePackage bp = nsmPkg.getPackage(q);
                if (isUpgrade(bp.getVersionName())) { // buyer beware.
                    boolean found = false;
                    for (int m = 0; m < uniqueUpgrades_.size(); m++) {
                        if (uniqueUpgrades_.get(m).getVersionName().equals(
                                bp.getVersionName())) {
                            found = true;
                            break;
                        }
                    }
                    if (found == false) {
                        uniqueUpgrades_.add(bp);
                    }
                } else {
                    boolean found = false;
                    for (int m = 0; m < uniquePatches_.size(); m++) {
                        if (uniquePatches_.get(m).getVersionName().equals(
                                bp.getVersionName())) {
                            found = true;
                            break;
                        }
                    }
                    if (found == false) {
                        uniquePatches_.add(bp);
                    }
                }
            }
        }
    }

    private boolean isUpgrade(String displayName) {
        // A version name containing a dot counts as an upgrade and anything else as a patch; for
        // example 8.1.02 is an upgrade.
        if (displayName.contains("."))
            return true;
        return false;
    }

    /**
     * Each of these handlers refreshes the panel whatever system id or node list the event names,
     * since updateVolAvailPanel ignores its argument.
     */
    public void modelChanged_NsmAdded(ArrayList<String> nsms) {
        updateVolAvailPanel();
    }

    public void modelChanged_NsmChanged(ArrayList<String> nsms) {
        updateVolAvailPanel();

    }

    public void modelChanged_NsmRemoved(ArrayList<String> nsms) {
        updateVolAvailPanel();

    }

    /**
     * Left empty, so a node's system id change does not refresh the panel.
     */
    public void modelChanged_NsmSystemIdChanged(ArrayList<String> nsm) {
    }

    public void modelChanged_SystemIdChanged(String sysId) {
        updateVolAvailPanel();
    }

    public void modelChanged_SystemIdLogin(String sysId) {
        updateVolAvailPanel();
    }

    public void modelChanged_SystemIdRemoved(String sysId) {
        updateVolAvailPanel();

    }

    public void modelChanged_SystemStatisticsChanged(String systemID) {
        updateVolAvailPanel();
    }

    public void modelChanged_SystemStatusChanged(String systemID) {
        updateVolAvailPanel();
    }

    public void modelChanged_SystemInfoChanged(String systemID) {
        updateVolAvailPanel();

    }

}
