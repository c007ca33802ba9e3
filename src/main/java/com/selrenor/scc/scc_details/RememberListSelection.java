/*
 * Takes a snapshot of a JTable's or JList's selection, anchor, lead and vertical scroll position
 * when constructed, and reapplies it through reselectRows. Table rows are remembered either by
 * their value in column columnComp or by row index, while list items are always remembered by
 * index. Restoring adds to any selection the component already has. The scroll position is saved
 * and restored only when the component sits in a JViewport inside a JScrollPane.
 */
package com.selrenor.scc.scc_details;

import java.awt.Container;
import java.util.ArrayList;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JList;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;

/**Captures the current table or list selection and scroll position and can restore them later
 */
public class RememberListSelection
{
	/**
	 * Holds column values in object mode and Integer row indices otherwise; localAnchor and
	 * localLead follow the same mode.
	 */
	private ArrayList<Object> localSelRows = new ArrayList<Object>();
	private Object localAnchor = null;
	private Object localLead   = null;
	private int columnComp = 0;
	private boolean doByObj = true;
	/**
	 * -1 means no scroll position was captured, so reselectRows skips scrolling.
	 */
	private int currVbarPos = -1;

	public RememberListSelection( JTable targ )
	{
		// columnComp still has its initial value of 0 here, so rows are compared by column 0.
		internalInit( targ, columnComp, true );
	}

	public RememberListSelection( JTable targ, int colComp )
	{
		internalInit( targ, colComp, true );
	}

	public RememberListSelection( JTable targ, boolean compByObj )
	{
		internalInit( targ, 0, compByObj );
	}

	public RememberListSelection( JList targ )
	{
		internalInit( targ );
	}

	private void internalInit( JTable targ, int colComp, boolean compByObj )
	{
		int[] selRows;
		int i;
		Container cont;

		// JTable.getValueAt takes view indices. Object mode therefore finds a row at its new
		// position after sorting or reloading, while index mode reselects the same view positions.
		doByObj = compByObj;
		columnComp = colComp;

		if( null != targ )
		{
			selRows = targ.getSelectedRows();
			if( null != selRows )
			{
				if( 0 < selRows.length )
				{
					for( i = 0; i < selRows.length; i++ )
					{
						if( doByObj )
						{
							localSelRows.add( targ.getValueAt(selRows[i], columnComp) );
						}
						else
						{
							localSelRows.add( new Integer(selRows[i]) );
						}
					}

					// Anchor and lead are read only when some row is selected. In object mode an
					// index of -1 leaves them null, while index mode stores the raw index, -1
					// included.
					ListSelectionModel selMdl = targ.getSelectionModel();
					int anchorRow = selMdl.getAnchorSelectionIndex();
					int leadRow = selMdl.getLeadSelectionIndex();

					if( doByObj )
					{
						if( 0 <= anchorRow )
						{
							localAnchor = targ.getValueAt( anchorRow, columnComp);
						}
						if( 0 <= leadRow )
						{
							localLead = targ.getValueAt( leadRow, columnComp);
						}
					}
					else
					{
						localAnchor = new Integer(anchorRow);
						localLead   = new Integer(leadRow);
					}
				}

				// The scroll position is saved even when nothing is selected.
				cont = targ.getParent();
				if( null != cont )
				{
					if( (cont instanceof javax.swing.JViewport) )
					{
						cont = cont.getParent();
						if( null != cont )
						{
							if( (cont instanceof javax.swing.JScrollPane) )
							{
								JScrollBar vBar = ((javax.swing.JScrollPane)cont).getVerticalScrollBar();
								if( null != vBar )
								{
									currVbarPos = vBar.getValue();
								}
							}
						}
					}
				}
			}
		}
	}

   private void internalInit( JList targ )
   {
      int[] selRows;
      int i;
      Container cont;

      if( null != targ )
      {
         selRows = targ.getSelectedIndices();
         if( null != selRows )
         {
               // Unlike the table path, anchor and lead are always stored here, even when the
               // selection is empty.
               for( i = 0; i < selRows.length; i++ )
               {
                  localSelRows.add( new Integer(selRows[i]) );
               }

               ListSelectionModel selMdl = targ.getSelectionModel();
               localAnchor = Integer.valueOf( selMdl.getAnchorSelectionIndex() );
               localLead = Integer.valueOf( selMdl.getLeadSelectionIndex() );

               cont = targ.getParent();
               if( null != cont )
               {
                  if( (cont instanceof javax.swing.JViewport) )
                  {
                     cont = cont.getParent();
                     if( null != cont )
                     {
                        if( (cont instanceof javax.swing.JScrollPane) )
                        {
                           JScrollBar vBar = ((javax.swing.JScrollPane)cont).getVerticalScrollBar();
                           if( null != vBar )
                           {
                              currVbarPos = vBar.getValue();
                           }
                        }
                     }
                  }
               }
         }
      }
   }

