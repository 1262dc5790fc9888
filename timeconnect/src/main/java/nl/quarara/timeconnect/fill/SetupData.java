/*
 * Fills environment 1 of the database with test data through a fixed chain of static steps run
 * from main: a user, a unit, person and project column definitions, a set linking them, person
 * values and authorisations, a relation between the definitions, 1000 project values, associations
 * and weekly transactions. Most steps first look the record up by primary key and create it
 * through a BO adapter only when the finder throws FinderException, so a rerun skips what exists;
 * addAuthorisation, createAssociations and createTransactions have no such lookup. Every failed
 * adapter Result becomes an Exception through createException, which main reports before exiting
 * with -1.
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

/**
 * This is the class that fills the database with test data.<br>
 * The main method fills the Euroclock environment 1, creating only what is not there yet.
 */
public class SetupData {

	/**
	 * Validity range shared by the create steps, set by init; it stays null until init runs, so
	 * init must come before any step that passes these dates on.
	 */
	private static Date startDate;
	private static Date endDate;

	/**
	 * This main method will set up the Euroclock environment
	 * 
	 * @param args	is not used
	 */
	public static void main(String args[]) {
		// The order matters: person values need column definition 1, authorisations need the
		// person codes, associations iterate over the project values made by createProjects, and
		// transactions key on both person and project values.
		try {
			init();
			createUser();
			createUnit();
			createPreselect();
			createSet();
			createColumnDefinitionSet(1);
			createPerson(1);
			addAuthorisation(999, 1);
			createPerson(2);
			addAuthorisation(999, 2);
			createProject();
			createColumnDefinitionSet(2);
			createRelation();
			createProjects();
			createAssociations(1);
			createAssociations(2);
			createTransactions(1);
			createTransactions(2);
		} catch (Exception e) {
			// Any exception stops the remaining steps, so data made by earlier steps stays in
			// place and a rerun resumes through the lookups.
			System.out.println(e);
			e.printStackTrace();
			System.exit(-1);
		}	
		// Exit code 0 is reached only when every step has completed.
		System.exit(0);	
	}

	private static void init() throws Exception {
		Log.info("begin - init");
		// Only year, day and month are set below, so the time of day keeps the current clock
		// value; a run at 14:30 gives a startDate of 1 January 2000, 14:30.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, 2000);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.MONTH, 0);
		startDate = cal.getTime();
		cal.set(Calendar.YEAR, 2039);
		cal.set(Calendar.DAY_OF_MONTH, 31);
		// Calendar months are zero based, so 12-1 = 11 selects December and endDate becomes 31
		// December 2039.
		cal.set(Calendar.MONTH, 12-1);
		endDate = cal.getTime();
		Log.info("end - init");
	}

	/**
	 * Create user 999, to whom the authorisations and transactions below belong.
	 */
	private static void createUser() throws Exception	{
		ECUserPK pk = new ECUserPK();
		pk.setEnvironment(1);
		pk.setUsernumber(999);
		try	{
			// The found user is discarded; only the FinderException decides whether to create, and
			// any other exception propagates to main.
			ECUserManagerFactory.getInstance().findByPrimaryKey(pk);
		}	catch (FinderException fe)	{
			// Uses endDate, so this depends on init having run.
			UserBOAdapter.Result result = new UserBOAdapter().create(1, "user999", "user 999", "user999", endDate, 1, 0, false, false, "", 999, false);
			if (result.isNOTOk())	throw createException(result);
		}
	}

	private static void createUnit() throws Exception	{
		Log.info("begin - createUnit");
		ECUnitManager manager = ECUnitManagerFactory.getInstance();
		try	{
			// The unit is looked up by key 1 alone, without an environment.
			manager.findByPrimaryKey(1);
		}	catch (FinderException fe)	{
			UnitBOAdapter boa = new UnitBOAdapter();
			UnitBOAdapter.Result result = boa.create("##,#", "U", "Uren", "Uur");
			if (result.isNOTOk())
				throw createException(result);
			// Only reached after create succeeded; the new unit is then made available in
			// environment 1.
			result = boa.makeAvailableInEnvironment(1, 1);
			if (result.isNOTOk())
				throw createException(result);
		}
		Log.info("end - createUnit");
	}

