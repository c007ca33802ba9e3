// Stand-in for the closed ACM Swing components: what draws the title bar of a collapsible pane.
package com.hp.acm.swing.component;

import java.awt.Component;

import javax.swing.Icon;

public interface TitleRenderer
{
    Component getTitleComponent();

    void setTitle(String title);

    String getTitle();

    void setIcon(Icon icon);

    Icon getIcon();
}
