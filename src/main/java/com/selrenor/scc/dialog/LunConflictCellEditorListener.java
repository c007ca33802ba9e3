/*
 * Runs when a Fibre Channel LUN spinner edit stops. It finds the row the edit belongs to, replaces
 * that row's LUN set with the single edited value, marks it edited and starts a panel-wide
 * conflict check. The row is the selected row or, when none is selected, the row whose cached
 * editor in the shared map is the event source. setMap must have been called before an edit can
 * stop with no selection, because that lookup reads the map.
 */
package com.selrenor.scc.dialog;

import java.util.Map;
import java.util.TreeSet;

import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

final class LunConflictCellEditorListener implements CellEditorListener {
    private ListeningVolAclTable table;
    private Map< Integer, SpinnerEditor > lunEditorsMap;
    
    public LunConflictCellEditorListener( ListeningVolAclTable table ) {
        this.table = table;
    }
    
    public void setMap( Map< Integer, SpinnerEditor > spinnerEditorMap ) {
        lunEditorsMap = spinnerEditorMap;
    }
    
    @Override
    public void editingCanceled(ChangeEvent e) {
    }
    
    //check that table volAclInfo is set and lun is updated
    @Override
    public void editingStopped(ChangeEvent e) {

        TableCellEditor editor = (TableCellEditor) e.getSource();
        
        int selectedRow = table.getSelectedRow();
        if ( selectedRow < 0 ) //no selected row: find the row that owns this editor
        {
            for ( int i = 0; i < table.getRowCount(); i++ )
            {
                // Rows without a cached editor map to null and never match; if no row matches,
                // selectedRow stays -1 and nothing is stored.
                if ( editor.equals( lunEditorsMap.get(i) ) ) 
                {
                    selectedRow = i;
                    break;
                }
            }
        }
        
        //store the new lun and recheck lun conflicts
        if ( selectedRow >= 0 )
        {
            
            TableVolAclInfo volAclInfo = (TableVolAclInfo) table.getValueAt(selectedRow, 0);
            assert (volAclInfo != null);
            
            // The editor value must be an Integer; for example 7 becomes the set {7}, replacing
            // any other LUNs the row held.
            Long newLun = new Long( ((Integer) editor.getCellEditorValue()).intValue() );
            
            TreeSet< Long > luns = new TreeSet< Long >();
            luns.add( newLun );
            volAclInfo.setLuns( luns );
            volAclInfo.setLunEditted(true);
            // The conflict check is a static call, so it runs against the panel's shared state,
            // not this table.
            ServerClusterVolAclAssign_Panel.checkLunConflict();
        }
    }

}
