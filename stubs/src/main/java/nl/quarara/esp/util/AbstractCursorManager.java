// Stand-in for the UI host.
package nl.quarara.esp.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Stand-in for the UI host: pages of objects for a table. A subclass hands the next page after an
 * object (addCollection) or the page before one (addCollectionBefore); the pages read are kept.
 */
public abstract class AbstractCursorManager implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final int pageSize;
    private final List<Collection> pages = new ArrayList<Collection>();
    private int current = -1;
    private boolean exhausted;

    protected AbstractCursorManager(int pageSize)
    {
        this.pageSize = pageSize;
    }

    public int getPageSize()
    {
        return pageSize;
    }

    /** The page after the given object (null: the first page); null or empty when there is none. */
    protected Collection addCollection(Object lastObject) throws Exception
    {
        return null;
    }

    /** The page before the given object; null when there is none. */
    protected Collection addCollectionBefore(Object firstObject) throws Exception
    {
        return null;
    }

    protected boolean hasSameKey(Object first, Object second)
    {
        return first == null ? second == null : first.equals(second);
    }

    /** The page shown; the first page is read on first use. */
    public Collection getCurrentPage() throws Exception
    {
        if (current < 0)
        {
            Collection first = addCollection(null);
            pages.add(first == null ? new ArrayList() : first);
            current = 0;
        }
        return pages.get(current);
    }

    public boolean hasNextPage()
    {
        return current + 1 < pages.size() || !exhausted;
    }

    public boolean hasPreviousPage()
    {
        return current > 0;
    }

    public void nextPage() throws Exception
    {
        Collection page = getCurrentPage();
        if (current + 1 < pages.size())
        {
            current++;
            return;
        }
        Object last = null;
        for (Object object : page)
            last = object;
        Collection next = addCollection(last);
        if (next == null || next.isEmpty())
            exhausted = true;
        else
        {
            pages.add(next);
            current++;
        }
    }

    public void previousPage() throws Exception
    {
        if (current > 0)
            current--;
    }

    /** Forgets the pages read, so they are read again. */
    public void clear()
    {
        pages.clear();
        current = -1;
        exhausted = false;
    }

    public void reset()
    {
        clear();
    }

    /** Adds an object to the end of the page shown. */
    public void addObject(Object object) throws Exception
    {
        Collection page = getCurrentPage();
        List<Object> grown = new ArrayList<Object>(page);
        grown.add(object);
        pages.set(current, grown);
    }

    protected int getPagesRead()
    {
        return pages.size();
    }
}
