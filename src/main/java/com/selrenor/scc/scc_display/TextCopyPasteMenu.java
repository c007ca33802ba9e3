package com.selrenor.scc.scc_display;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.scc_interface.LHN_Task_Menu;

import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;

import javax.swing.JMenuItem;
import javax.swing.JPasswordField;
import javax.swing.event.MenuEvent;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

/**
 * Right-click cut, copy, paste, delete and select-all menu for text components. It is built fresh
 * for each popup so the enabled items match the component's current state.
 */
public class TextCopyPasteMenu extends LHN_Task_Menu implements MouseListener
{
	private static final long serialVersionUID = 2673378681095763550L;

	public TextCopyPasteMenu()
	{
		super("");
	}

	/*************************************************************************************************************
	 * initialize and place our menu items
	 * 
	 * @param comp
	 *************************************************************************************************************/
	protected void createThis(Component comp)
	{
		/*****************************************************************
		 * remove all items from this menu
		 * 
		 * the items are re-added below with their enabled/disabled state re-set
		 ******************************************************************/
		this.removeAll();

		/*
		 * just get one of each and check state to recreate menu for different panels and states
		 */

		if (comp instanceof JTextComponent)
		{

			JTextComponent text = (JTextComponent) comp;

			JMenuItem cutMenu = new JMenuItem(ApplicationMessages.getString("TextCopyPasteMenu.cutMenu"));
			JMenuItem copyMenu = new JMenuItem(ApplicationMessages.getString("TextCopyPasteMenu.copyMenu"));
			JMenuItem pasteMenu = new JMenuItem(ApplicationMessages.getString("TextCopyPasteMenu.pasteMenu"));
			JMenuItem deleteMenu = new JMenuItem(ApplicationMessages.getString("TextCopyPasteMenu.deleteMenu"));
			JMenuItem selectAllMenu = new JMenuItem(ApplicationMessages.getString("TextCopyPasteMenu.selectAllMenu"));

			// Editable, enabled fields get all five items. Any other text component gets copy
			// only, although the listeners are still attached to the items that are not shown.
			if (text.isEnabled() && text.isEditable())
			{

				// allow everything - paste items to text fields

				this.add(cutMenu);
				this.add(copyMenu);
				this.add(pasteMenu);
				this.add(deleteMenu);
				this.addSeparator();
				this.add(selectAllMenu);
			}
			else
			{
				// non editable component
				// should have copy menu
				// copy will copy selected text or whole
				// string
				this.add(copyMenu);
			}

			// now setup triggers

			// lots of components are just JTextComponent menus and
			// allow select all and copy
			// one is a password field and that also has delete option
			//
			// if there is any selected, then allow Cut & enable Copy
			// if none selected, disable cut
			// enable Paste only if there is text on the clipboard
			// if none selected, enable select all else disable

			if (comp instanceof JPasswordField)
			{

				cutMenu.setEnabled(false);
				copyMenu.setEnabled(false);

				String gotSelText = text.getSelectedText();

				if (gotSelText != null && gotSelText.length() > 0)
				{
					deleteMenu.setEnabled(true);
					selectAllMenu.setEnabled(false);
				}
				else
				{
					deleteMenu.setEnabled(false);
					selectAllMenu.setEnabled(true);
				}
			}
			else
			{
				// other items are copy and select all possible

				String selText = text.getSelectedText();

				// With a selection, select-all is disabled and cut, copy and delete are enabled.
				if (selText != null && selText.length() > 0)
				{
					// there is selection so enable all
					// paste will be replacing
					cutMenu.setEnabled(true);
					copyMenu.setEnabled(true);
					deleteMenu.setEnabled(true);
					selectAllMenu.setEnabled(false);
				}
				else
				{
					// nothing selected cut not enabled

					cutMenu.setEnabled(false);

					// Without a selection, copy stays enabled only for non-editable components,
					// whose copy listener then takes the whole text.
					if (text.isEnabled() && text.isEditable())
					{
						// text field - allow select all
						// copy only if something selected
						copyMenu.setEnabled(false);
					}
					else
					{
						// label/other non editable fields
						// copy will copy whole string
						copyMenu.setEnabled(true);
					}

					deleteMenu.setEnabled(false);
					selectAllMenu.setEnabled(true);
				}

			}
			// paste if found any data on clipboard
			String clipData = getClipboard();

			// Paste is enabled only when the clipboard currently holds data in the string flavor.
			if (clipData == null)
			{
				pasteMenu.setEnabled(false);
			}
			else
			{
				pasteMenu.setEnabled(true);
			}

			cutMenu.addActionListener(new CutText_ActionListener(text));
			copyMenu.addActionListener(new CopyText_ActionListener(text));
			pasteMenu.addActionListener(new PasteText_ActionListener(text));
			deleteMenu.addActionListener(new DeleteText_ActionListener(text));
			selectAllMenu.addActionListener(new SelectAllText_ActionListener(text));
		}

	}

