/*
 * Fills environment 1 with a large test data set through the business adapters. It creates a user,
 * an hours unit, a person and a project column definition linked in set 1, a thousand projects,
 * two persons associated with every project, and authorisations for the user. It then adds a
 * thousand transactions per person, spread over ten week periods. Most steps first look up a
 * primary key and create the row only when the finder throws FinderException, so a rerun skips
 * those rows; authorisations, associations and transactions have no such check. main fixes the
 * call order, and any failed adapter result becomes an Exception that ends the run with -1.
 */
package nl.quarara.timeconnect.fill;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

import nl.quarara.jeelog.Log;
import nl.quarara.jsql.exception.FinderException;
import nl.quarara.timeconnect.admin.boadapters.AssociationBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.ColumnDefinitionBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.ColumnDefinitionSetBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.ColumnValueBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.PreselectBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.RelationColumnDefinitionBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.UnitBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.UserBOAdapter;
import nl.quarara.timeconnect.boadapters.DefaultResult;
import nl.quarara.timeconnect.boadapters.SetBOAdapter;
import nl.quarara.timeconnect.boadapters.TransactionBOAdapter;
import nl.quarara.timeconnect.db.ECColumnDefinitionManager;
import nl.quarara.timeconnect.db.ECColumnDefinitionManagerFactory;
import nl.quarara.timeconnect.db.ECColumnDefinitionPK;
import nl.quarara.timeconnect.db.ECColumnDefinitionSetManager;
import nl.quarara.timeconnect.db.ECColumnDefinitionSetManagerFactory;
import nl.quarara.timeconnect.db.ECColumnDefinitionSetPK;
import nl.quarara.timeconnect.db.ECColumnValue;
import nl.quarara.timeconnect.db.ECColumnValueManager;
import nl.quarara.timeconnect.db.ECColumnValueManagerFactory;
import nl.quarara.timeconnect.db.ECColumnValuePK;
import nl.quarara.timeconnect.db.ECRelationColumnDefinitionManager;
import nl.quarara.timeconnect.db.ECRelationColumnDefinitionManagerFactory;
import nl.quarara.timeconnect.db.ECRelationColumnDefinitionPK;
import nl.quarara.timeconnect.db.ECSetManager;
import nl.quarara.timeconnect.db.ECSetManagerFactory;
import nl.quarara.timeconnect.db.ECSetPK;
import nl.quarara.timeconnect.db.ECTransaction;
import nl.quarara.timeconnect.db.ECTransactionManager;
import nl.quarara.timeconnect.db.ECTransactionManagerFactory;
import nl.quarara.timeconnect.db.ECUnitManager;
import nl.quarara.timeconnect.db.ECUnitManagerFactory;
import nl.quarara.timeconnect.db.ECUserManagerFactory;
import nl.quarara.timeconnect.db.ECUserPK;
import nl.quarara.timeconnect.model.BOABase;
import nl.quarara.timeconnect.model.Period;
import nl.quarara.timeconnect.model.PeriodFactory;

public class SetupBigData
{
	/**
	 * Shared period bounds, set by init and used by the user, set, person and project creators, so
	 * init must run first.
	 */
	private static Date startDate;
	private static Date endDate;

	public static void main( String[] args )
	{
		try
		{
			// Order matters: the set comes before its column definition links, both definitions
			// before the relation, projects before persons (createAssociations reads the project
			// values), and everything before the transactions.
			init();
			createUser();
			createUnit();
			createPreselect();
			createSet();
			createColumnDefinitionSet(1);
			createProject();
			createColumnDefinitionSet(2);
			createRelation();
			createProjects();
			createPersons();
			addAuthorisation(999, 1);
			addAuthorisation(999, 2);
			createTransactions(1);
			createTransactions(2);
		}
		catch (final Exception e)
		{
			// Any step's failure, including the joined adapter messages from createException, ends
			// up here, and the later steps are skipped.
			System.out.println(e);
			e.printStackTrace();
			System.exit(-1);
		}
		System.exit(0);
	}

	private static void init() throws Exception
	{
		Log.info("begin - init");

		// Only year, day and month are set, so both dates keep the time of day at which init runs;
		// lenient Calendar resolves the fields at getTime, so setting the day before the month is
		// harmless.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, 2000);
		cal.set(Calendar.DATE, 1);
		cal.set(Calendar.MONTH, 0);
		startDate = cal.getTime();

		cal.set(Calendar.YEAR, 2039);
		cal.set(Calendar.DATE, 31);
		cal.set(Calendar.MONTH, 11);
		endDate = cal.getTime();
		Log.info("end - init");
	}

