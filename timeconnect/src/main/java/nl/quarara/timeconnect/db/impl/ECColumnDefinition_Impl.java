/*
 * Keeps one column-definition row in memory, keyed by environment and columndefinition, and writes
 * it back through JSQL prepared statements. Setters mark the object dirty and, through autoUpdate,
 * call save. save inserts the row the first time and afterwards updates it only where every column
 * still matches the last known database image. Under an AtomicDBTransaction the object registers
 * as a listener and keeps a transaction image copied from that database image; commit moves that
 * image forward and rollback restores from it. Relation getters bind both key fields into a query
 * for the set, group or value manager, and may cache no-query results under a relation name.
 */
package nl.quarara.timeconnect.db.impl;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import nl.quarara.jeelog.Log;
import nl.quarara.jsql.AtomicDBTransaction;
import nl.quarara.jsql.BusinessObject;
import nl.quarara.jsql.BusinessObject_Impl;
import nl.quarara.jsql.DBConfig;
import nl.quarara.jsql.DBData;
import nl.quarara.jsql.DBPersistenceManager;
import nl.quarara.jsql.DBTransactionListener;
import nl.quarara.jsql.Query;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.jsql.exception.CreateException;
import nl.quarara.jsql.exception.DeletedException;
import nl.quarara.jsql.exception.FinderException;
import nl.quarara.jsql.exception.InvalidStateException;
import nl.quarara.jsql.exception.JSQLException;
import nl.quarara.jsql.exception.UpdateException;
import nl.quarara.jsql.impl.ArrayListImpl;
import nl.quarara.jsql.impl.QueryImplementation;
import nl.quarara.jsql.sql.AttributeAccessor;
import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.DBConnection;
import nl.quarara.jsql.sql.DBMapping;
import nl.quarara.jsql.sql.PersistenceMetaData;
import nl.quarara.timeconnect.db.ECColumnDefinition;
import nl.quarara.timeconnect.db.ECColumnDefinitionDataBean;
import nl.quarara.timeconnect.db.ECColumnDefinitionPK;
import nl.quarara.timeconnect.db.ECColumnDefinitionSet;
import nl.quarara.timeconnect.db.ECColumnValue;
import nl.quarara.timeconnect.db.ECEnvironment;
import nl.quarara.timeconnect.db.ECGroup;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;

/**
 * Implements the business object, its JSQL lifecycle and the transaction callbacks in one class;
 * equals only accepts instances of this exact class.
 */
public class ECColumnDefinition_Impl implements ECColumnDefinition, BusinessObject_Impl, DBTransactionListener {

   /** Application name used to look up the default DBData */
   private static final String APPLICATION = "tc";

   /** Persistent meta data of the implementation (type, database field name) */
   private static final PersistenceMetaData pmd = PersistenceMetaDataECColumnDefinition.getInstance();

   /** A mapper used to set the key attributes on related business object
    * implementation instances */
   private static final AttributeAccessor generalAccessor = new AttributeAccessor();


   /**
    * Whether debug logging is enabled.
    * @see Log
    */
   protected static final boolean verbose = Log.debug();

   /**
    * Builds the empty DOM results, a document with root element data, that relation getters return
    * before the row is stored.
    */
   protected static final DOMImplementation domImplementation = DBConfig.getDOMImplementation();

   protected static final boolean autoUpdate = true;
   /**
    * When false, addCachedRelationObject returns its argument without storing it, so every
    * relation getter queries the manager again.
    */
   protected static final boolean cacheRelations = DBConfig.getCacheObjectRelations();
   /**
    * Configuration switch read by deferUpdate; when on and the provider is a transaction, saves
    * are left to the transaction instead of running on each setter.
    */
   protected static final boolean deferUpdates = DBConfig.getDeferUpdates();


   /**
    * True after this object was registered through setDeferedForUpdate; save, rollback, commit and
    * delete clear it, and while it is set assureStorage does not force an insert.
    */
   protected boolean updateDefered;

   /**
    * Set by set(bean) so the single setters mark the object dirty without saving; set restores the
    * previous value in a finally block and then saves once.
    */
   protected boolean holdUpdate;
   /**
    * True when the fields may differ from the database image; save issues an UPDATE for a stored
    * object only when this is set.
    */
   protected boolean dirty;
   /**
    * True once a row exists for this key; insert sets it before running and resets it on failure,
    * and rollback restores it from the transaction image.
    */
   protected boolean stored;
   /**
    * Once true, autoUpdate and save throw InvalidStateException and a second delete returns at
    * once.
    */
   protected boolean deleted;
   /**
    * Set while a constructor fills fields, so preSet and autoUpdate return at once and nothing is
    * written, validated or snapshotted.
    */
   protected boolean underConstruction;
   /**
    * True while registered as a listener with an AtomicDBTransaction, which keeps the listener
    * from being added twice; commit and rollback reset it.
    */
   protected boolean participatingInTransaction;

   /**
    * Cached result of hashCode; zero means not yet computed.
    */
   protected int hashCode;

   /**
    * Proprietary cache structure. Each element of the HashMap refers to a one
    * or many relation. This is done each time a relation is 'visited' by any of
    * its getters.
    * @see #addCachedRelationObject
    */
   protected transient HashMap relationalCache;

   /**
    * Storage of business object data for transactions.
    * @see #rollback
    * @see #commit
    */
   private TransactionImage transactionImage;

   /**
    * Last known database state of the business object data.
    * @see #updateDBImage
    */
   private DBImage currentDBImage;

   /** Database the business object belongs to */
   protected DBData dbd;

   /**
    * environment and columndefinition together form the primary key used by getPrimaryKey, delete,
    * equals and every relation filter.
    */
   protected int environment;
   protected String  description;
   protected String  type;
   protected boolean valueSet;
   protected boolean isPreselect;
   protected String  name;
   protected int length;
   protected String  mask;
   protected int columndefinition;
   protected String  defaultValue;
   protected boolean required;
   protected String  externalName;
   protected String  externalOrigin;

   /** Default constructor - for internal use only.*/
   protected ECColumnDefinition_Impl() throws Exception {
      // Uses the default database data registered for the application name tc.
      this(DBData.getDefaultDBData(APPLICATION));
   }

   protected ECColumnDefinition_Impl(DBData _dbd) throws Exception {
      dbd = _dbd;
      // Fields get their defaults before any key is set, so string fields never start out null.
      initializeTheImplementationClass();
   }

   protected ECColumnDefinition_Impl(DBData _dbd ,int _environment,int _columndefinition) throws Exception {
      dbd = _dbd;
      initializeTheImplementationClass();
      try {
         underConstruction = true;
         
         // With underConstruction set, these setters only assign the key: the getter inside each
         // setter cannot trigger an insert, and no database image is taken.
         setEnvironment(_environment);
         setColumndefinition(_columndefinition);
      }
      finally {
         // Cleared in finally, so a failing setter does not leave the object exempt from saving.
         underConstruction = false;
      }
   }

   protected ECColumnDefinition_Impl(DBData _dbd, ECColumnDefinitionDataBean bean) throws Exception {
      dbd = _dbd;
      // The bean's class name must match exactly, so a subclass of the bean is rejected with
      // IllegalArgumentException.
      if(! bean.getClass().getName().equals("nl.quarara.timeconnect.db.ECColumnDefinitionDataBean")) {
         throw new IllegalArgumentException("JSQL: Tried to instantiate ECColumnDefinition with " + bean.getClass().getName() + "!! Use nl.quarara.timeconnect.db.ECColumnDefinitionDataBean instead !");
      }
      initializeTheImplementationClass();
      try {
         // Each string setter below replaces null with its default, for example a null type
         // becomes A, so bean nulls never reach the fields.
         underConstruction = true;
         setEnvironment(bean.getEnvironment());
         setDescription(bean.getDescription());
         setType(bean.getType());
         setValueSet(bean.getValueSet());
         setIsPreselect(bean.getIsPreselect());
         setName(bean.getName());
         setLength(bean.getLength());
         setMask(bean.getMask());
         setColumndefinition(bean.getColumndefinition());
         setDefaultValue(bean.getDefaultValue());
         setRequired(bean.getRequired());
         setExternalName(bean.getExternalName());
         setExternalOrigin(bean.getExternalOrigin());
      }
      finally {
         underConstruction = false;
      }
   }

