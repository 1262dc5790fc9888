/*
 * Saves application settings as string key/value rows. Each public setter turns its argument into
 * text and hands it to setValue, which writes either a global row (environment 0) or a row for one
 * environment, inside the thread's current database transaction. Some setters also update a field
 * inherited from TimeConnectProperties, or reset an inherited flag, before the write. A static
 * helper maps Calendar day-of-week constants to property-name suffixes.
 */
package nl.quarara.timeconnect.admin.boadapters;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

import nl.quarara.jsql.DBPersistenceManager;
import nl.quarara.jsql.DBTransaction;
import nl.quarara.timeconnect.boadapters.DefaultResult;
import nl.quarara.timeconnect.db.ECApplicationSettings;
import nl.quarara.timeconnect.db.ECApplicationSettingsManager;
import nl.quarara.timeconnect.db.ECApplicationSettingsManagerFactory;
import nl.quarara.timeconnect.db.ECApplicationSettingsPK;
import nl.quarara.timeconnect.db.ECGlobalSettings;
import nl.quarara.timeconnect.db.ECGlobalSettingsManager;
import nl.quarara.timeconnect.db.ECGlobalSettingsManagerFactory;
import nl.quarara.timeconnect.properties.TimeConnectProperties;

/**
 * Specific app settings BO adapter.
 *
 **/
public class TimeConnectConstBOAdapter extends TimeConnectProperties implements Serializable
{
    private static final long serialVersionUID = -1652055656967105976L;
    /**
     * Finder/creator for rows that belong to one environment, keyed by environment plus key; used
     * for every environment other than 0.
     */
    private ECApplicationSettingsManager manager;
    /**
     * Finder/creator for global rows keyed only by the key; used when the environment argument is
     * 0.
     */
    private ECGlobalSettingsManager globalManager;

    /**
     * The environment goes to the superclass; both managers come from their factories once per
     * adapter instance.
     */
    public TimeConnectConstBOAdapter(int environment)
    {
        super(environment);
        manager = ECApplicationSettingsManagerFactory.getInstance();
        globalManager = ECGlobalSettingsManagerFactory.getInstance();
    }

    public boolean setStartdayOfPeriod(int startday, int environment)
    {
        return setValue("defaultday", String.valueOf(startday), environment);
    }

    private boolean setValue(String key, String value, int environment)
    {
        // Takes the thread's current transaction, so a write can join work the caller has already
        // started.
        DBTransaction transaction = DBPersistenceManager.getCurrentTransaction();
        try
        {
            // If a transaction is already active, this method neither begins nor commits it: the
            // caller owns that transaction and decides when the write becomes final.
            boolean alreadyBegined = transaction.isActive();
            if (!alreadyBegined)
                transaction.begin();  //DBTrans doens't share begin-end of already running trascaction
            // Only 0 selects the global table; any other value, including a negative one, builds a
            // composite key for the environment table.
            if (environment == 0)
            {
                // findOrCreate gives back the existing row for the key or a new one, so calling a
                // setter twice with the same key updates a single row.
                ECGlobalSettings settings = globalManager.findOrCreate(key);
                settings.setValue(value);
            } else
            {
                ECApplicationSettingsPK pk = new ECApplicationSettingsPK();
                pk.setEnvironment(environment);
                pk.setIdentifier(key);
                ECApplicationSettings settings = manager.findOrCreate(pk);
                settings.setValue(value);
            }
            // Commits only a transaction that this method began itself.
            if (!alreadyBegined)
                transaction.commit();
        } catch (Exception e)
        {
            // Any exception, including one thrown by commit, is passed to rollback together with a
            // new DefaultResult that is then dropped, so the caller learns of the failure only
            // through the false return value.
            rollback(transaction, new DefaultResult(), e);
            return false;
        }
        // Reached only when no error occurred.
        return true;
    }

    public boolean setDefaultPeriodLength(int length, int environment)
    {
        return setValue("periodlength", String.valueOf(length), environment);
    }

    public boolean setDefaultTableLength(int length, int environment)
    {
        // Resets the inherited default_table_length_set flag before the write, so the flag is
        // cleared even when the write fails.
        default_table_length_set = false;
        return setValue("table****Length", String.valueOf(length), environment);
    }

    public boolean setSaveEnabled(boolean saveOrNotToSave, int environment)
    {
        // String.valueOf on a boolean stores "true" or "false".
        return setValue("saveEnbled", String.valueOf(saveOrNotToSave), environment);
    }

    public boolean setDefaultView(char c_d, int environment)
    {
        // The char is stored as a one-character string.
        return setValue("codesOrDesCrIpTiOn", String.valueOf(c_d), environment);
    }

    public boolean setBlockPeriods(String blockPeriods, int environment)
    {
        return setValue("blockedPeriodsss", blockPeriods, environment);
    }

    public boolean setMonthlyPeriods(boolean monthlyPeriods, int environment)
    {
        return setValue("monthlyPeriods", String.valueOf(monthlyPeriods), environment);
    }

