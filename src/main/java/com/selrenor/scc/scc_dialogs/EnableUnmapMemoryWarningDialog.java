/*
 * Builds the warning dialog that ManagementGroupT10UnmapDialog opens when one or more devices
 * report unmap memory information, reusing the UnmapMemoryWarningDialog layout and filling in only
 * its two top labels with enable-specific text.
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

public class EnableUnmapMemoryWarningDialog extends UnmapMemoryWarningDialog {
	/**
	 * The owner is the window that contains parent: a Dialog owner goes to the Dialog constructor,
	 * and any other window is cast to Frame. The dialog is returned with its labels set and its
	 * position applied.
	 */
	public static EnableUnmapMemoryWarningDialog create(Component parent, systemIdDataModel systemIdModel,
			ArrayList<UnmapMemoryInfo> unmapMemoryT10BrowserDataModelList) {
		Window window = (new GUI_Utilities()).getWindowForComponent(parent);
		if (window instanceof Dialog)
			return new EnableUnmapMemoryWarningDialog((Dialog) window, systemIdModel, unmapMemoryT10BrowserDataModelList);
		else
			return new EnableUnmapMemoryWarningDialog((Frame) window, systemIdModel, unmapMemoryT10BrowserDataModelList);
	}

	private EnableUnmapMemoryWarningDialog(Dialog owner, systemIdDataModel systemIdModel, ArrayList<UnmapMemoryInfo> unmapMemoryT10BrowserDataModelList) {
		super(owner, systemIdModel, unmapMemoryT10BrowserDataModelList);
		init();
	}

	private EnableUnmapMemoryWarningDialog(Frame owner, systemIdDataModel systemIdModel,
			ArrayList<UnmapMemoryInfo> unmapMemoryT10BrowserDataModelList) {
		super(owner, systemIdModel, unmapMemoryT10BrowserDataModelList);
		init();
	}

	private void init() {
		topWarningLabel1.setText(ApplicationMessages.getHtmlString("EnableUnmapMemoryWarningDialog.topWarningLabel1"));
		topWarningLabel2.setText(ApplicationMessages.getHtmlString("EnableUnmapMemoryWarningDialog.topWarningLabel2"));
		setPosition();
	}

}
