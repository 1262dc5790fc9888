/*
 * Imports transaction rows from a CSV file whose header line names the columns, either as a Quartz
 * job or by a direct call with the file path. The static import maps 32 known column names to
 * their positions. For each non-blank line it then resolves user, unit, week period and column
 * definitions, builds the column value keys and day amounts, reads the optional status, type and
 * note fields, and passes everything to create. create checks the days against the column
 * associations and writes the transaction, its amounts, status and note in one database
 * transaction. Failing lines go to an error file, and a summary of counts is logged and returned.
 */
package nl.quarara.timeconnect.inport;

import com.ibm.as400.access.ExtendedIOException;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import nl.quarara.jeelog.Log;
import nl.quarara.jsql.DBPersistenceManager;
import nl.quarara.jsql.DBTransaction;
import nl.quarara.jsql.UserSettings;
import nl.quarara.timeconnect.admin.boadapters.UnitBOAdapter;
import nl.quarara.timeconnect.boadapters.CheckAssociationBOAdapter;
import nl.quarara.timeconnect.boadapters.CurrentColumnDefinitionsBOAdapter;
import nl.quarara.timeconnect.boadapters.DefaultResult;
import nl.quarara.timeconnect.boadapters.NoteBOAdapter;
import nl.quarara.timeconnect.boadapters.TransactionBOAdapter;
import nl.quarara.timeconnect.constance.ConstTimeConnect;
import nl.quarara.timeconnect.db.ECColumnDefinition;
import nl.quarara.timeconnect.db.ECColumnValuePK;
import nl.quarara.timeconnect.db.ECTransaction;
import nl.quarara.timeconnect.db.ECUserPK;
import nl.quarara.timeconnect.model.BOABase;
import nl.quarara.timeconnect.model.Period;
import nl.quarara.timeconnect.model.StatusHandler;
import nl.quarara.timeconnect.model.WeekPeriod;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class TransactionCSV extends ImportCSVHelper implements Job, Serializable
{
  private static final long serialVersionUID = 1L;
  public static final String FILENAME = "Transaction.csv";
  public static final String CLASSNAME = TransactionCSV.class.getName();
  private static final String TMPFILENAME = "Transaction.tmp";
  private static final String ERRORFILENAME = "TransactionErrors.csv";
  private static final BigDecimal ZERO = new BigDecimal(0);
  
  /**
   * Reads the import path from the "tc" user settings under this class's name and the "QZ" key.
   * Failures are logged and rethrown as a JobExecutionException.
   */
  @Override
  public void execute(JobExecutionContext context) throws JobExecutionException
  {
    Log.info("Job: " + getClass().getName() + " started");
    try
    {
      UserSettings userSettings = new UserSettings("tc", "", "");
      String parameters = userSettings.getValue(this.getClass().getName(), "QZ");
      execute(parameters);
    }
    catch (Exception e)
    {
      Log.error(e.getMessage());
      throw new JobExecutionException(e);
    }
  }
  
  public static String execute(String pathToFile) throws Exception
  {
    Log.info("pathToFile: " + pathToFile);
    int lineCount = 0;
    int okCount = 0;
    String message = null;
    BufferedReader bufferedReader = null;
    FileOutputStream fos = null;

    try
    {
      try
      {
        // The lines are read from the renamed temporary copy. An ExtendedIOException becomes the
        // returned message, and the import is skipped.
        bufferedReader = renameFile(pathToFile, TMPFILENAME);
      }
      catch (ExtendedIOException e)
      {
        message = e.getMessage();
      }

      if (message == null)
      {
        if (bufferedReader == null)
        {
          message = "File not found: " + pathToFile;
        }
        else
        {
          fos = getFileOutputStream(pathToFile, ERRORFILENAME, null);

          String line = bufferedReader.readLine();
          if (line == null)
            line = "";

          // The header gives the column order; an empty file gives no columns and no lines.
          List names = getColumnNames(line);

          int size = names.size();
          // index[k] is the position of the k-th known column in the header, or -1 when the header
          // lacks it. Slots 0 to 5 are the key fields, 6 to 17 the twelve dims, 18 to 24 the seven
          // days, and 25 to 31 the visit, status, type and note fields. Environment, user, period
          // and year are read without a -1 check, so a header missing one of them makes every line
          // fail.
          int index[] = new int[32];
          index[0] = names.indexOf("environment");
          index[1] = names.indexOf("user");
          index[2] = names.indexOf("unit");
          index[3] = names.indexOf("period");
          index[4] = names.indexOf("year");
          index[5] = names.indexOf("preselect");
          index[6] = names.indexOf("dim1");
          index[7] = names.indexOf("dim2");
          index[8] = names.indexOf("dim3");
          index[9] = names.indexOf("dim4");
          index[10] = names.indexOf("dim5");
          index[11] = names.indexOf("dim6");
          index[12] = names.indexOf("dim7");
          index[13] = names.indexOf("dim8");
          index[14] = names.indexOf("dim9");
          index[15] = names.indexOf("dim10");
          index[16] = names.indexOf("dim11");
          index[17] = names.indexOf("dim12");
          index[18] = names.indexOf("day1");
          index[19] = names.indexOf("day2");
          index[20] = names.indexOf("day3");
          index[21] = names.indexOf("day4");
          index[22] = names.indexOf("day5");
          index[23] = names.indexOf("day6");
          index[24] = names.indexOf("day7");
          index[25] = names.indexOf("visit");
          index[26] = names.indexOf("visit2");
          index[27] = names.indexOf("status");
          index[28] = names.indexOf("status2");
          index[29] = names.indexOf("transactionType");
          index[30] = names.indexOf("expensesType");
          index[31] = names.indexOf("note");

          String[] values = new String[size];

          CurrentColumnDefinitionsBOAdapter currentColumnDefinitionsBOAdapter = new CurrentColumnDefinitionsBOAdapter();
          TransactionBOAdapter transactionBOAdapter = new TransactionBOAdapter();
          CheckAssociationBOAdapter checkAssoBoa = new CheckAssociationBOAdapter();
          DefaultResult result = null;
          int i = 0;
          int environment = 0;
          int previous = 0;

          ECUserPK userPK = new ECUserPK();
          ECColumnDefinition[] definitions = null;
          // These defaults apply when the matching column is absent: the unit of type UNIT_TYPE_U,
          // zero visits and statuses, a transactionType of one space and an empty expensesType.
          // Because the header is fixed, each column that is present overwrites its value on every
          // line.
          int unit = UnitBOAdapter.getUnit(ConstTimeConnect.UNIT_TYPE_U).getNr();
          Period period = new WeekPeriod();
          BigDecimal[] days = new BigDecimal[8];
          int visit = 0;
          int visit2 = 0;
          int status = 0;
          int status2 = 0;
          String transactionType = " ";
          String expensesType = "";
          String note = null;

          line = bufferedReader.readLine();
          while (line != null)
          {
            if (line.trim().length() == 0)
            {
              line = bufferedReader.readLine();
              continue;
            }
            
            lineCount++;
            values = getColumnValues(line, new String[size]);
            try
            {
              environment = Integer.parseInt(values[index[0]]);
              userPK.setEnvironment(environment);
              userPK.setUsernumber(Integer.parseInt(values[index[1]]));
              if (index[2] != -1)
                unit = Integer.parseInt(values[index[2]]);
              period.setPeriod(Integer.parseInt(values[index[3]]), Integer.parseInt(values[index[4]]));

              // Column definitions are fetched only when the environment differs from the previous
              // line's, using the period of that line. They are then reused for the following
              // lines of the same environment.
              if (environment != previous)
              {
                definitions = currentColumnDefinitionsBOAdapter.getCurrentColumnDefinitions(environment, period, true).getDefs();
                previous = environment;
              }

              int x = 0;

              // The preselect column value comes first
              ECColumnValuePK cvPK[] = new ECColumnValuePK[definitions.length];
              // cvPK has one slot per definition, and slots after the last one filled stay null.
              // The preselect code comes from the preselect column and is right-aligned with
              // rightAlign29 for numeric definitions.
              for (int d = 0; d < definitions.length; d++)
                if (definitions[d].getIsPreselect())
                {
                  cvPK[x] = new ECColumnValuePK();
                  cvPK[x].setEnvironment(environment);
                  cvPK[x].setColumndefinition(definitions[d].getColumndefinition());
                  String code = values[index[5]];
                  if (definitions[d].getType().equals(ConstTimeConnect.NUM_COLDEF))
                    code = BOABase.rightAlign29(code);
                  cvPK[x++].setCode(code);
                  break;
                }

              // Dim columns are used in order, one for each definition taken. A non-preselect
              // definition is taken when it is required or when the next dim column exists.
              // Example: with definitions preselect, A (required) and B (optional) and a header
              // with dim1 but no dim2, A gets dim1 and B is skipped. A required definition with no
              // column left fails with an index exception.
              i = 6;
              for (int d = 0; d < definitions.length; d++)
              if (!definitions[d].getIsPreselect() && ( definitions[d].getRequired() || index[i] != -1))
              {
                cvPK[x] = new ECColumnValuePK();
                cvPK[x].setEnvironment(environment);
                cvPK[x].setColumndefinition(definitions[d].getColumndefinition());
                String code = values[index[i++]];
                if (definitions[d].getType().equals(ConstTimeConnect.NUM_COLDEF))
                  code = BOABase.rightAlign29(code);
                cvPK[x++].setCode(code);
              }
              
              // days[0] holds the total of the seven days
              i = 18;
              // i advances in both branches, so day d always reads slot 17 + d. Example: day1 "8",
              // day2 "4,5" and the rest empty give days = {12.5, 8, 4.5, 0, 0, 0, 0, 0}.
              days[0] = ZERO;
              for (int d = 1; d < days.length; d++)
              {
                if (index[i] == -1)
                {
                  days[d] = ZERO;
                  i++;
                }
                else
                {
                  String code = values[index[i++]];
                  if (code.length() == 0)
                    days[d] = ZERO;
                  else
                    days[d] = new BigDecimal(code.replace(',', '.'));
                  days[0] = days[0].add(days[d]);
                }
              }
              if (index[25] != -1)
                visit = Integer.parseInt(values[index[25]]);
              if (index[26] != -1)
                visit2 = Integer.parseInt(values[index[26]]);
              // status must be EDIT_STATUS or ACCORDED_BY_MANAGER_PL, and status2 may also be 0.
              // transactionType may be empty, "D" or "E", and expensesType may be empty, "B", "D"
              // or "U". An invalid value throws, and the line goes to the error file.
              if (index[27] != -1)
              {
                status = Integer.parseInt(values[index[27]]);
                if ( status != StatusHandler.EDIT_STATUS &&  status != StatusHandler.ACCORDED_BY_MANAGER_PL)
                  throw new IllegalArgumentException("invalid status");
              }
                
              if (index[28] != -1)
              {
                status2 = Integer.parseInt(values[index[28]]);
                if ( status2 != 0 && status2 !=StatusHandler.EDIT_STATUS && status2 !=StatusHandler.ACCORDED_BY_MANAGER_PL)
                  throw new IllegalArgumentException("invalid status");
              }
              if (index[29] != -1)
              {
                transactionType = values[index[29]];
                if (transactionType.length() > 0 && !transactionType.equals("D") && !transactionType.equals("E"))
                  throw new IllegalArgumentException("invalid transactionType");
              }
              if (index[30] != -1)
              {
                expensesType = values[index[30]];
                if (expensesType.length() > 0 && !expensesType.equals("B") && !expensesType.equals("D") && !expensesType.equals("U"))
                  throw new IllegalArgumentException("invalid expensesType");
              }
              if (index[31] != -1)
                note = values[index[31]];
              
              result = create(userPK, unit, period, cvPK, days, transactionBOAdapter, checkAssoBoa, visit, visit2, status, status2, transactionType, expensesType, note);
            }
            catch (Exception e)
            {
              // The exception class name is recorded as well as its message, so an exception with
              // no message still shows a cause in the error file.
              e.printStackTrace();
              result = new DefaultResult();
              result.addMessage(e.getClass().getName());
              result.addMessage(e.getMessage());
            }
            if (result.isNOTOk())
              printErrors(values, result, fos);
            else
              okCount++;
            
            line = bufferedReader.readLine();
          }
          message = "lines processed: " + lineCount + ". lines OK: " + okCount;
        }
      }
    }
    finally
    {
      if (bufferedReader != null)
        bufferedReader.close();
      if (fos != null)
        fos.close();
    }
    Log.info(message);
    return message;
  }

  /**
   * The association checks run before the database transaction opens, so a rejected row writes
   * nothing.
   */
  private static DefaultResult create(ECUserPK userPK, int unit, Period period, ECColumnValuePK[] cvPK, BigDecimal[] days, TransactionBOAdapter transactionBOAdapter, CheckAssociationBOAdapter checkAssoBoa, int visit, int visit2, int status, int status2, String transactionType, String expensesType, String note)
      throws Exception
  {
    boolean dayFound = false;
    // Each nonzero day (sequence 0 for day1 up to 6 for day7) is checked with
    // checkAssociationForDate, with cvPK[0] as the preselect key. When transactionType is
    // non-blank, a second nonzero day returns "only_one_day_allowed". The single-space default
    // trims to empty, so with it any number of days is allowed.
    for (int sequence = 0; sequence < 7; sequence++)
      if (days[sequence + 1].doubleValue() != 0.0)
      {
        if (transactionType.trim().length() > 0)
        {
          if (dayFound)
          {
            DefaultResult result = new DefaultResult();
            result.addMessage("only_one_day_allowed");
            return result;
          }
          dayFound = true;
        }
        if (!checkAssoBoa.checkAssociationForDate(sequence, period.getPeriodNumber(), period.getYear(), cvPK[0], cvPK).isOk())
        {
          DefaultResult result = new DefaultResult();
          result.addMessage("row_not_valid");
          return result;
        }
      }

    TransactionBOAdapter.ECTransactionResult result = null;
    // Begin, commit and rollback all act on the current transaction from DBPersistenceManager, so
    // the row, its days, status and note are stored together or not at all.
    DBTransaction dbTransaction = DBPersistenceManager.getCurrentTransaction();
    dbTransaction.begin();
    try
    {
      // The flag transactionType.length() == 0 is true only for an empty type cell, not for the
      // single-space default used when the column is absent.
      result = transactionBOAdapter.createTransaction(cvPK, transactionType, expensesType, unit, userPK, userPK.getEnvironment(), period, transactionType.length() == 0, false);
      if (result.isNOTOk())
      {
        dbTransaction.rollback();
        return result;
      }
      ECTransaction transaction = result.getECTransaction();
      int d = 0;
      transaction.setTotal(days[d++]);
      transaction.setDay1(days[d++]);
      transaction.setDay2(days[d++]);
      transaction.setDay3(days[d++]);
      transaction.setDay4(days[d++]);
      transaction.setDay5(days[d++]);
      transaction.setDay6(days[d++]);
      transaction.setDay7(days[d++]);
      // Each nonzero value replaces the status set before it, so the last nonzero of visit,
      // visit2, status and status2 is stored.
      if (visit != 0)
        transaction.setStatus( visit);
      if (visit2 != 0)
        transaction.setStatus( visit2);
      if (status != 0)
        transaction.setStatus( status);
      if (status2 != 0)
        transaction.setStatus( status2);
      
      if (note != null && note.trim().length() > 0)
        new NoteBOAdapter().setNote(transaction.getEnvironment(), transaction.getTransactionNumber(), note.trim());
      
      dbTransaction.commit();
      result.setOk();
    }
    catch (Exception e)
    {
      dbTransaction.rollback();
      if (result == null)
        throw e;
      result.setNotOk();
      result.addMessage(e.getMessage());
    }
    return result;
  }

}