   /**
    * Builds an object from the current row of an open ResultSet; it is marked stored so the next
    * change is saved as an UPDATE.
    */
   public ECColumnDefinition_Impl(DBData _dbd, ResultSet rs) throws Exception {
      dbd = _dbd;
      loadData(rs);
      stored = true;
   }

   public void loadData(ResultSet rs) throws Exception {
      // Resetting to defaults first means a reload starts from a known state before every column
      // is read.
      initializeTheImplementationClass();
      ConnectionProvider provider = getConnectionProvider();
      // Column names come from the persistence metadata for the current provider, which maps each
      // Java attribute name to the database field.
      environment = rs.getInt(pmd.getFieldName("environment", provider));
      description = rs.getString(pmd.getFieldName("description", provider));
      type = rs.getString(pmd.getFieldName("type", provider));
      valueSet = rs.getBoolean(pmd.getFieldName("valueSet", provider));
      isPreselect = rs.getBoolean(pmd.getFieldName("isPreselect", provider));
      name = rs.getString(pmd.getFieldName("name", provider));
      length = rs.getInt(pmd.getFieldName("length", provider));
      mask = rs.getString(pmd.getFieldName("mask", provider));
      columndefinition = rs.getInt(pmd.getFieldName("columndefinition", provider));
      defaultValue = rs.getString(pmd.getFieldName("defaultValue", provider));
      required = rs.getBoolean(pmd.getFieldName("required", provider));
      externalName = rs.getString(pmd.getFieldName("externalName", provider));
      externalOrigin = rs.getString(pmd.getFieldName("externalOrigin", provider));
      // Dropping the image makes the next preSet take a fresh snapshot of these loaded values,
      // which update then uses in its WHERE clause.
      currentDBImage = null;
   }

   protected ConnectionProvider getConnectionProvider() throws Exception {
      // Looked up on each call rather than kept, so every operation uses whatever provider the
      // persistence manager returns for this database at that moment.
      return DBPersistenceManager.getConnectionProvider(dbd);
   }

   public Object getPrimaryKey() throws Exception {
      // Builds a new key object on each call from the two key getters, which may first save an
      // unstored object through assureStorage.
      ECColumnDefinitionPK key = new ECColumnDefinitionPK();
      
      key.setEnvironment(getEnvironment());
      key.setColumndefinition(getColumndefinition());

      return key;
   }

   public int getEnvironment() throws Exception
   {
      // Reading a key field forces storage: an unstored object that is not deferred is saved here,
      // unless it is under construction.
      assureStorage();
      return environment;
   }
   public String getDescription() throws Exception
   {
      return description;
   }
   public String getType() throws Exception
   {
      return type;
   }
   public boolean getValueSet() throws Exception
   {
      return valueSet;
   }
   public boolean getIsPreselect() throws Exception
   {
      return isPreselect;
   }
   public String getName() throws Exception
   {
      return name;
   }
   public int getLength() throws Exception
   {
      return length;
   }
   public String getMask() throws Exception
   {
      return mask;
   }
   public int getColumndefinition() throws Exception
   {
      // Same storage rule as getEnvironment, since both fields make up the key.
      assureStorage();
      return columndefinition;
   }
   public String getDefaultValue() throws Exception
   {
      return defaultValue;
   }
   public boolean getRequired() throws Exception
   {
      return required;
   }
   public String getExternalName() throws Exception
   {
      return externalName;
   }
   public String getExternalOrigin() throws Exception
   {
      return externalOrigin;
   }
   public ECColumnDefinitionSet getColumndefinitionsetObject(Query query) throws Exception
   {
      // An unstored object has no row to relate to, so null is returned without querying.
      if(!stored) {
         return null;
      }
      // The named parameters ?environment and ?columndefinition are bound below from this object's
      // key, so related rows are those sharing both values.
      String relationFilter = "environment = ?environment AND columndefinition = ?columndefinition";
      // A query passed in is changed in place: its two parameters and its relation filter are
      // overwritten.
      if(query==null)
         query = QueryFactory.create();

      // Any Query passed in must be a QueryImplementation, otherwise this cast throws
      // ClassCastException.
      QueryImplementation queryImpl = (QueryImplementation)query;
      queryImpl.setParameter("environment", getEnvironment() );
      queryImpl.setParameter("columndefinition", getColumndefinition() );
      queryImpl.setRelationFilter(relationFilter);

      // getFirstObject on the set manager returns one matching object rather than the whole
      // relation.
      return  ECColumnDefinitionSetManager_Impl.getInstance(dbd).getFirstObject(query);
   }
   public Collection getColumndefinitionsetCollection(Query query) throws Exception
   {
      // Only calls without a query use the cache, because a caller's query may narrow the result,
      // and that result cannot stand for the whole relation.
      boolean nullQuery = query == null;
      if(nullQuery) {
         if(isCachedRelation("ColumndefinitionsetCollection"))
         {
            return (Collection) getCachedRelationObject("ColumndefinitionsetCollection");
         }
      }
      if(!stored) {
         // A new empty list that is not cached, so the relation is queried once the object is
         // stored.
         return new ArrayList();
      }

      String relationFilter = "environment = ?environment AND columndefinition = ?columndefinition";    
      if(query==null)
         query = QueryFactory.create();

      QueryImplementation queryImpl = (QueryImplementation)query;
      queryImpl.setParameter("environment", getEnvironment() );
      queryImpl.setParameter("columndefinition", getColumndefinition() );
      queryImpl.setRelationFilter(relationFilter);

      // The entry is fixated by addCachedRelationObject, and later cache hits return a copy
      // without deleted members.
      if(nullQuery) {
         return (Collection) addCachedRelationObject("ColumndefinitionsetCollection", ECColumnDefinitionSetManager_Impl.getInstance(dbd).getCollection(query));
      }
      else {
         return  ECColumnDefinitionSetManager_Impl.getInstance(dbd).getCollection(query);
      }
   }
   public Document getColumndefinitionsetDocument(Query query) throws Exception
   {
      if(!stored) {
         // An empty document with root element data keeps the same result shape as the stored
         // case.
         return domImplementation.createDocument( "", "data", null);
      }
      String relationFilter = "environment = ?environment AND columndefinition = ?columndefinition";
      if(query==null)
         query = QueryFactory.create();

      QueryImplementation queryImpl = (QueryImplementation)query;
      queryImpl.setParameter("environment", getEnvironment() );
      queryImpl.setParameter("columndefinition", getColumndefinition() );
      queryImpl.setRelationFilter(relationFilter);

      return ECColumnDefinitionSetManager_Impl.getInstance(dbd).getDocument(query);
   }

   public DocumentFragment getColumndefinitionsetDocumentFragment(Query query) throws Exception
   {
      if(!stored) {
         // An empty fragment is taken from a throwaway document, since a fragment needs an owner
         // document.
         return domImplementation.createDocument( "", "data", null).createDocumentFragment();
      }
      String relationFilter = "environment = ?environment AND columndefinition = ?columndefinition";
      if(query==null)
         query = QueryFactory.create();

      QueryImplementation queryImpl = (QueryImplementation)query;
      queryImpl.setParameter("environment", getEnvironment() );
      queryImpl.setParameter("columndefinition", getColumndefinition() );
      queryImpl.setRelationFilter(relationFilter);

      return ECColumnDefinitionSetManager_Impl.getInstance(dbd).getDocumentFragment(query);
   }

