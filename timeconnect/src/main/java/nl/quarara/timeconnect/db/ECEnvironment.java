/*
 * Declares an environment record and its links to related records. Scalar getters read its number,
 * description, library, book year, company, locale, combining character and timestamp, and
 * matching setters change all of these except the environment number. Each relation is read
 * through a Query in five forms: a single object, a Collection, a Document, a DocumentFragment and
 * an ArrayList of fragments. Column definitions, users, sets, settings and user groups can also be
 * added and removed, one at a time or as a Collection. Mail texts and unit environments that refer
 * to the environment can only be read.
 */
package nl.quarara.timeconnect.db;

import java.util.ArrayList;
import java.util.Collection;

import nl.quarara.jsql.BusinessObject;
import nl.quarara.jsql.Query;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;

public interface ECEnvironment extends BusinessObject {

    /**
     * The first eight constants name scalar fields and the rest name relations, matching the
     * prefixes used in the getECColumnDefintion..., getUsersIn... and similar accessor groups
     * below.
     */
    public static final String ENVIRONMENT = "environment";
    public static final String DESCRIPTION = "description";
    public static final String LIBRARY = "library";
    public static final String BOOKYEAR = "bookyear";
    public static final String COMPANY = "company";
    public static final String LOCALE = "locale";
    public static final String COMBININGCHARACTER = "combiningcharacter";
    public static final String TIMESTAMP = "timestamp";
    public static final String EC_COLUMN_DEFINTION = "eCColumnDefintion";
    public static final String USERS_IN = "usersIn";
    public static final String EC_SET = "eCSet";
    public static final String SETTINGS = "settings";
    public static final String EC_USER_GROUPS = "eCUserGroups";
    public static final String EC_MAILTEXTS_REFERENCING_EC_ENVIRONMENT_AS_ENV = "eCMailtextsReferencingECEnvironmentAsEnv";
    /**
     * This name, like its mail-text neighbour, marks a relation from records that point at the
     * environment, which is why it has read accessors but no add or remove methods.
     */
    public static final String EC_UNIT_ENVIRONMENTS_REFERENCING_EC_ENVIRONMENT_AS_ENVIRONMENTS_IN =
        "eCUnitEnvironmentsReferencingECEnvironmentAsEnvironmentsIn";

    /**
     * There is no setEnvironment, so through this interface the environment number can only be
     * read.
     */
    public int getEnvironment() throws Exception;

    public String getDescription() throws Exception;

    public String getLibrary() throws Exception;

    public int getBookyear() throws Exception;

    public int getCompany() throws Exception;

    public String getLocale() throws Exception;

    public String getCombiningcharacter() throws Exception;

    /**
     * The timestamp is held as a long, the same type used by ECEnvironmentDataBean.
     */
    public long getTimestamp() throws Exception;

    /**
     * The getECColumnDefintion... methods are the first of seven five-method groups. In each group
     * the Query narrows the related records: Object returns one match, Collection returns them as
     * objects, Document wraps them in a DOM document, DocumentFragment returns a fragment, and
     * ArrayList holds fragments.
     */
    public ECColumnDefinition getECColumnDefintionObject(Query query) throws Exception;

    public Collection getECColumnDefintionCollection(Query query) throws Exception;

    public Document getECColumnDefintionDocument(Query query) throws Exception;

    public DocumentFragment getECColumnDefintionDocumentFragment(Query query) throws Exception;

    public ArrayList getECColumnDefintionDocumentFragmentArrayList(Query query) throws Exception;

    /**
     * The users relation follows the same five-form pattern, but its single form returns an
     * ECUser.
     */
    public ECUser getUsersInObject(Query query) throws Exception;

    public Collection getUsersInCollection(Query query) throws Exception;

    public Document getUsersInDocument(Query query) throws Exception;

    public DocumentFragment getUsersInDocumentFragment(Query query) throws Exception;

    public ArrayList getUsersInDocumentFragmentArrayList(Query query) throws Exception;

    public ECSet getECSetObject(Query query) throws Exception;

    public Collection getECSetCollection(Query query) throws Exception;

    public Document getECSetDocument(Query query) throws Exception;

    public DocumentFragment getECSetDocumentFragment(Query query) throws Exception;

    public ArrayList getECSetDocumentFragmentArrayList(Query query) throws Exception;

    /**
     * The settings group returns ECApplicationSettings from its single-object form.
     */
    public ECApplicationSettings getSettingsObject(Query query) throws Exception;

    public Collection getSettingsCollection(Query query) throws Exception;

    public Document getSettingsDocument(Query query) throws Exception;

    public DocumentFragment getSettingsDocumentFragment(Query query) throws Exception;

    public ArrayList getSettingsDocumentFragmentArrayList(Query query) throws Exception;

