/*
 * Works with the one column definition per environment flagged isPreselect and with its column
 * values (preselect codes). It lists the values a user or their group is authorised for, checks
 * whether a code exists, and finds values that lack transactions with status 5 or higher over a
 * range of weeks. Both getActivePreselectValuesWithoutAcceptedTransactions overloads select
 * overlapping values and pass them to processPeriods. processPeriods expands the range into week
 * periods and builds a map keyed "code@year@period", with A/B half keys for weeks split by a month
 * start. It then removes the keys found in transactions and turns the keys that remain into
 * MissingInputHelper objects for values that are still active.
 */
package nl.quarara.timeconnect.boadapters;

import java.io.Serializable;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.FreeQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.jsql.sql.BusinessObjectManager;
import nl.quarara.timeconnect.admin.boadapters.helpers.ECColumnValueHelper;
import nl.quarara.timeconnect.admin.boadapters.helpers.MissingInputHelper;
import nl.quarara.timeconnect.db.ECAuthorisationManagerFactory;
import nl.quarara.timeconnect.db.ECColumnDefinition;
import nl.quarara.timeconnect.db.ECColumnDefinitionManagerFactory;
import nl.quarara.timeconnect.db.ECColumnValue;
import nl.quarara.timeconnect.db.ECColumnValuePK;
import nl.quarara.timeconnect.db.ECTransaction;
import nl.quarara.timeconnect.db.ECUser;
import nl.quarara.timeconnect.db.ECUserManagerFactory;
import nl.quarara.timeconnect.db.ECUserPK;
import nl.quarara.timeconnect.db.ECWorkFlowPreselectRoute;
import nl.quarara.timeconnect.db.ECWorkFlowRouteDetail;
import nl.quarara.timeconnect.exceptions.NoPreselectColumnDefinitionException;
import nl.quarara.timeconnect.model.BOABase;
import nl.quarara.timeconnect.model.Period;
import nl.quarara.timeconnect.model.PeriodFactory;
import nl.quarara.timeconnect.properties.TimeConnectProperties;

public class PreselectValuesBOAdapter extends BOABase implements Serializable
{
	private static final long		serialVersionUID	= 4230381660550633040L;
	/**
	 * Column values of a definition of this type are padded with rightAlign29 before the code is
	 * looked up.
	 */
	private static final String		NUMERIEK="N";
	/**
	 * Joins code, year, period and the optional half letter in map keys; processPeriods splits the
	 * keys on it again later.
	 */
	private static final String		SEPARATOR="@";
	
	
	
	/**
	 * When the user has no group, _grp is set to the user's own number, so the OR in the join
	 * matches only the user.
	 */
	public Collection getPreselectValues(Period period, ECUser user) throws Exception   
	{  
		
		if (user == null)
		{
			throw new IllegalArgumentException("User is needed can't be undefined (=null)");
			
		}
		if (period == null )
		{
			throw new IllegalArgumentException("Period is needed can't be undefined (=null)");
		}
	
		FreeQuery qry = QueryFactory.createFreeQuery(
			ECColumnValue.class,
			"SELECT ECColumnValue.* FROM ECColumnValue "
			+ "INNER JOIN ECColumnDefinition ON (ECColumnDefinition.isPreselect=?_true AND ECColumnValue.columndefinition = ECColumnDefinition.columndefinition AND ECColumnDefinition.environment=ECColumnValue.environment )"
			+ "INNER JOIN ECAuthorisation ON ( ECColumnValue.columndefinition = ECAuthorisation.columndefinition "
			+ "\t\t\tAND ECColumnValue.code = ECAuthorisation.columnvaluecode "
			+ "\t\t\tAND ECAuthorisation.environment=ECColumnValue.environment )"
			+ "INNER JOIN ECUser ON ( ECAuthorisation.usrGrpid = ECUser.usernumber "
			+ "AND ( ECUser.usernumber = ?_usr OR ECUser.usernumber = ?_grp ) "
			+ "AND ECUser.environment=ECColumnValue.environment "
			+ "AND ECUser.environment=?_env )"
			+ "WHERE ECColumnValue.start<= ?_sdte ORDER BY ECColumnValue.code");

		qry.setCacheable(true);
		qry.addImport((BusinessObjectManager) ECColumnDefinitionManagerFactory.getInstance());
		qry.addImport((BusinessObjectManager) ECAuthorisationManagerFactory.getInstance());
		qry.addImport((BusinessObjectManager) ECUserManagerFactory.getInstance());
		// isPreselect is stored as the string "true".
		qry.setParameter("_true", String.valueOf(true));
		qry.setParameter("_usr", user.getUsernumber());
		qry.setParameter("_env", user.getEnvironment());
		if (user.getInGroup()!=null)
		{	qry.setParameter("_grp", user.getInGroup().getUsernumber());
		}
		else
		{	qry.setParameter("_grp", user.getUsernumber());
		}
		// Only the value's start is compared, against the period's end; until is not used here.
		qry.setParameter("_sdte", period.getEndAsSQLDate());
		return qry.getCollection();
	}
	
	
	
	
	
