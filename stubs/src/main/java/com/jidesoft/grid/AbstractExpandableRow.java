// Stand-in for the closed JIDE Grids library: keeps a row's expanded state.
package com.jidesoft.grid;

import java.util.List;

public abstract class AbstractExpandableRow implements ExpandableRow
{
    private boolean expanded;

    public boolean isExpanded()
    {
        return expanded;
    }

    public void setExpanded(boolean expanded)
    {
        this.expanded = expanded;
    }

    public boolean hasChildren()
    {
        List<?> children = getChildren();
        return children != null && !children.isEmpty();
    }
}
