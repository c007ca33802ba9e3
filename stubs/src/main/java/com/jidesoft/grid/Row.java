// Stand-in for the closed JIDE Grids library: a row of a tree table.
package com.jidesoft.grid;

public interface Row
{
    Object getValueAt(int column);
}
