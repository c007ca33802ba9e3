package com.selrenor.scc.dialog;

import com.hp.lhn.util.CmcCommFile;
import com.hp.lhn.util.Pair;
import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.nsmConfigGUI.HydraDataModel;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.MultiLineCellRenderer;
import com.selrenor.scc.scc_details.BPObject;
import com.selrenor.scc.scc_details.BestPracticeAnalyzerTreeNode;
import com.selrenor.scc.scc_details.ClusterDataProtectionNode;
import com.selrenor.scc.scc_details.ClusterNICBondingNode;
import com.selrenor.scc.scc_details.ClusterNICFlowControlNode;
import com.selrenor.scc.scc_details.ClusterRAIDLevelNode;
import com.selrenor.scc.scc_details.DefaultHtmlTableCellRenderer;
import com.selrenor.scc.scc_details.DiskRaidLargeDrivesReliabilityNode;
import com.selrenor.scc.scc_details.DiskRaidProtectionNode;
import com.selrenor.scc.scc_details.LargeSingleSataClusterNode;
import com.selrenor.scc.scc_details.MGEthernetFrameSizeNode;
import com.selrenor.scc.scc_details.NetworkSpeedBandwidthNode;
import com.selrenor.scc.scc_details.RunningManagersNode;
import com.selrenor.scc.scc_details.VolumeAccessNode;
import com.selrenor.scc.scc_details.VolumeDataProtectionNode;
import com.selrenor.scc.scc_interface.systemIdDataModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class BestPracticeDetailsDialog extends CancelOpOnClose_dialog {
	private static final long serialVersionUID = 5316018012839326363L;

	private static final String strTITLE = ApplicationMessages.getString("BestPracticeDetailsDialog.titleFormat");

	private LhnHelpBtn jButtonHelp = new LhnHelpBtn("");

	private LHN_Label_Highlight _lblBestPractice = new LHN_Label_Highlight(ApplicationMessages.getString("BestPracticeDetailsDialog.bestPracticeLabelText"));

	private JLabel _lblBestPracticeValue = new JLabel(ApplicationMessages.getString("CommonText.notApplicable"));

	private JLabel _lblBelowItems = new JLabel(ApplicationMessages.getString("CommonText.notApplicable"));

	private LHN_Table jTableItems;

	private LHN_ScrollPane jScrollPane = new LHN_ScrollPane();

	private JButton _btnClose;

	private BestPracticeAnalyzerTreeNode _bestPractice;

	private static final Icon serverIcon = (IconNames.getIconNames().authGroupTreeNode);

	private static final Icon serverClusterIcon = (IconNames.getIconNames().serverClusterTreeNode);

	/**
	 * Width of the server icon, also used when sizing server cluster entries.
	 */
	private static final int iconWidth = serverIcon.getIconWidth();

	private static final String strEllipsis = ApplicationMessages.getString("DefaultHtmlTableCellRenderer.ellipsis");


	///////////////////////////////////////////////////////////////////////////////////////////////////////////
	//                                 BESTPRACTICEDETAILSDIALOG RENDERERS                                   //
	///////////////////////////////////////////////////////////////////////////////////////////////////////////

	public static class BpNodeTypeToolTipRenderer extends Pair<Class<? extends BestPracticeAnalyzerTreeNode>, Class<? extends BestPracticeNodeToolTipGenreator>>
	{
		/**
		 * Pairs a node class with the class of its tool tip generator.
		 */
		public BpNodeTypeToolTipRenderer(Class<? extends BestPracticeAnalyzerTreeNode> first, Class<? extends BestPracticeNodeToolTipGenreator> second)
		{
			super(first, second);
		}
	}

	/** array of Pair<Node Object,Renderer Object> mapping the node types to their tool tip renderer objects
	 *     The class name of the node type is compared with the node class of each mapping.
	 *     The renderer class is instantiated using its constructor (no args), into an object that is of this class type.
	 */
	@SuppressWarnings("unchecked")
	public static final BpNodeTypeToolTipRenderer bpNodeToRendererMapping[] = {
		new BpNodeTypeToolTipRenderer(VolumeAccessNode.class, BPVolumeAccessTableRenderer.class),
		new BpNodeTypeToolTipRenderer(ClusterRAIDLevelNode.class, BPClusterRaidLevelTableRenderer.class),
		new BpNodeTypeToolTipRenderer(ClusterNICBondingNode.class, BPClusterNICBondingTableRenderer.class),
		new BpNodeTypeToolTipRenderer(ClusterNICFlowControlNode.class, BPClusterNICFlowControlTableRenderer.class),
		new BpNodeTypeToolTipRenderer(MGEthernetFrameSizeNode.class, BPNICFrameSizeTableRenderer.class)
	};

	/**
	 * Returns a new generator for the given node class, or null for null input, an unmapped class,
	 * or a generator that cannot be created.
	 */
	public static BestPracticeNodeToolTipGenreator getToolTipGeneratorForBpaType(Class<?> node)
	{
		if (node == null)
		{
			return null;
		}
		BestPracticeNodeToolTipGenreator bpNodeToRenderer = null;

		for (BpNodeTypeToolTipRenderer bpNodeToRendererMapping2 : bpNodeToRendererMapping)
		{
			BpNodeTypeToolTipRenderer mapping = bpNodeToRendererMapping2;

			// Classes are matched by exact name, so a subclass of a mapped node type finds no
			// generator. The generator class needs a public no-argument constructor, because
			// getConstructor only returns public ones.
			if (node.getName().equals(mapping.getFirst().getName()))
			{
				try
				{
					java.lang.reflect.Constructor<? extends BestPracticeNodeToolTipGenreator> c = mapping.getSecond().getConstructor();
					// The first successful instance ends the search. If construction fails, the
					// failure is logged and later entries are still tried.
					bpNodeToRenderer = c.newInstance();
					break;
				}
				catch (Throwable e)
				{
					CmcCommFile.get().writeHeaderBeforeCommand("Exception trying to instantiate " + mapping.getSecond().getName(), null);
				}
			}
		}
		return bpNodeToRenderer;
	}


	// Construct the dialog
	public static BestPracticeDetailsDialog createBestPracticeDetailsDialog(Component inComp, BestPracticeAnalyzerTreeNode bestPractice)
	{
		// The owner is the window holding inComp. A Dialog owner is passed as a Dialog; anything
		// else is cast to Frame.
		Window wnd = new GUI_Utilities().getWindowForComponent(inComp);
		if (wnd instanceof Dialog)
		{
			return new BestPracticeDetailsDialog((Dialog)wnd, bestPractice);
		}
		return new BestPracticeDetailsDialog((Frame)wnd, bestPractice);
	}

	/**
	 * Builds, sizes, centers and shows the dialog in that order, because centering needs the size
	 * from pack and showing comes last. Exceptions are printed and not rethrown, so the caller
	 * still gets the instance.
	 */
	private BestPracticeDetailsDialog(Dialog inParent, BestPracticeAnalyzerTreeNode bestPractice)
	{
		super(inParent, UserLocaleMessageFormat.format(strTITLE, new Object[] { bestPractice.getName() }));

		this._bestPractice = bestPractice;
		try
		{
			jbInit();
			pack();
			CenterFrame.CenterThisComponent(this);
			setVisible(true);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Same steps as the Dialog-owned constructor.
	 */
	private BestPracticeDetailsDialog(Frame inParent, BestPracticeAnalyzerTreeNode bestPractice)
	{
		super(inParent, UserLocaleMessageFormat.format(strTITLE, new Object[] { bestPractice.getName() }));

		this._bestPractice = bestPractice;
		try
		{
			jbInit();
			pack();
			CenterFrame.CenterThisComponent(this);
			setVisible(true);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Builds the layout: help button at row 0 column 2, row 1 left empty, caption and best
	 * practice text on row 2, the text below on row 3, the table on rows 4 and 5, and the close
	 * button on row 6. _btnClose must already have been created by childInitEnterAndEscBehavior,
	 * since it is added here and given its close listener.
	 */
	private void jbInit()
	{
		setMinimumSize(new Dimension(350, 200));
		setLayout(new GridBagLayout());
		jButtonHelp.setHelpID(_bestPractice.getHelpID());

		//Set best practice text
		String strTemp;
		strTemp = _bestPractice.getBestPracticeText();
		// Initial wrap at 60 characters with newline breaks; the resize listener later replaces it
		// with a width based on the dialog.
		strTemp = new GUI_ErrorDialog().CreateHtmlBrokenStringUseHardBreak(strTemp, 60, false, GUI_ErrorDialog.HardBreakType.Newline);
		_lblBestPracticeValue.setText(strTemp);

		//Set below table text
		strTemp = _bestPractice.getBelowItemText();
		// Initial wrap at 80 characters.
		strTemp = new GUI_ErrorDialog().CreateHtmlBrokenStringUseHardBreak(strTemp, 80, false, null);
		_lblBelowItems.setText(strTemp);

		//Hints at top
		int iRow = 0;
		int iCol = 0;

		this.getContentPane().add(jButtonHelp, new GridBagConstraints(2, iRow++, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

		iRow++;

		//Best practice
		this.getContentPane().add(_lblBestPractice, new GridBagConstraints(iCol, iRow, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		this.getContentPane().add(_lblBestPracticeValue, new GridBagConstraints(iCol + 1, iRow, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

		iRow++;

		this.getContentPane().add(_lblBelowItems, new GridBagConstraints(iCol, iRow, 3, 1, 1.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

		iRow++;

		//Table setup
		initTable();
		// The viewport asks for 400 by 100 pixels, and the quorum table's preferred column widths
		// add up to the same 400.
		Dimension d = new Dimension(400,100);
		jScrollPane.getViewport().setPreferredSize(d);
		jScrollPane.getViewport().add(jTableItems, null);

		this.getContentPane().add(jScrollPane, new GridBagConstraints(0, iRow, 3, 2, 1.0, 1.0,
				GridBagConstraints.NORTHEAST, GridBagConstraints.BOTH, new Insets(
						5, 5, 5, 5), 0, 0));

		iRow += 2;

		//dialog functional buttons at the bottom
		this.getContentPane().add(_btnClose, new GridBagConstraints(0, iRow, 3, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

		_btnClose.addActionListener(new ActionListener()
		                            {
			@Override
			public void actionPerformed(ActionEvent event)
			{
				// Closing disposes the dialog rather than hiding it.
				dispose();
			}
		});

		// Rewraps both labels to the new width. The help button width is taken off the dialog
		// width, and pixels are turned into characters using the width of 'c' in the plain panel
		// font. Example: a 500 pixel dialog and a 30 pixel help button leave 470 pixels, which at
		// 7 pixels a character is 67 characters.
		this.addComponentListener(new ComponentAdapter()
		{
			@Override
			public void componentResized(ComponentEvent event)
			{
				int dialogWidth = getWidth();
				int buttonPaneWidth = jButtonHelp.getWidth();
				int labelSpaceAvailable = dialogWidth - buttonPaneWidth;

				JPanel dialogContentPanel = (JPanel)getContentPane();

				LayoutManager layout = dialogContentPanel.getLayout();

				if (layout instanceof GridBagLayout)
				{
					Font existingFont = dialogContentPanel.getFont();
					Font tempFont = new Font(existingFont.getName(), Font.PLAIN, existingFont.getSize());
					FontMetrics metrics = dialogContentPanel.getFontMetrics(tempFont);
					int charWidth = metrics.charWidth('c');

					int leftPaddingInPixel = _lblBestPractice.getWidth();
					int leftPaddingInChars = leftPaddingInPixel / charWidth;
					int widthOfTextInChars = labelSpaceAvailable / charWidth;

					//Set the width of best practice
					String strTemp;
					strTemp = _bestPractice.getBestPracticeText();
					// The best practice text sits right of its caption, so the caption's width in
					// characters is taken off. Example: a 105 pixel caption is 15 characters, so
					// the text wraps at 67 - 15 = 52.
					strTemp = new GUI_ErrorDialog().CreateHtmlBrokenStringUseHardBreak(strTemp, (widthOfTextInChars - leftPaddingInChars), false, GUI_ErrorDialog.HardBreakType.Newline);
					_lblBestPracticeValue.setText(strTemp);

					//Set the width of the text below the best practice
					int leftPaddingInChars2 = leftPaddingInPixel / charWidth;
					strTemp = _bestPractice.getBelowItemText();
					// The text below spans all three columns and wraps wider than the available
					// width by half the caption's characters; with the numbers above that is 67 +
					// 7 = 74.
					strTemp = new GUI_ErrorDialog().CreateHtmlBrokenStringUseHardBreak(strTemp, widthOfTextInChars + (leftPaddingInChars2 / 2), false, null);
					_lblBelowItems.setText(strTemp);
					// Lays out the content pane again now that the label texts have changed size.
					validate();
				}
			}
		});
	}

	private void initTable()
	{
		//Set Table Data Structures
		if (_bestPractice == null)
		{
			jTableItems = null;
		}

		// table of data to control and list items
		if(_bestPractice.getObjectViolations().size() <= 0)
		{
			String colHeader[] = {
					ApplicationMessages.getString("BestPracticeDetailsDialog.nameColumn"), ApplicationMessages.getString("BestPracticeDetailsDialog.managementGroupColumn") }
			;


			jTableItems   = new LHN_Table(colHeader, true, null);
			String[] values = new String[] {
					ApplicationMessages.getString("BestPracticeDetailsDialog.noViolations"), ""
			};
			DefaultTableModel tbl = (DefaultTableModel) jTableItems.getModel();
			tbl.addRow(values);
			return;
		}
		else
		{
			// Each branch sets headers and column widths to match what its renderer reads. All
			// branches except the quorum one fill rows from the violations sorted by name.
			if (_bestPractice instanceof DiskRaidProtectionNode ||
					_bestPractice instanceof LargeSingleSataClusterNode ||
					_bestPractice instanceof ClusterDataProtectionNode ||
					_bestPractice instanceof DiskRaidLargeDrivesReliabilityNode ||
					_bestPractice instanceof VolumeDataProtectionNode ||
					_bestPractice instanceof NetworkSpeedBandwidthNode) {

				String colHeader[] = {
						ApplicationMessages.getString("BestPracticeDetailsDialog.nameColumn"), ApplicationMessages.getString("BestPracticeDetailsDialog.managementGroupColumn") }
				;
				jTableItems   = new LHN_Table(colHeader, true, null);

				for(int i=0; i<jTableItems.getColumnCount(); i++)
				{
					jTableItems.getColumnModel().getColumn(i).setCellRenderer(new BPDetailTableRenderer());
				}

				sortAndAddRows();

			} else if (_bestPractice instanceof RunningManagersNode) {

				String colHeader[] = {
						ApplicationMessages.getString("BestPracticeDetailsDialog.managementGroupColumn"),
						ApplicationMessages.getString("BestPracticeDetailsDialog.nodesColumn"),
						ApplicationMessages.getString("BestPracticeDetailsDialog.managersColumn"),
						ApplicationMessages.getString("BestPracticeDetailsDialog.recommendedColumn")}
				;
				jTableItems   = new LHN_Table(colHeader, true, null);

				// Preferred widths 125 + 50 + 75 + 150 add up to 400, the viewport's preferred
				// width.
				jTableItems.getColumnModel().getColumn(0).setPreferredWidth(125);
				jTableItems.getColumnModel().getColumn(1).setPreferredWidth(50);
				jTableItems.getColumnModel().getColumn(2).setPreferredWidth(75);
				jTableItems.getColumnModel().getColumn(3).setPreferredWidth(150);

				for(int i=0; i<jTableItems.getColumnCount(); i++)
				{
					jTableItems.getColumnModel().getColumn(i).setCellRenderer(new BPQuorumDetailTableRenderer());
				}

				//Add the management group's manager counts to the table
				systemIdDataModel systemIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(_bestPractice.getSystemID());
				if (systemIdModel != null)
				{
					int nodes = systemIdModel.getGlobal().getStores().length;
					int numMgrsRunning = systemIdModel.getStatus().getNumberOfManagersRunning(systemIdModel.getGlobal());
					String calcNeeded = systemIdModel.calculateNumberOfManagersNeeded();

					Object[] values = {_bestPractice.getSystemID(), nodes+"", numMgrsRunning+"", calcNeeded};

					DefaultTableModel tbl = (DefaultTableModel) jTableItems.getModel();
					tbl.addRow(values);
				}

			} else if (_bestPractice instanceof VolumeAccessNode) {

				String colHeader[] = { ApplicationMessages.getString("BestPracticeDetailsDialog.nameColumn"),
						ApplicationMessages.getString("BestPracticeDetailsDialog.serversAccessingVolumeColumn"),
				}
				;
				jTableItems   = new LHN_Table(colHeader, true, null);

				// Volume access widths total 300 pixels, most of it for the server list.
				jTableItems.getColumnModel().getColumn(0).setPreferredWidth(80);
				jTableItems.getColumnModel().getColumn(1).setPreferredWidth(220);


				for(int i=0; i<jTableItems.getColumnCount(); i++)
				{
					jTableItems.getColumnModel().getColumn(i).setCellRenderer(new BPVolumeAccessTableRenderer());
				}


				sortAndAddRows();

			} else if (_bestPractice instanceof ClusterRAIDLevelNode) {

				String colHeader[] = { ApplicationMessages.getString("clusterPanelDetails_panel.clusterHeading"),
						ApplicationMessages.getString("BestPracticeDetailsDialog.raidColumn"),
				}
				;
				jTableItems   = new LHN_Table(colHeader, true, null);

				// The cluster name column gets 40 of 300 pixels, and the rest holds the list.
				jTableItems.getColumnModel().getColumn(0).setPreferredWidth(40);
				jTableItems.getColumnModel().getColumn(1).setPreferredWidth(260);


				for(int i=0; i<jTableItems.getColumnCount(); i++)
				{
					jTableItems.getColumnModel().getColumn(i).setCellRenderer(new BPClusterRaidLevelTableRenderer());
				}

				sortAndAddRows();

			} else if (_bestPractice instanceof ClusterNICBondingNode) {

				String colHeader[] = { ApplicationMessages.getString("clusterPanelDetails_panel.clusterHeading"),
						ApplicationMessages.getString("BestPracticeDetailsDialog.storageSystemColumn"),
				}
				;
				jTableItems   = new LHN_Table(colHeader, true, null);

				jTableItems.getColumnModel().getColumn(0).setPreferredWidth(40);
				jTableItems.getColumnModel().getColumn(1).setPreferredWidth(260);


				for(int i=0; i<jTableItems.getColumnCount(); i++)
				{
					// This renderer also takes over the table's mouse listeners to show a context
					// menu.
					jTableItems.getColumnModel().getColumn(i).setCellRenderer(new BPClusterNICBondingTableRenderer(jTableItems, jButtonHelp, _bestPractice));
				}

				sortAndAddRows();

			} else if (_bestPractice instanceof ClusterNICFlowControlNode) {

				String colHeader[] = { ApplicationMessages.getString("clusterPanelDetails_panel.clusterHeading"),
						ApplicationMessages.getString("BestPracticeDetailsDialog.flowColumn"),
				}
				;
				jTableItems   = new LHN_Table(colHeader, true, null);

				jTableItems.getColumnModel().getColumn(0).setPreferredWidth(40);
				jTableItems.getColumnModel().getColumn(1).setPreferredWidth(260);


				for(int i=0; i<jTableItems.getColumnCount(); i++)
				{
					jTableItems.getColumnModel().getColumn(i).setCellRenderer(new BPClusterNICFlowControlTableRenderer());
				}

				sortAndAddRows();

			} else if (_bestPractice instanceof MGEthernetFrameSizeNode) {

				String colHeader[] = { ApplicationMessages.getString("clusterPanelDetails_panel.clusterHeading"),
						ApplicationMessages.getString("BPNICFrameSizeTableRenderer.storageSystems"),
				}
				;
				jTableItems   = new LHN_Table(colHeader, true, null);

				jTableItems.getColumnModel().getColumn(0).setPreferredWidth(40);
				jTableItems.getColumnModel().getColumn(1).setPreferredWidth(260);


				for(int i=0; i<jTableItems.getColumnCount(); i++)
				{
					jTableItems.getColumnModel().getColumn(i).setCellRenderer(new BPNICFrameSizeTableRenderer());
				}

				sortAndAddRows();
			}
		}

		repaint();
	}

	/**
	 * Returns a TreeMap with the BPObject values indexed by their getName() value followed by a
	 * NUL character and the insertion count.
	 *   This will sort the values based on their name values.
	 * @param vectorOfBpObjects a list of BPObject
	 * @return a TreeMap with the BPObject values indexed by their getName() value and insertion count.
	 */
	private TreeMap<String, BPObject> sortByNameColumn(List<BPObject> vectorOfBpObjects)
	{
		// The TreeMap orders rows by name in natural String order. Objects with equal names
		// are kept in the order they were added, and a null name throws NullPointerException.
		// A null or empty list gives an empty map.
		TreeMap<String, BPObject> mapOfBpObjects = new TreeMap<String, BPObject>();

		if (vectorOfBpObjects != null && vectorOfBpObjects.size() > 0)
		{
			for (BPObject bpObject : vectorOfBpObjects)
			{
				String strName = bpObject.getName();
				mapOfBpObjects.put(strName.concat(String.format("\u0000%010d", mapOfBpObjects.size())), bpObject);
			}
		}

		return mapOfBpObjects;
	}

	private void sortAndAddRows()
	{
		TreeMap<String, BPObject> bpSortedByName = sortByNameColumn(_bestPractice.getObjectViolations());
		for (String strName : bpSortedByName.keySet())
		{
			BPObject bpObject = bpSortedByName.get(strName);
			// The same BPObject fills every column, and each renderer picks the field to show from
			// the column index.
			Object[] values = new Object[] {
					bpObject,
					bpObject
			};
			DefaultTableModel tbl = (DefaultTableModel) jTableItems.getModel();
			tbl.addRow(values);
		}
	}

	@Override
	public void childInitEnterAndEscBehavior() {
		_btnClose = new JButton(ApplicationMessages.getString("CommonText.Close"));
		super.parentInitEnterAndEscBehavior(_btnClose, _btnClose);
	}


	///////////////////////////////////////////////////////////////////////////////////////////////////////////
	//              TABLE RENDERERS                                                                          //
	///////////////////////////////////////////////////////////////////////////////////////////////////////////

	private class BPDetailTableRenderer extends DefaultHtmlTableCellRenderer
	{
		private static final long serialVersionUID = 5126952602949740723L;

		/**
		 * Column 0 shows the object's name and icon. Column 1 shows its system ID with a logged-in
		 * or not-logged-in management group icon. A null value shows the not-applicable text.
		 */
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column)
		{
			JLabel label = (JLabel)super.getTableCellRendererComponent(table, value, isSelected,
					hasFocus, row, column);


			String strItem = ApplicationMessages.getString("CommonText.notApplicable");

			BPObject bpObject = (BPObject) value;
			if (bpObject != null)
			{
				if(column == 0)
				{
					strItem = bpObject.getName();

					//Update the icon
					Icon treeNode = bpObject.getIcon();
					label.setIcon(treeNode);

				}
				else if(column == 1)  //System ID
				{
					strItem = bpObject.getSystemID();

					//Update the icon
					systemIdDataModel sysIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(bpObject.getSystemID());
					Icon icon = (sysIdModel != null && sysIdModel.isLoggedIn()) ? (IconNames.getIconNames().mgTreeNode) : (IconNames.getIconNames().notLoggedInMgTreeNode);
					label.setIcon(icon);
				}
			}

			label.setText(strItem);
			return label;
		}
	}


	private class BPQuorumDetailTableRenderer extends DefaultHtmlTableCellRenderer
	{
		private static final long serialVersionUID = -3574573555301437889L;

		/**
		 * Values here are strings. Every column shows its value or the not-applicable text, and
		 * only column 0, the system ID, also gets an icon for the group's login state.
		 */
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column)
		{
			JLabel label = (JLabel)super.getTableCellRendererComponent(table, value, isSelected,
					hasFocus, row, column);


			String strItem = ApplicationMessages.getString("CommonText.notApplicable");

			String strSystemID = (String)value;
			if(strSystemID != null)
			{
				strItem = (String)value;
			}
				if(column == 0)  //System ID
				{
					//Update the icon
					systemIdDataModel sysIdModel = HydraDataModel.getOurDataModel().getSystemIdModel(strSystemID);
					Icon icon = (sysIdModel != null && sysIdModel.isLoggedIn()) ? (IconNames.getIconNames().mgTreeNode) : (IconNames.getIconNames().notLoggedInMgTreeNode);
					label.setIcon(icon);
				}


			label.setText(strItem);
			return label;
		}
	}

	/**
	 * Generates the tool tip text for a best practice object.
	 */
	public interface BestPracticeNodeToolTipGenreator
	{
		/**
		 * Returns tool tip text for one violation object. Implementations are created through
		 * bpNodeToRendererMapping.
		 */
		String getToolTip(BPObject value);
	}

	public static class BPClusterRaidLevelTableRenderer extends MultiLineCellRenderer implements BestPracticeNodeToolTipGenreator
	{
		private static final long serialVersionUID = -1797668591258105769L;

		/**
		 * Sets the tool tip on the whole table, so it reflects the cell painted last. Column 1
		 * joins the RAID levels with ", ", e.g. a, b, c.
		 */
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			BPObject bpObject = (BPObject) value;

			if (bpObject != null)
			{
				if (column == 0)
				{
					String strText = bpObject.getName();
					Icon treeNode = bpObject.getIcon();
					setIcon(treeNode);
					setText(strText);
					table.setToolTipText(bpObject.getName());
				}
				else if (column == 1)
				{
					StringBuffer strItem = new StringBuffer();

					ArrayList<String> raidLevels = bpObject.getRaidLevels();
					for (int iCount = 0; iCount < raidLevels.size(); iCount++)
					{
						strItem.append(raidLevels.get(iCount));
						if (iCount != raidLevels.size() -1) //only append the delimiter if it is not the last item in list
						{
							strItem.append(", ");
						}
					}
					setText(strItem.toString());
					table.setToolTipText(getToolTip(bpObject));
				}
			}

			return this;
		}

		/**
		 * Builds an HTML table with a row for the cluster caption and name, then one row per RAID
		 * level, with the caption cell filled only on the first. Example: two levels give three
		 * rows.
		 */
		public String getToolTip(BPObject bpObject)
		{
			StringBuffer sbTipText = new StringBuffer("<html><table cellpadding=0>");
			sbTipText.append("<tr><td><b>");
			sbTipText.append(ApplicationMessages.getString("BPClusterNICBondingTableRenderer.cluster"));
			sbTipText.append("</b></td><td>&nbsp;&nbsp;");
			sbTipText.append(bpObject.getName());
			sbTipText.append("</td></tr>");

			sbTipText.append("<tr><td><b>");
			sbTipText.append(ApplicationMessages.getString("BestPracticeDetailsDialog.raidColumn"));
			sbTipText.append(":</b></td><td>&nbsp;&nbsp;");

			ArrayList<String> raidLevels = bpObject.getRaidLevels();
			for(int i=0; i<raidLevels.size(); i++)
			{
				sbTipText.append(raidLevels.get(i));
				sbTipText.append("</td></tr>");
				if(i!=raidLevels.size() -1)
				{
					sbTipText.append("<tr><td><b> </b></td><td>&nbsp;&nbsp;");
				}
			}
			sbTipText.append("</table></html>");

			return sbTipText.toString();
		}
	}

	public static class BPClusterNICFlowControlTableRenderer extends MultiLineCellRenderer implements BestPracticeNodeToolTipGenreator
	{
		private static final long serialVersionUID = -1797668591258105769L;

		/**
		 * Same handling as the RAID level renderer, listing NIC flow control values.
		 */
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			BPObject bpObject = (BPObject) value;

			if (bpObject != null)
			{
				if (column == 0)
				{
					String strText = bpObject.getName();
					Icon treeNode = bpObject.getIcon();
					setIcon(treeNode);
					setText(strText);
					table.setToolTipText(bpObject.getName());
				}
				else if (column == 1)
				{
					StringBuffer strItem = new StringBuffer();

					ArrayList<String> nicFlows = bpObject.getNICFlowControls();
					for (int iCount = 0; iCount < nicFlows.size(); iCount++)
					{
						strItem.append(nicFlows.get(iCount));
						if (iCount != nicFlows.size() -1) //only append the delimiter if it is not the last item in list
						{
							strItem.append(", ");
						}
					}
					setText(strItem.toString());

					//Tool tip generator
					table.setToolTipText(getToolTip(bpObject));
				}
			}

			return this;
		}
		/**
		 * Same layout as the RAID level tool tip, one row per flow control value.
		 */
		public String getToolTip(BPObject bpObject)
		{
			StringBuffer sbTipText = new StringBuffer("<html><table cellpadding=0>");
			sbTipText.append("<tr><td><b>");
			sbTipText.append(ApplicationMessages.getString("BPClusterNICBondingTableRenderer.cluster"));
			sbTipText.append("</b></td><td>&nbsp;&nbsp;");
			sbTipText.append(bpObject.getName());
			sbTipText.append("</td></tr>");

			sbTipText.append("<tr><td><b>");
			sbTipText.append(ApplicationMessages.getString("BestPracticeDetailsDialog.flowColumn"));
			sbTipText.append(":</b></td><td>&nbsp;&nbsp;");

			ArrayList<String> nicFlowControls = bpObject.getNICFlowControls();
			for(int i=0; i<nicFlowControls.size(); i++)
			{
				sbTipText.append(nicFlowControls.get(i));
				sbTipText.append("</td></tr>");
				if(i!=nicFlowControls.size() -1)
				{
					sbTipText.append("<tr><td><b> </b></td><td>&nbsp;&nbsp;");
				}
			}
			sbTipText.append("</table></html>");

			return sbTipText.toString();
		}
	}

	public static class BPNICFrameSizeTableRenderer extends MultiLineCellRenderer implements BestPracticeNodeToolTipGenreator
	{
		private static final long serialVersionUID = -1797668591258105769L;

		/**
		 * Same handling as the RAID level renderer, listing NIC frame sizes.
		 */
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			BPObject bpObject = (BPObject) value;

			if (bpObject != null)
			{
				if (column == 0)
				{
					String strText = bpObject.getName();
					Icon treeNode = bpObject.getIcon();
					setIcon(treeNode);
					setText(strText);
					table.setToolTipText(bpObject.getName());
				}
				else if (column == 1)
				{
					StringBuffer strItem = new StringBuffer();

					ArrayList<String> nicFrameSizes = bpObject.getNICFrameSizes();
					for (int iCount = 0; iCount < nicFrameSizes.size(); iCount++)
					{
						strItem.append(nicFrameSizes.get(iCount));
						if (iCount != nicFrameSizes.size() -1) //only append the delimiter if it is not the last item in list
						{
							strItem.append(", ");
						}
					}
					setText(strItem.toString());

					//Tool tip generator
					table.setToolTipText(getToolTip(bpObject));
				}
			}

			return this;
		}
		/**
		 * Same layout as the RAID level tool tip, one row per frame size.
		 */
		public String getToolTip(BPObject bpObject)
		{
			StringBuffer sbTipText = new StringBuffer("<html><table cellpadding=0>");
			sbTipText.append("<tr><td><b>");
			sbTipText.append(ApplicationMessages.getString("BPClusterNICBondingTableRenderer.cluster"));
			sbTipText.append("</b></td><td>&nbsp;&nbsp;");
			sbTipText.append(bpObject.getName());
			sbTipText.append("</td></tr>");

			sbTipText.append("<tr><td><b>");
			sbTipText.append(ApplicationMessages.getString("BPNICFrameSizeTableRenderer.storageSystems"));
			sbTipText.append(":</b></td><td>&nbsp;&nbsp;");

			ArrayList<String> nicFrameSizes = bpObject.getNICFrameSizes();
			for(int i=0; i<nicFrameSizes.size(); i++)
			{
				sbTipText.append(nicFrameSizes.get(i));
				sbTipText.append("</td></tr>");
				if(i!=nicFrameSizes.size() -1)
				{
					sbTipText.append("<tr><td><b> </b></td><td>&nbsp;&nbsp;");
				}
			}
			sbTipText.append("</table></html>");

			return sbTipText.toString();
		}
	}

	public static class BPClusterNICBondingTableRenderer extends MultiLineCellRenderer implements MouseListener, BestPracticeNodeToolTipGenreator
	{
		private static final long serialVersionUID = -1797668591258105769L;
		private JPopupMenu popupMenu_ = new JPopupMenu();
		private BPObject bpObject_;
		private BPObject clickedBpObject_;
		private JTable table_;
		private LhnHelpBtn jButtonHelp_;
		private BestPracticeAnalyzerTreeNode bestPractice_;
		/**
		 * The no-argument constructor lets getToolTipGeneratorForBpaType create this class
		 * reflectively. An instance made this way has no table, help button or popup items and
		 * only serves getToolTip.
		 */
		public BPClusterNICBondingTableRenderer()
		{
		}
		public BPClusterNICBondingTableRenderer(JTable table, LhnHelpBtn jButtonHelp, BestPracticeAnalyzerTreeNode bestPractice) {
			table_ = table;
			popupMenu_ = new JPopupMenu();
			jButtonHelp_ = jButtonHelp;
			bestPractice_ = bestPractice;
			JMenuItem menuItem;
			menuItem = new JMenuItem(ApplicationMessages.getString("BPClusterNICBondingTableRenderer.viewDetails"));
			popupMenu_.add(menuItem);
			menuItem.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent event)
				{
					// Opens the NIC bond details for the object of the clicked row.
					BestPracticeNICBondConsistencyDialog.createBestPracticeDetailsDialog(table_, bestPractice_, clickedBpObject_);
				}
			});

			menuItem = new JMenuItem(ApplicationMessages.getString("BestPracticesMenu.helpMenu"));
			popupMenu_.add(menuItem);
			menuItem.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent event)
				{
					jButtonHelp_.doClick();
				}
			});

			// Every renderer of this type already listening on the table is removed before this one
			// is added. With one renderer built per column, only the last one constructed receives
			// clicks, and the table's own listeners are kept.
			MouseListener[] listeners = table.getMouseListeners();
			if (listeners != null)
			{
				for (int iLoop = 0; iLoop < listeners.length; iLoop++)
				{
					if (listeners[iLoop] instanceof BPClusterNICBondingTableRenderer)
					{
						table.removeMouseListener(listeners[iLoop]);
					}
				}
			}
			table.addMouseListener(this);
		}

		/**
		 * Same handling as the RAID level renderer, listing NIC bonds, but the value is kept in
		 * bpObject_ for the popup.
		 */
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{

			// bpObject_ keeps the value of the most recently painted cell; the popup's details
			// action uses the object of the clicked row instead.
			bpObject_ = (BPObject) value;

			if (bpObject_ != null)
			{
				if (column == 0)
				{
					String strText = bpObject_.getName();
					Icon treeNode = bpObject_.getIcon();
					setIcon(treeNode);
					setText(strText);
					table.setToolTipText(bpObject_.getName());
				}
				else if (column == 1)
				{
					StringBuffer strItem = new StringBuffer();

					ArrayList<String> nicBonds = bpObject_.getNICBonds();
					for (int iCount = 0; iCount < nicBonds.size(); iCount++)
					{
						strItem.append(nicBonds.get(iCount));
						if (iCount != nicBonds.size() -1) //only append the delimiter if it is not the last item in list
						{
							strItem.append(", ");
						}
					}
					setText(strItem.toString());

					//Tool tip generator
					table.setToolTipText(getToolTip(bpObject_));
				}
			}

			return this;
		}
		/**
		 * Same layout as the RAID level tool tip, one row per NIC bond.
		 */
		public String getToolTip(BPObject bpObject)
		{
			StringBuffer sbTipText = new StringBuffer("<html><table cellpadding=0>");
			sbTipText.append("<tr><td><b>");
			sbTipText.append(ApplicationMessages.getString("BPClusterNICBondingTableRenderer.cluster"));
			sbTipText.append("</b></td><td>&nbsp;&nbsp;");
			sbTipText.append(bpObject.getName());
			sbTipText.append("</td></tr>");

			sbTipText.append("<tr><td><b>");
			sbTipText.append(ApplicationMessages.getString("BPClusterNICBondingTableRenderer.storageSystems"));
			sbTipText.append("</b></td><td>&nbsp;&nbsp;");
			ArrayList<String> nicBonds = bpObject.getNICBonds();
			for(int i=0; i<nicBonds.size(); i++)
			{
				sbTipText.append(nicBonds.get(i));
				sbTipText.append("</td></tr>");
				if(i!=nicBonds.size() -1)
				{
					sbTipText.append("<tr><td><b> </b></td><td>&nbsp;&nbsp;");
				}
			}
			sbTipText.append("</table></html>");

			return sbTipText.toString();
		}
		@Override
		public void mouseClicked(MouseEvent event)
		{
			// The menu opens on a click of the middle or right button; other buttons do nothing.
			if (event.getButton() == MouseEvent.BUTTON3 || event.getButton() == MouseEvent.BUTTON2)
			{
				int row = table_.rowAtPoint(event.getPoint());
				clickedBpObject_ = (row >= 0) ? (BPObject) table_.getValueAt(row, 0) : null;
				popupMenu_.show(event.getComponent(), event.getX(), event.getY());
			}
		}
		@Override
		public void mouseEntered(MouseEvent event){}
		@Override
		public void mouseExited(MouseEvent event){}
		@Override
		public void mousePressed(MouseEvent event){}
		@Override
		public void mouseReleased(MouseEvent event){}
	}

	public static class BPVolumeAccessTableRenderer extends DefaultHtmlTableCellRenderer implements BestPracticeNodeToolTipGenreator
	{
		private static final long serialVersionUID = -1797668591258105769L;

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			Component component = super.getTableCellRendererComponent(table, value, isSelected,	hasFocus, row, column);

			String strItem = ApplicationMessages.getString("CommonText.notApplicable");

			BPObject bpObject = (BPObject) value;

			String strDelimitedText = ApplicationMessages.getString("BestPracticeDetailsDialog.serversAccessingVolumeColumnDelimiter");

			if (bpObject != null)
			{
				if (column == 0)
				{
					strItem = bpObject.getName();

					// update the icon
					Icon treeNode = bpObject.getIcon();
					((JLabel) component).setIcon(treeNode);
					((JLabel) component).setText(strItem);

				}
				else if (column == 1) // Server Name text
				{
					// Width of the server column in pixels. It is reduced as labels are placed and
					// limits how many fit.
					int colWidth = table.getColumnModel().getColumn(column).getWidth();

					int currentWidth = 0;

					JPanel panel = new JPanel();

					//Default FontData for parent
					Font parentFont = panel.getFont();
					// Names are measured in a bold version of the panel font.
					Font defaultFont = new Font(parentFont.getName(), Font.BOLD, parentFont.getSize());
					FontMetrics defaultMetrics = panel.getFontMetrics(defaultFont);


					strItem = "";

					FlowLayout flowLayout = new FlowLayout(FlowLayout.LEFT);
					// With no vertical gap the labels get no extra space above or below inside the
					// cell.
					flowLayout.setVgap(0);

					panel.setLayout(flowLayout);



					ArrayList<String> serverNames = bpObject.getServerNames();

					// Labels are added left to right in list order. The delimiter is appended to
					// every name except the last and is counted in that name's width.
					for (int iCount = 0; iCount < serverNames.size(); iCount++)
					{
						String strDisplayServerName = "";
						boolean isServerCluster = false;

						// SetServerName
						JLabel label = new JLabel();
						strDisplayServerName = serverNames.get(iCount);

						// A name ending in ")" is treated as a server cluster and gets the cluster
						// icon; every other name gets the server icon.
						isServerCluster = strDisplayServerName.endsWith(")");
						if (iCount < serverNames.size() - 1)
						{
							strDisplayServerName = strDisplayServerName + strDelimitedText;
						}

						int nameWidth = defaultMetrics.stringWidth(strDisplayServerName);
						// Each name costs its bold text width plus one icon width plus the layout
						// gap. Example: in a 220 pixel column with a 16 pixel icon, a 5 pixel gap
						// and 60 pixel names, two names use 162 and leave 58. The third needs 81,
						// so an ellipsis is shown, the remaining width drops to -23, and every
						// later name is hidden.
						int actualWidth = nameWidth + iconWidth + flowLayout.getHgap();
						if (colWidth < actualWidth)
						{
							// show an ellipsis only while there is still some room left
							if (colWidth > 0)
							{
								label.setText(strEllipsis);
								panel.add(label);
								// The ellipsis uses up the width of the name it replaces, so once
								// the width falls to zero or below no further labels are added.
								colWidth -= actualWidth;
							}
						}
						else
						{
							label.setText(strDisplayServerName);
							label.setIcon(isServerCluster ? serverClusterIcon : serverIcon);
							panel.add(label);
							colWidth -= actualWidth;
						}

						// The tool tip lists every server name, including those hidden behind the
						// ellipsis.
						panel.setToolTipText(getToolTip(bpObject));
					}
					// For the server column the cell paints this panel instead of the label from
					// the superclass.
					component = panel;
				}
			}

			return component;
		}

		/**
		 * Returns plain text with names joined by the delimiter and none after the last. An empty
		 * list gives an empty string.
		 */
		public String getToolTip(BPObject bpObject)
		{
			String strDelimitedText = ApplicationMessages.getString("BestPracticeDetailsDialog.serversAccessingVolumeColumnDelimiter");

			String strItem = "";

			StringBuffer sb = new StringBuffer();

			ArrayList<String> serverNames = bpObject.getServerNames();

			for (int iCount = 0; iCount < serverNames.size(); iCount++)
			{
				String strDisplayServerName = "";

				// SetServerName
				strDisplayServerName = serverNames.get(iCount);

				if (iCount < serverNames.size() - 1)
				{
					strDisplayServerName = strDisplayServerName + strDelimitedText;
				}

				sb.append(strDisplayServerName);
			}

			strItem = sb.toString();

			return strItem;
		}
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////////////
	//                        END OF BESTPRACTICEDETAILSDIALOG RENDERERS                                     //
	///////////////////////////////////////////////////////////////////////////////////////////////////////////

}