   public ArrayList getColumndefinitionsetDocumentFragmentArrayList(Query query) throws Exception
   {
      if(!stored) {
         return new ArrayList();
      }
      String relationFilter = "environment = ?environment AND columndefinition = ?columndefinition";
      if(query==null)
         query = QueryFactory.create();

      QueryImplementation queryImpl = (QueryImplementation)query;
      queryImpl.setParameter("environment", getEnvironment() );
      queryImpl.setParameter("columndefinition", getColumndefinition() );
      queryImpl.setRelationFilter(relationFilter);

      return ECColumnDefinitionSetManager_Impl.getInstance(dbd).getDocumentFragmentArrayList(query);
   }

   /**
    * Same filter and binding as the set relation, answered by the group manager.
    */
   public ECGroup getGroupsObject(Query query) throws Exception
   {
      if(!stored) {
         return null;
      }
      String relationFilter = "environment = ?environment AND columndefinition = ?columndefinition";
      if(query==null)
         query = QueryFactory.create();

      QueryImplementation queryImpl = (QueryImplementation)query;
      queryImpl.setParameter("environment", getEnvironment() );
      queryImpl.setParameter("columndefinition", getColumndefinition() );
      queryImpl.setRelationFilter(relationFilter);

      return  ECGroupManager_Impl.getInstance(dbd).getFirstObject(query);
   }
   /**
    * Cached under GroupsCollection; addGroups and removeGroups drop that entry.
    */
   public Collection getGroupsCollection(Query query) throws Exception
   {
      boolean nullQuery = query == null;
      if(nullQuery) {
         if(isCachedRelation("GroupsCollection"))
         {
            return (Collection) getCachedRelationObject("GroupsCollection");
         }
      }
      if(!stored) {
         return new ArrayList();
      }

      String relationFilter = "environment = ?environment AND columndefinition = ?columndefinition";    
      if(query==null)
         query = QueryFactory.create();

      QueryImplementation queryImpl = (QueryImplementation)query;
      queryImpl.setParameter("environment", getEnvironment() );
      queryImpl.setParameter("columndefinition", getColumndefinition() );
      queryImpl.setRelationFilter(relationFilter);

      if(nullQuery) {
         return (Collection) addCachedRelationObject("GroupsCollection", ECGroupManager_Impl.getInstance(dbd).getCollection(query));
      }
      else {
         return  ECGroupManager_Impl.getInstance(dbd).getCollection(query);
      }
   }
   public Document getGroupsDocument(Query query) throws Exception
   {
      if(!stored) {
         return domImplementation.createDocument( "", "data", null);
      }
      String relationFilter = "environment = ?environment AND columndefinition = ?columndefinition";
      if(query==null)
         query = QueryFactory.create();

      QueryImplementation queryImpl = (QueryImplementation)query;
      queryImpl.setParameter("environment", getEnvironment() );
      queryImpl.setParameter("columndefinition", getColumndefinition() );
      queryImpl.setRelationFilter(relationFilter);

      return ECGroupManager_Impl.getInstance(dbd).getDocument(query);
   }

   public DocumentFragment getGroupsDocumentFragment(Query query) throws Exception
   {
      if(!stored) {
         return domImplementation.createDocument( "", "data", null).createDocumentFragment();
      }
      String relationFilter = "environment = ?environment AND columndefinition = ?columndefinition";
      if(query==null)
         query = QueryFactory.create();

      QueryImplementation queryImpl = (QueryImplementation)query;
      queryImpl.setParameter("environment", getEnvironment() );
      queryImpl.setParameter("columndefinition", getColumndefinition() );
      queryImpl.setRelationFilter(relationFilter);

      return ECGroupManager_Impl.getInstance(dbd).getDocumentFragment(query);
   }

   public ArrayList getGroupsDocumentFragmentArrayList(Query query) throws Exception
   {
      if(!stored) {
         return new ArrayList();
      }
      String relationFilter = "environment = ?environment AND columndefinition = ?columndefinition";
      if(query==null)
         query = QueryFactory.create();

      QueryImplementation queryImpl = (QueryImplementation)query;
      queryImpl.setParameter("environment", getEnvironment() );
      queryImpl.setParameter("columndefinition", getColumndefinition() );
      queryImpl.setRelationFilter(relationFilter);

      return ECGroupManager_Impl.getInstance(dbd).getDocumentFragmentArrayList(query);
   }

   /**
    * Same pattern again, answered by the column value manager.
    */
   public ECColumnValue getColumnValuesObject(Query query) throws Exception
   {
      if(!stored) {
         return null;
      }
      String relationFilter = "environment = ?environment AND columndefinition = ?columndefinition";
      if(query==null)
         query = QueryFactory.create();

      QueryImplementation queryImpl = (QueryImplementation)query;
      queryImpl.setParameter("environment", getEnvironment() );
      queryImpl.setParameter("columndefinition", getColumndefinition() );
      queryImpl.setRelationFilter(relationFilter);

      return  ECColumnValueManager_Impl.getInstance(dbd).getFirstObject(query);
   }
   /**
    * Cached under ColumnValuesCollection, which addColumnValues and removeColumnValues drop.
    */
   public Collection getColumnValuesCollection(Query query) throws Exception
   {
      boolean nullQuery = query == null;
      if(nullQuery) {
         if(isCachedRelation("ColumnValuesCollection"))
         {
            return (Collection) getCachedRelationObject("ColumnValuesCollection");
         }
      }
      if(!stored) {
         return new ArrayList();
      }

      String relationFilter = "environment = ?environment AND columndefinition = ?columndefinition";    
      if(query==null)
         query = QueryFactory.create();

      QueryImplementation queryImpl = (QueryImplementation)query;
      queryImpl.setParameter("environment", getEnvironment() );
      queryImpl.setParameter("columndefinition", getColumndefinition() );
      queryImpl.setRelationFilter(relationFilter);

      if(nullQuery) {
         return (Collection) addCachedRelationObject("ColumnValuesCollection", ECColumnValueManager_Impl.getInstance(dbd).getCollection(query));
      }
      else {
         return  ECColumnValueManager_Impl.getInstance(dbd).getCollection(query);
      }
   }
   public Document getColumnValuesDocument(Query query) throws Exception
   {
      if(!stored) {
         return domImplementation.createDocument( "", "data", null);
      }
      String relationFilter = "environment = ?environment AND columndefinition = ?columndefinition";
      if(query==null)
         query = QueryFactory.create();

      QueryImplementation queryImpl = (QueryImplementation)query;
      queryImpl.setParameter("environment", getEnvironment() );
      queryImpl.setParameter("columndefinition", getColumndefinition() );
      queryImpl.setRelationFilter(relationFilter);

      return ECColumnValueManager_Impl.getInstance(dbd).getDocument(query);
   }

   public DocumentFragment getColumnValuesDocumentFragment(Query query) throws Exception
   {
      if(!stored) {
         return domImplementation.createDocument( "", "data", null).createDocumentFragment();
      }
      String relationFilter = "environment = ?environment AND columndefinition = ?columndefinition";
      if(query==null)
         query = QueryFactory.create();

      QueryImplementation queryImpl = (QueryImplementation)query;
      queryImpl.setParameter("environment", getEnvironment() );
      queryImpl.setParameter("columndefinition", getColumndefinition() );
      queryImpl.setRelationFilter(relationFilter);

      return ECColumnValueManager_Impl.getInstance(dbd).getDocumentFragment(query);
   }

   public ArrayList getColumnValuesDocumentFragmentArrayList(Query query) throws Exception
   {
      if(!stored) {
         return new ArrayList();
      }
      String relationFilter = "environment = ?environment AND columndefinition = ?columndefinition";
      if(query==null)
         query = QueryFactory.create();

      QueryImplementation queryImpl = (QueryImplementation)query;
      queryImpl.setParameter("environment", getEnvironment() );
      queryImpl.setParameter("columndefinition", getColumndefinition() );
      queryImpl.setRelationFilter(relationFilter);

      return ECColumnValueManager_Impl.getInstance(dbd).getDocumentFragmentArrayList(query);
   }

