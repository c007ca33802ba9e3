/*
 * Builds a modal dialog that lists training videos named in a list file fetched from a web server
 * and opens a chosen one in Dialog_Video. The constructor hands the Actions thread to
 * GUIProgressDialog.Create. Then jbInit lays out the controls and calls fillInTable, which turns
 * each line Actions saved in fileLines into a tableEntry row. Play and a double-click on the table
 * both go through doDoubleAction, which needs exactly one selected row. Fetch errors are kept in
 * dlg_error and shown as a warning once the window opens.
 */
package com.selrenor.scc.scc_dialogs;

import com.selrenor.Hardware_API_GUI.CancelOpOnClose_dialog;
import com.selrenor.Hardware_API_GUI.GUIProgressDialog;
import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.Hardware_API_GUI.GUI_Interface;
import com.selrenor.Hardware_API_GUI.GUI_Thread;
import com.selrenor.Hardware_API_GUI.GUI_Utilities;
import com.selrenor.scc.nsmConfigGUI.CenterFrame;
import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.nsmConfigGUI.LHN_ScrollPane;
import com.selrenor.scc.nsmConfigGUI.LHN_Table;
import com.selrenor.scc.nsmConfigGUI.LHN_Table_DoubleClickInterface;
import com.selrenor.scc.nsmConfigGUI.LhnHelpBtn;
import com.selrenor.scc.nsmConfigGUI.SCC;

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
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.table.DefaultTableModel;

/**
 * Display a dialog with a list of videos that are available
 * for this SAN/iQ Software.
 */

public class PotentialVideosDialog extends CancelOpOnClose_dialog implements LHN_Table_DoubleClickInterface
{
    private JPanel panel1 = new JPanel();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private String[] columnNames = {"Video Name"};
    /**
     * The dialog passes itself as the table's LHN_Table_DoubleClickInterface, whose doDoubleAction
     * it implements.
     */
    private LHN_Table jTable1 = new LHN_Table(columnNames, true, this);

    private LHN_ScrollPane jScrollPane1 = new LHN_ScrollPane();
    private LhnHelpBtn jButtonHelp = new LhnHelpBtn("*****************");

    private Actions actions = new Actions();
    /**
     * Both buttons are created in childInitEnterAndEscBehavior, not here, and jbInit uses them, so
     * that method must run first.
     */
    private JButton jButton_done;
    private JButton jButton_play;

    /**
     * Casts the owning window of comp to Dialog when it is one and to Frame otherwise.
     */
    public static PotentialVideosDialog showPotentialVideosDialog(Component comp)
    {
        Window window = new GUI_Utilities().getWindowForComponent(comp);
        if(window instanceof Dialog)
            return new PotentialVideosDialog((Dialog) window);
        else
            return new PotentialVideosDialog((Frame) window);
    }

    /**
     * Always shows the dialog, even after a failed fetch; the table is then empty and the warning
     * appears on open. Exceptions are reported through SCC and not rethrown.
     */
    private PotentialVideosDialog(Dialog parent)
    {
        super(parent, "Video List", ModalityType.APPLICATION_MODAL);
        try
        {
            GUIProgressDialog.Create(parent, actions, false);
            jbInit();
            pack();
            CenterFrame.CenterThisComponent(this);
            setVisible(true);
        } catch (Exception e)
        {
            SCC.DisplayAndWriteException(e);
        }
    }

    /**
     * Same steps as the Dialog-owned constructor, for a Frame owner.
     */
    private PotentialVideosDialog(Frame parent)
    {
        super(parent, "Video List", ModalityType.APPLICATION_MODAL);
        try
        {
            GUIProgressDialog.Create(parent, actions, false);
            jbInit();
            pack();
            CenterFrame.CenterThisComponent(this);
            setVisible(true);
        } catch (Exception e)
        {
            SCC.DisplayAndWriteException(e);
        }
    }

    /**
     * Creates Play and Close and hands both to parentInitEnterAndEscBehavior, Play first.
     */
    public void childInitEnterAndEscBehavior()
    {
        jButton_done = new JButton();
        jButton_play = new JButton();
        parentInitEnterAndEscBehavior(jButton_play, jButton_done);
    }

