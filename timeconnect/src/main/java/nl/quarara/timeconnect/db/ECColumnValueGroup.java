/*
 * Declares a stored record that links a column value to a group, identified by environment, column
 * definition id, group code and code. Getters read those four fields, two more reach the owning
 * ECColumnValue and ECGroup, and getDataBean, update and delete move state between the record and
 * an ECColumnValueGroupDataBean.
 */
package nl.quarara.timeconnect.db;

import nl.quarara.jsql.BusinessObject;

public interface ECColumnValueGroup extends BusinessObject{

    /**
     * Each constant is the lower-case name of a field or owner link that matches one of the
     * getters below.
     */
    public static final String ENVIRONMENT = "environment";
    public static final String COLUMNDEFINITIONID = "columndefinitionid";
    public static final String GRPCODE = "grpcode";
    public static final String CODE = "code";
    public static final String OWNING_COL_VALUE = "owningColValue";
    public static final String OWNING_GROUP = "owningGroup";

    public int getEnvironment() throws Exception;

    public int getColumndefinitionid() throws Exception;

    public String getGrpcode() throws Exception;

    public String getCode() throws Exception;

    public ECColumnValue getOwningColValue() throws Exception;

    public ECGroup getOwningGroup() throws Exception;

    /**
     * Returns the owner as a plain BusinessObject, for callers that only need the common type.
     */
    public BusinessObject ownedByBusinessObject() throws Exception ;

    public ECColumnValueGroupDataBean getDataBean() throws Exception;

    public ECColumnValueGroupDataBean getECColumnValueGroupDataBean() throws Exception;

    public void delete() throws Exception;

    void update(ECColumnValueGroupDataBean _dataBean) throws Exception;
}