   public ECEnvironment getOwnedByECEnvironmentAsECColumnDefintion() throws Exception
   {
      // Served from the relation cache when present; getCachedRelationObject yields null for a
      // cached owner that has since been deleted.
      if (isCachedRelation("ownedByECEnvironmentAsECColumnDefintion"))
      {
         return (ECEnvironment) getCachedRelationObject("ownedByECEnvironmentAsECColumnDefintion");
      }
      // Environment 0 is the default key value and is treated as having no owner, so no lookup is
      // made.
      if (getEnvironment() == 0)
         return null;
      try
      {
          // The owner is found by the environment key alone, and the result is cached under
          // ownedByECEnvironmentAsECColumnDefintion.
          return (ECEnvironment) addCachedRelationObject("ownedByECEnvironmentAsECColumnDefintion", ( (ECEnvironmentManager_Impl) ECEnvironmentManager_Impl.getInstance(dbd)).findByPrimaryKey(getEnvironment()));
      }
      catch(FinderException fe)
      {
      }
         // A FinderException from the lookup ends here as null, and nothing is cached.
         return null;
   }
   public BusinessObject ownedByBusinessObject() throws Exception
   {
      BusinessObject owningBusinessObject = null;
      // The environment is the only owner checked; null comes back either way when it has none.
      if ((owningBusinessObject=getOwnedByECEnvironmentAsECColumnDefintion())!=null) {
        return owningBusinessObject;
      }
      return owningBusinessObject;
   }
   public void setEnvironment(int _environment) throws Exception
   {
      // An unchanged value returns before preSet, so it neither marks the object dirty nor saves.
      // The comparison runs assureStorage through getEnvironment, so outside construction an
      // unstored object may be inserted with the old value before this change is saved as an
      // update.
      if(_environment == getEnvironment())
         return;
      preSet();
         environment = _environment;
      autoUpdate();
   }
   public void setDescription(String _description) throws Exception
   {
      // Null is stored as an empty string, so description is never null and the equals call below
      // cannot fail on it.
      if(_description == null)
         _description = "";
      if(_description.equals(this.getDescription()))
         return;
      preSet();
         description = _description;
      autoUpdate();
   }
   public void setType(String _type) throws Exception
   {
      // A null type falls back to A, the same default that initializeTheImplementationClass sets.
      if(_type == null)
         _type = "A";
      if(_type.equals(this.getType()))
         return;
      preSet();
         type = _type;
      autoUpdate();
   }
   public void setValueSet(boolean _valueSet) throws Exception
   {
      if(_valueSet == getValueSet())
         return;
      preSet();
         valueSet = _valueSet;
      autoUpdate();
   }
   public void setIsPreselect(boolean _isPreselect) throws Exception
   {
      if(_isPreselect == getIsPreselect())
         return;
      preSet();
         isPreselect = _isPreselect;
      autoUpdate();
   }
   public void setName(String _name) throws Exception
   {
      if(_name == null)
         _name = "";
      if(_name.equals(this.getName()))
         return;
      preSet();
         name = _name;
      autoUpdate();
   }
   public void setLength(int _length) throws Exception
   {
      if(_length == getLength())
         return;
      preSet();
         length = _length;
      autoUpdate();
   }
   public void setMask(String _mask) throws Exception
   {
      if(_mask == null)
         _mask = "";
      if(_mask.equals(this.getMask()))
         return;
      preSet();
         mask = _mask;
      autoUpdate();
   }
   /**
    * Changing this key field on a stored object goes through update, whose WHERE clause still
    * matches the old key taken from the database image.
    */
   public void setColumndefinition(int _columndefinition) throws Exception
   {
      if(_columndefinition == getColumndefinition())
         return;
      preSet();
         columndefinition = _columndefinition;
      autoUpdate();
   }
   public void setDefaultValue(String _defaultValue) throws Exception
   {
      if(_defaultValue == null)
         _defaultValue = "";
      if(_defaultValue.equals(this.getDefaultValue()))
         return;
      preSet();
         defaultValue = _defaultValue;
      autoUpdate();
   }
   public void setRequired(boolean _required) throws Exception
   {
      if(_required == getRequired())
         return;
      preSet();
         required = _required;
      autoUpdate();
   }
   public void setExternalName(String _externalName) throws Exception
   {
      if(_externalName == null)
         _externalName = "";
      if(_externalName.equals(this.getExternalName()))
         return;
      preSet();
         externalName = _externalName;
      autoUpdate();
   }
   public void setExternalOrigin(String _externalOrigin) throws Exception
   {
      if(_externalOrigin == null)
         _externalOrigin = "";
      if(_externalOrigin.equals(this.getExternalOrigin()))
         return;
      preSet();
         externalOrigin = _externalOrigin;
      autoUpdate();
   }
   /**
    * Calls iterator() directly, so the collection must not be null, and each element must be an
    * ECColumnDefinitionSet or the cast throws.
    */
   public void addColumndefinitionset(Collection collection) throws Exception
   {
      Iterator it = collection.iterator();
      while(it.hasNext())
         addColumndefinitionset((ECColumnDefinitionSet)it.next());
   }
   public void addColumndefinitionset(ECColumnDefinitionSet object ) throws Exception
   {
      if(object!=null){
         // Only instances that the set metadata can persist are accepted, which keeps the casts to
         // BusinessObject and BusinessObject_Impl below valid.
         if(!PersistenceMetaDataECColumnDefinitionSet.getInstance().isPersistable(object)){
           throw new Exception("Tried to attach to a ECColumnDefinition an ECColumnDefinitionSet that is not valid implementation class!!");
         }
         // This object is saved first, so the key copied into the child below belongs to a stored
         // row.
         assureStorage();
         ((BusinessObject)object).preSet();
         // The child receives both key fields through the attribute accessor rather than its
         // setters, after its own preSet has validated the provider and marked it dirty.
         generalAccessor.setAttribute(object, "environment"  , getEnvironment());
         generalAccessor.setAttribute(object, "columndefinition"  , getColumndefinition());
         ((BusinessObject_Impl)object).save();
         ((BusinessObject_Impl)object).addCachedRelationObject("columndefinitionset", this);
      }
      // Runs even for a null object, so the cached set collection is always dropped and the next
      // no-query getter reloads it.
      clearCachedRelation("ColumndefinitionsetCollection");
    }

   public void addGroups(Collection collection) throws Exception
   {
      Iterator it = collection.iterator();
      while(it.hasNext())
         addGroups((ECGroup)it.next());
   }
   public void addGroups(ECGroup object ) throws Exception
   {
      // Same steps as addColumndefinitionset, with the group caching this object under groupsFor.
      if(object!=null){
         if(!PersistenceMetaDataECGroup.getInstance().isPersistable(object)){
           throw new Exception("Tried to attach to a ECColumnDefinition an ECGroup that is not valid implementation class!!");
         }
         assureStorage();
         ((BusinessObject)object).preSet();
         generalAccessor.setAttribute(object, "environment"  , getEnvironment());
         generalAccessor.setAttribute(object, "columndefinition"  , getColumndefinition());
         ((BusinessObject_Impl)object).save();
         ((BusinessObject_Impl)object).addCachedRelationObject("groupsFor", this);
      }
      clearCachedRelation("GroupsCollection");
    }

   public void addColumnValues(Collection collection) throws Exception
   {
      Iterator it = collection.iterator();
      while(it.hasNext())
         addColumnValues((ECColumnValue)it.next());
   }
   public void addColumnValues(ECColumnValue object ) throws Exception
   {
      // Same steps again, with the value caching this object under columnvalues.
      if(object!=null){
         if(!PersistenceMetaDataECColumnValue.getInstance().isPersistable(object)){
           throw new Exception("Tried to attach to a ECColumnDefinition an ECColumnValue that is not valid implementation class!!");
         }
         assureStorage();
         ((BusinessObject)object).preSet();
         generalAccessor.setAttribute(object, "environment"  , getEnvironment());
         generalAccessor.setAttribute(object, "columndefinition"  , getColumndefinition());
         ((BusinessObject_Impl)object).save();
         ((BusinessObject_Impl)object).addCachedRelationObject("columnvalues", this);
      }
      clearCachedRelation("ColumnValuesCollection");
    }

