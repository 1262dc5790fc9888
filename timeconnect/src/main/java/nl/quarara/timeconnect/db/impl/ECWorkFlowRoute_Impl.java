/*
 * Persists one workflow route row (route number, description and an active flag) and fetches the
 * detail rows and preselect routes that point at it. Every setter goes through preSet and then
 * autoUpdate: preSet records the last known column values in a DBImage, and autoUpdate then saves
 * at once, holds the save while a data bean is applied, or hands it to an AtomicDBTransaction.
 * save inserts a new row or runs an update whose WHERE clause must match the DBImage. A
 * TransactionImage taken at the first write in a transaction lets rollback restore state and lets
 * commit refresh it. The relation getters narrow a Query by this route and pass it to the related
 * managers, and the unfiltered detail collection can be cached per object.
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
import nl.quarara.timeconnect.db.ECWorkFlowPreselectRoute;
import nl.quarara.timeconnect.db.ECWorkFlowRoute;
import nl.quarara.timeconnect.db.ECWorkFlowRouteDataBean;
import nl.quarara.timeconnect.db.ECWorkFlowRouteDetail;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;

/**
 * commit and rollback are the listener callbacks; the object registers itself through addListener
 * on its first insert, update or delete under an AtomicDBTransaction.
 */
public class ECWorkFlowRoute_Impl implements ECWorkFlowRoute,BusinessObject_Impl, DBTransactionListener {

   private static final String APPLICATION = "tc"; 
   /**
    * Maps the logical attribute names route, description and active to table and column names for
    * each connection provider; every SQL string and loadData depend on it.
    */
   private static final PersistenceMetaData pmd = PersistenceMetaDataECWorkFlowRoute.getInstance();
   /**
    * Used in addDetailsFor to write this route's key into a detail object's route attribute by
    * name.
    */
   private static final AttributeAccessor generalAccessor = new AttributeAccessor();
   protected static final boolean verbose = Log.debug();
   protected static final DOMImplementation domImplementation = DBConfig.getDOMImplementation();
   protected static final boolean autoUpdate = true;
   /**
    * When false, addCachedRelationObject stores nothing, so getDetailsForCollection queries on
    * every call.
    */
   protected static final boolean cacheRelations = DBConfig.getCacheObjectRelations();
   /**
    * Read by deferUpdate; when false, changes are always saved immediately unless holdUpdate is
    * set.
    */
   protected static final boolean deferUpdates = DBConfig.getDeferUpdates();
   
   
   /**
    * True once this object has been handed to the transaction for a deferred save; save, commit
    * and rollback clear it, and while it is set assureStorage does not force an insert.
    */
   protected boolean updateDefered;
   /**
    * While true, autoUpdate only marks the object dirty, which lets set(bean) apply three setters
    * before a single save.
    */
   protected boolean holdUpdate;
   /**
    * Marks changes not yet written; save runs an UPDATE only when this is set on a stored object.
    */
   protected boolean dirty;
   /**
    * Tells whether the row exists, which decides between insert and update and whether the
    * relation getters query at all.
    */
   protected boolean stored;
   protected boolean deleted;
   /**
    * Makes preSet and autoUpdate return at once, so setters called from a constructor only assign
    * fields and never reach the database.
    */
   protected boolean underConstruction; 
   /**
    * Prevents registering with the same AtomicDBTransaction twice; commit and rollback reset it.
    */
   protected boolean participatingInTransaction;
   /**
    * Cached result of hashCode; zero means not yet computed.
    */
   protected int hashCode;
   /**
    * Relation name to cached result; transient, so it is not serialized, and it stays null until
    * something is cached.
    */
   protected transient HashMap relationalCache;
   
   
   /**
    * State captured at the first write in a transaction, which rollback restores.
    */
   private TransactionImage transactionImage;
   /**
    * Column values believed to be in the database row; update uses them in its WHERE clause to
    * detect changes made by others.
    */
   private DBImage currentDBImage;
   
   protected DBData dbd; 
   
   
   
