package nl.quarara.timeconnect.bp;

import java.math.BigDecimal;

import nl.quarara.jeelog.Log;
import nl.quarara.jsql.DBPersistenceManager;
import nl.quarara.jsql.DBTransaction;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.timeconnect.boadapters.CurrentColumnDefinitionsBOAdapter;
import nl.quarara.timeconnect.boadapters.TransactionBOAdapter;
import nl.quarara.timeconnect.db.ECColumnDefinition;
import nl.quarara.timeconnect.db.ECColumnValue;
import nl.quarara.timeconnect.db.ECColumnValueManagerFactory;
import nl.quarara.timeconnect.db.ECColumnValuePK;
import nl.quarara.timeconnect.db.ECNoteManagerFactory;
import nl.quarara.timeconnect.db.ECTransaction;
import nl.quarara.timeconnect.db.ECUserPK;
import nl.quarara.timeconnect.model.Period;
import nl.quarara.timeconnect.model.PeriodHelper;
import nl.quarara.timeconnect.model.StatusHandler;
import nl.quarara.timeconnect.properties.TimeConnectProperties;

/**
 * Business Proces voor TFT-transacties
 *
 */
public abstract class TimeForTimeBP {

	/**
	 * Maak een TFT-transactie aan als dat noodzakelijk is.
	 * 
	 * @param usernumber
	 *            Gebruikersnummer voor de nieuwe transactie
	 * @param preselectPK
	 *            PK van de preselect die de TFT registreert
	 * @param period
	 *            Huidige periode voor berekening
	 * @param unitHours
	 *            Eenheid voor de uren
	 * @param normHours
	 *            Overzicht van normuren per dag
	 * @param totalNormHours
	 *            Totaal van de normuren
	 * @param totalValueForDate
	 *            Overzicht van alle geregisteerde uren op de preselectie voor de huidige periode
	 * @param periodType
	 *            Type periode, zodat alleen de goede dagen worden verwerkt
	 */
	public static void createTimeForTimeTransaction(int usernumber, ECColumnValuePK preselectPK, Period period, int unitHours, BigDecimal[] normHours, BigDecimal totalNormHours,
			BigDecimal[] totalValueForDate, String periodType) throws Exception {
		
		// Period type "A" handles only the days before the month start, and "B" only the days from
		// it on. Any other type handles every day. With monthStart 4, "A" covers indices 0 to 2
		// and "B" covers 3 onward.
		int monthStart = period.getStartDayOfMonth();

		// laat de transactie weg als iedere overzichtdag in orde is
		ECColumnValue preselect = ECColumnValueManagerFactory.getInstance().findByPrimaryKey(preselectPK);
		// doDay is indexed like normHours, so it must be at least as long.
		boolean[] doDay = PeriodHelper.getValidDaysFor(preselect, period);
		boolean compensate = false;
		// This first pass only decides whether any valid day deviates, so no database transaction is
		// opened when every valid day already meets its norm.
		for (int i = 0; i < normHours.length; i++) {
			if ("A".equals(periodType) && i == monthStart - 1) {
				break;
			}
			if ("B".equals(periodType)) {
				if (i < monthStart - 1) {
					continue;
				}
			}
			if (!doDay[i]) {
				continue;
			}
			Log.debug("normValue: " + normHours[i]);
			Log.debug("totalValue: " + totalValueForDate[i]);
			// A missing norm counts as zero, and the caller's array is changed in place. Entries
			// of totalValueForDate must not be null.
			if (normHours[i] == null) {
				normHours[i] = new BigDecimal(0);
			}
			// Values are compared as doubles, so 8.0 and 8.00 count as equal, where
			// BigDecimal.equals would not.
			if (totalValueForDate[i].doubleValue() != normHours[i].doubleValue()) {
				compensate = true;
				break;
			}
		}
		if (!compensate) {
			return;
		}
		
		// This joins the current transaction if one is active, and only commits at the end when it
		// began the transaction itself.
		DBTransaction dbTransaction = DBPersistenceManager.getCurrentTransaction();
		try {
			boolean alreadyBegined = dbTransaction.isActive();
			if (!alreadyBegined) {
				dbTransaction.begin();
			}

			// Controleer of TFT-transactie al bestaat
			ECTransaction transaction = getTimeForTimeTransaction(preselectPK.getEnvironment(), preselectPK.getCode(), period.getPeriodNumber(), period.getYear());
			// An existing TFT transaction for the same period, year and preselect is reused, so
			// repeated calls add corrections to one record.
			if (transaction != null) {
				Log.debug("transaction found: " + transaction.getTransactionNumber());
			} else {
				// Maak nieuwe TFT-transactie aan

				ECUserPK preselectUserPK = new ECUserPK();
				preselectUserPK.setUsernumber(usernumber);
				preselectUserPK.setEnvironment(preselectPK.getEnvironment());
				TransactionBOAdapter.ECTransactionResult trsResult = new TransactionBOAdapter().createTransaction(getValues(preselectPK, period), " ", "", unitHours, preselectUserPK, preselectPK
						.getEnvironment(), period, false, false);
				transaction = trsResult.getECTransaction();
				// The flag is what getTimeForTimeTransaction filters on, so later lookups find
				// this record.
				transaction.setTimeForTime(true);
				Log.debug("transaction created: " + transaction.getTransactionNumber());
			}
			for (int i = 0; i < normHours.length; i++) {
				if ("A".equals(periodType) && i == monthStart - 1) {
					break;
				}
				if ("B".equals(periodType)) {
					if (i < monthStart - 1) {
						continue;
					}
				}
				if (!doDay[i]) {
					continue;
				}
				Log.debug("normValue: " + normHours[i]);
				Log.debug("totalValue: " + totalValueForDate[i]);
				if (normHours[i] == null) {
					normHours[i] = new BigDecimal(0);
				}
				// alleen corrigeren als de geregistreerde uren afwijken van de norm
				if (totalValueForDate[i].doubleValue() != normHours[i].doubleValue())
				{
					// The correction is norm minus registered. With a norm of 8 and 6 registered,
					// 2 is added; with 9 registered, 1 is subtracted.
					BigDecimal dayValue = normHours[i].subtract(totalValueForDate[i]);
					switch (i) {
						case 0:
							transaction.setDay1(transaction.getDay1().add(dayValue));
							break;
						case 1:
							transaction.setDay2(transaction.getDay2().add(dayValue));
							break;
						case 2:
							transaction.setDay3(transaction.getDay3().add(dayValue));
							break;
						case 3:
							transaction.setDay4(transaction.getDay4().add(dayValue));
							break;
						case 4:
							transaction.setDay5(transaction.getDay5().add(dayValue));
							break;
						case 5:
							transaction.setDay6(transaction.getDay6().add(dayValue));
							break;
						case 6:
							transaction.setDay7(transaction.getDay7().add(dayValue));
							break;
						default:
							break;
					}
					// The total moves with each day correction so it stays in step with the day
					// fields.
					transaction.setTotal(transaction.getTotal().add(dayValue));
				}
			}
			if (!alreadyBegined) {
				dbTransaction.commit();
			}
		} catch (Exception e) {
			// The current transaction is rolled back even when the caller began it, and the
			// exception is rethrown.
			dbTransaction.rollback();
			throw e;
		}
	}

