// Stand-in for the UI host.
package nl.quarara.esp.uiobjects;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import nl.quarara.esp.util.AbstractCursorManager;
import nl.quarara.esp.util.ObjectDataReader;

/** Stand-in for the UI host: a table of a collection the screen hands it, shown a page at a time. */
public class CollectionTable extends CommonTable
{
    private static final long serialVersionUID = 1L;

    private Collection collection;
    private final int pageSize;
    private final CollectionCursor collectionCursor = new CollectionCursor();

    public CollectionTable(Class objectClass, Collection collection, int pageSize)
    {
        super(objectClass);
        this.collection = collection == null ? new ArrayList() : collection;
        this.pageSize = pageSize;
    }

    public CollectionTable(ObjectDataReader reader, Collection collection, int pageSize)
    {
        super(reader);
        this.collection = collection == null ? new ArrayList() : collection;
        this.pageSize = pageSize;
    }

    public Collection getCollection()
    {
        return collection;
    }

    protected Collection getPageObjects() throws Exception
    {
        List<Object> all = new ArrayList<Object>(applySearchAndOrder(collection));
        if (pageSize <= 0 || all.size() <= pageSize)
            return all;
        int page = Math.min(collectionCursor.page, (all.size() - 1) / pageSize);
        return all.subList(page * pageSize, Math.min(all.size(), (page + 1) * pageSize));
    }

    public CollectionCursor getCollectionCursor()
    {
        return collectionCursor;
    }

    public AbstractCursorManager getCursor()
    {
        return collectionCursor;
    }

    public void setPointer(String column, Object value, boolean select) throws Exception
    {
        collectionCursor.setPointer(value);
    }

    /** Takes the object out of the collection shown. */
    public void removeObject(Object object) throws Exception
    {
        collection.remove(object);
        reloadPage();
    }

    /** Stand-in for the UI host: the page position of a collection table. */
    public class CollectionCursor extends AbstractCursorManager
    {
        private static final long serialVersionUID = 1L;

        private int page;

        CollectionCursor()
        {
            super(pageSize);
        }

        /** Moves to the page holding the object whose key (any column) equals the value. */
        public void setPointer(Object value) throws Exception
        {
            List<Object> all = new ArrayList<Object>(applySearchAndOrder(collection));
            for (int i = 0; i < all.size(); i++)
                if (holds(all.get(i), value))
                {
                    page = pageSize <= 0 ? 0 : i / pageSize;
                    rows = null;
                    return;
                }
        }

        private boolean holds(Object object, Object value) throws Exception
        {
            if (columnNames != null)
                for (String column : columnNames)
                {
                    Object cell = getColumnValue(object, column);
                    if (cell != null && value != null && String.valueOf(cell).trim().equals(String.valueOf(value).trim()))
                        return true;
                }
            return false;
        }

        public boolean hasNextPage()
        {
            return pageSize > 0 && (page + 1) * pageSize < collection.size();
        }

        public boolean hasPreviousPage()
        {
            return page > 0;
        }

        public void nextPage()
        {
            if (hasNextPage())
                page++;
            rows = null;
        }

        public void previousPage()
        {
            if (page > 0)
                page--;
            rows = null;
        }

        public Collection getCurrentPage() throws Exception
        {
            return getPageObjects();
        }
    }
}
