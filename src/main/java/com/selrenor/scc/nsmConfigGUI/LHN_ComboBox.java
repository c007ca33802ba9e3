/*
 * Combo box whose default renderer shows each item's text as the item tooltip and shows a
 * localized label for blank items. The renderer also pushes the most recently rendered non-blank
 * item text up as the combo box's own tooltip. It reports that text through a small private
 * listener interface. setRenderer moves the combo's tooltip listener and popup listener off the
 * old ComboRenderer and onto the new one, so only the installed renderer drives the tooltip. The
 * two add methods keep items unique by equals.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.i18n.ApplicationMessages;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class LHN_ComboBox extends JComboBox {

    private static final long serialVersionUID = -6980067508087534059L;

    private static class ToolTipSetEvent
	{
    	private final String _strToolTip;
    	
    	public ToolTipSetEvent(String strToolTip)
    	{
    		_strToolTip = strToolTip;
    	}
    	
    	public String getToolTip()
    	{
    		return _strToolTip;
    	}
	}
	private interface ToolTipSetListener
	{
		public void toolTipSet(ToolTipSetEvent evt);
	}
	
	/**
	 * Renderer that notifies its listeners each time it renders a non-blank item; add, remove and
	 * fire all hold the renderer's own lock.
	 */
	public static class ComboRenderer extends DefaultListCellRenderer
	{

        private static final long serialVersionUID = 6276079447800511062L;
        
		private List<ToolTipSetListener> _lstToolTipSetListeners = new ArrayList<ToolTipSetListener>();

		public ComboRenderer()
		{
			super();
		}
		
		public synchronized void addToolTipSetListener(ToolTipSetListener tpListener)
		{
			_lstToolTipSetListeners.add(tpListener);
		}
		
		public synchronized void removeToolTipSetListener(ToolTipSetListener tpListener)
		{
			_lstToolTipSetListeners.remove(tpListener);
		}
		
		private synchronized void fireToolTipSetEvent(ToolTipSetEvent evt)
		{
			for (int i = 0; i < _lstToolTipSetListeners.size(); i++)
			{
				ToolTipSetListener toolTipSetListener = _lstToolTipSetListeners.get(i); 
				toolTipSetListener.toolTipSet(evt);
			}
		}
		
		public Component getListCellRendererComponent(JList list, Object value, int index, 
			boolean isSelected, boolean cellHasFocus) {
			      Component comp = super.getListCellRendererComponent(list, value, index, isSelected,
			   			   		cellHasFocus);
			      if (value != null)
			      {
			    	  JLabel appLabel = ((JLabel)comp);
			    	  String strItem =  value.toString();
			    	  appLabel.setText(strItem);
			    	  // Whitespace-only items fire no event, so the combo box keeps whatever
			    	  // tooltip the last non-blank item gave it.
			    	  if (strItem.trim().length() > 0)
			    	  {
			    		  appLabel.setToolTipText(strItem);
			    		  fireToolTipSetEvent(new ToolTipSetEvent(strItem));
			    	  }else {
			    		  // blank items are shown with the localized "all" text
			                      String text = ApplicationMessages.getString("LHN_ComboBox.lblAllText");
			    		  appLabel.setText(text);
			    		  appLabel.setToolTipText(text);
			    	  }
			      }
			      
			      return comp;

        }
	}
	
	private final ComboRenderer _comboRenderer = new ComboRenderer();

    private PopupMenuListener _popupMenuListener = new PopupMenuListener() {

		public void popupMenuWillBecomeVisible(
				PopupMenuEvent e) {
			
		}

		public void popupMenuWillBecomeInvisible(
				PopupMenuEvent e) {
			
		}

		public void popupMenuCanceled(
				PopupMenuEvent e) {
			
			// Repainting after a cancelled popup re-renders the displayed item, which fires the
			// tooltip listener again with that item's text.
			LHN_ComboBox.this.repaint();
		}};
    
    private ToolTipSetListener _toolTipSetListener = new ToolTipSetListener()
    {

		/* (non-Javadoc)
		 * @see com.selrenor.scc.nsmConfigGUI.LHN_ComboBox.ToolTipSetListener#toolTipSet(com.selrenor.scc.nsmConfigGUI.LHN_ComboBox.ToolTipSetEvent)
		 */
		public void toolTipSet(ToolTipSetEvent evt) {
			LHN_ComboBox.this.setToolTipText(evt.getToolTip());
		}
    	
    };
    
	/* (non-Javadoc)
	 * @see javax.swing.JComboBox#setRenderer(javax.swing.ListCellRenderer)
	 */
	public void setRenderer(ListCellRenderer aRenderer) {
		// Listeners are detached from the outgoing renderer before they are attached to the
		// incoming one, so switching between two ComboRenderers never leaves both updating the
		// tooltip. A renderer of any other type gets neither listener.
		ListCellRenderer currentRenderer = this.getRenderer();
		if (currentRenderer instanceof ComboRenderer)
		{
			this.removePopupMenuListener(_popupMenuListener);
			((ComboRenderer) currentRenderer).removeToolTipSetListener(_toolTipSetListener);
		}
		if (aRenderer instanceof ComboRenderer)
		{
			this.addPopupMenuListener(_popupMenuListener);
			((ComboRenderer) aRenderer).addToolTipSetListener(_toolTipSetListener);
		}
		super.setRenderer(aRenderer);
	}
	
	public LHN_ComboBox(ComboBoxModel aModel) {
		super(aModel);
		init();
	}

	public LHN_ComboBox(Object[] items) {
		super(items);
		init();
	}

	public LHN_ComboBox(Vector<?> v) {
		super(v);
		init();
	}

	public LHN_ComboBox() {
		super();
		init();
	}
	
	private void init()
	{
		// This runs after the field initialisers, so the shared renderer and both listeners
		// already exist when setRenderer wires them.
		this.setRenderer(_comboRenderer);
	}
	
	/**
	 * Appends the item only when no existing entry equals it, and ignores null. With items [a, b],
	 * adding b changes nothing and adding c inserts it at index 2.
	 */
	public void addUniqueItem(Object item)
	{
		if (item != null)
		{
			int iCnt = this.getItemCount();
			
			boolean bFound = false;
			for (int i = 0; i < iCnt; i++)
			{
				Object strTmp = this.getItemAt(i);
				if (item.equals(strTmp))
				{
					bFound = true;
					break;
				}
			}
			
			if (!bFound)
				this.insertItemAt(item, iCnt);
		}
		
	}
	
	/**
	 * Selects the item whether it was already present or has just been appended; the argument
	 * itself is passed to setSelectedItem, not the equal entry found in the list.
	 */
	public void addAndSelectItem(Object item)
	{
		if (item != null)
		{
			int iCnt = this.getItemCount();
			
			boolean bFound = false;
			for (int i = 0; i < iCnt; i++)
			{
				Object strTmp = this.getItemAt(i);
				if (item.equals(strTmp))
				{
					bFound = true;
					this.setSelectedItem(item);
					break;
				}
			}
			
			if (!bFound)
			{
				this.insertItemAt(item, iCnt);
				this.setSelectedItem(item);
			}
		}
		
	}

}