	/**
	 * Geeft de TFT-transactie terug
	 * 
	 * @param environment
	 *            Omgeving
	 * @param preselect
	 *            Preselect voor de TFT
	 * @param periode
	 *            Periodenummer
	 * @param year
	 *            Jaar
	 */
	public static ECTransaction getTimeForTimeTransaction(int environment, String preselect, int periode, int year) throws Exception {
		// Records with status 80 and status2 either 80 or 0 are excluded. The first match is
		// returned, or null when there is none.
		ExecutableQuery trsQry = QueryFactory.create(ECTransaction.class, "period = ?_per AND year = ?_yr AND "
				+ "environment = ?_env AND preselectValue = ?_prslect AND timeForTime = ?_tft AND NOT "
				+ "(status = ?_status AND (status2 = ?_status OR status2 = 0 ))");
		trsQry.setParameter("_env", environment);
		trsQry.setParameter("_per", periode);
		trsQry.setParameter("_yr", year);
		trsQry.setParameter("_prslect", preselect);
		// The flag is matched as the string "true".
		trsQry.setParameter("_tft", Boolean.toString(true));
		trsQry.setParameter("_status", StatusHandler.PROCESSED_BY_EXTERNAL);
		trsQry.setCacheable(true);
		return (ECTransaction) trsQry.getFirstObject();
	}

