/*
 * Shows a best-practice result for NIC bond consistency: the practice text, the checked object's
 * name, and a two-column table of storage nodes and their bond types. The static factory picks the
 * Dialog or Frame constructor from the component's parent window. Each constructor stores its
 * inputs, builds the layout with jbInit, then packs, centres and shows the dialog. _btnClose is
 * assigned only in childInitEnterAndEscBehavior, so that override must have run before jbInit adds
 * the button. A resize listener re-wraps both labels to the new width.
 */
package com.selrenor.scc.dialog;

import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.i18n.UserLocaleMessageFormat;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.scc_details.BPObject;
import com.selrenor.scc.scc_details.BestPracticeAnalyzerTreeNode;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

public class BestPracticeNICBondConsistencyDialog extends
		CancelOpOnClose_dialog
{

	private static final long serialVersionUID = 5316018012839326363L;
	/**
	 * This is the title pattern; both constructors fill its single argument with an empty string.
	 */
	private static final String strTITLE = ApplicationMessages
			.getString("BestPracticeDetailsDialog.titleFormat");

	private LhnHelpBtn jButtonHelp = new LhnHelpBtn("");

	private LHN_Label_Highlight _lblBestPractice;
	private JLabel _lblBestPracticeValue;
	private JLabel _lblBelowItems;
	private LHN_Table jTableItems;
	private LHN_ScrollPane jScrollPane = new LHN_ScrollPane();
	private JButton _btnClose;
	private BestPracticeAnalyzerTreeNode _bestPractice;
	/**
	 * Supplies the name label and the NIC bond entries listed in the table.
	 */
	private BPObject bpObject_;

	/***************************************************************************
	 * factory constructor gets the parent window for ease of use
	 * 
	 * @param component
	 *            used to find parent window for alignment
	 */

	public static BestPracticeNICBondConsistencyDialog createBestPracticeDetailsDialog(
			Component component, BestPracticeAnalyzerTreeNode aBestPractice, 
			BPObject bpObject)
	{
		// Any parent window that is not a Dialog is cast to Frame, so the component must sit in
		// one or the other.
		Window parentWindow = new GUI_Utilities()
				.getWindowForComponent(component);

		if (parentWindow instanceof Dialog)
		{
			return new BestPracticeNICBondConsistencyDialog((Dialog) parentWindow,  aBestPractice, bpObject);
		}

		return new BestPracticeNICBondConsistencyDialog((Frame) parentWindow, aBestPractice, bpObject);
	}

	/***************************************************************************
	 * constructor with a dialog parent
	 * 
	 * @param dialog
	 *            parent dialog
	 */
	private BestPracticeNICBondConsistencyDialog(Dialog dialog,
			BestPracticeAnalyzerTreeNode aBestPracticeModel, BPObject bpObject)
	{
		super(dialog, UserLocaleMessageFormat.format(strTITLE,
				new Object[] { "" }));
		_bestPractice = aBestPracticeModel;
		bpObject_ = bpObject;

		// Any exception during layout or display is only printed, so the caller still receives the
		// object even if it was never shown.
		try
		{
			jbInit();
			pack();
			CenterFrame.CenterThisComponent(this);
			setVisible(true);
		} catch (Exception err)
		{
			err.printStackTrace();
		}
	}

	/***************************************************************************
	 * constructor with a frame parent
	 * 
	 * @param parent
	 *            parent frame
	 */
	private BestPracticeNICBondConsistencyDialog(Frame parent,
			BestPracticeAnalyzerTreeNode aBestPracticeModel, BPObject bpObject)
	{
		super(parent, UserLocaleMessageFormat.format(strTITLE,
				new Object[] { "" }));
		_bestPractice = aBestPracticeModel;
		bpObject_ = bpObject; 

		try
		{
			jbInit();
			pack();
			CenterFrame.CenterThisComponent(this);
			setVisible(true);
		} catch (Exception err)
		{
			err.printStackTrace();
		}
	}



	private void jbInit()
	{
		this.setMinimumSize(new Dimension(450, 450));

		setLayout(new GridBagLayout());

		// top of panel - summary
		jButtonHelp.setHelpID(_bestPractice.getHelpID());

		_lblBestPractice = new LHN_Label_Highlight(ApplicationMessages
				.getString("BestPracticeDetailsDialog.bestPracticeLabelText"));
		// Wraps the practice text into HTML at 60 characters per line with hard newline breaks.
		// The resize listener later recomputes this width.
		_lblBestPracticeValue = new JLabel(new GUI_ErrorDialog()
				.CreateHtmlBrokenStringUseHardBreak(_bestPractice
						.getBestPracticeText(), 60, false,
						GUI_ErrorDialog.HardBreakType.Newline));
		
		LHN_Label_Highlight lblB = new LHN_Label_Highlight(ApplicationMessages
				.getString("ClusterEdit_General_Panel.nameLabelText"));
		_lblBelowItems = new JLabel(bpObject_.getName());

		// Grid layout: the help button is at column 2, row 0. The label and value pairs sit on
		// rows 2 and 3, the table on rows 4 and 5, and the close button on row 6.
		getContentPane().add(
				jButtonHelp,
				new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
						new Insets(5, 5, 5, 5), 0, 0));

		getContentPane().add(
				_lblBestPractice,
				new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
						new Insets(5, 5, 5, 5), 0, 0));

		getContentPane().add(
				_lblBestPracticeValue,
				new GridBagConstraints(1, 2, 2, 1, 1.0, 0.0,
						GridBagConstraints.NORTHEAST,
						GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5),
						0, 0));
		
		getContentPane().add(
				lblB,
				new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
						new Insets(5, 5, 5, 5), 0, 0));

		getContentPane().add(
				_lblBelowItems,
				new GridBagConstraints(1, 3, 3, 1, 1.0, 0.0,
						GridBagConstraints.NORTHEAST,
						GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5),
						0, 0));
		
		
		// center of panel - table
		initTable();
		
		// The viewport prefers 400 by 100 pixels. The scroll pane takes all extra space through
		// weights of 1.0 in both directions and BOTH fill.
		Dimension preferred = new Dimension(400, 100);
		jScrollPane.getViewport().setPreferredSize(preferred);
		jScrollPane.getViewport().add(jTableItems, null);
		
		getContentPane().add(
				jScrollPane,
				new GridBagConstraints(0, 4, 3, 2, 1.0, 1.0,
						GridBagConstraints.NORTHEAST,
						GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0,
						0));

		getContentPane().add(
				_btnClose,
				new GridBagConstraints(0, 6, 3, 1, 1.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.NONE,
						new Insets(5, 5, 5, 5), 0, 0));

		// Close only disposes the dialog; nothing is handed back to the caller.
		_btnClose.addActionListener(new java.awt.event.ActionListener()
		{

			public void actionPerformed(ActionEvent e)
			{
				dispose();
			}

		});

		// create a resize listener to control the field length
		addComponentListener(new ComponentAdapter()
		{
			public void componentResized(ComponentEvent e)
			{
				// The available width leaves out the help button's column.
				int widthDialog = BestPracticeNICBondConsistencyDialog.this.getWidth();
				widthDialog -= jButtonHelp.getWidth();

				JPanel pnlContent = (JPanel) BestPracticeNICBondConsistencyDialog.this
						.getContentPane();
				if (pnlContent.getLayout() instanceof GridBagLayout)
				{
					Font f = pnlContent.getFont();
					FontMetrics fontMetrics = pnlContent.getFontMetrics(new Font(
							f.getName(), Font.PLAIN, f.getSize()));
					// Widths in characters are estimated from the width of 'c' in a plain form of
					// the content pane font. For example, a 600 px dialog with a 40 px help button
					// and 7 px per character gives newWidth 80. A 70 px label gives charWidth 10,
					// so the practice text wraps at 70 and the name at 85.
					int charWidth = _lblBestPractice.getWidth()
							/ fontMetrics.charWidth('c');
					int newWidth = widthDialog / fontMetrics.charWidth('c');
					
					_lblBestPracticeValue.setText(new GUI_ErrorDialog()
							.CreateHtmlBrokenStringUseHardBreak(
									_bestPractice.getBestPracticeText(),
									newWidth - charWidth, false,
									GUI_ErrorDialog.HardBreakType.Newline));
					
					// The name is wrapped wider than the practice text, by half the label width,
					// and without a hard break type.
					_lblBelowItems.setText(new GUI_ErrorDialog()
					.CreateHtmlBrokenStringUseHardBreak(bpObject_.getName(), 
							newWidth + (charWidth/2), false, null));

					// Lays the dialog out again after the label texts change size.
					validate();
				}
			}
		});
	}

	private void initTable()
	{

		int columnCount = 2;
		String[] columnHeads = new String[columnCount];
		columnHeads[0] = ApplicationMessages.getString("StorageNodeTableRenderer.storageNode");
		columnHeads[1] = ApplicationMessages.getString("StorageNodeSummaryDialog.bondTypeColumn");
		jTableItems = new LHN_Table(columnHeads, true, null);

		
		// Column 1 shows each bond list one bond per line through BondTypeRenderer.
		jTableItems.getColumnModel().getColumn(1).setCellRenderer(new BondTypeRenderer());

		List<String> al = bpObject_.getNICBonds();
		
		// each entry is "name (bonds)"
		for (String n : al) {
			// Each entry is split at the first " (". For example, "node1 (bond0,bond1)" gives the
			// name "node1" and the bonds "bond0,bond1", dropping the last character.
			int idx = n.indexOf(" (");
			String name = n.substring(0, idx );
			String bonds = n.substring(idx+2, n.length()-1);	
			String[] oa = new String[]{name, bonds};
			((DefaultTableModel)jTableItems.getModel()).addRow(oa);	
	
		}

		repaint();
	}

    @Override
	public void childInitEnterAndEscBehavior()
    {
        // Creates the close button and passes it as both arguments to
        // parentInitEnterAndEscBehavior.
        _btnClose = new JButton(ApplicationMessages.getString("CommonText.Close"));
        super.parentInitEnterAndEscBehavior(_btnClose, _btnClose);       
    }
    
    /**
     * Renders a comma-separated bond list as HTML lines, one bond per line, and resizes that row
     * to fit.
     */
    private class BondTypeRenderer extends DefaultTableCellRenderer {
    	
		private static final long serialVersionUID = -1797668591258105769L;

		public Component getTableCellRendererComponent(
        		JTable table, Object value, 
        		boolean isSelected, boolean hasFocus, int row, int column) {
            
            // Values must be Strings; a null value gives a blank label.
            String values = (String) value;		
            if (values == null)
                return new JLabel();

            // one line per comma-separated bond, row grows with each line
            StringTokenizer st = new StringTokenizer(values, ",");
				StringBuffer buf = new StringBuffer();
				buf.append("<HTML>");
				// Each line is 25 px high. For example, "a,b,c" gives three lines and a height of
				// 75; an empty string gives "<HTML></HTML>" and 25. The height is set only on
				// this cell's row, and only when it differs.
				int rowHeight = 25;
            	while (st.hasMoreTokens()) {
						buf.append(st.nextToken());
						if (st.hasMoreTokens()) {
							 buf.append("<br>");
							 rowHeight +=25;
						}
				}
					buf.append("</HTML>");
				setText(buf.toString());
            // setRowHeight resizes the table, so it is skipped when the row already has the right
            // height.
            if (table.getRowHeight(row) != rowHeight)
                table.setRowHeight(row, rowHeight);
            // Returns the renderer's own label, reconfigured for this cell.
            return this;
        }
    }
	
}
