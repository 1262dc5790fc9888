/*
 * Persists one application setting row (identifier, value, environment), keyed by environment plus
 * identifier. Setters call preSet to snapshot the database values and mark the object dirty, then
 * autoUpdate. autoUpdate either saves at once through insert or update, or hands the object to an
 * active AtomicDBTransaction for a deferred write. update matches the row on the last known
 * database values, so a change by another writer makes it fail. A transaction image records the
 * state at the first change so rollback can restore it, and commit refreshes that image.
 * Environment lookups are kept in a per-object relation cache.
 */
package nl.quarara.timeconnect.db.impl;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;

import nl.quarara.jeelog.Log;
import nl.quarara.jsql.AtomicDBTransaction;
import nl.quarara.jsql.BusinessObject_Impl;
import nl.quarara.jsql.DBConfig;
import nl.quarara.jsql.DBData;
import nl.quarara.jsql.DBPersistenceManager;
import nl.quarara.jsql.exception.CreateException;
import nl.quarara.jsql.exception.DeletedException;
import nl.quarara.jsql.exception.FinderException;
import nl.quarara.jsql.exception.InvalidStateException;
import nl.quarara.jsql.exception.JSQLException;
import nl.quarara.jsql.exception.UpdateException;
import nl.quarara.jsql.impl.ArrayListImpl;
import nl.quarara.jsql.sql.AttributeAccessor;
import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.DBConnection;
import nl.quarara.jsql.sql.DBMapping;
import nl.quarara.jsql.sql.PersistenceMetaData;
import nl.quarara.timeconnect.db.ECApplicationSettings;
import nl.quarara.timeconnect.db.ECApplicationSettingsPK;

import org.w3c.dom.DOMImplementation;

/**
 * Registers itself as a listener on an AtomicDBTransaction on its first write or delete; commit
 * and rollback below keep the transaction image in step with that transaction.
 */
public class ECApplicationSettings_Impl implements ECApplicationSettings,nl.quarara.jsql.BusinessObject_Impl,nl.quarara.jsql.DBTransactionListener{
	/**
	 * Application name the no-argument constructor passes to DBData.getDefaultDBData.
	 */
	private static final String APPLICATION = "tc";

	/**
	 * Maps the logical names "identifier", "value" and "environment" to table and column names for
	 * each provider; every SQL string and ResultSet read goes through it.
	 */
	private static final PersistenceMetaData pmd = PersistenceMetaDataECApplicationSettings.getInstance();

	private static final AttributeAccessor generalAccessor = new AttributeAccessor();

	protected static final boolean verbose = Log.debug();

	protected static final DOMImplementation domImplementation = DBConfig.getDOMImplementation();

	protected static final boolean autoUpdate = true;

	protected static final boolean cacheRelations = DBConfig.getCacheObjectRelations();
	
	/**
	 * When true and the provider is an AtomicDBTransaction, autoUpdate registers the object with
	 * the transaction instead of saving it immediately.
	 */
	protected static final boolean deferUpdates = DBConfig.getDeferUpdates();

	/**
	 * True once this object is registered for a deferred write; save, commit, rollback and a
	 * transactional delete clear it, and assureStorage treats it as good as stored.
	 */
	protected boolean updateDefered;

	/**
	 * While true, autoUpdate only marks the object dirty; set() uses it so three field changes
	 * produce a single write.
	 */
	protected boolean holdUpdate;	

	/**
	 * update() runs only when this is true; preSet and autoUpdate set it and a successful insert
	 * or update clears it.
	 */
	protected boolean dirty;

	/**
	 * True once a row exists for this object, either after insert or after loading from a
	 * ResultSet.
	 */
	protected boolean stored;

	protected boolean deleted;

	protected boolean underConstruction;

	protected boolean participatingInTransaction;

	/**
	 * Computed on first use; zero means not yet computed.
	 */
	protected int hashCode;

	/**
	 * Relation name to related object; stays null until the first addCachedRelationObject call and
	 * is not serialized.
	 */
	protected transient HashMap relationalCache;

	/**
	 * State captured at the first change inside a transaction; rollback restores from it.
	 */
	private TransactionImage transactionImage;
	/**
	 * Column values as last written to or read from the database; update() uses them as its WHERE
	 * criteria. loadData sets it to null, and preSet rebuilds it before the next change.
	 */
	private DBImage currentDBImage;


