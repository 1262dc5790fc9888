/*
 * Administers units: it lists them, optionally only those linked to an environment through
 * ECUnitEnvironment rows, and it creates, changes, deletes, links and unlinks them. Every writing
 * method follows one pattern. It joins the current DBTransaction, begins and commits it only when
 * no transaction was active on entry, and on any exception passes the transaction, Result and
 * exception to the inherited rollback. A caller that already holds an active transaction therefore
 * keeps control of the commit. Outcomes come back in the inner Result, whose pk carries the
 * affected unit number.
 */
package nl.quarara.timeconnect.admin.boadapters;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;

import nl.quarara.jsql.DBPersistenceManager;
import nl.quarara.jsql.DBTransaction;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.FreeQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.jsql.exception.FinderException;
import nl.quarara.timeconnect.boadapters.DefaultResult;
import nl.quarara.timeconnect.constance.ConstTimeConnect;
import nl.quarara.timeconnect.db.ECTransaction;
import nl.quarara.timeconnect.db.ECUnit;
import nl.quarara.timeconnect.db.ECUnitEnvironment;
import nl.quarara.timeconnect.db.ECUnitEnvironmentManagerFactory;
import nl.quarara.timeconnect.db.ECUnitEnvironmentPK;
import nl.quarara.timeconnect.db.ECUnitManager;
import nl.quarara.timeconnect.db.ECUnitManagerFactory;
import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.timeconnect.model.BOABase;

/**
 * Helper class for the unit administration.
 */
public class UnitBOAdapter extends BOABase implements Serializable
{
	private static final long serialVersionUID = 7894407142804531838L;

	/**
	 * Only these three type codes pass validation in create and change; any other type yields a
	 * not-ok Result with the message type_is_invalid and no database work.
	 */
	private static final String TYPE_U = ConstTimeConnect.UNIT_TYPE_U;
	private static final String TYPE_B = ConstTimeConnect.UNIT_TYPE_B;
	private static final String TYPE_A = ConstTimeConnect.UNIT_TYPE_A;

	/**
	 * gets all the units that are available in the given environment
	 */
	public Collection getUnits(int environment) throws Exception
	{
		// The inner join keeps just the units that have an ECUnitEnvironment row for the
		// environment bound to ?_env, ordered by nr; the query is marked cacheable.
		FreeQuery qry = QueryFactory.createFreeQuery(ECUnit.class,"SELECT ECUnit.* FROM ECUnit JOIN ECUnitEnvironment ON ( ECUnitEnvironment.environment = ?_env AND ECUnitEnvironment.unitnumber = ECUnit.nr ) ORDER BY nr");
		qry.setParameter("_env",environment);
		qry.addImport(ECUnitEnvironment.class);
		qry.setCacheable(true);
		return qry.getCollection();
	}

	/**
	 * gets all Units
	 */
	public Collection getUnits() throws Exception
	{
		// No condition is given, so the query is not filtered by environment or type.
		ExecutableQuery qry = QueryFactory.create(ECUnit.class);
		return qry.getCollection();
	}

	/**
	 * gets the first unit of the given type
	 */
	public static ECUnit getUnit(String unitType) throws Exception
	{
		// Scans the whole unit collection in iteration order and returns the first unit whose type
		// equals unitType, or null when none matches.
		Iterator iter = ECUnitManagerFactory.getInstance().getCollection(null).iterator();
		ECUnit unit = null;
		while (iter.hasNext()){
			unit = (ECUnit)iter.next();
			if ( unit.getType().equals( unitType)){
				return unit;
			}
		}
		return null;
	}

	/**
	 * makes the unit available in the given environment
	 */
	public Result makeAvailableInEnvironment(int unit, int environment)
	{
		Result result = new Result();
		result.setOk();
		DBTransaction transaction = DBPersistenceManager.getCurrentTransaction();
		// Remembered so that begin and commit are skipped when an outer caller already owns the
		// transaction; that caller then decides when to commit.
		boolean alreadyBegined = transaction.isActive();
		try
		{
			if(!alreadyBegined)
				transaction.begin();
			// The environment and unit number together form the link's primary key.
			ECUnitEnvironmentPK ue = new ECUnitEnvironmentPK();
			ue.setEnvironment(environment);
			ue.setUnitnumber(unit);
			ECUnitEnvironmentManagerFactory.getInstance().findOrCreate( ue);

			if(!alreadyBegined)
				transaction.commit();
		}
		catch(Exception e)
		{
			rollback( transaction, result, e);
		}
		return result;
	}

