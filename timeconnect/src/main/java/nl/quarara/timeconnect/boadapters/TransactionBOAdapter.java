/*
 * Manages ECTransaction rows. Each row holds a preselect value, up to twelve column codes and
 * seven day amounts for one week period of one environment. The code creates rows, copies them
 * into another week, deletes them, moves their status forward, blocks them, and computes totals,
 * maxima and visit sums over them. Creation and copying share per-instance caches for the current
 * set, the column definitions with their relation definitions, looked-up column values, unit, user
 * and column definition set, so getCurrentSet has to run before any code that reads setResult,
 * eCSet or currentColumnDefinitions. Most writing methods begin a DBTransaction only when none is
 * active, and commit only one they began themselves; query helpers build filters over
 * ECTransaction with named ?_ parameters, and PeriodsViewODBReader serves a grouped overview of
 * periods with their statuses and blocked flags.
 */
package nl.quarara.timeconnect.boadapters;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import nl.quarara.esp.uiobjects.ODBQuery;
import nl.quarara.esp.util.ODBCounter;
import nl.quarara.jeelog.Log;
import nl.quarara.jsql.DBPersistenceManager;
import nl.quarara.jsql.DBTransaction;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.FreeQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.jsql.exception.FinderException;
import nl.quarara.jsql.sql.BusinessObjectManager;
import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.DBConnection;
import nl.quarara.jsql.sql.DBObjectIDGenerator;
import nl.quarara.timeconnect.admin.boadapters.ColumnDefinitionBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.ColumnDefinitionSetBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.ColumnValueBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.RelationColumnDefinitionBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.UnitBOAdapter;
import nl.quarara.timeconnect.constance.ConstTimeConnect;
import nl.quarara.timeconnect.db.ECColumnDefinition;
import nl.quarara.timeconnect.db.ECColumnDefinitionSet;
import nl.quarara.timeconnect.db.ECColumnValue;
import nl.quarara.timeconnect.db.ECColumnValuePK;
import nl.quarara.timeconnect.db.ECNoteManagerFactory;
import nl.quarara.timeconnect.db.ECSet;
import nl.quarara.timeconnect.db.ECSetManagerFactory;
import nl.quarara.timeconnect.db.ECTransaction;
import nl.quarara.timeconnect.db.ECTransactionDataBean;
import nl.quarara.timeconnect.db.ECTransactionManagerFactory;
import nl.quarara.timeconnect.db.ECTransactionPK;
import nl.quarara.timeconnect.db.ECUnit;
import nl.quarara.timeconnect.db.ECUnitManagerFactory;
import nl.quarara.timeconnect.db.ECUser;
import nl.quarara.timeconnect.db.ECUserManagerFactory;
import nl.quarara.timeconnect.db.ECUserPK;
import nl.quarara.timeconnect.graph.StartNode;
import nl.quarara.timeconnect.model.BOABase;
import nl.quarara.timeconnect.model.Period;
import nl.quarara.timeconnect.model.PeriodFactory;
import nl.quarara.timeconnect.model.StatusHandler;
import nl.quarara.timeconnect.model.WeekPeriod;
import nl.quarara.timeconnect.properties.TimeConnectProperties;
import nl.quarara.timeconnect.workflow.boadapters.WorkFlowBOAdapter;

/**
 * An instance keeps its lookups for its whole life. Column definitions load once and are never
 * refreshed, while the current set and old set reload only when the period or environment changes,
 * so a long-lived instance keeps the definitions its first period produced.
 */
public class TransactionBOAdapter extends BOABase implements Serializable
{

	private static final long serialVersionUID = 145994883448095894L;
	/**
	 * Prefix of the column code parameters in extractTransactionByValues; the column index is
	 * appended, giving names such as _eCColumnCode3.
	 */
	private static final String ECCOLUMNCODE_PARAM = "_eCColumnCode";
	
	/**
	 * Period last passed to getCurrentSet; it is compared with equals, so a repeated call for the
	 * same week and environment reuses setResult and eCSet.
	 */
	private Period period;
	/**
	 * Environment shared by the two set caches and by getColumnDefinitionSet, countVisits and
	 * retrieveProjectLeader; the copy methods assign it from their input before any of these run.
	 */
	private int environment;
	/**
	 * Outcome of SetBOAdapter.getCurrentSet for period; its pk number selects the relation
	 * definitions, feeds the StartNode collection check and is compared with oldSetResult.
	 */
	private SetBOAdapter.Result setResult;
	/**
	 * Set row for setResult, left null when that result is not ok; getColumnDefinitionSet reads
	 * its number and createTransaction links new rows to it.
	 */
	private ECSet eCSet;
	/**
	 * Filled once by getCurrentColumnDefinitions and never cleared. The length of its defs array
	 * fixes the length of every values array built here, with index 0 holding the preselect code
	 * and indexes 1 to 12 the column codes.
	 */
	private CurrentColumnDefinitionsBOAdapter.Result currentColumnDefinitions;
	/**
	 * Maps each current column definition to the collection of relation column definitions that
	 * checkIfValid hands to StartNode.relationOk.
	 */
	private HashMap relationColumnDefinitions = new HashMap();
	/**
	 * Key of the cached eCUnit; it starts at 0, so getUnit(0) on a fresh instance leaves eCUnit
	 * null without a lookup.
	 */
	private int unitPK;
	private ECUnit eCUnit;
	/**
	 * Key of the cached eCUser, compared by reference, so only the very same key object reuses the
	 * cached user.
	 */
	private ECUserPK userPK;
	private ECUser eCUser;
	/**
	 * Set after the first getColumnDefinitionSet call, even when no column definition was found,
	 * so coldef and coldefset are looked up once per instance.
	 */
	private boolean columnDefinitionSetRetrieved;
	private ECColumnDefinitionSet coldefset;
	private ECColumnDefinition coldef;
	/**
	 * Cache of column values keyed by column definition and code; a lookup that found nothing
	 * stores null, which the next get treats as a miss.
	 */
	private HashMap eCColumnValues = new HashMap();

	/**
	 * Column value query, built on first use and then reused with new parameter values.
	 */
	private ExecutableQuery valQry;
	/**
	 * Duplicate-row query for extractTransactionByBean, built once and rebound for each bean.
	 */
	private ExecutableQuery beanQry = null;
	/**
	 * Period last passed to getOldCurrentSet, used like period but for the source week of a copy.
	 */
	private Period oldPeriod;
	/**
	 * Set result for oldPeriod; the copy methods refuse to copy when its pk number differs from
	 * that of setResult.
	 */
	private SetBOAdapter.Result oldSetResult;
	
	
	/**
	 * Caches and queries start empty and fill on first use.
	 */
	public TransactionBOAdapter()
	{
		
	}
	
	/**
	 * Copies the transactions of week period for the preselect in preselectPK into week newPeriod
	 * of newYear, one new row per source row, keeping each row's set and unit and linking it to
	 * user. Returns null on success, "not_in_same_set" when either week has no current set or the
	 * two set numbers differ, and otherwise the message of the first exception. Source rows come
	 * from getTransactionsInPeriodByUnit with newUnit; rows of type F, time-for-time rows, rows
	 * already present in the target week and rows whose codes fail checkIfValid are skipped
	 * without a message.
	 */
	public String copyAll( Period period, int newPeriod, int newUnit, int newYear, boolean includeValues, ECColumnValuePK preselectPK, ECUser user ) throws Exception  {
		// The target is built as a week period regardless of the kind of period passed in, and its
		// start date becomes the start date of every copied row.
		Period toPeriod = PeriodFactory.getPeriod(PeriodFactory.WEEKPERIOD);
		toPeriod.setPeriod( newPeriod, newYear );
		Date startdate = toPeriod.getStart();
		Date sysdate = new Date();
		
		// Assigned before the set lookups because getCurrentSet and getOldCurrentSet compare
		// against this field to decide whether to reload.
		environment = preselectPK.getEnvironment();

		getCurrentSet( toPeriod, environment);
		getOldCurrentSet( period, environment );
		// Must follow getCurrentSet, because the column definitions and their relation definitions
		// are read with setResult's set number; the definitions load only on the first call for
		// this instance.
		getCurrentColumnDefinitions( environment, toPeriod );
		// Both weeks must resolve to a current set with the same number. For example, set 3 for
		// the source week and set 4 for the target week ends the copy here with nothing written.
		if( !setResult.isOk() || !oldSetResult.isOk() || setResult.getPk().getNumber() != oldSetResult.getPk().getNumber() )
		{
			return "not_in_same_set";
		}
		
		try 
		{
			ECTransaction oldTransaction = null;
			ECTransaction newTransaction = null;
			ECTransactionDataBean bean = null;
			ECSet oldSet = null;
			ECUnit oldUnit = null;
			Iterator iterator = getTransactionsInPeriodByUnit( environment, preselectPK.getCode(), period.getPeriodNumber(), period.getYear(), newUnit ).iterator();
			while( iterator.hasNext() )
			{
				
				// The source row's data bean is edited into the target row: year, period, start
				// date, mutation time and process run number are replaced before it is handed to
				// createTransaction.
				oldTransaction = (ECTransaction)iterator.next();
				if ( "F".equals( oldTransaction.getTransactionType() ) || oldTransaction.getTimeForTime()) 
					continue;
				oldSet = oldTransaction.getECSet();
				oldUnit = oldTransaction.getECUnit();
				bean = oldTransaction.getECTransactionDataBean();
				bean.setYear( newYear );
				bean.setPeriod( newPeriod );
				bean.setStartdate( startdate );
				bean.setLastMutation( sysdate );
				bean.setProcessRunNumber( 0 );
				// Voorkomen dubbele invoer.
				if ( extractTransactionByBean(bean, oldUnit.getNr() ) != null ) 
					continue;
				// Reached only when extractTransactionByBean found no row in the target week with
				// the same codes, unit, year and period and a status other than 80. The copy then
				// restarts at the first status on both halves, with no blocking flags.
				bean.setStatus( StatusHandler.getFirstStatus() );
				bean.setStatus2( StatusHandler.getFirstStatus() );
				bean.setBlocked( "" );
				bean.setBlocked2( "" );
				// -1 marks a week without a month split. With monthly periods it becomes the day
				// number from which amounts count toward the second half, that is visit2 and
				// status2.
				int monthStart = -1;
				if ( TimeConnectProperties.getInstance(environment).getMonthlyPeriods() ) 
				{ 
					monthStart = toPeriod.getStartDayOfMonth();
				}
				// With includeValues, countVisits derives the visit counts from the day amounts
				// left after the loop below; without it every amount, the total and both visit
				// counts are set to zero.
				if ( includeValues ) {
					for (int i = 1; i <= 7 && !(monthStart==-1 && bean.getStatus() == StatusHandler.getFirstStatus()) && !(i>=monthStart && bean.getStatus2() == StatusHandler.getFirstStatus()); i++ ) {
						if ( !(i<monthStart && bean.getStatus() == StatusHandler.getFirstStatus()) ) {
							if ( i == 1 ) { bean.setTotal( bean.getTotal().subtract( bean.getDay1() ) ); bean.setDay1( BigDecimal.ZERO ); } else
							if ( i == 2 ) { bean.setTotal( bean.getTotal().subtract( bean.getDay2() ) ); bean.setDay2( BigDecimal.ZERO ); } else
							if ( i == 3 ) { bean.setTotal( bean.getTotal().subtract( bean.getDay3() ) ); bean.setDay3( BigDecimal.ZERO ); } else
							if ( i == 4 ) { bean.setTotal( bean.getTotal().subtract( bean.getDay4() ) ); bean.setDay4( BigDecimal.ZERO ); } else 
							if ( i == 5 ) { bean.setTotal( bean.getTotal().subtract( bean.getDay5() ) ); bean.setDay5( BigDecimal.ZERO ); } else
							if ( i == 6 ) { bean.setTotal( bean.getTotal().subtract( bean.getDay6() ) ); bean.setDay6( BigDecimal.ZERO ); } else 
							if ( i == 7 ) { bean.setTotal( bean.getTotal().subtract( bean.getDay7() ) ); bean.setDay7( BigDecimal.ZERO ); } 
						}
					}
					countVisits( bean, monthStart );
				} else {
					// Bij het copieren alle uren op Zero zetten.
					bean.setDay1( BigDecimal.ZERO);
					bean.setDay2(BigDecimal.ZERO);
					bean.setDay3(BigDecimal.ZERO);
					bean.setDay4(BigDecimal.ZERO);
					bean.setDay5(BigDecimal.ZERO);
					bean.setDay6(BigDecimal.ZERO);
					bean.setDay7(BigDecimal.ZERO);
					bean.setTotal(BigDecimal.ZERO);
					bean.setVisit( BigDecimal.ZERO );
					bean.setVisit2( BigDecimal.ZERO );
				}
				// One key per current column definition, each holding that definition and the
				// environment; setValues then fills the codes from the source row.
				ECColumnValuePK[] values = new ECColumnValuePK[currentColumnDefinitions.getDefs().length];
				for ( int i = 0;i < currentColumnDefinitions.getDefs().length; i++ ) {
					values[i] = new ECColumnValuePK();
					values[i].setColumndefinition( currentColumnDefinitions.getDefs()[i].getColumndefinition() );
					values[i].setEnvironment( environment );
				}
				setValues( values, oldTransaction );
				// Rows whose code combination breaks a relation rule are left out of the copy
				// without any message.
				if ( checkIfValid(values) ) {
					// createTransaction assigns a fresh transaction number; the new row keeps the
					// source row's set and unit and is linked to user.
					newTransaction = createTransaction( bean );
					newTransaction.setECSet( oldSet );
					newTransaction.setECUnit( oldUnit );
					newTransaction.setECUser( user );
				}
			}
		} catch( Exception e )	{
			// Any exception ends the copy at the current row. rollback(e) is called, and the
			// exception message is returned in place of null.
			rollback(e);
			return e.getMessage();
		}	
		return null;
	}
	
