/*
 * Declares a group record identified by environment, column definition and code, with a
 * description as its only settable field. Its group values, which are ECColumnValueGroup records,
 * can be read through a Query in five forms and added or removed one at a time or as a Collection.
 * getGroupsFor and ownedByBusinessObject reach the owning column definition. State moves through
 * ECGroupDataBean via getDataBean and update.
 */
package nl.quarara.timeconnect.db;

import java.util.ArrayList;
import java.util.Collection;

import nl.quarara.jsql.BusinessObject;
import nl.quarara.jsql.Query;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;

public interface ECGroup extends BusinessObject {

    /**
     * Only DESCRIPTION names a field with a setter; CODE, ENVIRONMENT and COLUMNDEFINITION name
     * read-only fields, and the last two constants name relations.
     */
    public static final String DESCRIPTION = "description";
    public static final String CODE = "code";
    public static final String ENVIRONMENT = "environment";
    public static final String COLUMNDEFINITION = "columndefinition";
    public static final String GROUP_VALUES = "groupValues";
    public static final String GROUPS_FOR = "groupsFor";

    public String getDescription() throws Exception;

    public String getCode() throws Exception;

    public int getEnvironment() throws Exception;

    public int getColumndefinition() throws Exception;

    /**
     * The Query filters the group's value links; Object returns one ECColumnValueGroup, and the
     * other forms return the matches as a Collection or as DOM XML.
     */
    public ECColumnValueGroup getGroupValuesObject(Query query) throws Exception;

    public Collection getGroupValuesCollection(Query query) throws Exception;

    public Document getGroupValuesDocument(Query query) throws Exception;

    public DocumentFragment getGroupValuesDocumentFragment(Query query) throws Exception;

    public ArrayList getGroupValuesDocumentFragmentArrayList(Query query) throws Exception;

    /**
     * Takes no Query, since a group has one owning ECColumnDefinition rather than many.
     */
    public ECColumnDefinition getGroupsFor() throws Exception;

    public BusinessObject ownedByBusinessObject() throws Exception;

    /**
     * Description is the only field this interface lets a caller change directly; other fields
     * change only through update with a data bean.
     */
    public void setDescription(String description) throws Exception;

    /**
     * Each change to the group's values has a Collection overload and a single ECColumnValueGroup
     * overload.
     */
    public void addGroupValues(Collection groupValues) throws Exception;

    public void addGroupValues(ECColumnValueGroup groupValue) throws Exception;

    public void removeGroupValues(Collection groupValues) throws Exception;

    public void removeGroupValues(ECColumnValueGroup groupValue) throws Exception;

    ECGroupDataBean getDataBean() throws Exception;

    ECGroupDataBean getECGroupDataBean() throws Exception;

    public void delete() throws Exception;

    void update(ECGroupDataBean _dataBean) throws Exception;
}