    /**
     * Builds a two-column grid. The help button sits in column 1 of row 0 beside the first text
     * line, each text line takes a row, the table spans both columns, and a shared button row
     * comes last.
     */
    private void jbInit() throws Exception
    {
        panel1.setLayout(gridBagLayout1);
        getContentPane().add(panel1);

        jButton_done.setText("Close");
        jButton_play.setText("Play");

        jScrollPane1.setPreferredSize(new Dimension(500, 200));

        jScrollPane1.getViewport().add(jTable1, null);

        int cnt = 0;
        panel1.add(jButtonHelp, new GridBagConstraints(1, cnt, 1, 1, 0.0, 0.0
                                                       , GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

        String[] infoParts = new GUI_ErrorDialog().BreakStringIntoArray(
                "The following training videos" +
                " are available to view.");
        for (int i = 0; i < infoParts.length; i++)
        {
            panel1.add(new JLabel(infoParts[i]), new GridBagConstraints(0, cnt, 1, 1, 0.0, 0.0
                       , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
            cnt++;
        }

        panel1.add(jScrollPane1, new GridBagConstraints(0, cnt, 2, 1, 1.0, 1.0
                                                        , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        cnt++;
        // Play and Close share the same two-column cell, and the WEST and EAST anchors push them
        // to opposite ends of the row.
        panel1.add(jButton_play, new GridBagConstraints(0, cnt, 2, 1, 0.0, 0.0
                    , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        panel1.add(jButton_done, new GridBagConstraints(0, cnt, 2, 1, 0.0, 0.0
                                                        , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        cnt++;

        jButton_done.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                dispose();
            }
        });

        // Play does exactly what a double-click on the table does.
        jButton_play.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                doDoubleAction();
            }
        });


        // Shown only once the dialog is visible, and only when the fetch left an error message.
        this.addWindowListener(new WindowAdapter()
        {
            public void windowOpened(WindowEvent e)
            {
                if (actions.dlg_error.length() > 0)
                    new GUI_ErrorDialog().ShowErrorDlg(PotentialVideosDialog.this, actions.dlg_error, JOptionPane.WARNING_MESSAGE);
            }
        });

        // Called last, after the fetch and the layout, so the table reflects fileLines.
        fillInTable();
    }

    /**
     * Any selection other than exactly one row, including none, gives a warning instead of opening
     * a video. The column 0 cell holds the tableEntry object itself, so its name and url are read
     * straight from it.
     */
    public void doDoubleAction()
    {
        int[] selRows = jTable1.getSelectedRows();
        if (selRows == null || selRows.length != 1)
            new GUI_ErrorDialog().ShowErrorDlg(this, "Select one video from the table", JOptionPane.WARNING_MESSAGE);
        else
        {
            tableEntry entry = (tableEntry) jTable1.getValueAt(selRows[0], 0);
            new Dialog_Video(this, entry.displayName, entry.urlName);
        }
    }

    private void fillInTable()
    {
        ((DefaultTableModel) jTable1.getModel()).setRowCount(0);
        // A null list means the fetch failed or found no entries, and the table is then left
        // empty.
        if (actions.fileLines != null)
        {
            for (int j = 0; j < actions.fileLines.size(); j++)
            {
                String fileLine = actions.fileLines.get(j);
                StringTokenizer st = new StringTokenizer(fileLine, ",");
                // Lines with fewer than two comma-separated fields are skipped, and fields after
                // the second are ignored; the two kept are used untrimmed. For "Intro,intro_video"
                // the row shows Intro, and Play opens intro_video.
                if (st.countTokens() >= 2)
                {
                    tableEntry entry = new tableEntry();
                    entry.displayName = st.nextToken();
                    entry.urlName = st.nextToken();
                    Object[] videoLine =
                    {
                        entry
                    };
                    ((DefaultTableModel) jTable1.getModel()).addRow(videoLine);
                }
            }
        }
    }

    /**
     * Keeping the whole entry in the cell keeps the url with its row, while toString makes the
     * table display only the name.
     */
    private class tableEntry
    {
        String displayName = "";
        String urlName = "";
        public String toString()
        {
            return displayName;
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////////////
    // Thread to get the video list from the web server.
    // On return
    //    dlg_error = error string or "" if success
    //    fileLines = video line items or null on error
    /////////////////////////////////////////////////////////////////////////////////////////////
    private class Actions extends GUI_Thread
    {
        /**
         * Null until a non-blank line follows the header, and set back to null on any failure.
         */
        ArrayList<String> fileLines = null;
        String dlg_error = "";

        public Actions()
        {
            al = new GUI_Interface()
            {
                public boolean actionPerformed()
                {
                    updateState("Searching...");
                    String urlStr = "http://10.0.1.55:9032/VideoList.txt";
                    try
                    {
                        URL url = new URL(urlStr);
                        URLConnection conn = url.openConnection();
                        // The stream is opened before the inner try, so its finally runs only once
                        // a stream exists.
                        InputStream is = conn.getInputStream();
                        boolean readingLineItems = false;
                        try
                        {
                            InputStreamReader isr = new InputStreamReader(is);
                            BufferedReader br = new BufferedReader(isr);
                            // Read in video list. We are looking for lines:
                            //    <display name>,<url name>
                            String line;
                            for (line = br.readLine(); line != null; line = br.readLine())
                            {
                                String trimmed = line.trim();
                                if (trimmed.length() > 0)   // don't process blank lines
                                {
                                    // Only lines after the exact header "Video List Version 1" are
                                    // kept; any lines before it are dropped.
                                    if (trimmed.equals("Video List Version 1"))
                                        readingLineItems = true;
                                    else if (readingLineItems)
                                    {
                                        // Save line items.
                                        if (fileLines == null)
                                            fileLines = new ArrayList<String>();
                                        fileLines.add(trimmed);
                                    }
                                }
                            }

                            br.close();
                        }
                        finally
                        {
                            // Closes the stream even when reading throws, and that exception still
                            // reaches the catches below.
                            is.close();
                        }
                        // Without the header line the file counts as invalid, and nothing from it
                        // is kept.
                        if (!readingLineItems)
                        {
                            dlg_error = "Video information could not be obtained because no valid video information file was found.";
                            fileLines = null;
                        }
                    } catch (FileNotFoundException result404Err)
                    {
                        // FileNotFoundException and MalformedURLException extend IOException, so
                        // they are caught ahead of it to get their own messages.
                        dlg_error = "Video information could not be obtained because the video information file does not exist.";
                        fileLines = null;
                    } catch (MalformedURLException malFormErr)
                    {
                        dlg_error = "Video information could not be obtained because the URL is malformed. ";
                        fileLines = null;
                    } catch (IOException no404Err)
                    {
                        dlg_error = "Video information could not be obtained because the web server could not be reached.";
                        fileLines = null;
                    }
                    updateState("Finished");
                    // Always returns true; the outcome is carried only by dlg_error and fileLines.
                    return true;
                }
            };
        }
    }
}
