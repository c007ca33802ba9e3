/*
 * A wizard panel that shows the failback summary as HTML labels, built from the shared
 * DRFailoverFailbackModel. setDynamicValues clears the panel and rebuilds it, so it can run on
 * every visit. It adds a title label, a bullet block whose content depends on the model's
 * transport, move and direction flags, and a footer naming the remote volume. The panel always
 * reports itself complete, and focus is then handed to the wizard's close button.
 */
package com.selrenor.scc.lhn_wizard.disaster_recovery;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.lhn_wizard.LhnWizardPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class DRFailbackSummaryPanel extends LhnWizardPanel
{
  private static final long serialVersionUID = 4984025394318807551L;
  private JLabel summaryLabel = new JLabel();

  /**
   * Errors during layout are printed rather than thrown, so the panel is still constructed.
   */
  public DRFailbackSummaryPanel()
  {
    try {
      jbInit(); } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * This single generic label is only a placeholder, and setDynamicValues removes it once a step
   * is attached.
   */
  private void jbInit() throws Exception {
    setLayout(new GridBagLayout());

    add(new JLabel(ApplicationMessages.getString("DRFailbackSummaryPanel.summaryLabelText")), new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
  }

  public void setDynamicValues()
  {
    if (getStep() != null)
    {
      DRFailoverFailbackModel model = (DRFailoverFailbackModel)getStep().getModel();
      // Clearing first stops repeated calls from stacking duplicate labels, because
      // DRFailbackSummaryStep calls this method on every prepare.
      removeAll();

      String title = ApplicationMessages.getString("DRFailbackSummaryPanel.failoverSummaryLabelText");
      String msg = ApplicationMessages.getString("DRFailbackSummaryPanel.failoverSummaryBullet1");
      String msg0 = ApplicationMessages.getString("DRFailbackSummaryPanel.failoverSummaryBulletFC");
      this.summaryLabel.setText(title);
      add(this.summaryLabel, new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

      // A missing primary or remote volume shows the not-applicable text in place of a name, so
      // the bullets still format.
      String primaryVolumeText = ApplicationMessages.getString("CommonText.notApplicable");
      Volume pVolume = model.getPrimaryVolume();

      if (pVolume != null) {
        primaryVolumeText = pVolume.getVolumeName().toString();
      }
      String remoteVolumeText = ApplicationMessages.getString("CommonText.notApplicable");
      Volume rVolume = model.getRemoteVolume();

      if (rVolume != null) {
        remoteVolumeText = rVolume.getVolumeName().toString();
      }
      ArrayList inputMessages = new ArrayList();
      // The first bullet depends on the transport: Fibre Channel volumes get the FC wording, and
      // all other volumes get the general wording.
      if (model.isVolumeTransportFibreChannel())
        inputMessages.add(msg0);
      else {
        inputMessages.add(msg);
      }

      // With _failoverMove set, three extra bullets are added. The list then holds five bullets:
      // the first bullet, the three move bullets and the final bullet. Without it the list holds
      // two.
      if (model._failoverMove) {
        msg = ApplicationMessages.getFormattedString("DRFailbackSummaryPanel.failoverSummaryMoveBullet1", new Object[] { model._newSnapshotName, primaryVolumeText });

        inputMessages.add(msg);

        msg = ApplicationMessages.getFormattedString("DRFailbackSummaryPanel.failoverSummaryMoveBullet2", new Object[] { primaryVolumeText });

        inputMessages.add(msg);

        msg = ApplicationMessages.getFormattedString("DRFailbackSummaryPanel.failoverSummaryMoveBullet3", new Object[] { model._newSnapshotName, remoteVolumeText });

        inputMessages.add(msg);
      }

      msg = ApplicationMessages.getFormattedString("DRFailbackSummaryPanel.failoverSummaryBullet2", new Object[] { remoteVolumeText });

      inputMessages.add(msg);

      // The header defaults to the move-primary wording and is replaced only when
      // _failoverToRemote is true.
      title = ApplicationMessages.getString("DRFailbackSummaryPanel.failoverSummaryMovePrimaryHeader");

      if (model._failoverToRemote) {
        title = ApplicationMessages.getString("DRFailbackSummaryPanel.failoverSummaryToRemoteHeader");
      }

      GUI_ErrorDialog errorDialog = new GUI_ErrorDialog();
      String bullets = errorDialog.DisplayMessageWithBullets(title, inputMessages, "", true, 80, false);

      // Rows: bullets take rows 2-5, row 6 is a spacer, and the footer takes rows 7-8. The row-9
      // filler has weighty 1.0 and takes the spare height, keeping the content at the top.
      add(new JLabel(bullets), new GridBagConstraints(0, 2, 1, 4, 1.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

      add(new JLabel(""), new GridBagConstraints(0, 6, 1, 1, 1.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

      title = ApplicationMessages.getFormattedString("DRFailbackSummaryPanel.failoverSummaryFooter", new Object[] { remoteVolumeText });

      String html = new GUI_ErrorDialog().CreateHtmlBrokenString(title, 75, false);

      add(new JLabel(html), new GridBagConstraints(0, 7, 1, 2, 1.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

      add(new JLabel(""), new GridBagConstraints(0, 9, 1, 4, 1.0D, 1.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
    }

    // The focus request is deferred to the event thread so it runs after the rebuilt components
    // are added. It uses getStep() without a null check.
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        DRFailbackSummaryPanel.this.getStep().getWizard().getButtonBar().getCloseButton().requestFocusInWindow();
      }
    });
  }

  /**
   * No input is gathered here, so the panel is marked complete unconditionally.
   */
  public void determineIfComplete() {
    setComplete(true);
  }
}