	protected DBData dbd;

	protected String identifier;
	protected String value;
	protected int environment;

	/**
	 * Uses the default DBData registered for APPLICATION.
	 */
	protected ECApplicationSettings_Impl() throws Exception {
		this(DBData.getDefaultDBData(ECApplicationSettings_Impl.APPLICATION));
	}

	protected ECApplicationSettings_Impl(DBData _dbd) throws Exception {
		dbd = _dbd;
		initializeTheImplementationClass();
	}
	
	
	/**
	 * Key-only constructor; because underConstruction is set, the setters neither snapshot nor
	 * save, so no row exists until save or assureStorage runs.
	 */
	protected ECApplicationSettings_Impl(DBData _dbd, int _environment, java.lang.String _identifier) throws Exception {
		this.dbd = _dbd;
		initializeTheImplementationClass();
		try {
			/// We tell the implementation class that this object is in construction through the setting of this flag.
			/// This allows other set methods to not do autoupdate (store the object in the DB)
			underConstruction = true;
			setEnvironment(_environment);
			setIdentifier(_identifier);
			/// No more constructions.
		}
		finally {
			underConstruction = false;
		}
	}
	
	

	/**
	 * Compares the exact class name, so subclasses of the data bean are rejected with
	 * IllegalArgumentException.
	 */
	protected ECApplicationSettings_Impl(DBData _dbd, nl.quarara.timeconnect.db.ECApplicationSettingsDataBean bean) throws Exception {
		dbd = _dbd;
		if (!bean.getClass().getName().equals("nl.quarara.timeconnect.db.ECApplicationSettingsDataBean")){
			throw new IllegalArgumentException("JSQL: Tried to instantiate ECApplicationSettings with "+bean.getClass().getName()+"!! Use nl.quarara.timeconnect.db.ECApplicationSettingsDataBean instead !");
		}
		initializeTheImplementationClass();
		try {
			/// We tell the implementation class that this object is in construction through the setting of this flag.
			/// This allows other set methods to not do autoupdate (store the object in the DB)
			underConstruction = true;
			setIdentifier(bean.getIdentifier());
			setValue(bean.getValue());
			setEnvironment(bean.getEnvironment());
			/// No more constructions.
		}
		finally {
			underConstruction = false;
		}
	}
	
	

	/**
	 * Builds the object from the current row of rs, which the caller must already have positioned;
	 * it is marked stored, and currentDBImage stays null until the first preSet takes a snapshot.
	 */
	public ECApplicationSettings_Impl(DBData _dbd, ResultSet rs) throws Exception {
		dbd = _dbd;
		loadData(rs);
		stored = true;
	}

	/**
	 * Resets all fields to their defaults, then reads each column by its mapped name. Clearing
	 * currentDBImage makes the next preSet snapshot the freshly loaded values.
	 */
	public void loadData(ResultSet rs) throws Exception {
		initializeTheImplementationClass();
		ConnectionProvider provider = getConnectionProvider();
		identifier = rs.getString(pmd.getFieldName("identifier",provider)); 
		value = rs.getString(pmd.getFieldName("value",provider)); 
		environment = rs.getInt(pmd.getFieldName("environment",provider)); 
		currentDBImage = null;
	}

	protected ConnectionProvider getConnectionProvider() throws Exception{
		return DBPersistenceManager.getConnectionProvider(dbd);
	}
	
	
	/**
	 * Builds a new key from the current environment and identifier; those getters call
	 * assureStorage, so an unsaved object may be inserted here.
	 */
	@Override
	public Object getPrimaryKey() throws Exception {		
		ECApplicationSettingsPK key = 	new ECApplicationSettingsPK();
		key.setEnvironment(getEnvironment());
		key.setIdentifier(getIdentifier());
		return key;
	}
	
	
	/**
	 * Reading a key field first calls assureStorage, so an unsaved object outside construction is
	 * written, or deferred, before its key is returned.
	 */
	@Override
	public java.lang.String getIdentifier() throws Exception {
		assureStorage();
		return identifier;
	}

	@Override
	public java.lang.String getValue() throws Exception {
		return value;
	}