	/**
	 * Haalt het totaal van de TFT-transactie op voor de gegeven periode
	 * 
	 * @param environment
	 *            Omgeving
	 * @param preselect
	 *            Preselect voor de TFT
	 * @param period
	 *            Het bewuste overzicht
	 * @param periodType
	 *            Type periode, zodat alleen de goede dagen worden opgehaald
	 */
	public static BigDecimal getTimeForTimeTotal(int environment, String preselect, Period period, String periodType) throws Exception {
		ECTransaction transaction = getTimeForTimeTransaction(environment, preselect, period.getPeriodNumber(), period.getYear());

		if (transaction == null) {
			// geen TFT-transactie, dus geen TFT-uren
			return new BigDecimal(0);
		}
		// A blank type returns the whole total. A non-blank type other than "A" or "B" sums all
		// seven days. A null type throws.
		if (periodType.trim().length() == 0) {
			// Als het type periode leeg is, geef dan het totaal van de transactie
			return transaction.getTotal();
		}
		int monthStart = period.getStartDayOfMonth();
		BigDecimal result = new BigDecimal("0");

		// This uses the same day window as createTimeForTimeTransaction, fixed at seven day
		// fields. With monthStart 3 and type "B", day3 to day7 are summed.
		for (int i = 0; i < 7; i++) {
			if ("A".equals(periodType) && i == monthStart - 1) {
				break;
			}
			if ("B".equals(periodType)) {
				if (i < monthStart - 1) {
					continue;
				}
			}
			switch (i) {
				case 0:
					result = result.add(transaction.getDay1());
					break;
				case 1:
					result = result.add(transaction.getDay2());
					break;
				case 2:
					result = result.add(transaction.getDay3());
					break;
				case 3:
					result = result.add(transaction.getDay4());
					break;
				case 4:
					result = result.add(transaction.getDay5());
					break;
				case 5:
					result = result.add(transaction.getDay6());
					break;
				case 6:
					result = result.add(transaction.getDay7());
					break;
				default:
					break;
			}
		}
		return result;
	}