	/**
	 * Create user 999, to whom the authorisations and transactions below belong.
	 */
	private static void createUser() throws Exception
	{
		ECUserPK pk = new ECUserPK();
		pk.setEnvironment(1);
		pk.setUsernumber(999);
		try {
			// A FinderException means user 999 does not exist yet; any other exception propagates
			// to main.
			ECUserManagerFactory.getInstance().findByPrimaryKey(pk);
		}
		catch (FinderException e) {
			// Number 999 here must match the user key built in createTransactions and the user
			// passed to addAuthorisation in main.
			UserBOAdapter.Result result = new UserBOAdapter().create(1, "user999", "user 999", "user999", endDate, 1, 0, false, false, "", 999, false);
			if ( result.isNOTOk() )
			{
				throw createException(result);
			}
		}
	}

	private static void createUnit() throws Exception
	{
		Log.info("begin - createUnit");

		ECUnitManager manager = ECUnitManagerFactory.getInstance();
		try {
			manager.findByPrimaryKey(1);
		}
		catch (FinderException e) {
			UnitBOAdapter boa = new UnitBOAdapter();
			// Creation and making the unit available in environment 1 are two separate calls, each
			// checked on its own.
			UnitBOAdapter.Result result = boa.create("##,#", "U", "Uren", "Uur");
			if ( result.isNOTOk() )
			{
				throw createException(result);
			}

			result = boa.makeAvailableInEnvironment(1, 1);
			if ( result.isNOTOk() )
			{
				throw createException(result);
			}
		}
		Log.info("end - createUnit");
	}

	private static void createPreselect() throws Exception
	{
		Log.info("begin - createPreselect");

		ECColumnDefinitionManager manager = ECColumnDefinitionManagerFactory.getInstance();
		ECColumnDefinitionPK pk = new ECColumnDefinitionPK();
		pk.setEnvironment(1);
		pk.setColumndefinition(1);
		try {
			manager.findByPrimaryKey(pk);
		}
		catch (FinderException e) {
			// The persons definition is later looked up as number 1 and the project one as number
			// 2, so main runs this create before createProject; length 29 matches the codes
			// produced by rightAlign29.
			ColumnDefinitionBOAdapter.Result result = new ColumnDefinitionBOAdapter().create(1, "persoon", "N", true, true, "persoon", 29, "", true, "PERSOON", "CMS/PRS");
			if ( result.isNOTOk() )
			{
				throw createException(result);
			}
		}
		Log.info("end - createPreselect");
	}

	private static void createSet() throws Exception
	{
		Log.info("begin - createSet");

		ECSetManager manager = ECSetManagerFactory.getInstance();
		ECSetPK pk = new ECSetPK();
		pk.setEnvironment(1);
		pk.setNumber(1);
		try {
			manager.findByPrimaryKey(pk);
		}
		catch (FinderException e) {
			// Set 1 starts at the shared startDate.
			SetBOAdapter.Result result = new SetBOAdapter().create(1, startDate, 1);
			if ( result.isNOTOk() )
			{
				throw createException(result);
			}
		}
		Log.info("end - createSet");
	}

	private static void createColumnDefinitionSet(int index) throws Exception
	{
		Log.info("begin - createColumnDefinitionSet");
		ECColumnDefinitionSetManager manager = ECColumnDefinitionSetManagerFactory.getInstance();
		ECColumnDefinitionSetPK pk = new ECColumnDefinitionSetPK();
		// Links column definition index to set 1; main calls this with 1 after createSet and with
		// 2 after createProject.
		pk.setColumndefinition(index);
		pk.setEnvironment(1);
		pk.setSetNumber(1);

		try {
			manager.findByPrimaryKey(pk);
		}
		catch (FinderException e) {
			ColumnDefinitionSetBOAdapter.Result result = new ColumnDefinitionSetBOAdapter().create(index, 1, 1);
			if ( result.isNOTOk() )
			{
				throw createException(result);
			}
		}
		Log.info("end - createColumnDefinitionSet");
	}

	private static void createPersons() throws Exception
	{
		// Runs for persons 1 and 2 only.
		for ( int i = 1 ; i < 3 ; i++ )
		{
			createPerson(i);
			createAssociations(i);
		}
	}