	/**
	 * Wraps each value in an ECColumnValueHelper, keeping the query order by code.
	 */
	public Collection getPreselectValueHelpers(Period period, ECUser user) throws Exception
	{
		List helpers = new ArrayList();
		Iterator iterator = getPreselectValues(period, user).iterator();
		while (iterator.hasNext())
		{
			helpers.add(new ECColumnValueHelper((ECColumnValue)iterator.next()));
		}
		
		return helpers;
	}

	/**
	 * Returns the first preselect definition of the environment. An environment below 1 is
	 * rejected; a query error and a missing row both raise NoPreselectColumnDefinitionException.
	 */
	public ECColumnDefinition getPreselectColumnDefinition(int environment) throws NoPreselectColumnDefinitionException
	{	
		if (environment<1)
		{
			throw new IllegalArgumentException("environment not valid");
		}
		ECColumnDefinition result = null;

		try {
			ExecutableQuery preselectDefinition = QueryFactory.create(ECColumnDefinition.class, "isPreselect='"+String.valueOf(true) + "' AND environment=?_env");
			preselectDefinition.setParameter("_env", environment);
			result = (ECColumnDefinition) preselectDefinition.getFirstObject();
			if (result != null)
			{
				return result;
			}
		}
		catch (Exception e)
		{	throw new NoPreselectColumnDefinitionException();
		}
		
		throw new NoPreselectColumnDefinitionException();
	}
	
	/**
	 * Returns ok with the key of the matching value. Any exception, from the queries or from using
	 * their results, gives not-ok with the exception's message.
	 */
	public Result isStringAValidPreselectValue(String preValue, int env)
	{	Result result= new Result();

		ECColumnValue value = null;
		ECColumnValuePK pk = null;

		
		try
		{	// haal preselectdescription
			ExecutableQuery cDefQry = QueryFactory.create(ECColumnDefinition.class, " isPreselect=?_true AND environment=?_env");
			cDefQry.setParameter("_true", String.valueOf(true));
			cDefQry.setParameter("_env", env);
			
			ECColumnDefinition colDef = (ECColumnDefinition) cDefQry.getFirstObject();
			String definitionType = colDef.getType();
			
			String preselectValue = "";
			// A null preValue is looked up as the empty code.
			if (preValue != null)
			{
				if (NUMERIEK.equals(definitionType))
				{
					preselectValue = rightAlign29(preValue);
				}
				else
				{
					preselectValue = preValue;
				}
			}
			
			ExecutableQuery qry = QueryFactory.create(ECColumnValue.class, " code=?_cde AND columndefinition=?_def AND environment=?_env");
			qry.setParameter("_cde", preselectValue);
			qry.setParameter("_def", colDef.getColumndefinition());
			qry.setParameter("_env", env);
			
			value = (ECColumnValue) qry.getFirstObject();
			// The key is copied from the row that was found, so for a numeric definition it holds
			// the padded code, not the input.
			pk = new ECColumnValuePK();
			pk.setCode(value.getCode());
			pk.setColumndefinition(value.getColumndefinition());
			pk.setEnvironment(value.getEnvironment());
		}	
		catch (Exception e)
		{	result.setNotOk();
			result.addMessage(e.getMessage());
			return result;
		}
		result.setOk(true);
		result.pk=pk;
		return result;	
	}
	

	public class Result extends DefaultResult
	{	
	  private static final long serialVersionUID = 529795932797373386L;
		private ECColumnValuePK pk=null;
		
		public ECColumnValuePK getPk()
		{
			return pk;
		}
	}
	
