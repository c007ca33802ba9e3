/*
 * Shows the name, statistic, units and definition of one PerformanceStatistic, along with its
 * current, average, minimum and maximum values, and keeps them live by listening to a
 * PerfDataModel. create picks the owner window type, and both constructors register the listener
 * and then call init. init lays out a GridBag grid and fills the labels through setStatValues.
 * statisticsUpdated and statisticsWarning feed later model changes back into setStatValues, and
 * closing unregisters the listener before disposal. The value cell is an inner hyperlink-style
 * label that turns not-applicable text red and underlined and, when clicked, shows the statistic's
 * warning message.
 */
package com.selrenor.scc.performance;

import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.lhn_wizard.HyperLink_Base;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.nsmConfigGUI.LHN_Label_Highlight;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.LhnJavaHelpStrings;
import com.selrenor.scc.nsmConfigGUI.LhnLookAndFeel;
import com.selrenor.scc.nsmConfigGUI.ToolTipLabel;
import com.selrenor.scc.scc_interface.unique_Id_Base;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

//************************************************************************
//************************************************************************
//************************************************************************
/**
 *
 * Title: StatisticsDetailsDialog.java
 * Description: Warning/Details dialog for a single performance statistic.
 *
 */
public class StatisticsDetailsDialog
	extends	CancelOpOnClose_dialog
	implements	PerformanceStatisticsListener
	{
	private static final long serialVersionUID = -6723210249731438427L;

	/**
	 * Uses the same resource key as str_NOT_AVAILABLE, so the value label's setText treats the
	 * plain reset text as a warning and styles it red and underlined.
	 */
	private	static final String	strWARNING				=
		ApplicationMessages.getString ( "CommonText.notApplicable" );
	/**
	 * The tooltip is built by inserting the not-applicable text into the formatted warning
	 * message, and the value label uses it whenever it shows that text.
	 */
	private	static final String strWARNING_TOOLTIP		=
		ApplicationMessages.getFormattedString ( 
			"StatisticsDetailsDialog.warningToolTip",
			new Object [] { ApplicationMessages.getString ( "CommonText.notApplicable" ) } );
	private	LhnHelpBtn			jButtonHelp				=
		new LhnHelpBtn(LhnJavaHelpStrings.getLhnJavaHelpStrings().ViewStatDetail);
	private	static final String str_TITLE				=
		ApplicationMessages.getString ( "StatisticsDetailsDialog.statisticsDetailsTitle" );
	private	static final String str_NOT_AVAILABLE		=
		ApplicationMessages.getString ( "CommonText.notApplicable" );
	private	static final String str_NAME				=
		ApplicationMessages.getString ( "StatisticsDetailsDialog.nameLabelText" );
	/**
	 * Each row pairs a highlighted caption with a ToolTipLabel value that shows the not-applicable
	 * text until setStatValues fills it.
	 */
	private LHN_Label_Highlight _lblObjectName			= new LHN_Label_Highlight ( str_NAME );
	private JLabel	_lblNameValue								= new ToolTipLabel ( str_NOT_AVAILABLE );
	private	static final String str_STATISTIC			=
		ApplicationMessages.getString ( "StatisticsDetailsDialog.statisticLabelText" );
	private LHN_Label_Highlight _lblStatistic			= new LHN_Label_Highlight ( str_STATISTIC );
	private JLabel	_lblStatisticValue							= new ToolTipLabel ( str_NOT_AVAILABLE );
	private	static final String str_UNITS				=
		ApplicationMessages.getString ( "StatisticsDetailsDialog.unitsLabelText" );
	private LHN_Label_Highlight _lblUnits				= new LHN_Label_Highlight ( str_UNITS );
	private JLabel	_lblUnitsValue								= new ToolTipLabel ( str_NOT_AVAILABLE );
	private	static final String str_DEFINITION			=
		ApplicationMessages.getString ( "StatisticsDetailsDialog.definitionLabelText" );
	private LHN_Label_Highlight _lblDefinition			= new LHN_Label_Highlight ( str_DEFINITION );
	private JLabel	_lblDefinitionValue							= new ToolTipLabel ( str_NOT_AVAILABLE );
	private	static final String str_VALUE				=
		ApplicationMessages.getString ( "StatisticsDetailsDialog.valueLabelText" );
	private LHN_Label_Highlight _lblValue				= new LHN_Label_Highlight ( str_VALUE );
	/**
	 * The value cell uses the inner hyperlink label instead of a ToolTipLabel, so a not-applicable
	 * value can be clicked to show the warning message.
	 */
	private HyperLink_StatusLabel	_lblValueValue			= new	HyperLink_StatusLabel ();
	private	static final String str_MINIMUM				=
		ApplicationMessages.getString ( "StatisticsDetailsDialog.minLabelText" );
	private LHN_Label_Highlight _lblMinimum				= new LHN_Label_Highlight ( str_MINIMUM );
	private JLabel	_lblMinimumValue							= new ToolTipLabel ( str_NOT_AVAILABLE );
	private	static final String str_MAXIMUM				=
		ApplicationMessages.getString ( "StatisticsDetailsDialog.maxLabelText" );
	private LHN_Label_Highlight _lblMaximum				= new LHN_Label_Highlight ( str_MAXIMUM );
	private JLabel _lblMaximumValue							= new ToolTipLabel ( str_NOT_AVAILABLE );
	private	static final String str_AVERAGE				=
		ApplicationMessages.getString ( "StatisticsDetailsDialog.aveLabelText" );
	private LHN_Label_Highlight _lblAverage				= new LHN_Label_Highlight ( str_AVERAGE );
	private JLabel _lblAverageValue							= new ToolTipLabel ( str_NOT_AVAILABLE );
	/**
	 * May be null, in which case no listener is registered or removed.
	 */
	private PerfDataModel		_dataModel;
	/**
	 * Set at creation and never reassigned; it is the identity matched against updates and the
	 * source of the warning shown on click, while the labels may display a newer copy.
	 */
	private PerformanceStatistic _statistic;
	/**
	 * Both buttons are created in childInitEnterAndEscBehavior, not here, so that method must have
	 * run before jbInit dereferences them.
	 */
	private JButton				_btnOK;
	private JButton				_btnCancel;

	/**
	 * Resolves the window holding parent and chooses the matching constructor: a Dialog owner
	 * takes the Dialog constructor, and any other window is cast to Frame.
	 */
	public	static StatisticsDetailsDialog	create	(
		Component			parent, 
		PerfDataModel		dataModel,
		PerformanceStatistic	statistic )
		{
		GUI_Utilities		gui_utils	= new GUI_Utilities ();
		Window				parentWin	= gui_utils.getWindowForComponent ( parent );
		if ( parentWin instanceof Dialog )
			return
				new	StatisticsDetailsDialog ( (Dialog)parentWin, dataModel, statistic );
		else
			return
				new	StatisticsDetailsDialog ( (Frame)parentWin, dataModel, statistic );
		}
		
    /**
     * Both constructors register the dialog as a statistics listener, but only when the model
     * is non-null.
     */
    private StatisticsDetailsDialog ( Frame frame, PerfDataModel dataModel, PerformanceStatistic statistic) 
	    {
		super ( frame, str_TITLE );
	    _dataModel = dataModel;
		_statistic = statistic;
		if ( null != _dataModel )
			{
			_dataModel.addStatisticsListener ( this );
			}
	    // init runs after _statistic is assigned because jbInit fills the labels from it.
	    init();
		}
		
    private StatisticsDetailsDialog ( Dialog dlg, PerfDataModel dataModel, PerformanceStatistic statistic) 
	    {
		super ( dlg, str_TITLE );
	    _dataModel = dataModel;
		_statistic = statistic;
		if ( null != _dataModel )
			{
			_dataModel.addStatisticsListener ( this );
			}
	    init();
		}
		
    private void init() 
		{
        // A failure while building or centering is printed and swallowed, so the dialog is still
        // returned, possibly only partly laid out.
        try 
    		{
            jbInit();
            CenterFrame.CenterThisComponent ( this );
        } 
	    catch (Exception e) 
    		{
            e.printStackTrace();
        }
    }

    private void jbInit() 
    {
        // The minimum is 440 by 240 and the initial size is 440 by 300. Spare height goes to the
        // Close row, the only row with weighty 1.0.
        setMinimumSize ( 
        	new		Dimension ( 440, 240 ) );
        setSize ( 
        	440, 300 );

        setLayout (
        	new		GridBagLayout() );

        // Relabels the button already created in childInitEnterAndEscBehavior.
        _btnOK.setText ( ApplicationMessages.getString ( "CommonText.Close" ) );
		_btnOK.addActionListener ( 
			new	ActionListener()
				{
				public	void	actionPerformed	( ActionEvent ae )
					{
					_btnClose_actionPerformed();
					}
				} );
        
		// Cancel behaves exactly like Close: it unregisters and disposes.
		_btnCancel.addActionListener ( 
			new	ActionListener()
				{
				public	void	actionPerformed	( ActionEvent ae )
					{
					_btnClose_actionPerformed();
					}
				} );

		//
		//	Fill in the labels.
		//
		setStatValues ( _statistic );

		//
		//	Start adding stuff to dialog content pane.
		//
		getContentPane().add (
			jButtonHelp,
			new	GridBagConstraints (
				3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5),
				0, 0) );

        // Grid: the help button sits alone in column 3 of row 0. Rows 1 to 4 put a caption in
        // column 0 and a value spanning columns 1 to 3. Rows 5 and 6 each hold two caption/value
        // pairs (value and average, then minimum and maximum), and row 7 holds the Close button.
        getContentPane().add (
        	_lblObjectName,
			new	GridBagConstraints (
				0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5),
				0, 0) );
        getContentPane().add (
        	_lblNameValue,
			new	GridBagConstraints (
				1, 1, 3, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5),
				0, 0) );

		getContentPane().add (
        	_lblStatistic,
			new	GridBagConstraints (
				0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5),
				0, 0) );
        getContentPane().add (
        	_lblStatisticValue,
			new	GridBagConstraints (
				1, 2, 3, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5),
				0, 0) );
		
		getContentPane().add (
        	_lblUnits,
			new	GridBagConstraints (
				0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5),
				0, 0) );
        getContentPane().add (
        	_lblUnitsValue,
			new	GridBagConstraints (
				1, 3, 3, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5),
				0, 0) );

		getContentPane().add (
        	_lblDefinition,
			new	GridBagConstraints (
				0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5),
				0, 0) );
        getContentPane().add (
        	_lblDefinitionValue,
			new	GridBagConstraints (
				1, 4, 3, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5),
				0, 0) );

		getContentPane().add (
        	_lblValue,
			new	GridBagConstraints (
				0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5),
				0, 0) );
        // This value takes only column 1 because the average caption and value occupy columns 2
        // and 3 of the same row; weightx 1.0 on both value columns splits extra width between
        // them.
        getContentPane().add (
        	_lblValueValue,
			new	GridBagConstraints (
				1, 5, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5),
				0, 0) );
		getContentPane().add (
        	_lblAverage,
			new	GridBagConstraints (
				2, 5, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5),
				0, 0) );
        getContentPane().add (
        	_lblAverageValue,
			new	GridBagConstraints (
				3, 5, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5),
				0, 0) );

		getContentPane().add (
        	_lblMinimum,
			new	GridBagConstraints (
				0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5),
				0, 0) );
        getContentPane().add (
        	_lblMinimumValue,
			new	GridBagConstraints (
				1, 6, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5),
				0, 0) );
		getContentPane().add (
        	_lblMaximum,
			new	GridBagConstraints (
				2, 6, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5),
				0, 0) );
        getContentPane().add (
        	_lblMaximumValue,
			new	GridBagConstraints (
				3, 6, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5),
				0, 0) );

        // Spans all four columns with weighty 1.0, so this row takes all extra height and the
        // SOUTH anchor keeps the button at the bottom centre.
        getContentPane().add (
        	_btnOK,
			new	GridBagConstraints (
				0, 7, 4, 1, 1.0, 1.0, GridBagConstraints.SOUTH,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5),
				0, 0) );

		// Focus is requested later on the event thread, because requestFocus does nothing for a
		// component that is not yet displayable, as it is during construction.
		SwingUtilities.invokeLater ( 
			new	Runnable ()
				{
				public	void	run ()
					{
					_btnOK.requestFocus();
					}
				} );
    }

		
	/**
	 * The four numeric labels are reset first, so a null statistic (from statisticsWarning) leaves
	 * them showing not-applicable while name, statistic, units and definition keep their last
	 * text; a non-null statistic overwrites every label.
	 */
	private	void	setStatValues	( PerformanceStatistic statistic )
		{
		_lblValueValue.setText ( str_NOT_AVAILABLE );
		_lblMinimumValue.setText ( str_NOT_AVAILABLE );
		_lblMaximumValue.setText ( str_NOT_AVAILABLE );
		_lblAverageValue.setText ( str_NOT_AVAILABLE );
		if	(	null != statistic )
			{
			_lblNameValue.setText ( statistic.getObjectName() );
			_lblStatisticValue.setText ( statistic.getDisplayName() );
			_lblUnitsValue.setText ( statistic.getUnits() );
			String	definitionStr	= statistic.getDefinition ();
			_lblDefinitionValue.setText ( definitionStr );

			//
			//	An unavailable current value is shown as a red, underlined "not applicable".
			//
			if	(	statistic.isAvailable () )
				_lblValueValue.setText ( statistic.getCurrentValueF () );
			else
				{
			    // This HTML contains the not-applicable text, so HyperLink_StatusLabel.setText
			    // replaces it with the plain text and applies the red underline and hyperlink
			    // behaviour itself.
			    String notAvailableStr = "<html><div style=\"font-weight:normal\"><font color=\"red\"><u>"
		        	 + ApplicationMessages.getString ( "CommonText.notApplicable" ) + "</u></font></div></html>";
				_lblValueValue.setText ( notAvailableStr );
				}
			
			_lblAverageValue.setText ( statistic.getAverageValueF() );
			_lblMinimumValue.setText ( statistic.getMinimumValueF() );
			_lblMaximumValue.setText ( statistic.getMaximumValueF() );
			}
		repaint ();
		}
		
	public void showDialog() 
	    {
        setVisible	( true );
	    }

	//
	//	Only an update that contains our statistic refreshes the values.
	//
	public	void	statisticsUpdated	( 
		unique_Id_Base				uniqueId,
		ArrayList<PerformanceStatistic>	statistics )
		{
		// Null or empty lists are ignored; otherwise only the first entry equal to _statistic is
		// displayed. uniqueId is not consulted.
		if	(	(	null == statistics )
			||		(	0 == statistics.size() ) )
			return;

		for	(	PerformanceStatistic newStat : statistics )
			{
			if	( _statistic.equals ( newStat ) )
				{
				setStatValues ( newStat );
				return;
				}
			}
		}

	/**
	 * The passed warningMessage and uniqueId are not read. Whether to clear depends only on the
	 * model's current copy of _statistic, and only the four numeric labels are cleared.
	 */
	public	void	statisticsWarning	( 
		unique_Id_Base				uniqueId,
		String						warningMessage )
		{
		//
		//	We are only responsible for dealing with our current statistic--
		//	if it is gone or has a warning message, clear the values.
		//
		PerformanceStatistic	warnStat	= _dataModel.getStatistic ( _statistic );
		if	(	(	null == warnStat )
			||		(	null != warnStat.getWarningMessage() ) )
			setStatValues ( null );
		}

	private	void	_btnClose_actionPerformed	()
		{
		// Unregisters before dispose so the model no longer holds this dialog as a listener;
		// skipped when there is no model.
		if ( null != _dataModel )
			_dataModel.removeStatisticsListener ( this );
        dispose();
		}

	//
	//	A simple extension of a <code>HyperLink_Base</code> to simulate underlined text
	//	(and active cursor) for values that are shown as not applicable.
	//
	class	HyperLink_StatusLabel
		extends	HyperLink_Base
		{
		private static final long serialVersionUID = 497569614584078621L;

		/**
		 * Metrics of the plain 11 font, captured at construction and used by setLabelSize to
		 * measure text width.
		 */
		private	FontMetrics	_fontMetrics;
		
		public	HyperLink_StatusLabel ()
			{
			_fontMetrics	= getFontMetrics ( LhnLookAndFeel.getPlain_11() );
			setNoHoverOverColor ( Color.black );
			}

		/**
		 * Any text containing the not-applicable string, including the HTML form from
		 * setStatValues, collapses to exactly that string shown red, underlined, as HTML and as an
		 * active link. Other text stays black without those. Example: "12.5" is shown as is with
		 * tooltip "12.5", while the HTML string becomes the plain text with strWARNING_TOOLTIP.
		 * Null becomes empty.
		 */
		public	void	setText	( String newText )
			{
			if	( null == newText )
				newText	= "";
			boolean		isWarning		= (	-1 != newText.indexOf ( strWARNING ) );
			//
			//	Check HTML characters we are looking for before dealing with hyperlink highlighting.
			//
			Color		warningColor	= isWarning ? Color.red : Color.black;
			String		labelStr		= isWarning ? strWARNING : newText;
			String		labelTip		= isWarning ? strWARNING_TOOLTIP : labelStr;
		   	setNoHoverOverColor	( warningColor );
		   	setIsHTML ( isWarning );
		   	setHyperlinkActivity ( isWarning );
		   	setUnderline ( isWarning );
			setToolTipText ( labelTip );
			setLabelSize ( labelStr );
			//
			//	Now the appearance work has been done, do super text change.
			//
			super.setText ( labelStr );
			}

		/**
		 * Width is the text's pixel width in the plain 11 font, height is fixed at 15, and null or
		 * whitespace-only text gives width 0. Example: a string measuring 48 pixels sets
		 * preferred, minimum, maximum and current size all to 48 by 15.
		 */
		private	void	setLabelSize	( String labelStr )
			{
			//
			//	Size the label to the width of its text.
			//
			int				stringSize	=
				( ( null == labelStr ) || ( 0 == labelStr.trim().length() ) ) ?
				0 :
				_fontMetrics.stringWidth ( labelStr ) + 0;
			Dimension		size		= new	Dimension ( stringSize, 15 );
			//
			//	Including setPreferredSize so this absolutely works even in GridBag layouts.
			//
			setPreferredSize ( size );
			setMinimumSize ( size );
			setMaximumSize ( size );
			setSize ( size );
			}

		//
		//	Only when the statistic has a warning message is a click answered,
		//	by showing that message.
		//
		public	void	mouseClicked	( MouseEvent me )
			{
			// Reads the warning from the dialog's original _statistic, not from the copy last
			// passed to setStatValues.
			String	warningStr	= _statistic.getWarningMessage();
			if	( null != warningStr )
				new GUI_ErrorDialog().ShowErrorDlg ( this, warningStr, JOptionPane.WARNING_MESSAGE, false );
			}
		}

	/**
	 * Creates both buttons and hands _btnOK to the parent in both argument positions, so Close
	 * fills both roles the parent sets up; _btnCancel is not passed.
	 */
	public	void	childInitEnterAndEscBehavior	()
		{
		_btnOK = new JButton ( ApplicationMessages.getString ( "CommonText.Close" ) );
		_btnCancel = new JButton ( ApplicationMessages.getString ( "CommonText.Cancel" ) );
		super.parentInitEnterAndEscBehavior (
			_btnOK, _btnOK );
		}
	}
