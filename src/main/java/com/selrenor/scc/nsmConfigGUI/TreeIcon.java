/*
 * Holds the data behind one tree node: an image icon, a CNUSDevice and an int type code, with a
 * label that toString returns as the node's text.
 */
package com.selrenor.scc.nsmConfigGUI;

import javax.swing.Icon;
import javax.swing.ImageIcon;

class TreeIcon implements TreeNodeInterface
{
    private final String CVS_INFO_STR = "$Id: TreeIcon.java,v 1.6 2004/02/25 19:00:43 devuser Exp $";

    /**
     * Type codes for the constructor's type argument, read back through getDeviceType; none has
     * the value 1.
     */
    public static int ROOT_TYPE = 0;
    public static int MODULE_TYPE = 2;
    public static int MODULE_LEAF_TYPE = 3;

    private ImageIcon icon = null;
    private String displayName = "";
    private int deviceType = -1;
    private CNUSDevice dev = null;

    /**
     * Stores every argument as given.
     */
    public TreeIcon(ImageIcon icon, CNUSDevice dev, int type,String inName)
    {
        super();
        this.icon = icon;
        this.dev = dev;
        displayName = inName;
        deviceType = type;
    }

    public CNUSDevice getCNUSDevice()
    {
        return(dev);
    }

    public Icon getIcon()
    {
        return(icon);
    }

    public int getDeviceType()
    {
        return(deviceType);
    }

    public String toString()
    {
        return(displayName);
    }

}