   public void removeColumndefinitionset(Collection collection) throws Exception
   {
      Iterator it = collection.iterator();
      while(it.hasNext())
         removeColumndefinitionset((ECColumnDefinitionSet)it.next());
   }
   public void removeColumndefinitionset(ECColumnDefinitionSet object ) throws Exception
   {
      // Removing deletes the child row itself rather than unlinking it, then drops the cached
      // collection here and the back-reference on the child.
      if(object!=null){
         ((BusinessObject)object).delete();
         clearCachedRelation("ColumndefinitionsetCollection");
         ((BusinessObject_Impl)object).clearCachedRelation("columndefinitionset");
      }
    }

   public void removeGroups(Collection collection) throws Exception
   {
      Iterator it = collection.iterator();
      while(it.hasNext())
         removeGroups((ECGroup)it.next());
   }
   public void removeGroups(ECGroup object ) throws Exception
   {
      // Deletes the group, then drops GroupsCollection here and groupsFor on the group.
      if(object!=null){
         ((BusinessObject)object).delete();
         clearCachedRelation("GroupsCollection");
         ((BusinessObject_Impl)object).clearCachedRelation("groupsFor");
      }
    }

   public void removeColumnValues(Collection collection) throws Exception
   {
      Iterator it = collection.iterator();
      while(it.hasNext())
         removeColumnValues((ECColumnValue)it.next());
   }
   public void removeColumnValues(ECColumnValue object ) throws Exception
   {
      // Deletes the value, then drops ColumnValuesCollection here and columnvalues on the value.
      if(object!=null){
         ((BusinessObject)object).delete();
         clearCachedRelation("ColumnValuesCollection");
         ((BusinessObject_Impl)object).clearCachedRelation("columnvalues");
      }
    }

   /**
    * All attributes are set to their default value.
    */
   private void initializeTheImplementationClass() throws Exception {
      // Defaults used before loading and before constructors assign: both key fields 0, type A,
      // valueSet true, required and isPreselect false, other strings empty.
      environment = 0;
      description = "";
      type = "A";
      valueSet = true;
      isPreselect = false;
      name = "";
      length = 0;
      mask = "";
      columndefinition = 0;
      defaultValue = "";
      required = false;
      externalName = "";
      externalOrigin = "";
   }

   /**
    * Update the DBImage with the actual data and update the transaction image.
    * @see TransactionImage
    */
   protected void updateDBImage() throws Exception {
      // Created lazily; later calls overwrite the same image object.
      if(currentDBImage == null) {
         currentDBImage = new DBImage();
      }
      currentDBImage.environment = environment;
      currentDBImage.description = description;
      currentDBImage.type = type;
      currentDBImage.valueSet = valueSet;
      currentDBImage.isPreselect = isPreselect;
      currentDBImage.name = name;
      currentDBImage.length = length;
      currentDBImage.mask = mask;
      currentDBImage.columndefinition = columndefinition;
      currentDBImage.defaultValue = defaultValue;
      currentDBImage.required = required;
      currentDBImage.externalName = externalName;
      currentDBImage.externalOrigin = externalOrigin;

      // The transaction image is filled only when none exists yet, so later writes do not move the
      // rollback point until commit forces a refresh.
      updateTransactionImage();

   }

   /**
    * Save the object unless it is under construction or its update
    * is deferred or held.
    */
   private void autoUpdate() throws Exception
   {
      // During construction nothing is marked or saved, which also stops assureStorage from
      // inserting a half-built object.
      if (underConstruction) return;
      if(deleted)
         throw new InvalidStateException("ECColumnDefinition is deleted!");

      dirty = true;

      // deferUpdate runs first and may register the object with the transaction even when
      // holdUpdate then skips the save; in both cases the object stays dirty for the later save.
      if(!deferUpdate() && !holdUpdate)
         save();
   }

   public void assureStorage() throws Exception {
      // Only unstored objects that are not deferred are forced out; holdUpdate is cleared for the
      // call, so even a batch inside set(bean) saves here, and is restored afterwards.
      if (!stored && !updateDefered)
      {
         boolean pre = holdUpdate;
         holdUpdate = false;
         autoUpdate();
         holdUpdate = pre;
      }
   }

   public void delete() throws Exception
   {
      // Deleting twice is a no-op.
      if(deleted)
         return;

      if (stored)
      {
         ConnectionProvider provider = getConnectionProvider();
         // An object deleted inside a transaction must be listening so that commit or rollback
         // reaches it; clearing updateDefered drops any deferral flag.
         if (!participatingInTransaction && provider instanceof AtomicDBTransaction) {
            ((AtomicDBTransaction) provider).addListener(this);
            participatingInTransaction = true;
            updateDefered = false;
         }


         // A snapshot is taken if none exists, so rollback can restore the deleted object's data
         // and its stored and deleted flags.
         if (currentDBImage == null)
            updateDBImage();
         updateTransactionImage();

         // The key is read through the getters; the object is already stored here, so
         // assureStorage does nothing.
         ECColumnDefinitionPK key = new ECColumnDefinitionPK();
         key.setEnvironment(getEnvironment());
         key.setColumndefinition(getColumndefinition());

         ((ECColumnDefinitionManager_Impl) ECColumnDefinitionManager_Impl.getInstance(dbd)).removeByPrimaryKey(key);
   }
      // Set even for an object that was never stored, which can then never be saved.
      deleted = true;

   }

   public void refreshData() throws Exception {
      // Pending changes are written first, so a deleted object throws here before any reload.
      save();

      // All cached relations are dropped, since related rows may have changed as well.
      relationalCache=null;

      ResultSet rs = null;
      try {
         // Reads the row again by the current primary key and loads it over the fields.
         rs = ((ECColumnDefinitionManager_Impl)ECColumnDefinitionManager_Impl.getInstance(dbd)).getResultSet((ECColumnDefinitionPK)getPrimaryKey());
         loadData(rs);
      }
      catch (FinderException e) {
         // A missing row is reported as deleted by another user.
         throw new DeletedException("Deleted by other user");
      }
      finally {
         // The ResultSet is closed on every path; a failure to close is only logged.
         if(rs != null)
         try{ rs.close(); }catch(Exception ex){Log.error(ex.getMessage());}
      }
   }

   public int hashCode() {

      // Zero means not yet computed. The value is derived once from the database id and both key
      // fields and then kept, even if those fields change later. A string that hashes to 0 is
      // recomputed on every call. Example: db id 1, environment 12 and columndefinition 3 give
      // "621421858_112_3".
      if(hashCode == 0) {
         try{
            // Wrapped because hashCode cannot throw checked exceptions.
            hashCode = (new String("621421858_" + dbd.getDBId() + environment + "_" + columndefinition)).hashCode();
         }catch(Exception e){throw new RuntimeException(e.getMessage());}
      }
      return hashCode;
   }

   public ECColumnDefinitionDataBean getDataBean() throws Exception {
      // Both public forms build a fresh bean; the private overload can also fill an existing one.
      return getDataBean(null);
   }

   public ECColumnDefinitionDataBean getECColumnDefinitionDataBean() throws Exception {
      return getDataBean(null);
   }

   private ECColumnDefinitionDataBean getDataBean(ECColumnDefinitionDataBean bean) throws Exception {

      if(bean==null) {
         bean = new ECColumnDefinitionDataBean();
      }

      // Reading the key through the getters means an unstored object may be saved before the bean
      // is filled.
      bean.setEnvironment(getEnvironment());
      bean.setDescription(getDescription());
      bean.setType(getType());
      bean.setValueSet(getValueSet());
      bean.setIsPreselect(getIsPreselect());
      bean.setName(getName());
      bean.setLength(getLength());
      bean.setMask(getMask());
      bean.setColumndefinition(getColumndefinition());
      bean.setDefaultValue(getDefaultValue());
      bean.setRequired(getRequired());
      bean.setExternalName(getExternalName());
      bean.setExternalOrigin(getExternalOrigin());

      return bean;
   }