	@Override
	public int getEnvironment() throws Exception {
		assureStorage();
		return environment;
	}
	

	/**
	 * A cache hit is returned directly; a cached object that has since been deleted comes back as
	 * null. Environment 0 means no owner. Otherwise the environment is looked up by primary key
	 * and the result is cached. A FinderException yields null and nothing is cached.
	 */
	public nl.quarara.timeconnect.db.ECEnvironment getOwnedByECEnvironmentAsSettings() throws Exception{
	 if (isCachedRelation("ownedByECEnvironmentAsSettings")){
		 return (nl.quarara.timeconnect.db.ECEnvironment)getCachedRelationObject("ownedByECEnvironmentAsSettings");
	 }
	 if ((getEnvironment() ==  0)) {
		return null;
	 }
	 try{
		 return (nl.quarara.timeconnect.db.ECEnvironment)addCachedRelationObject("ownedByECEnvironmentAsSettings",((ECEnvironmentManager_Impl)ECEnvironmentManager_Impl.getInstance(dbd)).findByPrimaryKey(getEnvironment()));
	 }
	 catch (FinderException fe){
		 return null;
	 }
	}
	
	/**
	 * Same lookup as the previous method, stored under the cache key "groupsFor"; both resolve the
	 * same environment id.
	 */
	public nl.quarara.timeconnect.db.ECEnvironment getGroupsFor() throws Exception{
	 if (isCachedRelation("groupsFor")){
		 return (nl.quarara.timeconnect.db.ECEnvironment)getCachedRelationObject("groupsFor");
	 }
	 if ((getEnvironment() ==  0)) {
		return null;
	 }
	 try{
		 return (nl.quarara.timeconnect.db.ECEnvironment)addCachedRelationObject("groupsFor",((ECEnvironmentManager_Impl)ECEnvironmentManager_Impl.getInstance(dbd)).findByPrimaryKey(getEnvironment()));
	 }
	 catch (FinderException fe){
		 return null;
	 }
	}
	
	/**
	 * Tries the two environment relations in order and returns the first non-null result, or null
	 * if neither resolves.
	 */
	@Override
	public nl.quarara.jsql.BusinessObject ownedByBusinessObject() throws Exception{
		nl.quarara.jsql.BusinessObject owningBusinessObject = null;
		if ((owningBusinessObject = getOwnedByECEnvironmentAsSettings()) != null){
			return owningBusinessObject;
		}
		if ((owningBusinessObject = getGroupsFor()) != null){
			return owningBusinessObject;
		}
		return owningBusinessObject;
	}
	
	
	/**
	 * Null is normalised to "", so null and "" count as the same value. An unchanged value returns
	 * before preSet, so nothing is written. The comparison goes through getIdentifier, which can
	 * insert an unsaved object before the new value is applied.
	 */
	public void setIdentifier(java.lang.String _identifier) throws Exception {
		if (_identifier == null) _identifier="";
		if (_identifier.equals(getIdentifier())) return;
		preSet();
		identifier= _identifier;
		autoUpdate();
	}

	@Override
	public void setValue(java.lang.String _value) throws Exception {
		if (_value == null) _value="";
		if (_value.equals(getValue())) return;
		preSet();
		value= _value;
		autoUpdate();
	}

	/**
	 * Same pattern as setIdentifier without null handling; setting the current value is a no-op.
	 */
	public void setEnvironment(int _environment) throws Exception {
		if (_environment == getEnvironment()) return;
		preSet();
		environment = _environment;
		autoUpdate();
	}

	
	/**
	 * Defaults: empty strings and environment 0, which the relation getters read as no owning
	 * environment.
	 */
	private void initializeTheImplementationClass() throws Exception {
		identifier = "";
		value = "";
		environment = 0;
	}

	/**
	 * Copies the fields into currentDBImage, creating it on first use, then lets
	 * updateTransactionImage record it if this is the transaction's first change.
	 */
	protected void updateDBImage() throws Exception{
		if (currentDBImage == null){
			currentDBImage = new DBImage();
		}
		currentDBImage.identifier = identifier;
		currentDBImage.value = value;
		currentDBImage.environment = environment;
		updateTransactionImage();
	}