	/**
	 * makes the unit NOT available in the given environment
	 */
	public Result makeNOTAvailableInEnvironment(int unit, int environment)
	{
		Result result = new Result();
		result.setOk();
		DBTransaction transaction = DBPersistenceManager.getCurrentTransaction();
		boolean alreadyBegined = transaction.isActive();
		try
		{
			if(!alreadyBegined)
				transaction.begin();
			ECUnitEnvironmentPK ue = new ECUnitEnvironmentPK();
			ue.setEnvironment(environment);
			ue.setUnitnumber(unit);
			// A FinderException means no link exists for this pair, which counts as success, so
			// unlinking twice still leaves the Result ok.
			try{
				ECUnitEnvironment unitEnv = ECUnitEnvironmentManagerFactory.getInstance().findByPrimaryKey( ue);
				unitEnv.delete();
			} catch(FinderException ex){} // already not available

			if(!alreadyBegined)
				transaction.commit();
		}
		catch(Exception e)
		{
			rollback( transaction, result, e);
		}
		return result;
	}

	/**
	 * creates a new unit.
	 */
	public Result create(String mask,String type,String description,String shrtDescription)
	{
		// Blank or whitespace-only descriptions are rejected by exception rather than by a not-ok
		// Result; stored descriptions are trimmed.
		if(description.trim().length() == 0)
			throw new IllegalArgumentException("description_is_empty");
		if(shrtDescription.trim().length() == 0)
			throw new IllegalArgumentException("short_description_is_empty");
		Result result = new Result();
		result.setOk();
		if(!TYPE_U.equals(type) && !TYPE_B.equals(type) && !TYPE_A.equals(type))
		{
			result.setNotOk();
			result.addMessage("type_is_invalid");
		}
		if(result.isOk())
		{
			ECUnitManager manager = ECUnitManagerFactory.getInstance();
			DBTransaction transaction = DBPersistenceManager.getCurrentTransaction();
			try
			{
				boolean alreadyBegined = transaction.isActive();
				if(!alreadyBegined)
					transaction.begin();

				// GET MAX UNIT NR
				FreeQuery max = QueryFactory.createFreeQuery(ECUnit.class,"SELECT MAX( nr ) FROM ECUnit");
				// The next number is one past the current maximum: with existing numbers 3 and 7,
				// MAX gives 7 and the new unit gets 8; on an empty table MAX is NULL, which gives
				// 1.
				Object[][] maxRslt = (Object[][])max.getResultArray();
				if( maxRslt.length > 0 && maxRslt[0].length > 0 ){
					int nr = (maxRslt[0][0] == null ? 1 : ((Number)maxRslt[0][0]).intValue() + 1 );

					ECUnit unit = manager.create(nr);
					unit.setMask(mask);
					unit.setType(type);
					unit.setDescription(description.trim());
					unit.setShrtDescription(shrtDescription.trim());

					if(!alreadyBegined)
						transaction.commit();
					// The primary key is read back after the commit and cast to Integer as the new
					// unit number.
					result.pk = (Integer)unit.getPrimaryKey();
				}
				else
				{
						// Reached only when the aggregate query returns no row or no column; pk -1
						// marks that no unit was created.
						result.setNotOk();
						result.pk = -1;
				}
			}
			catch(Exception e)
			{
				rollback( transaction, result, e);
			}
		}
		return result;
	}