   /**
    * Attribute values as held in memory; they can differ from currentDBImage until save succeeds.
    */
   protected long route;
   protected String description;
   protected String active;
   
   
   /**
    * Binds the object to the default database of the tc application.
    */
   protected ECWorkFlowRoute_Impl() throws Exception {
      this(DBData.getDefaultDBData(APPLICATION)); 
   }
   
   
   protected ECWorkFlowRoute_Impl(DBData _dbd) throws Exception {
      dbd = _dbd; 
      initializeTheImplementationClass();
   }
   
   
   /**
    * Builds an unsaved object with the given key; because underConstruction is set, setRoute only
    * assigns the field and no insert happens here.
    */
   protected ECWorkFlowRoute_Impl(DBData _dbd, long _route) throws Exception {
      dbd = _dbd;
      initializeTheImplementationClass();
      try {
         underConstruction = true;
         setRoute(_route);
      } finally {
         underConstruction = false;
      }
   }
   
   
   /**
    * Accepts only the exact bean class, so a subclass of ECWorkFlowRouteDataBean is rejected; the
    * values are copied without touching the database.
    */
   protected ECWorkFlowRoute_Impl(DBData _dbd, ECWorkFlowRouteDataBean bean) throws Exception {
      dbd = _dbd;
      if (!bean.getClass().getName().equals("nl.quarara.timeconnect.db.ECWorkFlowRouteDataBean"))
         throw new IllegalArgumentException("JSQL: Tried to instantiate ECWorkFlowRoute with "+bean.getClass().getName()+ "!! Use nl.quarara.timeconnect.db.ECWorkFlowRouteDataBean instead !");
      initializeTheImplementationClass();
      try {
         underConstruction = true;
         setRoute(bean.getRoute());
         setDescription(bean.getDescription());
         setActive(bean.getActive());
      } finally {
         underConstruction = false;
      }   
   }
   
   
   /**
    * Constructor. Used only during retrieval of the ResultSet.
    */
   public ECWorkFlowRoute_Impl(DBData _dbd, ResultSet rs) throws Exception {
      // stored is set only after loading; currentDBImage stays null until the first preSet takes a
      // snapshot of the loaded values.
      dbd = _dbd;
      loadData(rs);
      stored = true;
   }
   
   
   /**
    * Resets every field to its default and then reads each column under the name pmd gives for the
    * current provider.
    */
   public void loadData(ResultSet rs) throws Exception {
      initializeTheImplementationClass();
      ConnectionProvider provider = getConnectionProvider();
      route = rs.getLong(pmd.getFieldName("route",provider));
      description = rs.getString(pmd.getFieldName("description",provider));
      active = rs.getString(pmd.getFieldName("active",provider));
      // An existing image takes these freshly loaded values; without one, the next preSet snapshots them.
      if (currentDBImage != null) {
         currentDBImage.route = route;
         currentDBImage.description = description;
         currentDBImage.active = active;
      }
   }

  
   protected ConnectionProvider getConnectionProvider() throws Exception{
      return DBPersistenceManager.getConnectionProvider(dbd);
   }


   /**
    * Boxes the route as a Long; through getRoute this can insert an unsaved object first.
    */
   public Object getPrimaryKey() throws Exception {return new Long(getRoute());}


   /**
    * assureStorage writes a new, unsaved object before its key is handed out, so a caller never
    * gets the key of a row that does not exist yet.
    */
   public long getRoute() throws Exception {
      assureStorage();
      return route;
   }
   
   
   public String getDescription() throws Exception {
      return description;
   }
   
   
   public String getActive() throws Exception {
      return active;
   }
   
   
   /**
    * Returns the first matching detail row, or null for an unsaved object without running a query.
    */
   public ECWorkFlowRouteDetail getDetailsForObject(Query query) throws Exception {
      //If the object is not yet written to the Datasource we know there is no relation
      if (!stored)
         return null; 
      else if (query == null)
         query = QueryFactory.create();
      QueryImplementation queryImpl = (QueryImplementation) query;
      String baseFilter = "route = ?route";
      // The caller's Query is changed in place: its route parameter and relation filter are
      // overwritten.
      queryImpl.setParameter("route",getRoute());
      queryImpl.setRelationFilter(baseFilter);
      return ECWorkFlowRouteDetailManager_Impl.getInstance(dbd).getFirstObject(query);
   }


   public Collection getDetailsForCollection(Query query) throws Exception {
      //The result is only cached when no query is given
      boolean nullQuery = query==null;
      // Only a call without a query uses the cache; a given query always goes to the manager.
      if (nullQuery && isCachedRelation("DetailsForCollection")) 
         return (Collection) getCachedRelationObject("DetailsForCollection");
      //If the object is not yet written to the Datasource we know there is no relation
      else if (!stored)
         return new ArrayList();
      else if (query == null)
         query = QueryFactory.create();
      QueryImplementation queryImpl = (QueryImplementation) query;
      String baseFilter = "route = ?route";
      queryImpl.setParameter("route",getRoute());
      queryImpl.setRelationFilter(baseFilter);
      // addCachedRelationObject returns the same collection it stores, so the first unfiltered
      // call both fills the cache and returns the result.
      if (nullQuery) 
            return (Collection) addCachedRelationObject("DetailsForCollection",ECWorkFlowRouteDetailManager_Impl.getInstance(dbd).getCollection(query));
      else
         return ECWorkFlowRouteDetailManager_Impl.getInstance(dbd).getCollection(query);
   }


