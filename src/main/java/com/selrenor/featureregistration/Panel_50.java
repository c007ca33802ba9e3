/*
 * Builds a Swing panel holding one label and one integer text field, and asks the owning RegPanel
 * to recalculate whenever the field's text changes. The constructor stores the RegPanel before
 * jbInit registers the document listener, so every later edit reaches reg.calculateValue(). Any
 * exception thrown during layout is printed, and the panel is left partly built.
 */
package com.selrenor.featureregistration;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class Panel_50 extends JPanel 
{
  private GridBagLayout GridBagLayout1 = new GridBagLayout();

  private JLabel jLabel_sec_snaps_num_nsms = new JLabel();
  protected IntTextField jTextField_sec_snaps_num_nsms_val = new IntTextField(6);
  protected final String REMOTE_IP = "Remote IP Copy";

  /**
   * Must be non-null once the panel is shown, because every document event on the text field calls
   * through it.
   */
  private RegPanel reg=null;

  public Panel_50(RegPanel reg)
  {
    this.reg=reg;
    try
    {
     jbInit();
     }
     catch(Exception e) { e.printStackTrace(); }
  }
  void jbInit() throws Exception {

    this.setLayout(GridBagLayout1);

    // secondary snapshot
    jLabel_sec_snaps_num_nsms.setText("NSM Licenses for " + REMOTE_IP);
    jTextField_sec_snaps_num_nsms_val.setText("0");
    jTextField_sec_snaps_num_nsms_val.setColumns(5);

    // The label sits at column 1 and spans two columns, and the field is at column 0 to its left,
    // both on row 4. Only the label has a horizontal weight (1.0), so it takes any extra width.
    this.add(jLabel_sec_snaps_num_nsms, new GridBagConstraints(1, 4, 2, 1, 1.0, 0.0, 
                                                      GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
                                                      new Insets(5, 5, 5, 5), 0, 0));
    this.add(jTextField_sec_snaps_num_nsms_val, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, 
                                                               GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
                                                               new Insets(5, 5, 5, 5), 0, 0));

    // The listener is attached after setText("0"), so that initial value does not trigger a
    // calculation.
    jTextField_sec_snaps_num_nsms_val.getDocument().addDocumentListener(new MyDocumentListener());

  }

  /**
   * All three callbacks make the same call, so inserts, removals and attribute changes each cause
   * one recalculation.
   */
  private class MyDocumentListener implements DocumentListener
  {

      public void insertUpdate(DocumentEvent e)
      {
        reg.calculateValue();
      }

      public void removeUpdate(DocumentEvent e)
      {
        reg.calculateValue();
      }

      public void changedUpdate(DocumentEvent e)
      {
        reg.calculateValue();
      }
  }

}
