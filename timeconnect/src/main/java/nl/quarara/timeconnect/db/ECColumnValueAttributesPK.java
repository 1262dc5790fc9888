/*
 * Holds the four parts of an ECColumnValueAttributes key. The two Strings start as null, unlike
 * the empty-string defaults in the data bean, and because equals is not overridden, two keys with
 * the same values are not equal.
 */
package nl.quarara.timeconnect.db;

public class ECColumnValueAttributesPK implements java.io.Serializable
{
    private String keyValue;
    private String code;
    private int environment;
    private int coldef;

    public void setKeyValue(String _keyValue)
    {
        keyValue = _keyValue;
    }

    public void setCode(String _code)
    {
        code = _code;
    }

    public void setEnvironment(int _environment)
    {
        environment = _environment;
    }

    public void setColdef(int _coldef)
    {
        coldef = _coldef;
    }

    public String getKeyValue()
    {
        return keyValue;
    }

    public String getCode()
    {
        return code;
    }

    public int getEnvironment()
    {
        return environment;
    }

    public int getColdef()
    {
        return coldef;
    }

}
