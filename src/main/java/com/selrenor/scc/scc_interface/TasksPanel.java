/*
 * Shows progress tasks as a list and drives their animation. A Swing timer started during
 * construction advances a shared frame counter and calls update on every GUIProgressDialog in the
 * list model. The custom renderer returns the dialog itself as the cell component, so each row
 * paints as its task. addTask inserts new tasks at the top, and getTasks can filter to those whose
 * thread is running, while getIconCount exposes the current frame index to callers.
 */
package com.selrenor.scc.scc_interface;

import com.selrenor.Hardware_API_GUI.GUIProgressDialog;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.LHN_List;
import com.selrenor.scc.nsmConfigGUI.SCC;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;

public class TasksPanel extends LHN_List {
  
  private static final long serialVersionUID = -7539215958952137921L;
  private Timer             spinClassUpdater = null;
  /**
   * Index into the animated progress-bar icon array; the timer advances it and resets it to 0 once
   * it reaches the array length.
   */
  private int               iconCt           = 0;
  
  public TasksPanel() {
    super(new DefaultListModel(), null);
    try {
      jbInit();
    } catch (Exception e) {
      SCC.DisplayAndWriteException(e);
    }
  }
  
  private void jbInit() throws Exception {
    this.setFocusable(false);
    this.setBackground(GUIProgressDialog.BACKGROUND);
    this.setBorder(new EmptyBorder(2, 0, 2, 0));
    this.setCellRenderer(new ObjectListCellRenderer());
    
    // start the animation timer
    this.spinClassUpdater = new Timer(0x21, new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Animate the progress icons
        if (IconNames.getIconNames().Animating_progressBar != null && IconNames.getIconNames().Animating_progressBar.length > 0) {
          // Steps three frames per tick and wraps to 0 instead of carrying the remainder; with 10
          // icons the index runs 0, 3, 6, 9, then 12 is reset to 0.
          iconCt = iconCt + 1;
          iconCt = iconCt + 1; // 3x rate
          iconCt = iconCt + 1;
          if (iconCt >= IconNames.getIconNames().Animating_progressBar.length) {
            iconCt = 0;
          }
        }
        
        // Notify each container that it should repaint
        for (int i = 0; i < ((DefaultListModel) getModel()).getSize(); i++) {
          ((GUIProgressDialog) ((DefaultListModel) getModel()).get(i)).update();
        }
      }
    });
    spinClassUpdater.start();
  }
  
  /**
   * Returns the list's bounds with x and y shifted by the offsets of each ancestor up to, but not
   * including, the enclosing scc_Frame; negative or zero ancestor offsets are skipped, and width
   * and height stay the list's own.
   */
  public Rectangle getListRectange() {
    Rectangle rect = this.getBounds();
    int localX = rect.x;
    int localY = rect.y;
    int localWidth = rect.width;
    int localHeight = rect.height;
    
    // get relative location within the frame
    Component c = this.getParent();
    while (c != null && !(c instanceof scc_Frame)) {
      Rectangle r = c.getBounds();
      if (r.x > 0) localX += r.x;
      if (r.y > 0) localY += r.y;
      c = c.getParent();
    }
    return new Rectangle(localX, localY, localWidth, localHeight);
  }
  
  public int getIconCount() {
    return this.iconCt;
  }
  
  public void addTask(GUIProgressDialog task) {
    // Preferred and minimum size become 100 pixels wide by one text line plus 4 pixels tall, no
    // matter how many tasks the list already holds.
    FontMetrics metrics = this.getFontMetrics(this.getFont());
    int lineHeight = metrics.getHeight() + 4;
    Dimension listSize = new Dimension(100, lineHeight);
    this.setPreferredSize(listSize);
    this.setMinimumSize(listSize);
    ((DefaultListModel) this.getModel()).add(0, task);
  }
  
  public void removeTask(GUIProgressDialog task) {
    ((DefaultListModel) this.getModel()).removeElement(task);
  }
  
  public ArrayList<GUIProgressDialog> getTasks(boolean onlyActiveTasks) {
    ArrayList<GUIProgressDialog> taskList = new ArrayList<GUIProgressDialog>();
    for (int i = 0; i < ((DefaultListModel) this.getModel()).getSize(); i++) {
      GUIProgressDialog object = (GUIProgressDialog) ((DefaultListModel) this.getModel()).get(i);
      // Results keep model order, which is newest first because addTask inserts at index 0.
      if (onlyActiveTasks) {
        if (object.isThreadRunning()) taskList.add(object);
      }
      else {
        taskList.add(object);
      }
    }
    return taskList;
  }
  
  /**
   * For a GUIProgressDialog value the dialog itself becomes the row; null or other values get the
   * default label built by super.
   */
  private class ObjectListCellRenderer extends DefaultListCellRenderer {
    
    private static final long serialVersionUID = 1570261503170451220L;
    
    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
      JLabel c = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
      if (value == null) {
        return c;
      }
      else if (value instanceof GUIProgressDialog) {
        return (GUIProgressDialog) value;
      }
      else {
        return c;
      }
    }
  }
}
