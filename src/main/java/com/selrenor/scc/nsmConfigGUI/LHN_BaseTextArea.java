/*
 * Supplies a JTextArea that registers a TextCopyPasteMenu as its mouse listener each time one is
 * constructed.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.scc.scc_display.TextCopyPasteMenu;

import javax.swing.JTextArea;

public class LHN_BaseTextArea extends JTextArea
{
   public LHN_BaseTextArea()
   {
      addMouseListener(new TextCopyPasteMenu());
   }
}
