/*
 * Builds and shows a modeless window with the remote copy statistics for one snapshot pair, held
 * in a StoreRemoteCopyStats object. Construction runs jbInit, which lays out four groups of
 * label/value rows (source, status, time, data) on one GridBag panel. It wraps each group in a
 * FakeTitleBorder and then fills sizes and values through initDetails and updateDetails. The inner
 * panel paints the four borders after its background, so every border must exist before the first
 * paint. The close button tells the owning snapshot_rc_List_panel to drop this dialog, then
 * disposes it.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.StoreRemoteCopyStats;
import com.selrenor.scc.dialog.FakeTitleBorder;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.nsmConfigGUI.ToolTipLabel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

/**
 * Instances come only from createRCTimeDialog, because both constructors are private; each
 * constructor also makes the dialog visible.
 */
public class RCTimeDialog extends CancelOpOnClose_dialog {
  private static final long serialVersionUID = -9036585910826120412L;

  GridBagLayout gridBagLayout1 = new GridBagLayout();

  LhnHelpBtn jButtonHelp = new LhnHelpBtn(LhnJavaHelpStrings.getLhnJavaHelpStrings().RemoteCopySnapDetails);

  public static final int indent = 10;
  /**
   * Holds every group in four grid columns: source (rows 0-6) and status (rows 7-11) use columns
   * 0-1, while time (rows 0-6) and data (rows 7-11) use columns 2-3.
   */
  RCTimePanel mainPanel = new RCTimePanel();

  /**
   * Stays null until jbInit runs, yet RCTimePanel.paintComponent dereferences it along with the
   * other three borders, so the panel must not be painted before jbInit finishes.
   */
  private FakeTitleBorder sourceBorder = null;
  LHN_Label_Highlight primaryMGLabel = new LHN_Label_Highlight();
  ToolTipLabel primaryMGValue = new ToolTipLabel();
  LHN_Label_Highlight primarySSLabel = new LHN_Label_Highlight();
  ToolTipLabel primarySSValue = new ToolTipLabel();
  LHN_Label_Highlight remoteMGLabel = new LHN_Label_Highlight();
  ToolTipLabel remoteMGValue = new ToolTipLabel();
  LHN_Label_Highlight remoteSSLabel = new LHN_Label_Highlight();
  ToolTipLabel remoteSSValue = new ToolTipLabel();
  LHN_Label_Highlight originalMGLabel = new LHN_Label_Highlight();
  ToolTipLabel originalMGValue = new ToolTipLabel();
  LHN_Label_Highlight originalSSLabel = new LHN_Label_Highlight();
  ToolTipLabel originalSSValue = new ToolTipLabel();

  private FakeTitleBorder statusBorder = null;
  LHN_Label_Highlight manualSchedLabel = new LHN_Label_Highlight();
  ToolTipLabel manualSchedValue = new ToolTipLabel();
  LHN_Label_Highlight stateLabel1 = new LHN_Label_Highlight();
  LHN_Label_Highlight percentLabel1 = new LHN_Label_Highlight();
  /**
   * The range is 0 to 100, so the percentage from the stats is shown directly against it.
   */
  JProgressBar percentValueBar = new JProgressBar(0, 100);
  ToolTipLabel stateValueLabel1 = new ToolTipLabel();

  private FakeTitleBorder timeBorder = null;
  LHN_Label_Highlight startLabel1 = new LHN_Label_Highlight();
  ToolTipLabel startValueLabel1 = new ToolTipLabel();
  LHN_Label_Highlight elapsedLabel1 = new LHN_Label_Highlight();
  ToolTipLabel elapsedValueLabel1 = new ToolTipLabel();
  LHN_Label_Highlight remainingLabel1 = new LHN_Label_Highlight();
  ToolTipLabel remainingValueLabel1 = new ToolTipLabel();
  LHN_Label_Highlight completeLabel1 = new LHN_Label_Highlight();
  ToolTipLabel completeValueLabel1 = new ToolTipLabel();
  LHN_Label_Highlight nextOccurrenceLabel = new LHN_Label_Highlight();
  ToolTipLabel nextOccurrenceValueLabel = new ToolTipLabel();