	/**
	 * Throws if the object is deleted. Otherwise it marks the object dirty and saves only when the
	 * write is neither deferred to a transaction nor held by set().
	 */
	private void autoUpdate() throws Exception {
		if (underConstruction) return;
		if (deleted) throw new InvalidStateException("ECApplicationSettings is deleted!");
		dirty = true;		
		if (!deferUpdate() && !holdUpdate){
			save();
		}
		

	}

	@Override
	public void assureStorage() throws Exception{
	 if (this.stored || this.updateDefered){
		 return;
	 }
	 boolean pre = holdUpdate;
	 holdUpdate = false;
	 autoUpdate();
	 holdUpdate = pre;
	}
	
	
	@Override
	public void delete() throws Exception {
	if (deleted) return;
	if (stored){
		ConnectionProvider provider = getConnectionProvider();
		if (!participatingInTransaction && provider instanceof AtomicDBTransaction){
			((AtomicDBTransaction)provider).addListener(this);
			participatingInTransaction = true;
			updateDefered = false;
		}
		ECApplicationSettingsPK key = 	new ECApplicationSettingsPK();
		key.setEnvironment(getEnvironment());
		key.setIdentifier(getIdentifier());
		if (currentDBImage == null) updateDBImage(); else updateTransactionImage();
		((ECApplicationSettingsManager_Impl)ECApplicationSettingsManager_Impl.getInstance(dbd)).removeByPrimaryKey(key);
	}
	deleted = true;
	}
	
	
	/**
	 * Saves pending changes first, which throws if the object is deleted. It then drops the
	 * relation cache and reloads by primary key. A FinderException becomes DeletedException. The
	 * ResultSet is always closed, and a failure to close is only logged.
	 */
	public void refreshData() throws Exception {
	save();
	relationalCache = null;
	ResultSet rs = null;
	try {
	rs = ((ECApplicationSettingsManager_Impl)ECApplicationSettingsManager_Impl.getInstance(dbd)).getResultSet((ECApplicationSettingsPK)getPrimaryKey());
	loadData(rs);
	}
	catch (FinderException e){
		throw new DeletedException("Deleted by other user");
	}
	finally{
		if (rs != null){
			try{
			rs.close();
			}
			catch (Exception e){
				Log.error(e.getMessage());
			}
		}
	}
	}
	
	
	/**
	 * The hash comes from a fixed prefix, the DB id, environment and identifier. For example, DB
	 * id 3, environment 12 and identifier "x" give "-1237276902_312_x". It is cached after the
	 * first call, so later key changes do not alter it.
	 */
	public int hashCode(){
	if (hashCode == 0) {
	try {
	hashCode = new String("-1237276902_"+
			dbd.getDBId()+environment+"_"+identifier).hashCode();
	}
	catch (Exception e){
	throw new RuntimeException(e.getMessage());
	}
	}
	return hashCode;
	}
	
	@Override
	public nl.quarara.timeconnect.db.ECApplicationSettingsDataBean getDataBean() throws Exception {
		return getDataBean(null);
	}
	
	@Override	
	public nl.quarara.timeconnect.db.ECApplicationSettingsDataBean getECApplicationSettingsDataBean() throws Exception {
		return getDataBean(null);
	}
	
	/**
	 * Fills a new bean when none is passed; the key getters may trigger assureStorage.
	 */
	private nl.quarara.timeconnect.db.ECApplicationSettingsDataBean getDataBean(nl.quarara.timeconnect.db.ECApplicationSettingsDataBean bean) throws Exception {
		if (bean == null) bean = new nl.quarara.timeconnect.db.ECApplicationSettingsDataBean();
		bean.setIdentifier(getIdentifier());
		bean.setValue(getValue());
		bean.setEnvironment(getEnvironment());
		return bean;
	}
	
	
	@Override	
	public boolean equals(Object object){
		try {
			if (object == null || !(object instanceof ECApplicationSettings_Impl))
				return false;
			ECApplicationSettings_Impl bo = (ECApplicationSettings_Impl) object;
			if (bo.getEnvironment() != this.getEnvironment()) return false;
			if (bo.getIdentifier() == null){
				if (this.getIdentifier() != null) return false;
			}
			else{
				if (!bo.getIdentifier().equals(this.getIdentifier())) return false;
			}
			// getClass must be equal
			if (bo.getClass() != this.getClass()) return false;
			if (bo.getDBId() == this.getDBId()) {
				return true;
			}
		}
		catch(Exception e){
			throw new RuntimeException(e.getMessage());
		}
		return false;		
	}
	
	
	@Override	
	public void update(nl.quarara.timeconnect.db.ECApplicationSettingsDataBean bean) throws Exception {
		set(bean);
		
	}
	