	/**
	 * Create the column definition for persons, which is used as the preselect.
	 * 
	 * @throws Exception
	 */
	private static void createPreselect() throws Exception	{
		Log.info("begin - createPreselect");
		ECColumnDefinitionManager manager = ECColumnDefinitionManagerFactory.getInstance();
		ECColumnDefinitionPK pk = new ECColumnDefinitionPK();
		pk.setEnvironment(1);
		pk.setColumndefinition(1);
		try	{
			// Column definition 1 of environment 1 is the person definition that createPerson,
			// addAuthorisation and the transaction keys refer to.
			manager.findByPrimaryKey(pk);
		}	catch (FinderException fe)	{
			ColumnDefinitionBOAdapter boa = new ColumnDefinitionBOAdapter();
			ColumnDefinitionBOAdapter.Result result = boa.create(
				1,
				"persoon",
				"N",
				true,
				true,
				"persoon",
				29,
				"",
				true,
				"PERSOON",
				"CMS/PRS");
			if (result.isNOTOk())	throw createException(result);
		}
		Log.info("end - createPreselect");
	}

	private static void createSet() throws Exception	{
		Log.info("begin - createSet");
		ECSetManager manager = ECSetManagerFactory.getInstance();
		ECSetPK pk = new ECSetPK();
		pk.setEnvironment(1);
		pk.setNumber(1);
		try	{	
			manager.findByPrimaryKey(pk);
		}	catch (FinderException fe)	{
			SetBOAdapter boa = new SetBOAdapter();
			// Uses startDate, so init must have run first.
			SetBOAdapter.Result result = boa.create(1, startDate, 1);
			if (result.isNOTOk())	throw createException(result);
		}
		Log.info("end - createSet");
	}

	private static void createColumnDefinitionSet(int setNumber) throws Exception	{
		Log.info("begin - createColumnDefinitionSet");
		ECColumnDefinitionSetManager manager = ECColumnDefinitionSetManagerFactory.getInstance();
		ECColumnDefinitionSetPK pk = new ECColumnDefinitionSetPK();
		// The parameter goes into the column definition of the key while the set number is fixed
		// at 1, so the calls with 1 and 2 link column definitions 1 and 2 to set 1.
		pk.setColumndefinition(setNumber);
		pk.setEnvironment(1);
		pk.setSetNumber(1);
		try	{
			manager.findByPrimaryKey(pk);
		}	catch (FinderException fe)	{
			ColumnDefinitionSetBOAdapter boa = new ColumnDefinitionSetBOAdapter();
			ColumnDefinitionSetBOAdapter.Result result = boa.create(setNumber, 1, 1);
			if (result.isNOTOk())	throw createException(result);
		}
		Log.info("end - createColumnDefinitionSet");
	}

	/**
	 * Add a value for the column definition for person
	 * 
	 * @param person
	 * @throws Exception
	 */
	private static void createPerson(int person) throws Exception	{
		Log.info("begin - createPerson " + person);
		ECColumnValueManager manager = ECColumnValueManagerFactory.getInstance();
		ECColumnValuePK pk = new ECColumnValuePK();
		pk.setEnvironment(1);
		pk.setColumndefinition(1);
		// The same rightAlign29 form is used wherever a person code is built, so this lookup, the
		// authorisation and the transaction keys all match the stored code.
		String code = BOABase.rightAlign29(Integer.toString(person));
		pk.setCode(code);
		try	{
			// A person that already exists is left unchanged.
			manager.findByPrimaryKey(pk);
		}	catch (FinderException fe)	{
			ColumnValueBOAdapter boa = new ColumnValueBOAdapter();
			ColumnValueBOAdapter.Result result = boa.create(
				1,
				1,
				code,
				"persoon " + Integer.toString(person),
				startDate,
				endDate,
				false,
				1);
			if (result.isNOTOk())	throw createException(result);
		}
		Log.info("end - createPerson " + person);
	}

