package com.selrenor.scc.UpgradeXML;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.scc.lhn_wizard.HyperLink_Base;
import com.selrenor.scc.scc_interface.Multi_Use_Strings_Res;

import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JOptionPane;

/**
 * 
 * MoreInfoHyperLinkLabel - an (Mouse listener) extension of JLabel. This
 * not only extends the JLabel so that it can have a mouse listener but it
 * also provides a tool tip for primary use in the newer wizards. This will
 * display on a pop- up dialog the text that would be displayed in the tool
 * tip. Usage: MoreInfoHyperLinkLabel(String labeltext, String tooltip_or_popup_text, Icon labelicon)
 *                MoreInfoHyperLinkLabel(String labeltext, String tooltip_or_popup_text)
 * 
 */
public class MoreInfoHyperLinkLabel extends HyperLink_Base {

	private static final long serialVersionUID = -5891976216870292349L;

	/**
	 * Set by the constructor to the wrapped text, which is what the click popup shows.
	 */
	private String dlgText = "";
	
	/**
	 * Constructor
	 * @param LabelText The text that will be displayed on the label part of the GUI.
	 * @param ToolTipText The text that will appear either in a popup when the label 
	 * is pressed or as a tooltip when the cursore hovers over the label part of the GUI.
	 * @param LabelIcon The image that will be displayed next to the label part of the 
	 * GUI can be null.
	 */
	public MoreInfoHyperLinkLabel(String LabelText, String ToolTipText,
			Icon LabelIcon) {
		super();
        // We don't pass a label to the super call because we are going to deal with text and icon here.
        this.setText(LabelText);
        // A null icon leaves the label without an icon. The two-argument constructor always passes
        // null.
        if(LabelIcon != null) {
        	this.setIcon(LabelIcon);
        }
        // The same 80-column HTML text is used for both the tooltip and the popup, so hovering and
        // clicking always show identical wording.
        String tmpWorking = new GUI_ErrorDialog().CreateHtmlBrokenString(ToolTipText, 80, false);
        this.dlgText = tmpWorking;
        this.setToolTipText(tmpWorking);
	}
	
	/**
	 * Another Constructor constructor without icon for convienience.
	 * @see Constructor on this class of same name but with additional parameter.
	 * @param LabelText The text that will be displayed on the label part of the GUI.
	 * @param ToolTipText The text that will appear either in a popup when the label 
	 * is pressed or as a tooltip when the cursore hovers over the label part of the GUI.
	 */
	public MoreInfoHyperLinkLabel(String LabelText, String ToolTipText) {
		this(LabelText, ToolTipText, null);
	}
	
	/**
	 * The information dialog is owned by the window that contains this label and is titled with
	 * the application name.
	 */
	public void mouseClicked(MouseEvent e) {
		JOptionPane.showMessageDialog(new GUI_Utilities().getWindowForComponent(this),  dlgText,
				Multi_Use_Strings_Res.getMulti_Use_Strings_Res().gui_name, JOptionPane.INFORMATION_MESSAGE);
	}
 
}
