// Stand-in for the closed ACM Swing utilities: loads icons from class-path resources, once each.
package com.hp.acm.swing.utils;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Null when the resource is missing.
 */
public class IconFactory
{
    private static final IconFactory INSTANCE = new IconFactory();

    private final Map<String, Icon> icons = new HashMap<String, Icon>();

    public static IconFactory getInstance()
    {
        return INSTANCE;
    }

    public synchronized Icon getIcon(String resourcePath)
    {
        if (!icons.containsKey(resourcePath))
        {
            URL url = IconFactory.class.getClassLoader().getResource(resourcePath);
            icons.put(resourcePath, url == null ? null : new ImageIcon(url));
        }
        return icons.get(resourcePath);
    }
}