  private FakeTitleBorder dataBorder = null;
  LHN_Label_Highlight copiedLabel1 = new LHN_Label_Highlight();
  ToolTipLabel copiedValueLabel1 = new ToolTipLabel();
  LHN_Label_Highlight dataRemainingLabel1 = new LHN_Label_Highlight();
  ToolTipLabel dataRemainingValueLabel1 = new ToolTipLabel();
  LHN_Label_Highlight rateAvgLabel1 = new LHN_Label_Highlight();
  ToolTipLabel rateAvgValueLabel1 = new ToolTipLabel();
  LHN_Label_Highlight rateCurrLabel1 = new LHN_Label_Highlight();
  ToolTipLabel rateCurrValueLabel1 = new ToolTipLabel();
  LHN_Label_Highlight rateMinLabel1 = new LHN_Label_Highlight();
  ToolTipLabel minRateValueLabel1 = new ToolTipLabel();
  LHN_Label_Highlight maxRateLabel1 = new LHN_Label_Highlight();
  ToolTipLabel maxRateValueLabel1 = new ToolTipLabel();

  /**
   * Supplies every displayed value and the four names used as the key when the dialog is removed
   * from rcPanel on close.
   */
  private StoreRemoteCopyStats rcStats;
  /**
   * The owning list panel; it is told to forget this dialog when Close is pressed.
   */
  private snapshot_rc_List_panel rcPanel;

  /**
   * This field has no initializer because field initializers run after the superclass constructor.
   * An initializer here would overwrite a button assigned by childInitEnterAndEscBehavior if that
   * hook runs during super construction. jbInit uses this button but never creates it.
   */
  private JButton okButton;

  /**
   * Finds the window that contains parent and picks the constructor that matches its type; any
   * window that is not a Dialog is cast to Frame. parent is also cast to snapshot_rc_List_panel,
   * so callers must pass that panel type. The returned dialog is already built, centred and
   * visible.
   */
  public static RCTimeDialog createRCTimeDialog(Component parent, StoreRemoteCopyStats rcStats) {
    GUI_Utilities gui = new GUI_Utilities();
    Window win = gui.getWindowForComponent(parent);

    if (win instanceof Dialog) {
      return new RCTimeDialog((Dialog)win, rcStats, (snapshot_rc_List_panel)parent);
    } else {
      return new RCTimeDialog((Frame)win, rcStats, (snapshot_rc_List_panel)parent);
    }
  }

