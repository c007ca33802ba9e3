/*
 * Adds a one-item popup menu to a chart panel so the user can save the chart as an image file.
 * Choosing the item opens a save dialog limited to PNG and JPG filters. The chosen name gets the
 * selected filter's file type appended unless it already ends in .png or .jpg, and the folder is
 * remembered for the next dialog. handleChartSave then picks the JFreeChart PNG or JPEG writer
 * from the final extension, writing at a fixed 800 by 500 size, and any failure is passed to SCC's
 * exception display.
 */
package com.selrenor.scc.scc_details;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.scc.framework.CustomFileFilter;
import com.selrenor.scc.nsmConfigGUI.SCC;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.ChartUtilities;

//This class deals with displaying the "Save Image.." option off the chart and 
//saving the chart as PNG or JPG
class PrintImagePopupMenu extends JPopupMenu 
{
    private static final int iIMAGE_WIDTH = 800;
    private static final int iIMAGE_HEIGHT = 500;
    /**
     * Minimum number of characters a name must have before its extension; isValidFilename uses it.
     */
    private static final int iMIN_FILE_NAME_LENGTH = 1; 

    private static final String JPG = ".JPG";
    private static final String PNG = ".PNG";
    
    /**
     * Static, so every menu instance shares the last folder saved into, which seeds the next file
     * chooser; null opens the chooser's default folder.
     */
    private static String _strCurrentFolder = null;

    private final Component _cmpParent;
    private final ChartPanel _pnlChart;
    
    
    public PrintImagePopupMenu( Component cmpParent, ChartPanel chart ) 
    {
	 assert cmpParent != null;
	 assert chart != null;
	 _cmpParent = cmpParent;
	 _pnlChart = chart;
        try 
        {
            // Errors while building the menu are reported through SCC rather than thrown to the
            // caller.
            jbInit();
        }
        catch( Exception e ) 
        {
        	SCC.DisplayAndWriteException( e );
        }
    }
 
    private void jbInit() 
    {
        // mnuSaveImage
        JMenuItem mnuSaveImage = new JMenuItem( "Save Image..." );
        mnuSaveImage.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed( ActionEvent e ) 
                    {
                        mnuSaveImage_actionPerformed( e );
                    }
                } );
        this.add( mnuSaveImage );
    }
    
    private void mnuSaveImage_actionPerformed( ActionEvent e )
    {
        final JFileChooser fc = new JFileChooser( _strCurrentFolder );
        // Turning off the accept-all filter leaves only the two CustomFileFilters, which the cast
        // in the approve branch depends on.
        fc.setAcceptAllFileFilterUsed( false );
        //add the supported file types
        fc.addChoosableFileFilter( new CustomFileFilter( PNG ) );
        fc.addChoosableFileFilter( new CustomFileFilter( JPG ) );
        
        if ( fc.showSaveDialog( _cmpParent ) == JFileChooser.APPROVE_OPTION )
        {
            final File file = PrintImagePopupMenu.getAbsolutePath( fc.getSelectedFile(), 
                    ((CustomFileFilter) fc.getFileFilter()).getFileType());

            final String strTemp = file.getName();
            // Cuts the file name off the absolute path, keeping the folder with its trailing
            // separator; for example, /out/chart.PNG gives /out/.
            _strCurrentFolder = 
            		file.getAbsolutePath().substring( 0, file.getAbsolutePath().length() - strTemp.length() );
            
            handleChartSave( file );
        };
    }
    
    /**
     * Keeps a name ending in .png or .jpg (in any case) and otherwise appends the filter's file
     * type; for example, chart.jpg is kept, while report.txt gets the type added after .txt.
     */
    private static File getAbsolutePath( final File file, final String strDefaultFileExt )
    {
        String strNewFile = file.getAbsolutePath();
        //if the file name is not valid just append the extension
        if ( !isValidFilename( file.getName() ) ) 
        { 
            strNewFile += strDefaultFileExt;
        }
        else
        {
            //validate the extension
            final String strExt = getExtension( file );
            if ( ! (strExt.equalsIgnoreCase( PNG ) || strExt.equalsIgnoreCase( JPG )) ) 
            { 
                strNewFile += strDefaultFileExt; 
            }
        }
        return new File( strNewFile );   
    }

    private static boolean isValidFilename( final String strFile )
    {
        // Because getExtension returns at least ".", any one-character name fails; for example,
        // "a" gives 1 < 1 + 1.
        return ( strFile.length()/*proposed filename length*/ >= ( iMIN_FILE_NAME_LENGTH + getExtension( new File( strFile ) ).length()) );
    }
    
    private static String getExtension( final File file ) 
    {
        String strExt = "";
        final String strFileName = file.getName();

        final int lastIndex = strFileName.lastIndexOf( '.' );
        // A dot at index 0 or at the very end does not count, so both .png and chart. yield just
        // ".".
        if ( lastIndex > 0 &&  lastIndex < strFileName.length() - 1 )
        {
            strExt = strFileName.substring( lastIndex + 1 ).toLowerCase();
        }
        // The result is lowercased and always starts with a dot, which is why callers compare it
        // with equalsIgnoreCase.
        return "."+strExt;
    }

    /**
     * Picks the writer from the final file's extension and shows an error dialog for anything
     * other than .png or .jpg.
     */
    private void handleChartSave( final File file )
    {
        final String strFileExt = getExtension( file );
        assert strFileExt != null;
        if (strFileExt.equalsIgnoreCase( JPG ))
        {
            saveAsJPG( file );
        }
        else if ( strFileExt.equalsIgnoreCase( PNG ))
        {
            saveAsPNG( file );
        }
        else
        {
            (new GUI_ErrorDialog()).ShowErrorDlg( _cmpParent, "Invalid File Type Selected", JOptionPane.ERROR_MESSAGE );
        }
    }
    
    //function that saves a chart as PNG
    private void saveAsPNG( final File file )
    {
        try
        { 
            // Renders the panel's chart again at 800x500, whatever size the panel has on screen.
            ChartUtilities.saveChartAsPNG( file, _pnlChart.getChart(), iIMAGE_WIDTH, iIMAGE_HEIGHT );
        }
        catch ( Exception e1 )
        { 
        	SCC.DisplayAndWriteException( e1 );
        }
    }

    private void saveAsJPG( final File file )
    {
        try
        { 
          ChartUtilities.saveChartAsJPEG( file, _pnlChart.getChart(), iIMAGE_WIDTH, iIMAGE_HEIGHT );
        }
        catch ( Exception e1 )
        {
        	SCC.DisplayAndWriteException( e1 );
        }
    }
}