	/**
	 * Zet de TFT-uren van de dagen binnen het type periode op nul en verwijder de transactie als het totaal nul wordt.
	 * 
	 * @param environment
	 *            Omgeving
	 * @param preselect
	 *            Preselect voor de TFT
	 * @param period
	 *            Periode die moet worden bijgewerkt
	 * @param periodType
	 *            Type periode, zodat alleen de goede dagen worden bijgewerkt
	 */
	public static void updateTimeForTimeTransaction(int environment, String preselect, Period period, String periodType) throws Exception {
		// This neither begins nor commits a database transaction. It runs inside whatever
		// transaction is current.
		ECTransaction transaction = getTimeForTimeTransaction(environment, preselect, period.getPeriodNumber(), period.getYear());
		if (transaction == null) {
			// Er is geen TFT-transactie die moet worden bijgewerkt
			return;
		}
		int monthStart = period.getStartDayOfMonth();

		// Bepaal hoeveel er moet worden gecorrigeerd
		BigDecimal zero = new BigDecimal("0");
		BigDecimal result = zero;
		// Each day in the window is zeroed and its amount is collected. With days 2,0,1 and a
		// total of 3, type "A" and monthStart 3 remove 2 and leave a total of 1.
		for (int i = 0; i < 7; i++) {
			if ("A".equals(periodType) && i == monthStart - 1) {
				break;
			}
			if ("B".equals(periodType)) {
				if (i < monthStart - 1) {
					continue;
				}
			}
			switch (i) {
				case 0:
					result = result.add(transaction.getDay1());
					transaction.setDay1(zero);
					break;
				case 1:
					result = result.add(transaction.getDay2());
					transaction.setDay2(zero);
					break;
				case 2:
					result = result.add(transaction.getDay3());
					transaction.setDay3(zero);
					break;
				case 3:
					result = result.add(transaction.getDay4());
					transaction.setDay4(zero);
					break;
				case 4:
					result = result.add(transaction.getDay5());
					transaction.setDay5(zero);
					break;
				case 5:
					result = result.add(transaction.getDay6());
					transaction.setDay6(zero);
					break;
				case 6:
					result = result.add(transaction.getDay7());
					transaction.setDay7(zero);
					break;
				default:
					break;
			}
		}
		BigDecimal total = transaction.getTotal().subtract(result);
		// A double comparison makes 0.00 count as zero too.
		if (total.doubleValue() == 0) {
			// Verwijder eventuele notities bij de TFT-transactie die wordt verwijderd
			ECNoteManagerFactory.getInstance().generalDelete(
					"transactionnumber=" + transaction.getTransactionNumber() + " AND " + "environment" + "=" + environment + " ");
			transaction.delete();
		} else {
			transaction.setTotal(total);
		}
	}

	/**
	 * Haal alle waarden op van de huidige preselectie
	 * 
	 * @param preselectPK
	 *            PK van de preselectie die moet worden ingevuld
	 * @param period
	 *            Periode waarvoor de kolomdefinities gelden
	 */
	private static ECColumnValuePK[] getValues(ECColumnValuePK preselectPK, Period period) 
	throws Exception 
	{
		CurrentColumnDefinitionsBOAdapter.Result result = new CurrentColumnDefinitionsBOAdapter().
			getCurrentColumnDefinitions(preselectPK.getEnvironment(), period, true);
		ECColumnDefinition[] columnDefinitions = result.getDefs();
		// There is one key per column definition, in definition order.
		ECColumnValuePK[] values = new ECColumnValuePK[columnDefinitions.length];

		for (int i = 0; i < columnDefinitions.length; i++) {
			ECColumnDefinition columnDefinition = columnDefinitions[i];
			values[i] = new ECColumnValuePK();
			values[i].setEnvironment(preselectPK.getEnvironment());
			values[i].setColumndefinition(columnDefinition.getColumndefinition());
			// Columns that match none of the names below keep an empty code.
			values[i].setCode("");
			// The person column takes the preselect code. The project and work-type columns take
			// the TFT dimensions configured for this environment.
			if ("PERSOON".equals(columnDefinition.getExternalName())) {
				values[i].setCode(preselectPK.getCode());
			} else if ("HFDPROJECT".equals(columnDefinition.getExternalName())) {
				values[i].setCode(TimeConnectProperties.getInstance(preselectPK.getEnvironment()).getTimeForTimeDim1());
			} else if ("SUBPROJECT".equals(columnDefinition.getExternalName())) {
				values[i].setCode(TimeConnectProperties.getInstance(preselectPK.getEnvironment()).getTimeForTimeDim2());
			} else if ("WERKSOORT".equals(columnDefinition.getExternalName())) {
				values[i].setCode(TimeConnectProperties.getInstance(preselectPK.getEnvironment()).getTimeForTimeDim3());
			}
		}
		return values;
	}

}