  /**
   * Constructor for a snapshot_rc_List_panel parent.
   */
  private RCTimeDialog(Frame parent, StoreRemoteCopyStats rcStats, snapshot_rc_List_panel rcPan) {
    // The order matters. jbInit sets the preferred sizes, pack sizes the window from them, the
    // window is centred once it has its final size, and only then is it shown. If any step throws,
    // the trace is printed and the dialog may stay partly built and hidden.
    super(parent, ApplicationMessages.getString("RCTimeDialog.snapshotDetails"), Dialog.ModalityType.MODELESS); //$NON-NLS-1$
    this.rcStats = rcStats;
    this.rcPanel = rcPan;
    try {
      jbInit();
      pack();
      CenterFrame.CenterThisComponent(this);
      this.setVisible(true);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Same as the Frame constructor, but owned by a Dialog; keep the two bodies in step.
   */
  private RCTimeDialog(Dialog parent, StoreRemoteCopyStats rcStats, snapshot_rc_List_panel rcPan) {
    super(parent, ApplicationMessages.getString("RCTimeDialog.snapshotDetails"), Dialog.ModalityType.MODELESS); //$NON-NLS-1$
    this.rcStats = rcStats;
    this.rcPanel = rcPan;
    try {
      jbInit();
      pack();
      CenterFrame.CenterThisComponent(this);
      this.setVisible(true);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Creates the single button and registers it as both the Enter and the Escape action through the
   * parent class. jbInit later relabels it from OK to Close.
   */
  @Override
  public void childInitEnterAndEscBehavior() {
    okButton = new JButton(ApplicationMessages.getString("CommonText.OK")); //$NON-NLS-1$
    parentInitEnterAndEscBehavior(okButton, okButton);
  }

  // component initialization
  private void jbInit() throws Exception {

    // The content pane holds three rows: the help button (row 0), mainPanel (row 1) and the close
    // button (row 2).
    this.getContentPane().setLayout(gridBagLayout1);
    this.setBackground(Color.white);

    // The help button is anchored top right and does not grow.
    getContentPane().add(jButtonHelp, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
        new Insets(5, 5, 0, 5), 0, 0));

    JLabel srcLabel = new JLabel(ApplicationMessages.getString("RCTimeDialog.sourceInfo")); //$NON-NLS-1$
    srcLabel.setForeground(Color.BLUE);
    primaryMGLabel.setText(ApplicationMessages.getString("RCTimeDialog.primaryMgmtGroup"));
    primarySSLabel.setText(ApplicationMessages.getString("RCTimeDialog.primarySnapshot"));
    remoteMGLabel.setText(ApplicationMessages.getString("RCTimeDialog.remoteMgmtGroup"));
    remoteSSLabel.setText(ApplicationMessages.getString("RCTimeDialog.remoteSnapshot"));
    originalMGLabel.setText(ApplicationMessages.getString("RCTimeDialog.originalMgmtGroup"));
    originalSSLabel.setText(ApplicationMessages.getString("RCTimeDialog.originalSnapshot"));

    // Group headers start at grid x 0 or 2, span two columns and use a left inset of 10, while the
    // rows beneath use 11.
    mainPanel.add(srcLabel, new GridBagConstraints(0, 0, 2, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 5), 0, 0));

    mainPanel.add(primaryMGLabel, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 11, 5, 5), 0,
        0));
    // Value cells get weightx 1 and horizontal fill, so extra width goes to the values and not the
    // labels.
    mainPanel.add(primaryMGValue, new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 11),
        0, 0));

    mainPanel.add(primarySSLabel, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 11, 5, 5), 0,
        0));
    mainPanel.add(primarySSValue, new GridBagConstraints(1, 2, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 11),
        0, 0));

    mainPanel.add(remoteMGLabel, new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 11, 5, 5), 0, 0));
    mainPanel.add(remoteMGValue, new GridBagConstraints(1, 3, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 11),
        0, 0));

    mainPanel.add(remoteSSLabel, new GridBagConstraints(0, 4, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 11, 5, 5), 0, 0));
    mainPanel.add(remoteSSValue, new GridBagConstraints(1, 4, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 11),
        0, 0));

    mainPanel.add(originalMGLabel, new GridBagConstraints(0, 5, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 11, 5, 5), 0,
        0));
    mainPanel.add(originalMGValue, new GridBagConstraints(1, 5, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 11),
        0, 0));

    mainPanel.add(originalSSLabel, new GridBagConstraints(0, 6, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 11, 5, 5), 0,
        0));
    mainPanel.add(originalSSValue, new GridBagConstraints(1, 6, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 11),
        0, 0));

    // Receives the group header followed by every component of the group, so anything added to
    // this group must also be passed here.
    sourceBorder = new FakeTitleBorder(srcLabel, primaryMGLabel, primaryMGValue, primarySSLabel, primarySSValue, remoteMGLabel, remoteMGValue, remoteSSLabel,
        remoteSSValue, originalMGLabel, originalMGValue, originalSSLabel, originalSSValue);

    JLabel statusLabel = new JLabel(ApplicationMessages.getString("RCTimeDialog.statusLabelText"));
    statusLabel.setForeground(Color.BLUE);
    manualSchedLabel.setText(ApplicationMessages.getString("RCTimeDialog.manualSchedLabelText"));
    stateLabel1.setText(ApplicationMessages.getString("RCTimeDialog.stateLabelText"));
    percentLabel1.setText(ApplicationMessages.getString("RCTimeDialog.snapshotScannedLabelText"));
    stateValueLabel1.setVerticalTextPosition(SwingConstants.TOP);
    stateValueLabel1.setVerticalAlignment(SwingConstants.TOP);
    // Draws the percentage text on the bar instead of only filling it.
    percentValueBar.setStringPainted(true);

    mainPanel.add(statusLabel, new GridBagConstraints(0, 7, 2, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 5), 0, 0));
    mainPanel.add(manualSchedLabel, new GridBagConstraints(0, 8, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 11, 5, 5), 0,
        0));
    mainPanel.add(manualSchedValue, new GridBagConstraints(1, 8, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 11),
        0, 0));
    mainPanel.add(percentLabel1, new GridBagConstraints(0, 9, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 11, 5, 5), 0, 0));
    mainPanel.add(percentValueBar, new GridBagConstraints(1, 9, 1, 1, 1.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 11),
        0, 0));
    mainPanel.add(stateLabel1, new GridBagConstraints(0, 10, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 11, 5, 5), 0, 0));
    // Spans rows 10-11 with fill BOTH, top alignment and a bottom inset of 15. Longer state text
    // therefore starts at the top and can extend into row 11, which the left column leaves
    // otherwise empty.
    mainPanel.add(stateValueLabel1, new GridBagConstraints(1, 10, 1, 2, 1.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
        new Insets(5, 5, 15, 11), 0, 0));
    // Wraps the status group: schedule type, progress bar and state.
    statusBorder = new FakeTitleBorder(statusLabel, manualSchedLabel, manualSchedValue, percentLabel1, percentValueBar, stateLabel1, stateValueLabel1);

    JLabel timeLabel = new JLabel(ApplicationMessages.getString("RCTimeDialog.timeLabelText"));
    timeLabel.setForeground(Color.BLUE);
    startLabel1.setText(ApplicationMessages.getString("RCTimeDialog.startTimeLabelText"));
    elapsedLabel1.setText(ApplicationMessages.getString("RCTimeDialog.elapsedTimeLabelText"));
    remainingLabel1.setText(ApplicationMessages.getString("RCTimeDialog.estTimeRemainingLabelText"));
    completeLabel1.setText(ApplicationMessages.getString("RCTimeDialog.completionTimeLabelTime"));
    nextOccurrenceLabel.setText(ApplicationMessages.getString("RCTimeDialog.nextOccurenceLabelText"));

    // This empty label fills row 6 of the time group across columns 2-3. Because it is passed to
    // the time border, the border's components reach row 6 even when the next-occurrence row is
    // hidden.
    JLabel midEnd = new JLabel(""); //$NON-NLS-1$

    mainPanel.add(timeLabel, new GridBagConstraints(2, 0, 2, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 5), 0, 0));
    mainPanel.add(startLabel1, new GridBagConstraints(2, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 11, 5, 5), 0, 0));
    mainPanel.add(startValueLabel1, new GridBagConstraints(3, 1, 1, 1, 1.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 11),
        0, 0));
    mainPanel.add(elapsedLabel1, new GridBagConstraints(2, 2, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 11, 5, 5), 0, 0));
    mainPanel.add(elapsedValueLabel1, new GridBagConstraints(3, 2, 1, 1, 1.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
        new Insets(5, 5, 5, 11), 0, 0));
    mainPanel
        .add(remainingLabel1, new GridBagConstraints(2, 3, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 11, 5, 5), 0, 0));
    mainPanel.add(remainingValueLabel1, new GridBagConstraints(3, 3, 1, 1, 1.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5,
        11), 0, 0));
    mainPanel.add(completeLabel1, new GridBagConstraints(2, 4, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 11, 5, 5), 0, 0));
    mainPanel.add(completeValueLabel1, new GridBagConstraints(3, 4, 1, 1, 1.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
        new Insets(5, 5, 5, 11), 0, 0));
    // The next-occurrence row is always added to the layout; initDetails hides it for snapshots
    // that are not scheduled.
    mainPanel.add(nextOccurrenceLabel, new GridBagConstraints(2, 5, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 11, 5, 5), 0,
        0));
    mainPanel.add(nextOccurrenceValueLabel, new GridBagConstraints(3, 5, 1, 1, 1.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5,
        5, 11), 0, 0));
    mainPanel.add(midEnd, new GridBagConstraints(2, 6, 2, 1, 1.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 11, 5, 11), 0, 0));
    // Only scheduled snapshots include the next-occurrence pair in the time border, which matches
    // the visibility choice made in initDetails.
    if (rcStats.isScheduledSnapshot()) {
      timeBorder = new FakeTitleBorder(timeLabel, startLabel1, startValueLabel1, elapsedLabel1, elapsedValueLabel1, remainingLabel1, remainingValueLabel1,
          completeLabel1, completeValueLabel1, nextOccurrenceLabel, nextOccurrenceValueLabel, midEnd);
    } else {
      timeBorder = new FakeTitleBorder(timeLabel, startLabel1, startValueLabel1, elapsedLabel1, elapsedValueLabel1, remainingLabel1, remainingValueLabel1,
          completeLabel1, completeValueLabel1, midEnd);
    }

    JLabel dataLabel = new JLabel(ApplicationMessages.getString("RCTimeDialog.dataLabelText"));
    dataLabel.setForeground(Color.BLUE);
    copiedLabel1.setText(ApplicationMessages.getString("RCTimeDialog.dataCopiedLabelText"));
    dataRemainingLabel1.setText(ApplicationMessages.getString("RCTimeDialog.dateRemainingLabelText"));
    rateAvgLabel1.setText(ApplicationMessages.getString("RCTimeDialog.avgRateLabelText"));
    rateCurrLabel1.setText(ApplicationMessages.getString("RCTimeDialog.curRateLabelText"));

    mainPanel.add(dataLabel, new GridBagConstraints(2, 7, 2, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 5), 0, 0));
    mainPanel.add(copiedLabel1, new GridBagConstraints(2, 8, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 11, 5, 5), 0, 0));
    mainPanel.add(copiedValueLabel1, new GridBagConstraints(3, 8, 1, 1, 1.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
        new Insets(5, 5, 5, 11), 0, 0));
    mainPanel.add(dataRemainingLabel1, new GridBagConstraints(2, 9, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 11, 5, 5), 0,
        0));
    mainPanel.add(dataRemainingValueLabel1, new GridBagConstraints(3, 9, 1, 1, 1.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5,
        5, 5, 11), 0, 0));
    // The current rate sits at row 10 and the average at row 11, the reverse of the order in which
    // their label texts are set above.
    mainPanel.add(rateCurrLabel1, new GridBagConstraints(2, 10, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 11, 5, 5), 0, 0));
    mainPanel.add(rateCurrValueLabel1, new GridBagConstraints(3, 10, 1, 1, 1.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5,
        11), 0, 0));
    mainPanel.add(rateAvgLabel1, new GridBagConstraints(2, 11, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 11, 5, 5), 0, 0));
    // A bottom inset of 15 closes the data group, matching the state cell at the bottom of the
    // status group.
    mainPanel.add(rateAvgValueLabel1, new GridBagConstraints(3, 11, 1, 1, 1.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 15,
        11), 0, 0));
    // Lists the data rows in the same top-to-bottom order as the layout.
    dataBorder = new FakeTitleBorder(dataLabel, copiedLabel1, copiedValueLabel1, dataRemainingLabel1, dataRemainingValueLabel1, rateCurrLabel1,
        rateCurrValueLabel1, rateAvgLabel1, rateAvgValueLabel1);

    // mainPanel takes all extra width. The close button below takes all extra height through its
    // weighty of 1 and stays anchored to the bottom.
    getContentPane().add(mainPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0,
        0));

    okButton.setText(ApplicationMessages.getString("CommonText.Close")); //$NON-NLS-1$
    getContentPane().add(okButton, new GridBagConstraints(0, 2, 1, 1, 0, 1.0, GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0,
        0));

    // The listener delegates so that the same close logic can be called without an event.
    okButton.addActionListener(new java.awt.event.ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        okButton_actionPerformed();
      }
    });

    // Both calls must run inside jbInit, before the constructor calls pack, so the fixed preferred
    // sizes and the initial texts are counted when the window is sized.
    initDetails();
    updateDetails();
  }

  /**
   * Passes rcPanel the remote group, remote snapshot, primary group and primary snapshot names, in
   * that order, to remove this dialog, and then releases the window.
   */
  public void okButton_actionPerformed() {
    rcPanel.removeRCTimeDialog(rcStats.getRemoteMG(), rcStats.getRemoteSnapshot(), rcStats.getPrimaryMG(), rcStats.getPrimarySnapshot());
    dispose();
  }

  /**
   * Sets fixed preferred widths so that the layout does not resize as the value texts change: 120
   * for the source and status values, 180 for the time and data values. The height comes from a
   * label; for example, a 16-pixel label gives 120x16 and 180x16.
   */
  public void initDetails() {
    // fixed preferred column widths, using the label height
    Dimension prefDim = primaryMGLabel.getPreferredSize();
    Dimension prefColDim = new Dimension(120, prefDim.height);
    Dimension prefColDimWide = new Dimension(180, prefDim.height);
    primaryMGValue.setPreferredSize(prefColDim);
    primarySSValue.setPreferredSize(prefColDim);
    remoteMGValue.setPreferredSize(prefColDim);
    remoteSSValue.setPreferredSize(prefColDim);
    originalMGValue.setPreferredSize(prefColDim);
    originalSSValue.setPreferredSize(prefColDim);
    manualSchedValue.setPreferredSize(prefColDim);
    stateValueLabel1.setPreferredSize(prefColDim);
    // The preferred, minimum and maximum sizes of the progress bar are all set to 40x13.
    percentValueBar.setPreferredSize(new Dimension(40, 13));
    percentValueBar.setMinimumSize(new Dimension(40, 13));
    percentValueBar.setMaximumSize(new Dimension(40, 13));
    startValueLabel1.setPreferredSize(prefColDimWide);
    elapsedValueLabel1.setPreferredSize(prefColDimWide);
    remainingValueLabel1.setPreferredSize(prefColDimWide);
    completeValueLabel1.setPreferredSize(prefColDimWide);
    // Snapshots that are not scheduled have no next occurrence, so both of its components are
    // hidden and not sized.
    if (rcStats.isScheduledSnapshot()) {
      nextOccurrenceValueLabel.setPreferredSize(prefColDimWide);
    } else {
      nextOccurrenceLabel.setVisible(false);
      nextOccurrenceValueLabel.setVisible(false);
    }
    copiedValueLabel1.setPreferredSize(prefColDimWide);
    dataRemainingValueLabel1.setPreferredSize(prefColDimWide);
    rateAvgValueLabel1.setPreferredSize(prefColDimWide);
    rateCurrValueLabel1.setPreferredSize(prefColDimWide);
  }

  /**
   * Calls rcStats.update(this) first, so that every getter below returns refreshed values, and
   * then copies each string into its cell. The method is public and re-reads the stats on every
   * call.
   */
  public void updateDetails() {
    rcStats.update(this);
    primaryMGValue.setText(rcStats.getPrimaryMG());
    primarySSValue.setText(rcStats.getPrimarySnapshot());
    remoteMGValue.setText(rcStats.getRemoteMG());
    remoteSSValue.setText(rcStats.getRemoteSnapshot());
    originalMGValue.setText(rcStats.getOriginalMG());
    originalSSValue.setText(rcStats.getOriginalSnapshot());
    manualSchedValue.setText(rcStats.getManualVsScheduled());

    // getStateS must not return null here, because equals is called on its result.
    String stateString = rcStats.getStateS();

    // A COPYING state is shown as paused for zero bandwidth when the static check for this
    // primary/remote group pair reports that condition; every other state is shown unchanged.
    if (stateString.equals(StoreRemoteCopyStats.COPYING)) {
      if (StoreRemoteCopyStats.isPausedDueToZeroBandwidth(rcStats.getPrimaryMG(), rcStats.getRemoteMG()))
        stateString = ApplicationMessages.getString("RemoteCopiesTableRenderer.pausedZeroBandwidth"); //$NON-NLS-1$
    }
    stateValueLabel1.setText(stateString);

    // percent renderer for scanning
    volumeSnapshot_Panel.CorePercentFullComponent(rcStats.getPercentS(), null, percentValueBar, null);

    // Several getters take this dialog as an argument, while others take no argument.
    startValueLabel1.setText(rcStats.getStartTimeS(this));
    elapsedValueLabel1.setText(rcStats.getElapsedTimeS());
    remainingValueLabel1.setText(rcStats.getRemainingTimeS(this));
    completeValueLabel1.setText(rcStats.getCompleteTimeS(this));
    // The next-occurrence text is set even when its row is hidden for a snapshot that is not
    // scheduled.
    nextOccurrenceValueLabel.setText(rcStats.getNextOccurrence());
    copiedValueLabel1.setText(rcStats.getDataCopiedS(this));
    dataRemainingValueLabel1.setText(rcStats.getDataRemainingS(this));
    rateAvgValueLabel1.setText(rcStats.getAvgDataRateS(this));
    rateCurrValueLabel1.setText(rcStats.getCurrentDataRateS(this));
  }

  /**
   * A non-static inner class, so it can reach the dialog's four border fields when it paints.
   */
  class RCTimePanel extends JPanel {

    private static final long serialVersionUID = 484664523188023673L;

    public RCTimePanel() {
      this.setLayout(new GridBagLayout());
    }

    /**
     * Calls super first so that the background is painted before the borders are drawn over it.
     * Swing paints the child components after paintComponent returns, so the borders lie beneath
     * the labels.
     */
    @Override
    public void paintComponent(Graphics g) {
      super.paintComponent(g);
      sourceBorder.paint(g);
      statusBorder.paint(g);
      timeBorder.paint(g);
      dataBorder.paint(g);
    }
  }

}
