package com.selrenor.i18n;

import java.text.FieldPosition;
import java.text.Format;
import java.text.MessageFormat;
import java.text.ParsePosition;

/**
 * Convenience class to format message format using the locale currently in use by the application as
 * returned by UserLocale.getInstance().getCurrentLocale().  For regular formatted strings, use
 * ApplicationMessages.getFormattedString(), which handles the string escaping
 */
public class UserLocaleMessageFormat extends Format
{
    private static final long serialVersionUID = 1L;

    MessageFormat messageFormat;
    
    /**
     * The locale is captured here. Later locale changes do not affect an existing instance. An
     * invalid pattern throws IllegalArgumentException from MessageFormat.
     */
    public UserLocaleMessageFormat(String pattern)
    {
        super();
        messageFormat = new MessageFormat (
                pattern,
                UserLocale.getInstance().getCurrentLocale());
    }
    
    /**
     * This creates a temporary MessageFormat object and calls format() on it.
     *
     * @param pattern
     * @param arguments
     * @return
     */
    public static String format (String pattern, Object... arguments)
    {
        // A new instance per call, so each call uses the locale current at call time.
        UserLocaleMessageFormat mf = new UserLocaleMessageFormat (pattern);
        // The varargs array is passed as one Object. MessageFormat treats an Object[] as the
        // argument list.
        return mf.format(arguments);
    }

    @Override
    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos)
    {
        return messageFormat.format(obj, toAppendTo, pos);
    }

    @Override
    public Object parseObject(String source, ParsePosition pos)
    {
        return messageFormat.parseObject(source, pos);
    }
}
