package nl.quarara.timeconnect.db.impl;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;

import nl.quarara.jeelog.Log;
import nl.quarara.jsql.AtomicDBTransaction;
import nl.quarara.jsql.BusinessObject;
import nl.quarara.jsql.BusinessObject_Impl;
import nl.quarara.jsql.DBConfig;
import nl.quarara.jsql.DBData;
import nl.quarara.jsql.DBPersistenceManager;
import nl.quarara.jsql.DBTransactionListener;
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
import nl.quarara.timeconnect.db.ECColumnValue;
import nl.quarara.timeconnect.db.ECColumnValueAttributes;
import nl.quarara.timeconnect.db.ECColumnValueAttributesDataBean;
import nl.quarara.timeconnect.db.ECColumnValueAttributesPK;
import nl.quarara.timeconnect.db.ECColumnValuePK;

import org.w3c.dom.DOMImplementation;

/**
 * Implementation of ECColumnValueAttributes.
 */
public class ECColumnValueAttributes_Impl
		implements ECColumnValueAttributes, BusinessObject_Impl, DBTransactionListener
{
	/*!!****AUTO start of BusinessObject-block****!!  (DO NOT REMOVE THIS LINE AND ALL OTHERS ENDING WITH '****'!)*/


//****************************************
//*             Constants                *
//****************************************
	private static final String APPLICATION = "tc";
	private static final PersistenceMetaData pmd = PersistenceMetaDataECColumnValueAttributes.getInstance();
	private static final AttributeAccessor generalAccessor = new AttributeAccessor();
	protected static final boolean verbose = Log.debug();
	protected static final DOMImplementation domImplementation = DBConfig.getDOMImplementation();
	protected static final boolean autoUpdate = true;
	protected static final boolean cacheRelations = DBConfig.getCacheObjectRelations();
	/**
	 * When true inside an AtomicDBTransaction, changes are registered with the transaction instead
	 * of written at once.
	 */
	protected static final boolean deferUpdates = DBConfig.getDeferUpdates();
	//****************************************
	//*         Instance variables           *
	//****************************************
	protected boolean updateDefered;
	/**
	 * While true, autoUpdate marks the object dirty but does not save.
	 */
	protected boolean holdUpdate;
	protected boolean dirty;
	protected boolean stored;
	protected boolean deleted;
	protected boolean underConstruction; // this is set TRUE during the constructor
	protected boolean participatingInTransaction;
	protected int hashCode;
	protected transient java.util.HashMap relationalCache;
	private TransactionImage transactionImage;
	private DBImage currentDBImage;
	//****************************************
	//*             BO Attributes            *
	//****************************************
	protected DBData dbd;

//****************************************
//*                                      *
//*       DataBase specific fields       *
//*                                      *
//****************************************
	//************* Column definitions *******************
	protected String keyValue;
	protected String valueString;
	protected long valueNum;
	protected String code;
	protected int environment;
	protected int coldef;

//****************************************
//*                                      *
//*           Code starts here           *
//*                                      *
//****************************************

//****************************************
//*              Constructors            *
//****************************************


	/**
	 * This constructor is required as super-constructor for
	 * implementations which themselves implement extra interfaces.
	 *
	 * @throws Exception
	 */
	protected ECColumnValueAttributes_Impl() throws Exception
	{
		this(DBData.getDefaultDBData(APPLICATION));
	}  // ECColumnValueAttributes_Impl() protected constructor


	protected ECColumnValueAttributes_Impl(DBData _dbd) throws Exception
	{
		dbd = _dbd;
		this.initializeTheImplementationClass();
	}// BusinessObject constructor


	protected ECColumnValueAttributes_Impl(DBData _dbd, String _keyValue, String _code, int _environment,
										   int _coldef) throws Exception
	{
		dbd = _dbd;
		this.initializeTheImplementationClass();
		try
		{
			// While this is set, preSet and autoUpdate return early, so setters only assign fields
			// and nothing reaches the database. The finally clears it even when a setter throws.
			underConstruction = true;
			setKeyValue(_keyValue);
			setCode(_code);
			setEnvironment(_environment);
			setColdef(_coldef);
		} finally
		{
			underConstruction = false;
		}
	}  // ECColumnValueAttributes_Impl() protected constructor


	protected ECColumnValueAttributes_Impl(DBData _dbd, ECColumnValueAttributesDataBean bean) throws Exception
	{
		dbd = _dbd;
		// This is an exact class-name comparison, so subclasses of the data bean are rejected too.
		if (!bean.getClass().getName().equals("nl.quarara.timeconnect.db.ECColumnValueAttributesDataBean"))
		{
			throw new IllegalArgumentException(
					"JSQL: Tried to instantiate ECColumnValueAttributes with " + bean.getClass().getName() +
							"!! Use nl.quarara.timeconnect.db.ECColumnValueAttributesDataBean instead !");
		}
		this.initializeTheImplementationClass();
		try
		{
			underConstruction = true;
			setKeyValue(bean.getKeyValue());
			setValueString(bean.getValueString());
			setValueNum(bean.getValueNum());
			setCode(bean.getCode());
			setEnvironment(bean.getEnvironment());
			setColdef(bean.getColdef());
		} finally
		{
			underConstruction = false;
		}
	}// BusinessObject constructor


	/**
	 * Built from an existing row and marked stored, so the first change becomes an UPDATE instead
	 * of an INSERT.
	 */
	public ECColumnValueAttributes_Impl(DBData _dbd, ResultSet rs) throws Exception
	{
		dbd = _dbd;
		this.loadData(rs);
		stored = true;
	}// ResultSet constructor

//****************************************
//*              Methods               *
//****************************************

	public void loadData(ResultSet rs) throws Exception
	{
		initializeTheImplementationClass();
		ConnectionProvider provider = getConnectionProvider();
//***************************************
//*         Get field values            *
//***************************************

		keyValue = rs.getString(pmd.getFieldName("keyValue", provider));
		// JDBC getString returns null for SQL NULL, so String attributes loaded here can be null,
		// unlike those set through the setters. getLong and getInt give 0.
		valueString = rs.getString(pmd.getFieldName("valueString", provider));
		valueNum = rs.getLong(pmd.getFieldName("valueNum", provider));
		code = rs.getString(pmd.getFieldName("code", provider));
		environment = rs.getInt(pmd.getFieldName("environment", provider));
		coldef = rs.getInt(pmd.getFieldName("coldef", provider));
//***************************************
//*         Clear images                *
//***************************************
		currentDBImage = null;
	} // loadData

	protected ConnectionProvider getConnectionProvider() throws Exception
	{
		return DBPersistenceManager.getConnectionProvider(dbd);
	}


	/**
	 * The key is keyValue, code, environment and coldef. The getters may insert an unsaved object
	 * first.
	 */
	public Object getPrimaryKey() throws Exception
	{
		ECColumnValueAttributesPK key = new ECColumnValueAttributesPK();
		key.setKeyValue(getKeyValue());
		key.setCode(getCode());
		key.setEnvironment(getEnvironment());
		key.setColdef(getColdef());
		return key;
	}  // getPrimaryKey

//****************************************
//*          Attribute methods           *
//****************************************

	/**
	 * Get method for attribute keyValue
	 *
	 * @return Database field keyValue
	 * @throws Exception
	 */

	public String getKeyValue() throws Exception
	{
		// Reading a key attribute of an object that is neither stored nor deferred inserts it
		// first. getValueString and getValueNum do not do this.
		assureStorage();
		return keyValue;
	}// getKeyValue()
	/**
	 * Get method for attribute valueString
	 *
	 * @return Database field valueString
	 * @throws Exception
	 */

	public String getValueString() throws Exception
	{
		return valueString;
	}// getValueString()
	/**
	 * Get method for attribute valueNum
	 *
	 * @return Database field valueNum
	 * @throws Exception
	 */

	public long getValueNum() throws Exception
	{
		return valueNum;
	}// getValueNum()
	/**
	 * Get method for attribute code
	 *
	 * @return Database field code
	 * @throws Exception
	 */

	public String getCode() throws Exception
	{
		assureStorage();
		return code;
	}// getCode()
	/**
	 * Get method for attribute environment
	 *
	 * @return Database field environment
	 * @throws Exception
	 */

	public int getEnvironment() throws Exception
	{
		assureStorage();
		return environment;
	}// getEnvironment()
	/**
	 * Get method for attribute coldef
	 *
	 * @return Database field coldef
	 * @throws Exception
	 */

	public int getColdef() throws Exception
	{
		assureStorage();
		return coldef;
	}// getColdef()
	/**
	 * Get method for one-to-one relation ownedByECColumnValueAsAttributesOf.
	 *
	 * @return ECColumnValue Business Object related.
	 * @throws Exception
	 */

	public ECColumnValue getOwnedByECColumnValueAsAttributesOf() throws Exception
	{
		if (isCachedRelation("ownedByECColumnValueAsAttributesOf"))
		{
			return (ECColumnValue) getCachedRelationObject("ownedByECColumnValueAsAttributesOf");
		}

		// The owner is looked up by environment, coldef (as columndefinition) and code; keyValue
		// is not part of it.
		ECColumnValuePK primaryKey = new ECColumnValuePK();
		primaryKey.setEnvironment(getEnvironment());
		primaryKey.setColumndefinition(getColdef());
		primaryKey.setCode(getCode());

		try
		{
			return (ECColumnValue) addCachedRelationObject(
					"ownedByECColumnValueAsAttributesOf",
					((ECColumnValueManager_Impl) ECColumnValueManager_Impl
							.getInstance(dbd)).findByPrimaryKey(primaryKey));
		}
		catch (FinderException fe)
		{
			// No owner gives null. The miss is not cached, so each call queries again.
			return null;
		}
	}// getOwnedByECColumnValueAsAttributesOf()


	/**
	 * Gives the owning business object
	 *
	 * @return BusinessObject
	 * @throws Exception
	 */
	public BusinessObject ownedByBusinessObject() throws Exception

	{
		BusinessObject owningBusinessObject = null;
		//
		// Try every possibility
		//
		//1
		if ((owningBusinessObject = getOwnedByECColumnValueAsAttributesOf()) != null)
		{
			return owningBusinessObject;
		}
		return owningBusinessObject;
	}// ownedByBusinessObject()


//****************************************
//*      Attribute mutator methods       *
//****************************************

	/**
	 * Set method for attribute keyValue.
	 *
	 * @param _keyValue
	 * @throws Exception
	 */
	public void setKeyValue(String _keyValue) throws Exception

	{
		// Null is stored as "", so setters never leave a String attribute null.
		if (_keyValue == null)
		{
			_keyValue = "";
		}
		// An equal value returns without marking dirty or writing. The getter call can itself
		// insert an unsaved object before this comparison.
		if (_keyValue.equals(this.getKeyValue()))
		{
			return;
		}
		// preSet snapshots the database image before the field changes, so the UPDATE can still
		// find the row by its old values.
		this.preSet();
		keyValue = _keyValue;
		//
		// Define autoUpdate or normal update
		//
		autoUpdate();
	} // setKeyValue())

	/**
	 * Set method for attribute valueString.
	 *
	 * @param _valueString
	 * @throws Exception
	 */
	public void setValueString(String _valueString) throws Exception

	{
		if (_valueString == null)
		{
			_valueString = "";
		}
		if (_valueString.equals(this.getValueString()))
		{
			return;
		}
		this.preSet();
		valueString = _valueString;
		//
		// Define autoUpdate or normal update
		//
		autoUpdate();
	} // setValueString())

	/**
	 * Set method for attribute valueNum.
	 *
	 * @param _valueNum
	 * @throws Exception
	 */
	public void setValueNum(long _valueNum) throws Exception

	{
		if (_valueNum == this.getValueNum())
		{
			return;
		}
		this.preSet();
		valueNum = _valueNum;
		//
		// Define autoUpdate or normal update
		//
		autoUpdate();
	} // setValueNum())

	/**
	 * Set method for attribute code.
	 *
	 * @param _code
	 * @throws Exception
	 */
	public void setCode(String _code) throws Exception

	{
		if (_code == null)
		{
			_code = "";
		}
		if (_code.equals(this.getCode()))
		{
			return;
		}
		this.preSet();
		code = _code;
		//
		// Define autoUpdate or normal update
		//
		autoUpdate();
	} // setCode())

	/**
	 * Set method for attribute environment.
	 *
	 * @param _environment
	 * @throws Exception
	 */
	public void setEnvironment(int _environment) throws Exception

	{
		if (_environment == this.getEnvironment())
		{
			return;
		}
		this.preSet();
		environment = _environment;
		//
		// Define autoUpdate or normal update
		//
		autoUpdate();
	} // setEnvironment())

	/**
	 * Set method for attribute coldef.
	 *
	 * @param _coldef
	 * @throws Exception
	 */
	public void setColdef(int _coldef) throws Exception

	{
		if (_coldef == this.getColdef())
		{
			return;
		}
		this.preSet();
		coldef = _coldef;
		//
		// Define autoUpdate or normal update
		//
		autoUpdate();
	} // setColdef())


//****************************************
//*            get management            *
//****************************************


	private void initializeTheImplementationClass() throws Exception
	{
		keyValue = ""; // default for String attribute
		valueString = ""; // default for String attribute
		valueNum = 0L; // default for long attribute
		code = ""; // default for String attribute
		environment = 0; // default for int attribute
		coldef = 0; // default for int attribute
	}

//****************************************
//*                                      *
//*                Misc                  *
//*                                      *
//****************************************

	protected void updateDBImage() throws Exception
	{
		if (currentDBImage == null)
		{
			currentDBImage = new DBImage();
		}
		currentDBImage.keyValue = keyValue;
		currentDBImage.valueString = valueString;
		currentDBImage.valueNum = valueNum;
		currentDBImage.code = code;
		currentDBImage.environment = environment;
		currentDBImage.coldef = coldef;
		this.updateTransactionImage();
	}


	/**
	 * Tells whether the update should be done immediately or deferred till save etc
	 *
	 * @throws Exception
	 */
	private void autoUpdate() throws Exception
	{
		// Construction is exempt. After that, any change to a deleted object fails here.
		if (underConstruction)
		{
			// We're constructing the object so wait till the end of the constructor
			return;
		} else if (deleted)
		{
			throw new InvalidStateException("ECColumnValueAttributes is deleted!");
		}
		dirty = true;
		// The object is written now unless the transaction defers it or holdUpdate holds it. It
		// stays dirty until then.
		if (!deferUpdate() && !holdUpdate)
		{
			this.save();
		}
	}


//****************************************
//*                                      *
//*               Storage                *
//*                                      *
//****************************************

	/**
	 * If the object has not been stored in the database, this method
	 * will do so.
	 */
	public void assureStorage() throws Exception
	{
		// Does nothing once the object is stored or registered as deferred. holdUpdate is cleared
		// so the insert happens even inside set(bean), then restored.
		if (!stored && !updateDefered)
		{
			// Force storage
			boolean pre = holdUpdate;
			holdUpdate = false;
			this.autoUpdate();
			holdUpdate = pre;
			return;
		}
	} // assureStorage


//********************************************
//*                                          *
//*             Removal methods              *
//*                                          *
//********************************************

	/**
	 * If the ECColumnValueAttributes is stored in the database, delete
	 * it otherwise just mark it as deleted so JSQL won't store it anymore.
	 */
	public void delete() throws Exception
	{
		if (deleted)
		{
			return;
		}
		if (stored)
		{
			// Inside an AtomicDBTransaction the object registers once as listener, so the
			// transaction's commit or rollback reaches it.
			ConnectionProvider provider = this.getConnectionProvider();
			// Modification in the current connectionprovider with transactionlistener ?
			if (!participatingInTransaction && provider instanceof AtomicDBTransaction)
			{
				// Assure that the transaction calls back on this object when it's done
				((AtomicDBTransaction) provider).addListener(this);
				this.participatingInTransaction = true;
				this.updateDefered = false;
			}
			//delete actual object
			ECColumnValueAttributesPK key = new ECColumnValueAttributesPK();
			// The row is removed by the key as it currently stands.
			key.setKeyValue(getKeyValue());
			key.setCode(getCode());
			key.setEnvironment(getEnvironment());
			key.setColdef(getColdef());
			((ECColumnValueAttributesManager_Impl) ECColumnValueAttributesManager_Impl.getInstance(dbd))
					.removeByPrimaryKey(key);
		}
		// This is set for never-stored objects too, so later setters and save throw instead of
		// inserting.
		deleted = true;
	} // delete

	/**
	 * Refreshes the data of the businessobject with what is currently in the database.
	 * All relational information will also be refreshed (relations will be set to null).
	 * DOESN'T refresh business logic (calculated).
	 */
	public void refreshData() throws Exception
	{
		// Pending changes are written first. This throws if the object is deleted.
		save();
		// Cached relations are dropped so they are read again with the reloaded keys.
		relationalCache = null;
		ResultSet rs = null;
		try
		{
			rs = ((ECColumnValueAttributesManager_Impl) ECColumnValueAttributesManager_Impl
					.getInstance(dbd)).getResultSet((ECColumnValueAttributesPK) getPrimaryKey());
			//
			// Reset the attributes
			//
			loadData(rs);
		}
		catch (FinderException e)
		{
			// No row with this key; it is reported as deleted.
			throw new DeletedException("Deleted by other user");
		}
		finally
		{
			if (rs != null)
			{
				try
				{
					rs.close();
				}
				catch (Exception e)
				{
					// A close failure is only logged, so it does not replace the load result or
					// its exception.
					Log.error(e.getMessage());
				}
			}
		}
	}  // refreshData()

//********************************************
//*                                          *
//*                 Misc                     *
//*                                          *
//********************************************

	public int hashCode()
	{
		// 0 means not yet computed. The value is computed once from the DB id and the key
		// attributes present at that moment. Example: DB id 1, keyValue "A", code "B", environment
		// 2, coldef 3 hashes the string "919951161_1A_B_2_3".
		if (hashCode == 0)
		{
			try
			{
				hashCode = new String("919951161_" + dbd.getDBId() + keyValue + "_" + code + "_" + environment + "_" + coldef).hashCode();
			}
			catch (Exception e)
			{
				throw new RuntimeException(e.getMessage());
			}
		}
		return hashCode;
	}  // hashCode

	public ECColumnValueAttributesDataBean getDataBean() throws Exception
	{
		// The getters may insert an unsaved object before the bean is filled.
		return this.getDataBean(null);
	}

	public ECColumnValueAttributesDataBean getECColumnValueAttributesDataBean() throws Exception
	{
		return this.getDataBean(null);
	}

//****************************************
//*             DataBean                 *
//****************************************


	private ECColumnValueAttributesDataBean getDataBean(ECColumnValueAttributesDataBean bean) throws Exception
	{
		if (bean == null)
		{
			bean = new ECColumnValueAttributesDataBean();
		}
		bean.setKeyValue(getKeyValue());
		bean.setValueString(getValueString());
		bean.setValueNum(getValueNum());
		bean.setCode(getCode());
		bean.setEnvironment(getEnvironment());
		bean.setColdef(getColdef());
		return bean;
	}// getDataBean()


//********************************************
//*                                          *
//*                Compare                   *
//*                                          *
//********************************************

	public boolean equals(Object object)
	{
		// Equal means the same key attributes, the same concrete class and the same DB id;
		// valueString and valueNum are ignored. Any exception, including one from a forced insert,
		// becomes a RuntimeException.
		try
		{
			// We need the primary key to be the same
			if (object == null || !(object instanceof ECColumnValueAttributes_Impl))
			{
				return false;
			}
			ECColumnValueAttributes_Impl bo = (ECColumnValueAttributes_Impl) object;
			// Null is checked because Strings loaded from a ResultSet can be null.
			if (bo.getKeyValue() == null)
			{
				if (getKeyValue() != null)
				{
					return false;
				}
			} else if (!bo.getKeyValue().equals(getKeyValue()))
			{
				return false;
			}
			if (bo.getCode() == null)
			{
				if (getCode() != null)
				{
					return false;
				}
			} else if (!bo.getCode().equals(getCode()))
			{
				return false;
			}
			if (bo.getEnvironment() != getEnvironment())
			{
				return false;
			}
			if (bo.getColdef() != getColdef())
			{
				return false;
			}
			if (bo.getClass() != this.getClass())
			{
				return false;
			}
			// The same key in another database is a different object.
			if (bo.getDBId() == getDBId())
			{
				return true;
			}
		} catch (Exception e)
		{
			throw new RuntimeException(e.getMessage());
		}
		return false;
	}// equals()

//********************************************
//*                                          *
//*             Update methods               *
//*          (update(DataBean)               *
//*                                          *
//********************************************

	public void update(ECColumnValueAttributesDataBean bean) throws Exception
	{
		set(bean);
	}// update()

	public void set(ECColumnValueAttributesDataBean bean) throws Exception
	{
		preSet();
		boolean pre = holdUpdate;
		try
		{
			// While holdUpdate is true the setters only mark dirty. The single autoUpdate below
			// writes all attributes in one statement.
			holdUpdate = true;
			setKeyValue(bean.getKeyValue());
			setValueString(bean.getValueString());
			setValueNum(bean.getValueNum());
			setCode(bean.getCode());
			setEnvironment(bean.getEnvironment());
			setColdef(bean.getColdef());
		} catch (Exception e)
		{
			throw e;
		} finally
		{
			// The caller's hold state is restored even when a setter throws.
			holdUpdate = pre;
		}
		// This runs even when every value was equal, so each call saves, or defers the save.
		autoUpdate();
	} // set


//********************************************
//*                                          *
//*              Storage methods             *
//*        (save, update, insert)            *
//*                                          *
//********************************************

	/**
	 * Call this method to store a ECColumnValueAttributes if you've had disabled automatically storing by setting holdupdate to true.
	 *
	 * @throws Exception
	 */
	public void save() throws Exception
	{
		if (deleted)
		{
			throw new InvalidStateException(-1, "ECColumnValueAttributes is deleted!");
		}
		// A new object is inserted and a dirty stored one is updated; a clean stored one needs no
		// statement.
		if (!stored)
		{
			this.insert();
		} else if (dirty)
		{
			this.update();
		}
		// Cleared so the next change registers with the transaction again.
		updateDefered = false;
	} // save

	private void update() throws Exception
	{
		ConnectionProvider provider = this.getConnectionProvider();
		DBMapping mapping = provider.getDBMapping();
		DBConnection dbc;
		if (provider instanceof AtomicDBTransaction)
		{
			dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate(this);
		} else
		{
			dbc = provider.getConnection();
		}
		// The image is set by preSet when a stored object is first changed, or by an earlier
		// insert or update.
		DBImage image = this.currentDBImage;
		StringBuffer key = new StringBuffer();
		key.append("nl.quarara.timeconnect.db.ECColumnValueAttributes.save");
		try
		{
			// The prepared statement is cached per connection under this key; the SQL is built
			// only the first time.
			PreparedStatement prep = dbc.getPreparedStatement(key.toString());
			if (prep == null)
			{
				// The WHERE clause compares every column with the last known image, not only the
				// key columns. A row that another user changed or removed since it was read
				// therefore matches nothing. Key columns are in the SET list too, so key
				// attributes can change through this statement.
				prep = dbc.getPreparedStatement(key.toString(),
						" UPDATE " + provider.getPrefix() + pmd.getTableName(provider) + " SET " +
								pmd.getFieldName("keyValue", provider) + " = ? , " +
								pmd.getFieldName("valueString", provider) + " = ? , " +
								pmd.getFieldName("valueNum", provider) + " = ? , " +
								pmd.getFieldName("code", provider) + " = ? , " +
								pmd.getFieldName("environment", provider) + " = ? , " +
								pmd.getFieldName("coldef", provider) + " = ?  WHERE " +
								pmd.getFieldName("keyValue", provider) + " = ?  AND  " +
								pmd.getFieldName("valueString", provider) + " = ?  AND  " +
								pmd.getFieldName("valueNum", provider) + " = ?  AND  " +
								pmd.getFieldName("code", provider) + " = ?  AND  " +
								pmd.getFieldName("environment", provider) + " = ?  AND  " +
								pmd.getFieldName("coldef", provider) + " = ? ");
			}
			// Parameter order must follow the SQL above: the six current values for SET, then the
			// six image values for WHERE.
			int parmIndex = 1;
			prep.setObject(parmIndex++, keyValue, mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, valueString, mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, valueNum, mapping.getJDBCTypeFor("long"));
			prep.setObject(parmIndex++, code, mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, environment, mapping.getJDBCTypeFor("int"));
			prep.setObject(parmIndex++, coldef, mapping.getJDBCTypeFor("int"));
			prep.setObject(parmIndex++, image.keyValue, mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, image.valueString, mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, image.valueNum, mapping.getJDBCTypeFor("long"));
			prep.setObject(parmIndex++, image.code, mapping.getJDBCTypeFor("String"));
			prep.setObject(parmIndex++, image.environment, mapping.getJDBCTypeFor("int"));
			prep.setObject(parmIndex++, image.coldef, mapping.getJDBCTypeFor("int"));
			int n = prep.executeUpdate();
			// Zero rows means the row no longer holds the image values. rollback(true) restores
			// fields and image from the transaction image, if there is one, before the exception
			// is thrown.
			if (n == 0)
			{
				//
				// No row matched the last known database image: roll back and report
				//
				rollback(true);
				throw new UpdateException("ECColumnValueAttributes modified by other user!", this);
			}
			updateDBImage();
			dirty = false;
			stored = true;
			//
			// Assure that the transaction calls back on this object when it's done
			//
			if ((provider instanceof AtomicDBTransaction) && participatingInTransaction == false)
			{
				((AtomicDBTransaction) provider).addListener(this);
				participatingInTransaction = true;
			}
		} catch (Exception e)
		{
			// JSQLExceptions such as UpdateException are rethrown without logging.
			if (!(e instanceof JSQLException))
			{
				//
				// Only log errors that aren't JSQLExceptions
				//
				Log.error(e.getMessage());
			}
			throw e;
		} finally
		{
			// Return the connection to the pool
			provider.returnConnection(dbc);
		}
	} // update

	private void insert() throws Exception
	{
		ConnectionProvider provider = this.getConnectionProvider();
		DBMapping mapping = provider.getDBMapping();
		DBConnection dbc;
		if (provider instanceof AtomicDBTransaction)
		{
			dbc = ((AtomicDBTransaction) provider).getConnectionForUpdate(this);
		} else
		{
			dbc = provider.getConnection();
		}
		// Set before the statement runs, so getters reached during the insert (they call
		// assureStorage) do not start a second insert. Both catch blocks reset it when the insert
		// fails.
		stored = true;
		try
		{
			PreparedStatement prep = dbc.getPreparedStatement(
					"nl.quarara.timeconnect.db.ECColumnValueAttributes.insert");
			if (prep == null)
			{
				prep = dbc.getPreparedStatement("nl.quarara.timeconnect.db.ECColumnValueAttributes.insert",
						"INSERT INTO " + provider.getPrefix() + pmd.getTableName(provider) + " ( " +
								pmd.getFieldName("keyValue", provider) + ", " +
								pmd.getFieldName("valueString", provider) + ", " +
								pmd.getFieldName("valueNum", provider) + ", " +
								pmd.getFieldName("code", provider) + ", " +
								pmd.getFieldName("environment", provider) + ", " +
								pmd.getFieldName("coldef", provider) + ") VALUES (?,?,?,?,?,?)");
			}
			prep.setObject(1, keyValue, mapping.getJDBCTypeFor("String"));
			prep.setObject(2, valueString, mapping.getJDBCTypeFor("String"));
			prep.setObject(3, valueNum, mapping.getJDBCTypeFor("long"));
			prep.setObject(4, code, mapping.getJDBCTypeFor("String"));
			prep.setObject(5, environment, mapping.getJDBCTypeFor("int"));
			prep.setObject(6, coldef, mapping.getJDBCTypeFor("int"));
			prep.executeUpdate();
			// The inserted values become the known image for the next UPDATE. Inside an
			// AtomicDBTransaction the first call also records the transaction image.
			stored = false;
			updateDBImage();
			stored = true;

			dirty = false;
			// Cache the object for if findByPrimaryKey is used !
			DBPersistenceManager.cache(this);
			//
			// Assure that the transaction calls back on this object when it's done
			//
			if ((provider instanceof AtomicDBTransaction) && participatingInTransaction == false)
			{
				((AtomicDBTransaction) provider).addListener(this);
				participatingInTransaction = true;
			}
		} catch (CreateException e)
		{
			stored = false;
			throw e;
		} catch (Exception e)
		{
			stored = false;
			Log.error(e.getMessage());
			throw e;
		} finally
		{
			// Return the connection to the pool
			provider.returnConnection(dbc);
		}
	} // insert


//******************************************************
//*                                                    *
//*     Preset method (call before any modification    *
//*     of the object is made)                         *
//*                                                    *
//******************************************************

	public void preSet() throws Exception
	{
		if (underConstruction)
		{
			// We're constructing the object so wait till the end of the constructor
			return;
		}
		// Changes are refused while the current transaction is set but not active.
		validateProvider();
		//
		// Keep the last known database image of a stored BO before it is modified
		//
		if (currentDBImage == null && stored)
		{
			// The snapshot is taken only when none exists, so it holds what the row contains, not
			// intermediate edits.
			this.updateDBImage();
		}
		dirty = true;
	}// preSet()

	private void validateProvider() throws Exception
	{
		// Make sure that the transaction is active (hence still in progress)
		ConnectionProvider provider = getConnectionProvider();
		if (provider instanceof AtomicDBTransaction)
		{
			if (!((AtomicDBTransaction) provider).isActive())
			{
				throw new Exception(
						"Current transaction set but not active! Start transaction before modifying BusinessObjects!");
			}
		}
	}

	protected void updateTransactionImage() throws Exception
	{
		this.updateTransactionImage(false);
	}

	/**
	 * Without forse the image is taken only once, keeping the state from before the first change
	 * in the transaction; commit forces it to the committed state. Outside an AtomicDBTransaction
	 * nothing is kept.
	 */
	protected void updateTransactionImage(boolean forse) throws Exception
	{
		ConnectionProvider provider = getConnectionProvider();
		if ((transactionImage == null || forse) && provider instanceof AtomicDBTransaction)
		{
			if (transactionImage == null)
			{
				transactionImage = new TransactionImage();
			}
			if (transactionImage.dbImage == null)
			{
				transactionImage.dbImage = new DBImage();
			}
			// This copies currentDBImage, which every caller has just set.
			transactionImage.dbImage.keyValue = currentDBImage.keyValue;
			transactionImage.dbImage.valueString = currentDBImage.valueString;
			transactionImage.dbImage.valueNum = currentDBImage.valueNum;
			transactionImage.dbImage.code = currentDBImage.code;
			transactionImage.dbImage.environment = currentDBImage.environment;
			transactionImage.dbImage.coldef = currentDBImage.coldef;
			transactionImage.stored = stored;
			transactionImage.deleted = deleted;
		}
	}


//******************************************************
//*                                                    *
//*        Transaction manipulation                    *
//*                                                    *
//******************************************************

	public void rollback(boolean includeBOFields) throws Exception
	{
		// Reset all caches...
		if (relationalCache != null)
		{
			relationalCache.clear();
		}
		updateDefered = false; // reset the updatedefer process so update will be done immediately now
		// Without a transaction image the object only took part through a delete, which is undone
		if (transactionImage == null)
		{
			deleted = false;
			participatingInTransaction = false;
			return;
		}
		currentDBImage.keyValue = transactionImage.dbImage.keyValue;
		currentDBImage.valueString = transactionImage.dbImage.valueString;
		currentDBImage.valueNum = transactionImage.dbImage.valueNum;
		currentDBImage.code = transactionImage.dbImage.code;
		currentDBImage.environment = transactionImage.dbImage.environment;
		currentDBImage.coldef = transactionImage.dbImage.coldef;
		// With false the edited attributes stay, but the image is rolled back, so a later UPDATE
		// matches the restored row state.
		if (includeBOFields)
		{
			// Roll back the actual business object fields from current image
			keyValue = transactionImage.dbImage.keyValue;
			valueString = transactionImage.dbImage.valueString;
			valueNum = transactionImage.dbImage.valueNum;
			code = transactionImage.dbImage.code;
			environment = transactionImage.dbImage.environment;
			coldef = transactionImage.dbImage.coldef;
		}
		stored = transactionImage.stored;
		deleted = transactionImage.deleted;
		// The listener registration ends with the transaction; the next change registers again.
		participatingInTransaction = false;
		// Remove from object cache if transaction was rolled back to a point in time before the object was stored!
		if (!stored)
		{
			// The object is dropped from the object cache so a lookup does not return an object
			// whose insert was rolled back.
			DBPersistenceManager.removeFromCache(this);
		}
	}  // rollback()

	public void commit() throws Exception
	{
		// A committed delete leaves the cache; otherwise the committed values become the state a
		// later rollback returns to.
		if (deleted)
		{
			// Remove from cache
			DBPersistenceManager.removeFromCache(this);
		} else
		{
			//
			// Force the transaction image to the committed state
			//
			if (currentDBImage == null)
			{
				this.updateDBImage();
			}
			this.updateTransactionImage(true);
		}
		participatingInTransaction = false;
		updateDefered = false;
	}

//*************************************
//*                                   *
//*    Persistence Meta-data          *
//*     (for query-builder)           *
//*                                   *
//*************************************

	public PersistenceMetaData getPersistenceMetaData()
	{
		return pmd;
	} // getPersistenceMetaData


//*************************************
//*                                   *
//*        DB things                  *
//*                                   *
//*************************************

	public boolean isDeleted()
	{
		return deleted;
	}

	public int getDBId()
	{
		return this.dbd.getDBId();
	}


	public DBData getDBData()
	{
		return dbd;
	}


//*************************************
//*                                   *
//*        Defer management           *
//*                                   *
//*************************************

	/**
	 * Indicates whether or not the update should be defered (for update)
	 *
	 * @return true if update should be defered, false otherwise
	 */
	protected boolean deferUpdate() throws Exception
	{
		// With deferring off in the configuration, every change is written at once.
		if (!deferUpdates)
		{
			return false;
		} // if deferupdates are disabled in the config
		if (!updateDefered)
		{
			ConnectionProvider provider = this.getConnectionProvider();
			if (provider instanceof AtomicDBTransaction)
			{
				((AtomicDBTransaction) provider).setDeferedForUpdate(this);
				updateDefered = true; // register only once
			}
		}
		// This stays true until save, commit or rollback clears it. Without an AtomicDBTransaction
		// it never becomes true.
		return updateDefered;
	} //deferUpdate

//*************************************
//*                                   *
//*           Cache things            *
//*                                   *
//*************************************

	/**
	 * Indicates if there is already a cached version of the specified relation in the cache of this business object.
	 *
	 * @param relation to search for
	 *
	 * @return a boolean indicating if this relation was already cached
	 */
	protected boolean isCachedRelation(String relation)
	{
		if (relationalCache == null)
		{
			return false;
		} else
		{
			return relationalCache.containsKey(relation);
		}
	} //isCachedRelation

	/**
	 * Places a new relation object in to the cache of this business Object
	 * When an ArrayListImpl is to be cached, this method will fixate the array.
	 *
	 * @param relation to search for
	 * @param object   to cache
	 *
	 * @return the cached object
	 */
	public Object addCachedRelationObject(String relation, Object object)
	{
		// With relation caching off, the object is returned but not kept, so every call reloads
		// it.
		if (!cacheRelations)
		{
			return object;
		}
		if (relationalCache == null)
		{
			relationalCache = new HashMap<String, Object>();
		}
		if (object instanceof ArrayListImpl)
		{
			// 'fixate' the resultset so its objects stay available while cached
			((ArrayListImpl) object).fixate();
		}
		// A null object is cached too; isCachedRelation then reports the relation as present.
		relationalCache.put(relation, object);
		return object;
	}  // addCachedRelationObject

	/**
	 * Returns the specified cached relation object or null if there is no cached object
	 *
	 * @param relation to search for
	 *
	 * @return the cached object, without deleted business objects
	 */
	protected Object getCachedRelationObject(String relation)
	{
		if (relationalCache == null)
		{
			return null;
		}
		Object o = relationalCache.get(relation);
		if (o instanceof BusinessObject_Impl)
		{
			// A deleted single object reads as null.
			return (((BusinessObject_Impl) o).isDeleted()) ? null : o;
		} else if (o instanceof ArrayListImpl)
		{
			// A copy is filtered, so the cached list keeps its elements.
			ArrayList list = ((ArrayListImpl) o).getBaseCopy();
			for (int x = 0; x < list.size(); x++)
			{
				if (((BusinessObject_Impl) list.get(x)).isDeleted())
				{
					// x-- makes the element shifted into this index get checked too.
					list.remove(x--);
				}
			}
			return list;
		} else
		{
			return o;
		}
	}  // getCachedRelationObject


	/**
	 * Removes the relation object from the relation cache of this object - needs to be called when for example a relation changes and the cached version thus needs to be refreshed.
	 *
	 * @param relation to clear
	 */
	public void clearCachedRelation(String relation)
	{
		if (relationalCache != null)
		{
			relationalCache.remove(relation);
		}
	}  // clearCachedRelation


	//*************************************
//*                                   *
//*       Inner class for DBImage     *
//*                                   *
//*************************************
	private static final class DBImage implements Serializable
	{
		private String keyValue;
		private String valueString;
		private long valueNum;
		private String code;
		private int environment;
		private int coldef;
	}


//********************************************
//*                                          *
//*            End of BusinessObject         *
//*                                          *
//********************************************

//*!!****AUTO end of BusinessObject-blocks0****!!  (DO NOT REMOVE THIS LINE AND ALL OTHERS ENDING WITH '****'!)*/


	//*************************************
//*                                   *
//*     Inner class for               *
//*          Transactionimages        *
//*                                   *
//*************************************
	private static final class TransactionImage implements Serializable
	{
		/**
		 * State taken at the first change in a transaction and refreshed on commit. Rollback
		 * restores the fields and flags from it.
		 */
		private DBImage dbImage;
		boolean stored;
		boolean deleted;
	}

}  // ECColumnValueAttributes
