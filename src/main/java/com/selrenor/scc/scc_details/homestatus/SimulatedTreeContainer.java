/*
 * Base for a collapsible, tree-like section of a status pane: a vertical Box holding a header row
 * with a plus/minus toggle and a details box beneath it. Subclasses supply the details, the header
 * label and the name, and reLoad rebuilds both while keeping the expanded state.
 */
package com.selrenor.scc.scc_details.homestatus;

import com.selrenor.scc.nsmConfigGUI.IconNames;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class SimulatedTreeContainer extends Box
{
  protected StatusPane statusPane;
  protected Box detailsBox;
  protected Box headerLabel;

  public SimulatedTreeContainer(StatusPane parent)
  {
    // Axis 1 is BoxLayout.Y_AXIS, so the header stacks above the details.
    super(1);

    if (parent == null) {
      throw new IllegalArgumentException("status pane cannot be null");
    }
    this.statusPane = parent;
  }

  public void reLoad()
  {
    // keep the details expanded if they were showing before the reload
    boolean expand = (this.detailsBox != null) && (this.detailsBox.getComponents().length > 0) && (this.detailsBox.isVisible());

    // Everything is removed and rebuilt. establishDetails must return a non-null box, which the
    // base version does not, so subclasses override it.
    removeAll();
    add(getHeaderRow(expand));

    this.detailsBox = establishDetails(expand);
    assert (this.detailsBox != null);
    add(this.detailsBox);
  }

  public Box establishDetails(boolean expand)
  {
    return null;
  }
        
  public Box getHeaderRow(boolean expand)
  {
    Box headerRow = Box.createHorizontalBox();

    final JLabel plusIcon = new JLabel(expand ? IconNames.getIconNames().minusIcon 
    		: IconNames.getIconNames().plusIcon);
    plusIcon.addMouseListener(new MouseAdapter()
    {
      public void mousePressed(MouseEvent e)
      {
        // Toggles the existing details without rebuilding them, then revalidates the whole status
        // pane so its layout follows the changed height.
        assert (SimulatedTreeContainer.this.detailsBox != null);
        boolean nowVisible = !SimulatedTreeContainer.this.detailsBox.isVisible();
        SimulatedTreeContainer.this.detailsBox.setVisible(nowVisible);
        plusIcon.setIcon(nowVisible ? IconNames.getIconNames().minusIcon : IconNames.getIconNames().plusIcon);
        SimulatedTreeContainer.this.statusPane.revalidate();
      }
    });
    headerRow.add(plusIcon);
    headerRow.add(Box.createHorizontalStrut(5));

    headerRow.add(getHeaderRowLabel());
    headerRow.add(Box.createHorizontalGlue());
    headerRow.add(Box.createHorizontalStrut(5));

    return headerRow;
  }

  public JComponent getHeaderRowLabel()
  {
    return null;
  }

  public String getName()
  {
    return null;
  }
}