	/**
	 * Selects the preselect values whose start is on or before endPeriod's last day and whose
	 * until is on or after startPeriod's first day, sorted by code. The part arguments ("A"/"B")
	 * are passed through to processPeriods.
	 */
	public Collection getActivePreselectValuesWithoutAcceptedTransactions(int env, Period startPeriod,String startPeriodPart,Period endPeriod,String endPeriodPart) throws Exception
	{	if (env==0)
		{	throw new IllegalArgumentException("environment is undefined (=null)");
		}
		if (startPeriod==null)
		{	throw new IllegalArgumentException("startperiod is undefined (=null)");
		}
		if (endPeriod==null)
		{	throw new IllegalArgumentException("endPeriod is undefined (=null)");
		}
		Date startDate=startPeriod.getStartAsSQLDate();
		Date endDate=endPeriod.getEndAsSQLDate();
		// Equal periods are allowed; only a start date after the end date is rejected.
		if (startDate.after(endDate))
		{	throw new IllegalArgumentException("from_period_is_after_to_period");
		}
		ExecutableQuery cDefQry = QueryFactory.create(ECColumnDefinition.class, " environment=?_env AND isPreselect=?_true");
		cDefQry.setParameter("_env", env);
		cDefQry.setParameter("_true", String.valueOf(true));
		ECColumnDefinition colDef = (ECColumnDefinition) cDefQry.getFirstObject();

		ExecutableQuery qryVal = QueryFactory.create(ECColumnValue.class, " environment=?_env AND columndefinition=?_def AND start<= ?_udte AND until>= ?_sdte ");
		qryVal.setParameter("_env", env);
		qryVal.setParameter("_def", colDef.getColumndefinition());
		qryVal.setParameter("_sdte",  startDate);
		qryVal.setParameter("_udte",  endDate);
		qryVal.setOrdering("code");
		
		return processPeriods(env,startPeriod,startPeriodPart,endPeriod,endPeriodPart,qryVal.getCollection());
	}

