// Stand-in for the UI host.
package nl.quarara.esp.uiobjects;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * Stand-in for the UI host: a reference input whose objects come from a collection the screen
 * hands it.
 */
public class CollectionReferenceField extends ODBQueryReferenceField
{
    private static final long serialVersionUID = 1L;

    private Collection collection;

    public CollectionReferenceField(String labelText, Collection collection, Class objectClass)
    {
        this(labelText, null, collection, objectClass);
    }

    public CollectionReferenceField(String labelText, String fieldMetaType, Collection collection, Class objectClass)
    {
        super(labelText, (ODBQuery) null);
        this.collection = collection == null ? new ArrayList() : collection;
        this.objectClass = objectClass;
        this.query = new ODBQuery()
        {
            private static final long serialVersionUID = 1L;

            public Collection fetchData(String filter, String order, Map parameters, int maxObjects)
            {
                return CollectionReferenceField.this.collection;
            }
        };
    }

    public void setNewCollection(Collection collection)
    {
        this.collection = collection == null ? new ArrayList() : collection;
    }

    public Collection getCollection()
    {
        return collection;
    }
}
