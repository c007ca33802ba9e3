// Stand-in for the closed JIDE Grids library: a tree table row that can hold child rows.
package com.jidesoft.grid;

import java.util.List;

public interface ExpandableRow extends Row
{
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<?> getChildren();

    void setChildren(List<?> children);

    boolean hasChildren();
}
