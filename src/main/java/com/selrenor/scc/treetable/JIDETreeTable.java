/*
 * Wraps a tree table over TreeTableRow models with an optional double-click action and a context
 * menu handled by a DeferredKeystrokePopupAdapter.
 */
package com.selrenor.scc.treetable;

import com.jidesoft.grid.TreeTable;
import com.jidesoft.grid.TreeTableModel;
import com.selrenor.scc.nsmConfigGUI.LHN_Table_DoubleClickInterface;
import com.selrenor.scc.scc_details.TreeTableRow;
import com.selrenor.scc.scc_display.BaseMenu;
import com.selrenor.scc.scc_display.DeferredKeystrokePopupAdapter;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class JIDETreeTable extends TreeTable{


	private static final long serialVersionUID = 3526110358853864704L;
	/**
	 * Built with this table during field setup, before either constructor body runs; setBaseMenu
	 * later gives it the menu.
	 */
	private DeferredKeystrokePopupAdapter popupAdapter = new DeferredKeystrokePopupAdapter(this);
	public JIDETreeTable(TreeTableModel<TreeTableRow> treeTableModel) {
		// No handler, so double clicks do nothing.
		this(treeTableModel, null);
	}

	public JIDETreeTable(TreeTableModel<TreeTableRow> treeTableModel, final LHN_Table_DoubleClickInterface doubleInterface) {
		super(treeTableModel);
	      
		this.addMouseListener(new MouseAdapter(){
			 @Override
			public void mouseClicked(MouseEvent ev) {
		          // A triple click reports a count of 3, so the action fires once per double
		          // click.
		          if (ev.getClickCount() == 2) { 
		        	  if ( doubleInterface != null ){
		        		  doubleInterface.doDoubleAction();
		        	  }
		          }
			 }
		});
	}


	public void setBaseMenu(BaseMenu baseMenu) {
		popupAdapter.setBaseMenu(baseMenu);
	}
    
	

}
