// Stand-in for the closed ACM Swing components.
package com.hp.acm.swing.component;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * A panel that stacks collapsible panes in a column, each at full width.
 */
public class ACMCollapseContainer extends JPanel
{
    private static final long serialVersionUID = 1L;

    public ACMCollapseContainer()
    {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    }
}
