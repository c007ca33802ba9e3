/*
 * Shows a dashboard component in its own frame with a Close button, and ties the dashboard's time
 * as a statistics listener to the window's life. The constructor registers the dashboard with the
 * data model, refreshes it and then lays out the frame. The Close button and the window-closing
 * event both go through okButton_actionPerformed, which unregisters the listener and disposes the
 * frame. The dashboard must be a PerformanceDashboard or an AODashboard, because registration and
 * removal cast it to one or the other.
 */
package com.selrenor.scc.performance;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.autotiering.AODashboard;
import com.selrenor.scc.framework.WindowUtils;
import com.selrenor.scc.nsmConfigGUI.IconNames;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Frame hosting one dashboard. The dashboard listens to the data model from construction until the
 * window is closed.
 */
public class DashboardWindow extends JFrame 
{
	private static final long serialVersionUID = -8032901516391576683L;

	/**
	 * Created with the OK text, but jbInit relabels it Close.
	 */
	private     JButton okButton      = new JButton( ApplicationMessages.getString( "CommonText.OK" ) );

	private static final int iWIDTH  = 640;
	private static final int iHEIGHT = 490;

	// Enclosed Objects
	private PerfDashboard _dashboard;	

	private PerfDataModel _currentDataModel;


	public static DashboardWindow createDashboardDialog( PerfDashboard dashboard, PerfDataModel currentDataModel )
	{
		DashboardWindow dlg = new DashboardWindow( dashboard, currentDataModel );
		return( dlg );
	}

	public DashboardWindow( PerfDashboard dashboard, PerfDataModel currentDataModel )
	{		
		super( dashboard.getTitle() );

		_dashboard    = dashboard;
		_currentDataModel = currentDataModel;

		//  register dashboard for statistics update
		if ( _dashboard instanceof PerformanceDashboard )
		{
			_currentDataModel.addStatisticsListener( (PerformanceDashboard)_dashboard );
		}
		else
		{
			// Any other PerfDashboard type reaches this cast and throws ClassCastException.
			_currentDataModel.addStatisticsListener( (AODashboard)_dashboard );
		}		
	
		//  should call dashboard refresh after adding it to data model listeners
		_dashboard.refreshView();
		
		// 	release all resources when window is closed
		enableEvents( AWTEvent.WINDOW_EVENT_MASK );
	    // DISPOSE_ON_CLOSE frees the frame. The window events enabled just above let
	    // processWindowEvent remove the listener as well.
	    setDefaultCloseOperation( JFrame.DISPOSE_ON_CLOSE );

		if ( IconNames.getIconNames().WindowTitleBar_0 != null )
		    this.setIconImage(IconNames.getIconNames().WindowTitleBar_0.getImage());

		try 
		{ 
			jbInit();
			pack();

			// Replaces the packed size with the fixed 640 by 490 default.
			this.setSize( iWIDTH, iHEIGHT );
		}
		catch( Exception exception ) 
		{ 
			// A layout failure is only printed, and the dashboard stays registered with the data
			// model.
			exception.printStackTrace(); 
		}
	}

	private void jbInit() throws Exception
	{
		getContentPane().setLayout(new GridBagLayout());

		// The dashboard fills a three-by-three cell block with full weight, so it takes all extra
		// space while the button row below keeps its natural size.
		getContentPane().add( (Component) _dashboard, new GridBagConstraints(0, 0, 3, 3, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		okButton.setText(ApplicationMessages.getString("CommonText.Close"));
		getContentPane().add(okButton, new GridBagConstraints(0, 3, 3, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

		okButton.addActionListener(new ActionListener() 
		{
			@Override
			public void actionPerformed(ActionEvent e) 
			{
				okButton_actionPerformed();
			}
		});

		// Focus is requested through the event queue, so it runs after construction has returned
		// rather than while the frame is still being built.
		SwingUtilities.invokeLater( new Runnable() 
		{
			@Override
			public void run()
			{
				okButton.requestFocus();
			}
		} );
	}

	public PerfDashboard getDashboard( )
	{
		return( _dashboard );
	}

	public void showDashboard()
	{
		showDashboard( false );
	}

	public void showDashboard( boolean bUseDefaultSize )
	{
        if( bUseDefaultSize )
        {
	        new WindowUtils( this )
	            .showWindow( iWIDTH, iHEIGHT );
        }
        else
        {
		
			// Reuses the frame's current location instead of applying the default size.
			Point point = new Point( getX(), getY() );

	        new WindowUtils( this )
	            .showWindow( point, false );
        }
	}

	/**
	 * Shared by the Close button and window closing: it detaches the dashboard from the model so
	 * it stops receiving updates, then disposes the frame.
	 */
	public void okButton_actionPerformed() 
	{
		if ( _dashboard instanceof PerformanceDashboard )
		{
			_currentDataModel.removeStatisticsListener( (PerformanceDashboard)_dashboard );
		}
		else
		{
			_currentDataModel.removeStatisticsListener( (AODashboard)_dashboard );
		}		

		dispose();
	}

	@Override
	protected void processWindowEvent( WindowEvent e )
	{
		// Default handling runs first, which disposes the frame under DISPOSE_ON_CLOSE; after that
		// the listener is removed.
		super.processWindowEvent( e );
		if ( e.getID() == WindowEvent.WINDOW_CLOSING )
			okButton_actionPerformed();
	}
}