    public boolean setMonthlyInvoicing(boolean monthlyInvoicing, int environment)
    {
        return setValue("MonthlyInvoicing", String.valueOf(monthlyInvoicing), environment);
    }

    public boolean setInvoicableProjects(boolean invoicableProjects, int environment)
    {
        return setValue("InvoicableProjects", String.valueOf(invoicableProjects), environment);
    }

    public String setProjectFrom(String code, int environment) throws Exception
    {
        // Updates the inherited projectFrom before the write, so the in-memory value changes even
        // if persisting fails. The method always returns null and does not pass on the setValue
        // result.
        this.projectFrom = code;
        setValue("ProjectFrom", code, environment);
        return null;
    }

    public String setProjectTo(String code, int environment) throws Exception
    {
        this.projectTo = code;
        setValue("ProjectTo", code, environment);
        return null;
    }

    public boolean setVisitRegistration(boolean w, int environment)
    {
        // The inherited visitRegistration field is set whatever the outcome of the write; the
        // returned boolean reports only the write.
        visitRegistration = w;
        return setValue("visitRegistration", String.valueOf(w), environment);
    }

    public boolean setVisitColumnTitle(String w, int environment)
    {
        visitColumnTitle = w;
        return setValue("visitColumnTitle", w, environment);
    }

    public boolean setVisitCode(String code, int environment) throws Exception
    {
        this.visitCode = code;
        return setValue("visitCode", code, environment);
    }

    public boolean setAutomaticCountVisits(String w, int environment)
    {
        automaticCountVisit = w;
        return setValue("automaticCountVisit", w, environment);
    }

    public boolean setWorkflowEnabled(boolean w, int environment)
    {
        // The inherited workflow field follows the same pattern: in-memory value first, then the
        // stored row.
        workflow = w;
        return setValue("WOrkFlowENabled", String.valueOf(w), environment);
    }

    public boolean setExpensesEnabled(boolean e, int environment)
    {
        expenses = e;
        return setValue("PayExpenses", String.valueOf(e), environment);
    }

    public boolean setExpensesDefaultProc(char d_u, int environment)
    {
        return setValue("DefaultExpenses", String.valueOf(d_u), environment);
    }

    /*
     * Expenses stuff
     */
    public String setExpensesDim1(String code, int environment) throws Exception
    {
        // The three expense dimension setters each update their inherited field, store the code
        // under their own key and always return null.
        expensesDim1 = code;
        setValue("Dim1Expenses", code, environment);
        return null;
    }

    public String setExpensesDim2(String code, int environment) throws Exception
    {
        expensesDim2 = code;
        setValue("Dim2Expenses", code, environment);
        return null;
    }

    public String setExpensesDim3(String code, int environment) throws Exception
    {
        expensesDim3 = code;
        setValue("Dim3Expenses", code, environment);
        return null;
    }

    public boolean setTimeForTimeEnabled(boolean e, int environment)
    {
        timeForTime = e;
        return setValue("TimeForTime", String.valueOf(e), environment);
    }

    public boolean setTimeForTimeDefault(boolean e, int environment)
    {
        timeForTimeDefault = e;
        return setValue("TimeForTimeDefault", String.valueOf(e), environment);
    }

    public String setTimeForTimeDim1(String code, int environment) throws Exception
    {
        // The time-for-time dimension setters work like the expense ones: they set the inherited
        // field, write the row and always return null.
        timeForTimeDim1 = code;
        setValue("TimeForTimeDim1", code, environment);
        return null;
    }

    public String setTimeForTimeDim2(String code, int environment) throws Exception
    {
        timeForTimeDim2 = code;
        setValue("TimeForTimeDim2", code, environment);
        return null;
    }

    public String setTimeForTimeDim3(String code, int environment) throws Exception
    {
        timeForTimeDim3 = code;
        setValue("TimeForTimeDim3", code, environment);
        return null;
    }

    public boolean setEmailLogin(boolean emailLogin, int environment)
    {
        // Clears the inherited email_login_set flag before writing, even if the write later fails.
        email_login_set = false;
        return setValue("emailLogin", String.valueOf(emailLogin), environment);
    }

    /**
     * Converts a cal.DAY_OF_WEEK to a property name
     */
    public static String convertCalendar_DayToTCName(int calendarDay, boolean longDisp)
    {
        // Starts with the Monday suffix, so any value that is not one of the seven Calendar day
        // constants returns the Monday name. For example, Calendar.WEDNESDAY with longDisp false
        // gives "_wedd", and 99 with longDisp true gives "_monday".
        String day = longDisp ? "_monday" : "_mond";
        switch (calendarDay)
        {
            case Calendar.MONDAY:
                day = longDisp ? "_monday" : "_mond";
                break;
            case Calendar.TUESDAY:
                day = longDisp ? "_tuesday" : "_tued";
                break;
            case Calendar.WEDNESDAY:
                day = longDisp ? "_wednesday" : "_wedd";
                break;
            case Calendar.THURSDAY:
                day = longDisp ? "_thursday" : "_thud";
                break;
            case Calendar.FRIDAY:
                day = longDisp ? "_friday" : "_frid";
                break;
            case Calendar.SATURDAY:
                day = longDisp ? "_saturday" : "_satd";
                break;
            case Calendar.SUNDAY:
                day = longDisp ? "_sunday" : "_sund";
                break;
        }
        return day;
    }