	/**
	 * Recomputes bean.visit and bean.visit2 from the seven day amounts. Each nonzero day adds one
	 * when positive and subtracts one when negative, counting into visit2 from day monthStart
	 * onward and into visit before it. Counting happens only when visit registration is on and the
	 * column value at the set's transaction index does not say no; otherwise both counts are set
	 * to zero. A bean whose two visit counts are both zero is returned unchanged.
	 */
	private void countVisits( ECTransactionDataBean bean, int monthStart ) throws Exception {
		// Zero visits stay zero, so rows that had no visits are not given any by a copy.
		if ( bean.getVisit().doubleValue() == 0 && bean.getVisit2().doubleValue() == 0 ) {
			return;
		}
		if ( !TimeConnectProperties.getInstance(environment).getVisitRegistration() ) { 
			bean.setVisit( BigDecimal.ZERO );
			bean.setVisit2( BigDecimal.ZERO );
			return;
		}
		int transactionIndex = -1;
		// Loads coldef and coldefset once per instance; this needs eCSet, so getCurrentSet must
		// already have found a set.
		this.getColumnDefinitionSet();
		if ( coldefset != null ) {
			transactionIndex = coldefset.getTransactionIndex();
		}
		boolean countVisit = false;
		// Without a column definition set the index stays -1, countVisit stays false and both
		// counts are cleared.
		if ( transactionIndex != -1 ) {
			String code = null;
			// The index picks which of the twelve column codes identifies the column value; an
			// index outside 1 to 12 leaves code null.
			switch ( transactionIndex ) {
				case 1: { code = bean.getECColumnCode1(); break; }
				case 2: { code = bean.getECColumnCode2(); break; }
				case 3: { code = bean.getECColumnCode3(); break; }
				case 4: { code = bean.getECColumnCode4(); break; }
				case 5: { code = bean.getECColumnCode5(); break; }
				case 6: { code = bean.getECColumnCode6(); break; }
				case 7: { code = bean.getECColumnCode7(); break; }
				case 8: { code = bean.getECColumnCode8(); break; }
				case 9: { code = bean.getECColumnCode9(); break; }
				case 10: { code = bean.getECColumnCode10(); break; }
				case 11: { code = bean.getECColumnCode11(); break; }
				case 12: { code = bean.getECColumnCode12(); break; }
			}
			ECColumnValuePK pk = new ECColumnValuePK();
			pk.setEnvironment( environment );
			pk.setColumndefinition( coldef.getColumndefinition() );
			pk.setCode( code );
			ECColumnValue val = new ColumnValueBOAdapter().getColumnValue( pk.getCode(), pk.getColumndefinition(), pk.getEnvironment() );
			// An empty automaticCountVisits on the value falls back to the environment setting.
			// Only the exact text no disables counting; any other text enables it.
			String automaticCountVisits = val.getValueString("automaticCountVisits");
			if ( "".equals( automaticCountVisits ) ) {
				countVisit = !"no".equals( TimeConnectProperties.getInstance( pk.getEnvironment() ).getAutomaticCountVisits() );
			} else {
				countVisit = !"no".equals( automaticCountVisits );
			}
		}
		if ( !countVisit ) {
			bean.setVisit( BigDecimal.ZERO );
			bean.setVisit2( BigDecimal.ZERO );
			return;
		}
		int visit = 0;
		int visit2 = 0;
		BigDecimal value = null;
		// Example with monthStart 4 and days 2, 0, -1, 3, 0, 1, 0: day 1 adds and day 3 subtracts,
		// giving visit 0, while days 4 and 6 add, giving visit2 2. With monthStart -1, all seven
		// days count into visit, giving 2.
		for ( int i = 1; i <= 7; i++ ) {
			switch( i ) {
			case 1: { value = bean.getDay1(); break; }
			case 2: { value = bean.getDay2(); break; }
			case 3: { value = bean.getDay3(); break; }
			case 4: { value = bean.getDay4(); break; }
			case 5: { value = bean.getDay5(); break; }
			case 6: { value = bean.getDay6(); break; }
			case 7: { value = bean.getDay7(); break; }
			}
			if ( value.doubleValue() != 0 ) {
				if ( monthStart != -1 && i >= monthStart ) {
					if ( value.doubleValue() > 0 ) visit2++; else visit2--;
				} else {
					if ( value.doubleValue() > 0 ) visit++; else visit--;
				}
			}
		}
		bean.setVisit( new BigDecimal( visit ) );
		bean.setVisit2( new BigDecimal( visit2 ) );		
		
	}
	
	/**
	 * Stores bean as a new ECTransaction under a number from DBObjectIDGenerator for ECTransaction
	 * on the tc connection provider. When creation fails with a message containing SQL0803 in any
	 * letter case, the number is raised by one and the AUTOID counter is moved to it before
	 * retrying; for example, a clash on 1000 retries with 1001 and sets HIGHESTID to 1001. Any
	 * other exception is rethrown, and the bean keeps the number that finally worked.
	 */
	public static ECTransaction createTransaction( ECTransactionDataBean bean ) throws Exception {
		bean.setTransactionNumber( DBObjectIDGenerator.getNewID( "ECTransaction", DBPersistenceManager.getConnectionProvider("tc") ) );
		boolean created = false;
		ECTransaction newTransaction = null;
		while ( !created ) {
			try {
				newTransaction = ECTransactionManagerFactory.getInstance().create( bean );
				created = true;
			} catch (Exception e) {
				if ( e.getMessage().toUpperCase().indexOf("SQL0803") >= 0 ) {
					// Dubbel nummer: volgende nummer proberen en de teller bijwerken
					bean.setTransactionNumber( bean.getTransactionNumber() + 1 );
					updateAutoId( bean.getTransactionNumber() );
				} else {
					throw e;
				}
			}
		}
		return newTransaction;
		
	}
	
	/**
	 * Sets HIGHESTID of the ECTransaction row in the AUTOID table, named with the connection
	 * provider's prefix, to newMax. The number is concatenated into the statement text.
	 */
	private static void updateAutoId( long newMax ) throws Exception {
		ConnectionProvider connProv = DBPersistenceManager.getConnectionProvider( "tc" );
		DBConnection dbc = connProv.getConnection();
		String update = "UPDATE " + connProv.getPrefix() + "AUTOID SET HIGHESTID = " + newMax + " WHERE BONAME = 'ECTransaction'";
		dbc.executeUpdate( update );
	}
		
	/**
	 * Copies one transaction into week newPeriod of newYear for newUnit through the validating
	 * createTransaction. With withDetails it also copies the day amounts that the column values'
	 * validity dates allow. The result is ok without a copy for type F rows, time-for-time rows,
	 * rows with a column value not valid on the target Monday, rows that already exist in the
	 * target week, and code combinations that fail checkIfValid. It carries not_in_same_set when
	 * the weeks resolve to different sets, and exception messages are added to it rather than
	 * thrown.
	 */
	public ECTransactionResult copyTransactionWithOrWithoutDetails(ECTransaction transaction, int newUnit, int newPeriod, int newYear, ECUserPK userPK, boolean withDetails)
	{
		Period tmpPeriod = null;		
		ECTransactionResult result = new ECTransactionResult();

		try 
		{				
			if ("F".equals( transaction.getTransactionType() ))
			{
				result.setOk();
				return result;
			}
			
			if ( transaction.getTimeForTime() ) 
			{
				result.setOk();
				return result;
			}
			
			// Both periods are week periods; the source week comes from the transaction itself.
			tmpPeriod = PeriodFactory.getPeriod(PeriodFactory.WEEKPERIOD);
			tmpPeriod.setPeriod(newPeriod, newYear);
			Period oldPeriod = PeriodFactory.getPeriod(PeriodFactory.WEEKPERIOD);
			oldPeriod.setPeriod(transaction.getPeriod(), transaction.getYear());
			
			// The environment is taken from the transaction before the set lookups, which compare
			// against it.
			environment = transaction.getEnvironment();
			getCurrentSet( tmpPeriod, environment );
			getOldCurrentSet( oldPeriod, environment );
			if( !setResult.isOk() || !oldSetResult.isOk() || setResult.getPk().getNumber() != oldSetResult.getPk().getNumber() )
			{
				result.addMessage("not_in_same_set");
				return result;
			}

			getCurrentColumnDefinitions(environment, tmpPeriod);
			
			int i = 0; 
			// Keys for the current column definitions, filled from the transaction's preselect
			// value and column codes by setValues.
			ECColumnValuePK[] values = new ECColumnValuePK[currentColumnDefinitions.getDefs().length];
			for (i = 0; i < currentColumnDefinitions.getDefs().length; i++) 
			{
				values[i] = new ECColumnValuePK();
				values[i].setColumndefinition( currentColumnDefinitions.getDefs()[i].getColumndefinition() );
				values[i].setEnvironment(environment);
			}
			setValues(values, transaction);
			
			CheckAssociationBOAdapter checkAssociationBOAdapter = new CheckAssociationBOAdapter();
			// The calendar is positioned on the target week before DAY_OF_WEEK selects single
			// days; Calendar.getInstance applies the default locale's week rules.
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.WEEK_OF_YEAR, newPeriod);
			cal.set(Calendar.YEAR, newYear);
			// One flag per day, index 0 for Monday; days cleared here are not copied by
			// setDetails.
			boolean[] dayValid = new boolean[]{true, true, true, true, true, true, true};

			for (i = 0; i < currentColumnDefinitions.getDefs().length; i++)
			{					
				// Blank codes have no column value, so they impose no date limit.
				if (values[i].getCode().trim().length() == 0) continue;

				ECColumnValue eCColumnValue = getECColumnValue(values[i]);
				
				if (eCColumnValue!=null)
				{
					// A column value that is not valid on the Monday of the target week stops the
					// whole copy, reported as ok.
					cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
					if ( ! checkAssociationBOAdapter.testDate(cal.getTime() , eCColumnValue.getStart(), eCColumnValue.getUntil() ) ) 
					{
						//Supplement bestaat niet voor deze periode
						result.setOk();
						return result;
					}
					// For each later day, the flag is cleared when the value's start and until
					// dates exclude that date; the scan stops at the first flag already cleared.
					for (int d = 1; d < dayValid.length && dayValid[d]; d++)
					{
						cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY + d);
						if ( ! checkAssociationBOAdapter.testDate(cal.getTime() , eCColumnValue.getStart(), eCColumnValue.getUntil() ) ) dayValid[d] = false;
					}
				}					
			}

