/*
 * Shows the details of one disk, picked in a disk table, as a name/value table with a status icon
 * and the disk number, and lets the user step to the previous or next disk. The static create
 * method picks the constructor by the kind of window that owns the given component. Both
 * constructors store the disk table and parsed report, then handleConstruction reads the table's
 * selected row, builds the layout in jbInit, packs, centers and shows the dialog. The current row
 * index is shared state: Previous and Next move it with wrap-around, then setDetailsTableValue
 * re-reads the icon, number and details for that row from the report.
 */
package com.selrenor.scc.scc_dialogs;

import com.selrenor.Hardware_API.Utilities.HALReport_XML;
import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.SCC;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.StringTokenizer;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableModel;

public class DiskDetailsDialog extends CancelOpOnClose_dialog {
	private static final long serialVersionUID = -3956814463486207613L;

	static private final String strTITLE = 
		ApplicationMessages.getString( "DiskDetailsDialog.title");
	
	//Components
	private LhnHelpBtn jButtonHelp;
	private JLabel lblIcon;
	private LHN_Label_Highlight lblDiskNumber;
	private JLabel txtDiskNumber;
	private JLabel lblDetailsTable;
	private LHN_ScrollPane scrollTable;
	private LHN_Table detailsTable;
	private JButton btnNextDisk;
	private JButton btnPreviousDisk;
	private JButton btnClose;
	private HALReport_XML _report;
	private JTable _diskTable;
	//Internal variable
	private static final int msgWidth = 450;
	private static final int msgHeight = 320;
	/**
	 * Row of the disk table whose details are shown; the report is indexed by the same row number.
	 * It starts at -1, which leaves the icon, number and table empty, because setDetailsTableValue
	 * only fills them for rows 0 to rowCount-1.
	 */
	private int interalSelectRow;
	
	public static DiskDetailsDialog create( Component uiComponent, 
	                               JTable diskTable, HALReport_XML parsedReport,int selectRow ) {
	  // The owner may be a dialog or a frame; any window that is not a Dialog is cast to Frame, so
	  // the owner must be one of the two.
	  Window w = ( new GUI_Utilities() ).getWindowForComponent( uiComponent );//frame dialog

    if (  w instanceof Dialog ) {
      return new DiskDetailsDialog( (Dialog)w, diskTable, parsedReport);
    } else {
    	return new DiskDetailsDialog( (Frame)w, diskTable, parsedReport);
    }
	}


	public void childInitEnterAndEscBehavior() {
		// Close is created only here and not in the constructors, so jbInit, which sets its text
		// and listener, relies on this having run before it; the same button serves as both the
		// Enter and the Esc target.
		btnClose = new JButton();
		parentInitEnterAndEscBehavior(btnClose, btnClose );
	}

	private DiskDetailsDialog( Frame parent, JTable diskTable, HALReport_XML parsedReport) {
		super( parent, strTITLE );
		//OnlineHelpJButton btns need to be constructed here and then have their properties
		// modified (e.g. setVisible) or their functionality changed 
    // in the overridden childInitEnterAndEscBehavior method
    jButtonHelp = new LhnHelpBtn("ManageDisks");
    //Components
    lblIcon = new JLabel();
    lblDiskNumber = new LHN_Label_Highlight();
    txtDiskNumber = new JLabel();
    lblDetailsTable = new JLabel();
    scrollTable = new LHN_ScrollPane();
    btnNextDisk = new JButton();
    btnPreviousDisk = new JButton();
    //initial value
    interalSelectRow = -1;
    _diskTable = diskTable;
    _report = parsedReport;
		handleConstruction();
	}

	private DiskDetailsDialog( Dialog parent, JTable diskTable, HALReport_XML parsedReport) {
		super( parent, strTITLE );
		//OnlineHelpJButton btns need to be constructed here and then have their properties
		// modified (e.g. setVisible) or their functionality changed 
    // in the overridden childInitEnterAndEscBehavior method
    jButtonHelp = new LhnHelpBtn("ManageDisks");
    //Components
    lblIcon = new JLabel();
    lblDiskNumber = new LHN_Label_Highlight();
    txtDiskNumber = new JLabel();
    lblDetailsTable = new JLabel();
    scrollTable = new LHN_ScrollPane();
    btnNextDisk = new JButton();
    btnPreviousDisk = new JButton();
    //initial value
    interalSelectRow = -1;
    _diskTable = diskTable;
    _report = parsedReport;
		handleConstruction();
	}