	public void reselectRows( JTable targ )
	{
		int rowCnt;
		int i;
		Integer tInt;
		Integer anchor=null;
		Integer lead=null;
		Container cont;
		ListSelectionModel selMdl;

		if( null != targ )
		{
			// When no rows were saved, the selection is left alone but the scroll position is
			// still restored.
			if( 0 < localSelRows.size() )
			{
				rowCnt = targ.getRowCount();

				for( i = 0; i < rowCnt; i++ )
				{
					if( doByObj )
					{
						// contains uses equals, so every row whose value matches a saved one is
						// selected, and two rows showing the same value are both selected. For
						// anchor and lead the last match wins: an anchor value found at rows 2 and
						// 5 becomes row 5.
						if( true == localSelRows.contains( targ.getValueAt(i, columnComp) ) )
						{
							targ.addRowSelectionInterval( i, i );
						}
						if( null != localAnchor )
						{
							if( localAnchor.equals( targ.getValueAt( i, columnComp ) ) )
							{
								anchor = new Integer(i);
							}
						}
						if( null != localLead )
						{
							if( localLead.equals( targ.getValueAt( i, columnComp ) ) )
							{
								lead = new Integer(i);
							}
						}
					}
					else
					{
						tInt = new Integer(i);
						// Saved indices at or beyond the current row count are never reached by
						// the loop and are dropped.
						if( true == localSelRows.contains( tInt ) )
						{
							targ.addRowSelectionInterval( i, i );
						}
					}
				}

				if( false == doByObj )
				{
					anchor = (Integer)localAnchor;
					lead = (Integer)localLead;
				}

				if( null != anchor )
				{
					targ.getSelectionModel().setAnchorSelectionIndex( anchor.intValue() );
				}
				if( null != lead )
				{
					// moveLeadSelectionIndex moves the lead without changing which rows are
					// selected. setLeadSelectionIndex can also change the selection between anchor
					// and lead.
					selMdl = targ.getSelectionModel();
					if (selMdl instanceof DefaultListSelectionModel)
					{
						((DefaultListSelectionModel)selMdl).moveLeadSelectionIndex(
								lead.intValue());
					}
					else
					{
						targ.getSelectionModel().setLeadSelectionIndex( lead.intValue() );
					}
				}
			}

			if( -1 < currVbarPos )
			{
				cont = targ.getParent();
				if( null != cont )
				{
					if( (cont instanceof javax.swing.JViewport) )
					{
						cont = cont.getParent();
						if( null != cont )
						{
							// The viewport is laid out first so that the scrollbar's range matches
							// the table's current size. setValue clamps to that range, so an
							// outdated maximum would cut the saved position short.
							if( (cont instanceof javax.swing.JScrollPane) )
							{
								((javax.swing.JViewport)(targ.getParent())).doLayout();
								JScrollBar vBar = ((javax.swing.JScrollPane)cont).getVerticalScrollBar();
								if( null != vBar )
								{
									vBar.setValue( currVbarPos );
								}
							}
						}
					}
				}
			}
		}
	}

	public void reselectRows( JList targ )
	{
		int sz;
		int i;
		Integer tInt;
		Integer anchor=null;
		Integer lead=null;
		Container cont;

		if( null != targ )
		{
			// Any ListModel is accepted here; only its size is needed.
			sz = targ.getModel().getSize();

			// Unlike the table version, this path does not require a saved selection, so anchor
			// and lead are applied even when no item was selected.
			for( i = 0; i < sz; i++ )
			{
				tInt = new Integer(i);
					if( true == localSelRows.contains( tInt ) )
				{
					targ.addSelectionInterval( i, i );
				}
			}

			anchor = (Integer)localAnchor;
			lead = (Integer)localLead;

			if( null != anchor )
			{
				targ.getSelectionModel().setAnchorSelectionIndex( anchor.intValue() );
			}
			if( null != lead )
			{
				ListSelectionModel listSelMdl = targ.getSelectionModel();
				if( listSelMdl instanceof DefaultListSelectionModel )
				{
					((DefaultListSelectionModel)listSelMdl).moveLeadSelectionIndex( lead.intValue() );
				}
				else
				{
					listSelMdl.setLeadSelectionIndex( lead.intValue() );
				}
			}

			if( -1 < currVbarPos )
			{
				cont = targ.getParent();
				if( null != cont )
				{
					if( (cont instanceof javax.swing.JViewport) )
					{
						cont = cont.getParent();
						if( null != cont )
						{
							// Layout runs before setValue for the same reason as in the table
							// version.
							if( (cont instanceof javax.swing.JScrollPane) )
							{
								((javax.swing.JViewport)(targ.getParent())).doLayout();
								JScrollBar vBar = ((javax.swing.JScrollPane)cont).getVerticalScrollBar();
								if( null != vBar )
								{
									vBar.setValue( currVbarPos );
								}
							}
						}
					}
				}
			}
		}
	}
}
