package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.i18n.ApplicationMessages;
import com.selrenor.scc.treetable.JIDETreeTable;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/** provides the multi line renderer
 * lines of the form: yadyadayada"\t"yadyadayada
 * which means that the text is written out in two columns
 * with the word wrap on the 2nd column */
public class MultiLineCellRenderer extends DefaultTableCellRenderer {


    private static final long serialVersionUID = 7554005471489224305L;

    private static final int DEFAULT_CELL_WIDTH = 500;
    private int _cellWidth = DEFAULT_CELL_WIDTH;

    public MultiLineCellRenderer(){
        this(DEFAULT_CELL_WIDTH);
    }
    public MultiLineCellRenderer(int cellWidth){
        super();
        _cellWidth = cellWidth;
    }

    @Override
    public Component getTableCellRendererComponent(
        JTable table,
        Object obj,
        boolean isSelected,
        boolean hasFocus,
        int row,
        int column) {


        JLabel cell = (JLabel)super.getTableCellRendererComponent(table, obj
            , isSelected, hasFocus, row, column);
        // A null value renders as the plain empty label. Any other value must be an ArrayList of
        // lines.
        if (obj == null) {
            return cell;
        }

        String value = formatText((ArrayList)obj, table, column );
        // The renderer component is reused for every cell, so the color from a previous cell must
        // be reset.
        cell.setForeground(Color.BLACK); //set default color to black, link color if different in the next if statement.
        if(value.contains(ApplicationMessages.getString("CommonText.LogInToView")) && table instanceof LHN_Table){
            cell.setForeground(((LHN_Table)table).getHyperlinkColor(row, column));
        }
        if (HydraDataModel.embedHTMLColored(value)) {
            value = HydraDataModel.parseEmbeddedHTMLEnclosedText(value);
        }
        cell.setText("<HTML><TABLE BORDER=0 CELLPADDING=0 width=\"" + _cellWidth
                      + "\">" + value + "</TABLE>" + "</HTML>");

        // An empty list clears text and tooltip, overriding the empty HTML table set above.
        if( ((ArrayList)obj).size()>0 ){
             if( !(table instanceof  JIDETreeTable) ){ //The treeTable doesn't put the tooltips in the right place.
                 cell.setToolTipText("<HTML><TABLE BORDER=0 CELLPADDING=0>" + value + "</TABLE>" + "</HTML>");
             }
        } else {
            cell.setText(null);
            cell.setToolTipText(null);
        }

        cell.setVerticalAlignment(JLabel.TOP);
        return cell;
    }

    /** This extends the functionality of TableCellRenderer
     * it allows for a new line character to be added to
     * the string
     *
     * treats string of the form: yadyadayada"\t"yadyadayada
     * which means that the text is written out in two columns
     * with the word wrap on the 2nd column
     */
    private String formatText(ArrayList list, JTable table, int column)  {

        StringBuffer sBuff = new StringBuffer();
        int rowTotal = list.size() ;

        for (int row = 0; row < rowTotal; row++) {
            sBuff.append( "<TR>" );

            ArrayList columns = textLineToColumns( list.get(row).toString() );
            for (int j = 0; j < columns.size(); j++) {
                // A fixed width of 50 applies only to the first cell of a row with a tab. A
                // single-column row gets the full width.
                if( j==0 && columns.size()>1 ) { //1st column needs to be large enough only for the text
                    sBuff.append("<TD NOWRAP width=\"50\">");
                } else {
                    sBuff.append("<TD NOWRAP>");//last column gets the remainder space
                }
                sBuff.append( (String)columns.get(j) );
                sBuff.append( "</TD>" );
            }
            sBuff.append("</TR>");

        } //end of row loop

        return sBuff.toString();

    } //end of formatText

    /**takes the string that is in the form yadayada"\t"yadadaya and returns and returns and ArrayList of String each entry is a column */
    private ArrayList<String> textLineToColumns( String text){

        ArrayList<String> columns = new ArrayList();
        String tempText="";
        char txtChar;

        // Splits on tabs. For example, "a\tb" gives [a, b] and "\tb" gives ["", b]. A trailing tab
        // adds no empty column, and an empty line gives no columns, so its row has no cells.
        for(int i=0; i<text.length(); i++){
            txtChar = text.charAt(i);
            if( txtChar == '\t' ) {
                columns.add(tempText);
                tempText="";
            } else {
                tempText = tempText+txtChar;

                //if we are on the last character and we didn't get a tab character
                if (i == (text.length() - 1)) {
                    columns.add(tempText);
                }
            }
        }//end of character loop
        return columns;
    }


    /** sets the allignment at 0.5 center, or 1 up top*/
    public static void setAlignment(JTable table, int crow, JLabel label){
        // Rows taller than 30 pixels hold several lines, so their text is pinned to the top.
        if( table.getRowHeight(crow) > 30 ){
            label.setVerticalAlignment(JLabel.TOP);
        } else {
            label.setVerticalAlignment(JLabel.CENTER);
        }
    }

    /** sets the rendered row heights here for sizes on re sorting */
    public static void setAllRowHeights(JTable table){

        int StateColNum=-1;
        // Only the first column using this renderer sets the row heights.
        for (int i=0; i < table.getColumnCount(); i++){
            if (table.getColumnModel().getColumn(i).getCellRenderer() instanceof MultiLineCellRenderer ){
                StateColNum = i;
                break;
            }
        }

        if(StateColNum>=0) {
            //this is currently crazy overkill for this problem,
            //but shows a general purpose solution to this problem
            //if the multiLine renderer is expanded and used elsewhere
            for(int row=0; row< table.getRowCount(); row++) {
                Object val = table.getValueAt(row,StateColNum);
                 // Values that are not lists leave that row's height unchanged.
                 if( val instanceof ArrayList) {
                    MultiLineCellRenderer.setRowHeight(table,row, ((ArrayList)val).size());
                 }
            }//end of row loop
        }
    } //end of setAllRowHeights

    /** write out all the lines is 25% too big, this can be tweaked to work
     * better, but there might be a need for a multi-layer lookup function,
     *  dependent on OS, Lnf, or java version */
    private static void setRowHeight(JTable table, int row, int rowCount){
        // Zero or one line keeps the table's base height. For example, a base of 16 and 3 lines
        // gives 16 * 3 * 1.25 = 60.
        rowCount = Math.max(1,rowCount);
        int multiplier = table.getRowHeight();
        if (rowCount >=2){
            int diff = 25;
            multiplier = (int)((float)multiplier*(float)rowCount*(1+(float)diff/100));
        }
        table.setRowHeight(row, multiplier);
    }

}