   /**
    * An unsaved object gets an empty document whose root element is data, and the database is not
    * queried.
    */
   public Document getDetailsForDocument(Query query) throws Exception {
      //If the object is not yet written to the Datasource we know there is no relation.
      if (!stored)
         return domImplementation.createDocument("","data",null);
      else if (query == null)
         query = QueryFactory.create();
      QueryImplementation queryImpl = (QueryImplementation) query;
      String baseFilter = "route = ?route";
      queryImpl.setParameter("route",getRoute());
      queryImpl.setRelationFilter(baseFilter);
      return ECWorkFlowRouteDetailManager_Impl.getInstance(dbd).getDocument(query);
   }
   
   
   /**
    * For an unsaved object, an empty fragment is created from a new empty document.
    */
   public DocumentFragment getDetailsForDocumentFragment(Query query) throws Exception {
      //If the object is not yet written to the Datasource we know there is no relation.
      if (!stored)
         return domImplementation.createDocument("","data",null).createDocumentFragment();
      else if (query == null)
         query = QueryFactory.create();
      QueryImplementation queryImpl = (QueryImplementation) query;
      String baseFilter = "route = ?route";
      queryImpl.setParameter("route",getRoute());
      queryImpl.setRelationFilter(baseFilter);
      return ECWorkFlowRouteDetailManager_Impl.getInstance(dbd).getDocumentFragment(query);
   }
   

   public ArrayList getDetailsForDocumentFragmentArrayList(Query query) throws Exception {
      //If the object is not yet written to the Datasource we know there is no relation.
      if (!stored)
         return new ArrayList();
      else if (query == null)
         query = QueryFactory.create();
      QueryImplementation queryImpl = (QueryImplementation) query;
      String baseFilter = "route = ?route";
      queryImpl.setParameter("route",getRoute());
      queryImpl.setRelationFilter(baseFilter);
      return ECWorkFlowRouteDetailManager_Impl.getInstance(dbd).getDocumentFragmentArrayList(query);
   }   
   
   
   /**
    * Same route filter as the detail getters, but sent to the preselect route manager; returns
    * null for an unsaved object.
    */
   public ECWorkFlowPreselectRoute getECWorkFlowPreselectRoutesReferencingECWorkFlowRouteAsRouteForObject(Query query) throws Exception {
      //If the object is not yet written to the Datasource we know there is no relation
      if (!stored)
         return null; 
      else if (query == null)
         query = QueryFactory.create();
      QueryImplementation queryImpl = (QueryImplementation) query;
      String baseFilter = "route = ?route";
      queryImpl.setParameter("route",getRoute());
      queryImpl.setRelationFilter(baseFilter);
      return ECWorkFlowPreselectRouteManager_Impl.getInstance(dbd).getFirstObject(query);
   }
   
   
   /**
    * These results are never cached, unlike getDetailsForCollection.
    */
   public java.util.Collection getECWorkFlowPreselectRoutesReferencingECWorkFlowRouteAsRouteForCollection(Query query) throws Exception {
      //If the object is not yet written to the Datasource we know there is no relation
      if (!stored)
         return new ArrayList();
      else if (query == null)
         query = QueryFactory.create();
      QueryImplementation queryImpl = (QueryImplementation) query;
      String baseFilter = "route = ?route";
      queryImpl.setParameter("route",getRoute());
      queryImpl.setRelationFilter(baseFilter);
      return ECWorkFlowPreselectRouteManager_Impl.getInstance(dbd).getCollection(query);
   }


   public Document getECWorkFlowPreselectRoutesReferencingECWorkFlowRouteAsRouteForDocument(Query query) throws Exception {
      if (!stored)
         return domImplementation.createDocument("","data",null);
      else if (query == null)
         query = QueryFactory.create();
      QueryImplementation queryImpl = (QueryImplementation) query;
      String baseFilter = "route = ?route";
      queryImpl.setParameter("route",getRoute());
      queryImpl.setRelationFilter(baseFilter);
      return ECWorkFlowPreselectRouteManager_Impl.getInstance(dbd).getDocument(query);
   }


