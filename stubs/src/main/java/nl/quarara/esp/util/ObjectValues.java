// Stand-in for the UI host.
package nl.quarara.esp.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Stand-in for the UI host: reads a named property of an object by getter or field; a dotted name
 * ("columnValue.code") reads along the path.
 */
public final class ObjectValues
{
    private ObjectValues()
    {
    }

    public static Object get(Object object, String name) throws Exception
    {
        if (object == null || name == null)
            return null;
        int dot = name.indexOf('.');
        if (dot > 0)
            return get(get(object, name.substring(0, dot)), name.substring(dot + 1));
        Method getter = findGetter(object.getClass(), name);
        if (getter != null)
        {
            getter.setAccessible(true);
            return getter.invoke(object);
        }
        for (Class type = object.getClass(); type != null; type = type.getSuperclass())
            for (Field field : type.getDeclaredFields())
                if (field.getName().equalsIgnoreCase(name))
                {
                    field.setAccessible(true);
                    return field.get(object);
                }
        return null;
    }

    public static Class getType(Class type, String name)
    {
        if (type == null)
            return Object.class;
        Method getter = findGetter(type, name);
        return getter == null ? Object.class : getter.getReturnType();
    }

    private static Method findGetter(Class type, String name)
    {
        for (Method method : type.getMethods())
            if (method.getParameterCount() == 0 && (method.getName().equalsIgnoreCase("get" + name) || method.getName().equalsIgnoreCase("is" + name)))
                return method;
        return null;
    }
}