    /**
     * Like the settings group, the single-object form of the user groups relation is typed as
     * ECApplicationSettings, and the add and remove methods for this relation take that type too.
     */
    public ECApplicationSettings getECUserGroupsObject(Query query) throws Exception;

    public Collection getECUserGroupsCollection(Query query) throws Exception;

    public Document getECUserGroupsDocument(Query query) throws Exception;

    public DocumentFragment getECUserGroupsDocumentFragment(Query query) throws Exception;

    public ArrayList getECUserGroupsDocumentFragmentArrayList(Query query) throws Exception;

    /**
     * Mail texts are read-only from this side; no add or remove method takes ECMailtext.
     */
    public ECMailtext getECMailtextsReferencingECEnvironmentAsEnvObject(Query query) throws Exception;

    public Collection getECMailtextsReferencingECEnvironmentAsEnvCollection(Query query) throws Exception;

    public Document getECMailtextsReferencingECEnvironmentAsEnvDocument(Query query) throws Exception;

    public DocumentFragment getECMailtextsReferencingECEnvironmentAsEnvDocumentFragment(Query query) throws Exception;

    public ArrayList getECMailtextsReferencingECEnvironmentAsEnvDocumentFragmentArrayList(Query query) throws Exception;

    /**
     * Unit environments are also read-only here, with the same five read forms.
     */
    public ECUnitEnvironment getECUnitEnvironmentsReferencingECEnvironmentAsEnvironmentsInObject(Query query) throws Exception;

    public Collection getECUnitEnvironmentsReferencingECEnvironmentAsEnvironmentsInCollection(Query query) throws Exception;

    public Document getECUnitEnvironmentsReferencingECEnvironmentAsEnvironmentsInDocument(Query query) throws Exception;

    public DocumentFragment getECUnitEnvironmentsReferencingECEnvironmentAsEnvironmentsInDocumentFragment(Query query) throws Exception;

    public ArrayList getECUnitEnvironmentsReferencingECEnvironmentAsEnvironmentsInDocumentFragmentArrayList(Query query) throws Exception;

    /**
     * Returns the records that refer to this environment as a plain Collection with no Query
     * filter.
     */
    public Collection referencedByBusinessObjects() throws Exception;

    /**
     * The setters cover every scalar except the environment number, and each of them declares
     * Exception.
     */
    public void setDescription(String description) throws Exception;

    public void setLibrary(String library) throws Exception;

    public void setBookyear(int bookyear) throws Exception;

    public void setCompany(int company) throws Exception;

    public void setLocale(String locale) throws Exception;

    public void setCombiningcharacter(String combiningcharacter) throws Exception;

    public void setTimestamp(long timestamp) throws Exception;

    /**
     * Each linkable relation has an add overload for a whole Collection and one for a single
     * record; the remove methods below mirror them.
     */
    public void addECColumnDefintion(Collection eCColumnDefintions) throws Exception;

    public void addECColumnDefintion(ECColumnDefinition eCColumnDefintion) throws Exception;

    public void addUsersIn(Collection users) throws Exception;

    public void addUsersIn(ECUser user) throws Exception;

    public void addECSet(Collection ecSet) throws Exception;

    public void addECSet(ECSet ecSet) throws Exception;

    public void addSettings(Collection settings) throws Exception;

    public void addSettings(ECApplicationSettings setting) throws Exception;

    public void addECUserGroups(Collection eCUserGroups) throws Exception;

    public void addECUserGroups(ECApplicationSettings eCUserGroup) throws Exception;

    /**
     * The remove methods cover the same five relations as add, with the same Collection and
     * single-record overloads.
     */
    public void removeECColumnDefintion(Collection eCColumnDefintions) throws Exception;

    public void removeECColumnDefintion(ECColumnDefinition eCColumnDefintion) throws Exception;

    public void removeUsersIn(Collection users) throws Exception;

    public void removeUsersIn(ECUser user) throws Exception;

    public void removeECSet(Collection ecSet) throws Exception;

    public void removeECSet(ECSet ecSet) throws Exception;

    public void removeSettings(Collection settings) throws Exception;

    public void removeSettings(ECApplicationSettings setting) throws Exception;

    public void removeECUserGroups(Collection eCUserGroups) throws Exception;

    public void removeECUserGroups(ECApplicationSettings eCUserGroup) throws Exception;

    /**
     * getDataBean and getECEnvironmentDataBean both return the environment's state as an
     * ECEnvironmentDataBean.
     */
    ECEnvironmentDataBean getDataBean() throws Exception;

    ECEnvironmentDataBean getECEnvironmentDataBean() throws Exception;

    public void delete() throws Exception;

    /**
     * Takes a data bean whose fields replace the record's state, the counterpart of getDataBean.
     */
    void update(ECEnvironmentDataBean _dataBean) throws Exception;
}
