/*
 * Tree node for one volume. It looks up its label, status and child snapshots in the group's
 * global data by system ID and volume ID on each call, rather than holding a Volume. The label
 * combines the volume name with a count of all descendant nodes. Status takes the most severe of
 * the inherited, alarm and stack states. rePopulate shows snapshots from the top down to the first
 * clone point, and a right-click builds a VolumeMenu for this node alone.
 */
package com.selrenor.scc.scc_display;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Id;
import com.selrenor.scc.dbd.Volume;
import com.selrenor.scc.dbd.VolumeStack;
import com.selrenor.scc.event.AlarmDataModel;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JMenu;

//**************************************
public class VolumeTreeNode extends VolumeBaseTreeNode
{
  private static final long serialVersionUID = -4477695892598649130L;

  //**************************************
  public VolumeTreeNode(final String luid, final String idNameStr)
  {
    ubase.systemID = luid;
    ubase.setId(idNameStr);
  }

  //**************************************
  private int countChildren(final BaseTreeNode tn, int count)
  {
    // Counts every descendant, not just direct children. For example, two children where the first
    // has three leaves gives 1, then 4 after its leaves, then 5 for the second child.
    for (int i = 0; i < tn.getChildCount(); i++)
    {
      final BaseTreeNode child = (BaseTreeNode) tn.getChildAt(i);
      count = this.countChildren(child, ++count);
    }
    return count;
  }

  //**************************************
  @Override
  public String toString()
  {
    // Returns the last cached label when the group is not loaded, and null once the volume is
    // gone; otherwise the cached label is refreshed.
    final systemIdDataModel tempSysIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
    if ((tempSysIdModel == null) || (tempSysIdModel.getGlobal() == null))
    { return this.nodeName;}

    final Volume tempVB = tempSysIdModel.getGlobal().getVolume(ubase.getId());
    if (tempVB == null) {return null;} // has been deleted

      this.nodeName = ApplicationMessages.getFormattedString("VolumeTreeNode.nodeLabelText", new Object[] {tempVB.getVolumeName().toString(), countChildren(this, 0)});
    return this.nodeName;
  }

  //**************************************
  public String getVolumeName()
  {
    final systemIdDataModel tempSysIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
    if ((tempSysIdModel == null) || (tempSysIdModel.getGlobal() == null)) {return null;}

    final Volume tempVB = tempSysIdModel.getGlobal().getVolume(ubase.getId());
    if (tempVB == null) {return null;} // has been deleted

    return tempVB.getVolumeName().toString();
  }
  //**************************************
  @Override
  public ItemStatus getStatus(final TreeViewPanel tp)
  {
    // Combines the alarm status for this volume with the stack's own status. A lookup that throws
    // or finds no VolumeStack leaves the stack status null for getHighestSeverity.
    final ItemStatus itemS = ItemStatus.getItemStatus(new AlarmDataModel.VolumeAlarmItem(ubase.getId(), ubase.systemID), ubase.systemID);
    ItemStatus spSt = null;

    final systemIdDataModel tempSysIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(ubase.systemID);
    if ((tempSysIdModel != null) && (tempSysIdModel.getGlobal() != null))
    {
      Volume tempVB = null;
      try{tempVB = tempSysIdModel.getGlobal().getVolume(ubase.getId());}
      catch (final Exception ex) { tempVB = null;}

      if (tempVB != null)
      {
        if (tempVB instanceof VolumeStack)
        {
          final VolumeStack volStack = (VolumeStack) tempVB;
          spSt = volStack.getStatusString().getStatus();
        }
      }
    }

    return ItemStatus.getHighestSeverity(super.getStatus(tp), itemS, spSt);
  }
  //**************************************
  private ArrayList<Id> getTopMostSnapshotsDownToAndIncludingFirstClonePoint(final ArrayList<Id> lst)
  {
    // Keeps list order and skips IDs with no snapshot. It stops after the first clone point, so
    // [a, b (clone point), c] yields [a, b].
    final ArrayList<Id> snapIdList = new ArrayList<Id>();

    for (int i = 0; i < lst.size(); i++)
    {
      final VolumeStack vs = getSnapshot(lst.get(i));
      if (vs != null)
      {
        snapIdList.add(vs.getId());
        if (vs.isClonePoint()) {return snapIdList;}
      }
    }

    return snapIdList;
  }
  //**************************************
  public void rePopulate(final TreeViewPanel tp)
  {
    final ArrayList<Id> lst = Volume.getSnapshotIds(ubase.getIdString(), ubase.systemID);

    final ArrayList<Id> snapshotsToDisplay = this.getTopMostSnapshotsDownToAndIncludingFirstClonePoint(lst);

    this.rePopulateSnapshots(snapshotsToDisplay, tp);
  }

  //**************************************
  @Override
  public JMenu doRightClickAction(final MouseEvent e, final Component comp)
  {
    final VolumeMenu vm = new VolumeMenu();
    // Passes only this node's ubase as the selection, so the menu always shows the single-volume
    // items.
    vm.displayThis(e, comp, ubase);
    return vm;
  }
}