	/**
	 * changes the unit with the given nr.
	 */
	public Result change(int nr,String mask,String type,String description,String shrtDescription)
	{
		if(description.trim().length() == 0)
			throw new IllegalArgumentException("description_is_empty");
		if(shrtDescription.trim().length() == 0)
			throw new IllegalArgumentException("short_description_is_empty");

		Result result = new Result();
		result.setOk();
		if(!TYPE_U.equals(type) && !TYPE_B.equals(type) && !TYPE_A.equals(type))
		{
			result.setNotOk();
			result.addMessage("type_is_invalid");
		}
		if(result.isOk())
		{
			ECUnitManager manager = ECUnitManagerFactory.getInstance();
			DBTransaction transaction = DBPersistenceManager.getCurrentTransaction();
			try
			{
				boolean alreadyBegined = transaction.isActive();
				if(!alreadyBegined)
					transaction.begin();

				// An exception from this lookup or from the setters is handled by rollback in the
				// catch block, and pk is then not set.
				ECUnit aUnit = manager.findByPrimaryKey(nr);
				aUnit.setMask(mask);
				aUnit.setType(type);
				aUnit.setDescription(description.trim());
				aUnit.setShrtDescription(shrtDescription.trim());

				if(!alreadyBegined)
					transaction.commit();

				result.setOk();
				result.pk = nr;
			}
			catch(Exception e)
			{
				rollback( transaction, result, e);
			}
		}
		return result;
	}

	/**
	 * deletes the unit with the given nr
	 */
	public Result delete(int nr)
	{
		Result result = new Result();
		result.setOk();
		ECUnitManager manager = ECUnitManagerFactory.getInstance();
		DBTransaction transaction = DBPersistenceManager.getCurrentTransaction();
		try
		{
			// A unit that is still referenced by any ECTransaction row is not deleted; this check
			// runs before the transaction is begun, and its message is returned in the Result.
			String message = checkTransactions(nr);
			if(message != null)
			{
				result.setNotOk();
				result.addMessage(message);
			}
			if(result.isOk())
			{
				boolean alreadyBegined = transaction.isActive();
				if(!alreadyBegined)
					transaction.begin();
				ECUnit unit = manager.findByPrimaryKey(nr);
				unit.delete();
				if(!alreadyBegined)
					transaction.commit();

				result.pk = nr;
			}
		}
		catch(Exception e)
		{
			rollback( transaction, result, e);
		}
		return result;
	}

	public String checkTransactions(int nr) throws Exception
	{
		// Only existence matters, so at most one matching transaction is fetched; the method
		// returns the message key transactions_found or null.
		ExecutableQuery qry = QueryFactory.create(ECTransaction.class,"unit = ?_nr ");
		qry.setMaxObjects(1);
		qry.setParameter("_nr",nr);
		Object trans = qry.getFirstObject();
		if(trans != null)
		{
			return "transactions_found";
		}
		return null;
	}

	/**
	 * Returnobject to get the nr of the new unit.
	 */
	public class Result extends DefaultResult
	{
		private static final long serialVersionUID = 303781623261866404L;
		/**
		 * Written directly by the outer class: the unit number on success and -1 when create could
		 * not compute a number, otherwise it remains 0.
		 */
		private int pk;

		public int getPk()
		{
			return pk;
		}
	}

	/**
	 * Each call builds a new ECUnitReader for the given environment.
	 */
	public ECUnitReader getReader(int environment) throws Exception
	{
		return new ECUnitReader(environment);
	}

	/**
	 * returns TRUE when the unit is used as an expences unit
	 */
	public static boolean isExpensesUnit(int unit)
	{
		try
		{
			// Any exception during the lookup or the type comparison is swallowed and reported as
			// false.
			return (ECUnitManagerFactory.getInstance().findByPrimaryKey(unit).getType().equals(ConstTimeConnect.UNIT_TYPE_B));
		}
		catch(Exception e)
		{
			return false;
		}
	}

	/**
	 * unit plurol name.
	 */
	public static String getPlurolDecription(int unitNumber) throws Exception
	{
		// Maps each of the three type codes to a language key (A to numbers, B to amounts, U to
		// hours) resolved through LanguageHelper; an unrecognised type gives an empty string,
		// while lookup failures propagate to the caller.
		String unitType =  ECUnitManagerFactory.getInstance().findByPrimaryKey( unitNumber).getType();
		if (ConstTimeConnect.UNIT_TYPE_A.equals(unitType))
		{
			return LanguageHelper.getString("numbers");
		}
		else if (ConstTimeConnect.UNIT_TYPE_B.equals(unitType))
		{
			return LanguageHelper.getString("amounts");
		}
		else if (ConstTimeConnect.UNIT_TYPE_U.equals(unitType))
		{
			return LanguageHelper.getString("hours");
		}
		return "";
	}
}