   public boolean equals(Object object) {
      try
      {
         // instanceof alone would accept subclasses; the getClass check below narrows equality to
         // this exact class.
         if(object == null || ! (object instanceof ECColumnDefinition_Impl) ) {
            return false;
         }
         ECColumnDefinition_Impl bo = (ECColumnDefinition_Impl) object;

         // The key getters may save unstored objects on either side before the values are
         // compared.
         if (bo.getEnvironment() != this.getEnvironment()) return false;
         if (bo.getColumndefinition() != this.getColumndefinition()) return false;
         if (bo.getClass() != this.getClass()) return false; //Inheritance of implementation class is NOT supported!
         // The same key in a different database is not equal.
         if (bo.getDBId() != this.getDBId() ) return false;


         return true;
      }
      catch(Exception e)
      {
        // Any failure, such as a save triggered by the key getters, surfaces as an unchecked
        // exception, since equals cannot throw checked ones.
        throw new RuntimeException(e.getMessage());
      }

   }
   /**
    * Same as set(bean).
    */
   public void update(ECColumnDefinitionDataBean bean) throws Exception
   {
     set(bean);
   }
   public void set(ECColumnDefinitionDataBean bean) throws Exception {
      // preSet runs once up front, so an inactive transaction fails before any field is touched.
      preSet();
      boolean pre = holdUpdate;
      try{
         // While held, each setter marks the object dirty but does not save. The key getters'
         // assureStorage still inserts an unstored object, because it clears the hold for its own
         // call.
         holdUpdate = true;
         setEnvironment(bean.getEnvironment());
         setDescription(bean.getDescription());
         setType(bean.getType());
         setValueSet(bean.getValueSet());
         setIsPreselect(bean.getIsPreselect());
         setName(bean.getName());
         setLength(bean.getLength());
         setMask(bean.getMask());
         setColumndefinition(bean.getColumndefinition());
         setDefaultValue(bean.getDefaultValue());
         setRequired(bean.getRequired());
         setExternalName(bean.getExternalName());
         setExternalOrigin(bean.getExternalOrigin());
      }
      catch(Exception e) {
        throw e;
      }
      finally {
         holdUpdate = pre;
      }
      // One save for the whole bean, subject to the usual deferral and construction rules.
      autoUpdate();
   }

   public void save() throws Exception {
      // A deleted object cannot be saved.
      if(deleted) {
         throw new InvalidStateException(
               -1 /* No errocode available for this error condition*/
              ,"ECColumnDefinition is deleted!");
      }

      // Unstored objects are inserted whether dirty or not; stored ones are updated only when
      // dirty, so a clean stored object makes no database call.
      if(!stored) {
         insert();
      }
      else if(dirty) {
         update();
      }

      // Any deferral registration counts as handled once the object has been saved.
      updateDefered = false;

   }

   private void update() throws Exception {
      ConnectionProvider provider = getConnectionProvider();
      DBMapping mapping = provider.getDBMapping();
      DBConnection dbc;
      // Under a transaction the connection comes from getConnectionForUpdate, which is given this
      // object; otherwise a plain connection is taken from the provider.
      if(provider instanceof AtomicDBTransaction) {
         dbc = ((AtomicDBTransaction)provider).getConnectionForUpdate(this);
      }
      else
      {
          dbc = provider.getConnection();
      }
      // The image holds the values as last read or written; preSet sets it for stored objects
      // before their first change.
      DBImage image = currentDBImage;

      // Key under which the connection keeps the prepared UPDATE, so the SQL text is built only
      // when the connection has none under this key yet.
      StringBuffer key = new StringBuffer("nl.quarara.timeconnect.db.ECColumnDefinition.save");

      try {

         PreparedStatement prep = dbc.getPreparedStatement(key.toString());

         if (prep == null) {
            // Every column is set, and the WHERE clause matches every column against its last
            // known value, so a row changed by someone else since the image was taken matches
            // nothing.
            prep =  dbc.getPreparedStatement(key.toString(),

               " UPDATE " + provider.getPrefix() + pmd.getTableName(provider) + " SET " +
               pmd.getFieldName("environment", provider)  + " = ? , " +
               pmd.getFieldName("description", provider)  + " = ? , " +
               pmd.getFieldName("type", provider)  + " = ? , " +
               pmd.getFieldName("valueSet", provider)  + " = ? , " +
               pmd.getFieldName("isPreselect", provider)  + " = ? , " +
               pmd.getFieldName("name", provider)  + " = ? , " +
               pmd.getFieldName("length", provider)  + " = ? , " +
               pmd.getFieldName("mask", provider)  + " = ? , " +
               pmd.getFieldName("columndefinition", provider)  + " = ? , " +
               pmd.getFieldName("defaultValue", provider)  + " = ? , " +
               pmd.getFieldName("required", provider)  + " = ? , " +
               pmd.getFieldName("externalName", provider)  + " = ? , " +
               pmd.getFieldName("externalOrigin", provider)  + " = ?  WHERE " +
               pmd.getFieldName("environment", provider)  + " = ?  AND  " +
               pmd.getFieldName("description", provider)  + " = ?  AND  " +
               pmd.getFieldName("type", provider)  + " = ?  AND  " +
               pmd.getFieldName("valueSet", provider)  + " = ?  AND  " +
               pmd.getFieldName("isPreselect", provider)  + " = ?  AND  " +
               pmd.getFieldName("name", provider)  + " = ?  AND  " +
               pmd.getFieldName("length", provider)  + " = ?  AND  " +
               pmd.getFieldName("mask", provider)  + " = ?  AND  " +
               pmd.getFieldName("columndefinition", provider)  + " = ?  AND  " +
               pmd.getFieldName("defaultValue", provider)  + " = ?  AND  " +
               pmd.getFieldName("required", provider)  + " = ?  AND  " +
               pmd.getFieldName("externalName", provider)  + " = ?  AND  " +
               pmd.getFieldName("externalOrigin", provider)  + " = ? ");
           }

         // Parameters 1 to 13 are the new values in SET order and 14 to 26 the image values in
         // WHERE order; both must stay aligned with the SQL text.
         int parmIndex = 1;

         // JDBC types come from the provider's mapping of the Java type names int, String and
         // boolean.
         prep.setObject(parmIndex++, new Integer(environment), mapping.getJDBCTypeFor("int"));
         prep.setObject(parmIndex++, description, mapping.getJDBCTypeFor("String"));
         prep.setObject(parmIndex++, type, mapping.getJDBCTypeFor("String"));
         prep.setObject(parmIndex++, new Boolean(valueSet), mapping.getJDBCTypeFor("boolean"));
         prep.setObject(parmIndex++, new Boolean(isPreselect), mapping.getJDBCTypeFor("boolean"));
         prep.setObject(parmIndex++, name, mapping.getJDBCTypeFor("String"));
         prep.setObject(parmIndex++, new Integer(length), mapping.getJDBCTypeFor("int"));
         prep.setObject(parmIndex++, mask, mapping.getJDBCTypeFor("String"));
         prep.setObject(parmIndex++, new Integer(columndefinition), mapping.getJDBCTypeFor("int"));
         prep.setObject(parmIndex++, defaultValue, mapping.getJDBCTypeFor("String"));
         prep.setObject(parmIndex++, new Boolean(required), mapping.getJDBCTypeFor("boolean"));
         prep.setObject(parmIndex++, externalName, mapping.getJDBCTypeFor("String"));
         prep.setObject(parmIndex++, externalOrigin, mapping.getJDBCTypeFor("String"));

         prep.setObject(parmIndex++, new Integer(image.environment), mapping.getJDBCTypeFor("int"));
         prep.setObject(parmIndex++, image.description, mapping.getJDBCTypeFor("String"));
         prep.setObject(parmIndex++, image.type, mapping.getJDBCTypeFor("String"));
         prep.setObject(parmIndex++, new Boolean(image.valueSet), mapping.getJDBCTypeFor("boolean"));
         prep.setObject(parmIndex++, new Boolean(image.isPreselect), mapping.getJDBCTypeFor("boolean"));
         prep.setObject(parmIndex++, image.name, mapping.getJDBCTypeFor("String"));
         prep.setObject(parmIndex++, new Integer(image.length), mapping.getJDBCTypeFor("int"));
         prep.setObject(parmIndex++, image.mask, mapping.getJDBCTypeFor("String"));
         prep.setObject(parmIndex++, new Integer(image.columndefinition), mapping.getJDBCTypeFor("int"));
         prep.setObject(parmIndex++, image.defaultValue, mapping.getJDBCTypeFor("String"));
         prep.setObject(parmIndex++, new Boolean(image.required), mapping.getJDBCTypeFor("boolean"));
         prep.setObject(parmIndex++, image.externalName, mapping.getJDBCTypeFor("String"));
         prep.setObject(parmIndex++, image.externalOrigin, mapping.getJDBCTypeFor("String"));
            
            int n = prep.executeUpdate();
      // Zero rows means the row was changed or removed elsewhere; the object is rolled back,
      // fields included, before UpdateException is thrown.
      if(n==0) {
            rollback(true);
            throw new UpdateException("ECColumnDefinition modified by other user!",this);
      }
      // After success the image takes the new values, so the next update compares against them.
      updateDBImage();
      dirty = false;
      stored = true;

      // Registers once with the transaction so that commit or rollback reaches this object.
      if(provider instanceof AtomicDBTransaction && ! participatingInTransaction) {
         ((AtomicDBTransaction)provider).addListener(this);
         participatingInTransaction = true;
      }

      }
      catch (Exception e) {
         // JSQL exceptions are rethrown without logging; others are logged first.
         if (! (e instanceof JSQLException) )
            Log.error(e.getMessage());
         throw e;
      }
      finally {
         // The connection is returned on every path, success or failure.
         provider.returnConnection(dbc);
      }

   }

