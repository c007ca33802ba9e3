/*
 * A date entry field whose text is read and written through the SimpleDateFormat held by its
 * DateFormatter. setCalendar shows a calendar's instant in that calendar's own zone and stores the
 * zone on the shared format, which getCalendar later uses to parse the typed text back into a
 * GregorianCalendar. getCalendar accepts only text that formats back to exactly the same string;
 * otherwise it returns a fresh calendar in the given zone, or shows a warning and returns null
 * when no zone is given. getActions hides the field's accept and reset actions.
 */
package com.selrenor.scc.nsmConfigGUI;

import com.selrenor.Hardware_API_GUI.GUI_ErrorDialog;
import com.selrenor.i18n.ApplicationMessages;

import java.awt.Component;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import javax.swing.Action;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.text.DateFormatter;

public class LHNDateFormattedTextField extends JFormattedTextField
{

    private static final long serialVersionUID = -8534961094206408182L;

    public LHNDateFormattedTextField(SimpleDateFormat format)
    {
        super(format);
        // PERSIST keeps whatever was typed when focus leaves, without committing or reverting, so
        // getCalendar parses exactly what the user entered.
        setFocusLostBehavior(JFormattedTextField.PERSIST);
    }

    public void setCalendar(GregorianCalendar gregCal)
    {
	SimpleDateFormat sdf = (SimpleDateFormat)((DateFormatter)getFormatter()).getFormat();
	sdf.setTimeZone(gregCal.getTimeZone());
	super.setValue(gregCal.getTime());
    }

    public GregorianCalendar getCalendar(Component parentDlg, TimeZone zone)
    {
	String str = getText();
	// Parsing uses a copy with the same pattern and zone, so the field's own formatter is left
	// untouched.
	SimpleDateFormat sdf = new SimpleDateFormat(((SimpleDateFormat)((DateFormatter)getFormatter()).getFormat()).toPattern());
	sdf.setTimeZone(((SimpleDateFormat)((DateFormatter)getFormatter()).getFormat()).getTimeZone());
	ParsePosition pp = new ParsePosition(0);
	Date date = sdf.parse(str, pp);
	// The ParsePosition form of parse does not throw; a failure shows up as a null date or a set
	// error index.
	if (pp.getErrorIndex() >= 0 || date == null)
	{
	    // With a non-null zone a bad entry gives no dialog, just a calendar for the current time
	    // in that zone.
	    if (zone != null)
		return new GregorianCalendar(zone);
	    // Entered a non parsable date
	    new GUI_ErrorDialog().ShowErrorDlg(parentDlg, ApplicationMessages.getFormattedString("LHNDateFormattedTextField.dateTimePrompt",
		    new Object[] { sdf.toLocalizedPattern() }), JOptionPane.WARNING_MESSAGE);
	    return null;
	}
	else
	{
	    GregorianCalendar parsedDate = new GregorianCalendar();
	    parsedDate.setTime(date);
	    // Set the original Timezone again for checking.
	    parsedDate.setTimeZone(((SimpleDateFormat)((DateFormatter)getFormatter()).getFormat()).getTimeZone());
	    // Make sure it wasn't correctable but wrong. Filled date into the field.
	    SimpleDateFormat sdf2 = new SimpleDateFormat(((SimpleDateFormat)((DateFormatter)getFormatter()).getFormat()).toPattern());
	    sdf2.setTimeZone(parsedDate.getTimeZone());
	    // Lenient parsing and ignored trailing text are caught by this round trip: with pattern
	    // MM/dd/yyyy, "13/01/2020" parses as January 1 2021, formats as "01/01/2021" and is
	    // rejected.
	    if (!str.equals(sdf2.format(parsedDate.getTime())))
	    {
		if (zone != null)
		    return new GregorianCalendar(zone);

		// Date was parsable but not complete
		new GUI_ErrorDialog().ShowErrorDlg(parentDlg, ApplicationMessages.getFormattedString("LHNDateFormattedTextField.dateTimePrompt",
			new Object[] { sdf2.toLocalizedPattern() }), JOptionPane.WARNING_MESSAGE);
		return null;
	    }
	    return parsedDate;
	}
    }

    // Removes the accept and reset actions of the formatted field
    public Action[] getActions()
    {
	Action [] myActions = super.getActions();
	// The array is sized for dropping both named actions; nAdj counts the ones skipped so each
	// kept action shifts left by that many.
	Action [] newActions = new Action[myActions.length - 2];
	int nAdj = 0;
	int nI = 0;
	for(nI = 0 ; nI < myActions.length ; ++nI)
	{
	    String sName = myActions[nI].getValue(Action.NAME).toString();
	    if(sName.equals("notify-field-accept") || sName.equals("reset-field-edit"))
	    {
		nAdj++;
		continue;
	    }
	    else
	    {
		newActions[nI - nAdj] = myActions[nI];
	    }
	}
	// When the two names were not both found, the warning is shown and the unfiltered actions are
	// returned.
	if(nAdj != 2)
	{
	    new GUI_ErrorDialog().ShowErrorDlg(
		    this, ApplicationMessages.getString("LHNDateFormattedTextField.formattedFieldError"), JOptionPane.WARNING_MESSAGE);
	    return (myActions);
	}
        return (newActions);
    }

}