   public DocumentFragment getECWorkFlowPreselectRoutesReferencingECWorkFlowRouteAsRouteForDocumentFragment(Query query) throws Exception {
      if (!stored)
         return domImplementation.createDocument("","data",null).createDocumentFragment();
      else if (query == null)
         query = QueryFactory.create();
      QueryImplementation queryImpl = (QueryImplementation) query;
      String baseFilter = "route = ?route";
      queryImpl.setParameter("route",getRoute());
      queryImpl.setRelationFilter(baseFilter);
      return ECWorkFlowPreselectRouteManager_Impl.getInstance(dbd).getDocumentFragment(query);
   }


   public java.util.ArrayList getECWorkFlowPreselectRoutesReferencingECWorkFlowRouteAsRouteForDocumentFragmentArrayList(Query query) throws Exception {
      if (!stored)
         return new ArrayList();
      else if (query == null)
         query = QueryFactory.create();
      QueryImplementation queryImpl = (QueryImplementation) query;
      String baseFilter = "route = ?route";
      queryImpl.setParameter("route",getRoute());
      queryImpl.setRelationFilter(baseFilter);
      return ECWorkFlowPreselectRouteManager_Impl.getInstance(dbd).getDocumentFragmentArrayList(query);
   }

   
   
   /**
    * Collects only the preselect routes that reference this route; detail rows are not included.
    */
   public Collection referencedByBusinessObjects() throws Exception{
      ArrayList list = new ArrayList();
   list.addAll(getECWorkFlowPreselectRoutesReferencingECWorkFlowRouteAsRouteForCollection(null));
      return list;
   }
   
   
 
   /**
    * Changing the key goes through the normal save, so update matches the old route from
    * currentDBImage and writes the new one; getRoute may insert an unsaved object first.
    */
   public void setRoute(long _route) throws Exception {
      if (_route == getRoute()) 
         return;
      preSet(); 
      route = _route;
      autoUpdate();
   }


   /**
    * A null description is stored as an empty string, the same default
    * initializeTheImplementationClass uses, so null and empty never trigger separate saves.
    */
   public void setDescription(String _description) throws Exception {
      if (_description == null) 
         _description = "";
      if (_description.equals(getDescription()))
         return;
      preSet();
      description = _description;
      autoUpdate();
   }