	/**
	 * Snapshots once, applies all three setters while holdUpdate is set so they only mark dirty,
	 * then restores the previous hold and lets one autoUpdate write everything. Because preSet
	 * marks dirty, the write happens even if no value changed.
	 */
	public void set(nl.quarara.timeconnect.db.ECApplicationSettingsDataBean bean) throws Exception {
		preSet();
		boolean pre = holdUpdate;
		try {
			holdUpdate = true;
			setIdentifier(bean.getIdentifier());
			setValue(bean.getValue());
			setEnvironment(bean.getEnvironment());
		}catch (Exception e){throw e;}
		finally{
			holdUpdate = pre;
		}
		autoUpdate();
	}
	

	@Override
	public void save() throws Exception {
		if (deleted) throw new InvalidStateException(-1,"ECApplicationSettings is deleted!");
	if (!stored) {
		insert();
	}
	else{
		if (dirty) {
			update();
		}
	}
	updateDefered = false;
	}
	
	/**
	 * Optimistic update: it sets the new values WHERE all three columns still equal
	 * currentDBImage, which preSet must have filled. The statement is cached per connection under
	 * a fixed key and built on first use. Inside an AtomicDBTransaction the connection comes from
	 * the transaction.
	 */
	private void update() throws Exception {
	ConnectionProvider provider = getConnectionProvider();
	DBMapping mapping = provider.getDBMapping();
	DBConnection dbc;
	if (provider instanceof AtomicDBTransaction){
		dbc = ((AtomicDBTransaction)provider).getConnectionForUpdate(this);
	}
	else {
		dbc = provider.getConnection();
	}	
	DBImage image = currentDBImage;
	StringBuffer key = new StringBuffer("nl.quarara.timeconnect.db.ECApplicationSettings.save");
	try{
	PreparedStatement prep = dbc.getPreparedStatement(key.toString());
	if (prep == null){
	prep = dbc.getPreparedStatement(key.toString(),
	" UPDATE "+provider.getPrefix()+pmd.getTableName(provider)+" SET "+pmd.getFieldName("identifier",provider)+" = ? , "+pmd.getFieldName("value",provider)+" = ? , "+pmd.getFieldName("environment",provider)+" = ?  WHERE "+pmd.getFieldName("identifier",provider)+" = ?  AND  "+pmd.getFieldName("value",provider)+" = ?  AND  "+pmd.getFieldName("environment",provider)+" = ? ");
	}
	int parmIndex = 1;
	prep.setObject(parmIndex++,identifier,mapping.getJDBCTypeFor("String"));
	prep.setObject(parmIndex++,value,mapping.getJDBCTypeFor("String"));
	prep.setObject(parmIndex++,new Integer(environment),mapping.getJDBCTypeFor("int"));
	prep.setObject(parmIndex++,image.identifier,mapping.getJDBCTypeFor("String"));
	prep.setObject(parmIndex++,image.value,mapping.getJDBCTypeFor("String"));
	prep.setObject(parmIndex++,new Integer(image.environment),mapping.getJDBCTypeFor("int"));
	int n = prep.executeUpdate();
	// No row matched the old values, so another writer changed or removed it; rollback(true)
	// restores fields, image and flags before the exception.
	if (n == 0) {
		rollback(true);
	throw new UpdateException("ECApplicationSettings modified by other user!",this);
	}
	// The database now holds the new values, so they become the image the next update will match
	// on.
	updateDBImage();
	dirty = false;
	stored = true;
	if (provider instanceof AtomicDBTransaction && !participatingInTransaction) {
	((AtomicDBTransaction)provider).addListener(this);
	participatingInTransaction = true;
	}
	}
	catch (Exception e){
	// JSQL exceptions are rethrown without logging; any other exception is logged first, then
	// rethrown.
	if (!(e instanceof JSQLException)){
	Log.error(e.getMessage());
	}
	throw e;
	}
	finally{
		// The connection goes back to the provider on success and on failure.
		provider.returnConnection(dbc);
	}
	}
	