	private Collection processPeriods(int env,Period startPeriod,String startPeriodPart,Period endPeriod,String endPeriodPart,Collection preselects) throws Exception
	{
		// transactions holds rows with status 5 or higher; transactions2 holds rows with status2 5
		// or higher and is fetched only when monthly periods are on.
		Object[][] transactions = getTransactions(env,startPeriod, endPeriod,false);
		Object[][] transactions2 = null;
		if (TimeConnectProperties.getInstance(env).getMonthlyPeriods())
		{	transactions2 = getTransactions(env,startPeriod, endPeriod,true);
		}
		Collection periods=new ArrayList();
		Period period=null;
		Period tmpPeriod= PeriodFactory.getPeriod(PeriodFactory.WEEKPERIOD);
		tmpPeriod.setPeriod(startPeriod.getPeriodNumber(),startPeriod.getYear());
		// Always works in week periods, stepping with periodUp until a week starts after
		// endPeriod's end date; for example, weeks 3 to 5 give three entries.
		while(tmpPeriod.getStartAsSQLDate().compareTo(endPeriod.getEndAsSQLDate())<=0)
		{	period= PeriodFactory.getPeriod(PeriodFactory.WEEKPERIOD);
			period.setPeriod(tmpPeriod.getPeriodNumber(),tmpPeriod.getYear());
			periods.add(period);
			tmpPeriod.periodUp();
		}
		HashMap map = new HashMap();
		StringBuffer key = new StringBuffer();
		ECColumnValue preselect = null;
		// Stays -1 unless monthly periods are on, so without them no key ever gets A/B halves.
		int monthStart=-1;
		boolean handleMonthlyPeriods=TimeConnectProperties.getInstance(env).getMonthlyPeriods();

		Iterator i1 = preselects.iterator();
		while (i1.hasNext())
		{	preselect = (ECColumnValue)i1.next();
			Iterator i2 = periods.iterator();
			while (i2.hasNext())
			{	period = (Period)i2.next();
				key = new StringBuffer();
				key.append(preselect.getCode());
				key.append(SEPARATOR);
				key.append(period.getYear());
				key.append(SEPARATOR);
				key.append(period.getPeriodNumber());
				// bouw eventueel voorloopperiode
				if (handleMonthlyPeriods)
				{	monthStart=period.getStartDayOfMonth();
				}
				// A week whose start day of month is above 1 gets two half keys instead of one;
				// for example, code K1 in period 12 gives keys ending in "@12@A" and "@12@B". A
				// value listed twice maps to the same key, so each code/week appears once.
				if (monthStart>1)
				{	key.append(SEPARATOR);
					map.put(key.toString()+"A",preselect);
					map.put(key.toString()+"B",preselect);
				}
				else
				{	map.put(key.toString(),preselect);
				}
			}
		}

		// verwijder combi's die al op een transactie voorkomen, die mogen geen MissingInput krijgen
		for (int i=0;i<transactions.length;i++)
		{	key = new StringBuffer();
			// Each transaction row is [preselectValue, year, period]. It removes the whole-week
			// key and, with monthly periods on, the A-half key; B halves are removed only by the
			// status2 rows below.
			key.append(transactions[i][0]);
			key.append(SEPARATOR);
			key.append(transactions[i][1]);
			key.append(SEPARATOR);
			key.append(transactions[i][2]);
			map.remove(key.toString());
			if (handleMonthlyPeriods)
			{	key.append(SEPARATOR);
				key.append("A");
				map.remove(key.toString());
			}
		}
		if (transactions2!=null)
		{for (int i=0;i<transactions2.length;i++)
			{	key = new StringBuffer();
				key.append(transactions2[i][0]);
				key.append(SEPARATOR);
				key.append(transactions2[i][1]);
				key.append(SEPARATOR);
				key.append(transactions2[i][2]);
				key.append(SEPARATOR);
				key.append("B");
				map.remove(key.toString());
			}
		}



		// day holds the seven consecutive dates of the current week. oldPeriod starts at 9999/99,
		// so the first key always fills it. HashMap order is unspecified, so the result order is
		// unspecified, and day is reused only when consecutive keys share a week.
		Calendar tmpCal=Calendar.getInstance();
		Date[] day=new Date[7];
		Period oldPeriod=PeriodFactory.getPeriod(PeriodFactory.WEEKPERIOD);
		oldPeriod.setPeriod(9999,99);
		Collection result=new ArrayList();
		Iterator keys=map.keySet().iterator();
		String[] keyx=null;
		String k=null;
		while (keys.hasNext())
		{	k=(String)keys.next();
			keyx=k.split(SEPARATOR);
			preselect=(ECColumnValue)map.get(k);
			period=PeriodFactory.getPeriod(PeriodFactory.WEEKPERIOD);
			// keyx[1] is the year and keyx[2] the period number; setPeriod takes the number first.
			period.setPeriod(Integer.parseInt(keyx[2]),Integer.parseInt(keyx[1]));
			// bepaal hier welke periode type het is
			String periodType="";
			// Only half keys split into four parts, the last one being "A" or "B".
			if (keyx.length==4)
			{	periodType=keyx[3];
			}

			if (handleMonthlyPeriods && !periodType.equals(""))
			{	// uitrekenen welke datums dit zijn, alleen als het niet dezelfde periode is
				if ((period.getPeriodNumber()!=oldPeriod.getPeriodNumber()) || (period.getYear()!=oldPeriod.getYear()))
				{	monthStart=period.getStartDayOfMonth();
					tmpCal.setTime(period.getStartAsSQLDate());
					for (int i=0;i<7;i++)
					{	day[i]=new Date(tmpCal.getTimeInMillis());
						tmpCal.add(Calendar.DAY_OF_MONTH,1);
					}
					oldPeriod.setPeriod(period.getPeriodNumber(),period.getYear());
				}
				// controleer debehoefte van volgende en vorige maand
				if (!((startPeriodPart.equals("B") && periodType.equals("A") && startPeriod.equals(period)) ||(endPeriodPart.equals("A") && periodType.equals("B") && endPeriod.equals(period) ) ))
				{	// beide deelperioden toetsen voor deze teller
					if (periodType.equals("A"))
					{	if (monthStart>1 && (preselect.getStart().compareTo(day[monthStart-1])>=0 || preselect.getUntil().compareTo(day[0])<0))
						{	// wel actief in de maand, maar niet de teller kleiner dan de huidige stand
							// dus niet toevoegen
						}
						else
						{	// dus toevoegen
							result.add(new MissingInputHelper(preselect,period,periodType));
						}
					}
					else
					if (periodType.equals("B"))
					{	if (monthStart>1 && (preselect.getStart().compareTo(day[6])>0 || preselect.getUntil().compareTo(day[monthStart-1])<0))
						{	// wel actief in de maand, maar niet de teller kleiner dan de huidige stand
							// dus niet toevoegen
						}
						else
						{	result.add(new MissingInputHelper(preselect,period,periodType));
						}
					}
				}
			}
			else
			{	// op deze periode uitgeven want staat op deze periode aktief
				// A whole-week key yields a helper only when the value is active on the week's
				// first day.
				if (preselect.getStart().compareTo(period.getStartAsSQLDate())<=0
					&& preselect.getUntil().compareTo(period.getStartAsSQLDate())>=0)
				{	result.add(new MissingInputHelper(preselect,period,periodType));
				}
			}
		}
		return result;
	}