   /**
    * A null active flag becomes "J", the default set in initializeTheImplementationClass; setting
    * the current value again is a no-op.
    */
   public void setActive(String _active) throws Exception {
      if (_active == null) 
         _active = "J";
      if (_active.equals(getActive()))
         return;
      preSet();
      active = _active;
      autoUpdate();
   }
   
   
   /**
    * Every element must be an ECWorkFlowRouteDetail, or the cast fails; elements handled before a
    * failure stay saved.
    */
   public void addDetailsFor(Collection collection) throws Exception {
      ECWorkFlowRouteDetail object;
      Iterator it = collection.iterator();
      while (it.hasNext()) {
         object = (ECWorkFlowRouteDetail) it.next();
         addDetailsFor(object);
      } 
   }
   
   
   /**
    * The detail is linked by writing this route into its route attribute and saving it; it then
    * caches this route under routeOf so the detail's back reference needs no query.
    */
   public void addDetailsFor(ECWorkFlowRouteDetail object) throws Exception {
      if (object != null) {
         if (!PersistenceMetaDataECWorkFlowRouteDetail.getInstance().isPersistable(object))
            throw new Exception("Tried to attach to a ECWorkFlowRoute an ECWorkFlowRouteDetail that is not valid implementation class!!");
         assureStorage(); //Eerst self opslaan
         ((BusinessObject)object).preSet(); 
         //Set the attribute in the required class: 
         generalAccessor.setAttribute(object,"route",getRoute());
         ((BusinessObject_Impl)object).save();
         ((BusinessObject_Impl)object).addCachedRelationObject("routeOf",this);  
      }
      // The cached detail collection is dropped even for a null argument, so the next unfiltered
      // call queries again.
      clearCachedRelation("DetailsForCollection");
   }
   
   
   public void removeDetailsFor(Collection collection) throws Exception {
      ECWorkFlowRouteDetail object;
      Iterator it = collection.iterator();
      while (it.hasNext()) {
         object = (ECWorkFlowRouteDetail) it.next();
         removeDetailsFor(object);
      }
   }
   
   
   /**
    * The detail row is deleted, not just unlinked, and both cache directions are cleared.
    */
   public void removeDetailsFor(ECWorkFlowRouteDetail object) throws Exception {
      if (object != null) {
         ((BusinessObject)object).delete();
         //Removing the delete object from the relational cache of this object.
         clearCachedRelation("DetailsForCollection");
         ((BusinessObject_Impl)object).clearCachedRelation("routeOf");
      }
   }
   
   
   /**
    * Default values for a new object; loadData also calls this before reading a row.
    */
   private void initializeTheImplementationClass() throws Exception {
      route = 0;
      description = "";
      active = "J";
   }
   
   
   /**
    * Takes a snapshot of the current fields as the database values, after a successful write or
    * before the first change to a stored object.
    */
   protected void updateDBImage() throws Exception {
      if (currentDBImage == null)
         currentDBImage = new DBImage();
      currentDBImage.route = route;
      currentDBImage.description = description;
      currentDBImage.active = active;
      // The transaction image is only taken if none exists yet, so it keeps the state from before
      // the transaction's first write.
      updateTransactionImage();
   }
   
   
   /**
    * Turns a field change into a save: a deleted object throws, and otherwise the object is saved
    * now unless the save is deferred to the transaction or held by set(bean).
    */
   private void autoUpdate() throws Exception {
      if (underConstruction) 
         return;
      if (deleted) 
         throw new InvalidStateException("ECWorkFlowRoute is deleted!");
      dirty = true;
      if (!deferUpdate() && !holdUpdate)
         save();
   }

   
   /**
    * Clears holdUpdate for the duration, so that even inside set(bean) an unsaved object is
    * inserted before its key is read.
    */
   public void assureStorage() throws Exception {
      if (!(stored || updateDefered)) {
         boolean pre = holdUpdate;
         holdUpdate = false;
         autoUpdate();
         holdUpdate = pre;
      }
   }
    
  
   /**
    * For a stored row, the object registers with the transaction and makes sure both images exist
    * before removal, so rollback can restore it; an unsaved object is only flagged.
    */
   public void delete() throws Exception {
      if (deleted)
         return;
      if (stored) {
         ConnectionProvider provider = getConnectionProvider();
         if (!participatingInTransaction) {
            if (provider instanceof AtomicDBTransaction){
               ((AtomicDBTransaction)provider).addListener(this);
               participatingInTransaction = true;
               updateDefered = false;
            }
         }
         // An object loaded from a ResultSet has no DBImage until its first change, so one is
         // built here from the current values.
         if (currentDBImage == null) updateDBImage();
         updateTransactionImage();
         ((ECWorkFlowRouteManager_Impl)ECWorkFlowRouteManager_Impl.getInstance(dbd)).removeByPrimaryKey(getRoute());
      }
      // After this, autoUpdate and save throw InvalidStateException, while rollback can clear the
      // flag again from the transaction image.
      deleted = true;
   }
   
   
   /** 
    * The data is reloaded from the database into this in-memory object. 
    */
   public void refreshData() throws Exception {
      // Pending changes are written first, so reloading does not silently discard them.
      save();
      // relationalCache may reference modified objects
      relationalCache = null;
      ResultSet rs = null;
      try {
         // A missing row shows up as FinderException and is reported as DeletedException.
         rs = ((ECWorkFlowRouteManager_Impl)ECWorkFlowRouteManager_Impl.getInstance(dbd)).getResultSet((Long)getPrimaryKey());
         loadData(rs);
      } catch (FinderException e){
         throw new DeletedException("Deleted by other user");
      } finally {
         if (rs != null) {
            try {
               rs.close();
            } catch (Exception e){Log.error(e.getMessage());}
         }
      }
   }



   /** 
    * Compares two objects to see if they are equal. 
    * Objects are equal when they have the same route, the same class and the same database.
    */
   public boolean equals(Object object) {
      // Two objects are equal when their route, exact runtime class and database id all match; the
      // value of getRoute can cause an insert on either object.
      try {
         if ( object == null || !(object instanceof ECWorkFlowRoute_Impl))
            return false;
         ECWorkFlowRoute_Impl bo = (ECWorkFlowRoute_Impl) object;
         if (bo.getRoute() != getRoute())
            return false;
         if (((Object)bo).getClass() != ((Object)this).getClass())
            return false;
         if (bo.getDBId() == getDBId())
            return true;
         //Same data but from another database: unequal.
         return false;
      } catch (Exception e) { throw new RuntimeException(e.getMessage()); }  
   }
   
   
   /**
    * Builds the hash from a fixed string, the database id and the route, and keeps the first
    * result, so a later route change does not change the hash.
    */
   public int hashCode() {
      if (hashCode == 0)
         try {
            String processClass = "192760945";
            hashCode = (processClass+"_"+dbd.getDBId()+route).hashCode();
         } catch (Exception e) { throw new RuntimeException(e.getMessage()); }  
      return hashCode;
   }
   
   
   public ECWorkFlowRouteDataBean getDataBean() throws Exception {
      return getDataBean(null);
   }