	/**
	 * Writes all three columns in one INSERT, then snapshots the image, registers the object in
	 * the persistence cache and joins the transaction.
	 */
	private void insert() throws Exception {
	ConnectionProvider provider = getConnectionProvider();
	DBMapping mapping = provider.getDBMapping();
	DBConnection dbc;
	if (provider instanceof AtomicDBTransaction){
		dbc = ((AtomicDBTransaction)provider).getConnectionForUpdate(this);
	}
	else {
		dbc = provider.getConnection();
	}	
	// Set before the insert runs so that the object reads as stored while it is inserted; the
	// transaction image taken in updateDBImage records it as not yet stored. Both catch blocks
	// reset it if the insert fails.
	stored = true;
	try {
			
		
PreparedStatement prep = dbc.getPreparedStatement("nl.quarara.timeconnect.db.ECApplicationSettings.insert");
	if (prep == null){
	prep = dbc.getPreparedStatement("nl.quarara.timeconnect.db.ECApplicationSettings.insert","INSERT INTO "+provider.getPrefix()+pmd.getTableName(provider)+" ( "+pmd.getFieldName("identifier",provider)+", "+pmd.getFieldName("value",provider)+", "+pmd.getFieldName("environment",provider)+") VALUES (?,?,?)");
	}
	prep.setObject(1,identifier,mapping.getJDBCTypeFor("String"));
	prep.setObject(2,value,mapping.getJDBCTypeFor("String"));
	prep.setObject(3,new Integer(environment),mapping.getJDBCTypeFor("int"));
	prep.executeUpdate();
	stored = false;
	updateDBImage();
	stored = true;
	dirty = false;
	// Added to the DBPersistenceManager cache; rollback removes it again when the transaction
	// image says the object was not stored.
	DBPersistenceManager.cache(this);
	if (provider instanceof AtomicDBTransaction && !participatingInTransaction) {
	((AtomicDBTransaction)provider).addListener(this);
	participatingInTransaction = true;
	}
	}
	catch (CreateException e){
	stored = false;
	throw e;
	}
	catch (Exception e){		
	stored = false;
	Log.error(e.getMessage());
	throw e;
	}
	finally{
		provider.returnConnection(dbc);
	}
	}
	
	
		@Override
		public void preSet() throws Exception{
		if (underConstruction) return;
		validateProvider();
		if (currentDBImage == null && stored){
			updateDBImage();
		}
		dirty = true;
		}

	/**
	 * Providers that are not AtomicDBTransaction always pass; an inactive transaction raises a
	 * plain Exception.
	 */
	private void validateProvider() throws Exception{
		ConnectionProvider provider = getConnectionProvider();
		if (provider instanceof AtomicDBTransaction && 
				!((AtomicDBTransaction)provider).isActive()){
			throw new Exception("Current transaction set but not active! Start transaction before modifying BusinessObjects!");
		}
	}
	
	protected void updateTransactionImage() throws Exception{
		updateTransactionImage(false);
	}
	
	/**
	 * Acts only with an AtomicDBTransaction, and only on the first call unless forse is true,
	 * which commit passes. Copies currentDBImage, which must be non-null, plus the stored and
	 * deleted flags.
	 */
	protected void updateTransactionImage(boolean forse) throws Exception{
		ConnectionProvider provider = getConnectionProvider();
		if ((transactionImage == null || forse) && //only first modification key
				(provider instanceof AtomicDBTransaction)){	//only in transaction situation
			if (transactionImage == null){
				transactionImage = new TransactionImage();
			}
			if (transactionImage.dbImage == null){
				transactionImage.dbImage = new DBImage();
			}
			transactionImage.dbImage.identifier = currentDBImage.identifier;
			transactionImage.dbImage.value = currentDBImage.value;
			transactionImage.dbImage.environment = currentDBImage.environment;
			transactionImage.stored = stored;
			transactionImage.deleted = deleted;
		}
	}
	