	/**
	 * Returns the distinct (preselectValue, year, period) rows whose status, or status2 when
	 * secondPart is set, is 5 or higher. The range is compared by year first and then by period,
	 * so a range from period 50 of one year to period 2 of the next also includes period 1 of the
	 * next year.
	 */
	private Object[][] getTransactions(int env, Period startPeriod, Period endPeriod,boolean secondPart) throws Exception
	{
		String status="status";
		if (secondPart)
		{	status="status2";
		}
		String fields="preselectValue,year,period ";
		FreeQuery qry = QueryFactory.createFreeQuery(
			ECTransaction.class,
			"SELECT "+fields+"FROM ECTransaction WHERE environment = ?_env AND ( "
			+ "year > ?_yearFrom OR ( year = ?_yearFrom AND period >= ?_periodFrom )) AND ( "
			+ "year < ?_yearTo OR ( year = ?_yearTo AND period <= ?_periodTo )) AND "
			+ status+" >= ?_stat5 GROUP BY "+fields);

		qry.setCacheable(true);
		qry.setParameter("_env", env);
		qry.setParameter("_yearFrom", startPeriod.getYear());
		qry.setParameter("_periodFrom", startPeriod.getPeriodNumber());
		qry.setParameter("_yearTo", endPeriod.getYear());
		qry.setParameter("_periodTo", endPeriod.getPeriodNumber());
		qry.setParameter("_stat5", 5);

		return qry.getResultArray();
	}

	
	/**
	 * Selects values linked to the manager through ECWorkFlowRouteDetail and
	 * ECWorkFlowPreselectRoute rows on the same route, over the same overlap window as the other
	 * overload. The environment comes from the manager's key, and no arguments are validated here.
	 */
	public Collection getActivePreselectValuesWithoutAcceptedTransactions(ECUserPK manager, Period startPeriod,
			String startPeriodPart, Period endPeriod, String endPeriodPart) throws Exception
	{
		FreeQuery qryVal = QueryFactory.createFreeQuery(
				ECColumnValue.class,
				"SELECT ECColumnValue.* "
				+ " FROM ECColumnValue "
				+ "JOIN ECWorkFlowRouteDetail ON ( ECWorkFlowRouteDetail.usernumber = ?_manNum AND ECWorkFlowRouteDetail.environment = ?_manEnv ) "
				+ "JOIN ECWorkFlowPreselectRoute ON ( ECColumnValue.code = ECWorkFlowPreselectRoute.preselectCode AND ECColumnValue.columndefinition = ECWorkFlowPreselectRoute.preselectDef AND ECColumnValue.environment = ECWorkFlowPreselectRoute.preselectEnv AND ECWorkFlowRouteDetail.route = ECWorkFlowPreselectRoute.route ) "
				+ "WHERE ECColumnValue.start <= ?_until AND ECColumnValue.until >= ?_start"
		);
		
		// parameters
		qryVal.setParameter("_manNum", manager.getUsernumber());
		qryVal.setParameter("_manEnv", manager.getEnvironment());	
		qryVal.setParameter("_until", endPeriod.getEndAsSQLDate());
		qryVal.setParameter("_start", startPeriod.getStartAsSQLDate());
		
		// imports
		qryVal.addImport(ECWorkFlowPreselectRoute.class);
		qryVal.addImport(ECWorkFlowRouteDetail.class);

		
		return processPeriods(manager.getEnvironment(), startPeriod, startPeriodPart,
				endPeriod, endPeriodPart, qryVal.getCollection());
	}
}
