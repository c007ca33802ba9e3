/*
 * Provides one shared panel holding a read-only, line-wrapping text log of upgrade messages and a
 * button that exports the log to a .log file. getInstance creates the panel on first use and
 * returns that same instance afterwards. append can be called from any thread and hands the text
 * to the Swing event thread, while clear empties the log. The export button's handler calls save
 * on the shared instance, which writes the whole text area to a file the user chooses.
 */
package com.selrenor.scc.UpgradeXML;

import com.hp.lhn.util.CmcCommFile;
import com.selrenor.i18n.ApplicationMessages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

public class UpgradeMessageDialog extends JPanel {
  private static final long serialVersionUID = -5160488826630490990L;

  /**
   * Set by getInstance on its first call; the save button handler also reads it.
   */
  private static UpgradeMessageDialog thisInstance_;

  private JTextArea                   textArea_;
  private JButton                     saveBut_;  

  private UpgradeMessageDialog() {
    this.setBorder(new TitledBorder(new LineBorder(Color.gray), ApplicationMessages
        .getString("UpgradeMessageDialog.upgradeDetailsBorderText")));
    this.setLayout(new BorderLayout());
    this.add(createPanel(), BorderLayout.CENTER);
    this.add(createButtonPanel(), BorderLayout.SOUTH);
    this.setSize(500, 500);
  }

  public static UpgradeMessageDialog getInstance() {
    if (thisInstance_ == null) {
      thisInstance_ = new UpgradeMessageDialog();
    }
    return thisInstance_;
  }

  public void clear() {
    if (textArea_ != null) {
      textArea_.setText("");
    }
  }

  /**
   * Off the event thread, invokeAndWait blocks the caller until the text is appended, so messages
   * keep their call order; an interrupt or a failure inside the runnable is only logged.
   */
  public void append(final String addText) {
    if (SwingUtilities.isEventDispatchThread()){
      updateText(addText);
    } else {
      try {
        SwingUtilities.invokeAndWait(new Runnable() {
          @Override
          public void run() {
            updateText(addText);
          }
        });
      }
      catch (Exception exc) {
        CmcCommFile.get().writeThrowable(exc);
      }
    }
  }

  private JPanel createPanel() {
    JPanel panel = new JPanel();
    panel.setLayout(new GridBagLayout());
    textArea_ = new JTextArea();
    textArea_.setLineWrap(true);
    textArea_.setEditable(false);
    panel.add(new JScrollPane(textArea_), new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
    return panel;
  }

  private JPanel createButtonPanel() {

    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new GridBagLayout());
    saveBut_ = new JButton(ApplicationMessages.getString("UpgradeMessageDialog.exportDetailsButtonText"));
    saveBut_.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        thisInstance_.save();
      }
    });

    buttonPanel.add(saveBut_, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST,
        GridBagConstraints.NONE, new Insets(5, 5, 5, 4), 0, 0));

    return buttonPanel;
  }

  private void updateText(String addText){
    // Null or empty text is skipped. Otherwise each message is followed by a blank line, and the
    // caret moves to length minus 1 so the scroll pane follows the end: for example, text "abc"
    // plus the separator has length 5, so the caret goes to 4.
    if (addText != null && !addText.isEmpty()) {
      textArea_.append(addText);
      textArea_.append("\n\n");
      textArea_.setCaretPosition(textArea_.getText().length() - 1);
    }
  }

  private void save() {

    JFileChooser fchooser = new JFileChooser("fileFilterChanged");
    fchooser.setFileFilter(new FileNameExtensionFilter(ApplicationMessages.getString("UpgradeMessageDialog.logFilesFilter"),
        "log"));
    if (fchooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
      File saveFile = fchooser.getSelectedFile();
      String path = saveFile.getAbsolutePath();
      // Adds the extension when it is missing: "report" becomes "report.log", while "report.txt"
      // becomes "report.txt.log".
      if (!path.endsWith(".log")) {
        path += ".log";
        saveFile = new File(path);
      }

      String fileText = textArea_.getText();
      BufferedWriter bw = null;
      try {
        // FileWriter replaces any existing file. The success message appears only when write
        // and flush raised no IOException; otherwise the error is logged and shown.
        bw = new BufferedWriter(new FileWriter(saveFile));
        bw.write(fileText);
        bw.flush();

        JOptionPane.showMessageDialog(textArea_, ApplicationMessages.getFormattedString("UpgradeMessageDialog.fileSaved",
            new Object[]{saveFile.getName()}), ApplicationMessages.getString("UpgradeMessageDialog.fileSuccess"),
            JOptionPane.INFORMATION_MESSAGE);

      }
      catch (IOException ex) {
        CmcCommFile.get().writeThrowable(ex);
        // The error dialog reuses the export button's text as its title.
        JOptionPane.showMessageDialog(textArea_, ex.getLocalizedMessage(), saveBut_.getText(),
            JOptionPane.ERROR_MESSAGE);
      }
      finally {
        // Closing is attempted even after a write failure; a failing close is only logged, with no
        // dialog, so the user may already have seen the success message.
        try {
          if (bw != null) {
            bw.close();
          }
        }
        catch (IOException ex) {
          CmcCommFile.get().writeThrowable(ex);
        }
      }
    }
  }

}
