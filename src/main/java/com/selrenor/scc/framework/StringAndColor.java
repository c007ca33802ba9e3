package com.selrenor.scc.framework;

import com.selrenor.scc.nsmConfigGUI.IconNames;
import com.selrenor.scc.scc_display.ItemStatus;

import javax.swing.Icon;

/**
 * Holds a text with an ItemStatus. OK text carries no icon; Error, Warning and Info text is
 * prefixed with the img tag of the matching icon.
 */
public class StringAndColor 
{
    private final String criticalImage = "<img src=\"" + IconNames.getIconNames().critical11Url + "\">";
    private final String minorImage    = "<img src=\"" + IconNames.getIconNames().minor11Url    + "\">";
    private final String infoImage     = "<img src=\"" + IconNames.getIconNames().info11Url     + "\">";
    
    // origStr is the plain text; htmlStr also carries the status icon tag but no <html> wrapper.
    private String origStr = "";
    private String htmlStr = "";
    
    private ItemStatus status = ItemStatus.OK;
    
    public StringAndColor( String str )
    {
        this( str, ItemStatus.OK); // default is ok
    }
    
    /**
     * Null text becomes "" and a null status becomes OK, so neither field starts out null.
     */
    public StringAndColor( String str, ItemStatus status )
    {
        if( str == null )
            str = "";
        
        if( status == null)
            status = ItemStatus.OK;
        
        this.status=status;
        origStr = str;
        setStringBasedOnStatus(str);
    }
    
    /**
     * Returns null for OK, matching the missing img tag.
     */
    public Icon getIcon() {
    	
    	if (status == ItemStatus.Error) {
    		return IconNames.getIconNames().critical11Icon;
    	}
    	else if (status == ItemStatus.Warning) {
    		return IconNames.getIconNames().minor11Icon;
    	}
    	else if (status == ItemStatus.Info) {
    		return IconNames.getIconNames().info11Icon;
    	}
    	
    	return null;
    	
	}
    
    private void setStringBasedOnStatus( String str )
    {
        if( status == ItemStatus.Error )
        {
            htmlStr = criticalImage + str;
        }
        else if( status == ItemStatus.Warning  )
        {
            htmlStr = minorImage + str;
        }
        else if( status == ItemStatus.Info  )
        {
            htmlStr = infoImage + str   ;
        }
        else
        {
            htmlStr = str; // no icon
        }
    }
    
    public String getStringWithoutAnyTags()
    {
    	return origStr;
    }
    
    public String getStringWithoutHtmlTags()
    {
    	return htmlStr;
    }
    
    public String getStr()
    {
        return "<html>" + htmlStr + "</html>";
    }
    
    /**
     * Tests htmlStr, so an empty text with a non-OK status still counts as set.
     */
    public boolean isSet()
    {
        if( htmlStr.length() <= 0 )
            return false;
        else
            return true;
    }

    public ItemStatus getStatus()
    {
        return status;
    }
    
    // separator is a format string combining the two texts
    public void combine( StringAndColor asc, String separator )
    {
    	this.combine( asc, separator, false );
    }
    
    /**
     * With ignoreOriginalStr, the other's plain text is joined to this plain text, and the html
     * text is that with the single icon prefix for the merged status. origStr stays unchanged.
     * Otherwise the plain and html texts are joined separately.
     */
    public void combine( StringAndColor asc, String separator, boolean ignoreOriginalStr )
    {
        if( asc == null )
            return;
        
        // keep the most severe status
        status = ItemStatus.getHighestSeverity( this.status, asc.status);
        if( ignoreOriginalStr )
        {
        	setStringBasedOnStatus( StringUtils.add( origStr, asc.origStr, separator ) );
        }
        else
        {
	        origStr = StringUtils.add( origStr, asc.origStr, separator ); 
	        htmlStr = StringUtils.add( htmlStr, asc.htmlStr, separator );
        }        
    }

   public String toString()
   {
       return origStr;
   }
}
