/*
 * Serializable value holder for the six properties of a column value attribute: the String
 * keyValue and code, the two int identifiers, and a value kept both as text and as a long. Getters
 * and setters store and return fields as given, with no checks.
 */
package nl.quarara.timeconnect.db;

public class ECColumnValueAttributesDataBean implements java.io.Serializable
{
    /**
     * Strings start as empty text and numbers at 0, so an unset bean never returns null, though a
     * setter can still store null.
     */
    protected String keyValue = "";
    protected String valueString = "";
    protected long valueNum = 0;
    protected String code = "";
    protected int environment = 0;
    protected int coldef = 0;

    public ECColumnValueAttributesDataBean()
    {
        super();
    }

    /* --- getter methods ----------------------------------------------------------*/

    public String getKeyValue()
    {
        return keyValue;
    }

    public String getValueString()
    {
        return valueString;
    }

    public long getValueNum()
    {
        return valueNum;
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

    /* --- setter methods ----------------------------------------------------------*/

    public void setKeyValue(String _keyValue)
    {
        keyValue = _keyValue;
    }

    public void setValueString(String _valueString)
    {
        valueString = _valueString;
    }

    public void setValueNum(long _valueNum)
    {
        valueNum = _valueNum;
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

}
