package nl.quarara.timeconnect.db;

import nl.quarara.jsql.BusinessObject;

/**
 * One keyed attribute of an ECColumnValue. The key is keyValue, code, environment and coldef
 * together. Only valueString and valueNum are settable, so a different key needs a new row.
 */
public interface ECColumnValueAttributes extends BusinessObject
{
    /**
    * Property name: keyValue
    * Java type: String
    * Is primary key:  true
    */
    final String KEY_VALUE = "keyValue";

    /**
    * Property name: valueString
    * Java type: String
    * Is primary key:  false
    */
    final String VALUE_STRING = "valueString";

    /**
    * Property name: valueNum
    * Java type: long
    * Is primary key:  false
    */
    final String VALUE_NUM = "valueNum";

    /**
    * Property name: code
    * Java type: String
    * Is primary key:  true
    */
    final String CODE = "code";

    /**
    * Property name: environment
    * Java type: int
    * Is primary key:  true
    */
    final String ENVIRONMENT = "environment";

    /**
    * Property name: coldef
    * Java type: int
    * Is primary key:  true
    */
    final String COLDEF = "coldef";

    String getKeyValue() throws Exception;

    String getValueString() throws Exception;

    long getValueNum() throws Exception;

    String getCode() throws Exception;

    int getEnvironment() throws Exception;

    int getColdef() throws Exception;

    /**
     * Typed route to the owning ECColumnValue through its attributesOf relation, while
     * ownedByBusinessObject gives the owner untyped.
     */
    ECColumnValue getOwnedByECColumnValueAsAttributesOf() throws Exception;

    /*
        Returns the business object that owns this instance.
    */
    BusinessObject ownedByBusinessObject() throws Exception;

    void setValueString(String valueString) throws Exception;

    void setValueNum(long valueNum) throws Exception;

    ECColumnValueAttributesDataBean getDataBean() throws Exception;

    ECColumnValueAttributesDataBean getECColumnValueAttributesDataBean() throws Exception;

    void delete() throws java.lang.Exception;

    void update(ECColumnValueAttributesDataBean dataBean) throws java.lang.Exception;

}