    public boolean setMailServer(String server, int environment)
    {
        return setValue("EMAIL-HOST", server, environment);
    }

    public boolean setMailPort(int port, int environment)
    {
        // String concatenation stores the port in decimal form.
        return setValue("EMAIL_SER_PORT&(*&*(", "" + port, environment);
    }

    public boolean setManagerEdit(boolean edit, int environment)
    {
        return setValue("ManEdit###", "" + edit, environment);
    }

    public boolean setManagerForward(boolean forward, int environment)
    {
        return setValue("ManForward", "" + forward, environment);
    }

    public boolean setManagerDefault(String value, int environment)
    {
        return setValue("&&&&MAN_DEFAULT_WRKF", value, environment);
    }

    public boolean setDefaultTableItemLength(int tbleLineLength, int environment)
    {
        return setValue("TABLLLLLEEEEitemLengthhhh", "" + tbleLineLength, environment);
    }

    /**
     * Set the default for copy with value for this environment
     */
    public void setCopyWithValue(boolean value, int environment)
    {
        // The setValue result is discarded, so a failed write here cannot be seen by the caller.
        setValue("CopyWithValue", "" + value, environment);
    }

    /**
     * Set if the copyWithValue default  must be taken for this environment
     */
    public void setCopyWithValueDefaultUser(boolean value, int environment)
    {
        setValue("DefaultValueUser", "" + value, environment);
    }

    /**
     * Set the default value (if default me = true)
     */
    public void setDefaultValueCopyWith(String value, int environment)
    {
        setValue("DefaultValueCopy", value, environment);
    }

    public boolean setAutomaticRebuild(boolean automaticRebuild, int environment)
    {
        return setValue("automaticRebuild", String.valueOf(automaticRebuild), environment);
    }

    public boolean setDefaultPassword(String defaultPassword, int environment)
    {
        // Stores the output of UserBOAdapter.scramble rather than the argument itself.
        return setValue("defaultPassword", UserBOAdapter.scramble(defaultPassword), environment);
    }

    public boolean setLastReorganizeDate(Date date, int environment)
    {
        // Reads the date in the default time zone and builds a yyyyMMdd string by left-padding
        // each part with zeros and keeping only its last digits.
        Calendar tmpCal = Calendar.getInstance();
        tmpCal.setTime(date);
        String y = "0000" + tmpCal.get(Calendar.YEAR);
        // Calendar months count from 0, hence the +1. Month index 2 becomes "003", which is
        // trimmed to "03".
        String m = "00" + (tmpCal.get(Calendar.MONTH) + 1);
        String d = "00" + tmpCal.get(Calendar.DATE);
        // Keeping the last four characters turns year 987 ("0000987") into "0987". A year above
        // 9999 would lose its leading digits.
        y = y.substring(y.length() - 4);
        m = m.substring(m.length() - 2);
        d = d.substring(d.length() - 2);
        return setValue("lastReorganizeDate", y + m + d, environment);
    }

    public boolean setAdditionalUserActiveDays(int days, int environment)
    {
        return setValue("AdditionalUserActiveDays", String.valueOf(days), environment);
    }

    public boolean setCheckNormHours(String checkNormHours, int environment)
    {
        return setValue("checkNormHours", checkNormHours, environment);
    }

    public boolean setCheckNormHoursPerDay(boolean checkNormHoursPerDay, int environment)
    {
        return setValue("checkNormHoursPerDay", String.valueOf(checkNormHoursPerDay), environment);
    }

    public boolean setWorkingDays(double workingDays, int environment)
    {
        // String.valueOf on a double always includes a decimal part; for example, 5 is stored as
        // "5.0".
        return setValue("workingDays", String.valueOf(workingDays), environment);
    }

    public boolean setWorkingHours(double workingHours, int environment)
    {
        return setValue("workingHours", String.valueOf(workingHours), environment);
    }

    public boolean setPrintReport(String printReportValue, int environment)
    {
        return setValue("PrintReport", printReportValue, environment);
    }

    public boolean setChangeCredentials(String value, int environment)
    {
        return setValue("changeCredentials", value, environment);
    }

    public boolean setDisplayInMonthReport(boolean boo, int environment)
    {
        // The month-report flag is stored under the displayInPeriodReport key.
        return setValue("displayInPeriodReport", String.valueOf(boo), environment);
    }

    public boolean setDisplayInPeriodView(boolean boo, int environment)
    {
        return setValue("displayInPeriodView", String.valueOf(boo), environment);
    }

    public boolean setStartPeriodView(String value, int environment)
    {
        return setValue("startPeriodView", value, environment);
    }

}
