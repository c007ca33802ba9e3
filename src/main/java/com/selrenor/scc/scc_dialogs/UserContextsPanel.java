package com.selrenor.scc.scc_dialogs;

import com.selrenor.i18n.ApplicationMessages;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * User Contexts Panel - Provides a component for editing user context information.
 */
public class UserContextsPanel extends JPanel
{
	/*
	 * GUI
	 */
	private final JPanel pnlTextFields = new JPanel();
	/**
	 * Fields sit in one column inside the scroll pane. After the first field, row 1 holds the grey
	 * hint label.
	 */
	private final JScrollPane jspTextFields = new JScrollPane( pnlTextFields );

	//Constants
	private final static int _iMIN_TEXT_FIELDS = 3;
	private final static String strEMPTY_STRING = "";

	public UserContextsPanel( List<String> lstInitialTexts )
	{
		jbInit( lstInitialTexts );
	}

	private void jbInit( List<String> lstInitialTexts )
	{
		setLayout( new GridBagLayout() );

		add( jspTextFields,          new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets( 3, 0, 0, 0 ), 0, 0 ) );

		pnlTextFields.setLayout( new GridBagLayout() );
		jspTextFields.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_ALWAYS );
		jspTextFields.setBorder( null );

		configurePanel( lstInitialTexts );
	}

	/**
	 * Treats null as empty and pads to at least three entries by appending blanks to the given
	 * list, so the caller's list is changed. For example, a list of one text gets two "" added and
	 * yields three fields. All fields are rebuilt each time.
	 */
	public void configurePanel( List<String> lstInitialTexts )
	{
		if( lstInitialTexts == null )
			lstInitialTexts = new ArrayList<String>();
			
		//Make sure we have empty strings to ensure we reach our minimum number of text fields
		if( lstInitialTexts.size() < _iMIN_TEXT_FIELDS )
		{
			int iCurrentLen = lstInitialTexts.size();
			
			// The bound uses iCurrentLen because the list grows inside the loop.
			for( int iLoop = 0; ( iLoop < ( _iMIN_TEXT_FIELDS - iCurrentLen ) ); iLoop++ )
				lstInitialTexts.add( lstInitialTexts.size(), strEMPTY_STRING );
		}

		//Clear out the old GUI
		pnlTextFields.removeAll();

		//Create the new GUI
		for( int iLoopTexts = 0; iLoopTexts < lstInitialTexts.size(); iLoopTexts++ )
			addTextFields( lstInitialTexts.get( iLoopTexts ) );
	}

	private void addTextFields( String strInitialString )
	{
		JTextField jtfAdd = new JTextField();
		
		//Set the initial values of the text field
		jtfAdd.setText( strInitialString );
		
		//Add a listener for key events (so we can potentially add another field)
		jtfAdd.addKeyListener( new KeyTypedListener() );

		//Determine the Insets we should specify for this text field
		int iInsetTop = 6;

		// The component count is also used as gridy. The first field goes in row 0 with no top
		// gap, the hint takes row 1, the field after the hint gets a gap of 3, and later fields
		// get 6.
		if( pnlTextFields.getComponentCount() == 0 )
			iInsetTop = 0;
		else if( pnlTextFields.getComponentCount() == 2 )
			iInsetTop = 3;

		//Add the new text field
		pnlTextFields.add(
			jtfAdd,
			new GridBagConstraints(
				0, pnlTextFields.getComponentCount(),
				1, 1,
				1.0, 0.0,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL,
				new Insets( iInsetTop, 1, 0, 3 ),
				0, 0 )
			);

		//The first time through, this is a two-part operation.  First, place the text field from the above section.  Then place
		//a hint for the user.
		if( pnlTextFields.getComponentCount() == 1 )
		{
			final JLabel jlHint = new JLabel();
			jlHint.setForeground( new Color( 127, 127, 127 ) );	//Gray text
			jlHint.setText( ApplicationMessages.getString("UserContextsPanel.hint") );

			// The -1 top inset pulls the hint up against the first field.
			pnlTextFields.add(
				jlHint,
				new GridBagConstraints(
					0, 1,
					1, 1,
					1.0, 0.0,
					GridBagConstraints.NORTHWEST,
					GridBagConstraints.HORIZONTAL,
					new Insets( -1, 2, 0, 3 ),
					0, 0 )
				);
		}
		
		//Ensure our GUI gets updated
		updateUI();
	}

	/**
	 * Returns trimmed, non-blank field texts in screen order. Blank fields are dropped and the
	 * hint label is skipped because it is not a JTextField.
	 */
	public List<String> getUserContexts()
	{
		List<String> lstReturn = new ArrayList<String>();

		int iCompCount = pnlTextFields.getComponentCount();
		
		for( int iLoop = 0; iLoop < iCompCount; iLoop++ )
		{
			Component compThis = pnlTextFields.getComponent( iLoop );
			
			if( compThis instanceof JTextField )
			{
				String strAdd = ( ( JTextField )compThis ).getText();
				
				if( ( strAdd != null ) && ( strAdd.trim().length() > 0 ) )
					lstReturn.add( strAdd.trim() );
			}
		}
		
		return lstReturn;
	}

	///////////////////////////////////////////////////////////////////////////
	/**
	 * Key Typed Listener - If all fields are filled in when editing, add another field.
	 */
	///////////////////////////////////////////////////////////////////////////
	private class KeyTypedListener extends KeyAdapter 
	{
		@Override
		public void keyTyped( KeyEvent e ) 
		{
			// Deferred because keyTyped fires before the typed character reaches the field's text,
			// so checking straight away would see the old text.
			SwingUtilities.invokeLater(
				new Runnable() 
				{
					@Override
					public void run() 
					{
						//Check to see if all text fields are filled
						boolean bAllFilled = true;
						
						for( int iLoop = 0; iLoop < pnlTextFields.getComponentCount(); iLoop++ )
						{
							Component compThis = pnlTextFields.getComponent( iLoop );
							
							if( compThis instanceof JTextField )
							{
								String strThis = ( ( JTextField )compThis ).getText();
								
								if( ( strThis == null ) || ( strThis.trim().length() == 0 ) )
								{
									bAllFilled = false;
									break;
								}
							}
						}
						
						// A field is added only when none is blank, so at most one empty field
						// trails the filled ones.
						if( bAllFilled == true )
							addTextFields( strEMPTY_STRING );
					}
				}
			);
		}
	}
}