	private void handleConstruction() {
		try {
      // Read once at construction; later selection changes in the disk table do not move this
      // dialog, only the Previous and Next buttons do.
      interalSelectRow = _diskTable.getSelectedRow();
      jbInit();
			// pack must follow jbInit so the size is computed from the finished layout, and
			// centering then uses that packed size.
			pack();
			CenterFrame.CenterThisComponent( this );

			setVisible(true);
		} catch (Exception e) {
			SCC.DisplayAndWriteException( e );
		}
	}
	
	private void jbInit() {
    /**
     * After we packed this, and have known its minimum size.
     * We can then set the setMinimumSize using invokeLater, to prevent
     * the dialog from being resized below the minimum size.
     */
	  SwingUtilities.invokeLater( new Runnable() {
	    public void run() {
	      setMinimumSize( getSize() );
	    }
	  });
		this.setLayout( new GridBagLayout() );
		lblDiskNumber.setText(ApplicationMessages.getString(
		      "DiskDetailsDialog.lblDiskNumber"));
		lblDetailsTable.setText(ApplicationMessages.getString(
		      "DiskDetailsDialog.lblDetailsTable"));
	  //Adjust size
    Dimension dim = new Dimension( msgWidth, msgHeight );
    // Preferred, maximum and minimum are all 450 by 320, so pack sizes the dialog to exactly that.
    setPreferredSize( dim ); 
    setMaximumSize( dim );
    setMinimumSize( dim );
	  scrollTable.setBorder(new LineBorder(Color.LIGHT_GRAY));
	  //Table
	  String[] headers = {"",""};
	  // Two unlabeled columns, holding the name and the value of each detail.
	  detailsTable = new LHN_Table(headers,false,null);
	  setDetailsTableValue();
	  scrollTable.getViewport().add(detailsTable);
		btnNextDisk.setText(ApplicationMessages.getString("DiskDetailsDialog.nextDisk"));
		btnPreviousDisk.setText(ApplicationMessages.getString("DiskDetailsDialog.previousDisk"));
		// Enabling follows the rules in setNextPreviousEnable, applied to the selected row of the
		// details table passed here.
		setNextPreviousEnable(detailsTable.getSelectedRow());
		btnClose.setText(
       ApplicationMessages.getString( "CommonText.Close" ) );
		btnClose.setMnemonic('C');

     this.add( jButtonHelp, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0) );
     this.add( lblIcon, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0) );
     //Set Disk Number
     JPanel diskNumberPanel = new JPanel(new GridBagLayout());
     diskNumberPanel.add( lblDiskNumber, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,0) , 0, 0) );
     diskNumberPanel.add( txtDiskNumber, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,5,0,0) , 0, 0) );
     this.add( diskNumberPanel, new GridBagConstraints(0, 2, 4, 1, 1.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0) );
     //Set Details Table
     this.add( lblDetailsTable, new GridBagConstraints(0, 3, 5, 1, 1.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,5,5,5) , 0, 0) );
     // The table spans rows 4 and 5 and is the only component with vertical weight, so it takes
     // all extra height when the dialog grows.
     this.add( scrollTable, new GridBagConstraints(0, 4, 5, 2, 1.0, 1.0
        ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0,5,0,5) , 0, 0) );
     //Set Buttons
     this.add( btnPreviousDisk, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
        ,GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 4, 5, 5), 0, 0) );
     this.add( btnNextDisk, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0
        ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0) );
     this.add( btnClose, new GridBagConstraints(3, 6, 4, 1, 0.0, 0.0
        ,GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 4), 0, 0) );
     
     
    
    btnPreviousDisk.addActionListener( new ActionListener() {
      public void actionPerformed( ActionEvent e ) {
      	// The row moves first so that the refresh reads the newly chosen disk.
      	previousDisk();
      	setDetailsTableValue();
      }
    });
    btnNextDisk.addActionListener( new ActionListener() {
      public void actionPerformed( ActionEvent e ) {
      	nextDisk();
      	setDetailsTableValue();
      }
    });
    btnClose.addActionListener( new ActionListener() {
      public void actionPerformed( ActionEvent e ) {
      	dispose();
      }
    });
		 // Puts focus on Close each time the dialog becomes visible.
		 this.addComponentListener( new ComponentAdapter(){
			 public void componentShown( ComponentEvent e ) {
				btnClose.requestFocus();
			 }
		 });
		
	}
	
	
	private void setDetailsTableValue(){
		if( interalSelectRow>=0 && interalSelectRow<_diskTable.getRowCount()) {
			//progress bar
			String progressBar = _report.getProgressBar(interalSelectRow);
			String diskStatus = "";
			if( progressBar!=null && (progressBar.indexOf( ':' ) > 0) )
			  diskStatus = progressBar.substring( 0, progressBar.indexOf( ':' ) );
			lblIcon.setIcon(convertColorToIcon( diskStatus ));
			//header
			String rowIndex = (String)_diskTable.getValueAt(interalSelectRow, 0);
			txtDiskNumber.setText(ApplicationMessages.getFormattedString(
	          "DiskDetailsDialog.lblDiskNumberValue", new Object[] { rowIndex }));
			//detail table
			String diskDetails = _report.getDiskDetails(interalSelectRow);
			// Details are entries separated by semicolons, each a name:value pair; for example,
			// "Model:X;Size:500" yields two table rows.
			StringTokenizer diskInfoRows = new StringTokenizer( diskDetails,";" );
			// clean up the details table
				((DefaultTableModel) detailsTable.getModel()).setRowCount(0);
			// The row count was reset to 0 just above, so the previous disk's rows are gone before
			// refilling.
			while( diskInfoRows.hasMoreTokens() ) {
				// we have a row.  Need to be separating the row data here
				String singleRow = diskInfoRows.nextToken();
				String[] infoTokens = singleRow.split( ":" );
				// Only pairs that split into exactly two parts become rows. An entry without a
				// colon, "Name:" (split drops the trailing empty part), or a value that itself
				// holds a colon such as "Time:10:30" is skipped.
				if (infoTokens.length == 2) {
						((DefaultTableModel) detailsTable.getModel()).addRow(infoTokens);
				}
			}
		}
	}
	
	private Icon convertColorToIcon( String _Color )  {
		// Matching is case-insensitive; an empty or unrecognised colour returns null, which
		// removes any icon.
		if( _Color.length() > 0 ) {
			if( _Color.equalsIgnoreCase( "Green" ) )
			  return IconNames.getIconNames().normal15Icon;
			if( _Color.equalsIgnoreCase( "Blue" ) )
			  return IconNames.getIconNames().info15Icon;
			if( _Color.equalsIgnoreCase( "Yellow" ) )
			  return IconNames.getIconNames().minor15Icon;
	    if( _Color.equalsIgnoreCase( "Red" ) ) 
	      return IconNames.getIconNames().critical15Icon;
		}
		return null;
	}
	private void setNextPreviousEnable(int currentlySelectedRow) {
		// With no disks or one disk there is nowhere to move, so both buttons are off; otherwise
		// the first row disables Previous and the last row disables Next.
		if(_diskTable.getRowCount()==0){
			btnPreviousDisk.setEnabled(false);
			btnNextDisk.setEnabled(false);
		}else
		if(_diskTable.getRowCount()==1){
			btnPreviousDisk.setEnabled(false);
			btnNextDisk.setEnabled(false);
		}else
		if(currentlySelectedRow==0){
			btnPreviousDisk.setEnabled(false);
			btnNextDisk.setEnabled(true);
		}else
		if(currentlySelectedRow==_diskTable.getRowCount()-1){
			btnPreviousDisk.setEnabled(true);
			btnNextDisk.setEnabled(false);
		}else{
			btnPreviousDisk.setEnabled(true);
			btnNextDisk.setEnabled(true);
		}
	}

	private void previousDisk() {
		// Wraps below the first row to the last: with 4 disks, row 0 becomes 3.
		interalSelectRow = interalSelectRow-1;
		if(interalSelectRow==-1)
			interalSelectRow=_diskTable.getRowCount()-1;
	}
	private void nextDisk() {
		// Wraps past the last row to the first: with 4 disks, row 3 becomes 0.
		interalSelectRow = interalSelectRow+1;
		if(interalSelectRow==_diskTable.getRowCount())
			interalSelectRow = 0;
	}
}