	private static void addAuthorisation(int user, int person) throws Exception	{
		Log.info("begin - addAuthorisation for person " + person);
		// Recomputes the same dates as init into locals that shadow the static fields.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, 2000);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.MONTH, 0);
		Date startDate = cal.getTime();
		cal.set(Calendar.YEAR, 2039);
		cal.set(Calendar.DAY_OF_MONTH, 31);
		cal.set(Calendar.MONTH, 12-1);
		Date endDate = cal.getTime();
		String code = BOABase.rightAlign29(Integer.toString(person));
		PreselectBOAdapter boa = new PreselectBOAdapter();
		// Called on every run without a prior lookup, so what a repeated authorisation does is up
		// to the adapter.
		PreselectBOAdapter.Result result = boa.authorise(1, user, 1, code, startDate, endDate);
		if (result.isNOTOk())	throw createException(result);
		Log.info("end - addAuthorisation for person " + person);
	}

	/**
	 * Add column definition for projects
	 * 
	 * @throws Exception
	 */
	private static void createProject() throws Exception	{
		Log.info("begin - createProject");
		ECColumnDefinitionManager manager = ECColumnDefinitionManagerFactory.getInstance();
		ECColumnDefinitionPK pk = new ECColumnDefinitionPK();
		pk.setEnvironment(1);
		// Column definition 2 is the project definition that createProjects, createAssociations
		// and the transaction keys use.
		pk.setColumndefinition(2);
		try	{
			manager.findByPrimaryKey(pk);
		}	catch (FinderException fe)	{
			ColumnDefinitionBOAdapter boa = new ColumnDefinitionBOAdapter();
			ColumnDefinitionBOAdapter.Result result = boa.create(
				1,
				"project",
				"N",
				true,
				false,
				"project",
				29,
				"",
				true,
				"PROJECT",
				"CMS/PRS");
			if (result.isNOTOk())	throw createException(result);
		}
		Log.info("end - createProject");
	}

	/**
	 * Create relations between column definition
	 * 
	 * @throws Exception
	 */
	private static void createRelation() throws Exception	{
		Log.info("begin - createRelation");
		ECRelationColumnDefinitionManager manager = ECRelationColumnDefinitionManagerFactory.getInstance();
		ECRelationColumnDefinitionPK pk = new ECRelationColumnDefinitionPK();
		pk.setEnvironment(1);
		pk.setSetNumber(1);
		pk.setSequence(1);
		try	{
			// Looks up sequence 1 of set 1 in environment 1.
			manager.findByPrimaryKey(pk);
		}	catch (FinderException fe)	{
			RelationColumnDefinitionBOAdapter boa = new RelationColumnDefinitionBOAdapter();
			RelationColumnDefinitionBOAdapter.Result result = boa.create(1,1,2,1);
			if (result.isNOTOk())	throw createException(result);
		}
		Log.info("end - createRelation");
	}

	private static void createProjects() throws Exception	{
		Log.info("begin - createProjects");
		ECColumnValueManager manager = ECColumnValueManagerFactory.getInstance();
		ECColumnValuePK pk = new ECColumnValuePK();
		pk.setEnvironment(1);
		pk.setColumndefinition(2);
		// Only project code 1 is checked; its presence is taken as the marker for the whole batch
		// of project values.
		pk.setCode(BOABase.rightAlign29("1"));
		try	{
			manager.findByPrimaryKey(pk);
		}	catch (FinderException fe)	{
			ColumnValueBOAdapter boa = new ColumnValueBOAdapter();
			// Creates codes 0 to 999; for i = 42 the code is the right-aligned "42" with
			// description "project 42".
			for (int i = 0; i < 1000; i++)	{
				String code = BOABase.rightAlign29(Integer.toString(i));
				ColumnValueBOAdapter.Result result = boa.create(
					1,
					2,
					code,
					"project " + Integer.toString(i),
					startDate,
					endDate,
					false,
					1);
				if (result.isNOTOk())	throw createException(result);
			}
		}
		Log.info("end - createProjects");
	}

	private static void createAssociations(int person) throws Exception	{
		Log.info("begin - createAssociations for person " + person);
		AssociationBOAdapter boa = new AssociationBOAdapter();
		String codeFor = BOABase.rightAlign29(Integer.toString(person));
		ColumnValueBOAdapter cvboa = new ColumnValueBOAdapter();
		// One association is created per column value returned here, from the right-aligned person
		// code to that value's code, without checking for existing associations.
		for (Iterator iterator = cvboa.getColumnValues(2, 1).iterator(); iterator.hasNext();)	{
			ECColumnValue columnValue = (ECColumnValue) iterator.next();
			AssociationBOAdapter.Result result = boa.create(
				"V",
				codeFor,
				"V",
				columnValue.getCode(),
				1,
				1,
				2,
				1);
			if (result.isNOTOk())	throw createException(result);
		}
		Log.info("end - createAssociations for person " + person);
	}