	/**
	 * Always clears the relation cache and the deferred flag; without a transaction image there is
	 * nothing to restore. includeBOFields false resets only the image and flags and keeps
	 * in-memory edits. An object that was not stored at the first change is dropped from the
	 * persistence cache.
	 */
	public void rollback(boolean includeBOFields) throws Exception {
		if (relationalCache != null){
			relationalCache.clear();
		}
		updateDefered= false;
		if (transactionImage == null){
			return;//no current changes under modification..
		}
		currentDBImage.identifier = transactionImage.dbImage.identifier;
		currentDBImage.value = transactionImage.dbImage.value;
		currentDBImage.environment = transactionImage.dbImage.environment;
		if (includeBOFields){
			this.identifier = transactionImage.dbImage.identifier;
			this.value = transactionImage.dbImage.value;
			this.environment = transactionImage.dbImage.environment;
		}
		stored = transactionImage.stored;
		deleted = transactionImage.deleted;
		participatingInTransaction = false;
		if (!stored){
			DBPersistenceManager.removeFromCache(this);
		}
	}
	
	
	/**
	 * A deleted object leaves the persistence cache. Otherwise the transaction image is forced to
	 * the current database image, so a later rollback returns to this committed state.
	 */
	public void commit() throws Exception{
		if (this.deleted){
			DBPersistenceManager.removeFromCache(this);
		}
		else {
			updateTransactionImage(true);//conservate the last committed state.
		}
		participatingInTransaction = false;
		updateDefered = false;
	}
	
	
	/**
	 * Column values as the database holds them, used for optimistic matching.
	 */
	private  static final class DBImage implements Serializable{
	private java.lang.String identifier;
	private java.lang.String value;
	private int environment;
	}
	
	/**
	 * Snapshot taken at the first change in a transaction: the database values and the stored and
	 * deleted flags.
	 */
	private  static final class TransactionImage implements Serializable{
		private DBImage dbImage;
		boolean stored;
		boolean deleted;
	}
	
	
	public PersistenceMetaData getPersistenceMetaData() {
		return pmd;
	}
	
	@Override
	public boolean isDeleted() {
		return deleted;
	}

	public int getDBId() {
		return dbd.getDBId();
	}
	
	public DBData getDBData() {
		return dbd;
	}
	
	/**
	 * Returns false unless deferral is enabled in configuration. The first call under an
	 * AtomicDBTransaction registers the object for a deferred write, and later calls return true
	 * until updateDefered is cleared. Other providers never defer.
	 */
	protected boolean deferUpdate() throws Exception{
		if (!deferUpdates){
			return false;
		}
		if (!updateDefered){
			ConnectionProvider provider = getConnectionProvider();
			if (provider instanceof AtomicDBTransaction){
				((AtomicDBTransaction)provider).setDeferedForUpdate(this);
				updateDefered = true;
			}
		}
		return updateDefered;
	}
	
	protected boolean isCachedRelation(String relation) {
		return relationalCache == null ? false : relationalCache.containsKey(relation);
	}
	
	@Override
	public Object addCachedRelationObject(String relation, Object object) {
		if (!cacheRelations){
			return object;
		}
		if (relationalCache == null) relationalCache = new HashMap();
		if (object instanceof ArrayListImpl){
			((ArrayListImpl)object).fixate();
		}
		relationalCache.put(relation, object);
		return object;
	}

	/**
	 * A cached object that has been deleted reads as null. Lists come back as a copy without
	 * deleted entries, and x-- keeps the index right after a removal. For example, with [a,
	 * b(deleted), c], b is removed at x=1, x drops to 0, and the next pass checks c at index 1.
	 */
	protected Object getCachedRelationObject(String relation) {
		if (relationalCache == null) return null;
		Object o = relationalCache.get(relation);
		if (o instanceof BusinessObject_Impl){
			return ((BusinessObject_Impl)o).isDeleted() ? null : o;
		}
		if (o instanceof ArrayListImpl){
			ArrayList list = ((ArrayListImpl)o).getBaseCopy();
			BusinessObject_Impl bo;
			for (int x = 0; x < list.size();x++){
				bo = (BusinessObject_Impl)list.get(x);
				if (bo.isDeleted()){
					list.remove(x--);//elment must be removed, it is deleted
				}
			}
			return list;
		}
		return o;

	}
	
	@Override
	public void clearCachedRelation(String relation) {
		if (relationalCache != null){
			relationalCache.remove(relation);
		}
	}

	
	

}