	/*************************************************************************************************************
	 * returns the text on the system clipboard, or null if there is none
	 *************************************************************************************************************/
	public static String getClipboard()
	{

		Transferable readFromClip = null;
		String readString = null;
		Clipboard systemClip = Toolkit.getDefaultToolkit().getSystemClipboard();

		readFromClip = systemClip.getContents(null);

		try
		{
			if (readFromClip != null)
			{
				if (readFromClip.isDataFlavorSupported(DataFlavor.stringFlavor))
				{
					readString = (String) readFromClip.getTransferData(DataFlavor.stringFlavor);
				}
			}
		}
		catch (UnsupportedFlavorException e)
		{
			readString = null;
		}
		catch (IOException e)
		{
			readString = null;
		}

		return readString;
	}

	/*************************************************************************************************************
	 * puts the given text on the system clipboard
	 *************************************************************************************************************/
	public static void setClipboard(String inString)
	{

		// No clipboard owner is given, so nothing is told when other content replaces this text.
		Transferable writeToClip = null;
		String writeString = inString;

		writeToClip = new StringSelection(writeString);
		Clipboard systemClip = Toolkit.getDefaultToolkit().getSystemClipboard();
		systemClip.setContents(writeToClip, null);
	}

	/**
	 * The items are rebuilt before the popup is shown, so its state reflects the component at the
	 * moment of the click.
	 */
	public void displayThis(MouseEvent evt, Component comp)
	{

		// regenerate the items for this component

		createThis(comp);

		getPopupMenu().show(evt.getComponent(), evt.getX(), evt.getY());
	}

	/*************************************************************************************************************
	 * 
	 * @see com.selrenor.scc.scc_interface.LHN_Task_Menu#menuSelected(javax.swing.event.MenuEvent)
	 *************************************************************************************************************/
	@Override
	public void menuSelected(MenuEvent e)
	{

		final Container comp = this;

		Container par = this;

		while (par != null)
		{
			par = par.getParent();
		}

		if (par != null)
		{
			createThis(comp);
		}

		// The base class handling always runs after the rebuild check.
		super.menuSelected(e);
	}

	/*******************************************************************
	 * MouseListener Interface(non-Javadoc)
	 * 
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 *******************************************************************/
	public void mouseEntered(MouseEvent e)
	{

	}

	/*******************************************************************
	 * MouseListener Interface(non-Javadoc)
	 * 
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 *******************************************************************/
	public void mouseExited(MouseEvent e)
	{

	}

	/*******************************************************************
	 * MouseListener Interface(non-Javadoc)
	 * 
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 *******************************************************************/
	public void mouseClicked(MouseEvent e)
	{

	}

	/*******************************************************************
	 * MouseListener Interface(non-Javadoc)
	 * 
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 *******************************************************************/
	public void mousePressed(MouseEvent e)
	{
		// only display on popup trigger for text components

		showPopup(e);
	}

	/*******************************************************************
	 * MouseListener Interface(non-Javadoc)
	 * 
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 *******************************************************************/
	public void mouseReleased(MouseEvent e)
	{

		showPopup(e);
	}

	/**
	 * The menu appears only for the platform popup trigger, and only when the event source is a
	 * text component.
	 */
	private void showPopup(MouseEvent e)
	{
		if (e.isPopupTrigger() && (e.getSource() instanceof JTextComponent))
		{
			displayThis(e, (JTextComponent) e.getSource());
		}
	}

	class CutText_ActionListener implements ActionListener
	{
		JTextComponent _textComp;

		public CutText_ActionListener(JTextComponent comp)
		{
			_textComp = comp;
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			if (_textComp != null)
			{
				_textComp.cut();
			}
		}
	}

	/*************************************************************************************************************
	 * CopyText_ActionListener
	 *************************************************************************************************************/
	class CopyText_ActionListener implements ActionListener
	{
		JTextComponent _textComp;

		public CopyText_ActionListener(JTextComponent comp)
		{
			_textComp = comp;
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			// Editable fields copy only the selection through the component. Non-editable ones
			// copy the selection, or the whole text when nothing is selected.
			if (_textComp != null)
			{
				if (_textComp.isEnabled() && _textComp.isEditable())
				{

					// editable fields copy the selected text

					_textComp.copy();
				}
				else
				{ // labels etc - copy text fields to clipboard

					String selText = _textComp.getSelectedText();

					if (selText != null && selText.length() > 0)
					{
						setClipboard(selText);
					}
					else
					{
						setClipboard(_textComp.getText());
					}
				}
			}
		}
	}

	class PasteText_ActionListener implements ActionListener
	{
		JTextComponent _textComp;

		public PasteText_ActionListener(JTextComponent comp)
		{
			_textComp = comp;
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			if (_textComp != null)
			{
				_textComp.paste();
			}
		}
	}

	class DeleteText_ActionListener implements ActionListener
	{
		JTextComponent _textComp;

		public DeleteText_ActionListener(JTextComponent comp)
		{
			_textComp = comp;
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			// Removes only the selected part of the component's text. The document's remove is used
			// because the fields' document filter refuses a replace with empty text.
			if (_textComp != null)
			{
				int start = _textComp.getSelectionStart();
				try
				{
					_textComp.getDocument().remove(start, _textComp.getSelectionEnd() - start);
				}
				catch (BadLocationException ex)
				{
					// the selection always lies within the text
				}
			}
		}
	}

	class SelectAllText_ActionListener implements ActionListener
	{
		JTextComponent _textComp;

		public SelectAllText_ActionListener(JTextComponent comp)
		{
			_textComp = comp;
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			if (_textComp != null)
			{
				_textComp.selectAll();
			}
		}
	}

}