   private void insert() throws Exception {
      ConnectionProvider provider = getConnectionProvider();
      DBMapping mapping = provider.getDBMapping();
      DBConnection dbc;
      if(provider instanceof AtomicDBTransaction) {
         dbc= ((AtomicDBTransaction)provider).getConnectionForUpdate(this);
      }
      else {
         dbc = provider.getConnection();
      }

      // Set before the INSERT runs; both catch blocks reset it if the insert fails.
      stored = true;
      try {
         // The INSERT is prepared once per connection under this key and reused afterwards.
         PreparedStatement prep =  dbc.getPreparedStatement("nl.quarara.timeconnect.db.ECColumnDefinition.insert");

         if (prep == null) {
            prep =  dbc.getPreparedStatement("nl.quarara.timeconnect.db.ECColumnDefinition.insert","INSERT INTO " + provider.getPrefix() + pmd.getTableName(provider) + " ( " +
               pmd.getFieldName("environment", provider)  +
               ", " +
               pmd.getFieldName("description", provider)  +
               ", " +
               pmd.getFieldName("type", provider)  +
               ", " +
               pmd.getFieldName("valueSet", provider)  +
               ", " +
               pmd.getFieldName("isPreselect", provider)  +
               ", " +
               pmd.getFieldName("name", provider)  +
               ", " +
               pmd.getFieldName("length", provider)  +
               ", " +
               pmd.getFieldName("mask", provider)  +
               ", " +
               pmd.getFieldName("columndefinition", provider)  +
               ", " +
               pmd.getFieldName("defaultValue", provider)  +
               ", " +
               pmd.getFieldName("required", provider)  +
               ", " +
               pmd.getFieldName("externalName", provider)  +
               ", " +
               pmd.getFieldName("externalOrigin", provider)  +
               ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)");
         }

         // Parameter positions 1 to 13 follow the column order of the INSERT text.
         prep.setObject(1, new Integer(environment), mapping.getJDBCTypeFor("int"));
         prep.setObject(2, description, mapping.getJDBCTypeFor("String"));
         prep.setObject(3, type, mapping.getJDBCTypeFor("String"));
         prep.setObject(4, new Boolean(valueSet), mapping.getJDBCTypeFor("boolean"));
         prep.setObject(5, new Boolean(isPreselect), mapping.getJDBCTypeFor("boolean"));
         prep.setObject(6, name, mapping.getJDBCTypeFor("String"));
         prep.setObject(7, new Integer(length), mapping.getJDBCTypeFor("int"));
         prep.setObject(8, mask, mapping.getJDBCTypeFor("String"));
         prep.setObject(9, new Integer(columndefinition), mapping.getJDBCTypeFor("int"));
         prep.setObject(10, defaultValue, mapping.getJDBCTypeFor("String"));
         prep.setObject(11, new Boolean(required), mapping.getJDBCTypeFor("boolean"));
         prep.setObject(12, externalName, mapping.getJDBCTypeFor("String"));
         prep.setObject(13, externalOrigin, mapping.getJDBCTypeFor("String"));

       prep.executeUpdate();
         // stored is false while the image is taken, so a first transaction image records the
         // object as not stored, and a rollback then removes it from the persistence cache.
         stored = false;
         updateDBImage();
         stored = true;
         dirty = false;

         // The newly written object is registered in the persistence manager's cache.
         DBPersistenceManager.cache(this);

      if(provider instanceof AtomicDBTransaction && !participatingInTransaction) {

         ((AtomicDBTransaction)provider).addListener(this);
         participatingInTransaction = true;


      }
      }
      catch (CreateException e) {
         // A failed insert leaves the object unstored, so a later save tries the INSERT again.
         stored = false;
         throw e;
      }
      catch (Exception e) {
         stored = false;
         Log.error(e.getMessage());
         throw e;
      }
      finally {
         provider.returnConnection(dbc);
      }

   }

   public void preSet() throws Exception {
      // During construction there is no validation, no snapshot and no dirty mark.
      if (underConstruction) return;
      // Fails fast when the provider is a transaction that has not been started.
      validateProvider();
      // The first change to a stored object freezes its database image, which update later uses to
      // find the unchanged row.
      if (currentDBImage == null && stored)
         updateDBImage();

      dirty = true;
   }

  /**
   * Providers that are not transactions pass without any check.
   */
  private void validateProvider() throws Exception {

      ConnectionProvider provider = getConnectionProvider();

      if(provider instanceof AtomicDBTransaction) {
        if(!((AtomicDBTransaction)provider).isActive()) {
            throw new Exception(
              "Current transaction set but not active! "
              + "Start transaction before modifying BusinessObjects!"
            );
         }
      }

   }

   /**
    * Copy the DB image into the transaction image if the connection
    * provider is a transaction and no transaction image exists yet.
    * @see AtomicDBTransaction
    */
   protected void updateTransactionImage() throws Exception {
      // Copies only when no transaction image exists yet.
      updateTransactionImage(false);
   }

   protected void updateTransactionImage(boolean forse) throws Exception {
      ConnectionProvider provider = getConnectionProvider();
      // Does nothing outside an AtomicDBTransaction. Without forse the copy is made only if no
      // image exists; commit passes true to move it to the committed state. currentDBImage must be
      // set before this runs.
      if((transactionImage == null || forse) && provider instanceof AtomicDBTransaction ) {
         if(transactionImage == null) {
            transactionImage = new TransactionImage();
         }
         if(transactionImage.dbImage == null) {
            transactionImage.dbImage = new DBImage();
         }
         transactionImage.dbImage.environment = currentDBImage.environment;
         transactionImage.dbImage.description = currentDBImage.description;
         transactionImage.dbImage.type = currentDBImage.type;
         transactionImage.dbImage.valueSet = currentDBImage.valueSet;
         transactionImage.dbImage.isPreselect = currentDBImage.isPreselect;
         transactionImage.dbImage.name = currentDBImage.name;
         transactionImage.dbImage.length = currentDBImage.length;
         transactionImage.dbImage.mask = currentDBImage.mask;
         transactionImage.dbImage.columndefinition = currentDBImage.columndefinition;
         transactionImage.dbImage.defaultValue = currentDBImage.defaultValue;
         transactionImage.dbImage.required = currentDBImage.required;
         transactionImage.dbImage.externalName = currentDBImage.externalName;
         transactionImage.dbImage.externalOrigin = currentDBImage.externalOrigin;

         // The stored and deleted flags are recorded, so rollback restores the object's lifecycle
         // state as well as its data.
         transactionImage.stored = stored;
         transactionImage.deleted = deleted;
      }
   }

