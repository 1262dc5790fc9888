// Stand-in for the UI host.
package nl.quarara.esp.util;

/**
 * Stand-in for the UI host: reads columns of objects of one class through their getters
 * (getName/isName) or fields.
 */
public class CommonObjectDataReader implements ObjectDataReader
{
    private static final long serialVersionUID = 1L;

    private final Class objectClass;

    public CommonObjectDataReader(Class objectClass)
    {
        this.objectClass = objectClass;
    }

    public Object getValue(Object object, String name) throws Exception
    {
        return ObjectValues.get(object, name);
    }

    public Class getType(String name) throws Exception
    {
        return ObjectValues.getType(objectClass, name);
    }
}
