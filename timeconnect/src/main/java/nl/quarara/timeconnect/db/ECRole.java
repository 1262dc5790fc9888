/*
 * Contract for one role record as a business object. It reads the role's description, type and
 * preselect flag, and changes the description and flag. It also walks back to the ECUser records
 * that reference this role. Values can be copied into an ECRoleDataBean or written back from one
 * through update, and delete removes the record.
 */
package nl.quarara.timeconnect.db;

import java.util.ArrayList;
import java.util.Collection;

import nl.quarara.jsql.BusinessObject;
import nl.quarara.jsql.Query;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;

public interface ECRole
    extends BusinessObject
{


    /**
     * String names of the attributes and relations, each the lower-camel form of its getter's
     * name; for example TYPE is "type" for getType.
     */
    public static final String DESCRIPTION = "description";
    public static final String EC_USERS_REFERENCING_EC_ROLE_AS_ROLE_FOR = "eCUsersReferencingECRoleAsRoleFor";
    public static final String PRE_SELECT_SELECTABLE = "preSelectSelectable";
    public static final String TYPE = "type";


    public String getDescription()
        throws Exception;


    /**
     * Read-only here: no setType is declared, and the value is supplied to
     * ECRoleManager.create(int type).
     */
    public int getType()
        throws Exception;


    public boolean getPreSelectSelectable()
        throws Exception;


    public ECUser getECUsersReferencingECRoleAsRoleForObject(Query pQuery)
        throws Exception;


    public Collection getECUsersReferencingECRoleAsRoleForCollection(Query query)
        throws Exception;


    public Document getECUsersReferencingECRoleAsRoleForDocument(Query pQuery)
        throws Exception;


    public DocumentFragment getECUsersReferencingECRoleAsRoleForDocumentFragment(Query pQuery)
        throws Exception;


    public ArrayList getECUsersReferencingECRoleAsRoleForDocumentFragmentArrayList(Query pQuery)
        throws Exception;


    public Collection referencedByBusinessObjects()
        throws Exception;


    public void setDescription(String description)
        throws Exception;


    public void setPreSelectSelectable(boolean preSelectSelectable)
        throws Exception;


    public ECRoleDataBean getDataBean()
        throws Exception;


    public ECRoleDataBean getECRoleDataBean()
        throws Exception;


    public void delete()
        throws Exception;


    public void update(ECRoleDataBean ecRoleDataBean)
        throws Exception;


}
