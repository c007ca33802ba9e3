/*
 * Opens the cluster edit dialog in its modify form. The dialog gets a localized title and table
 * text, the given Cluster as its starting values, and an optional name. The Create overloads find
 * the parent window of the component and choose the Dialog or Frame constructor to match. Both
 * constructors call the ClusterEdit constructor with true, and position the dialog only if that
 * constructor reported no failure.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.dbd.Cluster;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

public class ClusterModify extends ClusterEdit
{
	private static final long serialVersionUID = -6036971417501672561L;
	
	/**
	 * Same as the four-argument form, with a null name.
	 */
	public static ClusterModify Create(Component comp, systemIdDataModel sysm, Cluster def)
	{
		return Create(comp, sysm, def, null);
	}

	public static ClusterModify Create(Component comp, systemIdDataModel sysm, Cluster def, String name)
	{
		Window w = new GUI_Utilities().getWindowForComponent(comp);
		if (w instanceof Dialog)
		{
			return new ClusterModify((Dialog) w, sysm, def, name);
		}
		else
		{
			return new ClusterModify((Frame) w, sysm, def, name);
		}
	}

	private ClusterModify(Frame f, systemIdDataModel sysm, Cluster def, String name)
	{
		super(f, sysm, def, true, ApplicationMessages.getString("ClusterModify.title"),
				ApplicationMessages.getString("ClusterModify.tableText"), name);
		if (anyFaliures())
		{
			return;
		}

		setPosition();
	}

	private ClusterModify(Dialog f, systemIdDataModel sysm, Cluster def, String name)
	{
		super(f, sysm, def, true, ApplicationMessages.getString("ClusterModify.title"),
				ApplicationMessages.getString("ClusterModify.tableText"), name);
		if (anyFaliures())
		{
			return;
		}
		setPosition();
	}

}
