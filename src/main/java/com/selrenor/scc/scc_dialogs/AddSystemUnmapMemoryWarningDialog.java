/*
 * Specializes the unmap-memory warning for the add-system case. The factory chooses a Dialog or
 * Frame owner for the same model and list. Each constructor then runs init, which sets the help
 * topic, replaces the first warning with HTML text, hides the second warning and positions the
 * window.
 */
package com.selrenor.scc.scc_dialogs;

import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;

public class AddSystemUnmapMemoryWarningDialog extends UnmapMemoryWarningDialog {

	public static AddSystemUnmapMemoryWarningDialog create
	(final Component p_parent, systemIdDataModel p_model, ArrayList<UnmapMemoryInfo> p_arrayList)
	{		
	
		Window theWindow = (new GUI_Utilities()).getWindowForComponent(p_parent);
		
	    if (theWindow instanceof Dialog)
	        return new AddSystemUnmapMemoryWarningDialog((Dialog)theWindow, p_model, p_arrayList); 
		
		return new AddSystemUnmapMemoryWarningDialog((Frame)theWindow, p_model, p_arrayList);
	}
		
	private AddSystemUnmapMemoryWarningDialog(final Dialog p_mainDialog, systemIdDataModel p_model,ArrayList<UnmapMemoryInfo> p_arrayList ) {
		super(p_mainDialog,p_model, p_arrayList);
		init();
	}


	private AddSystemUnmapMemoryWarningDialog(final Frame p_mainFrame, systemIdDataModel p_model,ArrayList<UnmapMemoryInfo> p_arrayList ) {
		super(p_mainFrame, p_model, p_arrayList);
		init();
	}

	/**
	 * Runs only after the superclass constructor has returned. setPosition is its last step, after
	 * the labels have been changed.
	 */
	private void init() {
		jButtonHelp.setHelpID("SpaceRecAddIMemReq");
		
		topWarningLabel1.setText(ApplicationMessages.getHtmlString("AddSystemUnmapMemoryWarningDialog.topWarningLabel1"));
		topWarningLabel2.setVisible(false);		
		
		setPosition();
	}

}