   public ECWorkFlowRouteDataBean getECWorkFlowRouteDataBean() throws Exception {
      return getDataBean(null);
   }


   /**
    * Copies the three attributes into a new bean; reading the route can insert an unsaved object.
    */
   private ECWorkFlowRouteDataBean getDataBean(ECWorkFlowRouteDataBean bean) throws Exception {
      if (bean==null)
         bean = new ECWorkFlowRouteDataBean();
      bean.setRoute(getRoute());
      bean.setDescription(getDescription());
      bean.setActive(getActive());
      return bean;   
   }   
   
   public void update(ECWorkFlowRouteDataBean bean) throws Exception{
      set(bean);
   }
   

   /**
    * Applies a whole bean with a single save: preSet takes one snapshot, holdUpdate makes each
    * setter only mark the object dirty, and the final autoUpdate writes once, for example one
    * UPDATE instead of three.
    */
   public void set(ECWorkFlowRouteDataBean bean) throws Exception {
      preSet();
      boolean pre = holdUpdate;
      try {
         holdUpdate = true;
         setRoute(bean.getRoute());
         setDescription(bean.getDescription());
         setActive(bean.getActive());
      } catch (Exception e) {
         throw e;   
      } finally {
         // The previous holdUpdate value is restored even when a setter throws, so nested callers
         // keep their own hold.
         holdUpdate = pre;
      }
      autoUpdate();   
   }
   
   
   /**
    * The current in-memory Java object is written to persistant storage.
    * In case of a RDBMS an insert or update is done on the underlying records.
    */
   public void save() throws Exception {
      // A new object is inserted; a stored object is updated only when dirty, so an unchanged
      // stored object causes no SQL.
      if (deleted)
         throw new InvalidStateException(-1,"ECWorkFlowRoute is deleted!");
      if (!stored)
          insert();
      else if (dirty)
          update();
      updateDefered = false;
   }
   