	private static void createPerson(int person) throws Exception
	{
		Log.info("begin - createPerson "+person);
		ECColumnValueManager manager = ECColumnValueManagerFactory.getInstance();
		ECColumnValuePK pk = new ECColumnValuePK();
		pk.setEnvironment(1);
		pk.setColumndefinition(1);
		// Codes are right-aligned to 29 characters; the authorisation and transaction keys build
		// the same string, so they refer to this row.
		String code = BOABase.rightAlign29(Integer.toString(person));
		pk.setCode(code);
		try {
			manager.findByPrimaryKey(pk);
		}
		catch (FinderException e) {
			ColumnValueBOAdapter.Result result = new ColumnValueBOAdapter().create(1, 1, code, "persoon " + Integer.toString(person), startDate, endDate, false, 1);
			if ( result.isNOTOk() )
			{
				throw createException(result);
			}
		}
		Log.info("end - createPerson "+person);
	}

	private static void addAuthorisation(int user, int person) throws Exception
	{
		Log.info("begin - addAuthorisation for person " + person);
		// Rebuilds the same bounds as init in locals that shadow the static fields.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, 2000);
		cal.set(Calendar.DATE, 1);
		cal.set(Calendar.MONTH, 0);
		Date startDate = cal.getTime();

		cal.set(Calendar.YEAR, 2039);
		cal.set(Calendar.DATE, 31);
		cal.set(Calendar.MONTH, 11);
		Date endDate = cal.getTime();

		String code = BOABase.rightAlign29(Integer.toString(person));
		// No lookup precedes this call, so every run asks for the authorisation again.
		PreselectBOAdapter.Result result = new PreselectBOAdapter().authorise(1, user, 1, code, startDate, endDate);
		if ( result.isNOTOk() )
		{
			throw createException(result);
		}
		Log.info("end - addAuthorisation for person " + person);
	}

	private static void createProject() throws Exception
	{
		Log.info("begin - createProject");

		ECColumnDefinitionManager manager = ECColumnDefinitionManagerFactory.getInstance();
		ECColumnDefinitionPK pk = new ECColumnDefinitionPK();
		pk.setEnvironment(1);
		pk.setColumndefinition(2);
		try {
			manager.findByPrimaryKey(pk);
		}
		catch (FinderException e) {
			// Same shape as the person definition, except the fifth argument is false.
			ColumnDefinitionBOAdapter.Result result = new ColumnDefinitionBOAdapter().create(1, "project", "N", true, false, "project", 29, "", true, "PROJECT", "CMS/PRS");
			if ( result.isNOTOk() )
			{
				throw createException(result);
			}
		}
		Log.info("end - createProject");
	}

	private static void createRelation() throws Exception
	{
		Log.info("begin - createRelation");

		ECRelationColumnDefinitionManager manager = ECRelationColumnDefinitionManagerFactory.getInstance();
		ECRelationColumnDefinitionPK pk = new ECRelationColumnDefinitionPK();
		pk.setEnvironment(1);
		pk.setSetNumber(1);
		// Only the existence of environment 1, set 1, sequence 1 is checked before creating.
		pk.setSequence(1);
		try {
			manager.findByPrimaryKey(pk);
		}
		catch (FinderException e) {
			RelationColumnDefinitionBOAdapter.Result result = new RelationColumnDefinitionBOAdapter().create(1, 1, 2, 1);
			if ( result.isNOTOk() )
			{
				throw createException(result);
			}
		}
		Log.info("end - createRelation");
	}

	private static void createProjects() throws Exception
	{
		Log.info("begin - createProjects");

		ECColumnValueManager manager = ECColumnValueManagerFactory.getInstance();
		ECColumnValuePK pk = new ECColumnValuePK();
		pk.setEnvironment(1);
		pk.setColumndefinition(2);
		// Only project code 1 is checked; if it exists the whole loop is skipped, and if it is
		// missing all thousand codes are created again.
		pk.setCode(BOABase.rightAlign29("1"));
		try {
			manager.findByPrimaryKey(pk);
		}
		catch (FinderException e) {
			ColumnValueBOAdapter boa = new ColumnValueBOAdapter();
			// Creates codes 0 to 999; for example i=7 gives the string "7" right-aligned to 29
			// characters with description "project 7".
			for ( int i = 0 ; i < 1000 ; i++ )
			{
				String code = BOABase.rightAlign29(Integer.toString(i));
				ColumnValueBOAdapter.Result result = boa.create(1, 2, code, "project " + Integer.toString(i), startDate, endDate, false, 1);
				if ( result.isNOTOk() )
				{
					throw createException(result);
				}
			}
		}
		Log.info("end - createProjects");
	}

