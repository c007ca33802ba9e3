/*
 * A Swing panel that puts a scroll pane above a button supplied by the caller, relabels that
 * button "Close" and wires it to pass the panel to MainForm.kilThisDialog. The constructor stores
 * the serial string before building the layout. Any exception thrown while building the layout is
 * passed to SCC.DisplayAndWriteException instead of leaving the constructor.
 */
package com.selrenor.scc.nsmConfigGUI;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

public class JPnl_NetView
    extends JPanel
{
    private final String CVS_INFO_STR = "$Id: JPnl_NetView.java,v 1.15 2006/06/01 15:53:11 builder Exp $";        
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    protected LHN_ScrollPane TreeScrollPanel = new LHN_ScrollPane();
    private String nasSn = "";
    
  /** Creates a new instance of JPnl_NetView */
  public JPnl_NetView (String nasSn, JButton jButton1)
  {
      try 
      {
          this.nasSn = nasSn;
          jbInit(jButton1);
      }
      catch (Exception e) 
      {
          SCC.DisplayAndWriteException (e);
      }
  }
  
  private void jbInit (JButton jButton1) throws Exception 
  {
      // The preferred width is only 50, but the weights of 1.0 on this cell let the pane stretch
      // to fill the panel.
      this.TreeScrollPanel.setPreferredSize(new Dimension(50, 337));
      this.setLayout(gridBagLayout1);
      jButton1.setText("Close");
      // Each new panel adds its own listener to the given button, so one button shared by several
      // panels closes all of them.
      jButton1.addActionListener(new java.awt.event.ActionListener()
      { 
        public void actionPerformed(ActionEvent e)
        { 
          jButton_done_actionPerformed(e);
        }
      });


       
      this.add(TreeScrollPanel,  new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
          ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
      // Zero weights and NONE fill keep the button at its natural size, centred in row 2 below the
      // pane, with a 5-pixel margin.
      this.add(jButton1,  new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
          ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5,5,5,5), 0, 0));
  }
  
  /**
   * close this window
   * @param e the button action event
   */
  private void jButton_done_actionPerformed(ActionEvent e)
  {
    // The event is ignored, and only this panel is handed on.
    MainForm.kilThisDialog(this);
  
  }
  
}