   /**
    * Reset data to the transaction data
    */
   public void rollback(boolean includeBOFields) throws Exception
   {
      // Cached relations are cleared first, since they may hold objects from the discarded
      // changes.
      if(relationalCache!=null)
         relationalCache.clear();

      updateDefered = false;

      // Without a transaction image there is nothing to restore.
      if(transactionImage==null)
         return;

      // The database image is reset to the snapshot, so the next update matches the row as it was
      // at the rollback point.
      currentDBImage.environment = transactionImage.dbImage.environment;
      currentDBImage.description = transactionImage.dbImage.description;
      currentDBImage.type = transactionImage.dbImage.type;
      currentDBImage.valueSet = transactionImage.dbImage.valueSet;
      currentDBImage.isPreselect = transactionImage.dbImage.isPreselect;
      currentDBImage.name = transactionImage.dbImage.name;
      currentDBImage.length = transactionImage.dbImage.length;
      currentDBImage.mask = transactionImage.dbImage.mask;
      currentDBImage.columndefinition = transactionImage.dbImage.columndefinition;
      currentDBImage.defaultValue = transactionImage.dbImage.defaultValue;
      currentDBImage.required = transactionImage.dbImage.required;
      currentDBImage.externalName = transactionImage.dbImage.externalName;
      currentDBImage.externalOrigin = transactionImage.dbImage.externalOrigin;

      // With true the visible fields are reverted too; update passes true after its optimistic
      // update matched no row.
      if(includeBOFields) {
         environment = transactionImage.dbImage.environment;
         description = transactionImage.dbImage.description;
         type = transactionImage.dbImage.type;
         valueSet = transactionImage.dbImage.valueSet;
         isPreselect = transactionImage.dbImage.isPreselect;
         name = transactionImage.dbImage.name;
         length = transactionImage.dbImage.length;
         mask = transactionImage.dbImage.mask;
         columndefinition = transactionImage.dbImage.columndefinition;
         defaultValue = transactionImage.dbImage.defaultValue;
         required = transactionImage.dbImage.required;
         externalName = transactionImage.dbImage.externalName;
         externalOrigin = transactionImage.dbImage.externalOrigin;

      }

      stored = transactionImage.stored;
      deleted = transactionImage.deleted;
      participatingInTransaction = false;

      // An object whose snapshot says not stored, for example one inserted in this transaction,
      // leaves the persistence cache.
      if(!stored) {
         DBPersistenceManager.removeFromCache(this);
      }
   }

   /**
    * Update the transaction image as the transaction has been committed.
    */
    public void commit() throws Exception
   {
      // A committed delete removes the object from the persistence cache; otherwise the snapshot
      // is forced to the current database image, which becomes the new rollback point.
      if(deleted) {
         DBPersistenceManager.removeFromCache(this);
      }
      else {
         updateTransactionImage(true);
      }

      participatingInTransaction = false;
         updateDefered = false;
   }

   /**
    * Get the meta data of the Impl class
    */
   public PersistenceMetaData getPersistenceMetaData() {
      return pmd;
   }

   /**
    * Are we deleted?
    */
   public boolean isDeleted() {
      return deleted;
   }

   /**
    * The database id of the BusinessObject according to the database id
    * as defined by the persistence manager.
    * @see DBConfig
    */
   public int getDBId() {
      return dbd.getDBId();
   }

   public DBData getDBData() {
      return dbd;
   }

   protected boolean deferUpdate() throws Exception {

      // With deferral disabled in the configuration, autoUpdate may save at once.
      if(!deferUpdates) {
         return false;
      }

      // Registers only once; outside a transaction nothing is deferred and false is returned.
      if(!updateDefered){
         ConnectionProvider provider = getConnectionProvider();
         if(provider instanceof AtomicDBTransaction) {
            ((AtomicDBTransaction)provider).setDeferedForUpdate(this);
            updateDefered = true;
         }
      }

      return updateDefered;
   }

   /**
    * Check whether a relation is present in the proprietary cache.
    * @param relation name of the cached relation.
    * @see #addCachedRelationObject
    * @see #clearCachedRelation
    * @see #getCachedRelationObject
    */
   protected boolean isCachedRelation(String relation) {
      // False when no relation has ever been cached.
      return relationalCache==null ? false : relationalCache.containsKey(relation);
   }

   /**
    * Add an object to the proprietary cache and return the added object.
    * @param relation name of the cached relation.
    * @param object the object to add.
    * @see #clearCachedRelation
    * @see #getCachedRelationObject
    * @see #isCachedRelation
    */
   public Object addCachedRelationObject(String relation, Object object) {

      // With relation caching disabled, the object passes through without being stored.
      if(! cacheRelations) {
         return object;
      }

      if(relationalCache == null) {
         relationalCache = new HashMap();
      }
      // Lists are fixated before caching; readers get copies through getCachedRelationObject.
      if(object instanceof ArrayListImpl) {
         ((ArrayListImpl)object).fixate();
      }
      relationalCache.put(relation, object);

      return object;

   }

   /**
    * Get a 'cached' object from the proprietary object cache - if available.
    * Will return NULL if the object is not in the cache.
    * @param relation name of the cached relation.
    * @see #addCachedRelationObject
    * @see #clearCachedRelation
    * @see #isCachedRelation
    */
   protected Object getCachedRelationObject(String relation) {

      // Null when nothing has been cached yet.
      if(relationalCache == null) {
         return null;
      }

      Object o = relationalCache.get(relation);

      // A cached single object that has since been deleted reads as null.
      if(o instanceof BusinessObject_Impl)
         return ((BusinessObject_Impl) o).isDeleted() ? null : o;

      // Callers change only the returned copy, never the cached list; x steps back after each
      // removal so the element that moves into its place is still checked.
      if(o instanceof ArrayListImpl) {
         //return a copy (baseCopy)
         ArrayList list = ((ArrayListImpl) o).getBaseCopy();

         // Objects deleted since caching are left out of the returned copy.
         for (int x = 0; x < list.size(); x++)
            if (((BusinessObject_Impl) list.get(x)).isDeleted())
               list.remove(x--);
         return list;
      }

      // Other cached values, including a cached null, are returned as they were stored.
      return o;

   }

   /**
    * Remove a relation from the proprietary cache.
    * @param relation name of the cached relation.
    * @see #addCachedRelationObject
    * @see #getCachedRelationObject
    * @see #isCachedRelation
    */
   public void clearCachedRelation(String relation) {

      // Nothing to clear when the cache was never created.
      if(relationalCache == null)
         return;

      relationalCache.remove(relation);

   }

   /**
    * Image of the business object data as last read from or written to the database.
    * @see TransactionImage
    */
   private static final class DBImage implements Serializable
   {
      /**
       * Mirrors every persistent field, so update can bind the whole old row into its WHERE
       * clause.
       */
      private int environment;
      private String description;
      private String type;
      private boolean valueSet;
      private boolean isPreselect;
      private String name;
      private int length;
      private String mask;
      private int columndefinition;
      private String defaultValue;
      private boolean required;
      private String externalName;
      private String externalOrigin;
            
   }

   /**
    * Storage of business object data for transactions.
    * @see DBImage
    * @see #rollback
    * @see #updateTransactionImage
    */
   private static final class TransactionImage implements Serializable
   {
      /**
       * Snapshot of the database image at the rollback point, kept together with the stored and
       * deleted flags of that moment.
       */
      private DBImage dbImage;
      boolean stored;
      boolean deleted;
   }

}