	private static void createAssociations(int person) throws Exception
	{
		Log.info("begin - createAssociations for person " + person);

		AssociationBOAdapter boa = new AssociationBOAdapter();
		String codeFor = BOABase.rightAlign29(Integer.toString(person));
		ColumnValueBOAdapter cvboa = new ColumnValueBOAdapter();

		// Each value returned by getColumnValues(2,1) gets one association from the person code to
		// that value's code, so a thousand projects give a thousand associations per person.
		Iterator iterator = cvboa.getColumnValues(2,1).iterator();
		while ( iterator.hasNext() )
		{
			ECColumnValue columnValue = (ECColumnValue)iterator.next();
			AssociationBOAdapter.Result result = boa.create("V", codeFor, "V", columnValue.getCode(), 1, 1, 2, 1);
			if ( result.isNOTOk() )
			{
				throw createException(result);
			}
		}
		Log.info("end - createAssociations for person " + person);
	}

	private static void createTransactions(int person) throws Exception
	{
		Log.info("begin - createTransactions for person " + person);

		Period period = PeriodFactory.getPeriod(PeriodFactory.WEEKPERIOD);
		// Ten passes with offsets 900, 800 and so on down to 0; after each pass periodDown moves
		// to the previous week, so the first period gets projects 900 to 999 and the last gets 0
		// to 99, one transaction per project per person.
		for(int i=9;i>=0;i--)
		{
			createTransactions(person, period, i*100);
			period.periodDown();
		}
		Log.info("end - createTransactions for person " + person);
	}

	private static void createTransactions(int person, Period period, int i) throws Exception
	{
		Log.info("begin - createTransactions for period: " + period.getPeriodDescription());
		ECUserPK usrPk = new ECUserPK();
		usrPk.setEnvironment(1);
		usrPk.setUsernumber(999);
		TransactionBOAdapter boa = new TransactionBOAdapter();
		// values[0] fixes the person and values[1] the project; pk2 is one object whose code is
		// changed on every pass, so the array is reused for all hundred transactions.
		ECColumnValuePK[] values = new ECColumnValuePK[2];
		ECColumnValuePK pk = new ECColumnValuePK();
		pk.setEnvironment(1);
		pk.setColumndefinition(1);
		pk.setCode(BOABase.rightAlign29(Integer.toString(person)));
		values[0] = pk;
		ECColumnValuePK pk2 = new ECColumnValuePK();
		pk2.setEnvironment(1);
		pk2.setColumndefinition(2);
		values[1] = pk2;
		ECTransactionManager manager = ECTransactionManagerFactory.getInstance();
		for ( int j = 0 ; j < 100 ; j++ )
		{
			// Project code is offset plus j, e.g. i=300 and j=5 gives project 305, matching a code
			// created in createProjects.
			pk2.setCode(BOABase.rightAlign29(Integer.toString(i+j)));
			TransactionBOAdapter.Result result = boa.createTransaction(values, "", "", 1, usrPk, 1, period, true, true);
			if ( result.isNOTOk() )
			{
				throw createException(result);
			}
			// The new transaction is reloaded by the key in the result so its day columns can be
			// filled.
			ECTransaction transaction = manager.findByPrimaryKey(result.getPk());
			// Pre-increment from 1 gives days 1 to 5 the values 2, 3, 4, 5 and 6, so each
			// transaction's days sum to 20.
			int d = 1;
			transaction.setDay1(new BigDecimal(++d));
			transaction.setDay2(new BigDecimal(++d));
			transaction.setDay3(new BigDecimal(++d));
			transaction.setDay4(new BigDecimal(++d));
			transaction.setDay5(new BigDecimal(++d));

			// The adapter recomputes the total from environment and transaction number after the
			// days are set.
			boa.updateTransactionTotal(transaction.getEnvironment(), transaction.getTransactionNumber());
		}
		Log.info("end - createTransactions for period: " + period.getPeriodDescription());
	}

	private static Exception createException(DefaultResult result)
	{
		String message = "";
		// Each message is prefixed with a newline, so the exception text starts with a newline and
		// lists one message per line; with no messages the text is empty.
		for ( int i = 0 ; i < result.getAllMessages().length ; i++ )
		{
			message += "\n" + result.getAllMessages()[i];
		}
		return new Exception(message);
	}
}