   /**
    * Optimistic update: the WHERE clause matches all three columns against currentDBImage. If
    * another user changed the description from A to B, then WHERE description = A matches no row
    * and n is 0.
    */
   private void update() throws Exception {
      ConnectionProvider provider = getConnectionProvider();
      DBMapping mapping = provider.getDBMapping();
      DBConnection dbc;
      if (provider instanceof AtomicDBTransaction)
         dbc = ((AtomicDBTransaction)provider).getConnectionForUpdate(this);
      else
         dbc = provider.getConnection();
      DBImage image = currentDBImage; 
      StringBuffer key = new StringBuffer("nl.quarara.timeconnect.db.ECWorkFlowRoute.save");
      try {
         PreparedStatement prep = dbc.getPreparedStatement(key.toString());
         // The prepared statement is cached on the connection under a fixed key; it is only built
         // from the SQL text when the cache has none.
         if (prep==null)
            prep = dbc.getPreparedStatement(key.toString()," UPDATE "+provider.getPrefix()+pmd.getTableName(provider)+" SET "+pmd.getFieldName("route",provider)+" = ? , "+pmd.getFieldName("description",provider)+" = ? , "+pmd.getFieldName("active",provider)+" = ?  WHERE "+pmd.getFieldName("route",provider)+" = ?  AND  "+pmd.getFieldName("description",provider)+" = ?  AND  "+pmd.getFieldName("active",provider)+" = ? ");
         int parmIndex = 1;   
         prep.setObject(parmIndex++,new Long(route),mapping.getJDBCTypeFor("long"));
         prep.setObject(parmIndex++,description,mapping.getJDBCTypeFor("String"));
         prep.setObject(parmIndex++,active,mapping.getJDBCTypeFor("String"));
         // The last three parameters come from the image, in the same order as the WHERE columns.
         prep.setObject(parmIndex++,new Long(image.route),mapping.getJDBCTypeFor("long"));
         prep.setObject(parmIndex++,image.description,mapping.getJDBCTypeFor("String"));
         prep.setObject(parmIndex++,image.active,mapping.getJDBCTypeFor("String"));
         int n = prep.executeUpdate();
         // When no row matched, memory and the images are restored from the transaction image
         // before the exception is raised.
         if (n == 0) {
            rollback(true); /** updateImages must be valid!*/
            throw new UpdateException("ECWorkFlowRoute modified by other user!",this);
         }
         // The row now holds the new values, so the image is brought up to date before the next
         // update compares against it.
         updateDBImage();
         dirty = false;
         stored = true;
         if (provider instanceof AtomicDBTransaction)   
            if (!participatingInTransaction) {
               ((AtomicDBTransaction)provider).addListener(this);
               participatingInTransaction = true;
         }
      } catch (Exception e){ 
         if (!(e instanceof JSQLException)) 
            Log.error(e.getMessage());
         throw e;   
      } finally {
         provider.returnConnection(dbc);
      }
   }
   
   
   /**
    * Writes all three columns in one INSERT; a failure sets stored back to false, so a later save
    * tries the insert again.
    */
   private void insert() throws Exception {
      ConnectionProvider provider = getConnectionProvider();
      DBMapping mapping = provider.getDBMapping();
      DBConnection dbc;
      if (provider instanceof AtomicDBTransaction)
         dbc = ((AtomicDBTransaction)provider).getConnectionForUpdate(this);
      else
         dbc = provider.getConnection();
      stored = true; //insertion in the cache is done in a later stage
      try {
         PreparedStatement prep = dbc.getPreparedStatement("nl.quarara.timeconnect.db.ECWorkFlowRoute.insert");
         if (prep==null)
            prep = dbc.getPreparedStatement("nl.quarara.timeconnect.db.ECWorkFlowRoute.insert","INSERT INTO "+provider.getPrefix()+pmd.getTableName(provider)+" ( "+pmd.getFieldName("route",provider)+", "+pmd.getFieldName("description",provider)+", "+pmd.getFieldName("active",provider)+") VALUES (?,?,?)"); 
         prep.setObject(1,new Long(route),mapping.getJDBCTypeFor("long"));
         prep.setObject(2,description,mapping.getJDBCTypeFor("String"));
         prep.setObject(3,active,mapping.getJDBCTypeFor("String"));
         prep.executeUpdate();
         // stored is briefly false while the images are built, so the transaction image records
         // the object as not stored; a rollback then removes it from the persistence cache.
         stored = false;
         updateDBImage();
         stored = true;
         dirty = false;
         // The object enters the shared persistence cache only after the insert succeeds.
         DBPersistenceManager.cache(this);
         if (provider instanceof AtomicDBTransaction)   
            if (!participatingInTransaction){
               ((AtomicDBTransaction)provider).addListener(this);
               participatingInTransaction = true;
            }
      } catch (CreateException e) {
         stored = false;
         throw e;
      } catch (Exception e){ 
         stored = false;
         Log.error(e.getMessage());
         throw e; 
      } finally {
         provider.returnConnection(dbc);
      }
   }
   
   
   /**
    * Must run before a field changes: it checks that any transaction is active and takes a
    * snapshot of the database values of a stored object the first time, so update can match the
    * old row.
    */
   public void preSet() throws Exception {
      if (underConstruction) 
         return;
      validateProvider();
      if (currentDBImage==null && stored)
         updateDBImage();
      dirty = true;
   }
   
   
   /**
    * Any change made while a transaction provider is set but not started is rejected.
    */
   private void validateProvider() throws Exception {
      ConnectionProvider provider = getConnectionProvider();
      if (provider instanceof AtomicDBTransaction){
         if (!((AtomicDBTransaction)provider).isActive())
            throw new Exception("Current transaction set but not active! Start transaction before modifying BusinessObjects!");
      }   
   }
   
   
   protected void updateTransactionImage() throws Exception {
      updateTransactionImage(false);
   }
   
   
   /**
    * The image is only taken under an AtomicDBTransaction, and then once unless forced;
    * currentDBImage must already exist, because its values are copied.
    */
   protected void updateTransactionImage(boolean forse) throws Exception {
      ConnectionProvider provider = getConnectionProvider();
      if ((transactionImage == null || forse) && provider instanceof AtomicDBTransaction){
         if (transactionImage == null)
            transactionImage = new TransactionImage();
         if (transactionImage.dbImage == null)
            transactionImage.dbImage = new DBImage();
         transactionImage.dbImage.route = currentDBImage.route;
         transactionImage.dbImage.description = currentDBImage.description;
         transactionImage.dbImage.active = currentDBImage.active;
         transactionImage.stored = stored;
         transactionImage.deleted = deleted;
      }
   }
   
   
   /** 
    * Restores the state saved in the transaction image.
    * @param includeBOFields also restore the attribute values of this object
    */