	/**
	 * Create 1000 transactions for this user 
	 * 
	 * @param person
	 * @throws Exception
	 */
	private static void createTransactions(int person) throws Exception	{
		Log.info("begin - createTransactions for person " + person);
		// The same Period object is shifted back by periodDown after each batch, so ten
		// consecutive periods are filled, ending with the oldest.
		Period period = PeriodFactory.getPeriod(PeriodFactory.WEEKPERIOD);
		// Counting down pairs the starting period with projects 900 to 999 (i = 9) and the tenth,
		// oldest period with projects 0 to 99, giving 1000 transactions per person.
		for (int i = 9; i >= 0; i--)	{
			createTransactions(person, period, i * 100);
			period.periodDown();
		}
		Log.info("end - createTransactions for person " + person);
	}

	/**
	 * Create 100 transactions for the person in the given period, for projects i up to i + 99.
	 */
	private static void createTransactions(int person, Period period, int i) throws Exception	{
		Log.info("begin - createTransactions for period: " + period.getPeriodDescription());
		ECUserPK usrPk = new ECUserPK();
		usrPk.setEnvironment(1);
		// Always books for user 999, the user made by createUser.
		usrPk.setUsernumber(999);
		TransactionBOAdapter boa = new TransactionBOAdapter();
		ECColumnValuePK[] ecoll_PK;
		// Slot 0 holds the person value key and slot 1 the project value key.
		ecoll_PK = new ECColumnValuePK[2];
		ECColumnValuePK pk = new ECColumnValuePK();
		pk.setEnvironment(1);
		pk.setColumndefinition(1);
		pk.setCode(BOABase.rightAlign29(Integer.toString(person)));
		ecoll_PK[0] = pk;					
		ECColumnValuePK pk2 = new ECColumnValuePK();
		pk2.setEnvironment(1);
		pk2.setColumndefinition(2);
		// pk2 is stored in the array once and mutated in the loop, so each createTransaction call
		// sees the code set in that iteration.
		ecoll_PK[1] = pk2;					
		ECTransactionManager manager = ECTransactionManagerFactory.getInstance();
		for (int j = 0; j < 100; j++)	{
			// For i = 300 and j = 5 the project code is the right-aligned "305".
			pk2.setCode(BOABase.rightAlign29(Integer.toString(i + j)));
			TransactionBOAdapter.Result result = boa.createTransaction(ecoll_PK, "", "", 1, usrPk, 1, period, true, true);
			if (result.isNOTOk())	throw createException(result);
			// Refetches the new transaction by the key returned in the result so its day values
			// can be set.
			ECTransaction transaction = manager.findByPrimaryKey(result.getPk());
			// d is pre-incremented, so days 1 to 5 get 2, 3, 4, 5 and 6, which add up to 20 per
			// transaction.
			int d = 1;
			transaction.setDay1(new BigDecimal(++d));
			transaction.setDay2(new BigDecimal(++d));
			transaction.setDay3(new BigDecimal(++d));
			transaction.setDay4(new BigDecimal(++d));
			transaction.setDay5(new BigDecimal(++d));
			// Recomputes the transaction total after the day values have been set.
			boa.updateTransactionTotal(
				transaction.getEnvironment(),
				transaction.getTransactionNumber());
		}
		Log.info("end - createTransactions for period: " + period.getPeriodDescription());
	}

	/**
	 * Helper method to create exceptions
	 * 
	 * @param result
	 * @return
	 */
	private static Exception createException(DefaultResult result)	{
		// Each message is preceded by a newline, so the text starts with a line break; with no
		// messages the exception carries an empty string.
		String message = "";
		for (int i = 0; i < result.getAllMessages().length; i++)	{
			message += "\n" + result.getAllMessages()[i];  
		}
		return new Exception(message);
	}
}
