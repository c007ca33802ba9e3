/*
 * Abstract base for event filters: subclasses supply the name, the per-event match test and the
 * filter expression and clause, while the base keeps the paging state that prevPage and nextPage
 * move within bounds.
 */
package com.selrenor.scc.event;

public abstract class EventFilter
{
    public EventFilter() {}
    
    public abstract String getName();
    public abstract boolean match(SystemEvent e);
    public abstract void setFilterLists();
    public abstract String getFilterExpression();
    
    private int _page       = 0;
    private int _totalPages = 0;
    private int _totalEvents = 0;
    /**
     * Steps back only while the page is above 1, so stepping alone never reaches page 0.
     */
    public int prevPage()
    {
        if (_page > 1) 
        {
            _page--;
        }
        return _page;
    }

    /**
     * Steps forward only while below the total, so with 0 total pages the page stays where it is.
     */
    public int nextPage()
    {
        if ( _page < _totalPages )
        {
            _page++;
        }
        return _page;
    }

    public int getPage() { return _page; }
    public void setPage(int i) { _page = i; }

    public int getTotalPages() { return _totalPages; }
    public void setTotalPages(int i) { _totalPages = i; }
    
    public int getTotalEvents() { return _totalEvents; }
    public void setTotalEvents(int i) { _totalEvents = i; }
    
    public abstract String getFilterClause();
}