   public void rollback(boolean includeBOFields) throws Exception {
      // Called on update conflicts and as a transaction callback; without a transaction image
      // there is nothing to restore beyond clearing the caches.
      if (relationalCache != null)
         relationalCache.clear();
      updateDefered = false;
      if (transactionImage == null)
         return; //image is not yet made
      // The database image always goes back to the start state; the attribute fields only do so
      // when includeBOFields is true.
      currentDBImage.route = transactionImage.dbImage.route;
      currentDBImage.description = transactionImage.dbImage.description;
      currentDBImage.active = transactionImage.dbImage.active;
      if (includeBOFields){
         route = transactionImage.dbImage.route;
         description = transactionImage.dbImage.description;
         active = transactionImage.dbImage.active;
      }
      stored = transactionImage.stored;
      deleted = transactionImage.deleted;
      participatingInTransaction = false;
      // An object whose insert is undone leaves the shared cache, so nobody finds a row that no
      // longer exists.
      if (!stored)
         DBPersistenceManager.removeFromCache(this);
   }

   /**
    * A deleted object leaves the cache; otherwise the transaction image is forced to the committed
    * state, so a later rollback returns to this point.
    */
   public void commit() throws Exception{
      if (deleted) {
         DBPersistenceManager.removeFromCache(this);
      } else {
         updateTransactionImage(true);
      }
      participatingInTransaction = false;
      updateDefered = false;
   }
   
   
   public PersistenceMetaData getPersistenceMetaData(){
      return pmd;
   }
    
   public boolean isDeleted() {return deleted;}
   public int getDBId(){ return dbd.getDBId(); }
   public DBData getDBData(){ return dbd; }
   
   //Registers this object for a deferred update in the current transaction
   protected boolean deferUpdate() throws Exception {
      // With deferral disabled, or without a transaction provider, this returns false and
      // autoUpdate saves immediately.
      if (!deferUpdates)
         return false;
      //Only execute once
      if (!updateDefered){
         ConnectionProvider provider = getConnectionProvider();
         if (provider instanceof AtomicDBTransaction) {
            ((AtomicDBTransaction)provider).setDeferedForUpdate(this);
            updateDefered = true;
         }
      }
      // true means autoUpdate skips the save, because the transaction holds the object for a later
      // update.
      return updateDefered;
   }

   
   protected boolean isCachedRelation(String relation){
      return (relationalCache==null)? false: relationalCache.containsKey(relation); 
   }
   
   
   /**
    * ArrayListImpl results are fixated before they are cached; the object is returned unchanged
    * either way.
    */
   public Object addCachedRelationObject(String relation, Object object) {
      if (!cacheRelations)
         return object;
      if (relationalCache == null)
         relationalCache = new HashMap();
      if (object instanceof ArrayListImpl) 
         ((ArrayListImpl)object).fixate();
      relationalCache.put(relation,object);
      return object;
   }
   
   
   /**
    * Cached entries that have been deleted since are hidden: a deleted business object reads as
    * null, and collections come back as a copy without deleted members.
    */
   protected Object getCachedRelationObject(String relation){
      if (relationalCache==null)
         return null;
      else {  
         Object o = relationalCache.get(relation); 
         if (o instanceof BusinessObject_Impl)
            return ((BusinessObject_Impl)o).isDeleted()? null:o;
         else if (o instanceof ArrayListImpl) {
            //Return a copy without the deleted objects
            ArrayList list = ((ArrayListImpl)o).getBaseCopy();
            // x-- re-checks the same index after a removal; for [a, deleted b, c] the loop removes
            // b at index 1, then tests c, which has moved to index 1.
            for (int x=0;x<list.size();x++)
               if (((BusinessObject_Impl) list.get(x)).isDeleted())
                  list.remove(x--);
            return list;
         }
         return o;
      }
   }
   
   
   /**
    * Removing one entry forces the next unfiltered getter call to query again.
    */
   public void clearCachedRelation(String relation){
      if (relationalCache != null)
         relationalCache.remove(relation);
   }
   
   
   /**
    * The values last written to or read from the row for one object.
    */
   private final static class DBImage implements Serializable{
      private long route;
      private String description;
      private String active;
   }
   
    
   /**
    * The object's state at the start of its transaction: the column values plus the stored and
    * deleted flags.
    */
   private final static class TransactionImage implements Serializable{
      private DBImage dbImage;
      boolean stored;
      boolean deleted;
   }


}