			// Status -1 adds no status filter, so any existing row with the same codes in the
			// target week and unit prevents the copy, which is then reported as ok.
			if( extractTransactionByValues(values, environment, newYear, newPeriod, newUnit, -1) == null )
			{
				if ( ! checkIfValid(values) )
				{
					//Deze combinatie kan niet geselecteerd worden
					result.setOk();
					return result;
				}

				// checkExists is false because existence was just checked; checkValid runs the
				// StartNode collection check as well.
				result = createTransaction(values, transaction.getTransactionType(), transaction.getExpensesType(), transaction.getECUnit().getNr(), userPK, environment, tmpPeriod, false, true);

				if (withDetails && result.isOk()) 
				{
					ECTransaction newTransaction = result.getECTransaction();
					// Day amounts are written onto the new row after it has been created, limited
					// by dayValid.
					setDetails(transaction, result.getECTransaction(), dayValid);
					int monthStart = -1;
					if ( TimeConnectProperties.getInstance(environment).getMonthlyPeriods()  ) monthStart = tmpPeriod.getStartDayOfMonth();
					ECTransactionDataBean bean = newTransaction.getECTransactionDataBean();
					// Visit counts start from the source row's counts, are recomputed for the new
					// week's month split, and are then set on the new row.
					bean.setVisit( transaction.getVisit() );
					bean.setVisit2( transaction.getVisit2() );
					countVisits( bean, monthStart );
					newTransaction.setVisit( bean.getVisit() );
					newTransaction.setVisit2( bean.getVisit2() );
				}
				return result;
			}
			// A row with these codes already exists in the target week, so nothing is created and
			// the result is ok.
			result.setOk();
		}
		catch (Exception e) 
		{
			// Any failure, including one from the detail copy onto the created row, becomes a
			// message on the result; nothing is rolled back in this method.
			result.addMessage(e.getMessage());
		}

		return result;
	}
	
	/**
	 * Fills values[0] with the transaction's preselect value and values[1] to values[12] with
	 * ECColumnCode1 to ECColumnCode12, skipping slots that are beyond the array or null. A code of
	 * only spaces becomes the empty string while any other code is kept untrimmed, so three spaces
	 * give "" but " A" stays " A".
	 */
	private void setValues(ECColumnValuePK[] values, ECTransaction transaction) throws Exception
	{
		if (values.length>=1 && values[0]!=null)
		{
			String value = transaction.getPreselectValue();
			values[0].setCode(
					("".equals(value.trim()))
			  ? ""
			  : value
			  );
		}			
		if (values.length>=2 && values[1]!=null)
		{
			String value = transaction.getECColumnCode1();
			values[1].setCode(
					("".equals(value.trim()))
			  ? ""
			  : value
			  );
		}			
		if (values.length>=3 && values[2]!=null)
		{
			String value = transaction.getECColumnCode2();
			values[2].setCode(
					("".equals(value.trim()))
			  ? ""
			  : value
			  );
		}			
		if (values.length>=4 && values[3]!=null)
		{
			String value = transaction.getECColumnCode3();
			values[3].setCode(
					("".equals(value.trim()))
			  ? ""
			  : value
			  );
		}			
		if (values.length>=5 && values[4]!=null)
		{
			String value = transaction.getECColumnCode4();
			values[4].setCode(
					("".equals(value.trim()))
			  ? ""
			  : value
			  );
		}			
		if (values.length>=6 && values[5]!=null)
		{
			String value = transaction.getECColumnCode5();
			values[5].setCode(
					("".equals(value.trim()))
			  ? ""
			  : value
			  );
		}			
		if (values.length>=7 && values[6]!=null)
		{
			String value = transaction.getECColumnCode6();
			values[6].setCode(
					("".equals(value.trim()))
			  ? ""
			  : value
			  );
		}			
		if (values.length>=8 && values[7]!=null)
		{
			String value = transaction.getECColumnCode7();
			values[7].setCode(
					("".equals(value.trim()))
			  ? ""
			  : value
			  );
		}			
		if (values.length>=9 && values[8]!=null)
		{
			String value = transaction.getECColumnCode8();
			values[8].setCode(
					("".equals(value.trim()))
			  ? ""
			  : value
			  );
		}			
		if (values.length>=10 && values[9]!=null)
		{
			String value = transaction.getECColumnCode9();
			values[9].setCode(
					("".equals(value.trim()))
			  ? ""
			  : value
			  );
		}			
		if (values.length>=11 && values[10]!=null)
		{
			String value = transaction.getECColumnCode10();
			values[10].setCode(
					("".equals(value.trim()))
			  ? ""
			  : value
			  );
		}			
		if (values.length>=12 && values[11]!=null)
		{
			String value = transaction.getECColumnCode11();
			values[11].setCode(
					("".equals(value.trim()))
			  ? ""
			  : value
			  );
		}			
		if (values.length>=13 && values[12]!=null)
		{
			String value = transaction.getECColumnCode12();
			values[12].setCode(
					("".equals(value.trim()))
			  ? ""
			  : value
			  );
		}			
	}			
	
	/**
	 * Copies the day amounts whose dayValid flag is set from transaction onto found, and sets
	 * found's total to their sum. Days whose flag is cleared keep found's current amount and are
	 * left out of the total. For example, amounts 8, 8, 8, 8, 8, 0, 4 with only the last flag
	 * cleared give a total of 40.
	 */
	private void setDetails(ECTransaction transaction, ECTransaction found, boolean[] dayValid) throws Exception
	{
		BigDecimal total = BigDecimal.ZERO;
		BigDecimal day;
		
		if (dayValid[0])
		{
			day = transaction.getDay1();
			found.setDay1(day);
			total = total.add(day);
		}
		if (dayValid[1])
		{
			day = transaction.getDay2();
			found.setDay2(day);
			total = total.add(day);
		}
		if (dayValid[2])
		{
			day = transaction.getDay3();
			found.setDay3(day);
			total = total.add(day);
		}
		if (dayValid[3])
		{
			day = transaction.getDay4();
			found.setDay4(day);
			total = total.add(day);
		}
		if (dayValid[4])
		{
			day = transaction.getDay5();
			found.setDay5(day);
			total = total.add(day);
		}
		if (dayValid[5])
		{
			day = transaction.getDay6();
			found.setDay6(day);
			total = total.add(day);
		}
		if (dayValid[6])
		{
			day = transaction.getDay7();
			found.setDay7(day);
			total = total.add(day);
		}
		
		found.setTotal( total );
	}
	
	/**
	 * Resolves the set for period, replacing the cached set when the period or environment
	 * differs, and asks StartNode whether values form an allowed collection in that set.
	 */
	public boolean checkIfValid( ECColumnValuePK[] values, int environment, Period period ) throws Exception {
		getCurrentSet(period, environment);
		StartNode startnode = StartNode.getInstance();
		return startnode.collectionOk( setResult.getPk().getNumber(), values );
	}


	
	
	
	/**
	 * Checks the relation rules of each column that has a value set, from the last column back to
	 * the first, stopping at the first failure. A required column is always checked; an optional
	 * one only when its code is not empty. It needs relationColumnDefinitions from
	 * getCurrentColumnDefinitions, and values must not be longer than the current definitions.
	 */
	private boolean checkIfValid(ECColumnValuePK[] values) throws Exception
	{
		
		boolean allOk = true;
		StartNode startnode = StartNode.getInstance();
	
		ECColumnDefinition[] columnDefinitions = currentColumnDefinitions.getDefs();

		for( int i = values.length-1; i>=0 && allOk; i-- ) {
			if( columnDefinitions[i].getValueSet() ) {
				if ( ! columnDefinitions[i].getRequired() ) {
					if ( values[i].getCode().length() > 0 ) { 
						allOk = startnode.relationOk( values, (Collection)relationColumnDefinitions.get( columnDefinitions[i] ) );
					} 
				} else {
					allOk = startnode.relationOk( values, (Collection)relationColumnDefinitions.get( columnDefinitions[i] ) );
				}
			}
		}

		return allOk;
	}
	
	/**
	 * Reloads setResult and eCSet only when period is not equal to the cached period or the
	 * environment changed; the new period is cached even when no set is found.
	 */
	private void getCurrentSet(Period period, int environment) throws Exception
	{
		if( period.equals(this.period) && environment == this.environment ) return;
			
		this.period = period;
		this.environment = environment;
		
		eCSet = null;
		SetBOAdapter setBoa = new SetBOAdapter();
		setResult = setBoa.getCurrentSet( period, environment );
		if ( setResult.isOk() ) {
			// Only an ok result has a primary key to load; otherwise eCSet stays null.
			eCSet = ECSetManagerFactory.getInstance().findByPrimaryKey( setResult.pk );
		}
	}
	
	/**
	 * Loads only oldSetResult for the source week. It writes the environment field shared with
	 * getCurrentSet, so either call can make the other reload.
	 */
	private void getOldCurrentSet(Period oldPeriod, int environment) throws Exception
	{
		if( oldPeriod.equals(this.oldPeriod) && environment == this.environment ) return;
			
		this.oldPeriod = oldPeriod;
		this.environment = environment;
		
		SetBOAdapter setBoa = new SetBOAdapter();
		oldSetResult = setBoa.getCurrentSet( oldPeriod, environment );
	}
	
	/**
	 * Returns at once after the first load, even for another environment or period. The relation
	 * definitions are looked up per column with setResult's set number, so setResult must be ok
	 * before the first call.
	 */
	private void getCurrentColumnDefinitions(int environment, Period tmpPeriod) throws Exception
	{
		if( currentColumnDefinitions != null) return;
		CurrentColumnDefinitionsBOAdapter currentDefsBoa = new CurrentColumnDefinitionsBOAdapter();
		currentColumnDefinitions = currentDefsBoa.getCurrentColumnDefinitions(environment, tmpPeriod, true, setResult);
		RelationColumnDefinitionBOAdapter adapter = new RelationColumnDefinitionBOAdapter();
		ECColumnDefinition columnDefinitions[] = currentColumnDefinitions.getDefs();
		for( int i = 0; i < columnDefinitions.length; i++  ) {
			this.relationColumnDefinitions.put(
					columnDefinitions[i], 
					adapter.getRelationColumnDefinitions( columnDefinitions[i].getColumndefinition(), environment, setResult.getPk().getNumber() ) 
			);
		}
	}
	
	/**
	 * Loads eCUnit for unitPK unless it equals the cached key.
	 */
	private void getUnit( int unitPK ) throws Exception {
		if( unitPK == this.unitPK ) return;
		this.unitPK = unitPK;
		eCUnit = ECUnitManagerFactory.getInstance().findByPrimaryKey( unitPK );
	}
	
	/**
	 * Loads eCUser unless userPK is the same object as the cached key.
	 */
	private void getUser( ECUserPK userPK ) throws Exception {
		if( userPK == this.userPK ) return;
		this.userPK = userPK;
		eCUser = ECUserManagerFactory.getInstance().findByPrimaryKey( userPK );
	}
	
	/**
	 * Looks up the column definition returned by getWerksoort for the current environment and,
	 * when there is one, its definition set within eCSet. It runs once per instance, and coldefset
	 * stays null when either lookup finds nothing.
	 */
	private void getColumnDefinitionSet() throws Exception
	{
		if( columnDefinitionSetRetrieved) return;
		
		ColumnDefinitionBOAdapter coldefBOA = new ColumnDefinitionBOAdapter();
		coldef = coldefBOA.getWerksoort( environment );
		if ( coldef != null) {
			ColumnDefinitionSetBOAdapter coldefsetBoa = new ColumnDefinitionSetBOAdapter();
			coldefset = coldefsetBoa.findByPK( coldef.getColumndefinition(), eCSet.getNumber(), environment);
		}
		
		columnDefinitionSetRetrieved = true;
	
	}
	
	/**
	 * Deletes one transaction and its notes unless its type is F or the status of the relevant
	 * half is at or above StatusHandler.ACCEPTED_BY_USER. A missing transaction counts as ok. A
	 * negative environment or transaction number throws IllegalArgumentException before any
	 * lookup.
	 */
	public ECTransactionResult removeTransactionWithDetails( int environment, long transactionNumber ) throws Exception {

		if ( environment < 0 ) {
			throw new IllegalArgumentException( "environment not valid" );
		}
		if ( transactionNumber < 0L ) {
			throw new IllegalArgumentException( "transactionnumber not valid" );
		}
		
		ECTransactionResult result = new ECTransactionResult();
		
		ECTransactionPK transPK = new ECTransactionPK();
		transPK.setEnvironment( environment );
		transPK.setTransactionNumber( transactionNumber );
		ECTransaction eCTransaction = null;
		try {
			eCTransaction = ECTransactionManagerFactory.getInstance().findByPrimaryKey( transPK );
		} catch (FinderException e1) {
			result.setOk();
			return result;
		}
		
		if ( "F".equals( eCTransaction.getTransactionType() ) ) {
			result.addMessage( "holiday_transaction_deletion_not_allowed" );
			return result;
		}		
		
		// status is checked by default, and status2 only when it is nonzero.
		boolean checkStatus = true;
		boolean checkStatus2 = false;
		int status = eCTransaction.getStatus();
		int status2 = eCTransaction.getStatus2();
		if ( status2 != 0 ) { checkStatus2 = true; }			

		if ( status2 != 0 ) {
			WeekPeriod weekPeriod = new WeekPeriod();
			weekPeriod.setPeriod( eCTransaction.getPeriod(), eCTransaction.getYear() );
			int monthStart = weekPeriod.getStartDayOfMonth();
			// For types D and E in a week whose second half starts after day 1, the first nonzero
			// day decides which half governs. Before monthStart only status is checked; from
			// monthStart on, only status2. For example, with monthStart 4 and day 5 as the first
			// nonzero day, only status2 is checked.
			if ( monthStart > 1 && ( "D".equals( eCTransaction.getTransactionType() ) || "E".equals( eCTransaction.getTransactionType() ) ) ) {
				BigDecimal[] day = new BigDecimal[7];			
				day[0] = eCTransaction.getDay1();
				day[1] = eCTransaction.getDay2();
				day[2] = eCTransaction.getDay3();
				day[3] = eCTransaction.getDay4();
				day[4] = eCTransaction.getDay5();
				day[5] = eCTransaction.getDay6();
				day[6] = eCTransaction.getDay7();
				for ( int sequence = 0; sequence < 7; sequence++ ) {
					// longValue drops the fraction, so a day holding 0.5 counts as empty here.
					if( day[sequence].longValue() != 0L )
					{
						if ( ( sequence + 1 ) < monthStart ) {
							checkStatus = true;
							checkStatus2 = false;
						} else {
							checkStatus = false;
							checkStatus2 = true;
						}
						break;
					}
				}
			}
		}
		if ( checkStatus && status >= StatusHandler.ACCEPTED_BY_USER ) {
			result.addMessage( "_status_not_ok_not_deleted" );
			return result;
		}

		if ( checkStatus2 && status2 >= StatusHandler.ACCEPTED_BY_USER ) {
			result.addMessage( "_status_not_ok_not_deleted" );
			return result;
		}	
		
		DBTransaction transaction = DBPersistenceManager.getCurrentTransaction();
		try {
			boolean alreadyBegined = transaction.isActive();
			if( !alreadyBegined ) { transaction.begin(); }
			// Notes with this transaction number and environment are deleted before the
			// transaction row, inside the same database transaction.
			ECNoteManagerFactory.getInstance().generalDelete("transactionnumber" + "=" + transactionNumber + " AND " + "environment" + "=" + environment + " " );
			eCTransaction.delete();
			if( !alreadyBegined ) { transaction.commit(); }	
			result.setOk();
		} catch (FinderException e) {
			rollback( transaction, result, null );
			result.setOk();
		} catch (Exception e) {
			rollback( transaction, result, null );
		}
		return result;
	}
	
	
	/**
	 * Passes value through rightAlign29 once when any column definition of the environment is
	 * marked as preselect; otherwise it returns the value unchanged.
	 */
	protected String rightAlignPreselectValue( String value, int environment ) throws Exception {

		ColumnDefinitionBOAdapter defsBoa = new ColumnDefinitionBOAdapter();
		Iterator iterator = defsBoa.getColumnDefinitions( environment ).iterator();
		ECColumnDefinition colDef;
		while( iterator.hasNext() ) {
			colDef = (ECColumnDefinition)iterator.next();
			if( colDef.getIsPreselect() ) {
				value = rightAlign29( value );
				break;
			}
		}
		
		return value;
	}
	
	
	/**
	 * Builds and stores a new transaction from values (values[0] the preselect code, values[1]
	 * onward the column codes) for unit, userPK and period. With checkValid it first rejects
	 * combinations StartNode refuses, as row_not_valid. With checkExists it returns
	 * transaction_already_there, with allReadyThere and the existing number, when a matching row
	 * with a status other than 80 exists. It also refuses column values bound to another unit and,
	 * under visit registration, the visit code itself; status, status2 and blocked flags follow
	 * the existing rows of the same preselect and period.
	 */
	public ECTransactionResult createTransaction( ECColumnValuePK[] values, String transactionType, String expensesType, int unit, ECUserPK userPK, int environment, Period period, boolean checkExists, boolean checkValid ) {

		DBTransaction transaction = DBPersistenceManager.getCurrentTransaction();
		ECTransactionResult result = new ECTransactionResult();
		
		// When a transaction is already active, this method neither commits nor rolls it back; the
		// caller owns it.
		boolean alreadyBegined = transaction.isActive();
		try
		{
						
			if( !alreadyBegined ) { transaction.begin(); }
				
			getCurrentSet( period, environment );
			// Both calls fill the caches read below: eCSet, currentColumnDefinitions and
			// relationColumnDefinitions.
			getCurrentColumnDefinitions( environment, period);
			
			if ( checkValid ) { 
				if ( ! this.checkIfValid( values, environment, period ) ) {
					result.addMessage( "row_not_valid" );
					if ( !alreadyBegined ) rollback( transaction, result, null );
					return result;
				}
			}
			
			if( checkExists ) {
				ECTransaction found = this.extractTransactionByValues( values, environment, period.getYear(), period.getPeriodNumber(), unit, 80 );
				if ( found != null ) {
					result.transNumber = found.getTransactionNumber();
					result.allReadyThere = true;
					result.addMessage( "transaction_already_there" );
					if ( !alreadyBegined ) rollback( transaction, result, null );
					return result;
				} 
			}
				
	
			ECTransactionDataBean newTransaction = new ECTransactionDataBean();
			newTransaction.setPreselectValue(values[0].getCode());
			// The preselect description is read straight from the column value of values[0], so
			// the preselect code is expected to have a column value.
			ECColumnValue tValue = this.getECColumnValue(values[0]);
			newTransaction.setPreselectDescription(tValue.getDescription());
			setEColumnCodes( newTransaction, values );
			int pl = 0;
			// Walks the column codes from index 1 and stops at the first null slot; blank codes
			// are skipped and get no description.
			for (int i = 1; i<values.length && values[i]!=null; i++) {  
				if (values[i].getCode().trim().length() == 0) continue;
				tValue = null;
				// Only columns with a value set have column values; other columns keep tValue null
				// and take their raw code as description.
				if ( currentColumnDefinitions.getDefs()[i].getValueSet() )
				{
					tValue = getECColumnValue(values[i]);
				}
				// A column value whose increaseNorm text reads true, in any letter case, marks the
				// row as norm increasing.
				if ( tValue != null && java.lang.Boolean.valueOf( tValue.getValueString( "increaseNorm" ) ).booleanValue() ) { newTransaction.setNormIncreasing( true ); }

				// The first column value with a nonzero project leader sets the row's project
				// leader; later columns do not replace it.
				if ( pl == 0 && tValue != null ) { pl = tValue.getProjectleader(); }
				
				// A value fits when it has no unit (-1), has this unit, or is an expenses value
				// used on an expenses unit. For example, a value for unit 7 used on unit 3 fails
				// unless unit 3 is an expenses unit and the value allows expenses.
				boolean unitOk = tValue == null ? true : (tValue.getUnit() == -1 || tValue.getUnit() == unit || ( UnitBOAdapter.isExpensesUnit( unit ) && tValue.getExpenses() ) );
				if ( !unitOk ) {
					result.addMessage( "row_not_valid_wrong_unit" );
					if ( !alreadyBegined ) {
						rollback( transaction, result, null );
					}
					return result;
				} 
							
				setEColumnDecription( i, newTransaction, tValue, values );
			}
			
			newTransaction.setLastMutation(new Date());
			newTransaction.setProcessRunNumber(0);
			newTransaction.setStartdate(period.getStart());	
			newTransaction.setStatus(StatusHandler.getFirstStatus());
			// The new row takes the lowest status among existing rows of this preselect and
			// period, unless that lowest status is PROCESSED_BY_EXTERNAL, in which case it keeps
			// the first status. For example, existing rows at 5 and 10 give status 5; with no
			// rows, getMinimumStatusTransactions returns 2.
			int minStatus = getMinimumStatusTransactions(environment, newTransaction.getPreselectValue(), period, false);
			if( minStatus != StatusHandler.PROCESSED_BY_EXTERNAL)
			{
				newTransaction.setStatus(minStatus);
			}
			// status2 is set only when monthly periods are on and the week's second half starts
			// after day 1; it follows the same minimum rule over status2.
			if ( TimeConnectProperties.getInstance(environment).getMonthlyPeriods() && period.getStartDayOfMonth() > 1 ) {
				newTransaction.setStatus2(StatusHandler.getFirstStatus());
				minStatus = getMinimumStatusTransactions(environment, newTransaction.getPreselectValue(), period, true);
				if( minStatus != StatusHandler.PROCESSED_BY_EXTERNAL)
				{
					newTransaction.setStatus2(minStatus);
				}
			}
			newTransaction.setTotal(BigDecimal.ZERO);	
			newTransaction.setYear(period.getYear());
			newTransaction.setPeriod(period.getPeriodNumber());
			newTransaction.setEnvironment(environment);
			newTransaction.setProjectleader( pl );
			// A row in EDIT_STATUS starts unblocked. Otherwise it copies the blocked or blocked2
			// text of an existing row in the period, or "" when there is none.
			newTransaction.setBlocked( newTransaction.getStatus() == StatusHandler.EDIT_STATUS ? "" : getBlockingStatusForPeriod( environment, newTransaction.getPreselectValue(), period, false ) );
			newTransaction.setBlocked2( newTransaction.getStatus2() == StatusHandler.EDIT_STATUS ? "" : getBlockingStatusForPeriod( environment, newTransaction.getPreselectValue(), period, true ) );
			newTransaction.setTransactionType( transactionType );
			newTransaction.setExpensesType( expensesType );
			
			// Visit registration uses the column at the set's transaction index. Entering the
			// configured visit code directly is refused. A value with visit registration records a
			// visit code (its own visitCode text when present, else the configured one), that
			// code's description and the replaced column index.
			if ( TimeConnectProperties.getInstance(environment).getVisitRegistration() ) { 
					getColumnDefinitionSet();
					if ( coldefset != null ) {
						int transactionIndex = coldefset.getTransactionIndex();
						// transactionIndex is used directly as an index into values, so values
						// must reach that column.
						String code = values[transactionIndex].getCode();
						if ( code.trim().length() != 0 ) { 
							ECColumnValue colval = this.getECColumnValue( values[transactionIndex] );
							String visitCode = TimeConnectProperties.getInstance(environment).getVisitCode();
							if ( code.equals( visitCode ) ) { 
								result.addMessage( "code_visitRegistration" );
								if ( !alreadyBegined ) {
									rollback( transaction, result, null );
								}
								return result;
							}
							if ( colval.getVisitRegistration() ) {
								String cv = colval.getValueString( "visitCode" );
								if ( cv.length() > 0 ) {
									visitCode = cv;
								}	
								ECColumnValuePK visitPK = new ECColumnValuePK();
								visitPK.setCode( visitCode );
								visitPK.setColumndefinition( coldef.getColumndefinition() );
								visitPK.setEnvironment( environment );
								colval = this.getECColumnValue( visitPK );
	
								newTransaction.setECColumnCodeVisit( visitCode );
								newTransaction.setEColumnDecriptionVisit( colval.getDescription() );
								newTransaction.setEColumnReplace( transactionIndex );
							}
						}
					}
			}	
			
			// Persists the bean with a fresh number, then links set, unit and user between
			// holdUpdates and releaseUpdates.
			ECTransaction newEcTransaction = createTransaction( newTransaction );
			newEcTransaction.holdUpdates();
			newEcTransaction.setECSet( eCSet );
			this.getUnit( unit );
			newEcTransaction.setECUnit( eCUnit );
			this.getUser( userPK );
			newEcTransaction.setECUser( eCUser );
			newEcTransaction.releaseUpdates();
	
			// The bean carries the number that createTransaction finally used, including after a
			// duplicate-number retry.
			result.transNumber = newTransaction.getTransactionNumber();
			result.getPk().setEnvironment( environment );
			result.getPk().setTransactionNumber( result.transNumber );
			result.eCTransaction = newEcTransaction;
					
			
			if( !alreadyBegined ) { transaction.commit(); }	
			result.setOk();
			
		} catch (Exception e) {
			if (Log.debug()) e.printStackTrace();
			// With an outer transaction active, nothing is rolled back here; the stack trace is
			// printed only when debug logging is on.
			if (!alreadyBegined) 	rollback( transaction, result, e );
		} 	
		return result;
	}
	
	
	/**
	 * Copies the codes of values[1] to values[12] into ECColumnCode1 to ECColumnCode12; index 0 is
	 * the preselect value and is set by the caller.
	 */
	private void setEColumnCodes( ECTransactionDataBean newTransaction, ECColumnValuePK[] values ) {
		if( values.length > 1 && values[1] != null ) {
			newTransaction.setECColumnCode1( values[1].getCode() );
		}
		if( values.length > 2 && values[2] != null ) {
			newTransaction.setECColumnCode2( values[2].getCode() );
		}
		if( values.length > 3 && values[3] != null ) {
			newTransaction.setECColumnCode3( values[3].getCode() );
		}
		if( values.length > 4 && values[4] != null ) {
			newTransaction.setECColumnCode4( values[4].getCode() );
		}
		if( values.length > 5 && values[5] != null ) {
			newTransaction.setECColumnCode5( values[5].getCode() );
		}
		if( values.length > 6 && values[6] != null ) {
			newTransaction.setECColumnCode6( values[6].getCode() );
		}
		if( values.length > 7 && values[7] != null ) {
			newTransaction.setECColumnCode7( values[7].getCode() );
		}
		if( values.length > 8 && values[8] != null ) {
			newTransaction.setECColumnCode8( values[8].getCode() );
		}
		if( values.length > 9 && values[9] != null ) {
			newTransaction.setECColumnCode9( values[9].getCode() );
		}
		if( values.length > 10 && values[10] != null ) {
			newTransaction.setECColumnCode10( values[10].getCode() );
		}
		if( values.length > 11 && values[11] != null ) {
			newTransaction.setECColumnCode11( values[11].getCode() );
		}
		if( values.length > 12 && values[12] != null ) {
			newTransaction.setECColumnCode12( values[12].getCode() );
		}
	}
	
	/**
	 * Returns the column value for a definition and code, taken from the instance cache when
	 * present and otherwise from the lazily built shared query, which supplies its first match.
	 */
	private ECColumnValue getECColumnValue(ECColumnValuePK value) throws Exception
	{
		// The key joins column definition and code with a newline; for example, 3 and A1 give
		// "3\nA1". The environment is not part of the key.
		String key = value.getColumndefinition() + "\n" + value.getCode();
		
		ECColumnValue result = (ECColumnValue)eCColumnValues.get(key);
		if( result != null ) return result;
		
		if( valQry == null )
		{
			String filter = "environment = ?_env AND " + 
						"columndefinition = ?_coldef AND " + 
						"code = ?_code";
			valQry = QueryFactory.create(
					ECColumnValue.class,
					filter);
			valQry.setCacheable(true);
		}
		
		valQry.setParameter("_env", value.getEnvironment());
		valQry.setParameter("_coldef", value.getColumndefinition());
		valQry.setParameter("_code", value.getCode());
		result = (ECColumnValue)valQry.getFirstObject();
		
		// A null result is cached as well, and the get above treats it as absent, so codes without
		// a value are queried on every call.
		eCColumnValues.put(key, result);
		return result;
	}
	
	/**
	 * Sets EColumnDecription1 to 12 for column i: the column value's description (null becomes
	 * ""), or the raw code for a column without a value set. A value-set column with no value
	 * found gets no description, and an i outside 1 to 12 sets nothing.
	 */
	private void setEColumnDecription( int i, ECTransactionDataBean newTransaction, ECColumnValue tValue, ECColumnValuePK[] values ) throws Exception {
		ECColumnDefinition coldefValue = currentColumnDefinitions.getDefs()[i];
		switch ( i ) {
			case 1: {
				if ( tValue != null ) { newTransaction.setEColumnDecription1(tValue.getDescription() == null ? "" : tValue.getDescription()); }
				else if ( !coldefValue.getValueSet() ) { newTransaction.setEColumnDecription1( values[i].getCode() ); }
				break;
			}
			case 2: {
				if ( tValue != null ) { newTransaction.setEColumnDecription2(tValue.getDescription() == null ? "" : tValue.getDescription()); }
				else if ( !coldefValue.getValueSet() ) { newTransaction.setEColumnDecription2( values[i].getCode() ); }
				break;
			}
			case 3: {
				if ( tValue != null ) { newTransaction.setEColumnDecription3(tValue.getDescription() == null ? "" : tValue.getDescription()); }
				else if ( !coldefValue.getValueSet() ) { newTransaction.setEColumnDecription3( values[i].getCode() ); }
				break;
			}
			case 4: {
				if ( tValue != null ) { newTransaction.setEColumnDecription4(tValue.getDescription() == null ? "" : tValue.getDescription()); }
				else if ( !coldefValue.getValueSet() ) { newTransaction.setEColumnDecription4( values[i].getCode() ); }
				break;
			}
			case 5: {
				if ( tValue != null ) { newTransaction.setEColumnDecription5(tValue.getDescription() == null ? "" : tValue.getDescription()); }
				else if ( !coldefValue.getValueSet() ) { newTransaction.setEColumnDecription5( values[i].getCode() ); }
				break;
			}
			case 6: {
				if ( tValue != null ) { newTransaction.setEColumnDecription6(tValue.getDescription() == null ? "" : tValue.getDescription()); }
				else if ( !coldefValue.getValueSet() ) { newTransaction.setEColumnDecription6( values[i].getCode() ); }
				break;
			}
			case 7: {
				if ( tValue != null ) { newTransaction.setEColumnDecription7(tValue.getDescription() == null ? "" : tValue.getDescription()); }
				else if ( !coldefValue.getValueSet() ) { newTransaction.setEColumnDecription7( values[i].getCode() ); }
				break;
			}
			case 8: {
				if ( tValue != null ) { newTransaction.setEColumnDecription8(tValue.getDescription() == null ? "" : tValue.getDescription()); }
				else if ( !coldefValue.getValueSet() ) { newTransaction.setEColumnDecription8( values[i].getCode() ); }
				break;
			}
			case 9: {
				if ( tValue != null ) { newTransaction.setEColumnDecription9(tValue.getDescription() == null ? "" : tValue.getDescription()); }
				else if ( !coldefValue.getValueSet() ) { newTransaction.setEColumnDecription9( values[i].getCode() ); }
				break;
			}
			case 10: {
				if ( tValue != null ) { newTransaction.setEColumnDecription10(tValue.getDescription() == null ? "" : tValue.getDescription()); }
				else if ( !coldefValue.getValueSet() ) { newTransaction.setEColumnDecription10( values[i].getCode() ); }
				break;
			}
			case 11: {
				if ( tValue != null ) { newTransaction.setEColumnDecription11(tValue.getDescription() == null ? "" : tValue.getDescription()); }
				else if ( !coldefValue.getValueSet() ) { newTransaction.setEColumnDecription11( values[i].getCode() ); }
				break;
			}
			case 12: {
				if ( tValue != null ) { newTransaction.setEColumnDecription12(tValue.getDescription() == null ? "" : tValue.getDescription()); }
				else if ( !coldefValue.getValueSet() ) { newTransaction.setEColumnDecription12( values[i].getCode() ); }
				break;
			}
		}
	}

	/**
	 * Finds the first transaction in the period whose preselect value and all twelve column codes
	 * equal those in values, or returns null. Column slots missing from values must be empty
	 * strings in the row. unit filters only when above 0, and status excludes rows with that exact
	 * status only when above 0, so callers pass -1 for no restriction.
	 */
	public ECTransaction extractTransactionByValues( final ECColumnValuePK[] values, final int environment, final int year, final int period, final int unit, final int status ) throws Exception {
		String filter =
			"environment = ?_env AND " + 
			"preselectValue = ?_pre AND " + 
			"eCColumnCode1 = ?_eCColumnCode1 AND " + 
			"eCColumnCode2 = ?_eCColumnCode2 AND " + 
			"eCColumnCode3 = ?_eCColumnCode3 AND " + 
			"eCColumnCode4 = ?_eCColumnCode4 AND " + 
			"eCColumnCode5 = ?_eCColumnCode5 AND " +
			"eCColumnCode6 = ?_eCColumnCode6 AND " +
			"eCColumnCode7 = ?_eCColumnCode7 AND " +
			"eCColumnCode8 = ?_eCColumnCode8 AND " +
			"eCColumnCode9 = ?_eCColumnCode9 AND " +
			"eCColumnCode10 = ?_eCColumnCode10 AND " +
			"eCColumnCode11 = ?_eCColumnCode11 AND " +
			"eCColumnCode12 = ?_eCColumnCode12 AND ";

		filter += "year = ?_yr AND ";
        filter += "period = ?_prd";
		if( unit > 0 ) {
			filter += " AND unit=?_unt";
		}
		if( status > 0 ) {
			filter += " AND status <> " + status;
		}
		
		// The query is created anew on each call because the filter text varies with unit and
		// status.
		ExecutableQuery transQry = QueryFactory.create(ECTransaction.class, filter);
	
		// Binds index 0 to _pre and indexes 1 to 12 to _eCColumnCode1 to _eCColumnCode12.
		for (int i=0;i<=12;i++) 
		{
			if (i<values.length && values[i]!=null)
			{
				if (i==0) transQry.setParameter("_pre", values[0].getCode());
				else
					transQry.setParameter(ECCOLUMNCODE_PARAM + String.valueOf(i), values[i].getCode());
			}
			else
				transQry.setParameter(ECCOLUMNCODE_PARAM + String.valueOf(i), "");
		}

		transQry.setParameter("_env", environment);
		transQry.setParameter("_yr", year);
		transQry.setParameter("_prd", period);
		transQry.setCacheable(true);
		if( unit > 0 ) {
			transQry.setParameter("_unt", unit);
		}
		return (ECTransaction)transQry.getFirstObject();
	}

	/**
	 * Looks for a transaction in the given unit with the bean's environment, preselect value,
	 * twelve codes, year and period, ignoring rows with status 80; copyAll uses it to skip a row
	 * already present in the target week.
	 */
	public ECTransaction extractTransactionByBean( ECTransactionDataBean bean, int unit ) throws Exception {
		if( beanQry == null) {
			String beanFilter = "environment = ?_env AND " +
					"preselectValue = ?_pre AND " +
					"eCColumnCode1 = ?_code1 AND " +
					"eCColumnCode2 = ?_code2 AND " +
					"eCColumnCode3 = ?_code3 AND " +
					"eCColumnCode4 = ?_code4 AND " +
					"eCColumnCode5 = ?_code5 AND " +
					"eCColumnCode6 = ?_code6 AND " +
					"eCColumnCode7 = ?_code7 AND " +
					"eCColumnCode8 = ?_code8 AND " +
					"eCColumnCode9 = ?_code9 AND " +
					"eCColumnCode10 = ?_code10 AND " +
					"eCColumnCode11 = ?_code11 AND " +
					"eCColumnCode12 = ?_code12 AND " +
					"unit = ?_unit AND " +
					"year = ?_yr AND " +
					"period = ?_prd AND " +
					"status <> 80";
			beanQry = QueryFactory.create(ECTransaction.class, beanFilter);
		}
	
		beanQry.setParameter("_env", bean.getEnvironment());
		beanQry.setParameter("_pre", bean.getPreselectValue());
		beanQry.setParameter("_code1", bean.getECColumnCode1());
		beanQry.setParameter("_code2", bean.getECColumnCode2());
		beanQry.setParameter("_code3", bean.getECColumnCode3());
		beanQry.setParameter("_code4", bean.getECColumnCode4());
		beanQry.setParameter("_code5", bean.getECColumnCode5());
		beanQry.setParameter("_code6", bean.getECColumnCode6());
		beanQry.setParameter("_code7", bean.getECColumnCode7());
		beanQry.setParameter("_code8", bean.getECColumnCode8());
		beanQry.setParameter("_code9", bean.getECColumnCode9());
		beanQry.setParameter("_code10", bean.getECColumnCode10());
		beanQry.setParameter("_code11", bean.getECColumnCode11());
		beanQry.setParameter("_code12", bean.getECColumnCode12());
		beanQry.setParameter("_unit", unit );
		beanQry.setParameter("_yr", bean.getYear());
		beanQry.setParameter("_prd", bean.getPeriod());
		beanQry.setCacheable(true);
		
		return (ECTransaction)beanQry.getFirstObject();
	}
	
	/**
	 * Sums the seven stored day columns of one transaction in the database, returning zero for a
	 * null sum; checked exceptions are wrapped in RuntimeException.
	 */
	private BigDecimal calculateTransactionDetailsTotal( int environment, long trn )  {
		try {
			FreeQuery qry = QueryFactory.createFreeQuery( 
					ECTransaction.class,
					"SELECT " +
					"day1 + day2 + day3 + day4 + day5 + day6 + day7" +
					" FROM ECTransaction" + 
					" WHERE transactionNumber = ?_trans AND " +
					"environment = ?_env " );
			qry.setParameter( "_trans", trn );
			qry.setParameter("_env", environment);
			qry.setCacheable(true);
			Object[][] result = qry.getResultArray();	
			return parseTotal( result );
		} catch( Exception e ) {
			throw new RuntimeException( e );
		}
	}

	/**
	 * 	
	 * @param transaction
	 * @return is transaction volledig nul
	 */
	private boolean isTransactionZero( ECTransaction transaction )
	{
		try 
		{ 
				// compareTo ignores scale, so 0.00 counts as zero. Any exception, including one
				// from a null day amount, makes the method report the transaction as not zero.
				if ((transaction.getDay1().compareTo(BigDecimal.ZERO) != 0) 	||
  						(transaction.getDay2().compareTo(BigDecimal.ZERO) != 0) ||
  						(transaction.getDay3().compareTo(BigDecimal.ZERO) != 0) ||
  						(transaction.getDay4().compareTo(BigDecimal.ZERO) != 0) ||
  						(transaction.getDay5().compareTo(BigDecimal.ZERO) != 0) ||
  						(transaction.getDay6().compareTo(BigDecimal.ZERO) != 0) ||
  						(transaction.getDay7().compareTo(BigDecimal.ZERO) != 0) )

				return false;
			
			return true;
		}
		catch( Exception e )
		{
			return false;			
		}	
	}
	
	/**
	 * Sets the total of one transaction to the database sum of its seven day columns.
	 */
	public void updateTransactionTotal(int environment, long transactionNumber) throws Exception 
	{
		ECTransactionPK pk = new ECTransactionPK();
		pk.setEnvironment( environment );
		pk.setTransactionNumber(transactionNumber);
		ECTransaction transaction = ECTransactionManagerFactory.getInstance().findByPrimaryKey( pk );
		transaction.setTotal( calculateTransactionDetailsTotal( environment, transactionNumber) );
	}
	
	
	/**
	 * Sums visit over every row of the preselect in the period, across all units and transaction
	 * types; no rows give zero.
	 */
	public BigDecimal getVisitForPeriod( int environment, String preselectCode, Period period ) throws Exception {
		FreeQuery qry = QueryFactory.createFreeQuery( 
				ECTransaction.class,
				"SELECT SUM(visit) FROM ECTransaction WHERE year = ?_yr AND period = ?_prd AND environment = ?_env AND preselectValue = ?_prselect");
		qry.setParameter( "_yr", period.getYear() );
		qry.setParameter( "_prd", period.getPeriodNumber() );
		qry.setParameter("_env", environment);
		qry.setParameter("_prselect", preselectCode );
		qry.setCacheable(true);
		Object[][] result = qry.getResultArray();	
		return parseTotal( result );
	}

	/**
	 * Same as getVisitForPeriod, but for visit2, the count of the second half of a split week.
	 */
	public BigDecimal getVisit2ForPeriod( int environment, String preselectCode, Period period ) throws Exception {
		FreeQuery qry = QueryFactory.createFreeQuery( 
				ECTransaction.class,
				"SELECT SUM(visit2) FROM ECTransaction WHERE year = ?_yr AND period = ?_prd AND environment = ?_env AND preselectValue = ?_prselect");
		qry.setParameter( "_yr", period.getYear() );
		qry.setParameter( "_prd", period.getPeriodNumber() );
		qry.setParameter("_env", environment);
		qry.setParameter("_prselect", preselectCode );
		qry.setCacheable(true);
		Object[][] result = qry.getResultArray();	
		return parseTotal( result );
	}
	
	/**
	 * Reads the single aggregate in the first cell. A null sum becomes zero, and other values go
	 * through their string form, so a Double 12.5 becomes 12.5.
	 */
	private BigDecimal parseTotal(Object[][] result) 
	{
		if (result[0][0] != null) 
		{
			return new BigDecimal(String.valueOf(result[0][0]));
		} 
		else 
		{
			return BigDecimal.ZERO;
		}
		
	}
	
	/**
	 * Returns eleven sums for one unit, preselect and period: days 1 to 7 at indexes 0 to 6, total
	 * at 7, a constant 0 at 8, visit at 9 and visit2 at 10. A null transactionType means every
	 * type except E; otherwise only that type counts. The two exclusion flags compare
	 * normIncreasing and timeForTime with the text false.
	 */
	public BigDecimal[] getTotalsForPeriod(			
						int environment,
						String preselectCode, 
						Period period, 
						int unitPK, 
						boolean excludeNormIncreasing, 
						String transactionType,
						boolean excludeTimeForTime
						) throws Exception {
				
		String filter = "SELECT SUM(day1)," +
												" SUM(day2)," +
												" SUM(day3)," +
												" SUM(day4)," +
												" SUM(day5)," +
												" SUM(day6)," +
												" SUM(day7)," +
												" SUM(total)," +
												" 0," +
												" SUM(visit)," +
												" SUM(visit2)" +
				" FROM ECTransaction WHERE " +
					"year = ?_yr AND " + 
					"period = ?_prd AND " + 
					"environment = ?_env AND " +                                         
					"unit = ?_unt AND " +
		        	"preselectValue = ?_prselect";
		if( excludeNormIncreasing ) {
			filter += " AND normIncreasing = '" + Boolean.toString(false) + "'";
		}
		if( transactionType != null ) {
			filter += " AND transactionType = ?_type ";
		}
		else {
			filter += " AND transactionType <> ?_type ";
		}
		if( excludeTimeForTime ) {
			filter += " AND timeForTime = '" + Boolean.toString(false) + "'";
		}

		FreeQuery qry = QueryFactory.createFreeQuery( 
				ECTransaction.class, 
				filter);
		qry.setParameter("_yr", period.getYear());
		qry.setParameter("_prd", period.getPeriodNumber());
		qry.setParameter("_env", environment);
		qry.setParameter("_unt", unitPK);
		qry.setParameter("_prselect", preselectCode );
		if( transactionType != null ) {
			qry.setParameter("_type", transactionType);
		}
		else {
			// Without a type, _type is bound to E, so the <> filter above leaves out type E rows.
			qry.setParameter("_type", "E");
		}
		
		qry.setCacheable(true);
		Object[][] result = qry.getResultArray();	
		return parseTotals(result);
	}
	
	/**
	 * Converts the first result row into eleven BigDecimals, with null sums as zero.
	 */
	private BigDecimal[] parseTotals(Object[][] object){
		BigDecimal[] result = new BigDecimal[11];
		for (int i = 0; i < result.length; i++)
		{
			if (object[0][i] == null)
			{
				result[i] = BigDecimal.ZERO;
			}
			else
			result[i] = new BigDecimal(String.valueOf(object[0][i]));
		}
		return result;
	}
	
	/**
	 * Sums the unit's day totals for one half of the period. A transactionType of a single space
	 * takes every type except E and honours excludeTimeForTime. Any other type is used as given,
	 * becomes E for a unit of UNIT_TYPE_A, and never excludes time-for-time rows. periodType A
	 * sums the days before monthStart, B the days from monthStart on, and any other value all
	 * seven.
	 */
	public BigDecimal getTotalForPeriod(int environment, String preselectCode, 
										Period period, String periodType, 
										ECUnit ecUnit, String transactionType,
										boolean excludeTimeForTime)
			throws Exception
	{
		BigDecimal[] totals;
		if (transactionType.equals(" ") ) 
		{ 	
			totals = getTotalsForPeriod(environment, preselectCode, period, ecUnit.getNr(), false, null, excludeTimeForTime);
		} 
		else 
		{
			String tempTransactionType = transactionType;
			if ( ConstTimeConnect.UNIT_TYPE_A.equals( ecUnit.getType() ) ) { tempTransactionType = "E"; }
			totals = getTotalsForPeriod(environment, preselectCode, period, ecUnit.getNr(), false, tempTransactionType, false);
		} 	
		int monthStart = period.getStartDayOfMonth();
		BigDecimal total = new BigDecimal("0");
		for (int i = 0; i < 7; i++) 
		{
			// With monthStart 4, A adds indexes 0 to 2 (days 1 to 3) and B adds indexes 3 to 6
			// (days 4 to 7); with monthStart 1, A stops at once and sums zero.
			if ( "A".equals(periodType) && i == monthStart-1 ) break;
			if ( "B".equals(periodType) && i < monthStart-1 ) continue;
			total = total.add(totals[i]);
		}
		return total;
	}
	
	/**
	 * Applies the same half selection to the day amounts of a single transaction.
	 */
	public BigDecimal getTotalForPeriodType(ECTransaction transaction, Period period, String periodType) throws Exception {
		BigDecimal[] totals = { transaction.getDay1(), transaction.getDay2(), transaction.getDay3(), transaction.getDay4(), transaction.getDay5(), transaction.getDay6(), transaction.getDay7() };
		int monthStart = period.getStartDayOfMonth();
		BigDecimal total = new BigDecimal("0");
		for (int i = 0; i < 7; i++) 
		{
			if ( "A".equals(periodType) && i == monthStart-1 ) break;
			if ( "B".equals(periodType) && i < monthStart-1 ) continue;
			total = total.add(totals[i]);
		}
		return total;
	}
	
	/**
	 * Sums, over the days of the chosen half, the largest absolute day amount of any matching row
	 * of the unit, with the same type handling as getTotalForPeriod. Only rows whose status for
	 * that half is at or below ACCEPTED_BY_USER count.
	 */
	public BigDecimal getMaxAbsForPeriod(int environment, String preselectCode, Period period, String periodType, 
			ECUnit ecUnit, String transactionType) throws Exception {
		BigDecimal[] maxAbs;
		if (transactionType.equals(" ") ) 
		{ 
			maxAbs = getMaxAbsForPeriod(environment, preselectCode, period, periodType, ecUnit.getNr(), false, null);
		} 
		else 
		{
			String tempTransactionType = transactionType;
			if ( ConstTimeConnect.UNIT_TYPE_A.equals( ecUnit.getType() ) ) { tempTransactionType = "E"; }
			maxAbs = getMaxAbsForPeriod(environment, preselectCode, period, periodType, ecUnit.getNr(), false, tempTransactionType);
		} 	
		int monthStart = period.getStartDayOfMonth();
		BigDecimal result = new BigDecimal("0");
		for (int i = 0; i < 7; i++) {
			if ( "A".equals(periodType) && i == monthStart-1 ) break;
			if ( "B".equals(periodType) && i < monthStart-1 ) continue;
			result = result.add(maxAbs[i]);
		}
		return result;
	}
	
	/**
	 * Returns seven per-day maxima of absolute amounts; for periodType B, status2 limits the rows,
	 * otherwise status does.
	 */
	private BigDecimal[] getMaxAbsForPeriod(int environment, String preselectCode, Period period, String periodType, int unitPK, boolean excludeNormIncreasing, String transactionType) throws Exception {
		String filter = "SELECT MAX(ABS(day1)), MAX(ABS(day2)), MAX(ABS(day3)), MAX(ABS(day4)), MAX(ABS(day5)), MAX(ABS(day6)), MAX(ABS(day7)) "
		 + "FROM ECTransaction "
		 + "WHERE year = ?_yr AND " 
		 + "period = ?_prd AND " 
		 + "environment = ?_env AND " 
		 + "unit = ?_unt AND "  
		 + "preselectValue = ?_prselect" ;
		 
		if( excludeNormIncreasing ) {
			filter += " AND normIncreasing = '" + Boolean.toString(false) + "'";
		}

		if( transactionType != null ) {
			filter += " AND transactionType = ?_type ";
		}
		else {
			filter += " AND transactionType <> ?_type ";
		}
		
		if ( "B".equals(periodType) ) {
			filter += " AND status2 <= " + StatusHandler.ACCEPTED_BY_USER;
		} else {
			filter += " AND status <= " + StatusHandler.ACCEPTED_BY_USER;
		}
		
		FreeQuery qry = QueryFactory.createFreeQuery( 
				ECTransaction.class, 
				filter);
		qry.setParameter("_yr", period.getYear());
		qry.setParameter("_prd", period.getPeriodNumber());
		qry.setParameter("_env", environment);
		qry.setParameter("_unt", unitPK);
		qry.setParameter("_prselect", preselectCode );
		if( transactionType != null ) {
			qry.setParameter("_type", transactionType);
		}
		else {
			qry.setParameter("_type", "E");
		}
		qry.setCacheable(true);
		Object[][] result = qry.getResultArray();
		return parseMaxAbs( result );
	}
	
	/**
	 * Null maxima, as for a period without matching rows, become zero.
	 */
	private BigDecimal[] parseMaxAbs(Object[][] object){
		BigDecimal[] result = new BigDecimal[7];
		for (int i = 0; i < result.length; i++)
		{
			if (object[0][i] == null)
			{
				result[i] = new BigDecimal(0);
			}
			else
			result[i] = new BigDecimal(String.valueOf(object[0][i]));
		}
		return result;
	}
	
	
	/**
	 * Lists the preselect's rows in the period whose status, or status2 when secondPart, equals 2
	 * or 4, the values bound as _stEdit and _stReject.
	 */
	public ArrayList getEditableTransactionsInPeriod(int environment, String preselect, Period period, boolean secondPart ) throws Exception {
		String status = "status";
		if (secondPart) status = "status2";
		ExecutableQuery trsQry = QueryFactory.create(ECTransaction.class,
				"period = ?_per AND " + 
				"year = ?_yr AND " +
				"environment = ?_env AND " +
				"preselectValue = ?_prslect AND ( " +
				status + " = ?_stEdit OR " +
				status + " = ?_stReject " +
				")" );
		trsQry.setParameter("_env", environment);
		trsQry.setParameter("_per", period.getPeriodNumber());
		trsQry.setParameter("_yr", period.getYear());
		trsQry.setParameter("_prslect", preselect);
		trsQry.setParameter("_stEdit", 2);
		trsQry.setParameter("_stReject", 4);
		trsQry.setCacheable(true);
		return (ArrayList)trsQry.getCollection();
	}
	
	/**
	 * Lists rows of the period whose status equals 5; status2 is not considered.
	 */
	public ArrayList getAcceptedTransactionsInPeriod(int environment, String preselect, Period period ) throws Exception {
		ExecutableQuery trsQry = QueryFactory.create(ECTransaction.class,
				"period = ?_per AND " + 
				"year = ?_yr AND " +
				"environment = ?_env AND " +
				"preselectValue = ?_prslect AND " +
				"status = ?_stEdit" );
		trsQry.setParameter("_env", environment);
		trsQry.setParameter("_per", period.getPeriodNumber());
		trsQry.setParameter("_yr", period.getYear());
		trsQry.setParameter("_prslect", preselect);
		trsQry.setParameter("_stEdit", 5);
		trsQry.setCacheable(true);
		return (ArrayList)trsQry.getCollection();
	}
	
	/**
	 * Stops after the first row: true when any row of the given type has status 5.
	 */
	public boolean hasAcceptedTransactionsInPeriodForTransactionType(int environment, String preselect, int year, int period, String transactionType ) throws Exception {
		ExecutableQuery trsQry = QueryFactory.create(ECTransaction.class,
				"period = ?_per AND " + 
				"year = ?_yr AND " +
				"environment = ?_env AND " +
				"preselectValue = ?_prslect AND " +
				"transactionType = ?_type AND " +
				"status = ?_stEdit");
		trsQry.setParameter("_env", environment);
		trsQry.setParameter("_prslect", preselect);
		trsQry.setParameter("_yr", year);
		trsQry.setParameter("_per", period );
		trsQry.setParameter("_type", transactionType);
		trsQry.setParameter("_stEdit", 5);
		trsQry.setCacheable(true);
		trsQry.setMaxObjects(1);
		return trsQry.getFirstObject() != null;
	}
	
	/**
	 * Returns every row of the preselect in the period, whatever its status, unit or type.
	 */
	public ArrayList getAllTransactionsInPeriod(int environment, String preselect, int periode, int year ) throws Exception {
		ExecutableQuery trsQry = QueryFactory.create(ECTransaction.class,
				"period = ?_per AND " + 
				"year = ?_yr AND " +
				"environment = ?_env AND " +
				"preselectValue = ?_prslect " );
		trsQry.setParameter("_env", environment);
		trsQry.setParameter("_per", periode);
		trsQry.setParameter("_yr", year);
		trsQry.setParameter("_prslect", preselect);
		trsQry.setCacheable(true);
		return (ArrayList)trsQry.getCollection();
	}
	
	
	/**
	 * True when any row of the period has a status, or status2 when secondPart, other than 2 and
	 * 4.
	 */
	public boolean acceptedTransactionsInPeriod(int environment, String preselect, Period period, boolean secondPart ) throws Exception {
		String status = "status";
		if (secondPart) status = "status2";
		ExecutableQuery trsQry = QueryFactory.create(ECTransaction.class,
				"period = ?_per AND " + 
				"year = ?_yr AND " +
				"environment = ?_env AND " +
				"preselectValue = ?_prslect AND " +
				status + "!= ?_stEdit AND " +
				status + " != ?_stReject" );
		trsQry.setParameter("_env", environment);
		trsQry.setParameter("_per", period.getPeriodNumber());
		trsQry.setParameter("_yr", period.getYear());
		trsQry.setParameter("_prslect", preselect);
		trsQry.setParameter("_stEdit", 2);
		trsQry.setParameter("_stReject", 4);
		trsQry.setCacheable(true);
		return trsQry.getFirstObject()!=null;
	}
	
	/**
	 * Same filter as getEditableTransactionsInPeriod, but only reports whether a first row exists.
	 */
	public boolean editableTransactionsInPeriod(int environment, String preselect, Period period, boolean secondPart ) throws Exception {
		String status = "status";
		if (secondPart) status = "status2";
		ExecutableQuery trsQry = QueryFactory.create(ECTransaction.class,
				"period = ?_per AND " + 
				"year = ?_yr AND " +
				"environment = ?_env AND " +
				"preselectValue = ?_prslect AND ( " +
				status + " = ?_stEdit OR " +
				status + " = ?_stReject " +
				")" );
		trsQry.setParameter("_env", environment);
		trsQry.setParameter("_per", period.getPeriodNumber());
		trsQry.setParameter("_yr", period.getYear());
		trsQry.setParameter("_prslect", preselect);
		trsQry.setParameter("_stEdit", 2);
		trsQry.setParameter("_stReject", 4);
		trsQry.setCacheable(true);
		return trsQry.getFirstObject()!=null;
	}
	
	/**
	 * Counts rows whose status is at least 10 and whose blocked, or blocked2 when secondPart, is
	 * J. expenses restricts the count to types D and E, otherwise to all other types. True when
	 * the count is above zero.
	 */
	private boolean blockedTransactionsInPeriod(int environment, String preselect, Period period, boolean secondPart, boolean expenses ) throws Exception
	{
		String blocked = "blocked";
        if (secondPart)
        {
        	blocked = "blocked2";
        }
		String query = "SELECT COUNT(*) FROM ECTransaction WHERE " +
			"period = ?_per AND " +
			"year = ?_yr AND " +
			"environment = ?_env AND " +
			"preselectValue = ?_prslect AND " +
			"status >= ?_stPro AND " +
			blocked + " = ?_blck";
		if (expenses)
		{
			query += " AND (transactionType = ?_transactionType_D OR transactionType = ?_transactionType_E)"; 
		}
		else			
		{
			query += " AND (transactionType <> ?_transactionType_D AND transactionType <> ?_transactionType_E)"; 			
		}
				
        FreeQuery trsQry = QueryFactory.createFreeQuery(ECTransaction.class, query);
		trsQry.setParameter("_env", environment);
		trsQry.setParameter("_per", period.getPeriodNumber());
		trsQry.setParameter("_yr", period.getYear());
		trsQry.setParameter("_prslect", preselect);
		trsQry.setParameter("_stPro", 10);
		trsQry.setParameter("_blck", "J");
		trsQry.setParameter("_transactionType_D", "D");
		trsQry.setParameter("_transactionType_E", "E");
		trsQry.setCacheable(true);
		
		Object[][] rslt = trsQry.getResultArray();
		
		return ((Number)rslt[0][0]).intValue()>0;
	}
	
	/**
	 * Returns the blocked, or blocked2, text of the first row the query returns for this preselect
	 * and period, or "" when there is none. No ordering is applied, so when rows carry different
	 * flags the result is whichever row comes first.
	 */
	public String getBlockingStatusForPeriod(int environment, String preselect, Period period, boolean secondPart ) throws Exception
	{
		String blocked = "blocked";
        if (secondPart)
        {
        	blocked = "blocked2";
        }
        String query = "SELECT " + blocked
            + " FROM ECTransaction WHERE "
            + "environment = ?_env AND "
            + "preselectValue = ?_prslect AND "
            + "period = ?_per AND "
			+ "year = ?_yr ";
            
        FreeQuery trsQry = QueryFactory.createFreeQuery(ECTransaction.class, query);
		trsQry.setParameter("_env", environment);
		trsQry.setParameter("_prslect", preselect);
		trsQry.setParameter("_per", period.getPeriodNumber());
		trsQry.setParameter("_yr", period.getYear());
		trsQry.setCacheable(true);
		trsQry.setMaxObjects(1);
		
		Object[][] rslt = trsQry.getResultArray();
		if (rslt!=null&&rslt.length!=0)
		{
			return (String)rslt[0][0];
		}
		else
		{
			return "";
		}
	}
	
	/**
	 * Returns all rows of the preselect in the environment, newest start date first.
	 */
	public ArrayList getLastestTransactions(int env, String preselect) throws Exception {
		ExecutableQuery trsQry = QueryFactory.create(ECTransaction.class,
				"environment = ?_env AND " +
				"preselectValue = ?_prslect",
				"startdate descending"
				);
		trsQry.setParameter("_env", env);
		trsQry.setParameter("_prslect", preselect);
		trsQry.setCacheable(true);
		return (ArrayList)trsQry.getCollection();
	}
	
	/**
	 * Bepaalt of op basis van transacties editten mogelijk is
	 * @param environment
	 * @param preselect
	 * @param period
	 * @param expenses
	 * @param secondPart
	 * @return Editten toegestaan?
	 * @throws Exception
	 */
	public boolean editPeriodAllowed(int environment, String preselect, Period period, boolean expenses, boolean secondPart, boolean hasUserRole ) throws Exception {
		
		// When transactions can be blocked, editing is allowed only if no row of the chosen type
		// group has a status between 5 and 80 and no row is blocked. Otherwise editing is allowed
		// when no such row exists, or when any row of the preselect in the period, of any type,
		// has a status below 5. For example, one row at 10 and another at 2 allows editing when
		// blocking is off and forbids it when blocking is on.
		String status = "status";
		if (secondPart) status = "status2";
		ExecutableQuery trsQry = QueryFactory.create(ECTransaction.class);
		String filter = "period = ?_per AND " + 
				"year = ?_yr AND " +
				"environment = ?_env AND " +
				"preselectValue = ?_prslect AND " +
				status + " >= ?_stAcceptedByUser AND "+ status + " <= ?_stProcessedByExternal";
		
		if (expenses)
		{
			filter += " AND (transactionType = ?_transactionType_D OR transactionType = ?_transactionType_E)"; 
		}
		else			
		{
			filter += " AND (transactionType <> ?_transactionType_D AND transactionType <> ?_transactionType_E)"; 			
		}
				
		trsQry.setFilter(filter);
		trsQry.setParameter("_env", environment);
		trsQry.setParameter("_per", period.getPeriodNumber());
		trsQry.setParameter("_yr", period.getYear());
		trsQry.setParameter("_prslect", preselect);
		trsQry.setParameter("_stAcceptedByUser", 5);
		trsQry.setParameter("_stProcessedByExternal", 80);
		trsQry.setParameter("_transactionType_D", "D");
		trsQry.setParameter("_transactionType_E", "E");
		trsQry.setCacheable(true);
		
		if( TimeConnectProperties.getInstance(environment).areTransactionsBlocked(hasUserRole)){
			return trsQry.getFirstObject()==null && !blockedTransactionsInPeriod(environment,preselect,period,secondPart,expenses);
		}
		else{
			if ( trsQry.getFirstObject() == null ) return true;
			filter = "period = ?_per AND " + 
					"year = ?_yr AND " +
					"environment = ?_env AND " +
					"preselectValue = ?_prslect AND " +
					status + " < ?_stAcceptedByUser";
			// The second filter drops the type and upper-bound clauses and only asks for a row
			// below _stAcceptedByUser; the parameters bound above are reused.
			trsQry.setFilter(filter);
			return ( trsQry.getFirstObject()!=null );
		}
	}
	
	/**
	 * For the unit of type UNIT_TYPE_B, returns the preselect's rows of every type other than a
	 * space and F, from any unit. For any other unit, returns only that unit's rows of type space
	 * or F. When no UNIT_TYPE_B unit exists, its number is taken as -1.
	 */
	public ArrayList getTransactionsInPeriodByUnit(int environment, String preselect, int period, int year, int unit) throws Exception
	{
		ECUnit unitB = UnitBOAdapter.getUnit( ConstTimeConnect.UNIT_TYPE_B );
		int unit_B = ( unitB == null ) ? -1 : unitB.getNr();
		
		String filter = "period = ?_per AND " + 
				"year = ?_yr AND " +
				"environment = ?_env AND " +
				"preselectValue = ?_prslect AND ";
		
        if ( unit == unit_B )
        {
			filter += "transactionType <> ' ' AND " +
	        	"transactionType <> '" + "F" +"'";
        }
        else
        	filter += "unit=?_unit AND (" +
        		"transactionType = ' ' OR " +
	        	"transactionType = '" + "F" +"')";
	
		ExecutableQuery trsQry = QueryFactory.create(ECTransaction.class, filter);
		trsQry.setParameter("_env", environment);
		trsQry.setParameter("_per", period);
		trsQry.setParameter("_yr", year);
		trsQry.setParameter("_prslect", preselect);
		trsQry.setParameter("_unit", unit);
		trsQry.setCacheable(true);
		return (ArrayList)trsQry.getCollection();
	}
	
	/**
	 * Lists rows of the period whose status, or status2 when secondPart, equals
	 * PROCESSED_BY_EXTERNAL when processed is true and is below it otherwise. A null
	 * transactionType adds no type filter; a single space takes types space and F, D takes D and
	 * E, and anything else takes that exact type.
	 */
	public ArrayList getActiveTransactionsInPeriod(int environment, String preselect, int period, int year, String transactionType, boolean secondPart, boolean processed) throws Exception
	{
		String status = "status";
        if (secondPart)
        {
        	status = "status2";
        }
        StringBuffer filter = new StringBuffer();


		filter.append("environment = ?_env AND ");
		filter.append("preselectValue = ?_prslect AND ");
		filter.append("year = ?_yr AND ");
		filter.append("period = ?_per AND ");
        
		if ( processed )
		{
	        filter.append(status + " = ?_status ");			
		}
		else
		{
	        filter.append(status + " < ?_status ");			
		}
		ExecutableQuery trsQry = QueryFactory.create(ECTransaction.class);
		trsQry.setParameter("_env", environment);
		trsQry.setParameter("_prslect", preselect);
		trsQry.setParameter("_yr", year);
		trsQry.setParameter("_per", period);
		trsQry.setParameter("_status", StatusHandler.PROCESSED_BY_EXTERNAL);
		if( transactionType != null )
		{
			filter.append("AND ");
			if (transactionType.equals(" ") ) 
			{             
				filter.append("(transactionType = ?_transactionType OR transactionType = ?_transactionType_F) " );
				trsQry.setParameter("_transactionType", transactionType );
				trsQry.setParameter("_transactionType_F", "F" );
			} else if ( transactionType.equals("D") ) {
				filter.append("(transactionType = ?_transactionType_D OR transactionType = ?_transactionType_E) " );
				trsQry.setParameter("_transactionType_D", "D" );
				trsQry.setParameter("_transactionType_E", "E" );
			} else {
				filter.append("transactionType = ?_transactionType " );
				trsQry.setParameter("_transactionType", transactionType );
			}
		}
		// The filter is applied after the parameters are bound, once the type clause is known.
		trsQry.setFilter(filter.toString());
		trsQry.setCacheable(true);
		return (ArrayList)trsQry.getCollection();
	}


	// Zet de bewerkbare transacties van de periode door naar de volgende status
	public ECTransactionResult sendThruToManagerExternal(ECColumnValuePK preselectPK, Period period, String periodType
										,boolean changesAllowed, boolean expensesChangesAllowed)
	{
		
        // Moves the editable rows of the period to their next status, using status2 when
        // periodType is B and status otherwise; it also sets each row's project leader and removes
        // rows with no day amounts. With workflow enabled, an inactive route found for the
        // preselect stops with route_not_active, and the workflow accept decides the outcome.
        // Returns null when the set or column definitions cannot be loaded.
        int environment = preselectPK.getEnvironment();
        ECTransactionResult result = new ECTransactionResult();
        ECColumnValuePK[] values = null;
        try {
			this.getCurrentSet( period, environment );
	        this.getCurrentColumnDefinitions( environment, period );
	        values = new ECColumnValuePK[currentColumnDefinitions.getDefs().length];
		} catch (Exception e1) {
			e1.printStackTrace();
			return null;
		}
					
		WorkFlowBOAdapter workFlowBOAdapter = new WorkFlowBOAdapter();
		DBTransaction trans = DBPersistenceManager.getCurrentTransaction();
    	
		try {
			boolean alreadyBegined = trans.isActive();
			if(!alreadyBegined) trans.begin();
			
			WorkFlowBOAdapter.Result wfr = workFlowBOAdapter.getRouteForPreselect( preselectPK );
			if( TimeConnectProperties.getInstance(environment).workflowEnabled() && wfr.isRouteFound() && !wfr.isRouteActive() )
			{
				result.setNotOk();
				result.addMessage( "route_not_active" );
				if( !alreadyBegined ) {
					rollback( trans, result, null );
				}
				return result;
			}
			
			Iterator iterator = getEditableTransactionsInPeriod( environment, preselectPK.getCode(), period, "B".equals( periodType ) ).iterator();
	   		while(iterator.hasNext())
            {
            	ECTransaction transaction = (ECTransaction)iterator.next();
            	                    
				// retrieveProjectLeader builds its own keys, so the values array here only serves
				// as an argument.
				transaction.setProjectleader( retrieveProjectLeader( transaction, values ) );
				WorkFlowLogBOAdapter log = new WorkFlowLogBOAdapter();
					// The workflow log's project leader is updated only while status has not
					// passed ACCEPTED_BY_USER.
					if( transaction.getStatus() <= StatusHandler.ACCEPTED_BY_USER )	{
						log.updateProjectLeader(environment,transaction.getPreselectValue(),transaction.getYear(),
										transaction.getPeriod(),transaction.getProjectleader());
	    			}
                
                StatusHandler statusHandler = new StatusHandler( TimeConnectProperties.getInstance(environment).workflowEnabled());
                // For the second half, a status2 of 0 is first set to EDIT_STATUS and then
                // advanced. Reaching ACCORDED_BY_MANAGER_PL blocks the half when blocking is
                // enabled.
                if ( "B".equals( periodType ) ) 
				{
					if (transaction.getStatus2() == 0) 
					{
						transaction.setStatus2( StatusHandler.EDIT_STATUS );
					}
                    int status = statusHandler.nextStatus( transaction.getStatus2(), false);
                    transaction.setStatus2( status );
                    if( status == StatusHandler.ACCORDED_BY_MANAGER_PL && TimeConnectProperties.getInstance(environment).areTransactionsBlocked() )
                    {
                    	transaction.setBlocked2( "J" );
                    }
                }
                else
                {
                	int status = statusHandler.nextStatus( transaction.getStatus(), false );
	               	transaction.setStatus( status );
	               	if( status == StatusHandler.ACCORDED_BY_MANAGER_PL && TimeConnectProperties.getInstance(environment).areTransactionsBlocked() )
	               	{
	               		transaction.setBlocked( "J" );
		           	}
	               	// Bepaal of de status2 ook op 2 of 0 moet worden gezet
	               	if( periodType.trim().length() == 0 )
	               	{
						// With a blank periodType, a status2 below ACCEPTED_BY_USER is cleared to
						// 0; otherwise a status2 of 0 becomes EDIT_STATUS.
						if( transaction.getStatus2() < StatusHandler.ACCEPTED_BY_USER )
		               	{
	               			transaction.setStatus2( 0 );
	               		}
	               	}
	               	else
	               	{
	               		if(transaction.getStatus2() == 0 )
               		{
						transaction.setStatus2( StatusHandler.EDIT_STATUS );
	               		}
            	    }
                }
                // Rows whose seven amounts are all zero are set to EDIT_STATUS and passed to
                // removeTransactionWithDetails, which refuses rows whose checked status is at or
                // above ACCEPTED_BY_USER.
                if (isTransactionZero( transaction ))
                {
                	transaction.setStatus( StatusHandler.EDIT_STATUS );
                	this.removeTransactionWithDetails(transaction.getEnvironment(), transaction.getTransactionNumber());
                }
            }
            
            if( TimeConnectProperties.getInstance(environment).workflowEnabled())
            {
				// accept runs after all rows have moved; its ok flag and messages become this
				// result's.
				WorkFlowBOAdapter.Result wfResult = workFlowBOAdapter.accept(period,preselectPK,changesAllowed,expensesChangesAllowed,periodType);
							        	
	        	result.setOk(wfResult.isOk());
				if( wfResult.areThereMessages() )
				{
					result.addMessage( wfResult.getMessagesCollection());
				}
			}
			else
			{
				result.setOk();
			}
				
			// An outer transaction is left open either way; a transaction begun here is rolled
			// back when the result is not ok and committed otherwise.
			if( !alreadyBegined && result.isNOTOk() )
			{
				rollback(trans,result,null);
			}
			else if( !alreadyBegined ) trans.commit();
			
			
		} catch (Exception e) {
			// Exceptions are passed to rollback whether or not the transaction was begun here.
			rollback(trans,result,e);
		}
		return result;
	}
	
	/**
	 * Result with a transaction key that callers fill in; as an inner class, each instance belongs
	 * to an adapter instance.
	 */
	public class Result extends DefaultResult
	{
		private static final long serialVersionUID = 5825044765248652836L;
		
		private ECTransactionPK pk = new ECTransactionPK();
		public Result()
		{
			super();
		}
		public nl.quarara.timeconnect.db.ECTransactionPK getPk()
		{
			return pk;
		}
	}
	
	/**
	 * Result of creating or copying a row. transNumber stays -1 until a row is created or found,
	 * allReadyThere marks a match found by the existence check, and eCTransaction holds a created
	 * row.
	 */
	public class ECTransactionResult extends Result {

		private static final long serialVersionUID = -7185356047826038914L;
		private long transNumber = -1;
		private boolean allReadyThere = false;
		private ECTransaction eCTransaction = null;
		public ECTransactionResult() {
			super();

		}
		
		public long getTransNumber() {
			return transNumber;
		}

		public boolean isAllReadyThere() {
			return allReadyThere;
		}

		public ECTransaction getECTransaction()
		{
			return eCTransaction;
		}

	}
	
	/**
	 * Result type whose transaction key starts null.
	 */
	public class ECTransactionDetailResult extends DefaultResult
	{

		private static final long serialVersionUID = -118553199166297047L;
		private ECTransactionPK pk = null;

		public ECTransactionPK getPk()
		{
			return pk;
		}
	}
	
	/**
	 * Returns the lowest status, or status2 when secondPart, among rows of the preselect in the
	 * period, or 2 when there are none; createTransaction uses it as the starting status of a new
	 * row.
	 */
	public static int getMinimumStatusTransactions( int environment, String preselect, Period period, boolean secondPart )
			throws Exception
	{
		String status = "status";
		if( secondPart )
		{
			status = "status2";
		}

		FreeQuery transQry = QueryFactory.createFreeQuery( ECTransaction.class,
				"SELECT MIN(" + status + ") FROM ECTransaction WHERE " +
				"environment=?_env AND " +
				"preselectValue=?_preselect AND " +
				"period=?_period AND " +
				"year=?_year" 
				);
		transQry.setParameter( "_env", environment );
		transQry.setParameter( "_preselect", preselect );
		transQry.setParameter( "_period", period.getPeriodNumber() );
		transQry.setParameter( "_year", period.getYear() );
		transQry.setMaxObjects( 1 );
		transQry.setCacheable( true );
		Object[][] array = transQry.getResultArray();
		if( array[0][0] != null )
		{
			return ((Number)array[0][0]).intValue();
		}
		else
		{
			return 2;
		}
	}

	/**
	 * Sets the transaction's user to the user of changerPK and stamps its mutation time; the
	 * result starts ok, and rollback receives any exception.
	 */
	public Result changeTransactionChanger( ECUserPK changerPK, ECTransactionPK transPK )
	{
		Result result = new Result();
		result.setOk();
		DBTransaction transaction = DBPersistenceManager.getCurrentTransaction();
		boolean alreadyBegined = false;
		try {
			alreadyBegined = transaction.isActive();
			if( !alreadyBegined ) {
				transaction.begin();
			}
			ECTransaction trans = ECTransactionManagerFactory.getInstance().findByPrimaryKey(transPK);
			trans.setLastMutation(new Date());
			ECUser changer = ECUserManagerFactory.getInstance().findByPrimaryKey(changerPK);
			trans.setECUser(changer);
			if( !alreadyBegined ) {
				transaction.commit();
			}
		} catch (Exception e) {
			rollback( transaction, result, e );
		}
		return result;
	}
	
	/**
	 * Returns the project leader of the first value-set column with a nonzero project leader,
	 * checking the transaction's codes from column 1 on, or 0 when none has one. The values
	 * argument is replaced by a fresh array built from the current column definitions, so
	 * currentColumnDefinitions must already be loaded.
	 */
	private int retrieveProjectLeader( ECTransaction transaction, ECColumnValuePK[] values ) throws Exception {
		values = new ECColumnValuePK[currentColumnDefinitions.getDefs().length];
	    for ( int i = 0; i < currentColumnDefinitions.getDefs().length; i++ ) {
	    	values[i] = new ECColumnValuePK();
	    	values[i].setColumndefinition( currentColumnDefinitions.getDefs()[i].getColumndefinition() );
	    	values[i].setEnvironment( environment );
	    }
	    this.setValues( values, transaction );

    	int pl = 0;
		ECColumnValue tValue = null;
		for (int i = 1; i<values.length && values[i]!=null; i++) {
			if (values[i].getCode().trim().length() == 0) continue;
			if ( currentColumnDefinitions.getDefs()[i].getValueSet() )
			{
				tValue = getECColumnValue(values[i]);
			}
			if ( pl == 0 && tValue != null ) { pl = tValue.getProjectleader(); }
		}
		return pl;
    }	
	
	/**
	 * True when at least one row of the preselect in the period has this project leader and a
	 * status below ACCORDED_BY_MANAGER_PL.
	 */
	public boolean areThrereProjectleaderTransactions( Period period, ECColumnValuePK preselectPK, int projectleader ) throws Exception {
		FreeQuery qry = QueryFactory.createFreeQuery( 
				ECTransaction.class,
				"SELECT COUNT(projectleader) FROM ECTransaction WHERE year = ?_yr AND period = ?_prd AND " +
				"environment = ?_env AND preselectValue = ?_prselect AND " +
				"projectleader = ?_pl AND status < ?_status");
		qry.setParameter( "_yr", period.getYear() );
		qry.setParameter( "_prd", period.getPeriodNumber() );
		qry.setParameter("_env", preselectPK.getEnvironment() );
		qry.setParameter("_prselect", preselectPK.getCode() );
		qry.setParameter("_pl", projectleader );
		qry.setParameter("_status", StatusHandler.ACCORDED_BY_MANAGER_PL );
		qry.setCacheable(true);
		Object[][] result = qry.getResultArray();
		return ( result.length > 0 && result[0].length > 0 && ((Number)result[0][0]).intValue() > 0);
	}
	
	/**
	 * Returns the distinct pairs of project leader and environment, with project leader above 0,
	 * for rows still below ACCORDED_BY_MANAGER_PL; returns an empty array when there are none.
	 */
	public Number[][] projectleaderTransactions( Period period, ECColumnValuePK preselectPK ) throws Exception {
		FreeQuery qry = QueryFactory.createFreeQuery( 
				ECTransaction.class,
				"SELECT projectleader, environment FROM ECTransaction WHERE year = ?_yr AND period = ?_prd AND " +
				"environment = ?_env AND preselectValue = ?_prselect AND " +
				"projectleader > ?_pl AND status < ?_status GROUP BY projectleader, environment");
		qry.setParameter( "_yr", period.getYear() );
		qry.setParameter( "_prd", period.getPeriodNumber() );
		qry.setParameter("_env", preselectPK.getEnvironment() );
		qry.setParameter("_prselect", preselectPK.getCode() );
		qry.setParameter("_pl", 0 );
		qry.setParameter("_status", StatusHandler.ACCORDED_BY_MANAGER_PL );
		qry.setCacheable(true);
		Object[][] result = qry.getResultArray();
		if( result.length > 0 ) {
			Number[][] ret = new Number[result.length][2];
			for( int i = 0; i < result.length; i++ ) {
				ret[i][0] = (Number)result[i][0];
				ret[i][1] = (Number)result[i][1];
			}
			return ret;
		}
		return new Number[][] { };
	}
	
	/**
	 * Maakt periodenoverzicht voor de verschillende periodes
	 */
	public class PeriodsViewODBReader implements ODBQuery, ODBCounter
	{
		private static final long serialVersionUID = 9069210029653981879L;	
		
		/**
		 * Environment bound to _env in every query of this reader; set by the constructor.
		 */
		private int environment = -1;
		/**
		 * Rebuilt on each fetch; transient, so it is not serialized with the reader.
		 */
		private transient FreeQuery qry = null;
		
		/**
		 * Returns one bean per distinct combination of period, year, preselect, description,
		 * statuses and blocked flags. A filter with a preselectValue literal is right-aligned
		 * through rightAlignPreselectValue, and true or false next to blocked becomes J or an
		 * empty string. order must not be null and may name status_name or status_name2, which are
		 * rewritten to the columns status and status2.
		 */
		public Collection fetchData(String filter, String order, Map parameters, int maxObjects) throws Exception 
		{
			if( filter != null && filter.trim().length() == 0 ) filter = null;		
			filter = replaceBlocked( filter );	
			filter = replaceBlocked2( filter );
			// status_name also matches inside status_name2, so "status_name2 asc" becomes status
			// plus "2 asc", that is "status2 asc", and the second check then finds nothing.
			if ( order.indexOf("status_name") > -1) {
				order = order.substring(0,order.indexOf("status_name")) + "status" + order.substring( order.indexOf("status_name")+11,order.length());
			}
			if ( order.indexOf("status_name2") > -1) {
				order = order.substring(0,order.indexOf("status_name2")) + "status2" + order.substring( order.indexOf("status_name2")+12,order.length());
			}
			qry = QueryFactory.createFreeQuery(
					(BusinessObjectManager)ECTransactionManagerFactory.getInstance(),
					"SELECT " +
					"period AS period, " +
					"year AS year, " +
					"preselectValue AS preselectValue, " +
					"preselectDescription AS preselectDescription, " +
					"status AS status, " +
					"blocked AS blocked, " +					
					"status2 AS status2, " +
					"blocked2 AS blocked2" +
					" FROM ECTransaction " +	
					"WHERE environment =  ?_env " + 
					( filter != null ? " AND ( " + rightAlignPreselect( filter ) + " ) " : "" ) + 
					" GROUP BY period, year, preselectValue, preselectDescription, status, blocked, " +
					"status2, blocked2" +
					" ORDER BY " + order 
					);
			// Caller parameters are set before _env, so _env always carries this reader's
			// environment.
			if( parameters != null ) qry.setParameters( parameters );
			if(maxObjects > 0) qry.setMaxObjects(maxObjects);
			qry.setParameter("_env", environment);			
				Collection col = qry.getResultCollection( 
						ECTransactionDataBean.class, 
						new String[] { "period", "year", "preselectValue", "preselectDescription", "status", "blocked", "status2", "blocked2" } 
			    );
			return col;

			
		}

		/**
		 * Counts by fetching every matching row, ordered by preselectValue, and taking the size.
		 */
		@Override
		public long count(String filterExpr, Map parameters) throws Exception 
		{
			return fetchData( filterExpr, "preselectValue", parameters, 0 ).size();
		}
		
		
		/**
		 * Replaces the first quoted literal after preselectValue with its right-aligned form. For
		 * example, in preselectValue = '123' the quotes stay and only 123 is passed through
		 * rightAlignPreselectValue. A filter without preselectValue is returned unchanged.
		 */
		private String rightAlignPreselect( String filter ) throws Exception {
			int pos1 = filter.indexOf("preselectValue");
			if ( pos1 < 0 ) { return filter; }
			int pos2 = filter.indexOf("'", pos1);
			int pos3 = filter.indexOf("'", pos2+1);
			String value = filter.substring( pos2+1, pos3 );
			return filter.substring(0,pos2+1) + rightAlignPreselectValue( value, environment ) + filter.substring( pos3 );
		}
		
		/**
		 * Rewrites the first true or false after blocked into the stored flag: 'true' or true
		 * becomes 'J', and 'false' or false becomes ''. For example, blocked = 'true' becomes
		 * blocked = 'J'. Only the first occurrence is rewritten, and the text blocked also matches
		 * blocked2.
		 */
		private String replaceBlocked( String filter ) throws Exception {
			if ( filter == null ) return filter;
			int pos2;
			int pos1 = filter.indexOf("blocked");
			if ( pos1 >= 0 ) {
				pos2 = filter.indexOf("'true'", pos1);
				if ( pos2 > 0 ) {
					return filter.substring(0,pos2+1) + "J" + filter.substring( pos2+5 );
				}
				pos2 = filter.indexOf("true", pos1);
				if ( pos2 > 0 ) {
					return filter.substring(0,pos2) + "'" + "J" + "'" +  filter.substring( pos2+4 );
				}
				pos2 = filter.indexOf("'false'", pos1);
				if ( pos2 > 0 ) {
					return filter.substring(0,pos2+1) + "" + filter.substring( pos2+6 );
				}
				pos2 = filter.indexOf("false", pos1);
				if ( pos2 > 0 ) {
					return filter.substring(0,pos2) + "'" + "" + "'" + filter.substring( pos2+5 );
				}
			}
			return filter;
		}

		/**
		 * The same rewrite, starting from the first occurrence of blocked2.
		 */
		private String replaceBlocked2( String filter ) throws Exception {
			if ( filter == null ) return filter;
			int pos2;
			int pos1 = filter.indexOf("blocked2");
			if ( pos1 >= 0 ) {
				pos2 = filter.indexOf("'true'", pos1);
				if ( pos2 > 0 ) {
					return filter.substring(0,pos2+1) + "J" + filter.substring( pos2+5 );
				}
				pos2 = filter.indexOf("true", pos1);
				if ( pos2 > 0 ) {
					return filter.substring(0,pos2) + "'" + "J" + "'" +  filter.substring( pos2+4 );
				}
				pos2 = filter.indexOf("'false'", pos1);
				if ( pos2 > 0 ) {
					return filter.substring(0,pos2+1) + "" + filter.substring( pos2+6 );
				}
				pos2 = filter.indexOf("false", pos1);
				if ( pos2 > 0 ) {
					return filter.substring(0,pos2) + "'" + "" + "'" +  filter.substring( pos2+5 );
				}
			}
			return filter;
		}
		
		public PeriodsViewODBReader(int environment) 
		{
			this.environment = environment;
		}
		
	}
	
	/**
	 * Sets blocked to J on the period's rows of the preselect whose status is at least 10 (partA),
	 * and blocked2 on those whose status2 is at least 10 (partB); rows below 10 keep their flag.
	 */
	public Result blockTransaction(int period, int year, String code, int environment, boolean partA, boolean partB) {

		DBTransaction transaction = DBPersistenceManager.getCurrentTransaction();
		boolean alreadyBegined = false;
		Result result = new Result();
		try {
			alreadyBegined = transaction.isActive();
			if( !alreadyBegined ) {
				transaction.begin();
			}
			if (partA) {
				FreeQuery qry = QueryFactory.createFreeQuery(
						ECTransaction.class,
						"SELECT * FROM ECTransaction WHERE year = ?_yr AND period = ?_prd AND environment = ?_env " +
						"AND preselectValue = ?_prselect AND status >= ?_stat");
				qry.setParameter("_yr", year );
				qry.setParameter("_prd", period );
				qry.setParameter("_env", environment );
				qry.setParameter("_prselect", code );
				qry.setParameter("_stat", 10);
				qry.setCacheable(true);
				Iterator ite = qry.getListIterator();
				while( ite.hasNext() ) {
					ECTransaction tr = (ECTransaction)ite.next();
					tr.setBlocked( "J" );
				}
			}
			if (partB) {
				FreeQuery qry = QueryFactory.createFreeQuery(
						ECTransaction.class,
						"SELECT * FROM ECTransaction WHERE year = ?_yr AND period = ?_prd AND environment = ?_env " +
						"AND preselectValue = ?_prselect AND status2 >= ?_stat");
				qry.setParameter("_yr", year );
				qry.setParameter("_prd", period );
				qry.setParameter("_env", environment );
				qry.setParameter("_prselect", code );
				qry.setParameter("_stat", 10);
				qry.setCacheable(true);
				Iterator ite = qry.getListIterator();
				while( ite.hasNext() ) {
					ECTransaction tr = (ECTransaction)ite.next();
					tr.setBlocked2( "J" );
				}
			}
			if( !alreadyBegined ) {
				transaction.commit();
			}
			result.setOk();
		} catch (Exception e) {
			rollback( transaction, result, e );
		}
		return result;
	}	

	
	/**
	 * Clears blocked (partA) and blocked2 (partB) on every row of the preselect in the period,
	 * whatever its status.
	 */
	public Result unblockTransaction(int period, int year, String code, int environment, boolean partA, boolean partB) {

		DBTransaction transaction = DBPersistenceManager.getCurrentTransaction();
		boolean alreadyBegined = false;
		Result result = new Result();
		try {
			alreadyBegined = transaction.isActive();
			if( !alreadyBegined ) {
				transaction.begin();
			}
			if (partA) {
				FreeQuery qry = QueryFactory.createFreeQuery(
						ECTransaction.class,
						"SELECT * FROM ECTransaction WHERE year = ?_yr AND period = ?_prd AND environment = ?_env " +
						"AND preselectValue = ?_prselect ");
				qry.setParameter("_yr", year );
				qry.setParameter("_prd", period );
				qry.setParameter("_env", environment );
				qry.setParameter("_prselect", code );
				qry.setCacheable(true);
				Iterator ite = qry.getListIterator();
				while( ite.hasNext() ) {
					ECTransaction tr = (ECTransaction)ite.next();
					tr.setBlocked( "" );
				}
			}
			if (partB) {
				FreeQuery qry = QueryFactory.createFreeQuery(
						ECTransaction.class,
						"SELECT * FROM ECTransaction WHERE year = ?_yr AND period = ?_prd AND environment = ?_env " +
						"AND preselectValue = ?_prselect ");
				qry.setParameter("_yr", year );
				qry.setParameter("_prd", period );
				qry.setParameter("_env", environment );
				qry.setParameter("_prselect", code );
				qry.setCacheable(true);
				Iterator ite = qry.getListIterator();
				while( ite.hasNext() ) {
					ECTransaction tr = (ECTransaction)ite.next();
					tr.setBlocked2( "" );
				}
			}
			if( !alreadyBegined ) {
				transaction.commit();
			}
			result.setOk();
		} catch (Exception e) {
			rollback( transaction, result, e );
		}
		return result;
	}	

	
	/* Totaal voor factureren voor een reeks projecten bepalen */
	public BigDecimal getTotalFactForPeriod(			
			int environment,
			String preselectCode, 
			Period period, 
			int unitPK, 
			boolean excludeNormIncreasing, 
			String transactionType,
			boolean excludeTimeForTime,
			String projectFrom,
			String projectTo
			) throws Exception {
		
		// Sums total for the unit's rows whose eCColumnCode1 lies between projectFrom and
		// projectTo, both ends included, with the same type and exclusion rules as
		// getTotalsForPeriod; the sum is zero when no row matches.
		String filter = "SELECT SUM(total)" +
											" FROM ECTransaction WHERE " +
					"year = ?_yr AND " + 
					"period = ?_prd AND " + 
					"environment = ?_env AND " +                                         
					"unit = ?_unt AND " +
		        	"preselectValue = ?_prselect AND "+ 
							"eCColumnCode1 between ?_projectfrom and ?_projectto";
		if( excludeNormIncreasing ) {
			filter += " AND normIncreasing = '" + Boolean.toString(false) + "'";
		}
		if( transactionType != null ) {
			filter += " AND transactionType = ?_type ";
		}
		else {
			filter += " AND transactionType <> ?_type ";
		}
		if( excludeTimeForTime ) {
			filter += " AND timeForTime = '" + Boolean.toString(false) + "'";
		}

		FreeQuery qry = QueryFactory.createFreeQuery( 
				ECTransaction.class, 
				filter);
		qry.setParameter("_yr", period.getYear());
		qry.setParameter("_prd", period.getPeriodNumber());
		qry.setParameter("_env", environment);
		qry.setParameter("_unt", unitPK);
		qry.setParameter("_prselect", preselectCode );
		qry.setParameter("_projectfrom", projectFrom );
		qry.setParameter("_projectto", projectTo );
		if( transactionType != null ) {
			qry.setParameter("_type", transactionType);
		}
		else {
			qry.setParameter("_type", "E");
		}
		
		qry.setCacheable(true);
		Object[][] result = qry.getResultArray();	
		return parseTotal(result);
	}	

	
	
}
